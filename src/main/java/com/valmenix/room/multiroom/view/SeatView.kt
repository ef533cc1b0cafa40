/*
 * Draws one seat from a SeatsResult. setSeatInfo stores the seat in mSeat and sets the close icon,
 * index, prompt text, tag, colors and boss badge from the seat's fields, from whether the current
 * user already sits on a seat and from whether they are host. addPlayer places a SingleLiveView's
 * video into layVideo and records its texture on mSeat, and getTextureView reads that texture
 * back. Tapping layVideo posts a CLICK_EMPTY_SEAT event that carries mSeat. Call setSeatInfo
 * first, because until then mSeat is null and no playView is recorded.
 */
package com.valmenix.room.multiroom.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.TextureView
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.valmenix.live.base.SeatsResult
import com.valmenix.live.utils.RoomDataManager
import com.valmenix.room.R
import com.valmenix.room.multiroom.MultiPlayerSortHelper
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.setGoneWithTag
import com.welnotix.android.utils.setVisibleWithTag
import com.welnotix.android.utils.showWithTag
import com.welnotix.android.utils.eventbus.BusEventManager
import com.welnotix.android.utils.eventbus.MultipleEvent
import com.welnotix.android.utils.ext.checkParentAndRemove
import com.welnotix.android.utils.ext.clickDelay
import com.welnotix.android.utils.ext.dp
import com.welnotix.android.utils.ext.nonNull
import com.welnotix.android.utils.ext.setGone
import com.welnotix.android.utils.ext.show
import com.welnotix.android.widget.common.span.DrawableHelper
import com.welnotix.android.utils.UserUtils
import kotlinx.android.synthetic.main.view_multi_seat.view.*

/**
 * 麦位相关
 */
class SeatView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    // Holds the last non-null seat given to setSeatInfo. addPlayer and the click handler write
    // playView into it.
    var mSeat: SeatsResult? = null
    fun setSeatInfo(seat: SeatsResult?) {
        // A null seat leaves both mSeat and the views as they were.
        if (seat == null) return
        mSeat = seat
        if (seat.hostSeat) {
            imClose.setGone(false)
        } else {
            // For a non-host seat, the close icon's gone flag follows seatType == 0. The host seat
            // passes false.
            imClose.setGone(seat.seatType == 0)
        }
        if (seat.hostSeat) {
            tvIndex.setGone(false)
            tvType.show()
        } else {
            tvIndex.setGone(seat.seatType != 0)
            tvType.showWithTag(!MultiPlayerSortHelper.isSelfOnSeat())
        }
        // seatNum is zero-based, so seatNum 0 shows "1".
        tvIndex.text = (seat.seatNum + 1).toString()

        //配置tag
        tvType.text = when (seat.seatType) {
            1, 2 -> {
                if (RoomDataManager.isHost()) {
                    if (MultiPlayerSortHelper.isSelfOnSeat().not()) "点击上麦" else ""
                } else {
                    if (MultiPlayerSortHelper.isSelfOnSeat().not()) "申请上麦" else ""
                }
            }
            else -> {
                "麦位关闭"
            }
        }

        // The host seat replaces the text chosen above. Room status 0 shows "not live yet". Any
        // other status, including a null roomInfo, shows the host prompt.
        if (seat.hostSeat) {
            val hasRoom = RoomDataManager.currentRoom.roomInfo
            if (hasRoom?.status == 0) {
                tvType.text = "暂未开播"
            } else {
                tvType.text = "主持点击上麦"
            }
        }
        (imBossSeat.layoutParams as FrameLayout.LayoutParams).also {
            // The badge sits 12dp higher when the user is not on a seat. Assigning layoutParams
            // back makes the new margin take effect.
            it.topMargin = if (MultiPlayerSortHelper.isSelfOnSeat()) 0 else (-12).dp
            imBossSeat.layoutParams = it
        }

        if (seat.isBossSeat()) {
            //老板
            tvSeatTag.background = DrawableHelper.getDrawable(context, R.color.color_FED858, 2F)
            tvSeatTag.text = "老板位"
            tvSeatTag.setTextColor(Color.parseColor("#4D4224"))
            tvType.setTextColor(Color.parseColor("#F9E558"))
            tvSeatTag.setVisibleWithTag()
            imBossSeat.setVisibleWithTag()
            layParent.setBackgroundColor(Color.parseColor("#4dF9E558"))
            // A boss seat that is also host gets the host tag, but the boss badge and gold colors
            // stay.
            if (seat.hostLabel || seat.isShowHostTag) {
                tvSeatTag.background = DrawableHelper.getDrawable(context, R.color.color_FF639D, 2F)
                tvSeatTag.text = "主持"
                tvSeatTag.setTextColor(Color.WHITE)
                tvSeatTag.setVisibleWithTag()
            }
        } else {
            // Every color and the badge are reset here, because the same view can first hold a
            // boss seat and later a normal one.
            layParent.setBackgroundColor(ContextCompat.getColor(context, R.color.white_color_10p))
            tvSeatTag.setTextColor(Color.WHITE)
            tvType.setTextColor(ContextCompat.getColor(context, R.color.color_50_FFFFFF))
            imBossSeat.setGoneWithTag()
            if (seat.hostLabel || seat.isShowHostTag) {
                //主持
                tvSeatTag.background = DrawableHelper.getDrawable(context, R.color.color_FF639D, 2F)
                tvSeatTag.text = "主持"
                tvSeatTag.setVisibleWithTag()
            } else {
                //普通角色
                tvSeatTag.background = DrawableHelper.getDrawable(context, R.color.color_6A8FFF, 2F)
                tvSeatTag.text = seat.seatName.nonNull()
                // nonNull guards the text, and the tag only shows when seatName is non-empty.
                tvSeatTag.showWithTag(seat.seatName.isNullOrEmpty().not())
            }
        }
    }

    fun addPlayer(player: SingleLiveView) {
        //将这个View添加进来
        mSeat?.playView = player.textureView
        // A seat keeps its first video child, so a second player is never swapped in here.
        if (layVideo.childCount != 0) {
            LogUtils.i("pkView", "uid:${player.seatInfo?.uid}  位置未发生变化：${player.seatInfo?.position}")
            return
        }
        val layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        // The player is detached from any earlier parent first, because Android throws if a view
        // that already has a parent is added again.
        player.checkParentAndRemove()
        layVideo.addView(player, layoutParams)
        LogUtils.i("pkView", "添加成功 ${player.seatInfo?.uid}")
    }

    fun getTextureView(): TextureView {
        val child = layVideo.getChildAt(0)
        // Returns a new, unattached TextureView when the first child is missing or is not a
        // SingleLiveView.
        return (child as? SingleLiveView)?.textureView ?: TextureView(context)
    }

    init {
        //内容填充
        LayoutInflater.from(context).also {
            it.inflate(R.layout.view_multi_seat, this)
        }
        layVideo.clickDelay {
            // Users who are not logged in get no event.
            if (UserUtils.checkLogin().not()) return@clickDelay
            //点击空麦位
            if (mSeat?.playView == null) mSeat?.playView = getTextureView()
            BusEventManager.postMultipleEvent(MultipleEvent("CLICK_EMPTY_SEAT", mSeat))
        }
    }
}
