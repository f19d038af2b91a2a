/*
 * Lists the stored video rows, asks the base class to run VideosService when created, and opens a
 * row's video link when it is tapped. A CursorLoader queries the videos content URI ordered by
 * sort_order. onLoadFinished picks the StatefulView state from the row count and hands the cursor
 * to an inner CursorAdapter. Sync callbacks from the base class also switch that view. The loading
 * flag ties these paths together: a refresh sets it when it restarts the loader, a data change
 * clears it, and while it is set, progress callbacks leave the view alone.
 */
package com.allevan.android.goevent.modules.videos;

import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.allevan.android.goevent.gcframework.util.DateFormatter;
import com.allevan.android.goevent.gcframework.widget.StatefulView;
import com.allevan.android.goevent.goframework.SyncFragment;
import com.allevan.android.goevent.goframework.manager.AudioPlayerManager;
import com.allevan.android.goevent.goframework.manager.GOAnalyticsManager;
import com.allevan.android.goevent.goframework.manager.ImageLoader;
import com.allevan.android.goevent.goframework.manager.TextManager;
import com.allevan.android.goevent.goframework.manager.ThemeManager;
import com.allevan.android.goevent.goframework.metrics.MetricEvent;
import com.allevan.android.goevent.goframework.provider.MultimediaContract;
import com.allevan.android.goevent.goframework.widget.ListCell;
import com.allevan.android.goevent.goframework.binding.LinkOpener;
import com.allevan.signalfestival.R;

import java.util.Date;

public class VideosFragment extends SyncFragment implements LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemClickListener {

	private interface VideoColumns {
		String[] projection = {
				"_id",
				"goevent_id",
				"title",
				"copyright",
				"video_url",
				"datetime",
				"thumbnail_url",
				"hosted_by"
		};
	}

	private VideosAdapter adapter;
	private StatefulView statefulView;
	private ListView listView;

	private boolean loading = false;

	@Override
	protected Intent getSyncIntent() {
		return new Intent(getContext(), VideosService.class);
	}

	@Override
	protected boolean shouldSyncOnCreate() {
		return true;
	}

	@Override
	protected boolean shouldRetainInstance() {
		return true;
	}

	@Override
	protected void onRefreshChanged(final boolean refreshing, final Bundle data) {
		super.onRefreshChanged(refreshing, data);

		if (refreshing && (getActivity() != null)) {
			loading = true;
			// restartLoader, unlike initLoader, makes an existing loader with this id query again.
			// The loader lives on the activity's LoaderManager, not the fragment's.
			getActivity().getLoaderManager().restartLoader(0x104, Bundle.EMPTY, this);
		}
	}

