/*
 * Runs an app launch sequence as a numbered state machine: splash screen, an optional interstitial
 * ad image, an optional launch video, an onboarding check, then one completion callback to the
 * host. The launch activity implements SplashHost so the controller can inflate and read its views
 * and hand control back through startOnboarding and onAllStateProcessed. SplashFlowController
 * keeps that activity in a public field, which must be set before any step does work. advanceState
 * performs the step for the current state and usually moves on by setting state and recursing,
 * while the ad and hide steps continue later through the shared Handler. restoreState and
 * saveState carry the state number and a forwarded-intent flag across recreation in a Bundle.
 */
package com.allevan.android.goevent.root;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import app.ads.Ad;
import com.allevan.android.goevent.gcframework.util.GCDetachableResultReceiver;
import com.allevan.android.goevent.goframework.binding.InternalLinkResolver;
import com.allevan.android.goevent.goframework.binding.PreferenceKeys;
import com.allevan.android.goevent.goframework.binding.TimeConstants;
import com.allevan.android.goevent.goframework.binding.UrlUtils;
import com.allevan.android.goevent.goframework.manager.AdManager;
import com.allevan.android.goevent.goframework.manager.ConfigManager;
import com.allevan.android.goevent.goframework.manager.GOAnalyticsManager;
import com.allevan.android.goevent.goframework.manager.GONotificationManager;
import com.allevan.android.goevent.goframework.manager.PartnerType;
import com.allevan.android.goevent.goframework.manager.TextManager;
import com.allevan.android.goevent.goframework.metrics.MetricEvent;
import com.allevan.android.goevent.goframework.codec.SecurePreferences;
import com.allevan.android.goevent.modules.base.onboarding.fragment.OnboardingStepFragment;
import com.allevan.android.goevent.modules.base.onboarding.prefs.OnboardingPrefs;
import com.allevan.android.goevent.modules.base.onboarding.steps.OnboardingSteps;
import com.allevan.android.goevent.modules.videoatlaunch.VideoAtLaunchIntents;
import com.allevan.signalfestival.R;

/**
 * The controller only calls these methods when its activity field is an instance of this
 * interface.
 */
public interface SplashHost {

    /**
     * Called in state 1 only when getSplashscreenView returns null; the controller ignores the
     * returned view.
     */
    View inflateSplashscreenView();

    View getSplashscreenView();

    /**
     * The returned view must contain an ImageView with id ad_img, which state 3 casts and fills
     * with the ad image.
     */
    View inflateInterstitialAdView();

    View getInterstitialAdView();

    /**
     * Called from state 7 at most once per controller, and only when onboarding is unsupported or
     * already recorded as finished.
     */
    void onAllStateProcessed();

    /**
     * State is already set to 7 before this call, so a later advanceState goes straight to the
     * completion check.
     */
    void startOnboarding();

    class SplashFlowController {

        //region Fields

        public AppCompatActivity activity = null;

        public GCDetachableResultReceiver resultReceiver;

        /**
         * Built with the no-argument Handler constructor, so it is tied to the Looper of the
         * thread that creates the controller; ad timers and the delayed advance after a fade run
         * on it.
         */
        public Handler handler;

        // Flow step: 0 initial, 1 splashscreen, 2 loaded, 3 interstitial ad, 4 ad done,
        // 5 teaser video, 6 onboarding check, 7 finished
        public int state = 0;

        /**
         * Cleared once onAllStateProcessed fires, so repeated visits to state 7 do nothing;
         * saveState does not store it.
         */
        public boolean allStatePending = true;

        /**
         * Moves the flow to state 4 and hides the ad view; it is posted when the display time
         * ends, when the image fails to load, or one second after an ad click.
         */
        private Runnable skipAdRunnable;

        //endregion

        //region Services

        private Ad adProvider;

        //endregion

        //region Startup

