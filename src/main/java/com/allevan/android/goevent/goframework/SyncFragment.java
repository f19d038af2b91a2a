package com.allevan.android.goevent.goframework;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.allevan.android.goevent.gcframework.util.GCDetachableResultReceiver;
import com.allevan.android.goevent.gcframework.widget.ActionBarLoader;

/**
 * The {@code SyncFragment} is the base class for fragments that start a sync service and display its progress
 * updates.
 */
public abstract class SyncFragment extends GOFragment implements GCDetachableResultReceiver.ResultListener {

    private static final String TAG = SyncFragment.class.getSimpleName();
    private ActionBarLoader progressIndicator;
    private SyncState syncState;

    protected boolean syncing = false;
    protected boolean paused = false;

    /**
     * Created lazily. The initial loading state comes from the progress bit at creation time.
     */
    private ActionBarLoader getProgressIndicator() {
        if (progressIndicator == null) {
            int mask = 2; // progress flag
            progressIndicator = new ActionBarLoader(getActivity(), (syncState.stateFlags & mask) != 0);
        }

        return progressIndicator;
    }

    /**
     * Subclass must define which sync intent should be used during the {@link #onCreate} callback. See the {@link
     * #shouldSyncOnCreate()} method for more info.
     */
    protected abstract Intent getSyncIntent();

    /**
     * Called by the result receiver callback when the sync status changes. Updates the state flags
     * (2: progress, 4: data, 8: refresh) and dispatches the matching callbacks.
     *
     * @param status the current sync status
     * @param data extra data sent along the details about the current status
     */
    private void onSyncStatus(int status, Bundle data) {

        // Each status code sets its own bit: 8 for refresh, 2 for progress, 4 for data. A set bit
        // whose status is not the current one is cleared with a false callback, and all false
        // callbacks come before the true ones. For example, flags 2 and the data status give
        // onProgressChanged(false), then onDataChanged(true), and end with flags 4.
        int stateFlags = syncState.stateFlags;
        boolean refreshing = false;
        boolean loading = false;
        boolean reading = false;

        if (status == 51966) {
            refreshing = (stateFlags & 8) == 0;
            stateFlags |= 8;
        } else if ((stateFlags & 8) != 0) {
            onRefreshChanged(false, data);
            stateFlags &= ~8;
        }

        if (status == 48879) {
            loading = (stateFlags & 2) == 0;
            stateFlags |= 2;
        } else if ((stateFlags & 2) != 0) {
            onProgressChanged(false, data);
            stateFlags &= ~2;
        }

        if (status == 57005) {
            reading = (stateFlags & 4) == 0;
            stateFlags |= 4;
        } else if ((stateFlags & 4) != 0) {
            onDataChanged(false, data);
            stateFlags &= ~4;
        }

        // A status that sets no new bit, such as a repeat or an unlisted code, reports progress as
        // pending.
        if (!loading && !reading && !refreshing) {
            onProgressChanged(true, data);
        }

        if (loading) {
            onProgressChanged(true, data);
        }

        if (reading) {
            syncing = false;
            onDataChanged(true, data);
        }

        if (refreshing) {
            syncing = false;
            onRefreshChanged(true, data);
        }

        // Written back last, so the callbacks above still see the old flags in syncState.
        syncState.stateFlags = stateFlags;
    }

    protected SyncState createSyncState() {
        return new SyncState();
    }

    public void startSync() {
        Intent mIntent = getSyncIntent();

        if (mIntent != null) {
            // A fresh state starts with no bits set, so dispatchFlags reports all three as not
            // pending before the service starts.
            syncState = createSyncState();
            syncState.resultReceiver.setListener(this);

            dispatchFlags(Bundle.EMPTY);
            mIntent.putExtra("com.allevan.android.goevent.util.GCSyncService.STATUS_RECEIVER", syncState.resultReceiver);

            // Requires the fragment to be attached, since getActivity() must be non-null.
            getActivity().startService(mIntent);
        }
    }

    @Override
    public void onResult(int resultCode, Bundle resultData) {
        onSyncStatus(resultCode, resultData);
    }

    /**
     * Default implementation shows a progress indicator in the menubar element returned by {@link
     * #getProgressIndicator()}.
     *
     * @see #onSyncStatus(int, android.os.Bundle)
     */
    protected void onProgressChanged(boolean pending, Bundle data) {
        setProgressVisible(pending);
    }

    /**
     * The default implementation of onDataChanged doesn't actually do anything, and subtype need to override this
     * method to update data or other ui elements of the fragment.
     *
     * @see #onProgressChanged(boolean, android.os.Bundle)
     * @see #onRefreshChanged(boolean, android.os.Bundle)
     * @see #onSyncStatus(int, android.os.Bundle)
     */
    protected void onDataChanged(boolean pending, Bundle data) {
    }

    /**
     * The default implementation doesn't do anything; subtypes override it to react to a refresh.
     *
     * @see #onSyncStatus(int, android.os.Bundle)
     */
    protected void onRefreshChanged(boolean pending, Bundle data) {
    }

    protected abstract boolean shouldRetainInstance();

    /**
     * Return true if you want to automatically start a sync operation in the {@link #onCreate(android.os.Bundle)}
     * callback, or false if you don't. If true is returned, the sync intent, which is obtained through the
     * {@link #getSyncIntent()} method, will be started during the {@code onCreate} callback. If false is returned,
     * no sync intent is started there, and starting it is up to the subtype (for example through
     * {@link #startSync()}).
     *
     * @return {@code true} if you want to automatically start a sync operation
     */
    protected abstract boolean shouldSyncOnCreate();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle mBundle = new Bundle();
        mBundle.putBoolean("com.allevan.android.goevent.activity.fragment.ON_ACTIVITY_CREATED", true);

        // Replays the current flags with the ON_ACTIVITY_CREATED marker so a recreated activity
        // catches up with the retained sync state.
        dispatchFlags(mBundle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRetainInstance(shouldRetainInstance());

        syncState = createSyncState();
        syncState.resultReceiver.setListener(this);

        if (shouldSyncOnCreate()) {
            Intent mIntent = getSyncIntent();

            if (mIntent != null) {
                mIntent.putExtra("com.allevan.android.goevent.util.GCSyncService.STATUS_RECEIVER", syncState.resultReceiver);

                syncing = true;
                getActivity().startService(mIntent);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
    }

    private void dispatchFlags(Bundle data) {
        int mask = 2;
        onProgressChanged((syncState.stateFlags & mask) != 0, data);

        mask = 4;
        onDataChanged((syncState.stateFlags & mask) != 0, data);

        mask = 8;
        onRefreshChanged((syncState.stateFlags & mask) != 0, data);
    }

    private void setProgressVisible(boolean isLoading) {
        getProgressIndicator().setLoading(isLoading);

        // The options menu is rebuilt only while the fragment is active and attached.
        if (isActive() && getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }
    }

    /**
     * Holds the status receiver and the bits 2 (progress), 4 (data) and 8 (refresh) that
     * onSyncStatus keeps.
     */
    protected static class SyncState {

        public GCDetachableResultReceiver resultReceiver;
        public int stateFlags;

        protected SyncState() {
            resultReceiver = new GCDetachableResultReceiver(new Handler());

            // A new state starts with all three bits clear.
            stateFlags &= ~2;
            stateFlags &= ~4;
            stateFlags &= ~8;
        }
    }
}
