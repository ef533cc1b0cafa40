/*
 * Callback interface that passes on the checked state of a preview switch.
 */
package com.welnotix.android.helper;

public interface OnSwtichPreViewListener {
    /**
     * 切换预览
     */
    void switchPreView(boolean isChecked);
}
