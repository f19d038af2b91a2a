/*
 * Supplies one recommendation cell's label, icon, action button and three-paragraph empty view.
 * Texts come from TextManager by numeric id, colours and button backgrounds from ThemeManager, and
 * images from ImageLoader. Images fetched by name are scaled to the button width while keeping
 * their aspect ratio.
 */
package com.allevan.android.goevent.modules.recommender.cell

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.allevan.android.goevent.gcframework.util.ViewUtils
import com.allevan.android.goevent.goframework.audio.deezer.DeezerSessionManager
import com.allevan.android.goevent.goframework.manager.ImageLoader
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.goframework.manager.ThemeManager
import com.allevan.signalfestival.R

class DeezerSponsor(private val context: Context) : RecommendationCell {

    override fun getLabel(): String {
        return TextManager.getInstance(context).getText(502316)
    }

    override fun getIcon(): Drawable? {
        // The logo name comes from the session manager's logoProvider, and loadLogo scales it like
        // the button logo.
        val logoBaseName = DeezerSessionManager.getInstance(context).logoProvider.logoName
        return loadLogo(logoBaseName)
    }

    private fun deezerLogo(): Drawable? {
        val themeMode = TextManager.getInstance(context).getText(502320)
        // The check is case-sensitive: text containing "dark" selects the black logo, and anything
        // else, including "Dark", selects the white one.
        val selector = if (themeMode.contains("dark")) "deezer_logo_black" else "deezer_logo_white"
        return loadLogo(selector)
    }

    /**
     * Returns null when ImageLoader has no bitmap for the key, so callers may get no drawable.
     */
    private fun loadLogo(key: String): Drawable? {
        var background: BitmapDrawable? = null
        val bitmap = ImageLoader.getInstance(context).getBitmap(key)
        if (bitmap != null) {
            // scale to fit
            val dim = context.resources.getDimension(R.dimen.deezer_button_width) - 60
            // With a 300 px dimension and a 400x100 bitmap: dim = 240, height = 240 / 400 * 100 =
            // 60, giving 240x60.
            val resized = Bitmap.createScaledBitmap(bitmap, dim.toInt(), (dim / bitmap.width * bitmap.height).toInt(), false)
            background = BitmapDrawable(context.resources, resized)
        }

        return background
    }

    /**
     * A null button is ignored. Otherwise the logo goes below the label and the button is shown,
     * whereas HiddenSponsor's version hides it.
     */
    override fun setLabelOn(label: String, button: Button?) {
        if (button != null) {
            button.setCompoundDrawablesWithIntrinsicBounds(null, null, null, deezerLogo())
            button.setTextColor(ThemeManager.getInstance(context).buttonTextColors)
            ViewUtils.setBackground(button, ThemeManager.getInstance(context).getButtonBackgroundForFlag(true))
            button.text = label
            button.visibility = View.VISIBLE
        }
    }

    /**
     * The view must contain all four ids with these widget types, since each cast throws if a
     * lookup returns null or another type. All three paragraphs share the list_cell_title colour.
     */
    override fun attachTo(view: View) {

        val text = TextManager.getInstance(context)

        val topParagraphView = view.findViewById<View>(R.id.empty_top_paragraph) as TextView
        topParagraphView.setTextColor(ThemeManager.getInstance(context).getColorValue("list_cell_title"))
        topParagraphView.text = text.getText(502321)

        val middleTitleView = view.findViewById<View>(R.id.empty_middle_title) as TextView
        middleTitleView.setTextColor(ThemeManager.getInstance(context).getColorValue("list_cell_title"))
        middleTitleView.text = text.getText(502322)

        val bottomParagraphView = view.findViewById<View>(R.id.empty_bottom_paragraph) as TextView
        bottomParagraphView.setTextColor(ThemeManager.getInstance(context).getColorValue("list_cell_title"))
        bottomParagraphView.text = text.getText(502323)


        val button = view.findViewById<View>(R.id.button_editorial_playlist) as Button
        // This logo sits to the right of the text and is used unscaled from the cache, unlike the
        // bottom logo set in setLabelOn.
        button.setCompoundDrawablesWithIntrinsicBounds(null, null, ImageLoader.getInstance(context).getCachedDrawable("deezer_logo_big"), null)
        button.setTextColor(ThemeManager.getInstance(context).buttonTextColors)
        ViewUtils.setBackground(button, ThemeManager.getInstance(context).getButtonBackgroundForFlag(true))
        button.text = text.getText(502319)



    }
}
