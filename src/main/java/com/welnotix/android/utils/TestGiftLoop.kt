/*
 * Parses fixed test messages in an endless loop after an initial delay, alternating a direct parse
 * of data with one of data3 passed to executeMain.
 */
package com.welnotix.android.utils

import com.welnotix.android.sdk.core.download.Manager

// 礼物压力测试：循环解析测试消息
suspend fun testGiftLoop() {
    // Thread.sleep blocks the whole thread even inside this suspend function.
    Thread.sleep(GiftPreasureTest.sleepSeconds * 1000)
    while (true) {
        LiveMessageParseUtils.doParse(GiftPreasureTest.data)
        // The multiplier is doubled here, so a sleepSeconds of 3 waits 6000 ms between rounds.
        Thread.sleep(GiftPreasureTest.sleepSeconds * 2000)
        Manager.instance().executeMain { LiveMessageParseUtils.doParse(GiftPreasureTest.data3) }
    }

}
