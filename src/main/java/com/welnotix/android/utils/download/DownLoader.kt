/*
 * Wraps okdownload in a singleton that is configured lazily. Every entry point calls checkInit,
 * which installs one OkDownload instance the first time it runs after initContext. Single
 * downloads come from a DownLoadTaskConfig lambda and are enqueued, and its callbacks become a
 * listener when none is given. Queued downloads chain queueDown, add2queue and startAll. The
 * unRegistListener extensions swap in emptyListener4Dispose so that tasks drop their caller's
 * listeners.
 */
package com.welnotix.android.utils.download

import android.content.Context
import android.util.Log

import com.liulishuo.okdownload.DownloadContext
import com.liulishuo.okdownload.DownloadContextListener
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.OkDownload
import com.liulishuo.okdownload.core.Util
import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.core.connection.DownloadOkHttp3Connection
import com.liulishuo.okdownload.core.dispatcher.DownloadDispatcher
import com.liulishuo.okdownload.core.file.CustomProcessFileStrategy
import com.liulishuo.okdownload.core.listener.DownloadListenerBunch
import com.welnotix.android.sdk.lib.http.HttpRequest
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.HookUtils
import com.welnotix.android.utils.thread.ThreadManager

import java.io.File
import java.lang.reflect.Field

/**
 * 文件下载管理类
 */
object DownLoader {

    /**
     * Volatile so the unlocked check in checkInit sees the value that another thread wrote inside
     * the lock.
     */
    @Volatile
    var init = false
    var context: Context? = null
    var TAG: String = "DownLoader"
    fun initContext(context: Context) {
        // Only the application context is kept, so this long-lived object never holds an Activity.
        DownLoader.context = context.applicationContext
    }

    //使用 Okhttp 下载
    private fun checkInit() {
        // initContext must run first. Without a context this only logs and returns, and nothing is
        // installed.
        if (context == null) {
            LogUtils.exceptionStackTrace(TAG, IllegalAccessException("context is null"))
            return
        }
        // Double-checked locking: once initialised, the common path returns without taking the
        // lock.
        if (init) return
        synchronized(this) {
            if (!init) {
                val factory = DownloadOkHttp3Connection.Factory()
                // Downloads share the app's OkHttp client (its pool and interceptors) and run on
                // the IO pool; the served okdownload takes the client as a builder and keeps its
                // executor in a private field.
                factory.setBuilder(HttpRequest.getHttpClient().newBuilder())
                // The executor is swapped on this instance before the builder receives it, so
                // queued downloads run on ThreadManager.IO.
                val dispatcher = DownloadDispatcher()
                HookUtils.fieldSetValue(HookUtils.getDeclaredField(DownloadDispatcher::class.java, "executorService"), dispatcher, ThreadManager.IO.executor)
                OkDownload.setSingletonInstance(
                    OkDownload.Builder(context!!)
                        .processFileStrategy(CustomProcessFileStrategy())
                        .connectionFactory(factory)
                        .downloadDispatcher(dispatcher)
                        .build()
                )
                // Set only after setSingletonInstance has returned, so a thread passing the
                // unlocked check never finds a half-built setup.
                init = true
            }
        }
    }

    fun downLoad(
        init: DownLoadTaskConfig.() -> Unit
    ): DownloadTask? {
        // checkInit runs before validation, so even a rejected call can trigger setup.
        checkInit()
        val config = DownLoadTaskConfig()
        init.invoke(config)
        // Empty url or path returns null and nothing is enqueued.
        if (config.url.isEmpty()) {
            Log.e(TAG, "url empty")
            return null
        }
        if (config.path.isEmpty()) {
            Log.e(TAG, "path empty")
            return null
        }
        // An explicit listener wins. The config's success, failed and progress lambdas are wired
        // in only when no listener was set.
        if (config.listener == null) {
            config.listener = object : DownLoadListener() {
                override fun onSuccess(task: DownloadTask, targetFile: File?) {
                    config.success.invoke(task, targetFile)
                }

                override fun onError(task: DownloadTask, e: Exception) {
                    config.failed.invoke(task, e)
                }

                override fun onProgress(task: DownloadTask, progress: Int) {
                    config.progress.invoke(task, progress)
                }
            }
        }
        val task = DownloadTask.Builder(config.url, File(config.path)).apply {
            setWifiRequired(config.wifiRequired)
            setMinIntervalMillisCallbackProcess(config.minIntervalMillisCallbackProcess)
            setPassIfAlreadyCompleted(config.passIfAlreadyCompleted)
            // For example, fileName "a.apk" saves the file as a.apk under path. An empty fileName
            // makes the name come from the server response.
            if (config.fileName.isNotEmpty()) {
                setFilename(config.fileName)
            } else {
                setFilenameFromResponse(true)
            }
        }.build()
        config.tag?.let { task.setTag(it) }
        // Enqueueing is asynchronous. The returned task lets callers cancel it or detach its
        // listener.
        task.enqueue(config.listener)
        return task
    }

