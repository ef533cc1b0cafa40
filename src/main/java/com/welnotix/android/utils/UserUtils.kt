/*
 * Keeps the signed-in user's session checks, form validation and sign-out steps in one singleton,
 * reading almost everything from UserCache. Being signed in means only that UserCache holds a
 * token result, so most user queries first check isAlreadyLogin and then read the cached user
 * info. The registration and bind checks chain small private validators that stop at the first
 * failure and can show a toast for it. When a token expires, processAccessTokenExpired notifies
 * observers, calls logout and shows a dialog or toast. It then sets isVisitorLogin, and that flag,
 * together with the two dialog flags, makes later calls return at once.
 */
package com.welnotix.android.utils

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.base.BaseApplication
import com.welnotix.android.cloudapi.ResultCode
import com.welnotix.android.cloudapi.config.UserRole
import com.welnotix.android.cloudapi.config.VipType
import com.welnotix.android.cloudapi.data.GuardStar
import com.welnotix.android.cloudapi.result.LoginInfo
import com.welnotix.android.cloudapi.result.UserInfoResult
import com.welnotix.android.control.command.Command
import com.welnotix.android.control.command.CommandCenter
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.framework.R
import com.welnotix.android.framework.storage.cache.Cache
import com.welnotix.android.modules.CommandID
import com.welnotix.android.modules.ModuleID
import com.welnotix.android.router.service.RouterServiceManager
import com.welnotix.android.sdk.lib.util.DateUtils
import com.welnotix.android.sdk.lib.util.EnvironmentUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.storage.environment.Preferences
import com.welnotix.android.utils.cache.DevicesCache
import com.welnotix.android.utils.cache.FlintCache
import com.welnotix.android.utils.cache.ListDataWrapper
import com.welnotix.android.utils.cache.UserCache
import com.welnotix.android.utils.ext.isNull
import com.welnotix.android.utils.report.MemeReporter
import com.welnotix.android.widget.dialog.LoginFailedDialog
import java.text.SimpleDateFormat
import java.util.concurrent.atomic.AtomicInteger
import java.util.regex.Pattern
import kotlin.jvm.JvmStatic

/**
 * Holds only static-style state, so every caller shares the same flags and counter for the whole
 * process.
 */
object UserUtils {
    /**
     * This object only sets it to true, at the end of processAccessTokenExpired, and that method
     * returns early while it is true, so expiry handling runs once per true state.
     */
    @JvmField
    var isVisitorLogin = false// 是否是游客登陆标识

    /**
     * setIsAutoLogin writes this same field for Java callers.
     */
    @JvmField
    var isAutoLogin = false
    /**
     * The bounds are inclusive and are used by checkUserName: a 5-character name fails, and 6 or
     * 14 characters pass.
     */
    private const val MIN_NAME_LENGTH = 6
    private const val MAX_NAME_LENGTH = 14
    /**
     * The bounds are public and inclusive, and checkPassword applies them: 7 or 21 characters
     * fail, and 8 through 20 pass.
     */
    const val MIN_PWD_LENGTH = 8
    const val MAX_PWD_LENGTH = 20
    /**
     * checkLogin resolves this name by reflection at run time; if no such class is loaded, the
     * ClassNotFoundException is caught and the toast still shows.
     */
    const val loginClsName = "com.welnotix.android.activity.AppLoginActivity"
    @JvmField
    var DEL_USER_ID: Long = 0L
    /**
     * Only sethowNewUserGift can change it, because the setter is private.
     */
    var isShowNewUserGift = false
        private set

    /**
     * token过期弹窗不在弹
     */
    var isTokenErrorDialogShowing = false

    /**
     * im顶号弹窗不在弹
     */
    var isImKickDialogShowing = false

    /**
     * onRetry in the expiry dialog resets this counter to 0; the setter below can swap the whole
     * instance.
     */
    private var tokenRetryCount = AtomicInteger(0)

    /**
     * Returns the live AtomicInteger, so increments made by the caller are seen by onRetry's
     * reset.
     */
    fun getTokenRetryCount(): AtomicInteger {
        return tokenRetryCount
    }

    /**
     * Replaces the instance; references taken earlier from getTokenRetryCount keep pointing at the
     * old counter and no longer affect this one.
     */
    fun setTokenRetryCount(tokenRetryCount: AtomicInteger) {
        this.tokenRetryCount = tokenRetryCount
    }

    @JvmField
    var useIJKPlayer = false


    @JvmStatic
    fun setIsAutoLogin(isAutoLogin: Boolean) {
        UserUtils.isAutoLogin = isAutoLogin
    }

    /**
     * 返回是否已经登录
     *
     * @return 返回真表示已经登录, 返回假表示未登录
     */
    @JvmStatic
    val isAlreadyLogin: Boolean
        get() {
            // Tests only that a token result is cached, not its expiry, so an expired token still
            // counts as logged in; accessTokenEffective checks the deadline.
            return hasAccessToken()
        }

