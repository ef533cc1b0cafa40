/*
 * Holds the child views of one star item. Each view is looked up once by id from starView, so
 * callers can fill a row without repeating the lookups. The class has no logic of its own, and
 * every field is public and can be reassigned.
 */
package com.welnotix.android.widget.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.welnotix.android.R
import com.welnotix.android.widget.common.RoundView.RoundTextView

class StarItemHolder(val starView: View) {
    var mCoverView: ImageView = starView.findViewById(R.id.imgStarCover)
    var mTagTextView:TextView = starView.findViewById(R.id.tvId)
    /**
     * mGifImageView is typed as a TextView and bound to img_user_level.
     */
    var mGifImageView:TextView = starView.findViewById(R.id.img_user_level)
    var mContentTitle:TextView = starView.findViewById(R.id.tvTitle)
    var mContentTextView:TextView = starView.findViewById(R.id.tvMessage)
    var mUnReadDot:TextView = starView.findViewById(R.id.tvMessageCount)
    var mMicImageView:ImageView = starView.findViewById(R.id.img_mic)
    var mTimeTextView:TextView = starView.findViewById(R.id.tvTime)
    var mRequestStatusView: RoundTextView = starView.findViewById(R.id.tvRequestStatus)
}
