/*
 * Base activity that runs suspend work on the main thread under one Job, created in onCreate and
 * cancelled in onDestroy, so coroutines started by onUI or onUIChannel end with the activity. It
 * also resolves a fragment from the intent's data URI through the core user config. It hands view
 * models the template fetcher parcelled in the intent, and exposes the core media loader.
 * Subclasses must call super.onCreate before launching work, since the job is set there.
 */
package com.telrenia.module.ptcore.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.telrenia.module.ptcore.PTCore
import com.telrenia.module.ptcore.api.templates.fetchers.IJsonConfigFetcher
import com.telrenia.module.ptcore.logging.error
import com.telrenia.module.ptcore.logging.info
import com.telrenia.module.ptcore.logging.warn
import com.telrenia.module.ptcore.media.MediaLoader
import java.io.UnsupportedEncodingException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

open class PTBaseActivity : AppCompatActivity() {
    private val app = PTCore.getInstance()
    /**
     * Set in onCreate; calling onUI or onUIChannel before then throws because this lateinit
     * property is still unset.
     */
    private lateinit var job: Job

    /**
     * Adding job to the context makes each launched coroutine its child, so cancelling job in
     * onDestroy cancels it even though GlobalScope is used.
     */
    private fun buildJobContext(): CoroutineContext = job + Dispatchers.Main

    /**
     * Obtains a view model through ViewModelProviders and hands it
     * the template fetcher provided in the intent, if any.
     */
    protected fun <T : StyleViewModel<*>> getConfiguredViewModel(
        type: Class<T>,
        factory: ViewModelProvider.Factory? = null
    ): T {
        val fetcher: IJsonConfigFetcher? = intent?.getParcelableExtra("TEMPLATE_FETCHER")
        val viewModel = ViewModelProviders.of(this, factory).get(type)
        // Assigned on every call, so a view model kept across recreation gets the current intent's
        // fetcher, or null when the extra is absent.
        viewModel.templateFetcher = fetcher
        return viewModel
    }

    fun getFragmentFromDeeplinkOrNull(): PTBaseFragment? {
        val deeplinkUri = intent?.data
        if (deeplinkUri == null) {
            warn("No deeplink provided")
            return null
        }
        return PTCore.getInstance().userConfig.resolve(deeplinkUri)
    }

    @Throws(UnsupportedEncodingException::class)
    fun getFragmentFromDeeplinkOrThrow(): PTBaseFragment = PTCore.getInstance()
        .userConfig
        .route(intent?.data ?: throw IllegalArgumentException("Deeplink must be defined in Intent's Data"))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        job = Job()
    }

    override fun onDestroy() {
        job.cancel()
        super.onDestroy()
    }

    /**
     * Builds Coroutine specifically tied for UI thread.
     */
    fun <T> onUI(
        block: suspend () -> T,
        onSuccess: ((T) -> Unit)? = null,
        onError: ((Throwable) -> Unit)? = null
    ) {
        GlobalScope.launch(buildJobContext()) {
            try {
                val result = block()
                onSuccess?.invoke(result)
            } catch (e: CancellationException) {
                info("Job was cancelled")
            } catch (e: Throwable) {
                if (onError != null) {
                    onError(e)
                } else {
                    error(e)
                }
            }
        }
    }

    fun <T> onUI(block: suspend () -> T) {
        onUI(block, null, null)
    }

    /**
     * Builds Coroutine specifically tied for UI thread.
     */
    fun <T> onUIChannel(
        block: suspend () -> ReceiveChannel<T>,
        onSuccess: ((T) -> Unit)? = null,
        onError: ((Throwable) -> Unit)? = null
    ) {
        GlobalScope.launch(buildJobContext()) {
            try {
                val channel = block()
                // Loops until the channel is closed, calling onSuccess on the main thread for each
                // item; items are still drained when onSuccess is null.
                for (item in channel) {
                    onSuccess?.invoke(item)
                }
            } catch (e: CancellationException) {
                info("Job was cancelled")
            } catch (e: Throwable) {
                if (onError != null) {
                    onError(e)
                } else {
                    error(e)
                }
            }
        }
    }

    protected fun getMediaLoader(): MediaLoader = app.mediaProvider
}
