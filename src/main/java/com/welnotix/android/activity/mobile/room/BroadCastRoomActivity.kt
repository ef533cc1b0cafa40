/*
 * Hosts the live-room screen. It picks a star-room or audience fragment from the intent's
 * extension type, wires the room into global notifications, socket parsing and room managers, and
 * tears all of that down once. onCreate registers observers, parsers and managers, and destory
 * unregisters them and clears shared room data. destory runs from onPause when finishing,
 * otherwise from onDestroy, and hasDestory keeps it from running twice. For non-star rooms the
 * content view is re-parented into a BottomDragLayout, so a rightward drag released past its slop
 * calls onBackPressed, with window translucency switched on while dragging and off on pause.
 * Notifications arriving in onDataChanged open dialogs, close the room, hide or restore control
 * views, save pictures and turn slide-back on or off.
 */
package com.welnotix.android.activity.mobile.room

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.customview.widget.ViewDragHelper
import androidx.lifecycle.Lifecycle

import com.valmenix.live.utils.RoomDataManager
import com.valmenix.rtc.VideoManager
import com.welnotix.android.IToolsAidlInterface
import com.welnotix.android.R
import com.welnotix.android.activity.mobile.room.controller.RoomActionParser
import com.welnotix.android.activity.mobile.room.controller.RoomBottomManager
import com.welnotix.android.activity.mobile.room.controller.RoomUnitManager
import com.welnotix.android.activity.mobile.room.view.RoomAsyncCreater
import com.welnotix.android.aidl.RemoteBinderPool
import com.welnotix.android.autosize.AutoSize
import com.welnotix.android.autosize.AutoSizeConfig
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.base.BaseActivity
import com.welnotix.android.base.BaseApplication
import com.welnotix.android.base.BaseFragment
import com.welnotix.android.cloudapi.config.SmsCodeType
import com.welnotix.android.cloudapi.result.RoomListResult
import com.welnotix.android.control.command.Command
import com.welnotix.android.control.command.CommandCenter
import com.welnotix.android.control.command.CommonResult
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.helper.UserTaskManager
import com.welnotix.android.hybrid.data.BindPhoneJump
import com.welnotix.android.hybrid.data.DrawPkGiftData
import com.welnotix.android.modules.CommandID
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.modules.live.ROOMTAG
import com.welnotix.android.sdk.core.download.Manager
import com.welnotix.android.sdk.lib.util.CountDownWorker
import com.welnotix.android.sdk.lib.util.EnvironmentUtils
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.storage.environment.Preferences
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.support.sensors.SensorsUtils
import com.welnotix.android.utils.ClearScreenManager
import com.welnotix.android.utils.CommandMapBuilder
import com.welnotix.android.utils.DialogQueueManager
import com.welnotix.android.utils.GiftPreasureTest
import com.welnotix.android.utils.HookWindowManager
import com.welnotix.android.utils.HookWindowUtil
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.KefuUtil
import com.welnotix.android.utils.LiveUtils
import com.welnotix.android.utils.MessageSendUtils
import com.welnotix.android.utils.OnActivityResultListener
import com.welnotix.android.utils.PermissionUtils
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.ShowUtils
import com.welnotix.android.utils.SvgaUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.config.StorgePathHolder
import com.welnotix.android.utils.constant.KeyConfig
import com.welnotix.android.utils.download.DownLoader
import com.welnotix.android.utils.ext.debugToast
import com.welnotix.android.utils.ext.toast
import com.welnotix.android.utils.parse.SocketEventParserManager
import com.welnotix.android.utils.report.create_saveInstanceState
import com.welnotix.android.utils.report.saveInstanceState
import com.welnotix.android.utils.report.start_live
import com.welnotix.android.utils.report.MemeReporter
import com.welnotix.android.utils.zegoPlayer.StreamPlayerManager
import com.welnotix.android.widget.BottomDragLayout
import com.welnotix.android.widget.dialog.DrawPkGiftDialog
import com.welnotix.android.widget.dialog.VerifyMobileDialog
import com.welnotix.android.widget.live.FeedBackgroundView
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.opensource.svgaplayer.SVGASoundManager

import java.lang.reflect.Method
import java.util.Arrays
import com.welnotix.android.utils.DisplayUtils

/**
 * Observes DataChangeNotification through the keys added in initDataNotification, and listens to
 * HookWindowUtil window events only after initSlideBackLayout has registered it.
 */
@NBSInstrumented
class BroadCastRoomActivity : BaseActivity(), OnDataChangeObserver, HookWindowManager.OnWindowListener {

