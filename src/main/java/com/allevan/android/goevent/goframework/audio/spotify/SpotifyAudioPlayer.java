/*
 * Plays one track at a time through the Spotify SDK player and reports state codes and positions
 * through the inherited dispatchState and dispatchStateChange. The first prepare finds no player,
 * builds one from the stored access token and returns. Once the player is initialized and this
 * object is registered, onLoggedIn calls prepare again, which now plays the URI. Later prepare
 * calls either toggle the same track or start a new one, and each one starts the progress handler.
 * stop logs out, and onLoggedOut tears the player down so the next prepare rebuilds it.
 */
package com.allevan.android.goevent.goframework.audio.spotify;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.allevan.android.goevent.goframework.audio.AbstractAudioPlayer;
import com.allevan.android.goevent.goframework.audio.GOAudioTrackItem;
import com.allevan.android.goevent.goframework.binding.PreferenceKeys;
import com.allevan.android.goevent.goframework.binding.TimeConstants;
import com.allevan.android.goevent.goframework.codec.SecurePreferences;
import com.spotify.sdk.android.player.Config;
import com.spotify.sdk.android.player.ConnectionStateCallback;
import com.spotify.sdk.android.player.Connectivity;
import com.spotify.sdk.android.player.PlaybackState;
import com.spotify.sdk.android.player.Player;
import com.spotify.sdk.android.player.PlayerEvent;
import com.spotify.sdk.android.player.Spotify;
import com.spotify.sdk.android.player.SpotifyPlayer;

public class SpotifyAudioPlayer extends AbstractAudioPlayer implements Player.NotificationCallback, ConnectionStateCallback, Player.OperationCallback {

    /**
     * One TimeConstants.SECOND_MILLIS, so progress is posted about once per second.
     */
    private static final long progressIntervalMs = 1l * TimeConstants.SECOND_MILLIS;

    /**
     * Track whose URI was last sent to playUri; prepare compares against it to decide between
     * toggling and restarting.
     */
    private GOAudioTrackItem currentTrack;

    /**
     * Set only in onPlaybackEvent, so it stays null, and isPlaying stays false, until the SDK's
     * first playback event.
     */
    private PlaybackState playbackState;

    /**
     * Kept by logListenEvent so onLoggedIn can run prepare again with it.
     */
    private Context context;

    /**
     * Null before the first prepare and again after onLoggedOut; prepare takes null as the cue to
     * build a new player.
     */
    private SpotifyPlayer player;

    //region Progress

    /**
     * Reports the current playback position, then posts itself again after
     * {@link #progressIntervalMs} for as long as the player has a playback state.
     */
    private Handler progressHandler = new Handler() {

        @Override
        public void handleMessage( Message msg ) {
            super.handleMessage( msg );

            // A missing player or playback state ends the loop, because the message is then not
            // posted again.
            if ( player != null ) {
                PlaybackState playbackState = player.getPlaybackState() ;

                if ( playbackState != null ) {
                    long progressMs = playbackState.positionMs;

                    Bundle data = new Bundle();
                    data.putInt( "com.allevan.android.goevent.gcframework.audio.PROGRESS", (int)progressMs );

                    dispatchStateChange(
                            5,
                            currentItem.getSessionId(),
                            data );

                    this.sendEmptyMessageDelayed( 0x123, progressIntervalMs );
                }
            }
        }

    };

    private void postProgressUpdate() {
        progressHandler.sendEmptyMessage( 0x123 );
    }

    //endregion


    @Override
    public boolean isPlaying() {

        return playbackState != null && playbackState.isPlaying;
    }

    @Override
    public void pause2() {

        if ( player != null ) {
            // Passing this as the operation callback means a failed pause reaches onError, which
            // dispatches code 3.
            player.pause( this );

            // Code 0 is dispatched at once, without waiting for the SDK to confirm the pause.
            dispatchState( 0, currentItem.getSessionId() );
        }

    }

    @Override
    public void stop() {

        // Does nothing until the player has a playback state; logout then leads to onLoggedOut,
        // which shuts the player down.
        if ( player != null && player.getPlaybackState() != null ) {
            dispatchState( 0, currentItem.getSessionId() );

            player.logout();
        }

    }

    @Override
    public void play2() {

        // Expects a non-null player; prepare calls this only on its branch where a player exists.
        player.resume(SpotifyAudioPlayer.this);

        dispatchState( 1, currentItem.getSessionId() );
    }

    @Override
    public boolean isResumable() {
        return true;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();

        stop();
    }

    @Override
    public void onError(com.spotify.sdk.android.player.Error error) {
        dispatchState( 3, currentItem.getSessionId() );
    }

    @Override
    public void onPlaybackError(com.spotify.sdk.android.player.Error error) {
        dispatchState( 3, currentItem.getSessionId() );
    }

