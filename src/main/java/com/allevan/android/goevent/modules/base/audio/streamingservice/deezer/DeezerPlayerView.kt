/*
 * Restyles the bottom player for Deezer on a white background. After the base class builds its
 * view, this class recolors the texts, player button and progress circle with dark theme colors.
 * It also hides the first subtitle, pins the second subtitle to the bottom of the layout and shows
 * a Deezer icon. The player button stays shown whatever visibility the base applies, and a held
 * broadcast receiver is unregistered on destroy.
 */
package com.allevan.android.goevent.modules.base.audio.streamingservice.deezer

import android.content.BroadcastReceiver
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.FragmentActivity
import com.allevan.android.goevent.gcframework.colorfilter.AutoColorDrawable
import com.allevan.android.goevent.gcframework.colorfilter.GlobalColorDrawable
import com.allevan.android.goevent.goframework.manager.AudioPlayerManager
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.goframework.manager.ThemeManager
import com.allevan.android.goevent.goframework.widget.AudioPlayerButton
import com.allevan.android.goevent.modules.base.audio.player.bottom.BottomPlayerView
import com.allevan.signalfestival.R

class DeezerPlayerView(
    override val activity: FragmentActivity,
    override val audioManager: AudioPlayerManager
) : BottomPlayerView(activity, audioManager) {

    private var receiver: BroadcastReceiver? = null

    private var layout: ConstraintLayout? = null

    /**
     * Unregisters only when a receiver is held; otherwise this does nothing.
     */
    override fun onDestroy() {
        if (receiver != null && activity != null) {
            activity.unregisterReceiver(receiver)
        }
    }

    override fun createView(inflater: LayoutInflater?, parent: ViewGroup?): View? {
        // The base view is built first because the lines below read container, the text views and
        // playerButton after it. Its return value is passed back unchanged at the end.
        val view = super.createView(inflater, parent)

        container?.setBackgroundColor(ThemeManager.getInstance(activity.baseContext).getColorValue("white"))

        emptyText?.text = TextManager.getInstance(activity).getText(502300)

        layout = container?.findViewById(R.id.constraintLayout)
        // The constraints are copied from the layout, edited, and written back with applyTo; edits
        // to the ConstraintSet do not reach the screen until that call.
        val constraintSet = ConstraintSet()
        constraintSet.clone(layout);
        // INVISIBLE, unlike GONE, hides the first subtitle but keeps its space in the layout.
        constraintSet.setVisibility(R.id.audioplayer_current_track_zone_subtitle, ConstraintSet.INVISIBLE);
        // Ties the second subtitle's bottom to the parent's bottom with a margin of 8, which
        // ConstraintSet takes as pixels.
        constraintSet.connect(
            R.id.audioplayer_current_track_zone_subtitle2,
            ConstraintSet.BOTTOM,
            R.id.parent,
            ConstraintSet.BOTTOM,
            8
        );
        constraintSet.applyTo(layout);

        titleText?.setTextColor(
            ThemeManager.getInstance(activity).getColorValue("black")
        )
        subtitleText?.setTextColor(
            ThemeManager.getInstance(activity).getColorValue("black_75")
        )
        emptyText?.setTextColor(
            ThemeManager.getInstance(activity).getColorValue("black")
        )
        loadingText?.findViewById<TextView>(R.id.audioplayer_current_track_zone_loading)
            ?.setTextColor(
                ThemeManager.getInstance(activity).getColorValue("black")
            )

        // The casts below need this lookup to find an AudioPlayerButton, because a null or other
        // view type makes the cast throw. Play, pause and stop each get a drawable from their
        // named resource with the "black" color key. The progress circle is painted "black_33"
        // behind and "black" for progress.
        playerButton =
                container?.findViewById(R.id.audioplayer_current_track_zone_player_button)


        (playerButton as AudioPlayerButton)
            .setPlayDrawable(
                GlobalColorDrawable(
                    activity,
                    "audioplayer_button_play",
                    "black"
                )
            )

        (playerButton as AudioPlayerButton)
            .setPauseDrawable(
                GlobalColorDrawable(
                    activity,
                    "audioplayer_button_pause",
                    "black"
                )
            )

        (playerButton as AudioPlayerButton)
            .setStopDrawable(
                GlobalColorDrawable(
                    activity,
                    "audioplayer_button_stop",
                    "black"
                )
            )

        (playerButton as AudioPlayerButton).progressCircle?.setBackgroundPaintColor(
            ThemeManager.getInstance(
                activity
            ).getColorValue("black_33")
        )
        (playerButton as AudioPlayerButton).progressCircle?.setProgressPaintColor(
            ThemeManager.getInstance(
                activity
            ).getColorValue("black")
        )

        // The track image is forced visible and shows the icon built from "deezer_icon_black".
        val imageView: ImageView? = container?.findViewById(R.id.audioplayer_current_track_zone_image)
        imageView?.visibility = View.VISIBLE
        imageView?.setImageDrawable(AutoColorDrawable(activity, "deezer_icon_black"))

        return view
    }

    /**
     * This runs after super, so it is the last setting applied: even setPlaybackVisibility(false)
     * leaves the player button shown.
     */
    override fun setPlaybackVisibility(visible: Boolean) {
        super.setPlaybackVisibility(visible)
        playerButton?.visibility = View.VISIBLE
    }
}
