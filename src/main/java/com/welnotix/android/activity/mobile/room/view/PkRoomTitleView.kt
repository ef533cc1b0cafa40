/*
 * Shows the title bar of a multi-member PK room: the room name, its number ID, a close button that
 * broadcasts a task-menu event, and two dialogs opened by clicks. The view is driven through the
 * ControllerProxy callbacks. roomStartLoad subscribes to two issue keys, roomDataLoad runs a star
 * refresh at once and starts a repeating one, and roomStopLoad tears everything down. Each refresh
 * rebuilds the star list from the cached StageRoomInfoResult, publishes it through LiveCommonData,
 * then asks topUserRank to reload. Until initData stores a result, refreshes publish an empty
 * list.
 */
package com.welnotix.android.activity.mobile.room.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout

import com.welnotix.android.R
import com.welnotix.android.cloudapi.result.AudienceListResult
import com.welnotix.android.cloudapi.result.StageRoomInfoResult
import com.welnotix.android.cloudapi.result.StageStar
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.room.ControllerProxy
import com.welnotix.android.room.RoomRouter
import com.welnotix.android.sdk.lib.request.Request
import com.welnotix.android.sdk.lib.util.CountDownWorker
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.widget.dialog.RoomInfoDialog
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import kotlinx.android.synthetic.main.layout_pk_room_title.view.*

@NBSInstrumented
class PkRoomTitleView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int=0
) : LinearLayout(context, attrs, defStyleAttr), OnDataChangeObserver, ControllerProxy {

    // Used as the Retrofit cancel tag in onDestory.
    val TAG = "StageRoomTitleView"
    var roomId = ""

    var request: Request<AudienceListResult>? = null
    // Set only by initData and read by the click handlers and the star refresh; while null, the
    // info dialog gets empty names and the sign click does nothing.
    var result: StageRoomInfoResult? = null

    init {
        // Hands this view to RoomRouter under the current extension type before inflating, so it
        // is passed as a ControllerProxy.
        RoomRouter.addRoomRouter(LiveCommonData.getExtensionType(), this)
        // Must run before setupView, because the synthetic view references resolve to children of
        // this inflated layout.
        LayoutInflater.from(context).inflate(R.layout.layout_pk_room_title, this, true)

        setupView()
    }

    override fun roomStop() {
        super.roomStop()
    }

    fun setupView() {
        imClose.setOnClickListener {
            // The close button does not close anything; it only broadcasts ISSUE_OPEN_TASK_MENU to
            // registered observers.
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_OPEN_TASK_MENU)
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A087b075")
        }

        lay_room_info.setOnClickListener {
            // mm_no is passed as is and may be null, while both names fall back to an empty
            // string.
            RoomInfoDialog.newInstance(
                context,
                result?.mm_no,
                result?.masterNickname ?: "",
                result?.nickname ?: ""
            ).show()
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A087b072")
        }


        tvSign.setOnClickListener {
            // Shows the remark, or a fixed welcome text when the remark is null or empty, under a
            // fixed heading.
            if (result != null) {
                RoomInfoDialog.newInstance(
                    context, "", if (result!!.remark.isNullOrEmpty()) "欢迎来到多人PK房" else result!!.remark, "房间公告").show()
            }
        }
    }

    fun initData(result: StageRoomInfoResult) {
        // The labels are filled from the argument first; the field is then replaced, so later
        // refreshes use this result.
        setContentData(result)
        this.result = result
    }

    var mcountDownWorker: CountDownWorker? = null

    // Refreshes the room stars every 10 seconds for up to 6 hours
    fun getRoomInfoTimely() {
        // The worker is created only once and then reused; cancelling before start makes a repeat
        // call restart the full countdown. At 21600000 ms with a 10000 ms interval, that is up to
        // 2160 ticks.
        mcountDownWorker?.cancel()
        if (mcountDownWorker == null) {
            mcountDownWorker = object : CountDownWorker(21600000, 10000) {
                override fun onTick(millisUntilFinished: Long) {
                    getRoomData()
                }

                // Nothing happens at the end, so refreshing stops until getRoomInfoTimely is
                // called again.
                override fun onFinish() {

                }
            }
        }
        mcountDownWorker?.start()
    }

    private fun getRoomData() {
        getPkRoomStar()
    }

    private fun getPkRoomStar() {
        // A new list is built on each call; a null result or null members publishes an empty list.
        var stars = mutableListOf<StageStar>()

           result?.members?.forEach {
               // The uid becomes a string, and a null nickname or picture becomes an empty string.
               stars.add(StageStar(it.uid.toString(),it.nickName?:"",it.picUrl?:"",it.score))
           }


        LiveCommonData.setMultiRoomStars(stars)
        topUserRank.getRankData()
    }


    fun setContentData(result: StageRoomInfoResult) {
        // A null nickname becomes empty before StringUtils cuts it to at most 6 characters.
        tvRoomName.text = StringUtils.formatStringMaxLength(result.nickname ?: "", 6)
        tvRoomNub.text = "ID：" + result.mm_no
    }

    // Cancels tagged Retrofit calls, the repeating worker, the request and the rank view, then
    // unsubscribes this view from DataChangeNotification.
    fun onDestory() {
        RetrofitManager.cancelWithTag(TAG)
        mcountDownWorker?.cancel()
        request?.cancel()
        topUserRank.onDestory()
        DataChangeNotification.getInstance().removeObserver(this)
    }
    // Both subscribed keys trigger the same refresh; any other key is ignored.
    override fun onDataChanged(id: IssueKey?, data: Any?) {
        when (id) {
            IssueKey.ISSUE_STAGE_START_PLAY -> getRoomData()

            IssueKey.ISSUE_ROOM_INFO_REPULL -> getRoomData()
            else -> {

            }
        }
    }

    override fun roomStartLoad() {
        // These subscriptions are removed only in onDestory, which roomStopLoad calls.
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_STAGE_START_PLAY, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_ROOM_INFO_REPULL, this)

    }

    // Refreshes once right away, then starts the 10-second cycle.
    override fun roomDataLoad(isShareJump: Boolean) {
        roomId = LiveCommonData.getRoomId().toString()
        getRoomData()
        getRoomInfoTimely()
    }

    override fun roomStopLoad() {
        onDestory()
    }

    // Cleanup happens in roomStopLoad, not here.
    override fun roomDestoryLoad() {
    }


}
