/*
 * Shows the settings panel for one seat and sends the user's changes through
 * MultiRoomOperateManager. Nothing is filled in at creation: showDialog stores the SeatsResult,
 * then initView draws the rows from it, then initListener attaches the handlers. The seat switch
 * controls the rest of the panel. While it is checked, the connect and name rows turn grey and
 * refuse clicks with a toast. Toggling the switch recolours those rows and sends seatClose for the
 * current room and seat.
 */
package com.valmenix.room.multiroom.dialog.partysetting

import android.content.Context
import android.os.Bundle
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.valmenix.live.base.SeatsResult
import com.valmenix.live.utils.RoomDataManager
import com.valmenix.room.R
import com.valmenix.room.multiroom.dialog.InviteUserConnectSeatDialog
import com.valmenix.room.utils.MultiRoomOperateManager
import com.welnotix.android.utils.ext.clickDelay
import com.welnotix.android.utils.ext.nonNull
import com.welnotix.android.utils.ext.setGone
import com.welnotix.android.utils.ext.toast
import com.welnotix.android.widget.dialog.BaseDialog
import com.welnotix.android.widget.item.CommonSettingView

/**
 * @why:座位设置
 */
class SeatSettingDialog(context: Context) :
    BaseDialog(context, R.layout.dialog_seat_setting, true) {

    /**
     * Set only by showDialog; every handler reads the seat number from it.
     */
    private var data: SeatsResult? = null

    /**
     * Created on the first connect click and kept for reuse.
     */
    private var inviteUserConnectSeatDialog: InviteUserConnectSeatDialog? = null

    init {
        // A dim amount of 0 leaves the screen behind the dialog undarkened.
        window?.setDimAmount(0f)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    fun showDialog(data: SeatsResult) {
        // The data must be stored first, because both init methods read it.
        this.data = data
        initView()
        // The listeners are attached here rather than in onCreate, so data is already set when any
        // handler runs.
        initListener()
    }

    private fun initView() {
        // The number shown is seatNum plus one; seatNum 0 gives "1号麦位".
        findViewById<TextView>(R.id.textViewTitle).text = "${data?.seatNum.nonNull() + 1}号麦位"

        // This row's visibility depends on whether the seat already has a name.
        findViewById<CommonSettingView>(R.id.seatNameDelete).setGone(!data?.seatName.isNullOrEmpty())
        // seatType 0 maps to checked, and in this dialog checked means the seat is not usable.
        findViewById<CommonSettingView>(R.id.seatSwitch).setChecked(data?.seatType == 0)
        val seatConnect = findViewById<CommonSettingView>(R.id.seatConnect)
        // The same check and colour choice appear in the switch observer, so the first draw
        // matches later toggles.
        if (findViewById<CommonSettingView>(R.id.seatSwitch).getChecked()) {
            seatConnect.getTitle().setTextColor(
                ContextCompat.getColor(
                    seatConnect.context,
                    R.color.color_999999
                )
            )
        } else {
            seatConnect.getTitle().setTextColor(
                ContextCompat.getColor(
                    seatConnect.context,
                    R.color.color_333333
                )
            )
        }
        val nameSet = findViewById<CommonSettingView>(R.id.seatNameSet)
        if (findViewById<CommonSettingView>(R.id.seatSwitch).getChecked()) {
            nameSet.getTitle().setTextColor(
                ContextCompat.getColor(
                    nameSet.context,
                    R.color.color_999999
                )
            )
        } else {
            nameSet.getTitle().setTextColor(
                ContextCompat.getColor(
                    nameSet.context,
                    R.color.color_333333
                )
            )
        }
    }

    private fun initListener() {
        val seatConnect = findViewById<CommonSettingView>(R.id.seatConnect)
        // Blocked with a toast while the switch is checked.
        seatConnect.clickDelay {
            if (findViewById<CommonSettingView>(R.id.seatSwitch).getChecked()) {
                toast("请先开启麦位")
            } else {
                // This dialog closes before the invite dialog opens, so only one of them is
                // visible.
                dismiss()
                if (inviteUserConnectSeatDialog == null) {
                    inviteUserConnectSeatDialog =
                        InviteUserConnectSeatDialog(context = seatConnect.context)
                }
                // A second show is skipped if the cached dialog is still up.
                if (!inviteUserConnectSeatDialog?.isShowing.nonNull()) {
                    // The static seatPosition is set before show() so the invite dialog has the
                    // target seat.
                    InviteUserConnectSeatDialog.seatPosition = data?.seatNum.nonNull()
                    inviteUserConnectSeatDialog?.show()
                }
            }
        }

        val nameSet = findViewById<CommonSettingView>(R.id.seatNameSet)
        nameSet.clickDelay {
            if (findViewById<CommonSettingView>(R.id.seatSwitch).getChecked()) {
                toast("请先开启麦位")
            } else {
                dismiss()
                // The `!!` holds because this listener is only attached after showDialog has
                // assigned data.
                MultiRoomOperateManager.checkSeatNameSetting(nameSet.context, data!!)
            }
        }

        val nameDelete = findViewById<CommonSettingView>(R.id.seatNameDelete)
        nameDelete.clickDelay {
            // An empty name clears the seat name, and the dialog closes only in the success
            // callback.
            MultiRoomOperateManager.seatName("", RoomDataManager.currentRoom.roomId, data?.seatNum.nonNull()) {
                toast("删除麦位名称成功")
                dismiss()
            }
        }

        // A user toggle first recolours both rows, then reports the new state to the server.
        findViewById<CommonSettingView>(R.id.seatSwitch).observer = {
            val seatConnect = findViewById<CommonSettingView>(R.id.seatConnect)
            if (it) {
                seatConnect.getTitle().setTextColor(
                    ContextCompat.getColor(
                        seatConnect.context,
                        R.color.color_999999
                    )
                )
            } else {
                seatConnect.getTitle().setTextColor(
                    ContextCompat.getColor(
                        seatConnect.context,
                        R.color.color_333333
                    )
                )
            }
            val nameSet = findViewById<CommonSettingView>(R.id.seatNameSet)
            if (it) {
                nameSet.getTitle().setTextColor(
                    ContextCompat.getColor(
                        nameSet.context,
                        R.color.color_999999
                    )
                )
            } else {
                nameSet.getTitle().setTextColor(
                    ContextCompat.getColor(
                        nameSet.context,
                        R.color.color_333333
                    )
                )
            }
            MultiRoomOperateManager.seatClose(
                if (!it) {
                    // The sent value is the inverse of the switch: unchecked sends 1 and checked
                    // sends 0, matching seatType 0 for checked.
                    1
                } else {
                    0
                }, RoomDataManager.currentRoom.roomId, data?.seatNum.nonNull()
            ) {

            }

        }
    }

}
