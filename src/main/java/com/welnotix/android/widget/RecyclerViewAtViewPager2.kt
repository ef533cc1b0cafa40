/*
 * Lets a RecyclerView nested in a paging parent decide, per gesture, whether that parent may take
 * over the touch stream. Each event first claims it, then ACTION_MOVE accumulates travel and, past
 * the touch slop, releases it only for rightward drags while LiveCommonData.isRemoveView() is
 * false. On ACTION_UP or ACTION_CANCEL it releases the parent unless isRemoveView() holds, and a
 * quick tap then skips the RecyclerView entirely.
 */
package com.welnotix.android.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration

import androidx.recyclerview.widget.RecyclerView

import com.welnotix.android.modules.live.LiveCommonData

import kotlin.math.abs
import kotlin.math.pow
import kotlin.math.sqrt

class RecyclerViewAtViewPager2 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): RecyclerView(context,attrs,defStyleAttr) {
    private var lastX = 0f
    private var lastY = 0f

    private var moveX = 0f
    private var moveY = 0f
    /**
     * While accumulated travel stays under this on both axes, the gesture has no direction yet.
     */
    var slop = 0

    /**
     * Set on ACTION_DOWN and cleared on ACTION_UP or ACTION_CANCEL, so isClickEvent's 300 ms
     * window counts from the latest press.
     */
    var downTime = 0L
    init {
        slop = ViewConfiguration.get(context).scaledTouchSlop//轻触，最小的滑动距离
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Every event re-claims the stream here, so the branches below only need to loosen it.
        parent.requestDisallowInterceptTouchEvent(true) //禁止父ViewPager接收滑动事件
        val currentX = ev.getX()
        val currentY = ev.getY()

        when(ev.getAction()){
            MotionEvent.ACTION_DOWN->{
                parent.requestDisallowInterceptTouchEvent(true)
                //设置一些初始值
                moveX = 0f
                moveY = 0f
                lastX = currentX //竖直滑动的话，x是不变的
                lastY = currentY
                downTime = System.currentTimeMillis()


            }

            MotionEvent.ACTION_MOVE->{
                // Previous minus current, so a leftward finger gives positive travel: x going 100
                // to 90 adds 10 to moveX.
                val diffX = lastX -currentX
                val diffY = lastY - currentY
                moveX += diffX
                moveY += diffY
                // Inside the slop nothing changes, leaving the claim from the top of the method.
                if(abs(moveX)<slop && abs(moveY) <slop) {
                } else {
                    // Equal travel on both axes falls to the vertical branch, which keeps the
                    // claim.
                    if (abs(moveX) > abs(moveY)) {
                        if (moveX > 0) {
                            //向左滑动
                            parent.requestDisallowInterceptTouchEvent(true)
                        } else {
                            //向右滑动
                            parent.requestDisallowInterceptTouchEvent(LiveCommonData.isRemoveView())
                        }
                    } else {
                        parent.requestDisallowInterceptTouchEvent(true)
                    }
                }

                lastX = currentX
                lastY = currentY

            }
            MotionEvent.ACTION_CANCEL,
            MotionEvent.ACTION_UP->{
                if(LiveCommonData.isRemoveView() && !isClickEvent(ev)){
                    parent.requestDisallowInterceptTouchEvent(true)
                }else if( LiveCommonData.isRemoveView() && isClickEvent(ev)){
                    // A tap returns false without calling super, so the RecyclerView never sees
                    // this release.
                    parent.requestDisallowInterceptTouchEvent(false)
                    return false
                }
                else {
                    parent.requestDisallowInterceptTouchEvent(false)
                }
                moveX = 0f
                moveY = 0f
                downTime = 0L
            }
        }

        return super.dispatchTouchEvent(ev)
    }

    /**
     * True only for ACTION_UP within 300 ms of downTime and under 3 px from lastX and lastY, the
     * last recorded point; offsets of 2 and 2 give about 2.83, a click.
     */
    private fun isClickEvent(event: MotionEvent?): Boolean {
        var isClick = false
        if (event != null) {
            if (event.action == MotionEvent.ACTION_UP && (System.currentTimeMillis() - downTime) < 300L) {
                // 当前为touch up事件，检查按下和抬起位置距离，以及按下和抬起时间间隔
                val onArgumentX = Math.abs(lastX - event.x)
                val onArgumentY = Math.abs(lastY - event.y)
                isClick =
                    sqrt(onArgumentX.toDouble().pow(2.0) + onArgumentY.toDouble().pow(2.0)) < 3
            }
        }
        return isClick
    }
}
