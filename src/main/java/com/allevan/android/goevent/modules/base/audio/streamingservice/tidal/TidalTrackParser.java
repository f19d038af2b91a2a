/*
 * Turns a Tidal tracks payload into a list of GOAudioTrackItem objects tagged as Tidal audio, each
 * built with the caller's url. Id, title, mp3 URL and item URL are copied directly. Artist name
 * and album title become null when the nested object is missing. Cover art and thumbnail URLs are
 * derived from the album's cover string, and each track gets a fixed duration.
 */
package com.allevan.android.goevent.modules.base.audio.streamingservice.tidal;

import com.allevan.android.goevent.goframework.audio.AudioType;
import com.allevan.android.goevent.goframework.audio.GOAudioTrackItem;
import com.allevan.android.goevent.modules.base.audio.streamingservice.tidal.models.TidalTracks;

import java.util.ArrayList;

import kotlin.text.StringsKt;

import org.json.JSONException;

public final class TidalTrackParser {

    public ArrayList<GOAudioTrackItem> parseTracks(TidalTracks.Payload payload, String url) throws JSONException {

        // A new list on every call. When the payload has no items, this empty list is returned.
        ArrayList<GOAudioTrackItem> items = new ArrayList<>();
        Iterable list = payload.getItems();
        if (list != null) {
            for (TidalTracks.Item item : (Iterable<TidalTracks.Item>) list) {

                GOAudioTrackItem track = new GOAudioTrackItem(AudioType.AudioTypeTidal, url);
                track.setTrackId(item.getId());
                track.setTitle(item.getTitle());
                track.setSourceUrl(item.getMp3Url());

                TidalTracks.Artist artist = item.getArtist();
                // A missing artist gives a null artist name instead of failing.
                track.setArtistName(artist != null ? artist.getName() : null);

                TidalTracks.Album album = item.getAlbum();
                track.setAlbumName(album != null ? album.getTitle() : null);

                // The item's own URL becomes the identifier, while the url argument was given to
                // the constructor.
                track.setIdentifier(item.getUrl());

                TidalTracks.Album album2 = item.getAlbum();
                String cover = album2 != null ? album2.getCover() : null;
                String imagePath = (cover != null ? StringsKt.replace(cover, "-", "/", false) : null);

                String imageUrl = "https://resources.tidal.com/images/" + imagePath + '/';
                track.setArtUrl(imageUrl + "320x320.jpg");
                // Both URLs share one base and differ only in size: 320x320 for the art and
                // 160x160 for the thumbnail.
                track.setThumbnailUrl(imageUrl + "160x160.jpg");

                // Every track gets 30000 ms (30 seconds), whatever the payload contains.
                track.setDuration(30000L);

                items.add(track);
            }
        }
        return items;
    }
}
