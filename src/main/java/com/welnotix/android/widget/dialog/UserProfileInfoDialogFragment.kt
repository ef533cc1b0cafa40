/*
 * Shows the logged-in user's profile as a dialog pinned to the bottom of the screen: name, gender
 * icon, plain ID or short number, location, family, spend and level badges, coin balance, and two
 * horizontal lists of medal badges and profile cards. The header is filled from the cached user in
 * onViewCreated. A profile request tagged with TAG then fills the avatar frame, the medal badges,
 * the new-user tag and the card list when it succeeds. Clicks go through onClick and the card
 * adapter's listener to nickname editing, family details, recharge or login, a settings action
 * sheet, or broadcast events. While started, the fragment observes the open-window event and
 * dismisses itself when it fires; onStop and onDismiss remove the observer and the tagged
 * requests.
 */
package com.welnotix.android.widget.dialog

import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.angcyo.widget.span.span
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gyf.immersionbar.ImmersionBar
import com.welnotix.android.R
import com.welnotix.android.activity.family.FamilyDetailsActivity
import com.welnotix.android.activity.user.account.ModifyNicknameActivity
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.data.UserInfo
import com.welnotix.android.cloudapi.result.UserProfileInfoResult
import com.welnotix.android.cloudapi.result.UserProfileItem
import com.welnotix.android.control.command.CommandCenter
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.storage.cache.CacheDataHelper
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.support.sensors.SensorsUtils
import com.welnotix.android.utils.AppUtils
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.LevelUtils
import com.welnotix.android.utils.ShortIdManager
import com.welnotix.android.utils.TypefaceUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.cache.DevicesCache
import com.welnotix.android.utils.cache.UserCache
import com.welnotix.android.utils.clickDelay
import com.welnotix.android.utils.dp
import com.welnotix.android.utils.nonNull
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.ApiV1SerVice
import com.welnotix.android.utils.setGone
import com.welnotix.android.utils.setVisible
import com.welnotix.android.utils.startBannerActivity
import com.welnotix.android.widget.GuardImageHead
import com.welnotix.android.widget.baseUi.UiActionSheet
import com.welnotix.android.widget.common.DinNumTextView
import com.welnotix.android.widget.common.RoundImageView
import com.welnotix.android.widget.common.RoundView.RoundRelativeLayout
import com.welnotix.android.widget.common.RoundView.RoundTextView
import com.welnotix.android.widget.live.LevelSpanUtils
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine

import org.json.JSONObject

/**
 * Holds both the header views and the two adapters. Every lateinit view field is bound in
 * initView, so no listener setup and no setUserInfo call may run before onCreateView has inflated
 * the layout.
 */
class UserProfileInfoDialogFragment : BaseDialogFragment(), View.OnClickListener {
    private lateinit var space: View
    private lateinit var imageViewSwitch: ImageView
    private lateinit var imageViewSetting: ImageView
    private lateinit var imageViewAvatar: GuardImageHead
    private lateinit var textViewName: TextView
    private lateinit var imageViewEdit: RoundImageView
    private lateinit var textViewID: RoundTextView
    private lateinit var layoutBubble: RelativeLayout
    private lateinit var textViewBubble: TextView
    private lateinit var textViewLocation: TextView
    private lateinit var textViewFamily: TextView
    private lateinit var textViewToken: DinNumTextView
    private lateinit var textViewMoney: TextView

    /**
     * Snapshot taken from UserCache in setUserInfo. It stays null when nobody is logged in, and
     * the listeners and the profile request then read its id through nonNull.
     */
    private var userInfo: UserInfo? = null
    private lateinit var dataAdapter: DataAdapter
    private lateinit var dataRecyclerView: RecyclerView
    /**
     * Overwritten from the MY_SELF argument in onCreateView, before any view is bound.
     */
    private var mySelf = true
    /**
     * True only when the user has a short number that is positive and differs from the plain id.
     * It is set in setUserInfo and read again by the ID long-press handler to drive the copy
     * bubble's visibility.
     */
    private var hasCuteNum = false

    companion object {
        const val TAG = "UserProfileInfoDialogFragment"
        const val MY_SELF = "mySelf"
    }

    /**
     * Builds a fresh fragment that carries the mySelf flag in its arguments. It is an instance
     * method, so callers such as jumpToUserProfilePage need an existing instance to reach it.
     */
    fun newInstance(mySelf: Boolean): UserProfileInfoDialogFragment {
        val bundle = Bundle()
        bundle.putBoolean(MY_SELF, mySelf)
        return UserProfileInfoDialogFragment().apply { arguments = bundle }
    }

