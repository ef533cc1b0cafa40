/*
 * Builds the room's "more" bottom sheet: a five-column grid of room actions, with a fixed row of
 * four buttons beneath it (refresh, room settings, spending reminder, exit room). The constructor
 * wires the click handlers once. Each show() refills the grid: initDetailData adds the static
 * entries and union games, then showTaskMenu adds the heat-privilege entry and starts a request
 * whose reply adds the task entry. After each batch, checkGame re-pads the grid with transparent
 * spacers so the games begin on a fresh row, and redraws the divider lines. Grid clicks branch on
 * the entry's taskType; most branches post a DataChangeNotification or start an activity, then
 * flush tracking and dismiss.
 */
package com.welnotix.android.widget.dialog

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager

import com.angcyo.widget.span.span
import com.valmenix.room.liveroom.blindboxbottom.BlindBoxNewUserManager
import com.welnotix.android.R
import com.welnotix.android.activity.mobile.show.MyRoomSettingActivity
import com.welnotix.android.activity.shop.SendBroadcastActivity
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.data.GameDetailInfo
import com.welnotix.android.control.command.CommandCenter
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.router.service.RouterServiceManager
import com.welnotix.android.sdk.lib.request.MewoTaskShowInfo
import com.welnotix.android.sdk.lib.request.PayLevelDialogInfo
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.support.sensors.SensorsUtils
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.GameUtil
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.ShowDialogManager
import com.welnotix.android.utils.ShowUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.startBannerActivity
import com.welnotix.android.utils.toTaskNewUserOrCat
import com.welnotix.android.utils.ext.dp
import com.welnotix.android.utils.ext.parseColor
import com.welnotix.android.utils.ext.toast
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.ApiV1SerVice
import com.welnotix.android.widget.BottomDragLayout
import com.welnotix.android.widget.adapter.UserTaskDetailAdapter
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

import kotlinx.android.synthetic.main.task_detail_menu.*

import org.json.JSONObject

/**
 * The mContext passed in must be an Activity, because setDialogAttributes casts it to Activity to
 * read the window manager.
 */
@NBSInstrumented
class UserTaskDetailMenuDialog(private val mContext: Context) : BaseDialog(mContext,R.layout.task_detail_menu,-1,-1,Gravity.BOTTOM) {


    private val TAG = "UserTaskDetailMenuDialog"
    /**
     * Created in initView and used for every grid mutation. It is nullable only because it is
     * assigned after construction starts.
     */
    private var adapter: UserTaskDetailAdapter? = null
    /**
     * Number of union game entries added by the latest initDetailData. When it is zero,
     * addEmptyItem adds no padding.
     */
    private var gameCount = 0
    /**
     * Task types refused inside a multi-room. A click on any of them ends in checkRoomType's toast
     * and dismiss before the per-type branch runs, including types that have no branch of their
     * own.
     */
    private val roomTypeSupprt = mutableListOf<Int>()

    /**
     * The order matters: the window attributes are set before the views are wired, and the grid
     * stays empty until show() fills it.
     */
    init {

        setCanceledOnTouchOutside(true)
        setDialogAttributes(mContext)

        initView()
    }


