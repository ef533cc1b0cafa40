/*
 * Shows the red-bag reward as "+N 柠檬" when ISSUE_OATH_SHOW_RED_BAG_RESULT arrives, slides the text
 * upward, and hides it again after three seconds. Only one countdown exists in mCountDown, and
 * each start cancels the previous one, so back-to-back results produce only one finish. When the
 * countdown finishes, it sends ISSUE_OATH_SHOW_RED_BAG and ISSUE_OATH_SHOW_WISH_ICON. A live stop
 * cancels the countdown without sending either notification, while roomStop still sends the
 * wish-icon one.
 */
package com.welnotix.android.activity.mobile.room.view.oath

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.welnotix.android.R
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.room.ControllerProxy
import com.welnotix.android.room.RoomRouter
import com.welnotix.android.sdk.lib.util.CountDownWorker
import com.welnotix.android.utils.ext.dp
import android.animation.ObjectAnimator

/**
 * 誓约红包结果展示
 */
class OathRedBagResultView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), ControllerProxy, OnDataChangeObserver{
    var mCountDown :CountDownWorker? = null
    /**
     * times is in seconds and the tick is one second; for example, 3 gives 3000 ms and three
     * ticks.
     */
    fun startCountDown(times: Long) {
        mCountDown?.cancel()
        mCountDown = object : CountDownWorker(times * 1000,1000){
            override fun onTick(time: Long) {

            }

            // Reached only if the timer was not cancelled first.
            override fun onFinish() {
                visibility = View.GONE
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_OATH_SHOW_RED_BAG,null)
                DataChangeNotification.getInstance()
                    .notifyDataChanged(IssueKey.ISSUE_OATH_SHOW_WISH_ICON, null)
            }

        }
        mCountDown?.start()
    }

    fun startAnimotion(){
        // The animation starts from 0 on every call, so a repeated result restarts the 240 dp
        // rise, which lasts 500 ms.
        ObjectAnimator.ofFloat(findViewById<TextView>(R.id.oathGetRedBag), "translationY", 0.0f, -240.dp.toFloat()).apply {
            duration = 500
            start()
        }
    }
    init {
        RoomRouter.addRoomRouter(LiveCommonData.getExtensionType(),this);
        LayoutInflater.from(context).inflate(R.layout.layout_oath_red_bag_result, this, true)
        // Subscribes at construction, unlike roomDataLoad-based views; this pairs with
        // removeObserver in roomDestoryLoad.
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_OATH_SHOW_RED_BAG_RESULT,this).addObserver(IssueKey.ISSUE_LIVE_STOP,this)
    }

    override fun roomDataLoad(p0: Boolean) {

    }

    override fun roomStopLoad() {
    }

    override fun roomStop() {
        mCountDown?.cancel()
        visibility = View.GONE
        DataChangeNotification.getInstance()
                .notifyDataChanged(IssueKey.ISSUE_OATH_SHOW_WISH_ICON, null)
    }

    override fun roomStartLoad() {

    }

    override fun onDataChanged(issueKey: IssueKey?, data: Any?) {
        when(issueKey){
            IssueKey.ISSUE_OATH_SHOW_RED_BAG_RESULT ->{
                // data must be a Long or null, and any other type throws here; for example, 50L
                // shows "+50柠檬".
                val coinCount =  data as Long?
                findViewById<TextView>(R.id.oathGetRedBag).text = "+" + coinCount + "柠檬"//3秒后消失
                visibility = View.VISIBLE
                startAnimotion()
                startCountDown(3)

            }
            IssueKey.ISSUE_LIVE_STOP -> {
                // Cancelling means onFinish never runs, so no red-bag or wish-icon notifications
                // follow.
                mCountDown?.cancel()
                visibility = View.GONE
            }
            else -> {
            }
        }

    }

    override fun roomDestoryLoad() {
        mCountDown?.cancel()
        visibility = View.GONE
        DataChangeNotification.getInstance().removeObserver(this)
    }
}