    /**
     * Medal badge adapter, fed with image strings from the profile response, at most three at a
     * time.
     */
    private lateinit var mAdapter: RatingPlateAdapter
    private lateinit var badgeRecyclerView: RecyclerView

    /**
     * Inflates the layout without a title bar and runs setup in a fixed order: the flag is read
     * first, then views are bound, then static data and listeners are applied. Both later steps
     * touch the lateinit fields bound by initView.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val dialog = dialog
        // Window features must be requested before content is added, and the dialog's content view
        // is only set after onCreateView returns.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val view: View = inflater.inflate(R.layout.dialog_user_profile, container, false)
        mySelf = arguments?.getBoolean(MY_SELF).nonNull()
        initView(view)
        initData()
        initListener()
        SensorsAutoTrackUtils.getInstance().appViewScreen("Atc140")
        return view
    }

    /**
     * setUserInfo runs here rather than in onCreateView because it calls requireView, which only
     * succeeds once onCreateView has returned the view.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUserInfo()
    }

    /**
     * Binds the views and wires both horizontal lists. Each adapter starts with null data and is
     * filled only when the profile request succeeds.
     */
    private fun initView(view: View) {
        space = view.findViewById(com.valmenix.rtc.R.id.space)
        imageViewSwitch = view.findViewById(R.id.imageViewSwitch)
        imageViewSetting = view.findViewById(R.id.imageViewSetting)
        imageViewAvatar = view.findViewById(com.valmenix.rtc.R.id.imageViewAvatar)
        textViewName = view.findViewById(com.valmenix.rtc.R.id.textViewName)
        imageViewEdit = view.findViewById(R.id.imageViewEdit)
        textViewID = view.findViewById(R.id.textViewID)
        layoutBubble = view.findViewById(R.id.layoutBubble)
        textViewBubble = view.findViewById(R.id.textViewBubble)

        textViewLocation = view.findViewById(R.id.textViewLocation)
        textViewFamily = view.findViewById(R.id.textViewFamily)
        badgeRecyclerView = view.findViewById(com.valmenix.rtc.R.id.recyclerView)
        mAdapter = RatingPlateAdapter(null)
        badgeRecyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        badgeRecyclerView.adapter = mAdapter

        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        dataRecyclerView = view.findViewById(R.id.dataRecyclerView)
        dataAdapter = DataAdapter(null)
        dataRecyclerView.layoutManager = layoutManager
        dataRecyclerView.adapter = dataAdapter

        textViewToken = view.findViewById(R.id.textViewToken)
        textViewMoney = view.findViewById(R.id.textViewMoney)
    }

    /**
     * Sets the recharge label and a 16dp coin icon to the left of the balance. When the fragment
     * has no context the icon is skipped, but both text views are still made visible.
     */
    private fun initData() {
        textViewMoney.text = "立即充值"
        textViewToken.visibility = View.VISIBLE
        textViewMoney.visibility = View.VISIBLE
        val coinDrawable = context?.let { ContextCompat.getDrawable(it, R.drawable.icon_lemon_token) }
        if (coinDrawable != null) {
            // setCompoundDrawables draws the drawable with the bounds it already has, so the
            // bounds must be set first or the icon would have zero size.
            coinDrawable.setBounds(0, 0, 16.dp, 16.dp)
            textViewToken.setCompoundDrawables(coinDrawable, null, null, null)
            textViewToken.compoundDrawablePadding = 5
        }
    }

