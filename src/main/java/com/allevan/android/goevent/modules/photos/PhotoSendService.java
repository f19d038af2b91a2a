/*
 * Uploads one photo per intent as a multipart POST and reports progress and the outcome through a
 * notification. onHandleIntent gets the NotificationManager, posts an ongoing progress
 * notification, and builds the body with a ProgressRequestBody that receives this service as its
 * ProgressListener, then executes the POST with OkHttp. onProgress reuses the stored builder and
 * the totalBytes and lastProgressTime values set just before the request, and refreshes the
 * notification only after more than TimeConstants.SECOND_MILLIS has passed. The result replaces
 * the progress notification under the same id and is broadcast for PhotoSendActivity, and a
 * success is also sent to analytics.
 */
package com.allevan.android.goevent.modules.photos;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.core.app.NotificationCompat;

import com.allevan.android.goevent.gcframework.util.ProgressRequestBody;
import com.allevan.android.goevent.goframework.binding.ApiUrls;
import com.allevan.android.goevent.goframework.binding.TimeConstants;
import com.allevan.android.goevent.goframework.manager.GOAnalyticsManager;
import com.allevan.android.goevent.goframework.manager.TextManager;
import app.artists.NotificationChannels;
import com.allevan.signalfestival.R;

import java.io.File;
import java.util.Locale;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Send the photo to the server. Displays a notification indicating the progression.
 */
public class PhotoSendService extends IntentService implements ProgressRequestBody.ProgressListener {
    /**
     * TAG.
     */
    private static final String TAG = PhotoSendService.class.getSimpleName();

    /**
     * Notification builder.
     */
    private NotificationCompat.Builder notificationBuilder;

    /**
     * Notification manager.
     */
    private NotificationManager notificationManager;

    /**
     * Time of last notification update.
     */
    private long lastProgressTime;

    /**
     * Total size of the upload.
     */
    private long totalBytes = 0;

    /**
     * OkHTTP client.
     */
    private OkHttpClient httpClient;

    /**
     * Constructor.
     */
    public PhotoSendService() {
        super(TAG);
        new Handler();

        // One client per service instance, reused for each upload this instance handles.
        httpClient = new OkHttpClient();
    }

    /**
     * Send a result notification to inform the user if the photo was
     * sent or not.
     *
     * @param msg The message to display.
     */
    private void showResultNotification(final String msg) {
        // Uses the same Photo channel as the progress notification.
        final NotificationCompat.Builder resultBuilder = new NotificationCompat.Builder(this, NotificationChannels.ChannelType.Photo.getChannelId(getApplicationContext()));
        resultBuilder.setSmallIcon(R.drawable.ic_stat_bar);
        resultBuilder.setWhen(System.currentTimeMillis());
        // Unlike the ongoing progress notification, this one is auto-cancelled, so tapping it
        // dismisses it.
        resultBuilder.setAutoCancel(true);
        resultBuilder.setContentTitle((CharSequence) getString(com.allevan.signalfestival.R.string.app_name));
        resultBuilder.setContentText((CharSequence) msg);
        resultBuilder.setTicker(msg);
        final PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(), 0);
        resultBuilder.setContentIntent(contentIntent);

        final Notification resultNotification = resultBuilder.build();
        // Uses the same id as the progress notification, so the result replaces it rather than
        // adding a second entry.
        notificationManager.notify(51966, resultNotification);

