/*
 * Binds each room-list entry into a friend card with avatar, name, city, sex and age badge,
 * constellation, description, photo strip and an optional voice clip. It also decides whether
 * tapping the card opens a private chat or enters a room, based on activeType. Every row shares
 * one MediaPlayerUtils instance and the field audioPlayPos, which holds the row position that is
 * playing. startPlayAudio sets that position, and the player's stop callback resets it to -1. When
 * a holder is attached to the window, the star SVGA is played again if it is not already
 * animating.
 */
package com.welnotix.android.widget.mainpage

import android.content.Context
import android.os.Bundle
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnExternalPreviewEventListener
import com.welnotix.android.R
import com.welnotix.android.cloudapi.result.RoomListResult
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.utils.BrandColorManager
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.LiveUtils
import com.welnotix.android.utils.ShowUtils
import com.welnotix.android.utils.SvgaUtils
import com.welnotix.android.utils.data.getEnmuByValue
import com.welnotix.android.utils.ext.maxLength
import com.welnotix.android.utils.ext.parseColor
import com.welnotix.android.utils.ext.playAssets
import com.welnotix.android.utils.glide.GlideEngine
import com.welnotix.android.utils.media.MediaPlayFunctionListener
import com.welnotix.android.utils.media.MediaPlayerUtils
import com.welnotix.android.utils.setGone
import com.welnotix.android.utils.setVisible
import com.welnotix.android.widget.recyclerview.BaseHolder
import com.welnotix.android.widget.recyclerview.PicturePreview
import com.opensource.svgaplayer.SVGAImageView

import io.rong.imkit.RongIM
import io.rong.imlib.model.Conversation
import kotlinx.android.synthetic.main.item_adapter_make_friend2.view.*

class MainFriendAdapter2 : BaseQuickAdapter<RoomListResult.Data, BaseHolder>(R.layout.item_adapter_make_friend2) {

