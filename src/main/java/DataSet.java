/*
 * Holds one named, colored series of integer samples for the graph, newest first, capped at the
 * graph's getMaxDataSetSize. add pushes a sample to the front and trims the oldest. setPaused
 * takes a snapshot that getPausedData keeps returning while add continues to change the live
 * vector.
 */
import java.awt.Color;
import java.util.Vector;

public class DataSet {

	private String name;
	private Color color;
	private Vector values;        // 活动统计值
	private Vector pausedValues;  // copy of values when pause is activated
	private int current;          // current value
	private int width;

	private boolean visible = true;
	private boolean paused = false;

	private Graph graph;


	/**
	 * 构造一个新的数据集
	 */
	public DataSet(Graph graph, String name, Color color) {
		this.graph = graph;
		values = new Vector();
		this.name = name;
		this.color = color;
		this.width = 1;
	}

	public Color getColor() {
		return color;
	}

	public int getSize() {
		return values.size();
	}

	public Vector getData() {
		return values;
	}

	public Vector getPausedData() {
		return pausedValues;
	}

	public int getCurrent() {
		return current;
	}

	public String getName() {
		return name;
	}

	public int getWidth() {
		return width;

	}

	public boolean isVisible() {
		return visible;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	/**
	 * 设置数据集暂停或不暂停
	 */
	public void setPaused(boolean on) {
		if (on && !paused) {
			paused = true;
			// The snapshot is taken only on the change into paused, so repeated setPaused(true)
			// calls keep the first copy, and unpausing leaves the old copy in place.
			pausedValues = (Vector) values.clone();
		}
		else if (!on && paused) {
			paused = false;
		}
	}

	/**
	 * 添加一个新的数据点
	 */
	public void add(int n) {

		current = n;

		// Index 0 is the newest sample. With a maximum of 3 and values [5,4,3], add(6) gives
		// [6,5,4,3] and the loop trims it to [6,5,4].
		values.insertElementAt(new Integer(n),0);

		// Remove excess values
		while (values.size() > graph.getMaxDataSetSize()) {
			values.removeElementAt(values.size() - 1);
		}
	}
    
	/**
	 * 删除所有的值
	 */
	public void reset() {
		// Clears only the live samples; current and any paused snapshot keep their values.
		values.removeAllElements();
	}
}