        public SplashFlowController() {
            new Runnable() {
                @Override
                public void run() {
                    state = 2;
                    advanceState();
                    hideSplashscreen();
                }
            };

            skipAdRunnable = new Runnable() {
                @Override
                public void run() {
                    state = 4;
                    // With onboarding supported the ad is hidden without a fade and advanceState
                    // runs at once; otherwise it fades out first.
                    hideInterstitialAd(!OnboardingSteps.isSupported());
                }
            };

            handler = new Handler();
            resultReceiver = new GCDetachableResultReceiver(handler);
        }

        //endregion

        //region Extra intent

        public void handleExternalIntent(Intent intent) {
            // Acts only when the activity was started for a result by a caller with the fixed
            // package name. A notification id takes priority over a forwarded intent, and either
            // path sets state 7, so the next advanceState skips straight to the completion check.
            if (intent != null && activity != null) {
                if (activity.getCallingActivity() != null && activity.getCallingActivity().getPackageName().equals("com.allevan.signalfestival")) {
                    String notificationId = intent.getStringExtra("com.allevan.android.goevent.goframework.manager.GONotificationManager.EXTRA_NOTIFICATION_ID");
                    if (intent.getStringExtra("com.allevan.android.goevent.goframework.manager.GONotificationManager.EXTRA_NOTIFICATION_ID") != null) {
                        GONotificationManager.Companion.from(activity).openNotification(notificationId, true);
                        // Removing the extra keeps a later pass over the same intent from opening
                        // the notification again.
                        intent.removeExtra("com.allevan.android.goevent.goframework.manager.GONotificationManager.EXTRA_NOTIFICATION_ID");
                        state = 7;
                    } else if (intent.getParcelableExtra("com.allevan.android.goevent.extra.INTENT") != null) {
                        // Skipped when the activity was relaunched from recents, so the forwarded
                        // intent is not started twice; state then stays unchanged.
                        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == 0) {
                            final Intent extraIntent = intent.getParcelableExtra("com.allevan.android.goevent.extra.INTENT");
                            try {
                                activity.startActivity(extraIntent);
                            } catch (Exception e) {
                                // Nothing we can do.
                            }
                            // Runs even if starting the forwarded activity threw, so the extra is
                            // dropped and state still becomes 7.
                            intent.removeExtra("com.allevan.android.goevent.extra.INTENT");
                            state = 7;
                        }
                    }
                }
            }
        }

        //endregion

        //region Splashscreen

