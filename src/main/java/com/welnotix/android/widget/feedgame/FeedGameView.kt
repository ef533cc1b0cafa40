/*
 * Drives the in-room feed game panel. On room data load it registers as a socket event parser,
 * fetches the game state and gift list over HTTP, and starts a 30-second timer that offers a join
 * dialog to viewers who have not joined a team. setGameState is the hub: each state response
 * updates the shared LiveCommonData flags, hides the panel when the game is off, broadcasts the
 * room flag, rebuilds the play buttons and rewires the gift button. Most socket events simply
 * trigger a fresh state fetch, and like counts from the bus are posted to the server. State and
 * gift requests are tagged with TAG so destory can unregister them.
 */
package com.welnotix.android.widget.feedgame

import com.welnotix.android.widget.dialog.FeedGameRewardDialog
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welnotix.android.R
import com.welnotix.android.activity.mobile.room.RoomPkRouter
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.room.ControllerProxy
import com.welnotix.android.router.service.RouterServiceManager
import com.welnotix.android.sdk.lib.request.ButtonsConfig
import com.welnotix.android.sdk.lib.request.FeedGameGift
import com.welnotix.android.sdk.lib.request.FeedGameGiftReward
import com.welnotix.android.sdk.lib.request.FeedGameRoomInfo
import com.welnotix.android.sdk.lib.util.CountDownWorker
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.support.sensors.SensorsUtils
import com.welnotix.android.utils.FEED_GAME_GIFT_CATE_NAME
import com.welnotix.android.utils.MessageSendUtils
import com.welnotix.android.utils.dp
import com.welnotix.android.utils.loadUrl
import com.welnotix.android.utils.setGone
import com.welnotix.android.utils.anim.SvgaManager
import com.welnotix.android.utils.cache.UserCache
import com.welnotix.android.utils.ext.main
import com.welnotix.android.utils.ext.toast
import com.welnotix.android.utils.parse.SocketEventParser
import com.welnotix.android.utils.parse.SocketEventParserManager
import com.welnotix.android.utils.report.LOG
import com.welnotix.android.utils.report.MemeReporter
import com.welnotix.android.utils.retrofit.PostJsonHelper
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.feedGameServices
import com.welnotix.android.widget.dialog.FeedGameGiftDialog
import com.welnotix.android.widget.dialog.FeedGameJoinDialog
import com.welnotix.android.widget.live.chat.RoomMessageControl
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import kotlinx.android.synthetic.main.lay_feed_game.view.*
import org.json.JSONArray
import org.json.JSONObject

@NBSInstrumented
class FeedGameView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr), ControllerProxy, OnDataChangeObserver, SocketEventParser {


    /**
     * Non-null while the gift dialog is open; the gift button click uses it to decide whether to
     * open or close the dialog.
     */
    var giftPop: FeedGameGiftDialog? = null

    /**
     * Last state from the server; destory clears it, so the countdown's finish check and
     * refreshButtonsData then do nothing.
     */
    private var mGameState: FeedGameRoomInfo? = null

    /**
     * Replaced on every gift fetch; initClick stamps the current joinTeam onto these same items
     * each time the dialog opens.
     */
    private var mGifts: ArrayList<FeedGameGift>? = null

    /**
     * checkedImage and unCheckedImage are chosen in refreshButtonsData from opButtons: the checked
     * one is played as SVGA while the dialog is closed, and the unchecked one is loaded while it
     * is open.
     */
    var checkedImage = ""

    var unCheckedImage = ""

    var countDownWorker: CountDownWorker? = null

    var adapter: FeedGameAdapter? = null

    var total = 0

    init {
        LayoutInflater.from(context).inflate(R.layout.lay_feed_game, this, true)
        RouterServiceManager.handleMessageService?.addRoomRouter(LiveCommonData.getExtensionType(), this)
        // These observers are added once at construction and removed only in roomDestoryLoad, so
        // they stay active through roomStop.
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_FEED_LIKE_CLICK, this).addObserver(
            IssueKey.ISSUE_FEED_OPEN_GAME_ACTION_TIPS,
            this
        )

