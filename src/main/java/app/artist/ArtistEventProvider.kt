package app.artist

import android.app.Activity
import android.content.Context
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import com.allevan.android.goevent.goframework.manager.ReminderManager
import com.allevan.android.goevent.goframework.model.Event

/**
 * The alert dialog of an event detail: the user picks how long before the event's shows
 * the reminder goes off.
 */
class ArtistEventProvider(private val event: Event) {

    var title: String? = null

    private var context: Context? = null

    fun show(context: Context, activity: FragmentActivity): ArtistEventProvider {
        this.context = context
        return this
    }

    fun create(activity: Activity?): AlertDialog {
        val dialogContext: Context = activity ?: context!!
        val reminderManager = ReminderManager.getInstance(dialogContext)
        return AlertDialog.Builder(dialogContext)
            .setTitle(title ?: event.title)
            .setSingleChoiceItems(ReminderManager.getDelayLabels(dialogContext), reminderManager.indexOfDelay()) { dialog, which ->
                reminderManager.setDelayIndex(which)
                dialog.dismiss()
            }
            .create()
    }
}
