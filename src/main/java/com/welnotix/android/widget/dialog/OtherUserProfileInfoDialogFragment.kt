/*
 * Shows a dialog anchored to the bottom of the screen with another user's public profile inside a
 * live room, along with the actions the viewer can take on that user. The user id arrives through
 * the fragment arguments. onViewCreated binds the views and starts requestUserBaseInfo, whose
 * success fills the header, builds mSelectedUserInfo and then chains getUserProfile for the avatar
 * frame, badges, fan-group and level cards, and the honor-fan flag. Most actions read
 * mSelectedUserInfo, so chat, @, gift, mute, kick and blacklist do little or nothing until the
 * first request has succeeded. The operation menu is rebuilt from room state and viewer role on
 * every tap, and pending work and the notification observer are released in onStop and onDismiss.
 */
package com.welnotix.android.widget.dialog

import android.annotation.SuppressLint
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valmenix.room.permissions.data.RoomUserOperatorType
import com.valmenix.room.utils.MultiRoomOperateManager
import com.welnotix.android.R
import com.welnotix.android.activity.AccuseActivity
import com.welnotix.android.activity.family.FamilyDetailsActivity
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.cloudapi.PublicAPI
import com.welnotix.android.cloudapi.UserSystemAPI
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.config.PayLevelType
import com.welnotix.android.cloudapi.config.UserRole
import com.welnotix.android.cloudapi.data.ChatUserInfo
import com.welnotix.android.cloudapi.data.Family
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.cloudapi.result.UserArchiveResult
import com.welnotix.android.cloudapi.result.UserProfileInfoResult
import com.welnotix.android.cloudapi.result.UserProfileItem
import com.welnotix.android.control.command.CommandCenter
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.storage.cache.CacheDataHelper
import com.welnotix.android.storage.environment.Preferences
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.support.sensors.SensorsConfig
import com.welnotix.android.support.sensors.SensorsUtils
import com.welnotix.android.framework.utils.AudienceUtils
import com.welnotix.android.utils.CheckUtils
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.LevelUtils
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.ShortIdManager
import com.welnotix.android.utils.TypefaceUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.cache.DevicesCache
import com.welnotix.android.utils.clickDelay
import com.welnotix.android.utils.getTextColorSpan
import com.welnotix.android.utils.getTextStyleSpan
import com.welnotix.android.utils.nonNull
import com.welnotix.android.utils.setGone
import com.welnotix.android.utils.ext.setVisible
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.ApiV1SerVice
import com.welnotix.android.widget.GuardImageHead
import com.welnotix.android.widget.baseUi.UiActionSheet
import com.welnotix.android.widget.baseUi.UiAlertDialog
import com.welnotix.android.widget.common.DinNumTextView
import com.welnotix.android.widget.common.RoundView.RoundRelativeLayout
import com.welnotix.android.widget.common.RoundView.RoundTextView
import com.welnotix.android.widget.live.LevelSpanUtils
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import io.rong.imkit.RongIM
import io.rong.imlib.model.Conversation
import org.json.JSONObject

/**
 * 查看别人的个人资料。
 */
@NBSInstrumented
class OtherUserProfileInfoDialogFragment : BaseDialogFragment(), View.OnClickListener {

    @JvmField
    var _nbs_trace: NBSTraceUnit? = null

    /**
     * Null until requestUserBaseInfo succeeds, then replaced by a fresh ChatUserInfo built from
     * the archive result. The family, chat, @, gift, report, mute, kick and blacklist handlers all
     * read it. getUserProfile reads its userPic, so the archive request must complete before the
     * profile request starts.
     */
    private var mSelectedUserInfo: ChatUserInfo? = null
    /**
     * Read from the USER_ID argument in onCreateView. It stays null when the fragment has no
     * arguments, and then no profile request is made. A Bundle without the key yields 0L. This is
     * the value copied to the clipboard and passed to the add-admin request and RoomManagerDialog.
     */
    private var userId: Long? = null

    /**
     * True only when the archive result has a positive cuteNum that differs from the user id. It
     * picks how the ID label is drawn, and the long-press handler passes it to setGone on the copy
     * bubble.
     */
    private var hasCuteNum = false
    /**
     * Audience type of the viewed user. It is computed only when the viewer is the room owner, in
     * prepareOperationData, and read by the admin action, where a value of 2 turns the request
     * into a removal.
     */
    private var selectedUserType = UserRole.NONE.value
    private lateinit var space: View
    private lateinit var imageViewOperation: ImageView
    private lateinit var imageViewAvatar: GuardImageHead
    private lateinit var textViewName: TextView
    private lateinit var textViewID: RoundTextView

    private lateinit var layoutBubble: RelativeLayout
    private lateinit var textViewBubble: TextView

    private lateinit var textViewLocation: TextView
    private lateinit var textViewFamily: TextView
    private lateinit var bottomLayout: LinearLayout
    private lateinit var textViewFocus: TextView
    private lateinit var textViewChat: TextView
    private lateinit var textViewAt: TextView
    private lateinit var textViewSendGift: TextView
    private lateinit var chatLayout: RelativeLayout
    private lateinit var atLayout: RelativeLayout
    private lateinit var sendGifLayout: RelativeLayout
    /**
     * Delayed task posted by sendGif. It is kept so onStop can remove it when the dialog stops
     * within the 100 ms delay.
     */
    private var selectGiftTarget: Runnable? = null
    /**
     * Feeds the horizontal badge row. getUserProfile gives it at most three picture URLs.
     */
    private lateinit var mAdapter: RatingPlateAdapter

    /**
     * Feeds the fan-group and level cards built in getUserProfile. The list starts empty because
     * initView passes null.
     */
    private lateinit var dataAdapter: DataAdapter

    //徽章
    private lateinit var badgeRecyclerView: RecyclerView

    //真爱团，等级
    private lateinit var dataRecyclerView: RecyclerView

    //是否荣耀粉丝，主播端操作菜单据此展示设为或取消荣耀粉丝
    var isHonerFans: Boolean = false

    /**
     * 根据用户ID创建对话框
     *
     * @param userId 用户ID
     */
    fun newInstance(userId: Long): OtherUserProfileInfoDialogFragment {
        // Called on an existing instance, as jumpToOtherUserProfilePage does, and returns a new
        // fragment. The id travels in the arguments Bundle, which Android keeps when the fragment
        // is re-created.
        val args = Bundle()
        args.putLong(USER_ID, userId)
        val fragment = OtherUserProfileInfoDialogFragment()
        fragment.arguments = args
        return fragment
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        NBSFragmentSession.fragmentOnCreateViewBegin(javaClass.name, "com.welnotix.android.widget.dialog.OtherUserProfileInfoDialogFragment", container)
        // Asks for a window without a title bar before the layout is shown.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val view = inflater.inflate(R.layout.dialog_other_user_profile, container, false)
        // userId is filled here, before onViewCreated reads it to start loading.
        arguments?.let {
            userId = it.getLong(USER_ID, 0L)
        }
        SensorsAutoTrackUtils.getInstance().appViewScreen("Atc141")
        NBSFragmentSession.fragmentOnCreateViewEnd(javaClass.name, "com.welnotix.android.widget.dialog.OtherUserProfileInfoDialogFragment")
        return view
    }


