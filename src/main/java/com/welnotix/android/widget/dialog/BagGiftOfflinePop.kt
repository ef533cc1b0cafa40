/*
 * Popup window that only supplies the bag_gift_offline_pop layout to BasePopupWindow.
 */
package com.welnotix.android.widget.dialog

import android.content.Context

import com.welnotix.android.R

class BagGiftOfflinePop(context: Context) : BasePopupWindow(context) {


    override fun getLayoutId(): Int = R.layout.bag_gift_offline_pop
}
