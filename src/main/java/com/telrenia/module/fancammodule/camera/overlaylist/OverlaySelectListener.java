/*
 * Callback that reports a chosen overlay and returns a boolean result.
 */
package com.telrenia.module.fancammodule.camera.overlaylist;

import com.telrenia.module.fancammodule.types.PTOverlay;

public interface OverlaySelectListener {
    boolean onOverlaySelected(PTOverlay overlay);
}
