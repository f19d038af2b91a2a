/*
 * Shows the discover list as a grid of spanCount columns, filled by a DiscoverListLoader posted on
 * a Handler, and starts audio playback for items in that list. onCreate builds the adapter and
 * loader and posts the first load. Every load result, empty or not, and every load error ends in
 * retryLoad. While the event phase is During, retryLoad reposts the loader after each delay; in
 * any other phase it only checks the phase again. The layout manager's state is stored in
 * savedState on pause and applied when the view state is restored. Play clicks play a stream
 * directly, open a Spotify playlist in a modal player, or hide the player and start a sync, and a
 * successful refresh that carries tracks is played as a list.
 */
package com.allevan.android.goevent.modules.base.discover;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.allevan.android.goevent.gcframework.widget.StatefulView;
import com.allevan.android.goevent.goframework.GOBlurModalActivity;
import com.allevan.android.goevent.goframework.audio.AudioFragment;
import com.allevan.android.goevent.goframework.audio.AudioType;
import com.allevan.android.goevent.goframework.audio.GOAudioTrackItem;
import com.allevan.android.goevent.goframework.audio.spotify.SpotifyAuthHelper;
import com.allevan.android.goevent.goframework.binding.TimeConstants;
import com.allevan.android.goevent.goframework.binding.PreferenceKeys.IdProvider;
import com.allevan.android.goevent.goframework.manager.AudioPlayerManager;
import com.allevan.android.goevent.goframework.manager.ConfigManager;
import com.allevan.android.goevent.goframework.manager.TextManager;
import com.allevan.android.goevent.goframework.metrics.MetricEvent;
import com.allevan.android.goevent.goframework.widget.sort.GOSortOrderView;
import com.allevan.android.goevent.modules.base.audio.player.PlayerStateLiveData;
import com.allevan.android.goevent.modules.base.audio.player.providers.AudioPlayerFragment;
import com.allevan.android.goevent.modules.base.discover.items.DiscoverEventItem;
import com.allevan.android.goevent.modules.base.discover.items.DiscoverItem;
import com.allevan.signalfestival.R;

import app.artists.ArtistTabFragments;
import app.artists.DeepLinkRouter;
import app.artists.NotificationChannels;

import java.util.ArrayList;

