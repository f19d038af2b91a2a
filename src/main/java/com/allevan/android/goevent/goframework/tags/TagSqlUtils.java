/*
 * Shared SQL text helpers for tag filters: a query template per table type, table-name lookup,
 * parsing of comma-separated tag id lists, and assembly of parenthesized condition groups. The two
 * appendTagConditions methods format one clause per id, using the table name from tableName and
 * the column from TagTable, and join the clauses with a glue string. prependWhere then adds WHERE
 * or AND in front of the result.
 */
package com.allevan.android.goevent.goframework.tags;

import com.allevan.android.goevent.goframework.manager.TagManager;

import java.util.Locale;

public class TagSqlUtils {

    /**
     * Selects the kind of table a condition targets; association tables hold one tag_id per row,
     * while object and show tables hold a tags list column.
     */
    public enum TagTable {
        TagAssociationTable("tag_id"),
        ObjectTable("tags"),
        ShowTable("tags");

        private String tagColumn;

        TagTable(String tagColumn) {
            this.tagColumn = tagColumn;
        }

        public String getTagColumn() {
            return tagColumn;
        }

    }

    // Table types: 0 events, 1 shows, 2 artists, 4 venues.
    public static String buildTagQuery(int goType) {
        // The inner subquery picks the object ids that match the join clause (slot 1), and the
        // outer query lists the distinct tag ids of those objects, narrowed by the exclusion
        // clause (slot 2). Any other type leaves the template empty.
        String queryTemplate = "";
        if (goType == 0) {
            queryTemplate = "SELECT DISTINCT EventsTags.tag_id FROM EventsTags, " +
                    "(SELECT DISTINCT EventsTags.object_id AS _id FROM EventsTags %1$s) AS Events " +
                    "WHERE EventsTags.object_id = Events._id %2$s";
        } else if (goType == 2) {
            queryTemplate = "SELECT DISTINCT ArtistsTags.tag_id FROM ArtistsTags, " +
                    "(SELECT DISTINCT ArtistsTags.object_id AS _id FROM ArtistsTags %1$s) AS Artists " +
                    "WHERE ArtistsTags.object_id = Artists._id %2$s";
        } else if (goType == 1) {
            queryTemplate = "SELECT DISTINCT ShowsTags.tag_id FROM ShowsTags, " +
                    "(SELECT DISTINCT ShowsTags.object_id AS _id FROM ShowsTags %1$s) AS Shows " +
                    "WHERE ShowsTags.object_id = Shows._id %2$s";
        } else if (goType == 4) {
            // The venue template also left-joins Venues, so join conditions can refer to venue
            // columns.
            queryTemplate = "SELECT DISTINCT VenuesTags.tag_id FROM VenuesTags," +
                    "( SELECT DISTINCT VenuesTags.object_id AS _id FROM VenuesTags LEFT JOIN Venues ON  Venues._id = VenuesTags.object_id %1$s ) AS Venues " +
                    "WHERE VenuesTags.object_id = Venues._id %2$s";
        }

        return queryTemplate;
    }

    public static void prependWhere(StringBuilder sb, boolean isWhere) {
        // An empty builder stays empty, so callers can prefix without checking first.
        if (sb.length() == 0) {
            return;
        }
        if (isWhere) {
            sb.insert(0, "WHERE ");
        } else {
            sb.insert(0, " AND ");
        }
    }

    public static int[] parseTagIds(String tags) {
        if (tags == null) {
            return null;
        }

        // The first split element is skipped, which suits lists that start with a comma: ",3,5,"
        // splits to "", "3", "5" (split drops trailing empties) and yields {3, 5}. An element that
        // fails to parse leaves 0 in its slot.
        String[] tagList = tags.split(",");
        int[] ids = new int[tagList.length - 1];
        for (int i=1; i < tagList.length; i++) {
            try {
                ids[i-1] = Integer.valueOf(tagList[i]);
            }
            catch (Exception ignored) {}
        }
        return ids;
    }

    public static final void appendTagConditionsFor(StringBuilder builder, int tableType, int[] tags, TagManager.Tag tag, String clause, String glue, TagTable tableName){
        appendTagConditions(builder, tableType, withTagId(tags, tag), clause, glue, tableName);
    }

    public static final void appendTagConditions(StringBuilder builder, int tableType, int[] tags, String clause, String glue, TagTable tableName){
        if (tags != null && tags.length > 0) {
            // Example: ids {3, 5}, clause "%s.%s = %d", glue " OR ", association table and type 4
            // give "(VenuesTags.tag_id = 3 OR VenuesTags.tag_id = 5)". Null or empty ids append
            // nothing.
            for (int i=0; i < tags.length; i++) {
                if (i != 0) {
                    builder.append(glue);
                } else {
                    builder.append("(");
                }
                builder.append(String.format(Locale.US, clause, tableName(tableName, tableType), tableName.getTagColumn(), tags[i]));
                if (i == tags.length - 1) {
                    builder.append(")");
                }
            }
        }
    }

    public static int[] withTagId(int[] tags, TagManager.Tag tag) {
        // Returns the input array itself when tag is null; otherwise it builds a new array with
        // the tag id added last, e.g. {3, 5} plus tag 7 gives {3, 5, 7}.
        if (tag == null) {
            return tags;
        }

        if (tags == null) {
            return new int[]{ tag.id };
        }

        int[] ids = new int[tags.length + 1];
        for (int i = 0; i < tags.length; i++) {
            ids[i] = tags[i];
        }
        ids[tags.length] = tag.id;
        return ids;
    }

    public static String tableName(TagTable table, int goType) {
        switch (goType) {
            case 0:
                return TagTable.TagAssociationTable.equals(table) ? "EventsTags" : "Events";
            case 2:
                return TagTable.TagAssociationTable.equals(table) ? "ArtistsTags" : "Artists";
            case 1:
                // Shows tell ShowTable ("Shows") apart from ObjectTable ("ShowsExtended"); the
                // other types map both non-association kinds to the same table.
                return TagTable.TagAssociationTable.equals(table) ? "ShowsTags" : TagTable.ShowTable.equals(table) ? "Shows" : "ShowsExtended";
            case 4:
                return TagTable.TagAssociationTable.equals(table) ? "VenuesTags" : "Venues";
            default:
                return "";
        }
    }

}
