/*
 * Stand-in for the app store's details page: it knows the versions of some apps (package id ->
 * softwareVersion, given when it is built) and answers the details page of the id in the query,
 * with the version in the div that VersionCheckTask reads; an id it does not know gets 404.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public final class StoreStandIn implements HttpHandler {
	private final Map<String, String> versions;

	public StoreStandIn(Map<String, String> versions) {
		this.versions = versions;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String id = StandInServer.fields(exchange.getRequestURI().getRawQuery()).get("id");
		String version = id == null ? null : versions.get(id);
		if (version == null) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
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
