/*
 * Holds the state of one monitored server: connection settings, named counters kept as CountInfo
 * objects, and tables of clients by ID and files by name. Each table has a sorted companion, a
 * Tree for clients and a SortedList for files. put and remove keep the companion in step while the
 * sortClient or sortFile flag is on. The display methods return an enumeration of the sorted view
 * or, with the flag off, of the raw table. Changing a sort type clears the sorted view and refills
 * it from the raw table.
 */
import java.util.Enumeration;
import java.util.Hashtable;

public class ServerInfo {
    private String oldHost = "";
    private String host = "";
    private int port = 0;
    private String password = null;

    private Hashtable stats;
    private Hashtable clientList;
    private Hashtable fileList;
    private SortedList sortedFileList;
    private Tree sortedClientList;

    private boolean sortFile = true;
    private boolean sortClient = true;
    private boolean bFileSortAscending = true;
    private boolean bClientSortAscending = true;

    public ServerInfo() {
	resetServerInfo();
    }

    private CountInfo getCountInfo(String name) {
	return (CountInfo)stats.get(name);
    }

    /* Getter */

    public int getStat(String name) {
		// Throws NullPointerException for a name that resetServerInfo did not register, whereas
		// setStat silently ignores such a name.
		return getCountInfo(name).getValue();
    }
    
    public String getPeakString(String name) {
		return getCountInfo(name).getPeakString();
    }

    public String getOldHost() {
	return oldHost;
    }

    public String getHost() {
	return host;
    }

    public int getPort() {
	return port;
    }

    public String getPassword() {
	return password;
    }

    public boolean haveServerCredentials() {
	// Needs a non-empty host, a non-null password and a non-zero port; an empty password still
	// passes.
	if ((host != null) && (!"".equals(host)) && (password != null) &&
	    (port != 0)) {
	    return true;
	}
	return false;
    }

    /* Mutators */

    public void setStat(String name, int value) {
		CountInfo ci = getCountInfo(name);
		if (ci != null) {
		    ci.setValue(value);
		}
    }

    public void setStat(String name, String value) {
		try {
		    // A value that is not a decimal integer, such as "12.5", leaves the counter unchanged.
		    setStat(name, Integer.parseInt(value));
		} catch (NumberFormatException e) {
		}
    }

    public void incrementStat(String name) {
		getCountInfo(name).incrementValue();
    }

    public void decrementStat(String name) {
		getCountInfo(name).decrementValue();
    }

    public void setPeakTime(String name) {
		getCountInfo(name).setPeakTime();
    }

    public void setOldHost() {
	oldHost = host;
    }

    /**
     * null arguments are ignored, so host and password keep their last value instead of becoming
     * null.
     */
    public void setHost(String v) {
		if (v != null) {
		    host = v;
		}
    }

    public void setPort(int v) {
	port = v;
    }

    public void setPassword(String v) {
		if (v != null) {
		    password = v;
		}
    }

    /* Manipulate Client Info */

    public boolean isValueInClientList(ClientInfo ci) {
	return clientList.contains(ci);
    }

    public boolean isKeyInClientList(int i) {
	return clientList.containsKey(new Integer(i));
    }

    public ClientInfo getFromClientList(int i) {
	return (ClientInfo)clientList.get(new Integer(i));
    }

    /**
     * The table is keyed by ID, while the tree orders by the current sort type and overwrites only
     * a node that compares equal.
     */
    public void putIntoClientList(ClientInfo ci) {
		clientList.put(new Integer(ci.getID()), ci);
		if (sortClient) {
			sortedClientList.put(ci);
		}
    }

    public boolean removeFromClientList(int i) {
		boolean retVal = true;
		// The stored object, not a new one, is passed to the tree so that its comparison locates
		// the same node.
		ClientInfo ci = (ClientInfo)clientList.get(new Integer(i)); 
		if (ci != null) {
			if (sortClient) {
				sortedClientList.remove(ci);
			}
			clientList.remove(new Integer(i));
		} else {
			retVal = false;
		}
		return retVal;
	}

	/**
	 * Also records the direction so that isClientSortAscending reports the last one asked for.
	 */
	public Enumeration displayClientList(boolean ascending) {
		bClientSortAscending = ascending;
		if (sortClient) {
			return sortedClientList.elements(ascending);
		} else {
			return clientList.elements();
		}
    }	 

    /* Manipulate File Info */

    public boolean isKeyInFileList(String s) {
	return fileList.containsKey(s);
    }

    public FileInfo getFromFileList(String s) {
	return (FileInfo)fileList.get(s);
    }

