package com.allevan.android.goevent.goframework.binding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/** Permission requests of the screens (camera for the QR code and photo booth, location for maps). */
@RunWith(RobolectricTestRunner.class)
public class PermissionManagerTest {

    private static class Recorder extends PermissionManager.PermissionCallback {
        final List<String> calls = new ArrayList<>();

        Recorder() {
            super(PermissionManager.PermissionType.CAMERA);
        }

        @Override
        public void moreExplanationsNeeded(String permission, int requestCode) {
            calls.add("explain");
        }

        @Override
        public void onRequestPermissionsGranted(int requestCode, String[] permissions, int[] grantResults) {
            calls.add("granted");
        }

        @Override
        public void onRequestPermissionsRefused(int requestCode, String[] permissions, int[] grantResults) {
            calls.add("refused");
        }
    }

    @Test
    public void askedPermissionAnswerGoesToItsCallbackOnce() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PermissionManager manager = PermissionManager.getInstance(activity);
        Recorder refusedOne = new Recorder();
        Recorder grantedOne = new Recorder();

        manager.requestPermission(Manifest.permission.CAMERA, true, refusedOne);
        ShadowActivity.PermissionsRequest first = Shadows.shadowOf(activity).getLastRequestedPermission();
        manager.requestPermission(Manifest.permission.ACCESS_FINE_LOCATION, true, grantedOne);
        ShadowActivity.PermissionsRequest second = Shadows.shadowOf(activity).getLastRequestedPermission();
        assertEquals(List.of(), refusedOne.calls);

        manager.onRequestPermissionsResult(second.requestCode, second.requestedPermissions,
                new int[] { PackageManager.PERMISSION_GRANTED });
        manager.handleResult(first.requestCode, first.requestedPermissions,
                new int[] { PackageManager.PERMISSION_DENIED });
        // an answer for a request already answered is dropped
        manager.handleResult(first.requestCode, first.requestedPermissions,
                new int[] { PackageManager.PERMISSION_GRANTED });

        assertEquals(List.of("refused"), refusedOne.calls);
        assertEquals(List.of("granted"), grantedOne.calls);
    }

    @Test
    public void grantedPermissionRunsAtOnceAndNoPopupMeansRefused() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        PermissionManager manager = PermissionManager.getInstance(activity);
        final boolean[] ran = { false };

        manager.request(new PermissionManager.RationaleCallback(PermissionManager.PermissionType.CAMERA) {
            @Override
            public void onRequestPermissions() {
                ran[0] = true;
            }
        });
        Recorder location = new Recorder();
        manager.requestPermission(Manifest.permission.ACCESS_FINE_LOCATION, false, location);

        assertEquals(true, ran[0]);
        assertEquals(List.of("refused"), location.calls);
        assertNull(Shadows.shadowOf(activity).getLastRequestedPermission());
    }
}
