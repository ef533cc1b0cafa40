/*
 * Inflates a fixed head layout into this frame once, at construction, and then fills it from one
 * PkStars entry through setStarInfo. Each view is looked up by id in that inflated layout, so
 * calling setStarInfo again refreshes the same views in place.
 */
package com.welnotix.android.activity.mobile.room.view.threePk

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.welnotix.android.R
import com.welnotix.android.cloudapi.data.ThreePkresult
import com.welnotix.android.utils.loadUrl
import com.welnotix.android.widget.common.RoundImageView

class ThreePkResultHeadView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    init {
        LayoutInflater.from(context).inflate(R.layout.layout_three_pk_head, this, true)
    }

    fun setStarInfo(star: ThreePkresult.PkStars) {
        // A null supporter and a null avatar both become an empty string, and the check below
        // treats that as having no supporter image.
        val head = star.supporter?.avatar ?: ""
        // Only identity 2 gets the color_FFE25E to color_FF7B52 border; every other value falls
        // through to the color_7BD0FF pair.
        if (star.identity == 2) {
            findViewById<RoundImageView>(R.id.imResultHead).setmBorderColorGradit(
                ContextCompat.getColor(context, R.color.color_FFE25E), ContextCompat.getColor(context,
                    R.color.color_FF7B52))
        } else {
            findViewById<RoundImageView>(R.id.imResultHead).setmBorderColorGradit(
                ContextCompat.getColor(context, R.color.color_7BD0FF), ContextCompat.getColor(context,
                    R.color.color_388AFF))
        }
        if (head.isNotEmpty()) {
            findViewById<RoundImageView>(R.id.imHeadSmall).visibility = View.VISIBLE
            findViewById<RoundImageView>(R.id.imHeadSmall).loadUrl(head)
        } else {
            // GONE hides the small head when the avatar is empty, so an image from an earlier call
            // does not stay on screen.
            findViewById<RoundImageView>(R.id.imHeadSmall).visibility = View.GONE
        }
        findViewById<TextView>(R.id.tvResultName).text = star.nickname
        findViewById<RoundImageView>(R.id.imResultHead).loadUrl(star.pic_url)
    }

}