    // Shared by all rows, so starting a clip on one row replaces whatever the player held for
    // another row.
    var audioPlayer = MediaPlayerUtils()
    // Adapter position whose clip is playing, or -1 when none. startPlayAudio sets it, and the
    // listener's stop callback clears it.
    var audioPlayPos = -1
    override fun convert(holder: BaseHolder, item: RoomListResult.Data) {
        // Captured at bind time and closed over by the voice click listener, which compares it
        // with audioPlayPos.
        val position = holder.bindingAdapterPosition
        with(holder.containerView) {
            // SVGA views are set not to clear on detach or stop, so the static audio_wave image is
            // set on every bind to reset recycled rows to the idle look.
            sivVoice?.clearsAfterDetached = false
            sivVoice?.clearsAfterStop = false
            sivVoice?.setImageResource(R.drawable.audio_wave)
            sivWave?.clearsAfterDetached = false
            sivWave?.clearsAfterStop = false
            // activeType 2 and 3 are the same values that the when below labels "直播中" and "派对中".
            if (item.activeType == 2 || item.activeType == 3) {
                sivWave?.playAssets("svga/main_follow_star.svga", 2)
                sivWave?.setVisible()
            } else {
                sivWave?.stopAnimation(false)
                sivWave?.setGone()
            }
            // The when below replaces this no-op with either the room action or the chat action.
            var jumpAction: () -> Unit = {}
            // Reads tvAction.text at click time, which is after the when below has set it. It
            // passes the adapter's whole data list to LiveUtils before entering.
            val toRoomAction: () -> Unit = {
                SensorsAutoTrackUtils.getInstance().clickTrack2("A171b004", item.id)
                LiveUtils.setScroolDataOutSide(true, item.id, this@MainFriendAdapter2.data)
                ShowUtils.autoEnterLiveOrZone(this.context, item, "", null)
                SensorsAutoTrackUtils.getInstance().clickTrackKotlinContent("A171b009", tvAction.text.toString(), item.id)
            }
            // Opens a private RongIM conversation whose target id is item.id as a string, passing
            // the three Intent flags in the bundle.
            val toChatAction: () -> Unit = {
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A171b005")
                val bundle = Bundle()
                bundle.putInt("Intent_imScreen", 1)
                bundle.putInt("Intent_resumeFrom", 0)
                bundle.putBoolean("Intent_showback", true)
                RongIM.getInstance().startConversation(this.context,
                    Conversation.ConversationType.PRIVATE, item.id.toString(), item.nickName, bundle);
                SensorsAutoTrackUtils.getInstance().clickTrackKotlinContent("A171b009", tvAction.text.toString(), item.id)
            }
            // Example: activeType 1 gives the chat action with the online row shown. 2 and 3 give
            // the room action with the status badge and no voice row. Any other value, such as 0,
            // gives chat with the online row hidden.
            when (item.activeType) {
                1 -> {
                    jumpAction = toChatAction
                    tvStatus.setGone()
                    // Voice row visibility follows whether anchorVoiceUrl has content.
                    rlVoice.setGone(!item.anchorVoiceUrl.isNullOrEmpty())
                    llOnline.setVisible()
                    tvAction.text = "打招呼"
                }
                2 -> {
                    jumpAction = toRoomAction
                    tvStatus.setVisible()
                    rlVoice.setGone()
                    llOnline.setVisible()
                    tvStatus.text = "直播中"
                    tvAction.text = "看直播"
                }
                3 -> {
                    jumpAction = toRoomAction
                    tvStatus.setVisible()
                    rlVoice.setGone()
                    llOnline.setVisible()
                    tvStatus.text = "派对中"
                    tvAction.text = "去互动"
                }
                else -> {
                    jumpAction = toChatAction
                    tvStatus.setGone()
                    rlVoice.setGone(!item.anchorVoiceUrl.isNullOrEmpty())
                    llOnline.setGone()
                    tvAction.text = "打招呼"
                }
            }


            // Duration is followed by two apostrophes, so a voiceDuration of 15 shows "15''".
            tvVoiceDuration.text = "${item.voiceDuration}''"
            //昵称、位置、性别星座
            tvName.text = item.nickName.maxLength(10)
            // A null or empty city falls back to the default text, and either result is cut by
            // maxLength(4).
            tvPosition.text = (item.location?.city.takeIf { it.isNullOrEmpty().not() } ?: "么么星球").maxLength(4)
            // A constellation value of 0 drives the hidden case, and the enum lookup below
            // supplies the label.
            tvConstellation.setGone(item.constellation.toInt() != 0)
            tvConstellation.text = item.constellation.toInt().getEnmuByValue().desc
            // Sex 1 uses blue and sex 2 uses pink. Each badge background is the same colour with a
            // 0x33 alpha prefix and a 16f radius. Any other value hides the badge.
            when (item.sex) {
                1 -> {
                    llSex.setVisible()
                    ivSex.setImageResource(R.drawable.icon_friend_male)
                    tvAge.setTextColor("#6A8FFF".parseColor())
                    llSex.background = BrandColorManager.getBrandColor("#336A8FFF".parseColor(), 16f)
                }
                2 -> {
                    llSex.setVisible()
                    ivSex.setImageResource(R.drawable.icon_friend_female)
                    tvAge.setTextColor("#FF599A".parseColor())
                    llSex.background = BrandColorManager.getBrandColor("#33FF599A".parseColor(), 16f)
                }
                else -> llSex.setGone()
            }
            tvAge.text = "${item.age}"
            ImageUtils.requestImage(rivHead, item.appCoverUrl,R.drawable.default_grey)
            //文字、图片
            tvDesc.text = item.anchorDesc
            // Photo strip visibility follows whether photos is non-empty.
            picturePreView.setGone(!item.photos.isNullOrEmpty())
            if (item.photos.isNullOrEmpty().not()) {
                picturePreView.setPictureData(item.photos)
                // The listener is set again on every bind, so it always uses this row's photos.
                // The LocalMedia list is rebuilt on each tap.
                picturePreView.setOnItemClickListener(object : OnItemClickListener {
                    override fun onItemClick(
                        adapter: BaseQuickAdapter<*, *>,
                        view: View,
                        position: Int
                    ) {
                        val medias = ArrayList<LocalMedia>()
                        for (url in item.photos) {
                            val media = LocalMedia()
                            media.path = url
                            media.mimeType = "image/*"
                            medias.add(media)
                        }
                        // Here position is the tapped photo's index from onItemClick, not the row
                        // position, and it is used as the preview's start index.
                        PictureSelector.create(this@with.context)
                            .openPreview()
                            .setImageEngine(GlideEngine)
                            .isPreviewFullScreenMode(true)
                            .setExternalPreviewEventListener(object: OnExternalPreviewEventListener {
                                override fun onPreviewDelete(position: Int) {
                                }

                                override fun onLongPressDownload(context: Context, media: LocalMedia): Boolean {
                                    return false
                                }
                            })
                            .startActivityPreview(position, false, medias)
                    }
                })
            }
            // There are three cases. If the same row is playing, stop it. If another row is
            // playing, stop it and start this row. If nothing is playing, start this row.
            rlVoice.setOnClickListener {
                //播放音频
                if (audioPlayer.isPlaying) {
                    if (audioPlayPos == position) {
                        //点击的同一个则停止播放
                        audioPlayer.stop()
                    } else {
                        //播放其他项
                        audioPlayer.stop()
                        // position differs from audioPlayPos here, so the guard in startPlayAudio
                        // lets playback start.
                        startPlayAudio(item, sivVoice, position)
                    }
                } else {
                    // If audioPlayPos still equals this position, the guard in startPlayAudio
                    // returns without playing.
                    startPlayAudio(item, sivVoice, position)
                }
            }
            // A tap on the whole card runs the action chosen by the when above.
            setOnClickListener {
                jumpAction()
            }
        }
    }

    // The early return keeps a second tap from restarting the clip that is already recorded as
    // playing. The listener is replaced on every call, so its start and stop callbacks act on the
    // sivVoice of the row that started most recently.
    private fun startPlayAudio(
        item: RoomListResult.Data,
        sivVoice: SVGAImageView?,
        position: Int
    ) {
        if (audioPlayPos == position) return
        audioPlayPos = position
        audioPlayer.setNetPath(item.anchorVoiceUrl)
        audioPlayer.setMediaPlayFunctionListener(object: MediaPlayFunctionListener {
            override fun reset() {
            }

            override fun prepared() {
            }

            override fun start() {
                sivVoice?.let {
                    SvgaUtils.playAssetSvga(it, "svga/audio_play.svga")
                }
            }

            override fun pause() {
            }

            override fun stop() {
                sivVoice?.stopAnimation()
                sivVoice?.setImageResource(R.drawable.audio_wave)
                // Resetting the position here is what lets the same row start again after playback
                // ends.
                audioPlayPos = -1
            }

        })
        audioPlayer.start()
    }

    // clearsAfterDetached is off, so the star SVGA is replayed on attach only when it is not
    // animating. This happens for any holder whose sivWave view is found.
    override fun onViewAttachedToWindow(holder: BaseHolder) {
        super.onViewAttachedToWindow(holder)
        (holder.getViewOrNull<SVGAImageView>(com.valmenix.rtc.R.id.sivWave))?.takeIf {
            (it.isAnimating).not()
        }?.playAssets("svga/main_follow_star.svga", 2)
    }


}
