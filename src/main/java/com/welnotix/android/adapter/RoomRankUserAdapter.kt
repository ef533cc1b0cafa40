/*
 * Binds each RoomRankUser row of a ranking list. The first three layout positions get a gradient
 * badge colour, and the badge shows chargeNum formatted as a number; rows further down have the
 * badge cleared. Every row's avatar is drawn inside a guard frame whose ornament picture is looked
 * up in Cache. A guard icon is then shown or hidden according to guardType.
 */
package com.welnotix.android.adapter

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welnotix.android.R
import com.welnotix.android.cloudapi.result.RoomRankUser
import com.welnotix.android.framework.storage.cache.Cache
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.TypefaceUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.widget.common.DinNumTextView
import com.welnotix.android.widget.common.GuardImageHead
import com.noober.background.drawable.DrawableCreator

class RoomRankUserAdapter : BaseQuickAdapter<RoomRankUser, BaseViewHolder>(R.layout.room_user_rank) {

    /**
     * Only layoutPosition decides whether a row gets a badge, so the badges follow list order, not
     * any rank field.
     */
    protected override fun convert(helper: BaseViewHolder, item: RoomRankUser) {
        item?.let {
            helper?.run {
                val giftHead     = getView<GuardImageHead>(R.id.iv_user_list_header)
                val charmView = getView<DinNumTextView>(R.id.tvRank)

                charmView.typeface = TypefaceUtils.getDinProMediumFont()

                when(layoutPosition) {
                    0 -> bindRankBackground("#FFB607","#FFD64F",charmView,item.chargeNum)
                    1 -> bindRankBackground("#B2B6DD","#7B7FB9",charmView,item.chargeNum)
                    2 -> bindRankBackground("#F3CEB5","#D28D61",charmView,item.chargeNum)
                    else -> {
                        // The background and text are cleared because holders are reused;
                        // otherwise a recycled top-three view would keep its old badge.
                        charmView.background = null
                        charmView.text = ""
                    }
                }

                // When the lookup finds no entry or no picture, an empty string is passed in place
                // of the ornament picture.
                val guardBean = Cache.getDressUpById(item.decorator.curr_ornaments)

                giftHead.setGuardType(item.guardType,item.imageUrl,guardBean?.picture?:"",item.decorator.ornaments_guard_first)
                // 守护徽章显示
                val guardIcon: ImageView = getView<ImageView>(R.id.guard)
                // guardType values 1 to 3 choose the star, king or god icon. A value outside 0 to
                // 3 leaves the icon as the previous binding left it.
                when (item.guardType) {
                    0 -> {
                        guardIcon.visibility = View.GONE
                    }
                    1 -> {
                        guardIcon.visibility = View.VISIBLE
                        guardIcon.setImageResource(R.drawable.icon_room_guardian_star)
                    }
                    2 -> {
                        guardIcon.visibility = View.VISIBLE
                        guardIcon.setImageResource(R.drawable.icon_room_guardian_king)
                    }
                    3 -> {
                        guardIcon.visibility = View.VISIBLE
                        guardIcon.setImageResource(R.drawable.icon_room_guardian_god)
                    }
                }
            }
        }

    }

    /**
     * The badge is a rounded rectangle with a 5.5dp corner radius and a 0-degree gradient running
     * from startColor to endColor; both colours must be strings that Color.parseColor accepts.
     */
    private fun bindRankBackground(startColor:String,endColor:String,textView:TextView,chargeNum:String){
        val textBg = DrawableCreator.Builder()
            .setCornersRadius(DisplayUtils.dp2px(5.5f))
            .setGradientAngle(0)
            .setGradientColor(Color.parseColor(startColor), Color.parseColor(endColor))
            .build()
        textView.background = textBg
        // Text that is not a whole number, or that is outside the Long range, throws
        // NumberFormatException. The exception is logged, and the text keeps whatever value it had
        // before.
        try {
            textView.text = StringUtils.formatNumber(java.lang.Long.parseLong(chargeNum))
        } catch (e: NumberFormatException) {
            LogUtils.exceptionStackTrace("exceptionStackTrace", e, true)
            LogUtils.d("RoomRankUserAdapter", e.message)
        }

    }

}
