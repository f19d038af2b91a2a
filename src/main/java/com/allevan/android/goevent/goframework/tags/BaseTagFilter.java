/*
 * Builds SQL for tag filtering: buildQuery fills a per-table template with the subclass join and
 * exclusion clauses to list the available tags, while applyFilter puts the subclass WHERE
 * conditions into a caller's query at its placeholder. Subclasses supply getTableType and
 * appendWhere, and may override the two clause hooks, which append nothing by default.
 */
package com.allevan.android.goevent.goframework.tags;

import java.io.Serializable;
import java.util.Locale;

public abstract class BaseTagFilter implements TagFilter, Serializable {

    /**
     * Called when a filter's state, such as its loaded tag list, changes.
     */
    public interface FilterListener {
        void onTagFilterChanged(TagFilter f);
    }

    public String buildQuery() {
        String queryTemplate = TagSqlUtils.buildTagQuery(getTableType());
        if (queryTemplate == null) {
            return null;
        }

        StringBuilder sb = new StringBuilder();
        appendJoinClause(sb);
        // Join conditions become the inner subquery's own WHERE and fill the template's first
        // slot; exclusions are joined with AND in the second.
        TagSqlUtils.prependWhere(sb, true);
        String joinClause = sb.toString();

        sb.setLength(0);
        appendExcludeClause(sb);
        TagSqlUtils.prependWhere(sb, false);
        String excludeClause = sb.toString();

        return String.format(Locale.US, queryTemplate, joinClause, excludeClause);
    }

    public void appendJoinClause(StringBuilder sb) { }

    public void appendExcludeClause(StringBuilder sb) { }

    public abstract void appendWhere(StringBuilder builder);

    @Override
    public final String applyFilter(String query, boolean isFirstWhere) {
        if (query == null) {
            return null;
        }

        StringBuilder sb = new StringBuilder();
        appendWhere(sb);
        if (sb.length() != 0) { // If StringBuilder filled by the child.
            // A true isFirstWhere joins the clause with AND, while false starts it with WHERE; an
            // empty clause still removes the placeholder.
            TagSqlUtils.prependWhere(sb, !isFirstWhere);
        }
        String where = sb.toString();

        return query.replaceAll("##TAG_FILTER##", where);
    }

    protected abstract int getTableType();

}
