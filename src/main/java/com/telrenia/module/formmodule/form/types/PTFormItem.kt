package com.telrenia.module.formmodule.form.types

import android.os.Parcelable
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import android.widget.CompoundButton
import android.widget.DatePicker
import android.widget.SeekBar
import com.telrenia.module.formmodule.form.DataUpdateListener
import kotlinx.android.parcel.Parcelize
import org.json.JSONArray

/**
 * One question of a form. Each kind keeps its answer in a [PTFormItemValue] and updates it from the
 * listener its item view is given, then tells the [DataUpdateListener] it is attached to.
 */
sealed class PTFormItem : Parcelable {
    abstract val id: String
    abstract val label: String?
    abstract val isRequired: Boolean

    protected var updateListener: DataUpdateListener? = null

    fun attachTo(listener: DataUpdateListener) {
        updateListener = listener
    }

    fun getIdentifier(): String = id

    abstract fun getAnswer(): PTFormItemValue

    abstract fun hasValue(): Boolean

    @Parcelize
    class Text(
        override val id: String,
        override val label: String?,
        override val isRequired: Boolean,
        val inputType: InputKind = InputKind.GENERIC_TEXT,
        val value: PTFormItemValue.Single = PTFormItemValue.Single()
    ) : PTFormItem() {
        enum class InputKind { GENERIC_TEXT, NAME, PHONE, NUMBER }

        val listener: TextWatcher
            get() = object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    value.setValue(s?.toString())
                    updateListener?.onDataUpdated(true)
                }
            }

        override fun getAnswer() = value

        override fun hasValue() = !value.resolve().isNullOrBlank()
    }

    @Parcelize
    class Date(
        override val id: String,
        override val label: String?,
        override val isRequired: Boolean,
        private val futureAllowed: Boolean,
        val date: PTFormItemValue.Date
    ) : PTFormItem() {
        fun isFutureAllowed() = futureAllowed

        fun applyTo(picker: DatePicker) {
            picker.init(date.year_, date.month_, date.day_) { _, year, month, day ->
                date.setYear(year)
                date.setMonth(month)
                date.setDay(day)
                updateListener?.onDataUpdated(false)
            }
        }

        override fun getAnswer() = date

        override fun hasValue() = true
    }

    @Parcelize
    class Multi(
        override val id: String,
        override val label: String?,
        override val isRequired: Boolean,
        val options: List<String>,
        val singleChoice: Boolean,
        val answers: PTFormItemValue.Multi = PTFormItemValue.Multi()
    ) : PTFormItem() {
        /** The option is the button's tag (set by the item view). */
        val listener: CompoundButton.OnCheckedChangeListener
            get() = CompoundButton.OnCheckedChangeListener { button, checked ->
                val option = button.tag as String
                val selected = LinkedHashSet(answers.resolve())
                if (checked) {
                    if (singleChoice) selected.clear()
                    selected.add(option)
                } else {
                    selected.remove(option)
                }
                answers.setValue(selected)
                updateListener?.onDataUpdated(false)
            }

        override fun getAnswer() = answers

        override fun hasValue() = answers.resolve().isNotEmpty()
    }

    @Parcelize
    class Dropdown(
        override val id: String,
        override val label: String?,
        override val isRequired: Boolean,
        val options: List<String>,
        val selected: PTFormItemValue.Single = PTFormItemValue.Single()
    ) : PTFormItem() {
        /** Position 0 of the spinner is its prompt, the options follow. */
        val listener: AdapterView.OnItemSelectedListener
            get() = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    selected.setValue(if (position > 0) options[position - 1] else null)
                    updateListener?.onDataUpdated(false)
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }

        override fun getAnswer() = selected

        override fun hasValue() = selected.resolve() != null
    }

    @Parcelize
    class Scale(
        override val id: String,
        override val label: String?,
        override val isRequired: Boolean,
        val min: Int,
        val max: Int,
        val minLabel: String,
        val maxLabel: String,
        val scale: PTFormItemValue.Scale = PTFormItemValue.Scale(min)
    ) : PTFormItem() {
        val value: Int
            get() = scale.scale_

        /** The item view hands on the progress with the minimum already added. */
        val listener: SeekBar.OnSeekBarChangeListener
            get() = object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    scale.setValue(progress)
                    updateListener?.onDataUpdated(true)
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {}
                override fun onStopTrackingTouch(seekBar: SeekBar?) {}
            }

        override fun getAnswer() = scale

        override fun hasValue() = true
    }
}

/** The answer as it is submitted and cached: text, a JSON array of options, day/month/year, or the number. */
val PTFormItem.answer: String?
    get() = if (!hasValue()) null else when (this) {
        is PTFormItem.Text -> value.resolve()
        is PTFormItem.Dropdown -> selected.resolve()
        is PTFormItem.Multi -> JSONArray(answers.resolve()).toString()
        is PTFormItem.Date -> "${date.day_}/${date.month_}/${date.year_}"
        is PTFormItem.Scale -> value.toString()
    }
