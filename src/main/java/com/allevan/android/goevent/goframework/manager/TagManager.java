/*
 * Loads tag definitions from the cached content database into memory and serves them by type and
 * id. loadTags groups rows of the Tags table by object_type, then loadVenueTags fills type 4 with
 * MapTag entries from VenueTags; flush reruns both. queryTags runs a caller-supplied SQL query
 * whose first column is a tag id, resolves each id against the loaded groups, filters by
 * visibility and sorts by text.
 */
package com.allevan.android.goevent.goframework.manager;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.allevan.android.goevent.gcframework.database.CursorUtils;
import com.allevan.android.goevent.gcframework.database.DateFormatter;
import com.allevan.android.goevent.goframework.data.ContentCache;
import com.allevan.android.goevent.goframework.filterpicker.FilterItem2;

import app.venue.map.VenueMarker;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

public class TagManager implements ManagerFlushable {

    /**
     * The outer key is the object type and the inner key is the tag id.
     */
    private SparseArray<SparseArray<Tag>> tagsByType;
    /**
     * Per type, true once any loaded tag has a non-empty color string, even one that fails to
     * parse.
     */
    private SparseArray<Boolean> hasVisibleTags;

    private static TagManager instance;

    private TagManager(Context context) {
        loadTags(context);
    }

