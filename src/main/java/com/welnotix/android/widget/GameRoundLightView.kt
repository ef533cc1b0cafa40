/*
 * Animates a border of ImageViews, gathered in init from four rows into one ordered list.
 * starLight moves a single highlight along that list, one step every flashingTime. When isLopper
 * is set, it then hands over to starLightLooper, where each view flips between the two drawables
 * on its own timer. stop cancels both kinds of scheduled work.
 */
package com.welnotix.android.widget

import android.content.Context
import android.os.Handler
import android.os.SystemClock
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.welnotix.android.R

class GameRoundLightView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Holds the top and right rows in child order, then the bottom and left rows last-child-first.
     */
    var viewList = mutableListOf<ImageView>()
    var mHandler = Handler()
    var backgroundList = listOf(R.drawable.round_light, R.drawable.round_dark)
    var flashingTime = 100L
    /**
     * When true, a finished starLight pass switches to the looping toggle instead of stopping.
     */
    var isLopper = false

    init {
        val rootLayout = LayoutInflater.from(context).inflate(R.layout.game_light_view, this)

        val layoutTop = rootLayout.findViewById<LinearLayout>(R.id.layoutTop)
        addViewToList(layoutTop)

        val layoutRight = rootLayout.findViewById<LinearLayout>(R.id.layoutRight)
        addViewToList(layoutRight)

        val layoutBottom = rootLayout.findViewById<LinearLayout>(R.id.layoutBottom)
        // The bottom and left rows are added in reverse, so the list continues from the right
        // row's end.
        addViewToListReverseOrder(layoutBottom)

        val layoutLeft = rootLayout.findViewById<LinearLayout>(R.id.layoutLeft)
        addViewToListReverseOrder(layoutLeft)
    }

    /**
     * 开始点亮
     */
    fun starLight(lightIndex: Int, previous: ImageView) {
        var mIndex = lightIndex
        // Shows the second drawable on the current view, restores the first after flashingTime,
        // then recurses with the next index. With 100 ms and ten views, one pass takes about one
        // second.
        previous.setImageResource(backgroundList[1])
        mHandler.postDelayed({
            previous.setImageResource(backgroundList[0])
            if (mIndex + 1 < viewList.size) {
                mIndex += 1
                starLight(mIndex, viewList[mIndex])
            } else if (isLopper) {
                //是循环的 则重新点亮
                starLightLooper()
            }
        }, flashingTime)
    }

    fun starLightLooper() {
        (0 until viewList.size).forEach {
            handleBackground(it)
        }
    }

    fun handleBackground(index: Int) {
        var imageView = viewList[index]
        // The tag holds the index of the drawable to show now; addView seeds it as 0 or 1.
        var status = (imageView.tag as Int)
        imageView?.setImageResource(backgroundList[status])
        // Posts with this view as the token, so stop can remove it. Flipping the tag and recursing
        // toggles each light every flashingTime. Neighbours start with opposite tags, so they
        // alternate.
        imageView?.handler?.postAtTime({
            imageView?.tag = when (status) {
                0 -> 1
                else -> 0
            }
            handleBackground(index)
        }, this@GameRoundLightView, SystemClock.uptimeMillis() + flashingTime)
    }

    /**
     * 点亮一次
     */
    fun starLightUpOnce() {
        // Clears any pass or toggle in progress, so two highlights never run at once.
        stop()
        starLight(0, viewList[0])
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stop()
    }

    /**
     * 停止
     */
    fun stop() {
        mHandler.removeCallbacksAndMessages(null)
        (0 until viewList.size).forEach { viewList[it].handler?.removeCallbacksAndMessages(this@GameRoundLightView) }
    }

    fun addViewToList(parent: ViewGroup) {
        (0 until parent.childCount).forEach {
            addView(parent, it)
        }
    }

    /**
     * 反序
     */
    fun addViewToListReverseOrder(parent: ViewGroup) {
        (parent.childCount - 1 downTo 0).forEach {
            addView(parent, it)
        }
    }

    private fun addView(viewGroup: ViewGroup, it: Int) {
        val imageView = viewGroup.getChildAt(it) as ImageView
        viewList.add(imageView)
        // Tags alternate by overall position, not by row: four views get 0, 1, 0, 1.
        imageView.tag = when ((viewList.size - 1) % 2) {
            0 -> 0
            else -> 1
        }
    }
}
