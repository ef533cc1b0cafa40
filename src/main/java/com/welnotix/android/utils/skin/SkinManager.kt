/*
 * Chooses the folder that skin images and config are read from. A downloaded remote skin folder is
 * used when it holds files and the current time falls inside the config's start/end window.
 * Otherwise a default skin, copied from the app assets into a cache folder, is used. initData
 * derives every path from the cached AppSkinConfig and must run before those paths are read;
 * startLoadSkin reruns it and then picks a folder, which it stores in rootPath for the String
 * lookup extensions.
 */
package com.welnotix.android.utils.skin

import android.content.Context
import android.graphics.Color
import android.util.Log
import com.welnotix.android.base.BaseApplication
import com.welnotix.android.cloudapi.data.AppSkinConfig
import com.welnotix.android.cloudapi.data.AppSkinJsonData
import com.welnotix.android.sdk.core.download.Manager
import com.welnotix.android.utils.file.FileUtils
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.storage.environment.Preferences
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.framework.utils.DownloadManager
import com.welnotix.android.utils.FileCheckUtils
import com.welnotix.android.utils.cache.DevicesCache
import com.welnotix.android.utils.constant.ShowConfig
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.cryoliteV1Service
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStreamReader

/**
 * The init block runs initData on first access, so BaseApplication.mContext and
 * DevicesCache.appSkinConfig must already be usable at that point.
 */
object SkinManager {

    val TAG = "SkinManager"

    /**
     * Part of the asset-copy folder name; changing it makes initData treat the stored copy path as
     * stale and delete that folder.
     */
    val SKIN_LOCAL_VERSION = 1694243509
    val SKIN_LOCAL_ASSESTS_FILE_PATH = "skinResource"
    val SKIN_CONFIG_JSON_FILENAME = "config.json"
    val SKIN_CACHE_FILENAME = "meme_skin_v2_"
    val SKIN_CACHE_ASSEST_FILENAME = "meme_assest_skin_v2_"
    val SKIN_RESOURCE_SUFFIX = ".zip"

    lateinit var mContext: Context
    lateinit var appSkinConfig: AppSkinConfig
    lateinit var skinJsonData: AppSkinJsonData

    val TABBAR_HEIGHT_NORMAL = DisplayUtils.dp2px(46)
    val TABBAR_HEIGHT_FESTIVAL = DisplayUtils.dp2px(56)

    var TABBAR_FESTIVAL_PADDINGTOP = DisplayUtils.dp2px(6)

    var skinFilePath = ""   //皮肤资源文件夹路径
    var skinLocalAssestFilePath = ""   //assest默认皮肤资源文件路径
    var skinFileZipPath = ""   //皮肤资源ZIP路径

    /**
     * Set by checkSkinResourceToLoad or getLocalSkinConfig(true); until one runs it is empty and
     * lookups build paths from an empty root.
     */
    var rootPath = ""    //当前正在显示的资源路径地址

    init {
        initData()
    }

