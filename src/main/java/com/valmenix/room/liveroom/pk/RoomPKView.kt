/*
 * Shows the two-anchor co-hosting and PK overlay in a live room and keeps it in step with room
 * messages. eventParser takes mic actions, decodes their JSON payloads and hands status changes to
 * connectMicStatus or updatePKData. Those fetch fresh data through PKStatusManager and feed
 * handlePKStatus, which switches the layout between chatting, pre-PK, PK, punishment and finished
 * states. The pkStatus field is shared by these paths: handlePKStatus skips any status equal to
 * it, so every teardown path (micDone, stopPK) resets it. pkStatusInfo holds the latest fetched PK
 * info and is read by the result, ranking and jump-to-room code.
 */
package com.valmenix.room.liveroom.pk

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.alibaba.android.arouter.launcher.ARouter
import com.valmenix.live.base.BaseRoomView
import com.valmenix.live.utils.RoomActiveStatus
import com.valmenix.live.utils.RoomDataManager
import com.valmenix.live.utils.RoomShowManager
import com.valmenix.room.R
import com.valmenix.room.liveroom.pk.data.PKInfoData
import com.valmenix.room.liveroom.pk.data.PKStatus
import com.valmenix.room.liveroom.pk.data.PKStatusData
import com.valmenix.room.liveroom.pk.data.StarBeInviteData
import com.valmenix.room.liveroom.pk.data.getStatus
import com.valmenix.room.liveroom.view.RoomBottomView
import com.valmenix.room.liveroom.view.RoomSurfaceView
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.welnotix.android.sdk.lib.util.TimeUtils
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.eventbus.MultipleEvent
import com.welnotix.android.utils.ext.clickDelay
import com.welnotix.android.utils.ext.debugToast
import com.welnotix.android.utils.ext.decorView
import com.welnotix.android.utils.ext.dp
import com.welnotix.android.utils.ext.foreachChild
import com.welnotix.android.utils.ext.getData
import com.welnotix.android.utils.ext.gone
import com.welnotix.android.utils.ext.inflateLayout
import com.welnotix.android.utils.ext.isTrue
import com.welnotix.android.utils.ext.load
import com.welnotix.android.utils.ext.main
import com.welnotix.android.utils.ext.mainDelayed
import com.welnotix.android.utils.ext.show
import com.welnotix.android.utils.ext.toast
import com.welnotix.android.utils.time.HandlTimer
import com.welnotix.android.widget.baseUi.UiAlertDialog
import com.welnotix.android.widget.common.RoundImageView
import com.welnotix.android.widget.item.ResGroup

import org.json.JSONObject

/**
 * One overlay per room screen, shown only while a mic link is active; micDone hides it again.
 */
class RoomPKView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : BaseRoomView(context, attrs) {

    /**
     * Set by connectMicStatus and partly overwritten by updatePKData (status, winStatus,
     * anchorList); stays null until the first successful fetch, so every reader uses safe calls.
     */
    private var pkStatusInfo: PKInfoData? = null
    private lateinit var p2pTimer: HandlTimer
    private lateinit var pkTimer: HandlTimer

    /**
     * Code of the last status handlePKStatus applied; the dealInvite branch also writes it
     * directly.
     */
    private var pkStatus = 0

    init {
        inflateLayout(R.layout.layout_room_pk_view, true)
        // The timer passes a millisecond value; integer division gives whole seconds, so 65999
        // shows as 65 seconds.
        p2pTimer = HandlTimer {
            findViewById<TextView>(R.id.tvP2PTime).text = "连麦中 " + TimeUtils.formatLianmaiSecond(((it.toInt() / 1000)))
        }
        pkTimer = HandlTimer {
            findViewById<TextView>(R.id.tvPKTime).text =
                TimeUtils.formatLianmaiSecond(((it.toInt() / 1000)))
        }
        // Starts at DEFAULT so the first CHATTING status is never taken for a repeat.
        pkStatus = PKStatus.DEFAULT.code
    }

