/*
 * Builds a ranked love-group list by turning each RoomRankResult item into a row stored in a
 * SparseArray under a running index, as a normal row or an empty placeholder, with optional footer
 * rows after them. Setting mData clears the list and rebuilds it, addData appends more items, and
 * addFooter appends a footer at whatever index comes next, so call it after the items. The item
 * count, view type, header id and binding all read that same SparseArray by adapter position.
 * Normal rows show a medal or a number, the value, nickname, avatar frame and level badge, and
 * open a profile page when tapped.
 */
package com.welnotix.android.widget.adapter

import android.text.SpannableString
import android.text.Spanned
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.welnotix.android.R
import com.welnotix.android.cloudapi.config.ExpenseType
import com.welnotix.android.cloudapi.result.RoomRankResult
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.storage.cache.CacheDataHelper
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.EmptyItem
import com.welnotix.android.utils.FooterItem
import com.welnotix.android.utils.NormalItem
import com.welnotix.android.utils.TypeViewData
import com.welnotix.android.utils.TypefaceUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.nonNull
import com.welnotix.android.widget.GuardImageHead
import com.welnotix.android.widget.RankSpanView
import com.welnotix.android.widget.common.DinNumTextView
import com.welnotix.android.widget.dialog.LiveUserInfoDialogFragment
import com.welnotix.android.widget.dialog.OtherUserProfileInfoDialogFragment
import com.welnotix.android.widget.dialog.UserProfileInfoDialogFragment
import com.welnotix.android.widget.live.LevelSpanUtils
import com.welnotix.android.widget.refresh.adapter.BaseRecyclerViewAdapter
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

// Item view types: 6 = normal row, 10 = empty row, 11 = footer
@NBSInstrumented
class LoveGroupRankAdapter : BaseRecyclerViewAdapter() {

    /**
     * Only changes the header texts in onBindHeaderViewHolder; the setter and addData call
     * addNormal in every branch, so rows are built the same way for every type.
     */
    var type: ExpenseType = ExpenseType.WEEK

    /**
     * Assigning rebuilds from scratch: the list is cleared and index reset to 0 before adding. For
     * example, two items where the second has isEmpty set give key 0 as a NormalItem row and key 1
     * as an EmptyItem row. The backing field is stored only after the rebuild.
     */
    var mData: RoomRankResult = RoomRankResult()
        set(value) {
            typeViewList.clear()
            index = 0
            value.items.size
            when (type) {
                ExpenseType.WEEK -> {
                    addNormal(value)
                }
                ExpenseType.TOTAL -> {
                    addNormal(value)
                }
                else -> {
                    addNormal(value)
                }
            }
            field = value
        }

    /**
     * Next free key. Every put uses index++, so keys stay contiguous from 0; that is why size()
     * can serve as the item count and an adapter position can be used directly as a key.
     */
    private var index = 0
    /**
     * Maps each adapter position to a TypeViewData that pairs the row kind with the object bound
     * into it.
     */
    private val typeViewList = SparseArray<TypeViewData>()

    /**
     * Appends after the rows already present without clearing them. If a footer was added earlier,
     * the new rows land after it rather than before it.
     */
    fun addData(value: RoomRankResult) {
        when (type) {
            ExpenseType.WEEK -> {
                addNormal(value)
            }
            ExpenseType.TOTAL -> {
                addNormal(value)
            }
            else -> {
                addNormal(value)
            }
        }

    }

    /**
     * Empty text adds nothing. Each call with non-empty text adds one more footer row, and nothing
     * checks whether a footer already exists.
     */
    fun addFooter(footText: String) {
        if (footText.isNotEmpty()){
            val item = FooterItem()
            item.footerText = footText
            typeViewList.put(index++,
                TypeViewData(item, item))
        }
    }

    /**
     * Rows marked isEmpty become EmptyItem rows (type 10) and all others become NormalItem rows
     * (type 6). Both kinds keep the ItemsBean as their data, so binding can read the rank from
     * either.
     */
    private fun addNormal(value: RoomRankResult) {
        for (iBean in value.items) {
            if (iBean.isEmpty) {
                typeViewList.put(index++,
                    TypeViewData(EmptyItem(), iBean))
                continue
            }
            typeViewList.put(index++,
                TypeViewData(NormalItem(), iBean))
        }
    }

    /**
     * Normal and empty rows all return 9, so they are grouped under a single header, while footers
     * fall back to the base class id. The position has to be a key in typeViewList, because get
     * returns null otherwise.
     */
    override fun getHeaderId(position: Int): Long {
        val viewData = typeViewList.get(position)
        if (viewData.type.getItemType() == 6 || viewData.type.getItemType() == 10) {
            return 9
        } else {
            return super.getHeaderId(position)
        }
    }

