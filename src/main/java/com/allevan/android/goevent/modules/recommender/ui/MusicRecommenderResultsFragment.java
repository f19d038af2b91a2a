/*
 * Shows the music recommender's results, or an error or empty state, and lets the user play the
 * recommendations through Deezer, add them to a Deezer library or open an editorial playlist.
 * onCreateView reads the fragment arguments, hands any recommendations to
 * RecommendationsViewUpdaterKt.bindRecommendations, then clears the cached playlist ID, tracks and
 * permission state. The listen and add buttons first try startPlayback with what is cached; if
 * nothing is cached, they launch the playlist processor for request 40061. onActivityResult stores
 * the processor's playlist ID or tracks and retries playback. The inner adapter draws one ListCell
 * per recommendation, with a section header where perfect matches give way to the other
 * recommendations.
 */
package com.allevan.android.goevent.modules.recommender.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.deezer.sdk.model.Track;
import com.allevan.android.goevent.gcframework.GCOneFragmentActivity;
import com.allevan.android.goevent.gcframework.util.DialogHelper;
import com.allevan.android.goevent.gcframework.widget.GCToolbar;
import com.allevan.android.goevent.gcframework.widget.StatefulView;
import com.allevan.android.goevent.goframework.GOBlurModalActivity;
import com.allevan.android.goevent.goframework.GOFragment;
import com.allevan.android.goevent.goframework.audio.AudioType;
import com.allevan.android.goevent.goframework.manager.AudioPlayerManager;
import com.allevan.android.goevent.goframework.manager.ImageLoader;
import com.allevan.android.goevent.goframework.manager.TextManager;
import com.allevan.android.goevent.goframework.manager.ThemeManager;
import com.allevan.android.goevent.goframework.manager.PartnerType;
import com.allevan.android.goevent.goframework.widget.ListCell;
import com.allevan.android.goevent.modules.base.audio.AudioCallback;
import com.allevan.android.goevent.modules.base.audio.AudioHelper;
import com.allevan.android.goevent.modules.base.audio.player.providers.AudioPlayerFragment;
import com.allevan.android.goevent.modules.recommender.MusicRecommendation;
import com.allevan.android.goevent.modules.recommender.MusicRecommendations;
import com.allevan.android.goevent.modules.recommender.RecommendationOrigin;
import com.allevan.android.goevent.modules.recommender.cell.RecommendationCell;
import com.allevan.android.goevent.root.mobile.MainMobileActivity;
import com.allevan.signalfestival.R;
import app.artists.DeepLinkRouter;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment displaying the results from the music recommender algorithm or error message
 */
