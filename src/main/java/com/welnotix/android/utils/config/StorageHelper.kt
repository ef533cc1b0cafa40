/*
 * Works out the app's storage folders once and keeps their absolute canonical paths in public
 * mutable fields. init keeps the application context, then initAllFolder checks two things:
 * whether WRITE_EXTERNAL_STORAGE is granted and whether external storage is mounted. When both
 * hold, it uses external folders and falls back to internal ones wherever Android returns null.
 * Otherwise it drops to the internal files folder. The gift effect paths are built from the cache
 * path, and chekAllFolderPath then logs every result. The fields hold empty strings until init
 * runs, so init must run before anything reads them.
 */
package com.welnotix.android.utils.config

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Environment
import android.text.TextUtils

import androidx.core.content.ContextCompat

import com.welnotix.android.sdk.lib.util.LogUtils

import java.io.File

/**
 * EFFECT: 用户调用本类完成对内部存储和外部存储的操作
 */


object StorageHelper{
    var TAG = StorageHelper::class.java.simpleName

    //手机安全区域 /data/
    var internalDataFolderPath = ""

    //手机外置存储区域 /sdcard/
    var sDCardPath = ""

    //用户动态数据文件夹
    var dataFolderPath = ""

    //用户静态数据文件夹
    var assetsFolderPath = ""

    //用户缓存文件夹
    var cacheFolderPath = ""


    //外置存储中的应用私有目录
    var externalDataFolderPath = ""

    var giftEffectFolderPath = ""

    var giftEffectMp4FolderPath = ""

    var giftEffectSvgaFolderPath = ""

    /**
     * Only init sets this, and checkInit throws if it is still null.
     */
    var context: Context? = null

    fun init(context: Context) {
        // Keeping the application context rather than the caller's keeps this singleton from
        // holding on to a short-lived Activity.
        this.context = context.applicationContext
        initAllFolder()
    }

    private fun initAllFolder() {
        //外置存储是否可用
        val AllPermissionEnable = isExternalStorageWriteReadPermissionEnable()
        val MountPositionEnable = isExternalStorageWritable()
        // External folders are used only when permission and mount state both pass; either one
        // failing sends every folder down the internal path.
        val externalUseAble = AllPermissionEnable && MountPositionEnable
        LogUtils.d(TAG, "externalUseAble：" + externalUseAble)
        //内置区域 /data/
        internalDataFolderPath = context!!.filesDir.canonicalPath
        // 用户数据
        externalDataFolderPath = context!!.getExternalFilesDir(null)?.canonicalPath ?: ""
        context?.let {
            if (externalUseAble) {
                sDCardPath = Environment.getExternalStorageDirectory().canonicalPath
                dataFolderPath = it.getExternalFilesDir(null)?.canonicalPath ?: it.filesDir.canonicalPath
                cacheFolderPath =  it.externalCacheDir?.canonicalPath ?: it.cacheDir.canonicalPath
                assetsFolderPath =
                    it.getExternalFilesDir("assets")?.canonicalPath
                        ?: it.filesDir.canonicalPath
            } else {
                LogUtils.d(TAG, "sd卡不可用：权限正常：${AllPermissionEnable} 挂载正常${MountPositionEnable} ,folder降级 ")
                // In this branch sDCardPath, dataFolderPath and assetsFolderPath all point at the
                // same internal files folder, so callers can no longer tell them apart.
                sDCardPath = it.filesDir.canonicalPath
                dataFolderPath = it.filesDir.canonicalPath
                // The cache path still tries the external cache folder first, even when storage
                // was judged unusable.
                cacheFolderPath =  it.externalCacheDir?.canonicalPath ?: it.cacheDir.canonicalPath
                assetsFolderPath = it.filesDir.canonicalPath
            }
            // 礼物特效文件的地址
            giftEffectFolderPath = cacheFolderPath + File.separator + "partyGiftEffect"
            // With cacheFolderPath "/c", this gives "/c/partyGiftEffect/mp4", and the next line
            // gives "/c/partyGiftEffect/svga".
            giftEffectMp4FolderPath = giftEffectFolderPath + File.separator + "mp4"
            giftEffectSvgaFolderPath = giftEffectFolderPath + File.separator + "svga"
        }
        // Runs after every assignment, so the checks and logs see the final values.
        chekAllFolderPath();
    }

    private fun chekAllFolderPath() {
        // A path counts as resolved only if it is non-empty; a failed path is logged as an error
        // and never thrown.
        val internalSuccess = internalDataFolderPath.length > 0
        val dSCardSuccess = sDCardPath.length > 0
        val dataFolderSuccess = dataFolderPath.length > 0;
        val cacheFolderSuccess = cacheFolderPath.length > 0;

        if(!internalSuccess) LogUtils.e(TAG,Exception("internalDataFolderPath 初始化失败"))
        if(!dSCardSuccess) LogUtils.e(TAG ,Exception("sDCardPath 初始化失败"))
        if(!dataFolderSuccess)LogUtils.e(TAG,Exception("dataFolderSuccess 初始化失败"))
        if (!cacheFolderSuccess)LogUtils.e(TAG,Exception("cacheFolderSuccess 初始化失败"))

        LogUtils.d(TAG ,"internalDataFolderPath: "+internalDataFolderPath);
        LogUtils.d(TAG,"sDCardPath "+sDCardPath );
        LogUtils.d(TAG,"dataFolderPath "+dataFolderPath );
        LogUtils.d(TAG ,"cacheFolderPath "+ cacheFolderPath) ;
        LogUtils.d(TAG,"assetsFolderPath "+ assetsFolderPath) ;
        LogUtils.d(TAG,"giftEffectFolderPath "+ giftEffectFolderPath) ;
    }


    private fun isExternalStorageWritable(): Boolean {
        var state: String? = null
        try {
            // An exception here leaves state null, and TextUtils.equals then returns false.
            state = Environment.getExternalStorageState()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return TextUtils.equals(Environment.MEDIA_MOUNTED, state)
    }


    private fun isExternalStorageWriteReadPermissionEnable(): Boolean {
        // Throws if init has not stored a context yet.
        checkInit()
        return checkPermission(context!!, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }


    private fun checkInit() {
        if (context == null) {
            val exception = Exception("StorageHelper not init!")
            LogUtils.exceptionStackTrace(TAG, exception);
            throw exception
        }
    }


    /**
     * Returns false for a null context instead of asking ContextCompat.
     */
    private fun checkPermission(context: Context?, permission: String) =
        context != null && ContextCompat.checkSelfPermission(
            context, permission
        ) == PackageManager.PERMISSION_GRANTED


}
