public class MsgCreator {

	/**
	 * Default body capacity for variable-length messages. finishMsg trims the buffer down to what
	 * was actually written.
	 */
	final int DEFAULT_MSG_LENGTH = 1024;

	// 消息变量
	private byte[] message;
	/**
	 * Body size in bytes. It always excludes the 4-byte header (opcode plus length).
	 */
	private int bodyLength;
	private int msgLength;
	private int opcode;
	/**
	 * True when the caller fixed the size in startMsg. finishMsg then checks the written length
	 * against it instead of computing the length itself.
	 */
	private boolean constantLength;

	/**
	 * Next write offset into message. It starts at 4, just past the header.
	 */
	private int currentLength; // 缓冲字节

	// 产生一个16位的OPCODE
	public int generateOpcode(int group, int command) {
		// Group takes the bits from 10 upward and command the low 10 bits. For example, (8, 10)
		// gives 8*1024 + 10 = 8202. Command must stay below 1024 or it spills into the group bits.
		return (group << 10) | command;
	}// EOF

	/**
	 * Starts a variable-length message. The length bytes stay zero until finishMsg knows the real
	 * size.
	 */
	public void startMsg(int opcode) {
		this.opcode = opcode;
		// The buffer is 1028 bytes. Writing more than 1024 body bytes runs past the array.
		msgLength = DEFAULT_MSG_LENGTH + 4;
		bodyLength = DEFAULT_MSG_LENGTH;

		// create a new buffer
		message = new byte[msgLength];

		// set the two opcode fields
		message[0] = (byte) ((opcode >>> 8) & 0xFF);
		message[1] = (byte) (opcode & 0xFF);

		// set the two length fields to null values, will fill in later
		message[2] = 0;
		message[3] = 0;

		// no length for this message
		constantLength = false;

		// reseet buffer position
		currentLength = 4;

	}// EOF

	/**
	 * Starts a message whose total size, header included, is msgLength.
	 */
	public void startMsg(int opcode, int msgLength) {
		this.opcode = opcode;
		this.msgLength = msgLength;
		bodyLength = msgLength - 4;
		// create a new buffer
		message = new byte[msgLength];

		// add the opcode to the beginning of the message
		message[0] = (byte) ((opcode >>> 8) & 0xFF);
		message[1] = (byte) (opcode & 0xFF);

		// set the bodyLength
		message[2] = (byte) ((bodyLength >>> 10) & 0xFF);
		message[3] = (byte) ((bodyLength >>> 2) & 0xFF);

		// this message has a constant length
		constantLength = true;

		// advance the buffer pointer to the correct location
		currentLength = 4;
	}// EOF

	/**
	 * Writes a big-endian 32-bit value and advances 4 bytes.
	 */
	public void addInt(int i) {
		message[currentLength] = (byte) ((i >>> 24) & 0xFF);
		message[currentLength + 1] = (byte) ((i >>> 16) & 0xFF);
		message[currentLength + 2] = (byte) ((i >>> 8) & 0xFF);
		message[currentLength + 3] = (byte) (i & 0xFF);
		currentLength += 4;
	}// EOF

	/**
	 * Overwrites 4 bytes at an absolute position. currentLength is not moved.
	 */
	public void addIntAt(int i, int position) {
		message[position] = (byte) ((i >>> 24) & 0xFF);
		message[position + 1] = (byte) ((i >>> 16) & 0xFF);
		message[position + 2] = (byte) ((i >>> 8) & 0xFF);
		message[position + 3] = (byte) (i & 0xFF);
	}// EOF

	/**
	 * Writes a big-endian 16-bit value.
	 */
	public void addShort(short s) {
		message[currentLength] = (byte) ((s >>> 8) & 0xFF);
		message[currentLength + 1] = (byte) (s & 0xFF);
		currentLength += 2;
	}// EOF

	public void addByte(byte b) {
		message[currentLength] = b;
		currentLength++;
	}// EOF

	/**
	 * An empty string still takes one zero byte, so the reader always finds something at this
	 * position.
	 */
	public void addString(String s) {
		int len = s.length();

		if (len == 0) {
			message[currentLength] = 0;
			currentLength++;
		} // EOF
		else {
			// This deprecated getBytes overload keeps only the low 8 bits of each char. One byte
			// is written per char.
			s.getBytes(0, len, message, currentLength);
			currentLength += len;
		} // EOL

	}// EOF

