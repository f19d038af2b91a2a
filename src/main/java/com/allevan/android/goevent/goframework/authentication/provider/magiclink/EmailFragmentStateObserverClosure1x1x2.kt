/*
 * Singleton click listener for dialogs that ignores which button was pressed and only dismisses
 * that dialog.
 */
package com.allevan.android.goevent.goframework.authentication.provider.magiclink

import android.content.DialogInterface

internal object EmailFragmentStateObserverClosure1x1x2 : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
