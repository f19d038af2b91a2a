/*
 * Shows each audio track as a list row built from AccessoryListCell, with title, artist, formatted
 * duration and a left accessory that is either the 1-based track number or a play indicator image.
 * getView builds a row once, keeps its extra views in a PlayerViewHolder stored in the view tag,
 * and then rebinds data on each call. It asks the player whether the row's track is playing to
 * choose between bold track colors and disabled colors. Subclasses can override the indicator key
 * and both color methods.
 */
package com.allevan.android.goevent.modules.base.audio.player.providers

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import com.allevan.android.goevent.goframework.audio.GOAudioTrackItem
import com.allevan.android.goevent.goframework.manager.AudioPlayerManager
import com.allevan.android.goevent.goframework.manager.ImageLoader
import com.allevan.android.goevent.goframework.manager.ThemeManager
import com.allevan.android.goevent.goframework.widget.AccessoryListCell
import com.allevan.signalfestival.R

open class TrackListAdapter(context: Context, items: List<GOAudioTrackItem>, private val player: AudioPlayerManager?) :
    ArrayAdapter<GOAudioTrackItem>(context, 0, items) {

    /**
     * ImageLoader key for the play indicator drawable. It is open so a subclass can supply another
     * image.
     */
    open val playIndicatorKey = "audioplayer_trackszone_playindicator"

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A recycled convertView is reused as is and cast to AccessoryListCell, so it must come
        // from this adapter. Only newly created cells get the theme colors and a holder.
        val view = (convertView ?: AccessoryListCell(context).apply {
            setTitleColor(ThemeManager.getInstance(context)
                .getColorStateList("black"))
            setSubtitleColor(ThemeManager.getInstance(context)
                .getColorStateList("black"))
            setBackgroundColor((
                    ThemeManager.getInstance(context)
                        .createStateDrawable("transparent",
                            "audioPlayer_tracksZone_cellItem_pressedBackgroundColor",
                            "audioPlayer_tracksZone_cellItem_selectedBackgroundColor")
                    ))
            setListSeparatorColor(
                (ThemeManager.getInstance(context)
                    .getColorValue("audioPlayer_artistAndTrack_text")))

            // The holder keeps the counter, the indicator image and the duration view, so the left
            // accessory slot can switch between the first two on later binds without creating new
            // views.
            val holder = PlayerViewHolder()
            holder.titleView = TextView(context, null, R.style.Goevent_Widget_AudioPlayerItemView_Counter)
            setLeftAccessoryView(holder.titleView)
            holder.titleView?.layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
            holder.imageView = ImageView(context)
            holder.imageView?.setImageDrawable(
                ImageLoader.getInstance(context).getAutoColorDrawable(playIndicatorKey))
            holder.imageView?.drawable?.setTint(
                ThemeManager.getInstance(context).getColorValue("white"))
            holder.subtitleView = TextView(context)
            setRightAccessoryView(holder.subtitleView)
            holder.subtitleView?.layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
            // getView reads this tag back as a PlayerViewHolder, so every cell this adapter
            // returns must carry one.
            tag = (holder)
        }) as AccessoryListCell
        val holder = view.tag as PlayerViewHolder

        // Set the data.
        getItem(position)?.let { item ->
            view.setTitle(item.title)
            view.setSubtitle(item.artistName)

            holder.subtitleView?.text = (item.formattedDuration)
        }

        // Update the playing state; states 1 and 2 show the play indicator instead of the counter.
        if (player != null && player.isPlayingTrack(getItem(position))) {
            val state = player.position
            makeTitleBold(view.titleView)
            applyTrackTextColor(holder.subtitleView)
            applyTrackTextColor(view.subtitle)
            if (state == 1 || state == 2) {
                view.setLeftAccessoryView(holder.imageView)
            } else {
                // The counter is position + 1, so the first row shows "1".
                holder.titleView?.text = (position + 1).toString()
                applyTrackTextColor(holder.titleView)
                view.setLeftAccessoryView(holder.titleView)
            }
        } else {
            applyDisabledTextColor(view.titleView)
            applyDisabledTextColor(view.subtitle)
            applyDisabledTextColor(holder.subtitleView)

            holder.titleView?.text = (position + 1).toString()
            applyDisabledTextColor(holder.titleView)
            view.setLeftAccessoryView(holder.titleView)
        }
        return view
    }

    /**
     * Applies the track colors first, then adds bold to the view's current typeface. A null view
     * does nothing.
     */
    private fun makeTitleBold(view: TextView?) {
        applyTrackTextColor(view)
        view?.setTypeface(view.typeface, Typeface.BOLD)
    }

    /**
     * Differs from applyTrackTextColor only in its first key, the disabled text color. It is
     * applied to every text view of rows whose track is not playing.
     */
    open fun applyDisabledTextColor(view: TextView?) {
        view
           ?.setTextColor(
               ThemeManager.getInstance(context)
                   .getColorStateListOrNull(
                       "audioPlayer_artistAndTrack_text_disabled",
                       "audioPlayer_artistAndTrack_text_selected",
                       "audioPlayer_artistAndTrack_text_selected"
                   )
           )
    }

    open fun applyTrackTextColor(view: TextView?) {
        view
            ?.setTextColor(
                ThemeManager.getInstance(context)
                    .getColorStateListOrNull(
                        "audioPlayer_artistAndTrack_text",
                        "audioPlayer_artistAndTrack_text_selected",
                        "audioPlayer_artistAndTrack_text_selected"
                    )
            )
    }
}
