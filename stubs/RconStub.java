// Stand-in for the game server's RCON port; the game server itself is not rebuilt. It speaks the packet
// format of RconProtocol (little-endian size, id, type, body, two zero bytes), answers a wrong password
// with id -1 and each command with a reply made from it, behind a § colour code, split over packets of
// at most 4096 characters.
// Start: java stubs/RconStub.java PORT PASSWORD (port 0 takes a free one); it prints the port it listens on.
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public class RconStub {
    public static void main(String[] args) throws IOException {
        ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getLoopbackAddress());
        System.out.println("RCON stand-in listening on port " + server.getLocalPort());
        while (true) {
            Socket client = server.accept();
            new Thread(() -> serve(client, args[1])).start();
        }
    }

    private static void serve(Socket client, String password) {
        boolean authenticated = false;
        try (client; DataInputStream in = new DataInputStream(client.getInputStream())) {
            OutputStream out = client.getOutputStream();
            while (true) {
                int size = Integer.reverseBytes(in.readInt());
                byte[] packet = new byte[size];
                in.readFully(packet);
                ByteBuffer buffer = ByteBuffer.wrap(packet).order(ByteOrder.LITTLE_ENDIAN);
                int id = buffer.getInt();
                int type = buffer.getInt();
                String body = new String(packet, 8, size - 10, StandardCharsets.UTF_8);
                if (type == 3) {
                    authenticated = body.equals(password);
                    out.write(packet(authenticated ? id : -1, 2, ""));
                } else {
                    // Like the game server, a long reply goes out in packets of at most 4096 characters.
                    String reply = "§eServer ran: §f" + body;
                    for (int i = 0; i < reply.length(); i += 4096) {
                        out.write(packet(authenticated ? id : -1, 0, reply.substring(i, Math.min(reply.length(), i + 4096))));
                    }
                }
                out.flush();
            }
        } catch (IOException e) {
            // The client closed the connection.
        }
    }

    private static byte[] packet(int id, int type, String body) {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        return ByteBuffer.allocate(bytes.length + 14).order(ByteOrder.LITTLE_ENDIAN)
            .putInt(bytes.length + 10).putInt(id).putInt(type).put(bytes).put((byte) 0).put((byte) 0).array();
    }
}
