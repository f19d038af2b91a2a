package com.allevan.android.goevent.goframework.manager;

/**
 * Ordinal lookup tables for switches over {@link MusicProvider}.
 */
public final class SourceSwitchMap {
    public static final int[] $EnumSwitchMapping$0 = new int[MusicProvider.values().length];
    public static final int[] $EnumSwitchMapping$1;

    static {
        $EnumSwitchMapping$0[MusicProvider.Spotify.ordinal()] = 1;
        $EnumSwitchMapping$1 = new int[MusicProvider.values().length];
        $EnumSwitchMapping$1[MusicProvider.Deezer.ordinal()] = 1;
    }
}
