/*
 * A tip banner that stays transparent until a String arrives under ISSUE_HOME_RECOM_NOTIFY. It
 * then shows the text at full opacity and fades out over one second after 30 seconds. It
 * subscribes in roomStartLoad and unsubscribes in roomStopLoad.
 */
package com.welnotix.android.activity.mobile.room.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.welnotix.android.R
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.room.ControllerProxy
import com.welnotix.android.room.RoomRouter

class RoomStarHomeRecomView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), OnDataChangeObserver, ControllerProxy {
    private val fadeRunnable = Runnable {
        animate()?.alpha(0f)?.setDuration(1000)?.start()
    }

    init {
        RoomRouter.addRoomRouter(LiveCommonData.getExtensionType(), this)
        LayoutInflater.from(context).inflate(R.layout.room_star_home_recom, this, true)
        // The banner starts fully transparent; only onDataChanged makes it visible.
        alpha = 0.0f
    }

    override fun roomStartLoad() {
        // Clears any leftover fade from a previous room before subscribing.
        stopAnim()
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_HOME_RECOM_NOTIFY, this)
    }

    override fun roomStopLoad() {
        DataChangeNotification.getInstance().removeObserver(this)
    }

    override fun roomDataLoad(refresh: Boolean) {
    }

    override fun roomDestoryLoad() {
    }

    override fun roomStop() {
        super.roomStop()
    }

    override fun onDataChanged(issue: IssueKey?, data: Any?) {
        // Non-String or null data is ignored. Each new tip first cancels a pending or running
        // fade, so the 30 seconds restart from the latest tip.
        if (issue == IssueKey.ISSUE_HOME_RECOM_NOTIFY && data != null && data is String) {
            stopAnim()
            alpha = 1.0f
            findViewById<TextView>(R.id.tvTipRecom).text = data
            // handler is null while the view is detached. In that case no fade is scheduled, and
            // the tip stays at full opacity.
            handler?.postDelayed(fadeRunnable, 30 * 1000)
        }
    }

    fun stopAnim() {
        handler?.removeCallbacks(fadeRunnable)
        animate()?.cancel()

    }

}
