/*
 * Stateless dialog button listener shared as a single object; any button press just dismisses the
 * dialog.
 */
package com.allevan.android.goevent.goframework.authentication.provider.magiclink

import android.content.DialogInterface

internal object EmailFragmentShowErrorDialogClosure : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
