/*
 * Passed to Deezer authorization; reports completion with a Bundle, cancellation or an error.
 */
package com.allevan.android.goevent.modules.base.audio;

import android.os.Bundle;

public interface AudioCallback {
    public void onComplete(Bundle bundle);
    public void onCancel();
    public void onError();
}
