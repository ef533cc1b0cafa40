/*
 * Tells the user their recommendation slot was taken and offers a way to win it back. Inside the
 * room, the button calls startRecommend directly. Outside it, the bottom line is hidden and the
 * button is relabeled. Its click then enters roomId, closes the dialog and records the click. The
 * screen view is reported once, at construction.
 */
package com.welnotix.android.widget.dialog.shenhao

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.welnotix.android.R
import com.welnotix.android.cloudapi.result.ShenHaoMessageResult
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.support.sensors.SensorsConfig
import com.welnotix.android.support.sensors.SensorsUtils
import com.welnotix.android.cloudapi.result.StarRoomInfo
import com.welnotix.android.utils.ShowUtils

/**
 * 送礼推荐被抢位的提示
 *
 */
class ShenhaoKickOutDialog @JvmOverloads constructor(
    context: Context?,
    layoutResID: Int? = R.layout.shenhao_kick_out_dialog,
    data: ShenHaoMessageResult? = null,
    isInRoom: Boolean,
    roomId: Long
) : BaseShenhaoDialog(context, layoutResID!!) {

    init {
        this.data = data
        if (isInRoom) {
            findViewById<TextView>(R.id.one_key_recommendation_view)?.setOnClickListener(View.OnClickListener {
                startRecommend()
            })

        } else {
            findViewById<LinearLayout>(R.id.bottom_line)?.visibility = View.GONE
            findViewById<TextView>(R.id.one_key_recommendation_view)?.text = "去直播间夺回推荐位"
            findViewById<TextView>(R.id.one_key_recommendation_view)?.setOnClickListener(View.OnClickListener {
                // Only the room id fields carry real values. The other StarRoomInfo arguments are
                // empty strings, zeros and null.
                ShowUtils.enterRoom(context, StarRoomInfo(true, roomId, roomId, "", "", "", 0, 0, "", 0, 0, 0, 0, 0, null))
                // dismiss records Atc087b001 first, so this path logs that click before
                // Atc087b002.
                dismiss()
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc087b002")
                SensorsConfig.pageId = SensorsConfig.VideoChannelType.BACK_TO_FIGHT.value
            })
        }

        SensorsUtils.instance.reportAppViewScreen("Atc087")
    }

    override fun dismiss() {
        // Every close, including the programmatic one from the go-to-room button, is tracked as
        // Atc087b001 before the dialog is dismissed.
        SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc087b001")
        super.dismiss()
    }

}
