/*
 * Shows a multi-person PK status badge in a room and keeps it in sync with
 * MutiRandowPkManager.mutiPkInfo. It registers with RoomRouter when built, so the room lifecycle
 * drives it: roomStartLoad subscribes to the refresh notification and draws the current state, and
 * roomDestoryLoad unsubscribes. Each refresh reruns setPkStatus, which picks visibility and status
 * text from the shared info and then rebinds the click action by type.
 */
package com.welnotix.android.activity.mobile.room

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.welnotix.android.R
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.room.ControllerProxy
import com.welnotix.android.room.RoomRouter
import com.welnotix.android.utils.setVisibleWithTag

class MutiRandomPkInfoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), OnDataChangeObserver, ControllerProxy {

    val TAG = "MutiRandomPkInfoView"

    init {

        // Registration happens before inflation and is keyed by the current extension type, so the
        // room lifecycle callbacks below reach this view.
        RoomRouter.addRoomRouter(LiveCommonData.getExtensionType(), this)
        LayoutInflater.from(context)
            .inflate(R.layout.layout_muti_pk_info_view, this, true)
    }

    override fun roomStop() {
        super.roomStop()
    }

    override fun onDataChanged(key: IssueKey?, data: Any?) {

        when (key) {
            IssueKey.ISSUE_MUTI_PK_STATUE_REFRESH_SUCCESS -> {
                // 刷新PK状态
                setPkStatus()
            }
            else -> {}
        }
    }

    /**
     * Visibility here depends only on whether the room is live; setPkStatus calls this first and
     * may then hide the view again.
     */
    fun setVisiable() {

        if (LiveCommonData.getLiveState()) {
            this.setVisibleWithTag()
        } else {
            setVisibility(View.GONE)
        }
    }

    /**
     * 根据多人PK信息更新显示状态
     */
    fun setPkStatus() {

        val mutiPkInfo = MutiRandowPkManager.mutiPkInfo
        mutiPkInfo?.run {

            setVisiable()
            // With neither match nor invite info the view hides, and the return exits setPkStatus
            // entirely, so setOnClick is skipped and any earlier click listener stays.
            if (mutiPkInfo.match_info == null && mutiPkInfo.invite_info == null) {
                setVisibility(View.GONE)
                return
            }

            // Types 0 and 3 show the view with a status text, and -1 shows it only when an invite
            // is pending; any other type keeps the visibility set above and leaves the text
            // unchanged.
            when (mutiPkInfo.type) {
                0 -> {
                    setVisiable()
                    findViewById<TextView>(R.id.tvState).text = "匹配中..."
                }

                3 -> {
                    setVisiable()
                    findViewById<TextView>(R.id.tvState).text = "正在组队..."
                }

                -1 -> {
                    if (mutiPkInfo.invite_info != null) {
                        setVisiable()
                        findViewById<TextView>(R.id.tvState).text = "匹配中..."
                    } else {
                        setVisibility(View.GONE)
                    }
                }
            }
        } ?: run {
            setVisibility(View.GONE)
        }
        setOnClick()
    }

    /**
     * 根据PK状态设置点击事件
     */
    fun setOnClick() {

        MutiRandowPkManager.mutiPkInfo?.run {
            // Each branch yields a lambda, so the listener bound below runs the action chosen for
            // the type at bind time: type 0 opens the enter dialog, type 3 the detail info, and -1
            // does nothing. With null info no listener is set.
            val onclick = when (type) {

                -1 -> {
                    // 没有PK
                    {}
                }

                0 -> {
                    // 匹配中
                    { MutiRandowPkManager.showEnterPkDialog() }
                }

                else -> {
                    { MutiRandowPkManager.showMutiPkDetailInfo() }
                }
            }

            setOnClickListener {
                onclick()
            }
        }
    }

    override fun roomStartLoad() {

        DataChangeNotification.getInstance()
            .addObserver(IssueKey.ISSUE_MUTI_PK_STATUE_REFRESH_SUCCESS, this)
        setPkStatus()
    }

    override fun roomStopLoad() {
    }

    override fun roomDataLoad(isPlayThread: Boolean) {
    }

    override fun roomDestoryLoad() {
        DataChangeNotification.getInstance().removeObserver(this)
    }
}
