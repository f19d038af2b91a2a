package app.favorites.toggle

import android.content.Context
import com.allevan.android.goevent.goframework.model.Show

/**
 * Click handler of the action cell of a show (details_show_item): ticket and livestream links, and the
 * show row itself.
 */
interface ShowActionHandler {

    fun openTicketLink(context: Context, url: String?)

    fun openLivestream(context: Context, url: String?)

    fun onShowClick(context: Context, show: Show?, position: Int?, label: String?)
}
