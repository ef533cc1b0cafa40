/*
 * Android Service that, when created, connects the remote binder pool to MainToolsService, reads
 * the connect-to-server type from ShowConfig and writes it back through setConnectServerType, then
 * starts the preload task. The task starts gift, resource and beauty resource downloads, then
 * passes several cache folder paths to FileCheckUtils.checkFileHide. Binding returns a
 * RemoteBinderPool.BinderPoolImpl built on the base context, and both start callbacks report to
 * the analytics push helper.
 */
package com.welnotix.android.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.welnotix.android.aidl.RemoteBinderPool
import com.welnotix.android.sdk.core.download.Manager
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.FileCheckUtils
import com.welnotix.android.utils.GiftDownLoadManager
import com.welnotix.android.utils.ImageSaveUtil
import com.welnotix.android.utils.ResDownLoadManager
import com.welnotix.android.utils.constant.ShowConfig
import com.sensetime.utils.BeautyLoader
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper

/**
 * @purpose 预加载的服务。
 */
class ToolsPreloadingervice : Service() {
    /**
     * Log tag for every message this service writes.
     */
    private val TAG = "RemoteBinderPool"


    override fun onCreate() {
        super.onCreate()
        val binderPool = RemoteBinderPool.getInstance(getApplication())
        // getInstance may return null; the safe call then skips the connection.
        binderPool?.let {
            it.connectBinderPoolService((MainToolsService::class.java))
        }
        val serviceType = ShowConfig.getConnectToServerType()
        ShowConfig.setConnectServerType(serviceType)
        LogUtils.i(TAG, "ToolsPreloadingervice create " + " serviceType:" + serviceType)
        runTask()

    }

    override fun onBind(intent: Intent): IBinder {
        LogUtils.i(TAG, "ToolsPreloadingervice onBind ")
        // A new binder object is created on each onBind call rather than reused.
        return RemoteBinderPool.BinderPoolImpl(this.baseContext)
    }


    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // The start event goes to the analytics helper before the default handling runs.
        PushAutoTrackHelper.onServiceStartCommand(this, intent, flags, startId)
        LogUtils.i(TAG, "onStartCommand")
        return super.onStartCommand(intent, flags, startId)
    }


    override fun onStart(intent: Intent?, startId: Int) {
        PushAutoTrackHelper.onServiceStart(this, intent, startId)
        super.onStart(intent, startId)
        LogUtils.i(TAG, "onStart")
    }

    override fun onDestroy() {
        super.onDestroy()
        LogUtils.i(TAG, "onDestroy")
    }

    //任务执行
    fun runTask() {
        // The whole block is handed to the Manager executor as one task, so the downloads are
        // started before the hide checks.
        Manager.instance().execute {
            //处理下载
            GiftDownLoadManager.startDownGift()
            ResDownLoadManager.startDownLoad()
            BeautyLoader.downBeautyResource() //软编美颜资源
            //处理隐藏
            FileCheckUtils.checkFileHide(ShowConfig.getH5CacheFolderPath())
            FileCheckUtils.checkFileHide(ShowConfig.getMp4CacheFolderPath())
            FileCheckUtils.checkFileHide(ImageSaveUtil.getImageDir())
            FileCheckUtils.checkFileHide(ShowConfig.getImageCacheFolderPath())
            FileCheckUtils.checkFileHide(ShowConfig.getGameCacheFolderPath())
        }
    }
}
