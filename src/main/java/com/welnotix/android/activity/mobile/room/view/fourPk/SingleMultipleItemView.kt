/*
 * Shows one streamer's cell in a multi-stream PK grid: it inflates its layout, passes the stream
 * area to the inner pkItem, and arranges the follow bar with nickname, follow button and audio
 * icon. bindStarInfo is the main entry. It sets the click handlers and then places the bar on the
 * right for other streamers, or on the left with a fixed label for the room's own streamer. Audio
 * taps call one of two server requests, depending on whether a punishment PK is active, and flip
 * the bound starInfo.isVoice in the request callback. register and unregister only forward to
 * pkItem.
 */
package com.welnotix.android.activity.mobile.room.view.fourPk

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout

import com.welnotix.android.R
import com.welnotix.android.activity.mobile.room.RoomPkRouter
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.data.Finance
import com.welnotix.android.cloudapi.result.RoomStarResult
import com.welnotix.android.control.command.Command
import com.welnotix.android.control.command.CommandCenter
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.modules.CommandID
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.FollowedStarUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.dp
import com.welnotix.android.utils.setGone
import com.welnotix.android.utils.setVisible
import com.welnotix.android.utils.retrofit.PostJsonHelper
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.RetrofitRequest
import com.welnotix.android.utils.retrofit.apiservice.ApiV2Service
import com.welnotix.android.utils.retrofit.apiservice.liveToolV1Service
import com.welnotix.android.utils.zegoPlayer.StreamPlayerManager
import com.welnotix.android.widget.dialog.PkJumpToRoomDialog
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import kotlinx.android.synthetic.main.single_multiple_item_view.view.*

