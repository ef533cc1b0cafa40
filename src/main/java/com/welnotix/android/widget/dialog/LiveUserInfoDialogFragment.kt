/*
 * Shows a bottom-sheet card for one user in a live room and runs the actions a viewer can take on
 * that user. newInstance stores the user id in the arguments, and onCreateView binds the views,
 * wires the listeners and then calls showOperatePanel. showOperatePanel checks login and admin
 * data, then starts four separate requests (archive, live profile, badges, photos) whose callbacks
 * fill the card in whatever order they return. mSelectedUserInfo, roomStarResult and
 * photoListResult are written by those callbacks and read by the click handlers, so a tap made
 * before a response arrives uses the earlier, partial values. Follow results come back through
 * command callbacks and room events through DataChangeNotification; both are registered in onStart
 * and removed in onStop.
 */
package com.welnotix.android.widget.dialog

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valmenix.room.permissions.data.RoomUserOperatorType
import com.valmenix.room.utils.MultiRoomOperateManager
import com.welnotix.android.R
import com.welnotix.android.activity.AccuseActivity
import com.welnotix.android.activity.UserBadgeActivity
import com.welnotix.android.activity.family.FamilyDetailsActivity
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.business.StarGalleryActivity
import com.welnotix.android.cloudapi.LiveAPI
import com.welnotix.android.cloudapi.PublicAPI
import com.welnotix.android.cloudapi.UserSystemAPI
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.config.UserRole
import com.welnotix.android.cloudapi.data.ChatUserInfo
import com.welnotix.android.cloudapi.data.Finance
import com.welnotix.android.cloudapi.result.LiveUserItemData
import com.welnotix.android.cloudapi.result.LiveUserKindInfo
import com.welnotix.android.cloudapi.result.LiveUserProfileInfoResult
import com.welnotix.android.cloudapi.result.LoveGuardResult
import com.welnotix.android.cloudapi.result.RoomStarResult
import com.welnotix.android.cloudapi.result.StarCertifications
import com.welnotix.android.cloudapi.result.StarPhotoListResult
import com.welnotix.android.cloudapi.result.StarRoomInfo
import com.welnotix.android.cloudapi.result.UserArchiveResult
import com.welnotix.android.cloudapi.result.UserBadgeResult
import com.welnotix.android.control.command.Command
import com.welnotix.android.control.command.CommandCenter
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.IssueKey.ISSUE_DISMISS_LIVE_RANK_DIALOG
import com.welnotix.android.control.observer.IssueKey.ISSUE_DISMISS_ROOM_GIFT_DIALOG
import com.welnotix.android.control.observer.IssueKey.ISSUE_HIDE_BOTTOM_BUTTON
import com.welnotix.android.control.observer.IssueKey.ISSUE_LOVEGROUP_STATE_SUCCESS
import com.welnotix.android.control.observer.IssueKey.ISSUE_OPEN_HIBRID_WINDOW
import com.welnotix.android.control.observer.IssueKey.ISSUE_REFRESH_LOVE_GROUP
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.modules.CommandID
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.modules.live.LiveCommonData.FUNNY_ROOM_TYPE
import com.welnotix.android.modules.live.LiveCommonData.getAdminResult
import com.welnotix.android.modules.live.LiveCommonData.getExtensionType
import com.welnotix.android.modules.live.LiveCommonData.getFollowers
import com.welnotix.android.modules.live.LiveCommonData.getGiftTargetList
import com.welnotix.android.modules.live.LiveCommonData.getIsLive
import com.welnotix.android.modules.live.LiveCommonData.getLoveDetailResult
import com.welnotix.android.modules.live.LiveCommonData.getRealVisitorCount
import com.welnotix.android.modules.live.LiveCommonData.getRoomId
import com.welnotix.android.modules.live.LiveCommonData.getStarId
import com.welnotix.android.modules.live.LiveCommonData.getStarName
import com.welnotix.android.modules.live.LiveCommonData.getStarPic
import com.welnotix.android.modules.live.LiveCommonData.getmLoveGuardResult
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.support.sensors.SensorsConfig
import com.welnotix.android.support.sensors.SensorsUtils
import com.welnotix.android.framework.utils.AudienceUtils
import com.welnotix.android.utils.BrandColorManager
import com.welnotix.android.utils.CheckUtils
import com.welnotix.android.utils.CommandMapBuilder
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.FollowedStarUtils
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.InputMethodUtils
import com.welnotix.android.utils.LevelUtils
import com.welnotix.android.utils.LoginUtils
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.ShortIdManager
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.cache.UserCache
import com.welnotix.android.utils.clickDelay
import com.welnotix.android.utils.ext.gone
import com.welnotix.android.utils.ext.log
import com.welnotix.android.utils.ext.show
import com.welnotix.android.utils.nonNull
import com.welnotix.android.utils.requestSendGift
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.ApiV1SerVice
import com.welnotix.android.utils.setGone
import com.welnotix.android.utils.setVisible
import com.welnotix.android.widget.baseUi.UiActionSheet
import com.welnotix.android.widget.common.RoundImageView
import com.welnotix.android.widget.common.RoundView.RoundRelativeLayout
import com.welnotix.android.widget.common.RoundView.RoundTextView
import com.welnotix.android.widget.common.aspectratio.FixedAspectRatioFrameLayout
import com.welnotix.android.widget.dialog_string.DialogString
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import io.rong.imkit.RongIM
import io.rong.imlib.model.Conversation
import org.json.JSONObject
import pl.droidsonroids.gif.GifImageView
import java.io.Serializable

@NBSInstrumented
class LiveUserInfoDialogFragment : BaseDialogFragment(), View.OnClickListener, OnDataChangeObserver {

    /**
     * Holds the love and guard summary cards. It is created empty in initView and filled only by
     * the live-profile response in requestLiveUserProfile.
     */
    internal lateinit var mAdapter: LiveDataAdapter

    private lateinit var space: View
    private lateinit var imageViewAvatar: ImageView
    private lateinit var imageViewMonthRankFirstAvatar: RoundImageView
    private lateinit var imageViewMonthRankFirstDecorator: ImageView
    private lateinit var imageViewOperate: ImageView
    private lateinit var textViewName: TextView
    private lateinit var textViewID: RoundTextView
    private lateinit var layoutBubble: RelativeLayout
    private lateinit var textViewBubble: TextView
    private lateinit var textViewLocation: TextView
    private lateinit var textViewFamily: TextView
    private lateinit var progressBar: ProgressBar
    private lateinit var textViewProgressDesc: TextView
    private lateinit var badgeLayout: RelativeLayout
    private lateinit var badgeRecyclerView: RecyclerView
    private lateinit var textViewBadge: TextView
    private lateinit var textViewBadgeCount: TextView
    private lateinit var photoLayout: LinearLayout
    private lateinit var photoRecyclerView: RecyclerView
    private lateinit var textViewPhotoCount: TextView
    private lateinit var imageViewMore: ImageView
    private lateinit var bottomContainer: LinearLayout
    private lateinit var textViewFocus: TextView
    private lateinit var chatLayout: RelativeLayout
    private lateinit var textViewChat: TextView
    private lateinit var textViewAt: TextView
    private lateinit var giftLayout: RelativeLayout
    private lateinit var textViewSendGift: TextView
    private lateinit var badgeAdapter: BadgeAdapter
    private lateinit var photoAdapter: PhotoAdapter
    internal lateinit var dataRecyclerView: RecyclerView
    /**
     * Starts as the id read from the arguments and is overwritten by showOperatePanel once its
     * login and admin checks pass. The ID-copy bubble, the badge page and the gallery intent all
     * read it.
     */
    private var userId: Long? = null
    /**
     * The user the card acts on. showOperatePanel sets it to the object passed in, and a
     * successful archive load replaces it with a new ChatUserInfo built from the response.
     */
    private var mSelectedUserInfo: ChatUserInfo? = null
    /**
     * Star data for the selected user. It is filled only by LiveAPI.starInfo responses, from
     * requestUserInfo or updateStarNumInfo. focusOther returns silently while this is still null.
     */
    internal var roomStarResult: RoomStarResult? = null
    /**
     * Kept so the photo click can pass the whole album to the gallery screen, not just the tapped
     * item.
     */
    private var photoListResult: StarPhotoListResult? = null
    /**
     * Holds the AudienceUtils role from the last showOperatePanel call. The archive response later
     * writes priv into the ChatUserInfo objects, but it does not write to this field.
     */
    private var selectedUserType = UserRole.NONE.value
    /**
     * Runs on an existing instance but builds and returns a different fragment; the receiver's own
     * state is not touched. The id is stored under USER_ID, which onCreateView reads back.
     */
    fun newInstance(userId: Long?): LiveUserInfoDialogFragment {
        val args = Bundle()
        args.putLong(USER_ID, userId.nonNull())
        val fragment = LiveUserInfoDialogFragment()
        fragment.arguments = args
        return fragment
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        NBSFragmentSession.fragmentOnCreateViewBegin(javaClass.name, "com.welnotix.android.widget.dialog.LiveUserInfoDialogFragment", container)
        // The title feature is requested here, before the dialog receives its content view,
        // because window features must be requested before content is added.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val view = inflater.inflate(com.welnotix.android.R.layout.dialog_live_user_info, container, false)
        // Order matters here. initView creates the adapters that initListener attaches click
        // listeners to. initData sets the text "关注" on textViewFocus, and prepareOperationData
        // compares against that exact text.
        initView(view)
        initListener()
        initData()
        // Bundle.getLong returns 0 when the key is absent, and showOperatePanel dismisses the
        // dialog when it gets id 0.
        userId = arguments?.getLong(USER_ID)
        // Only the id is set on this placeholder. Name, family and type arrive later from the
        // archive request, and hideBottom is false so the bottom buttons keep their layout
        // visibility.
        val chatUserInfo = ChatUserInfo()
        chatUserInfo.id = userId.nonNull()
        showOperatePanel(chatUserInfo, false)
        SensorsAutoTrackUtils.getInstance().appViewScreen("Atc142")
        NBSFragmentSession.fragmentOnCreateViewEnd(javaClass.name, "com.welnotix.android.widget.dialog.LiveUserInfoDialogFragment")
        return view
    }

