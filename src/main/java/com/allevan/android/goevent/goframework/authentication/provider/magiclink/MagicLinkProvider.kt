/*
 * Contract for anything that supplies a MagicLinkService instance to callers.
 */
package com.allevan.android.goevent.goframework.authentication.provider.magiclink

import com.allevan.android.goevent.goframework.showclix.api.MagicLinkService

interface MagicLinkProvider {

    val service: MagicLinkService
}
