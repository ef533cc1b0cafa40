/*
 * Shows live rooms as pages of a vertical ViewPager2 and, each time a page settles, attaches that
 * room's view into the page and switches playback to that room. The room list starts from
 * LiveUtils.scrollRoomList, with the entered room merged in, and grows through addData when the
 * user reaches an edge, either from a network request or, for party rooms, by re-adding the local
 * list. Every room switch goes through onRoomChangedAction, which rewrites the activity intent and
 * LiveCommonData for the chosen room and then polls on mHandler until addControlView can place the
 * room view and start, refresh or stop loading through RoomRouter. Shared state lives in
 * currentRoomPosition, in mHandler's pending posts (each room change clears them) and in
 * mPreRoomData/mPreView, which describe the attached room view. The fragment also reacts to
 * DataChangeNotification issues, re-enters the room after login, and plays a fake-drag hint for
 * new users.
 */
package com.welnotix.android.activity.mobile.room

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.viewpager2.widget.ViewPager2

import com.gyf.immersionbar.ImmersionBar
import com.valmenix.live.base.RoomBuilder
import com.valmenix.live.utils.RoomDataManager
import com.valmenix.rtc.VideoManager
import com.valmenix.rtc.config.VideoType
import com.welnotix.android.GlideApp
import com.welnotix.android.R
import com.welnotix.android.activity.mobile.room.controller.RoomRouterCacher
import com.welnotix.android.activity.mobile.room.view.RoomControllerView
import com.welnotix.android.base.BaseFragment
import com.welnotix.android.base.PageBean
import com.welnotix.android.cloudapi.ResultCode
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.result.MainRecomMoreData
import com.welnotix.android.cloudapi.result.RoomItemListResult
import com.welnotix.android.cloudapi.result.RoomListResult
import com.welnotix.android.cloudapi.result.StarRoomInfo
import com.welnotix.android.control.command.Command
import com.welnotix.android.control.command.CommandCenter
import com.welnotix.android.control.command.CommonResult
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.modules.CommandID
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.modules.live.LiveIntentBuilder
import com.welnotix.android.modules.live.ROOMTAG
import com.welnotix.android.room.BaseRoomControllerView
import com.welnotix.android.room.RoomRouter
import com.welnotix.android.sdk.core.download.Manager
import com.welnotix.android.sdk.lib.request.DataResult
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.storage.environment.Preferences
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.support.sensors.SensorsConfig
import com.welnotix.android.utils.ClearScreenManager
import com.welnotix.android.utils.CommandMapBuilder
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.HookUtils
import com.welnotix.android.utils.showLeaveRoomMicDlg
import com.welnotix.android.utils.LiveUtils
import com.welnotix.android.utils.LiveWatchTimeRecoder
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.agora.AgoraHelper
import com.welnotix.android.utils.cache.FlintCache
import com.welnotix.android.utils.cache.LiveHistoryCache
import com.welnotix.android.utils.cache.UserCache
import com.welnotix.android.utils.ext.isNull
import com.welnotix.android.utils.report.create_saveInstanceState
import com.welnotix.android.utils.report.start_live
import com.welnotix.android.utils.report.MemeReporter
import com.welnotix.android.utils.retrofit.NetCallBack
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.ApiV3Service
import com.welnotix.android.utils.retrofit.apiservice.mainPageService
import com.welnotix.android.utils.zegoPlayer.StreamPlayerManager
import com.welnotix.android.widget.adapter.RoomPager2Adapter
import com.welnotix.android.widget.baseUi.UiAlertDialog
import com.welnotix.android.widget.dialog.GameListDialog
import com.networkbench.agent.impl.base.postOnMainThread
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

import java.io.Serializable
import java.lang.reflect.Method

@NBSInstrumented
class BroadCastRoomFragment : BaseFragment(), OnDataChangeObserver {
    val TAG = BroadCastRoomFragment::class.java.simpleName
    /**
     * Modes for addData: ADDHEAD puts the new rooms before the current ones, ADDFOOTER puts them
     * after, and ADDBOTH splits them around the current ones. Each mode also picks a different
     * landing position.
     */
    val MODE_ADDFOOTER = 1
    val MODE_ADDHEAD = 0
    val MODE_ADDBOTH = 2

    /**
     * Paging state shared by the three request methods. Each callback sets isLoading in onStart
     * and clears it in onComplete, so a request made while another is in flight returns at once.
     */
    lateinit var pageBean: PageBean<RoomItemListResult>
    var mHandler = Handler(Looper.getMainLooper())
    /**
     * Adapter index of the room being shown. Only initData and onRoomChangedAction assign it.
     */
    var currentRoomPosition: Int = 0
    lateinit var page2Adapter: RoomPager2Adapter
    var recyclerView: RecyclerView? = null
    /**
     * Ids from the latest getNextFiveRoom call. removeLiveOffRoom only considers ids held here.
     */
    var currentArray: LongArray? = null
    private var watchedRooms: MutableSet<Long> = mutableSetOf()
    /**
     * Zero means no swipe is being timed. The first touch sets it and addControlView resets it, so
     * each swipe is timed and announced once.
     */
    var startScrollTime: Long = 0
    /**
     * While true, a room change does not write the "user has scrolled" preference. It starts true,
     * is set back to true by login finish and onNewIntent, and becomes false after every room
     * change.
     */
    var isFirstScrollRoom: Boolean = true
    var audioLeaveAlert: UiAlertDialog? = null
    private var isLoginFinish: Boolean = false
    private var initRoomId: Long = 0
    /**
     * Both hint animators are created lazily and reused. cancelScrollTipAnim strips their
     * listeners between uses.
     */
    var exitAnim: ValueAnimator? = null
    var enterAnim: ValueAnimator? = null
    /**
     * Filled by onNewIntent and sent once by notifyPrevRoom after the next room view is attached.
     */
    private var prevRoomId = 0L
    private var prevRoomHead = ""
    private var prevRoomExtensionType = LiveCommonData.NORMAL_TYPE
    var isAudio = true
    var mCounterTime = 0
    /**
     * The room whose view is currently attached. addControlView compares its extension_type with
     * the next room to choose between refreshing and restarting room loading.
     */
    var mPreRoomData: RoomListResult.Data? = null
    private var isFullScreenGaming: Boolean = false

