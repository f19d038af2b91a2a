/*
 * Same placeholder substitution as the AND variant, but the conditions come from the tagIds of
 * TagOrFilterBase and are joined with OR. A row therefore matches when it carries any one of the
 * ids. An empty condition set removes the placeholder.
 */
package com.allevan.android.goevent.goframework.tagfilter.or;

import android.content.Context;

import com.allevan.android.goevent.goframework.tags.TagSqlUtils;
import com.allevan.android.goevent.goframework.tags.TextFilter;

/**
 * TagFilter that uses the or tag filter method.
 *
 */
public class TagOrFilter extends TagOrFilterBase implements TextFilter {

	public TagOrFilter(Context context, FilterListener listener, int[] ids, int objectType, int titleTextId) {
		super(context, listener, ids, objectType, titleTextId);
	}

	@Override
	public String transform(String s) {
		
		if (s == null)
		{
			return null;
		}
		
		StringBuilder sb = new StringBuilder();
		
		// With ids 4 and 9 this yields LIKE "%,4,%" OR LIKE "%,9,%" on the show table's column.
		TagSqlUtils.appendTagConditions(sb, objectType, tagIds, "%s.%s LIKE \"%%,%d,%%\"", " OR ", TagSqlUtils.TagTable.ShowTable);

		if (sb.length() != 0)
		{
			TagSqlUtils.prependWhere(sb, false);
		}

		return s.replaceAll("##TAG_FILTER##", sb.toString());
	}
}
