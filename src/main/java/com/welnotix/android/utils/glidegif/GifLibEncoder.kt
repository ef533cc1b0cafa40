/*
 * Persists a decoded GIF to Glide's disk cache by writing the raw bytes it was decoded from,
 * rather than re-encoding its frames. Only a GifLibDrawableResource carries those bytes, so any
 * other resource is refused with false.
 */
package com.welnotix.android.utils.glidegif

import android.util.Log
import com.bumptech.glide.load.EncodeStrategy
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.ResourceEncoder
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.util.ByteBufferUtil
import pl.droidsonroids.gif.GifDrawable
import java.io.File
import java.io.IOException

class GifLibEncoder : ResourceEncoder<GifDrawable> {
    override fun getEncodeStrategy(options: Options): EncodeStrategy {
        // SOURCE marks the cached file as original data, so later loads decode it again.
        return EncodeStrategy.SOURCE
    }

    override fun encode(data: Resource<GifDrawable>, file: File, options: Options): Boolean {
        if (data is GifLibDrawableResource) {
            val buffer = data.buffer
            var result = true
            try {
                ByteBufferUtil.toFile(buffer, file)
            } catch (e: IOException) {
                // A failed write returns false, so Glide treats the entry as not cached.
                result = false
                e.printStackTrace()
            }
            Log.d(TAG, "GifLibEncoder -> $result -> ${file.absolutePath}")
            return result
        }
        return false
    }

}
