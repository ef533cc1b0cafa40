/*
 * Gathers the delegate setters of the bitmap, beauty-data, log and toast helpers in one object, so
 * an app can plug in its own implementations. Each setter passes its argument to the matching
 * helper's setDelegate and returns HelperManager through apply, so calls can be chained, e.g.
 * HelperManager.setLogHelper(l).setToastHelper(t).
 */
package com.sensetime.utils

import com.sensetime.utils.bitmap.BitmapHelper
import com.sensetime.utils.bitmap.BitmapInterface
import com.sensetime.utils.cache.BeautyDataHelper
import com.sensetime.utils.cache.BeautyDataInterface
import com.sensetime.utils.log.LogHelper
import com.sensetime.utils.log.LogInterface
import com.sensetime.utils.toast.ToastHelper
import com.sensetime.utils.toast.ToastInterface

object HelperManager {

    fun setBitmapHelper(helper: BitmapInterface) = apply {
        BitmapHelper.setDelegate(helper)
    }

    fun setBeautyDataHelper(cache: BeautyDataInterface) = apply {
        BeautyDataHelper.setDelegate(cache)
    }

    fun setLogHelper(log: LogInterface) = apply {
        LogHelper.setDelegate(log)
    }

    fun setToastHelper(t: ToastInterface) = apply {
        ToastHelper.setDelegate(t)
    }
}
