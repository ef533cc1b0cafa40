/*
 * Replays a fixed guard.join sample message into LiveMessageParseUtils.parseRoomMessage on a
 * timer, to load-test gift handling while testEnabled is true. The init block parses the samples
 * once, keeps the one built from sampleMsgC as sampleMessage and sets the interval. testGift then
 * starts a coroutine that moves to Dispatchers.IO, waits once, and posts the same message through
 * Manager.instance() in an endless loop.
 */
package com.welnotix.android.framework.utils

import com.welnotix.android.sdk.core.download.Manager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

object GiftPreasureTest {
    val sampleMessage: JSONObject
    private val sampleMsgA =
        "{\"action\":\"guard.join\",\"data\":{\"uid\":10000001,\"nickname\":\"测试用户\",\"pic\":\"https:\\/\\/avatar.example\\/sample\\/132\",\"level\":1,\"gift_id\":8851}}"
    private val sampleMsgB =
        "{\"action\":\"guard.join\",\"data\":{\"uid\":10000001,\"nickname\":\"测试用户\",\"pic\":\"https:\\/\\/avatar.example\\/sample\\/132\",\"level\":1,\"gift_id\":8852}}"
    private val sampleMsgC =
        "{\"action\":\"guard.join\",\"data\":{\"uid\":10000001,\"nickname\":\"测试用户\",\"pic\":\"https:\\/\\/avatar.example\\/sample\\/132\",\"level\":1,\"gift_id\":8853}}"
    val intervalSeconds: Long
    @JvmField
    var testEnabled = false
    @JvmField
    var debugEnabled = false

    // Intentionally a no-op.
    fun testMessage(msg: String, loop: Boolean) {}
    fun testGift() {
        if (!testEnabled) return
        MainScope().launch(Dispatchers.Main) {
            withContext(Dispatchers.IO) {
                // With intervalSeconds = 3, the first wait is 3000 ms and each later wait is 9000
                // ms; Thread.sleep blocks an IO thread, not the main thread.
                Thread.sleep(intervalSeconds * 1000)
                while (true) {
                    Thread.sleep(intervalSeconds * 3000)
                    Manager.instance().post { LiveMessageParseUtils.parseRoomMessage(sampleMessage) }
                }
            }
        }
    }

    init {
        sampleMessage = JSONObject(sampleMsgC) //XXX 需要切换礼物，修改这行
        JSONObject(sampleMsgB)
        JSONObject(sampleMsgA)
        intervalSeconds = 3 //切换礼物间隔时间
    }
}
