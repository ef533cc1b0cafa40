/*
 * Shows a between-rooms PK bar inside a room: both camps' names and avatars, up to three
 * top-contributor avatars per camp, scores, a split progress bar, a countdown and a looping SVGA
 * effect. setWarData is the single entry for new data: it restarts the countdown only when a
 * remaining time is given, replays the effect, resizes the bar through setPKProgress and keeps the
 * second camp in other for the right-avatar jump dialog. Score updates arrive as WAR_SCORE_CHANGE
 * room events, subscribed in roomDataLoad and removed in roomDestoryLoad, which also cancels the
 * timer. The whole view can be dragged within its parent, and its bottom edge is kept in last and
 * broadcast as ISSUE_WAR_MOVE after a drag or a panel toggle.
 */
package com.valmenix.room.multiroom.roomswar

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.valmenix.live.base.PartyBaseRoomView
import com.valmenix.room.R
import com.valmenix.room.multiroom.MultiPlayerSortHelper
import com.valmenix.room.multiroom.data.WarPKCampsRoomsResult
import com.valmenix.room.multiroom.data.WarScoreChangeResult
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.result.RoomListResult
import com.welnotix.android.cloudapi.result.StarRoomInfo
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.room.RoomRouter
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.sdk.lib.util.TimeUtils
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.ShowUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.clickDelay
import com.welnotix.android.utils.nonNull
import com.welnotix.android.utils.startBannerActivity
import com.welnotix.android.utils.eventbus.MultipleEvent
import com.welnotix.android.utils.ext.dp
import com.welnotix.android.utils.ext.gone
import com.welnotix.android.utils.ext.show
import com.welnotix.android.utils.ext.toast
import com.welnotix.android.utils.svga.BaseSVGACallback
import com.welnotix.android.utils.time.HandlTimer
import com.welnotix.android.widget.baseUi.UiAlertDialog
import com.welnotix.android.widget.common.RoundImageView
import com.welnotix.android.widget.common.span.DrawableHelper
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import kotlinx.android.synthetic.main.layout_room_war_info.view.*

/**
 * Description: 房间间PK ui
 */
@SuppressLint("ClickableViewAccessibility")
class BetweenRoomsPKView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : PartyBaseRoomView(context, attrs) {
    // Own size, refreshed on every measure and on each ACTION_DOWN; the drag clamps use it to keep
    // the view's size constant while moving it.
    private var mWidth = 0
    // Parent size; it falls back through nonNull in onMeasure when the parent is not a ViewGroup,
    // and the right and bottom clamps in onTouchEvent compare against it.
    private var mParentWidth = 0
    private var mHeight = 0
    private var mParentHeight = 0
    // Touch point of the last ACTION_DOWN in the view's own coordinates; it is deliberately not
    // updated during moves (see ACTION_MOVE).
    private var mStartX = 0
    private var mStartY = 0
    // Bottom edge in parent coordinates after the most recent drag step; it stays 0 until the
    // first move, and while it is 0 no ISSUE_WAR_MOVE is sent.
    private var last = 0

    // 对方数据
    var other: WarPKCampsRoomsResult? = null
    // 倒计时
    var countTimer = HandlTimer { time ->
        textViewCountDown.text="PK中" + TimeUtils.ms2Second(time)
    }

