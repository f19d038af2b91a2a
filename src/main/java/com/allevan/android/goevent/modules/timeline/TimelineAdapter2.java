/*
 * Lays out shows on a two-axis timeline: each venue is a horizontal band whose rows grow to fit
 * overlapping shows, and the horizontal axis is a sequence of whole-hour ranges separated by
 * fixed-width break gaps. setItems groups the records by venue and builds those ranges from a
 * start-sorted copy. computeItems then turns them into one ItemInfo per adapter position, in the
 * order venue titles and shows, hour headers and separators, then a current-time marker, and fills
 * the position lookups that onBindViewHolder reads. Every horizontal position, including the
 * scroll targets from updateItemOffsets, comes from getDateOffset, so they all share one scale.
 */
package com.allevan.android.goevent.modules.timeline;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.artists.ArtistEventConstants;
import app.artists.NotificationChannels;

import com.allevan.android.goevent.gcframework.util.DateFormatter;
import com.allevan.android.goevent.goframework.format.ShowFieldFormatter;
import com.allevan.android.goevent.goframework.manager.GOFavoriteManager;
import com.allevan.android.goevent.goframework.manager.ImageLoader;
import com.allevan.android.goevent.goframework.manager.PartnerType;
import com.allevan.android.goevent.goframework.manager.model.Timestamps;
import com.allevan.android.goevent.goframework.model.ParsedRecord;
import com.allevan.android.goevent.goframework.widget.FavoriteListCell;
import com.allevan.android.goevent.modules.timeline.model.TimeRange;
import com.allevan.android.goevent.modules.timeline.viewholder.BreakViewHolder;
import com.allevan.android.goevent.modules.timeline.viewholder.HourViewHolder;
import com.allevan.android.goevent.modules.timeline.viewholder.SeparatorViewHolder;
import com.allevan.android.goevent.modules.timeline.viewholder.ShowViewHolder;
import com.allevan.android.goevent.modules.timeline.viewholder.VenueViewHolder;
import com.allevan.android.goevent.modules.timeline.viewholder.CallaRoViewHolder;
import com.allevan.signalfestival.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * View types used throughout are 0 hour header, 1 venue title, 2 show, 3 hour separator, 4 range
 * break and 5 the marker placed at the current time.
 */
public class TimelineAdapter2<T extends ParsedRecord> extends TimelineAdapter<ArrayList<T>> {
    private   float                   cellHeight;
    private   float                   venueTitleHeight;
    private   float                   hourHeaderHeight;
    private   float                   hourSeparatorWidth;
    /**
     * Pixels per five minutes; the hour width, the minimum show width and every duration-to-width
     * conversion are multiples of it.
     */
    private   float                   fiveMinuteUnit;
    private   float                   hourWidth;
    private   float                   truncationWidth;
    private   float                   truncationViewWidth;
    private   float                   minShowWidth;
    private   TimelineListener        listener2;
    /**
     * Runs of consecutive records sharing a VenueId; each inner list has at least one record,
     * which computeItems relies on when it reads shows.get(0).
     */
    private   ArrayList<ArrayList<ParsedRecord>> showsByVenue;
    private   Context                 context;
    /**
     * Both are keyed by adapter position and refilled by computeItems; venueByPosition holds the
     * first show of each venue, whose VenueTitle labels the band.
     */
    private   SparseArray<ParsedRecord> showsByPosition;
    private   SparseArray<ParsedRecord> venueByPosition;
    private   ShowFieldFormatter      showFormatter;
    /**
     * Display ranges in chronological order with edges on hour boundaries; each range after the
     * first is preceded by a truncationWidth gap.
     */
    private   ArrayList<TimeRange>    timeRanges;
    /**
     * Start-ordered copy of the last items, searched in that order by findShowStartForDate.
     */
    private   ArrayList<T>            sortedShows;
    // Stacking order of the view types, front-most first
    private   static ArrayList<Integer> viewTypeOrder = new ArrayList<>(Arrays.asList(5, 0, 4, 2, 3, 1));
    private   SparseArray<String>     hourLabels;
    /**
     * Rows needed per venue index, starting at 1 and raised by placeRectAvoidingOverlap; getRowTop
     * sums it to find where each later venue begins.
     */
    private   SparseArray<Number>     rowsPerVenue;
    /**
     * Bounds of the shows already placed in each venue, checked when looking for a free row.
     */
    private   SparseArray<ArrayList<Rect>> occupiedRects;
    private   ArrayList<Integer>      selectedIndices;
    private   int callaRoWidth;
    private   int callaRoTop;

