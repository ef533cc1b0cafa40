/*
 * Shows two PK rivals on a 4:3 card. Each of two StarLayout slots gets a nickname, a formatted
 * score and an avatar from the first two entries of the room's star list. After the view is laid
 * out, the left bar inside layoutPkProgress is resized to the left score's share of the total.
 * Tapping an avatar builds a StarRoomInfo from that star and the room, opens it through ShowUtils
 * and reports the click to Sensors analytics.
 */
package com.welnotix.android.adapter.multiple_view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.TextureView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bonree.sdk.agent.engine.external.Instrumented
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation
import com.welnotix.android.R
import com.welnotix.android.cloudapi.result.RoomListResult
import com.welnotix.android.cloudapi.result.StarRoomInfo
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.utils.ShowUtils
import com.welnotix.android.widget.PreViewVideoPlayer
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

/**
 * pk 4_3比例 卡片
 */
@Instrumented
class PkDoubleCardScreen4_3View @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RoomViewAction,
    FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Index 0 is the left rival and index 1 the right one, and star data is matched to slots in
     * this order.
     */
    val starList: MutableList<StarLayout> = mutableListOf()
    /**
     * Pixels kept at each end of the bar so that neither side shrinks to nothing.
     */
    val minWidth = DisplayUtils.dp2px(33)
    init {
        XMLParseInstrumentation.inflate(LayoutInflater.from(context), R.layout.pk_double_card_screen_4_3_view, this)
        starList.add(
            StarLayout(
                findViewById(R.id.leftStarName),
                findViewById(R.id.tvLeft),
                findViewById(R.id.ivLeftBottom)
            )
        )
        starList.add(
            StarLayout(
                findViewById(R.id.rightStarName),
                findViewById(R.id.tvRight),
                findViewById(R.id.ivRightBottom)
            )
        )
    }

    override fun getPlayerView(): TextureView {
        return findViewById<PreViewVideoPlayer>(R.id.id_player)
    }

    override fun setRoomData(roomData: RoomListResult.Data) {
        val multiRoomStarDataList = roomData.multiRoomStarDataList
        multiRoomStarDataList?.apply {
            // Posted so the bar width is read after layout, since a new view read at once can
            // still report a width of 0.
            post {
                // With fewer than two stars the bar keeps its last width.
                if (size >= 2) {
                    updateProgress(this[0].pk_value, this[1].pk_value)
                }
            }
            forEachIndexed { index, starData ->
                if (index < starList.size) {
                    val starLayout = starList[index];
                    // The nickname is limited to 10 through StringUtils before display.
                    starLayout.nickName.setText(StringUtils.formatStringMaxLength(starData.nickname, 10))
                    starLayout.pkValue.setText(StringUtils.formatNumber(starData.pk_value))
                    ImageUtils.requestImage(
                        starLayout.header, starData.pic, R.drawable.default_room_user
                    )

                    // Each bind replaces the previous listener, so a tap uses this call's roomData
                    // and starData.
                    starLayout.header.setOnClickListener {
                        // Uid and pic are each passed twice, and the other middle fields are fixed
                        // zeros, an empty string and null.
                        val starRoomInfo = StarRoomInfo(
                            roomData.isLive,
                            starData.uid,
                            starData.uid,
                            starData.pic,
                            starData.pic,
                            starData.nickname,
                            0, 0, "", 0, 0, 0L, 0, 0, null,
                            roomData.extension_type

                        )
                        ShowUtils.autoEnterLiveOrZone(context, starRoomInfo)
                        SensorsDataAutoTrackHelper.trackViewOnClick(it)
                    }
                }
            }
        }
    }

    data class StarLayout(
        val nickName: TextView, val pkValue: TextView, val header: ImageView
    )

    override fun getRootLayout(): View {
        return this
    }

    override fun setAspectRatio(ratio: Float) {

    }

    override fun setMargin(isAdd: Boolean) {
    }

    override fun setLBSHint(city: String?) {

    }

    override fun reset() {

    }

    /**
     * 更新 pk进度条
     */
    private fun updateProgress(myPkValue: Long, otherPkValue: Long) {
        val min = minWidth
        val totalWidth = findViewById<RelativeLayout>(R.id.layoutPkProgress).width;
        val leftProgress = findViewById<View>(R.id.leftProgress);
        val layoutParams = leftProgress.layoutParams
        // Both scores at zero would divide 0 by 0, so the bar is split evenly instead.
        if (myPkValue == 0L && otherPkValue == 0L) {
            layoutParams.width = totalWidth / 2;
        } else {
            // Example with totalWidth 300 and min 66: scores 30 and 70 give a rate of 0.3 and a
            // width of 90, which is kept; 1 and 99 give 3, raised to 66; 99 and 1 give 297, cut to
            // 234.
            val rate: Float = myPkValue.toFloat() / (myPkValue + otherPkValue).toFloat();
            val progressWidth = (totalWidth * rate).toInt();
            if (progressWidth >= totalWidth - min) {
                layoutParams.width = totalWidth - min;
            } else if (progressWidth <= min) {
                layoutParams.width = min;
            } else {
                layoutParams.width = progressWidth;
            }
        }
        // Assigning the params back makes the view request a new layout, which changing the width
        // alone would not do.
        leftProgress.layoutParams = layoutParams;
    }

}