    @JvmField
    var _nbs_trace: NBSTraceUnit? = null
    /**
     * Evaluates to "BroadCastRoomActivity" and is the key passed to DialogQueueManager register
     * and unregister.
     */
    val TAG = BroadCastRoomActivity::class.java.getSimpleName()
    /**
     * Created at most once by startUserTaskIfNeed and cancelled in destory.
     */
    private var mCountDownTaskWatch: CountDownWorker? = null
    /**
     * Cached fragment instances; initFragmentOrNewIntent reuses them through the elvis operator
     * instead of creating new ones.
     */
    var starfragment:StarBroadCastFragment ?= null
    var audiencefragment:BroadCastRoomFragment ?= null
    /**
     * Points at whichever fragment was last placed in R.id.frameRoom; onNewIntent dereferences it
     * with !!.
     */
    var mCurrentFragment : BaseFragment ?= null
    /**
     * Reset to false in onCreate and set to true at the end of destory, so onDestroy knows whether
     * teardown already ran from onPause.
     */
    var hasDestory = false
    /**
     * Remote interface obtained from the binder pool with code 1; it stops gift downloads on
     * create and restarts them on teardown.
     */
    var downBinder: IToolsAidlInterface ?= null
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity; destory
     * clears every pending callback on it.
     */
    var mHandler: Handler = Handler()
    /**
     * Selects the fragment type; preExtensionType keeps the value from before the latest
     * onNewIntent and is forwarded to the audience fragment.
     */
    var extensionType = LiveCommonData.NORMAL_TYPE
    var preExtensionType = LiveCommonData.NORMAL_TYPE
    /**
     * Stays null for star rooms, because initSlideBackLayout only runs for other types.
     */
    var slideBackLayout: BottomDragLayout ?= null
    var verifyMobileDialog: VerifyMobileDialog?= null
    /**
     * One listener at a time; onActivityResult forwards every result to it.
     */
    var resultListener: OnActivityResultListener? = null

    /**
     * Set only by setWindowTransparent, so the window background is cleared on the first drag
     * only.
     */
    var isWindowTransparent = false

    /**
     * Added to SocketEventParserManager in onCreate and removed in destory; the two calls must
     * stay paired.
     */
    private val roomActionParser: RoomActionParser = RoomActionParser()


    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super.onCreate so the whole creation is measured;
        // activityCreateEndIns closes it at the end.
        NBSTraceEngine.startTracing(javaClass.name)
        super.onCreate(savedInstanceState)
        // On recreation, the value saved by onSaveInstanceState is used and a report event is
        // sent; otherwise the intent extra is read, with NORMAL_TYPE as the default.
        savedInstanceState?.apply {
            extensionType = savedInstanceState.getInt("extensionType")
            MemeReporter.instance.reportEvent(start_live, create_saveInstanceState, "extensionType:$extensionType")
        }?: kotlin.run {  extensionType = intent.getIntExtra("extension_type", LiveCommonData.NORMAL_TYPE) }

        // Room id becomes 0L when the intent has no "room_id" extra.
        LiveCommonData.setRoomId(intent.getLongExtra("room_id", 0L))
        // onSaveInstanceState reads the type back from LiveCommonData, not from the field.
        LiveCommonData.setExtensionType(extensionType)
        setContentView(R.layout.activity_broad_cast_room)
        hasDestory = false

        // The flag key is suffixed with the user id, so each signed-in user gets a separate
        // entered-a-live-room flag.
        Preferences.edit().putBoolean(
            "HAS_ENTER_LIVEROOM" + UserUtils.userId,
            true
        ).apply()
        SVGASoundManager.get().init()
        // Registering the parser here routes socket room actions into roomActionParser until
        // destory removes it.
        SocketEventParserManager.addParser(roomActionParser)
        RoomUnitManager.onCreate(this)
        //设置直播状态
        UserTaskManager.instance().setIsInLiveWithOutNofi(true)
        // Keeps the display on for as long as this window is shown.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        LiveUtils.isOpenLive = false
        // Observers are added before the fragment transaction, so notifications fired during
        // fragment setup can reach this activity.
        initDataNotification()
        // This call re-reads extensionType from the intent, and the star-room check below uses
        // that value.
        initRoomDataToFragment()
        DialogQueueManager.instance.register(TAG)
        // Star rooms skip the watch-time task and slide-back. canSlideBack then stays false, and
        // back presses only send ISSUE_USER_GOING_2_LEAVE_ROOM.
        if (extensionType != LiveCommonData.STAR_ROOM_TYPE) {
            startUserTaskIfNeed()
            initSlideBackLayout()
        }
        RoomBottomManager.getInstance().register(this, findViewById<RelativeLayout>(R.id.rlRoot))
        GiftPreasureTest.testGift()
        // Pauses gift downloads in the remote process while a room is open; destory resumes them.
        initDownBinder()

        // AutoSizeConfig is initialised only once per process; onResume depends on it for the
        // density conversion.
        if(!AutoSizeConfig.getInstance().hasInit){
            AutoSizeConfig.getInstance().setLog(true).init(application).setUseDeviceSize(false)
        }

