/*
 * Drives a debug feed of canned live-room messages into LiveMessageParseUtils.doParse on a timer.
 * The JSON payloads are held as string fields, and two of them are parsed once into JSONObject
 * fields when the object is first used. testGift then loops forever on an IO coroutine, parsing
 * data directly and handing data3 to Manager.instance().executeMain between sleeps. Nothing runs
 * unless DebugUtilsConfig.testFeedMessage is true.
 */
package com.welnotix.android.utils

import com.welnotix.android.sdk.core.download.Manager
import com.welnotix.android.utils.debug.DebugUtilsConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

object GiftPreasureTest {


    /**
     * Chat-style payload with no action key; data3 is parsed from it once, so changing msg
     * afterwards does not change data3.
     */
    var msg = "{\"level\":12,\"msg_type\":\"text\",\"content\":\"修习\",\"room_id\":117573193,\"from\":{\"chat_mask\":false,\"priv\":3,\"qd\":\"huawei\",\"is_24_hr_new_user\":false,\"mm_no\":122037477,\"_id\":122037477,\"shumei_device_id\":\"20230803230112916378e675f3f8a00b6862d0536017ac012760c662522c48\",\"spend\":1709491,\"pic\":\"https:\\/\\/img-photo.example\\/photo\\/122037477\\/1689658919767\\/7006.avatar\",\"timestamp\":1684753970150,\"tuid\":95752441,\"mm_no_price_type\":0,\"platform\":1,\"enter_info\":\"\",\"nick_name\":\"测试用户一\",\"is_curr_room_star\":false,\"room_id\":117573193,\"bean\":0,\"mobile_bind\":false,\"medal_list\":[],\"group_info\":{\"group_name\":\"%偏爱\",\"group_level\":20,\"guard_type\":null},\"pay_level_info\":{\"level\":7},\"decorator\":{\"ornaments\":1031,\"car\":3033,\"bubble\":2031,\"ornaments_guard\":true,\"bubble_guard\":true,\"car_guard\":true,\"renewal\":false},\"honor_fans\":false,\"is_shutup\":false,\"shutup_end_time\":0,\"newuser_sign\":{\"enter_effect\":false,\"head_bubble\":false,\"promise_plate\":false},\"device\":\"ios\",\"s\":\"ios\",\"is_mobile\":true,\"is_nearby\":false,\"is_disable_verify\":false,\"is_48_hr_new_user\":false,\"is_super_new_user\":false,\"enter_from\":\"focus\",\"region\":\"HE\",\"city\":\"Shijiazhuang\"}}"
    /**
     * JSONObject throws JSONException on malformed text, which here would surface when the object
     * is first initialized.
     */
    var data3 = JSONObject(msg)
    /**
     * Payload with action lucky_gift.retrun_reward and a rewardGift array of two entries, parsed
     * into data at initialization.
     */
    var msg2 = "{\"action\":\"lucky_gift.retrun_reward\",\"data\":{\"uid\":21893345,\"giftId\":2026,\"giftName\":\"连对\",\"giftPic\":\"https://img.example/21/5/1642574534421.png\",\"reward\":true,\"rewardCoin\":13000,\"rewardGift\":[{\"id\":2028,\"count\":2,\"name\":\"王炸\",\"pic\":\"https://img.example/36/4/1642574821156.png\",\"price\":5000,\"award_count\":2,\"sprint\":false},{\"id\":2026,\"count\":2,\"name\":\"连对\",\"pic\":\"https://img.example/21/5/1642574534421.png\",\"price\":1000,\"award_count\":2,\"sprint\":false}]}}"
    var data = JSONObject(msg2)

    /**
     * gift.notify payload kept only as a string; its body sits under data_d rather than data.
     */
    var msg3 = "{\"action\":\"gift.notify\",\"data_d\":{\"from\":{\"_id\":20981675,\"finance\":{\"coin_spend_total\":55229702,\"bean_count_total\":100},\"mm_no\":20981675,\"nick_name\":\"测试用户二\",\"pic\":\"http:\\/\\/test.img.example\\/23\\/7\\/1516764526295.jpg\",\"priv\":3,\"qd\":\"test_develop\",\"timestamp\":1600775315246,\"vip\":2,\"guild_info\":{\"guild_id\":null,\"guild_identity\":null},\"medal_list\":[],\"is_48h_user\":false,\"is_24_hr_new_user\":false},\"to\":{\"_id\":20853424,\"finance\":{\"bean_count_total\":2294561046,\"coin_spend_total\":635290},\"mm_no\":20853424,\"nick_name\":\"测试主播\",\"pic\":\"https:\\/\\/test-img-photo.example\\/photo\\/20853424\\/1602575542858\\/528.jpg\",\"priv\":2,\"guild_info\":{\"guild_id\":null,\"guild_identity\":null},\"medal_list\":[]},\"gift\":{\"_id\":881,\"name\":\"家里有矿（mp4test）\",\"m_type\":null,\"count\":1,\"coin_price\":50,\"svga_h5_url\":\"\",\"svga_pc_url\":\"\"},\"room_id\":20853424,\"win_coin\":[],\"t\":1605246556133}}"

    /**
     * msg4, msg5 and msg6 are identical guard.join payloads except for gift_id, which is 8851,
     * 8852 and 8853.
     */
    var msg4 =
        "{\"action\":\"guard.join\",\"data\":{\"uid\":21007223,\"nickname\":\"测试用户三\",\"pic\":\"https:\\/\\/thirdwx.qlogo.cn\\/mmopen\\/vi_32\\/sample_avatar\\/132\",\"level\":1,\"gift_id\":8851}}"

    var msg5 =
        "{\"action\":\"guard.join\",\"data\":{\"uid\":21007223,\"nickname\":\"测试用户三\",\"pic\":\"https:\\/\\/thirdwx.qlogo.cn\\/mmopen\\/vi_32\\/sample_avatar\\/132\",\"level\":1,\"gift_id\":8852}}"

    var msg6 =
        "{\"action\":\"guard.join\",\"data\":{\"uid\":21007223,\"nickname\":\"测试用户三\",\"pic\":\"https:\\/\\/thirdwx.qlogo.cn\\/mmopen\\/vi_32\\/sample_avatar\\/132\",\"level\":1,\"gift_id\":8853}}"

    /**
     * Base delay in seconds: with 3, the first parse waits 3000 ms and each later round waits 6000
     * ms.
     */
    var sleepSeconds = 3L

    fun testGift() {
        if (!DebugUtilsConfig.testFeedMessage) return;
        // Each call launches a fresh MainScope coroutine, so calling testGift twice runs two loops
        // side by side.
        MainScope().launch(Dispatchers.Main) {
           withContext(Dispatchers.IO){
               // Thread.sleep blocks the IO worker thread for the whole wait rather than
               // suspending.
               Thread.sleep(sleepSeconds * 1000)
               // No exit condition: the loop runs until the process ends or the coroutine is
               // cancelled, and no handle to it is kept here.
               while (true) {
                    // data is parsed on the IO thread, while data3 below goes through executeMain.
                    LiveMessageParseUtils.doParse(data)
                    Thread.sleep(sleepSeconds * 2000)
                    Manager.instance().executeMain {
                        LiveMessageParseUtils.doParse(data3)
                    }
                }
            }

        }
    }

    fun testMessage(msg: String, loop: Boolean) {
    }
}
