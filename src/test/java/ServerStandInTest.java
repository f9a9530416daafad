/*
 * Runs the monitor against a local test server that takes typed commands such as add, update and
 * del. It checks logon, the refusal of a wrong password, counts and usage reaching the graph and
 * panels, the client and file tables following changes, and a stop and start that counts each
 * client once. listeners() counts the threads running MsgListener.run, so a test can tell when a
 * connection's reader has ended. The count taken before each test is the baseline, since threads
 * from earlier tests may still be alive.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The jobs that rest on the server, run against the stand-in in stubs/. */
public class ServerStandInTest {

    private Ui.Server server;
    private int listenersBefore;

    @Before
    public void startServer() throws Exception {
        server = new Ui.Server("pw");
        // Taken before this test logs on, so later counts are compared with what was already
        // running.
        listenersBefore = listeners();
    }

    @After
    public void close() throws Exception {
        Ui.closeAll();
        server.close();
    }

    private Monitor logOn() throws Exception {
        Monitor monitor = Ui.startApp("127.0.0.1", "" + server.port, "pw");
        Ui.waitFor("the first counts", () -> monitor.getServerInfo().getStat("monitorCount") == 1);
        return monitor;
    }

    /** Threads reading a server connection, in this test and before it. */
    private static int listeners() {
        // Adds one for each MsgListener.run frame on a thread's stack; a thread with no such frame
        // adds nothing.
        int n = 0;
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement e : stack) {
                if (e.getClassName().equals("MsgListener") && e.getMethodName().equals("run")) n++;
            }
        }
        return n;
    }

    private static int id(String answer) {
        // The server's reply ends with the new client's id after its last space; for example, a
        // reply ending in " 12" gives 12.
        return Integer.parseInt(answer.substring(answer.lastIndexOf(' ') + 1));
    }

    private static String shownValue(Monitor monitor, int graph) throws Exception {
        // valueString is private to BarGraph, so it is read by reflection, and setAccessible lifts
        // the access check.
        Field value = BarGraph.class.getDeclaredField("valueString");
        value.setAccessible(true);
        return (String) value.get(Ui.all(monitor, BarGraph.class).get(graph));
    }

    @Test
    public void rightPasswordLogsOn() throws Exception {
        Monitor monitor = logOn();
        assertEquals("监控主机 127.0.0.1 通过端口 " + server.port, Ui.status(monitor));
        assertTrue(Ui.all(monitor, GraphPanel.class).get(0).isShowing());
    }

    @Test
    public void wrongPasswordEndsThatConnectionThenTheRightOneLogsOn() throws Exception {
        Monitor monitor = Ui.startApp("127.0.0.1", "" + server.port, "wrong");
        Ui.waitFor("the refusal", () -> Ui.status(monitor).equals("出错: 密码无效."));
        // First the refused connection's reader must end. The sleep then gives any late message
        // time to change the status, which the next assert rules out.
        Ui.waitFor("the listener to end", () -> listeners() <= listenersBefore);
        Thread.sleep(300);
        assertEquals("出错: 密码无效.", Ui.status(monitor));
        assertTrue(Ui.all(monitor, LogonPanel.class).get(0).isVisible());

        Ui.fill(monitor, "127.0.0.1", "" + server.port, "pw");
        Ui.press(monitor, "登录");
        Ui.waitFor("the counts", () -> monitor.getServerInfo().getStat("monitorCount") == 1);
        // At most one reader beyond the baseline, so the refused connection left no thread behind.
        assertTrue(listeners() <= listenersBefore + 1);
    }

    @Test
    public void countsAndUsageReachTheGraphAndThePanels() throws Exception {
        // Three clients added before logon: two of type 9 on /a.rm and one of type 14. The asserts
        // below read these as two players and one splitter.
        server.type("add 9 10.0.0.1 /a.rm");
        server.type("add 9 10.0.0.2 /a.rm");
        server.type("add 14 10.0.0.3 /b.rm");
        Monitor monitor = logOn();
        ServerInfo info = monitor.getServerInfo();

        Ui.waitFor("two players on the graph", () -> monitor.getGraph().getDataSet("playerCount").getCurrent() == 2);
        assertEquals(1, info.getStat("splitterCount"));
        assertEquals(4, info.getStat("clientCount"));
        // Bar graphs 3 and 4 show players and files. The wait retries until both strings match,
        // and reflection errors are wrapped so they fail the test.
        Ui.waitFor("the resource panel", () -> {
            try {
                return shownValue(monitor, 3).equals("2 Players") && shownValue(monitor, 4).equals("2 Files");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        assertTrue(info.getStat("memUsage") > 0);
        assertTrue(info.getStat("bandwidthUsage") > 0);
        Ui.waitFor("the server's start time", () -> String.join(" ", Ui.texts(monitor)).contains("服务运行始于: "));

        Ui.click(Ui.all(monitor, TabButton.class).get(0));
        KeyPanel key = Ui.all(monitor, KeyPanel.class).get(0);
        // Key row 0 is playerCount, whose value column reads 2 once the counts arrive.
        Ui.waitFor("the key panel's values", () -> Ui.texts(key).get(1).equals("2"));
        assertTrue(Ui.texts(key).get(2).startsWith("2 出现在 "));
    }

    @Test
    public void clientAndFileTablesFollowAddUpdateAndDel() throws Exception {
        Monitor monitor = logOn();
        ServerInfo info = monitor.getServerInfo();
        // id takes each new client's id from the server's reply, so later update and del commands
        // can name it.
        int first = id(server.type("add 9 10.0.0.1 /a.rm"));
        int second = id(server.type("add 9 10.0.0.2 /a.rm"));
        server.type("add 3 10.0.0.3 /live");
        Ui.click(Ui.all(monitor, TabButton.class).get(2));
        ClientPanel clients = Ui.shown(monitor, ClientPanel.class);
        Ui.waitFor("three clients", () -> info.isKeyInClientList(second) && info.getStat("encoderCount") == 1);
        // /a.rm and /live give two files, because two players on one file count it once.
        assertEquals(2, info.getStat("fileCount"));
        Ui.waitFor("the client table", () -> Ui.texts(clients).contains("10.0.0.2"));

        server.type("update " + second + " 9 10.0.0.2 /c.rm");
        Ui.waitFor("the move", () -> info.isKeyInFileList("/c.rm"));
        // Moving the second player leaves one player each on /a.rm and /c.rm, making three files
        // with /live.
        assertEquals(1, info.getFromFileList("/a.rm").getValue());
        assertEquals(1, info.getFromFileList("/c.rm").getValue());
        assertEquals(3, info.getStat("fileCount"));

        server.type("del " + first);
        Ui.waitFor("the deletion", () -> !info.isKeyInClientList(first));
        // /a.rm stays in the file list with value 0 but no longer counts toward fileCount.
        assertEquals(0, info.getFromFileList("/a.rm").getValue());
        assertEquals(2, info.getStat("fileCount"));
        Ui.waitFor("the client table", () -> !Ui.texts(clients).contains("10.0.0.1"));
        List<String> rows = Ui.texts(clients);
        assertTrue(rows.contains("/c.rm"));
    }

    @Test
    public void loggingOnAgainCountsEachClientOnce() throws Exception {
        int player = id(server.type("add 9 10.0.0.1 /a.rm"));
        Monitor monitor = logOn();
        ServerInfo info = monitor.getServerInfo();
        Ui.waitFor("the player", () -> info.isKeyInClientList(player));

        Ui.onEdt(monitor::stop);
        // stop has already cleared the client list by the time it returns on the event thread.
        assertFalse(info.isKeyInClientList(player));
        Ui.waitFor("the listener to end", () -> listeners() <= listenersBefore);
        Ui.onEdt(monitor::start);
        Ui.waitFor("the player again", () -> info.isKeyInClientList(player));
        // After the second logon the player counts once in the file's current value, while the
        // file's total counts both logons, giving 2.
        assertEquals(1, info.getFromFileList("/a.rm").getValue());
        assertEquals(2, info.getFromFileList("/a.rm").getTotal());
        assertEquals(1, info.getStat("fileCount"));
    }
}