    /**
     * 功   能：检查是否登陆
     * 参   数：isShowToast 是否弹toast
     * 返回值：是否已登录
     */
    @JvmStatic
    @JvmOverloads
    fun checkLogin(isShowToast: Boolean = true): Boolean {
        // When logged out, this launches the login screen and still returns false, so the caller
        // must stop its own action.
        if (!isAlreadyLogin) {
            try {
                // The login activity is looked up by name, so this utility needs no compile-time
                // link to it.
                @Suppress("UNCHECKED_CAST")
                val activityClass = Class.forName(loginClsName) as Class<Activity>
                val intent = Intent(BaseApplication.mContext, activityClass)
                // The start goes through the application context rather than an Activity, and
                // Android requires FLAG_ACTIVITY_NEW_TASK for that.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                BaseApplication.mContext.startActivity(intent)
            } catch (e: ClassNotFoundException) {
                e.printStackTrace()
            }
            // The toast depends only on isShowToast and shows even when the class lookup failed.
            if (isShowToast) {
                PromptUtils.showToast(R.string.please_login)
            }
            return false
        }
        return true
    }

    /**
     * 功   能：获取用户的access token
     * 参   数：无
     * 返回值：access token字符串
     */
    @JvmStatic
    val accessToken: String
        get() {
            // This field is stored apart from accessTokenResult; logout sets it to an empty
            // string.
            return UserCache.accessToken
        }

    /**
     * 功   能：获取Refresh token 的值
     * 参   数：无
     * 返回值：refresh_token字符串,如果refresh_token字符串为null,会返回空字符串的''
     */
    @JvmStatic
    val refreshTtoken: String
        get() {
            // Falls back to an empty string when no token result is cached or its refresh field is
            // null.
            val refreshtoken = UserCache.accessTokenResult?.refreshTtoken
            return refreshtoken ?: ""
        }

    /**
     * True when either the user detail says the mobile is bound or the separate
     * UserCache.mobileBind flag is set.
     */
    @JvmStatic
    val isBindMobile: Boolean
        get() = isUserBind || UserCache.mobileBind

    /**
     * 功   能：检查是否有访问令牌
     * 参   数：无
     * 返回值：如果为真表示有效,否则无效
     */
    @JvmStatic
    fun hasAccessToken(): Boolean {
        // A pure null check on the cached token result; it says nothing about expiry or
        // verification.
        return !UserCache.accessTokenResult.isNull()
    }

    /**
     * 功   能：检查访问令牌是否在有效期内
     * 参   数：无
     * 返回值：如果为真表示有效,否则无效
     */
    @JvmStatic
    fun accessTokenEffective(): Boolean {
        val accessTokenResult = UserCache.accessTokenResult
        if (accessTokenResult != null) {
            // deadLine is updateTime plus expiresIn, and it is compared with currentTimeMillis, so
            // both must be in milliseconds: updateTime 1,000,000 and expiresIn 7,200,000 stay
            // valid until 8,200,000.
            val deadLine = accessTokenResult.updateTime + accessTokenResult.expiresIn
            return System.currentTimeMillis() < deadLine
        }
        return false
    }

    /**
     * 是否通过实名验证
     */
    fun checkSecurityLogin(): Boolean {
        // Outcomes: no token gives false; isSecurityChecks true gives true; isSecurityChecks false
        // with an empty enMobile gives true; isSecurityChecks false with a non-empty enMobile
        // gives false and is logged.
        val accessTokenResult = UserCache.accessTokenResult
        return if (accessTokenResult != null) {
            val isChecks = accessTokenResult.isSecurityChecks
            if (!isChecks) {
                val isMobileNotEmpty = !TextUtils.isEmpty(accessTokenResult.enMobile)
                if (isMobileNotEmpty) {
                    LogUtils.i("login", "checkSecurityLogin  getEnMobile not empty: accessTokenResult:$accessTokenResult")
                }
                return !isMobileNotEmpty
            }
            isChecks
        } else {
            LogUtils.e("login", "checkSecurityLogin  is false")
            false
        }
    }

    /**
     * 实名认证成功
     */
    fun passSecurityCheck() {
        val accessTokenResult = UserCache.accessTokenResult
        // Requires a cached token result, because the !! throws when none exists; clearing
        // enMobile as well keeps checkSecurityLogin true on either branch.
        accessTokenResult!!.isSecurityChecks = true
        accessTokenResult.enMobile = ""
        // The changed object is assigned back, so the update goes through UserCache's setter and
        // not only through the shared reference.
        UserCache.accessTokenResult = accessTokenResult
    }

    /**
     * 通过access Token更新时间刷新token刷新时间, 用于客户端判断token是否会过期
     */
    @JvmStatic
    fun refreshLocalTokenUpdateTime() {
        val accessTokenResult = UserCache.accessTokenResult
        // Does nothing when no token result is cached.
        accessTokenResult?.refreshDateTime()
    }

    @JvmStatic
    val vipType: VipType
        get() {
            val userInfo = UserCache.userInfo
            // Without cached user info, the VIP type is NONE.
            return if (userInfo != null) userInfo.vipType else VipType.NONE
        }

