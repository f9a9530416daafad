/*
 * Lays out five bar graphs in a row of three columns: the CPU graph stands alone and each of the
 * other two columns stacks two graphs. update refreshes all five from the monitor's server
 * statistics. The onScreen flag is only stored here; update does not consult it.
 */
import java.awt.GridLayout;
import java.awt.Panel;

public class ResourcePanel extends Panel {
    private Monitor monitor;
    private BarGraph cpuGraph;
    private BarGraph memGraph;
    private BarGraph bandwidthGraph;
    private BarGraph playerGraph;
    private BarGraph fileGraph;
    private boolean onScreen = false;

    public ResourcePanel(Monitor m) {
	super();
	monitor = m;

	/* Add graph #1 */
	Panel panel1 = new Panel();
	cpuGraph = new BarGraph("CPU 使用", "%");
	panel1.add(cpuGraph);

	/* Add graph #2 and #3 */
	Panel panel2 = new Panel();
	// Two rows and one column with 2-pixel gaps put the memory graph above the bandwidth graph.
	panel2.setLayout(new GridLayout(2, 1, 2, 2));
	Panel panel2_1 = new Panel(), panel2_2 = new Panel();
	memGraph = new BarGraph("内存使用", "K");
	panel2_1.add(memGraph);
	bandwidthGraph = new BarGraph("带宽使用", "Kbps");
	panel2_2.add(bandwidthGraph);
	panel2.add(panel2_1); panel2.add(panel2_2);

	/* Add graph #4 and #5 */
	Panel panel3 = new Panel();
	panel3.setLayout(new GridLayout(2, 1, 2, 2));
	Panel panel3_1 = new Panel(), panel3_2 = new Panel();
	playerGraph = new BarGraph("播放器数目", "Players");
	panel3_1.add(playerGraph);
	fileGraph = new BarGraph("使用文件数", "Files");
	panel3_2.add(fileGraph);
	panel3.add(panel3_1); panel3.add(panel3_2);

	/* basic layout for the three panels */
	setLayout(new GridLayout(1, 3, 1, 1));
	setBackground(Colors.bgColor);
	add(panel1); add(panel2); add(panel3);
    }

    public boolean isOnScreen() {
	return onScreen;
    }

    public void setOnScreen(boolean b) {
	onScreen = b;
    }

    public void update() {
	// Each name must be one that resetServerInfo registers, because getStat throws on unknown
	// names.
	cpuGraph.setValue(monitor.getServerInfo().getStat("cpuUsage"));
	// Integer division by 1024, so 2048000 shows as 2000 against the K unit.
	memGraph.setValue(monitor.getServerInfo().getStat("memUsage")/1024);
	bandwidthGraph.setValue(monitor.getServerInfo().getStat("bandwidthUsage"));
	playerGraph.setValue(monitor.getServerInfo().getStat("playerCount"));
	fileGraph.setValue(monitor.getServerInfo().getStat("fileCount"));
    }
}
