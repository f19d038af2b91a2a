/*
 * Drives a timed, six-question music quiz screen in which the player picks which of four artists
 * is playing. Quiz data arrives through the AudioFragment sync callbacks. onRefreshChanged builds
 * a QuizPlayer from the result list, and the player then calls back through the QuizPlayerControl
 * methods (setTrackSource, playTrack, next, pause, previous) as each round plays. Every visual
 * change goes through applyState, an integer state machine that records the state even when no
 * view exists, so onCreateView can rebuild the same screen later. The views live in a ViewHolder
 * that is dropped in onDestroyView, while the game object lives until onDestroy. The final stage
 * stores the best score in SecurePreferences.
 */
package com.allevan.android.goevent.modules.musicquiz;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.allevan.android.goevent.gcframework.util.GCDetachableResultReceiver;
import com.allevan.android.goevent.gcframework.util.SoundEffectPlayer;
import com.allevan.android.goevent.gcframework.util.ViewUtils;
import com.allevan.android.goevent.gcframework.widget.StatefulView;
import com.allevan.android.goevent.goframework.audio.AudioFragment;
import com.allevan.android.goevent.goframework.audio.AudioUtils;
import com.allevan.android.goevent.goframework.binding.AppInfo;
import com.allevan.android.goevent.goframework.binding.PreferenceKeys;
import com.allevan.android.goevent.goframework.codec.SecurePreferences;
import com.allevan.android.goevent.goframework.manager.GOAnalyticsManager;
import com.allevan.android.goevent.goframework.manager.ImageLoader;
import com.allevan.android.goevent.goframework.manager.LocaleManager;
import com.allevan.android.goevent.goframework.manager.TextManager;
import com.allevan.android.goevent.goframework.manager.ThemeManager;
import com.allevan.android.goevent.goframework.metrics.MetricEvent;
import com.allevan.android.goevent.modules.base.audio.player.PlayerState;
import com.allevan.android.goevent.modules.base.audio.player.PlayerStateLiveData;
import com.allevan.android.goevent.modules.musicquiz.selection.QuizPlayer;
import com.allevan.signalfestival.R;
import app.artists.DeepLinkRouter;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The fragment is both the audio screen and the callback target of its QuizPlayer, which is wired
 * through setView(this) in onRefreshChanged. It also receives detachable result events via the
 * ResultListener interface.
 */
public class MusicQuizFragment extends AudioFragment implements GCDetachableResultReceiver.ResultListener, QuizPlayerControl {

    /**
     * Log tag, read into local variables in the failure branches but not otherwise used in the
     * shown code.
     */
    private static final String TAG10 = MusicQuizFragment.class.getName();

    /**
     * One instance is attached to each artist slot by bindArtistSlot, so answerIndex is always 0
     * to 3 and matches the position in the ViewHolder arrays and in the round's tracks.
     */
    private class AnswerClickListener implements View.OnClickListener {
        /**
         * Index of the slot this listener was bound to, fixed at construction.
         */
        private int answerIndex;

        public AnswerClickListener(int answerIndex) {
            this.answerIndex = answerIndex;
        }

        @Override
        public void onClick(View view) {
            // Submits the chosen slot together with the remaining seconds, so the QuizPlayer can
            // take the time into account. A null result means the answer was not accepted, and the
            // tap then has no visible effect.
            QuizTrackSource quizSource = MusicQuizFragment.this.game.submitRoundAnswer(answerIndex, MusicQuizFragment.this.secondsLeft);
            if (quizSource == null) {
                String str = MusicQuizFragment.TAG10;

            } else {
                // In the returned source, getTrackIds()[0] is the correct slot and [1] is the
                // chosen one, as applyState's cases 4 and 5 show. For example, {2, 2} is a correct
                // guess and {2, 0} is a wrong one.
                boolean goodGuess = quizSource.getTrackIds()[0] == quizSource.getTrackIds()[1];
                if (!goodGuess)
                    MusicQuizFragment.this.vibrator.vibrate(1000L);
                // State 5 marks the correct slot, while state 4 marks both the correct slot and
                // the wrong pick. The vibration above runs only for a wrong answer.
                MusicQuizFragment.this.applyState(goodGuess ? 5 : 4, quizSource);
                SoundEffectPlayer.play(MusicQuizFragment.this.getContext(), goodGuess ? SoundEffectPlayer.Effect.QuizOK : SoundEffectPlayer.Effect.QuizKO);
                // Sends a selection metric with the artist name at the tapped index, read once
                // from the returned source and once from the game's current round.
                GOAnalyticsManager.Companion.from(MusicQuizFragment.this.getContext()).trackEvent(
                        MetricEvent.QuizEvents.trackSelection(
                                quizSource.getTrack(answerIndex).getArtistName(),
                                MusicQuizFragment.this.game.getRound().getTrack(answerIndex).getArtistName()
                        ));
                return;
            }

        }

    }

    /**
     * Holds the animations built once in initAnimations and reused across states. Each start on a
     * view restarts the shared Animation object.
     */
    private class AnimationSet {
        private Animation bottomTextExit;
        private Animation topTextExit;
        private Animation answerZoomIn;
        private Animation answerZoomOut;
        private Animation slideUp;
        private Animation scoreBlink;
        private Animation slotEnter;
        private Animation slotExit;
    }

    /**
     * Caches every view looked up in onCreateView. It is replaced on each view creation and set to
     * null in onDestroyView, which is why applyState checks for null.
     */
    private class ViewHolder {
        public View scoreView;
        public View quizView;
        public StatefulView stateView;
        public FrameLayout root;
        public CountDownProgressView countdownView;
        public Button nextButton;
        public FrameLayout startLayout;
        public ProgressBar progressBar;
        public TextView topTitleText;
        public TextView topText;
        public TextView bottomText;
        public FrameLayout scoreLayout;
        public TextView totalScoreText;
        public TextView questionCountText;
        public TextView currentQuestionText;

        /**
         * These four parallel arrays are indexed by slot 0 to 3 and filled by bindArtistSlot. An
         * entry stays null until the matching bind call runs.
         */
        public ImageView[] artistImages = new ImageView[4];
        public TextView[] artistNames = new TextView[4];
        public ViewGroup[] artistSlots = new ViewGroup[4];
        public ImageView[] artistResponses = new ImageView[4];
    }

    /**
     * The listener is told true when a quiz is started from the welcome button, and false when the
     * fragment's view is destroyed.
     */
    public interface VisibilityListener {
        void onActiveChanged(boolean z);
    }

