/*
 * Single-method callback for asking an implementer to refresh its home icon.
 */
package com.welnotix.android.helper;

/**
 * 主页icon更新
 */
public interface UpdataHomeIcon {
    void updateHomeIcon();
}
