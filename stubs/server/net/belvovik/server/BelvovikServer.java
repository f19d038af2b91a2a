package net.belvovik.server;

import app.control.messages.Bundle2;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import standin.Tls;

/**
 * Stand-in for the colocation cloud behind wss://&lt;appkey&gt;.belvovik.net:443/socket/&lt;appkey&gt; (the
 * BelvoVik SDK's server). A websocket server over TLS with its own certificate (belvovik.p12; the
 * tests trust standins-trust.p12), listening where the host name resolves (stubs/server/hosts). On
 * each connection it gives a device without an id a new one, sends the beacon scan settings it was
 * configured with, and decodes every binary message the SDK sends as a Bundle2.
 *
 * Run on its own: java net.belvovik.server.BelvovikServer &lt;appkey&gt; &lt;beacon uuid&gt;... (port 443).
 */
public class BelvovikServer {
    private static final String WS_GUID = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11";

    public final String appKey;
    public final List<String> beaconUuids;
    public final long scanMillis;
    public final long pauseMillis;

    /** Every query the SDK connected with (model, os, id ...), in order. */
    public final List<Map<String, String>> connections = new CopyOnWriteArrayList<>();
    /** Every message the SDK sent, decoded. */
    public final BlockingQueue<Bundle2> received = new LinkedBlockingQueue<>();

    private final List<Socket> open = new CopyOnWriteArrayList<>();
    private SSLServerSocket serverSocket;

    public BelvovikServer(String appKey, List<String> beaconUuids, long scanMillis, long pauseMillis) {
        this.appKey = appKey;
        this.beaconUuids = beaconUuids;
        this.scanMillis = scanMillis;
        this.pauseMillis = pauseMillis;
    }

    public BelvovikServer start() throws Exception {
        SSLContext ssl = Tls.context("stubs/server/belvovik.p12", "belvovik");
        serverSocket = (SSLServerSocket) ssl.getServerSocketFactory().createServerSocket();
        serverSocket.setReuseAddress(true);
        serverSocket.bind(new InetSocketAddress(InetAddress.getByName(appKey + ".belvovik.net"), 443));
        Thread acceptor = new Thread(this::acceptLoop, "belvovik-stand-in");
        acceptor.setDaemon(true);
        acceptor.start();
        return this;
    }

    public void stop() throws IOException {
        serverSocket.close();
        dropConnections();
    }

    /** Closes every open connection, as a server restart or a network loss would. */
    public void dropConnections() throws IOException {
        for (Socket socket : open) {
            socket.close();
        }
        open.clear();
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                Thread handler = new Thread(() -> serve(socket), "belvovik-connection");
                handler.setDaemon(true);
                handler.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            String requestLine = readLine(in);
            Map<String, String> headers = new HashMap<>();
            for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
                int colon = line.indexOf(':');
                headers.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
            }
            String target = requestLine.split(" ")[1];
            String path = target.contains("?") ? target.substring(0, target.indexOf('?')) : target;
            if (!path.equals("/socket/" + appKey) || !headers.containsKey("sec-websocket-key")) {
                out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                socket.close();
                return;
            }
            String accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
                    .digest((headers.get("sec-websocket-key") + WS_GUID).getBytes(StandardCharsets.US_ASCII)));
            out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                    + "Sec-WebSocket-Accept: " + accept + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            out.flush();
            open.add(socket);

            Map<String, String> query = parseQuery(target);
            connections.add(query);
            String deviceId = query.get("id");
            writeFrame(out, 0x2, serverMessage(deviceId == null ? UUID.randomUUID().toString() : null));

            while (true) {
                int head = in.readUnsignedByte();
                int opcode = head & 0x0F;
                int second = in.readUnsignedByte();
                long length = second & 0x7F;
                if (length == 126) length = in.readUnsignedShort();
                else if (length == 127) length = in.readLong();
                byte[] mask = new byte[4];
                if ((second & 0x80) != 0) in.readFully(mask);
                byte[] payload = new byte[(int) length];
                in.readFully(payload);
                for (int i = 0; i < payload.length; i++) payload[i] ^= mask[i % 4];
                if (opcode == 0x2) {
                    received.add(Bundle2.parseFrom(payload));
                } else if (opcode == 0x9) {
                    writeFrame(out, 0xA, payload);
                } else if (opcode == 0x8) {
                    writeFrame(out, 0x8, payload);
                    socket.close();
                    return;
                }
            }
        } catch (Exception e) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** The server's message (a Bundle2): a new device id if the device had none, and the scan settings. */
    public byte[] serverMessage(String newDeviceId) throws IOException {
        // DeviceSnapshot: 1 scan period, 2 pause between scans, 3 the beacon UUIDs to scan for
        ByteArrayOutputStream snapshot = new ByteArrayOutputStream();
        CodedOutputStream s = CodedOutputStream.newInstance(snapshot);
        s.writeUInt64(1, scanMillis);
        s.writeUInt64(2, pauseMillis);
        for (String uuid : beaconUuids) {
            ByteArrayOutputStream entry = new ByteArrayOutputStream();
            CodedOutputStream e = CodedOutputStream.newInstance(entry);
            e.writeString(1, uuid);
            e.flush();
            s.writeBytes(3, ByteString.copyFrom(entry.toByteArray()));
        }
        s.flush();
        // ItemList2: 3 the snapshot
        ByteArrayOutputStream settings = new ByteArrayOutputStream();
        CodedOutputStream l = CodedOutputStream.newInstance(settings);
        l.writeBytes(3, ByteString.copyFrom(snapshot.toByteArray()));
        l.flush();
        // Bundle2: 14 device id, 15 settings
        ByteArrayOutputStream message = new ByteArrayOutputStream();
        CodedOutputStream m = CodedOutputStream.newInstance(message);
        if (newDeviceId != null) {
            m.writeString(14, newDeviceId);
        }
        m.writeBytes(15, ByteString.copyFrom(settings.toByteArray()));
        m.flush();
        return message.toByteArray();
    }

    private static void writeFrame(OutputStream out, int opcode, byte[] payload) throws IOException {
        synchronized (out) {
            out.write(0x80 | opcode);
            if (payload.length < 126) {
                out.write(payload.length);
            } else {
                out.write(126);
                out.write(payload.length >> 8);
                out.write(payload.length & 0xFF);
            }
            out.write(payload);
            out.flush();
        }
    }

    private static String readLine(DataInputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int c = in.read(); c != '\n'; c = in.read()) {
            if (c == -1) throw new IOException("closed");
            if (c != '\r') line.append((char) c);
        }
        return line.toString();
    }

    private static Map<String, String> parseQuery(String target) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (target.contains("?")) {
            for (String pair : target.substring(target.indexOf('?') + 1).split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        return query;
    }

    public static void main(String[] args) throws Exception {
        List<String> uuids = new ArrayList<>();
        for (int i = 1; i < args.length; i++) uuids.add(args[i]);
        new BelvovikServer(args[0], uuids, 10000, 1000).start();
        Thread.currentThread().join();
    }
}
