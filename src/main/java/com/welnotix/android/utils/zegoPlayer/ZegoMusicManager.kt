package com.welnotix.android.utils.zegoPlayer

import com.jeremyliao.liveeventbus.LiveEventBus
import com.welnotix.android.activity.mobile.room.view.music.StarSongManager
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.PreferenceUtil
import com.welnotix.android.utils.cache.DevicesCache
import com.welnotix.android.utils.cache.FlintCache
import com.welnotix.android.utils.ext.log
import com.welnotix.android.utils.ext.toast
import com.welnotix.android.utils.zego.SongData
import com.welnotix.android.utils.zego.SongDataList
import com.welnotix.android.utils.zego.SongResourceInfo
import com.zego.zegoavkit2.ZegoMediaPlayer
import com.zego.zegoavkit2.copyrightedmusic.IZegoCopyrightedMusicEventHandler
import com.zego.zegoavkit2.copyrightedmusic.ZegoCopyrightedMusic
import org.json.JSONObject

object ZegoMusicManager {

    /**
     * Null until init() runs. Calls made through ?. do nothing before then, while clearCache()
     * uses !! and throws.
     */
    private var copyrightedMusic : ZegoCopyrightedMusic? = null
    /**
     * init() replaces this with a new player and calls init(0, 0) on it.
     */
    private var mediaPlayer: ZegoMediaPlayer = ZegoMediaPlayer()

    @JvmStatic
    fun init() {
        LogUtils.i(TAG, "init")
        // Each call to init() builds a new client and a new player, so any earlier handlers and
        // player state are dropped.
        copyrightedMusic = ZegoCopyrightedMusic()

        mediaPlayer = ZegoMediaPlayer()
        mediaPlayer.init(0, 0)

        copyrightedMusic?.apply {
            setEventHandler(object : IZegoCopyrightedMusicEventHandler {
                override fun onDownloadProgressUpdate(resourceID: String, progressRate: Float) {
                    LogUtils.i(TAG, "onDownloadProgressUpdate $progressRate")
                }

                override fun onCurrentPitchValueUpdate(resourceID: String, currentDuration: Int, pitchValue: Int) {
                    LogUtils.i(TAG, "onCurrentPitchValueUpdate")
                }
            })
        }

        val config = ZegoCopyrightedMusic.ZegoCopyrightedMusicConfig()

        val user = ZegoCopyrightedMusic.ZegoUser()
        user.userID = PreferenceUtil.getInstance().userID
        // The user name is simply the same value as the user id.
        user.userName = user.userID

        config.user = user

        // The result code is only logged.
        copyrightedMusic?.initCopyrightedMusic(config) {
            LogUtils.i(TAG, "initCopyrightedMusic errorcode: $it")
        }
    }

    fun download(resourceId: String, data: SongData) {
        // Error code 0 plays the song and then updates its record in StarSongManager. Any other
        // code triggers the same reset, delete and skip sequence that handleSongResource uses.
        copyrightedMusic?.download(resourceId) { errorCode ->
            LogUtils.i(TAG, "download errorCode: $errorCode ")

            if (errorCode == 0) {
                play(resourceId, data)
                StarSongManager.updateSong(data)
            } else {
                StarSongManager.isSongSwitching = false
                StarSongManager.deleteSong(data)
                StarSongManager.nextSong()

                errorCode.toString().plus(" 播放失败，请稍候重试～").toast()
            }
        }
    }

    /**
     * 处理歌曲资源，如果已下载完成直接播放，否则请求下载
     *
     * @param songID 歌曲ID
     */
    fun handleSongResource(songID: String, data: SongData) {
        // A non-empty resourceId means this song was already resolved, so the request and download
        // steps are skipped. This check is what keeps the !! below from throwing.
        if (data.resourceId.isNullOrEmpty().not()) {
            LogUtils.i(TAG, "handleSongResource 已下载完成直接播放: ${data.songName} ")
            play(data.resourceId!!, data)
            return
        }

        val config = ZegoCopyrightedMusic.ZegoCopyrightedMusicRequestConfig()
        config.songID = songID
        config.mode = ZegoCopyrightedMusic.ZegoCopyrightedMusicBillingMode.Count
        config.vendorID = ZegoCopyrightedMusic.ZegoCopyrightedMusicVendorID.ZegoCopyrightedMusicVendor3
        config.sceneID = 3
        val type = ZegoCopyrightedMusic.ZegoCopyrightedMusicResourceType.ZegoCopyrightedMusicResourceSong
        copyrightedMusic?.requestResource(config, type) { errorCode, resourceInfo ->
            LogUtils.i(TAG, "handleSongResource errorCode: $errorCode $resourceInfo")
            if (errorCode == 0) {
                try {
                    // A null parse result (through !!), an empty resources list, or a response
                    // without "data" all throw and land in the catch.
                    val songInfo = JSONUtils.fromJsonString(
                        JSONObject(resourceInfo).getString("data"),
                        SongResourceInfo::class.java
                    )
                    songInfo!!.apply {
                        // Only the first resource is used.
                        val resourceId = songInfo.resources[0].resourceId
                        download(resourceId, data)
                    }
                } catch (e: Exception) {
                    e.log()

                    // This mirrors the nonzero branch. Here the toast shows errorCode, which is
                    // always 0 on this path.
                    StarSongManager.isSongSwitching = false
                    LogUtils.i(StarSongManager.TAG, "切歌失败重置")
                    StarSongManager.deleteSong(data)
                    StarSongManager.nextSong()

                    errorCode.toString().plus(" 播放失败，请稍候重试～").toast()
                }
            } else {
                StarSongManager.isSongSwitching = false
                LogUtils.i(StarSongManager.TAG, "切歌失败重置")
                StarSongManager.deleteSong(data)
                StarSongManager.nextSong()

                errorCode.toString().plus(" 播放失败，请稍候重试～").toast()
            }
        }
    }

