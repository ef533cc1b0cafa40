/*
 * Describes one tab as an icon-font string, a fragment class and its arguments. The fragment is
 * built lazily on the first getFragment call and then reused.
 */
package com.welnotix.android.widget.common.slidingtabs;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

public class TabItem {

    private final Class<? extends Fragment> mFragmentCls;
    private final Bundle mFragmentArguments;
    private Fragment mFragment;
    private String mIconFont;

    public TabItem(String iconFont, Class<? extends Fragment> fragmentCls, Bundle args) {
        mIconFont = iconFont;
        mFragmentCls = fragmentCls;
        mFragmentArguments = args;
    }

    public Fragment getFragment() {
        if (mFragment == null) {
            try {
                // Reflective creation needs an accessible no-argument constructor; the arguments
                // are attached only at creation, so later calls return the same fragment with them
                // unchanged.
                mFragment = mFragmentCls.newInstance();
                mFragment.setArguments(mFragmentArguments);
            } catch (Exception e) {
                // On failure the stack trace is printed and null is returned; mFragment stays
                // null, so the next call tries again.
                e.printStackTrace();
            }
        }
        return mFragment;
    }

    /**
     * SlidingTabPageAdapter returns this string as the page title.
     */
    public String getIconFont() {
        return mIconFont;
    }
}
