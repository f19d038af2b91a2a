package com.allevan.android.goevent.modules.base.audio.streamingservice.tidal;

public final class TidalMediaTypeSwitchMap {
    // Switch indices for each content type
    public static final int[] $EnumSwitchMapping$0 = new int[TidalApi.ContentType.values().length];

    static {
        $EnumSwitchMapping$0[TidalApi.ContentType.ALBUM.ordinal()] = 1;
        $EnumSwitchMapping$0[TidalApi.ContentType.ARTIST.ordinal()] = 2;
    }
}
