/*
 * Builds folder paths under the base folders that StorageHelper resolves, joining each base with a
 * fixed folder name through subFile. Most getters read the StorageHelper fields on every call, so
 * they only give useful paths after StorageHelper.init. getPictureFolderPath is the only getter
 * that also creates its folder on disk.
 */
package com.welnotix.android.utils.config

import com.welnotix.android.utils.ext.subFile

import java.io.File

import kotlin.jvm.JvmStatic

object StorgePathHolder {
    //视频目录检索
    private const val MP4_CACHE_FOLDER_NAME = "mp4"
    private const val SVGA_CACHE_FOLDER_NAME = "svga"
    /**
     * The leading dot hides this folder from most file listings.
     */
    private const val H5_CACHE_FOLDER_NAME = ".h5"

    //图片
    private const val IMAGE_CACHE_FOLDER_NAME = "image"
    private const val VOICE_CACHE_FOLDER_NAME = "voice"

    //本地特效, 比如贴纸 美妆
    private const val STICKET_FILE_FOLDER_NAME="sticker"
    private const val STYLE_FILE_FOLDER_NAME="style_beauty"

    //开机启动页缓存文件夹
    private const val LAUNCH_IMAGE_FOLDER_NAME="launchImage"

    private const val YUNXIN_LOG="log"



    //视频
    fun getMp4CacheFolderPath(): String {
        // Built on sDCardPath, which becomes the internal files folder when external storage is
        // unusable.
        return StorageHelper.sDCardPath.subFile(MP4_CACHE_FOLDER_NAME)
    }

    fun getSvgaCacheFolderPath(): String {
        return StorageHelper.sDCardPath.subFile(SVGA_CACHE_FOLDER_NAME)
    }

    /**
     * This is a computed property, not stored, so it follows any later change to sDCardPath.
     */
    val h5CacheFolderPath: String
        get() = StorageHelper.sDCardPath.subFile(H5_CACHE_FOLDER_NAME)

    //图片
    @JvmStatic
    fun getPictureFolderPath(needShow: Boolean=false): String {
        // needShow=true uses sDCardPath and the default uses the cache folder, and either way the
        // "image" subfolder is created if it is missing. The result of mkdirs is ignored, so the
        // returned path may not exist.
        return (if (needShow) StorageHelper.sDCardPath else StorageHelper.cacheFolderPath).subFile(IMAGE_CACHE_FOLDER_NAME).also {
            val imePic = File(it)
            if (!imePic.exists()) {
                imePic.mkdirs()
            }
        }


    }


    @JvmStatic
    fun getVoiceFolderPath(): String {
        return StorageHelper.cacheFolderPath.subFile(VOICE_CACHE_FOLDER_NAME)
    }


    //本地特效, 比如贴纸 美妆
    fun  getStickerCacheFolderPath():String{

        // This folder and the style folder share assetsFolderPath.
        return StorageHelper.assetsFolderPath.subFile(STICKET_FILE_FOLDER_NAME)
    }

    fun getStyleCacheFolderPath():String{
      return   StorageHelper.assetsFolderPath.subFile(STYLE_FILE_FOLDER_NAME)
    }

    //开机启动页缓存文件夹
    fun getLaunchImageCacheFolderPath():String{
       return StorageHelper.cacheFolderPath.subFile(LAUNCH_IMAGE_FOLDER_NAME)
    }

    @JvmStatic
    fun getYunXinPath(): String {
            return StorageHelper.cacheFolderPath.subFile(YUNXIN_LOG)

    }

    /**
     * Returns the base folder itself, with no subfolder, and it may be empty if no external files
     * folder was available.
     */
    @JvmStatic
    fun getAgoraPath()= StorageHelper.externalDataFolderPath



}
