/*
 * Shows a profile card dialog for a user picked in a live room and routes the card's actions:
 * follow, gift, mention, private chat, moderation and star tips. A caller opens it through
 * showOperatePanel, which checks login and admin data, stores the user in mSelectedUserInfo, wires
 * the click handlers, fills counters from cached room data, starts several network requests and
 * then shows the dialog. Each request callback writes straight into views found by id. setPopInfo
 * later replaces mSelectedUserInfo with a fresh ChatUserInfo built from the archive response, and
 * handlers read that field when clicked, so they see the newest copy. onStart registers the
 * follow-result commands and the love-group observer; onStop and dismiss unregister them and
 * cancel the tagged requests.
 */
package com.welnotix.android.widget.dialog

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.bonree.sdk.agent.engine.external.Instrumented
import com.welnotix.android.R
import com.welnotix.android.activity.BannerActivity
import com.welnotix.android.activity.UserZoneActivity
import com.welnotix.android.activity.im.imScreenKey
import com.welnotix.android.activity.im.resumeFromKey
import com.welnotix.android.activity.im.resumeFromList
import com.welnotix.android.activity.im.screenHalf
import com.welnotix.android.activity.im.showBackKey
import com.welnotix.rongcloud.provider.ImProviderManager
import com.welnotix.android.cloudapi.LiveAPI
import com.welnotix.android.cloudapi.PublicAPI
import com.welnotix.android.cloudapi.UserSystemAPI
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.config.ExpenseType
import com.welnotix.android.cloudapi.config.UserRole
import com.welnotix.android.cloudapi.config.VipType
import com.welnotix.android.cloudapi.data.ChatUserInfo
import com.welnotix.android.cloudapi.data.Finance
import com.welnotix.android.cloudapi.result.GuardListResult
import com.welnotix.android.cloudapi.result.LoveDetailResult
import com.welnotix.android.cloudapi.result.RankSpendResult
import com.welnotix.android.cloudapi.result.RoomStarResult
import com.welnotix.android.cloudapi.result.StageInfoUserWrap
import com.welnotix.android.cloudapi.result.StageStar
import com.welnotix.android.cloudapi.result.StarRoomInfo
import com.welnotix.android.cloudapi.result.UserArchiveResult
import com.welnotix.android.cloudapi.result.UserBadgeResult
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.control.command.Command
import com.welnotix.android.control.command.CommandCenter
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.modules.CommandID
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.support.sensors.SensorsConfig
import com.welnotix.android.support.sensors.SensorsUtils
import com.welnotix.android.framework.utils.AudienceUtils
import com.welnotix.android.utils.GoLiveRoomListener
import com.welnotix.android.utils.CheckUtils
import com.welnotix.android.utils.CommandMapBuilder
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.InputMethodUtils
import com.welnotix.android.utils.LevelUtils
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.TypefaceUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.ApiV1SerVice
import com.welnotix.android.utils.retrofit.apiservice.ApiV5Service
import com.welnotix.android.utils.retrofit.apiservice.ApiV6Service
import com.welnotix.android.widget.baseUi.UiActionSheet
import com.welnotix.android.widget.dialog.BaseDialog
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.Request
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.request.StarNotifyTaskResult
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.utils.FollowedStarUtils
import com.welnotix.android.utils.KickOutUtils
import com.welnotix.android.utils.LoginUtils
import com.welnotix.android.utils.ShutUpUtils
import com.welnotix.android.widget.common.DinNumTextView
import com.welnotix.android.widget.common.RoundImageView
import com.welnotix.android.widget.dialog_string.DialogString
import com.welnotix.android.widget.live.H5JsActivityComWindow
import com.welnotix.android.widget.live.LevelSpanUtils
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.umeng.analytics.MobclickAgent

import io.rong.imkit.RongIM
import io.rong.imlib.model.Conversation

import java.io.PrintWriter
import java.io.StringWriter
import java.util.ArrayList
import java.util.Collections
import kotlin.jvm.JvmOverloads

import org.json.JSONObject

/**
 * Card dialog over BaseDialog, by default inflating dialog_user_info. layoutResID goes through !!,
 * so an explicit null argument throws before the dialog is built. As an OnDataChangeObserver it
 * receives ISSUE_REFRESH_LOVE_GROUP while it is started.
 */
