/*
 * Turns a form and its style into Epoxy models for a RecyclerView, and rebuilds them whenever the
 * data, the style or the errors change. For each form item, buildModels emits a label caption,
 * then the input models chosen by the item's type, then an error caption read from errorsMap.
 * setData, setError and resetErrors each change state and then request a rebuild. onDataUpdated
 * clears every error before asking for an immediate or a delayed rebuild.
 */
package com.telrenia.module.formmodule.form

import android.content.Context
import android.graphics.Color
import android.os.Handler
import com.airbnb.epoxy.EpoxyController
import com.telrenia.module.formmodule.form.items.CaptionViewItemModel
import com.telrenia.module.formmodule.form.items.CheckBoxSubItemModel
import com.telrenia.module.formmodule.form.items.DatePickerItemModel
import com.telrenia.module.formmodule.form.items.DropdownItemModel
import com.telrenia.module.formmodule.form.items.EditTextItemModel
import com.telrenia.module.formmodule.form.items.RadioSubItemModel
import com.telrenia.module.formmodule.form.items.SeekBarItemModel
import com.telrenia.module.formmodule.form.types.PTForm
import com.telrenia.module.formmodule.form.types.PTFormItem
import com.telrenia.module.formmodule.form.types.PTFormStyle
import com.telrenia.module.ptcore.models.PTText
import com.telrenia.module.ptcore.models.PTTextStyle

class PTFormController(
        private val context: Context,
        handler: Handler
) : EpoxyController(), DataUpdateListener {
    private var form: PTForm? = null
    private var style: PTFormStyle? = null
    // Fallback red text style for errors when the form style defines none
    private val defaultErrorStyle = PTTextStyle(PTText.EMPTY, Color.parseColor("#cc0000"), null, null)
    /**
     * Error text keyed by item id, so items that share an id also share one error.
     */
    private val errorsMap = HashMap<String, PTText>()

    init {
        setDebugLoggingEnabled(true)
    }

    private fun getErrorMsg(formItem: PTFormItem): PTText? = errorsMap[formItem.id]

    override fun buildModels() {
        form?.apply {
            formItems.forEach { formItem ->
                formItem.attachTo(this@PTFormController)
                CaptionViewItemModel()
                        .apply {
                            // The "h" and "f" suffixes keep the header and footer ids apart from
                            // the input model, which uses the bare item id; Epoxy needs ids to be
                            // unique within a build.
                            id(formItem.id + "h")
                            bgColor(style?.getBgColor(formItem))
                            text(formItem.label)
                        }.addTo(this@PTFormController)
                when (formItem) {
                    is PTFormItem.Text -> {
                        EditTextItemModel()
                                .apply {
                                    id(formItem.id)
                                    setListener(formItem.listener)
                                    setText(formItem.value.resolve())
                                    setInputType(formItem.inputType)
                                    setStyle(style?.editTextStyle)
                                }.addTo(this@PTFormController)
                    }
                    is PTFormItem.Date -> {
                        DatePickerItemModel()
                                .apply {
                                    id(formItem.id)
                                    formItem(formItem)
                                    style(style?.dateStyle)
                                }.addTo(this@PTFormController)
                    }
                    is PTFormItem.Multi -> {
                        formItem.options.forEach { optionText ->
                            if (formItem.singleChoice) {
                                RadioSubItemModel()
                                        .apply {
                                            // The id joins the item id and the option text, so
                                            // options within one item must be distinct for the ids
                                            // to stay unique.
                                            id(formItem.id + "/" + optionText)
                                            setStyle(style?.multiStyle)
                                            setOption(optionText)
                                            // Selected state is recomputed from the item's current
                                            // answers on each build rather than kept in the row.
                                            setSelected(formItem.answers.resolve().contains(optionText))
                                            setListener(formItem.listener)
                                        }.addTo(this@PTFormController)
                            } else {
                                CheckBoxSubItemModel()
                                        .apply {
                                            id(formItem.id + "/" + optionText)
                                            style(style?.multiStyle)
                                            option(optionText)
                                            selected(formItem.answers.resolve().contains(optionText))
                                            checkedChangeListener(formItem.listener)
                                        }.addTo(this@PTFormController)
                            }
                        }
                    }
                    is PTFormItem.Dropdown -> {
                        DropdownItemModel()
                                .apply {
                                    id(formItem.id)
                                    // The prompt comes from the style, not from the item, and is
                                    // null when no dropdown style is set.
                                    setPrompt(style?.dropdownStyle?.prompt?.resolve())
                                    setFormItem(formItem)
                                    setStyle(style?.dropdownStyle)
                                    setListener(formItem.listener)
                                }.addTo(this@PTFormController)
                    }
                    is PTFormItem.Scale -> {
                        SeekBarItemModel()
                                .apply {
                                    id(formItem.id)
                                    setMax(formItem.max)
                                    setMinLabel(formItem.minLabel)
                                    setMin(formItem.min)
                                    setMaxLabel(formItem.maxLabel)
                                    // Progress is offset from min; for example, min 1 and value 4
                                    // give progress 3.
                                    setProgress(formItem.value - formItem.min)
                                    setStyle(style?.scaleStyle)
                                    setListener(formItem.listener)
                                }.addTo(this@PTFormController)
                    }
                }

                CaptionViewItemModel()
                        .apply {
                            id(formItem.id + "f")
                            // Always added, even when there is no error, in which case its text is
                            // null.
                            style(style?.errorStyle ?: defaultErrorStyle)
                            text(getErrorMsg(formItem)?.resolve())
                        }.addTo(this@PTFormController)
            }
        }
    }

    /**
     * Any data change drops all error messages, and resetErrors already requests a plain rebuild.
     * A second rebuild then follows at once or, when throttle is set, after a 650 ms delay.
     */
    override fun onDataUpdated(throttle: Boolean) {
        resetErrors()
        if (throttle) {
            requestDelayedModelBuild(650)
        } else {
            requestModelBuild()
        }
    }

    fun getData(): PTForm? {
        return form
    }

    fun resetErrors() {
        errorsMap.clear()
        requestModelBuild()
    }

    /**
     * Replaces form and style together; a null form makes buildModels emit nothing.
     */
    fun setData(form: PTForm?, style: PTFormStyle?) {
        this.form = form
        this.style = style
        requestModelBuild()
    }

    fun setError(formItem: PTFormItem, error: PTText?) {
        val fiid = formItem.id
        // A non-null error is stored under the item's id; a null one removes any stored error.
        error?.apply { errorsMap.put(fiid, this) } ?: kotlin.run { errorsMap.remove(fiid) }
        requestModelBuild()
    }
}
