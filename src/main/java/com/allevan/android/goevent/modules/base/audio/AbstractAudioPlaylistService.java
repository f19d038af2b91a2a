/*
 * Loads a playlist on the service's worker and reports progress through a ResultReceiver passed in
 * the intent. onHandleIntent sends a started code, then passes the URL extra to the subclass's
 * loadTracks. On success it sends the track list under the RESULT key with a finished code; on any
 * Throwable it sends an error bundle built by sendFailure and sendError. If the intent has no
 * receiver, the tracks still load but nothing is reported.
 */
package com.allevan.android.goevent.modules.base.audio;

import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.allevan.android.goevent.gcframework.util.GCSyncService;
import com.allevan.android.goevent.goframework.audio.GOAudioTrackItem;
import com.allevan.android.goevent.goframework.manager.TextManager;

import java.util.ArrayList;

public abstract class AbstractAudioPlaylistService extends GCSyncService {

    private static final String TAG = AbstractAudioPlaylistService.class.getSimpleName();


//// SERVICE /////////////////////////////////////////////////////////////////////////////////////

    public AbstractAudioPlaylistService(String name) {
        super(name);
    }


    @Override
    protected void onHandleIntent(Intent intent) {

        // The receiver is optional, and every send below is guarded by a null check, so a caller
        // that passes none gets no status at all.
        final ResultReceiver receiver = intent.getParcelableExtra("com.allevan.android.goevent.util.GCSyncService.STATUS_RECEIVER");

        if (null != receiver) {
            // status: started
            receiver.send(48879, Bundle.EMPTY);
        }

        // Catching Throwable rather than only Exception means even Errors thrown by loadTracks
        // become an error status.
        try {

            final String url = intent.getStringExtra("com.allevan.android.goevent.service.URL");
            // A null URL extra is passed on unchanged, and the subclass decides how to treat it.
            ArrayList<GOAudioTrackItem> tracks = loadTracks(url);

            if (null != receiver) {
                final Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("com.allevan.android.goevent.service.RESULT", tracks);
                // status: finished with result
                receiver.send(51966, bundle);
            }

        } catch (final Throwable e) {
            if (null != receiver) {
                sendFailure(receiver, e);
            }
        }

    }


    protected void sendFailure(ResultReceiver receiver, Throwable throwable) {
        // Only AudioServiceException carries a code and texts. For any other throwable, -1 leaves
        // out the ERROR_ID entry, and the null title and subtitle make sendError fall back to its
        // default texts.
        if (throwable instanceof AudioServiceException) {
            AudioServiceException ose = (AudioServiceException)throwable;
            sendError(receiver, throwable.getMessage(),
                ose.getErrorCode(), ose.getTitle(getApplicationContext()), ose.getSubtitle(getApplicationContext()));
        } else {
            sendError(receiver, throwable.getMessage(), -1, null, null);
        }
    }


    protected void sendError(ResultReceiver receiver, final String message, int errorCode, final String title, final String subtitle) {
        if (null != receiver) {
            final Bundle bundle = new Bundle();
            bundle.putString("com.allevan.android.goevent.util.GCSyncService.ERROR_DESCRIPTION", message);

            // -1 is the no-code marker, and the ERROR_ID key is then omitted, so a reader of the
            // bundle has to check whether the key is present rather than test a value.
            if (errorCode != -1) {
                bundle.putInt("com.allevan.android.goevent.util.GCSyncService.ERROR_ID", errorCode);
            }

            // Title and subtitle are always put in the bundle, and missing ones are filled from
            // fixed TextManager entries.
            String titleStr = title != null ? title : TextManager.getInstance(this).getText(101105);
            bundle.putString("com.allevan.android.goevent.util.GCSyncService.ERROR_TITLE", titleStr);
            String subtitleStr = subtitle != null ? subtitle : TextManager.getInstance(this).getText(101106);
            bundle.putString("com.allevan.android.goevent.util.GCSyncService.ERROR_SUBTITLE", subtitleStr);
            // status: error
            receiver.send(57005, bundle);
        }
    }

//// LOGIC ///////////////////////////////////////////////////////////////////////////////////////

    public abstract ArrayList<GOAudioTrackItem> loadTracks(String url) throws Exception;

}
