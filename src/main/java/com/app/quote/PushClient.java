/*
 * Keeps one daemon thread connected to the push server. Each session() registers the device, then
 * reads framed packets until the socket fails, and run() retries after RETRY_MS until release().
 * Incoming bodies are parsed, shown through the service and acknowledged on the same stream, and
 * writePacket() frames both kinds of outgoing packet. The user id is taken from the running
 * TradeSession each time it is needed, and is empty when none is logged in.
 */
package com.app.quote;

import android.util.Log;

import com.app.quote.protocol.PacketHeader;
import com.app.quote.protocol.PushMessage;
import com.lorsaren.Service.SuspendService;
import com.quarinex.settings.TradeConfig;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Push-server client of the background service (SuspendService). Connects to TradeConfig.pushHost
 * (host) : TradeConfig.pushPort (port), registers the device (command 603, tagged body DeviceID
 * = TradeConfig.deviceId, UserID) and turns every pushed message (command 600, PushMessage body) into
 * a notification, answering each with an acknowledgement (600: InfoType, UserID, InfoID). Packets
 * use the quote server's framing: 15-byte PacketHeader + body. A lost connection is retried every
 * 30 s until stopped.
 */
public class PushClient {

	private static final String TAG = "PushClient";
	private static final int HEADER_SIZE = 15;
	private static final int RETRY_MS = 30000;

	/** The socket and its reader thread. */
	public class Connection implements Runnable {
		/** Set when the service ends: no more retries. */
		public volatile boolean stopRequested = false;
		private Thread thread = null;
		private Socket socket = null;

		/** Starts connecting (and reconnecting) in the background; a running connection is kept. */
		public synchronized void start() {
			// A live thread is kept, so repeated start() calls never open a second connection.
			if (thread != null && thread.isAlive()) {
				return;
			}
			stopRequested = false;
			thread = new Thread(this, "push-client");
			thread.setDaemon(true);
			thread.start();
		}

		/** Closes the socket; the reader retries unless stopRequested. */
		public synchronized void close() {
			// Closing the socket from another thread makes a blocked read throw, which ends
			// session().
			if (socket != null) {
				try {
					socket.close();
				} catch (IOException ignored) {
					// already closed
				}
				socket = null;
			}
		}

		/** Stops for good. */
		public synchronized void release() {
			stopRequested = true;
			close();
			if (thread != null) {
				// The interrupt ends the retry sleep at once.
				thread.interrupt();
				thread = null;
			}
		}

		@Override
		public void run() {
			while (!stopRequested) {
				try {
					session();
				} catch (IOException e) {
					Log.d(TAG, "push connection: " + e);
				}
				// stopRequested is checked again so that a release() during a session skips the
				// wait.
				if (stopRequested) {
					break;
				}
				try {
					Thread.sleep(RETRY_MS);
				} catch (InterruptedException e) {
					break;
				}
			}
		}

		private void session() throws IOException {
			String host = TradeConfig.pushHost;
			int port = Integer.parseInt(TradeConfig.pushPort.trim());
			Socket s = new Socket();
			s.connect(new InetSocketAddress(host, port), 10000);
			// Stored under the lock so that close() and release() can reach the socket of the
			// current attempt.
			synchronized (this) {
				socket = s;
			}
			try {
				OutputStream out = s.getOutputStream();
				PushMessage register = new PushMessage(603);
				register.put("DeviceID", TradeConfig.deviceId);
				register.put("UserID", userId());
				writePacket(out, 603, register.toBytes());
				DataInputStream in = new DataInputStream(s.getInputStream());
				byte[] head = new byte[HEADER_SIZE];
				while (!stopRequested) {
					in.readFully(head);
					PacketHeader header = new PacketHeader();
					header.read(new DataInputStream(new ByteArrayInputStream(head)));
					// The header length counts the header itself: 115 gives a 100-byte body, and
					// any value of 15 or less gives an empty body.
					byte[] body = new byte[Math.max(0, header.length - HEADER_SIZE)];
					in.readFully(body);
					// While suspended, the body is still read so the stream stays on packet
					// boundaries, but nothing is shown or acknowledged.
					if (!suspended) {
						onPacket(out, body);
					}
				}
			} finally {
				// Every attempt ends with the socket closed, so the next one starts fresh.
				close();
			}
		}
	}

	public final SuspendService service;
	/** While set, pushed messages are read but not shown. */
	public boolean suspended = false;
	public Connection connection = new Connection();

	public PushClient(SuspendService service) {
		this.service = service;
	}

	private static String userId() {
		TradeSession session = TradeSession.instance;
		if (session != null && session.userInfo != null && session.userInfo.userId != 0) {
			return String.valueOf(session.userInfo.userId);
		}
		return "";
	}

	private void onPacket(OutputStream out, byte[] body) throws IOException {
		PushMessage message = new PushMessage(1);
		message.parse(body);
		// Messages with neither content nor title are neither shown nor acknowledged.
		if (message.content == null && message.title == null) {
			return;
		}
		service.showPushNotification(message.content, String.valueOf(message.id), message.type, message.time,
				message.title, false);
		PushMessage ack = new PushMessage(600);
		ack.put("InfoType", message.type == null ? "" : message.type);
		ack.put("UserID", userId());
		ack.put("InfoID", String.valueOf(message.id));
		writePacket(out, 600, ack.toBytes());
	}

	/** Writes header (length, command, sub code 0, client id 0, flags 1, version, reserved) and body. */
	private static void writePacket(OutputStream out, int command, byte[] body) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream dout = new DataOutputStream(bytes);
		// 4 + 2 + 2 + 4 + 1 + 1 + 1 bytes of header make HEADER_SIZE 15.
		dout.writeInt(body.length + HEADER_SIZE);
		dout.writeShort(command);
		dout.writeShort(0);
		dout.writeInt(0);
		dout.writeByte(1);
		dout.writeByte(0);
		dout.writeByte(0);
		dout.write(body);
		// The packet is built whole first and written under the stream's lock, so packets written
		// from different threads do not interleave.
		synchronized (out) {
			out.write(bytes.toByteArray());
			out.flush();
		}
	}
}
