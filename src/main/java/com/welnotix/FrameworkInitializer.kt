/*
 * Runs app-wide setup through the androidx Startup Initializer contract. create takes the
 * application context and then sets up, in order, the environment, the thread hook, the default
 * load-more view, the router, the SVGA and MP4 animation callbacks and the event bus, and returns
 * itself as the initialized value. svgaConfig and mp4Config only set options and logging callbacks
 * on library singletons. initSdk holds a second group of SDK setups that create does not call, so
 * a caller must invoke it separately with the Application.
 */
package com.welnotix

import android.app.Application
import android.content.Context
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.startup.Initializer
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.module.LoadMoreModuleConfig
import com.welnotix.android.hybrid.initX5Sdk
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.thread.ThreadHook
import com.welnotix.android.utils.ApplicationObserver
import com.welnotix.android.utils.anim.SvgaManager
import com.welnotix.android.utils.cache.FlintCache
import com.welnotix.android.utils.config.EnvironmentUtils
import com.welnotix.android.utils.config.SmAntiHelper
import com.welnotix.android.utils.config.StorageHelper
import com.welnotix.android.utils.download.DownLoader
import com.welnotix.android.utils.eventbus.BusEventManager
import com.welnotix.android.utils.thread.ThreadManager
import com.welnotix.android.widget.recyclerview.CustomLoadMoreView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.tencent.qgame.animplayer.AnimViewPlayManager
import com.tencent.qgame.animplayer.IAnimViewCallback
import java.io.File
import java.util.ArrayList
import java.util.concurrent.ThreadPoolExecutor

class FrameworkInitializer : Initializer<FrameworkInitializer> {
    override fun create(context: Context): FrameworkInitializer {
        // The cast holds because the applicationContext of an app process is its Application, and
        // ARouter and the event bus below need that object rather than any context.
        val application = context.applicationContext as Application
        EnvironmentUtils.initEnvironment(context)
        ThreadHook.enableThreadHook()
        // Every load-more module built after this line uses CustomLoadMoreView by default, so this
        // must run before such adapters are created.
        LoadMoreModuleConfig.defLoadMoreView = CustomLoadMoreView()
        //路由组件
        ARouter.init(application)
        svgaConfig()
        mp4Config()
        BusEventManager.initLiveEventBus(application)
        return this
    }

    private fun mp4Config() {
        AnimViewPlayManager.mAnimViewCallback = object : IAnimViewCallback {
            override fun onStarted(file: File) {
                LogUtils.debugI("AnimViewPlayManager", "onStarted:${file.absolutePath}")
            }

            override fun onVideoRender(file: File) {
                LogUtils.debugI("AnimViewPlayManager", "onVideoRender:${file.absolutePath}")
            }

            override fun onVideoComplete(file: File) {
                LogUtils.debugI("AnimViewPlayManager", "onVideoComplete:${file.absolutePath}")
            }
        }
    }
    private fun svgaConfig() {
        (ThreadManager.calculator.executor as? ThreadPoolExecutor)?.let {
            SVGAParser.setThreadPoolExecutor(it)
        }
        // Hardware decoding stays off unless the cached flag svgaOpenHardware is true, and the
        // flag is read only here.
        SVGAParser.shareParser().isOpenHardware = FlintCache.get("svgaOpenHardware", false)
        LogUtils.i("Svga", "SVGAParser.shareParser().isOpenHardware：${SVGAParser.shareParser().isOpenHardware} ")
        SVGAParser.shareParser().setDecodeCallback(object : SVGAParser.ParseNotification {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                LogUtils.debugI("Svga", "onComplete decodeKey:${videoItem.decodeKey} ")
            }

            override fun onError(ex: Exception) {
                LogUtils.e("Svga", ex)
            }

            // Returns true for every key after logging it.
            override fun startParse(parseKey: String): Boolean {
                LogUtils.debugI("Svga", "startParse decodeKey:${parseKey} ")
                return true
            }
        })

    }

    /**
     * create never calls this. The caller decides when download, storage and web setup start and
     * when ApplicationObserver is added to the process lifecycle. An observer added late is first
     * brought up to the current lifecycle state, so it receives ON_CREATE at once, and also
     * ON_START and ON_RESUME if the app is already in front.
     */
    fun initSdk(app: Application) {
        //下载组件初始化
        DownLoader.initContext(app)
        //数美初始化
        SmAntiHelper.initShuMei(app)
        StorageHelper.init(app)
        //X5浏览器初始化

        initX5Sdk(app)

        //监听整个App的生命周期
        ProcessLifecycleOwner.get().lifecycle.addObserver(ApplicationObserver)
        SvgaManager.initLog(app)

    }

    /**
     * An empty list means no other Initializer has to run before this one.
     */
    override fun dependencies(): MutableList<Class<out Initializer<*>>> {
        return ArrayList()
    }
}
