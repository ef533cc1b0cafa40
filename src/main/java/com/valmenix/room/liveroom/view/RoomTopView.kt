/*
 * Runs the header bar of a multi-person live room: host avatar, shortened nickname and ID, a
 * follow button, the top three audience avatars and the online count, with taps that open the
 * rank, room-info and exit dialogs. setRoomTopData stores the room data and calls getAudience; its
 * response and the "funny_room.room_top_interact_change" socket event both end in setAudienceData
 * and setWatchNum. Leave-room and subscribe observers are added in roomDataLoad and removed in
 * roomStopLoad, and onDataChanged turns those issues into an exit prompt, an activity finish or a
 * subscribe request.
 */
package com.valmenix.room.liveroom.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.valmenix.live.base.MultiRoomDataResult
import com.valmenix.live.base.PartyBaseRoomView
import com.valmenix.live.data.AudienceRanks
import com.valmenix.live.utils.RoomDataManager
import com.valmenix.room.R
import com.valmenix.room.liveroom.dialog.LiveRankDialog
import com.valmenix.room.multiroom.MultiPlayerSortHelper
import com.valmenix.room.multiroom.data.MultiRoomTopRankData
import com.valmenix.room.multiroom.dialog.MultiRoomInfoDialog
import com.valmenix.room.multiroom.dialog.UserExitRoomMoreDialog
import com.valmenix.room.service.multiRoomService
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.room.RoomRouter
import com.welnotix.android.sdk.lib.request.DataResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.welnotix.android.utils.eventbus.MultipleEvent
import com.welnotix.android.utils.ext.clickDelay
import com.welnotix.android.utils.ext.loadAvatar
import com.welnotix.android.utils.ext.main
import com.welnotix.android.utils.ext.nonNull
import com.welnotix.android.utils.ext.setVisible
import com.welnotix.android.utils.ext.toast
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.cryoliteV1Service
import com.welnotix.android.utils.setGone
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.widget.baseUi.UiAlertDialog
import com.welnotix.android.widget.common.RoundImageView
import com.welnotix.android.widget.common.span.DrawableHelper
import com.welnotix.android.widget.recyclerview.BaseHolder

import org.json.JSONObject

@SuppressLint("SetTextI18n")
class RoomTopView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : PartyBaseRoomView(context, attrs, defStyleAttr), OnDataChangeObserver {


    /**
     * Tag on the rank request, so onDetachedFromWindow can unregister any call still pending for
     * this view.
     */
    private val roomTag = "RoomTopView"
    private lateinit var mAdapter: HeaderAdapter
    /**
     * Holds the latest rank dialog only; showLiveRankDialog dismisses it before creating the next,
     * so at most one is open from this view.
     */
    var rankDialog: LiveRankDialog? = null
    /**
     * Latest data given to setRoomTopData; while null the room-info dialog is not shown.
     */
    private var result: MultiRoomDataResult? = null

    /**
     * initView must run before initListener, because initListener reads the lateinit mAdapter and
     * would throw if it were not yet assigned.
     */
    init {
        RoomRouter.addRoomRouter(LiveCommonData.FUNNY_ROOM_TYPE, this)
        LayoutInflater.from(context).inflate(R.layout.layout_room_top_view, this, true)
        initView()
        initListener()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        RetrofitManager.unregister(roomTag)
    }

    override fun roomStartLoad() {

    }

    /**
     * The refresh flag is unused; the same two observers are added on every load.
     */
    override fun roomDataLoad(refresh: Boolean) {
        DataChangeNotification.getInstance()
            .addObserver(IssueKey.ISSUE_USER_GOING_2_LEAVE_ROOM, this)
            .addObserver(IssueKey.ISSUE_SUBSCRIBE_ROOM, this)
    }

    /**
     * Removes this observer from all issue keys at once.
     */
    override fun roomStopLoad() {
        DataChangeNotification.getInstance().removeObserver(this)
    }

    override fun roomStop() {
        super.roomStop()
        // Cancels requests registered under the exit dialog's tag, which are not tied to roomTag.
        RetrofitManager.unregister(UserExitRoomMoreDialog.TAG)
    }

    private fun initView() {
        mAdapter = HeaderAdapter()
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        val mLayoutManager =
            LinearLayoutManager(recyclerView.context, RecyclerView.HORIZONTAL, false)
        recyclerView.layoutManager = mLayoutManager
        recyclerView.adapter = mAdapter
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {})

