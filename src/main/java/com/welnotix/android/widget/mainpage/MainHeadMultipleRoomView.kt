/*
 * Shows a set of party rooms as a swipeable banner in a main page header, with an indicator,
 * auto-play, a swipe-tracking event and tap-to-enter. The constructor inflates the layout and
 * configures the banner. dispatchTouchEvent decides per gesture whether the banner or the
 * scrolling parent owns the touch. Window attach and detach start and stop the banner. The inner
 * adapter binds each room's label, title, cover, viewer count, member heads and an SVGA wave, and
 * starts or stops that wave as item views attach or detach.
 */
package com.welnotix.android.widget.mainpage

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welnotix.android.R
import com.welnotix.android.cloudapi.config.EnterFrom
import com.welnotix.android.cloudapi.result.RoomListResult
import com.welnotix.android.cloudapi.result.StarRoomInfo
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.support.sensors.SensorsConfig
import com.welnotix.android.utils.BrandColorManager
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.LiveUtils
import com.welnotix.android.utils.ShowUtils
import com.welnotix.android.utils.ext.parseColor
import com.welnotix.android.utils.dp
import com.welnotix.android.utils.ext.playAssets
import com.welnotix.android.widget.common.RoundImageView
import com.opensource.svgaplayer.SVGAImageView
import com.youth.banner.config.IndicatorConfig
import kotlinx.android.synthetic.main.item_main_recom_multiple_room.view.*
import kotlin.math.abs

