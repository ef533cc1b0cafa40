/*
 * Builds and keeps current the user's personal-centre screen: profile header, coin balance, level,
 * badges, coupon hints and a set of optional rows that open other screens or web pages.
 * onCreateView binds the views, registers for data-change issues and shows the config-driven rows;
 * onResume starts several network requests and calls update(), which redraws the local user data
 * and then issues REQUEST_USER_PROFILE through the command centre. Command IDs are routed back
 * into update, onLogOut, onLoginFinish and onUserProfile by method name through onLoadCommandMap.
 * Every tap lands in onClick, which dispatches on the view id and sends login-only entries to the
 * login page when no one is logged in.
 */
package com.welnotix.android.fragment.myinfo

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.viewpager.widget.ViewPager

import cn.xiaoneng.uiapi.Ntalker

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI
import com.alibaba.sdk.android.feedback.util.IUnreadCountCallback
import com.google.gson.reflect.TypeToken
import com.welnotix.android.MessageActivity
import com.welnotix.android.R
import com.welnotix.android.activity.BannerActivity
import com.welnotix.android.activity.MainActivity
import com.welnotix.android.activity.SignDailyActivity
import com.welnotix.android.activity.UserTaskEverydayActivity
import com.welnotix.android.activity.settings.HelpActivity
import com.welnotix.android.activity.settings.SettingsActivity
import com.welnotix.android.activity.settings.WXQQManageActivity
import com.welnotix.android.activity.shop.MemberCenterActivity
import com.welnotix.android.activity.shop.MountCenterActivity
import com.welnotix.android.activity.user.account.AccountSettingsActivity
import com.welnotix.android.activity.user.account.EditUserInfoActivity
import com.welnotix.android.activity.user.my.AgentManageActivity
import com.welnotix.android.activity.user.my.MyPrerogativeActivity
import com.welnotix.android.activity.user.my.MyRecordActivity
import com.welnotix.android.cloudapi.PayAPI
import com.welnotix.android.cloudapi.ResultCode
import com.welnotix.android.cloudapi.TaskApi
import com.welnotix.android.cloudapi.UserSystemAPI
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.config.UserRole
import com.welnotix.android.cloudapi.config.VipType
import com.welnotix.android.cloudapi.data.NewUserGroup
import com.welnotix.android.cloudapi.data.WXMaidInfo
import com.welnotix.android.cloudapi.result.ApplyStatusResult
import com.welnotix.android.cloudapi.result.MyPrerogativeResult
import com.welnotix.android.cloudapi.result.QueryCouponBaseInfoResult
import com.welnotix.android.cloudapi.result.TaskCanReceiveResult
import com.welnotix.android.fragment.ParentVisibleCallback
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.base.BaseFragment
import com.welnotix.android.control.command.Command
import com.welnotix.android.control.command.CommandCenter
import com.welnotix.android.control.command.CommonResult
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.ObserverGroup
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.modules.CommandID
import com.welnotix.android.storage.abatis.AppDataManager
import com.welnotix.android.framework.storage.cache.Cache
import com.welnotix.android.framework.storage.cache.ObjectCacheID
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.support.sensors.SensorsConfig
import com.welnotix.android.utils.AppUtils
import com.welnotix.android.utils.CommandMapBuilder
import com.welnotix.android.framework.utils.ConfigUtil
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.LevelUtils
import com.welnotix.android.utils.PermissionUtils
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.helper.Updatable
import com.welnotix.android.pay_platform.CouponManageActivity
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.utils.KefuUtil
import com.welnotix.android.utils.LiveUtils
import com.welnotix.android.widget.common.RoundView.RoundRelativeLayout
import com.welnotix.android.widget.common.waterdrop.WaterDrop
import com.welnotix.android.widget.dialog.MemeGroupDialog
import com.welnotix.android.widget.live.LevelSpanUtils
import com.microquation.linkedme.android.callback.LMLinkCreateListener
import com.microquation.linkedme.android.indexing.LMUniversalObject
import com.microquation.linkedme.android.referral.LMError
import com.microquation.linkedme.android.util.LinkProperties

import java.io.Serializable
import java.lang.reflect.Method

import org.json.JSONObject

/**
 * One instance acts as the click listener for every tappable view it binds and as the observer for
 * the issues it registers, so onClick and onDataChanged must handle every id and issue that needs
 * a reaction; anything without a branch is silently ignored.
 */
