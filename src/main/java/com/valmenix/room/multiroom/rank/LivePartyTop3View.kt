/*
 * Renders a three-slot podium of the top entries of a rank list, each slot being an included card
 * with a crown icon, round avatar, nickname, score line, level badge and live indicator.
 * setItemBgColor stores the two level codes, paints card gradients and column headers, and resets
 * all three slots to placeholders. setTopData then fills slots in list order through
 * setTopDetailData, which reads the stored codes, so setItemBgColor has to run first. An avatar
 * tap either enters the entry's room or opens a user page, then broadcasts a dismiss notification.
 */
package com.valmenix.room.multiroom.rank

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.updateLayoutParams

import com.valmenix.room.multiroom.data.RankType
import com.valmenix.room.multiroom.data.RoomRankItemResult
import com.welnotix.android.cloudapi.result.RoomListResult
import com.welnotix.android.cloudapi.result.StarRoomInfo
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.router.service.RouterServiceManager
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.support.sensors.SensorsConfig
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.LevelUtils
import com.welnotix.android.utils.ShowUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.clickDelay
import com.welnotix.android.utils.dp
import com.welnotix.android.utils.nonNull
import com.welnotix.android.utils.setGone
import com.welnotix.android.utils.ext.gone
import com.welnotix.android.utils.ext.show
import com.welnotix.android.widget.RankSpanView
import com.welnotix.android.widget.common.RoundImageView
import com.welnotix.android.widget.common.span.DrawableHelper
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import kotlinx.android.synthetic.main.layout_live_party_rank_top3.view.*

