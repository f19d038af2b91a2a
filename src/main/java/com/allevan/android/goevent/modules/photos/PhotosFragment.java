/*
 * Shows the photos of one album in a grid, read from the multimedia content provider through a
 * CursorLoader and bound by PhotosAdapter. The base SwipeRefreshFragment syncs through the intent
 * from getSyncIntent and reports back through onDataChanged, onProgressChanged and
 * onRefreshChanged. Those callbacks, together with onLoadFinished, switch between the grid and the
 * StatefulView, and contentShown keeps a later progress report from hiding a grid that is already
 * shown. Tapping a photo opens PhotoPagerFragment at that position. The camera toolbar item and
 * the sent-photo receiver depend on getProgressIndicator, which returns false, so neither is set
 * up here.
 */
package com.allevan.android.goevent.modules.photos;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.allevan.android.goevent.gcframework.util.DialogHelper;
import com.allevan.android.goevent.gcframework.widget.GCToolbar;
import com.allevan.android.goevent.gcframework.widget.StatefulView;
import com.allevan.android.goevent.goframework.SwipeRefreshFragment;
import com.allevan.android.goevent.goframework.binding.PermissionManager;
import com.allevan.android.goevent.goframework.manager.GOAnalyticsManager;
import com.allevan.android.goevent.goframework.manager.ImageLoader;
import com.allevan.android.goevent.goframework.manager.TextManager;
import com.allevan.android.goevent.goframework.manager.ThemeManager;
import com.allevan.android.goevent.goframework.metrics.MetricEvent;
import com.allevan.android.goevent.goframework.provider.MultimediaContract;
import com.allevan.android.goevent.modules.photobooth.PhotoStorage;
import com.allevan.android.goevent.modules.photos.PhotoSendActivity;
import com.allevan.android.goevent.modules.photos.PhotoPagerFragment;
import com.allevan.signalfestival.R;
import com.allevan.android.goevent.gcframework.util.GCDetachableResultReceiver.ResultListener;
import com.allevan.android.goevent.gcframework.widget.GCToolbar.ToolbarItemSelectionListener;
import app.artists.DeepLinkRouter;

import java.io.File;