@SuppressLint("ViewConstructor")
class MainHeadMultipleRoomView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null
) : FrameLayout(context, attributeSet) {

    /**
     * Created with no data; being an inner class, it can reach this view's context.
     */
    var adapter = BannerAdapter()


    init {
        // Attaching to this view must come first, because the synthetic banner and indicator
        // lookups below resolve only against the inflated children.
        LayoutInflater.from(context).inflate(R.layout.item_main_recom_multiple_room, this, true)
        banner.setStartPosition(0)
            .setAdapter(adapter)
            .setIndicator(indicator, false)
            .setIndicatorSelectedColor("#FFFFFF".parseColor())
            .setIndicatorNormalColor("#A6FFFFFF".parseColor())
            .setIndicatorHeight(4.dp)
            .setIndicatorSelectedWidth(8.dp)
            .setIndicatorNormalWidth(4.dp)
            .setIndicatorMargins(IndicatorConfig.Margins(5.dp, 0, 0, 0))
            .setIntercept(true)

        // Records a tracking event whenever the banner reports a move during a touch.
        banner.onBannerTouchMoveListener = (object : TouchBanner.OnBannerTouchMoveListener{
            override fun hasMoveEvent() {
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A012b057")
            }

        })
    }

    /**
     * Down point of the current gesture; the move offsets are measured from it.
     */
    var startX = 0f
    var startY = 0f

    /**
     * Latest offset from the down point; positive moveX means the finger moved left.
     */
    var moveX = 0f
    var moveY = 0f

    /**
     * Every event, null included, still goes to super, so the banner's own swipe handling always
     * runs; this only tells the parent whether it may intercept.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        when(ev?.action){
            MotionEvent.ACTION_DOWN -> {
                moveX = 0f
                moveY = 0f
                startX = ev.x
                startY = ev.y
                // Claims the gesture on down so the parent cannot take it before a direction is
                // known.
                parent.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE, MotionEvent.ACTION_HOVER_MOVE -> {
                // Takes the offset from the down point on every move. One move of 30 px sideways
                // and 10 px down gives |30| >= |10|, so the banner keeps it. A tie also goes to
                // the banner.
                moveX = startX - ev.x
                moveY = startY - ev.y
                if (abs(moveX) >= abs(moveY)) {
                    parent.requestDisallowInterceptTouchEvent(true)
                } else {
                    // A mostly vertical move, such as 5 px sideways and 20 px up, gives |5| <
                    // |20|, so interception is allowed again and the parent can scroll.
                    parent.requestDisallowInterceptTouchEvent(false)
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Each attach restarts auto-play and, when there are rooms, jumps to the first one without
     * animation and rebinds all items so their waves play again.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        banner?.start()
        if (adapter.itemCount > 0) {
            banner?.setCurrentItem(0, false)
            adapter.notifyDataSetChanged()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        //在生命周期结束的时候调用stop方法
        banner?.stop()
    }

    /**
     * Lets the banner follow the owner's lifecycle in addition to the window attach and detach
     * handling here.
     */
    fun addLifeCycle(owner: LifecycleOwner) {
        banner?.addBannerLifecycleObserver(owner)
    }

    inner class BannerAdapter : com.youth.banner.adapter.BannerAdapter<RoomListResult.Data, BaseViewHolder>(null) {

        override fun onCreateHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder {
            val itemView = LayoutInflater.from(parent?.context)
                .inflate(R.layout.item_adapter_main_recom_multiple_room,parent, false)
            return BaseViewHolder(itemView)
        }

        /**
         * A null room binds nothing, so the views keep whatever an earlier bind left in them.
         */
        override fun onBindView(holder: BaseViewHolder?, data: RoomListResult.Data?, position: Int, size: Int) {
            data?.let {
                val tvTopicIcon = holder?.getViewOrNull<TextView>(R.id.tvTopicIcon)
                val tvRoomName = holder?.getViewOrNull<TextView>(R.id.tvRoomName)
                val tvPartyUser = holder?.getViewOrNull<TextView>(R.id.tvPartyUser)
                val rivBg = holder?.getViewOrNull<RoundImageView>(R.id.rivBg)

                val rivHead1 = holder?.getViewOrNull<RoundImageView>(R.id.rivHead1)
                val rivHead2 = holder?.getViewOrNull<RoundImageView>(R.id.rivHead2)
                val rivHead3 = holder?.getViewOrNull<RoundImageView>(R.id.rivHead3)
                val rivHead4 = holder?.getViewOrNull<RoundImageView>(R.id.rivHead4)
                val rivHead5 = holder?.getViewOrNull<RoundImageView>(R.id.rivHead5)

                val sivWave3 = holder?.getViewOrNull<SVGAImageView>(R.id.sivWave3)
                // Keeps the last frame instead of clearing it on stop or detach, and plays the
                // wave twice.
                sivWave3?.run {
                    clearsAfterStop = false
                    clearsAfterDetached = false
                    playAssets("svga/main_follow_wave.svga", loop = 2)
                }
                tvTopicIcon?.text = it.room_label
                tvRoomName?.text = it.room_title
                ImageUtils.requestImage(rivBg,it.image,-1)
                tvPartyUser?.text = StringUtils.formatHeat(it.roomViewer)+"人正在派对中"
                tvTopicIcon?.let { tv ->
                    // label background gradient depends on the room label type
                    tv.background = when (it.roomLabelType) {
                        1 -> {
                            BrandColorManager.setBrandColor(
                                "#FF7EBC".parseColor(),
                                "#FF3672".parseColor(),
                                47f.dp,
                                180
                            )
                        }
                        2 -> {
                            BrandColorManager.setBrandColor(
                                "#F5CC58".parseColor(),
                                "#F29B43".parseColor(),
                                47f.dp,
                                180
                            )
                        }
                        3 -> {
                            BrandColorManager.setBrandColor(
                                "#C669FF".parseColor(),
                                "#7555F7".parseColor(),
                                47f.dp,
                                180
                            )
                        }
                        else -> {
                            BrandColorManager.setBrandColor(
                                "#36DBFF".parseColor(),
                                "#21A2FF".parseColor(),
                                47f.dp,
                                180
                            )
                        }
                    }
                }
                // Members fill the heads in order; index 4 and every later index all map to
                // rivHead5, so it shows the last member loaded. A null list loads no heads.
                it.members?.forEachIndexed { index, member ->
                    val head = when(index){
                        0 -> rivHead1
                        1 -> rivHead2
                        2 -> rivHead3
                        3 -> rivHead4
                        else -> rivHead5
                    }
                    ImageUtils.requestImage(head,member.picUrl,R.drawable.default_cat_head)
                }

                // On tap, the entry source is set, a click event is tracked and the whole adapter
                // list is handed to LiveUtils with this room's id, all before ShowUtils opens the
                // room.
                holder?.itemView?.setOnClickListener { _ ->
                    SensorsConfig.ENTER_FROM = "派对模块"
                    SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A012b056")
                    LiveUtils.setScroolDataOutSide(true, it.id, mDatas,EnterFrom.ENTER_PARTY.from)
                    ShowUtils.autoEnterLiveOrZone(
                        context,
                        it,
                        "",
                        StarRoomInfo.RoomExtraInfo(EnterFrom.ENTER_PARTY.from)
                    )
                }
            }
        }

        /**
         * Restarts the wave each time a recycled or scrolled-back item reattaches, since detaching
         * stops it.
         */
        override fun onViewAttachedToWindow(holder: BaseViewHolder) {
            super.onViewAttachedToWindow(holder)
            holder.run {
                getViewOrNull<SVGAImageView>(R.id.sivWave3)?.let { sivWave3 ->
                    sivWave3.run {
                        clearsAfterStop = false
                        clearsAfterDetached = false
                        playAssets("svga/main_follow_wave.svga", loop = 2)
                    }
                }
            }
        }

        /**
         * Stops the wave while the item is off-window; onViewAttachedToWindow starts it again.
         */
        override fun onViewDetachedFromWindow(holder: BaseViewHolder) {
            super.onViewDetachedFromWindow(holder)
            holder.run {
                getViewOrNull<SVGAImageView>(R.id.sivWave3)?.stopAnimation()
            }
        }


    }

}
