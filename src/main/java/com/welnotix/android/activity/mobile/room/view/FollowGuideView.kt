/*
 * Shows a bouncing follow hint in a live room when the ISSUE_SHOW_FOLLOW_GUIDE notification
 * arrives, and hides it when the room loads or stops, or when the animation ends. The view
 * registers with RoomRouter and listens for the notification only between roomStartLoad and
 * roomStopLoad. Its setVisibility override copies every visibility change into
 * FollowGuideManager.isShowing.
 */
package com.welnotix.android.activity.mobile.room.view

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.welnotix.android.R
import com.welnotix.android.activity.mobile.room.FollowGuideManager
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.room.ControllerProxy
import com.welnotix.android.room.RoomRouter
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.utils.DisplayUtils

class FollowGuideView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : RelativeLayout(context, attrs, defStyleAttr),ControllerProxy, OnDataChangeObserver {

    /**
     * Built by the first startGuideAnim call and reused after that; stopGuideAnim cancels it but
     * keeps the instance.
     */
    var valueAnim: ValueAnimator? = null

    init {
        RoomRouter.addRoomRouter(LiveCommonData.getExtensionType(),this)

        LayoutInflater.from(context).inflate(R.layout.view_follow_guide, this)

        FollowGuideManager.onInit()
        clipChildren = false
        // This goes through the override below, so FollowGuideManager.isShowing starts as false.
        visibility = View.GONE
    }

    /**
     * Each 1000 ms cycle runs the value 0 to 1 to 0 and is repeated 5 more times, so the view
     * moves down by up to 10 dp (in pixels) and back six times; at value 0.5 the offset is 5 dp.
     * An update whose fraction is exactly 1f hides the view.
     */
    fun startGuideAnim(){
        val pix = DisplayUtils.dp2px(10f).toFloat()
        if (valueAnim == null){
            valueAnim = android.animation.ValueAnimator.ofFloat(0f,1f,0f)
            valueAnim?.run {
                repeatCount = 5
                repeatMode = ValueAnimator.RESTART
                duration = 1000
                addUpdateListener {
                    val value = it.animatedValue as Float
                    this@FollowGuideView.translationY = value*pix
                    if (it.animatedFraction == 1f){
                        visibility = View.GONE
                    }
                }
            }
        }
        valueAnim?.start()
        visibility = View.VISIBLE
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        // Every change, including those from the animator and stopGuideAnim, updates the shared
        // flag.
        FollowGuideManager.isShowing = visibility == View.VISIBLE
    }

    fun stopGuideAnim(){
        // The view is hidden before cancelling, so the flag is cleared even when no animation is
        // running.
        visibility = View.GONE
        if (valueAnim?.isRunning == true){
            valueAnim?.cancel()
        }
    }

    override fun roomStartLoad() {
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_SHOW_FOLLOW_GUIDE,this)
    }

    override fun roomDataLoad(refresh: Boolean) {
        stopGuideAnim()
        FollowGuideManager.roomLoad()
    }

    override fun roomDestoryLoad() {
        FollowGuideManager.onDestory()
    }

    override fun roomStopLoad() {
        stopGuideAnim()

        FollowGuideManager.roomStopLoad()
        DataChangeNotification.getInstance().removeObserver(this)
    }

    override fun onDataChanged(issueKey: IssueKey?, issueData: Any?) {
        when(issueKey){
            IssueKey.ISSUE_SHOW_FOLLOW_GUIDE -> {
                SensorsAutoTrackUtils.getInstance().appViewScreen("Atc130")
                startGuideAnim()
            }
            else -> {}
        }
    }
}
