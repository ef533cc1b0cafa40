/*
 * Shows a headline-grab entry in a room and keeps it in sync with the server. Two sources start a
 * refresh: the REQUEST_LIVE_STAR_INFO_SUCCESS observer, which works out whether the room is live,
 * and the "headline-stage.change" socket event. Both go through requestRank, which fetches
 * HeadlineStarsResult and hands it to setNewData. setNewData stores the result for the avatar
 * click, sets visibility from the stage, fills the avatar, gift count and marquee, and restarts a
 * countdown that asks again when it reaches 0s. roomStartLoad registers the parser and observer,
 * roomDestoryLoad removes them, and every update broadcasts the view's visibility.
 */
package com.valmenix.room.multiroom.rank

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.valmenix.live.base.PartyBaseRoomView
import com.valmenix.live.utils.RoomDataManager
import com.valmenix.room.R
import com.welnotix.android.cloudapi.PublicAPI
import com.welnotix.android.cloudapi.config.EnterFrom
import com.welnotix.android.cloudapi.result.HeadlineStarsResult
import com.welnotix.android.cloudapi.result.RoomListResult
import com.welnotix.android.cloudapi.result.StarRoomInfo
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.room.RoomRouter
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.ShowUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.eventbus.MultipleEvent
import com.welnotix.android.utils.ext.clickDelay
import com.welnotix.android.utils.ext.gone
import com.welnotix.android.utils.ext.show
import com.welnotix.android.utils.parse.SocketEventParser
import com.welnotix.android.utils.parse.SocketEventParserManager
import com.welnotix.android.utils.time.HandlTimer
import com.welnotix.android.widget.MarqueeView
import com.welnotix.android.widget.common.RoundImageView
import com.valmenix.room.multiroom.data.RankType
import com.welnotix.android.utils.dp
import com.welnotix.android.utils.isVisible
import com.welnotix.android.utils.nonNull
import org.json.JSONObject

/**
 * 抢头条入口
 */
