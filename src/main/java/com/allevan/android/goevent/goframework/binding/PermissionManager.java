package com.allevan.android.goevent.goframework.binding;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.SparseArray;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Runtime permissions: checks them and asks for them from the current activity, then hands the answer, which
 * the host activity passes on from onRequestPermissionsResult, to the callback of that request.
 */
public class PermissionManager {

    public enum PermissionType {
        LOCATION(Manifest.permission.ACCESS_FINE_LOCATION),
        CAMERA(Manifest.permission.CAMERA),
        EXTERNAL_STORE(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        private final String permission;

        PermissionType(String permission) {
            this.permission = permission;
        }

        public String getPermission() {
            return permission;
        }
    }

    public static abstract class PermissionCallback {
        private final PermissionType type;

        public PermissionCallback(PermissionType type) {
            this.type = type;
        }

        public PermissionType getType() {
            return type;
        }

        /** The system advises to explain why the permission is needed; the request is made anyway. */
        public abstract void moreExplanationsNeeded(String permission, int requestCode);

        public abstract void onRequestPermissionsGranted(int requestCode, String[] permissions, int[] grantResults);

        public abstract void onRequestPermissionsRefused(int requestCode, String[] permissions, int[] grantResults);
    }

    /** Callback that only runs its action once the permission is granted. */
    public static abstract class RationaleCallback extends PermissionCallback {
        public RationaleCallback(PermissionType type) {
            super(type);
        }

        public abstract void onRequestPermissions();

        @Override
        public void moreExplanationsNeeded(String permission, int requestCode) {
        }

        @Override
        public void onRequestPermissionsGranted(int requestCode, String[] permissions, int[] grantResults) {
            onRequestPermissions();
        }

        @Override
        public void onRequestPermissionsRefused(int requestCode, String[] permissions, int[] grantResults) {
        }
    }

    private static PermissionManager instance;

    private Context context;
    private final SparseArray<PermissionCallback> pending = new SparseArray<>();
    private int nextRequestCode = 0x4200;

    private PermissionManager(Context context) {
        this.context = context;
    }

    public static synchronized PermissionManager getInstance(Context context) {
        if (instance == null) {
            instance = new PermissionManager(context);
        } else if (context instanceof Activity || instance.context == null) {
            instance.context = context;
        }
        return instance;
    }

    public static PermissionManager from(Context context) {
        return getInstance(context);
    }

    public static boolean isPermissionGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean isGranted(String permission) {
        return isPermissionGranted(context, permission);
    }

    public boolean hasPermission(String permission) {
        return isGranted(permission);
    }

    public boolean checkPermission(String permission) {
        return isGranted(permission);
    }

    public void request(RationaleCallback callback) {
        requestPermission(callback.getType().getPermission(), true, callback);
    }

    public void requestPermission(RationaleCallback callback) {
        request(callback);
    }

    public void requestPermission(RationaleCallback callback, boolean forcePopup) {
        requestPermission(callback.getType().getPermission(), forcePopup, callback);
    }

    public void requestManifestPermission(String permission, RationaleCallback callback) {
        requestPermission(permission, true, callback);
    }

    public void requestPermission(String permission, PermissionCallback callback) {
        requestPermission(permission, true, callback);
    }

    public void requestPermissionIfNeeded(String permission, PermissionCallback callback) {
        requestPermission(permission, true, callback);
    }

    public void requestPermissionWithRationale(String permission, RationaleCallback callback, boolean showRationale, boolean forcePopup) {
        requestPermission(permission, forcePopup, callback);
    }

    /**
     * Calls back at once when the permission is granted; else asks for it (forcePopup) from the current activity,
     * or reports a refusal without asking.
     */
    public void requestPermission(String permission, boolean forcePopup, PermissionCallback callback) {
        final String[] permissions = { permission };
        if (isGranted(permission)) {
            callback.onRequestPermissionsGranted(0, permissions, new int[] { PackageManager.PERMISSION_GRANTED });
            return;
        }
        if (!forcePopup || !(context instanceof Activity)) {
            callback.onRequestPermissionsRefused(0, permissions, new int[] { PackageManager.PERMISSION_DENIED });
            return;
        }
        final Activity activity = (Activity) context;
        final int requestCode = nextRequestCode++ & 0xFFFF;
        pending.put(requestCode, callback);
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            callback.moreExplanationsNeeded(permission, requestCode);
        }
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    public void handleResult(int requestCode, String[] permissions, int[] grantResults) {
        final PermissionCallback callback = pending.get(requestCode);
        if (callback == null) {
            return;
        }
        pending.remove(requestCode);
        boolean granted = grantResults != null && grantResults.length > 0;
        if (granted) {
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
        }
        if (granted) {
            callback.onRequestPermissionsGranted(requestCode, permissions, grantResults);
        } else {
            callback.onRequestPermissionsRefused(requestCode, permissions, grantResults);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        handleResult(requestCode, permissions, grantResults);
    }
}
