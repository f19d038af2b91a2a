/*
 * Shows the user's favorite events and artists in a list loaded by one SQL query, and lets the
 * user share that list as text. The refresh paths (start, menu shown, favorite changes, the
 * periodic runnable and the Facebook status receiver) all go through onInactive, which restarts
 * the cursor loader on the UI thread. onCreateLoader then rebuilds the query from the current
 * favorite IDs, and onLoadFinished swaps the cursor into FavoritesAdapter, broadcasts the row
 * count and switches between the list and the empty or error state. With a Facebook login, a
 * header checkbox and an alternate checkbox mirror the account's share-favorites setting and are
 * kept in step by updateFavoritesHeader.
 */
package com.allevan.android.goevent.root.mobile;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.view.ViewCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.allevan.android.goevent.gcframework.colorfilter.AutoColorDrawable;
import com.allevan.android.goevent.gcframework.database.CursorUtils;
import com.allevan.android.goevent.gcframework.database.DateParser;
import com.allevan.android.goevent.gcframework.util.DateFormatter;
import com.allevan.android.goevent.gcframework.widget.StatefulView;
import com.allevan.android.goevent.goframework.binding.AppInfo;
import com.allevan.android.goevent.goframework.binding.TimeConstants;
import com.allevan.android.goevent.goframework.data.RowCursorLoader;
import com.allevan.android.goevent.goframework.facebook.FacebookHelper;
import com.allevan.android.goevent.goframework.format.CursorAppender;
import com.allevan.android.goevent.goframework.cursor.CurrentDateRangeIndex;
import com.allevan.android.goevent.goframework.cursor.SortedCursorIndex;
import com.allevan.android.goevent.goframework.manager.AccountManager;
import com.allevan.android.goevent.goframework.manager.ConfigManager;
import com.allevan.android.goevent.goframework.manager.GOAnalyticsManager;
import com.allevan.android.goevent.goframework.manager.GOFavoriteManager;
import com.allevan.android.goevent.goframework.manager.ImageLoader;
import com.allevan.android.goevent.goframework.manager.TextManager;
import com.allevan.android.goevent.goframework.manager.ThemeManager;
import com.allevan.android.goevent.goframework.metrics.MetricEvent;
import com.allevan.android.goevent.goframework.metrics.ViewMetricProvider;
import com.allevan.android.goevent.goframework.share.ShareDialogFactory;
import com.allevan.android.goevent.goframework.widget.AccessoryListCell;
import com.allevan.android.goevent.goframework.widget.ListCell;
import com.allevan.android.goevent.goframework.widget.adapter.CursorListAdapter;
import com.allevan.android.goevent.goframework.widget.detail.itemview.DetailItemView;
import com.allevan.signalfestival.R;

import app.artists.ArtistTabFragments;
import app.artists.DeepLinkRouter;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Acts as loader callbacks, favorites listener, Facebook connection listener and account listener
 * at once, so each source of change ends in a reload or a header resync.
 */
