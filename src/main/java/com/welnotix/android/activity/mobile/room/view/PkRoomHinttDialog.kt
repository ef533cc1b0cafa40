/*
 * Shows a ten-second PK room prompt that lists up to four stage members as selectable heads and
 * sends the user into the chosen member's room. Callers use showSelectDialog. It either jumps
 * straight to fromId, or it stores fromId and members and shows the fragment. onViewCreated then
 * fills the heads through addToList and starts a countdown whose label is refreshed on every tick.
 * The selected head is held in selectView, set either by matching fromId or by a click. Both the
 * next button and the end of the countdown read it to pick the target room, and hasJumped keeps
 * the countdown from jumping twice.
 */
package com.welnotix.android.activity.mobile.room.view

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.welnotix.android.R
import com.welnotix.android.activity.mobile.room.PKRoomDialogManager
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.cloudapi.result.StageRoomInfoResult
import com.welnotix.android.cloudapi.result.StarRoomInfo
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.BrandColorManager
import com.welnotix.android.utils.ShowUtils
import com.welnotix.android.widget.dialog.AutoDismissDialogFragment
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

@NBSInstrumented
class PkRoomHinttDialog : AutoDismissDialogFragment(), View.OnClickListener {

    /**
     * Holds the four PKHeadView children of llToList in layout order and is rebuilt on each
     * addToList call.
     */
    var toList: MutableList<PKHeadView> = mutableListOf()
    var members: ArrayList<StageRoomInfoResult.MembersBean>? = null
    var selectView: PKHeadView? = null
    /**
     * Countdown length of ten seconds, ticking every 100 ms as set by the next field.
     */
    override var millisInFuture = 10* 1000L
    override var countDownInterval = 100L
    /**
     * Uid of the member to preselect; also the room jumped to when the countdown ends with no head
     * selected.
     */
    var fromId:Long = 0
    private var hasJumped = false

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Back presses and outside taps cannot dismiss, so the user leaves only through tvNext,
        // tvStay or the countdown.
        isCancelable = false
        dialog?.window?.apply {
            setGravity(Gravity.CENTER)
            setDimAmount(0f)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.layout_to_star_room_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTimeCount(object : TimeCount {
            override fun ontick(millisUntilFinished: Long) {
                // Integer division makes any remaining time below 1000 ms yield 0, e.g. 900 ms
                // gives 0, so several ticks can reach the branch below and hasJumped limits the
                // jump to the first of them.
                val second = millisUntilFinished / 1000
                if (second <= 0 && !hasJumped) {
                    hasJumped = true
                    // The elvis applies only when selectView is null, because let returns Unit
                    // otherwise; a selected head with roomId 0 leads to no jump at all.
                    selectView?.let { if (it.roomId != 0L) toRoom(it.roomId) }?: toRoom(fromId)
                }
                requireView().findViewById<TextView>(R.id.tvNext)?.text = "跳转（$second s）"
            }
        })

        addToList()

        requireView().findViewById<TextView>(R.id.tvNext).background = BrandColorManager.getBrandColor(24f)
        requireView().findViewById<TextView>(R.id.tvNext).setOnClickListener {
            dismiss()
            selectView?.let { if (it.roomId != 0L) toRoom(it.roomId) }
        }
        requireView().findViewById<TextView>(R.id.tvStay).setOnClickListener {
            dismiss()
        }
    }

    private fun toRoom(roomId:Long) {
        // Zero or negative ids return without recording or entering anything.
        if (roomId <= 0){
            return
        }
        // Records the target room in LiveCommonData before entering it through ShowUtils with the
        // current activity.
        LiveCommonData.setJumpFromPkRoomId(roomId)
        val currentActivity = ActivityManager.instance().currentActivity as Context?
        val info = StarRoomInfo(true, roomId, roomId,
            null, "", null, 0, 0, "", 0, 0,
            0, 0, 0, null,LiveCommonData.NORMAL_TYPE)
        ShowUtils.autoEnterLiveOrZone(currentActivity,  info)
    }

