/*
 * Connects sync-service callbacks to a cursor loader. Each data, refresh or progress callback
 * restarts the loader from getLoaderId with this fragment as callbacks, and records a LoadState
 * that onLoadFinished maps onto the stateful view. New-item and error notices are shown through
 * DialogHelper when the fragment is active and not paused; otherwise they are stored in
 * pendingState and replayed by onResume or onFragmentActive. The loaded flag, reset in
 * onActivityCreated and set by the first finished load, stops progress callbacks from restarting
 * the loader after that.
 */
package com.allevan.android.goevent.goframework;

import android.app.LoaderManager;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.CursorAdapter;
import android.widget.ListView;

import com.allevan.android.goevent.gcframework.util.DialogHelper;
import com.allevan.android.goevent.gcframework.widget.StatefulView;

public abstract class LoaderListFragment extends SwipeRefreshFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    private boolean loaded = false;
    private LoadState loadState = LoadState.NONE;
    private int pendingState = 0; // 1: new items notice pending, -1: error notice pending
    /**
     * Count shown when a deferred new-items notice is replayed.
     */
    private int pendingNewItems = 0;
    /**
     * Rows added to the first visible position when the list is re-selected after a cursor swap.
     */
    private int scrollOffset = 0;

    private void showErrorBackground() {
        DialogHelper.showBackground(getContext(), getErrorText(), "ERROR_DEFAULT");
    }

    protected abstract String getErrorText();

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Detaches the old cursor so the adapter no longer reads from it.
        getCursorAdapter().swapCursor(null);
    }

    private void showNewItemsBackground(int nbNewItems) {
        DialogHelper.showBackground(getContext(), getBackgroundText(nbNewItems), "DEFAULT_BACKGROUND");
    }

    @Override
    public void onResume() {
        super.onResume();

        // Replays one deferred notice and clears it so it shows only once.
        if (isActive()) {
            if (pendingState == 1) {
                showNewItemsBackground(pendingNewItems);
                pendingState = 0;
            } else if (pendingState == -1) {
                showErrorBackground();
                pendingState = 0;
            }
        }
    }

    protected abstract String getBackgroundText(int nbNewItems);

    protected abstract ListView getListView();

    protected abstract int getLoaderId();

    protected abstract StatefulView getStatefulView();

    /**
     * Called when the sync service reports a data update. Restarts the loader, flagging an error state when the
     * update was not triggered by the activity creation.
     *
     * @see #getCursorAdapter()
     */
    @Override
    protected void onDataChanged(boolean pending, Bundle data) {
        super.onDataChanged(pending, data);
        if (pending && getActivity() != null) {
            // Only the dispatch from onActivityCreated sets this flag. Any other pending data
            // update, including the empty bundle from startSync, marks the next load as ERROR.
            if (!data.getBoolean("com.allevan.android.goevent.activity.fragment.ON_ACTIVITY_CREATED")) {
                loadState = LoadState.ERROR;
            }
            getActivity().getLoaderManager().restartLoader(getLoaderId(), Bundle.EMPTY, this);
        }
    }

    /**
     * Called when the sync service reports a refresh. Shows (or postpones) the new items notice and restarts the
     * loader.
     *
     * @see #getCursorAdapter()
     */
    @Override
    protected void onRefreshChanged(boolean pending, Bundle data) {
        super.onRefreshChanged(pending, data);
        if (pending && getActivity() != null) {
            // A refresh clears any earlier ERROR or LOADING mark before the reload.
            loadState = LoadState.NONE;
            if (data.containsKey("com.allevan.android.goevent.extra.BUNDLE_EXTRA_NB_NEW_ITEMS")) {
                int nbNewItems = data.getInt("com.allevan.android.goevent.extra.BUNDLE_EXTRA_NB_NEW_ITEMS");

                // Example: with nbNewItems 3 while paused, the count and pendingState 1 are stored
                // for later replay.
                if (isActive() && !paused) {
                    showNewItemsBackground(nbNewItems);
                } else {
                    pendingNewItems = nbNewItems;
                    pendingState = 1;
                }

                // Passes the new-item count to the loader as its arguments.
                Bundle bundle = new Bundle();
                bundle.putInt("com.allevan.android.goevent.extra.BUNDLE_EXTRA_NB_NEW_ITEMS", nbNewItems);

                getActivity().getLoaderManager().restartLoader(getLoaderId(), bundle, this);
            } else {
                getActivity().getLoaderManager().restartLoader(getLoaderId(), Bundle.EMPTY, this);
            }
        }
    }

    /**
     * Called when the sync service reports progress. Restarts the loader in loading state until the first load
     * has finished.
     *
     * @see #getCursorAdapter()
     */
    @Override
    protected void onProgressChanged(boolean pending, Bundle data) {
        super.onProgressChanged(pending, data);
        // Only before the first finished load; later progress updates leave the loaded list alone.
        if (!loaded && pending && getActivity() != null) {
            loadState = LoadState.LOADING;
            getActivity().getLoaderManager().restartLoader(getLoaderId(), Bundle.EMPTY, this);
        }
    }



    /**
     *  Returns the adapter that receives the loaded cursor.
     */
    protected abstract CursorAdapter getCursorAdapter();

    public void setScrollOffset(int scrollOffset) {
        this.scrollOffset = scrollOffset;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        loaded = false;
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public void onFragmentActive() {
        super.onFragmentActive();

        if (isActive() && !paused) {
            if (pendingState == 1) {
                showNewItemsBackground(pendingNewItems);
                pendingState = 0;
            } else if (pendingState == -1) {
                showErrorBackground();
                pendingState = 0;
            }
        }
    }

    /**
     * Callback method called when the {@link LoaderManager} has finished loading. Updates the stateful view and the
     * list, then swaps the cursor into the adapter.
     *
     * @see #getCursorAdapter()
     * @see #getErrorText()
     * @see #getStatefulView()
     * @see #getListView()
     * @see #isActive()
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // An empty or null cursor shows 667 under NONE, or the state's own code (669 loading, 668
        // error), and hides the list. A non-empty cursor shows any ERROR notice, resets the state
        // to NONE, sets 666 and shows the list.
        loaded = true;

        StatefulView s = getStatefulView();
        ListView l = getListView();
        if (s != null && l != null) {
            if (data == null || data.getCount() == 0) {
                s.setState(LoadState.NONE.equals(loadState) ? 667 : loadState.getCode());
                l.setVisibility(View.GONE);
            } else {

                if (LoadState.ERROR.equals(loadState)) {
                    if (isActive() && !paused) {
                        showErrorBackground();
                    } else {
                        pendingState = -1;
                    }
                }

                loadState = LoadState.NONE;

                s.setState(666);
                l.setVisibility(View.VISIBLE);
            }
        }

        CursorAdapter cursorAdapter = getCursorAdapter();
        if (cursorAdapter != null) {
            // Counted before the swap so the position is restored only when the adapter already
            // had rows. The first load stays at the top. Example: first visible row 10 and offset
            // 2 selects row 12.
            int count = cursorAdapter.getCount();
            cursorAdapter.swapCursor(data);

            if (count != 0 && l != null) {
                l.setSelection(l.getFirstVisiblePosition() + scrollOffset);
            }
        }
    }

    /**
     * This fragment retains its instance.
     */
    @Override
    protected boolean shouldRetainInstance() {
        return true;
    }

    /**
     * Each code is passed to StatefulView.setState; NONE's code is used only for a non-empty
     * result, while an empty one under NONE gets 667.
     */
    private enum LoadState {
        NONE(666),
        LOADING(669),
        ERROR(668);

        private int code;

        LoadState(final int code) {
            this.code = code;
        }

        private int getCode() {
            return code;
        }
    }
}
