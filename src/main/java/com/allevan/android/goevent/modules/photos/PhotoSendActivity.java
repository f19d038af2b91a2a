/*
 * Lets the user caption a photo file and hand it off for upload. onCreate registers a broadcast
 * receiver that shows upload feedback in a dialog, opens the terms-of-use screen for a result when
 * the stored acceptance flag is not set, and downscales the photo in place when its shorter side
 * exceeds MAX_IMAGE_DIMENSION. It then fills the form from intent extras and TextManager, styled
 * through ThemeManager. onActivityResult stores acceptance or closes the screen. The validate
 * button checks the title and author, passes the texts, album id and photo path to
 * PhotoSendService and finishes, and onDestroy unregisters the receiver registered in onCreate.
 */
package com.allevan.android.goevent.modules.photos;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.allevan.android.goevent.gcframework.util.DateFormatter;
import com.allevan.android.goevent.gcframework.util.DialogHelper;
import com.allevan.android.goevent.gcframework.util.ViewUtils;
import com.allevan.android.goevent.goframework.GOFragmentActivity;
import com.allevan.android.goevent.goframework.binding.EditTextStyles;
import com.allevan.android.goevent.goframework.binding.PreferenceKeys;
import com.allevan.android.goevent.goframework.codec.SecurePreferences;
import com.allevan.android.goevent.goframework.manager.TextManager;
import com.allevan.android.goevent.goframework.manager.ThemeManager;
import app.artists.DeepLinkRouter;
import com.allevan.signalfestival.R;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.Locale;

/**
 * Allow to set informations about the photo and send it.
 */
public class PhotoSendActivity extends GOFragmentActivity {
    /**
     * Pixel bound for the photo's shorter side; larger photos are subsampled and rewritten to the
     * same file in onCreate.
     */
    private static float MAX_IMAGE_DIMENSION = 1000;

