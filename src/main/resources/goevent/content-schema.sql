-- Schema of the content database, one file per language: schedule_<language index>.sqlite in the content
-- server's schedule.zip, installed by DatabaseUpdateTask as databases/goevent_<language>_<version>.db and read
-- through ContentCache. Derived from the app's queries: table and column names exactly as the code writes them.
-- Dates are 'yyyy-MM-dd', times 'HH:mm:ss' (gcframework/database/DateFormatter); a "tags" column holds the
-- object's tag ids as ',1,5,' (tagfilter: LIKE '%,<id>,%'). Object types: 0 event, 1 show, 2 artist,
-- 3 performance, 4 venue.

-- ConfigManager (config keys), DatabaseUpdateTask checks that it exists
CREATE TABLE AppConfiguration (config_key TEXT PRIMARY KEY, value TEXT);

-- TextManager: type 0 = text by id, types 1-3 = text lists, 5 = html page (InternalLinkResolver html/<id>)
CREATE TABLE Texts (foreign_id INTEGER NOT NULL, type INTEGER NOT NULL DEFAULT 0, value TEXT);

-- HomeScreenManager: the home feature from a date on (no date = fallback)
CREATE TABLE MobileHomeScreen (date_start TEXT, feature_url TEXT);

-- TagManager
CREATE TABLE Tags (_id INTEGER PRIMARY KEY, external_id TEXT, object_type INTEGER, title TEXT, color TEXT,
  is_visible_list INTEGER DEFAULT 1, is_visible_page INTEGER DEFAULT 1);
CREATE TABLE VenueTags (_id INTEGER PRIMARY KEY, external_id TEXT, title TEXT, color TEXT,
  can_associate_shows INTEGER DEFAULT 0, image_suffix TEXT, is_visible_list INTEGER DEFAULT 1,
  is_visible_page INTEGER DEFAULT 1, is_visible_map INTEGER DEFAULT 1);

-- event and artist detail, lists, search, favourites
CREATE TABLE Events (_id INTEGER PRIMARY KEY, title TEXT, subtitle TEXT, description TEXT,
  photo_suffix TEXT, photo_suffix2 TEXT, photo_credit TEXT, photo_credit2 TEXT,
  link1 TEXT, link2 TEXT, link3 TEXT, link4 TEXT, link5 TEXT, link6 TEXT,
  generic1 TEXT, generic2 TEXT, generic3 TEXT, generic4 TEXT, generic5 TEXT, generic6 TEXT,
  tags TEXT, sort_order INTEGER, discoverable INTEGER DEFAULT 0);
CREATE TABLE Artists (_id INTEGER PRIMARY KEY, title TEXT, subtitle TEXT, description TEXT,
  photo_suffix TEXT, photo_suffix2 TEXT, photo_credit TEXT, photo_credit2 TEXT,
  link1 TEXT, link2 TEXT, link3 TEXT, link4 TEXT, link5 TEXT, link6 TEXT,
  generic1 TEXT, generic2 TEXT, generic3 TEXT, generic4 TEXT, generic5 TEXT, generic6 TEXT,
  tags TEXT, sort_order INTEGER, fanjourney_streaming_link TEXT);

-- venue list and detail, maps, LocationTracker, ordering vendors, Discover
CREATE TABLE Venues (_id INTEGER PRIMARY KEY, title TEXT, subtitle TEXT, description TEXT,
  photo_suffix TEXT, photo_suffix2 TEXT, photo_credit TEXT, photo_credit2 TEXT,
  gps_latitude REAL, gps_longitude REAL,
  link1 TEXT, link2 TEXT, link3 TEXT, link4 TEXT, link5 TEXT, link6 TEXT,
  generic1 TEXT, generic2 TEXT, generic3 TEXT, generic4 TEXT, generic5 TEXT, generic6 TEXT,
  tags TEXT, sort_order INTEGER, pin_image TEXT, pin_color TEXT, is_rateable INTEGER DEFAULT 0,
  can_associate_shows INTEGER DEFAULT 1, discoverable INTEGER DEFAULT 0, ordering_location_id TEXT);

