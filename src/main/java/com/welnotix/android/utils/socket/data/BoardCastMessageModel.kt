package com.welnotix.android.utils.socket.data

/**
 * 模板消息（socket action "template.message"）：type 0 进公屏，type 1 上跑道；items 逐段拼成一条消息，
 * 每段是一段文字（可带颜色）或一张图（img，"gift" 标记的取礼物图）。
 */
class BoardCastMessageModel {
    var action: String? = null
    var type: Int = 0
    var items: ArrayList<Item> = ArrayList()

    class Item {
        var text: String? = null
        var color: String? = null
        /** "1" 昵称色，"2"-"4" 文字色，"5"、"6" 进场色 */
        var colorType: String? = null
        var img: String? = null
    }
}
