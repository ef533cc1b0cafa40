/*
 * Creates one shared effect manager on first request and keeps it, together with a filter
 * combination obtained from the router service and the beauty, filter and sticker dialogs. Init
 * errors with code -121 refresh the license and re-run init up to maxRetryCount times; other
 * failures show a toast. initBeautyView creates the dialogs, subscribes to beauty-refresh
 * notifications and starts sticker loading; destoryBeautyView undoes this. The init block applies
 * cached config on first access of the object. The show methods only send tracking events, and the
 * sticker one also checks that stickers have loaded.
 */
package com.sensetime.utils

import android.content.Context
import com.bytedance.labcv.core.effect.EffectManager
import com.bytedance.labcv.core.effect.EffectResourceHelper
import com.bytedance.labcv.core.license.EffectLicenseHelper
import com.google.gson.reflect.TypeToken
import com.welnotix.android.base.BaseApplication
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.router.service.RouterServiceManager
import com.welnotix.android.sdk.core.download.Manager
import com.welnotix.android.sdk.core.download.StickerLoader
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.cache.FlintCache
import com.sensetime.data.BeautyBaseData
import com.sensetime.dialog.BeautyBaseDialog
import com.sensetime.dialog.BeautyFilterDialog
import com.sensetime.dialog.BeautyStickerDialog
import com.sensetime.utils.cache.BeautyDataHelper
import com.sensetime.utils.filter.FilterCombinationInterface

object ZegoBeautyHelperManager : OnDataChangeObserver {

    /**
     * initHelper skips config loading when this is true.
     */
    var isInit = false

    /**
     * Runs on first access of the object, so cached config is applied before any member is used.
     */
    init {
        initHelper()
    }

    val maxRetryCount: Int = 3

    /**
     * Incremented on every init error of any code but compared with maxRetryCount only for -121.
     * With three -121 failures, the counts seen are 0, 1 and 2, so init is retried each time; a
     * fourth failure shows the toast.
     */
    var errorRetryCount = 0

    /**
     * Built lazily on first read, and separate from the resource helper that getByteEffectManager
     * passes into EffectManager.
     */
    val effectResourceHelper by lazy { EffectResourceHelper(BaseApplication.mContext) }

    //贴纸
    var stickerDialog: BeautyStickerDialog? = null

    //美颜
    var beautyDialog: BeautyBaseDialog? = null

    //滤镜
    var filterDialog: BeautyFilterDialog? = null

    private var effectManager: EffectManager? = null

    var filterCombination: FilterCombinationInterface? = null


    /**
     * The listener and filter combination are set up only when the manager is created; later calls
     * return the same instance until destoryByteEffectManager clears it.
     */
    fun getByteEffectManager(): EffectManager {
        val context = BaseApplication.mContext
        if (effectManager == null) {
            effectManager =
                EffectManager(context, EffectResourceHelper(context), EffectLicenseHelper.getInstance(context))
            effectManager!!.setOnEffectListener(object : EffectManager.OnEffectListener {
                override fun onEffectInitialized() {
                    filterCombination?.init()
                }

                override fun onEffectInitError(ret: Int) {
                    // 错误码-121时更新许可信息后重试，超过次数则提示
                    if (ret == -121) {
                        if (errorRetryCount < maxRetryCount) {
                            EffectLicenseHelper.getInstance(context).updateLicenseInfo()
                            // Re-runs init with the same listener, so a repeat failure calls back
                            // into this method.
                            effectManager!!.init()
                        } else {
                            Manager.instance().executeMain {
                                PromptUtils.showToast("美颜加载异常,清除缓存重新下载")
                            }
                        }
                    } else {
                        Manager.instance().executeMain {
                            PromptUtils.showToast("美颜加载异常,清除缓存重新下载")
                        }
                    }
                    // Incremented after the check above, so that check sees the count from before
                    // this failure.
                    errorRetryCount++
                }
            })
            // The safe cast gives null if the service is absent or returns another type; the ?.
            // calls then skip all filter setup.
            filterCombination =
                RouterServiceManager.partyRoomService?.initByteFilterCombination() as? FilterCombinationInterface
            filterCombination?.apply {
                init(effectManager!!)
                initBeauty()
                initFilter()
            }
            LogUtils.i("zego", "effectManager create")
        }
        return effectManager!!
    }


