/*
 * Shows a dialog for setting the room name. show() attaches a text watcher, a clear button, a
 * 14-character limit and a confirm handler to the layout's views, then prefills the saved nickname
 * from MultiPlayerSortHelper.roomInfo. Confirm sends the current room id and the entered text
 * through multiRoomService. On success it toasts, posts a REFRESH_PARTY_ROOMINFO event and
 * dismisses; on failure it toasts the server message and stays open.
 */
package com.valmenix.room.multiroom.dialog

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.valmenix.live.utils.RoomDataManager
import com.valmenix.room.R
import com.valmenix.room.multiroom.MultiPlayerSortHelper
import com.valmenix.room.service.multiRoomService
import com.welnotix.android.utils.eventbus.BusEventManager
import com.welnotix.android.utils.eventbus.MultipleEvent
import com.welnotix.android.utils.ext.clickDelay
import com.welnotix.android.utils.ext.setGone
import com.welnotix.android.utils.ext.setVisible
import com.welnotix.android.utils.ext.toast
import com.welnotix.android.utils.retrofit.PostJsonHelper
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.widget.dialog.BaseDialog

class RoomNameSettingDialog(context: Context) : BaseDialog(context,
    R.layout.layout_room_name_setting_dialog, true,) {

    init {
        window?.run {
            // A dim amount of 0 leaves the screen behind the dialog undimmed.
            setDimAmount(0f)
        }
    }

    override fun show() {
        super.show()
        findViewById<EditText>(R.id.etRoomName).addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {


                // Empty text disables confirm, fades it to 30% opacity and hides the clear icon;
                // any text restores all three.
                if(s.isNullOrEmpty()) {
                    findViewById<TextView>(R.id.btConfirm).isEnabled = false
                    findViewById<TextView>(R.id.btConfirm).alpha = 0.3f
                    findViewById<ImageView>(R.id.imClear).setGone()
                } else {
                    findViewById<TextView>(R.id.btConfirm).isEnabled = true
                    findViewById<TextView>(R.id.btConfirm).alpha = 1f
                    findViewById<ImageView>(R.id.imClear).setVisible()
                }
            }

        })

        findViewById<ImageView>(R.id.imClear).clickDelay {
            findViewById<EditText>(R.id.etRoomName).setText("")
        }

        // The filter is set before the prefill below, so a saved nickname longer than 14
        // characters is cut to 14 when shown.
        val filter = InputFilter.LengthFilter(14);
        findViewById<EditText>(R.id.etRoomName).filters = arrayOf(filter)


        findViewById<TextView>(R.id.btConfirm).clickDelay {
            var roomName = findViewById<EditText>(R.id.etRoomName).text.toString()

            // Confirm is already disabled while the text is empty, so this is a second guard; here
            // it closes the dialog and shows a toast instead of sending.
            if (roomName.isEmpty()) {
                dismiss()
                toast("房间名字不可为空")
                return@clickDelay
            }

            request2SetRoomName(roomName)
        }

        // The watcher is attached before this prefill, so a non-empty nickname enables confirm and
        // shows the clear icon at once; with no nickname the button keeps its layout state.
        if(!MultiPlayerSortHelper.roomInfo?.nickname.isNullOrEmpty())  {
            findViewById<EditText>(R.id.etRoomName).setText(MultiPlayerSortHelper.roomInfo?.nickname)
        }
    }

    private fun request2SetRoomName(roomName:String) {
        // The JSON body carries roomId from RoomDataManager.currentRoom and the entered name under
        // the key text.
        val body = PostJsonHelper().put("roomId", RoomDataManager.currentRoom.roomId).put("text", roomName).create()
        RetrofitManager.multiRoomService().setRoomName(body).enqueue({ result ->
            toast("派对名称设置成功")
            // The refresh event is posted before dismissing, and only on success, so listeners
            // reload room info only after the name is accepted.
            BusEventManager.postMultipleEvent(
                MultipleEvent(
                    "REFRESH_PARTY_ROOMINFO"
                )
            )
            dismiss()
        }, { result ->
            toast(result?.errorMsg?: "设置厅名称失败")
        })
    }

    override fun needFixNavBar(): Boolean {
        return false
    }
}
