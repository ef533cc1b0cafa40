package com.valmenix.room.widget.feed.utils

import android.content.Context
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import com.valmenix.live.data.CommonFeedNotifyParseData
import com.valmenix.live.data.CommonFeedTextData
import com.valmenix.room.widget.feed.data.COMMON_FEED_NOTIFY
import com.valmenix.room.widget.feed.data.FeedData
import com.welnotix.android.utils.ext.nonNull

/**
 * 自定义类型feed解析器；
 */
class CommonFeedNotifyMessageConvert(var context: Context) : FeedMessageConvert {
    override fun covert(data: Any?): FeedData? {
        if (data is CommonFeedNotifyParseData) {
            val feedData = FeedData(data, COMMON_FEED_NOTIFY)
            val spannedString = SpannableStringBuilder()
            data.msg ?.forEach {
                spannedString.append(it.text.nonNull())
                // Color.parseColor throws on a color string it cannot parse; such a fragment
                // keeps its text without a color span.
                val color = runCatching { Color.parseColor(it.color) }.getOrNull() ?: return@forEach
                val colorSpan = ForegroundColorSpan(color)
                // 刚追加的片段位于末尾
                val indexStart = spannedString.toString().lastIndexOf(it.text.nonNull())
                // An empty fragment gives a zero-length span at the end.
                spannedString.setSpan(colorSpan , indexStart, indexStart + it.text?.length.nonNull(), Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            }
            feedData.add(spannedString)
            return feedData
        }
        return null
    }
}
