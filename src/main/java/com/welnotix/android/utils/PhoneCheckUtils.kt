/*
 * Runs a phone-number check through the OnePassHelper SDK and reports the outcome through a
 * CallBack. checkoutPhone fails early when mobile data is off or the number is empty. Otherwise it
 * initialises the SDK, points it at the user-center gateway path and requests a token, and
 * gopLinster forwards the result to the stored callback. The shared instance keeps onePassIsInit
 * and mCallback between calls, and onRelease cancels the SDK and drops the callback.
 */
package com.welnotix.android.utils

import android.app.Activity
import android.text.TextUtils
import android.util.Log
import com.geetest.onepassv2.OnePassHelper
import com.geetest.onepassv2.listener.OnePassListener
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.sdk.lib.util.EnvironmentUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.constant.KeyConfig
import com.welnotix.android.utils.crash.CrashHelper
import kotlin.jvm.JvmStatic
import org.json.JSONObject

class PhoneCheckUtils {

    private var onePassIsInit: Boolean = false

    /**
     * Only the latest callback is kept, so a second checkoutPhone call replaces it and the earlier
     * caller gets no token result.
     */
    private var mCallback: CallBack? = null

    private val gopLinster = object : OnePassListener {
        override fun onTokenFail(jsonObject: JSONObject) {
            mCallback?.onFail()
        }

        // An exception thrown by onSuccess is caught and turned into onFail on the same callback.
        override fun onTokenSuccess(jsonObject: JSONObject) {
            try {
                mCallback?.onSuccess()
            } catch (e: Exception) {
                e.printStackTrace()
                mCallback?.onFail()
            }
        }
    }

    fun checkoutPhone(
        activity: Activity?,
        phoneNumber: String?,
        callBack: CallBack?
    ) {

        if (!EnvironmentUtils.Network.isMobileDataEnabled()
                || TextUtils.isEmpty(phoneNumber)
        ) {
            callBack?.onFail()
            return
        }
        // This flag is set before the SDK calls, so onRelease still cancels even if init or
        // getToken throws.
        onePassIsInit = true
        mCallback = callBack
        try {
            OnePassHelper
                .with()
                .init(activity ?: ActivityManager.instance().currentActivity, KeyConfig.ONEPASS_APP_ID, 5000)
            OnePassHelper
                .with()
                .setApiServer(APIConfig.getAPIHost_UserCenter() + "/geetest/check/gateway")
            OnePassHelper
                .with()
                .getToken(phoneNumber ?: "", KeyConfig.ONEPASS_APP_ID, gopLinster)
        } catch (e: java.lang.Exception) {
            callBack?.onFail()
            CrashHelper.postCatchedException(e)
            LogUtils.d("checkoutPhone", Log.getStackTraceString(e))
        }
    }

    fun onRelease() {
        if (onePassIsInit)
            OnePassHelper
                .with()
                .cancel()
        mCallback = null
    }

    interface CallBack {
        fun onSuccess()

        fun onFail()
    }

    companion object {
        private var sInstance: PhoneCheckUtils? = null

        @JvmStatic
        val instance: PhoneCheckUtils
            get() {
                // The instance is created lazily, with no locking.
                if (sInstance == null) sInstance = PhoneCheckUtils()
                return sInstance!!
            }

        /**
         * Masks a number for display. For example, 13812345678 (11 chars) keeps the first 3 chars
         * and everything from index 7, giving "138 **** 5678". An input of 12345 gives "1234
         * ****". Strings shorter than 4 chars are returned unchanged.
         */
        fun phoneDesensitization(mobile: String): String {
            var result = mobile
            if (mobile.length >= 7) {
                result = mobile.substring(0, 3) + " **** " + mobile.substring(7, mobile.length)
            } else if (mobile.length >= 4) {
                result = mobile.substring(0, 4) + " ****"
            }
            return result
        }
    }
}
