/*
 * Drives the user's personal center screen. It attaches click handlers to the layout's views and
 * fills the name, level, VIP, balance, coupon, promoter and star-center indicators from cached
 * user data and network replies. It also routes each tap to another screen or action. onResume and
 * the command map (user info loaded, logout) all lead into update(), which redraws the user block
 * and the new-user group banner, while a successful login-finished command redraws the user block
 * directly. Global data-change notifications arrive in onDataChanged, and a scroll listener moves
 * the header images and fades in a coloured header background.
 */
package com.welnotix.android.fragment.myinfo

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.viewpager.widget.ViewPager

import cn.xiaoneng.uiapi.Ntalker

import com.gyf.immersionbar.ImmersionBar
import com.welnotix.android.R
import com.welnotix.android.activity.BannerActivity
import com.welnotix.android.activity.HistoryActivity
import com.welnotix.android.activity.LevelActivity
import com.welnotix.android.activity.MyCenterTagsFragActivity
import com.welnotix.android.activity.im.imExtraFromKey
import com.welnotix.android.activity.im.imExtraPageKey
import com.welnotix.android.activity.im.imFromMyInfo
import com.welnotix.android.activity.im.imPageConverList
import com.welnotix.rongcloud.activity.ImConverListActivity
import com.welnotix.rongcloud.provider.ImProviderManager
import com.welnotix.android.activity.settings.HelpActivity
import com.welnotix.android.activity.settings.SettingsActivity
import com.welnotix.android.activity.settings.WXQQManageActivity
import com.welnotix.android.activity.shop.MemberCenterActivity
import com.welnotix.android.activity.user.account.AccountSettingsActivity
import com.welnotix.android.activity.user.account.EditUserInfoActivity
import com.welnotix.android.activity.user.my.AgentManageActivity
import com.welnotix.android.activity.user.my.MyPrerogativeActivity
import com.welnotix.android.activity.user.my.MyRecordActivity
import com.welnotix.android.aidl.RemoteBinderPool
import com.welnotix.android.cloudapi.PayAPI
import com.welnotix.android.cloudapi.ResultCode
import com.welnotix.android.cloudapi.UserSystemAPI
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.config.RoomType
import com.welnotix.android.cloudapi.config.UserRole
import com.welnotix.android.cloudapi.config.VipType
import com.welnotix.android.cloudapi.data.NewUserGroup
import com.welnotix.android.cloudapi.result.ApplyStatusResult
import com.welnotix.android.cloudapi.result.BigrMyRoomResult
import com.welnotix.android.cloudapi.result.BigrRoomItemResult
import com.welnotix.android.cloudapi.result.CouponListResult
import com.welnotix.android.fragment.ParentVisibleCallback
import com.welnotix.android.utils.constant.KeyConfig
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.base.BaseFragment
import com.welnotix.android.control.command.Command
import com.welnotix.android.control.command.CommandCenter
import com.welnotix.android.control.command.CommonResult
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.modules.CommandID
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.framework.modules.live.setBigrRoomItem
import com.welnotix.android.framework.modules.live.setLiveType
import com.welnotix.android.framework.storage.cache.Cache
import com.welnotix.android.framework.storage.cache.ObjectCacheID
import com.welnotix.android.storage.environment.Preferences
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.utils.AppUtils
import com.welnotix.android.utils.CommandMapBuilder
import com.welnotix.android.framework.utils.ConfigUtil
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.LevelUtils
import com.welnotix.android.utils.PermissionUtils
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.ApiV1SerVice
import com.welnotix.android.utils.retrofit.apiservice.ApiV5Service
import com.welnotix.android.helper.MyRecoderHelper
import com.welnotix.android.helper.Updatable
import com.welnotix.android.pay_platform.CouponManageActivity
import com.welnotix.android.sdk.lib.request.InviteCodeResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.sdk.lib.util.TimeUtils
import com.welnotix.android.service.ToolsPreloadingervice
import com.welnotix.android.utils.KefuUtil
import com.welnotix.android.utils.LiveUtils
import com.welnotix.android.utils.PreferenceUtil
import com.welnotix.android.widget.dialog.AssistantInputDialog
import com.welnotix.android.widget.dialog.BasePopupWindow
import com.welnotix.android.widget.dialog.MemeGroupDialog

import kotlinx.android.synthetic.main.layout_my_info_fragment.*

import java.io.Serializable
import java.lang.reflect.Method

/**
 * Of the interface callbacks, the ViewPager page callbacks are empty, and parent visibility is
 * passed on to setUserVisibleHint so the assistant check runs when an enclosing container becomes
 * visible.
 */
