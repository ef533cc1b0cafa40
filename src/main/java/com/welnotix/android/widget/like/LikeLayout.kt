/*
 * Shows a burst of floating like icons where the user taps quickly, and reports those taps. A
 * touch-down that comes within one second of the previous one counts toward a streak. For each
 * such tap, dispatchTouchEvent adds an animated image, and from the thirteenth counted tap also a
 * multiplier label, then notifies listeners. Once the streak starts, the layout swallows every
 * touch until a delayed check ends it. Separately, a repeating task on the main looper, started by
 * start, sends the taps gathered since its last run every three seconds. LikeClickListener is an
 * independent touch listener that sorts taps into single or double clicks after a one-second wait.
 */
package com.welnotix.android.widget.like

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.TimeInterpolator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.angcyo.widget.span.span
import com.welnotix.android.R
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.VibratorHelper
import com.welnotix.android.utils.ext.color
import com.welnotix.android.utils.dp
import java.util.Random

/**
 *
 * 自定义点赞控件
 */
class LikeLayout : RelativeLayout {
    private var mContext: Context? = null
    /**
     * Gap in milliseconds between touch-downs: a down that arrives sooner counts as a streak tap,
     * and the same value delays the end-of-streak check.
     */
    private val INTERVAL: Long = 1000

    //获取自带的粗体
    var typeface: Typeface? = Typeface.defaultFromStyle(Typeface.BOLD)
    private val imgRes = intArrayOf(R.drawable.icon_dynamic_up_1, R.drawable.icon_dynamic_up_2, R.drawable.icon_dynamic_up_3, R.drawable.icon_dynamic_up_4, R.drawable.icon_dynamic_up_5, R.drawable.icon_dynamic_up_6)
    /**
     * Starting angles in degrees; each animated view gets one of these at random.
     */
    var num = floatArrayOf(-30f, -20f, 0f, 20f, 30f)
    /**
     * Fast taps gathered since the last upload; cleared by uploadLike and by start(false).
     */
    var likeClickTimesIn3s = 0

    private val LIKE_SAMPLING_TIME = 3000
    private val mMainHandler = Handler(Looper.getMainLooper())

    /**
     * Length of the current streak. Only a down arriving INTERVAL or more after the previous one
     * resets it to zero, so the first fast tap after a pause makes it 1.
     */
    var clickCount: Int = 0
    /**
     * 全屏点击事件
     */
    var isFullScreenClick = false

    var likeStateChangeListener: LikeStateChangeListener? = null

    private var lastClickTime: Long = 0

    /**
     * 上传点赞
     */
    var uploadLikeRunnable: Runnable = object : Runnable {

        override fun run() {
            uploadLike()
            // Reposting itself makes this a loop every 3000 ms, until start(false) clears the main
            // handler's queue.
            mMainHandler.postDelayed(this, LIKE_SAMPLING_TIME.toLong())
        }
    }

    /**
     * Bound to the constructing thread's looper; the !! throws if that thread has none.
     */
    var mHandler = Handler(Looper.myLooper()!!)

    private var onClickListener: LikeClickListener.LikeClickCallBack? = null

    constructor(context: Context) : super(context) {
        initView(context)
    }

