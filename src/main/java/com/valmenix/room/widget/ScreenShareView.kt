/*
 * Shows a draggable 132x36dp status label as a system overlay. showStatus sets the text and
 * attaches the window. The view is hidden either by a tap, which also calls
 * RoomLiveManager.checkOpenLive, or by any post on the "hide_screen_share_view" LiveEventBus
 * channel, which the view observes from the moment it is constructed. Hiding removes the window,
 * clears RoomLiveManager.isSmallWindow and stops observing the channel.
 */
package com.valmenix.room.widget

import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.jeremyliao.liveeventbus.LiveEventBus
import com.valmenix.room.R
import com.valmenix.room.utils.RoomLiveManager
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.ext.dp

class ScreenShareView(
    context: Context
) : BaseSystemFloatView(context), Observer<Any> {

    /**
     * These bottom-right layout params route drag and snap through the in-layout path until
     * addToSystem replaces them with window params.
     */
    init {
        val params = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        params.gravity = Gravity.RIGHT or Gravity.BOTTOM
        params.rightMargin = 18.dp
        params.leftMargin = 18.dp
        params.bottomMargin = 102.dp
        params.topMargin = 64.dp
        layoutParams = params
        setOnFloatClickListener {
            hide()
            RoomLiveManager.checkOpenLive()
        }
        // observeForever has no lifecycle owner, so this registration lasts until hide removes it,
        // even before the view is shown.
        LiveEventBus.get<Any>("hide_screen_share_view").observeForever(this)
    }

    /**
     * Records mViewWidth/mViewHeight for the base class, matching the 132x36dp window size set in
     * sysWindowParams.
     */
    override fun getChildView(): View {
        val childView = LayoutInflater.from(context).inflate(R.layout.layout_screen_share_view, null, false)
        childView.layoutParams = FrameLayout.LayoutParams(132.dp, 36.dp)
        mViewWidth = 132.dp
        mViewHeight = 36.dp
        return childView
    }

    /**
     * Calls addToSystem every time, so it expects the view to be detached when called.
     */
    fun showStatus(isRecoding: Boolean) {
        val text = if (isRecoding) {
            "录制直播中"
        } else {
            "录制暂停中"
        }
        findViewById<TextView>(R.id.tvStatus).text = text
        addToSystem()
    }

    /**
     * Uses the same placement as the base class, but with the label's size.
     */
    override fun sysWindowParams(): WindowManager.LayoutParams {
        val params = WindowManager.LayoutParams()
        params.width = 132.dp
        params.height = 36.dp
        params.x = DisplayUtils.widthPixels - VERTICAL_MARGIN
        params.y = DisplayUtils.heightPixels - 126.dp
        params.format = PixelFormat.TRANSPARENT
        params.gravity = Gravity.LEFT or Gravity.TOP
        params.flags = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED or
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        params.type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        } else {
            WindowManager.LayoutParams.TYPE_PHONE
        }
        return params
    }

    override fun getAdsorbType(): Int {
        return 1002
    }

    override fun getIsCanDrag(): Boolean {
        return true
    }

    /**
     * Tap and event share this path; removing the observer last stops a later post from reaching
     * removeView again.
     */
    private fun hide() {
        windowManager.removeView(this)
        RoomLiveManager.isSmallWindow = false
        LiveEventBus.get<Any>("hide_screen_share_view").removeObserver(this)
    }

    /**
     * The payload is ignored, so any value posted on the channel hides the view.
     */
    override fun onChanged(t: Any?) {
        hide()
    }
}
