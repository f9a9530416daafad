/**
 * 这个类定义了一个属性显示在统计图和键盘面板上
 */

public class CountInfo {

/**
 * Current count; it can go below zero through decrementValue.
 */
private int value = 0; // Current value
private int peak = 0; // Peak value
/**
 * Starts at construction time, so the peak string has a time even before any value exceeds 0.
 */
private long peakTime = System.currentTimeMillis();

	public CountInfo() {}

	public int getValue() {return value;}


	/**
	 * 返回一段句子说明达到峰值的时间
	 */
	public String getPeakString() {
		return String.valueOf(peak) + " 出现在 " +
						  Time.toString(peakTime) + ", " +
						  Time.dateString(peakTime);
	}

	/**
	 * 设置时间到当前时间,在峰值可能会有帮助
	 * 分开实际达到峰值
	 */
	public void setPeakTime() {
		peakTime = System.currentTimeMillis();
	}

	/**
	 * 设置当前值, 相应地更新峰值
	 */
	public synchronized void setValue(int value) {
		// Synchronized so the peak comparison and update happen together. The peak only rises: the
		// values 3, 5, 2 leave a peak of 5, stamped when the 5 arrived.
		this.value = value;
		if (value > peak) {
			peak = value;
			peakTime = System.currentTimeMillis();
		}
	}

	/**
	 * 得到当前值后,加1
	 */
	public void incrementValue() {
		// Goes through setValue so the peak is tracked for increments too.
		setValue(value+1);
	}

	/**
	 * 得到 当前值后, 减1
	 */
	public void decrementValue() {
		setValue(value-1);
	}
}
