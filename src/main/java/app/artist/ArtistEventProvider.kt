package app.artist

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.allevan.android.goevent.goframework.binding.AppInfo
import com.allevan.android.goevent.goframework.model.Event
import com.allevan.android.goevent.goframework.share.ShareDialogFactory

/**
 * The share of an event detail: the event's title and the app's share link, offered in the share dialog
 * (as the favourites page shares through [ShareDialogFactory]).
 */
class ArtistEventProvider(private val event: Event) {

    var title: String? = null

    private var context: Context? = null

    fun show(context: Context, activity: FragmentActivity): ArtistEventProvider {
        this.context = context
        return this
    }

    fun create(activity: Activity?): AlertDialog {
        val shareContext: Context = activity ?: context!!
        val text = title ?: event.title
        val share = Intent(Intent.ACTION_SEND).setType("text/plain")
            .putExtra(Intent.EXTRA_SUBJECT, text)
            .putExtra(Intent.EXTRA_TEXT, "$text ${AppInfo.getShareUrl(shareContext)}")
        return ShareDialogFactory(shareContext.applicationContext, share, "share_event", javaClass.simpleName).create(activity)
    }
}
