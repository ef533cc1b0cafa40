/*
 * Builds and caches the option lists a camera beauty UI offers: filters, camera switches,
 * face-beauty and reshape sliders, stickers, detail presets and makeup styles. Most getters first
 * look for a stored list through get, which asks the delegate given to setDelegate and falls back
 * to DevicesCache. They build a default list only when nothing is stored, and save writes a list
 * back the same way or clears it on null. Slider defaults come from
 * EffectDataManager.getDefaultIntensity and are wrapped in ComposerNode objects with a node path
 * and key. Stickers and detail presets are read from files on disk, and delegate and mStickers
 * live on this single object, so every caller shares them.
 */
package com.sensetime.utils.cache

import android.content.Context

import com.bytedance.labcv.common.model.EffectType
import com.bytedance.labcv.effect.manager.EffectDataManager
import com.bytedance.labcv.effect.model.ComposerNode
import com.faceunity.R
import com.welnotix.android.sdk.core.download.BeautyStyleLoader
import com.welnotix.android.utils.file.FileUtils
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.cache.DevicesCache
import com.welnotix.android.utils.cache.ListDataWrapper
import com.sensetime.data.BeautyBaseData
import com.sensetime.data.StickJsonBean
import com.sensetime.utils.ZegoBeautyHelperManager
import com.sensetime.view.CameraSettingNewView

import java.io.File
import java.util.ArrayList
import java.util.Comparator
import java.util.HashMap

import kotlin.jvm.JvmStatic

object BeautyDataHelper {

    /**
     * Returns a fresh list of eleven filter entries on every call and never caches it. The first
     * entry has an empty key and the none icon, standing for no filter.
     */
    @JvmStatic
    fun getStFilters(context: Context?): ArrayList<BeautyBaseData> {
        val data: ArrayList<BeautyBaseData> = ArrayList(11)

        data.add(BeautyBaseData("", R.drawable.icon_beauty_none, "无"))
        data.add(BeautyBaseData("Filter_01_38", R.drawable.roubai, "柔白"))
        data.add(BeautyBaseData("Filter_02_14", R.drawable.naiyou, "奶油"))
        data.add(BeautyBaseData("Filter_03_20", R.drawable.yangqi, "氧气"))
        data.add(BeautyBaseData("Filter_04_12", R.drawable.jiegeng, "桔梗"))
        data.add(BeautyBaseData("Filter_05_10", R.drawable.luolita, "洛丽塔"))
        data.add(BeautyBaseData("Filter_06_03", R.drawable.mitao, "蜜桃"))
        data.add(BeautyBaseData("Filter_07_06", R.drawable.makalong, "马卡龙"))
        data.add(BeautyBaseData("Filter_11_09", R.drawable.wuyu, "物语"))
        data.add(BeautyBaseData("Filter_12_08", R.drawable.beihaidao, "北海道"))
        data.add(BeautyBaseData("Filter_13_02", R.drawable.roubai, "日杂"))
        // The 0.7 default is applied after all entries are built, so the none entry carries it as
        // well.
        for (beautyBaseData in data) {
            beautyBaseData?.setDefaultValue(0.7f)
        }

        return data
    }

    //摄像头设置
    @JvmStatic
    fun getCameraSteeings(): ArrayList<BeautyBaseData> {
        // A list stored under BEAUTY_BASIC_CAMERA_PARAMETER wins. The as? cast turns a stored
        // value that is not an ArrayList into null, and the defaults are then built instead.
        var canSet = get(BEAUTY_BASIC_CAMERA_PARAMETER) as? ArrayList<BeautyBaseData>
        if (canSet != null) {
            return canSet
        }
        // Only two entries, flip and mirror, are built. They are told apart by an otherType
        // constant from CameraSettingNewView rather than by an effect type, and they are not saved
        // here, so every call rebuilds them until some caller saves a list.
        val data = ArrayList<BeautyBaseData>(20 + 14)
        var beautyBaseData = BeautyBaseData("翻转")
        beautyBaseData.setOtherType(CameraSettingNewView.TYPE_BEAUTY_FLIPER)
        beautyBaseData.setResId(R.drawable.bg_switch_camera)
        data.add(beautyBaseData)

        beautyBaseData = BeautyBaseData("镜像")
        beautyBaseData.setOtherType(CameraSettingNewView.TYPE_BEAUTY_MIRROR)
        beautyBaseData.setResId(R.drawable.bg_fliter_video)
        data.add(beautyBaseData)

        return data

    }

