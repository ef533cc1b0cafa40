/*
 * Binds home-page recommendation cards that show a streamer's cover, a name, and either a title or
 * a city-and-viewers line, and starts or stops a live video preview inside each card. For each
 * bound row, convert squares the card and asks preViewManager whether that position should
 * preview. If it should, convert registers the card's PreViewVideoPlayer in PreViewSurfaceCache
 * under the room id and starts the stream through StreamPlayerManager, whose listener callbacks
 * find the view again by stream or room id to reveal or hide it. refreshData replaces the list,
 * and the click handler maps the type field to tracking and entry values before opening the room.
 */
package com.welnotix.android.widget.mainpage

import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valmenix.rtc.config.VideoType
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
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.LiveUtils
import com.welnotix.android.utils.ShowUtils
import com.welnotix.android.utils.setGone
import com.welnotix.android.utils.setVisible
import com.welnotix.android.utils.ext.show
import com.welnotix.android.utils.streamPlayer.BaseOnStreamPlayListener
import com.welnotix.android.utils.streamPlayer.StreamOption
import com.welnotix.android.utils.zegoPlayer.StreamPlayerManager
import com.welnotix.android.widget.NiceImageView
import com.welnotix.android.widget.PreViewVideoPlayer
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

/**
 * The type string given at construction selects the tracking channel and the entry source on
 * click; any value other than APPEARANCE, SINGER, DANCER and NEW_STAR maps both to empty strings.
 */
