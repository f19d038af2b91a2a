/*
 * Downloads the content at a Uri through Glide's download-only path on the IO dispatcher and
 * returns the resulting File. When a PTMediaView is given, its file Uri is also passed to that
 * view on the main thread.
 */
package com.telrenia.module.ptcore.media

import android.content.Context
import android.net.Uri
import com.bumptech.glide.Glide
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class PTVideoLoader(private val context: Context) {

    suspend fun loadFile(uri: Uri, view: PTMediaView? = null): File = withContext(Dispatchers.IO) {
        val file = Glide.with(context)
            .downloadOnly()
            .load(uri)
            .submit()
            .get()
        view?.let {
            // The view update is launched separately, so loadFile returns the file without waiting
            // for setVideoUri to run.
            GlobalScope.launch(Dispatchers.Main) {
                it.setVideoUri(Uri.fromFile(file))
            }
        }
        file
    }

    fun loadAsync(uri: Uri, view: PTMediaView) {
        GlobalScope.launch {
            try { loadFile(uri, view) } catch (e: Exception) { }
        }
    }
}
