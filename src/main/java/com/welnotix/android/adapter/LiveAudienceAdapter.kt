/*
 * Binds a live room's audience list to a RecyclerView: footer rows, section titles for VIPs and
 * ordinary audience, and one row per user with level, noble, fan-group, guard and admin badges.
 * getItemViewType maps each element of items to view type 11, 12 or 6. onExtendCreateView inflates
 * a layout for that type, and onExtendBindView fills it. The companion object holds one gradient
 * background per guard tier, built on first use and then shared by every row and every adapter
 * instance. darkMode and spaceVisible are set from outside and read during creation and binding,
 * and setMData replaces the whole list and redraws it.
 */
package com.welnotix.android.adapter

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bonree.sdk.agent.engine.external.Instrumented
import com.welnotix.android.R
import com.welnotix.android.cloudapi.data.Audience.User
import com.welnotix.android.cloudapi.data.ChatUserInfo
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.framework.storage.cache.Cache
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.LevelUtils
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.utils.FooterItem
import com.welnotix.android.widget.common.GuardImageHead
import com.welnotix.android.widget.dialog.UserInfoDialogNew
import com.welnotix.android.widget.live.LevelSpanUtils
import com.noober.background.drawable.DrawableCreator
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

@Instrumented
class LiveAudienceAdapter : BaseRecyclerViewAdapter() {

    /**
     * Holds FooterItem and User elements in display order; any other type is bound as an audience
     * row but left empty because the row branch only acts on User.
     */
    private val items = mutableListOf<Any>()

    /**
     * Read when holders are created (footer layout) and on every bind (text colours, level badge,
     * row background), so a change only shows fully after holders are re-created or rebound.
     */
    var darkMode = false
    /**
     * Only consulted for the audience title row, to show or collapse its Space.
     */
    var spaceVisible = false

    companion object {
        /**
         * These four caches start null and are filled lazily by applyGuardBackground. They live in
         * the companion object, so one Drawable instance per tier is reused across all rows.
         */
        var noGuardBackground: Drawable? = null
        var starGuardBackground: Drawable? = null
        var kingGuardBackground: Drawable? = null
        var godGuardBackground: Drawable? = null
        val whiteColor = Color.parseColor("#ffffff")
        /**
         * Mutable shared end colour for the gradient; it is overwritten only when the matching
         * tier has no cached drawable yet, so afterwards it keeps the colour of the last tier that
         * was built.
         */
        var backgroundColor = Color.parseColor("#ffffff")

        /**
         * Sets view's background to the cached drawable for guardType, building and caching it on
         * the first call for that tier. For example, the first call with typeOne finds
         * starGuardBackground null, sets backgroundColor, builds an 8dp-corner gradient from white
         * to that colour and stores it. Later typeOne calls reuse that same object. A guardType
         * matching none of the four constants builds a fresh drawable with whatever
         * backgroundColor was last set, and never caches it.
         */
        fun applyGuardBackground(view: View, guardType: Int) {
            var drawable: Drawable? = null
            when (guardType) {
                GuardImageHead.typeNone -> {
                    drawable = noGuardBackground
                    if (drawable == null) {
                        backgroundColor = Color.parseColor("#ffffff")
                    }
                }
                GuardImageHead.typeOne -> {
                    drawable = starGuardBackground
                    if (drawable == null) {
                        backgroundColor = Color.parseColor("#F3F7FF")
                    }
                }
                GuardImageHead.typeTwo -> {
                    drawable = kingGuardBackground
                    if (drawable == null) {
                        backgroundColor = Color.parseColor("#FBEEFF")
                    }
                }
                GuardImageHead.typeThree -> {
                    drawable = godGuardBackground
                    if (drawable == null) {
                        backgroundColor = Color.parseColor("#FFF5EE")
                    }
                }
            }
            // The cached path skips the builder entirely, so backgroundColor is not touched here.
            if (drawable != null) {
                view.background = drawable
            } else {
                //延迟初始化drawable
                val neotDrawable =
                    DrawableCreator.Builder()
                        .setCornersRadius(DisplayUtils.dp2px(8).toFloat())
                        .setGradientColor(whiteColor, whiteColor, backgroundColor)
                        .setGradientAngle(0).build()
                view.background = neotDrawable
                // Stores the new drawable under the tier just built, so the next call for the same
                // tier takes the cached branch.
                when (guardType) {
                    GuardImageHead.typeNone -> {
                        noGuardBackground = neotDrawable
                    }
                    GuardImageHead.typeOne -> {
                        starGuardBackground = neotDrawable
                    }
                    GuardImageHead.typeTwo -> {
                        kingGuardBackground = neotDrawable
                    }
                    GuardImageHead.typeThree -> {
                        godGuardBackground = neotDrawable
                    }
                }
            }
        }
    }

