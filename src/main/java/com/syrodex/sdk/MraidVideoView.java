/*
 * Plays a video whose URL comes from a Bundle, inside a RelativeLayout that it hands to a
 * BaseVideoViewControllerListener as content. The constructor sets the URI and registers player
 * callbacks. When the video is prepared, the progress spinner is hidden; an error or completion
 * asks the listener to finish. displayVideo builds the screen in a fixed order: it puts the player
 * at the bottom of the layout, installs the layout, overlays a close button and a spinner, then
 * starts playback. onResume puts back a fresh spinner and restarts playback.
 */
package com.syrodex.sdk;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.syrodex.sdk.video.BaseVideoPlayer;
import com.syrodex.sdk.video.VideoPlayer;

import app.mraid.bridge.RfmLog;

import java.lang.ref.WeakReference;

public class MraidVideoView extends BaseVideoPlayer {
    public static final String VIDEO_URL = "video_url";

    private final RelativeLayout layout;
    /**
     * Holds the context weakly, so this view does not keep it alive; it is used only to build the
     * close button.
     */
    private final WeakReference<Context> contextRef;
    private BaseVideoViewControllerListener listener;

    private ProgressBar progressBar;

    /**
     * Constructor for MraidVideoView
     * @param context : instance of Context
     * @param bundle : Bundle holding the video url
     * @param listener : {@link BaseVideoViewControllerListener} instance
     */
    public MraidVideoView(Context context, Bundle bundle,
                           BaseVideoViewControllerListener listener) {
        super(context);
        contextRef = new WeakReference<Context>(context);
        this.listener = listener;
        layout = new RelativeLayout(context);
        setMediaController(new MediaController(context));
        // The bundle must carry a URL under VIDEO_URL; it is parsed as is, with no validation.
        setVideoURI(Uri.parse(bundle.getString(VIDEO_URL)));
        addPlayerCallback(new VideoPlayer.PlayerCallback() {

            @Override
            public void onPrepared() {
                // The spinner may not exist yet if preparation finishes before displayVideo or
                // onResume has added it.
                if(progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(int what, int extra) {
                RfmLog.logWarn("MraidVideoView", "MraidVideoView", "error  what: "+what+ " extra: "+extra);
                // A playback error is handled like completion: the listener is asked to finish, so
                // the host closes the video instead of leaving a broken player open.
                MraidVideoView.this.listener.onFinish();
            }

            @Override
            public void onCompleted() {
                MraidVideoView.this.listener.onFinish();
            }

            @Override
            public void onInfo(int what, int extra) {
            }

            @Override
            public void onResume() {
            }

            @Override
            public void onPlay() {
            }

            @Override
            public void onPause() {
            }
        });
    }

    /**
     * This method adds the close button to the video layout.
     */
    private void addCloseButton() {
        // Any exception while building the button is swallowed, so the video still plays, just
        // without a close button.
        try {
            ImageButton closeButton = new ImageButton(contextRef.get());
            RFMPvtUtils.getDisplayMetrics(contextRef.get());
            // The last argument requests the density-matched variant of the image, for example the
            // "3x" file on screens with density above 2.
            Bitmap bm = RFMPvtUtils.getBitmap(getContext(), "bitmaps/close_indicator", true);
            closeButton.setImageBitmap(bm);
            closeButton.setBackgroundColor(android.R.color.white);
            closeButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Closing goes through the same listener call as completion and error, so the
                    // host has one path for dismissal.
                    listener.onFinish();
                }
            });
            RelativeLayout.LayoutParams cblayout = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Only the right-edge rule is set, so the button sits in the top-right corner above
            // the video.
            cblayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layout.addView(closeButton, cblayout);
        }catch (Exception e) {
        }
    }

    public void onDestroy() {
        super.onDestroy();
    }

    public void onPause() {
        super.pause();
    }

    public void onResume() {
        // A new spinner is shown before playback restarts; onPrepared hides it once the player is
        // ready again.
        addProgressBar();
        super.start();
    }

    /**
     * This method adds the progress bar to the video layout
     */
    private void addProgressBar(){
        try {

            // The old spinner is removed first, so repeated resumes never stack several spinners
            // in the layout.
            if(progressBar != null) {
                layout.removeView(progressBar);
            }
            progressBar = new ProgressBar(getContext(), null,
                    android.R.attr.progressBarStyleLarge);

            RelativeLayout.LayoutParams pblayout = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            pblayout.addRule(RelativeLayout.CENTER_IN_PARENT);

            layout.addView(progressBar, pblayout);
        } catch (Exception e) {
        }
    }

    @Override
    protected void displayVideo() {
        RelativeLayout.LayoutParams mediaLayout = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        mediaLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Index 0 places the player beneath the close button and spinner, which are added later
        // and so draw on top.
        layout.addView(this, 0, mediaLayout);

        // The layout is made the content before the overlays are added, so the button and spinner
        // appear in a layout that is already on screen.
        listener.onSetContentView(layout);
        addCloseButton();
        addProgressBar();
        start();
    }

    public boolean backButtonEnabled(){
        return true;
    }

    void handleActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