@NBSInstrumented
class MainTypeAdapter(
    var type: String
) : BaseQuickAdapter<RoomListResult.Data, BaseViewHolder>(R.layout.item_main_type_recom){
    override fun convert(helper: BaseViewHolder, item: RoomListResult.Data) {
        // This is captured once at bind time, so the click log reports the position the row had
        // when it was last bound.
        var position = helper.bindingAdapterPosition
        // 布局完成后把卡片高度设为与宽度相同
       helper.getViewOrNull<RelativeLayout>(R.id.root)?.let { rl ->
            rl.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
               override fun onGlobalLayout() {
                   if (rl.width > 0) {
                       val layoutParams = rl.layoutParams as RelativeLayout.LayoutParams
                       layoutParams.height = rl.width
                       rl.layoutParams = layoutParams
                       // remove监听
                       rl.viewTreeObserver.removeOnGlobalLayoutListener(this)
                   }
               }
            })
        }

        val ivHead = helper.getViewOrNull<NiceImageView>(R.id.ivHead)
        val ivGame = helper.getViewOrNull<ImageView>(R.id.ivIcon)
        val tvName = helper.getViewOrNull<TextView>(R.id.tvName)
        val tvIntro = helper.getViewOrNull<TextView>(R.id.tvTitle)
        val previewPlayer = helper.getViewOrNull<PreViewVideoPlayer>(R.id.preview)
        LogUtils.i("MainTypeAdapter", "MainRecom show streamId ${item.id}")
        // 是否显示预览位置
        if (preViewManager?.checkIsPreViewPosition(position) == true) {
            // 非趣味房间才做预览
            if (item.extension_type != LiveCommonData.FUNNY_ROOM_TYPE) {
                LogUtils.i("MainTypeAdapter", "PreView show streamId ${item.id}")
                // The callbacks below receive only a stream or room id, so this cache entry is how
                // they find this view.
                previewPlayer?.let { PreViewSurfaceCache.cache[item.id.toString()] = it }

                val option = StreamOption()
                option.streamListener = (object : BaseOnStreamPlayListener() {

                    override fun onKickOut(reason: Int, roomID: String?) {
                        super.onKickOut(reason, roomID)
                        // Kick-out and disconnect hide whatever view is cached under the reported
                        // room id.
                        PreViewSurfaceCache.cache[roomID]?.setGone()
                    }

                    override fun onDisConnect(errorCode: Int, roomID: String?) {
                        super.onDisConnect(errorCode, roomID)
                        PreViewSurfaceCache.cache[roomID]?.setGone()
                    }

                    override fun onFirstStreamArrive(
                        streamID: String?,
                        width: Int,
                        height: Int
                    ) {
                        super.onFirstStreamArrive(streamID, width, height)

                        LogUtils.i("MainRecomAdapter", "onFirstRemoteVideoFrame streamId $streamID; 透明：${PreViewSurfaceCache.cache[streamID]?.isOpaque}")
                        // Agora frames reveal the view only when the stream id equals this item's
                        // id, while Zego frames reveal whatever view is cached under the arriving
                        // stream id; for any other rtcType, alpha stays 0 although the view is
                        // made visible.
                        if (item.rtcType == VideoType.AGORA.type && streamID == item.id.toString()) {
                            PreViewSurfaceCache.cache[streamID]?.alpha = 1f
                        }
                        if (item.rtcType == VideoType.ZEGO.type) {
                            PreViewSurfaceCache.cache[streamID]?.alpha = 1f
                        }
                        PreViewSurfaceCache.cache[streamID]?.setVisible()
                    }

                    override fun onStreamPull(stream: String?, success: Boolean, statusCode: Int) {
                        super.onStreamPull(stream, success, statusCode)
                        // Only a failed pull hides the preview; after a successful pull the view
                        // stays transparent until the first frame arrives.
                        if (!success) {
                            PreViewSurfaceCache.cache[stream]?.setGone()
                        }
                    }

                })
                // The player starts laid out but transparent, so the card shows the cover until
                // onFirstStreamArrive sets alpha to 1.
                previewPlayer?.alpha = 0f
                previewPlayer?.show()
                LogUtils.d(
                    ROOMTAG,
                    "预览开始播放...id = ${item.id}"
                )
                StreamPlayerManager.startHomePreview(
                    item.id.toString(),
                    previewPlayer,
                    option,
                    item.rtcType
                )

            }

        } else {
            // step1: 关闭视频流
            if (item.extension_type != LiveCommonData.FUNNY_ROOM_TYPE) {
                LogUtils.d(
                    ROOMTAG,
                    "预览结束播放...id = ${item.id}"
                )
                // Leaving a preview position stops this room's stream and hides the player;
                // funny-room items never started a preview, so they skip both steps.
                StreamPlayerManager.stopHomePreview(
                    item.id.toString(),
                    item.rtcType
                )
                previewPlayer?.setGone()
            }
        }
        // step2: 显示头像
        ImageUtils.requestImage(
            ivHead,
            item.appCoverUrl,
            R.drawable.default_grey
        )
        tvName?.text = item.nickName ?: item.id.toString()
        // With no title, the game icon is hidden and the intro becomes the city (passed to
        // formatStringMaxLength with a limit of 4, plus " / ") followed by the formatted watch
        // count and a fixed suffix; a null or empty city leaves only the count part.
        if (item.title.isNullOrEmpty()) {
            ivGame?.setGone()
            var strCity = item.location?.city
            strCity = if (strCity.isNullOrEmpty()) {
                ""
            } else {
                StringUtils.formatStringMaxLength(strCity, 4) + " / "
            }
            val strContent = strCity + StringUtils.formatHeat(item.watchCount)+"人看过"
            tvIntro?.text = strContent
        }else{
            ivGame?.setVisible()
            tvIntro?.text = item.title
        }
        // 神策埋点
        helper.itemView.setOnClickListener {
            // These global values are written before the room is opened, so the tracking code
            // downstream reads the source of this click.
            SensorsConfig.ENTER_FROM = "主播推荐模块"

            SensorsAutoTrackUtils.getInstance().clickTrackKotlinContent(
                "A012b059", "主播推荐", item.id
            )


            LogUtils.i("MainTypeAdapter", "MainRecom click streamId ${item.id} position $position")
            SensorsConfig.TEMP_VIDEO_CHANNEL = when (type) {
            "APPEARANCE" -> {
                /**
                 *  拼颜值
                 */
                SensorsConfig.VideoChannelType.PICK_NVSHEN.value
            }
            "SINGER" -> {
                /**
                 *  拼声音
                 */
                SensorsConfig.VideoChannelType.PICK_HAOSHENGYIN.value
            }
            "DANCER" -> {
                /**
                 *  拼舞蹈
                 */
                SensorsConfig.VideoChannelType.PICK_REWU.value
            }
            "NEW_STAR" -> {
                /**
                 *  新人
                 */
                SensorsConfig.VideoChannelType.NEW_STAR.value
            }
            else -> {
                ""
            }
        }

            // This local shadows the type property inside the listener, so the RoomExtraInfo
            // passed below carries the EnterFrom value rather than the raw string.
            val type = when (type) {
                "APPEARANCE" -> {
                    /**
                     *  拼颜值
                     */
                    EnterFrom.ENTER_APPEARANCE.from
                }
                "SINGER" -> {
                    /**
                     *  拼声音
                     */
                    EnterFrom.ENTER_VOICE.from
                }
                "DANCER" -> {
                    /**
                     *  拼舞蹈
                     */
                    EnterFrom.ENTER_DANCE.from
                }
                "NEW_STAR" -> {
                    /**
                     *  新人
                     */
                    EnterFrom.ENTER_NEW.from
                }
                else -> ""
            }
            LiveCommonData.loadeMoreType = "home"
            // This passes the whole adapter list, not just the clicked item, together with the
            // item's live flag and id.
            LiveUtils.setScroolDataOutSide(item.isLive, item.id, data)
            ShowUtils.autoEnterLiveOrZone(context, item, "", StarRoomInfo.RoomExtraInfo(type))
        }


        // This runs on every bind, so a row scrolled back into view is reported again.
        SensorsUtils.reportHomeRecomStarShow(item.id)
    }
    /**
     * 刷新数据
     */
    @Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
    fun refreshData(data: List<RoomListResult.Data>?) {
        val oldSize = this.data.size
        // A null argument becomes a new empty list; the cast expects the caller to pass a mutable
        // list.
        this.data = (data ?: ArrayList()) as MutableList<RoomListResult.Data>
        // 通知UI更新: with another count rows come or go, so the whole list is redrawn.
        if (this.data.size == oldSize) notifyItemRangeChanged(headerLayoutCount, oldSize) else notifyDataSetChanged()
        // Posting defers the scroll until the pending notify has been applied, which returns the
        // list to its top after each refresh.
        recyclerView.post {
            recyclerView.scrollToPosition(0)
        }
    }

    /**
     * This is set from outside and decides which adapter positions play a preview.
     */
    var preViewManager: PreViewViewItemManager? = null
    /**
     * 所有条目固定使用预览类型
     */
    override fun getDefItemViewType(position: Int): Int {
        // Every row reports the same view type, whatever its position.
        return MAIN_TYPE_PREVIEW
    }
}
/**
 * This is the single view type returned for every row.
 */
const val MAIN_TYPE_PREVIEW=2184
