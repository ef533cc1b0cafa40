package com.welnotix.android.utils.explorer

/**
 * A debug-explorer page that handles the back key itself: true when it consumed the press (for
 * example by going up one level), false to let the activity close the page.
 */
interface OnBackPressedListener {
    fun onBackPressed(): Boolean
}
