/*
 * Certification categories, each pairing a type key with a live-zone display label.
 */
package com.welnotix.android.utils

enum class CertificationType constructor(var type: String, var liveZone: String) {
    DANCER("DANCER", "舞蹈区"),
    SINGER("SINGER", "音乐区"),
    APPEARANCE("APPEARANCE", "颜值区"),
    DATING("DATING", "交友区"),
    TYPE_NOT_SELECT("", "")
}
