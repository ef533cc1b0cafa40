/*
 * Context and view helpers find the Activity behind a Context, convert dp to pixels, compare a
 * nullable Int with an expected value, inflate layouts, and end the whole app.
 */
package com.welnotix.android.utils.ext

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.os.Process
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.LayoutRes

import com.welnotix.android.base.ActivityManager
import com.welnotix.android.utils.DisplayUtils

fun Context.activity(): Activity? {
    return when (this) {
        is Activity -> this
        is ContextWrapper -> baseContext as? Activity
        else -> null
    }
}

val Int.dp: Int
    get() = DisplayUtils.dp2px(this.toFloat()).toInt()

val Float.dp: Float
    get() = DisplayUtils.dp2px(this)

/**
 * Null is never true; with the default, only 1 counts.
 */
fun Int?.isTrue(real: Int = 1): Boolean {
    return this != null && real == this
}

fun Context.inflate(@LayoutRes resId: Int, root: ViewGroup? = null, attachToRoot: Boolean = false): View =
    LayoutInflater.from(this).inflate(resId, root, attachToRoot)

fun ViewGroup.inflateLayout(@LayoutRes resId: Int, attachToRoot: Boolean = false): View =
    LayoutInflater.from(context).inflate(resId, this, attachToRoot)

/**
 * Open activities are finished through ActivityManager before the process is killed, and
 * System.exit follows as a second way to end it.
 */
fun Context.exitApp() {
    ActivityManager.instance().finishActivities()
    Process.killProcess(Process.myPid())
    System.exit(0)
}
