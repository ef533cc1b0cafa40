/*
 * Common base that lets callers switch tabs and observe dismissal.
 */
package com.sensetime.dialog

import com.welnotix.android.widget.dialog.BaseDialogFragment

open class ScreenBeautyDialog : BaseDialogFragment() {
    open fun showIndex(index: Int) {}
    /**
     * Defaults to a no-op so that subclasses can invoke it unconditionally.
     */
    var onDismiss: () -> Unit = {}
}
