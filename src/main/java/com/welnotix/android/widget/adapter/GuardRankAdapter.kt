/*
 * Shows a guard ranking in a RecyclerView as a flat list of rows: rank entries, placeholder
 * entries for empty slots and an optional footer line. Assigning mData rebuilds typeViewList from
 * the result's items, each wrapped with a type marker, and addFooter appends a footer row
 * afterwards. Every count, type and bind lookup reads that list. One holder class serves all three
 * layouts, and binding picks its branch from the row's type. For rank entries it fills the rank
 * badge, the avatar with its ornament, the nickname, the love-group badge and the guard
 * decoration, and tapping opens one of three profile pages depending on who the user is.
 */
package com.welnotix.android.widget.adapter

import android.text.Spannable
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.welnotix.android.R
import com.welnotix.android.cloudapi.result.RoomRankResult
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.storage.cache.CacheDataHelper
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.EmptyItem
import com.welnotix.android.utils.FooterItem
import com.welnotix.android.utils.nonNull
import com.welnotix.android.utils.NormalItem
import com.welnotix.android.utils.TypeViewData
import com.welnotix.android.utils.TypefaceUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.widget.GuardImageHead
import com.welnotix.android.widget.RankSpanView
import com.welnotix.android.widget.common.DinNumTextView
import com.welnotix.android.widget.dialog.LiveUserInfoDialogFragment
import com.welnotix.android.widget.dialog.OtherUserProfileInfoDialogFragment
import com.welnotix.android.widget.dialog.UserProfileInfoDialogFragment
import com.welnotix.android.widget.live.LevelSpanUtils
import com.welnotix.android.widget.refresh.adapter.BaseRecyclerViewAdapter

class GuardRankAdapter : BaseRecyclerViewAdapter() {

    /**
     * Rows in display order. Each pairs a type marker, whose getItemType() drives both the layout
     * and the bind branch, with the object to bind.
     */
    private var typeViewList: ArrayList<TypeViewData> = ArrayList()

    /**
     * The setter clears the rows before rebuilding, so any footer added earlier is dropped and
     * addFooter has to be called again after each assignment. The setter itself does not notify
     * the RecyclerView.
     */
    var mData: RoomRankResult = RoomRankResult()
        set(value) {
            typeViewList.clear()
            addNormal(value)
            field = value
        }

    /**
     * Appends one row per item, keeping the order of value.items. Items flagged isEmpty become
     * placeholder rows and all others become normal rows. It does not clear the list, so calling
     * it directly adds to the existing rows.
     */
    fun addNormal(value: RoomRankResult) {
        for (obj in value.items) {
            if (obj.isEmpty) {
                typeViewList.add(TypeViewData(EmptyItem(), obj))
            } else {
                typeViewList.add(TypeViewData(NormalItem(), obj))
            }
        }
    }

    /**
     * Blank text adds nothing. The FooterItem serves as both the type marker and the data, which
     * is why the footer bind branch checks that the data is a FooterItem.
     */
    fun addFooter(footText: String) {
        if (footText.isNotEmpty()) {
            val footObj = FooterItem().apply {
                this.footerText = footText
            }
            typeViewList.add(TypeViewData(footObj, footObj))
        }
    }

    override fun getAdapterItemCount(): Int {
        return typeViewList.size
    }

    /**
     * Returns true for every view type, whatever the row.
     */
    override fun isFullItem(viewType: Int): Boolean {
        return true
    }

    override fun getItemViewType(position: Int): Int {
        return typeViewList[position].type.getItemType()
    }

    /**
     * No extra rows beyond typeViewList are reported, so adapter positions index typeViewList
     * directly.
     */
    override fun totalAdditionalItems(): Int {
        return 0
    }

    override fun onExtendCreateView(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        // 10: empty item, 11: footer, anything else: normal rank item
        val layoutId = when (viewType) {
            10 -> R.layout.rank_empty_item
            11 -> R.layout.rank_footer_item
            else -> R.layout.rank_normal_item_new
        }
        // All three layouts use the same holder. Views are looked up by id on each bind rather
        // than cached.
        val view = LayoutInflater.from(parent?.context).inflate(layoutId, parent, false)
        return LiveSupportDetailViewHolder(view)
    }

