/*
 * Loads surveys, submits answers and checks participation through a Retrofit API created from the
 * session, sending app id, OS, device id and QR values with each call. loadSurvey turns the raw
 * content into a form through rawToForm, which shows the prize only when the survey counts as
 * taken. A survey counts as taken if a preference flag exists or a participation query matches.
 * submitSurvey sets that flag after a successful submission, so later loads skip the participation
 * query.
 */
package com.telrenia.module.surveymodule.survey.support

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.telrenia.survey2.SurveyContent
import com.telrenia.survey2.SurveyForm
import com.telrenia.survey2.SurveyResult
import com.telrenia.module.ptcore.PTCore
import com.telrenia.module.ptcore.api.Session
import com.telrenia.module.ptcore.api.endpoint.ApiEndpointBase

class PTSurveysRepository(private val apiConfig: Session) : ApiEndpointBase(apiConfig) {

    private val cache = PTCore.instance.preferences
    private val api: PTSurveysApi = retrofit().create(PTSurveysApi::class.java)

    suspend fun loadSurvey(eventAppId: String, surveyId: String): SurveyForm {
        val rawSurvey = api.getSurveys(
            getAppId(), eventAppId, surveyId, eventId(),
            os(), deviceId(), qr()
        ).await()

        return rawToForm(rawSurvey, surveyId)
    }

    suspend fun submitSurvey(surveyId: String, responsesJson: String): SurveyResult {
        // Malformed JSON text throws here, before any request is sent.
        val responses = JsonParser().parse(responsesJson)
        val body = JsonObject().apply {
            addProperty("DeviceId", deviceId())
            addProperty("EventsPlatformSurveyId", surveyId)
            add("Responses", responses)
        }
        val result = api.submitSurvey(
            getAppId(), body, apiConfig.defaultEventId,
            os(), deviceId(), qr()
        ).await()
        // A failed submission stores no flag, so a later load still asks the server.
        if (result.success) {
            cache.putBoolean("survey_$surveyId", true)
        }
        return result
    }

    suspend fun checkParticipation(eventAppId: String): Boolean {
        val participationResponse = api.getParticipation(
            getAppId(), eventId(), "RespondedToSurvey",
            os(), deviceId(), qr()
        ).await()

        // An empty participation list gives false.
        return participationResponse.any { item ->
            item.asJsonObject["EventAppId"].asString == eventAppId
        }
    }

    private suspend fun rawToForm(rawSurvey: SurveyContent, surveyIdText: String): SurveyForm {

        // Participation is only queried when nothing is cached for this survey yet
        val taken = cache.hasKey("survey_$surveyIdText") || checkParticipation(surveyIdText)

        // meta is asserted with !!, so content without it throws; the prize stays null when not
        // taken.
        return SurveyForm(rawSurvey.result?.prize?.takeIf { taken }, rawSurvey.meta!!.option)
    }

    private fun getAppId() = PTCore.instance.subBrandId
}