    private fun initData() {
        val skinCacheFolderRootPath = ShowConfig.getSkinCacheFolderRootPath()
        mContext = BaseApplication.mContext
        appSkinConfig = DevicesCache.appSkinConfig
        // Parsed from the bundled asset config so skinJsonData is filled before any downloaded
        // skin is checked; readJsonFile throws if that asset is absent.
        skinJsonData = getSkinJsonData(true)

        // The folder name carries the config version, so a new version gets a fresh folder, e.g.
        // version 5 gives root/meme_skin_v2_5.
        val skinCacheFilePath =
            skinCacheFolderRootPath + File.separator + SKIN_CACHE_FILENAME + appSkinConfig.version
        val skinNameZip = appSkinConfig.resource_url
        var skinName = "GTIndexDressupResource"
        if (skinNameZip.isNotEmpty()) {
            // The skin folder is named after the short name that FileUtils.getFileShortName
            // returns for the download URL.
            skinName = FileUtils.getFileShortName(skinNameZip)
        }
        skinFilePath = skinCacheFilePath + File.separator + skinName
        skinLocalAssestFilePath =
            skinCacheFolderRootPath + File.separator + SKIN_CACHE_ASSEST_FILENAME + SKIN_LOCAL_VERSION

        val spLocalPath = Preferences.getString("SKIN_LOCAL_SKIN_PATH", "")
        LogUtils.i(TAG, "spLocalPath:$spLocalPath")
        // The preference holds the last asset-copy folder; when it differs from the current one,
        // the old folder's contents and the folder itself are removed.
        if (!spLocalPath.isNullOrEmpty() && spLocalPath != skinLocalAssestFilePath) { //清除
            val localSkinFile = File(spLocalPath)
            FileUtils.clearFolder(localSkinFile)
            localSkinFile.delete()
            LogUtils.i(TAG, "spLocalPath:删除")
        }
        // The zip sits beside the skin folder, e.g. root/meme_skin_v2_5.zip, and is the download
        // target.
        skinFileZipPath = skinCacheFilePath + SKIN_RESOURCE_SUFFIX

        LogUtils.i(
            TAG,
            "skinFilePath:$skinFilePath\n skinLocalAssestFilePath:$skinLocalAssestFilePath\n skinFileZipPath:$skinFileZipPath"
        )
    }


    /**
     * Rerunning initData picks up any config that requestSkinInfo has written to DevicesCache
     * since the object was first created.
     */
    fun startLoadSkin() {
        initData()
        checkSkinResourceToLoad()
    }


    /**
     * Only stores the fetched config in DevicesCache; the paths here change on the next
     * startLoadSkin. result?.data!! throws when either value is null.
     */
    fun requestSkinInfo() {
        val appSkinInfoObservable = RetrofitManager.cryoliteV1Service().appSkinInfo()
        val observable = appSkinInfoObservable.retry(3)
        observable.enqueue({ result ->
            val appSkinInfo = result?.data!!
            DevicesCache.appSkinConfig = appSkinInfo
        })
    }


    private fun checkSkinResourceToLoad() {
        val skinDir = File(skinFilePath)
        if (skinDir.exists()) {
            // list() gives null on an IO error, and an empty folder is handled like a missing one.
            val list = skinDir.list()
            if (list != null && list.isNotEmpty()) {
                LogUtils.i(TAG, "文件存在：$skinFilePath")
                try {
                    FileCheckUtils.checkFileHide(skinFilePath)
                    skinJsonData = getSkinJsonData(false)
                    SkinManager.rootPath = skinFilePath
                    // start_time and end_time are in seconds; start 1000 and end 2000 give a
                    // window of 1,000,000 to 2,000,000 ms, inclusive at both ends.
                    val splashStartTime: Long = appSkinConfig.start_time * 1000
                    val splashEndTime: Long = appSkinConfig.end_time * 1000
                    val currentTime = System.currentTimeMillis()
                    if (currentTime in splashStartTime..splashEndTime) {
                        LogUtils.i(TAG, "${skinFilePath}在生效时间内")
                        // Copies the assets without switching rootPath, so the remote folder stays
                        // active while the default copy is refreshed.
                        getLocalSkinConfig(false) //加载远程 未发生改变assest 本地资源会被重置
                        SkinRefreshHelper.notifyAllSkinLoad()
                    } else {
                        //不在播放时间内加载默认配置
                        LogUtils.i(
                            TAG,
                            "${skinFilePath}不在生效时间内，默认配置 currentTime:$currentTime  startTime:$splashStartTime  endTime:$splashEndTime"
                        )
                        getLocalSkinConfig(true) //未发生改变会有开销
                    }
                } catch (e: Exception) {
                    LogUtils.e(TAG, Log.getStackTraceString(e))
                    getLocalSkinConfig(true) //加载本地默认配置
                }
            } else {
                LogUtils.i(TAG, "${skinFilePath}不存在,下载->并且使用本地默认资源：")
                // Only the zip is downloaded here; the default skin is used now, and the remote
                // folder is checked again on the next call.
                downLoadRemoteSkinResource()
                getLocalSkinConfig(true) //加载本地默认配置
            }
        } else {
            LogUtils.i(TAG, "${skinFilePath}不存在,下载->并且使用本地默认资源：")
            downLoadRemoteSkinResource()
            getLocalSkinConfig(true) //加载本地默认配置
        }
    }


