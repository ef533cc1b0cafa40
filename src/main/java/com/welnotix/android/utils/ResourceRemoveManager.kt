/*
 * Deletes old skin cache entries under the skin cache root. Each function keeps only the entry
 * named with its prefix plus the current version, and clears and deletes every other entry that
 * starts with that prefix.
 */
package com.welnotix.android.utils

import com.welnotix.android.utils.file.FileUtils
import com.welnotix.android.utils.constant.ShowConfig
import com.welnotix.android.utils.skin.SkinManager

import java.io.File

/**
 * 资源删除
 */
object ResourceRemoveManager {
    /**
     * Read once, when the object is first used, so later changes to the configured path are not
     * picked up.
     */
    val cacheDir = ShowConfig.getSkinCacheFolderRootPath()
    val rootFile = File(cacheDir)

    /**
     * 删除远程下载的资源文件
     */
    fun removeSkinFile() {
        rootFile.listFiles()?.apply {
            forEach {
                if (it.name.startsWith(SkinManager.SKIN_CACHE_FILENAME) && it.name != SkinManager.SKIN_CACHE_FILENAME + SkinManager.appSkinConfig.version) {
                    FileUtils.clearFolder(it)
                    it.delete()
                }
            }
        }
    }

    /**
     * 删除assest下的资源
     */
    fun removeLocalSkinFile() {
        rootFile.listFiles()?.apply {
            forEach {
                if (it.name.startsWith(SkinManager.SKIN_CACHE_ASSEST_FILENAME) && it.name != SkinManager.SKIN_CACHE_ASSEST_FILENAME + SkinManager.SKIN_LOCAL_VERSION) {
                    FileUtils.clearFolder(it)
                    it.delete()
                }
            }
        }
    }
}
