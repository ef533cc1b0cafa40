/*
 * Contract that both PK card views implement: they expose the video TextureView, bind room data
 * and accept hint, reset, ratio and margin calls. View already supplies getContext.
 */
package com.welnotix.android.adapter.multiple_view

import android.content.Context
import android.view.TextureView
import android.view.View
import com.welnotix.android.cloudapi.result.RoomListResult

interface RoomViewAction {
    fun getPlayerView(): TextureView

    fun setRoomData(roomData: RoomListResult.Data)

    fun setLBSHint(city: String?)

    fun reset()

    fun setAspectRatio(ratio: Float)

    fun setMargin(isAdd: Boolean)

    fun getContext(): Context

    fun getRootLayout(): View
}
