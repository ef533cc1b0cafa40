/*
 * Drives a four-digit guardian password screen for youth mode: choosing and confirming a new
 * password, turning the mode on or off, and unlocking use during time limits. The "action" extra
 * picks the flow, and onCreate switches to password setup when the cached user has no password. A
 * hidden EditText collects digits, and its watcher mirrors them into four masked boxes. On every
 * fourth digit the watcher calls doAction, which either compares the entry with the cached
 * password or chains setPassWord, setYoungthMode and jumpOut through server calls. The
 * errorInputPass flag decides whether leaving through exit records a lock timestamp.
 */
package com.welnotix.android.activity.youngthMode

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.welnotix.android.R
import com.welnotix.android.activity.EntryLoginActivity
import com.welnotix.android.activity.MainActivity
import com.welnotix.android.base.BaseActivity
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.control.command.Command
import com.welnotix.android.control.command.CommandCenter
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.modules.CommandID
import com.welnotix.android.modules.ModuleID
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.support.sensors.SensorsUtils
import com.welnotix.android.utils.CommandMapBuilder
import com.welnotix.android.utils.InputMethodUtils
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.cache.UserCache
import com.welnotix.android.utils.retrofit.NetCallBack
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.ApiV5Service
import com.welnotix.android.widget.common.RoundView.RoundTextView

import java.lang.reflect.Method

class YoungthSetupActivity : BaseActivity() {

    /**
     * Tag set on each request this screen enqueues, so onDestroy can cancel them together.
     */
    val TAG = "YoungthSetupActivity"
    /**
     * Current flow, one of the CODE_ACTION_* values. It changes while the screen is open:
     * SET_PASSWORD_1 becomes SET_PASSWORD_2 after the first entry. A missing extra gives 0, which
     * is CODE_ACTION_SET_PASSWORD_1.
     */
    var action = 0
    /**
     * Latest text of the hidden field, rewritten on every edit, including the empty string after a
     * clear.
     */
    private var inputContent: String? = null
    /**
     * First entry of a new password, kept for comparison with the confirmation entry.
     */
    private var inputContentPre: String? = null
    /**
     * Counts completed four-digit entries; only the set-password flow reads it, expecting 2 on the
     * confirmation entry.
     */
    private var inputTimes = 0
    /**
     * Four masked boxes, indexed 0 to 3 in display order.
     */
    var textList: Array<RoundTextView?>? = null

    /**
     * Target of the LOGOUT command bound below; closes this screen.
     */
    fun onLogout() {
        finish()
    }

    /**
     * Binds CommandID.LOGOUT to onLogout by method name through reflection, so renaming onLogout
     * makes this throw NoSuchMethodException.
     */
    @Throws(NoSuchMethodException::class)
    override fun onLoadCommandMap(commandMap: MutableMap<CommandID, Method>) {
        CommandMapBuilder.from(this, commandMap)
            .build(CommandID.LOGOUT, "onLogout")
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        needFixStatueBar = true
        super.onCreate(savedInstanceState)

        action = intent.getIntExtra("action", 0)

        setContentView(R.layout.activity_youngth_setup)


        textList = arrayOfNulls(4)

        textList!![0] = findViewById<View>(R.id.edit_1) as RoundTextView
        textList!![1] = findViewById<View>(R.id.edit_2) as RoundTextView
        textList!![2] = findViewById<View>(R.id.edit_3) as RoundTextView
        textList!![3] = findViewById<View>(R.id.edit_4) as RoundTextView

        // The watcher is attached before openInput focuses the field, so every typed digit reaches
        // afterTextChanged.
        setEditTextWatcher()

        openInput()

        // Sends the clear-password request but does not wait for it: it opens login, logs out
        // locally and broadcasts LOGOUT, which reaches onLogout and finishes this screen.
        findViewById<View>(R.id.tvForget).setOnClickListener { v ->
            clearYoungthModePass()

            startActivity(Intent(this@YoungthSetupActivity, EntryLoginActivity::class.java))
            UserUtils.logout()
            CommandCenter.instance().exeCommand(Command(CommandID.LOGOUT), ModuleID.USER_SYSTEM)
        }


        val userInfo = UserCache.userInfo

        // Throws if no user is cached. A user without a youth password is sent to setup whatever
        // action was requested.
        if (!userInfo!!.hasSetYouthPassWord()) {
            action = CODE_ACTION_SET_PASSWORD_1
            (findViewById<View>(R.id.tvTile) as TextView).text = "开启青少年模式"
            (findViewById<View>(R.id.tvStepName) as TextView).text = "设置监护密码"
        }

        findViewById<View>(R.id.imgBack).setOnClickListener { v ->
            onBackPressed()

        }

        // The forgot link is hidden while choosing a first password.
        if (action == CODE_ACTION_SET_PASSWORD_1) {
            findViewById<View>(R.id.tvForget).visibility = View.GONE
        }


        if (action == CODE_ACTION_CLOSE_YOUNGTH) {
            (findViewById<View>(R.id.tvStepMsg) as TextView).text = "输入监护密码关闭青少年模式,如忘记密码，请通过么么直播公众号联系客服"
            (findViewById<View>(R.id.tvTile) as TextView).text = "退出青少年模式"

        }
        // Time-limit unlock starts as failed, so leaving without the correct password makes exit
        // record a lock timestamp; a correct entry in doAction clears the flag.
        if (action == CODE_ACTION_DELAY_YOUNGTH || action == CODE_ACTION_DELAY_YOUNGTH_PERIED) {
            errorInputPass = true
        }

        SensorsUtils.instance.reportAppViewScreen("A168")


    }