    /**
     * Runs after tagsByType is assigned, so it replaces any type 4 group that loadTags built from
     * the Tags table.
     */
    private void loadVenueTags(SQLiteDatabase tagsDb) {
        final Cursor cursor = DateFormatter.rawQuery(tagsDb,
                "SELECT _id, external_id, title, color, can_associate_shows, image_suffix, "
                        + "is_visible_list, is_visible_page, is_visible_map FROM VenueTags");
        SparseArray<Tag> tags = new SparseArray<>();
        tagsByType.put(4, tags);
        hasVisibleTags.put(4, false);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                int id = cursor.getInt(0);
                String text = cursor.getString(2);
                String color = cursor.getString(3);
                String externalId = cursor.getString(1);
                Boolean mCanAssociateShow = CursorUtils.getBoolean(cursor, 4);
                String mIconPath = cursor.getString(5);
                boolean mIsVisibleInList = CursorUtils.getBoolean(cursor, 6);
                boolean mIsVisibleInPage = CursorUtils.getBoolean(cursor, 7);
                boolean mIsVisibleOnMap = CursorUtils.getBoolean(cursor, 8);
                // Rows with an empty title are never stored, so getTag returns null for their ids.
                if (!TextUtils.isEmpty(text)) {
                    Tag tag = new MapTag(id, externalId, text, color, mCanAssociateShow, mIconPath,
                            mIsVisibleInList, mIsVisibleInPage, mIsVisibleOnMap);
                    tags.put(id, tag);
                    if (!TextUtils.isEmpty(color) && !hasVisibleTags.get(4)) {
                        hasVisibleTags.put(4, true);
                    }
                }
            }
            cursor.close();
        }
    }

    /**
     * Adds map fields to a venue tag; the SerializedName annotations set the Gson field names.
     * loadIcon builds the icon from the tag id and image suffix through VenueMarker.
     */
    public static final class MapTag extends Tag implements Serializable {
        @SerializedName(value = "can_associate_show")
        public final Boolean canAssociateShow;

        @SerializedName(value = "image_suffix")
        public final String imageSuffix;

        @SerializedName(value = "is_visible_map")
        public final boolean visibleOnMap;

        MapTag(int id, String externalId, String text, String color, Boolean canAssociateShow, String imageSuffix, boolean visibleInList, boolean visibleInPage, boolean visibleOnMap) {
            super(id, externalId, text, color, visibleInList, visibleInPage);

            this.canAssociateShow = canAssociateShow;
            this.imageSuffix = imageSuffix;
            this.visibleOnMap = visibleOnMap;
        }

        @Override
        public BitmapDrawable loadIcon(Context context) {
            return VenueMarker.loadVenueTag(context, id, imageSuffix);
        }
    }


    private void loadTags(Context context) {

        final SparseArray<SparseArray<Tag>> loadedTagsByType = new SparseArray<>();

        // hasVisibleTags is reset before loading, while tagsByType keeps the old groups until it
        // is assigned below.
        hasVisibleTags = new SparseArray<>();

        final SQLiteDatabase tagsDb = ContentCache.getInstance(context).getDatabase();
        Cursor cursor = DateFormatter.rawQuery(tagsDb, "SELECT _id, external_id, object_type, title, color, is_visible_list, is_visible_page FROM Tags");
        if (cursor != null) {
            while (cursor.moveToNext()) {

                int type = cursor.getInt(2);

                SparseArray<Tag> tags = loadedTagsByType.get(type);

                // A group is created on the first row of its type and starts with no visible tags.
                if (tags == null) {
                    tags = new SparseArray<>();
                    loadedTagsByType.put(type, tags);
                    hasVisibleTags.put(type, false);
                }

                int id = cursor.getInt(0);
                String text = cursor.getString(3);
                String color = cursor.getString(4);
                String externalId = cursor.getString(1);
                boolean isVisibleInList = CursorUtils.getBoolean(cursor, "is_visible_list");
                boolean isVisibleInPage = CursorUtils.getBoolean(cursor, "is_visible_page");

                if (!TextUtils.isEmpty(text)) {
                    Tag tag = new Tag(id, externalId, text,
                            color, isVisibleInList, isVisibleInPage);
                    tags.put(id, tag);
                    if (!TextUtils.isEmpty(color) && !hasVisibleTags.get(type)) {
                        hasVisibleTags.put(type, true);
                    }
                }
            }
            cursor.close();
        }

        // Publishing the complete map at once means getTag sees either the old or the new Tags
        // groups. The venue group is then added to the already published map.
        tagsByType = loadedTagsByType;

        loadVenueTags(tagsDb);
    }

    @Override
    public void flush(Context context) {
        loadTags(context);
    }

    public static TagManager getInstance(Context context) {

        if (instance == null) {
            instance = new TagManager(context);
        }

        return instance;
    }

    /**
     * Returns null when the type has no group or the id is absent.
     */
    public Tag getTag(int type, int identifier) {

        final SparseArray<Tag> tags = tagsByType.get(type);

        if (tags == null) {
            return null;
        }

        return tags.get(identifier);
    }

    public ArrayList<Tag> getVisibleTags(Context context, int type, String query) {
        return queryTags(context, type, query, true);
    }

    public ArrayList<Tag> getTags(Context context, int type, String query) {
        return queryTags(context, type, query, false);
    }

    private ArrayList<Tag> queryTags(Context context, int type, String query, boolean isListOnly) {

        // A null query returns null; a failed or empty query returns an empty list.
        if (query == null) return null;

        Cursor c = DateFormatter.rawQuery(ContentCache.getInstance(context).getDatabase(), query);

        ArrayList<Tag> tags = new ArrayList<>();

        if (c != null) {
            while (c.moveToNext()) {
                int identifier = c.getInt(0);

                if (isListOnly) {
                    Tag t = getTag(type, identifier);
                    // When isListOnly is true, MapTags are filtered by visibleOnMap and other tags
                    // by visibleInList. A null tag fails instanceof and then fails the null check.
                    // Ids repeated in the result are added repeatedly.
                    if (t instanceof MapTag ? ((MapTag) t).visibleOnMap : t != null && t.visibleInList) {
                        tags.add(t);
                    }
                } else {
                    Tag t = getTag(type, identifier);
                    // On this path MapTags are also filtered by visibleInList.
                    if (t != null && t.visibleInList) {
                        tags.add(t);
                    }
                }
            }
            c.close();
        }
        // The sort uses Tag.compareTo, which orders by text.
        Collections.sort(tags);

        return tags;
    }

    public static class Tag implements Comparable<Tag>, FilterItem2 {
        public final int color;
        public final String text;
        public final int id;
        public final boolean visibleInList;
        public final boolean visibleInPage;

        /**
         * isListOnly becomes visibleInList and isVisibleInCalendar becomes visibleInPage. When
         * Color.parseColor throws, for a null or unrecognised string, the color stays 0.
         */
        public Tag(int id, String externalId, String text, String color, boolean isListOnly, boolean isVisibleInCalendar) {
            int intColor = 0;
            try {
                intColor = Color.parseColor(color);
            } catch (Exception e) {}

            this.color = intColor;
            this.text = text;
            this.id = id;
            this.visibleInList = isListOnly;
            this.visibleInPage = isVisibleInCalendar;
        }

        @Override
        public int getId() {
            return id;
        }

        @Override
        public String getText() {
            return text;
        }

        /**
         * The comparison is case-sensitive; tags built by the loaders never have empty text.
         */
        @Override
        public int compareTo(@NonNull Tag tag) {
            return this.text.compareTo(tag.text);
        }

        @Override
        public int getColor() {
            return color;
        }

        /**
         * Plain tags have no icon; MapTag overrides this.
         */
        @Override
        public BitmapDrawable loadIcon(Context context) {
            return null;
        }
    }
}
