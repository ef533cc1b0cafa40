/*
 * Lists videos as rows that show each YoungthModeInfo's name and picture, with default_img as the
 * placeholder. A tapped row passes its video URL to the OnItemClickListener, and the tap is then
 * reported to SensorsDataAutoTrackHelper. setVideoList and setOnItemClickListener only store what
 * they are given.
 */
package com.welnotix.android.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bonree.sdk.agent.engine.external.Instrumented
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation
import com.welnotix.android.R
import com.welnotix.android.cloudapi.data.YoungthModeInfo
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.widget.common.ModifyFitCenterImageRoundView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

@Instrumented
class YoungthModeAdapter : RecyclerView.Adapter<YoungthModeAdapter.ViewHolder>() {

    private var videoList: List<YoungthModeInfo>? = null
    private var listener: OnItemClickListener? = null


    fun getOnItemClickListener() = listener

    interface OnItemClickListener {
        fun onVideoClick(videoUrl: String)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onBindViewHolder(holder: ViewHolder, i: Int) {
        videoList?.let {
            // A position past the end of the list leaves the row unbound.
            if (i < it.size) {
                val info = it[i]
                holder.itemView.findViewById<TextView>(R.id.tvVideoName).text = info.name
                ImageUtils.requestImage(holder.itemView.findViewById<ModifyFitCenterImageRoundView>(R.id.imBgVideo), info.pictureUrl, R.drawable.default_img)
                holder.itemView.setOnClickListener { view ->
                    getOnItemClickListener()?.onVideoClick(info.videoUrl)
                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                }
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        i: Int
    ): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view: View = XMLParseInstrumentation.inflate(inflater, R.layout.layout_youngth_mode_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        // A null list counts as zero rows.
        return this.videoList?.size ?: 0
    }

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        this.listener = listener
    }

    fun setVideoList(videoList: List<YoungthModeInfo>?) {
        // Keeps the caller's list reference, not a copy, and calls no notify method.
        this.videoList = videoList
    }

}
