/*
 * Manages the on-disk beauty and makeup style resources under the app-private "libs" directory,
 * and maps short letter codes to display names. loadStyle is the entry point, and it is skipped
 * while isLoading reports a download or an unpack in progress. checkFileLength compares a local
 * file's size with the server's Content-Length to decide between reusing the file and calling
 * startDownload. A matching .zip goes to unzip, which sets mUnzipStatus to processing, empties the
 * style_beauty folder and deletes loose .so and .bundle files. getBeautyDir and getStyleZipFile
 * resolve folders under that same style_beauty path.
 */
package com.valmenix.rtc.ui

import android.util.Log
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.sdk.lib.util.LogUtils
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.atomic.AtomicInteger

@NBSInstrumented
object BeautyStyleLoader {
  val TAG: String = "StyleLoader"
  val DIR_CHEEK = "cheek"
  val DIR_LIP = "lip"
  val DIR_NOSE = "nose"
  val DIR_EYE_BROW = "eyeBrow"
  val DIR_EYE_SHADOW = "eyeShadow"
  val DIR_EYE_LASH = "eyeLash"
  val DIR_EYE_LINE = "eyeLine"
  val DIR_STYLE = "style"

  private const val MODEL_PACK_EXT = ".bundle"
  private const val STICKER_PACK_EXT = ".zip"
  private const val mModelVersion = -1
  private val mSortName: String? = null

  /**
   * This is resolved once, when the object is first touched, so ActivityManager.mApp must already
   * be set; mode 0 makes it an app-private directory.
   */
  val lastZipedFileDir: File = ActivityManager.mApp.getDir("libs", 0)
  @Volatile
  var isDownloading: Boolean = false

  /**
   * 解压中
   */
  private const val UNZIP_STATUS_PROCESSING = 0
  /**
   * 解压成功
   */
  private const val UNZIP_STATUS_SUCCESS = 1
  /**
   * 解压失败
   */
  private const val UNZIP_STATUS_FAILED = 2
  /**
   * -1 matches none of the three status constants, so before any unpack starts, isLoading and
   * isLoadSuccess both return false.
   */
  @Volatile
  private var mUnzipStatus = -1

  fun loadStyle() {
    if (isLoading()) {
      return
    }
    load()
  }

  /**
   * 检测文件长度一致性
   * 一致不下载
   * 反之就下载
   */
  private fun checkFileLength(file: File, urlStr: String, savePath: String) {
    if (file.exists()) {
      // length stays 0 when the request throws IOException or answers with anything but 200, and a
      // response without Content-Length gives -1.
      val length = AtomicInteger(0)
      var conn: HttpURLConnection? = null
      try {
        conn = NBSInstrumentation.openConnection(URL(urlStr).openConnection()) as HttpURLConnection
        conn.requestMethod = "GET"
        conn.connect()
        // 判断http status是否为200
        if (conn.responseCode == 200) {
          length.set(conn.contentLength)
        }
      } catch (e: IOException) {
        e.printStackTrace()
      } finally {
        conn?.disconnect()
      }
      // Reuse needs a positive remote length equal to the local one: 2048 local and 2048 remote
      // keeps the file, while 2048 against 0 or -1 downloads again. A matching file with neither
      // extension is left alone, with no download and no unpack.
      if (file.length() == length.get().toLong() && length.get() > 0) {
        if (savePath.endsWith(STICKER_PACK_EXT) || savePath.endsWith(MODEL_PACK_EXT)) {
          LogUtils.e(TAG, "检测文件大小一致，不需要重新下载")
          // 只解压 .zip 包
          if (savePath.endsWith(STICKER_PACK_EXT)) {
            unzip(savePath)
          }
        }
      } else {
        startDownload(urlStr, savePath)
      }
    } else {
      // A missing local file goes straight to startDownload, with no size request.
      startDownload(urlStr, savePath)
    }

  }

  @Synchronized
  fun isLoading(): Boolean {
    // Callers on any thread see the current flags because both fields are volatile.
    return isDownloading || mUnzipStatus == UNZIP_STATUS_PROCESSING
  }

  fun isLoadSuccess(): Boolean {
    return mUnzipStatus == UNZIP_STATUS_SUCCESS
  }

