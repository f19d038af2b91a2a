/*
 * Orders notifications newest first by comparing rhs's timestamp with lhs's, giving descending
 * order.
 */
package com.allevan.android.goevent.goframework.manager

import com.allevan.android.goevent.goframework.notification.model.notification.BaseNotification

object NotificationDateComparator : Comparator<BaseNotification> {
	override fun compare(lhs: BaseNotification, rhs: BaseNotification): Int =
		rhs.timestamp.compareTo(lhs.timestamp)
}
