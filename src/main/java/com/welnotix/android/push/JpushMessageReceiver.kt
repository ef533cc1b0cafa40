/*
 * Opens the screen a tapped push asks for, judged by its event field. A message with no event
 * opens the main page, and a user who is not logged in always gets the main page, with room_id and
 * appData attached for live pushes. Logged-in users go to a live room, a web page or deep link,
 * the home page, or a random hot room fetched from the server. Every launch uses
 * FLAG_ACTIVITY_NEW_TASK because it starts from the application context.
 */
package com.welnotix.android.push

import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.welnotix.android.activity.BannerActivity
import com.welnotix.android.activity.EntryLoginActivity
import com.welnotix.android.activity.MainActivity
import com.welnotix.android.activity.mobile.room.BroadCastRoomActivity
import com.welnotix.android.base.BaseApplication
import com.welnotix.android.cloudapi.PublicAPI
import com.welnotix.android.cloudapi.data.PushMessage
import com.welnotix.android.cloudapi.result.RoomItemListResult
import com.welnotix.android.cloudapi.result.RoomListResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.support.sensors.SensorsConfig
import com.welnotix.android.utils.TimeStatisticsUtils
import com.welnotix.android.utils.UserUtils
import java.util.Random

object JpushMessageReceiver {
    /**
     * msgText is the raw payload, and it is forwarded as appData only on the not-logged-in live
     * path.
     */
    fun execute(msg: PushMessage?, msgText: String? = "") {
        // 关闭统计上报
        TimeStatisticsUtils.report = false

        // A null message also takes this path, and only this path sets delayInit to false.
        if(msg?.event == null){
            // 无事件则直接打开主页面
            val mainActivity = Intent(BaseApplication.getApplication(), MainActivity::class.java)
            mainActivity.putExtra("delayInit", false)
            mainActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            BaseApplication.getApplication().startActivity(mainActivity)
            return
        }
        
        // 未登陆则直接主页面
        if (!UserUtils.isAlreadyLogin) {
            val intent = Intent()
            intent.setClass(BaseApplication.getApplication(), MainActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            if (msg?.event  == "system_live_open") {
                try {
                    SensorsConfig.TEMP_VIDEO_CHANNEL = SensorsConfig.VideoChannelType.PUSH_ENTER.value
                    // If roomId is not a Long, the NumberFormatException is caught and the main
                    // page still opens, without room_id or appData.
                    val roomId = java.lang.Long.valueOf(msg.roomId)
                    intent.putExtra("room_id", roomId)
                    intent.putExtra("appData", msgText)
                } catch (e: NumberFormatException) {
                    e.printStackTrace()
                }
            }
            BaseApplication.getApplication().startActivity(intent)
            return
        }

        // From here the user is logged in, and an event matching no branch opens nothing.
        if (msg?.event  == "system_live_open") {
            try {
                // 推 直播【进直播间】
                val roomId = java.lang.Long.valueOf(msg.roomId)
                val type = msg.live_type
                // Unlike the not-logged-in path, the channel is set only after roomId parses.
                SensorsConfig.TEMP_VIDEO_CHANNEL = SensorsConfig.VideoChannelType.PUSH_ENTER.value
                val intent = Intent()
                intent.setClass(BaseApplication.getApplication(), BroadCastRoomActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.putExtra("room_id", roomId)
                BaseApplication.getApplication().startActivity(intent)
            } catch (e: NumberFormatException) {
                e.printStackTrace()
            }

        } else if (msg?.event  == "system_linkurl") {
            val title = msg.title
            val link_url = msg.link_url
            // The main page starts first and the link target after it; with an empty link_url only
            // the main page opens.
            val mainIntent = Intent(BaseApplication.getApplication(), MainActivity::class.java)
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            BaseApplication.getApplication().startActivity(mainIntent)
            if (!TextUtils.isEmpty(link_url)) {
                var intent: Intent? = null
                //如果当前链接的协议头不是mmshow协议
                if (!link_url.startsWith("mmshow-pay")
                        && !link_url.startsWith("mmshow")
                        && !link_url.startsWith("mmshow-mobile")
                        && !link_url.startsWith("mmshow-userzone")) {
                    // Links not starting with "mmshow" open in BannerActivity as a web page with
                    // their URL and title.
                    intent = Intent(BaseApplication.getApplication(), BannerActivity::class.java)
                    intent.putExtra("click_url", link_url)//网页地址
                    intent.putExtra("title", title)//网页标题
                } else {
                    if (link_url.startsWith("mmshow")||link_url.startsWith("mmshow-mobile")) {
                        // "mmshow-pay" and "mmshow-userzone" also start with "mmshow", so every
                        // mmshow link marks the video channel as push entry.
                        SensorsConfig.TEMP_VIDEO_CHANNEL = SensorsConfig.VideoChannelType.PUSH_ENTER.value
                    }

                    // For a logged-in user the link goes to the system as ACTION_VIEW, so the
                    // activity registered for its scheme handles it; otherwise EntryLoginActivity
                    // opens.
                    if (UserUtils.isAlreadyLogin) {
                        //推 普通链接
                        intent = Intent(Intent.ACTION_VIEW, Uri.parse(link_url))
                    } else {
                        intent = Intent(BaseApplication.getApplication(), EntryLoginActivity::class.java)
                    }
                }
                intent!!.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                BaseApplication.getApplication().startActivity(intent!!)
            }
        } else if (msg?.event  == "go_app") {
            //推 首页
            val intent1 = Intent(BaseApplication.getApplication(), MainActivity::class.java)
            intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            BaseApplication.getApplication().startActivity(intent1)
        } else if (msg?.event  == "system_random_live_open") {
            //推 随机进入热门直播间
            PublicAPI.getHotRoomList(0, 0, 0, 10).execute(object : RequestCallback<RoomItemListResult> {
                override fun onRequestSuccess(dataResult: RoomItemListResult?) {

                    // A null or empty list opens nothing.
                    if (dataResult != null && dataResult.getDataList() != null && !dataResult.getDataList().isEmpty()) {
                        val localRandom = Random()
                        // A room is picked uniformly at random: with 4 rooms, nextInt(4) yields 0
                        // to 3, and that room's id becomes room_id.
                        val range = localRandom.nextInt(dataResult.getDataList().size)
                        if (range in 0..(dataResult.getDataList().size - 1)) {
                            SensorsConfig.TEMP_VIDEO_CHANNEL = SensorsConfig.VideoChannelType.PUSH_ENTER.value
                            val roomId = (dataResult.getDataList()[range] as RoomListResult.Data).getId()
                            val intent = Intent()
                            intent.setClass(BaseApplication.getApplication(), BroadCastRoomActivity::class.java)
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            intent.putExtra("room_id", roomId)
                            BaseApplication.getApplication().startActivity(intent)
                        }
                    }

                }

                // A failed request is ignored, so no screen opens.
                override fun onRequestFailure(result: RoomItemListResult?) {

                }
            })
        }
    }
}
