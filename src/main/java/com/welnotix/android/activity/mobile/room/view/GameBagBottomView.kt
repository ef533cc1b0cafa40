/*
 * Shows or hides a bottom entrance icon in a live room from a server flag, and opens the prop gift
 * page when the icon is tapped. requestGameGift decides visibility. It runs on each room data load
 * in a normal room, two seconds after a matching payment success, after a web page closes (at most
 * once per 3000 ms), and on a bag-status refresh. Every request carries TAG, so roomStopLoad can
 * cancel them along with the pending delayed check and the observers.
 */
package com.welnotix.android.activity.mobile.room.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.welnotix.android.R
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.room.ControllerProxy
import com.welnotix.android.room.RoomRouter
import com.welnotix.android.sdk.lib.request.GameGiftShowResult
import com.welnotix.android.sdk.lib.request.PayBuilder
import com.welnotix.android.sdk.lib.request.PaySignInfoResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.utils.PROP_OPENFROM_BOTTOM
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.jumpToPropGift
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.ApiV1SerVice

class GameBagBottomView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : RelativeLayout(context, attrs, defStyleAttr),ControllerProxy,OnDataChangeObserver {

    val TAG = "GameBagBottomView"
    /**
     * Time of the last throttled request in ms; starting at 0 lets the first checkRedCountInvial
     * call through.
     */
    var refresh_time: Long = 0
    val MAX_REFRESH_TIME = 3000

    init {
        RoomRouter.addRoomRouter(LiveCommonData.getExtensionType(),this)
        LayoutInflater.from(context).inflate(R.layout.view_game_bag_bottom, this)
        clipChildren = false
        visibility = View.GONE

        // The icon itself is always shown; only the whole view is toggled by the server result.
        findViewById<ImageView>(R.id.ivPaySign).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.ivPaySign).setOnClickListener {
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A087b148")
            jumpToPropGift(context, PROP_OPENFROM_BOTTOM)
        }
    }

    override fun roomStartLoad() {
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_PAY_RESULT_SUCCESS,this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_WEB_CLOSE_LISTENER,this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_REFRESH_BAG_STATUS,this)
    }

    override fun roomDataLoad(refresh: Boolean) {
        // Outside a normal room no request is made and the entrance stays hidden.
        if (LiveCommonData.isNormalRoom()){
            requestGameGift()
        }else{
            visibility = View.GONE
        }
    }

    override fun roomDestoryLoad() {
        RetrofitManager.unregister(TAG)
    }

    override fun roomStopLoad() {
        // Removes a pending two-second check; handler is null while the view is detached, and then
        // nothing is removed.
        handler?.removeCallbacks(delayCheckTask)
        DataChangeNotification.getInstance().removeObserver(this)
        RetrofitManager.cancelWithTag(TAG)
    }

    fun requestGameGift(callback: RequestCallback<GameGiftShowResult>? = null){
        // A successful reply with a null result leaves visibility unchanged. show true makes the
        // view visible, and show false or a failed request hides it.
        RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite_V1(), ApiV1SerVice::class.java)
                .giftBagEntranceInfo(UserUtils.accessToken)
                .setTag(TAG)
                .enqueue(object : RequestCallback<PaySignInfoResult> {
                    override fun onRequestSuccess(result: PaySignInfoResult?) {
                        result?.run {
                            if (show){
                                this@GameBagBottomView.visibility = View.VISIBLE
                            }else{
                                this@GameBagBottomView.visibility = View.GONE
                            }
                        }
                    }

                    override fun onRequestFailure(result: PaySignInfoResult?) {
                        this@GameBagBottomView.visibility = View.GONE
                    }
                })
    }

    fun checkRedCountInvial(){
        // With refresh_time 10000 and now 12500, the gap of 2500 is below 3000, so the call is
        // skipped; at 13000 it passes and refresh_time becomes 13000.
        if (System.currentTimeMillis()-refresh_time >= MAX_REFRESH_TIME){
            requestGameGift()
            refresh_time = System.currentTimeMillis()
        }
    }

    private val delayCheckTask = Runnable {
        LogUtils.i(TAG,"delayCheckBySuccess")
        requestGameGift()
    }

    fun delayCheckBySuccess(){
        // Each call queues another run and earlier ones stay queued, so two successes within 2000
        // ms produce two requests.
        postDelayed(delayCheckTask,2000)
    }

    override fun onDataChanged(issueKey: IssueKey?, issueData: Any?) {
        when(issueKey){
            IssueKey.ISSUE_PAY_RESULT_SUCCESS -> {
                (issueData as? PayBuilder)?.run {
                    LogUtils.i(TAG,"bisinessType="+bisinessType)
                    // && binds tighter than ||, so GAME_GIFT and NEWUSER_GIFT always schedule a
                    // check, while GAME_SECOND does so only in a normal room.
                    if (bisinessType == "GAME_GIFT" || bisinessType == "NEWUSER_GIFT" || bisinessType == "GAME_SECOND" && LiveCommonData.isNormalRoom()){
                        delayCheckBySuccess()
                    }
                }
            }
            IssueKey.ISSUE_WEB_CLOSE_LISTENER -> {//web页销毁回调
                checkRedCountInvial()
            }
            IssueKey.ISSUE_REFRESH_BAG_STATUS -> { //房间内刷新ui
                // Any String payload triggers a request; its content is not read, and other
                // payload types are ignored.
                if (issueData is String) {
                    requestGameGift()
                }
            }
            else -> {}
        }
    }
}