    override fun onRoomStart(bundle: Bundle?) {
        super.onRoomStart(bundle)
        addParser()
        // Subscribes to the event that the LIVE_ROOM_INFO branch of onChanged handles, so a viewer
        // joining mid-PK can rebuild the overlay.
        addRoomEvent("LIVE_ROOM_INFO")
    }

    override fun onRoomSwitch(bundle: Bundle?) {
        super.onRoomSwitch(bundle)
        // A fresh, empty status object is enough here, since micDone only uses it to reset the
        // surface and the layout.
        micDone(PKStatusData())
    }

    /**
     * Searches the hosting activity's decor view, so this works only while the view sits in an
     * activity that also holds the surface view.
     */
    private fun findRoomSurfaceView(): RoomSurfaceView? = contentView?.findViewById(R.id.roomSurfaceView)

    private val contentView
        get() = ActivityManager.scanForActivity(context)?.decorView() as ViewGroup?

    @Suppress("unused")
    private fun findRoomBottomView(): RoomBottomView? = contentView?.findViewById(R.id.roomBottomView)

    /**
     * Returns true for every mic action it knows, even when the payload fails to parse, and false
     * for everything else.
     */
    override fun eventParser(action: String, msgObject: JSONObject): Boolean {
        when (action) {
            "connect.mic.status.change" -> {
                decodeData(msgObject.getData()) {
                    main {
                        // A CHATTING status starts a full reload through connectMicStatus; any
                        // other status only refreshes the PK info.
                        if (it.status == PKStatus.CHATTING.code) {
                            toast("连接成功")
                            connectMicStatus(it)
                        } else {
                            updatePKData(it)
                        }
                    }
                }
                return true
            }

            "connect.mic.abnormal.disconnect" -> {
                (msgObject.getJSONObject("data") ?: return true).getString("message")?.let { toast(it) }
                return true
            }

            "connect.mic.devote.rank.change" -> {
                JSONUtils.fromJsonString(msgObject.getData(), PKInfoData::class.java)?.let {
                    main { updateUserRankData(it) }
                }
                return true
            }

            "connect.mic.beInvited" -> {
                JSONUtils.fromJsonString(msgObject.getData(), StarBeInviteData::class.java)
                    ?.let {
                        // Opens the invite screen as a separate route, passing the parsed invite
                        // under INVITE_DATA.
                        ARouter.getInstance().build("/room/PKInviteDialogActivity")
                            .withParcelable(INVITE_DATA, it)
                            .navigation()
                    }
                return true
            }

            "connect.mic.done" -> {
                decodeData(msgObject.getData()) {
                    main {
                        micDone(it)
                    }
                }
                return true
            }

            "connect.mic.pk.score.change" -> {
                JSONUtils.fromJsonString(msgObject.getData(), PKInfoData::class.java)?.let {
                    main { updateRankData(it) }
                }
                return true
            }

            "connect.mic.dealInvite" -> {
                decodeData(msgObject.getData()) {
                    // Writing pkStatus here means a later handlePKStatus call with the same status
                    // code is skipped as a repeat.
                    pkStatus = it.status
                    if (it.status == PKStatus.ACCEPT.code) {
                        toast("对方已接受，连接中")
                        PKStatusManager.starJoinChannel(it)
                    } else if (it.status == PKStatus.REFUSE.code) {
                        toast("对方已拒绝邀请")
                    }
                }
                return true
            }
        }
        return false
    }

    /**
     * Full teardown: stopPK first, then the surface is told the link is closed, the link timer
     * stops and pkStatus returns to DEFAULT so the next link starts clean.
     */
    private fun micDone(it: PKStatusData) {
        stopPK(it)
        it.open = false
        findRoomSurfaceView()?.pkOpen(it)
        p2pTimer.cancel()
        pkStatus = PKStatus.DEFAULT.code
        gone()
    }

