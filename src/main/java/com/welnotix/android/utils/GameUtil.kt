/*
 * Launches games and guild pages: it reads the cached game list, drops games hidden for the
 * current distribution channel, and sends a chosen game to one of three places. These are a
 * full-screen web activity, an in-room transparent web view reached through a
 * DataChangeNotification event, or a prompt dialog followed by a network request for the game URL.
 * Each ToolsWebActivity launch passes the URL, title, a hidden action bar flag and the access
 * token as extras, and sets GameListDialog.isGameing. The only writer of the game list cache in
 * UserCache shown here is updateGamePermission; getGameList, roomGameList and checkHasGamePass
 * read it. Package version lookups and a dotted version comparison sit alongside.
 */
package com.welnotix.android.utils

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.alibaba.android.arouter.launcher.ARouter
import com.welnotix.android.cloudapi.GameAPI
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.data.GameDetailInfo
import com.welnotix.android.cloudapi.data.GameRoomData
import com.welnotix.android.cloudapi.result.GameFighterResult
import com.welnotix.android.cloudapi.result.GameUrlResult
import com.welnotix.android.cloudapi.result.UserProfileResult
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.framework.R
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.sdk.lib.request.GamePermissionResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.EnvironmentUtils
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.sdk.lib.util.UrlUtils
import com.welnotix.android.utils.cache.UserCache
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.ApiHostService
import com.welnotix.android.utils.retrofit.apiservice.ApiV5Service
import com.welnotix.android.widget.common.H5JsActivityComWindow
import com.welnotix.android.widget.dialog.GameListDialog
import com.welnotix.android.widget.dialog.StandardPromptDialog

object GameUtil {
    val tAG = GameUtil::class.java.name

    /**
     * Relative paths; showGuildWindow appends them to the base returned by APIConfig.getH5_2339()
     * before adding query parameters.
     */
    val Guild_DETAILS = "app/ultraman/guild/info"

    val GUILD_SEARCH = "app/ultraman/guild/list"

