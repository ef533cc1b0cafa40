/*
 * A bottom panel that lets a logged-in user join the love group of the current room, and opens a
 * help page from a cached URL. On click, joinLoveGroup calls LoveGroupApi.JoinLoveGroup. When it
 * succeeds, the view notifies joinListener, shows a toast and broadcasts ISSUE_REFRESH_LOVE_GROUP.
 * It then fetches the star's love group details, stores them in LiveCommonData, broadcasts again
 * and calls onGetLoveGroupSuccess. On failure it either opens a PayLiveDialog for the missing
 * balance or shows a toast chosen by result code.
 */
package com.welnotix.android.widget

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView

import com.welnotix.android.R
import com.welnotix.android.activity.settings.ToolsWebActivity
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.cloudapi.LoveGroupApi
import com.welnotix.android.cloudapi.ResultCode
import com.welnotix.android.cloudapi.result.LoveDetailResult
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.utils.AppUtils
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.cache.FlintCache
import com.welnotix.android.utils.getColorSpan
import com.welnotix.android.widget.common.RoundView.RoundTextView
import com.welnotix.android.widget.dialog.PayLiveDialog
import com.welnotix.android.widget.live.LevelSpanUtils

/**
 * Built only in code and takes its host activity from the given context.
 */
@SuppressLint("PLS_ViewConstructor")
class JoinLoveGroupBottomView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    BottomRelativeLayout(context, attrs, defStyleAttr) {
    /**
     * Called up to twice per join: once when the join itself succeeds and once more when the
     * follow-up detail fetch succeeds.
     */
    var joinListener: OnJoinListener? = null
    /**
     * Created on the first not-enough-money failure and reused for later ones.
     */
    var mPayLiveDialog: PayLiveDialog? = null
    /**
     * The hosting activity's simple class name, which is sent with both API requests.
     */
    var activityName: String = ""
    /**
     * Click-tracking ids; they stay empty unless assigned before the user clicks.
     */
    var joinId: String = ""
    var helpId: String = ""

    init {
        val activity = ActivityManager.scanForActivity(context)
        // The context must resolve to an activity, because the !! makes construction throw
        // otherwise.
        activityName = activity!!::class.java.simpleName
        LayoutInflater.from(context).inflate(R.layout.join_lovegroup_bottom_view, this, true)
        findViewById<RoundTextView>(R.id.tvJoinLoveGroup).setOnClickListener {
            // When the user is not logged in, the click does nothing and is not tracked.
            if (UserUtils.isAlreadyLogin) {
                joinLoveGroup()
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin(joinId)
            }
        }
        findViewById<LinearLayout>(R.id.layoutFuli).setOnClickListener {
            val roomResult = Intent(context, ToolsWebActivity::class.java)
            val url = FlintCache.get("love_group_help", "")
            // With no cached help URL, no page is opened and the click is not tracked.
            if (!TextUtils.isEmpty(url)) {
                roomResult.putExtra("intent_url", url)
                roomResult.putExtra("intent_title", "真爱团说明")
                context.startActivity(roomResult)
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin(helpId)
            }
        }
        val tvIcon = findViewById<TextView>(R.id.tvLoveGroupIcon)
        // Renders the group icon from fixed arguments plus the group name currently held in
        // LiveCommonData.
        LevelSpanUtils.setLoveGroupLevelIcon(
            context,
            tvIcon,
            1,
            DisplayUtils.dp2px(14),
            8,
            LiveCommonData.getLoveGroupName()
        )
        // Builds the prompt with the amount 200 in a highlight colour; it matches the cost passed
        // to getGapOfCost on a balance failure.
        val spanString = SpannableStringBuilder()
        spanString.append(getColorSpan("只需 ", "#ff333333")).append(
            getColorSpan("200", "#FF6B00")
        ).append(getColorSpan(" 柠檬，即可获得", "#ff333333"))
        val core = findViewById<TextView>(R.id.tvTxt)
        core.text = spanString
    }

