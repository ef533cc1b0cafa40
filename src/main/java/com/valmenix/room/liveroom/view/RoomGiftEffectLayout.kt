/*
 * Shows gift animations in a room by listening to socket events while the view is on screen. The
 * layout is inflated into this frame. Attaching registers the view with SocketManager, and
 * detaching unregisters it and clears the effect layout. A "gift.notify" payload is mapped to
 * SendGiftParseModel, and its data is queued on GiftEffectLayout inside main. Every action returns
 * false.
 */
package com.valmenix.room.liveroom.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.valmenix.live.data.SendGiftParseModel
import com.valmenix.live.gift.sendeffect.GiftEffectLayout
import com.valmenix.room.R
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.welnotix.android.utils.ext.main
import com.welnotix.android.utils.parse.SocketEventParser
import com.welnotix.android.utils.socket.SocketManager
import org.json.JSONObject

class RoomGiftEffectLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), SocketEventParser {

    init {
        LayoutInflater.from(context).inflate(R.layout.view_room_gift_effect, this, true)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Paired with removeParser in onDetachedFromWindow, so events only reach this view while
        // it is attached.
        SocketManager.addParser(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        SocketManager.removeParser(this)
        // Drops any gifts still queued or playing, so nothing stays from a detached room.
        findViewById<GiftEffectLayout>(R.id.giftEffectLayout).clear()
    }

    override fun eventParser(action: String, msgObject: JSONObject): Boolean {
        // The object is turned back into a string so that JSONUtils can map it onto the model
        // class.
        val json = msgObject.toString()
        when (action) {
            //送礼物通知
            "gift.notify" -> {
                val model: SendGiftParseModel =
                    JSONUtils.fromJsonString(json, SendGiftParseModel::class.java)
                // Parsing happens on the calling thread, and only the view update is wrapped in
                // main.
                main {
                    // A model with null data shows nothing.
                    model.data?.apply {
                        findViewById<GiftEffectLayout>(R.id.giftEffectLayout).addGift(this)
                    }
                }
            }
        }
        return false
    }
}
