/*
 * Shows a centered popup of recommended live rooms in two horizontal lists: an upper list that
 * plays a live preview for one selected card, and a lower list of plain cards. When the dialog is
 * shown, it mutes stream audio, reports a screen view and requests the recommendations. A
 * successful response refreshes both adapters, and 800 ms later checkoutPreViewItem picks the card
 * to preview. Each later idle scroll of the upper list picks again, and the rebind of that card
 * stops the previous stream and starts the new one. Dismissing the dialog stops the preview,
 * unmutes audio and clears the selection state.
 */
package com.welnotix.android.activity.mobile.room

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.content.DialogInterface
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valmenix.rtc.config.VideoType
import com.welnotix.android.R
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.data.SupportRecomendResult
import com.welnotix.android.cloudapi.result.RoomListResult
import com.welnotix.android.cloudapi.result.StarRoomInfo
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.support.sensors.SensorsConfig
import com.welnotix.android.support.sensors.SensorsUtils
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.FUNNY_MODE
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.ShowUtils
import com.welnotix.android.utils.ext.isNull
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.ApiHostService
import com.welnotix.android.utils.zegoPlayer.StreamPlayerManager
import com.welnotix.android.widget.dialog.BaseDialogFragment
import com.welnotix.android.widget.refresh.adapter.BaseRecyclerViewAdapter
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import kotlinx.android.synthetic.main.dialog_support_star.*
import kotlinx.android.synthetic.main.item_preview_star.view.*
import kotlinx.android.synthetic.main.item_under_support_star.view.*

@NBSInstrumented
class SupportStarDialogFragment : BaseDialogFragment() {

    // Tag given to the recommendation request and passed to RetrofitManager.unregister on dismiss,
    // so requests from this dialog are tied to its lifetime.
    val DialogTAG = "SupportStarDialogFragment"

    init {
        setCanShowInClearMode(true)
    }

    override fun hideNavigationBar(): Boolean {
        return false
    }

    lateinit var mStarAdapter: StarAdapter
    lateinit var mPreviewStarAdapter: PreviewStarAdapter
    // Stays null until the first successful request; while it is null, both adapters report zero
    // items. Its first list feeds the preview adapter and its second list feeds the lower adapter.
    var mRecommendResult: SupportRecomendResult? = null

    // Fresh PreviewData objects are created here, before the show listener fires, so they already
    // exist when the first bind reads preViewInfo.position. The window is fixed at 341 by 376 dp,
    // with no dimming and a transparent background.
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        preViewInfo = PreviewData()
        lastPreViewInfo = PreviewData()
        dialog?.window?.apply {
            //大小
            setLayout(DisplayUtils.dp2px(341), DisplayUtils.dp2px(376))
            //背景
            setDimAmount(0f)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            //位置
            setGravity(Gravity.CENTER)
        }
        // Runs on every show, so the recommendations are fetched again each time the dialog
        // appears.
        dialog?.setOnShowListener {
            //静音
            StreamPlayerManager.muteAudio(true)
            SensorsUtils.instance
                .reportAppViewScreen("Atc126", SensorsConfig.TEMP_VIDEO_CHANNEL)
            requestData()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_support_star, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The title text depends on the room's extension type. Funny mode adds a line saying that
        // today's shows have ended.
        if (LiveCommonData.getExtensionType() == FUNNY_MODE) {
            tvTitle.text = "今日表演全部结束 看看其他优质主播吧~"
        } else {
            tvTitle.text = "看看其他优质主播吧~"
        }
        ivDialogClose.setOnClickListener {
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc126b003")
            dismiss()
        }
        tvBack.setOnClickListener {
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc126b004")
            dismiss()
            // Sent after dismiss, so the dialog's teardown has already been requested before
            // listeners react to the user leaving the room.
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_USER_GOING_2_LEAVE_ROOM)
        }
        mPreviewRecyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        mPreviewStarAdapter = PreviewStarAdapter()
        mPreviewRecyclerView.adapter = mPreviewStarAdapter
        // Only the upper list reacts to scrolling; secondScrollListener overrides nothing.
        mPreviewRecyclerView.addOnScrollListener(onScrollListener)

        mStarRecyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        mStarAdapter = StarAdapter()
        mStarRecyclerView.adapter = mStarAdapter
        mStarRecyclerView.addOnScrollListener(secondScrollListener)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Every dismissal, including those caused by clicking a card, passes through this
        // teardown.
        onDestory()
    }

    fun onDestory() {
        // Clears the delayed preview check queued by requestData, so it cannot fire after
        // teardown. The safe calls cover a view that is already gone.
        mPreviewRecyclerView?.handler?.removeCallbacksAndMessages(null)
        RetrofitManager.unregister(DialogTAG)
        // This must run before resetPreViewInfo, which blanks the streamId needed to stop the
        // stream.
        StreamPlayerManager.stopHomePreview(preViewInfo.streamId, preViewInfo.rtcType)
        StreamPlayerManager.muteAudio(false)
        resetPreViewInfo()
    }

    @SuppressLint("NewApi")
    fun requestData() {
        // The request is retried up to 3 times. A failure, or a success with a null result, leaves
        // the lists as they were.
        RetrofitManager.getApiService(
            APIConfig.getAPIHost_Cryolite_V6(),
            ApiHostService::class.java
        ).liveRecommend().retry(3)
            .setTag(DialogTAG).enqueue(object : RequestCallback<SupportRecomendResult> {
                override fun onRequestSuccess(result: SupportRecomendResult?) {
                    result?.apply {
                        mRecommendResult = result
                        mPreviewStarAdapter.notifyDataSetChanged()
                        mStarAdapter.notifyDataSetChanged()
                        mPreviewRecyclerView?.scrollToPosition(0)
                        mStarRecyclerView?.scrollToPosition(0)
                        // The delay lets the refreshed list lay out first, so the visible-position
                        // lookups in checkoutPreViewItem return real positions.
                        mPreviewRecyclerView?.postDelayed(Runnable { checkoutPreViewItem() }, 800)
                    }
                }

                override fun onRequestFailure(result: SupportRecomendResult?) {}
            })
    }

    private val onScrollListener: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            // Only a settled scroll triggers selection, so no stream is switched for each frame
            // while the list is moving.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc126b001")
                checkoutPreViewItem()
            }
        }
    }
    private val secondScrollListener: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {
    }

    inner class PreviewStarAdapter : BaseRecyclerViewAdapter() {
        override fun isFullItem(type: Int): Boolean {
            return false
        }

        override fun getAdapterItemCount(): Int {
            // The inner return exits getAdapterItemCount directly, giving the size of first, or 0
            // when first is null.
            return mRecommendResult?.let {
                return it?.first?.size ?: 0
            } ?: 0
        }

        override fun onExtendCreateView(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
            // Prefers the fragment's context and falls back to the parent's.
            val mContext = context ?: parent?.context
            return PreViewStarViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_preview_star, parent, false))
        }

        inner class PreViewStarViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

        override fun onExtendBindView(viewHolder: RecyclerView.ViewHolder?, position: Int) {
            val holder = viewHolder as PreViewStarViewHolder
            val data: RoomListResult.Data? = mRecommendResult?.first?.get(position)
            holder.itemView.apply {
                data?.apply {
                    if (location == null) {
                        tvCity.text = "么么星球"
                    } else {
                        tvCity.text = location.city
                    }
                    tvNickName.text = nickName
                    ImageUtils.requestImage(ivBg, coverUrl, R.drawable.default_room_user)
                    // Only heat strictly above 10000 gets the ten-thousand format with a "w"
                    // suffix; exactly 10000 goes through formatNumber.
                    if (heat > 10000) {
                        tvLiveNum.text = "${StringUtils.formatTenThousandNumber(heat.toLong())}w"
                    } else {
                        tvLiveNum.text = StringUtils.formatNumber(heat.toLong())
                    }
                    // Only the card at the selected position plays a preview. The stream id is
                    // chosen in order: a GM-type room with a positive xyStarId uses that id;
                    // otherwise a multiple-room type uses stream_alias, or "0" when it is null;
                    // otherwise a positive id is used, or "" when there is none. For example, a GM
                    // room with xyStarId 0, a non-multiple type and id 42 gets "42".
                    if (position == preViewInfo.position) {
                        val streamId = if (liveType == LiveCommonData.GM_TYPE && xyStarId > 0) {
                            xyStarId.toString()
                        } else if (extension_type == LiveCommonData.MULTIPLE_ROOM_TYPE) {
                            stream_alias ?: "0"
                        } else {
                            if (id > 0) {
                                id.toString()
                            } else {
                                ""
                            }
                        }
                        preViewInfo.streamId = streamId
                        preViewInfo.rtcType = rtcType
                        preViewInfo.extensionType = extension_type
                        // Stops the previously selected stream, unless it was a funny-room type or
                        // has no stream id. This hides the player in the card being bound, which
                        // is shown again below if a new preview starts.
                        if (lastPreViewInfo.extensionType != LiveCommonData.FUNNY_ROOM_TYPE && lastPreViewInfo.streamId.isNotEmpty()) {
                            StreamPlayerManager.stopHomePreview(lastPreViewInfo.streamId, lastPreViewInfo.rtcType)
                            id_player.visibility = View.GONE
                        }
                        // An empty stream id or a funny-room type starts no preview, so the player
                        // stays hidden.
                        if (preViewInfo.extensionType != LiveCommonData.FUNNY_ROOM_TYPE && id_player != null && preViewInfo.streamId.isNotEmpty()) {
                            //开始预览
                            id_player.visibility = View.VISIBLE
                            StreamPlayerManager.startHomePreview(preViewInfo.streamId, id_player, null, rtcType, true, position == 0)
                        }

                    } else {
                        // Views are recycled, so every unselected card must hide a player that may
                        // have been shown for another position.
                        id_player.visibility = View.GONE
                    }
                    // Sets the shared tracking fields before tracking the click. Dismissing first
                    // triggers the preview teardown before the room is entered.
                    setOnClickListener {
                        SensorsConfig.ENTER_FROM = "关播推荐"
                        SensorsConfig.TEMP_VIDEO_CHANNEL =
                            SensorsConfig.VideoChannelType.CLOSE_MEET.value
                        SensorsAutoTrackUtils.getInstance()
                            .clickTrackKotlin("Atc126t01l+" + StringUtils.formatPositionForTrack(position))
                        dismiss()
                        // xyStarId is passed for both of the first two id arguments.
                        val info = StarRoomInfo(true, xyStarId, xyStarId, picUrl, coverUrl, nickName, 0, 0, "", 0, 0, 0, vtype, liveType, null, extension_type)
                        ShowUtils.enterRoom(holder.itemView.context, info, BroadCastRoomActivity::class.java)
                    }
                }
            }
        }


    }

    // preViewInfo describes the card that should be playing. lastPreViewInfo keeps the one before
    // it so the next bind can stop that stream. A position of -1 means no card is selected.
    lateinit var preViewInfo: PreviewData
    lateinit var lastPreViewInfo: PreviewData
    inner class PreviewData {
        var position: Int = -1
        var streamId: String = ""
        var rtcType: Int = VideoType.ZEGO.type
        var extensionType: Int = LiveCommonData.STAR_ROOM_TYPE
    }

    // Same card binding as the upper list but for the second result list, with no live preview and
    // the parent's context preferred.
    inner class StarAdapter : BaseRecyclerViewAdapter() {
        override fun isFullItem(type: Int): Boolean {
            return false
        }

        override fun getAdapterItemCount(): Int {
            return mRecommendResult?.let {
                // The inner return gives the size of second, or 0 when it or the result is null.
                return it?.second?.size ?: 0
            } ?: 0
        }

        override fun onExtendCreateView(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
            val mContext = parent?.context ?: context
            return StarViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_under_support_star, parent, false))
        }

        inner class StarViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

        override fun onExtendBindView(viewHolder: RecyclerView.ViewHolder?, position: Int) {
            val holder = viewHolder as StarViewHolder
            val data = mRecommendResult?.second?.get(position)
            holder.itemView.apply {
                data?.apply {
                    if (location == null) {
                        tvStarCity.text = "么么星球"
                    } else {
                        tvStarCity.text = location.city
                    }
                    tvStarNickName.text = nickName
                    ImageUtils.requestImage(ivStarBg, coverUrl, R.drawable.default_room_user)
                    setOnClickListener {
                        SensorsConfig.ENTER_FROM = "关播推荐"
                        SensorsConfig.TEMP_VIDEO_CHANNEL =
                            SensorsConfig.VideoChannelType.CLOSE_MEET.value
                        SensorsAutoTrackUtils.getInstance()
                            .clickTrackKotlin("Atc126t02l+" + StringUtils.formatPositionForTrack(position))
                        dismiss()
                        val info = StarRoomInfo(true, xyStarId, xyStarId, picUrl, coverUrl, nickName, 0, 0, "", 0, 0, 0, vtype, liveType, null, extension_type)
                        ShowUtils.enterRoom(holder.itemView.context, info, BroadCastRoomActivity::class.java)
                    }
                }
            }
        }


    }

    // Picks the first fully visible card. When none is fully visible, it chooses between the first
    // and last partly visible cards by scroll offset. With firstPosition 0, the threshold is 270
    // dp − 132 dp = 138 dp: an offset past that picks the last visible card, otherwise the first.
    private fun checkoutPreViewItem() {
        val mRecyclerView = mPreviewRecyclerView
        // The synthetic view lookup can return null once the view is gone, for example when the
        // delayed call arrives late.
        if (mRecyclerView == null) return
        val manager = mRecyclerView.layoutManager as LinearLayoutManager
        var showPosition = manager.findFirstCompletelyVisibleItemPosition()
        if (showPosition < 0) {
            //寻找第一个和最后一个可见的 如果滚动偏移大于 CardWidth * (firstPosition + 1) - CardSpaceWidth / 2，取最后一个，否则取第一个
            val firstPosition: Int = manager.findFirstVisibleItemPosition()
            //获取最后一个可见view的位置
            val lastPosition: Int = manager.findLastVisibleItemPosition()
            val CardWidth = DisplayUtils.dp2px(270)
            val CardSpaceWidth = DisplayUtils.dp2px(264)
            if (mRecyclerView.computeHorizontalScrollOffset() > (CardWidth * (firstPosition  + 1) - CardSpaceWidth / 2)) {
                showPosition = lastPosition
            } else {
                showPosition = firstPosition
            }
        }
        LogUtils.i("previewItem", "showPosition：$showPosition")
        // An empty list leaves showPosition at -1, so nothing changes.
        if (showPosition >= 0) {
            // Picking the same card again is a no-op, so the running stream is not restarted.
            if (preViewInfo.position == showPosition) return
            lastPreViewInfo.position = preViewInfo.position
            lastPreViewInfo.streamId = preViewInfo.streamId
            lastPreViewInfo.rtcType = preViewInfo.rtcType
            lastPreViewInfo.extensionType = preViewInfo.extensionType
            preViewInfo.position = showPosition
            // The full rebind makes the new position's bind stop the stream copied into
            // lastPreViewInfo and start the new one.
            mPreviewStarAdapter.notifyDataSetChanged()
        }
    }

    // Collects, in first-seen order and without duplicates, the ids of Agora-type rooms whose id
    // passes the isNull check, then passes them to startHomeLogin. A null list still passes an
    // empty set.
    private fun getAgoraItems(data: List<RoomListResult.Data>?) {
        val idList: MutableSet<Long> = LinkedHashSet()
        data?.apply {
            for (datum in this) {
                if (datum.rtcType == VideoType.AGORA.type && !datum.id.isNull()) {
                    idList.add(datum.id)
                }
            }
        }
        StreamPlayerManager.StreamPlayerAgora.startHomeLogin(idList, true)
    }

    // Only position and streamId are cleared; rtcType and extensionType keep their last values.
    // With position back at -1, the next check treats any visible card as a new selection.
    private fun resetPreViewInfo() {
        preViewInfo.apply {
            position = -1
            streamId = ""
        }
        lastPreViewInfo.apply {
            position = -1
            streamId = ""
        }
    }
}
