/*
 * Contract the card views implement so callers can bind room data and reach the player and root
 * views. setChildClickListener has a default empty body, and View's own getContext satisfies
 * getContext.
 */
package com.welnotix.android.widget.adapter.multiple_view

import android.content.Context
import android.view.TextureView
import android.view.View

import com.welnotix.android.cloudapi.result.RoomListResult

interface RoomViewAction {

    fun setRoomData(roomData: RoomListResult.Data)

    fun setNameAndTopic()

    fun getPlayerView(): TextureView?

    fun getRootLayout(): View

    fun setAspectRatio(ratio: Float)

    fun setLBSHint(city: String?)

    fun setChildClickListener(listener: View.OnClickListener) {}

    fun setMargin(isAdd: Boolean)

    fun getContext(): Context
}
