package com.welnotix.android.utils

/**
 * Callbacks for showing the combo view and for gift button clicks.
 */
interface OnComboListener {

    /**
     *
     * @param show
     * true 触发连击View显示
     */
    fun showCombo(show: Boolean)

    fun clickGiftButton()
}
