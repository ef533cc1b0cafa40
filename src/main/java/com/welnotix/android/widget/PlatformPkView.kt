/*
 * Shows a collapsible PK panel with one pos entry, a list of neg entries, a countdown and a
 * two-part score bar. updateData is the entry point: it clears all pending Handler callbacks,
 * restarts the countdown through setPkTime, stores the message, renders it through showInfo, and
 * schedules requestPkInfo ten minutes later. The countdown and the refresh share one Handler, so
 * each removeCallbacksAndMessages(null) call in this class stops both at once. Whenever the panel
 * hides itself, it also notifies observers of ISSUE_BROKER_STAR_LIST_BTN with true.
 */
package com.welnotix.android.widget

import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.welnotix.android.R
import com.welnotix.android.activity.mobile.room.BroadCastRoomActivity
import com.welnotix.android.cloudapi.data.Message
import com.welnotix.android.cloudapi.result.StarRoomInfo
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.Request
import com.welnotix.android.support.sensors.SensorsReportHelper
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.MathUtils
import com.welnotix.android.utils.ShowUtils
import com.welnotix.android.utils.TimeUtils
import kotlinx.android.synthetic.main.layout_platform_pk.view.*

class PlatformPkView @JvmOverloads constructor(context: Context, attr: AttributeSet? = null, defStyle: Int = 0) : RelativeLayout(context, attr, defStyle) {
    private val mContext: Context = context
    private val layoutInflater = LayoutInflater.from(context)
    // Requests held here are cancelled and dropped by cancelRequest.
    lateinit var requestList: ArrayList<Request<out BaseResult>>
    // Delay between countdown steps, 1000 ms; each step lowers the remaining value by 1.
    val TIME_MINUTE = 1000L
    // Delay before the scheduled requestPkInfo call, 600000 ms, which is 10 minutes.
    val TIME_MINUTE_10 = 600000L
    // Last message passed to updateData; showContent dereferences it with !!, so it must be set,
    // with pos non-null, before the panel is expanded.
    private var pkInfo: Message.MessageQunXiongPk? = null
    // Handler() binds to the Looper of the thread that constructs the view; it carries both the
    // countdown and the refresh runnables, so one removeCallbacksAndMessages(null) cancels both.
    val mHandler = Handler()

    init {
        layoutInflater.inflate(com.welnotix.android.R.layout.layout_platform_pk, this)
        requestList = ArrayList<Request<out BaseResult>>()
        addOnClickLisener()
    }

    fun updateData(pkInfo: Message.MessageQunXiongPk) {
        //设置外部主播pk框
        mHandler.removeCallbacksAndMessages(null)
        // Callbacks were cleared just above, so the countdown posted here is the only one running;
        // clearing after this call would cancel it. A remaining value of 0 hides the panel at
        // once.
        setPkTime(pkInfo.remaining)
        this.pkInfo = pkInfo
        // Renders expanded; a null pos or neg hides the panel instead.
        showInfo(true)
        //10分钟刷新一次
        mHandler.postDelayed({ requestPkInfo() }, TIME_MINUTE_10)
    }

    private fun addOnClickLisener() {
        // Toggles the panel: a visible imgDowm means collapsed, so a tap refreshes through
        // requestPkInfo and then expands; when expanded, the tap collapses it.
        Atc065b001.setOnClickListener({
            var isShowContent = imgDowm.visibility == View.VISIBLE
            if (isShowContent) {//显示列表的时候进行刷新
                requestPkInfo()
            }
            showInfo(isShowContent)
            // Analytics failures are caught so they cannot break the toggle.
            try {
                SensorsReportHelper().put("\$element_id","Atc065b001").track("custom_click")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })

        //按下时收起列表
        setOnTouchListener(object : OnTouchListener {
            // A press reaching this listener collapses the list; returning false leaves the event
            // unconsumed so normal touch handling goes on.
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                event?.let {
                    if (it.action == MotionEvent.ACTION_DOWN) {
                        showContent(false)
                    }
                }
                return false
            }
        })

    }

