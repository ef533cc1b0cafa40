/*
 * Holds a text style that colors a span gold, which RechargeSpan applies to the amount the user
 * must top up.
 */
package com.welnotix.android.widget.dialog

import android.graphics.Color
import com.angcyo.widget.span.DslSpanConfig

internal object GoldSpanStyle : (DslSpanConfig) -> Unit {
    override fun invoke(dsl: DslSpanConfig) {
        dsl.setForegroundColor(Color.parseColor("#FFAD29"))
    }
}
