package com.allevan.android.goevent.goframework;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.allevan.android.goevent.gcframework.GCFragmentActivity;
import com.allevan.android.goevent.goframework.binding.PermissionManager;

/**
 * Base class for GoEvent activities, providing basic capabilities (as defined by
 * a GoeventHost and replaceFragment)
 */
public abstract class GOFragmentActivity extends GCFragmentActivity implements GoeventHost {

	@Override
	public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
		// The base class handles the result first. Then PermissionManager receives the same
		// arguments unchanged.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// Dispatch the result
		PermissionManager.getInstance(this).onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/**
	 * Fragment replacement is not handled here.
	 * @return always null
	 */
	public Fragment replaceFragment(Class<? extends GOFragment> fragmentClass, Bundle args) {
		// Callers must handle null.
		return null;
	}



}
