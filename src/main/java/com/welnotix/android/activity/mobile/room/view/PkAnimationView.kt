/*
 * Plays a short PK intro. The red panel (self) slides in from the left, the blue panel (other)
 * slides in from the right, and the VS badge grows from its centre, all over PKANIMATION_DURATION.
 * bindPkInfo fills both players' avatars and names. starPkAnimation makes the view visible, starts
 * the three animations and, once the red slide ends, posts a hide through mHandler one more
 * duration later. stopPkAnimation removes that pending hide, hides the view at once and cancels
 * the animations kept in the fields.
 */
package com.welnotix.android.activity.mobile.room.view

import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.welnotix.android.R
import com.welnotix.android.cloudapi.result.LianMaiInviteResult
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.widget.common.RoundImageView

/**
 * Used for all three animations and for the delay before hiding, so a full run lasts about 1000 ms
 * before the view disappears.
 */
val PKANIMATION_DURATION = 500L
class PkAnimationView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    var redAnimation: TranslateAnimation? = null
    var blueAnimation: TranslateAnimation? = null
    var vsAnimation: ScaleAnimation? = null
    /**
     * Created with the looper of the thread that builds the view, and used only for the delayed
     * hide, so stopPkAnimation can remove it.
     */
    var mHandler = Handler()
    init {
        LayoutInflater.from(context).inflate(R.layout.pk_animation_view, this)
    }

    /**
     * Self maps to the red side and the other player to the blue side.
     */
    fun bindPkInfo(selfInfo: LianMaiInviteResult.Data, otherInfo: LianMaiInviteResult.Data) {
        ImageUtils.requestImage(findViewById<RoundImageView>(R.id.rivRed), selfInfo.pic_url, R.drawable.default_room_user)
        ImageUtils.requestImage(findViewById<RoundImageView>(R.id.rivBlue), otherInfo.pic_url, R.drawable.default_room_user)
        findViewById<TextView>(R.id.tvSelfName).text = selfInfo.nick_name
        findViewById<TextView>(R.id.tvOtherName).text = otherInfo.nick_name
    }

    fun starPkAnimation() {
        visibility = View.VISIBLE
        val startLocation = IntArray(2)
        findViewById<ConstraintLayout>(R.id.LayoutRed).getLocationInWindow(startLocation)
        // The panel starts shifted by -(x + width), so its right edge sits at the window's left
        // edge. For example, x 40 and width 300 give -340. If x is 0, for instance before layout,
        // it falls back to -180dp.
        val startX = if (startLocation[0] != 0) -(startLocation[0] + findViewById<ConstraintLayout>
        (R.id.LayoutRed).width).toFloat() else -DisplayUtils.dp2px(180).toFloat()
        redAnimation = TranslateAnimation(startX, 0f, 0f, 0f)
        redAnimation?.duration = PKANIMATION_DURATION
        findViewById<ConstraintLayout>(R.id.LayoutRed).startAnimation(redAnimation)

        val otherLocation = IntArray(2)
        findViewById<ConstraintLayout>(R.id.LayoutBlue).getLocationInWindow(otherLocation)
        // The panel starts shifted by screen width minus x, so its left edge sits at the right
        // edge. For example, 1080 - 700 gives 380. If x is 0 it falls back to 180dp.
        val otherX =if (otherLocation[0] != 0) (DisplayUtils.widthPixels - otherLocation[0]).toFloat() else DisplayUtils.dp2px(180).toFloat()
        blueAnimation = TranslateAnimation(otherX, 0f, 0f, 0f)
        blueAnimation?.duration = PKANIMATION_DURATION
        findViewById<ConstraintLayout>(R.id.LayoutBlue).startAnimation(blueAnimation)

        // Scales from 0 to 1 on both axes, pivoting on the badge's own centre.
        vsAnimation = ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        vsAnimation?.duration = PKANIMATION_DURATION
        findViewById<ConstraintLayout>(R.id.LayoutVs).startAnimation(vsAnimation)

        // Only the red slide has a listener; since all three animations share the same duration,
        // its end stands in for the whole sequence.
        redAnimation?.setAnimationListener(object : Animation.AnimationListener{
            override fun onAnimationStart(animation: Animation?) {

            }

            override fun onAnimationEnd(animation: Animation?) {
                // The final pose stays on screen for one more duration before the view hides
                // itself.
                mHandler.postDelayed({
                    visibility = View.GONE
                }, PKANIMATION_DURATION)
            }

            override fun onAnimationRepeat(animation: Animation?) {

            }

        })
    }

    fun stopPkAnimation() {
        // Removes any pending hide, so a hide left over from an earlier run cannot fire after this
        // stop.
        mHandler.removeCallbacksAndMessages(null)
        visibility = View.GONE
        redAnimation?.cancel()
        redAnimation?.setAnimationListener(null)
        blueAnimation?.cancel()
        blueAnimation?.setAnimationListener(null)
        vsAnimation?.cancel()
        vsAnimation?.setAnimationListener(null)
    }
}
