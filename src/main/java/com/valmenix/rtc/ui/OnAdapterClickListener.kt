package com.valmenix.rtc.ui

import android.view.View

/**
 * Reports only the tapped adapter position; the view may be null.
 */
interface OnAdapterClickListener {
    fun onClick(v: View?, position: Int)
}
