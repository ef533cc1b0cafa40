/*
 * The full gift list from the server, given as categories, each with its id, its name, the scenes
 * it appears in and its gifts.
 */
package com.welnotix.android.router.service.result

import android.os.Parcelable
import com.welnotix.android.sdk.lib.request.BaseResult
import kotlinx.parcelize.Parcelize

/**
 * 全部礼物：按分类给出，每个分类列出它出现的场景和它的礼物
 */
class GiftResult : BaseResult() {
    var data: ArrayList<GiftData>? = null

    class GiftData {
        var id: Int = 0
        var name: String = ""
        /** 分类出现的送礼场景 */
        var scenes: List<Int>? = null
        var gifts: ArrayList<Gift>? = null

        @Parcelize
        data class Gift(
            var id: Int = 0,
            var name: String? = null,
            var pic: String? = null,
            /** 数量（背包礼物为剩余个数） */
            var count: Int = 0,
            /** 可连送 */
            var continuous: Boolean? = null,
            /** 连送可选数量，逗号分隔 */
            var continuousCounts: String? = null,
            /** 特效：svga 文件地址，没有时用 vapMp4 */
            var svga: String? = null,
            var vapMp4: String? = null
        ) : Parcelable
    }
}
