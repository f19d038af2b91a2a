package standin.showclix;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import standin.Tls;


/**
 * Stands in for the Showclix API the app calls under https://api.eventapp.example/showclix/sample-event/
 * (goframework/showclix/api/endpoint; preprod-api.eventapp.example too): login (GET, Basic e-mail:password) answers
 * the member with a new validation token; tickets (GET, Basic member id:token) the member's tickets, 401 for a
 * token it did not give; members (POST) creates a member; members/status (GET ?email=) 404 for an unknown e-mail;
 * magic-link (POST) records a log-in link token for the e-mail (sentLinks()); magic-link/verify (POST) answers the
 * member of a recorded link token and gives a validation token.
 * Input: JSON {"members": [{"id", "email", "password", "tickets": [{"event_name", "qr_code", "void"}]}]}.
 * HTTPS with its own certificate (stubs/server/showclix.p12, password showclix; its certificate is in
 * stubs/server/standins-trust.p12), on port 443 of the address stubs/server/hosts gives the host.
 * Run on its own: java -Djdk.net.hosts.file=stubs/server/hosts -cp &lt;test classpath&gt;
 * standin.showclix.ShowclixServer members.json [port]
 */
public final class ShowclixServer implements AutoCloseable {

	private static final String BASE = "/showclix/sample-event/";

	private final Map<String, JsonObject> members = new LinkedHashMap<>();
	/** validation token -> member id */
	private final Map<String, String> tokens = new LinkedHashMap<>();
	/** log-in link token -> e-mail */
	private final Map<String, String> links = new LinkedHashMap<>();
	private HttpsServer server;

	public ShowclixServer(String json) {
		for (JsonElement member : JsonParser.parseString(json).getAsJsonObject().getAsJsonArray("members")) {
			members.put(member.getAsJsonObject().get("id").getAsString(), member.getAsJsonObject());
		}
	}

	public ShowclixServer start(int port) throws Exception {
		server = Tls.server("api.eventapp.example", port, "stubs/server/showclix.p12", "showclix");
		server.createContext("/", exchange -> {
			try {
				handle(exchange);
			} catch (Exception e) {
				send(exchange, 500, String.valueOf(e));
			} finally {
				exchange.close();
			}
		});
		server.start();
		return this;
	}

	/** The e-mails and link tokens of the log-in links asked for, in order. */
	public synchronized List<String[]> sentLinks() {
		List<String[]> sent = new ArrayList<>();
		links.forEach((token, email) -> sent.add(new String[] {email, token}));
		return sent;
	}

	@Override
	public void close() {
		if (server != null) {
			server.stop(0);
		}
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String[] basic = basic(exchange);
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		if (path.equals(BASE + "login")) {
			JsonObject member = basic == null ? null : byEmail(basic[0]);
			if (member != null && member.get("password").getAsString().equals(basic[1])) {
				sendJson(exchange, account(member));
			} else {
				send(exchange, 401, "{\"data\":null}");
			}
		} else if (path.equals(BASE + "tickets")) {
			if (basic == null || !basic[0].equals(tokens.get(basic[1]))) {
				send(exchange, 401, "{\"data\":null}");
				return;
			}
			JsonArray data = new JsonArray();
			JsonArray tickets = members.get(basic[0]).getAsJsonArray("tickets");
			for (int i = 0; tickets != null && i < tickets.size(); i++) {
				JsonObject ticket = new JsonObject();
				ticket.addProperty("id", basic[0] + "-" + (i + 1));
				ticket.addProperty("type", "ticket");
				ticket.add("attributes", tickets.get(i));
				data.add(ticket);
			}
			JsonObject answer = new JsonObject();
			answer.add("data", data);
			sendJson(exchange, answer);
		} else if (path.equals(BASE + "members")) {
			JsonObject customer = JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("customer");
			JsonObject member = byEmail(customer.get("user_email").getAsString());
			if (member == null) {
				member = new JsonObject();
				member.addProperty("id", "member-" + (members.size() + 1));
				member.add("email", customer.get("user_email"));
				member.add("password", customer.get("password"));
				members.put(member.get("id").getAsString(), member);
			}
			sendJson(exchange, account(member));
		} else if (path.equals(BASE + "members/status")) {
			JsonObject member = byEmail(query(exchange, "email"));
			if (member == null) {
				send(exchange, 404, "{\"data\":null}");
				return;
			}
			JsonObject data = new JsonObject();
			data.add("id", member.get("id"));
			data.addProperty("type", "member-status");
			JsonObject answer = new JsonObject();
			answer.add("data", data);
			sendJson(exchange, answer);
		} else if (path.equals(BASE + "magic-link")) {
			String email = JsonParser.parseString(body).getAsJsonObject().get("user_email").getAsString();
			if (byEmail(email) == null) {
				send(exchange, 404, "{\"data\":null}");
				return;
			}
			links.put(UUID.randomUUID().toString(), email);
			send(exchange, 200, "{}");
		} else if (path.equals(BASE + "magic-link/verify")) {
			String email = links.remove(JsonParser.parseString(body).getAsJsonObject().get("token").getAsString());
			if (email == null) {
				send(exchange, 401, "{\"data\":null}");
			} else {
				sendJson(exchange, account(byEmail(email)));
			}
		} else {
			send(exchange, 404, "");
		}
	}

	/** The member as the API answers it, with a new validation token. */
	private JsonObject account(JsonObject member) {
		String token = UUID.randomUUID().toString();
		tokens.put(token, member.get("id").getAsString());
		JsonObject attributes = new JsonObject();
		attributes.add("email", member.get("email"));
		attributes.addProperty("validation_token", token);
		JsonObject data = new JsonObject();
		data.add("id", member.get("id"));
		data.addProperty("type", "member");
		data.add("attributes", attributes);
		JsonObject answer = new JsonObject();
		answer.add("data", data);
		return answer;
	}

	private JsonObject byEmail(String email) {
		for (JsonObject member : members.values()) {
			if (member.get("email").getAsString().equalsIgnoreCase(email)) {
				return member;
			}
		}
		return null;
	}

	private static String[] basic(HttpExchange exchange) {
		String authorization = exchange.getRequestHeaders().getFirst("Authorization");
		if (authorization == null || !authorization.startsWith("Basic ")) {
			return null;
		}
		String pair = new String(Base64.getDecoder().decode(authorization.substring(6)), StandardCharsets.UTF_8);
		int colon = pair.indexOf(':');
		return colon < 0 ? null : new String[] {pair.substring(0, colon), pair.substring(colon + 1)};
	}

	private static String query(HttpExchange exchange, String name) throws IOException {
		String query = exchange.getRequestURI().getRawQuery();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			if (pair.startsWith(name + "=")) {
				return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
			}
		}
		return "";
	}

	private static void sendJson(HttpExchange exchange, JsonObject json) throws IOException {
		send(exchange, 200, json.toString());
	}

	private static void send(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		if (bytes.length > 0) {
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		}
	}

	public static void main(String[] args) throws Exception {
		new ShowclixServer(new String(Files.readAllBytes(Paths.get(args[0])), StandardCharsets.UTF_8))
				.start(args.length > 1 ? Integer.parseInt(args[1]) : 443);
		System.out.println("Showclix stand-in serving " + args[0]);
	}
}
