/*
 * Drives app start-up. prepareLaunch settles the backend environment in one of three ways: pinned
 * to service type 3 outside test mode, forced to the test server, or picked by the user in a list
 * dialog. It then queues the start-up requests, fetches global config and posts the
 * launch-complete notification. Every path goes through initRequest, which hands requestRunnable
 * to StartUpTaskManager, so the login check, catalogue requests, clock sync and one-time report
 * run later on that manager. Launch-image pictures are cached to files on an IO thread, and the
 * companion later memoizes the entry whose time window covers now.
 */
package com.welnotix.android.helper

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.text.TextUtils

import com.welnotix.android.Application
import com.welnotix.android.R
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.base.BaseApplication
import com.welnotix.android.cloudapi.PublicAPI
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.data.LaunchImageData
import com.welnotix.android.cloudapi.result.LaunchImageResult
import com.welnotix.android.cloudapi.result.TimeStampResult
import com.welnotix.android.control.command.Command
import com.welnotix.android.control.command.CommandCenter
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.framework.support.im.ImHelper
import com.welnotix.android.modules.CommandID
import com.welnotix.android.optkit.startup.StartUpTaskManager
import com.welnotix.android.sdk.core.download.Manager
import com.welnotix.android.sdk.lib.http.HttpRequest
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.DebugUtils
import com.welnotix.android.sdk.lib.util.EnvironmentUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.storage.environment.Preferences
import com.welnotix.android.framework.utils.FlintManager
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.ZegoApiManager
import com.welnotix.android.utils.requestRoomGiftListAddInCache
import com.welnotix.android.utils.cache.DevicesCache
import com.welnotix.android.utils.cache.ListDataWrapper
import com.welnotix.android.utils.config.ApiConfig
import com.welnotix.android.utils.config.ServiceType
import com.welnotix.android.utils.constant.ShowConfig
import com.welnotix.android.utils.skin.SkinManager
import com.welnotix.android.widget.dialog.ListBaseDialog
import com.welnotix.android.widget.window.FloatWindowManager
import com.welnotix.rongcloud.provider.ImProviderManager
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

import java.io.File

import tinker.welnotix.android.util.MemeSopHixHelper

class LauncherController(private val mContext: Context) {
    private val LogTag = LauncherController::class.java.simpleName
    private var dialog: Dialog? = null

    /**
     * True only when the environment dialog has been built and is currently showing; before
     * showSelectModeDialog runs it is false.
     */
    fun selectShow(): Boolean {
        return if (dialog != null) {
            dialog!!.isShowing
        } else {
            false
        }
    }

    /**
     * The launch image is requested first on every path. In test mode the rest of start-up waits
     * for the environment choice; otherwise it runs at once.
     */
    fun prepareLaunch() {
        LogUtils.i(LogTag, "LauncherController")
        downloadLaunchImage()
        if (EnvironmentUtils.Config.isTestMode()) {
            if (EnvironmentUtils.Config.isAutoChooseTest()) {
                autoTestMode()
            } else {
                showSelectModeDialog()
            }
        } else {
            // A stored service type other than 3, for example 1 left by a test build, first wipes
            // caches and logs the user out, so state from the other server is not carried over.
            if (DevicesCache.serviceType != 3) {
                clearCache()
                UserUtils.logout()
                DevicesCache.serviceType = 3
            }
            initRequest()
            FlintManager.requestAllConfig()
            sendLaunchMessage()
        }
    }