    /**
     * 获取用户id
     */
    @JvmStatic
    val userId: Long
        get() {
            // Reads 0 after logout, because logout resets UserCache.userId to 0.
            return UserCache.userId
        }

    /**
     * 获取用户可爱值
     */
    @JvmStatic
    val cuteNum: Long
        get() {
            val userInfo = UserCache.userInfo
            // Returns -1 when no user info is cached, which keeps "unknown" apart from a real
            // value of 0.
            return userInfo?.cuteNum ?: -1
        }

    /**
     * 功能：检测用户是否有足够的猫币
     */
    @JvmStatic
    fun hasEnoughMoney(price: Long): Boolean {
        // When logged in, user info must be cached or the !! throws; a missing finance block or
        // coin count reads as 0, so any positive price fails and a price of 0 passes.
        if (isAlreadyLogin) {
            val userInfo = UserCache.userInfo
            val coinCount = userInfo!!.finance?.coinCount ?: 0L
            // For example, 500 coins against a price of 500 returns true, and against 501 returns
            // false.
            return coinCount >= price
        }
        return false
    }

    /**
     * 功   能：检测用户输入的注册信息是否规范
     * 参   数：userName 用户名, password 密码, authCode 验证码, isShowToast 是否弹toast
     * 返回值：是否规范
     */
    fun checkNameRegisterInput(userName: String, password: String, authCode: String, isShowToast: Boolean): Boolean {
        // The && chain stops at the first failure, so only that check's toast appears; a bad user
        // name means the password and code are never examined.
        return (checkUserName(userName, isShowToast)
                && checkPassword(password, isShowToast)
                && checkAuthCode(authCode, isShowToast))
    }

    /**
     * 功   能：检测用户输入的注册信息是否规范
     * 参   数：password 密码, authCode 验证码, isShowToast 是否弹toast
     * 返回值：是否规范
     */
    fun checkNameRegisterInput(password: String, authCode: String, isShowToast: Boolean): Boolean {
        // The same chain as above without the user-name step.
        return (checkPassword(password, isShowToast)
                && checkAuthCode(authCode, isShowToast))
    }

    /**
     * 检测明星是否在自己的收藏列表中
     *
     * @param starId 明星id
     * @return true 表示存在收藏列表中, false表示没有存在自己的收藏列表中
     */
    fun isMyFavStar(starId: Long): Boolean {
        // Linear scan of the cached favourite list comparing uid; an empty list gives false.
        val favStarList = UserCache.favStarList
        val starInfoList = favStarList.data.starInfoList
        for (info in starInfoList) {
            if (info.uid == starId) {
                return true
            }
        }
        return false
    }

    /**
     * 检测坐骑是否是自己的坐骑
     *
     * @return true 表示是自己的坐骑, false表示不是自己的坐骑
     */
    @JvmStatic
    fun isMyMount(mountId: Long): Boolean {
        val mount = UserCache.myMount
        if (mount != null) {
            // containsValue searches the map's values, not its keys, so a mount matches only when
            // its id is stored as a value; a null map gives false.
            val carMap = mount.data.cars
            if (carMap != null && carMap.containsValue(mountId)) {
                return true
            }
        }
        return false
    }

    /**
     * 功   能：判断自己是否是明星
     * 参   数：param1 无
     * 返回值：返回值boolean
     */
    @JvmStatic
    val isStar: Boolean
        get() {
            // Gated on login, so user info left over from a session never makes this true while
            // logged out.
            if (isAlreadyLogin) {
                val userInfo = UserCache.userInfo
                if (userInfo?.privType == UserRole.STAR) {
                    return true
                }
            }

            return false
        }

    /**
     * 大运营
     */
    @JvmStatic
    val isProxy: Boolean
        get() {
            // Same gate as isStar, with the PROXY role.
            if (isAlreadyLogin) {
                val userInfo = UserCache.userInfo
                if (userInfo?.privType == UserRole.PROXY) {
                    return true
                }
            }
            return false
        }


    /**
     * Not gated on login; it reads isMobile_bind from whatever detail info is cached and is false
     * when either layer is null.
     */
    val isUserBind: Boolean
        get() {
            val userInfo = UserCache.userInfo
            return userInfo?.detailInfo != null && userInfo.detailInfo!!.isMobile_bind
        }

    @JvmStatic
    fun updateBindMobileState() {
    }

    /**
     * 判断用户是否完整实名认证 真实姓名 + 时候姓名
     */
    @JvmStatic
    fun hasCompleteRealNameAuth(): Boolean {
        // Only a realAuthed value of exactly 1 counts; any other value, or no user info, gives
        // false.
        val userInfo = UserCache.userInfo
        return userInfo != null && userInfo.realAuthed == 1
    }

    /**
     * 获取用户等级, 未登录返回0
     */
    @JvmStatic
    fun getUserLevel(): Int {
        // Returns 0 both when logged out and when no finance block is cached.
        if (!isAlreadyLogin) {
            return 0
        }
        val finance = UserCache.userInfo?.finance ?: return 0
        // The level comes from total coins spent, mapped by LevelUtils, not from the current
        // balance.
        return LevelUtils.getUserLevelInfo(finance.coinSpendTotal).level.toInt()
    }