    //基础参数设置
    @JvmStatic
    fun getBeautyBaseData(noCameraSteeings: Boolean = false): ArrayList<BeautyBaseData> {
        // A list stored under BEAUTY_BASIC_PARAMETER is returned as it is, after resetBeautyIcon
        // rewrites each resource id in place. Drawable ids in R are not guaranteed to stay the
        // same from one build to the next, so ids saved earlier cannot be trusted as icons.
        var canSet = get(BEAUTY_BASIC_PARAMETER)
        if (canSet != null) {
            canSet as ArrayList<BeautyBaseData>
            resetBeautyIcon(canSet)
            return canSet
        }
        // Builds thirteen slider entries in display order. Nothing here saves them, so the
        // defaults are rebuilt on every call until a caller stores the list with save.
        val data = ArrayList<BeautyBaseData>(20 + 14)
        // This one EffectType chooses the node paths from beautyNode and reshapeNode and also the
        // defaults from getDefaultIntensity, so changing it affects every entry except the two
        // with a fixed 0.5.
        val type: EffectType = EffectType.STANDARD_ASIA
        val nodeBeauty = EffectDataManager.beautyNode(type)
        // Each entry follows one pattern: a numeric type that must match a case in
        // resetBeautyIcon, an icon, parent type 0, a default, and a ComposerNode holding a node
        // path, a key and that same default as its starting intensity.
        var beautyBaseData = BeautyBaseData("美白")
        beautyBaseData.setType(66048)
        beautyBaseData.setResId(R.drawable.ic_beauty_whiten)
        beautyBaseData.setParentType(0)
        // Element 0 is read with no size check, so getDefaultIntensity must return at least one
        // value for every type used in this method.
        beautyBaseData.setDefaultValue(EffectDataManager.getDefaultIntensity(beautyBaseData.getType(), type)[0])
        // The value is read back through getDefaultValue, so the node starts at exactly the
        // intensity the slider shows.
        beautyBaseData.setComposerNode(
            ComposerNode(nodeBeauty, "whiten", beautyBaseData.getDefaultValue())
        )
        data.add(beautyBaseData)

        beautyBaseData = BeautyBaseData("磨皮")
        beautyBaseData.setType(65792)
        beautyBaseData.setResId(R.drawable.ic_beauty_smooth)
        beautyBaseData.setParentType(0)
        beautyBaseData.setDefaultValue(EffectDataManager.getDefaultIntensity(beautyBaseData.getType(), type)[0])
        beautyBaseData.setComposerNode(
            ComposerNode(nodeBeauty, "smooth", beautyBaseData.getDefaultValue())
        )
        data.add(beautyBaseData)

        beautyBaseData = BeautyBaseData("锐化")
        beautyBaseData.setType(66304)
        beautyBaseData.setResId(R.drawable.ic_beauty_sharpen)
        beautyBaseData.setParentType(0)
        beautyBaseData.setDefaultValue(EffectDataManager.getDefaultIntensity(beautyBaseData.getType(), type)[0])
        beautyBaseData.setComposerNode(
            ComposerNode(nodeBeauty, "sharp", beautyBaseData.getDefaultValue())
        )
        data.add(beautyBaseData)

        // Face Reshape
        val nodeFaceREshape = EffectDataManager.reshapeNode(type)
        // Seven of the thirteen entries set the reverse-adjust flag, starting with this one. The
        // three entries on the beauty node, 小脸 and the two NODE_BEAUTY_4ITEMS entries leave it
        // unset.
        beautyBaseData = BeautyBaseData("瘦脸")
        beautyBaseData.setReverseAdjust(true)
        beautyBaseData.setType(131584)
        beautyBaseData.setResId(R.drawable.ic_beauty_cheek_reshape)
        beautyBaseData.setParentType(0)
        beautyBaseData.setDefaultValue(EffectDataManager.getDefaultIntensity(beautyBaseData.getType(), type)[0])
        beautyBaseData.setComposerNode(
            ComposerNode(nodeFaceREshape, "Internal_Deform_Overall", beautyBaseData.getDefaultValue())
        )
        data.add(beautyBaseData)

        beautyBaseData = BeautyBaseData("大眼")
        beautyBaseData.setReverseAdjust(true)
        beautyBaseData.setType(136448)
        beautyBaseData.setResId(R.drawable.ic_reshape_eye_size)
        beautyBaseData.setParentType(0)
        beautyBaseData.setDefaultValue(EffectDataManager.getDefaultIntensity(beautyBaseData.getType(), type)[0])
        beautyBaseData.setComposerNode(
            ComposerNode(nodeFaceREshape, "Internal_Deform_Eye", beautyBaseData.getDefaultValue())
        )
        data.add(beautyBaseData)

        beautyBaseData = BeautyBaseData("小脸")
        beautyBaseData.setType(131840)
        beautyBaseData.setResId(R.drawable.ic_beauty_reshape_face_small)
        beautyBaseData.setParentType(0)
        beautyBaseData.setDefaultValue(EffectDataManager.getDefaultIntensity(beautyBaseData.getType(), type)[0])
        beautyBaseData.setComposerNode(
            ComposerNode(nodeFaceREshape, "Internal_Deform_Face", beautyBaseData.getDefaultValue())
        )
        data.add(beautyBaseData)

        beautyBaseData = BeautyBaseData("窄脸")
        beautyBaseData.setReverseAdjust(true)
        beautyBaseData.setType(132096)
        beautyBaseData.setResId(R.drawable.ic_beauty_reshape_face_cut)
        beautyBaseData.setParentType(0)
        // This entry and the next use a fixed default of 0.5 instead of calling
        // getDefaultIntensity, so they do not follow the chosen EffectType.
        beautyBaseData.setDefaultValue(0.5f)
        beautyBaseData.setComposerNode(
            ComposerNode(nodeFaceREshape, "Internal_Deform_CutFace", beautyBaseData.getDefaultValue())
        )
        data.add(beautyBaseData)

        beautyBaseData = BeautyBaseData("瘦鼻")
        beautyBaseData.setReverseAdjust(true)
        beautyBaseData.setType(141824)
        beautyBaseData.setResId(R.drawable.ic_reshape_nose_swing)
        beautyBaseData.setParentType(0)
        beautyBaseData.setDefaultValue(0.5f)
        beautyBaseData.setComposerNode(
            ComposerNode(nodeFaceREshape, "Internal_Deform_Nose", beautyBaseData.getDefaultValue())
        )
        data.add(beautyBaseData)

        beautyBaseData = BeautyBaseData("嘴型")
        beautyBaseData.setReverseAdjust(true)
        beautyBaseData.setType(151808)
        beautyBaseData.setResId(R.drawable.ic_reshape_mouth_zoom)
        beautyBaseData.setParentType(0)
        beautyBaseData.setDefaultValue(EffectDataManager.getDefaultIntensity(beautyBaseData.getType(), type)[0])
        beautyBaseData.setComposerNode(
            ComposerNode(nodeFaceREshape, "Internal_Deform_ZoomMouth", beautyBaseData.getDefaultValue())
        )
        data.add(beautyBaseData)

        beautyBaseData = BeautyBaseData("祛法令纹")
        beautyBaseData.setType(140544)
        beautyBaseData.setResId(R.drawable.ic_beauty_smooth)
        beautyBaseData.setParentType(0)
        beautyBaseData.setDefaultValue(EffectDataManager.getDefaultIntensity(beautyBaseData.getType(), type)[0])
        // This entry and 祛黑眼圈 use the constant NODE_BEAUTY_4ITEMS path rather than the
        // type-dependent reshape node, with keys in a different naming scheme.
        beautyBaseData.setComposerNode(
            ComposerNode(
                EffectDataManager.NODE_BEAUTY_4ITEMS,
                "BEF_BEAUTY_SMILES_FOLDS",
                beautyBaseData.getDefaultValue()
            )
        )
        data.add(beautyBaseData)

        beautyBaseData = BeautyBaseData("额头")
        beautyBaseData.setReverseAdjust(true)
        beautyBaseData.setType(132608)
        beautyBaseData.setResId(R.drawable.ic_beauty_reshape_forehead)
        beautyBaseData.setParentType(0)
        beautyBaseData.setDefaultValue(EffectDataManager.getDefaultIntensity(beautyBaseData.getType(), type)[0])
        beautyBaseData.setComposerNode(
            ComposerNode(
                nodeFaceREshape,
                "Internal_Deform_Forehead",
                beautyBaseData.getDefaultValue()
            )
        )
        data.add(beautyBaseData)

        beautyBaseData = BeautyBaseData("祛黑眼圈")
        beautyBaseData.setType(140288)
        beautyBaseData.setResId(R.drawable.ic_reshape_eye_remove_pouch)
        beautyBaseData.setParentType(0)
        beautyBaseData.setDefaultValue(EffectDataManager.getDefaultIntensity(beautyBaseData.getType(), type)[0])
        beautyBaseData.setComposerNode(
            ComposerNode(
                EffectDataManager.NODE_BEAUTY_4ITEMS,
                "BEF_BEAUTY_REMOVE_POUCH",
                beautyBaseData.getDefaultValue()
            )
        )
        data.add(beautyBaseData)

        beautyBaseData = BeautyBaseData("瘦颧骨")
        beautyBaseData.setReverseAdjust(true)
        beautyBaseData.setType(132864)
        beautyBaseData.setResId(R.drawable.ic_beauty_reshape_cheek)
        beautyBaseData.setParentType(0)
        beautyBaseData.setDefaultValue(EffectDataManager.getDefaultIntensity(beautyBaseData.getType(), type)[0])
        beautyBaseData.setComposerNode(
            ComposerNode(
                nodeFaceREshape,
                "Internal_Deform_Zoom_Cheekbone",
                beautyBaseData.getDefaultValue()
            )
        )
        data.add(beautyBaseData)
        return data
    }

