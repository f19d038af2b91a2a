/*
 * Tag filter that matches rows carrying any of a fixed set of tag ids. The constructor resolves
 * those ids through TagManager into a sorted tag list and then notifies the listener once,
 * synchronously. appendWhere emits OR-joined LIKE tests, either over all ids or over the selected
 * tag alone. readTagId maps each cursor row to a tag color.
 */
package com.allevan.android.goevent.goframework.tagfilter.or;

import android.content.Context;
import android.database.Cursor;

import com.allevan.android.goevent.gcframework.database.CursorUtils;
import com.allevan.android.goevent.goframework.manager.TagManager;
import com.allevan.android.goevent.goframework.manager.TagManager.Tag;
import com.allevan.android.goevent.goframework.manager.TextManager;
import com.allevan.android.goevent.goframework.tags.BaseTagFilter;
import com.allevan.android.goevent.goframework.tags.TagCursorReader;
import com.allevan.android.goevent.goframework.tags.TagSqlUtils;

import app.artists.NotificationChannels;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Tag filter base class that implements the logic to filter tags using the or method.
 *
 */
public class TagOrFilterBase extends BaseTagFilter implements TagCursorReader {

	protected ArrayList<Tag> tagList;
	protected final int[] tagIds;
	protected final int objectType;
	protected Tag selectedTag;
	/**
	 * Holds the title text id used by getTitle, not a table id.
	 */
	protected final int tagTableId;
	
	public TagOrFilterBase(Context context, FilterListener l, int[] tagIds, int objectType, int titleTextId) {
		this.tagIds = tagIds;
		this.objectType = objectType;
		this.tagTableId = titleTextId;

		if (tagIds != null && tagIds.length > 0)
		{
			TagManager tagManager = TagManager.getInstance(context);
			
			tagList = new ArrayList<Tag>();
			
			for (int id : tagIds)
			{
				// Ids that TagManager does not know are dropped.
				Tag tag = tagManager.getTag(objectType, id);
				if (tag != null)
				{
					tagList.add(tag);
				}
			}
			
			// Sorts by the natural ordering of Tag.
			Collections.sort(tagList);
			
			// The list is kept only when more than one tag resolved. For example, ids {4, 9} both
			// found give [null, t4, t9], while a single found tag gives a null list. Filtering
			// still uses every configured id.
			if (tagList.size() > 1)
			{
				tagList.add(0, null);
			}
			else
			{
				tagList = null;
			}
		}
		else
		{
			tagList = null;
		}
		
		if (l != null)
		{
			// The listener hears about the filter only here, during construction.
			l.onTagFilterChanged(this);
		}
	}
	
	@Override
	protected int getTableType() {
		return objectType;
	}
	
	@Override
	public void appendWhere(StringBuilder sb) {
		// With no selection, a row matches on any configured id. With a selection, only the
		// selected tag is tested, and no id array is passed.
		if (selectedTag == null)
		{
			TagSqlUtils.appendTagConditions(sb, objectType, tagIds, "%s.%s LIKE \"%%,%d,%%\"", " OR ", TagSqlUtils.TagTable.ObjectTable);
		}
		else
		{
			TagSqlUtils.appendTagConditionsFor(sb, objectType, null, selectedTag, "%s.%s LIKE \"%%,%d,%%\"", " OR ", TagSqlUtils.TagTable.ObjectTable);
		}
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
	public int readTagId(Context context, Cursor cursor) {
		if (selectedTag != null)
		{
			// A selected tag gives every row its color.
			return selectedTag.color;
		}
		
		// The first of the row's tag ids that appears in tagList decides the color. A null
		// tagList, such as when only one tag resolved, always leads to 0.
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
