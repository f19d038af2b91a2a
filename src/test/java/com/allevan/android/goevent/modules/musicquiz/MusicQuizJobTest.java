package com.allevan.android.goevent.modules.musicquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.allevan.android.goevent.gcframework.GCOneFragmentActivity;
import com.allevan.android.goevent.goframework.audio.AudioHost;
import com.allevan.android.goevent.goframework.manager.AudioPlayerManager;
import com.allevan.android.goevent.modules.ModuleScreens;
import com.allevan.signalfestival.AppHost;
import com.allevan.signalfestival.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import standin.content.ContentServer;
import standin.deezer.DeezerApiServer;

/** The music quiz of the content's music_quiz_url (a Deezer playlist), played from its route. */
@RunWith(RobolectricTestRunner.class)
public class MusicQuizJobTest {

    static final String[] ARTISTS = {"The Northern Lights", "Volga Drive", "Sasha K", "Low Tide"};

    /** The Deezer API's playlist 2002 (the sample content's music_quiz_url): one preview track per artist. */
    static String deezer() {
        StringBuilder tracks = new StringBuilder();
        for (int i = 0; i < ARTISTS.length; i++) {
            tracks.append(i == 0 ? "" : ",").append(String.format("{\"id\": %d, \"title\": \"Song %d\", \"link\": \"https://www.deezer.com/track/%d\","
                    + " \"duration\": 200, \"preview\": \"https://cdn.deezer.example/preview-%d.mp3\", \"artist\": {\"id\": %d, \"name\": \"%s\"}}",
                    i + 1, i + 1, i + 1, i + 1, 10 + i, ARTISTS[i]));
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://cdn.deezer.example/preview-" + (i + 1) + ".mp3"),
                    new ShadowMediaPlayer.MediaInfo(30_000, 0));
        }
        return "{\"tracks\": [" + tracks + "], \"playlists\": [{\"id\": 2002, \"title\": \"Quiz\", \"tracks\": [1, 2, 3, 4]}]}";
    }

    @Test
    public void quizCountsDownScoresKeepsTheBestScoreAndOpensTheContestPage() throws Exception {
        Application app = ModuleScreens.app();
        try (ContentServer content = AppHost.startContentServer()) {
            ModuleScreens.startApp();
        }
        AudioHost.bindAudioService(app);
        try (DeezerApiServer deezer = new DeezerApiServer(deezer()).start(443)) {
            GCOneFragmentActivity quiz = ModuleScreens.open("quizaudio");
            View start = quiz.findViewById(R.id.quiz_welcome_button);
            ModuleScreens.await(() -> start.getVisibility() == View.VISIBLE);
            assertTrue(ModuleScreens.texts(quiz).contains("Guess the artists of Signal Festival"));
            start.performClick();

            // first question: the countdown runs while the preview plays, the right artist scores 40 + 2 per second left
            awaitQuestion(quiz);
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
            int secondsLeft = Integer.parseInt(text(quiz, R.id.quiz_countdown));
            assertTrue(secondsLeft > 0 && secondsLeft < 30);
            slotOf(quiz, AudioPlayerManager.getInstance(app).getCurrentTrack().getArtistName()).performClick();
            ModuleScreens.idle();
            int score = 40 + 2 * secondsLeft;
            assertEquals(String.valueOf(score), text(quiz, R.id.quiz_score_total_score));
            // the other five questions time out
            for (int question = 2; question <= 6; question++) {
                quiz.findViewById(R.id.quiz_next).performClick();
                awaitQuestion(quiz);
                assertEquals(question + "/6", text(quiz, R.id.quiz_score_count_questions));
                ModuleScreens.await(() -> quiz.findViewById(R.id.quiz_next).getVisibility() == View.VISIBLE);
                assertEquals("0", text(quiz, R.id.quiz_countdown));
            }
            quiz.findViewById(R.id.quiz_next).performClick();
            assertEquals(String.valueOf(score), text(quiz, R.id.game_your_score_value));
            assertEquals("Best score: " + score + " / 600", text(quiz, R.id.game_your_best_score));

            // a second game, all wrong answers: the best score stays
            quiz.findViewById(R.id.game_retry).performClick();
            quiz.findViewById(R.id.quiz_welcome_button).performClick();
            for (int question = 1; question <= 6; question++) {
                awaitQuestion(quiz);
                String playing = AudioPlayerManager.getInstance(app).getCurrentTrack().getArtistName();
                slotOf(quiz, ARTISTS[playing.equals(ARTISTS[0]) ? 1 : 0]).performClick();
                ModuleScreens.idle();
                quiz.findViewById(R.id.quiz_next).performClick();
            }
            assertEquals("0", text(quiz, R.id.game_your_score_value));
            assertEquals("Best score: " + score + " / 600", text(quiz, R.id.game_your_best_score));
            assertTrue(deezer.requests().contains("playlist/2002/tracks"));

            // the contest page: the festival's form, with this game's score and the best score put in
            quiz.findViewById(R.id.game_contest).performClick();
            GCOneFragmentActivity contest = ModuleScreens.showNextStarted();
            assertEquals("https://api1.events-platform.example/forms/signalfestival-2020/form-0/lang-1//", ModuleScreens.webPage(contest));
            android.webkit.WebView web = ModuleScreens.find(contest.getWindow().getDecorView(), android.webkit.WebView.class);
            shadowOf(web).getWebViewClient().onPageFinished(web, ModuleScreens.webPage(contest));
            assertTrue(shadowOf(web).getLastLoadedUrl().contains(".replace(/__BEST_SCORE__/g, '" + score + "')"));
        }
    }

    private static void awaitQuestion(GCOneFragmentActivity quiz) throws Exception {
        ModuleScreens.await(() -> quiz.findViewById(R.id.quiz_countdown).getVisibility() == View.VISIBLE
                && quiz.findViewById(R.id.quiz_next).getVisibility() != View.VISIBLE);
    }

    private static String text(GCOneFragmentActivity quiz, int id) {
        return ((TextView) quiz.findViewById(id)).getText().toString();
    }

    private static View slotOf(GCOneFragmentActivity quiz, String artist) {
        for (int id : new int[] {R.id.artist_1, R.id.artist_2, R.id.artist_3, R.id.artist_4}) {
            View slot = quiz.findViewById(id);
            if (artist.equals(((TextView) slot.findViewById(R.id.artist_name)).getText().toString())) return slot;
        }
        throw new AssertionError("no answer " + artist);
    }
}
