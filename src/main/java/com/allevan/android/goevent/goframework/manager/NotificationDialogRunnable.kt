/*
 * When run, builds and shows a dialog for one notification on the manager's current activity; the
 * dialog cannot be cancelled. The negative button only dismisses it. The positive button is added
 * only when the notification has a message or URL, and it calls openNotification with the
 * notification's id and false.
 */
package com.allevan.android.goevent.goframework.manager

import android.app.AlertDialog
import android.content.DialogInterface
import com.allevan.android.goevent.goframework.notification.model.notification.BaseNotification

internal class NotificationDialogRunnable(
	private val manager: GONotificationManager,
	private val notification: BaseNotification
) : Runnable {

	internal object NoOpClickListener : DialogInterface.OnClickListener {
		override fun onClick(dialog: DialogInterface, which: Int) {
		}
	}

	internal inner class NotificationRemoveListener : DialogInterface.OnClickListener {
		override fun onClick(dialog: DialogInterface, which: Int) {
			manager.openNotification(notification.id, false)
		}
	}

	override fun run() {
		// Dialogs must be shown on a thread with a looper, normally the main thread, so this
		// runnable must run there.
		val dialog = AlertDialog.Builder(manager.currentActivity).create()
		dialog.setTitle(notification.title)
		dialog.setCancelable(false)
		dialog.setButton(
			AlertDialog.BUTTON_NEGATIVE,
			manager.textManager.getText(105),
			NoOpClickListener
		)
		// The positive button is only offered when there is a message or a URL
		if (!notification.message.isNullOrEmpty() || !notification.url.isNullOrEmpty()) {
			dialog.setButton(
				AlertDialog.BUTTON_POSITIVE,
				manager.textManager.getText(120),
				NotificationRemoveListener()
			)
		}
		dialog.show()
	}
}
