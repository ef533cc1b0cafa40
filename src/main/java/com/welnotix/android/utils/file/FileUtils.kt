/*
 * Static helpers for Android file work: checking and creating files and folders, sizing and
 * pruning directories, reading and writing text or streams, copying files, folders and assets,
 * parsing path strings, resolving content Uris to paths, launching APK installs and hashing files
 * with MD5. Most methods take String paths and answer null, false, 0 or an empty string for null
 * or empty input instead of throwing; load, both store overloads and copy throw on a null path.
 * Several mutating methods are @Synchronized, so they serialize on this single object; store calls
 * createFile, and copy hands its opened stream to store. getFileName and getFilePath read the
 * separator set by setSeparatorChar.
 */
package com.welnotix.android.utils.file

import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.util.Log

import androidx.core.content.FileProvider

import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.PromptUtils

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.FileWriter
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.security.MessageDigest
import java.util.Collections
import java.util.Objects

object FileUtils {

    /**
     * Read length used by copyToDataFromAssetIfNotExist; it must not exceed the size of
     * DEFAULT_READ_BUFFER, or the read call throws IndexOutOfBoundsException.
     */
    private val DEFAULT_BUFFER_SIZE = 256

    /**
     * Chunk size in bytes (4096) for the stream copy in store(InputStream, String?).
     */
    private val BUFFER_SIZE = 4 * 1024

    /**
     * Allocated once and reused by every copyToDataFromAssetIfNotExist call rather than per call.
     */
    private val DEFAULT_READ_BUFFER = ByteArray(256)

    /**
     * Separator used by getFileName and getFilePath; getFileExtension and copyFolder use '/' or
     * File.separator no matter what this holds.
     */
    private var mSeparatorChar = File.separatorChar

    private var mSeparator = File.separator

    private val LOG_TAG = "FileUtils"

    /**
     * Sets the char and String forms together so both parsing helpers stay consistent; it only
     * affects calls made afterwards.
     */
    fun setSeparatorChar(separator: Char) {
        mSeparatorChar = separator
        mSeparator = separator.toString()
    }

    /**
     * 判断指定文件是否存在
     *
     * @param path 文件路径
     * @return <code>true</code>文件存在；<code>false</code>该文件不存在
     */
    fun exists(path: String?): Boolean {
        // True for both regular files and directories; null or empty input never touches the disk.
        return !path.isNullOrEmpty() && File(path).exists()
    }

    /**
     * 判断指定文件是否存在
     *
     * @param path 文件路径
     * @return 文件存在不存在
     */
    fun fileExists(path: String?): Boolean {
        // Unlike exists, a directory at the path yields false.
        if (path.isNullOrEmpty()) {
            return false
        }
        val file = File(path)
        return file.exists() && file.isFile
    }

    /**
     * Works only on existing regular files; the time is in milliseconds since the epoch, as
     * File.setLastModified expects.
     */
    fun updateFileLastModified(filePath: String?, lastModified: Long): Boolean {
        return fileExists(filePath) && File(filePath).setLastModified(lastModified)
    }

    /**
     * Returns 0 for null, missing paths and directories, so 0 does not tell an empty file apart
     * from an absent one.
     */
    fun fileLength(path: String?): Long {
        return if (fileExists(path))
            File(path).length()
        else
            0
    }

    /**
     * 判断指定文件夹是否存在
     *
     * @param path 文件夹路径
     * @return <code>true</code>该文件夹存在；<code>false</code>该文件夹不存在
     */
    fun folderExists(path: String?): Boolean {
        // A regular file at the path yields false.
        if (path.isNullOrEmpty()) {
            return false
        }
        val file = File(path)
        return file.exists() && file.isDirectory
    }

