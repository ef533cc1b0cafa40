/*
 * Shows a heat-increase badge in a live room, building the number from digit images, and queues
 * values that arrive while a badge is already on screen. Heat changes arrive through onDataChanged
 * and go to showHeatAddView, which either shows the value through showNumber or queues it. A
 * Handler then chains three runnables: showAnimRunnable starts the exit animation, animEnd hides
 * the badge and broadcasts the value, and animEndRunnable shows the next queued value. The room
 * callbacks call resetHeatView to cancel this chain and empty the queue.
 */
package com.welnotix.android.activity.mobile.room.view

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.welnotix.android.R
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.cloudapi.data.HeatNumChange
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.room.ControllerProxy
import com.welnotix.android.room.RoomRouter
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.utils.AnimationUtils
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.removeVisibleWithTag
import com.welnotix.android.utils.setVisibleWithTag
import java.util.LinkedList

class HeatUpView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), ControllerProxy, OnDataChangeObserver {

    /**
     * 热力值列表
     */
    var heatList: LinkedList<Long>

    /**
     * 等待展示的热力值最多缓存多少条
     */
    private val MAX_LENGTH = 10

    /**
     * 是否正在展示动画
     */
    var isShowingAnim = false

    /**
     * Drawable ids indexed by digit value 0 to 9, with index 10 for the comma image. getNumView
     * fills the list the first time it is needed.
     */
    var numList: MutableList<Int> = ArrayList()
    var mhandler: Handler

    /**
     * Value last passed to showNumber. animEnd broadcasts it once the exit animation finishes.
     */
    var currentHeatNum: Long = 0

