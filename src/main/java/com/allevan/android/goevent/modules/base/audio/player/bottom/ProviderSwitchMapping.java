package com.allevan.android.goevent.modules.base.audio.player.bottom;

import com.allevan.android.goevent.goframework.binding.StreamingConfig;

public final class ProviderSwitchMapping {
    public static final int[] $EnumSwitchMapping$0 = new int[StreamingConfig.Provider.values().length];

    static {
        $EnumSwitchMapping$0[StreamingConfig.Provider.AppleMusic.ordinal()] = 1;
        $EnumSwitchMapping$0[StreamingConfig.Provider.Direct.ordinal()] = 2;
        $EnumSwitchMapping$0[StreamingConfig.Provider.Spotify.ordinal()] = 3;
        $EnumSwitchMapping$0[StreamingConfig.Provider.SpotifyPartner.ordinal()] = 4;
        $EnumSwitchMapping$0[StreamingConfig.Provider.Deezer.ordinal()] = 5;
        $EnumSwitchMapping$0[StreamingConfig.Provider.DeezerPartner.ordinal()] = 6;
        $EnumSwitchMapping$0[StreamingConfig.Provider.Soundcloud.ordinal()] = 7;
        $EnumSwitchMapping$0[StreamingConfig.Provider.Qobuz.ordinal()] = 8;
        $EnumSwitchMapping$0[StreamingConfig.Provider.Tidal.ordinal()] = 9;
    }
}
