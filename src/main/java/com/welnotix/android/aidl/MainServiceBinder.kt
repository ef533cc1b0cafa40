/*
 * Exposes main-process features to other processes through IMainAidlInterface: the current user id
 * as a string, relaying a data-change event carried in a Bundle to DataChangeNotification, and
 * dismissing the PK room dialog.
 */
package com.welnotix.android.aidl

import android.os.Bundle

import com.welnotix.android.IMainAidlInterface
import com.welnotix.android.activity.mobile.room.PKRoomDialogManager
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.sdk.core.download.Manager
import com.welnotix.android.utils.UserUtils

class MainServiceBinder constructor() : IMainAidlInterface.Stub() {

    override fun getUserId(): String = UserUtils.userId.toString()

    override fun notifyDataChanged(data: Bundle?) {
        data?.let {
            val issueKey = it.getSerializable("issuekey_key")
            val issueValue = it.getSerializable("issuekey_value")
            // Nothing is sent when the key is missing. A missing value is passed on as null, and a
            // key of any type other than IssueKey fails the cast.
            issueKey?.let {
                DataChangeNotification.getInstance().notifyDataChanged(issueKey as IssueKey?, issueValue)

            }
        }

    }

    override fun hideRoomDialog() {
        Manager.instance().executeMain {
            val roomDialog = PKRoomDialogManager.tooRoomDialog

            if(roomDialog != null && roomDialog.isAdded) {
                roomDialog.dismiss()
            }
        }
    }
}
