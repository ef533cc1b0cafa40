/*
 * Configures the SenseTime beauty library and holds the dialogs it drives. initHelper installs
 * log, cache, bitmap and toast adapters into HelperManager and applies the beauty config from
 * properties. initDialogs creates the base, filter and sticker dialogs, stores the filter manager
 * and subscribes to ISSUE_REFRESHING_BEAUTY. The update methods send a tracking event and then
 * open a dialog with that manager. When a refresh notification arrives, stored beauty values are
 * pushed back into the manager. release clears this state and unsubscribes, so initDialogs must
 * run again before dialogs can open.
 */
package com.welnotix.android.utils.beauty

import android.content.Context
import android.graphics.Bitmap
import com.google.gson.reflect.TypeToken
import com.welnotix.android.base.BaseApplication
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.framework.storage.cache.Cache
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.sdk.core.download.StickerLoader
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.utils.BitmapUtils
import com.welnotix.android.widget.beauty.dialog.BeautyBaseDialog
import com.welnotix.android.widget.beauty.dialog.BeautyFilterDialog
import com.welnotix.android.widget.beauty.dialog.BeautyStickerDialog
import com.sensetime.SenseTimeManagerForFilter
import com.sensetime.data.BeautyBaseData
import com.sensetime.utils.HelperManager
import com.sensetime.utils.bitmap.BitmapInterface
import com.sensetime.utils.cache.BeautyDataHelper
import com.sensetime.utils.cache.BeautyDataInterface
import com.sensetime.utils.log.LogInterface
import com.sensetime.utils.toast.ToastInterface
import java.lang.reflect.Type

/**
 * 美颜/贴纸/滤镜帮助管理类，单例
 */
object BeautyHelperManager : OnDataChangeObserver {
    /**
     * 是否初始化完成
     */
    private var helperInitialized = false

    /**
     * 美颜贴纸dialog
     */
    private var stickerDialog: BeautyStickerDialog? = null

    /**
     * 美颜滤镜dialog
     */
    private var filterDialog: BeautyFilterDialog? = null

    /**
     * 美颜dialog
     */
    private var baseDialog: BeautyBaseDialog? = null

    /**
     * Returns the manager from the latest initDialogs call, or null before that call and after
     * release.
     */
    fun getSenseTimeManager(): SenseTimeManagerForFilter? {
        return senseTimeManager
    }

    fun getStickerDialog(): BeautyStickerDialog? {
        return stickerDialog
    }

    /**
     * sdkmanager
     */
    private var senseTimeManager: SenseTimeManagerForFilter? = null

    /**
     * Reads the beauty config JSON from properties, parses it into a list of BeautyBaseData and
     * passes it to BeautyDataHelper.applyFlintConfig. When no config string exists, nothing is
     * applied.
     */
    private fun initConfig() {
        val content: String? = PropertiesUtils.getBeautyConfig()
        if (content != null) {
            // The anonymous TypeToken subclass keeps the generic List<BeautyBaseData> type that
            // erasure would drop, so Gson knows which item type to build.
            val listType: Type = object : TypeToken<List<BeautyBaseData?>?>() {}.type
            val modelToJsonList: List<BeautyBaseData?>? =
                JSONUtils.fromJsonString<List<BeautyBaseData?>>(content, listType)
            BeautyDataHelper.applyFlintConfig(modelToJsonList)
        }
    }

    /**
     * After this the update methods only send their tracking events, plus the loading toast for
     * stickers, because every dialog reference is null until initDialogs runs again.
     */
    fun release() {
        stickerDialog = null
        baseDialog = null
        filterDialog = null
        senseTimeManager = null
        DataChangeNotification.getInstance().removeObserver(this)
    }


