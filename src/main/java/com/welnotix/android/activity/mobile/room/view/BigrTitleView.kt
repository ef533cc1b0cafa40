/*
 * Shows a room's title bar with the online viewer count, up to three viewer avatars in a
 * horizontal list, and the room ID and signature, plus click handlers that open the online-user
 * dialog or, for the owner or star, edit dialogs. It joins the room lifecycle through RoomRouter
 * as a ControllerProxy. roomStartLoad subscribes to DataChangeNotification keys, roomDataLoad and
 * most of those notifications call loadOnlineUsers, and roomStopLoad drops the observer and the
 * tagged requests. loadOnlineUsers fetches the first page of room users, pads the list to three
 * entries and hands it to HeadTop3Adapter, which stores it reversed.
 */
package com.welnotix.android.activity.mobile.room.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bonree.sdk.agent.engine.external.Instrumented
import com.welnotix.android.R
import com.welnotix.android.activity.mobile.room.BroadCastRoomActivity
import com.welnotix.android.activity.mobile.room.ShenHaoOninUserDialogFragment
import com.welnotix.android.activity.mobile.room.controller.ControllerProxy
import com.welnotix.android.activity.mobile.room.controller.RoomRouter
import com.welnotix.android.adapter.BaseRecyclerViewAdapter
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.config.ShenHaoRoomConfig
import com.welnotix.android.cloudapi.data.Message
import com.welnotix.android.cloudapi.result.BigrOnlineUserResult
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.ApiV1SerVice
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.widget.dialog.shenhao.ShenHaoRoomNameDialog
import com.welnotix.android.widget.dialog.shenhao.ShenhaoRoomNameEdit
import com.welnotix.android.widget.dialog.shenhao.ShenhaoSignEdit
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

import kotlinx.android.synthetic.main.item_shenhao_top3.view.*
import kotlinx.android.synthetic.main.layout_bigr_title.view.*