    /**
     * Starts in state -1 (before any data) with a full 30-second timer and the first question. The
     * AnimationSet holder exists from the start, but its animations are only built in
     * onCreateView.
     */
    public MusicQuizFragment() {
        this.state = -1;
        this.paused2 = false;
        this.secondsLeft = 30;
        this.questionIndex = 0;
        this.animations = new AnimationSet();
    }

    private Vibrator vibrator;
    /**
     * Current applyState state. It is kept across view recreation so the UI can be restored.
     */
    private int state;
    /**
     * Set in onPause and cleared at the end of onResume. It lets onResume tell a real pause apart
     * from a first resume.
     */
    private boolean paused2;
    /**
     * Seconds remaining in the current round, from 0 to 30. The countdown progress is computed as
     * 30 minus this value.
     */
    private int secondsLeft;
    /**
     * Zero-based question number. The counter shows it plus one out of 6, and the next button ends
     * the quiz once it reaches 6.
     */
    private int questionIndex;
    private VisibilityListener listener;
    private AnimationSet animations;
    private ViewHolder views;

    /**
     * Built lazily from the fragment arguments by getQuizSource. Most code reads this field
     * directly after calling getQuizSource, so it depends on that call having filled it.
     */
    private StreamingSource quizSource;
    private ImageView logoImage;
    private ImageView backgroundImage;
    private Drawable defaultCover;
    private QuizPlayer game;
    private PlayerStateLiveData playerState;

    /**
     * Shows the stateful error view in place of both the quiz and the score panels. When the
     * fragment is not attached to an activity, it does nothing.
     */
    private void showErrorState() {
        if (getActivity() != null) {
            this.views.root.setBackgroundColor(ThemeManager.getInstance(getContext()).getColorValue("application_general_background"));
            this.views.stateView.setState(668);
            this.views.stateView.setVisibility(View.VISIBLE);
            this.views.quizView.setVisibility(View.GONE);
            this.views.scoreView.setVisibility(View.GONE);
        }
    }

    /**
     * Parses the source from the URL argument on the first call and then returns the cached value.
     * It returns null whenever StreamingSource.fromUrl returns null.
     */
    private StreamingSource getQuizSource() {
        if (this.quizSource == null) {
            this.quizSource = StreamingSource.fromUrl(getArguments().getString("com.allevan.android.goevent.quizaudio.engine.URL"));
        }
        return this.quizSource;
    }

