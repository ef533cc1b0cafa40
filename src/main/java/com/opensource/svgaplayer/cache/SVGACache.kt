/*
 * Process-wide entry point to the SVGA disk cache, which keeps the cache directory path and the
 * DiskCacheManager built for it. It forwards get, put, remove, clear and close to that manager.
 * Keys are MD5 hex strings of a URL or other string, and the build methods join the current
 * directory and a key into a path. onCreate or setCacheDir must run first: until then the manager
 * is null, so lookups return null and writes are dropped.
 */
package com.opensource.svgaplayer.cache

import android.content.Context
import java.io.File
import java.io.InputStream
import java.net.URL
import java.nio.charset.Charset
import java.security.MessageDigest

object SVGACache {

    val TAG: String = "SVGACache"

    /**
     * The value "/" marks the uninitialized state that isInitialized tests for, and onCreate skips
     * setup once it has been replaced.
     */
    private var cacheDir = "/"
    private var diskCacheManager: DiskCacheManager? = null


    fun onCreate(context: Context?) {
        if (isInitialized()) {
            return
        }
        if (context != null) {
            setCacheDir(context.cacheDir.absolutePath)
        }
    }

    /**
     * Set cache directory path
     *
     * @param dir absolute path
     */
    fun setCacheDir(dir: String) {
        // For dir "/data/cache" this gives "/data/cache/svga/"; the previous manager is closed
        // before a new one opens on that path.
        cacheDir = "${dir}/svga/"
        diskCacheManager?.closeCache()
        diskCacheManager = DiskCacheManager(File(cacheDir))
    }

    /**
     * Clear SVGA cache.
     */
    fun clearCache() {
        diskCacheManager?.delete()
    }

    private fun deleteFolder(fileOrDirectory: File) {
        if (fileOrDirectory.isDirectory) {
            fileOrDirectory.listFiles()?.forEach { childFile -> deleteFolder(childFile) }
        }
        fileOrDirectory.delete()
    }

    /**
     * Is it initialized?
     */
    fun isInitialized(): Boolean {
        return "/" != cacheDir
    }

    /**
     * SVGA cache available.
     *
     * @param cacheKey must not be null
     */
    fun isCached(cacheKey: String): Boolean {
        val file = get(cacheKey)
        return file != null && file.exists()
    }

    fun removeCache(cacheKey: String) {
        diskCacheManager?.remove(cacheKey)
    }

    fun buildCacheKey(str: String): String {
        val digest = MessageDigest.getInstance("MD5")
        digest.update(str.toByteArray(charset("UTF-8")))
        val messageDigest = digest.digest()
        val builder = StringBuilder()
        for (b in messageDigest) {
            // With a Byte argument, %02x prints the unsigned value, so -1 becomes "ff" and the
            // 16-byte digest always yields 32 lowercase hex characters.
            builder.append(String.format("%02x", b))
        }
        return builder.toString()
    }

    fun buildCacheKey(url: URL): String {
        return buildCacheKey(url.toString())
    }

    fun buildCacheDir(cacheKey: String): File {
        // Joins by plain concatenation, so key "ab12" gives "/data/cache/svga/ab12/"; before setup
        // the path starts at "/".
        return File("$cacheDir$cacheKey/")
    }

    fun get(cacheKey: String): File? {
        return diskCacheManager?.get(cacheKey)
    }

    fun put(cacheKey: String, inputStream: InputStream) {
        diskCacheManager?.put(cacheKey, inputStream)
    }

    fun closeCache() {
        diskCacheManager?.closeCache()
    }

    fun buildCacheFile(cacheKey: String): File {
        return File("$cacheDir$cacheKey.svgaparser")
    }

    fun buildAudioFile(audio: String): File {
        return File("$cacheDir$audio.mp3")
    }
}
