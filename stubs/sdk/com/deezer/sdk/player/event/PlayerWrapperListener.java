/* Stands in for the Deezer Android SDK (not served): track events of a Deezer player. */
package com.deezer.sdk.player.event;

import com.deezer.sdk.model.PlayableEntity;

public interface PlayerWrapperListener {
    void onAllTracksEnded();

    void onPlayTrack(PlayableEntity track);

    void onTrackEnded(PlayableEntity track);

    void onRequestException(Exception e, Object requestId);
}
