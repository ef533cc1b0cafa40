/*
 * Shows a list of level privileges in a RecyclerView, one row per PrivilegeInfo. setData swaps the
 * backing list and redraws every row, and onBindViewHolder picks each row's icon and title from
 * its PrivilegeInfo. Only the row whose level is -1 gets a click action, and that action calls
 * onItemClickListener.
 */
package com.welnotix.android.widget.dialog.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.welnotix.android.cloudapi.result.PrivilegeInfo
import com.welnotix.android.framework.R
import com.welnotix.android.utils.ImageUtils

class LevelUpRightsAdapter : RecyclerView.Adapter<LevelUpRightsAdapter.ViewHolder>() {
    var rightList: MutableList<PrivilegeInfo>? = null
    var onItemClickListener: OnItemClickListener? = null

    /**
     * Stores the caller's list reference rather than a copy and redraws every row, so later edits
     * to that list show only after another notify.
     */
    fun setData(rightList: MutableList<PrivilegeInfo>?) {
        this.rightList = rightList
        notifyDataSetChanged()
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.layout_level_right_item,
            parent,
            false
        )
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        // A null list counts as zero rows.
        return rightList?.size ?: 0
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        rightList?.let {
            // A position past the end of the list binds nothing, so the recycled row keeps
            // whatever it showed before.
            if (position < it.size) {
                val info = it[position]
                if (info.level == -1L) { // 所有权益入口
                    holder.itemView.findViewById<ImageView>(R.id.imgIcon)
                        .setImageDrawable(
                            ContextCompat.getDrawable(
                                holder.itemView.context,
                                R.drawable.pic_all_rights
                            )
                        )
                } else {
                    // Locked privileges use mIconUrl and unlocked ones use mActiveIconUrl, and
                    // default_gift_icon2 is passed to requestImage as the fallback.
                    val iconUrl: String? = if (info.locked) {
                        info.mIconUrl
                    } else {
                        info.mActiveIconUrl
                    }
                    ImageUtils.requestImage(
                        holder.itemView.findViewById(R.id.imgIcon),
                        iconUrl,
                        R.drawable.default_gift_icon2
                    )
                }
                val tvTitle = holder.itemView.findViewById<TextView>(R.id.tvTitle)
                // For level 5 and desc "X" this reads "Lv.5解锁 X".
                tvTitle.text = "Lv." + info.level + "解锁 " + info.desc

                // The click listener is replaced on every bind, so a recycled row never keeps an
                // earlier row's action. Rows at other levels get a listener that does nothing.
                holder.itemView.setOnClickListener {
                    if (info.level == -1L) { // 所有权益入口
                        onItemClickListener?.onclick()
                    }
                }
            }

        }

    }

    interface OnItemClickListener {
        fun onclick()
    }
}
