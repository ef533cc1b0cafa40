/*
 * Binds a PK contributor rank list to seat rows in a RecyclerView. setData drops entries without a
 * positive uid, keeps those real entries in originalData, pads the shown list with placeholder
 * rows according to surfaceRectType, and hands it to the adapter. convert then draws each row.
 * Seat and badge art depend on the PK mode reported by RoomPkRouter and on whether selfUid equals
 * the current room id. surfaceRectType and selfUid should be set before setData and binding, since
 * both read them.
 */
package com.welnotix.android.activity.mobile.room.view.fourPk

import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welnotix.android.R
import com.welnotix.android.activity.mobile.room.RoomPkRouter
import com.welnotix.android.cloudapi.result.singlepk.SinglePkRankInfo
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.setVisible
import com.welnotix.android.widget.common.RoundImageView

class RankAdapter : BaseQuickAdapter<SinglePkRankInfo, BaseViewHolder>(R.layout.item_single_pk_rank) {
    /**
     * Drives both placeholder padding in setData and row sizing in convert; values outside 1–5 get
     * no padding and keep the layout's own size.
     */
    var surfaceRectType: Int = 1 //SVGA在屏幕上的位置 1 竖直上方 2 横屏上方  3竖直右上方，4横屏右上方  5竖直中间位置
    /**
     * Compared with LiveCommonData.getRoomId() in convert; equality selects the own-room (red)
     * seat and badge art.
     */
    var selfUid: Long = 0

    /**
     * Holds only the real (uid > 0) entries from the last setData, in input order and without
     * placeholders; convert uses this order as rank in layouts 3 and 4.
     */
    var originalData:MutableList<SinglePkRankInfo> = mutableListOf()

    fun setData(data: List<SinglePkRankInfo>?) {
        val clipData = mutableListOf<SinglePkRankInfo>()
        originalData.clear()
        data?.forEach {
            // 过滤掉排位不够的空位置
            if (it.uid > 0) {
                clipData.add(it)
                originalData.add(it)
            }
        }
        // Layouts 1, 2 and 5 are padded up to three rows, e.g. one real entry gets two
        // placeholders; three or more real entries get none. Layouts 3 and 4 get one placeholder
        // only when no entry is left.
        when (surfaceRectType) {
            1,2,5 -> {
                when (clipData.size) {
                    0 -> {
                        addPlaceHolderData(clipData, 3)
                    }

                    1 -> {
                        addPlaceHolderData(clipData,2)
                    }

                    2 -> {
                        addPlaceHolderData(clipData,1)
                    }
                }
                this.setNewInstance(clipData)
            }
            3,4 ->{
                when (clipData.size) {
                    0 -> {
                        addPlaceHolderData(clipData, 1)
                    }

                }
                this.setNewInstance(clipData)
            }
            else -> {
                this.setNewInstance(clipData)
            }
        }
    }

    /**
     * Sets isMvp on every row, true only where uid equals id, so a previous MVP is cleared; an id
     * matching no row clears all.
     */
    fun setMvp(id: Long) {
        data.forEach {
            it.isMvp = (id == it.uid)
        }
        notifyDataSetChanged()
    }

    /**
     * Appends count new entries flagged isPlaceHolder, which convert draws with a transparent head
     * image.
     */
    private fun addPlaceHolderData(
        data: MutableList<SinglePkRankInfo>?, count: Int
    ) {
        for (i in 0 until count) {
            SinglePkRankInfo().apply {
                this.isPlaceHolder = true
                data?.add(this)
            }
        }
    }

