/*
 * Stand-in for the app store's details page: answers with a page that holds the softwareVersion
 * it is given, in the div that VersionCheckTask reads.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public final class StoreStandIn implements HttpHandler {
	private final String version;

	public StoreStandIn(String version) {
		this.version = version;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		byte[] page = ("<html><body><div class=\"content\" itemprop=\"softwareVersion\"> " + version
				+ " </div></body></html>").getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
		exchange.sendResponseHeaders(200, page.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(page);
		}
		exchange.close();
	}
}
