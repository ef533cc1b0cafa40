package com.welnotix.android.framework.utils.okhttp.ui

import androidx.fragment.app.Fragment
import java.util.LinkedHashMap

/**
 * Fragment 管理器，获取缓存的 Fragment 实现
 */
object FragmentManager {
    // 缓存
    val fragments: MutableMap<Int, Fragment?> = LinkedHashMap<Int, Fragment?>()
}
