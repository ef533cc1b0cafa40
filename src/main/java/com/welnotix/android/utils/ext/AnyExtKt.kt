/*
 * Shortcuts post work to the handler or IO executor held by Manager's singleton, check whether the
 * caller is on the main looper, and test for null.
 */
package com.welnotix.android.utils.ext

import android.os.Looper

import com.welnotix.android.sdk.core.download.Manager

fun Any.main(runnable: Runnable) {
    Manager.instance().handler.post(runnable)
}

fun Any.io(runnable: Runnable) {
    Manager.instance().executeIO(runnable)
}

fun Any.mainDelayed(runnable: Runnable, time: Long) {
    Manager.instance().handler?.postDelayed(runnable, time)
}


fun Any.checkMain(): Boolean = Looper.getMainLooper() == Looper.myLooper()

fun Any.checkNotMain(): Boolean = Looper.getMainLooper() != Looper.myLooper()

fun Any?.isNull(): Boolean = null == this

@JvmName("isNullOf")
fun isNull(obj: Any?): Boolean = null == obj
