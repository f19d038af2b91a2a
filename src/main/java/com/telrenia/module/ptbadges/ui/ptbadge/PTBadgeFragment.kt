/*
 * Shows a grid of badges for the badge id passed in the fragment arguments. Once the activity
 * exists, onActivityCreated builds the view model, attaches a click listener and a grid layout,
 * and then runs loadBadges through onUIChannel. Each delivered pair of badge list and template is
 * stored in activeBadges. It also sets the column count, header, background colour and background
 * image, and installs a fresh BadgeListAdapter. Taps look up the tapped badge in activeBadges and
 * open a BadgeDetailDialog coloured by the template.
 */
package com.telrenia.module.ptbadges.ui.ptbadge

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.telrenia.module.ptbadges.R
import com.telrenia.module.ptbadges.types.PTBadge
import com.telrenia.module.ptbadges.types.PTBadgeTemplate
import com.telrenia.module.ptcore.base.PTBaseFragment
import com.telrenia.module.ptcore.logging.debug
import com.telrenia.module.ptcore.logging.error
import com.telrenia.module.ptcore.media.Target

class PTBadgeFragment : PTBaseFragment() {

    private var activeBadges: Pair<List<PTBadge>, PTBadgeTemplate?>? = null

    private lateinit var viewModel: PTBadgeViewModel

    private lateinit var root: View

    private lateinit var gridLayoutManager: androidx.recyclerview.widget.GridLayoutManager

    private lateinit var adapter: BadgeListAdapter


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        viewModel = getConfiguredViewModel(PTBadgeViewModel::class.java, object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                // requireNotNull throws IllegalArgumentException if the fragment has no arguments
                // or no "data.badgeId" string, so whoever opens this fragment must supply it.
                return PTBadgeViewModel(requireNotNull(requireNotNull(arguments).getString("data.badgeId"))) as T
            }
        })

        requireView().findViewById<RecyclerView>(R.id.badgeView).addOnItemTouchListener(
            RecyclerItemClickListener(
                activity,
                object : RecyclerItemClickListener.OnItemClickListener {
                    override fun onItemClick(view: View, position: Int, vx : Float, vy : Float) {

                        // Before the first delivery activeBadges is null and taps do nothing. The
                        // position indexes the same list the current adapter was built from.
                        activeBadges?.let { activeBadge ->
                            val badgeList = activeBadge.first
                            val template = activeBadge.second

                            BadgeDetailDialog().showDialog(activity, media, badgeList[position], template?.nameColor, template?.descColor, template?.bgColor, template?.closeBtn)
                        }
                    }
                }
            )
        )

        // Starts at three columns. The span count is reset from the template once badges arrive.
        this.gridLayoutManager = androidx.recyclerview.widget.GridLayoutManager(activity, 3)
        requireView().findViewById<RecyclerView>(R.id.badgeView).layoutManager = gridLayoutManager

        onUIChannel({
            viewModel.loadBadges()
        }, {

            activeBadges = it

            val badgeList = it.first
            val template = it.second

            debug("Badges:\n${activeBadges}")

            // A template without columns, or no template at all, falls back to two, which is the
            // same default given to the adapter below.
            gridLayoutManager.spanCount = template?.columns ?: 2

            template?.header?.let { url ->
                media.load(url, Target.ImageViewTarget(requireView().findViewById(R.id.hdrImageView))).start()
            }

            // With no template or no bgColor, bcolor is null and the layout keeps its existing
            // background.
            template?.bgColor.let { bgColor ->
                val bcolor = bgColor?.toInt()
                if (bcolor != null)
                    requireView().findViewById<RelativeLayout>(R.id.bgLayout).setBackgroundColor(bcolor)
            }

            template?.bg?.let { url ->
                media.load(url, Target.ImageViewTarget(requireView().findViewById(R.id.bgimageView))).start()
            }

            adapter = BadgeListAdapter(
                activity!!,
                media,
                badgeList,
                template?.columns ?: 2
            )

            // The adapter is null only before the first delivery, so the 10-pixel decoration is
            // added once and later reloads do not stack extra spacing.
            if (requireView().findViewById<RecyclerView>(R.id.badgeView).adapter == null) {
                requireView().findViewById<RecyclerView>(R.id.badgeView).invalidateItemDecorations()
                requireView().findViewById<RecyclerView>(R.id.badgeView).addItemDecoration(BadgeListItemDecoration(10))
            }

            // Hook up the adapter to the RecyclerView
            requireView().findViewById<RecyclerView>(R.id.badgeView).adapter = adapter
        }, {
            // A load failure is only logged here.
            error(it, "Error while loading badges")
        })

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The inflated layout is kept in root, while later lookups go through requireView.
        root = inflater.inflate(R.layout.ptbadge_fragment, container, false)
        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
