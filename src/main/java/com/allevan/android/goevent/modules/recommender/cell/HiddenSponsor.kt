/*
 * Fills the same cell slots as DeezerSponsor, but only the top paragraph stays visible. The label
 * uses its own text id, and the icon is loaded as a file drawable.
 */
package com.allevan.android.goevent.modules.recommender.cell

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.allevan.android.goevent.goframework.manager.ImageLoader
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.goframework.manager.ThemeManager
import com.allevan.signalfestival.R

/**
 * Recommendation cell without the Deezer button and texts.
 */
class HiddenSponsor(private val context: Context) : RecommendationCell {

    override fun getLabel(): String {
        return TextManager.getInstance(context).getText(104400)
    }

    override fun getIcon(): Drawable? {
        // The icon is returned as ImageLoader gives it, with none of DeezerSponsor's scaling.
        return ImageLoader.getInstance(context).getFileDrawable("recommender_sponsor")
    }

    override fun setLabelOn(label: String, button: Button?) {
        // The label is never shown; a null button is ignored.
        if (button != null) {

            button.visibility = View.GONE
        }
    }

    /**
     * The four ids must still exist in the view, because each cast throws on a missing view. The
     * top paragraph shows the same text as DeezerSponsor's.
     */
    override fun attachTo(view: View) {

        val text = TextManager.getInstance(context)

        val topParagraphView = view.findViewById<View>(R.id.empty_top_paragraph) as TextView
        topParagraphView.setTextColor(ThemeManager.getInstance(context).getColorValue("list_cell_title"))
        topParagraphView.text = text.getText(502321)

        val middleTitleView = view.findViewById<View>(R.id.empty_middle_title) as TextView

        val bottomParagraphView = view.findViewById<View>(R.id.empty_bottom_paragraph) as TextView

        // always hidden for this variant
        bottomParagraphView.visibility = View.GONE
        // GONE also removes these views from layout, so the top paragraph does not keep their
        // space, unlike INVISIBLE.
        middleTitleView.visibility = View.GONE

        val button = view.findViewById<View>(R.id.button_editorial_playlist) as Button
        button.visibility = View.GONE

    }
}
