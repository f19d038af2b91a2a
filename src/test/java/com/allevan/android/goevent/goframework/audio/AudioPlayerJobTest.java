package com.allevan.android.goevent.goframework.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.allevan.android.goevent.goframework.manager.AudioPlayerManager;
import com.allevan.android.goevent.goframework.widget.AudioPlayerButton;
import com.allevan.android.goevent.modules.ModuleScreens;
import com.allevan.android.goevent.root.mobile.MainMobileActivity;
import com.allevan.signalfestival.AppHost;
import com.allevan.signalfestival.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import standin.content.ContentServer;
import standin.deezer.DeezerApiServer;

/** The bottom mini-player opens the full-screen player, which plays the festival's radio stream (or the left menu's Deezer playlist, track after track); both show it playing, and the track is shared on Facebook. */
@RunWith(RobolectricTestRunner.class)
public class AudioPlayerJobTest {

    @Test
    public void bottomPlayerOpensFullPlayerThatPlaysTheRadioStream() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://radio.example/live.mp3"), new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
        MainMobileActivity main = startWithContent(app);

        ViewGroup bottom = main.findViewById(R.id.bottom_player);
        assertEquals(View.VISIBLE, bottom.getVisibility()); // text 502101 of the content
        bottom.getChildAt(0).performClick();
        Activity fullPlayer = AudioHost.startNext(main).get();
        View full = fullPlayer.getWindow().getDecorView();

        AudioPlayerManager player = AudioPlayerManager.getInstance(app);
        assertEquals("https://radio.example/live.mp3", player.getCurrentTrack().getSourceUrl());
        assertTrue(player.isPlaying());
        // both players show the playing track: no loading text, the track infos and the pause button
        assertShowsPlaying(full);
        assertShowsPlaying(bottom);

        // Sharing the track on Facebook opens Facebook's share screen (INTERNET granted at install, as the system does)
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        full.findViewById(R.id.audioplayer_current_track_zone_action_bar_sharing).performClick();
        assertEquals("com.facebook.FacebookActivity", shadowOf(fullPlayer).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void playlistFeatureOpensFullPlayerThatPlaysTheDeezerPlaylistTracks() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://cdn.deezer.example/preview-7.mp3"), new ShadowMediaPlayer.MediaInfo(30_000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://cdn.deezer.example/preview-8.mp3"), new ShadowMediaPlayer.MediaInfo(30_000, 0));
        MainMobileActivity main = startWithContent(app);
        // the content's playlist_url, Deezer playlist 1001
        try (DeezerApiServer deezer = new DeezerApiServer("{\"tracks\": [{\"id\": 7, \"title\": \"Night Drive\", \"link\": \"https://www.deezer.com/track/7\","
                + " \"duration\": 200, \"preview\": \"https://cdn.deezer.example/preview-7.mp3\", \"artist\": {\"id\": 10, \"name\": \"Volga Drive\"}},"
                + " {\"id\": 8, \"title\": \"Dawn Run\", \"link\": \"https://www.deezer.com/track/8\", \"duration\": 180,"
                + " \"preview\": \"https://cdn.deezer.example/preview-8.mp3\", \"artist\": {\"id\": 10, \"name\": \"Volga Drive\"}}],"
                + " \"playlists\": [{\"id\": 1001, \"title\": \"Signal\", \"tracks\": [7, 8]}]}").start(443)) {
            main.onLeftMenuFeatureSelected("playlist", 0);
            Activity fullPlayer = AudioHost.startNext(main).get();
            AudioPlayerManager player = AudioPlayerManager.getInstance(app);
            // until the playlist's track plays (the radio of a test before may still be the current track)
            awaitPlaying(player, "Night Drive");
            assertShowsTrack(fullPlayer, main, "Night Drive");

            // the first track ends (no uncaught exception): the second one plays
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
            awaitPlaying(player, "Dawn Run");
            assertShowsTrack(fullPlayer, main, "Dawn Run");
        }
    }

    private static void awaitPlaying(AudioPlayerManager player, String title) throws Exception {
        for (long end = System.currentTimeMillis() + 10_000; !(player.isPlaying() && player.getCurrentTrack().getAudioType() == AudioType.AudioTypeDeezerPlaylist
                && title.equals(player.getCurrentTrack().getTitle())) && System.currentTimeMillis() < end; Thread.sleep(50)) {
            ModuleScreens.runStartedServices(); // the playlist service's result on this thread, as a device posts it
            AudioHost.idle();
        }
        assertEquals(title, player.getCurrentTrack().getTitle());
    }

    /** Both players show the track playing, with its title and artist. */
    private static void assertShowsTrack(Activity fullPlayer, MainMobileActivity main, String title) {
        for (View shown : new View[] {fullPlayer.getWindow().getDecorView(), main.findViewById(R.id.bottom_player)}) {
            assertShowsPlaying(shown);
            assertEquals(title, ((TextView) shown.findViewById(R.id.audioplayer_current_track_zone_title)).getText().toString());
            assertEquals("Volga Drive", ((TextView) shown.findViewById(R.id.audioplayer_current_track_zone_subtitle)).getText().toString());
        }
    }

    /** The main screen's next start, with the content installed and the audio service bound. */
    private static MainMobileActivity startWithContent(Application app) throws Exception {
        try (ContentServer content = AppHost.startContentServer()) {
            Robolectric.buildActivity(MainMobileActivity.class).setup();
            AppHost.awaitContent(app);
        }
        AudioHost.bindAudioService(app);
        // the next start of the main screen, with the content installed
        MainMobileActivity main = Robolectric.buildActivity(MainMobileActivity.class).setup().get();
        AudioHost.idle();
        return main;
    }

    private static void assertShowsPlaying(View player) {
        assertEquals(View.GONE, player.findViewById(R.id.audioplayer_current_track_zone_loading).getVisibility());
        assertEquals(View.VISIBLE, player.findViewById(R.id.audioplayer_current_track_zone_track_infos).getVisibility());
        assertEquals(View.VISIBLE, player.findViewById(R.id.audioplayer_current_track_zone_title).getVisibility());
        AudioPlayerButton button = player.findViewById(R.id.audioplayer_current_track_zone_player_button);
        assertEquals(AudioPlayerButton.PlayerState2.Pause, button.getState());
    }
}
