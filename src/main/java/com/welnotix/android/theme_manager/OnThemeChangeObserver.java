package com.welnotix.android.theme_manager;

/**
 * 主题更换观察者
 *
 */
public interface OnThemeChangeObserver {

    /** The live room's theme is now themeEnum; an observer with nothing themed ignores it. */
    default void onThemeChange(ThemeEnum themeEnum) {
    }
}
