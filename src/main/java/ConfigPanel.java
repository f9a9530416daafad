/*
 * Builds a form for the monitor graph's settings: the refresh interval in seconds, the time window
 * in minutes, and which of five count series are plotted. The constructor and init read the
 * current values from monitor.getGraph(), converting milliseconds to seconds or minutes. apply
 * writes the edited values back and adds or removes series to match the checkboxes. action sends
 * the OK button to apply and then back to the previous view; Cancel only goes back.
 */
import java.awt.Button;
import java.awt.Checkbox;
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

public class ConfigPanel extends Panel {

	/**
	 * Owner of the graph being configured, also used to switch the visible view panel.
	 */
	private Monitor monitor;
	private TextField updateIntervalField;
	private TextField xAxisMax;
	private Checkbox playerCount;
	private Checkbox monitorCount;
	private Checkbox encoderCount;
	private Checkbox fileCount;
	private Checkbox splitterCount;
	private Button okButton;
	private Button cancelButton;
	boolean eggOn = false;

	/**
	 * 构造配置面板, 让用户能够设置监视器的参数
	 * 如更新频率, 时间刻度, 和选择显示哪些统计数据
	 */
	public ConfigPanel(Monitor monitor) {
		this.monitor = monitor;

		setBackground(Colors.bgColorGrid);
		setForeground(Colors.bgColor);
		setLayout(new GridBagLayout());

		Panel ivpanel = new Panel();
		ivpanel.setBackground(Color.lightGray);
		ivpanel.setLayout(new GridBagLayout());

		addGBC(ivpanel, new Label("更新频率"), 0, 0, 1, 1, 1);
		addGBC(ivpanel, new Label("你想多少时间（秒）刷新一次统计图表?"), 0, 1, 1, 1, 1);
		// The graph keeps the interval in milliseconds, so 2500 is shown as "2.5".
		updateIntervalField = new TextField(Double.toString(monitor.getGraph().getUpdateInterval() / 1000.0));
		updateIntervalField.setForeground(Color.black);
		addGBC(ivpanel, updateIntervalField, 1, 1, 1, 1, 1);
		// Each section spans four columns of the outer grid and gets no horizontal weight, so the
		// panels stack in rows 0 to 2.
		addGBC(this, ivpanel, 0, 0, 4, 1, 0);

		Panel tspanel = new Panel();
		tspanel.setBackground(Color.lightGray);
		tspanel.setLayout(new GridBagLayout());

		addGBC(tspanel, new Label("时间刻度"), 0, 0, 1, 1, 1);
		addGBC(tspanel, new Label("你想在图表上显示服务器多少分钟内的活动统计?"), 0, 1, 1, 1, 1);
		// 60000 milliseconds per minute, so a window of 300000 is shown as "5.0".
		xAxisMax = new TextField(Double.toString(monitor.getGraph().getXAxisMax() / 60000.0));
		xAxisMax.setForeground(Color.black);
		addGBC(tspanel, xAxisMax, 1, 1, 1, 1, 1);
		addGBC(this, tspanel, 0, 1, 4, 1, 0);

		Panel ds = new Panel();
		// A box starts checked only when the graph already watches that key; the keys must match
		// the ones apply uses to add and remove series.
		playerCount = new Checkbox("# 播放器数目", null, monitor.getGraph().getDataSetWatches().contains("playerCount"));
		monitorCount = new Checkbox("# 监视器数目", null, monitor.getGraph().getDataSetWatches().contains("monitorCount"));
		encoderCount = new Checkbox("# 编码器数目", null, monitor.getGraph().getDataSetWatches().contains("encoderCount"));
		fileCount = new Checkbox("# 文件数目", null, monitor.getGraph().getDataSetWatches().contains("fileCount"));
		splitterCount = new Checkbox("# 分发数目", null, monitor.getGraph().getDataSetWatches().contains("splitterCount"));
		ds.setBackground(Color.lightGray);
		ds.setLayout(new GridBagLayout());
		addGBC(ds, new Label("选择你想在图表中显示的统计数据:"), 0, 0, 2, 1, 1);
		addGBC(ds, playerCount, 0, 1, 1, 1, 1);
		addGBC(ds, monitorCount, 0, 2, 1, 1, 1);
		addGBC(ds, encoderCount, 0, 3, 1, 1, 1);
		addGBC(ds, fileCount, 0, 4, 1, 1, 1);
		addGBC(ds, splitterCount, 0, 5, 1, 1, 1);
		addGBC(this, ds, 0, 2, 4, 1, 0);

		okButton = new Button("确定");
		// OK and Cancel share row 3, in columns 0 and 1.
		addGBC(this, okButton, 0, 3, 1, 1, 0);

		cancelButton = new Button("取消");
		addGBC(this, cancelButton, 1, 3, 1, 1, 0);
	}

	/**
	 * 当应用程序一开始和当前的设置相关的那些UI组件必须是最新的
	 */
	public void init() {
		// Repeats the constructor's reads, so edits left in the fields by a cancelled visit are
		// replaced with the graph's current values.
		updateIntervalField.setText(Double.toString(monitor.getGraph().getUpdateInterval() / 1000.0));
		xAxisMax.setText(Double.toString(monitor.getGraph().getXAxisMax() / 60000.0));
		playerCount.setState(monitor.getGraph().getDataSetWatches().contains("playerCount"));
		monitorCount.setState(monitor.getGraph().getDataSetWatches().contains("monitorCount"));
		encoderCount.setState(monitor.getGraph().getDataSetWatches().contains("encoderCount"));
		fileCount.setState(monitor.getGraph().getDataSetWatches().contains("fileCount"));
		splitterCount.setState(monitor.getGraph().getDataSetWatches().contains("splitterCount"));
	}