    fun clearCache() {
        copyrightedMusic!!.clearCache()
    }

    /**
     * Sets local and published volume together and stores the value, so play() applies it again to
     * every later song.
     */
    fun playVolume(volume: Int) {
        mediaPlayer.setPlayVolume(volume)
        mediaPlayer.setPublishVolume(volume)
        DevicesCache.songPlayVolume = volume
    }

    fun play(resourceId: String, data: SongData) {
        // Stops whatever is playing before the single shared player is reused.
        mediaPlayer.stop()

        mediaPlayer.setPlayVolume(DevicesCache.songPlayVolume)
        mediaPlayer.setPublishVolume(DevicesCache.songPlayVolume)

        // A new callback is registered on each play, so the closures capture this song's
        // resourceId and data.
        mediaPlayer.setEventWithIndexCallback(object : BaseIZegoMediaPlayerWithIndexCallback() {
            override fun onPlayStop(mediaPlayerIndex: Int) {
                super.onPlayStop(mediaPlayerIndex)
                StarSongManager.isSongSwitching = false
            }

            // Reaching the natural end of a song advances the queue.
            override fun onPlayEnd(mediaPlayerIndex: Int) {
                LogUtils.i(TAG, "onPlayEnd resourceId: $resourceId ")
                StarSongManager.isSongSwitching = false
                StarSongManager.nextSong()
            }

            override fun onPlayStart(mediaPlayerIndex: Int) {
                super.onPlayStart(mediaPlayerIndex)

                // Deletes the manager's current mSongData rather than data, then shows data. The
                // event posted on "song_muisc_update" lets listeners refresh.
                StarSongManager.deleteSong(StarSongManager.mSongData)

                StarSongManager.isSongSwitching = false
                LogUtils.i(StarSongManager.TAG, "切歌结束")

                StarSongManager.show(data)

                LiveEventBus.get<Any>("song_muisc_update").post(Any())
            }

        })

        mediaPlayer.startCopyrightedMusic(resourceId, 0)
        mediaPlayer.setPlayerType(1)
        mediaPlayer.setAudioPublishStream(0)

        LogUtils.i(TAG, "play resourceId: $resourceId ")
    }

    fun songPause() {
        // mediaPlayer is a non-null type, so these calls always reach the player.
        mediaPlayer?.apply {
            pause()
        }
    }

    fun songStop() {
        mediaPlayer?.apply {
            stop()
        }
    }

    fun songResume() {
        mediaPlayer?.apply {
            resume()
        }
    }

    fun getDefaultDataList(callback: (List<SongData>) -> Unit) {
        LogUtils.i(TAG, "initMusic")
        // The tag comes from FlintCache key "star_song_tab" and falls back to "华语". A null or
        // unparsable response gives the callback an empty list.
        getMusicListByTag(FlintCache.get("star_song_tab", "华语")) {
            val songLists = JSONUtils.fromJsonString(it, SongDataList::class.java)?.songs
            callback(songLists ?: arrayListOf())
        }
    }

    fun getMusicListByTag(tagId: String, callback: (String?) -> Unit) {
        // Always asks for page 1 with filter [1].
        execCommand(
            "/tag/song", buildJson()
                .addParams("page", 1)
                .addParams("tag_id", tagId)
                .addParams("filter", mutableListOf(1))
                .build(), callback
        )

    }

    fun search(key: String, callback: (List<SongData>) -> Unit) {
        execCommand(
            "/search/song", buildJson()
                .addParams("page", 1)
                .addParams("keyword", key)
                .addParams("filter", mutableListOf(1))
                .build()
        ) {
            // As with the default list, a null response yields an empty list.
            val songLists = JSONUtils.fromJsonString(it, SongDataList::class.java)?.songs
            callback(songLists ?: arrayListOf())
        }
    }

    fun execCommand(command: String, params: String, callback: (String?) -> Unit = {}) {
        LogUtils.i(TAG, "execCommand $params")
        // Before init() this does nothing, and the callback is never invoked.
        copyrightedMusic?.apply {
            sendExtendedRequest(command, params) { errorCode, message, data ->
                LogUtils.i(TAG, "execCommand errorCode: $errorCode $message $data")

                try {
                    // Re-serializes the nested "data" object. Null data, invalid JSON or a missing
                    // key all end in callback(null).
                    callback(JSONObject(data).getJSONObject("data").toString())
                } catch (e: Exception) {
                    e.log()
                    callback(null)
                }
            }
        }
    }

    fun buildJson(): JsonBuilder {
        // Every request body starts with vendor_id 4, and callers add their own parameters after
        // it.
        return JsonBuilder().addParams("vendor_id", 4)
    }

    val TAG = "ZegoMusicManager"
}