    /**
     * Closes through the base handler, runs exit to record any time lock, then routes to the
     * youth-mode entry screen if the cached user still has the mode on, otherwise to the main
     * screen.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        exit()
        val userInfo = UserCache.userInfo!!
        if (userInfo != null && userInfo.isOpenYounth()) {
            com.welnotix.android.activity.youngthMode.YoungthModeEntryActivity.startMe(this)
        } else {
            MainActivity.startMainActivity(this)
            finish()
        }
    }

    var errorInputPass: Boolean = false
    /**
     * Returns at once unless errorInputPass is still true. The delay action stamps
     * YOUNGTH_MODE_EXIT_TIME_STAMP and the period action stamps YOUNGTH_MODE_EXIT_TIME_STAMP_PERID
     * with the current time; either way a recheck notification follows.
     */
    fun exit() {
        if (!errorInputPass) {
            return
        }

        if (action == CODE_ACTION_DELAY_YOUNGTH) {
            com.welnotix.android.storage.environment.SecretFileUtil.getInstance()
                .putLong("YOUNGTH_MODE_EXIT_TIME_STAMP", System.currentTimeMillis())
        }

        if (action == CODE_ACTION_DELAY_YOUNGTH_PERIED) {
            com.welnotix.android.storage.environment.SecretFileUtil.getInstance()
                .putLong("YOUNGTH_MODE_EXIT_TIME_STAMP_PERID", System.currentTimeMillis())
        }

        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_YOUITH_MODE_RECHECK)

    }

    /**
     * Returns silently without an access token. On success only the in-memory cache is reset to
     * status 0 and an empty password; on failure the server message is shown if present.
     */
    fun clearYoungthModePass() {
        val token = UserUtils.accessToken ?: return

        val youthService = RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite_V5(), ApiV5Service::class.java)
        youthService.clearYouthModePassWord(token).setTag(TAG)
                .enqueue(object : NetCallBack<BaseResult>() {
                    override fun onRequestSuccess(baseResult: BaseResult) {

                        UserCache.userInfo!!.youth.status = 0
                        UserCache.userInfo!!.youth.password = ""

                        this@YoungthSetupActivity.startActivity(Intent(this@YoungthSetupActivity, com.welnotix.android.activity.EntryLoginActivity::class.java))
                        finish()
                    }

                    override fun onRequestFailure(baseResult: BaseResult?) {
                        if (baseResult != null) {
                            PromptUtils.showToast(baseResult.serverMsg)
                        }
                    }
                })


    }

    /**
     * Sends 1 to enable or 0 to disable. On success it updates the cached status, writes userInfo
     * back to UserCache, then calls jumpOut, which routes by that new status.
     */
    fun setYoungthMode(isOpen: Boolean) {
        val token = UserUtils.accessToken ?: return

        val youthService = RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite_V5(), ApiV5Service::class.java)
        youthService.changeYouthMode(token, if (isOpen) 1 else 0).setTag(TAG)
                .enqueue(object : NetCallBack<BaseResult>() {
                    override fun onRequestSuccess(baseResult: BaseResult) {

                        val userInfo = UserCache.userInfo
                        if (userInfo != null) {
                            if (isOpen) {
                                userInfo.youth.status = 1
                                PromptUtils.showToast("已开启青少年模式")
                            } else {
                                userInfo.youth.status = 0
                                PromptUtils.showToast("已关闭青少年模式")
                            }
                            UserCache.userInfo = userInfo
                        }

                        jumpOut()

                    }

                    override fun onRequestFailure(baseResult: BaseResult?) {
                        if (baseResult != null) {
                            PromptUtils.showToast(baseResult.serverMsg)
                        }
                    }
                })


    }

    /**
     * After enabling, isOpenYounth sends the user to the youth-mode entry screen; after disabling,
     * to the main screen. This screen finishes in both cases.
     */
    fun jumpOut() {
        val userInfo = UserCache.userInfo!!
        if (userInfo != null && userInfo.isOpenYounth()) {
            com.welnotix.android.activity.youngthMode.YoungthModeEntryActivity.startMe(this)
        } else {
            MainActivity.startMainActivity(this)
        }
        finish()
    }

    fun setEditTextWatcher() {
        val editText = findViewById<View>(R.id.psEditText) as EditText?

        if (editText != null) {
            editText.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

                }

                override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

                }

                override fun afterTextChanged(editable: Editable) {

                    // Mirror the hidden input as masked characters in the four boxes
                    inputContent = (findViewById<View>(R.id.psEditText) as EditText?)?.text.toString()
                    for (i in 0..3) {
                        val textView = if (textList != null) textList!![i] else null
                        textView?.setText("")
                    }
                    // One asterisk per character, so a three-digit entry stars boxes 0 to 2 and
                    // leaves box 3 empty.
                    for (i in 0 until inputContent!!.length) {
                        val textView = if (textList != null) textList!![i] else null
                        textView?.setText("*")
                    }

                    // Only the fourth digit completes an entry; shorter text just updates the
                    // boxes.
                    if (inputContent != null && inputContent!!.length == 4) {
                        // First setup entry: store it, switch to the confirm step and relabel, so
                        // the next four digits are treated as confirmation.
                        if (action == CODE_ACTION_SET_PASSWORD_1) {
                            inputContentPre = (findViewById<View>(R.id.psEditText) as EditText?)?.text.toString()
                            action = CODE_ACTION_SET_PASSWORD_2;
                            (findViewById<View>(R.id.tvStepName) as TextView).text = "再次确认密码"
                            // The clear is posted, not done inline. An inline clear would re-enter
                            // this watcher and set inputContent to "" before doAction below ran on
                            // the four-digit entry.
                            Handler().postDelayed(Runnable {
                                for (i in 0..3) {
                                    val textView = if (textList != null) textList!![i] else null
                                    textView?.setText("")
                                }
                                (findViewById<View>(R.id.psEditText) as EditText).text.clear()

                            }, 50);
                        }

                        // On the first setup entry this makes inputTimes 1, and doAction ignores
                        // it because it waits for 2.
                        inputTimes++
                        doAction()

                    }
                }
            })
        }

    }

    /**
     * Runs once per completed four-digit entry and branches on action.
     */
    fun doAction() {
        if (action == CODE_ACTION_SET_PASSWORD_2) {
            if (inputTimes == 2) {
                // Also requires the step label to read the confirm text set in afterTextChanged,
                // so the comparison only runs in the confirm step.
                if ((findViewById<View>(R.id.tvStepName) as TextView).text == "再次确认密码") {
                    if (inputContentPre!!.isNotEmpty() && inputContentPre == inputContent) {
                        setPassWord()
                    } else {
                        PromptUtils.showToast("两次输入密码不一致，请重新输入", 0)
                        // Resetting to 1 keeps inputContentPre, so the next four digits are
                        // checked against the same first entry instead of restarting setup.
                        inputTimes = 1
                        for (i in 0..3) {
                            val textView = if (textList != null) textList!![i] else null
                            textView?.setText("")
                        }
                        (findViewById<View>(R.id.psEditText) as EditText).text.clear()

                    }
                }
            }
        } else if (action == CODE_ACTION_OPEN_YOUNGTH) {
            // Checked only against the cached password. On a match the server call in
            // setYoungthMode does the rest.
            if (inputContent!! == UserCache.userInfo!!.youth.password) {
                (findViewById<View>(R.id.tvStepMsg) as TextView).text = "启动青少年模式，需要先设置监护密码,密码适用于时间锁与青少年模式"
                (findViewById<View>(R.id.tvTile) as TextView).text = "开启青少年模式"
                setYoungthMode(true);
            } else {
                errorPassWord()
            }

        } else if (action == CODE_ACTION_CLOSE_YOUNGTH) {
            if (inputContent!! == UserCache.userInfo!!.youth.password) {
                (findViewById<View>(R.id.tvStepMsg) as TextView).text = "输入监护密码关闭青少年模式,如忘记密码，请通过么么直播公众号联系客服"
                (findViewById<View>(R.id.tvTile) as TextView).text = "退出青少年模式"
                setYoungthMode(false)
            } else {
                errorPassWord()
            }
        } else if (action == CODE_ACTION_DELAY_YOUNGTH || action == CODE_ACTION_DELAY_YOUNGTH_PERIED) {
            // Both time-limit unlocks share the same check and differ only in the message shown.
            if (inputContent!! == UserCache.userInfo!!.youth.password) {


                if (action == CODE_ACTION_DELAY_YOUNGTH) {
                    (findViewById<View>(R.id.tvStepMsg) as TextView).text = "为了保证充足的休息时间，您在每日的22时至8时期间无法使用么么直播，或由监护人输入监护密码后继续使用。"
                    (findViewById<View>(R.id.tvTile) as TextView).text = "青少年模式"
                } else {
                    (findViewById<View>(R.id.tvStepMsg) as TextView).text = "为了保证充足的休息时间，您在本日已累计使用超过40分钟，请退出么么直播或由监护人输入监护密码后继续使用。"
                    (findViewById<View>(R.id.tvTile) as TextView).text = "青少年模式"
                }

                // Clearing the flag makes the later exit call from onDestroy return without
                // stamping a lock time.
                errorInputPass = false

                
                // Both lock timestamps are reset to 0 so neither limit stays recorded after a
                // guardian unlock.
                com.welnotix.android.storage.environment.SecretFileUtil.getInstance()
                        .putLong("YOUNGTH_MODE_EXIT_TIME_STAMP", 0L)
                
                com.welnotix.android.storage.environment.SecretFileUtil.getInstance()
                        .putLong("YOUNGTH_MODE_EXIT_TIME_STAMP_PERID", 0L)


                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_YOUITH_MODE_40_DELAY)
                
                // Records when the unlock happened, after the 40_DELAY notification has been sent.
                com.welnotix.android.storage.environment.SecretFileUtil.getInstance()
                        .putLong("YOUNGTH_MODE_40_DELAY_TIME_STAMP", System.currentTimeMillis())

                finish();
            } else {
                errorPassWord()
            }
        }

    }

    /**
     * Clearing the field fires the watcher with empty text, which also blanks the boxes; this loop
     * clears them directly too.
     */
    fun errorPassWord() {
        PromptUtils.showToast("密码错误，请重新输入", 0)
        for (i in 0..3) {
            val textView = if (textList != null) textList!![i] else null
            textView?.setText("")
        }
        (findViewById<View>(R.id.psEditText) as EditText).text.clear()
    }

    /**
     * Sends the confirmed entry, then caches it with status 0 and goes straight on to
     * setYoungthMode(true), so setup ends by enabling the mode.
     */
    fun setPassWord() {
        val token = UserUtils.accessToken ?: return

        val youthService = RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite_V5(), ApiV5Service::class.java)
        youthService.setYouthModePassWord(token, inputContent!!).setTag(TAG)
            .enqueue(object : NetCallBack<BaseResult>() {
                override fun onRequestSuccess(baseResult: BaseResult) {

                    UserCache.userInfo!!.youth.password = inputContent
                    UserCache.userInfo!!.youth.status = 0
                    PromptUtils.showToast("青少年密码设置成功")
                    setYoungthMode(true)

                }

                override fun onRequestFailure(baseResult: BaseResult?) {
                    if (baseResult != null) {
                        PromptUtils.showToast(baseResult.serverMsg)
                    }
                }
            })


    }


    fun closeInput() {
        if (InputMethodUtils.isInputMethodShowing()) {
            InputMethodUtils.hideSoftInput(currentFocus)
        }
    }

    /**
     * Runs exit so leaving a time-limit screen without unlocking records the lock, hides the
     * keyboard, and cancels requests carrying TAG.
     */
    override fun onDestroy() {
        super.onDestroy()
        exit()
        closeInput()

        RetrofitManager.cancelWithTag(TAG)

    }

    /**
     * Waits 300 ms after onCreate before focusing the hidden field and showing the keyboard.
     */
    fun openInput() {
        Handler().postDelayed(Runnable {
            findViewById<View>(R.id.psEditText).requestFocus()
            InputMethodUtils.showSoftInput(findViewById(R.id.psEditText))
        }, 300);
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return super.onKeyDown(keyCode, event)
    }


    /**
     * Action codes 0 to 5, declared as mutable vars; callers pass one to startMe.
     */
    companion object {

        // Values passed in the "action" extra
        var CODE_ACTION_SET_PASSWORD_1 = 0
        var CODE_ACTION_SET_PASSWORD_2 = 1
        var CODE_ACTION_OPEN_YOUNGTH = 2
        var CODE_ACTION_CLOSE_YOUNGTH = 3
        var CODE_ACTION_DELAY_YOUNGTH = 4
        var CODE_ACTION_DELAY_YOUNGTH_PERIED = 5

        /**
         * Opens this screen with the given code in the "action" extra, which onCreate reads.
         */
        fun startMe(curreActivity: Activity, action: Int) {

            val intent = Intent(curreActivity, YoungthSetupActivity::class.java)
            intent.putExtra("action", action)
            curreActivity.startActivity(intent)
        }


    }


}
