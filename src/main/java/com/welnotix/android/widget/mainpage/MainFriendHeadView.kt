/*
 * Header for the friend list with two image buttons, inflated once when the view is built. Each
 * button records its own click event and then starts its own activity, match-friend or play-party,
 * from the view's context.
 */
package com.welnotix.android.widget.mainpage

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView

import com.welnotix.android.R
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils

class MainFriendHeadView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)
    : FrameLayout(context, attrs) {

    init {
        LayoutInflater.from(context).inflate(R.layout.view_main_friend_head, this, true)
        // The click is recorded before the activity starts, so it is logged even if navigation
        // fails.
        findViewById<ImageView>(R.id.ivMatchFriend).setOnClickListener {
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A171b007")
            context.startActivity(Intent(context, MainFriendMatchActivity::class.java))
        }
        findViewById<ImageView>(R.id.ivPlayParty).setOnClickListener {
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A171b008")
            context.startActivity(Intent(context, MainPlayPartyActivity::class.java))
        }
    }
}