    private fun sendLaunchMessage() {
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_PREPARE_LAUNCH_COMPLETE)
    }

    /**
     * A failed security check drops the cached login for the current user id. The start-up login
     * command is sent only when a token exists and the check passed. The mounts, medals and
     * gift-list requests go out regardless of login state.
     */
    private val requestRunnable = Runnable {
        LogUtils.i(StartUpTaskManager.TAG, "initRequest")
        SkinManager.requestSkinInfo()
        val isLoginValidate = UserUtils.checkSecurityLogin()
        if (!isLoginValidate) {
            UserUtils.removeLoginCache(UserUtils.userId)
        }
        if (UserUtils.hasAccessToken() && isLoginValidate) {
            CommandCenter.instance().exeCommand(Command(CommandID.LOGIN_WHEN_APP_START, UserUtils.refreshTtoken))
        }
        CommandCenter.instance().exeCommand(Command(CommandID.REQUEST_MOUNTS))
        CommandCenter.instance().exeCommand(Command(CommandID.REQUEST_MEDALS_LIST))
        requestRoomGiftListAddInCache()
        syncServerTimeStamp()
        reportGuangDianTong()
    }

    private fun initRequest() {
        StartUpTaskManager.addTask(requestRunnable)
    }

    /**
     * Stores local clock minus server clock in milliseconds, reading hexTimeStamp as base-16
     * seconds. For example, hex 10 is 16 s, so a local time of 16500 ms gives a diff of 500.
     * hexTimeStamp must be valid base 16 or parseLong throws. A failure or a null result keeps the
     * previous diff.
     */
    private fun syncServerTimeStamp() {
        PublicAPI.timeStamp().execute(object : RequestCallback<TimeStampResult> {
            override fun onRequestSuccess(result: TimeStampResult?) {
                if (result != null) {
                    val currentTime = System.currentTimeMillis()
                    val hexTimeStamp = result.hexTimeStamp
                    val diff = currentTime - java.lang.Long.parseLong(hexTimeStamp, 16) * 1000
                    ShowConfig.setServerTimeDiffMills(diff)
                }

            }

            override fun onRequestFailure(result: TimeStampResult?) {

            }
        })
    }

    /**
     * Runs only on first launch. The flag defaults to true and is cleared right after the request
     * is queued, without waiting for the result, so a failed report is not retried.
     */
    private fun reportGuangDianTong() {
        LogUtils.i(LogTag, "reportGuangDianTong")
        if (Preferences.getBoolean("user_first_launcher", true)) {
            PublicAPI.reportGuangDianTong().execute(object : RequestCallback<BaseResult> {
                override fun onRequestSuccess(result: BaseResult?) {

                }

                override fun onRequestFailure(result: BaseResult?) {

                }
            })
            Preferences.edit().putBoolean("user_first_launcher", false).apply()
        }
    }

    /**
     * The list index doubles as the service type. It is compared with the cached type and passed
     * to setConnectServerType, and index 4 opens the debug window instead of choosing a server.
     */
    private fun showSelectModeDialog() {
        LogUtils.i(LogTag, "LauncherController")
        if (showSelectDialog) {
            return
        }
        if (DevicesCache.showFloatingWindow) {
            FloatWindowManager.showFloatDebugView(ActivityManager.currentActivity)
        }
        val serverMode = DevicesCache.serviceType
        dialog = ListBaseDialog(mContext)
                .setTitle(mContext.resources.getString(R.string.select_mode))
                .setItems(arrayListOf(
                        mContext.resources.getString(R.string.develop_server_ws),
                        mContext.resources.getString(R.string.test_server_ws),
                        mContext.resources.getString(R.string.grey_server_ws),
                        mContext.resources.getString(R.string.formal_server_ws),
                        mContext.resources.getString(R.string.open_debug_window)),
                        object: DialogInterface.OnClickListener {
                            // Choosing an index different from the stored type clears the device
                            // cache, logs out and wipes caches before switching. After that, the
                            // same sequence as autoTestMode runs, and then the dialog is
                            // force-dismissed.
                            override fun onClick(p0: DialogInterface, position: Int) {
                                val preServerMode = DevicesCache.serviceType
                                if (position != 4) {
                                    if (position != preServerMode) {
                                        DevicesCache.clear()
                                        UserUtils.logout()
                                        clearCache()
                                    }
                                    ZegoApiManager.getInstance().initSDK()
                                    // Index 1 selects TEST, 2 GREY and 3 RELEASE. DevicesCache and
                                    // ApiConfig are both updated so the persisted and in-memory
                                    // types agree.
                                    when (position) {
                                        1 -> {
                                            DevicesCache.serviceType = ServiceType.TEST.type
                                            ApiConfig.currServiceType = ServiceType.TEST
                                        }
                                        2,3 -> {
                                            if (position == 3) {
                                                DevicesCache.serviceType = ServiceType.RELEASE.type
                                                ApiConfig.currServiceType = ServiceType.RELEASE
                                            } else {
                                                DevicesCache.serviceType = ServiceType.GREY.type
                                                ApiConfig.currServiceType = ServiceType.GREY
                                            }
                                        }
                                    }

                                    ShowConfig.setConnectServerType(position)
                                    FlintManager.requestAllConfig()
                                    initRequest()
                                    sendLaunchMessage()
                                    ImHelper.init(BaseApplication.mContext, APIConfig.getImkey(), ImProviderManager.getProviders(), ImProviderManager.getConversationProviders())
                                    dismissDialog(p0, true)
                                    MemeSopHixHelper.checkSopHixLoad()
                                    downloadLaunchImage()
                                } else {
                                    //开启调试页面
                                    DebugUtils.debugOpen()
                                    // Reinitializes environment config, rebuilds the HTTP client
                                    // and resets logging so the debug switch takes effect in this
                                    // process.
                                    EnvironmentUtils.Config.init(BaseApplication.mContext)
                                    HttpRequest.resetClient()
                                    LogUtils.reset(BaseApplication.mContext)
                                    PromptUtils.showToast("开启调试")
                                    val activity = ActivityManager.scanForActivity(mContext)
                                    if (activity != null) {
                                        FloatWindowManager.showFloatDebugView(activity)
                                    }
                                }
                                SensorsDataAutoTrackHelper.trackDialog(p0,position)
                            }
                        }).setLastSelected(serverMode).setDialogCancelable(false)
        if (dialog != null) {
            dialog!!.show()
        }
        showSelectDialog = true
    }

    /**
     * Same as picking the test server in the dialog, but without the cache wipe and logout that a
     * server change triggers there.
     */
    private fun autoTestMode() {
        ZegoApiManager.getInstance().initSDK()
        ShowConfig.setConnectServerType(1)
        FlintManager.requestAllConfig()
        DevicesCache.serviceType = 1
        ApiConfig.currServiceType = ServiceType.TEST
        initRequest()
        sendLaunchMessage()
        ImHelper.init(BaseApplication.mContext, APIConfig.getImkey(), ImProviderManager.getProviders(), ImProviderManager.getConversationProviders())
        MemeSopHixHelper.checkSopHixLoad()
        downloadLaunchImage()
    }

    /**
     * Dismisses, then writes force into the superclass's mShowing field by reflection. When force
     * is true the flag reads as showing again, so the second dismiss runs once more. Reflection
     * errors are printed, and the final dismiss still happens.
     */
    private fun dismissDialog(dialog: DialogInterface, force: Boolean) {
        try {
            dialog.dismiss()
            val field = dialog.javaClass.superclass?.getDeclaredField("mShowing")
            field?.isAccessible = true
            field?.set(dialog, force)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (force) {
            dialog.dismiss()
        }
    }

    /**
     * Empties stored login infos, the MMKV store and the properties cache. It then writes
     * USER_AGREE_AGREEMENT as true with a synchronous commit, after the clear.
     */
    private fun clearCache() {
        DevicesCache.loginInfos = ListDataWrapper()
        Preferences.getMmkv().clearAll()
        PropertiesUtils.clearCache()
        Preferences.edit().putBoolean("USER_AGREE_AGREEMENT", true).commit()
    }

    /*****************启动页图片缓存相关 */
    fun downloadLaunchImage() {
        // Only a non-null success result is saved; failures keep whatever DevicesCache already
        // holds.
        PublicAPI.requestLaunchImage().execute(object : RequestCallback<LaunchImageResult> {

            override fun onRequestSuccess(result: LaunchImageResult?) {
                if (result != null) {
                    saveResult(result)
                }
            }

            override fun onRequestFailure(result: LaunchImageResult?) {

            }
        })
    }

    private fun saveResult(result: LaunchImageResult) {
        Manager.instance().executeIO {
            val dataList = result.dataList
            if (dataList == null) {
                DevicesCache.launchImageData = result
                return@executeIO
            }
            for (data in dataList) {
                val picUrl = data.picUrl
                if (TextUtils.isEmpty(picUrl)) {
                    continue
                }
                ImageUtils.loadImage(picUrl, object : ImageUtils.ImageListener<File> {
                    override fun onResourceReady(resource: File?) {
                        if (resource != null && resource.exists()) {
                            val file = resource.absolutePath
                            data.localPath = "file://$file"
                            DevicesCache.launchImageData = result
                        }
                    }

                    override fun onLoadFailed() {

                    }
                })
            }

        }

    }

    companion object {
        private const val TAG = "LaunchImageManager"

        /**
         * Shared by all instances; while true, showSelectModeDialog returns without building a
         * dialog.
         */
        var showSelectDialog = false

        /**
         * Memoized pick; once non-null it is returned without rechecking its time window.
         */
        @JvmField
        var launchImageData: LaunchImageData? = null


        private const val LAUNCH_CONFIG_FILE = "config.dat"

        private val launchConfigFilePath: String
            get() = launchConfigFilePath_

        /**
         * Recomputed on each access: initializes ShowConfig's cache paths, then joins the
         * launch-image folder and config.dat.
         */
        private val launchConfigFilePath_: String
            get() {
                ShowConfig.init4Cache(Application.mContext)
                return ShowConfig.getLaunchImageCacheFolderPath() + File.separator + LAUNCH_CONFIG_FILE
            }

        /**
         * The first entry with a non-empty picUrl whose window includes now wins, with both bounds
         * inclusive. With start 1000 and end 2000, now 1500 or 2000 selects it and now 2001 skips
         * it. No cached data, no list or no match returns null. Exceptions are printed and the
         * current value is returned.
         */
        @JvmStatic
        @Synchronized
        fun getShouldLaunchImageData(): LaunchImageData? {
            if (launchImageData != null) {
                return launchImageData
            }
            try {
                val data = DevicesCache.launchImageData
                if (data == null) {
                    return launchImageData
                }
                val launchImageDataList = data.dataList ?: return launchImageData
                val currTimeStamp = System.currentTimeMillis()
                for (data_ in launchImageDataList) {
                    if (TextUtils.isEmpty(data_.picUrl)) {
                        continue
                    }
                    if (data_.startTimeStamp <= currTimeStamp && currTimeStamp <= data_.endTimeStamp) {
                        launchImageData = data_
                        break
                    }
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }

            return launchImageData
        }
    }

}
