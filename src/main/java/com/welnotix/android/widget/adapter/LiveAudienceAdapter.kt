/*
 * Adapter for a live-room audience list that mixes section title rows (VIP count and audience
 * count), one row per audience member, and footer text rows. getItemViewType maps each item to a
 * numeric type (12 title, 6 user, 11 footer, 2 past the data), onExtendCreateView picks a layout
 * from that type, and onExtendBindView fills the row. isDarkMode and hasVipData are read during
 * create and bind. The companion keeps one rounded gradient background per guard type, shared by
 * every adapter instance, and setGuardBg writes the shared end color before it builds a missing
 * one.
 */
package com.welnotix.android.widget.adapter

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.welnotix.android.R
import com.welnotix.android.cloudapi.data.Audience
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.storage.cache.CacheDataHelper
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.FooterItem
import com.welnotix.android.utils.JumpToUserPageUtil
import com.welnotix.android.utils.LevelUtils
import com.welnotix.android.utils.MysticManager
import com.welnotix.android.widget.GuardImageHead
import com.welnotix.android.widget.live.LevelSpanUtils
import com.welnotix.android.widget.refresh.adapter.BaseRecyclerViewAdapter
import com.noober.background.drawable.DrawableCreator
import kotlinx.android.synthetic.main.live_audience_item.view.*
import kotlinx.android.synthetic.main.live_audience_item_title.view.*
import kotlinx.android.synthetic.main.rank_footer_item.view.tvRankFoot

class LiveAudienceAdapter : BaseRecyclerViewAdapter() {

    /**
     * The setter empties and refills the existing list instead of keeping the caller's list, then
     * redraws every row.
     */
    var mData : MutableList<Any> = mutableListOf()
        set(value) {
            field.clear()
            field.addAll(value)
            notifyDataSetChanged()
        }
    /**
     * Read when a footer view is inflated and on every user bind, so holders that already exist
     * keep the footer layout they were inflated with until they are recreated.
     */
    var isDarkMode:Boolean = false
    /**
     * Only decides whether the spacer above the audience title row is shown, which separates it
     * from a VIP section.
     */
    var hasVipData :Boolean = false

    override fun getAdapterItemCount(): Int {
       return mData.size
    }

    /**
     * Positions at or past the end of mData return 2 without indexing the list, so with 5 items
     * position 5 gives 2 instead of throwing.
     */
    override fun getItemViewType(position: Int): Int {
        if (position >= mData.size) {
            return 2
        }
        return when(mData[position]) {
             is FooterItem -> {
                 11
             }
            is Audience.User -> {
                // Title rows are Audience.User entries whose item_type marks them as a VIP or
                // audience header; any other item_type, and any class besides FooterItem and
                // Audience.User, falls to the ordinary row type 6.
                when((mData[position] as Audience.User).item_type) {
                    Audience.User.TITLE_VIP, Audience.User.TITLE_AUDIENCE -> {
                        12
                    }
                    else -> {
                        6
                    }
                }
            }
            else -> {
                6
            }
        }
    }

    override fun onExtendCreateView(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        // Types 2 and 6 both reach the else branch and get the audience row layout.
        val layoutId = when(viewType) {
             12 -> {
                R.layout.live_audience_item_title
            }
            11 -> {
                if(isDarkMode) R.layout.rank_footer_item_dark else R.layout.rank_footer_item
            }
            else -> {
                R.layout.live_audience_item
            }

        }
        // attachToRoot is false because RecyclerView attaches the view itself; parent's context
        // supplies the theme.
        val mConvertView = LayoutInflater.from(parent?.context).inflate(layoutId, parent, false)
        return LiveAudienceViewHolder(mConvertView)
    }

