/*
 * Shows a top-ten ranking list with rows inflated from game_top_ten_item. context and mData are
 * both lateinit and are read by onCreateView and getAdapterItemCount. The adapter must therefore
 * be built with the Context constructor, and mData must be assigned before the list asks for
 * items. Binding picks an image badge for ranks -1, 1, 2 and 3 or a number for any other rank,
 * sets the nickname, and shows the first award's gift icon and count. The adapter supplies no
 * header or footer holders.
 */
package com.welnotix.android.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bonree.sdk.agent.engine.external.Instrumented
import com.welnotix.android.R
import com.welnotix.android.cloudapi.data.Message
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.GiftUtils
import com.welnotix.android.widget.common.RoundView.RoundTextView
import com.welnotix.android.widget.refresh.adapter.UltimateRecyclerViewAdapter

@Instrumented
class TopTenAdapter() : UltimateRecyclerViewAdapter<TopTenAdapter.TopTenViewHolder>() {
    /**
     * Set only by the secondary constructor; after the no-arg constructor, reading it in
     * onCreateView throws UninitializedPropertyAccessException.
     */
    private lateinit var context: Context
    constructor(context: Context):this(){
        this.context = context
    }
    /**
     * Holds the caller's list reference, so changes to that list need the caller to notify the
     * adapter.
     */
    lateinit var mData: List<Message.TopTenRankBean.ItemsBean>
    /*---- 重写父类中的方法 ----*/
    override fun onBindViewHolder(vh: TopTenViewHolder, i: Int) {
        super.onBindViewHolder(vh, i)
        var bean = mData[i]
        var rank = bean?.rank
        // Both badges are hidden first, so a recycled row shows only the one picked by the when
        // below.
        vh!!.itemView.findViewById<RoundTextView>(R.id.tvTopNum).visibility = View.GONE
        vh!!.itemView.findViewById<ImageView>(R.id.ivTopNum).visibility = View.GONE
        // -1 shows the lasthit drawable and 1 to 3 show medals; any other value, such as 0 or 5,
        // falls to the text badge, so rank 5 shows "5".
        when (rank) {
            -1 -> {
                vh!!.itemView.findViewById<ImageView>(R.id.ivTopNum).visibility = View.VISIBLE
                vh!!.itemView.findViewById<ImageView>(R.id.ivTopNum)
                    .setImageResource(R.drawable.game_top_lasthit)
            }

            1 -> {
                vh!!.itemView.findViewById<ImageView>(R.id.ivTopNum).visibility = View.VISIBLE
                vh!!.itemView.findViewById<ImageView>(R.id.ivTopNum).setImageResource(R.drawable.game_top1)
            }
            2 -> {
                vh!!.itemView.findViewById<ImageView>(R.id.ivTopNum).visibility = View.VISIBLE
                vh!!.itemView.findViewById<ImageView>(R.id.ivTopNum).setImageResource(R.drawable.game_top2)
            }
            3 ->{
                vh!!.itemView.findViewById<ImageView>(R.id.ivTopNum).visibility = View.VISIBLE
                vh!!.itemView.findViewById<ImageView>(R.id.ivTopNum).setImageResource(R.drawable.game_top3)
            }
            else -> {
                vh!!.itemView.findViewById<RoundTextView>(R.id.tvTopNum).visibility = View.VISIBLE
                vh!!.itemView.findViewById<RoundTextView>(R.id.tvTopNum).setText(rank.toString())
            }
        }

        vh!!.itemView.findViewById<TextView>(R.id.tvNickname).setText(bean?.nickname)


        var awards = bean?.awards
        // Only the first award is displayed. getGiftById may return null, in which case a null
        // picUrl reaches requestImage along with default_gift_icon2.
        if (awards != null && awards.isNotEmpty()) {
            var e = awards[0]
            var gift = GiftUtils.getGiftById(e.gift_id)
            ImageUtils.requestImage(
                vh!!.itemView.findViewById<ImageView>(R.id.ivGift),
                gift?.picUrl,
                R.drawable.default_gift_icon2
            )
            // A count of 3 is shown as "x 3".
            vh!!.itemView.findViewById<TextView>(R.id.tvGiftNum).setText("x "+e?.count)
        } else {
            // With no awards, the default icon and "x 0" are set explicitly, so a recycled row
            // never keeps the previous row's gift.
            vh!!.itemView.findViewById<ImageView>(R.id.ivGift)
                .setImageResource(R.drawable.default_gift_icon2)
            vh!!.itemView.findViewById<TextView>(R.id.tvGiftNum).setText("x 0")
        }
    }

    override fun onCreateView(group: ViewGroup?, i: Int): TopTenViewHolder {
        return TopTenViewHolder(LayoutInflater.from(context).inflate(R.layout.game_top_ten_item,group,false))
    }

    override fun getAdapterItemCount(): Int {
        return mData.size
     }

    /**
     * This and newHeaderHolder return null, and generateHeaderId returns -1 for every position.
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

    /*---- ViewHolder 内部类 ----*/
    inner class TopTenViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
