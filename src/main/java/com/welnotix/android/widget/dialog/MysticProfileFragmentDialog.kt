/*
 * Shows a bottom-anchored profile card for a live room user, built from a ChatUserInfo passed in
 * the fragment arguments. jumpToUserProfilePage packs the user into a Bundle and shows the dialog.
 * onCreate unpacks it and decides whether the card is the viewer's own. onViewCreated uses that
 * flag to show either the self section (coin balance, recharge, more menu) or the other-user
 * section (mention, membership purchase). The more menu is built by prepareOperationData from live
 * room state and dispatched by operation through an action sheet; prepareOperationData also writes
 * selectedUserType, which the admin click branch reads later, so the menu must be built before
 * that click.
 */
package com.welnotix.android.widget.dialog

import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

import com.welnotix.android.R
import com.welnotix.android.activity.AccuseActivity
import com.welnotix.android.activity.MysticSettingActivity
import com.welnotix.android.activity.mobile.show.MyRoomSettingActivity
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.cloudapi.PublicAPI
import com.welnotix.android.cloudapi.config.UserRole
import com.welnotix.android.cloudapi.data.ChatUserInfo
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.router.service.RouterServiceManager
import com.welnotix.android.sdk.lib.request.MySticBean
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.storage.environment.Preferences
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.support.sensors.SensorsConfig
import com.welnotix.android.support.sensors.SensorsUtils
import com.welnotix.android.utils.AppUtils
import com.welnotix.android.framework.utils.AudienceUtils
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.cache.UserCache
import com.welnotix.android.utils.nonNull
import com.welnotix.android.utils.openStarMemberToBuy
import com.welnotix.android.utils.setGone
import com.welnotix.android.widget.MysticMoodView
import com.welnotix.android.widget.baseUi.UiActionSheet
import com.welnotix.android.widget.common.DinNumTextView
import com.welnotix.android.widget.common.RoundImageView
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine

import kotlin.jvm.JvmStatic

import org.json.JSONObject

@NBSInstrumented
class MysticProfileFragmentDialog : BaseDialogFragment() {
    override var TAG = "MysticProfileFragmentDialog"
    /**
     * Assigned in onCreate from the "chatuser_info" argument; the view setup, the menu and the
     * click handlers all read it.
     */
    private lateinit var chatUserInfo: ChatUserInfo
    /**
     * Copied from chatUserInfo in onCreate; supplies the avatar, nickname and mood view data.
     */
    lateinit var mySticBean: MySticBean
    /**
     * Audience type of the shown user. It is computed only when the viewer's own type is 4;
     * otherwise it keeps UserRole.NONE.value.
     */
    private var selectedUserType = UserRole.NONE.value
    /**
     * True when the shown user's id equals the logged-in user id. It is fixed once onCreate runs
     * and selects both the visible layout section and the self-only menu entries.
     */
    var isSelf:Boolean = false

