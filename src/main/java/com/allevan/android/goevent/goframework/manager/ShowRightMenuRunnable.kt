/*
 * Calls showRightMenu on the held activity each time this Runnable runs.
 */
package com.allevan.android.goevent.goframework.manager

import com.allevan.android.goevent.root.mobile.MainMobileActivity

internal class ShowRightMenuRunnable(private val activity: MainMobileActivity) : Runnable {
	override fun run() {
		activity.showRightMenu()
	}
}
