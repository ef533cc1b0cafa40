/*
 * Abstract base view that adds nothing to BaseRoomView except reporting a fixed tag from roomTag.
 */
package com.valmenix.room.multiroom.view

import android.content.Context
import android.util.AttributeSet
import com.valmenix.live.base.BaseRoomView

abstract class BaseLiveView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : BaseRoomView(context, attrs) {
    override fun roomTag(): String {
        return "BaseLiveView"
    }
}