    private fun initView(context: Context) {
        mContext = context
        clipChildren = false
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context)
    }

    //连击结束的判定时间
    private var dismissTime: Long = 0

    /**
     * With true, posts the upload loop to run at once, and each such call posts another copy. With
     * false, zeroes the pending count and removes every callback and message on mMainHandler,
     * which stops the loop without sending the count.
     */
    fun start(isStart: Boolean = true) {
        if (isStart) {
            mMainHandler.post(uploadLikeRunnable)
        } else {
            likeClickTimesIn3s = 0
            mMainHandler.removeCallbacksAndMessages(null)
        }
    }

    /**
     * Sends the gathered count only when it is positive, then resets it, so each tap is reported
     * by at most one upload.
     */
    fun uploadLike() {
        if (likeClickTimesIn3s > 0) {
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_FEED_LIKE_CLICK, likeClickTimesIn3s)
        }
        likeClickTimesIn3s = 0
    }

    /**
     * Ends the streak only if the latest deadline has passed. The deadline is set 800 ms after a
     * tap and the check is posted 1000 ms after it, so the check normally passes. Clearing
     * isFullScreenClick lets touches reach children again.
     */
    private var likeDismissRunnable: Runnable = Runnable {
        if (System.currentTimeMillis() > dismissTime) {
            likeStateChangeListener?.endClick()
            isFullScreenClick = false
        } else {
            LogUtils.i("likeDismissRunnable", "${System.currentTimeMillis()}  $dismissTime , diff: ${System.currentTimeMillis() - dismissTime}")
        }
    }


    override fun dispatchTouchEvent(event: MotionEvent): Boolean {

        if (event.action == MotionEvent.ACTION_DOWN) {
            //多点触摸时直接消费事件
            if (event.pointerCount > 1) {
                // A down that already has more than one pointer is consumed, and no like is
                // counted.
                return true
            }

            val currentTime = System.currentTimeMillis()
            val timeduring = currentTime - lastClickTime
            lastClickTime = currentTime
            // Example: the first down after a long pause takes the else branch and leaves
            // clickCount at 0. Downs 400 ms and 900 ms later give gaps under 1000, so clickCount
            // becomes 1, then 2.
            if (timeduring < INTERVAL) {

                clickCount++

                likeClickTimesIn3s++


                if (clickCount > 10 && (clickCount - 10) % 3 == 0) {
                    val plusOneLayout = TextView(mContext)

                    plusOneLayout.setTextColor(R.color.white.color())

                    plusOneLayout.text = span {
                        append("x") {
                            fontSize = 8.dp
                        }
                        append("$clickCount") {
                            fontSize = 16.dp
                        }
                    }
                    plusOneLayout.typeface = typeface

                    val layoutParams = LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT)
                    // Margins place the view's top-left corner relative to the touch point, so it
                    // sits up and to the left of the finger.
                    layoutParams.leftMargin = (event.x).toInt() - 10.dp
                    layoutParams.topMargin = (event.y).toInt() - 55.dp
                    plusOneLayout.layoutParams = layoutParams
                    addViewAndDoAnim(plusOneLayout)
                }


                val imageView = ImageView(mContext)

                val i = Random().nextInt(6)

                imageView.setImageDrawable(ContextCompat.getDrawable(mContext!!, imgRes[i]))

                // Size is 150 raw pixels, not dp, while the offsets below are in dp.
                val layoutParams = LayoutParams(
                        150,
                        150)
                layoutParams.leftMargin = (event.x).toInt() - 30.dp
                layoutParams.topMargin = (event.y).toInt() - 40.dp
                imageView.layoutParams = layoutParams

                addViewAndDoAnim(imageView)

                // The streak begins on the first fast tap. From then on, every event is swallowed
                // until likeDismissRunnable clears the flag.
                if (clickCount == 1) {
                    likeStateChangeListener?.startClick()
                    isFullScreenClick = true
                }
                dismissTime = System.currentTimeMillis() + 800
                // Replacing the pending check means only the last tap's check runs, so the streak
                // ends about one second after the final fast tap.
                mHandler.run {
                    removeCallbacks(likeDismissRunnable)
                    postDelayed(likeDismissRunnable, INTERVAL)
                }


                // Reports each fast tap with the running count since the last upload, not a
                // per-tap value of 1.
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_FEED_LIKE_CLICK_SIGNLE, likeClickTimesIn3s)
                VibratorHelper.vibrate(5)
            } else {
                // A slow tap only resets the streak; it adds no image and sends nothing.
                clickCount = 0
                dismissTime = 0
            }
        }
        // Returning true here also keeps moves and ups from children while a streak is active.
        if (isFullScreenClick) {
            return true
        }
        return super.dispatchTouchEvent(event)
    }

    /**
     * Timeline in ms: from 0 to 100 the view shrinks from 2x to 0.9x and fades in, and the random
     * tilt is applied at once. It wobbles from 100 to 1100, grows back to 1x from 150 to 200,
     * rises 600 px from 400 to 1200, fades out from 400 to 700, and grows to 3x from 400 to 1100.
     * The set ends at 1200, and the view is then removed.
     */
    private fun addViewAndDoAnim(imageView: View) {
        addView(imageView) // 每次点击新增一个爱心图片

        val set = AnimatorSet()
        set.play(scale(imageView, "scaleX", 2f, 0.9f, 100, 0))//缩小
                .with(scale(imageView, "scaleY", 2f, 0.9f, 100, 0))//缩小
                .with(rotation(imageView, 0, 0, num[Random().nextInt(num.size)]))//先随机旋转
                .with(rotation(imageView, 1000, 100, 1f, -15f, 15f, 1f, -15f, 15f))//闪动
                .with(alpha(imageView, 0f, 1f, 100, 0))//从无到有
                .with(scale(imageView, "scaleX", 0.9f, 1f, 50, 150))//闪动
                .with(scale(imageView, "scaleY", 0.9f, 1f, 50, 150))//闪动
                .with(translationY(imageView, 0f, -600f, 800, 400))//向上移动
                .with(alpha(imageView, 1f, 0f, 300, 400))//消失
                .with(scale(imageView, "scaleX", 1f, 3f, 700, 400))//变大
                .with(scale(imageView, "scaleY", 1f, 3f, 700, 400));

        set.start()

        set.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)

                // removeViewInLayout drops the view without requesting a new layout pass.
                removeViewInLayout(imageView) // 每次动画结束后就移除该子视图
            }
        })

    }

    open class LikeClickListener : View.OnTouchListener {
        private val likeClickCallBack: LikeClickCallBack
        var clickCount = 0
        /**
         * Handler() binds to the looper of the thread that creates the listener.
         */
        private val handler = Handler()

        constructor(likeClickCallBack: LikeClickCallBack) {
            this.likeClickCallBack = likeClickCallBack
        }

        /**
         * Each down posts its own check 1000 ms later. The first check to run reports one click if
         * only one down came, or a double click otherwise, then cancels the other checks and
         * resets the count. Returning false leaves the event to the view.
         */
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            if (event.action == MotionEvent.ACTION_DOWN) {
                clickCount++
                handler.postDelayed({
                    run {
                        when {
                            clickCount == 1 -> likeClickCallBack.oneClick()

                            clickCount >= 2 -> likeClickCallBack.doubleClick()
                        }
                        handler.removeCallbacksAndMessages(null)
                        clickCount = 0
                    }
                }, timeout.toLong())
            }
            return false
        }

        interface LikeClickCallBack {
            fun oneClick()
            fun doubleClick()
        }

        companion object {
            private const val timeout = 1000
        }
    }

    interface LikeStateChangeListener {
        fun startClick()
        fun endClick()
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
    }

    companion object {


        /**
         * Each factory sets duration and start delay in milliseconds with linear timing, so within
         * an AnimatorSet each animation begins at its delay after the set starts.
         */
        fun scale(view: View, propertyName: String, from: Float, to: Float, time: Long, delayTime: Long): ObjectAnimator {
            val animator = ObjectAnimator.ofFloat(view, propertyName, from, to)

            animator.interpolator = LinearInterpolator()
            animator.startDelay = delayTime
            animator.duration = time
            return animator
        }

        fun translationX(view: View, from: Float, to: Float, time: Long, delayTime: Long): ObjectAnimator {
            val animator = ObjectAnimator.ofFloat(view, "translationX", from, to)

            animator.interpolator = LinearInterpolator()
            animator.startDelay = delayTime
            animator.duration = time
            return animator
        }

        fun translationY(view: View, from: Float, to: Float, time: Long, delayTime: Long): ObjectAnimator {
            val animator = ObjectAnimator.ofFloat(view, "translationY", from, to)

            animator.interpolator = LinearInterpolator()
            animator.startDelay = delayTime
            animator.duration = time
            return animator
        }

        fun alpha(view: View, from: Float, to: Float, time: Long, delayTime: Long): ObjectAnimator {
            val animator = ObjectAnimator.ofFloat(view, "alpha", from, to)

            animator.interpolator = LinearInterpolator()
            animator.startDelay = delayTime
            animator.duration = time
            return animator
        }

        fun rotation(view: View, time: Long, delayTime: Long, vararg values: Float): ObjectAnimator {
            val animator = ObjectAnimator.ofFloat(view, "rotation", *values)
            animator.duration = time
            animator.startDelay = delayTime
            // The identity function gives the same linear timing as LinearInterpolator.
            animator.interpolator = TimeInterpolator { input -> input }
            return animator
        }
    }
}