    /**
     * Styles the dialog window: bottom gravity, full width and content height, a transparent
     * background, no dimming behind it, and the AnimationDialog transitions.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Tapping outside or pressing back closes the card.
        this.isCancelable = true
        val window = dialog?.window
        window?.setGravity(Gravity.BOTTOM)
        window?.setWindowAnimations(R.style.AnimationDialog)
        window?.setDimAmount(0f)
        window?.setBackgroundDrawable(ColorDrawable(0))
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The instrumentation begin and end calls bracket the real lifecycle work, so they stay
        // first and last.
        NBSTraceEngine.startTracingInFragment(javaClass.name)
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Callers must supply this argument, as jumpToUserProfilePage does; without it
            // chatUserInfo is never assigned and reading it on the next line throws.
            chatUserInfo = it.getSerializable("chatuser_info") as ChatUserInfo
        }
        mySticBean = chatUserInfo.mySticBean
        isSelf = (chatUserInfo.id == UserUtils.userId)
        NBSFragmentSession.fragmentOnCreateEnd(javaClass.name)
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?{
        NBSFragmentSession.fragmentOnCreateViewBegin(javaClass.getName(), "com.welnotix.android.widget.dialog.MysticProfileFragmentDialog", container)
        // Only inflates the layout; listeners and data binding happen in onViewCreated once the
        // view exists.
        val inflate = inflater.inflate(R.layout.fragment_mystic_profile_dialog, container, false)
        NBSFragmentSession.fragmentOnCreateViewEnd(javaClass.getName(), "com.welnotix.android.widget.dialog.MysticProfileFragmentDialog")
        return inflate
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageView>(R.id.ivMore).setGone(isSelf)
        if (isSelf){//自己
            requireView().findViewById<LinearLayout>(R.id.layoutOther).visibility =View.GONE
            // Fills the balance immediately from the cached user; nothing here refreshes it later.
            updateUserCoin()
            requireView().findViewById<TextView>(R.id.tvPay).setOnClickListener {
                // Closes the card first, then opens recharge for logged-in users or the login
                // screen otherwise.
                dismiss()
                if (UserUtils.isAlreadyLogin) {
                    AppUtils.entryRechargeActivity(context)
                } else {
                    AppUtils.entryLoginActivity(context)
                }
            }
            requireView().findViewById<ImageView>(R.id.ivMore).setOnClickListener {
                operation()
            }
        }else{//别人
            // Other users' cards hide the self section and offer mention and membership purchase
            // instead.
            requireView().findViewById<RelativeLayout>(R.id.layoutSelf).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvAt).setOnClickListener {
                // A logged-out viewer gets a toast and the card stays open.
                if (!UserUtils.isAlreadyLogin) {
                    PromptUtils.showToast(R.string.please_login)
                    return@setOnClickListener
                }
                dismiss()
                // Publishes the user under PUBLIC_MESSAGE_REMIND and asks the live rank and room
                // gift dialogs to close; observers registered elsewhere react to these keys.
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.PUBLIC_MESSAGE_REMIND,chatUserInfo)
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_DISMISS_LIVE_RANK_DIALOG)
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_DISMISS_ROOM_GIFT_DIALOG)
            }
            requireView().findViewById<TextView>(R.id.tvKnow).setOnClickListener {
                // Opens the membership purchase flow with the clicked view's context and leaves
                // the card open.
                openStarMemberToBuy(it.context)
            }
        }

        // Shared by both sections: the avatar with default_room_user as fallback, the nickname and
        // the mood view all come from mySticBean.
        ImageUtils.requestMysticHeadComPatible(requireView().findViewById<RoundImageView>(R.id.rivHead), mySticBean.pic, R.drawable.default_room_user)
        requireView().findViewById<TextView>(R.id.tvNickname).text = mySticBean.nickName
        requireView().findViewById<MysticMoodView>(R.id.mysticMoodView).bindMysticInfo(mySticBean)
    }
    /**
     * Shows the cached coin balance, using 0 when there is no cached user or no finance data.
     * Amounts above 9999999999 are capped: 12000000000 shows formatNumber(9999999999) followed by
     * "+", while 5000 shows formatNumber(5000). It calls requireView(), so it only works after the
     * view is created.
     */
    fun updateUserCoin(){
        if(UserCache.userInfo != null) {
            val user = UserCache.userInfo
            val coin = if (user!!.finance != null) {
                user.finance.coinCount
            } else {
                0L
            }
            val sb = StringBuilder()
            if (coin > 9999999999L) {
                sb.append(StringUtils.formatNumber(9999999999))
                sb.append("+")
            } else {
                sb.append(StringUtils.formatNumber(coin))
            }
            requireView().findViewById<DinNumTextView>(R.id.tvMoney).text = sb.toString()

        }else{
            requireView().findViewById<DinNumTextView>(R.id.tvMoney).text = "0"
        }
    }
    /**
     * Builds the more-menu labels in display order from live room state. Only a viewer of audience
     * type 4 gets an admin entry: "撤销房管" (revoke admin) when the shown user is type 2, "设置房管" (set
     * admin) otherwise. "举报" (report) is added when the shown user is the current star. The
     * viewer's own card adds "切换账号和状态" (switch account and status), except in FUNNY_ROOM_TYPE
     * rooms, plus "直播间偏好设置" (room preferences). Example: a type 4 viewer who is not the star, on
     * their own card in another room type, gets [set admin, switch account, preferences].
     */
    private fun prepareOperationData(): java.util.ArrayList<String> {
        val opertionData: java.util.ArrayList<String> = java.util.ArrayList()
        // 检查自己是否可以设置房管
        val myId = UserCache.userId
        val liveStreamId = LiveCommonData.getStarId()
        val adminResult = LiveCommonData.getAdminResult()
        val isHost: Boolean = AudienceUtils.getAudienceType(myId, liveStreamId, adminResult) == 4
        if (isHost) {
            // Kept in a field because the sheet's click handler reads it after this method has
            // returned.
            selectedUserType = AudienceUtils.getAudienceType(chatUserInfo.id, liveStreamId, adminResult)
            if (isHost && selectedUserType == 2) {
                opertionData.add("撤销房管")
            } else {
                opertionData.add("设置房管")
            }
        }

        if (chatUserInfo.id == LiveCommonData.getStarId()) {
            opertionData.add("举报")
        }
        if (isSelf) {
            if (LiveCommonData.getExtensionType() != LiveCommonData.FUNNY_ROOM_TYPE) {
                opertionData.add("切换账号和状态")
            }
            opertionData.add("直播间偏好设置")
        }

        return opertionData
    }