    fun isLocalSource(): Boolean {
        return SkinManager.rootPath == skinLocalAssestFilePath
    }

    /***获取本地路径 */
    fun String?.getSkinPath(): String {
        val tmpPath = SkinManager.rootPath + File.separator + this
        val file = File(tmpPath)
        if (file.exists() && file.isFile) {
            return tmpPath
        }
        val desPath = SkinManager.skinLocalAssestFilePath + File.separator + this
        val file2 = File(desPath)
        if (file2.exists() && file2.isFile) {
            return desPath
        }
        LogUtils.i(TAG, "${this}资源没找到")
        return ""
    }

    /**
     * Same search as getSkinPath, but the fallback only checks exists(), so a directory in the
     * asset copy is also returned.
     */
    fun String?.getSkinPathToFile(): File? {
        val tmpPath = SkinManager.rootPath + File.separator + this
        val file = File(tmpPath)
        if (file.exists() && file.isFile) {
            return file
        }
        val desPath = SkinManager.skinLocalAssestFilePath + File.separator + this
        val file2 = File(desPath)
        if (file2.exists()) {
            return file2
        }
        LogUtils.i(TAG, "${this}资源没找到")
        return null
    }

    /**
     * Checks rootPath only, with no fallback to the asset copy; directories do not count.
     */
    fun String?.checkSkinFileExit(): Boolean {
        if (this.isNullOrEmpty()) {
            return false
        }
        val tmpPath = SkinManager.rootPath + File.separator + this
        val file = File(tmpPath)
        return file.exists() && !file.isDirectory
    }


    /**
     * Expects [alpha, red, green, blue] with alpha as a 0..1 fraction and the colours already in
     * 0..255; [0.5, 255, 0, 0] gives argb(127, 255, 0, 0). Any other size gives opaque black.
     */
    fun List<Float>?.getSkinColor(): Int {
        if (this.isNullOrEmpty()) {
            return Color.parseColor("#000000")
        }
        if (this.size == 4) {
            return Color.argb(
                (this[0] * 255).toInt(),
                (this[1]).toInt(),
                (this[2]).toInt(),
                (this[3]).toInt()
            )
        }
        return Color.parseColor("#000000")
    }

    private fun downLoadRemoteSkinResource() {
        val skinResUrl = appSkinConfig.resource_url
        // Skips when the URL is empty or a download to the same zip path is running, so repeated
        // calls start no duplicate download.
        if (skinResUrl.isNotEmpty() && !DownloadManager.getInstance()
                .isDownloading(skinFileZipPath)
        ) {
            DownloadManager.getInstance()
                .startDownload(skinResUrl, skinFileZipPath, appSkinConfig.md5)
        }
    }

    private fun getSkinJsonData(isLocal: Boolean): AppSkinJsonData {
        val skinJsonStr = readJsonFile(isLocal)
        LogUtils.i(TAG, "skinJson:$skinJsonStr")
        val skinJsonData: AppSkinJsonData? =
            JSONUtils.fromJsonString(skinJsonStr, AppSkinJsonData::class.java)
        // An empty AppSkinJsonData is returned when parsing yields null.
        return skinJsonData ?: AppSkinJsonData()
    }

    /*** 获取assest中的配置资源*/
    private fun getLocalSkinConfig(needLoad: Boolean) {
        val assestPath = SKIN_LOCAL_ASSESTS_FILE_PATH
        val desPath = skinLocalAssestFilePath
        if (needLoad) {
            skinJsonData = getSkinJsonData(true)
            SkinManager.rootPath = skinLocalAssestFilePath
        }
        copyAssestToSDCard(assestPath, desPath, object : CopyListener {
            override fun onCopyFinish() {
                if (needLoad) {
                    SkinRefreshHelper.notifyAllSkinLoad()
                }
            }
        })
    }


