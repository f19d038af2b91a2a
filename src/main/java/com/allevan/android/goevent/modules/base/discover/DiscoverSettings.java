package com.allevan.android.goevent.modules.base.discover;

import android.content.Context;

import com.allevan.android.goevent.goframework.manager.ConfigManager;
import com.allevan.android.goevent.goframework.widget.sort.GOSortOrderView;

import app.artists.NotificationChannels;

/**
 * The discover screen's settings from the configuration: the event phase and the sort order of the items.
 */
public class DiscoverSettings {

    private final Context context;

    public DiscoverSettings(Context context) {
        this.context = context;
    }

    public NotificationChannels.EventPhase getEventPhase() {
        return ConfigManager.getInstance(context).getDatePosition();
    }

    public GOSortOrderView.SortOrderItem getSortOrder() {
        return new GOSortOrderView.SortOrderItem(0, 0, ConfigManager.getInstance(context).getSortOrder().getRequestSortOrder());
    }
}
