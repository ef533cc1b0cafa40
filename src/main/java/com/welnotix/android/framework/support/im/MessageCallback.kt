/*
 * Receives a batch of incoming chat messages after a request.
 */
package com.welnotix.android.framework.support.im

import com.welnotix.android.cloudapi.data.Message

interface MessageCallback {
    fun onSuccess(data: List<Message.ReceiveModel>)
}
