/*
 * Classifies files by lowercase suffix or parent folder name, formats sizes, shares a file through
 * the app's FileProvider, and recursively deletes or measures directory trees. Each suffix check
 * goes through getSuffix, so a file that does not exist gets an empty suffix and fails every such
 * check. isMMKV instead looks only at the parent folder's name and needs no file on disk.
 */
package com.welnotix.android.utils.explorer.utils

import android.content.Context
import android.content.Intent
import android.os.Parcelable
import android.text.format.Formatter

import androidx.core.content.FileProvider

import com.welnotix.android.utils.ext.log

import java.io.File
import java.util.Locale

object FileUtil {
    val TAG = "FileUtil"

    const val MMKV = "mmkv"
    const val DB = "db"
    const val JPG = "jpg"
    const val TXT = "txt"

    /**
     * Only existing regular files get a size string; directories and missing paths yield null.
     */
    fun getFileSize(context: Context?, file: File): String? {
        if (file.exists() && file.isFile) {
            return Formatter.formatFileSize(context, file.length())
        }
        return null
    }

    fun getSuffix(file: File?): String {
        var fileSuffix = ""
        if (file == null || !file.exists()) {
            return fileSuffix
        }
        // With no dot, lastIndexOf gives -1, so the whole name is kept: "README" becomes "readme",
        // while "a.tar.GZ" becomes "gz".
        fileSuffix = file.name.substring(file.name.lastIndexOf(".") + 1)
            .lowercase(Locale.getDefault())
        return fileSuffix
    }
    /**
     * 判断是否是图片
     */
    fun isImage(file: File?): Boolean {
        if (file == null) return false
        val suffix = getSuffix(file)
        return suffix == "jpg" || suffix == "jpeg" || suffix == "png" || suffix == "bmp"
    }

    /**
     * 判断是否是mp4
     */
    fun isMp4(file: File?): Boolean {
        if (file == null) return false
        return "mp4" == getSuffix(file)
    }

    /**
     * 判断是否是monitor
     */
    fun isMonitor(file: File?): Boolean {
        if (file == null) return false
        return "m" == getSuffix(file)
    }

    /**
     * 判断是否是svga
     */
    fun isSvga(file: File?): Boolean {
        if (file == null) return false
        return "svga" == getSuffix(file)
    }

    /**
     * 判断是否是DB
     */
    fun isDB(file: File?): Boolean {
        if (file == null) return false
        return DB == getSuffix(file)
    }

    /**
     * 判断是否是MMKV
     */
    fun isMMKV(file: File): Boolean {
        val parentFile = file.parentFile
        return parentFile != null && parentFile.name == "mmkv"
    }

    fun systemShare(context: Context, file: File?) {
        if (file == null || !file.exists()) return
        val intent = Intent(Intent.ACTION_SEND)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            // The authority is the package name plus ".fileprovider"; a file outside the
            // provider's configured paths makes this throw, and the catch below logs it.
            val uriForFile = FileProvider.getUriForFile(
                context,
                context.packageName + ".fileprovider",
                file
            )
            intent.setDataAndType(uriForFile, context.contentResolver.getType(uriForFile))
            intent.putExtra(Intent.EXTRA_STREAM, uriForFile as Parcelable?)
            if (intent.resolveActivity(context.packageManager) == null) {
                intent.setDataAndType(uriForFile, "*/*")
            }
            context.startActivity(intent)
        } catch (e: Exception) {
            e.log()
        }
    }
    fun deleteDirectory(file: File?) {
        if (file != null && file.isDirectory) {
            // listFiles() returns null when the directory cannot be read
            for (child in file.listFiles() ?: emptyArray()) {
                deleteDirectory(child)
            }
            // Children are removed first because a directory must be empty for delete to succeed;
            // failed deletes are ignored.
            file.delete()
        } else file?.delete()
    }

    /**
     * 获取文件夹大小
     */
    fun getDirectorySize(directory: File): Long {
        var size = 0L
        val files = directory.listFiles()
        // An unreadable or non-directory path counts as 0; the total sums only file lengths,
        // recursing into subfolders.
        if (files == null) {
            return 0
        }
        for (file in files) {
            if (file.isDirectory) {
                size += getDirectorySize(file)
            } else {
                size += file.length()
            }
        }
        return size
    }
}