        // 初始化RV
        initRv()
    }

    /**
     * Runs on every state update; setOnClickListener replaces the earlier listener, so the click
     * always uses the latest joinTeam.
     */
    private fun initClick(joinTeam: Int) {
        btSolder.setOnClickListener {
            if (giftPop == null) {
                giftPop = FeedGameGiftDialog(context).apply {
                    setFeedGameRoomInfo(mGameState)
                    this.setOnDismissListener {
                        giftPop = null
                        btSolder?.loadUrl(unCheckedImage)
                    }
                    val height = 320.dp
                    val location = intArrayOf(0, 0)
                    getLocationInWindow(location)

                    // 只有加入了蓝方才默认选中蓝方
                    setPopHeight(height, joinTeam == 2)
                    setOnDismissListener {
                        giftPop = null
                        SvgaManager.playSvga(checkedImage, btSolder)
                    }

                    // Mutates the shared gift items, so the dialog and any later reads see the
                    // team chosen at this open.
                    mGifts?.forEach {
                        it.joinTeam = joinTeam
                    }
                    this.setGifts(mGifts)
                    show()
                }
                // While the dialog is open the button shows the unchecked image; the else branch
                // restores the checked SVGA on close.
                btSolder?.loadUrl(unCheckedImage)
            } else {
                (giftPop as FeedGameGiftDialog).dismiss()
                giftPop = null
                SvgaManager.playSvga(checkedImage, btSolder)
            }
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin(btSolder, "A087b159")
        }
    }

    /**
     * 30s倒计时，未加入阵营时弹出加入弹窗
     */
    fun startCountDown() {
        countDownWorker?.cancel()
        // 30 * 1000 = 30000 ms total with 1000 ms ticks; ticks are ignored, so only the finish
        // matters. Cancelling first means a reload restarts the full 30 s.
        countDownWorker = object : CountDownWorker(30 * 1000, 1000) {
            override fun onTick(millisUntilFinished: Long) {}
            override fun onFinish() {
                var joinDialogShow = false
                mGameState?.let {
                    // The state is read when the timer finishes, so a viewer who joins within the
                    // 30 s, or a game that stops in that time, gets no dialog.
                    if (it.gameFlag == 1 && it.joinTeam == 0) {
                        // 加入弹窗
                        FeedGameJoinDialog(context).apply {
                            setData(it)
                            show()
                        }
                        joinDialogShow = true
                    }
                }

                if (!joinDialogShow) LogUtils.i(
                    TAG,
                    "未展示30s加入弹框，游戏开播中：${mGameState?.gameFlag == 1} ，" +
                            " 加入队伍状态 未加入：${mGameState?.joinTeam == 0}"
                )
            }
        }
        countDownWorker?.start()
    }

    /**
     * Registers the parser before fetching so socket events that arrive during the requests are
     * not missed.
     */
    override fun roomDataLoad(refresh: Boolean) {
        SocketEventParserManager.addParser(this)
        getRoomGameState(LiveCommonData.getRoomId().toString())
        getFeedGameGifts()
        startCountDown()
    }

    var TAG = "FeedGameView"
    override fun roomDestoryLoad() {
        DataChangeNotification.getInstance().removeObserver(this)
        destory()
    }

    override fun roomStop() {
        super.roomStop()
        destory()
    }

    /**
     * Shared by roomStop and roomDestoryLoad. It resets the global feed-game flags to false and
     * broadcasts that on ISSSUE_FEED_GAME_SATE so other views leave game mode too.
     */
    private fun destory() {
        giftPop?.dismiss()
        btSolder.stopAnimation(true)
        giftPop = null
        mGameState = null
        countDownWorker?.cancel()

        RetrofitManager.unregister(TAG)
        SocketEventParserManager.removeParser(this)
        LiveCommonData.setIsInFeedGame(false)
        LiveCommonData.setIsFeedGameOpen(false)
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSSUE_FEED_GAME_SATE, false)
    }

    /**
     * likeClickTimes comes from the ISSUE_FEED_LIKE_CLICK payload; success is ignored and only a
     * server error message is shown.
     */
    private fun uploadLike(likeClickTimes: Int) {
        LogUtils.i(TAG, "uploadLike: $likeClickTimes")
        val param = PostJsonHelper()
            .put("uid", UserCache.userId)
            .put("roomId", LiveCommonData.getRoomId())
            .put("count", likeClickTimes)
            .create()

        RetrofitManager.feedGameServices().likeStar(param)
            .enqueue({

            }, { result ->
                result?.errorMsg?.let {
                    toast(it)
                }
            })
    }

    override fun onDataChanged(
        id: IssueKey?,
        value: Any?,
    ) {
        if (id == IssueKey.ISSUE_FEED_LIKE_CLICK) {
            // A payload that is not an Int is silently ignored.
            val likeClickTimes = value as? Int
            if (likeClickTimes != null) {
                uploadLike(likeClickTimes)
            }
        } else if (id == IssueKey.ISSUE_FEED_OPEN_GAME_ACTION_TIPS) {
            // 游戏操作入口变化
            giftPop?.dismiss()
            btSolder?.loadUrl(unCheckedImage)
        }
    }

    /**
     * 获取礼物列表
     */
    private fun getFeedGameGifts() {
        RetrofitManager.feedGameServices().getFeedGifts(LiveCommonData.getRoomId().toString())
            .setTag(TAG)
            .enqueue({
                // Null when the response carries no data, in which case initClick's forEach does
                // nothing.
                mGifts = it?.data?.gifts
                LogUtils.i(TAG, "是否开启弹幕游戏道具列表长度：${mGifts?.size} ")
            }, { result ->
                result?.errorMsg?.let {
                    toast(it)
                }
            })
    }

    /**
     * 获取玩法状态
     */
    private fun getRoomGameState(roomId: String) {
        RetrofitManager.feedGameServices().getFeedGameState(roomId)
            .setTag(TAG)
            .enqueue({
                setGameState(it?.data)
            }, { result ->
                // 错误不展示
                result?.errorMsg?.let {
                    toast(it)
                }
                // Any failure to fetch the state hides the whole panel.
                setGone()
            })
    }

    private fun setGameState(gameState: FeedGameRoomInfo?) {
        // gameRoomFlag marks the room as a feed-game room and gameFlag marks a running game. For
        // example, gameRoomFlag 1 with gameFlag 0 broadcasts true to the like layout while this
        // panel stays in its game-off state.
        val gameRoomOpen = gameState?.gameRoomFlag == 1
        mGameState = gameState
        val gameOpen = gameState?.gameFlag == 1
        LiveCommonData.setIsInFeedGame(gameRoomOpen)
        LiveCommonData.setIsFeedGameOpen(gameOpen)
        // 合并弹幕配置
        RoomMessageControl.feedMergeMsgContent = gameState?.groupFeeds

        setGone(gameOpen)
        if (!gameOpen) {
            LogUtils.i(TAG, "游戏未开启")
            giftPop?.dismiss()
        } else {
            // The screen size change is not sent during the group PK mode checked here.
            if (!RoomPkRouter.isInFrouPk()) {
                DataChangeNotification.getInstance()
                    .notifyDataChanged(IssueKey.ISSUE_ROOM_SCREENSIZE_CHANGE, LiveCommonData.getScreenType())
            }
            MessageSendUtils.sendGameMsg(gameState?.gamePlatform ?: 0)
            SensorsUtils.reportEntryRoomType(true)
            MemeReporter.instance.reportEvent(LOG, "game_open", gameOpen.toString()) // 房间开启游戏
        }
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSSUE_FEED_GAME_ROOM, gameRoomOpen)
        gameState?.let {
            val joinTeamZh = if (it.joinTeam == 0) "未加入" else if (it.joinTeam == 2) "蓝方" else "红方"
            LogUtils.i(
                TAG, "是否开启弹幕游戏：${it.gameFlag == 1}" +
                        " ，游戏平台：   ${it.gamePlatform}" +
                        ", 加入的阵营： $joinTeamZh " +
                        ""
            )

            // A running game with no team joined closes any open gift dialog and resets the button
            // image.
            if (gameOpen && it.joinTeam == 0) {
                giftPop?.dismiss()
                giftPop = null
                btSolder?.loadUrl(unCheckedImage)
            }
            // Images are picked before the click listener is rewired, so the listener's dismiss
            // path plays the current checked image.
            refreshButtonsData()
            initClick(it.joinTeam)
        }
        // A global gift tab name, replaced on every state update including a null state.
        FEED_GAME_GIFT_CATE_NAME = gameState?.giftTab ?: ""
    }

    /**
     * 初始化RV
     */
    fun initRv() {
        adapter = FeedGameAdapter()
        rcButtons.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        rcButtons.adapter = adapter
        // Copies the tapped button's params map into a JSON object with string keys and sends it
        // as the join or support request.
        adapter?.setOnItemClickListener { adapter, view, position ->
            val mData = adapter.data[position]
            val params = (mData as? ButtonsConfig)?.params
            val reqData = JSONObject()
            params?.forEach { (key, value) ->
                reqData.put(key.toString(), value as Any)
            }
            joinTeam(reqData)
        }
    }

    /**
     * 更新按钮事件
     */
    private fun refreshButtonsData() {
        mGameState?.let { gameState ->
            //  为空，隐藏玩法条
            val emptyRv = (gameState.gifButtons?.isEmpty() != false)
            if (emptyRv) {
                adapter?.setNewInstance(null)
                LogUtils.i(TAG, "玩法桉纽长度为0，不展示")
            } else {
                gameState.gifButtons?.forEachIndexed { index, config ->
                    // 赋予分配的图标
                    if (index < (gameState.buttons?.size ?: 0)) {
                        config.picImg = gameState.buttons?.get(index)?.img ?: ""
                    }
                }
                adapter?.setNewInstance(gameState.gifButtons)
                LogUtils.i(TAG, "玩法桉纽长度为 :${gameState.gifButtons!!.size}，展示")
            }

            //  是否展示暂停按钮
            if (gameState.opButtons?.isNullOrEmpty() != false) {
                // 不展示
                btSolder.setGone()
                LogUtils.i(TAG, "操作桉纽，不展示")
            } else {
                // With a single opButton, checkedImage and unCheckedImage keep the values from an
                // earlier state.
                if (gameState.opButtons!!.size > 1) {
                    // svga 资源作为选中态图标，另一个作为未选中态图标
                    when (gameState.opButtons!![0].img.endsWith("svga")) {
                        true -> {
                            checkedImage = gameState.opButtons!![0].img
                            unCheckedImage = gameState.opButtons!![1].img
                        }

                        else -> {
                            checkedImage = gameState.opButtons!![1].img
                            unCheckedImage = gameState.opButtons!![0].img
                        }

                    }
                }
                // 播放
                btSolder?.setGone(emptyRv)
                SvgaManager.playSvga(checkedImage, btSolder)
                LogUtils.i(TAG, "操作桉纽展示 , url:$checkedImage  btSolderVisiable: ${btSolder?.visibility} parentVisiable: $visibility")
            }
        }
    }

    /**
     * 点灯支持
     */
    private fun joinTeam(params: JSONObject) {
        // The tapped button's params are nested under "params" next to the user and room ids.
        val param = PostJsonHelper()
            .put("uid", UserCache.userId)
            .put("roomId", LiveCommonData.getRoomId())
            .put("params", params)
            .create()

        RetrofitManager.feedGameServices().joinTeam(param)
            .setTag(TAG)
            .enqueue({

            }, { result ->
                result?.errorMsg?.let {
                    toast(it)
                }
            })
    }

    /**
     * Returns false in every case. Most actions only refetch state, because the HTTP response
     * carries the full game state.
     */
    override fun eventParser(action: String, msgObject: JSONObject): Boolean {
        val data = msgObject.optJSONObject("data")
        when (action) {
            "barrage.game.switch" -> { // 开启关闭弹幕游戏
                // The status flag is only logged; the state is refetched regardless of its value.
                val gameOpen = data != null && data.optInt("status") == 1
                LogUtils.i(TAG, "是否开启弹幕游戏：$gameOpen")
                getRoomGameState(LiveCommonData.getRoomId().toString())
            }

            "barrage.game.call.monster" -> { // 玩法中的呼唤道具，转交游戏的呼唤弹幕通知
                // The toast is posted to the main thread.
                main {
                    data?.optString("message")?.let {
                        toast(it)
                    }
                }
            }

            "barrage.game.change.platform" -> { // 玩法换平台
                getRoomGameState(LiveCommonData.getRoomId().toString())
            }

            "barrage.game.join.team" -> { // 玩法点灯/加入玩法 这里处理玩法中的点灯弹幕通知
                // Gifts are refetched as well, because joinTeam changes what initClick stamps onto
                // them.
                getFeedGameGifts()
                getRoomGameState(LiveCommonData.getRoomId().toString())
                data?.optString("message")?.let {
                    toast(it)
                }
            }

            "barrage.game.match.settlement" -> { // 玩法结算
                getRoomGameState(LiveCommonData.getRoomId().toString())
            }

            "lucky_gift.retrun_reward" -> { // 幸运遭遇返奖
                // Only a payload with reward true shows a dialog; rewardCoin defaults to 0 when
                // missing.
                if (data?.optBoolean("reward") == true) { // 打到了奖励给弹窗
                    val rewardGift: JSONArray? = data.optJSONArray("rewardGift")
                    val rewardCoin = data.optInt("rewardCoin")
                    val rewardGiftCards = arrayListOf<FeedGameGiftReward>()
                    rewardGift?.let {
                        for (i in 0 until it.length()) {
                            val card = it.optJSONObject(i)
                            rewardGiftCards.add(
                                FeedGameGiftReward(
                                    card.optInt("id"),
                                    card.optString("name"),
                                    card.optString("pic"),
                                    card.optInt("count")
                                )
                            )
                        }
                    }

                    main {
                        // currentDialog is top-level, so a new reward replaces any reward dialog
                        // still open, even one from another instance.
                        currentDialog?.dismiss()
                        val dialog = FeedGameRewardDialog()
                        currentDialog = dialog
                        (ActivityManager.mCurrentActivity as? FragmentActivity)?.let {
                            // The tag includes the current time so repeated rewards never share a
                            // fragment tag. If the current activity is not a FragmentActivity the
                            // dialog is not shown, but setData is still called.
                            currentDialog!!.show(
                                it.supportFragmentManager,
                                "FeedGameRewardDialog${System.currentTimeMillis()}"
                            )
                        }
                        dialog.setData(rewardCoin, rewardGiftCards)
                    }
                }
            }

            else -> {
            }
        }
        return false
    }

    override fun roomStartLoad() {

    }

    override fun roomStopLoad() {

    }
}

/**
 * A top-level value shared by every FeedGameView, holding the most recent reward dialog.
 */
var currentDialog: FeedGameRewardDialog? = null
