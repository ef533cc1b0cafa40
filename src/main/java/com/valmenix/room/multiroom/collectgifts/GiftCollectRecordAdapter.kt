/*
 * A RecyclerView adapter with load-more support that binds one CollectGiftResult per row. The show
 * name, artist, gift name, cover and gift icon are filled for every row. Then the adapter-wide
 * status, set from outside, picks one of three layouts: 100 shows a progress bar and the send
 * view, 110 the remind view, and 200 either the report area or a feedback level. Any other status,
 * including the default 0, draws only the shared fields. showStatus styles the status label in
 * each of the three branches.
 */
package com.valmenix.room.multiroom.collectgifts

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.valmenix.room.R
import com.welnotix.android.utils.ext.dp
import com.welnotix.android.utils.ext.loadRes
import com.welnotix.android.utils.ext.loadRoundCornerImage
import com.welnotix.android.utils.ext.nonNull
import com.welnotix.android.utils.ext.setGone
import com.welnotix.android.utils.ext.show
import com.welnotix.android.utils.glide.GlideImageLoader
import com.welnotix.android.widget.common.span.DrawableHelper
import com.welnotix.android.widget.recyclerview.BaseHolder

/**
 * 礼物收集记录列表适配器
 */
class GiftCollectRecordAdapter : BaseQuickAdapter<CollectGiftResult, BaseHolder>(R.layout.item_record_collect_gifts_user),
    LoadMoreModule {
    /**
     * Applies to every row alike, and must be 100, 110 or 200 for convert to draw the
     * status-specific views.
     */
    var status = 0

    override fun convert(holder: BaseHolder, item: CollectGiftResult) {
        with(holder.containerView) {
            findViewById<TextView>(R.id.tvProgram).text = item.showName
            findViewById<TextView>(R.id.tvStarName).text = "艺人：${item.anchorNickname.nonNull()}"
            findViewById<TextView>(R.id.tvGiftName).text = item.giftName.nonNull().toString()
            val imageHead = findViewById<ImageView>(R.id.imageHead)
            // The cover gets 5dp rounded corners.
            imageHead.loadRoundCornerImage(
                item.starCover.nonNull(),
                5.dp
            )

            // Shown directly when giftIcon is null or empty, and otherwise passed twice to
            // GlideImageLoader.loadImage.
            val defaultErrorRes = R.drawable.default_cover_error_grey
            if (!item.giftIcon.isNullOrEmpty()) {
                GlideImageLoader.loadImage(
                    findViewById<ImageView>(R.id.imageViewGift),
                    item.giftIcon.nonNull(),
                    defaultErrorRes,
                    defaultErrorRes
                )
            } else {
                findViewById<ImageView>(R.id.imageViewGift).setImageResource(defaultErrorRes)
            }
            // The fraction of the goal reached, capped at 1 by minOf, with nonNull(1) as giftNum's
            // fallback. For example, 3 of 4 gives 0.75, while 6 of 4 gives 4/4 = 1.0.
            val progressValue = minOf(
                item.progressGiftNum.nonNull(),
                item.giftNum.nonNull(1)
            ) / item.giftNum.nonNull(1).toFloat()
            when (status) {
                // 众筹中
                100 -> {
                    val progress = findViewById<View>(R.id.progress)
                    val layoutParams = progress.layoutParams as RelativeLayout.LayoutParams
                    // Scales a 112 track: 0.75 gives 84, converted with .dp, so the filled part
                    // never grows past 112dp.
                    layoutParams.width = (112 * progressValue).toInt().dp
                    progress.layoutParams = layoutParams
                    // The label uses the raw counts, so 6 of 4 reads "6/4" while the bar stays
                    // full.
                    findViewById<TextView>(R.id.tvProgress).text = "${item.progressGiftNum}/${item.giftNum}"
                    // Every branch sets the visibility of tvSendGift, tvRemind, layReport and
                    // layPoint, so a recycled row carries none of them over from its previous
                    // item.
                    findViewById<TextView>(R.id.tvSendGift).show()
                    findViewById<TextView>(R.id.tvRemind).setGone()
                    findViewById<RelativeLayout>(R.id.layReport).setGone()
                    findViewById<LinearLayout>(R.id.layPoint).setGone()
                    showStatus(
                        "众筹中", findViewById<TextView>(R.id.tvStatus), R.color.color_FF9E0D,
                        R.color.color_10_FF9E0D
                    )
                }

                // 待表演
                110 -> {
                    // The bar's width is set only in the 100 branch; here it is left as the holder
                    // had it.
                    findViewById<TextView>(R.id.tvProgress).text = "${item.progressGiftNum}/${item.giftNum}"
                    findViewById<TextView>(R.id.tvSendGift).setGone()
                    findViewById<TextView>(R.id.tvRemind).show()
                    findViewById<RelativeLayout>(R.id.layReport).setGone()
                    findViewById<LinearLayout>(R.id.layPoint).setGone()
                    showStatus(
                        "待表演", findViewById<TextView>(R.id.tvStatus), R.color.color_FF504D,
                        R.color.color_10_FF504D
                    )
                }

                // 表演完成
                200 -> {
                    findViewById<TextView>(R.id.tvProgress).text = "${item.progressGiftNum}/${item.giftNum}"
                    findViewById<TextView>(R.id.tvSendGift).setGone()
                    findViewById<TextView>(R.id.tvRemind).setGone()
                    // 待反馈
                    var needFeedback = false
                    // Only a flag of exactly 0 marks feedback as pending; null or any other value
                    // counts as given.
                    if (item.feedbackFlag != null && item.feedbackFlag == 0) {
                        needFeedback = true
                    }
                    // layReport and layPoint are toggled in opposite directions by the same flag.
                    findViewById<RelativeLayout>(R.id.layReport).setGone(needFeedback)
                    findViewById<LinearLayout>(R.id.layPoint).setGone(!needFeedback)

                    // Only levels 0, 50 and 100 have a text and an icon; any other level leaves
                    // tvPoint and imPoint as the holder last set them.
                    if (!needFeedback) {
                        // 已反馈
                        when (item.feedbackLevel) {
                            // 不满意
                            0 -> {
                                findViewById<TextView>(R.id.tvPoint).text = "不满意"
                                findViewById<ImageView>(R.id.imPoint).loadRes(R.drawable.icon_level_point_0)
                            }

                            // 一般
                            50 -> {
                                findViewById<TextView>(R.id.tvPoint).text = "一般"
                                findViewById<ImageView>(R.id.imPoint).loadRes(R.drawable.icon_level_point_1)
                            }

                            // 满意
                            100 -> {
                                findViewById<TextView>(R.id.tvPoint).text = "满意"
                                findViewById<ImageView>(R.id.imPoint).loadRes(R.drawable.icon_level_point_2)
                            }
                        }
                    }
                    showStatus(
                        "表演完成", findViewById<TextView>(R.id.tvStatus), R.color.color_999999,
                        R.color.color_EBEBEB
                    )
                }
            }
        }
    }


    /**
     * Both color resources are resolved through the adapter's context. The background comes from
     * DrawableHelper with bgColor and the values 8f, 0f, 0f, 8f.
     */
    private fun showStatus(status: String, tvStatus: TextView, color: Int, bgColor: Int) {
        tvStatus.text = status
        tvStatus.setTextColor(ContextCompat.getColor(context, color))
        tvStatus.background = DrawableHelper.getDrawable(context, bgColor, 8f, 0f, 0f, 8f)
    }
}
