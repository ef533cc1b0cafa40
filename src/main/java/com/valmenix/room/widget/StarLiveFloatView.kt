/*
 * A 52dp floating button with an idle state and a calling state. When idle, a tap runs the
 * permission checks and then either opens StarLiveDialog or offers to go to settings to grant
 * overlay permission. showCalling switches the icon, turns on dragging and spins the background.
 * In that state a tap asks whether to end matching, and ending sends openOrder=false. Only when
 * that request succeeds does stopCall restore the idle look, remove the window, stop the heartbeat
 * and post "show_float_view". isAppOnResume follows app state through ApplicationObserver, which
 * addToSystem registers, so the dialog is delayed 200 ms while the app is in the background.
 */
package com.valmenix.room.widget

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import com.jeremyliao.liveeventbus.LiveEventBus
import com.valmenix.room.R
import com.valmenix.room.liveroom.dialog.StarLiveDialog
import com.valmenix.room.service.roomService
import com.valmenix.room.utils.HeartbeatManager
import com.valmenix.room.utils.StarCallingFloatManager
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.utils.AnimationUtils
import com.welnotix.android.utils.ApplicationObserver
import com.welnotix.android.utils.check.PermissionCheck
import com.welnotix.android.utils.ext.dp
import com.welnotix.android.utils.ext.mainDelayed
import com.welnotix.android.utils.ext.toast
import com.welnotix.android.utils.retrofit.PostJsonHelper
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.widget.baseUi.UiAlertDialog

class StarLiveFloatView(
    context: Context
) : BaseSystemFloatView(context), ApplicationObserver.AppStateObserver {

    /**
     * True from showCalling until stopCall. It decides what a tap does and whether attaching
     * restarts the spin.
     */
    var isCalling = false
    /**
     * Updated by onStop/onResume once addToSystem has registered this view.
     */
    private var isAppOnResume = false

    init {
        val params = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        params.gravity = Gravity.RIGHT or Gravity.BOTTOM
        params.rightMargin = 18.dp
        params.leftMargin = 18.dp
        params.bottomMargin = 74.dp
        params.topMargin = 64.dp
        layoutParams = params
        // Dragging starts off; only showCalling enables it and stopCall disables it again.
        isTouchMove = false
        setOnFloatClickListener {
            if (isCalling) {
                if (isAppOnResume) {
                    showHintDialog()
                } else {
                    // Wait for the app to come to the foreground before showing the dialog
                    mainDelayed({
                        showHintDialog()
                    }, 200L)
                }
                return@setOnFloatClickListener
            }
            // The inner callback gets null when overlay permission is granted, and otherwise a
            // function that the dialog's button invokes.
            PermissionCheck.checkPermission {
                PermissionCheck.canDrawOverlays { function ->
                    if (function == null) {
                        StarLiveDialog(ActivityManager.mCurrentActivity!!).show()
                    } else {
                        UiAlertDialog(context).setTitleText("前往设置页面打开悬浮窗权限")
                            .hideMessage()
                            .hideNegativeButton()
                            .setPositiveButtonText("立即前往") {_,_->
                                function.invoke()
                            }
                            .show()
                    }
                }
            }
        }
        isAppOnResume = true
    }

    /**
     * Shows nothing if there is no current Activity. The end button calls stopCall only on success
     * and shows the error message as a toast on failure; the continue button just closes the
     * dialog.
     */
    private fun showHintDialog() {
        UiAlertDialog(ActivityManager.mCurrentActivity ?: return)
            .setTitleText("是否终止当前匹配？")
            .hideMessage()
            .setNegativeButtonText("结束") {_,_->
                RetrofitManager.roomService().waiterOrderSetting(
                    PostJsonHelper().create("openOrder", false)
                ).enqueue({
                    stopCall()
                }, {
                    it?.errorMsg?.toast()
                })
            }
            .setPositiveButtonText("继续匹配")
            .show()
    }

    override fun getChildView(): View {
        val childView = LayoutInflater.from(context).inflate(R.layout.layout_star_ilve_float_view, null, false)
        childView.layoutParams = FrameLayout.LayoutParams(52.dp, 52.dp)
        mViewWidth = 52.dp
        mViewHeight = 52.dp
        return childView
    }

    override fun getAdsorbType(): Int {
        return 1002
    }

    override fun getIsCanDrag(): Boolean {
        return true
    }

    /**
     * Does nothing unless calling, so repeated calls are harmless. It resets the flags and icon,
     * returning the icon to full size, before removing the window.
     */
    fun stopCall() {
        if (isCalling) {
            findViewById<View>(R.id.vBg)?.animation?.cancel()
            isCalling = false
            isTouchMove = false
            findViewById<ImageView>(R.id.imgStatus).setImageResource(R.drawable.icon_start_live_float)
            findViewById<ImageView>(R.id.imgStatus).let { image ->
                val params = image.layoutParams as RelativeLayout.LayoutParams
                params.width = ViewGroup.LayoutParams.MATCH_PARENT
                params.height = ViewGroup.LayoutParams.MATCH_PARENT
                image.layoutParams = params
            }
            windowManager.removeView(this)
            StarCallingFloatManager.hide(true)
            // After this, onStop/onResume no longer reach this view.
            ApplicationObserver.removeAppStateObserver(this)
            HeartbeatManager.stopHeartbeat()
            LiveEventBus.get<Any>("show_float_view").post("")
        }
    }

    /**
     * Does not attach the window. It shrinks the icon to 42x20dp, centred, and starts the spin.
     */
    fun showCalling() {
        isCalling = true
        isTouchMove = true
        findViewById<ImageView>(R.id.imgStatus).setImageResource(R.drawable.icon_start_live_float_calling)
        findViewById<ImageView>(R.id.imgStatus).let { image ->
            val params = image.layoutParams as RelativeLayout.LayoutParams
            params.width = 42.dp
            params.height = 20.dp
            params.addRule(RelativeLayout.CENTER_IN_PARENT)
            image.layoutParams = params
        }
        findViewById<View>(R.id.vBg).startAnimation(callingAnimation)
    }

    /**
     * Builds a new animation on every access, with a linear interpolator so the rotation speed
     * stays constant.
     */
    private val callingAnimation: Animation
        get() {
            val animation = AnimationUtils.buildRotateAnimation(
                0f, 0f, 1000
            )
            animation?.interpolator = LinearInterpolator()
            return animation!!
        }

    /**
     * Restarts the spin whenever the view is attached during a call, for example when addToSystem
     * adds it again.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (isCalling) {
            findViewById<View>(R.id.vBg).startAnimation(callingAnimation)
        }
    }

    /**
     * Marks the app as in the foreground and registers for app-state changes before attaching.
     */
    override fun addToSystem() {
        isAppOnResume = true
        ApplicationObserver.addAppStateObserver(this)
        super.addToSystem()
    }

    override fun onStop() {
        isAppOnResume = false
    }

    override fun onResume() {
        isAppOnResume = true
    }
}
