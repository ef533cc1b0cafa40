/*
 * Shows a bottom dialog where the host picks a lianmai or PK mode, and reports the choice as an
 * integer code through OnSelectListener. On construction it wires the click targets and starts two
 * asynchronous requests: one for the remaining daily count and one for whether the three-person
 * entry is open. showDlg asks the server for the current lianmai status and stores it in
 * UserCache.lianMaiStatus. The companion getter lianmaiMode reads that cache, and onClick uses the
 * result to decide which options are blocked. dismiss cancels every request tagged
 * "RoomLianMaiSelectDialog", so late responses from those calls are dropped once the dialog
 * closes.
 */
package com.welnotix.android.widget.dialog.lianmai

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.valmenix.room.multiroom.roomswar.MultiBetweenRoomsPkDialog
import com.valmenix.room.utils.MultiRoomOperateManager
import com.welnotix.android.R
import com.welnotix.android.cloudapi.MobileLiveAPI
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.result.LianMaiStatusResult
import com.welnotix.android.cloudapi.result.LimitInfo
import com.welnotix.android.cloudapi.result.ThreePkEntry
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.fragment.live.mobile.LiveStarManager
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.support.sensors.SensorsUtils
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.UserWarningHelper
import com.welnotix.android.utils.cache.UserCache
import com.welnotix.android.utils.ext.toast
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.ApiV2Service
import com.welnotix.android.widget.common.RoundView.RoundRelativeLayout
import com.welnotix.android.widget.common.RoundView.RoundTextView
import com.welnotix.android.widget.dialog.BaseDialog
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

/**
 * Bottom-anchored dialog whose height wraps its content; it is its own click listener for every
 * option view.
 */
