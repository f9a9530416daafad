/*
 * Checks the logon form against bare sockets. 登录 should open a connection to the given host and
 * port and send a hello. A port that is not a number, or a port with nothing listening, should
 * leave the form up with a status message. Stopping the monitor before any answer should close the
 * connection. Nothing replies on these sockets, so each test looks only at what the monitor sends
 * or shows.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.TextField;
import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.After;
import org.junit.Test;

public class LogonPanelTest {

    @After
    public void close() throws Exception {
        Ui.closeAll();
    }

    @Test
    public void logonButtonConnectsToTheHostAndPortGiven() throws Exception {
        // Port 0 lets the system pick a free port on the loopback address, and the 10 s timeout
        // makes accept fail rather than hang if no connection comes.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            server.setSoTimeout(10000);
            Monitor monitor = Ui.startApp();
            LogonPanel logon = Ui.all(monitor, LogonPanel.class).get(0);
            assertTrue(logon.isVisible());
            assertEquals("请登录到服务器.", Ui.status(monitor));

            Ui.fill(monitor, "127.0.0.1", "" + server.getLocalPort(), "secret");
            Ui.press(monitor, "登录");

            try (Socket socket = server.accept()) {
                byte[] header = new byte[4];
                new DataInputStream(socket.getInputStream()).readFully(header);
                // The first two header bytes form the opcode, high byte first; for example, bytes
                // 0 and 5 give 5.
                assertEquals(Opcode.SEND_HELLO, (header[0] << 8) | header[1]);
            }
            assertEquals("secret", monitor.getServerInfo().getPassword());
        }
    }

    @Test
    public void missingPortOrNoServerKeepsTheLogonScreen() throws Exception {
        int port;
        // Binding and then closing a socket yields a port with nothing listening, used for the
        // cannot-connect case.
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        Monitor monitor = Ui.startApp();
        LogonPanel logon = Ui.all(monitor, LogonPanel.class).get(0);
        TextField password = Ui.all(logon, TextField.class).get(2);

        Ui.fill(monitor, "127.0.0.1", "abc", "secret");
        Ui.enter(password);
        // "abc" does not parse, so port 0 is stored, the status stays at its prompt and the port
        // field ends empty.
        assertEquals(0, monitor.getServerInfo().getPort());
        assertEquals("请登录到服务器.", Ui.status(monitor));
        assertEquals("", Ui.all(logon, TextField.class).get(1).getText());

        Ui.fill(monitor, "127.0.0.1", "" + port, "secret");
        Ui.enter(password);
        // Now the port parses but the connection is refused, so the error names host and port, and
        // the typed port stays in its field.
        assertEquals("出错: 无法连接到服务器 127.0.0.1:" + port, Ui.status(monitor));
        assertTrue(logon.isVisible());
        assertEquals("" + port, Ui.all(logon, TextField.class).get(1).getText());
    }

    @Test
    public void stopBeforeTheServerAnswersClosesTheConnection() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            server.setSoTimeout(10000);
            Monitor monitor = Ui.startApp("127.0.0.1", "" + server.getLocalPort(), "secret");
            try (Socket socket = server.accept()) {
                socket.setSoTimeout(10000);
                DataInputStream in = new DataInputStream(socket.getInputStream());
                // The monitor has sent its hello and gets no reply, so its logon is still waiting
                // when stop runs.
                in.readFully(new byte[8]);      // the hello, never answered

                Ui.onEdt(monitor::stop);
                // read returns -1 only at end of stream, which shows stop closed the socket; the
                // 10 s timeout bounds the wait.
                assertEquals(-1, in.read());
            }
        }
    }
}
