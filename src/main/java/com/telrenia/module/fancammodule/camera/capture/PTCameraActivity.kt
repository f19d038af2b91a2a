/*
 * Hosts the camera screen inside the shared container layout. onCreate reads the launch extras,
 * hides the toolbar and installs the fragment built from the core configuration, and the
 * BackListener callback onBack closes the activity.
 */
package com.telrenia.module.fancammodule.camera.capture

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import com.telrenia.fancam.preload.newCameraFragment
import com.telrenia.fancam.preload.LayoutIds
import com.telrenia.fancam.preload.ViewIds
import com.telrenia.module.fancammodule.types.PTOverlay
import com.telrenia.module.ptcore.PTCore
import com.telrenia.module.ptcore.api.templates.fetchers.IJsonConfigFetcher
import com.telrenia.module.ptcore.base.PTBaseActivity
import java.io.File

internal class PTCameraActivity : PTBaseActivity(), BackListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.activity_container)

        // Both overlay and dir are mandatory: requireNotNull throws IllegalArgumentException if
        // the intent lacks either, while the template extra may be null.
        val overlay = requireNotNull(intent.getParcelableExtra<PTOverlay>("overlay"))
        val directory = requireNotNull(intent.getSerializableExtra("dir")) as File
        val templateFetcher = intent.getParcelableExtra<IJsonConfigFetcher?>("template")
        findViewById<Toolbar>(ViewIds.toolbar).visibility = View.GONE
        // replace swaps out whatever is already in the content container, and the new fragment
        // receives the same three values read above.
        supportFragmentManager.beginTransaction()
            .replace(
                ViewIds.content,
                PTCore.configuration.newCameraFragment(
                    overlay,
                    directory,
                    templateFetcher,
                )
            ).commit()
    }

    override fun onBack() {
        finish() // go backwards
    }
}