	/**
	 * 当用户按下确定按钮,将变化反映并应用
	 */
	public void apply() {

		try {
			// Raises any interval below 0.1 s to 0.1. Text that is not a number throws
			// NumberFormatException, which skips the remaining numeric settings but not the
			// checkbox updates below.
			if (Double.valueOf(updateIntervalField.getText()) < 0.1) updateIntervalField.setText("0.1");
			// The comparison is in milliseconds, with the typed seconds truncated by the int cast.
			// A stored 1000 with "2" typed resets the stored data; "1" typed leaves it.
			if (monitor.getGraph().getUpdateInterval() !=
				(int) (Double.valueOf(updateIntervalField.getText()).doubleValue() * 1000.0)) {
				monitor.getGraph().resetDataSets();
			}
			// Passed in seconds as typed, while the getter above returns milliseconds.
			monitor.getGraph().setUpdateInterval(Double.valueOf(updateIntervalField.getText()).doubleValue());
			// A window of 1 minute or less gets a seconds-labelled axis, so "0.5" uses SECONDS and
			// "5" uses MINUTES. Both bounds come from GraphScale.minutes, and the existing tick
			// interval is kept.
			if (Double.valueOf(xAxisMax.getText()) <= 1) {
				monitor.getGraph().setXAxisScale("时间 (秒)",
												 GraphScale.minutes(0),
												 GraphScale.minutes(Double.valueOf(xAxisMax.getText())),
												 monitor.getGraph().getXAxisInterval(),
												 GraphScale.SECONDS);
			}
			else {
				monitor.getGraph().setXAxisScale("时间 (分)",
												 GraphScale.minutes(0),
												 GraphScale.minutes(Double.valueOf(xAxisMax.getText())),
												 monitor.getGraph().getXAxisInterval(),
												 GraphScale.MINUTES);
			}
		}
		catch (NumberFormatException e) {}

		// Each series follows the same pattern: drop it if it is watched but unchecked, or start
		// tracking it with its label and fixed color if it is checked but not watched. When box
		// and graph already agree, nothing is changed.
		if (monitor.getGraph().getDataSetWatches().contains("playerCount") && !playerCount.getState()) {
			monitor.getGraph().removeDataSet("playerCount");
		}
		else if (!monitor.getGraph().getDataSetWatches().contains("playerCount") && playerCount.getState()) {
			monitor.getGraph().trackDataSet("playerCount", "# 播放器数目", Color.red);
		}

		if (monitor.getGraph().getDataSetWatches().contains("monitorCount") && !monitorCount.getState()) {
			monitor.getGraph().removeDataSet("monitorCount");
		}
		else if (!monitor.getGraph().getDataSetWatches().contains("monitorCount") && monitorCount.getState()) {
			monitor.getGraph().trackDataSet("monitorCount", "# 监视器数目", Color.blue);
		}

		if (monitor.getGraph().getDataSetWatches().contains("encoderCount") && !encoderCount.getState()) {
			monitor.getGraph().removeDataSet("encoderCount");
		}
		else if (!monitor.getGraph().getDataSetWatches().contains("encoderCount") && encoderCount.getState()) {
			monitor.getGraph().trackDataSet("encoderCount", "# 编码器数目", Color.cyan);
		}

		if (monitor.getGraph().getDataSetWatches().contains("fileCount") && !fileCount.getState()) {
			monitor.getGraph().removeDataSet("fileCount");
		}
		else if (!monitor.getGraph().getDataSetWatches().contains("fileCount") && fileCount.getState()) {
			monitor.getGraph().trackDataSet("fileCount", "# 文件数目", Color.yellow);
		}
			
		if (monitor.getGraph().getDataSetWatches().contains("splitterCount") && !splitterCount.getState()) {
			monitor.getGraph().removeDataSet("splitterCount");
		}
		else if (!monitor.getGraph().getDataSetWatches().contains("splitterCount") && splitterCount.getState()) {
			monitor.getGraph().trackDataSet("splitterCount", "# 分发数目", Color.pink);
		}

		// Trigger an update to the key panel

		monitor.updateKeyPanel(1);
	}

	/**
	 * Adds a component to a container that must use GridBagLayout, otherwise the cast throws
	 * ClassCastException. The component is anchored west, fills its cell and has 1-pixel vertical
	 * and 3-pixel horizontal insets.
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

	// 管理按钮点击事件
    
	public boolean action(Event evt, Object arg) {
		// AWT 1.0 event handling: returning true marks the event as consumed, and returning false
		// lets other components' actions pass to the parent.
		if (evt.target == okButton) {
			apply();
			// apply runs before the view switch, so the graph already holds the new settings when
			// the previous panel reappears.
			monitor.showViewPanel("last");
			return true;
		}
		if (evt.target == cancelButton) {
			monitor.showViewPanel("last");
			return true;
		}
		return false;
	}
}
