/*
 * Shows a scrolling table of per-file statistics from monitor.getServerInfo().displayFileList:
 * name, current value, total and peak. It uses a grid of reused Label rows, a vertical scrollbar
 * and header buttons that choose the sort. setVisible rebuilds the layout for a given row count.
 * update skips to the scrollbar position in the file enumeration, fills the visible rows, blanks
 * any rows left over, then sizes the scrollbar from the total count. Header clicks change the
 * server's sort type or flip the ascending flag; the size button switches full screen and asks the
 * monitor to show the panel again.
 */
import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Event;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.util.Enumeration;

public class FilePanel extends Panel {

private Monitor monitor;

/**
 * Columns: name, current, total, peak.
 */
private final int LABEL_COLUMNS = 4;
/**
 * Row count of the allocated label grid, which can be larger than the rows currently shown.
 */
private int maxLabels = 0;
private int visible;
/**
 * Scrollbar maximum captured at construction, used as the lowest maximum update ever sets.
 */
private int scrollMax;

private Scrollbar scrollBar;
private Label labels[][];

private Button fileButton;
private Button currentButton;
private Button totalButton;
private Button peakButton;
private TriangleButton sizeButton;

private boolean onScreen = false;
private boolean maximize = false;

/**
 * Static, so one sort direction is shared by every FilePanel, including one in an external window.
 */
public static boolean ascending = true;

/**
 * Last view height seen in full screen; a change triggers a rebuild in update.
 */
private int oldHeight;
/**
 * Last scroll position handled, so scrollbar events that do not move it are ignored.
 */
private int oldValue;

	public FilePanel(Monitor monitor, int visible, boolean maximize) {

		this.monitor = monitor;
		this.maximize = maximize;
		setForeground(Color.black);

		fileButton = new Button("文件名");
		currentButton = new Button("当前");
		totalButton = new Button("总共");
		peakButton = new Button("峰值");

		if (maximize) {
			sizeButton = new TriangleButton(15, 20, 0,
											TriangleButton.UP, Colors.bgColorGrid,
											Color.gray, Colors.bgColor, false);
		}
		else {
			sizeButton = new TriangleButton(15, 20, 0,
											TriangleButton.DOWN, Colors.bgColorGrid,
											Color.gray, Colors.bgColor, false);
		}

		scrollBar = new Scrollbar(Scrollbar.VERTICAL);
		// Value 0, visible amount 1 and a range of 0 to 0 until update counts the files.
		scrollBar.setValues(0,1,0,0);
		scrollMax = scrollBar.getMaximum();

		setBackground(Colors.bgColor);
		setLayout(new GridBagLayout());
        
		// The visible field starts at 0, so any positive count builds the header and rows; a count
		// of 0 returns at once and adds no components.
		setVisible(visible);
		update();
	}

	public boolean isOnScreen() {return onScreen;}
	public void setOnScreen(boolean on) {onScreen = on;}

	/**
	 * 重新设置面板在屏幕上的可视化数量
	 */
	public void setVisible(int visible) {
		validate();
		// Returns early when the count is unchanged, which keeps the current components and their
		// text.
		if (this.visible == visible) return;
		this.visible = visible;
		this.removeAll();
		if (this.visible > 0) {
			addGBC(fileButton, 0, 0, 1, 1, 2);
			addGBC(currentButton, GridBagConstraints.RELATIVE, 0, 1, 1, 1);
			addGBC(totalButton, GridBagConstraints.RELATIVE, 0, 1, 1, 1);
			addGBC(peakButton, GridBagConstraints.RELATIVE, 0, 1, 1, 2);
		}
		// The grid is reallocated only when it must grow. Going from 10 rows to 5 reuses the
		// 10-row array and lays out only its first 5 rows.
		if (this.visible > maxLabels) {
			labels = new Label[visible][LABEL_COLUMNS];
			for (int row = 0; row < visible; ++row) {
				for (int col = 0; col < LABEL_COLUMNS; ++col) {
					labels[row][col] = new Label();
					labels[row][col].setBackground(Colors.bgColorGrid);
				}
			}
			maxLabels = this.visible;
		}
		for (int row = 0; row < visible; ++row) {
			for (int col = 0; col < LABEL_COLUMNS; ++col) {
				labels[row][col].setText("");
				addGBC(labels[row][col], col, row+1, 1, 1, 1);
			}
		}
		// The size button and the scrollbar take the extra fifth column, and the scrollbar spans
		// every label row.
		addGBC(sizeButton, LABEL_COLUMNS, 0, 1, 1, 0);
		addGBC(scrollBar, LABEL_COLUMNS, 1, 1, visible, 0);
	}