class MyInfoCenterFragment : BaseFragment(), View.OnClickListener,
    ViewPager.OnPageChangeListener, ParentVisibleCallback, OnDataChangeObserver, Updatable {
    /**
     * Used both as the log tag and as the request tag for the promoter-status call.
     */
    private val TAG = "MyInfoCenterFragment"
    /**
     * Opens the exchange and coin-record screens for the matching click cases.
     */
    var recoderHelper = MyRecoderHelper()
    /**
     * Read once when the fragment is constructed. Reading isToday also writes today's date, so
     * this is true only for the first instance created on a new day. It later gates the activity
     * red dot together with a preference flag.
     */
    private val isFirst = isToday

    /**
     * Created on the first showMemeGroupDialog call and reused on later calls.
     */
    private var memeGroupDialog: MemeGroupDialog? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated with a null parent, so the root's XML layout parameters are not resolved
        // against the container.
        return inflater.inflate(R.layout.layout_my_info_fragment, null)
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        // Passing imgBg as the title bar lets ImmersionBar offset it below the status bar; dark
        // status-bar icons suit a light header.
        ImmersionBar.with(this).titleBar(imgBg).statusBarDarkFont(true).init()
    }

    /**
     * Listeners are attached before data loads, and the notification observers are registered
     * last, so early notifications find views already wired.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        addListener()
        initData()
        addNotification()
    }
    private fun addNotification() {
        // Every key registered here is dispatched by onDataChanged; the fragment passes itself as
        // the observer.
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_INFO_REFRESH, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_GET_USER_PAYCOUNT_SUCCESS, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_CHAT_UNREADCOUNT, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_IS_NEWUSER_ROLE, this)
    }

    /**
     * Shows the new-user group banner from cached config and starts the coupon request whose reply
     * sets the coupon strip.
     */
    private fun initData() {
        showNewUserGroup()
        requestCoupon()
    }

    private fun addListener() {
        // Only direct children of these containers get the listener; nested views inside them do
        // not.
        addAllChildListener(llTitle)
        addAllChildListener(rlInfo)
        addAllChildListener(llTab)
        addAllChildListener(llAllItem)
        addAllChildListener(llMoney)
        imgMoney.setOnClickListener(this)
        rlAward.setOnClickListener(this)
        rlCoupon.setOnClickListener(this)
        rlHelp.setOnClickListener(this)
        rlRights.setOnClickListener(this)
        lay_right.setOnClickListener(this)
        rlCustomerService.setOnClickListener(this)
        tvCounponNum.setOnClickListener(this)
        layMoney.setOnClickListener(this)
        layRight.setOnClickListener(this)
        layLeft.setOnClickListener(this)
        imgAssistant.setOnClickListener(this)
        lay_guard.setOnClickListener(this)
        lay_love_group.setOnClickListener(this)
        lay_manager.setOnClickListener(this)
        lay_family.setOnClickListener(this)
        layoutIm.setOnClickListener(this)
        rlInvite.setOnClickListener(this)
        // Thresholds in pixels: the header images follow the scroll up to 150dp, and the
        // background fades in over the first 50dp.
        var mMinScrollSize = DisplayUtils.dp2px(150)
        var mSmallScrollSize = DisplayUtils.dp2px(50)
        scrollView.setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener {

            override fun onScrollChange(sv: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
                // Scroll positions past mMinScrollSize update nothing, so the header keeps
                // whatever translation and alpha the last in-range event set.
                if (scrollY <= mMinScrollSize) {
                    //固定移动速率
                    imgAvatarBg.translationY = -scrollY.toFloat()
                    // imgrey moves with imgAvatarBg so both shift up exactly as far as the content
                    // scrolled.
                    imgrey.translationY = -scrollY.toFloat()
                    if (scrollY <= mSmallScrollSize) {
                        // The drawable is created on the first scroll event within the fade range
                        // and kept in the field, so later events only change its alpha.
                        if (drawable == null) {
                            drawable = ColorDrawable(Color.parseColor("#FF5D7E"))
                        }
                        drawable?.apply {
                            // Alpha rises linearly with the scroll: for example, with
                            // mSmallScrollSize at 150px, scrollY 75 gives 75 / 150 * 255 = 127,
                            // half opaque.
                            alpha = (scrollY.toFloat() / mSmallScrollSize * 255).toInt()
                        }

                        LogUtils.d(TAG, "alpha ${drawable?.alpha}  scroll $scrollY")
                    } else {
                        // Between the fade range and the move limit the background is fully
                        // opaque; if no event ever fell within the fade range the drawable is
                        // still null here.
                        drawable?.apply {
                            alpha = 255
                        }
                    }
                    // The background is assigned only on API 16 and above, and it may be null when
                    // the drawable was never created.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        layTop.background = drawable

                    }
                }
            }
        })


        // The message entry is shown only when the IM property is enabled; otherwise it takes no
        // space.
        layoutIm.visibility = if (PropertiesUtils.isImEnabled()) View.VISIBLE else View.GONE
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setAutoTrack()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // A result of 1 (popup mode) opens the assistant input dialog each time the fragment
        // becomes visible; modes 0 and 2 open nothing here.
        if (isVisibleToUser && checkAssistantShow() == 1) {
            AssistantInputDialog(context).showInputStyle(this)
        }
    }
    /**
     * Header background shared between scroll events; built lazily in the scroll listener.
     */
    var drawable: ColorDrawable? = null

    /**
     * Attaches this fragment as the click listener to each direct child, so onClick dispatches by
     * view id.
     */
    private fun addAllChildListener(parent: ViewGroup) {
        val childCount = parent.childCount
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            child.setOnClickListener(this)
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    /**
     * Reached from onResume, from onLogOut, and by reflection for REQUEST_USER_INFO_SUCCESS; it
     * redraws user info and rechecks the new-user banner.
     */
    override fun update() {
        LogUtils.d(TAG, "update")
        updateUserInfoDisplay()
        showNewUserGroup()
    }

    /**
     * Shows a popup under imgStarLive with two start options. Each option sets its live type,
     * marks that a live should start, starts it and dismisses the popup; the second option passes
     * false to startLive.
     */
    fun shenhaoStartVideo() {
        object : BasePopupWindow(activity) {
            override fun optionAfterInit() {
                super.optionAfterInit()
                isOutsideTouchable = true; // 设置外部关闭
                mRootView.findViewById<TextView>(R.id.tvMyLive).setOnClickListener {
                    setLiveType(LiveCommonData.LIVE_TYPE_NORMAL)
                    LiveUtils.setNeedStartLive(true)
                    LiveUtils.startLive(this@MyInfoCenterFragment.context)
                    dismiss()
                }
                mRootView.findViewById<TextView>(R.id.tvShenhao).setOnClickListener {
                    setLiveType(LiveCommonData.LIVE_TYPE_SHENHAO)
                    LiveUtils.setNeedStartLive(true)
                    LiveUtils.startLive(this@MyInfoCenterFragment.context, false)
                    dismiss()
                }
                // Dimming and undimming are paired: showAsDropDown lowers the background to 0.5
                // and dismissal restores it to 1.
                setOnDismissListener { bgAlpha(1f) }
            }

            override fun getLayoutId(): Int {
                return R.layout.star_choose_pop
            }

            override fun showAsDropDown(anchor: View?) {
                super.showAsDropDown(anchor)
                bgAlpha(0.5f)
            }
        }.showAsDropDown(imgStarLive)
    }

    /**
     * Default start path, used whenever the user has no own room in the eligible state or the room
     * lookup fails.
     */
    fun normalStartVideo() {
        setLiveType(LiveCommonData.LIVE_TYPE_NORMAL)
        LiveUtils.setNeedStartLive(true)
        LiveUtils.startLive(context)
        SensorsAutoTrackUtils.getInstance().clickTrackKotlin(null, "A054b012")
    }


    /**
     * Dispatches by view id; several cases share one body because two ids lead to the same screen.
     */
    override fun onClick(v: View?) {
        // Every click except the avatar and nickname area needs a login. Logged-out users get
        // only the toast for the other views.
        if (!UserUtils.isAlreadyLogin && v?.id != 2131298193 && v?.id != 2131298222 && v?.id != 2131301203) {
            PromptUtils.showToast("请先登录...")
            return
        }
        // Cases reach here only when logged in or when the id is one of the three exempt ids
        // above.
        when (v?.id) {
            R.id.imgSwtich, R.id.tvSwtich -> {
                startActivity(Intent(activity, AccountSettingsActivity::class.java))
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin(null, "A054b001")
            }
            R.id.imgSetting -> {
                // 设置
                val intent = Intent(activity, SettingsActivity::class.java)
                startActivity(intent)
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin(null, "A054b002")
            }
            2131298192 -> {
                AssistantInputDialog(context).showInputStyle(this)
            }
            // Same behaviour as the single-id case below: the record screen receives the current
            // unused-coupon count.
            2131298695, 2131298697 -> {
                //兑换记录
                val intent9 = Intent(activity, MyRecordActivity::class.java)
                // unUseNum holds the count from the last coupon reply and is 0 until that reply
                // arrives.
                intent9.putExtra("CouponNum", unUseNum)
                startActivity(intent9)
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin(null, "A054b004")
            }
            2131298259 -> {
                //兑换记录
                val intent = Intent(activity, MyRecordActivity::class.java)
                intent.putExtra("CouponNum", unUseNum)
                startActivity(intent)
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin(null, "A054b004")
            }
            2131299093 -> {
                // The task page opens only when the configured URL is non-empty, but the tracking
                // event fires either way.
                val info = PropertiesUtils.getAct_2339()
                val url = info.usercenter_user_tasks
                if (!TextUtils.isEmpty(url)) {
                    startBannerActivity("任务中心", url, false, true, true)
                }
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin(null, "A054b023")
            }
            2131298784 -> {
                //消息
                var intent = Intent(context, ImConverListActivity::class.java)
                intent.putExtra(imExtraFromKey(), imFromMyInfo())
                intent.putExtra(imExtraPageKey(), imPageConverList())
                startActivity(intent)
            }
            R.id.llAct -> {
                //活动
                PreferenceUtil.getInstance().setBooleanValue("actIS_EVERY_DAY_FIRST_LOGIN", false)
                val info = PropertiesUtils.getAct_2339()
                val url = info.activity_hub
                if (!TextUtils.isEmpty(url)) {
                    startBannerActivity(context.getString(R.string.my_info_activitycenter), url, true, true, false)
                }
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin(null, "A054b037")
            }
            R.id.llExchange -> {
                //兑换
                if (!UserUtils.isExchangeDisabled()) {
                    recoderHelper.showExchange(activity)
                }

            }
            R.id.llShop -> {
                //金币商城
                var info = PropertiesUtils.getH5_2339()
                var url = info.shopV2Url
                var intent = Intent(context, BannerActivity::class.java)
                intent.putExtra("title", "商城")
                intent.putExtra("show_action_bar", false)
                intent.putExtra("click_url", url)
                startActivity(intent)
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin(null, "A054b008")
            }
            // Both ids open the coin record through the shared helper.
            2131298706, R.id.llPay -> {
                //金币记录
                recoderHelper?.showCoinRecord(activity)
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin(null, "A054b005")
            }
            R.id.llLevel -> {
                //用户等级
                startActivity(Intent(activity, LevelActivity::class.java))
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin(null, "A054b006")
            }
            R.id.llVip -> {
                //vip
                startActivity(Intent(activity, MemberCenterActivity::class.java))
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin(null, "A054b007")
            }
            2131298722 -> {
                //中奖记录
                activity?.let {
                    MyCenterTagsFragActivity.start(it, MyCenterTagsFragActivity.awardTab())
                }
                SensorsAutoTrackUtils.getInstance().trackEvent("A054b015")
            }
            2131300980 -> {
                //优惠卷管理
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.IM_NOTIFY_ACCOUNT_RED_POINT, 0)
                startActivity(Intent(activity, CouponManageActivity::class.java))
            }
            2131300173 -> {
                //帮助中心
                startActivity(Intent(activity, HelpActivity::class.java))
                SensorsAutoTrackUtils.getInstance().trackEvent("A054b013")
            }
            2131298730 -> {
                //我的特权
                startActivity(Intent(activity, MyPrerogativeActivity::class.java))
            }
            R.id.rlApply -> {
                // Code 6 makes startHelp open the apply chat once permissions have been requested;
                // code 5 below opens the service chat.
                startHelp(6)
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin(null, "A054b034")
            }
            2131300163 -> {
                startHelp(5)
            }
            2131298193 -> {
                //编辑用户信息
                enterUserInfoEdit()
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin(null, "A054b031")
            }
            2131298222 -> {
                enterUserInfoEdit()
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin(null, "A054b032")
            }
            2131301203 -> {
                enterUserInfoEdit()
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin(null, "A054b030")
            }
            2131300185 -> {
                // The QQ group is checked before the call because startWXQQManageActivity casts
                // the key to a non-null Serializable.
                if (newUserGroupResult != null && newUserGroupResult?.qqGroup != null) {
                    startWXQQManageActivity(newUserGroupResult?.title, newUserGroupResult?.qqGroup as Serializable?)
                }
            }
            2131298282 -> {
                //开启直播(星库)

                var bigrtLoveApi = RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite_V1(), ApiV1SerVice::class.java)
                // Looks up the user's own room with up to 3 retries; every outcome, including
                // failure, ends in starting a live.
                bigrtLoveApi.getBigrMyRoom(UserUtils.accessToken).retry(3).setClass(BigrMyRoomResult::class.java).enqueue(object : RequestCallback<BigrMyRoomResult> {
                    override fun onRequestSuccess(bigrMyRoomResult: BigrMyRoomResult?) {
                        handleSuccess(bigrMyRoomResult)
                    }

                    override fun onRequestFailure(bigrMyRoomResult: BigrMyRoomResult?) {
                        handleFailure(bigrMyRoomResult)
                    }

                    private fun handleSuccess(bigrMyRoomResult: BigrMyRoomResult?) {
                        bigrMyRoomResult?.let {
                            // A null or empty item list counts as size 0, so the normal start path
                            // runs.
                            if (it.items?.size ?: 0 > 0) {
                                var bigrRoomItemResult = it.items[0] as BigrRoomItemResult
                                // The first room item is stored before the choice, whichever start
                                // path follows.
                                setBigrRoomItem(bigrRoomItemResult)
                                // The choice popup appears only when the first room belongs to
                                // this user and its status is 1; any other room starts normally.
                                if (bigrRoomItemResult.bigr_id == UserUtils.userId && bigrRoomItemResult.status == 1) {
                                    shenhaoStartVideo()
                                } else {
                                    normalStartVideo()
                                }
                            } else {
                                normalStartVideo()
                            }
                        } ?: normalStartVideo()
                    }

                    private fun handleFailure(bigrMyRoomResult: BigrMyRoomResult?) {
                        normalStartVideo()
                    }
                })
            }

            2131300202 -> {
                //历史房间
                var intent = Intent(activity, HistoryActivity::class.java)
                // Tells the history screen to list star rooms.
                intent.putExtra("intent_key_room_type", RoomType.STAR.value())
                this.activity?.let {
                    it.startActivity(intent)
                }
                SensorsAutoTrackUtils.getInstance().trackEvent("A054b045")
            }

            2131298721 -> {
                //我的守护
                this.activity?.let {
                    MyCenterTagsFragActivity.start(it, MyCenterTagsFragActivity.guardTab())
                }
                SensorsAutoTrackUtils.getInstance().trackEvent("A054b044")
            }

            2131298726 -> {
                //我加入的真爱团
                var mLoveGroupInfo = PropertiesUtils.getH5_2339()
                val url = mLoveGroupInfo.loveGroupUrl
                var intent = Intent(context, BannerActivity::class.java)
                intent.putExtra("title", "加入的真爱团")
                intent.putExtra("show_action_bar", false)
                intent.putExtra("click_url", url)
                startActivity(intent)
            }

            2131298727 -> {
                //我的家族
                this.activity?.let {
                    MyCenterTagsFragActivity.start(it, MyCenterTagsFragActivity.familyTab())
                }
                SensorsAutoTrackUtils.getInstance().trackEvent("A054b025")
            }

            2131300206 -> {
                //主播中心
                var intent = Intent(context, BannerActivity::class.java)
                intent.putExtra("title", "主播中心")
                intent.putExtra("show_action_bar", false)
                // The anchor center URL is built by appending a fixed path to the configured web
                // host.
                intent.putExtra("click_url", APIConfig.getWebHost() + "app/star")
                startActivity(intent)
                SensorsAutoTrackUtils.getInstance().trackEvent("A054b040")
            }
            2131300179 -> {
                val info = PropertiesUtils.getH5_2339()
                val url = info.copartnerUrl
                val intent = Intent(context, BannerActivity::class.java)
                intent.putExtra("show_action_bar", false)
                intent.putExtra("click_url", url)
                startActivity(intent)
            }
            2131300183 -> {
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin(null, "A054b029")
                val intent = Intent(activity, AgentManageActivity::class.java)
                // The screen title comes from a string resource rather than a literal.
                intent.putExtra("title", resources.getString(R.string.agent_manage))
                startActivity(intent)
            }
        }
    }


    /**
     * Invoked by reflection for LOGIN_FINISHED; a non-success result changes nothing on screen.
     */
    fun onLoginFinish(result: CommonResult<*, *>) {
        if (result.resultCode == ResultCode.SUCCESS) {
            updateUserInfoDisplay()
            showPromoterView()
            requestCoupon()
            showAssistant()
            // The binder pool may be null, in which case no service is bound or started.
            val remoteProxy = RemoteBinderPool.getInstance(context.applicationContext)

            remoteProxy?.let {
                it.bindPoolService()
                it.startRemoteService(ToolsPreloadingervice::class.java)
            }
        }
    }

    private fun showPromoterView() {
    }

    override fun onPageSelected(position: Int) {

    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    /**
     * Shows the invite row when the server marks the user as a promoter and hides it otherwise; a
     * null reply or a failure leaves it as it was.
     */
    private fun checkIsPromoter() {
        var partnerCenterApiV5 = RetrofitManager.getApiService(APIConfig.getAPIHost_UserCenter(), ApiV5Service::class.java)

        partnerCenterApiV5.partnerBindStatus().setTag(TAG)
            .retry(3)
            .setClass(InviteCodeResult::class.java)
            .enqueue(object : RequestCallback<InviteCodeResult> {
                override fun onRequestSuccess(inviteCodeResult: InviteCodeResult?) {
                    handleSuccess(inviteCodeResult)
                }

                override fun onRequestFailure(inviteCodeResult: InviteCodeResult?) {
                    handleFailure(inviteCodeResult)
                }

                private fun handleSuccess(bigrResult: InviteCodeResult?) {
                    bigrResult?.let {
                        if (it.isPromoter) {
                            rlInvite.visibility = View.VISIBLE
                        } else {
                            rlInvite.visibility = View.GONE
                        }
                    }
                }

                private fun handleFailure(bigrResult: InviteCodeResult?) {
                }

            })
    }

    /**
     * Logged in: fills every user field from the cached user info and rechecks promoter status
     * over the network. Logged out: resets only the name, account, coin text, assistant icon and
     * avatar.
     */
    private fun updateUserInfoDisplay() {
        if (UserUtils.isAlreadyLogin) {
            checkIsPromoter()
            var userInfoResult = UserUtils.getUserInfo()
            userInfoResult.also {
                var userInfo = userInfoResult.data

                tvNickName?.text = userInfo.nickName

                // Shows the localized ID label, a full-width colon and the numeric user id, e.g.
                // label：12345.
                tvAccount?.text = String.format("%s：%d", getString(R.string.meme_id), userInfo.id)
                tvAccount?.visibility = View.VISIBLE

                tvLevel?.text = UserUtils.getLevel().toString()
                if (userInfo.getFinance() != null) {//更新花销点
                    // Passes the lifetime coin spend to the level helper, but only when finance
                    // data exists.
                    LevelUtils.updateCoinSpendTotal(userInfo.getFinance().getCoinSpendTotal())
                }

                // 更新vip状态
                if (userInfo.vipType == VipType.NONE) {
                    imgVip?.visibility = View.GONE
                } else {
                    imgVip?.setImageResource(R.drawable.vip)
                    imgVip?.visibility = View.VISIBLE
                }

                // 更新ID状态
                if (UserUtils.cuteNum > 0 && UserUtils.cuteNum != UserUtils.userId) {
                    imgPretty?.setImageResource(R.drawable.img_cute_num)
                    imgPretty?.visibility = View.VISIBLE
                } else {
                    imgPretty?.visibility = View.GONE
                }
                //刷新头像
                ImageUtils.loadImage(imgAvatar, userInfo.picUrl, R.drawable.default_user_bg)
                // 更新金币状态
                tvMoney?.text = getFormatNum(userInfo.finance?.coinCount ?: 0L)

                // 更新VC
                tvVc?.text = getFormatNum(userInfo.finance?.beanCount ?: 0L)

                if (userInfo.priv == 5) {
                    rlManager?.visibility = View.VISIBLE
                } else {
                    rlManager?.visibility = View.GONE
                }
                showPayStatus()

                //刷新app每日第一次登陆
                val firstActMsg = PreferenceUtil.getInstance().getBooleanValue("actIS_EVERY_DAY_FIRST_LOGIN", true)

                //更新任务中心状态
                if (UserUtils.isNewUser) {
                    tvTask.visibility = View.VISIBLE
                } else {
                    tvTask.visibility = View.GONE
                }
                // The red dot needs both the first fragment of the day (fixed at construction) and
                // the activity flag not yet cleared by a tap.
                if (isFirst && firstActMsg) {
                    tvActkRed.visibility = View.VISIBLE
                } else {
                    tvActkRed.visibility = View.GONE
                }
                // Only preview mode (2) shows the assistant icon here, while showAssistant shows
                // it for both modes 1 and 2.
                if (checkAssistantShow() == 2) {
                    imgAssistant.visibility = View.VISIBLE
                } else {
                    imgAssistant.visibility = View.GONE
                }


            }


        } else {
            tvNickName?.text = "登录/注册"
            // VIP, pretty-number, VC and other fields keep their last logged-in values.
            tvAccount?.visibility = View.GONE
            tvMoney?.text = "0"
            imgAssistant.visibility = View.GONE

            imgAvatar?.setImageResource(R.drawable.default_user_bg)
        }
    }

    private fun showPayStatus() {
        Cache.getFirstPayState()
        imgPayStatus?.setImageResource(R.drawable.icon_myinfo_pay)
    }

    /**
     * Caps display at 9999999: for example 12,345,678 becomes formatNumber(9999999) followed by
     * "+", while 9999999 itself is shown uncapped.
     */
    private fun getFormatNum(coin: Long): String {
        val sb = StringBuilder()
        if (coin > 9999999) {
            sb.append(StringUtils.formatNumber(9999999)).append("+")

        } else {
            sb.append(StringUtils.formatNumber(coin))
        }
        return sb.toString()
    }


    /**
     * The key must be non-null, because the cast to Serializable throws on null; the only caller
     * checks this first.
     */
    private fun startWXQQManageActivity(title: String?, key: Serializable?) {
        val intent = Intent(activity, WXQQManageActivity::class.java)
        intent.putExtra("INTENT_TITLE_KEY", title)
        intent.putExtra("INTENT_KEY", key as Serializable)
        startActivity(intent)
    }

    private var newUserGroupResult: NewUserGroup? = null//新人群组

    /**
     * The banner is hidden first and shown again only when the user is logged in, the config is
     * open and the user level is at most show_level (null counts as 0). For example, show_level 10
     * with level 11 keeps it hidden.
     */
    private fun showNewUserGroup() {
        rlNew?.visibility = View.GONE
        // Reloaded on every call, so config changes apply on the next update.
        newUserGroupResult = ConfigUtil.loadConfig(ObjectCacheID.PROPERTIES_PUBLIC, "new_user_qq_group", NewUserGroup::class.java)
        if (UserUtils.isAlreadyLogin) {
            newUserGroupResult?.let {
                if (!it.isOpen) {
                    return
                }
                if (UserUtils.getUserLevel() > (it.show_level ?: 0)) {
                    return
                }

                if (!it.title.isNullOrEmpty()) {
                    //设置标题
                    tvNewTitle?.text = it.title
                }
                //设置gif
                ImageUtils.loadGif(imgGif, R.drawable.my_info_getfuli)
                //显示布局
                rlNew?.visibility = View.VISIBLE

            }
        }
    }

    /**
     * Logged-out users reach this through the three ids exempt from the login check and are sent
     * to login instead.
     */
    private fun enterUserInfoEdit() {
        if (!UserUtils.isAlreadyLogin) {
            entryLoginPage()
        } else {
            startActivity(Intent(activity, EditUserInfoActivity::class.java))
        }
    }

    private fun entryLoginPage() {
        AppUtils.entryLoginActivity(activity)
    }

    /**
     * Per-instance flag: the first help tap only requests the customer-service permissions, and
     * later taps open the chat.
     */
    private var isFirstStartHelp = true

    private fun startHelp(code: Int) {
        if (UserUtils.isAlreadyLogin) {
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin(null, "A054b028")
            if (isFirstStartHelp) {
                isFirstStartHelp = false
                PermissionUtils.requestPermissions(getContext(), PermissionUtils.KEFU_PERMISSIONS, code)
            } else {
                // Code 5 selects the service setting; any other code selects the apply setting.
                KefuUtil.startChat(context, if (code == 5) KeyConfig.KEFU_SETTING_SERVICE else KeyConfig.KEFU_SETTING_APPLY)
            }
        } else {
            PromptUtils.showToast("请先登录...")
        }
    }

    /**
     * Single entry point for every notification key registered in addNotification.
     */
    override fun onDataChanged(issueKey: IssueKey?, data: Any?) {
        if (IssueKey.ISSUE_INFO_REFRESH == issueKey) {
            // After an info refresh, a live start flagged earlier by setNeedStartLive is carried
            // out.
            if (LiveUtils.isNeedStartLive()) {
                LiveUtils.startLive(context)
            }
        } else if (IssueKey.ISSUE_GET_USER_PAYCOUNT_SUCCESS == issueKey) {
            showPayStatus()
        } else if (IssueKey.ISSUE_CHAT_UNREADCOUNT == issueKey) {
            // The unread count payload is passed through as is to the provider manager, which
            // renders it into tvMsgNum.
            ImProviderManager.showUnreadCount(data, tvMsgNum)
        } else if (IssueKey.ISSUE_IS_NEWUSER_ROLE == issueKey) {
            // A null payload leaves the badge as it is; any non-Boolean or false payload hides it.
            if (data == null) return
            if (data is Boolean && data) {
                tvTask?.visibility = View.VISIBLE
            } else {
                tvTask?.visibility = View.GONE
            }
        }
    }


    /**
     * Binds command ids to methods by name through reflection. Renaming update, onLogOut or
     * onLoginFinish breaks the lookup with NoSuchMethodException, so they must stay public with
     * these names.
     */
    @Throws(NoSuchMethodException::class)
    override fun onLoadCommandMap(map: MutableMap<CommandID, Method>) {
        CommandMapBuilder.from(this, map)
            .build(CommandID.REQUEST_USER_INFO_SUCCESS, "update")
            .build(CommandID.LOGOUT, "onLogOut")
            .build(CommandID.LOGIN_FINISHED, "onLoginFinish")
    }

    /**
     * Redraws the logged-out state first, then ends the customer-service session only if it was
     * initialized.
     */
    fun onLogOut() {
        update()

        if (KefuUtil.isInitialized()) {
            Ntalker.getBaseInstance().logout()
            KefuUtil.release()
        }
    }

    /**
     * Every read has a side effect: it compares the stored date with today, then stores today.
     * Only the first read on a given day returns true, and a missing value reads as the literal
     * "today".
     */
    private val isToday: Boolean
        get() {
            val today = TimeUtils.getToday()
            val toDayXML = PreferenceUtil.getInstance().getStringValue("IS_EVERY_DAY_FIRST_LOGIN", "today")
            PreferenceUtil.getInstance().setStringValue("IS_EVERY_DAY_FIRST_LOGIN", today)
            return toDayXML != today
        }

    override fun onResume() {
        super.onResume()
        LogUtils.d(TAG, "onResume")
        showStarItems()
        checkUser()

        // Guards update against running before the fragment is attached to its activity.
        if (this.isAdded) {
            update()
        }

        // The mount list is requested when nothing is cached or the cached copy is more than 24
        // hours (86400000 ms) old.
        if (Cache.getMyMountResult() == null || Cache.getSaveTime(ObjectCacheID.MY_MOUNT) + 86400000L < System.currentTimeMillis()) {
            CommandCenter.instance().exeCommand(Command(CommandID.REQUEST_MY_MOUNT_LIST))
        }
    }

    private fun checkUser() {
        //星聊房权限控制
        var mUserInfo = UserUtils.getUserInfo()
        // Missing user info or role counts as a normal user, so the star-live button shows.
        var role = mUserInfo?.data?.privType ?: UserRole.NORMAL_USER
        if (role == UserRole.NORMAL_USER || role == UserRole.STAR) {
            imgStarLive?.visibility = View.VISIBLE
        } else {
            imgStarLive?.visibility = View.GONE
        }
    }

    private fun showStarItems() {
        // Fetches the star application status on every resume; only status 2 shows the star center
        // row.
        UserSystemAPI.getApplyStatus(UserUtils.accessToken).executeWithToken(UserUtils.accessToken, object : RequestCallback<ApplyStatusResult> {
            override fun onRequestSuccess(result: ApplyStatusResult?) {
                handleSuccess(result)
            }

            override fun onRequestFailure(result: ApplyStatusResult?) {
                handleFailure(result)
            }

            fun handleSuccess(result: ApplyStatusResult?) {
                val status: Int? =
                    if (result != null && result?.data != null) result?.data!!.status else null
                val starEmail: String? = result?.data?.email
                // The progress dialog is dismissed on success only; failure just hides the row.
                PromptUtils.dismissProgressDialog()
                if (status != null && status == 3) {
                    rlStarCenter?.visibility = View.GONE
                } else if (status != null && status == 2) {
                    // Any status other than 2, including null or 3, leaves the row hidden.
                    rlStarCenter?.visibility = View.VISIBLE
                } else {
                    rlStarCenter?.visibility = View.GONE
                }
            }

            fun handleFailure(result: ApplyStatusResult?) {
                rlStarCenter?.visibility = View.GONE
            }
        })

    }

    override fun immersionBarEnabled(): Boolean {
        return true
    }

    /**
     * Returns 0 when the assistant flag is not true. Otherwise it returns 2 when the server's
     * remind value equals the one stored for this user id (default -1), and 1 when they differ.
     */
    private fun checkAssistantShow(): Int {
        //1弹窗，2预览，0，不处理
        return if (UserUtils.getUserInfo()?.getData()?.assistant == true)
            if (UserUtils.getUserInfo()?.getData()?.assistant_remind == Preferences.getInt(
                    "assistant_remind" + UserUtils.userId,
                    -1
                )
            ) 2 else 1 else 0
    }


    /**
     * Unlike the check in updateUserInfoDisplay, this shows the icon for both popup and preview
     * modes; it runs after a successful login.
     */
    fun showAssistant() {
        if (checkAssistantShow() > 0) {
            imgAssistant.visibility = View.VISIBLE
        } else {
            imgAssistant.visibility = View.GONE
        }

    }

    override fun onParentVisible(isVisibile: Boolean) {
        setUserVisibleHint(isVisibile)
    }

    /**
     * Shows only when MemeGroupDialog allows it and a current activity exists. The dialog is bound
     * to the activity current at first creation and reused afterwards.
     */
    fun showMemeGroupDialog() {
        if (MemeGroupDialog.canMemeGroupDialogShow()) {
            val currentActivity = ActivityManager.instance().currentActivity
            if (currentActivity != null) {
                if (memeGroupDialog == null) {
                    memeGroupDialog = MemeGroupDialog(currentActivity)
                }
                memeGroupDialog?.show()

            }
        }
    }

    /**
     * Collects the banner screen's extras in one place; callers override the flags they need.
     */
    private fun startBannerActivity(title: String, url: String, showActionBar: Boolean = true, hideShareBin: Boolean = false, useH5: Boolean = true) {
        val intent = Intent(activity, BannerActivity::class.java)
        intent.putExtra("title", title)
        intent.putExtra("click_url", url)
        intent.putExtra("show_action_bar", showActionBar)
        intent.putExtra("hide_share", hideShareBin)
        intent.putExtra("user_h5_title", useH5)

        startActivity(intent)
    }

    //优惠券
    fun requestCoupon() {
        // Both success and failure go to showCouponTip, so a failed request whose result has no
        // list shows zero coupons.
        var mPayAPI = PayAPI.queryCoupon(1, UserUtils.accessToken)
        mPayAPI.execute(object : RequestCallback<CouponListResult> {
            override fun onRequestSuccess(result: CouponListResult?) {
                handleSuccess(result)
            }

            override fun onRequestFailure(result: CouponListResult?) {
                handleFailure(result)
            }

            private fun handleSuccess(result: CouponListResult?) {
                showCouponTip(result)
            }

            private fun handleFailure(result: CouponListResult?) {
                showCouponTip(result)
            }
        })
    }

    /**
     * Updated by getUnuseCouponNum and sent to the record screen as CouponNum.
     */
    var unUseNum = 0
    //优惠券可用张数
    fun getUnuseCouponNum(result: CouponListResult?): Int {
        // Reset first, so a null result or list yields 0 rather than a stale count.
        unUseNum = 0
        result?.dataList?.let {
            for (item in it) {
                // Counts coupons that are unexpired and not in state 2; for example, three items
                // with one expired and one in state 2 give 1.
                if (!item.has_expired && item.state != 2) {
                    unUseNum++
                }
            }
        }
        return unUseNum
    }

    fun showCouponTip(result: CouponListResult?) {
        var couponNum = getUnuseCouponNum(result)
        // The coupon strip is hidden at zero and shown for any positive count.
        if (couponNum == 0) {
            layCoupon?.visibility = View.GONE
        } else {
            layCoupon?.visibility = View.VISIBLE
        }

        // The text is set even when the strip is hidden, so it always matches the last count.
        tvCounponNum?.text = "幸运的你有" + couponNum + "张优惠券，快去使用吧 >"
    }

}
