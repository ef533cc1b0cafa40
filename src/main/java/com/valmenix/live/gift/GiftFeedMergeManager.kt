/*
 * Collects "gift.notify" socket events and merges those with the same sender, receiver and gift id
 * into one model by adding their counts. Each merged model is posted on the "INSERT_FEED_DATE" bus
 * once no matching gift has arrived for MERGE_DELAYTIME. giftMergeCache holds the open batches,
 * and the main-looper handler holds one delayed message per batch. Events arrive only after
 * addParser, and clear drops open batches without posting them.
 */
package com.valmenix.live.gift

import android.os.Handler
import android.os.Looper
import android.os.Message
import com.jeremyliao.liveeventbus.LiveEventBus
import com.valmenix.live.data.GiftNotifyModel
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.welnotix.android.utils.ext.getData
import com.welnotix.android.utils.parse.SocketEventParser
import com.welnotix.android.utils.socket.SocketManager
import org.json.JSONObject

object GiftFeedMergeManager : SocketEventParser, Handler.Callback {

    private const val MERGE_GIFT_NOTIFY_MSG = 10
    private val mHandler: Handler = Handler(Looper.getMainLooper(), this)
    private val giftMergeCache = mutableMapOf<String, GiftNotifyModel>()
    val MERGE_DELAYTIME = 3000L

    override fun eventParser(action: String, msgObject: JSONObject): Boolean {
        if ("gift.notify" == action) {
            val data = msgObject.getData()
            val gift = JSONUtils.fromJsonString(data, GiftNotifyModel::class.java)
            mergeGiftNotify(gift)
        }
        return false
    }

    /**
     * After its count is added, a later event for a cached key is thrown away: counts 2 then 3
     * within the window leave the cached model at 5, and a missing count counts as 1.
     */
    private fun mergeGiftNotify(data: GiftNotifyModel) {
        val mergeKey = mergeGiftKey(data)

        var targetData: GiftNotifyModel
        val existData = giftMergeCache[mergeKey]
        if (existData != null) {
            val existGiftCount = existData.gift?.count ?: 1
            val dataGiftCount = data.gift?.count ?: 1
            existData.gift?.count = existGiftCount + dataGiftCount
            targetData = existData
        } else {
            giftMergeCache[mergeKey] = data
            targetData = data
        }

        val message = Message.obtain()
        message.what = MERGE_GIFT_NOTIFY_MSG
        message.obj = targetData
        // Removal matches on the same model object, so a repeat for a cached key cancels the
        // earlier delayed message and restarts the 3000 ms window from this event.
        mHandler.removeMessages(message.what, message.obj)
        mHandler.sendMessageDelayed(message, MERGE_DELAYTIME)
    }

    private fun mergeGiftKey(data: GiftNotifyModel): String {
        return "${data.from?.id}-${data.to?.id}-${data.gift?.id}"
    }


    fun addParser() {
        SocketManager.addParser(this)
    }

    fun removeParser() {
        SocketManager.removeParser(this)
    }


    fun clear() {
        mHandler.removeCallbacksAndMessages(null)
        giftMergeCache.clear()
    }


    fun unregister() {
        SocketManager.removeParser(this)
    }

    override fun handleMessage(msg: Message): Boolean {
        when (msg.what) {
            MERGE_GIFT_NOTIFY_MSG -> {
                val data = msg.obj as? GiftNotifyModel
                data?.let {
                    val mergeKey = mergeGiftKey(it)
                    // The cache entry is removed before posting, so the next matching gift opens a
                    // new batch.
                    giftMergeCache.remove(mergeKey)
                    LiveEventBus.get<Any>("INSERT_FEED_DATE").post(data)
                }
            }
        }

        return false
    }

}
