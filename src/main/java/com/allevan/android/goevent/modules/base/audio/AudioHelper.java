/*
 * Maps each AudioType to what the audio screens need for it: whether the provider can be used now,
 * the intent that starts its loading service, its logo, and the click listener that logs in to or
 * opens the provider. Each method is a static switch over the type. A type missing from a switch
 * falls to the default branch, which yields true in isProviderAvailable and null in the other
 * methods. Intents from createServiceIntent carry the URL under the same extra key that
 * AbstractAudioPlaylistService reads.
 */
package com.allevan.android.goevent.modules.base.audio;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.deezer.sdk.model.Track;
import com.allevan.android.goevent.goframework.audio.AudioType;
import com.allevan.android.goevent.goframework.audio.deezer.DeezerSessionManager;
import com.allevan.android.goevent.goframework.audio.spotify.SpotifyAuthHelper;
import com.allevan.android.goevent.goframework.codec.SecurePreferences;
import com.allevan.android.goevent.goframework.binding.PreferenceKeys;
import com.allevan.android.goevent.goframework.manager.ImageLoader;
import com.allevan.android.goevent.goframework.manager.LocaleManager;
import com.allevan.android.goevent.modules.base.audio.streamingservice.applemusic.AppleMusicService;
import com.allevan.android.goevent.modules.base.audio.streamingservice.applemusic.AppleMusicStoreClickListener;
import com.allevan.android.goevent.modules.base.audio.streamingservice.custom.PodcastsService;
import com.allevan.android.goevent.modules.base.audio.streamingservice.deezer.DeezerService;
import com.allevan.android.goevent.modules.base.audio.streamingservice.qobuz.QobuzService;
import com.allevan.android.goevent.modules.base.audio.streamingservice.soundcloud.SoundcloudService;
import com.allevan.android.goevent.modules.base.audio.streamingservice.spotify.SpotifyLoginClickListener;
import com.allevan.android.goevent.modules.base.audio.streamingservice.spotify.SpotifyService;
import com.allevan.android.goevent.modules.base.audio.streamingservice.tidal.TidalLaunchClickListener;
import com.allevan.android.goevent.modules.base.audio.streamingservice.tidal.TidalService;

import java.util.ArrayList;

public class AudioHelper {

    /**
     * Same as createServiceIntent with no track list, so for the Deezer playlist type the TRACKS
     * extra is set to null.
     */
    public static Intent createIntent(Context context, AudioType type, final String loadUrl) {
        return AudioHelper.createServiceIntent(context, type, loadUrl, null);
    }

    /**
     * type must not be null, since switching on a null enum throws NullPointerException.
     */
    public static boolean isProviderAvailable(Context context, AudioType type) {

        boolean result = false;

        switch (type) {

            case AudioTypeDeezerPlaylist:
                DeezerSessionManager deezerSessionManager = DeezerSessionManager.getInstance(context);
                // Deezer counts as available only when a session is logged in and the secure
                // Deezer preferences hold a "status" int. -1 is the read default, so any stored
                // value other than -1 passes, 0 included.
                if(deezerSessionManager != null && deezerSessionManager.isLoggedIn()) {
                    SecurePreferences secPrefs = new SecurePreferences(PreferenceKeys.getDeezer(),  context);
                    if(secPrefs.getInt("status", -1) != -1) {
                        result = true;
                    }
                }
                break;
            case AudioTypeSpotify:
                // A token that only needs refreshing still makes Spotify count as available.
                if (SpotifyAuthHelper.isAccessTokenValid(context) || SpotifyAuthHelper.needsTokenRefresh(context)) {
                    result = true;
                }
                break;
            // Apple Music is never reported available here.
            case AudioTypeAppleMusic:
                break;
            // Every other type, such as Soundcloud, Qobuz, Tidal or the Deezer live types, is
            // assumed available.
            default:
                result = true;
                break;
        }

        return result;
    }

