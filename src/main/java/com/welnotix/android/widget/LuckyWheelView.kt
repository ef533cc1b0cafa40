/*
 * Shows a lucky-wheel entry tied to a festival time window, and opens a full-screen web popup when
 * it is tapped. The window is read once from stored properties at construction. Attaching to a
 * window, and every scroll-change-room notification, checks the window again and records the
 * result in the shared VisibleViewQueue. The view registers as a data-change observer on attach
 * and unregisters on detach, so those two calls must stay paired.
 */
package com.welnotix.android.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.bonree.sdk.agent.engine.external.Instrumented
import com.bonree.sdk.agent.engine.external.MethodInfo
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation
import com.welnotix.android.R
import com.welnotix.android.cloudapi.data.FestivalTimeStampFlint
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.helper.VisibleViewQueue
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.widget.live.H5JsActivityComWindow
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

@Instrumented
class LuckyWheelView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(
    context, attrs, defStyleAttr), View.OnClickListener, OnDataChangeObserver {

    /**
     * Set in init, so it is ready before any attach, click or notification reads it.
     */
    lateinit var festivalFlint: FestivalTimeStampFlint

    /**
     * Kept for building the popup and for finding the host Activity in onClick.
     */
    var mContext: Context = context
    init {
        val inflate = LayoutInflater.from(context)
        if (inflate !is LayoutInflater) {
            inflate.inflate(R.layout.lucky_wheel_view, this)
        } else {
            XMLParseInstrumentation.inflate(inflate, R.layout.lucky_wheel_view, this)
        }

        festivalFlint = PropertiesUtils.getFestivalTimeStamp_2019()

        setOnClickListener(this)
    }

    /**
     * Compares the current Unix time in seconds against an inclusive range. With start 100 and end
     * 200, a now of 100 or 200 returns true and 201 returns false. If start is greater than end,
     * no time matches.
     */
    fun isWithinLuckyWheelPeriod(): Boolean {
        val now = System.currentTimeMillis() / 1000
        val start = festivalFlint.lucky_wheel_start
        val end = festivalFlint.lucky_wheel_end
        return now in start..end
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        setViewVisibility(if (isWithinLuckyWheelPeriod()) VISIBLE else GONE)
        // Registered only for the scroll-change-room key; onDetachedFromWindow removes it again.
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_NOTIFY_SCROLL_CHANGE_ROOM, this)
    }

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        MethodInfo.onClickEventEnter(v, LuckyWheelView::class.java)
        // Only clicks on this view itself with a non-empty URL open the popup; the tracking calls
        // below run in every case.
        if (v == this && !TextUtils.isEmpty(festivalFlint.lucky_wheel_url)) {
            val popupWindow = H5JsActivityComWindow(mContext, festivalFlint.lucky_wheel_url)
            popupWindow.clearBackground()
            popupWindow.setBackgroundDrawable(ColorDrawable(Color.parseColor("#66000000")))
            popupWindow.height = ViewGroup.LayoutParams.MATCH_PARENT
            popupWindow.width = ViewGroup.LayoutParams.MATCH_PARENT
            // The popup fills the screen over a translucent black background and is anchored at
            // the bottom of the host Activity's decor view. The !! throws if no Activity is found
            // from mContext.
            popupWindow.showAtLocation(ActivityManager.scanForActivity(mContext)!!.window.decorView, Gravity.BOTTOM, 0, 0)
        }
        MethodInfo.onClickEventEnd()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    override fun onDataChanged(issue: IssueKey?, o: Any?) {
        if (issue == IssueKey.ISSUE_NOTIFY_SCROLL_CHANGE_ROOM) {
            setViewVisibility(if (isWithinLuckyWheelPeriod()) VISIBLE else GONE)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        DataChangeNotification.getInstance().removeObserver(this)
    }

    /**
     * Changes no View visibility here. VISIBLE adds this view to VisibleViewQueue under key 204,
     * and any other value removes it.
     */
    fun setViewVisibility(visibility: Int) {
        // 204：本视图在可见视图队列中的标识
        if (visibility == View.VISIBLE) {
            VisibleViewQueue.getInstance().addQueue(204, this)
        } else {
            VisibleViewQueue.getInstance().removeQueue(204, this)
        }
    }
}
