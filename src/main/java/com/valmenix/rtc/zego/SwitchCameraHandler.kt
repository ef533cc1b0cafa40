/*
 * Turns a camera-switch config request into a shared data-change notification, ignoring the value
 * passed in.
 */
package com.valmenix.rtc.zego

import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey

internal object SwitchCameraHandler : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_SWITCH_CAMERA)
    }
}
