/*
 * Shows the end-of-broadcast panel and fills it with the stats of the last live session. The
 * constructor inflates the layout and wires the llMore row, while the close icon is wired each
 * time the view is attached. Calling showCloseRoomInfo applies the status bar setup, makes the
 * view visible and sends one tagged request; its success callback fills the avatar and name from
 * UserCache and the counters from the response. TAG links that request to the unregister call made
 * on detach.
 */
package com.valmenix.room.liveroom.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.gyf.immersionbar.ImmersionBar
import com.valmenix.room.R
import com.valmenix.room.service.roomService
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.router.service.result.H5FlintResult
import com.welnotix.android.sdk.lib.util.DateUtils
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.cache.FlintCache
import com.welnotix.android.utils.cache.UserCache
import com.welnotix.android.utils.ext.toast
import com.welnotix.android.utils.glide.GlideImageLoader
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.widget.DinNumTextView
import com.welnotix.android.widget.common.RoundImageView

/**
 * 停播弹窗view
 */
class RoomStopLiveView : ConstraintLayout {
    /**
     * Used both as the request tag in showCloseRoomInfo and as the key passed to
     * RetrofitManager.unregister.
     */
    val TAG = "RoomStopLiveView"
    @JvmOverloads constructor(context: Context, attrs: AttributeSet?= null):super(context,attrs){
        LayoutInflater.from(context).inflate(R.layout.view_room_stop_live,this,true)

        // Reads star_center from the cached "h5" flint, treating a missing flint as an empty
        // string, and shows a toast when that value is empty.
        findViewById<LinearLayout>(R.id.llMore).setOnClickListener {
            val flint = FlintCache.getFlint("h5", H5FlintResult::class.java)
            val starCenter = flint?.star_center?:""
            if (starCenter.isNullOrEmpty()) toast("地址为空")
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // Set on every attach, so a re-attached view replaces its listener; if the context does
        // not resolve to an activity, the click does nothing.
        findViewById<ImageView>(R.id.ivStopLive).setOnClickListener {
            ActivityManager.scanForActivity(context)?.finish()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Uses the same TAG given to setTag in showCloseRoomInfo.
        RetrofitManager.unregister(TAG)
    }

    /*显示停播提示UI*/
    fun showCloseRoomInfo(){
        // The closeStatusBar view is handed to ImmersionBar as the status bar spacer; the step is
        // skipped when no activity can be found from the context.
        ActivityManager.scanForActivity(context)?.let {
           ImmersionBar.with(it)
                .statusBarView(findViewById<View>(R.id.closeStatusBar))
                .init()
        }

        visibility = View.VISIBLE

        // Retries up to 3 times. A success with null data leaves every field as it was, and a
        // failure shows errorMsg or the fallback text.
        RetrofitManager.roomService().lastRoomLiveInfo().retry(3).setTag(TAG).enqueue({ result->
            result?.data?.let { data ->
                GlideImageLoader.loadImage(
                    findViewById<RoundImageView>(R.id.rivStarHead),
                    UserCache.userInfo?.picUrl,
                    R.drawable.icon_default_avatar_female
                )
                // The name and avatar come from the locally cached user, not from the response.
                findViewById<TextView>(R.id.tvStarName)?.text = UserCache.userInfo?.nickName
                findViewById<TextView>(R.id.tvLiveDuration)?.text = "直播时长：${DateUtils.timeFormatDuration(data.liveDuration, DateUtils.TIME_TO_MINUTE)}"
                // Start and end times use the same format code 8 and are joined with "-".
                findViewById<TextView>(R.id.tvLiveTime)?.text = "${DateUtils.formatDate(data.startTime, 8)}-${DateUtils.formatDate(data.endTime, 8)}"
                findViewById<DinNumTextView>(R.id.tvMoneyNum)?.text = data.benefit.toString()
                findViewById<DinNumTextView>(R.id.tvFansNum)?.text = data.addFollower.toString()
                findViewById<DinNumTextView>(R.id.tvUserNum)?.text = data.audience.toString()
                findViewById<DinNumTextView>(R.id.tvWatchFansNum)?.text = data.followerAudience.toString()
                findViewById<DinNumTextView>(R.id.tvGifterNum)?.text = data.giftPeople.toString()
            }
        },{
            PromptUtils.showToast(it?.errorMsg?:"请求异常")
        })

    }
}
