/*
 * Declares playback controls for quiz tracks: setting the source, moving between tracks, playing a
 * position and pausing.
 */
package com.allevan.android.goevent.modules.musicquiz;

public interface QuizPlayerControl {

    void setTrackSource(QuizTrackSource source);

    void next();

    void previous();

    void playTrack(int position);

    void pause();
}
