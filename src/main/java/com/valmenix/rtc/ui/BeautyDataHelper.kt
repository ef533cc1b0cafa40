/*
 * Builds the option lists that the beauty UI shows as BeautyBaseData items: filters, camera
 * toggles, beauty and reshape adjustments, stickers, style makeups and downloaded detail packs.
 * Beauty adjustments are built once and kept in BeautyCache. Later reads return that cached object
 * and reassign each item's icon through resMap, which initResGroup fills on first use. Stickers
 * come from a JSON resource file and are kept in mStickers after the first successful parse.
 * Detail packs are read from a directory managed by BeautyStyleLoader, and no list is returned
 * while that loader is busy. Several lists put a "none" entry at index 0.
 */
package com.valmenix.rtc.ui

import com.bytedance.effect.R
import com.bytedance.labcv.common.model.EffectType
import com.bytedance.labcv.effect.manager.EffectDataManager
import com.bytedance.labcv.effect.model.ComposerNode
import com.valmenix.rtc.beauty.BeautyHelperManager
import com.valmenix.rtc.config.BeautyCache
import com.valmenix.rtc.config.BeautyData
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.file.FileUtils
import com.sensetime.data.BeautyBaseData
import com.sensetime.data.StickJsonBean
import java.io.File
import kotlin.comparisons.compareValues

object BeautyDataHelper {

    /**
     * Sticker cache. It stays null until getStickers parses a non-empty list, so a missing or
     * empty resource file means every call reads the disk again.
     */
    var mStickers: MutableList<BeautyBaseData>? = null

    /**
     * Builds a new list on every access, so changing a returned item never affects later callers.
     * Each key such as "Filter_02_14" is paired with an icon and a display label.
     */
    @JvmStatic
    val stFilters: ArrayList<BeautyBaseData>
        get() {
            val filterPath = BeautyHelperManager.effectResourceHelper.getFilterPath()
            val filterIcons = ArrayList<File>()
            val filterFileDir = File(filterPath)
            if (filterFileDir.exists() && filterFileDir.isDirectory)
                filterIcons.addAll(filterFileDir.listFiles())
            // The capacity of 11 matches the eleven entries added below.
            val allFilters = ArrayList<BeautyBaseData>(11)
            // The empty key with the "none" icon is the entry for no filter, and it always sits at
            // index 0.
            allFilters.add(BeautyBaseData("", R.drawable.icon_beauty_none, "无"))
            allFilters.add(BeautyBaseData("Filter_01_38", R.drawable.roubai, "柔白"))
            allFilters.add(BeautyBaseData("Filter_02_14", R.drawable.naiyou, "奶油"))
            allFilters.add(BeautyBaseData("Filter_03_20", R.drawable.yangqi, "氧气"))
            allFilters.add(BeautyBaseData("Filter_04_12", R.drawable.jiegeng, "桔梗"))
            allFilters.add(BeautyBaseData("Filter_05_10", R.drawable.luolita, "洛丽塔"))
            allFilters.add(BeautyBaseData("Filter_06_03", R.drawable.mitao, "蜜桃"))
            allFilters.add(BeautyBaseData("Filter_07_06", R.drawable.makalong, "马卡龙"))
            allFilters.add(BeautyBaseData("Filter_11_09", R.drawable.wuyu, "物语"))
            allFilters.add(BeautyBaseData("Filter_12_08", R.drawable.beihaidao, "北海道"))
            allFilters.add(BeautyBaseData("Filter_13_02", R.drawable.roubai, "日杂"))
            for (filter in allFilters) {
                if (filter == null) {
                    continue
                }
                // Every entry gets the same starting intensity of 0.7, the "none" entry included.
                filter.defaultValue = 0.7f
            }
            return allFilters
        }

