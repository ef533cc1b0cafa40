/*
 * Shows a ranked list of SocietyRoomRankResult.ItemsBean entries, one row per entry inflated from
 * society_rank_item. setData replaces the whole list and forces a full rebind. The base adapter
 * then drives getAdapterItemCount, onExtendCreateView and onExtendBindView. Binding shows a medal
 * image for ranks 1 to 3 and a text label for any other rank, then fills in the name, the master's
 * nickname and level icon, and the score. It also makes each row open BannerActivity with an info
 * page URL built from the access token and gonghui_id.
 */
package com.welnotix.android.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bonree.sdk.agent.engine.external.Instrumented
import com.welnotix.android.R
import com.welnotix.android.activity.BannerActivity
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.result.SocietyRoomRankResult
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.LevelUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.widget.common.DinNumTextView
import com.welnotix.android.widget.live.LevelSpanUtils

@Instrumented
class SocietyRankRecyclerAdapter(val context: Context) :
    BaseRecyclerViewAdapter() {
    /**
     * Replaces the contents rather than appending, and notifyDataSetChanged rebinds every visible
     * row, so passing an empty list clears the view.
     */
    fun setData(data: List<SocietyRoomRankResult.ItemsBean>) {
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    /**
     * The adapter owns this list, so adding to or removing from the caller's list later has no
     * effect until setData is called again.
     */
    private val items: MutableList<SocietyRoomRankResult.ItemsBean> = ArrayList()
    override fun getAdapterItemCount(): Int {
        return items.size
    }

    /**
     * Rows are recycled, so every rank branch sets the visibility of both order_img and order;
     * otherwise a row reused from rank 1 could keep its medal next to a text label.
     */
    override fun onExtendBindView(holder: RecyclerView.ViewHolder, pos: Int) {
        val bean: SocietyRoomRankResult.ItemsBean = items?.get(pos)!!
        if (bean.rank == 1) {
            holder.itemView.findViewById<ImageView>(R.id.order_img)
                .setVisibility(View.VISIBLE)
            holder.itemView.findViewById<TextView>(R.id.order)
                .setVisibility(View.GONE)
            ImageUtils.loadImageResource(
                holder.itemView.findViewById<ImageView>(R.id.order_img),
                R.drawable.rank_group1
            )
        } else if (bean.rank == 2) {
            holder.itemView.findViewById<ImageView>(R.id.order_img)
                .setVisibility(View.VISIBLE)
            holder.itemView.findViewById<TextView>(R.id.order)
                .setVisibility(View.GONE)
            ImageUtils.loadImageResource(
                holder.itemView.findViewById<ImageView>(R.id.order_img),
                R.drawable.rank_group2
            )
        } else if (bean.rank == 3) {
            holder.itemView.findViewById<ImageView>(R.id.order_img)
                .setVisibility(View.VISIBLE)
            holder.itemView.findViewById<TextView>(R.id.order)
                .setVisibility(View.GONE)
            ImageUtils.loadImageResource(
                holder.itemView.findViewById<ImageView>(R.id.order_img),
                R.drawable.rank_group3
            )
        } else {
            holder.itemView.findViewById<ImageView>(R.id.order_img)
                .setVisibility(View.GONE)
            holder.itemView.findViewById<TextView>(R.id.order)
                .setVisibility(View.VISIBLE)
            // Worked example: rank 7 gives "NO.7", rank 99 stays "NO.99", and rank 100 or above
            // gives "NO.99+".
            var rank_str = "NO." + bean.rank
            if (bean.rank > 99) {
                rank_str = "NO.99+"
            }
            holder.itemView.findViewById<TextView>(R.id.order).setText(rank_str)
        }
        holder.itemView.findViewById<TextView>(R.id.tvSoceityName)
            .setText(bean.gonghui_name)
        holder.itemView.findViewById<TextView>(R.id.tvMonsterName)
            .setText(bean.master.nickname)
        // The level is derived from the master's total coin spend rather than read from the bean,
        // then converted to Int before the icon is drawn into tvUserLevel.
        val userLevelInfo = LevelUtils.getUserLevelInfo(bean.master.finance.coin_spend_total)
        val level = userLevelInfo.level
        LevelSpanUtils.setUserLevelIcon(
            context,
            holder.itemView.findViewById<View>(R.id.tvUserLevel) as TextView,
            level.toInt(),
            DisplayUtils.dp2px(12),
            12
        )
        // A score of zero or below shows "-" instead of a formatted number; the suffix is appended
        // in both cases.
        var lemon = "-"
        if (bean.score > 0) lemon = StringUtils.formatNumber(bean.score)
        holder.itemView.findViewById<DinNumTextView>(R.id.tvLemon)
            .setText("${lemon}柠檬")
        // The listener is replaced on every bind, so the captured bean always belongs to the row
        // currently shown.
        holder.itemView.setOnClickListener {
            val intent = Intent(
                context,
                BannerActivity::class.java
            )
            intent.putExtra(
                "title",
                "军团详情"
            )
            intent.putExtra(
                "show_action_bar",
                false
            )
            // The page address is the H5 base from APIConfig plus a fixed path, followed by
            // access_token and then id as query parameters.
            intent.putExtra(
                "click_url",
                APIConfig.getH5_2339() + "app/ultraman/guild/info?access_token=" + UserUtils.accessToken + "&id=" + bean.gonghui_id
            )
            context.startActivity(intent)
        }
    }

    inner class SocietyRankViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView)

    /**
     * Returns true for every position, so the base adapter's full-item check never treats any row
     * differently.
     */
    override fun isFullItem(position: Int): Boolean {
        return true
    }

    /**
     * parent is asserted non-null, and inflating with attachToRoot false leaves attaching the row
     * to RecyclerView while still taking layout params from parent.
     */
    override fun onExtendCreateView(
        parent: ViewGroup?,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return SocietyRankViewHolder(
            LayoutInflater.from(parent!!.context).inflate(
                R.layout.society_rank_item,
                parent!!, false
            )
        )
    }

}