    private fun joinLoveGroup() {
        LoveGroupApi.JoinLoveGroup(LiveCommonData.getRoomId(), activityName, object :
            RequestCallback<BaseResult> {

            @SuppressLint("CheckResult")
            override fun onRequestSuccess(dataResult: BaseResult) {
                // Only code 1 counts as a joined state. Any other code reaching this callback is
                // ignored without a toast.
                if (dataResult.code == 1) {
                    joinListener?.onJoinSuccess()
                    PromptUtils.showToast("成功加入TA的真爱团！")
                    DataChangeNotification.getInstance()
                        .notifyDataChanged(IssueKey.ISSUE_REFRESH_LOVE_GROUP)
                    // The detail fetch starts only after a successful join, so the stored
                    // LoveDetailResult is requested once the user is in the group.
                    LoveGroupApi.getStarLoveGroupInfo(LiveCommonData.getRoomId(),
                        activityName, object : RequestCallback<LoveDetailResult> {
                            override fun onRequestSuccess(dataResult: LoveDetailResult) {
                                if (dataResult.code == 1) {
                                    LiveCommonData.setLoveDetailResult(dataResult)
                                    DataChangeNotification.getInstance().notifyDataChanged(
                                        IssueKey.ISSUE_REFRESH_LOVE_GROUP
                                    )
                                    joinListener?.onGetLoveGroupSuccess()
                                }
                            }

                            override fun onRequestFailure(dataResult: LoveDetailResult) {
                                // A toast appears only when checkErrorCode returns false. The
                                // server message is preferred, and the fixed text is used when the
                                // message is empty.
                                if (!AppUtils.checkErrorCode(dataResult.code)) {
                                    if (!TextUtils.isEmpty(dataResult.message)) {
                                        PromptUtils.showToast(dataResult.message)

                                    } else {
                                        PromptUtils.showToast("加入真爱团失败!")
                                    }
                                }
                            }
                        })
                }
            }

            override fun onRequestFailure(dataResult: BaseResult) {
                if (dataResult.code == ResultCode.NOT_ENOUGH_MONEY.code) {
                    // The gap for a cost of 200 goes through a string into an Int. For example, a
                    // gap of 150 becomes "150" and then 150.
                    val needMoney = UserUtils.stringToInt(
                        "" + UserUtils.getGapOfCost(200.toLong())
                    )
                    if (mPayLiveDialog == null) mPayLiveDialog = PayLiveDialog(context)
                    // The dialog is not re-shown if it is already visible. Its needed amount is
                    // then left unchanged.
                    if (mPayLiveDialog != null && !mPayLiveDialog!!.isShowing) {
                        mPayLiveDialog?.setNeedMoney(needMoney)
                        mPayLiveDialog?.show()
                    }
                    // This broadcast is sent on every not-enough-money failure, whether or not the
                    // dialog was just shown.
                    DataChangeNotification.getInstance()
                        .notifyDataChanged(IssueKey.ISSUE_DISMISS_LIVE_RANK_DIALOG)
                } else if (!AppUtils.checkErrorCode(dataResult.code)) {
                    // These branches run only when checkErrorCode returns false. 33005 and
                    // permission denied get their own toasts, and every other code gets a generic
                    // failure toast.
                    if (dataResult.code == 33005) {
                        PromptUtils.showToast("不能重复加入同一个真爱团！")
                    } else if (dataResult.code == ResultCode.PERMISSION_DENIED.code) {
                        PromptUtils.showToast(R.string.permission_denied)
                    } else {
                        PromptUtils.showToast("加入真爱团失败！")
                    }
                }
            }
        })
    }

    /**
     * onJoinSuccess fires first. onGetLoveGroupSuccess follows only if the detail fetch also
     * returns code 1.
     */
    interface OnJoinListener {
        /**
         * 加入真爱团
         */
        fun onJoinSuccess()

        /**
         * 获取用户真爱团信息
         */
        fun onGetLoveGroupSuccess()
    }
}