    override fun onExtendBindView(viewHolder: RecyclerView.ViewHolder?, position: Int) {
        // The type is taken again from the position rather than from the holder, so it matches the
        // layout only while mData is unchanged between create and bind.
        when(getItemViewType(position)) {
            11 -> {
                // The is checks in each branch keep a mismatched item from being cast.
                if (mData[position] is FooterItem) {
                    (viewHolder as LiveAudienceViewHolder).itemView.tvRankFoot.text = (mData[position] as FooterItem).footerText
                }
            }
            12 -> {
                if (mData[position] is Audience.User) {
                    val itemView = (viewHolder as LiveAudienceViewHolder).itemView
                    val audience = mData[position] as Audience.User
                    when (audience.item_type) {
                        Audience.User.TITLE_VIP -> {
                            itemView.imIcon.setImageResource(R.drawable.img_vip_icon)
                            // The VIP header shows vipNum, while the audience header below shows
                            // num.
                            itemView.tvVipNum.text = "贵宾 ${audience.vipNum} 人"
                            itemView.tvVipNum.setTextColor(itemView.context.resources.getColor(R.color.FFB70A))
                            itemView.space.visibility = View.GONE

                        }
                        Audience.User.TITLE_AUDIENCE -> {
                            itemView.imIcon.setImageResource(R.drawable.img_audice)
                            itemView.tvVipNum.text = "观众 ${audience.num} 人"
                            itemView.tvVipNum.setTextColor(itemView.context.resources.getColor(R.color.f9D9D9D))
                            // The spacer is set in both branches because recycled title views may
                            // carry the other state.
                            if (hasVipData) {
                                itemView.space.visibility = View.VISIBLE
                            } else {
                                itemView.space.visibility = View.GONE
                            }
                        }
                        else -> {

                        }
                    }
                }
            }
            else -> {
                if (mData[position] is Audience.User) {
                    val itemView = (viewHolder as LiveAudienceViewHolder).itemView
                    val audience = mData[position] as Audience.User

                    // Recycled rows still hold the previous user's labels, so they are cleared
                    // before the new ones are added.
                    itemView.tvLevelIcon.clear()

                    // The listener captures this bind's audience and position, and the position is
                    // formatted into the tracking event name.
                    itemView.rivHead.setOnClickListener {
                        JumpToUserPageUtil.jumpToPage(itemView.context, audience.id, MysticManager.buildOtherMysticChatInfo(audience.id, audience.mySticBean))
                        SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A149t05l" + StringUtils.formatPositionForTrack(position))
                    }
                    itemView.tvNickName.text = audience.nickName
                    if (isDarkMode) {
                        itemView.tvNickName.setTextColor(ContextCompat.getColor(itemView.context, R.color.white))
                        itemView.LayParent.setBackgroundColor(ContextCompat.getColor(itemView.context,  R.color.transparent))
                    } else {
                        itemView.tvNickName.setTextColor(ContextCompat.getColor(itemView.context, R.color.color_FF292929))
                        itemView.LayParent.setBackgroundColor(ContextCompat.getColor(itemView.context,  R.color.white))
                    }

                    // Outside a multi-person room the level icon is drawn here; the level is
                    // computed again below and passed to setUserLevel in every case.
                    if (!LiveCommonData.isInMultiRoom()) {
                        val userLevelInfo = LevelUtils.getUserLevelInfo(audience.finance.coinSpendTotal)
                        LevelSpanUtils.setUserLevelIcon(itemView.context, itemView.tvLevelIcon, userLevelInfo.level.toInt(), DisplayUtils.dp2px(14), userLevelInfo.digitalLevel.toInt())
                    }

                    val groupInfoBean = audience.group_info
                    //守护可取
                    if (groupInfoBean != null) {
                        // A missing ornament id or a cache miss both leave the pendant picture as
                        // an empty string.
                        val pendantId = audience.decorator.curr_ornaments ?: ""
                        val pendant = CacheDataHelper.getDressUpById(pendantId)?.picture ?: ""
                        itemView.rivHead.setGuardType(groupInfoBean.guard_type, audience.getmPicUrl(), pendant, audience.decorator.ornaments_guard_first) //守护头像框展示
                        itemView.imGuardType.visibility = View.VISIBLE//守护图标展示
                        // In dark mode setGuardBg is skipped, so bgParent keeps whatever
                        // background the layout or an earlier bind gave it.
                        if (!isDarkMode) { setGuardBg(itemView.bgParent, groupInfoBean.guard_type) }//背景圈
                        itemView.tvLevelIcon.setGroupInfo(groupInfoBean) //守护标识
                        // A guard_type that matches none of these four constants leaves the image
                        // from the previous bind.
                        when (groupInfoBean.guard_type) { //守护图标
                            GuardImageHead.GUARD_TYPE_NULL -> {
                                itemView.imGuardType.setImageResource(R.drawable.transparent)
                            }
                            GuardImageHead.GUARD_TYPE_STAR -> {
                                itemView.imGuardType.setImageResource(R.drawable.bg_rank_img_star)
                            }
                            GuardImageHead.GUARD_TYPE_KING -> {
                                itemView.imGuardType.setImageResource(R.drawable.bg_rank_img_king)
                            }
                            GuardImageHead.GUARD_TYPE_GOD -> {
                                itemView.imGuardType.setImageResource(R.drawable.bg_rank_img_god)
                            }
                        }
                    } else {
                        val pendantId = audience.decorator.curr_ornaments ?: ""
                        val pendant = CacheDataHelper.getDressUpById(pendantId)?.picture ?: ""
                        // Non-guards pass 0 as the guard type and hide the guard icon.
                        itemView.rivHead.setGuardType(0, audience.getmPicUrl(), pendant, audience.decorator.ornaments_guard_first)  //头像框 不展示守护
                        itemView.imGuardType.visibility = View.GONE //守护消失
                        if (!isDarkMode) { setGuardBg(itemView.bgParent, 0) }//背景圈
                    }

                    // 等级标识赋值
                    val userLevelInfo = LevelUtils.getUserLevelInfo(audience.finance.coinSpendTotal)
                    // The setters only store values; showData afterwards renders them into the
                    // label view.
                    itemView.tvLevelIcon.setUserLevel(userLevelInfo.level, userLevelInfo.digitalLevel)
                    itemView.tvLevelIcon.setNoblevel(audience.noble)
                    itemView.tvLevelIcon.setUserType(audience.type)
                    itemView.tvLevelIcon.setHonorFans(audience.isHonorFans)
                    itemView.tvLevelIcon.setUserInfo(audience.id, audience.is24NewUser, audience.isSuperNewUser)
                    itemView.tvLevelIcon.setWeekSpend(audience.weekSpend, audience.payLevel)
                    itemView.tvLevelIcon.setStarVip(audience.starVip)
                    itemView.tvLevelIcon.showData()
                    // Marquee scrolling in a TextView runs only while the view is selected.
                    itemView.tvLevelIcon.isSelected = true //设置为true 跑马灯生效
                    // With mystic mode on, the level labels are hidden and the mood view shows the
                    // mystic info in their place.
                    if (MysticManager.isMysticOpen(audience.mySticBean)) {
                        itemView.tvLevelIcon.visibility = View.GONE
                        itemView.mysticMoodView.visibility = View.VISIBLE
                        itemView.mysticMoodView.bindMysticInfo(audience.mySticBean)
                    } else {
                        itemView.tvLevelIcon.visibility = View.VISIBLE
                        itemView.mysticMoodView.visibility = View.GONE
                    }

                }
            }
        }
    }

