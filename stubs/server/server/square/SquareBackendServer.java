package server.square;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import standin.Tls;


/**
 * Stand-in for the app's Square-backed ordering backend (SquareEndpoint:
 * https://custom-backend.example/api/ordering/demoevent-2020/square/&lt;key name&gt;/v2/...): the Square
 * locations (vendors), catalog (menus: ITEM, MODIFIER_LIST, IMAGE objects), orders and transactions, per key
 * name. It serves the vendors and menus it is given and records the orders and transactions placed:
 * <pre>
 * { "&lt;key name&gt;": { "locations": [ {"id","name","status"} ... ],
 *                    "objects":   [ Square catalog objects, each with "type" and "id" ... ] } }
 * </pre>
 * A catalog or location list is answered in pages of {@link #pageSize} with a "cursor" to the next page. A
 * posted order gets an id and is kept in {@link #orders}; a transaction is accepted only for an order of that
 * location with a card nonce, and kept in {@link #transactions}. TLS with its own certificate
 * (custom-backend.p12; the tests trust belvovik-trust.p12); the host name resolves here through
 * stubs/server/hosts. Port 443 needs the right to bind it.
 * On its own: {@code java -cp <test classpath> server.square.SquareBackendServer data.json [port]}.
 */
public final class SquareBackendServer implements AutoCloseable {
    public static final int PORT = 443;

    private static final Pattern PATH = Pattern.compile("/api/ordering/[^/]+/square/([^/]+)/v2/(.*)");
    private static final Pattern POSTED = Pattern.compile("locations/([^/]+)/(orders|transactions)");

    private final JsonObject data;
    private final HttpsServer server;
    public int pageSize = 100;
    /** Orders placed, as posted, with "id" and "location_id" added. */
    public final List<JsonObject> orders = new ArrayList<>();
    /** Transactions accepted, as posted, with "id" and "location_id" added. */
    public final List<JsonObject> transactions = new ArrayList<>();

    public SquareBackendServer(JsonObject data, int port) throws IOException, GeneralSecurityException {
        this.data = data;
        server = Tls.server("custom-backend.example", port, "stubs/server/custom-backend.p12", "custom-backend");
        server.createContext("/", this::handle);
        server.start();
    }

    private void handle(HttpExchange ex) throws IOException {
        Matcher m = PATH.matcher(ex.getRequestURI().getPath());
        JsonObject account = m.matches() ? data.getAsJsonObject(m.group(1)) : null;
        JsonObject answer = null;
        int status = 404;
        if (account != null) {
            String route = m.group(2);
            String query = ex.getRequestURI().getQuery() == null ? "" : ex.getRequestURI().getQuery();
            Matcher posted = POSTED.matcher(route);
            if ("GET".equals(ex.getRequestMethod()) && route.equals("locations")) {
                answer = page("locations", list(account, "locations"), null, query);
            } else if ("GET".equals(ex.getRequestMethod()) && route.equals("catalog/list")) {
                answer = page("objects", list(account, "objects"), param(query, "types"), query);
            } else if ("POST".equals(ex.getRequestMethod()) && posted.matches() && hasLocation(account, posted.group(1))) {
                JsonObject body;
                try (Reader in = new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8)) {
                    body = JsonParser.parseReader(in).getAsJsonObject();
                }
                answer = posted.group(2).equals("orders") ? placeOrder(posted.group(1), body) : pay(posted.group(1), body);
            }
            status = answer == null ? 404 : answer.has("errors") ? 400 : 200;
        }
        byte[] body = (answer == null ? "{\"errors\":[{\"category\":\"INVALID_REQUEST_ERROR\",\"code\":\"NOT_FOUND\"}]}"
                : answer.toString()).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/json");
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }

    /** One page of the list (of the given types, if any), from the cursor on. */
    private JsonObject page(String key, JsonArray all, String types, String query) {
        JsonArray matching = new JsonArray();
        for (JsonElement e : all) {
            JsonElement type = e.getAsJsonObject().get("type");
            if (types == null || (type != null && Arrays.asList(types.split(",")).contains(type.getAsString()))) matching.add(e);
        }
        String cursor = param(query, "cursor");
        int from = cursor == null ? 0 : Integer.parseInt(cursor);
        JsonArray page = new JsonArray();
        for (int i = from; i < Math.min(matching.size(), from + pageSize); i++) page.add(matching.get(i));
        JsonObject result = new JsonObject();
        result.add(key, page);
        if (from + pageSize < matching.size()) result.addProperty("cursor", String.valueOf(from + pageSize));
        return result;
    }

    private JsonObject placeOrder(String locationId, JsonObject order) {
        order.addProperty("id", UUID.randomUUID().toString());
        order.addProperty("location_id", locationId);
        synchronized (orders) { orders.add(order); }
        JsonObject result = new JsonObject();
        result.add("order", order);
        return result;
    }

    private JsonObject pay(String locationId, JsonObject transaction) {
        String orderId = transaction.has("order_id") ? transaction.get("order_id").getAsString() : null;
        boolean known = false;
        synchronized (orders) {
            for (JsonObject o : orders) {
                known |= o.get("id").getAsString().equals(orderId) && o.get("location_id").getAsString().equals(locationId);
            }
        }
        if (!known || !transaction.has("card_nonce")) {
            JsonObject error = new JsonObject();
            error.addProperty("category", known ? "PAYMENT_METHOD_ERROR" : "INVALID_REQUEST_ERROR");
            error.addProperty("code", known ? "CARD_DECLINED" : "NOT_FOUND");
            JsonArray errors = new JsonArray();
            errors.add(error);
            JsonObject result = new JsonObject();
            result.add("errors", errors);
            return result;
        }
        transaction.addProperty("id", UUID.randomUUID().toString());
        transaction.addProperty("location_id", locationId);
        synchronized (transactions) { transactions.add(transaction); }
        JsonObject tender = new JsonObject();
        tender.addProperty("id", UUID.randomUUID().toString());
        JsonArray tenders = new JsonArray();
        tenders.add(tender);
        JsonObject answer = new JsonObject();
        answer.add("id", transaction.get("id"));
        answer.addProperty("location_id", locationId);
        answer.add("tenders", tenders);
        JsonObject result = new JsonObject();
        result.add("transaction", answer);
        return result;
    }

    private static boolean hasLocation(JsonObject account, String locationId) {
        for (JsonElement e : list(account, "locations")) {
            if (locationId.equals(e.getAsJsonObject().get("id").getAsString())) return true;
        }
        return false;
    }

    private static JsonArray list(JsonObject account, String name) {
        JsonArray list = account.getAsJsonArray(name);
        return list == null ? new JsonArray() : list;
    }

    private static String param(String query, String name) {
        for (String pair : query.split("&")) {
            if (pair.startsWith(name + "=")) return pair.substring(name.length() + 1);
        }
        return null;
    }

    @Override
    public void close() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        try (Reader in = Files.newBufferedReader(Paths.get(args[0]))) {
            new SquareBackendServer(JsonParser.parseReader(in).getAsJsonObject(), args.length > 1 ? Integer.parseInt(args[1]) : PORT);
        }
    }
}