    /**
     * 创建文件
     *
     * @param path 文件路径
     * @return 创建成功的文件
     */
    @Synchronized
    fun createFile(path: String?): File? {
        // An existing regular file is returned as is, with its content kept; otherwise parent
        // folders are made and a new empty file is created.
        if (path.isNullOrEmpty()) {
            return null
        }
        val file = File(path)
        if (file.isFile) {
            return file
        } else {
            // A bare name such as "a.txt" has no parent here, so it yields null; a path naming an
            // existing directory also ends in null because createNewFile returns false.
            val dir = file.parentFile
            if (dir != null && (dir.isDirectory || dir.mkdirs())) {
                try {
                    if (file.createNewFile()) {
                        return file
                    }
                } catch (e: Exception) {
                    // Any exception, for example an IOException from createNewFile, is printed and
                    // the method falls through to return null.
                    e.printStackTrace()
                }
            }
        }
        return null
    }

    @Synchronized
    fun createFolder(path: String?): File? {
        if (path.isNullOrEmpty()) {
            return null
        }
        val file = File(path)
        // If a regular file already sits at the path, mkdirs fails and null is returned.
        return if (file.isDirectory || file.mkdirs()) file else null
    }

    /**
     * 获取文件大小，如是文件夹，则递归计算器文件大小
     *
     * @param path 文件路径
     */
    @Synchronized
    fun getFileSize(path: String?): Long {
        // Null or empty paths count as 0 bytes.
        if (path.isNullOrEmpty()) {
            return 0
        }
        return getFileSize(File(path))
    }

    /**
     * 获取文件大小，如是文件夹，则递归计算器文件大小
     *
     * @param file 文件
     */
    @Synchronized
    fun getFileSize(file: File): Long {
        // Sums file lengths recursively, and folder entries themselves add nothing; e.g. a folder
        // holding a.txt (100 bytes) and sub/b.txt (50 bytes) gives 150.
        var size: Long = 0
        if (file.isDirectory) {
            val files = file.listFiles()
            // An unreadable folder (listFiles returns null) and an empty folder both count as 0.
            if (files == null || files.isEmpty()) {
                return 0
            }
            for (child in files) {
                if (child.isDirectory) {
                    // 文件夹进行递归调用
                    size += getFileSize(child)
                } else {
                    // 文件直接返回大小
                    size += child.length()
                }
            }

        } else {
            // For a missing path File.length returns 0, so this gives 0 as well.
            size = file.length()
        }
        return size
    }

    /**
     * 清楚指定文件夹下指定时间前的文件
     *
     * @param path     文件夹路径
     * @param interval 时间间隔
     * @return 删除成功的文件数
     */
    @Synchronized
    fun clearFolder(path: String?, interval: Long): Int {
        // Null or empty paths delete nothing and report 0.
        return if (path.isNullOrEmpty()) {
            0
        } else clearFolder(File(path), interval)

    }

    /**
     * 清除文件夹，从最新修改的文件开始删除，直到文件夹总大小不大于指定大小
     *
     * @param path 文件夹路径
     * @param maxRemainSize 允许保留的最大总大小
     */
    @Synchronized
    fun clearFolder(path: String?, maxRemainSize: Long, distinct: Boolean) {
        // Works only on the folder's direct children, deleting them newest first until the running
        // total is at most maxRemainSize.
        val totalSize = getFileSize(path)
        if(totalSize > maxRemainSize){
            // The running total comes from the recursive size, while each step below subtracts
            // only File.length of the entry.
            val files = File(path).listFiles() ?: return
            var filesToBeDelete = files.toMutableList()
            // Orders by lastModified descending, newest first; Collections.sort is stable, so
            // entries with equal times keep their listing order.
            val comparator = Comparator<File>{ file1, file2 ->
                if (file1.lastModified() == file2.lastModified()) {
                    0
                } else if (file1.lastModified() > file2.lastModified()) {
                    -1
                } else {
                    1
                }
            }
            Collections.sort(filesToBeDelete,comparator)
            var currentSize = totalSize
            // Example: total 500, limit 300, newest-first lengths 150, 100, 250: after deleting
            // 150 the total is 350, after deleting 100 it is 250, and the loop stops, keeping the
            // oldest entry.
            for(file in filesToBeDelete){
                if(currentSize <= maxRemainSize){
                    break
                }
                val lastModified = file.lastModified()
                // The total is reduced before delete is tried, and the result of delete is not
                // checked.
                currentSize -= file.length()
                file.delete()
            }
        }
    }