        public void advanceState() {
            if (activity != null) {
                // Read once per call, so the write in state 6 is only seen by the recursive call
                // that follows it.
                Boolean onboardingFinished = new SecurePreferences("goevent", activity).getBoolean(PreferenceKeys.getOnboardingIsFinished(), false);

                switch (state) {
                    case 0:
                    // States 0 and 2 fetch the ad and fall straight into state 3 by recursion; no
                    // branch here sets state 1.
                    case 2: {
                        adProvider = AdManager.Companion.from(activity).getInterstitialAd();
                        state = 3;

                        try {
                            advanceState();
                        } catch (final Throwable o_O) {
                            throw o_O;
                        }
                        break;
                    }
                    // Only inflates the splash view if it is absent and leaves state unchanged, so
                    // the flow waits for another caller.
                    case 1: {
                        if (activity instanceof SplashHost && ((SplashHost) activity).getSplashscreenView() == null) {
                            ((SplashHost) activity).inflateSplashscreenView();

                        }

                        break;
                    }
                    case 3: {
                        // An existing ad view makes this step do nothing, which keeps a repeated
                        // call from inflating a second ad or posting a second timer.
                        if (activity instanceof SplashHost && ((SplashHost) activity).getInterstitialAdView() == null) {
                            // With no ad, or before onboarding is recorded as finished, the ad is
                            // skipped entirely by moving to state 4.
                            if (adProvider != null && onboardingFinished) {
                                final View interstitialAdView = ((SplashHost) activity).inflateInterstitialAdView();
                                Drawable adImageDrawable = null;

                                adImageDrawable = adProvider.loadImage(activity);

                                if (adImageDrawable != null) {
                                    final ImageView adImageView = (ImageView) interstitialAdView.findViewById(R.id.ad_img);
                                    adImageView.setContentDescription(TextManager.getInstance(activity).getText(100090));

                                    GOAnalyticsManager.Companion.from(activity).trackEvent(MetricEvent.AdEvents.trackScreenView(Integer.toString(adProvider.getAdId())));

                                    final String link = adProvider.getLink();

                                    // With an empty link no click listener is set and the ad only
                                    // ends by its timer.
                                    if (!TextUtils.isEmpty(link)) {
                                        adImageView.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                try {
                                                    Intent intent = null;
                                                    if (link.startsWith("internal://")) {
                                                        if (InternalLinkResolver.hasLinkTarget(activity, link))
                                                            intent = InternalLinkResolver.resolveIntent(activity, link);
                                                    } else {
                                                        intent = UrlUtils.createIntentForUrl(activity, link);
                                                    }
                                                    if (intent != null) {
                                                        // The pending display timer is replaced by a
                                                        // one-second one and state is set to 4 before
                                                        // leaving, so the runnable hides the ad and advances
                                                        // the flow.
                                                        handler.removeCallbacks(skipAdRunnable);
                                                        handler.postDelayed(skipAdRunnable, 1000);
                                                        state = 4;
                                                        activity.startActivity(intent);
                                                        GOAnalyticsManager.Companion.from(activity).trackEvent(MetricEvent.AdEvents.trackFeatureClick(String.valueOf(adProvider.getAdId()), String.valueOf(adProvider.getLink()), null));
                                                    }
                                                } catch (Exception e) {
                                                    // Nothing we can do.
                                                }
                                            }
                                        });
                                    }

                                    adImageView.setImageDrawable(adImageDrawable);
                                    // ad_display_time is a count scaled by SECOND_MILLIS; a
                                    // setting of 3 waits 3 * SECOND_MILLIS milliseconds before
                                    // skipAdRunnable fires.
                                    long displayTime = TimeConstants.SECOND_MILLIS * ConfigManager.getInstance(activity).getInt("ad_display_time");

                                    handler.postDelayed(skipAdRunnable, displayTime);
                                } else {
                                    // A null image posts the skip at once, hiding the view that
                                    // was just inflated.
                                    handler.post(skipAdRunnable);
                                }
                            } else {
                                state = 4;
                                advanceState();
                            }
                        }
                        break;
                    }
                    // shouldLaunchVideo returns false, so this continues to state 6; the video
                    // branch would record that the teaser was shown and wait in state 5 for a
                    // later advanceState.
                    case 4: {
                        if (shouldLaunchVideo(activity)) {
                            activity.startActivityForResult(VideoAtLaunchIntents.createIntent(activity, false), 7767);
                            new SecurePreferences("goevent", activity).edit().putBoolean(PreferenceKeys.getTeaserDisplayed(), true).apply();
                            state = 5;
                        } else {
                            state = 6;
                            advanceState();
                        }
                        break;
                    }
                    case 5: {
                        state = 6;
                        advanceState();
                        break;
                    }
                    case 6:
                        // Set first so that after startOnboarding the next advanceState reaches
                        // the completion check instead of repeating this step.
                        state = 7;
                        // Onboarding starts when a step is pending and onboarding was never marked
                        // finished, or when it was marked finished but skipping is allowed and the
                        // onboarding prefs say it is not completed.
                        if (activity instanceof SplashHost && OnboardingSteps.isSupported()) {
                            //Check if there is an "onboarding" pending.
                            if ((hasPendingOnboarding(activity) && !onboardingFinished) || (onboardingFinished && OnboardingPrefs.isSkipAllowed() && !OnboardingPrefs.isCompleted(activity))) {
                                ((SplashHost) activity).startOnboarding();
                                // Leaves state at 7 without the completion callback; the flow
                                // resumes only when advanceState is called again.
                                break;
                            }
                        }
                        // Writing the finished flag when nothing is pending lets the recursive
                        // call below read it as true, so state 7 can complete.
                        if (OnboardingSteps.isSupported() && !hasPendingOnboarding(activity)) {
                            new SecurePreferences("goevent", activity).edit().putBoolean(PreferenceKeys.getOnboardingIsFinished(), true).apply();
                        }
                        advanceState();
                        break;
                    case 7:
                        if (allStatePending) {
                            // Make sure "onAllStateProcessed" is only called once.
                            if (activity instanceof SplashHost) {
                                // If onboarding is supported but not yet finished, allStatePending
                                // stays true and a later call can still complete the flow.
                                if (!OnboardingSteps.isSupported() || (OnboardingSteps.isSupported() && onboardingFinished)) {
                                    ((SplashHost) activity).onAllStateProcessed();
                                    allStatePending = false;
                                }
                            }
                        }
                        break;
                }
            }
        }

        private boolean shouldLaunchVideo(final Context context) {
            return false;
        }

        /**
         * Returns true as soon as any configured step's shouldShowStep returns false, and false
         * when every step returns true or there are no steps.
         */
        private static boolean hasPendingOnboarding(final Context context) {
            Boolean hasPendingOnboard = false;

            for (OnboardingStepFragment fragment : PartnerType.getOnboardingConfig().getSteps()) {
                if (!fragment.shouldShowStep(context)) {
                    hasPendingOnboard = true;
                    break;
                }
            }

            return hasPendingOnboard;
        }

        public void hideSplashscreen() {
            // The view is set to GONE before the fade-out starts; the flow state is not touched
            // here.
            if (activity != null && activity instanceof SplashHost && (((SplashHost) activity).getSplashscreenView() != null)) {
                Animation animation = AnimationUtils.loadAnimation(activity, R.anim.fade_out);
                ((SplashHost) activity).getSplashscreenView().setVisibility(View.GONE);
                ((SplashHost) activity).getSplashscreenView().startAnimation(animation);
            }
        }

        public void hideInterstitialAd(boolean transition) {
            // Without an ad view this does nothing, including no advanceState call.
            if (activity != null && activity instanceof SplashHost && (((SplashHost) activity).getInterstitialAdView() != null)) {
                ((SplashHost) activity).getInterstitialAdView().setVisibility(View.GONE);
                if (transition) {
                    final Animation animation = AnimationUtils.loadAnimation(activity, R.anim.fade_out);
                    ((SplashHost) activity).getInterstitialAdView().startAnimation(animation);
                    // The next step waits for the fade-out's duration so the animation finishes
                    // before the flow moves on.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            advanceState();
                        }
                    }, animation.getDuration());
                } else
                    advanceState();
            }
        }

        public void restoreState(final Bundle savedInstanceState) {
            // Without a saved bundle the flow restarts at state 0.
            state = savedInstanceState != null ? savedInstanceState.getInt(PreferenceKeys.getStateKey(), 0) : 0;
            // Removing the extra stops handleExternalIntent from starting the forwarded intent
            // again after recreation, since it was already consumed before the save.
            if (savedInstanceState != null && savedInstanceState.getBoolean("com.allevan.android.goevent.state.FORGET_EXTRA_INTENT", false))
                activity.getIntent().removeExtra("com.allevan.android.goevent.extra.INTENT");
        }

        public void saveState(final Bundle outState) {
            outState.putInt(PreferenceKeys.getStateKey(), state);
            // True when the activity intent no longer carries the forwarded intent; outState and
            // activity must both be non-null here.
            outState.putBoolean("com.allevan.android.goevent.state.FORGET_EXTRA_INTENT", !activity.getIntent().hasExtra("com.allevan.android.goevent.extra.INTENT"));
        }

        //endregion
    }
}