    /**
     * Every view type spans the full row.
     */
    override fun isFullItem(type: Int): Boolean {
        return true
    }

    /**
     * A plain holder; binding reaches child views through itemView's synthetic properties.
     */
    inner class LiveAudienceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    companion object {
        /**
         * These cached backgrounds live in the companion, so they are shared by all adapters and
         * reused across rows once built.
         */
        var drawableNormal : Drawable? = null
        var drawableStar: Drawable? = null
        var drawableKing: Drawable? = null
        var drawableGod: Drawable? = null

        /**
         * start stays white, while end is overwritten on each cache miss and read when the next
         * drawable is built.
         */
        val start = Color.parseColor("#ffffff") //开始位置
        var end = Color.parseColor("#ffffff") //结束位置

        /**
         * Works in two steps: the first when picks the cached drawable for the guard type, or on a
         * miss sets end and yields null; the second builds an 8dp rounded left-to-right gradient
         * of start, start, end and caches it. For example, the first STAR call finds drawableStar
         * null, sets end to the light blue tint, builds white to white to that tint and stores it,
         * and later STAR calls reuse it. An unlisted guardType leaves end unchanged, builds with
         * the last end used and caches nothing.
         */
        fun setGuardBg(view: View, guardType: Int) {
            // 已缓存的背景直接复用，否则先确定渐变结束色
            val cached: Drawable? = when (guardType) {
                GuardImageHead.GUARD_TYPE_NULL -> {
                    drawableNormal ?: kotlin.run {
                        end = Color.parseColor("#ffffff")
                        null
                    }
                }
                GuardImageHead.GUARD_TYPE_STAR -> {
                    drawableStar ?: kotlin.run {
                        end = Color.parseColor("#F3F7FF")
                        null
                    }

                }
                GuardImageHead.GUARD_TYPE_KING -> {
                    drawableKing ?: kotlin.run {
                        end = Color.parseColor("#FBEEFF")
                        null
                    }

                }
                GuardImageHead.GUARD_TYPE_GOD -> {
                    drawableGod ?: kotlin.run {
                        end = Color.parseColor("#FFF5EE")
                        null
                    }
                }
                else -> null
            }
            // A non-null cached drawable is assigned directly; null falls through to building one.
            cached?.let {
                view.background = it
            } ?: kotlin.run {
                val drawable: Drawable = DrawableCreator.Builder()
                    .setCornersRadius(DisplayUtils.dp2px(8).toFloat()) // 四个圆角
                    .setGradientColor(start, start, end) // 渐变色
                    .setGradientAngle(0) // 渐变方向
                    .build()
                view.background = drawable
                // Storing the new drawable lets later calls for the same guard type skip the
                // builder and the change to end.
                when (guardType) { //缓存背景
                    GuardImageHead.GUARD_TYPE_NULL -> {
                        drawableNormal = drawable
                    }
                    GuardImageHead.GUARD_TYPE_STAR -> {
                        drawableStar = drawable
                    }
                    GuardImageHead.GUARD_TYPE_KING -> {
                        drawableKing = drawable
                    }
                    GuardImageHead.GUARD_TYPE_GOD -> {
                        drawableGod = drawable
                    }
                }

            }
        }
    }

}