    /**
     * A tap on the spare area dismisses the dialog and the avatar's listener is cleared. Switch,
     * setting, family, edit and money share onClick, while the ID and the bubble get their own
     * handlers.
     */
    private fun initListener() {
        space.clickDelay { dismiss() }
        imageViewAvatar.setOnClickListener(null)
        imageViewSwitch.setOnClickListener(this)
        imageViewSetting.setOnClickListener(this)
        textViewFamily.setOnClickListener(this)
        imageViewEdit.setOnClickListener(this)
        textViewMoney.setOnClickListener(this)
        // Long-pressing the ID fills the copy bubble with the plain id, even when a short number
        // is on screen, and passes hasCuteNum to setGone on the bubble.
        textViewID.setOnLongClickListener {
            layoutBubble.setGone(hasCuteNum)
            textViewBubble.text = "复制么么ID:[${userInfo?.id.nonNull()}]"
            true
        }
        // Copies the plain id as text to the system clipboard, then calls setGone(false) on the
        // bubble.
        textViewBubble.setOnClickListener {
            (context?.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager)
                ?.let {
                    it.text = "${userInfo?.id.nonNull()}"
                }
            layoutBubble.setGone(false)
        }
        // Card clicks branch on item type, then on kind. Type 1 is a filled card and type 2 a
        // placeholder, as they are built in getUserProfile.
        dataAdapter.setOnItemClickListener { _, _, position ->
            val profile = dataAdapter.getItem(position) as? UserProfileItem ?: return@setOnItemClickListener
            when (profile.type) {
                1 -> {
                    when (profile.kind) {
                        "level" -> {
                            // Opens the rights page whose URL comes from the properties config.
                            startBannerActivity("", PropertiesUtils.getH5_2339().userRights, false)
                        }
                        "love" -> {
                            // Requires login; in the funny room type the tap is ignored before
                            // anything is posted.
                            if (UserUtils.checkLogin()) {
                                if (LiveCommonData.getExtensionType() == LiveCommonData.FUNNY_ROOM_TYPE) return@setOnItemClickListener
                                // The JSON carries a popup type and URL. Posting it under the
                                // open-window key also reaches this fragment's own observer, so
                                // while started the dialog dismisses itself through onDataChanged.
                                val jsonObject = JSONObject()
                                jsonObject.put("type", "popupWindow")
                                jsonObject.put("url", PropertiesUtils.getH5_2339().love_guard)
                                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_OPEN_HIBRID_WINDOW, jsonObject.toString())
                                // Also asks any open rank dialog to close.
                                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_DISMISS_LIVE_RANK_DIALOG)
                                SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc140b001")
                            }
                        }
                        "noble" -> {
                            // Closes this dialog after a login check; no other screen is opened
                            // from this branch.
                            if (UserUtils.checkLogin()) {
                                dismiss()
                                SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc140b002")
                            }
                        }
                    }
                }
                // Placeholder cards repeat the love and noble handling, but this love branch has
                // no room-type check.
                2 -> {
                    when (profile.kind) {
                        "love" -> {
                            if (UserUtils.checkLogin()) {
                                val jsonObject = JSONObject()
                                jsonObject.put("type", "popupWindow")
                                jsonObject.put("url", PropertiesUtils.getH5_2339().love_guard)
                                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_OPEN_HIBRID_WINDOW, jsonObject.toString())
                                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_DISMISS_LIVE_RANK_DIALOG)
                                SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc140b001")
                            }
                        }
                        "noble" -> {
                            if (UserUtils.checkLogin()) {
                                SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc140b002")
                                dismiss()
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Fills the header from the cached user only when logged in, then always sends the profile
     * request for the current star and the user id.
     */
    private fun setUserInfo() {
        if (UserUtils.isAlreadyLogin) {
            // Asserts that the cache holds a user whenever isAlreadyLogin is true.
            userInfo = UserCache.userInfo!!
            val nickName = if (userInfo!!.realNickName.isNullOrEmpty()) {
                userInfo!!.realNickName
            } else {
                // Names longer than seven characters are cut to seven plus an ellipsis; for
                // example, a ten-character name shows its first seven characters followed by three
                // dots.
                if (userInfo!!.realNickName.length > 7) userInfo!!.realNickName.subSequence(0, 7).toString() + "..." else userInfo!!.realNickName
            }
            textViewName.text = nickName
            // The size of the gender array bounds the accepted codes. Within that range, 0 maps to
            // the female icon and 1 to the male icon. A code of -1 also maps to the male icon, and
            // any other code gets no icon.
            val genderArray = resources.getStringArray(R.array.array_gender)
            val gender = userInfo!!.sex
            val genderDrawable = when {
                gender in genderArray.indices -> when (gender) {
                    0 -> context?.let { ContextCompat.getDrawable(it, R.drawable.icon_female) }
                    1 -> context?.let { ContextCompat.getDrawable(it, R.drawable.icon_male) }
                    else -> null
                }
                gender == -1 -> context?.let { ContextCompat.getDrawable(it, R.drawable.icon_male) }
                else -> null
            }
            if (genderDrawable != null) {
                genderDrawable.setBounds(0, 0, DisplayUtils.dp2px(16), DisplayUtils.dp2px(16))
                textViewName.setCompoundDrawables(null, null, genderDrawable, null)
                textViewName.compoundDrawablePadding = 5
            }
            // A short number counts only when it is positive and differs from the id. For example,
            // cuteNum 0 shows "ID:" followed by the id, while cuteNum 8888 with id 12345 shows
            // 8888.
            hasCuteNum = (userInfo!!.cuteNum > 0 && userInfo!!.cuteNum != userInfo!!.id)
            textViewID.text = if (hasCuteNum) {
                (userInfo!!.cuteNum).nonNull().toString()
            } else {
                "ID:${userInfo!!.id.nonNull()}"
            }
            if (hasCuteNum) {
                // A short number gets right padding and its styling from ShortIdManager according
                // to cuteNumType. A plain id instead gets a transparent background and grey text.
                textViewID.setPadding(0, 0, DisplayUtils.dp2px(4), 0)
                ShortIdManager.setShortId4textView(textViewID, userInfo!!.cuteNum.toString(), userInfo!!.cuteNumType)
            } else {
                context?.let {
                    textViewID.delegate.setBackgroundColor(ContextCompat.getColor(it, R.color.transparent))
                    textViewID.setTextColor(ContextCompat.getColor(it, R.color.color_666666))
                }
            }
            // The imLine divider is toggled by location, then by family, and finally by the
            // familyState step below; the last write decides what is shown.
            if (userInfo!!.location.isNullOrEmpty()) {
                textViewLocation.setGone()
                requireView().findViewById<ImageView>(R.id.imLine).setGone()
            } else {
                textViewLocation.text = "地址: ${userInfo!!.location}"
                textViewLocation.setVisible()
                requireView().findViewById<ImageView>(R.id.imLine).setVisible()
            }
            if (userInfo!!.family?.familyName.isNullOrEmpty()) {
                textViewFamily.setGone()
                requireView().findViewById<ImageView>(R.id.imLine).setGone()
            } else {
                textViewFamily.text = "家族: ${userInfo!!.family?.familyName.nonNull()}"
                textViewFamily.setVisible()
            }
            // The spend and level badges need a context; without one, both are left untouched.
            context?.let {
                // A positive week spend shows the spend icon; zero or less hides that view.
                if (userInfo!!.weekSpend > 0) {
                    LevelSpanUtils.setUserSpendLevelIcon(it, requireView().findViewById<TextView>(R.id.tvSpendIcon), userInfo!!.weekSpend)
                    requireView().findViewById<TextView>(R.id.tvSpendIcon).setVisible()
                } else {
                    requireView().findViewById<TextView>(R.id.tvSpendIcon).setGone()
                }
                // The level comes from total coin spend, using 0 when finance is missing.
                val userLevelInfo = LevelUtils.getUserLevelInfo(userInfo!!.finance?.coinSpendTotal ?: 0L)
                val span = LevelSpanUtils.getOldUserLevel(it, userLevelInfo.level.toInt(), null, DisplayUtils.dp2px(18), userLevelInfo.digitalLevel.toInt())
                // The five-character placeholder exists only to carry the level span across its
                // full 0 to 5 range, so the TextView draws the span in place of the word.
                val levelString = SpannableStringBuilder("level")
                levelString.setSpan(span, 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                requireView().findViewById<TextView>(R.id.tvUserLevel).text = levelString
            }
            // The final visibility of the family text and the divider depends only on whether a
            // family name exists.
            val familyState = !userInfo!!.family?.familyName.isNullOrEmpty()
            textViewFamily.visibility = if (familyState) View.VISIBLE else View.GONE
            requireView().findViewById<ImageView>(R.id.imLine).setGone(familyState)
            // The balance is capped for display: 12345678 coins show the formatted value of
            // 9999999 followed by "+", while 5000 is formatted as is. Missing finance counts as 0.
            val token = if (userInfo!!.finance != null) userInfo!!.finance!!.coinCount else 0L
            val builder = StringBuilder()
            if (token > 9999999L) {
                builder.append(StringUtils.formatNumber(9999999L))
                builder.append("+")
            } else {
                builder.append(StringUtils.formatNumber(token))
            }
            val coin = builder.toString()
            textViewToken.text = coin
        }
        // Runs even when logged out; userInfo is then null and its id is passed through nonNull.
        getUserProfile(LiveCommonData.getStarId(), userInfo?.id.nonNull())
    }

    /**
     * The funny room type drops the first option and leaves one entry. The same array is handed to
     * SettingActionSheetListener so it can match taps to these labels.
     */
    fun showSettingActionSheetDialog() {
        val menuIds = if (LiveCommonData.getExtensionType() == LiveCommonData.FUNNY_ROOM_TYPE) {
            arrayOf("直播间偏好设置")
        } else {
            arrayOf("切换账号和状态", "直播间偏好设置")
        }
        UiActionSheet.Builder(requireContext())
            .setCancelable(true)
            .setCancelText("取消")
            .setMessage(menuIds)
            .setNeedFixNavBar(true)
            .setWindowDimAmount(0.6f)
            .setActionSheetClickListener(SettingActionSheetListener(menuIds, this))
            .create()
            .show()
    }

    /**
     * Dispatches clicks for the views registered with this listener in initListener.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.imageViewSetting -> {
                showSettingActionSheetDialog()
            }

            // Dismisses the dialog and logs the click before starting the nickname screen.
            R.id.imageViewEdit -> {
                dismiss()
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin(null, "Atc140b003")
                startActivity(Intent(context, ModifyNicknameActivity::class.java))
            }

            // Acts only when both the user and the family are present. The family's id, name,
            // creation time and badge name are passed to the details screen as extras.
            R.id.textViewFamily -> if (userInfo != null) {
                if (userInfo!!.family != null) {
                    dismiss()
                    val family = userInfo!!.family
                    val intent = Intent(context, FamilyDetailsActivity::class.java)
                    intent.putExtra("family_id", family.familyId)
                    intent.putExtra("family_name", family.familyName)
                    intent.putExtra("family_create_time", family.timeStamp)
                    intent.putExtra("family_badge_name", family.badgeName)
                    startActivity(intent)
                }
            }

            // Dismisses first, then sends logged-in users to recharge and everyone else to login.
            R.id.textViewMoney -> {
                dismiss()
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin(null, "Atc140b006")
                if (UserUtils.isAlreadyLogin) {
                    AppUtils.entryRechargeActivity(context)
                } else {
                    AppUtils.entryLoginActivity(context)
                }
            }
        }
    }

    /**
     * Registers for the open-window event on each start, matching its removal in onStop. It also
     * turns the window into a full-width, wrap-height sheet at the bottom, with a transparent
     * background and its own animation style.
     */
    override fun onStart() {
        super.onStart()
        SensorsUtils.instance.reportAppViewScreen("Atc021")
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_OPEN_HIBRID_WINDOW, this)
        val dialog = dialog
        if (dialog != null) {
            val window = dialog.window
            if (window != null) {
                val params = window.attributes
                params.width = WindowManager.LayoutParams.MATCH_PARENT
                params.height = WindowManager.LayoutParams.WRAP_CONTENT
                params.gravity = Gravity.BOTTOM
                params.windowAnimations = R.style.AnimationDialog
                // The dialog is not cancelable, but a touch outside it still cancels it.
                dialog.setCancelable(false)
                dialog.setCanceledOnTouchOutside(true)
                window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
        }
    }

    /**
     * Reapplies the window size on each resume so the dialog stays full width and wraps its
     * height.
     */
    override fun onResume() {
        super.onResume()
        dialog?.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
    }

    /**
     * Undoes the registrations: the command map, requests registered under TAG, and the data
     * observer.
     */
    override fun onStop() {
        super.onStop()
        CommandCenter.instance().unRegisterCommandMap(this)
        RetrofitManager.unregister(TAG)
        DataChangeNotification.getInstance().removeObserver(this)
    }

    /**
     * Removes the observer again and calls cancelWithTag for TAG, the same tag set on the profile
     * request.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        DataChangeNotification.getInstance().removeObserver(this)
        RetrofitManager.cancelWithTag(TAG)
    }

    /**
     * Any open-window event, including one posted by this dialog's own card click, closes the
     * dialog.
     */
    override fun onDataChanged(event: IssueKey?, arg: Any?) {
        super.onDataChanged(event, arg)
        when (event) {
            IssueKey.ISSUE_OPEN_HIBRID_WINDOW -> dismiss()
            else -> {}
        }
    }

    /**
     * Keeps the base immersion bar settings and adds fitsSystemWindows.
     */
    override fun editImmerSionBar(immerSionBar: ImmersionBar) {
        super.editImmerSionBar(immerSionBar)
        immerSionBar.fitsSystemWindows(true)
    }

    /**
     * Resolves the activity from any context, builds a new mySelf instance and shows it under TAG
     * only when the host is a FragmentActivity.
     */
    fun jumpToUserProfilePage(context: Context) {
        val activity = ActivityManager.scanForActivity(context)
        val bottomDialog = newInstance(true)
        if (activity != null) {
            if (activity is FragmentActivity && !bottomDialog.isAdded) {
                val fragmentManager = activity.supportFragmentManager
                bottomDialog.show(fragmentManager, TAG)
            }
        }
    }

    /**
     * Card adapter with two layouts keyed by item type: 1 for a filled card and 2 for a
     * placeholder.
     */
    class DataAdapter(data: MutableList<UserProfileItem>?) : BaseMultiItemQuickAdapter<UserProfileItem, BaseViewHolder>(data) {
        init {
            addItemType(1, R.layout.item_user_info_data_part)
            addItemType(2, R.layout.item_user_info_data_part_two)
        }

        /**
         * Ten icons indexed by pay level, so levels 0 through 9 each have an icon; a missing level
         * uses icon 0.
         */
        var levelIcons = mutableListOf(
            R.drawable.level_icon_0, R.drawable.level_icon_1, R.drawable.level_icon_2,
            R.drawable.level_icon_3, R.drawable.level_icon_4, R.drawable.level_icon_5,
            R.drawable.level_icon_6, R.drawable.level_icon_7, R.drawable.level_icon_8,
            R.drawable.level_icon_9
        )

        /**
         * Binds each card by type, then by kind. Level cards show pay-level progress, love cards
         * show group progress and a guard icon, and type 2 love cards show the not-joined state.
         */
        override fun convert(helper: BaseViewHolder, item: UserProfileItem) {
            when (item.type) {
                1 -> {
                    if (item.kind == "level") {
                        val container = helper.getView<RoundRelativeLayout>(R.id.container)
                        context?.let {
                            container?.delegate?.setBackgroundColor(
                                ContextCompat.getColor(
                                    it,
                                    R.color.color_4D_FBEDA4
                                )
                            )
                        }
                        val userInfo = item.userInfo
                        LevelUtils.getUserLevelInfo(userInfo?.finance)
                        val progressBar: ProgressBar? = helper.getView(R.id.progressBar)
                        // Progress comes from the server's percentage, 0 when absent; for example,
                        // 42 sets the bar to 42 and the text to "42%".
                        val percentage = item.userInfo?.levelUpdataData?.percentage ?: 0L
                        progressBar?.progress = percentage.toInt()
                        progressBar?.progressDrawable = context?.let {
                            ContextCompat.getDrawable(
                                it,
                                R.drawable.bg_progress_profile_buddha
                            )
                        }
                        helper.setGone(R.id.textViewLevel, false)
                        helper.setText(R.id.tvTextName, "等级")
                        helper.setText(
                            com.valmenix.rtc.R.id.textViewTitle,
                            item.userInfo?.payLevel?.name.nonNull()
                        )
                        val textViewLevel = helper.getView<DinNumTextView>(R.id.textViewLevel)
                        textViewLevel?.resetTypeface(TypefaceUtils.getDinBlodFeedFont())
                        val textSpan = span { append("${item.userInfo?.levelUpdataData?.percentage ?: 0L}%") }
                        // Pay level 9 is treated as the top level: the bar is hidden and a fixed
                        // message replaces the percentage. This requires levelUpdataData and
                        // payLevel to be present.
                        val notHavePayLevel =
                            item.userInfo?.levelUpdataData != null && item.userInfo != null && item.userInfo!!.payLevel != null && item.userInfo!!.payLevel!!.level == 9
                        helper.setVisible(R.id.progressBar, !notHavePayLevel)
                        if (notHavePayLevel) {
                            helper.setText(com.valmenix.rtc.R.id.textViewDesc, "您已是么么最高级会员")
                        } else {
                            helper.setText(com.valmenix.rtc.R.id.textViewDesc, textSpan)
                        }

                        helper.setImageResource(
                            R.id.imageViewIcon,
                            levelIcons[item.userInfo?.payLevel?.level ?: 0]
                        )
                    } else if (item.kind == "love") {
                        helper.setGone(R.id.textViewLevel, false)
                        val container = helper.getView<RoundRelativeLayout>(R.id.container)
                        context?.let {
                            container?.delegate?.setBackgroundColor(
                                ContextCompat.getColor(
                                    it,
                                    R.color.color_4DFFDFE5
                                )
                            )
                        }
                        val group_intimate_value =
                            item.result?.data?.trueLoveGroup?.group_intimate_value.nonNull()
                        // A group level of 0 is shown and computed as level 1.
                        var group_level = if (item.result?.data?.trueLoveGroup?.love_group_level.nonNull() == 0) 1 else item.result?.data?.trueLoveGroup?.love_group_level.nonNull()
                        // The target is the table entry at the current level. At a level equal to
                        // the table size it reuses the last entry, and beyond that it is 0. For
                        // example, with a 10-entry table, level 3 targets entry 3, while level 10
                        // targets entry 9 and the text shows MAX.
                        val nextLevelValue = if (group_level < LevelUtils.USER_LOVE_GROUP_LEVEL_EXP.size) {
                            LevelUtils.USER_LOVE_GROUP_LEVEL_EXP[group_level]
                        } else if (group_level == LevelUtils.USER_LOVE_GROUP_LEVEL_EXP.size) {
                            LevelUtils.USER_LOVE_GROUP_LEVEL_EXP[group_level - 1]
                        } else {
                            0L
                        }
                        val progressBar: ProgressBar? = helper.getView(R.id.progressBar)
                        // Progress is the intimate value over the target, as a percentage; for
                        // example, 150 of 300 gives 50.
                        progressBar?.progress =
                            (group_intimate_value.toFloat() / nextLevelValue * 100).toInt()
                        progressBar?.progressDrawable = context?.let {
                            ContextCompat.getDrawable(
                                it,
                                R.drawable.bg_progress_profile_love
                            )
                        }
                        helper.setText(
                            com.valmenix.rtc.R.id.textViewDesc,
                            if (group_level == LevelUtils.USER_LOVE_GROUP_LEVEL_EXP.size) {
                                span { append("MAX") }
                            } else {
                                span { append("$group_intimate_value/$nextLevelValue") }
                            }
                        )
                        // A positive guard level picks one of three guard icons and adds a
                        // trailing space after the group name. Otherwise the generic love icon is
                        // used.
                        val notHavePayLevel =
                            (item.result?.data?.guard?.level.nonNull()) > 0

                        if (notHavePayLevel) {
                            when (item.result?.data?.guard?.level) {
                                1 -> {
                                    helper.setImageResource(
                                        R.id.imageViewIcon,
                                        R.drawable.icon_xing_shou
                                    )
                                }

                                2 -> {
                                    helper.setImageResource(
                                        R.id.imageViewIcon,
                                        R.drawable.icon_wang_shou
                                    )
                                }

                                3 -> {
                                    helper.setImageResource(
                                        R.id.imageViewIcon,
                                        R.drawable.icon_shen_shou
                                    )
                                }
                            }
                            helper.setText(com.valmenix.rtc.R.id.textViewTitle, "Lv.${group_level}")
                            helper.setText(
                                R.id.tvTextName,
                                item.result?.data?.trueLoveGroup?.group_name.nonNull() + " "
                            )
                        } else {
                            helper.setImageResource(
                                R.id.imageViewIcon,
                                R.drawable.icon_love_big
                            )
                            helper.setText(com.valmenix.rtc.R.id.textViewTitle, "Lv.${group_level}")
                            helper.setText(
                                R.id.tvTextName,
                                item.result?.data?.trueLoveGroup?.group_name.nonNull()
                            )
                        }
                    }
                }

                // The placeholder love card shows the not-joined text and icon; other kinds keep
                // what the layout draws.
                2 -> {
                    when (item.kind) {
                        "love" -> {
                            helper.setText(com.valmenix.rtc.R.id.textViewDesc, "未加入真爱团")
                            helper.setImageResource(R.id.imageViewIcon, R.drawable.icon_user_info_no_join_love)
                        }
                    }
                }
            }
        }
    }

    /**
     * Tracing hooks bracket the super call: the trace starts before onCreate, and the end of
     * create is marked after it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracingInFragment(this.javaClass.name)
        super.onCreate(savedInstanceState)
        NBSFragmentSession.fragmentOnCreateEnd(this.javaClass.name)
    }

    /**
     * The tracing session is paused before the base pause runs.
     */
    override fun onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(this.javaClass.name, this)
        super.onPause()
    }

    /**
     * Visibility changes are reported to the tracing session before the base class handles them.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, this.javaClass.name)
        super.setUserVisibleHint(isVisibleToUser)
    }

    /**
     * Fetches the profile for the anchor and the user from the V1 host and parses it into
     * UserProfileInfoResult. The call is tagged with TAG so that onStop and onDismiss can reach
     * it.
     */
    private fun getUserProfile(anchorId: Long, userId: Long) {
        RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite_V1(), ApiV1SerVice::class.java)
            .getUserProfile(anchorId, userId)
            .setClass(UserProfileInfoResult::class.java)
            .setTag(TAG)
            .enqueue(object : RequestCallback<UserProfileInfoResult> {
                override fun onRequestSuccess(result: UserProfileInfoResult?) {
                    // The current ornament id is looked up in the dress-up cache; an unknown id or
                    // a missing decorator yields an empty picture.
                    val ornaments =
                        CacheDataHelper.getDressUpById(result?.data?.decorator?.currOrnaments ?: "")
                            ?.picture ?: ""
                    // The avatar gets the love group level, the cached picture URL, the ornament,
                    // and whether the guard frame takes priority, which holds when
                    // ornamentsGuardFirst is 1.
                    imageViewAvatar.setGuardType(
                        result?.data?.trueLoveGroup?.level.nonNull(),
                        userInfo?.realPicUrl,
                        ornaments,
                        result?.data?.decorator?.ornamentsGuardFirst.nonNull() == 1
                    )
                    val mList = mutableListOf<String>()
                    // Medal ids are compared in string form with cached decorators of type 3, and
                    // each match adds that decorator's medal image, so repeated ids add repeated
                    // badges. With five matches, only the first three are shown. When the response
                    // has no medals, the badge adapter keeps whatever it held.
                    if (!result?.data?.decorator?.medals.isNullOrEmpty()) {
                        val body = DevicesCache.dressBean
                        val decoratorList = body?.data
                        if (decoratorList != null && decoratorList.size > 0) {
                            result?.data?.decorator?.medals?.forEach { it1 ->
                                for (element in decoratorList) {
                                    if (element.type == 3) {
                                        if (it1.toString() == element.id) {
                                            mList.add(element.medals)
                                        }
                                    }
                                }
                            }
                        }
                        if (mList.size > 3) {
                            mAdapter.setNewData(mList.subList(0, 3))
                        } else {
                            mAdapter.setNewData(mList)
                        }
                    }
                    if (result?.data?.is_24_hr_new_user == true) {
                        requireView().findViewById<ImageView>(R.id.newTag).setVisible()
                    } else {
                        requireView().findViewById<ImageView>(R.id.newTag).setGone()
                    }
                    // The visibility of the badge list and the card list each follow whether they
                    // have items. The card list always gets the level card, so it is never empty.
                    badgeRecyclerView.setGone(mList.isNotEmpty())
                    val list = mutableListOf<UserProfileItem>()
                    // A filled love card needs both an existing group and membership; otherwise a
                    // placeholder is added. The level card reads the cached userInfo, not the
                    // response.
                    if (result?.data?.trueLoveGroup?.exist_love_group.nonNull() && result?.data?.trueLoveGroup?.is_member.nonNull()) {
                        list.add(UserProfileItem(1, "love", result))
                    } else {
                        list.add(UserProfileItem(2, "love"))
                    }
                    list.add(UserProfileItem(1, "level", userInfo = userInfo))
                    dataAdapter.setNewData(list)
                    dataRecyclerView.setGone(list.isNotEmpty())
                }

                override fun onRequestFailure(result: UserProfileInfoResult?) {
                }
            })
    }

    /**
     * Passes each medal image string to ImageUtils.requestImage for the badge view, with
     * Int.MAX_VALUE, an 18dp size and a transparent drawable as the other arguments.
     */
    class RatingPlateAdapter(data: MutableList<String>?) :
        BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_profile_rate_plate, data) {
        override fun convert(helper: BaseViewHolder, item: String) {
            val mPicture: ImageView = helper.getView(R.id.imageViewBadge)
            ImageUtils.requestImage(
                mPicture,
                item,
                Int.MAX_VALUE,
                DisplayUtils.dp2px(18),
                R.drawable.transparent
            )
        }
    }
}