    /**
     * Picks the guild details page when the profile carries a society with a positive id,
     * otherwise the guild search list; the access token is always added. For example, society id 7
     * gives the base plus Guild_DETAILS with access_token and id=7 as query parameters, built by
     * UrlUtils.buildUrl. The window is shown full size from the bottom of rootView and returned so
     * the caller can keep or dismiss it.
     */
    fun showGuildWindow(result: UserProfileResult?, context: Context, rootView: View): H5JsActivityComWindow? {
        val param = HashMap<String, Any>()
        val h5_2339 = APIConfig.getH5_2339()
        param["access_token"] = UserUtils.accessToken
        val url: String
        if (null != result?.mSocietyData && result.mSocietyData.id > 0) {
            url = h5_2339 + Guild_DETAILS
            // The id is sent as a string, built by concatenation.
            param["id"] = "" + (result?.mSocietyData?.id)
        } else {
            url = h5_2339 + GUILD_SEARCH
        }
        val mUrl = UrlUtils.buildUrl(url, param)
        val gameH5ActivityWindow = H5JsActivityComWindow(context, mUrl)
        gameH5ActivityWindow.setTransparentWeb()
        gameH5ActivityWindow.setBackgroundDrawable(ColorDrawable(Color.WHITE))
        gameH5ActivityWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
        gameH5ActivityWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
        gameH5ActivityWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0)
        gameH5ActivityWindow.setOnDismissListener {


        }
        return gameH5ActivityWindow
    }

    /**
     * Shows a caller-supplied URL full size. Unlike showGuildWindow it sets no white background
     * and uses adjust-resize, so the soft keyboard resizes the window rather than covering it.
     */
    fun showFightWindow(context: Context, rootView: View, url: String): H5JsActivityComWindow? {
        val gameH5ActivityWindow = H5JsActivityComWindow(context, url)
        gameH5ActivityWindow.setTransparentWeb()
        gameH5ActivityWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        gameH5ActivityWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
        gameH5ActivityWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
        gameH5ActivityWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0)
        gameH5ActivityWindow.setOnDismissListener {


        }
        return gameH5ActivityWindow
    }

    /**
     * Reads the cached permission data from UserCache only; no request is made here.
     */
    fun getGamePermission(): GamePermissionResult.GamePermissionData? {
        return UserCache.gamePermission.getData()
    }

    /**
     * 是否拥有游戏权限
     */
    fun checkHasGamePass(roomId: Int): Boolean {

        val gamePermissionData = getGamePermission()
        gamePermissionData?.level

        val gameInfoCache = UserCache.gameInfoCache
        val datas = gameInfoCache?.data
        if (datas != null) {
            for (info in datas) {
                info.id
            }
        }

        return false
    }


    /**
     * 获取游戏列表，移除在当前渠道隐藏的游戏
     */
    @JvmStatic
    fun getGameList(gamePass: Int = 1): List<GameDetailInfo>? {
        val infoCache = UserCache.gameInfoCache
        val gameInfos = infoCache?.data
        if (null != gameInfos && gameInfos.isNotEmpty()) {
            // Removal goes through the list's own iterator, so the returned list is the same list
            // object read from the cache, not a filtered copy.
            val iterator = gameInfos.iterator()
            while (iterator.hasNext()) {
                val gameDetailInfo = iterator.next()
                var cancel = false
                if (null != gameDetailInfo.extensionsAndroid && null != gameDetailInfo.extensionsAndroid.hiddenIncludeChannels) {

                    val current = EnvironmentUtils.Config.getChannel()

                    if (!TextUtils.isEmpty(current)) {
                        for (channel in gameDetailInfo.extensionsAndroid.hiddenIncludeChannels) {
                            if (!TextUtils.isEmpty(channel) && channel == current) {
                                cancel = true
                                break
                            }
                        }
                    }
                }
                if (cancel) {
                    iterator.remove()
                }
            }
            return gameInfos
        }
        return null
    }

    /**
     * Attaches local game details to the room game entries from PropertiesUtils by matching
     * getGameId() against GameDetailInfo.id. The result is null when there is no room data or the
     * filtered local list is null or empty. Room entries with no match, including those whose game
     * was removed by the channel filter, are returned with gameInfo left as it was.
     */
    val roomGameList: List<GameRoomData>?
        get() {

            val gameData: List<GameRoomData>? = PropertiesUtils.getGameData()
            if (null != gameData) {

                val localGameList = getGameList()
                if ((null == localGameList || localGameList.isEmpty())) {
                    return null
                }
                // Nested scan over both lists; every room entry with an equal id receives the
                // detail object, so duplicate ids in the room data all get it.
                for (detailInfo in localGameList) {
                    for (data in gameData) {
                        if (data.getGameId() == detailInfo.id) {
                            data.gameInfo = detailInfo
                        }
                    }
                }
                return gameData
            }
            return null
        }

    /**
     * Checks run in a fixed order. The star-account gate comes first, then the real-name gate,
     * which routes to VerifiedActivity with VERIFY_TYPE set to game. Ids 19, 20, 21 and 24 go to
     * the prompt dialog before anything else is checked.
     */
    fun openGame(data: GameDetailInfo, mContext: Context) {
        if (UserUtils.isStar && !UserCache.userInfo?.isStarShowGame!!) {
            PromptUtils.showToast("暂不面向主播账号开放")
            return
        }
        if (data.isNeedAliRealNameAuth && !UserUtils.isGameVeried()) {
            PromptUtils.showToast("请实名认证")
            ARouter.getInstance().build("/meme/VerifiedActivity").withString("VERIFY_TYPE", "game").navigation()
            return
        }
        if (data.id == 19 || data.id == 20 || data.id == 21 || data.id == 24) {
            showHintDialog(data.id, data, mContext)
        } else {

            // fullScreen equal to 1 takes the full-screen route regardless of package name or URL
            // checks below.
            if (null != data.extensionsAndroid && data.extensionsAndroid.fullScreen == 1) {
                val intent = Intent()

                var tempurl = data.url
                // Drops any existing query so the rebuilt query carries only access_token and
                // room_id. For example, path?a=1 becomes path, then
                // path?access_token=...&room_id=id. A '?' at index 0 is not stripped because the
                // test is greater than zero.
                if (tempurl.indexOf("?") > 0)
                    tempurl = tempurl.substring(0, tempurl.indexOf("?"))

                val url = String.format("%s?access_token=%s&room_id=%d", tempurl, UserUtils.accessToken, data.id)
                intent.putExtra("intent_url", url)
                intent.putExtra("intent_actionbar_show", false)
                intent.putExtra("intent_title", data.name)
                intent.putExtra("intent_toen", UserUtils.accessToken)
                GameListDialog.isGameing = true
                ARouter.getInstance().build("/meme/ToolsWebActivity").with(intent.extras).navigation()
                // Posted after navigation so listeners learn a full-screen game has started.
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_TOOLS_GAME_FULL_SCREEN, true)
                return
            }
            val id = data.id
            // Games without a package name are web games; their URL must start with http and be
            // longer than 10 characters, or nothing happens.
            if (TextUtils.isEmpty(data.extensionsAndroid?.pkgName)) {
                val url = data.url
                if (!TextUtils.isEmpty(url) && url.startsWith("http") && url.length > 10) {
                    // When the nonNull() value of isAutonomy holds, the game opens in
                    // ToolsWebActivity with an optional height. Otherwise it is handed to
                    // listeners of ISSUE_OPEN_GAME_TRANSPARENT_WEB as a GameItemInfo with the
                    // detail object attached.
                    if (data.extensionsAndroid?.isAutonomy.nonNull()) {
                        val intent = Intent()
                        intent.putExtra("intent_url", url)
                        intent.putExtra("intent_title", data.name)
                        intent.putExtra("intent_actionbar_show", false)
                        intent.putExtra("intent_toen", UserUtils.accessToken)
                        checkHeightIntent(data, intent)
                        ARouter.getInstance().build("/meme/ToolsWebActivity").with(intent.extras).navigation()
                        GameListDialog.isGameing = true
                        return
                    }
                    val info = GameUtils.GameItemInfo(id, data.name, url, data.pic, "0")
                    info.gameDetailInfo = data
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_OPEN_GAME_TRANSPARENT_WEB, info)
                }
            } else {
                // With a package name, only ids 9 and 3 lead to the prompt dialog; other ids fall
                // through with no action.
                if (id == 9) {
                    showHintDialog(id, data, mContext)
                } else if (id == 3) {
                    showHintDialog(id, data, mContext)
                }
            }
        }
    }

    /**
     * Only when fullScreen is 5 does the intent get a height: screen height in pixels times
     * ratioHeight, truncated to Int. For example, 1920 times 0.5 gives 960. Other modes leave the
     * extra unset.
     */
    private fun checkHeightIntent(item: GameDetailInfo, intent: Intent) {
        if (item.extensionsAndroid.fullScreen == 5) {
            intent.putExtra(
                    "intent_height",
                    (DisplayUtils.heightPixels * item.extensionsAndroid.ratioHeight).toInt()
            )
        }
    }

    /**
     * The lambda passed to StandardPromptDialog picks the launcher by gameId and branches only on
     * 19, 20, 21 and 24. Id 19 posts the stop-video-stream event with true before requesting its
     * URL. Ids 21 and 24 post it themselves, and only after their live checks pass.
     */
    private fun showHintDialog(gameId: Int, item: GameDetailInfo, mContext: Context) {

        val mHintDialog = StandardPromptDialog(mContext,
                {
                    when (gameId) {
                        19 -> {
                            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_GAME_STOP_VIDEO_STREAM, true)
                            showFishGame(item, mContext)

                        }
                        20 -> {
                            clickLandlord(item, mContext)
                        }
                        21 -> {
                            clickFishNew(item, mContext)

                        }
                        24 -> {
                            clickThunderFighter(item, mContext)
                        }
                    }
                })
        mHintDialog.setPromptText(" 抵制不良游戏,拒绝盗版游戏。 注意自我保护,谨防受骗上当。 适度游戏益脑,沉迷游戏伤身。 合理安排时间,享受健康生活。 本游戏由第三方提供，我司仅负责运营。")
        mHintDialog.setConfirmButtonText("知道了")

        mHintDialog.show()
    }

    /**
     * Shows a progress dialog, then requests the game URL. Both callbacks dismiss it first, so it
     * closes on every outcome. A success whose data or gameurl is empty is reported with the same
     * network-error toast as a failure.
     */
    private fun clickLandlord(gameInfo: GameDetailInfo, mContext: Context) {

        PromptUtils.showProgressDialog(mContext, R.string.requesting_handle_apply_text)

        GameAPI.getLandlordGameurl().execute(object : RequestCallback<GameUrlResult> {

            override fun onRequestSuccess(result: GameUrlResult?) {

                PromptUtils.dismissProgressDialog()

                val data = result?.data
                if (null != data && !TextUtils.isEmpty(data.gameurl)) {

                    val intent = Intent()

                    intent.putExtra("intent_url", data.gameurl)
                    intent.putExtra("intent_title", gameInfo.name)
                    intent.putExtra("intent_actionbar_show", false)
                    intent.putExtra("intent_toen", UserUtils.accessToken)
                    checkHeightIntent(gameInfo, intent)
                    ARouter.getInstance().build("/meme/ToolsWebActivity").with(intent.extras).navigation()
                    GameListDialog.isGameing = true
                } else {
                    PromptUtils.showToast(com.welnotix.android.framework.R.string.internet_error)
                }

            }

            override fun onRequestFailure(result: GameUrlResult?) {
                PromptUtils.dismissProgressDialog()
                PromptUtils.showToast(com.welnotix.android.framework.R.string.internet_error)
            }
        })
    }


    private fun clickFish(gameInfo: GameDetailInfo, mContext: Context) {
    }

    /**
     * Same flow as clickLandlord but uses GameAPI.getGameUrl(); the stop-video-stream event has
     * already been posted by showHintDialog before this runs.
     */
    private fun showFishGame(gameInfo: GameDetailInfo, mContext: Context) {

        PromptUtils.showProgressDialog(mContext, R.string.requesting_handle_apply_text)

        GameAPI.getGameUrl().execute(object : RequestCallback<GameUrlResult> {

            override fun onRequestSuccess(result: GameUrlResult?) {

                PromptUtils.dismissProgressDialog()

                val data = result?.data
                if (null != data && !TextUtils.isEmpty(data.gameurl)) {
                    val intent = Intent()
                    intent.putExtra("intent_url", data.gameurl)
                    intent.putExtra("intent_title", gameInfo.name)

                    intent.putExtra("intent_actionbar_show", false)
                    intent.putExtra("intent_toen", UserUtils.accessToken)
                    checkHeightIntent(gameInfo, intent)
                    ARouter.getInstance().build("/meme/ToolsWebActivity").with(intent.extras).navigation()
                    GameListDialog.isGameing = true
                } else {
                    PromptUtils.showToast(com.welnotix.android.framework.R.string.internet_error)
                }

            }

            override fun onRequestFailure(result: GameUrlResult?) {
                PromptUtils.dismissProgressDialog()
                PromptUtils.showToast(com.welnotix.android.framework.R.string.internet_error)
            }
        })
    }

    /**
     * Refuses to start while the user is broadcasting or is on a co-host link, showing a toast
     * instead. The video stream stop is posted only after both checks pass and before the request,
     * so it is sent even if the URL request later fails.
     */
    private fun clickFishNew(gameInfo: GameDetailInfo, mContext: Context) {
        if (LiveCommonData.getLiveState()) {
            PromptUtils.showToast("当前正在开播")
            return
        }
        if (LiveCommonData.isOnLiveSelf()) {
            PromptUtils.showToast("当前正在连麦，不能进行此操作")
            return
        }
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_GAME_STOP_VIDEO_STREAM)

        PromptUtils.showProgressDialog(mContext, R.string.requesting_handle_apply_text)

        GameAPI.getFishGameurl().execute(object : RequestCallback<GameUrlResult> {

            override fun onRequestSuccess(result: GameUrlResult?) {

                PromptUtils.dismissProgressDialog()

                val data = result?.data
                if (null != data && !TextUtils.isEmpty(data.gameurl)) {
                    val intent = Intent()

                    intent.putExtra("intent_url", data.gameurl)
                    intent.putExtra("intent_title", gameInfo.name)
                    intent.putExtra("intent_actionbar_show", false)
                    intent.putExtra("intent_toen", UserUtils.accessToken)
                    checkHeightIntent(gameInfo, intent)
                    ARouter.getInstance().build("/meme/ToolsWebActivity").with(intent.extras).navigation()
                    GameListDialog.isGameing = true

                } else {
                    PromptUtils.showToast(com.welnotix.android.framework.R.string.internet_error)
                }

            }

            override fun onRequestFailure(result: GameUrlResult?) {
                PromptUtils.dismissProgressDialog()
                PromptUtils.showToast(com.welnotix.android.framework.R.string.internet_error)
            }
        })
    }

    /**
     * Same live checks and progress handling as clickFishNew. The URL comes through Retrofit's
     * ApiHostService.getFighter() on the API host, and a blank URL counts as a failure.
     */
    private fun clickThunderFighter(gameInfo: GameDetailInfo, mContext: Context) {
        if (LiveCommonData.getLiveState()) {
            PromptUtils.showToast("当前正在开播")
            return
        }
        if (LiveCommonData.isOnLiveSelf()) {
            PromptUtils.showToast("当前正在连麦，不能进行此操作")
            return
        }
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_GAME_STOP_VIDEO_STREAM)

        PromptUtils.showProgressDialog(mContext, R.string.requesting_handle_apply_text)


        val apiHost = APIConfig.getAPIHost()
        RetrofitManager.getApiService(
            apiHost, ApiHostService::class.java
        ).getFighter().setClass(GameFighterResult::class.java).enqueue(object : RequestCallback<GameFighterResult> {
            override fun onRequestSuccess(result: GameFighterResult?) {
                PromptUtils.dismissProgressDialog()

                val data = result?.data
                if (!data?.url.isNullOrBlank()) {
                    val intent = Intent()

                    intent.putExtra("intent_url", result?.data?.url)
                    intent.putExtra("intent_title", gameInfo.name)
                    intent.putExtra("intent_actionbar_show", false)
                    intent.putExtra("intent_toen", UserUtils.accessToken)
                    checkHeightIntent(gameInfo, intent)
                    ARouter.getInstance().build("/meme/ToolsWebActivity").with(intent.extras).navigation()
                    GameListDialog.isGameing = true

                } else {
                    PromptUtils.showToast(com.welnotix.android.framework.R.string.internet_error)
                }
            }

            override fun onRequestFailure(result: GameFighterResult?) {
                PromptUtils.dismissProgressDialog()
                // Unlike the other launchers, a failed request shows the server's errorMsg rather
                // than the fixed network-error string.
                PromptUtils.showToast(result?.errorMsg.nonNull())
            }

        })
    }

    /**
     * 获取版本号(内部识别号)
     *
     * @return 当前应用的版本号
     */
    @JvmStatic
    fun getPackageInfoVersionCode(context: Context): Int {
        // Stays 0 if the package lookup throws.
        var version_code = 0
        try {
            version_code = context.packageManager.getPackageInfo(context.packageName, 0).versionCode
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return version_code
    }

    @JvmStatic
    fun getPackageInfoVersionName(context: Context): String {
        // Keeps its initial value if the package lookup throws.
        var versionName = ""
        try {
            versionName = context.packageManager.getPackageInfo(context.packageName, 0).versionName
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return versionName
    }

    @JvmStatic
    fun checkVersionName(appVersion: String, updateVersion: String?, isEqualUpdate: Boolean): Boolean {
        if (TextUtils.isEmpty(appVersion) || TextUtils.isEmpty(updateVersion)) {
            return false
        }
        Log.d("Tinker", "checkVersionName :appVersion $appVersion  updateVersion:$updateVersion")
        val appVersionNode = appVersion.split(".")
        val updateVersionNode = updateVersion!!.split(".")

        var counts = appVersionNode.size
        if (counts < updateVersionNode.size) {
            counts = updateVersionNode.size
        }
        var result = false
        for (i in 0 until counts) {
            var appNode = 0
            var updateNode = 0
            if (appVersionNode.size > i) {
                appNode = Integer.valueOf(appVersionNode[i])
            }
            if (updateVersionNode.size > i) {
                updateNode = Integer.valueOf(updateVersionNode[i])
            }
            // The first differing part decides and ends the loop, so a later equal part cannot
            // overwrite the result.
            if (updateNode > appNode) {
                result = true
                break
            } else if (updateNode < appNode) {
                result = false
                break
            } else if (updateNode == appNode) {
                if (isEqualUpdate) {
                    result = true
                }
                continue
            }
        }
        return result
    }

    @JvmStatic
    fun updateGamePermission() {
        val apiHost_Cryolite_V5 = APIConfig.getAPIHost_Cryolite_V5()
        RetrofitManager.getApiService(
            apiHost_Cryolite_V5, ApiV5Service::class.java
        ).getGamePermission(UserUtils.userId).enqueue({ result ->
            UserCache.gameInfoCache = result
        })
    }


}
