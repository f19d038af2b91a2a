/*
 * Implements MagicLinkProvider by creating one MagicLinkService when the instance is constructed,
 * passing it a value produced by RequestSigner.sign for the context; instances are obtained
 * through the companion's from(context) rather than the private constructor.
 */
package com.allevan.android.goevent.goframework.authentication.provider.magiclink

import android.content.Context
import com.allevan.android.goevent.goframework.binding.LazyHolder
import com.allevan.android.goevent.goframework.binding.RequestSigner
import com.allevan.android.goevent.goframework.showclix.api.MagicLinkService

class ShowClixMagicLinkProvider private constructor(context: Context) : MagicLinkProvider {

    /**
     * If RequestSigner.sign returns null, an empty string is passed to MagicLinkService instead.
     */
    private val magicLinkService: MagicLinkService = MagicLinkService(
        RequestSigner.sign(
            context,
            "Ty2MZKvF2WmvkBbsyJAKfHharuhpTAAw2zTQ7dxegreVkxFHkF5gkcmb7rcZFHdDZ3ZS8YHAtbE8amRbNMLJgM5M"
        ) ?: ""
    )

    override val service: MagicLinkService
        get() = magicLinkService

    companion object : LazyHolder<ShowClixMagicLinkProvider, Context>(::ShowClixMagicLinkProvider)
}