    /**
     * 清楚指定文件夹下指定时间前的文件
     *
     * @param path     文件夹路径
     * @param interval 时间间隔
     * @return 删除成功的文件数
     */
    @Synchronized
    fun clearFolder(path: File, interval: Long): Int {
        // Returns the number of entries removed at every depth, counting both files and folders;
        // the folder passed in is never deleted itself.
        var num = 0
        // The cutoff is now minus interval, in milliseconds; e.g. now = 10000 and interval = 3000
        // remove entries modified before 7000. Each recursive call reads its own current time.
        val currentTimeMillis = System.currentTimeMillis()
        val files = path.listFiles()
        if (files != null) {
            for (file in files) {
                if (file.isDirectory) {
                    // Recursing first empties a subfolder, so the delete below can succeed when
                    // that subfolder is itself older than the cutoff.
                    num += clearFolder(file, interval)
                }
                if (file.lastModified() < currentTimeMillis - interval && file.delete()) {
                    num++
                }
            }
        }
        return num
    }

    /**
     * 清除指定文件夹
     *
     * @param path     文件夹路径
     * @return 删除成功的文件数
     */
    @Synchronized
    fun clearFolder(path: File): Int {
        // Empties the folder recursively and keeps the folder itself; the count includes deleted
        // subfolders.
        var num = 0
        val files = path.listFiles()
        if (files != null) {
            for (file in files) {
                if (file.isDirectory) {
                    num += clearFolder(file)
                }
                // Children go first because File.delete fails on a non-empty folder.
                if (file.delete()) {
                    num++
                }
            }
        }
        return num
    }

    /**
     * 删除文件
     *
     * @param path 待移除的文件路径
     * @return 成功与否
     */
    fun delete(path: String?): Boolean {
        // Null or empty paths return false.
        return !path.isNullOrEmpty() && delete(File(path))
    }

    /**
     * 删除文件
     *
     * @param path 待移除的文件
     * @return 成功与否
     */
    fun delete(path: File): Boolean {
        // Deletes depth-first and stops at the first failure, so a false result can leave a partly
        // deleted tree.
        if (path.isDirectory) {
            val files = path.listFiles()
            // An unreadable folder cannot be emptied, so it reports failure.
            if (files == null) {
                return false
            }
            for (file in files) {
                if (!delete(file)) {
                    return false
                }
            }
        }
        // A path that no longer exists counts as success.
        return !path.exists() || path.delete()
    }

    /**
     * Throws NullPointerException for a null path; any read failure, such as a missing file, gives
     * "", just as an empty file does.
     */
    fun load(path: String?): String {
        var content: String? = null
        Objects.requireNonNull(path, "path should not be null.")
        try {
            val instream = FileInputStream(path)
            // stringFromInputStream closes this stream on every path.
            content = stringFromInputStream(instream)
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e(LOG_TAG, e.message!!)
        }

        return content ?: ""
    }

    /**
     * Public and mutable, so a change affects all later stringFromInputStream calls; with 0 the
     * first read returns 0 and the result is an empty string.
     */
    var CACHE_SIZE = 4 * 1024

