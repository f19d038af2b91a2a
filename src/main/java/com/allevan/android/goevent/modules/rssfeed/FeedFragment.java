/*
 * Shows the stored entries of one feed as a list and opens an entry on tap. The feed type comes
 * from the fragment arguments and drives both the sync intent handed to RssService and the loader
 * query. The query matches rows by rss_type, the absolute hash of the feed URL that the handlers
 * also write. A CursorLoader ordered by date feeds FeedAdapter, which binds each row into a
 * ListCell. A tap opens FeedDetailFragment with the row's fields, or a plain WebViewFragment on
 * the row's URL when there is no content.
 */
package com.allevan.android.goevent.modules.rssfeed;

import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ListView;

import com.allevan.android.goevent.gcframework.date.DateParser;
import com.allevan.android.goevent.gcframework.util.DateFormatter;
import com.allevan.android.goevent.gcframework.widget.StatefulView;
import com.allevan.android.goevent.goframework.LoaderListFragment;
import com.allevan.android.goevent.goframework.manager.ConfigManager;
import com.allevan.android.goevent.goframework.manager.ImageLoader;
import com.allevan.android.goevent.goframework.manager.TextManager;
import com.allevan.android.goevent.goframework.manager.ThemeManager;
import com.allevan.android.goevent.goframework.metrics.MetricEvent;
import com.allevan.android.goevent.goframework.provider.FeedContract;
import com.allevan.android.goevent.goframework.provider.FeedProvider;
import com.allevan.android.goevent.goframework.web.WebViewFragment;
import com.allevan.android.goevent.goframework.widget.ListCell;
import com.allevan.signalfestival.R;

import java.util.Date;

public class FeedFragment extends LoaderListFragment implements AdapterView.OnItemClickListener {

    private StatefulView mStatefulView;
    private FeedAdapter mFeedAdapter;
    private ListView mListView;
    /**
     * Filled by showErrorBackground on first use and null until then.
     */
    private FeedType feedType = null;

    /**
     * Reads the FEED_TYPE argument once and falls back to RSS_2 when it is absent, so every caller
     * gets a non-null type.
     */
    private FeedType showErrorBackground() {
        if (feedType == null) {
            feedType = (FeedType) (getArguments().getSerializable("com.allevan.android.goevent.extra.FEED_TYPE") == null ? FeedType.RSS_2 : getArguments().getSerializable("com.allevan.android.goevent.extra.FEED_TYPE"));
            if (feedType == null) {
                feedType = FeedType.RSS_2;
            }
        }
        return feedType;
    }


    @Override
    protected Intent getSyncIntent() {
        Intent intent = new Intent(getContext(), RssService.class);
        // RssService reads this extra to choose its handler and URL.
        intent.putExtra("com.allevan.android.goevent.extra.FEED_TYPE", this.showErrorBackground());
        return intent;
    }

    @Override
    protected CursorAdapter getCursorAdapter() {
        return mFeedAdapter;
    }

    @Override
    protected String getErrorText() {
        return TextManager.getInstance(getContext()).getText(50702);
    }

    @Override
    protected ListView getListView() {
        return mListView;
    }

    @Override
    protected String getBackgroundText(int newsCount) {
        TextManager textManager = TextManager.getInstance(getContext());
        return textManager.getFormattedTextOfType(20016, newsCount, newsCount);
    }

    @Override
    protected StatefulView getStatefulView() {
        return mStatefulView;
    }

