/*
 * Row-tap callback that also passes the row's possibly null BeautyBaseData.
 */
package com.sensetime.view.adapter

import android.view.View
import com.sensetime.data.BeautyBaseData

interface OnBeautyClickListener {
    fun onClick(v:View,position:Int,data:BeautyBaseData?)
}
