package com.welnotix.android.framework.utils.okhttp.ui

/**
 * 诊断回调
 */
interface NetDiagnoListener {
}
