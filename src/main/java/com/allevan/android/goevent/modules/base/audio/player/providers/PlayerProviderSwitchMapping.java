/*
 * Same table as ProviderSwitchMapping: each listed LinkResolver.LinkDestination ordinal maps to a
 * number from 1 to 9, for example Deezer to 5, and unlisted destinations read 0. Entries are set
 * by ordinal when the class loads, so they follow the enum's current order without renumbering.
 */
package com.allevan.android.goevent.modules.base.audio.player.providers;

import com.allevan.android.goevent.goframework.binding.LinkResolver;

public final class PlayerProviderSwitchMapping {
    public static final int[] $EnumSwitchMapping$0 = new int[LinkResolver.LinkDestination.values().length];

    static {
        $EnumSwitchMapping$0[LinkResolver.LinkDestination.AppleMusic.ordinal()] = 1;
        $EnumSwitchMapping$0[LinkResolver.LinkDestination.Direct.ordinal()] = 2;
        $EnumSwitchMapping$0[LinkResolver.LinkDestination.Spotify.ordinal()] = 3;
        $EnumSwitchMapping$0[LinkResolver.LinkDestination.SpotifyPartner.ordinal()] = 4;
        $EnumSwitchMapping$0[LinkResolver.LinkDestination.Deezer.ordinal()] = 5;
        $EnumSwitchMapping$0[LinkResolver.LinkDestination.DeezerPartner.ordinal()] = 6;
        $EnumSwitchMapping$0[LinkResolver.LinkDestination.Soundcloud.ordinal()] = 7;
        $EnumSwitchMapping$0[LinkResolver.LinkDestination.Qobuz.ordinal()] = 8;
        $EnumSwitchMapping$0[LinkResolver.LinkDestination.Tidal.ordinal()] = 9;
    }
}
