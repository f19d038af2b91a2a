/*
 * Turns a raw form style, loaded through the base class with the given fetcher, into the form's
 * internal style model. `toInternalType` converts the top-level fields directly and hands each
 * item-type section to a private helper. Every section is optional, and a missing raw section
 * yields null in the matching slot. Some template fields get fixed values or fallbacks instead of
 * raw data.
 */
package com.telrenia.module.formmodule.form.cache

import com.telrenia.module.formmodule.form.types.PTDatePickerTemplate
import com.telrenia.module.formmodule.form.types.PTDropdownItemTemplate
import com.telrenia.module.formmodule.form.types.PTFormStyle
import com.telrenia.module.formmodule.form.types.PTMultiItemTemplate
import com.telrenia.module.formmodule.form.types.PTScaleItemTemplate
import com.telrenia.module.formmodule.form.types.PTTextItemTemplate
import com.telrenia.module.formmodule.form.types.RawFormStyle
import com.telrenia.module.ptcore.api.loader.TemplateConversionLoader
import com.telrenia.module.ptcore.api.templates.fetchers.IJsonConfigFetcher
import com.telrenia.module.ptcore.api.types.raw.DateSelection
import com.telrenia.module.ptcore.api.types.raw.DropdownSelection
import com.telrenia.module.ptcore.api.types.raw.MultiSelection
import com.telrenia.module.ptcore.api.types.raw.ScalarSelection
import com.telrenia.module.ptcore.api.types.raw.TextInput
import com.telrenia.module.ptcore.api.types.raw.toColor
import com.telrenia.module.ptcore.models.PTText
import com.telrenia.resources.R

internal class PTFormStyleConverter(fetcher: IJsonConfigFetcher) :
    TemplateConversionLoader<RawFormStyle, PTFormStyle>(RawFormStyle::class.java, fetcher) {

    /**
     * Arguments are positional, so their order must follow the PTFormStyle constructor. Each
     * missing raw field becomes null here.
     */
    override fun toInternalType(raw: RawFormStyle) = PTFormStyle(
        raw.background?.toPTImage(),
        raw.title?.toPTTextStyle(),
        raw.button?.toPTButton(),
        toTextItemTemplate(raw.textInput),
        toDatePickerTemplate(raw.dateSelection),
        toDropdownItemTemplate(raw.dropdownSelection),
        toMultiItemTemplate(raw.multiSelection),
        toScaleItemTemplate(raw.scalarSelection),
        raw.label?.toPTTextStyle()
    )

    /**
     * Inside `with(it)` the names resolve against the TextInput. Each sub-field converts to null
     * on its own when absent.
     */
    private fun toTextItemTemplate(input: TextInput?) = input?.let {
        with(it) {
            PTTextItemTemplate(
                inputText?.toPTTextStyle(),
                promptText?.toPTTextStyle(),
                cursorColor?.toColor(),
                background?.toPTImage()
            )
        }
    }

    /**
     * Only the background of a date selection is carried over.
     */
    private fun toDatePickerTemplate(selection: DateSelection?) = selection?.let {
        PTDatePickerTemplate(it.background?.toPTImage())
    }

    /**
     * The prompt text falls back to the `default_prompt` string resource when promptText is absent
     * or its converted style has no text. The same promptText is converted a second time and
     * passed as the prompt style.
     */
    private fun toDropdownItemTemplate(selection: DropdownSelection?) = selection?.run {
        PTDropdownItemTemplate(
            promptText?.toPTTextStyle()?.text ?: PTText.Res(R.string.default_prompt),
            selectionFont?.toPTTextStyle(),
            promptText?.toPTTextStyle(),
            background?.toPTImage()
        )
    }

    /**
     * The fourth argument is always null, so this value is never taken from the raw
     * multi-selection config.
     */
    private fun toMultiItemTemplate(selection: MultiSelection?) = selection?.run {
        PTMultiItemTemplate(
            selectedAsset?.toPTImage(),
            unselectedAsset?.toPTImage(),
            promptText?.toPTTextStyle(),
            null
        )
    }


    /**
     * The background is always null. The selection text color comes from the prompt text's font
     * color, so it is null whenever promptText, its font or that color is missing.
     */
    private fun toScaleItemTemplate(selection: ScalarSelection?) = selection?.let {
        PTScaleItemTemplate(
            promptText = it.promptText?.toPTTextStyle(),
            background = null,
            selectionTextColor = it.promptText?.font?.color?.toColor()
        )
    }
}
