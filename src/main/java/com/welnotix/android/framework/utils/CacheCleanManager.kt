/*
 * Measures and deletes the app's internal cache directory and, when external storage is mounted,
 * the external one. getCacheSizeText sums both trees recursively and formats the total with
 * formatSize; clearCache deletes them under the same mount check.
 */
package com.welnotix.android.framework.utils

import android.content.Context
import android.os.Environment

import java.io.File
import java.math.BigDecimal

object CacheCleanManager {
    /**
     * 递归删除文件及目录
     */
    private fun deleteFolderFile(filePath: File?): Boolean {
        if (filePath != null && filePath.isDirectory) {
            val children = filePath.list()
            for (i in children.indices) {
                if (!deleteFolderFile(File(filePath, children[i]))) {
                    return false
                }
            }
        }
        filePath?.delete()
        return true
    }

    // 清除缓存
    fun clearCache(context: Context) {
        deleteFolderFile(context.cacheDir)
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            deleteFolderFile(context.externalCacheDir)
        }
    }

    /**
     * 取得同级文件+文件夹下所有文件的大小
     *
     * @param dir 文件夹获取同级目录下的总大小
     */
    fun getDirectorySize(dir: File?): Long {
        if (dir == null) return 0
        var size = 0.toLong()
        try {
            // listFiles returns null for a non-directory or on an I/O error, which counts as size
            // 0.
            val files = dir.listFiles() ?: return 0
            for (file in files) {
                size += if (file.isDirectory) {
                    getDirectorySize(file)
                } else {
                    file.length()
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return size
    }

    /**
     * 将大小换化为可读的String格式
     */
    fun formatSize(fileS: Double): String {
        val kb = fileS / 1024
        if (kb < 1) {
            return "0K"
        }
        val mb = kb / 1024
        if (mb < 1) {
            val resultKB = BigDecimal(kb.toString()).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
            return "${resultKB}K"
        }
        val gb = mb / 1024
        if (gb < 1) {
            val resultMB = BigDecimal(mb.toString()).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
            return "${resultMB}M"
        }
        val tb = gb / 1024
        if (tb < 1) {
            val resultGB = BigDecimal(gb.toString()).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
            return "${resultGB}GB"
        }
        val resultTB = BigDecimal(tb).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
        return "${resultTB}TB"
    }

    /**
     * 获取当前缓存大小文案
     */
    fun getCacheSizeText(context: Context): String {
        var cacheSize = getDirectorySize(context.cacheDir)
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            cacheSize += getDirectorySize(context.externalCacheDir)
        }
        return formatSize(cacheSize.toDouble())
    }
}
