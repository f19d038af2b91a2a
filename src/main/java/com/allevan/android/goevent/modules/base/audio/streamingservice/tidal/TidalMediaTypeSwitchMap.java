/*
 * A lookup table indexed by TidalUrls.LinkType ordinal: ALBUM maps to 1, ARTIST maps to 2, and
 * every other type stays 0.
 */
package com.allevan.android.goevent.modules.base.audio.streamingservice.tidal;

public final class TidalMediaTypeSwitchMap {
    // Switch indices for each content type
    public static final int[] $EnumSwitchMapping$0 = new int[TidalUrls.LinkType.values().length];

    static {
        $EnumSwitchMapping$0[TidalUrls.LinkType.ALBUM.ordinal()] = 1;
        $EnumSwitchMapping$0[TidalUrls.LinkType.ARTIST.ordinal()] = 2;
    }
}
