package com.allevan.android.goevent.modules.base.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.allevan.android.goevent.goframework.audio.AudioHost;
import com.allevan.android.goevent.goframework.audio.AudioType;
import com.allevan.android.goevent.goframework.binding.LinkResolver;
import com.allevan.android.goevent.modules.base.audio.streamingservice.applemusic.AppleMusicUrls;
import com.allevan.android.goevent.modules.base.audio.streamingservice.deezer.DeezerUrls;
import com.allevan.android.goevent.root.mobile.MainMobileActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Streaming links open the service's player; a service that needs a sign-in asks for it first. */
@RunWith(RobolectricTestRunner.class)
public class StreamingServicesJobTest {

    @Test
    public void spotifyPlaylistLinkAsksForTheSpotifyLoginWhenSignedOut() throws Exception {
        MainMobileActivity main = Robolectric.buildActivity(MainMobileActivity.class).setup().get();
        String link = "https://open.spotify.com/playlist/37i9dQZF1DX";
        main.startActivity(LinkResolver.createLinkIntent(main, new LinkResolver().classify(link), link));
        Activity player = AudioHost.startNext(main).get();

        Intent login = shadowOf(player).getNextStartedActivity();
        assertEquals("com.spotify.sdk.android.auth.LoginActivity", login.getComponent().getClassName());
    }

    @Test
    public void deezerLinksChooseTheirPlayerAndRadio() {
        assertEquals(AudioType.AudioTypeDeezerPlaylist, LinkResolver.toAudioType("https://www.deezer.com/fr/playlist/908622995"));
        assertEquals(AudioType.AudioTypeDeezerLive, LinkResolver.toAudioType("https://www.deezer.com/mixes/genre/113"));
        assertEquals(113, DeezerUrls.getRadioId("https://www.deezer.com/mixes/genre/113"));
        assertEquals(42, DeezerUrls.getRadioId("https://www.deezer.com/en/radio/radio-42"));
        assertEquals(27, DeezerUrls.getRadioId("https://www.deezer.com/radio/artist-27"));
        assertEquals(-1, DeezerUrls.getRadioId("https://www.deezer.com/playlist/908622995"));
        assertTrue(DeezerUrls.isPlaylistUrl("https://www.deezer.com/playlist/908622995?utm=x"));
        assertFalse(DeezerUrls.isPlaylistUrl("https://open.spotify.com/playlist/908622995"));
    }

    @Test
    public void appleMusicSongLinkAsksForTheSongNotTheAlbum() {
        String link = "https://music.apple.com/us/album/1989/1440857781?i=1440857788";
        AppleMusicUrls urls = new AppleMusicUrls();
        assertEquals(AppleMusicUrls.UrlType.TRACK, urls.detectType(link));
        assertEquals("https://api.music.apple.com/v1/catalog/us/songs/1440857788", urls.buildUrl(link, AppleMusicUrls.UrlType.TRACK));
    }
}
