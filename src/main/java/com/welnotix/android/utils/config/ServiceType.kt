/*
 * Maps codes 0–3 to backend environments and the host prefix each one adds to URLs.
 */
package com.welnotix.android.utils.config

/**
 * 描述：服务类型
 */

//测试服务  0: 开发   1:  测试 ：   2: 灰度
enum class ServiceType(val type: Int, val desc: String, val prefix: String) {
    DEV(0, "开发环境","dev-"),
    TEST(1, "测试环境", "test-"),
    GREY(2,"灰度环境", "grey-"),
    RELEASE(3, "正式环境", ""),
}
