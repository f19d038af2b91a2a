/*
 * Callback interface with a single no-argument back notification.
 */
package com.telrenia.module.fancammodule.camera.capture;

public interface BackListener {
    void onBack();
}
