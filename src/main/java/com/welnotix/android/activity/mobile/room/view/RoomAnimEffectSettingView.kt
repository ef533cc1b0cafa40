/*
 * Builds a vertical list of animation-effect switches from view_room_anim_effect_setting, reading
 * an item height and a line flag from the RoomAnimEffectSettingView attributes. Each child
 * RoomAnimEffectItemView is bound once, in construction, to its own setting key, title and
 * open/closed tips. LiveCommonData.checkTakeEffectConfig() decides whether the gift item shows its
 * line and, through setGone, how the bubble, badge and colour-name items are shown.
 */
package com.welnotix.android.activity.mobile.room.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.welnotix.android.R
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.utils.setGone

/**
 * 动效设置列表，每一项绑定一个动效开关
 */
class RoomAnimEffectSettingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.view_room_anim_effect_setting, this, true)
        val array = context.obtainStyledAttributes(attrs, R.styleable.RoomAnimEffectSettingView)
        // Index 0 of the styleable is the item height; when the attribute is absent the fallback
        // is 56 raw pixels, not 56dp.
        val mContentHeight = array.getDimensionPixelOffset(0, 56)
        val isshowline = array.getBoolean(1, true)
        array.recycle()

        // Read once here; when false, the gift item gets no line even if isshowline is true.
        val takeEffect = LiveCommonData.checkTakeEffectConfig()

        //进场动画
        findViewById<RoomAnimEffectItemView>(R.id.itemEnterAnim).bindAnimSetting(
            "mount_effect_on",
            mContentHeight,
            "进场动效", "已开启动效", "已隐藏动效", isshowline
        )
        //礼物动效
        findViewById<RoomAnimEffectItemView>(R.id.itemGiftAnim).bindAnimSetting(
            "gift_effect_on",
            mContentHeight,
            "礼物动效", "已开启动效", "已隐藏动效", if (takeEffect) isshowline else false
        )

        findViewById<RoomAnimEffectItemView>(R.id.itemFeedBubbleAnim)
            .bindAnimSetting(
                "feedbuddle_effect_on",
                mContentHeight,
                "公屏头像框、气泡框", "已开启动效", "已隐藏动效", isshowline
            )

        findViewById<RoomAnimEffectItemView>(R.id.itemFeedIconAnim).bindAnimSetting(
            "feedicon_effect_on",
            mContentHeight,
            "公屏徽章、标签动效", "已开启动效", "已静态展示", isshowline
        )

        // The colour-name item always passes false for the line, whatever isshowline holds.
        findViewById<RoomAnimEffectItemView>(R.id.itemColorNameAnim).bindAnimSetting(
            "colorname_effect_on",
            mContentHeight,
            "炫彩昵称动效", "已开启动效", "已静态展示", false
        )

        // 可见性随动效配置切换
        findViewById<RoomAnimEffectItemView>(R.id.itemFeedBubbleAnim).setGone(takeEffect)
        findViewById<RoomAnimEffectItemView>(R.id.itemFeedIconAnim).setGone(takeEffect)
        findViewById<RoomAnimEffectItemView>(R.id.itemColorNameAnim).setGone(takeEffect)
    }


    /**
     * Forwards to the item's own bindAnimSetting, so a caller can rebind any item with another key
     * or other texts after construction.
     */
    fun bindAnimSetting(
        itemView: RoomAnimEffectItemView,
        key: String, itemHeight: Int,
        title: String,
        tipOpen: String, tipClose: String,
        showline: Boolean
    ) {
        itemView.bindAnimSetting(key, itemHeight, title, tipOpen, tipClose, showline)
    }

}
