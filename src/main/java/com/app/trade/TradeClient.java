/*
 * Keeps one framed TCP connection to the trade server. connect opens the socket and starts a
 * daemon reader thread. readLoop parses each 15-byte header and its body and hands them to the
 * Listener, and send builds the same frame from a TradeMessage. reserve hands out 16-bit sub codes
 * that skip 0, so replies can be matched to requests. The socket, stream and closing flag are
 * shared with the reader, which only reports for the socket it captured.
 */
package com.app.trade;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Socket to the trade server. Framing as the quote side: a 15-byte big-endian header
 * {@code int length (header+body) | short command | short subCode | int clientId | byte flags |
 * byte version | byte reserved} followed by a UTF-8 TradeMessage body. Replies echo the request's
 * sub code (used as a sequence number). Server-initiated packets use sub code 0.
 */
public final class TradeClient {
	/**
	 * Counts int length (4) + two shorts (4) + int clientId (4) + three bytes (3) = 15; the length
	 * field includes it, so a packet with no body has length 15.
	 */
	public static final int HEADER_LENGTH = 15;

	/** Receives every packet read from the server, on the reader thread. */
	public interface Listener {
		void onPacket(int command, int subCode, TradeMessage body);

		/** The connection broke (not called after disconnect()). */
		void onConnectionLost(String reason);
	}

	private final Listener listener;
	/**
	 * The reader compares this field with the socket it captured; replacing or nulling it makes an
	 * old reader stop without reporting.
	 */
	private volatile Socket socket;
	private DataOutputStream out;
	private Thread reader;
	private volatile boolean closing;
	public volatile boolean connected;
	public int clientId;
	public String host = "";
	public int port;
	private int nextSub = 1;

	public TradeClient(Listener listener) {
		this.listener = listener;
	}

	/** Opens the socket and starts the reader; blocking, so call it off the UI thread. */
	public synchronized void connect(String host, int port, int timeoutMs) throws IOException {
		// Closes any previous socket first, so its reader sees socket != mine and exits without
		// calling onConnectionLost.
		disconnect();
		this.host = host;
		this.port = port;
		Socket s = new Socket();
		s.connect(new InetSocketAddress(host, port), timeoutMs);
		s.setTcpNoDelay(true);
		socket = s;
		out = new DataOutputStream(s.getOutputStream());
		// Reset only after the new socket is stored, because the disconnect above has just set it
		// to true.
		closing = false;
		connected = true;
		final DataInputStream in = new DataInputStream(s.getInputStream());
		final Socket mine = s;
		reader = new Thread(new Runnable() {
			public void run() {
				readLoop(in, mine);
			}
		}, "trade-reader");
		reader.setDaemon(true);
		reader.start();
	}

	private void readLoop(DataInputStream in, Socket mine) {
		try {
			while (!closing && socket == mine) {
				int length = in.readInt();
				int command = in.readUnsignedShort();
				int sub = in.readUnsignedShort();
				int id = in.readInt();
				in.readByte();
				in.readByte();
				in.readByte();
				// The range is checked only after the whole header has been read. 16 << 20 caps
				// the body size so a corrupt length cannot allocate a huge array; length 15 gives
				// an empty body.
				if (length < HEADER_LENGTH || length > (16 << 20))
					throw new IOException("bad packet length " + length);
				byte[] body = new byte[length - HEADER_LENGTH];
				in.readFully(body);
				// A non-zero id from the server becomes the clientId written into later request
				// headers.
				if (id != 0)
					clientId = id;
				// Runs on the reader thread, so a slow listener delays reading the next packet.
				listener.onPacket(command, sub, TradeMessage.parse(new String(body, StandardCharsets.UTF_8)));
			}
		} catch (IOException e) {
			// A socket replaced by a new connect() or closed by disconnect() ends quietly.
			if (!closing && socket == mine) {
				connected = false;
				listener.onConnectionLost(e.getMessage() == null ? "连接中断" : e.getMessage());
			}
		}
	}

	/** Sub code for the next request (1..65535), taken before sending so a fast reply finds it. */
	public synchronized int reserve() {
		// Masking wraps the counter to the unsigned short on the wire. When nextSub reaches 65536
		// the masked value is 0, which is kept for server pushes, so the following value 1 is
		// taken instead.
		int sub = nextSub++ & 0xFFFF;
		if (sub == 0)
			sub = nextSub++ & 0xFFFF;
		return sub;
	}

	/** Sends one request under a new sub code; returns the sub code, or -1 when the connection is down. */
	public int send(int command, TradeMessage body) {
		int sub = reserve();
		return send(command, sub, body) ? sub : -1;
	}

	/** Sends one request under the given sub code; false when the connection is down. */
	public synchronized boolean send(int command, int sub, TradeMessage body) {
		// out is null before the first connect and after disconnect; connected also turns false
		// after a failed read or write.
		if (out == null || !connected)
			return false;
		try {
			// The whole frame is built in memory and written in one call, so two synchronized
			// sends never interleave their bytes.
			byte[] b = body.encode().getBytes(StandardCharsets.UTF_8);
			ByteArrayOutputStream bos = new ByteArrayOutputStream(HEADER_LENGTH + b.length);
			DataOutputStream d = new DataOutputStream(bos);
			d.writeInt(HEADER_LENGTH + b.length);
			d.writeShort(command);
			d.writeShort(sub);
			// clientId stays 0 until the server has sent a non-zero id.
			d.writeInt(clientId);
			d.writeByte(0);
			d.writeByte(1);
			d.writeByte(0);
			d.write(b);
			out.write(bos.toByteArray());
			out.flush();
			return true;
		} catch (IOException e) {
			// A failed write only marks the connection down; the socket stays open until
			// disconnect is called.
			connected = false;
			return false;
		}
	}

	/** Closes the socket; the reader ends quietly. */
	public synchronized void disconnect() {
		closing = true;
		connected = false;
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
		// Nulling socket as well as setting closing makes the reader's loop condition false.
		socket = null;
		out = null;
		reader = null;
	}
}