        Intent intent = new Intent("com.allevan.android.goevent.modules.photos.actions.ACTION_PHOTO_SEND");
        intent.putExtra("com.allevan.android.goevent.extra.EXTRA_PHOTO_SENT_FEEDBACK_TEXT", msg);
        // Broadcasts the action PhotoSendActivity listens for, carrying the same text shown in the
        // notification.
        sendBroadcast(intent);
    }

    /**
     * Runs on the IntentService worker thread, which is why the blocking execute call below can be
     * used here.
     */
    @Override
    protected void onHandleIntent(final Intent intent) {
        // Get notification manager.
        this.notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Show the progress notification.
        showProgressNotification();

        // Parse intent.
        final String photoPath = intent.getStringExtra("com.allevan.android.goevent.extra.EXTRA_PHOTO_PATH");

        // Get url.
        final String uploadUrl = String.format(Locale.US, ApiUrls.albumPicturesAddUrl, intent.getStringExtra("com.allevan.android.goevent.extra.EXTRA_ALBUM_ID"), "");

        // Assume the upload failed.
        boolean uploadSucceeded = false;

        // Any exception from reading the file, building the body or the network call leaves
        // uploadSucceeded false, so the failure notification is shown.
        try {
            // Build the body.
            final File photo = new File(photoPath);

            final MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("image", photo.getName(), new ProgressRequestBody(photo, "image/jpeg", this))
                    .addFormDataPart("title", intent.getStringExtra("com.allevan.android.goevent.extra.EXTRA_PHOTO_TITLE"))
                    .addFormDataPart("copyright", intent.getStringExtra("com.allevan.android.goevent.extra.EXTRA_PHOTO_COPYRIGHT"))
                    .build();
            this.totalBytes = body.contentLength();

            // Build the request.
            this.lastProgressTime = System.currentTimeMillis();
            // lastProgressTime was set just above, so the first progress refresh happens only
            // after more than SECOND_MILLIS has elapsed from this point.
            final Request request = new Request.Builder().url(uploadUrl).post(body).build();

            final Response response = this.httpClient.newCall(request).execute();
            // The HTTP status code is not checked; the whole body is read as a string and judged
            // only by its text.
            final String responseText = response.body().string();

            // The upload counts as successful when the response text contains OK anywhere in it.
            uploadSucceeded = responseText.contains("OK");
        } catch (final Exception e) {
            // The upload is reported as failed below.
        }

        // Show the result.
        if (uploadSucceeded) {
            // Successful upload.
            showResultNotification(TextManager.getInstance(this).getText(102414));

            Bundle eventBundle = new Bundle();
            eventBundle.putString("event_service", "gomanager");
            eventBundle.putString("event_type", "share_media");
            eventBundle.putString("event_identifier", null);

            // Only successful uploads are tracked, as a share event carrying the bundle above.
            GOAnalyticsManager.Companion.from(this).trackEventWithBundle("share", eventBundle);
        } else {
            // Failed upload.
            showResultNotification(TextManager.getInstance(this).getText(102420));
        }
    }

    /**
     * Show the progress notification.
     */
    private void showProgressNotification() {
        // Create builder.
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(this, NotificationChannels.ChannelType.Photo.getChannelId(getApplicationContext()));

        // Configure.
        builder.setSmallIcon(R.drawable.ic_stat_bar);
        builder.setWhen(System.currentTimeMillis());
        // Ongoing, so the notification stays up while the upload runs.
        builder.setOngoing(true);
        builder.setContentTitle((CharSequence) TextManager.getInstance(this).getText(121));
        builder.setContentText((CharSequence) String.format(Locale.US, "%d%%", 0));
        // Starts as an indeterminate bar until onProgress supplies a measured value.
        builder.setProgress(100, 0, true);
        builder.setTicker(TextManager.getInstance(this).getText(121));
        final PendingIntent detailsIntent = PendingIntent.getActivity(this, 0, new Intent(), 0);
        builder.setContentIntent(detailsIntent);

        // Store the builder.
        this.notificationBuilder = builder;

        // Display notification.
        notificationManager.notify(51966, this.notificationBuilder.build());
    }

    /**
     * Treats progress as a byte count against totalBytes and throttles updates by elapsed time, so
     * frequent callbacks do not each rebuild the notification.
     */
    @Override
    public void onProgress(final long progress) {
        // Compute time diff.
        final long now = System.currentTimeMillis();
        final long timeDiff = now - this.lastProgressTime;

        // Check if an update is necessary.
        if (timeDiff > TimeConstants.SECOND_MILLIS) {
            // Save metrics.
            this.lastProgressTime = now;

            // Compute current progress.
            int currentProgress = (int) (progress * 100 / this.totalBytes);

            // Update notification.
            this.notificationBuilder.setContentText((CharSequence) String.format(Locale.US, "%d%%", currentProgress));
            // Example: progress 250000 with totalBytes 1000000 gives 250000*100/1000000 = 25,
            // shown as "25%" and a determinate bar at 25 of 100; multiplying before dividing keeps
            // the integer percentage from collapsing to 0.
            this.notificationBuilder.setProgress(100, currentProgress, false);
            // Because the id is the same, the existing progress notification is updated in place.
            notificationManager.notify(51966, this.notificationBuilder.build());
        }
    }
}
