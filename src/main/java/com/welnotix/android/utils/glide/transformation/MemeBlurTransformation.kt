/*
 * Shrinks the picture by the sampling step, then runs a mean filter over the small bitmap twice:
 * first along each row, then along each column of that result. Together the two passes spread each
 * pixel over a square of side 2 times radius plus 1. The output keeps the reduced size, and radius
 * and sampling feed the cache key, equals and hashCode.
 */
package com.welnotix.android.utils.glide.transformation

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/**
 * Blurs the picture: it is first shrunk by sampling (2 draws it at half size), then each pixel
 * becomes the mean of the pixels within radius of it, across and then down.
 */
class MemeBlurTransformation(private val radius: Int, private val sampling: Int) : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val step = Math.max(1, sampling)
        // Integer division rounds down, and the floor of 1 keeps each side nonzero: a 401 by 3
        // picture with sampling 4 becomes 100 by 1.
        val width = Math.max(1, toTransform.width / step)
        val height = Math.max(1, toTransform.height / step)
        val result = pool.get(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        // The scale makes the full picture fit the smaller bitmap, and the filter flag smooths the
        // reduced pixels.
        canvas.scale(1f / step, 1f / step)
        canvas.drawBitmap(toTransform, 0f, 0f, Paint(Paint.FILTER_BITMAP_FLAG))
        if (radius > 0) {
            val pixels = IntArray(width * height)
            result.getPixels(pixels, 0, width, 0, 0, width, height)
            boxBlur(pixels, width, height, radius, true)
            boxBlur(pixels, width, height, radius, false)
            result.setPixels(pixels, 0, width, 0, 0, width, height)
        }
        return result
    }

    /** One pass of a mean filter along rows (horizontal) or columns, channel by channel. */
    private fun boxBlur(pixels: IntArray, width: Int, height: Int, r: Int, horizontal: Boolean) {
        val lines = if (horizontal) height else width
        val length = if (horizontal) width else height
        // Each row or column is copied out first, so means are taken over the values from before
        // this pass rather than over pixels it has already rewritten.
        val line = IntArray(length)
        for (l in 0 until lines) {
            for (i in 0 until length) {
                line[i] = pixels[if (horizontal) l * width + i else i * width + l]
            }
            for (i in 0 until length) {
                var a = 0; var red = 0; var g = 0; var b = 0
                val from = Math.max(0, i - r)
                val to = Math.min(length - 1, i + r)
                for (k in from..to) {
                    val c = line[k]
                    a += c ushr 24; red += (c shr 16) and 0xff; g += (c shr 8) and 0xff; b += c and 0xff
                }
                // Near an edge the window is cut short and n counts only the pixels inside it:
                // with radius 2, pixel 0 averages pixels 0 to 2 and n is 3.
                val n = to - from + 1
                pixels[if (horizontal) l * width + i else i * width + l] =
                    ((a / n) shl 24) or ((red / n) shl 16) or ((g / n) shl 8) or (b / n)
            }
        }
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update("MemeBlurTransformation($radius,$sampling)".toByteArray(CHARSET))
    }

    override fun equals(other: Any?): Boolean =
        other is MemeBlurTransformation && other.radius == radius && other.sampling == sampling

    override fun hashCode(): Int = "MemeBlurTransformation".hashCode() + radius * 1000 + sampling
}
