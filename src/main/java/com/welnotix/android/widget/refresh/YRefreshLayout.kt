/*
 * Pull-to-refresh layout that installs the YRefreshHeader built from the same attributes and turns
 * load-more off at construction.
 */
package com.welnotix.android.widget.refresh

import android.content.Context
import android.util.AttributeSet

import com.scwang.smart.refresh.layout.SmartRefreshLayout

class YRefreshLayout(context: Context, attr: AttributeSet) : SmartRefreshLayout(context, attr){

    init {
        setRefreshHeader(YRefreshHeader(context,attr))
        // 设置是否启用上拉加载更多
        setEnableLoadMore(false)
    }
}
