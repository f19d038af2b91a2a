/*
 * Picks the MagicLinkProvider implementation from a fixed enum setting; its one value, Showclix,
 * yields a ShowClixMagicLinkProvider obtained for the context.
 */
package com.allevan.android.goevent.goframework.authentication.provider.magiclink

import android.content.Context

object MagicLinkProviderManager {

    private val magicLinkProviderConfig = Providers.Showclix

    fun getProvider(context: Context): MagicLinkProvider {
        // The when is exhaustive, so adding an enum constant requires a new branch here.
        return when (magicLinkProviderConfig) {
            Providers.Showclix -> ShowClixMagicLinkProvider.from(context)
        }
    }

    enum class Providers {
        Showclix
    }
}