    /**
     * Ends only the PK part and returns to plain chatting: pkStatus becomes CHATTING, the
     * countdown stops, the link timer label comes back and the PK row, score group and result
     * group are hidden.
     */
    private fun stopPK(it: PKStatusData) {
        it.open = false
        pkStatus = PKStatus.CHATTING.code
        pkTimer.cancel()
        findViewById<TextView>(R.id.tvP2PTime).show()
        findViewById<RelativeLayout>(R.id.rlPKTime).gone()
        findViewById<ResGroup>(R.id.datatGroup).gone()
        findViewById<ResGroup>(R.id.resultGroup).gone()
        RoomDataManager.isSelfRoom()
    }

    /**
     * Fills the top-contributor avatars for each anchor; an anchor whose uid matches the current
     * room id goes to the own-side row.
     */
    private fun updateUserRankData(userData: PKInfoData) {
        userData.anchorList.forEach {
            val isMy = it.uid == RoomDataManager.currentRoom.roomId
            it.top?.forEachIndexed { index, userEntity ->
                val userView = getUser(isMy, index)
                userView.updateUser(userEntity.avatar ?: "").showMvp(userEntity.mvpFlag)
            }
        }
    }

    /**
     * Clears every contributor slot and resets both score labels to 0 before a new PK starts.
     */
    private fun claerUserRankData() {
        findViewById<LinearLayout>(R.id.llMy).foreachChild { view: PKStatusView, _ ->
            view.clear()
        }
        findViewById<LinearLayout>(R.id.llOhter).foreachChild { view: PKStatusView, _ ->
            view.clear()
        }
        findViewById<TextView>(R.id.tvMyValue).text = 0.toString()
        findViewById<TextView>(R.id.tvOtherValue).text = 0.toString()
    }

    /**
     * Own-side slots are mirrored: index 0 maps to child 2, index 2 to child 0 and index 1 stays.
     * The other side uses the index as given. Both need a child at that position, or the cast
     * fails.
     */
    private fun getUser(isMy: Boolean, index: Int): PKStatusView {
        var relIndex = index
        val ll: LinearLayout = if (isMy) {
            when (index) {
                0 -> {
                    relIndex = 2
                    findViewById(R.id.llMy)
                }
                2 -> {
                    relIndex = 0
                    findViewById(R.id.llMy)
                }
                else -> findViewById(R.id.llMy)
            }
        } else {
            findViewById(R.id.llOhter)
        }
        return ll.getChildAt(relIndex) as PKStatusView
    }

    /**
     * Expects anchorList to hold both anchors at positions 0 and 1 and swaps them when position 0
     * is not the current room.
     */
    private fun updateRankData(infoData: PKInfoData?) {
        val data = infoData?.anchorList ?: return
        var myPk = data[0].score
        var otherPk = data[1].score
        if (data[0].uid != RoomDataManager.currentRoom.roomId) {
            myPk = data[1].score
            otherPk = data[0].score
        }
        findViewById<TextView>(R.id.tvMyValue).text = myPk.toString()
        findViewById<TextView>(R.id.tvOtherValue).text = otherPk.toString()
        val view = findViewById<View>(R.id.myPKData)
        val layoutParams = view.layoutParams
        // Own share of the total score drives the width of the own progress bar. For example, 30
        // against 10 gives 0.75 of the screen width.
        var per = myPk * 1.0 / (myPk + otherPk)
        // Both zero would give NaN from 0/0, so an even split is used.
        if (myPk == 0L && otherPk == 0L) {
            per = 0.5
        }

        // Clamped so neither side fully vanishes: 100 against 0 gives 1.0, which becomes 0.9.
        if (per > 0.9) per = 0.9
        if (per < 0.1) per = 0.1
        layoutParams.width = ((per * DisplayUtils.widthPixels)).toInt()
        view.layoutParams = layoutParams
    }