@NBSInstrumented
class RoomLianMaiSelectDialog(context: Context) : BaseDialog(context, R.layout.room_lianmai_select_dialog, -1, RelativeLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM),
    View.OnClickListener {

    /**
     * Set to true only when the status response has a non-null id and a star_id above 0. It
     * decides whether the friend and freedom options start a session (onSelectType(0)) or stop the
     * current one.
     */
    private var mLianmaiStateFlag = false
    private var mOnSelectListener: OnSelectListener? = null
    /**
     * Id of the active session, passed to exitLianmai. It is cleared when the status request fails
     * or a stop succeeds.
     */
    private var lianmaiId = ""
    /**
     * These three strings must match the values returned by lianmaiMode exactly, because onClick
     * compares against them.
     */
    val FREEDOM_MODE = "freedom_pk"
    val MATCH_PK_MODE = "match_pk"
    val FRIEND_PK_MODE = "friend_pk"
    /**
     * Written by the getThreePkOpen callback; while it is false, the three-person option only
     * shows a toast.
     */
    var threePkCanClick = false


    init {
        setCanceledOnTouchOutside(true)
        setDialogAttributes()
        findViewById<RelativeLayout>(R.id.layout_lianmai_random).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.layout_lianmai_friend).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.layout_lianmai_pk).setOnClickListener(this)
        findViewById<RoundTextView>(R.id.tvIsFreeDomPk).setOnClickListener(this)

        findViewById<RelativeLayout>(R.id.layout_three_pk).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.layout_lianmai_audience).setOnClickListener(this)
        findViewById<TextView>(R.id.tvPk).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivPkHelp).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.layout_muti_random_pk).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rlChallengePk).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rlRoomPk).setOnClickListener(this)
        // The challenge entry is visible only when the arena config switch is on.
        when(PropertiesUtils.getArenaConfig().isArenaSwitch){
            true -> {findViewById<RelativeLayout>(R.id.rlChallengePk).visibility = View.VISIBLE}
            false -> {findViewById<RelativeLayout>(R.id.rlChallengePk).visibility = View.GONE}
        }
        // Both requests are asynchronous, so their results land on the views after init has
        // returned.
        getLimitTimes()
        getThreePkOpen()

        // Bottom padding scales with the navigation bar height; for a height of 48 this gives 144
        // with virtual keys or 105 without (105.6 truncated).
        var marginBottom: Int = if (DisplayUtils.showVirtulKeys){
            DisplayUtils.navBarHeight * 3
        }else{
            (DisplayUtils.navBarHeight * 2.2).toInt()
        }

        findViewById<RoundRelativeLayout>(R.id.rootView).run {
            setPadding(0,0,0,marginBottom)
        }
        // Set after both requests are enqueued, so the three-person entry stays closed until the
        // getThreePkOpen response arrives and overwrites this with the server state.
        threePkCanClick = false

    }


    override fun needFixNavBar(): Boolean {
        return true
    }

    fun setOnSelectListener(listener: OnSelectListener) {
        this.mOnSelectListener = listener
    }

    /**
     * Keeps the dialog at the bottom of the screen and applies the slide animation style.
     */
    private fun setDialogAttributes() {
        val window = window
        val params = window?.attributes
        window?.setGravity(Gravity.BOTTOM)
        window?.attributes = params
        window?.setWindowAnimations(R.style.AnimationDialog)
    }

    /**
     * updateView starts the status request before show, so the mode markers may change after the
     * dialog is already visible.
     */
    fun showDlg(type: Int) {
        updateView()
        show()
    }

    fun getLimitTimes() {
        RetrofitManager.getApiService(
            APIConfig.getAPIHost_Cryolite_V2(),
            ApiV2Service::class.java
        ).requestLimitTimes().setTag("RoomLianMaiSelectDialog").setClass(LimitInfo::class.java).retry(3).enqueue({ result: LimitInfo? ->
                    result?.let {
                        // A negative free count is shown as 0 rather than as the raw negative
                        // number.
                        if (it.getDay_free_count() < 0) {
                            findViewById<TextView>(R.id.tvLimitTime)?.setText("今日总豁免禁闭次数:0")
                        } else {
                            findViewById<TextView>(R.id.tvLimitTime)?.setText("今日总豁免禁闭次数:" + it.getDay_free_count())
                        }
                    }
        })

    }

    /**
     * Only a non-null response updates threePkCanClick; if the request fails after its retries,
     * the flag keeps its previous value.
     */
    fun getThreePkOpen() {
        RetrofitManager.getApiService(
            APIConfig.getAPIHost_Cryolite_V2(),
            ApiV2Service::class.java
        ).requestThreeEntry().setTag("RoomLianMaiSelectDialog")
                .setClass(ThreePkEntry::class.java).retry(3).enqueue({result: ThreePkEntry? ->
                    result?.let {
                        threePkCanClick = it.isState
                    }
        })

    }

    /**
     * The dialog appears, and the screen view is reported, only if checkStarWaring invokes the
     * callback.
     */
    override fun show() {
        UserWarningHelper.checkStarWaring({
            super@RoomLianMaiSelectDialog.show()
            SensorsUtils.instance.reportAppViewScreen("Atc096")
        }, true)
    }

    /**
     * Unregistering by tag drops the pending limit and three-person requests, so their callbacks
     * cannot touch views after dismissal.
     */
    override fun dismiss() {
        super@RoomLianMaiSelectDialog.dismiss()
        RetrofitManager.unregister("RoomLianMaiSelectDialog")
        SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc096b007")
    }

    /**
     * True for INVITE sessions that are not timed games; for example, type INVITE with game
     * TIMING_PK gives false and falls through to the random or plain PK check.
     */
    private fun isFreedomMode(result: LianMaiStatusResult?): Boolean {
        return result != null
                && result.getId() != null
                && result.getType() == "INVITE"
                && (result.getGame() != "TIMING_PK" && result.getGame() != "TIMING_ANNIVERSARY19")
    }

    /**
     * The synchronous checks below run before the status response arrives. When the response does
     * arrive, its mode marker is applied after any audience marker set here.
     */
    private fun updateView() {
        MobileLiveAPI.requestLianStatus(UserUtils.userId).execute(object : RequestCallback<LianMaiStatusResult> {
                    override fun onRequestSuccess(result: LianMaiStatusResult) {
                        result.let {
                            // Markers and state change only for an active session with a positive
                            // star id. Otherwise the previous values of mLianmaiStateFlag and
                            // lianmaiId are kept.
                            if ((it.getId() != null) &&   (it.getStar_id() > 0) ) {
                                if (isFreedomMode(result)) {
                                    changeUiByMode(MODE_FREEDOM_PK)
                                }else{
                                    if (LiveCommonData.isStarRandomPk()) {
                                        changeUiByMode(MODE_RANDOM_PK)
                                    } else {
                                        changeUiByMode(MODE_PK)
                                    }
                                }

                                mLianmaiStateFlag = true
                                lianmaiId = it.getId()
                            }
                            // The cache is written even when no session is active, so lianmaiMode
                            // always reflects the latest successful response.
                            UserCache.lianMaiStatus = it
                        }
                    }

                    // On failure the cache takes the failure result and the local session state is
                    // reset, so the friend and freedom options will start rather than stop.
                    override fun onRequestFailure(result: LianMaiStatusResult) {
                        UserCache.lianMaiStatus = result
                        mLianmaiStateFlag = false
                        lianmaiId = ""
                    }
                })
        // An open mic for the audience marks the audience option as the current one.
        if (LiveCommonData.isStarOpenMic()) {
            changeUiByMode(MODE_AUDIENCE)
        }
        // These calls only ever make the options visible; hiding depends on the layout defaults.
        if (checkPKOpen()) {
            findViewById<RelativeLayout>(R.id.layout_lianmai_pk).visibility = View.VISIBLE
        }
        if (PropertiesUtils.showThreePkMode()){
            findViewById<RelativeLayout>(R.id.layout_three_pk).visibility = View.VISIBLE
        }
    }


    /**
     * Shows the markers matching the current lianmai mode.
     */
    private fun changeUiByMode(mode: Int) {
        // Hides the frame of the option that matches the active mode and shows its status label.
        // The calls only set visibility, so labels shown earlier are not hidden again.
        if (mode == MODE_RANDOM_PK) {
            findViewById<RoundTextView>(R.id.frameRandom).visibility = View.GONE
            findViewById<RoundTextView>(R.id.frameFriend).visibility = View.VISIBLE
            findViewById<RoundTextView>(R.id.frameAudience).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvIsRandomPk).visibility = View.VISIBLE
        } else if (mode == MODE_FREEDOM_PK || mode == MODE_PK) {
            findViewById<RoundTextView>(R.id.frameRandom).visibility = View.VISIBLE
            findViewById<RoundTextView>(R.id.frameFriend).visibility = View.GONE
            findViewById<RoundTextView>(R.id.frameAudience).visibility = View.VISIBLE
            if (mode == MODE_FREEDOM_PK) {
                findViewById<RoundTextView>(R.id.tvIsFreeDomPk).visibility = View.VISIBLE
            }else {
                findViewById<TextView>(R.id.tvIsFriendPk).visibility = View.VISIBLE

            }
        } else if (mode == MODE_AUDIENCE) {
            findViewById<RoundTextView>(R.id.frameRandom).visibility = View.VISIBLE
            findViewById<RoundTextView>(R.id.frameFriend).visibility = View.VISIBLE
            findViewById<RoundTextView>(R.id.frameAudience).visibility = View.GONE
            findViewById<ImageView>(R.id.ivAudienceSwitch).setImageResource(R.drawable.lianmai_audience_open)

        }

    }

    /**
     * Each branch identifies the source by comparing it with the view returned by findViewById.
     */
    override fun onClick(v: View?) {
        NBSActionInstrumentation.onClickEventEnter(v)
        if (v == findViewById<RelativeLayout>(R.id.rlChallengePk)) {
            mOnSelectListener?.onSelectType(MODE_CHALLENGE_PK)
            dismiss()
        } else if (v == findViewById<TextView>(R.id.tvPk) || v == findViewById<ImageView>(R.id.ivPkHelp)) {
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc096b001")
            val dialog = LianMaiTipsDialog(context)
            dialog.showDlg()
        } else if (v == findViewById<RoundTextView>(R.id.tvIsFreeDomPk)) {
            // Tapping the freedom label does nothing unless the cached mode is freedom_pk. In that
            // case it starts or stops the session depending on mLianmaiStateFlag.
            if (lianmaiMode == FREEDOM_MODE) {
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc096b004")
                if (!mLianmaiStateFlag) {
                    mOnSelectListener?.onSelectType(0)
                } else {
                    exitLianmai()
                }
                dismiss()
            }
        } else if (v == findViewById<RelativeLayout>(R.id.layout_lianmai_friend)) {
            // Any active PK session or an open audience mic blocks this option. The early return
            // still closes the click instrumentation that was entered above.
            if (lianmaiMode == FRIEND_PK_MODE || lianmaiMode == MATCH_PK_MODE || lianmaiMode == FREEDOM_MODE || LiveCommonData.isStarOpenMic()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
                NBSActionInstrumentation.onClickEventExit()
                return
            }
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc096b003")
            if (!mLianmaiStateFlag) {
                mOnSelectListener?.onSelectType(0)
            } else {
                exitLianmai()
            }
            dismiss()
        } else if (v == findViewById<RelativeLayout>(R.id.layout_lianmai_random)) {
            // Uses the same blocking rule as the friend option; when not blocked, it sends
            // MODE_RANDOM_PK.
            if (lianmaiMode == FRIEND_PK_MODE || lianmaiMode == MATCH_PK_MODE || lianmaiMode == FREEDOM_MODE || LiveCommonData.isStarOpenMic()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
                NBSActionInstrumentation.onClickEventExit()
                return
            }
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc096b002")
            mOnSelectListener?.onSelectType(MODE_RANDOM_PK)
            dismiss()
        } else if (v == findViewById<RelativeLayout>(R.id.layout_lianmai_audience)) {
            // Only the three PK modes block this option, not an open mic, so the host can still
            // reach it while the mic is open. It sends MODE_PK.
            if (lianmaiMode == FRIEND_PK_MODE || lianmaiMode == MATCH_PK_MODE || lianmaiMode == FREEDOM_MODE) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
                NBSActionInstrumentation.onClickEventExit()
                return
            }
            mOnSelectListener?.onSelectType(MODE_PK)
            dismiss()
        } else if (v == findViewById<RelativeLayout>(R.id.layout_lianmai_pk)) {
            mOnSelectListener?.onSelectType(MODE_MULTI_PK)
            dismiss()
        } else if (v == findViewById<RelativeLayout>(R.id.layout_three_pk)) {
            // The notice dialog opens only once the server has reported the entry as open.
            if (threePkCanClick) {
                ThreePkNoticeDialog.newDialog(context).show()
                dismiss()
            } else {
                PromptUtils.showToast("当前未开放，敬请期待")
            }

        } else if (v == findViewById<RelativeLayout>(R.id.layout_muti_random_pk)) {
            // Multi random PK is broadcast through DataChangeNotification instead of the listener.
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_CLICK_MUTI_PK)
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A087b100")
            dismiss()
        }
        else if (v == findViewById<RelativeLayout>(R.id.rlRoomPk)) {
            // The dialog closes and the rooms PK dialog opens only if the invite check succeeds; a
            // non-null error string is shown as a toast instead.
            MultiRoomOperateManager.inviteCheck(LiveCommonData.getRoomId(), null,{
                dismiss()
                MultiBetweenRoomsPkDialog(context, 1000).show()
            },{errorStr ->
                errorStr?.let {
                    it.toast()
                }
            })
        }
        // Every branch that does not return early ends here, which balances the instrumentation
        // entry at the top of onClick.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
        NBSActionInstrumentation.onClickEventExit()
    }

    /**
     * 退出连麦
     */
    private fun exitLianmai() {
        // Sends a stop request with the session id and the current pull URLs; any URL that is
        // missing is passed as null.
        val pullUrl = LiveStarManager.getmPullUrl()
        MobileLiveAPI.requestLianMaiStop(
                UserUtils.accessToken, lianmaiId, 5,
                pullUrl?.rtmp_url, pullUrl?.hls_url, pullUrl?.flv_url
        )
                .executeWithToken(UserUtils.accessToken, object : RequestCallback<BaseResult> {
                    // Clearing both fields means the next friend or freedom tap starts a new
                    // session.
                    override fun onRequestSuccess(result: BaseResult?) {
                        lianmaiId = ""
                        mLianmaiStateFlag = false
                    }

                    // On failure the local state is kept, so another tap will try to stop the
                    // session again.
                    override fun onRequestFailure(result: BaseResult?) {
                        PromptUtils.showToast("退出连麦失败")
                    }
                })
    }

    /**
     * 判断pk是否可以打开
     */
    private fun checkPKOpen(): Boolean {
        // A missing list disables multi PK, and an empty list enables it for everyone. Otherwise
        // only listed users get it: for the list [101, 202] and user 202, the string comparison
        // matches and returns true.
        val multiStarList = PropertiesUtils.getMultiStarList() ?: return false

        if (multiStarList.length() == 0)
            return true

        val userId = UserUtils.userId.toString()
        val size = multiStarList.length()
        for (i in 0 until size) {
            if (multiStarList.get(i).toString() == userId) {
                return true
            }
        }
        return false
    }

    /**
     * Receives one of the MODE_ codes below, or 0 when a friend or freedom session is to be
     * started.
     */
    interface OnSelectListener {
        fun onSelectType(mode: Int)
    }

    companion object {
        /**
         * These codes are what onSelectType receives; 0 is used separately for starting a friend
         * or freedom session.
         */
        val MODE_RANDOM_PK = 1
        val MODE_PK = 2
        val MODE_FREEDOM_PK = 3
        val MODE_AUDIENCE = 4
        val MODE_MULTI_PK = 5

        val MODE_CHALLENGE_PK = 6

        /**
         * Derived from the cached status on each read. No cache or a null id gives "". A null or
         * non-INVITE type gives "match_pk", and an INVITE for a timed game gives "friend_pk". An
         * INVITE without topic content gives "", while one with topic content gives "freedom_pk".
         */
        val lianmaiMode: String
            get() {
                val lianMaiStatus = UserCache.lianMaiStatus
                lianMaiStatus?.let {
                    if (it.getId()==null) return ""
                    if (it.getType()==null||it.getType()!= "INVITE") return "match_pk"
                    if (it.getGame()== "TIMING_PK"||it.getGame() == "TIMING_ANNIVERSARY19") return "friend_pk"
                    if (it.getTopic()==null||it.getTopic().getContent()==null) return ""
                    return "freedom_pk"
                }
                return ""
            }
    }

}
