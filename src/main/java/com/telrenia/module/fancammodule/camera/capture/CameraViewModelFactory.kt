/*
 * Supplies PTCameraViewModel instances bound to one output directory; whatever ViewModel class is
 * requested, create returns a new PTCameraViewModel cast to it.
 */
package com.telrenia.module.fancammodule.camera.capture

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import java.io.File

class CameraViewModelFactory internal constructor(private val fanCamDir: File) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST") // PTCameraViewModel extends ViewModel so this cast is safe
        return PTCameraViewModel(fanCamDir) as T
    }
}
