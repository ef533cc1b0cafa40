/*
 * Caches the views of one star list row, looked up once at construction, so binding code can set
 * them without repeated findViewById calls. Most ids come from the app's own R. tvTitle, tvMessage
 * and tvTime resolve through the imported chat UI library's R, so the inflated layout must carry
 * those ids.
 */
package com.welnotix.android.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.welnotix.android.widget.common.RoundView.RoundTextView
import com.xiaoneng.xnchatui.R

class StarItemHolder(starView: View) {
    val rootView = starView
    val coverImage: ImageView = starView!!.findViewById(com.welnotix.android.R.id.imgStarCover)
    val idText: TextView = starView!!.findViewById(com.welnotix.android.R.id.tvId)
    val userLevelText: TextView = starView!!.findViewById(com.welnotix.android.R.id.img_user_level)
    val titleText: TextView = starView!!.findViewById(R.id.tvTitle)
    val messageText: TextView = starView!!.findViewById(R.id.tvMessage)
    val messageCountText: TextView = starView!!.findViewById(com.welnotix.android.R.id.tvMessageCount)
    val micImage: ImageView = starView!!.findViewById(com.welnotix.android.R.id.img_mic)
    val timeText: TextView = starView!!.findViewById(R.id.tvTime)
    /**
     * findViewById casts to the declared type, so a layout whose tvRequestStatus is not a
     * RoundTextView throws ClassCastException when the holder is built.
     */
    val requestStatusText: RoundTextView = starView!!.findViewById(com.welnotix.android.R.id.tvRequestStatus)

}
