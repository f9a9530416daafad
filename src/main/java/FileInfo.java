/**
 * 这个类保存一个文件的当前值, 峰值和总数
 */

public class FileInfo {

	/**
	 * Key for the name sort and the tie-breaker for the numeric sorts.
	 */
	private String filename; // 文件名
	private int value;       // 当前值
	private int peak;        // 峰值
	private long peakTime;
	private int total;       // 总数
    
	/**
	 * Sort keys accepted by compareTo; any other value makes every pair compare as equal.
	 */
	public static final int SORT_BY_FILE = 0;
	public static final int SORT_BY_VALUE = 1;
	public static final int SORT_BY_TOTAL = 2;
	public static final int SORT_BY_PEAK = 3;
    
	public FileInfo(String filename) {
		this.filename = filename;
		value = 0;  // default value
		peak = 0;
		total = 0;
		peakTime = System.currentTimeMillis();
	}
	
	public String getName() {return filename;}
	public int getTotal() {return total;}
	public int getValue() {return value;}
	public int getPeak() {return peak;}

	/**
	 * 返回一段句子说明达到峰值的时间
	 */
	public String getPeakString() {
		return String.valueOf(peak) + " 出现在 " +
						  Time.toString(peakTime) + ", " +
						  Time.dateString(peakTime);
	}

	/**
	 * 设置当前值, 相应地更新峰值和总量
	 */
	public synchronized void setValue(int value) {
		// Total grows only by upward steps: going from 2 to 5 adds 3, and going from 5 to 1 adds
		// nothing, so it counts every increase ever seen.
		if (value > this.value) total += (value - this.value);
		this.value = value;
		// The peak never drops, and peakTime marks when the latest new high was first reached.
		if (value > peak) {
			peak = value;
			peakTime = System.currentTimeMillis();
		}
	}

	/**
	 * 得到当前值后,加1
	 */
	public void incrementValue() {
		setValue(value+1);
	}

	/**
	 * 得到当前值后,减1
	 */
	public void decrementValue() {
		setValue(value-1);
	}

	/**
	 * Ordering for the file list by the chosen key. For the numeric keys, equal numbers fall back
	 * to the file name, so files with distinct names never compare as equal.
	 */
	public int compareTo(FileInfo fileInfo, int sortType) {
        
		switch (sortType) {

		case SORT_BY_FILE: return filename.compareTo(fileInfo.getName());
		case SORT_BY_VALUE: return compareInts(fileInfo, value, fileInfo.getValue());
		case SORT_BY_TOTAL: return compareInts(fileInfo, total, fileInfo.getTotal());
		case SORT_BY_PEAK: return compareInts(fileInfo, peak, fileInfo.getPeak());
		default: return 0;
		}
	}

	/**
	 * Returns 1 or -1 when the numbers differ; on a tie it returns String.compareTo of the names,
	 * which can be any int.
	 */
	public int compareInts(FileInfo fileInfo, int a, int b) {
		if (a > b) {
			return 1;
		}
		else if (a < b) {
			return -1;
		}
		else {
			return filename.compareTo(fileInfo.getName());
		}
	}
}
