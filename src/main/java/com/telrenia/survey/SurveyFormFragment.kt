/*
 * Shows a survey in a child form fragment, or a completed panel if the survey was already taken,
 * and reports completion to listeners. onViewCreated reads the two ids from arguments, builds the
 * view model, attaches the form fragment, observes the result and only then starts loading. The
 * loaded data decides between showing the form and showing the completed panel. Both submitting
 * the form and pressing the completed button notify the activity and its fragments that implement
 * SurveyCompletionListener.
 */
package com.telrenia.survey

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.telrenia.nav.form.newFormFragment
import com.telrenia.module.formmodule.form.FormCallback
import com.telrenia.module.formmodule.form.PTFormFragment
import com.telrenia.module.formmodule.form.types.PTForm
import com.telrenia.module.ptcore.Hub
import com.telrenia.module.ptcore.PTCore
import com.telrenia.module.ptcore.base.PTBaseFragment
import com.telrenia.module.ptcore.logging.debug
import com.telrenia.module.ptcore.logging.error
import com.telrenia.module.ptcore.models.DataResult
import com.telrenia.module.surveymodule.R
import com.telrenia.survey2.SurveyForm
import com.telrenia.survey2.SurveyTexts

class SurveyFormFragment : PTBaseFragment(), FormCallback {

    private lateinit var viewModel: PTSurveyViewModel
    private lateinit var formFragment: PTFormFragment

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_survey_form, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Missing arguments or a missing id makes requireNotNull throw IllegalArgumentException
        // before anything is built.
        val arguments = requireNotNull(arguments)
        val configId = arguments.getString("CONFIG_ID")
        val platformSurveyId = arguments.getString("PLATFORM_SURVEY_ID")

        requireNotNull(configId)
        requireNotNull(platformSurveyId)

        // The factory passes both ids into PTSurveyViewModel, whose constructor requires them.
        viewModel = getConfiguredViewModel(
            PTSurveyViewModel::class.java,
            SurveyViewModelFactory(configId, platformSurveyId)
        ) as PTSurveyViewModel

        val hub: Hub = PTCore.getHub()

        // The form fragment is built with the view model's templateFetcher and placed in
        // formContainer as a child fragment.
        formFragment = hub.newFormFragment(fetcher = viewModel.templateFetcher)

        val transaction = childFragmentManager.beginTransaction()
        transaction.replace(R.id.formContainer, formFragment)
        transaction.commit()

        // Each result is either data or a failure; a failure is logged and shown as a toast.
        viewModel.getSurveyResult().observe(this) { result ->
            debug("Survey result: $result")
            when (result) {
                is DataResult.Data -> showSurveyState(result.data)
                is DataResult.Failure -> showLoadError(result.error)
            }
        }

        viewModel.loadSurveyForm()

        // Notify the activity and its fragments that the survey is completed
        requireView().findViewById<Button>(R.id.surveyTakenBtn).setOnClickListener {
            val activity = activity
            if (activity is SurveyCompletionListener) {
                activity.onCompleted()
            }

            // After the activity, the fragments of the activity's fragment manager are passed with
            // the local complete function and the listener type to checkFragments.
            activity?.supportFragmentManager?.fragments?.let {
                fun complete(it: SurveyCompletionListener) {
                    it.onCompleted()
                }
                checkFragments(::complete, it, SurveyCompletionListener::class.java)
            }
        }
    }

    private fun showLoadError(error: Throwable) {
        error(error, "Error while loading Survey")
        Toast.makeText(context, "Error while loading survey: $error", Toast.LENGTH_LONG).show()
    }

    private fun showSurveyState(surveyState: SurveyForm) {
        debug("Showing surveys form: $surveyState")
        val results = surveyState.completedInfo
        // A null completedInfo means the survey is still open, so the form is shown; form must
        // then be non-null or the !! throws.
        if(results == null){
            formFragment.showForm(surveyState.form!!)
        }else{
            showSurveyTaken(results)
        }

    }

    private fun showSurveyTaken(surveyTaken: SurveyTexts) {
        // Hides the form and fills the completed panel; title and subtitle may be null and then
        // leave the text empty, while footer is always resolved.
        requireView().findViewById<FrameLayout>(R.id.formContainer).visibility = View.GONE

        requireView().findViewById<LinearLayout>(R.id.surveyTakenContainer).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.surveyTakenTitle).text = surveyTaken.title?.resolve()
        requireView().findViewById<TextView>(R.id.surveyTakenText).text = surveyTaken.subtitle?.resolve()
        requireView().findViewById<Button>(R.id.surveyTakenBtn).text = surveyTaken.footer.resolve()
    }

    override fun accept(form: PTForm) {
        // Submission only queues background work, so listeners are notified right away, before the
        // upload has run.
        viewModel.submitSurvey(form)

        val activity = activity
        if (activity is SurveyCompletionListener) {
            activity.onCompleted()
        }

        activity?.supportFragmentManager?.fragments?.let {
            fun complete(it: SurveyCompletionListener) {
                it.onCompleted()
            }
            checkFragments(::complete, it, SurveyCompletionListener::class.java)
        }
    }
}
