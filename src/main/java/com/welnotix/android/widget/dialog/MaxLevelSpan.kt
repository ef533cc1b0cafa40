/*
 * Supplies the fixed text shown once the fan club is at its top level.
 */
package com.welnotix.android.widget.dialog

import com.angcyo.widget.span.DslSpan

internal object MaxLevelSpan : (DslSpan) -> Unit {
    override fun invoke(dsl: DslSpan) {
        dsl.append("您的真爱团已升至最高级")
    }
}