@NBSInstrumented
class SingleMultipleItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    // Attaching to this view makes the inflated children its own, so synthetic references such as
    // pkItem and layoutFollow resolve inside this cell.
    init {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.single_multiple_item_view, this, true)
    }

    fun followLayoutLeft() {
        // An anchor of 0 clears ALIGN_PARENT_RIGHT in place, as RelativeLayout does for a zero
        // anchor.
        val params = (layoutFollow.layoutParams as LayoutParams)
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0)
    }

    // Holds the layout type from the last bindStarInfo call; changeViewSize uses its own argument,
    // not this field.
    var surfaceRectType: Int = 0

    fun register() {
        pkItem.register()
    }

    fun unregister() {
        pkItem.unregister()
    }

    fun initPkItemLayout() {
        pkItem.resultLayoutRight()
    }

    // setOnClickListener keeps only one listener per view, so binding again replaces the handlers
    // set by the previous bind.
    fun bindStarInfo(starInfo: RoomStarResult.SignalPkStream, screenSize: Int, surfaceRectType: Int) {
        this.surfaceRectType = surfaceRectType
        this.setOnClickListener {
            // Taps on a cell do nothing while the user's own room is live.
            if (LiveCommonData.isSelfRoomLive()) {
                return@setOnClickListener
            }
            // A null uid or a uid other than the current room id opens the jump dialog; the
            // current room's streamer instead triggers the gift-dialog notification.
            if (starInfo.uid == null || starInfo.uid != LiveCommonData.getRoomId()) {
                val jumpDialog = PkJumpToRoomDialog(context)
                jumpDialog.setStarInfo(starInfo.pic, starInfo.uid, starInfo.nickname, screenSize)
                jumpDialog.show()
            } else {
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_OPEN_GIFT_DIALOG)
            }
        }
        pkItem.bindStarInfo(starInfo, screenSize, surfaceRectType)
        tvFollow.setOnClickListener {
            if (!UserUtils.checkLogin()) {
                return@setOnClickListener
            }
            // The button is hidden before the follow command runs, so it can't be tapped again for
            // the same bind.
            tvFollow.setGone()
            CommandCenter.instance().exeCommand(Command(CommandID.ADD_FAV_STAR, context, starInfo.uid,
                    starInfo.nickname, starInfo.pic, starInfo.pic, 0, 0L, true, Finance()))
        }
        // Applies the starting audio state to both the player and the icon, keyed by the uid as a
        // string.
        updateVoiceState(starInfo.isVoice, starInfo.uid.toString())

        imgAudio.setOnClickListener {
            // The punishment-PK request sends a JSON body whose switch is the negation of the
            // current isVoice, retried up to three times.
            if (RoomPkRouter.isInPunishPk()) {
                val json = PostJsonHelper().put(
                        "target_room", starInfo.uid)
                        .put("switch", !starInfo.isVoice)
                        .create()
                // isVoice changes only in the callback, so each later tap requests the opposite of
                // the last confirmed state.
                RetrofitManager.liveToolV1Service().punishPkVoice(UserUtils.accessToken, json).retry(3).enqueue({ starInfo.isVoice = !starInfo.isVoice })
            } else {
                RetrofitManager.getApiService(
                        APIConfig.getAPIHost_Cryolite_V2(),
                        ApiV2Service::class.java
                    ).handleVoice(starInfo.uid, !starInfo.isVoice).enqueue({ starInfo.isVoice = !starInfo.isVoice })
            }
        }

        // The icon is hidden unless the current user is the room's streamer, but the
        // other-streamer branch below can show it again while live.
        if (LiveCommonData.getStarId() != UserUtils.userId) {
            imgAudio.setGone()
        }

        // This check compares against the star id, while the click handler above compares against
        // the room id.
        if (starInfo.uid == null || starInfo.uid != LiveCommonData.getStarId()) {
            // 右侧的layout
            val params = layoutFollow.layoutParams as LayoutParams
            params.removeRule(RelativeLayout.ALIGN_PARENT_LEFT)
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            layoutFollow.layoutParams = params
            if (LiveCommonData.getLiveState()) {
                imgAudio.setVisible()
            } else {
                imgAudio.setGone()
            }
            layoutFollow.setVisible()
            // Nicknames of other streamers are shortened to at most 4 characters by the helper.
            tvNickname.text = StringUtils.formatStringMaxLength(starInfo.nickname, 4)
            tvNickname.setPadding(DisplayUtils.dp2px(2), 0, 0, 0)
            tvNickname.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)

            // Follow state decides both the button's visibility and, through changeViewSize, the
            // nickname width.
            val isFavStar = FollowedStarUtils.isMyFavStar(starInfo.uid)
            if (isFavStar) {
                tvFollow.setGone()
            } else {
                tvFollow.setVisible()
            }

            showChatIndex(false)
            changeViewSize(surfaceRectType, isFavStar)
        } else {
            // 本房主播的layout
            // 左侧的layout
            val params = layoutFollow.layoutParams as LayoutParams
            params.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
            layoutFollow.layoutParams = params
            layoutFollow.setVisible()
            imgAudio.setGone()
            tvFollow.setGone()
            tvNickname.text = "本房主播"
            tvNickname.maxWidth = DisplayUtils.dp2px(72)
            tvNickname.setPadding(0, 0, DisplayUtils.dp2px(2), 0)
            tvNickname.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.livetool_home_star_icon), null, null, null)
            showChatIndex(false)
        }
    }

    // For example, type 3 with isFollow false gives 38dp and 4 ems, and with true gives 50dp and 5
    // ems; any type outside 1 to 5 keeps the earlier limits.
    fun changeViewSize(surfaceRectType: Int, isFollow: Boolean = false) {
        when (surfaceRectType) {
            1, 2, 5 -> {
                tvNickname.maxWidth = DisplayUtils.dp2px(50)
                tvNickname.maxEms = 5
            }
            3, 4 -> {
                tvNickname.maxWidth = if (isFollow) DisplayUtils.dp2px(50) else DisplayUtils.dp2px(38)
                tvNickname.maxEms =  if (isFollow) 5 else 4
            }
        }
    }

    fun updateVoiceState(isVoice: Boolean, roomId: String) {
        // The player is updated before the icon, so the icon shows the requested state.
        StreamPlayerManager.StreamPlayer.enableAduio(isVoice, roomId)

        if (isVoice) {
            imgAudio.setImageResource(R.drawable.icon_pk_audio)
        } else {
            imgAudio.setImageResource(R.drawable.icon_pk_audio_close)
        }
    }

    fun showChatIndex(showIndex: Boolean) {
        if (showIndex) {
            tvChatIndex.setVisible()
        } else {
            tvChatIndex.setGone()
        }
    }

    // Moves the audio icon to the right of tvChatIndex and sets the follow bar's margins to 8dp
    // left and 0 right; the safe casts skip any params that are not RelativeLayout params.
    fun updateAudioIndex() {
        val audioImgParams = imgAudio.layoutParams as? LayoutParams
        audioImgParams?.removeRule(RelativeLayout.LEFT_OF)
        audioImgParams?.addRule(RelativeLayout.RIGHT_OF, R.id.tvChatIndex)
        (layoutFollow.layoutParams as? LayoutParams)?.let {
            it.leftMargin = 8.dp
            it.rightMargin = 0
        }
    }
}
