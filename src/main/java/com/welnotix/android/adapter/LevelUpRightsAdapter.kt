/*
 * Shows a list of level privileges, each with an icon and an unlock title, and reports taps on the
 * special entry whose level is -1. setData replaces the whole list and refreshes it, and
 * onBindViewHolder reads each PrivilegeInfo by position.
 */
package com.welnotix.android.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.welnotix.android.R
import com.welnotix.android.cloudapi.result.PrivilegeInfo
import com.welnotix.android.utils.ImageUtils

class LevelUpRightsAdapter : RecyclerView.Adapter<LevelUpRightsAdapter.ViewHolder>() {

    /**
     * Null until setData is called; a null list counts as zero items.
     */
    private var rights: List<PrivilegeInfo>? = null
    var listener: OnItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout_level_right_item, parent, false))
    }

    override fun getItemCount(): Int {
        return rights?.size ?: 0
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Skips binding when the list is missing or the position is past its end.
        if (rights == null || position >= rights?.size ?: 0) return
        val right = rights!![position]
        // Level -1 marks the all-rights entry, which is shown with a fixed drawable instead of a
        // loaded icon.
        if (right.level == (-1).toLong()) {
            holder.itemView.findViewById<ImageView>(R.id.imgIcon)
                .setImageDrawable(ContextCompat.getDrawable(holder.itemView.context, R.drawable.pic_all_rights))
        } else {
            // Unlocked entries use mActiveIconUrl and locked ones mIconUrl, with
            // default_gift_icon2 as the fallback.
            val iconUrl = if (!right.locked) right.mActiveIconUrl else right.mIconUrl
            ImageUtils.requestImage(
                holder.itemView.findViewById(R.id.imgIcon),
                iconUrl,
                R.drawable.default_gift_icon2
            )
        }
        // For example, level 5 with desc X gives "Lv.5解锁 X"; the -1 entry reads "Lv.-1解锁 "
        // followed by its desc.
        holder.itemView.findViewById<TextView>(R.id.tvTitle).text = "Lv." + right.level + "解锁 " + right.desc
        // Every row gets a listener, but only the level -1 entry calls onclick; taps on other rows
        // do nothing.
        holder.itemView.setOnClickListener {
            if (right.level == (-1).toLong()) {
                listener?.onclick()
            }
        }
    }

    fun setData(rightList: List<PrivilegeInfo>?) {
        this.rights = rightList
        notifyDataSetChanged()
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    interface OnItemClickListener {
        fun onclick()
    }
}