public class GOFavoritesFragment extends RightMenuFragment2 implements
        GOFavoriteManager.FavoriteChangeListener, LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemClickListener, FacebookHelper.ConnectionListener, AccountManager.Listener, ViewMetricProvider {

    /**
     * Delay in milliseconds between periodic reloads when the fragment is not in the right menu.
     */
    private static final long REFRESH_DELAY = TimeConstants.MINUTE_MILLIS;

    /**
     * Bound to the looper of the thread that constructs the fragment; both the periodic refresh
     * and the account callbacks are posted through it.
     */
    private Handler handler = new Handler();
    // Reloads the favorites periodically unless shown in the right menu
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // Dropping any queued copy first keeps a single pending instance, since onPause can
            // also post this runnable.
            handler.removeCallbacks(this);
            onInactive();
            // In the right menu the reload runs once and is not rescheduled.
            if (!isRightMenu) {
                handler.postDelayed(this, REFRESH_DELAY);
            }
        }
    };

    private Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            refreshMenu();
        }
    };

    protected CursorListAdapter adapter;
    private ListView listView;
    private LinearLayout headerView;
    private LinearLayout alternateView;
    @SuppressWarnings("FieldCanBeLocal")
    private CompoundButton.OnCheckedChangeListener checkedChangeListener;
    /**
     * Holds the header and alternate checkboxes, filled only on the Facebook-login path of
     * onCreateView; otherwise empty, so every loop over it does nothing.
     */
    private ArrayList<CheckBox> checkBoxes = new ArrayList<>();
    /**
     * 22 for the right-menu instance and 23 otherwise, chosen in onCreate.
     */
    private int loaderId;
    private boolean isRightMenu;
    /**
     * Set when the user asks to share while not logged in to Facebook; onUpidChanged reads it
     * after login and clears it, and disconnect callbacks reset it.
     */
    private boolean pendingShare;

    /**
     * Does nothing until all three views exist, which only happens after onCreateView has taken
     * the Facebook-login branch.
     */
    private void updateFavoritesHeader() {
        if (listView != null && alternateView != null && headerView != null) {
            if (AccountManager.getInstance(getContext()).isFavoriteShareEnabled()) {
                alternateView.setVisibility(View.VISIBLE);
                // Header count is checked so the header is added at most once and removed only if
                // present, even though this method runs on many callbacks.
                if (listView.getHeaderViewsCount() < 1) {
                    listView.addHeaderView(headerView);
                }
            } else {
                alternateView.setVisibility(View.GONE);
                if (listView.getHeaderViewsCount() > 0) {
                    listView.removeHeaderView(headerView);
                }
            }

            // Both checkboxes take the stored account setting, so header and alternate view always
            // show the same state.
            Boolean shareEnabled = AccountManager.getInstance(getContext()).getShareFavoritesEnabled();
            for (CheckBox checkBox : checkBoxes) {
                // The listener is detached while syncing so setChecked does not re-enter the login
                // or onLogin logic.
                checkBox.setOnCheckedChangeListener(null);
                checkBox.setChecked(shareEnabled);
                checkBox.setOnCheckedChangeListener(checkedChangeListener);
            }
        }
    }

    /**
     * Restarting, not just initializing, throws away the previous loader so onCreateLoader runs
     * again and the query picks up the current favorite IDs.
     */
    @Override
    protected void onInactive() {
        if (getActivity() != null) {
            // Callers include listeners that may run off the main thread, so the restart is posted
            // to the UI thread.
            getActivity().runOnUiThread(() ->
                            getActivity()
                            .getSupportLoaderManager()
                            .restartLoader(loaderId, null, GOFavoritesFragment.this));
        }
    }

    @Override
    protected void onMenuShown() {
        // Showing the menu reloads the list, listens for favorite changes and cancels the periodic
        // refresh.
        super.onMenuShown();
        this.onInactive();
        GOFavoriteManager.from(getContext()).addChangeListener(this);
        handler.removeCallbacks(refreshRunnable);
    }

    /**
     * Adds the sync button only when both config flags are true and the account's upid is -1;
     * tapping it starts the account login.
     */
    protected void addSyncButton() {
        boolean showSync = ConfigManager.getInstance(getActivity()).getBoolean("feature_fav_sync")
                && ConfigManager.getInstance(getActivity()).getBoolean("web_deployed")
                && AccountManager.getInstance((Context) getActivity()).getUpid() == -1;
        if (showSync) {
            addButton(TextManager.getInstance(getActivity()).getText(100519), "rightmenu_button_syncfavorites_android", "rightMenu_favoritesZone_text",
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The login is started only when the fragment is hosted in a parent
                            // fragment.
                            if (getParentFragment() != null) {
                                AccountManager.getInstance((Context) getActivity()).login(getActivity());
                            }
                        }
                    });
        }
    }


    /**
     * Builds a plain-text ACTION_SEND intent whose subject is text 51541 formatted with the
     * project name and whose body is the full, non-compact favorites text.
     */
    public ShareDialogFactory createShareDialog() {
        TextManager textManager = TextManager.getInstance(getContext());

        String projectName = AppInfo.shared.getProjectName(getContext());

        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, textManager.getFormattedText(51541, projectName));
        // buildShareText returns null when there are no rows, so the body extra can be null.
        share.putExtra(Intent.EXTRA_TEXT, this.buildShareText(false));

        // The analytics event records the intent's string form together with the account's
        // provider type.
        GOAnalyticsManager.Companion.from(getContext()).trackEvent(MetricEvent.SharingEvents.trackShareFavorite(
                String.valueOf(share),
                null,
                AccountManager.getInstance(getContext()).getProviderType()));

        // Wrapped in a ShareDialogFactory with the application context, a fixed "share_favorites"
        // key and this class's simple name.
        return new ShareDialogFactory(getActivity().getApplicationContext(), share,
                "share_favorites", this.getClass().getSimpleName());
    }

    @Override
    public MetricEvent getViewMetric() {
        HashMap<String, String> attributes = new HashMap<>();
        attributes.put("screen_name", this.getClass().getSimpleName());
        return new MetricEvent(
                MetricEvent.Feature.Fragment,
                "screenView",
                attributes
        );
    }


    @Override
    public void onUserSwitched() {
        // Posted through the handler so the header update runs on the handler's thread after the
        // callback returns.
        handler.post(new Runnable() {
            @Override
            public void run() {
                updateFavoritesHeader();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The argument flag selects the mode: right-menu instances use loader 22 and no periodic
        // refresh, others use 23.
        if (getArguments() != null && getArguments().getBoolean("com.allevan.android.goevent.extras.EXTRA_IS_RIGHT_MENU", false)) {
            isRightMenu = true;
            // Both instances restart loaders on the activity's shared loader manager, so distinct
            // IDs keep their data apart.
            loaderId = 22;
        } else {
            isRightMenu = false;
            loaderId = 23;
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        if (getActivity() != null) {
            // Locale.US keeps the %d object types as ASCII digits whatever the device locale.
            String query = String.format(
                    Locale.US,
                    "SELECT IsSchedule, ObjectType, ObjectId, ShowDateStart, DateStart, TimeStart, DateEnd, TimeEnd, Title, Subtitle, PhotoSuffix, Tags, TagType, CASE WHEN LOWER(Title) LIKE 'the %%' THEN REPLACE(LOWER(Title), 'the ', '') ELSE LOWER(Title) END AS TitleOrder FROM ( SELECT 1 AS IsSchedule, ShowsExtended.object_type AS ObjectType, ShowsExtended.object_id AS ObjectId, ShowsExtended.ref_date AS ShowDateStart, ShowsExtended.date_start AS DateStart, ShowsExtended.time_start AS TimeStart, CASE WHEN ShowsExtended.time_end IS NULL THEN DATE(DATETIME(ShowsExtended.date_start, ShowsExtended.time_start, '+75 minutes')) ELSE ShowsExtended.date_end END AS DateEnd, CASE WHEN ShowsExtended.time_end IS NULL THEN TIME(ShowsExtended.time_start, '+75 minutes') ELSE ShowsExtended.time_end END AS TimeEnd, ShowsExtended.object_title AS Title, Venues.title AS Subtitle, ShowsExtended.object_photo_suffix AS PhotoSuffix, ShowsExtended.tags AS Tags, 1 AS TagType FROM ShowsExtended, Venues WHERE ((ShowsExtended.object_type = %1$d AND ShowsExtended.object_id IN (%3$s)) OR (ShowsExtended.object_type = %2$d AND ShowsExtended.object_id IN (%4$s))) AND ShowsExtended.venue_id = Venues._id UNION ALL SELECT 0 AS IsSchedule, %2$d AS ObjectType, Artists._id AS ObjectId, NULL AS ShowDateStart, NULL AS DateStart, NULL AS TimeStart, NULL AS DateEnd, NULL AS TimeEnd, Artists.title AS Title, Artists.subtitle AS Subtitle, Artists.photo_suffix AS PhotoSuffix, Artists.tags AS Tags, 2 AS TagType FROM Artists LEFT OUTER JOIN Shows AS ArtistShow ON ArtistShow.object_type = %2$d AND ArtistShow.object_id = Artists._id WHERE Artists._id IN (%4$s) AND ArtistShow._id IS NULL UNION ALL SELECT 0 AS IsSchedule, %1$d AS ObjectType, Events._id AS ObjectId, NULL AS ShowDateStart, NULL AS DateStart, NULL AS TimeStart, NULL AS DateEnd, NULL AS TimeEnd, Events.title AS Title, Events.subtitle AS Subtitle, Events.photo_suffix AS PhotoSuffix, Events.tags AS Tags, 0 AS TagType FROM Events LEFT OUTER JOIN Shows AS EventShow ON EventShow.object_type = %1$d AND EventShow.object_id = Events._id WHERE Events._id IN (%3$s) AND EventShow._id IS NULL ) ORDER BY IsSchedule DESC, ShowDateStart ASC, CASE WHEN DateStart IS NULL THEN ShowDateStart ELSE DateStart END ASC, TimeStart ASC, TitleOrder COLLATE LOCALIZED ASC, Subtitle ASC",
                    0, 2, TextUtils.join(", ", GOFavoriteManager.from(getContext()).getEventIds()), TextUtils.join(", ", GOFavoriteManager.from(getContext())
                            .getArtistIds())
            );

            return new RowCursorLoader(getContext(), query, null);
        }
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflater is cloned with the favorites theme so every view inflated below picks up
        // that style.
        inflater = inflater.cloneInContext(new ContextThemeWrapper(getActivity(), R.style.GoeventThemeFavoriteFragment));
        View layout = inflater.inflate(R.layout.favorites_list, null);

        listView = layout.findViewById(R.id.fav_list);
        ThemeManager.getInstance(getContext()).removeDivider(listView);
        // Held in a final local so the status receiver below can switch the parent's tab.
        final RightMenuFragment rightMenu = (RightMenuFragment) this.getParentFragment();

        // Creates the container for the Checkbox option
        LinearLayout checkboxContainer = (LinearLayout) layout.findViewById(R.id.favorites_alternate_view_container);

        rightMenuContainer = layout.findViewById(R.id.empty_or_one_frame);

        final AccountManager accountManager = AccountManager.getInstance((Context) getActivity());

        // The share checkboxes exist only for a Facebook login; on other logins headerView and
        // alternateView stay null and the header logic is skipped.
        if (accountManager.isFacebookLogin()) {

            // Creates the header to add in the list above all the items
            headerView = (LinearLayout) inflater.inflate(R.layout.checkbox_left_text, listView, false);

            // Sets the text of the checkbox
            CheckBox headerCheckbox = headerView.findViewById(com.facebook.R.id.checkbox);
            // Registered so updateFavoritesHeader keeps it in step with the alternate checkbox.
            checkBoxes.add(headerCheckbox);
            headerCheckbox.setText(TextManager.getInstance(getContext()).getText(100527));
            headerCheckbox.setTextColor(ThemeManager.getInstance(getContext()).getColorValue("list_cell_text"));

            // Creates the alternate view
            alternateView = (LinearLayout) inflater.inflate(R.layout.checkbox_left_text, checkboxContainer, false);

            // Gets the Checkbox

            CheckBox alternateCheckbox = (CheckBox) alternateView.findViewById(com.facebook.R.id.checkbox);
            // Added to the same list as the header checkbox so a change to one is mirrored on the
            // other.
            checkBoxes.add(alternateCheckbox);
            alternateCheckbox.setText(TextManager.getInstance(getContext()).getText(100527));
            alternateCheckbox.setTextColor(ThemeManager.getInstance(getContext()).getColorValue("list_cell_text"));

            checkedChangeListener = (buttonView, isChecked) -> {
                // Checking a box while not logged in to Facebook does not enable sharing yet: the
                // boxes are reset, pendingShare records the request and a login starts.
                if (!FacebookHelper.INSTANCE.isLoggedIn() && isChecked) {

                    pendingShare = true;

                    for (CheckBox cb : checkBoxes) {
                        cb.setChecked(false);
                    }
                    accountManager.login(getActivity());
                } else {
                    // Otherwise the checked state goes straight to the account as the share
                    // setting.
                    accountManager.onLogin(isChecked, true);
                }
            };

            // Runs after the listener is assigned, so the listener it reattaches to both
            // checkboxes is not null; it also adds the list header if sharing is enabled.
            updateFavoritesHeader();

            // The alternate checkbox goes first in its container.
            checkboxContainer.addView(alternateView, 0);
            FacebookHelper.addConnectionListener(getActivity(), this);

            // Any Facebook status result reloads the favorites and switches the parent right menu
            // to tab 0.
            FacebookHelper.INSTANCE.setStatusReceiver(new ResultReceiver(new Handler()) {
                @Override
                protected void onReceiveResult(int resultCode, Bundle resultData) {
                    GOFavoritesFragment.this.onInactive();
                    rightMenu.selectTab(0);
                }
            });
        }

        FrameLayout footerLayout;
        // The footer holds the share button and stays below the list rows.
        footerLayout = (FrameLayout) inflater.inflate(R.layout.favorites_list_footer, listView, false);

        Button shareButton = (AppCompatButton) footerLayout.findViewById(R.id.btn_share);

        // The share icon is tinted with separate colors for pressed, normal and disabled states.
        AutoColorDrawable icon = ImageLoader.getInstance(getContext()).getTintedDrawable("detail_button_share_android", "button_text_pressed", "button_text", "button_text_disabled");

        shareButton.setText(TextManager.getInstance(getContext()).getText(114));
        shareButton.setTextColor(ThemeManager.getInstance(getContext()).getButtonTextColors());
        shareButton.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        ViewCompat.setBackgroundTintList(shareButton, ThemeManager.getInstance(getContext()).getColorStateList("button_background"));

        shareButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog is rebuilt on each tap, so the shared text reflects the cursor loaded
                // at that moment.
                GOFavoritesFragment.this.createShareDialog().create(getActivity()).show();
            }
        });

        listView.addFooterView(footerLayout);

        // Sets up the stateful view used when the list is empty or failed to load.
        populateMenu(layout, getContext());
        this.addSyncButton();

        // The share button is hidden when the config hides the sharing feature.
        shareButton.setVisibility(ConfigManager.getInstance(getContext()).isSharingFeatureHidden() ? View.GONE : View.VISIBLE);
        // Registered here and removed in onDestroy, so account changes resync the header while the
        // fragment exists.
        AccountManager.getInstance(getContext()).addListener(this);

        return layout;
    }

    @Override
    protected void populateMenu(View layout, Context ctx) {
        statefulView = (StatefulView) layout.findViewById(R.id.stateful_view);
        statefulView.setEmptyImageResource("rightmenu_favoriteszone_nofavorites");
        statefulView.setEmptySubtitle(TextManager.getInstance(ctx).getText(100515));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Tears down the loader, unregisters both listeners and cancels any pending periodic
        // refresh.
        getActivity().getLoaderManager().destroyLoader(loaderId);

        GOFavoriteManager.from(getContext()).removeChangeListener(this);
        AccountManager.getInstance(getContext()).removeListener(this);
        handler.removeCallbacks(refreshRunnable);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Cursor cursor = adapter.getCursor();
        if (cursor != null) {
            int type = CursorUtils.getInt(cursor, "ObjectType");
            int objectId = CursorUtils.getInt(cursor, "ObjectId");

            Bundle args = new Bundle();

            args.putInt("com.allevan.android.goevent.extra.GOEVENT_ID", objectId);
            args.putInt("com.allevan.android.goevent.extra.GOEVENT_TYPE", type);
            startActivity(DeepLinkRouter.createIntentWithArgs(getActivity(), ArtistTabFragments.fragmentClassForPosition(type), args));
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> arg0, Cursor cursor) {
        // Builds the index over DateStart and TimeStart against the current time so the list can
        // jump to the current schedule entry.
        SortedCursorIndex<Date> index = new CurrentDateRangeIndex(cursor, "DateStart", "TimeStart", new Date());

        if (this.getView() != null) {
            // A cursor already closed is ignored and the current list is kept.
            if (cursor != null && cursor.isClosed()) {
                return;
            }

            // The adapter is created with the first cursor and reused afterward; changeCursor
            // swaps the data without resetting the list's adapter.
            if (adapter == null) {
                adapter = new FavoritesAdapter(getActivity(), cursor, "ObjectId");
                listView.setAdapter(adapter);
            } else {
                adapter.changeCursor(cursor);
            }

            // Other components get the favorite count through a local broadcast after every load.
            Intent broadcastIntent = new Intent("com.allevan.android.goevent.extras.BROADCAST_FAV_COUNT");
            broadcastIntent.putExtra("com.allevan.android.goevent.extras.BROADCAST_FAV_COUNT_KEY", adapter.getCount());
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(broadcastIntent);

            StatefulView statefulView = (StatefulView) this.getView().findViewById(R.id.stateful_view);

            if (cursor != null) {

                // An empty result shows state 667 in place of the list; otherwise the list is
                // shown and made clickable.
                if (!cursor.moveToFirst()) {

                    statefulView.setState(667);
                    statefulView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);

                } else {
                    statefulView.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    listView.setOnItemClickListener(this);
                }

                int scheduleIndex = index.findPosition();
                // -1 and -2 both mean no position was found, so no scroll happens.
                if (scheduleIndex != -2 && scheduleIndex != -1) {
                    // ListView positions count header rows, so with one header a scheduleIndex of
                    // 3 selects position 4.
                    listView.setSelection(scheduleIndex + listView.getHeaderViewsCount());
                }
            } else {
                // A null cursor shows state 668 in place of the list.
                statefulView.setState(668);
                statefulView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }

            updateVisibility();
            // Runs after the load so the header and checkboxes match the current account state.
            updateFavoritesHeader();
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> arg0) {
    }

    @Override
    public void onPause() {
        super.onPause();
        GOFavoriteManager.from(getContext()).removeChangeListener(this);
        if (!isRightMenu) {
            handler.postDelayed(refreshRunnable, REFRESH_DELAY);
        }
    }

    @Override
    public void onResume() {
        // Resumes listening for favorite changes, which onPause stopped.
        super.onResume();
        GOFavoriteManager.from(getContext()).addChangeListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        this.onInactive();
        GOFavoriteManager.from(getContext()).addChangeListener(this);
    }

    @Override
    public void onFavoritesChanged(boolean refreshMenu) {
        this.updateFavoritesHeader();
        handler.removeCallbacks(updateRunnable);
        this.onInactive();
    }

    @Override
    public void onUserConnected(Context context) {
        this.updateVisibility();
    }

    @Override
    public void onUserDisconnected(Context context) {
        this.updateVisibility();
        this.updateFavoritesHeader();
        for (CheckBox cb : checkBoxes) {
            cb.setChecked(false);
        }
        pendingShare = false;
    }

    @Override
    public void onUserNotConnected(Context context) {
        this.updateVisibility();
        for (CheckBox cb : checkBoxes) {
            cb.setChecked(false);
        }
        this.updateFavoritesHeader();
        pendingShare = false;
    }

    @Override
    public void refreshAfterOTA() {
        super.refreshAfterOTA();

        // The header is resynced only once the fragment has a context and a loaded adapter.
        if (getContext() != null && adapter != null) {
            this.updateFavoritesHeader();
        }
    }

    /**
     * Returns null when the adapter has no open cursor or no rows; otherwise formats every row
     * grouped by day, using text 51605 for the compact form and 51607 with project name, body and
     * share URL for the full form.
     */
    private String buildShareText(boolean compact) {
        String currentDay = null;

        if (adapter != null && adapter.getCursor() != null && !adapter.getCursor().isClosed() && adapter.getCursor().moveToFirst()) {
            Cursor cursor = adapter.getCursor();
            StringBuilder builder = new StringBuilder();
            StringBuilder title = new StringBuilder();
            CursorAppender appender = adapter.getAppender();
            int count = 0;
            String startDate, startTime, endTime, day;

            // The moveToFirst in the guard left the cursor on row 0, so it is reset before the
            // loop, or the first row would be skipped.
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                startDate = CursorUtils.getString(cursor, "ShowDateStart");
                startTime = CursorUtils.getString(cursor, "TimeStart");

                String tempEndTime = "";

                // End times appear in the range only when the config enables them; otherwise an
                // empty string is passed as the end time.
                if (ConfigManager.getInstance(getContext()).getBoolean("social_media_is_endtime_displayed")){
                    tempEndTime = CursorUtils.getString(cursor, "TimeEnd");
                }
                endTime = tempEndTime;

                if (!TextUtils.isEmpty(startDate)) {
                    day = DateFormatter.format(this.getContext(), DateFormatter.DatePattern.EEEdMMM, DateParser.parseDate(startDate));
                } else {
                    // Rows without ShowDateStart, the favorites with no show, are grouped under
                    // "--".
                    day = "--";
                }

                // True whenever day differs from currentDay, including the first row where
                // currentDay is null. For shows A and B on day D followed by unscheduled C, the
                // full form gives "\nD\n\n• A (r)\n• B (r)\n\n--\n\n• C" and the compact form "D -
                // A (r) • B (r) | -- - C".
                if ((currentDay != null && !currentDay.equals(day)) || (day != null && !day.equals(currentDay))) {
                    if (compact) {
                        if (builder.length() > 0) {
                            builder.append(" | ");
                        }
                    } else {
                        if (builder.length() > 0) {
                            builder.append("\n");
                        }
                    }

                    if (!TextUtils.isEmpty(day)) {
                        if (compact) {
                            builder.append(day);
                            builder.append(" - ");
                        } else {
                            builder.append("\n");
                            builder.append(day);
                            builder.append("\n");
                        }
                    }

                    currentDay = day;
                    // Resetting count keeps the compact bullet separator off the first item of
                    // each day.
                    count = 0;
                }
                if (compact) {
                    if (count > 0) {
                        builder.append(" \u2022 ");
                    }
                } else {
                    builder.append("\n\u2022 ");
                }

                // The appender writes the row's title into the reused title builder, which is
                // cleared after each row.
                appender.append(getContext(), title, cursor);

                if (title.length() > 0) {
                    builder.append(title.toString());
                }
                // Only rows with a start date and start time get a time range; the start date is
                // passed for every date argument of the range.
                if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(startDate)) {
                    builder.append(" (");

                    builder.append(DateFormatter
                            .formatDateRange(
                                    this.getContext(),
                                    DateParser.parseDate(startDate),
                                    DateParser.parseTime(startTime),
                                    DateParser.parseDate(startDate),
                                    DateParser.parseTime(endTime),
                                    DateParser.parseDate(startDate)
                            )
                    );

                    builder.append(")");
                }

                title.setLength(0);
                count++;
            }

            TextManager textManager = TextManager.getInstance(getContext());

            String url = AppInfo.shared.getShareUrl(getContext());

            String projectName = AppInfo.shared.getProjectName(getContext());

            if (compact) {
                return textManager.getFormattedText(51605, builder.toString());
            } else {
                return textManager.getFormattedText(51607, projectName, builder, url);
            }
        }

        return null;
    }

    @Override
    public void onUpidChanged(int newUpid) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Sharing is enabled if a share was requested before login or the account already
                // had it enabled; the pending request is then consumed.
                boolean shareFavourites = pendingShare || AccountManager.getInstance(getContext()).getShareFavoritesEnabled();
                AccountManager.getInstance(getContext()).onLogin(
                        shareFavourites,
                        true
                );
                GOFavoritesFragment.this.updateFavoritesHeader();
                pendingShare = false;
            }
        });
    }

    /**
     * Shows each favorite as a small list cell with a right-side accessory holding its date and
     * start time.
     */
    private class FavoritesAdapter extends CursorListAdapter {

        private final int timeStartColumn;
        private final int showDateStartColumn;

        public FavoritesAdapter(Context context, Cursor c, String dbTypeIdColumn) {
            super(context, c, dbTypeIdColumn, ListCell.CellSize.Small);
            // Column indexes are resolved once from the first cursor; later cursors come from the
            // same query and keep the same columns. A missing column throws here.
            showDateStartColumn = c.getColumnIndexOrThrow("ShowDateStart");
            timeStartColumn = c.getColumnIndexOrThrow("TimeStart");
        }

        @Override
        protected String getIdColumnName() {
            return "ObjectId";
        }

        @Override
        protected ListCell createCell(Context context) {
            AccessoryListCell cell = new AccessoryListCell(context);
            DetailItemView detailLayout = new DetailItemView(context);
            cell.getRightAccessoryLayout().addView(detailLayout);
            ((FrameLayout.LayoutParams) detailLayout.getLayoutParams()).gravity = Gravity.CENTER_VERTICAL;
            ((FrameLayout.LayoutParams) detailLayout.getLayoutParams()).height = LinearLayout.LayoutParams.WRAP_CONTENT;
            return cell;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // After the superclass builds the row, the accessory's first child is filled from the
            // adapter's cursor.
            AccessoryListCell view = (AccessoryListCell) super.getView(position, convertView, parent);
            bindView(GOFavoritesFragment.this.getContext(), getCursor(), view.getRightAccessoryLayout().getChildAt(0));
            return view;
        }

        protected void bindView(Context context, Cursor cursor, View view) {
            // The first line gets the show date as day and month, the second the start time as
            // hours and minutes; either is blank when parsing yields null.
            DetailItemView detailView = (DetailItemView) view;

            Date time = DateParser.parseTime(cursor.getString(timeStartColumn));
            Date date = DateParser.parseDate(cursor.getString(showDateStartColumn));

            detailView.setLine1(date != null ? DateFormatter.format(context, DateFormatter.DatePattern.dMMM, date) : "");
            detailView.setLine2(time != null ? DateFormatter.format(context, DateFormatter.DatePattern.HHmm, time) : "");
        }
    }
}
