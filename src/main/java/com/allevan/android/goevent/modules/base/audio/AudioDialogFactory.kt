/*
 * Builds an alert dialog whose title, message and button labels are looked up by numeric id
 * through TextManager. It cannot be cancelled, so it closes only through one of its buttons. The
 * negative button has no listener and only dismisses the dialog. The positive button resolves the
 * audio extra URL when it is clicked and opens it with an ACTION_VIEW intent.
 */
package com.allevan.android.goevent.modules.base.audio

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri

import androidx.appcompat.app.AlertDialog

import com.allevan.android.goevent.goframework.binding.ExternalIntents
import com.allevan.android.goevent.goframework.manager.TextManager

class AudioDialogFactory {

    companion object {

        /**
         * Create a non-cancelable dialog whose positive button opens the audio extra URL.
         *
         * @param context Context to create the dialog.
         * @return `Dialog` ready to be shown.
         */
        fun createDialog(context: Context): AlertDialog {
            val textManager = TextManager.getInstance(context)
            val builder = AlertDialog.Builder(context)
            builder.setTitle(textManager.getText(502309))
            builder.setCancelable(false)
            builder.setMessage(textManager.getText(502310))
            builder.setNegativeButton(textManager.getText(502311), null)
            builder.setPositiveButton(textManager.getText(502312),
                    OpenUrlClickListener(context))
            return builder.create()
        }
    }

    /**
     * Keeps the context passed to createDialog so it can start the view intent later.
     */
    private class OpenUrlClickListener constructor(private val context: Context) : DialogInterface.OnClickListener {

        override fun onClick(dialog: DialogInterface, which: Int) {
            // The URL is read at click time, not when the dialog is built.
            val extra = ExternalIntents.getAudioExtraUrl(context)
            val openUrl = Intent(Intent.ACTION_VIEW, Uri.parse(extra))
            context.startActivity(openUrl)
        }
    }
}
