/*
 * Shows a PTForm passed in the fragment arguments, with optional save and restore of entries
 * through a cache named by the "CACHE_NAMESPC" argument. onViewCreated reads the arguments and
 * shows the spinner. showForm then fills the form from the cache, hands it to PTFormView, styles
 * the screen and wires the submit button. submitForm caches the form, checks it with textHandlers
 * and, if it passes, hands it to the activity and to the fragments via FormCallback. onDestroyView
 * saves whatever form the view still holds.
 */
package com.telrenia.module.formmodule.form

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import androidx.core.widget.ContentLoadingProgressBar
import com.telrenia.module.formmodule.form.cache.PTFormCache
import com.telrenia.module.formmodule.form.types.PTForm
import com.telrenia.module.ptcore.PTCore
import com.telrenia.module.ptcore.base.PTBaseFragment
import com.telrenia.module.ptcore.media.Target.ViewTarget
import com.telrenia.form.R
import kotlinx.coroutines.runBlocking

class PTFormFragment : PTBaseFragment() {

    /**
     * Null when no namespace argument is given, so every cache read and write below is skipped.
     */
    private var formCache: PTFormCache? = null
    /**
     * applyItemTexts runs each handler here against every form item.
     */
    private val textHandlers = arrayListOf(RequiredValidator())

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_form, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Throws if the fragment has no arguments; a missing "FORM" leaves the spinner showing.
        val form = arguments!!.getParcelable<PTForm>("FORM")
        arguments!!.getString("CACHE_NAMESPC")?.let {
            formCache = PTFormCache(it)
        }
        setLoading(true)
        form?.let {
            onUI {
                showForm(it)
            }
        }
    }

    private fun setLoading(isLoading: Boolean) {
        val formView = requireView().findViewById<PTFormView>(R.id.formView)
        val submitButton = requireView().findViewById<Button>(R.id.submitBtn)
        val loadingView = requireView().findViewById<ContentLoadingProgressBar>(R.id.progressView)
        if (isLoading) {
            formView.visibility = View.GONE
            submitButton.visibility = View.GONE
            loadingView.visibility = View.VISIBLE
        } else {
            formView.visibility = View.VISIBLE
            submitButton.visibility = View.VISIBLE
            loadingView.visibility = View.GONE
        }
    }

    fun showForm(form: PTForm) {
        onUI {
            val styleViewModel = getConfiguredViewModel(FormTemplateProvider::class.java, null)
            val formStyle = styleViewModel.getStyleTemplate()
            setLoading(false)
            // Blocks the calling thread until cached values are loaded, and comes before
            // setFormData so the view shows the restored entries.
            runBlocking {
                formCache?.fillFromCache(form)
            }
            val formView = requireView().findViewById<PTFormView>(R.id.formView)
            formView.setFormData(form, formStyle)


            formStyle?.backgroundImage?.let {
                val layout = requireView().findViewById<LinearLayout>(R.id.layout)
                PTCore.getInstance().mediaProvider
                    .load(it, ViewTarget(layout))
                    .execute()
                    .subscribe({ drawable ->
                        view?.findViewById<LinearLayout>(R.id.layout)?.background = drawable
                    }, { })
            }

            //Style the button
            val submitButton = formStyle?.submitButton
            // Without a styled button, falls back to the plain submit string.
            if (submitButton != null) {
                submitButton.applyTo(requireView().findViewById<Button>(R.id.submitBtn))
            } else {
                requireView().findViewById<Button>(R.id.submitBtn).setText(R.string.submit)
            }
            requireView().findViewById<Button>(R.id.submitBtn).setOnClickListener {
                submitForm(form)
            }
        }
    }

    private fun submitForm(form: PTForm) {
        // Caches before validation, so entries are kept even when the form fails the checks.
        runBlocking {
            formCache?.cacheForm(form)
        }
        if (applyItemTexts(form)) {
            // The same callback goes to the activity and to checkFragments, so each receiver gets
            // the form through accept.
            val notifyCallback: (FormCallback) -> Unit = { it.accept(form) }
            val currentActivity = activity
            if (currentActivity is FormCallback) {
                notifyCallback(currentActivity)
            }
            activity?.supportFragmentManager?.let { manager ->
                checkFragments(notifyCallback, manager.fragments, FormCallback::class.java)
            }
        }
    }

    /**
     * Checks if all items are filled with content according to their handler
     * @return true if all items are filled
     */
    private fun applyItemTexts(form: PTForm): Boolean {
        // Every item is checked instead of stopping at the first error, so all errors show at
        // once. With three items where only the second has an error, the flag turns false and only
        // that item gets setItemError.
        var hasAllNonBlankContent = true
        for (formItem in form.formItems) {
            textHandlers.forEach { handler ->
                handler.requiredErrorFor(formItem)?.let {
                    hasAllNonBlankContent = false
                    requireView().findViewById<PTFormView>(R.id.formView).setItemError(formItem, it)
                }
            }
        }
        return hasAllNonBlankContent
    }

    override fun onDestroyView() {
        runBlocking {
            // Runs before super.onDestroyView, while the view can still be looked up; each early
            // return skips saving when the view, form or cache is absent.
            val formView = view?.findViewById<PTFormView>(R.id.formView) ?: return@runBlocking
            val form = formView.getForm() ?: return@runBlocking
            val cache = formCache ?: return@runBlocking
            cache.cacheForm(form)
        }
        super.onDestroyView()

    }
}
