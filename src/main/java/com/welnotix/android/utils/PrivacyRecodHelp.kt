/*
 * Records each access to a piece of private data and answers per-category queries over those
 * records, all kept in one wrapper held by DevicesCache. addPrivacyDetailInfo works out the
 * category from the prefix of the detail type and builds an entity stamped with the current user
 * and time. addPrivacyData then files that entity under a fresh key and assigns the wrapper back
 * to DevicesCache. queryUserPrivacyToJson takes the detail-type list for a category and calls
 * queryPrivacyToData once per entry. Each of those calls filters the cached records by time
 * window, category, detail type and, in most cases, the current user.
 */
package com.welnotix.android.utils

import com.welnotix.android.sdk.lib.util.JSONUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.storage.room.entity.PrivacyRecordEntity
import com.welnotix.android.storage.room.entity.PrivacyRecordWrapper
import com.welnotix.android.utils.cache.DevicesCache

/**
 * 隐私记录
 *
 */
object PrivacyRecodHelp {
    const val PRIVACY_TAG = "privacy"

    /**
     * Every detail constant below begins with one of these four category names, and
     * addPrivacyDetailInfo relies on that with startsWith to recover the category.
     */
    const val USER = "user"
    const val IDENTITY = "identity"
    const val DEVICE = "device"
    const val SERVICE = "service"
    //user子类别
    const val USER_NICKNAME = USER + "_nickname"
    const val USER_HEAD_PIC = USER + "_head_pic"
    const val USER_SEX = USER + "_sex"
    const val USER_CONSTELLATION = USER + "_constellation"
    const val USER_CITY = USER + "_city"
    const val USER_PHONENUM = USER + "_phonenum"
    const val USER_PASSWORD = USER + "_password"
    //identity子类别
    const val IDENTITY_NAME = IDENTITY + "_name"
    const val IDENTITY_CARD = IDENTITY + "_card"
    const val IDENTITY_PIC = IDENTITY + "_pic"
    const val IDENTITY_FACE = IDENTITY + "_face"
    //device子类别
    const val DEVICE_IMEI = DEVICE + "_imei"
    const val DEVICE_MAC = DEVICE + "_mac"
    const val DEVICE_ANDROID = DEVICE + "_android"
    const val DEVICE_OAID = DEVICE + "_oaid"
    const val DEVICE_IDFA = DEVICE + "_idfa"
    const val DEVICE_OSVERSION = DEVICE + "_osversion"
    const val DEVICE_APPVERSION = DEVICE + "_appversion"
    const val DEVICE_CLIPBOARRD = DEVICE + "_clipboarrd"
    const val DEVICE_NAME = DEVICE + "_name"
    const val DEVICE_CPU = DEVICE + "_cpu"
    const val DEVICE_SDKVERSION = DEVICE + "_sdkversion"
    const val DEVICE_IP = DEVICE + "_ip"
    const val DEVICE_FACTORY = DEVICE + "_factory"
    const val DEVICE_NETWORK = DEVICE + "_network"
    const val DEVICE_OPERATOR = DEVICE + "_operator"
    //service子类别
    const val SERVICE_PAYACCOUNT = SERVICE + "_payaccount"
    const val SERVICE_CONSUME = SERVICE + "_consume"
    const val SERVICE_LOCATION = SERVICE + "_location"

    /**
     * These lists fix which detail types a category query reports, and in what order; a detail
     * type stored but absent from its list is never queried.
     */
    val userList = mutableListOf(USER_NICKNAME, USER_HEAD_PIC, USER_SEX, USER_CONSTELLATION, USER_CITY, USER_PHONENUM, USER_PASSWORD)
    val identityList = mutableListOf(IDENTITY_NAME, IDENTITY_CARD, IDENTITY_PIC, IDENTITY_FACE)
    val deviceList = mutableListOf(DEVICE_IMEI,
        DEVICE_MAC,
        DEVICE_ANDROID,
        DEVICE_OAID,
        DEVICE_IDFA,
        DEVICE_OSVERSION,
        DEVICE_APPVERSION,
        DEVICE_CLIPBOARRD,
        DEVICE_NAME,
        DEVICE_CPU,
        DEVICE_SDKVERSION,
        DEVICE_IP,
        DEVICE_FACTORY,
        DEVICE_NETWORK,
        DEVICE_OPERATOR)
    val serviceList = mutableListOf(SERVICE_PAYACCOUNT, SERVICE_CONSUME, SERVICE_LOCATION)

