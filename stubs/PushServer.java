package stubs;

import com.app.quote.protocol.PacketHeader;
import com.app.quote.protocol.PushMessage;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the push server (peer of com.app.quote.PushClient, 127.0.0.1:18004 = strings
 * pushServiceIP/Port). Same framing as the quote server. A device registers with 603 {DeviceID,
 * UserID}; the server then pushes (600, PushMessage tags ID, Type, Title, Content, Time) every "P"
 * message of stubs/news.txt that this user has not acknowledged, and takes the app's 600
 * acknowledgements {InfoType, UserID, InfoID}.
 */
public final class PushServer implements Runnable {
	public static final int PORT = 18004;
	/** Acknowledged message ids per UserID (tests read it). */
	static final Map<String, List<String>> ACKS = new LinkedHashMap<String, List<String>>();

	private final ServerSocket server;

	PushServer(int port) throws IOException {
		server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
	}

	@Override
	public void run() {
		Stubs.serveEach(server, "stub-push-client", this::serve);
	}

	private void serve(Socket s) {
		try (Socket socket = s) {
			DataInputStream in = new DataInputStream(socket.getInputStream());
			OutputStream out = socket.getOutputStream();
			while (true) {
				PacketHeader h = new PacketHeader();
				h.read(in);
				byte[] body = new byte[Math.max(0, h.length - PacketHeader.SIZE)];
				in.readFully(body);
				PushMessage m = new PushMessage(1);
				m.parse(body);
				String user = m.get("UserID") == null ? "" : m.get("UserID");
				if (h.command.code == 600) {
					synchronized (ACKS) {
						InfoFeed.list(ACKS, user).add(m.get("InfoID"));
					}
				} else if (h.command.code == 603) {
					for (String[] f : InfoFeed.rows("P")) {
						synchronized (ACKS) {
							if (InfoFeed.list(ACKS, user).contains(f[0]))
								continue;
						}
						send(out, InfoFeed.pushMessage(f));
					}
				}
			}
		} catch (IOException e) {
			// the app closed the connection
		}
	}

	private static void send(OutputStream out, byte[] body) throws IOException {
		PacketHeader h = new PacketHeader();
		h.length = PacketHeader.SIZE + body.length;
		h.command.code = 600;
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(b);
		h.write(d);
		d.write(body);
		out.write(b.toByteArray());
		out.flush();
	}

	/** Acknowledged ids of all users (tests). */
	public static List<String> acks() {
		List<String> all = new ArrayList<String>();
		synchronized (ACKS) {
			for (List<String> l : ACKS.values())
				all.addAll(l);
		}
		return all;
	}
}
