/*
 * Lets a logged-in user edit their nickname and manage an animated color-name option. Setup fills
 * the edit box from the cached user info and fetches the rename allowance, which sets nickNameFlag
 * and the tips text. The action bar's right button strips the name, checks it and sends a
 * MODIFY_NICKNAME command; results are handled in onUploadUserInfoFinished, which onLoadCommandMap
 * registers by name. The color-name section keeps the latest server response in colorNameInfo and
 * reloads it after every switch or purchase, so the checkbox and expiry text follow the server
 * rather than local clicks.
 */
package com.welnotix.android.activity.user.account

import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.CheckedTextView
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.welnotix.android.R
import com.welnotix.android.activity.base.ActionBarActivity
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.cloudapi.ResultCode
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.data.UserInfo
import com.welnotix.android.cloudapi.result.RenameInfo
import com.welnotix.android.cloudapi.result.UserEditResult
import com.welnotix.android.control.command.Command
import com.welnotix.android.control.command.CommandCenter
import com.welnotix.android.control.command.CommonResult
import com.welnotix.android.modules.CommandID
import com.welnotix.android.sdk.lib.request.ColorNameInfo
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.utils.AppUtils
import com.welnotix.android.utils.CheckUtils
import com.welnotix.android.utils.CommandMapBuilder
import com.welnotix.android.utils.LoginUtils
import com.welnotix.android.utils.MysticManager
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.cache.UserCache
import com.welnotix.android.utils.clickDelay
import com.welnotix.android.utils.ext.toast
import com.welnotix.android.utils.getAnimatedColorSpan
import com.welnotix.android.utils.getStrikeThroughSpan
import com.welnotix.android.utils.getTextColorSpan
import com.welnotix.android.utils.nonNull
import com.welnotix.android.utils.retrofit.PostJsonHelper
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.ApiHostService
import com.welnotix.android.utils.retrofit.apiservice.ApiV1SerVice
import com.welnotix.android.utils.setGone
import com.welnotix.android.utils.setVisible
import com.welnotix.android.utils.startBannerActivity
import com.welnotix.android.widget.dialog.vipsale.VipSaleBuyDialog
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.youngfeng.snake.annotations.EnableDragToClose

import java.lang.reflect.Method

/**
 * 修改昵称 Activity(Kotlin)
 */
@NBSInstrumented
@EnableDragToClose
class ModifyNameActivity : ActionBarActivity() {
    /**
     * Public field left for the tracing instrumentation; no code in this class reads or writes it.
     */
    @JvmField
    var _nbs_trace: NBSTraceUnit? = null
    /**
     * Taken from the rename-info response; a value of 1 makes the save button show a toast instead
     * of sending the command. It stays null until that response arrives, and null never blocks
     * saving.
     */
    private var nickNameFlag: Int? = null
    /**
     * Used as the tag on the rename-info request.
     */
    private var TAG = "ModifyNameActivity"


    /**
     * Tracing starts before any other work and ends after initView, so the traced span covers
     * inflation and view setup; needFixStatueBar is assigned before super.onCreate runs.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(javaClass.name)
        needFixStatueBar = true
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_modify_name)
        actionBarController.setTitle("修改昵称")
        initView()
        NBSAppInstrumentation.activityCreateEndIns()
    }

    /**
     * The handler is found by its method name, so renaming onUploadUserInfoFinished breaks this
     * mapping; the reflective lookup is why NoSuchMethodException is declared.
     */
    @Throws(NoSuchMethodException::class)
    override fun onLoadCommandMap(commandMap: MutableMap<CommandID, Method>) {
        CommandMapBuilder.from(this, commandMap).build(CommandID.UPLOAD_USER_INFO_FINISH, "onUploadUserInfoFinished")
    }

    /**
     * Snapshot of the cached user info, used only to prefill the edit box; the save check reads
     * UserCache directly.
     */
    private var mUserInfoResult: UserInfo? = null
    private var mEditText: EditText? = null
    private var mModifyNickTips: TextView? = null