    /**
     * Maps each of the thirteen type ids built in getBeautyBaseData to the same drawable the
     * builder assigns, changing the list's objects in place. An entry whose type matches no case
     * keeps its stored id, so a new slider type needs a case added here too.
     */
    fun resetBeautyIcon(data: ArrayList<BeautyBaseData>) {
        data.forEach {
            when (it.getType()) {
                136448 -> {
                    it.setResId(R.drawable.ic_reshape_eye_size)

                }

                131840 -> {
                    it.setResId(R.drawable.ic_beauty_reshape_face_small)

                }

                66048 -> {
                    it.setResId(R.drawable.ic_beauty_whiten)

                }

                65792 -> {
                    it.setResId(R.drawable.ic_beauty_smooth)

                }

                66304 -> {
                    it.setResId(R.drawable.ic_beauty_sharpen)

                }

                131584 -> {
                    it.setResId(R.drawable.ic_beauty_cheek_reshape)

                }

                141824 -> {
                    it.setResId(R.drawable.ic_reshape_nose_swing)

                }

                151808 -> {
                    it.setResId(R.drawable.ic_reshape_mouth_zoom)

                }

                140544 -> {
                    it.setResId(R.drawable.ic_beauty_smooth)

                }

                132608 -> {
                    it.setResId(R.drawable.ic_beauty_reshape_forehead)

                }

                140288 -> {
                    it.setResId(R.drawable.ic_reshape_eye_remove_pouch)

                }

                132096 -> {
                    it.setResId(R.drawable.ic_beauty_reshape_face_cut)

                }

                132864 -> {
                    it.setResId(R.drawable.ic_beauty_reshape_cheek)

                }
            }
        }
    }