    /**
     * filterCombination is cleared here without calling its destroy, which only destoryBeautyView
     * calls; run that method first if the combination must be destroyed.
     */
    fun destoryByteEffectManager() {
        (effectManager)?.destroy()
        effectManager?.setOnEffectListener(null)
        effectManager = null
        filterCombination = null
        LogUtils.i("zego", "effectManager destory")
    }

    fun initHelper() {
        if (isInit) return
        initConfig()
    }

    /**
     * With a null context the previous dialogs are kept, but the observer is still registered and
     * loading still starts.
     */
    fun initBeautyView(context: Context?) {
        context?.let {
            stickerDialog = BeautyStickerDialog(it)
            beautyDialog = BeautyBaseDialog(it)
            filterDialog = BeautyFilterDialog(it)
        }

        DataChangeNotification.getInstance()
            .addObserver(IssueKey.ISSUE_REFRESHING_BEAUTY, this)
        // Starts loading only if no load is already running.
        if(StickerLoader.instance().isLoading.not()){
            StickerLoader.instance().loadModel()
        }
    }

    fun destoryBeautyView() {
        stickerDialog = null
        beautyDialog = null
        filterDialog = null
        filterCombination?.destroy()
        DataChangeNotification.getInstance().removeObserver(this)
    }

    fun showStickerView(isLive:Boolean = false) {
        SensorsAutoTrackUtils.getInstance().clickTrackKotlinContent("A084b012", getLiveStr(isLive), null)
        BeautyDataHelper.getStickers(BaseApplication.mContext)?.apply {
            // A list of exactly one sticker counts as not yet loaded; a null list also starts a
            // load.
            if (size == 1) {
                PromptUtils.showToast("资源加载中，请稍后再试")
                return
            }
        } ?: run {
            if(StickerLoader.instance().isLoading.not()){
                StickerLoader.instance().loadModel()
            }
            PromptUtils.showToast("资源加载中，请稍后再试")

        }

    }

    /**
     * Same check as showStickerView, without tracking and without returning a result.
     */
    fun checkHasStickerData(){
        val stickers = BeautyDataHelper.getStickers(BaseApplication.mContext)
        if (stickers == null || stickers.size == 1) {
            if(StickerLoader.instance().isLoading.not()){
                StickerLoader.instance().loadModel()
            }
            PromptUtils.showToast("资源加载中，请稍后再试")
        }
    }

    fun showBeautyView(isLive:Boolean = false) {
        SensorsAutoTrackUtils.getInstance().clickTrackKotlinContent("A084b014", getLiveStr(isLive), null)
    }

    fun showFilterView(isLive:Boolean = false) {
        SensorsAutoTrackUtils.getInstance().clickTrackKotlinContent("A084b010", getLiveStr(isLive), null)
    }

    private fun initConfig() {
        var list: MutableList<BeautyBaseData>? = null
        // Reads the cached JSON with an empty default; if parsing gives null, list stays null and
        // applyFlintConfig receives null.
        JSONUtils.fromJsonString<MutableList<BeautyBaseData>>(
            FlintCache.get("beautyDataByte", ""),
            object : TypeToken<List<BeautyBaseData?>>() {}.type
        )
            ?.let {
                list = it
            }
        BeautyDataHelper.applyFlintConfig( list )
    }

    override fun onDataChanged(issue: IssueKey?, data: Any?) {
        if (IssueKey.ISSUE_REFRESHING_BEAUTY == issue) {
            // Replaces the beauty dialog only when it exists and is not showing. It uses
            // filterDialog's context, so initBeautyView must have run with a non-null context
            // first.
            beautyDialog?.takeIf { !it.isShowing }?.also {
                beautyDialog = BeautyBaseDialog(filterDialog!!.context)
            }
        }
    }

    /**
     * Builds the label that the show methods pass to tracking.
     */
    private fun getLiveStr(isLive: Boolean):String{
        return if (isLive)"开播中" else "未开播"
    }
}