    /**
     * Scroll offset for each Timestamps entry passed to updateItemOffsets, in the same order;
     * itemIndices lists only the entries that had a matching show.
     */
    private   ArrayList<Float> itemOffsets;
    private   List<Integer>    itemIndices;

    private int contentWidth  = 0;
    private int contentHeight = 0;

    /**
     * -1000 parks the marker off-screen when the current time is outside every range;
     * lastNowUpdate starts at the epoch so the first getNowOffset call always computes.
     */
    private float nowOffset = -1000;
    private Date lastNowUpdate = new Date(0);

    /**
     * Adapter position of the type-5 marker, or -1 when none was laid out.
     */
    public int callaRoPosition = -1;

    public TimelineAdapter2(Context context, TimelineListener listener, OnLayoutListener layoutListener) {
        super(layoutListener);
        this.showsByVenue      = new ArrayList<>();
        this.timeRanges        = new ArrayList<>();
        this.hourLabels        = new SparseArray<>();
        this.showsByPosition   = new SparseArray<>();
        this.venueByPosition   = new SparseArray<>();
        this.rowsPerVenue      = new SparseArray<>();
        this.occupiedRects     = new SparseArray<>();
        this.cellHeight        = context.getResources().getDimensionPixelSize(R.dimen.timeline_cell_height);
        this.venueTitleHeight  = context.getResources().getDimensionPixelSize(R.dimen.timeline_venue_title_height);
        this.hourHeaderHeight  = context.getResources().getDimensionPixelSize(R.dimen.timeline_hour_header_height);
        this.hourSeparatorWidth= context.getResources().getDimensionPixelSize(R.dimen.timeline_hour_separator_width);
        this.fiveMinuteUnit    = context.getResources().getDimensionPixelSize(R.dimen.timeline_dp_for_5_min_ratio);
        // An hour is twelve five-minute units.
        this.hourWidth         = fiveMinuteUnit * 12;
        this.truncationWidth   = context.getResources().getDimensionPixelSize(R.dimen.timeline_truncation_width);
        this.truncationViewWidth = context.getResources().getDimensionPixelSize(R.dimen.timeline_truncation_view_width);
        // Three units, so a show shorter than 15 minutes is still drawn 15 minutes wide.
        this.minShowWidth      = fiveMinuteUnit * 3;

        // Stable ids are simply positions, as getItemId returns the position.
        setHasStableIds(true);

        callaRoWidth = 0;
        ImageLoader imageLoader = ImageLoader.getInstance(context);
        Drawable callaRoBackground = imageLoader.getFileDrawable("timeline_callaro_header");
        if (callaRoBackground != null) {
            // Centres the marker image on the bottom edge of the hour header: with a 40px header
            // and a 20px tall drawable the marker starts at 30px. Without the drawable it starts
            // at the header's bottom and has zero width.
            callaRoTop = (int) (hourHeaderHeight - (callaRoBackground.getIntrinsicHeight() / 2.0f));
            callaRoWidth = callaRoBackground.getMinimumWidth();
        } else {
            callaRoTop = (int) hourHeaderHeight;
        }
        this.selectedIndices = new ArrayList<Integer>();
        listener2 = listener;
        this.context = context;
        // Formatter fed with the show's start and end date and time fields; its output is the time
        // text in each show cell.
        showFormatter = new ShowFieldFormatter(new String[] {
                "ShowDateStart", "ShowTimeStart", "ShowDateStart", "ShowTimeEnd", "ShowDateStart"
        });
    }

