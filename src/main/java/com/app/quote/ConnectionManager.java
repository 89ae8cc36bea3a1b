/*
 * Keeps one quote connection alive across failures. connect opens the socket on a daemon thread;
 * on success a Worker reads packets into the owner. Sends run on a single-thread executor in call
 * order, and sends made while connecting wait in queue behind the version query. A failed connect
 * or a lost socket waits RETRY_DELAY_MS, moves to the next line and connects again. Only before
 * the first initialized session does it give up, with event 81, once every line was tried. Each
 * attempt gets a new Channel, and callbacks from a stopped or replaced channel return early.
 */
package com.app.quote;

import android.util.Log;

import com.app.quote.protocol.PacketHeader;
import com.app.quote.protocol.ServerLine;
import com.app.quote.protocol.RequestPacket;
import com.lorsaren.ToastUtil;
import com.quarinex.settings.TradeConfig;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The quote-server connection of a TradeSession (its field {@code session}). One TCP socket to the
 * host and port chosen in TradeConfig (serverHost / serverPort, set from the login reply's quote
 * lines). Every packet is a 15-byte big-endian header (PacketHeader, length = whole packet) plus
 * a body. A reader thread hands each packet to TradeSession.handlePacket(body, header); writes go
 * through one writer thread, in order. After connecting it sends the version query (command 4,
 * TradeSession.requestTradeDate); the reply makes TradeSession send the login (command 2). A lost
 * connection is retried on the next line, again and again every few seconds, until closed.
 */
public class ConnectionManager {

	private static final String TAG = "ConnectionManager";
	/**
	 * The packet length includes the header, so a 15-byte packet has an empty body.
	 */
	private static final int HEADER_SIZE = 15;
	private static final int CONNECT_TIMEOUT_MS = 8000;
	/**
	 * Pause before each retry, after a failed connect as well as after a lost link.
	 */
	private static final int RETRY_DELAY_MS = 3000;
	/**
	 * Largest accepted body; a larger one ends the connection as if it were lost.
	 */
	private static final int MAX_PACKET = 16 * 1024 * 1024;

	/** Socket state: open or not, first init response handled, the address in use. */
	public static class Connection {
		public volatile boolean isOpen = false;
		/**
		 * Set once a packet has been handled while owner.parsed is true; it decides whether a
		 * failure counts as a first login or as a reconnect.
		 */
		public volatile boolean initialized = false;
		String host = "";
		String port = "";
		Socket socket;
		OutputStream out;

		public String getHost() {
			return host;
		}

		public String getPort() {
			return port;
		}
	}

	/** Reads packets until stopped or the socket ends. */
	public class Worker implements Runnable {
		private final Channel channel;
		private final InputStream in;
		/**
		 * stop sets this and interrupts the thread; a blocked read ends when the socket is closed,
		 * as Channel.stop and close do.
		 */
		private volatile boolean stopped = false;
		private Thread thread;

		Worker(Channel channel, InputStream in) {
			this.channel = channel;
			this.in = in;
		}

		void begin() {
			thread = new Thread(this, "quote-reader");
			thread.setDaemon(true);
			thread.start();
		}

		public void stop() {
			stopped = true;
			if (thread != null) {
				thread.interrupt();
			}
		}

		@Override
		public void run() {
			DataInputStream din = new DataInputStream(in);
			byte[] head = new byte[HEADER_SIZE];
			try {
				while (!stopped) {
					din.readFully(head);
					PacketHeader header = new PacketHeader();
					// The header is parsed from the 15 bytes already read, so a short stream fails
					// in readFully and not while parsing.
					header.read(new DataInputStream(new ByteArrayInputStream(head)));
					// Header length 40 means a 25-byte body; a length below 15 or a body above
					// MAX_PACKET is treated as a broken stream.
					int bodyLength = header.length - HEADER_SIZE;
					if (bodyLength < 0 || bodyLength > MAX_PACKET) {
						throw new IOException("bad packet length " + header.length);
					}
					byte[] body = new byte[bodyLength];
					din.readFully(body);
					synchronized (ConnectionManager.this) {
						// Under the manager's lock, since reset clears these counters under the
						// same lock.
						bytesReceived += HEADER_SIZE + bodyLength;
						packetsReceived++;
					}
					// A stop during the read drops this packet instead of handing it on.
					if (stopped) {
						break;
					}
					try {
						owner.handlePacket(body, header);
					} catch (RuntimeException e) {
						Log.e(TAG, "packet handling failed", e);
					}
					Connection c = connection;
					// The connection counts as initialized once the owner reports parsed after a
					// packet.
					if (c != null && owner.parsed) {
						c.initialized = true;
					}
				}
			} catch (IOException e) {
				if (!stopped) {
					Log.d(TAG, "connection lost: " + e);
				}
			}
			// Only an unexpected end leads to a retry; a stopped worker exits quietly.
			if (!stopped) {
				onLost(channel);
			}
		}
	}

