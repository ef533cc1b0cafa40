/*
 * Shows a bottom panel for one entry of a hat ranking: its rank, avatar with hat overlay, name,
 * hat value and level, and how much hat value is still needed for the next level. bindInfo picks
 * the entry and stores it in dataWrap and data. The two click handlers read those fields, so
 * before binding they do nothing. Sending a gift is done by posting the chosen user through
 * DataChangeNotification and then asking the hat info dialog to close.
 */
package com.valmenix.room.multiroom.hat

import android.content.Context
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.valmenix.room.R
import com.welnotix.android.cloudapi.data.To
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.clickDelay
import com.welnotix.android.utils.dp
import com.welnotix.android.utils.ext.getColorSpan
import com.welnotix.android.utils.ext.loadRoundAvatar
import com.welnotix.android.utils.ext.maxLength
import com.welnotix.android.utils.ext.nonNull
import com.welnotix.android.utils.ext.setBottomPadding
import kotlinx.android.synthetic.main.view_hat_rank_bottom.view.*

class HatRankBottomView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    init {
        LayoutInflater.from(context).inflate(R.layout.view_hat_rank_bottom, this, true)

        // Acts only once an entry is bound, and blocks gifting to the current user by comparing
        // uid with UserUtils.userId.
        val openGiftDialog: (giftId: Long) -> Unit = { giftId ->
            if (data != null) {
                val userId = data?.uid.nonNull()
                if (userId == UserUtils.userId) {
                    PromptUtils.showToast("不能给自己送礼")
                } else {
                    val userProfile = To()
                    userProfile.id = userId
                    userProfile.nickName = data?.nickName.nonNull()
                    userProfile.pic = data?.avatar.nonNull()
                    userProfile.giftId = giftId
                    // Posts the gift selection before the close request, so the listener gets the
                    // chosen user before the dialog goes away.
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.SELECT_SEND_GIFT, userProfile)
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.CLOSE_HAT_INFO_DIALOG)
                }

            }
        }
        llCai.clickDelay {
            // A missing levelDownGiftId falls back to 0, the same value the llZhu button always
            // sends.
            openGiftDialog(dataWrap?.levelDownGiftId?.toLong() ?: 0)
        }
        llZhu.clickDelay {
            openGiftDialog(0)
        }

        rlRoot.setBottomPadding()
    }

    var dataWrap: HatResultWrap? = null
    var data: HatResult? = null

    // A negative starId selects the first item. Otherwise the item whose uid matches is used,
    // falling back to the first. For example, with uids [7, 42], starId 42 gives the second item
    // and 99 gives the first. With a null or empty list, the previously bound data is kept.
    fun bindInfo(dataWrap: HatResultWrap?, starId: Long = -1) {
        this.dataWrap = dataWrap
        if (starId < 0) {
            // 默认选中排名第一的人
            if (!dataWrap?.items.isNullOrEmpty()) {
                this.data = dataWrap!!.items!![0]
            }
        } else {
            if (!dataWrap?.items.isNullOrEmpty()) {
                this.data = null
            }
            // There is no break, so if uids repeat, the last match wins.
            dataWrap?.items?.forEach {
                if (it.uid == starId) {
                    this.data = it
                }
            }
        }

        if (this.data == null) {
            if (!dataWrap?.items.isNullOrEmpty()) {
                this.data = dataWrap!!.items!![0]
            }
        }

        tvCaiDesc.text = "赠送【${dataWrap?.levelDownGiftDes ?: "臭鸡蛋"}】减少帽子值"

        this.data?.run {
            // 排名
            var hasHat: Boolean = (level?:0)!=0
            // rank is zero-based, so rank 0 shows as 1.
            tvRank.text = (rank + 1).toString()
            head.loadRoundAvatar(this.avatar)
            // A null level means no hat but is passed as level 1.
            hat.setHatData(hasHat, 1, level?:1, false)
            hat.setHatSize(24.dp, head)
            tvName.text = this.nickName.maxLength(6)
            val levelInfo = if (hasHat) "Lv.${this.level}" else "无"
            tvHatInfo.text =
                "帽子值：${StringUtils.formatUnit(this.value.nonNull())}    帽子：${levelInfo}"
            val builder = SpannableStringBuilder()
            // distanceValue
            if (!hasHat) {
                // 未戴帽子
                builder
                    .append(getColorSpan("距离获得帽子差 ", "#80F8F4FF"))
                    .append(getColorSpan(this.distanceValue.toString(), "#FFFFFF"))
                    .append(getColorSpan(" 帽子值", "#80F8F4FF"))
            } else {
                // 戴了帽子
                if ((level?:0) >= 5) {
                    // Level 5 or above counts as the top hat, so no remaining distance is shown.
                    builder.append(getColorSpan("已佩戴最高级别帽子", "#FFDA15"))
                } else {
                    // The next level is level + 1, so level 2 shows the gap to LV.3.
                    builder
                        .append(getColorSpan("距离获得LV.${((level?:0) + 1)}级帽子差 ", "#80F8F4FF"))
                        .append(getColorSpan(this.distanceValue.toString(), "#FFFFFF"))
                        .append(getColorSpan(" 帽子值", "#80F8F4FF"))
                }
            }
            tvDistanceValue.text = builder
        }
    }

}