    /**
     * Binds every lateinit view field. onViewCreated calls this before initData and initListener
     * because both touch these fields. Some ids come from another module's R class. Both lists use
     * horizontal LinearLayoutManagers and start with no data until getUserProfile supplies items.
     */
    private fun initView(view: View) {
        space = view.findViewById(com.valmenix.rtc.R.id.space)
        imageViewOperation = view.findViewById(R.id.imageViewOperation)
        imageViewAvatar = view.findViewById(com.valmenix.rtc.R.id.imageViewAvatar)
        textViewName = view.findViewById(com.valmenix.rtc.R.id.textViewName)
        textViewID = view.findViewById(R.id.textViewID)
        layoutBubble = view.findViewById(R.id.layoutBubble)
        textViewBubble = view.findViewById(R.id.textViewBubble)
        textViewLocation = view.findViewById(R.id.textViewLocation)
        textViewFamily = view.findViewById(R.id.textViewFamily)
        bottomLayout = view.findViewById(R.id.bottom_layout)
        textViewFocus = view.findViewById(R.id.textViewFocus)
        textViewChat = view.findViewById(R.id.textViewChat)
        chatLayout = view.findViewById(R.id.layChat)
        textViewAt = view.findViewById(R.id.textViewAt)
        atLayout = view.findViewById(R.id.layAt)
        textViewSendGift = view.findViewById(R.id.textViewSendGift)
        sendGifLayout = view.findViewById(R.id.layGift)
        sendGifLayout.setGone(false)
        badgeRecyclerView = view.findViewById(com.valmenix.rtc.R.id.recyclerView)
        mAdapter = RatingPlateAdapter(null)
        badgeRecyclerView.setLayoutManager(LinearLayoutManager(context, RecyclerView.HORIZONTAL, false))
        badgeRecyclerView.setAdapter(mAdapter)
        val linearLayoutManager = LinearLayoutManager(context)
        linearLayoutManager.orientation = RecyclerView.HORIZONTAL
        dataRecyclerView = view.findViewById(R.id.dataRecyclerView)
        dataAdapter = DataAdapter(null)
        dataRecyclerView.apply {
            layoutManager = linearLayoutManager
            adapter = dataAdapter
        }
    }

    @SuppressLint("SetTextI18n")
    private fun initData() {
        textViewFocus.visibility = View.GONE // 移除关注按钮

        textViewChat.text = "私聊"
        textViewAt.text = "@TA"
        textViewSendGift.text = "送礼"
    }

    /**
     * The call order matters: the views are bound, then the labels are set, then the listeners are
     * attached, and only then is the network load started. This way the callbacks always find
     * bound views.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
        initData()
        initListener()
        // Loading starts whenever arguments were present. An id read as 0L still triggers the
        // request.
        userId?.let {
            requestUserBaseInfo(it)
        }
    }

    private fun initListener() {
        // Taps on the spacer view above the card close the dialog.
        space.clickDelay { dismiss() }
        // The avatar gets an explicit null listener, so tapping it does nothing here.
        imageViewAvatar.setOnClickListener(null)
        imageViewOperation.setOnClickListener(this)
        textViewFamily.setOnClickListener(this)
        chatLayout.setOnClickListener(this)
        atLayout.setOnClickListener(this)
        sendGifLayout.setOnClickListener(this)
        // A long press on the ID label feeds hasCuteNum to setGone on the copy bubble and fills in
        // its text. The text always shows the numeric userId from the arguments, never the
        // cuteNum. Returning true consumes the event.
        textViewID.setOnLongClickListener(View.OnLongClickListener {
            layoutBubble.setGone(hasCuteNum)
            textViewBubble.text = "复制么么ID:[${userId.nonNull()}]"
            return@OnLongClickListener true
        })
        // Tapping the bubble copies userId.nonNull() as plain text. Without a context or a
        // clipboard service nothing is copied, but the tracking and the setGone call still run.
        textViewBubble.setOnClickListener { view ->
            NBSActionInstrumentation.onClickEventEnter(view)
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc141b005")
            context?.apply {
                val clipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
                clipboardManager?.text = userId.nonNull().toString()
            }
            layoutBubble.setGone(false)
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
            NBSActionInstrumentation.onClickEventExit()
        }

        // The fan-group cards from getUserProfile are handled here. Type 1 "love" (joined) and
        // type 2 "love" (not joined) run identical code, while the type 1 "level" card and any
        // other kind do nothing. The handler posts ISSUE_OPEN_HIBRID_WINDOW, which this fragment
        // observes from onStart, so onDataChanged dismisses the dialog right after.
        dataAdapter.setOnItemClickListener { adapter, view, position ->
            val bean = (adapter.getItem(position) as? UserProfileItem) ?: return@setOnItemClickListener
            when (bean.type) {
                //已加入真爱团
                1 -> {
                    when (bean.kind) {
                        "love" -> {
                            if (UserUtils.checkLogin()) {
                                // In the funny-room extension type the card does nothing, and the
                                // tracking call below is skipped as well.
                                if (LiveCommonData.getExtensionType() == LiveCommonData.FUNNY_ROOM_TYPE) {
                                    return@setOnItemClickListener
                                }
                                // The payload is {"type":"popupWindow","url":...}, with the URL
                                // taken from the love_guard entry of PropertiesUtils.getH5_2339().
                                // It is serialised to a string before it is posted.
                                val params = JSONObject()
                                params.put("type", "popupWindow")
                                params.put("url", PropertiesUtils.getH5_2339().love_guard)
                                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_OPEN_HIBRID_WINDOW, params.toString())
                                // Also asks any open live rank dialog to close.
                                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_DISMISS_LIVE_RANK_DIALOG)
                                SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc141b001")
                            }
                        }
                    }
                }
                //未加入真爱团
                2 -> {
                    when (bean.kind) {
                        "love" -> {
                            if (UserUtils.checkLogin()) {
                                if (LiveCommonData.getExtensionType() == LiveCommonData.FUNNY_ROOM_TYPE) {
                                    return@setOnItemClickListener
                                }
                                val params = JSONObject()
                                params.put("type", "popupWindow")
                                params.put("url", PropertiesUtils.getH5_2339().love_guard)
                                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_OPEN_HIBRID_WINDOW, params.toString())
                                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_DISMISS_LIVE_RANK_DIALOG)
                                SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc141b001")
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * 准备数据
     */
    private fun prepareOperationData(): ArrayList<String> {
        // Builds the action-sheet labels in display order. onItemClick matches these exact
        // strings, so any label changed here must change there too. The order is: admin (room
        // owner only), honor fan (own live room only), report (not self), mute (not a GM room),
        // blacklist (funny room only), kick (not a GM room). Example: an owner in their own normal
        // room viewing a type-2 user gets 撤销房管, an honor-fan label, 举报, 禁言, 踢人.
        val list = ArrayList<String>()
        // This local userId shadows the field. Here it is the logged-in viewer, not the user being
        // viewed.
        val userId: Long = UserUtils.userId
        val roomOwnerId: Long = LiveCommonData.getStarId()
        val userRole = AudienceUtils.getAudienceType(userId, roomOwnerId, LiveCommonData.getAdminResult())
        // Only audience type 4 counts as room owner. AudienceUtils derives the type from a user
        // id, the star id and the admin list.
        val isRoomOwner = userRole == 4
        if (isRoomOwner) {
            // Uses id 0 when the profile has not loaded yet.
            selectedUserType = AudienceUtils.getAudienceType(mSelectedUserInfo?.id ?: 0, roomOwnerId, LiveCommonData.getAdminResult())
            if (isRoomOwner && (selectedUserType == 2)) {
                list.add("撤销房管")
            } else {
                list.add("设置房管")
            }
        }

        //主播端，添加荣耀粉丝
        if (canShowOperateHonerFans()) {
            // isHonerFans comes from the last getUserProfile response or a successful
            // operateHonerUser call, and decides which of the two honor-fan labels appears.
            if (isHonerFans) {
                list.add("取消荣耀粉丝")
            } else {
                list.add("设为荣耀粉丝(7天)")
            }
        }
        // isSelf is false while mSelectedUserInfo is null, so 举报 is offered even before the
        // profile loads.
        val isSelf = (mSelectedUserInfo != null && mSelectedUserInfo?.id == UserUtils.userId)
        if (!isSelf) {
            list.add("举报")
        }
        // GM rooms drop both mute and kick.
        val isGMRoom = LiveCommonData.isGMRoom()
        if (!isGMRoom) {
            list.add("禁言")
        }
        if (LiveCommonData.getExtensionType() == LiveCommonData.FUNNY_ROOM_TYPE) {
            list.add("拉黑")
        }
        if (!isGMRoom) {
            list.add("踢人")
        }
        return list
    }

