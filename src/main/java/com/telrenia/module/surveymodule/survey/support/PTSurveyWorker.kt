package com.telrenia.module.surveymodule.survey.support

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.telrenia.module.ptcore.PTCore
import java.io.IOException

/** Sends the answers of a survey (inputs EVENT_ID, SURVEY_ID, ANSWERS) once the device is online. */
class PTSurveyWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {

    override suspend fun doWork(): Result = try {
        val repository = PTSurveysRepository(PTCore.instance.getSession(inputData.getString("EVENT_ID")!!))
        val result = repository.submitSurvey(inputData.getString("SURVEY_ID")!!, inputData.getString("ANSWERS")!!)
        if (result.success) Result.success() else Result.failure()
    } catch (e: IOException) {
        Result.retry()
    }
}
