package standin.content;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsServer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import standin.Tls;

/**
 * Stands in for the festival's content server (https://content.eventdata.example/event/2020/latest/...: version,
 * schedule.zip, data-v&lt;n&gt;.zip, read by goframework/ota) and the events-platform API hosts of
 * goframework/binding/ApiUrls (api3: account user, favourites list/update/friends, ratings list/add; api1: photo
 * albums and their pictures as XML, a picture uploaded is stored and then listed; the album of id "" is the photo
 * booth's, not in the albums list; videos XML; news RSS 2.0;
 * cdn-api1: alerts by id; api3 UserState API and music recommendations, see their branches) and
 * the notification history server of GONotificationManager (the notifications of the content file, in the order given)
 * and the consent API of goframework/evidon/ConsentProvider (consent.evidon.example: the consent records posted are kept).
 * From a content file (JSON: version, languages, image packs, users, and rows per table of the content schema
 * src/main/resources/goevent/content-schema.sql) it builds schedule_&lt;language index&gt;.sqlite per language,
 * zips them, and serves them; image packs hold a solid shape per image (see placeholder). The API answers from the
 * users of the content file and from what it was sent (a favourite added is then listed). HTTPS with its own certificate
 * (stubs/server/content.p12; the tests trust stubs/server/standins-trust.p12), on port 443 of the address the
 * host names resolve to (stubs/server/hosts).
 * Run on its own: java -Djdk.net.hosts.file=stubs/server/hosts -cp &lt;test classpath&gt;
 * standin.content.ContentServer stubs/server/content/sample-content.json [port]
 */
public final class ContentServer implements AutoCloseable {

	private static final String LATEST = "/event/2020/latest/";
	private static final String ACCOUNT = "/account/festival-app/";
	private static final String RATINGS = "/ratings/festival-app/";
	private static final Pattern USER_PATH = Pattern.compile(ACCOUNT + "user-(\\d+)/favorites/(list|update|friends)/");
	private static final Pattern DATA_PATH = Pattern.compile(LATEST + "data-v(\\d+)\\.zip");
	private static final String PHOTOS = "/photos/festival-app/";
	private static final Pattern PICTURES_PATH = Pattern.compile(PHOTOS + "album-(\\d*)/pictures/(list/lang-\\d+|add)/+");
	private static final Pattern PICTURE_PATH = Pattern.compile(PHOTOS + "picture-(\\d+)\\.jpg");
	private static final String CONSENT = "/api/v1";
	private static final String HISTORY = "/prod/history-get/demo-event-2020";
	private static final Pattern ALERT_PATH = Pattern.compile("/alerts/festival-app/alert-(\\d+)/lang-(\\d+)/.*");
	private static final Pattern RECOMMENDATIONS_PATH = Pattern.compile("/musicrecommender/festival-app/(user-\\d+/)?recommendations/");

	private final int version;
	private final byte[] scheduleZip;
	private final Map<Integer, byte[]> imagePacks = new HashMap<>();
	private final List<User> users = new ArrayList<>();
	private final JsonArray languages;
	/** notifications sent, as given: id, timestamp (seconds), link, message, extra_message, button_label */
	private final JsonArray notifications;
	/** ratings: plural type name -> object id -> voter -> rating */
	private final Map<String, Map<Integer, Map<String, Integer>>> ratings = new TreeMap<>();
	/** api1 media of the content file: albums (each with its pictures), videos, news */
	private final JsonArray albums;
	private final JsonArray videos;
	private final JsonArray news;
	/** bytes of the pictures uploaded, by picture id */
	private final Map<Integer, byte[]> uploads = new HashMap<>();
	/** consent records posted (Evidon consent API) */
	private final List<JsonObject> consentRecords = new java.util.concurrent.CopyOnWriteArrayList<>();
	/** the content's artists (rows of the Artists table), the pool the music recommender picks from */
	private final JsonArray artists;
	/** UserState API: the sub-states each user sent (key: auth_token, "" when logged out), merged */
	private final Map<String, JsonObject> userStates = new HashMap<>();
	private HttpsServer server;

	private static final class User {
		final int upid;
		final String authUserId;
		String name;
		String shareFavorites = "1";
		/** "type:id" -> time added, seconds */
		final Map<String, Long> favorites = new LinkedHashMap<>();