    /**
     * 功   能：判断自己是否是审核通过的主播
     * 参   数：param1 无
     * 返回值：返回值boolean
     */
    @JvmStatic
    val isAnchor: Boolean
        get() {
            // Only the anchor value 2 counts; every other value gives false.
            if (isAlreadyLogin) {
                val userInfo = UserCache.userInfo
                if (userInfo?.anchor == 2) {
                    return true
                }
            }
            return false
        }

    /**
     * 功   能：判断是否是自己
     * 参   数：userId 目标用户id
     * 返回值：是否是自己
     */
    fun isMySelf(userId: Long): Boolean {
        // A logged-out session never matches, even when the id passed equals the cached userId.
        return isAlreadyLogin && UserUtils.userId == userId
    }

    /**
     * 检查房管
     */
    fun isRoomManager(roomId: Long): Boolean {
        return isAlreadyLogin

    }

    /**
     * 检查守护
     */
    @JvmStatic
    fun isRoomGuard(roomId: Long): Boolean {
        // The first guard entry with a matching roomId decides the result, true only while its
        // expireTime, in milliseconds, is still ahead of now; later entries for the same room are
        // never checked.
        val guardStarList = UserCache.myGuardStarList
        if (guardStarList != null) {
            for (myGuardStar in guardStarList.dataList) {
                if (roomId == myGuardStar.roomId) {
                    return myGuardStar.expireTime > System.currentTimeMillis()
                }
            }
        }
        return false
    }

    /**
     * 获取守护信息
     */
    fun getRoomGuard(roomId: Long): GuardStar? {
        // Returns the first matching entry whether or not it has expired, so the caller must check
        // expireTime.
        val guardStarList = UserCache.myGuardStarList
        if (guardStarList != null) {
            for (myGuardStar in guardStarList.dataList) {
                if (roomId == myGuardStar.roomId) {
                    return myGuardStar
                }
            }
        }
        return null
    }

    /**
     * 功   能：检测用户输入的绑定信息是否规范
     * 参   数：userName 用户名, password 密码, isShowToast 是否弹toast
     * 返回值：是否规范
     */
    fun checkBindUserNameInput(userName: String, password: String, isShowToast: Boolean): Boolean {
        // Checks the user name first and the password second, stopping at the first failure.
        return (checkUserName(userName, isShowToast)
                && checkPassword(password, isShowToast))

    }

    /**
     * Null is treated as empty and no trimming happens; the rules run in order: empty, contains a
     * space, characters outside letters, digits and underscore, digits only, then length.
     */
    private fun checkUserName(userName: String?, isShowToast: Boolean): Boolean {
        val trimName = userName ?: ""
        return if (StringUtils.isEmpty(trimName)) {
            if (isShowToast) {
                PromptUtils.showToast(R.string.pls_input_user_name)
            }
            false
        } else if (trimName.contains(" ")) { // 含中间有空格的用户名注册给提示
            if (isShowToast) {
                PromptUtils.showToast(R.string.user_name_contains_space)
            }
            false
        } else if (!trimName.matches("^[A-Za-z0-9_]*$".toRegex())) { //用户名中包含特殊字符，包括下划线以外的其他符号洗你，中文，日文，韩文。
            if (isShowToast) {
                PromptUtils.showToast(R.string.user_name_contains_valid_word)
            }
            false
        } else if (trimName.matches("[0-9]+".toRegex())) { //【用户名】只能是纯数字的时候，如果想修改只能选其他的
            if (isShowToast) {
                PromptUtils.showToast(R.string.user_name_only_number)
            }
            false
        } else if (trimName.length !in MIN_NAME_LENGTH..MAX_NAME_LENGTH) {
            if (isShowToast) {
                PromptUtils.showToast(R.string.user_name_length_out_range)
            }
            false
        } else {
            true
        }
    }

    /**
     * Only emptiness and length are checked here; character rules live in isWeakPassword, which
     * these form checks do not call.
     */
    private fun checkPassword(password: String?, isShowToast: Boolean): Boolean {
        val trimPwd = password ?: ""
        return if (StringUtils.isEmpty(trimPwd)) {
            if (isShowToast) {
                PromptUtils.showToast("请输入密码")
            }
            false
        } else if (trimPwd.length !in MIN_PWD_LENGTH..MAX_PWD_LENGTH) {
            if (isShowToast) {
                PromptUtils.showToast(R.string.password_length_out_range)
            }
            false
        } else {
            true
        }
    }

    private fun checkAuthCode(authCode: String?, isShowToast: Boolean): Boolean {
        // Only emptiness is rejected; the code's format and length are not checked.
        if (StringUtils.isEmpty(authCode ?: "")) {
            if (isShowToast) {
                PromptUtils.showToast("验证码不能为空")
            }
            return false
        }
        return true
    }


