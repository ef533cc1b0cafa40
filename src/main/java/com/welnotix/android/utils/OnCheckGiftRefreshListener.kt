package com.welnotix.android.utils

/**
 * 检测game是否需要刷新回调
 */
interface OnCheckGiftRefreshListener {

    /**
     * 本次获取的token与之前保存的token是否不同
     *
     * @param different
     * true表示不同,否则相同
     */
    fun onTokenDifferent(different: Boolean)

    /**
     * 获取新token失败回调
     */
    fun onGetTokenFailed()

    /**
     * 旧token为空回调
     */
    fun onOldTokenNull()

}