    override fun convert(helper: BaseViewHolder, item: SinglePkRankInfo) {
        val ivSeat = helper.getView<ImageView>(R.id.ivSeat)
        val rivHead = helper.getView<RoundImageView>(com.valmenix.rtc.R.id.rivHead)
        val ivNum = helper.getView<ImageView>(R.id.ivNum)
        val ivMvp = helper.getView<ImageView>(R.id.ivMvp)

        // Holds the row's adapter position, used as the rank index for setNum and for the
        // first-row margin check.
        val userId = helper.bindingAdapterPosition
        val isSelfRoom = selfUid == LiveCommonData.getRoomId()

        if(item.isPlaceHolder){
            ImageUtils.loadImageResource(rivHead,R.drawable.transparent)
        }else{
            ImageUtils.requestMysticHeadComPatible(rivHead, item.pic, R.drawable.default_room_user)
        }

        // Punish and race modes use mode-specific seats and take the badge rank straight from the
        // position, whatever surfaceRectType is.
        if(RoomPkRouter.isInPunishPk()){ // 惩罚PK
            if (isSelfRoom){
                ivSeat.setImageResource(R.drawable.livetool_punishpk_my_shafa)
            }else{
                ivSeat.setImageResource(R.drawable.livetool_punishpk_your_shafa)
            }
            setNum(ivNum,userId,isSelfRoom)
        }else if(RoomPkRouter.isInRacePk()){ // 竞速PK
            if (isSelfRoom){
                ivSeat.setImageResource(R.drawable.livetool_racepk_my_shafa)
            }else{
                ivSeat.setImageResource(R.drawable.livetool_racepk_your_shafa)
            }
            setNum(ivNum,userId,isSelfRoom)
        }else{ // 常规PK
            if (isSelfRoom) {
                ivSeat.setImageResource(R.drawable.icon_pk_red_sofa)
            } else {
                ivSeat.setImageResource(R.drawable.icon_pk_blue_sofa)
            }
            when(surfaceRectType){
                3,4 -> {
                    // With a single row the rank is 0; otherwise it is the uid's index among the
                    // real entries, which is -1 for a uid absent from originalData, and setNum
                    // sets no image for -1.
                    if (data.size == 1) {
                        setNum(ivNum, 0,isSelfRoom)
                    } else {
                        val userIdList = originalData.map {
                            it.uid
                        }
                        setNum(ivNum, userIdList.indexOf(item.uid),isSelfRoom)
                    }
                    with(rivHead.layoutParams as ConstraintLayout.LayoutParams) {
                        // Both branches assign margins because row views are reused, so the 0
                        // margin must overwrite the 1dp set for the first row.
                        if (userId == 0) {
                            setMargins(DisplayUtils.dp2px(1), DisplayUtils.dp2px(1), DisplayUtils.dp2px(1), DisplayUtils.dp2px(1))
                        } else {
                            setMargins(0,0,0,0)
                        }
                        rivHead.layoutParams = this
                    }
                }

                else ->{
                    setNum(ivNum, userId,isSelfRoom)
                }
            }
        }
        ivMvp.setVisible(item.isMvp)
        // 根据不同类型设置item大小
        val itemParams = helper.itemView.layoutParams as RecyclerView.LayoutParams
        val numParams = ivNum.layoutParams
        // Layouts 3, 4 and 5 get 18dp rows with 6x9dp badges; 1 and 2 get 24dp rows with 7x12dp
        // badges.
        when (surfaceRectType) {
            3,4,5 -> {
                itemParams.width = DisplayUtils.dp2px(18)
                itemParams.height = DisplayUtils.dp2px(18)
                helper.itemView.layoutParams = itemParams

                numParams.width = DisplayUtils.dp2px(6)
                numParams.height = DisplayUtils.dp2px(9)
                ivNum.layoutParams = numParams
            }
            1,2 -> {
                itemParams.width = DisplayUtils.dp2px(24)
                itemParams.height = DisplayUtils.dp2px(24)
                helper.itemView.layoutParams = itemParams

                numParams.width = DisplayUtils.dp2px(7)
                numParams.height = DisplayUtils.dp2px(12)
                ivNum.layoutParams = numParams
            }
        }
    }

    /**
     * Maps rank 0–2 to the top1–top3 badge: red for the own room, otherwise gold in race mode or
     * blue elsewhere; any other num leaves ivNum unchanged.
     */
    fun setNum(ivNum: ImageView?, num: Int,isSelfRoom:Boolean=false) {
        if(RoomPkRouter.isInRacePk()){
            when (num) {
                0 -> if (isSelfRoom) {
                    ivNum?.setImageResource(R.drawable.pk_red2_top1)
                } else {
                    ivNum?.setImageResource(R.drawable.pk_gold_top1)
                }

                1 -> if (isSelfRoom) {
                    ivNum?.setImageResource(R.drawable.pk_red2_top2)
                } else {
                    ivNum?.setImageResource(R.drawable.pk_gold_top2)
                }

                2 -> if (isSelfRoom) {
                    ivNum?.setImageResource(R.drawable.pk_red2_top3)
                } else {
                    ivNum?.setImageResource(R.drawable.pk_gold_top3)
                }
            }
        }else{
            when (num) {
                0 -> if (isSelfRoom) {
                    ivNum?.setImageResource(R.drawable.pk_red_top1)
                } else {
                    ivNum?.setImageResource(R.drawable.pk_blue_top1)
                }

                1 -> if (isSelfRoom) {
                    ivNum?.setImageResource(R.drawable.pk_red_top2)
                } else {
                    ivNum?.setImageResource(R.drawable.pk_blue_top2)
                }

                2 -> if (isSelfRoom) {
                    ivNum?.setImageResource(R.drawable.pk_red_top3)
                } else {
                    ivNum?.setImageResource(R.drawable.pk_blue_top3)
                }
            }
        }
    }
}
