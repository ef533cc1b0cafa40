/*
 * Sends any Throwable to LogUtils as an error.
 */
package com.welnotix.android.utils.ext

import com.welnotix.android.sdk.lib.util.LogUtils

fun Throwable.log() {
    LogUtils.e(this)
}
