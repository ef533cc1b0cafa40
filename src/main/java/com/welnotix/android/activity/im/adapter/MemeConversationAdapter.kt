/*
 * Extends RongIM's MessageListAdapter so that messages rejected by
 * ImProviderManager.canShowMessage never enter the list, whether they arrive as a collection, a
 * single add or a positional add. After the base class binds a row, bindView hides the right-hand
 * icon, shows the warning icon for failed messages that ResendManager still wants to resend, and
 * shows the live icon only when the left avatar is visible and showLiveIcon is set.
 */
package com.welnotix.android.activity.im.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup

import com.welnotix.android.R
import com.welnotix.android.activity.im.provider.ImProviderManager
import com.welnotix.android.utils.UserUtils

import io.rong.imkit.RongContext
import io.rong.imkit.model.UIMessage
import io.rong.imkit.resend.ResendManager
import io.rong.imkit.widget.adapter.MessageListAdapter
import io.rong.imlib.model.Message

class MemeConversationAdapter(context: Context?) : MessageListAdapter(context) {

    /**
     * Set from outside the adapter; it takes effect on the next bind of each row.
     */
    var showLiveIcon = false
    val anchor :Boolean = UserUtils.isStarUser();

    override fun addCollection(collection: MutableCollection<UIMessage>?) {
        // Filters the caller's collection in place before the base class sees it, so blocked
        // messages are also removed from the passed-in collection.
        collection?.removeAll { isBlocked(it) }
        super.addCollection(collection)
    }


    override fun add(message: UIMessage?) {
        if (isBlocked(message)) return
        super.add(message)
    }

    override fun add(message: UIMessage?, position: Int) {
        if (isBlocked(message)) return
        super.add(message, position)
    }

    /**
     * Messages with null content are passed to canShowMessage as null, so their fate depends on
     * what that method returns for null.
     */
    private fun isBlocked(message: UIMessage?): Boolean {
        return !(ImProviderManager.canShowMessage(message?.message?.content))
    }

    override fun newView(context: Context?, position: Int, group: ViewGroup?): View {
        val view = super.newView(context, position, group)
        return view
    }

    /**
     * The base class binds first, so the visibility changes below override whatever it set.
     */
    override fun bindView(v: View?, position: Int, data: UIMessage?) {
        super.bindView(v, position, data)
        v?.let {
            val tag = v.tag
            (tag as ViewHolder).apply {
                rightIconView?.visibility = View.GONE

                // data must be non-null here, and only messages that are neither sending nor
                // successful can reach the resend check.
                if(data!!.sentStatus != Message.SentStatus.SENDING) {
                    if (data.sentStatus == Message.SentStatus.FAILED) {
                        // The progress bar is swapped for the warning icon only when ResendManager
                        // still tracks the message for resend.
                        if (ResendManager.getInstance().needResend(data.messageId)) {
                            progressBar.visibility = View.GONE
                            warning.visibility = View.VISIBLE
                        }
                    }
                }

                // The provider tag is looked up but not used
                RongContext.getInstance().getConversationProviderTag(data.conversationType.getName())
            }
            // The live icon depends on the left icon's visibility after binding, which shows for
            // incoming messages.
            findViewById<View>(v, R.id.imgLive).visibility = if (tag.leftIconView.visibility == View.VISIBLE && showLiveIcon) View.VISIBLE else View.GONE
        }
    }

}
