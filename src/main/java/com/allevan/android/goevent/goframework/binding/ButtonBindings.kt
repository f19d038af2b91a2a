/*
 * Binding adapters that set an AppCompatButton's visibility from a favorite action or a link, and
 * its tint or background from theme data. Both styling methods end the same way: on API 23 and
 * later they put the theme's selectableItemBackground in the foreground, so press feedback still
 * shows over the new tint or background.
 */
package com.allevan.android.goevent.goframework.binding

import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.util.TypedValue
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import app.favorites.toggle.FavoriteHandler
import com.allevan.android.goevent.goframework.manager.ThemeManager
import com.allevan.android.goevent.goframework.model.Venue

object ButtonBindings {

    @JvmStatic
    fun setVisibilityForRecord(button: AppCompatButton, record: Venue?) {
        // Shown only when FavoriteHandler offers an action for this record.
        button.visibility = if (FavoriteHandler.currentActionForRecord(button.context, record) != null) View.VISIBLE else View.GONE
    }

    @JvmStatic
    fun setLinkVisibility(button: AppCompatButton, url: String?) {
        if (url.isNullOrBlank()) {
            button.visibility = View.GONE
        } else {
            val uri = try {
                Uri.parse(url)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            button.visibility = if (uri != null) View.VISIBLE else View.GONE
        }
    }

    @JvmStatic
    fun setButtonColor(button: AppCompatButton, colorName: String?) {
        if (colorName.isNullOrBlank()) {
            return
        }

        val color = ThemeManager.getInstance(button.context).getColorValue(colorName)
        // A single state set with no entries matches every view state, so the same color tints the
        // button whether it is pressed, focused or disabled.
        val stateList = ColorStateList(arrayOf(IntArray(0)), intArrayOf(color))

        ViewCompat.setBackgroundTintList(button, stateList)
        // View.setForeground works for all views only from API 23, so older devices get the tint
        // without the press overlay.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val outValue = TypedValue()
            button.context.theme.resolveAttribute(android.R.attr.selectableItemBackground, outValue, true)
            button.foreground = ContextCompat.getDrawable(button.context, outValue.resourceId)
        }
    }

    @JvmStatic
    fun setButtonBackground(button: AppCompatButton, drawable: Drawable?) {
        if (drawable == null) {
            return
        }

        button.background = drawable
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val outValue = TypedValue()
            button.context.theme.resolveAttribute(android.R.attr.selectableItemBackground, outValue, true)
            button.foreground = ContextCompat.getDrawable(button.context, outValue.resourceId)
        }
    }
}
