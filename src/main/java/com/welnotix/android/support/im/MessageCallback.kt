/*
 * Callback that receives a batch of incoming chat messages at once.
 */
package com.welnotix.android.support.im

import com.welnotix.android.cloudapi.data.Message

interface MessageCallback {
    fun onSuccess(data: List<Message.ReceiveModel>)
}