    /**
     * Returns a new two-entry list each time. otherType tells CameraSettingNewView which toggle
     * the entry controls, and resId gives its icon.
     */
    @JvmStatic
    val cameraSettings: ArrayList<BeautyBaseData>
        get() {
            val allSettings = ArrayList<BeautyBaseData>(2)
            // One variable is reused for both entries, so each must be added before it is
            // reassigned.
            var setting = BeautyBaseData("翻转")
            setting.otherType = CameraSettingNewView.TYPE_BEAUTY_FLIPER
            setting.resId = R.drawable.bg_switch_camera
            allSettings.add(setting)
            setting = BeautyBaseData("镜像")
            setting.otherType = CameraSettingNewView.TYPE_BEAUTY_MIRROR
            setting.resId = R.drawable.bg_fliter_video
            allSettings.add(setting)
            return allSettings
        }

    /**
     * Maps an adjustment type code to its drawable. The keys must match the type codes set in the
     * beautyBaseData getter, or restored cached items lose their icon.
     */
    @JvmStatic
    val resMap = mutableMapOf<Int, Int>()

    /**
     * Idempotent: once the map holds any entry, later calls return without changes. Callers must
     * run it before reading resMap, as the beautyBaseData getter does.
     */
    fun initResGroup() {
        if (resMap.isNotEmpty()) {
            return
        }
        resMap[66048] = R.drawable.ic_beauty_whiten
        resMap[65792] = R.drawable.ic_beauty_smooth
        resMap[66304] = R.drawable.ic_beauty_sharpen
        resMap[131584] = R.drawable.ic_beauty_cheek_reshape
        resMap[136448] = R.drawable.ic_reshape_eye_size
        resMap[131840] = R.drawable.ic_beauty_reshape_face_small
        resMap[132096] = R.drawable.ic_beauty_reshape_face_cut
        resMap[141824] = R.drawable.ic_reshape_nose_swing
        resMap[151808] = R.drawable.ic_reshape_mouth_zoom
        // This type reuses the smooth icon, the same one the uncached build below assigns to it.
        resMap[140544] = R.drawable.ic_beauty_smooth
        resMap[132608] = R.drawable.ic_beauty_reshape_forehead
        resMap[140288] = R.drawable.ic_reshape_eye_remove_pouch
        resMap[132864] = R.drawable.ic_beauty_reshape_cheek
    }

