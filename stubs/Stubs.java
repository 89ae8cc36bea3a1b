package stubs;

import java.io.File;
import java.io.IOException;
import java.net.BindException;

/**
 * Starts the stand-in servers of stubs/ on 127.0.0.1 (called by the start command's host and by the
 * tests): AuthServer on 18001 (res/raw/ipport), QuoteServer on 18002 (the quote line the auth reply
 * hands on). Data: stubs/accounts.txt and stubs/contracts.txt under the project root (system
 * property basedir, else the working directory). Starting again is a no-op; a port already bound
 * (stand-ins of an earlier test class still running) is left to that server.
 */
public final class Stubs {
	public static final int AUTH_PORT = 18001;
	public static final int QUOTE_PORT = 18002;

	private static boolean started = false;
	private static Accounts accounts;

	private Stubs() {
	}

	public static synchronized void startAll() {
		if (started) {
			return;
		}
		try {
			File dir = new File(System.getProperty("basedir", "."), "stubs");
			accounts = Accounts.load(new File(dir, "accounts.txt"));
			Contracts contracts = Contracts.load(new File(dir, "contracts.txt"));
			start(new AuthServer(AUTH_PORT, accounts, contracts), "stub-auth");
			start(new QuoteServer(QUOTE_PORT, accounts, contracts), "stub-quote");
			start(new TradeServer(TradeServer.PORT, new File(dir, "trade-accounts.txt"), contracts), "stub-trade");
			start(new UpgradeServer(UpgradeServer.PORT), "stub-upgrade");
			start(new PushServer(PushServer.PORT), "stub-push");
			started = true;
		} catch (BindException e) {
			System.out.println("stand-ins: port in use, assuming they run already: " + e.getMessage());
			started = true;
		} catch (IOException e) {
			throw new IllegalStateException("stand-in servers could not start", e);
		}
	}

	/** Takes the connections of a stand-in's socket, each served on a thread of its own, until the socket closes. */
	static void serveEach(java.net.ServerSocket server, String name, java.util.function.Consumer<java.net.Socket> serve) {
		while (!server.isClosed()) {
			try {
				final java.net.Socket s = server.accept();
				Thread t = new Thread(() -> serve.accept(s), name);
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	private static void start(Runnable server, String name) {
		Thread t = new Thread(server, name);
		t.setDaemon(true);
		t.start();
	}

	/** The account's watch list as the stand-ins hold it ("market:code" entries; tests read it). */
	public static synchronized java.util.List<String> watchList(String user) {
		return accounts == null ? new java.util.ArrayList<String>() : accounts.watchList(user);
	}

	/** Holds the stand-ins' prices where they are now, so that an order at the app's last quote meets them. */
	public static void holdPrices() {
		Contracts.heldAt = System.currentTimeMillis();
	}

	/** Points the auth reply's quote line at port (QUOTE_PORT: the quote stand-in again). */
	public static void quoteLine(int port) {
		AuthServer.quotePort = port;
	}

	/** Users logged in on the quote stand-in (the load of its quote line). */
	static int quoteUsers() {
		return QuoteServer.USERS.get();
	}
}