    /**
     * Each call replaces all three dialogs with new ones bound to context. It also starts the
     * sticker loader when stickers are not loaded yet, so the sticker list can be ready by the
     * time updateStickerDialog is called.
     */
    fun initDialogs(context: Context, senseTimeManager: SenseTimeManagerForFilter?) {
        stickerDialog = BeautyStickerDialog(context)
        baseDialog = BeautyBaseDialog(context)
        filterDialog = BeautyFilterDialog(context)
        this.senseTimeManager = senseTimeManager
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_REFRESHING_BEAUTY, this)
        if (!StickerLoader.getInstance().isLoaded()) {
            StickerLoader.getInstance().load()
        }
    }

    fun initHelper() {
        if (helperInitialized) {
            return
        }
        // The object overrides nothing, so it relies entirely on the interface's own default
        // members.
        HelperManager.setToastHelper(object : ToastInterface {
        })
        HelperManager.setLogHelper(object : LogInterface {
            override fun d(tag: String?, message: String?) {
                LogUtils.d(tag, message)
            }

            override fun i(tag: String?, message: String?) {
                LogUtils.i(tag, message)
            }
        })
        HelperManager.setBeautyDataHelper(object : BeautyDataInterface {
            override fun put(name: String, obj: Any) {
                Cache.putCache(name, obj)
            }

            override fun get(name: String): Any? {
                return Cache.getObject(name)
            }

            override fun remove(name: String) {
                Cache.removeCache(name)
            }
        })
        HelperManager.setBitmapHelper(object : BitmapInterface {
            override fun createBitmap(
                mContext: Context,
                resId: Int,
                width: Int,
                height: Int
            ): Bitmap? {
                return BitmapUtils.decodeSampledBitmap(mContext.resources, resId, height, width)
            }
        })
        initConfig()
    }

    /**
     * 美颜dialog
     */
    fun updateBaseDialog(isLiveRoom: Boolean = false) {
        // Tracking runs before the show call, so the event is recorded even when baseDialog is
        // null.
        SensorsAutoTrackUtils.getInstance().clickTrackKotlinContent(
            "A084b014",
            getLiveStatusText(isLiveRoom),
            null
        )
        // When baseDialog is null, the safe call skips the whole call, including the manager
        // unwrap. When a dialog exists, senseTimeManager must be non-null or this throws.
        baseDialog?.showWithManager(senseTimeManager!!, getLiveStatusText(isLiveRoom))
    }

    /**
     * 滤镜dialog
     */
    fun updateFilterDialog(isLiveRoom: Boolean = false) {
        SensorsAutoTrackUtils.getInstance().clickTrackKotlinContent(
            "A084b010",
            getLiveStatusText(isLiveRoom),
            null
        )
        // Same rule as the base dialog: a null filterDialog skips this, otherwise the manager must
        // be set.
        filterDialog?.showWithManager(senseTimeManager!!, getLiveStatusText(isLiveRoom))
    }

    /**
     * 贴纸dialog
     */
    fun updateStickerDialog(isLiveRoom: Boolean = false) {
        SensorsAutoTrackUtils.getInstance().clickTrackKotlinContent(
            "A084b012",
            getLiveStatusText(isLiveRoom),
            null
        )
        val context: Context = BaseApplication.mContext
        val beautyStickerList: List<BeautyBaseData>? = BeautyDataHelper.getStickers(context)
        if (beautyStickerList != null) {
            // A list with exactly one entry counts as still loading, so only the toast is shown.
            // Any other size, including zero, opens the dialog when it exists.
            if (beautyStickerList.size == 1) {
                PromptUtils.showToast("资源加载中，请稍后再试")
                return
            }
            //显示dialog
            val stickerDialog: BeautyStickerDialog? = getStickerDialog()
            if (stickerDialog != null) {
                stickerDialog.showWithManager(
                    getSenseTimeManager()!!,
                    getLiveStatusText(isLiveRoom)
                )
                return
            }
        }
        // This point is reached when the sticker list is null or the dialog was never created. It
        // starts loading if needed and asks the user to retry.
        if (!StickerLoader.getInstance().isLoaded()) {
            StickerLoader.getInstance().load()
        }

        PromptUtils.showToast("资源加载中，请稍后再试")
    }

    /**
     * For a refresh notification, every stored beauty item is reapplied to the manager with its
     * own current value. A null manager makes each call a no-op.
     */
    override fun onDataChanged(key: IssueKey?, obj: Any?) {
        if (IssueKey.ISSUE_REFRESHING_BEAUTY == key) {
            val datas: List<BeautyBaseData>? = BeautyDataHelper.getBeautyBaseData()
            if (datas != null) {
                for (t in datas) {
                    val t: BeautyBaseData = t
                    getSenseTimeManager()?.setBeautyParam(t, t.getValue())
                }
            }
            //更新美颜设置
            if (baseDialog?.isShowing == false) {
                baseDialog = BeautyBaseDialog(filterDialog!!.context)
            }
        }
    }

    /**
     * The same label is sent as tracking content and passed to the dialog.
     */
    private fun getLiveStatusText(isLiveRoom: Boolean): String {
        return if (isLiveRoom) "开播中" else "未开播"
    }
}
