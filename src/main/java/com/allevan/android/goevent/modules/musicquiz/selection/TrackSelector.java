package com.allevan.android.goevent.modules.musicquiz.selection;

import com.allevan.android.goevent.goframework.audio.GOAudioTrackItem;
import com.allevan.android.goevent.modules.musicquiz.QuizTrackSource;

import java.util.BitSet;
import java.util.Random;

/**
 * Selects the tracks played in a round at random.
 * We prevent any duplicate by keeping a bitmask of which tracks has been played already.
 */
class TrackSelector implements QuizTrackSource {

    private final GOAudioTrackItem[] tracks;
    private final int trackCount;
    /**
     * picks[0] is the index of the track being played and picks[1] the submitted answer; -1 means
     * not set yet.
     */
    private int[] picks = {-1, -1};
    private int usedMask = 0;
    /**
     * Indexes of tracks already played. Each one is set only when the following track is
     * requested.
     */
    private final BitSet usedTracks = new BitSet();
    private int points = 0;
    private boolean finished = false;
    private boolean answered = false;

    /**
     * Create a new instance with a list of tracks.
     *
     * @param tracks the source tracks to select from
     */
    public TrackSelector(GOAudioTrackItem[] tracks) {
        this.tracks = tracks;
        this.trackCount = tracks.length;
    }

    @Override
    public GOAudioTrackItem getTrack(int index) {
        if (index < 0 || index >= trackCount) {
            return null;
        } else {
            return tracks[index];
        }
    }

    @Override
    public int getTrackCount() {
        // Marks the round as answered and returns its score, 0 when the answer does not match the played track
        answered = true;
        if (picks[1] != picks[0]) {
            return 0;
        }
        // For example, points 5 gives 5 * 2 + 40 = 50.
        return points * 2 + 40;
    }

    @Override
    public boolean isReady() {
        return answered;
    }

    public boolean isFinished() {
        return finished;
    }

    public void finish() {
        finished = true;
    }

    /**
     * Only the first answer is recorded; later calls are ignored.
     */
    public void submitAnswer(int playerAnswer, int correctAnswer) {
        if (!answered) {
            answered = true;
            picks[1] = playerAnswer;
            points = correctAnswer;
        }
    }

    /**
     * Returns null after finish or once every track is marked used. With 3 tracks, the fourth call
     * returns null.
     */
    public GOAudioTrackItem nextTrack(Random random) {
        if (finished) {
            return null;
        }
        if (picks[0] != -1) {
            // A first track has already been picked, keep it as part of the history
            usedTracks.set(picks[0]);
        }
        int usedBits = usedTracks.cardinality();
        if (usedBits == trackCount) {
            // All tracks have been played, do not allow a replay
            return null;
        }
        // Select a random track among the available
        picks[0] = pickRandomIndex(random, trackCount, usedMask, usedBits);

        return tracks[picks[0]];
    }

    private int pickRandomIndex(Random random, int max, int mask, int bits) {
        // Pick a random index number among the tracks that haven't been played already
        int pos = random.nextInt(max - bits);
        // Steps over used indexes so that pos lands on a free one. For example, max 4 with index 1
        // used and a draw of 1 gives 2.
        for (int i = 0; i < max; i++) {
            if (pos >= i) {
                if (usedTracks.get(i)) {
                    pos++;
                }
            }
        }
        return pos;
    }

    @Override
    public int[] getTrackIds() {
        // Returns a new array, so callers cannot change picks through it.
        return new int[]{picks[0], picks[1]};
    }

    /**
     * Count the number of bits that have been flipped in a bit mask.
     *
     * @param n the bit mask to evaluate
     * @return the number of bits that are 1
     */
    public static int countBits(int n) {
        int c = 0;
        // Each pass clears the lowest set bit. For example, 0b1011 takes 3 passes.
        for (; n != 0; c++) {
            n &= n - 1;
        }
        return c;
    }
}
