/*
 * Holds String, StringBuilder and JSON helpers: building query strings, adding Qiniu imageView2
 * parameters to image URLs, filling {key} placeholders, truncating text, formatting amounts,
 * showing toasts and reading the "data" and "action" fields. The JSON readers log any failure and
 * return "".
 */
package com.welnotix.android.utils.ext

import android.graphics.Color
import android.text.TextUtils
import com.welnotix.android.utils.PromptUtils
import com.qiniu.android.utils.LogUtil
import java.io.File
import java.text.DecimalFormat
import org.json.JSONArray
import org.json.JSONObject

const val MODE_ONE = 1
const val MODE_TWO = 2

/**
 * Appends "key=value&", and each call leaves a trailing "&" for buildUrl to strip; for example,
 * put("a",1).put("b",2) followed by buildUrl gives "a=1&b=2".
 */
inline fun StringBuilder.put(key: String, value: Any): StringBuilder {
    append(key).append("=").append(value).append("&");
    return this
}

/**
 * Drops the last character, so on an empty builder substring(0, -1) throws.
 */
inline fun StringBuilder.buildUrl(): String {
    return substring(0, length - 1)
}

/**
 * Shows msg as a short toast.
 */
fun toast(msg: String?) {
    PromptUtils.showToast(msg)
}

/**
 * Shows the receiver, or shows msg when the receiver is empty.
 */
fun String.toast(msg: String) {
    if (isEmpty()) {
        PromptUtils.showToast(msg)
    } else {
        PromptUtils.showToast(this)
    }
}

/**
 * Null gives white, and a non-null string that Color.parseColor cannot read throws
 * IllegalArgumentException.
 */
fun String?.parseColor(): Int {
    return if (null != this) {
        Color.parseColor(this)
    } else {
        Color.WHITE
    }
}

fun String.logi(tag: String) {
    LogUtil.i(tag, this)
}

inline fun String.subFile(subFile: String): String {
    return this + File.separator + subFile
}

inline fun JSONObject.getData(): String {
    try {
        return this.optString("data", "")
    } catch (e: Exception) {
        e.log()
        return ""
    }
}

/**
 * getJSONObject throws when "data" is missing or is not an object, so that case returns "".
 */
inline fun JSONObject.getDataFromJsonObject(): String {
    try {
        return this.getJSONObject("data").toString()
    } catch (e: Exception) {
        e.log()
        return ""
    }
}

inline fun JSONObject.getAction(): String {
    try {
        return this.optString("action", "")
    } catch (e: Exception) {
        e.log()
        return ""
    }
}

/**
 * Calls call on each element until it returns true, and an empty array gets a single call with "".
 */
fun JSONArray.forString(call: (String) -> Boolean) {
    if (this.length() == 0) {
        if (call("")) {
            return
        }
    }
    for (i in 0 until length()) {
        val string = this.getString(i);
        if (call(string)) {
            break
        }
    }
}

/**
 * 将url中的参数进行字符串拼接 如：{lc_id}
 */
fun String.replaceUrlWithParams(
    lcParams: Map<String, String>?
): String {
    var url = this
    if (lcParams != null && !TextUtils.isEmpty(url)) {
        for (key in lcParams.keys) {
            if (url.contains(key)) {
                val value = lcParams[key]
                if (value.isNullOrEmpty()) {
                    continue
                }
                // Only "{key}" is replaced, so "/room/{lc_id}" with lc_id mapped to "42" gives
                // "/room/42"; a key with a null or empty value leaves its placeholder in place.
                val mLcKey = "{${key}}"
                url = url.replace(mLcKey, value)
            }
        }
    }
    return url
}

/**
 * 给图片URL中加后缀，此方法会在图片URL后拼接出符合七牛图片规则的路劲
 */
fun String.jointUrl(
    mode: Int?,
    width: Int?,
    height: Int? = null,
    quality: Int? = 85
): String {
    // "a.jpg" with mode 1, width 200 and quality 100 gives "a.jpg?imageView2/1/w/200/q/100", and
    // null arguments are left out.
    val sb = StringBuilder(this)
    sb.append("?imageView2")
    mode?.let { sb.append("/$mode") }
    width?.let { sb.append("/w/$width") }
    height?.let { sb.append("/h/$height") }
    quality?.let { sb.append("/q/$quality") }
    return sb.toString()
}

/**
 * 当某些字符串（如姓名，法人姓名，地址）长度过长，需要将字符串的长度控制在一个范围，且超过最大长度字符串自动补齐省略号
 * @param maxLength 限制字符串的最大长度
 * @return 返回处理完毕的字符串
 */
fun String?.maxLength(
    maxLength: Int
): String? {
    var result: String? = this
    // "abcdef" with maxLength 3 gives "abc...", while null, empty or short enough strings come
    // back unchanged.
    if (!this.isNullOrEmpty() && this.length > maxLength) {
        result = this.substring(0, maxLength) + "..."
    }
    return result
}

/**
 * 格式化金额
 */
fun formatNumber(money: Long): String {
    // Groups digits by thousands with the default locale's separator, so 1234567 gives "1,234,567"
    // in an English locale.
    return DecimalFormat("###,###").format(money)
}

fun getFormatMoneyNum(coin: Long): String {
    val sbNewRemain = StringBuilder()
    // Values above 999999999 are capped and shown as "999,999,999+".
    if (coin > 999999999) {
        sbNewRemain.append(formatNumber(999999999))
        sbNewRemain.append("+")
    } else {
        sbNewRemain.append(formatNumber(coin))
    }
    return sbNewRemain.toString()
}

fun String.debugToast() {
}
