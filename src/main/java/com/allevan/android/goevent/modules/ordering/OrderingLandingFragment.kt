/*
 * Shows the ordering landing view with a begin button whose click handler is supplied from
 * outside. setBeginClickListener stores the listener and attaches it at once if the view already
 * exists, and onViewCreated attaches a stored listener to the newly inflated button. Because of
 * this, the listener reaches the button whether it is set before or after the view exists. The
 * menu title is set when the view is created and again on activation and resume.
 */
package com.allevan.android.goevent.modules.ordering

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.databinding.DataBindingUtil
import app.databinding2.LandingHeaderBinding
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.goframework.manager.ThemeManager
import com.allevan.signalfestival.R

class OrderingLandingFragment : OrderingBaseFragment() {

    /**
     * Kept so that it survives view recreation; it stays null until setBeginClickListener is
     * called.
     */
    private var beginClickListener: View.OnClickListener? = null

    // MARK: Displaying Menubar
    private fun showMenuBarTitle() {
        this.menuBar?.apply {
            val item = TextView(requireContext())
            item.text = TextManager.getInstance(requireContext()).getText(250025)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                item.setTextAppearance(R.style.FontTextReading_Bold)
            } else {
                @Suppress("DEPRECATION")
                item.setTextAppearance(requireContext(), R.style.FontTextReading_Bold)
            }
            item.setTextColor(ThemeManager.getInstance(requireContext()).getColorValue("button_text"))
            setCenterView(item)
        }
    }

    fun setBeginClickListener(listener: View.OnClickListener) {
        view?.findViewById<AppCompatButton>(R.id.landing_button_begin)?.setOnClickListener(listener)
        this.beginClickListener = listener
    }

    // MARK: Lifecycle
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Runs before inflation because it touches only the menu bar, not this fragment's own
        // view.
        showMenuBarTitle()

        // Inflated with a null parent, so the layout parameters on the layout's root are not
        // resolved against a container.
        val binding = DataBindingUtil.inflate<LandingHeaderBinding>(
            inflater,
            R.layout.ordering_landing_view,
            null,
            false
        )
        return binding.root
    }

    override fun onFragmentActive() {
        super.onFragmentActive()
        showMenuBarTitle()
    }

    override fun onResume() {
        super.onResume()
        showMenuBarTitle()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        beginClickListener?.let { listener ->
            view.findViewById<AppCompatButton>(R.id.landing_button_begin)?.setOnClickListener(listener)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
