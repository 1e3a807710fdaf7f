/*
 * Stand-in for the IP lookup service (xml.utrace.de) that IpLookupTask queries with
 * "/?query=<address>". It answers in the service's XML form, one element per line, from the
 * records it is given (address -> element name -> value). After dailyLimit queries it answers
 * with the service's quota notice instead.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public final class IpLookupStandIn implements HttpHandler {
	static final String QUOTA_NOTICE = "You've reached the maximum amount of free requests per day and user.";

	private static final String[] ELEMENTS = { "isp", "org", "region", "countrycode", "latitude", "longitude" };

	private final Map<String, Map<String, String>> records;
	private final int dailyLimit;
	private int queries;

	public IpLookupStandIn(Map<String, Map<String, String>> records, int dailyLimit) {
		this.records = records;
		this.dailyLimit = dailyLimit;
	}

	@Override
	public synchronized void handle(HttpExchange exchange) throws IOException {
		String address = StandInServer.fields(exchange.getRequestURI().getRawQuery()).getOrDefault("query", "");
		StringBuilder reply = new StringBuilder();
		if (queries >= dailyLimit) {
			reply.append(QUOTA_NOTICE);
		} else {
			queries++;
			reply.append("<?xml version=\"1.0\" encoding=\"iso-8859-1\"?>\n<results>\n");
			Map<String, String> record = records.get(address);
			// an unknown address gives no result
			if (record != null) {
				reply.append("<result>\n<ip>").append(address).append("</ip>\n");
				for (String element : ELEMENTS) {
					String value = record.get(element);
					reply.append('<').append(element).append('>').append(value == null ? "" : value)
							.append("</").append(element).append(">\n");
				}
				reply.append("<queries>").append(queries).append("</queries>\n</result>\n");
			}
			reply.append("</results>\n");
		}
		byte[] body = reply.toString().getBytes(StandardCharsets.ISO_8859_1);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=iso-8859-1");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
