package server.pt;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the PT platform REST API (the app's R.string.pt_endpoint, http://pt-platform.example.net:18744/).
 * It answers from the data it is given (a JSON object, see below), never from canned answers:
 * <pre>
 * { "attendees": { "&lt;attendee token&gt;": { "QrCode": "...", "Tags": [...] } },
 *   "circuits":  { "&lt;circuit id&gt;": { "name": "...", "badges": [ {"badgeId","name","description",
 *                  "earnedImageUrl","unearnedImageUrl","earnedBy": ["&lt;qr&gt;", ...]} ] } },
 *   "checkins":  { "&lt;module id&gt;": { "Image": {"URL"}, "Background": {...}, "Title": {"DefaultText"}, "Subtitle": {...} } },
 *   "scanToWin": { "&lt;scan-to-win id&gt;": { "winners": ["&lt;qr&gt;", ...], "message": "..." } },
 *   "overlays":  { "&lt;event id&gt;": [ {"PreviewAsset": {"URL"}, "PortraitAsset": {...}, "LandscapeAsset": {...}} ] },
 *   "photos":    { "&lt;event id&gt;": [ {"ImageUrl", "ImageUrlHash"} ] },
 *   "surveys":   { "&lt;event app id&gt;": { "&lt;survey id&gt;": { "meta": {"label", "option": {"id", "questions": [
 *                  {"id","type","label","required","options","min","max","minLabel","maxLabel"} ]}},
 *                  "result": {"prize": {"title","subtitle","footer"}} } } },
 *   "responses": [ {"eventId", "DeviceId", "EventsPlatformSurveyId", "Responses"} ] }
 * </pre>
 * Check-ins it receives are kept in {@link #checkIns} ("moduleId:qr"); FanCam photos uploaded to an event
 * (multipart part "picture") in {@link #uploads}, and listed after the event's given photos, served at /uploads/&lt;n&gt;.
 * Survey answers sent for a known survey are added to "responses"; the participation of a device ("RespondedToSurvey")
 * lists the surveys it answered in the event, as {"EventAppId": "&lt;survey id&gt;"}.
 * Run on its own: {@code java server.pt.PtPlatformServer data.json [port]}.
 */
public final class PtPlatformServer implements AutoCloseable {
    public static final int PORT = 18744;

    private static final Pattern ATTENDEE = Pattern.compile("/brand/[^/]+/event/[^/]+/attendee/tokens/([^/]+)");
    private static final Pattern BADGES = Pattern.compile("/brand/[^/]+/event/[^/]+/Badges/Circuits/([^/]+)/token/([^/]+)");
    private static final Pattern CHECKIN = Pattern.compile("/services/MobileApp/[^/]*/CheckIn/([^/]+)");
    private static final Pattern OVERLAYS = Pattern.compile("/config/MobileApp/[^/]*/FanCam/Overlay");
    private static final Pattern PHOTOS = Pattern.compile("/services/MobileApp/[^/]*/Event/([^/]+)/Photo");
    private static final Pattern UPLOAD = Pattern.compile("/uploads/(\\d+)");
    private static final Pattern SURVEY = Pattern.compile("/config/MobileApp/[^/]*/EventApp/([^/]+)/Survey/([^/]+)");
    private static final Pattern SURVEY_SUBMIT = Pattern.compile("/services/MobileApp/[^/]*/Survey");
    private static final Pattern PARTICIPATION = Pattern.compile("/services/MobileApp/[^/]*/Event/([^/]+)/Participation");
    private static final Pattern SCAN_TO_WIN = Pattern.compile("/services/MobileApp/[^/]*/ScanToWin/([^/]+)/QR/([^/]+)");

    private final JsonObject data;
    private final HttpServer server;
    public final List<String> checkIns = new ArrayList<>();
    /** FanCam uploads: event id and the bytes of the "picture" part. */
    public final List<Map.Entry<String, byte[]>> uploads = new ArrayList<>();

    public PtPlatformServer(JsonObject data, int port) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public PtPlatformServer(String json) throws IOException {
        this(JsonParser.parseString(json).getAsJsonObject(), PORT);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String query = ex.getRequestURI().getQuery() == null ? "" : ex.getRequestURI().getQuery();
        JsonElement answer = null;
        Matcher m;
        if ((m = ATTENDEE.matcher(path)).matches()) {
            answer = section("attendees").get(m.group(1));
        } else if ((m = BADGES.matcher(path)).matches()) {
            answer = badges(m.group(1), m.group(2));
        } else if ((m = CHECKIN.matcher(path)).matches() && "POST".equals(ex.getRequestMethod())) {
            answer = section("checkins").get(m.group(1));
            if (answer != null && query.contains("checkIn=true")) {
                synchronized (checkIns) { checkIns.add(m.group(1) + ":" + ex.getRequestHeaders().getFirst("Thuzi-QR")); }
            }
        } else if ((m = OVERLAYS.matcher(path)).matches()) {
            answer = section("overlays").get(param(query, "eventId"));
        } else if ((m = PHOTOS.matcher(path)).matches() && "POST".equals(ex.getRequestMethod())) {
            byte[] picture = part(ex, "picture");
            if (picture != null) {
                synchronized (uploads) { uploads.add(new AbstractMap.SimpleEntry<>(m.group(1), picture)); }
                answer = new JsonObject();
            }
        } else if ((m = PHOTOS.matcher(path)).matches()) {
            JsonArray photos = new JsonArray();
            JsonElement given = section("photos").get(m.group(1));
            if (given != null) photos.addAll(given.getAsJsonArray());
            synchronized (uploads) {
                for (int i = 0; i < uploads.size(); i++) {
                    if (!uploads.get(i).getKey().equals(m.group(1))) continue;
                    JsonObject photo = new JsonObject();
                    photo.addProperty("ImageUrl", "http://" + ex.getRequestHeaders().getFirst("Host") + "/uploads/" + i);
                    photos.add(photo);
                }
            }
            answer = photos;
        } else if ((m = UPLOAD.matcher(path)).matches()) {
            byte[] picture;
            synchronized (uploads) { int i = Integer.parseInt(m.group(1)); picture = i < uploads.size() ? uploads.get(i).getValue() : null; }
            if (picture != null) {
                ex.getResponseHeaders().add("Content-Type", "image/jpeg");
                ex.sendResponseHeaders(200, picture.length);
                try (OutputStream out = ex.getResponseBody()) { out.write(picture); }
                return;
            }
        } else if ((m = SURVEY.matcher(path)).matches()) {
            JsonObject surveys = section("surveys").getAsJsonObject(m.group(1));
            answer = surveys == null ? null : surveys.get(m.group(2));
        } else if (SURVEY_SUBMIT.matcher(path).matches() && "POST".equals(ex.getRequestMethod())) {
            answer = submitSurvey(JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject(), param(query, "eventId"));
        } else if ((m = PARTICIPATION.matcher(path)).matches()) {
            answer = participation(m.group(1), ex.getRequestHeaders().getFirst("DeviceId"), param(query, "type"));
        } else if ((m = SCAN_TO_WIN.matcher(path)).matches() && "POST".equals(ex.getRequestMethod())) {
            JsonObject stw = section("scanToWin").getAsJsonObject(m.group(1));
            if (stw != null) {
                JsonObject result = new JsonObject();
                result.addProperty("IsWinner", contains(stw.getAsJsonArray("winners"), m.group(2)));
                result.add("Message", stw.get("message"));
                answer = result;
            }
        }
        byte[] body = (answer == null ? "{\"error\":\"not found\"}" : answer.toString()).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/json");
        ex.sendResponseHeaders(answer == null ? 404 : 200, body.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }

    private JsonObject badges(String circuitId, String qr) {
        JsonObject circuit = section("circuits").getAsJsonObject(circuitId);
        if (circuit == null) return null;
        JsonArray badges = new JsonArray();
        for (JsonElement e : circuit.getAsJsonArray("badges")) {
            JsonObject badge = e.getAsJsonObject().deepCopy();
            badge.addProperty("isEarned", contains(badge.getAsJsonArray("earnedBy"), qr));
            badge.remove("earnedBy");
            badges.add(badge);
        }
        JsonObject result = new JsonObject();
        result.add("name", circuit.get("name"));
        result.add("badges", badges);
        return result;
    }

    private JsonObject submitSurvey(JsonObject response, String eventId) {
        String surveyId = response.get("EventsPlatformSurveyId").getAsString();
        boolean known = false;
        for (Map.Entry<String, JsonElement> app : section("surveys").entrySet()) known |= app.getValue().getAsJsonObject().has(surveyId);
        JsonObject result = new JsonObject();
        result.addProperty("success", known);
        if (!known) result.addProperty("message", "Unknown survey " + surveyId);
        else synchronized (data) {
            response.addProperty("eventId", eventId);
            if (!data.has("responses")) data.add("responses", new JsonArray());
            data.getAsJsonArray("responses").add(response);
        }
        return result;
    }

    private JsonArray participation(String eventId, String deviceId, String type) {
        JsonArray answered = new JsonArray();
        synchronized (data) {
            if (!"RespondedToSurvey".equals(type) || !data.has("responses")) return answered;
            for (JsonElement e : data.getAsJsonArray("responses")) {
                JsonObject response = e.getAsJsonObject();
                if (!eventId.equals(response.get("eventId").getAsString()) || !response.get("DeviceId").getAsString().equals(deviceId)) continue;
                JsonObject item = new JsonObject();
                item.add("EventAppId", response.get("EventsPlatformSurveyId"));
                answered.add(item);
            }
        }
        return answered;
    }

    /** The survey answers the server holds (given and received), each with its "eventId". */
    public JsonArray surveyResponses() {
        synchronized (data) { return data.has("responses") ? data.getAsJsonArray("responses").deepCopy() : new JsonArray(); }
    }

    private static String param(String query, String name) {
        for (String p : query.split("&")) if (p.startsWith(name + "=")) return p.substring(name.length() + 1);
        return null;
    }

    /** The bytes of the named part of a multipart/form-data body. */
    private static byte[] part(HttpExchange ex, String name) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null || !type.contains("boundary=")) return null;
        byte[] boundary = ("--" + type.substring(type.indexOf("boundary=") + 9)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] body = ex.getRequestBody().readAllBytes();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String sep = new String(boundary, StandardCharsets.ISO_8859_1);
        for (int start = text.indexOf(sep); start >= 0; ) {
            int next = text.indexOf(sep, start + sep.length());
            if (next < 0) break;
            int headersEnd = text.indexOf("\r\n\r\n", start);
            if (headersEnd > 0 && headersEnd < next && text.substring(start, headersEnd).contains("name=\"" + name + "\"")) {
                return Arrays.copyOfRange(body, headersEnd + 4, next - 2);
            }
            start = next;
        }
        return null;
    }

    private JsonObject section(String name) {
        JsonObject s = data.getAsJsonObject(name);
        return s == null ? new JsonObject() : s;
    }

    private static boolean contains(JsonArray list, String value) {
        if (list == null) return false;
        for (JsonElement e : list) if (e.getAsString().equals(value)) return true;
        return false;
    }

    @Override
    public void close() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        try (Reader in = Files.newBufferedReader(Paths.get(args[0]))) {
            new PtPlatformServer(JsonParser.parseReader(in).getAsJsonObject(), args.length > 1 ? Integer.parseInt(args[1]) : PORT);
        }
    }
}