    /**
     * Reads the stream to its end into memory and decodes it as UTF-8; returns null on any error,
     * including OutOfMemoryError on very large input.
     */
    fun stringFromInputStream(inputStream: InputStream): String? {
        var content: String? = null
        try {
            val buffer = ByteArray(CACHE_SIZE)
            val baos = ByteArrayOutputStream()
            var read: Int = inputStream.read(buffer, 0, CACHE_SIZE)
            // read returns -1 at end of stream, so a result above 0 means data was read.
            while (read > 0) {
                baos.write(buffer, 0, read)
                read = inputStream.read(buffer, 0, CACHE_SIZE)
            }
            return baos.toString("UTF-8")
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
            Log.e("stringFromInputStream", e.message!!)
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("stringFromInputStream", e.message!!)
        } finally {
            // The caller's stream is closed here on success as well as on failure, so it cannot be
            // reused.
            try {
                inputStream.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        return content
    }

    @Synchronized
    fun store(content: String?, path: String?): Boolean {
        // A null content writes an empty file; FileWriter truncates any existing content of the
        // file returned by createFile.
        if (path == null) {
            throw NullPointerException("path should not be null.")
        }

        var outputStream: BufferedWriter? = null
        try {
            val dst = createFile(path)
            if (dst == null) {
                LogUtils.d(LOG_TAG, "file == null path=%s")
                return false
            }

            // FileWriter uses the platform default charset, which is UTF-8 on Android.
            outputStream = BufferedWriter(FileWriter(dst))
            outputStream!!.write(content ?: "")
            outputStream.flush()

            // True is returned only after the write and flush succeeded; the finally block still
            // closes the writer.
            return true
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: ArrayIndexOutOfBoundsException) {
            e.printStackTrace()
        } finally {
            try {
                outputStream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }

        return false
    }

    @Synchronized
    fun store(inputStream: InputStream, path: String?): Boolean {
        if (path == null) {
            throw NullPointerException("path should not be null.")
        }

        var localOutputStream: FileOutputStream? = null
        try {
            val dst = createFile(path)
            if (dst == null) {
                LogUtils.d(LOG_TAG, "inputStream file == null path=%s")
                return false
            }

            val buf = ByteArray(BUFFER_SIZE)
            val outputStream = FileOutputStream(dst)
            localOutputStream = outputStream
            // The loop ends when read returns -1 at end of stream.
            var read = inputStream.read(buf)
            while (read > 0) {
                outputStream.write(buf, 0, read)
                read = inputStream.read(buf)
            }

            return true
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                localOutputStream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

            // The caller's input stream is always closed, even when the copy fails.
            try {
                inputStream.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        return false
    }


    /**
     * The destination comes first in the argument order; a missing source raises
     * FileNotFoundException and yields false.
     */
    fun copy(desPath: String?, srcPath: String?): Boolean {
        if (desPath == null || srcPath == null) {
            throw NullPointerException("path should not be null.")
        }
        var fileInputStream: FileInputStream? = null
        try {
            fileInputStream = FileInputStream(srcPath)
            // store closes the input stream, so no close is needed on this path.
            return FileUtils.store(fileInputStream, desPath)
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            try {
                fileInputStream!!.close()
            } catch (e1: Exception) {
                e1.printStackTrace()
            }

        }
        return false
    }

    /**
     *
     * @param oldPath String 原文件路径 如：c:/fqf
     * @param newPath String 复制后路径 如：f:/fqf/ff
     * @return boolean
     */
    fun copyFolder(oldPath: String, newPath: String): Boolean {
        try {
            val newDir = File(newPath)
            if (!newDir.exists() && !newDir.mkdirs()) {  // 如果文件夹不存在 则建立新文件夹
                LogUtils.e("--Method--", "copyFolder: cannot create directory.")
                return false
            }
            var temp: File
            // list is null when oldPath is not a readable folder, and the method then returns
            // false.
            val file = File(oldPath).list()
            if (file != null) {
                // Each entry's path is joined with File.separator unless oldPath already ends with
                // one.
                for (i in file) {
                    temp = if (oldPath.endsWith(File.separator)) {
                        File(oldPath + i)
                    } else {
                        File(oldPath + File.separator + i)
                    }

                    // Any non-folder entry that is missing, not a regular file or unreadable stops
                    // the whole copy with false.
                    if (!temp.isDirectory) {
                        if (!temp.exists()) {
                            LogUtils.e("--Method--", "copyFolder:  oldFile not exist.")
                            return false
                        }
                        if (!temp.isFile) {
                            LogUtils.e("--Method--", "copyFolder:  oldFile not file.")
                            return false
                        }
                        if (!temp.canRead()) {
                            LogUtils.e("--Method--", "copyFolder:  oldFile cannot read.")
                            return false
                        }

                        // Copies in 1 KiB chunks; the streams are closed only when the copy ends
                        // normally.
                        val input = FileInputStream(temp)
                        val output = FileOutputStream("$newPath/${temp.name}")
                        val buffer = ByteArray(1024)
                        while (true) {
                            val len = input.read(buffer)
                            if (len == -1) {
                                break
                            }
                            output.write(buffer, 0, len)
                        }
                        input.close()
                        output.flush()
                        output.close()
                    } else {  // 如果是子文件夹

                        // The result of the recursive call is not checked, so true reflects only
                        // the files at this level.
                        copyFolder("$oldPath/$i", "$newPath/$i")
                    }
                }
                // An empty source folder also gives true.
                return true
            }
            return false
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return false

    }

    /**
     * Drops a query part after the last '?' and keeps the text after the last separator; e.g.
     * "/a/b/c.png?x=1" gives "c.png", and "dir/" gives "".
     */
    fun getFileName(path: String): String {
        var path = path

        if (path.isEmpty()) {
            return ""
        }

        val question = path.lastIndexOf('?')
        // A '?' at index 0 is kept, so "?x" is returned unchanged.
        if (question > 0) {
            path = path.substring(0, question)
        }

        val index = path.lastIndexOf(mSeparatorChar)
        return if (index >= 0) {
            path.substring(index + 1)
        } else {
            path
        }
    }

    /**
     * Removes only the last extension: "a.tar.gz" gives "a.tar"; a name starting with a dot, such
     * as ".nomedia", has the dot at index 0 and is kept whole.
     */
    fun getFileShortName(path: String): String {
        val fileName = getFileName(path)
        val index = fileName.lastIndexOf('.')
        return if (index > 0) fileName.substring(0, index) else fileName
    }

    /**
     * Null or empty input gives an empty string.
     */
    fun getFilePath(path: String?): String {
        var result = ""

        if (path.isNullOrEmpty()) {
            return result
        }

        // 只有以分隔符开头的路径才截取目录部分
        val endIndex = if (path!!.startsWith(mSeparator)) path.lastIndexOf(mSeparatorChar) else -1
        // "/a/b/c.txt" gives "/a/b"; "/c.txt" gives "" because the separator is at index 0; a
        // relative path such as "a/b.txt" gives the separator alone.
        result = if (endIndex == -1) mSeparator else path.substring(0, endIndex)

        return result
    }

    fun getFileExtension(path: String): String {
        if (path.isNotEmpty()) {
            var fileName = path
            val question = fileName.lastIndexOf('?')
            if (question > 0) {
                fileName = fileName.substring(0, question)
            }

            val slash = fileName.lastIndexOf('/')
            if (slash >= 0) {
                fileName = fileName.substring(slash + 1)
            }

            if (fileName.isNotEmpty()) {
                val period = fileName.lastIndexOf('.')
                if (period >= 0) {
                    return fileName.substring(period + 1)
                }
            }
        }
        return ""
    }

    /**
     * File.lastModified returns 0 for missing files, so 0 is returned for both missing and null or
     * empty paths.
     */
    fun lastModified(path: String?): Long {
        return if (path.isNullOrEmpty()) {
            0
        } else File(path).lastModified()

    }

    /**
     * Only regular files are renamed; a directory at srcPath gives false.
     */
    fun rename(srcPath: String?, dstPath: String?): Boolean {
        val file = File(srcPath)
        return file.isFile && file.renameTo(File(dstPath))
    }

    fun validateFileName(fileName: String?): String? {
        // Removes runs of characters from the class: braces, slash, backslash, colon, asterisk,
        // question mark, double quote, angle brackets, pipe, control characters U+0000 to U+001F,
        // and U+D7B0 to U+FFFF; null input returns null.
        return fileName?.replace("([{/\\\\:*?\"<>|}\\u0000-\\u001f\\uD7B0-\\uFFFF]+)".toRegex(), "")
    }

    /**
     * Resolves "." and ".." segments and symbolic links; if an IOException occurs, the input is
     * returned unchanged.
     */
    fun getCanonicalPath(fileName: String?): String? {
        var canonicalPath: String? = null
        try {
            canonicalPath = File(fileName).canonicalPath
        } catch (e: IOException) {
            e.printStackTrace()
            return fileName
        }
        return canonicalPath!!
    }

    /**
     * 根据Uri 获取图片绝对路径，解决Android4.4以上版本Uri转换
     */
    fun getImageAbsolutePath(context: Context?, imageUri: Uri?): String? {
        if (context == null || imageUri == null) {
            return null
        }
        // Document Uris are sorted by their provider authority; the other Uris are handled by
        // scheme further down.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, imageUri)) {
            if (isExternalStorageDocument(imageUri)) {
                val docId = DocumentsContract.getDocumentId(imageUri)
                // A document ID such as "primary:DCIM/a.jpg" maps to the external storage root
                // plus "/DCIM/a.jpg"; other volumes fall through to null.
                val split = docId.split(":").toTypedArray()
                val type = split[0]
                if ("primary".equals(type, ignoreCase = true)) {
                    return Environment.getExternalStorageDirectory().toString() + "/" + split[1]
                }
            } else if (isDownloadsDocument(imageUri)) {
                val id = DocumentsContract.getDocumentId(imageUri)
                // The download document ID is parsed as a Long; a non-numeric ID throws
                // NumberFormatException, which is not caught here.
                val uri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), id.toLong())
                return getDataColumn(context, uri, null, null)
            } else if (isMediaDocument(imageUri)) {
                val docId = DocumentsContract.getDocumentId(imageUri)
                // An ID such as "image:42" selects the image collection and queries the row whose
                // _ID is 42.
                val split = docId.split(":").toTypedArray()
                val type = split[0]
                var contentUri: Uri? = null
                if ("image" == type) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                } else if ("video" == type) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                } else if ("audio" == type) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                }
                val selection = MediaStore.Images.Media._ID + "=?"
                val selectionArgs = arrayOf(split[1])
                return getDataColumn(context, contentUri, selection, selectionArgs)
            }
        } else if ("content".equals(imageUri.scheme, ignoreCase = true)) {
            // Google Photos Uris return their last path segment rather than a file-system path.
            return if (isGooglePhotosUri(imageUri)) imageUri.lastPathSegment else getDataColumn(context, imageUri, null, null)
        } else if ("file".equals(imageUri.scheme, ignoreCase = true)) {
            return imageUri.path
        }
        return null
    }

