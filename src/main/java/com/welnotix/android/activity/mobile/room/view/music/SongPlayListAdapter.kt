/*
 * Shows a song queue as rows with an index, the song name and the singer, and highlights the row
 * whose songId matches StarSongManager.mSongData. convert hands each row to bindViewData, which
 * first resets the row's views to their default state and then applies the current-song styling,
 * so that recycled rows do not keep an old state. The row's click handlers call StarSongManager to
 * skip, delete, toggle playback or move a song up. Deletes and moves also post the item on the
 * "song_muisc_update" LiveEventBus channel. hasHeader shifts both the shown index and the tracked
 * position by one.
 */
package com.welnotix.android.activity.mobile.room.view.music

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jeremyliao.liveeventbus.LiveEventBus
import com.welnotix.android.R
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.utils.ext.clickDelay
import com.welnotix.android.utils.ext.gone
import com.welnotix.android.utils.ext.parseColor
import com.welnotix.android.utils.ext.playAssets
import com.welnotix.android.utils.ext.setGone
import com.welnotix.android.utils.ext.show
import com.welnotix.android.utils.zego.SongData
import com.welnotix.android.widget.recyclerview.BaseHolder
import com.opensource.svgaplayer.SVGAImageView

class SongPlayListAdapter : BaseQuickAdapter<SongData, BaseHolder>(R.layout.item_play_song_list) {


    /**
     * When true, position 0 shows "2" as its index and uses realPosition 1 for tracking and for
     * the move-to-top checks.
     */
    var hasHeader = false

    val textColor = "#7555F7".parseColor()

    override fun convert(holder: BaseHolder, item: SongData) {
        bindViewData(holder.containerView, item, holder.position)
    }

    fun bindViewData(containerView: View, item: SongData, position: Int) {
        //匹配播放状态
        containerView.findViewById<TextView>(R.id.tvSongName).text = item.songName
        containerView.findViewById<TextView>(R.id.tvSinger).text = "歌手：${item.singerName}"
        // This value is written first and is overwritten below when a header is present.
        containerView.findViewById<TextView>(R.id.tvIndex).text = (position + 1).toString()
        var realPosition = position
        if (hasHeader) {
            containerView.findViewById<TextView>(R.id.tvIndex).text = (position + 2).toString()
            realPosition = position + 1
        }
        // Only the songId is compared, so a null mSongData means no row is treated as current.
        var isPlaying = false
        if (StarSongManager.mSongData != null) {
            isPlaying = (StarSongManager.mSongData!!.songId == item.songId)
        }

        val playUp = containerView.findViewById<ImageView>(R.id.playUp)
        // These reset steps run on every bind so that a recycled row does not keep the icon,
        // animation or color of another song.
        playUp.setGone(!isPlaying)
        containerView.findViewById<SVGAImageView>(R.id.playState).stopAnimation()
        setTextColor(containerView, Color.WHITE)//默认颜色

        if (isPlaying) {
            // item.isPlaying picks between the looping SVGA animation and a static icon for the
            // current song.
            if (item.isPlaying) {
                containerView.findViewById<SVGAImageView>(R.id.playState).show()
                containerView.findViewById<SVGAImageView>(R.id.playState)
                    .playAssets("svga/star_song_play.svga", 0)
            } else {
                containerView.findViewById<SVGAImageView>(R.id.playState).gone()
                containerView.findViewById<ImageView>(R.id.playUp).show()
                containerView.findViewById<ImageView>(R.id.playUp)
                    .setImageResource(R.drawable.icon_song_list_up)
            }
            // For the current song, playUp ends with the icon_song_list_play image in both
            // branches above, and playDelete shows the next-song image.
            containerView.findViewById<ImageView>(R.id.playUp)
                .setImageResource(R.drawable.icon_song_list_play)
            containerView.findViewById<ImageView>(R.id.playDelete)
                .setImageResource(R.drawable.icon_song_list_next)
            setTextColor(containerView, textColor)
        }

        // isPlaying and realPosition are captured from this bind, and each bind sets a new
        // listener in place of the old one.
        containerView.findViewById<ImageView>(R.id.playDelete).clickDelay {
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin(
                "Atc157t02l+${StringUtils.formatPositionForTrack(realPosition)}",
                "${item.songName}_${item.singerName}"
            )
            if (isPlaying) {
                StarSongManager.nextSong()
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin(
                    "Atc157b007",
                    "${item.songName}_${item.singerName}"
                )
            } else {
                //移除该歌曲
                StarSongManager.deleteSong(item)
                LiveEventBus.get<Any>("song_muisc_update").post(item)
            }

        }
        containerView.findViewById<SVGAImageView>(R.id.playState).clickDelay {
            StarSongManager.updatePlayStatus()
        }
        //置顶
        containerView.findViewById<ImageView>(R.id.playUp).clickDelay {
            // On the current song at realPosition 0 this toggles playback. On the current song at
            // any other position, or on a non-current song at realPosition 0, it does nothing.
            if (isPlaying && realPosition == 0) {
                StarSongManager.updatePlayStatus()
                return@clickDelay
            }
            if (isPlaying || realPosition == 0) {
                return@clickDelay
            }
            // The item takes the current song's index and the current song's index goes down by
            // one. For example, if the current index is 5, the item becomes 5 and the current song
            // becomes 4.
            if (data.size > 1) {
                item.index = StarSongManager.mSongData!!.index
                StarSongManager.mSongData!!.index--
                StarSongManager.updateSong(item)
                LiveEventBus.get<Any>("song_muisc_update").post(item)
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin(
                    "Atc157t03l+${StringUtils.formatPositionForTrack(realPosition)}",
                    "${item.songName}_${item.singerName}"
                )
            }

        }
    }

    /**
     * Gives the name, singer and index text views the same color.
     */
    private fun setTextColor(containerView: View, color: Int) {
        containerView.findViewById<TextView>(R.id.tvSongName).setTextColor(color)
        containerView.findViewById<TextView>(R.id.tvSinger).setTextColor(color)
        containerView.findViewById<TextView>(R.id.tvIndex).setTextColor(color)
    }

}
