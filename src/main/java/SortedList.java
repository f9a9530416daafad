/*
 * Keeps FileInfo objects in a Vector, each placed in sorted position by a linear scan using
 * FileInfo.compareTo with the stored sort type. put inserts a new element, and update slides an
 * existing one to its new place after its values change. For any classType other than FILE_INFO
 * both methods do nothing.
 */
import java.util.Enumeration;
import java.util.Vector;

public class SortedList extends Vector {
	private int sortType;
	private int classType;
	
    /* Class Type */
    public static final int FILE_INFO = 0;
	
	public SortedList(int classType, int sortType) {
		super();
		this.classType = classType;
		this.sortType = sortType;
	}
	
    public int getSortType() {
		return sortType;
    }
  	
	public void setSortType(int sortType) {
		this.sortType = sortType;
	}

    public synchronized Enumeration elements(boolean ascending) {
		return new SortedListEnumeration(this,ascending);
    }

	public synchronized void put(Object key) {
		// Make sure the  key not null
		if (key == null) {
			throw new NullPointerException();
		}
		
		if (classType == FILE_INFO) {
			int i;
			for (i = 0; i < size(); i++) {
				// Inserts before the first element that the key compares at or below, so a key
				// equal to existing ones goes ahead of them.
				if (((FileInfo)key).compareTo(((FileInfo)elementAt(i)), sortType) <= 0) {
					break;
				}
			}
			insertElementAt(key, i);
		}
	}

	public synchronized void clear() {
		removeAllElements();
	}
	
	public synchronized void update(Object key) {
		// Make sure the  key not null
		if (key == null) {
			throw new NullPointerException();
		}
		
		int curLocation = indexOf(key);
		
		if (classType == FILE_INFO) {
			int i;
			for (i = curLocation; i + 1 < size(); i++) {
				if (((FileInfo)key).compareTo(((FileInfo)elementAt(i + 1)), sortType) <= 0) {
					break;
				}
			}
			// Removing first shifts later elements left by one place, so index i is already the
			// right target. Example: with [A,K,B,C] and K after B but not after C, i is 2 and the
			// result is [A,B,K,C].
			if (i != curLocation) {
				removeElementAt(curLocation);
				insertElementAt(key, i);
				return;
			}
			for (i = curLocation; i - 1 >= 0; i--) {
				if (((FileInfo)key).compareTo(((FileInfo)elementAt(i - 1)), sortType) >= 0) {
					break;
				}
			}
			if (i != curLocation) {
				removeElementAt(curLocation);
				insertElementAt(key, i);
				return;
			}
		}
	}
}
