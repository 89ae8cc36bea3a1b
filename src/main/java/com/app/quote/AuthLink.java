/*
 * Runs one request/reply exchange with an auth server at a time. request frames the message, marks
 * the client busy and starts a daemon thread. exchange tries the configured servers in order,
 * writes the frame, then reads frames and passes each payload to the owner until running is
 * cleared or the socket fails. apply marks the request answered; complete ends the exchange and
 * closes the socket. A read failure while the request is still busy, or finding no reachable
 * server, posts event 64. The traffic counters add up across exchanges until reset.
 */
package com.app.quote;

import android.util.Log;

import com.app.quote.protocol.AuthMessage;
import com.app.quote.protocol.ResponseHeader;
import com.lorsaren.JMain;
import com.lorsaren.ToastUtil;
import com.quarinex.settings.TradeConfig;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * The auth-server link of a TradeSession (its field {@code authLink}). connect() tries the
 * auth servers chosen at login (TradeConfig.authHosts[i] host, TradeConfig.authPorts[i] port) in
 * turn, sends the login request and hands every reply to TradeSession.handlePacket(payload,
 * header); the login reply (type 1) carries the quote lines the quote session starts on.
 * <p>
 * Frame, both ways, big-endian: int length (payload bytes) | short type | byte flags (low nibble:
 * payload compressed) | int key (original length) | payload. The login request is type 1 with a
 * tagged AuthMessage(1) payload: User, Pwd, Ver, TT (terminal type), NetType; registration is a
 * type-7 frame (Phone, Company, Ver), the trade token a type-2 frame (User, Tk), a password change
 * a type-4 frame (User, Pwd, NewPwd). When no server
 * answers, event 64 is posted (JMain offers the last successful login).
 */
public class AuthLink {

	private static final String TAG = "AuthLink";
	/**
	 * Connect timeout per server, so n unreachable servers take up to about n × 8 s before event
	 * 64.
	 */
	private static final int CONNECT_TIMEOUT_MS = 8000;
	/**
	 * A pause of more than 20 s between reply bytes raises an IOException that ends the exchange.
	 */
	private static final int READ_TIMEOUT_MS = 20000;
	/**
	 * A header length outside 0..16 MiB ends the exchange instead of allocating the buffer.
	 */
	private static final int MAX_PAYLOAD = 16 * 1024 * 1024;

	/** Send state seen by the login screen. */
	public static class Client {
		/**
		 * busy: sent or being sent with no reply taken; dirty: the frame was written; pending: the
		 * framed request until a reply is taken or the exchange ends.
		 */
		public boolean busy = false;
		public boolean dirty = false;
		public byte[] pending = null;
	}

	public final TradeSession owner;
	public Client client = null;

	/**
	 * Traffic of the auth link since the last reply (handed to SessionState.traffic.update): bytes sent,
	 * bytes received, frames sent, frames received, failed connects.
	 */
	public int bytesSent = 0;
	public int bytesReceived = 0;
	public int framesSent = 0;
	public int framesReceived = 0;
	public int failedConnects = 0;

	private Socket socket = null;
	/**
	 * Volatile because the reader loop tests it without the lock while complete clears it from
	 * another thread.
	 */
	private volatile boolean running = false;

	public AuthLink(TradeSession owner) {
		this.owner = owner;
	}

	/** Connects to the first reachable auth server and sends the login; replies arrive on a background thread. */
	public synchronized void connect() {
		// Does nothing while another exchange runs, as request then returns false.
		request(1, buildLogin());
	}

