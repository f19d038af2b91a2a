/*
 * Styles a checkable button from an optional multi-item template. Two asset images become a
 * checked/unchecked state drawable, loaded on the main thread. An optional background image is
 * loaded into the view, and a text style is applied. applyStyle only forwards to styleButton. A
 * null template adds no images and clears the background.
 */
package com.telrenia.module.formmodule.form.items

import android.graphics.drawable.StateListDrawable
import android.widget.CompoundButton
import com.telrenia.module.formmodule.form.types.PTMultiItemTemplate
import com.telrenia.module.ptcore.PTCore
import com.telrenia.module.ptcore.logging.warn
import com.telrenia.module.ptcore.media.Target
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

fun applyStyle(button: CompoundButton, style: PTMultiItemTemplate?) {
    styleButton(button, style)
}

private fun styleButton(button: CompoundButton, style: PTMultiItemTemplate?) {
    // Images
    if (style?.selectedAsset != null && style.unselectedAsset != null) {
        val loader = PTCore.instance.mediaLoader

        val drawable = StateListDrawable()

        GlobalScope.launch(Dispatchers.Main) {
            // If either image fails to load, the coroutine returns early and the button keeps its
            // current drawable.
            val imageOn = try { loader.load(style.selectedAsset!!, Target.OriginalSize).build().await() } catch (e: Exception) { return@launch }
            val imageOff = try { loader.load(style.unselectedAsset!!, Target.OriginalSize).build().await() } catch (e: Exception) { return@launch }

            drawable.addState(intArrayOf(android.R.attr.state_checked), imageOn)
            // The empty state set matches any state, so it is added after the checked entry;
            // StateListDrawable uses the first entry that matches.
            drawable.addState(intArrayOf(), imageOff)

            button.buttonDrawable = drawable
        }
    } else if (style?.selectedAsset != null || style?.unselectedAsset != null) {
        button.warn("MultiChoiceItem is misconfigured: both selectedAsset & unselectedAsset must be provided for styling")
    }

    // Background
    if (style?.background != null) {
        PTCore.instance.mediaLoader
            .load(style.background!!, Target.ViewTarget(button))
            .build()
            .subscribe({ drawable -> button.background = drawable })
    } else {
        button.background = null
    }

    // Text style
    style?.textStyle?.applyTo(button)
}
