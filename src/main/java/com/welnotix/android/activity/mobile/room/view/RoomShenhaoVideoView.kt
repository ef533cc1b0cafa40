/*
 * Draws one seat tile of a live room's seat grid from the seat data that liveManager holds for
 * this tile's index. bindData reads that seat and shows a blurred background, a video surface, the
 * nickname, a family badge, and either an occupied-seat avatar or an empty-seat placeholder. It
 * also installs a click handler that behaves differently for the operating owner and for viewers.
 * liveManager must be assigned before bindData or any helper that reads it. Sound-level callbacks
 * play a ripple over the avatar of the bound user, and the RoomRouter lifecycle callbacks cancel
 * or unregister network work tagged with TAG.
 */
package com.welnotix.android.activity.mobile.room.view

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.TextureView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.faceunity.utils.DensityUtil
import com.welnotix.android.R
import com.welnotix.android.activity.mobile.room.ShenHaoRoomLiveManager
import com.welnotix.android.activity.mobile.room.codeOne
import com.welnotix.android.activity.mobile.room.codeTwo
import com.welnotix.android.activity.mobile.room.codeZero
import com.welnotix.android.activity.mobile.room.micSeatLimit
import com.welnotix.android.activity.mobile.room.posNone
import com.welnotix.android.activity.mobile.room.stateActive
import com.welnotix.android.activity.mobile.room.stateIdle
import com.welnotix.android.activity.mobile.room.stateLinking
import com.welnotix.android.activity.mobile.room.toStreamId
import com.welnotix.android.activity.mobile.room.controller.ControllerProxy
import com.welnotix.android.activity.mobile.room.controller.RoomRouter
import com.welnotix.android.cloudapi.data.To
import com.welnotix.android.cloudapi.result.BigrRoomItemResult
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.TextureVideoViewOutlineProvider
import com.welnotix.android.widget.NiceImageView
import com.welnotix.android.widget.common.RoundImageView
import com.welnotix.android.widget.common.RoundView.RoundRelativeLayout
import com.welnotix.android.widget.live.LevelSpanUtils
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.zego.zegoavkit2.soundlevel.ZegoSoundLevelInfo
import kotlin.jvm.JvmOverloads

/**
 * Construction reads the seat index from the view's tag, so the layout must give each instance an
 * integer tag; a missing or non-numeric tag makes toInt throw during inflation.
 */
class RoomShenhaoVideoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    FrameLayout(context, attrs, defStyleAttr), ControllerProxy {
    /**
     * lateinit, so bindData, resetConnectingView and bindOccupiedSeat throw
     * UninitializedPropertyAccessException if they run before the owner assigns this.
     */
    lateinit var liveManager: ShenHaoRoomLiveManager
    var pos: Int = 0
    val TAG = "RoomShenhaoVideoView"
    /**
     * Holds the uid of the last bound seat; zero or less means the seat is empty, and
     * onSoundLevelChanged then ignores all levels.
     */
    var mCurrentUserId = 0L