    override fun onExtendBindView(viewHolder: RecyclerView.ViewHolder?, position: Int) {

        val holder = viewHolder as LiveSupportDetailViewHolder
        // Only types 6, 10 and 11 are bound. A row of any other type keeps its layout as inflated.
        when (typeViewList[position].type.getItemType()) {
            6 -> {
                val itemView = holder.itemView
                val data = typeViewList[position].data
                if (data is RoomRankResult.ItemsBean) {
                    // Ranks 1 to 3 show a medal drawable with no text. Other ranks show the
                    // formatted number on a transparent background, which also clears a medal left
                    // on a recycled view.
                    if (data.rank in 1..3) {
                        itemView.findViewById<DinNumTextView>(R.id.tvRank).setText("")
                        when (data.rank) {
                            1 -> itemView.findViewById<DinNumTextView>(R.id.tvRank).setBackgroundResource(R.drawable.icon_room_listrank_1)
                            2 -> itemView.findViewById<DinNumTextView>(R.id.tvRank).setBackgroundResource(R.drawable.icon_room_listrank_2)
                            3 -> itemView.findViewById<DinNumTextView>(R.id.tvRank).setBackgroundResource(R.drawable.icon_room_listrank_3)
                            else -> {}
                        }
                    } else {
                        itemView.findViewById<DinNumTextView>(R.id.tvRank).resetTypeface(TypefaceUtils.getDinProMediumFont())
                        itemView.findViewById<DinNumTextView>(R.id.tvRank)
                                .setText(StringUtils.formatStringRankNumNew(data.rank))
                        itemView.findViewById<DinNumTextView>(R.id.tvRank)
                                .setBackgroundColor(ContextCompat.getColor(itemView.context,R.color.transparent))
                    }

                    itemView.findViewById<DinNumTextView>(R.id.tvLemonNum)
                                    .resetTypeface(TypefaceUtils.getDinProMediumFont())
                    // The star check runs first, so the star's row opens the live user page even
                    // when the viewer is that star. Next, the viewer's own row opens their own
                    // profile, and any other user opens the other-user profile.
                    itemView.setOnClickListener {
                        itemView.let {
                            val contactId: Long = LiveCommonData.getStarId()
                            if (contactId == data.id) {
                                LiveUserInfoDialogFragment().jumpToLiveUserPage(it.context,data.id.nonNull())
                            } else if (UserUtils.userId == data.id.nonNull()) {
                                UserProfileInfoDialogFragment().jumpToUserProfilePage(it.context)
                            } else {
                                OtherUserProfileInfoDialogFragment().jumpToOtherUserProfilePage(it.context, data.id.nonNull())
                            }
                        }
                    }
                    // Nicknames are passed through a formatter with a limit of 12 before display.
                    itemView.findViewById<TextView>(R.id.tvNickName)
                            .text = StringUtils.formatStringMaxLength(data.nickname, 12)

                    // With attrs present, the row gets love-group and guard styling from them.
                    // Without attrs, the run block hides both and falls back to guard type 0.
                    data.attrs?.let {
                        val loveGroupLevelSpan = LevelSpanUtils.getLoveGroupLevelSpan(itemView.context,
                            it.group_level, DisplayUtils.dp2px(18), 8, it.group_name, it.guard_type
                        )

                        // An ornament id not found in the cache, or a null id, leaves the picture
                        // URL empty.
                        val ornaments = data.decorator.curr_ornaments ?: ""
                        val dressUpById = CacheDataHelper.getDressUpById(ornaments)
                        val pictureString: String = dressUpById?.picture ?: ""
                        itemView.findViewById<GuardImageHead>(R.id.rivHead)
                                .setGuardType(it.guard_type, data.avatar,pictureString)


                        if (loveGroupLevelSpan != null) {
                            // The span is set from index 1 to the end. In this 10-character text,
                            // the leading space stays plain and indices 1 to 10 carry the level
                            // span.
                            val span = SpannableString(" ${"loveGroup"}")
                            span.setSpan(loveGroupLevelSpan, 1, span.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                            itemView.findViewById<RankSpanView>(R.id.tvLevelIcon).setText(span)
                            itemView.findViewById<RankSpanView>(R.id.tvLevelIcon).visibility = View.VISIBLE
                            itemView.findViewById<LinearLayout>(R.id.layLoveGroup).visibility = View.VISIBLE

                        } else {
                            itemView.findViewById<LinearLayout>(R.id.layLoveGroup).visibility = View.GONE
                        }
                        // The guard icon is made visible for every row with attrs. The null guard
                        // type gets a transparent drawable rather than being hidden.
                        itemView.findViewById<ImageView>(R.id.imGuardType).visibility = View.VISIBLE
                        LiveAudienceAdapter.setGuardBg(itemView.findViewById<ImageView>(R.id.bgParent), it.guard_type)
                        if (it.guard_type == GuardImageHead.GUARD_TYPE_NULL) {
                            itemView.findViewById<ImageView>(R.id.imGuardType).setImageResource(R.drawable.transparent)
                        } else if (it.guard_type == GuardImageHead.GUARD_TYPE_STAR) {
                            itemView.findViewById<ImageView>(R.id.imGuardType).setImageResource(R.drawable.bg_rank_img_star)
                        } else if (it.guard_type == GuardImageHead.GUARD_TYPE_KING) {
                            itemView.findViewById<ImageView>(R.id.imGuardType).setImageResource(R.drawable.bg_rank_img_king)
                        } else if (it.guard_type == GuardImageHead.GUARD_TYPE_GOD) {
                            itemView.findViewById<ImageView>(R.id.imGuardType).setImageResource(R.drawable.bg_rank_img_god)
                        }
                    } ?: run {
                        itemView.findViewById<RankSpanView>(R.id.tvLevelIcon).visibility = View.GONE
                        itemView.findViewById<LinearLayout>(R.id.layLoveGroup).visibility = View.GONE
                        // This is the same ornament lookup as above, but here the decorator's
                        // guard-first flag is passed on as well.
                        val ornaments = data.decorator.curr_ornaments ?: ""
                        val dressUpById = CacheDataHelper.getDressUpById(ornaments)
                        val pictureString: String = dressUpById?.picture ?: ""
                        itemView.findViewById<GuardImageHead>(R.id.rivHead)
                                .setGuardType(0, data.avatar, pictureString,data.decorator.ornaments_guard_first)
                        itemView.findViewById<ImageView>(R.id.imGuardType).visibility = View.GONE

                        // Guard type 0 is used for the row background as well as for the avatar.
                        LiveAudienceAdapter.setGuardBg(itemView.findViewById<ImageView>(R.id.bgParent), 0)
                    }
                }
            }
            10 -> {
                val itemView = holder.itemView
                val data = typeViewList[position].data
                if (data is RoomRankResult.ItemsBean) {
                    // Placeholder rows show their rank as text, with the image hidden and the text
                    // shown.
                    itemView.findViewById<ImageView>(R.id.ivRankEmpty).visibility = View.GONE
                    itemView.findViewById<DinNumTextView>(R.id.tvRankEmpty).visibility = View.VISIBLE
                    itemView.findViewById<DinNumTextView>(R.id.tvRankEmpty).text = "${data.rank}"
                }
            }

            11 -> {
                val itemView = holder.itemView
                val data = typeViewList[position].data
                if (data is FooterItem) {
                    // The footer text comes from the FooterItem built in addFooter.
                    itemView.findViewById<TextView>(R.id.tvRankFoot).text = data.footerText
                }
            }
            else -> {
            }
        }
    }

    /**
     * A plain holder with no cached views. Each bind looks its views up from itemView.
     */
    inner class LiveSupportDetailViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
