/*
 * Builds PTSurveyViewModel with the given config and platform survey ids, casting it to whichever
 * ViewModel type is requested.
 */
package com.telrenia.survey

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class SurveyViewModelFactory(
    private val configId: String,
    private val platformSurveyId: String
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return PTSurveyViewModel(configId, platformSurveyId) as T
    }
}
