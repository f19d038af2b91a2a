/*
 * Shows a schedule of shows either as a list, fed by the inherited dataProvider through
 * ScheduleAdapter, or as a horizontal timeline, fed by TimelineLoader into TimelineAdapter2. A
 * date picker is kept in step with the timeline's scroll position. Days are loaded first by
 * DayListManager.LoadDaysTask. onDaysLoaded then stores them in dates, computes timeline offsets,
 * seeds the picker and runs the dataProvider, whose results reach showData. The showList flag
 * picks the visible view: when true updateViewState shows the timeline, when false updateState
 * shows the list. dates and selectedDate are saved to and restored from the instance-state bundle.
 */
package app.schedule.view;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;

import androidx.recyclerview.widget.RecyclerView;

import app.artists.ArtistEventConstants;
import app.artists.ArtistTabFragments;
import app.artists.NotificationChannels.AlertMode;
import app.schedule.venueshows.ShowSortProvider;
import app.ads.Ad.Screen;
import com.allevan.android.goevent.goframework.FilterableListFragment;
import com.allevan.android.goevent.goframework.binding.PreferenceKeys;
import com.allevan.android.goevent.goframework.format.MapAppender;
import com.allevan.android.goevent.goframework.format.ShowFieldFormatter;
import com.allevan.android.goevent.goframework.cursor.SortedCursorIndex;
import com.allevan.android.goevent.goframework.manager.DayListManager;
import com.allevan.android.goevent.goframework.manager.GOAnalyticsManager;
import com.allevan.android.goevent.goframework.manager.GOFavoriteManager;
import com.allevan.android.goevent.goframework.manager.model.Timestamps;
import com.allevan.android.goevent.goframework.metrics.MetricEvent;
import com.allevan.android.goevent.goframework.model.ParsedRecord;
import com.allevan.android.goevent.goframework.provider.AbstractCursorLoader;
import com.allevan.android.goevent.goframework.tags.BaseTagFilter;
import com.allevan.android.goevent.goframework.tags.TagFilter;
import com.allevan.android.goevent.goframework.tags.TextFilter;
import com.allevan.android.goevent.goframework.tagfilter.and.TagAndFilter;
import com.allevan.android.goevent.goframework.tagfilter.or.TagOrFilter;
import com.allevan.android.goevent.goframework.widget.FavoriteListCell;
import com.allevan.android.goevent.goframework.widget.GODatePickerView;
import com.allevan.android.goevent.goframework.widget.ListCell;
import com.allevan.android.goevent.goframework.widget.list.RecordAdapter;
import com.allevan.android.goevent.modules.timeline.TimelineAdapter;
import com.allevan.android.goevent.modules.timeline.TimelineAdapter2;
import com.allevan.android.goevent.modules.timeline.TimelineLayoutManager;
import com.allevan.android.goevent.modules.timeline.TimelineLoader;
import com.allevan.signalfestival.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public abstract class ScheduleFragment extends FilterableListFragment implements GODatePickerView.OnDateSelectedListener, AdapterView.OnItemClickListener, DayListManager.LoadDaysTask.LoadDaysCallback, GOFavoriteManager.FavoriteChangeListener, AbstractCursorLoader.DataListener, TimelineAdapter2.TimelineListener, TimelineLayoutManager.OnPositionChangedListener, TimelineAdapter.OnLayoutListener {

    /**
     * Receives TimelineLoader results. Success and error both replace the timeline items; an error
     * uses an empty list, so no old rows stay visible.
     */
    private class DataLoadListener implements AbstractCursorLoader.DataListener {
        private void setData(ArrayList<PreferenceKeys.IdProvider> l) {
            timelineAdapter.setItems(l);
            // Setting the adapter again makes the RecyclerView rebuild its rows from the new item
            // list.
            timelineView.setAdapter(timelineAdapter);
        }

        @Override
        public void onDataLoaded(ArrayList<PreferenceKeys.IdProvider> l) {
            setData(l);
        }

        @Override
        public void onDataLoadedWithError() {
            setData(new ArrayList<>());
        }
    }

    /**
     * List-mode adapter that reports the Schedule ad screen and reads venue names from the
     * VenueTitle field.
     */
    private class ScheduleAdapter extends RecordAdapter {
        ScheduleAdapter(Context context, ArrayList arrayList, Handler handler) {
            super(context, arrayList, handler);
        }

        @Override
        public Screen getScreen() {
            return Screen.Schedule;
        }

        @Override
        protected String getVenueTitle(ParsedRecord parsedRecord) {
            return parsedRecord.getString("VenueTitle");
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            // The cast to FavoriteListCell relies on createCell building FavoriteListCell under
            // this same not-Disabled condition.
            if ((view instanceof ListCell) && ArtistEventConstants.ARTIST_EVENT != AlertMode.Disabled) {
                FavoriteListCell listCell = (FavoriteListCell) view;
                ParsedRecord parsedRecord = (ParsedRecord) getItem(position);
                if (parsedRecord != null) {
                    // In Show mode the favorite is keyed by the record's own Id with a fixed type
                    // of 1; otherwise it uses the ObjectId and ObjectType the record points to.
                    if (ArtistEventConstants.ARTIST_EVENT == AlertMode.Show) {
                        listCell.setFavoriteItem(parsedRecord.getString("Title"), parsedRecord.getInt("Id"),  1);
                    } else {
                        listCell.setFavoriteItem(parsedRecord.getString("Title"), parsedRecord.getInt("ObjectId"), parsedRecord.getInt("ObjectType"));
                    }
                }
            }
            return view;
        }

        @Override
        protected ListCell createCell(Context context, int i) {
          // The cell class chosen here must match the cast in getView.
          if (ArtistEventConstants.ARTIST_EVENT != AlertMode.Disabled) {
              return new FavoriteListCell(context);
          }
           return new ListCell(context);
        }

        @Override
        protected String getSubtitle(ParsedRecord parsedRecord) {
           // The subtitle is whatever ShowFieldFormatter appends for this ordered list of start
           // and end date/time fields.
           MapAppender showFieldFormatter = new ShowFieldFormatter(new String[]{"ShowDateStart", "ShowTimeStart", "ShowDateStart", "ShowTimeEnd", "ShowDateStart"});
            Context context = getContext();
            StringBuilder sb = new StringBuilder();
           showFieldFormatter.append(context, sb, parsedRecord);
            return sb.toString();
        }
    }

    /**
     * uiHandler runs favorite-change work on the looper of the thread that created the fragment;
     * adapterHandler is passed to the list adapter.
     */
    private Handler uiHandler = new Handler();
    private Handler adapterHandler = new Handler();
    protected GODatePickerView datePicker;
    private DayListManager.LoadDaysTask loadTask;
    private TimelineLayoutManager layoutManager;
    /**
     * Day currently chosen in the date picker; it is saved and restored together with dates.
     */
    protected Date selectedDate;
    /**
     * Stays null until days load or state is restored; callers check it to decide whether a
     * LoadDaysTask is needed.
     */
    protected List<Timestamps> dates;
    /**
     * True selects the timeline view, false the list view.
     */
    protected boolean showList;
    private TimelineAdapter2 timelineAdapter;
    private RecyclerView timelineView;
    private TimelineLoader timelineLoader;
    /**
     * Lets only the first scrollToSelectedDate call center on the current time.
     */
    private boolean firstScroll = true;

    /**
     * Also counts as empty when no adapter exists yet, for example right after reloadContent.
     */
    private boolean isListEmpty() {
        return null == adapter || adapter.isEmpty();
    }

    private boolean isTimelineEmpty() {
        return null == timelineAdapter || timelineAdapter.getItemCount() == 0;
    }

    /**
     * Recomputes item offsets from the day list and the current view width; it needs both the
     * adapter and loaded dates.
     */
    private void refreshTimeline() {
        if (timelineAdapter!=null && dates != null) {
            timelineAdapter.updateItemOffsets(dates, timelineView.getWidth());
        }
    }

    private void scrollToSelectedDate() {
        // Does nothing while the fragment is detached or the picker, layout manager or adapter is
        // not built.
        if (isAdded() && datePicker != null && layoutManager != null && timelineAdapter != null) {
            boolean scrolledToNow = false;
            // on the first scroll, center the timeline on the current time if it is in range
            if (firstScroll && timelineAdapter.hasCurrentTimeRange()) {
                // Centers the current time: with a now offset of 1500 and a width of 1000, the
                // scroll offset is 1500 - 500 = 1000.
                layoutManager.scrollToOffset(Math.round(timelineAdapter.getNowOffset() - timelineView.getWidth() / 2.0F));
                scrolledToNow = true;
            }
            if (!scrolledToNow) {
                // Otherwise scrolls to the offset the adapter gives for the picker's selected
                // position.
                layoutManager.scrollToOffset(timelineAdapter.getItemTop(datePicker.getSelectedDatePosition()));
            }
            // Cleared even when the now branch was not taken, so every later call scrolls to the
            // selected day.
            firstScroll = false;
        }
    }

    @Override
    public void onScrollToNow() {
        // Refreshes at once when days are known or no day task exists; otherwise waits for the
        // running LoadDaysTask to report days.
        if (dates != null || loadTask == null) {
            refreshTimeline();
        } else {
            loadTask.addCallback(dates -> refreshTimeline());
        }
    }

    @Override
    public void reloadContent() {
        // Clearing the adapter makes the next showData build a new ScheduleAdapter instead of
        // refilling the old one.
        adapter = null;
        dataProvider.run();
        if (timelineLoader != null) {
            timelineLoader.run();
        }
    }

    /**
     * Visibility for timeline mode. The list and sort bar are hidden, and either the timeline or
     * the empty state is shown, depending on whether the timeline has items.
     */
    protected void updateViewState() {
        if (this.loading) {
            if (this.timelineView != null) {
                timelineView.setVisibility(View.GONE);
            }
            // listView, sortOrderView and statefulView come from the base class; only timelineView
            // is null-checked here.
            listView.setVisibility(View.GONE);
            sortOrderView.setVisibility(View.GONE);
            // loading state
            statefulView.setState(669);
            statefulView.setVisibility(View.VISIBLE);
            return;
        }

            sortOrderView.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);

            if (isTimelineEmpty()) {
                // empty state
                statefulView.setState(667);
                statefulView.setVisibility(View.VISIBLE);
                this.timelineView.setVisibility(View.GONE);
            } else {
                statefulView.setVisibility(View.GONE);
                this.timelineView.setVisibility(View.VISIBLE);
            }

    }

    /**
     * The filter counts as missing when there is no content source or it has no selected tag.
     */
    protected boolean isFilterMissing() {
        return getContentSource() == null || getContentSource().getSelectedTag() == null;
    }

    @Override
    public void onLayoutComputed() {
        // In timeline mode, loading ends here, after the timeline layout is computed; showData
        // clears loading only in list mode.
        if (showList) {
            loading = false;
            updateViewState();
        }
    }

    @Override
    public MetricEvent getViewMetric() {
        return MetricEvent.ScheduleEvents.trackShowsView(selectedDate);
    }

    @Override
    public void onCreate(Bundle bundle) {
        // The screen view is tracked later, when days load or a date is picked, not at startup.
        setSendScreenViewAtStartup(false);
        super.onCreate(bundle);
        // The instance is retained across configuration changes, so the adapter and loader created
        // below outlive the view.
        setRetainInstance(true);
        if (getContext() != null) {
            GOFavoriteManager.from(this.getContext()).addChangeListener(this);
            // Without a context the timeline adapter and loader stay null, and the null checks
            // elsewhere skip all timeline work.
            this.timelineAdapter = new TimelineAdapter2<>(getContext(), this, this);
            this.timelineLoader = new TimelineLoader(this.getActivity(), new DataLoadListener());
        }
        this.showList = false;
        restoreState(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View onCreateView = super.onCreateView(layoutInflater, viewGroup, bundle);
        if (onCreateView != null) {
            this.datePicker = (GODatePickerView) onCreateView.findViewById(R.id.date_picker);
            Bundle arguments = getArguments();
            // The timeline is a ViewStub, inflated on every view creation; each time, a new layout
            // manager wraps the retained adapter.
            this.timelineView = (RecyclerView) ((ViewStub) onCreateView.findViewById(R.id.timeline)).inflate();
            this.layoutManager = new TimelineLayoutManager(timelineAdapter);
            this.layoutManager.setPositionListener(this);
            this.timelineView.setLayoutManager(this.layoutManager);
            this.timelineView.setAdapter(this.timelineAdapter);
            this.timelineView.setItemViewCacheSize(10);
            this.timelineView.setHasFixedSize(true);
            // INVISIBLE, unlike GONE, keeps the view in layout, so its width is measured for
            // offset calculations.
            this.timelineView.setVisibility(View.INVISIBLE);
            if (arguments != null) {
                // The SHOW_TIMELINE argument sets the starting mode; true starts on the timeline.
                this.showList = arguments.getBoolean("com.allevan.android.goevent.goframework.args.SHOW_TIMELINE", false);
            }
        }
        return onCreateView;
    }

    @Override
    public void onDataLoaded(ArrayList<PreferenceKeys.IdProvider> arrayList) {
        showData(arrayList);
    }

    @Override
    public void onDataLoadedWithError() {
        showData(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the listener registration in onCreate.
        GOFavoriteManager.from(getContext()).removeChangeListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        // Row 0 is the search entry, so data rows are shifted by one: clicking position 3 opens
        // adapter item 2.
        if (adapter != null && adapter.isEnabled(i)) {
            // the first row opens the search
            if (i == 0) {
                onSearchRequested();
            } else {
                openItem((ParsedRecord) adapter.getItem(i - 1));
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // The dates list is cast to Serializable, so the list it holds must be serializable for
        // saving to succeed.
        bundle.putSerializable("com.allevan.android.goevent.goframework.args.ARGS_DATES", (Serializable) dates);
        bundle.putSerializable("com.allevan.android.goevent.goframework.args.ARGS_SELECTED_DATE", selectedDate);
    }

    @Override
    public boolean onSearchRequested() {
        Bundle bundle = new Bundle();
        // The search gets a type code and the current content source, so it applies the same tag
        // filter.
        bundle.putInt("com.allevan.android.goevent.extra.SEARCH_TYPE", 1282);
        bundle.putSerializable("com.allevan.android.goevent.extra.TAG_FORMATTER", getContentSource());
        getActivity().startSearch((String) null, false, bundle, false);
        return true;
    }

    @Override
    public void onViewStateRestored(Bundle bundle) {
        super.onViewStateRestored(bundle);
        // Dates and the selected date are restored here as well as in onCreate.
        restoreState(bundle);
    }

    @Override
    public void onPositionsUpdated() {
        // Runs scrollToSelectedDate 350 ms after the positions update, on a Handler for the
        // calling thread.
        new Handler().postDelayed(this::scrollToSelectedDate, 350);
    }

    private void restoreState(Bundle bundle) {
        // A null bundle leaves the fields as they are; otherwise the saved values overwrite them,
        // even when null.
        if (bundle != null) {
            dates = (List) bundle.getSerializable("com.allevan.android.goevent.goframework.args.ARGS_DATES");
            selectedDate = (Date) bundle.getSerializable("com.allevan.android.goevent.goframework.args.ARGS_SELECTED_DATE");
            // ShowSortProvider is given the selected date for its data.
            if (dataProvider instanceof ShowSortProvider) {
                ((ShowSortProvider) dataProvider).setSelectedDate(selectedDate);
            }
        }
    }

    @Override
    public void onDateCellClick(Date date, int i) {
        // A picker tap scrolls the timeline to that day and counts a screen view.
        setSelectedDate(date);
        if (getActivity() != null) {
            getMetricsComponent().trackScreenView();
        }
    }

    protected void setSelectedDate(Date date) {
        selectedDate = date;
        scrollToSelectedDate();
    }

    @Override
    protected void onTagFilterLoaded(TagFilter tagFilter, View view) {
        super.onTagFilterLoaded(tagFilter, view);
        // Every time the tag filter loads, the timeline reloads with it.
        if (timelineLoader != null) {
        timelineLoader.setTagFormatter(tagFilter);
            timelineLoader.run();
        }
    }

    @Override
    public void onPositionChanged(int i) {
        if (timelineAdapter != null && datePicker != null) {
            // Maps the timeline scroll offset to an item index, then moves the picker selection
            // and selectedDate to match.
            int itemIndexAtOffset = timelineAdapter.getItemIndexAtOffset(i);
            datePicker.selectPosition(itemIndexAtOffset);
            selectedDate = datePicker.getSelectedDate();
            datePicker.scrollToPosition(itemIndexAtOffset);
        }
    }

    @Override
    protected BaseTagFilter createContentSource(Context context, BaseTagFilter.FilterListener filterListener) {
        Bundle arguments = getArguments();
        if (arguments != null && arguments.containsKey("com.allevan.android.goevent.goframework.args.RESTRICTED_TAG_IDS")) {
            return new TagOrFilter(context, filterListener, arguments.getIntArray("com.allevan.android.goevent.goframework.args.RESTRICTED_TAG_IDS"), 1, 51301);
        }
        if (arguments != null && arguments.containsKey("com.allevan.android.goevent.goframework.args.EXCLUDE_TAG_IDS")) {
            return new TagAndFilter(context, filterListener, arguments.getIntArray("com.allevan.android.goevent.goframework.args.FILTER_TAG_IDS"), arguments.getIntArray("com.allevan.android.goevent.goframework.args.EXCLUDE_TAG_IDS"), 1, 51301);
        }
        return new TagAndFilter(context, filterListener, arguments != null ? arguments.getIntArray("com.allevan.android.goevent.goframework.args.FILTER_TAG_IDS") : null, 1, 51301);
    }

    private void openItem(ParsedRecord parsedRecord) {
        Bundle bundle = new Bundle();
        // ObjectType selects the detail fragment class and is passed on together with ObjectId.
        int i = parsedRecord.getInt("ObjectType");
        bundle.putInt("com.allevan.android.goevent.extra.GOEVENT_ID", parsedRecord.getInt("ObjectId"));
        bundle.putInt("com.allevan.android.goevent.extra.GOEVENT_TYPE", i);
        startFragment(this, ArtistTabFragments.fragmentClassForPosition(i), bundle);
    }

    protected void setListMode(boolean z) {
        // Mode switching only works once the timeline view exists. True goes through
        // updateViewState and false through updateState.
        if (timelineView != null) {
            showList = z;
            if (z) {
                updateViewState();
            } else {
                updateState(getView(), isListEmpty(), isFilterMissing());
            }
            // The picker's left button icon and description reflect the mode just chosen.
            datePicker.setLeftButtonIcon(z ? "scheduledatecontainer_list" : "scheduledatecontainer_timeline", true);
            datePicker.setLeftButtonContentDescription(z);
        }
    }

    protected void loadSchedule(View view, BaseTagFilter baseTagFilter) {
        setupList(view, baseTagFilter, adapter, true);
        // With days known, this fills the picker and timeline offsets and fetches data directly.
        // Otherwise it starts a LoadDaysTask, unless one is still running, so repeated calls do
        // not start a second task.
        if (dates != null) {
            datePicker.setDates(dates, this, selectedDate);
            if (timelineAdapter != null && timelineView != null) {
                timelineAdapter.updateItemOffsets(dates, timelineView.getWidth());
            }
            dataProvider.run();
        } else if (loadTask == null || loadTask.getStatus() == AsyncTask.Status.FINISHED) {
            loadTask = new DayListManager.LoadDaysTask(view.getContext(), (TextFilter) getContentSource(), this);
            loadTask.execute();
        }
    }

    /**
     * The first data creates the adapter and passes it to showResultAt with the provider's smart
     * index. Later calls refill the existing adapter in place.
     */
    private void showData(ArrayList<PreferenceKeys.IdProvider> arrayList) {
        // In timeline mode loading stays on until onLayoutComputed.
        if (!showList) {
            loading = false;
        }
        boolean isFilterMissing = isFilterMissing();
        if (adapter == null) {
            adapter = new ScheduleAdapter(getActivity(), arrayList, adapterHandler);
            showResultAt(getView(), arrayList, adapter, dataProvider.getSmartIndex(), isFilterMissing);
            return;
        }
        ((RecordAdapter) adapter).clear();
        // Null data, from an error, leaves the list cleared.
        if (arrayList != null) {
            ((RecordAdapter) adapter).addAll(arrayList);
        }
        adapter.notifyDataSetChanged();
        showResultWithFlag(getView(), arrayList, null, isFilterMissing);
    }

    @Override
    public void onDatePicked(Date date, int i) {
        setSelectedDate(date);
        if (getActivity() != null) {
            getMetricsComponent().trackScreenView();
        }
    }

    @Override
    public void onDaysLoaded(List<Timestamps> list) {
        if (getActivity() != null) {
            // With null or empty days, this shows an empty result with the filter-missing flag set
            // and disables the mode button; dates keeps its previous value.
            if (list == null || list.isEmpty()) {
                showResultWithFlag(getView(), (Object) null, (SortedCursorIndex) null, true);
                datePicker.setLeftButtonEnabled(false);
                return;
            }
            dates = list;
            if (timelineAdapter != null && timelineView != null) {
                timelineAdapter.updateItemOffsets(dates, timelineView.getWidth());
            }
            // The first selection is the day DayListManager finds for the current time among the
            // loaded days.
            Date findDayForDate = DayListManager.getInstance(getActivity().getApplicationContext()).findDayForDate(new Date(), dates);
            datePicker.setDates(dates, this, findDayForDate);
            selectedDate = datePicker.getSelectedDate();
            if (getActivity() != null) {
                getMetricsComponent().trackScreenView();
            }
            if (dataProvider instanceof ShowSortProvider) {
                ((ShowSortProvider) dataProvider).setSelectedDate(selectedDate);
            }
            if (dataProvider != null) {
                dataProvider.run();
            }
            // Also sends the view metric built from selectedDate to analytics.
            GOAnalyticsManager.Companion.from(getContext()).trackEvent(getViewMetric());
        }
    }

    @Override
    public void onShowClicked(ParsedRecord parsedRecord) {
        if (parsedRecord != null) {
            openItem(parsedRecord);
        }
    }

    @Override
    public void onTimetableDateClick(Date date) {
        // Tapping the timetable date toggles between list and timeline.
        setListMode(!showList);
    }

    @Override
    public void onFavoritesChanged(boolean z) {

       // Runs on uiHandler's thread. In timeline mode it also requests a scroll to now; otherwise
       // it refreshes only when attached to an activity and a list adapter exists.
       uiHandler.post(() -> {
           if (showList && timelineView != null && timelineAdapter != null) {
               if (adapter != null) {
                   adapter.notifyDataSetChanged();
               }
               // Setting the adapter again rebinds every timeline row, so favorite markers update.
               timelineView.setAdapter(timelineAdapter);
               timelineView.getAdapter().notifyDataSetChanged();
               ((TimelineAdapter2) timelineView.getAdapter()).scrollToNowRequest();
           } else if (getActivity() != null) {
               if (adapter != null) {
                   adapter.notifyDataSetChanged();
                   if (timelineView != null && timelineAdapter != null) {
                       timelineView.setAdapter(timelineAdapter);
                       timelineView.getAdapter().notifyDataSetChanged();
                   }
               }
           }
       });
    }

    @Override
    protected void updateState(View view, boolean isEmpty, boolean isFilterMissing) {
        if (this.loading) {
            if (this.timelineView != null) {
                this.timelineView.setVisibility(View.GONE);
            }
            this.listView.setVisibility(View.GONE);
            this.sortOrderView.setVisibility(View.GONE);
            if (this.datePicker != null) {
                this.datePicker.setVisibility(View.GONE);
            }
            // loading state
            this.statefulView.setState(669);
            this.statefulView.setVisibility(View.VISIBLE);
            return;
        }
            statefulView.setVisibility(View.GONE);
            if (datePicker != null) {
                datePicker.setVisibility(View.VISIBLE);
            }
            if (!showList) {
                super.updateState(view, isEmpty, isFilterMissing);
                // The sort bar appears only when it has more than one child, and then follows the
                // list's visibility.
                if (sortOrderView.getChildCount() > 1) {
                    sortOrderView.setVisibility(listView.getVisibility());
                } else {
                    sortOrderView.setVisibility(View.GONE);
                }
                if (timelineView != null) {
                    timelineView.setVisibility(View.GONE);
                }
            } else if (isEmpty && isFilterMissing) {
                if (datePicker != null) {
                    datePicker.setVisibility(View.GONE);
                }
                if (timelineView != null) {
                    timelineView.setVisibility(View.GONE);
                }
            } else if (isTimelineEmpty()) {
                // An empty timeline shows the stateful view in whatever state it last had.
                statefulView.setVisibility(View.VISIBLE);

            }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.schedule;
    }
}
