/*
 * Gates a callback on beauty resources being ready, showing a wait toast instead when they are
 * not.
 */
package com.valmenix.rtc.utils

import com.welnotix.android.utils.ext.toast
import com.sensetime.utils.BeautyLoader

object BeautyConfigLoader {
    val TAG = "BeautyConfigLoader"

    fun checkBeautyAllReady(callBack: () -> Unit) {
        if(BeautyLoader.isBeautyAllReady) {
            callBack()
        }else{
            toast("美颜资源加载中，请稍后~")
        }
    }

}