    /**
     * Must run before any applyState call that starts an animation. onCreateView calls it before
     * building views, so every state can rely on these fields.
     */
    private void initAnimations() {
        // Translates the bottom text downwards by a dimension resource over one second. The
        // anticipate-overshoot interpolator makes it pull back before it leaves, and fill-after
        // keeps it at its end position.
        this.animations.bottomTextExit = new TranslateAnimation(
                TranslateAnimation.ABSOLUTE, 0.0f, TranslateAnimation.ABSOLUTE, 0.0f,
                TranslateAnimation.ABSOLUTE, 0.0f, TranslateAnimation.ABSOLUTE, (float) getResources().getDimensionPixelSize(R.dimen.quizaudio_welcome_bottom_text));
        this.animations.bottomTextExit.setDuration(1000);
        this.animations.bottomTextExit.setInterpolator(AnimationUtils.loadInterpolator(getContext(), android.R.anim.anticipate_overshoot_interpolator));
        this.animations.bottomTextExit.setFillAfter(true);
        this.animations.topTextExit = new TranslateAnimation(
                TranslateAnimation.ABSOLUTE, 0.0f, TranslateAnimation.ABSOLUTE, 0.0f,
                TranslateAnimation.ABSOLUTE, 0.0f, TranslateAnimation.ABSOLUTE, (float) getResources().getDimensionPixelSize(R.dimen.quizaudio_welcome_top_text));
        this.animations.topTextExit.setDuration(1000);
        this.animations.topTextExit.setInterpolator(AnimationUtils.loadInterpolator(getContext(), android.R.anim.anticipate_overshoot_interpolator));
        this.animations.topTextExit.setFillAfter(true);
        // Scales the slot to 110% around its own centre (pivot mode 1 with 0.5 fractions).
        // fill-after keeps it enlarged until another animation or clearAnimation replaces it.
        // answerZoomOut mirrors this at 90%.
        this.animations.answerZoomIn = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f, 1, 0.5f, 1, 0.5f);
        this.animations.answerZoomIn.setDuration(500);
        this.animations.answerZoomIn.setInterpolator(AnimationUtils.loadInterpolator(getContext(), android.R.anim.anticipate_overshoot_interpolator));
        this.animations.answerZoomIn.setFillAfter(true);
        this.animations.answerZoomOut = new ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f, 1, 0.5f, 1, 0.5f);
        this.animations.answerZoomOut.setDuration(500);
        this.animations.answerZoomOut.setInterpolator(AnimationUtils.loadInterpolator(getContext(), android.R.anim.anticipate_overshoot_interpolator));
        this.animations.answerZoomOut.setFillAfter(true);
        // Fades from invisible to opaque over one second, then reverses once (repeat count 1), so
        // the result text flashes in, fades out and is held by fill-after.
        this.animations.scoreBlink = new AlphaAnimation(0.0f, 1.0f);
        this.animations.scoreBlink.setDuration(1000);
        this.animations.scoreBlink.setInterpolator(AnimationUtils.loadInterpolator(getContext(), android.R.anim.accelerate_interpolator));
        this.animations.scoreBlink.setRepeatMode(AlphaAnimation.REVERSE);
        this.animations.scoreBlink.setRepeatCount(1);
        this.animations.scoreBlink.setFillAfter(true);
        // Rises from 100 pixels below to the view's own position. Only the holder field is set
        // here, since the shown states never start it.
        this.animations.slideUp = new TranslateAnimation(0.0f, 0.0f, 100.0f, 0.0f);
        this.animations.slideUp.setDuration(1000);
        // Entry and exit animations for the artist slots come from XML resources. Only the exit
        // keeps its end frame, so slots stay in the exited position until state 7 hides them or
        // state 3 clears them.
        this.animations.slotEnter = AnimationUtils.loadAnimation(getContext(), R.anim.animation_in_quiz);
        this.animations.slotExit = AnimationUtils.loadAnimation(getContext(), R.anim.animation_out_quiz);
        this.animations.slotExit.setFillAfter(true);
    }

    /**
     * Uses the themed background for the loading, welcome and final-score states (-1, 0, 1, 8) and
     * plain white for every in-game state.
     */
    private void updateBackground() {
        int i = this.state;
        if (i == -1
                || i == 1
                || i == 0
                || i == 8) {
            this.views.root.setBackgroundColor(ThemeManager.getInstance(getContext()).getColorValue("application_general_background"));
        } else {
            this.views.root.setBackgroundColor(Color.WHITE);
        }
    }

    /**
     * Starts a fresh round from the final screen. It resets the question counter, lets the
     * QuizPlayer recycle its tracks, and returns to the welcome screen, where state 1 also zeroes
     * the displayed score.
     */
    private void restartQuiz() {
        this.questionIndex = 0;
        this.game.recycleTracks();
        setStage(1);
    }

    /**
     * QuizPlayerControl callback that refreshes only the score text with the game's running total.
     * It needs views to be non-null.
     */
    @Override
    public void pause() {
        this.views.totalScoreText.setText(String.valueOf(this.game.getTotalScore()));
    }

    /**
     * Lets AudioFragment start the data sync. When no source can be built from the arguments, it
     * returns null.
     */
    @Override
    protected Intent getSyncIntent() {
        if (getQuizSource() != null) {
            return this.quizSource.createServiceIntent(getActivity());
        }
        return null;
    }

    @Override
    public MetricEvent getViewMetric() {
        return MetricEvent.QuizEvents.trackScreenView();
    }

    /**
     * The player-state LiveData is created here but only observed once a game exists, in
     * onRefreshChanged.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (getContext() != null) {
            this.playerState = new PlayerStateLiveData(getContext());
        }
    }

    /**
     * Builds the whole view tree and then replays the saved state with applyState. A view
     * recreated mid-quiz therefore shows the same stage, and if the game still exists, its current
     * round.
     */
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Both text colours come from the same theme check. infoText is used for artist names and
        // baseText for the welcome texts.
        boolean baseBg = ThemeManager.getInstance(getContext()).isBackgroundDark();
        int baseText, infoText;

        infoText = baseBg ? Color.WHITE : Color.BLACK;

        baseText = ThemeManager.getInstance(getContext()).isBackgroundDark() ? Color.WHITE : Color.BLACK;

        // The vibrator is looked up once and kept across view recreation. It is only used when a
        // wrong answer is tapped.
        if (this.vibrator == null) {
            this.vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        }
        TextManager textManager = TextManager.getInstance(getContext());
        // Animations must exist before applyState runs at the end of this method.
        initAnimations();
        this.views = new ViewHolder();
        // Inflated without attaching. The returned root is what the fragment shows, and
        // updateBackground can run now because root exists.
        this.views.root = (FrameLayout) layoutInflater.inflate(R.layout.musicquiz, viewGroup, false);
        updateBackground();
        this.views.stateView = (StatefulView) this.views.root.findViewById(R.id.stateful_view);
        this.views.stateView.setErrorImageResource("design_general_empty");
        this.views.stateView.setErrorTitle(textManager.getText(103302));
        this.views.quizView = this.views.root.findViewById(R.id.quiz_game);
        this.views.scoreView = this.views.root.findViewById(R.id.game_score);
        // On a fresh start the error view is hidden. With a saved bundle, its inflated visibility
        // is left as it is.
        if (bundle == null) {
            this.views.stateView.setVisibility(View.GONE);
        }
        this.views.bottomText = (TextView) this.views.root.findViewById(R.id.quiz_text_bottom);
        this.views.bottomText.setTextColor(baseText);
        // The welcome text joins two localised strings on separate lines.
        this.views.bottomText.setText(String.format("%s\n%s", new Object[]{textManager.getText(103304), textManager.getText(103305)}));
        this.views.topTitleText = (TextView) this.views.root.findViewById(R.id.quiz_text_top_title);
        this.views.topTitleText.setTextColor(baseText);
        this.views.topTitleText.setText(String.format(Locale.US, textManager.getText(103306), new Object[]{AppInfo.INSTANCE.getProjectName(getContext())}));
        this.views.topText = (TextView) this.views.root.findViewById(R.id.quiz_text_top);
        this.views.topText.setTextColor(baseText);
        this.views.topText.setText(String.format(Locale.US, textManager.getText(103300), new Object[]{AppInfo.INSTANCE.getProjectName(getContext())}));
        // Places the provider logo under the top text. getGameLogo may return null, which leaves
        // no bottom drawable.
        this.views.topText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, getGameLogo(getContext()));
        this.backgroundImage = (ImageView) this.views.root.findViewById(R.id.quiz_background_image);
        this.logoImage = (ImageView) this.views.root.findViewById(R.id.quiz_logo_image);
        // The cached source is read only after getQuizSource has filled it, so the logo is set
        // only when a source exists.
        if (getQuizSource() != null) {
            this.logoImage.setImageDrawable(ImageLoader.getInstance(getContext()).getCachedDrawable(this.quizSource.getLogoName(getContext())));
        }
        this.views.startLayout = (FrameLayout) this.views.root.findViewById(R.id.quiz_start_layout);
        Button button = (Button) this.views.startLayout.findViewById(R.id.quiz_welcome_button);
        button.setBackgroundColor(ThemeManager.getInstance(getContext()).getColorValue("button_background"));
        button.setTextColor(ThemeManager.getInstance(getContext()).getColorValue("button_text"));
        button.setText(TextManager.getInstance(getContext()).getText(103301).toUpperCase(LocaleManager.Companion.getInstance(getActivity()).getLocale()));
        // Starting a quiz opens the first round of four choices and moves to state 2 (the
        // "starting" animation). Any exception switches to the error view instead.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    GOAnalyticsManager.Companion.from(MusicQuizFragment.this.getContext()).trackEvent(MetricEvent.QuizEvents.trackStart());
                    // Called before setStage(2), so a failure here never reaches the starting
                    // animation. The 4 matches the four artist slots.
                    MusicQuizFragment.this.game.startQuiz(4);
                    Activity activity = MusicQuizFragment.this.getActivity();
                    activity.invalidateOptionsMenu();
                    MusicQuizFragment.this.setStage(2);
                    if (MusicQuizFragment.this.listener != null) {
                        MusicQuizFragment.this.listener.onActiveChanged(true);
                    }
                } catch (Exception e) {
                    String str = MusicQuizFragment.TAG10;
                    // Any failure while starting, including a null activity, ends on the error
                    // screen.
                    MusicQuizFragment.this.showErrorState();
                }
            }
        });
        this.views.progressBar = (ProgressBar) this.views.root.findViewById(R.id.progress);
        this.views.countdownView = (CountDownProgressView) this.views.root.findViewById(R.id.quiz_countdown);
        this.views.countdownView.setTextColor(ThemeManager.getInstance(getContext()).getColorValue("button_text"));
        // The countdown view must be found before this call. With the default 30, it shows "30"
        // and progress 0.
        updateTimer(this.secondsLeft);
        this.views.nextButton = (Button) this.views.root.findViewById(R.id.quiz_next);
        this.views.nextButton.setTextColor(ThemeManager.getInstance(getContext()).getButtonTextColors());
        ViewUtils.setBackground(this.views.nextButton, ThemeManager.getInstance(getContext()).getDefaultButtonBackground(1));
        this.views.nextButton.setText(TextManager.getInstance(getContext()).getText(143).toUpperCase(LocaleManager.Companion.getInstance(getActivity()).getLocale()));
        // Advances to the next question or, after the sixth, to the final score. For example, with
        // questionIndex 5 the click makes it 6, which is not below 6, so state 8 is shown.
        this.views.nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // State 7 means a new round is already loading, so repeated taps are ignored
                // instead of skipping questions.
                if (MusicQuizFragment.this.state == 7)
                    return;
                MusicQuizFragment.this.questionIndex++;

                if (MusicQuizFragment.this.questionIndex < 6) {
                    // The between-questions state is shown before the next round is requested. A
                    // null source here makes the slots play their exit animation.
                    MusicQuizFragment.this.setStage(7);
                    try {
                        MusicQuizFragment.this.game.startQuiz(4);
                        Activity activity = MusicQuizFragment.this.getActivity();
                        activity.invalidateOptionsMenu();
                    } catch (Exception e) {
                        String str = MusicQuizFragment.TAG10;
                        MusicQuizFragment.this.showErrorState();
                    }
                } else {
                    // The background is set here directly as well as in state 8, which sets the
                    // same theme colour again.
                    MusicQuizFragment.this.views.root.setBackgroundColor(ThemeManager.getInstance(MusicQuizFragment.this.getContext()).getColorValue("application_general_background"));
                    MusicQuizFragment.this.setStage(8);
                }
            }
        });
        this.views.scoreLayout = (FrameLayout) this.views.root.findViewById(R.id.quiz_score);
        // The label for the total score is set once here. The value text below is updated by
        // pause() and applyState.
        ViewUtils.setBackground(this.views.scoreLayout, ImageLoader.getInstance(getContext()).getCachedDrawable("quizaudio_footer_background"));
        ((TextView) this.views.scoreLayout.findViewById(R.id.quiz_score_total_score_text)).setText(textManager.getText(104200));
        this.views.totalScoreText = (TextView) this.views.root.findViewById(R.id.quiz_score_total_score);
        this.views.totalScoreText.setTextColor(ThemeManager.getInstance(getContext()).getColorValue("audioquiz_big_score_text"));
        // The game survives a view recreation, so the score is taken from it when present and
        // shows 0 otherwise.
        if (this.game != null) {
            this.views.totalScoreText.setText(String.valueOf(this.game.getTotalScore()));
        } else {
            this.views.totalScoreText.setText(String.valueOf(0));
        }
        this.views.questionCountText = (TextView) this.views.root.findViewById(R.id.quiz_score_count_questions);
        // Without a game the counter shows 1/6. With one, it shows the saved index plus one.
        if (this.game != null) {
            updateQuestionCounter(this.questionIndex + 1);
        } else {
            updateQuestionCounter(1);
        }
        this.views.currentQuestionText = (TextView) this.views.root.findViewById(R.id.quiz_score_current_question);
        this.views.currentQuestionText.clearAnimation();
        // Slot indexes 0 to 3 are bound in layout order. They must be bound before the default
        // covers and colours below, and before applyState.
        bindArtistSlot(0, R.id.artist_1);
        bindArtistSlot(1, R.id.artist_2);
        bindArtistSlot(2, R.id.artist_3);
        bindArtistSlot(3, R.id.artist_4);
        // Every slot starts with the cached default cover until a round supplies real covers
        // through loadCover.
        this.defaultCover = ImageLoader.getInstance(getContext()).getCachedDrawable("quizaudio_cover_default");
        this.views.artistImages[0].setImageDrawable(this.defaultCover);
        this.views.artistImages[1].setImageDrawable(this.defaultCover);
        this.views.artistImages[2].setImageDrawable(this.defaultCover);
        this.views.artistImages[3].setImageDrawable(this.defaultCover);
        this.views.artistNames[0].setTextColor(infoText);
        this.views.artistNames[1].setTextColor(infoText);
        this.views.artistNames[2].setTextColor(infoText);
        this.views.artistNames[3].setTextColor(infoText);
        // Replays the stored state onto the new views, using the game's current round when a game
        // exists.
        int i = this.state;
        QuizPlayer quizPlayer = this.game;
        applyState(i, quizPlayer != null ? quizPlayer.getRound() : null);
        // The field was filled by getQuizSource calls above, so null here means no source could be
        // built and the error view is shown.
        if (this.quizSource == null) {
            showErrorState();
        }
        return this.views.root;
    }

    /**
     * Playback is stopped only if this quiz's player is the one currently playing, then the game
     * is dropped. Later lifecycle calls check for null before use.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.game != null) {
            if (this.game.isCurrentPlayer()) {
                this.game.stopPlayback();
            }
            this.game = null;
        }
    }

    /**
     * After this, views is null. applyState still records state changes but skips all view work
     * until the next onCreateView.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.views = null;
        // Uses a local copy of the listener field before notifying that the quiz is no longer
        // active.
        VisibilityListener listener = this.listener;
        if (listener != null) {
            listener.onActiveChanged(false);
        }
    }

    @Override
    public void onFragmentActive() {
        super.onFragmentActive();
    }

    @Override
    public void onFragmentInactive() {
        super.onFragmentInactive();
    }

    /**
     * Only acts while a game exists. It clears the window flag that onResume adds, pauses the
     * player if it is current, and logs a quit event.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (this.game != null) {
            getActivity().getWindow().clearFlags(128);
            this.paused2 = true;
            if (this.game.isCurrentPlayer()) {
                this.game.pause();
            }
            // The quit metric carries the visible "n/6" counter text. This reads views, so it
            // depends on the view still being present.
            GOAnalyticsManager.Companion.from(getContext()).trackEvent(
                    MetricEvent.QuizEvents.trackQuit(
                            views.questionCountText.getText().toString(), null));
        }
    }

    /**
     * The window flag added here is cleared again in onPause.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (this.game != null) {
            getActivity().getWindow().addFlags(128);
            // If another player took over audio during a live round (states 2, 3 or 7), it rebinds
            // the service and forces the round to time out through next(). Otherwise, it simply
            // resumes the paused playback.
            if (!this.game.isCurrentPlayer() && (this.state == 3 || this.state == 7 || this.state == 2)) {
                this.game.bindService(getActivity());
                next();
            } else if (this.paused2 && (this.state == 3 || this.state == 7 || this.state == 2)) {
                this.game.resume();
            }
            this.paused2 = false;
        }
    }

    /**
     * QuizPlayerControl callback. Here it just switches the screen to the error view.
     */
    @Override
    public void previous() {
        showErrorState();
    }

    /**
     * Formats the counter against the fixed total of 6. For example, index 2 shows "3/6".
     */
    private void updateQuestionCounter(int i) {
        this.views.questionCountText.setText(String.format("%s/%s", new Object[]{Integer.valueOf(i), Integer.valueOf(6)}));
    }

    /**
     * A state change with no round data. The states that use a source then skip their per-track
     * work or, for state 7, play the exit animation.
     */
    private void setStage(int state) {
        applyState(state, (QuizTrackSource) null);
    }

    /**
     * The countdown view counts up as time runs out. For example, with 12 seconds left, the text
     * reads "12" and the progress is 18.
     */
    private void updateTimer(int secondsLeft) {
        this.views.countdownView.setText(String.valueOf(secondsLeft));
        this.views.countdownView.setProgress(30 - secondsLeft);
    }

    /**
     * A true flag from the base class is treated as a data error and shows the error view.
     */
    @Override
    protected void onDataChanged(boolean z, Bundle bundle) {
        super.onDataChanged(z, bundle);
        if (z) {
            showErrorState();
        }
    }

    /**
     * While loading is reported, the screen shows state 0 with the welcome progress spinner.
     */
    @Override
    protected void onProgressChanged(boolean z, Bundle bundle) {
        super.onProgressChanged(z, bundle);
        if (z) {
            setStage(0);
        }
    }

    /**
     * Times out the current round. It zeroes the clock and, if the round is still waiting for an
     * answer, submits slot -1 with 0 seconds. That sets getTrackIds()[1] to -1, which state 4
     * draws as a timeout marker.
     */
    @Override
    public void next() {
        this.secondsLeft = 0;
        updateTimer(this.secondsLeft);
        // A round that is already answered is left alone. Only the view refresh runs then, so a
        // late timeout cannot override a submitted answer.
        if (this.game.getRound() != null && !this.game.getRound().isReady()) {
            this.game.submitRoundAnswer(-1, 0);
            applyState(4, this.game.getRound());
            SoundEffectPlayer.play(getContext(), SoundEffectPlayer.Effect.QuizKO);
        }
        // Always asks the game to refresh its view, whether or not an answer was submitted above.
        this.game.refreshView();
    }

    /**
     * Returns the cached icon for the source. It is null when there is no source or when the
     * source is the subtype excluded in the check.
     */
    public Drawable getGameLogo(Context context) {
        StreamingSource streamingSource = getQuizSource();
        if (streamingSource != null && !(streamingSource instanceof StreamingSource.DeezerSource)) {
            return ImageLoader.getInstance(context).getCachedDrawable(this.quizSource.getIconKey());
        }
        return null;
    }

    /**
     * A null or empty key falls back to the default cover, so every slot always gets some image
     * request.
     */
    private void loadCover(ImageView imageView, String str) {
        if (TextUtils.isEmpty(str)) {
            str = "quizaudio_cover_default";
        }
        ImageLoader.getInstance(getContext()).loadAuto(str, imageView);
    }

    /**
     * Finds one slot under root, gives its cover the normal or alternate state background,
     * attaches the answer listener, and stores the slot's image, name and response views at the
     * same index.
     */
    private void bindArtistSlot(int idx, int viewId) {
        this.views.artistSlots[idx] = (ViewGroup) this.views.root.findViewById(viewId);
        ImageView iv =  this.views.artistSlots[idx].findViewById(R.id.artist_image);
        ViewUtils.setBackground(iv, ImageLoader.getInstance(getContext()).getStateDrawable("quizaudio_cover_background_normal", "quizaudio_cover_background_alt"));
        this.views.artistSlots[idx].setOnClickListener(new AnswerClickListener(idx));
        this.views.artistImages[idx] = iv;
        this.views.artistNames[idx] = this.views.artistSlots[idx].findViewById(R.id.artist_name);
        this.views.artistResponses[idx] = this.views.artistSlots[idx].findViewById(R.id.artist_response);
    }

    /**
     * Builds the game only when the sync succeeds while the screen is still loading (state 0).
     * Later refreshes in other states do not replace a running quiz.
     */
    @Override
    protected void onRefreshChanged(boolean z, Bundle bundle) {
        super.onRefreshChanged(z, bundle);
        if (z && getActivity() != null && this.state == 0) {
            ArrayList parcelableArrayList = bundle.getParcelableArrayList("com.allevan.android.goevent.service.RESULT");
            Activity activity = getActivity();
            Bundle arguments = getArguments();
            // The player id is derived from the same URL argument as the source, so a given quiz
            // URL always maps to the same id.
            this.game = new QuizPlayer(activity, parcelableArrayList, AudioUtils.getStableId(arguments.getString("com.allevan.android.goevent.quizaudio.engine.URL")));
            this.game.setView(this);
            setStage(1);
            // Forwards each non-null player state to the game for as long as the fragment's
            // lifecycle is active. A new observer is added on each qualifying refresh.
            playerState.observe(this, new Observer<PlayerState>() {
                        @Override
                        public void onChanged(PlayerState state) {
                            if (state != null) {
                                game.onPlaybackEvent(state);
                            }
                        }
                    });
        }
    }

    /**
     * Called by the QuizPlayer when a new round's tracks are ready. It resets the clock to 30 and
     * shows the question state with those tracks, but only while a view exists.
     */
    @Override
    public void setTrackSource(QuizTrackSource quizSource) {
        if (getView() != null) {
            this.secondsLeft = 30;
            updateTimer(this.secondsLeft);
            applyState(3, quizSource);
        }
    }

    @Override
    public void playTrack(int progress) {
        // Progress is in elapsed seconds and clamped at zero. For example, progress 35 gives 0
        // seconds rather than -5.
        this.secondsLeft = Math.max(0, 30 - progress);
        updateTimer(this.secondsLeft);
    }

    // States: -1/0 loading, 1 welcome, 2 starting, 3 question, 4 wrong or timed out,
    // 5 correct, 6 waiting, 7 between questions, 8 final score.
    private void applyState(int state, QuizTrackSource quizSource) {
        // The state is stored before the view check, so a change made while no view exists is
        // still replayed by onCreateView.
        this.state = state;
        if (this.views != null) {
            int i;
            // Any state change hides a visible error view and restores the background for the new
            // state.
            if (this.views.stateView.getVisibility() == View.VISIBLE) {
                this.views.stateView.setVisibility(View.GONE);
                updateBackground();
            }
            int i2;
            // Every case sets the visibility of each panel it uses, so the result does not depend
            // on the previous state. The logo and background are left as they are in states 4, 5
            // and 6.
            switch (state) {
                // Loading shows the welcome panel with its spinner in place of the start button,
                // and keeps the artist slots and score bar hidden.
                case -1:
                case 0:
                    this.logoImage.setVisibility(View.VISIBLE);
                    this.backgroundImage.setVisibility(View.VISIBLE);
                    this.views.quizView.setVisibility(View.VISIBLE);
                    this.views.scoreView.setVisibility(View.GONE);
                    this.views.countdownView.setVisibility(View.GONE);
                    this.views.nextButton.setVisibility(View.GONE);
                    this.views.startLayout.setVisibility(View.VISIBLE);
                    this.views.startLayout.findViewById(R.id.quiz_welcome_button).setVisibility(View.GONE);
                    this.views.startLayout.findViewById(R.id.quiz_welcome_progress).setVisibility(View.VISIBLE);
                    this.views.progressBar.setVisibility(View.GONE);
                    this.views.topTitleText.setVisibility(View.VISIBLE);
                    this.views.topText.setVisibility(View.VISIBLE);
                    this.views.bottomText.setVisibility(View.VISIBLE);
                    for (i2 = 0; i2 < 4; i2++) {
                        this.views.artistSlots[i2].setVisibility(View.GONE);
                    }
                    this.views.scoreLayout.setVisibility(View.GONE);
                    break;
                // Welcome clears the exit animations from state 2, so the texts are back in place
                // after a restart, and resets the displayed score to 0.
                case 1:
                    this.logoImage.setVisibility(View.VISIBLE);
                    this.backgroundImage.setVisibility(View.VISIBLE);
                    this.views.quizView.setVisibility(View.VISIBLE);
                    this.views.scoreView.setVisibility(View.GONE);
                    this.views.countdownView.setVisibility(View.GONE);
                    this.views.nextButton.setVisibility(View.GONE);
                    this.views.startLayout.setVisibility(View.VISIBLE);
                    this.views.startLayout.findViewById(R.id.quiz_welcome_button).setVisibility(View.VISIBLE);
                    this.views.startLayout.findViewById(R.id.quiz_welcome_progress).setVisibility(View.GONE);
                    this.views.progressBar.setVisibility(View.GONE);
                    this.views.topTitleText.setVisibility(View.VISIBLE);
                    this.views.topTitleText.clearAnimation();
                    this.views.topText.setVisibility(View.VISIBLE);
                    this.views.topText.clearAnimation();
                    this.views.bottomText.setVisibility(View.VISIBLE);
                    this.views.bottomText.clearAnimation();
                    for (i2 = 0; i2 < 4; i2++) {
                        this.views.artistSlots[i2].setVisibility(View.GONE);
                    }
                    this.views.totalScoreText.setText(String.valueOf(0));
                    updateQuestionCounter(this.questionIndex + 1);
                    this.views.scoreLayout.setVisibility(View.GONE);
                    this.views.currentQuestionText.setVisibility(View.INVISIBLE);
                    break;
                // The exit animations start before the texts are set to GONE.
                case 2:
                    this.logoImage.setVisibility(View.VISIBLE);
                    this.backgroundImage.setVisibility(View.VISIBLE);
                    this.views.quizView.setVisibility(View.VISIBLE);
                    this.views.scoreView.setVisibility(View.GONE);
                    this.views.bottomText.startAnimation(this.animations.bottomTextExit);
                    this.views.topTitleText.startAnimation(this.animations.topTextExit);
                    this.views.topText.startAnimation(this.animations.topTextExit);
                    this.views.countdownView.setVisibility(View.GONE);
                    this.views.nextButton.setVisibility(View.GONE);
                    this.views.startLayout.setVisibility(View.GONE);
                    this.views.progressBar.setVisibility(View.VISIBLE);
                    this.views.topTitleText.setVisibility(View.GONE);
                    this.views.topText.setVisibility(View.GONE);
                    this.views.bottomText.setVisibility(View.GONE);
                    for (i2 = 0; i2 < 4; i2++) {
                        this.views.artistSlots[i2].setVisibility(View.GONE);
                    }
                    this.views.scoreLayout.setVisibility(View.GONE);
                    break;
                // A question shows the four choices with covers and names from the round, plays
                // their entry animation, and makes them clickable again with their answer markers
                // hidden.
                case 3:
                    this.logoImage.setVisibility(View.GONE);
                    this.backgroundImage.setVisibility(View.GONE);
                    this.views.quizView.setVisibility(View.VISIBLE);
                    this.views.scoreView.setVisibility(View.GONE);
                    this.views.countdownView.setVisibility(View.VISIBLE);
                    this.views.nextButton.setVisibility(View.GONE);
                    this.views.startLayout.setVisibility(View.GONE);
                    this.views.progressBar.setVisibility(View.GONE);
                    this.views.topTitleText.setVisibility(View.GONE);
                    this.views.topText.setVisibility(View.GONE);
                    this.views.bottomText.setVisibility(View.GONE);
                    // Without a source, only animation and visibility are updated and the slots
                    // keep their previous covers and names.
                    for (i = 0; i < 4; i++) {
                        if (quizSource != null) {
                            loadCover(this.views.artistImages[i], quizSource.getTrack(i).getCoverOrFallback());
                            this.views.artistNames[i].setText(quizSource.getTrack(i).getArtistName());
                        }
                        this.views.artistSlots[i].clearAnimation();
                        this.views.artistSlots[i].startAnimation(this.animations.slotEnter);
                        this.views.artistSlots[i].setVisibility(View.VISIBLE);
                        this.views.artistSlots[i].setClickable(true);
                        this.views.artistResponses[i].setVisibility(View.GONE);
                    }
                    // The score bar and counter stay visible for the whole question, answer and
                    // transition sequence.
                    this.views.scoreLayout.setVisibility(View.VISIBLE);
                    updateQuestionCounter(this.questionIndex + 1);
                    break;
                // Wrong or timed-out answer. The correct slot gets a good marker, or a timeout
                // variant when the chosen index is -1. The chosen slot is enlarged and marked bad,
                // the others shrink, and all slots become unclickable.
                case 4:
                    this.views.quizView.setVisibility(View.VISIBLE);
                    this.views.scoreView.setVisibility(View.GONE);
                    this.views.countdownView.setVisibility(View.VISIBLE);
                    this.views.nextButton.setVisibility(View.VISIBLE);
                    this.views.startLayout.setVisibility(View.GONE);
                    this.views.progressBar.setVisibility(View.GONE);
                    this.views.topTitleText.setVisibility(View.GONE);
                    this.views.topText.setVisibility(View.GONE);
                    this.views.bottomText.setVisibility(View.GONE);
                    for (i = 0; i < 4; i++) {
                        if (quizSource != null) {
                            loadCover(this.views.artistImages[i], quizSource.getTrack(i).getCoverOrFallback());
                            this.views.artistNames[i].setText(quizSource.getTrack(i).getArtistName());
                            // The result line is formatted from the round's track count and
                            // flashes once through scoreBlink.
                            int trackCount = quizSource.getTrackCount();
                            this.views.currentQuestionText.setVisibility(View.VISIBLE);
                            this.views.currentQuestionText.setText(TextManager.getInstance(getContext()).getFormattedTextOfType(20018, trackCount, new Object[]{Integer.valueOf(trackCount)}));
                            this.views.currentQuestionText.clearAnimation();
                            this.views.currentQuestionText.startAnimation(this.animations.scoreBlink);
                        }
                        // Because the correct and chosen slots differ in this state, the chosen
                        // slot's bad marker never overwrites the good one.
                        if (quizSource != null && quizSource.getTrackIds()[0] == i) {
                            if (quizSource.getTrackIds()[1] == -1) {
                                this.views.artistResponses[i].setImageDrawable(ImageLoader.getInstance(getContext()).getCachedDrawable("quizaudio_cover_good_timeout"));
                                this.views.artistResponses[i].setVisibility(View.VISIBLE);
                            } else {
                                this.views.artistResponses[i].setImageDrawable(ImageLoader.getInstance(getContext()).getCachedDrawable("quizaudio_cover_good"));
                                this.views.artistResponses[i].setVisibility(View.VISIBLE);
                            }
                        }
                        // When the answer timed out, no slot index equals -1, so every slot takes
                        // the zoom-out branch.
                        if (quizSource != null && quizSource.getTrackIds()[1] == i) {
                            this.views.artistSlots[i].startAnimation(this.animations.answerZoomIn);
                            this.views.artistResponses[i].setImageDrawable(ImageLoader.getInstance(getContext()).getCachedDrawable("quizaudio_cover_bad"));
                            this.views.artistResponses[i].setVisibility(View.VISIBLE);
                        } else {
                            this.views.artistSlots[i].startAnimation(this.animations.answerZoomOut);
                        }
                        this.views.artistSlots[i].setVisibility(View.VISIBLE);
                        // Clicks are disabled until state 3 re-enables them, which prevents a
                        // second answer to the same round.
                        this.views.artistSlots[i].setClickable(false);
                    }
                    this.views.scoreLayout.setVisibility(View.VISIBLE);
                    break;
                // Correct answer. Only the correct slot, which is also the chosen one, is enlarged
                // and marked good.
                case 5:
                    this.views.quizView.setVisibility(View.VISIBLE);
                    this.views.scoreView.setVisibility(View.GONE);
                    this.views.countdownView.setVisibility(View.VISIBLE);
                    this.views.nextButton.setVisibility(View.VISIBLE);
                    this.views.startLayout.setVisibility(View.GONE);
                    this.views.progressBar.setVisibility(View.GONE);
                    this.views.topTitleText.setVisibility(View.GONE);
                    this.views.topText.setVisibility(View.GONE);
                    this.views.bottomText.setVisibility(View.GONE);
                    for (i = 0; i < 4; i++) {
                        if (quizSource != null) {
                            loadCover(this.views.artistImages[i], quizSource.getTrack(i).getCoverOrFallback());
                            this.views.artistNames[i].setText(quizSource.getTrack(i).getArtistName());
                            int trackCount = quizSource.getTrackCount();
                            this.views.currentQuestionText.setVisibility(View.VISIBLE);
                            this.views.currentQuestionText.setText(TextManager.getInstance(getContext()).getFormattedTextOfType(20018, trackCount, new Object[]{Integer.valueOf(trackCount)}));
                            this.views.currentQuestionText.clearAnimation();
                            this.views.currentQuestionText.startAnimation(this.animations.scoreBlink);
                        }
                        // trackIds[0] is the slot that is both correct and chosen here, as the
                        // click listener only picks state 5 when both ids match.
                        if (quizSource != null && quizSource.getTrackIds()[0] == i) {
                            this.views.artistSlots[i].startAnimation(this.animations.answerZoomIn);
                            this.views.artistResponses[i].setImageDrawable(ImageLoader.getInstance(getContext()).getCachedDrawable("quizaudio_cover_good"));
                            this.views.artistResponses[i].setVisibility(View.VISIBLE);
                        } else {
                            this.views.artistSlots[i].startAnimation(this.animations.answerZoomOut);
                        }
                        this.views.artistSlots[i].setVisibility(View.VISIBLE);
                        this.views.artistSlots[i].setClickable(false);
                    }
                    this.views.scoreLayout.setVisibility(View.VISIBLE);
                    break;
                // Waiting state. It hides the slots and markers and shows the progress bar while
                // keeping the score bar.
                case 6:
                    this.views.quizView.setVisibility(View.VISIBLE);
                    this.views.scoreView.setVisibility(View.GONE);
                    this.views.countdownView.setVisibility(View.GONE);
                    this.views.nextButton.setVisibility(View.GONE);
                    this.views.startLayout.setVisibility(View.GONE);
                    this.views.progressBar.setVisibility(View.VISIBLE);
                    this.views.topTitleText.setVisibility(View.GONE);
                    this.views.topText.setVisibility(View.GONE);
                    this.views.bottomText.setVisibility(View.GONE);
                    for (i2 = 0; i2 < 4; i2++) {
                        this.views.artistSlots[i2].clearAnimation();
                        this.views.artistSlots[i2].setVisibility(View.GONE);
                        this.views.artistResponses[i2].setVisibility(View.GONE);
                    }
                    this.views.scoreLayout.setVisibility(View.VISIBLE);
                    break;
                // Between questions, the slots keep their exit end frame while the next round
                // loads.
                case 7:
                    this.logoImage.setVisibility(View.GONE);
                    this.backgroundImage.setVisibility(View.GONE);
                    this.views.quizView.setVisibility(View.VISIBLE);
                    this.views.scoreView.setVisibility(View.GONE);
                    this.views.countdownView.setVisibility(View.GONE);
                    this.views.nextButton.setVisibility(View.GONE);
                    this.views.startLayout.setVisibility(View.GONE);
                    this.views.progressBar.setVisibility(View.VISIBLE);
                    this.views.topTitleText.setVisibility(View.GONE);
                    this.views.topText.setVisibility(View.GONE);
                    this.views.bottomText.setVisibility(View.GONE);
                    // A null source (from setStage) plays the exit animation with the slots kept
                    // visible so it can be seen. A non-null source hides them at once.
                    for (i2 = 0; i2 < 4; i2++) {
                        if (quizSource == null) {
                            this.views.artistSlots[i2].clearAnimation();
                            this.views.artistSlots[i2].startAnimation(this.animations.slotExit);
                            this.views.artistSlots[i2].setVisibility(View.VISIBLE);
                        } else {
                            this.views.artistSlots[i2].clearAnimation();
                            this.views.artistSlots[i2].setVisibility(View.GONE);
                        }
                        this.views.artistResponses[i2].setVisibility(View.GONE);
                    }
                    this.views.scoreLayout.setVisibility(View.VISIBLE);
                    break;
                // The final score screen switches from the quiz panel to the score panel, saves
                // the best score, logs completion and wires the contest and retry buttons. This
                // case reads this.game, so it needs a game to exist.
                case 8:
                    this.logoImage.setVisibility(View.GONE);
                    this.backgroundImage.setVisibility(View.GONE);
                    TextManager instance = TextManager.getInstance(getContext());
                    ThemeManager instance2 = ThemeManager.getInstance(getContext());
                    this.views.root.setBackgroundColor(instance2.getColorValue("application_general_background"));
                    this.views.quizView.setVisibility(View.GONE);
                    this.views.scoreView.setVisibility(View.VISIBLE);
                    for (i2 = 0; i2 < 4; i2++) {
                        this.views.artistSlots[i2].clearAnimation();
                        this.views.artistSlots[i2].setVisibility(View.GONE);
                        this.views.artistResponses[i2].setVisibility(View.GONE);
                    }
                    // The best score is kept across sessions in SecurePreferences under the
                    // "goevent" name.
                    SharedPreferences securePreferences = new SecurePreferences("goevent", getContext());
                    // Integer.MIN_VALUE marks that no best score has been saved yet.
                    int audioQuizBestScore = securePreferences.getInt(PreferenceKeys.getAudioQuizBestScore(), Integer.MIN_VALUE);
                    int totalScore = this.game.getTotalScore();
                    // Saves the score on the first completion or when it beats the record. For
                    // example, a stored 320 with a total of 410 saves and shows 410, while a total
                    // of 200 keeps showing 320.
                    if (audioQuizBestScore == Integer.MIN_VALUE || totalScore > audioQuizBestScore) {
                        audioQuizBestScore = this.game.getTotalScore();
                        securePreferences.edit().putInt(PreferenceKeys.getAudioQuizBestScore(), audioQuizBestScore).apply();
                    }
                    // Completion is logged with the final total as text.
                    MetricEvent eventQuizComplete = MetricEvent.QuizEvents.trackComplete(
                            Integer.toString(totalScore));
                    GOAnalyticsManager.Companion.from(getContext()).trackEvent(eventQuizComplete);

                    // These copies are final so the click lambda below can capture them.
                    final int finalScore = totalScore;
                    final int bestScore = audioQuizBestScore;
                    ((ImageView) this.views.scoreView.findViewById(R.id.game_logo_provider)).setImageDrawable(getGameLogo(getContext()));
                    ((TextView) this.views.scoreView.findViewById(R.id.game_your_score_text)).setText(instance.getText(104201));
                    ((TextView) this.views.scoreView.findViewById(R.id.game_your_score_text)).setTextColor(instance2.getColorValue("list_cell_text"));
                    ((TextView) this.views.scoreView.findViewById(R.id.game_your_score_value)).setText(Integer.toString(totalScore));
                    ((TextView) this.views.scoreView.findViewById(R.id.game_your_score_value)).setTextColor(instance2.getColorValue("list_cell_title"));
                    ((TextView) this.views.scoreView.findViewById(R.id.game_your_best_score)).setText(String.format(Locale.US, instance.getText(104202), new Object[]{Integer.valueOf(audioQuizBestScore), Integer.valueOf(600)}));
                    ((TextView) this.views.scoreView.findViewById(R.id.game_your_best_score)).setTextColor(instance2.getColorValue("list_cell_text"));
                    ((TextView) this.views.scoreView.findViewById(R.id.game_contest_text)).setText(instance.getText(502302));
                    ((TextView) this.views.scoreView.findViewById(R.id.game_contest_text)).setTextColor(instance2.getColorValue("list_cell_text"));
                    // Opens MusicQuizWebFragment through the deep-link router, passing the score,
                    // the best score and the "audioquiz" type as arguments.
                    Button button = (Button) this.views.scoreView.findViewById(R.id.game_contest);
                    button.setCompoundDrawablesWithIntrinsicBounds(ImageLoader.getInstance(getContext()).getCachedDrawable("game_contest_icon"), null,
                            null, null);
                    button.setText(instance.getText(502306));
                    button.setTextColor(instance2.getButtonTextColors());
                    ViewUtils.setBackground(button, instance2.getButtonBackgroundForFlag(true));
                    // The lambda captures the scores at the time this screen was built, not later
                    // values.
                    button.setOnClickListener(v -> {
                        final Bundle args = new Bundle();
                        args.putInt("com.allevan.android.goevent.fragment.ARGS_SCORE", finalScore);
                        args.putInt("com.allevan.android.goevent.fragment.ARGS_BEST_SCORE", bestScore);
                        args.putString("com.allevan.android.goevent.fragment.TYPE", "audioquiz");
                        startActivity(DeepLinkRouter.createIntentWithArgs(getActivity(), MusicQuizWebFragment.class, args));
                    });
                    // Retry goes back to the welcome screen by way of restartQuiz.
                    Button button2 = (Button) this.views.scoreView.findViewById(R.id.game_retry);
                    button2.setCompoundDrawablesWithIntrinsicBounds(ImageLoader.getInstance(getContext()).getCachedDrawable("game_replay_icon"), null,
                            null, null);
                    button2.setText(instance.getText(104205));
                    button2.setTextColor(instance2.getButtonTextColors());
                    ViewUtils.setBackground(button2, instance2.getButtonBackgroundForFlag(true));
                    // The retry listener is replaced each time state 8 is shown, so only one
                    // restart runs per click.
                    button2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            MusicQuizFragment.this.restartQuiz();
                        }
                    });
                    break;
            }
        }
    }
}
