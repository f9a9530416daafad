/*
 * Opens a separate window holding a second Monitor. It copies the first monitor's configuration
 * parameters, then its host, port and password, and starts it once the frame is shown. Closing the
 * window logs the copy off, clears the original's external flag and disposes the frame.
 */
import java.awt.BorderLayout;
import java.awt.Event;
import java.awt.Frame;

public class ExternalGraphFrame extends Frame {

	private Monitor oldMonitor;
	private Monitor newMonitor;

	/**
	 * 当用户选择外部选项, 就会产生一个新的窗口
	 */
	public ExternalGraphFrame(Monitor monitor) {

		super("服务器监控图表");

		this.oldMonitor = monitor;
		newMonitor = new Monitor();
		newMonitor.setExternal(true);
		newMonitor.setConfigParams(oldMonitor.getConfigParams());
		// The server details are copied only after init has run.
		newMonitor.init();
		newMonitor.getServerInfo().setHost(oldMonitor.getServerInfo().getHost());
		newMonitor.getServerInfo().setPort(oldMonitor.getServerInfo().getPort());
		newMonitor.getServerInfo().setPassword(oldMonitor.getServerInfo().getPassword());

		setLayout(new BorderLayout());
		this.add("Center", newMonitor);
		this.resize(600,450);
		this.show();

		newMonitor.start();
	}

	public boolean handleEvent(Event evt) {
		if (evt.id == Event.WINDOW_DESTROY) {
			newMonitor.logoff();
			oldMonitor.setExternal(false);
			dispose();
		}
		return super.handleEvent(evt);
	}
}