    /**
     * Runs before the view exists. The enter counter feeds the odd/even check in startScrollTip.
     * LiveCommonData is cleared and rebuilt from the activity intent here because initData reads
     * the room id and room data from it.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        LiveWatchTimeRecoder.enterRoomCount++
        LiveCommonData.clear()
        LiveCommonData.setup(activity?.intent)
        LiveCommonData.setLiveState(false)
        val isNewUser = activity?.intent?.getBooleanExtra("new_user", false) ?: false
        LiveCommonData.setNewUser(isNewUser)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Set up on every view creation, before initData asks RoomRouter for room views.
        RoomRouterCacher.initRoomRouterCacheHelper()
        return inflater.inflate(R.layout.fragment_broad_cast_room, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // On recreation the intent saved in onSaveInstanceState replaces the activity's intent,
        // with show_hot_pic forced to false, so initData rebuilds the same room. The report
        // records that this recovery path ran.
        if (savedInstanceState != null) {
            val intent = savedInstanceState.getParcelable<Intent>("intent")
            if (intent != null) {
                intent.putExtra("show_hot_pic", false)
                activity?.intent = intent
                MemeReporter.instance.reportEvent(start_live, create_saveInstanceState, "BroadcastRoomFragment")
            }
        }
        onBindDataNotification()
        pageBean = PageBean(21)
        page2Adapter = RoomPager2Adapter(this)
        requireView().findViewById<ViewPager2>(R.id.viewPager2)?.apply {
            adapter = page2Adapter
            orientation = ViewPager2.ORIENTATION_VERTICAL
            registerOnPageChangeCallback(pageChangeCallBack)
            // The pager does not restore its own page; initData always chooses the page.
            setSaveEnabled(false)
            // The pager's first child is its internal RecyclerView. It is kept for
            // scrollToPositionWithOffset, smooth scroll-back and the attach check. Zero durations
            // make inserts and removals from addData and removeLiveOffRoom take effect without
            // animated item movement.
            val childView = getChildAt(0)
            if (childView is RecyclerView) {
                recyclerView = childView
                val animator = recyclerView!!.itemAnimator
                animator?.addDuration = 0;
                animator?.changeDuration = 0;
                animator?.moveDuration = 0;
                animator?.removeDuration = 0;
                if (animator is SimpleItemAnimator) {
                    animator.supportsChangeAnimations = false
                }
            }
        }
        // initData needs page2Adapter and recyclerView, both set up above.
        initData()
        immersionBarEnabled()
        // 保持播放页沉浸式
        bar?.statusBarDarkFont(false) ?: ImmersionBar.with(this).statusBarDarkFont(false).init()
    }

    /**
     * Saves the current intent, which already carries the extras of the room being shown, so
     * onViewCreated can restore it.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        activity?.intent?.let {
            outState.putParcelable("intent", it)
        }
    }

    override fun onLoadCommandMap(commandMap: Map<CommandID, Method>) {
        super.onLoadCommandMap(commandMap)
        // The handler is bound by the method name "onLoginFinish", so renaming that method breaks
        // the mapping. That is why it is marked unused.
        CommandMapBuilder.from(
            this,
            commandMap
        ).build(CommandID.LOGIN_FINISHED, "onLoginFinish")
    }

    @Suppress("UNUSED")
    fun onLoginFinish(result: CommonResult<*, *>) {
        // Only a successful login raises the flag. checkLoginFinish consumes it on the next
        // onStart or onResume.
        if (result.resultCode == ResultCode.SUCCESS) {
            isLoginFinish = true
        }
    }

    override fun onStart() {
        super.onStart()
        checkLoginFinish()
    }

    override fun onResume() {
        super.onResume()
        // A full-screen game flag set through ISSUE_TOOLS_GAME_FULL_SCREEN is cleared on return,
        // and observers are told that full screen is off.
        if (isFullScreenGaming) {
            DataChangeNotification.getInstance()
                .notifyDataChanged(IssueKey.ISSUE_TOOLS_GAME_FULL_SCREEN, false)
            isFullScreenGaming = false
        }
        // Under a visitor login, the cached user id and info are wiped on every resume.
        if (UserUtils.isVisitorLogin) {
            UserCache.userId = 0
            UserCache.userInfo = null
            UserCache.clear()
        }
        checkLoginFinish()
    }

    /**
     * Does nothing unless a login has finished. If UserUtils does not report the login yet, it
     * checks again every 100 ms. Once the login is reported, it re-enters the current room as a
     * first scroll, so no scroll preference is written, clears the flag and reconnects the socket
     * for the room now in LiveCommonData.
     */
    private fun checkLoginFinish() {
        if (isLoginFinish) {
            if (UserUtils.isAlreadyLogin) {
                isFirstScrollRoom = true
                LogUtils.e("ISSUE_LOGIN_FINISH", "Room Login finish")
                onRoomChangedAction(currentRoomPosition)
                isLoginFinish = false
                CommandCenter.instance().exeCommand(
                    Command(
                        CommandID.CONNECT_SOCKET, LiveCommonData.getRoomId(),
                        LiveCommonData.isShowNearEntry(), LiveCommonData.getRoomExtraInfo()
                    )
                )
            } else {
                postOnMainThread(100L) {
                    checkLoginFinish()
                }
            }
        }
    }

