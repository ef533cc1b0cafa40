/*
 * Maps each theme to three style resource IDs, kept in a fixed slot order: base theme, slide-back
 * variant, window-overlay variant.
 */
package com.welnotix.android.modules.theme;

import com.welnotix.android.framework.R;

public enum Theme {

    NORMAL(R.style.Theme_Standard,
            R.style.Theme_Standard_SlideBack,
            R.style.Theme_Standard_Window_Overlay),
    BLACK(R.style.Theme_Black,
            R.style.Theme_Black_SlideBack,
            R.style.Theme_Black_Window_Overlay),
    PURPLE(R.style.Theme_Purple,
            R.style.Theme_Purple_SlideBack,
            R.style.Theme_Purple_Window_Overlay);

    private final int[] mResIDArray = new int[3];

    Theme(int themeResID, int slideBackResID, int windowOverLayResID) {
        mResIDArray[0] = themeResID;
        mResIDArray[1] = slideBackResID;
        mResIDArray[2] = windowOverLayResID;
    }

    /**
     * Scans the three slots and returns 0, 1 or 2 for the matching style, or -1 if none matches.
     */
    public int indexOf(int themeResID) {
        for (int i = 0; i < mResIDArray.length; i++) {
            if (mResIDArray[i] == themeResID) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the backing array itself, not a copy.
     */
    public int[] getResIDArray() {
        return mResIDArray;
    }
}
