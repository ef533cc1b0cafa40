/*
 * Holds one serializable privacy record: its type, detail type, text and count.
 */
package com.welnotix.android.utils

import java.io.Serializable

class PrivacyData : Serializable {
    var privacyType: String=""
    var privacyDetailType: String=""
    var detailInfo: String=""
    var count: Int=0
}
