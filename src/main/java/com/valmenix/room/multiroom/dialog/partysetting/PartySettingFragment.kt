/*
 * Builds a room settings panel in which each row shows the current room value from RoomDataManager
 * or MultiRoomOperateManager and, when clicked, opens its own dialog. Rows are styled and wired
 * once in initView, called from onViewCreated, so the view must exist before any row is touched.
 * Most row clicks also call callback?.dismiss() so the host can close the panel while the dialog
 * stays open. The boss-seat checkbox is the exception: it posts the new switch value to the server
 * and changes its checked state and toasts only after the request succeeds.
 */
package com.valmenix.room.multiroom.dialog.partysetting

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat

import com.valmenix.live.base.HostResult
import com.valmenix.live.utils.RoomActiveStatus.MULTI_ROOM_GUILD_EIGHT
import com.valmenix.live.utils.RoomActiveStatus.MULTI_ROOM_GUILD_EIGHT_CENTER
import com.valmenix.live.utils.RoomActiveStatus.MULTI_ROOM_GUILD_FOUR_CENTER
import com.valmenix.live.utils.RoomActiveStatus.MULTI_ROOM_GUILD_NINE
import com.valmenix.live.utils.RoomDataManager
import com.valmenix.room.R
import com.valmenix.room.multiroom.MultiRoomDialogHelper
import com.valmenix.room.multiroom.dialog.CustomSeatPictureDialog
import com.valmenix.room.multiroom.dialog.HostSelectDialog
import com.valmenix.room.multiroom.dialog.PartyPlayWayDialog
import com.valmenix.room.service.multiRoomService
import com.valmenix.room.utils.MultiRoomOperateManager
import com.welnotix.android.base.BaseFragment
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.utils.nonNull
import com.welnotix.android.utils.eventbus.BusEventManager
import com.welnotix.android.utils.eventbus.MultipleEvent
import com.welnotix.android.utils.ext.dp
import com.welnotix.android.utils.ext.parseColor
import com.welnotix.android.utils.ext.toast
import com.welnotix.android.utils.ext.show
import com.welnotix.android.utils.ext.clickDelay
import com.welnotix.android.utils.retrofit.PostJsonHelper
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.widget.common.span.DrawableHelper
import com.welnotix.android.widget.item.CommonSettingView

//房间设置
class PartySettingFragment : BaseFragment() {
    /**
     * Set by the host. Row clicks call dismiss() on it; if it is null, nothing is dismissed and
     * the panel stays open.
     */
    var callback: Callback? = null
    /**
     * The connect, broadcast, seat-picture and background dialogs are made on first click and
     * reused on later clicks.
     */
    private var connectSettingDialog: ConnectSettingDialog?=null
    private var broadCastSettingDialog: BroadCastSettingDialog?=null
    private var customSeatPictureDialog: CustomSeatPictureDialog?=null
    private var selectLiveLayoutDialog: SelectLiveLayoutDialog?=null
    private var backgroundSettingDialog:BackgroundSettingDialog?=null
    /**
     * The layout, tag and play-way dialogs are rebuilt on every click, so these fields only hold
     * the most recent one.
     */
    private var partyPlayWayDialog: PartyPlayWayDialog?=null

