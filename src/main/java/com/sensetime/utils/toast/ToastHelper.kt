/*
 * Singleton that stores a ToastInterface delegate, replacing any earlier one on each setDelegate
 * call.
 */
package com.sensetime.utils.toast

object ToastHelper: ToastInterface {

    private var delegate: ToastInterface? = null

    fun setDelegate(delegate: ToastInterface?) {
        this.delegate = delegate
    }
}
