/*
 * Preloads gift animation files (MP4 or SVGA) into local cache folders, one at a time, on a
 * dedicated background thread and only on wifi. startDownGift checks the network, starts the
 * HandlerThread and fetches the room gift list, falling back to DevicesCache.roomGiftList when the
 * request fails or returns null. downLoadGifts then fills a stack with eligible gifts plus extra
 * URLs. Every finished, failed or skipped item calls downNextGift, which posts MESSAGE_NEXT so
 * handleMessage pops the next entry. When the stack empties, the run is timed, stamped in
 * SecretFileUtil and torn down by stopDownGift; checkMp4ExitAndDownLoad is a separate single-file
 * path outside this queue.
 */
package com.welnotix.android.utils

import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import android.text.TextUtils
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.data.SwfInfo
import com.welnotix.android.cloudapi.result.GiftListResult
import com.welnotix.android.cloudapi.result.RoomGiftListResult
import com.welnotix.android.sdk.core.download.Task
import com.welnotix.android.sdk.core.download.TaskInfo
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.EnvironmentUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.sdk.lib.util.UrlUtils
import com.welnotix.android.storage.environment.SecretFileUtil
import com.welnotix.android.utils.cache.DevicesCache
import com.welnotix.android.utils.constant.ShowConfig
import com.welnotix.android.utils.guide.SendGiftGuideManager
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.ApiV4Service
import java.io.File
import java.util.Stack
import com.welnotix.android.framework.utils.DownloadManager

object GiftDownLoadManager : Handler.Callback {
    var TAG="GiftDownLoadManager"

    /**
     * Set only when a run reaches its end, and nothing here resets it, so after one completed run
     * canDownGift refuses every later start in this process.
     */
    private var isDownComplete = false
    /**
     * LIFO queue of pending items; entries pushed last are popped first.
     */
    private var stack: Stack<GiftListResult.Gift>?=null

    /**
     * Incremented by the task callbacks and never reset in this object, so the counts add up
     * across runs within the process.
     */
    var failedCount: Int = 0
    var successCount: Int = 0

    private var handler: Handler? = null
    private var mThread: HandlerThread? = null
    /**
     * Must run before any message is posted; all queue steps, including downLoadGifts itself,
     * execute on this thread's looper.
     */
    private fun initHandler() {
        mThread = HandlerThread("gift-download")
        mThread!!.start()
        handler = Handler(mThread!!.looper, this)
    }

    /**
     * Called on the gift-download thread for each MESSAGE_NEXT; a null or empty stack ends the
     * run, otherwise one item is popped and handed on.
     */
    override fun handleMessage(msg: Message): Boolean {
        when (msg.what) {
            MESSAGE_NEXT -> {
                if (stack == null) {
                    startDownLoadTimeStatics(isStart = false)
                    return true
                }
                if (stack!!.isNotEmpty()) {

                    val gift = stack!!.pop()
                    getGiftDownLoadUrl(gift)

                } else {
                    startDownLoadTimeStatics(isStart = false)
                }
            }
        }
        return true
    }

    private var startTime:Long=0
    /**
     * With isStart true it only records the start time; otherwise it marks the run complete, saves
     * the current time under LAST_PRE_DOWN_GIFT_TIME, stops the thread and logs the counts and
     * elapsed milliseconds.
     */
    fun startDownLoadTimeStatics(isStart:Boolean,mSize:Int=0){
        if(isStart){
            startTime=System.currentTimeMillis()
            LogUtils.i(TAG,"开始下载--")
        }else{
            isDownComplete=true
            val time=System.currentTimeMillis()-startTime
            EnvironmentUtils.Network.type()
            SecretFileUtil.getInstance().putString(
                    "LAST_PRE_DOWN_GIFT_TIME",
                    "${System.currentTimeMillis()}"
            )

            stopDownGift()
            LogUtils.i(TAG,"处理完毕,成功：$successCount，失败：$failedCount ,耗时:${time}ms")
        }
    }