public class MusicRecommenderResultsFragment extends GOFragment
        implements AdapterView.OnItemClickListener,
        GCToolbar.ToolbarItemSelectionListener,
        View.OnClickListener{

    /**
     * Source of the rows that onItemClick turns into artist screens, so its item order must match
     * the list rows.
     */
    protected RecommendationsAdapter adapter;
    protected ListView listView;
    private StatefulView statefulView;
    private Button listenWithDeezerButton;
    private Button addOnDeezerButton;
    private Button editorialPlaylistButton;
    protected View emptyView;

    protected View resultsHeader;

    /**
     * Number of perfectly matched artists
     */
    protected int artistsCount;

    /**
     * Number shown in the header of the other recommendations section
     */
    protected int tracksCount;

    /**
     * Artist names which are perfect matches
     */
    protected ArrayList<String> recommendedArtistNames;

    /**
     * Artist names which were used for recommendations
     */
    protected ArrayList<String> artistNames;

    /**
     * Gates the add-on-Deezer path: anything other than Allowed makes onClick request library
     * permissions first. It is reset to Unknown on every onCreateView and set to Allowed only by
     * the permission callback.
     */
    private DeezerPermissionsState permissionsState;
    private enum DeezerPermissionsState {
        DeezerPermissionsStateUnknown,
        DeezerPermissionsStateAsked,
        DeezerPermissionsStateAllowed
    }

    /**
     * Tracks for playback through the Recommender, used when no playlist ID is set.
     */
    protected ArrayList<Track> deezerTracks;

    /**
     * A playlist ID for full playback, set from the playlist processor result.
     */
    private String playlistId;

    /**
     * Because the instance is retained, this flag survives view recreation, so the fade-in plays
     * at most once per fragment instance even if ANIMATE_LIST stays true.
     */
    private boolean listAnimated = false;

    /**
     * Partner-specific configuration, fetched again on each onCreateView; it labels both Deezer
     * buttons and is attached to the inflated view.
     */
    private RecommendationCell recommenderConfiguration = null;

    /**
     * Open the editorial playlist screen
     */
    private void openPlaylist() {
        // resolveIntent can return null, in which case the tap does nothing.
        Intent playlistIntent = DeepLinkRouter.resolveIntent(getActivity(), "playlist");
        if (playlistIntent != null) {
            startActivity(playlistIntent);
        }
    }

    /**
     * Launch Audio Player to start playback.
     *
     * @return True if a playlist ID or tracks are available for playback and the audio player was launched.
     */
    private boolean startPlayback() {
        // Start playback
        Bundle audioPlayerBundle = null;
        // A playlist ID takes priority over tracks: if both are cached, only the playlist is
        // played. Only this branch calls skipNext on the shared player manager before the player
        // is launched.
        if (!TextUtils.isEmpty(playlistId)) {
            AudioPlayerManager.getInstance(getActivity()).skipNext();

            Bundle playerParameters = new Bundle();
            playerParameters.putBoolean("com.allevan.android.goevent.args.PLAYING", false);
            playerParameters.putString("com.allevan.android.goevent.args.AUDIO_URL", this.playlistId);
            playerParameters.putSerializable("com.allevan.android.goevent.args.AUDIO_TYPE", AudioType.AudioTypeDeezerPlaylist);

            audioPlayerBundle = playerParameters;
        } else if (deezerTracks != null && deezerTracks.size() > 0) {
           // The track list travels in the bundle, and the literal "deezerTracks" fills the
           // AUDIO_URL slot. Both branches open the player paused and typed as a Deezer playlist.
           Bundle playerParameters = new Bundle();
            playerParameters.putBoolean("com.allevan.android.goevent.args.PLAYING", false);
            playerParameters.putParcelableArrayList("com.allevan.android.goevent.args.DEEZER_TRACKS", deezerTracks);
            playerParameters.putString("com.allevan.android.goevent.args.AUDIO_URL", "deezerTracks");
            playerParameters.putSerializable("com.allevan.android.goevent.args.AUDIO_TYPE", AudioType.AudioTypeDeezerPlaylist);

            audioPlayerBundle = playerParameters;
        }

        // A null bundle means neither a non-empty playlist ID nor a non-empty track list was
        // cached, so no player is opened and the caller decides the fallback.
        if (audioPlayerBundle != null) {
            // If there are tracks for playback or a playlist ID, launch the player
            Intent audioPlayerIntent = DeepLinkRouter.createModalIntent(getActivity(), GOBlurModalActivity.class, AudioPlayerFragment.class, audioPlayerBundle);
            // Requests a blurred background behind the modal player.
            audioPlayerIntent.putExtra("com.allevan.android.goevent.gcframework.extra.BLUR_BACKGROUND", true);
            startActivity(audioPlayerIntent);
            return true;
        } else {
            // If the tracks or playlist was not available, don't start playback
            return false;
        }
    }

    /**
     * Launch the Playlist Processor
     *
     * @param action Used by the Recommender Processor to know what it should do: 1 to listen online,
     *               2 to create a playlist
     */
    private void openPlaylistProcessor(int action) {
        Bundle args = new Bundle();
        args.putInt("com.allevan.android.goevent.extra.PLAYLIST_PROCESSOR_ACTION", action);
        // Perfect-match names are preferred. If there are none, every name used for the
        // recommendation is sent instead; for example, 0 perfect matches out of 5 input artists
        // sends all 5. recommendedArtistNames must be non-null here.
        args.putStringArrayList("com.allevan.android.goevent.extra.RECOMMENDED_ARTISTS_NAMES", this.recommendedArtistNames.size() > 0 ? this.recommendedArtistNames : this.artistNames);
        // This can be null, because onCreateView clears the cached tracks and only a processor
        // result refills them.
        args.putParcelableArrayList("com.allevan.android.goevent.extra.PROCESSED_TRACKS", this.deezerTracks);

        Intent intent = DeepLinkRouter.createIntentWithArgs(getActivity(), MusicRecommenderPlaylistProcessorFragment.class, args);
        // The request code must stay equal to the one checked in onActivityResult, or the result
        // is ignored.
        startActivityForResult(intent, 40061);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked. A result without data is ignored silently and shows no alert.
        if (requestCode == 40061 && data != null) {
            // Each value is replaced only when its extra is present, so a playlist ID cached
            // earlier survives a result that carries only tracks.
            if (data.hasExtra("com.allevan.android.goevent.result.PLAYLIST_ID")) {
                playlistId = data.getStringExtra("com.allevan.android.goevent.result.PLAYLIST_ID");
            }

            if (data.hasExtra("com.allevan.android.goevent.result.TRACKS")) {
                deezerTracks = data.getParcelableArrayListExtra("com.allevan.android.goevent.result.TRACKS");
            }

            // The processor result is played immediately. If it yielded neither a playlist ID nor
            // tracks, the alert reuses text 50704, the same text as the empty-state title.
            boolean started = startPlayback();
            if (!started) {
                // If playback was not started for any reason, show an alert box to the user
                TextManager text = TextManager.getInstance(getActivity());
                DialogHelper.showAlert(getActivity(), text.getText(50704), "DEFAULT_BACKGROUND");
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Listening reuses the cached playlist or tracks when possible. Otherwise the processor
        // runs with action 1, and its result comes back through onActivityResult, which starts
        // playback.
        if (v == listenWithDeezerButton) {
            boolean listenOnline = startPlayback();
            if(!listenOnline){
                openPlaylistProcessor(1);
            }

        } else if (v == addOnDeezerButton) {
            // If not allowed, ask for permissions first
            if (permissionsState != DeezerPermissionsState.DeezerPermissionsStateAllowed) {
                // A click listener is built for the manage_library and delete_library permissions
                // and fired at once with a null view. On success the state becomes Allowed and
                // onClick re-enters with the same button, this time taking the else branch. On
                // cancel the state is unchanged, so the next tap asks again.
                AudioHelper.createTrackClickListener(getActivity(), AudioType.AudioTypeDeezerPlaylist, new AudioCallback() {
                    @Override
                    public void onComplete(Bundle data) {
                        permissionsState = DeezerPermissionsState.DeezerPermissionsStateAllowed;
                        onClick(v);
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onError() {
                        // The callback can arrive after the fragment has left its activity, and
                        // both TextManager and the dialog need one.
                        if (getActivity() != null) {
                            final String errorMsg = TextManager.getInstance(getActivity()).getFormattedText(50707, new Object[]{TextManager.getInstance(getActivity()).getText(136)});
                            DialogHelper.showAlert(getActivity(), errorMsg, "ERROR_DEFAULT");
                        }
                    }
                }, new String[]{"manage_library", "delete_library"}).onClick((View) null);
            } else { // After permissions have been granted
                // When playlist ID is already set, we can start playback
                if (!TextUtils.isEmpty(playlistId)) {
                    // The return value is ignored here, since a non-empty playlist ID always makes
                    // startPlayback launch the player.
                    startPlayback();
                } else {
                    // Action 2 asks the processor to create a playlist; its result then flows
                    // through onActivityResult into playback.
                    openPlaylistProcessor(2);
                }
            }
        } else if (v == editorialPlaylistButton) {
            openPlaylist();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Retaining the instance keeps fields such as listAnimated across configuration changes,
        // while the views are rebuilt below.
        setRetainInstance(true);

        recommenderConfiguration = PartnerType.recommenderConfiguration(getContext());
        TextManager text = TextManager.getInstance(getContext());

        View v = inflater.inflate(R.layout.music_recommender_results, container, false);

        final GCToolbar toolbar = new GCToolbar(getActivity(), this);
        toolbar.attachTo(v);

        TextView toolbarTitle = (TextView) v.findViewById(R.id.title);
        toolbarTitle.setTextColor(ThemeManager.getInstance(getContext()).getColorValue("list_cell_title"));
        toolbarTitle.setText(text.getText(502318));

        resultsHeader = v.findViewById(R.id.results_header);

        listenWithDeezerButton = (Button) v.findViewById(R.id.button_listen_with_deezer);
        recommenderConfiguration.setLabelOn(text.getText(502319), listenWithDeezerButton);
        listenWithDeezerButton.setOnClickListener(this);

        addOnDeezerButton = (Button) v.findViewById(R.id.button_add_on_deezer);
        recommenderConfiguration.setLabelOn(text.getText(502320), addOnDeezerButton);
        addOnDeezerButton.setOnClickListener(this);

        ImageView recommenderSponsorImage = (ImageView) v.findViewById(R.id.music_recommender_sponsor_image);
        listView = (ListView) v.findViewById(android.R.id.list);
        ThemeManager.getInstance(getContext()).removeDivider(listView);
        listView.setOnItemClickListener(this);

        // The list starts hidden; the error and empty branches below never reveal it.
        listView.setVisibility(View.GONE);

        statefulView = (StatefulView) v.findViewById(R.id.stateful_view);
        statefulView.setErrorTitle(text.getText(50701));
        statefulView.setErrorSubtitle(text.getText(104602));
        statefulView.setEmptyTitle(text.getText(50704));
        statefulView.setImageResources(null);
        recommenderConfiguration.attachTo(v);

        emptyView = v.findViewById(R.id.empty_view);

        editorialPlaylistButton = (Button) v.findViewById(R.id.button_editorial_playlist);
        editorialPlaylistButton.setOnClickListener(this);

        Bundle args = getArguments();

        // Three cases are handled: a true IS_ERROR flag puts the stateful view into state 668 and
        // hides the title; otherwise parcelled recommendations are bound; otherwise the empty view
        // shows and the results header hides. An IS_ERROR key set to false falls through to the
        // recommendations check, and a null parcelable binds nothing.
        if (args != null && args.containsKey("com.allevan.android.goevent.extra.IS_ERROR") && args.getBoolean("com.allevan.android.goevent.extra.IS_ERROR")) {
            statefulView.setState(668);
            toolbarTitle.setVisibility(View.GONE);
        } else if (args != null && args.containsKey("com.allevan.android.goevent.result.RECOMMENDATIONS")) {
            MusicRecommendations recommendations = args.getParcelable("com.allevan.android.goevent.result.RECOMMENDATIONS");
            if (recommendations != null) {
                RecommendationsViewUpdaterKt.bindRecommendations(this, recommendations);
            }
        } else {
            emptyView.setVisibility(View.VISIBLE);
            resultsHeader.setVisibility(View.GONE);
        }

        setRetainInstance(true);

        // Animate list
        if (getArguments() != null && getArguments().getBoolean("com.allevan.android.goevent.extra.ANIMATE_LIST", false) && !listAnimated) {
            // The fade-in is applied only on the first view with ANIMATE_LIST set. Later views
            // clear the layout animation so that rows do not fade in again.
            LayoutAnimationController animationController = new LayoutAnimationController(AnimationUtils.loadAnimation(getContext(), R.anim.fade_in));
            listView.setLayoutAnimation(animationController);
            listAnimated = true;
        } else {
            listView.setLayoutAnimation(null);
        }

        // The sponsor image is shown only when a downloaded drawable named recommender_sponsor
        // exists; otherwise it keeps its layout visibility.
        Drawable downloadedSponsorImage = ImageLoader.getInstance(getContext()).getFileDrawable("recommender_sponsor");
        if (downloadedSponsorImage != null) {
            recommenderSponsorImage.setImageDrawable(downloadedSponsorImage);
            recommenderSponsorImage.setVisibility(View.VISIBLE);
        }

        // These resets run after binding, so each new view starts without a cached playlist,
        // tracks or granted permission, and the first Deezer action always goes through the
        // processor or the permission request.
        playlistId = null;
        deezerTracks = null;
        permissionsState = DeezerPermissionsState.DeezerPermissionsStateUnknown;

        return v;
    }

    @Override
    public void onItemClick(final AdapterView<?> l, final View v, final int position, final long id) {
        // The item's type selects both the GOEVENT_TYPE argument and the fragment class that is
        // opened.
        final MusicRecommendation item = adapter.getItem(position);
        Bundle args = new Bundle();

        args.putInt("com.allevan.android.goevent.extra.GOEVENT_ID", (int)item.getId());
        args.putInt("com.allevan.android.goevent.extra.GOEVENT_TYPE", item.getType());

        startFragment(this, app.artists.ArtistTabFragments.fragmentClassForPosition(item.getType()), args);
    }

    /**
     * Passes resource 0 to ArrayAdapter because getView builds its own ListCell rows instead of
     * inflating a layout.
     */
    class RecommendationsAdapter extends ArrayAdapter<MusicRecommendation> {

        private String subtitlePrefix;

        RecommendationsAdapter(Context context, MusicRecommendations recommendations) {
            super(context, 0, recommendations.getRecommendations());
            subtitlePrefix = TextManager.getInstance(context).getText(104601);
        }

        /**
         * A section starts at row 0 and wherever the perfect-match flag differs from the previous
         * row. For flags [true, true, false, false], rows 0 and 2 start sections; an unsorted list
         * would produce extra headers.
         */
        private boolean isSectionStart(int position) {
            if (position == 0) {
                return true;
            }
            MusicRecommendation current = getItem(position);
            MusicRecommendation previous = getItem(position - 1);

            return previous.getPerfectMatch() != current.getPerfectMatch();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final MusicRecommendation item = getItem(position);
            ListCell cell;
            // Recycled views can be cast safely because this adapter only ever creates ListCell
            // rows.
            if (convertView != null) {
                cell = (ListCell)convertView;
            } else {
                cell = new ListCell(getContext());
            }
            cell.setSize(ListCell.CellSize.Small);

            cell.setTitle(item.getTitle());

            // Perfect matches get no subtitle. Other rows show prefix text 104601 and the first
            // origin's title; no origins or an empty title leaves the subtitle null.
            if (item.getPerfectMatch()) {
                cell.setSubtitle(null);
            } else {
                String subtitle = "";
                List<RecommendationOrigin> origins = item.getFrom();
                if (!origins.isEmpty()) {
                    subtitle = origins.get(0).getTitle();
                }
                cell.setSubtitle(!TextUtils.isEmpty(subtitle) ? subtitlePrefix + " " + subtitle : null);
            }
            ImageLoader.getInstance(getContext()).loadThumbnail(cell.getImageView(), item.getType(), (int)item.getId(), item.getPhotoSuffix());

            // The header is cleared first because a recycled cell may still carry a header from an
            // earlier row.
            cell.setHeader("");
            if (isSectionStart(position)) {
                if (item.getPerfectMatch()) {
                    TextManager text = TextManager.getInstance(getContext());
                    // The matched-artist count is passed both as the text-type argument and as the
                    // format argument of text 20021; the other section does the same with
                    // tracksCount and text 20022.
                    cell.setHeader(text.getFormattedTextOfType(20021, artistsCount, new Object[]{artistsCount}));
                } else {
                    TextManager text = TextManager.getInstance(getContext());
                    cell.setHeader(text.getFormattedTextOfType(20022, tracksCount, new Object[]{tracksCount}));
                }
            }

            return cell;
        }
    }

    @Override
    public void onToolbarAttach(GCToolbar toolbar) {
        // Adds the restart action whose id onItemSelected checks.
        toolbar.addItem("ic_action_bar_restart", R.id.action_bar_refresh, TextManager.getInstance(getContext()).getText(104603));
    }

    @Override
    public void onItemSelected(View view, int itemId) {
        // Restart returns to the intro fragment with empty arguments. A modal host is cast to
        // GCOneFragmentActivity; otherwise the host must be a MainMobileActivity, or the cast
        // fails.
        if (itemId == R.id.action_bar_refresh) {
            Bundle args = new Bundle();
            if(isFragmentModal()){
                ((GCOneFragmentActivity)getActivity()).replaceFragment(MusicRecommenderIntroFragment.class, args);
            }else {
                ((MainMobileActivity)getActivity()).replaceFragment(this, MusicRecommenderIntroFragment.class, args);
            }
        }
    }
}
