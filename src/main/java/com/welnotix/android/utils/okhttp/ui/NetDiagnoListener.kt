package com.welnotix.android.utils.okhttp.ui

/**
 * 网络诊断过程中接收诊断日志及最终结果
 */
interface NetDiagnoListener {
    /**
     * 每产生一条诊断日志，通过此接口回调进行通知
     *
     * @param log 一条诊断日志
     */
    fun OnNetDiagnoUpdated(log: String?)

    /**
     * 诊断结束后，通过此接口回调通知最终诊断结果
     *
     * @param log 最终诊断结果
     */
    fun OnNetDiagnoFinished(log: String?)
    /**
     * Reports whether domain resolution succeeded and whether the socket connected.
     */
    fun OnNetStates(isDomainParseOk: Boolean, isSocketConnected: Boolean)
}
