/*
 * Response of three boolean flags, each starting false.
 */
package com.welnotix.android.sdk.lib.request

class GameGiftShowResult : BaseResult() {
    /**
     * true:有礼包
     */
    var have_gift = false

    /**
     * true:显示
     */
    var show = false

    var status = false
}
