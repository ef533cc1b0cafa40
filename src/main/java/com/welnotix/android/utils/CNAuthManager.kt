/*
 * Starts an identity authentication flow through WAuthService and turns its asynchronous result
 * into one call on a CNAuthResultCallback. launch converts the mode text into a numeric mode,
 * builds WParams with or without the extras, and registers a result listener. ResultCode then maps
 * the returned code string onto an enum entry, so callers branch on entries rather than raw
 * strings.
 */
package com.welnotix.android.utils

import android.app.Activity
import cn.wh.auth.WAuthService
import cn.wh.auth.bean.AuthData
import cn.wh.auth.bean.WParams
import java.util.Locale

object CNAuthManager {

    /**
     * @param activity 当前Activity
     * @param orgId 机构标识
     * @param appId appId
     * @param bizSeq 业务流水号
     * @param mode 授权模式：R02、R04 对应 1，其余对应 0
     * @param extras 机构自定义的报文信息，可选参数，非必传，传null即可
     * @param callback 授权结果回调
     * */
    @JvmStatic
    @JvmOverloads
    fun launch(activity: Activity, orgId: String, appId: String, bizSeq: String, mode: String,
               extras: String? = null, callback: CNAuthResultCallback) {
        // Upper-casing with Locale.ROOT makes lowercase input such as "r04" match too, whatever
        // the device locale.
        val modeI = when (mode.toUpperCase(Locale.ROOT)) {
            "R02" -> 1
            "R04" -> 1
            else -> 0
        }
        val params = if (extras != null) {
            //带自定义参数
            WParams(orgId, appId, bizSeq, modeI, extras)
        } else //不带自定义参数
            WParams(orgId, appId, bizSeq, modeI)
        WAuthService(activity, params).getAuthResult { authResult ->
            val resultCode = ResultCode.value(authResult.resultCode)
            val authData = authResult.resultData
            // Success needs both the SUCCESS code and non-null data; a SUCCESS code without data
            // goes to onFail carrying ResultCode.SUCCESS.
            if (resultCode == ResultCode.SUCCESS && authData != null) {
                callback.onSuccess(authData)
            } else {
                val errorMessage = authResult.resultDesc
                callback.onFail(resultCode, errorMessage)
            }
        }
    }

    enum class ResultCode(val code: String, val msg: String) {
        SUCCESS("C0000000", ""),
        PARAMETER_ERROR("C0401001", "参数格式异常"),
        APP_NOT_AUTH("C0402001", "该应用未获得接入授权"),
        DATA_EXCEPTION("C0405001", "数据处理异常"),
        APP_NOT_INSTALLED("C0412002", "国家网络身份认证APP尚未安装"),
        SYSTEM_ERROR("S0400001", "系统异常"),
        USER_CANCELED("C0412003", "用户已取消"),
        USER_NOT_LOGIN("C0412004", "用户未登录"),
        SIGN_ERROR("C0412007", "网络身份认证凭证未授权"),
        NETWORK_ERROR("C0412008", "网络异常"),
        SIGNATURE_ERROR("C0412009", "签名校验异常");


        companion object {

            fun value(code: String?): ResultCode {
                // Codes compare ignoring case, so "c0401001" gives PARAMETER_ERROR; null or any
                // unlisted code falls back to SYSTEM_ERROR and cannot be told apart from a real
                // S0400001.
                return values().firstOrNull { it.code.equals(code, true) } ?: SYSTEM_ERROR
            }
        }
    }
}