	/** One connection attempt and its reader; stop() ends both and cancels retries. */
	public class Channel {
		/**
		 * stopped is set by stop, reconnect and close, and makes every later callback of this
		 * attempt return early.
		 */
		public volatile boolean connected = false;
		public volatile boolean retrying = false;
		public volatile boolean loggedOut = false;
		public Object listener = null;
		public Worker worker = null;
		volatile boolean stopped = false;

		public void stop() {
			stopped = true;
			retrying = false;
			connected = false;
			if (worker != null) {
				worker.stop();
			}
			closeSocket();
		}
	}

	/** Send state seen by the login screen. */
	public static class Client {
		/**
		 * busy while a connect runs; dirty and pending keep the last packet that could not be
		 * sent.
		 */
		public boolean busy = false;
		public boolean dirty = false;
		public byte[] pending = null;
	}

	public final TradeSession owner;
	public Connection connection = null;
	public Channel channel = null;
	public Client client = new Client();
	/**
	 * True when a connect follows a session that had been initialized, not the first login.
	 */
	public volatile boolean reconnecting = false;
	/** Connecting or connected (start()/connect() called and not closed). */
	public volatile boolean running = false;

	/**
	 * Traffic since the last TradeSession.handlePacket (handed to SessionState.traffic.update): bytes sent,
	 * bytes received, packets sent, packets received, sends dropped.
	 */
	public int bytesSent = 0;
	public int bytesReceived = 0;
	public int packetsSent = 0;
	public int packetsReceived = 0;
	public int sendsDropped = 0;

	/**
	 * The quote lines given to start; lineIndex is the one in use, and nextLine rotates through
	 * them.
	 */
	private ServerLine[] lines = null;
	private RequestPacket loginPacket = null;
	private int lineIndex = 0;
	/**
	 * Set while a connect thread runs; connect and reconnect do nothing meanwhile, and send queues
	 * instead of dropping.
	 */
	private volatile boolean connecting = false;
	/**
	 * Set by close; blocks reconnect, resume and pending retries until connect or start clears it.
	 */
	private volatile boolean closed = false;
	/**
	 * Packets sent while connecting, written after the version query once the socket opens.
	 */
	private final List<byte[]> queue = new ArrayList<byte[]>();
	private ExecutorService writer = null;

	public ConnectionManager(TradeSession owner) {
		this.owner = owner;
	}

	/**
	 * Starts the session on the given quote lines (tried in turn from the one in TradeConfig). The
	 * login itself goes out when the version reply arrives (TradeSession.handlePacket, command 4),
	 * built again there; the packet given here is only kept as the last one prepared.
	 */
	public synchronized void start(ServerLine[] lines, RequestPacket login) {
		this.lines = lines;
		this.loginPacket = login;
		this.lineIndex = findLine(TradeConfig.serverHost, TradeConfig.serverPort);
		this.closed = false;
		// The old worker's later onLost finds its channel replaced by connect below and does not
		// retry.
		if (connection != null && connection.isOpen) {
			closeSocket();
			connection.isOpen = false;
		}
		connect();
	}

