/*
 * Matches a URI against a fixed route path and a set of required query parameters, then unpacks
 * the query into an event ID, module ID, last path segment and remaining parameters for a subclass
 * to build the fragment. canHandle runs first and guarantees that an event ID source exists, which
 * getFragment(uri) then depends on.
 */
package com.telrenia.module.ptcore.deeplink

import android.net.Uri
import com.telrenia.module.ptcore.PTCore
import com.telrenia.module.ptcore.base.PTBaseFragment
import com.telrenia.module.ptcore.logging.info
import com.telrenia.module.ptcore.logging.warn
import java.net.URLEncoder

abstract class PathDeeplinkHandler(path: String, private vararg val requiredParams: String) : PathRoute(path) {

    abstract fun getFragment(
            eventId: String,
            pathSegment: String,
            moduleId: String?,
            params: Map<String, String>
    ): PTBaseFragment

    /**
     * Throws when the parameter is absent; when it repeats, it warns and keeps the first value, so
     * ?a=1&a=2 yields "1".
     */
    private fun getSingleParam(uri: Uri, name: String): String {
        val param = uri.getQueryParameters(name)

        if (param.size == 0) {
            throw IllegalArgumentException("Param $name not found in deeplink: $uri!")
        }

        if (param.size > 1) {
            warn("Param $name is duplicated in a deeplink: $uri")
        }

        return param[0]
    }

    override fun canHandle(uri: Uri): Boolean {
        info("Looking for fragment for deeplink $uri")

        // The first segment of the deeplink path is skipped
        val input = uri.pathSegments.iterator()
        // A URI with no path segments makes next throw NoSuchElementException, which reaches
        // resolve and is logged there.
        input.next()

        val prefix = pathSegments.iterator()

        while (input.hasNext() && prefix.hasNext()) {
            // Each input segment must equal the URL-encoded form of the route segment, so a route
            // segment "a b" matches only the input "a+b".
            if (input.next() != URLEncoder.encode(prefix.next(), "UTF-8")) {
                return false
            }
        }

        // Both paths must have the same length: input /x/news/list against route [news] fails
        // because "list" is left over.
        if (input.hasNext() || prefix.hasNext()) {
            return false
        }

        return checkParameters(uri)
    }

    /**
     * Subclasses may override this to add checks. A parameter given with an empty value still
     * counts as present here.
     */
    protected open fun checkParameters(uri: Uri): Boolean {
        if (PTCore.instance.defaultEventId == null && uri.getQueryParameter("platformEventId") == null) {
            warn("EventID is not defined globally, nor in deeplink")
            return false
        }

        for (param in requiredParams) {
            if (uri.getQueryParameter(param) == null) {
                return false
            }
        }

        return true
    }

    override fun getFragment(uri: Uri): PTBaseFragment {
        val keys = uri.queryParameterNames
        val moduleId: String? = uri.getQueryParameter("platformModuleId")
        // A platformEventId in the query overrides the global default. The !! relies on
        // checkParameters having required one of the two sources.
        val eventId = if (uri.getQueryParameter("platformEventId") != null) getSingleParam(uri, "platformEventId") else PTCore.instance.defaultEventId!!
        val pathSegment = uri.lastPathSegment!!

        val params = mutableMapOf<String, String>()

        for (key in keys) {
            // Platform keys are passed separately, so only the other query keys reach params. A
            // duplicated key keeps its first value.
            if (key == "platformModuleId" || key == "platformEventId") {
                continue
            }
            val param = getSingleParam(uri, key)
            params[key] = param
        }

        return getFragment(eventId, pathSegment, moduleId, params)
    }
}