	public byte[] finishMsg() {

		// A fixed-size message may be up to 3 bytes short of its declared size, because of padding
		// to 4, but it may never exceed it. Any other length gives null.
		if (((currentLength > bodyLength + 4)
				|| (currentLength < (bodyLength + 4) - 3))
				&& constantLength) {
			// 打印错误信息
			System.err.println("消息长度与预设长度不一致.");
			return null;
		} // EOIF

		if (!constantLength) {

			// 设置 bodyLength（以4个byte为单位长度）
			int len = currentLength % 4;
			if (len != 0)
				bodyLength = (currentLength + (4 - len)) - 4;
			else
				bodyLength = currentLength - 4;

			byte[] newMessage = new byte[bodyLength + 4];

			// 复制消息字节从0到bodyLength+4
			for (int i = 0; i < bodyLength + 4; i++)
				newMessage[i] = message[i];

			// 设置长度
			newMessage[2] = (byte) ((bodyLength >>> 10) & 0xFF);
			newMessage[3] = (byte) ((bodyLength >>> 2) & 0xFF);
			return newMessage;

		}//EOIF
		else {
			return message;
		}//EOE
		
	}// EOF

	// *****************************************************************
	//   消息发送列表
	//                                *****************************************************************
	// 用于发送Hello消息   op 2
	public byte[] sendHello(byte type,byte version,byte revision) {
		
		opcode = Opcode.SEND_HELLO;
		startMsg(opcode);
		// 添加客户端类型信息
		addByte(type);

		//将版本和修订本转化为一个字节
		//版本占高2位，修订本占低6位
		byte versionInfo;
		// The low 2 bits of version go to the top 2 bits and the low 6 bits of revision to the
		// bottom. Version 1 with revision 5 gives 0x45.
		byte first2 = (byte) (((version & 0x03) << 6) & 0xFC);
		byte last6 = (byte) (revision & 0x3F);
		
		versionInfo = (byte) (first2 | last6);//合成！

		addByte(versionInfo);

		//忽略
		addByte((byte)0);//Protocol version
		addByte((byte)0);//Protocol revision
		return finishMsg();
	}// EOF

	// TCP认证
	public byte[] sendPassword(String s) {
		// Built from group 8 and command 10, which gives 8202.
		opcode = generateOpcode(Opcode.SM, Opcode.SEND_PASSWORD);
		//建立消息头信息2字节，并设置了消息长度
		startMsg(opcode);
		// 密码的长度
		addShort((short) s.length());
		// 密码
		addString(s);
		return finishMsg();
	}// EOF
	
	// Request Start Current Count（Opcode 3）
	public byte[] requestStartCurrentCount() {
		opcode = generateOpcode(Opcode.SM, Opcode.REQUEST_START_CURRENT_COUNT);
		// Header only, with a zero body.
		startMsg(opcode, 4);
		return finishMsg();
	}

	// 发送客户更新标志的消息（Opcode 7）
	public byte[] sendUpdateClientFlag(short index) {
		opcode = generateOpcode(Opcode.SM, Opcode.SEND_UPDATE_CLIENT_FLAG);
		// The 4-byte header and the 2-byte flag, padded to 8. finishMsg accepts the 6 written bytes
		// because 6 lies within 3 below msgLength.
		startMsg(opcode, 2 + 4 + 2);

		// 设置标志
		addShort(index);

		return finishMsg();
	} //EOF

	// sendStringRequest(Opcode 19)
	public byte[] sendStringRequest(String s) {
		opcode = generateOpcode(Opcode.SM, Opcode.STRING_REQUEST);
		startMsg(opcode);
		// The length prefix is 4 bytes here. sendIntegerRequest uses 2.
		addInt(s.length());
		addString(s);
		return finishMsg();
	}//EOF

	// sendIntegerRequest(Opcode 21)
	public byte[] sendIntegerRequest(String s) {
		opcode = generateOpcode(Opcode.SM, Opcode.INTEGER_REQUEST);
		startMsg(opcode);
		addShort((short) s.length());
		addString(s);
		return finishMsg();
	}// EOF

	// sendBufferRequest(Opcode 23)
	public byte[] sendBufferRequest(String s) {
		opcode = generateOpcode(Opcode.SM, Opcode.BUFFER_REQUEST);
		startMsg(opcode);
		addInt(s.length());
		addString(s);
		return finishMsg();
	} // EOF

}// EOC
