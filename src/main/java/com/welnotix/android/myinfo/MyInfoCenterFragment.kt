package com.welnotix.android.myinfo

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.alibaba.android.arouter.launcher.ARouter
import com.welnotix.android.R
import com.welnotix.android.activity.BannerActivity
import com.welnotix.android.activity.HistoryActivity
import com.welnotix.android.activity.MysticSettingActivity
import com.welnotix.android.activity.settings.HelpActivity
import com.welnotix.android.activity.settings.SettingsActivity
import com.welnotix.android.activity.settings.WXQQManageActivity
import com.welnotix.android.activity.user.account.EditUserInfoActivity
import com.welnotix.android.activity.user.account.SmsCodeActivity
import com.welnotix.android.activity.user.editinfo.EditStarInfoActivity
import com.welnotix.android.activity.user.my.AgentManageActivity
import com.welnotix.android.activity.user.my.BrokerEnterActivity
import com.welnotix.android.activity.user.my.MyPrerogativeActivity
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.base.BaseViewPager2Fragment
import com.welnotix.android.cloudapi.PayAPI
import com.welnotix.android.cloudapi.ResultCode
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.config.UserRole
import com.welnotix.android.cloudapi.data.NewUserGroup
import com.welnotix.android.cloudapi.result.VerifyTokenResult
import com.welnotix.android.cloudapi.result.CouponListResult
import com.welnotix.android.cloudapi.result.CouponOrderResult
import com.welnotix.android.control.command.CommonResult
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.fragment.login.QuickVerifySmsActivity
import com.welnotix.android.helper.PayManager
import com.welnotix.android.modules.CommandID
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.modules.live.CURRENT_ROOM_TYPE
import com.welnotix.android.myinfo.view.GameListVIew
import com.welnotix.android.myinfo.view.MyInfoVipLevelView
import com.welnotix.android.optkit.asyncview.GlAsyncViewManager
import com.welnotix.android.payplatform.PayDialogActivity
import com.welnotix.android.router.service.RouterServiceManager
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.BrokerEnterInfo
import com.welnotix.android.sdk.lib.request.PayBuilder
import com.welnotix.android.sdk.lib.request.ReportComplainEntry
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.sdk.lib.util.TimeUtils
import com.welnotix.android.storage.cache.CacheDataHelper
import com.welnotix.android.storage.environment.Preferences
import com.welnotix.android.storage.room.entity.PrivacyRecordEntity
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.utils.AppUtils
import com.welnotix.android.utils.BrandColorManager
import com.welnotix.android.utils.CheckUtils
import com.welnotix.android.utils.clickDelay
import com.welnotix.android.utils.CommandMapBuilder
import com.welnotix.android.utils.dp
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.setGone
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.KefuUtil
import com.welnotix.android.utils.LevelUtils
import com.welnotix.android.utils.LiveUtils
import com.welnotix.android.utils.MysticManager
import com.welnotix.android.utils.nonNull
import com.welnotix.android.utils.PermissionUtils
import com.welnotix.android.utils.PreferenceUtil
import com.welnotix.android.utils.PrivacyRecodHelp
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.RequestUtils
import com.welnotix.android.utils.ShortIdManager
import com.welnotix.android.utils.ShowDialogManager
import com.welnotix.android.utils.ShowUtils
import com.welnotix.android.utils.getAnimatedColorSpan
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.cache.FlintCache
import com.welnotix.android.utils.cache.UserCache
import com.welnotix.android.utils.constant.KeyConfig
import com.welnotix.android.utils.ext.maxN
import com.welnotix.android.utils.ext.load
import com.welnotix.android.utils.ext.gone
import com.welnotix.android.utils.ext.isCurrActivityValid
import com.welnotix.android.utils.report.MemeReporter
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.ApiV5Service
import com.welnotix.android.utils.retrofit.apiservice.UserCenterV3Service
import com.welnotix.android.utils.retrofit.apiservice.cryoliteV1Service
import com.welnotix.android.utils.skin.immersionBarApply
import com.welnotix.android.utils.skin.playSvga
import com.welnotix.android.utils.skin.SkinManager
import com.welnotix.android.widget.common.GuardImageHead
import com.welnotix.android.widget.MysticMoodView
import com.welnotix.android.widget.banner.SimpleImageBanner
import com.welnotix.android.widget.baseUi.UiAlertDialog
import com.welnotix.android.widget.common.DinNumTextView
import com.welnotix.android.widget.common.span.AnimatedColorSpan
import com.welnotix.android.widget.dialog.AssistantInputDialog
import com.welnotix.android.widget.dialog.CouponChooseDialog
import com.welnotix.android.widget.dialog.MemeGroupDialog
import com.welnotix.android.widget.live.LevelSpanUtils
import com.welnotix.android.widget.refresh.adapter.BaseRecyclerViewAdapter
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.opensource.svgaplayer.SVGAImageView
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

import java.io.Serializable
import java.lang.reflect.Method
import java.math.BigDecimal
import java.util.ArrayList
import java.util.LinkedHashMap

@NBSInstrumented
class MyInfoCenterFragment : BaseViewPager2Fragment(), View.OnClickListener, OnDataChangeObserver, ViewPager.OnPageChangeListener {

    private val TAG = "MyInfoCenterFragment"

    private var isFirstStartHelp = true

    private var animatedNameColorSpan: AnimatedColorSpan? = null
    private val startNameAnim = Runnable { animatedNameColorSpan?.startTextAnim() }
    private val guideSwitch = Runnable { MysticManager.guideOneStep(requireView().findViewById<ImageView>(R.id.tvSwtich), activity) }

    /**
     * Each value is both a tab id and its sort key, because the list is re-sorted by posType after
     * every change. Declaration order is therefore the on-screen order, and inserting a constant
     * in the middle shifts every tab after it.
     */
    val GRID_WATCH = 0x00
    val GRID_FAMILY = GRID_WATCH + 1
    val GRID_STARCENTER = GRID_FAMILY + 1
    val GRID_WAIRER = GRID_STARCENTER + 1
    val GRID_ORDER =  GRID_WAIRER + 1
    val GRID_PROMOTER = GRID_ORDER + 1
    val GRID_MANAGER = GRID_PROMOTER + 1
    val GRID_APPLY = GRID_MANAGER + 1
    val GRID_TASKCENTER = GRID_APPLY + 1
    val GRID_SERVICE = GRID_TASKCENTER + 1
    val GRID_HELP = GRID_SERVICE + 1
    val GRID_ACTPACTET = GRID_HELP + 1
    val GRID_WELFARE = GRID_ACTPACTET + 1
    val GRID_REWARDCARD = GRID_WELFARE + 1
    val GRID_ANNOUNCEMENT = GRID_REWARDCARD + 1
    val GRID_COPYRIGHT_COMPLAINTS = GRID_ANNOUNCEMENT + 1
    val GRID_BOSS = GRID_COPYRIGHT_COMPLAINTS + 1
    val GRID_UNION_BILL = GRID_BOSS + 1
    val GRID_STAR_INCREASE = GRID_UNION_BILL + 1
    val GRID_USER_INCREASE = GRID_STAR_INCREASE + 1
    val GRID_INVITE_PRIZE = GRID_USER_INCREASE + 1
    /**
     * 查看被举报入口
     */
    val GRID_REPORT_COMPLAINT_ENTRY = GRID_INVITE_PRIZE + 1

    /**
     * Counts of 100 or more display as "99+". For example, 99 shows "99" and 100 shows "99+".
     */
    companion object {
        // ≥100 统一显示"99+"
        private const val MAX_UNREAD_COUNT = 100
        private const val MAX_UNREAD_COUNT_TEXT = "99+"
    }

    /**
     * This is declared inner because the default posType reads the GRID_WATCH instance property.
     * Fields are mutable, so unreadCount can change in place.
     */
    inner class GridTabInfo(var posType: Int = GRID_WATCH, var text: String = "", var drawable: Int = R.drawable.icon_saw, var iconUrl: String? = null,
                      var showTip: Boolean = false, var unreadCount: Int = 0, var url: String? = null)

    /**
     * Holds only the visible tabs, kept sorted by posType. It is always a subset of the
     * tabCacheMap values, and the entries are the same instances, so changing a field through one
     * changes the other.
     */
    var list: MutableList<GridTabInfo> = ArrayList()
    /**
     * Keyed by posType, this holds every tab that may be shown, whether or not it is visible.
     */
    val tabCacheMap: MutableMap<Int, GridTabInfo> = LinkedHashMap()

    private var isApplyWaiter: Boolean = false

    private var memeGroupDialog: MemeGroupDialog? = null

    var drawable: ColorDrawable? = null

    var phoneAlertDialog: UiAlertDialog? = null