    /**
     * Starts a new group whenever VenueId differs from the previous record, so the input must
     * already be ordered by venue: venue ids 3, 3, 5, 3 give three groups, not two. Empty input
     * leaves no groups.
     */
    private void groupByVenue(ArrayList<T> items) {
        showsByVenue.clear();
        for (int i = 0; i < items.size(); i++) {
            ParsedRecord entry = items.get(i);
            ParsedRecord prevEntry = null;
            if (i != 0) {
                prevEntry = items.get(i-1);
            }
            if (i == 0 || prevEntry.getInt("VenueId") != entry.getInt("VenueId")) {
                showsByVenue.add(new ArrayList<ParsedRecord>());
            }
            showsByVenue.get(showsByVenue.size() - 1).add(entry);
        }
    }
    
    /**
     * Returns the start, floored to the hour, of the earliest-starting show whose RefDate is on
     * the same day as refDate, since sortedShows is in start order; null when none matches or no
     * items have been set.
     */
    private Date findShowStartForDate(Date refDate) {
        if (sortedShows != null) {
            for (ParsedRecord show : sortedShows) {
                Date date = show.getDateTime("RefDate");
                if (date != null && DateFormatter.isSameDay(date, refDate)) {
                    return floorToHour(show.getDate("ShowDateTimeStart"));
                }
            }
        }
        return null;
    }

    /**
     * Top pixel of a venue band: header height plus, for each earlier venue, its title height and
     * its rows. With header 40, title 30, cell 60 and venue 0 using two rows, venue 1 starts at 40
     * + 30 + 120 = 190. Every earlier index must already be in rowsPerVenue.
     */
    private float getRowTop(int index) {
        float top = hourHeaderHeight;
        for (int i = 0; i < index; i++) {
            top += venueTitleHeight + rowsPerVenue.get(i).intValue() * cellHeight;
        }
        return top;
    }

