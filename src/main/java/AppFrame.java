/*
 * Top-level window that, on WINDOW_DESTROY, logs off through the monitor, disposes itself and
 * exits the JVM; other events go to Frame.
 */
import java.awt.Event;
import java.awt.Frame;

public class AppFrame extends Frame
{
	private Monitor monitor;

	public AppFrame(String label, Monitor monitor) {
		super(label);
		this.monitor = monitor;
    }

    public boolean handleEvent(Event event) {
		// 当主窗口接受到退出事件时，发送退出服务器操作，并退出程序
		if ( event.id == Event.WINDOW_DESTROY )
		{
			monitor.logoff();	// 退出服务器
			dispose();			// 关闭窗口
			System.exit(0);		// 退出运行环境
		}

		return super.handleEvent(event);
    }
}
