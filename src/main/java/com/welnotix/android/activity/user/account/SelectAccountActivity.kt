/*
 * Shows the accounts that the server returns for the values passed in the launching intent and
 * lets the user pick one before moving on to ChangePasswordActivity. onCreate loads the layout and
 * calls getData. getData requests the user list and, on success, hands the items to addUserData,
 * which builds one row per account. Clicking a row moves the single tick to that row and records
 * the row in btnNext's tag. btnNext reads that tag and forwards the chosen account's uid, avatar
 * and nickname. The lifecycle and touch overrides wrap the standard calls with NBS
 * instrumentation.
 */
package com.welnotix.android.activity.user.account

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.welnotix.android.R
import com.welnotix.android.base.BaseTitleBarActivity
import com.welnotix.android.cloudapi.PublicAPI
import com.welnotix.android.cloudapi.result.UserListResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.utils.CheckUtils
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.widget.common.DinNumTextView
import com.welnotix.android.widget.common.RoundImageView
import com.welnotix.android.widget.common.RoundView.RoundTextView
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

@NBSInstrumented
class SelectAccountActivity : BaseTitleBarActivity() {
    @JvmField
    var _nbs_trace: NBSTraceUnit? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before any setup, and activityCreateEndIns at the end of the method
        // closes the measured span, so onCreate's whole body falls inside it.
        NBSTraceEngine.startTracing(this::class.java.name)
        // Set ahead of super.onCreate, so the value is already in place while the base class runs
        // its own creation.
        needFixStatueBar = true
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_account)
        backBtnId = "A153b002"
        getData()
        NBSAppInstrumentation.activityCreateEndIns()
    }

    fun getData() {
        // The progress dialog stays up until one of the callbacks below dismisses it.
        PromptUtils.showProgressDialog(this, R.string.requesting)
        // Both arguments are read from the launching intent, and the request is tagged with this
        // activity's name.
        PublicAPI.requestRetrievesUsers(intent.getStringExtra(ChangePasswordActivity.UPDATA_KEY), intent.getStringExtra(SmsCodeActivity.PHONE_NUMBER_INTENT))
                .setTag("SelectAccountActivity").execute(
                        object : RequestCallback<UserListResult> {
                            // The progress dialog is dismissed first, then the rows are built from
                            // the result's items.
                            public override fun onRequestSuccess(result: UserListResult?) {
                                PromptUtils.dismissProgressDialog()
                                addUserData(result!!.items)
                            }

                            // On failure a toast is shown and no rows are built, so btnNext gets
                            // no click listener from addUserData.
                            public override fun onRequestFailure(result: UserListResult?) {
                                PromptUtils.showToast("数据加载失败")
                                PromptUtils.dismissProgressDialog()
                            }
                        })
    }

    /**
     * Can run more than once, because the container is cleared before rows are added, so a second
     * call replaces the rows instead of appending to them.
     */
    fun addUserData(dataList: List<UserListResult.UserData>?) {
        // An early return here leaves the screen as it was, and btnNext is left without the click
        // listener set below.
        if (CheckUtils.checkNull(dataList)) return
        // The next button's tag holds the currently selected item view
        val btnNext = findViewById<View>(R.id.btnNext) as RoundTextView
        (findViewById<View>(R.id.usersConetent) as LinearLayout).removeAllViews()
        // The index numbers the rows from 0. It feeds the click event id, so the third row reports
        // "A153t01l002".
        for ((index, data) in dataList!!.withIndex()) {
            val itemView = LayoutInflater.from(this).inflate(R.layout.item_user_info, null)
            // The row view carries its UserData, which lets btnNext's listener recover the account
            // from the row it stored.
            itemView.tag = data
            val userPic = itemView.findViewById<View>(R.id.imageViewAvatar) as RoundImageView
            ImageUtils.requestImage(userPic, data.avatar, R.drawable.icon_default_user_avatar)
            (itemView.findViewById<View>(R.id.tvNickName) as TextView).text = data.nickname
            (itemView.findViewById<View>(R.id.tvAccount) as DinNumTextView).text = "么么号：${data.uid}"
            val imgSelect = itemView.findViewById<View>(R.id.imgSelected) as ImageView
            // The starting tick comes from isSlected. A preselected row is stored in btnNext.tag
            // as the current choice.
            imgSelect.visibility = if (data.isSlected) View.VISIBLE else View.GONE
            if (data.isSlected) btnNext.tag = itemView
            (itemView.findViewById<View>(R.id.rlConten) as RelativeLayout).setOnClickListener {
                NBSActionInstrumentation.onClickEventEnter(it)
                // Hiding the previous row's tick before storing the new row keeps at most one tick
                // shown after each click.
                val tag = btnNext.tag
                if (tag != null) (tag as View).findViewById<View>(R.id.imgSelected).visibility = View.GONE
                btnNext.tag = itemView
                itemView.findViewById<View>(R.id.imgSelected).findViewById<View>(R.id.imgSelected).visibility = View.VISIBLE
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A153t01l00$index")
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
                NBSActionInstrumentation.onClickEventExit()
            }
            (findViewById<View>(R.id.usersConetent) as LinearLayout).addView(itemView)
        }
        (findViewById<View>(R.id.usersConetent) as LinearLayout).addView(btnNext)
        // Does nothing until a row has been chosen, because btnNext.tag is null until then.
        btnNext.setOnClickListener {
            NBSActionInstrumentation.onClickEventEnter(it)
            val tag = it.tag
            if (tag != null) {
                // Two steps: the button's tag is the chosen row view, and that row's tag is its
                // UserData.
                val data = (tag as View).tag
                if (data != null) {
                    val userData = data as UserListResult.UserData
                    // The launching intent is reused, so the extras it already holds travel on to
                    // ChangePasswordActivity together with the account fields added here.
                    intent.setClass(this, ChangePasswordActivity::class.java)
                    intent.putExtra(ChangePasswordActivity.MEME_ACOUNT, userData.uid)
                    // Passing false here, along with the uid, avatar and nickname, hands the
                    // chosen account's details to the next screen.
                    intent.putExtra(ChangePasswordActivity.IS_INPUT_OLD_PASSWRD, false)
                    intent.putExtra(ChangePasswordActivity.USER_PIC, userData.avatar)
                    intent.putExtra(ChangePasswordActivity.NICK_NAME, userData.nickname)
                    startActivity(intent)
                    SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A153b001")
                    // Finishing removes this list from the back stack, so going back from
                    // ChangePasswordActivity does not return here.
                    finish()
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
            NBSActionInstrumentation.onClickEventExit()
        }
    }

    /**
     * Every touch event is passed to the gesture instrument before normal dispatch. The return
     * value comes only from the superclass.
     */
    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        NBSGestureInstrument.dispatchTouchEvent(event)
        return super.dispatchTouchEvent(event)
    }

    /**
     * Defers entirely to the superclass, so key handling is unchanged.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(keyCode, event)
    }

    public override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this::class.java.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    public override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this::class.java.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    public override fun onStart() {
        // The state monitor is told before super.onStart runs, and the start span closes after it.
        NBSApplicationStateMonitor.getInstance().activityStarted(this::class.java.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    public override fun onStop() {
        // The state monitor is told before the standard stop runs.
        NBSApplicationStateMonitor.getInstance().activityStopped(this::class.java.name)
        super.onStop()
    }
}