    /**
     * Single dispatcher for the views registered with this in initListener. Clicks on other ids
     * only run the tracking calls.
     */
    override fun onClick(v: View) {
        NBSActionInstrumentation.onClickEventEnter(v)
        when (v.id) {
            R.id.imageViewOperation -> operation()
            R.id.textViewFamily -> {
                // Family navigation needs a loaded profile that has a family. The dialog closes
                // first, and then FamilyDetailsActivity starts with the id, name, creation
                // timestamp and badge name extras.
                if (mSelectedUserInfo != null && mSelectedUserInfo?.family != null) {
                    dismiss()
                    val family: Family? = mSelectedUserInfo?.family
                    val intent = Intent(context, FamilyDetailsActivity::class.java)
                    intent.putExtra("family_id", family?.familyId.nonNull())
                    intent.putExtra("family_name", family?.familyName.nonNull())
                    intent.putExtra("family_create_time", family?.timeStamp.nonNull())
                    intent.putExtra("family_badge_name", family?.badgeName.nonNull())
                    startActivity(intent)
                }
            }
            R.id.layChat -> chatOperate(v)
            R.id.layAt -> atOperate()
            R.id.layGift -> sendGif(v)
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
        NBSActionInstrumentation.onClickEventExit()
    }

    /**
     * 操作
     */
    private fun operation() {
        // When not logged in, the dialog closes instead of showing the menu.
        if (!UserUtils.checkLogin()) {
            dismiss()
            return
        }
        val operationArray = prepareOperationData()
        // The list can be empty. Example: a viewer looking at themselves in a GM room that is not
        // a funny room, not owned by them and not their own live room gets no entries, so only the
        // toast appears.
        if (operationArray.size == 0) {
            PromptUtils.showToast("升级获得更多权限")
            return
        }

        // Copies the labels into the Array that setMessage takes. Positions map one to one onto
        // operationArray.
        val itemList = Array(operationArray.size) { "" }
        for (i in itemList.indices) {
            itemList[i] = operationArray[i]
        }
        // Per-label colour overrides. Only the two honor-fan labels get the red tint, and the rest
        // keep the sheet's default colour.
        val map = HashMap<String, Int>()

        map["设为荣耀粉丝(7天)"] = Color.parseColor("#FF504D")
        map["取消荣耀粉丝"] = Color.parseColor("#FF504D")

        // Without a context no sheet is shown. The it inside the listener is this context, reused
        // by the mute, kick and report branches.
        context?.let {
            UiActionSheet.Builder(it)
                    .setCancelable(true)
                    .setTextColorsMap(map)
                    .setCancelText("取消")
                    .setCancelTextColor(ContextCompat.getColor(it, R.color.color_333333))
                    .setMessage(itemList)
                    .setNeedFixNavBar(true)
                    .setWindowDimAmount(0.6f)
                    .setActionSheetClickListener(object : UiActionSheet.ActionSheetClickListener {
                        override fun onItemClick(actionSheet: UiActionSheet, position: Int) {
                            // The tapped position is resolved against the list shown in the
                            // sheet. A position past the end of the list is ignored.
                            val list = operationArray
                            if (position >= list.size) {
                                return
                            }
                            // Dispatch is by label text, matching the strings added in
                            // prepareOperationData.
                            when (list[position]) {
                                "设置房管", "撤销房管" -> {
                                    // The level defaults to 0 when the profile has not loaded,
                                    // which fails the level-3 check below outside audio and KTV
                                    // rooms.
                                    val roleLevel = mSelectedUserInfo?.level
                                            ?: 0
                                    // isExpectAdd is false only for selectedUserType 2, which is
                                    // the case in which the sheet showed 撤销房管.
                                    var isExpectAdd = true
                                    if (selectedUserType == 2) {
                                        isExpectAdd = false
                                    }
                                    // Example: in a normal video room, a target at level 2 gets
                                    // the level-not-enough prompt and no request is sent. The same
                                    // target in an audio or KTV room proceeds.
                                    if (!LiveCommonData.isInAudioRoom() && !LiveCommonData.isKtvRoom() && roleLevel < 3) {
                                        val content = context?.getString(R.string.level_not_enough_to_add_admin)
                                        val shutUpDialog = StandardPromptDialog(context, null)
                                        shutUpDialog.setPromptText(content)
                                        shutUpDialog.setConfirmButtonText(shutUpDialog.context.getString(R.string.just_know_about_text))
                                        shutUpDialog.show()
                                    } else {
                                        // The direct request path is taken only for 设置房管 with the
                                        // "room_manager" preference set. Revoking always goes
                                        // through RoomManagerDialog, which receives isExpectAdd
                                        // and the target's name.
                                        if (list[position] == "设置房管" && Preferences.getBoolean("room_manager", false)) {
                                            val accessToken = UserUtils.accessToken
                                            val requestCallBack = RoomManagerDialog.RoomManagerCallBack(isExpectAdd)
                                            PublicAPI.requestAddAdmin(accessToken.nonNull(), LiveCommonData.getRoomId().nonNull(), userId.nonNull()).executeWithToken(accessToken, requestCallBack)
                                        } else {
                                            val roomManagerDialog = RoomManagerDialog(requireContext(), userId, isExpectAdd, mSelectedUserInfo?.name)
                                            roomManagerDialog.show()
                                        }
                                    }
                                }
                                "设为荣耀粉丝(7天)" -> {
                                    // Uses the viewed id from the loaded profile, or 0 when it has
                                    // not loaded.
                                    operateHonerUser(true, mSelectedUserInfo?.id ?: 0)
                                }
                                "取消荣耀粉丝" -> {
                                    // Removing honor-fan status asks for confirmation first, while
                                    // adding it does not.
                                    val alertDialog = UiAlertDialog(requireContext())
                                            .setMessage("确认取消荣耀粉丝吗？")
                                            .setNegativeButtonText("取消")
                                            .setPositiveButtonText("确认", object : DialogInterface.OnClickListener {
                                                override fun onClick(dialog: DialogInterface?, which: Int) {
                                                    operateHonerUser(false, mSelectedUserInfo?.id ?: 0)
                                                    dialog?.dismiss()
                                                    SensorsDataAutoTrackHelper.trackDialog(dialog, which)
                                                }
                                            })
                                    alertDialog.show()
                                }
                                "禁言" -> {
                                    if (LiveCommonData.getExtensionType() == LiveCommonData.FUNNY_ROOM_TYPE) {
                                        // Does nothing until requestUserBaseInfo has filled
                                        // mSelectedUserInfo. The early return also skips the
                                        // tracking block below, so funny-room mutes are not
                                        // reported.
                                        MultiRoomOperateManager.hostOperator(mSelectedUserInfo?.id ?: return, RoomUserOperatorType.SHUTUP.type)
                                        return
                                    } else {
                                        // Tracking fires before the host check, so it also counts
                                        // attempts that end in the toast.
                                        SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc141b008")
                                        // Hosts in the room cannot be muted. The check uses the
                                        // viewed id after nonNull().
                                        if (!LiveCommonData.isHudongHoster(mSelectedUserInfo?.id.nonNull())) {
                                            // ShutUpDialog receives id 0 and an empty name when
                                            // the profile has not loaded.
                                            val shutUpDialog = ShutUpDialog(it, mSelectedUserInfo?.id
                                                    ?: 0L, mSelectedUserInfo?.name ?: "", true)
                                            shutUpDialog.show()
                                        } else {
                                            PromptUtils.showToast("不可以禁言房间内的主播")
                                        }
                                    }
                                    //sensor
                                    try {
                                        // Reported only when the viewer is not the room's star.
                                        // JSON errors are caught and printed so they never
                                        // interrupt the action above.
                                        val roleId: Long = UserUtils.userId
                                        if (roleId != LiveCommonData.getStarId()) {
                                            val jsonObject = JSONObject()
                                            jsonObject.put("client_type", "Android")
                                            jsonObject.put("type", SensorsConfig.MoblieLiveRoomDataCardType.USER_SHUT_UP.value)
                                            SensorsUtils.track("moblie_live_room_data_card", jsonObject)
                                        }
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                }
                                "踢人" -> {
                                    // The funny-room kick mirrors the funny-room mute:
                                    // hostOperator with the KICK type, an early return when the
                                    // profile is missing, and no tracking event.
                                    if (LiveCommonData.getExtensionType() == LiveCommonData.FUNNY_ROOM_TYPE) {
                                        MultiRoomOperateManager.hostOperator(mSelectedUserInfo?.id ?: return, RoomUserOperatorType.KICK.type)
                                        return
                                    } else {
                                        SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc141b009")
                                        if (!LiveCommonData.isHudongHoster(mSelectedUserInfo?.id.nonNull())) {
                                            val shutUpDialog = KickDialog(it, mSelectedUserInfo?.id
                                                    ?: 0L, mSelectedUserInfo?.name ?: "", true)
                                            // A successful kick also closes this profile dialog. A
                                            // failure leaves it open and shows nothing from here.
                                            shutUpDialog.setOnRequestCallBack(object : RequestCallback<BaseResult> {
                                                override fun onRequestSuccess(result: BaseResult?) {
                                                    dismiss()
                                                }

                                                override fun onRequestFailure(result: BaseResult?) {
                                                }
                                            })
                                            shutUpDialog.show()
                                        } else {
                                            PromptUtils.showToast("不可以踢出房间内的主播")
                                        }
                                    }
                                    // trace
                                    try {
                                        val roleId: Long = UserUtils.userId
                                        if (roleId != LiveCommonData.getStarId()) {
                                            val jsonObject = JSONObject()
                                            jsonObject.put("client_type", "Android")
                                            jsonObject.put("type", SensorsConfig.MoblieLiveRoomDataCardType.USER_KICKED_OUT.value)
                                            SensorsUtils.track("moblie_live_room_data_card", jsonObject)
                                        }
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                }
                                "拉黑" -> {
                                    // 禁言 and 踢人 fall through to the shared tracking block after
                                    // their funny-room check, but this branch has none. It returns
                                    // without acting when the profile has not loaded.
                                    MultiRoomOperateManager.hostOperator(mSelectedUserInfo?.id ?: return, RoomUserOperatorType.BLACK.type)
                                }

                                "举报" -> {
                                    SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc141b007")
                                    // Reporting the room's star opens AccuseActivity with the star
                                    // id and the nickname from the star info. Reporting anyone
                                    // else shows an instructions alert instead.
                                    if (mSelectedUserInfo != null && mSelectedUserInfo?.id == LiveCommonData.getStarId()) {
                                        val activity = Intent(it, AccuseActivity::class.java)
                                        activity.putExtra("star_id", LiveCommonData.getStarId())
                                        activity.putExtra("star_nick_name", LiveCommonData.getStarInfoResult().data.user.nickName)
                                        it.startActivity(activity)
                                    } else {
                                        // The message is styled text. getTextColorSpan tints the
                                        // contact line, and getTextStyleSpan sets bold black
                                        // headings, inside a left-aligned single-button alert.
                                        val content = SpannableStringBuilder()
                                                .append("请将举报信息发送至我们的官方举报邮箱。\n邮箱地址: ")
                                                .append(getTextColorSpan("report@service.example", Color.parseColor("#FF504D")))
                                                .append("\n\n")
                                                .append(getTextStyleSpan("邮件标题：", Typeface.BOLD, Color.BLACK))
                                                .append("请注明【用户举报】+ 被举报用户ID\n")
                                                .append(getTextStyleSpan("邮件内容：", Typeface.BOLD, Color.BLACK))
                                                .append("详细描述事件举报内容发生的时间、和过程，并提供相关截图、录屏、聊天记录等证明材料的附件。（请注意：证据非常重要！）\n\n")
                                                .append("发送邮件后，我们的团队将在第一时间进行审核处理。感谢您为维护社区环境贡献力量。")
                                        val promptDialog = UiAlertDialog(requireContext())
                                                .setTitleText("举报用户")
                                        promptDialog.setMessage(content)
                                                .setMessageGravity(Gravity.START)
                                                .setSinglePositiveButtom()
                                                .setPositiveButtonText("我知道了") { dialog, which ->
                                                    dialog?.dismiss()
                                                    SensorsDataAutoTrackHelper.trackDialog(dialog, which)
                                                }.show()
                                    }
                                    //sensor
                                    try {
                                        // The star_zone_entry event uses the ACCUSE_STAR type for
                                        // every report by a non-star viewer, whichever branch
                                        // above ran.
                                        val roleId: Long = UserUtils.userId
                                        if (roleId != LiveCommonData.getStarId()) {
                                            val jsonObject = JSONObject()
                                            jsonObject.put("client_type", "Android")
                                            jsonObject.put("type", SensorsConfig.StarZoneEntryType.ACCUSE_STAR.value)
                                            SensorsUtils.track("star_zone_entry", jsonObject)
                                        }
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                }
                            }
                        }

                        // Cancelling needs no extra handling here.
                        override fun onCancleClick(actionSheet: UiActionSheet) {

                        }
                    })?.show()
        }
    }

    /**
     * 1 adds and 2 removes. isHonerFans flips only on a successful response, and a failure
     * shows a toast. The next menu build reads that flag to choose between 设为 and 取消.
     */
    fun operateHonerUser(isAdd: Boolean, uid: Long) {
        // Sends action 1 or 2 for uid through the same API host as getUserProfile. Success and
        // failure are given to enqueue as two lambdas.
        RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite_V1(), ApiV1SerVice::class.java)
                .operateHonerUser(uid, if (isAdd) 1 else 2)
                .enqueue({ isHonerFans = isAdd }, { PromptUtils.showToast("操作失败") })
    }

    /**
     * 私聊
     */
    private fun chatOperate(view: View) {
        // When not logged in, the dialog closes and nothing else happens.
        if (!UserUtils.checkLogin()) {
            dismiss()
            return
        }
        // Viewing yourself returns silently without closing, while atOperate shows a toast in the
        // same case.
        if (mSelectedUserInfo != null && mSelectedUserInfo?.id == UserUtils.userId) {
            return
        }

        // With no loaded profile nothing happens and the dialog stays open.
        if (mSelectedUserInfo != null) {
            dismiss()
            // Also asks the rank and gift dialogs to close before the conversation opens.
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_DISMISS_LIVE_RANK_DIALOG)
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_DISMISS_ROOM_GIFT_DIALOG)

            try {
                val roleId: Long = UserUtils.userId
                // Non-star viewers are tracked with different types depending on whether the
                // target is the star or an ordinary user. Star viewers are not tracked.
                if (roleId != LiveCommonData.getStarId()) {
                    if (mSelectedUserInfo != null && mSelectedUserInfo?.id == LiveCommonData.getStarId()) {
                        val jsonObject = JSONObject()
                        jsonObject.put("client_type", "Android")
                        jsonObject.put("type", SensorsConfig.MoblieLiveRoomDataCardType.STAR_ADD_FRIEND.value)
                        SensorsUtils.track("moblie_live_room_data_card", jsonObject)
                    } else {
                        val jsonObject = JSONObject()
                        jsonObject.put("client_type", "Android")
                        jsonObject.put("type", SensorsConfig.MoblieLiveRoomDataCardType.USER_ADD_FRIEND.value)
                        SensorsUtils.track("moblie_live_room_data_card", jsonObject)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc141b003")
            val bundle = Bundle()
            bundle.putInt("Intent_imScreen", 2)
            bundle.putInt("Intent_resumeFrom", 3)
            bundle.putBoolean("Intent_showback", false)
            // Opens a private conversation keyed by the viewed id as a string, titled with the
            // nickname, and passes the bundle built above.
            RongIM.getInstance().startConversation(context,
                    Conversation.ConversationType.PRIVATE, mSelectedUserInfo?.id.toString(), mSelectedUserInfo?.name, bundle)
        }
    }

    /**
     * @ TA
     */
    private fun atOperate() {
        // The checks run in order: a missing profile returns silently, then a logged-out viewer
        // gets a toast, then viewing yourself gets a toast. isAlreadyLogin is used rather than
        // checkLogin, and a logged-out viewer keeps the dialog open.
        if (mSelectedUserInfo == null) {
            return
        }
        if (!UserUtils.isAlreadyLogin) {
            PromptUtils.showToast(R.string.please_login)
            return
        }
        if (mSelectedUserInfo != null && mSelectedUserInfo?.id == UserUtils.userId) {
            PromptUtils.showToast(R.string.cant_chat_with_self)
            return
        }

        dismiss()
        // PUBLIC_MESSAGE_REMIND carries the whole ChatUserInfo as its payload, followed by
        // requests to close the rank and gift dialogs.
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.PUBLIC_MESSAGE_REMIND, mSelectedUserInfo)
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_DISMISS_LIVE_RANK_DIALOG)
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_DISMISS_ROOM_GIFT_DIALOG)

        try {
            val roleId: Long = UserUtils.userId
            // The same star/user split as chatOperate, using the @-specific event types.
            if (roleId != LiveCommonData.getStarId()) {
                if (mSelectedUserInfo != null && mSelectedUserInfo?.id == LiveCommonData.getStarId()) {
                    val jsonObject = JSONObject()
                    jsonObject.put("client_type", "Android")
                    jsonObject.put("type", SensorsConfig.MoblieLiveRoomDataCardType.STAR_TO_TA.value)
                    SensorsUtils.track("moblie_live_room_data_card", jsonObject)
                } else {
                    val jsonObject = JSONObject()
                    jsonObject.put("client_type", "Android")
                    jsonObject.put("type", SensorsConfig.MoblieLiveRoomDataCardType.USER_T0_TA.value)
                    SensorsUtils.track("moblie_live_room_data_card", jsonObject)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc141b004")
    }

    /**
     * 送礼
     */
    private fun sendGif(view: View) {
        // When not logged in, the dialog closes and no gift selection is posted.
        if (!UserUtils.checkLogin()) {
            dismiss()
            return
        }
        // The work runs 100 ms later on the tapped view, which is sendGifLayout, the same view
        // onStop clears. The dialog closes only inside the task and only when the profile has
        // loaded, so a tap before loading just tracks. The tracking call below runs immediately.
        view.postDelayed(Runnable {
            mSelectedUserInfo?.let {
                // addChatTarget combines the user with the live gift-target list. Its result is
                // the payload of SELECT_SEND_GIFT.
                val userProfile = AudienceUtils.addChatTarget(it, LiveCommonData.getGiftTargetList())
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_DISMISS_LIVE_RANK_DIALOG)
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.SELECT_SEND_GIFT, userProfile)
                dismiss()
            }
        }.also { selectGiftTarget = it }, 100)
        SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc141b006")
    }

    /**
     * Registering the observer here pairs with the removals in onStop and onDismiss. While
     * registered, any ISSUE_OPEN_HIBRID_WINDOW notification, including the one the fan-group card
     * posts, closes this dialog.
     */
    override fun onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(javaClass.name, "com.welnotix.android.widget.dialog.OtherUserProfileInfoDialogFragment", this)
        super.onStart()
        SensorsUtils.instance.reportAppViewScreen("Atc021")
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_OPEN_HIBRID_WINDOW, this)
        //设置窗口参数
        dialog?.apply {
            val window = dialog?.window
            window?.apply {
                // The window is set to full width and content height, pinned to the bottom, with
                // the AnimationDialog style and a transparent background behind the layout.
                val windowParams = attributes
                windowParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                windowParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                windowParams.gravity = Gravity.BOTTOM
                windowParams.windowAnimations = R.style.AnimationDialog
                // Inside window?.apply, these two calls resolve to the outer Dialog receiver,
                // because Window declares neither of them.
                setCancelable(false)
                setCanceledOnTouchOutside(true)
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
        }
        NBSFragmentSession.fragmentStartEnd(javaClass.name, "com.welnotix.android.widget.dialog.OtherUserProfileInfoDialogFragment")
    }

    override fun onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(javaClass.name, "com.welnotix.android.widget.dialog.OtherUserProfileInfoDialogFragment")
        super.onResume()
        dialog?.apply {
            // Re-applies the full-width, content-height size on every resume.
            window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        NBSFragmentSession.fragmentSessionResumeEnd(javaClass.name, "com.welnotix.android.widget.dialog.OtherUserProfileInfoDialogFragment")
    }

    override fun onStop() {
        super.onStop()
        // Clears the pending delayed gift selection posted from sendGif.
        selectGiftTarget?.let { sendGifLayout.removeCallbacks(it) }
        // This cleanup runs on every stop, not only on dismissal, so the observer is dropped while
        // the app is in the background. onStart adds it again when the dialog returns.
        CommandCenter.instance().unRegisterCommandMap(this)
        RetrofitManager.unregister(TAG)
        DataChangeNotification.getInstance().removeObserver(this)
    }


    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // The observer is removed here as well. cancelWithTag(TAG) cancels getUserProfile's
        // request, which is tagged with TAG.
        DataChangeNotification.getInstance().removeObserver(this)
        RetrofitManager.cancelWithTag(TAG)
    }

