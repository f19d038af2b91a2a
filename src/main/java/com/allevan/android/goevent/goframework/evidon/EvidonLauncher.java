/*
 * Opens the screen for EvidonFragment by starting the intent that DeepLinkRouter builds from the
 * given context.
 */
package com.allevan.android.goevent.goframework.evidon;

import android.content.Context;

import app.artists.DeepLinkRouter;

public final class EvidonLauncher {

    public static final void openEvidon( Context context ) {

        context.startActivity( DeepLinkRouter.createIntent( context, EvidonFragment.class ) );
    }

}