    //美颜美型选中的滤镜
    @JvmStatic
    fun getFliter(): BeautyBaseData? {
        // Only the first element of the stored list counts as the selection. A missing or empty
        // list means nothing is selected and yields null.
        val data = get(BEAUTY_FLITER)
        if (data != null && data.size > 0) {
            return data.get(0)
        }
        return null
    }

    //美颜美型选中的贴纸效果
    @JvmStatic
    fun getSticker(): BeautyBaseData? {
        // Same rule as getFliter, read from the BEAUTY_STICKER key.
        val data = get(BEAUTY_STICKER)
        if (data != null && data.size > 0) {
            val model = data.get(0)

            if (model is BeautyBaseData) {
                return model
            }
        }
        return null
    }

    /**
     * The delegate is asked first, and its value is used only if it is a ListDataWrapper. A null
     * delegate, a missing key or a value of another type falls back to DevicesCache. Because of
     * generic erasure, the cast of the wrapper's data to a BeautyBaseData list is not checked
     * element by element at runtime.
     */
    fun get(name: String): List<BeautyBaseData>? {
        val data = delegate?.get(name) as? ListDataWrapper<*> ?: DevicesCache.get(name, ListDataWrapper::class.java)
        return data?.data as List<BeautyBaseData>?
    }

    /**
     * Null until setDelegate is called. While it is null, both get and save use DevicesCache
     * alone.
     */
    private var delegate: BeautyDataInterface? = null

    /**
     * The app's cache for the beauty settings, handed in by HelperManager; without one they stay
     * in DevicesCache.
     */
    fun setDelegate(delegate: BeautyDataInterface?) {
        this.delegate = delegate
    }

