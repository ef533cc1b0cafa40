/*
 * Shows oath effects in a party room. It turns oath socket messages and room events into
 * DataChangeNotification broadcasts, and it plays MP4 animations from a cache folder. The init
 * block inflates the layout and registers with the observer hub and RoomRouter. roomStartLoad
 * copies the MP4 assets on an IO thread, and roomDataLoad adds the parser and fetches the oath
 * status. Every status fetch goes through getOathStatus, which stores the result in oathData
 * before calling back. roomStop and roomDestoryLoad unregister and move oathRoom into
 * lastOathRoom.
 */
package com.welnotix.android.activity.mobile.room.view.oath

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.valmenix.live.base.PartyBaseRoomView
import com.welnotix.android.R
import com.welnotix.android.cloudapi.result.OathStatusResult
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.room.RoomRouter
import com.welnotix.android.sdk.core.download.Manager
import com.welnotix.android.utils.file.FileUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.ShowDialogManager
import com.welnotix.android.utils.constant.ShowConfig
import com.welnotix.android.utils.eventbus.MultipleEvent
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.RetrofitRequest
import com.welnotix.android.utils.retrofit.apiservice.liveToolV1Service
import com.welnotix.android.utils.setVisibleWithTag
import com.tencent.qgame.animplayer.AnimView
import org.json.JSONObject
import java.io.File

