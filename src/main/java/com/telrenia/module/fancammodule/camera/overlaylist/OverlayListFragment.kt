/*
 * Shows the overlay choices as a three-column grid and decides what a tap does. The view model
 * delivers the style and the overlay list in one call, and a progress bar stands in for the list
 * until it returns; then the adapter, header image and list background are set from the style. The
 * arguments must carry a File under "dir", which is passed on to the camera together with the
 * optional "template" fetcher.
 */
package com.telrenia.module.fancammodule.camera.overlaylist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telrenia.fancam.preload.cameraIntent
import com.telrenia.fancam.preload.LayoutIds
import com.telrenia.fancam.preload.ViewIds
import com.telrenia.module.fancammodule.types.PTOverlay
import com.telrenia.module.ptcore.PTCore
import com.telrenia.module.ptcore.api.templates.fetchers.IJsonConfigFetcher
import com.telrenia.module.ptcore.base.PTBaseFragment
import com.telrenia.module.ptcore.media.Target
import java.io.File

class OverlayListFragment : PTBaseFragment(){

    /**
     * Shows exactly one of the progress bar and the list, hiding the other with GONE so it takes
     * no space.
     */
    private fun showLoading(show: Boolean) {
        val progress = requireView().findViewById<ProgressBar>(ViewIds.progress_view)
        val list = requireView().findViewById<RecyclerView>(ViewIds.overlayList)
        if(show) {
            progress.visibility = View.VISIBLE
            list.visibility = View.GONE
        } else {
            progress.visibility = View.GONE
            list.visibility = View.VISIBLE
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(LayoutIds.fragment_overlay_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val vm = getConfiguredViewModel(OverlayListViewModel::class.java, null)
        val dir = requireNotNull(arguments?.getSerializable("dir")) as File
        val fetcher = arguments?.getParcelable<IJsonConfigFetcher>("template")

        requireView().findViewById<RecyclerView>(ViewIds.overlayList).layoutManager = GridLayoutManager(view.context, 3)
        showLoading(true)
        // The result is a pair whose style may be null; a null style still gives a working list,
        // only without row background, header or list background.
        onUI({ vm.getStyleWithOverlays() }, { (style, list) ->
            showLoading(false)
            requireView().findViewById<RecyclerView>(ViewIds.overlayList).adapter = OverlayListAdapter(
                list,
                style?.overlaysStyle?.itemBg,
                onItemClick = { overlay ->
                    val overlaySelectListener: (OverlaySelectListener) -> Boolean = { it.onOverlaySelected(overlay) }
                    // The host activity or a fragment of the flow may handle the selection; otherwise open the camera
                    if (!(activity is OverlaySelectListener && overlaySelectListener(activity as OverlaySelectListener))
                        && activity?.supportFragmentManager?.fragments?.let {
                            !checkFragmentsFlow(overlaySelectListener, it, OverlaySelectListener::class.java)
                        } ?: true
                    )
                        startOverlayActivity(dir, overlay, fetcher)
                }
            )

            style?.overlaysStyle?.header?.let {
                media.load(it, Target.ImageViewTarget(requireView().findViewById(ViewIds.header))).start()
            }
            style?.overlaysStyle?.bg?.let {
                media.load(it, Target.ViewTarget(requireView().findViewById<RecyclerView>(ViewIds.overlayList)))
                    .start().subscribe {
                        requireView().findViewById<RecyclerView>(ViewIds.overlayList).background = it
                    }
            }
        })
    }

    private fun startOverlayActivity(dir: File, overlay: PTOverlay, fetcher: IJsonConfigFetcher?) {
        startActivity(PTCore.coreServices.cameraIntent(overlay, dir, fetcher))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
