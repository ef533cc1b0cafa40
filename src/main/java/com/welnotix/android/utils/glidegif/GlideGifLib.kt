/*
 * Wires the pl.droidsonroids GIF library into a Glide registry, so GIFs decode into its
 * GifDrawable. The same ByteBuffer decoder backs both the InputStream and ByteBuffer decode paths.
 * GifDrawable results are cached through GifLibEncoder and can be transcoded to byte arrays.
 */
package com.welnotix.android.utils.glidegif

import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import com.bumptech.glide.Registry
import com.bumptech.glide.load.resource.transcode.BitmapBytesTranscoder
import com.bumptech.glide.load.resource.transcode.GifDrawableBytesTranscoder
import kotlin.jvm.JvmStatic
import pl.droidsonroids.gif.GifDrawable
import java.io.InputStream
import java.nio.ByteBuffer

object GlideGifLib {
    @JvmStatic
    fun registerGifLib(glide: Glide, registry: Registry) {
        val gifDecoder = GifLibByteBufferDecoder(registry.imageHeaderParsers)
        // This one GifLibBytesTranscoder serves both the Drawable transcoder and the direct
        // GifDrawable registration below.
        val byteBufferGifDecoder = GifLibBytesTranscoder()
        val bitmapBytesTranscoder = BitmapBytesTranscoder()
        val gifDrawableBytesTranscoder = GifDrawableBytesTranscoder()
        // prepend places these ahead of Glide's built-in entries, so they are tried first for
        // animations.
        registry
                .prepend(Registry.BUCKET_ANIMATION, InputStream::class.java, GifDrawable::class.java, GifLibDecoder(registry.imageHeaderParsers, gifDecoder, glide.arrayPool))
                .prepend(Registry.BUCKET_ANIMATION, ByteBuffer::class.java, GifDrawable::class.java, gifDecoder)
                .prepend(GifDrawable::class.java, GifLibEncoder())
        // register appends after existing entries instead of placing these ahead of them.
        registry
                .register(Drawable::class.java, ByteArray::class.java, DrawableBytesTranscoder(glide.bitmapPool, bitmapBytesTranscoder, gifDrawableBytesTranscoder, byteBufferGifDecoder))
                .register(GifDrawable::class.java, ByteArray::class.java, byteBufferGifDecoder)
    }
}
