/*
 * Turns a comma-delimited tag-id string into the list of Tag objects that should be shown. Ids
 * found in excludedIds are dropped, the rest are looked up through TagManager for the configured
 * object type, and only existing tags marked visibleInPage are kept. The result is the shared tags
 * field, cleared at the start of each call. The method is synchronized so two calls cannot fill
 * the list at the same time.
 */
package com.allevan.android.goevent.goframework.tagfilter.and;

import android.content.Context;
import android.text.TextUtils;

import com.allevan.android.goevent.goframework.manager.TagManager;
import com.allevan.android.goevent.goframework.tags.TagSqlUtils;
import com.allevan.android.goevent.goframework.tags.Taggable;

import java.util.ArrayList;

public class TagExclusionFilter implements Taggable {

    protected final int objectType;
    protected final int[] excludedIds;
    /**
     * Reused across calls, so a list returned earlier is emptied and refilled by the next call.
     */
    protected final ArrayList<TagManager.Tag> tags = new ArrayList<TagManager.Tag>();

    public TagExclusionFilter(int objectType, int[] excludedIds) {
        this.excludedIds = excludedIds;
        this.objectType = objectType;
    }

    public synchronized ArrayList<TagManager.Tag> getIncludedTags(Context context, String tagString) {
        tags.clear();

        if (!TextUtils.isEmpty(tagString)) {
            TagManager tagManager = TagManager.getInstance(context);

            for (int tagId : TagSqlUtils.parseTagIds(tagString)) {
                boolean isExcluded = false;
                // A null excludedIds means no id is excluded; otherwise each parsed id is checked
                // by a linear scan.
                if (excludedIds != null) {
                    for (int excludedId : excludedIds) {
                        if (excludedId == tagId) {
                            isExcluded = true;
                            break;
                        }
                    }
                }

                if (!isExcluded) {
                    TagManager.Tag tag = tagManager.getTag(objectType, tagId);
                    // Ids with no known tag, and tags not visible in the page, are silently
                    // skipped.
                    if (tag != null && tag.visibleInPage) {
                        tags.add(tag);
                    }
                }
            }
        }

        return tags;
    }
}
