/*
 * Holds one shared float view and one ringtone player for a call. openAudioLive sends openOrder
 * true through waiterOrderSetting and, on success, moves the view to the system layer in calling
 * state and starts the heartbeat. startMp3 and stopMp3 drive a looping ringtone whose context
 * comes from that view.
 */
package com.valmenix.room.utils

import android.app.Activity
import android.content.Context
import android.media.MediaPlayer
import com.valmenix.room.R
import com.valmenix.room.service.roomService
import com.valmenix.room.widget.StarLiveFloatView
import com.welnotix.android.utils.ext.checkParentAndRemove
import com.welnotix.android.utils.ext.gone
import com.welnotix.android.utils.ext.log
import com.welnotix.android.utils.ext.show
import com.welnotix.android.utils.ext.toast
import com.welnotix.android.utils.retrofit.PostJsonHelper
import com.welnotix.android.utils.retrofit.RetrofitManager

object StarCallingFloatManager {
    private var mFloatView: StarLiveFloatView? = null
    private var mPlayer: MediaPlayer? = null
    private var mIsShowing: Boolean = false
    /**
     * Builds the view on first use only, then detaches and shows it, so every caller shares one
     * instance.
     */
    private fun getFloatView(context: Context): StarLiveFloatView {
        if (mFloatView == null)
            mFloatView = StarLiveFloatView(context)
        mFloatView?.apply {
            checkParentAndRemove()
            show()
        }
        return mFloatView!!
    }

    fun show(activity: Activity) {
    }

    fun hide(isRelase: Boolean = false) {
        mIsShowing = false
        mFloatView?.gone()
        // Dropping the reference makes the next getFloatView build a new view from the context it
        // is given.
        if (isRelase)
            mFloatView = null
    }

    /**
     * 将悬浮窗加到系统层并展示通话中状态
     */
    fun showSysCall() {
        // Detached first so the view has no parent when it is added to the system layer; the
        // heartbeat starts even when no view exists.
        mFloatView?.checkParentAndRemove()
        mFloatView?.addToSystem()
        mFloatView?.showCalling()
        HeartbeatManager.startHeartbeat()
    }

    fun openAudioLive() {
        RetrofitManager.roomService().waiterOrderSetting(PostJsonHelper().create("openOrder", true)).enqueue({
            showSysCall()
        }, {
            it?.errorMsg?.toast()
        })
    }

    fun openLive() {
    }

    /**
     * 开始播放响铃
     */
    fun startMp3() {
        stopMp3()
        try {
            // When no view exists, the !! throws and the catch only logs it, so no ringtone plays.
            mPlayer = MediaPlayer.create(mFloatView!!.context, R.raw.call)
            mPlayer?.isLooping = true
            mPlayer?.start()
        } catch (e: Exception) {
            e.log()
        }
    }

    /**
     * 停止响铃
     */
    fun stopMp3() {
        try {
            mPlayer?.stop()
            mPlayer?.release()
        } catch (e: Exception) {
            e.log()
        }
    }

    /**
     * 通话结束
     */
    fun stopCall() {
        mFloatView?.stopCall()
    }

    /**
     * 判断是否在通话
     */
    fun isCallling(): Boolean {
        return mFloatView?.isCalling ?: false
    }
}
