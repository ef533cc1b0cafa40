/*
 * Runs the live room's controller overlay. It inflates its layout and connects the send-message
 * box, bottom bar and chat templates to the socket. It also moves those views as the soft keyboard
 * opens and closes. The BaseRoomView lifecycle hooks register and remove the two party-play room
 * events and the keyboard listener, so onRoomStart and onRoomDestory work as a pair. Socket
 * actions reach eventParser, which passes qualifying gifts and broadcasts to the runway adapter
 * built in init, confirms heartbeats and refreshes the top view's audience. The INSERT event
 * fetches programme text and puts it in the feed, and the REMOVE event takes that feed entry out.
 */
package com.valmenix.room.liveroom.view

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout

import androidx.constraintlayout.widget.ConstraintLayout

import com.gyf.immersionbar.ImmersionBar
import com.valmenix.live.base.BaseRoomView
import com.valmenix.live.data.LiveRoomParseModel
import com.valmenix.live.utils.RoomDataManager
import com.valmenix.room.R
import com.valmenix.room.liveroom.adapter.RunwayAdapter
import com.valmenix.room.multiroom.data.ProgrammeInfo
import com.valmenix.room.multiroom.view.RoomChatTemplateView
import com.valmenix.room.service.multiRoomService
import com.valmenix.room.utils.RoomLiveManager
import com.valmenix.room.widget.feed.RoomFeedView
import com.valmenix.room.widget.feed.data.FeedData
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.sdk.lib.request.DataResult
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.eventbus.MultipleEvent
import com.welnotix.android.utils.ext.dp
import com.welnotix.android.utils.ext.clickDelay
import com.welnotix.android.utils.ext.nonNull
import com.welnotix.android.utils.ext.setGone
import com.welnotix.android.utils.ext.setVisible
import com.welnotix.android.utils.ext.toast
import com.welnotix.android.utils.input.KeyboardUtils
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.RetrofitRequest
import com.welnotix.android.utils.socket.SocketManager
import com.welnotix.android.utils.socket.data.BoardCastMessageModel
import com.welnotix.android.utils.socket.data.From
import com.welnotix.android.utils.socket.data.SendGiftModel

import org.json.JSONObject

class RoomControllerUi @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : BaseRoomView(context, attrs) {

    /**
     * Created by initRunWay during init; the safe calls in eventParser skip adding data while it
     * is null.
     */
    private var runwayAdapter: RunwayAdapter? = null
    /**
     * Time in milliseconds of the last template message that was actually sent; starting at 0 lets
     * the first send through.
     */
    private var timestamp = 0L