    @Override
    public void onLoggedIn() {

        try {
            // Second pass through prepare: the player now exists and currentTrack is still unset,
            // so the new-track branch plays currentItem's URI. For example, prepare(ctx, A) builds
            // the player, and this call then plays A.
            prepare( context, currentItem );
        }
        catch ( Exception e ) {
            e.getLocalizedMessage();
        }

    }
    @Override
    public void onLoggedOut() {

        // Pausing comes before shutdown and release; clearing the field afterwards makes the next
        // prepare build a new player.
        player.pause( this );

        player.shutdown();

        Spotify.destroyPlayer( this );
        player = null;
    }
    @Override
    public void onLoginFailed(int i) {
        // Login failures and temporary errors report the same code 3 as playback errors.
        dispatchState( 3, currentItem.getSessionId() );
    }
    @Override
    public void onTemporaryError() {
        dispatchState( 3, currentItem.getSessionId() );
    }
    @Override
    public void onConnectionMessage(String s) {

    }
    @Override
    public void onPlaybackEvent(PlayerEvent playerEvent) {

        // Refreshed before the switch so that isPlaying matches the event being handled.
        playbackState = player.getPlaybackState() ;

        switch ( playerEvent ) {
            // Only play, lost permission and audio delivery done dispatch anything. A pause event
            // adds nothing here, since pause2 dispatches code 0 itself.
            case kSpPlaybackNotifyPlay:
                dispatchState( 1, currentItem.getSessionId() );
                break;
            case kSpPlaybackNotifyPause:
                break;
            case kSpPlaybackNotifyTrackChanged:
                break;
            case kSpPlaybackNotifyNext:
                break;
            case kSpPlaybackNotifyPrev:
                break;
            case kSpPlaybackNotifyShuffleOn:
                break;
            case kSpPlaybackNotifyShuffleOff:
                break;
            case kSpPlaybackNotifyRepeatOn:
                break;
            case kSpPlaybackNotifyRepeatOff:
                break;
            case kSpPlaybackNotifyBecameActive:
                break;
            case kSpPlaybackNotifyBecameInactive:
                break;
            case kSpPlaybackNotifyLostPermission:
                dispatchState( 0, currentItem.getSessionId() );
                break;
            case kSpPlaybackEventAudioFlush:
                break;
            case kSpPlaybackNotifyAudioDeliveryDone:
                dispatchState( 6, currentItem.getSessionId() );
                break;
        }

    }
    @Override
    public void onSuccess() {

    }


    /**
     * Replaces any existing player with a new one created for the given context.
     */
    private void logListenEvent(final Context context, final GOAudioTrackItem track) {

        final Context context1 = this.context = context;

        if ( player != null ) {

            Spotify.destroyPlayer( this );
            player = null;
        }

        // The access token is read from SecurePreferences under the name "goevent", with an empty
        // default when none is stored.
        final String token =
            new SecurePreferences( "goevent", context )
                .getString( PreferenceKeys.getSpotifyAccessToken(), "" );

        // The field takes the returned player now and is set again in onInitialized.
        player = Spotify.getPlayer(
            new Config( context, token, "YOUR_SPOTIFY_CLIENT_ID" ),
            this, new SpotifyPlayer.InitializationObserver() {

                @Override
                public void onInitialized( SpotifyPlayer player ) {
                    SpotifyAudioPlayer.this.player = player;

                    SpotifyAudioPlayer.this.player.setConnectivityStatus(
                            SpotifyAudioPlayer.this, getConnectivity( context1 ) );

                    // These registrations route onPlaybackEvent and the login and logout callbacks
                    // to this object.
                    SpotifyAudioPlayer.this.player.addNotificationCallback( SpotifyAudioPlayer.this );
                    SpotifyAudioPlayer.this.player.addConnectionStateCallback( SpotifyAudioPlayer.this );
                }

                @Override
                public void onError( Throwable throwable ) {

                    dispatchState( 3, track.getSessionId() );
                }

            }
        );

    }

    @Override
    public void prepare( Context context, GOAudioTrackItem track ) throws Exception {
        super.prepare( context, track );

        // With no player yet, one is built and the method returns; playback starts later from
        // onLoggedIn.
        if ( player == null ) {

            logListenEvent( context, track );
        }
        else {

            // The same track as the last playUri is toggled using the player's live state, not the
            // cached field: a playing track pauses, otherwise it resumes.
            if ( this.currentTrack != null && track.equals( this.currentTrack ) ) {
                if ( !player.getPlaybackState().isPlaying ) {
                    play2();
                }
                else {
                    pause2();
                }

                postProgressUpdate();
            }
            else {
                this.currentTrack = track;

                // Plays from index 0 at 0 ms; because currentTrack was just updated, the next
                // prepare with this track toggles it.
                player.playUri( this, track.getSourceUrl(), 0, 0 );

                postProgressUpdate();
            }

        }

    }

    private static Connectivity getConnectivity(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // No active network, or one that is not connected, counts as OFFLINE; otherwise the SDK
        // maps the Android network type.
        if (activeNetwork == null || !activeNetwork.isConnected()) {
            return Connectivity.OFFLINE;
        }

        return Connectivity.fromNetworkType(activeNetwork.getType());
    }

}
