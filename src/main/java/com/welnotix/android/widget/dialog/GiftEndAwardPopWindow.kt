/*
 * Shows a popup whose entire content comes from the gift_end_award_pop layout.
 */
package com.welnotix.android.widget.dialog

import android.content.Context
import com.welnotix.android.R

class GiftEndAwardPopWindow(context: Context) : BasePopupWindow(context) {

    override fun getLayoutId(): Int = R.layout.gift_end_award_pop
}
