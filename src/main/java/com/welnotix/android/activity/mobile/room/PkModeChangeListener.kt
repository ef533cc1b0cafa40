/*
 * Callback contract that receives the new PK mode value whenever it changes.
 */
package com.welnotix.android.activity.mobile.room

interface PkModeChangeListener {

    // Pk模式变化时回调
    fun onPkModeChange(pkMode: Int)
}