    /**
     * Queries only the DATA column and returns the first row's value, or null when there is no
     * row; the cursor is closed in every case.
     */
    fun getDataColumn(context: Context, uri: Uri?, selection: String?, selectionArgs: Array<String>?): String? {
        var cursor: Cursor? = null
        val column = MediaStore.Images.Media.DATA
        val projection = arrayOf(column)
        try {
            // uri must be non-null, and exceptions from the query pass to the caller.
            cursor = context.contentResolver.query(uri!!, projection, selection, selectionArgs, null)
            if (cursor != null && cursor.moveToFirst()) {
                val columnIndex = cursor.getColumnIndexOrThrow(column)
                return cursor.getString(columnIndex)
            }
        } finally {
            cursor?.close()
        }
        return null
    }

    /**
     * @param uri The Uri to check.
     * @return Whether the Uri authority is ExternalStorageProvider.
     */
    fun isExternalStorageDocument(uri: Uri): Boolean {
        // This and the next three checks compare the authority exactly and case-sensitively; a Uri
        // with no authority gives false.
        return "com.android.externalstorage.documents" == uri.authority
    }

    /**
     * @param uri The Uri to check.
     * @return Whether the Uri authority is DownloadsProvider.
     */
    fun isDownloadsDocument(uri: Uri): Boolean {
        return "com.android.providers.downloads.documents" == uri.authority
    }

