/* Stands in for the Deezer Android SDK (not served): result of the Deezer log-in dialog. */
package com.deezer.sdk.network.connect.event;

import android.os.Bundle;

public interface DialogListener {
    void onComplete(Bundle values);

    void onCancel();

    void onException(Exception e);
}
