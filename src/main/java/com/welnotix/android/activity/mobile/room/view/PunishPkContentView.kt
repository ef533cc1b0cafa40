/*
 * Shows the punishment text each side of a PK has set, driven by events from
 * DataChangeNotification. The constructor inflates the layout, registers with RoomRouter for room
 * lifecycle callbacks, and subscribes to four issue keys. ISSUE_PUNISH_SHOW_CONTENT_VIEW makes the
 * panel visible and stores the PK info. Later ISSUE_PUNISH_SET_CONTENT updates read the room list
 * from that stored info, so they have no effect until it arrives. ISSUE_PUNISHPK_END resets and
 * hides the panel, and both show and end events tell other room UI through
 * ISSUE_REFRESH_ROOM_UI_PUNISH_PK.
 */
package com.welnotix.android.activity.mobile.room.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.welnotix.android.R
import com.welnotix.android.cloudapi.result.singlepk.PunishPkInfoResult
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.room.ControllerProxy
import com.welnotix.android.room.RoomRouter
import com.welnotix.android.sdk.lib.util.LogUtils
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

import org.json.JSONObject

@NBSInstrumented
class PunishPkContentView : FrameLayout, ControllerProxy, OnDataChangeObserver {
    /**
     * Holds the last PunishPkInfoResult passed with ISSUE_PUNISH_SHOW_CONTENT_VIEW; it supplies
     * the room list used to read content updates.
     */
    private var punishPkData:PunishPkInfoResult? = null;

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr:Int = 0) : super(context, attrs, defStyleAttr){
        // Registers under the current extension type so the room lifecycle methods below are
        // called on this view.
        RoomRouter.addRoomRouter(LiveCommonData.getExtensionType(), this);

        LayoutInflater.from(context).inflate(R.layout.punishpk_content_info, this, true)

        // Observers stay registered until roomDestoryLoad, so a view that is only stopped still
        // reacts to these events.
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_PUNISH_SET_SUCCESS, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_PUNISH_SET_CONTENT, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_PUNISH_SHOW_CONTENT_VIEW, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_PUNISHPK_END, this)

        // Swallows taps on the panel
        setOnClickListener { v: View? ->
        }
    }

    override fun roomDataLoad(refresh: Boolean) {}

    override fun roomStartLoad() {}

    /**
     * Only hides the panel; the stored data and labels are kept for a later show event.
     */
    override fun roomStop() {
        visibility = View.GONE
    }

    override fun roomStopLoad() {}

    /**
     * Unregisters this view from notifications; without this, events would keep reaching a
     * destroyed view.
     */
    override fun roomDestoryLoad() {
        DataChangeNotification.getInstance().removeObserver(this)
    }

    override fun onDataChanged(issue: IssueKey?, data: Any?) {
        when (issue) {
            IssueKey.ISSUE_PUNISH_SET_CONTENT -> {
                // The payload must be a JSONObject keyed by room id as a string.
                val obj = data as JSONObject
                punishPkData?.let { it ->
                    it.modeInfo?.let {
                        it.multiPkInfo?.let {
                            for (dto in it) {
                                // For any room other than ours, the text goes to
                                // tvMaskPkCountdown; if several other rooms have text, the last
                                // one in the list wins.
                                if (dto.roomId != LiveCommonData.getRoomId().toLong()) {
                                    // optString gives an empty string for a missing key, so rooms
                                    // absent from the payload leave their label unchanged.
                                    // Example: with our room 100 and the payload {"200":"X"}, only
                                    // tvMaskPkCountdown changes, to X.
                                    val pk = obj.optString(dto.roomId.toString())
                                    if (pk.isNotEmpty()) {
                                        this.findViewById<TextView>(R.id.tvMaskPkCountdown).text = pk
                                        LogUtils.i("PunishPk", "对方为我方设置惩罚值 - $pk")
                                    }
                                } else {
                                    val pk = obj.optString(dto.roomId.toString())
                                    if (pk.isNotEmpty()) {
                                        this.findViewById<TextView>(R.id.tvMaskPkValue).text = pk
                                        LogUtils.i("PunishPk", "为对方设置惩罚值 - $pk")
                                    }
                                }
                            }
                        }
                    }
                }
            }
            IssueKey.ISSUE_PUNISH_SHOW_CONTENT_VIEW -> {
                visibility = View.VISIBLE
                // The panel is shown and the refresh is sent even when the payload is not a
                // PunishPkInfoResult; in that case the stored data and labels stay as they were.
                if(data != null && data is PunishPkInfoResult) {
                    this.punishPkData = data

                    data.modeInfo?.multiPkInfo?.let {
                        for (dto in it) {
                            val pk = dto.punishContent
                            if (pk.isNotEmpty()) {
                                // Our own room's punishContent fills tvMaskPkValue; every other
                                // room's fills tvMaskPkCountdown.
                                if (dto.roomId == LiveCommonData.getRoomId().toLong()) {
                                    this.findViewById<TextView>(R.id.tvMaskPkValue).text = pk
                                    LogUtils.i("PunishPk", "为对方设置惩罚值 - $pk")
                                } else {
                                    this.findViewById<TextView>(R.id.tvMaskPkCountdown).text = pk
                                    LogUtils.i("PunishPk", "对方为我方设置惩罚值 - $pk")
                                }
                            }
                        }
                    }
                }
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_REFRESH_ROOM_UI_PUNISH_PK, true)
            }
            IssueKey.ISSUE_PUNISH_SET_SUCCESS -> {
                data?.let {
                    // A non-null payload must be a String; an empty string only logs and leaves
                    // the label as it was.
                    val pk = it as String
                    if (pk.isNotEmpty()) {
                        this.findViewById<TextView>(R.id.tvMaskPkValue).text = pk
                        LogUtils.i("PunishPk", "为对方设置惩罚值 - $pk")
                    } else {
                        LogUtils.i("PunishPk", "为对方设置惩罚值可能错误 - $pk - 为空？")
                    }
                }
            }
            IssueKey.ISSUE_PUNISHPK_END -> {
                // Resets both labels to fixed texts so a later show event starts from a clean
                // panel.
                this.findViewById<TextView>(R.id.tvMaskPkCountdown).text = "对方暂未设置惩罚"
                this.findViewById<TextView>(R.id.tvMaskPkValue).text = "我方暂未设置惩罚"
                visibility = View.GONE
                // Passes false so listeners can undo the UI changes they made on the earlier true
                // refresh.
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_REFRESH_ROOM_UI_PUNISH_PK, false)
            }
            else -> {}
        }
    }

}