class OathRiteView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null
) : PartyBaseRoomView(context, attrs), OnDataChangeObserver {
    var TAG = "OathRiteView"
    /**
     * Set to the current room id when a fetched status carries an action. It is cleared on
     * "oath-finish" or unregister, and the old value is kept in lastOathRoom.
     */
    var oathRoom: Long? = null
    var lastOathRoom: Long? = null
    /**
     * Replaced by every successful getOathStatus call, so it always holds the latest server
     * status.
     */
    var oathData: OathStatusResult? = null
    /**
     * Main-looper handler that IO work uses to post AnimView calls. roomStopLoad clears everything
     * still pending on it.
     */
    var mHandler = Handler(Looper.getMainLooper())
    /**
     * Order matters: showOathVedio maps step 1..4 to index 0..3. For example, step 4 picks the
     * last entry, which is what ISSUE_MASK_PK_PROPS_YWD_START plays.
     */
    val listOathMp4: MutableList<String>

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_oath_rite, this)
        // Observers are registered here and again in roomDataLoad. unRegister removes all of this
        // view's observers in one call.
        addDataChangeNotification()
        RoomRouter.addRoomRouter(LiveCommonData.getExtensionType(), this)
        listOathMp4 = mutableListOf(
                "oath1xinren.mp4",
                "oath2shiyan.mp4",
                "oath3lvxing.mp4",
                "maskpk_prop_ywd.mp4"
        )
    }

    /**
     * The parser and observers are attached before initOath, so messages that arrive while the
     * status request is in flight are still handled.
     */
    override fun roomDataLoad(refresh: Boolean) {
        LogUtils.i(TAG, "addParser ,roomStartLoad ,extensionType:${LiveCommonData.getExtensionType()}")
        addParser()
        addDataChangeNotification()
        initOath()
        setVisibility(View.VISIBLE)
        LogUtils.i(TAG, "Oath: ExtensionType=" + LiveCommonData.getExtensionType())
    }

    override fun roomStartLoad() {
        // Asset copying is file IO, so it runs off the main thread before room data loads.
        Manager.instance().executeIO(Runnable {
            copyMp4()
        })
    }

    private fun addDataChangeNotification() {
        DataChangeNotification.getInstance().addObserver(IssueKey.MESSAGE_PARSE_OPEN_ROOM_LIVE, this)
                .addObserver(IssueKey.MESSAGE_PARSE_CLOSE_ROOM_LIVE, this)
                .addObserver(IssueKey.ISSUE_MASK_PK_PROPS_YWD_START, this)
    }

    override fun roomStop() {
        super.roomStop()
        unRegister()
    }

    private fun unRegister() {
        DataChangeNotification.getInstance().removeObserver(this)
        removeParser()
        lastOathRoom = oathRoom
        oathRoom = null
        LogUtils.i(TAG, "unRegister ,destroy")
    }

    override fun roomDestoryLoad() {
        super.roomDestoryLoad()
        // Listeners for the wish icon receive a null payload here before this view stops
        // observing.
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_OATH_SHOW_WISH_ICON, null)
        unRegister()
    }

    /**
     * The result is false for every action, whatever branch runs.
     */
    override fun eventParser(action: String, msgObject: JSONObject): Boolean {
        val data = msgObject.optJSONObject("data")
        LogUtils.i(TAG, "Oath: action=" + action + ", msg=" + data)
        // An effect plays only if its timestamp is less than 5000 ms old. A timestamp 3000 ms old
        // plays, one 6000 ms old is dropped, and a missing timestamp reads as 0 and is always
        // dropped. A missing round gives 0, which showOathVedio ignores.
        when (action) {
            "oath-effect" -> if (System.currentTimeMillis() - (data?.optLong("timestamp") ?: 0L) < 5000) {
                // 只处理5秒内的特效消息
                showOathVedio(data?.optLong("round") ?: 0L)
            }

            "oath-invite" -> {
                LogUtils.i(TAG, "Oath: Invite.ExtensionType=" + LiveCommonData.getExtensionType())
                // The invite dialog is skipped for invites from the current room and in star-room
                // type. A missing "room" field reads as 0.
                if (data != null && data.optLong("room") != LiveCommonData.getRoomId() &&
                        LiveCommonData.getExtensionType() != LiveCommonData.STAR_ROOM_TYPE) {
                    ShowDialogManager.getInstance().showOathIniteDialog(context, data)
                }
            }

            "oath-rite" -> DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_OATH_MEMORY_BOOK_SHOW)

            "oath-red-packet" -> {
                LogUtils.i(TAG, "Oath: Redbag.ExtensionType=" + LiveCommonData.getExtensionType())
                if (LiveCommonData.getExtensionType() != LiveCommonData.STAR_ROOM_TYPE) {
                    // The red-bag broadcast waits for a fresh status fetch, so it carries server
                    // data rather than the message payload.
                    getOathStatus { data ->
                        data.redPacket
                        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_OATH_SHOW_RED_BAG, data)
                    }
                }
            }

            "oath-danmu" -> DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_RECEIVE_OATH_DANMU, data?.optString("text") ?: "")

            "oath-entry" -> {
                data?.let {
                    DataChangeNotification.getInstance()
                            .notifyDataChanged(IssueKey.ISSUE_OATH_SHOW_RITE_STEP_ENTRY, it)
                }
                // After the entry step is broadcast, the status is refetched so the wish icon
                // reflects the new state.
                getOathStatus { data ->
                    data.showWish
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_OATH_SHOW_WISH_ICON, data)
                }
            }
            "oath-travel" -> data?.let {
                DataChangeNotification.getInstance()
                        .notifyDataChanged(IssueKey.ISSUE_OATH_SHOW_RITE_STEP_TRAVEL, it)
            }
            "oath-agreement" -> {
                data?.let {
                    DataChangeNotification.getInstance()
                            .notifyDataChanged(IssueKey.ISSUE_OATH_SHOW_RITE_STEP_AGREEMENT, it)
                }
            }
            "oath-finish" -> {
                // The wish-icon refresh is asynchronous, so oathRoom is already cleared below by
                // the time the callback runs.
                getOathStatus { data -> DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_OATH_SHOW_WISH_ICON, data) }
                lastOathRoom = oathRoom
                oathRoom = null
            }
        }
        return false
    }

    override fun roomStopLoad() {
        mHandler.removeCallbacksAndMessages(null)
    }

    override fun onDataChanged(issueKey: IssueKey?, o: Any?) {
        when (issueKey) {
            IssueKey.MESSAGE_PARSE_OPEN_ROOM_LIVE -> {
                // The empty callback still matters: getOathStatus refreshes oathData on success.
                getOathStatus { }
            }
            IssueKey.MESSAGE_PARSE_CLOSE_ROOM_LIVE -> {
                setVisibility(View.GONE)
            }
            IssueKey.ISSUE_MASK_PK_PROPS_YWD_START -> {
                showOathVedio(4)
            }
            else -> {}
        }
    }


    /**
     * Any non-null action means an oath is in progress in this room. The red bag is re-shown only
     * for "red_packet" outside star rooms.
     */
    fun initOath() {
        getOathStatus { data ->
            oathData = data
            data.showWish
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_OATH_SHOW_WISH_ICON, data)
            data.action?.let { action ->
                oathRoom = LiveCommonData.getRoomId()
                if ("red_packet" == action && LiveCommonData.getExtensionType() != LiveCommonData.STAR_ROOM_TYPE) {
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_OATH_SHOW_RED_BAG, data)
                }
            }
        }
    }

    private fun copyMp4() {
        // 第一次如果Mp4动画文件不存在就连带着复制一起
        listOathMp4.forEach {
            var file = File(ShowConfig.getMp4CacheFolderPath() + File.separator + it)
            // Only missing files are copied, so repeated calls cost one existence check per entry.
            if (!file.exists()) {
                FileUtils.copyAssetsFile(context, File(ShowConfig.getMp4CacheFolderPath()), "mp4" + File.separator + it)
                LogUtils.d(TAG, "${file.absolutePath}誓言Mp4文件拷贝中...")
            }
        }
    }

    private fun showOathVedio(step: Long) {
        // Steps outside 1..4, including the 0 default, do nothing.
        if (step >= 1 && step <= 4) {
            var file = File(ShowConfig.getMp4CacheFolderPath() + File.separator + listOathMp4[step.toInt() - 1])
            // Visibility is set right away on the calling thread. The IO task below checks the
            // file again before playing.
            if (file.exists()) {
                findViewById<AnimView>(R.id.oathMp4Anim).setVisibility(View.VISIBLE)
            } else {
                findViewById<AnimView>(R.id.oathMp4Anim).setVisibility(GONE)
            }
            Manager.instance().executeIO(Runnable {
                if (file.exists()) {
                    // AnimView is a view, so stopPlay, setVisibleWithTag and startPlay are posted
                    // to the main thread.
                    mHandler.post {
                        findViewById<AnimView>(R.id.oathMp4Anim)?.stopPlay()
                        findViewById<AnimView>(R.id.oathMp4Anim)?.setVisibleWithTag()
                        findViewById<AnimView>(R.id.oathMp4Anim)?.startPlay(file)
                    }
                } else {
                    mHandler.post {
                        findViewById<AnimView>(R.id.oathMp4Anim)?.stopPlay()
                    }
                    // The copy only helps a later call. This call does not play the animation.
                    copyMp4()//不存在就连带着复制一起,再次播放才有效果
                    LogUtils.e(TAG, "${file.absolutePath}动画播放失败")
                }
            })
        }
    }


    private fun getOathStatus(callback: (data: OathStatusResult) -> Unit) {
        LogUtils.i(TAG, "获取誓约状态 " + LiveCommonData.getRoomId())
        // The callback runs only when the response and its data are both non-null. Only onSuccess
        // is handled, so a failed request never reaches the callback.
        RetrofitManager.liveToolV1Service().oathStatus(LiveCommonData.getRoomId()).retry(3).enqueue(
                onSuccess = responseCallback@{ result ->
                    if (null == result) return@responseCallback
                    result.data?.let {
                        // oathData is stored before the callback, so callers see the same object
                        // in the field and the argument.
                        oathData = it
                        callback.invoke(it)
                    }
                })
    }

    override fun onChanged(t: MultipleEvent?) {
    }
}
