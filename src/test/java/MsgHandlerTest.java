/*
 * Feeds hand-built server messages straight to a MsgHandler of a monitor started without a server.
 * One test sends a deletion followed by an addition inside a single UPDATE_CLIENT message. The
 * other sends a STRING_RESPONSE whose value may not be a number. Each message is built with
 * MsgCreator and split by handle into its 4-byte header and the body after it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Server messages the stand-in can't send in one piece, built with MsgCreator and handled as the listener hands them on. */
public class MsgHandlerTest {

    private Monitor monitor;
    private MsgHandler handler;
    private MsgCreator msg = new MsgCreator();

    @Before
    public void open() {
        monitor = Ui.startApp();
        handler = new MsgHandler(monitor);
    }

    @After
    public void close() throws Exception {
        Ui.closeAll();
    }

    private void handle(byte[] message) {
        // The first 4 bytes are passed as the header and the rest as the body, the two parts
        // processMsg takes.
        handler.processMsg(Arrays.copyOf(message, 4), Arrays.copyOfRange(message, 4, message.length));
    }

    /**
     * Appends one ADDCLIENT record for a player: id and type, then address and file, each as a
     * length followed by its text and a zero short.
     */
    private void addPlayer(int id, String address, String file) {
        msg.addShort((short) Opcode.ADDCLIENT);
        msg.addInt(id);
        msg.addShort((short) Opcode.PLAYER);
        msg.addShort((short) address.length());
        msg.addString(address);
        msg.addShort((short) 0);
        msg.addShort((short) file.length());
        msg.addString(file);
        msg.addShort((short) 0);     // 26 bytes, padded to 28
    }

    @Test
    public void recordAfterADeletionInTheSameMessageIsRead() {
        msg.startMsg(Opcode.UPDATE_CLIENT);
        addPlayer(7, "10.0.0.7", "a.rm");
        handle(msg.finishMsg());

        msg.startMsg(Opcode.UPDATE_CLIENT);
        msg.addShort((short) Opcode.DELETECLIENT);
        msg.addInt(7);
        // A deletion record here is opcode, id and this short, and the addition for player 8
        // follows directly behind it.
        msg.addShort((short) 0);
        addPlayer(8, "10.0.0.8", "b.rm");
        handle(msg.finishMsg());

        ServerInfo info = monitor.getServerInfo();
        assertFalse(info.isKeyInClientList(7));
        assertEquals("b.rm", info.getFromClientList(8).getFilename());
        assertEquals(1, info.getFromFileList("b.rm").getValue());
        // Only b.rm still has a player, so fileCount is 1.
        assertEquals(1, info.getStat("fileCount"));
    }

    @Test
    public void stringResponseSetsTheNamedStatWhenItIsANumber() {
        // Sends 42 and then "x" for cpuUsage. The stat still reads 42 after "x", so a value that
        // is not a number leaves it alone, and the status still starts with 请登录.
        for (String value : new String[] { "42", "x" }) {
            msg.startMsg(Opcode.STRING_RESPONSE);
            msg.addInt(0);
            // 8 is the length of "cpuUsage"; the name and the value are each sent as an int length
            // followed by the text.
            msg.addInt(8);
            msg.addString("cpuUsage");
            msg.addInt(value.length());
            msg.addString(value);
            handle(msg.finishMsg());
            assertEquals(42, monitor.getServerInfo().getStat("cpuUsage"));
        }
        assertTrue(Ui.status(monitor).startsWith("请登录"));
    }
}
