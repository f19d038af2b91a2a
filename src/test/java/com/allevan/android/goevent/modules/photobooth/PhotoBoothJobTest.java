package com.allevan.android.goevent.modules.photobooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.allevan.android.goevent.gcframework.GCOneFragmentActivity;
import com.allevan.android.goevent.modules.ModuleScreens;
import com.allevan.android.goevent.modules.photos.PhotoSendActivity;
import com.allevan.signalfestival.AppHost;
import com.allevan.signalfestival.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;

import standin.content.ContentServer;

/** The photo booth frames a photo, saves it, shares it and sends it to the festival's album. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhotoBoothJobTest.PhotoCamera.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoBoothJobTest {

    /** The camera (a device): it takes the photo the test gives it. */
    @Implements(Camera.class)
    public static class PhotoCamera extends ShadowCamera {
        static byte[] photo;

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            jpeg.onPictureTaken(photo, null);
        }
    }

    @Test
    public void photoIsFramedSavedSharedAndSentToTheAlbum() throws Exception {
        shadowOf(ModuleScreens.app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Bitmap red = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        red.compress(Bitmap.CompressFormat.JPEG, 95, jpeg);
        PhotoCamera.photo = jpeg.toByteArray();
        try (ContentServer content = AppHost.startContentServer()) {
            ModuleScreens.startApp();
            while (shadowOf(ModuleScreens.app()).getNextStartedActivity() != null) ; // the start's own (onboarding)
            GCOneFragmentActivity booth = ModuleScreens.open("photoframe");
            booth.findViewById(R.id.btn_take_picture).performClick();
            Intent takeIntent = shadowOf(ModuleScreens.app()).getNextStartedActivity();
            PhotoFrameTakeActivity take = Robolectric.buildActivity(PhotoFrameTakeActivity.class, takeIntent).setup().get();
            ModuleScreens.idle();
            take.findViewById(R.id.btn_take).performClick();
            ModuleScreens.await(() -> shadowOf(take).peekNextStartedActivity() != null);

            // the framed photo: the overlay's size, saved under the app's name in the pictures
            Intent shareIntent = shadowOf(take).getNextStartedActivity();
            String path = shareIntent.getStringExtra("com.allevan.android.goevent.EXTRA_PHOTO_FRAME");
            assertTrue(path, path.matches(".*/Signal Festival/IMG_\\d{8}_\\d{6}\\.jpg"));
            Bitmap framed = BitmapFactory.decodeFile(path);
            View overlay = take.findViewById(R.id.camera_overlay);
            assertEquals(overlay.getWidth(), framed.getWidth());
            assertEquals(overlay.getHeight(), framed.getHeight());
            int centre = framed.getPixel(framed.getWidth() / 2, framed.getHeight() / 2);
            assertTrue(Integer.toHexString(centre), Color.red(centre) > 200 && Color.green(centre) < 40 && Color.blue(centre) < 40);
            int edge = framed.getPixel(framed.getWidth() / 2, 2); // the content's first frame: a blue border
            assertTrue(Integer.toHexString(edge), Color.blue(edge) > 180 && Color.red(edge) < 80);

            // share: the mail app gets the photo, the app's own choice sends it to the album
            ResolveInfo mail = new ResolveInfo();
            mail.activityInfo = new ActivityInfo();
            mail.activityInfo.packageName = "com.mail.example";
            mail.activityInfo.name = "com.mail.example.Compose";
            mail.nonLocalizedLabel = "Mail";
            shadowOf(ModuleScreens.app().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/jpeg"), mail);
            PhotoFrameShareActivity share = Robolectric.buildActivity(PhotoFrameShareActivity.class, shareIntent).setup().get();
            share.findViewById(R.id.btn_share).performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Send to the festival album", shadowOf(dialog).getItems()[0].toString());
            shadowOf(dialog).clickOnItem(1);
            Intent mailIntent = shadowOf(share).getNextStartedActivity();
            assertEquals("com.mail.example.Compose", mailIntent.getComponent().getClassName());
            assertEquals("image/jpeg", mailIntent.getType());
            assertEquals(Uri.fromFile(new File(path)), mailIntent.getParcelableExtra(Intent.EXTRA_STREAM));
            share.findViewById(R.id.btn_share).performClick();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
            PhotoSendActivity form = Robolectric.buildActivity(PhotoSendActivity.class, shadowOf(share).getNextStartedActivity()).setup().get();
            ((EditText) form.findViewById(R.id.photo_send_title)).setText("Framed");
            ((EditText) form.findViewById(R.id.photo_send_author_value)).setText("Ben");
            form.findViewById(R.id.photo_send_validate).performClick();
            ModuleScreens.runStartedServices();

            // the booth's gallery lists it
            booth.findViewById(R.id.btn_see_gallery).performClick();
            GCOneFragmentActivity gallery = ModuleScreens.showNextStarted();
            GridView pictures = ModuleScreens.find(gallery.getWindow().getDecorView(), GridView.class);
            ModuleScreens.await(() -> pictures != null && pictures.getAdapter() != null && pictures.getAdapter().getCount() == 1);
            assertEquals(1, pictures.getAdapter().getCount());
        }
    }
}
