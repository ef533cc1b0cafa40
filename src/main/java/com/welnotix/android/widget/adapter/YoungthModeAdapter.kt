/*
 * Shows video entries from videoList as rows with a name and a cover image, and reports the tapped
 * row's videoUrl through onItemClickListener. A null videoList counts as zero rows.
 */
package com.welnotix.android.widget.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.welnotix.android.R
import com.welnotix.android.cloudapi.data.YoungthModeInfo
import com.welnotix.android.utils.ImageUtils
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import kotlinx.android.synthetic.main.layout_youngth_mode_item.view.*

@NBSInstrumented
class YoungthModeAdapter : RecyclerView.Adapter<YoungthModeAdapter.ViewHolder>() {

    var onItemClickListener: OnItemClickListener? = null
    var videoList: List<YoungthModeInfo>? = null

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {}

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
                LayoutInflater.from(parent.context).inflate(
                        R.layout.layout_youngth_mode_item,
                        parent,
                        false
                )
        )
    }

    override fun getItemCount(): Int {
        return videoList?.size ?: 0
    }


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The position is checked against the current list because videoList is a public var that
        // can be replaced or set to null after the item count was read.
        if (null != videoList && position < videoList!!.size) {
            videoList!![position].let { info ->
                holder.itemView.tvVideoName.text = info.name
                ImageUtils.requestImage(holder.itemView.imBgVideo, info.pictureUrl, R.drawable.default_img)//显示视频封面
                // The listener is read at click time, so a listener set after binding still
                // receives clicks.
                holder.itemView.setOnClickListener{
                    onItemClickListener?.onclick(info.videoUrl)
                }
            }
        }
    }

    interface OnItemClickListener {
        fun onclick(videoUrl: String?)
    }


}
