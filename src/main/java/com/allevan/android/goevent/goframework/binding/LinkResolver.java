/*
 * Sorts link strings into services and turns them into URLs, audio types and Android intents. The
 * regex-driven classify walks a fixed priority list of patterns and, being an instance method,
 * remembers in websiteSent whether it has already handed out WEBSITE. The static detectService
 * uses plain substring checks over the audio services only, and toAudioType builds on it.
 * toDestination maps an AudioType to a LinkDestination. createLinkIntent turns a classified link
 * into either an in-app modal audio player intent (through createDeezerIntent for Deezer) or a
 * system SEND, DIAL or VIEW intent.
 */
package com.allevan.android.goevent.goframework.binding;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.allevan.android.goevent.goframework.GOBlurModalActivity;
import com.allevan.android.goevent.goframework.audio.AudioType;
import com.allevan.android.goevent.goframework.manager.PartnerType;
import com.allevan.android.goevent.modules.base.audio.player.providers.AudioPlayerFragment;
import com.allevan.android.goevent.modules.base.audio.streamingservice.deezer.DeezerUrls;

import app.artists.DeepLinkRouter;

import java.util.regex.Pattern;

/**
 * Mixes static helpers with one stateful classifier, so a fresh instance is needed for each list
 * of links whose first unrecognised link should come back as WEBSITE.
 */
public class LinkResolver {

    /**
     * Service categories returned by classify and detectService; detectService only ever returns
     * UNKNOWN, DEEZER, SOUNDCLOUD, SPOTIFY, QOBUZ, APPLEMUSIC or TIDAL.
     */
    public enum LinkType {
        UNKNOWN,
        TWITTER,
        FACEBOOK,
        INSTAGRAM,
        MY_SPACE,
        DAILYMOTION,
        VIMEO,
        YOUTUBE,
        WEBSITE,
        OTHER_WEBSITE,
        SOUNDCLOUD,
        DEEZER,
        SPOTIFY,
        QOBUZ,
        ARTE_LIVE_WEB,
        TEL,
        MAIL,
        BANDCAMP,
        BANDPAGE,
        BEATPORT,
        CULTUREBOX,
        LASTFM,
        MIXCLOUD,
        MUSICBRAINZ,
        NAPSTER,
        OPENAURA,
        PANDORA,
        REDBULLMUSICACADEMY,
        RESIDENTADVISOR,
        VEVO,
        WIKIPEDIA,
        APPLEMUSIC,
        TIDAL,
        LINKEDIN,
        SNAPCHAT,
        WAZE,
    }

    /**
     * Where an audio link is sent; toDestination picks the Partner variants of Spotify and Deezer
     * when PartnerType reports that partner, and Direct for unknown audio.
     */
    public enum LinkDestination {
        Direct,
        Spotify,
        SpotifyPartner,
        Deezer,
        DeezerPartner,
        Soundcloud,
        Qobuz,
        AppleMusic,
        Tidal
    }

    private static Pattern twitterPattern = Pattern.compile(".*twitter.*");
    private static Pattern facebookPattern = Pattern.compile(".*facebook.*");
    private static Pattern instagramPattern = Pattern.compile(".*instagram.*");
    private static Pattern mySpacePattern = Pattern.compile(".*myspace.*");
    private static Pattern dailymotionPattern = Pattern.compile(".*dailymotion.*");
    private static Pattern vimeoPattern = Pattern.compile(".*vimeo.*");
    private static Pattern youtubePattern = Pattern.compile(".*(youtube|youtu\\.be).*");
    private static Pattern soundcloudPattern = Pattern.compile(".*soundcloud.*");
    private static Pattern deezerPattern = Pattern.compile(".*deezer.*");
    private static Pattern spotifyUrlPattern = Pattern.compile("(spotify:(track|artist|album|(user:.+:)?playlist):.+)|(.*spotify\\.com/(track|artist|album|(user/.+/)?playlist)/.+)");
    /**
     * Looser test that recognises anything Spotify-like, so classify can tell a supported Spotify
     * link from one it should reject.
     */
    private static Pattern spotifyLinkPattern = Pattern.compile("(spotify:.+)|(.*spotify.*)");
    private static Pattern qobuzPattern = Pattern.compile(".*qobuz.*");
    private static Pattern artetvPattern = Pattern.compile(".*arte\\.tv.*");
    /**
     * Set by the first classify call that falls through every pattern; afterwards unmatched links
     * come back as OTHER_WEBSITE for the life of this instance.
     */
    private boolean websiteSent;

