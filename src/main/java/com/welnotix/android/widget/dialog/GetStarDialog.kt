/*
 * A modal dialog that offers to claim a star for the current room, and can also follow the star's
 * owner in the same tap. bindStarInfo stores the star's data, chooses the two button labels and
 * decides whether a follow is needed. The button labels then act as state: both click handlers
 * compare them with the label constants to pick a tracking event. Claiming can run the
 * ADD_FAV_STAR command, then always sends the hourRankDraw request, whose callbacks broadcast
 * ISSUE_REFRESH_GET_STAR and show toasts. show() does nothing until bindStarInfo has set a
 * non-zero star id, so bindStarInfo must be called first.
 */
package com.welnotix.android.widget.dialog

import android.content.Context
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import com.welnotix.android.R
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.config.EnterFromValue
import com.welnotix.android.cloudapi.data.Finance
import com.welnotix.android.control.command.Command
import com.welnotix.android.control.command.CommandCenter
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.modules.CommandID
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.storage.environment.Preferences
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.ApiV5Service
import com.welnotix.android.widget.dialog.BaseDialog
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.utils.FollowedStarUtils
import com.welnotix.android.widget.common.RoundImageView

class GetStarDialog(context: Context?) : BaseDialog(context, R.layout.dialog_get_star, -2, -2, 17) {
    /**
     * A value of 0 means no star is bound yet, and show() returns early while it stays 0.
     */
    var mStarId = 0L
    var mNickname: String = ""
    var mPic: String = ""
    /**
     * This is true only when the claim click should also send ADD_FAV_STAR; bindStarInfo sets it
     * from checkFollow and the current follow state.
     */
    var ifCheckFollow = false
    var TAG = "GetStarDialog"
    /**
     * The click handlers match button text against these constants. The matches work only because
     * bindStarInfo assigns these exact strings to the buttons.
     */
    val STR_GET_STAR = "领星星"
    val STR_GET_STAR_AND_FOLLOW = "关注并领取"
    val STR_WANT_NO_FOLLOW = "不想关注"
    val STR_WANT_NO_GET_STAR = "不领取"
    /**
     * When this equals EnterFromValue.hourRank, the handlers use the A165 tracking ids; for any
     * other value they use the A087 ids.
     */
    var enter_from: String = ""

    init {
        // The back key cannot close the dialog; only the two buttons below do, and each calls
        // dismiss().
        setCancelable(false)
        // The decline button sends no request. It only logs an event chosen by entry point and
        // current label, and for hourRank with the decline-claim label, also by whether the room
        // is multi-room. It then always closes the dialog.
        findViewById<TextView>(R.id.tvNoFollow).setOnClickListener {
            if (enter_from == EnterFromValue.hourRank) {
                if (findViewById<TextView>(R.id.tvNoFollow).text == STR_WANT_NO_FOLLOW) {
                    SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A165b013")
                } else if (findViewById<TextView>(R.id.tvNoFollow).text == STR_WANT_NO_GET_STAR) {
                    if (LiveCommonData.isInMultiRoom()) {
                        SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A165b015")
                    } else {
                        SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A165b011")
                    }
                }
            } else {
                if (findViewById<TextView>(R.id.tvNoFollow).text == STR_WANT_NO_FOLLOW) {
                    SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A087b091")
                } else if (findViewById<TextView>(R.id.tvNoFollow).text == STR_WANT_NO_GET_STAR) {
                    SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A087b089")
                }
            }
            dismiss()
        }
        // The dialog closes right after the request is queued; the callbacks only notify and
        // toast, so they do not need the dialog to be showing.
        findViewById<TextView>(R.id.tvGet).setOnClickListener {
            clickGetStarAction(context)
            dismiss()
        }
        // The key ends with the user id, so each account keeps its own flag; it defaults to false
        // when never saved.
        val get =
            Preferences.getBoolean("GET_STAR_NOSHOW_TIP" + UserUtils.userId, false)
        findViewById<CheckBox>(R.id.checkTip).isChecked = get
        // Tapping anywhere on the row flips the box, which fires the change listener below, so a
        // tap on the row is saved the same way as a tap on the box.
        findViewById<LinearLayout>(R.id.llNoTip).setOnClickListener {
            findViewById<CheckBox>(R.id.checkTip).isChecked =
                !findViewById<CheckBox>(R.id.checkTip).isChecked
        }
        // commit() writes the new value at once, on every change.
        findViewById<CheckBox>(R.id.checkTip).setOnCheckedChangeListener { buttonView, isChecked ->
            Preferences.edit().putBoolean(
                "GET_STAR_NOSHOW_TIP" + UserUtils.userId,
                isChecked
            ).commit()
        }
    }

