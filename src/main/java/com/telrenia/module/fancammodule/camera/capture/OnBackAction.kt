/*
 * A function object that, given a BackListener, calls its onBack.
 */
package com.telrenia.module.fancammodule.camera.capture

internal object OnBackAction : (BackListener) -> Unit {

    override fun invoke(listener: BackListener) {
        listener.onBack()
    }
}