    /**
     * @param uri The Uri to check.
     * @return Whether the Uri authority is MediaProvider.
     */
    fun isMediaDocument(uri: Uri): Boolean {
        return "com.android.providers.media.documents" == uri.authority
    }

    /**
     * @param uri The Uri to check.
     * @return Whether the Uri authority is Google Photos.
     */
    fun isGooglePhotosUri(uri: Uri): Boolean {
        return "com.google.android.apps.photos.content" == uri.authority
    }

    /**
     * 安装apk文件
     * @param context 上下文
     * @param apkPath apkPath
     */
    fun installApk(context: Context, apkPath: String?) {
        // Starts the system package installer for the APK; a missing file only shows a toast.
        val file = File(apkPath)
        if (!file.exists()) {
            PromptUtils.showToast("apk不存在!")
            return
        }

        val intent = Intent(Intent.ACTION_VIEW)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val uri: Uri
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Android 7 及以上通过 FileProvider 提供 Uri，并授予读取权限
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                // Needs a FileProvider declared with the authority packageName + ".fileprovider"
                // that covers the file's folder; otherwise getUriForFile throws
                // IllegalArgumentException, which the catch below prints.
                uri = FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)
            } else {
                uri = Uri.fromFile(file)
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive")
            val resInfoList = context.packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
            // Grants read and write access to the Uri for every activity that can handle the
            // intent.
            for (resolveInfo in resInfoList) {
                val packageName = resolveInfo.activityInfo.packageName
                context.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        context.startActivity(intent)
    }

    /**
     * Copies one asset into dir, naming the copy after the last '/' segment of assetsPath.
     */
    fun copyAssetsFile(context: Context, dir: File, assetsPath: String) {
        val mAssetFileName: String
        val destPath: File
        val index = assetsPath.lastIndexOf("/")
        mAssetFileName = if (index != -1) {
            assetsPath.substring(index + 1, assetsPath.length)
        } else {
            assetsPath
        }
        if (!dir.exists()) {//如果文件夹不存在，则创建新的文件夹
            dir.mkdirs()
        }
        destPath = File(dir,mAssetFileName)
        // An existing copy is never refreshed, even if the asset has changed.
        if (!destPath.exists()) {
            try {
                val `is` = context.assets.open(assetsPath)
                // copyFile closes the asset stream.
                copyFile(`is`, destPath)
            }catch (e:IOException){
                Log.e(LOG_TAG, "copyAssetsFile: ",e )
            }
        }
    }

    @Throws(IOException::class)
    fun copyFile(inputStream: InputStream?, dest: File) {
        if (inputStream == null) {
            return
        }
        if (dest.exists()) {
            dest.delete() // delete the existing destination file
        }
        var outputStream: BufferedOutputStream? = null
        var bis:BufferedInputStream? = null
        try {
            bis = BufferedInputStream(inputStream)
            outputStream = BufferedOutputStream(FileOutputStream(dest))
            val buffer  = ByteArray(1024*10)
            var count :Int
            do {
                count = bis.read(buffer)
                if (count == -1) break
                outputStream.write(buffer, 0, count)
            } while (true)
            outputStream.flush()
        } finally {
            // Both streams, including the caller's input stream, are closed whether the copy
            // succeeds or fails; IOExceptions pass to the caller.
            outputStream?.close()
            bis?.close()
        }

    }

    /**
     * Returns the file's MD5 digest as 32 lowercase hex characters, or null for non-files and read
     * errors.
     */
    fun getFileMD5(file: File): String?{
        if(!file.isFile){
            return null
        }
        val digest :MessageDigest?
        var inputStream : FileInputStream
        val buffer  = ByteArray(1024)
        var len :Int
        try {
            digest = MessageDigest.getInstance("MD5")
            inputStream = FileInputStream(file)
            while(true){
                len = inputStream.read(buffer,0,1024)
                if(len== -1){
                    break
                }
                digest.update(buffer,0,len)
            }
            inputStream.close()
        }catch (e:Exception){
            e.printStackTrace()
            return null
        }
        val bytes = digest.digest()

        return bytesToHexString(bytes)
    }

    /**
     * Each byte becomes two lowercase hex digits: -1 becomes 0xFF, giving "ff", and 10 gives "a",
     * padded to "0a"; null or empty input returns null.
     */
    fun bytesToHexString(src: ByteArray?): String? {
        val stringBuilder = StringBuilder("")
        if (src == null || src.isEmpty()) {
            return null
        }
        for (b in src) {
            //将byte与0xFF进行与运算，得到一个只有低8位才能有值的整型类型；
            val v = b.toInt() and 0xFF
            val hv = Integer.toHexString(v)
            if (hv.length < 2) {
                stringBuilder.append(0)
            }
            stringBuilder.append(hv)
        }
        return stringBuilder.toString()
    }

    /**
     * 从 assets 拷贝当指定文件到数据目录，文件已存在则返回绝对路径
     * @param context Context
     * @param assetFileName assetFileName
     * @return path
     */
    fun copyToDataFromAssetIfNotExist(context: Context, assetFileName: String?): String? {
        // The destination is the app-specific external files folder; an existing file's path is
        // returned without checking its content.
        val gtsDataDir = context.getExternalFilesDir(null)
        val dstFile = File(gtsDataDir, assetFileName)
        if (dstFile.exists()) {
            return dstFile.absolutePath
        } else {
            try {
                if (!dstFile.parentFile.exists()) {
                    if (!dstFile.parentFile.mkdirs()) return null
                }
                // An empty file is created first, and the asset is then copied into it below.
                if (!dstFile.createNewFile()) return null
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }

        val assetManager = context.assets

        var bis: BufferedInputStream? = null
        var bos: BufferedOutputStream? = null
        try {
            bis = BufferedInputStream(assetManager.open(assetFileName!!))
            bos = BufferedOutputStream(FileOutputStream(dstFile))
            var read: Int
            while (true) {
                // Reads in 256-byte chunks into the buffer shared across calls.
                read = bis.read(DEFAULT_READ_BUFFER, 0, DEFAULT_BUFFER_SIZE)
                if (read == -1) {
                    break
                }
                bos.write(DEFAULT_READ_BUFFER, 0, read)
            }
        } catch (e: IOException) {
            e.printStackTrace()
            // A copy error gives null, and the file created above is left in place.
            return null
        } finally {
            try {
                bos?.flush()
                bos?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

            try {
                bis?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }
        return dstFile.absolutePath
    }

    /**
     * Reads the file as UTF-8 and joins its lines without line breaks, so "a\nb" gives "ab";
     * missing files, folders and read errors give null.
     */
    fun readerJsonFileToString(file : File) : String?{
        if(!file.exists() || !file.isFile){
            return null
        }
        try {
            val fileInputStream = FileInputStream(file)
            val inputStreamReader = InputStreamReader(fileInputStream, "Utf-8")
            val bufferedReader = BufferedReader(inputStreamReader)
            var tempLine :String?
            val stringBuilder = StringBuilder()
            do {
                tempLine = bufferedReader.readLine()
                if(tempLine == null){
                    break
                }
                stringBuilder.append(tempLine)
            } while (true)
            fileInputStream.close()
            inputStreamReader.close()
            bufferedReader.close()
            return stringBuilder.toString()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return null
    }
}
