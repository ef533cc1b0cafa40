package com.welnotix.android.utils

import java.io.File
import java.io.IOException

/**
 * Keeps the app's cache folders (H5, video, image, game and skin files) out of the phone's
 * gallery: each gets an empty ".nomedia" file.
 */
object FileCheckUtils {

    @JvmStatic
    fun checkFileHide(path: String?) {
        if (path.isNullOrEmpty()) {
            return
        }
        val dir = File(path)
        if (!dir.isDirectory) {
            return
        }
        val noMedia = File(dir, ".nomedia")
        if (!noMedia.exists()) {
            try {
                noMedia.createNewFile()
            } catch (e: IOException) {
                // The folder stays visible to the gallery; nothing else depends on the marker.
            }
        }
    }
}
