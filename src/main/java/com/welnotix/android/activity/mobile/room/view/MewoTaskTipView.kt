/*
 * Shows a single task tip inside a room through a RewardLayout. The view registers with RoomRouter
 * when it is built, subscribes to data-change issues when room data loads, and unsubscribes when
 * loading stops. A task notification replaces the current tip unless its name matches the tip
 * already shown. The tip's button only broadcasts a click issue. Dismissing the tip or stopping
 * the room clears the tip and the remembered name.
 */
package com.welnotix.android.activity.mobile.room.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.TextView

import com.welnotix.android.R
import com.welnotix.android.cloudapi.data.Message
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.room.ControllerProxy
import com.welnotix.android.room.RoomRouter
import com.welnotix.android.widget.gift.GiftIdentify
import com.welnotix.android.widget.gift.GiftRewardAdapter
import com.welnotix.android.widget.gift.RewardLayout

class MewoTaskTipView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), ControllerProxy, OnDataChangeObserver {

    init {
        // Registering here, in init, means every instance receives the room callbacks below
        // without any other setup.
        RoomRouter.addRoomRouter(LiveCommonData.getExtensionType(), this);
        LayoutInflater.from(context).inflate(R.layout.mewo_task_tip_view, this)
        // Keep a task tip on screen for up to one day
        findViewById<RewardLayout>(R.id.rewardLayout).setMAX_GIFT_SHOWDURATION(1000L * 60 * 60 * 24);
        findViewById<RewardLayout>(R.id.rewardLayout).adapter = object : GiftRewardAdapter<GiftIdentify> {
            override fun onBindGiftView(giftView: View, giftBean: GiftIdentify) {
                val extObj = giftBean.extraObj;
                // Items whose extra object is not task data are left unbound.
                if (extObj is Message.MeowTaskData) {
                    // Recording the name at bind time is what lets onDataChanged skip repeats of
                    // the tip being shown.
                    currentTaskName = extObj.simpleName;
                    giftView.findViewById<TextView>(R.id.tvTaskName).text = (extObj.simpleName)
                    // A userType of "new" selects one button label, and every other value selects
                    // the other.
                    giftView.findViewById<TextView>(R.id.tvGet).text = (if (extObj.userType == "new") "领爱初" else "领喵币")

                    giftView.findViewById<TextView>(R.id.tvGet).setOnClickListener {
                        // This view does not handle the click itself; it posts ISSUE_CLICK_MEWO
                        // for other observers to act on.
                        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_CLICK_MEWO);
                    }
                }
            }

            override fun onUpdateGiftCount(giftView: View, giftBean: GiftIdentify) {
            }

            override fun enterGiftAnim(giftBean: GiftIdentify): Animation {
                // Slides the tip in from one full width to the left over 500 ms, and fillAfter
                // keeps it at its final place.
                val anim = TranslateAnimation(Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f)
                anim.duration = 500

                anim.fillAfter = true;
                return anim;
            }

            override fun outGiftAnim(giftBean: GiftIdentify): Animation {
                // A 50 ms fade-out.
                val anim = AlphaAnimation(1f, 0f)
                anim.duration = 50
                anim.fillAfter = true;
                return anim;
            }

            override fun checkThSameGroupGift(oldGift: GiftIdentify, newGift: GiftIdentify): Boolean {
                return false;
            }

            override fun onCreateGiftView(parent: ViewGroup?, giftBean: GiftIdentify): View {
                val view = LayoutInflater.from(context).inflate(R.layout.mewo_task_tip_detail_view, parent, false);
                return view;
            }
        }
    }

    /**
     * Empty when no tip is shown; it is compared with the simpleName of each incoming task.
     */
    var currentTaskName: String = ""


    override fun onDataChanged(issue: IssueKey?, value: Any?) {
        when (issue) {
            IssueKey.ISSUE_MEOW_TASK_NOTIFY_FROM_REQUEST -> {
                if (value is Message.MeowTaskData) {
                    // A repeated notification for the same task returns early, so the shown tip is
                    // not removed and animated in again.
                    if (currentTaskName == value.simpleName) return;

                    // The old tip is cleared with its exit animation before the new task is
                    // queued, so at most one tip is added per notification.
                    findViewById<RewardLayout>(R.id.rewardLayout).clearAllItemWithAnim();
                    findViewById<RewardLayout>(R.id.rewardLayout).putGift(value)
                }
            }
            // Resetting the name lets the same task show again after it has been dismissed.
            IssueKey.ISSUE_DISMISS_MEWO_TIP -> {
                this@MewoTaskTipView.currentTaskName = ""
                findViewById<RewardLayout>(R.id.rewardLayout).clear()
            }
            else -> {}
        }
    }

    override fun roomDataLoad(isEnterRoom: Boolean) {
        // Observers are added each time room data loads and are dropped in roomStopLoad.
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_MEOW_TASK_NOTIFY, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_DISMISS_MEWO_TIP, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_MEOW_TASK_NOTIFY_FROM_REQUEST, this);
    }

    override fun roomDestoryLoad() {
    }

    override fun roomStopLoad() {
        DataChangeNotification.getInstance().removeObserver(this);
    }

    override fun roomStartLoad() {
    }

    /**
     * Clears the tip and resets the name so that the same task can be shown again in a later room.
     */
    override fun roomStop() {
        super.roomStop()
        findViewById<RewardLayout>(R.id.rewardLayout).clear()
        currentTaskName = ""
    }
}
