/*
 * Hosts the whole mobile app in one window: a content fragment in R.id.fragment, a left and a
 * right drawer fragment, a menu bar, a bottom audio player, a streaming popup and a timetable
 * popup. Every navigation path (pushFragment, both replaceFragment overloads, openFeatureFragment,
 * replaceSegmentedFragment) instantiates a GOFragment by reflection and commits it into the same
 * container, and most of them also set currentFragmentRef and update the bottom player for the new
 * class. onBackStackChanged resynchronises the current fragment after a pop unless ignoreBackStack
 * was raised by a push or feature switch. Startup progress lives in a SplashFlowController that
 * survives configuration changes and is advanced from onResume, onActivityResult and
 * onboardingIsFinished. Broadcast receivers (OTA, playback, streaming) trigger refreshes, and each
 * one is registered and unregistered in a matching lifecycle pair: onCreate with onDestroy, or
 * onStart with onStop.
 */
package com.allevan.android.goevent.root.mobile;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.go.event.core.config.BuildSettings;
import app.artists.DeepLinkRouter;
import app.artists.Constants;
import app.go.event.core.config.types.ShowMode;
import app.callaro.CallaRoFragment;
import app.callaro.TimetablePopup;

import com.allevan.android.goevent.gcframework.GCFragmentActivity;
import com.allevan.android.goevent.gcframework.colorfilter.GlobalColorDrawable;
import com.allevan.android.goevent.gcframework.util.BundleUtils;
import com.allevan.android.goevent.gcframework.util.DialogHelper;
import com.allevan.android.goevent.gcframework.util.StatusBarUtils;
import com.allevan.android.goevent.gcframework.widget.PopupManager;
import com.allevan.android.goevent.goframework.GOFragment;
import com.allevan.android.goevent.goframework.GoeventHost;
import com.allevan.android.goevent.goframework.audio.AudioType;
import com.allevan.android.goevent.goframework.audio.GOAudioTrackItem;
import com.allevan.android.goevent.goframework.binding.DatabaseUtils;
import com.allevan.android.goevent.goframework.binding.ExternalIntents;
import com.allevan.android.goevent.goframework.binding.InternalLinkResolver;
import com.allevan.android.goevent.goframework.binding.PermissionManager;
import com.allevan.android.goevent.goframework.binding.PreferenceKeys;
import com.allevan.android.goevent.goframework.binding.UrlUtils;
import com.allevan.android.goevent.goframework.codec.SecurePreferences;
import com.allevan.android.goevent.goframework.evidon.GOCrashTracker;
import com.allevan.android.goevent.goframework.facebook.FacebookHelper;
import com.allevan.android.goevent.goframework.firebase.messaging.PushRegistrar;
import com.allevan.android.goevent.goframework.manager.AudioPlayerManager;
import com.allevan.android.goevent.goframework.manager.ConfigManager;
import com.allevan.android.goevent.goframework.manager.CrowdLocationManager;
import com.allevan.android.goevent.goframework.manager.GOAnalyticsManager;
import com.allevan.android.goevent.goframework.manager.GOFavoriteManager;
import com.allevan.android.goevent.goframework.manager.HomeScreenManager;
import com.allevan.android.goevent.goframework.manager.ImageLoader;
import com.allevan.android.goevent.goframework.manager.LocaleManager;
import com.allevan.android.goevent.goframework.manager.PartnerType;
import com.allevan.android.goevent.goframework.manager.ReminderManager;
import com.allevan.android.goevent.goframework.manager.TextManager;
import com.allevan.android.goevent.goframework.manager.ThemeManager;
import com.allevan.android.goevent.goframework.manager.map.MapManager;
import com.allevan.android.goevent.goframework.metrics.MetricEvent;
import com.allevan.android.goevent.goframework.metrics2.MetricsProvider.ProviderType;
import com.allevan.android.goevent.goframework.tickets.TicketProviderHolder;
import com.allevan.android.goevent.modules.base.audio.AudioCallback;
import com.allevan.android.goevent.modules.base.audio.AudioDialogFactory;
import com.allevan.android.goevent.modules.base.audio.AudioHelper;
import com.allevan.android.goevent.modules.base.audio.player.bottom.PlayerFragment;
import com.allevan.android.goevent.modules.base.onboarding.OnboardingActivity;
import com.allevan.android.goevent.modules.base.onboarding.OnboardingMarker;
import com.allevan.android.goevent.modules.base.onboarding.fragment.FacebookOnboardingStepFragment;
import com.allevan.android.goevent.modules.base.onboarding.steps.OnboardingSteps;
import com.allevan.android.goevent.modules.journey.FanJourneyManager;
import com.allevan.android.goevent.modules.musicquiz.MusicQuizFragment;
import com.allevan.android.goevent.modules.ordering.delegates.OrderingNavigator;
import com.allevan.android.goevent.modules.recommender.ui.MusicRecommenderLoadingFragment;
import com.allevan.android.goevent.modules.recommender.ui.MusicRecommenderIntroFragment;
import com.allevan.android.goevent.modules.recommender.ui.MusicRecommenderResultsFragment;
import com.allevan.android.goevent.modules.store.RootState;
import com.allevan.android.goevent.modules.store.SetAgeRange;
import com.allevan.android.goevent.modules.store.SetGender;
import com.allevan.android.goevent.modules.store.StoreManager;
import com.allevan.android.goevent.modules.store.UpdateBluetoothPermission;
import com.allevan.android.goevent.modules.store.UpdateCameraPermission;
import com.allevan.android.goevent.modules.store.UpdateLocationPermission;
import com.allevan.android.goevent.modules.store.UpdateNotificationPermission;
import com.allevan.android.goevent.modules.store.substate.Bluetooth;
import com.allevan.android.goevent.modules.store.substate.Camera;
import com.allevan.android.goevent.modules.store.substate.Location;
import com.allevan.android.goevent.root.SplashHost;
import com.allevan.android.goevent.root.mobile.menubar.MenuBar;
import com.allevan.android.goevent.root.mobile.menubar.MenuBarHost;
import com.allevan.signalfestival.R;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;

import org.rekotlin.Store;

/**
 * Implements many host and listener interfaces so the drawers, splash flow, map manager, favorites
 * manager, drawer layout and fragment back stack all call back into this one activity; onCreate
 * and setupDrawers register it with each source.
 */
