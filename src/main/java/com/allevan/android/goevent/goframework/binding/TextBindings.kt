/*
 * Binding adapters for TextViews that set text, colors, compound drawables, dates and
 * accessibility text using the theme, text and image managers. The text and date setters hide the
 * view with GONE on null or blank input and set VISIBLE explicitly otherwise, so a view hidden for
 * one item shows again when it is rebound with data. setDateRange and setSpanText both use
 * DateFormatter.formatDateRange; they differ in which reference date they pass and in when they
 * hide the view.
 */
package com.allevan.android.goevent.goframework.binding

import android.annotation.SuppressLint
import android.graphics.PorterDuff
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import com.allevan.android.goevent.gcframework.util.CharUtils
import com.allevan.android.goevent.gcframework.util.DateFormatter
import com.allevan.android.goevent.goframework.manager.TextManager as GOTextManager
import com.allevan.android.goevent.goframework.manager.ImageLoader
import com.allevan.android.goevent.goframework.manager.ThemeManager
import com.allevan.android.goevent.goframework.model.Event3
import com.allevan.android.goevent.goframework.model.Show

object TextBindings {

    @JvmStatic
    fun setTextOrHide(textView: TextView, text: String?) {
        val content = text
        if (content.isNullOrBlank()) {
            textView.visibility = View.GONE
        } else {
            textView.text = content
            textView.visibility = View.VISIBLE
        }
    }

    @JvmStatic
    fun setTextColorFromName(textView: TextView, colorName: String?) {
        // A null name leaves the current color in place.
        colorName?.let {
            textView.setTextColor(ThemeManager.getInstance(textView.context).getColorValue(colorName))
        }
    }

    @SuppressLint("SetTextI18n")
    @JvmStatic
    fun setCopyrightText(textView: TextView, copyright: String?) {
        if (copyright.isNullOrBlank()) {
            textView.visibility = View.GONE
        } else {
            textView.text = "© $copyright"
            textView.visibility = View.VISIBLE
        }
    }

    @JvmStatic
    fun setLinkColor(textView: TextView, color: String?) {
        color?.let {
            textView.setLinkTextColor(ThemeManager.getInstance(textView.context).getColorValue(it))
            // LinkMovementMethod makes links in the text respond to taps; without it the colored
            // links could not be clicked.
            textView.movementMethod = LinkMovementMethod.getInstance()
        }
    }

    @JvmStatic
    fun setLeftDrawable(textView: TextView, drawable: String?, colorName: String?) {
        drawable?.let {
            val drawableLeft = ImageLoader.getInstance(textView.context).getCachedDrawable(drawable)
            // The tint is applied only when the drawable was found and a non-empty color name is
            // given. SRC_ATOP keeps the drawable's alpha shape and paints it in that color.
            if (drawableLeft != null && colorName != null && colorName.isNotEmpty()) {
                drawableLeft.setColorFilter(ThemeManager.getInstance(textView.context).getColorValue(colorName), PorterDuff.Mode.SRC_ATOP)
            }
            // Passing null for the other three sides clears any top, right or bottom drawable set
            // earlier.
            textView.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null)
        }
    }

    @JvmStatic
    fun setRightDrawable(textView: TextView, drawable: String?, colorName: String?) {
        drawable?.let {
            val drawableRight = ImageLoader.getInstance(textView.context).getCachedDrawable(drawable)
            if (drawableRight != null && colorName != null && colorName.isNotEmpty()) {
                drawableRight.setColorFilter(ThemeManager.getInstance(textView.context).getColorValue(colorName), PorterDuff.Mode.SRC_ATOP)
            }
            // Like setLeftDrawable, this clears the left, top and bottom drawables.
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableRight, null)
        }
    }

    @JvmStatic
    fun setTextFromKey(textView: TextView, key: Int?) {
        key?.let {
            textView.text = GOTextManager.from(textView.context).getText(key)
        }
    }

    @JvmStatic
    fun setFormattedDate(textView: TextView, data: Show?, formatKey: DateFormatter.DatePattern?) {
        val context = textView.context
        // The view is hidden for a null show or a show without refDate; a null pattern falls back
        // to EEEdMMM.
        if (data?.refDate == null) {
            textView.visibility = View.GONE
        } else {
            textView.text = CharUtils.clean(DateFormatter.format(context, formatKey
                    ?: DateFormatter.DatePattern.EEEdMMM, data.refDate))
            textView.visibility = View.VISIBLE
        }
    }

    @JvmStatic
    fun setDateRange(textView: TextView, data: Show?, showDay: Boolean?) {
        val context = textView.context
        if (data == null) {
            textView.visibility = View.GONE
        } else {
            // With showDay true, the view is hidden when timeStart is null, before any formatting
            // is done. With showDay false or null, the range is formatted with a null reference
            // date. For example, showDay true with a null timeStart gives GONE.
            val refDate = if (showDay == true) data.refDate else null
            if (data.timeStart == null && showDay == true) {
                textView.visibility = View.GONE
            } else {
                val range = DateFormatter.formatDateRange(context, data.dateStart, data.timeStart, data.dateEnd, data.timeEnd, refDate)
                // A null or blank formatted range also hides the view.
                if (range.isNullOrBlank()) {
                    textView.visibility = View.GONE
                } else {
                    textView.text = range
                    textView.visibility = View.VISIBLE
                }
            }
        }
    }

    @JvmStatic
    @JvmOverloads
    fun setDate(textView: TextView, data: Show?) {
        // Always passes showDay = true, so a show without timeStart is hidden.
        setDateRange(textView, data, true)
    }

    @JvmStatic
    fun setSpanText(textView: TextView, data: Event3?, showDay: Boolean?) {
        val context = textView.context
        if (data == null) {
            textView.visibility = View.GONE
        } else {
            // Unlike setDateRange, the reference date here is the event's own dateStart, and a
            // missing timeStart does not hide the view.
            val refDate = if (showDay == true) data.dateStart else null
            val range = DateFormatter.formatDateRange(context, data.dateStart, data.timeStart, data.dateEnd, data.timeEnd, refDate)

            if (range.isNullOrBlank()) {
                textView.visibility = View.GONE
            } else {
                textView.text = range
                textView.visibility = View.VISIBLE
            }
        }
    }

    @JvmStatic
    fun setDescriptionWithPrefix(view: TextView, description: String?) {
        description?.let {
            // Text 51540, a space and the description make up the content description; a null
            // description leaves the previous one in place.
            view.contentDescription = GOTextManager.from(view.context).getText(51540) + " " + description
        }
    }
}
