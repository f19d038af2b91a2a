/*
 * Substitutes an SQL tag condition into a query text at the "##TAG_FILTER##" placeholder. The
 * condition is built from the excluded-id array and tested against the show table, and a WHERE
 * keyword is prepended when it is not empty. Both constructors pass their arguments straight to
 * TagFilterBase.
 */
package com.allevan.android.goevent.goframework.tagfilter.and;

import android.content.Context;

import com.allevan.android.goevent.goframework.tags.TagSqlUtils;
import com.allevan.android.goevent.goframework.tags.TextFilter;

/**
 * TagFilter that uses the and tag filter method.
 *
 */
public class TagAndFilter extends TagFilterBase implements TextFilter {
	
	public TagAndFilter(Context context, FilterListener l, int[] excludedTagIDs, int tableType, int titleTextId) {
		super(context, l, excludedTagIDs, tableType, titleTextId);
	}

	public TagAndFilter(Context context, FilterListener l, int[] excludedTagIDs, int[] includedTagIDs, int tableType, int titleTextId) {
		super(context, l, excludedTagIDs, includedTagIDs, tableType, titleTextId);
	}

	@Override
	public String transform(String s) {
		
		if (s == null)
		{
			return null;
		}
		
		StringBuilder sb = new StringBuilder();
		
		// Each id becomes a LIKE test on a comma-delimited tag column; for example, id 5 gives
		// LIKE "%,5,%". The tests are joined with AND, so a row must carry every id.
		TagSqlUtils.appendTagConditions(sb, objectType, excludedIds, "%s.%s LIKE \"%%,%d,%%\"", " AND ", TagSqlUtils.TagTable.ShowTable);

		if (sb.length() != 0)
		{
			TagSqlUtils.prependWhere(sb, false);
		}

		// When no condition was built, the placeholder is replaced by an empty string and so
		// removed.
		return s.replaceAll("##TAG_FILTER##", sb.toString());
	}
}
