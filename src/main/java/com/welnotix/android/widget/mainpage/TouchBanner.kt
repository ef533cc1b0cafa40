/*
 * Banner that tells a listener, when a finger lifts, that the gesture contained move events.
 * dispatchTouchEvent only updates a flag and then passes every event on to Banner, so the banner's
 * own scrolling is unchanged.
 */
package com.welnotix.android.widget.mainpage

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.recyclerview.widget.RecyclerView

import com.youth.banner.Banner
import com.youth.banner.adapter.BannerAdapter

class TouchBanner<T, BA : BannerAdapter<T, out RecyclerView.ViewHolder>> @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : Banner<T, BA>(context, attrs) {
    //监听banner滑动
    private var isBannerTouchMove = false
    /**
     * Called at most once per gesture, on ACTION_UP, and only if a move was seen; ACTION_CANCEL
     * clears the flag without calling it.
     */
    var onBannerTouchMoveListener: OnBannerTouchMoveListener? = null

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        when (ev?.action) {
            // Hover moves also count as movement.
            MotionEvent.ACTION_HOVER_MOVE -> {
                isBannerTouchMove = true
            }

            MotionEvent.ACTION_MOVE -> {
                isBannerTouchMove = true
            }

            MotionEvent.ACTION_UP -> {
                if (isBannerTouchMove)
                    onBannerTouchMoveListener?.hasMoveEvent()
                isBannerTouchMove = false
            }

            // A new gesture or a cancel starts from a cleared flag, so earlier movement is not
            // reported.
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_CANCEL -> {
                isBannerTouchMove = false
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    interface OnBannerTouchMoveListener {
        fun hasMoveEvent()//有滑动事件
    }
}