    private fun initView() {
        // Pads the bottom spacer view to two and a half navigation-bar heights, so the bottom row
        // sits clear of the system bar.
        var layoutParams = findViewById<View>(R.id.navBarView).layoutParams
        layoutParams.height = (DisplayUtils.navBarHeight * 2.5).toInt()
        findViewById<View>(R.id.navBarView).layoutParams = layoutParams

        roomTypeSupprt.add(UserTaskDetailBean.LOVE_GROUP_TYPE)
        roomTypeSupprt.add(UserTaskDetailBean.TEQUAN_TYPE)
        roomTypeSupprt.add(UserTaskDetailBean.TUNSHI_TYPE)
        roomTypeSupprt.add(UserTaskDetailBean.KISS_TYPE)
        roomTypeSupprt.add(UserTaskDetailBean.GUARD_TYPE)
        roomTypeSupprt.add(UserTaskDetailBean.GIFT_TYPE)

        var layoutManager = GridLayoutManager(context, 5, GridLayoutManager.VERTICAL,false)
        recyclerView.layoutManager = layoutManager
        adapter = UserTaskDetailAdapter()
        recyclerView.adapter = adapter

        // The click pipeline runs in this order: login check, multi-room rejection, the entry's
        // own clickable flag, then dispatch on the task type. Only branches that finish normally
        // reach the flush and dismiss at the end. Every early return leaves the dialog open,
        // except those going through checkRoomType, which dismisses by itself.
        adapter ?.itemClick = object : UserTaskDetailAdapter.OnItemClickListener{

            override fun onItemClick(data: UserTaskDetailBean) {

                if (!UserUtils.checkLogin()) {
                    return
                }

                val clickCanClick = data.isTaskCanClick
                // linkUrl holds the integer task type, not a URL. Every branch below compares it
                // against the UserTaskDetailBean type constants.
                val linkUrl = data.taskType

                // This runs before the clickable check, so a disabled entry in the refused list
                // still shows the "unsupported room" toast.
                if (roomTypeSupprt.contains(data.taskType) && checkRoomType()) return
                if (!clickCanClick) {
                    return
                }
                if (linkUrl == UserTaskDetailBean.TASK_TYPE) {
                    toTaskNewUserOrCat(context)
                } else if (linkUrl == UserTaskDetailBean.TEQUAN_TYPE) {
                    if (checkRoomType()){
                        return
                    }
                    SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc024b030")
                    // Whether the heat-privilege request succeeds or fails, the sheet is dismissed
                    // right after it is sent. The reply is handled later by requestHeatInfo's
                    // callbacks.
                    requestHeatInfo()
                } else if (linkUrl == UserTaskDetailBean.BROADCAST_TYPE) {
                    SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc024b012")
                    val intent = Intent(mContext, SendBroadcastActivity::class.java)
                    // The send-broadcast screen gets the current room id and the room type's
                    // integer value as extras.
                    intent.putExtra("room_id", LiveCommonData.getRoomId())
                    intent.putExtra("room_type", LiveCommonData.getRoomType().value)
                    mContext.startActivity(intent)
                    ShowUtils.enterAnimation(mContext)
                } else if (linkUrl == UserTaskDetailBean.LOVE_GROUP_TYPE) {
                    if (checkRoomType()){
                        return
                    }
                    //真爱团
                    SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc024b016")
                    val jsonObject = JSONObject()
                    jsonObject.put("type", "popupWindow")
                    jsonObject.put("url",PropertiesUtils.getH5_2339().love_group)
                    // The true-love group, guard and gift handbook branches share a pattern: each
                    // builds a {"type":"popupWindow","url":…} payload and posts it under
                    // ISSUE_OPEN_HIBRID_WINDOW for an observer to open.
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_OPEN_HIBRID_WINDOW,jsonObject.toString())
                } else if (linkUrl == UserTaskDetailBean.GUARD_TYPE) {
                    if (checkRoomType()){
                        return
                    }
                    val jsonObject = JSONObject()
                    jsonObject.put("type", "popupWindow")
                    jsonObject.put("url",PropertiesUtils.getH5_2339().love_guard)

                    SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc024b017")

                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_OPEN_HIBRID_WINDOW,jsonObject.toString())

                } else if (linkUrl == UserTaskDetailBean.LEVEL_DETAIL) {
                    startBannerActivity("", PropertiesUtils.getH5_2339().userRights, false)
                }else if(linkUrl ==UserTaskDetailBean.ACT_TYPE){
                    // Opens the game-activity URL in a transparent web view, then refreshes game
                    // permissions.
                    DataChangeNotification.getInstance().notifyDataChanged(
                        IssueKey.ISSUE_OPEN_GAME_TRANSPARENT_WEB,
                        PropertiesUtils.getAct2339().gameActivityUrl
                    )
                    GameUtil.updateGamePermission()
                }
                else if (linkUrl == UserTaskDetailBean.GAME_TYPE) {
                    //游戏

                    var isShow = if (LiveCommonData.isNormalRoom()){
                        true
                    }else if((LiveCommonData.getExtensionType() == LiveCommonData.MULTIPLE_ROOM_TYPE)){
                        PropertiesUtils.getBooleanByCache("stage_game_enter_is_show", false)!!
                    }else {
                        false
                    }

                    if (!isShow){
                        PromptUtils.showToast("当前房间类型不支持")
                        return
                    }

                val extData = data.extData
                if (extData != null) {
                    // Only entries whose extData is a GameDetailInfo open a game, and those come
                    // from initDetailData. Any other extData falls through to dismiss without
                    // doing anything.
                    if (extData is GameDetailInfo) {
                        val gameData = extData
                        SensorsAutoTrackUtils.getInstance().clickTrackKotlinValue(
                            "Atc024b021", "display_contents_concretely", gameData.id.toString()
                        )
                        GameUtil.openGame(gameData, mContext)
                    }
                }
            } else if (linkUrl == UserTaskDetailBean.GIFT_TYPE){
                val jsonObject = JSONObject()
                jsonObject.put("type", "popupWindow")
                jsonObject.put("url",PropertiesUtils.getH5_2339().giftMap)
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_OPEN_HIBRID_WINDOW,jsonObject.toString())
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc024b028")
            } else if (linkUrl == UserTaskDetailBean.GIFT_COLLECT){
                // If partyRoomService is null, nothing is shown. The current activity must be
                // non-null, or the !! throws.
                RouterServiceManager.partyRoomService?.showCollectGiftsRecordDialog(
                    ActivityManager.instance().currentActivity!!
                )
            }

