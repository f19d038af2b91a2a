/*
 * Holds two lookups indexed by EventPhase ordinal, both filled once when the class loads. The
 * first numbers During, Before and After as 1, 2 and 3; the second numbers only Before and After,
 * as 1 and 2.
 */
package com.allevan.android.goevent.modules.base.discover;

import app.artists.NotificationChannels;

public final /* synthetic */ class PeriodSwitchMapFull {
    public static final /* synthetic */ int[] $EnumSwitchMapping$0;
    public static final /* synthetic */ int[] $EnumSwitchMapping$1;

    static {
        int[] mapping = new int[NotificationChannels.EventPhase.values().length];

        $EnumSwitchMapping$0 = mapping;
        mapping[NotificationChannels.EventPhase.During.ordinal()] = 1;
        $EnumSwitchMapping$0[NotificationChannels.EventPhase.Before.ordinal()] = 2;
        $EnumSwitchMapping$0[NotificationChannels.EventPhase.After.ordinal()] = 3;

        // Phases not set below, During among them, keep the array default 0 in this second table.
        $EnumSwitchMapping$1 = new int[NotificationChannels.EventPhase.values().length];
        $EnumSwitchMapping$1[NotificationChannels.EventPhase.Before.ordinal()] = 1;
        $EnumSwitchMapping$1[NotificationChannels.EventPhase.After.ordinal()] = 2;
    }
}