	/**
	 * 给面板添加一个组件并设置约束
	 */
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
	 * 基于滚动条的位置更新标签
	 */
	public void update() {

		// In full screen, a changed view height hides this panel and lets the monitor show it
		// again at the new size instead of refilling the labels.
		if (oldHeight != monitor.viewPanelHeight() &&
			monitor.isFullScreen()) {
			hide();
			oldHeight = monitor.viewPanelHeight();
			monitor.showFilePanel();
			return;
		}

		int counter = 0;
		int first; // 列表中的第一个元素
		int last; // 列表中的最后一个元素
		int row;
		int col;
		int lastRow;

		Enumeration e = monitor.getServerInfo().displayFileList(ascending);
		// Skips the entries above the scroll position; a value of 3 skips the first three files.
		while (e.hasMoreElements() && counter < scrollBar.getValue()) {
			e.nextElement();
			++counter;
		}

		// If the list ended before the scroll position, the scrollbar is pulled back to the last
		// entry and the method returns. With an empty list, counter is 0, so it falls through and
		// the rows are blanked.
		if (!e.hasMoreElements()) {
			scrollBar.setValues(counter-1,1,scrollBar.getMinimum(),
								Math.max(scrollMax+counter+1-visible, 0));
			oldValue = counter - 1;
			if (counter > 0) return;
		}

		first = counter;

		// Fills at most one screen of rows, indexed relative to the first entry shown.
		while (e.hasMoreElements() && counter < scrollBar.getValue()+visible) {
			FileInfo fileInfo = (FileInfo) e.nextElement();
			row = counter - first;
			labels[row][0].setText(" " + fileInfo.getName());
			labels[row][1].setText(" " + fileInfo.getValue());
			labels[row][2].setText(" " + fileInfo.getTotal());
			labels[row][3].setText(" " + fileInfo.getPeakString());
			++counter;
		}

		last = counter;
		lastRow = last - first;

		// Clear out the remaining rows if there are fewer files than visible labels.
        
		for (row = lastRow; row < scrollBar.getValue()+visible-first; ++row) {
			for (col = 0; col < LABEL_COLUMNS; ++col) {
				labels[row][col].setText("");
			}
		}

		// Count the remaining elements of the list
		while (e.hasMoreElements()) {
			e.nextElement();
			++counter;
		}

		// Update the scrollbar attributes
		if (counter <= visible) {
			scrollBar.setValues(0, 1, scrollBar.getMinimum(), scrollMax);
		}
		else {
			scrollBar.setValues(scrollBar.getValue(), 1, scrollBar.getMinimum(),
								Math.max(scrollMax+counter+1-visible, scrollMax));
		}
	}

	/**
	 * 反映用户交互到文件面板
	 */
	public boolean handleEvent(Event evt) {

		if (evt.target == scrollBar && oldValue != scrollBar.getValue()) {
			oldValue = scrollBar.getValue();
			update();
			return true;
		}
		else if (evt.target == fileButton && evt.id == Event.ACTION_EVENT) {
			// The name sort starts ascending and the numeric sorts start descending.
			setSortType(FileInfo.SORT_BY_FILE, true);
			return true;
		}
		else if (evt.target == currentButton && evt.id == Event.ACTION_EVENT) {
			setSortType(FileInfo.SORT_BY_VALUE, false);
			return true;
		}
		else if (evt.target == totalButton && evt.id == Event.ACTION_EVENT) {
			setSortType(FileInfo.SORT_BY_TOTAL, false);
			return true;
		}
		else if (evt.target == peakButton && evt.id == Event.ACTION_EVENT) {
			setSortType(FileInfo.SORT_BY_PEAK, false);
			return true;
		}
		else if (evt.target == sizeButton && evt.id == Event.ACTION_EVENT) {
			// The direction is fixed at construction: a panel built with maximize enters full
			// screen, and any other leaves it.
			if (maximize) {
				monitor.setFullScreen(true);
			}
			else {
				monitor.setFullScreen(false);
			}
			monitor.showFilePanel();
			return true;
		}
		return false;
	}

	/**
	 * 当用户点击其中一个按钮,触发这个方法
	 */
	private void setSortType(int newSortType, boolean newAscending) {
		// Clicking the header that is already active only reverses the direction.
		if (monitor.getServerInfo().getFileSortType() == newSortType) {
			ascending = !ascending;
		}
		else {
			monitor.getServerInfo().setFileSortType(newSortType);
			ascending = newAscending;
		}
	}
}