public class MainMobileActivity extends GCFragmentActivity implements SplashHost,
        LeftMenuFragment.WidthComputedListener, GoeventHost, FragmentManager.OnBackStackChangedListener,
        MenuBarHost, LeftMenuFragment.FeatureSelectedListener, DrawerLayout.DrawerListener, MapManager.MapListener,
        OnboardingMarker, GOFavoriteManager.FavoriteAddedListener {

    private static final String TAG = MainMobileActivity.class.getSimpleName();
    /**
     * A fragment is matched against this list by exact class identity (==), so subclasses of these
     * classes are not matched. A match stops updateBottomPlayerVisibility from showing the player,
     * and makes updateBottomPlayerForFragment hide it whenever that method changes the view at
     * all.
     */
    private static final Class<?>[] HIDE_PLAYER_FRAGMENTS = new Class<?>[]{
            MusicQuizFragment.class,
            MusicRecommenderResultsFragment.class,
            MusicRecommenderLoadingFragment.class,
            MusicRecommenderIntroFragment.class
    };

    /**
     * SecurePreferences store named "goevent", created in onCreate. It holds the onboarding flag,
     * permission snapshots, the last low-battery time and the journey flags, so every method
     * reading it needs onCreate to have run first.
     */
    private SharedPreferences preferences;
    /**
     * Instances created by replaceSegmentedFragment, looked up by class name. Nothing in this
     * class removes entries, so each segment class is instantiated at most once per activity
     * instance.
     */
    private ArrayList<GOFragment> cachedFragments;

    /**
     * Created in onCreate and set to null in onDestroy, so other code can only use it between
     * those two callbacks.
     */
    public OrderingNavigator orderingManager;
    /**
     * Splash-flow controller that is retained across configuration changes. Its activity
     * back-reference is set in onCreate and cleared in onDestroy and in
     * onRetainCustomNonConfigurationInstance, so the retained object does not keep a destroyed
     * activity alive.
     */
    private SplashHost.SplashFlowController nonConfigurationState;
    /**
     * Null until the splash flow calls inflateSplashscreenView.
     */
    private View splashscreenView;
    /**
     * Null until the splash flow calls inflateInterstitialAdView.
     */
    private View interstitialAdView;
    /**
     * Created with the no-argument constructor, so it posts to the thread that builds the activity
     * (the main thread). It runs the delayed right-menu opening and the audio callbacks of the
     * Deezer popup.
     */
    private Handler handler = new Handler();

    /**
     * Assigned only by setupMenuBar, which returns early when the layout has no R.id.toolbar.
     * updatePopupVisibility, onBackStackChanged and the OTA receiver use this field directly, so
     * they require that toolbar to exist.
     */
    private MenuBar menuBar2;
    private DrawerLayout drawerLayout;
    private FrameLayout leftDrawer;
    private LeftMenuFragment leftMenuFragment;
    private FrameLayout rightDrawer;
    private RightMenuFragment rightMenuFragment;
    /**
     * Inflated exactly once in setupStreamingPopup. Every handler then works with
     * streamingPopupView, which toggles between VISIBLE and INVISIBLE and so keeps its layout
     * space.
     */
    private ViewStub streamingPopupZone;
    private View streamingPopupView;
    /**
     * Created only while isDuringFestival is true, so it stays null outside the event phase unless
     * updatePopupVisibility creates it later.
     */
    private CallaRoFragment callaRoPopup;
    private PopupManager popupManager;
    private AudioPlayerManager audioService;
    /**
     * Weak reference to the fragment treated as active. The navigation methods set it before their
     * transaction is committed, so it can point to a fragment that is not yet attached. It is null
     * after the activity is recreated until the next navigation or back-stack change.
     */
    private WeakReference<GOFragment> currentFragmentRef;
    private View bottomPlayerView;
    private PlayerFragment bottomPlayerFragment;
    /**
     * Last track seen by updateBottomPlayerVisibility, compared by reference to notice when the
     * audio service switches tracks.
     */
    private GOAudioTrackItem currentAudioItem;
    private ViewGroup fragmentContainer;
    /**
     * Pixel height from R.dimen.bottom_player_height. It is used both as the player view's height
     * and as the content container's bottom margin, so content does not sit under a visible
     * player.
     */
    private int bottomPlayerHeight;
    /**
     * Starts from the show mode only. onCreate refines it from the cached left-menu background
     * width, and isMenuInteractive reads it.
     */
    private boolean leftMenuWidthEnabled = BuildSettings.showMode != ShowMode.Disabled;
    /**
     * Raised by pushFragment and openFeatureFragment before they commit, so the back-stack
     * callbacks caused by their own transactions do not overwrite currentFragmentRef or reactivate
     * fragments. It is lowered only before a user pop (back press or menu button).
     */
    private boolean ignoreBackStack = false;
    /**
     * Receives OTA broadcasts on LocalBroadcastManager for the whole create-to-destroy span, so
     * updates are applied even while the activity is stopped.
     */
    private BroadcastReceiver otaReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Missing extras give type -1 and finished false, which match no case and skip the
            // crowd-location start.
            int type = intent.getIntExtra("com.allevan.android.goevent.gcframework.extra.OTA_TYPE", -1);
            boolean isOtaFinished = intent.getBooleanExtra("com.allevan.android.goevent.gcframework.extra.EXTRA_OTA_FINISHED", false);
            switch (type) {
                // Type 0 resets the analytics provider and then falls through into the type 1
                // refresh, so type 0 does everything type 1 does plus the reset.
                case 0:
                    resetAnalyticsProvider();
                    // falls through
                case 1:
                    // Replaces both drawer fragments with new instances, as on a language change.
                    setupDrawers();
                    menuBar2.reloadAfterOTA();
                    refreshFragmentsAfterOTA();
                    // Re-checks the event phase, because the OTA data can move the date position
                    // and so show or hide the timetable button.
                    updatePopupVisibility();
                    refreshCrashTracker();
                    // Passing true makes handleFanJourney reset the monitoring instead of starting
                    // the journey.
                    handleFanJourney(true);
                    break;
            }

            // Checked independently of the switch, so any OTA type, including one with no refresh,
            // can start crowd location when the finished flag is set.
            if (isOtaFinished) {
                CrowdLocationManager.getInstance(getApplication()).startIfConsented(MainMobileActivity.this);
            }
        }
    };
    /**
     * Registered through the context's registerReceiver in onStart and removed in onStop, so
     * playback changes update the player only while the activity is visible.
     */
    private final BroadcastReceiver playbackReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateBottomPlayerVisibility();
        }
    };
    /**
     * One instance registered twice in onStart, once per action filter.
     * LocalBroadcastManager.unregisterReceiver in onStop removes every filter registered for a
     * receiver, so a single call removes both.
     */
    private final BroadcastReceiver streamingReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.allevan.android.goevent.gcframework.audio.action.STREAMING_QOBUZ_POPUP".equals(action)) {
                showQobuzPopup();
            } else if ("com.allevan.android.goevent.gcframework.audio.action.STREAMING_DEEZER_POPUP".equals(action)) {
                showDeezerPopup();
            }
        }
    };
    private View.OnClickListener streamingClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String url = TextManager.getInstance(getApplicationContext()).getText(503003);
            streamingPopupView.setVisibility(View.INVISIBLE);
            try {
                if (url.startsWith("internal://")) {
                    if (InternalLinkResolver.hasLinkTarget(getApplicationContext(), url)) {
                        Intent intent = InternalLinkResolver.resolveIntent(getApplicationContext(), url);
                        startActivity(intent);
                    }
                } else {
                    Intent intent = UrlUtils.createIntentForUrl(getApplicationContext(), url);
                    startActivity(intent);

                }
            } catch (Exception e) {
            }
        }
    };
    /**
     * Hides the streaming popup with INVISIBLE, the same state it starts in and every other
     * handler leaves it in.
     */
    private View.OnClickListener closePopupListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            streamingPopupView.setVisibility(View.INVISIBLE);
        }
    };
    /**
     * Registered on LocalBroadcastManager for "deezer_broadcast" in onCreate and unregistered in
     * onDestroy.
     */
    private BroadcastReceiver deezerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (currentFragmentRef != null && currentFragmentRef.get() != null) {
                Class<?> currentClass = currentFragmentRef.get().getClass();
                for (int i = 0; i < HIDE_PLAYER_FRAGMENTS.length && currentClass != HIDE_PLAYER_FRAGMENTS[i]; i++) {
                }
            }
        }
    };

    /**
     * Asks CrowdLocationManager to start if the user consented. onboardingIsFinished is its only
     * caller.
     */
    private void registerFavoriteListener() {
        CrowdLocationManager.getInstance(this).startIfConsented(this);
    }

    /**
     * Sizes the bottom player slot and attaches a PlayerFragment to it. The fragment is added
     * without addToBackStack, so back presses never remove the player.
     */
    private void setupBottomPlayer() {
        bottomPlayerView = findViewById(R.id.bottom_player);
        ViewGroup.LayoutParams layoutParams = bottomPlayerView.getLayoutParams();
        // bottomPlayerHeight must already be set; onCreate reads the dimension just before calling
        // this method.
        layoutParams.height = bottomPlayerHeight;
        bottomPlayerView.setLayoutParams(layoutParams);
        // Generate UI for bottom player
        try {
            bottomPlayerFragment = new PlayerFragment();
            bottomPlayerFragment.markPendingRefresh();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.bottom_player, bottomPlayerFragment);
            transaction.commit();
        } catch (Exception e) {
        }
    }

    /**
     * Walks the back stack from top to bottom. Back-stack entry names equal the fragment tags
     * because pushFragment uses the class name for both, so findFragmentByTag finds each pushed
     * fragment. The current fragment is then refreshed separately, which also covers a root
     * fragment committed without the back stack.
     */
    private void refreshFragmentsAfterOTA() {
        for (int i = getSupportFragmentManager().getBackStackEntryCount() - 1; i >= 0; --i) {
            String name = getSupportFragmentManager().getBackStackEntryAt(i).getName();
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(name);
            if (fragment instanceof GOFragment) {
                GOFragment goFragment = (GOFragment) fragment;
                goFragment.refreshAfterOTA();
            }
        }
        if (currentFragmentRef != null) {
            GOFragment fragment = currentFragmentRef.get();
            if (fragment != null) {
                fragment.refreshAfterOTA();
            }
        }
    }

    /**
     * Same as a push, but the previous fragment is replaced rather than hidden. The transaction
     * still goes on the back stack, so back returns to the previous fragment.
     */
    public void replaceFragment(GOFragment previous, Class<? extends GOFragment> newFragmentClass, Bundle args) {
        pushFragment(previous, newFragmentClass, args, true);
    }

    /**
     * Method to push a fragment on the fragment stack
     *
     * @param previous             the current fragment
     * @param newFragmentClass     the fragment class to push
     * @param args                 the arguments for the fragment
     * @param replaceInsteadOfPush whether the fragment replaces the current one instead of being pushed
     */
    public void pushFragment(GOFragment previous, Class<? extends GOFragment> newFragmentClass, Bundle args, boolean replaceInsteadOfPush) {
        // Instantiation needs a public no-argument constructor. An exception anywhere in this
        // block ends the navigation at that point without rethrowing.
        try {
            // Instantiate the new fragment.
            GOFragment goFragment = (GOFragment) newFragmentClass.getConstructor().newInstance();
            goFragment.setHasOptionsMenu(false);
            goFragment.setArguments(args);
            // Called before the transaction is committed, so the fragment is told it is active
            // before it is attached.
            goFragment.onFragmentActive();

            // Add the fragment to the activity, pushing this transaction
            // on to the back stack.
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // Raised before commit so the onBackStackChanged that follows leaves
            // currentFragmentRef on this new fragment and does not call onFragmentActive a second
            // time.
            ignoreBackStack = true;
            // The entry name is the class name, which refreshFragmentsAfterOTA later uses as a tag
            // lookup.
            transaction.addToBackStack(newFragmentClass.getName());

            // Animation is on unless the arguments exist and set the no-transition flag; null
            // arguments mean animate.
            boolean noAnimation = args != null ? args.getBoolean("com.allevan.android.goevent.fragment.ARGS_NO_TRANSITION_ANIMATION", false) : false;
            if (!noAnimation) {
                // The four-argument form also sets popEnter and popExit, so popping this entry
                // fades back in reverse.
                transaction.setCustomAnimations(R.animator.fade_in_set, R.animator.fade_out_set, R.animator.fade_in_set, R.animator.fade_out_set);
            }

            // Set before commit because commits run asynchronously; any code reading the reference
            // in between already sees the new fragment.
            currentFragmentRef = new WeakReference<>(goFragment);

            // Replace removes the previous fragment's view but keeps the fragment on the back
            // stack for a later pop. Add plus hide keeps the previous view alive underneath, so
            // its state survives unchanged.
            if (replaceInsteadOfPush) {
                transaction.replace(R.id.fragment, goFragment, newFragmentClass.getName());
            } else {
                transaction.add(R.id.fragment, goFragment, newFragmentClass.getName());
                transaction.hide(previous);
            }
            transaction.commit();

            // The previous fragment is told it is inactive only after the switch has been
            // scheduled.
            previous.onFragmentInactive();

            updateBottomPlayerForFragment(newFragmentClass);
        } catch (Exception e) {
        }
    }

    /**
     * Resets the analytics provider of type ProviderType.SEGMENT. Only the type 0 OTA path calls
     * it.
     */
    private void resetAnalyticsProvider() {
        GOAnalyticsManager.Companion.from(this).resetProvider(ProviderType.SEGMENT);
    }

    /**
     * Chooses one of three cases. During the event, if the timetable button is missing or hidden,
     * it creates the popup if needed and shows the button. Outside the event, with the button
     * visible, it closes an open timetable popup and hides the button. Otherwise, if the timetable
     * popup exists and is showing, it reloads it. For example, during the event with the button
     * already visible and the popup open, only startLoading runs.
     */
    private void updatePopupVisibility() {
        if (isDuringFestival() && (menuBar2.getCallaRoButton() == null || menuBar2.getCallaRoButton().getVisibility() != View.VISIBLE)) {
            if (callaRoPopup == null)
                callaRoPopup = createCallaRoPopup();
            menuBar2.getCallaRoButton().setVisibility(View.VISIBLE);
        } else if (!isDuringFestival() && menuBar2.getCallaRoButton() != null && menuBar2.getCallaRoButton().getVisibility() == View.VISIBLE) {
            // The popup manager is dismissed only when the timetable popup is the one showing, so
            // other popups stay open.
            if (popupManager.isShowing(R.id.popup_callaro)) {
                popupManager.dismiss();
                streamingPopupView.setVisibility(View.INVISIBLE);
            }
            menuBar2.getCallaRoButton().setVisibility(View.INVISIBLE);
        } else if (callaRoPopup != null && popupManager.isShowing(R.id.popup_callaro)) {
            callaRoPopup.startLoading();
        }
    }

    /**
     * Re-runs crash tracker setup with the application context. The OTA receiver and onMapUpdated
     * call it.
     */
    private void refreshCrashTracker() {
        GOCrashTracker.Factory.from(getApplicationContext()).setUpCrashlytics();
    }

    /**
     * The scrim is black at alpha 100 of 255, about 39 percent. replace (not add) lets repeated
     * calls from OTA and language changes swap out the previous drawer fragments instead of
     * stacking them.
     */
    private void setupDrawers() {
        drawerLayout.setScrimColor(Color.argb(100, 0, 0, 0));
        leftMenuFragment = new LeftMenuFragment();
        leftMenuFragment.setWidthListener(this);
        leftMenuFragment.setFeatureListener(this);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.left_drawer, leftMenuFragment);
        transaction.commit();

        // The right menu gets the right-menu flag and a show-mode flag that is true only for
        // ShowMode.Show; Disabled and every other mode give false.
        Bundle args = new Bundle();
        args.putBoolean("com.allevan.android.goevent.extras.EXTRA_IS_RIGHT_MENU", true);
        if (BuildSettings.showMode == ShowMode.Show) {
            args.putBoolean("com.allevan.android.goevent.extras.EXTRA_IS_SHOW_MODE", true);
        } else {
            args.putBoolean("com.allevan.android.goevent.extras.EXTRA_IS_SHOW_MODE", false);
        }

        rightMenuFragment = new RightMenuFragment();
        rightMenuFragment.setArguments(args);
        // A second transaction is used for the right drawer; each drawer commit is independent.
        transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.right_drawer, rightMenuFragment);
        transaction.commit();
    }

    /**
     * showPlayer starts true and becomes false when the current fragment's exact class is in
     * HIDE_PLAYER_FRAGMENTS. When hidden, nothing changes here and the view keeps its previous
     * visibility. When shown, the view is made visible, the content container gets the player
     * height as its bottom margin, and a new track resets the player fragment's user-visible hint.
     */
    private void updateBottomPlayerVisibility() {
        Boolean showPlayer = true;
        if (currentFragmentRef != null && currentFragmentRef.get() != null) {
            Class<?> currentClass = currentFragmentRef.get().getClass();
            for (Class hidePlayerFragment : HIDE_PLAYER_FRAGMENTS) {
                if (currentClass == hidePlayerFragment) {
                    showPlayer = false;
                }
            }
        }

        if (showPlayer) {
            bottomPlayerView.setVisibility(View.VISIBLE);
            ((FrameLayout.LayoutParams) fragmentContainer.getLayoutParams()).bottomMargin = bottomPlayerHeight;

            // Tracks are compared by reference, so the hint reset happens once per change of the
            // current track object, not on every broadcast.
            if (audioService.getCurrentTrack() != null && currentAudioItem != audioService.getCurrentTrack()) {
                bottomPlayerFragment.setUserVisibleHint(false);
                currentAudioItem = audioService.getCurrentTrack();
            }
            // Runs each time the player is shown: when no Facebook session is active but an id is
            // still stored, the stored login is cleared and the Facebook onboarding step dialog is
            // shown.
            if (!FacebookHelper.INSTANCE.isLoggedIn())
                if (!FacebookHelper.INSTANCE.hasNoStoredId(getApplicationContext())) {
                    FacebookHelper.INSTANCE.logout(getApplicationContext());
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    FacebookOnboardingStepFragment fragmentOnboardingStep = new FacebookOnboardingStepFragment();
                    fragmentOnboardingStep.show(transaction, FacebookOnboardingStepFragment.Companion.getTag());
                }
        }
    }

    /**
     * Routes the menu key to onKeyDown / onKeyUp.
     *
     * @param event the key event
     * @return true if menu key pressed
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        boolean down = event.getAction() == KeyEvent.ACTION_DOWN;

        // The menu key is routed explicitly: the down event goes to onKeyDown and the up event to
        // onKeyUp, where the left menu button is clicked.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return down ? onKeyDown(keyCode, event) : onKeyUp(keyCode, event);
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * Returns the application context rather than this activity.
     */
    public Context getDialogOnboardingContext() {
        return getApplicationContext();
    }

    @Override
    public View getInterstitialAdView() {
        return interstitialAdView;
    }

    @Override
    public MenuBar getMenuBar() {
        return menuBar2;
    }

    @Override
    public View getSplashscreenView() {
        return splashscreenView;
    }

    /**
     * Height in pixels as reported by Display.getSize for the default display; showDeezerPopup
     * uses it to cap the popup's measured height.
     */
    public int getWindowHeight() {
        Point point = new Point();
        getWindowManager().getDefaultDisplay().getSize(point);
        return point.y;
    }

    /**
     * Dismisses only when the audio-player popup is the one showing.
     */
    public void hidePlayerPopup() {
        if (popupManager.isShowing(R.id.popup_audio_player)) {
            popupManager.dismiss();
        }
    }

    @Override
    public View inflateInterstitialAdView() {
        // Inflated with the decor view as parent for layout params but not attached, then padded
        // down by the status-bar height and added to the decor view, so it covers the window above
        // the activity content.
        interstitialAdView = getLayoutInflater().inflate(R.layout.interstitial_ad, getRootView(), false);
        interstitialAdView.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        getRootView().addView(interstitialAdView);
        return interstitialAdView;
    }

    @Override
    public View inflateSplashscreenView() {
        // Same placement as the interstitial: added to the decor view with top padding equal to
        // the status-bar height.
        splashscreenView = getLayoutInflater().inflate(R.layout.go_splashscreen, getRootView(), false);
        splashscreenView.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        getRootView().addView(splashscreenView);
        return splashscreenView;
    }

    /**
     * BluetoothAdapter.getDefaultAdapter returns null on devices without Bluetooth, and that case
     * counts as disabled.
     */
    public boolean isBluetoothEnable() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The Facebook helper sees every result first, whatever its request code.
        FacebookHelper.INSTANCE.onActivityResult(requestCode, resultCode, data);

        // Request code 7767 advances the splash flow instead of being forwarded; every other
        // result goes to the content fragment.
        if (requestCode == 7767) {
            nonConfigurationState.advanceState();
        } else {
            Fragment currentFragment = getCurrentFragment();
            if (currentFragment != null) {
                currentFragment.onActivityResult(requestCode, resultCode, data);
            }
        }

        // Onboarding has been canceled
        if (requestCode == 8002 && resultCode != RESULT_OK)
            onboardingIsFinished();
    }

    /**
     * Runs once the splash flow has processed all its states. With config "left_menu_open" set,
     * the left drawer opens and its fragment is activated; otherwise the current content fragment
     * is reactivated. The permission state is dispatched in both cases.
     */
    @Override
    public void onAllStateProcessed() {
        if (ConfigManager.getInstance(this).getBoolean("left_menu_open")) {
            drawerLayout.openDrawer(Gravity.START);
            leftMenuFragment.activateFragmentIfInactive();
        } else {
            if (currentFragmentRef != null) {
                GOFragment fragment = currentFragmentRef.get();
                if (fragment != null)
                    fragment.onFragmentActive();
            }
        }

        dispatchPermissionState();
    }

    @Override
    public void onBackPressed() {
        // The content fragment gets the first chance; when its onBackPressed returns true, the
        // activity does nothing more.
        GOFragment goFragment = (GOFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);
        if (goFragment == null || !goFragment.onBackPressed()) {
            // Lowered so the pop caused by super.onBackPressed goes through the normal path of
            // onBackStackChanged and reactivates the fragment underneath. With an empty back
            // stack, super finishes the activity.
            ignoreBackStack = false;
            super.onBackPressed();
        }
    }

    @Override
    public void onBackStackChanged() {
        // Skipped while ignoreBackStack is raised by a push or feature switch, because those
        // methods have already set the current fragment and the bottom player.
        if (!ignoreBackStack) { // Normal case and not for replace and push
            GOFragment fragment = getCurrentFragment();
            currentFragmentRef = new WeakReference<>(fragment);
            fragment.onFragmentActive();

            // Update audio bottom player visibility
            updateBottomPlayerForFragment(fragment.getClass());
        }
        // Runs for every back-stack change, including ignored ones, so the menu bar's back/menu
        // state always matches the stack depth.
        menuBar2.updateNavigationState();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // The theme is set before super.onCreate so it applies before any view is created.
        setTheme(R.style.GoeventTheme);
        super.onCreate(savedInstanceState);
        cachedFragments = new ArrayList<>();
        // Paired with the unregistration in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(deezerReceiver, new IntentFilter("deezer_broadcast"));

        // Created before handleFanJourney, which reads journey flags from these preferences.
        preferences = new SecurePreferences("goevent", getApplicationContext());

        orderingManager = new OrderingNavigator(this);
        LocalBroadcastManager.getInstance(this).registerReceiver(otaReceiver, new IntentFilter("com.allevan.android.goevent.gcframework.action.OTA"));

        handleFanJourney(false);

        // Handle splash flow state
        Object customState = getLastNonConfigurationInstance();
        // Looks for the retained controller first through the platform non-configuration instance,
        // then through the compat custom instance returned by
        // onRetainCustomNonConfigurationInstance. When neither holds one, the null cast leads to a
        // new controller.
        if (!(customState instanceof SplashFlowController)) { // Check for compat lib state
            customState = getLastCustomNonConfigurationInstance();
        }
        nonConfigurationState = (SplashFlowController) customState;
        if (nonConfigurationState == null) {
            nonConfigurationState = new SplashFlowController();
        }
        // The activity must be attached before restoreState, which receives the saved bundle (null
        // on a first launch).
        nonConfigurationState.activity = this;
        nonConfigurationState.restoreState(savedInstanceState);

        // In screengrab tests the flow is forced to state 7 and the locale follows the system
        // language.
        if (DatabaseUtils.isScreengrabTest()) {
            nonConfigurationState.state = 7;
            LocaleManager.Companion.getInstance(this).syncWithSystemLanguage();
        }

        // Pending for every state other than 7, so a flow already at 7 is not treated as having
        // states left to process.
        nonConfigurationState.allStatePending = nonConfigurationState.state != 7;

        // Check the left menu background width to enable or not the menu's width
        Drawable backgroundDrawable = ImageLoader.getInstance(this).getCachedDrawable("leftmenu_background");
        if (backgroundDrawable != null) {
            leftMenuWidthEnabled = backgroundDrawable.getIntrinsicWidth() < getResources().getDimensionPixelSize(R.dimen.left_menu_full_width_threshold) && BuildSettings.showMode != ShowMode.Disabled;
        }

        // Just set the content
        setContentView(R.layout.main_activity_layout);

        // Initialize drawerlayout
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawerLayout != null) {
            // The drawer listener is registered only when the layout contains drawer_layout.
            drawerLayout.addDrawerListener(this);
        }

        leftDrawer = (FrameLayout) findViewById(R.id.left_drawer);
        rightDrawer = (FrameLayout) findViewById(R.id.right_drawer);

        // Must run before setupMenuBar, which attaches streamingPopupView and whose buttons hide
        // it.
        setupStreamingPopup();

        // Initialize bottom player
        bottomPlayerHeight = getResources().getDimensionPixelSize(R.dimen.bottom_player_height);
        fragmentContainer = (ViewGroup) findViewById(R.id.fragment);
        setupBottomPlayer();

        // Needs drawerLayout, because it sets the scrim colour. setupMenuBar's left button later
        // uses the left menu fragment created here.
        setupDrawers();

        // Must exist before setupMenuBar and createCallaRoPopup, both of which attach or register
        // popups on it.
        popupManager = new PopupManager((ViewGroup) findViewById(R.id.popup_frame));

        setupMenuBar();

        // Needs menuBar2 and popupManager, both created just above.
        if (isDuringFestival())
            callaRoPopup = createCallaRoPopup();

        // Assigned before the initial fragment below, because updateBottomPlayerForFragment reads
        // the current track from it.
        audioService = (AudioPlayerManager) getGoeventService("audio");

        // Create fragment only if it's first launch
        if (savedInstanceState != null) {
            menuBar2.updateNavigationState();
        } else {
            // On a first launch, the home URL for the current date is resolved through
            // DeepLinkRouter. When no destination matches and the first path segment is "url" (any
            // case), the second segment is opened as a web page. For example, "url/abc" splits
            // into ["url","abc"] and opens "abc".
            String url = HomeScreenManager.getInstance(this).getUrlForDate(new Date());

            try {
                DeepLinkRouter.Destination action = DeepLinkRouter.resolveDestination(getApplicationContext(), url);
                if (action == null) {
                    String[] tokens = url.split("/");
                    if ("url".equalsIgnoreCase(tokens[0]))
                        action = UrlUtils.createWebPage(getApplicationContext(), tokens[1], true);
                }

                if (action != null) {
                    Class<?> fragmentClass = action.getFragmentClass();
                    Constructor fragmentConstructor = fragmentClass.getConstructor();
                    Bundle arguments = action.arguments;
                    // Null arguments are replaced so the left-menu flag can be set, making the
                    // home fragment look as if it was opened from the left menu; isSameFragment
                    // later compares these arguments.
                    if (arguments == null) { // No arguments
                        arguments = new Bundle();
                    }
                    arguments.putBoolean("com.allevan.android.goevent.OPEN_FROM_LEFTMENU", true);

                    // Instantiate the new fragment.
                    GOFragment goFragment = (GOFragment) fragmentConstructor.newInstance();
                    // The options menu is enabled here, unlike in pushFragment and
                    // replaceFragment.
                    goFragment.setHasOptionsMenu(true);
                    goFragment.setArguments(arguments);

                    // Add the fragment to the activity, without adding this transaction
                    // on to the back stack.
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    currentFragmentRef = new WeakReference<>(goFragment);
                    transaction.replace(R.id.fragment, goFragment, goFragment.getClass().getName());
                    transaction.commit();

                    // Uses the audioService assigned above.
                    updateBottomPlayerForFragment(fragmentClass);

                    currentFragmentRef = new WeakReference<>(goFragment);
                }
            } catch (Exception e) {
            }
        }

        // Registered after the initial fragment transaction has been set up.
        getSupportFragmentManager().addOnBackStackChangedListener(this);

        // Paired removals in onDestroy; map updates reach onMapUpdated and new favorites reach
        // onUserAddedAFavorite.
        MapManager.getInstance(this).addListener(this);

        GOFavoriteManager.from(this).addFavoriteAddedListener(this);

        TicketProviderHolder.INSTANCE.refreshTickets(this);
    }

    /**
     * Method to setup the streaming popup
     */
    private void setupStreamingPopup() {
        // ViewStub.inflate may run only once per stub, so this method must be called only once per
        // activity.
        streamingPopupZone = (ViewStub) findViewById(R.id.streaming_popup_zone);
        streamingPopupZone.setLayoutResource(R.layout.streaming_popup);
        streamingPopupView = streamingPopupZone.inflate();

        // The popup's views are looked up on the activity after inflation.
        ImageView logo = (ImageView) findViewById(R.id.streaming_popup_logo);
        logo.setImageDrawable(AudioHelper.getLogo(getApplicationContext(), AudioType.AudioTypeQobuz));
        // The logo and the button respond to clicks only when text 503003, the link the click
        // listener opens, is non-empty.
        if (TextUtils.isEmpty(TextManager.getInstance(this).getText(503003))) {
            logo.setClickable(false);
        } else {
            logo.setOnClickListener(streamingClickListener);
        }

        TextView streamingPopupText = (TextView) findViewById(R.id.streaming_popup_text);
        streamingPopupText.setVisibility(View.VISIBLE);
        streamingPopupText.setText(TextManager.getInstance(this).getText(503001));

        Button streamingPopupButton = (Button) findViewById(R.id.streaming_popup_button);
        streamingPopupButton.setText(TextManager.getInstance(this).getText(503002));
        if (TextUtils.isEmpty(TextManager.getInstance(this).getText(503003))) {
            streamingPopupButton.setClickable(false);
        } else {
            streamingPopupButton.setOnClickListener(streamingClickListener);
        }

        Button streamingPopupCloseButton = (Button) findViewById(R.id.streaming_popup_close_button);
        // The close button's label is set to "X" directly instead of through TextManager.
        streamingPopupCloseButton.setText("X");
        streamingPopupCloseButton.setOnClickListener(closePopupListener);

        // The popup starts hidden; showQobuzPopup is what makes it visible.
        streamingPopupView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes onCreate: the ordering navigator is released, the retained controller is
        // detached, and the receivers and listeners registered there are removed.
        orderingManager = null;
        nonConfigurationState.activity = null;

        LocalBroadcastManager.getInstance(this).unregisterReceiver(deezerReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(otaReceiver);
        MapManager.getInstance(this).removeListener(this);
        GOFavoriteManager.from(this).removeFavoriteAddedListener(this);
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        // Closing the left drawer deactivates its fragment; closing the right one completes its
        // show.
        if (drawerView == leftDrawer) {
            leftMenuFragment.deactivate();
        } else if (drawerView == rightDrawer) {
            rightMenuFragment.onShowComplete();
        }
        // Reactivates the content fragment that onDrawerOpened deactivated.
        if (currentFragmentRef != null) {
            GOFragment fragment = currentFragmentRef.get();
            if (fragment != null)
                fragment.onFragmentActive();
        }
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        // Opening the left drawer activates it and records a menu screen view. Opening the right
        // drawer refreshes its account state.
        if (drawerView == leftDrawer) {
            leftMenuFragment.activate();

            GOAnalyticsManager.Companion.from(getDialogOnboardingActivity()).trackEvent(MetricEvent.MenuEvents.trackScreenView());
        } else if (drawerView == rightDrawer) {
            rightMenuFragment.onAccountChanged();
        }

        // The reference check only gates the call; the fragment deactivated is the one currently
        // in the content container.
        if (currentFragmentRef != null) {
            GOFragment currentFragment = getCurrentFragment();
            if (currentFragment != null) {
                currentFragment.onFragmentInactive();
            }
        }
    }

    /**
     * After waiting 1564 ms on the main-thread handler, opens the right menu on tab 0 and starts
     * the favorites animation. Nothing happens if the right menu fragment is still null when the
     * delay ends.
     */
    public void onFirstFavoriteAdded() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (rightMenuFragment != null) {
                    showRightMenu();
                    rightMenuFragment.selectTab(0);

                    rightMenuFragment.startFavoritesAnimation();
                }
            }
        }, 1564L);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The menu key clicks the left menu button and is consumed even when that button is null.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            View menuButton = getMenuBar().getLeftButton();
            if (menuButton != null) {
                menuButton.performClick();
            }
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onLeftMenuFeatureSelected(String actionUrl, int index) {
        try {
            DeepLinkRouter.Destination action = DeepLinkRouter.resolveDestination(getApplicationContext(), actionUrl);
            if (action == null) { // Maybe it's an intent ?
                Intent intent = DeepLinkRouter.resolveIntent(this, actionUrl);
                if (intent != null) {
                    if (intent.hasExtra("com.allevan.android.goevent.extra.REQUEST_CODE")) {
                        startActivityForResult(intent, intent.getIntExtra("com.allevan.android.goevent.extra.REQUEST_CODE", 0));
                    } else {
                        startActivity(intent);
                    }
                } else {
                    String hintMessage = "Unknown feature: " + actionUrl;
                }
                return;
            }

            // The left-menu flag is added before isSameFragment compares arguments, so a fragment
            // that was itself opened from the left menu can compare equal.
            if (action.arguments == null)
                action.arguments = new Bundle();
            action.arguments.putBoolean("com.allevan.android.goevent.OPEN_FROM_LEFTMENU", true);

            // Opens the feature unless it is the same fragment with identical arguments while the
            // left drawer is open; in that case selecting the current feature only closes the
            // drawer. With the drawer closed, even the same feature is reopened.
            if (!isSameFragment(action) || !drawerLayout.isDrawerOpen(Gravity.START)) {
                openFeatureFragment(action);

                // Close left drawer
                drawerLayout.closeDrawer(Gravity.START);

                // Close potential CallaRo popup
                popupManager.dismiss();
                // Any open popup and the streaming popup are closed together with the drawer, so
                // none stays over the new feature.
                streamingPopupView.setVisibility(View.INVISIBLE);

                GOAnalyticsManager.Companion.from(this).trackEvent(MetricEvent.MenuEvents.trackItemSelected(actionUrl, index));
            } else {
                // Just close left drawer
                drawerLayout.closeDrawer(Gravity.START);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onLeftMenuWidthComputed(int width) {
        if (width < getResources().getDimensionPixelSize(R.dimen.left_menu_full_width_threshold)) {
            ViewGroup.LayoutParams layoutParams = leftDrawer.getLayoutParams();
            layoutParams.width = width;
            leftDrawer.setLayoutParams(layoutParams);
        }
    }

    /**
     * Map updates re-run crash tracker setup.
     */
    public void onMapUpdated() {
        refreshCrashTracker();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent runs first so getIntent below and later calls to onResume see the new intent.
        setIntent(intent);

        super.onNewIntent(intent);

        // The notification extra is removed once handled, so onStart does not open the right menu
        // again. Tab 1 is selected before the drawer opens.
        if (getIntent().hasExtra("com.allevan.android.goevent.goframework.manager.GONotificationManager.EXTRA_NOTIFICATION_SENT")) {
            getIntent().removeExtra("com.allevan.android.goevent.goframework.manager.GONotificationManager.EXTRA_NOTIFICATION_SENT");
            if (rightMenuFragment != null) {
                rightMenuFragment.selectTab(1);
                showRightMenu();
            }
        }

        // After a language change, the home destination for today is reopened and the drawers
        // rebuilt. The timetable popup is recreated only if one already existed, which also
        // refreshes its button label.
        if (intent.getBooleanExtra("com.allevan.android.goevent.LANGUAGE_CHANGED", false)) {
            String url = HomeScreenManager.getInstance(this).getUrlForDate(new Date());
            DeepLinkRouter.Destination action = DeepLinkRouter.resolveDestination(getApplicationContext(), url);
            openFeatureFragment(action);
            setupDrawers();
            if (callaRoPopup != null) {
                callaRoPopup = createCallaRoPopup();
            }
            invalidateOptionsMenu();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forwards every permission result to PermissionManager after the default handling.
        PermissionManager.getInstance(this).handleResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The controller sees the current intent before it advances, so an external intent can
        // affect the next state.
        nonConfigurationState.handleExternalIntent(getIntent());
        nonConfigurationState.advanceState();

        updatePopupVisibility();
        invalidateOptionsMenu();

        // The player visibility is refreshed only while a track exists.
        if (audioService.getCurrentTrack() != null) {
            updateBottomPlayerVisibility();
        }

        Boolean isOnboardingFinished = preferences.getBoolean(PreferenceKeys.getOnboardingIsFinished(), false);

        // The low-battery check and permission dispatch run once onboarding is finished, or when
        // the flow is at state 7 and onboarding is not supported.
        if ((nonConfigurationState.state == 7 && !OnboardingSteps.isSupported())
                || isOnboardingFinished) {
            checkLowBattery(this);
            dispatchPermissionState();
        }

        com.telrenia.Patron.setEnabled(true);
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        super.onRetainCustomNonConfigurationInstance();
        // Detaches the listener and the activity before the controller is retained, so it holds no
        // reference to this instance; onCreate reattaches the next one.
        nonConfigurationState.resultReceiver.clearListener();
        nonConfigurationState.activity = null;
        return nonConfigurationState;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The controller writes its own state into the bundle that onCreate passes to
        // restoreState.
        nonConfigurationState.saveState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Listen to audio update
        IntentFilter intentFilter = new IntentFilter();
        // The playback filter matches the state-changed action with the package-name and
        // audio-service categories; the two streaming filters below use the same categories with
        // their own action.
        intentFilter.addAction("com.allevan.android.goevent.gcframework.audio.action.PLAYBACK_STATE_CHANGED");
        intentFilter.addCategory(getPackageName());
        intentFilter.addCategory("com.allevan.android.goevent.gcframework.audio.category.AUDIO_SERVICE");
        registerReceiver(playbackReceiver, intentFilter);

        IntentFilter streamingQobuzPopup = new IntentFilter();
        streamingQobuzPopup.addAction("com.allevan.android.goevent.gcframework.audio.action.STREAMING_QOBUZ_POPUP");
        streamingQobuzPopup.addCategory(getPackageName());
        streamingQobuzPopup.addCategory("com.allevan.android.goevent.gcframework.audio.category.AUDIO_SERVICE");
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(streamingReceiver, streamingQobuzPopup);

        IntentFilter streamingDeezerPopup = new IntentFilter();
        streamingDeezerPopup.addAction("com.allevan.android.goevent.gcframework.audio.action.STREAMING_DEEZER_POPUP");
        streamingDeezerPopup.addCategory(getPackageName());
        streamingDeezerPopup.addCategory("com.allevan.android.goevent.gcframework.audio.category.AUDIO_SERVICE");
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(streamingReceiver, streamingDeezerPopup);

        // With no Deezer or Spotify partner, no current track and no streaming URL, the player is
        // hidden and the content uses the full height. Otherwise the margin is reserved and the
        // player's visibility is left for updateBottomPlayerForFragment and the playback receiver.
        if (!PartnerType.isDeezer() && !PartnerType.isSpotify() && audioService.getCurrentTrack() == null && !hasStreamingUrl()) {
            if (bottomPlayerView != null) {
                bottomPlayerView.setVisibility(View.GONE);
                ((FrameLayout.LayoutParams) fragmentContainer.getLayoutParams()).bottomMargin = 0;
            }
        } else {
            ((FrameLayout.LayoutParams) fragmentContainer.getLayoutParams()).bottomMargin = bottomPlayerHeight;
        }

        // Same handling as onNewIntent, here for a notification that launched the activity fresh.
        if (getIntent().hasExtra("com.allevan.android.goevent.goframework.manager.GONotificationManager.EXTRA_NOTIFICATION_SENT")) {
            getIntent().removeExtra("com.allevan.android.goevent.goframework.manager.GONotificationManager.EXTRA_NOTIFICATION_SENT");
            if (rightMenuFragment != null) {
                rightMenuFragment.selectTab(1);
                showRightMenu();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Undoes the registrations made in onStart, then persists the store state.
        unregisterReceiver(playbackReceiver);
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(streamingReceiver);
        StoreManager.Companion.from(getApplicationContext()).persist();
    }

    @Override
    public void onUserAddedAFavorite() {
        // Acts only when the menu is interactive: the left menu width is enabled, the call is on
        // the main thread, and neither drawer is visible.
        if (isMenuInteractive()) {
            menuBar2.animateFavoritesButton();
            // The condition amounts to "reminders disabled, or enabled with a delay above 0", and
            // the animation not yet performed. For example, reminders enabled with delay 0 skip
            // the first-favorite animation.
            if (((ReminderManager.getInstance(this).isEnabled() && ReminderManager.getInstance(this).getDelay() > 0) || !ReminderManager.getInstance(this).isEnabled())
                    && !preferences.getBoolean(PreferenceKeys.getFavoriteReminderAnimationPerformed(), false)) {
                // The flag is saved before the delayed animation is scheduled, so the animation
                // runs at most once for this preferences store.
                preferences.edit().putBoolean(PreferenceKeys.getFavoriteReminderAnimationPerformed(), true).apply();
                onFirstFavoriteAdded();
            }
        }
    }

    public void onboardingIsFinished() {
        // The flag is written first so later reads in dispatchPermissionState and checkLowBattery
        // see onboarding as finished.
        preferences.edit().putBoolean(PreferenceKeys.getOnboardingIsFinished(), true).apply();
        nonConfigurationState.advanceState();
        handleFanJourney(false);
        registerFavoriteListener();
    }

    public void pushFragment(GOFragment previous, Class<? extends GOFragment> newFragmentClass, Bundle args) {
        // The three-argument push keeps the previous fragment alive with add plus hide.
        pushFragment(previous, newFragmentClass, args, false);
    }

    /**
     * Replaces the content without the back stack and returns the new fragment, or null on any
     * failure. Only enter and exit animations are set, so there are no pop animations; the tag is
     * the fully qualified class name.
     */
    public Fragment replaceFragment(Class<? extends GOFragment> newFragmentClass, Bundle args) {
        try {
            GOFragment fragmentOld = getCurrentFragment();
            if (fragmentOld != null) {
                fragmentOld.onFragmentInactive();
            }

            // Instantiate the new fragment.
            GOFragment fragmentNew = (GOFragment) newFragmentClass.getConstructor().newInstance();
            fragmentNew.setHasOptionsMenu(false);
            fragmentNew.setArguments(args);
            fragmentNew.onFragmentActive();

            // Set the animation
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            boolean noAnimation = false;
            if (args != null)
                noAnimation = args.getBoolean("com.allevan.android.goevent.fragment.ARGS_NO_TRANSITION_ANIMATION", false);
            if (!noAnimation) {
                transaction.setCustomAnimations(R.animator.fade_in_set, R.animator.fade_out_set);
            }

            // Add the fragment to the activity, without adding this transaction
            // on to the back stack.
            currentFragmentRef = new WeakReference<>(fragmentNew);
            transaction.replace(R.id.fragment, fragmentNew, newFragmentClass.getName());
            transaction.commit();

            updateBottomPlayerForFragment(newFragmentClass);

            return fragmentNew;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public Fragment replaceSegmentedFragment(Class<? extends GOFragment> newFragmentClass, Bundle args) {
        try {
            GOFragment fragmentOld = (GOFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);
            if (fragmentOld != null) {
                fragmentOld.onFragmentInactive();
            }

            // Instantiate the new fragment.
            Constructor<? extends GOFragment> constructor = newFragmentClass.getConstructor();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

            // Try to use cached fragment if found one
            for (GOFragment cached : cachedFragments) {
                // On a cache hit the cached instance is used as is: the new arguments are not
                // applied, no animation is set and onFragmentActive is not called.
                if (cached.getClass().getName().equals(newFragmentClass.getName())) {
                    transaction.replace(R.id.fragment, cached, newFragmentClass.getName());
                    transaction.commit();
                    return cached;
                }
            }

            // A new instance is cached before its arguments are set, so later switches to this
            // class reuse it with these first arguments.
            GOFragment fragmentNew = constructor.newInstance();
            cachedFragments.add(fragmentNew);
            fragmentNew.setHasOptionsMenu(false);
            fragmentNew.setArguments(args);
            fragmentNew.onFragmentActive();

            boolean noAnimation = false;
            if (args != null)
                noAnimation = args.getBoolean("com.allevan.android.goevent.fragment.ARGS_NO_TRANSITION_ANIMATION", false);
            if (!noAnimation) {
                transaction.setCustomAnimations(R.animator.fade_in_set, R.animator.fade_out_set);
            }

            // Add the fragment to the activity, without adding this transaction
            // on to the back stack.
            transaction.replace(R.id.fragment, fragmentNew, newFragmentClass.getName());
            transaction.commit();

            return fragmentNew;
        } catch (Exception e) {
        }

        return null;
    }

    @Override
    public void resetMenuBar() {
        menuBar2.reset();
    }

    public void setRightMenuActiveSegment(int position) {
        // Does nothing before setupDrawers has created the right menu.
        if (rightMenuFragment != null) {
            rightMenuFragment.selectTab(position);
        }
    }

    public void showLeftMenu() {
        drawerLayout.openDrawer(Gravity.START);
    }

    public void showRightMenu() {
        drawerLayout.openDrawer(Gravity.END);
    }

    @Override
    public void startOnboarding() {
        // The request code 8002 is what onActivityResult checks to detect a cancelled onboarding.
        startActivityForResult(new Intent(this, OnboardingActivity.class), 8002);
    }

    /**
     * Pushes the current location, notification, camera and Bluetooth states into the store on
     * every call. After onboarding it also compares them with saved snapshots and tracks changes.
     */
    private void dispatchPermissionState() {
        boolean isOnboardingFinished = preferences.getBoolean(PreferenceKeys.getOnboardingIsFinished(), false);

        // Location counts only as fine-location granted or not, so the store receives only ALWAYS
        // or DENIED.
        boolean hasLocationPermission = PermissionManager.getInstance(this).isGranted("android.permission.ACCESS_FINE_LOCATION");
        // Notifications count as granted when a push registration id exists for the current locale
        // index.
        boolean hasNotificationsPermission = PushRegistrar.hasRegistrationId(this, LocaleManager.Companion.getInstance(this).getCurrentIndex());
        boolean hasCameraPermission = PermissionManager.getInstance(this).isGranted("android.permission.CAMERA");

        boolean prevHasLocationPermission = preferences.getBoolean(PreferenceKeys.getLocationPermission(), false);
        boolean prevHasNotificationsPermission = preferences.getBoolean(PreferenceKeys.getNotificationPermission(), false);
        boolean prevHasCameraPermission = preferences.getBoolean(PreferenceKeys.getPhotoPermission(), false);
        boolean prevHasBluetoothStatus = preferences.getBoolean(PreferenceKeys.getBluetoothActivated(), false);

        boolean hasLocationPermissionBeenSet = preferences.getBoolean(PreferenceKeys.getLocationPermissionIsSet(), false);
        boolean hasNotificationsPermissionBeenSet = preferences.getBoolean(PreferenceKeys.getNotificationIsSet(), false);
        boolean hasCameraPermissionBeenSet = preferences.getBoolean(PreferenceKeys.getPhotoPermissionIsSet(), false);
        boolean hasBluetoothBeenSet = preferences.getBoolean(PreferenceKeys.getBluetoothIsSet(), false);

        Store<RootState> store = StoreManager.Companion.from(getApplicationContext()).getStore();

        store.dispatch(new UpdateLocationPermission(hasLocationPermission ? Location.ALWAYS : Location.DENIED));
        store.dispatch(new UpdateNotificationPermission(hasNotificationsPermission));
        store.dispatch(new UpdateCameraPermission(hasCameraPermission ? Camera.AUTHORIZED : Camera.DENIED));
        store.dispatch(new UpdateBluetoothPermission(isBluetoothEnable() ? Bluetooth.ON : Bluetooth.OFF));

        if (isOnboardingFinished) {
            // Location, notifications and Bluetooth are saved and tracked when the value differs
            // from the snapshot or has never been saved. For example, the first call after
            // onboarding with location granted saves true and tracks it; later calls track again
            // only after a change.
            if (hasLocationPermission != prevHasLocationPermission || !hasLocationPermissionBeenSet) {
                preferences.edit().putBoolean(PreferenceKeys.getLocationPermissionIsSet(), true).apply();
                preferences.edit().putBoolean(PreferenceKeys.getLocationPermission(), hasLocationPermission).apply();
                GOAnalyticsManager.Companion.from(this).trackEvent(MetricEvent.PermissionEvents.trackPermissionChange(MetricEvent.PermissionEvents.PermissionSetting.LOCATION.getKey(), hasLocationPermission, null));
            }

            if (hasNotificationsPermission != prevHasNotificationsPermission || !hasNotificationsPermissionBeenSet) {
                preferences.edit().putBoolean(PreferenceKeys.getNotificationIsSet(), true).apply();
                preferences.edit().putBoolean(PreferenceKeys.getNotificationPermission(), hasNotificationsPermission).apply();
                GOAnalyticsManager.Companion.from(this).trackEvent(MetricEvent.PermissionEvents.trackPermissionChange(MetricEvent.PermissionEvents.PermissionSetting.NOTIFICATION.getKey(), hasNotificationsPermission, null));
            }

            // Camera is tracked only when its value changed and its "is set" flag is already true;
            // this method never writes that flag itself.
            if (hasCameraPermission != prevHasCameraPermission && hasCameraPermissionBeenSet) {
                preferences.edit().putBoolean(PreferenceKeys.getPhotoPermission(), hasCameraPermission).apply();
                GOAnalyticsManager.Companion.from(this).trackEvent(MetricEvent.PermissionEvents.trackPermissionChange(MetricEvent.PermissionEvents.PermissionSetting.CAMERA.getKey(), hasCameraPermission, null));
            }

            if (isBluetoothEnable() != prevHasBluetoothStatus || !hasBluetoothBeenSet) {
                preferences.edit().putBoolean(PreferenceKeys.getBluetoothIsSet(), true).apply();
                preferences.edit().putBoolean(PreferenceKeys.getBluetoothActivated(), isBluetoothEnable()).apply();
                GOAnalyticsManager.Companion.from(this).trackEvent(MetricEvent.PermissionEvents.trackPermissionChange(MetricEvent.PermissionEvents.PermissionSetting.BLUETOOTH.getKey(), isBluetoothEnable(), null));
            }

            //User Info Update
            SharedPreferences facebookUserSP = new SecurePreferences(PreferenceKeys.getFacebook(), this);
            String gender = facebookUserSP.getString("user_gender", "");
            String ageRange = facebookUserSP.getString("user_age_range", "-");

            store.dispatch(new SetGender(gender));
            store.dispatch(new SetAgeRange(ageRange));
        }
    }

    /**
     * Attaches the popups to the menu bar when the timetable button does not exist yet, then shows
     * the button. It reuses the timetable popup already registered under popup_callaro (refreshing
     * its label) or creates and registers one. Each call creates a new CallaRoFragment, linked
     * both ways with that popup.
     */
    private CallaRoFragment createCallaRoPopup() {
        if (menuBar2.getCallaRoButton() == null) {
            menuBar2.attachPopups(popupManager, streamingPopupView);
        }

        menuBar2.getCallaRoButton().setVisibility(View.VISIBLE);

        TimetablePopup timetablePopup = (TimetablePopup) popupManager.getPopup(R.id.popup_callaro);
        if (timetablePopup == null) {
            timetablePopup = new TimetablePopup(this);
            popupManager.addPopup(timetablePopup, R.id.popup_callaro);
        } else {
            // Update button label
            timetablePopup.setButtonLabel();
        }

        CallaRoFragment fragment = new CallaRoFragment();
        fragment.setPopup(timetablePopup);
        timetablePopup.attachFragment(fragment, this);

        return fragment;
    }

    /**
     * radio_url takes precedence: when it is present but empty, the result is false even if
     * playlist_url is set. For example, radio_url "" with playlist_url "x" gives false, while a
     * missing radio_url with playlist_url "x" gives true.
     */
    private Boolean hasStreamingUrl() {
        if (ConfigManager.getInstance(getApplicationContext()).getValue("radio_url") != null) {
            return !(ConfigManager.getInstance(getApplicationContext()).getValue("radio_url").isEmpty());
        } else if (ConfigManager.getInstance(getApplicationContext()).getValue("playlist_url") != null) {
            return !(ConfigManager.getInstance(getApplicationContext()).getValue("playlist_url").isEmpty());
        } else
            return false;
    }

    private void showDeezerPopup() {
        // Prepare popup layout and components
        final int mPopupMargin = getResources().getDimensionPixelSize(R.dimen.deezer_popup_margin);
        final View mPopupLayout = LayoutInflater.from(this).inflate(R.layout.deezer_popup, null, false);
        TextView popupText = (TextView) mPopupLayout.findViewById(com.facebook.R.id.text);
        popupText.setText(TextManager.getInstance(this).getText(502307));

        mPopupLayout.measure(View.MeasureSpec.makeMeasureSpec(getScreenWidth() - mPopupMargin * 2, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(getWindowHeight(),
                View.MeasureSpec.AT_MOST));

        // The last argument makes the PopupWindow focusable; together with outside-touchable, this
        // lets it receive input and react to touches outside it.
        final PopupWindow finalPopup = new PopupWindow(mPopupLayout, mPopupLayout.getMeasuredWidth(), mPopupLayout.getMeasuredHeight(), true);
        finalPopup.setBackgroundDrawable(new ColorDrawable(ThemeManager.getInstance(this).getColorValue(
                "black_33")));
        finalPopup.setOutsideTouchable(true);

        // Drawers are closed so the popup is not shown over an open menu.
        drawerLayout.closeDrawers();

        // Popup position
        int resourceId = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        int topDecorHeight = getResources().getDimensionPixelSize(resourceId);
        finalPopup.showAtLocation(bottomPlayerView, Gravity.BOTTOM, 0, bottomPlayerView.getHeight() + mPopupMargin + topDecorHeight);

        // Metrics
        GOAnalyticsManager.Companion.from(this).trackEvent(MetricEvent.DeezerEvents.trackScreenView());

        // Close popup after 15s
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (finalPopup.isShowing())
                    finalPopup.dismiss();
            }
        }, 15000L);

        // Click listener
        mPopupLayout.setOnClickListener(new View.OnClickListener() {
            // The click listener is built once per popup by AudioHelper for the Deezer playlist
            // type, and each click delegates to it.
            View.OnClickListener playlistClickListener = AudioHelper.createClickListener(MainMobileActivity.this, AudioType.AudioTypeDeezerPlaylist, new AudioCallback() {
                // Task type has completed
                @Override
                public void onComplete(final Bundle extras) {
                    // Callbacks are posted to the main-thread handler before touching the popup or
                    // showing dialogs.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Dismiss popup
                            finalPopup.dismiss();

                            // Show the Deezer dialog when the status is not 2 and the Deezer app is not installed
                            if (extras.getInt("status") != 2
                                    && !ExternalIntents.Companion.isPackageInstalled(MainMobileActivity.this, "deezer.android.app")) {
                                AudioDialogFactory.Companion.createDialog(MainMobileActivity.this).show();
                            }
                        }
                    });
                }

                // Task type has produced an error
                @Override
                public void onError() {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            DialogHelper.showError(MainMobileActivity.this, TextManager.getInstance(MainMobileActivity.this).getText(50701), "ERROR_DEFAULT");
                        }
                    });
                }

                // Task type has been canceled
                @Override
                public void onCancel() {
                }
            });

            @Override
            public void onClick(View v) {
                playlistClickListener.onClick(v);
            }
        });

        // The "shown" flag is saved after the popup is displayed, on every call.
        preferences.edit().putBoolean(PreferenceKeys.getDeezerPopupShown(), true).apply();
    }

    /**
     * Shows the popup prepared in setupStreamingPopup.
     */
    private void showQobuzPopup() {
        streamingPopupView.setVisibility(View.VISIBLE);
    }

    private ViewGroup getRootView() {
        // The decor view is the parent into which the splash and interstitial views are added.
        return (ViewGroup) getWindow().getDecorView();
    }

    private GOFragment getCurrentFragment() {
        // Returns whatever fragment occupies the content container, cast to GOFragment.
        return (GOFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);
    }

    /**
     * Width in pixels as reported by Display.getSize, used to size the Deezer popup.
     */
    private int getScreenWidth() {
        Point point = new Point();
        getWindowManager().getDefaultDisplay().getSize(point);
        return point.x;
    }

    private boolean isDuringFestival() {
        // Uses getDatePositionWithOffsets(-1, 0), whereas checkLowBattery calls getDatePosition
        // without offsets.
        return ConfigManager.getInstance(this).getDatePositionWithOffsets(-1, 0) == Constants.EventPhase.During;
    }

    private void toggleDrawer(int side) {
        // Closes the given side's drawer if open, otherwise opens it.
        if (drawerLayout.isDrawerOpen(side)) {
            drawerLayout.closeDrawer(side);
        } else {
            drawerLayout.openDrawer(side);
        }
    }

    private boolean isMenuInteractive() {
        // Returns false on any thread other than the main looper's, so the menu-bar animation
        // starts only from the UI thread.
        return (leftMenuWidthEnabled &&
                (Looper.getMainLooper().getThread() == Thread.currentThread()) &&
                !drawerLayout.isDrawerVisible(leftDrawer) && !drawerLayout.isDrawerVisible(rightDrawer));
    }

    @Override
    protected void setupMenuBar() {
        // Without a toolbar the menu bar is not created and menuBar2 stays null.
        if (findViewById(R.id.toolbar) == null)
            return;

        ImageView leftButton = new ImageView(this);
        leftButton.setImageDrawable(new GlobalColorDrawable(this, "menubar_button_leftmenu", "menubar_global"));
        leftButton.setOnClickListener(v -> {
            // With an empty back stack the left button toggles the left drawer; otherwise it acts
            // as back, popping one entry with ignoreBackStack lowered so onBackStackChanged
            // restores the fragment underneath and closes any popup.
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                toggleDrawer(Gravity.START);
                leftMenuFragment.onFragmentActive();
            } else {
                ignoreBackStack = false;
                getSupportFragmentManager().popBackStack();

                popupManager.dismiss();
            }

            // Both buttons hide the streaming popup whatever else they do.
            streamingPopupView.setVisibility(View.INVISIBLE);
        });
        leftButton.setContentDescription(TextManager.getInstance(this).getText(100100));

        ImageView rightButton = new ImageView(this);

        rightButton.setVisibility(View.VISIBLE);
        rightButton.setImageDrawable(new GlobalColorDrawable(this, "menubar_button_rightmenu", "menubar_global"));
        rightButton.setContentDescription(TextManager.getInstance(this).getText(100103));
        rightButton.setOnClickListener(view -> {
            toggleDrawer(Gravity.END);

            streamingPopupView.setVisibility(View.INVISIBLE);
        });

        // attachPopups must run before init; createCallaRoPopup relies on the attached popups for
        // the timetable button.
        menuBar2 = new MenuBar(this, leftButton, rightButton, true);
        menuBar2.attachPopups(popupManager, streamingPopupView);
        menuBar2.init();
    }

    /**
     * Shows a left-menu destination as the new root: the current fragment is deactivated, the
     * whole back stack is popped and the new fragment replaces the content. A null destination
     * does nothing.
     */
    private void openFeatureFragment(DeepLinkRouter.Destination action) {
        if (action == null)
            return;

        try {
            getCurrentFragment().onFragmentInactive();
            // Empty back stack to replace the fragment
            ignoreBackStack = true;
            // One popBackStack call per entry; for example, three entries give three asynchronous
            // pops.
            for (int i = getSupportFragmentManager().getBackStackEntryCount(); i > 0; i--)
                getSupportFragmentManager().popBackStack();

            // Setup transaction
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

            // Instantiate the new fragment.
            Class<?> fragmentClass = action.getFragmentClass();
            Constructor fragmentConstructor = fragmentClass.getConstructor();
            Bundle arguments = action.arguments;
            GOFragment goFragment = (GOFragment) fragmentConstructor.newInstance();
            goFragment.setHasOptionsMenu(true);
            goFragment.setArguments(arguments);

            currentFragmentRef = new WeakReference<>(goFragment);

            // The tag here is the simple class name, unlike the fully qualified names used by the
            // other navigation methods, so a lookup by fully qualified name does not find this
            // fragment.
            transaction.replace(R.id.fragment, goFragment, fragmentClass.getSimpleName());
            boolean noAnimation = false;
            if (arguments != null) {
                noAnimation = arguments.getBoolean("com.allevan.android.goevent.fragment.ARGS_NO_TRANSITION_ANIMATION", false);
            }
            if (!noAnimation) {
                transaction.setCustomAnimations(R.animator.fade_in_set, R.animator.fade_out_set);
            }
            transaction.commit();

            updateBottomPlayerForFragment(fragmentClass);
        } catch (Exception e) {
        }
    }

    /**
     * Equal only when the content fragment has the same class and BundleUtils considers its
     * arguments equal to the destination's; with no content fragment, the result is false.
     */
    private boolean isSameFragment(DeepLinkRouter.Destination action) {
        Fragment currentFragment = getCurrentFragment();
        return currentFragment != null
                && currentFragment.getClass().equals(action.fragmentClass)
                && BundleUtils.areBundlesEqual(action.arguments, currentFragment.getArguments());
    }

    private void updateBottomPlayerForFragment(Class fragmentClass) {
        // Boolean.valueOf gives true only for "true" in any case; any other text, including null,
        // gives false.
        Boolean isPlayerWamrningEnable = Boolean.valueOf(TextManager.getInstance(this).getText(502101));
        boolean hidePlayer = isPlayerWamrningEnable;
        // A class in HIDE_PLAYER_FRAGMENTS forces the player off regardless of the text flag.
        for (Class hidePlayerFragment : HIDE_PLAYER_FRAGMENTS) {
            if (fragmentClass == hidePlayerFragment) {
                hidePlayer = false;
                break;
            }
        }
        // The view changes only when something can play: a current track, the Spotify partner or a
        // streaming URL. For example, flag "true" with MusicQuizFragment and a track playing gives
        // GONE and a zero margin, while any other class gives VISIBLE and the player-height
        // margin.
        if (audioService.getCurrentTrack() != null || PartnerType.isSpotify() || hasStreamingUrl()) {
            bottomPlayerView.setVisibility(hidePlayer ? View.VISIBLE : View.GONE);
            ((FrameLayout.LayoutParams) fragmentContainer.getLayoutParams()).bottomMargin = hidePlayer ? bottomPlayerHeight : 0;
        }
    }

    /**
     * Shows a low-battery dialog at most once per configured interval, only after onboarding, with
     * the feature enabled in config, during the event, and while the device is not charging with
     * its level at or below the threshold.
     */
    private void checkLowBattery(Context context) {
        String title = TextManager.getInstance(context).getText(110114);
        String message = TextManager.getInstance(context).getText(110115);
        String negativeLabel = TextManager.getInstance(context).getText(110116);
        String positiveLabel = TextManager.getInstance(context).getText(110117);
        boolean batteryChargingEnabled = ConfigManager.getInstance(context).getBoolean("batterycharging_enabled");
        boolean isDuring = ConfigManager.getInstance(context).getDatePosition() == Constants.EventPhase.During;
        if (preferences.getBoolean(PreferenceKeys.getOnboardingIsFinished(), false) && batteryChargingEnabled && isDuring) {
            long lastShown = preferences.getLong(PreferenceKeys.getLowBatteryLastShown(), -1L);
            // Text 110112 is the interval in seconds, so ×1000 gives milliseconds. Both this text
            // and 110113 must hold integers, or Long.parseLong and Integer.parseInt throw.
            long interval = Long.parseLong(TextManager.getInstance(context).getText(110112)) * 1000L;
            long timeInMillis = new GregorianCalendar().getTimeInMillis();
            int levelThreshold = Integer.parseInt(TextManager.getInstance(context).getText(110113));
            // -1 means never shown, so the first eligible check always proceeds.
            if (lastShown == -1L || timeInMillis - lastShown > interval) {
                // Registering with a null receiver returns the last sticky battery intent without
                // registering anything.
                Intent batteryIntent = context.registerReceiver(null, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
                int status;
                if (batteryIntent != null) {
                    status = batteryIntent.getIntExtra("status", -1);
                } else {
                    status = 0;
                }
                // Statuses 1, 2 and 5: unknown, charging, full
                if (status != 1 && status != 2 && status != 5 && Math.round((float) batteryIntent.getIntExtra("level",
                        -1) / batteryIntent.getIntExtra("scale", -1) * 100.0F) <= levelThreshold) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    // The negative button does nothing beyond the dialog's default dismissal.
                    builder.setMessage(message).setTitle(title).setNegativeButton(negativeLabel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).setPositiveButton(positiveLabel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String link = ConfigManager.getInstance(context).getValue("batterycharging_link");
                            try {
                                if (link.startsWith("internal://")) {
                                    if (InternalLinkResolver.hasLinkTarget(context, link)) {
                                        context.startActivity(InternalLinkResolver.resolveIntent(context, link));
                                    }
                                } else {
                                    context.startActivity(UrlUtils.createIntentForUrl(context, link));
                                }
                            } catch (Exception e) {
                            }
                        }
                    });
                    builder.create().show();
                    // The time is saved only when the dialog is actually shown, so the interval
                    // counts from the last display.
                    preferences.edit().putLong(PreferenceKeys.getLowBatteryLastShown(), timeInMillis).apply();
                }
            }
        }
    }

    private void handleFanJourney(boolean afterOta) {
        // Text 600108 turns the fan journey on. Text 600109 gives the default for the user's own
        // preference, used when that preference was never saved.
        if (Boolean.parseBoolean(TextManager.getInstance(this).getText(600108))) {
            boolean enabledByDefault = Boolean.parseBoolean(TextManager.getInstance(this).getText(600109));
            if (preferences.getBoolean(PreferenceKeys.getJourneyIsEnabled(), enabledByDefault)) {
                // After OTA, monitoring is reset. Otherwise the journey starts only when it is not
                // already running.
                if (afterOta) {
                    FanJourneyManager.Companion.from(this).resetMonitoringAfterOTA(this);
                } else if (!preferences.getBoolean(PreferenceKeys.getJourneyIsRunning(), false)) {
                    FanJourneyManager.Companion.from(this).startIfDuringFestival(this);
                }
            }
        }
    }

    /**
     * Returns this activity; onDrawerOpened uses it as the analytics context.
     */
    public AppCompatActivity getDialogOnboardingActivity() {
        return this;
    }

    @Override
    public void onDrawerSlide(View view, float slideOffset) {
    }

    @Override
    public void onDrawerStateChanged(int newState) {
    }

    @Override
    public boolean onFastBackgroundDrawingRequested() {
        // Always returns false.
        return false;
    }
}
