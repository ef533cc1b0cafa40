/*
 * Callback an adapter uses to report a tapped row by position.
 */
package com.sensetime.view.adapter

import android.view.View

interface OnAdapterClickListener {
    fun onClick(v:View,position:Int)
}