    public static Intent createServiceIntent(Context context, AudioType type,
                                             final String loadUrl, final ArrayList<Track> tracks) {

        // A null type returns null before the switch, unlike isProviderAvailable and getLogo,
        // which switch on it directly.
        if (null == type) {
            return null;
        }

        Intent service = null;

        switch (type) {

            case AudioTypeSoundcloud:
                service = new Intent(context, SoundcloudService.class);
                break;
            case AudioTypePlaylist:
                service = new Intent(context, PodcastsService.class);
                break;
            case AudioTypeDeezerPlaylist:
                service = new Intent(context, DeezerService.class);
                (service).putParcelableArrayListExtra("com.allevan.android.goevent.extra.TRACKS", tracks);
                break;
            case AudioTypeSpotify:
                service = new Intent(context, SpotifyService.class);
                break;
            case AudioTypeQobuz:
                service = new Intent(context, QobuzService.class);
                break;
            case AudioTypeAppleMusic:
                service = new Intent(context, AppleMusicService.class);
                break;
            case AudioTypeTidal:
                service = new Intent(context, TidalService.class);
                break;
            // Unmapped types such as AudioTypeDeezerLive return null here, before the URL extra is
            // added, so callers must check the result for null.
            default:
                return service;
        }

        (service).putExtra("com.allevan.android.goevent.service.URL", loadUrl);
        return service;
    }

    public static Drawable getLogo(Context context, AudioType type) {
        switch (type) {

            case AudioTypeSoundcloud:
                return ImageLoader.getInstance(context).getCachedDrawable("soundcloud_logo_small");
            case AudioTypeDeezerPlaylist:
            case AudioTypeDeezerLive:
            case AudioTypeDeezerArtistLive:
                return ImageLoader.getInstance(context).getCachedDrawable("deezer_header");
            case AudioTypeSpotify:
                return ImageLoader.getInstance(context).getCachedDrawable("spotify_logo_small");
            case AudioTypeQobuz:
                return ImageLoader.getInstance(context).getCachedDrawable("qobuz_logo_small");
            case AudioTypeAppleMusic: {
                String currentLanguage = LocaleManager.Companion.getInstance(context).getCurrentLanguageName();
                // The key depends on the current language: a language name of "de" gives
                // "applemusic_logo_small_de", so each language needs its own cached drawable.
                String drawableKey = String.format("applemusic_logo_small_%s", currentLanguage);
                return ImageLoader.getInstance(context).getCachedDrawable(drawableKey);
            }
            case AudioTypeTidal:
                return ImageLoader.getInstance(context).getCachedDrawable("design_icon_tidal_whitebg");
            // AudioTypePlaylist and any other unlisted type have no logo and get null.
            default:
                break;
        }
        return null;
    }

    public static View.OnClickListener createClickListener(final FragmentActivity activity, AudioType type, final AudioCallback audioCallback) {

        // Passes null scopes on to the Deezer authorization.
        return createTrackClickListener(activity, type, audioCallback, null);
    }

    public static View.OnClickListener createTrackClickListener(final FragmentActivity activity, AudioType type,
                                                                final AudioCallback audioCallback, final String[] scopes) {

        // audioCallback and scopes are used only by the Deezer branch, while the other listeners
        // receive just the activity.
        switch (type) {

            case AudioTypeDeezerPlaylist:
            case AudioTypeDeezerLive:
            case AudioTypeDeezerArtistLive:
                return new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The activity is checked when the click happens, not when the listener is
                        // built, so a null activity gives a listener that does nothing.
                        if (null != activity) {
                            DeezerSessionManager.getInstance(activity.getApplicationContext())
                                    .authorizeWithScopes(activity, audioCallback, scopes);
                        }
                    }
                };
            case AudioTypeSpotify:
                return new SpotifyLoginClickListener(activity);
            case AudioTypeAppleMusic:
                return new AppleMusicStoreClickListener(activity);
            case AudioTypeTidal:
                return new TidalLaunchClickListener(activity);
            // Soundcloud, Qobuz, the plain playlist type and any other unlisted type get no
            // listener, so callers must handle null.
            default:
                break;
        }
        return null;
    }
}
