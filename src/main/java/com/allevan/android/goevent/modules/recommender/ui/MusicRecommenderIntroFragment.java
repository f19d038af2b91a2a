/*
 * Shows the music recommender intro screen, where the user picks recommendation sources (Deezer,
 * favorites, Facebook) with checkboxes in a pop-up bubble, then opens the loading fragment with
 * the chosen sources. The recommender button switches between two listeners: showBubbleListener
 * opens the bubble and installs submitListener, and a tap on the root view runs
 * hideBubbleListener, which puts showBubbleListener back. A submit first tracks the chosen
 * providers. It then opens Facebook onboarding and waits for onUserConnected, or checks Deezer
 * audio before navigating, or navigates at once. Every listener reads the button, checkbox and
 * bubble fields, which onCreateView assigns before it attaches the listeners.
 */
package com.allevan.android.goevent.modules.recommender.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import app.artists.ArtistEventConstants;
import app.artists.NotificationChannels;

import com.facebook.CallbackManager;
import com.allevan.android.goevent.gcframework.GCOneFragmentActivity;
import com.allevan.android.goevent.gcframework.database.DateFormatter;
import com.allevan.android.goevent.gcframework.util.DialogHelper;
import com.allevan.android.goevent.gcframework.util.ViewUtils;
import com.allevan.android.goevent.goframework.GOFragment;
import com.allevan.android.goevent.goframework.audio.AudioType;
import com.allevan.android.goevent.goframework.audio.deezer.DeezerSessionManager;
import com.allevan.android.goevent.goframework.binding.PreferenceKeys;
import com.allevan.android.goevent.goframework.codec.SecurePreferences;
import com.allevan.android.goevent.goframework.data.ContentCache;
import com.allevan.android.goevent.goframework.facebook.FacebookHelper;
import com.allevan.android.goevent.goframework.manager.GOAnalyticsManager;
import com.allevan.android.goevent.goframework.manager.GOFavoriteManager;
import com.allevan.android.goevent.goframework.manager.ImageLoader;
import com.allevan.android.goevent.goframework.manager.PartnerType;
import com.allevan.android.goevent.goframework.manager.TextManager;
import com.allevan.android.goevent.goframework.manager.ThemeManager;
import com.allevan.android.goevent.goframework.metrics.MetricEvent;
import com.allevan.android.goevent.modules.base.audio.AudioCallback;
import com.allevan.android.goevent.modules.base.audio.AudioHelper;
import com.allevan.android.goevent.modules.base.onboarding.fragment.FacebookOnboardingStepFragment;
import com.allevan.android.goevent.modules.recommender.RecommendationSource;
import com.allevan.android.goevent.modules.recommender.RecommenderUtils;
import com.allevan.android.goevent.modules.recommender.cell.RecommendationCell;
import com.allevan.android.goevent.root.mobile.MainMobileActivity;
import com.allevan.signalfestival.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Also registers itself as a Facebook connection listener during a submit, so login results arrive
 * through onUserConnected, onUserDisconnected and onUserNotConnected.
 */
