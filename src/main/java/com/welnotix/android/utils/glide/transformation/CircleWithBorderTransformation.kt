/*
 * Makes a square picture whose side is the source's shorter side. It fills a circle in that square
 * with the source's centre through a bitmap shader, and strokes a ring on top when the border
 * width is positive. Width and colour feed the cache key, equals and hashCode, so loads with equal
 * settings share cached results.
 */
package com.welnotix.android.utils.glide.transformation

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Shader
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/**
 * Cuts the largest centred circle out of the picture and rings it with a borderWidth px line of
 * borderColor (no ring when borderWidth is 0).
 */
class CircleWithBorderTransformation(private val borderWidth: Int, private val borderColor: Int) : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val size = Math.min(toTransform.width, toTransform.height)
        val result = pool.get(size, size, Bitmap.Config.ARGB_8888)
        result.setHasAlpha(true)
        val canvas = Canvas(result)
        val shader = BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        val matrix = Matrix()
        // Shifts the source by half its excess on each axis so that its centre lands in the
        // square: a 300 by 200 picture gives a size of 200 and a shift of -50 across and 0 down.
        matrix.setTranslate(-(toTransform.width - size) / 2f, -(toTransform.height - size) / 2f)
        shader.setLocalMatrix(matrix)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.shader = shader
        val r = size / 2f
        canvas.drawCircle(r, r, r, paint)
        if (borderWidth > 0) {
            val border = Paint(Paint.ANTI_ALIAS_FLAG)
            border.style = Paint.Style.STROKE
            border.strokeWidth = borderWidth.toFloat()
            border.color = borderColor
            // The radius is cut by half the stroke because a stroke is centred on its path, which
            // keeps the whole ring inside the bitmap.
            canvas.drawCircle(r, r, r - borderWidth / 2f, border)
        }
        return result
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update("CircleWithBorderTransformation($borderWidth,$borderColor)".toByteArray(CHARSET))
    }

    override fun equals(other: Any?): Boolean =
        other is CircleWithBorderTransformation && other.borderWidth == borderWidth && other.borderColor == borderColor

    override fun hashCode(): Int = "CircleWithBorderTransformation".hashCode() + borderWidth * 31 + borderColor
}
