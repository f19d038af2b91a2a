/*
 * Shows the user's tickets in a swipeable pager, shows a prompt with a link button when there are
 * none, and sends signed-out users to a login screen. onCreateView creates the data source through
 * TicketProviderHolder, inflates the layout and calls loadItems with a callback. That callback
 * stores the list and moves to bindTicketsPage or bindLoginPrompt on the UI thread. onResume
 * checks the account each time the fragment comes back; when it is disconnected, it refreshes the
 * source, shows the empty layout and replaces itself with the login fragment. The lateinit views
 * are set in onCreateView, which comes before onResume in the fragment lifecycle.
 */
package com.allevan.android.goevent.goframework.tickets

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import app.databinding2.OnboardingBinding3
import app.artists.Destination
import com.allevan.android.goevent.gcframework.widget.DotPageIndicatorView
import com.allevan.android.goevent.goframework.GOFragment
import com.allevan.android.goevent.goframework.binding.LinkOpener
import com.allevan.android.goevent.goframework.manager.AccountManager as GOAccountManager
import com.allevan.android.goevent.goframework.manager.ThemeManager as GOColorManager
import com.allevan.android.goevent.goframework.manager.TextManager as GOTextManager
import com.allevan.android.goevent.goframework.provider.CallbackDataSource
import com.allevan.android.goevent.goframework.showclix.ShowclixLoginFragment
import com.allevan.android.goevent.goframework.showclix.ShowclixTicketProvider
import com.allevan.signalfestival.R

class TicketsFragment : GOFragment() {

    private lateinit var loadingProgressBar: ProgressBar
    private lateinit var ticketsLayout: ConstraintLayout
    private lateinit var emptyLayout: ConstraintLayout

    private var provider: CallbackDataSource? = null
    /**
     * Set only in the loadItems callback. updatePageIndicator and bindTicketsPage read it after
     * that, and reading it before the callback has run throws.
     */
    private lateinit var tickets: List<Ticket>

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so a user who has signed out is sent to login again when they
        // return.
        if (!GOAccountManager.from(context).isConnected()) {
            provider?.refresh()
            setTicketsVisible(false)
            showLoginFragment()
        }
    }

    private fun showLoginFragment() {
        var destination: Destination? = null

        // Only a ShowclixTicketProvider maps to a feature key. Any other source, or a null
        // provider, leaves destination null, and then no navigation happens.
        provider?.let { provider ->
            val feature = when (provider) {
                is ShowclixTicketProvider -> "showclix_tickets"

                else -> null
            }

            feature?.let {
                val bundle = Bundle()
                bundle.putString(
                    "feature_after_login",
                    it
                )
                destination = Destination(
                    ShowclixLoginFragment::class.java,
                    bundle
                )
            }
        }

        // Falls back to Bundle.EMPTY when the destination carries no arguments.
        destination?.let { replaceFragment(it.clzz, it.arguments ?: Bundle.EMPTY) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // context is null when the fragment is not attached. The provider then stays null, and
        // loading, refresh and the login redirect all do nothing.
        provider = this.context?.let { TicketProviderHolder.createProvider(it) }

        val binding = DataBindingUtil.inflate<OnboardingBinding3>(inflater, R.layout.tickets_viewpager, container, false)

        ticketsLayout = binding.ticketsLayout
        emptyLayout = binding.emptyTicketsLayout

        loadingProgressBar = binding.loadingPanel

        loadTickets(binding)

        return binding.root
    }

    private fun loadTickets(binding: OnboardingBinding3) {
        provider?.loadItems { tickets ->
            this.tickets = tickets as List<Ticket>

            // An empty list shows the prompt with the account link instead of the pager.
            if (tickets.isEmpty()) {
                bindLoginPrompt(binding)
            } else {
                bindTicketsPage(binding)
            }
        }
    }

    private fun bindTicketsPage(binding: OnboardingBinding3) {
        // Posts the view work to the UI thread in case the callback arrives on another thread;
        // with no activity attached, nothing is shown.
        activity?.runOnUiThread {
            setTicketsVisible(true)

            // The adapter is built only when fragmentManager is non-null; otherwise the pager is
            // given a null adapter.
            val adapter = fragmentManager?.let { TicketsAdapter(tickets) }

            val pageIndicator = binding.ticketPageIndicator

            // Resets the dots to the first page and sizes them to the ticket count, one dot per
            // pager page.
            updatePageIndicator(pageIndicator)

            val pageIndicatorListener = DotIndicatorPageListener(pageIndicator)

            val ticketsMargin = resources.getDimensionPixelOffset(R.dimen.ticketsMargin).toFloat()
            val ticketsOffset = resources.getDimensionPixelOffset(R.dimen.ticketsOffset).toFloat()

            // Text ids: 800103 is the button label, 800104 the "my tickets" URL
            with(binding.skipButton) {
                text = GOTextManager.from(context).getText(800103)
                setTextColor(GOColorManager.from(context).getButtonTextColors())
                background = GOColorManager.from(context)
                    .getButtonBackground(R.dimen.button_radius_size)
                setOnClickListener {
                    LinkOpener().openLink(
                        context,
                        GOTextManager.from(context)
                            .getText(800104)
                    )
                }
            }

            with(binding.pager) {
                // ViewPager2 keeps up to three pages on each side of the current one created and
                // laid out.
                offscreenPageLimit = 3
                registerOnPageChangeCallback(pageIndicatorListener)
                this.adapter = adapter
                // The transformer positions each page using the margin and offset pixel values
                // read above.
                setPageTransformer(ParallaxPageTransformer(ticketsMargin, ticketsOffset))
            }
        }
    }

    private fun bindLoginPrompt(binding: OnboardingBinding3) {
        activity?.runOnUiThread {
            // Shows the empty layout in place of the pager before the button is set up.
            setTicketsVisible(false)

            // Text ids: 800101 is the button label, 800102 the "my account" URL
            with(binding.nextButton) {
                text = GOTextManager.from(context).getText(800101)
                setTextColor(GOColorManager.from(context).getButtonTextColors())
                background = GOColorManager.from(context)
                    .getButtonBackground(R.dimen.button_radius_size)
                setOnClickListener {
                    LinkOpener().openLink(
                        context,
                        GOTextManager.from(context)
                            .getText(800102)
                    )
                }
            }
        }
    }

    private fun updatePageIndicator(pageIndicator: DotPageIndicatorView?) {
        pageIndicator?.apply {
            setCurrentDotIndex(0)
            setCurrentDotColor(GOColorManager.from(context).getColorValue("text"))
            setDotsColor(GOColorManager.from(context).getColorValue("text_hint"))
            setDotsCount(tickets.size)
        }
    }

    private fun setTicketsVisible(visible: Boolean) {
        // The spinner is hidden in both cases, so it goes away after the first result or the login
        // redirect. The empty and tickets layouts always have opposite visibility.
        loadingProgressBar.visibility = View.GONE

        if (visible) emptyLayout.visibility = View.GONE
        else emptyLayout.visibility = View.VISIBLE

        if (visible) ticketsLayout.visibility = View.VISIBLE
        else ticketsLayout.visibility = View.GONE
    }
}