    /**
     * Returns the cached BeautyData if there is one. Otherwise it builds thirteen adjustment
     * entries, stores them in BeautyCache and returns the cached instance, so later calls take the
     * early branch.
     */
    @JvmStatic
    val beautyBaseData: BeautyData
        get() {
            var data: BeautyData? = BeautyCache.beautyData
            // Runs before the cache check so resMap is filled by the time cached items are
            // relinked below.
            initResGroup()
            if (data != null) {
                val baseData = data.beautyBaseData
                baseData.forEach {
                    // Cached items get their icon from the current resource ids by type. A type
                    // missing from resMap gets 0, meaning no icon.
                    it.resId = resMap[it.type] ?: 0
                }

                return data!!
            }
            val allPops = ArrayList<BeautyBaseData>()
            // Every default intensity below is looked up for this one effect type.
            val mType = EffectType.STANDARD_ASIA
            // The first three entries share this beauty node path. The reshape entries share the
            // reshape node fetched later.
            val beauty = EffectDataManager.beautyNode(mType)
            var beautyPop: BeautyBaseData

            beautyPop = BeautyBaseData("美白")
            beautyPop.type = 66048

            beautyPop.resId = R.drawable.ic_beauty_whiten
            // The default is element 0 of the array returned for this type code, so that array
            // must not be empty. The same value seeds the ComposerNode, so the starting intensity
            // equals the default.
            beautyPop.defaultValue =
                (EffectDataManager.getDefaultIntensity(beautyPop.type, mType)).get(0)
            beautyPop.composerNode =
                ComposerNode(beauty, "whiten", beautyPop.defaultValue)
            allPops.add(beautyPop)

            beautyPop = BeautyBaseData("磨皮")
            beautyPop.type = 65792

            beautyPop.resId = R.drawable.ic_beauty_smooth
            beautyPop.defaultValue =
                (EffectDataManager.getDefaultIntensity(beautyPop.type, mType)).get(0)
            beautyPop.composerNode =
                ComposerNode(beauty, "smooth", beautyPop.defaultValue)
            allPops.add(beautyPop)

            beautyPop = BeautyBaseData("锐化")
            beautyPop.type = 66304

            beautyPop.resId = R.drawable.ic_beauty_sharpen
            beautyPop.defaultValue =
                (EffectDataManager.getDefaultIntensity(beautyPop.type, mType)).get(0)
            beautyPop.composerNode =
                ComposerNode(beauty, "sharp", beautyPop.defaultValue)
            allPops.add(beautyPop)
            // Reshape entries from here on use this node together with their own
            // "Internal_Deform_*" key.
            val reshape = EffectDataManager.reshapeNode(mType)
            beautyPop = BeautyBaseData("瘦脸")
            // isReverseAdjust is set on most reshape entries. It is not set on the first three
            // beauty entries, "小脸", or the two NODE_BEAUTY_4ITEMS entries.
            beautyPop.isReverseAdjust = true
            beautyPop.type = 131584

            beautyPop.resId = R.drawable.ic_beauty_cheek_reshape
            beautyPop.defaultValue =
                (EffectDataManager.getDefaultIntensity(beautyPop.type, mType)).get(0)
            beautyPop.composerNode =
                ComposerNode(reshape, "Internal_Deform_Overall", beautyPop.defaultValue)
            allPops.add(beautyPop)

            beautyPop = BeautyBaseData("大眼")
            beautyPop.isReverseAdjust = true
            beautyPop.type = 136448

            beautyPop.resId = R.drawable.ic_reshape_eye_size
            beautyPop.defaultValue =
                (EffectDataManager.getDefaultIntensity(beautyPop.type, mType)).get(0)
            beautyPop.composerNode =
                ComposerNode(reshape, "Internal_Deform_Eye", beautyPop.defaultValue)
            allPops.add(beautyPop)

            beautyPop = BeautyBaseData("小脸")
            beautyPop.type = 131840

            beautyPop.resId = R.drawable.ic_beauty_reshape_face_small
            beautyPop.defaultValue =
                (EffectDataManager.getDefaultIntensity(beautyPop.type, mType)).get(
                    0
                )
            beautyPop.composerNode =
                ComposerNode(reshape, "Internal_Deform_Face", beautyPop.defaultValue)
            allPops.add(beautyPop)

            beautyPop = BeautyBaseData("窄脸")
            beautyPop.isReverseAdjust = true
            beautyPop.type = 132096

            beautyPop.resId = R.drawable.ic_beauty_reshape_face_cut
            // This entry uses a fixed default of 0.5 instead of a getDefaultIntensity lookup, and
            // "瘦鼻" below does the same with 0.65.
            beautyPop.defaultValue = 0.5f
            beautyPop.composerNode =
                ComposerNode(reshape, "Internal_Deform_CutFace", beautyPop.defaultValue)
            allPops.add(beautyPop)

            beautyPop = BeautyBaseData("瘦鼻")
            beautyPop.isReverseAdjust = true
            beautyPop.type = 141824

            beautyPop.resId = R.drawable.ic_reshape_nose_swing
            beautyPop.defaultValue = 0.65f
            beautyPop.composerNode =
                ComposerNode(reshape, "Internal_Deform_Nose", beautyPop.defaultValue)
            allPops.add(beautyPop)

            beautyPop = BeautyBaseData("嘴型")
            beautyPop.isReverseAdjust = true
            beautyPop.type = 151808

            beautyPop.resId = R.drawable.ic_reshape_mouth_zoom
            beautyPop.defaultValue =
                (EffectDataManager.getDefaultIntensity(beautyPop.type, mType)).get(0)
            beautyPop.composerNode =
                ComposerNode(reshape, "Internal_Deform_ZoomMouth", beautyPop.defaultValue)
            allPops.add(beautyPop)

            beautyPop = BeautyBaseData("祛法令纹")
            beautyPop.type = 140544

            beautyPop.resId = R.drawable.ic_beauty_smooth
            beautyPop.defaultValue =
                (EffectDataManager.getDefaultIntensity(beautyPop.type, mType)).get(0)
            beautyPop.composerNode =
                ComposerNode(EffectDataManager.NODE_BEAUTY_4ITEMS, "BEF_BEAUTY_SMILES_FOLDS", beautyPop.defaultValue)
            allPops.add(beautyPop)
            beautyPop = BeautyBaseData("额头")
            beautyPop.isReverseAdjust = true
            beautyPop.type = 132608

            beautyPop.resId = R.drawable.ic_beauty_reshape_forehead
            beautyPop.defaultValue =
                (EffectDataManager.getDefaultIntensity(beautyPop.type, mType)).get(0)
            beautyPop.composerNode =
                ComposerNode(reshape, "Internal_Deform_Forehead", beautyPop.defaultValue)
            allPops.add(beautyPop)

            beautyPop = BeautyBaseData("祛黑眼圈")
            beautyPop.type = 140288

            beautyPop.resId = R.drawable.ic_reshape_eye_remove_pouch
            beautyPop.defaultValue =
                (EffectDataManager.getDefaultIntensity(beautyPop.type, mType)).get(0)
            beautyPop.composerNode =
                ComposerNode(EffectDataManager.NODE_BEAUTY_4ITEMS, "BEF_BEAUTY_REMOVE_POUCH", beautyPop.defaultValue)
            allPops.add(beautyPop)

            beautyPop = BeautyBaseData("瘦颧骨")
            beautyPop.isReverseAdjust = true
            beautyPop.type = 132864

            beautyPop.resId = R.drawable.ic_beauty_reshape_cheek
            beautyPop.defaultValue =
                (EffectDataManager.getDefaultIntensity(beautyPop.type, mType)).get(0)
            beautyPop.composerNode =
                ComposerNode(reshape, "Internal_Deform_Zoom_Cheekbone", beautyPop.defaultValue)
            allPops.add(beautyPop)

            // The list order here is the order the UI receives. Storing it in BeautyCache makes
            // this build run only while the cache is empty.
            data = BeautyData(allPops)
            BeautyCache.beautyData = data
            return  BeautyCache.beautyData!!
        }


