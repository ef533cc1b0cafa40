package com.valmenix.room.multiroom.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.valmenix.live.utils.RoomDataManager
import com.valmenix.room.R
import com.valmenix.room.multiroom.collectgifts.CollectGiftsSettingDialog
import com.valmenix.room.multiroom.dialog.roomLottery.LotterySettingDialog
import com.welnotix.android.base.BaseFragment
import com.welnotix.android.utils.eventbus.BusEventManager
import com.welnotix.android.utils.eventbus.MultipleEvent
import com.welnotix.android.utils.ext.clickDelay
import com.welnotix.android.utils.ext.setGone

class RoomGameSettingFragment : BaseFragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.layout_room_game_setting, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    fun initView() {
        // room type 2 hides the lottery and gift settings
        val hideSettings = RoomDataManager.roomType == 2
        requireView().findViewById<LinearLayout>(R.id.lLottery).setGone(hideSettings)
        requireView().findViewById<LinearLayout>(R.id.llGift).setGone(hideSettings)

        requireView().findViewById<LinearLayout>(R.id.lLottery).clickDelay {
            LotterySettingDialog(requireContext()).show()
            BusEventManager.postMultipleEvent(MultipleEvent("NOTIFY_DIALOG_DISMISS"))
        }

        requireView().findViewById<LinearLayout>(R.id.llGift).clickDelay {
            CollectGiftsSettingDialog(requireContext()).show()
            BusEventManager.postMultipleEvent(MultipleEvent("NOTIFY_DIALOG_DISMISS"))
        }
    }
}
