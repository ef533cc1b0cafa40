package com.welnotix.android.fragment.live

import com.welnotix.android.framework.support.im.OnImReceiveMessageListener
import com.welnotix.android.sdk.core.download.Manager

import io.rong.imlib.model.Message
import io.rong.message.TextMessage

/**
 * Hands the room's chat panel each private text message the IM receives, on the main thread, where
 * ReceivedMessageRunnable parses it once the sender's chat tab stands. Other listeners still get
 * the message.
 */
internal class MessageControlFragmentListener(val fragment: MessageControlFragment) : OnImReceiveMessageListener {
  override fun onReceived(message: Message, left: Int, hasPackage: Boolean, offline: Boolean): Boolean {
    if (message.content is TextMessage) {
      Manager.instance().executeMain(ReceivedMessageRunnable(message, this, message))
    }
    return false
  }
}