    /**
     * A null list removes the key from both stores, so a later get finds nothing and callers fall
     * back to their built defaults. Otherwise the list is wrapped in a ListDataWrapper and written
     * to the delegate when one is set, or to DevicesCache when there is none.
     */
    fun save(name: String, data: List<BeautyBaseData>?) {
        if (data == null) {
            delegate?.remove(name)
            DevicesCache.remove(name)
        } else {
            val dataWrapper = ListDataWrapper(data)
            delegate?.put(name, dataWrapper) ?: DevicesCache.put(name, dataWrapper)
        }
    }


    /**
     * Holds the sticker list after the first successful build. It is public and mutable, so
     * setting it to null or to an empty list makes getStickers read the files again.
     */
    var mStickers: MutableList<BeautyBaseData>? = null
    //获取贴纸数据
    fun getStickers(context: Context): List<BeautyBaseData>? {
        // A non-empty cached list is returned without touching the disk. An empty list counts as
        // not cached.
        if (!mStickers.isNullOrEmpty()) {
            return mStickers
        }
        // The resource JSON is looked up in the sticker folder for an empty sticker name. Icons
        // are read from a separate icon folder.
        val jsonFile = File(
            ZegoBeautyHelperManager.effectResourceHelper.getStickerPath("")
            , "StickerResource.json"
        )
        val icons = File(ZegoBeautyHelperManager.effectResourceHelper.getStickerIconPath())
        val picMap = mutableMapOf<String, String>()
        // picMap keys each icon file by its name up to the first dot, so cat.v2.png is stored
        // under cat. If two files share that prefix, the one listed last wins.
        if (icons.exists()) {
            icons.listFiles()?.forEach {
                val name = it.name.split(".")[0]
                val path = it.absolutePath
                picMap[name] = path
            }
        }
        val json = FileUtils.readerJsonFileToString(jsonFile)
        // A missing or empty JSON file returns null and leaves mStickers unchanged.
        if (json.isNullOrEmpty()) {
            return null
        }
        //解析效果
        val bean = JSONUtils.fromJsonString(json, StickJsonBean::class.java)
        // If parsing yields null, the let block is skipped and mStickers is returned. At this
        // point it can only be null or empty, because a non-empty list was returned earlier.
        bean?.let {
            val list = it.resource?.list
            // An empty resource list also returns mStickers unchanged, so no none entry is created
            // in that case.
            if (list.isNullOrEmpty()) {
                return mStickers
            }
            // The list is replaced before filling, so entries do not pile up when the files are
            // read again.
            mStickers = arrayListOf()
            list.forEachIndexed { index, stickBean ->
                val data = BeautyBaseData(stickBean.name)
                data.setDescription(stickBean.path)
                // The icon is matched by the JSON icon name up to its first dot. With no matching
                // file, picPath is set to null.
                val picPath = picMap[stickBean.icon.split(".")[0]]
                data.picPath = picPath
                data.showType = 3
                data.hint = stickBean.hint
                // sortKey is the entry's position in the JSON as a string, such as 0, 1 or 2. The
                // none entry added below uses -1.
                data.sortKey = index.toString()
                mStickers?.add(data)
            }

            // The none entry is inserted at index 0 after the loop, so it leads the list and every
            // JSON entry shifts up by one index.
            val data = BeautyBaseData("")
            data.sortKey = "-1"
            data.showType = 3
            data.resId = R.drawable.icon_beauty_none
            mStickers?.add(0, data)
        }
        return mStickers
    }

    //保存的美型数据
    @JvmStatic
    fun getSavedBeautyDetailData(): HashMap<String?, BeautyBaseData?> {
        // Returns a new empty map when nothing is stored under BEAUTY_DETAIL_PARAMETER or when the
        // stored value is not a HashMap. That empty map is not saved.
        val data = get(BEAUTY_DETAIL_PARAMETER)
        if (data != null) {
            val map = data as? HashMap<String?, BeautyBaseData?>
            if (map != null) {
                return map
            }
        }
        return hashMapOf()
    }

