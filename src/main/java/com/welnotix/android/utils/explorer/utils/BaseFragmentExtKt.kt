/*
 * Extension helpers let a BaseFragment set its host's title, swap another fragment into the host's
 * content container, and restart the debug host on the file-explorer page.
 */
package com.welnotix.android.utils.explorer.utils

import android.os.Bundle

import com.welnotix.android.base.BaseFragment
import com.welnotix.android.base.BaseTitleBarActivity
import com.welnotix.android.framework.R
import com.welnotix.android.utils.debug.DebugContentActivity
import com.welnotix.android.utils.debug.DebugPage
import com.welnotix.android.utils.explorer.OnBackPressedListener

fun BaseFragment.setTitle(title: String?) {
    if (title == null) {
        return
    }
    if (this.activity is BaseTitleBarActivity) {
        this.activity?.setTitle(title)
    }
}

/**
 * Arguments are replaced only when a bundle is given; the host's curr becomes the new fragment if
 * it implements OnBackPressedListener and null otherwise, and a detached fragment changes nothing.
 */
fun BaseFragment.showContent(fragment: BaseFragment, bundle: Bundle? = null) {
    bundle?.let { fragment.arguments = it }
    (this.activity)?.supportFragmentManager?.beginTransaction()?.
    replace(R.id.flContent, fragment)?.commit()
    (this.activity as? DebugContentActivity)?.curr = fragment as? OnBackPressedListener
}

fun BaseFragment.toMain() {
    // The activity!! throws if the fragment is not attached.
    DebugContentActivity.start(this.activity!!, DebugPage.FILE_EXPLORER)
}
