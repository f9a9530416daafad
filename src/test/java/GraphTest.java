/*
 * Checks that the graph of a monitor logged on to a local test server keeps painting and sampling
 * in awkward cases. These are a drag released below the canvas, a time scale set smaller than its
 * intervals, and a watch removed and re-added while samples are taken. Before each test a server
 * with password pw is started, the app is started against its port, and the test waits until the
 * monitorCount stat reads 1, so the first counts are in before any check runs.
 */
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.TextField;
import java.awt.event.MouseEvent;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The live graph of a logged-on monitor: its axes, zoom and watched sets. */
public class GraphTest {

    private Ui.Server server;
    private Monitor monitor;
    private Graph graph;

    @Before
    public void logOn() throws Exception {
        server = new Ui.Server("pw");
        monitor = Ui.startApp("127.0.0.1", "" + server.port, "pw");
        graph = monitor.getGraph();
        Ui.waitFor("the first counts", () -> monitor.getServerInfo().getStat("monitorCount") == 1);
    }

    @After
    public void close() throws Exception {
        Ui.closeAll();
        server.close();
    }

    /** Paints the graph and its axes on AWT's thread; a paint that never ends fails here. */
    private void assertPaints() throws Exception {
        // The latch lets the test thread wait for a paint that runs on the event thread. await
        // returns false after 10 seconds, which fails the assert.
        CountDownLatch painted = new CountDownLatch(1);
        EventQueue.invokeLater(() -> {
            for (Component c : new Component[] { graph.getGraphCanvas(), graph.getXAxis(), graph.getYAxis() }) {
                c.paint(c.getGraphics());
            }
            painted.countDown();
        });
        assertTrue("the graph never finished painting", painted.await(10, TimeUnit.SECONDS));
    }

    private static void mouse(Component c, int id, int y) {
        // Builds a left-button mouse event at c's horizontal middle and height y, and dispatches
        // it straight to c rather than through the event queue.
        c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), MouseEvent.BUTTON1_DOWN_MASK,
                c.getWidth() / 2, y, 1, false, MouseEvent.BUTTON1));
    }

    @Test
    public void dragFlickedOffTheBottomStillPaints() throws Exception {
        GraphCanvas canvas = graph.getGraphCanvas();
        // Steps down from the bottom edge one pixel at a time until getYValue maps the position to
        // -1 or below, giving a y past the lowest value the canvas shows.
        int below = canvas.getHeight();
        while (canvas.getYValue(below) > -1) below++;
        // Copied into a local that never changes, because the lambda cannot capture below, which
        // the loop keeps changing.
        int y = below;
        Ui.onEdt(() -> {
            // The press lands 2 pixels inside the bottom edge, and the drag and release then land
            // outside the canvas.
            mouse(canvas, MouseEvent.MOUSE_PRESSED, canvas.getHeight() - 2);
            mouse(canvas, MouseEvent.MOUSE_DRAGGED, y);
            mouse(canvas, MouseEvent.MOUSE_RELEASED, y);
        });
        assertPaints();
    }

    @Test
    public void timeScaleShorterThanItsIntervalsStillPaints() throws Exception {
        Ui.choose(monitor, "- 配置");
        // Second text field of the first ConfigPanel, the minutes field; 0.0001 minutes is 6 ms.
        TextField minutes = Ui.all(Ui.all(monitor, ConfigPanel.class).get(0), TextField.class).get(1);
        Ui.onEdt(() -> minutes.setText("0.0001"));
        Ui.press(monitor, "确定");
        assertPaints();
    }

    @Test
    public void unwatchingWhileTheGraphSamplesKeepsItSampling() throws Exception {
        // A short interval, so several samples fall inside the 300 ms sleep below.
        graph.setUpdateInterval(0.1);
        long end = System.currentTimeMillis() + 3000;
        // For 3 seconds the event thread removes and re-adds playerCount in a tight loop, so any
        // sampling that runs meanwhile sees the watch list change under it.
        Ui.onEdt(() -> {
            while (System.currentTimeMillis() < end) {
                graph.removeDataSet("playerCount");
                graph.trackDataSet("playerCount", "# 播放器数目", Color.red);
            }
        });
        DataSet files = graph.getDataSet("fileCount");
        // fileCount is never removed, so its sample count growing after the loop shows the sampler
        // still runs.
        int samples = files.getSize();
        Thread.sleep(300);
        assertTrue(files.getSize() > samples);
    }
}
