/*
 * Shows a list of consent vendors and saves the user's choice. The consent provider is resolved in
 * onAttach. The views and the adapter are wired in onViewCreated. The submit button passes the
 * adapter's selection to the provider in a coroutine. If saving succeeds the host activity
 * finishes; if it fails the list is shown again.
 */
package com.allevan.android.goevent.goframework.evidon

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.allevan.android.goevent.goframework.manager.TextManager as GOTextManager
import com.allevan.signalfestival.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class EvidonFragment : Fragment() {

    private lateinit var progressView: View
    private lateinit var recyclerView: RecyclerView
    private lateinit var submitBtn: Button
    private lateinit var adapter: VendorAdapter
    private lateinit var consentProvider: ConsentProvider

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Resolved here because onAttach runs before onViewCreated, which reads the vendors from
        // this provider.
        consentProvider = ConsentProvider.Factory.from(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.evidon_view, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        progressView = view.findViewById(R.id.progress_view)
        recyclerView = view.findViewById(R.id.recycler_view)
        submitBtn = view.findViewById(R.id.submit_button)

        // Must come after the three lookups, since it writes to the lateinit views; the screen
        // starts with the list and button shown.
        setLoadingVisible(false)

        val textManager = GOTextManager.from(view.context)
        val allVendors = consentProvider.getAllVendors()
        // toMutableSet makes a new set, so the adapter's toggles start from the saved state
        // without editing the provider's own collection.
        val initialVendors = consentProvider.getActiveVendors().toMutableSet()
        adapter = VendorAdapter(textManager, allVendors, initialVendors)

        recyclerView.adapter = adapter

        submitBtn.text = GOTextManager.from(view.context).getString(501611)
        submitBtn.setOnClickListener {
            updateVendors()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun updateVendors() {
        setLoadingVisible(true)

        // Runs on the main thread in the fragment's lifecycle scope; that coroutine scope is also
        // handed to saveActiveVendors.
        lifecycleScope.launch(Dispatchers.Main) {
            try {
                consentProvider.saveActiveVendors(adapter.getSelectedVendors(), this)
                // Reached only if saving returned without throwing; activity is null once the
                // fragment is detached, and then nothing is finished.
                activity?.finish()
            } catch (e: Exception) {
                // Any exception brings the list and button back so the user can submit again.
                setLoadingVisible(false)
            }
        }
    }

    /**
     * The progress view is shown exactly when the list and button are hidden, and the other way
     * round.
     */
    private fun setLoadingVisible(isVisible: Boolean) {
        if (isVisible) {
            progressView.visibility = View.VISIBLE
            recyclerView.visibility = View.GONE
            submitBtn.visibility = View.GONE
        } else {
            progressView.visibility = View.GONE
            recyclerView.visibility = View.VISIBLE
            submitBtn.visibility = View.VISIBLE
        }
    }
}
