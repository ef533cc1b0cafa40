/*
 * Feeds a RecyclerView with a guard ranking list built from RoomRankResult entries, plus an
 * optional footer line. addItems, replaceItems and addFooter append TypeViewData wrappers to one
 * shared list. In each wrapper, the item decides the view type and the data holds the entry or
 * footer. getItemViewType reads that type, onExtendCreateView picks a layout from it, and
 * onExtendBindView fills the row. Ranked rows get a medal or number, a nickname, a head with
 * ornament, a love group badge and a guard icon; empty slots show only their rank; the footer
 * shows its text.
 */
package com.welnotix.android.adapter

import android.text.SpannableString
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.welnotix.android.R
import com.welnotix.android.cloudapi.data.ChatUserInfo
import com.welnotix.android.cloudapi.result.RoomRankResult
import com.welnotix.android.framework.storage.cache.Cache
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.TypefaceUtils
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.utils.EmptyItem
import com.welnotix.android.utils.FooterItem
import com.welnotix.android.utils.NormalItem
import com.welnotix.android.utils.TypeViewData
import com.welnotix.android.widget.common.DinNumTextView
import com.welnotix.android.widget.common.GuardImageHead
import com.welnotix.android.widget.dialog.UserInfoDialogNew
import com.welnotix.android.widget.live.LevelSpanUtils

class GuardRankAdapter : BaseRecyclerViewAdapter() {

    /**
     * This list is the single source for row count, view type and binding. Rows appear in
     * insertion order, so a footer added before addItems is shown above the ranked entries.
     */
    private var viewDataList: ArrayList<TypeViewData> = ArrayList()
    init {
        RoomRankResult()
    }
    /**
     * Blank text adds nothing. The FooterItem serves as both the type carrier and the data, which
     * is what the type 11 bind branch checks for.
     */
    fun addFooter(footText : String){
        if (footText.isNotEmpty()) {
            val foot = FooterItem()
            foot.setText(footText)
            viewDataList.add(TypeViewData(foot, foot))
        }
    }

    /**
     * Appends and never clears. Each entry in items becomes one row, typed EmptyItem when isEmpty
     * reports true for it and NormalItem otherwise, with the entry itself kept as the row data.
     */
    fun addItems(roomRankResult: RoomRankResult) {
        val footer = roomRankResult.items
        for (pos in footer){
            if(pos.isEmpty<ChatUserInfo>()){
                viewDataList.add(TypeViewData(EmptyItem(), pos))
            }else{
                viewDataList.add(TypeViewData(NormalItem(), pos))
            }
        }
    }

    /**
     * Drops every row, footer included, before adding the new entries, so a footer must be added
     * again after each replace.
     */
    fun replaceItems(roomRankResult: RoomRankResult) {
        viewDataList.clear()
        addItems(roomRankResult)
    }

    override fun getAdapterItemCount(): Int {
        return this.viewDataList.size
    }

    /**
     * Returns true for every type passed in.
     */
    override fun isFullItem(type: Int): Boolean {
        return true
    }

    override fun onExtendCreateView(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        var layoutId: Int = R.layout.rank_normal_item_new

        // 10: empty rank slot, 11: footer; everything else is a normal rank row
        when (viewType) {
            10 -> layoutId = R.layout.rank_empty_item
            11 -> layoutId = R.layout.rank_footer_item
        }

        return LiveSupportDetailViewHolder(LayoutInflater.from(parent?.context).inflate(layoutId, parent, false))
    }

    /**
     * The type comes from the wrapper's item, so it matches the branch chosen in
     * onExtendCreateView and onExtendBindView.
     */
    override fun getItemViewType(position: Int): Int {
        return viewDataList[position].item.itemType
    }

