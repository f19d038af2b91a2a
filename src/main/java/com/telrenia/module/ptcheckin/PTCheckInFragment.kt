/*
 * Shows a check-in screen for one module. onViewCreated reads the module id, a duration and a
 * tap-to-dismiss flag from the arguments, builds a PTCheckInViewModel for that module, and runs
 * its load through onUI. On success it fills the image, background and text views and schedules an
 * automatic check-out. Check-in and check-out are sent as onCheckinStarted and onCheckinCompleted
 * to the host activity when it implements CheckinCallback, and to fragments through
 * checkFragments.
 */
package com.telrenia.module.ptcheckin

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.telrenia.module.ptcore.base.PTBaseFragment
import com.telrenia.module.ptcore.media.PTMediaView
import com.telrenia.module.ptcore.media.Target

class PTCheckInFragment : PTBaseFragment() {
    /**
     * Handler() binds to the looper of the thread that constructs the fragment; it carries the
     * delayed pendingAction.
     */
    private val handler: Handler = Handler()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_checkin, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The two !! calls throw if the fragment was built without arguments or without module_id.
        // A missing "dur" reads as 0, which turns off the automatic check-out.
        val args = arguments!!
        val moduleId: String = args.getString("module_id")!!
        val duration = args.getLong("dur")
        val tap2Dismiss = args.getBoolean("tap2Dismiss",false)

        // The factory ignores modelClass and always returns a PTCheckInViewModel bound to this
        // moduleId.
        val vm = getConfiguredViewModel(PTCheckInViewModel::class.java, object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return PTCheckInViewModel(moduleId) as T
            }
        })

        view.setOnClickListener {
            checkIn()
            if (tap2Dismiss) {
                checkOut()
            }
        }

        // onSuccess removes any earlier pendingAction before posting, so repeated loads leave at
        // most one timer. For example, with dur 3000, checkOut runs 3000 ms after success, while 0
        // or less posts nothing.
        onUI(
            vm::load,
            onSuccess = {checkIn ->
                checkIn.aqImg?.img?.let { media.load(it, Target.ImageViewTarget(ivImage)).start()}

                checkIn.bg?.let { media.loadMedia(it, ivBackground) }

                checkIn.title?.applyTo(tvTitle)

                checkIn.subtitle?.applyTo(tvSubtitle)

                handler.removeCallbacks(pendingAction)
                if (duration > 0) {
                    handler.postDelayed(pendingAction, duration)
                }
            }
        )
    }


    /**
     * These getters call requireView and findViewById on every access and cache nothing, so they
     * throw when no view exists.
     */
    private val ivImage:ImageView get() = requireView().findViewById(R.id.img)
    private val ivBackground:PTMediaView get() = requireView().findViewById(R.id.bg)
    private val tvTitle:TextView get() = requireView().findViewById(R.id.title)
    private val tvSubtitle:TextView get() = requireView().findViewById(R.id.subtitle)

    // Runs after the configured duration to check out automatically
    val pendingAction:()->Unit = {
        checkOut()
    }

    /**
     * activity.let still runs when activity is null. The is check then fails and the safe calls
     * skip the fragment walk, so nothing is notified.
     */
    private fun checkIn() {
        val action: (CheckinCallback) -> Unit = { it.onCheckinStarted() }

        activity.let { activity ->
            if (activity is CheckinCallback)  action(activity)
            activity?.supportFragmentManager?.fragments?.let {
                checkFragments(action, it, CheckinCallback::class.java)
            }
        }
    }

    /**
     * Reached from a tap when tap2Dismiss is set, or from pendingAction after the duration.
     */
    private fun checkOut() {
        val action: (CheckinCallback) -> Unit = { it.onCheckinCompleted() }

        activity.let { activity ->
            if (activity is CheckinCallback)  action(activity)
            activity?.supportFragmentManager?.fragments?.let {
                checkFragments(action, it, CheckinCallback::class.java)
            }
        }
    }

}
