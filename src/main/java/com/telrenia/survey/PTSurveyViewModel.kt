/*
 * Loads one survey form by module config id and platform survey id into LiveData, and queues
 * survey answers for upload. loadSurveyForm fetches through PTSurveysRepository and posts either
 * the data or the caught failure to a lazily created MutableLiveData that getSurveyResult exposes.
 * submitSurvey hands the form to WorkManager and returns without waiting.
 */
package com.telrenia.survey

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.workDataOf
import com.telrenia.module.formmodule.form.cache.PTFormStyleConverter
import com.telrenia.module.formmodule.form.types.PTForm
import com.telrenia.module.formmodule.form.types.PTFormStyle
import com.telrenia.module.ptcore.PTCore
import com.telrenia.module.ptcore.api.loader.ResourceLoader
import com.telrenia.module.ptcore.api.templates.fetchers.IJsonConfigFetcher
import com.telrenia.module.ptcore.base.StyleViewModel
import com.telrenia.module.ptcore.models.DataResult
import com.telrenia.survey2.SurveyForm
import com.telrenia.module.surveymodule.survey.support.PTSurveyWorker
import com.telrenia.module.surveymodule.survey.support.PTSurveysRepository
import kotlinx.coroutines.launch

class PTSurveyViewModel(private val moduleConfigId: String, private val eventPlatformSurveyId: String) :
    StyleViewModel<PTFormStyle>() {

    private val surveyRepository = PTSurveysRepository(getApi())

    override fun makeTemplateLoader(context: Context, fetcher: IJsonConfigFetcher): ResourceLoader<PTFormStyle> {
        return PTFormStyleConverter(fetcher)
    }

    fun getSurveyResult(): LiveData<DataResult<SurveyForm>> {
        return surveyForm
    }

    fun loadSurveyForm() {
        viewModelScope.launch {
            val targetLiveData = surveyForm
            // Any Throwable from the repository becomes a DataResult.Failure, so observers get one
            // result per call instead of a crash.
            val result: DataResult<SurveyForm> = try {
                val surveys = surveyRepository.loadSurvey(moduleConfigId, eventPlatformSurveyId)
                DataResult.Data(surveys)
            } catch (t: Throwable) {
                DataResult.Failure(t)
            }
            // viewModelScope runs on the main dispatcher, so setting value directly is allowed
            // here.
            targetLiveData.value = result
        }
    }

    fun submitSurvey(form: PTForm) {
        // The upload work stays queued until a connected network is available.
        val constraints = Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()
        val eventId = getApi().eventId

        // The event id, form id and answers JSON go into the work input data under these three
        // keys.
        val request = OneTimeWorkRequest.Builder(PTSurveyWorker::class.java)
            .setInputData(
                workDataOf(
                    "EVENT_ID" to eventId,
                    "SURVEY_ID" to form.id,
                    "ANSWERS" to form.answersJson
                )
            )
            .setConstraints(constraints)
            .build()

        WorkManager.getInstance(PTCore.getInstance().context).enqueue(request)
    }

    /**
     * Created on first use, so getSurveyResult and loadSurveyForm share the same instance.
     */
    private val surveyForm by lazy { MutableLiveData<DataResult<SurveyForm>>() }
}