    private fun showInfo(isShow: Boolean) {
        // A missing message or a missing side hides the whole view and notifies
        // ISSUE_BROKER_STAR_LIST_BTN, the same signal that is sent when the countdown ends.
        if (pkInfo == null || pkInfo!!.neg == null || pkInfo!!.pos == null) {
            visibility = View.GONE
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_BROKER_STAR_LIST_BTN, true)
        } else {
            showContent(isShow)
            showProgress()
        }
    }

    // Shows the remaining value, stores it in the tag, then reposts itself every TIME_MINUTE with
    // the tag value minus 1. Example: a start of 2 shows 2, then 1, then 0 about 2000 ms later,
    // where it stops. Reaching 0 also clears the pending ten-minute refresh.
    fun setPkTime(time: Long) {
        tvPkTime.text = TimeUtils.toMinutes(time)
        tvPkTime.tag = time
        if (time == 0L) {
            mHandler.removeCallbacksAndMessages(null)
            visibility = View.GONE
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_BROKER_STAR_LIST_BTN, true)
        } else {
            mHandler.postDelayed({
                // Reads the tag rather than a captured value, so each step uses whatever setPkTime
                // stored last.
                val time = tvPkTime.tag as Long
                setPkTime(time - 1)
            }, TIME_MINUTE)
        }
    }

    fun showContent(show: Boolean) {
        if (show) {
            imgDowm.visibility = View.GONE
            llPK.visibility = View.VISIBLE
            rlPK.visibility = View.VISIBLE
            // Child 0 of llPlatformPkItems is reserved for the pos entry; slots 1 to childCount-2
            // take neg entries, and neither loop touches the last child.
            val headerGuard = llPlatformPkItems.getChildAt(0)
            imgHeaderFrame.setBackgroundResource(R.drawable.bg_platform_header_guard)
            //显示守护列表
            val screenGuardList = pkInfo!!.pos
            addPkViewContent(headerGuard,false,screenGuardList.pic,
                    screenGuardList.nick_name,screenGuardList.score)

            addEnterRoomLisenter(headerGuard,screenGuardList._id)
            val screenAttackList = pkInfo!!.neg
            val attackCount = screenAttackList.size
            // Shows as many neg slots as there are entries and hides the rest. Example: with
            // childCount 5 and 2 entries, slots 1 and 2 are shown and slot 3 is hidden.
            for (i in 1 until llPlatformPkItems.childCount - 1) {
                llPlatformPkItems.getChildAt(i).visibility = if (i <= attackCount) View.VISIBLE else View.GONE
            }
            // Fills slots in order; when there are more entries than slots, it stops at
            // childCount-1, so the extra entries are not shown. Example: with childCount 5 and 4
            // entries, slots 1 to 3 are filled and the loop breaks at i = 4.
            for (i in 1..attackCount) {
                if (i == llPlatformPkItems.childCount - 1) {
                    break
                }
                val child = llPlatformPkItems.getChildAt(i)
                val item = screenAttackList[i - 1]
                // Only slot childCount-2 counts as the end, so only that slot's divider is hidden.
                var isEnd = i == llPlatformPkItems.childCount - 2
                addPkViewContent(child,isEnd,item.pic,item.nick_name,item.score)
                addEnterRoomLisenter(child,item._id)

                if (i == attackCount) {
                    break
                }
            }
        } else {
            imgDowm.visibility = View.VISIBLE
            llPK.visibility = View.GONE
            rlPK.visibility = View.GONE
        }
    }

    fun addPkViewContent(itemView:View,isEnd:Boolean,url:String,name:String,num:Int){
        ImageUtils.requestImage(itemView.findViewById<ImageView>(R.id.imgHeader),url,R.drawable.default_user_bg)
        itemView.findViewById<TextView>(R.id.tvName).text  = name
        itemView.findViewById<TextView>(R.id.tvCount).text  = num.toString()
        // The divider is only ever hidden here, never shown again, so a view once marked as the
        // end keeps it hidden on later calls.
        if (isEnd){
            itemView.findViewById<View>(R.id.itemLine).visibility = View.GONE
        }
    }

    fun showProgress() {
        pkInfo?.let { info ->
            val totalWidth = info.pos_score + info.neg_score

            // Before layout the container has no size, so it is given an 8 dp wide, full-height,
            // centred layout and measured unconstrained to get a usable measuredHeight.
            if (llPKContent.height == 0){//有尺寸之前就调用，初始化一次尺寸
                val itemHeight = DisplayUtils.dp2px(8).toInt()//假设的初始值
                val params = LayoutParams(itemHeight, LayoutParams.MATCH_PARENT)
                params.addRule(RelativeLayout.CENTER_HORIZONTAL)
                llPKContent.layoutParams = params
                llPKContent.measure(MeasureSpec.UNSPECIFIED,MeasureSpec.UNSPECIFIED)
            }
            // Half the measured height is passed to MathUtils.max with each side's score and the
            // combined score; the results become the heights of vGuard and vAttack.
            val totalHeight = llPKContent.measuredHeight / 2
            val guradPercent = MathUtils.max(totalHeight, info.pos_score, totalWidth)
            val attackPercent = MathUtils.max(totalHeight, info.neg_score, totalWidth)
            vGuard.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, guradPercent)
            vAttack.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, attackPercent)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops the countdown and the refresh so no posted runnable touches the view after it
        // leaves the window.
        mHandler.removeCallbacksAndMessages(null)
    }

    fun addEnterRoomLisenter(child: View, anchorId:Long) {
        // Only RelativeLayout items get a click handler; it opens BroadCastRoomActivity for
        // anchorId through ShowUtils.enterRoom, with the other StarRoomInfo fields left empty or
        // zero.
        if (child is RelativeLayout){
            child.setOnClickListener({
                val starRoomInfo = StarRoomInfo(true, anchorId, anchorId, null, "", null, 0, 0, "", 0, 0, 0L, 0, 0, null)
                ShowUtils.enterRoom(mContext, starRoomInfo, BroadCastRoomActivity::class.java)
            })
        }
    }

    // Returns without change unless one of the four room states holds; inside a room, it stops
    // every pending callback, hides the panel and sends the ISSUE_BROKER_STAR_LIST_BTN
    // notification. Both the ten-minute timer and an expanding tap call it.
    fun requestPkInfo(){
        if (!LiveCommonData.getLiveState()
                &&!LiveCommonData.isInAudioRoom()
                && !LiveCommonData.isKtvRoom()
                && !LiveCommonData.isGMRoom()) {//不在房间内暂停请求
            return
        }
        mHandler.removeCallbacksAndMessages(null)
        visibility = View.GONE
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_BROKER_STAR_LIST_BTN, true)
    }


    fun cancelRequest() {
        // Cancels each stored request, then empties the list so a later call does not cancel the
        // same requests twice.
        for (request in requestList) {
            request.cancel()
        }
        requestList.clear()
    }
}