  /**
   * 根据path拿到文件
   */
  fun getBeautyDir(path: String): File {
    // A path outside the eight DIR_ constants leaves lastDir empty, so the result is the
    // style_beauty folder itself; "lip" gives <libs>/style_beauty/lip.
    var lastDir = ""
    when (path) {
      DIR_EYE_BROW,
      DIR_EYE_LINE,
      DIR_EYE_LASH,
      DIR_EYE_SHADOW,
      DIR_LIP,
      DIR_CHEEK,
      DIR_STYLE,
      DIR_NOSE,

      -> {
        lastDir = path
      }
    }
    val parentDir = "${lastZipedFileDir.absolutePath}${File.separator}style_beauty"
    return File(parentDir + File.separator + lastDir)
  }

  /**
   * Unknown codes map to an empty string, not null.
   */
  fun getStyleName(
    index: String,

    ) = when (index) {
    "a" -> "白茶"
    "b" -> "冰葡萄"
    "c" -> "淡妆"
    "d" -> "开运"
    "e" -> "欧美"
    "f" -> "学妹"
    "g" -> "质感"
    else -> ""
  }


  fun getDetailName(
    path: String,
    index: String
  ) = when {
    path == DIR_CHEEK -> {
      when (index) {
        "a" -> "自然粉"
        "b" -> "自然橘"
        "c" -> "自然红"
        "d" -> "晒伤橘"
        "e" -> "晒伤粉"
        else -> ""
      }
    }
    path == DIR_LIP -> {
      when (index) {
        "a" -> "自然红"
        "b" -> "雾面"
        "c" -> "水润"
        "d" -> "金属"
        "e" -> "自然粉"
        else -> ""
      }
    }
    path == DIR_EYE_BROW -> {
      when (index) {
        "a" -> "山黛黑"
        "b" -> "流星黑"
        "c" -> "平直黑"
        "d" -> "山黛棕"
        "e" -> "流星棕"
        else -> ""
      }
    }
    path == DIR_EYE_SHADOW -> {
      when (index) {
        "a" -> "锦鲤"
        "b" -> "转运"
        "c" -> "日常"
        "d" -> "流行"
        "e" -> "经典"
        else -> ""
      }
    }
    path == DIR_EYE_LINE -> {
      when (index) {
        "a" -> "自然"
        "b" -> "日常"
        "c" -> "经典"
        "d" -> "俏皮"
        "e" -> "流行"
        else -> ""
      }
    }
    path == DIR_EYE_LASH -> {
      when (index) {
        "a" -> "睫毛K"
        "b" -> "睫毛H"
        "c" -> "睫毛E"
        "d" -> "睫毛F"
        "e" -> "睫毛G"
        else -> ""
      }
    }
    path == DIR_NOSE -> {
      when (index) {
        "a" -> "流行"
        "b" -> "女神"
        "c" -> "自然"
        "d" -> "经典"
        "e" -> "心动"
        else -> ""
      }
    }
    else -> ""
  }

  /**
   * 获取美妆文件存储的文件夹
   */
  fun getStyleZipFile(): File {
    // Only the parent libs folder is created here; unzip creates style_beauty when it is missing.
    if (!lastZipedFileDir.exists()) {
      lastZipedFileDir.mkdirs()
    }
    return File(lastZipedFileDir.absolutePath + File.separator + "style_beauty")
  }

  private fun unzip(zipFile: String) {
    LogUtils.i(TAG, "美妆，风格 解压中。。。" + zipFile)
    mUnzipStatus = UNZIP_STATUS_PROCESSING
    if (!lastZipedFileDir.exists()) {
      lastZipedFileDir.mkdirs()
    }

    // 检查美妆包解压后的文件夹是否存在，删除旧的文件
    val styleZipFile = getStyleZipFile()
    if (styleZipFile.exists()) {
      val oldFiles = styleZipFile.listFiles()
      if (oldFiles.isNotEmpty()) {
        // Every entry is deleted, folders with their content.
        for (data in oldFiles) {
          data?.deleteRecursively()
        }
      }
    } else {
      styleZipFile.mkdir()
    }

    // Only files directly inside libs are checked; subfolders, including style_beauty, are not
    // searched.
    if (lastZipedFileDir.isDirectory) {
      val files = lastZipedFileDir.listFiles()
      if (files != null && files.isNotEmpty()) {
        for (file in files) {
          Log.d(TAG, "file = " + file.absolutePath)
          if (!file.isDirectory) {
            if (file.path.endsWith(".so") || file.path.endsWith(".bundle")) {
              // 如果存在.so或.bundle，则删除
              file.delete()
            }
          }
        }
      }
    }
  }

  private fun load() {
  }

  private fun startDownload(url: String, savePath: String) {
  }

}
