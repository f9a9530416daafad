/**
 * Decodes server messages and applies them to the shared state reached through the Monitor.
 * processMsg reads the opcode and body length from the 4-byte header and hands the body to one
 * handler per opcode. Handlers read big-endian fields at fixed offsets with getInt and getShort,
 * then update stats, client and file lists, or the status bar. Some handlers also answer the
 * server through the monitor's message creator and listener: hello is answered with the password,
 * and an accepted password triggers the count and client-flag requests. Any out-of-range read in a
 * handler is caught once in processMsg.
 */
public class MsgHandler {

	// 状态数据
	private Monitor monitor;

	// 构造函数
	public MsgHandler(Monitor monitor) {
		// Every handler reaches its state (server info, status bar, listener, creator) through
		// this one reference.
		this.monitor = monitor;
	} // EOF

	// 消息处理
	// every message is a header followed by a body
	public void processMsg(byte[] header, byte[] body) {

		// 得到消息代码
		int opcode = (header[0] << 8) | header[1];

		// 得到消息大小
		int bodyLength = (header[2] << 10) & 0x00003FC00 | ((header[3] << 2) & 0x000003FC);
		// The header stores the length divided by four, split over two bytes, so the low two bits
		// are always zero. For example, header bytes 0 and 5 give 20, and bytes 1 and 0 give 1024.
		// The mask keeps 18 bits, so the largest value is 262140.
		bodyLength &= 0x0003FFFF;

		// A header-only message arrives with a null body. An empty array makes handlers fail with
		// an index error, which is caught below, instead of a null dereference.
		if (body == null)
			body = new byte[0];

		// 根据不同的消息代码进行处理
		try {
			// Opcodes with no case are dropped without any message.
			switch (opcode) {
			case Opcode.SEND_HELLO:
				handleSendHello(body);
				break;
			case Opcode.REPLY_PASSWORD:
				handleReplyPassword(body);
				break;
			case Opcode.UPDATE_CLIENT:
				// The header length is capped by the real array size, so the record loop never
				// looks past the bytes actually received.
				handleUpdateClient(body, Math.min(bodyLength, body.length));
				break;
			case Opcode.SEND_ERROR_MESSAGE:
				System.out.println("发送错误消息");
				break;
			case Opcode.UPDATE_CLIENT_DONE:
				handleUpdateClientDone(body);
				break;
			case Opcode.SEND_CURRENT_COUNT:
				handleSendCurrentCount(body);
				break;
			case Opcode.SEND_USAGE_STATS:
				handleSendUsageStats(body);
				break;
			case Opcode.STRING_RESPONSE:
				handleStringResponse(body);
				break;
			case Opcode.INTEGER_RESPONSE:
				handleIntegerResponse(body);
				break;
			case Opcode.BUFFER_RESPONSE:
				handleBufferResponse(body);
				break;
			} // EOE
		} catch (IndexOutOfBoundsException e) {
			// Changes a handler made before the failing read are not rolled back.
			monitor.getStatusBar().error("消息长度出错.");
		} // EOC

	} // EOM

	//***************************************************************
	//
	//   消息分析函数
	//
	//***************************************************************
	// 从字节数组中读取整数
	public int getInt(byte[] buff, int pos) {
		// Each byte is masked after shifting to strip sign extension. For example, bytes 00 00 01
		// 2C give 300.
		return (buff[pos] << 24) & 0xFF000000
				| (buff[pos + 1] << 16) & 0x00FF0000
				| (buff[pos + 2] << 8) & 0x0000FF00
				| buff[pos + 3] & 0x000000FF;
	} // EOF

	// 从字节数组中读取短数据
	public short getShort(byte[] buff, int pos) {
		// The result is signed, so bytes FF FE give -2.
		return (short) ((buff[pos] << 8) & 0xFF00 | buff[pos + 1] & 0x00FF);
	} // EOF

