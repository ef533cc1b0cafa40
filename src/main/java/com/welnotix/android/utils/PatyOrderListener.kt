/*
 * Contract for party order actions, exposed as an ARouter IProvider so callers can look up an
 * implementation. It covers notifying about and joining orders, handling invites, quick order
 * creation from an Activity, checking whether the party screen is alive and managing per-user
 * remarks.
 */
package com.welnotix.android.utils

import android.app.Activity
import android.app.Dialog
import android.content.Context

import com.alibaba.android.arouter.facade.template.IProvider
import com.welnotix.android.cloudapi.data.OrderBean

interface PatyOrderListener : IProvider {
    fun canSetRemark(): Boolean
    fun notityOrder(params: OrderBean, orderType: Int)
    fun receieveInvite(params: OrderBean)

    /**
     * 直接进房，没有任何过度
     */
    fun joinRoom(params: OrderBean, orderType: Int)


    /**
     * skill defaults to "0", and both room callbacks default to no-ops.
     */
    fun quickMakeOrder(type: Int,
                       anchorId: String,
                       skill: String = "0",
                       activity: Activity,
                       onJoinRoomSuccess: () -> Unit = {},
                       onJoinRoomFailed: (dialog: Dialog) -> Unit = {})

    fun isPartyActivityAlive(): Boolean

    fun notifyPartyKilled(killReason: String, justReport: Boolean)
    fun showRemarkDialog(id: Long, context: Context): Dialog?
    fun getRemark(uid: String): String
}
