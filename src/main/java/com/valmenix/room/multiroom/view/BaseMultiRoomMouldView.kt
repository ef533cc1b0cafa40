/*
 * Abstract base view that adds a mutable room id to BaseRoomView and reports its own fixed tag.
 */
package com.valmenix.room.multiroom.view

import android.content.Context
import android.util.AttributeSet
import com.valmenix.live.base.BaseRoomView

abstract class BaseMultiRoomMouldView constructor(context: Context, attrs: AttributeSet? = null) : BaseRoomView(context, attrs) {

    /**
     * Empty until a caller assigns it.
     */
    var roomId:String=""
    override fun roomTag(): String {
        return "BaseMultiRoomMouldView"
    }
}