    private var tagSettingDialog: MultiRoomTagSettingDialog?=null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.layout_setting, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    /**
     * Finds each row with requireView(), so it may only run after onCreateView has returned a
     * view.
     */
    fun initView(){

        requireView().findViewById<CommonSettingView>(R.id.layoutSeatSetting).apply {
            getTitle().setTextColor(ContextCompat.getColor(this.context,R.color.color_333333))
            getTitle().textSize = 16f
            getSubTitle().show()
            getSubTitle().textSize = 16f
            val layoutType = RoomDataManager.currentRoom.roomInfo?.layoutType
            // Nine-seat and eight-center layouts both show the nine-seat label. Any other or null
            // layoutType shows an empty subtitle.
            getSubTitle().text = if (layoutType==  MULTI_ROOM_GUILD_NINE.code || layoutType == MULTI_ROOM_GUILD_EIGHT_CENTER.code) {
                MULTI_ROOM_GUILD_NINE.desc
            } else if (layoutType==MULTI_ROOM_GUILD_EIGHT.code ) {
                // 8人模式
                MULTI_ROOM_GUILD_EIGHT.desc
            } else if (layoutType == MULTI_ROOM_GUILD_FOUR_CENTER.code) {
                MULTI_ROOM_GUILD_FOUR_CENTER.desc
            }else {
                ""
            }
            getSubTitle().setTextColor(ContextCompat.getColor(this.context,R.color.color_333333))
            this.clickDelay{
                // Shows the dialog before dismissing the panel. The connect, broadcast,
                // seat-picture, background and host rows dismiss first and then show.
                selectLiveLayoutDialog = SelectLiveLayoutDialog(this.context).apply { show() }
                callback?.dismiss()
            }
        }

        requireView().findViewById<CommonSettingView>(R.id.partyNameSet).apply {
            this.clickDelay{
                MultiRoomDialogHelper.showRoomNameSettingDialog()
                callback?.dismiss()
            }
        }

        requireView().findViewById<CommonSettingView>(R.id.layoutConnect).apply {
            getTitle().setTextColor(ContextCompat.getColor(this.context,R.color.color_333333))
            getTitle().textSize = 16f
            getSubTitle().show()
            getSubTitle().textSize = 16f
            getSubTitle().setTextColor(ContextCompat.getColor(this.context,R.color.color_333333))
            this.clickDelay{
                callback?.dismiss()
                if (connectSettingDialog == null){
                    connectSettingDialog = ConnectSettingDialog(this.context)
                }
                connectSettingDialog?.show()
            }
        }

        requireView().findViewById<CommonSettingView>(R.id.layoutMultiTag).apply {
            getTitle().setTextColor(ContextCompat.getColor(this.context,R.color.color_333333))
            getTitle().textSize = 16f
            getSubTitle().show()
            getSubTitle().textSize = 16f

            // moldType 0 to 3 map to fixed labels, and null or any other value gives an empty
            // subtitle. onResume then overwrites this text with moldName.
            getSubTitle().text = when (MultiRoomOperateManager.currentTag?.moldType) {
                0 -> "交友"
                1 -> "相亲"
                2 -> "舞蹈"
                3 -> "音乐"

                else -> {
                    ""
                }
            }
            getSubTitle().setTextColor(ContextCompat.getColor(this.context,R.color.color_333333))
            this.clickDelay{
                tagSettingDialog = MultiRoomTagSettingDialog(this.context)
                tagSettingDialog?.show()
                callback?.dismiss()
            }
        }

        requireView().findViewById<CheckedTextView>(R.id.bossSeatCheckBox)?.apply {
            // A missing roomInfo or switch counts as 0, so the box starts unchecked unless the
            // room reports exactly 1.
            val bossSeatSwitch = RoomDataManager.currentRoom.roomInfo?.bossSeatSwitch?:0
            isChecked = bossSeatSwitch == 1
        }

        requireView().findViewById<CheckedTextView>(R.id.bossSeatCheckBox).apply {
            this.clickDelay {
                // CheckedTextView does not flip its own state when clicked. The box only changes
                // inside this success callback, so a failed request leaves it as it was.
                bossSeat {
                    //刷新一下房间信息
                    requireView().findViewById<CheckedTextView>(R.id.bossSeatCheckBox)?.apply {
                        isChecked = !(isChecked)
                    }
                    // Reads the state after the flip, so the toast reports the new setting.
                    if (requireView().findViewById<CheckedTextView>(R.id.bossSeatCheckBox)?.isChecked == true) {
                        toast("老板位已开启")
                    } else {
                        toast("老板位已关闭")
                    }
                    // Tells other listeners to reload room info, because the local
                    // roomInfo.bossSeatSwitch is not updated here.
                    BusEventManager.postMultipleEvent(MultipleEvent("REFRESH_PARTY_ROOMINFO"))
                }
            }
        }


        requireView().findViewById<CommonSettingView>(R.id.layoutPlayWaySet).apply {
            getTitle().setTextColor(ContextCompat.getColor(this.context,R.color.color_333333))
            getTitle().textSize = 16f
            this.clickDelay{
                partyPlayWayDialog = PartyPlayWayDialog(this.context)
                partyPlayWayDialog?.show()

                callback?.dismiss()
            }
        }

        requireView().findViewById<CommonSettingView>(R.id.layoutBroadCastSet).apply {
            getTitle().setTextColor(ContextCompat.getColor(this.context,R.color.color_333333))
            getTitle().textSize = 16f
            this.clickDelay{
                callback?.dismiss()
                if (broadCastSettingDialog == null){
                    broadCastSettingDialog = BroadCastSettingDialog(this.context)
                }
                broadCastSettingDialog?.show()
            }
        }

        requireView().findViewById<CommonSettingView>(R.id.layoutSeatPic).apply {
            getTitle().setTextColor(ContextCompat.getColor(this.context,R.color.color_333333))
            getTitle().textSize = 16f
            getSubTitle().show()
            getSubTitle().textSize = 16f
            getSubTitle().text = ""
            getSubTitle().setTextColor(ContextCompat.getColor(this.context,R.color.color_333333))
            this.clickDelay{
                callback?.dismiss()
                if (customSeatPictureDialog == null){
                    customSeatPictureDialog = CustomSeatPictureDialog(this.context)
                }
                customSeatPictureDialog?.show()
            }
        }

        requireView().findViewById<CommonSettingView>(R.id.layoutBackground).apply {
            getTitle().setTextColor(ContextCompat.getColor(this.context,R.color.color_333333))
            getSubTitle().show()
            getSubTitle().textSize = 16f
            getSubTitle().text = RoomDataManager.currentRoom.roomInfo?.backgroundName
            getSubTitle().setTextColor(ContextCompat.getColor(this.context,R.color.color_333333))
            getTitle().textSize = 16f
            this.clickDelay{
                callback?.dismiss()
                if(backgroundSettingDialog == null){
                    backgroundSettingDialog = BackgroundSettingDialog(this.context)
                }
                backgroundSettingDialog?.show()
            }
        }


        //清空
        requireView().findViewById<CommonSettingView>(R.id.layoutClean).apply {
            getTitle().setTextColor(ContextCompat.getColor(this.context,R.color.color_333333))
            getTitle().textSize = 16f
            getSubTitle().show()
            // This row uses a smaller 12sp subtitle, styled as a button instead of a value.
            getSubTitle().textSize = 12f
            getSubTitle().text = "清空"
            getSubTitle().setTextColor("#8955F7".parseColor())
            getSubTitle().gravity = Gravity.CENTER
            // Hides the arrow, so the pill-shaped subtitle takes the right edge.
            showRightIcon(false)
            (getSubTitle().layoutParams as RelativeLayout.LayoutParams).apply {
                width = 63.dp
                height = 30.dp
                addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                rightMargin = 16.dp
                getSubTitle().layoutParams = this
            }
            getSubTitle().background = DrawableHelper.getDrawable(this.context,47f,0.5f, R.color.color_8955F7,R.color.white)

            this.clickDelay {
                callback?.dismiss()
                // Clears the star score for the current room id. The panel is dismissed first,
                // with no confirmation step.
                MultiRoomOperateManager.clearStarScore(RoomDataManager.currentRoom.roomId,true)
            }
        }

        //主持人设置
        requireView().findViewById<CommonSettingView>(R.id.layoutHost).apply {
            getTitle().setTextColor(ContextCompat.getColor(this.context,R.color.color_333333))
            getTitle().textSize = 16f
            getSubTitle().show()
            getSubTitle().textSize = 16f
            // Cuts the host nickname to 10 characters for display. A null nickname goes through
            // nonNull() before formatting.
            getSubTitle().text = StringUtils.formatStringMaxLength(RoomDataManager.currentRoom.roomInfo?.hostLabel?.nickname.nonNull(), 10)
            getSubTitle().setTextColor(ContextCompat.getColor(this.context,R.color.color_333333))
            this.clickDelay{
                callback?.dismiss()
                HostSelectDialog(this.context).apply {
                    callback = object : HostSelectDialog.Callback{
                        override fun selected(host: HostResult) {
                            // Updates the cached room info in memory only. If roomInfo or
                            // hostLabel is null, the safe call skips the write.
                            RoomDataManager.currentRoom.roomInfo?.hostLabel?.nickname = host.nickname
                            // Shows the full chosen nickname without the 10-character cut used
                            // when the row was first filled. requireView() here needs the
                            // fragment's view to still exist when the host dialog reports its
                            // choice.
                            requireView().findViewById<CommonSettingView>(R.id.layoutHost).getSubTitle().text = host.nickname
                        }
                    }
                }.show()
            }
        }
    }