    var hasClickShop = false
    /**
     * 未使用且未过期的优惠券数目
     */
    var unUseNum = 0

    /**
     * The adapter reads list directly, so every change to list must be followed by
     * notifyDataSetChanged or the grid shows stale or out-of-range rows.
     */
    var mGridAdapter = MyInfoGridAdapter()

    private var newUserGroupResult: NewUserGroup? = null

    /**
     * 公会入驻信息
     */
    private var brokerData: BrokerEnterInfo? = null

    @NBSInstrumented
    inner class MyInfoGridAdapter : BaseRecyclerViewAdapter() {
        override fun getAdapterItemCount(): Int {
            return list.size
        }

        override fun onExtendCreateView(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
            return MyInfoGridViewHolder(LayoutInflater.from(parent?.context).inflate(R.layout.item_myinfo_grid_tab, parent, false))
        }

        override fun onExtendBindView(viewHolder: RecyclerView.ViewHolder?, position: Int) {
            // onExtendCreateView always creates a MyInfoGridViewHolder, so this cast holds.
            val holder = viewHolder as MyInfoGridViewHolder
            val info = list[position]

            // Rows are recycled, so each branch below sets visibility both ways instead of relying
            // on the inflated defaults.
            holder.itemView.findViewById<ImageView>(R.id.ivGridTab).setImageResource(info.drawable)
            holder.itemView.findViewById<TextView>(R.id.tvGridTab).text = info.text

            if (info.showTip) {
                holder.itemView.findViewById<TextView>(R.id.tvShowTip).visibility = View.VISIBLE
                when (info.posType) {
                    GRID_STARCENTER -> holder.itemView.findViewById<TextView>(R.id.tvShowTip).text = "立即考核"
                    GRID_WAIRER -> holder.itemView.findViewById<TextView>(R.id.tvShowTip).text = "未认证"
                }
            } else {
                holder.itemView.findViewById<TextView>(R.id.tvShowTip).visibility = View.GONE
            }

            // 未读显示逻辑：仅客服入口
            if (info.posType == GRID_SERVICE && info.unreadCount > 0) {
                holder.itemView.findViewById<TextView>(R.id.tvUnread).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.tvUnread).text =
                    if (info.unreadCount >= MAX_UNREAD_COUNT) {
                        MAX_UNREAD_COUNT_TEXT
                    } else {
                        info.unreadCount.toString()
                    }
            } else {
                holder.itemView.findViewById<TextView>(R.id.tvUnread).visibility = View.GONE
            }

            // 投诉订单入口：加载远程图标
            if (info.posType == GRID_REPORT_COMPLAINT_ENTRY) {
                holder.itemView.findViewById<ImageView>(R.id.ivGridTab).load(info.iconUrl, 0)
            }


            // The listener is rebound on every bind, so it always captures this row's current
            // info.
            holder.itemView.setOnClickListener {
                if (!UserUtils.checkLogin())
                    return@setOnClickListener
                when {
                    info.posType == GRID_WATCH -> {//我看过的
                        val intent = Intent(activity, HistoryActivity::class.java)
                        if (null != activity) {
                            activity!!.startActivity(intent)
                        }
                        SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A054b045")
                    }
                    info.posType == GRID_FAMILY -> {//么么家族
                        ARouter.getInstance().build("/meme/MyCenterTagsFragActivity")
                            .withInt("mode", 4)
                            .navigation()
                        SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A054b044")
                    }
                    info.posType == GRID_TASKCENTER -> {//任务中心--活动中心
                        // Opening the activity center clears the preference flag stored under this
                        // key.
                        PreferenceUtil.getInstance().setBooleanValue("actIS_EVERY_DAY_FIRST_LOGIN", false)
                        val url = PropertiesUtils.getAct2339().activity_hub
                        // With an empty hub URL nothing opens, but the click is still tracked.
                        if (!TextUtils.isEmpty(url)) {
                            startBannerActivity(holder.itemView.context.getString(R.string.my_info_activitycenter), url, true, true, false)
                        }
                        SensorsAutoTrackUtils.getInstance().clickTrackKotlin(null, "A054b037")
                    }

                    info.posType == GRID_STARCENTER -> {//主播中心
                        val bannerIntent = Intent(holder.itemView.context, BannerActivity::class.java)
                        bannerIntent.putExtra("title", "主播中心")
                        bannerIntent.putExtra("show_action_bar", false)
                        bannerIntent.putExtra("click_url", PropertiesUtils.getH5_2339().starCenterUrl)
                        startActivity(bannerIntent)
                        SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A054b040")
                    }
                    info.posType == GRID_ACTPACTET -> {//活动奖励
                        val bannerIntent = Intent(holder.itemView.context, BannerActivity::class.java)
                        bannerIntent.putExtra("title", "活动奖励")
                        bannerIntent.putExtra("show_action_bar", false)
                        bannerIntent.putExtra("click_url", PropertiesUtils.getH5_2339().actIncomeDetail)
                        startActivity(bannerIntent)
                    }
                    info.posType == GRID_ORDER -> {//接单信息
                        ARouter.getInstance().build("/multiplayer/WaiterOrderListActivity")
                            .navigation()
                        SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A054b058")
                    }

                    info.posType == GRID_PROMOTER -> {//推广员
                        RouterServiceManager.multiplayerService?.checkPromoter(holder.itemView.context)
                    }
                    info.posType == GRID_MANAGER -> {//经纪人管理
                        SensorsAutoTrackUtils.getInstance().clickTrackKotlin(null, "A054b029")
                        val intentManager = Intent(activity, AgentManageActivity::class.java)
                        intentManager.putExtra("title", holder.itemView.resources.getString(R.string.agent_manage))
                        startActivity(intentManager)
                    }
                    info.posType == GRID_APPLY -> {//公会入驻
                        SensorsAutoTrackUtils.getInstance().clickTrackKotlin(null, "A054b034")
                        val applyIntent = Intent(activity, BrokerEnterActivity::class.java)
                        // The apply tab is only made visible when brokerData?.getSwitch() is true,
                        // so brokerData is non-null whenever this tab can be clicked.
                        applyIntent.putExtra("qrcode", brokerData!!.qr_code)
                        startActivity(applyIntent)
                    }
                    // Both entries open the main help group through role 5.
                    info.posType == GRID_SERVICE || info.posType == GRID_COPYRIGHT_COMPLAINTS -> {
                        startHelp(5)
                    }
                    info.posType == GRID_HELP -> {//帮助说明
                        startActivity(Intent(activity, HelpActivity::class.java))
                        SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A054b013")
                    }
                    info.posType == GRID_WELFARE -> {//么么公益
                        val welfareUrl = PropertiesUtils.getH5_2339().memeWelfare
                        val bannerWelfare = Intent(holder.itemView.context, BannerActivity::class.java)
                        bannerWelfare.putExtra("title", "么么公益")
                        bannerWelfare.putExtra("show_action_bar", false)
                        bannerWelfare.putExtra("click_url", welfareUrl)
                        startActivity(bannerWelfare)
                    }
                    info.posType == GRID_REWARDCARD -> {
                        startBannerActivity("", PropertiesUtils.getH5_2339().giftCardLog, false, true, true)
                    }
                    info.posType == GRID_ANNOUNCEMENT -> {
                        startBannerActivity("", PropertiesUtils.getH5_2339().announcementUrl, false, true, true)
                    }
                    info.posType == GRID_BOSS -> {
                        startBannerActivity("", "https://www.wjx.cn/vm/QQF2ghz.aspx#", true, true, true)
                    }
                    info.posType == GRID_UNION_BILL -> {
                        startBannerActivity("", PropertiesUtils.getH5_2339().billList, false, true, true)
                    }
                    info.posType == GRID_STAR_INCREASE -> {
                        startBannerActivity("", PropertiesUtils.getAct2339().invite_star, false, true, true)
                    }
                    info.posType == GRID_USER_INCREASE -> {
                        startBannerActivity("", PropertiesUtils.getAct2339().invite_user, false, true, true)
                    }
                    info.posType == GRID_INVITE_PRIZE -> {
                        startBannerActivity("", PropertiesUtils.getAct2339().invite_prize, false, true, true)
                    }
                    // The title and target come from the server entry stored in this tab.
                    info.posType == GRID_REPORT_COMPLAINT_ENTRY -> {
                        startBannerActivity(info.text, info.url, false, true, true)
                    }
                }
            }
        }

        override fun isFullItem(type: Int): Boolean {
            return false
        }