    @JvmStatic
    fun findLoginInfo(loginInfoList: List<LoginInfo>?, userId: Long): LoginInfo? {
        if (loginInfoList != null) {
            for (loginInfo in loginInfoList) {
                if (loginInfo.userInfoResult.data.id == userId) {
                    return loginInfo
                }
            }
        }
        return null
    }

    /***
     * 功   能：处理登陆过期
     * 参   按： access_token过期错误码
     * 返回值：无
     */
    @JvmStatic
    fun processAccessTokenExpired(expriedErrCode: Int) {
        // Returns without doing anything while either dialog is up or once the visitor flag is
        // set.
        if (isImKickDialogShowing || isTokenErrorDialogShowing) {
            return
        }
        if (isVisitorLogin) {
            return
        }
        // Observers are notified before logout clears the cache.
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_TOKEN_EXPIRED)
        // The default logout(true) removes the saved login entry, clears the session and
        // dispatches the LOGOUT command.
        logout()
        try {
            val activity = ActivityManager.instance().currentActivity
            var content = "登录信息已过期，请重新登录。"
            // With no current activity, one that is finishing, or EntryLoginActivity already on
            // top, only a long toast is shown instead of the dialog.
            if (activity != null && !activity.isFinishing && "EntryLoginActivity" != activity.javaClass.simpleName) {
                val failedDialog = LoginFailedDialog(activity)
                // The show and dismiss listeners keep isTokenErrorDialogShowing in step with the
                // dialog, which blocks re-entry while it is visible.
                failedDialog.setOnDismissListener { dialog -> isTokenErrorDialogShowing = false }
                // 相反的方法 onDismiss
                failedDialog.setOnShowListener { dialog -> isTokenErrorDialogShowing = true }
                when {
                    // For these two codes the title is shown and a login_expired event with a
                    // stack trace is reported; content keeps its default message, so the later
                    // setContentText call replaces the empty text set here.
                    expriedErrCode == ResultCode.ERROR_CODE_1505.code || expriedErrCode == ResultCode.ERROR_CODE_1007.code -> {//账户登陆异常（频繁刷新 access_token)
                        failedDialog.setContentText("")
                        failedDialog.showTitle()
                        val stackStr = LogUtils.getStackTrace(Exception("登录信息已过期，请重新登录。 code = $expriedErrCode"))
                        MemeReporter.instance.reportEvent("login", "login_expired", stackStr)
                    }
                    // Code 1006 shows that code's own message, and any other code shows the
                    // generic failure text.
                    expriedErrCode == ResultCode.ERROR_CODE_1006.code -> content = ResultCode.ERROR_CODE_1006.msg
                    else -> content = "登录失败"
                }
                failedDialog.setContentText(content)
                failedDialog.setRetryContentText("重新登录")
                // Retry opens EntryLoginActivity with CLEAR_TOP, NEW_TASK and SINGLE_TOP, finishes
                // the current activity, runs logout again and resets the retry counter; Close only
                // notifies observers.
                failedDialog.mOnLoginFailedClickListener = object : LoginFailedDialog.OnLoginFailedClickListener {

                    override fun onRetry() {
                        try {
                            @Suppress("UNCHECKED_CAST")
                            val activityClass = Class.forName("com.welnotix.android.activity.EntryLoginActivity") as Class<Activity>
                            val intent = Intent(activity, activityClass)
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    or Intent.FLAG_ACTIVITY_NEW_TASK
                                    or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                            activity.startActivity(intent)
                            activity.finish()
                            logout()
                            tokenRetryCount.set(0)
                        } catch (e: ClassNotFoundException) {
                            e.printStackTrace()
                        }
                    }

                    override fun onClose() {
                        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_LOGINDFAILED_DIALOG_CLOSE)
                    }
                }
                failedDialog.show()
            } else {
                PromptUtils.showLongToast("登录信息已过期，请重新登录。")
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
        // Set on every path that gets past the two guards, so the next expiry call returns early.
        isVisitorLogin = true
    }

    /**
     * Sign-out order: optional removal of the login entry, IM and customer-service logout,
     * preference cleanup, cache reset, cookie removal, then an optional LOGOUT command; the IM
     * service must exist, or the !! throws.
     */
    fun logout(removeLoginCache: Boolean, logout : Boolean) {
        if (removeLoginCache) {
            removeLoginCache(userId)
        }
        //退出im登录
        val imService = RouterServiceManager.imService
        imService!!.logout()

        KefuUtil.logout()
        // Resets the room-entry counter, so the next session counts from zero.
        LiveWatchTimeRecoder.enterRoomCount = 0
        Preferences.edit()
            .remove("day_time_mills_key")
            .remove("authorize_info")
            .remove("notify_box_out_of_date")
            .remove("send_category_id")
            .remove("send_gift_id")
            .remove("send_mobile_category_id")
            .remove("send_mobile_gift_id")
            .remove("recomm_star_visibility_state").commit()

        // The main session fields are reset one by one before UserCache.clear(); afterwards
        // isAlreadyLogin is false and userId is 0.
        UserCache.userId = 0L
        UserCache.userInfo = null
        UserCache.accessTokenResult = null
        UserCache.accessToken = ""
        UserCache.clear()


        val activity = ActivityManager.instance().currentActivity
        if (activity != null && !activity.isFinishing) {
            val clsName = activity.javaClass.simpleName
            // Cookies are kept when the top activity is one of the three entry or login screens,
            // matched by simple class name.
            if (!StringUtils.equal(clsName, "EntryActivity") && !StringUtils.equal(clsName, "EntryLoginActivity") && !StringUtils.equal(clsName, "LoginActivity")) {
                AppUtils.removeCookie(activity)
            }
        }

        // Dispatched last, so USER_SYSTEM handlers see the session already cleared.
        if (logout) {
            val command = Command(CommandID.LOGOUT)
            CommandCenter.instance().exeCommand(command, ModuleID.USER_SYSTEM)
        }
    }