    private fun initView() {
        mUserInfoResult = UserCache.userInfo
        mEditText = findViewById<EditText>(R.id.edit_nick_name)
        mModifyNickTips = findViewById<TextView>(R.id.modify_name_tips)
        // The prefill runs only for a logged-in user and relies on the cached user info being
        // present then.
        if (UserUtils.isAlreadyLogin && mEditText != null) {
            mEditText!!.setText(mUserInfoResult!!.nickName)
        }

        // onResume calls this again, so the allowance is refreshed each time the screen comes back
        // to the front.
        getTimes()

        mEditText?.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }


            override fun afterTextChanged(s: Editable) {

                // An empty box resets the hint and hides the clear icon; any text shows it, so the
                // icon appears only when there is something to clear.
                if (s.toString().length == 0) {
                    mEditText?.hint = "请输入16字内昵称"
                    findViewById<ImageView>(R.id.imEmpty).visibility = View.GONE
                } else {
                    findViewById<ImageView>(R.id.imEmpty).visibility = View.VISIBLE
                }
            }
        } )

        mEditText?.setHintTextColor(ContextCompat.getColor(this, R.color.color_cccccc))
        // Setting empty text fires afterTextChanged, which hides this icon again.
        findViewById<ImageView>(R.id.imEmpty).clickDelay {
            mEditText?.setText("")
        }

        mActionBarController?.titleRight?.apply {
            visibility = View.VISIBLE
            setTextColor(ContextCompat.getColor(context, R.color.color_333333))
            text = "保存"
            clickDelay {
                // Every space and tab is removed, not only at the ends: "a b\tc" becomes "abc".
                // The box is rewritten so the user sees exactly what will be sent.
                var str = mEditText?.text.toString().replace("[ \\t]+".toRegex(), "")
                mEditText?.setText(str)
                // An unchanged name closes the screen with no request; since the comparison
                // follows stripping, a name that differs only by spaces counts as unchanged.
                if (str == UserCache.userInfo!!.nickName) {
                    finish()
                    return@clickDelay
                }
                if (nickNameFlag != null  && nickNameFlag == 1) {
                    PromptUtils.showToast("昵称暂不可修改")
                } else {
                    // Only a name that passes checkNickNameValid is sent to the command center.
                    if (LoginUtils.checkNickNameValid(str, this@ModifyNameActivity, true)) {
                        CommandCenter.instance().exeCommand(Command(CommandID.MODIFY_NICKNAME, str, true, this@ModifyNameActivity))
                    }
                }
            }
        }
        initColorName()
    }

    /**
     * 修改昵称回调
     */
    fun onUploadUserInfoFinished(commonResult: CommonResult<*, *>) {
        // Results that arrive while another activity is in front are ignored.
        if (!isCurrentActivity) {
            return
        }
        // ERROR_GENERAL is treated like SUCCESS: both show a toast and close the screen. Only
        // resultType 1 is acted on, and the cast throws if resultType is not an Int.
        if (commonResult.resultCode == ResultCode.SUCCESS || commonResult.resultCode == ResultCode.ERROR_GENERAL) {
            if ((commonResult.resultType as Int) == 1) {
                // A non-empty server message is preferred over the default success string.
                val userEditResult: UserEditResult? = commonResult.resultObj as? UserEditResult
                if (userEditResult != null
                    && !TextUtils.isEmpty(userEditResult.message.let {
                        userEditResult.message
                    })
                ) {
                    PromptUtils.showToast(userEditResult.message)
                } else {
                    PromptUtils.showToast(R.string.modify_nick_name_success)
                }
                finish()
            }
        } else {
            // 统一检测错误
            AppUtils.checkErrorCode(commonResult.resultCode.code)
            // After the shared error check, the specific toasts are tried in order; the first
            // match wins, and if none match and checkMessage is false nothing is shown. On every
            // failure the screen stays open for another try.
            if ((commonResult.resultType as Int) == 1) {

                if (commonResult.resultCode === ResultCode.MODIFY_NICKNAME_ILLEGAL) {
                    PromptUtils.showToast(R.string.modify_nickname_illegal)
                } else if (commonResult.resultCode.code == ResultCode.USER_NICKNAME_EDIT_MAX.code) {
                    PromptUtils.showToast(ResultCode.USER_NICKNAME_EDIT_MAX.msg)
                } else if (commonResult.resultCode.code == ResultCode.NOT_ENOUGH_MONEY.code) {
                    PromptUtils.showToast(R.string.not_enough_money)
                } else if (CheckUtils.checkMessage(commonResult.resultObj)) {
                    PromptUtils.showToast(R.string.modify_nick_name_fail)
                }
            }
        }

    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(javaClass.name)
        super.onResume()
        getTimes()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    private fun getTimes() {
        if (ActivityManager.instance().currentActivity == null) {
            return
        }
        // These user types get no tips and no request, so nickNameFlag stays null and never blocks
        // them.
        if (UserUtils.isStar || UserUtils.isProxy || UserUtils.isAnchor) {
            findViewById<TextView>(R.id.modify_name_tips).visibility = View.GONE
            return
        }
        // The request is retried up to three times before the failure callback hides the allowance
        // block.
        RetrofitManager.getApiService(APIConfig.getAPIHost(), ApiHostService::class.java)
            .getRenameInfo().retry(3)
            .setTag(TAG)
            .enqueue(object : RequestCallback<RenameInfo> {
                override fun onRequestSuccess(result: RenameInfo?) {
                    showRemainNameCount(result)
                }

                override fun onRequestFailure(result: RenameInfo?) {
                    findViewById<LinearLayout>(R.id.llModify)?.setGone()
                }
            })
    }

    /**
     * The block is shown before the null check, so a null result leaves it visible with its
     * previous text.
     */
    private fun showRemainNameCount(result: RenameInfo?) {
        findViewById<LinearLayout>(R.id.llModify)?.setVisible()
        findViewById<TextView>(R.id.modify_name_tips)?.visibility = View.VISIBLE
        result?:return
        nickNameFlag = result.nickNameFlag
        val firstModify = result.firstModify.nonNull()
        val monthCount = result.monthCount.nonNull()
        val cardCount = result.cardCount.nonNull()
        val payCoin = result.payCoin.nonNull()
        // Any non-zero monthCount means this month's change is used: monthCount 0 gives
        // remainCount 1, monthCount 2 gives 0.
        val remainCount = if (monthCount != 0) 0 else 1
        // firstModify 0 clears the tips; any other value shows the built message.
        findViewById<TextView>(R.id.modify_name_tips).text =
            if (firstModify == 0) "" else buildMessage(remainCount, payCoin, cardCount)
        findViewById<TextView>(R.id.tvModifyName).text = "剩余改名卡:" + cardCount
    }

    /**
     * Builds plain text with no spans; remainCount and payCoin are inserted, so remainCount 0 with
     * payCoin 50 reads as zero chances left and 50 per extra rename.
     */
    private fun buildMessage(remainCount: Int, payCoin: Int, cardCount: Int): SpannableStringBuilder {

        val builder = SpannableStringBuilder()
        builder
            .append("每月可修改1次昵称，您本月剩余${remainCount}次修改机会\n")
            .append("\n")
            .append("超出后每次改名消耗${payCoin}柠檬或1张改名卡").append("\n")
            .append("改名卡库存达到20张后，继续获得将不再累加数量")
        return builder
    }

    fun initColorName() {
        val animatedColorSpan = getAnimatedColorSpan(findViewById<TextView>(R.id.tvColorName))
        val builder = SpannableStringBuilder("炫彩昵称")
        // The animated span covers the whole label, from index 0 to its length.
        builder.setSpan(animatedColorSpan, 0, builder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        findViewById<TextView>(R.id.tvColorName)?.text = builder

        findViewById<CheckedTextView>(R.id.checkOpenColorName)?.let {
            it.setOnClickListener {

                // A missing expiry counts as 0, so an expired or unknown status goes to the buy
                // branch; before the first response colorNameInfo is null and the click does
                // nothing. The checked state is not flipped here, only after the reload.
                if (System.currentTimeMillis() > (colorNameInfo?.colourfulName?.expireTime ?: 0L)) {
                    colorNameInfo?.let {
                        showAnimColorBuyDialog(it.colourfulNameConfig)
                    }
                } else {
                    requestSwitchColorName()
                }
            }
        }
        requestColorNameInfo()
    }

    /**
     * Null until the first color-name response; replaced wholesale by each reload.
     */
    private var colorNameInfo: ColorNameInfo? = null
    fun requestColorNameInfo() {
        // Bound to the activity lifecycle and retried up to three times; a response without data
        // leaves every view unchanged.
        RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite_V1(), ApiV1SerVice::class.java)
            .getColorNameInfo().setLifeCycle(lifecycle).retry(3).enqueue({
                it?.data?.let { result ->

                    colorNameInfo = result

                    result.colourfulName?.let { colorName ->
                        MysticManager.setAnimColorNameOpenStatus(colorName.isOpen)
                        findViewById<CheckedTextView>(R.id.checkOpenColorName)?.isChecked = colorName.isOpen
                        findViewById<TextView>(R.id.tvColorNameExpire)?.text = "炫彩昵称剩余有效期 ${colorName.expireDay} 天 "

                    }

                    // The buy label gets a click listener only when the response carries a config.
                    result.colourfulNameConfig?.let { config ->
                        findViewById<TextView>(R.id.tvBuyColorName)?.apply {
                            setOnClickListener {
                                showAnimColorBuyDialog(config)
                            }
                        }
                    }


                }
            })

    }

    /**
     * A non-empty discountDesc adds a struck-through original price and a tip built from the
     * user's pay level and discount; otherwise the default tip is used and oldPrice stays null.
     */
    private fun showAnimColorBuyDialog(config: ColorNameInfo.ColourfulNameConfigDTO) {
        val saleBuyDialog = VipSaleBuyDialog(this)
        var oldPrice: SpannableStringBuilder? = null
        var tip = SpannableStringBuilder("高等级会员享折扣兑换特权")
        if (!config.discountDesc.isNullOrEmpty()) {
            oldPrice = getStrikeThroughSpan("原价${config.showPriceCoin}柠檬")
            tip = SpannableStringBuilder()
                .append(getTextColorSpan(UserCache.userInfo!!.payLevel.name, "#8955F7"))
                .append(getTextColorSpan(" 会员兑换折扣率：", "#666666"))
                .append(getTextColorSpan(config.discountDesc, "#8955F7"))
        }
        saleBuyDialog.bindInfo(
            "炫彩昵称特权购买",
            "${config.priceCoin}柠檬/${config.duration}天",
            oldPrice,
            tip,
            {
                // The first action opens the web page at colorNameAuth; the second starts the
                // purchase and closes the dialog at once, without waiting for the result.
                startBannerActivity("", PropertiesUtils.getH5_2339().colorNameAuth, false, true)
            }, {
                requestBuyColorName()
                saleBuyDialog.dismiss()
            })
        saleBuyDialog.show()
    }

    /**
     * A successful switch reloads the info so the checkbox reflects the server; failures are
     * ignored and the checkbox keeps its old state.
     */
    private fun requestSwitchColorName() {
        RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite_V1(), ApiV1SerVice::class.java)
            .changeColorNameStatus()
            .enqueue({
                requestColorNameInfo()
            }, {
            })
    }

    /**
     * The access token travels in the JSON body; success shows a toast and reloads the info,
     * failure shows the server's errorMsg.
     */
    private fun requestBuyColorName() {
        val postBody =
            PostJsonHelper().put("access_token", UserUtils.accessToken).create()
        RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite_V1(), ApiV1SerVice::class.java)
            .buyColorName(postBody)
            .enqueue({
                toast("购买成功")
                requestColorNameInfo()
            }, {
                PromptUtils.showToast(it?.errorMsg)
            })
    }


    /**
     * Each touch is handed to the gesture instrumentation before normal dispatch.
     */
    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        NBSGestureInstrument.dispatchTouchEvent(event)
        return super.dispatchTouchEvent(event)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(keyCode, event)
    }

    /**
     * The restart, start and stop hooks only report to the instrumentation around the default
     * behavior.
     */
    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(javaClass.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(javaClass.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(javaClass.name)
        super.onStop()
    }

}
