/*
 * Click-span handler for agreement text: when tapped, it opens the privacy agreement through
 * AgreementPopHelper using the tapped view's context, then records the click with its tracking id.
 */
package com.welnotix.android.fragment.login

import android.view.View

import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.utils.ClickSpanNotification
import com.welnotix.android.widget.AgreementPopHelper

class PrivacyClickListener : ClickSpanNotification {
    override fun click(widget: View) {
        AgreementPopHelper.toPrivacyAgreement(widget.context)
        SensorsAutoTrackUtils.getInstance().clickWithShumeiId("A022b010")
    }
}
