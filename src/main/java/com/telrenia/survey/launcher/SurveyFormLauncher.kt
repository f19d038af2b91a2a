/*
 * Creates a SurveyFormFragment through its primary constructor and stores in its arguments the
 * config id and platform survey id that onViewCreated requires, plus the template fetcher as a
 * parcelable when one is given.
 */
package com.telrenia.survey.launcher

import android.os.Bundle
import com.telrenia.module.ptcore.Hub
import com.telrenia.module.ptcore.api.templates.fetchers.IJsonConfigFetcher
import com.telrenia.module.ptcore.withArguments
import com.telrenia.survey.SurveyFormFragment
import kotlin.reflect.full.primaryConstructor

fun newInstance(
    hub: Hub,
    configId: String,
    platformSurveyId: String,
    providedFetcher: IJsonConfigFetcher?
): SurveyFormFragment {
    val fragment = SurveyFormFragment::class.primaryConstructor!!.call()
    // With no fetcher, no bundle is created at this step.
    if (providedFetcher != null) {
        val arguments = Bundle()
        arguments.putParcelable("TEMPLATE_FETCHER", providedFetcher)
        fragment.arguments = arguments
    }

    fragment.withArguments(
        Pair("CONFIG_ID", configId),
        Pair("PLATFORM_SURVEY_ID", platformSurveyId))
    return fragment
}
