/*
 * Downloads URLs into a DiskLruCache and serves them back as input streams, keyed by the MD5 hex
 * of each URL. init only records the context and directory name. checkCacheInit opens the cache
 * lazily on the first put, get or containKey call, under the external cache directory when one is
 * usable and otherwise the internal one. put fetches the URL through the shared HTTP client and
 * commits the entry only when the download succeeds. clear deletes the cache directory and drops
 * the instance, so the next call reopens an empty cache.
 */
package com.welnotix.android.utils.cache

import android.content.Context
import android.os.Environment

import com.welnotix.android.sdk.lib.http.HttpRequest
import com.welnotix.android.sdk.lib.util.LogUtils

import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.concurrent.TimeUnit

import okhttp3.Request
import okhttp3.Response

import okio.buffer
import okio.sink
import okio.source
import com.jakewharton.disklrucache.DiskLruCache

/**
 * webView 缓存工具类
 */
object WebViewCache {

    /** The log tag of the cache's lines. */
    private const val WEB_TAG = "WebViewCache"

    var DEFAULT_PATH = "webview_cache"
    /**
     * 1024 * 1024 * 256 = 268435456 bytes, which is 256 MiB; past this size DiskLruCache evicts
     * the least recently used entries.
     */
    var DEFAULT_CACHE_SIZE = 1024 * 1024 * 256L
    var DEFAULT_VERSION = 1
    /**
     * One value per entry, read and written at index 0.
     */
    var DEFAULT_COUNT = 1
    var mDiskLruCache: DiskLruCache? = null
    var mContext: Context? = null
    var mPath = DEFAULT_PATH

    /**
     * Must run before put, get or containKey, because opening the cache needs mContext. A new path
     * has no effect until clear resets mDiskLruCache.
     */
    fun init(context: Context, path: String = DEFAULT_PATH) {
        this.mContext = context
        mPath = path
    }

    /**
     * Returns false only when opening throws. When no directory is found it still returns true
     * with the cache left null, and callers' ?.let then does nothing.
     */
    private fun checkCacheInit(): Boolean {
        if (mDiskLruCache == null) {
            try {
                getCachFile(mContext!!, mPath)?.let {
                    mDiskLruCache = DiskLruCache.open(it, DEFAULT_VERSION, DEFAULT_COUNT, DEFAULT_CACHE_SIZE)
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
                return false
            }
        }
        return true
    }

    fun put(key: String) {
        if (checkCacheInit()) {
            mDiskLruCache?.let {
                // DiskLruCache returns null here while another edit of the same key is open, so
                // the download is skipped.
                val editor = it.edit(hashKeyForDisk(key)) ?: return
                try {
                    val outputStream = editor.newOutputStream(0)
                    if (downloadUrlToStream(key, outputStream)) {
                        editor.commit()
                    } else {
                        editor.abort()
                    }
                    mDiskLruCache?.flush()
                } catch (e: java.lang.Exception) {
                    // Wrapped because the editor may already be committed or aborted when the
                    // exception comes.
                    runCatching { editor.abort() }
                    e.printStackTrace()
                }
            }
        }

    }

    fun get(key: String): InputStream? {
        if (checkCacheInit()) {
            mDiskLruCache?.let {
                // The caller owns the returned stream and should close it.
                return it.get(hashKeyForDisk(key))?.getInputStream(0)
            }
        }
        return null
    }

    fun containKey(key: String): Boolean {
        if (checkCacheInit()) {
            mDiskLruCache?.let {
                if (it.isClosed) return false
                it.get(hashKeyForDisk(key))?.let { snapshot ->
                    snapshot.close()
                    LogUtils.d(WEB_TAG, "文件存在 $key")
                    return true
                }
            }
        }
        return false
    }

    private fun downloadUrlToStream(urlString: String, outputStream: OutputStream): Boolean {
        LogUtils.d(WEB_TAG, "下载文件 $urlString")
        var test = false
        try {
            val response: Response = HttpRequest.getHttpClient().newCall(
                Request.Builder()
                    .url(urlString).build()
            ).execute()
            outputStream.sink().buffer().use { out ->
                response.use {
                    // A failed status or a missing body returns false, so put aborts the edit.
                    if (!it.isSuccessful) return false
                    val source = (it.body?.byteStream() ?: return false).source().buffer()
                    // The whole body is read into memory before it is written to the entry.
                    out.write(source.readByteArray())
                    source.timeout().deadline(1, TimeUnit.SECONDS)
                    source.close()
                }
            }
            LogUtils.d(WEB_TAG, "保存成功")
            test = true
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return test
    }

    private fun getCachFile(context: Context, uniqueName: String): File? {
        // The external cache is used when storage is mounted or not removable. A null
        // externalCacheDir becomes an empty path, which yields null below.
        var cachePath: String = if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState() || !Environment.isExternalStorageRemovable()) {
            context.externalCacheDir?.path ?: ""
        } else {
            context.cacheDir.path
        }
        if (cachePath.isEmpty()) return null
        return File(cachePath + File.separator + uniqueName)
    }

    @JvmStatic
    fun clear() {
        try {
            mDiskLruCache?.delete()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        mDiskLruCache = null
    }

    private fun hashKeyForDisk(key: String): String {
        val cacheKey: String
        // MD5 gives 16 bytes, which become 32 lowercase hex characters, a valid DiskLruCache key.
        // The fallback is the decimal hashCode, which may carry a leading minus sign.
        cacheKey = try {
            val mDigest = MessageDigest.getInstance("MD5")
            mDigest.update(key.toByteArray())
            bytesToHexString(mDigest.digest())
        } catch (e: NoSuchAlgorithmException) {
            key.hashCode().toString()
        }
        return cacheKey
    }

    private fun bytesToHexString(bytes: ByteArray): String {
        val sb = StringBuilder()
        for (i in bytes.indices) {
            // Masking stops negative bytes from sign-extending: -1 becomes 255, giving "ff". A
            // byte of 0x0A gives "a", which is padded to "0a".
            val hex = Integer.toHexString(0xFF and bytes[i].toInt())
            if (hex.length == 1) {
                sb.append('0')
            }
            sb.append(hex)
        }
        return sb.toString()
    }

}
