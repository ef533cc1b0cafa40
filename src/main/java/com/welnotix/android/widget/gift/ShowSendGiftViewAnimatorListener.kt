/*
 * When the attached animation ends, sets the imBack image inside the given view to the resource ID
 * held by nextResId.
 */
package com.welnotix.android.widget.gift

import android.animation.Animator
import android.view.View
import android.widget.ImageView
import com.welnotix.android.framework.R
import com.welnotix.android.utils.BaseAnimatorListener
import kotlin.jvm.internal.Ref

class ShowSendGiftViewAnimatorListener(private val thisApply : View,private val nextResId : Ref.IntRef) : BaseAnimatorListener() {
    override fun onAnimationEnd(animation: Animator?) {
        thisApply.findViewById<ImageView>(R.id.imBack)?.let {
            // The IntRef is read only at end time, so it picks up any value stored after the
            // listener was built.
            it.setImageResource(nextResId.element)
        }
    }
}
