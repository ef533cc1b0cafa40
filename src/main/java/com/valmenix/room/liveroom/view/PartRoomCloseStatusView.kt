/*
 * Shows a room-closed overlay. It starts hidden and registers itself with RoomRouter under the
 * funny-room type. setRoomData sets its visibility from the room status and fills in the
 * last-opened time. Its back button finishes the hosting activity.
 */
package com.valmenix.room.liveroom.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import com.valmenix.live.base.MultiRoomDataResult
import com.valmenix.live.base.PartyBaseRoomView
import com.valmenix.room.R
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.room.ControllerProxy
import com.welnotix.android.room.RoomRouter
import com.welnotix.android.utils.eventbus.MultipleEvent
import com.welnotix.android.utils.ext.clickDelay
import com.welnotix.android.utils.setGoneWithTag
import com.welnotix.android.utils.setVisibleWithTag

import kotlinx.android.synthetic.main.view_party_room_close_status.view.*

import java.text.SimpleDateFormat

class PartRoomCloseStatusView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, def: Int = 0)
    : PartyBaseRoomView(context, attrs, def) {
    init {
        isClickable = true
        RoomRouter.addRoomRouter(LiveCommonData.FUNNY_ROOM_TYPE, this as ControllerProxy)
        // Passing this as the root attaches the layout as children. That is why the synthetic
        // lookups such as tvBackAndFollow only resolve afterwards, and why initClick must run
        // after this line.
        LayoutInflater.from(context).inflate(R.layout.view_party_room_close_status, this)
        setGoneWithTag()
        initClick()
    }

    private fun initClick() {
        tvBackAndFollow.clickDelay {
            // If scanForActivity finds no activity, the safe call skips finish and the tap does
            // nothing.
            ActivityManager.scanForActivity(context)?.finish()
        }
    }

    override fun roomStartLoad() {

    }

    override fun roomDataLoad(refresh: Boolean) {
    }

    override fun onChanged(t: MultipleEvent?) {

    }

    override fun roomStopLoad() {

    }

    /**
     * A null result changes nothing. Status 0 shows the overlay and any other value hides it. The
     * last-open text is filled in either way, so it is already current if the view becomes visible
     * later. Each call builds a new formatter with the default locale and time zone.
     */
    fun setRoomData(result: MultiRoomDataResult?) {
        result?.let {
            if (result.status == 0) {
                setVisibleWithTag()
            } else {
                setGoneWithTag()
            }
            val sdf = SimpleDateFormat("yyyy年MM月dd日 HH:mm")
            tvlastLiveTime.text = "上次开播时间: ${sdf.format(it.lastOpenTimestamp)}"
        }
    }
}
