/*
 * Contract for a feed row type: matches its data and creates its holder.
 */
package com.welnotix.android.widget.live.holder

import android.content.Context

//ViewHolder 类扩展接口
interface FeedHolderExt {
    fun onCreateViewHolder(context: Context) : CommonViewHolder?

    fun checkType(data: Any): Boolean

    val type: Int
}