public class PhotosFragment extends SwipeRefreshFragment implements ResultListener,
    LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemClickListener, ToolbarItemSelectionListener {

    /**
     * Column order matters: PhotosAdapter.bindView reads column index 2, which is thumbnail_url.
     */
    private interface PhotoProjection {
        String[] projection = { "_id", "goevent_id",
            "thumbnail_url", "image_url",

            "title", "datetime", "author", };
    }

    /**
     * albumId, albumGoeventId and albumTitle come from the fragment arguments in onCreate; albumId
     * is -1 when the argument is missing.
     */
    private String albumGoeventId;
    private int albumId;
    private String albumTitle;
    /**
     * File the camera writes to; it is set just before the capture starts and kept in the saved
     * state so it outlives activity recreation while the camera app is open.
     */
    private String pendingPhotoPath;
    /**
     * Becomes true once a refresh starts the loader and false again when new data arrives; while
     * true, onProgressChanged leaves the grid alone.
     */
    private boolean contentShown = false;
    private GridView gridView;
    private StatefulView statefulView;
    /**
     * Registered in onCreateView and unregistered in onDestroy under the same getProgressIndicator
     * check, so the two calls stay paired.
     */
    private BroadcastReceiver sentReceiver;

    private PhotosAdapter adapter;

    @Override
    protected Intent getSyncIntent() {
        // Sync request for this album, carrying both the numeric id and the goevent id.
        final Intent intent = new Intent(getContext(), PhotosService.class);
        intent.putExtra("com.allevan.android.goevent.extra.ALBUM_ID", albumId);
        intent.putExtra("com.allevan.android.goevent.extra.ALBUM_GOEVENT_ID", albumGoeventId);
        return intent;
    }

    @Override
    protected boolean shouldSyncOnCreate() {
        return true;
    }

    @Override
    protected boolean shouldRetainInstance() {
        return true;
    }

    // Taking and sending photos from this screen is switched off
    private boolean getProgressIndicator() {
        return false;
    }

    @Override
    protected void onDataChanged(boolean dataChanged, Bundle extras) {
        super.onDataChanged(dataChanged, extras);

        // Views are nulled in onDestroyView, and the retained fragment can get callbacks without a
        // view, so both are checked.
        if (dataChanged && statefulView != null && gridView != null) {
            contentShown = false;
            gridView.setVisibility(View.GONE);
            // Resetting contentShown lets the next progress report switch to state 669 again.
            statefulView.setState(668);
        }
    }

    @Override
    protected void onProgressChanged(boolean progress, Bundle extras) {
        super.onProgressChanged(progress, extras);

        if (!contentShown && progress && statefulView != null && gridView != null) {
            statefulView.setState(669);
            gridView.setVisibility(View.GONE);
        }
    }

    @Override
    public MetricEvent getViewMetric() {
        return MetricEvent.PhotoEvents.trackAlbumView(albumGoeventId, albumTitle);
    }

    @Override
    public void onActivityResult(int requestCode, final int resultCode, final Intent data) {
        switch (requestCode) {
            // Must match the request code passed to startActivityForResult in onItemSelected.
            case 65278:

                if (resultCode == Activity.RESULT_OK) {
                    // Analytics
                    Bundle eventBundle = new Bundle();
                    eventBundle.putString("event_type", "photo");
                    GOAnalyticsManager.Companion.from(getContext())
                            .trackEventWithBundle("photo_taken", eventBundle);

                    final TextManager textManager = TextManager.getInstance(getContext());

                    // Go to the send activity
                    final Intent intent = new Intent(getContext(), PhotoSendActivity.class);
                    intent.putExtra("com.allevan.android.goevent.extra.EXTRA_ALBUM_TITLE", albumTitle);
                    intent.putExtra("com.allevan.android.goevent.extra.EXTRA_ALBUM_ID", albumGoeventId);
                    // The camera has already written the image to this path through EXTRA_OUTPUT.
                    intent.putExtra("com.allevan.android.goevent.extra.EXTRA_PHOTO_PATH", pendingPhotoPath);
                    intent.putExtra("com.allevan.android.goevent.extra.EXTRA_SHOW_TOAST", false);

                    try {
                        startActivity(intent);
                    }
                    catch (final ActivityNotFoundException e) {
                        DialogHelper.showMessage(getContext(), textManager.getText(51602), "ERROR_DEFAULT");
                    }
                }

                break;

            default:

                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // getArguments() must not be null here; the album fields are filled before super.onCreate
        // runs.
        Bundle args = getArguments();
        albumId = args.getInt("com.allevan.android.goevent.extra.ALBUM_ID", -1);
        albumGoeventId = args.getString("com.allevan.android.goevent.extra.ALBUM_GOEVENT_ID");
        albumTitle = args.getString("com.allevan.android.goevent.extra.EXTRA_ALBUM_TITLE");

        if (savedInstanceState != null) {
            pendingPhotoPath = savedInstanceState.getString("com.allevan.android.goevent.extra.EXTRA_PENDING_PHOTO_PATH");
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Queries the rows of albumId, ordered by sort_order, using only the PhotoProjection
        // columns.
        return new CursorLoader(getActivity(), MultimediaContract.PhotosEntry.getUriForAlbumPhotos(albumId), PhotoProjection.projection, null,
                null, "sort_order ASC");
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View root = inflate(inflater, R.layout.photos_list, container);

        // The adapter starts with no cursor; onLoadFinished supplies one.
        adapter = new PhotosAdapter(getActivity());

        gridView = (GridView) root.findViewById(R.id.photos_gridview);
        gridView.setEmptyView(root.findViewById(android.R.id.empty));
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);

        final TextManager textManager = TextManager.getInstance(getContext());
        statefulView = (StatefulView) root.findViewById(R.id.stateful_view);
        statefulView.setLoadingText(textManager.getText(110));
        statefulView.setErrorTitle(textManager.getText(112));
        statefulView.setErrorSubtitle(textManager.getText(50702));
        statefulView.setEmptyTitle(textManager.getText(50705));
        statefulView.setImageResources("design_general_empty");

        // Starts in state 669 until the refresh and loader callbacks pick the real state.
        statefulView.setState(669);

        if (getProgressIndicator()) {
            new GCToolbar(getActivity(), this).attachTo(root);
        }

        if (getProgressIndicator()) {
            sentReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(final Context context, final Intent intent) {
                    String message = intent.getStringExtra("com.allevan.android.goevent.extra.EXTRA_PHOTO_SENT_FEEDBACK_TEXT");
                    DialogHelper.showMessage(getActivity(), message, "DEFAULT_BACKGROUND");
                }
            };
            getActivity().registerReceiver(sentReceiver, new IntentFilter("com.allevan.android.goevent.modules.photos.actions.ACTION_PHOTO_SEND"));
        }

        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getProgressIndicator()) {
            getActivity().unregisterReceiver(sentReceiver);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The fragment instance is retained, so the view references are dropped to avoid holding
        // detached views; the other callbacks null-check them.
        gridView = null;
        statefulView = null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Cursor cursor = adapter.getCursor();
        // Without rows there is nothing to page through; position is the grid index in sort_order
        // order.
        if (null == cursor || cursor.getCount() == 0)
            return;

        final Bundle extras = new Bundle();
        extras.putString("com.allevan.android.goevent.extra.ALBUM_GOEVENT_ID", albumGoeventId);
        extras.putInt("com.allevan.android.goevent.extra.EXTRA_PHOTO_POSITION", position);
        extras.putInt("com.allevan.android.goevent.extra.EXTRA_ALBUM_ID", albumId);
        startActivity(DeepLinkRouter.createIntentWithArgs(getActivity(), PhotoPagerFragment.class, extras));
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        adapter.swapCursor(null);
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("com.allevan.android.goevent.extra.EXTRA_PENDING_PHOTO_PATH", pendingPhotoPath);
    }

    @Override
    protected void onRefreshChanged(boolean refreshing, Bundle extras) {
        super.onRefreshChanged(refreshing, extras);

        // Acts only when a refresh starts for a known album while attached to an activity.
        if (!refreshing || albumId == -1 || getActivity() == null)
            return;

        contentShown = true;
        if (refreshing && gridView != null) {
            gridView.setVisibility(View.VISIBLE);
            // Loader 258 reruns the query; onLoadFinished then picks the state from the row count.
            getActivity().getLoaderManager().restartLoader(258, Bundle.EMPTY, this);
        }
    }

    @Override
    public void onToolbarAttach(final GCToolbar toolbar) {
        if (getProgressIndicator()) {
            toolbar.addItem("gd_action_bar_take_photo", R.id.action_bar_export,
                    TextManager.getInstance(getContext()).getText(102103));
        }
    }

    @Override
    public void onItemSelected(View view, int itemId) {
        // Only the take-photo item is handled.
        if (itemId != R.id.action_bar_export)
            return;

        final PermissionManager permissionManager = PermissionManager.getInstance(getActivity());
        permissionManager.requestPermission(new PermissionManager.RationaleCallback(PermissionManager.PermissionType.EXTERNAL_STORE) {

            @Override
            public void onRequestPermissions() {
                // The current time gives each capture its own file path.
                final long photoDate = System.currentTimeMillis();
                pendingPhotoPath = PhotoStorage.buildPhotoPath(getContext(), photoDate);
                final File file = new File(pendingPhotoPath);
                try {
                    // The parent directories and an empty file exist before the file URI is given
                    // to the camera.
                    if (!file.exists()) {
                        file.getParentFile();
                        file.getParentFile().mkdirs();
                        file.createNewFile();
                    }

                    final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    Uri uri = Uri.fromFile(file);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    // The outcome comes back in onActivityResult under 65278.
                    startActivityForResult(intent, 65278);
                }
                catch (final Exception e) {
                    DialogHelper.showMessage(getContext(),
                            TextManager.getInstance(getContext()).getText(106105), "ERROR_DEFAULT");
                }
            }
        });
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        if (null != statefulView && null != gridView) {
            // One or more rows give state 666 with the grid shown; a null or empty cursor gives
            // state 667 with the grid hidden.
            if (null != data && data.getCount() != 0) {
                statefulView.setState(666);
                gridView.setVisibility(View.VISIBLE);
            }
            else {
                statefulView.setState(667);
                gridView.setVisibility(View.GONE);
            }
        }
        // swapCursor leaves the old cursor open; the loader owns and closes it.
        adapter.swapCursor(data);
    }

    /**
     * Built without a cursor and without auto-requery; each row is an ImageView inflated from
     * photos_thumbnail.
     */
    private class PhotosAdapter extends CursorAdapter {
        private LayoutInflater inflater;

        public PhotosAdapter(Context context) {
            super(context, null, false);
            inflater = LayoutInflater.from(context);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            ImageView imageView = (ImageView) view;
            // A theme colour fills the cell until the image loads.
            imageView.setBackgroundColor(ThemeManager.getInstance(context).getColorValue("button_background_disabled"));

            String url = cursor.getString(2);
            ImageLoader.getInstance(getContext()).loadAuto(url, imageView);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            return inflater.inflate(R.layout.photos_thumbnail, parent, false);
        }
    }
}