    /**
     * The header layout shows the sort caption and the value column title that are filled in
     * below.
     */
    override fun onCreateHeaderViewHolder(viewGroup: ViewGroup?): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(viewGroup?.context).inflate(R.layout.rank_title_item, viewGroup, false)
        return LiveSupportDetailViewHolder(view)
    }

    /**
     * Texts are set only for WEEK and TOTAL, so with any other type the header keeps the text from
     * its layout.
     */
    override fun onBindHeaderViewHolder(viewHolder: RecyclerView.ViewHolder?, position: Int) {
        super.onBindHeaderViewHolder(viewHolder, position)
        val headerView = (viewHolder as LiveSupportDetailViewHolder).itemView
        if (type == ExpenseType.WEEK) {
            headerView.findViewById<TextView>(R.id.tvStart)?.text = "按本周亲密度排序"
            headerView.findViewById<TextView>(R.id.tvTitleSpend)?.text = "本周亲密度"
        } else if (type == ExpenseType.TOTAL) {
            headerView.findViewById<TextView>(R.id.tvStart)?.text = "按总体亲密度排序"
            headerView.findViewById<TextView>(R.id.tvTitleSpend)?.text = "总体亲密度"
        }
    }

    override fun getAdapterItemCount(): Int {
        return typeViewList.size()
    }

    /**
     * The code returned here is the same one that onExtendCreateView uses to choose a layout and
     * onExtendBindView uses to choose a binding branch.
     */
    override fun getItemViewType(position: Int): Int {
        return typeViewList.get(position).type.getItemType()
    }

    /**
     * Any view type other than 10 (empty) or 11 (footer) gets the normal row layout.
     */
    override fun onExtendCreateView(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        val layoutId: Int
        when (viewType) {
            10 -> layoutId = R.layout.rank_empty_item
            11 -> layoutId = R.layout.rank_footer_item
            else -> layoutId = R.layout.rank_normal_item_new
        }
        val view = LayoutInflater.from(parent?.context)
            .inflate(layoutId, parent, false)
        return LiveSupportDetailViewHolder(view)
    }

    override fun onExtendBindView(viewHolder: RecyclerView.ViewHolder?, position: Int) {
        val holder = viewHolder as LiveSupportDetailViewHolder
        when (typeViewList.get(position).type.getItemType()) {
            6 -> {
                val `object` = typeViewList.get(position).data
                if (`object` is RoomRankResult.ItemsBean) {
                    val item = `object`
                    // The top three ranks show a medal image instead of a number
                    if (item.rank in 1..3) {
                        // The text is cleared so that only the medal drawable shows for ranks 1 to
                        // 3.
                        holder.itemView.findViewById<DinNumTextView>(R.id.tvRank).text = ""
                        when (item.rank) {
                            1 -> holder.itemView.findViewById<DinNumTextView>(R.id.tvRank)
                                .setBackgroundResource(R.drawable.icon_room_listrank_1)
                            2 -> holder.itemView.findViewById<DinNumTextView>(R.id.tvRank)
                                .setBackgroundResource(R.drawable.icon_room_listrank_2)
                            3 -> holder.itemView.findViewById<DinNumTextView>(R.id.tvRank)
                                .setBackgroundResource(R.drawable.icon_room_listrank_3)
                        }
                    } else {
                        // Ranks outside 1..3, such as 4 or 0, are shown as a formatted number with
                        // the background set to transparent. Holders are recycled, so without this
                        // a row that once showed a medal would keep it.
                        holder.itemView.findViewById<DinNumTextView>(R.id.tvRank)
                            .resetTypeface(TypefaceUtils.getDinProMediumFont())
                        holder.itemView.findViewById<DinNumTextView>(R.id.tvRank).text =
                            StringUtils.formatStringRankNumNew(item.rank)
                        holder.itemView.findViewById<DinNumTextView>(R.id.tvRank)
                            .setBackgroundColor(ContextCompat.getColor(holder.itemView.context, R.color.transparent))
                    }
                    holder.itemView.findViewById<DinNumTextView>(R.id.tvLemonNum).text = StringUtils.formatRankLemon4(item.v)
                    holder.itemView.findViewById<DinNumTextView>(R.id.tvLemonNum)
                        .resetTypeface(TypefaceUtils.getDinProMediumFont())

                    // Tapping picks the destination in order: the current live room's star goes to
                    // the live user page, the logged-in user goes to their own profile, and anyone
                    // else goes to the other-user profile. Each choice compares item.id against
                    // the relevant id.
                    holder.itemView.setOnClickListener { v: View? ->
                        if (LiveCommonData.getStarId() == item.id) {
                            LiveUserInfoDialogFragment().jumpToLiveUserPage(holder.itemView.context,
                                item.id.nonNull())
                        } else {
                            if (UserUtils.userId == item.id.nonNull()) {
                                UserProfileInfoDialogFragment().jumpToUserProfilePage(holder.itemView.context)
                            } else {
                                OtherUserProfileInfoDialogFragment().jumpToOtherUserProfilePage(holder.itemView.context,
                                    item.id.nonNull())
                            }
                        }
                    }

                    // The nickname is shortened by formatStringMaxLength with a limit of 12.
                    holder.itemView.findViewById<TextView>(R.id.tvNickName).text =
                        StringUtils.formatStringMaxLength(
                            item.nickname,
                            12)

                    // When attrs is present the row shows the guard frame, the love-group badge
                    // and the guard icon. When it is absent, the run block below hides the badge
                    // and guard icon and uses guard type 0.
                    item.attrs?.let { attrs ->
                        val picture = CacheDataHelper.getDressUpById(item.decorator.curr_ornaments ?: "")?.picture ?: ""
                        holder.itemView.findViewById<GuardImageHead>(R.id.rivHead)
                            .setGuardType(attrs.guard_type, item.avatar, picture, item.decorator.ornaments_guard_first)

                        val loveGroupLevelSpan = LevelSpanUtils.getLoveGroupLevelSpan(holder.itemView.context,
                            attrs.level, DisplayUtils.dp2px(18), 8, attrs.name, attrs.guard_type)
                        if (loveGroupLevelSpan != null) {
                            // The span runs from index 1 to the end, which leaves the leading
                            // space outside it.
                            val string1 = SpannableString(" loveGroup")
                            string1.setSpan(loveGroupLevelSpan, 1, string1.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                            holder.itemView.findViewById<RankSpanView>(R.id.tvLevelIcon).setText(string1)
                            holder.itemView.findViewById<RankSpanView>(R.id.tvLevelIcon).visibility = View.VISIBLE
                            holder.itemView.findViewById<LinearLayout>(R.id.layLoveGroup).visibility = View.VISIBLE
                        } else {
                            // When no span is produced, the whole love-group block is hidden.
                            holder.itemView.findViewById<LinearLayout>(R.id.layLoveGroup).visibility = View.GONE
                        }

                        // Each of the four guard constants maps to its own drawable, and
                        // GUARD_TYPE_NULL gets a transparent image. The row background is also set
                        // from the guard type.
                        holder.itemView.findViewById<ImageView>(R.id.imGuardType).visibility = View.VISIBLE
                        LiveAudienceAdapter.setGuardBg(holder.itemView.findViewById<ImageView>(R.id.bgParent), attrs.guard_type)
                        if (attrs.guard_type == GuardImageHead.GUARD_TYPE_NULL) {
                            holder.itemView.findViewById<ImageView>(R.id.imGuardType).setImageResource(R.drawable.transparent)
                        } else if (attrs.guard_type == GuardImageHead.GUARD_TYPE_STAR) {
                            holder.itemView.findViewById<ImageView>(R.id.imGuardType).setImageResource(R.drawable.bg_rank_img_star)
                        } else if (attrs.guard_type == GuardImageHead.GUARD_TYPE_KING) {
                            holder.itemView.findViewById<ImageView>(R.id.imGuardType).setImageResource(R.drawable.bg_rank_img_king)
                        } else if (attrs.guard_type == GuardImageHead.GUARD_TYPE_GOD) {
                            holder.itemView.findViewById<ImageView>(R.id.imGuardType).setImageResource(R.drawable.bg_rank_img_god)
                        }
                    } ?: run {
                        // Without attrs there is no level or guard data, so the badge and guard
                        // icon are hidden and the head and background are drawn with guard type 0.
                        holder.itemView.findViewById<RankSpanView>(R.id.tvLevelIcon).visibility = View.GONE
                        val picture = CacheDataHelper.getDressUpById(item.decorator.curr_ornaments ?: "")?.picture ?: ""
                        holder.itemView.findViewById<GuardImageHead>(R.id.rivHead)
                            .setGuardType(0, item.avatar, picture, item.decorator.ornaments_guard_first)
                        holder.itemView.findViewById<ImageView>(R.id.imGuardType).visibility = View.GONE
                        LiveAudienceAdapter.setGuardBg(holder.itemView.findViewById<ImageView>(R.id.bgParent), 0)
                    }
                }
            }
            // Footer rows bind only their stored text.
            11 -> {
                val `object` = typeViewList.get(position).data
                if (`object` is FooterItem) {
                    holder.itemView.findViewById<TextView>(R.id.tvRankFoot).text = `object`.footerText
                }
            }
            // Empty rows show just their rank as plain text, with the empty-state image hidden.
            10 -> {
                val `object` = typeViewList.get(position).data
                if (`object` is RoomRankResult.ItemsBean) {
                    holder.itemView.findViewById<ImageView>(R.id.ivRankEmpty).visibility = View.GONE
                    holder.itemView.findViewById<DinNumTextView>(R.id.tvRankEmpty).visibility = View.VISIBLE
                    holder.itemView.findViewById<DinNumTextView>(R.id.tvRankEmpty).text = `object`.rank.toString()
                }
            }
        }
    }

    override fun isFullItem(type: Int): Boolean {
        return true
    }

    /**
     * The holder only wraps the inflated view, and every child view is looked up with findViewById
     * at bind time.
     */
    inner class LiveSupportDetailViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