    /**
     * Rebuilds every layout item and the position lookups from showsByVenue and timeRanges. Venues
     * are processed in order because placing a show can raise that venue's row count, which shifts
     * the top of every later venue through getRowTop.
     */
    @Override
    public SparseArray<ItemInfo> computeItems() {
        SparseArray<ItemInfo> itemInfos = new SparseArray<>();

        hourLabels.clear();
        showsByPosition.clear();
        venueByPosition.clear();
        rowsPerVenue.clear();
        occupiedRects.clear();

        // Separators, breaks and the marker span at least the screen height, and venue titles span
        // the screen width, whatever the content size.
        int timelineHeight = context.getResources().getDisplayMetrics().heightPixels;
        int timelineWidth  = context.getResources().getDisplayMetrics().widthPixels;

        int globalHeight = 0;

        int position = 0;
        for (int i = 0; i < showsByVenue.size(); i++) {
            ArrayList<ParsedRecord> shows = showsByVenue.get(i);
            // Each venue starts with one row and no occupied space; placing its shows may add
            // rows.
            rowsPerVenue.put(i, 1);
            occupiedRects.put(i, new ArrayList<Rect>());
            int venueTop = (int) getRowTop(i);
            Rect bounds = new Rect(0, venueTop, timelineWidth, (int) (venueTop + venueTitleHeight));
            itemInfos.put(position, new ItemInfo(1, bounds, false, true));
            venueByPosition.put(position, shows.get(0));
            position++;
            for (int j = 0; j < shows.size(); j++) {
                ParsedRecord show = shows.get(j);
                Date dateTimeStart = show.getDate("ShowDateTimeStart");
                Date dateTimeEnd   = show.getDate("ShowDateTimeEnd");

                int left  = (int) getDateOffset(dateTimeStart);
                // Width is the duration in pixels but never below minShowWidth, so a 5-minute show
                // still gets three units.
                int right = (int) (left + Math.max(minShowWidth, durationToPixels(dateTimeStart, dateTimeEnd)));
                // Only left and right matter here; the helper chooses the row and returns its top.
                int top = (int) placeRectAvoidingOverlap(new Rect(left, 0, right, 0), i);
                int bottom = (int) (top + cellHeight);
                // contentHeight ends up as the lowest show bottom across all venues.
                globalHeight = Math.max(globalHeight, bottom);
                bounds = new Rect(left, top, right, bottom);

                itemInfos.put(position, new ItemInfo(2, bounds));
                showsByPosition.put(position, show);
                occupiedRects.get(i).add(bounds);
                position++;
            }
        }
        contentHeight = globalHeight;

        // Hour headers are laid out left to right across all ranges; left is the running x and
        // finally becomes contentWidth.
        int left = 0;
        DateFormatter.DatePattern hourPattern = DateFormatter.DatePattern.HHmm;
        for (int i = 0; i < timeRanges.size(); i++) {
            TimeRange timeRange = timeRanges.get(i);
            long rangeDuration = timeRange.getHourCount();
            for (int j = 0; j < rangeDuration; j++) {
                Rect bounds = new Rect(left, 0, (int) (left + hourWidth), (int) hourHeaderHeight);
                ItemInfo info = new ItemInfo(0, bounds, true, false);
                itemInfos.put(position, info);
                Date date = timeRange.getHour(j);
                hourLabels.put(position, DateFormatter.format(context, hourPattern, date));
                position++;
                // Only header widths advance left; a separator sits on the boundary at the start
                // of the next hour without adding width.
                left += info.getBounds().width();
                // Between hours of one range a full-height separator is added; after the last hour
                // of any range but the final one, the break gap is added instead.
                if (j != rangeDuration - 1) {
                    bounds = new Rect(left, 0, (int) (left + hourSeparatorWidth), timelineHeight);
                    itemInfos.put(position, new ItemInfo(3, bounds, true, false));
                    position++;
                } else if (i != timeRanges.size() - 1) {
                    // Unlabelled header cell plus a break marker between two time ranges
                    bounds = new Rect(left, 0, (int) (left + truncationWidth), (int) hourHeaderHeight);
                    info   = new ItemInfo(0, bounds, true, false);
                    itemInfos.put(position, info);
                    position++;
                    // The break view is centred in the gap: with a 60px gap and a 20px view it
                    // spans left+20 to left+40. Its height covers the content or the screen,
                    // whichever is taller.
                    bounds = new Rect((int) (left + (truncationWidth - truncationViewWidth) / 2),
                            0,
                            (int) (left + (truncationWidth - truncationViewWidth) / 2 + truncationViewWidth),
                            Math.max(contentHeight, timelineHeight));
                    itemInfos.put(position, new ItemInfo(4, bounds, true, true));
                    position++;
                    // Advances by truncationWidth, matching the gap getRangeStartOffset adds
                    // before each later range.
                    left += info.getBounds().width();
                }
            }
        }
        contentWidth = (int) left;

        // The marker is the last position and exists only when there is at least one range; its x
        // comes from getNowOffset.
        if (timeRanges.size() > 0) {
            Rect bounds = new Rect((int)getNowOffset(), callaRoTop, (int)getNowOffset() + callaRoWidth, timelineHeight);
            itemInfos.put(position, new ItemInfo(5, bounds, true, false));
            callaRoPosition = position;
        }

        return itemInfos;
    }

    public int getContentHeight() {
        return contentHeight;
    }

    public int getContentWidth() {
        return contentWidth;
    }

    /**
     * Counts the ItemInfo entries held by the base class, or 0 when it holds no item map.
     */
    @Override
    public int getItemCount() {
        return (getItems() != null ? getItems().size() : 0);
    }

    /**
     * True when the current time lies inside any time range; getNowOffset uses it to decide
     * whether the marker is shown.
     */
    public boolean hasCurrentTimeRange() {
        boolean result = false;
        Date now = new Date();
        for (TimeRange range : timeRanges) {
            if (range.contains(now)) {
                result = true;
                break;
            }
        }
        return result;
    }

    public void scrollToNowRequest() {
        if (listener2 != null) {
            listener2.onScrollToNow();
        }
    }

