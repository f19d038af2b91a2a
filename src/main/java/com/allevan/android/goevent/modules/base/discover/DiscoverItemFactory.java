/*
 * Turns one ParsedRecord row into a DiscoverEventItem by copying named columns onto item fields;
 * createItem only delegates to populateItem.
 */
package com.allevan.android.goevent.modules.base.discover;

import android.content.Context;

import com.allevan.android.goevent.goframework.model.ParsedRecord;
import com.allevan.android.goevent.goframework.tags.cursor.CursorTagTypeReader;
import com.allevan.android.goevent.modules.base.discover.items.DiscoverEventItem;

import app.artists.NotificationChannels;

public final class DiscoverItemFactory {
    public static final DiscoverEventItem createItem(ParsedRecord itemRecord, Context context) {
        return populateItem(itemRecord, context);
    }

    private static final DiscoverEventItem populateItem(ParsedRecord itemRecord, Context context) {
        DiscoverEventItem item = new DiscoverEventItem();
        item.setTitle(itemRecord.getString("Title"));
        item.setDescription(itemRecord.getString("Subtitle"));
        item.setId(itemRecord.getInt("ObjectId"));
        item.setSpan(itemRecord.getInt("Id"));
        // This ObjectType value becomes the item's position, which DiscoverFragment.onItemClick
        // uses to choose the tab fragment.
        item.setPosition(itemRecord.getInt("ObjectType"));
        item.setVenue(itemRecord.getString("PhotoSuffix"));
        // Featured is true exactly when the SortOrder column is null.
        item.setFeatured(itemRecord.isNull("SortOrder"));
        item.setRank(new CursorTagTypeReader().readTagIdFrom(context, itemRecord));
        // Every item gets the same priority: the value of EventPhase.After.
        item.setPriority(NotificationChannels.EventPhase.After.getValue());
        return item;
    }
}