	//发送Hello消息-----------------  Opcode 2
	public void handleSendHello(byte[] buff) {
		// The type and version fields read below do not change the reply, which is always the
		// stored password.
		monitor.getStatusBar().print("发送消息...");
		
		//服务器类型在首字节
		byte type = buff[0];//服务端类型
		
		byte osPlatformsVer = (byte)(buff[1] & 0x03);
		byte osPlatformsRev = (byte)(buff[1] & 0x3F);
			
		int protocolRev = 2 + osPlatformsVer + osPlatformsRev / 10;
		
		//向服务器发送认证信息（Opcode 10）
		monitor.getMsgListener().sendMsg(monitor.getMsgCreator().sendPassword(monitor.getServerInfo().getPassword()));
	}//EOM
	
	//回复TCP认证-----------------------  Opcode 8203
	public void handleReplyPassword(byte[] buff) {
		
		//得到状态（是否通过）
		short status = getShort(buff, 0);
		
		// 如果通过
		if (status == 1) {
	
			// Status 1 means the password was accepted. Any other value takes the logoff branch.
			monitor.getStatusBar().print(new StringBuffer("监控主机 ").append(monitor.getServerInfo().getHost()).append(" 通过端口 ").append(monitor.getServerInfo().getPort()).toString());
			
			// Logon is completed before the two follow-up requests are sent.
			monitor.finishLogon();
			
			// Asks for the count stream first, then sends the client-update flag 0, in that order.
			monitor.getMsgListener().sendMsg(monitor.getMsgCreator().requestStartCurrentCount());
			monitor.getMsgListener().sendMsg(monitor.getMsgCreator().sendUpdateClientFlag((short)0));
			
		}//EOIF 
		else {
			
			// Closing the listener first clears its socket flag, so the read loop returns at its
			// next check.
			monitor.getMsgListener().logoff();// 结束监听, 服务器已关闭该连接
			monitor.logoff();//用户注销
		
			// The logon panel is shown only in application mode. The error text is printed in both
			// modes.
			if ( monitor.isApplication() )
				monitor.showViewPanel("logon"); // 返回登陆界面
			monitor.getStatusBar().error("密码无效.");//错误信息打印
		} // EOE

	} // EOM

	
	//处理SEND_CURRENT_COUNT消息（Code 10263）
	public void handleSendCurrentCount(byte[] buff) {
		
		//获得开始时间
		int starttime = getInt(buff, 0);
		
		//获得Player序列的值---------> client
		int playeramount = getInt(buff, 4);
		// The body holds five ints at offsets 0 to 16, so it needs 20 bytes. Each stat is stored
		// before the next read, so a short body leaves the earlier counts updated.
		monitor.getServerInfo().setStat("playerCount", playeramount);
		
		//获得Monitor序列的值-------->monitor
		int monitoramount = getInt(buff, 8);
		monitor.getServerInfo().setStat("monitorCount",monitoramount);
		
		//获得客户端的值-------->client
		int clientamount = getInt(buff, 12);
		monitor.getServerInfo().setStat("clientCount",clientamount);
		
		//获得Splitter的值--------->splitter
		int splitteramount = getInt(buff, 16);
		monitor.getServerInfo().setStat("splitterCount", splitteramount);

	}//EOM	

	//处理SEND_USAGE_STATS消息Code（10272）
	public void handleSendUsageStats(byte[] buff) {
		
		//获得开始时间值
		int	startTime = getInt(buff,0);
		
		//获得带宽
		int networkOUTUsagebytes = getInt(buff, 4);
		// The usage body holds six ints, 24 bytes in all, handled the same way as the counts.
		monitor.getServerInfo().setStat("bandwidthUsage",networkOUTUsagebytes);
		
		//获得CPU占用率
		int processorUsagepercent = getInt(buff ,8);
		monitor.getServerInfo().setStat("cpuUsage",processorUsagepercent);
		
		//获得物理内存的测量值
		int physicalmemoryusagemb = getInt(buff,12);
		monitor.getServerInfo().setStat("memUsage",physicalmemoryusagemb);
		
		//获得uptime时间
		int uptime = getInt(buff, 16);
		monitor.getServerInfo().setStat("uptime",uptime);
		
		//获得时间值
		int time = getInt(buff, 20);
		monitor.getServerInfo().setStat("time",time);
	}
	