public class DiscoverFragment
        extends AudioFragment
        implements DiscoverListLoader.DiscoverListCallbacks, DiscoverAdapter.PlayerListener, DiscoverAdapter.ItemClickListener {

    private static final String TAG = DiscoverFragment.class.getSimpleName();
    /**
     * Delay between reload attempts and between phase checks in retryLoad.
     */
    private static final long retryDelay = TimeConstants.MINUTE_MILLIS;

    private DiscoverAdapter adapter;
    private DiscoverListLoader loader;
    /**
     * Bundle holding the layout manager state saved in onPause; restoreScrollState reads this
     * field, not the framework's saved-instance bundle.
     */
    private Bundle savedState;
    /**
     * Column count of the grid, and also the span returned for full-row item types, so with 2
     * columns a full-row item takes both.
     */
    private static int spanCount = 2;
    /**
     * Created without a Looper argument, so it posts to the looper of the thread that constructs
     * the fragment. It carries both loader runs and retryLoad rechecks, and
     * removeCallbacksAndMessages(null) clears both kinds.
     */
    private Handler handler = new Handler();
    private RecyclerView recyclerView;
    private StatefulView statefulView;
    private AudioPlayerManager playbackManager;
    /**
     * Index of the first completely visible item at the last pause, or the scroll target supplied
     * by the loader. A negative value makes onResume reload. It starts at 0, so the first resume
     * does not post a second load.
     */
    int firstVisiblePosition;

    /**
     * Registers this fragment as listener again, since onStop removes it. It then drops every
     * pending post, loader or retry, so exactly one immediate load is queued.
     */
    private void scheduleLoad() {
        loader.setListener(this);
        handler.removeCallbacksAndMessages(null);
        handler.post(loader);
    }

    /**
     * The wide-image flags are read from ConfigManager on each lookup call, so a changed flag
     * takes effect on the next layout pass without a new lookup.
     */
    private void updateSpanSizes() {
        if (recyclerView.getLayoutManager() != null) {
            ((GridLayoutManager) recyclerView.getLayoutManager()).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int i) {
                    // Full-row types span every column; image types do so only when wide images are enabled
                    switch (adapter.getItemViewType(i)) {
                        case 0:
                        case 2:
                        case 8:
                        case 9:
                            return spanCount;
                        // With 2 columns, a type 1 item spans 2 (a full row) when wide images are
                        // on and 1 (half a row) otherwise; type 3 works the same way with the
                        // headliner flag.
                        case 1:
                            return useWideImages() ? spanCount : 1;
                        case 3:
                            return useWideHeadlinerImages() ? spanCount : 1;
                        default:
                            return 1;
                    }
                }
            });
        }
    }

    /**
     * Applies the layout manager state from the last onPause. It does nothing if the fragment has
     * not paused yet or the view has no layout manager.
     */
    private void restoreScrollState() {
        if (savedState != null) {
            Parcelable state = savedState.getParcelable("goevent:recyclerViewState");
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager != null)
                layoutManager.onRestoreInstanceState(state);
        }
    }

    /**
     * Replaces savedState on every pause. GridLayoutManager extends LinearLayoutManager, so the
     * cast holds for the grid manager. findFirstCompletelyVisibleItemPosition returns -1 when no
     * item is fully on screen.
     */
    private void saveScrollState() {
        savedState = new Bundle();
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager != null) {
            firstVisiblePosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
            Parcelable state = layoutManager.onSaveInstanceState();
            savedState.putParcelable("goevent:recyclerViewState", state);
        }
    }

    /**
     * Polling step run after every load result. In the During phase it clears other posts and
     * queues the loader once after retryDelay. In any other phase it only schedules itself again,
     * so the phase is rechecked each retryDelay until it becomes During. The cycle stops once the
     * fragment has no context.
     */
    private void retryLoad() {
        if (getContext() != null) {
            NotificationChannels.EventPhase phase = new DiscoverSettings(getContext()).getEventPhase();
            if (phase == NotificationChannels.EventPhase.During) {
                loader.setListener(DiscoverFragment.this);
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(loader, retryDelay);
            } else {
                handler.postDelayed(this::retryLoad, retryDelay);
            }
        }
    }

    /**
     * Gives the base class the adapter's play intent; the result is null until onCreate has
     * created the adapter.
     */
    @Override
    protected Intent getSyncIntent() {
        if (adapter != null) {
            return adapter.buildPlayIntent();
        } else {
            return null;
        }
    }

    /**
     * Subclasses can override this to supply their own loader; it returns null when there is no
     * activity.
     */
    protected DiscoverListLoader createLoader() {
        if (getActivity() != null) {
            return new DiscoverListLoader(getActivity(), this);
        } else {
            return null;
        }
    }

    protected boolean useWideImages() {
        return ConfigManager.getInstance(getContext()).getBoolean("discover_use_wide_images");
    }

    protected boolean useWideHeadlinerImages() {
        return ConfigManager.getInstance(getContext()).getBoolean("discover_use_wide_headliner_images");
    }

    /**
     * After a successful data change the adapter selection is set to state 3 and then cleared;
     * this is skipped when there is no activity.
     */
    @Override
    protected void onDataChanged(boolean success, Bundle bundle) {
        super.onDataChanged(success, bundle);
        if (success && getActivity() != null) {
            adapter.updateSelection(3);
            adapter.clearSelection();
        }
    }

    /**
     * Every progress update, successful or not, sets the adapter selection to state 2.
     */
    @Override
    protected void onProgressChanged(boolean success, Bundle bundle) {
        super.onProgressChanged(success, bundle);
        adapter.updateSelection(2);
    }

    @Override
    public MetricEvent getViewMetric() {
        return MetricEvent.DiscoverEvents.trackScreenView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getContext() != null) {
            // The observer is tied to this fragment's lifecycle, and only the
            // playback-state-changed action forwards its status to the adapter selection.
            new PlayerStateLiveData(getContext()).observe(this, state -> {
                if (state != null && "com.allevan.android.goevent.gcframework.audio.action.PLAYBACK_STATE_CHANGED".equals(state.getAction())) {
                    adapter.updateSelection(state.getStatus());
                }
            });
            // The adapter and loader are built only when a context exists. The sort order saved in
            // DiscoverSettings is applied before the first load is posted.
            adapter = new DiscoverAdapter(getContext(), useWideImages(), useWideHeadlinerImages(), getHeaderLinkKey(), getHeaderVisibleKey(), getEntityType());
            adapter.setPlayerListener(this);
            adapter.setItemListener(this);
            loader = createLoader();
            GOSortOrderView.SortOrderItem currentSortOrder = new DiscoverSettings(getContext()).getSortOrder();
            loader.setSortOrder(currentSortOrder);
            scheduleLoad();
        }
        // Assigned even without a context; the play and stop handlers call it.
        playbackManager = getProgressIndicator();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflate(inflater, R.layout.discover, container);

        recyclerView = contentView.findViewById(R.id.grid);
        statefulView = contentView.findViewById(R.id.stateful_view);

        DiscoverGridLayoutManager gridLayoutManager = new DiscoverGridLayoutManager(getContext(), spanCount);

        recyclerView.setLayoutManager(gridLayoutManager);
        // Must run after setLayoutManager, because updateSpanSizes does nothing when the view has
        // no layout manager.
        updateSpanSizes();
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        // Change animations are turned off so the frequent updateSelection calls rebind items in
        // place without the default cross-fade.
        if (recyclerView.getItemAnimator() != null)
            ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        statefulView.setEmptyTitle(TextManager.getInstance(getContext()).getText(50710));
        statefulView.setErrorTitle(TextManager.getInstance(getContext()).getText(112));
        statefulView.setImageResources("design_general_empty");
        // Hidden until a load ends empty or with an error.
        statefulView.setVisibility(View.GONE);
        return contentView;
    }

    @Override
    public void onDataLoadedWithError() {
        // Shows the stateful view in state 668 and hides the grid, then starts the retry cycle so
        // a later successful load can replace the error.
        statefulView.setVisibility(View.VISIBLE);
        statefulView.setState(668);
        recyclerView.setVisibility(View.GONE);
        retryLoad();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only queued loader runs are removed here, then the scroll position is recorded for
        // onResume and restoreScrollState.
        handler.removeCallbacks(loader);
        saveScrollState();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only when the last pause found no completely visible item, which includes a grid
        // that was still unpopulated.
        if (firstVisiblePosition < 0) {
            scheduleLoad();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops loader results from reaching this fragment while it is stopped; scheduleLoad and
        // the During branch of retryLoad register it again.
        loader.removeListener(this);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        restoreScrollState();
    }

    @Override
    public void onStopClicked() {
        // Calls skipNext on the player manager, then has the activity rebuild its options menu.
        playbackManager.skipNext();
        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }
    }

    @Override
    public void refreshAfterOTA() {
        // Configuration may have changed, so the span lookup is reinstalled and a fresh load is
        // posted.
        super.refreshAfterOTA();
        updateSpanSizes();
        scheduleLoad();
    }

    @Override
    public void onItemsLoaded(ArrayList<DiscoverItem> items, Integer firstVisiblePosition) {
        // A non-empty result refreshes the event phase and items and shows the grid; an empty
        // result shows state 667 instead. Both paths end in retryLoad so the refresh cycle
        // continues.
        if (!items.isEmpty()) {
            if (getContext() != null) {
                DiscoverSettings settings = new DiscoverSettings(getContext());
                adapter.setEventPhase(settings.getEventPhase());
            }
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
            statefulView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            // Scrolls to the loader-supplied position only when no item is fully visible yet, so a
            // grid already on screen keeps its place. For example, a first population with
            // position 5 puts item 5 at the top with zero offset.
            if (layoutManager!=null && layoutManager.findFirstCompletelyVisibleItemPosition()<0 && firstVisiblePosition!=null) {
                this.firstVisiblePosition=firstVisiblePosition;
                layoutManager.scrollToPositionWithOffset(this.firstVisiblePosition, 0);
            }
        } else {
            statefulView.setVisibility(View.VISIBLE);
            statefulView.setState(667);
            recyclerView.setVisibility(View.GONE);
        }
        retryLoad();
    }

    @Override
    public void onDataLoaded(ArrayList<IdProvider> items) {
    }

    @Override
    public void onPlayClicked(DiscoverEventItem item) {
        // Radio tracks play directly, using the stream URL as identifier. Spotify playlist URLs
        // open AudioPlayerFragment in a blurred modal activity. Any other item hides the player
        // and starts a sync. In every branch the selection becomes 2 and the options menu is
        // rebuilt.
        if (item.getAudioTrack().isRadio()) {
            Bundle arguments = new Bundle();
            arguments.putString("com.allevan.android.goevent.args.AUDIO_URL", item.getStreamUrl());
            arguments.putSerializable("com.allevan.android.goevent.args.AUDIO_TYPE", item.getAudioTrack());
            GOAudioTrackItem goAudioTrackItem = new GOAudioTrackItem(item.getAudioTrack(), item.getStreamUrl());
            goAudioTrackItem.setIdentifier(item.getStreamUrl());
            playbackManager.play(goAudioTrackItem, arguments);
        } else if (SpotifyAuthHelper.isPlaylistUri(item.getStreamUrl())){
            Bundle arguments = new Bundle();
            arguments.putString("com.allevan.android.goevent.args.AUDIO_URL", item.getStreamUrl());
            arguments.putSerializable("com.allevan.android.goevent.args.AUDIO_TYPE", AudioType.AudioTypeSpotify);

            Intent intent = DeepLinkRouter.createModalIntent(getActivity(), GOBlurModalActivity.class,
                    AudioPlayerFragment.class, arguments);
            intent.putExtra("com.allevan.android.goevent.gcframework.extra.BLUR_BACKGROUND", true);
            startActivity(intent);
        } else {
            playbackManager.hidePlayer(getActivity());
            startSync();
        }
        adapter.updateSelection(2);
        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }
    }

    @Override
    protected void onRefreshChanged(boolean success, Bundle data) {
        super.onRefreshChanged(success, data);
        // The track list is read before success is checked. On success, a non-empty list plays
        // from index 0 with the first track's URL and type as arguments, and an empty or absent
        // list resets the selection to 0. A failed refresh leaves the selection unchanged.
        ArrayList<GOAudioTrackItem> tracks = data.getParcelableArrayList("com.allevan.android.goevent.service.RESULT");
        if (success) {
            if (tracks != null && !tracks.isEmpty()) {
                GOAudioTrackItem firstTrack = tracks.get(0);
                Bundle args = new Bundle();
                args.putString("com.allevan.android.goevent.args.AUDIO_URL", firstTrack.getUrl());
                args.putSerializable("com.allevan.android.goevent.args.AUDIO_TYPE", firstTrack.getAudioType());

                AudioPlayerManager.getInstance(getContext()).playList(tracks, 0, args);
                adapter.updateSelection(2);
                if (getActivity() != null) {
                    getActivity().invalidateOptionsMenu();
                }
            } else {
                adapter.updateSelection(0);
            }
        }
    }

    @Override
    public void onItemClick(DiscoverEventItem item) {
        Bundle args = new Bundle();
        // The item position serves as the GOEVENT_TYPE value and also picks the fragment class; a
        // position with no class makes the click do nothing.
        args.putInt("com.allevan.android.goevent.extra.GOEVENT_TYPE", item.getPosition());
        args.putInt("com.allevan.android.goevent.extra.GOEVENT_ID", item.getId());
        Class fragmentClass = ArtistTabFragments.fragmentClassForPosition(item.getPosition());
        if (fragmentClass != null) {
            replaceFragment(this, fragmentClass, args);
        }
    }

    /**
     * Subclasses can override these three values. They are read once, when onCreate passes them to
     * the DiscoverAdapter constructor.
     */
    protected String getEntityType() {
        return "artist";
    }

    protected String getHeaderLinkKey() {
        return "discover_header_link";
    }

    protected String getHeaderVisibleKey() {
        return "discover_header_visible";
    }

    @Override
    public void onSyncError(int type, Bundle data) {
        super.onSyncError(type, data);
        // A dialog appears only when the error bundle holds both a title and a subtitle. The
        // neutral button has no listener, so pressing it just dismisses the dialog.
        if (data.containsKey("com.allevan.android.goevent.util.GCSyncService.ERROR_TITLE") && data.containsKey("com.allevan.android.goevent.util.GCSyncService.ERROR_SUBTITLE")) {
            new AlertDialog.Builder(getActivity())
                    .setTitle(data.getString("com.allevan.android.goevent.util.GCSyncService.ERROR_TITLE"))
                    .setMessage(data.getString("com.allevan.android.goevent.util.GCSyncService.ERROR_SUBTITLE"))
                    .setNeutralButton(TextManager.getInstance(getContext()).getText(105), null)
                    .create()
                    .show();
        }
    }
}
