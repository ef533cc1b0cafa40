/*
 * Bottom sheet for typing a custom gift count, which hands the typed value to other screens
 * through DataChangeNotification instead of returning it. Showing the dialog resets the field,
 * refreshes the coin balance and opens the keyboard. Any dismissal publishes the typed count, so
 * the close button reports it too. The send button publishes the count and then calls
 * onSendGiftClick. The balance row starts an order check and closes the dialog without waiting for
 * the result.
 */
package com.welnotix.android.widget.gift

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.WindowManager
import com.alibaba.android.arouter.launcher.ARouter
import com.welnotix.android.cloudapi.result.CouponOrderResult
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.framework.R
import com.welnotix.android.helper.PayManager
import com.welnotix.android.router.service.RouterServiceManager
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.utils.AppUtils
import com.welnotix.android.utils.BrandColorManager
import com.welnotix.android.utils.InputMethodUtils
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.cache.UserCache
import com.welnotix.android.widget.dialog.BaseDialog
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import kotlinx.android.synthetic.main.room_multiple_gift_edit_dialog.*

/**
 * 自定义礼物数量输入弹窗：
 *
 * - 布局：`room_multiple_gift_edit_dialog`，底部全宽显示
 * - 窗口设置：
 *     - 不加背景遮罩，键盘弹出时调整窗口大小（`SOFT_INPUT_ADJUST_RESIZE`）
 *     - 每次显示时：清空 `etEditNum` → `updateUserCoin` 刷新余额 → 请求焦点 → 拉起软键盘
 *     - 每次关闭时：通过 [notifyEdittextRefresh] 通知已输入的数量并隐藏键盘
 * - 输入校验：
 *     - 不允许以 "0" 开头的输入（会被清空）
 *     - 数量长度上限由 [maxTextLength] 决定，超过则禁用发送按钮
 * - `tvSend` 点击：通知上层 [onGiftCountChangedListener] 的 `onSendGiftClick`，
 *   同时上报神策埋点 `Atc022b016`
 * - `layoutMoney` 点击：检查订单，成功后跳转支付记录页 `/meme/pay/MyRecordActivity`，
 *   失败时按错误码处理（半屏充值 / 错误提示）
 */
@NBSInstrumented
class RoomMultipleGiftEditDialog(context: Context?) :
    BaseDialog(context, R.layout.room_multiple_gift_edit_dialog, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM) {

    // Receives the send click only; the count is not passed here but published separately.
    var onGiftCountChangedListener: RoomGiftMultipleBottomView.OnGiftCountChangedListener? = null

    // Upper limit on typed characters, used both to enable sending and to decide whether the count
    // is published; 5 allows at most 99999.
    val maxTextLength = 5

    init {
        // A dim amount of zero keeps the content behind the sheet fully visible.
        window?.setDimAmount(0f)
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        setOnShowListener {
            // Clearing the field also fires the text watcher, which disables tvSend until a digit
            // is typed.
            etEditNum.setText("")
            updateUserCoin()
            etEditNum.requestFocus()
            InputMethodUtils.showSoftInput(etEditNum)
        }

        setOnDismissListener {
            // Runs on every dismissal, including after tvSend and layoutMoney, so a valid count is
            // published even when the user simply closes the sheet.
            notifyEdittextRefresh()
            InputMethodUtils.hideSoftInput(currentFocus)
        }
        ivClose.setOnClickListener { view ->
            NBSActionInstrumentation.onClickEventEnter(view)
            dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
            NBSActionInstrumentation.onClickEventExit()
        }
        etEditNum.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // A leading zero clears the whole field: typing "0" or pasting "012" leaves it
                // empty. The setText call re-enters this watcher with an empty string, which
                // disables tvSend.
                if (s?.startsWith("0") == true) {
                    etEditNum.setText("")
                    return
                }
                // Moves the cursor to the end after every edit.
                etEditNum.setSelection(s?.length ?: 0)
                // Sending is enabled only for 1 to maxTextLength characters; for example, "123456"
                // disables it.
                tvSend.isEnabled = 1 <= (s?.length ?: 0) && (s?.length ?: 0) <= maxTextLength
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
        tvSend.background = (BrandColorManager.getBrandColor(15f))
        tvSend?.setOnClickListener { view ->
            NBSActionInstrumentation.onClickEventEnter(view)
            // Publishes the count here, and dismiss below triggers the dismiss listener, which
            // publishes it a second time.
            notifyEdittextRefresh()
            onGiftCountChangedListener?.onSendGiftClick()
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc022b016")
            dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
            NBSActionInstrumentation.onClickEventExit()
        }
        layoutMoney?.setOnClickListener { view ->
            NBSActionInstrumentation.onClickEventEnter(view)
            // dismiss() is called right after the check starts, without waiting for either
            // callback.
            PayManager.getInstance().WeixinPayOrderCheck(object : RequestCallback<CouponOrderResult?> {
                override fun onRequestSuccess(dataResult: CouponOrderResult?) {
                    // On success the pay record screen is opened through ARouter, not a recharge
                    // dialog.
                    ARouter.getInstance().build("/meme/pay/MyRecordActivity").navigation()
                }

                override fun onRequestFailure(result: CouponOrderResult?) {
                    // Uses the same error mapping as the low-balance callback: codes handled by
                    // checkErrorCode stop here, 20250725 opens the half-screen web pay dialog, and
                    // any other code shows the server message or a default string.
                    if (!AppUtils.checkErrorCode(result!!.code)) {
                        if (result.code == 20250725) {
                            // The context is nullable here, so the half-screen dialog is skipped
                            // when it is null.
                            context?.apply {
                                RouterServiceManager.showDialogManager?.showHalfWebPayDialog(this)
                            }
                        }else {
                            if (!TextUtils.isEmpty(result.serverMsg)) {
                                PromptUtils.showToast(result.serverMsg)
                            } else {
                                PromptUtils.showToast(R.string.request_order_check_number_fail)
                            }
                        }
                    }
                }
            })
            dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
            NBSActionInstrumentation.onClickEventExit()
        }
    }

    fun notifyEdittextRefresh() {
        val text = etEditNum.text
        // Example: "120" is published as the string "120", while "" or "123456" publishes nothing.
        if (!TextUtils.isEmpty(text) && text?.length ?: 0 <= maxTextLength) {   //超过最大长度就不刷新了
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_CHANGE_BOTTOM_EDIT_NUM, text.toString())
        }
    }

    fun updateUserCoin() {
        // When no user is cached, tvMoney keeps its previous text.
        if (UserCache.userInfo != null) {
            val userInfo = UserCache.userInfo
            // A missing finance object counts as zero coins.
            val coinCount = userInfo!!.finance?.coinCount ?: 0L
            val builder = StringBuilder()
            // Balances above 9999999999 are capped for display: 12345678901 shows the formatted
            // cap followed by "+", while 5000 shows only its formatted value.
            if (coinCount > 9999999999L) {
                builder.append(StringUtils.formatNumber(9999999999L))
                builder.append("+")
            } else {
                builder.append(StringUtils.formatNumber(coinCount))
            }
            tvMoney.text = builder.toString()
        }
    }
}
