/*
 * Handles one received IM text message. The text from contentMessage, with the sender and id from
 * message, is parsed into a ReceiveModel for the current user. The model goes to private-message
 * parsing only when the fragment's checkChatTab finds the sender's chat already known; otherwise
 * checkChatTab begins adding that chat.
 */
package com.welnotix.android.fragment.live

import com.welnotix.android.framework.support.im.MessageUtils
import com.welnotix.android.utils.LiveMessageParseUtils
import com.welnotix.android.utils.UserUtils

import io.rong.imlib.model.Message
import io.rong.message.TextMessage

internal class ReceivedMessageRunnable(
    private val contentMessage: Message,
    private val listener: MessageControlFragmentListener, private val message: Message
) : Runnable {
  override fun run() {
    // contentMessage must carry TextMessage content, or the cast throws.
    val content = contentMessage.content as TextMessage
    val sContent = content.content

    var receiveModel = MessageUtils.parseReceiveModel(
        message.senderUserId.toLong(),
        UserUtils.userId, sContent, message.messageId
    )
    var sendFrom: String = message.senderUserId

    if (listener.fragment.checkChatTab(sendFrom, receiveModel)) {
      LiveMessageParseUtils.parsePrivateMessage(true, receiveModel)
    }

  }

}