    /**
     * Opens the more menu. A failed login check closes the card, and an empty list shows an
     * upgrade toast instead of a sheet. The sheet shows the labels in list order, and the click
     * handler maps the index back through the same list, so these labels and the labels in the
     * when branches must match exactly.
     */
    private fun operation() {
        if (!UserUtils.checkLogin()) {
            this.dismiss()
            return
        }
        val opertionData = prepareOperationData()
        if (opertionData.size == 0) {
            PromptUtils.showToast("升级获得更多权限")
            return
        }
        val optArrays: Array<String> = opertionData.toTypedArray()
        // If the fragment has no context, no sheet is shown.
        context?.let { ctx ->
        UiActionSheet.Builder(ctx)
            .setCancelable(true)
            .setCancelText("取消")
            .setCancelTextColor(ContextCompat.getColor(ctx, R.color.color_333333))
            .setMessage(optArrays)
            .setWindowDimAmount(0.6f) // 遮罩层的透明度
            .setActionSheetClickListener(object : UiActionSheet.ActionSheetClickListener {
                override fun onItemClick(actionSheet: UiActionSheet, which: Int) {
                    // The tapped index is resolved against the list shown in the sheet. A click
                    // index past the end of the list is ignored.
                    if (which >= opertionData.size) {
                        return
                    }

                    when (opertionData[which]) {
                        "设置房管", "撤销房管" -> {
                            val level: Long = chatUserInfo.level
                            // True when the target was not role 2 when the menu was built, so it
                            // selects adding rather than revoking.
                            val canManagerRoom = (selectedUserType != 2)

                            // Applies to both admin labels: outside audio and KTV rooms, a target
                            // below level 3 only gets a prompt. For example, a level 2 target in a
                            // normal room shows level_not_enough_to_add_admin and nothing else
                            // happens.
                            if (!LiveCommonData.isInAudioRoom() && !LiveCommonData.isKtvRoom() && (level < 3)) {
                                val prompt = context?.getString(R.string.level_not_enough_to_add_admin)
                                val promptDialog = StandardPromptDialog(context, null)
                                promptDialog.setPromptText(prompt)
                                promptDialog.setConfirmButtonText(promptDialog.context?.getString(R.string.just_know_about_text))
                                promptDialog.show()
                            } else {
                                // 说明房管系统开关开启
                                // 如果是调用房管系统的设置房管API
                                if (("设置房管" == opertionData[which]) && Preferences.getBoolean(
                                        "room_manager",
                                        false
                                    )
                                ) {
                                    // This path is reached only for the set label when the
                                    // "room_manager" preference is true. The add-admin request is
                                    // sent directly with the access token, and RoomManagerCallBack
                                    // receives canManagerRoom.
                                    val tokenStr = UserUtils.accessToken
                                    val roomID: Long = LiveCommonData.getRoomId()
                                    val request = PublicAPI.requestAddAdmin(
                                        tokenStr.nonNull(),
                                        roomID.nonNull(),
                                        chatUserInfo.id.nonNull()
                                    )
                                    request.executeWithToken(tokenStr, RoomManagerDialog.RoomManagerCallBack(canManagerRoom))
                                } else {
                                    // Revoking, or setting while the "room_manager" preference is
                                    // off, goes through RoomManagerDialog, which receives the
                                    // target id, the add-or-revoke flag and the nickname.
                                    RoomManagerDialog(
                                        requireContext(),
                                        chatUserInfo.id,
                                        canManagerRoom,
                                        chatUserInfo.mySticBean?.nickName,
                                    ).show()
                                }
                            }
                        }
                        "禁言" -> {
                            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc141b008")

                            if (!LiveCommonData.isHudongHoster(chatUserInfo.id.nonNull())) {
                                    ShutUpDialog(ctx, chatUserInfo.id, mySticBean.nickName ?: "", true).show()
                            } else {
                                PromptUtils.showToast("不可以禁言房间内的主播")
                            }
                            try {
                                if (UserUtils.userId != LiveCommonData.getStarId()) {
                                    val msg = JSONObject()
                                    msg.put("client_type", "Android")
                                    msg.put("type", SensorsConfig.MoblieLiveRoomDataCardType.USER_SHUT_UP.value)
                                    SensorsUtils.track("moblie_live_room_data_card", msg)
                                }
                            } catch (e: Exception){
                                e.printStackTrace()
                            }
                        }

                        "举报" -> {
                            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc141b007")

                            // The report targets the current star rather than the shown user; this
                            // label is only offered when the two are the same user.
                            val accuseIntent = Intent(ctx, AccuseActivity::class.java)
                            accuseIntent.putExtra("star_id", LiveCommonData.getStarId())
                            accuseIntent.putExtra(
                                "star_nick_name",
                                LiveCommonData.getStarInfoResult().data.user.nickName
                            )
                            ctx.startActivity(accuseIntent)
                            // The report screen has already been started. The event is sent only
                            // when the viewer is not the star, and any exception from building or
                            // sending it is printed and ignored.
                            try {
                                if (UserUtils.userId != LiveCommonData.getStarId()) {
                                    val msg = JSONObject()
                                    msg.put("client_type", "Android")
                                    msg.put("type", SensorsConfig.StarZoneEntryType.ACCUSE_STAR.value)
                                    SensorsUtils.track("star_zone_entry", msg)
                                }
                            } catch (e: Exception){
                                e.printStackTrace()
                            }
                        }
                        "踢人" -> {
                            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc141b009")
                            if (!LiveCommonData.isHudongHoster(chatUserInfo.id.nonNull())) {
                                KickDialog(
                                    ctx,
                                    chatUserInfo.id,
                                    mySticBean?.nickName ?: "",
                                    true
                                )
                                    .setOnRequestCallBack(DismissOnSuccessCallback(this@MysticProfileFragmentDialog))
                                    .show()
                            } else {
                                PromptUtils.showToast("不可以踢出房间内的主播")
                            }
                            try {
                                if (UserUtils.userId != LiveCommonData.getStarId()) {
                                    val msg = JSONObject()
                                    msg.put("client_type", "Android")
                                    msg.put("type", SensorsConfig.MoblieLiveRoomDataCardType.USER_KICKED_OUT.value)
                                    SensorsUtils.track("moblie_live_room_data_card", msg)
                                }
                            } catch (e: Exception){
                                e.printStackTrace()
                            }
                        }

                        "直播间偏好设置" -> {
                            // Closes the card before opening the room preference screen.
                            dismiss()
                            startActivity(Intent(context, MyRoomSettingActivity::class.java))
                        }

                        "切换账号和状态" -> {
                            // Account switching is refused with a toast while the viewer is live
                            // themselves or seated in a party room. Otherwise the card closes and
                            // MysticSettingActivity opens.
                            if (LiveCommonData.isOnLiveSelf()) {
                                PromptUtils.showLongToast("当前正在连麦，不能进行此操作")
                            } else if (RouterServiceManager.partyRoomService?.isSelfOnSeat() == true) {
                                PromptUtils.showToast("当前正在连麦，不能进行此操作")
                            } else {
                                dismiss()
                                startActivity(Intent(context, MysticSettingActivity::class.java))
                            }
                            // The sheet is closed whichever way this branch goes.
                            actionSheet?.dismiss()
                        }
                    }

                }

                override fun onCancleClick(actionSheet: UiActionSheet) {}
            })
            .show()
        }
    }

