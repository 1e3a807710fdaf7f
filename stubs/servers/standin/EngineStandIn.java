/*
 * Stand-in for the engine update server (the setting engine_url). A HEAD request gets the size of
 * the engine bytes it is given as Content-Length, any other request gets the bytes themselves.
 * Constructed with a status code instead, it answers every request with that status and no body,
 * as a failing server does.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;

public final class EngineStandIn implements HttpHandler {
	private final byte[] engine;
	private final int status;

	public EngineStandIn(byte[] engine) {
		this.engine = engine;
		this.status = 200;
	}

	public EngineStandIn(int status) {
		this.engine = null;
		this.status = status;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		if (engine == null) {
			exchange.sendResponseHeaders(status, -1);
		} else if ("HEAD".equals(exchange.getRequestMethod())) {
			// a HEAD reply carries no body, so its length is set as a header
			exchange.getResponseHeaders().set("Content-Length", String.valueOf(engine.length));
			exchange.sendResponseHeaders(200, -1);
		} else {
			exchange.sendResponseHeaders(200, engine.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(engine);
			}
		}
		exchange.close();
	}
}
