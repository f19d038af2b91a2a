/*
 * Resolves a color from a record's comma-separated Tags list and its TagType, reading either a
 * Cursor row or a ParsedRecord through one shared lookup. Although the method is named readTagId,
 * the value it returns is the tag color, not an id.
 */
package com.allevan.android.goevent.goframework.tags.cursor;

import android.content.Context;
import android.database.Cursor;

import com.allevan.android.goevent.gcframework.database.CursorUtils;
import com.allevan.android.goevent.goframework.manager.TagManager;
import com.allevan.android.goevent.goframework.model.ParsedRecord;
import com.allevan.android.goevent.goframework.tags.TagCursorReader;
import com.allevan.android.goevent.goframework.tags.TagSqlUtils;

import app.artists.NotificationChannels;

/**
 * Reads the color of the first known tag from data with 'Tags' and 'TagType' columns.
 */
public class CursorTagTypeReader implements TagCursorReader {

    @Override
    public int readTagId(Context context, Cursor cursor) {
        return resolveTagId(context,
                CursorUtils.getString(cursor, "Tags"),
                CursorUtils.getInt(cursor, "TagType"));
    }

    public int readTagIdFrom(Context context, ParsedRecord record) {
        return resolveTagId(context, record.getString("Tags"), record.getInt("TagType"));
    }

    /**
     * Scans the ids in list order and returns the color of the first one TagManager knows for the
     * given type; ids that resolve to nothing are skipped, and a null list or no match gives 0.
     */
    private int resolveTagId(Context context, String tagLists, int tagType) {
        int[] tagIds = TagSqlUtils.parseTagIds(tagLists);
        if (tagIds != null) {
            for (int id : tagIds) {
                TagManager.Tag tag = TagManager.getInstance(context).getTag(tagType, id);
                if (tag != null) {
                    return tag.color;
                }
            }
        }
        // Reads the constants holder before falling back to 0.
        NotificationChannels.Constants constants = NotificationChannels.Constants;
        return 0;
    }

}
