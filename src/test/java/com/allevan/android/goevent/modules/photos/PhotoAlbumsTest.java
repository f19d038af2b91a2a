package com.allevan.android.goevent.modules.photos;

import static com.allevan.android.goevent.modules.ModuleScreens.await;
import static com.allevan.android.goevent.modules.ModuleScreens.find;
import static com.allevan.android.goevent.modules.ModuleScreens.open;
import static com.allevan.android.goevent.modules.ModuleScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.allevan.android.goevent.gcframework.GCOneFragmentActivity;
import com.allevan.android.goevent.modules.ModuleScreens;
import com.allevan.signalfestival.AppHost;
import com.allevan.signalfestival.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import standin.content.ContentServer;

/** The albums route lists the platform's albums, an album shows its pictures, and a photo sent is added. */
@RunWith(RobolectricTestRunner.class)
public class PhotoAlbumsTest {

    @Test
    public void albumsArePicturesAreBrowsedAndAPhotoIsUploaded() throws Exception {
        try (ContentServer content = AppHost.startContentServer()) {
            ModuleScreens.startApp();
            GCOneFragmentActivity albums = open("albums");
            await(() -> texts(albums).contains("Opening night"));
            assertTrue(texts(albums).contains("Opening night"));

            shadowOf(find(albums.getWindow().getDecorView(), ListView.class)).performItemClick(0);
            Intent albumIntent = shadowOf(ModuleScreens.app()).peekNextStartedActivity();
            GCOneFragmentActivity album = ModuleScreens.showNextStarted();
            GridView pictures = find(album.getWindow().getDecorView(), GridView.class);
            await(() -> pictures.getAdapter() != null && pictures.getAdapter().getCount() == 1);
            assertEquals(1, pictures.getAdapter().getCount());

            // the send form, as the album and the photo booth open it
            File photo = new File(ModuleScreens.app().getCacheDir(), "photo.jpg");
            try (FileOutputStream out = new FileOutputStream(photo)) {
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            Intent send = new Intent(ModuleScreens.app(), PhotoSendActivity.class)
                    .putExtra("com.allevan.android.goevent.extra.EXTRA_ALBUM_TITLE", "Opening night")
                    .putExtra("com.allevan.android.goevent.extra.EXTRA_ALBUM_ID", "1")
                    .putExtra("com.allevan.android.goevent.extra.EXTRA_PHOTO_PATH", photo.getPath());
            PhotoSendActivity form = Robolectric.buildActivity(PhotoSendActivity.class, send).setup().get();
            ((EditText) form.findViewById(R.id.photo_send_title)).setText("Sunset");
            ((EditText) form.findViewById(R.id.photo_send_author_value)).setText("Ben");
            form.findViewById(R.id.photo_send_validate).performClick();
            ModuleScreens.runStartedServices();

            GCOneFragmentActivity again = ModuleScreens.show(albumIntent);
            GridView updated = find(again.getWindow().getDecorView(), GridView.class);
            await(() -> updated.getAdapter() != null && updated.getAdapter().getCount() == 2);
            assertEquals(2, updated.getAdapter().getCount());
        }
    }
}
