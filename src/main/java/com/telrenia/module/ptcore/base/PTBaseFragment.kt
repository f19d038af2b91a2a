/*
 * Base fragment that gives subclasses three tools: calling listener interfaces implemented by the
 * host activity or other fragments, launching coroutines on the main thread that are cancelled
 * when the fragment is destroyed, and obtaining view models given a template fetcher from the
 * fragment arguments. The listener helpers walk the activity's fragment tree depth-first through
 * each child fragment manager. All launchers share one job created in onCreate and cancelled in
 * onDestroy, so they may only be called between those two callbacks. Each launcher passes results
 * to onSuccess and failures to onError, logging the failure when no onError is given.
 */
package com.telrenia.module.ptcore.base

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.telrenia.module.ptcore.PTCore
import com.telrenia.module.ptcore.api.templates.fetchers.IJsonConfigFetcher
import com.telrenia.module.ptcore.logging.error
import com.telrenia.module.ptcore.logging.info
import com.telrenia.module.ptcore.media.MediaLoader
import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

open class PTBaseFragment : Fragment() {

    /**
     * Created in onCreate; because it is lateinit, reading it earlier throws, so the onUI
     * launchers must not run before onCreate.
     */
    private lateinit var job: Job
    /**
     * Recomputed on each read, so every launch takes the current job as parent and runs on the
     * main thread; being a SupervisorJob, one failing launch does not cancel the others.
     */
    private val coroutineContext: CoroutineContext get() = job + Dispatchers.Main
    protected val core = PTCore.instance

    // Calls the block on the activity and on every other fragment in the tree that implements Listener.
    protected inline fun <reified Listener> withAnyListener(noinline block: (Listener) -> Unit) {
        activity?.let {
            if (it is Listener) block(it)
        }
        activity?.supportFragmentManager?.fragments?.let {
            checkFragments(block, it, Listener::class.java)
        }
    }

    // Like withAnyListener, but stops as soon as one listener returns true.
    private inline fun <reified Listener> withAnyFlowListener(noinline block: (Listener) -> Boolean): Boolean {
        activity?.let {
            if (it is Listener && block(it)) return true
        }
        return activity?.supportFragmentManager?.fragments?.let {
            checkFragmentsFlow(block, it, Listener::class.java)
        } ?: false
    }

    fun <Listener> checkFragments(
        block: (Listener) -> Unit,
        list: List<Fragment>,
        cls: Class<Listener>
    ) {
        for (fragment in list) {
            // Skips the calling fragment itself but still descends into its children on the
            // recursive call below.
            if (fragment != this && cls.isAssignableFrom(fragment.javaClass)) {
                block(cls.cast(fragment)!!)
            }
            // Depth-first order: for top-level fragments A and C, with B under A, the visit order
            // is A, B, C.
            checkFragments(block, fragment.childFragmentManager.fragments, cls)
        }
    }

    fun <Listener> checkFragmentsFlow(
        block: (Listener) -> Boolean,
        list: List<Fragment>,
        cls: Class<Listener>
    ): Boolean {
        for (fragment in list) {
            if (fragment != this && cls.isAssignableFrom(fragment.javaClass)) {
                if (block(cls.cast(fragment)!!)) return true
            }
            // Returns true as soon as a listener anywhere in a nested tree handles the call, so no
            // later fragment is visited.
            if (checkFragmentsFlow(block, fragment.childFragmentManager.fragments, cls)) return true
        }
        return false
    }

    protected fun ml(): MediaLoader = core.mediaProvider

    protected val media: MediaLoader get() = ml()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each fragment instance gets a fresh job here, so launches after a re-creation are not
        // tied to an earlier, cancelled job.
        job = SupervisorJob()
    }

    override fun onDestroy() {
        // Cancels every coroutine started by the onUI launchers; they end with a
        // CancellationException that is only logged, never passed to onError.
        job.cancel()
        super.onDestroy()
    }

    fun <T> onUI(block: suspend () -> T) {
        onUI(block, null, null)
    }

    fun <T> onUI(
        block: suspend () -> T,
        onSuccess: ((T) -> Unit)? = null,
        onError: ((Throwable) -> Unit)? = null
    ) {
        // Exceptions thrown by onSuccess happen inside the try as well, so they also reach
        // onError.
        GlobalScope.launch(context = coroutineContext) {
            try {
                val result = block()
                onSuccess?.invoke(result)
            } catch (e: CancellationException) {
                info("Job was cancelled")
            } catch (e: Throwable) {
                // A non-null onError returns Unit, which is non-null, so error(e) runs only when
                // no onError was supplied.
                onError?.invoke(e) ?: run {
                    error(e)
                }
            }
        }
    }

    fun <T> onUIChannel(
        block: suspend () -> ReceiveChannel<T>,
        onSuccess: ((T) -> Unit)? = null,
        onError: ((Throwable) -> Unit)? = null
    ) {
        GlobalScope.launch(context = coroutineContext) {
            try {
                val result = block()
                // Loops until the channel is closed, calling onSuccess for each element; a channel
                // closed with a cause throws that cause into the catch below.
                for (i in result) {
                    onSuccess?.invoke(i)
                }
            } catch (e: CancellationException) {
                info("Job was cancelled")
            } catch (e: Throwable) {
                onError?.invoke(e) ?: run {
                    error(e)
                }
            }
        }
    }

    fun <T> onUIFlow(
        block: suspend () -> Flow<T>,
        onSuccess: ((T) -> Unit)? = null,
        onError: ((Throwable) -> Unit)? = null
    ) {
        GlobalScope.launch(context = coroutineContext) {
            try {
                // Suspends until the flow completes, calling onSuccess on the main thread for each
                // emitted value.
                block()
                    .collect {
                        onSuccess?.invoke(it)
                    }
            } catch (e: CancellationException) {
                info("Job was cancelled")
            } catch (e: Throwable) {
                onError?.invoke(e) ?: run {
                    error(e)
                }
            }
        }
    }

    private inline fun <reified T : StyleViewModel<*>> getConfiguredViewModel(
        factory: ViewModelProvider.Factory? = null
    ): T {
        return getConfiguredViewModel(T::class.java, factory)
    }

    fun <T : StyleViewModel<*>> getConfiguredViewModel(
        type: Class<T>,
        factory: ViewModelProvider.Factory? = null
    ): T {
        // Null when the fragment has no arguments or nothing is stored under this key.
        val fetcher = arguments?.getParcelable<IJsonConfigFetcher?>("TEMPLATE_FETCHER")
        // The view model is scoped to this fragment, so repeated calls with the same type return
        // the same instance; a null factory falls back to the default one.
        val vm = ViewModelProviders.of(this, factory).get(type)
        // Assigned on every call, so a later call overwrites the fetcher, possibly with null.
        vm.templateFetcher = fetcher
        return vm
    }
}
