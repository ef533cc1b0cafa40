/*
 * Plays short sound resources through one shared SoundPool, which initSound or playSound creates
 * lazily on the IO executor. initSound has to run for a resource id before playSound, because
 * playSound only plays ids already in map and logs an exception otherwise. After destory releases
 * the pool and empties map, ids must be loaded again.
 */
package com.welnotix.android.utils

import android.content.Context
import android.media.AudioManager
import android.media.SoundPool

import com.welnotix.android.sdk.core.download.Manager
import com.welnotix.android.sdk.lib.util.LogUtils

import java.util.concurrent.ConcurrentHashMap

object SoundPoolHelper {

    var TAG = "SoundPoolHelper"
    @Volatile
    var mediaPlay: SoundPool? = null
    var countDownSoundId = 0
    /**
     * Maps a raw resource id to the sound id that SoundPool.load returned, so each resource is
     * loaded only once.
     */
    val map = ConcurrentHashMap<Int, Int>()

    fun initSound(context: Context, id: Int) {
        Manager.instance().executeIO {
            synchronized(SoundPoolHelper) {
                if (mediaPlay == null) {
                    // The pool allows at most 10 streams at once, on the music stream.
                    mediaPlay = SoundPool(10, AudioManager.STREAM_MUSIC, 0)
                }
                if (!map.containsKey(id)) {
                    val sound = mediaPlay!!.load(context.applicationContext, id, 1)
                    map[id] = sound
                }
            }
        }
    }

    fun playSound(context: Context, id: Int) {
        Manager.instance().executeIO {
            synchronized(SoundPoolHelper) {
                if (mediaPlay == null) {
                    mediaPlay = SoundPool(10, AudioManager.STREAM_MUSIC, 0)
                }
            }

            val value = map[id]

            if (value != null) {
                // Plays at full left and right volume, priority 0, with no loop, at rate 2.0,
                // which is double speed.
                mediaPlay?.play(
                    value,
                    1.0f,
                    1.0f,
                    0,
                    0,
                    2.0f
                )
            } else {
                LogUtils.exceptionStackTrace(TAG, Exception("id not init"))
            }
        }
    }

    fun destory() {
        synchronized(SoundPoolHelper) {
            mediaPlay?.release()
            map.clear()
            mediaPlay = null
        }
    }

}
