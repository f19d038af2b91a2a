/*
 * Hosts the overlay list fragment below a toolbar whose back arrow finishes the activity, and
 * hands its "dir" and "template" extras on to that fragment. When an overlay is chosen, it is
 * returned to the caller as the activity result.
 */
package com.telrenia.module.fancammodule.camera.overlaylist

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import com.telrenia.fancam.preload.DrawableResources
import com.telrenia.fancam.preload.newOverlayListFragment
import com.telrenia.fancam.preload.LayoutIds
import com.telrenia.fancam.preload.ViewIds
import com.telrenia.module.fancammodule.types.PTOverlay
import com.telrenia.module.ptcore.PTCore
import com.telrenia.module.ptcore.api.templates.fetchers.IJsonConfigFetcher
import com.telrenia.module.ptcore.base.PTBaseActivity
import com.telrenia.module.ptcore.putExtras
import java.io.File

class PTOverlayListActivity : PTBaseActivity(), OverlaySelectListener {
    private var returnOverlay = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.activity_container)
        findViewById<Toolbar>(ViewIds.toolbar).apply {
            setNavigationIcon(DrawableResources.ic_arrow_back_24px)
            setNavigationOnClickListener { finish() }
        }

        val fetcher = intent.getParcelableExtra<IJsonConfigFetcher>("template")
        val dir = requireNotNull(intent.getSerializableExtra("dir")) as File
        // Read once here and returned from onOverlaySelected, so the launching caller decides
        // whether a selection stops at returning the result.
        returnOverlay = intent.getBooleanExtra("retOverlay", false)

        supportFragmentManager.beginTransaction().apply {
            add(
                ViewIds.content,
                PTCore.coreServices.newOverlayListFragment(dir, fetcher)
            )
        }.commit()
    }

    /**
     * Always sets RESULT_OK with the overlay under "overlay" and finishes, whatever the flag; the
     * returned flag tells the list fragment whether the selection is handled, and false lets it go
     * on to its own fragment check and possibly start the camera.
     */
    override fun onOverlaySelected(overlay: PTOverlay) = intent.run {
        setResult(Activity.RESULT_OK, Intent().apply { putExtras("overlay" to overlay) })
        finish()
        returnOverlay
    }
}
