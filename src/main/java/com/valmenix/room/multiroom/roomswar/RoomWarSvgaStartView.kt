/*
 * Room view that plays a one-shot war-start SVGA animation from the app assets and then hides
 * itself. Construction registers the view with RoomRouter under the current extension type and
 * inflates its layout. play() must be called to start the animation. The room lifecycle callbacks
 * it inherits are left empty.
 */
package com.valmenix.room.multiroom.roomswar

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.valmenix.live.base.PartyBaseRoomView
import com.valmenix.room.R
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.room.RoomRouter
import com.welnotix.android.utils.eventbus.MultipleEvent
import com.welnotix.android.utils.ext.gone
import com.welnotix.android.utils.svga.BaseSVGACallback
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity

class RoomWarSvgaStartView (context: Context, attrs: AttributeSet?) :
    PartyBaseRoomView(context, attrs) {

    constructor(context: Context) : this(context, null)

    init {
        // Runs during construction, before inflation, so the router holds this view for the room's
        // extension type.
        RoomRouter.addRoomRouter(LiveCommonData.getExtensionType(), this)
        LayoutInflater.from(context).inflate(R.layout.layout_room_war_svga_start, this, true)
    }
    fun play() {
        val svagImageView = findViewById<SVGAImageView>(R.id.imageViewSvga)
        playSvag(svagImageView, "war_room_start.svga", 1, true)
    }

    private fun playSvag(
        view: SVGAImageView,
        path: String,
        loops: Int = 1,
        finishInvisible: Boolean = true,
        callBack: BaseSVGACallback? = null
    ) {
        // The path resolves to assets/svga/<path>; the drawable is set and started only inside
        // onComplete, after decoding ends.
        SVGAParser.shareParser().decodeFromAssets("svga/$path", object : SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                val drawable = SVGADrawable(videoItem)
                view.setImageDrawable(drawable)
                view.loops = loops
                view.visibility = View.VISIBLE
                view.startAnimation()
            }

            // A decode failure does nothing, so the view keeps whatever image and visibility it
            // already had.
            override fun onError() {
            }
        })
        // Set right away, before decoding finishes, so the callback is already in place when the
        // animation starts and when it finishes after the given loops.
        view.callback = object : BaseSVGACallback() {
            override fun onFinished() {
                // hide the whole start view once the animation ends
                if (finishInvisible) {
                    this@RoomWarSvgaStartView.gone()
                }
                callBack?.onFinished()
            }
        }
    }

    override fun onChanged(t: MultipleEvent?) {

    }

    override fun roomDataLoad(refresh: Boolean) {

    }

    override fun roomStartLoad() {

    }

    override fun roomStopLoad() {

    }
}