-- a show is one occurrence of an event (object_type 0) or an artist (object_type 2) at a venue;
-- ref_date is the festival day it belongs to (DayListManager groups the days by it)
CREATE TABLE Shows (_id INTEGER PRIMARY KEY, object_id INTEGER NOT NULL, object_type INTEGER NOT NULL,
  venue_id INTEGER, ref_date TEXT, date_start TEXT, time_start TEXT, date_end TEXT, time_end TEXT,
  link_ticket TEXT, price TEXT, livestream_url TEXT, tags TEXT, sort_order INTEGER);

-- artists performing within a show (event detail line-up, reminders of favourite performances)
CREATE TABLE Performances (_id INTEGER PRIMARY KEY, show_id INTEGER NOT NULL, artist_id INTEGER NOT NULL,
  date_start TEXT, time_start TEXT, date_end TEXT, time_end TEXT);

-- tag associations (TagSqlUtils, VenueTagFilter)
CREATE TABLE EventsTags (object_id INTEGER NOT NULL, tag_id INTEGER NOT NULL);
CREATE TABLE ArtistsTags (object_id INTEGER NOT NULL, tag_id INTEGER NOT NULL);
CREATE TABLE ShowsTags (object_id INTEGER NOT NULL, tag_id INTEGER NOT NULL);
CREATE TABLE VenuesTags (object_id INTEGER NOT NULL, tag_id INTEGER NOT NULL);

-- MapManager
CREATE TABLE Maps (_id INTEGER PRIMARY KEY, name TEXT, show_google_map INTEGER DEFAULT 0,
  center_latitude REAL, center_longitude REAL, center_radius INTEGER, sort_order INTEGER,
  has_overlay INTEGER DEFAULT 0, overlay_suffix TEXT, zoom_level INTEGER, display_in_list INTEGER DEFAULT 1,
  display_google_markers INTEGER, background_color TEXT);
CREATE TABLE VenuesLocations (map_id INTEGER NOT NULL, venue_id INTEGER NOT NULL, latitude REAL, longitude REAL);

-- NotificationOptInsManager
CREATE TABLE NotificationOptins (_id INTEGER PRIMARY KEY, label TEXT);

-- EditorialListFragment: the HTML pages (Texts of type 4) of an info list
CREATE TABLE HtmlPages (list_id INTEGER NOT NULL, text_id INTEGER NOT NULL, title TEXT, sort_order INTEGER);

-- a show with the title, photo and links of the event or artist it presents
CREATE VIEW ShowsExtended AS
SELECT Shows._id, Shows.object_id, Shows.object_type, Shows.venue_id, Shows.ref_date,
  Shows.date_start, Shows.time_start, Shows.date_end, Shows.time_end, Shows.link_ticket, Shows.price,
  Shows.livestream_url, Shows.tags, Shows.sort_order,
  COALESCE(Events.title, Artists.title) AS object_title,
  COALESCE(Events.subtitle, Artists.subtitle) AS object_subtitle,
  COALESCE(Events.photo_suffix, Artists.photo_suffix) AS object_photo_suffix,
  COALESCE(Events.link1, Artists.link1) AS object_link1, COALESCE(Events.link2, Artists.link2) AS object_link2,
  COALESCE(Events.link3, Artists.link3) AS object_link3, COALESCE(Events.link4, Artists.link4) AS object_link4,
  COALESCE(Events.link5, Artists.link5) AS object_link5, COALESCE(Events.link6, Artists.link6) AS object_link6
FROM Shows
LEFT JOIN Events ON Shows.object_type = 0 AND Events._id = Shows.object_id
LEFT JOIN Artists ON Shows.object_type = 2 AND Artists._id = Shows.object_id;
