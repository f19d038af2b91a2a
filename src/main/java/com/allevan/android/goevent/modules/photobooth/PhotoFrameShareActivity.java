/*
 * Shows a framed photo whose file path arrives as an intent extra, together with a share button. A
 * click builds an ACTION_SEND intent that carries the photo as a file URI plus localized subject
 * and body text. It then shows a share dialog that also offers an option launching
 * PhotoSendActivity. The dialog field tracks the open dialog. It is dismissed before a new one
 * replaces it, cleared by the dismiss listener and dismissed again in onDestroy.
 */
package com.allevan.android.goevent.modules.photobooth;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.ImageView;

import com.allevan.android.goevent.goframework.GOFragmentActivity;
import com.allevan.android.goevent.goframework.binding.AppInfo;
import com.allevan.android.goevent.goframework.manager.GOAnalyticsManager;
import com.allevan.android.goevent.goframework.manager.TextManager;
import com.allevan.android.goevent.goframework.metrics.MetricEvent;
import com.allevan.android.goevent.goframework.share.ShareDialogFactory;
import com.allevan.android.goevent.goframework.share.ShareDialogOptions;
import com.allevan.android.goevent.gcframework.colorfilter.AutoColorDrawable;
import com.allevan.android.goevent.modules.photos.PhotoSendActivity;
import com.allevan.signalfestival.R;

import java.io.File;

public class PhotoFrameShareActivity extends GOFragmentActivity implements View.OnClickListener {
    private String photoPath;
    private AlertDialog dialog;
    /**
     * Resetting the field once the dialog closes keeps onClick and onDestroy from dismissing a
     * dialog that is already gone.
     */
    private DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            PhotoFrameShareActivity.this.dialog = null;
        }
    };

    /**
     * Builds the extra option's intent. It carries the album title from text id 102100, an empty
     * album id, the photo path, and flags asking for a toast and modal presentation.
     */
    private Intent createSendIntent() {
        Intent iAlbumSend = new Intent(this, PhotoSendActivity.class);
        iAlbumSend.putExtra("com.allevan.android.goevent.extra.EXTRA_ALBUM_TITLE", TextManager.getInstance(this)
                .getText(102100));
        iAlbumSend.putExtra("com.allevan.android.goevent.extra.EXTRA_ALBUM_ID", "");
        iAlbumSend.putExtra("com.allevan.android.goevent.extra.EXTRA_PHOTO_PATH", this.photoPath);
        iAlbumSend.putExtra("com.allevan.android.goevent.extra.EXTRA_SHOW_TOAST", true);
        iAlbumSend.putExtra("com.allevan.android.goevent.gcframework.extra.PRESENT_AS_MODAL", true);

        return iAlbumSend;
    }

    @Override
    public void onClick(View v) {
        // If the activity started without the photo extra, the path stays null and clicks do
        // nothing.
        if (this.photoPath != null) {

            TextManager txt = TextManager.getInstance(this);

            final String url = AppInfo.INSTANCE.getShareUrl(this);
            final String appName = AppInfo.INSTANCE.getProjectName(this);

            // Build the mail
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
            final Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("image/jpeg");
            // The subject comes from text 102404 formatted with the app name, and the body from
            // 102406 formatted with the app name and share URL.
            i.putExtra(Intent.EXTRA_SUBJECT,
                    txt.getFormattedText(102404, appName));
            i.putExtra(Intent.EXTRA_TEXT, txt.getFormattedText(102406,
                    appName, url));
            i.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(this.photoPath)));

            // close dialog
            if (this.dialog != null) {
                // Any share dialog still open from an earlier click is closed before the field is
                // overwritten.
                this.dialog.dismiss();
            }

            // share dialog
            final ShareDialogFactory factory = new ShareDialogFactory(this, i,
                    "share_media",
                    PhotoFrameShareActivity.class.getSimpleName());

            // build share dialog options
            final ShareDialogOptions.Builder builder = new ShareDialogOptions.Builder();
            builder.setTitle(getResources().getString(R.string.app_name));
            builder.setIdentifier("gomanager");
            builder.setLabel(txt.getText(102402));
            // The icon is looked up by name at runtime. If no "ic_launcher" mipmap exists,
            // getIdentifier returns 0 and getDrawable throws Resources.NotFoundException.
            builder.setIcon(getResources().getDrawable(
                    getResources().getIdentifier("ic_launcher", "mipmap", getPackageName())));
            builder.setIntent(createSendIntent());
            factory.addOption(builder.build());

            // show dialog
            this.dialog = factory.create(this);
            // The listener nulls the field once the user closes this dialog.
            this.dialog.setOnDismissListener(this.dismissListener);
            this.dialog.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.allevan.signalfestival.R.layout.photoframe_share);

        // prepare buttons
        ImageView iv = (ImageView) findViewById(com.allevan.signalfestival.R.id.btn_share);

        iv.setImageDrawable(new AutoColorDrawable(this, "photoframe_share"));
        iv.setOnClickListener(this);

        // get photo path
        this.photoPath = getIntent().getStringExtra("com.allevan.android.goevent.EXTRA_PHOTO_FRAME");

        // set photo frame
        if (this.photoPath != null) {
            // decodeFile returns null when the file is missing or not a decodable image, so the
            // frame view then shows nothing.
            Bitmap bitmap = BitmapFactory.decodeFile(this.photoPath);

            ImageView photo = (ImageView) findViewById(com.allevan.signalfestival.R.id.photo_frame);
            photo.setImageBitmap(bitmap);
        }

        // onCreate runs again on each recreation, such as a rotation, so the view event is logged
        // each time.
        GOAnalyticsManager.Companion.from(this).trackEvent(MetricEvent.PhotoframeEvents.trackShareView());
    }

    @Override
    public boolean onFastBackgroundDrawingRequested() {
        return false;
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing when the activity is destroyed would leak its window, so it is
        // dismissed first.
        if (this.dialog != null) {
            this.dialog.dismiss();
        }

        super.onDestroy();
    }
}
