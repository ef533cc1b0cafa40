/*
 * Binds a ranking list of ItemsBean entries into game_top_ten_item rows. setData swaps in the
 * caller's list and redraws all rows. Each bind picks a rank badge, sets the nickname and shows
 * the first award's gift icon and count. Rank -1 and ranks 1 to 3 get images, and every other rank
 * gets its number as text. The header and footer factories create no holders.
 */
package com.welnotix.android.widget.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.welnotix.android.R
import com.welnotix.android.cloudapi.data.Message.TopTenRankBean.ItemsBean
import com.welnotix.android.utils.GiftUtils
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.widget.common.RoundView.RoundTextView
import com.welnotix.android.widget.refresh.adapter.UltimateRecyclerViewAdapter

class TopTenAdapter(context: Context) : UltimateRecyclerViewAdapter() {
    var mContext: Context = context
    lateinit var mData: List<ItemsBean>


    /**
     * mData starts as an empty list, so the item count is 0 until setData is called.
     */
    init {
        mData = ArrayList()

    }

    override fun getAdapterItemCount(): Int {
        return mData.size
    }

    override fun onCreateView(parent: ViewGroup?, viewType: Int): TopTenViewHolder {
        val itemView = LayoutInflater.from(mContext).inflate(R.layout.game_top_ten_item, parent, false)
        return TopTenViewHolder(itemView)
    }


    override fun onBindViewHolder(vh: RecyclerView.ViewHolder, i: Int) {
        super.onBindViewHolder(vh, i)
        val bean = mData[i]
        // Every branch sets the visibility of both tvTopNum and ivTopNum because a recycled row
        // may still show the other view. For example, a row that showed rank 2's image and is
        // rebound to rank 5 must hide the image and show "5".
        when (bean.rank) {
            -1 -> {
                vh.itemView.findViewById<RoundTextView>(R.id.tvTopNum).visibility = View.GONE
                vh.itemView.findViewById<ImageView>(R.id.ivTopNum).visibility = View.VISIBLE
                vh.itemView.findViewById<ImageView>(R.id.ivTopNum).setImageResource(R.drawable.game_top_lasthit)
            }
            1 -> {
                vh.itemView.findViewById<RoundTextView>(R.id.tvTopNum).visibility = View.GONE
                vh.itemView.findViewById<ImageView>(R.id.ivTopNum).visibility = View.VISIBLE
                vh.itemView.findViewById<ImageView>(R.id.ivTopNum).setImageResource(R.drawable.game_top1)
            }
            2 -> {
                vh.itemView.findViewById<RoundTextView>(R.id.tvTopNum).visibility = View.GONE
                vh.itemView.findViewById<ImageView>(R.id.ivTopNum).visibility = View.VISIBLE
                vh.itemView.findViewById<ImageView>(R.id.ivTopNum).setImageResource(R.drawable.game_top2)
            }
            3 -> {
                vh.itemView.findViewById<RoundTextView>(R.id.tvTopNum).visibility = View.GONE
                vh.itemView.findViewById<ImageView>(R.id.ivTopNum).visibility = View.VISIBLE
                vh.itemView.findViewById<ImageView>(R.id.ivTopNum).setImageResource(R.drawable.game_top3)
            }
            else -> {
                vh.itemView.findViewById<RoundTextView>(R.id.tvTopNum).visibility = View.VISIBLE
                vh.itemView.findViewById<ImageView>(R.id.ivTopNum).visibility = View.GONE
                vh.itemView.findViewById<RoundTextView>(R.id.tvTopNum).text = bean.rank.toString()
            }
        }

        vh.itemView.findViewById<TextView>(R.id.tvNickname).text = bean.nickname

        // Only the first award is shown. A null or empty awards list falls back to
        // default_gift_icon2 and "x 0".
        val awards = bean.awards
        if (awards != null && awards.size > 0) {
            var award = awards[0]

            // The lookup may return null, in which case a null picture URL is passed along with
            // default_gift_icon2.
            var gift = GiftUtils.getGift(award.gift_id)

            ImageUtils.requestImage(vh.itemView.findViewById<ImageView>(R.id.ivGift), gift?.picUrl, R.drawable.default_gift_icon2)
            vh.itemView.findViewById<TextView>(R.id.tvGiftNum).text = "x " + award.count
        } else {
            vh.itemView.findViewById<ImageView>(R.id.ivGift).setImageResource(R.drawable.default_gift_icon2)
            vh.itemView.findViewById<TextView>(R.id.tvGiftNum).text = "x " + 0
        }

    }


    /**
     * Keeps the caller's list itself instead of copying it, so the rows reflect that list's
     * contents at each bind.
     */
    fun setData(data: List<ItemsBean>) {
        mData = data
        notifyDataSetChanged()
    }

    /**
     * No header or footer holders are created, and generateHeaderId returns -1 for every position.
     */
    override fun newFooterHolder(view: View?): TopTenViewHolder? {
        return null
    }

    override fun newHeaderHolder(view: View?): TopTenViewHolder? {
        return null
    }

    override fun generateHeaderId(position: Int): Long {
        return -1
    }

    inner class TopTenViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
