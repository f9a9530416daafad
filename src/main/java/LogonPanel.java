/*
 * Builds a logon form from two nested GridBagLayout panels: a light grey inner panel holding a
 * heading and three labelled text fields, and below it the 登录 button. init() copies the host and
 * port held in the monitor's ServerInfo into the fields. action() reads them back, together with
 * the password, into that ServerInfo and then calls startLogon on the monitor. Apart from its
 * widgets the panel holds no state, so ServerInfo is where the values live between logons.
 */
import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Event;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;

/**
 * Logon form for the server's monitor port: host, port and password. 登录, or Enter in a field,
 * puts the three values into ServerInfo and starts the logon.
 */
public class LogonPanel extends Panel {

	/**
	 * Owner whose ServerInfo the fields are filled from and written to, and whose startLogon is
	 * called on submit.
	 */
	private Monitor monitor;
	private TextField hostField;
	private TextField portField;
	private TextField passwordField;
	private Button logonButton;

	/**
	 * 构造登录面板, 让用户输入服务器的主机, 端口和密码
	 */
	public LogonPanel(Monitor monitor) {
		this.monitor = monitor;

		setBackground(Colors.bgColorGrid);
		setForeground(Colors.bgColor);
		setLayout(new GridBagLayout());

		Panel fields = new Panel();
		fields.setBackground(Color.lightGray);
		fields.setLayout(new GridBagLayout());

		addGBC(fields, new Label("登录到服务器"), 0, 0, 2, 1, 1);
		hostField = new TextField(20);
		hostField.setForeground(Color.black);
		addGBC(fields, new Label("主机"), 0, 1, 1, 1, 0);
		addGBC(fields, hostField, 1, 1, 1, 1, 1);
		portField = new TextField(20);
		portField.setForeground(Color.black);
		addGBC(fields, new Label("端口"), 0, 2, 1, 1, 0);
		addGBC(fields, portField, 1, 2, 1, 1, 1);
		passwordField = new TextField(20);
		passwordField.setForeground(Color.black);
		// Only the display is masked; getText still returns the typed characters, which action
		// stores unchanged.
		passwordField.setEchoChar('*');
		addGBC(fields, new Label("密码"), 0, 3, 1, 1, 0);
		addGBC(fields, passwordField, 1, 3, 1, 1, 1);
		// Both rows of this panel keep weight 0, so the form keeps its preferred size and any
		// extra space is left around it.
		addGBC(this, fields, 0, 0, 1, 1, 0);

		logonButton = new Button("登录");
		addGBC(this, logonButton, 0, 1, 1, 1, 0);
	}

	/**
	 * 显示服务器信息中当前的主机和端口, 端口为0时留空
	 */
	public void init() {
		hostField.setText(monitor.getServerInfo().getHost());
		int port = monitor.getServerInfo().getPort();
		portField.setText(port == 0 ? "" : Integer.toString(port));
	}

	/**
	 * Places c in the given cell of container's layout. The cast requires a GridBagLayout, which
	 * both this panel and the inner one use. Only weightx is set here, so weighty stays at its
	 * default of 0.
	 */
	private void addGBC(Container container, Component c, int gridx, int gridy, int gridwidth, int gridheight, int weightx) {
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.gridx = gridx;
		constraints.gridy = gridy;
		constraints.gridwidth = gridwidth;
		constraints.gridheight = gridheight;
		constraints.weightx = weightx;
		constraints.insets = new Insets(1,3,1,3);
		((GridBagLayout) container.getLayout()).setConstraints(c, constraints);
		container.add(c);
	}

	// 登录按钮或输入框中的回车: 保存三个值并开始登录
	public boolean action(Event evt, Object arg) {
		// Only the button and the three fields are handled here. Any other action returns false,
		// so old-style AWT passes it on to the parent.
		if (evt.target == logonButton || evt.target == hostField
				|| evt.target == portField || evt.target == passwordField) {
			// A port that is not a number counts as 0, which startLogon treats as missing.
			int port = 0;
			// trim() lets " 8080 " parse as 8080, while "abc" or an empty field throws and leaves
			// port at 0.
			try { port = Integer.parseInt(portField.getText().trim()); }
			catch (NumberFormatException e) {}
			// The host is trimmed, but the password is stored exactly as typed, spaces included.
			monitor.getServerInfo().setHost(hostField.getText().trim());
			monitor.getServerInfo().setPort(port);
			monitor.getServerInfo().setPassword(passwordField.getText());
			// Called only after all three values are stored, so startLogon reads the new ones.
			monitor.startLogon();
			return true;
		}
		return false;
	}
}
