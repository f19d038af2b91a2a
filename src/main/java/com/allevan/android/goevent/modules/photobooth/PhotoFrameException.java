/*
 * Checked exception that wraps the cause of a camera failure; the cause may be null.
 */
package com.allevan.android.goevent.modules.photobooth;

public class PhotoFrameException extends Exception {

    public PhotoFrameException(Throwable t) {
        super(t);
    }

}
