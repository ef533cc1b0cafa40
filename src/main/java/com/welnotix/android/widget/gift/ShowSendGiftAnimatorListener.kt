/*
 * When the animation ends, sets the imBack image found inside parentView to the resource id held
 * in nextResId.
 */
package com.welnotix.android.widget.gift

import android.animation.Animator
import android.view.View
import android.widget.ImageView

import com.welnotix.android.framework.R
import com.welnotix.android.utils.BaseAnimatorListener

import kotlin.jvm.internal.Ref

class ShowSendGiftAnimatorListener(
    private val parentView: View,
    private val nextResId: Ref.IntRef,
) : BaseAnimatorListener() {
    override fun onAnimationEnd(animation: Animator) {
        // The IntRef is read here at end time, so any value written into it before the animation
        // ends is used.
        parentView.findViewById<ImageView>(R.id.imBack)?.setImageResource(nextResId.element)
    }
}
