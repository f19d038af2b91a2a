/*
 * Two ordinal-indexed tables for switches over PartnerType: the first holds 1 at Spotify's
 * ordinal, the second holds 1 at Deezer's, and every other entry stays 0.
 */
package com.allevan.android.goevent.goframework.manager;

/**
 * Ordinal lookup tables for switches over {@link PartnerType}.
 */
public final class SourceSwitchMap {
    public static final int[] $EnumSwitchMapping$0 = new int[PartnerType.values().length];
    public static final int[] $EnumSwitchMapping$1;

    static {
        $EnumSwitchMapping$0[PartnerType.Spotify.ordinal()] = 1;
        $EnumSwitchMapping$1 = new int[PartnerType.values().length];
        $EnumSwitchMapping$1[PartnerType.Deezer.ordinal()] = 1;
    }
}
