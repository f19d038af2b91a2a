package standin.adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stands in for the ad server of the HTML/MRAID ad SDK (com.syrodex.sdk.RFMAdView.requestRFMAd).
 * It answers a request carrying "appId" (query string or form body) with {"ads":[ad]}, where ad is
 * the JSON object it was given for that app id ({"creative", "type", "click", "tracking", ...}),
 * or {"ads":[]} when it has none.
 * Run on its own: java standin.adserver.AdServer PORT ADS.json  (ADS.json: {"appId": {ad}, ...})
 */
public final class AdServer implements AutoCloseable {

	private final HttpServer server;
	private final Map<String, JSONObject> adsByApp;

	public AdServer(int port, Map<String, JSONObject> adsByApp) throws IOException {
		this.adsByApp = new HashMap<>(adsByApp);
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** The URL to give the SDK. */
	public String url() {
		return "http://localhost:" + server.getAddress().getPort() + "/ad";
	}

	private void handle(HttpExchange exchange) throws IOException {
		String params = exchange.getRequestURI().getRawQuery();
		try (InputStream in = exchange.getRequestBody()) {
			String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			params = (params == null ? "" : params + "&") + body;
		}
		String appId = null;
		for (String pair : params.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0 && "appId".equals(pair.substring(0, eq))) {
				appId = URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
			}
		}
		JSONArray ads = new JSONArray();
		JSONObject ad = appId == null ? null : adsByApp.get(appId);
		if (ad != null) {
			ads.put(ad);
		}
		byte[] answer = ("{\"ads\":" + ads + "}").getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(200, answer.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(answer);
		}
	}

	@Override
	public void close() {
		server.stop(0);
	}

	public static void main(String[] args) throws Exception {
		JSONObject file = new JSONObject(new String(Files.readAllBytes(Paths.get(args[1])), StandardCharsets.UTF_8));
		Map<String, JSONObject> ads = new HashMap<>();
		for (String appId : file.keySet()) {
			ads.put(appId, file.getJSONObject(appId));
		}
		AdServer server = new AdServer(Integer.parseInt(args[0]), ads);
		System.out.println("ad server stand-in at " + server.url());
	}
}
