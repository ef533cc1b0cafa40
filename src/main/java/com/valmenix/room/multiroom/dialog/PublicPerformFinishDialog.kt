/*
 * Shows a countdown dialog after a performance ends and then moves the user into a recommended
 * room. showDialog must be called to open it: it takes the first recommended room, fills in the
 * corner badge, title, cover and name, and starts a 5000 ms countdown. Each countdown tick updates
 * the action button text, and at zero the dialog closes and enters the stored room. The action
 * button does the same jump at once. Every dismiss path also cancels the timer.
 */
package com.valmenix.room.multiroom.dialog

import android.content.Context
import android.text.TextUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.valmenix.room.R
import com.welnotix.android.cloudapi.result.RecommendRoomData
import com.welnotix.android.cloudapi.result.RoomListResult
import com.welnotix.android.cloudapi.result.StarRoomInfo
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.ShowUtils
import com.welnotix.android.utils.clickDelay
import com.welnotix.android.utils.ext.gone
import com.welnotix.android.utils.ext.nonNull
import com.welnotix.android.utils.ext.show
import com.welnotix.android.utils.time.HandlTimer
import com.welnotix.android.widget.NiceImageView
import com.welnotix.android.widget.dialog.BaseDialog
import kotlinx.android.synthetic.main.dialog_public_perform_finish.*

class PublicPerformFinishDialog(context: Context) :
    BaseDialog(context, R.layout.dialog_public_perform_finish, -1, -2) {

    // Null until showDialog runs. It is read again when the jump happens, so the jump uses the
    // room that was last shown.
    private var roomData: RoomListResult.Data? = null

    // Tick values are treated as remaining milliseconds: a tick of 3000 shows 3s, and a tick of 0L
    // starts the jump.
    private lateinit var timeHandler: HandlTimer

    init {
        // Countdown ticks update the button; at zero the dialog jumps to the recommended room
        timeHandler = HandlTimer {
            textViewAction.text = "立即跳转${it / 1000}s"
            if (it == 0L) {
                // Dismiss comes before the jump, and the overridden dismiss cancels the timer, so
                // no further ticks rewrite the button.
                dismiss()
                val extraInfo = StarRoomInfo.RoomExtraInfo()
                ShowUtils.autoEnterLiveOrZone(context, roomData, "", extraInfo)
            }
        }

        textViewTitle.text = "本场表演已结束\n即将跳转至该主持下个时段的节目"

        textViewNickName.text = "本场表演已结束"

        imageViewClose.clickDelay {
            dismiss()
        }

        // Starting text matching the 5000 ms countdown that showDialog starts.
        textViewAction.text = "立即跳转5s"
        textViewAction.clickDelay {
            dismiss()
            val extraInfo = StarRoomInfo.RoomExtraInfo()
            ShowUtils.autoEnterLiveOrZone(context, roomData, "", extraInfo)
        }
    }

    fun showDialog(recommendRoomData: RecommendRoomData) {
        show()
        // getOrNull returns null when rooms is null or empty. In that case the badge is hidden and
        // the avatar falls back to the grey default.
        roomData = recommendRoomData.rooms?.getOrNull(0)
        val data = roomData
        data?.corner_v6?.run {
            setCorner(this)
            findViewById<LinearLayout>(R.id.llCorer).show()
        } ?: let {
            findViewById<LinearLayout>(R.id.llCorer).gone()
        }
        // Chooses between the two title texts by whether the room reports the same host.
        if (data?.isSameHost().nonNull()) {

            textViewTitle.text = "本场表演已结束\n即将跳转至该主持下个时段的节目"

        } else {
            textViewTitle.text = "本场表演已结束\n即将跳转至推荐节目房间"
        }
        ImageUtils.requestImage(
            imageViewAvatar,
            data?.appCoverUrl,
            R.drawable.default_avatar_grey
        )

        // The room title is passed through with a limit of 8.
        textViewNickName.text = StringUtils.formatStringMaxLength(data?.room_title, 8)
        timeHandler.starCountDown(5000)
    }

    // Cancelling here stops a pending countdown from jumping into a room after the close button
    // was used.
    override fun dismiss() {
        super.dismiss()
        timeHandler.cancel()
    }

    private fun setCorner(corner: RoomListResult.Data.CornerV6) {
        // If any of the four badge fields is empty, nothing in the badge is filled. The container
        // visibility set by the caller still applies.
        if (TextUtils.isEmpty(corner.text) || TextUtils.isEmpty(corner.left_img) || TextUtils.isEmpty(
                corner.middle_img
            ) || TextUtils.isEmpty(corner.right_img)
        ) {
            return
        }
        findViewById<TextView>(R.id.tvCorer).text = corner.text
        // The middle image is as wide as the text: text measuring 37.6 px gives 38.1, which toInt
        // turns into 38. The end caps get Integer.MAX_VALUE width, and all three pieces are 20 dp
        // tall.
        val width = findViewById<TextView>(R.id.tvCorer).paint.measureText(corner.text) + 0.5f
        ImageUtils.requestImage(
            findViewById<NiceImageView>(R.id.imgLeft),
            corner.left_img,
            Integer.MAX_VALUE,
            DisplayUtils.dp2px(20),
            0
        )
        ImageUtils.requestImage(
            findViewById<ImageView>(R.id.imgMiddle),
            corner.middle_img,
            width.toInt(),
            DisplayUtils.dp2px(20),
            0
        )
        ImageUtils.requestImage(
            findViewById<ImageView>(R.id.imgRight),
            corner.right_img,
            Integer.MAX_VALUE,
            DisplayUtils.dp2px(20),
            0
        )
    }
}
