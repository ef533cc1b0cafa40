/*
 * Binds an announcement feed entry to its row. The content TextView shows the entry's toText()
 * result with LinkMovementClickMethod, so tappable spans in that text can react to touches. The
 * row background is a DrawableHelper drawable built from 8F and either the entry's bgColor or a
 * fixed default color.
 */
package com.valmenix.room.widget.feed.holder

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.valmenix.room.R
import com.valmenix.room.widget.feed.data.FeedData
import com.welnotix.android.widget.LinkMovementClickMethod
import com.welnotix.android.widget.common.span.DrawableHelper

class AnnouncementViewHolder(var containerView: View) : CommonViewHolder(containerView) {
    override fun loadData(data: FeedData, position: Int) {
        containerView.findViewById<TextView>(R.id.tvContent).text = data.toText()
        containerView.findViewById<TextView>(R.id.tvContent).movementMethod = LinkMovementClickMethod()

        // Both branches assign a background, so a reused row never keeps the previous item's
        // color; a null or empty bgColor takes the default.
        if (data.bgColor.isNullOrEmpty()) {
            containerView.findViewById<RelativeLayout>(R.id.rlFeedBg).background = DrawableHelper.getDrawable(8F, "#33000000")
        } else {
            containerView.findViewById<RelativeLayout>(R.id.rlFeedBg).background = DrawableHelper.getDrawable(8F, data.bgColor)
        }

    }
}
