package stubs;

/** Starts the stand-in servers of stubs/ on 127.0.0.1 (none yet); called by the start command's host. */
public final class Stubs {
	private Stubs() {
	}

	public static void startAll() {
	}
}
