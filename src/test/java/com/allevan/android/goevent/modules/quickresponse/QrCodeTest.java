package com.allevan.android.goevent.modules.quickresponse;

import static com.allevan.android.goevent.modules.ModuleScreens.await;
import static com.allevan.android.goevent.modules.ModuleScreens.open;
import static com.allevan.android.goevent.modules.ModuleScreens.webPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.widget.Button;

import com.allevan.android.goevent.gcframework.GCOneFragmentActivity;
import com.allevan.android.goevent.modules.ModuleScreens;
import com.allevan.signalfestival.AppHost;
import com.allevan.signalfestival.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

import standin.content.ContentServer;

/** The QR code screen explains, scans with the back camera, and opens the link a scan gives. */
@RunWith(RobolectricTestRunner.class)
public class QrCodeTest {

    @Test
    public void aScannedLinkIsOpened() throws Exception {
        try (ContentServer content = AppHost.startContentServer()) {
            ModuleScreens.startApp();
            shadowOf(ModuleScreens.app()).grantPermissions(Manifest.permission.CAMERA);
            Camera.CameraInfo back = new Camera.CameraInfo();
            back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
            ShadowCamera.addCameraInfo(0, back);

            GCOneFragmentActivity screen = open("qrcode");
            await(() -> webPage(screen) != null);
            assertTrue(webPage(screen).contains("<p>Scan the codes around the site</p>"));

            Button scan = screen.findViewById(R.id.btn_qrcode_scan);
            assertEquals("Scan", scan.getText().toString());
            scan.performClick();
            ModuleScreens.idle();
            Intent scanner = shadowOf(screen).getNextStartedActivity();
            assertEquals(CaptureActivity.class.getName(), scanner.getComponent().getClassName());

            shadowOf(screen).receiveResult(scanner, Activity.RESULT_OK,
                    new Intent().putExtra("SCAN_RESULT", "https://northern-lights.example/").putExtra("SCAN_RESULT_FORMAT", "QR_CODE"));
            Intent opened = shadowOf(ModuleScreens.app()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            assertEquals("https://northern-lights.example/", String.valueOf(opened.getData()));
        }
    }
}
