/*
 * STAND-IN, not the real server: a small stand-in for the streaming media server's monitor port,
 * so the monitor can be run and tested on a machine that has no such server. It speaks only what
 * the monitor sends and reads (see MsgCreator, MsgListener, MsgHandler and Opcode), listens on
 * 127.0.0.1 only, and answers from its own client table and connections.
 *
 *   java stubs/MediaServerStub.java PORT PASSWORD      (PORT 0 takes a free port)
 *
 * Lines typed on its standard input change its client table:
 *   add KIND ADDRESS [FILE]          prints the id it gave
 *   update ID KIND ADDRESS [FILE]
 *   del ID
 * KIND is one of Opcode's client kinds: 9 player, 3 encoder, 14 splitter, 15 browser, ...
 */
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class MediaServerStub {

    // opcodes, as in Opcode
    static final int HELLO = 2, SEND_PASSWORD = (8 << 10) | 10, REPLY_PASSWORD = (8 << 10) | 11,
            REQUEST_START_CURRENT_COUNT = (8 << 10) | 3, SEND_UPDATE_CLIENT_FLAG = (8 << 10) | 7,
            SEND_CURRENT_COUNT = (10 << 10) | 23, SEND_USAGE_STATS = (10 << 10) | 32,
            UPDATE_CLIENT = (10 << 10) | 18, UPDATE_CLIENT_DONE = (10 << 10) | 22;
    static final int ADDCLIENT = 73, DELETECLIENT = 83, UPDATECLIENT = 85;
    // client kinds
    static final int UNKNOWN = 0, SERVER = 1, MONITOR = 2, ENCODER = 3, PLAYER = 9, SPLITTER = 14, BROWSER = 15;
    static final String USAGE = "usage: add KIND ADDRESS [FILE] | update ID KIND ADDRESS [FILE] | del ID";

    static class Client {
        int id, kind;
        String address, file;
    }

    /** One monitor connection; its sends and the table are guarded by the stub's lock. */
    class Connection {
        Socket socket;
        OutputStream out;
        Client client;                      // set once the password matched
        boolean counting, updating;
        ByteArrayOutputStream changes = new ByteArrayOutputStream();

        void send(int opcode, byte[] body) {
            int length = (body.length + 3) / 4 * 4;
            byte[] msg = new byte[4 + length];
            msg[0] = (byte) (opcode >>> 8);
            msg[1] = (byte) opcode;
            msg[2] = (byte) (length >>> 10);
            msg[3] = (byte) (length >>> 2);
            System.arraycopy(body, 0, msg, 4, body.length);
            try {
                out.write(msg);
                out.flush();
                bytesWritten += msg.length;
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException e) {
            }
        }
    }

    final String password;
    final long startTime = System.currentTimeMillis();
    final Map<Integer, Client> clients = new TreeMap<>();
    final List<Connection> connections = new ArrayList<>();
    int nextId = 1;
    long bytesWritten;

    MediaServerStub(String password) {
        this.password = password;
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("usage: java stubs/MediaServerStub.java PORT PASSWORD");
            System.exit(2);
        }
        MediaServerStub stub = new MediaServerStub(args[1]);
        ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getByName("127.0.0.1"));
        System.out.println("listening on 127.0.0.1:" + server.getLocalPort());
        System.out.flush();

        Thread console = new Thread(() -> stub.readCommands(new BufferedReader(new InputStreamReader(System.in))));
        console.setDaemon(true);
        console.start();
        Thread ticker = new Thread(stub::tick);
        ticker.setDaemon(true);
        ticker.start();

        while (true) {
            Socket socket = server.accept();
            new Thread(() -> stub.serve(socket)).start();
        }
    }

    // ---------------------------------------------------------------- monitor connections

    void serve(Socket socket) {
        Connection c = new Connection();
        c.socket = socket;
        try {
            c.out = socket.getOutputStream();
            DataInputStream in = new DataInputStream(socket.getInputStream());
            synchronized (this) {
                connections.add(c);
            }
            while (true) {
                byte[] header = new byte[4];
                in.readFully(header);
                int opcode = ((header[0] & 0xFF) << 8) | (header[1] & 0xFF);
                byte[] body = new byte[((header[2] & 0xFF) << 10) | ((header[3] & 0xFF) << 2)];
                in.readFully(body);
                if (!handle(c, opcode, body)) break;
            }
        } catch (IOException e) {
            // the monitor went away
        } finally {
            synchronized (this) {
                connections.remove(c);
                if (c.client != null) remove(c.client.id);
            }
            c.close();
        }
    }

    /** Answers one message; false ends the connection. */
    synchronized boolean handle(Connection c, int opcode, byte[] body) {
        if (opcode == HELLO) {
            c.send(HELLO, new byte[] { SERVER, 0, 0, 0 });
        } else if (opcode == SEND_PASSWORD) {
            int length = ((body[0] & 0xFF) << 8) | (body[1] & 0xFF);
            boolean ok = password.equals(new String(body, 2, length, StandardCharsets.ISO_8859_1));
            c.send(REPLY_PASSWORD, new byte[] { 0, (byte) (ok ? 1 : 0) });
            if (!ok) return false;
            c.client = add(MONITOR, c.socket.getInetAddress().getHostAddress(), "");
        } else if (c.client == null) {
            // nothing else is answered before the password
        } else if (opcode == REQUEST_START_CURRENT_COUNT) {
            c.counting = true;
        } else if (opcode == SEND_UPDATE_CLIENT_FLAG) {
            ByteArrayOutputStream all = new ByteArrayOutputStream();
            for (Client client : clients.values()) all.writeBytes(record(ADDCLIENT, client));
            c.send(UPDATE_CLIENT, all.toByteArray());
            c.send(UPDATE_CLIENT_DONE, new byte[0]);
            c.changes.reset();
            c.updating = true;
        }
        return true;
    }

    /** Once a second: the changes of that second, then counts and usage. */
    void tick() {
        while (true) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                return;
            }
            synchronized (this) {
                long now = System.currentTimeMillis();
                int players = 0, monitors = 0, splitters = 0;
                for (Client client : clients.values()) {
                    if (client.kind == PLAYER) players++;
                    if (client.kind == MONITOR) monitors++;
                    if (client.kind == SPLITTER) splitters++;
                }
                double cpu = ((com.sun.management.OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean()).getProcessCpuLoad();
                int bandwidth = (int) (bytesWritten * 8);
                bytesWritten = 0;
                Runtime runtime = Runtime.getRuntime();
                int start = (int) (startTime / 1000);

                byte[] counts = ints(start, players, monitors, clients.size(), splitters);
                byte[] usage = ints(start, bandwidth, (int) Math.round(Math.max(0, cpu) * 100), (int) (runtime.totalMemory() - runtime.freeMemory()),
                        (int) ((now - startTime) / 1000), (int) (now / 1000));
                for (Connection c : new ArrayList<>(connections)) {
                    if (c.updating && c.changes.size() > 0) {
                        c.send(UPDATE_CLIENT, c.changes.toByteArray());
                        c.changes.reset();
                    }
                    if (c.counting) {
                        c.send(SEND_CURRENT_COUNT, counts);
                        c.send(SEND_USAGE_STATS, usage);
                    }
                }
            }
        }
    }

    // ---------------------------------------------------------------- client table

    Client add(int kind, String address, String file) {
        Client client = new Client();
        client.id = nextId++;
        client.kind = kind;
        client.address = address;
        client.file = file;
        clients.put(client.id, client);
        changed(record(ADDCLIENT, client));
        return client;
    }

    void remove(int id) {
        Client client = clients.remove(id);
        if (client != null) changed(record(DELETECLIENT, client));
    }

    void changed(byte[] record) {
        for (Connection c : connections) {
            if (c.updating) c.changes.writeBytes(record);
        }
    }

    void readCommands(BufferedReader in) {
        try {
            for (String line; (line = in.readLine()) != null; ) {
                String answer = command(line.trim().split("\\s+"));
                System.out.println(answer);
                System.out.flush();
            }
        } catch (IOException e) {
        }
    }

    synchronized String command(String[] words) {
        try {
            if (words[0].equals("add") && (words.length == 3 || words.length == 4)) {
                return "added " + add(kind(words[1]), words[2], words.length == 4 ? words[3] : "").id;
            }
            if (words[0].equals("update") && (words.length == 4 || words.length == 5)) {
                Client client = clients.get(Integer.parseInt(words[1]));
                if (client == null) return "no client " + words[1];
                client.kind = kind(words[2]);
                client.address = words[3];
                client.file = words.length == 5 ? words[4] : "";
                changed(record(UPDATECLIENT, client));
                return "updated " + client.id;
            }
            if (words[0].equals("del") && words.length == 2) {
                int id = Integer.parseInt(words[1]);
                if (!clients.containsKey(id)) return "no client " + words[1];
                remove(id);
                return "deleted " + id;
            }
        } catch (NumberFormatException e) {
        }
        return USAGE;
    }

    static int kind(String word) {
        int kind = Integer.parseInt(word);
        if (kind < 0 || kind > BROWSER) throw new NumberFormatException(word);
        return kind;
    }

    // ---------------------------------------------------------------- wire format

    /** One record of UPDATE_CLIENT, laid out as MsgHandler.handleUpdateClient reads it. */
    static byte[] record(int command, Client client) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeShort(out, command);
        writeInt(out, client.id);
        if (command != DELETECLIENT) {
            writeShort(out, client.kind);
            writeString(out, client.address);
            if (client.kind != UNKNOWN) writeShort(out, 0);      // platform
            if (client.kind == PLAYER || client.kind == SPLITTER || client.kind == ENCODER || client.kind == BROWSER) {
                writeString(out, client.file);
            }
        }
        while (out.size() % 4 != 0) out.write(0);
        return out.toByteArray();
    }

    static byte[] ints(int... values) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int v : values) writeInt(out, v);
        return out.toByteArray();
    }

    static void writeShort(ByteArrayOutputStream out, int v) {
        out.write(v >>> 8);
        out.write(v);
    }

    static void writeInt(ByteArrayOutputStream out, int v) {
        writeShort(out, v >>> 16);
        writeShort(out, v);
    }

    static void writeString(ByteArrayOutputStream out, String s) {
        byte[] bytes = s.getBytes(StandardCharsets.ISO_8859_1);
        writeShort(out, bytes.length);
        out.writeBytes(bytes);
    }
}
