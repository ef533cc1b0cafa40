/*
 * Camera preview states; their codes drive both checks below.
 */
package com.valmenix.room.av.data

enum class PreviewMode(var code: Int, var desc: String) {
    DEFAULT(0, "未开启"),
    OPENED(1, "开启过摄像头"),
    SMALL(2, "小窗"),
    MAX(3, "大屏");

    fun isPreview() = code > 1

    fun isOpenCamera() = code > 0
}