    /**
     * Repeats the clearing steps of logout(Boolean, Boolean) but never dispatches the LOGOUT
     * command.
     */
    fun logoutWithoutjump(removeLoginCache: Boolean = true, logout : Boolean = true) {
        if (removeLoginCache) {
            removeLoginCache(userId)
        }
        //退出im登录
        val imService = RouterServiceManager.imService
        imService!!.logout()

        KefuUtil.logout()
        LiveWatchTimeRecoder.enterRoomCount = 0
        Preferences.edit()
            .remove("day_time_mills_key")
            .remove("authorize_info")
            .remove("notify_box_out_of_date")
            .remove("send_category_id")
            .remove("send_gift_id")
            .remove("send_mobile_category_id")
            .remove("send_mobile_gift_id")
            .remove("recomm_star_visibility_state").commit()

        UserCache.userId = 0L
        UserCache.userInfo = null
        UserCache.accessTokenResult = null
        UserCache.accessToken = ""
        UserCache.clear()


        val activity = ActivityManager.instance().currentActivity
        if (activity != null && !activity.isFinishing) {
            val clsName = activity.javaClass.simpleName
            if (!StringUtils.equal(clsName, "EntryActivity") && !StringUtils.equal(clsName, "EntryLoginActivity") && !StringUtils.equal(clsName, "LoginActivity")) {
                AppUtils.removeCookie(activity)
            }
        }

    }

    fun removeLoginCache(userId: Long) {
        val list = DevicesCache.loginInfos
        if (list.data != null) {
            for (loginInfo in list.data) {
            }
        }
    }

    /**
     * Renames only the saved entry for the current userId; the non-zero test means a logged-out
     * userId of 0 never matches an entry with id 0.
     */
    @JvmStatic
    fun updateLoginInfoNickName(nickName: String?) {
        val list = DevicesCache.loginInfos
        if (list.data != null) {
            for (loginInfo in list.data) {
                if (loginInfo.userInfoResult.data.id != 0L
                    && loginInfo.userInfoResult.data.id == userId
                ) {
                    loginInfo.userInfoResult.data.nickName = nickName
                    break
                }
            }
            // The list is rewrapped and stored even when no entry matched.
            DevicesCache.loginInfos = ListDataWrapper(list.data)
        }
    }

    /**
     * 功   能：退出登录
     * 参   数：logout 是否清除登录缓存并发送退出登录命令
     * 返回值：无
     */
    @JvmStatic
    @JvmOverloads
    fun logout(logout : Boolean = true) {
        // The one flag drives both arguments: logout(false) still clears the session but keeps the
        // saved login entry and sends no command.
        logout(logout, logout)
    }

    /**
     * Drops a friend from the cached friend list (after unfriending or blacklisting); the list is
     * written back only when the friend was in it.
     */
    @JvmStatic
    fun removeFriend(friendId: Long) {
        if (!isAlreadyLogin) {
            return
        }
        val result = Cache.getFriendList() ?: return
        // removeAll drops every entry with this id, duplicates included, and returns true only if
        // something was removed.
        if (result.data.usersList.removeAll { it.id == friendId }) {
            Cache.setFriendList(result)
        }
    }


    /**
     * 是否实名验证
     */
    fun isVeried(): Boolean {
        val userInfo = UserCache.userInfo
        // identityAuth is compared with == true, so a null value counts as not verified.
        return userInfo != null && userInfo.identityAuth == true
    }

    @JvmStatic
    fun addUserInfo(userInfoResult: UserInfoResult) {
        // Sets both the cached user info and userId but leaves the token alone, so this call does
        // not change isAlreadyLogin.
        val userInfo = userInfoResult.data
        UserCache.userInfo = userInfo
        UserCache.userId = userInfo.id
    }

    /**
     * 是否显示游戏按钮
     */
    fun canShowGameButton(): Boolean {
        // Needs login plus a non-null game cache holding a non-empty data list.
        return isAlreadyLogin && UserCache.gameInfoCache != null && UserCache.gameInfoCache!!.data != null && UserCache.gameInfoCache!!.data!!.size > 0
    }

