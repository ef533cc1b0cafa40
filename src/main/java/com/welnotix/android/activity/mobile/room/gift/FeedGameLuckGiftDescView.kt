package com.welnotix.android.activity.mobile.room.gift

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView

/**
 * The gift panel's description bar while the feed game runs: gifts of the feed game's tab are lucky
 * gifts that feed the game. The gift dialogs show it in place of the normal description.
 */
class FeedGameLuckGiftDescView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {
    init {
        gravity = Gravity.CENTER_VERTICAL
        setTextColor(Color.WHITE)
        text = "投喂游戏进行中：送出本栏礼物即可参与投喂，有机会获得幸运奖励"
    }
}
