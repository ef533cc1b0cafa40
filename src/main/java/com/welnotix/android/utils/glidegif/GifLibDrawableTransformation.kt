/*
 * Adapts a Glide bitmap Transformation so gif-drawable's GifDrawable can use it. transform()
 * attaches a per-frame Transform to the drawable and returns the same resource, so each frame is
 * sized by the drawable's bounds, not by outWidth and outHeight. The Transform keeps the bounds it
 * gets from onBoundsChange. In onDraw it wraps the frame buffer as a Glide resource, runs the
 * wrapped transformation and draws the result. The cache key, equals and hashCode all delegate to
 * the wrapped transformation, so Glide's caches treat two instances wrapping equal transformations
 * as the same.
 */
package com.welnotix.android.utils.glidegif

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.load.resource.SimpleResource
import pl.droidsonroids.gif.GifDrawable
import pl.droidsonroids.gif.transforms.Transform
import java.security.MessageDigest

/**
 * Applies a bitmap transformation (a crop, a fit) to every frame of a gif-drawable GifDrawable as it is drawn.
 */
class GifLibDrawableTransformation(private val wrapped: Transformation<Bitmap>) : Transformation<GifDrawable> {

    override fun transform(context: Context, resource: Resource<GifDrawable>, outWidth: Int, outHeight: Int): Resource<GifDrawable> {
        // The application context is kept because the Transform outlives this call and runs for
        // every frame drawn.
        val appContext = context.applicationContext
        // The resource itself is returned unchanged; only its transform is set.
        resource.get().transform = object : Transform {
            private val bounds = Rect()

            override fun onBoundsChange(bounds: Rect) {
                this.bounds.set(bounds)
            }

            override fun onDraw(canvas: Canvas, paint: Paint?, buffer: Bitmap) {
                // Until onBoundsChange supplies a non-empty size, the frame's own size is used:
                // with 0x0 bounds and a 300x200 buffer, the wrapped transformation is asked for
                // 300x200.
                val width = if (bounds.width() > 0) bounds.width() else buffer.width
                val height = if (bounds.height() > 0) bounds.height() else buffer.height
                val source = SimpleResource(buffer)
                val frame = wrapped.transform(appContext, source, width, height)
                // The result is scaled into bounds, or into a rect of the chosen size at the
                // origin when bounds are empty.
                canvas.drawBitmap(frame.get(), null, if (bounds.isEmpty) Rect(0, 0, width, height) else bounds, paint)
                // The transformed copy goes back to Glide's bitmap pool, for the next frame to reuse.
                if (frame !== source) frame.recycle()
            }
        }
        return resource
    }

    /**
     * Delegating makes the disk cache key change with the wrapped transformation's key.
     */
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        wrapped.updateDiskCacheKey(messageDigest)
    }

    override fun equals(other: Any?): Boolean = other is GifLibDrawableTransformation && other.wrapped == wrapped

    override fun hashCode(): Int = wrapped.hashCode()
}