    /**
     * 功   能：显示新用户弹窗
     * 参   数：
     * 返回值：无
     */
    @JvmStatic
    fun sethowNewUserGift(isShowNewUserGift: Boolean) {
        // The only writer of isShowNewUserGift.
        UserUtils.isShowNewUserGift = isShowNewUserGift
    }

    /**
     * 获取数字字符串的整数部分
     * "20.00" -> 20, 如果是其它则返回0
     */
    @JvmStatic
    fun stringToInt(string: String): Int {
        // Keeps the text before the first dot: "20.00" gives 20 and "-3.5" gives -3; with no dot,
        // indexOf returns -1 and substring throws, so "20" gives 0, as does ".5", whose part
        // before the dot is empty.
        try {
            val tNum = string.substring(0, string.indexOf("."))
            return Integer.parseInt(tNum)
        } catch (e: Exception) {
            return 0
        }

    }

    /***
     * 获取费用距离现在的间隔详情
     */
    @JvmStatic
    fun getGapOfCost(cost: Long): Double {
        // Returns 0 when logged out.
        var coinCountGap = 0.0
        if (isAlreadyLogin) {
            val userInfo = UserCache.userInfo
            val coinCount = userInfo?.finance?.coinCount ?: 0L

            coinCountGap = (cost - coinCount).toDouble()
            // The shortfall is divided by 100, rounded up and floored at 0: a cost of 1050 with
            // 300 coins gives 7.5, which rounds to 8, and a cost below the balance gives 0.
            coinCountGap = Math.max(Math.ceil(coinCountGap / 100), 0.0)
        }
        return coinCountGap
    }

    /**
     * 功能：48小时新用户
     */
    @JvmStatic
    fun is48NewUser(): Boolean {
        // The window is 48*60*60*1000 = 172,800,000 ms, which fits in Int; a missing timestamp
        // reads as 0, which is far outside the window, so the result is false.
        var is48NewUser = false
        if (UserUtils.isAlreadyLogin) {
            val userInfo = UserCache.userInfo
            val timeStamp = userInfo?.timeStamp ?: 0L
            if (System.currentTimeMillis() - timeStamp < 48 * 60 * 60 * 1000) {
                is48NewUser = true
            }
        }
        return is48NewUser
    }

    /**
     * 是否新用户当天
     */
    @JvmStatic
    fun is72NewUserWhileDay(): Boolean {
        // Logged-out users get false; a missing timestamp reads as 0.
        var isPass = false
        if (UserUtils.isAlreadyLogin) {
            val user = UserCache.userInfo
            val timeStamp = user?.timeStamp ?: 0L
            // 当前时间
            val now = System.currentTimeMillis()
            //新用户后1天有效
            val newUserTime1 = timeStamp + DateUtils.MILLIS_PER_DAY
            // 把新用户的后第1天变为00:00:00
            val newUserTime2 = DateUtils.currentDate(newUserTime1).time
            // 注册当天23:59:59
            val newUserTime3 = newUserTime2 - timeStamp + timeStamp
            //新用户后3天有效
            val newUserTime4 = newUserTime3 + 2 * DateUtils.MILLIS_PER_DAY

            // newUserTime3 equals newUserTime2, because the timestamp is subtracted and then added
            // back; the window runs from registration to two days past the instant
            // DateUtils.currentDate returns for registration plus one day.
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

            if (now >= timeStamp && now <= newUserTime4) {//当前时间在注册当日后两日内
                isPass = true
            }
        }
        return isPass
    }

    /**
     * 是否新用户是插手引导
     */
    fun isNewUserPassWhileDay(day: Int): Boolean {
        var isPass = false
        if (UserUtils.isAlreadyLogin) {
            val user = UserCache.userInfo
            // Based on getNewUserTime rather than timeStamp; the end is the same day-boundary
            // value plus day minus 1 days, so day 1 ends at that boundary and day 3 matches the
            // window shape of is72NewUserWhileDay.
            val timeStamp = user?.getNewUserTime() ?: 0L
            // 当前时间
            val now = System.currentTimeMillis()
            //新用户后1天有效
            val newUserTime1 = timeStamp + DateUtils.MILLIS_PER_DAY
            // 把新用户的后第1天变为00:00:00
            val newUserTime2 = DateUtils.currentDate(newUserTime1).time
            // 注册当天23:59:59
            val newUserTime3 = newUserTime2 - timeStamp + timeStamp
            //新用户后的第day天
            val newUserTime4 = newUserTime3 + (day - 1) * DateUtils.MILLIS_PER_DAY


            if (now >= timeStamp && now <= newUserTime4) {
                isPass = true
            }
        }
        return isPass
    }


    /**
     * 是否新用,在优惠中使用
     *
     *
     * 如果用户下发有福利,则表示是新用户.如果没有,但liveType(当前主播tab)为0,也是新用户
     */
    val isNewUser: Boolean
        get() {
            // True when a cached entry exists and any one of these holds: the award flag is set,
            // items is non-empty, or index is 0.
            val cache = UserCache.newUserEnterInfo
            return cache != null && (cache.isHas_award
                    || !cache.items.isEmpty() || cache.index == 0)
        }


