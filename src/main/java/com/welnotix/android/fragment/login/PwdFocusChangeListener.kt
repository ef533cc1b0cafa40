/*
 * Records a fixed tracking code each time the password field gains or loses focus.
 */
package com.welnotix.android.fragment.login

import android.view.View

import com.welnotix.android.support.sensors.SensorsAutoTrackUtils

/**
 * 密码输入框监听器
 */
internal class PwdFocusChangeListener : View.OnFocusChangeListener {
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        SensorsAutoTrackUtils.getInstance().clickTrackKotlin(v, "A141t01b003")
    }
}
