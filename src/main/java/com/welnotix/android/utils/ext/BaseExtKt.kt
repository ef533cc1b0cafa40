/*
 * Logs an Exception through LogUtils and navigates to the ARouter path held in a String.
 */
package com.welnotix.android.utils.ext

import com.alibaba.android.arouter.launcher.ARouter
import com.welnotix.android.sdk.lib.util.LogUtils

fun Exception.log() {
    LogUtils.e(this)
}

fun String.navigation() {
    ARouter.getInstance().build(this).navigation()
}
