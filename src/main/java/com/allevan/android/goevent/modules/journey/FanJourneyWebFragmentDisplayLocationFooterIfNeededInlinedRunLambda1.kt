/*
 * Handles a click by requesting fine location permission through the PermissionManager tied to the
 * fragment's activity. A grant hides the fragment's web view button. A refusal is handled in two
 * steps using a never-ask flag in SecurePreferences. The first refusal while permission is still
 * denied sets the flag, and a refusal after the flag is set opens the app's page in system
 * settings. When an explanation is needed, the request is repeated with a rationale whose callback
 * does nothing.
 */
package com.allevan.android.goevent.modules.journey

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.View
import android.widget.Button

import com.allevan.android.goevent.goframework.binding.PreferenceKeys
import com.allevan.android.goevent.goframework.binding.PermissionManager
import com.allevan.android.goevent.goframework.codec.SecurePreferences

import app.databinding.ViewIds

class FanJourneyWebFragmentDisplayLocationFooterIfNeededInlinedRunLambda1(
    private val button: Button,
    private val fragment: FanJourneyWebFragment,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        val permissionHelper = PermissionManager.from(fragment.activity)
        val securePreferences = SecurePreferences("goevent", button.context)
        // The flag is read once per click, before the request, so the refusal branch acts on its
        // state prior to this attempt. A missing key counts as false.
        val neverAskForLocationAgain =
            securePreferences.getBoolean(PreferenceKeys.getLocationNeverAskAgain(), false)
        val hasCheckNeverAskForLocationAgain = neverAskForLocationAgain
        // With a null PermissionManager the safe call skips the whole request and the click has no
        // effect.
        permissionHelper?.requestPermission(
            Manifest.permission.ACCESS_FINE_LOCATION,
            object : PermissionManager.PermissionCallback(PermissionManager.PermissionType.LOCATION) {
                override fun onRequestPermissionsGranted(
                    requestCode: Int,
                    permissions: Array<String>,
                    grantResults: IntArray,
                ) {
                    fragment.requireView().findViewById<Button>(ViewIds.web_view_button)
                        .let { button ->
                            button.visibility = View.GONE
                        }
                }

                override fun onRequestPermissionsRefused(
                    requestCode: Int,
                    permissions: Array<String>,
                    grantResults: IntArray,
                ) {
                    if (!hasCheckNeverAskForLocationAgain) {
                        // The flag is written only when permission is still not granted after the
                        // refusal.
                        if (permissionHelper.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                            == false
                        ) {
                            SecurePreferences("goevent", button.context)
                                .edit()
                                .putBoolean(PreferenceKeys.getLocationNeverAskAgain(), true)
                                ?.apply()
                        }
                    } else {
                        // With the flag already set, a refusal sends the user to this app's
                        // details screen in system settings, addressed by a package URI built from
                        // the button's context.
                        val intent = Intent()
                        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                        val uri: Uri =
                            Uri.fromParts("package", button.context.packageName, null)
                        intent.data = uri
                        button.context.startActivity(intent)
                    }
                }

                override fun moreExplanationsNeeded(explanation: String?, requestCode: Int) {
                    permissionHelper.requestPermissionWithRationale(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        object : PermissionManager.RationaleCallback(PermissionManager.PermissionType.LOCATION) {
                            override fun onRequestPermissions() {
                                /*no op*/
                            }
                        },
                        false,
                        true,
                    )
                }
            },
        )
    }
}
