/*
 * Builds a lookup indexed by EventPhase ordinal: During maps to 1, Before to 2, and any other
 * phase keeps the array default 0.
 */
package com.allevan.android.goevent.modules.base.discover;

import app.artists.NotificationChannels;

public final /* synthetic */ class PeriodSwitchMapBasic {
    public static final /* synthetic */ int[] $EnumSwitchMapping$0;

    static {
        int[] mapping = new int[NotificationChannels.EventPhase.values().length];

        $EnumSwitchMapping$0 = mapping;
        mapping[NotificationChannels.EventPhase.During.ordinal()] = 1;
        $EnumSwitchMapping$0[NotificationChannels.EventPhase.Before.ordinal()] = 2;
    }
}