    static {
        // compiled but unused
        Pattern.compile(".*(fnacspectacles\\.com|/manifestation/).*");
    }
    /**
     * Matches an optional leading plus followed only by digits, dots, hyphens and whitespace, e.g.
     * "+33 1.23-45"; it would also match an empty string, but classify returns UNKNOWN for empty
     * input before reaching it.
     */
    private static Pattern telPattern = Pattern.compile("\\+?[\\d\\.\\-\\s]*");
    private static Pattern mailPattern = Pattern.compile("[A-Z0-9a-z\\._%\\+\\-]+@[A-Za-z0-9\\.\\-]+\\.[A-Za-z]{2,4}");
    private static Pattern appleMusicPattern = Pattern.compile(".*music.apple.com.*");
    private static Pattern tidalPattern = Pattern.compile(".*tidal.*");

    private static Pattern bandcampPattern = Pattern.compile(".*bandcamp.*");
    private static Pattern bandpagePattern = Pattern.compile(".*bandpage.*");
    private static Pattern beatportPattern = Pattern.compile(".*beatport.*");
    private static Pattern cultureBoxPattern = Pattern.compile(".*culturebox.francetvinfo.fr.*");
    private static Pattern lastFmPattern = Pattern.compile(".*last.fm.*");
    private static Pattern mixcloudPattern = Pattern.compile(".*mixcloud.*");
    private static Pattern musicBrainzPattern = Pattern.compile(".*musicbrainz.*");
    private static Pattern napsterPattern = Pattern.compile(".*napster.*");
    private static Pattern openAuraPattern = Pattern.compile(".*openaura.*");
    private static Pattern pandoraPattern = Pattern.compile(".*pandora.*");
    private static Pattern redBullMusicAcademyPattern = Pattern.compile(".*redbullmusicacademy.*");
    private static Pattern residentAdvisorPattern = Pattern.compile(".*residentadvisor.*");
    private static Pattern vevoPattern = Pattern.compile(".*vevo.*");
    private static Pattern wikipediaPattern = Pattern.compile(".*wikipedia.*");
    private static Pattern linkedinPattern = Pattern.compile(".*linkedin.*");
    private static Pattern snapchatPattern = Pattern.compile(".*snapchat.*");
    private static Pattern wazePattern = Pattern.compile(".*waze.*");

    public static LinkType detectService(String link) {
        if (TextUtils.isEmpty(link)) {
            return LinkType.UNKNOWN;
        }

        // Deezer
        if (!TextUtils.isEmpty("YOUR_DEEZER_APP_ID")) {
            if (link.contains("deezer")) {
                return LinkType.DEEZER;
            }
        }

        // Soundcloud
        if (!TextUtils.isEmpty("YOUR_SOUNDCLOUD_CLIENT_ID")) {
            if (link.contains("soundcloud")) {
                return LinkType.SOUNDCLOUD;
            }
        }

        // Spotify
        if (link.contains("spotify")) {
            return LinkType.SPOTIFY;
        }

        // Qobuz
        if (link.contains("qobuz")) {
            return LinkType.QOBUZ;
        }

        // AppleMusic
        if (link.contains("apple")) {
            // Any occurrence of "apple" counts, not only the music host, so this check is broader
            // than appleMusicPattern in classify.
            return LinkType.APPLEMUSIC;
        }

        // Tidal
        if (link.contains("tidal")) {
            return LinkType.TIDAL;
        }

        // Social, video and plain website links all land here; toAudioType turns this into
        // AudioTypeUnknown.
        return LinkType.UNKNOWN;
    }