    /**
     * Returns the cached stickers when present. Otherwise it reads the JSON resource, attaches
     * icons from the icon directory, caches the result and returns it. It returns null when the
     * file is empty or unreadable, or when the JSON has no list entries.
     */
    fun getStickers(): List<BeautyBaseData>? {
        if (mStickers != null && !mStickers.isNullOrEmpty()) {
            return mStickers
        }
        val path = BeautyHelperManager.effectResourceHelper.getStickerPath("StickerResource.json")
        val resourceFile = File(path)
        val iconPath = BeautyHelperManager.effectResourceHelper.getStickerIconPath()
        val iconFile = File(iconPath)
        // The key is the icon file name up to its first dot, so "cat.png" is stored as "cat" →
        // full path. If two files share that prefix, the later one listed wins.
        val iconMap = LinkedHashMap<String, String>()
        if (iconFile.exists()) {
            iconFile.listFiles()?.forEach { file ->
                val key = file.name.split(".")[0]
                val absolutePath = file.absolutePath
                iconMap[key] = absolutePath
            }
        }
        // Read before parsing. An empty result returns null without touching mStickers.
        val jsonStr = FileUtils.readerJsonFileToString(resourceFile)
        if (jsonStr.isNullOrEmpty()) {
            return null
        }
        val stickJsonBean = JSONUtils.fromJsonString(jsonStr, StickJsonBean::class.java)
        stickJsonBean?.run {
            resource?.list?.let { list ->
                if (list.isNotEmpty()) {
                    // A new list replaces the cache only when the parsed list has entries.
                    mStickers = ArrayList()
                    list.forEachIndexed { index, dto ->
                        val beautyBaseData = BeautyBaseData(dto.name)
                        // The sticker's resource path is kept in description, while name and the
                        // constructor label both get dto.name.
                        beautyBaseData.description = dto.path
                        beautyBaseData.name = dto.name
                        // The icon name is cut at its first dot, the same way as the iconMap keys.
                        // With no matching file, picPath is null.
                        beautyBaseData.picPath = iconMap[dto.icon.split(".")[0]]
                        beautyBaseData.showType = 3
                        beautyBaseData.hint = dto.hint
                        // sortKey is the entry's position in the JSON as text: "0", "1", and so
                        // on.
                        beautyBaseData.sortKey = index.toString()
                        mStickers?.add(beautyBaseData)
                    }
                    // The "none" entry gets sortKey "-1" and is inserted at index 0, ahead of
                    // every sticker at index 0 or above.
                    val beautyBaseData = BeautyBaseData("")
                    beautyBaseData.sortKey = "-1"
                    beautyBaseData.showType = 3
                    beautyBaseData.resId = R.drawable.icon_beauty_none
                    mStickers?.add(0, beautyBaseData)
                }
            }
        }
        return mStickers
    }

