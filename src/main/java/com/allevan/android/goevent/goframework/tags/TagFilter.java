package com.allevan.android.goevent.goframework.tags;

import android.content.Context;

import com.allevan.android.goevent.goframework.manager.TagManager;

import java.util.ArrayList;

/**
 * The TagFilter interface defines a tag filter: its title, its possible tags, the selected tag and how it filters a query.
 */
public interface TagFilter extends TagCursorReader {

    /**
     * Gets the title of the tag filter view.
     */
    String getTitle(Context context);

    /**
     * Returns the array list containing all the possible tags.
     */
    ArrayList<TagManager.Tag> getTags();

    /**
     * Sets the selected tag, set null for no tag selection.
     */
    void setSelectedTag(TagManager.Tag tag);

    /**
     * The currently selected tag, could be null if none is selected.
     */
    TagManager.Tag getSelectedTag();

    /**
     * Applies the filter on the passed query string, replacing its tag filter placeholder.
     */
    String applyFilter(String query, boolean isFirstFilter);


}
