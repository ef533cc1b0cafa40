/*
 * Binds each SongData row of the song list and handles the request button. A row shows "已点" at
 * half opacity when its songId is already a key in DevicesCache.songListData.songList. Otherwise
 * it shows "点歌". A tap adds the song to StarSongManager's playlist and posts it on the
 * "song_muisc_update" bus. It starts loading the song through ZegoMusicManager only when nothing
 * is playing yet. Once the list holds 100 or more entries, a tap only shows a toast.
 */
package com.welnotix.android.activity.mobile.room.view.music

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jeremyliao.liveeventbus.LiveEventBus
import com.welnotix.android.R
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.utils.cache.DevicesCache
import com.welnotix.android.utils.ext.clickDelay
import com.welnotix.android.utils.ext.load
import com.welnotix.android.utils.ext.toast
import com.welnotix.android.utils.zego.SongData
import com.welnotix.android.utils.zegoPlayer.ZegoMusicManager
import com.welnotix.android.widget.recyclerview.BaseHolder

class SongListContentAdapter : BaseQuickAdapter<SongData, BaseHolder>(R.layout.item_song_list) {
    override fun convert(holder: BaseHolder, item: SongData) {
        val itemView = holder.containerView
        itemView.findViewById<SongCoverImageView>(R.id.imgSong).load(item.albumImg, R.drawable.default_img)
        itemView.findViewById<TextView>(R.id.tvSongName).text = item.songName
        itemView.findViewById<TextView>(R.id.tvSinger).text = "歌手：${item.singerName}"
        // Text and alpha are reset first because recycled holders may still show another song's
        // requested state.
        itemView.findViewById<TextView>(R.id.tvSelect).text = "点歌"
        itemView.findViewById<TextView>(R.id.tvSelect).alpha = 1F
        if(DevicesCache.songListData.songList.containsKey(item.songId)){
            itemView.findViewById<TextView>(R.id.tvSelect).text = "已点"
            itemView.findViewById<TextView>(R.id.tvSelect).alpha = 0.5F
        }
        itemView.findViewById<TextView>(R.id.tvSelect).clickDelay {
            //这里判断歌单数量
            if(DevicesCache.songListData.songList.size>=100){
               toast("添加歌曲数量已达上限")
            }else{
                item.isPlaying = true
                StarSongManager.addPlayList(item)
                LiveEventBus.get<Any>("song_muisc_update").post(item)
                // Checked before the flag is set, so only a request made while idle starts
                // playback and later ones only join the playlist.
                if (!StarSongManager.isPlaying) {
                    ZegoMusicManager.handleSongResource(item.songId, item)
                }
                StarSongManager.isPlaying = true
                //神策埋点
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc157t01l+${StringUtils.formatPositionForTrack(holder.position)}",item.songName+"_"+item.singerName)
            }
        }
    }
}
