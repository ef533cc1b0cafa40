/*
 * Plays PK hit effects from SVGA assets inside a room. On construction it registers with
 * RoomRouter under the current extension type, which then drives the lifecycle hooks.
 * roomStartLoad subscribes to ISSUE_PK_ADDITION. roomStopLoad unsubscribes, bumps a generation
 * counter, and stops and hides both animation views. An addition containing type 3 starts the
 * background effect if it is idle, then plays a blue or red hit depending on whether the data's
 * room id equals the current room. playSvag decodes asynchronously and drops any result that
 * arrives after a stop.
 */
package com.welnotix.android.activity.mobile.room.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import com.welnotix.android.R
import com.welnotix.android.cloudapi.data.PKAdditionData
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.room.ControllerProxy
import com.welnotix.android.room.RoomRouter
import com.welnotix.android.utils.svga.BaseSVGACallback
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity

/**
 * PK加成命中特效视图
 *
 */
class RoomPkHitView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), ControllerProxy, OnDataChangeObserver {

    init {
        RoomRouter.addRoomRouter(LiveCommonData.getExtensionType(), this)
        LayoutInflater.from(context).inflate(R.layout.room_pk_hit_view, this)
    }

    /**
     * This counter increases on each stop. playSvag compares against it to discard decodes started
     * before that stop.
     */
    private var loadGeneration = 0

    override fun roomStartLoad() {
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_PK_ADDITION, this)
    }

    override fun roomStopLoad() {
        DataChangeNotification.getInstance().removeObserver(this)
        // The counter is bumped before the views are stopped, so a decode still in flight cannot
        // restart them afterwards.
        loadGeneration++
        // 确保页面主动退出 动画状态正确
        findViewById<SVGAImageView>(R.id.sivBg)?.stopAnimation(true)
        findViewById<SVGAImageView>(R.id.sivHit)?.stopAnimation(true)
        // Views are set to GONE here, while a finished animation only becomes INVISIBLE.
        findViewById<SVGAImageView>(R.id.sivBg)?.visibility = View.GONE
        findViewById<SVGAImageView>(R.id.sivHit)?.visibility = View.GONE

    }

    /**
     * This hook is left empty. Only start and stop matter to this view.
     */
    override fun roomDataLoad(refresh: Boolean) {

    }

    override fun roomDestoryLoad() {

    }

    override fun onDataChanged(issue: IssueKey?, o: Any?) {
        when (issue) {
            IssueKey.ISSUE_PK_ADDITION -> {
                // A null or non-PKAdditionData payload is ignored.
                val data = (o as? PKAdditionData) ?: return
                // Null types mean nothing happens. Only type 3 has an effect, and other values are
                // skipped.
                data.types?.forEach { type ->
                    when (type) {
                        3 -> {
                            // The background plays once with the defaults and hides itself on
                            // finish, so it restarts only when it is idle.
                            if (!findViewById<SVGAImageView>(R.id.sivBg).isAnimating) {
                                playSvag(findViewById(R.id.sivBg), "pk_hit_bg.svga")
                            }
                            // 命中动画播放中则不再重复播放
                            if (findViewById<SVGAImageView>(R.id.sivHit).isAnimating) {
                                // forEach is inline, so this returns from onDataChanged itself and
                                // skips any remaining types in the list.
                                return
                            }
                            // A room id equal to the current room selects the blue hit. Any other
                            // id selects the red one.
                            if (data.roomId == LiveCommonData.getRoomId()) {
                                // 己方
                                playSvag(findViewById(R.id.sivHit), "pk_blue_hit.svga")
                            } else {
                                // 别方
                                playSvag(findViewById(R.id.sivHit), "pk_red_hit.svga")

                            }
                        }
                    }
                }
            }
            else -> {}
        }
    }

    /**
     * The defaults play once, hide on finish and have no extra callback.
     */
    private fun playSvag(
        view: SVGAImageView,
        path: String,
        loops: Int = 1,
        finishInvisible: Boolean = true,
        callBack: BaseSVGACallback? = null
    ) {
        // The generation is captured when the call starts, for comparison when decoding completes.
        val generation = loadGeneration
        // Asset paths are resolved under the svga folder in assets.
        SVGAParser.shareParser().decodeFromAssets("svga/$path", object : SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                // A stop happened since this call, so the decoded item is not shown.
                if (generation != loadGeneration) {
                    return
                }
                view.setImageDrawable(SVGADrawable(videoItem))
                view.loops = loops
                view.visibility = View.VISIBLE
                view.startAnimation()
            }

            // A decode failure leaves the view untouched.
            override fun onError() {
            }
        })
        // The callback is set right away, before decoding finishes, and replaces any earlier
        // callback on the same view. On finish it hides the view if asked, then forwards to
        // callBack.
        view.callback = object : BaseSVGACallback() {
            override fun onFinished() {
                if (finishInvisible) {
                    view.visibility = View.INVISIBLE
                }
                callBack?.onFinished()
            }
        }
    }
}
