/*
 * Shows, inside a popup, which shows are running or starting within a configured time window, and
 * falls back to the next show's start time or an event-over message when none are. Loading runs in
 * two stages. Loader 270 queries the window and passes its cursor to a ShowListLoader, whose list
 * comes back through onTaskResult. An empty list restarts loader 269, which fetches the single
 * next show for onLoadFinished to describe. A Handler repeats the load every minute while the
 * popup is open and the fragment is resumed, and location updates can reschedule that loop; the
 * refreshing flag and loadTask field, shared by these paths, guard against a second loop or a
 * reload while a list is still being built.
 */
package app.callaro;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.allevan.android.goevent.gcframework.database.CursorUtils;
import com.allevan.android.goevent.gcframework.util.DateFormatter;
import com.allevan.android.goevent.gcframework.util.DateFormatter.DatePattern;
import com.allevan.android.goevent.gcframework.widget.GCPopup;
import com.allevan.android.goevent.goframework.GOFragment;
import com.allevan.android.goevent.goframework.GoeventIntentFactory;
import com.allevan.android.goevent.goframework.binding.CursorLoadTask;
import com.allevan.android.goevent.goframework.binding.TimeConstants;
import com.allevan.android.goevent.goframework.data.RowCursorLoader;
import com.allevan.android.goevent.goframework.manager.ConfigManager;
import com.allevan.android.goevent.goframework.manager.GOAnalyticsManager;
import com.allevan.android.goevent.goframework.manager.ImageLoader;
import com.allevan.android.goevent.goframework.manager.LocationTracker;
import com.allevan.android.goevent.goframework.manager.TextManager;
import com.allevan.android.goevent.goframework.manager.ThemeManager;
import com.allevan.android.goevent.goframework.metrics.MetricEvent;
import com.allevan.android.goevent.goframework.tags.TagFilter;
import com.allevan.android.goevent.goframework.tagfilter.and.TagFilterBase;
import com.allevan.android.goevent.goframework.widget.ListCell;
import com.allevan.signalfestival.R;

