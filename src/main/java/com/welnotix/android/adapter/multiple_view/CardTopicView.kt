/*
 * Shows a room's topic as a badge built from a header icon, a decoration icon, a background and a
 * text. Icon sets are looked up by room type in iconDatas, and selectIconData sends some normal
 * rooms to the PK set. setTopicDrawable(roomData) applies the icons and then default sizes, so
 * callers that want other sizes must call setTopicTextStyle and setIconSize after it.
 */
package com.welnotix.android.adapter.multiple_view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.welnotix.android.R
import com.welnotix.android.cloudapi.result.RoomListResult
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.utils.DisplayUtils
import kotlinx.android.synthetic.main.card_topic_view.view.*

class CardTopicView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    // Drawable resource ids for the header, decoration and background images of one topic style.
    data class IconData(val header: Int, val dec: Int, val background: Int)

    // NORMAL_TYPE must stay in this map, because selectIconData uses it as the forced fallback.
    val iconDatas: MutableMap<Int, IconData> =
        mutableMapOf<Int, IconData>(
            LiveCommonData.MULTIPLE_ROOM_TYPE to IconData(
                R.drawable.icon_stage_topic_header,
                R.drawable.icon_stage_topic_dec,
                R.drawable.icon_stage_topic_bg
            ),
            LiveCommonData.MULTIPLE_PK_ROOM_TYPE to IconData(
                R.drawable.icon_topic_pk_header,
                R.drawable.icon_topic_pk_dec,
                R.drawable.icon_topic_pk_bg
            ),
            LiveCommonData.roomModeAudience to IconData(
                R.drawable.icon_bigr_topic_header,
                R.drawable.icon_bigr_topic_dec,
                R.drawable.icon_bigr_topic_bg
            ),
            LiveCommonData.GM_TYPE to IconData(
                R.drawable.icon_music_topic_header,
                R.drawable.icon_music_topic_dec, R.drawable.icon_music_topic_bg
            ),
            LiveCommonData.NORMAL_TYPE to IconData(
                R.drawable.icon_item_topic_header,
                R.drawable.icon_item_topic_dec, R.drawable.icon_item_topic_bg
            )
        )

    init {
        LayoutInflater.from(context).inflate(R.layout.card_topic_view, this)
    }


    fun selectIconData(roomData: RoomListResult.Data): IconData {
        // A NORMAL_TYPE room with a non-empty stream_id that contains neither "audio_mix" nor
        // "user2star_lian_mai" uses the PK icons; any other type without an entry falls back to
        // the normal set.
        if (roomData.extension_type == LiveCommonData.NORMAL_TYPE
            && !TextUtils.isEmpty(roomData.stream_id)
            && (!roomData.stream_id.contains("audio_mix") && !roomData.stream_id.contains("user2star_lian_mai"))
        ) {
            return iconDatas[LiveCommonData.MULTIPLE_PK_ROOM_TYPE]!!
        }
        return iconDatas[roomData.extension_type] ?: iconDatas[LiveCommonData.NORMAL_TYPE]!!
    }

    fun setTopicTextStyle(sizeScaleAuto: Float, dp: Int = 6) {
        val paddingScoreSize = dp
        tvTopic.textSize = sizeScaleAuto
        // Right padding is twice the left, for example dp=4 gives 4dp on the left and 8dp on the
        // right; textSize is set in the TextView's default sp unit.
        tvTopic.setPadding(
            DisplayUtils.dp2px(paddingScoreSize), 0,
            DisplayUtils.dp2px(paddingScoreSize) * 2, 0
        )

    }

    fun setIconSize(size: Int) {
        val iconSize = DisplayUtils.dp2px(size)
        ivTopicHeader.layoutParams.height = iconSize
        ivTopicHeader.layoutParams.width = iconSize
        imgDec.layoutParams.height = iconSize
        imgDec.layoutParams.width = iconSize
        // The background only takes the height, so its width follows its layout params while the
        // two icons become squares.
        imgBg.layoutParams.height = iconSize
    }

    fun setTopicText(topic: String) {
        tvTopic.text = topic
    }

    fun setTopicDrawable(roomData: RoomListResult.Data) {
        setTopicDrawable(selectIconData(roomData))
        // Defaults are 14f text, 6dp padding and 22dp icons.
        setTopicTextStyle(14f)
        setIconSize(22)
    }

    fun setTopicDrawable(icon: IconData) {
        ivTopicHeader.setImageResource(icon.header)
        imgDec.setImageResource(icon.dec)
        imgBg.setImageResource(icon.background)
    }
}
