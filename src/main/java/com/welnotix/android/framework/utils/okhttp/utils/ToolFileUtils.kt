/*
 * Provides helpers to copy files, create and empty directories, and give a cache folder for crash
 * screenshots. copyFile relies on ensureDirectory for the target's parent and on closeChannels
 * when the transfer fails. getCrashPicsDir builds on the private getCachePath choice between
 * external and internal cache. I/O failures in copyFile and delete failures in clearDirectory are
 * logged or swallowed rather than thrown.
 */
package com.welnotix.android.framework.utils.okhttp.utils

import android.content.Context
import android.os.Environment

import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.nio.channels.FileChannel

/**
 * 文件操作工具集合
 */
object ToolFileUtils {

    /**
     * 获取缓存目录
     */
    private fun getCachePath(context: Context): String {
        // The external cache is used when external storage is mounted or not removable, and only
        // if externalCacheDir is non-null; otherwise the app's internal cacheDir is returned.
        return if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()
            || !Environment.isExternalStorageRemovable()
        ) {
            context.externalCacheDir?.let {
                context.externalCacheDir?.absolutePath?: context.cacheDir.absolutePath
            } ?: context.cacheDir.absolutePath
        } else {
            context.cacheDir.absolutePath
        }
    }

    /**
     * 复制文件
     */
    fun copyFile(sourceFile: File?, targetFile: File?): Boolean {
        // An existing target is deleted first, so the copy replaces it instead of writing over
        // part of an old file.
        if (sourceFile == null || targetFile == null) return false
        if (targetFile.exists()) {
            targetFile.delete()
        }
        if (!ensureDirectory(targetFile.parentFile)) {
            return false
        }
        // A failure here is only logged, because the FileOutputStream below creates the file or
        // fails on its own.
        try {
            targetFile.createNewFile()
        } catch (e: IOException) {
            e.printStackTrace()
        }

        var sourceChannel: FileChannel? = null
        var destChannel: FileChannel? = null
        try {
            sourceChannel = FileInputStream(sourceFile).channel
            destChannel = FileOutputStream(targetFile).channel
            // The whole source, from position 0 to its current size, is sent in one transferTo
            // call.
            sourceChannel.transferTo(0, sourceChannel.size(), destChannel)
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            closeChannels(sourceChannel, destChannel)
            return false
        } catch (e: IOException) {
            e.printStackTrace()
            closeChannels(sourceChannel, destChannel)
            return false
        }

        // On success the channels are closed here; the error paths close them through
        // closeChannels before returning false.
        try {
            sourceChannel?.close()
            destChannel?.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return true
    }

    private fun closeChannels(vararg channels: FileChannel?) {
        for (c in channels) {
            try {
                c?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 保证文件夹的存在
     */
    fun ensureDirectory(directory: File?): Boolean {
        // Returns true for an existing directory or a successful mkdirs; a null argument or an
        // existing plain file gives false.
        return directory != null && (if (directory.exists()) directory.isDirectory else directory.mkdirs())
    }

    /**
     * 清理文件夹功能。清除某个路径下的所有文件或文件夹
     */
    fun clearDirectory(directory: File) {
        // listFiles returns null for a plain file or an unreadable path, so the recursive call on
        // a file does nothing. Subfolders are emptied before their own delete, because delete
        // fails on a non-empty folder. The directory passed in is itself kept.
        val files = directory.listFiles()
        if (files != null) {
            for (f in files) {
                if (f.isDirectory) {
                    clearDirectory(f)
                    //删掉该文件夹
                    try {
                        f.delete()
                    } catch (e: Exception) {
                    }
                } else if (f.exists()) {
                    clearDirectory(f)
                    try {
                        f.delete()
                    } catch (e: Exception) {
                    }
                }
            }
        }
    }

    /**
     * 获取异常崩溃时截屏的文件夹路径
     */
    fun getCrashPicsDir(context: Context): String {
        // The path is returned whether or not mkdirs succeeds.
        val path = "${getCachePath(context)}${File.separator}crashPics"
        File(path).let {
            if (!it.exists()) {
                it.mkdirs()
            }
        }
        return path
    }
}
