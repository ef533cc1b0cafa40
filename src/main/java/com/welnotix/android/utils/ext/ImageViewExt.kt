/*
 * Routes ImageView loading through GlideImageLoader, adding image-processing suffixes with
 * jointUrl and falling back to local drawables when a URL is null or empty.
 */
package com.welnotix.android.utils.ext

import android.app.Activity
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.framework.R
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.glide.GlideImageLoader

/**
 * A null path becomes "" through nonNull before it reaches the loader.
 */
fun ImageView.load(path: String?, drawableId: Int) {
    GlideImageLoader.loadImage(this, path.nonNull(), drawableId)
}

/**
 * The size and quality go into the URL, so "a.jpg" at 100 by 50 becomes
 * "a.jpg?imageView2/1/w/100/h/50/q/100".
 */
fun ImageView.load(path: String?, width: Int, height: Int, drawableId: Int) {
    GlideImageLoader.loadImage(
        this,
        path.nonNull().jointUrl(MODE_ONE, width, height, 100),
        drawableId
    )
}

fun ImageView.loadRound(path: String?, drawableId: Int = -1) {
    GlideImageLoader.loadCircleImage(path.nonNull(), this, drawableId)
}

/**
 * Returns true when the context resolves to no Activity, or to one that is finishing or destroyed.
 */
fun ImageView.checkAct(): Boolean {
    val activity: Activity = ActivityManager.scanForActivity(this.context) ?: return true
    return activity.isFinishing || activity.isDestroyed
}

fun ImageView.loadRes(drawableId: Int) {
    setImageDrawable(ContextCompat.getDrawable(context, drawableId))
}

fun ImageView.loadAvatar(url: String?, sex: Int? = 1) {
    ImageUtils.requestImage(this, url, R.drawable.default_room_user)
}

/**
 * A non-empty URL is requested at width 200 with no height and quality 100, and the default avatar
 * is passed as both fallback drawables; any other URL shows the default avatar directly.
 */
fun ImageView.loadRoundAvatar(
    url: String?,
) {
    val defResId = R.drawable.default_room_user
    if (!url.isNullOrEmpty() ) {
        GlideImageLoader.loadCircleImage(
            url.jointUrl(MODE_ONE, 200, null, 100),
            this,
            defResId, defResId
        )
    } else {
        this.setImageResource(defResId)
    }
}

/**
 * Uses MODE_TWO at width 300, and errorResId is the image shown for a null or empty URL.
 */
fun ImageView.loadRoundCornerImage(
    url: String?,
    radius: Int,
    @DrawableRes holderResId: Int = -1,
    @DrawableRes errorResId: Int = -1
) {
    if (!url.isNullOrEmpty()) {
        GlideImageLoader.loadRoundCornerImage(
            this,
            url.jointUrl(MODE_TWO, 300, null, 100),
            radius,
            holderResId,
            errorResId
        )
    } else {
        this.setImageResource(errorResId)
    }
}

/**
 * @param url gif图片路径
 */
fun ImageView.loadGifImage(
    url: String
) {
    GlideImageLoader.loadGifImage(this, url)
}

/**
 * Follows the same fallback pattern as loadRoundAvatar, with resId used for both fallback
 * drawables.
 */
fun ImageView.loadCover(url: String?, resId: Int) {
    if (!url.isNullOrEmpty()) {
        GlideImageLoader.loadImage(
            this,
            url.jointUrl(MODE_ONE, 200, null, 100),
            resId, resId
        )
    } else {
        this.setImageResource(resId)
    }
}