    /**
     * Fetches the link info for the current room, records the channel entry that is not this room
     * as the opponent and copies status and timing into pkData before rendering.
     */
    private fun connectMicStatus(pkData: PKStatusData, isUserJoin: Boolean = false) {
        PKStatusManager.connectMicStatus(RoomDataManager.currentRoom.roomId) {
            if (it == null) return@connectMicStatus
            pkStatusInfo = it
            it.channels?.forEach { channelEntity ->
                if (channelEntity.uid != RoomDataManager.currentRoom.roomId) {
                    pkData.otherId = channelEntity.uid
                    pkData.channel = channelEntity.channel
                    it.otherRoom = channelEntity
                }
            }
            pkData.status = it.status
            pkData.connectSuccessTime = it.connectSuccessTime
            pkData.endDuration = it.endDuration
            // A viewer joining mid-PK replays the states in order, because handlePKStatus only
            // applies a change. CHATTING builds the link layout, PK_ING builds the score layout,
            // and updatePKData then fetches and applies the live status (for example PUNISH).
            if (isUserJoin) {
                // Covers every status code strictly between CHATTING and DONE; in this range the
                // final handlePKStatus below is skipped.
                if (it.status > PKStatus.CHATTING.code && it.status < PKStatus.DONE.code) { //中途连麦
                    pkData.status = PKStatus.CHATTING.code
                    handlePKStatus(pkData)
                    if (it.status == PKStatus.PK_ING.code || it.status == PKStatus.PUNISH.code) {
                        if (it.status == PKStatus.PUNISH.code) {
                            pkData.status = PKStatus.PK_ING.code
                            handlePKStatus(pkData)
                        }
                        updatePKData(pkData)
                    }
                    return@connectMicStatus
                }
            }
            handlePKStatus(pkData)
        }
    }

    /**
     * Refreshes pkStatusInfo from the PK info endpoint and renders the fetched status with its end
     * time and remaining duration.
     */
    private fun updatePKData(pkData: PKStatusData) {
        PKStatusManager.getPKInfo(RoomDataManager.currentRoom.roomId) {
            if (it == null) return@getPKInfo
            pkStatusInfo?.status = it.status
            pkStatusInfo?.winStatus = it.winStatus
            pkStatusInfo?.anchorList = it.anchorList
            pkData.curPkStatusEndTime = it.punishEndTime
            pkData.endDuration = it.endDuration
            // The remaining time is padded by one and scaled by 1000, so 30 becomes 31000; zero or
            // negative values pass through unchanged.
            if (pkData.endDuration > 0) {
                pkData.endDuration = pkData.endDuration.plus(1) * 1000
            }
            pkData.status = it.status
            handlePKStatus(pkData)
        }
    }

