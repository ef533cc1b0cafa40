/*
 * Builds the gameplay tab of the party settings sheet: each row in the inflated layout gets a
 * debounced click handler that either opens another dialog or calls MultiRoomOperateManager for
 * the current room taken from RoomDataManager. The host sets a callback whose dismiss closes the
 * whole sheet, and handlers call it before or after their action. Because the callback is
 * nullable, nothing is closed if no host set it. Server results come back through success and
 * error lambdas, and a non-null error message is shown as a toast.
 */
package com.valmenix.room.multiroom.dialog.partysetting

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.valmenix.live.utils.RoomDataManager
import com.valmenix.room.R
import com.valmenix.room.multiroom.collectgifts.CollectGiftsSettingDialog
import com.valmenix.room.multiroom.hat.HatRankDialog
import com.valmenix.room.multiroom.hat.openOrCloseHat
import com.valmenix.room.multiroom.roomswar.MultiBetweenRoomsPkDialog
import com.valmenix.room.utils.MultiRoomOperateManager
import com.welnotix.android.base.BaseFragment
import com.welnotix.android.utils.ext.clickDelay
import com.welnotix.android.utils.ext.parseColor
import com.welnotix.android.utils.ext.setGone
import com.welnotix.android.utils.ext.toast
import com.welnotix.android.widget.baseUi.UiAlertDialog
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

@NBSInstrumented
class PartyPlayWayFragment : BaseFragment() {
    /**
     * Set by PartySettingDialog right after construction, using PartySettingFragment's Callback
     * type so both tabs close the same sheet.
     */
    var callback: PartySettingFragment.Callback? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.party_play_way_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<LinearLayout>(R.id.layGiftCollect).clickDelay {
            CollectGiftsSettingDialog(requireContext()).show()
            callback?.dismiss()
        }
        requireView().findViewById<LinearLayout>(R.id.layTeamPk).clickDelay {
            // The sheet is dismissed only in the success lambda, so on failure it stays open and
            // the error is toasted; the literal 1 is passed through as the PK type.
            MultiRoomOperateManager.setPKType(1, RoomDataManager.currentRoom.roomId, { callback?.dismiss() },{ if (it != null) toast(it) })
        }
        requireView().findViewById<LinearLayout>(R.id.layHat).clickDelay {
            callback?.dismiss()
            // The sheet is dismissed first, then the hat switch picks the path: when off, a
            // confirm alert offers to call openOrCloseHat(1), and when already on, the hat ranking
            // dialog opens instead.
            if (!RoomDataManager.isHatSwitchOpen()) UiAlertDialog(context).setMessage("是否开启帽子玩法？").setMessageTypeFace(Typeface.DEFAULT_BOLD).setMessageColor("#333333".parseColor()).setMessageTextSize(17f).setPositiveButtonText("开启") { _, _ ->
                openOrCloseHat(1)
            }.setNegativeButtonText("取消").show()
            else HatRankDialog(requireContext()).show()
        }
        // PK entries are only shown when the room owner id is 0
        requireView().findViewById<LinearLayout>(R.id.layRoomPK).setGone(RoomDataManager.currentRoom.roomInfo?.ownerId != 0L)
        requireView().findViewById<LinearLayout>(R.id.layRoomPK).clickDelay {
            callback?.dismiss()
            //房间PK
            openPk(1002)
        }
        requireView().findViewById<LinearLayout>(R.id.laySingleRoomPK).setGone(RoomDataManager.currentRoom.roomInfo?.ownerId != 0L)

        requireView().findViewById<LinearLayout>(R.id.laySingleRoomPK).clickDelay {
            callback?.dismiss()
            //PK赛
            openPk(1001)
        }
    }

    private fun openPk(mode: Int) {
        // Runs an invite check for the current room before opening the PK dialog with the given
        // mode, 1002 from the room PK row and 1001 from the single room row; context?.also skips
        // the dialog if the fragment has no context when the success lambda runs.
        MultiRoomOperateManager.inviteCheck(RoomDataManager.currentRoom.roomId, null, {
            context?.also { MultiBetweenRoomsPkDialog(it, mode).show() }
        }, { if (it != null) toast(it) })
    }
}