    /**
     * Moves the marker to the current offset by editing its existing bounds in place and storing a
     * new ItemInfo at the same position; does nothing when no marker was laid out.
     */
    public void updateNowPosition() {
        if (callaRoPosition != -1) {
            Rect bounds = getItems().get(callaRoPosition).getBounds();
            bounds.left = (int)getNowOffset();
            bounds.right = bounds.left + callaRoWidth;
            ItemInfo info = new ItemInfo(5, bounds, true, false);
            getItems().put(callaRoPosition, info);
        }
    }

    /**
     * Fills views from the lookups built by computeItems, so binding needs computeItems to have
     * run for the current items. Types 3, 4 and 5 need no data here.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        switch (getItemViewType(position)) {
            case 0: // hour header
                ((HourViewHolder)holder).getHourText().setText(hourLabels.get(position, ""));
                break;
            case 1: // venue title
                ParsedRecord show = venueByPosition.get(position);
                ((VenueViewHolder)holder).getTitleText().setText(show.getString("VenueTitle"));
                break;
            case 2: // show cell
                show = showsByPosition.get(position);

                ShowViewHolder showHolder = ((ShowViewHolder) holder);
                ImageView thumbnail = showHolder.getThumbnail();
                int objectType = show.getInt("ObjectType");
                int id = show.getInt("ObjectId");
                String title = show.getString("Title");
                showHolder.getTitleText().setText(title);

                TextView tv = showHolder.getTimeText();
                int itemId;
                int itemType;
                // When these two constants match, favorites are keyed by the show's object type
                // and id; otherwise by type 1 and the row Id.
                if (ArtistEventConstants.ARTIST_EVENT == NotificationChannels.AlertMode.ArtistEvent) {
                    itemType = objectType;
                    itemId   = id;
                } else {
                    itemType = 1;
                    itemId   = show.getInt("Id");
                }
                showHolder.setFavorite(GOFavoriteManager.from(context).isFavorite(itemType, itemId));
                showHolder.setType(show.getType());
                boolean lne = PartnerType.isLne();
                // needsDate is false only when the show had no stored end time (ShowHasTimeEnd
                // "0") and the partner check is off; the cell is then marked as having no end.
                boolean needsDate = !show.getString("ShowHasTimeEnd").equals("0") || lne;
                showHolder.setNoEndTime(!needsDate);
                // The listener captures the bind-time position and looks the show up again when
                // clicked.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener2 != null) {
                            ParsedRecord show = showsByPosition.get(position);
                            listener2.onShowClicked(show);
                        }
                    }
                });

                FavoriteListCell favoriteListCell = (FavoriteListCell)(holder.itemView.findViewById(R.id.favorites_star_timeline));
                favoriteListCell.setFavoriteItem(title, itemId, itemType);

                LinearLayout favoriteRow = (LinearLayout) holder.itemView.findViewById(R.id.favorite_layout);
                favoriteRow.setVisibility(View.VISIBLE);

                if (!needsDate) {
                    StringBuilder sb = new StringBuilder();
                    showFormatter.append(context, sb, show);
                    // Without an end time only the text before the first " - " is kept.
                    tv.setText(sb.toString().split(" - ")[0]);
                } else {
                    StringBuilder sb = new StringBuilder();
                    showFormatter.append(context, sb, show);
                    tv.setText(sb.toString());
                }

                // Thumbnail and favorite row appear only on cells at least four times as wide as
                // tall: a 240x60 cell qualifies, a 200x60 one hides both.
                if (getItems().get(position).getBounds().width() >= getItems().get(position).getBounds().height() * 4) {
                    ImageLoader.getInstance(context).loadThumbnail(thumbnail, objectType, id, show.getString("PhotoSuffix"));
                    thumbnail.setVisibility(View.VISIBLE);
                } else {
                    thumbnail.setVisibility(View.GONE);
                    favoriteRow.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Unknown view types get a null holder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View itemView;
        if (viewType == 2) {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.timeline_show, parent, false);
            viewHolder = new ShowViewHolder(itemView);
        } else if (viewType == 1) {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.timeline_venue, parent, false);
            viewHolder = new VenueViewHolder(itemView);
        } else if (viewType == 0) {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.timeline_hour, parent, false);
            viewHolder = new HourViewHolder(itemView);
        } else if (viewType == 3) {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.timeline_hour_separator, parent, false);
            viewHolder = new SeparatorViewHolder(itemView);
        } else if (viewType == 5) {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.timeline_whats_on, parent, false);
            viewHolder = new CallaRoViewHolder(itemView);
        } else if (viewType == 4) {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.timeline_break_separator, parent, false);
            viewHolder = new BreakViewHolder(itemView);
        }
        return viewHolder;
    }

    /**
     * Sorts a copy by start time, with records missing a start comparing as equal, and merges it
     * into ranges. Each pass starts at index i, extends endAll over following shows while the gap
     * from endAll to the next start truncates to under five hours, and stops at the first show
     * beyond that, which starts the next pass. Example: 18:00-19:00 then 23:30-00:30 is a 4h30
     * gap, counted as 4, so both join one range 18:00-01:00; a gap of exactly five hours splits.
     */
    private void buildTimeRanges(ArrayList<T> items) {
        timeRanges.clear();
        if (items == null || items.size() == 0) {
            return;
        }
        ArrayList<T> sortedItems = new ArrayList<>(items);
        Collections.sort(sortedItems, new Comparator<T>() {
            @Override
            public int compare(T item1, T item2) {
                Date start1 = item1.getDate("ShowDateTimeStart");
                Date start2 = item2.getDate("ShowDateTimeStart");

                if (start1 == null || start2 == null) {
                    return 0;
                } else {
                    return start1.compareTo(start2);
                }
            }
        });
        sortedShows = sortedItems;

        timeRanges.clear();
        // Shows less than 5 hours apart share one time range
        boolean done = false;
        for (int i = 0; !done;) {
            T item = sortedItems.get(i);
            Date startAll = item.getDate("ShowDateTimeStart");
            Date endAll = item.getDate("ShowDateTimeEnd");
            boolean intersects = true;
            while (intersects) {
                for (int j = i + 1; j < sortedItems.size(); j++) {
                    Date startNext = sortedItems.get(j).getDate("ShowDateTimeStart");
                    Date endNext = sortedItems.get(j).getDate("ShowDateTimeEnd");
                    // i follows j, so after a break it points at the first show of the next range.
                    i++;
                    // Measured from the latest end seen so far, so an overlapping show gives a
                    // negative gap and merges.
                    long difference = startNext.getTime() - endAll.getTime();
                    if (TimeUnit.MILLISECONDS.toHours(difference) < 5) {
                        if (endNext.getTime() > endAll.getTime()) {
                            endAll = endNext;
                        }
                        done = false;
                        continue;
                    }
                    intersects = false;
                    break;
                }

                if (done) {
                    intersects = false;
                    break;
                }
                // Finishes once the inner loop has merged every remaining show; a lone remaining
                // show also ends the loop here because the inner loop does not run for it.
                done = intersects && i == sortedItems.size() - 1;
            }
            // Start is floored and end ceiled, so range edges fall on hour boundaries.
            timeRanges.add(new TimeRange(floorToHour(startAll), ceilToHour(endAll)));
        }
    }