    private fun copyAssestToSDCard(
        assestPath: String,
        dstPath: String,
        copyListener: CopyListener?
    ) {
        // Runs on the IO executor; the listener is posted to Manager's handler once the work is
        // done.
        Manager.instance().executeIO {
            val desFile = File(dstPath)
            if (!desFile.exists()) {
                desFile.mkdirs()
            }
            FileCheckUtils.checkFileHide(dstPath)
            val list = desFile.list()
            var length: Int = list?.size ?: 0
            LogUtils.i(TAG, "copy前:$dstPath---------$length")
            val list2 = mContext.assets.list(assestPath)
            val assestsLength: Int = list2?.size ?: 0
            LogUtils.i(TAG, "assets 皮肤资源个数:$assestsLength")
            // +1 是因为CASH ignore 文件，会比assets资源多一个文件
            if (length != assestsLength + 1) {    //copy
                if (length > 0) {
                    LogUtils.i(TAG, "缓存数据有误差,清除重新复制$dstPath")
                    FileUtils.clearFolder(desFile)
                    desFile.delete()
                    desFile.mkdirs()
                } else {
                    LogUtils.i(TAG, "没有缓存数据，开始复制$dstPath")
                }
                list2?.forEach { name ->
                    LogUtils.i(TAG, "assets内容:$name")
                    // Only the top-level entries of skinResource are opened, each copied in
                    // 1024-byte chunks.
                    val inputStream = mContext.assets.open(assestPath + File.separator + name)
                    LogUtils.i(TAG, "assest:$assestPath${inputStream.available()}")
                    val outFile = File(dstPath + File.separator + name)
                    var fos: FileOutputStream? = null
                    try {
                        fos = FileOutputStream(outFile)
                        val buffer = ByteArray(1024)
                        var len = 0
                        while (inputStream.read(buffer).also { len = it } != -1) {
                            fos.write(buffer, 0, len)
                        }
                        fos.flush()
                    } catch (e: Exception) {
                        LogUtils.e(TAG, Log.getStackTraceString(e))
                    } finally {
                        inputStream.close()
                        fos?.close()
                    }

                }
                // Records this copy folder so initData can find and delete it once
                // SKIN_LOCAL_VERSION changes.
                Preferences.edit()
                    .putString("SKIN_LOCAL_SKIN_PATH", skinLocalAssestFilePath)
                    .apply()
                LogUtils.i(TAG, "copy后:$dstPath---------${desFile.list()?.size ?: 0}")
            } else {
                LogUtils.i(TAG, "本地文件个数匹配无需重新copy")
            }

            //回调
            Manager.instance().handler.post {
                copyListener?.onCopyFinish()
            }
        }
    }


    /**
     * Lines are joined without separators, which JSON parsing tolerates. true reads the bundled
     * asset config and false reads from the downloaded folder; a missing file throws, which
     * checkSkinResourceToLoad catches for the remote case.
     */
    private fun readJsonFile(isLocal: Boolean): String {
        val sb = StringBuilder()
        if (isLocal) {
            val skinJsonDataFile =
                SKIN_LOCAL_ASSESTS_FILE_PATH + File.separator + SKIN_CONFIG_JSON_FILENAME
            val isr = InputStreamReader(mContext.assets.open(skinJsonDataFile))
            val br = BufferedReader(isr)
            var line = br.readLine()
            while (line != null) {
                sb.append(line)
                line = br.readLine()
            }
            isr.close()
            br.close()
        } else {
            val skinJsonDataFile =
                skinFilePath + File.separator + SKIN_CONFIG_JSON_FILENAME
            val inputStream: FileInputStream = FileInputStream(File(skinJsonDataFile))
            val isr = InputStreamReader(inputStream)
            val br = BufferedReader(isr)
            var line = br.readLine()
            while (line != null) {
                sb.append(line)
                line = br.readLine()
            }
            inputStream.close()
            isr.close()
            br.close()
        }
        return sb.toString()
    }


    /**
     * Callback for copyAssestToSDCard, delivered through Manager's handler after the copy or the
     * skipped copy.
     */
    interface CopyListener {
        fun onCopyFinish()
    }
}