    init {
        // Lets child views draw outside this layout's bounds.
        clipChildren = false
        LayoutInflater.from(context).inflate(R.layout.view_room_controller, this)
        // Sets the statusBar spacer to the system status bar height reported by ImmersionBar, so
        // the content below starts under the bar.
        findViewById<View>(R.id.statusBar).apply {
            layoutParams = layoutParams.apply {
                height = ImmersionBar.getStatusBarHeight(context)
            }
        }

        findViewById<RoomSendMessageView>(R.id.sendMessageView).apply {
            setGone(false)
            // Sends the text, with the optional target user, over the socket, then hides the input
            // box.
            messageCallback = object : RoomSendMessageView.MessageCallback {
                override fun sendMessage(message: String, user: From?) {
                    SocketManager.sendTextMsg(message,user)
                    findViewById<RoomSendMessageView>(R.id.sendMessageView).hideEditText()
                }
            }
        }
        findViewById<RoomBottomView>(R.id.roomBottomView).apply {
            layoutParams = (layoutParams as ConstraintLayout.LayoutParams).apply {
                // Base margin rule used throughout: when navBarState is not NAV_BAR_VIRTUL_KEY,
                // the view sits DisplayUtils.bottomBarHeight above the bottom, otherwise 0.
                bottomMargin =
                    if (DisplayUtils.navBarState != DisplayUtils.NAV_BAR_VIRTUL_KEY) DisplayUtils.bottomBarHeight else 0
            }

            findViewById<RelativeLayout>(R.id.layoutSendMessage).clickDelay {
                // The this@RoomControllerUi qualifier is needed because inside apply on
                // roomBottomView a bare findViewById would search only that view's children.
                this@RoomControllerUi.findViewById<RoomSendMessageView>(R.id.sendMessageView).showEditText()
            }
        }

        findViewById<RoomChatTemplateView>(R.id.roomChatTemplateView).setCallback(object :
            RoomChatTemplateView.Callback {

            // Throttled: at most one template message every 5 seconds
            override fun send(msg: String) {
                // Example: the last send was at 10000 ms. A tap at 14000 gives 4000, which is not
                // over 5000, so a toast is shown. A tap at 15001 is sent. Only successful sends
                // move timestamp, so rejected taps do not lengthen the wait.
                if (System.currentTimeMillis() - timestamp > 5000) {
                    SocketManager.sendTextMsg(msg)
                    timestamp = System.currentTimeMillis()
                } else {
                    toast("您的操作过于频繁，稍后再试")
                }
            }
        })

        // Must run after the inflate above because it looks up R.id.runWay.
        initRunWay()

        // Moves the input box and the feed with the soft keyboard
        KeyboardUtils.registerKeyboardHeightListener(
            ActivityManager.scanForActivity(context)!!
        ) {
            // For a star user every keyboard height change is ignored, so none of the margins
            // below are touched.
            if (RoomDataManager.isStar()) {
                return@registerKeyboardHeightListener
            }
            // Heights over 200 count as an open keyboard. Example: height 800 with a
            // non-virtual-key nav bar and a bottomBarHeight of 120 puts both the input box and the
            // feed 920 above the bottom.
            if (it > 200) {
                findViewById<RoomSendMessageView>(R.id.sendMessageView).apply {
                    this.setVisible(true)
                    layoutParams = (layoutParams as ConstraintLayout.LayoutParams).apply {
                        bottomMargin =
                            if (DisplayUtils.navBarState != DisplayUtils.NAV_BAR_VIRTUL_KEY) DisplayUtils.bottomBarHeight + it else it
                    }
                    findViewById<RoomSendMessageView>(R.id.sendMessageView).findViewById<EditText>(
                        R.id.edittext
                    ).apply {
                        // Makes the EditText focusable and gives it focus so typed keys go into
                        // the input box.
                        isFocusableInTouchMode = true
                        isFocusable = true
                        this.requestFocus()
                    }
                }

                findViewById<RoomFeedView>(R.id.roomFeedView).apply {
                    layoutParams = (layoutParams as ConstraintLayout.LayoutParams).apply {
                        bottomMargin =
                            if (DisplayUtils.navBarState != DisplayUtils.NAV_BAR_VIRTUL_KEY) it + DisplayUtils.bottomBarHeight else it
                    }
                }
            } else {

                // Keyboard closed while the emoji panel is showing: the input box goes back to its
                // base margin and the feed sits 227dp higher than that.
                if (findViewById<RoomSendMessageView>(R.id.sendMessageView).showEmojiView) {
                    findViewById<RoomSendMessageView>(R.id.sendMessageView).apply {
                        layoutParams = (layoutParams as ConstraintLayout.LayoutParams).apply {
                            bottomMargin =
                                if (DisplayUtils.navBarState != DisplayUtils.NAV_BAR_VIRTUL_KEY) DisplayUtils.bottomBarHeight else 0
                        }
                    }
                  findViewById<RoomFeedView>(R.id.roomFeedView).apply {
                        layoutParams = (layoutParams as ConstraintLayout.LayoutParams).apply {
                            bottomMargin =
                                if (DisplayUtils.navBarState != DisplayUtils.NAV_BAR_VIRTUL_KEY) DisplayUtils.bottomBarHeight + 227.dp else 227.dp
                        }
                    }
                } else {
                    // This branch runs only when showEmojiView is false, so the value passed here
                    // is always false.
                    findViewById<RoomSendMessageView>(R.id.sendMessageView).setGone(
                        findViewById<RoomSendMessageView>(R.id.sendMessageView).showEmojiView
                    )
                    // The feed leaves 30dp of room when the chat template is visible. Example:
                    // with a virtual-key nav bar the margin is 30dp with the template shown and 0
                    // without it.
                    findViewById<RoomFeedView>(R.id.roomFeedView).apply {
                        layoutParams = (layoutParams as ConstraintLayout.LayoutParams).apply {
                            bottomMargin =
                                if (DisplayUtils.navBarState != DisplayUtils.NAV_BAR_VIRTUL_KEY) {
                                    if (this@RoomControllerUi.findViewById<RoomChatTemplateView>(R.id.roomChatTemplateView).visibility == View.VISIBLE) DisplayUtils.bottomBarHeight + 30.dp
                                    else DisplayUtils.bottomBarHeight
                                } else {
                                    if (this@RoomControllerUi.findViewById<RoomChatTemplateView>(R.id.roomChatTemplateView).visibility == View.VISIBLE) 30.dp else 0
                                }
                        }
                    }
                    // The template and the bottom bar both return to the base margin once the
                    // keyboard and the emoji panel are closed.
                    findViewById<RoomChatTemplateView>(R.id.roomChatTemplateView).apply {
                        layoutParams = (layoutParams as ConstraintLayout.LayoutParams).apply {
                            bottomMargin =
                                if (DisplayUtils.navBarState != DisplayUtils.NAV_BAR_VIRTUL_KEY) DisplayUtils.bottomBarHeight else 0
                        }
                    }
                   findViewById<RoomBottomView>(R.id.roomBottomView).apply {
                        layoutParams = (layoutParams as ConstraintLayout.LayoutParams).apply {
                            bottomMargin =
                                if (DisplayUtils.navBarState != DisplayUtils.NAV_BAR_VIRTUL_KEY) DisplayUtils.bottomBarHeight else 0
                        }
                    }
                }


            }
        }

    }


    override fun roomTag() = "RoomControllerUi"

