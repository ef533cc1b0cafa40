package com.welnotix.android.theme_manager;

/**
 * 主题更换观察者
 *
 */
public interface OnThemeChangeObserver {
}
