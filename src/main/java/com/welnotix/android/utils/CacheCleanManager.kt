/*
 * Measures and deletes the app's internal cache directory and, while external storage is mounted,
 * the external cache directory as well. getFolderSize sums sizes recursively in bytes, and
 * getFormatSize turns the total into a short text. Deletion walks the same trees depth first.
 */
package com.welnotix.android.utils

import android.content.Context
import android.os.Environment
import java.io.File
import java.math.BigDecimal

object CacheCleanManager {

    /**
     * 获取缓存总大小
     */
    fun getTotalCacheSize(context: Context): String {
        var cacheSize = getFolderSize(context.cacheDir)
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            // externalCacheDir can be null; getFolderSize then adds 0.
            cacheSize += getFolderSize(context.externalCacheDir)
        }
        return getFormatSize(cacheSize.toDouble())
    }

    /**
     * 清除本应用所有的缓存和图片
     *
     */
    fun clearAllCache(context: Context) {
        deleteDir(context.cacheDir)
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            deleteDir(context.externalCacheDir)
        }
    }

    /**
     * Deletes children before the directory itself, since File.delete fails on a non-empty
     * directory; a null dir does nothing.
     */
    private fun deleteDir(dir: File?): Boolean {
        dir?.apply {
            if (isDirectory) {
                val list = list()
                for (i in list.indices) {
                    val success = deleteDir(File(this, list[i]))
                    if (!success) {
                        return false
                    }
                }
            }
        }
        dir?.delete()
        return true
    }

    fun getFolderSize(file: File?): Long {
        var size: Long = 0
        try {
            // listFiles gives null for a plain file or an unreadable directory, so such input
            // counts as 0 bytes, not as its own length.
            val fileList = file?.listFiles() ?: return 0
            for (i in fileList.indices) {
                // 如果下面还有文件
                if (fileList[i].isDirectory) {
                    size += getFolderSize(fileList[i])
                } else {
                    size += fileList[i].length()
                }
            }
        } catch (e: Exception) {
            // A failure keeps the bytes counted so far instead of discarding them.
            e.printStackTrace()
        }
        return size
    }

    /**
     * Steps up by 1024 per unit and rounds half up to two places: 1536 bytes gives 1.50K, 5242880
     * gives 5.00M, and anything under 1024 bytes gives 0K.
     */
    fun getFormatSize(size: Double): String {
        val kiloByte = size / 1024
        if (kiloByte < 1) {
            return "0K"
        }

        val megaByte = kiloByte / 1024
        if (megaByte < 1) {
            val result1 = BigDecimal(java.lang.Double.toString(kiloByte))
            return result1.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "K"
        }

        val gigaByte = megaByte / 1024
        if (gigaByte < 1) {
            val result2 = BigDecimal(java.lang.Double.toString(megaByte))
            return result2.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "M"
        }

        val teraBytes = gigaByte / 1024
        if (teraBytes < 1) {
            val result3 = BigDecimal(java.lang.Double.toString(gigaByte))
            return result3.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB"
        }
        val result4 = BigDecimal(teraBytes)
        return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB"
    }
}
