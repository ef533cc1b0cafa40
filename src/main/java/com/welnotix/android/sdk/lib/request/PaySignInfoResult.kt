/*
 * Response with two flags that gate the recharge and check-in detail displays.
 */
package com.welnotix.android.sdk.lib.request

class PaySignInfoResult : BaseResult() {
    /**
     * 是否显示充值
     */
    var buy = false

    /**
     * 是否显示打卡明细
     */
    var show = false
}
