/*
 * Process-wide map of views keyed by string; PreViewViewItemManager clears it each time it stops
 * the previous preview range.
 */
package com.welnotix.android.widget.mainpage

import android.view.View

object PreViewSurfaceCache {
    val cache = mutableMapOf<String, View>()
}
