/*
 * Picks a fragment for a URI by asking each path handler in list order, and separately answers
 * lookups against a fixed table of named deeplink mappings. The two parts share no state: routing
 * never consults the mappings, and the mapping queries never touch the handlers.
 */
package com.telrenia.module.ptcore.deeplink

import android.net.Uri
import com.telrenia.module.ptcore.base.PTBaseFragment
import com.telrenia.module.ptcore.logging.warn

class DeeplinkRouter(
    private val handlers: List<PathRoute>,
    private val mappings: Map<String, DeeplinkMapping> = HashMap()
) {

  /**
   * Non-throwing form of route: any failure, including no matching handler, is logged as a warning
   * and turned into null.
   */
  fun resolve(uri: Uri): PTBaseFragment? {
    try {
      return route(uri)
    } catch (ex: Exception) {
      warn(ex)
    }
    return null
  }

  /**
   * The first handler in list order whose canHandle accepts the URI wins, so list order decides
   * between overlapping routes.
   */
  fun route(uri: Uri): PTBaseFragment {
    handlers.forEach {
      if (it.canHandle(uri)) {
        return it.getFragment(uri)
      }
    }
    throw UnsupportedOperationException("No handlers for deeplink: $uri!")
  }

  /**
   * May contain nulls and repeats, since it copies each mapping's deeplink field rather than the
   * map keys.
   */
  val deeplinks: Collection<String?>
    get() = mappings.values.map { it.deeplink }

  fun hasDeeplink(deeplink: String): Boolean {
    return mappings.containsKey(deeplink)
  }

  fun getMapping(deeplink: String): DeeplinkMapping? {
    return mappings[deeplink]
  }
}