    /**
     * Resets the marker and scroll index state, then rebuilds venue groups and time ranges before
     * passing the items to the base class, since computeItems reads both. Selection is cleared
     * afterwards.
     */
    @Override
    public void setItems(ArrayList<T> items) {
        callaRoPosition = -1;
        itemIndices = null;

        groupByVenue(items);

        buildTimeRanges(items);
        super.setItems(items);
        selectedIndices.clear();
    }

    /**
     * Returns minus the type's index in viewTypeOrder, so front-most type 5 gives 0, hour headers
     * -1, down to venue titles at -5; a type not in the list gives 1.
     */
    public float getTypeOrderOffset(int position) {
        int type = getItemViewType(position);
        return viewTypeOrder.indexOf(type) * -1;
    }

    /**
     * Returns the offset stored for a Timestamps index by updateItemOffsets, or 0 before it has
     * run or for an index past its end.
     */
    public int getItemTop(int position) {
        if (itemOffsets != null && itemOffsets.size() > position) {
            return itemOffsets.get(position).intValue();
        } else {
            return 0;
        }
    }

    /**
     * Recomputed only when at least five whole seconds have passed since the last update, because
     * toSeconds truncates and must exceed 4. The marker is centred on the current time by
     * subtracting half its width, or parked at -1000 when no range contains now.
     */
    public float getNowOffset() {
        if (TimeUnit.MILLISECONDS.toSeconds(new Date().getTime() - lastNowUpdate.getTime()) > 4) {
            Date now = new Date();
            if (hasCurrentTimeRange()) {
                nowOffset = getDateOffset(now) - callaRoWidth / 2;
            } else {
                nowOffset = -1000;
            }
            lastNowUpdate = now;
        }
        return nowOffset;
    }

