/*
 * Plays a single video URL, taken from an intent extra, on a loop with the screen kept on. The
 * ExoPlayer is built and started in onCreate, attached to the layout's player view, and stopped
 * and released in onDestroy.
 */
package com.welnotix.android.activity.youngthMode

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.WindowManager

import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.welnotix.android.R
import com.welnotix.android.base.BaseActivity
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import kotlinx.android.synthetic.main.activity_youngthmode_video.*

@NBSInstrumented
class YoungthModeVideoActivity : BaseActivity() {
    // Falls back to an empty string when the extra is missing, and is still passed to
    // MediaItem.fromUri in that case.
    var videoUrl=""
    private var player: ExoPlayer? = null
       companion object{
           fun startMe(curreActivity: Activity,videoUrl:String){
               val intent = Intent(curreActivity,YoungthModeVideoActivity::class.java).apply {
                 putExtra("videoUrl", videoUrl)
               }
               curreActivity.startActivity(intent)
           }

       }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_youngthmode_video)
        statusBarView(space)
        initStausBar()
        videoUrl = intent?.getStringExtra("videoUrl").orEmpty()
        this.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        player =  ExoPlayer.Builder(this).build().apply {
            // REPEAT_MODE_ONE replays the single item endlessly, so playback never reaches an
            // ended state.
            repeatMode = Player.REPEAT_MODE_ONE
        }
        imgBack.setOnClickListener {
            onBackPressed()
        }

        // The player view only renders once a player instance is attached.
        ijkPlayer.player = player
        val mediaItem =    MediaItem.fromUri(videoUrl);
        // The media item must be set before prepare, and play only starts output once the player
        // is prepared.
        player?.setMediaItem(mediaItem);
        player?.prepare()
        player?.play()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stopping and releasing frees the decoder and other player resources. Without this step,
        // every opened screen would keep them held.
        player?.stop()
        player?.release()

    }

}