    /**
     * Runs on the handler thread via checkGiftResult. It creates both cache folders and rebuilds
     * the stack, then pops the first item directly; later items are driven by the download
     * callbacks.
     */
    fun downLoadGifts(result: RoomGiftListResult) {
        var mp4BaseFile = File(ShowConfig.getMp4CacheFolderPath())
        val svgaBaseFile = File(ShowConfig.getSvgaCacheFolderPath())
        if (!mp4BaseFile.exists()) mp4BaseFile.mkdirs()
        if (!svgaBaseFile.exists()) svgaBaseFile.mkdirs()
        stack = Stack()
        // Only gifts listed in some category are kept: for category ids {1, 2}, gift 1 with an
        // mp4Url is queued, gift 2 without URLs is dropped, and gift 3 is dropped as
        // uncategorised.
        val ids = result.cats
            .map { it.cat_gifts }
            .flatten()
            .map { it.gift_id }
            .toMutableSet()
        stack?.addAll(result.gifts?.filter { it != null }
                ?.filter { ids.contains(it.id) }
                ?.filter { !it.svgaUrl.isNullOrEmpty() || !it.mp4Url.isNullOrEmpty() }?.toMutableList() ?: emptyList())

        val additionalDownloadList = PropertiesUtils.getAdditionalDownloadList()
        // Guard room-enter resources are preloaded together with the gifts
        PropertiesUtils.getGuardEnterRoomConfig()?.let {
            additionalDownloadList.add(it.star.icon ?: "")
            additionalDownloadList.add(it.star.textBg ?: "")
            additionalDownloadList.add(it.king.icon ?: "")
            additionalDownloadList.add(it.king.textBg ?: "")
            additionalDownloadList.add(it.god.icon ?: "")
            additionalDownloadList.add(it.god.textBg ?: "")
        }

        // Extra URLs become synthetic gifts marked for sale so getGiftDownLoadUrl accepts them;
        // the URL suffix decides which field is set, and a URL with neither suffix sets neither
        // field.
        additionalDownloadList?.forEach {
            val gift= GiftListResult.Gift()
            gift.isForSale=true
            if(it.endsWith("svga")){
                gift.svgaUrl=it
            }else if(it.endsWith("mp4")){
                gift.mp4Url=it
            }
            stack?.push(gift)
        }

        // An empty stack finishes the run at once, which also sets isDownComplete.
        if (stack != null) {
            if (stack!!.size > 0) {
                startDownLoadTimeStatics(isStart = true,mSize = stack!!.size)
                val gift = stack?.pop()
                if (gift != null) {
                    getGiftDownLoadUrl(gift)
                }
            } else {
                startDownLoadTimeStatics(isStart = false)
            }
        }

        LogUtils.i(TAG, "需要下载 ${stack?.size} 个礼物")

    }

    /**
     * Allows a start only when the network type is 2, the network is available and no run has
     * completed yet.
     */
    private fun canDownGift(): Boolean {
        // 2 is the wifi network type
        if (EnvironmentUtils.Network.type()==2&&EnvironmentUtils.Network.isNetWorkAvailable()) {
            LogUtils.i(TAG,"wifi环境下载")
            return !isDownComplete
        }
        return false
    }

    fun startDownGift(){
        if (!canDownGift()) {
            return
        }

        // A fresh thread is started on each accepted call; stopDownGift is what quits it.
        initHandler()
        requestCatGifts()
    }

    private fun requestCatGifts() {
        val retrofitInterface = RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite_V3(),
            ApiV4Service::class.java)

