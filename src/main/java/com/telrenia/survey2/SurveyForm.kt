/*
 * Turns a survey definition into either a fillable form or the texts shown once the survey was
 * taken, and compares instances by value.
 */
package com.telrenia.survey2

import com.telrenia.module.formmodule.form.types.PTForm
import com.telrenia.module.formmodule.form.types.PTFormItem
import com.telrenia.module.ptcore.models.PTText

class SurveyForm() {
    var form : PTForm? = null
        private set
    var completedInfo : SurveyTexts? = null
        private set

    /** The survey's questions as a form; the prize texts when the survey is already taken. */
    constructor(prize: SurveyPrize?, option: SurveyOption?) : this() {
        // Null questions give an empty form rather than no form, so form stays null only when
        // option is null.
        form = option?.let { PTForm(it.id, it.questions.orEmpty().map(::toItem)) }
        // Each missing title, subtitle or footer becomes PTText.EMPTY.
        completedInfo = prize?.let { SurveyTexts(text(it.title), text(it.subtitle), text(it.footer)) }
    }

    private fun text(str: String?): PTText = if (str == null) PTText.EMPTY else PTText.Str(str)

    /**
     * SingleChoice and MultiChoice share one item type whose last flag is true only for
     * SingleChoice, and any other type, including null, falls back to a plain text item.
     */
    private fun toItem(q: SurveyOption.Question): PTFormItem = when (q.type) {
        "SingleChoice", "MultiChoice" -> PTFormItem.Multi(q.id, q.label, q.required, q.options.orEmpty(), q.type == "SingleChoice")
        "Dropdown" -> PTFormItem.Dropdown(q.id, q.label, q.required, q.options.orEmpty())
        "Scale" -> PTFormItem.Scale(q.id, q.label, q.required, q.min, q.max, q.minLabel.orEmpty(), q.maxLabel.orEmpty())
        else -> PTFormItem.Text(q.id, q.label, q.required)
    }

    override fun equals(other: Any?): Boolean = (this === other) ||
        (other is SurveyForm &&
                form == other.form &&
                completedInfo == other.completedInfo)

    override fun hashCode(): Int {
        // A null form or completedInfo hashes to 0 through Kotlin's nullable hashCode.
        var result = form.hashCode()
        result = 31 * result + completedInfo.hashCode()
        return result
    }

    override fun toString(): String = "PTSurveyForm(form=$form, completedInfo=$completedInfo)"


}
