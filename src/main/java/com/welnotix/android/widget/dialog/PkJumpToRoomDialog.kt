/*
 * A centered dialog that asks the viewer whether to move to a PK opponent's room. setStarInfo
 * loads the opponent's head image and binds tvJump. For a different star, tapping tvJump sets the
 * Sensors entry source and video channel from the PK mode and screen count, then opens
 * BroadCastRoomActivity with the target room and the current room in extras. For the current star,
 * it posts ISSUE_OPEN_GIFT_DIALOG instead. tvJump does nothing until setStarInfo has been called.
 */
package com.welnotix.android.widget.dialog

import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView

import com.welnotix.android.R
import com.welnotix.android.activity.mobile.room.BroadCastRoomActivity
import com.welnotix.android.activity.mobile.room.RoomPkRouter
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.support.sensors.SensorsConfig
import com.welnotix.android.utils.BrandColorManager
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.parse.SingleRoomMultiplePkParseHelper
import com.welnotix.android.widget.common.RoundImageView

/**
 * 跳转到PK对方直播间
 */
class PkJumpToRoomDialog(context: Context?) : BaseDialog(context, R.layout.dialog_pk_jump_room,
        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER) {

    init {
        findViewById<TextView>(R.id.tvNoJump).setOnClickListener {
            dismiss()

        }
        setCancelable(true)

        findViewById<TextView>(R.id.tvNoJump).background = BrandColorManager.getBrandColor((10 * 2.2).toFloat())

    }

    /**
     * If nickName is null, the star id as text is passed as the nickname. screenCount defaults to
     * a two-screen PK.
     */
    fun setStarInfo(picUrl: String, starId: Long, nickName: String? = null, screenCount: Int = 2) {

        ImageUtils.requestImage(findViewById<RoundImageView>(R.id.rivHead), picUrl, R.drawable.default_room_user)

        findViewById<TextView>(R.id.tvJump).setOnClickListener {
            // starId is used as both room_id and star_id in the extras below.
            if (LiveCommonData.getStarId() != starId) {
                if (LiveCommonData.isSelfRoomLive()) {
                    //自己开播中不跳转，也不关闭弹窗
                    return@setOnClickListener
                } else {
                    val intent = Intent(context, BroadCastRoomActivity::class.java).apply {
                        putExtra("room_id", starId)
                        putExtra("star_id", starId)
                        putExtra("star_pic", picUrl)
                        putExtra("star_nick_name", nickName ?: starId.toString())
                        putExtra("pre_room_id", LiveCommonData.getRoomId())
                        putExtra("pre_room_head", LiveCommonData.getAppPicUrl())
                    }

                    // This is the default entry source. Only a two-screen punish PK overrides it.
                    SensorsConfig.ENTER_FROM = "连麦PK"
                    when {
                        // PK mode 1 takes precedence over screenCount, so the screen count is
                        // ignored in that mode.
                        SingleRoomMultiplePkParseHelper.currentPkMode == 1 -> {
                            SensorsConfig.TEMP_VIDEO_CHANNEL = SensorsConfig.VideoChannelType.LIAN_MAI.value
                        }
                        else -> when (screenCount) {
                            2 -> {
                                // With screenCount 2, RoomPkRouter.isInPunishPk() selects the
                                // punish channel and source. Otherwise the two-screen channel is
                                // used.
                                if (RoomPkRouter.isInPunishPk()) {
                                    SensorsConfig.ENTER_FROM = "心跳PK"
                                    SensorsConfig.TEMP_VIDEO_CHANNEL = SensorsConfig.VideoChannelType.PUNISH_PK.value
                                } else {
                                    SensorsConfig.TEMP_VIDEO_CHANNEL = SensorsConfig.VideoChannelType.TWO_PK.value
                                }
                            }
                            3 -> {
                                SensorsConfig.TEMP_VIDEO_CHANNEL = SensorsConfig.VideoChannelType.THREE_PK.value
                            }
                            4 -> {
                                SensorsConfig.TEMP_VIDEO_CHANNEL = SensorsConfig.VideoChannelType.FOUR_PK.value
                            }
                            5 -> {
                                SensorsConfig.TEMP_VIDEO_CHANNEL = SensorsConfig.VideoChannelType.FIVE_PK.value
                            }
                            6 -> {
                                SensorsConfig.TEMP_VIDEO_CHANNEL = SensorsConfig.VideoChannelType.SIX_PK.value
                            }
                        }
                    }

                    context.startActivity(intent)
                }
            } else if (!LiveCommonData.isSelfRoomLive()) {
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_OPEN_GIFT_DIALOG)
            }
            // Every path reaches this line except the early return for a self-broadcasting user
            // tapping a different star.
            dismiss()
        }
    }
}
