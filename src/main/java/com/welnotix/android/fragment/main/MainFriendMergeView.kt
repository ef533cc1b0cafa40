/*
 * A FrameLayout that inflates its merge layout into itself when built, and holds a page tracker of
 * size 20, a column count and lateinit header and layout-manager fields.
 */
package com.welnotix.android.fragment.main

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import com.welnotix.android.R
import com.welnotix.android.base.PageBean
import com.welnotix.android.cloudapi.result.RoomListResult
import com.welnotix.android.widget.mainpage.MainHeadPartyRoomView
import com.welnotix.android.widget.refresh.managers.NoScrollStaggeredGridLayoutManager

class MainFriendMergeView : FrameLayout {

    var pageBean: PageBean<RoomListResult.Data> = PageBean(20)

    lateinit var partyRoomHeadView: MainHeadPartyRoomView

    var columns = 2
    lateinit var mLayoutManager: NoScrollStaggeredGridLayoutManager


    /**
     * Passes null attributes to the two-argument constructor, so inflation happens either way.
     */
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // attachToRoot is true, so the inflated layout is added to this view.
        LayoutInflater.from(context).inflate(R.layout.view_main_friend_merge, this, true)
    }



}