    private EditText titleEdit;
    private EditText authorEdit;
    /**
     * Read from EXTRA_ALBUM_ID in onCreate and forwarded unchanged to PhotoSendService.
     */
    private String albumId;
    /**
     * Path of the photo file; onCreate may overwrite that file with a smaller JPEG before the
     * upload reads it.
     */
    private String photoPath;
    /**
     * Held so onDestroy can unregister the same instance that onCreate registered.
     */
    private BroadcastReceiver resultReceiver;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the result of the terms-of-use screen, started in onCreate with this request code,
        // is handled here; other results are ignored.
        if (requestCode == 64254) {
            if (resultCode == RESULT_OK) {
                // Save the app as accepting terms of use.
                SecurePreferences preferences = new SecurePreferences("goevent", PhotoSendActivity.this);
                // Acceptance is persisted, so onCreate skips the terms screen on later launches.
                preferences.edit().putBoolean(PreferenceKeys.getTermsOfUse(), true).apply();
            } else {
                // Any result other than RESULT_OK closes this screen, so the form cannot be used
                // until the terms are accepted.
                finish();
            }
        }
    }


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /* Creates a broadcast listener showing the upload feedback */
        resultReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                // PhotoSendService.showResultNotification broadcasts this action with the feedback
                // text, so the upload outcome shows up here as a dialog while the receiver is
                // registered.
                String feedbackMessage =
                        intent.getStringExtra("com.allevan.android.goevent.extra.EXTRA_PHOTO_SENT_FEEDBACK_TEXT");
                DialogHelper.showMessage(PhotoSendActivity.this, feedbackMessage,
                        "DEFAULT_BACKGROUND");

            }
        };
        /* Registers the newly created broadcast listener to the current activity */
        registerReceiver(resultReceiver, new IntentFilter("com.allevan.android.goevent.modules.photos.actions.ACTION_PHOTO_SEND"));


        //Display terms of use if not yet approved.
        SecurePreferences preferences = new SecurePreferences("goevent", PhotoSendActivity.this);
        // A missing flag reads as false, so the first use opens the terms screen.
        if (!preferences.getBoolean(PreferenceKeys.getTermsOfUse(), false)) {
            final TextManager textManager = TextManager.getInstance(PhotoSendActivity.this);
            final int article = 105100;
            final Bundle args = new Bundle();
            args.putString("com.allevan.android.goevent.extra.CONTENT", textManager.getText(article));
            // The album id from this activity's intent is passed on to the terms screen as well.
            args.putString("com.allevan.android.goevent.extra.ALBUMS_ID",
                    getIntent().getStringExtra("com.allevan.android.goevent.extra.EXTRA_ALBUM_ID"));
            // TermsOfUseFragment is wrapped in an intent built by DeepLinkRouter, and its outcome
            // returns through onActivityResult under request code 64254.
            Intent intent = DeepLinkRouter.createIntentWithArgs(PhotoSendActivity.this, TermsOfUseFragment.class, args);
            startActivityForResult(intent, 64254);
        }

        // onCreate does not wait for the terms result; the form is set up right away in either
        // case.
        final TextManager textManager = TextManager.getInstance(this);

        setTitle(textManager.getText(102407));

        setContentView(R.layout.photo_send);

        photoPath = getIntent().getStringExtra("com.allevan.android.goevent.extra.EXTRA_PHOTO_PATH");

        BitmapFactory.Options bitmapFactoryOptions = new BitmapFactory.Options();
        // The first pass reads only outWidth and outHeight without decoding pixels, so the bitmap
        // it returns is not used.
        bitmapFactoryOptions.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(photoPath, bitmapFactoryOptions);
        // The shorter side decides the scaling; for example, a 4000x3000 photo gives 3000.
        float bestBitmapDimension = Math.min(bitmapFactoryOptions.outWidth, bitmapFactoryOptions.outHeight);

        // Example: 3000 > 1000 gives factor 3.0 and inSampleSize 3, while a 1200x1600 photo gives
        // factor 1.2, which rounds to 1, decodes at full size and still rewrites the file.
        if(bestBitmapDimension > MAX_IMAGE_DIMENSION) {
            // Let's reduce the size of the picture
            float factor = bestBitmapDimension / MAX_IMAGE_DIMENSION;
            // New options reset inJustDecodeBounds, so this pass decodes real pixels.
            bitmapFactoryOptions = new BitmapFactory.Options();
            bitmapFactoryOptions.inSampleSize = Math.round(factor);
            bitmap = BitmapFactory.decodeFile(photoPath, bitmapFactoryOptions);
            try {
                // Overwrites the original file with the subsampled bitmap at JPEG quality 90, so
                // the later upload sends the smaller image; if the file cannot be opened, the
                // exception is ignored and the original file stays as it was.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90 ,new FileOutputStream(photoPath));
            } catch (FileNotFoundException ignored) {}
        } else {
            // For small photos the same options are reused with bounds-only mode turned off, and
            // the file is not touched.
            bitmapFactoryOptions.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(photoPath, bitmapFactoryOptions);
        }

        ((ImageView) findViewById(R.id.photo_send_image)).setImageBitmap(bitmap);

        albumId = getIntent().getStringExtra("com.allevan.android.goevent.extra.EXTRA_ALBUM_ID");

        titleEdit = (EditText) findViewById(R.id.photo_send_title);
        EditTextStyles.applyEditTextTheme(titleEdit);
        titleEdit.setHint(textManager.getText(103));

        TextView authorEditLabel = (TextView) findViewById(R.id.photo_send_author_label);
        authorEditLabel.setTextColor(ThemeManager.getInstance(this).getColorValue("list_cell_title"));
        authorEditLabel.setText(textManager.getText(102409));
        authorEdit = (EditText) findViewById(R.id.photo_send_author_value);
        EditTextStyles.applyEditTextTheme(authorEdit);
        authorEdit.setHint(textManager.getText(102408));

        final Date now = new Date();

        TextView dateEditLabel = (TextView) findViewById(R.id.photo_send_datetime_label);
        dateEditLabel.setText(textManager.getText(102410));
        dateEditLabel.setTextColor(ThemeManager.getInstance(this).getColorValue("list_cell_title"));
        TextView dateEdit = (TextView) findViewById(R.id.photo_send_datetime_value);
        dateEdit.setTextColor(ThemeManager.getInstance(this).getColorValue("list_cell_text"));
        // The date reflects when the form was opened and is for display only; it is not put into
        // the upload intent.
        dateEdit.setText(DateFormatter.format(this, DateFormatter.DatePattern.EEdMMMMHHmm, now));

        final String albumTitle = getIntent().getStringExtra("com.allevan.android.goevent.extra.EXTRA_ALBUM_TITLE");

        TextView albumEditLabel = (TextView) findViewById(R.id.photo_send_album_label);
        albumEditLabel.setTextColor(ThemeManager.getInstance(this).getColorValue("list_cell_title"));
        albumEditLabel.setText(textManager.getText(102411));
        TextView albumEdit = (TextView) findViewById(R.id.photo_send_album_value);
        albumEdit.setTextColor(ThemeManager.getInstance(this).getColorValue("list_cell_text"));
        albumEdit.setText(albumTitle);

        // Style.
        findViewById(R.id.separator).setBackgroundColor(ThemeManager.getInstance(this).getColorValue("list_cell_separator"));

        findViewById(R.id.toolbar).setBackgroundColor(ThemeManager.getInstance(this).getColorValue("toolbar_background"));

        Button validateButton = (Button) findViewById(R.id.photo_send_validate);
        validateButton.setTextColor(ThemeManager.getInstance(this).getButtonTextColors());
        ViewUtils.setBackgroundCompat(validateButton, ThemeManager.getInstance(this).getButtonBackgroundForFlag(true));
        validateButton.setText(textManager.getText(100));
        validateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final TextManager textManager = TextManager.getInstance(PhotoSendActivity.this);

                // Trimmed length is checked first, so a title or author that is empty or made only
                // of whitespace is rejected.
                if (TextUtils.getTrimmedLength(titleEdit.getText()) == 0 || TextUtils.getTrimmedLength(authorEdit.getText()) == 0) {
                    DialogHelper.showMessage(PhotoSendActivity.this, textManager.getText(102412), "ERROR_DEFAULT");
                } else if (titleEdit.getText().length() > 200 || authorEdit.getText().length() > 50) {
                    // The length limits use the raw, untrimmed text, with up to 200 characters for
                    // the title and 50 for the author; the same two numbers are formatted into the
                    // message in that order.
                    String format = String.format(Locale.US, textManager.getText(102413), 200, 50);
                    DialogHelper.showMessage(PhotoSendActivity.this, format, "ERROR_DEFAULT");
                } else {
                    // The service receives everything through extras, and the title and author are
                    // sent as the untrimmed strings.
                    Intent photoSendIntent = new Intent(PhotoSendActivity.this, PhotoSendService.class);
                    photoSendIntent.putExtra("com.allevan.android.goevent.extra.EXTRA_PHOTO_TITLE", titleEdit.getText().toString());
                    photoSendIntent.putExtra("com.allevan.android.goevent.extra.EXTRA_PHOTO_COPYRIGHT", authorEdit.getText().toString());
                    photoSendIntent.putExtra("com.allevan.android.goevent.extra.EXTRA_ALBUM_ID", albumId);
                    photoSendIntent.putExtra("com.allevan.android.goevent.extra.EXTRA_PHOTO_PATH", photoPath);

                    startService(photoSendIntent);

                    // The activity finishes right after the hand-off, and the upload continues in
                    // PhotoSendService.
                    finish();

                    // Notify.
                    if (getIntent().getBooleanExtra("com.allevan.android.goevent.extra.EXTRA_SHOW_TOAST", false)) {
                        // Show the "upload in progress" toast.
                        DialogHelper.showMessage(PhotoSendActivity.this, TextManager.getInstance(PhotoSendActivity.this).getText(121), "DEFAULT_BACKGROUND");
                    }
                }

            }
        });

        Button cancelButton = (Button) findViewById(R.id.photo_send_cancel);
        cancelButton.setTextColor(ThemeManager.getInstance(this).getButtonTextColors());
        ViewUtils.setBackgroundCompat(cancelButton, ThemeManager.getInstance(this).getButtonBackgroundForFlag(true));
        cancelButton.setText(textManager.getText(101));
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Cancelling starts no upload, but any downscaled rewrite of the photo file has
                // already happened in onCreate.
                finish();
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate, using the same stored instance.
        unregisterReceiver(resultReceiver);
    }
}
