/*
 * Implements the picture selector's image loading with Glide. Each load, pause and resume first
 * checks that the context, if it is an activity, is neither finishing nor destroyed. It then
 * passes the request to Glide's request manager for that context.
 */
package com.welnotix.android.utils.glide

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.luck.picture.lib.engine.ImageEngine

/**
 * The picture selector's image loader: album covers, grid thumbnails and previews through Glide.
 * A context whose activity is gone loads nothing.
 */
object GlideEngine : ImageEngine {

    private fun usable(context: Context): Boolean {
        // A context that is not an activity, such as the application, counts as usable.
        val activity = context as? android.app.Activity ?: return true
        return !activity.isFinishing && !activity.isDestroyed
    }

    override fun loadImage(context: Context, url: String, imageView: ImageView) {
        if (!usable(context)) return
        Glide.with(context).load(url).into(imageView)
    }

    override fun loadImage(context: Context, imageView: ImageView, url: String, maxWidth: Int, maxHeight: Int) {
        if (!usable(context)) return
        // override caps the decoded size at maxWidth by maxHeight instead of decoding the full
        // picture.
        Glide.with(context).load(url).apply(RequestOptions().override(maxWidth, maxHeight)).into(imageView)
    }

    override fun loadAlbumCover(context: Context, url: String, imageView: ImageView) {
        if (!usable(context)) return
        // Covers are decoded as a still bitmap, so an animated picture shows a single frame,
        // cropped to fill 180 by 180.
        Glide.with(context).asBitmap().load(url)
            .apply(RequestOptions().override(180, 180).centerCrop()).into(imageView)
    }

    override fun loadGridImage(context: Context, url: String, imageView: ImageView) {
        if (!usable(context)) return
        Glide.with(context).load(url).apply(RequestOptions().override(200, 200).centerCrop()).into(imageView)
    }

    override fun pauseRequests(context: Context) {
        if (usable(context)) Glide.with(context).pauseRequests()
    }

    override fun resumeRequests(context: Context) {
        if (usable(context)) Glide.with(context).resumeRequests()
    }
}
