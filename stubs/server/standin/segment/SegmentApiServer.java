package standin.segment;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.zip.GZIPInputStream;
import standin.Tls;

/**
 * Stands in for Segment's tracking API (https://api.segment.io/v1/, where the Segment SDK
 * com.segment.analytics.kotlin:core uploads): POST b takes a batch ({"batch": [events], "writeKey": ...}, gzipped when
 * Content-Encoding says so) from a source whose write key is the Basic user name of the Authorization header (or the
 * batch's writeKey), and keeps its events with that write key (events(writeKey)); a batch without a write key is
 * refused (401). POST m (the SDK's own metrics) is taken and dropped.
 * HTTPS with its own certificate (stubs/server/segment.p12, password segment; its certificate is in
 * stubs/server/standins-trust.p12), on port 443 of the address stubs/server/hosts gives api.segment.io.
 * Run on its own: java -Djdk.net.hosts.file=stubs/server/hosts -cp &lt;test classpath&gt; standin.segment.SegmentApiServer [port]
 */
public final class SegmentApiServer implements AutoCloseable {

	private final List<JsonObject> events = new ArrayList<>();
	private HttpsServer server;

	public SegmentApiServer start(int port) throws Exception {
		server = Tls.server("api.segment.io", port, "stubs/server/segment.p12", "segment");
		server.createContext("/v1/", exchange -> {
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

	/** The events received from the source with [writeKey], in the order they came (each with its "type", "event", "traits", ...). */
	public synchronized List<JsonObject> events(String writeKey) {
		List<JsonObject> found = new ArrayList<>();
		for (JsonObject event : events) {
			if (writeKey.equals(event.get("writeKey").getAsString())) found.add(event);
		}
		return found;
	}

	@Override
	public void close() {
		if (server != null) {
			server.stop(0);
		}
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		if (!"POST".equals(exchange.getRequestMethod())) {
			send(exchange, 405, "{\"error\":\"method\"}");
			return;
		}
		InputStream body = exchange.getRequestBody();
		if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
			body = new GZIPInputStream(body);
		}
		String text = new String(body.readAllBytes(), StandardCharsets.UTF_8);
		if (path.equals("/v1/m")) {
			send(exchange, 200, "{\"success\":true}");
			return;
		}
		if (!path.equals("/v1/b") && !path.equals("/v1/batch")) {
			send(exchange, 404, "{\"error\":\"not found\"}");
			return;
		}
		JsonObject batch = JsonParser.parseString(text).getAsJsonObject();
		String writeKey = writeKey(exchange.getRequestHeaders().getFirst("Authorization"));
		if (writeKey == null && batch.has("writeKey")) {
			writeKey = batch.get("writeKey").getAsString();
		}
		if (writeKey == null || writeKey.isEmpty()) {
			send(exchange, 401, "{\"error\":\"no write key\"}");
			return;
		}
		JsonArray received = batch.getAsJsonArray("batch");
		synchronized (this) {
			for (JsonElement event : received) {
				JsonObject copy = event.getAsJsonObject().deepCopy();
				copy.addProperty("writeKey", writeKey);
				events.add(copy);
			}
		}
		send(exchange, 200, "{\"success\":true}");
	}

	/** The user name of a Basic authorization: Segment's write key. */
	private static String writeKey(String authorization) {
		if (authorization == null || !authorization.startsWith("Basic ")) return null;
		String user = new String(Base64.getDecoder().decode(authorization.substring(6).trim()), StandardCharsets.UTF_8);
		int colon = user.indexOf(':');
		return colon < 0 ? user : user.substring(0, colon);
	}

	private static void send(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	public static void main(String[] args) throws Exception {
		SegmentApiServer server = new SegmentApiServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 443);
		Runtime.getRuntime().addShutdownHook(new Thread(server::close));
		System.out.println("Segment API stand-in on api.segment.io:" + (args.length > 0 ? args[0] : "443"));
	}
}
