/*
 * Holds no fields or state; constructing one keeps nothing afterwards.
 */
package com.welnotix.android.theme_manager;

import java.util.ArrayList;

/**
 * 主题管理
 *
 */
public class ThemeManager {

    public ThemeManager() {
        new ArrayList<OnThemeChangeObserver>();
    }
}