import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CallaRoFragment extends GOFragment implements GCPopup.GCPopupListener, AdapterView.OnItemClickListener,
        CursorLoadTask.ResultListener, LoaderManager.LoaderCallbacks<Cursor>, LocationTracker.LocationCallback2 {
    /**
     * Period between automatic reloads while the refresh loop runs.
     */
    private static final long refreshDelay = TimeConstants.MINUTE_MILLIS;
    /**
     * Lower and upper bounds (one and five seconds) for the wait that onLocationUpdate uses for
     * event id 1026.
     */
    private static final long minFixDelay = TimeConstants.SECOND_MILLIS;
    private static final long maxFixDelay = minFixDelay * 5;

    /**
     * Binds ShowItem rows to ListCell views; the three strings read in the constructor are
     * String.format patterns, each taking one formatted time, plus a plain text used when no end
     * time is shown.
     */
    public class ShowAdapter extends ArrayAdapter<ShowItem> {
        private String endTimeFormat;
        private String startTimeFormat;
        private String unknownTimeText;

        public ShowAdapter(Context context, List<ShowItem> shows) {
            super(context, 0, shows);
            endTimeFormat = TextManager.getInstance(context).getText(50207);
            startTimeFormat = TextManager.getInstance(context).getText(50208);
            unknownTimeText = TextManager.getInstance(context).getText(50209);
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            Context context = getContext();
            ListCell cell = null;
            // A recycled view is taken to be a ListCell built here earlier, so colors, size and
            // tag bar are set only on first creation; every per-row value below is set on each
            // call so nothing from the previous row remains.
            if (view == null) {
                cell = new ListCell(context);
                cell.setTitleColor(
                        ThemeManager.getInstance(getContext()).getColorStateListOrNull("list_cell_title",
                                "list_cell_title_pressed", "list_cell_title"));
                cell.setSubtitleColor(
                        ThemeManager.getInstance(getContext()).getColorStateListOrNull("list_cell_text",
                                "list_cell_text_pressed", "list_cell_text"));
                cell.setSize(ListCell.CellSize.Large);
                cell.setTagBarEnabled(true);
            } else {
                cell = (ListCell)view;
            }

            ShowItem show = getItem(position);
            cell.setTitle(show.title);

            StringBuilder subtitle = new StringBuilder();
            // A positive millisUntil means the start is still ahead, so the subtitle is the
            // countdown followed by the HH:mm start inside startTimeFormat, e.g. a 21:30 show
            // gives the countdown, a comma, then 21:30 in that pattern.
            if (DateFormatter.millisUntil(show.startDate) > 0) {
                // Has not started yet.
                String time = String.format(Locale.US, startTimeFormat,
                        DateFormatter.format(context, DatePattern.HHmm, show.startTime));
                String countdown = DateFormatter.formatCountdown(context, show.startDate);
                subtitle.append(String.format(Locale.US, "%s, %s", countdown, time));
            } else if (!show.hasTimeEnd) {
                subtitle.append(unknownTimeText);
            } else {
                // Has started already.
                String time = String.format(Locale.US, endTimeFormat,
                        DateFormatter.format(context, DatePattern.HHmm, show.endTime));
                // Started, with an end time: unknownTimeText, a comma, then the HH:mm end inside
                // endTimeFormat.
                subtitle.append(String.format(Locale.US, "%s, %s", unknownTimeText, time));
            }
            cell.setSubtitle(subtitle);

            // Requested on every bind so a recycled cell's image is replaced by this row's.
            ImageLoader.getInstance(context).loadThumbnail(cell.getImageView(),
                    show.objectType, show.objectId, show.photoSuffix);

            StringBuilder subtitle2 = new StringBuilder();
            subtitle2.append(show.tags);
            // The tags become a second subtitle, bold over their whole length; an empty string
            // passes null so a recycled cell drops the previous row's tags.
            if (subtitle2.length() > 0) {
                SpannableString subtitle2String = new SpannableString(subtitle2);
                subtitle2String.setSpan(new StyleSpan(Typeface.BOLD), 0, subtitle2String.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                cell.setSubtitle2(subtitle2String);
            } else {
                cell.setSubtitle2(null);
            }
            cell.setTagBarColor(show.tagColor);

            return cell;
        }
    }

    /**
     * Selects which of the four regions (progress bar, show list, next-show text, event-over text)
     * setViewState makes visible.
     */
    private enum ViewState {
        LOADING, DATA_UPCOMING_SHOWS, DATA_NEXT_SHOW, AFTER_EVENT
    }

    /**
     * No-argument Handler, bound to the looper of the thread that constructs the fragment;
     * refreshTask runs there.
     */
    private final Handler handler = new Handler();
    private TagFilter queryHelper;
    /**
     * Non-null while a ShowListLoader is turning the window cursor into a list; startLoading skips
     * reloading during that time.
     */
    private CursorLoadTask loadTask;
    /**
     * True while the refresh loop is scheduled; set by refreshIfIdle and onLocationUpdate, cleared
     * only by stopRefresh.
     */
    private boolean refreshing;
    /**
     * Reloads and reposts itself, so once posted it fires every refreshDelay until removed from
     * the handler.
     */
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            startLoading();
            handler.postDelayed(this, refreshDelay);
        }
    };

    private ViewGroup emptyLayout;
    private TextView nextShowText;
    private View contentLayout;
    private ListView listView;
    private ProgressBar progressBar;
    private TextView eventOverText;

    private ShowAdapter adapter;
    private TimetablePopup popup;

    private LocationTracker locationProvider;

    /**
     * Starts one immediate load plus the minute loop unless a loop is already on or the fragment
     * is detached, so onShow and onResume together cannot post refreshTask twice.
     */
    private void refreshIfIdle() {
        if (!refreshing && getActivity() != null) {
            startLoading();
            refreshing = true;
            handler.postDelayed(refreshTask, refreshDelay);
        }
    }

    /**
     * Does nothing unless the loop is on. Clearing the listener detaches this fragment from an
     * in-flight ShowListLoader's result, and nulling loadTask lets the next startLoading reload at
     * once.
     */
    private void stopRefresh() {
        if (refreshing) {
            handler.removeCallbacks(refreshTask);
            if (loadTask != null) {
                loadTask.clearListener();
                loadTask = null;
            }
            refreshing = false;
        }
    }

    /**
     * restartLoader replaces any earlier loader with id 270, so each call queries against a fresh
     * current time.
     */
    public void startLoading() {
        if (loadTask == null) {
            // Do a full reload
            getActivity().getSupportLoaderManager().restartLoader(270, null, this);
        }
    }

    @Override
    public void onTaskResult(List result) {
        FragmentActivity activity = getActivity();
        if (activity == null)
            return;

        // No show in the window: fall back to the next-show query, whose cursor reaches the else
        // branch of onLoadFinished.
        if (result == null || result.size() == 0) {
            loadTask = null;
            activity.getSupportLoaderManager().restartLoader(269, null, this);
        } else {
            setViewState(ViewState.DATA_UPCOMING_SHOWS);
            popup.showButton();
            // The adapter is created on the first non-empty result; later results replace its
            // contents in place so the ListView keeps the same adapter.
            if (adapter == null) {
                adapter = new ShowAdapter(activity, (List<ShowItem>)result);
                listView.setAdapter(adapter);
            } else {
                adapter.clear();
                for (Object item : result) {
                    adapter.add((ShowItem)item);
                }
                adapter.notifyDataSetChanged();
            }
            loadTask = null;
        }
    }

    @Override
    public void onShow() {
        onFragmentActive();
        refreshIfIdle();
    }

    @Override
    public MetricEvent getViewMetric() {
        return MetricEvent.CallaRoEvents.trackScreenView();
    }

    @Override
    public void onClose() {
        onFragmentInactive();
        stopRefresh();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        String dateTime;
        if (getActivity() == null)
            return null;

        // The current time is taken once, so every clause compares against the same instant.
        dateTime = com.allevan.android.goevent.gcframework.database.DateFormatter.formatDateTime(new Date());
        if (id == 270 /* Upcoming shows */) {
            float rangeMinutes = 0f;
            ConfigManager config = ConfigManager.getInstance(getContext());
            // callaro_time_range is in milliseconds: 1800000 gives 30.0 minutes, written as +30.00
            // by %2$1.2f. Zero or below leaves the window at 0 minutes.
            int rangeMs = config.getInt("callaro_time_range");
            if (rangeMs > 0) {
                rangeMinutes = rangeMs / 60000.0f;
            }
            // A show matches if it starts inside [now, now + range], ends inside it, or spans it;
            // with a zero range the third clause still matches every show running at this moment.
            String where1 = String.format(Locale.US,
                    "(ShowDateTimeStart >= '%1$s' AND ShowDateTimeStart <= DATETIME('%1$s', '+%2$1.2f minutes')) OR " +
                    "(ShowDateTimeEnd >= '%1$s' AND ShowDateTimeEnd <= DATETIME('%1$s', '+%2$1.2f minutes')) OR " +
                    "(ShowDateTimeStart <= '%1$s' AND ShowDateTimeEnd >= DATETIME('%1$s', '+%2$1.2f minutes'))",
                    dateTime, rangeMinutes);

            // The empty suffix leaves the result unlimited, so every matching show is loaded.
            String query = String.format(Locale.US,
                ShowItem.query,
                where1,
                "");
            return new RowCursorLoader(getActivity(), query, queryHelper, true, null);
        }
        else {
            // Get the next show information:
            String where1 = String.format(Locale.US, "ShowDateTimeStart >= '%1$s'", dateTime);
            // Since ShowItem.query orders by start date and time, LIMIT 1 keeps the earliest show
            // starting at or after now.
            String query = String.format(Locale.US,
                    ShowItem.query,
                    where1,
                    "LIMIT 1");
            return new RowCursorLoader(getActivity(), query, queryHelper, true, null);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Finds the views that setViewState toggles and creates queryHelper, which both loaders in
        // onCreateLoader receive.
        View parent = inflater.inflate(R.layout.callaro_popup, container, false);

        emptyLayout = (ViewGroup)parent.findViewById(R.id.layout_empty);
        TextView nextShowIs = (TextView)emptyLayout.findViewById(R.id.text_next_show_is);
        nextShowIs.setTextColor(ThemeManager.getInstance(getContext()).getColorValue("text_hint"));
        nextShowIs.setText(TextManager.getInstance(getActivity()).getText(50202));

        TextView whoIsPlaying = (TextView)parent.findViewById(R.id.text_who_is_playing);
        whoIsPlaying.setTextColor(
                ThemeManager.getInstance(getContext()).getColorStateListPair("list_cell_text",
                        "list_cell_text"));
        whoIsPlaying.setText(TextManager.getInstance(getActivity()).getText(50200));

        nextShowText = (TextView)emptyLayout.findViewById(R.id.text_next_show_time);
        nextShowText.setTextColor(ThemeManager.getInstance(getContext()).getColorValue("text_hint"));

        contentLayout = parent.findViewById(R.id.layout_content);

        listView = (ListView)parent.findViewById(R.id.list);
        listView.setOnItemClickListener(this);

        progressBar = (ProgressBar)parent.findViewById(R.id.progress_bar);

        eventOverText = (TextView)parent.findViewById(R.id.event_is_over);
        eventOverText.setTextColor(ThemeManager.getInstance(getContext()).getColorValue("text_hint"));
        eventOverText.setText(TextManager.getInstance(getActivity()).getText(50206));

        locationProvider = LocationTracker.getInstance(getActivity());

        queryHelper = new TagFilterBase(getActivity(), null, 1, false);

        // Starts with only the progress bar until a load completes.
        setViewState(ViewState.LOADING);

        return parent;
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
        // Reads the row from this fragment's adapter field, logs the selection with object id and
        // title, then opens the item by its type and id.
        ShowItem item = this.adapter.getItem(position);
        if (item == null)
            return;

        GOAnalyticsManager.Companion.from(getContext()).trackEvent(
                MetricEvent.CallaRoEvents.trackItemSelect(
                        Integer.toString(item.objectId), null, item.title));
        startActivity(GoeventIntentFactory.createIntent(getActivity(), item.objectType, item.objectId));
    }

    @Override
    public void onPause() {
        // Stopping here means no reload runs while paused; onResume restarts the loop only if the
        // popup is still open.
        super.onPause();
        stopRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (popup != null && popup.isShowing()) {
            refreshIfIdle();
        }
    }

    /**
     * Must be set before any load completes, because onTaskResult and onLoadFinished call
     * showButton and hideButton on it without a null check.
     */
    public void setPopup(TimetablePopup popup) {
        this.popup = popup;
    }

    @Override
    public void onLocationUpdate(int eventId, Location location) {
        // Replaces any pending refresh with one timed from this update and marks the loop running
        // even if stopRefresh had ended it.
        handler.removeCallbacks(refreshTask);
        refreshing = true;
        if (eventId != 1026) {
            // Refresh now, then periodically:
            startLoading();
            handler.postDelayed(refreshTask, refreshDelay);
        }
        else {
            // Wait for the time to first fix, kept between the minimum and maximum delays.
            long delay = locationProvider.getGpsStatus().getTimeToFirstFix();

            // Time to first fix is clamped into [1000, 5000] ms: 12000 becomes 5000, 300 becomes
            // 1000, 2500 stays; after that wait refreshTask loads and resumes the minute loop.
            delay = Math.min(Math.max(delay, minFixDelay), maxFixDelay);
            handler.postDelayed(refreshTask, delay);
        }
    }

    /**
     * INVISIBLE keeps a view's space in the layout and GONE removes it, so LOADING hides the other
     * regions but keeps their space, and AFTER_EVENT keeps the empty layout's space around the
     * event-over text.
     */
    private void setViewState(ViewState state) {
        switch (state) {
        case LOADING:
            progressBar.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.INVISIBLE);
            emptyLayout.setVisibility(View.INVISIBLE);
            eventOverText.setVisibility(View.INVISIBLE);
            break;
        case DATA_UPCOMING_SHOWS:
            progressBar.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            eventOverText.setVisibility(View.GONE);
            break;
        case DATA_NEXT_SHOW:
            progressBar.setVisibility(View.GONE);
            contentLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            eventOverText.setVisibility(View.GONE);
            break;
        case AFTER_EVENT:
            progressBar.setVisibility(View.GONE);
            contentLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.INVISIBLE);
            eventOverText.setVisibility(View.VISIBLE);
            break;
        default:
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // Skips results that arrive after detaching or come with a missing or closed cursor.
        if (getActivity() == null)
            return;

        if (cursor == null || cursor.isClosed())
            return;

        // The window cursor is not read here; ShowListLoader walks it and reports the list through
        // onTaskResult.
        if (loader.getId() == 270 /* Upcoming shows query */) {
            // Use the cursor we just got to load all events:
            loadTask = new ShowListLoader(getActivity(), queryHelper, this);
            loadTask.execute(cursor);
        }
        else {
            // We got the info about the next show.
            if (cursor.moveToFirst()) {
                // Only the first row is read, matching the LIMIT 1 query: its time column gives
                // the HH:mm text and its date-time column drives the day checks.
                Date start = CursorUtils.getTime(cursor, "ShowTimeStart");
                String strTime = DateFormatter.format(getActivity(), DatePattern.HHmm, start);

                Date startDate = CursorUtils.getDate(cursor, "ShowDateTimeStart");

                // Today?
                Date now = new Date();
                String msg;
                // Only a show later today keeps the timetable button; tomorrow and later hide it.
                // The later case passes the dMMM date and the time to a two-argument format, e.g.
                // a 20:00 show three days ahead puts both into the text from id 50205.
                if (DateFormatter.isSameDay(now, startDate)) {
                    String format = TextManager.getInstance(getActivity()).getText(50203);
                    msg = String.format(Locale.US, format, strTime);
                    popup.showButton();
                }
                // Tomorrow?
                else if (DateFormatter.isSameDay(DateFormatter.addUnits(now, 1L), startDate)) {
                    String format = TextManager.getInstance(getActivity()).getText(50204);
                    msg = String.format(Locale.US, format, strTime);
                    popup.hideButton();
                }
                else {
                    String format = TextManager.getInstance(getActivity()).getText(50205);
                    String strDate = DateFormatter.format(getActivity(), DatePattern.dMMM, startDate);
                    msg = String.format(Locale.US, format, strDate, strTime);
                    popup.hideButton();
                }
                nextShowText.setText(msg);
                setViewState(ViewState.DATA_NEXT_SHOW);
            }
            else {
                // No future show at all: only the event-over text is shown and the button is
                // hidden.
                setViewState(ViewState.AFTER_EVENT);
                popup.hideButton();
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    @Override
    public boolean isFastBackgroundDrawingRequested() {
        return false;
    }
}