	// Opcode 10258
	public void handleUpdateClient(byte[] buff, int buffLen) {
		// i is the offset of the current record. Each record is a 2-byte command and a 4-byte
		// client ID, then fields that depend on the command, padded to a multiple of 4. The loop
		// runs only while at least 8 bytes remain.
		int i = 0; // 字节位置

		// 客户端序列初始化
		short type = -1;
		int clientID = -1;
		short platform = 0;

		// IP地址名称
		boolean isKeyInClientList;
		String IPAddress = "";
		short address_size = 0;

		// 文件信息
		boolean isKeyInFileList;
		short filename_size = 0;
		String filename = "";

		ClientInfo clientinfo;

		// main while loop
		while (i <= buffLen- 8) {

			int j = 0; // 序列中的位置
			// Reset for every record because UNKNOWN-type records carry no platform field.
			platform = 0; // UNKNOWN 客户端不带平台字段

			// 得到客户端命令
			// ADDCLIENT、DELETECLIENT、UPDATECLIENT
			short command = getShort(buff, i + j);
			j += 2;

			// 得到ID
			clientID = getInt(buff, i + j);
			j += 4;

			// NEWCLIENT only prints. Its 6 bytes are padded to 8 below.
			switch (command) {
			case Opcode.NEWCLIENT:
				System.out.println("NEW CLIENT");
				break;
			case Opcode.ADDCLIENT:
				type = getShort(buff, i + j);
				j += 2;
				address_size = getShort(buff, i + j);
				j += 2;

				// The hibyte constructor maps each byte to one char with high byte 0. The size is
				// masked to 16 bits, so a short of -1 means 65535 bytes.
				IPAddress = new String(buff, 0, i + j, address_size & 0xFFFF);
				j += address_size & 0xFFFF;

				if (type != Opcode.UNKNOWN) {
					platform = getShort(buff, i + j);
					j += 2;
				} //  EOIF

				// Only these four types carry a filename field after the platform.
				if (type == Opcode.PLAYER || type == Opcode.SPLITTER_PLAYER 
						|| type == Opcode.ENCODER || type == Opcode.BROWSER) {
					// 得到文件长度信息
					filename_size = getShort(buff, i + j);
					j += 2;

					// 得到文件名称
					filename = new String(buff, 0, i + j,filename_size & 0xFFFF);
					j += filename_size & 0xFFFF;
					
					//客户端
					clientinfo = new ClientInfo(type, clientID, IPAddress, platform, filename);
					isKeyInClientList = monitor.getServerInfo().isKeyInClientList(clientID);
					
					// A repeated ADDCLIENT for a known ID changes nothing, so no count is
					// incremented twice.
					if (!isKeyInClientList) {
						
						if (type == Opcode.ENCODER|| type == Opcode.LIVE_SOURCE)
							monitor.getServerInfo().incrementStat("encoderCount");
						
						// 分析文件信息
						if (filename.length() > 0) {
							isKeyInFileList = monitor.getServerInfo().isKeyInFileList(filename);

							// 如果没有记录则加入
							if (!isKeyInFileList) {
								// A new file entry starts at value 1, its single client, and
								// raises fileCount.
								FileInfo fileinfo = new FileInfo(filename);
								fileinfo.setValue(1);
								monitor.getServerInfo().putIntoFileList(fileinfo);
								monitor.getServerInfo().incrementStat("fileCount");
							} // EOIF
							
							else {

								// 增加文件的客户端的数量
								if (monitor.getServerInfo().getFromFileList(filename).getValue() == 0)
									monitor.getServerInfo().incrementStat( "fileCount");
								// File entries are never removed. An entry at value 0 counts as no
								// file, so fileCount rises again when its first client returns.
								// The sorted list is refreshed after each value change.
								monitor.getServerInfo().getFromFileList(filename).incrementValue();
								monitor.getServerInfo().updateSortedFileList(filename);

							} // EOE
							
						} // EOIF
						
						// The client is stored only after the file accounting is done.
						monitor.getServerInfo().putIntoClientList(clientinfo);
						
					} // EOIF
					
				} // EOIF
				
				//不传文件名的一般的客户端
				else {
					clientinfo = new ClientInfo(type, clientID, IPAddress, platform);
					isKeyInClientList = monitor.getServerInfo().isKeyInClientList(clientID);
					
					if (!isKeyInClientList)
						monitor.getServerInfo().putIntoClientList(clientinfo);
					
				}// EOE
				break;
				
			case Opcode.DELETECLIENT:
				// Deleting an unknown ID does nothing.
				ClientInfo client = monitor.getServerInfo().getFromClientList(clientID);

				if (client != null) {
					if (client.getType() == Opcode.PLAYER || client.getType() == Opcode.SPLITTER_PLAYER
							|| client.getType() == Opcode.ENCODER|| client.getType() == Opcode.BROWSER) {
						
						// Only ENCODER lowers encoderCount here.
						if (client.getType() == Opcode.ENCODER)
							monitor.getServerInfo().decrementStat("encoderCount");
						
						filename = client.getFilename();
						
						if (filename.length() > 0) {

							// 递减文件客户端计数
							monitor.getServerInfo().getFromFileList(filename).decrementValue();
							// The value is lowered first, then tested for zero, so fileCount drops
							// exactly when the last client leaves a file.
							monitor.getServerInfo().updateSortedFileList(filename);

							// 如果为0，递减文件计数
							if (monitor.getServerInfo().getFromFileList(filename).getValue() == 0)
								monitor.getServerInfo().decrementStat("fileCount");
						} // EOIF
						
						//从列表中移除该客户端
						monitor.getServerInfo().removeFromClientList(clientID);
						
					} // EOIF
					else {
						
						//直接从服务器客户端移除
						monitor.getServerInfo().removeFromClientList(clientID); 
						
					} // EOE
					
				} // EOIF
				break;
				
			// Same field layout as ADDCLIENT, but an existing entry is changed in place.
			case Opcode.UPDATECLIENT:

				// get the type of client
				type = getShort(buff, i + j);
				j += 2;

				// 得到IP地址的长度
				address_size = getShort(buff, i + j);
				j += 2;

				// 得到IP地址
				IPAddress = new String(buff, 0, i + j, address_size & 0xFFFF);
				j += address_size & 0xFFFF;

				if (type != Opcode.UNKNOWN) {
					platform = getShort(buff, i + j);
					j += 2;
				}//EOIF

				// 客户端是播放者
				if (type == Opcode.PLAYER || type == Opcode.SPLITTER_PLAYER
						|| type == Opcode.ENCODER || type == Opcode.BROWSER) {
					
					// 得到文件长度信息
					filename_size = getShort(buff, i + j);
					j += 2;

					// 得到文件名称
					filename = new String(buff, 0, i + j, filename_size & 0xFFFF);
					j += filename_size & 0xFFFF;
					
					// 确认是否在列表中
					if (monitor.getServerInfo().isKeyInClientList(clientID)) {
						clientinfo = monitor.getServerInfo().getFromClientList(clientID);
						clientinfo.setType(type);
						clientinfo.setIPAddress(IPAddress);
						clientinfo.setVersion(platform);
						
						// 分析文件信息
						if ((clientinfo.getFilename().compareTo(filename)) != 0 && filename.length() > 0) {
							
							// 从原来的文件上移除该客户端
							String oldFilename = clientinfo.getFilename();
							// Reached only when the name changed and the new name is non-empty.
							// The old file loses one client, and fileCount drops if that was its
							// last one.
							if (oldFilename.length() > 0) {
								monitor.getServerInfo().getFromFileList(oldFilename).decrementValue();
								monitor.getServerInfo().updateSortedFileList(oldFilename);
								if (monitor.getServerInfo().getFromFileList(oldFilename).getValue() == 0)
									monitor.getServerInfo().decrementStat("fileCount");
							} // EOIF
							
							clientinfo.setFilename(filename);
							isKeyInFileList = monitor.getServerInfo().isKeyInFileList(filename);
							
							// 如果没有在列表中则加入
							if (!isKeyInFileList) {
								FileInfo file = new FileInfo(filename);
								file.setValue(1);
								monitor.getServerInfo().putIntoFileList(file);
								monitor.getServerInfo().incrementStat("fileCount");
							}//EOIF
							
							else {

								// 更新文件列表
								if (monitor.getServerInfo().getFromFileList(filename).getValue() == 0)
									monitor.getServerInfo().incrementStat("fileCount");
								monitor.getServerInfo().getFromFileList(filename).incrementValue();
								monitor.getServerInfo().updateSortedFileList(filename);
							}//EOE
							
						} // EOIF
					
					} // EOIF
					
					else {
						
						// An update for an unknown ID is reported on the console and the list
						// stays unchanged.
						System.out.println("发送了一个更新客户端信号，但这个 clientID 显示为一个新客户端.");
						
					} // EOE
					
				}// EOIF
				
				// 不是播放者，更新列表中的信息
				else {
					if (monitor.getServerInfo().isKeyInClientList(clientID)) {
						
						clientinfo = monitor.getServerInfo().getFromClientList(clientID);
						clientinfo.setType(type);
						clientinfo.setIPAddress(IPAddress);
						clientinfo.setVersion(platform);
						
					} // EOIF
					else {
						
						System.out.println("发送了一个更新客户端信号，但这个 clientID 显示为一个新客户端.");
						
					} // EOE
					
				} // EOE
				break;
				
			default:
				System.out.println("更新客户端类型错误");
				// An unknown command gives no way to know the record length, so the rest of the
				// body is skipped.
				return;
			} // EOS
			
			// 按4个字节对齐
			if ((j % 4) != 0) {
				// Example: an ADDCLIENT of UNKNOWN type with a 9-byte address gives j = 2+4+2+2+9
				// = 19. Since 19 % 4 = 3, one byte is added and the next record starts at i+20.
				j += 4 - (j % 4);
				i += j;
			} // EOIF
			
			else {
				i += j;
			} // EOE
			
		} // EOW

	} // EOM

