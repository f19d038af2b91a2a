/*
 * Creates a form fragment through its no-argument primary constructor. A non-null fetcher is set
 * first as a Parcelable under "TEMPLATE_FETCHER", then withArguments adds the form and the cache
 * namespace, both of which may be null.
 */
package com.telrenia.nav.form

import android.os.Bundle
import com.telrenia.module.formmodule.form.PTFormFragment
import com.telrenia.module.formmodule.form.types.PTForm
import com.telrenia.module.ptcore.Hub
import com.telrenia.module.ptcore.api.templates.fetchers.IJsonConfigFetcher
import com.telrenia.module.ptcore.withArguments
import kotlin.reflect.full.primaryConstructor

fun Hub.newFormFragment(
    form: PTForm? = null,
    fetcher: IJsonConfigFetcher? = null,
    cacheNamespace: String? = null
): PTFormFragment =
    PTFormFragment::class.primaryConstructor!!.call().apply {
        fetcher?.let {
            this.arguments = Bundle().apply {
                this.putParcelable("TEMPLATE_FETCHER", fetcher)
            }
        }
        withArguments("FORM" to form, "CACHE_NAMESPC" to cacheNamespace)
    }