		User(int upid, String authUserId) {
			this.upid = upid;
			this.authUserId = authUserId;
		}
	}

	public ContentServer(Path contentFile) throws Exception {
		JsonObject content;
		try (Reader reader = Files.newBufferedReader(contentFile, StandardCharsets.UTF_8)) {
			content = JsonParser.parseReader(reader).getAsJsonObject();
		}
		version = content.get("version").getAsInt();
		languages = content.getAsJsonArray("languages");
		notifications = content.has("notifications") ? content.getAsJsonArray("notifications") : new JsonArray();
		scheduleZip = buildSchedule(content);
		JsonObject images = content.has("images") ? content.getAsJsonObject("images") : new JsonObject();
		for (Map.Entry<String, JsonElement> pack : images.entrySet()) {
			imagePacks.put(Integer.parseInt(pack.getKey()), buildImagePack(pack.getValue().getAsJsonArray()));
		}
		albums = content.has("albums") ? content.getAsJsonArray("albums") : new JsonArray();
		videos = content.has("videos") ? content.getAsJsonArray("videos") : new JsonArray();
		news = content.has("news") ? content.getAsJsonArray("news") : new JsonArray();
		JsonObject tables = content.getAsJsonObject("tables");
		artists = tables.has("Artists") ? tables.getAsJsonArray("Artists") : new JsonArray();
		long now = System.currentTimeMillis() / 1000;
		if (content.has("users")) {
			for (JsonElement element : content.getAsJsonArray("users")) {
				JsonObject json = element.getAsJsonObject();
				User user = user(json.get("auth_user_id").getAsString());
				user.name = json.has("name") ? json.get("name").getAsString() : null;
				if (json.has("share_favorites")) {
					user.shareFavorites = json.get("share_favorites").getAsString();
				}
				for (JsonElement favorite : json.getAsJsonArray("favorites")) {
					JsonObject key = favorite.getAsJsonObject();
					user.favorites.put(key.get("object_type").getAsInt() + ":" + key.get("object_id").getAsInt(), now);
				}
			}
		}
	}

	/** The content schema, read from the class path (src/main/resources). */
	static List<String> schemaStatements() throws IOException {
		StringBuilder sql = new StringBuilder();
		try (InputStream in = ContentServer.class.getResourceAsStream("/goevent/content-schema.sql")) {
			for (String line : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\n")) {
				if (!line.trim().startsWith("--")) {
					sql.append(line).append('\n');
				}
			}
		}
		List<String> statements = new ArrayList<>();
		for (String statement : sql.toString().split(";")) {
			if (!statement.trim().isEmpty()) {
				statements.add(statement.trim());
			}
		}
		return statements;
	}