	@Override
	protected void onDataChanged(final boolean dataChanged, final Bundle data) {
		super.onDataChanged(dataChanged, data);

		// Views are nulled in onDestroyView, so callbacks that arrive while no view exists change
		// nothing.
		if (dataChanged && (statefulView != null) && (listView != null)) {
			loading = false;
			statefulView.setState(668);
			listView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onProgressChanged(final boolean progressing, final Bundle data) {
		super.onProgressChanged(progressing, data);

		// Skipped while a refresh has loading set, so the state chosen by onLoadFinished is not
		// replaced by the progress state.
		if (!loading && progressing && (statefulView != null) && (listView != null)) {
			statefulView.setState(669);
			listView.setVisibility(View.GONE);
		}
	}

	@Override
	public MetricEvent getViewMetric() {
		return MetricEvent.VideoEvents.trackListView();
	}

	@Override
	public Loader<Cursor> onCreateLoader(final int id, final Bundle args) {
		return new CursorLoader(getActivity(),
				MultimediaContract.VideosEntry.CONTENT_URI,
				VideoColumns.projection,
				null,
				null,
				"sort_order ASC");
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		final TextManager textManager = TextManager.getInstance(getContext());

		// inflate view and link to components
		final View root = inflate(inflater, R.layout.go_list_with_refresh, container);

		// Set up the adapter
		adapter = new VideosAdapter(getActivity());

		// listView and statefulView hold views only until onDestroyView. The fragment may outlive
		// its views, so every callback checks them for null.
		listView = (ListView) root.findViewById(android.R.id.list);
		ThemeManager.getInstance(getContext()).removeDivider(listView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		// animate changes between loading / error / no results
		statefulView = (StatefulView) root.findViewById(R.id.stateful_view);
		statefulView.setLoadingText(textManager.getText(110));
		statefulView.setErrorTitle(textManager.getText(112));
		statefulView.setErrorSubtitle(textManager.getText(50702));
		statefulView.setEmptyTitle(textManager.getText(105800));
		statefulView.setImageResources("design_general_empty");
		// Starts in the same state that onProgressChanged sets, until a loader or sync callback
		// replaces it.
		statefulView.setState(669);

		return root;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		listView = null;
		statefulView = null;
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		// CursorAdapter.getItem moves the shared cursor to this position, so the reads below use
		// the tapped row. When the fragment has no context, the tap does nothing.
		final Cursor cursor = (Cursor) adapter.getItem(position);
		final Context context = getContext();

		if (context != null) {
			// Skips the audio player ahead before the analytics event and the link opening.
			AudioPlayerManager.getInstance(context).skipNext();

			// send analytics event
			GOAnalyticsManager.Companion.from(context).trackEvent(MetricEvent.VideoEvents.trackView(cursor.getString(1)));

			// open video
			final LinkOpener linkOpener = new LinkOpener();
			// Column 4 is video_url. Column 1, goevent_id, is read as a string for the analytics
			// event above.
			linkOpener.openLinkInActivity(context, this, cursor.getString(4));
		}
	}

	@Override
	public void onLoaderReset(final Loader<Cursor> loader) {
		if (adapter != null) {
			// Passing null detaches the old cursor; swapCursor does not close it.
			adapter.swapCursor(null);
		}
	}

	@Override
	public void onLoadFinished(final Loader<Cursor> loader, final Cursor cursor) {
		if ((statefulView != null) && (listView != null)) {
			// A null cursor and an empty one both show the empty state and hide the list.
			if ((cursor == null) || (cursor.getCount() == 0)) {
				statefulView.setState(667);
				listView.setVisibility(View.GONE);
			} else {
				statefulView.setState(666);
				listView.setVisibility(View.VISIBLE);
			}
		}

		if (adapter != null) {
			// swapCursor does not close the previous cursor; the loader owns and closes the
			// cursors it delivers.
			adapter.swapCursor(cursor);
		}
	}

	private class VideosAdapter extends CursorAdapter {

		public VideosAdapter(final Context context) {
			// Starts with no cursor and no automatic requery, so rows appear only once
			// onLoadFinished swaps one in.
			super(context, null, false);
		}

		@Override
		public void bindView(final View view, final Context context, final Cursor cursor) {
			final ListCell cell = (ListCell) view;

			cell.setTitle(cursor.getString(2));
			cell.setSubtitle(cursor.getString(3));

			// The date is parsed with the database DateFormatter and shown with the util
			// DateFormatter of the same simple name. A missing or unparsable date leaves subtitle2
			// null.
			final Date date = com.allevan.android.goevent.gcframework.database.DateFormatter.parseDate(cursor.getString(5));
			cell.setSubtitle2((date == null) ? null : DateFormatter.format(getContext(),
					DateFormatter.DatePattern.dMMMMyyyy,
					date));

			// hosted_by 1 gives the named overlay; any other value passes null.
			cell.setImageViewOverlayName(getOverlayName(cursor.getInt(7)));
			// getContext here resolves to the enclosing fragment's method, not the context
			// argument of bindView.
			ImageLoader.getInstance(getContext()).loadAuto(cursor.getString(6), cell.getImageView());
		}

		@Override
		public View newView(final Context context, final Cursor cursor, final ViewGroup parent) {
			final ListCell cell = new ListCell(context);
			// CENTER_CROP fills the thumbnail view and crops images whose aspect ratio differs.
			cell.getImageView().setScaleType(ImageView.ScaleType.CENTER_CROP);

			return cell;
		}

		private String getOverlayName(int hostedBy) {
			switch (hostedBy)
			{
				case 1:
					return "alw_video_overlay";
				default:
					return null;
			}
		}
	}

}