    override fun onDataChanged(issueKey: IssueKey?, `object`: Any?) {
        super.onDataChanged(issueKey, `object`)
        issueKey?.let {
            // Only ISSUE_OPEN_HIBRID_WINDOW is acted on. Other keys go only to super.
            when (it) {
                IssueKey.ISSUE_OPEN_HIBRID_WINDOW -> {
                    dismiss()
                }
                else -> {}
            }
        }
    }

    companion object {
        /**
         * Used as the fragment-manager tag in show and as the request tag in getUserProfile.
         */
        const val TAG = "OtherUserProfileInfoDialogFragment"

        /**
         * The Bundle key shared by newInstance and onCreateView.
         */
        const val USER_ID = "user_id"
    }

    /**
     * 弹出查看用户个人资料的对话框。
     *
     * @param context 上下文对象
     * @param userId 目标用户ID
     */
    fun jumpToOtherUserProfilePage(context: Context, userId: Long) {
        // An id of 0 opens nothing. The context is resolved to an Activity, and only a
        // FragmentActivity can host the dialog. With any other activity the tracking call still
        // fires but no dialog appears.
        if (userId == 0L) return
        val activity = ActivityManager.scanForActivity(context)
        activity?.let { it ->
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A087b147")
            val otherUserProfile = OtherUserProfileInfoDialogFragment().newInstance(userId)
            if (it is FragmentActivity && !otherUserProfile.isAdded) {
                val supportFragmentManager = it.supportFragmentManager
                otherUserProfile.show(supportFragmentManager, TAG)
            }
        }

    }

