/*
 * Returns a copy of the picture at its own size with a rectangular frame stroked on top. The cache
 * key, equals and hashCode all derive from the width and colour, so loads with the same frame
 * share Glide's cached results.
 */
package com.welnotix.android.utils.glide.transformation

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/**
 * Draws a borderWidth px frame of borderColor over the picture's edges.
 */
class BorderTransformation(private val borderWidth: Int, private val borderColor: Int) : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val result = pool.get(toTransform.width, toTransform.height, Bitmap.Config.ARGB_8888)
        result.setHasAlpha(true)
        val canvas = Canvas(result)
        canvas.drawBitmap(toTransform, 0f, 0f, null)
        if (borderWidth > 0) {
            val paint = Paint(Paint.ANTI_ALIAS_FLAG)
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = borderWidth.toFloat()
            paint.color = borderColor
            // A stroke is centred on its path, so insetting by half the width keeps the whole line
            // inside: with width 4, the rect runs from 2 to width minus 2 and the line covers
            // pixels 0 to 4.
            val half = borderWidth / 2f
            canvas.drawRect(half, half, result.width - half, result.height - half, paint)
        }
        return result
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update("BorderTransformation($borderWidth,$borderColor)".toByteArray(CHARSET))
    }

    override fun equals(other: Any?): Boolean =
        other is BorderTransformation && other.borderWidth == borderWidth && other.borderColor == borderColor

    override fun hashCode(): Int = "BorderTransformation".hashCode() + borderWidth * 31 + borderColor
}
