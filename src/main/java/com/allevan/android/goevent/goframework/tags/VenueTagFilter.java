/*
 * Tag filter for venues (table type 4) that loads its selectable tags in the constructor, limited
 * to the given object ids, and then notifies the listener. Included ids drive the join clause on
 * the association table and excluded ids drive the exclusion clause. The selected tag, or else the
 * included ids, drive appendWhere's LIKE matches on the Venues tags column. resolveTag separately
 * picks one tag to display for a cursor row.
 */
package com.allevan.android.goevent.goframework.tags;

import android.content.Context;
import android.database.Cursor;

import com.allevan.android.goevent.gcframework.database.CursorUtils;
import com.allevan.android.goevent.goframework.manager.TagManager;
import com.allevan.android.goevent.goframework.manager.TextManager;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Important: For this filter to work, it needs to be applied on the Venues table.
 */

public class VenueTagFilter extends BaseTagFilter implements TagLoadTask.TagsLoadedListener {

    protected final FilterListener listener;
    protected final int[] includedTagIds;
    protected final int[] excludedTagIds;

    protected ArrayList<TagManager.Tag> tags;
    protected TagManager.Tag selectedTag;

    /**
     * Read by resolveTag; a false value makes it return null for every row.
     */
    private Boolean allowFallback;

    public VenueTagFilter(Context context, FilterListener listener, String objectIds, Boolean allowFallback) {
        this(context, listener, null, null, objectIds, allowFallback);
    }

    public VenueTagFilter(Context context, final FilterListener listener, int[] selectedTagIds, int[] deselectedTagIds, String objectIds, Boolean allowFallback) {
        // These fields must be set before the clause hooks below run, because those overrides read
        // them.
        this.includedTagIds = selectedTagIds;
        this.excludedTagIds = deselectedTagIds;
        this.listener = listener;
        this.allowFallback = allowFallback;

        TagManager tagsManager = TagManager.getInstance(context);
        int tableType = 4; // venues table type

        // Building join query clause.
        StringBuilder join = new StringBuilder();
        appendJoinClause(join);
        TagSqlUtils.prependWhere(join, true);
        String joinClause = join.toString();

        // Build exclusion query clause.
        join.setLength(0);
        appendExcludeClause(join);
        TagSqlUtils.prependWhere(join, false);
        String excludeClause = join.toString();

        // Building tag join table query.
        String joinTags = "SELECT DISTINCT VenuesTags.tag_id FROM VenuesTags, " +
                "(SELECT DISTINCT VenuesTags.object_id AS _id FROM VenuesTags LEFT JOIN Venues ON  Venues._id = VenuesTags.object_id %1$s) AS Venues " +
                "WHERE VenuesTags.object_id IN (%2$s) AND VenuesTags.object_id = Venues._id %3$s";
        // objectIds is placed in the IN list as given, so it must already be a comma-separated id
        // list.
        String query = String.format(Locale.US, joinTags, joinClause, objectIds, excludeClause);

        ArrayList<TagManager.Tag> tags = tagsManager.getVisibleTags(context, tableType, query);
        if (tags != null && tags.size() > 0) {
            tags.add(0, null); // add an empty / unselected tag
        }
        // Reports the list through the same callback an asynchronous load would use, so the
        // listener is called before the constructor returns.
        onTagsLoaded(tags);
    }

    @Override
    public int readTagId(Context context, Cursor cursor) {
        return 0;
    }

    @Override
    public ArrayList<TagManager.Tag> getTags() {
        return tags;
    }

    @Override
    public String getTitle(Context context) {
        return TextManager.getInstance(context).getText(51300);
    }

    @Override
    public void setSelectedTag(TagManager.Tag tag) {
        selectedTag = tag;
    }

    @Override
    public TagManager.Tag getSelectedTag() {
        return selectedTag;
    }

    @Override
    protected int getTableType() {
        return 4;
    }

    @Override
    public void onTagsLoaded(ArrayList<TagManager.Tag> tags) {
        this.tags = tags;
        if(listener != null){
            listener.onTagFilterChanged(this);
        }
    }

    @Override
    public void appendWhere(StringBuilder builder) {
        // With a selection, only the selected id is matched and the included ids are ignored;
        // without one, the included ids are matched. Example: included {3, 5} and no selection
        // give (Venues.tags LIKE "%,3,%" OR Venues.tags LIKE "%,5,%"); "%%" formats to a literal
        // %, and the commas stop 3 from matching 13 or 30.
        TagSqlUtils.appendTagConditionsFor(builder, 4,
                selectedTag == null ? includedTagIds : null, selectedTag,
                "%s.%s LIKE \"%%,%d,%%\"", " OR ", TagSqlUtils.TagTable.ObjectTable);
    }

    @Override
    public void appendExcludeClause(StringBuilder builder){
        // Example: excluded {2, 9} gives (VenuesTags.tag_id != 2 AND VenuesTags.tag_id != 9),
        // which later gets an AND in front.
        TagSqlUtils.appendTagConditions(builder,
                4, excludedTagIds, "%s.%s != %d", " AND ", TagSqlUtils.TagTable.TagAssociationTable);
    }

    @Override
    public void appendJoinClause(StringBuilder builder) {
        // Example: included {3, 5} gives (VenuesTags.tag_id = 3 OR VenuesTags.tag_id = 5), which
        // later gets WHERE in front inside the subquery.
        TagSqlUtils.appendTagConditions(builder,
                4, includedTagIds, "%s.%s = %d", " OR ", TagSqlUtils.TagTable.TagAssociationTable);
    }

    /**
     * Returns the selected tag if the row has it; otherwise the first non excluded tag having an image,
     * else the last non excluded tag found, else the row's first tag.
     * Returns null if the row has no tag list or fallback is not allowed.
     * @param context
     * @param cursor
     * @return the resolved tag.
     */
    public TagManager.Tag resolveTag(Context context, Cursor cursor) {
        String tagsList = CursorUtils.getString(cursor, "Tags");
        int[] tagIds = TagSqlUtils.parseTagIds(tagsList);
        if (tagIds == null || tagIds.length == 0 || !allowFallback) {
            return null;
        }

        TagManager.MapTag ex = null;
        for (int id : tagIds) {
            // For each id, the selected check runs before the exclusion check, so a selected tag
            // wins even if it is also excluded.
            if (selectedTag != null && id == selectedTag.id) {
                return selectedTag;
            }

            if (!containsId(id, excludedTagIds)) {
                TagManager.MapTag tag = (TagManager.MapTag)TagManager.getInstance(context).getTag(4, id);
                if (tag != null) {
                    if (tag.imageSuffix != null) {
                        return tag;
                    }
                    // Keeps the latest tag without an image as the fallback; e.g. row ",4,8," with
                    // 4 excluded and 8 known but without an image returns tag 8.
                    ex = tag;
                }
            }
        }
        // If no non-excluded id resolved, the first id is looked up whether or not it is excluded,
        // and that lookup may itself give null.
        return ex!=null ? ex : (TagManager.MapTag)TagManager.getInstance(context).getTag(4, tagIds[0]);
    }

    private boolean containsId(int id, int[] array){
        // A null array counts as containing nothing, so no exclusions apply.
        if (array != null) {
            for (int i = 0; i < array.length; i++) {
                if (array[i] == id) {
                    return true;
                }
            }
        }
        return false;
    }

}