            SensorsUtils.instance.flush()
            dismiss()
            }
        }
        clickArea.setOnClickListener {
            dismiss()
        }

        // Dragging the sheet closes it only when it is released past the slop threshold.
        // Intermediate slide events are ignored.
        layoutTaskBottom.slideListener = object : BottomDragLayout.OnSlideListener {
            override fun onSlideRelease(overSlop: Boolean) {
                if (overSlop) {
                    dismiss()
                }
            }

            override fun onSlideChanged(left: Int, top: Int, dx: Int, dy: Int) {

            }

            override fun onSlideState(state: Int) {

            }

        }
        // Bottom-row buttons appear in the order they are added here. The spending-reminder button
        // opens its dialog but leaves this sheet open.
        addBottomMenu(R.drawable.icon_room_more_refresh,"刷新"){
            SensorsAutoTrackUtils.getInstance()
                .clickTrackKotlin("Atc024b023")
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_ROOM_REFRESH)
            dismiss()
        }
        addBottomMenu(R.drawable.icon_room_more_setting,"房间设置"){
            SensorsAutoTrackUtils.getInstance()
                .clickTrackKotlin("Atc024b024")
            context?.startActivity(Intent(context, MyRoomSettingActivity::class.java))
            dismiss()
        }
        addBottomMenu(R.drawable.icon_room_more_hint,"消费提醒"){
            ShowDialogManager.getInstance().showCostdailyLimitDialog(context)
        }
        addBottomMenu(R.drawable.icon_room_more_exit,"退出房间"){
            SensorsAutoTrackUtils.getInstance()
                .clickTrackKotlin("Atc024b025")
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_CLOSE_ROOM)
            dismiss()
        }

    }

    /**
     * Acts as a guard. Inside a multi-room it toasts, dismisses the sheet and returns true, so the
     * caller must return at once.
     */
    private fun checkRoomType(): Boolean {
        if(LiveCommonData.isInMultiRoom()){
            PromptUtils.showToast("当前房间类型不支持")
            dismiss()
            return true
        }
        return false
    }

    /**
     * Fills the grid on each show(). It adds two transparent spacers (types -1 and -2, both at
     * ROOM_SPACE), then broadcast, true love group, guard and privileges. After those come the
     * conditional activity, gift-handbook and crowdfunding entries, and finally one entry per
     * union game. The spacer types differ, so equals treats them as distinct entries.
     */
    private fun initDetailData() {

        addDetailBean(UserTaskDetailBean(UserTaskDetailBean.TASK_SPACE_TYPE, "", "", R.drawable.transparent,UserTaskDetailBean.ROOM_SPACE,false),false)
        addDetailBean(UserTaskDetailBean(UserTaskDetailBean.TASK_SPACE_TYPE2, "", "", R.drawable.transparent,UserTaskDetailBean.ROOM_SPACE,false),false)


            //广播
            addDetailBean(UserTaskDetailBean(UserTaskDetailBean.BROADCAST_TYPE, "广播", "", R.drawable.task_broadcast,UserTaskDetailBean.BROADCAST_INDEX, true), false)

            //真爱团
            addDetailBean(UserTaskDetailBean(UserTaskDetailBean.LOVE_GROUP_TYPE, "真爱团", "", R.drawable.icon_room_more_truelove,UserTaskDetailBean.LOVE_GROUP_INDEX, true), false)

            //守护
            addDetailBean(UserTaskDetailBean(UserTaskDetailBean.GUARD_TYPE, "守护", "", R.drawable.icon_room_more_guardian,UserTaskDetailBean.GUARD_INDEX, true), false)

            //贵族
            addDetailBean(UserTaskDetailBean(UserTaskDetailBean.LEVEL_DETAIL, "特权", "", R.drawable.icon_level_rights,UserTaskDetailBean.NOBILITY_INDEX, true), false)

        if(BlindBoxNewUserManager.checkOtherBottomCanShow() && LiveCommonData.getIsLive()){
            //活动
            addDetailBean(UserTaskDetailBean(UserTaskDetailBean.ACT_TYPE, "活动", "", R.drawable.icon_act_x,UserTaskDetailBean.ACT_INDEX, true), false)
        }else{
            // When the activity entry is not shown, any existing "活动" entry is removed by its
            // name.
            adapter?.remove("活动")
        }

        if(PropertiesUtils.getGiftHandBookSwitch()){
            // The drawable passed to the constructor is 0 and is set on the next line, so the grid
            // shows icon_room_more_gift.
            UserTaskDetailBean(UserTaskDetailBean.GIFT_TYPE, "礼物图鉴", "", 0,UserTaskDetailBean.GIFT_LIST_INDEX, true).let {
                it.taskDrawable = R.drawable.icon_room_more_gift
                addDetailBean(it, false)
            }
        }

        if (LiveCommonData.isNormalRoom() || LiveCommonData.isOnLiveSelf()) {
            UserTaskDetailBean(UserTaskDetailBean.GIFT_COLLECT, "众筹记录", "", 0,
                UserTaskDetailBean.GIFT_COLLECT_INDEX, true
            ).let {
                it.taskDrawable = R.drawable.icon_gift_task
                addDetailBean(it, false)
            }
        }

        // Reset before counting, so that gameCount reflects only the games added in this pass.
        gameCount = 0
        GameUtil.getGameList()?.let {
            it.forEach {
                if (it.isUnion) {
                    // Each game entry uses taskIndex 100 and carries its GameDetailInfo in
                    // extData, which the click handler reads back. taskImg holds the game's
                    // picture.
                    UserTaskDetailBean(UserTaskDetailBean.GAME_TYPE, it.title, "", 0,100, true).apply {
                            extData = it
                            taskImg = it.pic
                            addDetailBean(this,false)
                            gameCount++
                    }
                }
            }
        }
        checkGame()
    }

    /**
     * The spacer beans currently in the adapter. checkGame removes them before padding again, so
     * repeated calls do not stack spacers.
     */
    private val empty = mutableListOf<UserTaskDetailBean>()
    //填充空的view
    private fun addEmptyItem() {
        // Pads the non-game entries up to a multiple of five, so the games start on a new grid
        // row. Example: with 12 non-game entries, 12 % 5 = 2, so em = 3 and three spacers are
        // added. With 10 entries, em = 5 and nothing is added.
        if (gameCount > 0) {
            // This count must exclude older spacers. checkGame removes them before calling this
            // function.
            val x = adapter!!.itemCount - gameCount
            val em = 5 - (x) % 5
            if (em < 5) {

                for (i in 0 until em) {
                    // Spacer indexes run 50, 51, …, so each spacer differs from the others under
                    // equals. That lets adapter.remove target each one individually.
                    val emptySpace = UserTaskDetailBean(
                        UserTaskDetailBean.TASK_SPACE_TYPE,
                        "",
                        "",
                        R.drawable.transparent,
                         50 + i,
                        false
                    )
                    addDetailBean(emptySpace)
                    empty.add(emptySpace)
                }
            }

        }
    }

    /**
     * Call this after any batch of additions. It removes the old padding, recomputes it when games
     * exist, redraws the dividers and refreshes the whole adapter.
     */
    private fun checkGame() {
        if (gameCount > 0) {
            empty.forEach {
                adapter?.remove(it)
            }
            empty.clear()
            addEmptyItem()
        }

        addLine()

        adapter ?.notifyDataSetChanged()
    }

    private fun addLine(){
        // This is the number of complete five-item rows. Example: with 15 items, gamePosition = 3,
        // so the second line gets a top margin of 88 × 2 = 176dp. With fewer than five items, the
        // margin comes out negative (-88dp).
        val gamePosition = adapter!!.itemCount / 5
        // Old lines are cleared first, so repeated checkGame calls do not accumulate dividers.
        llLine.removeAllViews()
        createLine(101.dp)
        createLine((88 * (gamePosition - 1)).dp)
    }

    /**
     * Each line is a 1dp-high view in a faint translucent white, placed by its top margin inside
     * llLine.
     */
    private fun createLine(margin : Int){
        var lineView = View(context)
        val params = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            1.dp
        )
        params.topMargin = margin
        lineView.layoutParams = params
        lineView.setBackgroundColor("#0DFFFFFF".parseColor())
        llLine.addView(lineView)
    }

    /**
     * On success, users for whom isNewUserPassWhileDay(2) is true get the task entry. Its hint
     * reads "可领取" only when isUnReveiveTask is exactly true. Other users get a transparent spacer
     * (type -3) instead. On failure, neither is added.
     */
    private fun updateTaskState() {
        val host = APIConfig.getAPIHost_Cryolite_V1()
         RetrofitManager.getApiService(host,ApiV1SerVice::class.java).meowTaskInfo().enqueue(object : RequestCallback<MewoTaskShowInfo>{
             override fun onRequestSuccess(result: MewoTaskShowInfo?) {
                 if (UserUtils.isNewUserPassWhileDay(2)){
                     addDetailBean(UserTaskDetailBean(UserTaskDetailBean.TASK_TYPE, "获取爱初", if (result?.data ?.isUnReveiveTask == true) "可领取" else "", R.drawable.icon_user_task_menu_love,UserTaskDetailBean.TASK_INDEX, true), false)

                     checkGame()
                 }else{
                     addDetailBean(UserTaskDetailBean(UserTaskDetailBean.TASK_SPACE_TYPE3, "", "", R.drawable.transparent,UserTaskDetailBean.ROOM_SPACE,false),false)
                     checkGame()
                 }
             }

             override fun onRequestFailure(result: MewoTaskShowInfo?) {

             }

         })
    }

    /**
     * Both user-info outcomes lead to the same call. Each call adds another heat-privilege entry
     * and starts another task request.
     */
    fun onRequestUserInfoSuccess() {
        showTaskMenu()
    }

    fun onRequestUserInfoFail() {
        showTaskMenu()
    }

    private fun showTaskMenu() {
        updateTaskState()
        updateRecommendView()
    }

    /**
     * super.show() runs before the grid is filled. The drag layout is then reset, so a sheet that
     * was dragged earlier reopens in its rest position.
     */
    override fun show() {
        super.show()
        com.welnotix.android.support.sensors.SensorsUtils.instance.reportAppViewScreen("Atc024")
        initDetailData()
        showTaskMenu()
        val layout = findViewById<View>(R.id.layoutTaskBottom) as BottomDragLayout?
        layout?.resetView()
    }


    /**
     * Pending requests tagged with TAG are cancelled, and command registrations for this dialog
     * are removed.
     */
    override fun dismiss() {
        super.dismiss()
        CommandCenter.instance().unRegisterCommandMap(this)
        RetrofitManager.cancelWithTag(TAG)
        SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc024b010")
    }

    private fun updateRecommendView(){
        enableRecommend(true,0)
    }

    /**
     * Sign and room-name entries are always dropped here. The notify argument is not read; callers
     * refresh through checkGame instead.
     */
    private fun addDetailBean(bean: UserTaskDetailBean, notify: Boolean = true){
        if (bean.taskType == UserTaskDetailBean.SIGN_TYPE || bean.taskType == UserTaskDetailBean.ROOMNAME_TYPE) {
            return
        }
        adapter ?.addData(bean)
    }

    /**
     * The enable argument becomes the entry's clickable flag. updateRecommendView always passes
     * true.
     */
    private fun enableRecommend(enable:Boolean,recommendCont: Int){
            addDetailBean(UserTaskDetailBean(UserTaskDetailBean.TEQUAN_TYPE, "热度特权", "", R.drawable.task_menu_recommend_enable,UserTaskDetailBean.TEQUAN_INDEX, enable), false)
            checkGame()
    }

    /**
     * Stretches the window to the full display width, anchors it to the bottom centre and applies
     * the slide animation style.
     */
    private fun setDialogAttributes(context: Context) {
        val windowManager = (context as Activity).windowManager
        val dialogWindow = window
        val lp = dialogWindow?.attributes
        val display = windowManager.defaultDisplay
        lp?.width = display.width
        dialogWindow?.setGravity(Gravity.BOTTOM or Gravity.CENTER) //底部居中


        dialogWindow?.attributes = lp
        dialogWindow?.setWindowAnimations(R.style.AnimationDialog) //动画效果
    }

    /**
     * The item is inflated against llBottom for its layout params, but attached manually. Each
     * button takes a fifth of the screen width, and its hint text is hidden.
     */
    private fun addBottomMenu(resId : Int,menuMame : String,l : View.OnClickListener){
        val mLayoutInflater: LayoutInflater = LayoutInflater.from(context)
        val inflate = mLayoutInflater.inflate(
            R.layout.item_task_detail,
            findViewById<View>(R.id.llBottom) as LinearLayout,
            false
        )
        val layoutParams = LinearLayout.LayoutParams(
            DisplayUtils.widthPixels / 5,
            ViewGroup.LayoutParams.WRAP_CONTENT,
        )
        inflate.layoutParams = layoutParams
        inflate.findViewById<ImageView>(R.id.mTaskImg).setBackgroundResource(resId)
        inflate.findViewById<TextView>(R.id.task_tv).text = menuMame
        inflate.findViewById<TextView>(R.id.mTaskHint).visibility = View.GONE
        inflate.setOnClickListener(l)
        findViewById<LinearLayout>(R.id.llBottom).addView(inflate)

    }

    /**
     * If data.flag is true, the heat data is posted under ISSUE_HEAT_RECOMMEND. Otherwise the
     * membership upsell dialog opens, but only when payLevelDialogInfo is present. A null body or
     * null data does nothing.
     */
    fun requestHeatInfo(){
        val host = APIConfig.getAPIHost_Cryolite_V1()
        RetrofitManager.getApiService(host,ApiV1SerVice::class.java).getHeatInfo().enqueue({
            if (it != null){
                if (it.data != null){
                    if (it.data!!.flag){
                        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_HEAT_RECOMMEND,it.data)
                    }else{
                        if (it.data != null && it.data?.payLevelDialogInfo != null){
                            showLevelLimitDialog(it.data?.payLevelDialogInfo!!)
                        }
                    }
                }
            }
        }, {

            // The "获取失败" toast appears only when the failure result or its errorMsg is null. A
            // non-null errorMsg produces no toast here.
            it?.errorMsg ?:let {
                toast("获取失败")
            }
        })
    }
    //开通vip弹窗
    private fun showLevelLimitDialog(data: PayLevelDialogInfo) {
        val pay =  PayLevelVipDialog(ActivityManager.instance().currentActivity!!).apply {
            bindInfo(data, span {
                append("达到 ${data.name} 会员等级") {
                    fontSize = 18.dp
                }
                append("\n即可获得\"热度特权\"为主播增加热度"){
                    fontSize = 15.dp
                }
            })
        }
        pay.show()
    }

    /**
     * A grid entry. taskType selects the click branch, and taskIndex separates entries that share
     * a type. Either taskDrawable or taskImg supplies the icon.
     */
    class UserTaskDetailBean {

        var taskImg : String?= null
        var taskType : Int = 0
        var taskName : String?= null
        var taskHint : String ?= null
        var taskDrawable : Int = 0
        var extData : Any ?= null
        var isTaskCanClick:Boolean = false
        var taskIndex = 0

        constructor()

        constructor(taskType: Int, taskName: String?, taskHint: String?, taskDrawable: Int,index:Int, isTaskCanClick: Boolean) {
            this.taskType = taskType
            this.taskName = taskName
            this.taskHint = taskHint
            this.taskDrawable = taskDrawable
            taskIndex = index
            this.isTaskCanClick = isTaskCanClick
        }

        /**
         * These companion values are mutable vars, not constants. The negative TASK_SPACE_TYPE
         * values mark transparent, non-clickable spacer entries.
         */
        companion object{
            var TASK_TYPE = 0
            var BROADCAST_TYPE = 1
            var TEQUAN_TYPE = 3 //热度特权
            var TUNSHI_TYPE = 4
            var KISS_TYPE = 5
            var LOVE_GROUP_TYPE = 6
            var GUARD_TYPE = 7
            var LEVEL_DETAIL = 9
            var SIGN_TYPE = 10
            var ROOMNAME_TYPE = 11
            var GAME_TYPE = 12
            var SUPER_R_TYPE = 14
            var GIFT_TYPE = 15
            var GIFT_COLLECT = 16
            var ACT_TYPE = 17
            var BIND_INVITE_TYPE = 18



            var TASK_INDEX= 0
            var BROADCAST_INDEX = 1
            var TEQUAN_INDEX = 2
            var ROOM_SPACE = 3
            var TASK_SPACE_TYPE = -1
            var LOVE_GROUP_INDEX = 4
            var GUARD_INDEX = 5
            var CLOTH_INDEX = 6
            var NOBILITY_INDEX = 7
            var ACT_INDEX = 8
            var GIFT_LIST_INDEX = 11
            var GIFT_COLLECT_INDEX = 12
            var SIGN_INDEX = 13
            var ROOMNAME_INDEX = 14
            var BIND_INVITE_INDEX = 18
            var TASK_SPACE_TYPE2 = -2
            var TASK_SPACE_TYPE3 = -3

        }

        /**
         * Equality uses taskType, taskName and taskIndex, and ignores the icon, hint, extData and
         * clickable flag. This is what adapter.remove relies on to find spacers.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is UserTaskDetailBean) return false
            if (taskType != other.taskType) return false
            if (taskName != other.taskName) return false
            return taskIndex == other.taskIndex
        }

        /**
         * Uses the same three fields as equals, so equal beans hash alike.
         */
        override fun hashCode(): Int {
            var result = taskType
            result = 31 * result + (taskName?.hashCode() ?: 0)
            result = 31 * result + taskIndex
            return result
        }
    }

    override fun needFixNavBar(): Boolean {
        return true
    }
}