@Instrumented
class UserInfoDialogNew @JvmOverloads constructor(context: Context, layoutResID: Int? = R.layout.dialog_user_info) :
    BaseDialog(context, layoutResID!!, -1, -1, 112, R.style.AnimationDialog), OnDataChangeObserver {
    /**
     * Tag attached to the Retrofit-style requests (setTag(TAG)), so dismiss can cancel them with
     * cancelWithTag and onStop can unregister them in one call.
     */
    private var TAG = "UserInfoDialogNew"
    /**
     * Cap on how many badges sortUserBadge returns; it matches the three badge slots that
     * showUserBadges fills.
     */
    private var SHOW_MAX_COUNT = 3
    /**
     * Set from the archive's priv field in setPopInfo. It decides whether the star-only sections
     * are shown and whether the rank row is loaded.
     */
    private var mIsStar = false

    /**
     * 当前被选中用户信息
     */
    var mSelectedUserInfo: ChatUserInfo? = null

    /**
     * Holds the code from AudienceUtils.getAudienceType for the selected user. The code compares
     * it against 4 and 2; it starts as UserRole.NONE.value.
     */
    private var selectedUserType = UserRole.NONE.value

    /**
     * Star info for a selected star who is not this room's star, or for any star in audience mode.
     * It stays null until that request in setPopInfo succeeds, and focusOther returns early while
     * it is null.
     */
    var roomStarResult: RoomStarResult? = null
    /**
     * These three labels are both the text shown in the tip action sheet and the keys matched in
     * its click handler, so editing one string changes both at once.
     */
    val TASK_TIP = "提示新人任务"
    val SALEBAG_TIP = "提示超值礼包"
    val GAMEBAG_TIP = "提示12元游戏礼包"

    /**
     * Read only by pageRelode. When it is null, or has no webView, the reload falls back to an
     * ISSUE_REFLESH_HYBRID broadcast.
     */
    var mActivityH5Windows: H5JsActivityComWindow? = null
    /**
     * Wires the card's static click handlers. showOperatePanel calls it after mSelectedUserInfo is
     * set. Each handler reads mSelectedUserInfo when the click happens, not when it is wired, so
     * it sees the copy that setUserType put in later.
     */
    private fun addListener() {
        val imgClose = findViewById<ImageView>(R.id.close)
        imgClose.setOnClickListener {
            dismiss()
        }

        // The transparent space around the card also closes it, like the close icon.
        val imSpace = findViewById<ImageView>(R.id.space)
        imSpace.setOnClickListener {
            dismiss()
        }

        //防止事件穿透
        findViewById<LinearLayout>(R.id.layoutDrag).setOnClickListener { }

        // Only star cards show this entry, because setIsStar hides layMainPage otherwise. It
        // passes the selected user's name, id and picture as extras to UserZoneActivity.
        val laymain = findViewById<RelativeLayout>(R.id.layMainPage)
        laymain.setOnClickListener {
            // checkLogin returning false closes the card instead of opening the user zone.
            if (!UserUtils.checkLogin()) {
                dismiss()
            } else {
                val intents = Intent(context, UserZoneActivity::class.java)
                intents.putExtra("from_user_name", mSelectedUserInfo?.name)
                intents.putExtra("from_user_id", mSelectedUserInfo?.id)
                intents.putExtra("from_user_pic_url", mSelectedUserInfo?.userPic)
                // The activity starts first, then the card closes, and then
                // ISSUE_DISMISS_LIVE_RANK_DIALOG is sent so a rank dialog that opened this card
                // closes too.
                context.startActivity(intents)
                dismiss()
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_DISMISS_LIVE_RANK_DIALOG)
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc021b002")
            }
        }

        val layGift = findViewById<ConstraintLayout>(R.id.layGift)
        layGift.setOnClickListener {
            if (!UserUtils.checkLogin()) {
                dismiss()
            } else {
                // The gift target is built and sent 100 ms after the click. addChatTarget merges
                // the selected user into the room's gift target list, and SELECT_SEND_GIFT carries
                // that result. The tracking call below runs right away, before this delayed block.
                layGift.postDelayed({
                    val to = AudienceUtils.addChatTarget(mSelectedUserInfo, LiveCommonData.getGiftTargetList())
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_DISMISS_LIVE_RANK_DIALOG)
                    DataChangeNotification.getInstance().dispatchDataChanged(IssueKey.SELECT_SEND_GIFT, to)
                    dismiss()
                }, 100)
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc021b003")
            }
        }

        val layAt = findViewById<RelativeLayout>(R.id.layAt)
        // Mention button. Unlike the other buttons, it uses isAlreadyLogin and only shows a toast
        // when logged out, without closing the card. It also refuses to target the viewer's own
        // id.
        layAt.setOnClickListener {
            if (mSelectedUserInfo == null) {
                return@setOnClickListener
            }

            if (!UserUtils.isAlreadyLogin) {
                PromptUtils.showToast(R.string.please_login)
                return@setOnClickListener
            }
            if (mSelectedUserInfo?.id != UserUtils.userId) {
                dismiss()
                // Sends the selected user with PUBLIC_MESSAGE_REMIND so the public chat side can
                // start a message aimed at them.
                DataChangeNotification.getInstance().dispatchDataChanged(IssueKey.PUBLIC_MESSAGE_REMIND, mSelectedUserInfo)
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_DISMISS_LIVE_RANK_DIALOG)
                try {
                    // Tracking runs only when the viewer is not the room star. It sends USER_T0_TA
                    // when the target is an ordinary user and STAR_TO_TA when the target is the
                    // star. Any exception from JSONObject.put is caught and printed, so it cannot
                    // stop the mention.
                    if (UserUtils.userId != LiveCommonData.getStarId()) {
                        if (mSelectedUserInfo?.id != LiveCommonData.getStarId()) {
                            val popObj = JSONObject()
                            popObj.put("client_type", "Android")
                            popObj.put("type", SensorsConfig.MoblieLiveRoomDataCardType.USER_T0_TA.value)
                            SensorsUtils.track("moblie_live_room_data_card", popObj)
                        } else {
                            val popObj = JSONObject()
                            popObj.put("client_type", "Android")
                            popObj.put("type", SensorsConfig.MoblieLiveRoomDataCardType.STAR_TO_TA.value)
                            SensorsUtils.track("moblie_live_room_data_card", popObj)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc021b014")
            } else {
                PromptUtils.showToast(R.string.cant_chat_with_self)
            }
        }

        val tvMore = findViewById<ImageView>(R.id.tvMore)
        tvMore.setOnClickListener {
            if (!UserUtils.checkLogin()) {
                dismiss()
            } else {
                // The menu entries come from prapareOpeationData, which reads the current view
                // state. With no entries, only the upgrade toast shows and no sheet opens.
                val items = prapareOpeationData()

                if (items.size == 0) {
                    PromptUtils.showToast("升级获得更多权限")
                    return@setOnClickListener
                }
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc021b005")
                // The sheet is given the items as an array. onItemClick maps the position back
                // into the same list, so the labels added in prapareOpeationData must match the
                // strings in the when below.
                val actionSheet: Dialog = ActionSheet.Builder(context)
                        .setMessage(items.toTypedArray<String?>())
                        .setCancelable(true)
                        .setNeedCancleText(false)
                        .setActionSheetClickListener(object : ActionSheet.ActionSheetClickListener {
                            override fun onCancleClick(dialog: ActionSheet) {}

                            override fun onItemClick(dialog: ActionSheet, position: Int) {
                                val item = items[position]
                                // A label with no branch here, such as "举报", falls straight
                                // through to the dismiss below.
                                when (item) {
                                    "设为管理" -> ImProviderManager.requestAssignManager(mSelectedUserInfo, true)
                                    "删除管理" -> {
                                        // Only removing a manager shows a progress dialog before
                                        // the request; setting a manager calls the same method
                                        // with true and shows none.
                                        PromptUtils.showProgressDialog(context, R.string.committing)
                                        ImProviderManager.requestAssignManager(mSelectedUserInfo, false)
                                    }
                                    "关注" -> focus(true)
                                    "取消关注" -> focus(false)
                                    "踢人" -> KickOutUtils.kickOut(mSelectedUserInfo, LiveCommonData.getRoomId(), context)
                                    "禁言" -> ShutUpUtils.shutUp(mSelectedUserInfo, LiveCommonData.getRoomId(), context)
                                }
                                // The card closes after any item is chosen, whatever the action
                                // did.
                                dismiss()
                            }
                        })
                        .create()

                // Atc100 is reported when the sheet shows and Atc100b005 when it closes; Atc071 is
                // reported right after show() is called.
                actionSheet.setOnShowListener {
                    SensorsUtils.instance.reportAppViewScreen("Atc100")
                }
                actionSheet.setOnDismissListener {
                    SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc100b005")
                }
                actionSheet.show()
                SensorsUtils.instance.reportAppViewScreen("Atc071")
            }
        }

        val avataImageView = findViewById<RoundImageView>(R.id.im_head)
        // 跳转到主播页
        avataImageView.setOnClickListener {
            if (!UserUtils.checkLogin()) {
                dismiss()
            } else {
                val userInfo = mSelectedUserInfo
                if (null != userInfo) {
                    if (userInfo.userType == UserRole.STAR.value && userInfo.id != UserUtils.userId) {
                        if (LiveCommonData.isSelfRoomLive()) {
                            return@setOnClickListener
                        }
                        ImProviderManager.toLiveRoom(context, userInfo.id, object : GoLiveRoomListener {
                            override fun jumpSuccess() {
                                dismiss()
                            }

                            override fun jumpFailed() {

                            }

                            override fun hasInRoom() {
                            }

                        })
                    }
                }
            }
        }
    }


    /**
     * Follows or unfollows the room star from LiveCommonData, not the selected user. For true it
     * shows a progress dialog and issues ADD_FAV_STAR with the star's cached fields and an empty
     * Finance; the result arrives through onAddFavStarSuccess or onAddFavStarFail, which dismiss
     * that progress dialog. For false it opens RemoveFavoriteRoomDialog to confirm.
     */
    internal fun focus(isFocus: Boolean) {
        if (isFocus) {
            PromptUtils.showProgressDialog(context, R.string.committing)
            CommandCenter.instance().exeCommand(Command(CommandID.ADD_FAV_STAR, context, LiveCommonData.getStarId(), LiveCommonData.getStarName(), LiveCommonData.getStarPic(), LiveCommonData.getStarPic(), LiveCommonData.getRealVisitorCount(), LiveCommonData.getFollowers(), LiveCommonData.getIsLive(), Finance()))
            MobclickAgent.onEvent(context, "手机直播间_关注主播")
            // STAR_FAV is tracked only when the viewer is not the room star and the card belongs
            // to the room star.
            if (UserUtils.userId != LiveCommonData.getStarId()) {
                if (mSelectedUserInfo?.id == LiveCommonData.getStarId()) {
                    val popObj = JSONObject()
                    popObj.put("client_type", "Android")
                    popObj.put("type", SensorsConfig.MoblieLiveRoomDataCardType.STAR_FAV.value)
                    SensorsUtils.track("moblie_live_room_data_card", popObj)
                }
            }
        } else {
            RemoveFavoriteRoomDialog.show(context, LiveCommonData.getStarName(), LiveCommonData.getStarId())
        }
        SensorsAutoTrackUtils.getInstance().clickTrackKotlin(if (isFocus) "Atc021b007" else "Atc021b008")
    }

    /**
     * Follow toggle for a star other than the room star, taken from roomStarResult. It chooses
     * follow or unfollow from FollowedStarUtils when called, instead of taking a flag from the
     * caller. With no loaded star info it returns silently.
     */
    internal fun focusOther() {
        val user = roomStarResult?.data?.user ?: return

        if (!FollowedStarUtils.isMyFavStar(user.id)) {
            PromptUtils.showProgressDialog(context, R.string.committing)
            // Visitor count and live flag come from the room part of the result and may be null if
            // the response has no room.
            CommandCenter.instance().exeCommand(Command(CommandID.ADD_FAV_STAR, context, user.id, user.nickName, user.picUrl, user.picUrl, roomStarResult!!.data?.room?.realVisitorCount, user.followersCount, roomStarResult!!.data?.room?.isLive, Finance()))
            MobclickAgent.onEvent(context, "手机直播间_关注主播")
        } else {
            RemoveFavoriteRoomDialog.show(context, user.nickName, user.id)
        }
    }


    /**
     * Reloads the hybrid window's web view if one is attached; otherwise it asks listeners to
     * refresh the hybrid page through a notification.
     */
    private fun pageRelode() {
        val webView = mActivityH5Windows?.webView
        if (null != webView) {
            webView.reload()
        } else {
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_REFLESH_HYBRID)
        }
    }

    /**
     * Writes the guard count as current guards plus last champions. For example, 3 current and 1
     * champion gives "4", and null data gives "0". It skips the update when the context's activity
     * is gone, and on failure it leaves whatever count was written earlier.
     */
    private fun requestGuardListData(roomId: Long) {
        val call = PublicAPI.requestRoomGuardList(roomId)

        call.execute(object : RequestCallback<GuardListResult> {
            override fun onRequestSuccess(result: GuardListResult) {
                if (!CheckUtils.checkActivityByContext(context)) {
                    return
                }

                val guardTv = findViewById<DinNumTextView>(R.id.guarders_count)
                guardTv?.let {
                    val data = result.data
                    val size: Int = data?.let {
                        it.currentGuardList.size + it.lastChampionList.size
                    } ?: 0
                    guardTv.text = size.toString()
                }
            }

            override fun onRequestFailure(result: GuardListResult) {

            }

        })
    }


    /**
     * Kept as a field so dismiss can cancel it. Only requestNomalRank assigns it; the other
     * requests are cancelled through TAG.
     */
    var request: Request<RankSpendResult>? = null
    /**
     * Asks for the room's live expense rank with a limit of 10 and fills up to three avatar and
     * name slots in rank order. With a one-entry list, only slot 1 changes and slots 2 and 3 keep
     * what the layout had.
     */
    private fun requestNomalRank() {
        request = LiveAPI.expenseRank(ExpenseType.LIVE, LiveCommonData.getRoomId(), 10)
        request?.execute(object : RequestCallback<RankSpendResult> {
            override fun onRequestSuccess(result: RankSpendResult?) {
                if (result != null) {
                    val rankList = result?.dataList ?: return
                    if (rankList != null) {

                        if (rankList.size >= 1) {
                            ImageUtils.requestImage(findViewById<RoundImageView>(R.id.im_head1), rankList.get(0).picUrl, R.drawable.default_user_bg)
                            val tvName = findViewById<TextView>(R.id.tvName1)
                            tvName.text = rankList.get(0).nickName
                        }
                        if (rankList.size >= 2) {
                            ImageUtils.requestImage(findViewById<RoundImageView>(R.id.im_head2), rankList.get(1).picUrl, R.drawable.default_user_bg)
                            val tvName = findViewById<TextView>(R.id.tvName2)
                            tvName.text = rankList.get(1).nickName
                        }

                        if (rankList.size >= 3) {
                            ImageUtils.requestImage(findViewById<RoundImageView>(R.id.im_head3), rankList.get(2).picUrl, R.drawable.default_user_bg)
                            val tvName = findViewById<TextView>(R.id.tvName3)
                            tvName.text = rankList.get(2).nickName
                        }
                    }
                }
            }

            override fun onRequestFailure(result: RankSpendResult?) {

            }

        })
    }

    /**
     * Sends the chosen tip type for the selected user, using id 0 when none is set. It retries up
     * to three times, and both outcomes are ignored.
     */
    internal fun requestSendTip(type: String) {
        val retrofit = RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite_V5(), ApiV5Service::class.java)

        val request = retrofit.starNotifySend(UserUtils.accessToken, mSelectedUserInfo?.id
                ?: 0, type).setTag(TAG).setClass(BaseResult::class.java);
        val mRequest = request.retry(3)
        mRequest.enqueue(object : RequestCallback<BaseResult> {
            override fun onRequestSuccess(result: BaseResult?) {
            }

            override fun onRequestFailure(result: BaseResult?) {
            }
        })
    }

    /**
     * Runs only while the viewer's own room is live and a user is selected. A null result hides
     * the tip row. The row is shown only when the charge box or the new-user task is offered, so a
     * game gift alone does not reveal it. Tapping the row closes the card and opens the tip sheet.
     */
    private fun requestStarTip() {
        if (!LiveCommonData.isSelfRoomLive()) {
            return
        }

        if(null == mSelectedUserInfo){
            return
        }

        val retrofit = RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite_V5(), ApiV5Service::class.java)

        val request = retrofit.starNotifyTask(mSelectedUserInfo!!.id).setTag(TAG)
        val mRequest = request.retry(3)
        mRequest.enqueue(object :RequestCallback<StarNotifyTaskResult>{
            override fun onRequestSuccess(result: StarNotifyTaskResult?) {
                if(null == result){
                    findViewById<RelativeLayout>(R.id.layStarTip)?.visibility = View.GONE
                }else{
                    if(   result.isCharge_box ||  result.isNew_user_task){
                        findViewById<RelativeLayout>(R.id.layStarTip).visibility =  View.VISIBLE
                        findViewById<RelativeLayout>(R.id.layStarTip)?.setOnClickListener {
                            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A087b082")
                            dismiss()
                            showStarTipactionSheet(result)
                        }
                    }
                }


            }

            override fun onRequestFailure(result: StarNotifyTaskResult?) {
            }

        })
    }

    /**
     * Shows or hides the star-only parts of the card. Hiding also hides layRank, while showing
     * leaves layRank to setRankInfo, which reveals it only when a rank applies.
     */
    private fun setIsStar(isStar: Boolean) {
        if (isStar) {
            findViewById<ConstraintLayout>(R.id.home_layout)?.let {
                it.visibility = ViewGroup.VISIBLE
            }
            findViewById<RelativeLayout>(R.id.user_hide_group)?.let {
                it.visibility = ViewGroup.VISIBLE
            }
            findViewById<RelativeLayout>(R.id.layMainPage).visibility = View.VISIBLE
        } else {
            findViewById<ConstraintLayout>(R.id.home_layout)?.let {
                it.visibility = ViewGroup.GONE
            }
            findViewById<RelativeLayout>(R.id.user_hide_group)?.let {
                it.visibility = ViewGroup.GONE
            }
            findViewById<RelativeLayout>(R.id.layRank)?.let {
                it.visibility = ViewGroup.GONE
            }
            findViewById<RelativeLayout>(R.id.layMainPage).visibility = View.GONE
        }
    }

    /**
     * Loads the user's archive and fills most of the card from it: avatar, id, star sections,
     * badges, level, name, certification, family, follow counter and location. Every step runs
     * inside the success callback after the activity check, so a failed request leaves the card as
     * showOperatePanel left it, apart from a toast.
     */
    private fun setPopInfo(userInfo: ChatUserInfo) {
        val userId = userInfo?.id ?: 0
        val call = UserSystemAPI.requestUserArchive(userId)

        call.execute(object : RequestCallback<UserArchiveResult> {

            override fun onRequestFailure(result: UserArchiveResult) {
                PromptUtils.showToast("信息加载失败！")
            }

            override fun onRequestSuccess(userArchiveResult: UserArchiveResult) {
                if (!CheckUtils.checkActivityByContext(context)) {
                    return
                }

                val data = userArchiveResult.data
                data?.let {
                    // The room star's card uses the cover image only when the caller passed a
                    // StarRoomInfo; otherwise the archive picture is used.
                    if (userId == LiveCommonData.getStarId() && userInfo is StarRoomInfo) {
                        ImageUtils.requestImage(findViewById<RoundImageView>(R.id.im_head), userInfo.coverUrl, R.drawable.default_user_bg)
                    } else {
                        ImageUtils.requestImage(findViewById<RoundImageView>(R.id.im_head), data.picUrl, R.drawable.default_user_bg)
                    }
                    findViewById<DinNumTextView>(R.id.tvNum)?.apply {
                        this.text = data.id.toString()
                    }
                    // Star status here comes from the archive's priv field, separate from the
                    // userType showOperatePanel set on the passed object.
                    mIsStar = it.priv == UserRole.STAR.value
                    setIsStar(mIsStar)

                    if (mIsStar) {
                        setRankInfo(it.id)
                    }
                    // updateBadgeInfo reads mSelectedUserInfo.id, which at this point is still the
                    // object passed to showOperatePanel; setUserType replaces it further down.
                    updateBadgeInfo()

                    if (mIsStar) {
                        // Star details are fetched for a star other than the room star, or for any
                        // star when the room is in audience mode. On success roomStarResult is
                        // stored, the follow area is redrawn with a focusOther handler, and the
                        // bottom bar is hidden.
                        if (userId != LiveCommonData.getStarId() || LiveCommonData.getExtensionType() == LiveCommonData.roomModeAudience) {
                            val retrofit = LiveAPI.starInfo(userId)
                            retrofit.execute(object : RequestCallback<RoomStarResult> {
                                override fun onRequestFailure(result: RoomStarResult?) {}

                                override fun onRequestSuccess(result: RoomStarResult?) {

                                    roomStarResult = result
                                    if (result != null) {
                                        showOtherFavStatus(result)

                                        // With bottom_layout gone, isHideBottom returns true, so
                                        // "禁言" and "踢人" drop out of the More menu for this card.
                                        findViewById<LinearLayout>(R.id.bottom_layout)?.visibility = View.GONE
                                    }
                                }
                            })

                            requestGuardListData(userId)
                        }
                    }

                    // A fresh ChatUserInfo is built from the archive, and setUserType installs it
                    // as mSelectedUserInfo. The name and userType are also copied onto the old
                    // object first, for anything still holding it.
                    val chatUserInfo = ChatUserInfo()
                    chatUserInfo.id = data.id
                    chatUserInfo.name = data.nickName
                    mSelectedUserInfo?.name = data.nickName
                    chatUserInfo.vipType = data.vipType
                    chatUserInfo.type = data.type
                    // The user level and the star level are both taken from the same finance data,
                    // through different LevelUtils calls.
                    chatUserInfo.level = LevelUtils.getUserLevelInfo(data.finance).level
                    chatUserInfo.userPic = data.picUrl
                    chatUserInfo.cuteNum = data.cuteNum
                    chatUserInfo.mVip = data.mVip
                    chatUserInfo.medalList = data.medalList

                    chatUserInfo.starLevle = LevelUtils.getStarLevelInfo(data.finance).level
                    chatUserInfo.beanCountTotal = data.finance.beanCountTotal
                    chatUserInfo.location = data.location

                    chatUserInfo.setmConstellation(data.getConstellation())
                    chatUserInfo.setmFinance(data.getFinance())
                    chatUserInfo.setmRank(data.getmRank())
                    chatUserInfo.setmBeanRank(data.getBeanRank())
                    chatUserInfo.setmSex(userArchiveResult.data.sex)
                    chatUserInfo.family = data.family
                    chatUserInfo.userType = it.priv
                    mSelectedUserInfo?.userType = it.priv
                    // setUserType must run before later handlers, because it replaces
                    // mSelectedUserInfo, which the click handlers read.
                    setUserType(chatUserInfo)

                    updateLevel(chatUserInfo)

                    findViewById<TextView>(R.id.tvUserName).text = data.nickName


                    //认证
                    val cert = data.getCategoryVerify()
                    if (null == cert) {
                        // Without certification data the row is hidden; otherwise it reads "认证："
                        // followed by the position text.
                        findViewById<TextView>(R.id.tvConfirm).visibility = View.GONE
                    } else {
                        findViewById<TextView>(R.id.tvConfirm).visibility = View.VISIBLE
                        val pos_txt = "认证：" + cert.getPos_txt()
                        findViewById<TextView>(R.id.tvConfirm).text = pos_txt
                    }

                    //家族
                    val family = data.getFamily()
                    if (null == family) {
                        // Without family data both the family text and its divider are hidden.
                        // With an empty family name only the divider is hidden.
                        findViewById<TextView>(R.id.tvFamily).visibility = View.GONE
                        findViewById<ImageView>(R.id.imLine2).visibility = View.GONE
                    } else {
                        if (family.familyName.isNotEmpty()) {
                            findViewById<TextView>(R.id.tvFamily).visibility = View.VISIBLE
                            val familyMsg = "家族：" + family.getFamilyName()
                            findViewById<TextView>(R.id.tvFamily).text = familyMsg
                        } else {
                            findViewById<ImageView>(R.id.imLine2).visibility = View.GONE
                        }
                    }

                    //公会
                    if (findViewById<TextView>(R.id.tvGonghui).visibility == View.GONE && findViewById<TextView>(R.id.tvFamily).visibility == View.GONE) {
                        findViewById<LinearLayout>(R.id.lay_second_line).visibility = LinearLayout.GONE
                    }


                    val followsCount = findViewById<DinNumTextView>(R.id.follows_count)
                    if (followsCount == null) {
                        findViewById<DinNumTextView>(R.id.follows_count).visibility = View.GONE
                    } else {
                        followsCount.visibility = View.VISIBLE
                        // A star shows follower count and anyone else shows following count.
                        // formatCount's text is lowercased before display.
                        val count = if (data.priv == UserRole.STAR.value) data.followers else data.followings
                        val str = StringUtils.formatCount(count.toLong()).toLowerCase()
                        followsCount.text = str
                    }

                    // filter out the "-" when displaying
                    var mLocation = "么么星球"
                    // Location parsing splits on "-" and drops trailing empty parts. With more
                    // than two parts, the second part is used, so "A-B-C" gives "B". With one or
                    // two parts, the last matching entry of specialCityList wins; otherwise the
                    // second part is used if present, else the first, so "X-Y" gives "Y" and "X"
                    // gives "X". A null or empty location, or just "-", which leaves no parts,
                    // keeps "么么星球".
                    val rawLocation = chatUserInfo.location
                    if (!rawLocation.isNullOrEmpty()) {
                        val locationSplit = rawLocation.split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                        if (locationSplit.size > 2) {
                            mLocation = locationSplit[1]
                        } else if (locationSplit.isNotEmpty()) {
                            mLocation = specialCityList.lastOrNull {
                                rawLocation.contains(it)
                            } ?: if (locationSplit.size > 1) locationSplit[1] else locationSplit[0]
                        }
                    }
                    // After any successful load the location text, its icon and its divider are
                    // shown, even when the default text is used.
                    findViewById<TextView>(R.id.tvLocation).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvLocation).text = mLocation
                    findViewById<ImageView>(R.id.imgLocaton).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.imLine).visibility = View.VISIBLE
                }
            }
        })
    }

    /**
     * Applies the given typeface to the three counters; only views present in the layout are
     * changed.
     */
    private fun setTextType(typeface: Typeface) {
        findViewById<DinNumTextView>(R.id.follows_count)?.apply {
            this.typeface = typeface
        }
        findViewById<DinNumTextView>(R.id.loves_fans)?.apply {
            this.typeface = typeface
        }
        findViewById<DinNumTextView>(R.id.guarders_count)?.apply {
            this.typeface = typeface
        }
    }

    /**
     * Returns true, meaning blocked, while the viewer's own room is live, and shows a toast built
     * from the hint. Callers abort when it returns true.
     */
    fun checkAvailable(hint: String): Boolean {
        if (LiveCommonData.isSelfRoomLive()) {
            PromptUtils.showToast("开播在无法查看我的" + hint + ", 请在直播结束后查看")
            return true
        }
        return false
    }

    /**
     * Installs the given info as mSelectedUserInfo and sets the parts that depend on it: the VIP
     * icon, the operator's recommend button and the pretty-number display.
     */
    private fun setUserType(selectedUserInfo: ChatUserInfo) {
        this.mSelectedUserInfo = selectedUserInfo

        //VIP图标显示
        if (selectedUserInfo.vipType === VipType.NONE) {
            findViewById<ImageView>(R.id.imgVipIconImage).visibility = View.GONE
        } else {
            findViewById<ImageView>(R.id.imgVipIconImage).visibility = View.VISIBLE
        }

        // The recommend button appears only when the viewer's privType is the OPERATER role,
        // compared by identity, and the card belongs to the room star. The request is tagged with
        // TAG so dismiss cancels it. Both outcomes show the server message when there is one,
        // otherwise a fixed text.
        if (UserUtils.getUserInfo()?.data?.privType === UserRole.OPERATER && selectedUserInfo.id == LiveCommonData.getStarId()) {
            val ivRecomStar = findViewById<ImageView>(R.id.ivRecomStar)
            ivRecomStar.visibility = View.VISIBLE
            ivRecomStar.setOnClickListener({
                val apiService = RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite_V6(), ApiV6Service::class.java)
                apiService.addHomePageRecommend(LiveCommonData.getStarId())
                        .setTag(TAG)
                        .enqueue(object : RequestCallback<BaseResult> {
                            override fun onRequestFailure(result: BaseResult?) {
                                if (result?.serverMsg.isNullOrEmpty()) {
                                    PromptUtils.showToast("推荐失败")
                                } else {
                                    PromptUtils.showToast(result?.serverMsg)
                                }
                            }

                            override fun onRequestSuccess(result: BaseResult?) {
                                if (result?.serverMsg.isNullOrEmpty()) {
                                    PromptUtils.showToast("推荐成功，进入首页精彩推荐5分钟")
                                } else {
                                    PromptUtils.showToast(result?.serverMsg)
                                }
                            }
                        })
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            })
        } else {
            findViewById<ImageView>(R.id.ivRecomStar).visibility = View.GONE
        }


        //如果是靓号则展示靓号, 靓号与真实id相等的不进入逻辑
        if (selectedUserInfo.cuteNum > 0 && selectedUserInfo.cuteNum != selectedUserInfo.id) {
            // The pretty number replaces the real id that setPopInfo wrote into tvNum. Tapping its
            // icon opens the pretty-number H5 page without an action bar, unless checkAvailable
            // blocks it.
            findViewById<ImageView>(R.id.imLiangHao).visibility = View.VISIBLE
            findViewById<DinNumTextView>(R.id.tvNum).text = selectedUserInfo.cuteNum.toString()

            findViewById<ImageView>(R.id.imLiangHao)?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val intent = Intent(context, BannerActivity::class.java)
                    // The intent is created before the check; when blocked, the handler returns
                    // without starting anything.
                    if (checkAvailable("靓号")) {
                        return
                    }

                    intent.putExtra("click_url", PropertiesUtils.getH5_2339().myGoodNumber)
                    intent.putExtra("show_action_bar", false)
                    context.startActivity(intent)
                }
            })
        } else {
            findViewById<ImageView>(R.id.imLiangHao).visibility = View.GONE
        }
    }

    /**
     * Draws the follow area for the room star. For any other user it delegates to
     * showOtherFavStatus with that id, or -1 when none. Followed with a love group: members see
     * days since their timestamp, e.g. three full days gives (259200000 / 86400000) = "3天",
     * floored by integer division; non-members see "真爱团". Followed without a group shows
     * already_followed, and not followed shows "关注".
     */
    private fun showFavStatus() {
        if (mSelectedUserInfo?.id != LiveCommonData.getStarId()) {
            showOtherFavStatus(null, mSelectedUserInfo?.id ?: -1)
            return
        }

        if (FollowedStarUtils.isMyFavStar(LiveCommonData.getStarId())) {
            if (LiveCommonData.isStarOpenedLoveGroup()) {
                findViewById<ImageView>(R.id.imLove)?.setImageResource(R.drawable.icon_card_love)
                if (LiveCommonData.isMemberOfCurStarGroup()) {
                    val loveDetailResult: LoveDetailResult? = LiveCommonData.getLoveDetailResult()
                    loveDetailResult?.let {
                        val timeStamp = it.timeStamp
                        findViewById<TextView>(R.id.tvFav)?.text = "${(System.currentTimeMillis() - timeStamp) / (1000 * 60 * 60 * 24)}天"
                    }
                } else {
                    findViewById<TextView>(R.id.tvFav)?.text = "真爱团"
                }
            } else {
                findViewById<TextView>(R.id.tvFav)?.setText(R.string.already_followed)
                findViewById<ImageView>(R.id.imLove)?.setImageResource(R.drawable.icon_card_love)
            }
        } else {
            findViewById<ImageView>(R.id.imLove)?.setImageResource(R.drawable.icon_card_fav)
            findViewById<TextView>(R.id.tvFav)?.text = "关注"
        }
        // The handler re-checks follow state at click time. Not followed calls focus(true).
        // Followed with a love group opens the love-group page through ISSUE_OPEN_HIBRID_WINDOW
        // for non-members and closes the card, and does nothing for members. Followed without a
        // group calls focus(false).
        findViewById<ConstraintLayout>(R.id.home_layout)?.setOnClickListener {
            if (!FollowedStarUtils.isMyFavStar(LiveCommonData.getStarId())) { //未关注的情况
                focus(true)
            } else {
                if (LiveCommonData.isStarOpenedLoveGroup()) { //真爱团
                    if (!LiveCommonData.isMemberOfCurStarGroup()) {
                        val params = JSONObject()
                        params.put("type", "popupWindow")
                        params.put("url", PropertiesUtils.getH5_2339().love_group)
                        DataChangeNotification.getInstance().dispatchDataChanged(IssueKey.ISSUE_OPEN_HIBRID_WINDOW, params.toString())
                        dismiss()
                    }
                } else {
                    focus(false)
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }


    /**
     * Draws follow state for a star other than the room star, keyed by the result's user id, or by
     * l when there is no user. The click handler is replaced only when the result carries a user.
     */
    private fun showOtherFavStatus(result: RoomStarResult? = null, l:Long=-1) {
        val user = result?.data?.user

        if (FollowedStarUtils.isMyFavStar(user?.id ?: l)) {
            findViewById<TextView>(R.id.tvFav)?.setText(R.string.already_followed)
            // When followed, the icon becomes a transparent ColorDrawable, so only the text
            // remains.
            findViewById<ImageView>(R.id.imLove)?.setImageDrawable(ColorDrawable(ContextCompat.getColor(context, R.color.transparent)))
        } else {

            findViewById<ImageView>(R.id.imLove)?.setImageResource(R.drawable.icon_card_fav)
            findViewById<TextView>(R.id.tvFav)?.text = "关注"
        }

        if (null != user) {
            findViewById<ConstraintLayout>(R.id.home_layout).setOnClickListener({
                focusOther()
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            })
        }
    }

    /**
     * Builds the sheet in a fixed order: sale bag, task, game gift, each only when flagged. The
     * chosen label is looked up by position in the same array, then mapped to the type string sent
     * by requestSendTip.
     */
    private fun showStarTipactionSheet(result: StarNotifyTaskResult) {

        val tips = ArrayList<String>()
        if (result.isCharge_box) {
            tips.add(SALEBAG_TIP)
        }
        if (result.isNew_user_task) {
            tips.add(TASK_TIP)
        }
        if(result.isGame_gift()){
            tips.add(GAMEBAG_TIP)
        }
        val items = tips.toTypedArray()


        val builder = UiActionSheet.Builder(context)
        builder.setCancelText("取消")
        builder.setCancelable(true)
        builder.setMessage(items)
        builder.setActionSheetClickListener { _, position ->
                when (items.get(position)) {
                    TASK_TIP -> requestSendTip("new_user_task")
                    SALEBAG_TIP -> requestSendTip("charge_box")
                    GAMEBAG_TIP -> requestSendTip("game_gift")
                }
        }
        builder.show()
    }

    /**
     * Fills badge slots 1 to 3 in list order. An empty list matches no branch and leaves all slots
     * unchanged.
     */
    private fun showUserBadges(list: List<UserBadgeResult.Data>) {
        when {
            list.size == 1 -> {
                ImageUtils.requestImage(findViewById<ImageView>(R.id.baddage1), list.get(0).getmPicUrl(), R.color.transparent)
            }
            list.size == 2 -> {
                ImageUtils.requestImage(findViewById<ImageView>(R.id.baddage1), list.get(0).getmPicUrl(), R.color.transparent)
                ImageUtils.requestImage(findViewById<ImageView>(R.id.baddage2), list.get(1).getmPicUrl(), R.color.transparent)
            }
            list.size >= 3 -> {
                ImageUtils.requestImage(findViewById<ImageView>(R.id.baddage1), list.get(0).getmPicUrl(), R.color.transparent)
                ImageUtils.requestImage(findViewById<ImageView>(R.id.baddage2), list.get(1).getmPicUrl(), R.color.transparent)
                ImageUtils.requestImage(findViewById<ImageView>(R.id.baddage3), list.get(2).getmPicUrl(), R.color.transparent)
            }
        }
    }

    /**
     * Sorts the given list in place with awarded badges first, so it needs a mutable list at
     * runtime; the sort is stable, so ties keep their order. Only awarded badges are grouped: mVip
     * badges into list2, then type 2 into list1 and type 1 into list3, and other types are
     * dropped. Groups are appended in the order list1, list2, list3, each only while fewer than
     * three are collected, then the result is cut to three. For example, with 1, 4 and 2 in the
     * groups, it returns the type-2 badge and the first two mVip badges.
     */
    private fun sortUserBadge(userBadgeResultData: List<UserBadgeResult.Data>): List<UserBadgeResult.Data> {
        Collections.sort(userBadgeResultData) { lhs, rhs ->
            if (lhs.ismAward() == rhs.ismAward()) {
                0
            } else if (lhs.ismAward()) {
                -1
            } else if (rhs.ismAward()) {
                1
            } else 0
        }
        var badgeSum = 0
        val list1 = ArrayList<UserBadgeResult.Data>()
        val list2 = ArrayList<UserBadgeResult.Data>()
        val list3 = ArrayList<UserBadgeResult.Data>()
        for (data in userBadgeResultData) {
            if (data.ismAward()) {
                badgeSum++
            }
            if (data.ismAward()) {
                if (data.isMvip) {
                    list2.add(data)
                } else if (data.type == 2) {
                    list1.add(data)
                } else if (data.type == 1) {
                    list3.add(data)
                }
            }
        }
        val badgeText = context.resources.getString(R.string.badge_count, badgeSum)
        val ss = SpannableString(badgeText)
        ss.setSpan(RelativeSizeSpan(0.8f), ss.length - 1, ss.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        val result: MutableList<UserBadgeResult.Data> = ArrayList()
        result.addAll(list1)
        if (result.size < SHOW_MAX_COUNT) {
            result.addAll(list2)
        }
        if (result.size < SHOW_MAX_COUNT) {
            result.addAll(list3)
        }
        return if (result.size > 0 && result.size > SHOW_MAX_COUNT) {
            result.subList(0, SHOW_MAX_COUNT)
        } else result
    }

    /**
     * Requests the selected user's badges and shows the top three after sorting. It stops when the
     * activity is gone or the list is null, and ignores failures. It throws if no user is
     * selected.
     */
    private fun updateBadgeInfo() {
        val mId = mSelectedUserInfo?.id
        val call = UserSystemAPI.requestUserBadges(mId!!)

        call.execute(object : RequestCallback<UserBadgeResult> {

            override fun onRequestSuccess(userBadgeResult: UserBadgeResult?) {
                if (!CheckUtils.checkActivityByContext(context)) {
                    return
                }

                val list = userBadgeResult?.dataList
                if (list == null) {
                    return
                }
                userBadgeResult?.apply {
                    this@UserInfoDialogNew.showUserBadges(this@UserInfoDialogNew.sortUserBadge(list))
                }
            }

            override fun onRequestFailure(result: UserBadgeResult) {
            }
        })
    }

    /**
     * 初始化或刷新聊天按钮的状态
     *
     * @param friendId
     */
    private fun updateMenuState(friendId: Long) {
        // If the user hides private chat, the chat label is only greyed and no handler is set.
        // Otherwise the chat entry shows only when IM chat is enabled in the properties.
        if (this.mSelectedUserInfo!!.isHidePrivate) {
            findViewById<TextView>(R.id.tvPriviteChat)?.setTextColor(this.context.resources.getColor(R.color.textColor_disable))
        } else {
            findViewById<RelativeLayout>(R.id.layChat)?.visibility = if (PropertiesUtils.isImChatOpen()) View.VISIBLE else View.GONE
            findViewById<RelativeLayout>(R.id.layChat)?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (!UserUtils.checkLogin()) {
                        dismiss()
                    } else {
                        if (findViewById<RelativeLayout>(R.id.layChat) == v) { //发私信
                            // 不是守护房间主且等级低于3级的，不能聊天
                            if (!UserUtils.isRoomGuard(LiveCommonData.getRoomId()) && UserUtils.getUserLevel() < 3) {
                                PromptUtils.showToast(R.string.send_chat_tips)
                                return
                            }
                        }
                        if (mSelectedUserInfo != null) {
                            if (mSelectedUserInfo?.id != UserUtils.userId) {
                                dismiss()
                                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_DISMISS_LIVE_RANK_DIALOG)
                                try {
                                    // Tracking mirrors the mention button: nothing for the room
                                    // star as viewer, USER_ADD_FRIEND for an ordinary target,
                                    // STAR_ADD_FRIEND when the target is the star.
                                    if (UserUtils.userId != LiveCommonData.getStarId()) {
                                        if (mSelectedUserInfo?.id != LiveCommonData.getStarId()) {
                                            val popObj = JSONObject()
                                            popObj.put("client_type", "Android")
                                            popObj.put("type", SensorsConfig.MoblieLiveRoomDataCardType.USER_ADD_FRIEND.value)
                                            SensorsUtils.track("moblie_live_room_data_card", popObj)
                                        } else {
                                            val popObj = JSONObject()
                                            popObj.put("client_type", "Android")
                                            popObj.put("type", SensorsConfig.MoblieLiveRoomDataCardType.STAR_ADD_FRIEND.value)
                                            SensorsUtils.track("moblie_live_room_data_card", popObj)
                                        }
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                                SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc021b004")
                                // 打开对话框聊天窗口
                                val bundle = Bundle()
                                // The conversation opens in half-screen mode, marked as resumed
                                // from the list and without a back button, addressed by the
                                // selected user's id as a string.
                                bundle.putInt(imScreenKey, screenHalf)
                                bundle.putInt(resumeFromKey, resumeFromList)
                                bundle.putBoolean(showBackKey, false)
                                RongIM.getInstance().startConversation(context, Conversation.ConversationType.PRIVATE, "${mSelectedUserInfo?.id}", mSelectedUserInfo?.name, bundle)
                            }
                        }
                    }
                }
            })
        }
    }


    /**
     * Closing the card removes it as an observer, cancels the stored rank request and cancels
     * every call tagged with TAG. Calls made through execute without a tag are not cancelled here;
     * some of their callbacks check the activity before touching views.
     */
    override fun dismiss() {
        super.dismiss()
        DataChangeNotification.getInstance().removeObserver(this)
        request?.cancel()
        RetrofitManager.cancelWithTag(TAG)
    }

    /**
     * Captured once when the dialog object is created. setRankInfo compares against this snapshot,
     * while prapareOpeationData reads the extension type again each time.
     */
    val roomtype = LiveCommonData.getExtensionType()
    /**
     * In multi-room and multi-PK rooms, the rank row shows only if uid matches a stage star's id
     * (compared as strings), then loads the stage or PK rank. In other rooms it shows only for the
     * room star and loads the live expense rank. In every other case the row is left as it was.
     */
    fun setRankInfo(uid: Long) {
        findViewById<RelativeLayout>(R.id.layRank)?.let {
            if (roomtype == LiveCommonData.MULTIPLE_ROOM_TYPE || roomtype == LiveCommonData.MULTIPLE_PK_ROOM_TYPE) {
                var isStarIn = false
                for (star in LiveCommonData.getMultiRoomStars() ?: emptyList<StageStar>()) {
                    if (uid.toString() == star.id) {
                        isStarIn = true
                    }

                }

                if (isStarIn) {
                    it.visibility = ViewGroup.VISIBLE
                    if (roomtype == LiveCommonData.MULTIPLE_ROOM_TYPE) {
                        getStageRoomRank(uid)
                    } else if (roomtype == LiveCommonData.MULTIPLE_PK_ROOM_TYPE) {
                        getPkRank(uid)
                    }
                }

            } else {
                if (uid == LiveCommonData.getStarId()) {
                    it.visibility = ViewGroup.VISIBLE
                    requestNomalRank()
                }
            }
        }
    }

    /**
     * Loads the stage room's pay rank through the V1 service and fills the same three slots as
     * requestNomalRank, using avatar and nickname fields. The request is tagged for cancellation,
     * and failures are ignored.
     */
    fun getStageRoomRank(uid: Long) {
        val retrofit = RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite_V1(), ApiV1SerVice::class.java)
        retrofit.getStagePayRank(LiveCommonData.getRoomId().toString(), uid.toString(), 10, 1)
                .setTag(TAG)
                .enqueue(object : RequestCallback<StageInfoUserWrap> {
                    override fun onRequestSuccess(result: StageInfoUserWrap?) {
                        if (result != null) {
                            val items = result.items ?: return
                            if (items != null) {
                                if (items.size >= 1) {
                                    ImageUtils.requestImage(findViewById<RoundImageView>(R.id.im_head1), items.get(0).avatar, R.drawable.default_user_bg)
                                    val tvName = findViewById<TextView>(R.id.tvName1)
                                    tvName.text = items.get(0).nickname
                                }
                                if (items.size >= 2) {
                                    ImageUtils.requestImage(findViewById<RoundImageView>(R.id.im_head2), items.get(1).avatar, R.drawable.default_user_bg)
                                    val tvName = findViewById<TextView>(R.id.tvName2)
                                    tvName.text = items.get(1).nickname
                                }

                                if (items.size >= 3) {
                                    ImageUtils.requestImage(findViewById<RoundImageView>(R.id.im_head3), items.get(2).avatar, R.drawable.default_user_bg)
                                    val tvName = findViewById<TextView>(R.id.tvName3)
                                    tvName.text = items.get(2).nickname
                                }
                            }
                        }
                    }

                    override fun onRequestFailure(result: StageInfoUserWrap?) {

                    }

                })
    }


    /**
     * Same slot filling as getStageRoomRank, but requested through the V5 service for PK rooms.
     */
    fun getPkRank(uid: Long) {
        val retrofit = RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite_V5(), ApiV5Service::class.java)
        retrofit.getStagePayRank(LiveCommonData.getRoomId().toString(), uid.toString(), 10, 1)
                .setTag(TAG)
                .enqueue(object : RequestCallback<StageInfoUserWrap> {
                    override fun onRequestSuccess(result: StageInfoUserWrap?) {
                        if (result != null) {
                            val items = result.items ?: return
                            if (items != null) {
                                if (items.size >= 1) {
                                    ImageUtils.requestImage(findViewById<RoundImageView>(R.id.im_head1), items.get(0).avatar, R.drawable.default_user_bg)
                                    val tvName = findViewById<TextView>(R.id.tvName1)
                                    tvName.text = items.get(0).nickname
                                }
                                if (items.size >= 2) {
                                    ImageUtils.requestImage(findViewById<RoundImageView>(R.id.im_head2), items.get(1).avatar, R.drawable.default_user_bg)
                                    val tvName = findViewById<TextView>(R.id.tvName2)
                                    tvName.text = items.get(1).nickname
                                }

                                if (items.size >= 3) {
                                    ImageUtils.requestImage(findViewById<RoundImageView>(R.id.im_head3), items.get(2).avatar, R.drawable.default_user_bg)
                                    val tvName = findViewById<TextView>(R.id.tvName3)
                                    tvName.text = items.get(2).nickname
                                }
                            }
                        }
                    }

                    override fun onRequestFailure(result: StageInfoUserWrap?) {

                    }

                })
    }

    /**
     * Builds the More menu in a fixed order: report (room star only); follow or unfollow, when the
     * star area is visible, chosen by comparing tvFav's text with "关注"; mute; kick; then set or
     * remove manager. Because of that text comparison, the follow labels drawn elsewhere decide
     * which entry appears. As a side effect it overwrites selectedUserType.
     */
    fun prapareOpeationData(): ArrayList<String> {
        val items = ArrayList<String>()
        if (mSelectedUserInfo?.id == LiveCommonData.getStarId()) {
            items.add("举报")
        }

        if (findViewById<ConstraintLayout>(R.id.home_layout).visibility == View.VISIBLE) {
            if (findViewById<TextView>(R.id.tvFav).getText() == "关注") {
                items.add("关注")
            } else {
                items.add("取消关注")
            }
        }
        val mPreferenceMethod = ShutUpUtils.isShowSwitch(mSelectedUserInfo, LiveCommonData.getAdminResult())

        // Mute and kick need their permission checks to pass, a room that is not a GM room, and a
        // visible bottom bar.
        if (mPreferenceMethod && (!LiveCommonData.isGMRoom() && !isHideBottom())) {
            items.add("禁言")
        }

        val popInited = KickOutUtils.isShowSwitch(mSelectedUserInfo, LiveCommonData.getAdminResult())
        val isHide = !(popInited && (!LiveCommonData.isGMRoom() && !isHideBottom()))
        LogUtils.i("kick", "isHide = $isHide isHideBottom() = ${isHideBottom()}")
        if (!isHide) {
            items.add("踢人")
        }
        // Manager entries appear only when the viewer's audience type is 4 and the room is not in
        // audience mode. A selected user of type 2 gets "删除管理"; any other type gets "设为管理".
        val isManager = AudienceUtils.getAudienceType(UserUtils.userId, LiveCommonData.getStarId(), LiveCommonData.getAdminResult()) == 4
        if (isManager && LiveCommonData.getExtensionType()
                        != LiveCommonData.roomModeAudience) {
            selectedUserType = AudienceUtils.getAudienceType(mSelectedUserInfo?.getId()
                    ?: 0, LiveCommonData.getStarId(), LiveCommonData.getAdminResult())
            if (isManager && selectedUserType == 2) {
                items.add("删除管理")
            } else {
                items.add("设为管理")
            }
        }


        return items
    }

    /**
     * Each time the dialog starts, it binds the follow-result command ids to the methods named in
     * these strings, so the strings must keep matching onAddFavStarSuccess, onAddFavStarFail and
     * onDelFavStarSuccess. It also starts observing love-group refreshes. onStop and dismiss undo
     * these steps.
     */
    override fun onStart() {
        super.onStart()
        val builder = CommandMapBuilder.from(this)
        builder.build(CommandID.ADD_FAV_STAR_SUCCESS, "onAddFavStarSuccess")
        builder.build(CommandID.ADD_FAV_STAR_FAIL, "onAddFavStarFail")
        builder.build(CommandID.DEL_FAV_STAR_SUCCESS, "onDelFavStarSuccess")
        builder.register()

        SensorsUtils.instance.reportAppViewScreen("Atc021")
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_REFRESH_LOVE_GROUP, this)
    }

    /**
     * True once the bottom action bar is gone, whether it was hidden by the caller, by the
     * viewer's own card or by star info loading.
     */
    fun  isHideBottom() :Boolean {
        return findViewById<LinearLayout>(R.id.bottom_layout).visibility == View.GONE
    }

    /**
     * Redraws the follow state and closes the progress dialog that focus or focusOther opened.
     */
    fun onAddFavStarFail(starId: Long?) {
        showFavStatus()
        PromptUtils.dismissProgressDialog()
    }

    /**
     * After a follow succeeds, the follow state is redrawn, the progress dialog closes and the
     * star counters are fetched again.
     */
    fun onAddFavStarSuccess(starId: Long?) {
        showFavStatus()
        PromptUtils.dismissProgressDialog()
        updateStarNumInfo()
    }

    /**
     * A love-group refresh reloads the counters and marks the viewer as a brand-new member, with
     * the love icon and "0天".
     */
    override fun onDataChanged(issue: IssueKey?, o: Any?) {
        if (issue === IssueKey.ISSUE_REFRESH_LOVE_GROUP) {
            updateStarNumInfo()
            findViewById<ImageView>(R.id.imLove)?.setImageResource(R.drawable.icon_card_love)
            findViewById<TextView>(R.id.tvFav)?.text = "0天"
        }
    }

    /**
     * Unfollowing shows no progress dialog in this class, so this callback only redraws state and
     * refreshes counters.
     */
    fun onDelFavStarSuccess(starId: Long?) {
        showFavStatus()
        updateStarNumInfo()
    }


    override fun onStop() {
        super.onStop()
        CommandCenter.instance().unRegisterCommandMap(this)
        RetrofitManager.unregister(TAG)
    }

    /**
     * Non-star users get the user level icon with its digital level. Stars get a star-level span
     * laid over the whole placeholder text "level", so the span's image replaces those five
     * letters.
     */
    fun updateLevel(chatUserInfo: ChatUserInfo) {
        val mLevelInfo = LevelUtils.getStarLevelInfo(chatUserInfo.getmFinance())
        val mVipLevelInfo = LevelUtils.getUserLevelInfo(chatUserInfo.getmFinance())
        findViewById<TextView>(R.id.id_star_level_icon1).visibility = View.VISIBLE

        if (chatUserInfo.getUserType() != UserRole.STAR.value) {
            LevelSpanUtils.setUserLevelIcon(context, findViewById(R.id.id_star_level_icon1), mVipLevelInfo.level.toInt(), DisplayUtils.dp2px(18), mVipLevelInfo.digitalLevel.toInt())
        } else {
            findViewById<TextView>(R.id.id_star_level_icon1).text = SpannableString("level").apply {
                setSpan(LevelSpanUtils.getStarLevelSpan(context, mLevelInfo.level.toInt(), DisplayUtils.dp2px(18), 10), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
    }

    /**
     * Reloads love-group members and followers for the selected user. Missing fields show 0, and
     * followers are formatted by formatCount.
     */
    fun updateStarNumInfo() {
        mSelectedUserInfo?.let {
            val retrofit = LiveAPI.starInfo(it.id)
            retrofit.execute(object : RequestCallback<RoomStarResult> {
                override fun onRequestFailure(result: RoomStarResult?) {

                }

                override fun onRequestSuccess(result: RoomStarResult?) {
                    val loversNum = result?.data?.getmGroupInfo()?.member_count ?: 0
                    findViewById<DinNumTextView>(R.id.loves_fans)?.text = loversNum.toString()

                    val fansNum = result?.data?.user?.followersCount
                    findViewById<DinNumTextView>(R.id.follows_count)?.text = StringUtils.formatCount(fansNum
                                    ?: 0).toString()
                }

            })

        }
    }

    /**
     * Shortcut that keeps the bottom bar visible.
     */
    fun showOperatePanel(selectedUserInfo: ChatUserInfo) {
        showOperatePanel(selectedUserInfo, false)
    }

    /**
     * Opens the card knowing only the uid. The name and other fields stay empty until the archive
     * response fills them.
     */
    fun showOperatePanelWithUid(uid: Long) {
        val selectedUserInfo = ChatUserInfo()
        selectedUserInfo.id = uid
        showOperatePanel(selectedUserInfo, false)
    }

    /**
     * Cities matched against the raw location when it has at most two parts. lastOrNull makes a
     * later entry win if several appear in the string.
     */
    val specialCityList = listOf("北京","上海","重庆","天津","香港","澳门","台湾","深圳")


    /**
     * Entry point that fills and shows the card. An id of 0 returns before anything else except
     * hiding the bottom bar. A logged-out viewer gets the login dialog instead, and missing admin
     * data gives a toast and returns. The requests started here fill the card after it is shown.
     */
    fun showOperatePanel(selectedUserInfo: ChatUserInfo, hideBottom: Boolean) {
        if (hideBottom) {
            findViewById<LinearLayout>(R.id.bottom_layout)?.visibility = View.GONE
        }
        if (selectedUserInfo.id == 0L) {
            return
        }

        val userInfoResult = UserUtils.getUserInfo()
        // Records on the selected user's object whether the current viewer is a guard of this
        // room, before the login check can return.
        selectedUserInfo.setGuard(UserUtils.isRoomGuard(LiveCommonData.getRoomId()))
        if (userInfoResult == null) {
            LoginUtils.showDifferentLoginDialog(context, DialogString.getLoginTip())
            return
        }

        val result = LiveCommonData.getAdminResult() ?: run {
            PromptUtils.showToast(R.string.get_admin_info)
            return
        }
        // 判断是否是自己
        if (selectedUserInfo.id == UserUtils.userId) {
            // INVISIBLE keeps the menu icon's space in the layout, so the header does not shift
            // for the viewer's own card.
            findViewById<ImageView>(R.id.tvMore)?.apply {
                this.visibility = View.INVISIBLE
                this.isEnabled = false
            }
        }
        // This first userType marks only the room star. The star branch below depends on it before
        // the audience type replaces it further down.
        if (selectedUserInfo.id == LiveCommonData.getStarId()) {
            selectedUserInfo.userType = UserRole.STAR.value
        } else {
            selectedUserInfo.userType = UserRole.NONE.value
        }
        mSelectedUserInfo = selectedUserInfo
        updateMenuState(selectedUserInfo.id)
        addListener()

        findViewById<TextView>(R.id.tvUserName).text = selectedUserInfo.name
        if (selectedUserInfo.userType == UserRole.STAR.value) {//主播卡片
            showFavStatus()

            try {
                val popObj = JSONObject()
                popObj.put("client_type", "Android")
                popObj.put("type", SensorsConfig.MoblieLiveRoomDataCardType.STAR_DATA_CARD_CHECK.value)
                SensorsUtils.track("moblie_live_room_data_card", popObj)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // 恢复缓存数据
            findViewById<DinNumTextView>(R.id.follows_count)?.apply {
                // Counters are first filled from cached room data so the card is not blank. The
                // cached guard count includes only current guards, so requestGuardListData may
                // raise it: 5 cached current guards, plus 2 last champions in the response,
                // changes "5" to "7".
                val userId = LiveCommonData.getStarInfoResult()?.data?.user?.followersCount ?: 0
                this.text = StringUtils.formatCount(userId)
            }
            findViewById<DinNumTextView>(R.id.loves_fans)?.apply {
                val userId = LiveCommonData.getStarInfoResult()?.data?.getmGroupInfo()?.member_count
                        ?: 0
                this.text = userId.toString()
            }
            findViewById<DinNumTextView>(R.id.guarders_count)?.apply {
                val guards = LiveCommonData.getGuardListResult()?.data?.currentGuardList?.size ?: 0
                this.text = guards.toString()
            }
            requestGuardListData(selectedUserInfo.id)
            // 初始化卡片样式
            this.setIsStar(true)
            setRankInfo(selectedUserInfo.id)

        } else {//观众卡片
            // For audience cards, type 4 swaps in the star's picture and also loads a guard count
            // for this id.
            this.selectedUserType = AudienceUtils.getAudienceType(selectedUserInfo.id, LiveCommonData.getStarId(), result)
            selectedUserInfo.userType = this@UserInfoDialogNew.selectedUserType
            if (this@UserInfoDialogNew.selectedUserType == 4) {
                selectedUserInfo.userPic = LiveCommonData.getStarPic()
                requestGuardListData(selectedUserInfo.id)
            }
            try {
                val popObj = JSONObject()
                popObj.put("client_type", "Android")
                popObj.put("type", SensorsConfig.MoblieLiveRoomDataCardType.USER_DATA_CARD_CHECK.value)
                SensorsUtils.track("moblie_live_room_data_card", popObj)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            setIsStar(false)
        }


        // Both calls run asynchronously; their callbacks may redraw the card after show below.
        this.requestStarTip()
        this.setPopInfo(selectedUserInfo)

        // The viewer's own card never shows the bottom action bar.
        if (UserUtils.userId == selectedUserInfo.id) {//自己屏蔽底部分工栏
            findViewById<LinearLayout>(R.id.bottom_layout)?.visibility = View.GONE
        }
        // Every card, star or not, now gets the audience type as userType. This replaces the STAR
        // value set above, after the star branch has already used it.
        this@UserInfoDialogNew.selectedUserType = AudienceUtils.getAudienceType(selectedUserInfo.id, LiveCommonData.getStarId(), result)
        selectedUserInfo.userType = this@UserInfoDialogNew.selectedUserType
        if (this@UserInfoDialogNew.selectedUserType == 4) {
            selectedUserInfo.userPic = LiveCommonData.getStarPic()
        }
        this.setUserType(selectedUserInfo)


        //绑定底部弹出聊天窗口
        try {

            // Showing the dialog and then broadcasting ISSUE_HIDE_BOTTOM_BUTTON happen together;
            // if show throws a RuntimeException, the stack trace is reported to the analytics
            // service instead of crashing.
            this@UserInfoDialogNew.show()
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_HIDE_BOTTOM_BUTTON)
        } catch (e: RuntimeException) {
            val sw = StringWriter()
            val pw = PrintWriter(sw)
            e.printStackTrace(pw)
            MobclickAgent.reportError(context, "弹出聊天窗口崩溃再次发生（InputChannel)>>\n$sw")
        }

        //键盘已拉起的时候收起键盘
        if (InputMethodUtils.isInputMethodShowing()) {
            InputMethodUtils.hideSoftInput(ActivityManager.instance().currentActivity)
        }
        setTextType(TypefaceUtils.getDinProMediumFont())

        // Outside a room (room id 0) there is no gift target or public chat, so the gift and
        // mention buttons are hidden.
        if(LiveCommonData.getRoomId() == 0L){
            findViewById<ConstraintLayout>(R.id.layGift)?.visibility  = View.GONE
            findViewById<RelativeLayout>(R.id.layAt)?.visibility  = View.GONE
        }
        super.show()
    }
}