	/**
	 * Sends one request frame of the given type to the first reachable auth server and hands the
	 * replies to the session until the exchange completes. False while another exchange runs.
	 */
	public synchronized boolean request(int type, AuthMessage message) {
		// One exchange at a time; the flag is cleared by complete, or when no server connects.
		if (running) {
			return false;
		}
		running = true;
		// A new Client for each request, so the state of an earlier exchange is dropped.
		client = new Client();
		client.busy = true;
		client.pending = frame(type, message.toBytes());
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				exchange();
			}
		}, "auth-link");
		// Daemon, so a hanging exchange does not keep the process alive.
		t.setDaemon(true);
		t.start();
		return true;
	}

	/** Phone registration (type 7 query; the reply's result text is shown, 1121 on success). */
	public boolean register(String phone, String company) {
		AuthMessage msg = new AuthMessage(7);
		msg.put("Phone", phone == null ? "" : phone);
		msg.put("Company", company == null ? "" : company);
		msg.put("Ver", JMain.appVersion == null ? "" : JMain.appVersion);
		return request(7, msg);
	}

	/** Stores the user's trade token on the auth server (type 2; reply "设置令牌成功！"). */
	public boolean setToken(String token) {
		AuthMessage msg = new AuthMessage(2);
		msg.put("User", owner.account == null ? "" : owner.account);
		msg.put("Tk", token == null ? "" : token);
		return request(2, msg);
	}

	/** Changes the login password (type 4; reply "密码修改成功！", event 4). */
	public boolean changePassword(String oldPassword, String newPassword) {
		AuthMessage msg = new AuthMessage(4);
		msg.put("User", owner.account == null ? "" : owner.account);
		msg.put("Pwd", oldPassword == null ? "" : oldPassword);
		msg.put("NewPwd", newPassword == null ? "" : newPassword);
		return request(4, msg);
	}

	private AuthMessage buildLogin() {
		AuthMessage msg = new AuthMessage(1);
		msg.put("User", owner.account == null ? "" : owner.account);
		msg.put("Pwd", owner.password == null ? "" : owner.password);
		msg.put("Ver", JMain.appVersion == null ? "" : JMain.appVersion);
		msg.put("TT", "android");
		// NetType is read from the current session state's login info each time a login is built.
		msg.put("NetType", String.valueOf(TradeConfig.getSessionState().loginInfo.netType));
		return msg;
	}

	private static byte[] frame(int type, byte[] payload) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		ResponseHeader header = new ResponseHeader();
		// The payload is never compressed here, so flags is 0 and key equals length: a 120-byte
		// payload gives length 120, key 120.
		header.length = payload.length;
		header.type = (short) type;
		header.flags = 0;
		header.key = payload.length;
		try {
			header.write(out);
			out.write(payload);
		} catch (IOException e) {
			// a byte array stream does not fail
		}
		return bytes.toByteArray();
	}

	private void exchange() {
		String[] hosts = TradeConfig.authHosts;
		String[] ports = TradeConfig.authPorts;
		// Only pairs present in both arrays are tried: 3 hosts and 2 ports try 2 servers.
		int count = hosts == null || ports == null ? 0 : Math.min(hosts.length, ports.length);
		Socket s = null;
		// Stops at the first server that connects; each failure adds one to failedConnects.
		for (int i = 0; i < count && s == null; i++) {
			s = open(hosts[i], ports[i]);
			if (s == null) {
				failedConnects++;
			}
		}
		if (s == null) {
			// Clears running under the lock so a new request can start, then reports that no
			// server answered.
			synchronized (this) {
				running = false;
				client = null;
			}
			ToastUtil.send(64);
			return;
		}
		synchronized (this) {
			// Stored under the lock so complete can close it from another thread, which also ends
			// a blocked read below.
			socket = s;
		}
		try {
			byte[] login = client.pending;
			s.getOutputStream().write(login);
			s.getOutputStream().flush();
			bytesSent += login.length;
			framesSent++;
			// Marks that the request went out.
			client.dirty = true;
			DataInputStream in = new DataInputStream(s.getInputStream());
			// Ends when complete clears running; a read blocked at that moment ends with the
			// IOException from the closed socket.
			while (running) {
				ResponseHeader header = new ResponseHeader();
				// After the header, the payload of length bytes is read in full, however the
				// stream splits it.
				header.read(in);
				int length = header.length;
				if (length < 0 || length > MAX_PAYLOAD) {
					throw new IOException("bad frame length " + length);
				}
				byte[] payload = new byte[length];
				in.readFully(payload);
				// Counts header plus payload: a 100-byte payload adds ResponseHeader.SIZE + 100.
				bytesReceived += ResponseHeader.SIZE + length;
				framesReceived++;
				// Handled on this thread, in arrival order.
				owner.handlePacket(payload, header);
			}
		} catch (IOException e) {
			boolean expected;
			synchronized (this) {
				// If running was already cleared, the exception came from complete closing the
				// socket and is not reported.
				expected = !running;
			}
			if (!expected) {
				Log.d(TAG, "auth link ended: " + e);
				// Still busy means apply was never called for a reply, so the failure is reported
				// like no server answering.
				if (client != null && client.busy) {
					// no login reply came back
					complete();
					ToastUtil.send(64);
					return;
				}
			}
		}
		// Normal end, or a failure after a reply was taken: closes the socket and clears the
		// client state.
		complete();
	}

	private static Socket open(String host, String port) {
		if (host == null || port == null) {
			return null;
		}
		Socket s = new Socket();
		try {
			// The port text is trimmed and parsed; a bad number lands in the catch just like an
			// unreachable host.
			s.connect(new InetSocketAddress(host.trim(), Integer.parseInt(port.trim())), CONNECT_TIMEOUT_MS);
			s.setSoTimeout(READ_TIMEOUT_MS);
			return s;
		} catch (Exception e) {
			Log.d(TAG, "auth server " + host + ":" + port + " unreachable: " + e);
			try {
				// Closes the unconnected socket so it is not left open.
				s.close();
			} catch (IOException ignored) {
				// nothing to do
			}
			return null;
		}
	}

	/** A reply was taken: the request is no longer pending. */
	public synchronized void apply() {
		// dirty stays set; complete clears it.
		if (client != null) {
			client.busy = false;
			client.pending = null;
		}
	}

	/** The exchange is over: closes the link. */
	public synchronized void complete() {
		// Clearing running first lets the reader treat the IOException that follows as expected.
		running = false;
		if (client != null) {
			client.busy = false;
			client.dirty = false;
			client.pending = null;
		}
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException ignored) {
				// already closed
			}
			// Nulled so a second complete leaves the socket alone.
			socket = null;
		}
	}

	/** Drops the link and clears the counters, ready for a new connect(). */
	public synchronized void reset() {
		// The counters are cleared only here, not by complete.
		complete();
		bytesSent = 0;
		bytesReceived = 0;
		framesSent = 0;
		framesReceived = 0;
		failedConnects = 0;
	}
}
