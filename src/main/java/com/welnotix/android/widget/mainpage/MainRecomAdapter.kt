/*
 * Binds each recommended-room entry into a square card with cover, frame, optional border, corner
 * labels and a subtitle, and reports a show event on every bind. When preViewManager marks the
 * bound position as a preview slot and the room is not a party room, the card's PreViewVideoPlayer
 * is stored in PreViewSurfaceCache under the room id and a home preview starts. The stream
 * listener later finds that view by stream or room id to reveal or hide it. In the other case, for
 * non-party rooms, any running preview for the room is stopped and the player hidden. Clicks set
 * tracking globals and pass the item and list to the live-entry utilities, while refreshData
 * replaces the whole list and scrolls back to the top.
 */
package com.welnotix.android.widget.mainpage

import android.graphics.Color
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.request.target.Target
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welnotix.android.R
import com.welnotix.android.cloudapi.config.EnterFrom
import com.welnotix.android.cloudapi.result.RoomListResult
import com.welnotix.android.cloudapi.result.StarRoomInfo
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.modules.live.ROOMTAG
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.support.sensors.SensorsConfig
import com.welnotix.android.support.sensors.SensorsUtils
import com.welnotix.android.utils.BrandColorManager
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.LiveUtils
import com.welnotix.android.utils.ShowUtils
import com.welnotix.android.utils.cache.DevicesCache
import com.welnotix.android.utils.ext.show
import com.welnotix.android.utils.setGone
import com.welnotix.android.utils.setVisible
import com.welnotix.android.utils.streamPlayer.BaseOnStreamPlayListener
import com.welnotix.android.utils.streamPlayer.StreamOption
import com.welnotix.android.utils.zegoPlayer.StreamPlayerManager
import com.welnotix.android.widget.NiceImageView
import com.welnotix.android.widget.PreViewVideoPlayer
import com.valmenix.rtc.config.VideoType
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

/**
 * 主界面主播推荐适配器
 */
@NBSInstrumented
class MainRecomAdapter : BaseQuickAdapter<RoomListResult.Data, BaseViewHolder>(R.layout.item_main_recom_stars) {

    /**
     * Decides which adapter positions play a live preview; while it is null every bind takes the
     * stop-preview branch.
     */
    var preViewManager: PreViewViewItemManager? = null