    /**
     * Each record is stored under a key of its own (one past the highest so far), so a user's
     * records add up rather than replace one another.
     */
    fun addPrivacyData(data: PrivacyRecordEntity) {
        // This is null until the first record is added, so a fresh wrapper is created here.
        var privacyRecordData = DevicesCache.privacyRecordData
        if (privacyRecordData == null) {
            privacyRecordData = PrivacyRecordWrapper()
        }
        // The new key is one past the current maximum, e.g. keys {1, 2, 5} give 6 and an empty map
        // gives 1.
        privacyRecordData.data[(privacyRecordData.data.keys.maxOrNull() ?: 0L) + 1] = data
        // Assigning back ensures that a wrapper created above actually reaches DevicesCache.
        DevicesCache.privacyRecordData = privacyRecordData
    }

    /**
     * Entities are added in list order, each taking the next key.
     */
    fun addPrivacyDataList(entitys: List<PrivacyRecordEntity>) {
        entitys.forEach {
            addPrivacyData(it)
        }
    }

    fun addPrivacyDetailInfo(privacyDetailType: String, detailInfo: String?) {
        // A null detail is neither logged nor stored; an empty one still records the access.
        if (detailInfo == null) {
            return
        }
        LogUtils.d("privacy", "insert ${UserUtils.userId}  ${privacyDetailType}")
        // The checks run in this order, and a type that matches none of the four prefixes is
        // logged above but stored nowhere.
        if (privacyDetailType.startsWith(USER)) {
            addPrivacyData(PrivacyRecordEntity(UserUtils.userId, System.currentTimeMillis(), USER, privacyDetailType, detailInfo))
        } else if (privacyDetailType.startsWith(IDENTITY)) {
            addPrivacyData(PrivacyRecordEntity(UserUtils.userId, System.currentTimeMillis(), IDENTITY, privacyDetailType, detailInfo))
        } else if (privacyDetailType.startsWith(DEVICE)) {
            addPrivacyData(PrivacyRecordEntity(UserUtils.userId, System.currentTimeMillis(), DEVICE, privacyDetailType, detailInfo))
        } else if (privacyDetailType.startsWith(SERVICE)) {
            addPrivacyData(PrivacyRecordEntity(UserUtils.userId, System.currentTimeMillis(), SERVICE, privacyDetailType, detailInfo))
        }
    }

    /**
     * 取某一天开始到现在的时间戳
     * @param day 天数
     * @return 时间戳
     */
    fun getDayToTimeStamp(day: Int): Long {
        // The value is converted to Long before multiplying because day * 86,400,000 overflows Int
        // from day 25 on; for example, day 7 gives now minus 604,800,000 ms.
        return System.currentTimeMillis() - day.toLong() * 24 * 60 * 60 * 1000
    }

    fun queryUserPrivacyToJson(timeStamp: Long, privacyType: String): Map<String, PrivacyData> {
        // Any unrecognised privacyType falls through to serviceList, but queryPrivacyToData still
        // matches on that unrecognised type, so every count stays zero.
        val privacyDetailTypeList = when (privacyType) {
            USER -> userList
            IDENTITY -> identityList
            DEVICE -> deviceList
            else -> serviceList
        }

        val dataMap = mutableMapOf<String, PrivacyData>()
        privacyDetailTypeList.forEach {
            dataMap[it] = queryPrivacyToData(timeStamp, privacyType, it)
        }
        // Only the count per detail type is logged, not the stored detail values.
        LogUtils.d(PRIVACY_TAG, JSONUtils.toJsonString(dataMap.mapValues { it.value.count }))
        return dataMap
    }

    fun queryPrivacyToData(timeStamp: Long, privacyType: String, privacyDetailType: String): PrivacyData {
        var dataList: List<PrivacyRecordEntity>
        //密码、手机号不按当前用户过滤
        if (privacyType == USER && (privacyDetailType == USER_PASSWORD || privacyDetailType == USER_PHONENUM)) {
            // With no wrapper in DevicesCache yet, the filter runs over no records.
            dataList = (DevicesCache.privacyRecordData?.data?.values ?: emptyList<PrivacyRecordEntity>()).filter {
                // The upper bound reads the clock per record, so records stamped in the future are
                // left out.
                timeStamp <= it.time && it.time <= System.currentTimeMillis() && it.privacyType == privacyType && it.privacyDetailType == privacyDetailType
            }
        } else {
            dataList = (DevicesCache.privacyRecordData?.data?.values ?: emptyList<PrivacyRecordEntity>()).filter {
                it.userId == UserUtils.userId && (timeStamp <= it.time && it.time <= System.currentTimeMillis() && it.privacyType == privacyType && it.privacyDetailType == privacyDetailType)
            }
        }

        val data = PrivacyData()
        data.privacyType = privacyType
        data.privacyDetailType = privacyDetailType
        // With no match, count and detailInfo keep PrivacyData's defaults; otherwise detailInfo
        // comes from the last match in the map's iteration order.
        if (!dataList.isNullOrEmpty()) {
            data.count = dataList.size
            data.detailInfo = dataList[dataList.size - 1].detailInfo
        }

        return data
    }

}
