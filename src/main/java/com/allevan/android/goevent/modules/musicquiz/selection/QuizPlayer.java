package com.allevan.android.goevent.modules.musicquiz.selection;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.allevan.android.goevent.goframework.audio.GOAudioTrackItem;
import com.allevan.android.goevent.goframework.manager.AudioPlayerManager;
import com.allevan.android.goevent.modules.base.audio.player.PlayerState;
import com.allevan.android.goevent.modules.musicquiz.QuizPlayerControl;
import com.allevan.android.goevent.modules.musicquiz.QuizTrackSource;

import java.util.ArrayList;
import java.util.Random;

/**
 * Runs one player's quiz. It picks a round of tracks from the pool, drives playback through the
 * shared audio manager and adds up the score.
 */
public class QuizPlayer {

    /**
     * Picked tracks move from allTracks into this list. recycleTracks and startQuiz move them
     * back.
     */
    private ArrayList<GOAudioTrackItem> playedTracks = new ArrayList<>();
    /**
     * This is the caller's list. Picking and recycling change it in place.
     */
    private final ArrayList<GOAudioTrackItem> allTracks;

    private TrackSelector round;
    private ArrayList<String> playedIds = new ArrayList<>();
    private Random random = new Random();
    private int totalScore = 0;

    private boolean paused = false;
    private QuizPlayerControl view;
    private boolean waiting = false;
    private AudioPlayerManager audioManager;
    private int playerId;

    /**
     * playerId has to match the session id of playback events; events from other sessions are
     * ignored.
     */
    public QuizPlayer(Context context, ArrayList<GOAudioTrackItem> tracks, int playerId) {
        this.allTracks = tracks;
        this.audioManager = AudioPlayerManager.getInstance(context);
        this.playerId = playerId;
    }

    /**
     * Update the UI with the progress of the current play back
     *
     * @param timeInSec the progress in seconds
     */
    private void updateProgress(int timeInSec) {
        view.playTrack(timeInSec);
    }

    /**
     * Trigger the audio player to play the next track of the round.
     * Notify the view when no track is left.
     */
    private void playNextTrack() {
        // With no round, or when the round has no track left, the view is sent to previous
        // instead.
        if (round != null) {
            GOAudioTrackItem track = round.nextTrack(random);
            if (track != null) {
                playTrack(track);
                return;
            }
        }
        view.previous();
    }

    /**
     * Finish selection all tracks for the round
     */
    private void endRound() {
        // Only the first call finishes the round and hands it to the view; later calls do nothing.
        if (round != null && !round.isFinished()) {
            round.finish();
            view.setTrackSource(round);
        }
    }

    /**
     * Receives an event from the audio player
     *
     * @param state state and status of the current audio playback
     */
    public void onPlaybackEvent(PlayerState state) {
        if ("com.allevan.android.goevent.gcframework.audio.action.PLAYBACK_STATE_CHANGED".equals(state.getAction())
                && playerId == state.getSessionId()) {
            switch (state.getStatus()) {
                // Status 0 advances the view unless the player is paused, no round has started, or
                // a track requested after status 3 is still pending.
                case 0:
                    if (!paused && round != null && !waiting) {
                        view.next();
                    }
                    break;
                case 1:
                    // Status 1 clears the pending flag and finishes the round.
                    waiting = false;
                    endRound();
                    break;
                case 3:
                    // Status 3 marks a track as pending before asking for the next one.
                    waiting = true;
                    playNextTrack();
                    break;
            }
        } else if ("com.allevan.android.goevent.gcframework.audio.action.PLAYBACK_PROGRESS".equals(state.getAction())
                && playerId == state.getSessionId()) {
            // Progress arrives in milliseconds. A value of 0 is treated as no progress and
            // ignored.
            int timeInMiliSec = state.getArguments().getInt("com.allevan.android.goevent.gcframework.audio.PROGRESS", 0);
            if (timeInMiliSec != 0) {
                // Integer division truncates, so 29999 ms gives 29 and only updates the UI, while
                // 30000 ms gives 30.
                int timeInSec = timeInMiliSec / 1000;
                // When the track reaches 30 seconds, stop playback and move on
                if (timeInSec >= 30) {
                    stopPlayback();
                    view.next();
                } else {
                    // Otherwise update the UI with the current progress
                    updateProgress(timeInSec);
                }
            }
        }
    }