        inner class MyInfoGridViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    }

    @SuppressLint("CommitPrefEdits")
    private fun entryLoginPage() {
        AppUtils.entryLoginActivity(activity)
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        // The third argument is the inverse of the skin's statusbarLightStyle. When no skin data
        // is present it falls back to true.
        immersionBarApply(requireView().findViewById(R.id.viewBg), SkinManager.skinJsonData?.statusbarLightStyle?.not() ?: true)
    }

    override fun getLayoutView(inflater: LayoutInflater, container: ViewGroup?, attachToRoot: Boolean): View {
        return inflater.inflate(R.layout.layout_my_info_fragment, container, attachToRoot)
    }

    /**
     * The order matters. Listeners are attached before data loads, and buildGridTab runs
     * synchronously here, before any async callback such as requestQrcode's can call
     * updateUserInfoDisplay and show or hide tabs.
     */
    override fun initView(view: View, savedInstanceState: Bundle?) {
        val activity = ActivityManager.scanForActivity(view.context)
        if (activity != null) {
            LogUtils.i(GlAsyncViewManager.TAG, "获取到的AsyncViewContext:${activity.javaClass.simpleName}")
        }
        requireView().findViewById<MyInfoVipLevelView>(R.id.vipLevelInfo).lifecycle = lifecycle
        addListener()
        initData()
        addNotification()
        buildGridTab()
    }

    /**
     * Only ISSUE_INFO_REFRESH, ISSUE_LIVE_VERIFY_TOKEN and ISSUE_CUSTOMER_SERVICE_UNREAD_COUNT are
     * acted on in onDataChanged. Every other subscribed key reaches it and is ignored.
     */
    private fun addNotification() {
        DataChangeNotification.getInstance()
                .addObserver(IssueKey.ISSUE_INFO_REFRESH, this)
                .addObserver(IssueKey.ISSUE_GET_USER_PAYCOUNT_SUCCESS, this)
                .addObserver(IssueKey.ISSUE_CHAT_UNREADCOUNT, this)
                .addObserver(IssueKey.ISSUE_IS_NEWUSER_ROLE, this)
                .addObserver(IssueKey.ISSUE_DAILYSIGN_SHOW, this)
                .addObserver(IssueKey.ISSUE_OPEN_WAITER_CENTER, this)
                .addObserver(IssueKey.ISSUE_CUSTOMER_SERVICE_UNREAD_COUNT, this)
                .addObserver(IssueKey.ISSUE_LIVE_VERIFY_TOKEN, this)
    }

    private fun initData() {
        requestQrcode()
        showNewUserGroup()
        requestCoupon()
        showBanner()

        // 1. 注册广播
        context?.applicationContext?.let {
            KefuUtil.registerUnreadMessageBroadcast(it)
            // 2. 首次启动刷新未读
            KefuUtil.refreshUnreadMessageNotification(it)
        }
    }

    private fun addListener() {
        // Only direct children get the click listener. Views nested deeper inside these groups are
        // not wired.
        addAllChildListener(requireView().findViewById<RelativeLayout>(R.id.llTitle))
        addAllChildListener(requireView().findViewById<LinearLayout>(R.id.llTab))
        addAllChildListener(requireView().findViewById<RelativeLayout>(R.id.rlInfo))
        addAllChildListener(requireView().findViewById<LinearLayout>(R.id.llInfo3))
        requireView().findViewById<LinearLayout>(R.id.llInfoMystic).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.rlMoneyRoot).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvCounponNum).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.imgAssistant).setOnClickListener(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setAutoTrack()
    }

    private fun checkBindPhoneAlert() {
        // The alert appears at most once per calendar day. It needs a logged-in user without a
        // bound mobile, and the day is checked against the last time the dialog was actually
        // shown.
        val showTime = Preferences.getLong("BINDPHONE_ALERT_SHOW_TIME", 0)
        if (!UserUtils.isBindMobile && !TimeUtils.isToday(showTime) && UserUtils.isAlreadyLogin) {
            // The dialog is built once and reused on later resumes.
            if (phoneAlertDialog == null) {
                phoneAlertDialog = UiAlertDialog(getCurrentActivity())
                phoneAlertDialog!!.setTitleText("账号安全提醒")
                phoneAlertDialog!!.setMessage("系统检测到您的账号尚未绑定关联手机号，为了您的账号安全，请完善相关信息设置")
                phoneAlertDialog!!.setMessageGravity(Gravity.START)
                phoneAlertDialog!!.setNegativeButtonText("取消")
                phoneAlertDialog!!.setPositiveButtonBackground(BrandColorManager.getBrandColor(22f))
                phoneAlertDialog!!.setPositiveButtonText("立即设置") { dialog, which ->
                    val activity = activity
                    // If the fragment is detached when the button is pressed, only the click is
                    // tracked.
                    if (activity == null) {
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which)
                        return@setPositiveButtonText
                    }
                    val intent = Intent(activity, QuickVerifySmsActivity::class.java)
                    intent.putExtra("SHOW_BACK", true)
                    intent.putExtra("SHOW_JUMP", false)
                    intent.putExtra("BINDMOBILE_BACK_TOMAIN", false)
                    intent.putExtra(SmsCodeActivity.TYPE, SmsCodeActivity.KEY_VERIFY_BIND)
                    activity.startActivity(intent)
                    SensorsDataAutoTrackHelper.trackDialog(dialog, which)
                }
                // The timestamp is written when the dialog is shown, not when it is created, so
                // dismissing it with cancel still uses up that day.
                phoneAlertDialog?.setOnShowListener {
                    Preferences.edit().putLong("BINDPHONE_ALERT_SHOW_TIME", System.currentTimeMillis()).apply()
                }
            }
            // Guards against stacking a second show while the dialog is already on screen.
            if (phoneAlertDialog?.run { !isShowing } == true) {
                phoneAlertDialog?.show()
            }
        }
    }



    private fun addAllChildListener(viewGroup: ViewGroup) {
        for (i in 0 until viewGroup.childCount) {
            viewGroup.getChildAt(i)?.setOnClickListener(this)
        }
    }

    /**
     * 更新界面
     */
    @SuppressLint("SetTextI18n")
    fun update() {
        LogUtils.d(TAG, "update")
        // Calls made while not resumed are dropped. onResume calls update itself, so the screen
        // catches up on return.
        if (!isResumed) {
            return
        }

        updateUserInfoDisplay()
        showNewUserGroup()

        checkLogin()
    }

    /**
     *  检测登录注册状态，显示信息
     * */
    private fun checkLogin() {
        showStarItems()
        if (UserUtils.isAlreadyLogin) {
            requireView().findViewById<LinearLayout>(R.id.llLogint)?.visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.rlInfo)?.visibility = View.VISIBLE

        } else {
            requireView().findViewById<LinearLayout>(R.id.llLogint)?.visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.rlInfo)?.visibility = View.GONE

            requireView().findViewById<LinearLayout>(R.id.llLogint)?.setOnClickListener {
                UserUtils.checkLogin(false)
            }

        }
    }


    /**
     * 开播
     */
    fun normalStartVideo() {
        CURRENT_ROOM_TYPE = LiveCommonData.STAR_ROOM_TYPE
        LiveUtils.isOpenLive = true
        LiveUtils.applyButtonAction(context)
        //神策打点上报
        SensorsAutoTrackUtils.getInstance().clickTrackKotlin(null, "A054b012")

    }

    @SuppressLint("SetTextI18n")
    override fun onClick(view: View?) {
        // Every click below requires login first. The logged-out header has its own listener set
        // in checkLogin.
        if (!UserUtils.checkLogin()) {
            return
        }
        when {
            view?.id == R.id.imgAvatar -> {
                enterUserInfoEdit()//编辑用户信息
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin(null, "A054b031")
            }
            view?.id == R.id.tvNickName -> {
                enterUserInfoEdit()//编辑用户信息
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin(null, "A054b030")
            }

            view?.id == R.id.imgSetting -> {
                PrivacyRecodHelp.addPrivacyData(PrivacyRecordEntity(UserUtils.userId, System.currentTimeMillis(),
                        "device", "device_network", MemeReporter.instance.getNetType()))
                startActivity(Intent(activity, SettingsActivity::class.java))
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin(null, "A054b002")
            }
            view?.id == R.id.imglLive -> {
                checkOpenLive()
            }
            view?.id == R.id.lay_love_group -> {// 加入的真爱团
                val loverGroupUrl = PropertiesUtils.getH5_2339().loveGroupUrl
                val intent = Intent(context, BannerActivity::class.java)
                intent.putExtra("title", "加入的真爱团")
                intent.putExtra("show_action_bar", false)
                intent.putExtra("click_url", loverGroupUrl)
                startActivity(intent)
            }
            view?.id == R.id.lay_guard -> {// 守护
                ARouter.getInstance().build("/meme/MyCenterTagsFragActivity").withInt("mode", 1)
                        .navigation(activity)
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A054b015")
            }
            view?.id == R.id.lay_manager -> {//我管理的
                ARouter.getInstance().build("/meme/MyCenterTagsFragActivity").withInt("mode", 3)
                        .navigation(activity)
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A054b025")
            }

            view?.id == R.id.lay_right -> { // 我的特权
                startActivity(Intent(activity, MyPrerogativeActivity::class.java))
            }

            view?.id == R.id.llVest -> {
                context.startActivity(Intent(context, MysticSettingActivity::class.java))
            }

            view?.id == R.id.rlMoneyRoot -> {
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin(null, "A054b004")
                PayManager.getInstance().WeixinPayOrderCheck(object : RequestCallback<CouponOrderResult> {
                    override fun onRequestSuccess(dataResult: CouponOrderResult?) {
                        ARouter.getInstance().build("/meme/pay/MyRecordActivity").withInt("couponNum", unUseNum).navigation()
                    }

                    override fun onRequestFailure(commonResult: CouponOrderResult?) {
                        // 通用错误码
                        if (AppUtils.checkErrorCode(commonResult!!.getCode())){
                            return
                        }

                        when {
                            // This server code opens the web pay dialog instead of showing a
                            // toast.
                            commonResult.getCode() == 20250725 -> {
                                ShowDialogManager.getInstance().showWebPay(context)
                            }
                            !TextUtils.isEmpty(commonResult.getServerMsg()) -> {
                                PromptUtils.showToast(commonResult.getServerMsg())
                            }
                            else -> {
                                PromptUtils.showToast(R.string.request_order_check_number_fail)
                            }
                        }
                    }
                })

            }

            view?.id == R.id.imgQrscan -> {
                // Request code 1006 identifies this request when the permission result comes back.
                PermissionUtils.requestMorePermissions(activity, PermissionUtils.QRSCAN_PERMISSIONS, 1006)
            }
            view?.id == R.id.tvCounponNum -> {
                // Sends 0 to the account red point before opening the coupon chooser.
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.IM_NOTIFY_ACCOUNT_RED_POINT, 0)
                val couponChooseDialog = initCouponDialog()
                // The dialog height is 505dp.
                couponChooseDialog.show(DisplayUtils.dp2px(505), -3)

            }
            view?.id == R.id.llDress -> {
                val newUrl =  PropertiesUtils.getH5_2339().decorate_center_url
                val bannerIntent = Intent(context, BannerActivity::class.java)
                bannerIntent.putExtra("title", "装扮中心")
                bannerIntent.putExtra("show_action_bar", false)
                bannerIntent.putExtra("click_url", newUrl)
                context.startActivity(bannerIntent)
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin(null, "A054b051")
            }
            view?.id == R.id.llGlitzyNickname -> {
                //花样昵称
                ARouter.getInstance().build("/meme/ModifyNameActivity").navigation()
            }
            view?.id == R.id.llGoodNumber -> {
                //好靓号
                context?.let { context ->
                    val intent = Intent(context, BannerActivity::class.java)
                    intent.putExtra("click_url", PropertiesUtils.getH5_2339().myGoodNumber)
                    intent.putExtra("show_action_bar", false)
                    context.startActivity(intent)
                }
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin(null, "A054b052")
            }
            view?.id == R.id.llLevel -> {
                val intent = Intent(context, BannerActivity::class.java)
                intent.putExtra("click_url", PropertiesUtils.getH5_2339().levelPrivilegeUrl)
                intent.putExtra("show_action_bar", false)
                context.startActivity(intent)
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin(null, "A054b006")
            }
            view?.id == R.id.llInfoMystic -> {
                startActivity(Intent(activity, MysticSettingActivity::class.java))
                ShowUtils.enterAnimation(context)
            }
            view?.id == R.id.tvSwtich -> {
                startActivity(Intent(activity, MysticSettingActivity::class.java))
                ShowUtils.enterAnimation(context)
            }
            view?.id == R.id.llTaskCenter -> {
                val taskCenterUrl = PropertiesUtils.getAct2339().usercenter_user_tasks
                if (!TextUtils.isEmpty(taskCenterUrl)) {
                    startBannerActivity("任务中心", taskCenterUrl, false, true, true)
                }
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin(null, "A054b023")
            }
            view?.id == R.id.imgAssistant -> {
                AssistantInputDialog(context).showInputStyle(this@MyInfoCenterFragment)
            }
        }
    }

    private fun  initCouponDialog(): CouponChooseDialog {
        val couponChooseDialog = CouponChooseDialog(context)
        couponChooseDialog.onSelectedListener = object : CouponChooseDialog.OnCouponSelectedListener {
            override fun onCouponSelected(couponData: CouponListResult.Data) {
                val payBuilder = PayBuilder()
                payBuilder.setCouponData(couponData)
                // The BigDecimal is built from the double's string form, so a pay_cny of 12.5
                // becomes exactly 12.5. Passing the double itself would carry its binary
                // expansion, as with 0.1.
                payBuilder.setBigDecimal(BigDecimal("${couponData.pay_cny.toDouble()}"))
                payBuilder.setCouponData(couponData)
                PayDialogActivity.showPayDialog(context, payBuilder, true)
            }
        }
        return couponChooseDialog
    }

    /**
     * 点击开播
     */
    private fun checkOpenLive() {
        normalStartVideo()
    }


    /**
     * 登录完成后刷新优惠券、小助手和界面
     */
    fun onLoginFinish(result: CommonResult<*, *>) {
        // Nothing is refreshed when login did not succeed.
        if (result.resultCode == ResultCode.SUCCESS) {
            requestCoupon()
            showAssistant()
            update()
        }
    }

    /**
     * 显示Banner
     */
    private fun showBanner() {
        val bannerResult = UserCache.banner
        if (bannerResult != null && !CheckUtils.checkNull(bannerResult.dataList)) {
            // With a single banner, auto scroll is turned off.
            if (bannerResult.dataList.size <= 1) {
                requireView().findViewById<SimpleImageBanner>(R.id.bannerInfo).setAutoScrollEnable(false)
                requireView().findViewById<SimpleImageBanner>(R.id.bannerInfo).initViewPager(true, false)
            } else {
                requireView().findViewById<SimpleImageBanner>(R.id.bannerInfo).initViewPager(true, true)
            }
            requireView().findViewById<SimpleImageBanner>(R.id.bannerInfo).setSource(bannerResult).startScroll()
            requireView().findViewById<SimpleImageBanner>(R.id.bannerInfo).visibility = View.VISIBLE
            requireView().findViewById<SimpleImageBanner>(R.id.bannerInfo).setButtonId("A054b053")
        } else {
            requireView().findViewById<SimpleImageBanner>(R.id.bannerInfo).visibility = View.GONE
        }
    }

    @SuppressLint("SetTextI18n")
    private fun updateUserInfoDisplay() {
        //游戏列表
        val isLogined = UserUtils.isAlreadyLogin
        val gameListView = requireView().findViewById<GameListVIew>(R.id.gameListView)
        if (gameListView != null) {
            gameListView.setGone(isLogined)
        }
        //添加星级+信用分
        showStarPointView()

        if (UserUtils.isAlreadyLogin) {
            checkUser()
            val userData = UserCache.userInfo ?: return
            // Without finance data the wealth level span is left unchanged.
            userData.finance?.run {
                val oldLevel = LevelUtils.getUserLevelInfo(this.coinSpendTotal)
                // 财富等级
                val stringBuilder = SpannableStringBuilder("level")
                // The span covers the whole placeholder "level" (0..5), so the text itself never
                // shows.
                stringBuilder.setSpan(LevelSpanUtils.getOldUserLevel(context, oldLevel.level.toInt(), null, 18.dp), 0, "level".length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                requireView().findViewById<TextView>(R.id.imOldLevel).text = stringBuilder
            }
            // 主播vip等级
            val vipStringBuilder = SpannableStringBuilder("star_vip")
            if (LevelSpanUtils.setStarVipGiftIconSpan(context, requireView().findViewById(R.id.imgVip), DisplayUtils.dp2px(18), MysticManager.getMyStarVipInfo(), vipStringBuilder, 0, vipStringBuilder.length)) {
                requireView().findViewById<TextView>(R.id.imgVip)?.text = vipStringBuilder
                requireView().findViewById<TextView>(R.id.imgVip)?.visibility = View.VISIBLE
            } else {
                requireView().findViewById<TextView>(R.id.imgVip)?.visibility = View.GONE
            }

            // The short-id style is used only when a cute number exists and differs from the user
            // id. Otherwise a plain "ID：<cuteNum>" label is shown with the background and icons
            // cleared.
            if (UserUtils.cuteNum > 0 && UserUtils.cuteNum != UserUtils.userId) {
                val cuteNumType = userData.cuteNumType
                ShortIdManager.setShortId4textView(requireView().findViewById(R.id.tvAccount), userData.cuteNum.toString(), cuteNumType)
            } else {
                context?.let {
                    requireView().findViewById<TextView>(R.id.tvAccount).setBackgroundColor(ContextCompat.getColor(it, R.color.transparent))
                }
                requireView().findViewById<TextView>(R.id.tvAccount)?.setCompoundDrawables(null, null, null, null)
                requireView().findViewById<TextView>(R.id.tvAccount)?.text = String.format("%s：%d", "ID", userData.cuteNum)

            }
            // 付费等级
            val moneyNum = SpannableStringBuilder("payStr")
            // A missing pay level draws as level 0.
            moneyNum.setSpan(LevelSpanUtils.getUserPayLevel(context, userData.payLevel?.level ?: 0, 18.dp, requireView().findViewById(R.id.imPayLevel)), 0, "payStr".length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            requireView().findViewById<TextView>(R.id.imPayLevel).text = moneyNum

            // 设置头像真爱光环
            setUserHead()
            requireView().findViewById<DinNumTextView>(R.id.tvMoney)?.text = StringUtils.getFormatMoneyNum(userData.finance!!.coinCount)
            requireView().findViewById<DinNumTextView>(R.id.tvVc)?.text = StringUtils.getFormatMoneyNum(userData.finance!!.beanCount)

            //经纪人管理
            if (userData.priv == 5) {
                findGridTabToVisible(GRID_MANAGER)
            } else {
                findGridTabToGone(GRID_MANAGER)
            }

            // Boss直达
            if (UserUtils.isStar || UserUtils.isProxy || userData.priv == 5) {
                findGridTabToVisible(GRID_BOSS)
            } else {
                findGridTabToGone(GRID_BOSS)
            }

            // 公会账单
            if (userData.priv == 5 && FlintCache.get("is_show_bill_list", false)) {
                findGridTabToVisible(GRID_UNION_BILL)
            } else {
                findGridTabToGone(GRID_UNION_BILL)
            }

            // 公会入驻
            if (brokerData?.switch == true) {
                findGridTabToVisible(GRID_APPLY)
            } else {
                findGridTabToGone(GRID_APPLY)
            }

            //小助手设置及显示
            if (checkAssistantShow() == 2) {
                requireView().findViewById<ImageView>(R.id.imgAssistant).visibility = View.VISIBLE
            } else {
                requireView().findViewById<ImageView>(R.id.imgAssistant).visibility = View.GONE
            }

            //获取自己的神秘人权限以及开启状态
            MysticManager.requestMysticInfo(TAG, {
                checkMysticStatusAndLoad()
            })

            // 游戏
            gameListView?.showData()
        } else {
            ImageUtils.loadFileImage(requireView().findViewById(R.id.imglLive),
                    with(SkinManager) { SkinManager.skinJsonData?.mine?.mineNavLiveOnIcon.getSkinPath() })

            requireView().findViewById<TextView>(R.id.tvNickName)?.text = "登录/注册"

            requireView().findViewById<DinNumTextView>(R.id.tvMoney)?.text = "****"
            requireView().findViewById<GuardImageHead>(R.id.imgAvatar)?.setDefaultUserHead(R.drawable.default_user_bg)
            requireView().findViewById<GuardImageHead>(R.id.imgAvatar)?.setDefaultUserHead(R.drawable.default_user_bg)
            context?.let {
                ContextCompat.getDrawable(it, R.drawable.default_user_bg)?.let { it1 ->
                    requireView().findViewById<GuardImageHead>(R.id.imgAvatar)?.setDefault(it1)
                }
            }
        }
    }

    private fun showUserIncrease() {
        if (UserUtils.isStar) {
            findGridTabToVisible(GRID_USER_INCREASE)
        } else {
            findGridTabToGone(GRID_USER_INCREASE)
        }
    }

    private fun resetAnimatedNameSpan() {
        animatedNameColorSpan?.release()
        animatedNameColorSpan = null
    }

    /**
     * 更新用户头像列表 神秘人头像替换
     */
    private fun setUserHead() {
        val userInfo = UserCache.userInfo ?: return
        var name = ""
        // The mystic avatar and nickname replace the real ones only when the user both has mystic
        // permission and has it switched on.
        if (MysticManager.selfHasMysticAuth() && MysticManager.selfMySticOpen()) {
            //自己开启了神秘人
            val mysticInfo = MysticManager.getLocalMysticInfo()!!
            requireView().findViewById<GuardImageHead>(R.id.imgAvatar).setGuardType(0, mysticInfo.pic, "", false)
            // Names are cut to 10 characters here and further to maxN(7) when the animated color
            // name is used.
            name = StringUtils.formatStringMaxLength(mysticInfo.nickName, 10)
        } else {
            //上面头饰
            requireView().findViewById<GuardImageHead>(R.id.imgAvatar).setGuardType(LiveCommonData.getmLoveGuardResult().level,
                    userInfo.picUrl, CacheDataHelper.getDressUpById(userInfo.decorator?.getHeadSvga() ?: "")?.picture
                    ?: "", userInfo.decorator.ornaments_guard_first)

            name = StringUtils.formatStringMaxLength(userInfo.nickName, 10)
        }

        if (requireView().findViewById<TextView>(R.id.tvNickName) != null) {
            if (MysticManager.isAnimColorNameOpen()) {
                // 花昵称
                if (animatedNameColorSpan == null) {
                    animatedNameColorSpan = getAnimatedColorSpan(requireView().findViewById<TextView>(R.id.tvNickName))
                }
                val nickName = SpannableStringBuilder(name.maxN(7))
                nickName.setSpan(animatedNameColorSpan, 0, nickName.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                requireView().findViewById<TextView>(R.id.tvNickName)?.text = nickName
            } else {
                requireView().findViewById<TextView>(R.id.tvNickName)?.text = name
                resetAnimatedNameSpan()
            }
        }
    }

    /**
     * 打开微信/QQ管理页面
     */
    private fun startWXQQManageActivity(title: String, key: Serializable) {
        val intent = Intent(activity, WXQQManageActivity::class.java)
        intent.putExtra("INTENT_TITLE_KEY", title)
        intent.putExtra("INTENT_KEY", key)
        startActivity(intent)
    }

    private fun showNewUserGroup() {
        // Reads the new-user group config from local config. No request is made here.
        newUserGroupResult = PropertiesUtils.fetchBeanForConfig("new_user_qq_group", NewUserGroup::class.java)
    }

    /**
     * 编辑信息
     */
    private fun enterUserInfoEdit() {
        if (!UserUtils.isAlreadyLogin) {
            entryLoginPage()
            return
        }
        // While mystic mode is on, editing always goes to the mystic settings, even for stars.
        if (MysticManager.selfMySticOpen()) {
            startActivity(Intent(activity, MysticSettingActivity::class.java))
        } else {
            if (UserUtils.isStar) {
                startActivity(Intent(activity, EditStarInfoActivity::class.java))
            } else {
                startActivity(Intent(activity, EditUserInfoActivity::class.java))
            }
        }
    }

    /**
     * 进入客服页面
     *
     * @param role 为5时进入主客服组
     */
    private fun startHelp(role: Int) {
        if (!UserUtils.isAlreadyLogin) {
            PromptUtils.showToast("请先登录...")
        } else {
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin(null, "A054b028")
            // A role of 5 opens the main group, and any other role opens the other group.
            val groupId = if (role == 5) KeyConfig.XIAONENG_GROUP_ID_MAIN else KeyConfig.XIAONENG_GROUP_ID_ZHUBO
            KefuUtil.enterKefuPage(context, groupId)
            //进入后清空一下小能渠道的未读数
            KefuUtil.clearUnreadMessageCount(context)
        }
    }

    open override fun onDataChanged(uuid: IssueKey?, data: Any?) {
        if (IssueKey.ISSUE_INFO_REFRESH == uuid) {
            if (LiveUtils.isOpenLive) {
                LiveUtils.applyButtonAction(context)
            }
        } else if (IssueKey.ISSUE_LIVE_VERIFY_TOKEN == uuid) {
            // Data that is not a String is ignored, and no verification request is sent.
            val token = data as? String ?: return
            verifyResult(token)
        } else if (IssueKey.ISSUE_CUSTOMER_SERVICE_UNREAD_COUNT == uuid) {
            // 客服未读数变化
            val unreadCount = (data as? Int).nonNull()
            updateCustomerServiceUnreadCount(unreadCount)
        }
    }

    @Throws(NoSuchMethodException::class)
    override fun onLoadCommandMap(commandMap: MutableMap<CommandID, Method>) {
        // These handlers are looked up by method name through reflection, so renaming update,
        // onLogOut or onLoginFinish makes building the command map throw NoSuchMethodException.
        CommandMapBuilder.from(this, commandMap)
                .build(CommandID.REQUEST_USER_INFO_SUCCESS, "update")
                .build(CommandID.LOGOUT, "onLogOut")
                .build(CommandID.LOGIN_FINISHED, "onLoginFinish")
    }


    /**
     * The screen is refreshed before the initialization flag is reset.
     */
    fun onLogOut() {

        update()
        // 登出时重置初始化标记
        if (KefuUtil.inited()) {
            KefuUtil.resetInitFlag()
        }
    }

    /**
     * Records today's date on every call. It returns true only when the stored day differs, so the
     * first call of a new day returns true and any later call that day returns false.
     */
    private fun isToday(): Boolean {
        val today = TimeUtils.getToday()
        val lastDay = PreferenceUtil.getInstance().getStringValue("IS_EVERY_DAY_FIRST_LOGIN", "today")
        PreferenceUtil.getInstance().setStringValue("IS_EVERY_DAY_FIRST_LOGIN", today)
        return lastDay != today
    }

    /**
     * 刷新view
     */
    override fun onResume() {
        super.onResume()
        LogUtils.d(TAG, "onResume")
        // Skips refreshing when the host activity is already destroyed, because the view lookups
        // below would run against a dying screen.
        if (activity != null && activity!!.isDestroyed) {
            return
        }
        update()
        // Starting the name animation is posted so it runs after the nickname text set in update
        // has been laid out. It is also started directly a few lines below.
        requireView().findViewById<TextView>(R.id.tvNickName)?.post(startNameAnim)

        if (UserUtils.isAlreadyLogin) {
            // onResume 刷新未读数（双保险）
            KefuUtil.refreshUnreadMessageNotification(context?.applicationContext)
            requireView().findViewById<ImageView>(R.id.tvSwtich)?.post(guideSwitch)
        }
        animatedNameColorSpan?.startTextAnim()
        //刷新用户信息
        RequestUtils.requestUpdateUserInfo(context, true, false, false)

        // A result of 1 (first guide) opens the input dialog on every resume until the stored
        // remind value matches the server's. updateUserInfoDisplay shows the icon only for 2,
        // while showAssistant shows it for any value above 0.
        if (checkAssistantShow() == 1) {
            AssistantInputDialog(context).showInputStyle(this@MyInfoCenterFragment)
        }
        checkBindPhoneAlert()

        // Each resume fires these server checks again. Their callbacks add or remove tabs
        // asynchronously, after the grid has already been drawn.
        checkUserIncrease()
        checkStarIncrease()
        checkInvitePrize()
        checkReportComplaintEntry()
    }

    private fun checkStarIncrease() {
        RetrofitManager.cryoliteV1Service().showStarInc().enqueue({
            // A null body or a data value other than true is treated as "do not show", the same as
            // a request failure.
            if (it?.data == true) {
                showStarIncrease()
            } else {
                findGridTabToGone(GRID_STAR_INCREASE)
            }

        }, {
            findGridTabToGone(GRID_STAR_INCREASE)
        })
    }

    private fun showStarIncrease() {
        val userInfo = UserCache.userInfo
        // The star-increase tab needs both the server flag and either priv 5 or star status.
        if (userInfo?.priv == 5 || UserUtils.isStar) {
            findGridTabToVisible(GRID_STAR_INCREASE)
        } else {
            findGridTabToGone(GRID_STAR_INCREASE)
        }
    }

    private fun checkUserIncrease() {
        RetrofitManager.cryoliteV1Service().showStar().enqueue({
            if (it?.data == true) {
                showUserIncrease()
            } else {
                findGridTabToGone(GRID_USER_INCREASE)
            }

        }, {
            findGridTabToGone(GRID_USER_INCREASE)
        })
    }

    private fun checkInvitePrize() {
        RetrofitManager.cryoliteV1Service().showInvitePrize().enqueue({
            if (it?.data == true) {
                // The invite-prize tab is shown only to non-star users, and only when the server
                // flag is true.
                if (UserUtils.isStar) {
                    findGridTabToGone(GRID_INVITE_PRIZE)
                } else {
                    findGridTabToVisible(GRID_INVITE_PRIZE)
                }
            } else {
                findGridTabToGone(GRID_INVITE_PRIZE)
            }

        }, {
            findGridTabToGone(GRID_INVITE_PRIZE)
        })
    }

    override fun onPause() {
        super.onPause()
        animatedNameColorSpan?.stopTextAnim()
    }


    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    private fun checkUser() {
        // A missing user counts as a normal user. Roles other than normal and star leave the live
        // icon unchanged.
        val priType = UserCache.userInfo?.privType ?: UserRole.NORMAL_USER

        if (priType == UserRole.NORMAL_USER || priType == UserRole.STAR) {
            if (priType == UserRole.STAR) {
                ImageUtils.loadFileImage(requireView().findViewById(R.id.imglLive),
                        with(SkinManager) { SkinManager.skinJsonData?.mine?.mineNavStarLiveOnIcon.getSkinPath() })

            } else {
                ImageUtils.loadFileImage(requireView().findViewById(R.id.imglLive),
                        with(SkinManager) { SkinManager.skinJsonData?.mine?.mineNavLiveOnIcon.getSkinPath() })
            }
        }
    }


    private fun showStarItems() {
        if (UserUtils.isStar) {
            findGridTabToVisible(GRID_STARCENTER)
            findGridTabToVisible(GRID_ACTPACTET)
        } else {
            findGridTabToGone(GRID_STARCENTER)
            findGridTabToGone(GRID_ACTPACTET)
        }
    }

    override fun onPageSelected(position: Int) {
        NBSActionInstrumentation.onPageSelectedEnter(position, this)
        NBSActionInstrumentation.onPageSelectedExit()
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun enableSkinLoad(): Boolean {
        return true
    }

    override fun immersionBarEnabled(): Boolean {
        return true
    }

    /**
     * Returns 0 when the user has no assistant. It returns 2 when the server remind value equals
     * the one stored for this user id, and 1 otherwise. With nothing stored, the default -1
     * differs from any remind of 0 or more, so a remind of 0 yields 1.
     */
    private fun checkAssistantShow(): Int {
        //小助手
        if (UserCache.userInfo?.getAssistant() == true) {
            return if ((UserCache.userInfo?.getAssistant_remind() ?: 0) == Preferences.getInt("assistant_remind" + UserUtils.userId, -1)) {
                // 显示
                2
            } else {
                // 第一次引导
                1
            }
        }
        return 0
    }

    fun showAssistant() {
        val isShow = checkAssistantShow() > 0
        if (isShow) {
            requireView().findViewById<ImageView>(R.id.imgAssistant)?.visibility = View.VISIBLE
        } else {
            requireView().findViewById<ImageView>(R.id.imgAssistant)?.visibility = View.GONE
        }
    }


    /** The parent page (MyFragment) became visible or hidden: taken as this page's own visibility. */
    fun onParentVisible(visible: Boolean) {
        userVisibleHint = visible
    }

    /**
     * 显示么么粉群对话框
     */
    fun showMemeGroupDialog() {
        // The dialog is created once and bound to whichever activity is on top at that moment,
        // then reused.
        if (!MemeGroupDialog.canMemeGroupDialogShow()) {
            return
        }
        val activity = ActivityManager.instance().getTopActivity() ?: return
        if (memeGroupDialog == null) {
            memeGroupDialog = MemeGroupDialog(activity)
        }
        memeGroupDialog?.show()
    }

    /**
     * Passes the three flags as the extras show_action_bar, hide_share and user_h5_title,
     * alongside the title and click_url.
     */
    private fun startBannerActivity(title: String, url: String?, show_actionbar: Boolean = true, hide_share_bin: Boolean = false, use_h5: Boolean = true) {
        val intent = Intent(activity, BannerActivity::class.java)
        intent.putExtra("title", title)
        intent.putExtra("click_url", url)
        intent.putExtra("show_action_bar", show_actionbar)
        intent.putExtra("hide_share", hide_share_bin)
        intent.putExtra("user_h5_title", use_h5)
        startActivity(intent)
    }

    fun checkPay() {
        PayManager.getInstance().WeixinPayOrderCheck(object : RequestCallback<CouponOrderResult> {
            override fun onRequestSuccess(result: CouponOrderResult?) {
            }

            override fun onRequestFailure(result: CouponOrderResult?) {
            }
        })
    }

    /*
* 优惠券系统
* */
    fun requestCoupon() {
        // Both outcomes go through showCouponTip. A failed result with no dataList counts as 0
        // coupons and hides the row.
        PayAPI.queryCoupon(1, UserUtils.accessToken).execute(object : RequestCallback<CouponListResult> {
            override fun onRequestSuccess(dataResult: CouponListResult?) {
                showCouponTip(dataResult)
            }

            override fun onRequestFailure(commonResult: CouponListResult?) {
                showCouponTip(commonResult)
            }
        })
    }

    /**
     * Resets the field before counting, so a null result or a null dataList leaves it at 0. A
     * coupon counts when it has not expired and its state is not 2. For example, three coupons
     * with one expired and one in state 2 give 1.
     */
    fun getUnuseCouponNum(result: CouponListResult?): Int {
        unUseNum = 0
        if (result == null || result.dataList == null) {
            return unUseNum
        }
        val list = result.dataList
        for (data in list) {
            if (!data.has_expired && data.state != 2) {//未使用，未过期
                unUseNum++
            }
        }
        return unUseNum
    }

    fun showCouponTip(result: CouponListResult?) {
        // This local shadows the field. The field is the value later passed to MyRecordActivity as
        // couponNum.
        val unUseNum = getUnuseCouponNum(result)
        if (unUseNum == 0) {
            requireView().findViewById<RelativeLayout>(R.id.layCoupon)?.visibility = View.GONE
        } else {
            requireView().findViewById<RelativeLayout>(R.id.layCoupon)?.visibility = View.VISIBLE
        }
        // The text is refreshed even when the row is hidden, so it is already correct when coupons
        // appear.
        requireView().findViewById<TextView>(R.id.tvCounponNum)?.text = "幸运的你有" + unUseNum + "张优惠券，快去使用吧 >"

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // 移除本页post的Runnable
        requireView().findViewById<TextView>(R.id.tvNickName)?.removeCallbacks(startNameAnim)
        requireView().findViewById<ImageView>(R.id.tvSwtich)?.removeCallbacks(guideSwitch)
        // Cancels requests registered under TAG, such as the face verification result query.
        RetrofitManager.unregister(TAG)
        resetAnimatedNameSpan()

        // 清理小能相关资源
        KefuUtil.unregisterUnreadMessageBroadcast(context?.applicationContext)
    }

    private fun checkMysticStatusAndLoad() {
        setUserHead()
        SkinManager.skinJsonData?.let {
            it.mine?.run {
                // There are three layouts: mystic on, mystic available but off, and no mystic
                // permission. The last two differ only in the switch icon.
                if (MysticManager.selfHasMysticAuth()) {
                    //判断神秘人开关
                    if (MysticManager.selfMySticOpen()) {
                        //开关开着
                        requireView().findViewById<TextView>(R.id.imgVip).visibility = View.GONE
                        requireView().findViewById<ImageView>(R.id.imgGmStar).visibility = View.GONE
                        requireView().findViewById<LinearLayout>(R.id.llInfo2).visibility = View.GONE
                        requireView().findViewById<LinearLayout>(R.id.llInfo3).visibility = View.VISIBLE
                        requireView().findViewById<LinearLayout>(R.id.llInfoMystic).visibility = View.VISIBLE
                        requireView().findViewById<MysticMoodView>(R.id.mysticMoodView).bindMysticInfo(MysticManager.getLocalMysticInfo()!!)
                        requireView().findViewById<MysticMoodView>(R.id.mysticMoodView).showArrow(true)
                        requireView().findViewById<LinearLayout>(R.id.llMysticHide).visibility = View.VISIBLE
                        requireView().findViewById<ImageView>(R.id.tvSwtich)?.visibility = View.GONE
                        ImageUtils.loadFileImage(requireView().findViewById(R.id.ivNavEyes), with(SkinManager) { mineNavEyesIcon.getSkinPath() }, R.drawable.mine_nav_eyes_icon)
                        requireView().findViewById<TextView>(R.id.tvNavHide).setTextColor(with(SkinManager) { mineNavEyesHiddenTextColor.getSkinColor() })
                        requireView().findViewById<TextView>(R.id.tvMysticTip).setTextColor(with(SkinManager) { mineNavSwitchOnTextColor.getSkinColor() })
                    } else {
                        requireView().findViewById<LinearLayout>(R.id.llInfo2).visibility = View.VISIBLE
                        requireView().findViewById<LinearLayout>(R.id.llInfo3).visibility = View.VISIBLE
                        requireView().findViewById<LinearLayout>(R.id.llInfoMystic).visibility = View.GONE
                        requireView().findViewById<LinearLayout>(R.id.llMysticHide).visibility = View.GONE
                        requireView().findViewById<ImageView>(R.id.tvSwtich)?.visibility = View.VISIBLE
                        ImageUtils.loadFileImage(requireView().findViewById(R.id.tvSwtich), with(SkinManager) { mineNavSetStateIcon.getSkinPath() }, R.drawable.mine_nav_set_state_icon)
                    }
                } else {
                    requireView().findViewById<LinearLayout>(R.id.llInfo2).visibility = View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.llInfo3).visibility = View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.llInfoMystic).visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.llMysticHide).visibility = View.GONE
                    requireView().findViewById<ImageView>(R.id.tvSwtich)?.visibility = View.VISIBLE
                    ImageUtils.loadFileImage(requireView().findViewById(R.id.tvSwtich), with(SkinManager) { mineNavSwitchAccountIcon.getSkinPath() }, R.drawable.icon_accout_switch)
                }
            }

        }
    }


    override fun onSkinLoad() {
        SkinManager.skinJsonData?.let {
            it.mine?.run {
                // Skin resources are not applied once the hosting activity is no longer valid.
                if (!requireView().findViewById<ImageView>(R.id.imgSetting).isCurrActivityValid()) {
                    return
                }
                ImageUtils.loadFileImage(requireView().findViewById(R.id.imgSetting), with(SkinManager) { mineNavSettingIcon.getSkinPath() })
                ImageUtils.loadFileImage(requireView().findViewById(R.id.imgQrscan), with(SkinManager) { mineNavQrscanIcon.getSkinPath() }, R.drawable.mine_nav_qrscan_icon)
                requireView().findViewById<TextView>(R.id.tvAccount).setTextColor(with(SkinManager) { mineNavMemeNoTextColor.getSkinColor() })
                requireView().findViewById<TextView>(R.id.tvNickName).setTextColor(with(SkinManager) { mineNavNicknameTextColor.getSkinColor() })
                requireView().findViewById<TextView>(R.id.tvLogin).setTextColor(with(SkinManager) { mineNavNicknameTextColor.getSkinColor() })

                // The status bar style is applied again because a new skin may change
                // statusbarLightStyle.
                immersionBarApply(requireView().findViewById(R.id.viewBg), SkinManager.skinJsonData?.statusbarLightStyle?.not() ?: true)
                checkMysticStatusAndLoad()
            }
        }
    }


    override fun onSkinAnimStart() {
        SkinManager.skinJsonData?.let {
            it.mine?.run {
                mineNavBgAnimateSvga.playSvga(
                        requireView().findViewById(R.id.imgBgSV),
                        mineNavBgPlayMode
                    )
            }
        }
    }

    override fun onSkinAnimStop() {
        requireView().findViewById<SVGAImageView>(R.id.imgBgSV)?.stopAnimation()
    }

    override fun onSKinRelease() {
        requireView().findViewById<SVGAImageView>(R.id.imgBgSV)?.stopAnimation()
    }

    /**
     * 添加表格中的tab到缓存
     * @param key posType
     * @param value GridTabInfo
     * @param skip 是否忽略已经存在的tab
     */
    private fun insertGridTab(key: Int, value: GridTabInfo, skip: Boolean = false) {
        // An existing entry is kept only when skip is true. With the default, a newer value
        // replaces the cached one, which lets fresh server data for the complaint entry win.
        if (tabCacheMap.containsKey(key) && skip) {
            return
        }
        tabCacheMap[key] = value
    }


    /**
     * Only posTypes put into the cache here can be shown later through findGridTabToVisible. The
     * report complaint entry is added to the cache at runtime through insertGridTab instead.
     */
    private fun buildGridTab() {
        tabCacheMap.clear()
        tabCacheMap[GRID_WATCH] = GridTabInfo(GRID_WATCH, "我看过的", R.drawable.icon_saw)
        tabCacheMap[GRID_FAMILY] = GridTabInfo(GRID_FAMILY, "么么家族", R.drawable.bg_family_info)
        tabCacheMap[GRID_STARCENTER] = GridTabInfo(GRID_STARCENTER, "主播中心", R.drawable.icon_myinfo_star_center)
        tabCacheMap[GRID_MANAGER] = GridTabInfo(GRID_MANAGER, "经纪人管理", R.drawable.icon_myinfo_manager)
        tabCacheMap[GRID_APPLY] = GridTabInfo(GRID_APPLY, "公会入驻", R.drawable.icon_myinfo_apply)
        // The initial badge comes from the current unread state. If no value exists yet, it starts
        // at 0.
        tabCacheMap[GRID_SERVICE] = GridTabInfo(GRID_SERVICE, "联系客服", R.mipmap.icon_customer_service,
            unreadCount = KefuUtil.unreadMessageNotificationStateFlow.value?.totalUnreadMessageCount ?: 0
        )

        tabCacheMap[GRID_HELP] = GridTabInfo(GRID_HELP, "帮助说明", R.drawable.icon_myinfo_help)
        tabCacheMap[GRID_ACTPACTET] = GridTabInfo(GRID_ACTPACTET, "活动奖励", R.drawable.icon_myinfo_actpacket)
        tabCacheMap[GRID_WELFARE] = GridTabInfo(GRID_WELFARE, "么么公益", R.drawable.icon_gongyi)
        tabCacheMap[GRID_REWARDCARD] = GridTabInfo(GRID_REWARDCARD, "礼品卡", R.drawable.icon_reward_card)
        tabCacheMap[GRID_ANNOUNCEMENT] = GridTabInfo(GRID_ANNOUNCEMENT, "平台公告", R.drawable.icon_announcement)
        tabCacheMap[GRID_COPYRIGHT_COMPLAINTS] = GridTabInfo(GRID_COPYRIGHT_COMPLAINTS, "版权投诉", R.drawable.icon_copyright_complaints)

        tabCacheMap[GRID_BOSS] = GridTabInfo(GRID_BOSS, "Boss直达", R.drawable.icon_boss)
        tabCacheMap[GRID_UNION_BILL] = GridTabInfo(GRID_UNION_BILL, "公会账单", R.drawable.icon_union_bill)
        tabCacheMap[GRID_STAR_INCREASE] = GridTabInfo(GRID_STAR_INCREASE, "邀请主播", R.drawable.icon_star_increase)
        tabCacheMap[GRID_USER_INCREASE] = GridTabInfo(GRID_USER_INCREASE, "邀请用户", R.drawable.icon_user_increase)
        tabCacheMap[GRID_INVITE_PRIZE] = GridTabInfo(GRID_INVITE_PRIZE, "邀请领奖", R.drawable.icon_yaoqing)

        //初始化完成，构建adapter
        list.clear()
        // At first every cached tab is visible. Later show and hide calls, driven by role and
        // server flags, remove the tabs that do not apply.
        for ((_, value) in tabCacheMap) {
            list.add(value)
        }

        list.sortBy { it.posType }

        // The grid is four columns wide, so tab order fills rows left to right.
        requireView().findViewById<RecyclerView>(R.id.gridRecyclerView).layoutManager = GridLayoutManager(context, 4, RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.gridRecyclerView).adapter = mGridAdapter
    }

    /**
     * Returns the last match. The show and update paths never add a second tab with the same
     * posType, so at most one exists.
     */
    private fun findGridTabByPosType(posType: Int): GridTabInfo? {
        var found: GridTabInfo? = null
        for (i in list) {
            if (i.posType == posType) {
                found = i
            }
        }
        return found
    }

    private fun findGridTabToGone(posType: Int) {
        val info = findGridTabByPosType(posType)
        if (info != null) {
            list.remove(info)
            list.sortBy { it.posType }
            mGridAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Does nothing if the tab is already visible or has no entry in tabCacheMap.
     */
    private fun findGridTabToVisible(posType: Int) {
        val find = findGridTabByPosType(posType)
        if (find == null) {
            val gridTabInfo = tabCacheMap[posType]
            if (gridTabInfo != null) {
                list.add(gridTabInfo)
                list.sortBy { it.posType }
                mGridAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * If the tab is already visible, the new object replaces it at the same index. The posType is
     * unchanged, so no re-sort is needed on that path.
     */
    private fun updateGridTabToVisible(posType: Int) {
        val gridTabInfo: GridTabInfo = tabCacheMap[posType] ?: return

        // 检查列表中是否已存在
        val idx = list.indexOfFirst { it.posType == posType }
        if (idx != -1) {
            // 替换已有项
            list[idx] = gridTabInfo
        } else {
            // 添加新项
            list.add(gridTabInfo)
            list.sortBy { it.posType }
        }
        mGridAdapter.notifyDataSetChanged()
    }

    /**
     * 显示星级-星级加信用分
     */
    private fun showStarPointView() {
        // Non-stars get the view hidden and no request is made.
        if (!UserUtils.isStar) {
            requireView().findViewById<TextView>(R.id.imgStarPoint).gone()
            return
        }
        RetrofitManager.cryoliteV1Service().starCreditScore().enqueue({
            requireView().findViewById<TextView>(R.id.imgStarPoint)?.setGone(UserUtils.isStar)
            var backgroundId = R.drawable.icon_star_point_bg_100 //绿色背景
            var drawableLeft = R.drawable.icon_star_point_100 //绿色小图标
            // A missing score counts as 100. Scores 1..69 get the yellow style, 0 gets red, and
            // anything else (70 and up, or negative) keeps green. For example, 65 is yellow and 70
            // is green.
            val creditScore = it?.data?.creditScore ?: 100
            if (creditScore in 1..69) {
                backgroundId = R.drawable.icon_star_point_bg_65  //黄色背景
                drawableLeft = R.drawable.icon_star_point_65  //黄色小图标
            } else if (creditScore == 0) {
                //红色背景
                backgroundId = R.drawable.icon_star_point_bg_0
                drawableLeft = R.drawable.icon_star_point_0  //红色小图标
            }
            // setCompoundDrawables does not size the drawable, so the 16dp bounds must be set
            // before it is attached, or the icon draws with zero size.
            val leftDrawable: Drawable = resources.getDrawable(drawableLeft, null)
            requireView().findViewById<TextView>(R.id.imgStarPoint)?.text = "信用分${creditScore}"
            leftDrawable.setBounds(0, 0, 16.dp, 16.dp)
            requireView().findViewById<TextView>(R.id.imgStarPoint)?.setBackgroundResource(backgroundId)
            requireView().findViewById<TextView>(R.id.imgStarPoint)?.setCompoundDrawables(leftDrawable, null, null, null)
            requireView().findViewById<TextView>(R.id.imgStarPoint)?.clickDelay {
            }
        }, {
            requireView().findViewById<TextView>(R.id.imgStarPoint)?.gone()
        })
    }

    /**
     * 请求公会入驻信息（含二维码）
     */
    fun requestQrcode() {
        val apiService = RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite_V5(), ApiV5Service::class.java)
        apiService.brokerEnterInfo().retry(3).enqueue(object : RequestCallback<BrokerEnterInfo> {
            override fun onRequestSuccess(result: BrokerEnterInfo?) {
                if (result != null) {
                    brokerData = result
                    updateUserInfoDisplay()
                }
            }

            override fun onRequestFailure(result: BrokerEnterInfo?) {

            }
        })
    }

    /**
     * 请求直播扫脸结果
     */
    private fun verifyResult(token: String) {
        RetrofitManager
                .getApiService(APIConfig.getAPIHost_UserCenter_V3(), UserCenterV3Service::class.java)
                .getverifyResult(UserUtils.userId, token).setTag(TAG)
                .enqueue(object : RequestCallback<VerifyTokenResult> {
                    override fun onRequestSuccess(result: VerifyTokenResult?) {
                    }

                    override fun onRequestFailure(result: VerifyTokenResult?) {
                    }
                })
    }

    /**
     * 更新客服未读数
     */
    private fun updateCustomerServiceUnreadCount(count: Int) {
        // The tab is only updated while it is in the list. If the service tab is hidden, the new
        // count is not stored anywhere.
        val gridTabInfo = findGridTabByPosType(GRID_SERVICE)
        if (gridTabInfo != null) {
            gridTabInfo.unreadCount = count
            mGridAdapter.notifyDataSetChanged()
        }
    }

    /**
     * 更新投诉订单入口
     */
    private fun updateReportComplaintEntry(reportComplainEntry: ReportComplainEntry?) {
        // A null entry or show == false removes the tab. A missing text becomes an empty label.
        if (reportComplainEntry != null && reportComplainEntry.show) {
            val text = reportComplainEntry.text ?: ""
            val gridTabInfo = GridTabInfo(
                posType = GRID_REPORT_COMPLAINT_ENTRY,
                text = text,
                iconUrl = reportComplainEntry.icon,
                url = reportComplainEntry.h5Url
            )
            // 插入缓存并更新显示
            insertGridTab(GRID_REPORT_COMPLAINT_ENTRY, gridTabInfo)
            updateGridTabToVisible(GRID_REPORT_COMPLAINT_ENTRY)
        } else {
            // 不显示 -> 隐藏
            findGridTabToGone(GRID_REPORT_COMPLAINT_ENTRY)
        }
    }

    private fun checkReportComplaintEntry() {
    }
}
