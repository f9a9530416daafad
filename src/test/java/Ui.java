/*
 * Drives the AWT monitor from tests. It finds components by walking container trees by type. It
 * then dispatches synthetic events through EventQueue.invokeAndWait, so their listeners have run
 * by the time each helper returns. Work done on the monitor's other threads is awaited by polling
 * in waitFor. Server runs the stub as a child JVM, learns its port from its output, and relays
 * table commands.
 */
import static org.junit.Assert.fail;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Label;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

/**
 * Test helpers: start the monitor as main() does, find and press its parts as AWT delivers a
 * user's clicks, wait for what its threads do, and run the server stand-in from stubs/.
 */
class Ui {

    /** Runs Monitor.main and returns the monitor in the frame it opened. */
    static Monitor startApp(String... args) {
        // Frame.getFrames lists every frame the JVM has made, so this snapshot lets newFrame pick
        // out the one main opened.
        Set<Frame> before = new HashSet<>(Arrays.asList(Frame.getFrames()));
        Monitor.main(args);
        // The monitor must be the frame's first child, or the cast fails.
        return (Monitor) newFrame(before).getComponent(0);
    }

    static Frame newFrame(Set<Frame> before) {
        for (Frame frame : Frame.getFrames()) {
            // Disposed frames still appear in getFrames, and isDisplayable keeps them from
            // matching.
            if (frame.isDisplayable() && !before.contains(frame)) return frame;
        }
        throw new AssertionError("no new window");
    }

    /** Logs every open monitor off and closes its window. */
    static void closeAll() throws Exception {
        onEdt(() -> {
            for (Frame frame : Frame.getFrames()) {
                for (Monitor monitor : all(frame, Monitor.class)) monitor.stop();
                frame.dispose();
            }
        });
    }

    /**
     * Depth-first in component order, with a matching container placed before its children, so
     * index 0 is the first match in layout order. With no match the list is empty.
     */
    static <T> List<T> all(Container container, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component c : container.getComponents()) {
            if (type.isInstance(c)) found.add(type.cast(c));
            if (c instanceof Container) found.addAll(all((Container) c, type));
        }
        return found;
    }

    /**
     * Same-type components in hidden parts of the window are passed over.
     */
    static <T extends Component> T shown(Container container, Class<T> type) {
        for (T c : all(container, type)) {
            if (c.isShowing()) return c;
        }
        throw new AssertionError("no " + type.getName() + " showing");
    }

    /** The trimmed texts of the labels under a container, in layout order. */
    static List<String> texts(Container container) {
        List<String> texts = new ArrayList<>();
        for (Label label : all(container, Label.class)) texts.add(label.getText().trim());
        return texts;
    }

    static void onEdt(Runnable r) throws Exception {
        EventQueue.invokeAndWait(r);
    }

    static void click(Component c) throws Exception {
        onEdt(() -> {
            long now = System.currentTimeMillis();
            // Sends a button-1 press and release at (1,1) with one shared timestamp. No
            // MOUSE_CLICKED follows.
            c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, now, 0, 1, 1, 1, false, MouseEvent.BUTTON1));
            c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, now, 0, 1, 1, 1, false, MouseEvent.BUTTON1));
        });
    }

    static void press(Container container, String label) throws Exception {
        for (Button b : all(container, Button.class)) {
            if (b.getLabel().equals(label) && b.isShowing()) {
                onEdt(() -> b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, label)));
                return;
            }
        }
        fail("no button " + label);
    }

    /** Enter in a text field. */
    static void enter(TextField field) throws Exception {
        onEdt(() -> field.dispatchEvent(new ActionEvent(field, ActionEvent.ACTION_PERFORMED, field.getText())));
    }

    static void choose(Monitor monitor, String item) throws Exception {
        Choice menu = all(monitor, Choice.class).get(0);
        onEdt(() -> {
            // Choice.select fires no ItemEvent, so the event listeners expect is dispatched by
            // hand.
            menu.select(item);
            menu.dispatchEvent(new ItemEvent(menu, ItemEvent.ITEM_STATE_CHANGED, item, ItemEvent.SELECTED));
        });
    }

    static void fill(Monitor monitor, String host, String port, String password) throws Exception {
        // The first three text fields of the first logon panel, in tree order, are taken as host,
        // port and password.
        List<TextField> fields = all(all(monitor, LogonPanel.class).get(0), TextField.class);
        onEdt(() -> {
            fields.get(0).setText(host);
            fields.get(1).setText(port);
            fields.get(2).setText(password);
        });
    }

    static String status(Monitor monitor) {
        return monitor.getStatusBar().getText();
    }

    static void waitFor(String what, BooleanSupplier condition) throws Exception {
        // Polls every 50 ms for up to 10 seconds, then fails, naming what was awaited.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            Thread.sleep(50);
        }
        // An empty invokeAndWait returns only after every event queued before it has been handled.
        // This means UI updates posted before the condition held are done.
        EventQueue.invokeAndWait(() -> { });
    }

    /** The server stand-in, started as the README starts it, on a free port. */
    static class Server implements AutoCloseable {
        final Process process;
        final BufferedReader out;
        final PrintWriter in;
        final int port;

        Server(String password) throws IOException {
            // Runs the stub's source with the test JVM's own java, on a path relative to the
            // working directory. Port 0 binds a free port, and merged stderr brings startup errors
            // through out.
            process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                    "stubs/MediaServerStub.java", "0", password).redirectErrorStream(true).start();
            out = new BufferedReader(new InputStreamReader(process.getInputStream()));
            in = new PrintWriter(process.getOutputStream(), true);
            String line = out.readLine();
            while (line != null && !line.startsWith("listening on ")) line = out.readLine();
            // A null line means the process ended before it announced its port.
            if (line == null) throw new IOException("the stand-in did not start");
            port = Integer.parseInt(line.substring(line.lastIndexOf(':') + 1));
        }

        /** Types a line on the stand-in's input and returns its answer. */
        String type(String line) throws IOException {
            in.println(line);
            // Blocks until the stub prints its one-line answer. The writer flushes on println, so
            // the line has reached the stub by then.
            return out.readLine();
        }

        public void close() {
            process.destroy();
        }
    }
}
