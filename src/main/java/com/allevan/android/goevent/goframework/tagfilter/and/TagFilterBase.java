/*
 * Tag filter that keeps excluded and included id arrays and builds three SQL fragments from them.
 * The join clause ORs equality tests on the tag association table, the where clause ANDs LIKE
 * tests on the object table for the selected tag, and the exclude clause ANDs inequality tests on
 * the included ids. The tag list comes either from TagLoadTask or from a direct TagManager query.
 * Either way it passes through onTagsLoaded, which stores it and notifies the listener. readTagId
 * then maps each cursor row to a tag color.
 */
package com.allevan.android.goevent.goframework.tagfilter.and;

import android.content.Context;
import android.database.Cursor;

import com.allevan.android.goevent.gcframework.database.CursorUtils;
import com.allevan.android.goevent.goframework.manager.TagManager;
import com.allevan.android.goevent.goframework.manager.TagManager.Tag;
import com.allevan.android.goevent.goframework.manager.TextManager;
import com.allevan.android.goevent.goframework.tags.BaseTagFilter;
import com.allevan.android.goevent.goframework.tags.TagLoadTask;
import com.allevan.android.goevent.goframework.tags.TagSqlUtils;

import app.artists.NotificationChannels;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Tag filter base class that implements the logic to filter and/or exclude tags.
 *
 */
public class TagFilterBase extends BaseTagFilter implements TagLoadTask.TagsLoadedListener, Serializable {

	protected ArrayList<Tag> tagList;
	protected final int[] excludedIds;
	protected final int[] includedIds;
	protected final int objectType;
	/**
	 * When set, this overrides per-row tags in readTagId and narrows appendWhere.
	 */
	protected Tag selectedTag;
	/**
	 * Transient, so it is null after deserialization; onTagsLoaded checks for null before calling
	 * it.
	 */
	protected final transient FilterListener listener;
	/**
	 * Holds the title text id passed to the constructor, not a table id; getTitle resolves it
	 * through TextManager.
	 */
	protected final int tagTableId;
	
	/**
	 * The same array serves as both the excluded and the included ids.
	 */
	public TagFilterBase(Context context, FilterListener l, int[] ids, int tableType, int titleTextId) {
		this(context, l, ids, ids, tableType, titleTextId);
	}

	public TagFilterBase(Context context, FilterListener l, int[] ids, int[] includedIds, int tableType, int titleTextId) {
		this(context, l, ids, includedIds, tableType, titleTextId, true);
	}
	
	/**
	 * Has no listener, and -1 as the title text id.
	 */
	public TagFilterBase(Context context, int[] ids, int tableType, boolean serialized) {
		this(context, null, ids, ids, tableType, -1, serialized);
	}
		
	public TagFilterBase(Context context, FilterListener l, int[] ids, int[] includedIds, int tableType, int titleTextId, boolean serialized) {
		this.excludedIds = ids;
		this.includedIds = includedIds;
		this.tagTableId = titleTextId;
		this.objectType = tableType;
		this.listener = l;
		
		if (serialized) {
				// Hands loading to TagLoadTask, which reports back through onTagsLoaded with this
				// object as the listener. Until then tagList stays null.
				new TagLoadTask(context, this, this).execute();
		} else {
			// Loads synchronously using the inherited buildQuery.
			ArrayList<Tag> result = TagManager.getInstance(context).getTags(context, this.objectType, buildQuery());
			if (result!= null && result.size()> 0) {
				// A leading null entry is added only when there is at least one tag; for example,
				// tags a, b, c become [null, a, b, c]. Loops over tagList skip null entries.
				result.add(0, null);
			}
			onTagsLoaded(result);
		}
	}
	
	@Override
	protected int getTableType() {
		return objectType;
	}
	
	@Override
	public void appendJoinClause(StringBuilder sb) {
		// Each excluded id becomes a "table.column = id" test, joined with OR.
		TagSqlUtils.appendTagConditions(sb, objectType, excludedIds, "%s.%s = %d", " OR ", TagSqlUtils.TagTable.TagAssociationTable);
	}

	@Override
	public void appendWhere(StringBuilder sb) {
		TagSqlUtils.appendTagConditionsFor(sb, objectType, excludedIds, selectedTag, "%s.%s LIKE \"%%,%d,%%\"", " AND ", TagSqlUtils.TagTable.ObjectTable);
	}

	@Override
	public void appendExcludeClause(StringBuilder sb) {
		// Each included id becomes a "!=" test joined with AND, so a row whose tag equals any
		// included id fails the clause.
		TagSqlUtils.appendTagConditions(sb, objectType, includedIds, "%s.%s != %d", " AND ", TagSqlUtils.TagTable.TagAssociationTable);
	}

	@Override
	public ArrayList<Tag> getTags() {
		return tagList;
	}

	@Override
	public String getTitle(Context context) {
		return TextManager.getInstance(context).getText(tagTableId);
	}
	
	@Override
	public void onTagsLoaded(ArrayList<Tag> result) {
		tagList = result;
		if (listener != null)
		{
			listener.onTagFilterChanged(this);
		}
	}

	@Override
	public int readTagId(Context context, Cursor cursor) {
		// With a tag selected, every row gets that tag's color, whatever its own tags are.
		if (selectedTag != null)
		{
			return selectedTag.color;
		}
		
		// The row's ids are tried in their stored order against tagList, and the first match wins.
		// For example, with row tags 7,3 and both in the list, the row gets the color of 7.
		final String tagsString = CursorUtils.getString(cursor, "Tags");
		
		final int[] tagIds = TagSqlUtils.parseTagIds(tagsString);
		
		if (tagIds != null && tagIds.length > 0 && tagList != null)
		{
			for (int tagId : tagIds)
			{
				for (Tag tag : tagList)
				{
					if (tag != null && tag.id == tagId)
					{
						return tag.color;
					}
				}
			}
		}
		
		NotificationChannels.Constants ignored = NotificationChannels.Constants;
		// Reached for rows without tags, with no match, or while tagList is still null.
		return 0;
	}

	@Override
	public void setSelectedTag(Tag tag) {
		selectedTag = tag;		
	}

    @Override
    public Tag getSelectedTag() {
        return selectedTag;
    }
}