    public LinkType classify(CharSequence link) {
        if (TextUtils.isEmpty(link)) {
            return LinkType.UNKNOWN;
        }

        if (youtubePattern.matcher(link).matches()) {
            return LinkType.YOUTUBE;
        } else if (vimeoPattern.matcher(link).matches()) {
            return LinkType.VIMEO;
        } else if (dailymotionPattern.matcher(link).matches()) {
            return LinkType.DAILYMOTION;
        } else if (twitterPattern.matcher(link).matches()) {
            return LinkType.TWITTER;
        } else if (facebookPattern.matcher(link).matches()) {
            return LinkType.FACEBOOK;
        } else if (instagramPattern.matcher(link).matches()) {
            return LinkType.INSTAGRAM;
        } else if (mySpacePattern.matcher(link).matches()) {
            return LinkType.MY_SPACE;
        } else if (soundcloudPattern.matcher(link).matches()) {
            return LinkType.SOUNDCLOUD;
        } else if (deezerPattern.matcher(link).matches()) {
            return LinkType.DEEZER;
        } else if (spotifyLinkPattern.matcher(link).matches()) {
            // A Spotify-looking link is accepted only if it is a track, artist, album or playlist
            // reference; anything else, e.g. "spotify:show:1", stops here as UNKNOWN rather than
            // falling through to the website cases.
            if (spotifyUrlPattern.matcher(link).matches()) {
                return LinkType.SPOTIFY;
            } else { // unsupported Spotify link
                return LinkType.UNKNOWN;
            }
        } else if (qobuzPattern.matcher(link).matches()) {
            return LinkType.QOBUZ;
        } else if (artetvPattern.matcher(link).matches()) {
            return LinkType.ARTE_LIVE_WEB;
        } else if (telPattern.matcher(link).matches()) {
            // Tel is tested after the named services but before mail, so any digit-only string
            // such as "0612345678" becomes TEL.
            return LinkType.TEL;
        } else if (mailPattern.matcher(link).matches()) {
            return LinkType.MAIL;
        } else if (appleMusicPattern.matcher(link).matches()) {
            return LinkType.APPLEMUSIC;
        } else if (tidalPattern.matcher(link).matches()) {
            return LinkType.TIDAL;
        } else if (bandcampPattern.matcher(link).matches()) {
            return LinkType.BANDCAMP;
        } else if (bandpagePattern.matcher(link).matches()) {
            return LinkType.BANDPAGE;
        } else if (beatportPattern.matcher(link).matches()) {
            return LinkType.BEATPORT;
        } else if (cultureBoxPattern.matcher(link).matches()) {
            return LinkType.CULTUREBOX;
        } else if (lastFmPattern.matcher(link).matches()) {
            return LinkType.LASTFM;
        } else if (mixcloudPattern.matcher(link).matches()) {
            return LinkType.MIXCLOUD;
        } else if (musicBrainzPattern.matcher(link).matches()) {
            return LinkType.MUSICBRAINZ;
        } else if (napsterPattern.matcher(link).matches()) {
            return LinkType.NAPSTER;
        } else if (openAuraPattern.matcher(link).matches()) {
            return LinkType.OPENAURA;
        } else if (pandoraPattern.matcher(link).matches()) {
            return LinkType.PANDORA;
        } else if (redBullMusicAcademyPattern.matcher(link).matches()) {
            return LinkType.REDBULLMUSICACADEMY;
        } else if (residentAdvisorPattern.matcher(link).matches()) {
            return LinkType.RESIDENTADVISOR;
        } else if (vevoPattern.matcher(link).matches()) {
            return LinkType.VEVO;
        } else if (wikipediaPattern.matcher(link).matches()) {
            return LinkType.WIKIPEDIA;
        } else if (linkedinPattern.matcher(link).matches()) {
            return LinkType.LINKEDIN;
        } else if (snapchatPattern.matcher(link).matches()) {
            return LinkType.SNAPCHAT;
        } else if (wazePattern.matcher(link).matches()) {
            return LinkType.WAZE;
        } else if (!websiteSent) {
            // The first unmatched link on this instance is treated as the main website; the flag
            // makes each later one OTHER_WEBSITE.
            websiteSent = true;
            return LinkType.WEBSITE;
        }
        return LinkType.OTHER_WEBSITE;
    }

    /**
     * The three Deezer types share one destination, the Spotify and Deezer results switch to their
     * Partner variants when PartnerType reports that partner, and any type without a case returns
     * Direct.
     */
    public static LinkDestination toDestination(AudioType type) {
        switch (type) {
            case AudioTypeSoundcloud:
                return LinkDestination.Soundcloud;
            case AudioTypeUnknown:
                return LinkDestination.Direct;
            case AudioTypeSpotify:
                if (PartnerType.isSpotify()) {
                    return LinkDestination.SpotifyPartner;
                } else {
                    return LinkDestination.Spotify;
                }
            case AudioTypeDeezerArtistLive:
            case AudioTypeDeezerLive:
            case AudioTypeDeezerPlaylist:
                if (PartnerType.isDeezer()) {
                    return LinkDestination.DeezerPartner;
                } else {
                    return LinkDestination.Deezer;
                }
            case AudioTypeQobuz:
                return LinkDestination.Qobuz;
            case AudioTypeAppleMusic:
                return LinkDestination.AppleMusic;
            case AudioTypeTidal:
                return LinkDestination.Tidal;
        }

        return LinkDestination.Direct;
    }

