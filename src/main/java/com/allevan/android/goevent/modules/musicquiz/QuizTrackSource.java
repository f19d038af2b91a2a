package com.allevan.android.goevent.modules.musicquiz;

import com.allevan.android.goevent.goframework.audio.GOAudioTrackItem;

/**
 * Provides the playable tracks for this Quiz.
 */
public interface QuizTrackSource {

    /**
     * @param position the position of the track
     * @return the GOAudioTrackItem at the given position
     */
    GOAudioTrackItem getTrack(int position);

    /**
     * @return the ids of all the tracks in this quiz
     */
    int[] getTrackIds();

    /**
     * @return the number of tracks in this quiz
     */
    int getTrackCount();

    /**
     * @return is this track source ready
     */
    boolean isReady();
}
