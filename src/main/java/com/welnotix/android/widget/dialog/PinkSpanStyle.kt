/*
 * Holds a text style that colors a span pink, which LoveLevelSpan applies to the intimacy amount
 * it shows.
 */
package com.welnotix.android.widget.dialog

import android.graphics.Color
import com.angcyo.widget.span.DslSpanConfig

internal object PinkSpanStyle : (DslSpanConfig) -> Unit {
    override fun invoke(dsl: DslSpanConfig) {
        dsl.setForegroundColor(Color.parseColor("#FF5E7F"))
    }
}
