/*
 * Builds and shows a bottom sheet for a room. It holds a five-column grid of task, feature and
 * game shortcuts above a row of fixed action buttons such as share, blacklist, room settings and
 * exit. A caller runs setNewData2Show, which rebuilds userTaskList, adds the bottom buttons and
 * union games, then calls updateData. The dialog is shown only from that request's callbacks,
 * after one task or spacer item is inserted, checkGame redoes the row padding and the list is
 * sorted by taskIndex. userTaskList, gameCount and empty are shared across these steps, and
 * dismiss cancels the request tagged with TAG.
 */
package com.valmenix.room.multiroom.dialog

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valmenix.live.utils.RoomDataManager
import com.valmenix.room.R
import com.valmenix.room.liveroom.blindboxbottom.BlindBoxNewUserManager
import com.valmenix.room.multiroom.MultiPlayerSortHelper
import com.valmenix.room.multiroom.adapter.UserMenuAdapter
import com.valmenix.room.multiroom.data.UserTaskDetailBean
import com.valmenix.room.permissions.RoomBlackListDialog
import com.valmenix.room.utils.MultiRoomOperateManager
import com.valmenix.room.utils.ShareUserHelper
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.data.GameDetailInfo
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.framework.support.im.ImHelper
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.router.service.RouterServiceManager
import com.welnotix.android.sdk.lib.request.MewoTaskShowInfo
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.GameUtil
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.ext.clickDelay
import com.welnotix.android.utils.ext.dp
import com.welnotix.android.utils.ext.parseColor
import com.welnotix.android.utils.jumpToH5PageByPop
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.ApiV1SerVice
import com.welnotix.android.utils.startBannerActivity
import com.welnotix.android.widget.BottomDragLayout
import com.welnotix.android.widget.baseUi.UiAlertDialog
import com.welnotix.android.widget.common.span.DrawableHelper
import com.welnotix.android.widget.dialog.BaseDialog
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

/**
 * Starts as a full-size bottom-gravity dialog; setDialogAttributes then narrows its width to the
 * display width.
 */