    /**
     * Plain holder with no cached child views; every bind looks its children up again through
     * findViewById.
     */
    inner class LiveAudienceViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView)

    /**
     * Reports every view type as a full item, whatever itemType is passed.
     */
    override fun isFullItem(itemType: Int): Boolean {
        return true
    }

    /**
     * The view type decides the layout: 11 is the footer (dark or light variant chosen by darkMode
     * at this moment), 12 is the section title, and anything else, including 2 and 6, uses the
     * audience row layout.
     */
    override fun onExtendCreateView(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        val view: View
        val layoutId: Int
        when (viewType) {
            11 -> {
                layoutId = if (darkMode) R.layout.rank_footer_item_dark else R.layout.rank_footer_item
            }
            12 -> {
                layoutId = R.layout.live_audience_item_title
            }
            else -> layoutId = R.layout.live_audience_item
        }
        // parent may be null by signature; in that case the context for LayoutInflater.from comes
        // from a null-safe call, and inflating is done without a parent.
        view = LayoutInflater.from(parent?.context).inflate(layoutId, parent, false)
        return LiveAudienceViewHolder(view)
    }

    override fun getAdapterItemCount(): Int {
        return items.size
    }

    // 11: footer, 12: section title (vip / audience), 6: audience row
    override fun getItemViewType(position: Int): Int {
        // Positions past the end of items return 2, which onExtendCreateView turns into an
        // audience row.
        if (position < items.size) {
            val user = items[position]
            return when {
                user is FooterItem -> {
                    11
                }
                user is User -> {
                    // A User is a title only when its item_type is TITLE_VIP or TITLE_AUDIENCE;
                    // every other User is a normal audience row.
                    when (user.item_type) {
                        User.TITLE_VIP, User.TITLE_AUDIENCE -> 12
                        else -> 6
                    }
                }
                else -> {
                    6
                }
            }
        }

        return 2
    }

    override fun onExtendBindView(viewHolder: RecyclerView.ViewHolder?, position: Int) {
        // Dispatches on the same mapping as getItemViewType, so the holder passed in always has
        // the layout this branch expects.
        when (getItemViewType(position)) {
            11 -> {
                val itemView = (viewHolder as LiveAudienceViewHolder).itemView
                val data = items[position]
                // The type check guards the smart cast; a footer position always holds a
                // FooterItem, because type 11 is only returned for one.
                if (data is FooterItem) {
                    itemView.findViewById<TextView>(R.id.tvRankFoot).text = data.text
                }
            }
            12 -> {
                val data = items[position]
                if (data is User) {
                    val itemView = (viewHolder as LiveAudienceViewHolder).itemView
                    itemView.findViewById<ImageView>(R.id.imIcon).let { imageView ->

                        when (data.item_type) {
                            // The VIP title always hides the Space, shows data.vipNum in the
                            // FFB70A colour, and sizes the icon to 30x12 dp.
                            User.TITLE_VIP -> {
                                imageView.setImageResource(R.drawable.img_vip_icon)
                                itemView.findViewById<Space>(R.id.space).visibility = View.GONE

                                itemView.findViewById<TextView>(R.id.tvVipNum).let { vipNum ->
                                    vipNum.text = "贵宾 ${data.vipNum} 人"
                                    vipNum.setTextColor(
                                        itemView.context.resources.getColor(
                                            R.color.FFB70A
                                        )
                                    )
                                }

                                // The width and height are changed in place, and then the same
                                // params object is set again so the view re-applies them.
                                imageView.layoutParams.let {
                                    it.width = DisplayUtils.dp2px(30)
                                    it.height = DisplayUtils.dp2px(12)
                                    imageView.layoutParams = it
                                }
                            }
                            // The audience title shows data.num in grey, uses an 18x18 dp icon,
                            // and shows or collapses the Space according to spaceVisible.
                            User.TITLE_AUDIENCE -> {
                                imageView.setImageResource(R.drawable.img_audice)
                                itemView.findViewById<TextView>(R.id.tvVipNum).let { vipNum ->
                                    vipNum.text = "观众 ${data.num} 人"
                                    vipNum.setTextColor(
                                        itemView.context.resources.getColor(
                                            R.color.f9D9D9D
                                        )
                                    )
                                }

                                imageView.layoutParams.let {
                                    it.width = DisplayUtils.dp2px(18)
                                    it.height = DisplayUtils.dp2px(18)
                                    imageView.layoutParams = it
                                }

                                if (spaceVisible) {
                                    itemView.findViewById<Space>(R.id.space).visibility = View.VISIBLE
                                } else {
                                    itemView.findViewById<Space>(R.id.space).visibility = View.GONE
                                }
                            }
                        }

                    }
                }
            }
            else -> {
                val data = items[position]
                if (data is User) {
                    val itemView = (viewHolder as LiveAudienceViewHolder).itemView
                    // The listener is replaced on every bind, so it always captures the data and
                    // position of the most recent binding of this holder.
                    itemView.findViewById<GuardImageHead>(R.id.rivHead).setOnClickListener {
                        showUserPanel(itemView, data, position, it)
                    }
                    itemView.findViewById<TextView>(R.id.tvNickName).text = data.nickName
                    // The platform icon is shown only for non-"pc" devices, and only while
                    // LiveCommonData.isSelfRoomLive() is true.
                    if (data.deviceType == "pc") {
                        itemView.findViewById<ImageView>(R.id.ivPhoneIcon).visibility = View.GONE
                    } else {
                        // Non-pc users get the platform icon only in the user's own live room;
                        // otherwise it is hidden, the same as for pc.
                        if (LiveCommonData.isSelfRoomLive()) {
                            itemView.findViewById<ImageView>(R.id.ivPhoneIcon).visibility =
                                View.VISIBLE
                            ImageUtils.loadImageResource(
                                itemView.findViewById<ImageView>(R.id.ivPhoneIcon),
                                LiveCommonData.getPlatfromIcon(data.deviceType)
                            )
                        } else {
                            itemView.findViewById<ImageView>(R.id.ivPhoneIcon).visibility =
                                View.GONE
                        }
                    }
                    // Dark mode hides the level badge, uses white nickname text and a transparent
                    // parent background; light mode shows the badge, uses dark text and a white
                    // background.
                    if (darkMode) {
                        itemView.findViewById<TextView>(R.id.tvLevelIcon).visibility = View.GONE
                        itemView.findViewById<TextView>(R.id.tvNickName).setTextColor(
                            ContextCompat.getColor(
                                itemView.context,
                                R.color.white
                            )
                        )
                        itemView.findViewById<ConstraintLayout>(R.id.LayParent)
                            .setBackgroundColor(
                                ContextCompat.getColor(
                                    itemView.context,
                                    R.color.transparent
                                )
                            )
                    } else {
                        itemView.findViewById<TextView>(R.id.tvLevelIcon).visibility = View.VISIBLE
                        itemView.findViewById<TextView>(R.id.tvNickName).setTextColor(
                            ContextCompat.getColor(
                                itemView.context,
                                R.color.color_FF292929
                            )
                        )
                        itemView.findViewById<ConstraintLayout>(R.id.LayParent)
                            .setBackgroundColor(
                                ContextCompat.getColor(
                                    itemView.context,
                                    R.color.white
                                )
                            )
                    }

                    // The level span is computed from finance.coinSpendTotal only outside
                    // multi-room mode; inside it, tvLevelIcon's content is not set by this bind.
                    if (!LiveCommonData.isInMultiRoom()) {
                        val info = LevelUtils.getUserLevelInfo(data.finance.coinSpendTotal)
                        LevelSpanUtils.setUserLevelSpan(itemView.context, itemView.findViewById<TextView>(R.id.tvLevelIcon),info.level.toInt(), DisplayUtils.dp2px(14), info.digitalLevel.toInt())
                    }
                    if (data.noble != null) {
                        itemView.findViewById<TextView>(R.id.tvNobleIcon).visibility = View.VISIBLE
                        LevelSpanUtils.setNobleSpan(itemView.context, itemView.findViewById<TextView>(R.id.tvNobleIcon),data.noble)
                    } else {
                        itemView.findViewById<TextView>(R.id.tvNobleIcon).visibility = View.GONE
                    }
                    itemView.findViewById<TextView>(R.id.tvSpendIcon).visibility = View.VISIBLE

                    // Records whether the group_info branch ran, so the fallback below sets the
                    // same views for users without a fan group.
                    var success = false

                    // First hides tvLoveGroup, then shows it again only if createLoveGroupSpan
                    // returns non-null. A user in a group whose span cannot be built therefore
                    // still gets the guard head and badge, but no group label.
                    data.group_info?.let { info ->
                        itemView.findViewById<TextView>(R.id.tvLoveGroup).visibility = View.GONE
                        LevelSpanUtils.createLoveGroupSpan(
                            itemView.context,info.group_level, DisplayUtils.dp2px(18),8,info.group_name,info.guard_type)?.let { drawable ->
                            val builder =
                                SpannableString(" " + "level").apply {
                                    // The text " level" has length 6, so the span covers indices 1
                                    // to 6, the word "level", and the leading space is left as a
                                    // gap before the badge.
                                    setSpan(
                                        drawable,
                                        1,
                                        length,
                                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                    )
                                }
                            itemView.findViewById<TextView>(R.id.tvLoveGroup).run {
                                text = builder
                                visibility = View.VISIBLE
                            }
                        }

                        // A null curr_ornaments is looked up as "", and a missing cache entry or
                        // URL also falls back to "", so setGuardType always receives a non-null
                        // string.
                        val txt =
                            Cache.getDressUpById(data.decorator.curr_ornaments ?: "")
                                ?.url ?: ""
                        itemView.findViewById<GuardImageHead>(R.id.rivHead)
                            .setGuardType(
                                info.guard_type, data.getmPicUrl(),
                                txt,
                                data.decorator.ornaments_guard_first
                            )
                        itemView.findViewById<ImageView>(R.id.imGuardType).visibility =
                            View.VISIBLE
                        // The gradient row background is applied only in light mode; in dark mode
                        // bgParent keeps whatever background it already had.
                        if (!darkMode) {
                            applyGuardBackground(
                                itemView.findViewById<ImageView>(R.id.bgParent),
                                info.guard_type
                            )
                        }
                        // Picks the small guard badge by tier; typeNone sets a transparent
                        // drawable while keeping the view VISIBLE, and an unmatched tier leaves
                        // the previous image.
                        when (info.guard_type) {
                            GuardImageHead.typeNone -> {
                                itemView.findViewById<ImageView>(R.id.imGuardType)
                                    .setImageResource(R.drawable.transparent)
                            }
                            GuardImageHead.typeOne -> {
                                itemView.findViewById<ImageView>(R.id.imGuardType)
                                    .setImageResource(R.drawable.bg_rank_img_star)
                            }
                            GuardImageHead.typeTwo -> {
                                itemView.findViewById<ImageView>(R.id.imGuardType)
                                    .setImageResource(R.drawable.bg_rank_img_king)
                            }
                            GuardImageHead.typeThree -> {
                                itemView.findViewById<ImageView>(R.id.imGuardType)
                                    .setImageResource(R.drawable.bg_rank_img_god)
                            }
                        }

                        success = true
                    }

                    // Users without group_info get guard type 0 on the head, no guard badge, no
                    // group label, and in light mode the tier 0 background.
                    if (!success) {
                        itemView.findViewById<TextView>(R.id.tvLoveGroup).visibility = View.GONE
                        val txt =
                            Cache.getDressUpById(data.decorator.curr_ornaments ?: "")?.url
                                ?: ""
                        itemView.findViewById<GuardImageHead>(R.id.rivHead).setGuardType(
                            0,
                            data.getmPicUrl(),
                            txt,
                            data.decorator.ornaments_guard_first
                        )
                        itemView.findViewById<ImageView>(R.id.imGuardType).visibility = View.GONE
                        if (!darkMode) {
                            applyGuardBackground(itemView.findViewById<ImageView>(R.id.bgParent), 0)
                        }
                    }

                    if (data.isAdmin) {
                        itemView.findViewById<ImageView>(R.id.imManage).visibility = View.VISIBLE
                    } else {
                        itemView.findViewById<ImageView>(R.id.imManage).visibility = View.GONE
                    }

                    // The badge container is shown if any of its four children is visible; in
                    // light mode tvLevelIcon is always VISIBLE, so the container always shows
                    // there.
                    if (itemView.findViewById<TextView>(R.id.tvLevelIcon).visibility == View.VISIBLE ||
                        itemView.findViewById<TextView>(R.id.tvLoveGroup).visibility == View.VISIBLE ||
                        itemView.findViewById<ImageView>(R.id.imManage).visibility == View.VISIBLE ||
                        itemView.findViewById<ImageView>(R.id.ivPhoneIcon).visibility == View.VISIBLE){
                        itemView.findViewById<LinearLayout>(R.id.layLoveGroup).visibility =View.VISIBLE
                    }else{
                        itemView.findViewById<LinearLayout>(R.id.layLoveGroup).visibility =View.GONE
                    }
                }
            }
        }
    }

    /**
     * Copies the elements into the adapter's own list, so later changes to the caller's list are
     * not seen until the next call. notifyDataSetChanged then rebinds every row.
     */
    fun setMData(data: MutableList<Any>) {
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    /**
     * Opens the user panel for the clicked row, then records the click with the row position. data
     * is cast to ChatUserInfo, so an element of any other type would throw ClassCastException
     * here.
     */
    private fun showUserPanel(itemView: View, data: Any, position: Int, view: View) {
        itemView.context.let {
            UserInfoDialogNew(it).showOperatePanel(data as ChatUserInfo)
        }
        // The event id is the fixed prefix plus the position as formatted by
        // StringUtils.formatPositionForTrack.
        SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A149t05l${StringUtils.formatPositionForTrack(position)}")
        // Reports the click on the tapped head view as well as the named event above.
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }
}
