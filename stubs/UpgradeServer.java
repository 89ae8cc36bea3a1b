package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stands in for the HTTP server of the app upgrade (the "upAd" address the auth server hands on,
 * http://127.0.0.1:18005/update.apk; JQuoteGoUp -> UpgradeDownloading downloads it). Serves one
 * package that it builds itself (a zip with a manifest-like entry and filler, about 96 KB, the
 * same bytes on every run) and honours "Range: bytes=a-[b]" with 206 and Content-Range, so a
 * broken download resumes. Any other path is 404 with a short text.
 */
public final class UpgradeServer implements Runnable {

	public static final int PORT = 18005;
	public static final String PATH = "/update.apk";

	private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");
	private static byte[] apk;

	private final HttpServer server;

	UpgradeServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 10);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				serve(ex);
			}
		});
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stub-upgrade-client");
			t.setDaemon(true);
			return t;
		}));
	}

	@Override
	public void run() {
		server.start();
	}

	/** The package the server hands out (same bytes on every call). */
	public static synchronized byte[] content() {
		if (apk == null) {
			try {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				ZipOutputStream zip = new ZipOutputStream(bytes);
				zip.setLevel(0);
				zip.putNextEntry(entry("AndroidManifest.txt"));
				zip.write("package=com.lorsaren.donghaiqihuo\nversionName=1.0.1\n".getBytes("UTF-8"));
				zip.closeEntry();
				zip.putNextEntry(entry("classes.bin"));
				byte[] filler = new byte[96 * 1024];
				long x = 12345;
				for (int i = 0; i < filler.length; i++) {
					x = x * 6364136223846793005L + 1442695040888963407L;
					filler[i] = (byte) (x >>> 56);
				}
				zip.write(filler);
				zip.closeEntry();
				zip.close();
				apk = bytes.toByteArray();
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		return apk;
	}

	/** An entry with a fixed time, so every run (and every JVM) builds the same bytes. */
	private static ZipEntry entry(String name) {
		ZipEntry e = new ZipEntry(name);
		e.setTime(1764547200000L);
		return e;
	}

	private static void serve(HttpExchange ex) throws IOException {
		try {
			String range = ex.getRequestHeaders().getFirst("Range");
			if (!ex.getRequestURI().getPath().equals(PATH)) {
				byte[] text = "404 Not Found".getBytes("UTF-8");
				ex.sendResponseHeaders(404, text.length);
				ex.getResponseBody().write(text);
				return;
			}
			byte[] body = content();
			int from = 0;
			int to = body.length - 1;
			int status = 200;
			Matcher m = range == null ? null : RANGE.matcher(range.trim());
			if (m != null && m.matches()) {
				from = Integer.parseInt(m.group(1));
				if (m.group(2).length() > 0) {
					to = Math.min(to, Integer.parseInt(m.group(2)));
				}
				if (from > to) {
					ex.getResponseHeaders().set("Content-Range", "bytes */" + body.length);
					ex.sendResponseHeaders(416, -1);
					return;
				}
				status = 206;
				ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
			}
			ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
			ex.getResponseHeaders().set("Accept-Ranges", "bytes");
			boolean head = ex.getRequestMethod().equalsIgnoreCase("HEAD");
			ex.sendResponseHeaders(status, head ? -1 : to - from + 1);
			if (!head) {
				OutputStream out = ex.getResponseBody();
				out.write(body, from, to - from + 1);
				out.close();
			}
		} finally {
			ex.close();
		}
	}
}