    /**
     * Copies defaultValue from each config entry onto the basic entry with the same name. If
     * several config entries share a name, the last one's value stays. No save follows, so values
     * set on a freshly built default list are lost once that list is discarded.
     */
    fun applyFlintConfig(config: List<BeautyBaseData?>?) {
        if (config == null) return
        val beauties: List<BeautyBaseData> = getBeautyBaseData()

        for (beautyBaseData in beauties) {
            for (data in config) {
                if (data!!.name == beautyBaseData.name) {
                    beautyBaseData.setDefaultValue(data.defaultValue)
                    LogUtils.i(TAG, "applyFlintConfig beauty ${beautyBaseData.name} , ${data.defaultValue}")
                }
            }
        }
    }

    /**
     * Returns null while BeautyStyleLoader is still loading, so callers must handle null.
     * Otherwise it scans the detail folder for this type and merges each .zip and the .png with
     * the same base name into one entry. It then sorts the entries and puts a none entry first.
     */
    @JvmStatic
    fun getBeautyDetailData(detailType: String): MutableList<BeautyBaseData>? {
        if (BeautyStyleLoader.isLoading) {
            LogUtils.i(TAG, "美颜细节zip正在加载中")
            return null
        }

        val path: File = BeautyStyleLoader.getBeautyDir(detailType)
        var beautyDetailType = 0
        beautyDetailType = getBeautyDetailType(detailType)

        val data: MutableMap<String, BeautyBaseData> =
            mutableMapOf()
        // When the folder is missing, loadStyle is started and an exception is logged, and the
        // method still returns a list holding only the none entry.
        if (path.exists()) {
            LogUtils.i(TAG, "美颜细节path： " + path.absolutePath)
            val files: Array<File> = path.listFiles()
            if (files.isNotEmpty()) {
                for (index in files.indices) {
                    LogUtils.i(TAG, "美颜细节子文件夹： " + files[index].absolutePath)
                    val filePath = files[index].absolutePath
                    if (filePath.endsWith(".zip") || filePath.endsWith(".png")) {
                        val name = files[index].name
                        // The key is the file name before the first dot. For example, soft.zip and
                        // soft.png both map to soft, and a.b.zip maps to a.
                        val key = name.split("\\.".toRegex())[0]
                        if (data[key] == null) {
                            // An entry is created the first time either file of a pair is seen, so
                            // the zip and the png can be listed in any order. A png with no
                            // matching zip still yields an entry that has only picPath set.
                            data[key] = BeautyBaseData("")
                        }
                        val baseData: BeautyBaseData? = data[key]
                        if (baseData != null) {
                            if (filePath.endsWith(".zip")) {
                                baseData.description = filePath
                                // Zip entries start at 0.11 for both the default and the style
                                // level. They are flagged as coming from a zip, and their display
                                // name comes from BeautyStyleLoader.getDetailName for the key.
                                baseData.setDefaultValue(0.11f)
                                baseData.setStylelevel(0.11f)
                                baseData.sortKey = key
                                baseData.isDataFromZip = true
                                baseData.setBeautyDetailType(beautyDetailType)
                                baseData.setName(BeautyStyleLoader.getDetailName(detailType, key))
                            } else if (filePath.endsWith(".png")) {
                                baseData.picPath = filePath
                            }
                        }

                    }
                }
            }
        } else {
            BeautyStyleLoader.loadStyle()
            LogUtils.exceptionStackTrace(TAG, Exception("getbeautyDetaailZipData==null"))
        }

        // Sorting compares sortKey values with compareValues, which only zip entries set here.
        // Keys compare as text, so a key of 10 sorts before 9.
        val result = data.values.toMutableList()
        result.sortWith(object : Comparator<BeautyBaseData> {
            override fun compare(o1: BeautyBaseData, o2: BeautyBaseData): Int {
                return compareValues(o1.sortKey, o2.sortKey)
            }
        })
        // The none entry is added at index 0 after sorting, so its position does not depend on any
        // key.
        val data1 = BeautyBaseData("无")
        data1.resId = R.drawable.icon_beauty_none
        data1.setParentType(0)
        data1.setDescription("")
        result.add(0, data1)
        return result
    }

    private fun getBeautyDetailType(path: String): Int {
        return 0
    }

    //美颜美型选中的风格
    @JvmStatic
    fun getStyle(): BeautyBaseData? {
        // Same first-element rule as getFliter, read from BEAUTY_STYLE_SELECT.
        val data = get(BEAUTY_STYLE_SELECT)
        if (data != null && data.size > 0) {
            return data.get(0)
        }
        return null
    }

