/*
 * Shows the notification inbox in a right-side menu: a list of notifications from
 * GONotificationManager, or a stateful placeholder when there are none. onViewCreated finds the
 * list, builds the placeholder through populateMenu, and then registers this fragment with the
 * notification manager and with the "goevent" SecurePreferences file; onDestroy removes both
 * registrations. The list changes in three ways: onChanged builds a new adapter,
 * onNotificationsUpdated swaps the adapter's contents on the UI thread, and a change to the
 * notifications preference calls updateEmptyState again. updateEmptyState picks the placeholder
 * state and shows either the placeholder or the list.
 */
package com.allevan.android.goevent.root.mobile

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.format.DateUtils
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.ListView
import androidx.core.content.res.ResourcesCompat
import com.allevan.android.goevent.gcframework.widget.StatefulView
import com.allevan.android.goevent.goframework.binding.PreferenceKeys
import com.allevan.android.goevent.goframework.codec.SecurePreferences
import com.allevan.android.goevent.goframework.manager.GONotificationManager
import com.allevan.android.goevent.goframework.manager.ImageLoader
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.goframework.manager.ThemeManager
import com.allevan.android.goevent.goframework.metrics.MetricEvent
import com.allevan.android.goevent.goframework.metrics.ViewMetricProvider
import com.allevan.android.goevent.goframework.notification.model.notification.BaseNotification
import com.allevan.android.goevent.goframework.widget.ColoredListCell
import com.allevan.android.goevent.goframework.widget.ListCell
import com.allevan.android.goevent.modules.base.settings.SettingsActivity
import com.allevan.signalfestival.R

class NotificationListFragment : RightMenuFragment2(), GONotificationManager.NotificationListener, AdapterView.OnItemClickListener, SharedPreferences.OnSharedPreferenceChangeListener, ViewMetricProvider {

    // UI
    private var listView: ListView? = null

    // Data
    private var adapter: ArrayAdapter<BaseNotification>? = null

    /**
     * Uses state 667 when notifications are enabled and 668 when they are not. A null adapter
     * counts as empty, so the placeholder shows until an adapter exists. Without a context this
     * does nothing.
     */
    private fun updateEmptyState() {
        val c1 = context
        if (c1 != null) {
            val isEnabled = GONotificationManager.from(c1).isEnabled
            if (isEnabled) statefulView.setState(667)
            else if (!isEnabled) statefulView.setState(668)

            val isEmpty = (adapter == null) || adapter!!.isEmpty

            // The two visibilities are set as opposites, so only one of placeholder and list is
            // ever shown.
            statefulView.visibility = if (isEmpty) View.VISIBLE else View.GONE
            listView?.visibility = if (isEmpty) View.GONE else View.VISIBLE
        }
    }

    /**
     * Triggered by GONotificationManager
     */
    override fun onChanged() {
        // Builds a new adapter rather than refilling the old one. The adapter's init calls
        // updateEmptyState before the new adapter is stored in the field, so that call still sees
        // the previous adapter.
        val c1 = context
        if (c1 != null) {
            val notifications = GONotificationManager.from(c1).sortedNotifications
            adapter = NotificationAdapter2(c1, notifications)
            listView?.adapter = adapter
        }
    }

    /**
     * Redrawing the rows also recomputes their relative times, because getView measures each
     * timestamp against the current clock.
     */
    override fun onMenuShown() {
        super.onMenuShown()
        updateEmptyState()
        adapter?.notifyDataSetChanged()
    }

