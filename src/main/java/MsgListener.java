import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

/**
 * Reads framed messages on its own thread and sends on the caller's thread over a shared socket.
 */
public class MsgListener implements Runnable {

	// 数据成员
	private Monitor monitor;
	private Socket sock;
	private MsgHandler msgHandler;
	/**
	 * Cleared by logoff. The read loop checks it after every blocking read to stop.
	 */
	private volatile boolean sockOn = false;

	// *************************************************************
	//
	// 构造函数允许用户得到对象
	//
	// *************************************************************
	public MsgListener(Monitor monitor) {
		this.monitor = monitor; // 从构造函数得到监控数据
		msgHandler = new MsgHandler(monitor); // 构造一个消息处理器
	} // EOF

	//**************************************************************
	//
	// will read the message from the socket and call the message handler
	// 将从套接字中读取信息，并且处理信息的解析
	//
	//**************************************************************
	public void run() {

		boolean moreMessages = false;

		while (true) {

			// 如果客户断开连接则跳出循环
			if (!sockOn)
				return;

			// 读消息头为一个4bytes的值
			// (2 bytes for opcode & 2 bytes for message length)
			byte[] header = new byte[4];

			DataInputStream dis;
			try {
				dis = new DataInputStream(sock.getInputStream());
				// readFully blocks until all 4 header bytes arrive or the stream ends.
				dis.readFully(header);
			} catch (IOException e) {
				// 仅在连接仍打开时报告连接丢失
				if (sockOn) {
					if (monitor.isApplication())
						monitor.getStatusBar().error("丢失到服务器的连接.");
					else
						monitor.getStatusBar().error("丢失到服务器的连接,请刷新本页面.");
					monitor.logoff();
				} // EOIF
			} // EOC

			// 如果客户端断开则跳出循环
			if (!sockOn)
				return;

			// 得到消息体的长度
			int bodyLength = ((header[2] << 10) & 0x00003FC00 | (header[3] << 2) & 0x000003FC);
			bodyLength = bodyLength & 0x0003FFFF;
			byte[] body = null;

			// 如果消息体长度大于0
			if (bodyLength > 0) {

				// 读消息体到byte队列中
				body = new byte[bodyLength];

				try {
					dis = new DataInputStream(sock.getInputStream());
					dis.readFully(body);
				} // EOT

				catch (IOException e) {

					if (monitor.isApplication())
						monitor.getStatusBar().error("丢失到服务器的连接.");
					else
						monitor.getStatusBar().error("丢失到服务器的连接,请刷新本页面.");

					monitor.logoff();

				} // EOC
				catch (NullPointerException e) {
					// lose connection to server
				}

				// After a body, the next header is read straight away with no pause.
				moreMessages = true;

			} // EOIF

			// if there is someting wrong with the body length
			// report the error
			else if (bodyLength < 0) {
				monitor.getStatusBar().error("消息长度出错.");
			} // EOE

			if (!sockOn)
				return;

			// 发送信息去处理
			msgHandler.processMsg(header, body);

			if (!moreMessages) {
				try {
					// When there is no body, the loop pauses 50 ms before reading again.
					Thread.sleep(50);
				} catch (InterruptedException e) {
				} // EOC
			} // EOIF

			moreMessages = false;

		} // EOW
	} // EOM

	// *************************************************************
	//
	// this method is used to eventually send a message to the server
	//
	// *************************************************************
	public void sendMsg(byte[] msg) {

		// Messages are dropped when not connected.
		if (sockOn) {

			OutputStream os;

			try {
				os = sock.getOutputStream();
				os.write(msg);
			} // EOT
			
			catch (IOException e) {
				monitor.getStatusBar().error("在发送消息时发生有趣的事情");
				monitor.logoff();
			} // EOC

		} // EOIF
		else
			monitor.getStatusBar().error("无法发送消息,注销当前连接");

	} // EOM

	// ********************************************************************
	//
	// if we can successfully obtain a socket connect to server,
	// then we move on to the authorisation stage
	//
	// ********************************************************************
	public boolean logon(String hostname, int portnumber) {

		sock = null;
		try {
			// Blocks until connected or failed. sock stays null on any failure.
			sock = new Socket(InetAddress.getByName(hostname), portnumber);
		} // EOT
		catch (UnknownHostException e) {
			monitor.getStatusBar().error("未知的主机名");
		} // EOC
		catch (IOException e) {
			monitor.getStatusBar().error("连接失败.");
		} // EOC
		catch (Exception e) {
			monitor.getStatusBar().error("连接失败.");
		} // EOC

		// 如果套接字为空，或者无法连接到端口
		if (sock == null) {

			monitor.getStatusBar().error(new StringBuffer("无法连接到服务器 ").append(monitor.getServerInfo().getHost()).toString());
			monitor.showViewPanel("logon");
			return false; // 批准失败

		} // EOIF

		// else 如果连接成功
		sockOn = true;
		return true;

	} // EOM

	// *************************************************************************
	//
	// we will come in here if we are to stop the stopMonitoring program
	// this method will be called if cut-off between server and monitor
	//
	// *************************************************************************
	public void logoff() {
		// Cleared before close, so the read that fails next is treated as a normal shutdown.
		sockOn = false;
		try {
			if (sock != null) // null when no connection was ever made
				sock.close();
		} catch (IOException e) {
			monitor.getStatusBar().error("logoff error");
		} // EOC
	} // EOM

} // EOF
