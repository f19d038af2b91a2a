package standin.deezer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import standin.Tls;


/**
 * Stands in for Deezer's public API (https://api.deezer.com/, called by the Deezer SDK stand-in's DeezerConnect):
 * track/&lt;id&gt; answers the track; playlist/&lt;id&gt; the playlist with its tracks; playlist/&lt;id&gt;/tracks the
 * playlist's tracks as {"data": [...], "total": n} from "index" on, at most "limit" (or the SDK's "nb_items") of them.
 * An unknown object gets Deezer's error answer ({"error": {"type": "DataException", "message": "no data", "code": 800}}).
 * It records the paths asked for (requests()).
 * Input: JSON {"tracks": [{"id", "title", "link", "duration", "preview", "artist": {"id", "name", "picture"},
 * "album": {"id", "title", "cover"}}], "playlists": [{"id", "title", "tracks": [track ids]}]}.
 * HTTPS with its own certificate (stubs/server/deezer.p12, password deezerapi; its certificate is in
 * stubs/server/standins-trust.p12), on port 443 of the address stubs/server/hosts gives api.deezer.com.
 * Run on its own: java -Djdk.net.hosts.file=stubs/server/hosts -cp &lt;test classpath&gt;
 * standin.deezer.DeezerApiServer deezer.json [port]
 */
public final class DeezerApiServer implements AutoCloseable {

	private final Map<String, JsonObject> tracks = new LinkedHashMap<>();
	private final Map<String, JsonObject> playlists = new LinkedHashMap<>();
	private final List<String> requests = new ArrayList<>();
	private HttpsServer server;

	public DeezerApiServer(String json) {
		JsonObject input = JsonParser.parseString(json).getAsJsonObject();
		for (JsonElement track : input.getAsJsonArray("tracks")) {
			JsonObject object = track.getAsJsonObject().deepCopy();
			object.addProperty("type", "track");
			tracks.put(object.get("id").getAsString(), object);
		}
		for (JsonElement playlist : input.getAsJsonArray("playlists")) {
			playlists.put(playlist.getAsJsonObject().get("id").getAsString(), playlist.getAsJsonObject());
		}
	}

	public DeezerApiServer start(int port) throws Exception {
		server = Tls.server("api.deezer.com", port, "stubs/server/deezer.p12", "deezerapi");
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

	/** The API paths asked for, in order. */
	public synchronized List<String> requests() {
		return new ArrayList<>(requests);
	}

	@Override
	public void close() {
		if (server != null) {
			server.stop(0);
		}
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		String[] path = exchange.getRequestURI().getPath().substring(1).split("/");
		requests.add(exchange.getRequestURI().getPath().substring(1));
		JsonObject answer = null;
		if (path.length == 2 && path[0].equals("track")) {
			answer = tracks.get(path[1]);
		} else if (path[0].equals("playlist") && playlists.containsKey(path[1])) {
			JsonObject playlist = playlists.get(path[1]);
			JsonArray data = new JsonArray();
			for (JsonElement id : playlist.getAsJsonArray("tracks")) {
				data.add(tracks.get(id.getAsString()));
			}
			if (path.length == 3 && path[2].equals("tracks")) {
				int from = Integer.parseInt(query(exchange, "index", "0"));
				int limit = Integer.parseInt(query(exchange, "limit", query(exchange, "nb_items", "25")));
				answer = new JsonObject();
				JsonArray page = new JsonArray();
				for (int i = from; i < data.size() && i < from + limit; i++) {
					page.add(data.get(i));
				}
				answer.add("data", page);
				answer.addProperty("total", data.size());
			} else if (path.length == 2) {
				answer = playlist.deepCopy();
				answer.addProperty("type", "playlist");
				answer.addProperty("nb_tracks", data.size());
				JsonObject list = new JsonObject();
				list.add("data", data);
				answer.add("tracks", list);
			}
		}
		if (answer == null) {
			send(exchange, 200, "{\"error\":{\"type\":\"DataException\",\"message\":\"no data\",\"code\":800}}");
		} else {
			send(exchange, 200, answer.toString());
		}
	}

	private static String query(HttpExchange exchange, String name, String fallback) {
		String query = exchange.getRequestURI().getQuery();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			if (pair.startsWith(name + "=")) {
				return pair.substring(name.length() + 1);
			}
		}
		return fallback;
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
		new DeezerApiServer(new String(Files.readAllBytes(Paths.get(args[0])), StandardCharsets.UTF_8))
				.start(args.length > 1 ? Integer.parseInt(args[1]) : 443);
		System.out.println("Deezer API stand-in serving " + args[0]);
	}
}