    /**
     * Holds the same string as the companion TAG.
     */
    override var TAG: String = "OtherUserProfileInfoDialogFragment"

    /**
     * Loads the archive for the header. The success callback returns early when CheckUtils rejects
     * the current context, so views are not touched once the host is gone. A failure or a null
     * data field leaves the header as inflated and mSelectedUserInfo null.
     */
    private fun requestUserBaseInfo(userId: Long) {
        UserSystemAPI.userArchiveInfo(userId).execute(object : RequestCallback<UserArchiveResult> {
            override fun onRequestSuccess(result: UserArchiveResult) {
                if (!CheckUtils.checkActivityByContext(context)) {
                    return
                }
                result.data?.let {
                    //昵称
                    val showName = if (!it.nickName.isNullOrEmpty() && it.nickName?.length.nonNull() > 7) {
                        "${it.nickName?.subSequence(0, 7)}..."
                    } else {
                        it.nickName
                    }
                    textViewName.text = showName

                    //性别
                    val genderArray = resources.getStringArray(R.array.array_gender)
                    // Icon choice: for sex within the gender array's indices, 0 gets the female
                    // icon, 1 gets the male icon, and other indices get none. Sex -1 also gets the
                    // male icon, and any other value gets none. Example: with three entries, sex 2
                    // shows no icon.
                    val drawable: Drawable? = when {
                        it.sex in genderArray.indices -> {
                            when (it.sex) {
                                0 -> context?.let { ContextCompat.getDrawable(it, R.drawable.icon_female) }
                                1 -> context?.let { ContextCompat.getDrawable(it, R.drawable.icon_male) }
                                else -> null
                            }
                        }
                        it.sex == -1 -> context?.let { ContextCompat.getDrawable(it, R.drawable.icon_male) }
                        else -> null
                    }

                    drawable?.apply {
                        // A 16dp square icon sits to the right of the name. The padding of 5 is in
                        // raw pixels, not dp.
                        setBounds(0, 0, DisplayUtils.dp2px(16), DisplayUtils.dp2px(16))
                        textViewName.setCompoundDrawables(null, null, drawable, null)
                        textViewName.compoundDrawablePadding = 5
                    }

                    //ID
                    val cuteNum = it.cuteNum
                    // Example: cuteNum 8888 with id 123 shows "8888", styled by ShortIdManager
                    // with 4dp end padding. cuteNum 0, or 123 with id 123, shows "ID:123" in grey
                    // on a transparent background.
                    hasCuteNum = cuteNum > 0 && it.cuteNum != it.id
                    textViewID.text = if (hasCuteNum) {
                        cuteNum.toString()
                    } else {
                        "ID:${it.id}"
                    }

                    if (hasCuteNum) {
                        textViewID.setPadding(0, 0, DisplayUtils.dp2px(4), 0)
                        val cuteType = it.cuteNumType
                        val id = cuteNum.toString()
                        ShortIdManager.setShortId4textView(textViewID, id,cuteType)
                    } else {
                        context?.let { it ->
                            textViewID.delegate.setBackgroundColor(ContextCompat.getColor(it, R.color.transparent))
                            textViewID.setTextColor(ContextCompat.getColor(it, R.color.color_666666))
                        }
                    }

                    //地址
                    val location = it.location
                    // The location line and the imLine divider are shown only when a location
                    // exists. The family block below can hide imLine again: a location with no
                    // family leaves the divider hidden.
                    if (!location.isNullOrEmpty()) {
                        textViewLocation.text = "地址: ${it.location}"
                        textViewLocation.setVisible()
                        val imLine = requireView().findViewById<ImageView>(R.id.imLine)
                        imLine.setVisible()
                    } else {
                        textViewLocation.setGone()
                        val imLine = requireView().findViewById<ImageView>(R.id.imLine)
                        imLine.setGone()
                    }

                    //家族
                    val sequence = it.family?.familyName
                    // A missing or empty family name hides both the family line and the divider.
                    if (!sequence.isNullOrEmpty()) {
                        textViewFamily.text = "家族: ${it.family?.familyName.nonNull()}"
                        textViewFamily.setVisible()
                    } else {
                        textViewFamily.setGone()
                        val imLine = requireView().findViewById<ImageView>(R.id.imLine)
                        imLine.setGone()
                    }

                    // The spend icon and the level span need a context. When the fragment has no
                    // context, both are skipped.
                    context?.let { context ->
                        if (it.weekSpend > 0) {
                            // The spend-level icon is shown only for a positive weekSpend.
                            val view = requireView().findViewById<TextView>(R.id.tvSpendIcon)
                            LevelSpanUtils.setUserSpendLevelIcon(context, view, it.weekSpend)
                            view.setVisible()
                        } else {
                            val view = requireView().findViewById<TextView>(R.id.tvSpendIcon)
                            view.setGone()
                        }

                        //用户等级
                        val levelInfo = LevelUtils.getUserLevelInfo(it.finance?.coinSpendTotal ?: 0L)
                        // The level is derived from total coin spend, using 0 when finance is
                        // null. Its level and digitalLevel feed an 18dp-high level image span.
                        val levelSpan = LevelSpanUtils.getOldUserLevel(context, levelInfo.level.toInt(),
                                null, DisplayUtils.dp2px(18), levelInfo.digitalLevel.toInt())
                        // The placeholder "level" has five characters, so a span over 0..5
                        // replaces all of it with the level image.
                        val span = SpannableStringBuilder("level")
                        span.setSpan(levelSpan, 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        val view = requireView().findViewById<TextView>(R.id.tvUserLevel)
                        view.text = span
                    }

                    //new标签
                    if (it.isIs24NewUser) {
                        // The new tag is shown only when isIs24NewUser is true.
                        val view = requireView().findViewById<ImageView>(R.id.newTag)
                        view.setVisible()
                    } else {
                        val view = requireView().findViewById<ImageView>(R.id.newTag)
                        view.setGone()
                    }

                    // Built from the archive result and then swapped into mSelectedUserInfo.
                    // getUserProfile starts only after the swap, because its callback reads
                    // userPic and hands mSelectedUserInfo to the level card.
                    val userInfo = ChatUserInfo()
                    userInfo.id = it.id
                    userInfo.name = it.nickName
                    mSelectedUserInfo?.name = it.nickName
                    userInfo.vipType = it.vipType
                    userInfo.type = it.type
                    // This level is the one the admin action compares against 3.
                    userInfo.level = LevelUtils.getUserLevelInfo(it.finance).level
                    userInfo.userPic = it.picUrl
                    userInfo.cuteNum = it.cuteNum
                    userInfo.mVip = it.mVip
                    userInfo.medalList = it.medalList
                    userInfo.starLevle = LevelUtils.getStarLevelInfo(it.finance).level
                    userInfo.beanCountTotal = it.finance.beanCountTotal
                    userInfo.location = it.location
                    userInfo.mConstellation = it.constellation
                    userInfo.mFinance = it.finance
                    userInfo.mRank = it.getmRank()
                    userInfo.mBeanRank = it.beanRank
                    userInfo.mSex = it.sex
                    userInfo.family = it.family
                    userInfo.userType = it.priv
                    mSelectedUserInfo?.userType = it.priv
                    mSelectedUserInfo = userInfo
                    // Requests the profile for the room's star id and the viewed userId.
                    getUserProfile(LiveCommonData.getStarId(), userId)
                }
            }

            override fun onRequestFailure(result: UserArchiveResult?) {
            }
        })
    }


    /**
     * 获取用户资料，用于头像挂件、徽章、真爱团、等级和荣耀粉丝的展示。
     *
     * @param starId 主播ID
     * @param userId 查看对象ID
     */
    private fun getUserProfile(starId: Long?, userId: Long?) {
        // The request is tagged with TAG so onDismiss cancels it. A failure leaves the avatar
        // frame, badges, cards and isHonerFans unchanged.
        RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite_V1(), ApiV1SerVice::class.java)
                .getUserProfile(starId.nonNull(), userId.nonNull())
                .setClass(UserProfileInfoResult::class.java)
                .setTag(TAG)
                .enqueue(object : RequestCallback<UserProfileInfoResult> {
                    override fun onRequestSuccess(result: UserProfileInfoResult?) {
                        val headIcon = mSelectedUserInfo?.userPic
                        // The frame picture is looked up in cached dress-up data by the current
                        // ornament id, giving an empty string when not found. The true-love level
                        // and an ornamentsGuardFirst of 1 complete the avatar's guard type.
                        val currOrnaments = result?.data?.decorator?.currOrnaments.orEmpty()
                        val headBox =
                                CacheDataHelper.getDressUpById(currOrnaments)?.picture.orEmpty()
                        val trueLoveLevel = result?.data?.trueLoveGroup?.level.nonNull()
                        val decorator = result?.data?.decorator?.ornamentsGuardFirst.nonNull()
                        imageViewAvatar.setGuardType(trueLoveLevel, headIcon, headBox, decorator == 1)

                        // Each medal id is matched as a string against cached dress-up entries of
                        // type 3 and collected in medal order, then capped at three. Example: five
                        // matches show the first three. An empty medal list or an empty cache
                        // leaves the adapter's previous data in place.
                        val badgePictureArray = ArrayList<String>()
                        result?.data?.decorator?.medals?.let { medals ->
                            if (medals.isNotEmpty()) {
                                val dressUpBean = DevicesCache.dressBean
                                val dressUps = dressUpBean?.data
                                if (dressUps != null && dressUps.isNotEmpty()) {
                                    result?.data?.decorator?.medals!!.forEach { id ->
                                        dressUps.forEach { dressUp ->
                                            if (id.toString() == dressUp.id && dressUp.type == 3) {
                                                badgePictureArray.add(dressUp.medals)
                                            }
                                        }
                                    }
                                }
                                if (badgePictureArray.size > 3) {
                                    mAdapter.setNewData(badgePictureArray.subList(0, 3))
                                } else {
                                    mAdapter.setNewData(badgePictureArray)
                                }
                            }
                        }
                        // The row's visibility follows whether any badge picture was found.
                        badgeRecyclerView.setGone(badgePictureArray.isNotEmpty())

                        //真爱团
                        var hasJoinTrueLoved = false
                        // A member of an existing group gets a type 1 "love" card that carries the
                        // result. Anyone else, with no group or not a member, gets a type 2 "love"
                        // card with no result.
                        val trueLoveArray = ArrayList<UserProfileItem>()
                        if (result?.data?.trueLoveGroup?.exist_love_group.nonNull()) {
                            if (result?.data?.trueLoveGroup?.is_member.nonNull()) {
                                trueLoveArray.add(UserProfileItem(1, "love", result))
                                hasJoinTrueLoved = true
                            }
                        }
                        if (!hasJoinTrueLoved) {
                            trueLoveArray.add(UserProfileItem(2, "love"))
                        }

                        //等级
                        trueLoveArray.add(UserProfileItem(1, "level", result, selectedUserInfo = mSelectedUserInfo))

                        dataAdapter.setNewData(trueLoveArray)
                        // A level card is always appended, so the list always holds two items and
                        // setGone always receives true. Afterwards isHonerFans is refreshed from
                        // the response, defaulting to false, and drives the next menu build.
                        dataRecyclerView.setGone(trueLoveArray.isNotEmpty())

                        //是否荣耀粉丝
                        isHonerFans = result?.data?.honorFans ?: false
                    }

                    override fun onRequestFailure(result: UserProfileInfoResult?) {
                    }
                })
    }