        NBSAppInstrumentation.activityCreateEndIns()
    }

    /**
     * The bundle key "extensionType" is the one onCreate reads when the activity is recreated.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        MemeReporter.instance.reportEvent(start_live,saveInstanceState);

        outState.putInt("extensionType", LiveCommonData.getExtensionType())
    }

    /**
     * Clears both the window and the decor backgrounds so the activity beneath shows through while
     * the room is dragged aside.
     */
    private fun setWindowTransparent() {
        isWindowTransparent = true
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.decorView.setBackgroundDrawable(null)
    }

    /**
     *
     * 初始化房间侧滑返回功能 - 把内容包进一层可拖动的布局，向右滑动超过阈值时退出直播间
     *
     */
    private fun initSlideBackLayout() {
        // Enables the slide-back branch of onBackPressed; ISSUE_PARTY_SCROLL can later switch it
        // off or on again.
        canSlideBack = true
        // Registration lets onAdd reset a partly dragged layout whenever a window is added.
        HookWindowUtil.addWindowListener(this)
        // Re-parenting step: the decor's first child is detached before being added to
        // slideBackLayout, because a view can have only one parent, and slideBackLayout then takes
        // its place in the decor.
        val decorView = window.decorView as ViewGroup
        val childAt = decorView.getChildAt(0)
        decorView.removeView(childAt)
        // Makes the activity translucent at setup; onPause undoes this and onSlideState re-applies
        // it when a drag begins.
        ActivityManager.convertActivityToTranslucent(this, null)
        // Sets the slop fraction the layout uses when it reports overSlop to onSlideRelease.
        slideBackLayout = BottomDragLayout(this).apply { mMoveSlopPrecent = 0.3f }
        slideBackLayout?.setDragOritation(BottomDragLayout.DRAG_RIGHT)
        slideBackLayout?.addView(childAt)
        slideBackLayout?.slideListener = object : BottomDragLayout.OnSlideListener{
            override fun onSlideChanged(left: Int, top: Int, dx: Int, dy: Int) {

            }

            // A release past the slop leaves through the same path as the back key and records a
            // click event.
            override fun onSlideRelease(overSlop: Boolean) {
                if (overSlop) {
                    onBackPressed()
                    SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A087b129")
                }
            }

            // Runs on every drag start. The background is cleared once, but translucency is
            // re-applied each time because onPause converts the activity back to opaque.
            override fun onSlideState(state: Int) {
                if (state == ViewDragHelper.STATE_DRAGGING) {
                    if (!isWindowTransparent) {
                        setWindowTransparent()
                    }
                    ActivityManager.convertActivityToTranslucent(this@BroadCastRoomActivity, null)
                }
            }
        }
        // Attaching the wrapper last puts the original content back on screen, now inside the
        // draggable layout.
        decorView.addView(slideBackLayout)
    }

    /**
     * 根据房间类型添加对应的fragment
     */
    private fun initRoomDataToFragment() {
        // Reads the type from the intent, overriding any value restored from the saved bundle.
        this.extensionType = intent.getIntExtra("extension_type",LiveCommonData.NORMAL_TYPE)
        // After recreation the fragment manager has already put the old fragment back into
        // frameRoom. It is reused and the method returns, so a second fragment is never added on
        // top.
        when (val restored = supportFragmentManager.findFragmentById(R.id.frameRoom)) {
            is StarBroadCastFragment -> { starfragment = restored; mCurrentFragment = restored; return }
            is BroadCastRoomFragment -> { audiencefragment = restored; mCurrentFragment = restored; return }
        }
        initFragmentOrNewIntent()
        val fragmentName = mCurrentFragment?.javaClass?.simpleName ?: "mCurrentFragment"
        // Audience fragments use the companion tag "BroadCastRoomFragment" and star fragments use
        // their simple class name. The "mCurrentFragment" fallback is only used when
        // mCurrentFragment is null, which the previous call never leaves it.
        val fragmentTag = if (mCurrentFragment is BroadCastRoomFragment) {
            audiencefragmentTag
        } else fragmentName
        // commitAllowingStateLoss lets the add go through even after state has been saved, at the
        // cost of losing it on recreation.
        supportFragmentManager.beginTransaction().add(R.id.frameRoom, mCurrentFragment!!, fragmentTag).commitAllowingStateLoss()
    }

    /**
     * 根据 extensionType 选择明星房间或普通房间的 fragment
     */
    private fun initFragmentOrNewIntent() {
        if (extensionType == LiveCommonData.STAR_ROOM_TYPE) {
            // Reuses a cached instance, so returning to a star room keeps the same fragment
            // object.
            starfragment = starfragment?: StarBroadCastFragment.newInstance()
            mCurrentFragment = starfragment
        }
        else {
            audiencefragment = audiencefragment ?: BroadCastRoomFragment.newInstance()
            mCurrentFragment = audiencefragment
        }
    }

    /**
     *
     * 根据新的 Intent 切换或更新直播间 fragment
     *
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Replacing the stored intent makes later getIntent reads, here and in fragments, see the
        // new room's extras.
        setIntent(intent)
        LogUtils.i(ROOMTAG, "BroadCastRoomActivity:onNewIntent")
        // The old type is saved before being overwritten so it can be sent on as
        // prev_room_extension_type.
        preExtensionType = extensionType
        extensionType = intent?.getIntExtra("extension_type",LiveCommonData.NORMAL_TYPE)?: LiveCommonData.NORMAL_TYPE
        // Entering a star room removes the current fragment and puts the star fragment in
        // frameRoom. If the current fragment is already the cached star fragment, it is removed
        // and then placed back.
        if (extensionType == LiveCommonData.STAR_ROOM_TYPE) {
            supportFragmentManager.beginTransaction().remove(mCurrentFragment!!)
                    .commitAllowingStateLoss()
            initFragmentOrNewIntent()
            supportFragmentManager.beginTransaction()
                    .replace(R.id.frameRoom, mCurrentFragment!!)
                    .commitAllowingStateLoss()
        } else {
            // An audience fragment is kept and updated in place. For example, a NORMAL room
            // followed by another NORMAL intent forwards prev_room_extension_type=NORMAL_TYPE and
            // is_live=true to the fragment's onNewIntent.
            if(mCurrentFragment is BroadCastRoomFragment){
                mCurrentFragment ?.let {
                    intent?.apply {
                        putExtra("prev_room_extension_type", preExtensionType)
                        putExtra("is_live", true)
                    }
                    it.onNewIntent(intent)
                }

            }
            else if(mCurrentFragment is StarBroadCastFragment &&
                    extensionType == LiveCommonData.MULTIPLE_PK_ROOM_TYPE){
                audiencefragment = BroadCastRoomFragment.newInstance()
                mCurrentFragment = audiencefragment
                supportFragmentManager.beginTransaction()
                        .replace(R.id.frameRoom, mCurrentFragment!!)
                        .commitAllowingStateLoss()
            }
        }
    }

    private fun startUserTaskIfNeed() {
        // Cancels a running watcher before the enter time is reset, so two countdowns never report
        // together.
        if(mCountDownTaskWatch != null){
            mCountDownTaskWatch?.cancel()
        }
        UserTaskManager.instance().setEnterTime(System.currentTimeMillis())
        // The remaining watch time is in seconds; zero or less means no watcher is started.
        val countDownTime = UserTaskManager.instance().watchSpanCountDownTime
        if (countDownTime > 0) {
            LogUtils.d("UserTaskManager", "直播间开始统计观看时长...还需观看时长：$countDownTime")
            if(mCountDownTaskWatch == null){
                // The worker is built only when none exists, with total and step times in
                // milliseconds. For example, countDownTime 60 gives 60000 ms in 3000 ms steps, and
                // each tick reports the watch span.
                mCountDownTaskWatch = object : CountDownWorker(countDownTime * 1000L, 3 * 1000L) {
                    override fun onTick(millisUntilFinished: Long) {
                        LogUtils.d("UserTaskManager", "继续计时观看时长...")
                        UserTaskManager.instance().reportWatchSpan()
                    }

                    override fun onFinish() {

                    }

                }
            }
            mCountDownTaskWatch?.start()
        }
    }


    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(javaClass.name);
        super.onStart()
        // Tracking work resumes while the room is visible; onStop stops it again.
        SensorsUtils.resumeTrackTaskThread()
        NBSAppInstrumentation.activityStartEndIns();
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(javaClass.name);
        super.onStop()
        SensorsUtils.stopTrackTaskThread()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(resultListener != null){
            resultListener?.onActivityResult(requestCode, resultCode, data)
        }
    }


    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Request codes: 2 is live-broadcast permissions, 1003 the microphone, 1000 network setup,
        // 1001 a warning only, 5 the customer-service page, and any other code gets the generic
        // failure toast.
        when(requestCode){
            2 -> {//直播权限
                // Live permissions: when all are granted, a notification is sent instead of acting
                // here. Denied with "don't ask again" shows a toast and the app-settings dialog,
                // while an ordinary denial shows only the toast.
                PermissionUtils.onRequestMorePermissionsResult(this, PermissionUtils.LIVE_PERMISSIONS, object :
                    PermissionUtils.PermissionCheckCallBack {
                    override fun onHasPermission() {
                        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_HAS_LIVE_BROADCAST_PERMISSION)
                    }

                    override fun onUserHasAlreadyTurnedDownAndDontAsk(vararg permission: String?) {
                        val tip = Arrays.toString(permission)
                        PromptUtils.showToast("我们需要" + PermissionUtils.getPermissionsTip(tip) + "权限")
                        PermissionUtils.showToAppSettingDialog(this@BroadCastRoomActivity)
                    }

                    override fun onUserHasAlreadyTurnedDown(vararg permission: String?) {
                        val tip = Arrays.toString(permission)
                        PromptUtils.showToast("我们需要" + PermissionUtils.getPermissionsTip(tip) + "权限")
                    }
                })
            }
            1003 -> {//麦克风权限
                if (PermissionUtils.isPermissionRequestSuccess(grantResults)) {
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_AUDIO_MIC_PERMISSION_SUCCESS)
                }
            }
            1000 -> {
                if (PermissionUtils.isPermissionRequestSuccess(grantResults)) {
                    // Network utilities are initialised only once the request succeeds.
                    EnvironmentUtils.Network.init()
                } else {
                    PromptUtils.showToast("请到设置中将相关权限设为允许")
                }
            }
            1001 -> {
                if (!PermissionUtils.isPermissionRequestSuccess(grantResults)) {
                    PromptUtils.showToast("请到设置中将相关权限设为允许")
                }
            }
            //在线客服
            5 -> {
                // The customer-service page opens both when permissions are granted and after an
                // ordinary denial. Only "don't ask again" sends the user to the settings dialog
                // instead.
                PermissionUtils.onRequestMorePermissionsResult(this, PermissionUtils.KEFU_PERMISSIONS,
                    object : PermissionUtils.PermissionCheckCallBack {
                        override fun onHasPermission() {
                            KefuUtil.enterKefuPage(this@BroadCastRoomActivity, KeyConfig.XIAONENG_GROUP_ID_MAIN)
                        }

                        override fun onUserHasAlreadyTurnedDown(vararg permission: String?) {
                            KefuUtil.enterKefuPage(this@BroadCastRoomActivity, KeyConfig.XIAONENG_GROUP_ID_MAIN)
                        }

                        override fun onUserHasAlreadyTurnedDownAndDontAsk(vararg permission: String?) {
                            val tip = Arrays.toString(permission)
                            PromptUtils.showToast("我们需要" + PermissionUtils.getPermissionsTip(tip) + "权限")
                            PermissionUtils.showToAppSettingDialog(this@BroadCastRoomActivity)
                        }
                    })
            }
            else -> {
                if (!PermissionUtils.isPermissionRequestSuccess(grantResults)) {
                    PromptUtils.showToast("请到设置中将相关权限设为允许")
                }
            }
        }
    }

    override fun onBackPressed() {
        // With slide-back on: if the window hook succeeded, only the leave notification is sent.
        // Otherwise, a live session sends it and snaps the drag layout back to its start, and any
        // other case finishes directly. Star rooms always just notify.
        if (canSlideBack) {
            if (HookWindowUtil.hookWindowManagerGlobalSuccess) {
                DataChangeNotification.getInstance()
                        .notifyDataChanged(IssueKey.ISSUE_USER_GOING_2_LEAVE_ROOM)
            } else if (LiveCommonData.getLiveState()) {
                DataChangeNotification.getInstance()
                        .notifyDataChanged(IssueKey.ISSUE_USER_GOING_2_LEAVE_ROOM)
                slideBackLayout?.smoothToStart()
            } else {
                finish()
            }
        } else {
            DataChangeNotification.getInstance()
                    .notifyDataChanged(IssueKey.ISSUE_USER_GOING_2_LEAVE_ROOM)
        }

        // Runs after every branch, including the ones that do not finish the activity.
        ShowUtils.exitAnimation(this)
    }

    /**
     * Read by onBackPressed and written by initSlideBackLayout and by ISSUE_PARTY_SCROLL
     * notifications.
     */
    var canSlideBack = false

    /**
     *
     * 房间销毁：注销观察者,
     * 清理房间倒计时任务,
     * 移除所有回调,
     * 移除 fragment 并清理房间数据
     *
     */
    fun destory(){
        ClearScreenManager.unRegister()
        // Each unregister here pairs with a registration in onCreate or initSlideBackLayout.
        SocketEventParserManager.removeParser(roomActionParser)
        UserTaskManager.instance().setIsInLiveWithOutNofi(false)
        HookWindowUtil.removeWindowListener(this)
        VideoManager.getInstance().destroy()
        if(mCountDownTaskWatch != null){
            mCountDownTaskWatch?.cancel()
        }
        DataChangeNotification.getInstance().removeObserver(this)
        // The observer is removed before ISSUE_ROOM_ONDESTORY is sent, so this activity does not
        // get its own event. The hashCode lets receivers tell which room instance is closing.
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_ROOM_ONDESTORY, hashCode())
        // Disconnects the room socket through the command center instead of calling the socket
        // directly.
        CommandCenter.instance().exeCommand(Command(CommandID.DISCONNECT_SOCKET))
        RoomBottomManager.getInstance().unRegister()
        RoomUnitManager.onDestory()
        // Shared room state (room data, LiveCommonData, scroll data, the stream player login) is
        // static. It is cleared here so the next room starts empty.
        RoomDataManager.clearRoomData()
        LiveCommonData.clear()
        LiveCommonData.clearThreePkRoom()
        LiveUtils.resetScrollData(true)
        StreamPlayerManager.StreamPlayer.loginOut()
        verifyMobileDialog?.dismiss()
        // Cancels anything still posted, such as the delayed user-update message from
        // onLoginFinish.
        mHandler.removeCallbacksAndMessages(null)
        DialogQueueManager.instance.unregister(TAG)
        // Fragment removal and the gift-download restart share one try block, so an exception in
        // the transaction also skips restarting downloads. Errors are only printed.
        try {
            val fragmentTransaction = supportFragmentManager.beginTransaction()
            if(starfragment != null)
                fragmentTransaction.remove(starfragment!!)
            if(audiencefragment != null)
                fragmentTransaction.remove(audiencefragment!!)
            fragmentTransaction.commitAllowingStateLoss()
            // The binder call runs on the IO executor because AIDL calls block the calling thread
            // until the remote side returns.
            Manager.instance().executeIO {
                try{
                    downBinder?.startDownLoadGift()
                }catch (e: Exception){
                    e.printStackTrace()
                }
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
        // Marks teardown as done so onDestroy does not repeat it; intruptCreate is reset for the
        // next room.
        hasDestory = true
        RoomAsyncCreater.intruptCreate = false
    }

    /**
     *
     * 获取下载工具的 binder，并暂停礼物下载
     *
     */
    fun initDownBinder(){
        try{
            // A null pool throws from !!, and the catch below only logs it, leaving downBinder
            // null.
            val binderPool = RemoteBinderPool.getInstance(BaseApplication.mApplication)!!
            downBinder = IToolsAidlInterface.Stub.asInterface(binderPool.queryBinder(1))
            Manager.instance().executeIO {
                try{
                    downBinder?.stopDownLoadGift()
                }catch (e: Exception){
                    e.printStackTrace()
                }
            }
        }catch (e: Exception){
            LogUtils.e(e)
        }
    }

    override fun isDarkFont(): Boolean {
        return false
    }

    /**
     *
     * 正在关闭时销毁房间，否则取消窗口透明
     *
     */
    override fun onPause() {
        super.onPause()
        // When the activity is finishing, teardown happens at pause time, so shared room data is
        // cleared before onDestroy.
        if (isFinishing) {
            destory()
        } else {
            // Pausing without finishing makes the window opaque again when slide-back is on; the
            // next drag start makes it translucent again.
            if (canSlideBack) ActivityManager.convertActivityFromTranslucent(this)
        }
    }

    /**
     * 房间销毁时：如果 onPause 中没有销毁则在此销毁，
     * 释放 SVGA 音效并移除观察者
     */
    override fun onDestroy() {
        super.onDestroy()
        // Runs teardown only if onPause did not already run it.
        if(!hasDestory){
            destory()
        }
        SVGASoundManager.get().release()
        DataChangeNotification.getInstance().removeObserver(this)
    }

    /**
     * 初始化通知,添加观察者
     */
    private fun initDataNotification() {
        // Every key added here is handled by a branch of onDataChanged; the keys are registered to
        // this activity until destory removes it.
        DataChangeNotification.getInstance().addObserver(
                IssueKey.ISSUE_OPEN_VERTIFY_DIALOG, this)
                .addObserver(IssueKey.NOTIFY_KICK_ME_OUT_OF_ROOM, this)
                .addObserver(IssueKey.ISSUE_DRAW_PK_GIFT, this)
                .addObserver(IssueKey.ISSUE_CLOSE_ROOM, this)
                .addObserver(IssueKey.ISSUE_OPEN_MESSAGE_VIEW, this)
                .addObserver(IssueKey.ISSUE_CLOSE_MESSAGE_VIEW, this)
                .addObserver(IssueKey.ISSUE_LOAD_BROADCAST_THUMB, this)
                .addObserver(IssueKey.ISSUE_NOBLE_INFO_SUCCESS, this)
                .addObserver(IssueKey.ISSUE_ROCKET_DIALOG_SHOW, this)
                .addObserver(IssueKey.ISSUE_SAVE_PIC, this)
                .addObserver(IssueKey.ISSUE_PARTY_SCROLL, this)
    }

    override fun onDataChanged(issue: IssueKey?, `object`: Any?) {
        when (issue) {
            // The payload must be a JSON String, because the cast throws for any other type. The
            // dialog is created once and reconfigured on each request.
            IssueKey.ISSUE_OPEN_VERTIFY_DIALOG -> `object`?.let {
                val bindPhoneJump = JSONUtils.fromJsonString(it as String, BindPhoneJump::class.java)
                if(verifyMobileDialog == null){
                    verifyMobileDialog = VerifyMobileDialog(this)
                }
                verifyMobileDialog?.setType(SmsCodeType.getSmsCodeType(bindPhoneJump.type))
                verifyMobileDialog?.setCanEditPrefixcode(bindPhoneJump.canEditPrefixcode)
                verifyMobileDialog?.setBindHintText(bindPhoneJump.BinText)
                verifyMobileDialog?.show()
            }
            // Finishing sends the activity through onPause, which calls destory.
            IssueKey.NOTIFY_KICK_ME_OUT_OF_ROOM -> finish()
            IssueKey.ISSUE_DRAW_PK_GIFT -> `object`?.let {
                if(it is DrawPkGiftData){
                    DrawPkGiftDialog(this).showPkDrawDialog(it)
                }
            }
            // Animation caches are cleared first, then the room exits through the normal back
            // path.
            IssueKey.ISSUE_CLOSE_ROOM -> {
                FeedBackgroundView.clearSvga()
                SvgaUtils.clear()
                onBackPressed()
            }
            // Normal rooms restore alpha on layoutUiControl. Other rooms restore the views that
            // removeAllButVideo hid, and the shared removeView flag is mirrored into
            // LiveCommonData.
            IssueKey.ISSUE_CLOSE_MESSAGE_VIEW -> {
                if(LiveCommonData.isNormalRoom()) findViewById<ViewGroup>(R.id.layoutUiControl)?.alpha = 1f
                else findViewById<ViewGroup>(com.valmenix.rtc.R.id.layoutControl)?.let { showAllView(it) }
                removeView = false
                LiveCommonData.setRemoveView(false)
            }
            // Normal rooms only fade layoutUiControl to alpha 0. Other rooms hide everything in
            // layoutControl except views tagged to stay, which showAllView undoes later.
            IssueKey.ISSUE_OPEN_MESSAGE_VIEW -> {
                if(LiveCommonData.isNormalRoom()) findViewById<ViewGroup>(R.id.layoutUiControl)?.alpha = 0f
                else findViewById<ViewGroup>(com.valmenix.rtc.R.id.layoutControl)?.let { removeAllButVideo(it) }
                removeView = true
                LiveCommonData.setRemoveView(true)
            }
            // A blank cover URL loads the default room background; otherwise the cover is loaded
            // blurred with a transparent placeholder.
            IssueKey.ISSUE_LOAD_BROADCAST_THUMB -> `object`?.let {
                if(it is RoomListResult.Data){
                    if(TextUtils.isEmpty(it.coverUrl)){
                        ImageUtils.loadImageResourceCenterCrop(findViewById<ImageView>(R.id.ivThumb), R.drawable.room_normal_bg)
                    }else {
                        ImageUtils.imageUrlBlur(findViewById<ImageView>(R.id.ivThumb), it.coverUrl, 25, R.drawable.transparent, 100, 200)
                    }
                }
            }
            // true makes the activity opaque for the dialog, and false makes it translucent again.
            IssueKey.ISSUE_ROCKET_DIALOG_SHOW ->{
                `object`?.let {
                    if(it is Boolean){
                        if(it){
                            ActivityManager.convertActivityFromTranslucent(this)
                        }else{
                            ActivityManager.convertActivityToTranslucent(this, null)
                        }
                    }
                }
            }
            // A String payload is downloaded as an image URL into the picture folder.
            IssueKey.ISSUE_SAVE_PIC -> {
                `object`?.let {
                    if(it is String){
                        DownLoader.downLoad {
                            url = it
                            path = StorgePathHolder.getPictureFolderPath(true)
                            // On KitKat and later, a media-scan broadcast is sent for the single
                            // file through the current activity. Older releases send a
                            // media-mounted broadcast instead. A debug toast shows the path before
                            // the user toast.
                            success = { _, file ->
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                    val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                                    intent.data = Uri.fromFile(file)
                                    ActivityManager.mCurrentActivity?.sendBroadcast(intent)
                                } else {
                                    this@BroadCastRoomActivity.sendBroadcast(Intent(Intent.ACTION_MEDIA_MOUNTED,
                                        Uri.parse("file://" + file?.getAbsolutePath())))
                                }
                                StringBuilder().apply { append("图片已保存到${file?.absolutePath}") }.toString().debugToast()
                                "图片已保存到相册".toast()
                            }
                            // Failure shows the exception message inside the toast.
                            failed = { _, exception ->
                                "保存失败，${exception.message}".toast()
                            }
                        }
                    }
                }
            }
            // Only Boolean payloads are applied; true enables slide-back and false disables it.
            IssueKey.ISSUE_PARTY_SCROLL -> `object`?.let {
                if(it is Boolean){
                    canSlideBack = it
                }
            }
            else -> {}
        }
    }

    /**
     * Commands are bound to methods by name through reflection, so renaming
     * onUploadUserInfoFinished or onLoginFinish without changing these strings breaks the
     * dispatch.
     */
    override fun onLoadCommandMap(commandMap: MutableMap<CommandID, Method>?) {
        CommandMapBuilder.from(this, commandMap)
            .build(CommandID.UPLOAD_USER_INFO_FINISH, "onUploadUserInfoFinished")
            .build(CommandID.LOGIN_FINISHED, "onLoginFinish")
    }

    fun onUploadUserInfoFinished(commonResult: CommonResult<Any, Any>){
        LogUtils.e("onUploadUserInfoFinished", "onUploadUserInfoFinished")
        // Sends the user-update message as soon as the upload finishes.
        MessageSendUtils.sendUserUpdateMsg()
    }

    fun onLoginFinish(commonResult: CommonResult<Any, Any>){
        // The update is sent 1000 ms after login; destory cancels it if the room closes first.
        mHandler.postDelayed({ MessageSendUtils.sendUserUpdateMsg() }, 1000L)
    }

    override fun onAdd(view: View?, params: ViewGroup.LayoutParams?) {
        LogUtils.i("WindowManagerGlobal", "listener add")
        // Any added window resets a partial drag so the room is not left shifted sideways.
        slideBackLayout?.smoothToStart()
    }

    /**
     *
     * 通知生命周期变更到 Lifecycle.State.RESUMED(onResume)
     *
     */
    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(javaClass.name);
        super.onResume()
        // Density is recomputed against 360f on every resume, so changes made while another screen
        // was shown are overwritten.
        AutoSize.autoConvertDensity(this,360f,true)
        // The payload is the enum name string "RESUMED", not the Lifecycle.State value.
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_TRANSPART_ACTIVITY_LIFECYCLE, Lifecycle.State.RESUMED.name)
        NBSAppInstrumentation.activityResumeEndIns();
    }

    /**
     * Hides the children of a container but keeps tagged video views.
     * tag_keep=TAG_KEEP_CHILD_VIEWS_WITH_TAGS on a child group means recurse into it, and other
     * non-empty groups are hidden whole. For example, a button leaf is hidden, while a group
     * tagged 0 has its background stashed and its untagged TextView hidden.
     */
    private fun removeAllButVideo(view: ViewGroup, removeChild:Boolean = false){
        if(view.childCount > 0){
            for(i in 0 until view.childCount){
                // This is the parent's tag, not the child's. TAG_KEEP_ALL_VIEWS on the parent
                // makes every child group below be skipped untouched.
                val isNeedKeep = view.getTag(R.id.tag_keep)
                val child = view.getChildAt(i)
                val isGroup = child is ViewGroup
                if(isGroup){
                    // During recursion, each child group is stamped
                    // TAG_KEEP_CHILD_VIEWS_WITH_TAGS, so the walk continues down every nested
                    // level instead of hiding whole groups.
                    if(removeChild){
                        child.setTag(R.id.tag_keep, TAG_KEEP_CHILD_VIEWS_WITH_TAGS)
                    }
                    if(isNeedKeep != null && isNeedKeep == TAG_KEEP_ALL_VIEWS){
                        continue
                    }
                }
                if(isGroup && (child as ViewGroup).childCount > 0){
                    (child.getTag(R.id.tag_keep) as? Int)?.let{
                        // The background is stored under tag_background before being cleared, so
                        // showAllView can put it back.
                        if(it == TAG_KEEP_CHILD_VIEWS_WITH_TAGS){
                            child.background?.let {
                                child.setTag(R.id.tag_background, it)
                            }
                            child.background = null
                            removeAllButVideo(child, true)
                        }
                    }?: run {
                        // Only views that are currently visible are hidden and marked, so views
                        // that were already hidden stay hidden after showAllView.
                        if(child.visibility == View.VISIBLE) {
                            child.visibility = View.INVISIBLE
                            child.setTag(R.id.tag_remove, TAG_SET_VISIABLE_AFTER)
                        }
                    }
                } else{
                    // Leaves without tag_keep are hidden. Empty groups are hidden even when they
                    // carry tag_keep, because isGroup satisfies the condition.
                    if((child.getTag(R.id.tag_keep)  == null || isGroup) && child.visibility == View.VISIBLE){
                        child.visibility = View.INVISIBLE
                        child.setTag(R.id.tag_remove, TAG_SET_VISIABLE_AFTER)
                    }
                }
            }
        }
    }

    /**
     * Undoes removeAllButVideo. It restores a stashed background and shows views carrying
     * tag_remove; a leaf is shown only if it also has no tag_keep. Child groups are handled by recursion, where each group checks
     * its own tags.
     */
    private fun showAllView(view: ViewGroup){
        // Puts back a background stored by removeAllButVideo and then clears the tag, so a second
        // call does nothing.
        var tag = view.getTag(R.id.tag_background)
        val drawable = if (tag is Drawable) tag else null
        if(drawable != null){
            view.background = drawable
            view.setTag(R.id.tag_background, null)
        }
        // Covers a group that removeAllButVideo hid as a whole.
        if(view.getTag(R.id.tag_remove) != null){
            view.visibility = View.VISIBLE
            view.setTag(R.id.tag_remove, null)
        }
        if(view.childCount > 0){
            for(i in 0 until view.childCount){
                val child = view.getChildAt(i)
                if(child is ViewGroup){
                    showAllView(child)
                }else{
                    // Leaves carrying tag_keep were never hidden, so they are skipped.
                    if(child.getTag(R.id.tag_keep) == null){
                        if(child.getTag(R.id.tag_remove) != null){
                            child.visibility = View.VISIBLE
                            child.setTag(R.id.tag_remove, null)
                        }
                    }
                }
            }
        }
    }

    /**
     * Among the window-listener callbacks, only onAdd acts; a failed hook, removals and layout
     * updates are ignored.
     */
    override fun hookFailed(exception: Exception?) {

    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(keyCode, event)
    }

    override fun onRemove(view: View?) {

    }

    override fun updateViewLayout(view: View?, params: ViewGroup.LayoutParams?) {

    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Gesture instrumentation sees each event before normal dispatch; the dispatch result is
        // unchanged.
        NBSGestureInstrument.dispatchTouchEvent(ev);
        return super.dispatchTouchEvent(ev)
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(javaClass.name);
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns();
    }

    /**
     * The constants are values stored under R.id.tag_keep and R.id.tag_remove, and they are
     * compared against the boxed Int read back from each view.
     */
    companion object {
        const val TAG_KEEP_CHILD_VIEWS_WITH_TAGS = 0
        const val TAG_KEEP_ALL_VIEWS = 1
        const val TAG_SET_VISIABLE_AFTER = 3
        /**
         * Used as the fragment transaction tag for audience fragments.
         */
        var audiencefragmentTag = "BroadCastRoomFragment"
        /**
         * The static flag is shared by every instance and set by the open and close message-view
         * notifications.
         */
        var removeView = false
    }
}

/**
 * A top-level property, computed once when its file class is first used. getStatusBarHeight is
 * called twice, once for the log and once for the value, and the height is 0 below KitKat.
 */
val statueBarHeight: Int = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
    LogUtils.d("barheight", "statusBar:" + DisplayUtils.getStatusBarHeight())
    DisplayUtils.getStatusBarHeight()
} else 0
