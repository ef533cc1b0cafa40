package com.welnotix.android.utils

import java.io.Serializable

/**
 * 低性能模式配置类
 */
class LowPerformanceModeConfig : Serializable {
    /**
     * 最大使用内存百分比
     */
    var maxUsedMemoryPrecent: Float = 30f
    /**
     * 最大CPU核心数
     */
    var cpuCoresCount: Int = 8
    /**
     * 最大CPU频率
     */
    var cpuMaxHz: Long = 2800000
}
