package com.welnotix.android.hybrid.data

import java.io.Serializable

/**
 * What a page hands to the share actions (sharePic, the act poster and link actions) in the
 * "data" field of its call, decoded by Gson: the share type, the link or picture url, the
 * poster's invite code, the link's title and subtitle, and the medal or study details.
 */
class SharePicDataWraper : Serializable {
    var type: String? = null
    var url: String? = null
    var code: String = ""
    var title: String = ""
    var subTitle: String? = null
    var typeData: TypeData? = null

    /** The medal id, the kind of medal picture (0: the first kind) and the time it was earned. */
    class TypeData : Serializable {
        var id: Long = 0
        var shareType: Int = 0
        var timestamp: Long = 0
    }
}
