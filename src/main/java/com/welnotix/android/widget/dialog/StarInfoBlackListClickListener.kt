/*
 * Asks for confirmation before the selected user is blacklisted. The click builds a StandardDialog
 * from string resources, attaches StarInfoBlackConfirmClickListener to it and shows it. The card's
 * own dialog stays open here; it is dismissed only after the request succeeds.
 */
package com.welnotix.android.widget.dialog

import android.view.View
import com.welnotix.android.R
import com.welnotix.android.framework.widget.dialog.StandardDialog
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import kotlin.jvm.internal.Ref

/**
 * outer and dialog are public because the confirm listener and its callback reach back through
 * them to find the selected user and the dialog to dismiss.
 */
internal class StarInfoBlackListClickListener(val outer: StarInfoAddListener6,
                                              private val count: Ref.IntRef,
                                              private val list: Ref.ObjectRef<Any?>,
                                              val dialog: Ref.ObjectRef<Any?>) : View.OnClickListener {

    @SensorsDataInstrumented
    override fun onClick(view: View) {
        val alert = StandardDialog(outer.outer.context)
        alert.c(R.string.im_apply_add_black_title)
        alert.d(R.string.im_apply_add_black_hint)
        alert.a(R.string.ok)
        alert.a(StarInfoBlackConfirmClickListener(this))
        alert.show()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }
}
