/*
 * Inflates the room gift layout and gives its giftLayout container to a GiftTrackManager. clear,
 * checkPosition and onDestory pass straight through to that manager.
 */
package com.welnotix.android.activity.mobile.room.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import com.welnotix.android.R
import com.welnotix.android.widget.gift.GiftTrackManager

class GiftTrackLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): FrameLayout(context, attrs, defStyleAttr){

    var giftTrackManager: GiftTrackManager? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_room_gift, this)
        // Created once here, so the null-safe calls below skip only if the field is later set to
        // null.
        giftTrackManager = GiftTrackManager(findViewById<ViewGroup>(R.id.giftLayout))
    }

    fun clear(){
        giftTrackManager?.clear()
    }

    fun checkPosition(height: Int){
        giftTrackManager?.checkPosition(height)
    }

    fun onDestory(){
        giftTrackManager?.onDestory()
    }
}
