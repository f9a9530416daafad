//==============================================================================
//ClientInfo类
//==============================================================================
public class ClientInfo
{
	/** 客户请求IP地址 */
	private String ipAddress;

	/** 建立连接起始时间 */
	private long startTime;

	/** 服务端分配唯一标识ID */
	private int id;

	/** 客户类型 */
	private int type;

	/** 服务端分配类型字符串 */
	private String typeString;

	/** 客户版本 */
	private int version;

	/** 客户的文件名称 */
	private String filename;

	/** 分类排序依据 */
	public static final int SORT_BY_IP = 0;
	/**
	 * Each SORT_BY_ constant picks the field compareTo orders by; any other value orders by id
	 * alone.
	 */
	public static final int SORT_BY_TIME = 1;
	public static final int SORT_BY_TYPE = 2;
	public static final int SORT_BY_FILE = 3;

	/** 初始化类 */
	public ClientInfo( int type, int id, String address, String filename )
	{
		// Every constructor funnels into setClientInfo; an omitted version defaults to 0 and an
		// omitted filename to an empty string.
		setClientInfo( type, id, address, 0, filename );
	}

	/** 初始化类 */
	public ClientInfo( int type, int id, String address, int version, String filename )
	{
		setClientInfo( type, id, address, version, filename );
	}

	/** 初始化类 */
	public ClientInfo( int type, int id, String address )
	{
		setClientInfo( type, id, address, 0, "" );
	}

	public ClientInfo( int type, int id, String address, int version )
	{
		setClientInfo( type, id, address, version, "" );
	}

	/** 获取文件名称信息 */
	public String getFilename()
	{
		return filename;
	}

	/** 获取客户端开始的时刻 */
	public long getStartTime()
	{
		return startTime;
	}

	/** 获取客户端IP地址 */
	public String getIPAddress()
	{
		return ipAddress;
	}

	/** 获取客户端 ID */
	public int getID()
	{
		return id;
	}

	/** 获取客户端类型 */
	public int getType()
	{
		return type;
	}

	/** 获取客户端类型描述字符 */
	public String getTypeString()
	{
		return typeString;
	}

	/** 获取客户端版本 */
	public int getVersion()
	{
		return version;
	}

	/**
	 * The setters store the given reference as is, unlike the constructors, which copy the
	 * strings.
	 */
	public void setFilename( String filename )
	{
		this.filename = filename;
	}

	public void setStartTime( long startTime )
	{
		this.startTime = startTime;
	}

	public void setID( int id )
	{
		this.id = id;
	}

	public void setIPAddress( String ipAddress )
	{
		this.ipAddress = ipAddress;
	}

	/**
	 * setType leaves typeString unchanged, so getTypeString and SORT_BY_TYPE keep using the label
	 * computed at construction.
	 */
	public void setType( int type )
	{
		this.type = type;
	}

	public void setVersion( int version )
	{
		this.version = version;
	}

	/** 计算持续的时间 */
	public String getDuration()
	{
		// Hands the current time and the start time to Time.elapsed, so the duration counts from
		// construction unless setStartTime moved it.
		return Time.elapsed( System.currentTimeMillis(), startTime );
	}

	/** 设置客户端信息 */
	private void setClientInfo( int type, int id, String address, int version, String filename )
	{
		this.startTime = System.currentTimeMillis();
		this.id = id;
		this.type = type;
		// Filename and address are copied with the String constructor, which throws
		// NullPointerException on null, so callers must pass non-null values.
		this.filename = new String( filename );
		this.ipAddress = new String( address );
		this.version = version;
		this.typeString = getTypeString( type );
	}

	/** 根据类型获取描述字符 */
	private String getTypeString( int type )
	{
		// Maps an Opcode client type to its label; a type outside the listed constants gives null.
		String s = null;

		switch( type )
		{
			case Opcode.MONITOR:
				s = "monitor";
				break;
			case Opcode.ENCODER:
				s = "encoder";
				break;
			case Opcode.EVENT_GENERATOR:
				s = "event generator";
				break;
			case Opcode.FIREWALL:
				s = "firewall";
				break;
			case Opcode.BROWSER:
				s = "browser";
				break;
			case Opcode.REMOTE_LICENSE:
				s = "remote license";
				break;
			case Opcode.REMOTE_LICENSE2:
				s = "remote license2";
				break;
			case Opcode.SPLITTER_PLAYER:
				s = "splitter";
				break;
			case Opcode.MIXER:
				s = "mixer";
				break;
			case Opcode.RESOLVER2:
				s = "resolver2";
				break;
			case Opcode.LICENSE:
				s = "license";
				break;
			case Opcode.LIVE_SOURCE:
				s = "live source";
				break;
			case Opcode.RESOLVER:
				s = "resolver";
				break;
			case Opcode.SERVER:
				s = "server";
				break;
			case Opcode.PLAYER:
				s = "player";
				break;
			case Opcode.UNKNOWN:
				s = "unknown";
				break;
			default:
				s = null;
		}

		return s;
	}

	/** 排序 */
	public int compareTo( ClientInfo client, int sortType )
	{
		// Ties on every key fall back to compareToID, so two entries compare equal only when their
		// ids match.
		switch( sortType )
		{
			case SORT_BY_TIME:
				// Earlier start times order first.
				if( this.startTime > client.getStartTime() )
				{
					return 1;
				} else if ( this.startTime < client.getStartTime() )
				{
					return -1;
				} else
				{
					return compareToID( client );
				}

			case SORT_BY_IP:
				int ip = ipAddress.compareTo( client.getIPAddress() );
				if ( ip == 0 ) return compareToID( client );
				return ip;

			case SORT_BY_TYPE:
				// Type sorting uses the label text, not the numeric code, so "browser" orders
				// before "encoder".
				int type = typeString.compareTo( client.getTypeString() );
				if ( type == 0 ) return compareToID( client );
				return type;

			case SORT_BY_FILE:
				// 空文件名排在最后
				if( filename.length() == 0 && client.getFilename().length() > 0 )
				{
					return 1;
				} else if( filename.length() > 0 && client.getFilename().length() == 0 )
				{
					return -1;
				} else
				{
					// When both names are empty, or both are non-empty, plain string order
					// decides, with id as the tie-break.
					int file = filename.compareTo( client.getFilename() );
					if ( file == 0 ) return compareToID( client );
					return file;
				}

			default:
				return compareToID( client );
		}
	}

	/** 按照ID进行排序 */
	private int compareToID( ClientInfo client )
	{
		if( this.id > client.getID() )
		{
			return 1;
		} else if ( this.id >= client.getID() )	// 已知相等
		{
			return 0;
		} else
		{
			return -1;
		}
	}
}
