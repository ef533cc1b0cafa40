/*
 * Requests an SMS code for a phone number and reports the outcome through OnSendSmsListener. Area
 * code 86 or +86 marks a domestic number, which is sent as given; any other area code is prefixed
 * to the phone. On success the listener's onResult runs; on failure an error toast may be shown
 * and the listener's onFinished runs.
 */
package com.welnotix.android.utils;

import android.text.TextUtils;

import com.welnotix.android.cloudapi.UserSystemAPI;
import com.welnotix.android.cloudapi.config.SmsCodeType;
import com.welnotix.android.cloudapi.result.SmsCodeResult;
import com.welnotix.android.utils.AppUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;

import java.util.Map;

/**
 * 短信相关工具方法
 */
public class SmsUtil {

    public static interface OnSendSmsListener {
        void onResult(SmsCodeResult result);
        void onFinished();
    }

    public static void sendSms(String areaCode, String phone, SmsCodeType smsCodeType, Map<String, Object> voiceParam, OnSendSmsListener onSendSmsListener) {
        // If the area code or the phone is empty, a fixed toast is shown and the method returns
        // without calling the listener.
        if (TextUtils.isEmpty(areaCode) || TextUtils.isEmpty(phone)) {
            PromptUtils.showToast("\u77ed\u4fe1\u53f7\u7801\u6216\u56fd\u5bb6\u7801\u4e0d\u80fd\u4e3a\u7a7a\uff01");
            return;
        }

        // Example: area code "44" with phone "7000" gives domestic false and phone "447000", while
        // "+86" leaves the phone unchanged.
        boolean domestic = areaCode.equals("86") || areaCode.equals("+86");

        // 国外号码需要带上国家码
        if (!domestic) {
            phone = areaCode + phone;
        }
        UserSystemAPI.requestSmsCode(domestic, phone, smsCodeType, voiceParam).execute(new RequestCallback<SmsCodeResult>() {
            @Override
                public void onRequestFailure(SmsCodeResult result) {
                showFailure(result);
            }

                @Override
                public void onRequestSuccess(SmsCodeResult result) {
                notifyResult(result);
            }

            public void notifyResult(SmsCodeResult result) {
                if(onSendSmsListener != null) {
                    onSendSmsListener.onResult(result);
                }
            }

            public void showFailure(SmsCodeResult result) {
                // The toast is skipped when AppUtils.checkErrorCode accepts the code; otherwise
                // the server message is shown, or a fixed fallback when the message is empty.
                // onFinished runs either way, and onResult is not called on failure.
                if (!AppUtils.checkErrorCode(result.getCode())) {
                    if (!TextUtils.isEmpty(result.getMessage())) {
                        PromptUtils.showToast(result.getMessage());
                    } else {
                        PromptUtils.showToast("\u77ed\u4fe1\u53d1\u9001\u5931\u8d25\uff01");
                    }
                }
                if (onSendSmsListener != null) {
                    onSendSmsListener.onFinished();
                }
            }
        });
    }
}