    /**
     * 功   能：7天内新用户
     * 参   数：
     * 返回值：是否是7天内新用户
     */
    @JvmStatic
    val isIs7DayNewUser: Boolean
        get() {
            // Seven days is 604,800,000 ms, which still fits in Int; logged-out users and a
            // missing timestamp give false.
            var is7DayNewUser = false
            if (UserUtils.isAlreadyLogin) {
                val userInfo = UserCache.userInfo
                val timeStamp = userInfo?.timeStamp ?: 0L
                if (System.currentTimeMillis() - timeStamp < 7 * 24 * 60 * 60 * 1000) {
                    is7DayNewUser = true
                }
            }
            return is7DayNewUser
        }

    /**
     * 功   能：24小时内新用户
     * 参   数：
     * 返回值：是否是24小时内新用户
     */
    @JvmStatic
    fun is24HNewUser(): Boolean {
        // Uses a 24-hour window of 86,400,000 ms with the same fallbacks as the 7-day check.
        var is7DayNewUser = false
        if (UserUtils.isAlreadyLogin) {
            val userInfo = UserCache.userInfo
            val timeStamp = userInfo?.timeStamp ?: 0L
            if (System.currentTimeMillis() - timeStamp < 24 * 60 * 60 * 1000) {
                is7DayNewUser = true
            }
        }
        return is7DayNewUser
    }

    /**
     * 是否是弱密码
     */
    @JvmStatic
    fun isWeakPassword(password: String?): Boolean {
        // 密码设置原则=>长度8位- 存在（数字，大小写）
        if (password == null || password.isEmpty()) {
            // A null or empty password returns false (not weak), so callers must reject empty
            // input separately.
            LogUtils.i("isWeakPassword", "密码为空")
            return false
        } else {
            if (password.length < 8) {
                LogUtils.i("isWeakPassword", "长度少于8个")
                return true
            }

            // Each pattern needs one ASCII character of its class anywhere: "abcdefgh" is weak for
            // lacking an uppercase letter, and "Abcdefg1" is not weak.
            val upperPattern = Pattern.compile(".*[A-Z]+.*")
            val lowerPattern = Pattern.compile(".*[a-z]+.*")
            val numberPattern = Pattern.compile(".*[0-9]+.*")
            val hasUpper = upperPattern.matcher(password).matches()
            val hasLower = lowerPattern.matcher(password).matches()
            val hasNumber = numberPattern.matcher(password).matches()
            if (!hasUpper) {
                LogUtils.i("isWeakPassword", "没有大写字母")
                return true
            }
            if (!hasLower) {
                LogUtils.i("isWeakPassword", "没有小写字母")
                return true
            }
            if (!hasNumber) {
                LogUtils.i("isWeakPassword", "没有数字")
                return true
            }
            return false
        }
    }

    @JvmStatic
    val isUserHidePhoneJump: Boolean
        get() {
            val userInfo = UserCache.userInfo
            val registerTime = userInfo?.timeStamp ?: 0L
            val currentTime = System.currentTimeMillis()
            // The window ends at registration plus the hide_jump_duration value read from
            // FlintCache, defaulting to one day in ms (86,400,000, which fits in Int); with no
            // user info, registration reads as 0 and the window has long passed.
            val registerDuration = FlintCache.get("hide_jump_duration", DateUtils.MILLIS_PER_DAY.toInt()) + registerTime
            val isInTime = currentTime >= registerTime && currentTime <= registerDuration
            LogUtils.i(
                "UserUtils",
                "registerTime = $registerTime currentTime = $currentTime registerDuration = $registerDuration isInTime = $isInTime isHidePhoneJump = ${PropertiesUtils.isHidePhoneJump()} isUserHidePhoneJump = ${isInTime && PropertiesUtils.isHidePhoneJump()}"
            )
            // Both the time window and the global PropertiesUtils switch must be true.
            return isInTime && PropertiesUtils.isHidePhoneJump()
        }

    fun showBoxTab(): Boolean {
        val cfg = PropertiesUtils.getBoxTabConfig()
        // Grow mode selects the growChannel list; otherwise the normal channel list is used.
        val channel = if (EnvironmentUtils.Config.isGrowMode()) cfg.growChannel else cfg.channel
        // Shown when the list contains the current business channel or the entry "all".
        val showChannel = channel.contains(EnvironmentUtils.getBusinessChannel()) || channel.contains("all")
        // Also needs newUserTime at or after the configured time; with no user info, 0 passes only
        // when cfg.time is 0 or less.
        val showByTime = (UserCache.userInfo?.newUserTime ?: 0L) >= cfg.time
        return showChannel && showByTime
    }

    fun isGameVeried(): Boolean {
        // Compared with == true, so null user info or a null flag gives false.
        return UserCache.userInfo?.isIdentityAuthGame == true
    }

    /** The cached user info wrapped as the server's answer for it; null when none is cached. */
    @JvmStatic
    fun getUserInfo(): UserInfoResult? = UserCache.userInfo?.let { info -> UserInfoResult().also { it.data = info } }
}