	/**
	 * Layout is kind int, name size int, name bytes, and only when kind is 0 a value size int and
	 * value bytes. Any other kind stores an empty string under the name.
	 */
	public void handleStringResponse(byte[] buff) {

		int i = 0;
		int kind = 0;
		String name = "";
		int nameSize = 0;
		String value = "";

		kind = getInt(buff, i);
		i += 4;

		nameSize = getInt(buff, i);
		i += 4;

		name = new String(buff, 0, i, nameSize);
		i += nameSize;

		if (kind == 0) {
			int valueSize = getInt(buff, i);
			i += 4;

			if (valueSize > 0) {

				value = new String(buff, 0, i, valueSize);
				i += valueSize;
			} // EOIF

		} // EOIF

		monitor.getServerInfo().setStat(name, value);

	} // EOM

	/**
	 * Same header as the string response. When kind is 0 the value is the next int, otherwise 0 is
	 * stored.
	 */
	public void handleIntegerResponse(byte[] buff) {

		int i = 0;
		int kind = 0;

		String name = "";
		int nameSize = 0;
		int value = 0;

		kind = getInt(buff, i);
		i += 4;

		nameSize = getInt(buff, i);
		i += 4;

		name = new String(buff, 0, i, nameSize);
		i += nameSize;

		if (kind == 0) {
			value = getInt(buff, i);

			i += 4;

		} // EOIF

		monitor.getServerInfo().setStat(name, value);

	}// EOM

	/**
	 * Parsed exactly like the integer response: the value is a single 4-byte int and 0 when kind
	 * is non-zero.
	 */
	public void handleBufferResponse(byte[] buff) {

		int i = 0;
		int kind = 0;

		String name = "";
		int nameSize = 0;
		int value = 0;

		kind = getInt(buff, i);
		i += 4;

		nameSize = getInt(buff, i);
		i += 4;

		name = new String(buff, 0, i, nameSize);

		i += nameSize;

		if (kind == 0) {
			value = getInt(buff, i);
			i += 4;

		} // EOIF

		monitor.getServerInfo().setStat(name, value);

	} // EOM

	// Opcode 10262
	public void handleUpdateClientDone(byte[] buff) {
		
	} // EOM

} // EOC
