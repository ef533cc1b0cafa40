/*
 * Supplies the pull-to-refresh header for the smart refresh layout: a view with a one-shot frame
 * animation that plays as the user pulls down. The layout drives it through onStateChanged, which
 * starts or stops the animation, and through onFinish, which stops the animation if it is still
 * running. The other callbacks do nothing.
 */
package com.welnotix.android.widget.refresh

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.welnotix.android.framework.R
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshKernel
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.constant.SpinnerStyle
import kotlinx.android.synthetic.main.layout_refresh_header_party.view.*

class YRefreshHeader(context: Context, attr: AttributeSet? = null) : LinearLayout(context, attr), RefreshHeader {

    private val anim: AnimationDrawable

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_refresh_header_party, this, true)
        imageViewLoading.setBackgroundResource(R.drawable.loading_anim_reset)
        // The background drawable must be an animation list, or this cast throws during
        // construction.
        anim = imageViewLoading.background as AnimationDrawable
        // Plays the frames once and holds the last one instead of looping.
        anim.isOneShot = true
    }

    override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
        when (newState) {
            RefreshState.PullDownToRefresh -> anim.start()
            RefreshState.PullDownCanceled -> anim.stop()
            else -> {}
        }
    }

    override fun getView(): View {
        return this
    }

    override fun getSpinnerStyle(): SpinnerStyle {
        // Translate style moves the header along with the content as it is pulled.
        return SpinnerStyle.Translate
    }

    override fun onInitialized(kernel: RefreshKernel, height: Int, maxDragHeight: Int) {}

    override fun onMoving(isDragging: Boolean, percent: Float, offset: Int, height: Int, maxDragHeight: Int) {}

    override fun onReleased(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {}

    override fun onStartAnimator(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {}

    // Returns the delay before the header closes; 0 closes it at once.
    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
        if (anim.isRunning) {
            anim.stop()
        }
        return 0
    }

    // Horizontal drag is not supported, so onHorizontalDrag is left empty.
    override fun isSupportHorizontalDrag(): Boolean {
        return false
    }

    override fun onHorizontalDrag(percentX: Float, offsetX: Int, offsetMax: Int) {}

    override fun setPrimaryColors(vararg colors: Int) {}
}