    /**
     * True only when the manager's current track belongs to this player's session.
     */
    public boolean isCurrentPlayer() {
        return audioManager.getCurrentTrack() != null && audioManager.getCurrentTrack().getSessionId() == playerId;
    }

    /**
     * Pauses playback
     */
    public void pause() {
        paused = true;
        audioManager.pause();
    }

    /**
     * Recycles tracks to make it available again for game
     */
    public synchronized void recycleTracks() {
        // Played tracks return to the pool, and the round and score are reset, so the next
        // startQuiz starts from scratch.
        allTracks.addAll(playedTracks);
        playedTracks.clear();
        round = null;
        totalScore = 0;
    }

    public void resume() {
        // Clearing paused lets status 0 events advance the view again.
        audioManager.stop();
        paused = false;
    }


    /**
     * Stops any audio being played
     */
    public void stopPlayback() {
        // Stopping is done by skipping to the next item in the audio manager.
        audioManager.skipNext();
    }

    public void refreshView() {
        view.pause();
    }

    /**
     * Retrieve the current cumulative points
     *
     * @return the current player score points
     */
    public int getTotalScore() {
        return totalScore;
    }

    /**
     * Setup the play list to play for the entire game.
     *
     * @param count number of tracks to select
     * @throws Exception when there are not enough tracks to select from to meet the desired count
     */
    public void startQuiz(int count) throws Exception {
        // When fewer than twice the count remain, played tracks are returned first. For example,
        // count 5 with 8 tracks left triggers this.
        if (allTracks.size() < count * 2) {
            allTracks.addAll(playedTracks);
            playedTracks.clear();
        }

        // Even with enough tracks, picking can still throw, because each artist may appear only
        // once per quiz.
        if (allTracks.size() < count) {
            throw new Exception("Too few tracks");
        }
        // The artist list is reset per quiz, so the one-artist rule applies within a single quiz
        // only.
        playedIds.clear();

        GOAudioTrackItem[] selectedTracks = new GOAudioTrackItem[count];

        for (int i = 0; i < count; i++) {
            selectedTracks[i] = pickUnplayedTrack(allTracks, playedTracks, playedIds);
        }

        round = new TrackSelector(selectedTracks);
        // Playback starts right away with a random first track of the new round.
        playTrack(round.nextTrack(random));
    }

    /**
     * Moves a random track whose artist is not in the cull list from src to dst,
     * and adds its artist to the cull list.
     *
     * @param src tracks to pick from
     * @param dst tracks that have been picked
     * @param cullList artists already picked
     * @return the picked track
     * @throws Exception when no track is left to pick
     */
    private GOAudioTrackItem pickUnplayedTrack(ArrayList<GOAudioTrackItem> src, ArrayList<GOAudioTrackItem> dst, ArrayList<String> cullList) throws Exception {
        ArrayList<GOAudioTrackItem> notPlayed = new ArrayList<>();
        for (GOAudioTrackItem track : src) {
            // Tracks are skipped when their artist name already appears in the cull list.
            if (!cullList.contains(track.getArtistName())) {
                notPlayed.add(track);
            }
        }
        if (notPlayed.size() > 0) {
            GOAudioTrackItem result = notPlayed.get(random.nextInt(notPlayed.size()));
            // This removes the first element equal to the picked track.
            src.remove(result);
            dst.add(result);
            cullList.add(result.getArtistName());
            return result;
        } else {
            throw new Exception("No more tracks available");
        }
    }

    public synchronized QuizTrackSource submitRoundAnswer(int correctIndex, int selectedIndex) {
        TrackSelector round = this.round;
        // Once the round is answered, later submissions return it without scoring again.
        if (round.isReady()) {
            return round;
        }
        round.submitAnswer(correctIndex, selectedIndex);
        stopPlayback();
        // getTrackCount also marks the round as answered and returns the round's score.
        int submittedScore = round.getTrackCount();
        totalScore += submittedScore;

        view.pause();
        return round;
    }

    public QuizTrackSource getRound() {
        return round;
    }

    public void setView(QuizPlayerControl view) {
        this.view = view;
    }

    /**
     * Invoke the audio manager to play a track item.
     *
     * @param track a music track
     */
    public void playTrack(GOAudioTrackItem track) {
        audioManager.playTrack(track, null, true);
    }

    public void bindService(FragmentActivity activity) {
        audioManager.hidePlayer(activity);
    }
}
