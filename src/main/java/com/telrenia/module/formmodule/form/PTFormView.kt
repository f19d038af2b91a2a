/*
 * Hosts a form in a vertical RecyclerView whose adapter comes from a PTFormController, and
 * forwards form data, errors and reads to that controller.
 */
package com.telrenia.module.formmodule.form

import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telrenia.module.formmodule.form.types.PTForm
import com.telrenia.module.formmodule.form.types.PTFormItem
import com.telrenia.module.formmodule.form.types.PTFormStyle
import com.telrenia.module.ptcore.models.PTText

class PTFormView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private val recyclerView = RecyclerView(context)
    private val controller: PTFormController

    companion object {
        /**
         * One HandlerThread is shared by every PTFormView in the process; it is created and
         * started the first time any view is built.
         */
        private val workerThread: HandlerThread by lazy {
            HandlerThread("worker").apply { start() }
        }
    }

    init {
        // The controller gets a Handler on the shared worker looper, and the recycler gets the
        // controller's adapter.
        controller = PTFormController(context, Handler(workerThread.looper))
        addView(recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = controller.adapter
    }

    fun getForm(): PTForm? {
        return controller.getData()
    }

    fun setFormData(form: PTForm?, style: PTFormStyle?) {
        controller.setData(form, style)
    }

    fun setItemError(formItem: PTFormItem, text: PTText?) {
        controller.setError(formItem, text)
    }
}