    /**
     * 按下载地址和存储路径下载文件，可传入监听器
     */
    fun downLoad(
        /**
         * 文件下载地址
         */
        url: String = "",
        /**
         * 文件存储路径
         */
        path: String = "",
        listener: DownLoadListener? = null,
    ): DownloadTask? {
        // This duplicate check is cheap, because after the first run it only reads the init flag.
        checkInit()
        return downLoad {
            this.url = url
            this.path = path
            this.listener = listener
        }
    }

    /**
     * 用空监听器替换任务的监听器，释放对上层对象的引用
     */
    fun DownloadTask.unRegistListener() {
        // The shared empty listener is reconfigured on every call, which affects every task that
        // already uses it.
        emptyListener4Dispose.setAlwaysRecoverAssistModelIfNotSet(true)
        replaceListener(emptyListener4Dispose)
        LogUtils.d(TAG, "download task unRegist Listener")
    }

    /**
     * One instance is shared by all detached tasks. Success is only logged and errors are ignored.
     */
    var emptyListener4Dispose: DownLoadListener = object : DownLoadListener() {
        override fun onSuccess(task: DownloadTask, targetFile: File?) {
            LogUtils.d(TAG, "解注册后的 onSuccess ${task.file?.name}")
        }

        override fun onError(task: DownloadTask, e: Exception) {
        }
    }


    /**
     * @param parentFile 下载文件存放的父目录
     */
    fun queueDown(parentFile: String): DownloadContext.Builder {
        // Each URL later bound to the returned builder is saved under parentFile.
        checkInit()
        return DownloadContext.QueueSet()
            .setParentPathFile(File(parentFile)).commit()
    }

    /**
     * @param url 加入队列的下载地址
     */
    fun DownloadContext.Builder.add2queue(url: String): DownloadContext.Builder {
        // Returns the same builder so that several add2queue calls can be chained.
        bind(url)
        return this
    }

    fun DownloadContext.Builder.startAll(
        isSerial: Boolean = true,
        eachSuccess: (DownloadTask, File?) -> Unit = { _, _ -> },
        eachFailed: (DownloadTask, Exception?) -> Unit = { _, _ -> },
        allTaskEnd: () -> Unit = {}
    ): DownloadContext {

        val execute = setListener(object : DownloadContextListener {
            override fun taskEnd(
                context: DownloadContext,
                task: DownloadTask,
                cause: EndCause,
                realCause: Exception?,
                remainCount: Int
            ) {
                // Only COMPLETED, ERROR and PRE_ALLOCATE_FAILED reach the callbacks. Any other
                // cause, such as a cancel, is only logged, so neither eachSuccess nor eachFailed
                // fires for it.
                when (cause) {
                    EndCause.COMPLETED -> {
                        eachSuccess(task, task.file)
                    }
                    EndCause.ERROR, EndCause.PRE_ALLOCATE_FAILED -> {
                        eachFailed(task, realCause)
                    }
                    else -> {
                        Util.w(
                            "DownloadListener3",
                            "Don't support $cause"
                        )

                    }
                }

            }

            // Runs after the queue's tasks have ended, whatever their causes.
            override fun queueEnd(context: DownloadContext) {
                allTaskEnd()
            }
        }).build()
        // Serial runs tasks one after another, parallel runs them together. Per-task events come
        // only through the context listener set above.
        if (isSerial) {
            execute.startOnSerial(null)
        } else {
            execute.startOnParallel(null)
        }
        return execute

    }


    /**
     * 取消队列中各任务的监听，替换为空监听器
     */
    fun DownloadContext.unRegistListener() {
        // Runs on the calculator pool. Each DownloadListenerBunch has its listenerList replaced by
        // a one-element array holding emptyListener4Dispose.
        ThreadManager.executeCalculator({
            // 缓存反射得到的字段
            var hookTag: Field? =null
            // A null task list makes this a no-op.
            tasks?.forEach {
                val listener = it.listener
                if (listener is DownloadListenerBunch) {
                    // The reflected field is looked up once per call and reused for the remaining
                    // tasks.
                    if (hookTag == null) {
                        hookTag = HookUtils.getDeclaredField(listener.javaClass, "listenerList")
                    }
                    HookUtils.fieldSetValue(hookTag, listener, arrayOf(emptyListener4Dispose))
                }
            }
            LogUtils.i(TAG, "取消队列下载的 listener")

        })

    }





}
