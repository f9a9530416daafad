/**
 * Message codes are group << 10 | command, matching MsgCreator.generateOpcode. For example, (8 <<
 * 10) | 11 is 8203.
 */
public class Opcode {

	// RESERVED 保留的东西
	public static final int TRANSFER_CONFIGURATION = (8 << 10) | 1; // reserved

	// ServerExternal 外部服务器
	public static final int SEND_LICENSE = (8 << 10) | 16; // ServerExternal
	public static final int SEND_CURRENT_PEAK_TIME = (8 << 10) | 18; // ServerExternal
	public static final int SEND_SERVER_ID = (8 << 10) | 14; // ServerExternal
	public static final int SEND_SERVER_STRUCTURE = (10 << 10) | 15; // ServerExternal

	// Server0
	public static final int SEND_CURRENT_COUNT = (10 << 10) | 23; // Server0
	public static final int SEND_USAGE_STATS =(10 << 10) | 32; // Server0
	/**
	 * Group 0 with command 2 gives 2, the same value sendHello builds.
	 */
	public static final int SEND_HELLO = (0 << 10) | 2; // Server0->Monitor
	public static final int REPLY_PASSWORD = (8 << 10) | 11; // Server0->Monitor
	public static final int UPDATE_CLIENT = (10 << 10) | 18; // Server0->Monitor
	public static final int UPDATE_CLIENT_DONE = (10 << 10) | 22; // Server0->Monitor
	public static final int SEND_ERROR_MESSAGE = (8 << 10) | 9; // Server0->Monitor

	// Server1
	public static final int STRING_RESPONSE = (8 << 10) | 20; // Server1
	public static final int INTEGER_RESPONSE = (8 << 10) | 22; // Server1
	public static final int BUFFER_RESPONSE = (8 << 10) | 24; // Server1

	// ClientID
	public static final int NEWCLIENT = 65; // ClientID
	public static final int ADDCLIENT = 73; // ClientID
	public static final int DELETECLIENT = 83; // ClientID
	public static final int UPDATECLIENT = 85; // ClientID

	// Monitor Message
	public static final int SM = 8; // Monitor->
	public static final int C = 0; // ->SM

	// Server Message
	public static final int SS = 10; // Server--server1---ClientMsg--
	public static final int SHIFT = 10; // Server

	/**
	 * Command numbers are combined with SM through generateOpcode. Each must stay below 1024.
	 */
	public static final int REQUEST_START_CURRENT_COUNT = 3; // 
	public static final int SEND_PASSWORD = 10; // ->Server2  //Request服务认证
	public static final int SEND_UPDATE_CLIENT_FLAG = 7; // ->SM  
	public static final int REQUEST_SERVER_UPDATE_CONFIG = 8; // ->SM  
	public static final int REQUEST_PEAK_TIME = 17; // 
	public static final int REQUEST_SERVER_ID = 13; //
	public static final int REQUEST_SERVER_STRUCTURE = 4; //
	public static final int STRING_REQUEST = 19; // ->SM
	public static final int INTEGER_REQUEST = 21; // ->SM
	public static final int BUFFER_REQUEST = 23; // ->SM

	// 客户端种类的定义
	public static final int UNKNOWN = 0; // unknown
	public static final int SERVER = 1; // server
	public static final int MONITOR = 2; // monitor
	public static final int ENCODER = 3; // encoder
	public static final int REMOTE_LICENSE = 4; // remote licence
	public static final int FIREWALL = 5; // firewall
	public static final int EVENT_GENERATOR = 6; // event generator
	public static final int RESOLVER = 7; // resolver
	public static final int LIVE_SOURCE = 8; // live source
	public static final int PLAYER = 9; // client
	public static final int REMOTE_LICENSE2 = 10; // remote license
	public static final int RESOLVER2 = 11; // resolver
	public static final int MIXER = 12; // mixer
	public static final int LICENSE = 13; // licence
	public static final int SPLITTER_PLAYER = 14; // splitter player
	public static final int BROWSER = 15; // browser

} // EOF
