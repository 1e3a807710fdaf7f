/*
 * Stand-in for the corporate registration server (the setting register_url): records the posted
 * form's fields and answers with the reply code it is given, as a bare integer.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class RegistrationStandIn implements HttpHandler {
	private final int reply;
	private final Map<String, String> form = new ConcurrentHashMap<>();

	public RegistrationStandIn(int reply) {
		this.reply = reply;
	}

	/** The fields of the last posted form, by name. */
	public Map<String, String> form() {
		return form;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		form.clear();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		byte[] answer = String.valueOf(reply).getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, answer.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(answer);
		}
		exchange.close();
	}
}
