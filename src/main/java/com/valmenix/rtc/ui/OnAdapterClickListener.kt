package com.valmenix.rtc.ui

import android.view.View

/**
 * Reports the tapped row's view and adapter position.
 */
interface OnAdapterClickListener {
    fun onClick(v: View, position: Int)
}
