package com.welnotix.android.framework.support.im

import io.rong.imlib.model.Message

/**
 * Told of each IM message that ImHelper receives, once registered with
 * ImHelper.addOnReceiveMessageListener; left is how many messages are still to come in this batch.
 */
interface OnImReceiveMessageListener {
    fun onReceived(message: Message, left: Int, hasPackage: Boolean, offline: Boolean): Boolean
}
