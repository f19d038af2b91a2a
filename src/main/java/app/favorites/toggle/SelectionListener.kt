package app.favorites.toggle

import android.os.Bundle
import app.artists.ArtistTabFragments
import com.allevan.android.goevent.goframework.GOFragment

/**
 * Handler of a selected item of a detail screen (speakers ...): opens the screen of the item.
 */
interface SelectionListener {

    fun onSelection(fragmentClass: Class<out GOFragment>, params: Bundle?)

    /** Opens the artist detail of the selected speaker. */
    fun select(id: Int) {
        val fragmentClass = ArtistTabFragments.fragmentClassForPosition(2) ?: return
        val bundle = Bundle()
        bundle.putInt("com.allevan.android.goevent.extra.GOEVENT_ID", id)
        bundle.putInt("com.allevan.android.goevent.extra.GOEVENT_TYPE", 2)
        onSelection(fragmentClass, bundle)
    }
}