@Instrumented
class BigrTitleView : LinearLayout, ControllerProxy, OnDataChangeObserver {
    // Tag attached to every request from loadOnlineUsers. roomDataLoad cancels by it and
    // roomStopLoad unregisters by it.
    val TAG = "BigrTitleView"

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): super(context, attrs, defStyleAttr) {
        // Registers with RoomRouter under the current extension type so that the room lifecycle
        // callbacks below reach this view.
        RoomRouter.addProxy(LiveCommonData.getExtensionType(), this)
        LayoutInflater.from(context).inflate(R.layout.layout_bigr_title, this, true)
        // Horizontal with reverseLayout true. setData also reverses the list, so the two reversals
        // combine, and in a left-to-right layout the first fetched viewer ends up leftmost.
        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, true)

        recyclerView.layoutManager = layoutManager
        adapter = HeadTop3Adapter()
        recyclerView.adapter = adapter

        // The viewer count opens the online-user dialog. The name and signature open edit dialogs,
        // which first check ownership.
        tvPersonNum.setOnClickListener { view -> showOnlineUserDialog(this@BigrTitleView, view) }
        layName.setOnClickListener { view ->  showRoomNameEditDialog(this.context, view)}
        tvSign.setOnClickListener { view -> showEditDialogSign(this@BigrTitleView, view) }
    }

    var adapter: HeadTop3Adapter? = null

    @SensorsDataInstrumented
    private fun showOnlineUserDialog(view: BigrTitleView, v: View) {
        view.showDialogFragment(ShenHaoOninUserDialogFragment(), "ShenHaoOninUserDialogFragment")
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    // Subscribes this view to the keys it reacts to in onDataChanged. roomStopLoad removes all of
    // them with one removeObserver call.
    private fun registerObservers() {
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_BIGR_REFRESH_SUCCESS, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_SHENHAO_SIGNUATE_CHANGE, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.CHAT_WINDOW_INTEGRATED_MESSAGE, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_BIGR_LIVE_ON, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_BIGR_REFRESH, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_BIGR_LIVE_OFF, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_BIGR_STAR_ONLIVE_TARGET, this)
    }

    // Shows the dialog on the current activity's fragment manager only if that activity is a
    // BroadCastRoomActivity. Otherwise the call does nothing.
    private fun showDialogFragment(dialogFragment: DialogFragment, tag: String) {
        val activity = ActivityManager.getInstance().currentActivity
        if (activity is BroadCastRoomActivity) {
            dialogFragment.show(activity.supportFragmentManager, tag)
        }
    }

    //加载在线人数最多的3个用户
    fun loadOnlineUsers() {
        // Requests page 1 with size 10 for the current room, retried up to 3 times and tagged with
        // TAG so it can be cancelled.
        RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite_V1(), ApiV1SerVice::class.java).getShenHaoUsersInRoom(LiveCommonData.getRoomId(), 1, 10).setTag(TAG).setClass(BigrOnlineUserResult::class.java).retry(3).enqueue(object : RequestCallback<BigrOnlineUserResult> {
            override fun onRequestSuccess(result: BigrOnlineUserResult?) {
                if (result != null) {
                    tvPersonNum.setText(StringUtils.formatCount(result.total))
                    // on_pos is used and extended in place. When it already has three or more
                    // entries it is passed on unchanged, so the adapter can receive more than
                    // three.
                    var topViewers = result.on_pos
                    if (topViewers.size < 3) {
                        var viewers = result.viewers
                        // Tops up from viewers, skipping any entry the list already contains,
                        // until there are three. Example: on_pos [X] and viewers [X, A, B, C] give
                        // [X, A, B].
                        for (index in viewers) {
                            if (!topViewers.contains(index)) {
                                topViewers.add(index)
                                if (topViewers.size >= 3) {
                                    break
                                }
                            }
                        }
                        // Pads with empty ViewersBean placeholders. With on_pos [X] and viewers
                        // [X], count is 2 and the list becomes [X, empty, empty].
                        var count = 3 - topViewers.size
                        if (count > 0) {
                            for (i in 1..count) {
                                topViewers.add(BigrOnlineUserResult.ViewersBean())
                            }
                        }
                    }
                    adapter?.setData(topViewers)
                } else {
                    // A null result is shown the same way as a failure: count 0 and three
                    // placeholders.
                    tvPersonNum.setText("0")
                    var topViewers = arrayListOf<BigrOnlineUserResult.ViewersBean>()
                    for (i in 1..3) {
                        topViewers.add(BigrOnlineUserResult.ViewersBean())
                    }
                    adapter?.setData(topViewers)
                }
            }

            // On failure the row is reset to three placeholders, so avatars from an earlier load
            // are not left on screen.
            override fun onRequestFailure(result: BigrOnlineUserResult?) {
                tvPersonNum.setText("0")
                var topViewers = arrayListOf<BigrOnlineUserResult.ViewersBean>()
                for (i in 1..3) {
                    topViewers.add(BigrOnlineUserResult.ViewersBean())
                }
                adapter?.setData(topViewers)
            }
        })
    }


    @SensorsDataInstrumented
    private fun showEditDialogSign(view: BigrTitleView, v: View) {
        // Only the room owner gets the signature dialog. The click is tracked either way.
        if (LiveCommonData.isBigrOwner()) {
            var shenHaoUpdateDialog = ShenHaoRoomNameDialog(view.context)
            shenHaoUpdateDialog.bindShenhaoEditInterface(ShenhaoSignEdit())
            shenHaoUpdateDialog.show()
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)

    }

    @SensorsDataInstrumented
    private fun showRoomNameEditDialog(context: Context, v: View) {
        // The room name dialog opens only when the logged-in user is the room's star. The click is
        // tracked either way.
        if (LiveCommonData.getStarId() == UserUtils.userId) {
            val shenHaoUpdateDialog = ShenHaoRoomNameDialog(context)
            shenHaoUpdateDialog.bindShenhaoEditInterface(ShenhaoRoomNameEdit())
            shenHaoUpdateDialog.show()
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    @Instrumented
    inner class HeadTop3Adapter : BaseRecyclerViewAdapter() {
        /**
         * Holds a reversed copy of the last list passed to setData.
         */
        private val DIFFS = arrayListOf<BigrOnlineUserResult.ViewersBean>()

        override fun getAdapterItemCount() = DIFFS.size

        override fun isFullItem(type: Int) = false

        override fun onExtendCreateView(viewGroup: ViewGroup?, i: Int): RecyclerView.ViewHolder {
            val inflate = LayoutInflater.from(viewGroup?.context).inflate(R.layout.item_shenhao_top3, viewGroup, false)
            return HeadTop3ViewHolder(inflate)
        }


        override fun onExtendBindView(viewHolder: RecyclerView.ViewHolder?, position: Int) {
            val item = DIFFS[position]
            val view: View = (viewHolder as HeadTop3ViewHolder).itemView
            // An empty pic loads the default avatar directly instead of requesting an image.
            if (item.pic.isNotEmpty()) {
                ImageUtils.requestImage(view.rivHead, item.pic, R.drawable.default_room_user)
            } else {
                ImageUtils.loadImageResource(view.rivHead, R.drawable.default_room_user)
            }
            // Every avatar, placeholders included, opens the same online-user dialog.
            view.setOnClickListener { showOnlineUserDialog(this@BigrTitleView, view) }
        }

        fun setData(list: MutableList<BigrOnlineUserResult.ViewersBean>): Unit {
            DIFFS.clear()
            DIFFS.addAll(list)
            // Reversed to pair with the reversed layout manager set in the constructor.
            DIFFS.reverse()
            notifyDataSetChanged()
        }

        inner class HeadTop3ViewHolder(item: View) : RecyclerView.ViewHolder(item)
    }


    override fun onDataChanged(key: IssueKey?, value: Any?) {
        when (key) {
            IssueKey.ISSUE_BIGR_REFRESH -> loadOnlineUsers()
            // Shows the room's mm_no prefixed with ID. For example, mm_no 123 gives ID123.
            IssueKey.ISSUE_BIGR_REFRESH_SUCCESS -> tvId.setText("ID${LiveCommonData.getBigrRoomItem().mm_no.toString() + ""}")
            IssueKey.ISSUE_SHENHAO_SIGNUATE_CHANGE -> {
                // Only signature changes are applied, and other ShenHaoModifyInfo types are
                // ignored. The new text is also written back to the cached room item.
                if (value is Message.ShenHaoModifyInfo && value.type == ShenHaoRoomConfig.signatureKey) {
                    tvSign.text = value.desc
                    LiveCommonData.getBigrRoomItem()?.signature = value.desc
                }
            }
            // Live on and off, chat messages and star target changes all just refetch the viewer
            // list.
            IssueKey.ISSUE_BIGR_LIVE_ON -> loadOnlineUsers()
            IssueKey.CHAT_WINDOW_INTEGRATED_MESSAGE -> loadOnlineUsers()
            IssueKey.ISSUE_ROOM_REFRESH -> loadOnlineUsers()
            IssueKey.ISSUE_BIGR_LIVE_OFF -> loadOnlineUsers()
            IssueKey.ISSUE_BIGR_STAR_ONLIVE_TARGET -> {
                loadOnlineUsers()
            }
            else -> {
            }
        }
    }


    override fun roomDataLoad(first: Boolean) {
        // Cancels requests still pending under TAG before fetching again.
        RetrofitManager.cancelWithTag(TAG)
        loadOnlineUsers()
    }

    override fun roomDestoryLoad() {
    }

    override fun roomStop() {
        super.roomStop()
    }

    override fun roomStartLoad() {
        registerObservers()
    }

    // Undoes roomStartLoad by removing this observer from every key, and unregisters requests made
    // under TAG.
    override fun roomStopLoad() {
        RetrofitManager.unregister(TAG)
        DataChangeNotification.getInstance().removeObserver(this)
    }
}