    init {
        RoomRouter.addRoomRouter(LiveCommonData.getExtensionType(), this)
        LayoutInflater.from(context).inflate(R.layout.layout_heat_up, this, true)
        // The observer is removed only in roomDestoryLoad.
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_HEAT_NUM_CHANGE, this)
        heatList = LinkedList()
        mhandler = Handler()
    }

    override fun roomStop() {
        super.roomStop()
    }

    /**
     * 增加热力值
     */
    fun showHeatAddView(heatNum: Long) {
        if (isShowingAnim) {
            // When 10 values are waiting, the tail entry (the oldest) is dropped to make room.
            // During a burst, the queue therefore keeps the newest 10 values.
            if (heatList.size == MAX_LENGTH) {
                heatList.pollLast()
            }
            heatList.offerFirst(heatNum)
        } else {
            showNumber(heatNum)
        }
    }

    /**
     * Cancels all three chained runnables before clearing the queue, so no scheduled step can show
     * a stale value or restart the cycle after the reset.
     */
    private fun resetHeatView() {
        mhandler.removeCallbacks(showAnimRunnable)
        mhandler.removeCallbacks(animEndRunnable)
        heatList.clear()
        findViewById<LinearLayout>(R.id.layParent).visibility = View.GONE
        clearAnimation()
        mhandler.removeCallbacks(animEnd)
        isShowingAnim = false
    }

    /**
     * 初始化数字图片列表
     */
    private fun initNumList() {
        numList.add(R.drawable.icon_num_zero)
        numList.add(R.drawable.icon_num_one)
        numList.add(R.drawable.icon_num_two)
        numList.add(R.drawable.icon_num_three)
        numList.add(R.drawable.icon_num_four)
        numList.add(R.drawable.icon_num_five)
        numList.add(R.drawable.icon_num_six)
        numList.add(R.drawable.icon_num_seven)
        numList.add(R.drawable.icon_num_eight)
        numList.add(R.drawable.icon_num_nine)
        numList.add(R.drawable.icon_num_point)
    }

    private fun setViewSize(heatNum: Long) {
        context?.let {
            // For example, 999 gets the short background, while 1000 and anything larger get the
            // long one.
            if ( heatNum >= 1000 ) {
                findViewById<LinearLayout>(R.id.layParent).background = ContextCompat.getDrawable(it,R.drawable.bg_heat_long)
            } else {
                findViewById<LinearLayout>(R.id.layParent).background = ContextCompat.getDrawable(it,R.drawable.bg_heat_short)
            }
        }
    }

    /**
     * 展示热力值
     */
    @SuppressLint("WrongConstant")
    private fun showNumber(heatNum: Long) {
        currentHeatNum = heatNum
        findViewById<LinearLayout>(R.id.layParent).setVisibleWithTag()
        val alpha = AnimationUtils.buildAlphaAnimation(0f, 1f, 1000)
        findViewById<LinearLayout>(R.id.layParent).startAnimation(alpha)
        findViewById<LinearLayout>(R.id.layHeat)?.removeAllViews()
        setViewSize(heatNum)
        // Each character of the formatted number becomes one image view, in order.
        val heatStr = StringUtils.formatNumber(heatNum)
        if (heatStr.isNotEmpty()) {
            for (s in heatStr) {
                findViewById<LinearLayout>(R.id.layHeat)?.addView(getNumView(s))
            }
        }
        mhandler.removeCallbacks(showAnimRunnable)
        // The value stays on screen for 3 s before showAnim starts the exit. Removing the callback
        // first keeps only one exit pending.
        mhandler.postDelayed(showAnimRunnable, 3000)
        isShowingAnim = true
    }

    /**
     * 获取相应图片文本
     */
    @SuppressLint("WrongConstant")
    private fun getNumView(num: Char): ImageView {
        val imageEdit = ImageView(context)
        val lp: LinearLayout.LayoutParams
        val index: Int

        // A comma gets a small 8dp bottom-aligned image that uses the extra index 10.
        if (num == ',') {
            lp = LinearLayout.LayoutParams(DisplayUtils.dp2px(8), DisplayUtils.dp2px(8))
            lp.gravity = Gravity.BOTTOM
            imageEdit.layoutParams = lp
            index = 10
        } else {
            // Any other character is read as a single decimal digit, and that digit is the numList
            // index. For example, '7' selects icon_num_seven.
            index = num.toString().toInt()

            lp = LinearLayout.LayoutParams(DisplayUtils.dp2px(16), DisplayUtils.dp2px(16))
            lp.gravity = Gravity.CENTER_VERTICAL
            imageEdit.layoutParams = lp
        }
        if (numList.isEmpty()) {
            initNumList()
        }
        imageEdit.setBackgroundResource(numList[index])
        return imageEdit
    }

    /**
     * 展示动画
     */
    private fun showAnim() {
        val scaleAnimation = AnimationUtils.buildScaleAnimation(1f, 0f, 1f, 0f, 1000)
        val alpha = AnimationUtils.buildAlphaAnimation(1f, 0f, 1000)
        var animationSet: AnimationSet? = null
        val currentActivity = ActivityManager.instance().currentActivity
        // The upward and leftward move is added only when the current activity contains
        // fragmentStar. Otherwise the badge just shrinks and fades in place.
        if (currentActivity != null && currentActivity.findViewById<View>(R.id.fragmentStar) != null) {
            val translateAnimation = AnimationUtils.buildTranslateAnimation(Animation.ABSOLUTE, findViewById<LinearLayout>(R.id.layParent).left.toFloat(), 0,
                    -DisplayUtils.dp2px(120).toFloat(), Animation.ABSOLUTE, findViewById<LinearLayout>(R.id.layParent).top.toFloat(), 0, -DisplayUtils.dp2px(80).toFloat(), 1000, false)
            animationSet = AnimationUtils.buildAnimationSet(true, scaleAnimation, alpha, translateAnimation)
        } else {
            animationSet = AnimationUtils.buildAnimationSet(true, scaleAnimation, alpha)
        }
        mhandler.removeCallbacks(animEnd)
        // animEnd is posted after 1200 ms as a fallback. If onAnimationEnd fires, it replaces this
        // delayed post with an immediate one, so animEnd runs once either way.
        mhandler.postDelayed(animEnd, 1200)
        if (animationSet != null) {
            animationSet.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {}

                override fun onAnimationRepeat(animation: Animation) {}
                override fun onAnimationEnd(animation: Animation) {
                    mhandler.removeCallbacks(animEnd)
                    mhandler.post(animEnd)
                }
            })
        }
        // The animation runs on this whole view, while layParent is the part that animEnd hides.
        startAnimation(animationSet)
    }

    override fun roomStartLoad() {

    }

    override fun roomStopLoad() {

    }

    override fun roomDataLoad(refresh: Boolean) {
        resetHeatView()
    }

    override fun roomDestoryLoad() {
        resetHeatView()
        // Unregistering here ends heat updates for this view. After the reset above, no queued
        // value or runnable remains.
        DataChangeNotification.getInstance().removeObserver(this)
    }

    /**
     * 动画相关任务
     */
    var showAnimRunnable = Runnable { showAnim() }
    /**
     * Runs 3 s after animEnd. It clears the busy flag, then shows the next queued value if there
     * is one, which sets the flag again. One cycle is a 3 s display, about 1 s of exit and a 3 s
     * gap, so queued values appear roughly 7 s apart.
     */
    val animEndRunnable = Runnable {
        isShowingAnim = false
        val longNum = heatList.pollLast()
        if (null != longNum) {
            showNumber(longNum)
        }
        val layParentView: View = findViewById<LinearLayout>(R.id.layParent)
        layParentView.removeVisibleWithTag()
    }
    /**
     * Hides the badge, sends the value just shown to other observers under
     * ISSUE_SHOW_HEAT_NUM_ANIM, then waits 3 s before moving to the next queued value.
     */
    var animEnd = Runnable {
        findViewById<LinearLayout>(R.id.layParent).visibility = View.GONE
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_SHOW_HEAT_NUM_ANIM, currentHeatNum)
        mhandler.removeCallbacks(animEndRunnable)
        mhandler.postDelayed(animEndRunnable, 3 * 1000)
    }

    /**
     * 监听 热力值增长通知
     */
    override fun onDataChanged(issue: IssueKey?, data: Any?) {
        when (issue) {
            IssueKey.ISSUE_HEAT_NUM_CHANGE -> {
                val heat = data as? HeatNumChange ?: return
                // A change whose type is null or empty is treated as a new total: it is stored and
                // announced with -1 instead of being animated. A change with a type shows its
                // change_value.
                if (heat.type?.isEmpty() != false) {
                    LiveCommonData.setHeat(heat.heat)
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_SHOW_HEAT_NUM_ANIM, -1L)
                } else {
                    showHeatAddView(heat.change_value)
                }
            }
            else -> {
            }
        }

    }
}