    fun bindStarInfo(
        starId: Long,
        pic: String,
        nickName: String,
        checkFollow: Boolean,
        enter_from: String
    ) {
        this.enter_from = enter_from
        ifCheckFollow = checkFollow
        mStarId = starId
        mNickname = nickName
        mPic = pic
        ImageUtils.requestImage(
            findViewById<View>(
                R.id.rivHead
            ) as RoundImageView, pic, R.drawable.default_room_user
        )
        // The nickname goes through StringUtils.formatStringMaxLength with 4 as the maximum
        // length.
        findViewById<TextView>(R.id.tvNickName).text =
            StringUtils.formatStringMaxLength(nickName, 4).toString()
        // The follow state is read once, here; if it changes before the click, the labels and
        // ifCheckFollow are not updated.
        val isFollowed = FollowedStarUtils.isMyFavStar(starId)
        if (checkFollow) {
            if (isFollowed) {
                findViewById<TextView>(R.id.tvGet).text = STR_GET_STAR
                ifCheckFollow = false
                findViewById<TextView>(R.id.tvNoFollow).text = STR_WANT_NO_GET_STAR
            } else {
                findViewById<TextView>(R.id.tvGet).text = STR_GET_STAR_AND_FOLLOW
                ifCheckFollow = true
                findViewById<TextView>(R.id.tvNoFollow).text = STR_WANT_NO_FOLLOW
            }
        } else {
            findViewById<TextView>(R.id.tvGet).text = STR_GET_STAR
            findViewById<TextView>(R.id.tvNoFollow).text = STR_WANT_NO_GET_STAR
        }
    }

    /**
     * The order is tracking, then the optional follow command, then the draw request. The request
     * does not wait for the follow to finish.
     */
    fun clickGetStarAction(context: Context?) {
        if (enter_from == EnterFromValue.hourRank) {
            if (findViewById<TextView>(R.id.tvGet).text == STR_GET_STAR) {
                if (LiveCommonData.isInMultiRoom()) {
                    SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A165b014")
                } else {
                    SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A165b010")
                }
            } else if (findViewById<TextView>(R.id.tvGet).text == STR_GET_STAR_AND_FOLLOW) {
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A165b012")
            }
        } else {
            if (
                findViewById<TextView>(R.id.tvGet).text == STR_GET_STAR) {
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A087b088")
            } else if (findViewById<TextView>(R.id.tvGet).text == STR_GET_STAR_AND_FOLLOW) {
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A087b090")
            }
        }
        // The command is sent with isShowFollowToast set to false on the Finance it carries.
        if (ifCheckFollow) {
            val finance = Finance()
            finance.isShowFollowToast = false
            CommandCenter.instance().exeCommand(
                Command(
                    CommandID.ADD_FAV_STAR,
                    context,
                    mStarId,
                    mNickname,
                    mPic,
                    mPic,
                    0,
                    0L,
                    true,
                    finance
                )
            )
        }
        // This runs whether or not a follow was sent.
        requestGetStar()
    }

    fun requestGetStar() {
        // In a multi-room, the draw is sent for origin_room_id from the room's extra info, not for
        // the current room id.
        var originRoomId = LiveCommonData.getRoomId()
        if (LiveCommonData.isInMultiRoom()) {
            originRoomId = LiveCommonData.getRoomExtraInfo().origin_room_id.toLong()
        }
        RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite_V5(), ApiV5Service::class.java)
            .hourRankDraw(originRoomId.toString(), UserUtils.accessToken)
            .setClass(BaseResult::class.java)
            .enqueue(object : RequestCallback<BaseResult> {
                // On failure, the refresh is broadcast first; the toast then shows the server
                // message, or a fixed fallback text when the message is null or empty.
                override fun onRequestFailure(baseResult: BaseResult?) {
                    DataChangeNotification.getInstance()
                        .notifyDataChanged(IssueKey.ISSUE_REFRESH_GET_STAR)
                    val serverMsg = baseResult?.serverMsg
                    if (serverMsg.isNullOrEmpty()) {
                        PromptUtils.showToast("领取失败")
                    } else {
                        PromptUtils.showToast(serverMsg)
                    }
                }

                override fun onRequestSuccess(baseResult: BaseResult?) {
                    // A null success result returns before the refresh broadcast, so listeners are
                    // not told in that case.
                    if (baseResult == null) {
                        return
                    }
                    DataChangeNotification.getInstance()
                        .notifyDataChanged(IssueKey.ISSUE_REFRESH_GET_STAR)
                    val serverMsg = baseResult.serverMsg
                    if (!serverMsg.isNullOrEmpty()) {
                        PromptUtils.showToast(serverMsg)
                    }
                }

            })
    }

    override fun show() {
        // Dialogs that were never bound are not shown.
        if (mStarId == 0L) {
            return
        }
        super.show()
    }

}
