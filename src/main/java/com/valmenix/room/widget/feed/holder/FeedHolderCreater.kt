/*
 * Passes the Context to the stored lambda and returns whatever holder it builds.
 */
package com.valmenix.room.widget.feed.holder

import android.content.Context

/**
 * Description:公聊区Holder创建类
 */
class FeedHolderCreater(var creater: (Context) -> CommonViewHolder) {

    fun onCreateViewHolder(context: Context): CommonViewHolder = creater(context)

}
