package com.allevan.android.goevent.modules.photos;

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

import com.allevan.android.goevent.gcframework.widget.StatefulView;
import com.allevan.android.goevent.goframework.SyncFragment;
import com.allevan.android.goevent.goframework.manager.ImageLoader;
import com.allevan.android.goevent.goframework.manager.TextManager;
import com.allevan.android.goevent.goframework.metrics.MetricEvent;
import com.allevan.android.goevent.goframework.provider.MultimediaContract;
import com.allevan.android.goevent.goframework.widget.ListCell;
import com.allevan.signalfestival.R;

/**
 * The photo albums: synced by {@link AlbumsService}, listed from the content provider; an album opens its
 * pictures ({@link PhotosFragment}).
 */
public class AlbumsFragment extends SyncFragment implements LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemClickListener {

    private static final String[] projection = {"_id", "goevent_id", "title", "thumbnail_url", "datetime"};

    private AlbumsAdapter adapter;
    private StatefulView statefulView;
    private ListView listView;

    @Override
    protected Intent getSyncIntent() {
        return new Intent(getContext(), AlbumsService.class);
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
        if (refreshing && getActivity() != null) {
            getActivity().getLoaderManager().restartLoader(257, Bundle.EMPTY, this);
        }
    }

    @Override
    protected void onDataChanged(final boolean dataChanged, final Bundle data) {
        super.onDataChanged(dataChanged, data);
        if (dataChanged && statefulView != null && listView != null) {
            statefulView.setState(668);
            listView.setVisibility(View.GONE);
        }
    }

    @Override
    public MetricEvent getViewMetric() {
        return MetricEvent.PhotoEvents.trackAlbumsView();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final TextManager textManager = TextManager.getInstance(getContext());
        final View root = inflate(inflater, R.layout.go_list_with_refresh, container);

        adapter = new AlbumsAdapter(getActivity());
        listView = (ListView) root.findViewById(android.R.id.list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        statefulView = (StatefulView) root.findViewById(R.id.stateful_view);
        statefulView.setLoadingText(textManager.getText(110));
        statefulView.setErrorTitle(textManager.getText(112));
        statefulView.setErrorSubtitle(textManager.getText(50702));
        statefulView.setEmptyTitle(textManager.getText(50705));
        statefulView.setImageResources("design_general_empty");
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
        final Cursor cursor = adapter.getCursor();
        if (cursor == null || !cursor.moveToPosition(position)) {
            return;
        }
        final Bundle args = new Bundle();
        args.putInt("com.allevan.android.goevent.extra.ALBUM_ID", cursor.getInt(0));
        args.putString("com.allevan.android.goevent.extra.ALBUM_GOEVENT_ID", cursor.getString(1));
        args.putString("com.allevan.android.goevent.extra.EXTRA_ALBUM_TITLE", cursor.getString(2));
        startFragment(this, PhotosFragment.class, args);
    }

    @Override
    public Loader<Cursor> onCreateLoader(final int id, final Bundle args) {
        return new CursorLoader(getActivity(), MultimediaContract.AlbumsEntry.CONTENT_URI, projection, null, null, "sort_order ASC");
    }

    @Override
    public void onLoadFinished(final Loader<Cursor> loader, final Cursor cursor) {
        if (statefulView != null && listView != null) {
            final boolean empty = cursor == null || cursor.getCount() == 0;
            statefulView.setState(empty ? 667 : 666);
            listView.setVisibility(empty ? View.GONE : View.VISIBLE);
        }
        adapter.swapCursor(cursor);
    }

    @Override
    public void onLoaderReset(final Loader<Cursor> loader) {
        adapter.swapCursor(null);
    }

    private class AlbumsAdapter extends CursorAdapter {

        AlbumsAdapter(final Context context) {
            super(context, null, false);
        }

        @Override
        public void bindView(final View view, final Context context, final Cursor cursor) {
            final ListCell cell = (ListCell) view;
            cell.setTitle(cursor.getString(2));
            ImageLoader.getInstance(context).loadAuto(cursor.getString(3), cell.getImageView());
        }

        @Override
        public View newView(final Context context, final Cursor cursor, final ViewGroup parent) {
            final ListCell cell = new ListCell(context);
            cell.getImageView().setScaleType(ImageView.ScaleType.CENTER_CROP);
            return cell;
        }
    }
}
