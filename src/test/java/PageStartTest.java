/*
 * Starts the monitor the way a page would, through an AppletStub whose parameters give host, port,
 * password and a Config string, against a local test server. assertConfigured checks every setting
 * in that Config. The tests cover the file sort after logon, a new window opened from the menu
 * that shares the config and logs on as a second monitor, and colour arrows wrapping from colours
 * given in Watches. The last test checks that a full-screen client table has its rows as soon as
 * the page has opened.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Button;
import java.awt.Color;
import java.awt.Frame;
import java.awt.Label;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The monitor started in a page: the browser's part done as examples/BrowserPage does it. */
public class PageStartTest {

    /**
     * assertConfigured reads Interval 0.5 back as 500 and Scale 2 as 120000, so both end in
     * milliseconds: the interval is given in seconds and the scale in minutes. Watches entries are
     * key:RRGGBB:width, joined by semicolons. FileSort 2:0 gives sort by total, largest first, and
     * ClientSort 0:1 gives sort by IP, smallest first.
     */
    private static final String CONFIG =
            "Interval=0.5&Scale=2&Panel=filePanel&FileSort=2:0&ClientSort=0:1&Watches=playerCount:00FF00:3";

    private Ui.Server server;

    @Before
    public void startServer() throws Exception {
        server = new Ui.Server("pw");
    }

    @After
    public void close() throws Exception {
        Ui.closeAll();
        server.close();
    }

    /**
     * init runs before the frame is shown and start after it, the order in which a page loads an
     * applet.
     */
    private Monitor openPage(String config) {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("host", "127.0.0.1");
        parameters.put("port", "" + server.port);
        parameters.put("password", "pw");
        parameters.put("Config", config);
        Monitor monitor = new Monitor();
        monitor.setStub(new AppletStub() {
            public boolean isActive() { return true; }
            public URL getDocumentBase() { return null; }
            public URL getCodeBase() { return null; }
            public String getParameter(String name) { return parameters.get(name); }
            public AppletContext getAppletContext() { return null; }
            public void appletResize(int width, int height) { }
        });
        Frame frame = new Frame();
        frame.add("Center", monitor);
        frame.setSize(600, 400);
        monitor.init();
        frame.setVisible(true);
        monitor.start();
        return monitor;
    }

    private static void assertConfigured(Monitor monitor) {
        Graph graph = monitor.getGraph();
        assertEquals(Arrays.asList("playerCount"), graph.getDataSetWatches());
        assertEquals(new Color(0x00FF00), graph.getDataSet("playerCount").getColor());
        assertEquals(3, graph.getDataSet("playerCount").getWidth());
        assertEquals(500, graph.getUpdateInterval());
        assertEquals(120000, graph.getXAxisMax());
        assertEquals("filePanel", monitor.getCurPanelName());
        assertEquals(FileInfo.SORT_BY_TOTAL, monitor.getServerInfo().getFileSortType());
        assertEquals(ClientInfo.SORT_BY_IP, monitor.getServerInfo().getClientSortType());
    }

    @Test
    public void configIsInForceAfterLogon() throws Exception {
        // Added before the page opens: b.rm has two players, while a.rm and c.rm have one each.
        server.type("add 9 10.0.0.1 b.rm");
        server.type("add 9 10.0.0.2 b.rm");
        server.type("add 9 10.0.0.3 a.rm");
        server.type("add 9 10.0.0.4 c.rm");
        Monitor monitor = openPage(CONFIG);
        FilePanel files = Ui.shown(monitor, FilePanel.class);

        // by total, largest first; by name either way b.rm would not stand between the others
        Ui.waitFor("the files by total", () -> {
            List<String> rows = Ui.texts(files);
            // Each file row gives four texts, so texts 0, 4 and 8 are the first three file names.
            return rows.get(0).equals("b.rm") && rows.get(4).equals("c.rm") && rows.get(8).equals("a.rm");
        });
        assertConfigured(monitor);
    }

    @Test
    public void newWindowShowsTheSameGraphAndLogsOnToo() throws Exception {
        Monitor page = openPage(CONFIG);
        Ui.waitFor("the page's logon", () -> page.getServerInfo().getStat("monitorCount") == 1);

        // The frames that exist before the menu choice, so the new window is the one frame not in
        // this set.
        HashSet<Frame> before = new HashSet<>(Arrays.asList(Frame.getFrames()));
        Ui.choose(page, "- 新窗口");
        // The new frame's first component is taken as the window's Monitor.
        Monitor window = (Monitor) Ui.newFrame(before).getComponent(0);

        // A monitorCount of 2 shows the window made its own logon beside the page's.
        Ui.waitFor("two monitors", () -> window.getServerInfo().getStat("monitorCount") == 2);
        assertConfigured(window);
        // the client table was never on screen, yet it keeps ClientSort's smallest first
        assertTrue(window.getConfigParams().contains("&FileSort=2:0&ClientSort=0:1&"));
        assertTrue(ClientPanel.ascending);
        assertFalse(FilePanel.ascending);
        assertEquals(page.getConfigParams(), window.getConfigParams());
        // The window carries the page's port over, though it has no stub parameters of its own.
        assertEquals(server.port, window.getServerInfo().getPort());
    }

    @Test
    public void colourArrowsWrapFromTheColoursThePageGave() throws Exception {
        // fileCount's colour is the one the test takes as the last in the list, so a forward arrow
        // wraps it to black. encoderCount's colour is taken as off the list, and the backward
        // arrow moves it to the last entry.
        Monitor page = openPage("Panel=keyPanel&Watches=fileCount:800080;encoderCount:123456");
        Map<String, ColorBox> boxes = new HashMap<>();
        for (ColorBox box : Ui.all(Ui.all(page, KeyPanel.class).get(0), ColorBox.class)) boxes.put(box.getName(), box);
        Color last = new Color(128, 0, 128);

        Ui.click(Ui.all(boxes.get("fileCount"), TriangleButton.class).get(0));
        assertEquals(Color.black, page.getGraph().getDataSet("fileCount").getColor());
        Ui.click(Ui.all(boxes.get("encoderCount"), TriangleButton.class).get(1));
        assertEquals(last, page.getGraph().getDataSet("encoderCount").getColor());
    }

    @Test
    public void fullScreenClientTableHasItsRowsBeforeTheFirstLayout() throws Exception {
        // The client panel is shown full screen from the start, without a tab click.
        Monitor page = openPage("Panel=clientPanel&FullScreen=1");
        ClientPanel clients = Ui.all(page, ClientPanel.class).get(0);
        // Counted as soon as openPage returns, with no wait for a logon or a layout pass.
        assertEquals(4, Ui.all(clients, Button.class).size());
        assertEquals(4 * 4, Ui.all(clients, Label.class).size());
    }
}