    public static String buildUrl(LinkType type, String link) {
        if (!TextUtils.isEmpty(link)) {
            switch (type) {
                case TEL:
                    return "tel:" + link.trim()
                            .replaceAll("\\.", "")
                            .replaceAll("-", "");
                case MAIL:
                    return link; // we keep url as-it-is
                case SPOTIFY:
                    return link;
                default:
                    return link.matches("^.*://.*") ?
                            link :
                            "http://" + link;
            }
        } else {
            return link;
        }
    }

    /**
     * Shares detectService's substring rules; for Deezer the URL is checked for a radio link
     * before an artist radio link, and any other Deezer link is treated as a playlist, the same
     * order createDeezerIntent uses.
     */
    public static AudioType toAudioType(String link) {
        LinkType type = detectService(link);
        if (type == LinkType.DEEZER) {
            if (DeezerUrls.isRadioUrl(link)) {
                return AudioType.AudioTypeDeezerLive;
            } else if (DeezerUrls.isRadioArtistUrl(link)) {
                return AudioType.AudioTypeDeezerArtistLive;
            } else {
                return AudioType.AudioTypeDeezerPlaylist;
            }
        } else if (type == LinkType.SOUNDCLOUD) {
            return AudioType.AudioTypeSoundcloud;
        } else if (type == LinkType.SPOTIFY) {
            return AudioType.AudioTypeSpotify;
        } else if (type == LinkType.QOBUZ) {
            return AudioType.AudioTypeQobuz;
        } else if (type == LinkType.APPLEMUSIC) {
            return AudioType.AudioTypeAppleMusic;
        } else if (type == LinkType.TIDAL) {
            return AudioType.AudioTypeTidal;
        } else {
            return AudioType.AudioTypeUnknown;
        }
    }

