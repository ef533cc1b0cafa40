/*
 * Holds one seat of a live room, filled from JSON through the Gson field names and Serializable
 * for passing between screens. Its helper methods read integer flags where only 1 counts as on.
 * currentFlowMode combines the video flag with the signed-in user id from UserCache to pick one of
 * three stream modes, using the companion constants.
 */
package com.valmenix.live.base

import android.view.TextureView

import com.google.gson.annotations.SerializedName
import com.welnotix.android.cloudapi.result.GiftTrackInterface
import com.welnotix.android.cloudapi.result.RoomRankResult
import com.welnotix.android.utils.cache.UserCache

import java.io.Serializable

data class SeatsResult(
    @Transient var playView: TextureView,
    @SerializedName("index")
    var seatNum: Int = 0, // 座位位置，从0开始
    var identity: Int? = 0, // [0M\守护1 游客2 用户id ] ,0谁都可以上1，守护才能上2游客不能上int类型
    var isShowHostTag: Boolean = false,//是否显示主持人标识
    var position: Int = 0, // 排布位置
    var role: Int = 0, // 角色
    var master: Boolean = false, // 是否主播
    var seatName: String? = "",//座位名字，如主持或者2号麦
    var seatType: Int = SEAT_TYPE_OFF, //座位类型：0-关闭 1-默认免费 2：贡献值
    @SerializedName("seatGift")
    var giftId: Int = 0, // 购买座位使用的礼物id
    var uid: Long = 0, // 用户id ,0空闲,1锁定，
    var nickname: String = "", // 用户昵称
    var avatar: String = "", // 头像
    var voice: Int = 0, // 音量
    var video: Int = 0, // 开关摄像头 0 关闭 1打开
    var timestamp: Long? = 0, // 时间戳
    var score: Long = 0,
    @SerializedName("hatValue")
    var hatScore: Long = 0,
    var benefit: Long = 0, // 当前获得权益
    var seatGiftName: String? = "",//上座该座位的使用的礼物名称。（座位上的勋章样式）
    var seatGiftPrice: Int = 0,//上座该座位的礼物价格。（座位上的勋章样式）
    var isSelected: Boolean = false,
    var mysticOpen: Boolean = false,  // 是不是开启神秘人
    var bossSeat: Int = 0,  // 是否老板位   0-普通 或者 1-老板位
    val decorator: RoomRankResult.RankDecorator? = null,
    var hatType: Int = 0, // 0：不点亮， 1 ：点亮
    var hatLevel: Int = 0, //-1：不显示，  0：礼物id=1455   1：礼物id=1456
    var hostLabel: Boolean = false,
    var hostSeat: Boolean = false,
) : Serializable, GiftTrackInterface {
    /**
     * 得到是否为老板位
     * */
    fun isBossSeat() = bossSeat == 1

    /**
     * 得到是否开启视频
     * */
    fun isVideo(): Boolean {
        // Any value other than 1, including an unexpected code, counts as camera off.
        return video == 1
    }


    // 开启视频时，自己的座位为预览，其他人为视频；否则为音频
    fun currentFlowMode(): Int {
        if (isVideo()) {
            // Compares the seat's uid with the cached user id. For example, uid 0 (an empty seat)
            // with video 1 gives video mode unless the cached id is also 0.
            return if (uid == UserCache.userId) {
                FLOW_MODE_PREVIEW
            } else {
                FLOW_MODE_VIDEO
            }
        }

        return FLOW_MODE_AUDIO
    }

    /**
     * Gift tracking keys on the occupant's uid, so an empty seat reports 0.
     */
    override fun getGiftTrackId(): Long {
        return uid
    }


    companion object {
        /**
         * Values for seatType, which defaults to closed.
         */
        const val SEAT_TYPE_OFF = 0
        const val SEAT_TYPE_FREE = 1
        const val SEAT_TYPE_GIFT = 2

        /**
         * Values returned by currentFlowMode.
         */
        const val FLOW_MODE_AUDIO = 0
        const val FLOW_MODE_VIDEO = 1
        const val FLOW_MODE_PREVIEW = 2
    }
}
