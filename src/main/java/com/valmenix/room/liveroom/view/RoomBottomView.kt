package com.valmenix.room.liveroom.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.valmenix.live.utils.RoomDataManager

/**
 * 房间底部栏：发消息入口等子 View 写在布局里，房间数据到达后才显示
 */
class RoomBottomView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Called once the room data is set: the bar shows while the user is in a room.
     */
    fun setBottomData() {
        visibility = if (RoomDataManager.isInLive()) VISIBLE else GONE
    }
}
