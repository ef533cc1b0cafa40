/*
 * Handles deep-link intents whose URI has no scheme or the "meme" scheme. It reads query
 * parameters with defaults, reports the raw link through an async call with an empty callback, and
 * then routes. handleAction first opens the main or login screen, and only logged-in users go on
 * to the requested page. A "live" page enters the room after a 500 ms delay. addBackView adds its
 * own 500 ms delay, then attaches UrlSchemeBackView to the current activity's content frame. Any
 * exception while parsing or routing is caught and logged.
 */
package com.welnotix.android.utils.scheme

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import com.welnotix.android.activity.EntryLoginActivity
import com.welnotix.android.activity.MainActivity
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.cloudapi.result.RoomListResult
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.sdk.core.download.Manager
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.ShowUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.cryoliteV1Service

object UrlSchemeHandler {
    val TAG = "UrlSchemeHandler"
    fun handleIntent(activity: Activity, intent: Intent){
        try {
            // A null intent.data makes the whole block a no-op.
            intent.data?.run {
                LogUtils.i(TAG,"跳转链接：${this}")
                val scheme = this.scheme//http或https或自定义
                val host = this.host //域名
                val path = this.path
                if (scheme==null||scheme=="meme"){
                    val page = this.getQueryParameter("page")
                    // The default 0 is an Int while a present value is a String. Both pass through
                    // a string template on conversion, so "room_id=123" becomes 123L.
                    val roomId = this.getQueryParameter("room_id")?:0
                    // A non-numeric room_id or extension_type makes toLong/toInt throw when
                    // handleAction is called. The catch below then skips routing, although the
                    // report call was already enqueued.
                    val extensionType = this.getQueryParameter("extension_type")?:LiveCommonData.NORMAL_TYPE
                    val fromChannel = this.getQueryParameter("from_channel")?:"null"
                    val btnName = this.getQueryParameter("btn_name")?:""
                    val backUrl = this.getQueryParameter("back_url")?:"" //返回链接
                    //上报点击行为
                    RetrofitManager.cryoliteV1Service().reportMemeChannelLink(this.toString()).enqueue({
                    })
                    handleAction(activity,page,"${roomId}".toLong(),"${extensionType}".toInt(),backUrl,btnName)
                }

            }
        }catch (e:Exception){
            LogUtils.e(e)
        }
    }
    /**
     * Navigation to the main or login screen always happens first, whatever the page.
     */
    private fun handleAction(activity: Activity,page: String?,roomId:Long,extensionType:Int, backUrl:String, backBtn:String){
        if (UserUtils.isAlreadyLogin){
            MainActivity.startMainActivity(activity)
        }else{
            Intent(activity, EntryLoginActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                activity.startActivity(this)
            }
        }
        // Logged-out users stop at the login screen, and page is ignored.
        if (!UserUtils.isAlreadyLogin){
            return
        }
        when(page){
            "main"->{
                addBackView(backUrl,backBtn)
            }
            "live"->{
                // A missing room_id defaults to 0, so it lands here and enters no room.
                if (roomId==0L){
                    return
                }
                // The block runs 500 ms later and reads whichever activity is current at that
                // moment.
                Manager.instance().delayExcuteMain({
                    // One roomId fills the star id, room id and extension room id. extensionType
                    // fills both type fields.
                    val data = RoomListResult.Data()
                    data.setStarId(roomId)
                    data.setRoomId(roomId)
                    data.setExtension_type(extensionType)
                    data.setExtension_room_id(roomId)
                    data.setMulti_room_extension_type(extensionType)
                    ShowUtils.autoEnterLiveOrZone(
                        ActivityManager.instance().currentActivity,
                        data,
                        "",
                        null
                    )
                    // addBackView adds another 500 ms, so the overlay comes about 1000 ms after
                    // handleAction.
                    addBackView(backUrl,backBtn)
                }, 500)
            }
        }
    }
    /**
     * Both values must be non-empty, otherwise nothing is added.
     */
    fun addBackView(backUrl: String, backName: String) {
        Manager.instance().delayExcuteMain({
            if (backUrl.isNotEmpty()&&backName.isNotEmpty()){
                ActivityManager.instance().currentActivity!!.run {
                    // android.R.id.content is the frame holding the activity's own layout, so the
                    // overlay sits above it.
                    val view: View = this.getWindow().getDecorView().findViewById(android.R.id.content)
                    if (view is ViewGroup){
                        val backView = UrlSchemeBackView(this)
                        backView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT)
                        view.addView(backView, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT)
                        // Binding after attaching sets the label and the link the tap will open.
                        backView.bindInfo(backUrl,backName)
                    }

                }
            }
        }, 500)
    }
}