    /**
     * Returns a new list of ten style makeups, with a "none" entry added at the front for eleven
     * items.
     */
    @JvmStatic
    fun getStyleData(): List<BeautyBaseData> {
        val keys = ArrayList<BeautyBaseData>()
        // One intensity array for type 393216 under LITE_ASIA serves every style. values[0]
        // becomes defaultValue and values[1] becomes the style value and level, so the array needs
        // at least two elements.
        val values: FloatArray = EffectDataManager.getDefaultIntensity(
            393216,
            EffectType.LITE_ASIA
        )
        // The two node keys pair up with values by position: "Filter_ALL" with values[0] and
        // "Makeup_ALL" with values[1].
        val composerNodeKey = arrayOf("Filter_ALL", "Makeup_ALL")
        var beautyBaseData = BeautyBaseData("白茶")
        beautyBaseData.description = "style_makeup/baicha"
        beautyBaseData.defaultValue = values[0]
        beautyBaseData.defaultStyleValue = values[1]
        beautyBaseData.stylelevel = values[1]
        // sortKey runs from "1" to "10" in the order the styles are added.
        beautyBaseData.sortKey = (1).toString()
        // These styles ship with the app, unlike the zip-based detail entries, which set
        // isDataFromZip to true.
        beautyBaseData.isDataFromZip = false
        beautyBaseData.resId = R.drawable.icon_baicha
        beautyBaseData.composerNode = ComposerNode("style_makeup/baicha", composerNodeKey, values)
        keys.add(beautyBaseData)
        beautyBaseData = BeautyBaseData("冰川蓝瞳")
        beautyBaseData.description = "style_makeup/bingchuan"
        beautyBaseData.defaultValue = values[0]
        beautyBaseData.defaultStyleValue = values[1]
        beautyBaseData.stylelevel = values[1]
        beautyBaseData.sortKey = (2).toString()
        beautyBaseData.isDataFromZip = false
        beautyBaseData.resId = R.drawable.icon_lantong
        beautyBaseData.composerNode = ComposerNode("style_makeup/bingchuan", composerNodeKey, values)
        keys.add(beautyBaseData)
        beautyBaseData = BeautyBaseData("没有小熊")
        beautyBaseData.description = "style_makeup/meiyouxiaoxiong"
        beautyBaseData.defaultValue = values[0]
        beautyBaseData.defaultStyleValue = values[1]
        beautyBaseData.stylelevel = values[1]
        beautyBaseData.sortKey = (3).toString()
        beautyBaseData.isDataFromZip = false
        beautyBaseData.resId = R.drawable.icon_lantong
        beautyBaseData.composerNode = ComposerNode("style_makeup/meiyouxiaoxiong", composerNodeKey, values)
        keys.add(beautyBaseData)
        beautyBaseData = BeautyBaseData("气色")
        beautyBaseData.description = "style_makeup/qise"
        beautyBaseData.defaultValue = values[0]
        beautyBaseData.defaultStyleValue = values[1]
        beautyBaseData.stylelevel = values[1]
        beautyBaseData.sortKey = (4).toString()
        beautyBaseData.isDataFromZip = false
        beautyBaseData.resId = R.drawable.icon_qise
        beautyBaseData.composerNode = ComposerNode("style_makeup/qise", composerNodeKey, values)
        keys.add(beautyBaseData)

        beautyBaseData = BeautyBaseData("爱豆")
        beautyBaseData.description = "style_makeup/aidou"
        beautyBaseData.defaultValue = values[0]
        beautyBaseData.defaultStyleValue = values[1]
        beautyBaseData.stylelevel = values[1]
        beautyBaseData.sortKey = (5).toString()
        beautyBaseData.isDataFromZip = false
        beautyBaseData.resId = R.drawable.icon_aidou
        beautyBaseData.composerNode = ComposerNode("style_makeup/aidou", composerNodeKey, values)
        keys.add(beautyBaseData)

        beautyBaseData = BeautyBaseData("优雅")
        beautyBaseData.description = "style_makeup/youya"
        beautyBaseData.defaultValue = values[0]
        beautyBaseData.defaultStyleValue = values[1]
        beautyBaseData.stylelevel = values[1]
        beautyBaseData.sortKey = (6).toString()
        beautyBaseData.isDataFromZip = false
        beautyBaseData.resId = R.drawable.icon_youya
        beautyBaseData.composerNode = ComposerNode("style_makeup/youya", composerNodeKey, values)
        keys.add(beautyBaseData)

        beautyBaseData = BeautyBaseData("C位")
        beautyBaseData.description = "style_makeup/cwei"
        beautyBaseData.defaultValue = values[0]
        beautyBaseData.defaultStyleValue = values[1]
        beautyBaseData.stylelevel = values[1]
        beautyBaseData.sortKey = (7).toString()
        beautyBaseData.isDataFromZip = false
        beautyBaseData.resId = R.drawable.icon_cwei
        beautyBaseData.composerNode = ComposerNode("style_makeup/cwei", composerNodeKey, values)
        keys.add(beautyBaseData)

        beautyBaseData = BeautyBaseData("暖男")
        beautyBaseData.description = "style_makeup/nuannan"
        beautyBaseData.defaultValue = values[0]
        beautyBaseData.defaultStyleValue = values[1]
        beautyBaseData.stylelevel = values[1]
        beautyBaseData.sortKey = (8).toString()
        beautyBaseData.isDataFromZip = false
        beautyBaseData.resId = R.drawable.icon_nuannan
        beautyBaseData.composerNode = ComposerNode("style_makeup/nuannan", composerNodeKey, values)
        keys.add(beautyBaseData)

        beautyBaseData = BeautyBaseData("白皙")
        beautyBaseData.description = "style_makeup/baixi"
        beautyBaseData.defaultValue = values[0]
        beautyBaseData.defaultStyleValue = values[1]
        beautyBaseData.stylelevel = values[1]
        beautyBaseData.sortKey = (9).toString()
        beautyBaseData.isDataFromZip = false
        beautyBaseData.resId = R.drawable.icon_baixi
        beautyBaseData.composerNode = ComposerNode("style_makeup/baixi", composerNodeKey, values)
        keys.add(beautyBaseData)

        beautyBaseData = BeautyBaseData("温暖")
        beautyBaseData.description = "style_makeup/wennuan"
        beautyBaseData.defaultValue = values[0]
        beautyBaseData.defaultStyleValue = values[1]
        beautyBaseData.stylelevel = values[1]
        beautyBaseData.sortKey = (10).toString()
        beautyBaseData.isDataFromZip = false
        beautyBaseData.resId = R.drawable.icon_wennuan
        beautyBaseData.composerNode = ComposerNode("style_makeup/wennuan", composerNodeKey, values)
        keys.add(beautyBaseData)
        // The "none" entry sets no sortKey and is inserted at index 0 after all styles are added,
        // so it always comes first.
        beautyBaseData = BeautyBaseData("无")
        beautyBaseData.resId = R.drawable.icon_beauty_none
        beautyBaseData.description = ""
        keys.add(0, beautyBaseData)

        return keys
    }

