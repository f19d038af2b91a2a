/*
 * Lists venue records, taking each row's title from VenueTitle and building its subtitle from show
 * date and time columns through a field formatter. The artist alert mode selects the cell type: a
 * plain ListCell when it is Disabled, otherwise a FavoriteListCell. getView then fills that cell
 * with a favourite id and type.
 */
package app.venue.list

import android.content.Context
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import app.artists.ArtistEventConstants
import app.artists.NotificationChannels
import com.allevan.android.goevent.goframework.binding.PreferenceKeys
import com.allevan.android.goevent.goframework.format.MapAppender
import com.allevan.android.goevent.goframework.format.ShowFieldFormatter
import com.allevan.android.goevent.goframework.model.ParsedRecord
import com.allevan.android.goevent.goframework.widget.FavoriteListCell
import com.allevan.android.goevent.goframework.widget.ListCell
import com.allevan.android.goevent.goframework.widget.list.RecordListAdapter

class VenueListAdapter(context: Context, list: List<PreferenceKeys.IdProvider>, handler: Handler) :
        RecordListAdapter<PreferenceKeys.IdProvider>(context, list, handler) {

    override fun getItemSubtitle(item: ParsedRecord): String {

        // A new formatter is built on each call and appends the named record fields into the
        // builder.
        val formatter: MapAppender = ShowFieldFormatter(arrayOf("ShowDateStart", "ShowTimeStart", "ShowDateStart", "ShowTimeEnd", "ShowDateStart"))
        val builder = StringBuilder()
        formatter.append(context, builder, item)
        return builder.toString()
    }

    protected override fun getItemTitle(item: ParsedRecord): String {
        return item.getString("VenueTitle")
    }

    override fun getView(position: Int, view: View?, parent: ViewGroup?): View {
        val result = super.getView(position, view, parent)

        // The mode check mirrors createListCell, which makes a FavoriteListCell whenever the mode
        // is not Disabled, so the casts below depend on that pairing.
        if (result is ListCell && ArtistEventConstants.ARTIST_EVENT != NotificationChannels.AlertMode.Disabled) {
            val item = getItem(position) as ParsedRecord?

            if (item != null) {
                // In Show mode the favourite uses the row's Id with type 1. Otherwise it uses
                // ObjectId together with the row's ObjectType.
                if (ArtistEventConstants.ARTIST_EVENT == NotificationChannels.AlertMode.Show) {
                    (result as FavoriteListCell).setFavoriteItem(item.getString("Title"), item.getInt("Id"), 1)
                } else {
                    (result as FavoriteListCell).setFavoriteItem(item.getString("Title"), item.getInt("ObjectId"), item.getInt("ObjectType"))
                }
            }
        }

        return result
    }

    override fun createListCell(context: Context, position: Int): ListCell {
        return if (ArtistEventConstants.ARTIST_EVENT == NotificationChannels.AlertMode.Disabled) {
            ListCell(context)
        } else FavoriteListCell(context)
    }
}
