/*
 * Wraps a DiskLruCache that stores one downloaded body per URL, keyed by the MD5 hex digest of the
 * URL. The cache is opened lazily by ensureDiskCache, using the context and directory name set by
 * configure. Without configure, the null context throws inside the try, so every operation does
 * nothing or returns null. fetchAndStore downloads through the shared OkHttp client and the
 * instrumentation wrapper into a cache editor, then commits or aborts depending on the download
 * result. openStream and containsKey read entries back through snapshots.
 */
package com.welnotix.android.framework.utils.cache

import android.content.Context
import android.os.Environment
import com.bonree.sdk.agent.engine.external.Instrumented
import com.bonree.sdk.agent.engine.external.OkHttp3Instrumentation
import com.welnotix.android.sdk.lib.http.HttpRequest
import com.welnotix.android.sdk.lib.util.LogUtils
import okhttp3.Request
import okio.BufferedSink
import okio.Okio
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.concurrent.TimeUnit

@Instrumented
object WebViewCache {
    private var defaultDirName = "webview_cache"
    private var cacheDirName: String = defaultDirName
    private var appContext: Context? = null
    /**
     * 256 × 1024 × 1024 = 268,435,456 bytes.
     */
    var maxCacheSize: Long = 256L * 1024 * 1024
        private set
    var appVersion = 1
        private set
    /**
     * With one value per entry, index 0 is the only stream used by newOutputStream and
     * getInputStream.
     */
    var valueCount = 1
        private set

    var diskCache: DiskLruCache? = null

    /**
     * An already open cache is not reopened, so a new path takes effect only after closeDiskCache
     * clears diskCache.
     */
    fun configure(context: Context, path: String = defaultDirName) {
        appContext = context
        cacheDirName = path
    }

    private fun ensureDiskCache(): Boolean {
        if (diskCache == null) {
            try {
                val cacheDir = getDiskCacheDir(appContext!!, cacheDirName)
                // When no directory is available, diskCache stays null but true is still returned,
                // and callers then get nothing through their null-safe calls.
                if (cacheDir != null) {
                    diskCache = DiskLruCache.open(cacheDir, appVersion, valueCount, maxCacheSize)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                return false
            }
        }
        return true
    }

    @JvmStatic
    fun closeDiskCache() {
        try {
            diskCache?.delete()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Cleared even when delete throws, so the next access tries to reopen the cache.
        diskCache = null
    }

    fun containsKey(key: String): Boolean {
        if (!ensureDiskCache()) {
            return false
        }
        val cache = diskCache
        // The snapshot is closed at once because only its existence matters; a closed cache
        // reports false.
        if (cache != null && !cache.isClosed() && cache.get(hashKey(key))?.also { it.close() } != null) {
            LogUtils.i(tag = "X5WebViewClient", "文件存在 $key")
            return true
        }
        return false
    }

    /**
     * Open the cached file for reading
     */
    fun openStream(key: String): InputStream? {
        if (!ensureDiskCache()) {
            return null
        }
        val snapshot = diskCache?.get(hashKey(key))
        return snapshot?.getInputStream(0)
    }

    /**
     * Downloads the specified url and saves it to the cache file
     */
    fun fetchAndStore(key: String) {
        if (!ensureDiskCache()) {
            return
        }
        // When edit returns null, nothing is downloaded or written.
        val editor = diskCache?.edit(hashKey(key))
        if (editor != null) {
            try {
                val os = editor.newOutputStream(0)
                // A failed or non-2xx download is aborted, so no entry is kept for that key.
                if (downloadTo(key, os)) {
                    editor.commit()
                } else {
                    editor.abort()
                }
                diskCache?.flush()
            } catch (e: Exception) {
                // abort is wrapped because it may itself throw after the failure that got us here.
                runCatching { editor.abort() }
                e.printStackTrace()
            }
        }
    }

    private fun downloadTo(sUrl: String, os: OutputStream): Boolean {
        LogUtils.i(tag = "X5WebViewClient", "下载文件 " + sUrl)
        try {
            val client = HttpRequest.getOkHttpClient()
            val request = Request.Builder().url(sUrl).build()
            // execute blocks the calling thread until the response headers arrive.
            val response = OkHttp3Instrumentation.newCall(client, request).execute()
            val sink: BufferedSink = Okio.buffer(Okio.sink(os))
            val body = response.body()
            try {
                // isSuccessful means a 2xx status; the finally block still closes the body and the
                // sink.
                if (!response.isSuccessful) {
                    return false
                }
                // The whole body is read into memory before it is written; a null body falls
                // through and returns false.
                body?.byteStream()?.let { Okio.buffer(Okio.source(it)) }?.let { source ->
                    sink.write(
                        source.readByteArray()
                    )
                    source.timeout().deadline(1, TimeUnit.SECONDS)
                    sink.close()
                    source.close()
                    LogUtils.i(tag = "X5WebViewClient", "保存成功")
                    return true
                }
            } finally {
                body?.close()
                sink.close()
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return false
    }

    private fun getDiskCacheDir(context: Context, dirName: String): File? {
        // The external cache directory is used when storage is mounted or not removable; a missing
        // external directory gives an empty path, and null is returned.
        val cachePath =
            if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()
                || !Environment.isExternalStorageRemovable()
            ) {
                context.externalCacheDir?.path ?: ""
            } else {
                context.cacheDir.path
            }
        if (cachePath.isEmpty()) {
            return null
        }
        return File(cachePath + File.separator + dirName)
    }

    private fun hashKey(key: String): String {
        return try {
            // MD5 yields 16 bytes, which become a 32-character hex key; the fallback uses
            // String.hashCode in decimal.
            val digest = MessageDigest.getInstance("MD5")
            digest.update(key.toByteArray())
            bytesToHex(digest.digest())
        } catch (e: NoSuchAlgorithmException) {
            key.hashCode().toString()
        }
    }

    private fun bytesToHex(bytes: ByteArray): String {
        val builder = StringBuilder()
        for (b in bytes) {
            // Masking with 0xFF makes the byte unsigned: -1 becomes 255, giving "ff", and 10 gives
            // "a", which is padded to "0a".
            val hex = Integer.toHexString(b.toInt() and 0xFF)
            if (hex.length == 1) {
                builder.append('0')
            }
            builder.append(hex)
        }
        return builder.toString()
    }
}
