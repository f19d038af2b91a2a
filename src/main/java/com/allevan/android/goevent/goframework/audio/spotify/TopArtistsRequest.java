/*
 * Runs TopArtistsTask with the fixed arguments "artists", 20 and "medium_term". It keeps its own
 * weak Context reference, which getContextReference returns, so the Context can still be
 * garbage-collected.
 */
package com.allevan.android.goevent.goframework.audio.spotify;

import android.content.Context;

import java.lang.ref.WeakReference;

public class TopArtistsRequest extends TopArtistsTask {

    private final WeakReference<Context> contextRef;

    public TopArtistsRequest( final WeakReference<Context> contextRef ) {
        super( contextRef, "artists", 20, "medium_term" );

        this.contextRef = contextRef;
    }

    @Override
    public WeakReference<Context> getContextReference() {
        return contextRef;
    }

}