    /**
     * Looks up every view and sets up three horizontal lists. Each adapter starts with null data
     * and is filled later by setNewData in a request callback.
     */
    private fun initView(view: View) {
        space = view.findViewById(com.valmenix.rtc.R.id.space)
        imageViewAvatar = view.findViewById(com.valmenix.rtc.R.id.imageViewAvatar)
        imageViewMonthRankFirstAvatar = view.findViewById(com.welnotix.android.R.id.imageViewMonthRankFirstAvatar)
        imageViewMonthRankFirstDecorator = view.findViewById(com.welnotix.android.R.id.imageViewMonthRankFirstDecorator)
        imageViewOperate = view.findViewById(com.welnotix.android.R.id.imageViewOperate)
        textViewName = view.findViewById(com.welnotix.android.R.id.textViewName)
        textViewID = view.findViewById(com.welnotix.android.R.id.textViewID)
        layoutBubble = view.findViewById(com.welnotix.android.R.id.layoutBubble)
        textViewBubble = view.findViewById(com.welnotix.android.R.id.textViewBubble)
        textViewLocation = view.findViewById(com.welnotix.android.R.id.textViewLocation)
        textViewFamily = view.findViewById(com.welnotix.android.R.id.textViewFamily)
        progressBar = view.findViewById(com.welnotix.android.R.id.progressBar)
        textViewProgressDesc = view.findViewById(com.welnotix.android.R.id.textViewProgressDesc)
        badgeLayout = view.findViewById(com.welnotix.android.R.id.badgeLayout)
        textViewBadge = view.findViewById(com.welnotix.android.R.id.textViewBadge)
        textViewBadgeCount = view.findViewById(com.welnotix.android.R.id.textViewBadgeCount)
        photoLayout = view.findViewById(com.welnotix.android.R.id.photoLayout)
        textViewPhotoCount = view.findViewById(com.welnotix.android.R.id.textViewPhotoCount)
        imageViewMore = view.findViewById(com.welnotix.android.R.id.imageViewMore)
        bottomContainer = view.findViewById(com.welnotix.android.R.id.bottomContainer)
        textViewFocus = view.findViewById(com.welnotix.android.R.id.textViewFocus)
        textViewFocus.setTextColor(BrandColorManager.getBrandTextColor())
        chatLayout = view.findViewById(com.welnotix.android.R.id.layChat)
        textViewChat = view.findViewById(com.welnotix.android.R.id.textViewChat)
        textViewAt = view.findViewById(com.welnotix.android.R.id.textViewAt)
        giftLayout = view.findViewById(com.welnotix.android.R.id.layGift)
        textViewSendGift = view.findViewById(com.welnotix.android.R.id.textViewSendGift)
        dataRecyclerView = view.findViewById(com.welnotix.android.R.id.dataRecyclerView)
        // Created here rather than lazily because initListener attaches its item click listener
        // right after this method returns.
        mAdapter = LiveDataAdapter(null)
        dataRecyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        dataRecyclerView.adapter = mAdapter
        // Spacing is set through the item's layout margins, not through outRect, in a repeating
        // cycle of four positions. For example, positions 0 and 4 get a left margin of 0,
        // positions 3 and 7 get a right margin of 0, and positions 1, 2, 5 and 6 get a 12dp left
        // margin. Each branch changes only one side, so the other margin keeps what the layout or
        // an earlier binding of that view gave it.
        dataRecyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                val lp = view.layoutParams as RecyclerView.LayoutParams
                if (lp.viewLayoutPosition % 4 == 0) {
                    lp.leftMargin = 0
                    view.layoutParams = lp
                    return
                } else if (lp.viewLayoutPosition % 4 == 3) {
                    lp.rightMargin = 0
                    view.layoutParams = lp
                    return
                }
                lp.leftMargin = DisplayUtils.dp2px(12)
                view.layoutParams = lp
            }
        })
        badgeRecyclerView = view.findViewById(com.welnotix.android.R.id.badgeRecyclerView)
        badgeAdapter = BadgeAdapter(null)
        badgeRecyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        badgeRecyclerView.adapter = badgeAdapter
        // Uses the same four-position cycle as the data list, with a 13dp gap. requestBadges
        // passes at most four badges, so only positions 0 to 3 occur here.
        badgeRecyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                val lp = view.layoutParams as RecyclerView.LayoutParams
                if (lp.viewLayoutPosition % 4 == 0) {
                    lp.leftMargin = 0
                    view.layoutParams = lp
                    return
                } else if (lp.viewLayoutPosition % 4 == 3) {
                    lp.rightMargin = 0
                    view.layoutParams = lp
                    return
                }
                lp.leftMargin = DisplayUtils.dp2px(13)
                view.layoutParams = lp
            }
        })
        photoRecyclerView = view.findViewById(com.welnotix.android.R.id.photoRecyclerView)
        photoAdapter = PhotoAdapter(null)
        photoRecyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        photoRecyclerView.adapter = photoAdapter
        // Uses the same four-position cycle with a 6dp gap between the square photo tiles that
        // PhotoAdapter sizes.
        photoRecyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                val lp = view.layoutParams as RecyclerView.LayoutParams
                if (lp.viewLayoutPosition % 4 == 0) {
                    lp.leftMargin = 0
                    view.layoutParams = lp
                    return
                } else if (lp.viewLayoutPosition % 4 == 3) {
                    lp.rightMargin = 0
                    view.layoutParams = lp
                    return
                }
                val middleMargin = DisplayUtils.dp2px(6)
                lp.leftMargin = middleMargin
                view.layoutParams = lp
            }
        })
    }

    /**
     * Attaches all listeners. Most clicks go to this fragment's onClick; the bubble, the ID
     * long-press and the three list adapters get their own lambdas.
     */
    private fun initListener() {
        space.clickDelay { dismiss() }
        // Passing null removes any click handler from the avatar, so tapping it does nothing.
        imageViewAvatar.setOnClickListener(null)
        imageViewOperate.setOnClickListener(this)
        textViewFamily.setOnClickListener(this)
        imageViewMore.setOnClickListener(this)
        textViewFocus.setOnClickListener(this)
        textViewChat.setOnClickListener(this)
        textViewAt.setOnClickListener(this)
        textViewSendGift.setOnClickListener(this)
        // A long press on the ID shows the copy bubble. Its visibility is passed through setGone
        // with hasCuteNum, which requestUserInfo sets from the archive response, and the bubble
        // label always shows the numeric userId. Returning true consumes the long press, so no
        // click fires after it.
        textViewID.setOnLongClickListener {
            layoutBubble.setGone(hasCuteNum)
            textViewBubble.text = "复制么么ID:[" + userId.nonNull() + "]"
            return@setOnLongClickListener true

        }
        // Copies the numeric userId, not the cute number, as plain text; for example id 12345
        // copies "12345". The bubble is then passed to setGone(false) and the copy is tracked.
        textViewBubble.setOnClickListener(View.OnClickListener { view ->
            NBSActionInstrumentation.onClickEventEnter(view)
            val cmb: ClipboardManager? = context?.getSystemService(Context.CLIPBOARD_SERVICE ) as? ClipboardManager
            cmb?.text = userId.nonNull().toString()
            layoutBubble.setGone(false)
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc142b011")
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
            NBSActionInstrumentation.onClickEventExit()
        })
        // The position check guards against stale indexes from a list that was refreshed between
        // layout and tap. The KING, GOD and STAR cards all open the love-guard page and LOVE opens
        // the love-group page, each with its own tracking code. NOBLE only closes the card.
        mAdapter.setOnItemClickListener { _, _, position ->
            if (position < 0 || position >= mAdapter.itemCount) return@setOnItemClickListener
            val item = mAdapter.getItem(position) ?: return@setOnItemClickListener
            when (item.type) {
                LiveDataAdapter.KING -> {
                    // These cards act only for a logged-in user and never in FUNNY_ROOM_TYPE
                    // rooms; otherwise the tap is ignored.
                    if (!UserUtils.checkLogin() || getExtensionType() == FUNNY_ROOM_TYPE) return@setOnItemClickListener
                    val jsonObject = JSONObject()
                    jsonObject.put("type", "popupWindow")
                    jsonObject.put("url", PropertiesUtils.getH5_2339().getLove_guard())
                    // The window is opened by broadcast rather than directly. This fragment also
                    // observes ISSUE_OPEN_HIBRID_WINDOW, and its onDataChanged dismisses the card
                    // on that issue.
                    DataChangeNotification.getInstance().notifyDataChanged(ISSUE_OPEN_HIBRID_WINDOW, jsonObject.toString())
                    SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc142b003")
                }
                LiveDataAdapter.LOVE -> {
                    if (!UserUtils.checkLogin() || getExtensionType() == FUNNY_ROOM_TYPE) return@setOnItemClickListener
                    val jsonObject = JSONObject()
                    jsonObject.put("type", "popupWindow")
                    jsonObject.put("url", PropertiesUtils.getH5_2339().getLove_group())
                    DataChangeNotification.getInstance().notifyDataChanged(ISSUE_OPEN_HIBRID_WINDOW, jsonObject.toString())
                    SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc142b005")
                }
                LiveDataAdapter.GOD -> {
                    if (!UserUtils.checkLogin() || getExtensionType() == FUNNY_ROOM_TYPE) return@setOnItemClickListener
                    val jsonObject = JSONObject()
                    jsonObject.put("type", "popupWindow")
                    jsonObject.put("url", PropertiesUtils.getH5_2339().getLove_guard())
                    DataChangeNotification.getInstance().notifyDataChanged(ISSUE_OPEN_HIBRID_WINDOW, jsonObject.toString())
                    SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc142b004")
                }
                LiveDataAdapter.STAR -> {
                    if (!UserUtils.checkLogin() || getExtensionType() == FUNNY_ROOM_TYPE) return@setOnItemClickListener
                    val jsonObject = JSONObject()
                    jsonObject.put("type", "popupWindow")
                    jsonObject.put("url", PropertiesUtils.getH5_2339().getLove_guard())
                    DataChangeNotification.getInstance().notifyDataChanged(ISSUE_OPEN_HIBRID_WINDOW, jsonObject.toString())
                    SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc142b002")
                }
                LiveDataAdapter.NOBLE -> {
                    if (!UserUtils.checkLogin()) return@setOnItemClickListener
                    this@LiveUserInfoDialogFragment.dismiss()
                }
            }
        }
        // The gallery opens at the tapped index, with the full photoListResult and the userId
        // boxed as Serializable. photoListResult can be null if the photo request has not
        // succeeded yet.
        photoAdapter.setOnItemClickListener { _, _, position ->
            if (position < 0 || position >= photoAdapter.itemCount) return@setOnItemClickListener
            val intent = Intent(context, StarGalleryActivity::class.java)
            intent.putExtra("page_index", position)
            intent.putExtra("star_photo_list", photoListResult as Serializable?)
            intent.putExtra("star_id", userId as Serializable?)
            startActivity(intent)
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc142b006")
        }
        // The item lookup only confirms the badge still exists. Every badge opens the same badge
        // page for userId, just like the more arrow in onClick.
        badgeAdapter.setOnItemClickListener { _, _, position ->
            if (position < 0 || position >= badgeAdapter.itemCount) return@setOnItemClickListener
            badgeAdapter.getItem(position) ?: return@setOnItemClickListener
            val intent = Intent(context, UserBadgeActivity::class.java)
            intent.putExtra("user_id", userId as Serializable?)
            startActivity(intent)
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc142b001")
        }
    }

    /**
     * Public entry point that fills the card for a user. It is called from onCreateView with
     * hideBottom false. Each early return below leaves userId and mSelectedUserInfo as they were
     * before the call.
     */
    fun showOperatePanel(selectedUserInfo: ChatUserInfo, hideBottom: Boolean) {
        // Hiding the bottom container also changes the action sheet, because isHideBottom reads
        // this visibility and prepareOperationData then drops the mute and kick entries.
        if (hideBottom) {
            bottomContainer.visibility = View.GONE
        }
        // Id 0 is what onCreateView gets when no id was passed, so the card closes instead of
        // loading an empty user.
        if (selectedUserInfo.id == 0L) {
            dismiss()
            return
        }

        // The guard flag is written to the passed object before the login check, so it is set even
        // when the method returns early.
        val guard = UserUtils.isRoomGuard(getRoomId())
        selectedUserInfo.setGuard(guard)

        // With no cached user, a login prompt is shown and the card stays open without loading
        // anything.
        if (UserCache.userInfo == null) {
            val message: String = DialogString.getmClickOtherUserPrompt()
            LoginUtils.showDifferentLoginDialog(context, message)
            return
        }
        // Admin data is required because AudienceUtils.getAudienceType below takes it; without it
        // a toast is shown and nothing loads.
        val adminResult = getAdminResult()
        if (adminResult == null) {
            PromptUtils.showToast(R.string.get_admin_info)
            return
        }

        userId = selectedUserInfo.id
        mSelectedUserInfo = selectedUserInfo

        // All four requests start at once and do not depend on each other. requestUserInfo is the
        // one that later replaces mSelectedUserInfo, so code that reads it before that response
        // sees the object passed in here.
        requestUserInfo(selectedUserInfo)
        requestLiveUserProfile(selectedUserInfo)
        requestBadges(selectedUserInfo)
        requestPhotos(selectedUserInfo)

        // When viewing yourself, the operate icon is made invisible and disabled but still takes
        // its space in the layout; the bottom container is hidden further down.
        if (selectedUserInfo.id == UserUtils.userId) {
            // 隐藏操作按钮
            imageViewOperate.visibility = View.INVISIBLE
            imageViewOperate.isEnabled = false
        }
        // This type is set only so the following check can choose the star branch. The role
        // assignment after the branch overwrites it.
        if (selectedUserInfo.id == getStarId()) {
            selectedUserInfo.setUserType(UserRole.STAR.value)
        } else {
            selectedUserInfo.setUserType(UserRole.NONE.value)
        }
        // This runs against the passed object, before the archive response, so its hidden-private
        // flag comes from whoever built that object.
        updateBottomOperateState()
        // For the room star, the follow label is chosen from follow and love-group state and the
        // star card view is tracked. For anyone else, the user card view is tracked. Each branch
        // ends with setIsStar, which the archive's priv value later repeats.
        if (selectedUserInfo.getUserType() == UserRole.STAR.value) {
            showFocusStatus()
            try {
                val dataProperties1 = JSONObject()
                dataProperties1.put("client_type", "Android")
                dataProperties1.put("type", SensorsConfig.MoblieLiveRoomDataCardType.STAR_DATA_CARD_CHECK.value)
                SensorsUtils.track("moblie_live_room_data_card", dataProperties1)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            setIsStar(true)
        } else {
            // Non-star users get their role from AudienceUtils using the room star id and the
            // admin data fetched above.
            selectedUserType = AudienceUtils.getAudienceType(selectedUserInfo.id, getStarId(), adminResult)
            selectedUserInfo.setUserType(selectedUserType)
            if (selectedUserType == 4) {
                selectedUserInfo.setUserPic(getStarPic());
            }
            try {
                val dataProperties2 = JSONObject()
                dataProperties2.put("client_type", "Android")
                dataProperties2.put("type", SensorsConfig.MoblieLiveRoomDataCardType.USER_DATA_CARD_CHECK.value)
                SensorsUtils.track("moblie_live_room_data_card", dataProperties2)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            setIsStar(false)
        }
        // Hides the bottom buttons on your own card even when hideBottom was false.
        if (UserUtils.userId == selectedUserInfo.id) {
            bottomContainer.visibility = View.GONE
        }
        // Runs for every user. The stored type ends as the AudienceUtils role, replacing what
        // either branch above set, and only the star (type 4) gets the star's picture. A
        // successful archive load later replaces the type again with priv.
        selectedUserType = AudienceUtils.getAudienceType(selectedUserInfo.id, getStarId(), adminResult)
        selectedUserInfo.setUserType(selectedUserType)
        if (selectedUserType == 4) {
            selectedUserInfo.setUserPic(getStarPic())
        }
        // Other screens are told to hide their bottom buttons while this card is open. A
        // RuntimeException from an observer is logged so it cannot stop the rest of the setup.
        try {
            DataChangeNotification.getInstance().notifyDataChanged(ISSUE_HIDE_BOTTOM_BUTTON)
        } catch (e: RuntimeException) {
            e.log()
        }
        // Closes the keyboard if it is open, so it does not cover the sheet that opens at the
        // bottom.
        if (InputMethodUtils.isInputMethodShowing()) {
            InputMethodUtils.hideSoftInput(ActivityManager.instance().currentActivity)
        }
        // Room id 0 hides gift and chat. The gift layout is then passed to setGone(false) with no
        // condition, and that call runs last.
        if (getRoomId() == 0L) {
            giftLayout.visibility = View.GONE
            chatLayout.visibility = View.GONE
        }
        giftLayout.setGone(false)
    }

    /**
     * Fixed labels for the buttons. The follow text must stay exactly "关注", because
     * prepareOperationData and showOtherFavStatus compare against it.
     */
    private fun initData() {
        textViewBadge.text = "成就徽章"
        textViewFocus.text = "关注"
        textViewChat.text = "私聊"
        textViewAt.text = "@TA"
        textViewSendGift.text = "送礼"
    }

    /**
     * Reports whether the bottom buttons are hidden, either because showOperatePanel got
     * hideBottom or because the card shows the current user.
     */
    private fun isHideBottom(): Boolean {
        return bottomContainer.visibility == View.GONE
    }

    /**
     * Builds the action-sheet entries in a fixed order: report, follow or unfollow, mute, block,
     * kick. For example, a normal room, not a GM room, with the bottom buttons shown and the
     * follow button gone gives ["禁言", "踢人"]. onClick matches the chosen entry by its text, so
     * these strings must match the when branches there.
     */
    private fun prepareOperationData(): ArrayList<String> {
        val operationData = ArrayList<String>()
        mSelectedUserInfo?.let {
            if (it.id == LiveCommonData.getStarId())
                operationData.add("举报")
        }
        // Only an exact "关注" label gives a follow entry. Every other label, such as "守护TA", "加真爱团"
        // or the already-followed string, gives the unfollow entry.
        if (textViewFocus.visibility == View.VISIBLE) {
            if (textViewFocus.text == "关注") {
                operationData.add("关注")
            } else {
                operationData.add("取消关注")
            }
        }
        // Mute and kick share one condition: neither is offered in a GM room or when the bottom
        // buttons are hidden.
        if (!(LiveCommonData.isGMRoom() || isHideBottom())) {
            operationData.add("禁言")
        }
        // Block is offered only in FUNNY_ROOM_TYPE rooms, where it goes through
        // MultiRoomOperateManager.
        if (LiveCommonData.getExtensionType() == LiveCommonData.FUNNY_ROOM_TYPE) {
            operationData.add("拉黑")
        }
        val isHide = if (LiveCommonData.isGMRoom() || isHideBottom()) true else false
        LogUtils.i("kick", "isHide = $isHide isHideBottom() = ${isHideBottom()}")
        if (!isHide) {
            operationData.add("踢人")
        }

        return operationData
    }

    /**
     * Every exit path must call NBSActionInstrumentation.onClickEventExit once. That is why the
     * early returns in the operate branch repeat the tracking and exit calls before returning.
     */
    override fun onClick(v: View?) {
        NBSActionInstrumentation.onClickEventEnter(v)
        when (v?.id) {
            com.welnotix.android.R.id.imageViewOperate -> {
                // A logged-out user who taps the operate icon just gets the card closed.
                if (!UserUtils.checkLogin()) {
                    dismiss()
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    NBSActionInstrumentation.onClickEventExit()
                    return
                }
                val data = prepareOperationData()
                // An empty list means this viewer has no operations on this user, so a toast is
                // shown instead of an empty sheet.
                if (data.size == 0) {
                    PromptUtils.showToast("升级获得更多权限")
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    NBSActionInstrumentation.onClickEventExit()
                    return
                }
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc021b005")
                // The sheet takes a String array, so the list is copied in the same order. That
                // keeps the sheet's index equal to the list index used in onItemClick.
                val tmp = Array(data.size) { "" }

                for (i in data.indices) {
                    tmp[i] = data[i]
                }
                // If the fragment has no context (it is detached), no sheet is shown.
                context?.let { ctx ->
                    UiActionSheet.Builder(ctx)
                            .setCancelable(true)
                            .setCancelText("取消")
                            .setCancelTextColor(ContextCompat.getColor(ctx, R.color.color_333333))
                            .setMessage(tmp)
                            .setNeedFixNavBar(true)
                            .setWindowDimAmount(0.6f)
                            .setActionSheetClickListener(object : UiActionSheet.ActionSheetClickListener {
                                override fun onItemClick(actionSheet: UiActionSheet, which: Int) {
                                    // which is resolved against the list shown in the sheet. An
                                    // index past the end is ignored.
                                    if (which >= data.size) {
                                        return
                                    }
                                    when (data[which]) {
                                        "踢人" -> {
                                            // In FUNNY_ROOM_TYPE the kick goes through
                                            // MultiRoomOperateManager and returns before any
                                            // tracking. It does nothing until mSelectedUserInfo
                                            // is set.
                                            if (LiveCommonData.getExtensionType() == LiveCommonData.FUNNY_ROOM_TYPE) {
                                                MultiRoomOperateManager.hostOperator(mSelectedUserInfo?.id ?: return, RoomUserOperatorType.KICK.type)
                                                return
                                            }
                                            // In normal rooms the kick is tracked first. The
                                            // room's host is then protected: isHudongHoster blocks
                                            // kicking them, with a toast.
                                            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc142b015")
                                            val isStar = LiveCommonData.isHudongHoster(mSelectedUserInfo?.id.nonNull())
                                            if (!isStar) {
                                                // Missing selection data falls back to id 0 and an
                                                // empty name for the dialog.
                                                val kickDialog = KickDialog(ctx, mSelectedUserInfo?.id
                                                        ?: 0L, mSelectedUserInfo?.name
                                                        ?: "", true)
                                                // Only a successful kick closes the card. A failure
                                                // leaves it open and the callback does nothing.
                                                kickDialog.setOnRequestCallBack(object : RequestCallback<BaseResult> {
                                                    override fun onRequestSuccess(result: BaseResult?) {
                                                        dismiss()
                                                    }

                                                    override fun onRequestFailure(result: BaseResult?) {

                                                    }
                                                }).show()
                                            } else {
                                                PromptUtils.showToast("不可以踢出房间内的主播")
                                            }
                                            // Kick and mute analytics are sent only when the
                                            // current user is not the room star.
                                            try {
                                                if (UserUtils.userId != getStarId()) {
                                                    val dataProperties5 = JSONObject()
                                                    dataProperties5.put("client_type", "Android")
                                                    dataProperties5.put("type", SensorsConfig.MoblieLiveRoomDataCardType.USER_KICKED_OUT.value)
                                                    SensorsUtils.track("moblie_live_room_data_card", dataProperties5)
                                                }
                                            } catch (e: Exception) {
                                                e.printStackTrace()
                                            }
                                        }
                                        "禁言" -> {
                                            // Unlike kick, mute is tracked before the
                                            // FUNNY_ROOM_TYPE check, so it is tracked in those
                                            // rooms too.
                                            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc142b013")
                                            if (LiveCommonData.getExtensionType() == LiveCommonData.FUNNY_ROOM_TYPE) {
                                                MultiRoomOperateManager.hostOperator(mSelectedUserInfo?.id ?: return, RoomUserOperatorType.SHUTUP.type)
                                                return
                                            }
                                            val isStar = LiveCommonData.isHudongHoster(mSelectedUserInfo?.id.nonNull())
                                            if (!isStar) {
                                                val shutUpDialog = ShutUpDialog(ctx, mSelectedUserInfo?.id
                                                        ?: 0L, mSelectedUserInfo?.name
                                                        ?: "", true)
                                                shutUpDialog.show()
                                            } else {
                                                PromptUtils.showToast("不可以禁言房间内的主播")
                                            }

                                            try {
                                                if (UserUtils.userId != getStarId()) {
                                                    val dataProperties5 = JSONObject()
                                                    dataProperties5.put("client_type", "Android")
                                                    dataProperties5.put("type", SensorsConfig.MoblieLiveRoomDataCardType.USER_SHUT_UP.value)
                                                    SensorsUtils.track("moblie_live_room_data_card", dataProperties5)
                                                }
                                            } catch (e: Exception) {
                                                e.printStackTrace()
                                            }
                                        }
                                        "关注" -> {
                                            // Following the room star goes through focus, which
                                            // uses LiveCommonData's star data. Anyone else goes
                                            // through focusOther, which needs roomStarResult and
                                            // toggles based on the current follow state.
                                            if (mSelectedUserInfo?.id == LiveCommonData.getStarId()) {
                                                focus(true)
                                            } else {
                                                focusOther()
                                            }
                                            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc142b007")
                                        }
                                        "取消关注" -> {
                                            if (mSelectedUserInfo?.id == LiveCommonData.getStarId()) {
                                                focus(false)
                                            } else {
                                                focusOther()
                                            }

                                            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc142b008")
                                        }
                                        "拉黑" -> {
                                            // Returns from onItemClick without doing anything when
                                            // no user is selected.
                                            MultiRoomOperateManager.hostOperator(mSelectedUserInfo?.id ?: return, RoomUserOperatorType.BLACK.type)
                                        }
                                        "举报" -> {
                                            // The report screen gets the room star's id and
                                            // nickname from LiveCommonData. This entry is only
                                            // listed when the selected user is the room star, so
                                            // the two match.
                                            val intent = Intent(ctx, AccuseActivity::class.java)
                                            intent.putExtra("star_id", getStarId())
                                            intent.putExtra("star_nick_name", LiveCommonData.getStarInfoResult().data.user.nickName)
                                            ctx.startActivity(intent)
                                            try {
                                                if (UserUtils.userId != getStarId()) {
                                                    val dataProperties4 = JSONObject()
                                                    dataProperties4.put("client_type", "Android")
                                                    dataProperties4.put("type", SensorsConfig.StarZoneEntryType.ACCUSE_STAR.value)
                                                    SensorsUtils.track("star_zone_entry", dataProperties4)
                                                }
                                            } catch (e: Exception) {
                                                e.printStackTrace()
                                            }

                                            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc142b016")
                                        }
                                    }
                                }

                                override fun onCancleClick(actionSheet: UiActionSheet) {

                                }
                            }).show()
                }
            }
            // Opens the family page only after the archive response has put a family on
            // mSelectedUserInfo; before that the tap does nothing.
            com.welnotix.android.R.id.textViewFamily -> {
                mSelectedUserInfo?.family?.let { family ->
                    val intent = Intent(context, FamilyDetailsActivity::class.java)
                    intent.putExtra("family_id", family.familyId)
                    intent.putExtra("family_name", family.familyName)
                    intent.putExtra("family_create_time", family.timeStamp)
                    intent.putExtra("family_badge_name", family.badgeName)
                    startActivity(intent)
                }
            }
            // Opens the same badge page as a badge tap, with the same tracking code.
            com.welnotix.android.R.id.imageViewMore -> {
                val intent = Intent(context, UserBadgeActivity::class.java)
                intent.putExtra("user_id", userId as Serializable?)
                startActivity(intent)

                SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc142b001")
            }
            com.welnotix.android.R.id.textViewFocus -> focusOperate()
            com.welnotix.android.R.id.textViewChat -> chatOperate(v)
            com.welnotix.android.R.id.textViewAt -> atOperate()
            com.welnotix.android.R.id.textViewSendGift -> sendGif(v)
            else -> {
            }
        }
        // The shared end of onClick. The operate branch's early returns call these two lines
        // themselves before returning.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
        NBSActionInstrumentation.onClickEventExit()
    }

    /**
     * A user with hidden private chat keeps the chat layout's current visibility and only gets
     * grayed chat text, and chatOperate ignores their taps. Otherwise chat is shown or hidden by
     * the IM switch in PropertiesUtils.
     */
    private fun updateBottomOperateState() {
        if (mSelectedUserInfo?.isHidePrivate.nonNull()) {
            context?.resources?.getColor(com.welnotix.android.R.color.textColor_disable)?.let {
                textViewChat.setTextColor(it);
            }
        } else if (PropertiesUtils.isImChatOpen()) {
            chatLayout.visibility = View.VISIBLE
        } else {
            chatLayout.visibility = View.GONE
        }
    }

    /**
     * Both showOperatePanel and the archive response call this. The value from the archive's priv
     * field is the one that stays.
     */
    private fun setIsStar(isStar: Boolean) {
        textViewFocus.setGone(isStar)
    }

    /**
     * Handles follow and unfollow for the room star only. Follow shows a progress dialog and runs
     * ADD_FAV_STAR with LiveCommonData's star fields. Unfollow opens RemoveFavoriteRoomDialog,
     * which shows no progress dialog.
     */
    private fun focus(isFocus: Boolean) {
        if (isFocus) {
            PromptUtils.showProgressDialog(context, com.welnotix.android.R.string.committing)
            // The command's result comes back through onAddFavStarSuccess or onAddFavStarFail,
            // mapped in onStart; those handlers dismiss this progress dialog.
            CommandCenter.instance().exeCommand(Command(CommandID.ADD_FAV_STAR, context, getStarId(), getStarName(),
                    getStarPic(), getStarPic(), getRealVisitorCount(), getFollowers(), getIsLive(), Finance()))
            // The star-follow event is tracked only when the viewer is not the star and the
            // selected user is the room star.
            if (UserUtils.userId != getStarId()) {
                mSelectedUserInfo?.let {
                    if (it.id == getStarId()) {
                        val dataProperties6 = JSONObject()
                        dataProperties6.put("client_type", "Android")
                        dataProperties6.put("type", SensorsConfig.MoblieLiveRoomDataCardType.STAR_FAV.value)
                        SensorsUtils.track("moblie_live_room_data_card", dataProperties6)
                    }
                }
            }
        } else {
            context?.let { RemoveFavoriteRoomDialog.show(it, getStarName(), getStarId()) }
        }
        SensorsAutoTrackUtils.getInstance().clickTrackKotlin(if (isFocus) {
            "Atc142b007"
        } else {
            "Atc142b008"
        })
    }

    /**
     * Follow toggle for any selected user other than the room star. It uses roomStarResult, so it
     * does nothing until a starInfo response has stored one. A user already followed gets the
     * removal dialog; anyone else gets ADD_FAV_STAR with that star's room fields.
     */
    private fun focusOther() {
        val user = roomStarResult?.data?.user ?: return
        if (FollowedStarUtils.isMyFavStar((user.id))) {
            context?.let { RemoveFavoriteRoomDialog.show(it, user.nickName, user.id) }
        } else {
            PromptUtils.showProgressDialog(context, com.welnotix.android.R.string.committing)
            CommandCenter.instance().exeCommand(Command(CommandID.ADD_FAV_STAR, context, user.id, user.nickName,
                    user.picUrl, user.picUrl, roomStarResult?.data?.room?.realVisitorCount, user.followersCount,
                    roomStarResult?.data?.room?.isLive, Finance()))
        }
    }

    /**
     * Sets the follow button label. For the room star: not followed gives "关注"; followed with
     * membership in an existing love group gives "守护TA"; otherwise followed gives "加真爱团". When the
     * guard result is null the label is left unchanged. Other users go through showOtherFavStatus.
     */
    private fun showFocusStatus() {
        if (mSelectedUserInfo?.id == getStarId()) {
            val isMyFavStar = FollowedStarUtils.isMyFavStar((getStarId()))
            if (isMyFavStar) {
                val mLoveGuardResult: LoveGuardResult? = getmLoveGuardResult()
                if (mLoveGuardResult != null) {
                    if (mLoveGuardResult.exist_love_group) {
                        if (mLoveGuardResult.is_member) {
                            textViewFocus.text = "守护TA"
                        } else {
                            textViewFocus.text = "加真爱团"
                        }
                    } else {
                        textViewFocus.text = "加真爱团"
                    }
                }
            } else {
                textViewFocus.text = "关注"
            }

        } else {
            // With no selected user, -1 is passed as the id to check.
            showOtherFavStatus(null, if (mSelectedUserInfo != null) mSelectedUserInfo?.id
                    ?: -1L else -1L)
        }
    }

    /**
     * A result's user id wins over supplementId. Every caller in this class passes a null result,
     * so the check always uses the selected id.
     */
    private fun showOtherFavStatus(result: RoomStarResult? = null, supplementId: Long = -1) {
        val user = result?.data?.user
        if (FollowedStarUtils.isMyFavStar(user?.id ?: supplementId)) {
            textViewFocus.setText(R.string.already_followed)
        } else {
            textViewFocus.text = "关注"
        }
    }

    /**
     * Called by name through the command map built in onStart, so renaming it breaks that link.
     * starId is not read; the label is refreshed from current state and star data is fetched
     * again.
     */
    fun onAddFavStarSuccess(starId: Long?) {
        showFocusStatus()
        PromptUtils.dismissProgressDialog()
        updateStarNumInfo(true)
    }

    /**
     * On failure the progress dialog from focus or focusOther is closed and the label is
     * recomputed from current follow state.
     */
    fun onAddFavStarFail(starId: Long?) {
        showFocusStatus()
        PromptUtils.dismissProgressDialog()
    }

    /**
     * No progress dialog to dismiss here, because the unfollow path shows RemoveFavoriteRoomDialog
     * instead of one.
     */
    fun onDelFavStarSuccess(starId: Long?) {
        showFocusStatus()
        updateStarNumInfo(true)
    }

    /**
     * Joins the room star's love group by sending its gift, count 1L, in the current room. It
     * returns silently when the love detail is not loaded.
     */
    private fun joinLoveGroup() {
        val mLoveDetailResult = getLoveDetailResult() ?: return
        val balance: Long = UserCache.userInfo!!.finance.coinCount
        // The price is divided by 10 before it is compared to the coin balance. For example,
        // gift_price 1000 gives 100, so a balance of 99 shows the insufficient-balance toast and
        // sends nothing.
        if (mLoveDetailResult.gift_price / 10 > balance) {
            PromptUtils.showToast("余额不足")
            return
        }
        val giftId = mLoveDetailResult.gift_id
        // The result appears only as a toast. The card's label is updated when the love-group
        // issues reach onDataChanged.
        requestSendGift(0, getRoomId(), giftId, "真爱团礼物", mLoveDetailResult.gift_price, getStarId(), 1L, { }, object : RequestCallback<BaseResult> {
            override fun onRequestSuccess(result: BaseResult?) {
                PromptUtils.showToast("恭喜您，成功加入真爱团")
            }

            override fun onRequestFailure(result: BaseResult?) {
                PromptUtils.showToast("加入真爱团失败")
            }
        })
    }

    /**
     * Main follow button. For the room star: not followed leads to focus(true); followed and a
     * member of an existing love group opens the guard page; followed but not a member, or with no
     * love group, leads to joinLoveGroup; a null guard result does nothing. Any other user goes to
     * focusOther.
     */
    private fun focusOperate() {

        if (mSelectedUserInfo?.id == getStarId()) {
            val isMyFavStar = FollowedStarUtils.isMyFavStar((getStarId()))
            if (isMyFavStar) {
                val mLoveGuardResult: LoveGuardResult? = getmLoveGuardResult()
                if (mLoveGuardResult != null) {
                    if (mLoveGuardResult.exist_love_group) {
                        if (mLoveGuardResult.is_member) {
                            val jsonObject = JSONObject()
                            jsonObject.put("type", "popupWindow")
                            jsonObject.put("url", PropertiesUtils.getH5_2339().getLove_guard())
                            DataChangeNotification.getInstance().notifyDataChanged(ISSUE_OPEN_HIBRID_WINDOW, jsonObject.toString())
                        } else {
                            joinLoveGroup()
                        }
                    } else {
                        joinLoveGroup()
                    }
                }
            } else {
                focus(true)
            }
        } else {
            focusOther()
        }
    }

    /**
     * Opens a private chat with the selected user. It requires login, is blocked for users with
     * hidden private chat, and never opens a chat with yourself.
     */
    private fun chatOperate(v: View?) {
        if (!UserUtils.checkLogin()) {
            dismiss()
            return
        }
        if (mSelectedUserInfo?.isHidePrivate.nonNull()) {
            return
        }
        if (mSelectedUserInfo != null && mSelectedUserInfo?.id != UserUtils.userId) {
            dismiss()
            // Before leaving for the chat, the rank and gift dialogs are told to close as well as
            // this card, so none of them stays on top of the conversation.
            DataChangeNotification.getInstance().notifyDataChanged(ISSUE_DISMISS_LIVE_RANK_DIALOG)
            DataChangeNotification.getInstance().notifyDataChanged(ISSUE_DISMISS_ROOM_GIFT_DIALOG)
            try {
                if (UserUtils.userId != getStarId()) {
                    val dataProperties3 = JSONObject()
                    dataProperties3.put("client_type", "Android")
                    if (mSelectedUserInfo?.id == getStarId()) {
                        dataProperties3.put("type", SensorsConfig.MoblieLiveRoomDataCardType.STAR_ADD_FRIEND.value)
                    } else {
                        dataProperties3.put("type", SensorsConfig.MoblieLiveRoomDataCardType.USER_ADD_FRIEND.value)
                    }
                    SensorsUtils.track("moblie_live_room_data_card", dataProperties3)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc142b009")
            // Flags read by the conversation screen; their values are passed through unchanged.
            val mBundle = Bundle()
            mBundle.putInt("Intent_imScreen", 2)
            mBundle.putInt("Intent_resumeFrom", 3)
            mBundle.putBoolean("Intent_showback", false)
            // The user id is passed as a string target id for a private conversation, with the
            // nickname as the title.
            RongIM.getInstance().startConversation(context, Conversation.ConversationType.PRIVATE, mSelectedUserInfo?.id.toString(), mSelectedUserInfo?.name, mBundle)
        }
    }

    /**
     * Mentions the selected user in the public chat. It needs a selection, a logged-in user, and a
     * target other than yourself.
     */
    private fun atOperate() {
        if (null == mSelectedUserInfo) {
            return
        }
        if (!UserUtils.isAlreadyLogin) {
            PromptUtils.showToast(R.string.please_login)
            return
        } else if ((null != mSelectedUserInfo) && (mSelectedUserInfo?.id == UserUtils.userId)) {
            PromptUtils.showToast(R.string.cant_chat_with_self)
            return
        }
        dismiss()
        // The full ChatUserInfo goes with the mention event, so the name set from the archive
        // response is the one the chat input receives.
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.PUBLIC_MESSAGE_REMIND, mSelectedUserInfo)
        DataChangeNotification.getInstance().notifyDataChanged(ISSUE_DISMISS_LIVE_RANK_DIALOG)
        DataChangeNotification.getInstance().notifyDataChanged(ISSUE_DISMISS_ROOM_GIFT_DIALOG)

        try {
            if (UserUtils.userId != getStarId()) {
                val dataProperties3 = JSONObject()
                dataProperties3.put("client_type", "Android")
                if (mSelectedUserInfo?.id == getStarId()) {
                    dataProperties3.put("type", SensorsConfig.MoblieLiveRoomDataCardType.STAR_TO_TA.value)
                } else {
                    dataProperties3.put("type", SensorsConfig.MoblieLiveRoomDataCardType.USER_T0_TA.value)
                }
                SensorsUtils.track("moblie_live_room_data_card", dataProperties3)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc142b010")
    }

    /**
     * Opens the gift panel aimed at the selected user. A logged-out tap only closes the card.
     */
    private fun sendGif(view: View?) {
        if (!UserUtils.checkLogin()) {
            dismiss()
            return
        }
        // Posting with a 100ms delay on the button's view runs the handoff on the main thread
        // after the click finishes; the card is dismissed inside the delayed block. Tracking runs
        // at once, not after the delay.
        view?.postDelayed({
            // AudienceUtils combines the selected user with the room's gift target list, and the
            // result is sent with SELECT_SEND_GIFT.
            var target = AudienceUtils.addChatTarget(mSelectedUserInfo, getGiftTargetList())
            DataChangeNotification.getInstance().notifyDataChanged(ISSUE_DISMISS_LIVE_RANK_DIALOG)
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.SELECT_SEND_GIFT, target)
            dismiss()
        }, 100)

        SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc142b012")
    }

    /**
     * Returns the fixed base URL held in starLevelPic.
     */
    fun getStarLevelPic(): String {
        return starLevelPic
    }

    /**
     * True when the archive reports a cute number that is positive and differs from the id. The ID
     * long-press reads it.
     */
    private var hasCuteNum: Boolean = false
    /**
     * Set from the archive's priv value and passed to setIsStar.
     */
    private var mIsStar: Boolean = false
    private val starLevelPic = "http://static.example/app/show/"
    //请求用户信息，昵称，逼格等信息
    private fun requestUserInfo(userInfo: ChatUserInfo) {
        // Loads the archive and fills the header, level, location, family and tags. It ends by
        // replacing mSelectedUserInfo with a new object built from the response.
        UserSystemAPI.userArchiveInfo(userInfo.id).execute(object : RequestCallback<UserArchiveResult> {

            override fun onRequestSuccess(userArchiveResult: UserArchiveResult) {
                // A response that arrives after the host activity is gone is ignored.
                if (!CheckUtils.checkActivityByContext(context)) return
                val data = userArchiveResult.data ?: return
                // Only for the room star, and only when the passed object is a StarRoomInfo, the
                // avatar comes from that object instead of the archive.
                if (userInfo.id == getStarId() && userInfo is StarRoomInfo) {
                    ImageUtils.requestImage(imageViewAvatar, userInfo.getPicUrl(), com.welnotix.android.R.drawable.default_user_bg)
                } else {
                    ImageUtils.requestImage(imageViewAvatar, data.picUrl, com.welnotix.android.R.drawable.default_user_bg)
                }
                // Names longer than seven characters are cut. For example "ABCDEFGHIJ" becomes
                // "ABCDEFG...".
                if (data.nickName?.length.nonNull() > 7) {
                    textViewName.text = data.nickName.subSequence(0, 7).toString() + "..."
                } else {
                    textViewName.text = data.nickName.nonNull()
                }

                // Gender 1 and -1 get the male icon and 0 the female icon. Any other value gets no
                // icon. Values 1 and 0 need to be within the gender array's bounds.
                val genderArray: Array<String> = resources.getStringArray(com.welnotix.android.R.array.array_gender)
                val gender: Int = data.sex
                var drawable: Drawable? = null
                if (gender >= 0 && gender < genderArray.size) {
                    when (gender) {
                        1 -> context?.let {
                            drawable = ContextCompat.getDrawable(it, com.welnotix.android.R.drawable.icon_male)
                        }
                        0 -> context?.let {
                            drawable = ContextCompat.getDrawable(it, com.welnotix.android.R.drawable.icon_female)
                        }
                        else -> {
                        }
                    }
                } else if (gender == -1) {
                    context?.let {
                        drawable = ContextCompat.getDrawable(it, com.welnotix.android.R.drawable.icon_male)
                    }
                }
                // The icon is sized to 16dp and placed to the right of the name with 5px padding.
                drawable?.let {
                    it.setBounds(0, 0, DisplayUtils.dp2px(16), DisplayUtils.dp2px(16))
                    textViewName.setCompoundDrawables(null, null, it, null)
                    textViewName.compoundDrawablePadding = 5
                }

                // Example: cuteNum 8888 and id 123 shows "8888" in the cute style. A cuteNum of 0,
                // or one equal to the id, shows "ID: 123" instead.
                hasCuteNum = data.cuteNum > 0 && data.cuteNum != data.id
                textViewID.text = if (hasCuteNum) data.cuteNum.nonNull().toString() else "ID: " + data.id.nonNull()
                if (hasCuteNum) {
                    // 真实房间ID有靓号的时候，设置靓号样式
                    textViewID.setPadding(0, 0, DisplayUtils.dp2px(4), 0)
                    val cuteType = data.getCuteNumType()
                    val shortIdString = data.cuteNum.toString()
                    ShortIdManager.setShortId4textView(textViewID, shortIdString, cuteType)
                } else {
                    // The plain ID style sets a transparent background and gray text on the
                    // rounded view.
                    context?.let { ctx ->
                        textViewID.delegate.setBackgroundColor(ContextCompat.getColor(ctx, com.welnotix.android.R.color.transparent))
                        textViewID.setTextColor(ContextCompat.getColor(ctx, com.welnotix.android.R.color.color_666666))
                    }
                }

                // Dashes become spaces, so "A-B" shows as "A B". An empty location hides the row
                // and its separators.
                val mLocation = if (data.location.isNullOrEmpty() || data.location.length == 0) {
                    data.location.nonNull()
                } else {
                    if (data.location.contains("-")) {
                        data.location.replace("-", " ")
                    } else {
                        data.location.nonNull()
                    }
                }
                // The separator lines depend on which of location, family and broker are visible.
                // The broker part is handled again when the live-profile response arrives, which
                // may be before or after this one.
                if (mLocation.isNotEmpty()) {
                    textViewLocation.text = ("地址: $mLocation")
                    textViewLocation.setVisible()
                    requireView().findViewById<View>(com.welnotix.android.R.id.lineFamily).setVisible()
                } else {
                    textViewLocation.setGone()
                    requireView().findViewById<View>(com.welnotix.android.R.id.lineFamily).setGone()
                    requireView().findViewById<View>(com.welnotix.android.R.id.lineBroker).setGone()
                }

                // A family with an empty name is treated like no family: the row and the broker
                // separator are hidden, and the family separator is hidden too when neither
                // location nor broker is shown.
                val family = data.family
                if (family != null) {
                    val familyName = family.familyName
                    if (familyName.isNotEmpty()) {
                        textViewFamily.visibility = View.VISIBLE
                        textViewFamily.text = "家族: " + family.familyName
                        requireView().findViewById<View>(com.welnotix.android.R.id.lineBroker).setVisible()
                    } else {
                        textViewFamily.visibility = View.GONE
                        if (textViewLocation.visibility != View.VISIBLE) {
                            if (requireView().findViewById<TextView>(com.welnotix.android.R.id.textViewBrokerName).visibility != View.VISIBLE) {
                                requireView().findViewById<View>(com.welnotix.android.R.id.lineFamily).visibility = View.GONE
                            }
                        }
                        requireView().findViewById<View>(com.welnotix.android.R.id.lineBroker).setGone()
                    }
                } else {
                    textViewFamily.visibility = View.GONE
                    if (textViewLocation.visibility != View.VISIBLE) {
                        if (requireView().findViewById<TextView>(com.welnotix.android.R.id.textViewBrokerName).visibility != View.VISIBLE) {
                            requireView().findViewById<View>(com.welnotix.android.R.id.lineFamily).visibility = View.GONE
                        }
                    }
                    requireView().findViewById<View>(com.welnotix.android.R.id.lineBroker).setGone()
                }

                // The new-user tag shows only when the archive flags the user as new.
                if (data.isIs24NewUser) {
                    requireView().findViewById<ImageView>(com.welnotix.android.R.id.newTag).setVisible()
                } else {
                    requireView().findViewById<ImageView>(com.welnotix.android.R.id.newTag).setGone()
                }

                // Exact float matches choose the animation for 3.0, 3.5, 4.0, 4.5 and 5.0. Any
                // other rating keeps the 5-star default.
                var levelDrawable = R.raw.star_5
                val level = data.starLevel
                when (level) {
                    3.0F -> {
                        levelDrawable = R.raw.star_3
                    }
                    3.5F -> {
                        levelDrawable = R.raw.star_3_5
                    }
                    4.0F -> {
                        levelDrawable = R.raw.star_4
                    }
                    4.5F -> {
                        levelDrawable = R.raw.star_4_5
                    }
                    5.0F -> {
                        levelDrawable = R.raw.star_5
                    }
                }
                val mStarLevel = requireView().findViewById<GifImageView>(com.welnotix.android.R.id.startLevel)
                mStarLevel?.setImageResource(levelDrawable)
                // Example: level 12 with upgradeNeedAllNum 500 and curLevelExtraNum 200 gives
                // "Lv.12 距离主播升级还需300柠檬". Level 75 uses the maximum-level text instead.
                val userLevelInfo = LevelUtils.getStarLevelInfo(data.finance)
                val mCurLevel = userLevelInfo.level.nonNull()
                var progressDesc = "Lv.$mCurLevel 距离主播升级还需" + (userLevelInfo.upgradeNeedAllNum.nonNull() - userLevelInfo.curLevelExtraNum.nonNull()) + "柠檬"
                if (mCurLevel == 75L) {
                    progressDesc = "Lv.$mCurLevel 已达最高等级"
                }

                // In the example above, the gray span covers the first 5 characters, "Lv.12",
                // because the level's length 2 plus 3 is 5. The brand-colored span covers the 3
                // digits of "300" after "需".
                val progressDescSpan = SpannableString(progressDesc)
                context?.let {
                    val graySpan = ForegroundColorSpan(ContextCompat.getColor(it, com.welnotix.android.R.color.color_333333))
                    val redSpan = ForegroundColorSpan(BrandColorManager.getBrandTextColor())
                    val graySpanEndIndex = mCurLevel.toString().length + 3
                    val redStart = progressDesc.indexOf("需") + 1
                    val redSpanEndIndex = redStart + (userLevelInfo.upgradeNeedAllNum.nonNull() - userLevelInfo.curLevelExtraNum.nonNull()).toString().length
                    progressDescSpan.setSpan(graySpan, 0, graySpanEndIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                    progressDescSpan.setSpan(redSpan, redStart, redSpanEndIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                    progressDescSpan.setSpan(1, 0, graySpanEndIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                }

                textViewProgressDesc.text = progressDescSpan
                // The level fraction is scaled to a percentage and truncated, so 0.456 shows 45 on
                // the bar.
                val progress = (userLevelInfo.curLevelProgress.nonNull() * 100).toInt()
                progressBar.progress = progress

                // priv decides the follow button through setIsStar, and it is also written as the
                // user type of both the old and the new ChatUserInfo below.
                val priv = data.priv
                mIsStar = priv == UserRole.STAR.value
                setIsStar(mIsStar)

                // A star who is not this room's star gets a starInfo request so focusOther has
                // data; until it returns, follow taps on that user do nothing.
                if (mIsStar && userInfo.id != getStarId()) {
                    LiveAPI.starInfo(userInfo.id).execute(object : RequestCallback<RoomStarResult> {
                        override fun onRequestSuccess(result: RoomStarResult) {
                            roomStarResult = result
                        }

                        override fun onRequestFailure(result: RoomStarResult?) {

                        }
                    })
                }

                // Only the fields listed here carry over. Anything set on the previous object,
                // such as the guard flag from showOperatePanel, is not copied.
                val selectedUserInfo = ChatUserInfo()
                selectedUserInfo.id = data.id
                selectedUserInfo.name = data.nickName
                // The old object gets the name and type too, so code that still holds a reference
                // to it sees the same values.
                mSelectedUserInfo?.name = data.nickName
                selectedUserInfo.vipType = data.vipType
                selectedUserInfo.type = data.type
                selectedUserInfo.level = LevelUtils.getUserLevelInfo(data.finance).level
                selectedUserInfo.userPic = data.picUrl
                selectedUserInfo.cuteNum = data.cuteNum
                selectedUserInfo.mVip = data.mVip
                selectedUserInfo.medalList = data.medalList
                selectedUserInfo.setStarLevle(LevelUtils.getStarLevelInfo(data.finance).level)
                selectedUserInfo.beanCountTotal = data.finance.beanCountTotal
                selectedUserInfo.location = data.location
                selectedUserInfo.setmConstellation(data.constellation)
                selectedUserInfo.setmFinance(data.finance)
                selectedUserInfo.setmRank(data.getmRank())
                selectedUserInfo.setmBeanRank(data.beanRank)
                selectedUserInfo.setmSex(userArchiveResult.data.sex)
                selectedUserInfo.family = data.family
                selectedUserInfo.setUserType(priv)
                mSelectedUserInfo?.setUserType(priv)
                mSelectedUserInfo = selectedUserInfo
            }

            // On failure the header keeps its layout defaults and mSelectedUserInfo stays the
            // object from showOperatePanel.
            override fun onRequestFailure(result: UserArchiveResult?) {
                PromptUtils.showToast("信息加载失败！")
            }
        })
    }

    /**
     * Shows the badge row only when the list is not empty, counts the awarded badges, and displays
     * at most four.
     */
    private fun requestBadges(userInfo: ChatUserInfo) {
        UserSystemAPI.requestBadge(userInfo.id).execute(object : RequestCallback<UserBadgeResult> {
            override fun onRequestSuccess(result: UserBadgeResult?) {
                badgeLayout.visibility = if (result != null && result.dataList?.size.nonNull() > 0) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
                // Example: six badges with three awarded shows "共获得3枚", and the first four badges
                // go to the adapter.
                var totalNumber = 0
                if (result != null && result.dataList != null && result.dataList?.size.nonNull() > 0) {
                    for (data in result.dataList) {
                        if (data.ismAward()) {
                            totalNumber++
                        }
                    }
                }
                textViewBadgeCount.text = "共获得$totalNumber" + "枚"
                // An empty or null result leaves the adapter unchanged and only hides the row.
                if (result != null && result.dataList?.size.nonNull() > 0) {
                    if (result.dataList?.size.nonNull() > 4) {
                        badgeAdapter.setNewData(result.dataList.subList(0, 4))
                    } else {
                        badgeAdapter.setNewData(result.dataList)
                    }
                }
            }

            override fun onRequestFailure(result: UserBadgeResult?) {

            }
        })
    }

    /**
     * Fetches the first page of up to 100 photos. Albums with more photos show only those 100, and
     * the count label counts only those.
     */
    private fun requestPhotos(userInfo: ChatUserInfo) {
        PublicAPI.allStarPhoto(userInfo.id, PAGE, PAGE_SIZE).execute(object : RequestCallback<StarPhotoListResult> {
            override fun onRequestSuccess(result: StarPhotoListResult?) {
                // Stored before display so the gallery intent gets the same list that is shown.
                photoListResult = result
                photoAdapter.setNewData(result?.dataList)
                // Example: 7 photos give "照片墙(7)". A null result shows a count of 0 and hides the
                // section.
                textViewPhotoCount.text = "照片墙(" + result?.dataList?.size.nonNull() + ')'.toString()
                photoLayout.visibility = if (result?.dataList?.size.nonNull() > 0) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }

            override fun onRequestFailure(result: StarPhotoListResult?) {

            }
        })
    }

    private fun requestLiveUserProfile(selectedUserInfo: ChatUserInfo) {
        val apiHostCryoliteV1 = APIConfig.getAPIHost_Cryolite_V1()
        // Goes through Retrofit with TAG so onDismiss can cancel it with
        // RetrofitManager.cancelWithTag.
        RetrofitManager.getApiService(apiHostCryoliteV1, ApiV1SerVice::class.java)
                .getLiveUserProfile(selectedUserInfo.id).setTag(TAG)
                .enqueue(object : RequestCallback<LiveUserProfileInfoResult> {
                    override fun onRequestSuccess(result: LiveUserProfileInfoResult?) {
                        result?.data?.let { data ->
                            if (!data.brokerName.isNullOrEmpty()) {
                                // The broker row shows only when the name is not empty. Each
                                // separator is shown only when the row beside it is already
                                // visible, which depends on whether the archive response came
                                // first.
                                requireView().findViewById<TextView>(com.welnotix.android.R.id.textViewBrokerName)?.visibility = View.VISIBLE
                                requireView().findViewById<TextView>(com.welnotix.android.R.id.textViewBrokerName)?.text = "公会：" + data.brokerName
                                if (textViewLocation.visibility == View.VISIBLE) {
                                    requireView().findViewById<View>(com.welnotix.android.R.id.lineFamily).setVisible()
                                }
                                if (textViewFamily.visibility == View.VISIBLE) {
                                    requireView().findViewById<View>(com.welnotix.android.R.id.lineBroker)?.visibility = View.VISIBLE
                                }
                            }
                            // The decorator and avatar visibility follow whether a month-rank
                            // picture exists. The image request still runs either way, with the
                            // default image as placeholder.
                            imageViewMonthRankFirstDecorator.setGone(!data.monthRankUserPic.isNullOrEmpty())
                            imageViewMonthRankFirstAvatar.setGone(!data.monthRankUserPic.isNullOrEmpty())
                            ImageUtils.requestImage(imageViewMonthRankFirstAvatar, data.monthRankUserPic, com.welnotix.android.R.drawable.default_user_bg)
                            // The cards are always built in the order love, star, king, god, and
                            // the four-position spacing cycle in initView matches this count.
                            val list = ArrayList<LiveUserItemData>()
                            list.add(LiveUserItemData(LiveDataAdapter.LOVE, data))
                            list.add(LiveUserItemData(LiveDataAdapter.STAR, data))
                            list.add(LiveUserItemData(LiveDataAdapter.KING, data))
                            list.add(LiveUserItemData(LiveDataAdapter.GOD, data))
                            mAdapter.setNewData(list.toMutableList())
                            // The kind tag goes in starTag2 and a NEW_STAR mark in starTag1.
                            addKindTagView(data.kind)
                            addMarkTagView(data.marks?.filterNotNull())
                        }
                        // Star data is fetched again after every successful response, even when
                        // its data is null.
                        updateStarNumInfo(false)
                    }

                    override fun onRequestFailure(result: LiveUserProfileInfoResult?) {

                    }
                })
    }

    private fun addStarTagView(list: List<StarCertifications>) {
        val size = list.size
        requireView().findViewById<ImageView>(com.welnotix.android.R.id.starTag1).setGone()
        requireView().findViewById<ImageView>(com.welnotix.android.R.id.starTag2).setGone()
        if (size == 1) {
            val url1 = "https://img.example/anchor/gif/anchor_card_tag_" + list[0].getTagGifName() + "_level" + list[0].level + ".gif"
            requireView().findViewById<ImageView>(com.welnotix.android.R.id.starTag1).setVisible()
            LogUtils.i(TAG, "url1: $url1")
            ImageUtils.requestGif(requireView().findViewById<ImageView>(com.welnotix.android.R.id.starTag1), url1, -1)
        } else if (size == 2) {
            val url1 = "https://img.example/anchor/gif/anchor_card_tag_" + list[0].getTagGifName() + "_level" + list[0].level + ".gif"
            val url2 = "https://img.example/anchor/gif/anchor_card_tag_" + list[1].getTagGifName() + "_level" + list[1].level + ".gif"
            requireView().findViewById<ImageView>(com.welnotix.android.R.id.starTag1).setVisible()
            requireView().findViewById<ImageView>(com.welnotix.android.R.id.starTag2).setVisible()
            ImageUtils.requestGif(requireView().findViewById<ImageView>(com.welnotix.android.R.id.starTag1), url1, -1)
            ImageUtils.requestGif(requireView().findViewById<ImageView>(com.welnotix.android.R.id.starTag2), url2, -1)
            LogUtils.i(TAG, "url1: $url1")
            LogUtils.i(TAG, "url2: $url2")
        }
    }

    /**
     * starTag2 is hidden first and shown again only when kind info exists, so a stale tag from a
     * previous user does not stay visible.
     */
    private fun addKindTagView(info: LiveUserKindInfo?) {
        requireView().findViewById<ImageView>(com.welnotix.android.R.id.starTag2).gone()
        if (info != null) {
            requireView().findViewById<ImageView>(com.welnotix.android.R.id.starTag2).show()
            ImageUtils.requestImage(requireView().findViewById<ImageView>(com.welnotix.android.R.id.starTag2), info.url, -1)
        }
    }

    /**
     * Hides starTag1 and starTag3 and shows starTag1 for NEW_STAR marks only. With several
     * NEW_STAR marks, the last one's image is the one that stays.
     */
    private fun addMarkTagView(info: List<LiveUserKindInfo>?) {
        requireView().findViewById<ImageView>(com.welnotix.android.R.id.starTag1).gone()
        requireView().findViewById<ImageView>(com.welnotix.android.R.id.starTag3).gone()
        if (info != null) {
            for (kindInfo in info) {
                if (kindInfo.type == "NEW_STAR") {
                    requireView().findViewById<ImageView>(com.welnotix.android.R.id.starTag1).show()
                    ImageUtils.requestImage(requireView().findViewById<ImageView>(com.welnotix.android.R.id.starTag1), kindInfo.url, -1)
                }
            }
        }
    }

    /**
     * Binds one summary card per LiveUserItemData, chosen by its type string. Every branch resets
     * visibility and the compound drawable, because recycled views keep their previous state.
     */
    class LiveDataAdapter(data: MutableList<LiveUserItemData>?) :
            BaseQuickAdapter<LiveUserItemData, BaseViewHolder>(R.layout.item_live_user_info_data, data) {

        override fun convert(helper: BaseViewHolder, item: LiveUserItemData) {
            val topLay: RoundRelativeLayout? = helper.getView(R.id.layoutContainer)
            val desc: TextView? = helper.getView(com.valmenix.rtc.R.id.textViewDesc)
            // Casting the layout params with as? gives null when they are not RecyclerView params,
            // and that null is assigned back.
            val layoutParams: ViewGroup.LayoutParams? = topLay?.layoutParams
            val layoutParam = layoutParams as? RecyclerView.LayoutParams
            topLay?.layoutParams = layoutParam
            when (item.type) {
                LOVE -> {
                    topLay?.visibility = View.VISIBLE
                    helper.setGone(R.id.imageViewBigR, true)
                    desc?.setCompoundDrawables(null, null, null, null)
                    helper.setImageResource(R.id.imageViewIcon, R.drawable.icon_love_small)
                    helper.setText(com.valmenix.rtc.R.id.textViewTitle, LOVE_NUMBER)
                    helper.setText(com.valmenix.rtc.R.id.textViewDesc, item.item.trueLoveNum.nonNull().toString())
                    context?.let {
                        topLay?.delegate?.setBackgroundColor(ContextCompat.getColor(it, R.color.color_4D_FFDFE5))
                    }
                }

                KING -> {
                    topLay?.visibility = View.VISIBLE
                    helper.setGone(R.id.imageViewBigR, true)
                    desc?.setCompoundDrawables(null, null, null, null)
                    helper.setImageResource(R.id.imageViewIcon, R.drawable.icon_king_shou_small)
                    helper.setText(com.valmenix.rtc.R.id.textViewTitle, KING_GUARD)
                    // A guard count of zero or less shows the guard prompt text instead of the
                    // number; the god and star cards follow the same rule.
                    helper.setText(com.valmenix.rtc.R.id.textViewDesc, if (item.item.guardKingNum.nonNull() > 0)  item.item.guardKingNum.nonNull().toString() else GUARD_TA)
                    context?.let {
                        topLay?.delegate?.setBackgroundColor(ContextCompat.getColor(it, R.color.color_4D_F3D2F5))
                    }
                }

                GOD -> {
                    topLay?.visibility = View.VISIBLE
                    helper.setGone(R.id.imageViewBigR, true)
                    desc?.setCompoundDrawables(null, null, null, null)
                    helper.setImageResource(R.id.imageViewIcon, R.drawable.icon_shen_shou_small)
                    helper.setText(com.valmenix.rtc.R.id.textViewTitle, GOD_GUARD)
                    helper.setText(com.valmenix.rtc.R.id.textViewDesc, if (item.item.guardGodNum.nonNull() > 0) item.item.guardGodNum.nonNull().toString() else GUARD_TA)
                    context?.let {
                        topLay?.delegate?.setBackgroundColor(ContextCompat.getColor(it, R.color.color_4D_FBEDA4))
                    }
                }

                STAR -> {
                    topLay?.visibility = View.VISIBLE
                    helper.setGone(R.id.imageViewBigR, true)
                    desc?.setCompoundDrawables(null, null, null, null)
                    helper.setImageResource(R.id.imageViewIcon, R.drawable.icon_xing_shou_small)
                    helper.setText(com.valmenix.rtc.R.id.textViewTitle, STAR_GUARD)
                    helper.setText(com.valmenix.rtc.R.id.textViewDesc, if (item.item.guardStartNum.nonNull() > 0) item.item.guardStartNum.nonNull().toString() else GUARD_TA)
                    context?.let {
                        topLay?.delegate?.setBackgroundColor(ContextCompat.getColor(it, R.color.color_4D_D4E1F6))
                    }
                }

                FAN -> {
                    topLay?.visibility = View.VISIBLE
                    helper.setGone(R.id.imageViewBigR, true)
                    desc?.setCompoundDrawables(null, null, null, null)
                    helper.setImageResource(R.id.imageViewIcon, R.drawable.icon_fans_small)
                    helper.setText(com.valmenix.rtc.R.id.textViewTitle, FAN_NUMBER)
                    helper.setText(com.valmenix.rtc.R.id.textViewDesc, item.item.flows.nonNull().toString())
                    context?.let {
                        topLay?.delegate?.setBackgroundColor(ContextCompat.getColor(it, R.color.color_4D_CAF3F9))
                    }
                }

                // The noble card starts hidden, with icon and text invisible. Only a known noble
                // level code shows it again below.
                NOBLE -> {
                    context?.let {
                        topLay?.delegate?.setBackgroundColor(ContextCompat.getColor(it, R.color.color_FEFAE4))
                    }
                    topLay?.visibility = View.GONE

                    helper.setVisible(R.id.imageViewIcon, false)
                    helper.setVisible(com.valmenix.rtc.R.id.textViewDesc, false)
                    helper.setText(com.valmenix.rtc.R.id.textViewTitle, NOBLE_LEVEL)

                    var nobelDrawable: Drawable? = null
                    context?.let {
                        nobelDrawable = ContextCompat.getDrawable(it, R.drawable.icon_noble_r_small)
                    }

                    // Senior nobles get a 14x13dp arrow to the right of the description;
                    // non-senior nobles get none.
                    nobelDrawable?.let {
                        it.setBounds(0, 0, DisplayUtils.dp2px(14), DisplayUtils.dp2px(13))
                        if (item.item.noble?.senior.nonNull()) {
                            desc?.setCompoundDrawables(null, null, it, null)
                        } else {
                            desc?.setCompoundDrawables(null, null, null, null)
                        }
                    }
                    helper.setGone(R.id.imageViewBigR, item.item.noble?.senior.nonNull())

                    // Each of the seven known codes shows the card with its own icon and name.
                    // NULL and any unknown code keep it hidden.
                    when (item.item.noble?.level) {
                        NOBLE_ATHD -> {
                            topLay?.visibility = View.VISIBLE
                            helper.setVisible(R.id.imageViewIcon, true)
                            helper.setVisible(com.valmenix.rtc.R.id.textViewDesc, true)
                            helper.setImageResource(R.id.imageViewIcon, R.drawable.icon_noble_athd_small)
                            helper.setText(com.valmenix.rtc.R.id.textViewDesc, NOBLE_ATHD_DESC)
                        }

                        NOBLE_KTJJ -> {
                            topLay?.visibility = View.VISIBLE
                            helper.setVisible(R.id.imageViewIcon, true)
                            helper.setVisible(com.valmenix.rtc.R.id.textViewDesc, true)
                            helper.setImageResource(R.id.imageViewIcon, R.drawable.icon_noble_ktjj_small)
                            helper.setText(com.valmenix.rtc.R.id.textViewDesc, NOBLE_KTJJ_DESC)
                        }

                        NOBLE_JTWZ -> {
                            topLay?.visibility = View.VISIBLE
                            helper.setVisible(R.id.imageViewIcon, true)
                            helper.setVisible(com.valmenix.rtc.R.id.textViewDesc, true)
                            helper.setImageResource(R.id.imageViewIcon, R.drawable.icon_noble_jtwz_small)
                            helper.setText(com.valmenix.rtc.R.id.textViewDesc, NOBLE_JTWZ_DESC)
                        }

                        NOBLE_HTSD -> {
                            topLay?.visibility = View.VISIBLE
                            helper.setVisible(R.id.imageViewIcon, true)
                            helper.setVisible(com.valmenix.rtc.R.id.textViewDesc, true)
                            helper.setImageResource(R.id.imageViewIcon, R.drawable.icon_noble_htsd_small)
                            helper.setText(com.valmenix.rtc.R.id.textViewDesc, NOBLE_HTSD_DESC)
                        }

                        NOBLE_LTYS -> {
                            topLay?.visibility = View.VISIBLE
                            helper.setVisible(R.id.imageViewIcon, true)
                            helper.setVisible(com.valmenix.rtc.R.id.textViewDesc, true)
                            helper.setImageResource(R.id.imageViewIcon, R.drawable.icon_noble_ltys_small)
                            helper.setText(com.valmenix.rtc.R.id.textViewDesc, NOBLE_LTYS_DESC)
                        }

                        NOBLE_XTYS -> {
                            topLay?.visibility = View.VISIBLE
                            helper.setVisible(R.id.imageViewIcon, true)
                            helper.setVisible(com.valmenix.rtc.R.id.textViewDesc, true)
                            helper.setImageResource(R.id.imageViewIcon, R.drawable.icon_noble_xtys_small)
                            helper.setText(com.valmenix.rtc.R.id.textViewDesc, NOBLE_XTYS_DESC)
                        }

                        NOBLE_CTDT -> {
                            topLay?.visibility = View.VISIBLE
                            helper.setVisible(R.id.imageViewIcon, true)
                            helper.setVisible(com.valmenix.rtc.R.id.textViewDesc, true)
                            helper.setImageResource(R.id.imageViewIcon, R.drawable.icon_noble_ctyt_small)
                            helper.setText(com.valmenix.rtc.R.id.textViewDesc, NOBLE_CTDT_DESC)
                        }

                        NOBLE_NULL -> {
                            topLay?.visibility = View.GONE
                        }

                        else -> {
                            topLay?.visibility = View.GONE
                        }
                    }

                }
            }
        }

        /**
         * The lowercase type keys are matched against item.type both here and in the fragment's
         * item click listener. The uppercase codes are compared with noble.level.
         */
        companion object {
            const val FAN = "fan"
            const val FAN_NUMBER = "粉丝人数"
            const val GOD = "god"
            const val GOD_GUARD = "神之守护"
            const val GUARD_TA = "守护TA"
            const val KING = "king"
            const val KING_GUARD = "王之守护"
            const val LOVE = "love"
            const val LOVE_NUMBER = "真爱人数"
            const val NOBLE = "noble"
            const val NOBLE_ATHD = "ATHD"
            const val NOBLE_ATHD_DESC = "傲天皇帝"
            const val NOBLE_CTDT = "CTDT"
            const val NOBLE_CTDT_DESC = "驰天督统"
            const val NOBLE_HTSD = "HTSD"
            const val NOBLE_HTSD_DESC = "昊天圣帝"
            const val NOBLE_JTWZ = "JTWZ"
            const val NOBLE_JTWZ_DESC = "极天王者"
            const val NOBLE_KTJJ = "KTJJ"
            const val NOBLE_KTJJ_DESC = "亢天将军"
            const val NOBLE_LEVEL = "贵族等级"
            const val NOBLE_LTYS = "LTYS"
            const val NOBLE_LTYS_DESC = "凌天元帅"
            const val NOBLE_NULL = "NULL"
            const val NOBLE_XTYS = "XTYS"
            const val NOBLE_XTYS_DESC = "行天御史"
            const val STAR = "star"
            const val STAR_GUARD = "星之守护"
        }
    }

    /**
     * Awarded badges load the color picture and all others the grey one, with 0 as the placeholder
     * resource.
     */
    class BadgeAdapter(data: MutableList<UserBadgeResult.Data>?) :
            BaseQuickAdapter<UserBadgeResult.Data, BaseViewHolder>(R.layout.item_live_user_info_badge, data) {
        override fun convert(helper: BaseViewHolder, item: UserBadgeResult.Data) {
            ImageUtils.requestImage(helper.getView<ImageView>(R.id.imageViewBadge), if (item.ismAward().nonNull()) item.getmPicUrl() else item.getmGreyPic(), 0)
        }
    }

    /**
     * Shows each photo thumbnail as a center-cropped rounded image.
     */
    class PhotoAdapter(data: MutableList<StarPhotoListResult.Data>?) :
            BaseQuickAdapter<StarPhotoListResult.Data, BaseViewHolder>(R.layout.item_album_photo_live_info, data) {

        override fun convert(helper: BaseViewHolder, item: StarPhotoListResult.Data) {
            val rootView = helper.getView<FixedAspectRatioFrameLayout>(com.valmenix.rtc.R.id.rootView)
            val p = rootView?.layoutParams
            // The root is set to DP by DP, 104dp on each side, on every bind, so each tile is
            // square whatever the layout file says.
            p?.width = DisplayUtils.dp2px(DP)
            p?.height = DisplayUtils.dp2px(DP)
            rootView?.layoutParams = p
            ImageUtils.loadImageCenterCrop(helper.getView<RoundImageView>(R.id.ivRoundImage), item.thumbnail.nonNull(), 0)
        }


    }

    /**
     * Receives the three issues registered in onStart. Love-group changes fetch star data again
     * and refresh the follow label.
     */
    override fun onDataChanged(issue: IssueKey?, o: Any?) {
        when (issue) {
            IssueKey.ISSUE_REFRESH_LOVE_GROUP,
            IssueKey.ISSUE_LOVEGROUP_STATE_SUCCESS -> {
                updateStarNumInfo(true)
                showFocusStatus()
            }
            // The card closes whenever a hybrid window opens, including the ones this card
            // requests from its guard cards and the follow button.
            IssueKey.ISSUE_OPEN_HIBRID_WINDOW -> dismiss()
            else -> {
            }
        }
    }

    /**
     * Fetches star info for the current selection and stores it in roomStarResult, which
     * focusOther needs. Nothing happens when no user is selected.
     */
    private fun updateStarNumInfo(mRoomSoucre: Boolean) {
        mSelectedUserInfo?.let {
            LiveAPI.starInfo(it.id).execute(object : RequestCallback<RoomStarResult> {
                override fun onRequestSuccess(result: RoomStarResult?) {
                    roomStarResult = result
                }

                override fun onRequestFailure(result: RoomStarResult?) {

                }
            })
        }
    }

    /**
     * Registers the follow command callbacks and the event observers each time the dialog starts;
     * onStop removes both. The window is also set to full width, bottom gravity, a transparent
     * background and the dialog animation.
     */
    override fun onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(javaClass.name, "com.welnotix.android.widget.dialog.LiveUserInfoDialogFragment", this)
        super.onStart()
        // Command ids are mapped to method names as strings, so the three handler methods must
        // keep these exact names.
        CommandMapBuilder.from(this)
                .build(CommandID.ADD_FAV_STAR_SUCCESS, "onAddFavStarSuccess")
                .build(CommandID.ADD_FAV_STAR_FAIL, "onAddFavStarFail")
                .build(CommandID.DEL_FAV_STAR_SUCCESS, "onDelFavStarSuccess")
                .register()
        SensorsUtils.instance.reportAppViewScreen("Atc021")
        DataChangeNotification.getInstance().addObserver(ISSUE_REFRESH_LOVE_GROUP, this)
        DataChangeNotification.getInstance().addObserver(ISSUE_LOVEGROUP_STATE_SUCCESS, this)
        DataChangeNotification.getInstance().addObserver(ISSUE_OPEN_HIBRID_WINDOW, this)
        dialog?.apply {
            window?.apply {
                val wlp = attributes
                wlp.width = ViewGroup.LayoutParams.MATCH_PARENT
                wlp.height = ViewGroup.LayoutParams.WRAP_CONTENT
                wlp.gravity = Gravity.BOTTOM
                wlp.windowAnimations = R.style.AnimationDialog
                // These two calls are Dialog methods, called on the dialog from inside the window
                // block.
                setCancelable(false)
                setCanceledOnTouchOutside(true)
                window?.setBackgroundDrawable(ColorDrawable(0))
            }
        }
        NBSFragmentSession.fragmentStartEnd(javaClass.name, "com.welnotix.android.widget.dialog.LiveUserInfoDialogFragment")
    }

    override fun onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(javaClass.name, "com.welnotix.android.widget.dialog.LiveUserInfoDialogFragment")
        super.onResume()
        // The layout is applied again after resume, so the window stays full width and wraps its
        // content height.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        NBSFragmentSession.fragmentSessionResumeEnd(javaClass.name, "com.welnotix.android.widget.dialog.LiveUserInfoDialogFragment")
    }

    /**
     * On dismiss the observer is removed and any tagged request still running is cancelled, so
     * callbacks do not touch views after the dialog has closed.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        DataChangeNotification.getInstance().removeObserver(this)
        RetrofitManager.cancelWithTag(TAG)
    }

    /**
     * Removing the observer here as well as in onDismiss covers a stop without a dismiss. The
     * command map is unregistered only here.
     */
    override fun onStop() {
        super.onStop()
        DataChangeNotification.getInstance().removeObserver(this)
        CommandCenter.instance().unRegisterCommandMap(this)
        RetrofitManager.unregister(TAG)
    }

    /**
     * Finds the activity behind the given context and shows a new card for userId. Nothing is
     * shown when the context has no activity or the activity is not a FragmentActivity.
     */
    fun jumpToLiveUserPage(context: Context, userId: Long?) {
        val activity: Activity? = ActivityManager.scanForActivity(context)
        activity?.apply {
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A087b147")
            // A new fragment is built for each call. TAG is the fragment manager tag, the Retrofit
            // tag and the log tag.
            val fragment = LiveUserInfoDialogFragment().newInstance(userId)
            if (this is FragmentActivity && !fragment.isAdded) {
                fragment.show(this.supportFragmentManager, TAG) }
        }

    }
    /**
     * USER_ID is the argument key, DP the photo tile size, and PAGE and PAGE_SIZE the photo
     * request's paging values.
     */
    companion object {
        const val USER_ID = "userId"
        const val DP = 104
        const val PAGE = 1
        const val PAGE_SIZE = 100
        const val TAG = "LiveUserInfoDialogFragment"
    }

    /**
     * Performance-tracing hooks wrap the lifecycle calls. The start hook runs before super, and
     * the end hook after it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracingInFragment(javaClass.getName())
        super.onCreate(savedInstanceState)
        NBSFragmentSession.fragmentOnCreateEnd(javaClass.getName())
    }

    override fun onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(javaClass.getName(), this)
        super.onPause()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, javaClass.getName())
        super.setUserVisibleHint(isVisibleToUser)
    }

    @JvmField
    var _nbs_trace: NBSTraceUnit? = null
}