    /**
     * Sends the opposite of the box's current state: checked sends 0 and unchecked sends 1. For
     * example, an unchecked box posts bossSeatSwitch=1, and on success onSuccess flips the box to
     * checked.
     */
    private fun bossSeat(onSuccess: () -> Unit) {
        val bossSeatSwitch: Int =
            requireView().findViewById<CheckedTextView>(R.id.bossSeatCheckBox).run {
                if (isChecked) {
                    0
                } else {
                    1
                }
            }
        val create = PostJsonHelper()
            .put("roomId", RoomDataManager.currentRoom.roomId)
            .put("bossSeatSwitch", bossSeatSwitch)
            .create()

        // The first lambda runs onSuccess. The failure lambda is empty, so an error gives no toast
        // and makes no state change.
        RetrofitManager.multiRoomService().bossSeat(create).enqueue(
            {
                onSuccess()
            },
            {
            }
        )

    }

    /**
     * Runs after onViewCreated on every resume, so the tag subtitle shows moldName, or an empty
     * string when there is no tag.
     */
    override fun onResume() {
        super.onResume()

        requireView().findViewById<CommonSettingView>(R.id.layoutMultiTag)?.apply {
            getSubTitle().text = MultiRoomOperateManager.currentTag?.moldName?:""
        }

    }

    /**
     * The host implements this to close the panel when a row hands off to its dialog.
     */
    interface Callback{
        fun dismiss()
    }
}