    /**
     * Returns null for an empty link. SoundCloud, Apple Music, Tidal, Spotify and Qobuz links open
     * the in-app audio player as a blurred modal, with a bundle that starts paused, carries the
     * service type and URL, and sets the no-analytics flag; Deezer does the same through
     * createDeezerIntent. Mail, tel and everything else go to the system as SEND, DIAL and VIEW
     * intents.
     */
    public static Intent createLinkIntent(Context context, LinkType type, String link) {
        Intent intent = null;

        if (!TextUtils.isEmpty(link)) {
            if (type == LinkType.SOUNDCLOUD &&
                    !TextUtils.isEmpty("YOUR_SOUNDCLOUD_CLIENT_ID")) {
                Bundle arguments = new Bundle();
                arguments.putBoolean("com.allevan.android.goevent.args.PLAYING", false);
                arguments.putSerializable("com.allevan.android.goevent.args.AUDIO_TYPE", AudioType.AudioTypeSoundcloud);
                arguments.putString("com.allevan.android.goevent.args.AUDIO_URL", link);
                arguments.putBoolean("com.allevan.android.goevent.goframework.args.NO_ANALYTICS", true);
                intent = DeepLinkRouter.createModalIntent(context, GOBlurModalActivity.class, AudioPlayerFragment.class, arguments);
                intent.putExtra("com.allevan.android.goevent.gcframework.extra.BLUR_BACKGROUND", true);
            } else if (type == LinkType.APPLEMUSIC) {
                // Build the intent
                Bundle arguments = new Bundle();
                arguments.putBoolean("com.allevan.android.goevent.args.PLAYING", false);
                arguments.putSerializable("com.allevan.android.goevent.args.AUDIO_TYPE", AudioType.AudioTypeAppleMusic);
                arguments.putString("com.allevan.android.goevent.args.AUDIO_URL", link);
                arguments.putBoolean("com.allevan.android.goevent.goframework.args.NO_ANALYTICS", true);
                intent = DeepLinkRouter.createModalIntent(context, GOBlurModalActivity.class, AudioPlayerFragment.class, arguments);
                intent.putExtra("com.allevan.android.goevent.gcframework.extra.BLUR_BACKGROUND", true);
            } else if (type == LinkType.TIDAL) {
                // Build the intent
                Bundle arguments = new Bundle();
                arguments.putBoolean("com.allevan.android.goevent.args.PLAYING", false);
                arguments.putSerializable("com.allevan.android.goevent.args.AUDIO_TYPE", AudioType.AudioTypeTidal);
                arguments.putString("com.allevan.android.goevent.args.AUDIO_URL", link);
                arguments.putBoolean("com.allevan.android.goevent.goframework.args.NO_ANALYTICS", true);
                intent = DeepLinkRouter.createModalIntent(context, GOBlurModalActivity.class, AudioPlayerFragment.class, arguments);
                intent.putExtra("com.allevan.android.goevent.gcframework.extra.BLUR_BACKGROUND", true);
            } else if (type == LinkType.DEEZER && !TextUtils.isEmpty("YOUR_DEEZER_APP_ID")) {
                intent = createDeezerIntent(context, link);
            } else if (type == LinkType.SPOTIFY) {
                // Build the intent
                Bundle arguments = new Bundle();
                arguments.putBoolean("com.allevan.android.goevent.args.PLAYING", false);
                arguments.putSerializable("com.allevan.android.goevent.args.AUDIO_TYPE", AudioType.AudioTypeSpotify);
                arguments.putString("com.allevan.android.goevent.args.AUDIO_URL", link);
                arguments.putBoolean("com.allevan.android.goevent.goframework.args.NO_ANALYTICS", true);
                intent = DeepLinkRouter.createModalIntent(context, GOBlurModalActivity.class, AudioPlayerFragment.class, arguments);
                intent.putExtra("com.allevan.android.goevent.gcframework.extra.BLUR_BACKGROUND", true);
            } else if (type == LinkType.QOBUZ) {
                // Build the intent
                Bundle arguments = new Bundle();
                arguments.putBoolean("com.allevan.android.goevent.args.PLAYING", false);
                arguments.putSerializable("com.allevan.android.goevent.args.AUDIO_TYPE", AudioType.AudioTypeQobuz);
                arguments.putString("com.allevan.android.goevent.args.AUDIO_URL", link);
                arguments.putBoolean("com.allevan.android.goevent.goframework.args.NO_ANALYTICS", true);
                intent = DeepLinkRouter.createModalIntent(context, GOBlurModalActivity.class, AudioPlayerFragment.class, arguments);
                intent.putExtra("com.allevan.android.goevent.gcframework.extra.BLUR_BACKGROUND", true);
            } else if (type == LinkType.MAIL) {
                // The address goes into EXTRA_EMAIL as a one-element array because that extra
                // holds a list of recipients; the link itself is not parsed as a URI here.
                intent = new Intent(Intent.ACTION_SEND);
                intent.setType("plain/text");
                intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{link});
            } else if (type == LinkType.TEL) {
                // The link is parsed as-is; buildUrl's TEL output such as "tel:+33 12345" is in
                // the tel: form that ACTION_DIAL reads as a number.
                intent = new Intent(Intent.ACTION_DIAL, Uri.parse(link));
            } else {
                // Fallback for every other type, including UNKNOWN, WEBSITE and the social and
                // video services; the VIEW action lets the system pick an app for the URI.
                intent = new Intent("android.intent.action.VIEW", Uri.parse(link));
            }
        }

        return intent;
    }

    /**
     * Builds the Deezer player modal without checking the link for emptiness; the audio type
     * follows the same radio, artist radio, playlist order as toAudioType, and the rest of the
     * bundle mirrors the other player branches in createLinkIntent.
     */
    public static Intent createDeezerIntent(Context context, String link) {
        Bundle arguments = new Bundle();
        arguments.putBoolean("com.allevan.android.goevent.args.PLAYING", false);
        if (DeezerUrls.isRadioUrl(link)) {
            arguments.putSerializable("com.allevan.android.goevent.args.AUDIO_TYPE", AudioType.AudioTypeDeezerLive);
        } else if (DeezerUrls.isRadioArtistUrl(link)) {
            arguments.putSerializable("com.allevan.android.goevent.args.AUDIO_TYPE", AudioType.AudioTypeDeezerArtistLive);
        } else {
            arguments.putSerializable("com.allevan.android.goevent.args.AUDIO_TYPE", AudioType.AudioTypeDeezerPlaylist);
        }

        arguments.putString("com.allevan.android.goevent.args.AUDIO_URL", link);
        arguments.putBoolean("com.allevan.android.goevent.goframework.args.NO_ANALYTICS", true);
        Intent intent = DeepLinkRouter.createModalIntent(context, GOBlurModalActivity.class, AudioPlayerFragment.class, arguments);
        intent.putExtra("com.allevan.android.goevent.gcframework.extra.BLUR_BACKGROUND", true);
        return intent;
    }
}
