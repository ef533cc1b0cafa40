/*
 * Handles the result of the order check made when a multi-room gift send is short of money. On
 * success it asks observers to show the live pay dialog for the amount needed. On failure it opens
 * a half-screen web pay dialog, shows the server message, or shows a generic toast. It does
 * nothing if AppUtils.checkErrorCode accepts the code.
 */
package com.welnotix.android.utils

import android.text.TextUtils

import com.welnotix.android.base.BaseApplication
import com.welnotix.android.cloudapi.result.CouponOrderResult
import com.welnotix.android.cloudapi.result.PayMoneyBean
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.router.service.RouterServiceManager
import com.welnotix.android.sdk.lib.request.RequestCallback

class SendMultipleRoomGiftNoEnoughMoneyCallback(private val needMoney: Double) :
    RequestCallback<CouponOrderResult> {
    override fun onRequestSuccess(dataResult: CouponOrderResult?) {
        // toLong() drops the fraction, so a needMoney of 12.9 becomes 12.
        DataChangeNotification.getInstance().notifyDataChanged(
            IssueKey.ISSUE_SHOW_LIVE_PAY_DLG, PayMoneyBean(
                needMoney.toLong()
            )
        )
    }

    override fun onRequestFailure(result: CouponOrderResult?) {
        // A null result throws here because of the !!.
        if (!AppUtils.checkErrorCode(result!!.code)) {
            // This one code opens the web pay dialog instead of showing a toast.
            if (result.code == 20250725) {
                RouterServiceManager.showDialogManager
                    ?.showHalfWebPayDialog(BaseApplication.mContext)
            } else if (!TextUtils.isEmpty(result.serverMsg)) {
                PromptUtils.showToast(result.serverMsg)
            } else {
                PromptUtils.showToast(
                    com.welnotix.android.framework.R.string.request_order_check_number_fail
                )
            }
        }
    }

}