    /**
     * Always returns a new, empty map.
     */
    @JvmStatic
    fun getSavedBeautyDetailData(): HashMap<String, BeautyBaseData> {
        return HashMap<String, BeautyBaseData>()
    }

    /**
     * Lists the detail entries for detailType from the loader's directory, pairing each ".zip"
     * with a ".png" of the same base name. It returns null while BeautyStyleLoader is loading, and
     * otherwise always returns a list that starts with "none".
     */
    @JvmStatic
    fun getBeautyDetailData(detailType: String): List<BeautyBaseData>? {
        if (BeautyStyleLoader.isLoading()) {
            LogUtils.i(TAG, "美颜细节zip正在加载中")
            return null
        }
        // The directory for this detail type. Its ".zip" and ".png" files are merged into entries
        // below.
        val styleZipFile = BeautyStyleLoader.getBeautyDir(detailType)
        // Keyed by base file name, so a zip and a png with that name, such as "a.zip" and "a.png",
        // merge into one entry.
        val beautyMap = LinkedHashMap<String, BeautyBaseData>()
        if (styleZipFile.exists()) {
            LogUtils.i(TAG, "美颜细节path： " + styleZipFile.absolutePath)
            val files = styleZipFile.listFiles()

            // listFiles() returns null if the directory cannot be listed. isNotEmpty is then
            // called on null.
            if (files.isNotEmpty()) {
                for (i in files.indices) {
                    LogUtils.i(TAG, "美颜细节子文件夹： " + files[i].absolutePath)
                    val absolutePath = files[i].absolutePath
                    if (absolutePath.endsWith(".zip") || absolutePath.endsWith(".png")) {
                        // The regex splits on a literal dot, and element 0 is the name before the
                        // first dot.
                        val key = files[i].name.split("\\.".toRegex())[0]
                        // An entry is created the first time either file type for a key appears. A
                        // png with no matching zip therefore yields an entry that has only
                        // picPath.
                        if (beautyMap[key] == null) {
                            beautyMap[key] = BeautyBaseData("")
                        }
                        val baseData = beautyMap[key]
                        baseData?.run {
                            // The zip supplies the pack path in description, a fixed starting
                            // level of 0.11, the key as sortKey, and a display name looked up by
                            // detail type and key.
                            if (absolutePath.endsWith(".zip")) {
                                description = absolutePath
                                defaultValue = 0.11f
                                stylelevel = 0.11f
                                sortKey = key
                                isDataFromZip = true
                                name = BeautyStyleLoader.getDetailName(detailType, key)

                            } else if (absolutePath.endsWith(".png")) {
                                // The png supplies only the icon path, whichever file was listed
                                // first.
                                picPath = absolutePath
                            }
                        }
                    }
                }
            }
        } else {
            // When the directory is missing, loading is started and a stack trace is logged. This
            // call then returns a list holding only the "none" entry.
            BeautyStyleLoader.loadStyle()
            LogUtils.exceptionStackTrace(TAG, Exception("getbeautyDetaailZipData==null"))
        }
        val list = beautyMap.values.toMutableList()
        // Sorting is by sortKey in string order, so "10" sorts before "9". compareValues puts null
        // keys first.
        list.sortWith(Comparator { o1, o2 -> compareValues(o1.sortKey, o2.sortKey) })
        // Added after the sort, so "none" stays at index 0 whatever its sortKey.
        val baseData = BeautyBaseData("无")
        baseData.resId = R.drawable.icon_beauty_none
        baseData.description = ""
        list.add(0, baseData)
        return list
    }

    /**
     * Log tag for the LogUtils calls in getBeautyDetailData.
     */
    val TAG = "beautyDataHelper"
}