    init {
        // Registers this view with the room router under the current extension type.
        RoomRouter.addRoomRouter(LiveCommonData.getExtensionType(), this)
        // Inflation must come before any synthetic view reference below, since those references
        // look the children up inside this view.
        LayoutInflater.from(context).inflate(R.layout.layout_room_war_info, this, true)


        textViewCountDown.textSize = 10f

        layoutTime.clickDelay {
            // The help address depends on the connect server type, with a fixed address for any
            // other type.
            startBannerActivity("", when (APIConfig.getConnectServerType()) {
                1 -> APIConfig.getH5_2339() + "app/help?id=10079&__r=1689043265605"
                3 -> APIConfig.getH5_2339() + "app/help?id=10431"
                else -> "https://h5.example/app/help?id=10431"
            }, true)
        }
        // Toggles between an expanded state (background and data shown, no action background) and
        // a collapsed one; only layoutData being VISIBLE collapses, so INVISIBLE or GONE both
        // expand.
        imageViewAction.clickDelay {
            when (layoutData.visibility) {
                VISIBLE -> {
                    imageViewBg.gone()
                    layoutData.gone()
                    layoutAction.background = ContextCompat.getDrawable(context, R.drawable.bg_room_war_left)
                    imageViewAction.setImageResource(R.drawable.icon_room_war_left)
                }
                else -> {
                    imageViewBg.show()
                    layoutData.show()
                    layoutAction.background = null
                    imageViewAction.setImageResource(R.drawable.icon_room_war_right)
                }
            }
            // 通知父节点调整消息
            if (last > 0) {
                // The panel size just changed, so the offset is re-sent from the last drag
                // position; e.g. heightPixels 2400, last 600 and 44.dp = 132 px give 1932. Without
                // a prior drag nothing is sent.
                val bottom = DisplayUtils.heightPixels - last + 44.dp
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_WAR_MOVE, bottom)
            }
        }
        // The left and right rank areas open the same dialog with 0 and 1 respectively.
        rankLeft.clickDelay { RoomsWarRankDialog(context, 0).show() }
        rankRight.clickDelay { RoomsWarRankDialog(context, 1).show() }
        imageViewRightUserAvatar.clickDelay {
            // Jumping to the other room is refused while the user sits on a seat or while the
            // current room id equals the user's id; in both cases only a toast is shown.
            if (MultiPlayerSortHelper.isSelfOnSeat()) {
                toast("当前在麦上, 无法跳转")
            } else if (LiveCommonData.getRoomId() == UserUtils.userId) {
                toast("当前在开播, 无法跳转")
            } else {
                // other is filled only once setWarData has seen at least two camps; until then
                // every field read here goes through nonNull, so the dialog still opens.
                val nonNull = other?.roomType.nonNull()
                // roomType 6 picks a different title word from every other type; the same word is
                // reused in the positive button label.
                val title = when (nonNull) {
                    6 -> "派对"
                    else -> "房间"
                }
                UiAlertDialog(context).apply {
                    setTitleText("是否前往 ${other?.nickname.nonNull()} $title")
                    hideMessage()
                    setNegativeButtonText("取消") { _, _ -> }
                    setPositiveButtonText("前往$title") { _, _ ->
                        val data = RoomListResult.Data().apply {
                            mid = other?.roomId.nonNull()
                            extension_room_id = other?.roomId.nonNull()
                            extension_type = other?.roomType.nonNull()
                            multi_room_extension_type = other?.roomType.nonNull()
                        }
                        ShowUtils.autoEnterLiveOrZone(context, data, "", StarRoomInfo.RoomExtraInfo())
                    }
                    getNegativeButtonText()?.setTextColor(ContextCompat.getColor(context, R.color.color_333333))
                    getNegativeButtonText()?.background = DrawableHelper.getDrawable(context, 36f, 1f, R.color.color_CCCCCC, R.color.white)
                }.show()
            }
        }
    }


    override fun roomStartLoad() {

    }

    // pkSurplusTimestamp is the remaining time in milliseconds; null (as sent by score-change
    // events) leaves the running countdown untouched, while a value cancels and restarts it so two
    // countdowns never run together.
    fun setWarData(pkCamps: ArrayList<WarPKCampsRoomsResult>?, pkSurplusTimestamp: Long?) {
        // 倒计时
        if (pkSurplusTimestamp != null) {
            // Set at once so the label is right before the timer's first tick.
            textViewCountDown.text="PK中" + TimeUtils.ms2Second(pkSurplusTimestamp)
            countTimer.cancel()
            countTimer.starCountDown(pkSurplusTimestamp.nonNull())
        }
        // 播放特效
        playSvag(imageViewSvga, "room_war.svga", 0, false)

        // 进度条更新
        setPKProgress(pkCamps)

        // 双方阵营数据
        if (pkCamps?.size.nonNull() > 0) {
            // The left slot always shows camp 0.
            val camp0 = pkCamps?.get(0)
            textViewLeftUserName.textSize = 10f
            textViewLeftUserName.text = camp0?.nickname.nonNull()
            ImageUtils.requestImage(imageViewLeftUserAvatar, camp0?.pic, R.drawable.icon_default_avatar_male)
            // Fills the first min(n, 3) rank slots from items and resets the rest to the
            // placeholder; e.g. 2 items load avatars one and two and reset three. Every branch
            // sets all three slots, so avatars left from a longer earlier list are cleared.
            when (camp0?.items?.size.nonNull()) {
                0 -> {
                    rankLeft.findViewById<RoundImageView>(R.id.imageViewAvatarOne).setImageResource(R.drawable.icon_room_war_rank)
                    rankLeft.findViewById<RoundImageView>(R.id.imageViewAvatarTwo).setImageResource(R.drawable.icon_room_war_rank)
                    rankLeft.findViewById<RoundImageView>(R.id.imageViewAvatarThree).setImageResource(R.drawable.icon_room_war_rank)
                }
                1 -> {
                    ImageUtils.requestImage(rankLeft.findViewById<ImageView>(R.id.imageViewAvatarOne), camp0?.items?.get(0)?.avatar, R.drawable.icon_room_war_rank)
                    rankLeft.findViewById<RoundImageView>(R.id.imageViewAvatarTwo).setImageResource(R.drawable.icon_room_war_rank)
                    rankLeft.findViewById<RoundImageView>(R.id.imageViewAvatarThree).setImageResource(R.drawable.icon_room_war_rank)
                }
                2 -> {
                    ImageUtils.requestImage(rankLeft.findViewById<ImageView>(R.id.imageViewAvatarOne), camp0?.items?.get(0)?.avatar, R.drawable.icon_room_war_rank)
                    ImageUtils.requestImage(rankLeft.findViewById<ImageView>(R.id.imageViewAvatarTwo), camp0?.items?.get(1)?.avatar, R.drawable.icon_room_war_rank)
                    rankLeft.findViewById<RoundImageView>(R.id.imageViewAvatarThree).setImageResource(R.drawable.icon_room_war_rank)
                }
                in 3..Int.MAX_VALUE -> {
                    ImageUtils.requestImage(rankLeft.findViewById<ImageView>(R.id.imageViewAvatarOne), camp0?.items?.get(0)?.avatar, R.drawable.icon_room_war_rank)
                    ImageUtils.requestImage(rankLeft.findViewById<ImageView>(R.id.imageViewAvatarTwo), camp0?.items?.get(1)?.avatar, R.drawable.icon_room_war_rank)
                    ImageUtils.requestImage(rankLeft.findViewById<ImageView>(R.id.imageViewAvatarThree), camp0?.items?.get(2)?.avatar, R.drawable.icon_room_war_rank)
                }
            }
        }
        // The right slot needs a second camp; with fewer than two, other keeps its previous value
        // and the right side keeps its old content.
        if (pkCamps?.size.nonNull() > 1) {
            val camp1 = pkCamps?.get(1)
            // Kept for the right avatar click, which offers to jump to this room.
            other = camp1
            textViewRightUserName.textSize = 10f
            textViewRightUserName.text = camp1?.nickname.nonNull()
            ImageUtils.requestImage(imageViewRightUserAvatar, camp1?.pic, R.drawable.icon_default_avatar_male)
            when (camp1?.items?.size.nonNull()) {
                0 -> {
                    rankRight.findViewById<RoundImageView>(R.id.imageViewAvatarOne).setImageResource(R.drawable.icon_room_war_rank)
                    rankRight.findViewById<RoundImageView>(R.id.imageViewAvatarTwo).setImageResource(R.drawable.icon_room_war_rank)
                    rankRight.findViewById<RoundImageView>(R.id.imageViewAvatarThree).setImageResource(R.drawable.icon_room_war_rank)
                }
                1 -> {
                    ImageUtils.requestImage(rankRight.findViewById<ImageView>(R.id.imageViewAvatarOne), camp1?.items?.get(0)?.avatar, R.drawable.icon_room_war_rank)
                    rankRight.findViewById<RoundImageView>(R.id.imageViewAvatarTwo).setImageResource(R.drawable.icon_room_war_rank)
                    rankRight.findViewById<RoundImageView>(R.id.imageViewAvatarThree).setImageResource(R.drawable.icon_room_war_rank)
                }
                2 -> {
                    ImageUtils.requestImage(rankRight.findViewById<ImageView>(R.id.imageViewAvatarOne), camp1?.items?.get(0)?.avatar, R.drawable.icon_room_war_rank)
                    ImageUtils.requestImage(rankRight.findViewById<ImageView>(R.id.imageViewAvatarTwo), camp1?.items?.get(1)?.avatar, R.drawable.icon_room_war_rank)
                    rankRight.findViewById<RoundImageView>(R.id.imageViewAvatarThree).setImageResource(R.drawable.icon_room_war_rank)
                }
                in 3..Int.MAX_VALUE -> {
                    ImageUtils.requestImage(rankRight.findViewById<ImageView>(R.id.imageViewAvatarOne), camp1?.items?.get(0)?.avatar, R.drawable.icon_room_war_rank)
                    ImageUtils.requestImage(rankRight.findViewById<ImageView>(R.id.imageViewAvatarTwo), camp1?.items?.get(1)?.avatar, R.drawable.icon_room_war_rank)
                    ImageUtils.requestImage(rankRight.findViewById<ImageView>(R.id.imageViewAvatarThree), camp1?.items?.get(2)?.avatar, R.drawable.icon_room_war_rank)
                }
            }
        }
    }


    // Writes the score texts and sizes the left bar in proportion to the two scores; the effect
    // and the two marker images are then repositioned from the chosen left width.
    private fun setPKProgress(pkCamps: ArrayList<WarPKCampsRoomsResult>?) {
        val leftLayoutParams = leftProgress.layoutParams
        // 组装数据
        var scores = doubleArrayOf(0.0, 0.0)
        // Only indices 0 and 1 are read; a missing camp keeps score 0 and leaves its score text
        // unchanged.
        pkCamps?.forEachIndexed { index, warPKCampsRoomsResult ->
            when (index) {
                0 -> {
                    textViewLeftScore.text = StringUtils.formatNumber(warPKCampsRoomsResult.score.nonNull())
                    scores[0] = warPKCampsRoomsResult.score.nonNull().toDouble()
                }
                1 -> {
                    textViewRightScore.text = StringUtils.formatNumber(warPKCampsRoomsResult.score.nonNull())
                    scores[1] = warPKCampsRoomsResult.score.nonNull().toDouble()
                }

            }
        }
        // 进度条宽度更新
        val parentWidth = DisplayUtils.widthPixels - 8.dp * 2 - 34.dp - 25.dp * 2
        // Track width is screen width minus fixed margins; at 3 px per dp on a 1080 px screen,
        // 1080 - 48 - 102 - 150 = 780 px.
        val layoutParams = LayoutPkProgress.layoutParams
        layoutParams.width = parentWidth
        LayoutPkProgress.layoutParams = layoutParams

        // 左侧进度最小宽度, 分数较大时加宽
        val prevX = if (scores[0] > 100000) 70.dp else 65.dp
        // Equal scores, including both 0 from a null or empty list, split evenly; this branch also
        // keeps the division below from running with a zero sum.
        if (scores[0] == scores[1]) {
            // 宽度平分
            leftLayoutParams.width = parentWidth / 2
        } else {
            // Left share of the track, clamped to [prevX, parentWidth - prevX]; e.g. with 780 px
            // and prevX 195 px, scores 300:100 give 585 (the upper bound), 900:100 give 702 cut to
            // 585, and 50:950 give 39 raised to 195.
            val parentDiv = parentWidth * (scores[0] / scores.sum())
            leftLayoutParams.width = when {
                parentDiv.toInt() >= parentWidth - prevX -> parentWidth - prevX
                parentDiv.toInt() > prevX -> parentDiv.toInt()
                else -> prevX
            }
        }
        // 进度不同, 其余view的位置都需要调整
        leftProgress.layoutParams = leftLayoutParams

        // The effect starts 20.dp before the split point so it stays on the boundary as the split
        // moves.
        val layoutParams1 = imageViewSvga.layoutParams as ConstraintLayout.LayoutParams
        layoutParams1.marginStart = leftLayoutParams.width - 20.dp
        imageViewSvga.layoutParams = layoutParams1


        // imageViewLeft ends at the split point and imageViewRight starts there, so both follow
        // the bar.
        val layoutParams4 = imageViewLeft.layoutParams as ConstraintLayout.LayoutParams
        layoutParams4.marginEnd = parentWidth - leftLayoutParams.width
        imageViewLeft.layoutParams = layoutParams4

        val layoutParams2 = imageViewRight.layoutParams as ConstraintLayout.LayoutParams
        layoutParams2.marginStart = leftLayoutParams.width
        imageViewRight.layoutParams = layoutParams2

        leftProgress.background = DrawableHelper.getDrawable(context, R.color.color_FC52FF, 0f, 0f, 0f, 0f)
        rightProgress.background = DrawableHelper.getDrawable(context, R.color.color_42C3FF, 0f, 0f, 0f, 0f)
    }

    override fun roomDataLoad(refresh: Boolean) {
        // Subscribes to score changes; each one arrives in onChanged.
        addRoomEvent("WAR_SCORE_CHANGE")
    }

    override fun roomStopLoad() {
    }

    // Stops the countdown and drops the subscription so the destroyed view gets no further ticks
    // or updates.
    override fun roomDestoryLoad() {
        super.roomDestoryLoad()
        countTimer.cancel()

        removeRoomEvent("WAR_SCORE_CHANGE")
    }

    override fun onChanged(t: MultipleEvent?) {
        if (t != null) {
            if (t.eventName == "WAR_SCORE_CHANGE") {
                // A parameter of another type becomes null, which setWarData treats as no camps:
                // the bar returns to an even split while score texts, names, avatars and the
                // countdown keep their old state.
                val warScoreChange = (t.eventParam) as? WarScoreChangeResult
                setWarData(warScoreChange?.pkCamps, null)
            }

        }
    }

    // Decodes assets under svga/<path> and plays it in view; onError does nothing, so a failed
    // decode leaves the view as it was. setWarData passes loops 0 and finishInvisible false, so
    // the finish callback never hides the effect there.
    private fun playSvag(view: SVGAImageView, path: String, loops: Int = 1, finishInvisible: Boolean = true, callBack: BaseSVGACallback? = null) {
        SVGAParser.shareParser().decodeFromAssets("svga/$path", object : SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                val drawable = SVGADrawable(videoItem)
                view.setImageDrawable(drawable)
                view.loops = loops
                view.visibility = VISIBLE
                view.startAnimation()
            }
            override fun onError() {

            }
        })

        // Attached right away rather than after decoding; it hides the view only when
        // finishInvisible is set, then forwards to callBack.
        view.callback = object : BaseSVGACallback() {
            override fun onFinished() {
                if (finishInvisible) view.visibility = GONE
                callBack?.onFinished()
            }
        }
    }

    // Drags the whole view. Always returns true, so after ACTION_DOWN the rest of the gesture
    // comes here unless a child consumed it.
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val x = event.x.toInt()
        val y = event.y.toInt()
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // 按下的时候记住手指的位置
                mStartX = x
                mStartY = y
                mWidth = width
                mHeight = height
                (parent as? ViewGroup)?.let {
                    mParentWidth = it.width
                    mParentHeight = it.height
                }
                parent.requestDisallowInterceptTouchEvent(true) // 为了防止父布局的事件拦截
                // 停止动画
                imageViewSvga.stopAnimation()
            }
            MotionEvent.ACTION_MOVE -> {
                // 获取手指相对该控件的移动
                var deltX = x - mStartX
                var deltY = y - mStartY
                // 将移动更新到原始界面中
                var l = left + deltX
                var r = right + deltX
                // Keeps the view inside its parent while keeping its measured size. Sizes are
                // refreshed on ACTION_DOWN, so they are the ones seen when the drag began.
                if (l <= 0) {
                    l = 0
                    r = l + mWidth
                }
                var t = top + deltY
                var b = bottom + deltY
                if (t <= 0) {
                    t = 0
                    b = t + mHeight
                }
                // Right and bottom clamps run after left and top, so they take precedence when
                // both apply.
                if (r > mParentWidth) {
                    r = mParentWidth
                    l = r - mWidth
                }
                if (b > mParentHeight) {
                    b = mParentHeight
                    t = b - mHeight
                }
                // Recorded for the ISSUE_WAR_MOVE offset sent on ACTION_UP and on panel toggle.
                last = b
                // Positions the view directly, without changing its layout params.
                this.layout(l, t, r, b)
            }
            MotionEvent.ACTION_UP -> {
                parent.requestDisallowInterceptTouchEvent(false)
                // Resumes the effect paused on ACTION_DOWN.
                imageViewSvga.startAnimation()
                // 通知父节点调整消息
                if (last > 0) {
                    // Same formula as the toggle handler; sent only once a drag has recorded last.
                    val bottom = DisplayUtils.heightPixels - last + 44.dp
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_WAR_MOVE, bottom)
                }
            }
        }
        return true
    }


    // Every event goes to the default dispatch unchanged.
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        when (ev?.action) {
            MotionEvent.ACTION_DOWN -> {

            }
            MotionEvent.ACTION_MOVE -> {

            }
            MotionEvent.ACTION_UP -> {

            }
        }
        return super.dispatchTouchEvent(ev)
    }

    // Caches own and parent sizes after each measure; the parent's values fall back through
    // nonNull when it is not a ViewGroup.
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        mWidth = width
        mHeight = height
        val group = parent as? ViewGroup
        mParentWidth = group?.width.nonNull()
        mParentHeight = group?.height.nonNull()
    }

}
