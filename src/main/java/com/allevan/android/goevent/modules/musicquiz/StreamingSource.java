/*
 * Wraps a streaming-service URL as a source that supplies an icon key, a logo name and an Intent
 * for the matching service class. fromUrl is the factory: it classifies the URL and picks a
 * subclass. Each subclass keeps the URL from its constructor and puts it in the service Intent
 * under the same extra key.
 */
package com.allevan.android.goevent.modules.musicquiz;

import android.content.Context;
import android.content.Intent;

import com.allevan.android.goevent.goframework.audio.deezer.DeezerSessionManager;
import com.allevan.android.goevent.goframework.binding.LinkResolver;
import com.allevan.android.goevent.modules.base.audio.streamingservice.deezer.DeezerService;
import com.allevan.android.goevent.modules.base.audio.streamingservice.deezer.DeezerUrls;
import com.allevan.android.goevent.modules.base.audio.streamingservice.soundcloud.SoundcloudService;
import com.allevan.android.goevent.modules.base.audio.streamingservice.soundcloud.SoundcloudUtils;

public abstract class StreamingSource {

    /**
     * The URL is kept as given, and both subclasses copy it into the service Intent unchanged.
     */
    protected String url;

    public StreamingSource(String url) {
        this.url = url;
    }

    public abstract String getIconKey();

    /**
     * @param context Context used to look up the logo if needed
     * @return the logo name of this streaming source
     */
    public abstract String getLogoName(Context context);

    public abstract Intent createServiceIntent(Context context);

    public static StreamingSource fromUrl(String url) {
        LinkResolver.LinkType type = new LinkResolver().classify((CharSequence) url);

        // Returns null in three cases: an unrecognised link type, a DEEZER link that is not a
        // playlist URL, and a SOUNDCLOUD link that is not a set URL. Callers must check for null.
        switch (type) {
            case DEEZER:
                if (DeezerUrls.isPlaylistUrl(url)) {
                    return new DeezerSource(url);
                } else {
                    return null;
                }
            case SOUNDCLOUD:
                if (SoundcloudUtils.isSetUrl(url)) {
                    return new SoundcloudSource(url);
                } else {
                    return null;
                }
            default:
                return null;
        }
    }

    /**
     * StreamingSource for Deezer
     */
    public static class DeezerSource extends StreamingSource {

        public DeezerSource(String url) {
            super(url);
        }

        @Override
        public String getIconKey() {
            return "deezer_header";
        }

        @Override
        public String getLogoName(Context context) {
            // The name is resolved through DeezerSessionManager's logoProvider for the given
            // context, unlike getIconKey, which is a constant.
            return DeezerSessionManager.getInstance(context).logoProvider.getLogoName();
        }

        @Override
        public Intent createServiceIntent(Context context) {
            Intent service = new Intent(context, DeezerService.class);
            // This is the same extra key that SoundcloudSource uses, so both services receive the
            // URL the same way.
            service.putExtra("com.allevan.android.goevent.service.URL", url);
            return service;
        }
    }

    /**
     * StreamingSource for Soundcloud
     */
    public static class SoundcloudSource extends StreamingSource {

        public SoundcloudSource(String url) {
            super(url);
        }

        @Override
        public String getLogoName(Context context) {
            // Reuses the icon key, so the logo and icon names are the same string.
            return getIconKey();
        }

        @Override
        public Intent createServiceIntent(Context context) {
            Intent service = new Intent(context, SoundcloudService.class);
            service.putExtra("com.allevan.android.goevent.service.URL", url);
            return service;
        }

        @Override
        public String getIconKey() {
            return "soundcloud_logo_small";
        }
    }

}
