/*
 * Does a browser's part for the Monitor applet and no more: the name=value pairs given on the
 * command line are the page's applet parameters, a frame holds the Monitor, init() and start() run
 * as a page loads, and stop() and destroy() when the frame closes.
 *
 *   java -cp target/classes examples/BrowserPage.java host=127.0.0.1 port=PORT password=PW "Config=..."
 */
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Event;
import java.awt.Frame;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class BrowserPage implements AppletStub {

    /**
     * Filled from the command line before the Monitor is created, so every parameter is in place
     * before init() runs.
     */
    private final Map<String, String> parameters = new HashMap<>();
    private boolean active = false;

    public static void main(String[] args) {
        BrowserPage page = new BrowserPage();
        for (String arg : args) {
            // Only the first '=' splits, so a value may hold more of them: "Config=a=b" gives
            // Config the value "a=b".
            int equals = arg.indexOf('=');
            // An argument with no '=', or one that starts with it, is skipped. A repeated name
            // keeps its last value.
            if (equals > 0) page.parameters.put(arg.substring(0, equals), arg.substring(equals + 1));
        }

        Monitor monitor = new Monitor();
        monitor.setStub(page);
        Frame frame = new Frame("监控页面") {
            public boolean handleEvent(Event event) {
                if (event.id == Event.WINDOW_DESTROY) {
                    // Cleared before stop() and destroy(), so isActive() already reports false
                    // while they run.
                    page.active = false;
                    monitor.stop();
                    monitor.destroy();
                    dispose();
                    System.exit(0);
                }
                return super.handleEvent(event);
            }
        };
        frame.add("Center", monitor);
        frame.setSize(600, 400);
        // Same order as a loading page: init() before the frame is shown, and start() only once
        // isActive() is true.
        monitor.init();
        frame.setVisible(true);
        page.active = true;
        monitor.start();
    }

    public boolean isActive() { return active; }
    public URL getDocumentBase() { return null; }
    public URL getCodeBase() { return null; }
    public String getParameter(String name) { return parameters.get(name); }
    public AppletContext getAppletContext() { return null; }
    public void appletResize(int width, int height) { }
}
