// Stand-in for the licence server, which is not part of this project: it prints each request it
// gets and refuses every one. It never issues a key.
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import com.sun.net.httpserver.HttpServer;

public final class LicenseServerStandIn {
	private static final byte[] REFUSAL = "This licence server stand-in issues no license keys.".getBytes(StandardCharsets.UTF_8);

	private LicenseServerStandIn() {
	}

	/**
	 * Starts the stand-in on 127.0.0.1 and the given port, 0 for a free one; each request body is
	 * printed to out.
	 */
	public static HttpServer start(int port, PrintStream out) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			try (InputStream body = exchange.getRequestBody(); OutputStream answer = exchange.getResponseBody()) {
				out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + ": "
						+ new String(body.readAllBytes(), StandardCharsets.UTF_8));
				exchange.sendResponseHeaders(403, REFUSAL.length);
				answer.write(REFUSAL);
			}
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8093, System.out);
		System.out.println("Licence server stand-in refusing every request on http://127.0.0.1:"
				+ server.getAddress().getPort() + "/license");
	}
}