class GrabHeadLineEnterView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?=null
) : PartyBaseRoomView(context, attrs), OnDataChangeObserver, SocketEventParser {

    /**
     * Null until the first successful request; the avatar click reads it, and nonNull() supplies
     * fallbacks while it is empty.
     */
    private var headlineStarsResult: HeadlineStarsResult? = null
    init {
        this.gone()
        // Starts hidden; only setNewData makes it visible.
        RoomRouter.addRoomRouter(LiveCommonData.getExtensionType(), this)
        LayoutInflater.from(context).inflate(R.layout.item_enetr_grab_star, this, true)
        //抢头条本期详情
        clickDelay {
            LivePartyRankDialog(context, RankType.LIVE.code, 2).show() //抢头条类型
        }
        //去抢头条
        findViewById<RoundImageView>(R.id.imageViewGrabAvatar).clickDelay {
                // The target room is built from the stored goldHeadLine, so a click before any
                // data arrives uses only the nonNull() fallbacks.
                ShowUtils.autoEnterLiveOrZone(context,
                    RoomListResult.Data().also {
                        it.mid= headlineStarsResult?.goldHeadLine?.starId.nonNull()
                        it.extension_room_id= headlineStarsResult?.goldHeadLine?.extensionRoomId.nonNull() //房间号
                        it.extension_type= headlineStarsResult?.goldHeadLine?.extensionType.nonNull()
                        it.multi_room_extension_type= headlineStarsResult?.goldHeadLine?.multiRoomExtensionType.nonNull().toInt()
                    }
                    , "", StarRoomInfo.RoomExtraInfo(EnterFrom.ENTER_HEADLINE.from)
                )
            }
    }

    /**
     * Both flags default so that the countdown refresh acts as a live, unchanged-star update.
     */
    private fun requestRank(
        starChange: Boolean=false,
        isLive: Boolean=true
    ) {
        PublicAPI.requestHeadlineStars(LiveCommonData.getStarId(), true)
            .execute(object : RequestCallback<HeadlineStarsResult>{
                override fun onRequestSuccess(result: HeadlineStarsResult?) {
                    setNewData(result,starChange,isLive)
                }

                // Failures are ignored, so the view keeps its last state and the countdown is not
                // restarted.
                override fun onRequestFailure(result: HeadlineStarsResult?) {
                }
            })
    }

    /**
     * Ticks carry remaining milliseconds shown as whole seconds, for example 4500 → "4s"; any
     * value under 1000, such as 999, shows "0s" and triggers a new request.
     */
    private val countDownHandler = HandlTimer { time ->
        findViewById<TextView>(R.id.textViewCountDown).text = "${time / 1000}s"
        if (findViewById<TextView>(R.id.textViewCountDown).text == "0s") {
            requestRank()
        }
    }

    private fun setNewData(
        data: HeadlineStarsResult?,
        starChange: Boolean,
        isLive: Boolean,
    ) {
        headlineStarsResult = data
        // Outcomes: not live → hidden; newStage 1 or lower → hidden; newStage 4 → hidden, but the
        // views below are still filled; any other stage above 1 → shown.
        if (isLive){
            if (data?.newStage.nonNull()> 1){
                if (data?.newStage.nonNull() == 4){
                    this.gone()
                }else{
                    this.show()
                }
                // A gold headline with a starId shows the star layout; when starId or goldHeadLine
                // is missing, the elvis branch shows only the background image.
                data?.goldHeadLine?.starId?.let {
                    data?.let {
                        findViewById<View>(R.id.imageBg).gone()
                        findViewById<View>(R.id.starLayout).show()
                        ImageUtils.requestImage(findViewById(R.id.imageViewGrabAvatar),it.goldHeadLine.starAvatar,R.drawable.icon_default_avatar_male)
                        // Example: minReachCount 50 gives "X 50".
                        val s = "X ${it.goldHeadLine.minReachCount}"
                        findViewById<TextView>(R.id.textViewGiftNum).textSize = 10f
                        findViewById<TextView>(R.id.textViewGiftNum).text = s
                        findViewById<MarqueeView>(R.id.textMarqueeView).textSize = 10.dp.toFloat()
                        findViewById<MarqueeView>(R.id.textMarqueeView).setTextColor(Color.parseColor("#FFDA15"))
                        val s1 =
                            "恭喜${it.goldHeadLine.userName}帮${it.goldHeadLine.starName}抢到了黄金头条"
                        findViewById<MarqueeView>(R.id.textMarqueeView).text = s1
                        ImageUtils.requestImage(findViewById(R.id.imageViewIcon), it.goldHeadLine.giftPic,-1)
                        // On a star change, the marquee replaces the icon and count until its
                        // scroll listener swaps them back; otherwise the icon and count show at
                        // once.
                        if (starChange) {
                            findViewById<MarqueeView>(R.id.textMarqueeView).show()
                            findViewById<View>(R.id.imageViewIcon).gone()
                            findViewById<TextView>(R.id.textViewGiftNum).gone()
                            findViewById<MarqueeView>(R.id.textMarqueeView).setOnScrollListener {
                                findViewById<MarqueeView>(R.id.textMarqueeView).gone()
                                findViewById<TextView>(R.id.textViewGiftNum).show()
                                findViewById<ImageView>(R.id.imageViewIcon).show()
                            }
                        } else {
                            findViewById<MarqueeView>(R.id.textMarqueeView).gone()
                            findViewById<ImageView>(R.id.imageViewIcon).show()
                            findViewById<TextView>(R.id.textViewGiftNum).show()
                        }

                        // Cancelling first keeps a single countdown running, restarted from this
                        // stage's stageRetainTime.
                        countDownHandler.cancel()
                        countDownHandler.starCountDown(it.goldHeadLine.stageRetainTime)
                    }
                }?: let {
                    data?.let {
                        findViewById<View>(R.id.imageBg).show()
                        findViewById<View>(R.id.starLayout).gone()
                    }
            }
        }else{
            this.gone()
        }
        }else{
            this.gone()
        }
        // Sent after every update, including the hidden cases, with the resulting visibility.
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_REFRESH_ROOM_UI_RANK,this.isVisible())
    }

    /**
     * Registration lasts until roomDestoryLoad; roomStopLoad does not remove it.
     */
    override fun roomStartLoad() {
        SocketEventParserManager.addParser(this)
        DataChangeNotification.getInstance().addObserver(IssueKey.REQUEST_LIVE_STAR_INFO_SUCCESS, this)
    }

    /**
     * Stopping the countdown keeps it from firing requestRank while the room is stopped.
     */
    override fun roomStopLoad() {
        this.gone()
        countDownHandler.cancel()
    }

    override fun roomDataLoad(refresh: Boolean) {

    }

    override fun roomDestoryLoad() {
        super.roomDestoryLoad()
        SocketEventParserManager.removeParser(this)
        DataChangeNotification.getInstance().removeObserver(this)
    }

    override fun onDataChanged(issue: IssueKey?, o: Any?) {
        if (issue == IssueKey.REQUEST_LIVE_STAR_INFO_SUCCESS) {
            var isLive = true
            // A funny-type room is live only when currentRoom.roomInfo exists with status 1. For
            // other types, the room owner stays live = true, and everyone else uses
            // LiveCommonData.getIsLive().
            if (LiveCommonData.getExtensionType() == LiveCommonData.FUNNY_ROOM_TYPE) {
                val roomInfo = RoomDataManager.currentRoom.roomInfo
                isLive = roomInfo != null && roomInfo.status == 1
            } else {
                if (!UserUtils.isMySelf(LiveCommonData.getRoomId())) {
                    isLive = LiveCommonData.getIsLive()
                }
            }
            requestRank(starChange = false, isLive = isLive)
        }

    }

    override fun eventParser(action: String, msgObject: JSONObject): Boolean {
        val obj = msgObject.optJSONObject("data")

        // The payload is parsed only to read isStarChange; the displayed data always comes from a
        // fresh request that is treated as live.
        if (action == "headline-stage.change" && obj != null) {
            obj.toString()?.let {


                JSONUtils.fromJsonString(it, HeadlineStarsResult.GoldHeadLine::class.java)?.let {
                            requestRank(it.isStarChange,true)
                            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_GRAB_HEAD_LINE_NORMAL)
                    }
                }
            }

        // The return value comes from the base parser whether or not this event was handled here.
        return super.eventParser(action, msgObject)

    }

    override fun onChanged(t: MultipleEvent?) {

    }
}
