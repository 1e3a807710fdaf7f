/*
 * Stand-in: a local HTTP server on 127.0.0.1 for the servers the app calls and that can't be had
 * here (engine update, store page, registration, IP lookup). Each of those is an HttpHandler in
 * this folder, mounted at the path the app requests. start() sets the setting mose.server, so
 * ViewHolder3.executeRequest sends every request of the app here.
 */
package standin;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class StandInServer {
	private final HttpServer server;

	private StandInServer(HttpServer server) {
		this.server = server;
	}

	/** Starts an empty server on a free port of 127.0.0.1 and points mose.server at it. */
	public static StandInServer start() throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.start();
		System.setProperty("mose.server", "http://127.0.0.1:" + server.getAddress().getPort());
		return new StandInServer(server);
	}

	/** Serves requests whose path starts with path through handler. */
	public StandInServer handle(String path, HttpHandler handler) {
		server.createContext(path, handler);
		return this;
	}

	/** The fields of a URL-encoded query or form ("a=1&b=2") by name; null gives none. */
	static Map<String, String> fields(String encoded) {
		Map<String, String> fields = new HashMap<>();
		if (encoded != null)
			for (String pair : encoded.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0)
					fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
							URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		return fields;
	}

	public void stop() {
		System.clearProperty("mose.server");
		server.stop(0);
	}
}
