/*
 * Stand-in for the corporate registration server (the setting register_url): it knows the
 * corporations and their passcodes (given when it is built) and reads the posted form. A form with
 * devid, name, corp and passcode, whose corp and passcode match, is recorded and answered 0; a
 * form missing one of them gets -2, an unknown corporation or a wrong passcode -3. Replies are
 * bare integers.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class RegistrationStandIn implements HttpHandler {
	private final Map<String, String> passcodes;
	private final List<Map<String, String>> registrations = new CopyOnWriteArrayList<>();

	public RegistrationStandIn(Map<String, String> passcodes) {
		this.passcodes = passcodes;
	}

	/** The accepted registrations: devid, name, group and corp of each. */
	public List<Map<String, String>> registrations() {
		return registrations;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		Map<String, String> form = StandInServer.fields(body);
		// an empty field counts as missing
		form.values().removeIf(String::isEmpty);
		int reply;
		if (!form.keySet().containsAll(List.of("devid", "name", "corp", "passcode")))
			reply = -2;
		else if (!form.get("passcode").equals(passcodes.get(form.get("corp"))))
			reply = -3;
		else {
			Map<String, String> registration = new HashMap<>();
			for (String field : new String[] {"devid", "name", "group", "corp"})
				registration.put(field, form.get(field));
			registrations.add(registration);
			reply = 0;
		}
		byte[] answer = String.valueOf(reply).getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, answer.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(answer);
		}
		exchange.close();
	}
}
