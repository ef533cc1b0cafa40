/*
 * Shows a ranked list of societies in a RecyclerView. setData replaces the backing list and
 * redraws every row, and each bind fills one row from a SocietyRoomRankResult.ItemsBean with a
 * rank badge or label, the society name, the master's nickname and level icon, the score text and
 * a click handler. Child views are found with findViewById on every bind because
 * SocietyRankViewHolder keeps no references. Tapping a row opens BannerActivity with a web page
 * URL built from that row's gonghui_id.
 */
package com.welnotix.android.widget.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.welnotix.android.R
import com.welnotix.android.activity.BannerActivity
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.result.SocietyRoomRankResult
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.LevelUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.widget.common.DinNumTextView
import com.welnotix.android.widget.live.LevelSpanUtils
import com.welnotix.android.widget.refresh.adapter.BaseRecyclerViewAdapter

class SocietyRankRecyclerAdapter(var mContext: Context) : BaseRecyclerViewAdapter() {
    /**
     * Entries may be null, and onExtendBindView skips binding for a null entry.
     */
    var mData: MutableList<SocietyRoomRankResult.ItemsBean?> = ArrayList()
    override fun onExtendCreateView(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder? {
        val itemView: View = LayoutInflater.from(parent?.context).inflate(R.layout.society_rank_item, parent, false)
        return SocietyRankViewHolder(itemView)
    }

    override fun onExtendBindView(viewHolder: RecyclerView.ViewHolder, position: Int) {

        val itemBean = mData[position]
        if (itemBean != null) {
            // Ranks 1 to 3 show a badge image and hide the text label. Every branch sets both
            // visibilities because a recycled row may still be in the other state.
            if (itemBean.rank == 1) {
                viewHolder.itemView.findViewById<ImageView>(R.id.order_img).visibility = View.VISIBLE
                viewHolder.itemView.findViewById<TextView>(R.id.order).visibility = View.GONE
                ImageUtils.loadImageResource(viewHolder.itemView.findViewById<ImageView>(R.id.order_img), R.drawable.rank_group1)
            } else if (itemBean.rank == 2) {
                viewHolder.itemView.findViewById<ImageView>(R.id.order_img).visibility = View.VISIBLE
                viewHolder.itemView.findViewById<TextView>(R.id.order).visibility = View.GONE
                ImageUtils.loadImageResource(viewHolder.itemView.findViewById<ImageView>(R.id.order_img), R.drawable.rank_group2)
            } else if (itemBean.rank == 3) {
                viewHolder.itemView.findViewById<ImageView>(R.id.order_img).visibility = View.VISIBLE
                viewHolder.itemView.findViewById<TextView>(R.id.order).visibility = View.GONE
                ImageUtils.loadImageResource(viewHolder.itemView.findViewById<ImageView>(R.id.order_img), R.drawable.rank_group3)
            } else {
                viewHolder.itemView.findViewById<ImageView>(R.id.order_img).visibility = View.GONE
                viewHolder.itemView.findViewById<TextView>(R.id.order).visibility = View.VISIBLE
                var num = "NO." + itemBean.rank
                // Ranks above 99 are capped in the label. For example, rank 150 gives "NO.99+" and
                // rank 7 gives "NO.7". Ranks of 0 or below also take this branch and print as they
                // are.
                if (itemBean.rank > 99) {
                    num = "NO." + 99 + "+"
                }
                viewHolder.itemView.findViewById<TextView>(R.id.order).text = num
            }

            viewHolder.itemView.findViewById<TextView>(R.id.tvSoceityName).text = itemBean.gonghui_name
            viewHolder.itemView.findViewById<TextView>(R.id.tvMonsterName).text = itemBean.master.nickname


            // The level comes from the master's total coin spend and is drawn as a 12 dp icon into
            // tvUserLevel.
            val level = LevelUtils.getUserLevelInfo(itemBean.master.finance.coin_spend_total).level
            LevelSpanUtils.setUserLevelIcon(mContext, viewHolder.itemView.findViewById<TextView>(R.id.tvUserLevel), level.toInt(), DisplayUtils.dp2px(12), 12)


            // A score of zero or less shows "-" instead of a formatted number.
            var lemon = if (itemBean.score > 0) StringUtils.formatNumber(itemBean.score) else "-"
            viewHolder.itemView.findViewById<DinNumTextView>(R.id.tvLemon).text = lemon + "柠檬"


            // The listener captures this row's itemBean. Rebinding a recycled row replaces the
            // listener, so a tap uses the item bound most recently.
            viewHolder.itemView.setOnClickListener {
                var intent = Intent(mContext, BannerActivity::class.java)
                intent.putExtra("title", "军团详情")
                intent.putExtra("show_action_bar", false)
                // The query string carries the current access token and the society id, and it is
                // appended to the base from APIConfig.
                intent.putExtra("click_url", "${APIConfig.getH5_2339()}app/ultraman/guild/info?access_token=${UserUtils.accessToken}&id=${itemBean.gonghui_id}")
                mContext.startActivity(intent)
            }

        }

    }

    override fun getAdapterItemCount(): Int {
        return mData.size
    }

    /**
     * Copies the given items into mData instead of keeping the caller's list, then redraws every
     * row.
     */
    fun setData(data: List<SocietyRoomRankResult.ItemsBean>) {
        mData.clear()
        mData.addAll(data)
        notifyDataSetChanged()
    }


    inner class SocietyRankViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }

    /**
     * Returns true for every view type.
     */
    override fun isFullItem(type: Int): Boolean {
        return true
    }
}
