package com.valmenix.room.widget.feed.utils

import android.content.Context
import com.valmenix.room.utils.MessageUtils
import com.valmenix.room.widget.feed.data.FeedData
import com.valmenix.room.widget.feed.data.TEXT
import com.welnotix.android.utils.ext.dp
import com.welnotix.android.utils.socket.data.BoardCastMessageModel

/**
 * 模板消息解析器：把模板的各段拼成一条公屏文字
 */
class TemplateMessageConvert(var context: Context) : FeedMessageConvert {
    override fun covert(data: Any?): FeedData? {
        if (data is BoardCastMessageModel) {
            // No TextView here, so gift and picture segments fall back to their plain text.
            return FeedData(data, TEXT).add(MessageUtils.setMessageTemplate(context, null, data, 18.dp))
        }
        return null
    }
}