    /**
     * Applies one status change. A status equal to the last applied one only raises a debug toast
     * and returns, so every branch below runs at most once per change.
     */
    private fun handlePKStatus(pkData: PKStatusData) {
        if (pkStatus != pkData.status) {
            pkStatus = pkData.status
        } else {
            ("PK状态重复 ${pkData.status.getStatus().desc}").debugToast()
            return
        }
        // Chatting: opens the link on the surface, shows the opponent's name (tapping it offers to
        // jump to their room) and starts the link timer.
        if (pkData.status == PKStatus.CHATTING.code) {
            pkData.open = true
            findRoomSurfaceView()?.pkOpen(pkData)
            findViewById<TextView>(R.id.tvP2PTime)?.show()
            findViewById<TextView>(R.id.tvOtherName).show()
            findViewById<View>(R.id.otherStar)?.clickDelay {
                toOtherRoom()
            }
            findViewById<TextView>(R.id.tvOtherName).text = pkStatusInfo?.otherRoom?.nickname
            this.run {
                // The cast needs this view's parent to be a ConstraintLayout; otherwise it throws.
                val params = layoutParams as ConstraintLayout.LayoutParams
                params.topMargin = 75.dp
                layoutParams = params
                show()
            }
            startP2PTime(pkData)
            RoomDataManager.isSelfRoom()
        } else if (pkData.status == PKStatus.PRE_PK.code) {
            // Pre-PK: hides the link timer, shows the PK time row and starts the countdown.
            resetPKTimeParams()
            findViewById<TextView>(R.id.tvP2PTime)?.gone()
            findViewById<RelativeLayout>(R.id.rlPKTime).show()
            showPKTime(pkData)
            findViewById<TextView>(R.id.tvPkDesc).text = "PK倒计时"
            RoomDataManager.isSelfRoom()
        } else if (pkData.status == PKStatus.PUNISH.code) {
            // Punishment: the countdown restarts with the new end duration, and handlePKResult
            // shows the win, lose or tie badges.
            resetPKTimeParams()
            findViewById<TextView>(R.id.tvPkDesc).text = "PK已结束"
            showPKTime(pkData)
            findViewById<TextView>(R.id.tvPkDesc).setBackgroundResource(0)
            handlePKResult()
        } else if (pkData.status == PKStatus.PK_ING.code) {
            // PK running: clears the previous ranks, shows the score group, switches the label to
            // a fixed-size badge and resets the own bar to half the screen before loading scores
            // and contributors.
            claerUserRankData()
            findViewById<TextView>(R.id.tvP2PTime)?.gone()
            findViewById<ResGroup>(R.id.datatGroup).show()
            findViewById<TextView>(R.id.tvPkDesc).text = ""
            // The PK start graphic is hidden after 1000 ms.
            mainDelayed({
                findViewById<View>(R.id.pkStart)?.gone()
            }, 1000)
            findViewById<TextView>(R.id.tvPkDesc).setBackgroundResource(R.drawable.icon_pk_status)
            findViewById<TextView>(R.id.tvPkDesc).apply {
                val params = layoutParams
                params.width = 23.dp
                params.height = 12.dp
                layoutParams = params
            }
            val params = findViewById<View>(R.id.myPKData).layoutParams
            params.width = DisplayUtils.widthPixels / 2
            findViewById<View>(R.id.myPKData).layoutParams = params
            showPKTime(pkData)
            handlePKResult(true)

            // Both rows open the contribution dialog for the current room and the opponent; the
            // opponent uid falls back to 0, and the other-side call passes false.
            findViewById<LinearLayout>(R.id.llMy).clickDelay {
                PKUserDialog(context).showUserContribution(RoomDataManager.currentRoom.roomId, pkStatusInfo?.otherRoom?.uid ?: 0)
            }
            findViewById<LinearLayout>(R.id.llOhter).clickDelay {
                PKUserDialog(context).showUserContribution(
                    RoomDataManager.currentRoom.roomId, pkStatusInfo?.otherRoom?.uid
                        ?: 0, false
                )
            }
        } else if (pkData.status == PKStatus.PK_FINISHED.code) {
            // Finished: back to plain chatting, with the link timer restarted from the original
            // connect time.
            stopPK(pkData)
            startP2PTime(pkData)
            RoomDataManager.isSelfRoom()
        }
    }

    private fun startP2PTime(pkData: PKStatusData) {
        p2pTimer?.cancel()
        // Elapsed time since the link was made, so the timer continues from the real link duration
        // and does not start at zero.
        val diffTime = System.currentTimeMillis() - pkData.connectSuccessTime
        p2pTimer?.start(diffTime)
    }

    private fun showPKTime(pkData: PKStatusData) {
        // The label is reset to 00:00 before the countdown of endDuration begins.
        pkTimer?.cancel()
        findViewById<TextView>(R.id.tvPKTime).text = "00:00"
        pkTimer?.starCountDown(pkData.endDuration)
    }

