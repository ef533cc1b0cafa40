package com.welnotix.android.utils.debug

import com.welnotix.android.utils.explorer.FileExplorerFragment
import com.welnotix.android.utils.okhttp.ui.ActionListFragment
import com.welnotix.android.utils.okhttp.ui.BlockFragment
import com.welnotix.android.utils.okhttp.ui.OkHttpRequestListFragment
import com.welnotix.android.utils.okhttp.ui.OkHttpRequestTraceFragment

/**
 * The pages DebugContentActivity shows: each one's index (what the start intent carries) and the
 * fragment class that shows it.
 */
enum class DebugPage(val index: Int, val clazz: Class<*>) {
    REQUEST(0, OkHttpRequestListFragment::class.java),
    TRACE(1, OkHttpRequestTraceFragment::class.java),
    ACTION(2, ActionListFragment::class.java),
    BLOCK(3, BlockFragment::class.java),
    FILE_EXPLORER(4, FileExplorerFragment::class.java)
}
