/*
 * Wraps a GiftNotifyModel, unchanged and with no styled text, into a GIFT-type FeedData; any other
 * input yields null.
 */
package com.valmenix.room.widget.feed.utils

import android.content.Context
import com.valmenix.live.data.GiftNotifyModel
import com.valmenix.room.widget.feed.data.FeedData
import com.valmenix.room.widget.feed.data.GIFT

class GiftMessageConvert(context: Context): FeedMessageConvert {
    override fun covert(data: Any?): FeedData? {
        if(data is GiftNotifyModel) {
            return FeedData(data,GIFT)
        }
        return null
    }
}