    /**
     * Rows whose data is not a RoomRankResult.ItemsBean (or a FooterItem for type 11) are left as
     * inflated. Views are recycled, so each branch sets text, background and visibility for both
     * of its cases rather than relying on layout defaults.
     */
    override fun onExtendBindView(holder: RecyclerView.ViewHolder?, position: Int) {
        holder as LiveSupportDetailViewHolder
        when (viewDataList[position].item.itemType) {
            // Ranked entry row.
            6 -> {
                val data = viewDataList[position].data
                if (data is RoomRankResult.ItemsBean) {
                    holder.itemView.apply {
                        // Ranks 1 to 3 show a medal drawable with empty text. Any other rank, such
                        // as 7, takes the else branch, which shows the formatted number on a
                        // transparent background so that a medal from a recycled row is cleared.
                        if (data.rank in 1..3){
                            findViewById<DinNumTextView>(R.id.tvRank).text = ""
                            when (data.rank) {
                                1 -> findViewById<DinNumTextView>(R.id.tvRank).setBackgroundResource(R.drawable.icon_room_listrank_1)
                                2 -> findViewById<DinNumTextView>(R.id.tvRank).setBackgroundResource(R.drawable.icon_room_listrank_2)
                                3 -> findViewById<DinNumTextView>(R.id.tvRank).setBackgroundResource(R.drawable.icon_room_listrank_3)
                            }
                        }else{
                            findViewById<DinNumTextView>(R.id.tvRank).applyTypeface(TypefaceUtils.getDinProMedium())
                            findViewById<DinNumTextView>(R.id.tvRank).text = StringUtils.formatNumber(data.rank)
                            findViewById<DinNumTextView>(R.id.tvRank).setBackgroundColor(ContextCompat.getColor(context,R.color.transparent))
                        }

                        findViewById<DinNumTextView>(R.id.tvLemonNum).applyTypeface(TypefaceUtils.getDinProMedium())

                        // Tapping the row opens the user info panel for this entry.
                        setOnClickListener { UserInfoDialogNew(context).showOperatePanel(data) }
                        findViewById<TextView>(R.id.tvNickName).text = StringUtils.formatStringMaxLength(data.nickname, 12)
                        // The run block ends in an if chain whose value is Unit, never null, so
                        // the fallback after ?: runs only when attrs is null.
                        data.attrs?.run {
                            val loveGroup = LevelSpanUtils.getLoveGroupSpan(context,group_level,DisplayUtils.dp2px(18),8,group_name,guard_type)
                            val url = Cache.getDressUpById(data.decorator.curr_ornaments ?: "")?.getUrl()?:""
                            findViewById<GuardImageHead>(R.id.rivHead).setGuardType(guard_type,data.avatar,url)
                            if (loveGroup != null) {
                                // Placeholder text: the span covers indices 1 to 10, everything
                                // after the leading space, which stays unspanned.
                                val sp = SpannableString(" loveGroup")
                                sp.setSpan(loveGroup, 1,sp.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                                findViewById<TextView>(R.id.tvLoveGroup).apply {
                                    text = sp
                                    visibility = View.VISIBLE
                                }
                                findViewById<LinearLayout>(R.id.layLoveGroup).visibility = View.VISIBLE
                            }else{
                                findViewById<LinearLayout>(R.id.layLoveGroup).visibility = View.GONE
                            }
                            findViewById<ImageView>(R.id.imGuardType).visibility = View.VISIBLE
                            LiveAudienceAdapter.applyGuardBackground(findViewById<ImageView>(R.id.bgParent),guard_type)
                            // A guard_type matching none of these four getters sets no image here.
                            if (guard_type == GuardImageHead.getTypeNone()){
                                findViewById<ImageView>(R.id.imGuardType).setImageResource(R.drawable.transparent)
                            }else if (guard_type == GuardImageHead.getTypeOne()){
                                findViewById<ImageView>(R.id.imGuardType).setImageResource(R.drawable.bg_rank_img_star)
                            }else if (guard_type == GuardImageHead.getTypeTwo()){
                                findViewById<ImageView>(R.id.imGuardType).setImageResource(R.drawable.bg_rank_img_king)
                            }else if (guard_type == GuardImageHead.getTypeThree()){
                                findViewById<ImageView>(R.id.imGuardType).setImageResource(R.drawable.bg_rank_img_god)
                            }
                        }?:let{
                            findViewById<TextView>(R.id.tvLoveGroup).visibility = View.GONE
                            findViewById<LinearLayout>(R.id.layLoveGroup).visibility = View.GONE
                            val url = Cache.getDressUpById(data.decorator.curr_ornaments ?: "")?.getUrl() ?: ""
                            findViewById<GuardImageHead>(R.id.rivHead).setGuardTypeWithOrnament(0,data.avatar,url,data.decorator.ornaments_guard_first)
                            findViewById<ImageView>(R.id.imGuardType).visibility = View.GONE
                            LiveAudienceAdapter.applyGuardBackground(findViewById<ImageView>(R.id.bgParent),0)
                        }
                    }
                }
            }
            // Empty slot: the image is hidden and the rank is shown as plain text.
            10->{
                val item = viewDataList[position].data
                if (item is RoomRankResult.ItemsBean) {
                    holder.itemView.apply {
                        findViewById<ImageView>(R.id.ivRankEmpty).visibility = View.GONE
                        findViewById<DinNumTextView>(R.id.tvRankEmpty).visibility = View.VISIBLE
                        findViewById<DinNumTextView>(R.id.tvRankEmpty).text = item.rank.toString()
                    }
                }
            }
            11 -> {
                val item = viewDataList[position].data
                if (item is FooterItem) {
                    holder.itemView.findViewById<TextView>(R.id.tvRankFoot).text = item.text
                }
            }
        }
    }

    fun totalAdditionalItems(): Int = 0

    /**
     * Holds no view references, so every bind looks views up with findViewById.
     */
    inner class LiveSupportDetailViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
