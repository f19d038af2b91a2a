/*
 * Adds pull-to-refresh to a SyncFragment: inflate looks for an optional SwipeRefreshLayout under
 * swipe_to_refresh, themes it, and starts a sync when the user pulls. Loading changes reported
 * through onDataChanged and onRefreshChanged both go to setProgressVisible. The layout reference
 * is dropped in onDestroyView, so later callbacks pass through the null-safe calls.
 */
package com.allevan.android.goevent.goframework

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.allevan.android.goevent.goframework.manager.ThemeManager
import com.allevan.signalfestival.R

abstract class SwipeRefreshFragment : SyncFragment() {
    private var swipeRefreshLayout: SwipeRefreshLayout? = null

    protected override fun onDataChanged(loading: Boolean, msg: Bundle) {
        super.onDataChanged(loading, msg)

        setProgressVisible(loading)
    }

    private fun setProgressVisible(visible: Boolean) {
        if (visible && swipeRefreshLayout?.isRefreshing ?: false) {
            swipeRefreshLayout?.setRefreshing(false)
        }
    }

    /**
     * Layouts without a SwipeRefreshLayout under swipe_to_refresh inflate normally, with no
     * pull-to-refresh.
     */
    protected override fun inflate(inflater: LayoutInflater, resource: Int, root: ViewGroup?): View {
        val view = super.inflate(inflater, resource, root)

        val swipeToRefresh = view.findViewById<View>(R.id.swipe_to_refresh)

        if (swipeToRefresh != null && swipeToRefresh is SwipeRefreshLayout) {
            this.swipeRefreshLayout = swipeToRefresh
            this.swipeRefreshLayout?.also { it ->
                it.setBackgroundColor(ThemeManager.getInstance(view.context).getColorValue("application_general_background"))
                it.setColorSchemeColors(
                    ThemeManager.getInstance(view.context).getColorValue("text"),
                    ThemeManager.getInstance(view.context).getColorValue("list_cell_pressed")
                )
                // The spinner is shown before startSync, so it is visible from the start of the
                // sync.
                it.setOnRefreshListener {
                    swipeRefreshLayout?.setRefreshing(true)
                    startSync()
                }
            }
        }

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        this.swipeRefreshLayout = null
    }

    override fun onRefreshChanged(loading: Boolean, msg: Bundle?) {
        super.onRefreshChanged(loading, msg)

        setProgressVisible(loading)
    }
}
