/*
 * Venue variant of the discover screen. It supplies a venue loader, the venue flags for wide and
 * wide headliner images, the entity type string and the config keys for the header's visibility
 * and link.
 */
package com.allevan.android.goevent.modules.base.discover

import com.allevan.android.goevent.goframework.manager.ConfigManager
import com.allevan.android.goevent.goframework.provider.AbstractCursorLoader

class VenuesDiscoverFragment : DiscoverFragment(), AbstractCursorLoader.DataListener {

    override fun createLoader() : DiscoverListLoader {
        // activity!! throws if the fragment is not attached to an activity when the loader is
        // created.
        return VenuesDiscoverLoader(activity!!, this)
    }

    override fun useWideImages(): Boolean {
        return ConfigManager.getInstance(context).getBoolean("discover_use_wide_images_venue")
    }

    override fun useWideHeadlinerImages(): Boolean {
        return ConfigManager.getInstance(context).getBoolean("discover_use_wide_headliner_images_venue")
    }

    override fun getEntityType(): String {
        return "venue"
    }

    override fun getHeaderVisibleKey(): String {
        return "discover_header_venues_visible"
    }

    override fun getHeaderLinkKey(): String {
        return "discover_header_venues_link"
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
