/*
 * Runs the screen-share setup screen. The screen fetches channel info, logs the video layer into
 * the current room, and registers a preview surface and a success hook. On success it starts the
 * live room and closes itself. Setup runs once on creation and again on each tap of the start
 * button. The shared RoomLiveManager state carries the screen direction and the recording flag.
 */
package com.valmenix.room.liveroom.screenshare

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.TextureView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.valmenix.live.utils.RoomDataManager
import com.valmenix.room.R
import com.valmenix.room.service.roomService
import com.valmenix.room.utils.RoomLiveManager
import com.valmenix.rtc.VideoManager
import com.valmenix.rtc.base.PartyVideoInterface
import com.valmenix.rtc.config.Config
import com.welnotix.android.base.BaseTitleBarActivity
import com.welnotix.android.utils.cache.UserCache
import com.welnotix.android.utils.ext.clickDelay
import com.welnotix.android.utils.ext.decorView
import com.welnotix.android.utils.ext.nonNull
import com.welnotix.android.utils.ext.toast
import com.welnotix.android.utils.retrofit.RetrofitManager
import java.lang.ref.WeakReference

/**
 * Intent extra key whose value becomes the live title in roomLiveOn.
 */
val LIVE_TITLE = "live_title"

class ScreenSharePermissionActivity : BaseTitleBarActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_screen_share_permission)

        //透明标题栏
        setTitleBarBackground(ColorDrawable(Color.TRANSPARENT))
        title = ""

        this.decorView()?.let { rootView ->
            rootView.findViewById<View>(R.id.titleRoot)?.let {
                it.setBackgroundResource(R.drawable.bg_screen_share_game)
                it.findViewById<ImageView>(R.id.imgBack)
                    .setImageResource(R.drawable.icon_white_black)
            }
        }

        // Falls back to vertical when no direction has been chosen, before open() reads the
        // direction.
        if (RoomLiveManager.screenDirection == RoomLiveManager.UNSET) {
            RoomLiveManager.screenDirection = RoomLiveManager.VERTICAL
        }
        open()
        findViewById<TextView>(R.id.tvStartLive).clickDelay {
            open()
        }
    }

    private fun open() {

        // On success, the token from the response is used for the login and the video setup
        // follows. On failure, the error message is shown as a toast when one is present.
        RetrofitManager.roomService()
            .getChannelInfo()
            .enqueue({ data ->
                (VideoManager.getInstance() as PartyVideoInterface).login(
                    UserCache.userId,
                    RoomDataManager.currentRoom.channelName,
                    data!!.data.token,
                    true
                )

                val previewTextureView = TextureView(WeakReference(this@ScreenSharePermissionActivity).get()!!)

                // Only the horizontal direction is written into the tag. A vertical preview leaves
                // the tag unset.
                if (RoomLiveManager.screenDirection == RoomLiveManager.HORIZONTAL) {
                    previewTextureView.tag = RoomLiveManager.screenDirection
                }

                // Registers the preview surface first, then the hook that runs when screen sharing
                // succeeds.
                VideoManager.getInstance()
                    .applyConfig(
                        Config.SCREEN_SHARE_PREVIEW,
                        previewTextureView
                    )
                    .applyConfig(
                        Config.SCREEN_SHARE_SUCCESS
                    ) {
                        // Starts the live room with the intent's title and mode 2. The final
                        // lambda runs after the start completes.
                        RoomLiveManager.roomLiveOn(
                            intent.getStringExtra(LIVE_TITLE).nonNull(),
                            2,
                            {
                                // The activity is closed first. Then the recording flag is set and
                                // the "screen_share_success" event is broadcast to its listeners.
                                finish()
                                RoomLiveManager.screenRecording = true
                                LiveEventBus.get<String>("screen_share_success").post(" ")
                            })
                    }
            }, { it?.errorMsg?.let { msg -> toast(msg) } })
    }

}
