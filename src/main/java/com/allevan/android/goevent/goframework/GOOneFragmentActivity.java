/*
 * An activity based on GCOneFragmentActivity that also implements GoeventHost. It forwards runtime
 * permission results to the shared PermissionManager and does not perform fragment replacement.
 */
package com.allevan.android.goevent.goframework;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.allevan.android.goevent.gcframework.GCOneFragmentActivity;
import com.allevan.android.goevent.goframework.binding.PermissionManager;

public class GOOneFragmentActivity extends GCOneFragmentActivity implements GoeventHost {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        // The superclass handles the result first, and only then is PermissionManager notified.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Dispatch the result
        PermissionManager.getInstance(this).onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Fragment replacement is not handled here.
     * @return always null
     */
    @Override
    public Fragment replaceFragment(Class<? extends GOFragment> fragmentClass, Bundle args) {
        // Callers always receive null here and must not expect a fragment.
        return null;
    }
}
