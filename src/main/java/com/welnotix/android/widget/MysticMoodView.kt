/*
 * Shows a mood icon and title in an inflated layout, filled either from a MySticBean's titlePic
 * and title or from a picture and title passed in directly. Both binders load the image through
 * ImageUtils.requestImage with the transparent drawable resource, and showArrow switches an arrow
 * image between visible and gone.
 */
package com.welnotix.android.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.welnotix.android.framework.R
import com.welnotix.android.sdk.lib.request.MySticBean
import com.welnotix.android.utils.ImageUtils

class MysticMoodView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.view_mystic_mood, this)
    }

    fun showArrow(show : Boolean) {
        // GONE rather than INVISIBLE, so a hidden arrow takes no layout space.
        findViewById<ImageView>(R.id.ivArrow).visibility = if(show) View.VISIBLE else View.GONE
    }

    fun bindMysticInfo(mySticBean: MySticBean) {
        ImageUtils.requestImage(findViewById<ImageView>(R.id.ivMood), mySticBean.titlePic, R.drawable.transparent)
        findViewById<TextView>(R.id.tvMood).text = mySticBean.title
    }

    fun bindSettingInfo(moodPic :String, moodTitle: String) {
        ImageUtils.requestImage(findViewById<ImageView>(R.id.ivMood), moodPic, R.drawable.transparent)
        findViewById<TextView>(R.id.tvMood).text = moodTitle
    }
}
