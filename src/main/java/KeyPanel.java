import java.awt.Color;
import java.awt.Component;
import java.awt.Event;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Scrollbar;

/**
 * The graph's key: one row per watched data set, in watch order, with its colour and line width,
 * its label, current value and peak, and a button that draws it above the set before it.
 */
public class KeyPanel extends Panel {

	private Monitor monitor;
	/**
	 * Starts at 0, so the constructor's setVisible() with any other count always builds the rows.
	 */
	private int visible;
	private Scrollbar scrollBar;
	private int oldValue;
	private boolean onScreen = false;

	/**
	 * Stat keys of the rows shown, and each row's label, current value and peak.
	 */
	private String[] names = new String[0];
	private Label[][] labels = new Label[0][];

	public KeyPanel(Monitor monitor, int visible) {
		this.monitor = monitor;
		setForeground(Color.black);
		setBackground(Colors.bgColor);
		setLayout(new GridBagLayout());

		scrollBar = new Scrollbar(Scrollbar.VERTICAL);
		// Value 0, visible amount 1, range 0 to 0: the bar cannot move until there are more sets
		// than rows.
		scrollBar.setValues(0, 1, 0, 0);

		// A count of 0 returns early here, leaving the panel with no rows and no scrollbar.
		setVisible(visible);
	}

	public boolean isOnScreen() {return onScreen;}
	public void setOnScreen(boolean on) {onScreen = on;}

	/**
	 * 设置可见的行数, 多出的数据集通过滚动条显示
	 */
	public void setVisible(int visible) {
		if (this.visible == visible) return;
		this.visible = visible;
		update(1);
	}

	/**
	 * Option 1 rebuilds the rows from the graph's watches; every option then refreshes the values
	 * and peaks shown.
	 */
	public void update(int option) {
		Graph graph = monitor.getGraph();

		if (option == 1) {
			int count = graph.getDataSetWatches().size();
			// Clamped so the last page is always full. With 5 sets and 4 rows, first is 0 or 1;
			// with fewer sets than rows it is 0.
			int first = Math.max(0, Math.min(scrollBar.getValue(), count - visible));
			// With 3 sets and 4 rows this gives 3, so no empty rows are made.
			int rows = Math.max(0, Math.min(visible, count - first));
			String[] newNames = new String[rows];
			Label[][] newLabels = new Label[rows][3];

			// This also removes the scrollbar, which is added back below.
			removeAll();
			for (int row = 0; row < rows; ++row) {
				newNames[row] = graph.getDataSetWatch(first + row);
				DataSet ds = graph.getDataSet(newNames[row]);

				ColorBox colorBox = new ColorBox(ds.getColor());
				colorBox.setWidth(ds.getWidth());
				colorBox.setName(newNames[row]);
				addGBC(colorBox, 0, row, 1, 1, 0);

				newLabels[row][0] = new Label(" " + ds.getName());
				newLabels[row][1] = new Label();
				newLabels[row][2] = new Label();
				for (int col = 0; col < 3; ++col) {
					newLabels[row][col].setBackground(Colors.bgColorGrid);
					// The peak column gets weight 2 and the other labels 1, so the peak takes
					// twice the spare width.
					addGBC(newLabels[row][col], col + 1, row, 1, 1, col == 2 ? 2 : 1);
				}

				// The first set is already on top, so its button shows no arrow and sends nothing.
				PriorityButton priorityButton = new PriorityButton(Colors.bgColorGrid, first + row > 0);
				priorityButton.setName(newNames[row]);
				addGBC(priorityButton, 4, row, 1, 1, 0);
			}
			names = newNames;
			labels = newLabels;

			if (count <= visible) {
				scrollBar.setValues(0, 1, 0, 0);
			}
			else {
				// The visible amount is 1, so values run from 0 to count - visible. With 5 sets
				// and 4 rows the maximum is 2 and the value is 0 or 1.
				scrollBar.setValues(first, 1, 0, count + 1 - visible);
			}
			// Recorded so handleEvent rebuilds only when the value really changed.
			oldValue = scrollBar.getValue();
			// Spans every row, and at least one so the constraint stays valid when there are no
			// rows.
			addGBC(scrollBar, 5, 0, 1, Math.max(rows, 1), 0);
			// The monitor is validated so the new components get laid out.
			monitor.validate();
		}

		// Taken once, so a rebuild on another thread meanwhile does not mix old and new rows.
		String[] rowNames = names;
		Label[][] rowLabels = labels;
		for (int row = 0; row < rowNames.length; ++row) {
			DataSet ds = graph.getDataSet(rowNames[row]);
			// A set removed since the last rebuild is skipped instead of failing.
			if (ds == null) continue;
			rowLabels[row][1].setText(" " + ds.getCurrent());
			rowLabels[row][2].setText(" " + monitor.getServerInfo().getPeakString(rowNames[row]));
		}
	}

	private void addGBC(Component c, int gridx, int gridy, int gridwidth, int gridheight, int weightx) {
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.gridx = gridx;
		gbc.gridy = gridy;
		gbc.gridwidth = gridwidth;
		gbc.gridheight = gridheight;
		gbc.weightx = weightx;
		gbc.weighty = 0;
		gbc.insets = new Insets(1,1,1,1);
		((GridBagLayout) getLayout()).setConstraints(c, gbc);
		add(c);
	}

	/**
	 * 反映用户交互到关键值面板
	 */
	public boolean handleEvent(Event evt) {
		// Scroll events that leave the value where it was are ignored.
		if (evt.target == scrollBar && oldValue != scrollBar.getValue()) {
			oldValue = scrollBar.getValue();
			update(1);
			return true;
		}
		else if (evt.target instanceof ColorBox && evt.id == Event.ACTION_EVENT) {
			ColorBox colorBox = (ColorBox) evt.target;
			// The box's name is the stat key it was given when its row was built.
			DataSet ds = monitor.getGraph().getDataSet(colorBox.getName());
			ds.setColor(colorBox.getColor());
			ds.setWidth(colorBox.getWidth());
			monitor.getGraph().getGraphCanvas().repaint();
			return true;
		}
		else if (evt.target instanceof PriorityButton && evt.id == Event.ACTION_EVENT) {
			monitor.getGraph().increasePriority(((PriorityButton) evt.target).getName());
			// Rebuilt because the watch order, and so the row order, changed.
			update(1);
			monitor.getGraph().getGraphCanvas().repaint();
			return true;
		}
		return false;
	}
}
