/*
 * Wraps a size-bounded DiskLruCache in the given directory that holds one file per key. A put
 * streams an InputStream into a new entry only when no file exists yet for that key. Lookups
 * return that file, and remove, delete and close go straight to the cache; IOExceptions from put,
 * remove and delete are logged rather than thrown.
 */
package com.opensource.svgaplayer.cache

import com.opensource.svgaplayer.utils.log.LogUtils
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

class DiskCacheManager(cacheDir: File) {

    private val TAG = SVGACache.TAG
    private val APP_VERSION = 1
    private val VALUE_COUNT = 1
    /**
     * 100 * 1024 * 1024 = 104,857,600 bytes, the size cap passed to DiskLruCache.open.
     */
    private val MAX_CACHE_SIZE = 100 * 1024 * 1024L


    private val diskLruCache: DiskLruCache = DiskLruCache.open(
        cacheDir,
        APP_VERSION,
        VALUE_COUNT,
        MAX_CACHE_SIZE,
    )

    /**
     * Returns the file at value index 0 of the key's entry, or null when the key has no entry.
     */
    fun get(key: String): File? {
        return diskLruCache[key]?.getFile(0)
    }

    fun put(key: String, inputStream: InputStream) {
        val cacheCount = get(key)
        // An entry whose file already exists is kept, so a repeated put for the same key writes
        // nothing and does not read the stream.
        if (cacheCount == null || !cacheCount.exists()) {
            try {
                diskLruCache.edit(key)?.apply {
                    var outputStream: OutputStream? = null
                    try {
                        outputStream = newOutputStream(0)
                        val buffer = ByteArray(2 * 1024)
                        var byteCount: Int
                        // Copies in 2 KB chunks until read returns -1, so a 5,000-byte stream is
                        // written as 2,048, 2,048 and 904 bytes.
                        while ((inputStream.read(buffer).also { byteCount = it }) != -1) {
                            outputStream.write(buffer, 0, byteCount)
                        }
                        Util.closeQuietly(outputStream)
                        Util.closeQuietly(inputStream)
                        commit()
                    } finally {
                        outputStream?.let { Util.closeQuietly(it) }
                        Util.closeQuietly(inputStream)
                        abortUnlessCommitted()
                    }
                } ?: throw IllegalStateException("Had two simultaneous puts for: $key")
            } catch (e: IOException) {
                LogUtils.error(TAG, e)
            }
        }
    }

    fun remove(key: String) {
        try {
            diskLruCache.remove(key)
        } catch (e: IOException) {
            LogUtils.error(TAG, e)
        }
    }

    fun delete() {
        try {
            diskLruCache.apply {
                delete()
            }
        } catch (e: IOException) {
            LogUtils.error(TAG, e)
        }
    }

    fun closeCache() {
        diskLruCache.close()
    }
}