public class MusicRecommenderIntroFragment
extends GOFragment
implements FacebookHelper.ConnectionListener
{
    /**
     * Padding added to the widest measured checkbox label to size the bubble; a label 300 px wide
     * gives a bubble 500 px wide. The field is static, so every instance shares it.
     */
    private static int bubbleExtraWidth = 200;

    /**
     * Created with the fragment, so it posts to the looper of the thread that built the fragment;
     * onUserConnected uses it to defer removing the connection listener.
     */
    private Handler handler = new Handler();

    private CheckBox facebookCheckBox;
    private CheckBox favoritesCheckBox;
    private CheckBox deezerCheckBox;
    private Button   recommenderButton;
    private View     selectModeBubble;

    /**
     * Set in onAttach; the audio callbacks read it through get(), which returns null once the
     * activity has been collected.
     */
    private WeakReference<FragmentActivity> activityRef;
    /**
     * Filled in onCreateView from the partner configuration; it supplies the title label.
     */
    private RecommendationCell recommenderConfig = null;

    private View.OnClickListener showBubbleListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            // Switch to hide bubble view
            recommenderButton.setOnClickListener(submitListener);
            // On opening, only favorites or Facebook decide whether the button is enabled; later
            // checkbox toggles go through checkedChangeListener, which also counts Deezer.
            recommenderButton.setEnabled(favoritesCheckBox.isChecked() || facebookCheckBox.isChecked());
            recommenderButton.setText(TextManager.getInstance(getContext()).getText(104402));

            // Show the select mode bubble view
            selectModeBubble.setVisibility(View.VISIBLE);

            Animation fadeInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.grow_fade_in_center);
            selectModeBubble.startAnimation(fadeInAnimation);

            // Places the bubble directly above the button and centres it on the button's width.
            // With button top 800, bubble height 300, button width 600 and bubble width 500,
            // topMargin is 500 and leftMargin is 50.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) selectModeBubble.getLayoutParams();
            params.topMargin = recommenderButton.getTop() - selectModeBubble.getHeight();
            params.leftMargin = (recommenderButton.getWidth() - selectModeBubble.getWidth()) / 2;
            selectModeBubble.setLayoutParams(params);
        }
    };

    private View.OnClickListener hideBubbleListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            // Background taps do nothing while the bubble is already hidden.
            if (selectModeBubble.getVisibility() == View.VISIBLE)
            {
                // Switch to show bubble mode
                recommenderButton.setText(TextManager.getInstance(getContext()).getText(104406));
                // Restores the opening state, so the next button press shows the bubble again
                // instead of submitting.
                recommenderButton.setOnClickListener(showBubbleListener);
                recommenderButton.setEnabled(true);

                // Hide the select mode bubble view
                Animation fadeOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.shrink_fade_out_center);
                fadeOutAnimation.setAnimationListener(new Animation.AnimationListener()
                {
                    @Override
                    public void onAnimationStart(Animation animation)
                    {
                        // nothing
                    }

                    @Override
                    public void onAnimationEnd(Animation animation)
                    {
                        // Visibility changes only after the fade-out ends, so the animation stays
                        // visible; INVISIBLE keeps the bubble's size in the layout for the next
                        // positioning pass.
                        selectModeBubble.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation)
                    {
                        // nothing
                    }
                });
                selectModeBubble.startAnimation(fadeOutAnimation);
            }
        }
    };

    private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener()
    {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
        {
            // The button stays disabled while no source is checked, so a submit always has at
            // least one checkbox set.
            recommenderButton.setEnabled(favoritesCheckBox.isChecked() || facebookCheckBox.isChecked() || deezerCheckBox.isChecked());
        }
    };

    private View.OnClickListener submitListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Tracking runs before branching, so a submit is recorded even if the Facebook login
            // that follows is abandoned.
            trackSelectedProviders();
            // Facebook login takes priority; once connected, onUserConnected makes the same
            // Deezer-or-navigate choice as the two branches below.
            if (facebookCheckBox.isChecked() && !FacebookHelper.INSTANCE.isLoggedIn()) {
                showFacebookOnboarding();
            } else if (deezerCheckBox.isChecked()) {
                checkDeezerAudioAndNavigate();
            } else {
                navigateToResults();
            }
        }
    };

    private void navigateToResults() {
        // With no host activity (fragment detached) nothing happens.
        if (getActivity() != null) {
            ArrayList<Integer> providers = new ArrayList<>();

            // Deezer counts as a source only when the partner is Deezer, even if the box is
            // checked. Sources are listed in the order Deezer, favorites, Facebook.
            if (deezerCheckBox.isChecked() && PartnerType.isDeezer()) {
                providers.add(RecommendationSource.DEEZER.getValue());
            }
            // Favorites are skipped when the artist alert mode is Disabled, the same case in which
            // onCreateView hides the checkbox.
            if (favoritesCheckBox.isChecked() &&
                    ArtistEventConstants.ARTIST_EVENT != NotificationChannels.AlertMode.Disabled) {
                providers.add(RecommendationSource.FAVORITES.getValue());
            }
            if (facebookCheckBox.isChecked()) {
                providers.add(RecommendationSource.FACEBOOK.getValue());
            }

            final Bundle intentExtras = new Bundle();
            // The source list and the Facebook flag travel in a Bundle passed to replaceFragment
            // with the loading fragment class.
            intentExtras.putIntegerArrayList("com.allevan.android.goevent.extra.RECOMMENDATION_PROVIDERS", providers);
            intentExtras.putBoolean("com.allevan.android.goevent.extra.USE_FACEBOOK", facebookCheckBox.isChecked());
            // In modal mode the host is cast to GCOneFragmentActivity; otherwise it is cast to
            // MainMobileActivity, which throws ClassCastException if the host is some other
            // activity.
            if (isFragmentModal()) {
                ((GCOneFragmentActivity)getActivity()).replaceFragment(MusicRecommenderLoadingFragment.class, intentExtras);
            } else {
                ((MainMobileActivity)getActivity()).replaceFragment(this, MusicRecommenderLoadingFragment.class, intentExtras);
            }
        }
    }

    private void checkDeezerAudioAndNavigate() {
        // When the Deezer playlist provider is already available, navigation is immediate;
        // otherwise the provider setup flow runs first.
        if (AudioHelper.isProviderAvailable(activityRef.get(), AudioType.AudioTypeDeezerPlaylist)) {
            navigateToResults();
        } else {
            AudioCallback callback = new AudioCallback() {
                @Override
                public void onComplete(Bundle data) {
                    // Navigation resumes only after the provider flow completes.
                    navigateToResults();
                }

                @Override
                public void onError() {
                    if (activityRef.get() != null) {
                        // Text id 136 fills the generic error template in showErrorDialog.
                        showErrorDialog(activityRef.get(), 136);
                    }
                }

                @Override
                public void onCancel() {}
            };
            // Starts the provider flow by invoking its click listener directly, with a null view.
            AudioHelper.createClickListener(activityRef.get(), AudioType.AudioTypeDeezerPlaylist, callback).onClick(null);
        }
    }

    /**
     * Shows the onboarding dialog and registers for connection events; navigation continues later
     * in onUserConnected.
     */
    private void showFacebookOnboarding()
    {
        FragmentTransaction fm = getFragmentManager().beginTransaction();
        new FacebookOnboardingStepFragment().show(fm, FacebookOnboardingStepFragment.Companion.getTag());
        requestFacebookLogin();
    }

    private void requestFacebookLogin() {
        // Stays registered until onUserConnected (through a posted removal) or onUserDisconnected
        // removes it.
        FacebookHelper.addConnectionListener(getContext(), this);
    }

    /**
     * Reports whether the user has any favorite to recommend from. The count comes from the
     * database in Show mode and from favorite artist ids in every other mode.
     */
    private boolean hasFavorites()
    {
        int count = 0;
        
        // In Show mode favorites are stored as shows, so the query maps favorited shows bound to
        // artists (object type 2) to distinct artists. Three favorited shows by two artists give a
        // count of 2, which returns true.
        if (ArtistEventConstants.ARTIST_EVENT == NotificationChannels.AlertMode.Show)
        {
            Cursor cursor = DateFormatter.rawQuery(
                    ContentCache.getInstance(getContext()).getDatabase(),
                    String.format(
                            Locale.US,
                            "SELECT DISTINCT Artists.title AS Title, Artists._id AS Id FROM Shows, Artists WHERE Shows.object_type = %1$d AND Shows._id IN (%2$s) AND Artists._id = Shows.object_id ORDER BY Artists.sort_order",
                            2, // object type of shows bound to an artist
                            RecommenderUtils.toSqlList(GOFavoriteManager.from(getContext()).getShowIds())
                    )
            );
            if (cursor != null) {
                // An empty result leaves count at 0; the cursor is closed whether or not it had
                // rows.
                if (cursor.moveToFirst()) {
                    count = cursor.getCount();
                }
                cursor.close();
            }
        }
        else
        {
            count = GOFavoriteManager.from(getContext()).getArtistIds().size();
        }

        return count > 0;
    }

    /**
     * Push an event to track the different providers used for recommendation
     */
    protected void trackSelectedProviders()
    {
        // Analytics names for the checked sources. Favorites obey the alert-mode check, but Deezer
        // is recorded whenever checked, without the partner check that navigateToResults applies.
        List<String> providers = new ArrayList<>();

        if (facebookCheckBox.isChecked()) {
            providers.add("facebook");
        }

        if (ArtistEventConstants.ARTIST_EVENT != NotificationChannels.AlertMode.Disabled && favoritesCheckBox.isChecked())
        {
            providers.add("favorite");
        }

        if (deezerCheckBox.isChecked())
        {
            providers.add("deezer");
        }

        GOAnalyticsManager.Companion.from(getContext()).trackEvent(MetricEvent.RecommenderEvents.trackStart(providers));
    }

    @Override
    public MetricEvent getViewMetric() {
        return MetricEvent.RecommenderEvents.trackScreenView();
    }

    /**
     * Forwards activity results for the Facebook login flow.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Call when result comes, call facebook helper
        if (isFragmentModal() && getActivity() instanceof GCOneFragmentActivity)
            FacebookHelper.INSTANCE.onActivityResult(requestCode, resultCode, data);

        // When a session already exists, the result also goes to a CallbackManager created fresh
        // for this call.
        if (FacebookHelper.INSTANCE.isLoggedIn())
            CallbackManager.Factory.create().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // The host must be a FragmentActivity, or this cast throws.
        activityRef = new WeakReference<>((FragmentActivity)activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The fragment instance survives configuration changes, but views are rebuilt here each
        // time, so every view field is reassigned below.
        setRetainInstance(true);
        
        // Remember that the music recommender has been opened
        SecurePreferences securePreferences = new SecurePreferences("goevent", getActivity());
        // Marks the recommender as used every time the view is created.
        securePreferences.edit().putBoolean(PreferenceKeys.getMusicRecommenderUsed(), true).apply();
        
        TextManager textManager = TextManager.getInstance(getContext());

        recommenderConfig = PartnerType.recommenderConfiguration(getContext());

        // Inflate the view
        View view = inflater.inflate(R.layout.music_recommender_intro, container, false);
        ((TextView)view.findViewById(R.id.title)).setText(recommenderConfig.getLabel());
        // The sponsor drawable is set here without changing visibility; the block near the end
        // makes the view visible only when the file exists.
        Drawable sponsorImage = ImageLoader.getInstance(getContext()).getFileDrawable("recommender_sponsor");
        ((ImageView)view.findViewById(R.id.music_recommender_sponsor_image)).setImageDrawable(sponsorImage);
        ((TextView)view.findViewById(R.id.title)).setTextColor(ThemeManager.getInstance(getContext()).getColorValue("list_cell_title"));
        ((TextView)view.findViewById(R.id.body)).setText(textManager.getText(104401));
        ((TextView)view.findViewById(R.id.body)).setTextColor(ThemeManager.getInstance(getContext()).getColorValue("list_cell_text"));
        ((TextView)view.findViewById(R.id.bubble_title)).setText(textManager.getText(104403));
        ((TextView)view.findViewById(R.id.bubble_title)).setTextColor(ThemeManager.getInstance(getContext()).getColorValue("black"));

        // Setup playlist logo
        ImageView deezerPlaylistPartnerLogo = view.findViewById(R.id.deezer_logo);
        Drawable logo = DeezerSessionManager.getInstance(getContext()).logoProvider.getLogoDrawable();
        deezerPlaylistPartnerLogo.setImageDrawable(logo);
        // The logo appears only for the Deezer partner.
        deezerPlaylistPartnerLogo.setVisibility(PartnerType.isDeezer() ? View.VISIBLE : View.GONE);

        // Setup recommender button
        recommenderButton = (Button)view.findViewById(R.id.btn_mr);
        recommenderButton.setTextColor(ThemeManager.getInstance(getContext()).getButtonTextColors());
        ViewUtils.setBackground(recommenderButton, ThemeManager.getInstance(getContext()).getButtonBackgroundForFlag(true));

        recommenderButton.setText(textManager.getText(104406));
        // Initial state: the first press opens the bubble instead of submitting.
        recommenderButton.setOnClickListener(showBubbleListener);

        // Get the longest checkbox width
        int checkboxWidth;

        // Setup the deezer checkbox
        deezerCheckBox = (CheckBox)view.findViewById(R.id.check_deezer);
        TextView deezerCheckboxLabel = (TextView)view.findViewById(R.id.check_deezer_text);
        deezerCheckboxLabel.setText(textManager.getText(502317));
        // Measuring with 0 and 0 (UNSPECIFIED) gives the label's natural width before layout; this
        // width is the starting value for the bubble size even when Deezer is hidden.
        deezerCheckboxLabel.measure(0, 0);
        checkboxWidth = deezerCheckboxLabel.getMeasuredWidth();
        deezerCheckBox.setChecked(PartnerType.isDeezer());
        deezerCheckBox.setOnCheckedChangeListener(checkedChangeListener);
        deezerCheckBox.setVisibility(PartnerType.isDeezer() ? View.VISIBLE : View.GONE);
        deezerCheckboxLabel.setVisibility(PartnerType.isDeezer() ? View.VISIBLE : View.GONE);

        // Setup the favorites checkbox
        this.favoritesCheckBox = (CheckBox)view.findViewById(R.id.check_favorites);
        if (ArtistEventConstants.ARTIST_EVENT != NotificationChannels.AlertMode.Disabled) {
            this.favoritesCheckBox.setText(textManager.getText(104404));
            this.favoritesCheckBox.measure(0, 0);
            // The favorites width replaces the Deezer width outright, with no comparison.
            checkboxWidth = this.favoritesCheckBox.getMeasuredWidth();
            // Favorites start checked only if some exist, and the box is enabled only when
            // checked, so with no favorites it stays unchecked and cannot be turned on.
            this.favoritesCheckBox.setChecked(hasFavorites());
            this.favoritesCheckBox.setEnabled(this.favoritesCheckBox.isChecked());
            this.favoritesCheckBox.setOnCheckedChangeListener(checkedChangeListener);

        }
        else
        {
            this.favoritesCheckBox.setVisibility(View.GONE);
        }

        // Setup the facebook checkbox
        this.facebookCheckBox = (CheckBox)view.findViewById(R.id.check_facebook);
        this.facebookCheckBox.setText(textManager.getText(104405));
        // Keeps the larger of the current width and Facebook's measured width; 300 against 250
        // keeps 300.
        checkboxWidth = checkboxWidth < this.facebookCheckBox.getMeasuredWidth() ? this.facebookCheckBox.getMeasuredWidth() : checkboxWidth;
        // Facebook starts checked, so the button is enabled the first time the bubble opens.
        this.facebookCheckBox.setChecked(true);
        this.facebookCheckBox.setOnCheckedChangeListener(checkedChangeListener);


        // Setup the select mode bubble
        selectModeBubble = view.findViewById(R.id.bubble_select_mode);
        // Bubble width is the chosen label width plus bubbleExtraWidth.
        selectModeBubble.getLayoutParams().width = checkboxWidth + bubbleExtraWidth;
        ViewUtils.setBackground(selectModeBubble, ImageLoader.getInstance(getContext()).getCachedDrawable("musicrecommender_bubble_down_android"));

        // Any tap on the root view closes the bubble; sound effects are off for these background
        // taps.
        view.setOnClickListener(this.hideBubbleListener);
        view.setSoundEffectsEnabled(false);

        // Show the recommender sponsor if we have its file
        ImageView sponsorImageView = (ImageView)view.findViewById(R.id.music_recommender_sponsor_image);
        Drawable sponsor = ImageLoader.getInstance(getContext()).getFileDrawable("recommender_sponsor");
        if (sponsor != null) {
            sponsorImageView.setImageDrawable(sponsor);
            sponsorImageView.setVisibility(View.VISIBLE);
        }

        return view;
    }

    @Override
    public void onUserConnected(final Context context) {
        // Removal is posted, so it runs after this callback returns instead of while the helper is
        // still delivering it.
        handler.post(new Runnable() {
            @Override
            public void run() {
                FacebookHelper.INSTANCE.removeConnectionListener(MusicRecommenderIntroFragment.this);
            }
        });

        // Same choice as submitListener's non-Facebook branches, now that login has succeeded.
        if (deezerCheckBox.isChecked()) {
            checkDeezerAudioAndNavigate();
        } else {
            navigateToResults();
        }
    }

    @Override
    public void onUserDisconnected(final Context context) {
        // A disconnect ends the wait for login and shows the error for text id 132.
        FacebookHelper.INSTANCE.removeConnectionListener(this);
        showErrorDialog(context, 132);
    }

    /**
     * No action; the onboarding dialog is left to the user.
     */
    @Override
    public void onUserNotConnected(Context context) {

    }

    private void showErrorDialog(Context context, int id) {
        // Inserts the text for the given id into the format text 50707; for id 136, that text
        // becomes the template's single argument.
        final String text = TextManager.getInstance(context).getFormattedText(50707, new Object[] {
                TextManager.getInstance(context).getText(id)
        });
        DialogHelper.showDialog(context, text, "ERROR_DEFAULT");
    }
}
