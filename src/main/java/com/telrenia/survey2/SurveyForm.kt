package com.telrenia.survey2

import com.telrenia.module.formmodule.form.types.PTForm

class SurveyForm {
    var form : PTForm? = null
        private set
    var completedInfo : SurveyTexts? = null
        private set

    override fun equals(other: Any?): Boolean = (this === other) ||
        (other is SurveyForm &&
                form == other.form &&
                completedInfo == other.completedInfo)

    override fun hashCode(): Int {
        var result = form.hashCode()
        result = 31 * result + completedInfo.hashCode()
        return result
    }

    override fun toString(): String = "PTSurveyForm(form=$form, completedInfo=$completedInfo)"


}
