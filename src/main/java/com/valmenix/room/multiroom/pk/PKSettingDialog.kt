/*
 * A dialog for choosing a PK duration and starting a PK in the current room. Each show clears the
 * stored choices and index, fetches the minute options from the multi-room service, stores them as
 * labels with a minute suffix and displays the first one. The settings row opens
 * PKTimeSelectDialog to change the chosen index, and the open button turns the chosen label back
 * into a number before calling MultiRoomOperateManager.startPK with the current room id. The
 * dialog dismisses after a PK start succeeds or fails, and also when the option fetch fails.
 */
package com.valmenix.room.multiroom.pk

import android.content.Context
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.valmenix.live.utils.RoomDataManager
import com.valmenix.room.R
import com.valmenix.room.service.multiRoomService
import com.valmenix.room.utils.MultiRoomOperateManager
import com.welnotix.android.utils.ext.clickDelay
import com.welnotix.android.utils.ext.nonNull
import com.welnotix.android.utils.ext.toast
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.widget.dialog.BaseDialog
import com.welnotix.android.widget.item.CommonSettingView

class PKSettingDialog(context: Context) : BaseDialog(context, R.layout.dialog_pk_setting, true) {
    /**
     * This is an index into minuteList, reset to 0 on every show.
     */
    private var currentIndex = 0
    private val minuteList: ArrayList<String> = ArrayList()
    init {
        window?.setDimAmount(0f)
        initView()
        initListener()
    }

    fun initView(){
        findViewById<TextView>(R.id.textViewTitle).text = "PK设置"
        val settingView = findViewById<CommonSettingView>(R.id.layoutSet)
        settingView.getSubTitle().textSize = 16f
        settingView.getSubTitle().setTextColor(ContextCompat.getColor(settingView.context,R.color.white))
        settingView.clickDelay {
            // The picker gets the same list object and the current index, and its callback stores
            // the new index and shows that label in the row.
            val dialog = PKTimeSelectDialog(settingView.context,currentIndex,minuteList)
            dialog.callback = object : PKTimeSelectDialog.Callback{
                override fun selected(index: Int) {
                    currentIndex = index
                    findViewById<CommonSettingView>(R.id.layoutSet).setSubTitle(minuteList[currentIndex])
                }
            }
            dialog.show()
        }
        findViewById<TextView>(R.id.textViewOpen).text = "开启PK"
    }

    fun initListener(){
        findViewById<TextView>(R.id.textViewOpen).clickDelay {
            // Ignores taps before the options arrive or when the server returned none, so the
            // lookup below can't go out of range.
            if (currentIndex !in minuteList.indices) return@clickDelay
            // Strips the suffix that show appended, so a label built from minute 15 parses back to
            // 15.
            val minute = minuteList[currentIndex].replace("分钟","").toInt()
            val roomId = RoomDataManager.currentRoom.roomId
            MultiRoomOperateManager.startPK(minute, roomId, {
                dismiss()
            },{
                dismiss()
                it?.toast()
            })
        }
    }

    override fun show() {
        super.show()
        minuteList.clear()
        currentIndex = 0
        // The request is asynchronous, so until it returns the list is empty and the open button
        // does nothing.
        RetrofitManager.multiRoomService().getMinuteList().enqueue({
            it?.data?.forEach {selection ->
                minuteList.add("${selection.minute.nonNull()}分钟")
            }
            if (minuteList.size>0){
                findViewById<CommonSettingView>(R.id.layoutSet).setSubTitle(minuteList[0])
            }
        },{
            dismiss()
            it?.errorMsg?.toast()
        })
    }
}
