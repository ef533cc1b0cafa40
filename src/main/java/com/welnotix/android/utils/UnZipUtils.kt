/*
 * Extracts a zip archive into a target directory on the download Manager's IO executor, then
 * deletes the archive. Both public methods schedule a private worker that first replaces any plain
 * file at the target path with a directory, then calls ZIPUtils.UnZipFolder. doUnZip deletes the
 * source even when extraction fails and reports nothing. doUnZipWithCallBack reports success or
 * failure through UnZipListener and also deletes the target on failure.
 */
package com.welnotix.android.utils

import android.util.Log

import com.welnotix.android.sdk.core.download.Manager
import com.welnotix.android.utils.file.FileUtils
import com.welnotix.android.sdk.lib.util.ZIPUtils

import java.io.File

class UnZipUtils {
    fun doUnZip(
        src: String,
        target: String,
        type: String
    ) {
        Manager.instance().executeIO {
            unzip(
                src,
                target,
                type
            )
        }
    }

    fun doUnZipWithCallBack(
        src: String,
        target: String,
        listener: UnZipListener
    ) {
        Manager.instance().executeIO {
            unzipWithCallback(
                src,
                target,
                listener
            )
        }
    }

    private fun unzip(
        src: String,
        target: String,
        type: String
    ) {
        // A non-directory file at target is deleted so mkdirs can create the directory in its
        // place.
        val fileAllocationTable = File(target)
        if (fileAllocationTable.exists() && !fileAllocationTable.isDirectory) FileUtils.delete(
            target
        )
        if (!fileAllocationTable.exists()) fileAllocationTable.mkdirs()
        try {
            ZIPUtils.UnZipFolder(
                src,
                fileAllocationTable.absolutePath + File.separator
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
        FileUtils.delete(src)
    }

    private fun unzipWithCallback(
        src: String,
        target: String,
        callback: UnZipListener?
    ) {
        val fileAllocationTable = File(target)
        if (fileAllocationTable.exists() && !fileAllocationTable.isDirectory) FileUtils.delete(
            target
        )
        if (!fileAllocationTable.exists()) fileAllocationTable.mkdirs()
        try {
            ZIPUtils.UnZipFolder(
                src,
                fileAllocationTable.absolutePath + File.separator
            )
            // The archive is gone before unzipFinish runs, so its src argument names a deleted
            // file.
            FileUtils.delete(src)
            callback?.unzipFinish(
                src,
                target
            )
        } catch (e: Exception) {
            e.printStackTrace()
            FileUtils.delete(src)
            FileUtils.delete(target)
            callback?.unzipError(Log.getStackTraceString(e))
        }
    }


    /**
     * Each doUnZipWithCallBack call ends in one of these two calls on the executor's thread when a
     * listener is given.
     */
    interface UnZipListener {
        fun unzipFinish(
            src: String?,
            target: String?
        )

        fun unzipError(errorMsg: String?)
    }
}
