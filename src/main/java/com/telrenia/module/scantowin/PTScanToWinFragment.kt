/*
 * Shows a scan-to-win result screen. onCreate reads the app id into the view model, onCreateView
 * binds the layout and media view, and onViewCreated runs the view model's load through onUI. The
 * result pairs a template with a fetch result: the media view gets the loading media, then the win
 * or lose media, and a winner's message goes to every ScanListener among the activity and its
 * fragments. A later touch-down on the layout sends onStop to the same listeners.
 */
package com.telrenia.module.scantowin

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import com.telrenia.module.ptcore.base.PTBaseFragment
import com.telrenia.module.ptcore.media.PTMediaView

class PTScanToWinFragment : PTBaseFragment() {
    private lateinit var vm: PTScanToWinViewModel

    private lateinit var layout: ViewGroup
    private lateinit var scanToWinView: PTMediaView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Both !! throw if the fragment was built without arguments or without the sctwAppId key,
        // which Hub.newInstance sets.
        val appId = arguments!!.getString("sctwAppId")!!

        vm = getConfiguredViewModel(PTScanToWinViewModel::class.java, null)
        // This must be set before load runs in onViewCreated, or the lateinit read inside load
        // throws.
        vm.scanTWAppId = appId
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_scantowin, container, false)

        layout = view.findViewById(R.id.scanToWinLayout)
        scanToWinView = view.findViewById(R.id.scanToWin)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The pair holds the style template (or the red default) and the fetch result; failures
        // reach the third lambda and show as a long toast.
        onUI(vm::load, { (win, result) ->
            ml().loadMedia(win.loading, scanToWinView)

            if(result.isWinner) {
                ml().loadMedia(win.win, scanToWinView)

                // One callback is used twice: on the activity if it is a ScanListener, and through
                // checkFragments over the fragment list.
                val success: (ScanListener) -> Unit = { listener -> listener.onResult(result.msg) }

                (activity as? ScanListener)?.let { success(it) }
                activity?.supportFragmentManager?.fragments?.let { checkFragments(success, it, ScanListener::class.java) }
            }
            else
                ml().loadMedia(win.lose, scanToWinView)

            // This is set only once a result arrives, so onStop cannot fire before then; returning
            // true consumes every touch event.
            layout.setOnTouchListener { _, event ->
                if (event.action == MotionEvent.ACTION_DOWN) {
                    val fail: (ScanListener) -> Unit = { listener -> listener.onStop() }

                    (activity as? ScanListener)?.let { fail(it) }
                    activity?.supportFragmentManager?.fragments?.let { checkFragments(fail, it, ScanListener::class.java) }
                }
            true }
        }, { error ->
            Toast.makeText(view.context, error.localizedMessage, Toast.LENGTH_LONG).show()
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
