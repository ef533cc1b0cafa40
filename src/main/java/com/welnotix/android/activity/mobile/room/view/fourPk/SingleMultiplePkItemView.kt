/*
 * Displays one room's standing inside a multi-room PK as a RelativeLayout cell, with a value
 * label, a result badge and a horizontally looping rank list. bindStarInfo stores the room uid and
 * layout variant, then places the rank list and resizes the children. register adds the view to
 * RoomRouter and to SingleRoomMultiplePkParseHelper's listeners. From then on, the helper's
 * callbacks set visibility by stage, fill the rank adapter, update the value text and highlight,
 * and reveal the result badge after a delay. Each callback is filtered by selfUid, and unregister
 * reverses both registrations.
 */
package com.welnotix.android.activity.mobile.room.view.fourPk

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.welnotix.android.R
import com.welnotix.android.cloudapi.result.RoomStarResult
import com.welnotix.android.cloudapi.result.singlepk.SinglePkInfoResult
import com.welnotix.android.cloudapi.result.singlepk.SinglePkRankInfo
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.room.ControllerProxy
import com.welnotix.android.room.RoomRouter
import com.welnotix.android.sdk.lib.util.CountDownWorker
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.MathUtils
import com.welnotix.android.utils.parse.SingleRoomMultiplePkParseHelper
import com.welnotix.android.utils.setGone
import com.welnotix.android.utils.setVisible
import com.noober.background.drawable.DrawableCreator
import kotlinx.android.synthetic.main.single_multiple_pk_item_view.view.*

import unnamed.LooperLayoutManager

class SingleMultiplePkItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context,
                   attrs,
                   defStyleAttr), ControllerProxy,
    SingleRoomMultiplePkParseHelper.OnPkStatusChangeListener {
    /**
     * Kept in a field so that setCountdown and roomStop can cancel the running worker before
     * replacing it or stopping.
     */
    var mCountDown: CountDownWorker? = null
    /**
     * Set from the bound star's uid, and every listener callback compares its room id against it.
     * Until bindStarInfo runs it is 0, so callbacks only act for a room id of 0.
     */
    var selfUid = 0L
    var starInfo: RoomStarResult.SignalPkStream? = null
    var rankAdapter = RankAdapter()

    /**
     * Defaults of 1; bindStarInfo overwrites both before any layout choice depends on them.
     */
    var screenSize: Int = 1
    var surfaceRectType = 1

    var rankLayoutManager: LooperLayoutManager = LooperLayoutManager(context)
    /**
     * Tied to the main looper so the delayed badge reveal runs on the UI thread. showPKUiByStage
     * and roomStop both clear it.
     */
    var mHandler: Handler

    /**
     * Inflates with attachToRoot true so the synthetic view ids resolve on this view. This must
     * run before pkRankRecyclerView is touched on the following lines.
     */
    init {
        mHandler = Handler(Looper.getMainLooper())
        LayoutInflater.from(context).inflate(R.layout.single_multiple_pk_item_view, this, true)
        rankLayoutManager.orientation = LinearLayout.HORIZONTAL
        rankLayoutManager.looperEnable = true
        this.pkRankRecyclerView.layoutManager = rankLayoutManager
        this.pkRankRecyclerView.adapter = rankAdapter
    }

    /**
     * Removes the opposite rule first, because keeping both alignments would stretch the list
     * between the parent's edges. The params are edited in place without being reassigned, so the
     * change relies on a later layoutParams assignment, such as the one in changeViewSize.
     */
    fun rankLayoutRight() {
        val params = (this.pkRankRecyclerView.layoutParams) as LayoutParams
        params.removeRule(ALIGN_PARENT_LEFT)
        params.addRule(ALIGN_PARENT_RIGHT)
    }

    fun rankLayoutLeft() {
        val params = (this.pkRankRecyclerView.layoutParams) as LayoutParams
        params.removeRule(ALIGN_PARENT_RIGHT)
        params.addRule(ALIGN_PARENT_LEFT)
    }

    /**
     * Same in-place rule swap as the rank helpers, applied to the result badge.
     */
    fun resultLayoutRight() {
        val params = (this.ivResult.layoutParams) as LayoutParams
        params.removeRule(ALIGN_PARENT_LEFT)
        params.addRule(ALIGN_PARENT_RIGHT)
    }

    /**
     * Adds the route first, then starts listening to PK status through roomStartLoad. roomDataLoad
     * does nothing here.
     */
    fun register() {
        RoomRouter.addRoomRouter(LiveCommonData.getExtensionType(),
                                 this)
        roomStartLoad()
        roomDataLoad()
    }


    /**
     * Runs in reverse: roomStop hides the cell and cancels pending work, then the status listener
     * is removed, and finally the route is removed.
     */
    fun unregister() {
        roomStop()
        roomStopLoad()
        roomDestoryLoad()
        RoomRouter.removeRoomRouter(LiveCommonData.getExtensionType(),
                                    this)
    }

    @SuppressLint("SetTextI18n")
    fun bindStarInfo(starInfo: RoomStarResult.SignalPkStream,
                     screenSize: Int,
                     surfaceRectType: Int) {
        this.starInfo = starInfo
        this.screenSize = screenSize
        this.surfaceRectType = surfaceRectType
        this.selfUid = starInfo.uid
        this.rankAdapter.selfUid = this.selfUid
        this.rankAdapter.surfaceRectType = surfaceRectType
        this.rankLayoutManager.setSurfaceRectType(surfaceRectType)
        // The value label is hidden for screen sizes 1 and 2 and shown for anything larger.
        if (screenSize <= 2) {
            tvPkValue?.setGone()
        } else {
            tvPkValue?.setVisible()
        }
        // Only screenSize 2 with surfaceRectType 1 depends on ownership. If the cell's uid equals
        // the current room id, the list is reversed and left-aligned; otherwise it is not reversed
        // and is right-aligned. For example, with screenSize 2, type 1 and uid == roomId, the
        // result is reversed and left. Sizes 3 to 6 and type 2 are always left and not reversed.
        // Any other combination leaves the previous alignment and flag untouched.
        when (screenSize) {
            2 -> {
                when (surfaceRectType) {
                    1  -> {
                        if (selfUid == LiveCommonData.getRoomId()) {
                            this.rankLayoutManager.setReverseLayout(true)
                            this.rankLayoutLeft()
                        } else {
                            this.rankLayoutManager.setReverseLayout(false)
                            this.rankLayoutRight()
                        }
                    }
                    2  -> {
                        this.rankLayoutManager.setReverseLayout(false)
                        this.rankLayoutLeft()
                    }
                    else -> {}
                }
            }
            3    -> {
                this.rankLayoutManager.setReverseLayout(false)
                this.rankLayoutLeft()
            }
            4    -> {
                this.rankLayoutManager.setReverseLayout(false)
                this.rankLayoutLeft()
            }
            5    -> {
                this.rankLayoutManager.setReverseLayout(false)
                this.rankLayoutLeft()
            }
            6    -> {
                this.rankLayoutManager.setReverseLayout(false)
                this.rankLayoutLeft()
            }
        }
        // Runs last so that its reassignment of the rank list's layoutParams also applies the
        // alignment rules edited in place above.
        changeViewSize(surfaceRectType)
    }

    @SuppressLint("SetTextI18n")
    fun showPKUiByStage(stage: Int) {
        // Pending posts are cleared first so that a badge reveal queued by an earlier result
        // cannot appear after the stage moves on. Stage 1 and any unknown stage (roomStop passes
        // 0) hide both the cell and the badge. Stage 2 shows the cell without the badge. Stage 3
        // shows the cell and leaves the badge visibility alone, so the delayed reveal can still
        // take effect.
        mHandler.removeCallbacksAndMessages(null)
        when (stage) {
            1 -> {
                this.setGone()
                this.ivResult?.setGone()
            }
            2 -> {
                this.setVisible()
                this.ivResult?.setGone()
            }
            3 -> {
                this.setVisible()
            }
            else                                             -> {
                this.setGone()
                this.ivResult?.setGone()
            }
        }
    }

    @SuppressLint("SetTextI18n")
    fun changeViewSize(surfaceRectType: Int) {

        val params = (this.tvPkValue.layoutParams) as LayoutParams

        val paramsResult = (this.ivResult.layoutParams) as LayoutParams

        val paramsRank = (this.pkRankRecyclerView.layoutParams) as LayoutParams

        // Types 1 and 2 use the large tier: 11sp text, a 24dp row and a 60dp badge. Types 3, 4 and
        // 5 share the compact tier: 10sp text, an 18dp row and a 40dp badge. Within the compact
        // tier, 3 and 4 fix the rank width at 28dp while 5 wraps it. Any other type leaves all
        // three views' params unchanged.
        when (surfaceRectType) {
            1, 2 -> {
                this.tvPkValue.textSize = 11f
                params.height = DisplayUtils.dp2px(24)

                params.setMargins(DisplayUtils.dp2px(6), 0, DisplayUtils.dp2px(6), DisplayUtils.dp2px(8))
                this.tvPkValue.layoutParams = params

                paramsResult.width = DisplayUtils.dp2px(60)
                paramsResult.height = DisplayUtils.dp2px(60)
                paramsResult.setMargins(DisplayUtils.dp2px(6), 0, DisplayUtils.dp2px(6), DisplayUtils.dp2px(38))
                this.ivResult.layoutParams = paramsResult

                paramsRank.setMargins(DisplayUtils.dp2px(6), 0, DisplayUtils.dp2px(6), DisplayUtils.dp2px(8))
                paramsRank.width = LayoutParams.WRAP_CONTENT
                paramsRank.height = DisplayUtils.dp2px(24)
                this.pkRankRecyclerView.layoutParams = paramsRank

            }
            3, 4 -> {
                this.tvPkValue.textSize = 10f
                params.height = DisplayUtils.dp2px(18)

                params.setMargins(DisplayUtils.dp2px(2), 0, DisplayUtils.dp2px(2), DisplayUtils.dp2px(4))
                this.tvPkValue.layoutParams = params

                paramsResult.width = DisplayUtils.dp2px(40)
                paramsResult.height = DisplayUtils.dp2px(40)
                paramsResult.setMargins(DisplayUtils.dp2px(2), 0, DisplayUtils.dp2px(2), DisplayUtils.dp2px(24))
                this.ivResult.layoutParams = paramsResult

                paramsRank.setMargins(DisplayUtils.dp2px(2), 0, DisplayUtils.dp2px(2), DisplayUtils.dp2px(4))
                paramsRank.width = DisplayUtils.dp2px(28)
                paramsRank.height = DisplayUtils.dp2px(18)
                this.pkRankRecyclerView.layoutParams = paramsRank
            }

            5    -> {
                this.tvPkValue.textSize = 10f
                params.height = DisplayUtils.dp2px(18)

                params.setMargins(DisplayUtils.dp2px(2), 0, DisplayUtils.dp2px(2), DisplayUtils.dp2px(4))
                this.tvPkValue.layoutParams = params

                paramsResult.width = DisplayUtils.dp2px(40)
                paramsResult.height = DisplayUtils.dp2px(40)
                paramsResult.setMargins(DisplayUtils.dp2px(2), 0, DisplayUtils.dp2px(2), DisplayUtils.dp2px(24))
                this.ivResult.layoutParams = paramsResult

                paramsRank.setMargins(DisplayUtils.dp2px(2), 0, DisplayUtils.dp2px(2), DisplayUtils.dp2px(4))
                paramsRank.width = LayoutParams.WRAP_CONTENT
                paramsRank.height = DisplayUtils.dp2px(18)
                this.pkRankRecyclerView.layoutParams = paramsRank
            }
        }
    }

    fun setCountdown() {
        // Cancelling before creating ensures only one worker rotates the list at a time.
        mCountDown?.cancel()
        this.mCountDown = object : CountDownWorker(100000,
                                                   1000) {
            override fun onTick(millisUntilFinished: Long) {
                // rotate the rank list by one entry each tick
                if (rankAdapter.data.size > 1) {
                    val tempData = mutableListOf<SinglePkRankInfo>()
                    tempData.addAll(rankAdapter.data)
                    tempData.add(tempData.removeAt(0))
                    rankAdapter.setList(tempData)
                }
            }

            override fun onFinish() {
                // Restarting from onFinish makes the rotation repeat until something calls cancel
                // on mCountDown.
                setCountdown()
            }
        }
        this.mCountDown?.start()
    }

    override fun roomDataLoad(refresh: Boolean) {
    }


    /**
     * After this call the helper starts delivering the callbacks below to this view.
     */
    override fun roomStartLoad() {
        SingleRoomMultiplePkParseHelper.addPkStatusChangeListener(this)
    }

    override fun roomStop() {
        // Passing 0 to showPKUiByStage reaches its else branch, which hides the cell and the
        // badge; stopping the countdown then halts the rank rotation.
        super.roomStop()
        showPKUiByStage(0)
        mHandler.removeCallbacksAndMessages(null)
        this.mCountDown?.cancel()
    }

    override fun roomStopLoad() {
        SingleRoomMultiplePkParseHelper.removePkStatusChangeListener(this)
    }

    override fun roomDestoryLoad() {
    }

    override fun onPkModeRequest(pkMode: Int) {
        // Modes 2, 3 and 5 are the only modes onPkStart reads rank data for; every other mode
        // hides the cell.
        when (pkMode) {
            2, 3, 5 -> {
                this.setVisible()
            }
            else    -> {
                this.setGone()
            }
        }
    }

    override fun onPkPrepare(duration: Long) {
        showPKUiByStage(SingleRoomMultiplePkParseHelper.currentPkStage)
    }

    @SuppressLint("SetTextI18n")
    override fun onPkStart(duration: Long) {
        showPKUiByStage(SingleRoomMultiplePkParseHelper.currentPkStage)
        // The mode selects which result the helper holds: 2 reads the plain info, 3 the punish
        // info and 5 the race info. The entry whose roomId matches selfUid supplies topUser to the
        // adapter. A null result or no matching entry leaves the adapter as it was, and if several
        // entries match, the last one wins.
        when (SingleRoomMultiplePkParseHelper.currentPkMode) {
            2 -> {
                SingleRoomMultiplePkParseHelper.currentPkInfoResult?.modeInfo?.multiPkInfo?.forEach {
                    if (selfUid == it.roomId) {
                        rankAdapter.setNewInstance(it.topUser)
                    }
                }
            }
            3 -> {
                SingleRoomMultiplePkParseHelper.currentPunishPkInfoResult?.modeInfo?.multiPkInfo?.forEach {
                    if (selfUid == it.roomId) {
                        rankAdapter.setNewInstance(it.topUser)
                    }
                }
            }
            5 -> {
                SingleRoomMultiplePkParseHelper.currentRacePkInfoResult?.modeInfo?.multiPkInfo?.forEach {
                    if (selfUid == it.roomId) {
                        rankAdapter.setNewInstance(it.topUser)
                    }
                }
            }
        }
    }

    override fun onPkShowResult(duration: Long,
                                pkResults: List<SinglePkInfoResult.ModeInfoDTO.MultiPkInfoDTO>) {
        showPKUiByStage(SingleRoomMultiplePkParseHelper.currentPkStage)
        // Keeps the last entry whose roomId equals selfUid; if there is none, nothing below runs.
        var data: SinglePkInfoResult.ModeInfoDTO.MultiPkInfoDTO? = null
        pkResults.forEach {
            if (it.roomId == selfUid) {
                data = it
            }
        }
        data?.let {
            // The image is set immediately, but it only becomes visible after 3600 ms. Any stage
            // change before then clears this post.
            mHandler.postDelayed({
                                     this.ivResult?.setVisible()
                                 }, 3600)
            // A pkResult of 1 shows victory, 2 failure and 3 draw; any other value keeps whatever
            // image was set before.
            when (it.pkResult) {
                1 -> {
                    this.ivResult.setImageResource(R.drawable.icon_result_victory)
                }
                2 -> {
                    this.ivResult.setImageResource(R.drawable.icon_result_failure)
                }
                3 -> {
                    this.ivResult.setImageResource(R.drawable.icon_result_draw)
                }
            }
            this.rankAdapter.setNewInstance(it.topUser)
        }

    }

    override fun onPkEnd() {
        showPKUiByStage(SingleRoomMultiplePkParseHelper.currentPkStage)
    }

    @SuppressLint("SetTextI18n")
    override fun onPkValueChanged(roomId: Long,
                                  pkValue: Long) {
        // Only the cell whose uid matches the room updates its label.
        if (selfUid == roomId) {
            this.tvPkValue?.text = MathUtils.formatValueWan(pkValue)
        }
    }

    override fun onVoiceChanged(roomId: Long,
                                voice: Boolean) {
        // Relies on the parent being a SingleMultipleItemView; the hard cast throws for any other
        // parent.
        if (roomId == selfUid) {
            (parent as? ViewGroup as SingleMultipleItemView).updateVoiceState(voice,
                                                             roomId.toString())
        }
    }

    override fun onPkRankChanged(roomId: Long,
                                 topUsers: List<SinglePkRankInfo>) {
        if (selfUid == roomId) {
            // Copied into a mutable list before being handed to the adapter.
            rankAdapter.setNewInstance(topUsers.toMutableList())
        }
    }

    override fun onCurrentTopPkRoom(roomId: Long) {
        // Every cell receives this callback. The matching cell gets the top icon and a stroked
        // highlight background, and all others reset to the value icon and a plain background, so
        // at most one cell stays highlighted.
        if (selfUid == roomId) {
            tvPkValue.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.livetool_pk_top),
                                                              null,
                                                              null,
                                                              null)
            val drawable = DrawableCreator.Builder()
                .setCornersRadius(DisplayUtils.dp2px(12f))
                .setStrokeColor(Color.parseColor("#80FCD97B"))
                .setStrokeWidth(1f)
                .setSolidColor(Color.parseColor("#80FFA826"))
                .build()
            tvPkValue.background = drawable
        } else {
            tvPkValue.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.livetool_pk_value),
                                                              null,
                                                              null,
                                                              null)
            val drawable = DrawableCreator.Builder().setCornersRadius(DisplayUtils.dp2px(12f))
                .setSolidColor(Color.parseColor("#4D000000"))
                .build()
            tvPkValue.background = drawable
        }
    }
}