    override fun convert(helper: BaseViewHolder, item: RoomListResult.Data) {
        // Read once at bind time and captured by the click listener below for the channel mapping.
        val position = helper.bindingAdapterPosition
        //设置高度 = 宽度
        val rlRoot = helper.getViewOrNull<RelativeLayout>(R.id.rlRoot)
        // Width is only known after layout, so the height is set to the width on the first layout
        // pass with a positive width, and the listener then removes itself; passes with width 0
        // leave it registered.
        rlRoot?.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener{
            override fun onGlobalLayout() {
                if(rlRoot.width > 0){
                    val layoutParams = rlRoot.layoutParams as RelativeLayout.LayoutParams
                    layoutParams.height = rlRoot.width
                    rlRoot.layoutParams = layoutParams
                    rlRoot.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            }
        })
        val ivImage = helper.getViewOrNull<NiceImageView>(R.id.ivImage)
        val ivFrameBg = helper.getViewOrNull<NiceImageView>(R.id.ivFrameBg)
        val ivIcon = helper.getViewOrNull<ImageView>(R.id.ivIcon)
        val tvName = helper.getViewOrNull<TextView>(R.id.tvName)
        val tvTitle = helper.getViewOrNull<TextView>(R.id.tvTitle)
        val ivPreView = helper.getViewOrNull<PreViewVideoPlayer>(R.id.player)
        val cvLabels = helper.getViewOrNull<MainCornerView>(R.id.cvLabels)
        val clFocus = helper.getViewOrNull<View>(R.id.clFocus)
        clFocus?.apply {
            // An empty or null color clears the background; a string parseColor cannot read
            // throws, is caught, and the background is left as it was.
            if(item.borderColor.isNullOrEmpty()) clFocus.background = null
            else{
                try {
                    clFocus.background = BrandColorManager.setBrandStrokeColor(
                            Color.parseColor("#00000000"),
                            Color.parseColor(item.borderColor),
                            1f,
                            8f
                    )
                }catch (e:Exception){
                    e.printStackTrace()
                }
            }
        }
        cvLabels?.setStarTags(item.heatLebal, item.corner_v6, item.strip_url_v5)

        LogUtils.i("MainRecomAdapter","MainRecom show streamId ${item.id}; 时间：${System.currentTimeMillis()}")
        // Both conditions are needed; party rooms never preview, and the else branch also skips
        // them, so they are neither stopped nor hidden here.
        if (preViewManager?.checkIsPreViewPosition(position) == true && item.extension_type != LiveCommonData.FUNNY_ROOM_TYPE) {
            LogUtils.i("MainRecomAdapter","PreView show streamId ${item.id}; 时间：${System.currentTimeMillis()}")
            // Listener callbacks reach this view only through this key, so the ids they receive
            // must equal item.id as a string to find it.
            ivPreView?.let { PreViewSurfaceCache.cache.put(item.id.toString(), it) }
            val streamOption = StreamOption()
            streamOption.streamListener = object : BaseOnStreamPlayListener() {

                override fun onKickOut(reason: Int, roomID: String?) {
                    super.onKickOut(reason, roomID)
                    (PreViewSurfaceCache.cache.get(roomID))?.setGone()
                }

                override fun onDisConnect(errorCode: Int, roomID: String?) {
                    super.onDisConnect(errorCode, roomID)
                    (PreViewSurfaceCache.cache.get(roomID))?.setGone()
                }

                override fun onFirstStreamArrive(streamID: String?, width: Int, height: Int) {
                    super.onFirstStreamArrive(streamID, width, height)
                    LogUtils.i("MainRecomAdapter",
                        "onFirstRemoteVideoFrame streamId $streamID; "
                            + "透明：${PreViewSurfaceCache.cache.get(streamID)?.isOpaque}"
                    )
                    // For AGORA the view becomes opaque only when the stream id matches this item;
                    // for ZEGO any first frame makes the cached view opaque. The view is then made
                    // visible in both cases.
                    if (item.rtcType == VideoType.AGORA.type  && streamID == item.id.toString() ) {
                        (PreViewSurfaceCache.cache.get(streamID))?.alpha = 1f
                    }
                    if (item.rtcType == VideoType.ZEGO.type) {
                        (PreViewSurfaceCache.cache.get(streamID))?.alpha = 1f
                    }
                    (PreViewSurfaceCache.cache.get(streamID))?.setVisible()
                }

                override fun onStreamPull(stream: String?, success: Boolean, statusCode: Int) {
                    super.onStreamPull(stream, success, statusCode)
                    // Only a failed pull hides the view; a successful one waits for the first
                    // frame to reveal it.
                    if (success.not()) {
                        (PreViewSurfaceCache.cache.get(stream))?.setGone()
                    }
                }
            }
            // The player is shown but fully transparent, so its surface exists for rendering while
            // the cover stays in sight until the first frame sets alpha to 1.
            ivPreView?.alpha = 0f
            ivPreView?.show()
            LogUtils.d(ROOMTAG, "预览开始播放...id = ${item.id}")
            StreamPlayerManager.startHomePreview(item.id.toString(), ivPreView, streamOption, item.rtcType)
        } else {
            if (item.extension_type != LiveCommonData.FUNNY_ROOM_TYPE) {
                LogUtils.d(ROOMTAG, "预览结束播放...id = ${item.id}")
                StreamPlayerManager.stopHomePreview(item.id.toString(), item.rtcType)
                ivPreView?.setGone()
            }
        }

        // The cover falls back to a grey drawable; the frame overlay uses a transparent
        // placeholder and loads at original size.
        ImageUtils.requestImage(ivImage, item.appCoverUrl, R.drawable.default_grey)
        ImageUtils.requestUrlImage(ivFrameBg,item.frameUrl,R.drawable.transparent,Target.SIZE_ORIGINAL,Target.SIZE_ORIGINAL)
        // A null nickname shows the room id instead.
        tvName?.text = item.nickName ?: item.id.toString()

        // With no title the icon is hidden and the subtitle is built: party rooms show the
        // formatted party count; other rooms show the city cut by formatStringMaxLength to 4, then
        // " / ", then the formatted watch count, or only the count when the city is empty.
        if(item.title.isNullOrEmpty()){
            ivIcon?.setGone()
            if (item.extension_type == LiveCommonData.FUNNY_ROOM_TYPE) {
                tvTitle?.text = " ${StringUtils.formatHeat(item.funnyNum.toLong())}人在派对中"
            } else {
                tvTitle?.text = "${if(item.location?.city.isNullOrEmpty()) "" else StringUtils.formatStringMaxLength(item.location?.city, 4) + " / "}${StringUtils.formatHeat(item.watchCount.toLong())}人看过"
            }
        }else{
            ivIcon?.setVisible()
            tvTitle?.text = item.title
        }

        helper.itemView.setOnClickListener {
            SensorsConfig.ENTER_FROM = "主播推荐模块"
            // Positions are offset by two: position 1 maps to RECOMM_BROCASTER_3 and position 6 to
            // RECOMM_BROCASTER_8; position 0 and anything above 6 fall into AFTER8.
            SensorsConfig.TEMP_VIDEO_CHANNEL = when (position) {
                1 -> SensorsConfig.VideoChannelType.RECOMM_BROCASTER_3.value
                2 -> SensorsConfig.VideoChannelType.RECOMM_BROCASTER_4.value
                3 -> SensorsConfig.VideoChannelType.RECOMM_BROCASTER_5.value
                4 -> SensorsConfig.VideoChannelType.RECOMM_BROCASTER_6.value
                5 -> SensorsConfig.VideoChannelType.RECOMM_BROCASTER_7.value
                6 -> SensorsConfig.VideoChannelType.RECOMM_BROCASTER_8.value
                else -> SensorsConfig.VideoChannelType.RECOMM_BROCASTER_AFTER8.value
            }
            LiveCommonData.loadeMoreType = "home"
            SensorsAutoTrackUtils.getInstance().clickTrackKotlinContent("A012b059", "主播推荐", item.id)

            val roomExtraInfo = when{
                // An exact match of the corner label text selects the headline entry source; every
                // other label, or none, selects the recommend source.
                item.corner_v6?.text.orEmpty() == "么么头条" -> StarRoomInfo.RoomExtraInfo(EnterFrom.ENTER_HEADLINE.from)
                else -> StarRoomInfo.RoomExtraInfo(EnterFrom.ENTER_RECOMMEND.from)
            }
            // Scroll data prefers the cached main recommendation list and falls back to this
            // adapter's own data when that cache is null.
            LiveUtils.setScroolDataOutSide(item.isLive, item.id, DevicesCache.mainRecomData?.list ?: data)
            ShowUtils.autoEnterLiveOrZone(context, item, "", roomExtraInfo)
        }
        // Runs on every bind, so a row that is bound again is reported again.
        SensorsUtils.reportHomeRecomStarShow(item.id)
    }

    @Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
    fun refreshData(data: List<RoomListResult.Data>?) {
        // Captured before the list is replaced, to choose between a range update and a full
        // refresh.
        val oldSize = this.data.size
        // A null argument becomes an empty list.
        this.data = (data ?: ArrayList()) as MutableList<RoomListResult.Data>
        // With the same count, the range after the headers changed. Another count adds or removes
        // rows, so the whole list is redrawn.
        if (this.data.size == oldSize) notifyItemRangeChanged(headerLayoutCount, oldSize) else notifyDataSetChanged()
        // Posted so the scroll runs after the pending notify has been handled.
        recyclerView.post {
            recyclerView.scrollToPosition(0)
        }

    }

    /**
     * Every row returns the same view type, so all rows share one layout and one holder pool.
     */
    override fun getDefItemViewType(position: Int) = MAIN_RECOM_PREVIEW

}