	private static byte[] buildSchedule(JsonObject content) throws Exception {
		JsonArray languages = content.getAsJsonArray("languages");
		Path dir = Files.createTempDirectory("content-standin");
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			for (int index = 0; index < languages.size(); index++) {
				Path file = dir.resolve("schedule_" + index + ".sqlite");
				writeDatabase(file, content.getAsJsonObject("tables"), languages.get(index).getAsString());
				zip.putNextEntry(new ZipEntry(file.getFileName().toString()));
				zip.write(Files.readAllBytes(file));
				zip.closeEntry();
				Files.delete(file);
			}
		}
		Files.delete(dir);
		return bytes.toByteArray();
	}

	private static void writeDatabase(Path file, JsonObject tables, String language) throws Exception {
		try (Connection db = DriverManager.getConnection("jdbc:sqlite:" + file)) {
			db.setAutoCommit(false);
			try (Statement statement = db.createStatement()) {
				for (String sql : schemaStatements()) {
					statement.executeUpdate(sql);
				}
			}
			for (Map.Entry<String, JsonElement> table : tables.entrySet()) {
				for (JsonElement element : table.getValue().getAsJsonArray()) {
					insert(db, table.getKey(), element.getAsJsonObject(), language);
				}
			}
			db.commit();
		}
	}

	/**
	 * One row. A value given per language ({"rus": ..., "eng": ...}) takes the one of this database; a list of tag
	 * ids is written ",1,5," and into the table's tag association table (Events -> EventsTags ...).
	 */
	private static void insert(Connection db, String table, JsonObject row, String language) throws Exception {
		List<String> columns = new ArrayList<>(row.keySet());
		List<Object> values = new ArrayList<>();
		for (String column : columns) {
			JsonElement value = row.get(column);
			if (value.isJsonObject()) {
				value = value.getAsJsonObject().get(language);
			}
			if (value == null || value.isJsonNull()) {
				values.add(null);
			} else if (value.isJsonArray()) {
				StringBuilder tags = new StringBuilder(",");
				for (JsonElement tag : value.getAsJsonArray()) {
					tags.append(tag.getAsInt()).append(',');
					try (PreparedStatement link = db.prepareStatement("INSERT INTO " + table + "Tags (object_id, tag_id) VALUES (?, ?)")) {
						link.setInt(1, row.get("_id").getAsInt());
						link.setInt(2, tag.getAsInt());
						link.executeUpdate();
					}
				}
				values.add(tags.toString());
			} else if (value.getAsJsonPrimitive().isNumber()) {
				double number = value.getAsDouble();
				values.add(number % 1 == 0 ? (Object) (long) number : (Object) number);
			} else {
				values.add(value.getAsString());
			}
		}
		String placeholders = String.join(", ", java.util.Collections.nCopies(columns.size(), "?"));
		try (PreparedStatement insert = db.prepareStatement(
				"INSERT INTO " + table + " (" + String.join(", ", columns) + ") VALUES (" + placeholders + ")")) {
			for (int i = 0; i < values.size(); i++) {
				insert.setObject(i + 1, values.get(i));
			}
			insert.executeUpdate();
		}
	}

	private static byte[] buildImagePack(JsonArray names) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			for (JsonElement name : names) {
				ByteArrayOutputStream png = new ByteArrayOutputStream();
				ImageIO.write(placeholder(name.getAsString()), "png", png);
				zip.putNextEntry(new ZipEntry(name.getAsString()));
				zip.write(png.toByteArray());
				zip.closeEntry();
			}
		}
		return bytes.toByteArray();
	}

	/**
	 * One solid shape per image, in the size (xhdpi pixels, as the app decodes them) and a colour of what its name
	 * shows: the left menu's background, its feature buttons (a hue each), photos, ad banners, map and button icons
	 * (a button's a square in its middle, grey in its off state), photo frames (a border round the clear photo).
	 */
	private static BufferedImage placeholder(String name) {
		String key = name.replaceFirst(".*/", "").replaceFirst("(@2x)?\\.[a-z]+$", "");
		Matcher index = Pattern.compile("(leftmenu_features_button|photoframe)_(\\d+).*").matcher(key);
		int[] hues = {0x1E88E5, 0x43A047, 0x8E24AA, 0xE53935, 0x00897B, 0xFFB300, 0x6D4C41};
		int width = 96, height = 96, color = 0xF57C00;
		boolean round = false, frame = key.startsWith("photoframe_");
		if (key.startsWith("leftmenu_background")) {
			width = 560; height = 1136; color = 0x37474F;
		} else if (index.matches()) {
			width = frame ? 640 : 560;
			height = frame ? 640 : 120;
			color = hues[Integer.parseInt(index.group(2)) % hues.length];
		} else if (key.startsWith("ad_")) {
			width = 640; height = 100; color = 0x8E24AA;
		} else if (name.startsWith("Artists/") || name.startsWith("Venues/")) {
			width = 640; height = 400; color = name.startsWith("Artists/") ? 0x00897B : 0x43A047;
		} else if (key.startsWith("maps_") || key.startsWith("venuetag_")) {
			round = true;
			color = key.contains("pin") ? 0x8E24AA : key.contains("search") ? 0x1E88E5 : key.startsWith("venuetag_") ? 0xE53935 : 0x6D4C41;
			width = height = key.endsWith("_large") ? 144 : 96;
		} else if (key.endsWith("_off")) {
			color = 0xBDBDBD;
		}
		int inset = index.matches() || !key.matches(".*(button|favorite|datecontainer|action_bar|share).*") ? 0 : 24;
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D shape = image.createGraphics();
		shape.setColor(new Color(color));
		if (frame) {
			shape.setStroke(new BasicStroke(48));
			shape.drawRect(24, 24, width - 48, height - 48);
		} else if (round) {
			shape.fillOval(0, 0, width, height);
		} else {
			shape.fillRect(inset, inset, width - 2 * inset, height - 2 * inset);
		}
		shape.dispose();
		return image;
	}

	public ContentServer start(int port) throws Exception {
		server = Tls.server("content.eventdata.example", port, "stubs/server/content.p12", "standins");
		server.createContext("/", exchange -> {
			try {
				handle(exchange);
			} catch (Exception e) {
				send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
			} finally {
				exchange.close();
			}
		});
		server.start();
		return this;
	}

	@Override
	public void close() {
		if (server != null) {
			server.stop(0);
		}
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Matcher data = DATA_PATH.matcher(path);
		Matcher userPath = USER_PATH.matcher(path);
		Matcher picturesPath = PICTURES_PATH.matcher(path);
		Matcher picturePath = PICTURE_PATH.matcher(path);
		Matcher alert = ALERT_PATH.matcher(path);
		if (path.equals(LATEST + "version")) {
			send(exchange, 200, "text/plain", (version + "\n").getBytes(StandardCharsets.US_ASCII));
		} else if (path.equals(LATEST + "schedule.zip")) {
			send(exchange, 200, "application/zip", scheduleZip);
		} else if (data.matches() && imagePacks.containsKey(Integer.parseInt(data.group(1)))) {
			send(exchange, 200, "application/zip", imagePacks.get(Integer.parseInt(data.group(1))));
		} else if (path.equals(ACCOUNT + "user/")) {
			Map<String, String> form = form(exchange);
			String authToken = form.get("auth_token");
			if (authToken == null || authToken.isEmpty()) {
				send(exchange, 401, "text/plain", new byte[0]);
				return;
			}
			User user = user(form.containsKey("auth_user_id") ? form.get("auth_user_id") : authToken);
			JsonObject answer = new JsonObject();
			answer.addProperty("upid", user.upid);
			answer.addProperty("share_favorites", user.shareFavorites);
			sendJson(exchange, answer);
		} else if (userPath.matches() && byUpid(Integer.parseInt(userPath.group(1))) != null) {
			favorites(exchange, byUpid(Integer.parseInt(userPath.group(1))), userPath.group(2), form(exchange));
		} else if (path.equals(ACCOUNT + "user/state/")) {
			Map<String, String> form = form(exchange);
			JsonObject state = userStates.computeIfAbsent(form.getOrDefault("auth_token", ""), k -> new JsonObject());
			if (form.containsKey("data")) {
				for (Map.Entry<String, JsonElement> entry : JsonParser.parseString(form.get("data")).getAsJsonObject().entrySet()) {
					state.add(entry.getKey(), entry.getValue());
				}
			}
			sendJson(exchange, state);
		} else if (RECOMMENDATIONS_PATH.matcher(path).matches()) {
			sendJson(exchange, recommend(JsonParser.parseString(form(exchange).get("data")).getAsJsonObject()));
		} else if (path.equals(HISTORY)) {
			JsonArray records = new JsonArray();
			for (JsonElement element : notifications) {
				JsonObject record = new JsonObject();
				record.add("notificationId", element.getAsJsonObject().get("id"));
				record.add("timestamp", element.getAsJsonObject().get("timestamp"));
				records.add(record);
			}
			JsonObject answer = new JsonObject();
			answer.add("notifications", records);
			sendJson(exchange, answer);
		} else if (alert.matches() && notification(alert.group(1)) != null) {
			JsonObject given = notification(alert.group(1));
			String language = languages.get(Integer.parseInt(alert.group(2))).getAsString();
			JsonObject text = new JsonObject();
			for (String key : new String[] {"message", "extra_message", "button_label"}) {
				JsonElement value = given.get(key);
				text.add(key, value != null && value.isJsonObject() ? value.getAsJsonObject().get(language) : value);
			}
			JsonArray texts = new JsonArray();
			texts.add(text);
			JsonObject answer = new JsonObject();
			answer.addProperty("pk", given.get("id").getAsString());
			answer.add("golink", given.get("link"));
			answer.addProperty("date", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(given.get("timestamp").getAsLong() * 1000)));
			answer.add("pushtexti18n_set", texts);
			sendJson(exchange, answer);
		} else if (path.equals(RATINGS) || path.equals(RATINGS + "add/")) {
			String voter = exchange.getRequestHeaders().getFirst("Authorization");
			if (path.endsWith("add/")) {
				JsonObject sent = JsonParser.parseString(form(exchange).get("data")).getAsJsonObject();
				for (Map.Entry<String, JsonElement> type : sent.entrySet()) {
					for (JsonElement item : type.getValue().getAsJsonArray()) {
						JsonObject rating = item.getAsJsonObject();
						ratings.computeIfAbsent(type.getKey(), k -> new TreeMap<>())
								.computeIfAbsent(rating.get("object_id").getAsInt(), k -> new HashMap<>())
								.put(String.valueOf(voter), rating.get("rating").getAsInt());
					}
				}
			}
			JsonObject answer = new JsonObject();
			for (Map.Entry<String, Map<Integer, Map<String, Integer>>> type : ratings.entrySet()) {
				JsonArray items = new JsonArray();
				for (Map.Entry<Integer, Map<String, Integer>> object : type.getValue().entrySet()) {
					JsonObject item = new JsonObject();
					item.addProperty("object_id", object.getKey());
					item.addProperty("average", object.getValue().values().stream().mapToInt(Integer::intValue).average().orElse(0));
					item.addProperty("count", object.getValue().size());
					items.add(item);
				}
				answer.add(type.getKey(), items);
			}
			sendJson(exchange, answer);
		} else if (path.matches(PHOTOS + "list/lang-\\d+/+")) {
			StringBuilder xml = new StringBuilder("<albums>");
			for (JsonElement album : albums) {
				if (album.getAsJsonObject().get("id").getAsString().isEmpty()) continue; // the photo booth's album
				xml.append(element("album", album.getAsJsonObject(), "id", "title", "thumbnailURL", "datetime"));
			}
			sendXml(exchange, xml.append("</albums>"));
		} else if (picturesPath.matches() && album(picturesPath.group(1)) != null) {
			JsonArray pictures = album(picturesPath.group(1)).getAsJsonArray("pictures");
			if (picturesPath.group(2).equals("add")) {
				Map<String, byte[]> parts = multipart(exchange);
				JsonObject picture = new JsonObject();
				int id = 1000 + uploads.size() + 1;
				uploads.put(id, parts.get("image"));
				picture.addProperty("id", id);
				picture.addProperty("title", new String(parts.get("title"), StandardCharsets.UTF_8));
				picture.addProperty("author", new String(parts.get("copyright"), StandardCharsets.UTF_8));
				picture.addProperty("imageURL", "https://api1.events-platform.example" + PHOTOS + "picture-" + id + ".jpg");
				pictures.add(picture);
				send(exchange, 200, "text/plain", "OK".getBytes(StandardCharsets.US_ASCII));
				return;
			}
			StringBuilder xml = new StringBuilder("<pictures>");
			for (JsonElement picture : pictures) {
				xml.append(element("picture", picture.getAsJsonObject(), "id", "title", "author", "imageURL", "thumbnailURL", "datetime"));
			}
			sendXml(exchange, xml.append("</pictures>"));
		} else if (picturePath.matches() && uploads.containsKey(Integer.parseInt(picturePath.group(1)))) {
			send(exchange, 200, "image/jpeg", uploads.get(Integer.parseInt(picturePath.group(1))));
		} else if (path.matches("/videos/festival-app/list/lang-\\d+/+")) {
			StringBuilder xml = new StringBuilder("<videos>");
			for (JsonElement video : videos) {
				xml.append(element("video", video.getAsJsonObject(), "id", "title", "copyright", "videoURL", "videoThumbnail", "datetime", "hostedBy"));
			}
			sendXml(exchange, xml.append("</videos>"));
		} else if (path.matches("/news/festival-app/rss/lang-\\d+/+")) {
			StringBuilder xml = new StringBuilder("<rss version=\"2.0\"><channel>");
			for (JsonElement item : news) {
				xml.append("<item>");
				for (Map.Entry<String, JsonElement> field : item.getAsJsonObject().entrySet()) {
					xml.append('<').append(field.getKey()).append('>').append(escape(field.getValue().getAsString()))
							.append("</").append(field.getKey()).append('>');
				}
				xml.append("</item>");
			}
			sendXml(exchange, xml.append("</channel></rss>"));
		} else if (path.equals(CONSENT) && exchange.getRequestMethod().equals("POST")) {
			JsonObject record = JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
			record.addProperty("token", exchange.getRequestHeaders().getFirst("token"));
			consentRecords.add(record);
			send(exchange, 200, "application/json", "{}".getBytes(StandardCharsets.UTF_8));
		} else {
			send(exchange, 404, "text/plain", new byte[0]);
		}
	}

	/** The consent records posted to the consent API, each with the token it was sent with. */
	public List<JsonObject> consentRecords() {
		return consentRecords;
	}

	/**
	 * Music recommendations for the seeds sent (names liked, favourite artist ids): the festival's artists among them
	 * are perfect matches; the other festival artists sharing a tag with those are recommended "from" them, scored by
	 * the share of the matched artists they have a tag in common with.
	 */
	private JsonObject recommend(JsonObject seed) {
		Map<Integer, String> matched = new LinkedHashMap<>();
		for (JsonElement like : seed.getAsJsonArray("facebook_likes")) {
			for (JsonElement artist : artists) {
				if (artist.getAsJsonObject().get("title").getAsString().equalsIgnoreCase(like.getAsJsonObject().get("name").getAsString())) {
					matched.put(artist.getAsJsonObject().get("_id").getAsInt(), "likes");
				}
			}
		}
		for (JsonElement favorite : seed.getAsJsonArray("favorites")) {
			if (favorite.getAsJsonObject().get("type").getAsInt() == 2) {
				matched.putIfAbsent(favorite.getAsJsonObject().get("id").getAsInt(), "favorites");
			}
		}
		JsonArray perfect = new JsonArray();
		List<JsonObject> others = new ArrayList<>();
		for (JsonElement element : artists) {
			JsonObject artist = element.getAsJsonObject();
			int id = artist.get("_id").getAsInt();
			JsonArray from = new JsonArray();
			if (!matched.containsKey(id)) {
				for (JsonElement other : artists) {
					JsonObject seedArtist = other.getAsJsonObject();
					String origin = matched.get(seedArtist.get("_id").getAsInt());
					if (origin != null && artist.has("tags") && seedArtist.has("tags")) {
						for (JsonElement tag : artist.getAsJsonArray("tags")) {
							if (seedArtist.getAsJsonArray("tags").contains(tag)) {
								JsonObject because = new JsonObject();
								because.add("title", seedArtist.get("title"));
								because.addProperty("origin", origin);
								from.add(because);
								break;
							}
						}
					}
				}
				if (from.size() == 0) {
					continue;
				}
			}
			JsonObject recommendation = new JsonObject();
			recommendation.addProperty("id", id);
			recommendation.addProperty("type", 2);
			recommendation.add("title", artist.get("title"));
			recommendation.addProperty("perfect_match", matched.containsKey(id));
			recommendation.addProperty("score", matched.containsKey(id) ? 1.0 : (double) from.size() / matched.size());
			recommendation.add("from", from);
			if (matched.containsKey(id)) {
				perfect.add(recommendation);
			} else {
				others.add(recommendation);
			}
		}
		others.sort((a, b) -> Double.compare(b.get("score").getAsDouble(), a.get("score").getAsDouble()));
		others.forEach(perfect::add);
		JsonObject answer = new JsonObject();
		answer.add("recommendations", perfect);
		return answer;
	}

	private JsonObject album(String id) {
		for (JsonElement album : albums) {
			if (album.getAsJsonObject().get("id").getAsString().equals(id)) {
				return album.getAsJsonObject();
			}
		}
		return null;
	}

	private JsonObject notification(String id) {
		for (JsonElement element : notifications) {
			if (element.getAsJsonObject().get("id").getAsString().equals(id)) {
				return element.getAsJsonObject();
			}
		}
		return null;
	}

	/** &lt;name attribute="..." .../&gt;: each attribute, empty where the object has no such field. */
	private static String element(String name, JsonObject object, String... attributes) {
		StringBuilder xml = new StringBuilder("<").append(name);
		for (String attribute : attributes) {
			String value = object.has(attribute) ? object.get(attribute).getAsString() : "";
			xml.append(' ').append(attribute).append("=\"").append(escape(value)).append('"');
		}
		return xml.append("/>").toString();
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static void sendXml(HttpExchange exchange, StringBuilder xml) throws IOException {
		send(exchange, 200, "text/xml", xml.toString().getBytes(StandardCharsets.UTF_8));
	}

	/** The parts of a multipart/form-data body, by field name. */
	private static Map<String, byte[]> multipart(HttpExchange exchange) throws IOException {
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		byte[] body = exchange.getRequestBody().readAllBytes();
		String text = new String(body, StandardCharsets.ISO_8859_1);
		String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
		Map<String, byte[]> parts = new HashMap<>();
		for (String part : text.split(Pattern.quote(boundary))) {
			int headerEnd = part.indexOf("\r\n\r\n");
			Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
			if (headerEnd > 0 && name.find() && name.start() < headerEnd) {
				String value = part.substring(headerEnd + 4, part.length() - 2);
				parts.put(name.group(1), value.getBytes(StandardCharsets.ISO_8859_1));
			}
		}
		return parts;
	}

	/** list: the user's favourites; update: applies the sent changes first; friends: favourites other users share. */
	private void favorites(HttpExchange exchange, User user, String action, Map<String, String> form) throws IOException {
		long now = System.currentTimeMillis() / 1000;
		if (action.equals("update")) {
			if (form.containsKey("share_favorites")) {
				user.shareFavorites = form.get("share_favorites");
			}
			for (JsonElement element : JsonParser.parseString(form.getOrDefault("data", "[]")).getAsJsonArray()) {
				JsonObject change = element.getAsJsonObject();
				String key = change.get("object_type").getAsInt() + ":" + change.get("object_id").getAsInt();
				if (change.get("is_favorite").getAsInt() == 1) {
					user.favorites.put(key, now - change.get("delta").getAsLong());
				} else {
					user.favorites.remove(key);
				}
			}
		}
		if (action.equals("friends")) {
			JsonArray friends = new JsonArray();
			for (User other : users) {
				if (other != user && "1".equals(other.shareFavorites)) {
					JsonObject friend = new JsonObject();
					friend.addProperty("upid", other.upid);
					friend.addProperty("name", other.name);
					friend.add("favorites", favoriteArray(other));
					friends.add(friend);
				}
			}
			JsonObject answer = new JsonObject();
			answer.add("friends", friends);
			answer.addProperty("share_favorites", user.shareFavorites);
			sendJson(exchange, answer);
			return;
		}
		exchange.getResponseHeaders().add("Gc-Reference-Date", String.valueOf(now));
		send(exchange, 200, "application/json", favoriteArray(user).toString().getBytes(StandardCharsets.UTF_8));
	}

	private static JsonArray favoriteArray(User user) {
		JsonArray favorites = new JsonArray();
		for (Map.Entry<String, Long> favorite : user.favorites.entrySet()) {
			String[] key = favorite.getKey().split(":");
			JsonObject item = new JsonObject();
			item.addProperty("object_type", Integer.parseInt(key[0]));
			item.addProperty("object_id", Integer.parseInt(key[1]));
			item.addProperty("timestamp", favorite.getValue());
			favorites.add(item);
		}
		return favorites;
	}

	private synchronized User user(String authUserId) {
		for (User user : users) {
			if (user.authUserId.equals(authUserId)) {
				return user;
			}
		}
		User user = new User(users.size() + 1, authUserId);
		users.add(user);
		return user;
	}

	private synchronized User byUpid(int upid) {
		return upid >= 1 && upid <= users.size() ? users.get(upid - 1) : null;
	}

	private static Map<String, String> form(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<>();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			int equals = pair.indexOf('=');
			if (equals > 0) {
				form.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
			}
		}
		return form;
	}

	private static void sendJson(HttpExchange exchange, JsonObject json) throws IOException {
		send(exchange, 200, "application/json", json.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		}
	}

	public static void main(String[] args) throws Exception {
		new ContentServer(Paths.get(args[0])).start(args.length > 1 ? Integer.parseInt(args[1]) : 443);
		System.out.println("content stand-in serving " + args[0]);
	}
}
