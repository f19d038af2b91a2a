package app.favorites.toggle

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import app.artists.ArtistTabFragments
import com.allevan.android.goevent.goframework.model.Schedulable
import com.allevan.android.goevent.goframework.model.Show

/**
 * Click handler of the show rows of the detail screens: opens what a show links to,
 * starts intents and refreshes a row after a favourite change.
 */
interface ItemClickListener : SelectionListener, ShowActionHandler {

    fun launchIntent(intent: Intent)

    fun refreshItem(id: Int?)

    /** Opens the detail screen of the object the show belongs to. */
    fun onToggle(linkedObject: Schedulable?) {
        linkedObject ?: return
        val fragmentClass = ArtistTabFragments.fragmentClassForPosition(linkedObject.kind) ?: return
        val bundle = Bundle()
        bundle.putInt("com.allevan.android.goevent.extra.GOEVENT_ID", linkedObject.id)
        bundle.putInt("com.allevan.android.goevent.extra.GOEVENT_TYPE", linkedObject.kind)
        onSelection(fragmentClass, bundle)
    }

    override fun openTicketLink(context: Context, url: String?) {
        if (url.isNullOrEmpty()) return
        launchIntent(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    override fun openLivestream(context: Context, url: String?) = openTicketLink(context, url)

    override fun onShowClick(context: Context, show: Show?, position: Int?, label: String?) = onToggle(show?.linkedObject)
}
