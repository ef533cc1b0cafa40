/*
 * Inflates a topic badge made of a header icon and a topic label, then styles it for a room card.
 * Room types are mapped to sets of drawables when the view is built. `getTopicDrawable` picks a
 * set from a room's type and `stream_id`. The `setTopicDrawable` overloads show that set's header
 * image and resize the text and icon. `setTopicText` fills and styles the label. Every call looks
 * its views up again with `findViewById`, so the layout inflated in `init` must contain
 * `ivTopicHeader` and `tvTopic`.
 */
package com.welnotix.android.widget.adapter.multiple_view

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes

import com.welnotix.android.R
import com.welnotix.android.cloudapi.result.RoomListResult
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.ext.setGone
import com.welnotix.android.utils.ext.setVisible

class CardTopicView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Keyed by `LiveCommonData` room-type constants and filled only in `init`, so it holds exactly
     * four entries. The `NORMAL_TYPE` entry is the fallback that `getTopicDrawable` dereferences
     * with `!!`.
     */
    private val iconDataMap = mutableMapOf<Int, IconData>()
    /**
     * Read-only view of the same map, so callers see every entry but cannot change one.
     */
    val iconDatas: Map<Int, IconData>
        get() = iconDataMap

    init {
        // With `this` as the root, the inflated children attach to this view, which the later
        // `findViewById` calls depend on.
        LayoutInflater.from(context).inflate(R.layout.card_topic_view, this)

        // 构建支持的图标列表
        iconDataMap[LiveCommonData.MULTIPLE_ROOM_TYPE] =
            IconData(
                R.drawable.icon_stage_topic_header,
                R.drawable.icon_stage_topic_dec,
                R.drawable.icon_stage_topic_bg
            )

        iconDataMap[LiveCommonData.MULTIPLE_PK_ROOM_TYPE] =
            IconData(
                R.drawable.icon_topic_pk_header,
                R.drawable.icon_topic_pk_dec,
                R.drawable.icon_topic_pk_bg
            )

        iconDataMap[LiveCommonData.GM_TYPE] =
            IconData(
                R.drawable.icon_music_topic_header,
                R.drawable.icon_music_topic_dec,
                R.drawable.icon_music_topic_bg
            )

        // This entry must stay, or the `!!` fallbacks in `getTopicDrawable` throw for unmapped
        // types.
        iconDataMap[LiveCommonData.NORMAL_TYPE] =
            IconData(
                R.drawable.icon_item_topic_header,
                R.drawable.icon_item_topic_dec,
                R.drawable.icon_item_topic_bg
            )
    }

    /**
     * A normal room whose non-empty `stream_id` contains neither marker gets the PK set. For
     * example, `stream_id` "abc" gets PK, while "x_audio_mix" keeps the normal set. Every other
     * room gets the set for its `extension_type`.
     */
    fun getTopicDrawable(roomData: RoomListResult.Data) : IconData {

        if(roomData.extension_type == LiveCommonData.NORMAL_TYPE) {
            if(!TextUtils.isEmpty(roomData.stream_id)) {
                if (!roomData.stream_id.contains("audio_mix") && !roomData.stream_id.contains("user2star_lian_mai")) {
                    return iconDataMap[LiveCommonData.MULTIPLE_PK_ROOM_TYPE]!!
                }
            }
            // Inside this branch the lookup key is `NORMAL_TYPE`, so it always hits that entry.
            return iconDataMap[roomData.extension_type] ?: iconDataMap[LiveCommonData.NORMAL_TYPE]!!
        }

        // Room types without an entry, for example an unmapped value, fall back to the normal set.
        return iconDataMap[roomData.extension_type] ?: iconDataMap[LiveCommonData.NORMAL_TYPE]!!
    }

    fun setTopicDrawable(icon: IconData) {
        // The header is made visible again in case `setTopicText(topic, false)` set it to gone.
        // Only the header drawable of the set is applied here.
        findViewById<ImageView>(R.id.ivTopicHeader).setVisible()
        findViewById<ImageView>(R.id.ivTopicHeader).setImageResource(icon.header)
    }

    fun setTopicDrawable(roomData : RoomListResult.Data) {
        // Default sizing is 13sp text with a 16dp square icon.
        setTopicDrawable(getTopicDrawable(roomData))
        setTopicTextSize(13f)
        setIconSize(16)
    }

    /**
     * With `newStyle`, a fixed drawable is used and the header's visibility is left as it was. The
     * icon shrinks to 12dp.
     */
    fun setTopicDrawable(roomData: RoomListResult.Data, newStyle: Boolean) {
        if (newStyle){
            findViewById<ImageView>(R.id.ivTopicHeader).setImageResource(R.drawable.mt_normal)
        }else{
            setTopicDrawable(getTopicDrawable(roomData))
        }
        setTopicTextSize(13f)
        setIconSize(12)
    }

    /**
     * This resets the typeface to normal and the colour to a fixed ARGB value, then shows the
     * label. When `showIcon` is false the header becomes gone, so it takes no space in the layout.
     */
    fun setTopicText(topic: String,showIcon : Boolean) {
        findViewById<TextView>(R.id.tvTopic).text = topic
        findViewById<TextView>(R.id.tvTopic).typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
        findViewById<TextView>(R.id.tvTopic).setTextColor(Color.parseColor("#B3FFFFFF"))
        findViewById<TextView>(R.id.tvTopic).setVisible()

        if (showIcon){
            findViewById<ImageView>(R.id.ivTopicHeader).setVisible()
        }else{
            findViewById<ImageView>(R.id.ivTopicHeader).setGone()
        }
    }

    /**
     * Replaces only the text and leaves style and visibility unchanged.
     */
    fun setTopicText(topic: String) {
        findViewById<TextView>(R.id.tvTopic).text = topic
    }

    /**
     * Right padding is twice the left padding. With the default of 6, the label gets 6dp left,
     * 12dp right and 0 top and bottom.
     */
    fun setTopicTextSize(size: Float, left : Int = 6) {
        findViewById<TextView>(R.id.tvTopic).textSize = size
        findViewById<TextView>(R.id.tvTopic).setPadding(
            DisplayUtils.dp2px(left),0,
            DisplayUtils.dp2px(left) * 2,0)
    }

    /**
     * The existing layout params are mutated in place rather than reassigned, so the new size
     * applies when the view is next laid out.
     */
    fun setIconSize(size : Int) {
        findViewById<ImageView>(R.id.ivTopicHeader).layoutParams.height = DisplayUtils.dp2px(size)
        findViewById<ImageView>(R.id.ivTopicHeader).layoutParams.width = DisplayUtils.dp2px(size)
    }

    // 定义数据类，用于存储图标和对应的 Drawable
    data class IconData(
        @DrawableRes val header: Int,
        @DrawableRes val dec: Int,
        @DrawableRes val background: Int
    )
}