    fun addToList(){
        toList.clear()
        val toListParent = requireView().findViewById<LinearLayout>(R.id.llToList)
        toList.add(toListParent.getChildAt(0) as PKHeadView)
        toList.add(toListParent.getChildAt(1) as PKHeadView)
        toList.add(toListParent.getChildAt(2) as PKHeadView)
        toList.add(toListParent.getChildAt(3) as PKHeadView)

        // Members are sorted by index and the lowest-index one is dropped; e.g. indexes 0,1,2,3
        // fill heads 0 to 2 with members 1,2,3 and leave head 3 as laid out. removeAt throws on an
        // empty list, which showSelectDialog avoids by requiring more than two members.
        val shownMembers = members?.sortedBy { it.index }?.toMutableList()
        shownMembers?.removeAt(0)
        getZeroItem()
        shownMembers?.let {
            for (i in 0 until 4){
                if (i < it.size) {
                    val item = it[i]
                    toList[i].updateData(
                        item.picUrl,
                        item.nickName,
                        i, item.uid
                    )
                    // Preselects the head whose member uid matches fromId.
                    if (fromId != 0L && item.uid == fromId){
                        selectView = toList[i]
                        toList[i].selected()
                    }
                }
            }
        }
        toList.forEach {
            it.setOnClickListener(this)
        }

        // performClick goes through onClick, so head 0 becomes selectView even if no member filled
        // it.
        if (selectView == null) {
            //判断selectView是否为空，此处只为防御。如果有bug，默认选中第一个
            toList[0].performClick()
        }
    }

    /**
     * Linear search for the member whose uid is fromId; returns a new empty bean when none matches
     * or members is null.
     */
    private fun getSelectedItem(): StageRoomInfoResult.MembersBean{
        members?.forEach {
            if (it.uid == fromId){
                return it
            }
        }
        return StageRoomInfoResult.MembersBean()
    }

    /**
     * Returns the first member with index 0, or a new empty bean when there is none.
     */
    private fun getZeroItem(): StageRoomInfoResult.MembersBean{
        members?.forEach {
            if (it.index == 0){
                return it
            }
        }
        return StageRoomInfoResult.MembersBean()
    }

    override fun onClick(v: View?) {
        if(v is PKHeadView) {
            // Keeps a single head styled as selected by resetting the previous one first.
            selectView?.defaultStyle()
            v.selected()
            selectView = v
        }
    }


    fun showSelectDialog(context: Context, fromId: Long, result:StageRoomInfoResult?, selectId: Long = 0,noRoom2Jump:()->Unit = {}) {
        // Only an explicit false skips the dialog. With a nonzero fromId it jumps directly and
        // calls noRoom2Jump, while a fromId of 0 is logged and falls through to showing the
        // dialog.
        if (PKRoomDialogManager.needShowEndSelectRoomDialog() == false){
            if (fromId != 0L){
                LogUtils.i(TAG, "pk 直接跳转去: $fromId ")
                toRoom(fromId)
                noRoom2Jump.invoke()
                return
            }else{
                LogUtils.e(TAG, "pk 跳转来源："+PKRoomDialogManager.fromType + " fromId==0 异常 ")
                LogUtils.d("pkjump","不展示选择，直接跳转: $fromId ")
            }
        }
        val activity = ActivityManager.scanForActivity(context)
        if (activity is FragmentActivity) {
            // selectId, not fromId, becomes the dialog's fromId, so it decides the preselected
            // head and the countdown fallback; the default 0 leaves head 0 selected.
            showSelectDialog(activity.supportFragmentManager, selectId,result)
        }
    }

    fun showSelectDialog(manager: FragmentManager, fromId: Long, result:StageRoomInfoResult?) {
        this.fromId = fromId

        // The dialog appears only with more than two members; otherwise fromId is still stored but
        // nothing is shown.
        if (result?.members != null && result.members.size > 2) {
            members = result.members
            show(manager, "PkRoomHinttDialog")
        }
    }
}
