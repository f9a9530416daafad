/**
 * Holds the monitor applet's display options as strings, with the defaults in the public fields.
 * parseRules reads each applet parameter of the same name and replaces a default only when legal
 * finds the value in that option's allowed list. The match is exact and case-sensitive through
 * compareTo, so "Enabled" is rejected. A missing parameter silently keeps its default; a value
 * that is present but not listed is printed to standard output and also keeps the default.
 */
public class DisplayProperties {
	/**
	 * Allowed viewPanel values: the panel names, plus "minimized" and "disabled".
	 */
	private String viewPanelList[] = {"keyPanel", "resourcePanel", "clientPanel", "filePanel", "minimized", "disabled"};
	private String enableList[] = {"enabled", "disabled"};
	private String visibleList[] = {"visible", "minimized", "disabled"};
	public String dragZoom = "enabled";
	public String viewPanel = "resourcePanel";
	public String statusBar = "enabled";
	public String playerCount = "enabled";
	public String fileCount = "enabled";
	public String encoderCount = "enabled";
	public String monitorCount = "enabled";
	public String splitterCount = "disabled";

	public DisplayProperties() {}
    
    
    /*
     * 分析该监视器小程序的 Applet 参数.
     * 每一个参数只有在取值合法时才会覆盖默认值,
     * 否则保留原来的默认值.
     */
	public void parseRules(Monitor monitor) {
		// Each parameter is fetched twice, once to check it and once to store it.
		if (legal("dragZoom", enableList, monitor.getParameter("dragZoom"))) dragZoom = monitor.getParameter("dragZoom");
		if (legal("viewPanel", viewPanelList, monitor.getParameter("viewPanel"))) viewPanel = monitor.getParameter("viewPanel");
		if (legal("statusBar", enableList, monitor.getParameter("statusBar"))) statusBar = monitor.getParameter("statusBar");
		if (legal("playerCount", enableList, monitor.getParameter("playerCount"))) playerCount = monitor.getParameter("playerCount");
		if (legal("monitorCount", enableList, monitor.getParameter("monitorCount"))) monitorCount = monitor.getParameter("monitorCount");
		if (legal("encoderCount", enableList, monitor.getParameter("encoderCount"))) encoderCount = monitor.getParameter("encoderCount");
		if (legal("fileCount", enableList, monitor.getParameter("fileCount"))) fileCount = monitor.getParameter("fileCount");
		if (legal("splitterCount", enableList, monitor.getParameter("splitterCount"))) splitterCount = monitor.getParameter("splitterCount");
	}

	private boolean legal(String name, String allowableValues[], String value) {
		// If the value is null, the parameter is missing
		if (value == null) return false;
		for (int i = 0; i < allowableValues.length; ++i) {
			// compareTo returns 0 exactly when the two strings are equal.
			if (allowableValues[i].compareTo(value) == 0) return true;
		}
		System.out.println("无效的 Applet 参数: " + name + " 无法被设置到 " + value);
		return false;
	} 
}
