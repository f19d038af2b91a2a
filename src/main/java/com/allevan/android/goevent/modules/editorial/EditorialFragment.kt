package com.allevan.android.goevent.modules.editorial

import android.app.Activity
import android.content.Intent
import android.webkit.WebResourceRequest
import android.webkit.WebView
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.goframework.web.WebViewFragment

abstract class EditorialFragment : WebViewFragment() {

    protected abstract fun getCurrentContentId(): Int
    abstract fun getFormType(): EditorialForm

    /**
     * Both overloads apply the same check; without a context, or for a form with no intent such as
     * None, loading falls through to the parent client.
     */
    protected open inner class FormWebViewClient : LocalContentWebClient() {
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            val form = context?.let { getFormType().formToPresent(it) }

            if (url.startsWith(FORM_URI, true) && form != null) {
                startForm(form)
                return true
            }

            return super.shouldOverrideUrlLoading(view, url)
        }

        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest?): Boolean {
            // A null request becomes the string "null", which never matches the form prefix.
            val urlString = request?.url.toString()
            val form = context?.let { getFormType().formToPresent(it) }

            if (urlString.startsWith(FORM_URI, true) && form != null) {
                startForm(form)
                return true
            }

            return super.shouldOverrideUrlLoading(view, request)
        }
    }

    open fun startForm(intent: Intent) {
        startActivityForResult(intent, FORM_INTENT_CODE)
    }

    @Suppress("SameParameterValue")
    protected fun getContentText(id: Int): String {
        // 4 is the HTML text type
        return TextManager.getInstance(context).getTextOfType(id, 4, context)
    }

    fun showContent(id: Int) {
        val text = getContentText(id)
        // Stores the shown id so that onResume can tell whether the content has changed.
        contentId = id
        loadContent(text)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val context = this.context
        if (context != null && requestCode == FORM_INTENT_CODE) {
            // Only RESULT_OK counts as completed; cancelling or any other code stores false.
            getFormType().setIsFormValidated(context, resultCode == Activity.RESULT_OK)
            showContent(getCurrentContentId())
        }
    }

    override fun onResume() {
        super.onResume()
        val currentContentId = getCurrentContentId()
        // Skipping equal ids keeps the page from reloading on every resume.
        if (currentContentId != contentId) {
            showContent(currentContentId)
        }
    }

    companion object {
        /**
         * Request code that onActivityResult uses to recognize a returning form.
         */
        const val FORM_INTENT_CODE = 98
        private const val FORM_URI = "internal://form"
    }
}