    /**
     * These lifecycle overrides only add instrumentation session calls around the superclass
     * behaviour.
     */
    override fun onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(javaClass.name, this)
        super.onPause()
    }

    override fun onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(javaClass.getName(), "com.welnotix.android.widget.dialog.MysticProfileFragmentDialog")
        super.onResume()
        NBSFragmentSession.fragmentSessionResumeEnd(javaClass.getName(), "com.welnotix.android.widget.dialog.MysticProfileFragmentDialog")
    }

    override fun onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(javaClass.name, "com.welnotix.android.widget.dialog.MysticProfileFragmentDialog", this)
        super.onStart()
        NBSFragmentSession.fragmentStartEnd(javaClass.getName(), "com.welnotix.android.widget.dialog.MysticProfileFragmentDialog")
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, javaClass.name)
        super.setUserVisibleHint(isVisibleToUser)
    }

    companion object{
        @JvmStatic
        fun jumpToUserProfilePage(context: Context, chatUserInfo: ChatUserInfo) {
            // Resolves an Activity from any Context. Nothing is shown unless one is found and it
            // is a FragmentActivity.
            val activity = ActivityManager.scanForActivity(context)
            if (activity != null) {
                // A new dialog is created on every call, so isAdded is false below. The dialog is
                // shown under the tag "MysticProfileFragmentDialog".
                val profileDialog = MysticProfileFragmentDialog()
                val bundle = Bundle()
                bundle.putSerializable("chatuser_info", chatUserInfo)

                profileDialog.arguments = bundle
                if ((activity is FragmentActivity) && !profileDialog.isAdded) {
                    val manager = activity.supportFragmentManager
                    profileDialog.show(manager, "MysticProfileFragmentDialog")
                }
            }
        }

    }
}