    init {
        // Registering here, keyed by the current extension type, is what routes the room lifecycle
        // overrides at the end of the class to this view.
        RoomRouter.addProxy(LiveCommonData.getExtensionType(), this)
        pos = tag.toString().toInt()
        View.inflate(context, R.layout.room_shenhao_videoview, this)
        // Outline clipping needs API 21; the provider rounds the video surface with a radius
        // derived from 4f through DensityUtil.b.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            findViewById<TextureView>(R.id.surface).outlineProvider =
                TextureVideoViewOutlineProvider(DensityUtil.b(4f, context))
            findViewById<TextureView>(R.id.surface).clipToOutline = true
        }
        // getSurface writes the same tag_keep value onto the surface again each time it hands the
        // surface out.
        findViewById<TextureView>(R.id.surface).setTag(R.id.tag_keep, 1)
        setTag(R.id.tag_keep, 0)
    }

    fun bindData() {
        val posInfo = liveManager.getPosBean(pos)
        // Writes the index back into the bean because bindOccupiedSeat takes the position from the
        // bean, not from this view.
        posInfo.pos = pos
        mCurrentUserId = posInfo.uid
        // An empty pic falls back to the plain bigr_video_bg drawable instead of a blurred remote
        // image.
        if (posInfo.pic.isNotEmpty()) {
            ImageUtils.imageUrlBlur(
                findViewById<NiceImageView>(R.id.imgBottomlBg),
                posInfo.pic,
                20,
                R.drawable.bigr_video_bg,
                200,
                100
            )
        } else {
            ImageUtils.loadImageResource(
                findViewById<NiceImageView>(R.id.imgBottomlBg),
                R.drawable.bigr_video_bg
            )
        }
        // The surface is shown only when the seat is a video seat and its status equals
        // micSeatLimit; every other combination collapses it.
        if (posInfo.isVideo && posInfo.status == micSeatLimit) {
            findViewById<TextureView>(R.id.surface).visibility = View.VISIBLE
        } else {
            findViewById<TextureView>(R.id.surface).visibility = View.GONE
        }
        findViewById<TextView>(R.id.tvNickName).text = posInfo.nickname

        if (posInfo.family != null) {
            findViewById<LinearLayout>(R.id.layoutFamily).visibility =
                View.VISIBLE
            LevelSpanUtils.setFamilyIcon(
                context, findViewById<TextView>(R.id.tvFamily),
                posInfo.family.weekSupport, 12, 8, posInfo.family.badgeName
            )
            findViewById<TextView>(R.id.tvFamilyName).text = posInfo.family.badgeName
        } else
            findViewById<LinearLayout>(R.id.layoutFamily).visibility =
                View.GONE

        // Seat 0 counts as empty by status (stateIdle), while the other seats count as empty by
        // uid (zero or less).
        if (pos == 0) {
            if (posInfo.status == stateIdle) {
                resetConnectingView()
            } else {
                bindOccupiedSeat(posInfo)
            }
        } else {
            if (posInfo.uid <= 0) {
                resetConnectingView()
            } else {
                bindOccupiedSeat(posInfo)
            }
        }

        // Each bindData replaces the listener, and the listener captures this call's posInfo, so a
        // click acts on the seat as it was at the last bind. mCurrentPosBean is set first so the
        // sheet the manager opens applies to the tapped seat.
        if (liveManager.isOwnerOperating()) {
            findViewById<RoundRelativeLayout>(R.id.videoItemLayout)
                .setOnClickListener() {
                    liveManager.mCurrentPosBean = posInfo
                    if (pos == 0) {
                        if (posInfo.status == stateIdle)
                            liveManager.showStartLianMaiSheet()
                        else
                            liveManager.showOnLive(codeZero)
                    } else {
                        // For seats other than 0, a status outside posNone, stateActive and
                        // micSeatLimit makes the click do nothing.
                        if (posInfo.status == posNone)
                            liveManager.showSearchDialog()
                        else if (posInfo.status == stateActive)
                            liveManager.showCancelInvite()
                        else if (posInfo.status == micSeatLimit) {
                            liveManager.showOnLive(codeTwo)
                        }
                    }
                }
        } else {
            findViewById<RoundRelativeLayout>(R.id.videoItemLayout)
                .setOnClickListener() {
                    liveManager.mCurrentPosBean = posInfo
                    // A viewer tapping their own seat opens the live options only while its status
                    // is micSeatLimit. Tapping another occupied seat broadcasts
                    // ISSUE_OPEN_GIFT_DIALOG with that user's id, nickname and pic, and tapping an
                    // empty seat does nothing.
                    if (posInfo.uid == UserUtils.userId) {
                        if (posInfo.status == micSeatLimit) {
                            liveManager.showOnLive(codeOne)
                        }
                    } else {
                        if (posInfo.uid > 0L) {
                            val data = To()
                            data.id = posInfo.uid
                            data.nickName = posInfo.nickname
                            data.pic = posInfo.pic
                            DataChangeNotification.getInstance()
                                .dispatchDataChanged(IssueKey.ISSUE_OPEN_GIFT_DIALOG, data)
                        }
                    }
                }
        }
    }

    /**
     * Puts the tile in its empty state: the connecting animation is stopped and cleared, the
     * avatar frame is shown, and the mic icon is hidden. The owner sees an add icon in place of
     * the avatar, and viewers see a lock icon.
     */
    private fun resetConnectingView() {
        if (findViewById<SVGAImageView>(R.id.sivConnecting) != null) {
            findViewById<SVGAImageView>(R.id.sivConnecting).stopAnimation(true)
        }
        findViewById<RoundRelativeLayout>(R.id.layoutConnecting).visibility =
            View.GONE
        findViewById<RelativeLayout>(R.id.layoutHeadImg).visibility =
            View.VISIBLE
        if (liveManager.isOwnerOperating()) {
            ImageUtils.loadImageResource(
                findViewById<RoundImageView>(R.id.imgAvatar),
                R.drawable.icon_star_add
            )
        } else {
            ImageUtils.loadImageResource(
                findViewById<RoundImageView>(R.id.imgAvatar),
                R.drawable.icon_star_lock
            )
        }
        findViewById<ImageView>(R.id.imgMic).visibility = View.GONE
    }

    private fun bindOccupiedSeat(posBean: BigrRoomItemResult.PosBean) {
        val position = posBean.pos
        // Nothing changes when uid is zero or less, so the tile keeps whatever it showed before.
        if (posBean.uid > 0) {
            ImageUtils.requestImage(
                findViewById<RoundImageView>(R.id.imgAvatar),
                posBean.pic,
                R.drawable.default_room_user
            )
            // The connecting overlay is hidden for any status other than stateActive and
            // stateLinking. The when block below shows it again for those two statuses.
            if (posBean.status != stateActive && posBean.status != stateLinking) {
                findViewById<RoundRelativeLayout>(R.id.layoutConnecting).visibility =
                    View.GONE
                findViewById<SVGAImageView>(R.id.sivConnecting).stopAnimation(true)
            }
            // For a video position the avatar frame is collapsed so the surface shows through.
            // This also stops onSoundLevelChanged from starting ripples there, since that method
            // requires the frame to be visible.
            if (liveManager.isVideoPos(position)) {
                findViewById<RelativeLayout>(R.id.layoutHeadImg).visibility =
                    View.GONE
            } else {
                findViewById<RelativeLayout>(R.id.layoutHeadImg).visibility =
                    View.VISIBLE
            }
            updateMicVisibility(posBean)
            when (posBean.status) {
                stateActive, stateLinking -> {
                    findViewById<RoundRelativeLayout>(R.id.layoutConnecting).visibility =
                        View.VISIBLE
                    // The isAnimating check keeps repeated binds from restarting an animation that
                    // is already running.
                    if (!findViewById<SVGAImageView>(R.id.sivConnecting).isAnimating) {
                        startSvga(
                            findViewById<SVGAImageView>(R.id.sivConnecting),
                            "svga/wait_loading.svga",
                            0
                        )
                    }
                }
            }
        }
    }

    /**
     * The mic icon is visible only when the status is micSeatLimit and isVoice is false; for
     * example, a micSeatLimit seat with isVoice true hides it.
     */
    fun updateMicVisibility(posInfo: BigrRoomItemResult.PosBean) {
        if (posInfo.status == micSeatLimit) {
            if (posInfo.isVoice) {
                findViewById<ImageView>(R.id.imgMic).visibility = View.GONE
            } else {
                findViewById<ImageView>(R.id.imgMic).visibility = View.VISIBLE
            }
        } else {
            findViewById<ImageView>(R.id.imgMic).visibility = View.GONE
        }
    }

    /**
     * Each callback can start at most one single-loop ripple. Callbacks that arrive while the
     * ripple is playing are dropped, so a steady speaker gets back-to-back ripples rather than
     * overlapping ones.
     */
    fun onSoundLevelChanged(soundLevelInfo: ZegoSoundLevelInfo?) {
        if (mCurrentUserId <= 0L) {
            return
        }
        if (soundLevelInfo != null && findViewById<RelativeLayout>(R.id.layoutHeadImg).visibility == View.VISIBLE && !findViewById<SVGAImageView>(
                R.id.svgaStarAvatar
            ).isAnimating
        ) {
            // Matches by substring, so any stream id that contains the converted uid triggers the
            // ripple.
            if (soundLevelInfo.streamID.contains(mCurrentUserId.toStreamId()))
                startSvga(
                    findViewById<SVGAImageView>(R.id.svgaStarAvatar),
                    "svga/audio_ripple.svga",
                    1
                )
        }
    }

    fun getSurface(): TextureView {
        findViewById<TextureView>(R.id.surface).setTag(R.id.tag_keep, 1)
        return findViewById<TextureView>(R.id.surface)
    }

    /**
     * Decoding from assets finishes later in a callback. The view becomes visible and starts
     * animating only on success. A decode error is ignored and leaves the view as it was.
     */
    fun startSvga(svag: SVGAImageView, path: String, loops: Int) {
        SVGAParser.shareParser().decodeFromAssets(path, object : SVGAParser.ParseCompletion {
            override fun onError() {
            }

            override fun onComplete(videoItem: SVGAVideoEntity) {
                svag.visibility = View.VISIBLE
                svag.loops = loops
                svag.setImageDrawable(SVGADrawable(videoItem))
                svag.startAnimation()
            }
        })
    }

    /**
     * Every refresh cancels the requests tagged with TAG, and stopping the room unregisters that
     * tag; the destroy and start callbacks do nothing here.
     */
    override fun roomDataLoad(refresh: Boolean) {
        RetrofitManager.cancelWithTag(TAG)
    }

    override fun roomDestoryLoad() {

    }

    override fun roomStopLoad() {
        RetrofitManager.unregister(TAG)
    }

    override fun roomStartLoad() {

    }
}