class LivePartyTop3View @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    // Compared only with RankType.LIVE.code; any other value takes the party path everywhere in
    // this class.
    private var oneLevelCode = 0
    // Selects header labels, score format and tap action; stays 0 until setItemBgColor runs, so
    // before that no RankType branch of the tap handler can match unless a code happens to be 0.
    private var twoLevelCode = 0

    init {
        // Attaching to this lets the synthetic topView1..3 and header references resolve for the
        // rest of init.
        LayoutInflater.from(context).inflate(com.valmenix.room.R.layout.layout_live_party_rank_top3, this, true)
        // The first-place avatar is sized 57dp while the second and third are 55dp.
        topView1.rivTopHead.updateLayoutParams<FrameLayout.LayoutParams> {
            height = 57.dp
            width = 57.dp
        }
        topView2.rivTopHead.updateLayoutParams<FrameLayout.LayoutParams> {
            height = 55.dp
            width = 55.dp
        }
        topView3.rivTopHead.updateLayoutParams<FrameLayout.LayoutParams> {
            height = 55.dp
            width = 55.dp
        }
        // The rank header and text sizes are fixed here; the name and score headers are set later
        // by setItemBgColor.
        textViewRank.text = "排名"
        textViewRank.textSize = 10f
        textViewName.textSize = 10f
        textViewDiff.textSize = 10f
    }

    // The LIVE branch uses one gradient color pair and knows GLAMOUR, HERO and HEADLINES; the
    // other branch uses a second pair and knows FUNNY, HERO and GLAMOUR, and a twoLevelCode
    // matching none of its cases leaves the name and score headers unchanged. Every call also
    // wipes any data shown by an earlier setTopData back to placeholders.
    fun setItemBgColor(oneLevelCode: Int, twoLevelCode: Int) {
        this.oneLevelCode = oneLevelCode
        this.twoLevelCode = twoLevelCode
        if (oneLevelCode == RankType.LIVE.code) {
            topView1.itemView.background = DrawableHelper.getDrawable(context, 270, com.valmenix.room.R.color.color_9061FF, com.valmenix.room.R.color.color_00_7835FF, 0f, 0f, 8f, 8f)
            topView2.itemView.background = DrawableHelper.getDrawable(context, 270, com.valmenix.room.R.color.color_9061FF, com.valmenix.room.R.color.color_00_7835FF, 0f, 0f, 8f, 8f)
            topView3.itemView.background = DrawableHelper.getDrawable(context, 270, com.valmenix.room.R.color.color_9061FF, com.valmenix.room.R.color.color_00_7835FF, 0f, 0f, 8f, 8f)
            if (twoLevelCode == RankType.GLAMOUR.code) {
                textViewName.text = "主播昵称"
                textViewDiff.text = "魅力值"
            } else if (twoLevelCode == RankType.HERO.code) {
                textViewName.text = "用户昵称"
                textViewDiff.text = "贡献值"
            } else if (twoLevelCode == RankType.HEADLINES.code) {
                textViewName.text = "主播昵称"
                textViewDiff.text = "金柠檬"
            }
        } else {
            topView1.itemView.background = DrawableHelper.getDrawable(context, 270, com.valmenix.room.R.color.color_B455FF, com.valmenix.room.R.color.color_00_A635FF, 0f, 0f, 8f, 8f)
            topView2.itemView.background = DrawableHelper.getDrawable(context, 270, com.valmenix.room.R.color.color_B455FF, com.valmenix.room.R.color.color_00_A635FF, 0f, 0f, 8f, 8f)
            topView3.itemView.background = DrawableHelper.getDrawable(context, 270, com.valmenix.room.R.color.color_B455FF, com.valmenix.room.R.color.color_00_A635FF, 0f, 0f, 8f, 8f)
            if (twoLevelCode == RankType.FUNNY.code) {
                textViewName.text = "厅名称"
                textViewDiff.text = "贡献值"
            } else if (twoLevelCode == RankType.HERO.code) {
                textViewName.text = "用户昵称"
                textViewDiff.text = "贡献值"
            } else if (twoLevelCode == RankType.GLAMOUR.code) {
                textViewName.text = "主播昵称"
                textViewDiff.text = "魅力值"
            }
        }
        // The crown drawables for placeholders depend only on oneLevelCode; filled slots later
        // switch to the icon_head_toprank drawables.
        setTopDefaultDetail(
            if (oneLevelCode == RankType.LIVE.code) com.valmenix.room.R.drawable.icon_live_top_one else com.valmenix.room.R.drawable.icon_party_top_one,
            topView1.ivCrowHead, topView1.rivTopHead, topView1.tvTopNickName,
            topView1.sivLive, topView1.bgLive, topView1.tvTopNum
        )
        setTopDefaultDetail(
            if (oneLevelCode == RankType.LIVE.code) com.valmenix.room.R.drawable.icon_live_top_two else com.valmenix.room.R.drawable.icon_party_top_two,
            topView2.ivCrowHead, topView2.rivTopHead, topView2.tvTopNickName,
            topView2.sivLive, topView2.bgLive, topView2.tvTopNum
        )
        setTopDefaultDetail(
            if (oneLevelCode == RankType.LIVE.code) com.valmenix.room.R.drawable.icon_live_top_three else com.valmenix.room.R.drawable.icon_party_top_three,
            topView3.ivCrowHead, topView3.rivTopHead, topView3.tvTopNickName,
            topView3.sivLive, topView3.bgLive, topView3.tvTopNum
        )
        // Badges are hidden here because setTopDefaultDetail does not receive them.
        topView1.tvLevelIcon.gone()
        topView2.tvLevelIcon.gone()
        topView3.tvLevelIcon.gone()
    }

    // Slot i is filled from data[i]: with two entries, slot three keeps whatever it showed before,
    // normally the placeholder from setItemBgColor, since nothing here resets it. Entries past the
    // third are ignored, and an empty list only changes visibility.
    fun setTopData(data: List<RoomRankItemResult>) {
        // All three cards and the title tie their visibility to the same non-empty check, so they
        // toggle together.
        topView1.setGone(data.isNotEmpty())
        topView2.setGone(data.isNotEmpty())
        topView3.setGone(data.isNotEmpty())
        title.setGone(data.isNotEmpty())
        if (data.isNotEmpty()) {
            setTopDetailData(
                data[0], com.valmenix.room.R.drawable.icon_head_toprank1, topView1.ivCrowHead, topView1.rivTopHead, topView1.tvTopNickName,
                topView1.sivLive, topView1.bgLive, topView1.tvTopNum, topView1.tvLevelIcon
            )
        }
        if (data.size > 1) {
            setTopDetailData(
                data[1], com.valmenix.room.R.drawable.icon_head_toprank2, topView2.ivCrowHead, topView2.rivTopHead, topView2.tvTopNickName,
                topView2.sivLive, topView2.bgLive, topView2.tvTopNum, topView2.tvLevelIcon
            )
        }
        if (data.size > 2) {
            setTopDetailData(
                data[2], com.valmenix.room.R.drawable.icon_head_toprank3, topView3.ivCrowHead, topView3.rivTopHead, topView3.tvTopNickName,
                topView3.sivLive, topView3.bgLive, topView3.tvTopNum, topView3.tvLevelIcon
            )
        }
    }

    // Placeholder state for one slot: crown image set, the vacant-seat literal as name, avatar,
    // live indicator, mask and score line hidden.
    private fun setTopDefaultDetail(resId: Int, ivCrowHead: ImageView, rivTopHead: RoundImageView, tvTopNickName: TextView, sivLive: SVGAImageView, bgLive: ImageView, tvTopNum: TextView) {
        ivCrowHead.setImageResource(resId)
        rivTopHead.gone()
        tvTopNickName.text = "虚位以待"
        sivLive.gone()
        bgLive.gone()
        tvTopNum.gone()
    }

    // Binds one entry into one slot; the score line, badge and tap action all depend on
    // oneLevelCode and twoLevelCode as they stand at call time, or at tap time for the click.
    private fun setTopDetailData(data: RoomRankItemResult, resId: Int, ivCrowHead: ImageView, rivTopHead: RoundImageView, tvTopNickName: TextView, sivLive: SVGAImageView, bgLive: ImageView, tvTopNum: TextView, tvLevelIcon: RankSpanView) {
        ivCrowHead.setImageResource(resId)
        rivTopHead.show()
        ImageUtils.requestImage(rivTopHead, data.avatar, com.valmenix.room.R.drawable.default_room_user)
        tvTopNickName.show()
        // The nickname is cut by formatStringMaxLength with a limit of 6.
        tvTopNickName.text = StringUtils.formatStringMaxLength(data.nickname, 6)
        // Both live views are shown unconditionally, then showLiveSvga hides them again for
        // entries that are neither live nor showing.
        sivLive.show()
        bgLive.show()
        showLiveSvga(data, sivLive, bgLive)
        tvTopNum.show()
        // LIVE with GLAMOUR or HEADLINES shows only the formatted score in white at 12sp and hides
        // the badge.
        if (oneLevelCode == RankType.LIVE.code) {
            if (twoLevelCode == RankType.GLAMOUR.code || twoLevelCode == RankType.HEADLINES.code) {
                tvTopNum.text = StringUtils.formatRankLemon(data.score.nonNull())
                tvTopNum.textSize = 12f
                tvTopNum.setTextColor(Color.parseColor("#FFFFFF"))
                tvLevelIcon.gone()
            } else {
                // Every other LIVE sub-rank builds the badge from finance.coinSpendTotal through
                // LevelUtils, with week spend 0 plus payLevelInfo; a null finance leaves the badge
                // cleared.
                tvLevelIcon.setGone(data.finance != null)
                tvLevelIcon.clear()
                if (data.finance != null) {
                    val userLevelInfo = LevelUtils.getUserLevelInfo(data.finance?.coinSpendTotal.nonNull())
                    tvLevelIcon.setUserLevel(userLevelInfo.level, userLevelInfo.digitalLevel)
                    tvLevelIcon.setWeekSpend(0, data.payLevelInfo)
                    tvLevelIcon.showData()
                    tvLevelIcon.isSelected = true
                    // Runs after the next layout pass, so the badge's visibility is recomputed
                    // from its measured width; only the LIVE path does this.
                    tvLevelIcon.post {
                        tvLevelIcon.setGone(tvLevelIcon.width > 0)
                    }
                }
                // A null or nonzero rank shows a distance line. The label before the space is five
                // characters, so the span 0..5 colors exactly the label with color_50_FFFFFF while
                // the space and the formatted distance keep the white text color; rank 0 shows the
                // first-place literal in gold at 12sp.
                if (data.rank == null || data.rank != 0) {
                    val span = SpannableStringBuilder("距离上一名 " + StringUtils.formatRankLemon(data.distance.nonNull()))
                    val color = ContextCompat.getColor(context, com.valmenix.room.R.color.color_50_FFFFFF)
                    span.setSpan(ForegroundColorSpan(color), 0, 5, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                    tvTopNum.text = span
                    tvTopNum.textSize = 10f
                    tvTopNum.setTextColor(Color.parseColor("#FFFFFF"))
                } else {
                    tvTopNum.text = "第一名"
                    tvTopNum.textSize = 12f
                    tvTopNum.setTextColor(Color.parseColor("#FFC324"))
                }
            }
        } else {
            // The party path builds the same badge without the post-layout width check and has no
            // score-only case, so every party sub-rank shows either a distance or the first-place
            // line.
            tvLevelIcon.setGone(data.finance != null)
            tvLevelIcon.clear()
            if (data.finance != null) {
                val userLevelInfo = LevelUtils.getUserLevelInfo(data.finance?.coinSpendTotal.nonNull())
                tvLevelIcon.setUserLevel(userLevelInfo.level, userLevelInfo.digitalLevel)
                tvLevelIcon.setWeekSpend(0, data.payLevelInfo)
                tvLevelIcon.showData()
                tvLevelIcon.isSelected = true
            }
            if (data.rank == null || data.rank != 0) {
                tvTopNum.setTextColor(Color.parseColor("#FFFFFF"))
                val span = SpannableStringBuilder("距离上一名 " + StringUtils.formatRankLemon(data.distance.nonNull()))
                val color = ContextCompat.getColor(context, com.valmenix.room.R.color.color_50_FFFFFF)
                span.setSpan(ForegroundColorSpan(color), 0, 5, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                tvTopNum.text = span
                tvTopNum.textSize = 10f
            } else {
                tvTopNum.text = "第一名"
                tvTopNum.textSize = 12f
                tvTopNum.setTextColor(Color.parseColor("#FFC324"))
            }
        }
        // The lambda reads the code fields when tapped, so calling setItemBgColor later changes
        // the action for slots already bound.
        rivTopHead.clickDelay {
            if (oneLevelCode == RankType.LIVE.code) {
                if (twoLevelCode == RankType.HERO.code) {
                    // The user page opens only when the cached flag is true (default false) and
                    // UserUtils.isStar holds; with a null uid nothing happens and no dismiss is
                    // sent.
                    if (PropertiesUtils.getBooleanByCache("artist_can_look_user_card", false)) {
                        if (UserUtils.isStar) {
                            data.uid?.let { uid ->
                                RouterServiceManager.handleMessageService?.jump2UserPage(this@LivePartyTop3View.context, uid)
                                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_DISMISS_LIVE_RANK_DIALOG)
                            }
                        }
                    }
                } else {
                    // Any LIVE sub-rank other than HERO enters the room only when the entry is
                    // live or showing and both roomId and multiRoomExtensionType are non-null;
                    // multiRoomExtensionType is converted with toInt and written to both
                    // extension-type fields.
                    if ((data.showing.nonNull() || data.live.nonNull()) && data.roomId != null && data.multiRoomExtensionType != null) {
                        val pData = RoomListResult.Data()
                        pData.setMid(data.roomId.nonNull())
                        pData.setmId(data.roomId.nonNull())
                        pData.setExtension_room_id(data.extensionRoomId.nonNull())
                        pData.setExtension_type(data.multiRoomExtensionType.nonNull().toInt())
                        pData.setMulti_room_extension_type(data.multiRoomExtensionType.nonNull().toInt())
                        val pExtraInfo = StarRoomInfo.RoomExtraInfo()
                        // Attribution goes into global SensorsConfig fields before entering; for
                        // GLAMOUR the choice depends on the current text of textViewDesc, and any
                        // text lacking the first literal falls to the second pair.
                        if (twoLevelCode == RankType.GLAMOUR.code) {
                            if (textViewDesc.text.contains("明星榜")) {
                                SensorsConfig.ENTER_FROM = "小时榜明星榜"
                                SensorsConfig.TEMP_VIDEO_CHANNEL = SensorsConfig.VideoChannelType.HOUR_RANK.value
                            } else {
                                SensorsConfig.ENTER_FROM = "小时榜新星榜"
                                SensorsConfig.TEMP_VIDEO_CHANNEL = SensorsConfig.VideoChannelType.LIVE_RANK.value
                            }
                        }
                        if (twoLevelCode == RankType.HEADLINES.code) {
                            SensorsConfig.ENTER_FROM = "全站头条榜"
                            SensorsConfig.TEMP_VIDEO_CHANNEL = SensorsConfig.VideoChannelType.ALL_NET_FIRST.value
                        }
                        // The dismiss broadcast follows the room entry so a listening rank dialog
                        // can close.
                        ShowUtils.autoEnterLiveOrZone(this@LivePartyTop3View.context, pData, "", pExtraInfo)
                        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_DISMISS_LIVE_RANK_DIALOG)
                    }
                }
            } else {
                // Party FUNNY and GLAMOUR enter the room, HERO opens a user page, and any other
                // code makes the tap do nothing.
                if (twoLevelCode == RankType.FUNNY.code || twoLevelCode == RankType.GLAMOUR.code) {
                    if ((data.showing.nonNull() || data.live.nonNull()) && data.roomId != null && data.multiRoomExtensionType != null) {
                        val pData = RoomListResult.Data()
                        pData.setMid(data.roomId.nonNull())
                        pData.setId(data.roomId.nonNull())
                        pData.setExtension_room_id(data.extensionRoomId.nonNull())
                        pData.setExtension_type(data.multiRoomExtensionType.nonNull().toInt())
                        pData.setMulti_room_extension_type(data.multiRoomExtensionType.nonNull().toInt())
                        val pExtraInfo = StarRoomInfo.RoomExtraInfo()
                        if (twoLevelCode == RankType.GLAMOUR.code) {
                            // Unlike the LIVE branch, text containing neither literal leaves both
                            // SensorsConfig fields holding their previous values.
                            if (textViewDesc.text.contains("明星榜")) {
                                SensorsConfig.ENTER_FROM = "小时榜明星榜"
                                SensorsConfig.TEMP_VIDEO_CHANNEL = SensorsConfig.VideoChannelType.HOUR_RANK.value
                            } else if (textViewDesc.text.contains("新星榜")) {
                                SensorsConfig.ENTER_FROM = "小时榜新星榜"
                                SensorsConfig.TEMP_VIDEO_CHANNEL = SensorsConfig.VideoChannelType.LIVE_RANK.value
                            }
                        }
                        ShowUtils.autoEnterLiveOrZone(this@LivePartyTop3View.context, pData, "", pExtraInfo)
                        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_DISMISS_LIVE_RANK_DIALOG)
                    }
                } else if (twoLevelCode == RankType.HERO.code) {
                    if (PropertiesUtils.getBooleanByCache("artist_can_look_user_card", false)) {
                        if (UserUtils.isStar) {
                            data.uid?.let { uid ->
                                RouterServiceManager.handleMessageService?.jump2UserPage(this@LivePartyTop3View.context, uid)
                                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_DISMISS_LIVE_RANK_DIALOG)
                            }
                        }
                    }
                }
            }
        }
    }

    // Starts the looping live animation decoded from assets for live or showing entries, otherwise
    // hides and stops it along with the mask.
    private fun showLiveSvga(data: RoomRankItemResult, imageViewLive: SVGAImageView, imageViewMask: ImageView) {
        if (data.live.nonNull() || data.showing.nonNull()) {
            // The tag acts as a token for this binding, since the decode completes asynchronously
            // through the callback.
            imageViewLive.tag = data
            val parser = SVGAParser.shareParser()
            parser.decodeFromAssets("svga/live_white.svga", object : SVGAParser.ParseCompletion {
                override fun onComplete(videoItem: SVGAVideoEntity) {
                    // Identity comparison drops a decode result that arrives after the view was
                    // rebound to another entry or cleared.
                    if (imageViewLive.tag !== data) return
                    val drawable = SVGADrawable(videoItem)
                    imageViewLive.setImageDrawable(drawable)
                    imageViewLive.loops = 0
                    imageViewLive.startAnimation()
                    imageViewLive.show()
                    imageViewMask.show()
                }

                // On decode failure nothing changes, so the views keep the visibility the caller
                // set before this call.
                override fun onError() {}
            })
        } else {
            // Clearing the tag makes any decode still pending for this view discard its result.
            imageViewLive.tag = null
            imageViewLive.gone()
            imageViewLive.stopAnimation(true)
            imageViewMask.gone()
        }
    }
}