    @Override
    public MetricEvent getViewMetric() {
        // Only GO_MANAGER_NEWS is reported as "gomanager"; every other type counts as "custom".
        if (showErrorBackground() == FeedType.GO_MANAGER_NEWS) {
            return MetricEvent.RssEvents.trackNewsView("gomanager");
        } else {
            return MetricEvent.RssEvents.trackNewsView("custom");
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        // The selection must use the same Math.abs(url.hashCode()) as the handlers' rss_type, so
        // if rss_url changes in config, rows stored under the old URL are no longer shown. "date
        // DESC" sorts the stored yyyy-MM-dd HH:mm:ss strings newest first.
        CursorLoader loader = new CursorLoader(getActivity(),
                FeedContract.RssEntry.CONTENT_URI,
                FeedProvider.RssProjection.PROJECTION,
                "rss_type=" + Math.abs(showErrorBackground().getUrl(getContext()).hashCode()),
                null,
                "date DESC");
        // The count of new items from the bundle sets the list's scroll offset.
        int newValues = bundle.getInt("com.allevan.android.goevent.extra.BUNDLE_EXTRA_NB_NEW_ITEMS");
        setScrollOffset(newValues);
        return loader;
    }

    @Override
    protected boolean shouldSyncOnCreate() {
        return true;
    }

    @Override
    protected int getLoaderId() {
        return 21;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflate(inflater, R.layout.go_list_with_refresh, container);

        TextManager textManager = TextManager.getInstance(getContext());

        // The adapter starts with no cursor, and getCursorAdapter hands it to the base class.
        mFeedAdapter = new FeedAdapter(getContext());
        mListView = (ListView) view.findViewById(android.R.id.list);
        ThemeManager.getInstance(getContext()).removeDivider(mListView);
        mListView.setFastScrollEnabled(true);
        mListView.setAdapter(mFeedAdapter);
        mListView.setOnItemClickListener(this);

        mStatefulView = (StatefulView) view.findViewById(R.id.stateful_view);
        mStatefulView.setLoadingText(textManager.getText(110));
        mStatefulView.setErrorTitle(textManager.getText(112));
        mStatefulView.setErrorSubtitle(textManager.getText(50702));
        mStatefulView.setEmptyTitle(textManager.getText(102900));
        mStatefulView.setImageResources("design_general_empty");
        mStatefulView.setState(669);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these leaves the fragment holding no destroyed views until the next
        // onCreateView; the adapter is kept.
        mListView = null;
        mStatefulView = null;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Cursor cursor = (Cursor) adapterView.getItemAtPosition(position);
        // Column 5 holds the content. Rows with empty content go to the web view, except
        // GO_MANAGER_NEWS rows, which always open the detail page.
        if (!TextUtils.isEmpty(cursor.getString(5)) || showErrorBackground().equals(FeedType.GO_MANAGER_NEWS)) {
            Bundle argument = new Bundle();
            argument.putString("com.allevan.android.goevent.extra.RSS_ELEMENT_TITLE", cursor.getString(1));
            Date date = DateParser.parseDateTime(cursor.getString(8));
            // A date that DateParser cannot read becomes an empty string rather than a missing
            // argument.
            argument.putString("com.allevan.android.goevent.extra.RSS_ELEMENT_DATE", date == null ? "" : DateFormatter.format(getContext(), DateFormatter.DatePattern.EEEEdMMMMyyyyHHmm, date));
            argument.putString("com.allevan.android.goevent.extra.RSS_ELEMENT_CONTENT", cursor.getString(5));
            argument.putString("com.allevan.android.goevent.extra.RSS_ELEMENT_IMAGE", cursor.getString(4));
            argument.putString("com.allevan.android.goevent.extra.RSS_ELEMENT_ID", cursor.getString(0));
            startFragment(this, FeedDetailFragment.class, argument);
        } else {
            Bundle argument = new Bundle();
            // Column 6 is passed as the page URL.
            argument.putString("com.allevan.android.goevent.extra.URL", cursor.getString(6));
            startFragment(this, WebViewFragment.class, argument);
        }
    }

    /**
     * Binds a row into a ListCell; the two tag-bar colours are resolved once, in the constructor.
     */
    private class FeedAdapter extends CursorAdapter {

        private int importantColor;
        private int transparentColor;


        public FeedAdapter(Context context) {
            super(context, null, false);
            importantColor = ThemeManager.getInstance(getContext()).getColorValue("news_important");
            transparentColor = ThemeManager.getInstance(getContext()).getColorValue("transparent");
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            ListCell cell = (ListCell) view;

            cell.setTitle(Html.fromHtml(cursor.getString(1)).toString());
            cell.setSubtitle(cursor.getString(2));
            Date date = DateParser.parseDateTime(cursor.getString(8));
            cell.setSubtitle2(date == null ? null : DateFormatter.format(getContext(), DateFormatter.DatePattern.dMMM, date));
            // A thumbnail is shown when the config enables it or for GO_MANAGER_NEWS; otherwise
            // the image view is hidden.
            if (ConfigManager.getInstance(context).getBoolean("rss_has_thumbnail") || showErrorBackground().equals(FeedType.GO_MANAGER_NEWS)) {
                String thUrl = cursor.getString(3);
                // Setting the placeholder first means a recycled cell never shows the previous
                // row's image while the new one loads, and rows without a URL keep the
                // placeholder.
                cell.getImageView().setImageDrawable(ImageLoader.getInstance(getContext()).getCachedDrawable("default_th"));
                if (thUrl != null && !thUrl.isEmpty()) { //image is optional
                    ImageLoader.getInstance(getContext()).loadResized(
                            thUrl,
                            cell.getImageView(),
                            getResources().getDimensionPixelSize(R.dimen.cell_rss_image_size),
                            getResources().getDimensionPixelSize(R.dimen.cell_rss_image_size));
                }
            } else {
                cell.hideImage();
            }
            // Column 9 read as an int: 0 gives a transparent bar, any other value the important
            // colour.
            cell.setTagBarColor(cursor.getInt(9) == 0 ? transparentColor : importantColor);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            ListCell cell = new ListCell(context);
            cell.setSize(ListCell.CellSize.Adaptative);
            cell.setSubtitleLineCount(5);
            // Enabled here so that setTagBarColor in bindView has a bar to colour.
            cell.setTagBarEnabled(true);
            return cell;
        }
    }

}
