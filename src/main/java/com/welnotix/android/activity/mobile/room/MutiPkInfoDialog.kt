/*
 * Shows the current multi-PK invite in a full-screen dialog anchored to the bottom. It reads host
 * details and seat members from MutiRandowPkManager.mutiPkInfo and draws them in setData. setData
 * runs when the view is created and again on each ISSUE_MUTI_PK_STATUE_REFRESH_SUCCESS
 * notification; the observer is added in onViewCreated and removed in onDestroyView. A
 * waiting-time label is seeded by setStarInfo from the current user's seat timestamp, then
 * advanced once per countdown tick. Both paths share second, waitMintue and waitSecond.
 */
package com.welnotix.android.activity.mobile.room

import android.os.Bundle
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.welnotix.android.R
import com.welnotix.android.cloudapi.result.MutiPkInfo
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.widget.dialog.AutoDismissDialogFragment
import kotlinx.android.synthetic.main.layout_muti_pk_info_dialog.*

class MutiPkInfoDialog : AutoDismissDialogFragment(), OnDataChangeObserver {

    // 10 * 60 * 1000 = 600000 ms, which is ten minutes. It is computed as an Int and then widened,
    // and it fits in an Int.
    override var millisInFuture: Long = (10 * 60 * 1000).toLong()

    // The tick handler counts elapsed seconds by incrementing once per call, so it relies on this
    // 1000 ms interval.
    override var countDownInterval: Long = 1000L

    override var isDismiss: Boolean = true

    // When true, the label counts in seconds; when false, it counts in minutes.
    var second = true
    // In seconds mode waitSecond is the total number of seconds waited. In minutes mode it holds
    // only the seconds within the current minute.
    var waitMintue = 0L
    var waitSecond = 0L

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        isCancelable = true
        dialog?.setCanceledOnTouchOutside(true)
        val window = dialog?.window
        window?.setGravity(Gravity.BOTTOM)
        window?.setWindowAnimations(R.style.AnimationDialog)
        window?.setDimAmount(0f)
        // A transparent background combined with zero dim leaves only the inflated layout visible.
        window?.setBackgroundDrawable(ColorDrawable(0))
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.layout_muti_pk_info_dialog, container, false)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registration happens here and is undone in onDestroyView, so refresh callbacks only
        // arrive while the views exist.
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_MUTI_PK_STATUE_REFRESH_SUCCESS, this)
        // This runs before setTimeCount, so counters seeded by setStarInfo are already in place
        // when the first tick arrives.
        setData()

        // Shows the wait in seconds during the first minute, then in whole minutes
        setTimeCount(object : AutoDismissDialogFragment.TimeCount {
            override fun ontick(millisUntilFinished: Long) {
                if (second) {
                    // Trace: when waitSecond is 59 the label becomes "60s". On the next tick 60 >
                    // 59, so the label switches to minute 1.
                    if (waitSecond <= 59) {
                        tvWaitTime.text = "已等待" + ++waitSecond + "s"
                    } else {
                        second = false
                        waitMintue = 1L
                        waitSecond = 0L
                        tvWaitTime.text = "已等待" + waitMintue + "分钟"

                    }
                } else {
                    // Trace: if setStarInfo seeded 2 min 5 s, then after 55 ticks waitSecond
                    // reaches 60 and the label shows 3 minutes.
                    waitSecond++
                    if (waitSecond == 60L) {
                        tvWaitTime.text = "已等待" + ++waitMintue + "分钟"
                        waitSecond = 0
                    }

                }
            }
        })
    }

    fun setData() {
        // If either the info or its invite_info is null, the header views keep their previous
        // content.
        MutiRandowPkManager.mutiPkInfo?.let { mutiPkInfo ->
            mutiPkInfo.invite_info?.let {
                tvHostName.text = it.nickname
                tvHostCount.text = "主持PK场数: ${it.host_round}"
                tvRoomName.text = it.room_name
                ImageUtils.requestImage(host_head, it.host_pic_url, R.drawable.default_room_user)

            }
        }
        space.setOnClickListener {
            dismiss()
        }

        tvRight.setOnClickListener {
            dismiss()
        }
        // This only asks the manager to show its cancel dialog; this dialog is not dismissed here.
        tvLeft.setOnClickListener {
            MutiRandowPkManager.showCancelDialog()
        }

        layHead.let {
            for (i in 0 until it.childCount) {
                val mutiPkInfo = MutiRandowPkManager.mutiPkInfo
                mutiPkInfo?.let {
                    it.invite_info?.let {
                        val starList = it.members
                        // Child i of layHead is paired with members[i]. Seats are filled only when
                        // there are at least 4 members.
                        if (starList != null && starList.size >= 4) {
                            setStarInfo(
                                i,
                                layHead.getChildAt(i) as? ViewGroup, starList[i]
                            )
                        }

                    }

                }


            }

        }
    }

    fun setStarInfo(index: Int, view: ViewGroup?, starInfo: MutiPkInfo.StarInfo) {
        view?.let {
            val imageView = it.findViewById<ImageView>(R.id.im_head)
            val imMe = it.findViewById<ImageView>(R.id.imMe)
            val tvMaiIndex: TextView = it.findViewById(R.id.tvMaiIndex)
            val tvName: TextView = it.findViewById(com.valmenix.rtc.R.id.tvName)
            ImageUtils.requestImage(imageView, starInfo.pic_url, R.drawable.default_room_user)
            // The seat's uid string is compared with UserUtils.userId as text, and imMe marks the
            // current user's own seat.
            if (starInfo.uid.equals(UserUtils.userId.toString())) {
                imMe.visibility = View.VISIBLE
            } else {
                imMe.visibility = View.GONE

            }
            // Seat labels are 1-based, so index 0 shows seat 1.
            tvMaiIndex.text = "麦位${index + 1}"
            tvName.text = starInfo.nickname ?: "暂无主播"

            if (starInfo.uid == UserUtils.userId.toString()) {
                // Example: a timestamp 125000 ms in the past gives minutes 2 and second 125, which
                // selects minutes mode with waitMintue 2 and waitSecond 5.
                val minutes = (System.currentTimeMillis() - starInfo.timestamp) / 60 / 1000
                val second = (System.currentTimeMillis() - starInfo.timestamp) / 1000
                if (second >= 60) {
                    tvWaitTime.text = "已等待" + minutes + "分钟"
                    this.second = false
                    waitMintue = minutes
                    waitSecond = second % 60
                } else {
                    // Example: 42 s waited shows "42s" and sets waitSecond to 42. waitMintue is
                    // left unchanged.
                    tvWaitTime.text = "已等待" + second + "s"
                    this.second = true
                    waitSecond = second
                }
            }

        }


    }

    override fun onDataChanged(k: IssueKey?, v: Any?) {
        if (k == IssueKey.ISSUE_MUTI_PK_STATUE_REFRESH_SUCCESS) {
            // Each refresh redraws the seats, reassigns the click listeners and re-seeds the wait
            // counters.
            setData()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        DataChangeNotification.getInstance().removeObserver(this)
    }
}