    /**
     * 美颜风格
     */
    @JvmStatic
    fun getStyleData(): MutableList<BeautyBaseData>? {
        // A stored style list is returned as it is. The cast expects the stored list to be an
        // ArrayList.
        val stored = get(BEAUTY_STYLE)
        if (stored != null) {
            return stored as ArrayList<BeautyBaseData>
        }
        val data: MutableList<BeautyBaseData> = mutableListOf()

        // One intensity array for type 393216 under LITE_ASIA serves all ten styles: element 0
        // becomes the default value and element 1 the style level, so the array must hold at least
        // two values. The same array object is handed to every style's ComposerNode.
        val level =
            com.bytedance.labcv.effect.manager.EffectDataManager.getDefaultIntensity(
                393216,
                com.bytedance.labcv.common.model.EffectType.LITE_ASIA
            )
        val filterPath = "Filter_ALL"
        val stylePath = "Makeup_ALL"
        // The two keys, filter first and makeup second, are passed together with level to each
        // style's ComposerNode.
        val con = arrayOf(filterPath, stylePath)

        // Each style uses the same style_makeup folder as its description and as its ComposerNode
        // path, and sortKey runs from 1 to 10 in display order.
        var beautyBaseData = BeautyBaseData("白茶")
        beautyBaseData.setDescription("style_makeup/baicha")
        beautyBaseData.setDefaultValue(level[0])
        beautyBaseData.setDefaultStyleValue(level[1])
        beautyBaseData.setStylelevel(level[1])
        beautyBaseData.setParentType(0)
        beautyBaseData.sortKey = "1"
        beautyBaseData.isDataFromZip = false
        beautyBaseData.resId = R.drawable.icon_baicha
        beautyBaseData.setComposerNode(
            ComposerNode(
                "style_makeup/baicha",
                con,
                level
            )
        )
        data.add(beautyBaseData)

        beautyBaseData = BeautyBaseData("冰川蓝瞳")
        beautyBaseData.setDescription("style_makeup/bingchuan")
        beautyBaseData.setDefaultValue((level[0]))
        beautyBaseData.setDefaultStyleValue((level[1]))
        beautyBaseData.setStylelevel((level[1]))
        beautyBaseData.setParentType(0)
        beautyBaseData.sortKey = "2"
        beautyBaseData.isDataFromZip = false
        beautyBaseData.resId = R.drawable.icon_lantong
        beautyBaseData.setComposerNode(
            ComposerNode(
                "style_makeup/bingchuan",
                con,
                level
            )
        )
        data.add(beautyBaseData)

        beautyBaseData = BeautyBaseData("没有小熊")
        beautyBaseData.setDescription("style_makeup/meiyouxiaoxiong")
        beautyBaseData.setDefaultValue((level[0]))
        beautyBaseData.setDefaultStyleValue((level[1]))
        beautyBaseData.setStylelevel((level[1]))
        beautyBaseData.setParentType(0)
        beautyBaseData.sortKey = "3"
        beautyBaseData.isDataFromZip = false
        beautyBaseData.resId = R.drawable.icon_lantong
        beautyBaseData.setComposerNode(
            ComposerNode(
                "style_makeup/meiyouxiaoxiong",
                con,
                level
            )
        )
        data.add(beautyBaseData)

        beautyBaseData = BeautyBaseData("气色")
        beautyBaseData.setDescription("style_makeup/qise")
        beautyBaseData.setDefaultValue((level[0]))
        beautyBaseData.setDefaultStyleValue((level[1]))
        beautyBaseData.setStylelevel((level[1]))
        beautyBaseData.setParentType(0)
        beautyBaseData.sortKey = "4"
        beautyBaseData.isDataFromZip = false
        beautyBaseData.resId = R.drawable.icon_qise
        beautyBaseData.setComposerNode(
            ComposerNode(
                "style_makeup/qise",
                con,
                level
            )
        )
        data.add(beautyBaseData)

        beautyBaseData = BeautyBaseData("爱豆")
        beautyBaseData.setDescription("style_makeup/aidou")
        beautyBaseData.setDefaultValue((level[0]))
        beautyBaseData.setDefaultStyleValue((level[1]))
        beautyBaseData.setStylelevel((level[1]))
        beautyBaseData.setParentType(0)
        beautyBaseData.sortKey = "5"
        beautyBaseData.isDataFromZip = false
        beautyBaseData.resId = R.drawable.icon_aidou
        beautyBaseData.setComposerNode(
            ComposerNode(
                "style_makeup/aidou",
                con,
                level
            )
        )
        data.add(beautyBaseData)

        beautyBaseData = BeautyBaseData("优雅")
        beautyBaseData.setDescription("style_makeup/youya")
        beautyBaseData.setDefaultValue((level[0]))
        beautyBaseData.setDefaultStyleValue((level[1]))
        beautyBaseData.setStylelevel((level[1]))
        beautyBaseData.setParentType(0)
        beautyBaseData.sortKey = "6"
        beautyBaseData.isDataFromZip = false
        beautyBaseData.resId = R.drawable.icon_youya
        beautyBaseData.setComposerNode(
            ComposerNode(
                "style_makeup/youya",
                con,
                level
            )
        )
        data.add(beautyBaseData)

        beautyBaseData = BeautyBaseData("C位")
        beautyBaseData.setDescription("style_makeup/cwei")
        beautyBaseData.setDefaultValue((level[0]))
        beautyBaseData.setDefaultStyleValue((level[1]))
        beautyBaseData.setStylelevel((level[1]))
        beautyBaseData.setParentType(0)
        beautyBaseData.sortKey = "7"
        beautyBaseData.isDataFromZip = false
        beautyBaseData.resId = R.drawable.icon_cwei
        beautyBaseData.setComposerNode(
            ComposerNode(
                "style_makeup/cwei",
                con,
                level
            )
        )
        data.add(beautyBaseData)

        beautyBaseData = BeautyBaseData("暖男")
        beautyBaseData.setDescription("style_makeup/nuannan")
        beautyBaseData.setDefaultValue((level[0]))
        beautyBaseData.setDefaultStyleValue((level[1]))
        beautyBaseData.setStylelevel((level[1]))
        beautyBaseData.setParentType(0)
        beautyBaseData.sortKey = "8"
        beautyBaseData.isDataFromZip = false
        beautyBaseData.resId = R.drawable.icon_nuannan
        beautyBaseData.setComposerNode(
            ComposerNode(
                "style_makeup/nuannan",
                con,
                level
            )
        )
        data.add(beautyBaseData)

        beautyBaseData = BeautyBaseData("白皙")
        beautyBaseData.setDescription("style_makeup/baixi")
        beautyBaseData.setDefaultValue((level[0]))
        beautyBaseData.setDefaultStyleValue((level[1]))
        beautyBaseData.setStylelevel((level[1]))
        beautyBaseData.setParentType(0)
        beautyBaseData.sortKey = "9"
        beautyBaseData.isDataFromZip = false
        beautyBaseData.resId = R.drawable.icon_baixi
        beautyBaseData.setComposerNode(
            ComposerNode(
                "style_makeup/baixi",
                con,
                level
            )
        )
        data.add(beautyBaseData)

        beautyBaseData = BeautyBaseData("温暖")
        beautyBaseData.setDescription("style_makeup/wennuan")
        beautyBaseData.setDefaultValue((level[0]))
        beautyBaseData.setDefaultStyleValue((level[1]))
        beautyBaseData.setStylelevel((level[1]))
        beautyBaseData.setParentType(0)
        beautyBaseData.sortKey = "10"
        beautyBaseData.isDataFromZip = false
        beautyBaseData.resId = R.drawable.icon_wennuan
        beautyBaseData.setComposerNode(
            ComposerNode(
                "style_makeup/wennuan",
                con,
                level
            )
        )
        data.add(beautyBaseData)

        // Inserted at index 0 after the ten styles, so the list holds eleven entries with none
        // first. This entry gets no sortKey, and as with the other builders the defaults are not
        // saved here.
        val data1 = BeautyBaseData("无")
        data1.resId = R.drawable.icon_beauty_none
        data1.setParentType(0)
        data1.setDescription("")
        data.add(0, data1)

        return data
    }


    /**
     * These keys are used by get and save. Changing a value makes get miss data saved under the
     * old key, and callers then fall back to their built defaults.
     */
    const val BEAUTY_BASIC_PARAMETER = "beauty_basic_parameter_new_3"
    const val BEAUTY_STICKER = "beauty_sticker_2"
    const val BEAUTY_FLITER = "beauty_fliter_2"
    const val BEAUTY_DETAIL_PARAMETER = "beauty_detail_parameter_2"
    const val BEAUTY_STYLE = "BEAUTY_STYLE_2"
    const val BEAUTY_STYLE_SELECT = "BEAUTY_STYLE_SELECT"
    const val BEAUTY_BASIC_CAMERA_PARAMETER = "beauty_camera_2"
    val TAG = "beautyDataHelper"
}
