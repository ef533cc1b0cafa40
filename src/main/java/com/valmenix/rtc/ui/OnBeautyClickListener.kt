/*
 * Callback for a tapped beauty item with its view, position and data.
 */
package com.valmenix.rtc.ui

import android.view.View
import com.sensetime.data.BeautyBaseData

interface OnBeautyClickListener {
    fun onClick(v: View, position: Int, data: BeautyBaseData?)
}