@NBSInstrumented
class UserExitRoomMoreDialog(context: Context): BaseDialog(
    context,
    R.layout.dialog_user_exit_room_more,
    ViewGroup.LayoutParams.MATCH_PARENT,
    ViewGroup.LayoutParams.MATCH_PARENT,
    Gravity.BOTTOM
) {

    companion object {
        /**
         * Used as the request tag in updateData and in the cancel call in dismiss.
         */
        var TAG = "UserExitRoomMoreDialog"
    }

    /**
     * Counts the union games added by the latest setNewData2Show; addEmptyItem pads rows only when
     * this is above zero.
     */
    private var gameCount:Int = 0
    /**
     * Backing list for the grid; rebuilt by addTaskData, extended with games, then sorted by
     * taskIndex before it is handed to the adapter.
     */
    private val userTaskList = mutableListOf<UserTaskDetailBean>()
    private val mAdapter = UserMenuAdapter()
    /**
     * Records the padding items added by addEmptyItem so checkGame can remove exactly those before
     * padding again.
     */
    private lateinit var empty: MutableList<UserTaskDetailBean>
    /**
     * Order matters: initView installs the adapter that initListener then attaches its click
     * handler to.
     */
    init{
        initView()
        setDialogAttributes(context)
        initListener()
        empty = mutableListOf()

    }

    /**
     * The context must be an Activity, because the cast throws otherwise, which means the dialog
     * needs an Activity context.
     */
    private fun setDialogAttributes(context: Context) {
        val activity = context as Activity
        val windowManager = activity.windowManager
        val window = window
        val attr = window?.attributes
        val display = windowManager.defaultDisplay

        attr?.width = display.width

        window?.setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)

        window?.attributes = attr

        window?.setWindowAnimations(R.style.AnimationDialog)
    }

    override fun needFixNavBar(): Boolean {
        return true
    }

    /**
     * Removes background dimming, sizes the spacer view and connects the grid and drag layout.
     */
    fun initView(){
        window?.setDimAmount(0.0f)
        val view = findViewById<View>(R.id.view)
        val rp = view.layoutParams
        // Spacer height is 2.5 times the navigation bar height, for example 48px gives 120px.
        rp.height = (DisplayUtils.navBarHeight * 2.5).toInt()
        findViewById<View>(R.id.view).layoutParams = rp

        val manager = GridLayoutManager(context,5)
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = manager
        recyclerView.adapter = mAdapter

        val parentView = findViewById<BottomDragLayout>(R.id.parentView)
        parentView?.slideListener = object : BottomDragLayout.OnSlideListener{
            override fun onSlideRelease(overSlop: Boolean) {
                // Dismisses only when the drag is released past the slop; shorter drags do nothing
                // here.
                if(overSlop) dismiss()
            }

            override fun onSlideChanged(left: Int, top: Int, dx: Int, dy: Int) {}

            override fun onSlideState(state: Int) {}
        }

    }


    /**
     * Tapping clickArea closes the sheet, and grid taps are sent to an action chosen by taskType.
     */
    fun initListener(){
        findViewById<View>(R.id.clickArea).clickDelay { dismiss() }
        mAdapter.setOnItemClickListener { adapter, view, position ->
            if (!UserUtils.checkLogin()) return@setOnItemClickListener
            val item = adapter.getItem(position)
            if( item is UserTaskDetailBean){
                // Items whose isTaskCanClick is false, such as spacer cells, do nothing and leave
                // the sheet open.
                if(!item.isTaskCanClick) return@setOnItemClickListener
                // The sheet closes before the action runs, including when a game tap is refused by
                // the room check below.
                dismiss()
                when(item.taskType){
                    UserTaskDetailBean.TASK_TYPE -> toTaskNewUserOrCat(context)
                    UserTaskDetailBean.BROADCAST_TYPE -> {
                        RouterServiceManager.handleMessageService?.go2BroadcastActivity(context)
                    }
                    UserTaskDetailBean.MEMBER_BENEFIT_TYPE -> {
                        startBannerActivity("", PropertiesUtils.getH5_2339().getUserRights(), false)
                    }
                    UserTaskDetailBean.GIFT_COLLECT_TYPE -> {
                        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_USER_GIFT_COLLECT)
                    }
                    UserTaskDetailBean.ACT_TYPE -> {
                        DataChangeNotification.getInstance().notifyDataChanged(
                            IssueKey.ISSUE_OPEN_GAME_TRANSPARENT_WEB,PropertiesUtils.getAct2339().gameActivityUrl)
                        GameUtil.updateGamePermission()
                    }
                    UserTaskDetailBean.GAME_TYPE -> {
                        // Games can open only when the room's extension type equals
                        // FUNNY_ROOM_TYPE; otherwise a toast is shown.
                        val canPlay =   LiveCommonData.getExtensionType()==LiveCommonData.FUNNY_ROOM_TYPE
                        if(!canPlay) {
                            PromptUtils.showToast("当前房间类型不支持")
                            return@setOnItemClickListener
                        }

                        val info = item.extData
                        // extData holds the game list entry stored by setNewData2Show; the game
                        // opens only if that entry is a GameDetailInfo.
                        if(info!=null && info is GameDetailInfo){
                            GameUtil.openGame(info,context)
                        }

                    }
                }
            }
        }
    }


    /**
     * Uses the same isNewUserPassWhileDay(2) test as updateData: when it is true an H5 page opens,
     * otherwise a task dialog event is posted.
     */
    private fun toTaskNewUserOrCat(context: Context){
        if(UserUtils.isNewUserPassWhileDay(2)){
            jumpToH5PageByPop(context, PropertiesUtils.getH5_2339().newTask)
        } else {
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_SHOW_TASK_DIALOG)
        }
    }



    /**
     * Clears the grid, then adds the fixed entries, each carrying an index constant that decides
     * its place once sorted. The three spacer types share ROOM_SPACE.
     */
    fun addTaskData(){
        userTaskList.clear()
        userTaskList.add(UserTaskDetailBean(UserTaskDetailBean.BROADCAST_TYPE,"广播","",R.drawable.icon_room_broadcast,UserTaskDetailBean.BROADCAST_INDEX,true))
        userTaskList.add(UserTaskDetailBean(UserTaskDetailBean.TASK_SPACE_TYPE,"","",R.drawable.transparent,UserTaskDetailBean.ROOM_SPACE,false))
        userTaskList.add(UserTaskDetailBean(UserTaskDetailBean.TASK_SPACE_TYPE2,"","",R.drawable.transparent,UserTaskDetailBean.ROOM_SPACE,false))
        userTaskList.add(UserTaskDetailBean(UserTaskDetailBean.TASK_SPACE_TYPE3,"","",R.drawable.transparent,UserTaskDetailBean.ROOM_SPACE,false))
        userTaskList.add(UserTaskDetailBean(UserTaskDetailBean.MEMBER_BENEFIT_TYPE,"特权","",R.drawable.icon_rights,UserTaskDetailBean.MEMBER_INDEX,true))

        // The activity entry appears only when BlindBoxNewUserManager allows other bottom items to
        // show.
        if(BlindBoxNewUserManager.checkOtherBottomCanShow())
            userTaskList.add(UserTaskDetailBean(UserTaskDetailBean.ACT_TYPE,"活动","",R.drawable.icon_act,UserTaskDetailBean.ACT_INDEX,true))
        userTaskList.add(UserTaskDetailBean(UserTaskDetailBean.GIFT_COLLECT_TYPE,"众筹记录","",R.drawable.icon_gift_task,UserTaskDetailBean.GIFT_COLLECT,true))
    }

    /**
     * Each call also appends the bottom buttons again to llBottom.
     */
    fun setNewData2Show(){
        addTaskData()
        gameCount = 0
        // Sharing is offered only to a bound artist or host, and only in a party live room.
        val isCanShare = RoomDataManager.isBindArtist() || RoomDataManager.isHost()
        if(isCanShare && RoomDataManager.isPartyLive()){
            ImHelper.checkReConnect()
            ShareUserHelper.prepareData()
            // The share dialog is shown first and then given an empty type, and the sheet is
            // dismissed afterwards.
            addBottomMenu(R.drawable.icon_live_share,"分享",
                clickListener={
                    SharePartyDialog(context).apply {
                        show()
                        setType("")
                    }
                    dismiss()
                }
            )
        }

        addBottomMenu(R.drawable.icon_party_room_black,"黑名单",
            clickListener={
                RoomBlackListDialog(context).show()
                dismiss()
            }
        )

        addBottomMenu(R.drawable.icon_room_set,"房间设置",
            clickListener={
                RouterServiceManager.handleMessageService?.go2RoomSetActivity(context)
                dismiss()
            }
        )
        // Unlike the other buttons, this one leaves the sheet open after opening the limit dialog.
        addBottomMenu(R.drawable.icon_room_more_hint,"消费提醒",clickListener={
            RouterServiceManager.showDialogManager?.showCostdailyLimitDialog(context)
        })

        addBottomMenu(R.drawable.icon_room_exit,"退出房间",
            clickListener={
                dismiss()
                if (MultiPlayerSortHelper.isSelfOnSeat()) {
                    showExitDialog()
                } else {
                    MultiRoomOperateManager.exitRoom(RoomDataManager.currentRoom.roomId)
                    destroyActivity()
                }
            }
        )



        // gameCount was reset to zero above, so at this point only the divider lines are drawn;
        // padding waits for the second checkGame in updateData.
        checkGame()
        //游戏不需要任何处理，只要展示出来就可以了
        GameUtil.getGameList()?.forEach {
            if(it.isUnion){
                //这个类型是游戏的 tasktype
                val bean = UserTaskDetailBean(UserTaskDetailBean.GAME_TYPE,it.title,"",0,UserTaskDetailBean.GAME_INDEX,true)
                bean.extData = it
                bean.taskImg = it.pic
                userTaskList.add(bean)
                gameCount++
            }
        }

        // The request callbacks finish the list and call show, so the sheet appears only after the
        // response arrives.
        updateData()
    }

    /**
     * Pads the non-game cells to a full row of five so that games begin on a new row.
     */
    private fun addEmptyItem(){
        if(gameCount==0) return
        //用空位补齐非游戏条目的最后一行，让游戏从新的一行开始
        val needAdd = 5-(userTaskList.size-gameCount)%5
        if(needAdd in 1..4){
            repeat(needAdd){
                // Padding spacers use taskIndex 50 to 53 (it + 50), and these values decide where
                // they land when the list is sorted.
                val bean = UserTaskDetailBean(UserTaskDetailBean.TASK_SPACE_TYPE,"","",R.drawable.transparent,it+50,false)
                userTaskList.add(bean)
                empty.add(bean)
            }
        }
    }

    /**
     * Removes the padding from an earlier pass before adding it again, so repeated calls do not
     * stack spacers; the divider lines are redrawn every time.
     */
    private fun checkGame(){
        //有游戏时先移除上次补的空位再重新补齐
        if(gameCount>0){
            empty.forEach {
                userTaskList.remove(it)
            }
            empty.clear()
            addEmptyItem()
        }
        addLine()
    }


    /**
     * Inflates a bottom button without attaching it, gives it one fifth of the screen width and
     * then adds it to llBottom.
     */
    private fun addBottomMenu(@DrawableRes imgRes:Int, menuMame: String, clickListener: View.OnClickListener){
        val menuView = LayoutInflater.from(context)
            .inflate(R.layout.item_user_menu, findViewById<LinearLayout>(R.id.llBottom),false)
        // Example: a 1080px screen gives each button a width of 216px.
        menuView.layoutParams = LinearLayout.LayoutParams(DisplayUtils.widthPixels/5, ViewGroup.LayoutParams.WRAP_CONTENT)

        menuView.findViewById<ImageView>(R.id.mTaskImg).setBackgroundResource(imgRes)
        menuView.findViewById<TextView>(R.id.textViewName).text = menuMame
        menuView.findViewById<TextView>(R.id.textViewHint).visibility = View.GONE
        menuView.setOnClickListener(clickListener)

        findViewById<LinearLayout>(R.id.llBottom).addView(menuView)
    }


    /**
     * Both the success and the failure callbacks of userLeaveSeat finish the Activity, so a
     * confirmed exit always closes the room screen.
     */
    private fun showExitDialog(){
        UiAlertDialog(context)
            .setTitleText("您正在麦上互动, 是否确认退出多人厅？")
            .hideMessage()
            .setNegativeButtonText("取消")
            { _,_ ->
            }
            .setPositiveButtonText("退出") { _, _ ->
                MultiRoomOperateManager.userLeaveSeat("${RoomDataManager.currentRoom.roomId}",
                    UserUtils.userId.toString(), true, {
                        destroyActivity()
                    }, {
                        destroyActivity()
                    })
            }
            .apply {
                getNegativeButtonText().setTextColor(ContextCompat.getColor(context, R.color.color_333333))
                getNegativeButtonText().background = DrawableHelper.getDrawable(context, 36f,1f, R.color.color_CCCCCC, R.color.white)
            }.show()
    }


    /**
     * Finishes the Activity found from the dialog context; if none is found, nothing happens.
     */
    private fun destroyActivity(){
        val activity = ActivityManager.scanForActivity(context)
        activity?.finish()
    }

    /**
     * Also cancels any request tagged with TAG, such as the one started by updateData.
     */
    override fun dismiss() {
        super.dismiss()
        RetrofitManager.cancelWithTag(TAG)
    }




    /**
     * Fetches task info tied to the host FragmentActivity's lifecycle; the !! throws when the
     * context does not resolve to a FragmentActivity.
     */
    private fun updateData() {
        RetrofitManager.getApiService(
            APIConfig.getAPIHost_Cryolite_V1(),
            ApiV1SerVice::class.java
        ).meowTaskInfo().setTag(TAG)
            .setLifeCycle((ActivityManager.scanForActivity(context) as? FragmentActivity)?.lifecycle!!)
            .enqueue(object :RequestCallback<MewoTaskShowInfo>{
                override fun onRequestSuccess(result: MewoTaskShowInfo?) {
                    // When the check passes, a task item is inserted at list position TASK_INDEX;
                    // otherwise a spacer is inserted at position ROOM_SPACE. Either way the
                    // constant serves as both the list position and the sort key.
                    if(UserUtils.isNewUserPassWhileDay(2)){
                        // The hint text is shown only when the response is present and reports a
                        // task that has not been received.
                        val newTaskHasUnReceive =  result != null && result.data.isUnReveiveTask()
                        val bean = UserTaskDetailBean(UserTaskDetailBean.TASK_TYPE,"获取爱初",
                            if(newTaskHasUnReceive) "可领取" else "",
                            R.drawable.icon_love,UserTaskDetailBean.TASK_INDEX,true)
                        userTaskList.add(UserTaskDetailBean.TASK_INDEX,bean)
                    }else{
                        userTaskList.add(UserTaskDetailBean.ROOM_SPACE,UserTaskDetailBean(UserTaskDetailBean.TASK_SPACE_TYPE3,"","",R.drawable.transparent,UserTaskDetailBean.ROOM_SPACE,false))
                    }

                    checkGame()

                    if(userTaskList.size>1)
                        // sortBy is stable, so items with equal taskIndex, such as the ROOM_SPACE
                        // spacers, keep the order in which they were inserted.
                        userTaskList.sortBy { it.taskIndex }
                    mAdapter.data.clear()
                    mAdapter.setNewInstance(userTaskList)

                    show()

                    // Only the success path resets the drag layout after showing.
                    findViewById<BottomDragLayout>(R.id.parentView)?.resetView()
                }

                override fun onRequestFailure(result: MewoTaskShowInfo?) {
                    // On failure a spacer is appended instead of a task item, and sorting then
                    // moves it by its ROOM_SPACE index.
                    userTaskList.add(UserTaskDetailBean(UserTaskDetailBean.TASK_SPACE_TYPE,"","",R.drawable.transparent,UserTaskDetailBean.ROOM_SPACE,false))

                    checkGame()

                    if(userTaskList.size>1)
                        userTaskList.sortBy { it.taskIndex }
                    mAdapter.data.clear()
                    mAdapter.setNewInstance(userTaskList)
                    show()
                }

            })
    }


    private fun addLine(){
        // Integer division by the five columns. For example, 12 items give 2, so the lines get top
        // margins of 101dp and 88dp; 5 items give a second margin of 0.
        val currentLine = userTaskList.size/5

        findViewById<LinearLayout>(R.id.llLine).removeAllViews()

        createLine(101.dp)
        createLine((currentLine-1).times(88).dp)

    }

    /**
     * Adds a 1dp-high divider view to llLine with the given top margin.
     */
    private fun createLine(topMargin:Int){
        val lineView = View(context)
        val lineParam = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,1.dp)
        lineParam.topMargin  = topMargin
        lineView.layoutParams = lineParam
        lineView.setBackgroundColor("#0DFFFFFF".parseColor())
        findViewById<LinearLayout>(R.id.llLine).addView(lineView)
    }

}