	/** Opens the socket to TradeConfig.serverHost / serverPort in the background. */
	public synchronized void connect() {
		// One connect at a time; a call made while a thread is opening is ignored.
		if (connecting) {
			return;
		}
		closed = false;
		if (connection == null) {
			connection = new Connection();
		}
		// The address is taken from TradeConfig now; nextLine changes it before reconnects.
		connection.host = TradeConfig.serverHost;
		connection.port = TradeConfig.serverPort;
		// A new Channel per attempt; stale callbacks compare their channel with this field and
		// stop.
		final Channel ch = new Channel();
		channel = ch;
		connecting = true;
		running = true;
		// Stays busy until open succeeds or fails.
		client.busy = true;
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				open(ch);
			}
		}, "quote-connect");
		t.setDaemon(true);
		t.start();
	}

	/** Connects again, on the next quote line when there are several. */
	public synchronized void reconnect() {
		if (connecting || closed) {
			return;
		}
		// Records whether this follows a working session rather than a login attempt.
		reconnecting = connection != null && connection.initialized;
		if (channel != null) {
			// The old channel is stopped so its worker's end does not start a second retry.
			channel.stopped = true;
			if (channel.worker != null) {
				channel.worker.stop();
			}
		}
		closeSocket();
		if (connection != null) {
			connection.isOpen = false;
		}
		// Each reconnect moves to the next line, e.g. with 3 lines from index 2 to index 0.
		nextLine();
		connect();
	}

	/** Reopens a lost connection (screen on / app back in front). */
	public synchronized void resume() {
		// Acts only when a connection exists, is not open, no connect is running and close was not
		// called.
		if (connection != null && !connection.isOpen && !connecting && !closed) {
			reconnect();
		}
	}

	private void open(Channel ch) {
		String host;
		int port;
		// The address is read under the lock; the slow connect below runs without it.
		synchronized (this) {
			host = connection.host;
			port = parsePort(connection.port);
		}
		Socket socket = new Socket();
		try {
			// An empty host or an unparsable port fails like an unreachable server, so it follows
			// the retry path.
			if (host == null || host.length() == 0 || port <= 0) {
				throw new IOException("no quote server address");
			}
			// Blocks this thread for up to 8 s.
			socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT_MS);
			// No-delay sends small request packets at once; keep-alive lets the system notice dead
			// links.
			socket.setTcpNoDelay(true);
			socket.setKeepAlive(true);
			synchronized (this) {
				// If close or a newer attempt happened during the connect, this socket is
				// discarded.
				if (ch.stopped || closed) {
					socket.close();
					connecting = false;
					return;
				}
				connection.socket = socket;
				connection.out = socket.getOutputStream();
				connection.isOpen = true;
				ch.connected = true;
				ch.retrying = false;
				connecting = false;
				// A success resets the count that triedAll uses.
				attempts = 0;
				client.busy = false;
				if (writer == null) {
					writer = Executors.newSingleThreadExecutor();
				}
				// The reader starts under the lock, after the connection fields are set.
				ch.worker = new Worker(ch, socket.getInputStream());
				ch.worker.begin();
			}
			// The working address is written back, so a later start begins on this line.
			TradeConfig.serverHost = host;
			TradeConfig.serverPort = String.valueOf(port);
			// version query first; its reply (command 4) makes the session send the login
			owner.requestTradeDate();
			synchronized (this) {
				// requests made while connecting follow the version query
				if (connection != null && connection.isOpen) {
					for (byte[] data : queue) {
						write(data);
					}
				}
				// Cleared even if the socket closed meanwhile, in which case those requests are
				// dropped.
				queue.clear();
			}
		} catch (IOException e) {
			Log.d(TAG, "connect " + host + ":" + port + " failed: " + e);
			try {
				socket.close();
			} catch (IOException ignored) {
				// nothing to do
			}
			// Retries only if this attempt was not stopped and close was not called.
			boolean again;
			synchronized (this) {
				connecting = false;
				client.busy = false;
				again = !ch.stopped && !closed;
			}
			if (again) {
				onConnectFailed(ch);
			}
		}
	}

	private void onConnectFailed(Channel ch) {
		// Until a session has been initialized, a failure counts as a failed login.
		boolean firstTime = connection == null || !connection.initialized;
		int count = lines == null ? 0 : lines.length;
		// With 3 lines the first two failures retry (attempts becomes 1, then 2) and the third
		// gives up, since 2 + 1 >= 3: each line is tried once. A single line gives up at once.
		if (firstTime && (count <= 1 || triedAll())) {
			// no quote line could be reached at login
			attempts = 0;
			running = false;
			ToastUtil.send(81);
			return;
		}
		// After login, failures are retried without limit.
		attempts++;
		ch.retrying = true;
		retryLater(ch);
	}

	/**
	 * Failed attempts since the last success; reset on connect and by reset.
	 */
	private int attempts = 0;

	private boolean triedAll() {
		return attempts + 1 >= (lines == null ? 1 : lines.length);
	}

	private void onLost(Channel ch) {
		synchronized (this) {
			ch.connected = false;
			if (connection != null) {
				connection.isOpen = false;
			}
			closeSocket();
			// The end of a stopped, closed or replaced channel is not retried.
			if (ch.stopped || closed || ch != channel) {
				return;
			}
			reconnecting = connection != null && connection.initialized;
			ch.retrying = true;
		}
		// Marks the app as disconnected while the retry waits.
		TradeConfig.isConnected = false;
		retryLater(ch);
	}

	private void retryLater(final Channel ch) {
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Waits 3 s; an interrupt cancels this retry.
					Thread.sleep(RETRY_DELAY_MS);
				} catch (InterruptedException e) {
					return;
				}
				synchronized (ConnectionManager.this) {
					// Checked again after the pause: a close or newer attempt made in the meantime
					// cancels it.
					if (ch.stopped || closed || ch != channel) {
						return;
					}
					reconnecting = connection != null && connection.initialized;
					// Each retry moves to the next line.
					nextLine();
					connect();
				}
			}
		}, "quote-retry");
		t.setDaemon(true);
		t.start();
	}

	/** Sends one serialised packet; false when there is no connection to send on. */
	public synchronized boolean send(byte[] data) {
		if (data == null) {
			return false;
		}
		// Not open: queue while a connect runs, otherwise keep the packet as pending and count it
		// as dropped.
		if (connection == null || !connection.isOpen) {
			if (connecting) {
				queue.add(data);
				// Reports success although the packet goes out only once the socket opens.
				return true;
			}
			client.dirty = true;
			// Only the latest dropped packet is kept; earlier ones are overwritten.
			client.pending = data;
			sendsDropped++;
			return false;
		}
		write(data);
		return true;
	}

	/** Sends the login packet (or any other request packet). */
	public boolean send(RequestPacket packet) {
		if (packet == null) {
			return false;
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			// Serialised outside the lock; the byte-array send below takes it.
			packet.write(new DataOutputStream(bytes));
		} catch (IOException e) {
			return false;
		}
		return send(bytes.toByteArray());
	}

	/**
	 * Called with the lock held; counts the bytes when the write is queued, before they are
	 * written.
	 */
	private void write(final byte[] data) {
		if (writer == null) {
			writer = Executors.newSingleThreadExecutor();
		}
		bytesSent += data.length;
		packetsSent++;
		final Connection c = connection;
		// The stream is taken now, so the task writes to the connection that was current when it
		// was queued.
		final OutputStream out = c.out;
		writer.execute(new Runnable() {
			@Override
			public void run() {
				try {
					out.write(data);
					out.flush();
				} catch (IOException e) {
					Log.d(TAG, "write failed: " + e);
					// A failed write closes the socket, which ends the reader and leads to onLost
					// and a retry.
					try {
						if (c.socket != null) {
							c.socket.close();
						}
					} catch (IOException ignored) {
						// the reader sees the closed socket and reconnects
					}
				}
			}
		});
	}

	/** Closes the socket for good (no reconnect) until connect/start is called again. */
	public synchronized void close() {
		// closed stops reconnect, resume and pending retries until connect or start clears it.
		closed = true;
		running = false;
		reconnecting = false;
		if (channel != null) {
			channel.stopped = true;
			channel.connected = false;
			channel.retrying = false;
			if (channel.worker != null) {
				channel.worker.stop();
			}
		}
		closeSocket();
		if (connection != null) {
			connection.isOpen = false;
		}
		TradeConfig.isConnected = false;
	}

	/** Drops queued packets and the writer thread. */
	public synchronized void release() {
		// Queued packets and the pending one are lost; a new writer is made when next needed.
		queue.clear();
		client.pending = null;
		if (writer != null) {
			writer.shutdown();
			writer = null;
		}
	}

	/** Clears the send state and the traffic counters. */
	public synchronized void reset() {
		client.busy = false;
		client.dirty = false;
		client.pending = null;
		attempts = 0;
		bytesSent = 0;
		bytesReceived = 0;
		packetsSent = 0;
		packetsReceived = 0;
		sendsDropped = 0;
	}

	/** Closes everything; the next request connects anew. */
	public synchronized void disconnect() {
		// Unlike close, this also drops the connection object, so initialized is gone and a later
		// failure counts as a first login again.
		close();
		release();
		channel = null;
		connection = null;
		connecting = false;
	}

	/**
	 * Nulls socket and out; write reads out, so it is only called while isOpen holds.
	 */
	private synchronized void closeSocket() {
		if (connection != null && connection.socket != null) {
			try {
				connection.socket.close();
			} catch (IOException ignored) {
				// already closed
			}
			connection.socket = null;
			connection.out = null;
		}
	}

	private int findLine(String host, String port) {
		if (lines == null) {
			return 0;
		}
		for (int i = 0; i < lines.length; i++) {
			// A line matches on host and on either its port or its backupPort.
			if (lines[i] != null && host != null && host.equals(lines[i].host) && port != null
					&& (port.equals(lines[i].port) || port.equals(lines[i].backupPort))) {
				return i;
			}
		}
		return 0;
	}

	/** Moves TradeConfig.serverHost / serverPort to the next quote line. */
	private void nextLine() {
		if (lines == null || lines.length == 0) {
			return;
		}
		// Wraps around: with 2 lines, index 1 goes to 0.
		lineIndex = (lineIndex + 1) % lines.length;
		ServerLine line = lines[lineIndex];
		if (line == null) {
			return;
		}
		TradeConfig.serverHost = line.host;
		// useProxy selects port; otherwise backupPort is used.
		TradeConfig.serverPort = TradeConfig.useProxy ? line.port : line.backupPort;
	}

	private static int parsePort(String port) {
		try {
			// Null or non-numeric text gives -1, which open rejects.
			return port == null ? -1 : Integer.parseInt(port.trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}
}
