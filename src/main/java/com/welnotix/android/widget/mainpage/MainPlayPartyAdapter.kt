/*
 * Binds each party room entry into an item_play_party_adapter cell. It clears the item's border
 * color, lets convertPartyRoom draw the shared room content, and then forces the title color and
 * cell margins. It also sets a click handler that opens the room and records a tracking event.
 */
package com.welnotix.android.widget.mainpage

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.welnotix.android.R
import com.welnotix.android.cloudapi.result.RoomListResult
import com.welnotix.android.cloudapi.result.StarRoomInfo
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.utils.LiveUtils
import com.welnotix.android.utils.ShowUtils
import com.welnotix.android.utils.dp
import com.welnotix.android.widget.baseUi.UiTextView
import com.welnotix.android.widget.recyclerview.BaseHolder
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

@NBSInstrumented
class MainPlayPartyAdapter :
    BaseQuickAdapter<RoomListResult.Data, BaseHolder>(layoutResId = R.layout.item_play_party_adapter) {

    override fun convert(holder: BaseHolder, item: RoomListResult.Data) {
        item.apply {
            // This mutates the data object itself, before convertPartyRoom reads it, so every cell
            // in this list is drawn with the cleared value.
            borderColor = ""
        }
        convertPartyRoom(holder.containerView, item)
        // This runs after convertPartyRoom, so this fixed color overrides any title color set
        // there.
        holder.containerView.findViewById<UiTextView>(R.id.tvPartyName).apply {
            setTextColor(
                ContextCompat.getColor(holder.containerView.context, R.color.color_333333)
            )
        }
        (holder.containerView.layoutParams as? RecyclerView.LayoutParams)?.apply {
            // The as? cast skips the margins when the parent supplies another LayoutParams type.
            // The margins are 7.5dp on each side and 12dp below.
            setMargins(7.5f.dp.toInt(), 0, 7.5f.dp.toInt(), 12.dp)
        }
        holder.containerView.setOnClickListener {
            val roomExtraInfo = StarRoomInfo.RoomExtraInfo()
            // This passes the adapter's full current list together with the tapped room's id
            // before entering the room.
            LiveUtils.setScroolDataOutSide(true, item.id, data)
            ShowUtils.autoEnterLiveOrZone(context, item, "", roomExtraInfo)
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin(it, "A171b010", item.id)
        }
    }
}
