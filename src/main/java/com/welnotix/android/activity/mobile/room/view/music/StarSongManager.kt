package com.welnotix.android.activity.mobile.room.view.music

import com.jeremyliao.liveeventbus.LiveEventBus
import com.welnotix.android.utils.cache.DevicesCache
import com.welnotix.android.utils.zego.SongData
import com.welnotix.android.utils.zegoPlayer.ZegoMusicManager

/**
 * The star's song queue while singing in the room. The queue is DevicesCache.songListData, kept in
 * order of each song's index (the front of the queue first); mSongData is the song playing now.
 * ZegoMusicManager plays the songs and reports back through show, updateSong, deleteSong and
 * nextSong; isSongSwitching is set while it fetches and starts the next song.
 */
object StarSongManager {
    const val TAG = "StarSongManager"

    var mSongData: SongData? = null
    var isPlaying = false
    var isSongSwitching = false

    /** The queue, front first. */
    fun getPlayList(): MutableList<SongData> =
        DevicesCache.songListData.songList.values.sortedBy { it.index }.toMutableList()

    /** Queues a song at the back. */
    fun addPlayList(song: SongData) {
        val data = DevicesCache.songListData
        song.index = (data.songList.values.maxOfOrNull { it.index } ?: 0L) + 1
        data.songList[song.songId] = song
        DevicesCache.songListData = data
    }

    /** Stores a song's new state (its place in the queue, its downloaded resource, play state). */
    fun updateSong(song: SongData) {
        val data = DevicesCache.songListData
        data.songList[song.songId] = song
        if (mSongData?.songId == song.songId) {
            data.songCurr = song
        }
        DevicesCache.songListData = data
    }

    fun deleteSong(song: SongData?) {
        if (song == null) {
            return
        }
        val data = DevicesCache.songListData
        data.songList.remove(song.songId)
        DevicesCache.songListData = data
    }

    /** The song ZegoMusicManager has just started. */
    fun show(song: SongData) {
        song.isPlaying = true
        mSongData = song
        isPlaying = true
        updateSong(song)
    }

    /** Starts the first queued song after the current one, or stops when there is none. */
    fun nextSong() {
        if (isSongSwitching) {
            return
        }
        val next = getPlayList().firstOrNull { it.songId != mSongData?.songId }
        if (next == null) {
            ZegoMusicManager.songStop()
            deleteSong(mSongData)
            mSongData = null
            isPlaying = false
            LiveEventBus.get<Any>("song_muisc_update").post(Any())
            return
        }
        isSongSwitching = true
        ZegoMusicManager.handleSongResource(next.songId, next)
    }

    /** Pauses the current song, or resumes it when paused. */
    fun updatePlayStatus() {
        val song = mSongData ?: return
        if (song.isPlaying) {
            ZegoMusicManager.songPause()
        } else {
            ZegoMusicManager.songResume()
        }
        song.isPlaying = !song.isPlaying
        updateSong(song)
        LiveEventBus.get<Any>("song_muisc_update").post(song)
    }
}