        // The request is retried up to 3 times before onRequestFailure switches to the cached
        // list.
        retrofitInterface.requestCatGifts().retry(3)
            .enqueue(object : RequestCallback<RoomGiftListResult> {
                override fun onRequestSuccess(result: RoomGiftListResult?) {
                    checkGiftResult(result?:DevicesCache.roomGiftList)
                }

                override fun onRequestFailure(result: RoomGiftListResult?) {
                    checkGiftResult(DevicesCache.roomGiftList)
                }
            })
    }

    /**
     * Requires both gifts and cats to be non-empty; otherwise the thread is stopped without
     * setting isDownComplete, so a later startDownGift can try again.
     */
    private fun checkGiftResult(result: RoomGiftListResult?) {
        if(result!=null&&!result.gifts.isNullOrEmpty()&&!result.cats.isNullOrEmpty()){
            handler?.post {
                downLoadGifts(result)
            }
        }else{
            LogUtils.i(TAG, "gifts is null or empty")
            stopDownGift()
        }
    }

    /**
     * When the handler is null after stopDownGift, the message is dropped and the chain ends.
     */
    fun downNextGift(){
        val message= Message()
        message.what= MESSAGE_NEXT
        handler?.sendMessage(message)
    }

    /**
     * MP4 takes priority: if the gift has an MP4 file name, its SVGA URL is ignored. An existing
     * file or a missing file name skips straight to the next item, so progress never waits on a
     * download that did not start.
     */
    private fun doDownLoad(gift: GiftListResult.Gift) {
        val fileNameMP4 = UrlUtils.getFileName(gift.mp4Url)
        val fileNameSvga = UrlUtils.getFileName(gift.svgaUrl)
        if (fileNameMP4.isNotEmpty()) {
            val savePath =
                ShowConfig.getMp4CacheFolderPath() + File.separator + fileNameMP4
            if (!File(savePath).exists()) {
                DownloadManager.getInstance().startDownloadWithCallback(
                    gift.mp4Url,
                    savePath,
                    TaskInfo(gift.mp4Url,savePath),
                        createTaskCallback()
                )
                LogUtils.i(TAG, "下载mp4  ${gift.name} ${gift.mp4Url}")
            }else{
                LogUtils.i(TAG, "mp4已存在 ${gift.name} ")
                downNextGift()
            }
        } else {
            if (fileNameSvga.isNotEmpty()) {
                val savePath =
                    ShowConfig.getSvgaCacheFolderPath() + File.separator + fileNameSvga
                if (!File(savePath).exists()) {

                    DownloadManager.getInstance().startDownloadWithCallback(
                        gift.svgaUrl,
                        savePath,
                        TaskInfo(gift.svgaUrl,savePath),
                            createTaskCallback()
                    )
                    LogUtils.i(TAG, "下载svga  ${gift.name}  ${gift.svgaUrl}")
                }else{
                    LogUtils.i(TAG, "svga已存在 ${gift.name}")
                    downNextGift()
                }
            } else {
                LogUtils.i(TAG, "礼物非 SVGA 或 MP4 类型...${gift.name}")
                downNextGift()
            }
        }
    }

    /**
     * Each queued download gets its own callback; finishing or failing both remove the task from
     * DownloadManager.taskInfos by save path and advance the queue.
     */
    private fun createTaskCallback()=object : Task.Callback() {
        override fun onStarted(taskInfo: TaskInfo?) {
            super.onStarted(taskInfo)

        }

        override fun onFinished(taskInfo: TaskInfo?) {
            super.onFinished(taskInfo)
            successCount++
            taskInfo?.savePath?.apply {
                if (!TextUtils.isEmpty(this)) {
                    DownloadManager.getInstance().taskInfos.remove(this)
                }
            }
            downNextGift()
        }

        override fun onError(
                taskInfo: TaskInfo?,
                error: Task.DownloadError?
        ) {
            super.onError(taskInfo, error)
            taskInfo?.apply {
                if (!TextUtils.isEmpty(savePath)) {
                    DownloadManager.getInstance().taskInfos.remove(savePath)

                }
                // Counted only when taskInfo is non-null, while the queue advances in either case.
                failedCount++
                LogUtils.i(TAG, "下载失败 $sourceUrl")
            }
            downNextGift()
        }
    }

    /**
     * Single-file fetch used outside the queue: it touches neither the stack nor the counters. An
     * existing file reports onFinished at once, and an empty file name reports FILE_CREATION; both
     * run synchronously on the caller's thread.
     */
    fun checkMp4ExitAndDownLoad(
            mp4Url: String,
            callBack: DownloadManager.DownLoadCallback
    ) {
        val fileNameMP4 = UrlUtils.getFileName(mp4Url)
        val savePath = ShowConfig.getMp4CacheFolderPath() + File.separator + fileNameMP4
        if (fileNameMP4.isNotEmpty()) {
            if (!File(savePath).exists()) {
                DownloadManager.getInstance()
                    .startDownload(
                        mp4Url,
                        savePath,
                        SwfInfo(mp4Url, savePath,SwfInfo.TAG_PREVIEW)
                    )
                // The callback is registered on the manager itself rather than attached to this
                // one task.
                DownloadManager.getInstance().addCallback(callBack)
                LogUtils.i(TAG, "下载mp4...$mp4Url  ")
            } else {
                callBack.onFinished(TaskInfo(mp4Url, savePath))
            }
        } else {
            callBack.onError(
                    TaskInfo(mp4Url, savePath),
                    Task.DownloadError.FILE_CREATION
            )
        }

    }

    /**
     * Only items for sale or the LoveGiftId gift are downloaded; any other item is skipped by
     * advancing the queue.
     */
    private fun getGiftDownLoadUrl(gift: GiftListResult.Gift) {
        if(gift.isForSale||gift.id==SendGiftGuideManager.LoveGiftId){
            doDownLoad(gift)
        }else{
            downNextGift()
        }
    }

    /**
     * Clears pending work and quits the thread; nulling handler makes any later downNextGift a
     * no-op until startDownGift builds a new one.
     */
    fun stopDownGift() {
        stack?.clear()
        handler?.removeCallbacksAndMessages(null)
        handler=null
        mThread?.quit()
        mThread=null
        LogUtils.i(TAG, "停止下载.... ")
    }

    const val MESSAGE_NEXT = 4
}
