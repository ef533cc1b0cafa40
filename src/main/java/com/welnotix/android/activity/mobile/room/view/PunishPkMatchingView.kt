/*
 * Shows a "matching in progress" banner for two kinds of PK matchmaking and lets the user cancel
 * it. Events from DataChangeNotification show or hide the banner and pick the mode. Random-link
 * matching is started here by a network call, while the heartbeat-PK start arrives only as an
 * event. pkMode decides which cancel endpoint runs, and isMatching and the RoomPkRouter flags
 * track whether a match is pending. roomDestoryLoad undoes the registrations made in init and in
 * the random-link start branch.
 */
package com.welnotix.android.activity.mobile.room.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.welnotix.android.R
import com.welnotix.android.activity.mobile.room.RoomPkRouter
import com.welnotix.android.cloudapi.result.RoomStarResult
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.room.ControllerProxy
import com.welnotix.android.room.RoomRouter
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.ext.debugToast
import com.welnotix.android.utils.ext.toast
import com.welnotix.android.utils.parse.SingleRoomMultiplePkParseHelper
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.liveToolService
import com.welnotix.android.utils.retrofit.apiservice.liveToolV1Service
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

@NBSInstrumented
class PunishPkMatchingView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), ControllerProxy, OnDataChangeObserver,
    SingleRoomMultiplePkParseHelper.OnStarJoinListener {
    private var isMatching = false
    /**
     * Starts at 3. It becomes 2 only once a random-link join request succeeds, and becomes 3 again
     * on each heartbeat-PK start event.
     */
    private var pkMode = 3//当前pk模式（2：4连麦，3：心跳pk）

    /**
     * Registers with RoomRouter so the room lifecycle callbacks below reach this view, then
     * subscribes to five issues that all go through onDataChanged.
     */
    init {
        RoomRouter.addRoomRouter(LiveCommonData.getExtensionType(), this)
        LayoutInflater.from(context).inflate(R.layout.punishpk_matching_status, this, true)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_PUNISHPK_MATCH_START, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_PK_MATCH_START, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_PUNISHPK_MATCH_SUCCESS, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_PUNISHPK_MATCH_CANCEL, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_LIVE_STOP,this)
        // The banner hides and isMatching clears at once, without waiting for the cancel request's
        // result.
        findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            cancelPkMatch()

            isMatching = false
            visibility = View.GONE
        }
    }
    /**
     * Picks the cancel call from the last mode set; any value other than 2 or 3 sends nothing.
     */
    private fun cancelPkMatch(){
        when(pkMode){
            2 ->{
                cancelFourPkMatch()
            }
            3 ->{
                cancelPunishPkMatch()
            }
            else ->{}
        }
    }
    /**
     * After up to 3 retries, success clears the shared heartbeat-matching flag; a failure shows
     * the server's errorMsg only when one is present.
     */
    private fun cancelPunishPkMatch(){
        RetrofitManager.liveToolV1Service().cancelPunishPkMatch(UserUtils.accessToken)
            .retry(3)
            .enqueue(onSuccess = {
                RoomPkRouter.currentInPunishMatching = false
                "心跳PK已取消匹配".debugToast()
            }, onFailed = {
                it?.errorMsg?.let { it1 -> toast(it1) }
            })
    }

    /**
     * The banner appears and pkMode becomes 2 only after the join request succeeds, so a failed
     * join leaves the view hidden and pkMode unchanged.
     */
    fun startPkMatch(){
        RetrofitManager.liveToolService().joinLineMatchJoin()
            .retry(3)
            .enqueue(onSuccess = {
                "已加入匹配".debugToast()
                pkMode = 2
                isMatching = true
                visibility = View.VISIBLE
                RoomPkRouter.currentInPkMatching = true
            },onFailed = {
                it?.errorMsg?.let { it1 -> toast(it1) }
            })

    }

    /**
     * Same retry and error handling as the heartbeat cancel, but it clears the shared random-link
     * flag instead.
     */
    private fun cancelFourPkMatch(){
        RetrofitManager.liveToolService().joinLineMatchCancel()
            .retry(3)
            .enqueue(onSuccess = {
                "匹配连麦已取消".debugToast()
                RoomPkRouter.currentInPkMatching = false
            },onFailed = {
                it?.errorMsg?.let { it1 -> toast(it1) }
            })
    }

    override fun roomDataLoad(refresh: Boolean) {

    }

    override fun roomStartLoad() {

    }

    /**
     * Sends a cancel only while a match is pending; the banner is hidden either way.
     */
    override fun roomStop() {
        if(isMatching){
            cancelPkMatch()
            isMatching = false
        }
        visibility = View.GONE
    }

    override fun roomStopLoad() {

    }

    /**
     * Removes this view from the star-join helper and from DataChangeNotification.
     */
    override fun roomDestoryLoad() {
        SingleRoomMultiplePkParseHelper.removeStarJoinListener(this)
        DataChangeNotification.getInstance().removeObserver(this)
    }

    override fun onDataChanged(issue: IssueKey?, value: Any?) {
        when (issue) {
            // pkMode is set even when the room id differs from the user id, but the banner is
            // shown only when the two are equal.
            IssueKey.ISSUE_PUNISHPK_MATCH_START -> {
                pkMode = 3
                if (LiveCommonData.getRoomId() == UserUtils.userId) {
                    findViewById<ImageView>(R.id.ivIcon).setImageResource(R.drawable.livetool_punishpk_icon_small)
                    findViewById<TextView>(R.id.tvTitle).text = "心跳PK"
                    isMatching = true
                    visibility = View.VISIBLE
                }
            }
            // The listener is added before the join request finishes, so a star join during the
            // request still runs onStarJoin.
            IssueKey.ISSUE_PK_MATCH_START -> {
                if (LiveCommonData.getRoomId() == UserUtils.userId) {
                    findViewById<ImageView>(R.id.ivIcon).setImageResource(R.drawable.livetool_pk_matching)
                    findViewById<TextView>(R.id.tvTitle).text = "随机连麦"
                    startPkMatch()
                    SingleRoomMultiplePkParseHelper.addStarJoinListener(this)
                }
            }
            // A successful heartbeat match clears the shared flag; the cancel branch below leaves
            // that flag untouched.
            IssueKey.ISSUE_PUNISHPK_MATCH_SUCCESS -> {
                RoomPkRouter.currentInPunishMatching = false
                isMatching = false
                visibility = View.GONE
            }
            IssueKey.ISSUE_PUNISHPK_MATCH_CANCEL -> {
                isMatching = false
                visibility = View.GONE
            }
            // Unlike roomStop, this sends a cancel even when isMatching is false.
            IssueKey.ISSUE_LIVE_STOP->{
                cancelPkMatch()
                isMatching = false
                visibility = View.GONE
            }
            else -> {

            }
        }
    }

    /**
     * A guest joining ends random-link matching, so the shared flag is cleared and the banner is
     * hidden.
     */
    override fun onStarJoin(result: RoomStarResult) {
        isMatching = false
        RoomPkRouter.currentInPkMatching = false
        visibility = View.GONE
    }

    override fun onStarExit(result: RoomStarResult) {

    }
}
