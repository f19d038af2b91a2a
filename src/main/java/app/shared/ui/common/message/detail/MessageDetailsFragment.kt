package app.shared.ui.common.message.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.allevan.android.goevent.gcframework.util.DateFormatter
import com.allevan.android.goevent.goframework.GOFragment
import com.allevan.android.goevent.goframework.binding.LinkOpener
import com.allevan.android.goevent.goframework.metrics.MetricEvent
import java.util.Date

/**
 * A notification message opened from the inbox or a system notification: its title, date and body, and a
 * button that opens the message's link.
 */
class MessageDetailsFragment : GOFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val args = arguments ?: Bundle()
        val content = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }

        content.addView(TextView(context).apply { text = args.getString("$EXTRA.EXTRA_MESSAGE") })
        val date = args.getLong("$EXTRA.DATE", -1L)
        if (date > 0) {
            content.addView(TextView(context).apply {
                text = DateFormatter.format(context, DateFormatter.DatePattern.EEEEdMMMyyyy, Date(date))
            })
        }
        content.addView(TextView(context).apply { text = args.getString("$EXTRA.EXTRA_BODY") })

        val url = args.getString("$EXTRA.EXTRA_BUTTON_URL")
        if (!url.isNullOrEmpty()) {
            content.addView(Button(context).apply {
                text = args.getString("$EXTRA.EXTRA_BUTTON_LABEL") ?: url
                setOnClickListener { LinkOpener().openLinkInActivity(context, this@MessageDetailsFragment, url) }
            })
        }
        return ScrollView(context).apply { addView(content) }
    }

    override fun getViewMetric(): MetricEvent? = null

    companion object {
        private const val EXTRA = "com.allevan.android.goevent.extra"
    }
}