    override fun onRoomStart(bundle: Bundle?) {
        super.onRoomStart(bundle)
        // The parser is added before the room events. Both events are removed again in
        // onRoomDestory.
        addParser()

        addRoomEvent("INSERT_PARTY_PLAY_WAY")
        addRoomEvent("REMOVE_PARTY_PLAY_WAY")
    }

    override fun onRoomSwitch(bundle: Bundle?) {
        super.onRoomSwitch(bundle)

    }

    override fun onRoomDestory(bundle: Bundle?) {
        super.onRoomDestory(bundle)
        removeRoomEvent("INSERT_PARTY_PLAY_WAY")
        removeRoomEvent("REMOVE_PARTY_PLAY_WAY")
        // Removes the listener registered in init, looked up through the same activity scan.
        KeyboardUtils.unregisterKeyboardHeightListener(ActivityManager.scanForActivity(context)!!)
    }

    override fun onChanged(event: MultipleEvent) {
        super.onChanged(event)

        when (event.eventName) {
            "INSERT_PARTY_PLAY_WAY" -> getProgramme()
            "REMOVE_PARTY_PLAY_WAY" -> {

                // Removes a feed entry built with the same PUBLIC_SCREEN type and value 1 that
                // insertMsg uses when adding the programme text.
                findViewById<RoomFeedView>(R.id.roomFeedView).removeLocalData(
                    FeedData(
                        "PUBLIC_SCREEN",
                        1
                    ))
            }
        }
    }

    override fun eventParser(action: String, msgObject: JSONObject): Boolean {
        LogUtils.d("RoomControllerUi", "eventParser: $msgObject")
        when (action) {


            "funny_room.room_on" -> {
                val roomOnData = JSONUtils.fromJsonString(msgObject.toString(), LiveRoomParseModel::class.java)
            }

            "gift.notify" -> {
                val sendGiftModel =
                    JSONUtils.fromJsonString(msgObject.toString(), SendGiftModel::class.java)
                val gift = sendGiftModel?.data?.gift;
                if (gift != null) {
                    val pdFlag = sendGiftModel.pdFlag
                    // A gift enters the runway only when pdFlag is set and count times coinPrice
                    // reaches 5000. For example, 10 × 500 = 5000 qualifies, while 9 × 500 = 4500
                    // does not.
                    if (pdFlag && gift.count * gift.coinPrice >= 5000) {
                        runwayAdapter?.addData(sendGiftModel)
                    }
                }


            }

            "template.message" -> {
                val boardCastMessageModel =
                    JSONUtils.fromJsonString(msgObject.toString(), BoardCastMessageModel::class.java)
                // Only broadcasts of type 1 are shown on the runway; other types are ignored here.
                if (boardCastMessageModel.type == 1){
                    runwayAdapter?.addData(boardCastMessageModel)
                }

            }

            "funny_room.room_off" -> {
                val roomOffData = JSONUtils.fromJsonString(msgObject.toString(), LiveRoomParseModel::class.java)
            }

            "funny_room.room_heart_confirm" -> {
                val roomHeartConfirm = JSONUtils.fromJsonString(msgObject.toString(), LiveRoomParseModel::class.java)
                // nonNull is applied to the room id, which may be null when the message does not
                // parse.
                RoomLiveManager.heartbeatConfirm(roomHeartConfirm?.data?.roomId.nonNull())
            }

            "funny_room.room_top_interact_change" -> {
                // A change in the room's top interaction reloads the audience shown in the top
                // view.
                findViewById<RoomTopView>(R.id.roomTopView).getAudience()

            }
        }
        // Every action, handled or not, is also passed to the base parser, and its result is what
        // gets returned.
        return super.eventParser(action, msgObject)
    }

    private fun initRunWay() {
        runwayAdapter = RunwayAdapter()
        // Connects the adapter to the runWay view so data added in eventParser shows up there.
        runwayAdapter?.bind2RunwayView(findViewById(R.id.runWay))

    }

    private fun insertMsg(message: String) {
        findViewById<RoomFeedView>(R.id.roomFeedView).apply {
            // Inserts the message at index 0 of the feed, wrapped in a PUBLIC_SCREEN item with
            // value 1.
            insetLocalData(
                0,
                FeedData("PUBLIC_SCREEN", 1).add(
                    message
                )
            )
        }

    }


    private fun getProgramme() {

        val activeStatus = RoomDataManager.currentRoom.roomDetail!!.activeStatus
        // Only personal or guild multi rooms request a programme; other room kinds make no
        // request.
        if ((RoomDataManager.isPersonalMultiRoom(activeStatus) || RoomDataManager.isGuildMultiRoom(
                activeStatus
            ))
        ) {
            RetrofitManager.multiRoomService().getProgramme(RoomDataManager.currentRoom.roomId).enqueue({ result: DataResult<ProgrammeInfo>? ->
                    val programme = result?.data?.programme
                    // A null result, missing data or an empty programme adds nothing to the feed.
                    if (programme.isNullOrEmpty().not())
                        insertMsg(programme.nonNull())
                })
        }
    }
}