        // This button only ever subscribes; unsubscribing happens only through
        // ISSUE_SUBSCRIBE_ROOM with a false payload.
        findViewById<TextView>(R.id.tvFollow).clickDelay {
            doPostSubscribeRoom(true)
        }
    }

    private fun initListener() {
        // A tap on any of the top avatars opens the full rank list, not a per-user view, after the
        // login check passes.
        mAdapter.setOnItemClickListener { _, _, _ ->
            if (!UserUtils.checkLogin()) return@setOnItemClickListener
            showLiveRankDialog()
        }

        findViewById<LinearLayout>(R.id.layoutOnline).clickDelay {
            if (!UserUtils.checkLogin()) return@clickDelay
            showLiveRankDialog()
        }

        findViewById<RelativeLayout>(R.id.layoutUser).clickDelay {
            if (!UserUtils.checkLogin()) return@clickDelay
            showRoomInfoDialog()
        }

        // Unlike the other taps, closing needs no login.
        findViewById<ImageView>(R.id.imageViewClose).clickDelay {
            UserExitRoomMoreDialog(context).setNewData2Show()
        }
    }

    private fun showRoomInfoDialog() {
        result ?: return
        MultiRoomInfoDialog(context).apply {
            // result is a mutable property, so the earlier null check gives no smart cast and !!
            // is used here.
            setInfo(result!!)
            show()
        }
    }

    private fun showLiveRankDialog() {
        rankDialog?.dismiss()
        rankDialog = LiveRankDialog(context).apply {
            roomId = result?.id.nonNull()
            show()
        }
        // The lifecycle callback dismisses whichever dialog rankDialog holds when it fires.
        ActivityManager.observeLifeCycle(context) {
            rankDialog?.dismiss()
        }
    }


    @SuppressLint("SetTextI18n")
    fun setRoomTopData(result: MultiRoomDataResult?) {
        this.result = result
        findViewById<RoundImageView>(R.id.imageViewHead).loadAvatar(result?.pic)
        var nickName = result?.nickname.nonNull()
        // Keeps five characters plus "...": "abcdefg" becomes "abcde...", while "abcde" stays as
        // is.
        if (nickName.length > 5) nickName = nickName.subSequence(0, 5).toString() + "..."
        findViewById<TextView>(R.id.textViewUserNickName).text = nickName
        findViewById<TextView>(R.id.textViewID).text = "ID: ${result?.mmNo.nonNull()}"
        // Each new room data triggers a fresh fetch of the ranking and online count.
        getAudience()

        // The follow button is hidden only when subscribe is true; false or null leaves it
        // visible.
        findViewById<TextView>(R.id.tvFollow).setGone(result?.subscribe != true)
    }

    /**
     * Both requests use the room id from RoomDataManager.currentRoom, not result; on failure the
     * error message is toasted if present.
     */
    private fun doPostSubscribeRoom(isSubscribe: Boolean) {
        if (isSubscribe) {
            RetrofitManager.cryoliteV1Service().subscribe(RoomDataManager.currentRoom.roomId)
                .enqueue({ subscribeRoomSuccess() }, { it?.message?.let { message -> toast(message) } })
        } else {
            RetrofitManager.cryoliteV1Service().unSubscribe(RoomDataManager.currentRoom.roomId)
                .enqueue({ unSubscribeRoomSuccess() }, { it?.message?.let { message -> toast(message) } })
        }
    }

    /**
     * Updates the local result, the shared room info and the button together, so later
     * setRoomTopData calls and other readers agree.
     */
    private fun subscribeRoomSuccess() {
        result?.subscribe = true
        findViewById<TextView>(R.id.tvFollow).setGone()
        RoomDataManager.currentRoom.roomInfo?.subscribe = true
        toast("订阅成功")
    }

    private fun unSubscribeRoomSuccess() {
        result?.subscribe = false
        findViewById<TextView>(R.id.tvFollow).setVisible()
        RoomDataManager.currentRoom.roomInfo?.subscribe = false
        toast("订阅已取消")
    }

    /**
     * The same list, null included, is also stored in RoomDataManager.top3Rank for other parts of
     * the room.
     */
    fun setAudienceData(rank: ArrayList<AudienceRanks>?) {
        mAdapter.setNewInstance(rank)
        RoomDataManager.top3Rank = rank
    }

    /**
     * For example, 150 shows "99+" and 99 shows "99".
     */
    fun setWatchNum(num: Int) {
        findViewById<TextView>(R.id.textViewOnline).text =
            if (num > 99) "99+" else "$num"
    }

    fun getAudience() {
        RetrofitManager.multiRoomService().getMultiRoomRank(RoomDataManager.currentRoom.roomId)
            .setTag(roomTag)
            .enqueue(object : RequestCallback<DataResult<MultiRoomTopRankData>> {
                override fun onRequestSuccess(result: DataResult<MultiRoomTopRankData>?) {
                    // Only the first three ranks are shown in the header
                    if (result?.data?.item?.size.nonNull() > 3) {
                        val mData = ArrayList<AudienceRanks>()
                        // With five items this copies indices 0, 1 and 2; null entries are
                        // skipped, so fewer than three may be shown. Exactly three items take the
                        // else branch unchanged.
                        for (i in 0..2) {
                            result?.data?.item?.get(i)?.let {
                                mData.add(it)
                            }
                        }
                        setAudienceData(mData)
                    } else {
                        setAudienceData(result?.data?.item)
                    }
                    // The total count is applied whichever branch built the list.
                    setWatchNum(result?.data?.count.nonNull())
                }

                // On failure the previous avatars and count stay on screen.
                override fun onRequestFailure(result: DataResult<MultiRoomTopRankData>?) {

                }
            })
    }

    /**
     * Always returns false, even for the action it handles.
     */
    override fun eventParser(action: String, msgObject: JSONObject): Boolean {
        val data = msgObject.optJSONObject("data")
        when (action) {
            "funny_room.room_top_interact_change" -> {
                val model = JSONUtils.fromJsonString<MultiRoomTopRankData>(
                    data?.toString(),
                    MultiRoomTopRankData::class.java
                )
                model?.let {
                    // The parsed model is applied inside main, and both the list and the count are
                    // replaced together.
                    main {
                        setAudienceData(it.item)
                        setWatchNum(it.count)
                    }
                }
            }
        }
        return false
    }

    class HeaderAdapter :
        BaseQuickAdapter<AudienceRanks, BaseHolder>(R.layout.item_user_online) {
        /**
         * Only the avatar is bound; no rank number or name is shown per item.
         */
        override fun convert(holder: BaseHolder, item: AudienceRanks) {
            holder.containerView.findViewById<RoundImageView>(R.id.imageViewAvatar)
                .loadAvatar(item.pic)
        }
    }

    /**
     * Null or other keys are ignored, and a subscribe payload that is not a Boolean sends no
     * request.
     */
    override fun onDataChanged(issueKey: IssueKey?, any: Any?) {
        if (issueKey == IssueKey.ISSUE_USER_GOING_2_LEAVE_ROOM) {
            // A user on a seat must confirm leaving; anyone else leaves at once.
            if (MultiPlayerSortHelper.isSelfOnSeat()) {
                showExitDialog()
            } else {
                ActivityManager.scanForActivity(context)?.finish()
            }
        } else if (IssueKey.ISSUE_SUBSCRIBE_ROOM == issueKey) {
            (any as? Boolean)?.let {
                doPostSubscribeRoom(it)
            }
        }
    }

    private fun showExitDialog() {
        // Throws if no activity can be found from this view's context.
        val act = ActivityManager.scanForActivity(context)!!
        // The negative button's lambda is empty, and the positive one finishes the activity.
        val alertDialog = UiAlertDialog(act)
            .setTitleText("您正在麦上互动, 是否确认退出多人厅？")
            .hideMessage()
            .setNegativeButtonText("取消") { dialog, which -> }
            .setPositiveButtonText("退出") { dialog, which ->
                ActivityManager.scanForActivity(context)?.finish()
            }
        // The negative button is restyled with color_6A8FFF text and a drawable built from that
        // color and white.
        alertDialog.getNegativeButtonText().setTextColor(
            ContextCompat.getColor(
                act,
                R.color.color_6A8FFF
            )
        )
        alertDialog.getNegativeButtonText().background =
            DrawableHelper.getDrawable(act, 36f, 1f, R.color.color_6A8FFF, R.color.white)
        alertDialog.show()
    }

    /**
     * MultipleEvent updates are received but not acted on.
     */
    override fun onChanged(t: MultipleEvent?) {

    }
}