    /**
     * Builds the adapter list, moves to the entered room without animation and runs the normal
     * selection path with initData=true. It then hooks touches on the pager's internal
     * RecyclerView. Example: for list ids [4,7,9] and an entered room 7, the intent's copy of room
     * 7 replaces index 1. For an entered room 12, the list becomes [4,7,9,12].
     */
    private fun initData() {
        var roomList = LiveUtils.scrollRoomList?.toMutableList()
        initRoomId = LiveCommonData.getRoomId()
        // 用进入房间时的数据替换列表中的同一房间，列表中没有则追加到末尾
        // A room listed twice is replaced at its last place, the one initItemIndex opens.
        if (roomList != null && roomList.isNotEmpty()) {
            val room = LiveCommonData.getRoomDataByIntent(activity?.intent)
            val index = roomList.indexOfLast { it.id == room.id }
            if (index >= 0 && index < roomList.size) {
                roomList[index] = room
            } else {
                roomList.add(room)
            }
        } else {
            roomList = mutableListOf()
            val room = LiveCommonData.getRoomDataByIntent(activity?.intent)
            LogUtils.i(ROOMTAG, "roomList == null:" + LiveCommonData.getStarId())
            roomList.add(room)
        }
        page2Adapter.setData(roomList)
        // initItemIndex looks up LiveCommonData's room id, which onAttach or onNewIntent has
        // already set from the intent.
        currentRoomPosition = initItemIndex()
        LogUtils.i(ROOMTAG, "currentRoomPosition:$currentRoomPosition")
        requireView().findViewById<ViewPager2>(R.id.viewPager2)
            ?.setCurrentItem(currentRoomPosition, false)
        // With initData=true, a party list whose entered room is at position 0 waits 500 ms before
        // prepending (see loadMoreLocalDataCircle).
        selectRoomPositionAction(currentRoomPosition, true)
        LiveUtils.resetScrollData(true)
        // The internal RecyclerView is read by reflection from ViewPager2's private mRecyclerView
        // field, so touches reach this listener before paging handles them.
        val mRecyclerViewField = HookUtils.getDeclaredField(ViewPager2::class.java, "mRecyclerView")
        val recyclerView =
            HookUtils.fieldGetValue(mRecyclerViewField, requireView().findViewById<ViewPager2>(R.id.viewPager2)) as? RecyclerView
        // Returns false so it never consumes a touch. Only the first touch of a swipe, while
        // startScrollTime is 0, records the time and sends ISSUE_LIVE_STRIP_UNLIVE.
        recyclerView?.setOnTouchListener { _, _ ->
            if (startScrollTime == 0L) {
                startScrollTime = System.currentTimeMillis()
                LogUtils.i("removeLiveOffRoom", " startScroll ${System.currentTimeMillis()}")
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_LIVE_STRIP_UNLIVE)
            }
            false
        }
    }

    /**
     * 接收通知
     */
    private fun onBindDataNotification() {
        // Every key here is handled in onDataChanged. The whole registration is removed in
        // onDestroyView.
        DataChangeNotification.getInstance().run {
            addObserver(IssueKey.ISSUE_LIVE_ROOM_ENABLE_SCROLL, this@BroadCastRoomFragment)
            addObserver(IssueKey.ISSUE_LIVE_ROOM_STOP_SCROLL, this@BroadCastRoomFragment)
            addObserver(IssueKey.ISSUE_SHOW_FREE_GIFT_DLG, this@BroadCastRoomFragment)
            addObserver(IssueKey.ISSUE_NOTIFY_VIEWMODEL_REFRESH, this@BroadCastRoomFragment)
            addObserver(IssueKey.ISSUE_MULTI_PK_ENTER_ROOM, this@BroadCastRoomFragment)
            addObserver(IssueKey.PUBLIC_MESSAGE_REMIND, this@BroadCastRoomFragment)
            addObserver(IssueKey.ISSUE_PARTY_SCROLL, this@BroadCastRoomFragment)
            addObserver(IssueKey.ISSUE_NEED_REFRESH_AGORA_TOKEN, this@BroadCastRoomFragment)
            addObserver(IssueKey.ISSUE_TOOLS_GAME_FULL_SCREEN, this@BroadCastRoomFragment)
        }
    }

    /**
     * Pending retries, delayed adds and the hint animation of the old room are dropped before the
     * list is rebuilt for the new intent.
     */
    override fun onNewIntent(intent: Intent?) {
        mHandler.removeCallbacksAndMessages(null)
        cancelScrollTipAnim()
        isFirstScrollRoom = true
        LiveCommonData.onNewIntent(intent)
        initData()
        // The previous-room values are set after initData. This still works because
        // addControlView, which calls notifyPrevRoom, always runs from a later mHandler post.
        prevRoomId = intent?.getLongExtra("pre_room_id", 0L) ?: 0L
        prevRoomHead = intent?.getStringExtra("pre_room_head") ?: ""
        prevRoomExtensionType = intent?.getIntExtra("prev_room_extension_type", LiveCommonData.NORMAL_TYPE) ?: LiveCommonData.NORMAL_TYPE
    }

    /**
     * Sends the previous room's id, extension type and head to show the back button. prevRoomId is
     * then zeroed, so later room changes send 0 for it.
     */
    private fun notifyPrevRoom() {
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_SHOW_BACK_PREV_LIVE_ROOM_BTN, mutableMapOf<String, Any>(
            "pre_room_id" to prevRoomId,
            "prev_room_extension_type" to prevRoomExtensionType
        ).apply {
            put("pre_room_head", prevRoomHead)
        })
        prevRoomId = 0L
    }

    /**
     * The ISSUE_ROOM_ONDESTORY notice goes out before observers are removed and rooms are
     * destroyed. The list is cached under the current loadeMoreType. ISSUE_USER_GOOUTROOM also
     * carries that type, and only then is the type cleared, so both calls see the same value.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_ROOM_ONDESTORY)
        requireView().findViewById<ViewPager2>(R.id.viewPager2)?.unregisterOnPageChangeCallback(pageChangeCallBack)
        DataChangeNotification.getInstance().removeObserver(this)
        RoomRouter.destoryAllRoom()
        val type = LiveCommonData.loadeMoreType
        LiveUtils.cacheMainCoreData(type, page2Adapter.roomList)
        DataChangeNotification.getInstance().notifyDataChanged(
            IssueKey.ISSUE_USER_GOOUTROOM,
            LiveCommonData.loadeMoreType
        )
        LiveCommonData.loadeMoreType = ""
        mHandler.removeCallbacksAndMessages(null)
        RetrofitManager.unregister(TAG)
        // Network calls tagged TAG and all handler posts are cancelled above, so no callback
        // reaches the detached views. The hint animation is cancelled without ending a fake drag.
        recyclerView?.let { page2Adapter.onDetachedFromRecyclerView(it) }
        cancelScrollTipAnim(false)
    }

    /**
     * Inserts rooms, jumps to the landing position without animation and enters that room. Any
     * rooms queued in LiveUtils.addRoomList are appended first, and the queue is cleared. Example
     * with 5 new rooms: ADDBOTH puts 2 before and 3 after, landing at 2. ADDHEAD lands at 5, where
     * the former first room now sits. ADDFOOTER lands at the old last index, computed before the
     * append.
     */
    private fun addData(addMode: Int, roomList: List<RoomListResult.Data>) {
        val roomAddList = LiveUtils.addRoomList
        if (roomAddList != null && roomAddList.size > 0) {
            page2Adapter.addDataAfter(roomAddList)
        }
        LiveUtils.addRoomList = null
        // The incoming list is treated as mutable so that subList views can be taken from it for
        // ADDBOTH.
        val addList = roomList as MutableList<RoomListResult.Data>
        var currentItem = 0;
        if (addMode == MODE_ADDFOOTER) {
            currentItem = page2Adapter.itemCount - 1
            page2Adapter.addDataAfter(addList)
        } else if (addMode == MODE_ADDHEAD) {
            currentItem = addList.size
            page2Adapter.addDataBefore(addList)
        } else if (addMode == MODE_ADDBOTH) {
            currentItem = addList.size / 2
            val roomListBefore = addList.subList(0, currentItem)
            val roomListAfter =  addList.subList(currentItem, addList.size)
            page2Adapter.addDataBoth(roomListBefore, roomListAfter)
        }
        LogUtils.i(ROOMTAG, "addData:currentItem=" + currentItem + "   addMode=" + addMode)
        (recyclerView?.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(
            currentItem,
            0
        )
        // The scroll above does not trigger onRoomChanged reliably, so the room at the landing
        // position is entered directly.
        onRoomChangedAction(currentItem)
    }

    /**
     * Sends the ids of every loaded room plus the load type and hands the returned rooms to
     * addData. If the list is null or the request fails, the current room is entered again, so the
     * page that triggered loading is still set up.
     */
    fun requestRecomList(addMode: Int) {
        if (pageBean.isLoading) {
            return
        }
        val stringList = page2Adapter.roomList.map { it.id }
        val postBody = MainRecomMoreData.PostBody()
        postBody.room_ids = stringList
        postBody.type = LiveCommonData.loadeMoreType
        RetrofitManager.mainPageService().homesRecomUpdate(UserUtils.accessToken, postBody).setTag(TAG).enqueue(object :
            NetCallBack<DataResult<MainRecomMoreData>>() {
            override fun onRequestSuccess(result: DataResult<MainRecomMoreData>?) {
                val recommList = result?.data?.recommendList
                if (recommList != null) {
                    preAgoraLogin(recommList)
                    pageBean.nextPage()
                    pageBean.setResultSize(recommList.size)
                    // With only one room in footer mode, a reversed copy of the results also goes
                    // before it. Then addData appends the results after it as well, so the single
                    // room ends up with rooms on both sides.
                    if (page2Adapter.roomList.size == 1 && addMode == MODE_ADDFOOTER) {
                        var temRoomList = arrayListOf<RoomListResult.Data>()
                        temRoomList.addAll(recommList)
                        temRoomList.reverse()
                        page2Adapter.addDataBefore(temRoomList)
                    }
                    addData(addMode, recommList);
                } else {
                    onRoomChangedAction(currentRoomPosition)
                }
            }

            override fun onRequestFailure(result: DataResult<MainRecomMoreData>?) {
                onRoomChangedAction(currentRoomPosition)
            }

            override fun onComplete() {
                super.onComplete()
                pageBean.isLoading = false
            }

            override fun onStart() {
                super.onStart()
                pageBean.isLoading = true
            }
        })
    }

    /**
     * Same flow as requestRecomList, but it sends only the last room's id and a type instead of
     * the whole id list.
     */
    fun requestRecomListNew(addMode: Int) {
        if (pageBean.isLoading) {
            return
        }
        val stringList = page2Adapter.roomList.last().id.toString()
        // An empty or null loadeMoreType falls back to "other". For example, "" sends "other",
        // while "party" is sent unchanged.
        val type: String = (LiveCommonData.loadeMoreType
            ?: "").takeIf { it.isNotEmpty() } ?: "other"
        RetrofitManager.mainPageService().scrollList(UserUtils.accessToken, stringList, type).setTag(TAG)
            .enqueue(object :
                NetCallBack<DataResult<List<RoomListResult.Data>>>() {
                override fun onRequestSuccess(result: DataResult<List<RoomListResult.Data>>?) {
                    val recommList = result?.data
                    if (recommList != null) {
                        preAgoraLogin(recommList)
                        pageBean.nextPage()
                        pageBean.setResultSize(recommList.size)
                        if (page2Adapter.roomList.size == 1 && addMode == MODE_ADDFOOTER) {
                            var temRoomList = arrayListOf<RoomListResult.Data>()
                            temRoomList.addAll(recommList)
                            temRoomList.reverse()
                            page2Adapter.addDataBefore(temRoomList)
                        }
                        addData(addMode, recommList);
                    } else {
                        onRoomChangedAction(currentRoomPosition)
                    }
                }

                override fun onRequestFailure(result: DataResult<List<RoomListResult.Data>>?) {
                    onRoomChangedAction(currentRoomPosition)
                }

                override fun onComplete() {
                    super.onComplete()
                    pageBean.isLoading = false
                }

                override fun onStart() {
                    super.onStart()
                    pageBean.isLoading = true
                }
            })
    }

    /**
     * Collects the ids of rooms whose rtcType is Agora and whose id is not null into a set, so
     * duplicates are sent once, and hands them to StreamPlayerManager ahead of entering those
     * rooms.
     */
    fun preAgoraLogin(roomList: List<RoomListResult.Data>?) {
        val roomIds = mutableSetOf<Long>()
        roomList?.forEach {
            if (it.rtcType == VideoType.AGORA.type && !it.id.isNull()) {
                roomIds.add(it.id)
            }
        }
        StreamPlayerManager.startAgpraLogin(roomIds, true, null)
    }

    /**
     * Pages through the hot room list using pageBean's offset and size. After the last page has
     * been loaded, it starts again from the first. If the response is null, nothing is added and
     * no room is entered. If the request fails, the current room is entered again.
     */
    fun requestHotRoomList(addMode: Int) {
        if (pageBean.isLoading) {
            return
        } else if (pageBean.isAllDataLoaded()) {
            pageBean.reset()
        }
        RetrofitManager.getApiService(
            APIConfig.getAPIHost_Cryolite_V3(),
            ApiV3Service::class.java
        ).getHotRoomList(
            0, pageBean.offset, pageBean.size, 0, UserUtils.userId, true
        )
            .setClass(RoomItemListResult::class.java).setTag(TAG)
            .enqueue(object : NetCallBack<RoomItemListResult>() {
                override fun onRequestSuccess(result: RoomItemListResult?) {
                    if (result != null) {
                        LogUtils.i(ROOMTAG, "getHotRoomList:onRequestSuccess:addMode=$addMode")
                        pageBean.nextPage()
                        pageBean.setResultSize(result.dataList.size)
                        addData(addMode, result.dataList)
                    }
                }

                override fun onStart() {
                    super.onStart()
                    pageBean.isLoading = true
                }

                override fun onRequestFailure(result: RoomItemListResult?) {
                    LogUtils.i(ROOMTAG, "getHotRoomList:onRequestFailure")
                    onRoomChangedAction(currentRoomPosition)
                }

                override fun onComplete() {
                    super.onComplete()
                    pageBean.isLoading = false
                }
            })
    }

    /**
     * Returns the index of the last room whose id or extension_room_id equals the current room id,
     * or 0 if none matches. Example: ids [5,9,5] with room 5 give 2, because later matches
     * overwrite earlier ones.
     */
    fun initItemIndex(): Int {
        var roomIndex = 0
        val roomList = page2Adapter.roomList
        roomList.forEachIndexed { index, data ->
            if (data.id == LiveCommonData.getRoomId() || data.extension_room_id == LiveCommonData.getRoomId()) {
                roomIndex = index
            }
        }
        return roomIndex
    }

    /**
     * Called each time a page settles, including when it settles back on the same page. Only a
     * real change of position marks the video channel as a slide switch and goes on to selection.
     */
    private fun onRoomChanged(position: Int) {
        LogUtils.i(
            ROOMTAG,
            "onRoomChanged: currentRoomPosition=" + currentRoomPosition + "   position=" + position
        )
        if (currentRoomPosition != position) {
            SensorsConfig.TEMP_VIDEO_CHANNEL = SensorsConfig.VideoChannelType.SLIDE_SWITCH_ROOM.getValue()
            selectRoomPositionAction(position);
        }
    }
    /**
     * Chooses how reaching an edge is handled by load type: party lists loop their own rooms, call
     * lists never load more, and all other types fetch more rooms at the end.
     */
    private fun selectRoomPositionAction(position: Int, initData: Boolean = false) {
        if (LiveCommonData.loadeMoreType == LiveCommonData.MAKE_FRIEND_PARTY) {
            loadMoreLocalDataCircle(position, initData)
        } else if (LiveCommonData.loadeMoreType == LiveCommonData.MAKE_FRIEND_CALL) {
            onRoomChangedAction(position)
        } else {
            loadMoreVersion2(position, initData)
        }
    }

    /**
     * Loops the party list by re-adding the adapter's current rooms. With one room or none, the
     * room is simply entered. At position 0 the first room's thumbnail is announced and the list
     * is prepended; during initData this waits 500 ms. At the last position the list is appended.
     * Otherwise the room is entered. Example: with 4 rooms and position 3, the same rooms are
     * appended and the view lands on index 3.
     */
    private fun loadMoreLocalDataCircle(position: Int, initData: Boolean = false) {
        val lastDataIndex = page2Adapter.itemCount - 1
        LogUtils.i(ROOMTAG, "selectRoomPositionAction:最后一条数据position：$lastDataIndex")
        if (lastDataIndex <= 0) {
            onRoomChangedAction(position)
        } else {
            if (position == 0) {
                if ( page2Adapter.roomList.size > 0) {
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_LOAD_BROADCAST_THUMB, page2Adapter.roomList.get(0));
                }
                if (initData) {
                    mHandler.postDelayed({
                        addData(MODE_ADDHEAD, page2Adapter.roomList)
                    }, 500)
                } else {
                    addData(MODE_ADDHEAD, page2Adapter.roomList)
                }
            } else if (position == lastDataIndex) {
                addData(MODE_ADDFOOTER, page2Adapter.roomList)
            } else {
                onRoomChangedAction(position)
            }
        }
    }
    /**
     * Fetches more rooms only when the last position is reached; otherwise it enters the room.
     * Example: a list of one room has lastDataIndex 0, so selecting position 0 requests more, and
     * addData then enters the room once the response arrives.
     */
    private fun loadMoreVersion2(position: Int, initData :Boolean = false) {
        val lastDataIndex = page2Adapter.itemCount - 1
        LogUtils.i(
            ROOMTAG,
            "selectRoomPositionAction:position:$position 最后一条数据position：$lastDataIndex"
        )
        if (position == lastDataIndex) {
            requestRecomListNew(MODE_ADDFOOTER)
        } else {
            onRoomChangedAction(position)
        }
    }

    /**
     * Returns the room's mid. It gives 0 when the position is past the end of the list.
     */
    fun getRoomIdByPosition(position: Int): Long {
        return if (position < page2Adapter.roomList.size) page2Adapter.roomList[position].mid else 0L
    }

    /**
     * Collects the ids of at most five rooms after the current one, preferring mid and falling
     * back to id, and skipping rooms where both are 0. It stores the result in currentArray for
     * removeLiveOffRoom. Example: current position 3 in a list of 7 gives the ids at positions 4,
     * 5 and 6.
     */
    fun getNextFiveRoom(): LongArray {
        val nextFiveRoom = mutableListOf<Long>()
        var nextFivePosition = currentRoomPosition + 1
        if (nextFivePosition <= currentRoomPosition + 5) {
            while (nextFivePosition < page2Adapter.roomList.size) {
                val mid = page2Adapter.roomList[nextFivePosition].mid
                if (mid != 0L) {
                    nextFiveRoom.add(mid)
                } else {
                    val id = page2Adapter.roomList[nextFivePosition].id
                    if (id != 0L) nextFiveRoom.add(id)
                }
                // Stops after the fifth room past the current one, even if the list is longer.
                if (nextFivePosition == currentRoomPosition + 5) {
                    break
                }
                nextFivePosition++
            }
        }
        currentArray = nextFiveRoom.toLongArray()
        return currentArray!!
    }

    /**
     * For each id in the last getNextFiveRoom result, keeps it if liveArray contains it or if it
     * equals the current star id, and otherwise removes that room from the adapter. The whole
     * pager is then refreshed once.
     */
    fun removeLiveOffRoom(liveArray: LongArray) {
        val roomId = LiveCommonData.getStarId()
        currentArray?.forEach {
            if (liveArray.contains(it)) {
                LogUtils.i(ROOMTAG, " $it ，房间号：$it 开播中，不需要移除")
            } else if (it == roomId) {
                LogUtils.i(
                    ROOMTAG,
                    "removeLiveOffRoom  未移除 滑到了本房间  currentRoomPosition:${currentRoomPosition}房间号：$it"
                )
            } else {
                page2Adapter.removeData(it)
                LogUtils.i(ROOMTAG, "removeLiveOffRoom 移除位置：房间号：$it ")
            }
        }
        page2Adapter.notifyDataSetChanged()
    }

    /**
     * Central path for entering a room. It ignores positions past the list end and calls made with
     * no activity intent. It then clears every pending mHandler post, including retries of earlier
     * room changes, cancels the hint, records the watch start and marks the room as watched before
     * rewriting the activity intent with this room's extras.
     */
    private fun onRoomChangedAction(position: Int) {
        if (position >= page2Adapter.roomList.size) {
            return
        }
        if (activity?.intent == null) {
            return
        }
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_SCROLL_BEFORE_ROOMINFO_CAHNGED)
        mHandler.removeCallbacksAndMessages(null)
        cancelScrollTipAnim()
        ClearScreenManager.scrollRoomReport()
        LiveWatchTimeRecoder.recodStartWatchTime(System.currentTimeMillis())
        currentRoomPosition = position
        val data = page2Adapter.roomList[position]
        data.setHasRoomWatched(true)
        LogUtils.i(ROOMTAG, "onRoomChangedAction:$position $data")

        val intentBuilder = LiveIntentBuilder(activity?.intent)
        intentBuilder.putStarZoneExtras(
            data.isLive,
            data.id,
            data.xyStarId,
            data.nickName,
            data.l,
            data.getPicUrl(),
            data.coverUrl,
            data.realVisitorCount,
            if (data.location != null) data.location.city else "",
            data.vtype, data.liveType,
            data.followers,
            data.extension_type
        )
        intentBuilder.putShowNearEntry(data.isShowNearEntry)
        var enterFrom = data.enterFrom
        var enterFromOptions = data.enterFromOptions
        // 如果进入房间时，提供了明确的 enter_from
        if (!LiveCommonData.getRoomExtraInfo().enterFromOptions.isNullOrEmpty()
            && data.enterFromOptions.isEmpty()
        ) {
            enterFrom = LiveCommonData.getRoomExtraInfo().enter_from
            enterFromOptions = LiveCommonData.getRoomExtraInfo().enterFromOptions
        }

        // Result of the branches below: for rooms that are not the funny type, any non-empty
        // enter-from options are cleared along with enterFrom. For funny rooms, both are kept only
        // when the options equal the room title or the nickname; otherwise both are cleared.
        if (data.extension_type != LiveCommonData.FUNNY_ROOM_TYPE
            || enterFromOptions == data.room_title || enterFromOptions == data.nickName
        ) {
            if (data.extension_type != LiveCommonData.FUNNY_ROOM_TYPE) {
                if (enterFromOptions.isNotEmpty()) {
                    enterFrom = ""
                    enterFromOptions = ""
                }
            }
        } else {
            enterFrom = ""
            enterFromOptions = ""
        }

        // LiveCommonData is reloaded from the rewritten intent first, and the chosen enter-from
        // values are applied after that reload.
        LiveCommonData.onNewIntent(activity?.intent)
        LiveCommonData.getRoomExtraInfo().setEnter_from(enterFrom)
        LiveCommonData.getRoomExtraInfo().setEnterFromOptions(enterFromOptions)
        RoomDataManager.getRoomDataByBuilder(RoomBuilder(data.id, data.id.toString(), data.extension_type))
        if (LiveCommonData.isGMRoom()) {
            LiveCommonData.setGmTopic(data.topic);
        }
        LiveHistoryCache.addData(data)

        checkRecyclerViewAttach(position)
        // Only room changes that follow the first one count as a user scroll. The stored flag also
        // stops startScrollTip from showing again.
        if (!isFirstScrollRoom) {
            Preferences.edit().putBoolean("IS_USER_SCROLL_ROOM" + UserUtils.userId, true)
                .commit()
        }
        startScrollTip()
        isFirstScrollRoom = false
    }

    /**
     * Polls every 16 ms until the pager's RecyclerView is attached, then posts addControlView.
     * Each post is on mHandler, so a newer room change cancels it.
     */
    private fun checkRecyclerViewAttach(position: Int) {
        LogUtils.i(ROOMTAG, "checkRecyclerViewAttach:recyclerView isAttach=" + recyclerView?.isAttachedToWindow)
        if (recyclerView?.isAttachedToWindow == true) {
            mHandler.post {
                addControlView(position)
            }
        } else {
            mHandler.postDelayed({
                checkRecyclerViewAttach(position)
            }, 16)
        }
    }

    /**
     * Detaches a view from its current parent, if any. Android refuses to add a child that still
     * has a parent.
     */
    fun checkParentAndRemove(child: View) {
        val parent = child.parent
        if (parent is ViewGroup) {
            parent.removeView(child)
        }
    }

    var mPreView: View? = null

    /**
     * Polls every 16 ms until the page's item view exists. It then moves the room view from
     * RoomRouter into that page's container, detaching the previous view and the new view from
     * their parents first. It also points the status bar padding at the new view. Requests tagged
     * with RoomControllerView.removeTag are cancelled at the start.
     */
    private fun addControlView(position: Int) {
        LogUtils.i("removeLiveOffRoom", "开始滑动->结束耗时： ${System.currentTimeMillis() - startScrollTime}")
        RetrofitManager.cancelWithTag(RoomControllerView.removeTag)
        // Ends the timing of the swipe, so the next touch starts a new one and sends
        // ISSUE_LIVE_STRIP_UNLIVE again.
        startScrollTime = 0;
        var time = System.currentTimeMillis();
        val itemView = recyclerView?.layoutManager?.findViewByPosition(position)
        LogUtils.i(ROOMTAG, "addControlView:itemView==null" + (itemView == null))
        if (itemView == null) {
            mHandler.postDelayed(
                {
                    addControlView(position)
                }, 16
            )
        } else {
            val view = page2Adapter.roomList[position]
            LogUtils.i("removeLiveOffRoom", "剔除后的position" + position + ",roomid:" + view.mid)
            val container = itemView.findViewById<FrameLayout>(R.id.container)
            val newLayoutView = RoomRouter.getViewAndCache(view, context)
            // The video manager is initialised only when the room view is a
            // BaseRoomControllerView.
            if (newLayoutView is BaseRoomControllerView) {
                VideoManager.getInstance().init()
            }

            mPreView?.let { checkParentAndRemove(it) }
            checkParentAndRemove(newLayoutView)
            (container)?.addView(newLayoutView)
            LogUtils.d("RoomAsyncCreater","addControlView takes ${System.currentTimeMillis() - time} ms");
            if (bar != null) {
                bar!!.statusBarDarkFont(false)
                    .titleBar(newLayoutView.findViewById<View>(com.valmenix.room.R.id.statusBarView))
                    .init()
            } else {
                ImmersionBar.with(this@BroadCastRoomFragment)
                    .statusBarDarkFont(false)
                    .titleBar(newLayoutView.findViewById<View>(com.valmenix.room.R.id.statusBarView))
                    .init()
            }
            // If the next room has the same extension_type as the previous one, that type is
            // paused and refreshed. If it differs, the previous type is paused and stopped, and
            // the new type is started from scratch. On the first attach, with no previous room,
            // only the start happens.
            if (mPreRoomData != null && mPreRoomData!!.extension_type == view.extension_type) {
                LogUtils.i(ROOMTAG, "同房间类型:startRoomRefreshLoad   extension_type" + view.extension_type)
                RoomRouter.pauseRoom(view.extension_type)
                RoomRouter.startRoomRefreshLoad(view.extension_type)
            } else {
                mPreRoomData?.let {
                    RoomRouter.pauseRoom(it.extension_type)
                    LogUtils.i(ROOMTAG, "不同房间类型:stopRoomLoad   extension_type${it.extension_type}")
                    RoomRouter.stopRoomLoad(it.extension_type)
                }
                LogUtils.i(ROOMTAG, "不同房间类型:startRoomLoad   extension_type" + view.extension_type)
                RoomRouter.startRoomAndLoadData(view.extension_type)
            }
            // Records the attached room and view for the next comparison and for detaching.
            mPreRoomData = view
            mPreView = newLayoutView;
            notifyPrevRoom()
            // The room_extra_info extra in the activity intent is replaced by a new default
            // instance once the room view is in place.
            activity?.intent?.let { it.putExtra("room_extra_info", StarRoomInfo.RoomExtraInfo() as Serializable) }
        }
    }

    /**
     * Handles the keys registered in onBindDataNotification. The scroll keys toggle whether the
     * user can swipe the pager.
     */
    override fun onDataChanged(issue: IssueKey?, value: Any?) {
        when (issue) {
            IssueKey.ISSUE_LIVE_ROOM_ENABLE_SCROLL -> {
                requireView().findViewById<ViewPager2>(R.id.viewPager2)?.isUserInputEnabled = true
            }
            IssueKey.ISSUE_LIVE_ROOM_STOP_SCROLL -> {
                requireView().findViewById<ViewPager2>(R.id.viewPager2)?.isUserInputEnabled = false
            }
            IssueKey.ISSUE_MULTI_PK_ENTER_ROOM -> {
                if (value != null) {
                    // The value is parsed from its string form as a room id. A PK invitation to
                    // the room already being shown is ignored.
                    val starId = value.toString().toLong()
                    if (LiveCommonData.getRoomId() == starId) {
                        return
                    }

                    PKRoomDialogManager.fromType = PKRoomDialogManager.FROM_TYPE_STAR
                    // When the cached flag is true, which is also the default, the user is taken
                    // straight to the PK room unless a game is running. Otherwise a dialog is
                    // shown, and the tools binder is asked on an IO thread to show it as well; any
                    // exception there is only printed.
                    val straightWayToPK = FlintCache.get("straightWayToPK", true)
                    if (straightWayToPK) {
                        if (!GameListDialog.isGameing) {
                            DataChangeNotification.getInstance()
                                .notifyDataChanged(IssueKey.SHOW_OPER_BOTTOM_VIEW)
                            PKRoomDialogManager.toPKRoom(context, starId)
                        }
                        return
                    }
                    PKRoomDialogManager.showToPkRoomDialog(context, starId)
                    Manager.instance().executeIO {
                        try {
                            val service = PKRoomDialogManager.getToolsBinder()
                            service.showToPkRoomDialog(starId)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
            IssueKey.PUBLIC_MESSAGE_REMIND -> {
                // Sends a cancel event to the window's root view, which aborts any touch gesture
                // in progress.
                val upEvent = MotionEvent.obtain(
                    100,
                    100, MotionEvent.ACTION_CANCEL, 0f,
                    0f, 0
                )
                activity?.window?.decorView?.dispatchTouchEvent(upEvent)
            }
            IssueKey.ISSUE_PARTY_SCROLL -> {
                if (value is Boolean) {
                    requireView().findViewById<ViewPager2>(R.id.viewPager2)?.isUserInputEnabled = value
                }
            }
            // Cached Agora data is dropped and the current room is entered again, so the room is
            // set up anew.
            IssueKey.ISSUE_NEED_REFRESH_AGORA_TOKEN -> {
                AgoraHelper.clearCache()
                onRoomChangedAction(currentRoomPosition)
            }
            IssueKey.ISSUE_TOOLS_GAME_FULL_SCREEN -> {
                // Remembered so that onResume can announce the exit from full screen.
                isFullScreenGaming = value as Boolean
            }
            else -> {
            }
        }
    }

    /**
     * Turns pager movement into room changes, the mic-leave prompt, swipe tracking and
     * image-loading pauses.
     */
    private val pageChangeCallBack = object : ViewPager2.OnPageChangeCallback() {

        // False until the first selection, so the initial setCurrentItem from initData is not
        // tracked as a swipe.
        var isUserScroll = false

        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels)
            // An offset of exactly 0 means the pager rests on that page, so this is where a room
            // change is triggered.
            if (positionOffset == 0.0F) {
                onRoomChanged(position);
            }
            // 连麦中滑动房间时，先提示是否下麦
            if (LiveCommonData.isUserAudioMic()
                && ((positionOffset in 0.15F..0.2F || positionOffset in 0.8F..0.95F))
            ) {
                // The prompt appears while the user holds an audio mic and the swipe is 15–20% or
                // 80–95% of the way between pages. The dialog is built once and reused. Showing it
                // scrolls back to the current room and locks swiping, and dismissing it unlocks
                // swiping. One button only dismisses it; the other also scrolls back.
                if (audioLeaveAlert == null) {
                    audioLeaveAlert = showLeaveRoomMicDlg(requireContext(),
                        DialogInterface.OnClickListener { _, _ ->
                            audioLeaveAlert?.dismiss()
                        },
                        DialogInterface.OnClickListener { dialog, _ ->
                            dialog.dismiss()
                            recyclerView?.smoothScrollToPosition(currentRoomPosition)
                        },
                        false
                    )?.apply {
                        setCancelable(false)
                        setOnShowListener {
                            recyclerView?.smoothScrollToPosition(currentRoomPosition)
                            requireView().findViewById<ViewPager2>(R.id.viewPager2)?.isUserInputEnabled = false
                        }
                        setOnDismissListener {
                            requireView().findViewById<ViewPager2>(R.id.viewPager2)?.isUserInputEnabled = true
                        }
                    }
                }
                // The offset passes through these ranges on many frames, so the dialog is shown
                // only when it is not already showing.
                if (audioLeaveAlert != null && !audioLeaveAlert!!.isShowing) {
                    audioLeaveAlert!!.show()
                }
            }
        }

        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            LogUtils.i(ROOMTAG, "onPageSelected:$position")
            if (isUserScroll) {
                // The event sent depends on whether the new position is after the current room or
                // before it.
                val value = if (position > currentRoomPosition) "A087b060" else "A087b061"
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin(value)
            } else {
                isUserScroll = true
            }
        }

        // Image loading is paused while the pager is dragged or settling and resumed when it is
        // idle. Exceptions from Glide are ignored.
        override fun onPageScrollStateChanged(state: Int) {
            super.onPageScrollStateChanged(state)
            when (state) {
                ViewPager2.SCROLL_STATE_IDLE -> {
                    try {
                        GlideApp.with(context).resumeRequests()
                    } catch (e: Exception) {
                    }
                }
                ViewPager2.SCROLL_STATE_DRAGGING -> {
                    try {
                        GlideApp.with(context).pauseRequests()
                    } catch (e: Exception) {
                    }
                }
                ViewPager2.SCROLL_STATE_SETTLING -> {
                    try {
                        GlideApp.with(context).pauseRequests()
                    } catch (e: Exception) {
                    }
                }
                else -> {
                }
            }
        }
    }

    override fun immersionBarEnabled(): Boolean {
        return true;
    }

    /**
     * Listeners are removed before cancelling because ValueAnimator.cancel also fires
     * onAnimationEnd. Without the removal, the enter animation would schedule stopScrollTip and
     * the exit animation would store the guided flag. A fake drag still in progress is ended
     * unless endDrag is false.
     */
    private fun cancelScrollTipAnim(endDrag: Boolean = true) {
        enterAnim?.removeAllUpdateListeners()
        enterAnim?.removeAllListeners()
        enterAnim?.cancel()
        exitAnim?.removeAllUpdateListeners()
        exitAnim?.removeAllListeners()
        exitAnim?.cancel()
        if (endDrag)
            if (requireView().findViewById<ViewPager2>(R.id.viewPager2)?.isFakeDragging == true)
                requireView().findViewById<ViewPager2>(R.id.viewPager2)?.endFakeDrag()
    }

    /**
     * Plays a hint that pulls the pager 84dp toward the next room and back, for users who are
     * 7-day new users and have not been guided. It plays only on entries where the enter count is
     * even; for example, count 2 shows it and count 3 skips it. It starts after 2 s through
     * mHandler, so a room change before then cancels it.
     */
    private fun startScrollTip() {
        val key = "IS_USER_SCROLL_ROOM" + UserUtils.userId
        val guided = Preferences.getBoolean(key, false)
        if (!UserUtils.isIs7DayNewUser || guided || LiveWatchTimeRecoder.enterRoomCount % 2 != 0) {
            return
        }
        val top = DisplayUtils.dp2px(84)
        if (enterAnim == null) {
            enterAnim = ValueAnimator.ofInt(0, top)
            enterAnim?.duration = 500
        }
        // lastY is local to this call, so each run drags by the change from the previous frame.
        // Example: values 0, 10, 25 give drags of -10 and then -15, adding up to -84dp in pixels
        // over the whole run.
        var lastY = 0
        enterAnim?.addUpdateListener {
            val y = it.animatedValue as Int
            val dy: Float = (lastY - y).toFloat()
            requireView().findViewById<ViewPager2>(R.id.viewPager2)?.fakeDragBy(dy.toFloat())
            lastY = y
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_ROOM_SCROLLTIP, true)
        }
        enterAnim?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                // The pulled position is held for 1 s before stopScrollTip reverses it.
                mHandler.postDelayed({
                    stopScrollTip()
                }, 1000)
            }

            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationStart(animation: Animator) {
                requireView().findViewById<ViewPager2>(R.id.viewPager2)?.beginFakeDrag()
            }

        });
        mHandler.postDelayed({
            enterAnim?.start()
        }, 2000)
    }

    /**
     * Reverses the hint over 300 ms with positive drags of the same total, returning the pager to
     * the room. At the end it stores the guided flag, announces that the hint is over and ends the
     * fake drag that the enter animation began.
     */
    private fun stopScrollTip() {
        val top = DisplayUtils.dp2px(84)
        if (exitAnim == null) {
            exitAnim = ValueAnimator.ofInt(top, 0)
            exitAnim?.duration = 300
        }
        var lastY = top
        exitAnim?.addUpdateListener {
            val y = it.animatedValue as Int
            val dy = lastY - y
            requireView().findViewById<ViewPager2>(R.id.viewPager2)?.fakeDragBy(dy.toFloat())
            lastY = y
        }
        exitAnim?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                Preferences.edit().putBoolean("IS_USER_SCROLL_ROOM" + UserUtils.userId, true)
                    .commit()
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_ROOM_SCROLLTIP, false)
                requireView().findViewById<ViewPager2>(R.id.viewPager2)?.endFakeDrag()
            }

            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationStart(animation: Animator) {
            }

        });
        exitAnim?.start()
    }

    companion object {
        fun newInstance(): BroadCastRoomFragment {
            return BroadCastRoomFragment()
        }
    }
}
