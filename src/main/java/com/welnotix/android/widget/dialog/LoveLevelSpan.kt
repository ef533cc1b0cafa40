/*
 * Builds the "gain N intimacy to level up" line, with N shown in pink.
 */
package com.welnotix.android.widget.dialog

import com.angcyo.widget.span.DslSpan
import kotlin.jvm.internal.Ref

internal class LoveLevelSpan(
    private val currentLevelEndExp: Ref.LongRef,
    private val currentLoveExp: Long
) : (DslSpan) -> Unit {
    override fun invoke(dsl: DslSpan) {
        dsl.append("获得")
        // The difference is read when the span is built, so it uses the ref's current value; for
        // example 500 − 320 shows "180亲密度".
        dsl.append("${currentLevelEndExp.element - currentLoveExp}亲密度", PinkSpanStyle)
        dsl.append("即可升级")
    }
}