    /**
     * Undoes the fixed badge size and background set in the PK_ING branch so the text label can
     * size itself.
     */
    private fun resetPKTimeParams() {
        findViewById<TextView>(R.id.tvPkDesc).apply {
            val params = layoutParams
            params.width = LinearLayout.LayoutParams.WRAP_CONTENT
            params.height = LinearLayout.LayoutParams.WRAP_CONTENT
            layoutParams = params
        }
        findViewById<TextView>(R.id.tvPkDesc).setBackgroundResource(0)
    }

    /**
     * Does nothing until pkStatusInfo has been fetched. updataScore also redraws the score bar;
     * result badges appear only when the stored status matches PUNISH.
     */
    private fun handlePKResult(updataScore: Boolean = false) {
        pkStatusInfo?.also {
            updateUserRankData(it)
            if (updataScore) {
                updateRankData(it)
            }
            if (it.status.isTrue(PKStatus.PUNISH.code)) {
                findViewById<ResGroup>(R.id.resultGroup).show()
                // When winStatus matches 0 both sides show a tie; -1 marks the own side as failed
                // and the other as winner; any other value does the reverse.
                if (it.winStatus.isTrue(0)) {
                    findViewById<View>(R.id.myResult).setBackgroundResource(R.drawable.icon_pk_result_tie)
                    findViewById<View>(R.id.otherResult).setBackgroundResource(R.drawable.icon_pk_result_tie)
                } else if (it.winStatus.isTrue(-1)) {
                    findViewById<View>(R.id.myResult).setBackgroundResource(R.drawable.icon_pk_result_fail)
                    findViewById<View>(R.id.otherResult).setBackgroundResource(R.drawable.icon_pk_result_win)
                } else {
                    findViewById<View>(R.id.myResult).setBackgroundResource(R.drawable.icon_pk_result_win)
                    findViewById<View>(R.id.otherResult).setBackgroundResource(R.drawable.icon_pk_result_fail)
                }
            }
        }
    }

    private fun toOtherRoom() {
        // In the anchor's own room no jump is offered.
        if (RoomDataManager.isSelfRoom()) return
        UiAlertDialog(context).setTitleText("是否跳转到对方直播间？")
            .setNegativeButtonText("立即跳转") { dialog, _ ->
                RoomShowManager.enterRoom(pkStatusInfo!!.otherRoom.uid, pkStatusInfo!!.otherRoom.channel
                    ?: "", 0)
            }
            .setPositiveButtonText("留在本房间")
            .apply {
                // The dialog's default content is replaced with the opponent's avatar and
                // nickname.
                getContentLay().removeAllViews()
                val view = this@RoomPKView.inflateLayout(R.layout.layout_pk_star_info_view, false)
                view.findViewById<RoundImageView>(R.id.imgStarHead).load(pkStatusInfo?.otherRoom?.avatar, 0)
                view.findViewById<TextView>(R.id.tvStarName).text = pkStatusInfo?.otherRoom?.nickname
                getContentLay().addView(view)
                show()
            }
    }

    /**
     * Payloads that fail to parse are dropped without calling onData.
     */
    private fun decodeData(data: String, onData: (PKStatusData) -> Unit) {
        JSONUtils.fromJsonString(data, PKStatusData::class.java)?.let(onData)
    }

    override fun onChanged(event: MultipleEvent) {
        super.onChanged(event)
        when (event.eventName) {
            "LIVE_ROOM_INFO" -> {
                // Only a room whose active status is PK_ING triggers a rebuild, and it goes
                // through connectMicStatus in join mode. roomDetail must be loaded by then, or the
                // not-null assertion throws.
                if (RoomDataManager.currentRoom.roomDetail!!.activeStatus == RoomActiveStatus.PK_ING.code) {
                    val data = PKStatusData()
                    data.open = true
                    connectMicStatus(data, true)
                }
            }
        }
    }

    /**
     * Fixed tag identifying this view to its base class.
     */
    override fun roomTag(): String {
        return "RoomPKView"
    }

}