    override fun getViewMetric(): MetricEvent =
        MetricEvent.NotificationEvents.trackInboxView()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.notification_list, null)
    }

    override fun onDestroy() {
        super.onDestroy()

        // Both calls do nothing without a context, so the listeners stay registered if the
        // fragment is already detached here.
        val c1 = context
        if (c1 != null) {
            GONotificationManager.from(c1).removeListener(this)

            // the file that holds the notifications switch (SettingsListFragment, GONotificationManager.isEnabled)
            val key = "goevent"
            val preferences = SecurePreferences(key, c1)
            preferences.unregisterOnSharedPreferenceChangeListener(this)
        }
    }

    /**
     * Only rows with content open anything; getView disables the other rows to match.
     */
    override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        val notification = adapter?.getItem(position)
        if (notification != null && notification.hasContent()) {
            GONotificationManager.from(view.context).openNotification(notification.id, false)
        }
    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String) {
        // the listener hears the file itself, with the key as stored (cloaked)
        val s1 = (sharedPreferences as? SecurePreferences ?: context?.let { SecurePreferences("goevent", it) })?.decrypt(key) ?: key

        if (s1 == PreferenceKeys.getNotification()) {
            updateEmptyState()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // android.R.id.list is the platform list id the layout is expected to use.
        listView = requireView().findViewById(android.R.id.list)

        ThemeManager.getInstance(context).removeDivider(listView)

        // Must run before updateEmptyState at the end of this method, because it assigns
        // statefulView.
        populateMenu(view, activity)

        val c1 = context
        if (c1 != null) {
            rightMenuContainer = requireView().findViewById(R.id.empty_or_one_frame)

            val notifications = GONotificationManager.from(c1).sortedNotifications

            adapter = NotificationAdapter2(c1, notifications)

            listView?.adapter = adapter
            listView?.onItemClickListener = this

            // Registers after the adapter is attached, so the first callback always finds an
            // adapter to refresh.
            GONotificationManager.from(c1).addListener(this)

            // the file that holds the notifications switch (SettingsListFragment, GONotificationManager.isEnabled)
            val key = "goevent"
            val preferences = SecurePreferences(key, c1)
            preferences.registerOnSharedPreferenceChangeListener(this)
        }

        // Runs even without a context, in which case updateEmptyState returns without doing
        // anything.
        updateEmptyState()
    }

    /**
     * Sets up two sets of image, title and subtitle on the placeholder, one for its empty state
     * and one for its error state, with the texts looked up by id in TextManager. The error
     * subtitle becomes a link that opens SettingsActivity as a modal.
     */
    override fun populateMenu(fragmentView: View, context: Context?) {
        val textManager = TextManager.getInstance(context)
        val sv = fragmentView.findViewById<StatefulView>(R.id.stateful_view)
        sv.emptyImageResource = "design_notification_empty_on"
        sv.emptyTitle = textManager.getText(106802)
        sv.emptySubtitle = textManager.getText(106803)
        sv.errorImageResource = "design_notification_empty_off"
        sv.errorTitle = textManager.getText(106804)
        sv.errorSubtitle = SpannableString(textManager.getText(106805)).apply {
            // The span covers the whole text, from 0 to its length, so any tap on the subtitle
            // opens the settings.
            setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    val intent = Intent(activity, SettingsActivity::class.java)
                    intent.putExtra("com.allevan.android.goevent.gcframework.extra.PRESENT_AS_MODAL", true)
                    startActivity(intent)
                }

                // Keeps the default ClickableSpan styling from super, then replaces its link
                // colour with the theme's "text" colour.
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)

                    ds.color = ThemeManager.getInstance(context).getColorValue("text")
                }
            }, 0, this.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }

        statefulView = sv
    }

    /**
     * The update may come in on another thread, so the work is posted to the UI thread and is
     * dropped if there is no activity. An empty list is ignored, so the rows already shown stay on
     * screen.
     */
    override fun onNotificationsUpdated(notifications: ArrayList<BaseNotification>) {
        activity?.runOnUiThread {
            if (notifications.isNotEmpty()) {
                // clear and addAll each notify the list of the change by default, so no explicit
                // notifyDataSetChanged is needed.
                adapter?.clear()

                adapter?.addAll(notifications)

                updateEmptyState()
            }
        }
    }

    override fun onInactive() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Inner class so its init can call the fragment's updateEmptyState. Resource id 0 is passed
     * because getView builds its own cells and never inflates one.
     */
    private inner class NotificationAdapter2(private val adapterContext: Context, notifications: List<BaseNotification>) : ArrayAdapter<BaseNotification>(adapterContext, 0, notifications) {

        init {
            updateEmptyState()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val notification = getItem(position)

            // Cells are only ever created in this method, so a recycled convertView is always a
            // ColoredListCell.
            val view = (convertView as ColoredListCell?) ?: ColoredListCell(adapterContext)
            // The subtitle is a relative date and time with minimum resolution 0; a timestamp from
            // a few minutes ago reads as minutes ago.
            if (notification != null) view.setSubtitle(DateUtils.getRelativeTimeSpanString(notification.timestamp, System.currentTimeMillis(), 0, DateUtils.FORMAT_SHOW_TIME or DateUtils.FORMAT_SHOW_DATE))
            view.setSubtitleColor(ThemeManager.getInstance(adapterContext).getColorStateList("text_hint"))
            view.setSubtitle2(if (notification != null) notification.title else null)
            view.setSubtitle2Color(ThemeManager.getInstance(adapterContext).getColorStateList("text"))
            // Titles wrap to at most five lines, and the adaptive size lets the cell grow to fit
            // them.
            view.setSubtitle2LineCount(5)
            view.setSize(ListCell.CellSize.Adaptative)

            // Both accessories are rebuilt on every call instead of being reused from the recycled
            // cell.
            val infos = ImageView(adapterContext).apply {
                setImageDrawable(ImageLoader.getInstance(adapterContext).getTintedDrawable("rightmenu_notification_more_infos", "text", "text"))
                visibility = View.GONE
            }
            view.setRightAccessoryView(infos)

            val unreadIndicator = ImageView(adapterContext).apply {
                setImageDrawable(ResourcesCompat.getDrawable(context.resources, R.drawable.unread_indicator, null))
                // INVISIBLE rather than GONE keeps the indicator's space, so every row's text
                // starts at the same inset.
                visibility = View.INVISIBLE
            }
            view.setLeftAccessoryView(unreadIndicator)

            // Rows with content get the info arrow and a pressed-state background. Rows without
            // content are disabled and get a plain background, matching the check in onItemClick.
            if (notification != null && notification.hasContent()) {
                infos.visibility = View.VISIBLE
                view.setBackgroundColor(ThemeManager.getInstance(adapterContext).getStateDrawable("transparent", "list_cell_pressed"))
            } else {
                view.isEnabled = false
                view.setBackgroundColor(ThemeManager.getInstance(adapterContext).getButtonDrawable("transparent"))
            }

            return view
        }
    }
}