    /**
     * Sum of the pixel widths of all ranges before the given one, plus one truncation gap each.
     * With 10px per five minutes and a 50px gap, a first range of 18:00-21:00 is 360px, so the
     * second range starts at 410. A range not in the list yields the sum of all ranges.
     */
    private float getRangeStartOffset(TimeRange timeRange) {
        float offset = 0;
        for (int i = 0; i < timeRanges.size(); i++) {
            TimeRange range = timeRanges.get(i);
            if (range.equals(timeRange)) {
                break;
            }
            offset += durationToPixels(range.getStart(), range.getEnd()) + truncationWidth;
        }
        return offset;
    }

    /**
     * Clears minutes, seconds and milliseconds in the default time zone, so 18:47:12 becomes
     * 18:00:00.
     */
    private Date floorToHour(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.SECOND,      0);
        calendar.set(Calendar.MINUTE,      0);
        date = calendar.getTime();
        setToNow(calendar);
        return date;
    }

    /**
     * Minutes are truncated before scaling: 75 minutes give 15 units, 7 minutes give 1.4 units.
     * Either date null gives 0; an end before the start gives a negative width.
     */
    private float durationToPixels(Date startDate, Date endDate) {
        if (startDate == null || endDate == null) {
            return 0;
        } else {
            long difference = endDate.getTime() - startDate.getTime();
            long minutesDiff = TimeUnit.MILLISECONDS.toMinutes(difference);
            return (minutesDiff / 5.0f * fiveMinuteUnit);
        }
    }

    /**
     * Picks the range containing the date, else the first range starting after it, so a date in a
     * gap maps to the next range, else the first range; null only when there are no ranges.
     */
    private TimeRange findRangeForDate(Date date) {
        for (int i = 0; i < timeRanges.size(); i++) {
            TimeRange range = timeRanges.get(i);
            if (range.contains(date)) return range;
        }
        for (int i = 0; i < timeRanges.size(); i++) {
            TimeRange range = timeRanges.get(i);
            if (range.getStart().getTime() > date.getTime()) return range;
        }
        return timeRanges.isEmpty() ? null : timeRanges.get(0);
    }

    /**
     * Rounds up to the next hour unless the time is already exact: 00:30 becomes 01:00, 23:00
     * stays. It works on the 12-hour HOUR field, and setting it past 11 rolls over into the next
     * half-day because Calendar is lenient by default.
     */
    private Date ceilToHour(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int ms = calendar.get(Calendar.MILLISECOND);
        int sec= calendar.get(Calendar.SECOND);
        int min= calendar.get(Calendar.MINUTE);
        int hour=calendar.get(Calendar.HOUR);

        if (ms != 0 || sec != 0 || min != 0) {
            calendar.set(Calendar.MILLISECOND, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MINUTE, 0);
            hour++;
            calendar.set(Calendar.HOUR, hour);
        }
        date = calendar.getTime();
        setToNow(calendar);
        return date;
    }

    /**
     * Tries the venue's first row under its title and moves down one cell height at a time until
     * the rect intersects none of the shows already placed there; tag counts the row reached, and
     * the venue's row count is raised to it. Rect.intersects needs a positive overlap, so a show
     * starting exactly when another ends stays in the same row.
     */
    private float placeRectAvoidingOverlap(Rect rect, int venuePosition) {
        int tag = 1;
        rect.top = (int) (getRowTop(venuePosition) + venueTitleHeight);
        rect.bottom = (int) (rect.top + cellHeight);

        Boolean overlap = false;
        do {
            overlap = false;
            for (int i = 0; i < occupiedRects.get(venuePosition).size(); i++) {
                if(Rect.intersects(rect, occupiedRects.get(venuePosition).get(i))) {
                    overlap = true;
                    break;
                }
            }
            if (overlap) {
                rect.top += cellHeight;
                rect.bottom = (int)(rect.top + cellHeight);
                tag += 1;
            }
        } while (overlap);

        if (tag > rowsPerVenue.get(venuePosition).intValue()) {
            rowsPerVenue.put(venuePosition, tag);
        }

        return rect.top;
    }

    /**
     * For each Timestamps entry, finds the first show on that day and stores the scroll offset
     * that puts its hour half a screen from the left edge, clamped at 0: an hour at x=2000 on a
     * 1080px screen gives 1460. Days without shows repeat the previous offset, or 0 at the start,
     * and are left out of itemIndices.
     */
    public void updateItemOffsets(List<Timestamps> items, int screenWidth) {
        ArrayList<Float> offsets = new ArrayList<>();
        itemIndices = new ArrayList<>();

        for (int i = 0; i < items.size(); i++) {
            Timestamps item = items.get(i);
            Date itemTime = findShowStartForDate(item.startDate);
            if (itemTime != null) {
                float offset = Math.max(0, getDateOffset(itemTime) - screenWidth / 2);
                offsets.add(offset);
                itemIndices.add(i);
            } else if (offsets.size() > 0) {
                offsets.add(offsets.get(offsets.size() - 1));
            } else {
                offsets.add(0.0f);
            }
        }
        itemOffsets = offsets;

        // listener2 is called here without a null check, so a listener must be supplied before
        // this method is used.
        listener2.onPositionsUpdated();
    }

    /**
     * Points the calendar at the current time.
     */
    private void setToNow(Calendar calendar) {
        Date orig = new Date();
        calendar.setTime(orig);
    }

    /**
     * Maps a time to an x position: the start of its range plus the elapsed pixels, clamped at 0,
     * so a time in a gap before a range lands on that range's start. With no ranges it is 0.
     */
    private float getDateOffset(Date date) {
        float offset = 0;
        TimeRange range = findRangeForDate(date);
        if (range != null) {
            offset = getRangeStartOffset(range);
            offset += Math.max(durationToPixels(range.getStart(), date), 0);
        }
        return offset;
    }

    /**
     * Returns the Timestamps index whose offset is the last one not beyond the given offset,
     * considering only indices that had a show. With indices 0, 2, 3 at offsets 0, 500, 900,
     * offset 600 returns 2; an offset below all of them returns the first such index, above all of
     * them the last. Returns 0 before offsets exist.
     */
    public int getItemIndexAtOffset(int offset) {
        int index = 0;
        if (itemOffsets != null && itemOffsets.size() > 0 && itemIndices != null) {
            int i = 0;
            for (i = 0; i < itemIndices.size(); i++) {
                index = itemIndices.get(i);
                if (itemOffsets.get(index) > offset) {
                    if (i == 0) {
                        index = itemIndices.get(i);
                    } else {
                        index = itemIndices.get(i - 1);
                    }
                    break;
                }
            }
        }
        return index;
    }

    /**
     * Ids equal positions, matching setHasStableIds(true) in the constructor.
     */
    @Override
    public long getItemId(int position) {
        return (long)position;
    }

    /**
     * Callbacks to the hosting screen: a show tap, a scroll-to-now request forwarded by
     * scrollToNowRequest, and notice that updateItemOffsets has recomputed offsets.
     */
    public interface TimelineListener {
        void onShowClicked(ParsedRecord show);

        void onScrollToNow();

        void onPositionsUpdated();
    }
}