    public void putIntoFileList(FileInfo fi) {
		fileList.put(fi.getName(), fi);
		if (sortFile) {
			sortedFileList.put(fi);
		}
	}

    /**
     * Call this after a file's stored values change, so the list moves the file to its new
     * position; it returns false only for an unknown name.
     */
    public boolean updateSortedFileList(String s) {
		boolean retVal = true;
		FileInfo fi = (FileInfo)fileList.get(s);
		if (fi != null) {
			if (sortFile) {
				sortedFileList.update(fi);
			}
		} else {
			retVal = false;
		}
		return retVal;
    }

    public Enumeration displayFileList(boolean ascending) {
		bFileSortAscending = ascending;
		if (sortFile) {
			return sortedFileList.elements(ascending);
		} else {
			return fileList.elements();
		}
    }

    /* Sorting Enumeration */

    public int getClientSortType() {
		return sortedClientList.getSortType();
    }

    public int getFileSortType() {
		return sortedFileList.getSortType();
    }

    public boolean isClientSortAscending() {
		return bClientSortAscending;
    }

    public boolean isFileSortAscending() {
		return bFileSortAscending;
    }

    public void setClientSortType(int sortType) {
		// With sortClient off, displayClientList yields the unsorted Hashtable instead of the tree
		// being rebuilt; the call also sets isClientSortAscending to false.
		sortClient = false;
		sortedClientList.clear();
		sortedClientList.setSortType(sortType);
		sortClients(displayClientList(false), sortedClientList);
		sortClient = true;
    }

    public void setFileSortType(int sortType) {
		// The same steps apply for files: the flag stays off until the refill ends, so
		// displayFileList reads the Hashtable, and the ascending flag is left false.
		sortFile = false;
		sortedFileList.clear();
		sortedFileList.setSortType(sortType);
		sortFiles(displayFileList(false), sortedFileList);
		sortFile = true;
    }
    /**
     * Inserts each remaining element of the enumeration, which is used up afterwards.
     */
    public void sortClients(Enumeration clientList, Tree sortedClientList) {
		while (clientList.hasMoreElements()) {
			sortedClientList.put(clientList.nextElement());
		}
    }

    public void sortFiles(Enumeration fileList, SortedList sortedFileList) {
		while (fileList.hasMoreElements()) {
			sortedFileList.put(fileList.nextElement());
		}
    }

    /* Reset and clear */

    public void resetServerInfo() {
	stats = new Hashtable();
	stats.put("playerCount", new CountInfo());
	stats.put("monitorCount", new CountInfo());
	stats.put("encoderCount", new CountInfo());
	stats.put("splitterCount", new CountInfo());
	stats.put("clientCount", new CountInfo());
	stats.put("fileCount", new CountInfo());
	stats.put("cpuUsage", new CountInfo());
	stats.put("memUsage", new CountInfo());
	stats.put("bandwidthUsage", new CountInfo());
	stats.put("uptime", new CountInfo());
	stats.put("time", new CountInfo());
	clientList = new Hashtable();
	// The sort types chosen so far survive the rebuild; the first lists sort files by name and
	// clients by time.
	sortedClientList = new Tree(Tree.CLIENT_INFO, (sortedClientList == null) ? ClientInfo.SORT_BY_TIME : getClientSortType()); 	
	fileList = new Hashtable();
	sortedFileList = new SortedList(SortedList.FILE_INFO, (sortedFileList == null) ? FileInfo.SORT_BY_FILE : getFileSortType());
    }

    /**
     * Zeroes the counters except uptime and time, and empties only the client tables; the files
     * keep their totals and peaks, but their current values go back to 0.
     */
    public void clearServerInfo() {
	setStat("playerCount", 0);
	setStat("monitorCount", 0);
	setStat("encoderCount", 0);
	setStat("splitterCount", 0);
	setStat("clientCount", 0);
	setStat("fileCount", 0);
	setStat("cpuUsage", 0);
	setStat("memUsage", 0);
	setStat("bandwidthUsage", 0);
	for (Enumeration e = fileList.elements(); e.hasMoreElements(); ) {
	    ((FileInfo)e.nextElement()).setValue(0);
	}
	// The files are re-sorted because their values were just reset to 0, which can change their
	// order.
	sortedFileList.clear();
	sortFiles(fileList.elements(), sortedFileList);
	clientList = new Hashtable();
	// The sort type comes from the old tree before the field is reassigned.
	sortedClientList = new Tree(Tree.CLIENT_INFO, getClientSortType()); 	
    }
}