class MyInfoFragment : BaseFragment(), View.OnClickListener, ViewPager.OnPageChangeListener,
        ParentVisibleCallback, OnDataChangeObserver, Updatable {
    /**
     * Log tag for the LogUtils calls in onResume, update and onLoginFinish.
     */
    private val TAG = MyInfoFragment::class.java.simpleName

    private var rootView: View? = null

    private var mUserHeadImage: ImageView? = null
    private var A054b001_1: ImageView? = null
    private var edit_info_1: ImageView? = null
    private var mAgentView: View? = null
    private var mUnionView: View? = null
    private var mTequanNum: TextView? = null
    private var zhibo_record: View? = null

    private var mUserNameTextView: TextView? = null
    private var mUserIdTextView: TextView? = null
    private var mUserLevelTextView: TextView? = null
    private var mUserDigitalLevelTextView: TextView? = null
    private var mUserCoinTextView: TextView? = null
    private var mTitleRight1: ImageView? = null

    private var layoutMySociaty: RelativeLayout? = null
    /**
     * Starts at the society search page; onUserProfile switches it between the search and detail
     * URLs by society id, and the layoutMySociaty tap opens whichever value is current.
     */
    private var mySociatyUrl: String? = PropertiesUtils.getH5_2339().sociatySearchUrl
    private var tvMySociatyName: TextView? = null
    private var tvJoinMySociaty: TextView? = null

    private var vipIconImage: ImageView? = null
    private var mLiangImage: ImageView? = null

    private var mTitleRight2: ImageView? = null
    private var mGameMallLayout: RelativeLayout? = null
    private var mScrollView: NestedScrollView? = null
    private var mTitleLayout: RelativeLayout? = null
    private var imgMessage: ImageView? = null

    private var mPromoter: View? = null
    /**
     * mPromoterTitle and mPromoterUrl are written only in the promoter branch of showPromoterView,
     * from cached config; the promoter row's visibility and its click both read them.
     */
    private var mPromoterTitle: String? = null
    private var mPromoterUrl: String? = null
    private var gap_view_2: View? = null
    private var mMaidLayout: View? = null
    private var mMaidTitle: TextView? = null

    private var ivFuli: ImageView? = null
    private var mNewUserLayout: View? = null
    private var mNewUserTitle: TextView? = null

    private var ivMyInfoBg: ImageView? = null
    private var mInfoLayout: RoundRelativeLayout? = null
    private var mLayoutRightEdit: LinearLayout? = null

    private var rlMessage: RelativeLayout? = null

    /**
     * wxMaidResult and newUserGroupResult hold the config loaded by the last showWXMaid and
     * showNewUserGroup calls, and onClick reads these copies, so a tap uses the config as it was
     * at the last refresh.
     */
    private var wxMaidResult: WXMaidInfo? = null
    private var newUserGroupResult: NewUserGroup? = null

    /**
     * Created by the first showMemeGroupDialog call that finds a current activity, then reused by
     * every later call.
     */
    private var memeGroupDialog: MemeGroupDialog? = null
    private var unreadCount: WaterDrop? = null
    private var coupon_expire_tip: TextView? = null

    private var coupon_red_point: TextView? = null

    private var mTaskRedPoint: TextView? = null

    /**
     * Set to true when the coupon entry is tapped; from then on showCoupon keeps the new-coupon
     * red point hidden for this fragment instance, even if the server still reports new coupons.
     */
    var mHasEnterCoupon: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setAutoTrack()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // The local value is used for binding; the field keeps the same view so checkUser can look
        // up views after onCreateView has returned.
        var rootView = inflater.inflate(R.layout.layout_my_info, null)
        this.rootView = rootView
        mUserHeadImage = rootView.findViewById<View>(R.id.id_userinfo_portrait) as ImageView
        A054b001_1 = rootView.findViewById<View>(R.id.A054b001_1) as ImageView
        mTitleRight1 = rootView.findViewById<View>(R.id.A054b001) as ImageView
        mTitleRight2 = rootView.findViewById<View>(R.id.edit_info) as ImageView
        edit_info_1 = rootView.findViewById<View>(R.id.edit_info_1) as ImageView
        mUserNameTextView = rootView.findViewById<View>(R.id.id_userinfo_nickname) as TextView
        mUserNameTextView?.setOnClickListener(this)
        imgMessage = rootView.findViewById<View>(R.id.img_message) as ImageView
        mUserIdTextView = rootView.findViewById<View>(R.id.txt_num_view) as TextView
        coupon_expire_tip = rootView.findViewById<View>(R.id.coupon_expire_tip) as TextView
        coupon_red_point = rootView.findViewById<View>(R.id.coupon_red_point) as TextView
        mUserLevelTextView = rootView.findViewById<View>(R.id.level_user) as TextView
        mUserDigitalLevelTextView = rootView.findViewById<View>(R.id.level_progress) as TextView
        vipIconImage = rootView.findViewById<View>(R.id.id_member_center_vip_img) as ImageView
        mLiangImage = rootView.findViewById<View>(R.id.id_liang_img) as ImageView
        mUserCoinTextView = rootView.findViewById<View>(R.id.id_my_assets_coin_tv) as TextView
        mGameMallLayout = rootView.findViewById<View>(R.id.A054b017) as RelativeLayout
        mScrollView = rootView.findViewById<View>(R.id.id_content_sv) as NestedScrollView
        mTitleLayout = rootView.findViewById<View>(R.id.title_layout) as RelativeLayout
        unreadCount = rootView.findViewById<View>(R.id.unread_count_view) as WaterDrop
        // The badge is styled once here; checkUnReadMsg later changes only its text and
        // visibility.
        unreadCount?.setTextSize(12)
        unreadCount?.setTextColor(0xFFFF2339.toInt())
        unreadCount?.setBackground(Color.WHITE)
        mPromoter = rootView.findViewById(R.id.id_my_promoter)
        mPromoter?.setOnClickListener(this)
        gap_view_2 = rootView.findViewById(R.id.gap_view_2)
        mMaidLayout = rootView.findViewById(R.id.A054b018)
        mMaidTitle = rootView.findViewById<View>(R.id.id_maid_title) as TextView
        mMaidLayout?.setOnClickListener(this)
        mAgentView = rootView.findViewById(R.id.id_agent_layout)
        mUnionView = rootView.findViewById(R.id.id_union_layout)
        mTequanNum = rootView.findViewById<View>(R.id.tequan_num) as TextView
        mTaskRedPoint = rootView.findViewById<View>(R.id.mTaskRedPoint) as TextView
        zhibo_record = rootView.findViewById(R.id.zhibo_record)
        mNewUserLayout = rootView.findViewById(R.id.id_new_user_layout)
        ivFuli = rootView.findViewById(R.id.fuli_gif)
        mNewUserTitle = rootView.findViewById<View>(R.id.id_new_user_title) as TextView
        mNewUserLayout?.setOnClickListener(this)
        ivMyInfoBg = rootView.findViewById(R.id.ivMyInfoBg)
        mInfoLayout = rootView.findViewById(R.id.info_layout)
        mLayoutRightEdit = rootView.findViewById(R.id.layout_RightEdit)
        rlMessage = rootView.findViewById(R.id.rlMessage)

        // onDataChanged acts on the unread-count and info-refresh issues; the two IM-related keys
        // are registered with the main observer group, the refresh key without one.
        DataChangeNotification.getInstance().addObserver(IssueKey.IM_NOTIFY_MSG_UNREAD_COUNT, this, ObserverGroup.getMainGroup())
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_OLDUSER_GUIDE_TO_MY_COUNT, this, ObserverGroup.getMainGroup())

        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_INFO_REFRESH, this)

        // Raised only after the addObserver calls above, so this fragment is already registered
        // when the unread-count issue fires; onDataChanged then routes it to checkUnReadMsg to
        // fill the badge from stored data.
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.IM_NOTIFY_MSG_UNREAD_COUNT)

        // Each id registered here needs a branch in onClick's when, otherwise the tap does
        // nothing.
        rootView.findViewById<View>(R.id.A054b001).setOnClickListener(this)
        rootView.findViewById<View>(R.id.A054b001_1).setOnClickListener(this)
        rootView.findViewById<View>(R.id.A054b002).setOnClickListener(this)
        rootView.findViewById<View>(R.id.A054b005).setOnClickListener(this)
        rootView.findViewById<View>(R.id.A054b004).setOnClickListener(this)
        rootView.findViewById<View>(R.id.A054b020).setOnClickListener(this)
        rootView.findViewById<View>(R.id.A054b012).setOnClickListener(this)
        rootView.findViewById<View>(R.id.A054b013).setOnClickListener(this)
        rootView.findViewById<View>(R.id.setting_union).setOnClickListener(this)
        rootView.findViewById<View>(R.id.contact_kefu).setOnClickListener(this)
        rootView.findViewById<View>(R.id.edit_info).setOnClickListener(this)
        rootView.findViewById<View>(R.id.edit_info_1).setOnClickListener(this)
        rootView.findViewById<View>(R.id.img_message).setOnClickListener(this)
        rootView.findViewById<View>(R.id.id_userinfo_portrait).setOnClickListener(this)
        rootView.findViewById<View>(R.id.id_userinfo_nickname).setOnClickListener(this)
        rootView.findViewById<View>(R.id.A054b021).setOnClickListener(this)
        rootView.findViewById<View>(R.id.A054b006).setOnClickListener(this)
        rootView.findViewById<View>(R.id.A054b007).setOnClickListener(this)
        rootView.findViewById<View>(R.id.A054b008).setOnClickListener(this)
        rootView.findViewById<View>(R.id.A054b017).setOnClickListener(this)
        rootView.findViewById<View>(R.id.A054b027).setOnClickListener(this)
        rootView.findViewById<View>(R.id.zhibo_record).setOnClickListener(this)
        rootView.findViewById<View>(R.id.A054b023).setOnClickListener(this)
        rootView.findViewById<View>(R.id.infoBack).setOnClickListener(this)
        rootView.findViewById<View>(R.id.layoutActivityCenter).setOnClickListener(this)
        rootView.findViewById<View>(R.id.layoutAward).setOnClickListener(this)
        rootView.findViewById<View>(R.id.layoutMyImage).setOnClickListener(this)
        rootView.findViewById<View>(R.id.layoutMyBag).setOnClickListener(this)
        rootView.findViewById<View>(R.id.layoutMyFamily).setOnClickListener(this)

        // 我的军团
        layoutMySociaty = rootView.findViewById(R.id.layoutMySociaty)
        // onUserProfile writes the society name or the join prompt into tvJoinMySociaty and picks
        // the URL that this row opens.
        layoutMySociaty?.setOnClickListener(this)
        tvMySociatyName = rootView.findViewById(R.id.tvMySociatyName)
        tvJoinMySociaty = rootView.findViewById(R.id.tvJoinSociaty)

        // showWXMaid must run before showNewUserGroup, because showNewUserGroup decides gap_view_2
        // from the maid row's visibility; update() keeps the same order.
        showWXMaid()
        showNewUserGroup()

        return rootView

    }

    /**
     * Hides the A054b012 entry and its divider line when the user's privType is UserRole.PROXY and
     * shows both otherwise; running on every onResume lets a role change show up when the user
     * returns to this screen.
     */
    private fun checkUser() {
        val userResult = UserUtils.h()
        val realUser = userResult.data
        if (realUser.privType == UserRole.PROXY) {
            rootView?.findViewById<View>(R.id.A054b012)?.visibility = View.GONE
            rootView?.findViewById<View>(R.id.A054b012_Line)?.visibility = View.GONE
        } else {
            rootView?.findViewById<View>(R.id.A054b012)?.visibility = View.VISIBLE
            rootView?.findViewById<View>(R.id.A054b012_Line)?.visibility = View.VISIBLE
        }
    }

    /**
     * Hides the new-user row first, then shows it only when a user is logged in, the
     * "new_user_qq_group" config is present with isOpen set, and the level is at most show_level
     * (a null show_level counts as 0). Example: show_level 10 shows the row at level 7 and hides
     * it at level 12. A null config stays hidden because isOpen falls back to false.
     */
    private fun showNewUserGroup() {
        mNewUserLayout?.visibility = View.GONE
        newUserGroupResult = ConfigUtil.loadConfig(ObjectCacheID.PROPERTIES_PUBLIC, "new_user_qq_group", NewUserGroup::class.java)
        if (UserUtils.isAlreadyLogin) {
            if (newUserGroupResult?.isOpen ?: false) {
                val userLevel = UserUtils.getUserLevel()
                if (userLevel <= (newUserGroupResult?.show_level ?: 0)) {
                    val qqGroupTitle = newUserGroupResult?.title
                    // A null or empty configured title leaves the layout's existing text in place.
                    if (!qqGroupTitle.isNullOrEmpty()) {
                        mNewUserTitle?.text = qqGroupTitle
                    }
                    ImageUtils.b(ivFuli, R.drawable.my_info_getfuli)
                    mNewUserLayout?.visibility = View.VISIBLE
                }
            }
        }

        // The spacer shows when at least one of the new-user, maid or agent rows is visible. The
        // agent row is set in updateUserInfoDisplay, which update() runs before this method, so
        // the check sees the current agent state.
        if (mNewUserLayout?.visibility == View.VISIBLE || mMaidLayout?.visibility == View.VISIBLE || mAgentView?.visibility == View.VISIBLE) {
            gap_view_2?.visibility = View.VISIBLE
        } else {
            gap_view_2?.visibility = View.GONE
        }
    }

    private fun showStarItems() {
        // Asks the server for the user's apply status with the current access token; the result
        // only toggles the zhibo_record entry, with no caching.
        UserSystemAPI.getApplyStatus(UserUtils.accessToken).executeWithToken(UserUtils.accessToken, object : RequestCallback<ApplyStatusResult> {
            override fun onRequestSuccess(result: ApplyStatusResult) {
                onStatusSuccess(result)
            }

            override fun onRequestFailure(result: ApplyStatusResult) {
                onStatusError(result)
            }

            private fun onStatusSuccess(result: ApplyStatusResult?) {
                val status = result?.data?.status
                val email = result?.data?.email
                // Only the success path dismisses any open progress dialog; the failure path just
                // hides the entry.
                PromptUtils.dismissProgressDialog()
                // The anchor-centre entry shows only for status 2 with a non-empty email. Any
                // failure hides it.
                if (status == 2 && !StringUtils.isEmpty(email)) {
                    zhibo_record?.visibility = View.VISIBLE
                } else {
                    zhibo_record?.visibility = View.GONE
                }
            }

            private fun onStatusError(result: ApplyStatusResult?) {
                zhibo_record?.visibility = View.GONE
            }
        })
    }

    /**
     * Shows the task red point only when the request succeeds with a non-null result whose status
     * is true; a null result or a failed request hides it.
     */
    fun showTaskState() {
        TaskApi.requestGiftReceive().executeWithToken(UserUtils.accessToken, object : RequestCallback<TaskCanReceiveResult> {
            override fun onRequestSuccess(result: TaskCanReceiveResult) {
                onTaskSuccess(result)
            }

            override fun onRequestFailure(result: TaskCanReceiveResult) {
                onTaskError(result)
            }

            private fun onTaskSuccess(result: TaskCanReceiveResult?) {
                if (result != null && result.status) {
                    mTaskRedPoint?.visibility = View.VISIBLE
                } else {
                    mTaskRedPoint?.visibility = View.GONE
                }
            }

            private fun onTaskError(result: TaskCanReceiveResult?) {
                mTaskRedPoint?.visibility = View.GONE
            }
        })
    }

    fun showMemeGroupDialog() {
        // Nothing is shown when canMemeGroupDialogShow is false or when ActivityManager.a().b()
        // returns null.
        if (MemeGroupDialog.canMemeGroupDialogShow()) {
            val currentActivity = ActivityManager.a().b()
            if (currentActivity != null) {
                if (null == memeGroupDialog) {
                    memeGroupDialog = MemeGroupDialog(currentActivity)
                }
                memeGroupDialog?.show()
            }
        }
    }

    /**
     * Requests coupon summary data and drives two indicators: the expiry tip and the new-coupon
     * red point. A null result or a failed request hides both.
     */
    fun showCoupon() {
        PayAPI.queryCouponBaseInfo(UserUtils.accessToken).executeWithToken(UserUtils.accessToken, object : RequestCallback<QueryCouponBaseInfoResult> {
            override fun onRequestSuccess(result: QueryCouponBaseInfoResult) {
                onCouponSuccess(result)
            }

            override fun onRequestFailure(result: QueryCouponBaseInfoResult) {
                onCouponError(result)
            }

            private fun onCouponSuccess(result: QueryCouponBaseInfoResult?) {
                if (result != null) {
                    if (result.expireSoonNum > 0) {
                        // Example: expireSoonNum 3 gives the text "3 张即将过期"; a count of zero or
                        // below hides the tip.
                        coupon_expire_tip?.text = "${result.expireSoonNum} 张即将过期"
                        coupon_expire_tip?.visibility = View.VISIBLE
                    } else {
                        coupon_expire_tip?.visibility = View.GONE
                    }

                    if (result.isHaveNew() && !mHasEnterCoupon) {
                        coupon_red_point?.visibility = View.VISIBLE
                        // Posts value 1 on IM_NOTIFY_ACCOUNT_RED_POINT while new coupons are
                        // pending; the coupon tap in onClick posts 0 for the same key, so
                        // listeners see the pending state cleared once the page has been opened.
                        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.IM_NOTIFY_ACCOUNT_RED_POINT, 1)
                    } else {
                        coupon_red_point?.visibility = View.GONE
                    }
                } else {
                    coupon_expire_tip?.visibility = View.GONE
                    coupon_red_point?.visibility = View.GONE
                }
            }

            private fun onCouponError(result: QueryCouponBaseInfoResult?) {
                coupon_expire_tip?.visibility = View.GONE
                coupon_red_point?.visibility = View.GONE
            }
        })
    }

    fun showGameMall() {
        // The mall row's visibility follows the boolean returned by UserUtils.t().
        val showMall = UserUtils.t()
        mGameMallLayout?.visibility = if (showMall) View.VISIBLE else View.GONE
    }

    /**
     * Hides the maid row first, then loads the "maid" config. Nothing more happens unless a user
     * is logged in and the config exists.
     */
    private fun showWXMaid() {
        mMaidLayout?.visibility = View.GONE
        wxMaidResult = ConfigUtil.loadConfig(ObjectCacheID.PROPERTIES_PUBLIC, "maid", WXMaidInfo::class.java)

        if (UserUtils.isAlreadyLogin) {
            wxMaidResult?.let {

                val userLevel = UserUtils.getUserLevel()
                // The row shows when the config is open and the level is at least show_level;
                // otherwise it shows only when the user's recoup flag is set. Example: show_level
                // 5 and level 3 with the flag false returns here with the row hidden; the same
                // user with the flag true gets the row.
                if (it.isOpen && userLevel >= it.show_level) {

                } else {
                    val userResult = UserUtils.h()
                    val realUser = userResult.data
                    if (!realUser.ismRecoupFlag()) {
                        // let is inline, so this return leaves showWXMaid itself and skips the
                        // title and visibility steps below.
                        return
                    }
                }

                val wxMaidTitle = it.title
                if (!wxMaidTitle.isNullOrEmpty()) {
                    mMaidTitle?.text = wxMaidTitle
                }

                mMaidLayout?.visibility = View.VISIBLE
            }
        }

    }

    /**
     * The map stores reflect Method objects keyed by the command IDs, looked up from the name
     * strings given here. These strings must match the public methods in this class; a rename
     * still compiles but breaks the routing.
     */
    override fun onLoadCommandMap(commandMap: MutableMap<CommandID, Method>) {
        CommandMapBuilder.from(this, commandMap)
                .build(CommandID.REQUEST_USER_INFO_SUCCESS, "update")
                .build(CommandID.LOGOUT, "onLogOut")
                .build(CommandID.LOGIN_FINISHED, "onLoginFinish")
                .build(CommandID.REQUEST_USER_PROFILE_SUCCESS, "onUserProfile")
    }

    /**
     * Handles REQUEST_USER_PROFILE_SUCCESS, the result of the REQUEST_USER_PROFILE command that
     * update() issues. A null cached profile leaves the URL and the text unchanged.
     */
    fun onUserProfile() {
        val userProfileResult = Cache.getUserProfile()
        userProfileResult?.let {
            val userSociety = userProfileResult.getmSocietyData()
            // A society id of 0 means the user has no society: the row then opens the search page
            // with the join prompt; any other id opens the detail page and shows the society name.
            if (userSociety.id == 0L) {
                mySociatyUrl = PropertiesUtils.getH5_2339().sociatySearchUrl
                tvJoinMySociaty?.setText("点我加入")
            } else {
                mySociatyUrl = PropertiesUtils.getH5_2339().sociatyDetailUrl
                tvJoinMySociaty?.setText(userSociety.name)
            }
        }
    }

    /**
     * Redraws the header from the user data returned by UserUtils.h() when logged in, or resets it
     * to the guest state. It also starts the privilege-count request, so every update() call sends
     * one request.
     */
    private fun updateUserInfoDisplay() {
        if (UserUtils.isAlreadyLogin) {
            val userResult = UserUtils.h()
            val realUser = userResult.data
            mUserNameTextView?.text = realUser.nickName
            mUserIdTextView?.visibility = View.VISIBLE
            // Example: id 12345 renders as the meme_id string, a full-width colon, then 12345.
            mUserIdTextView?.text = String.format("%s：%d", getString(R.string.meme_id), realUser.id)
            vipIconImage?.let {
                if (realUser.vipType == VipType.NONE) {
                    it.visibility = View.GONE
                } else {
                    it.setImageResource(R.drawable.vip)
                    it.visibility = View.VISIBLE
                }
            }
            // The cute-number badge shows only for a positive cuteNum that differs from the user's
            // own id.
            if (UserUtils.cuteNum > 0 && UserUtils.cuteNum != UserUtils.userId) {
                mLiangImage?.setImageResource(R.drawable.img_cute_num)
                mLiangImage?.visibility = View.VISIBLE
            } else {
                mLiangImage?.visibility = View.GONE
            }
            // The avatar is requested at 40dp square, with default_user_bg as the placeholder.
            ImageUtils.requestImage(mUserHeadImage, realUser.picUrl, DisplayUtils.dp2px(40), DisplayUtils.dp2px(40),
                    R.drawable.default_user_bg)

            //用户等级
            val coinSpendTotal: Long? = realUser.finance?.coinSpendTotal
            // A null finance or coinSpendTotal skips both level views, so they keep whatever they
            // showed before.
            val levelInfo = coinSpendTotal?.let { LevelUtils.getUserLevelInfo(it) }
            val level: Int? = levelInfo?.level?.toInt()
            level?.let { levelData ->
                mUserLevelTextView?.apply {
                    context?.let {
                        LevelSpanUtils.a(it, this, levelData, DisplayUtils.dp2px(16), 10)
                    }
                }

            }
            // The second level view is driven by the same levelInfo, converted to Int, and is
            // skipped when either value is null.
            val digitalLevel: Int? = levelInfo?.c()?.toInt()
            digitalLevel?.let { digitalLevelData ->
                mUserDigitalLevelTextView?.apply {
                    context?.let {
                        LevelSpanUtils.a(it, this, digitalLevelData)
                    }

                }
            }

            val userCoinCount: Long = realUser.finance!!.coinCount
            val sb = StringBuilder()
            // The balance is capped for display. Example: 12,345,678 coins shows the formatted
            // 9999999 followed by "+"; 9,999,999 or less is formatted as is.
            if (userCoinCount > 9999999) {
                sb.append(StringUtils.formatNumber(9999999))
                sb.append("+")
            } else {
                sb.append(StringUtils.formatNumber(userCoinCount))
            }
            mUserCoinTextView?.text = sb.toString()
            realUser?.let {
                // Only priv 5 shows the agent row, and its click listener is attached only then;
                // onClick opens AgentManageActivity for it with the agent_manage title.
                if (realUser.priv == 5) {
                    mAgentView?.setOnClickListener(this)
                    mAgentView?.visibility = View.VISIBLE
                } else {
                    mAgentView?.visibility = View.GONE
                }

                // The union row needs a non-null guild with guild_priv 1; it opens the same manage
                // screen with the union_manage title.
                if (realUser.guild != null && realUser.guild.guild_priv == 1) {
                    mUnionView?.setOnClickListener(this)
                    mUnionView?.visibility = View.VISIBLE
                } else {
                    mUnionView?.visibility = View.GONE
                }
            }

            // 特权个数
            UserSystemAPI.requestPrivilegeList(UserUtils.accessToken).executeWithToken(UserUtils.accessToken, object : RequestCallback<MyPrerogativeResult> {
                override fun onRequestSuccess(result: MyPrerogativeResult) {
                    onPrerogativeSuccess(result)
                }

                override fun onRequestFailure(result: MyPrerogativeResult) {
                    onPrerogativeError(result)
                }

                // Counts only the active entries, splitting them into type 0 and all other types;
                // the shown number is their sum. Example: 5 entries with 3 active (one of type 0,
                // two of other types) shows "3". A null result or list shows "0", as does a failed
                // request.
                private fun onPrerogativeSuccess(result: MyPrerogativeResult?) {
                    var freeNum = 0
                    var vipNum = 0
                    val list = result?.dataList
                    if (null != result && list != null) {
                        val tempList: MutableList<MyPrerogativeResult.Data> = mutableListOf()
                        list.forEachIndexed { _, data ->
                            if (data.isActive()) {
                                tempList.add(data)
                            }
                        }

                        tempList.forEachIndexed { _, item ->
                            if (item.type == 0) {
                                freeNum++
                            } else {
                                vipNum++
                            }
                        }
                    }

                    mTequanNum?.text = (freeNum + vipNum).toString()
                }

                private fun onPrerogativeError(result: MyPrerogativeResult?) {
                    mTequanNum?.text = "0"
                }
            })
        } else {
            // The guest state resets the header, the coins and the agent and union rows; the
            // level, VIP and badge views keep their previous state.
            mUserNameTextView?.text = "登录/注册"
            mUserIdTextView?.visibility = View.GONE
            mUserCoinTextView?.text = "0"
            mUserHeadImage?.setImageResource(R.drawable.default_user_bg)
            mAgentView?.visibility = View.GONE
            mUnionView?.visibility = View.GONE
        }
    }

    /**
     * Called only from onLoginFinish. For a logged-in promoter it reads the cached
     * PROPERTIES_ANDROID JSON, takes its "promoter_config" value (itself a JSON string), parses it
     * into a string map and copies "url" and "title". Any exception along the way is printed and
     * ignored.
     */
    private fun showPromoterView() {
        if (UserUtils.isAlreadyLogin) {
            val userResult = UserUtils.h()
            val realUser = userResult.data
            if (realUser.isPromoter) {

                try {
                    val socketResult = Cache.getJsonObject(ObjectCacheID.PROPERTIES_ANDROID.name)
                    socketResult?.string?.let {
                        val obj = JSONObject(it)
                        // org.json's optString returns an empty string, not null, for a missing
                        // key, so the let below still runs and the map parse decides the outcome.
                        val tempStr = obj.optString("promoter_config")
                        tempStr?.let {
                            val hashMapType = object : TypeToken<Map<String, String>>() {}.type
                            val tempMap = JSONUtils.fromJsonString<Map<String, String>>(it, hashMapType)
                            tempMap?.let {
                                mPromoterUrl = tempMap["url"]
                                mPromoterTitle = tempMap["title"]
                            }
                        }

                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        // The row's visibility depends only on the stored URL, so it is decided even when the
        // promoter branch above was skipped.
        if (!StringUtils.isEmpty(mPromoterUrl)) {
            mPromoter?.visibility = View.VISIBLE
        } else {
            mPromoter?.visibility = View.GONE
        }
    }

    /**
     * Refreshes the page for the logged-out state first, then logs out of customer service only
     * when KefuUtil.inited() is true.
     */
    fun onLogOut() {
        update()
        if (KefuUtil.inited()) {
            Ntalker.getBaseInstance().logout()
            KefuUtil.resetInitFlag()
        }
    }

    /**
     * Reached through the LOGIN_FINISHED command; any result code other than SUCCESS leaves the
     * screen as it was.
     */
    fun onLoginFinish(result: CommonResult<*, *>) {
        com.welnotix.android.sdk.lib.util.LogUtils.a(TAG, "onLoginFinish")
        if (result.resultCode !== ResultCode.SUCCESS) {
            return
        }
        updateUserInfoDisplay()
        showPromoterView()
    }

    /**
     * Each resume re-requests the apply status and the coupon data, re-checks the role and, while
     * the fragment is attached, runs update(); the mount list and feedback count are refreshed
     * below.
     */
    override fun onResume() {
        super.onResume()
        com.welnotix.android.sdk.lib.util.LogUtils.a(TAG, "onResume")
        showStarItems()
        checkUser()
        showCoupon()
        if (isAdded) {
            update()
        }
        // The mount list is requested again when nothing is cached or the cache is more than 24
        // hours old (1000*60*60*24 = 86,400,000 ms). Example: saved 25 hours ago triggers
        // REQUEST_MY_MOUNT_LIST; saved 2 hours ago does not.
        if (Cache.getMyMountResult() == null || Cache.getSaveTime(ObjectCacheID.MY_MOUNT) + 1000 * 60 * 60 * 24 < System.currentTimeMillis()) {
            CommandCenter.instance().exeCommand(Command(CommandID.REQUEST_MY_MOUNT_LIST))
        }

        //阿里反馈
        FeedbackAPI.getFeedbackUnreadCount(object : IUnreadCountCallback {

            override fun onSuccess(unreadCount: Int) {
                // Negative counts are ignored; a valid count is passed to Cache.a, then
                // NOTIFY_FEEDBACK_MSG is raised with a null value. Errors are ignored, leaving
                // earlier values in place.
                if (unreadCount >= 0) {
                    Cache.a(unreadCount);
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.NOTIFY_FEEDBACK_MSG, null);
                }
            }

            override fun onError(i: Int, s: String) {

            }
        })
    }

    /**
     * Also the target of REQUEST_USER_INFO_SUCCESS and the first step of onLogOut.
     * updateUserInfoDisplay runs first so the agent row is settled before showNewUserGroup
     * computes the spacer; the closing profile request leads to onUserProfile.
     */
    override fun update() {
        com.welnotix.android.sdk.lib.util.LogUtils.a(TAG, "update")
        updateUserInfoDisplay()
        showWXMaid()
        showNewUserGroup()
        CommandCenter.instance().exeCommand(Command(CommandID.REQUEST_USER_PROFILE))
    }

    private fun createLinkmeLink() {
        val lp = LinkProperties()
        lp.d("")
        lp.b("Share")
        lp.a("LinkedME")
        lp.a("Demo")
        lp.c("Live")
        lp.f("https://linkedme.cc/h5/feature")
        lp.a("LinkedME", "Demo")
        lp.a("View", "Demo")
        lp.a("memeid", "7777777")

        val universalObject = LMUniversalObject()
        universalObject.a("Demo")

        activity?.let {
            universalObject.a(it, lp, object : LMLinkCreateListener {
                override fun a(url: String?, error: LMError?) {
                    if (error == null) {
                        PromptUtils.showToast(url + "|" + lp.b().toString())
                        com.welnotix.android.sdk.lib.util.LogUtils.d(TAG, "LinkedME onCreated $url");
                    } else {
                        com.welnotix.android.sdk.lib.util.LogUtils.d(TAG, "创建深度链接失败！失败原因：" + error.a());
                    }
                }
            })
        }


    }

    /**
     * The login state is read once per tap. Some entries send logged-out users to the login page,
     * while A054b017 and A054b020 do nothing for them, and the rest open without a check.
     */
    override fun onClick(v: View) {
        val isLogin = UserUtils.isAlreadyLogin
        when (v.id) {
            R.id.A054b001, R.id.A054b001_1 -> {
                val intent = Intent(activity, AccountSettingsActivity::class.java)
                startActivity(intent)
            }
            R.id.A054b002 -> {
                val intent = Intent(activity, SettingsActivity::class.java)
                startActivity(intent)
            }
            R.id.A054b004 -> {
                if (isLogin) {
                    val intent = Intent(activity, MyRecordActivity::class.java)
                    startActivity(intent)
                } else {
                    entryLoginPage()
                }
            }
            R.id.A054b005 -> {
                // The pay channel is set before the login check, so it changes even when the tap
                // ends on the login page.
                SensorsConfig.TEMP_PAY_CHANNEL = SensorsConfig.PayChannelType.PERSONAL.value
                if (isLogin) {
                    AppUtils.entryRechargeActivity(activity)
                } else {
                    entryLoginPage()
                }
            }
            R.id.A054b006 -> {
                startActivity(Intent(activity, MyPrerogativeActivity::class.java))
            }
            R.id.A054b007 -> {
                if (isLogin) {
                    startActivity(Intent(activity, MemberCenterActivity::class.java))
                } else {
                    entryLoginPage()
                }
            }
            R.id.A054b008 -> {
                if (isLogin) {
                    startActivity(Intent(activity, MountCenterActivity::class.java))
                } else {
                    entryLoginPage()
                }
            }
            // The same action runs when onDataChanged handles ISSUE_INFO_REFRESH while
            // LiveUtils.isOpenLive is true.
            R.id.A054b012, R.id.layoutMyFamily -> {
                LiveUtils.applyButtonAction(context)
            }
            R.id.A054b013 -> {
                val intent = Intent(activity, HelpActivity::class.java)
                startActivity(intent)
            }
            R.id.A054b017 -> {
                if (isLogin) {
                    val meMeMallUrl = PropertiesUtils.getH5_2339().myShopUrl
                    if (!TextUtils.isEmpty(meMeMallUrl)) {
                        // The mall page opens without an action bar and only when the configured
                        // URL is non-empty.
                        startBannerActivity(context.getString(R.string.my_info_game_mall), meMeMallUrl, false)
                    }
                }
            }
            R.id.A054b018 -> {
                val wxMaid = wxMaidResult
                // The maid screen opens only when the config from the last showWXMaid has a
                // non-empty wx_users list, which is passed on as the Serializable payload.
                wxMaid?.wx_users?.let {
                    if (!it.isNullOrEmpty()) {
                        val wxMaidTitle = wxMaid.title
                        startWXQQManageActivity(wxMaidTitle, it as Serializable)
                    }
                }
            }
            R.id.A054b020 -> {
                if (UserUtils.isAlreadyLogin) {
                    startActivity(Intent(activity, SignDailyActivity::class.java))
                }
            }
            R.id.A054b021 -> {
                // Setting the flag before opening the page keeps the red point hidden on the next
                // showCoupon, and posting 0 clears the account red point that showCoupon raised
                // with 1.
                mHasEnterCoupon = true
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.IM_NOTIFY_ACCOUNT_RED_POINT, 0)
                startActivity(Intent(activity, CouponManageActivity::class.java))
            }
            R.id.A054b023 -> {
                val userTaskIntent = Intent(getContext(), UserTaskEverydayActivity::class.java)
                startActivity(userTaskIntent)
            }
            R.id.A054b027 -> {
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A054b027")
                startActivity(Intent(activity, MyPrerogativeActivity::class.java))
            }
            R.id.edit_info, R.id.edit_info_1 -> {
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin(null, "A054b032")
                enterUserInfoEdit()
            }
            R.id.id_userinfo_nickname -> {
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin(null, "A054b031")
                enterUserInfoEdit()
            }
            R.id.id_userinfo_portrait -> {
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin(null, "A054b030")
                enterUserInfoEdit()
            }
            R.id.contact_kefu -> {
                // contact_kefu and setting_union differ only in the code that startHelp passes to
                // PermissionUtils.a: 5 here, 6 for setting_union.
                startHelp(5)
            }
            R.id.zhibo_record -> {
                val intent = Intent(context, BannerActivity::class.java)
                intent.putExtra("title", "主播中心")
                intent.putExtra("show_action_bar", false)
                // The page URL is the configured web host followed by "app/star".
                intent.putExtra("click_url", "${APIConfig.getWebHost()}app/star")
                startActivity(intent)
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A054b040")
            }
            R.id.id_agent_layout -> {
                startAgentManageActivity(R.string.agent_manage)
            }
            R.id.id_union_layout -> {
                startAgentManageActivity(R.string.union_manage)
            }
            R.id.id_my_promoter -> {
                // Title and URL come from showPromoterView; the row is visible only when the URL
                // is non-empty.
                startBannerActivity(mPromoterTitle, mPromoterUrl, hide_share_bin = true)
            }
            R.id.id_new_user_layout -> {
                SensorsAutoTrackUtils.getInstance().a("A054b033","button:么么新手群")
                // The new-user screen opens with qqGroup as the payload only when the config from
                // the last showNewUserGroup holds one.
                newUserGroupResult?.qqGroup?.let {
                    val wxMaidTitle = newUserGroupResult?.title
                    startWXQQManageActivity(wxMaidTitle, it)
                }
            }
            R.id.img_message -> {
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin(null, "A054b024")
                startActivity(Intent(getContext(), MessageActivity::class.java))
            }
            R.id.infoBack -> {
                // With a host activity the tap finishes it; when the fragment is detached it
                // starts MainActivity from the view's own context instead.
                if (activity != null) {
                    activity?.finish()
                } else {
                    startActivity(Intent(v.context, MainActivity::class.java))
                }
            }
            R.id.layoutActivityCenter -> {
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A054b037")
                var activityCenterUrl: String? = PropertiesUtils.getAct2339().activity_hub
                if (!TextUtils.isEmpty(activityCenterUrl)) {
                    // Positional arguments: action bar shown, share hidden and use_h5 false,
                    // unlike the defaults of startBannerActivity.
                    startBannerActivity(context.getString(R.string.my_info_activitycenter), activityCenterUrl, true, true, false)
                }
            }
            R.id.layoutAward -> {
                var awardUrl: String? = PropertiesUtils.getH5_2339().award_logs
                if (!TextUtils.isEmpty(awardUrl)) {
                    startBannerActivity(context.getString(R.string.my_info_award), awardUrl, hide_share_bin = false)
                }
            }
            R.id.layoutMyBag -> {
                var socialUrl: String? = PropertiesUtils.getH5_2339().myBagUrl
                if (!TextUtils.isEmpty(socialUrl)) {
                    startBannerActivity(context.getString(R.string.my_info_mybag), socialUrl, false)
                }
            }
            R.id.layoutMySociaty -> {
                if (!mySociatyUrl.isNullOrEmpty()) {
                    startBannerActivity("我的军团", mySociatyUrl, false)
                }
            }
            R.id.setting_union -> {
                startHelp(6)
            }
        }
        // 记录个人中心点击类型
        val personalCenterTracker = { json: JSONObject, type: SensorsConfig.PersonalCenterType ->
            json.put("type", type.toString())
        }
        try {
            JSONObject().apply {
                when (v.id) {
                    R.id.A054b013 -> personalCenterTracker(this, SensorsConfig.PersonalCenterType.HELP)
                    R.id.A054b020 -> personalCenterTracker(this, SensorsConfig.PersonalCenterType.SIGN)
                    R.id.id_my_promoter -> personalCenterTracker(this, SensorsConfig.PersonalCenterType.FRIEND_INVITE)
                    R.id.A054b001, R.id.A054b001_1 -> personalCenterTracker(this, SensorsConfig.PersonalCenterType.ACCOUNT_SWITCH)
                    R.id.A054b004 -> personalCenterTracker(this, SensorsConfig.PersonalCenterType.ASSETS)
                    R.id.A054b005 -> personalCenterTracker(this, SensorsConfig.PersonalCenterType.RECHARGE)
                    R.id.A054b006 -> personalCenterTracker(this, SensorsConfig.PersonalCenterType.PRIVILEGE)
                    R.id.A054b007 -> personalCenterTracker(this, SensorsConfig.PersonalCenterType.VIP_CENTER)
                    R.id.A054b008 -> personalCenterTracker(this, SensorsConfig.PersonalCenterType.MOUNT_BUY)
                    R.id.A054b012 -> personalCenterTracker(this, SensorsConfig.PersonalCenterType.START_LIVE)

                }

            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Logged-out users get the "please log in first" toast; otherwise the code is forwarded to
     * PermissionUtils.a together with KEFU_PERMISSIONS.
     */
    private fun startHelp(code: Int) {
        if (UserUtils.isAlreadyLogin) {
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin(null, "A054b028")
            PermissionUtils.a(getContext(), PermissionUtils.KEFU_PERMISSIONS, code)
        } else {
            PromptUtils.showToast("请先登录...")
        }
    }

    /**
     * The target screen receives the title under INTENT_TITLE_KEY and the payload under
     * INTENT_KEY; the payload is either the maid config's wx_users or the new-user config's
     * qqGroup.
     */
    private fun startWXQQManageActivity(title: String?, key: Serializable) {
        val queryQQIntent = Intent(activity, WXQQManageActivity::class.java)
        queryQQIntent.putExtra("INTENT_TITLE_KEY", title)
        queryQQIntent.putExtra("INTENT_KEY", key)
        startActivity(queryQQIntent)
    }

    /**
     * The agent and union rows share this screen and differ only in the title string resource
     * passed as the "title" extra.
     */
    private fun startAgentManageActivity(titleId: Int) {
        SensorsAutoTrackUtils.getInstance().clickTrackKotlin(null, "A054b029")
        val intent = Intent(activity, AgentManageActivity::class.java)
        intent.putExtra("title", resources.getString(titleId))
        startActivity(intent)
    }

    /**
     * By default it shows the action bar, keeps sharing and sets use_h5 to true; the last flag is
     * sent under the extra key "user_h5_title".
     */
    private fun startBannerActivity(title: String?, url: String?, show_actionbar: Boolean = true, hide_share_bin: Boolean = false, use_h5: Boolean = true) {
        val intent = Intent(activity, BannerActivity::class.java)
        intent.putExtra("title", title)
        intent.putExtra("click_url", url)
        intent.putExtra("show_action_bar", show_actionbar)
        intent.putExtra("hide_share", hide_share_bin)
        intent.putExtra("user_h5_title", use_h5)
        startActivity(intent)
    }

    private fun entryLoginPage() {
        AppUtils.entryLoginActivity(activity)
    }

    /**
     * The nickname, portrait and both edit icons end here, so each of them leads to the login page
     * when no one is logged in.
     */
    private fun enterUserInfoEdit() {
        if (!UserUtils.isAlreadyLogin) {
            entryLoginPage()
        } else {
            startActivity(Intent(activity, EditUserInfoActivity::class.java))
        }
    }

    /**
     * The ViewPager page callbacks are implemented with empty bodies and react to nothing.
     */
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageSelected(position: Int) {}

    override fun onPageScrollStateChanged(state: Int) {}

    override fun onDataChanged(issue: IssueKey?, value: Any?) {
        if (IssueKey.IM_NOTIFY_MSG_UNREAD_COUNT == issue) {
            checkUnReadMsg()
        } else if (IssueKey.ISSUE_INFO_REFRESH == issue && LiveUtils.isOpenLive) {
            // LiveUtils.a(false) is called before applyButtonAction, which is the same action that
            // the A054b012 and layoutMyFamily taps run.
            LiveUtils.a(false)
            LiveUtils.applyButtonAction(context)
        }
    }

    /**
     * 显示未读消息数
     */
    private fun checkUnReadMsg() {
        // Reads the total unread count stored for the current userId and converts it to Int.
        val countAppData = AppDataManager.getInstance(getContext())
        var unReadMsgCount = countAppData.getTotalUnReadCount(UserUtils.userId).toInt()

        if (unReadMsgCount.toInt() > 0) {
            unreadCount?.visibility = View.VISIBLE
            // The badge shows at most 99. Example: 150 unread shows "99"; 0 or less makes the
            // badge INVISIBLE, so it keeps its layout space.
            unReadMsgCount = when {
                unReadMsgCount > 99 -> 99
                else -> unReadMsgCount
            }
            unreadCount?.setText(unReadMsgCount.toString())
        } else {
            unreadCount?.visibility = View.INVISIBLE
        }
    }

    /**
     * The parent's visibility is passed straight to setUserVisibleHint.
     */
    override fun onParentVisible(isVisibile: Boolean) {
        setUserVisibleHint(isVisibile)
    }
}