    /**
     * 主播端才展示是否是荣耀粉丝
     */
    private fun canShowOperateHonerFans(): Boolean {
        // True only in the viewer's own live room. isHonerFans is only logged and does not affect
        // the result.
        val isAnchor = LiveCommonData.isSelfRoomLive()
        LogUtils.i(TAG, "是否荣耀粉丝：${isHonerFans} , 是否主播（展示）荣耀粉丝${isAnchor}")
        return isAnchor
    }

    /**
     * Wraps the base onCreate between the tracing start and end calls.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracingInFragment(javaClass.name)
        super.onCreate(savedInstanceState)
        NBSFragmentSession.fragmentOnCreateEnd(javaClass.name)
    }

    override fun onPause() {
        // Reports the pause before the base onPause runs.
        NBSFragmentSession.getInstance().fragmentSessionPause(javaClass.name, this)
        super.onPause()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        // Forwards the visibility hint to the session tracker, then to the base class.
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, javaClass.name)
        super.setUserVisibleHint(isVisibleToUser)
    }

    ///////////////////////////////////////////////////////////////////////////
    // inner class
    ///////////////////////////////////////////////////////////////////////////
    class RatingPlateAdapter(data: MutableList<String>?) : BaseQuickAdapter<String, BaseViewHolder>(com.welnotix.android.R.layout.item_profile_rate_plate, data) {

        /**
         * Loads each badge URL into imageViewBadge at 18dp high, with a transparent drawable as
         * the placeholder.
         */
        override fun convert(holder: BaseViewHolder, item: String) {
            ImageUtils.requestImage(holder.getView(R.id.imageViewBadge), item, Int.MAX_VALUE, DisplayUtils.dp2px(18), R.drawable.transparent)

        }
    }

    /**
     * Renders the cards built in getUserProfile: type 1 with kind "love" or "level", and type 2
     * with kind "love". Other kind values bind nothing.
     */
    class DataAdapter(data: MutableList<UserProfileItem>?) : BaseMultiItemQuickAdapter<UserProfileItem, BaseViewHolder>(data) {

        /**
         * Ten icons indexed directly by payLevel, so payLevel must fall within 0..9.
         */
        var levelIcons = mutableListOf(
                R.drawable.level_icon_0,
                R.drawable.level_icon_1,
                R.drawable.level_icon_2,
                R.drawable.level_icon_3,
                R.drawable.level_icon_4,
                R.drawable.level_icon_5,
                R.drawable.level_icon_6,
                R.drawable.level_icon_7,
                R.drawable.level_icon_8,
                R.drawable.level_icon_9
        )

        init {
            // Registers a layout for item type 1 and another for item type 2.
            addItemType(1, R.layout.item_other_user_info_data_part)
            addItemType(2, R.layout.item_other_user_info_data_part_two)
        }

        override fun convert(holder: BaseViewHolder, item: UserProfileItem) {
            when (item.type) {
                1 -> {
                    when (item.kind) {
                        "love" -> {
                            // Joined fan-group card: the level text view is passed to
                            // setGone(false), and the background gets a pink tint.
                            holder.setGone(R.id.textViewLevel, false)
                            val round = holder.getView<RoundRelativeLayout>(R.id.container)
                            context?.apply {
                                round?.delegate?.setBackgroundColor(ContextCompat.getColor(this, R.color.color_4DFFDFE5))
                            }
                            // A group level of 0 is shown as 1. Example: 0 gives "Lv.1" and 5
                            // gives "Lv.5".
                            val level = item.result?.data?.trueLoveGroup?.love_group_level.nonNull().let {
                                if (it == 0) {
                                    1
                                } else {
                                    it
                                }
                            }
                            holder.setText(com.valmenix.rtc.R.id.textViewDesc, "Lv.$level")
                            // With a positive guard level, guard levels 1, 2 and 3 each pick their
                            // own icon, and higher levels set only the title. With no guard, the
                            // big heart icon is used.
                            if (item.result?.data?.guard?.level.nonNull() > 0) {
                                holder.setText(com.valmenix.rtc.R.id.textViewTitle, item.result?.data?.trueLoveGroup?.group_name.nonNull())
                                when (item.result?.data?.guard?.level) {
                                    1 -> {
                                        holder.setImageResource(R.id.imageViewIcon, R.drawable.icon_xing_shou)
                                    }
                                    2 -> {
                                        holder.setImageResource(R.id.imageViewIcon, R.drawable.icon_wang_shou)
                                    }
                                    3 -> {
                                        holder.setImageResource(R.id.imageViewIcon, R.drawable.icon_shen_shou)
                                    }
                                }
                            } else {
                                holder.setText(com.valmenix.rtc.R.id.textViewTitle, item.result?.data?.trueLoveGroup?.group_name.nonNull())
                                holder.setImageResource(R.id.imageViewIcon, R.drawable.icon_love_big)
                            }
                        }
                        "level" -> {
                            val round = holder.getView<RoundRelativeLayout>(R.id.container)
                            context?.apply {
                                round?.delegate?.setBackgroundColor(ContextCompat.getColor(this, R.color.color_4D_FBEDA4))
                            }

                            holder.setText(com.valmenix.rtc.R.id.textViewTitle, "等级")

                            val textView = holder.getView<DinNumTextView>(R.id.textViewLevel)
                            textView?.resetTypeface(TypefaceUtils.getDinBlodFeedFont())

                            // payLevel defaults to 0, giving PayLevelType.valueOf(0)'s name and
                            // level_icon_0.
                            val level = item.result?.data?.payLevel ?: 0
                            holder.setText(com.valmenix.rtc.R.id.textViewDesc, PayLevelType.valueOf(level).getLevelName())

                            holder.setImageResource(R.id.imageViewIcon, levelIcons[level])
                        }
                    }
                }
                2 -> {
                    when (item.kind) {
                        "love" -> {
                            // Not-joined card: fixed text and icon. No title is set in this
                            // branch.
                            holder.setText(com.valmenix.rtc.R.id.textViewDesc, "未加入真爱团")
                            holder.setImageResource(R.id.imageViewIcon, R.drawable.icon_user_info_no_join_love)

                        }
                    }
                }

            }

        }
    }
}
