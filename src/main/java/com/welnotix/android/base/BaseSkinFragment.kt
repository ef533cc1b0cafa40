/*
 * Fragment base that joins the skin refresh helper. Once the view exists, it registers its
 * lifecycle and posts a skin-load notice to run from the view's message queue. It starts and stops
 * skin animation on resume, on pause and on visibility hint changes, and unregisters when the view
 * is destroyed. Skin callbacks default to no-ops for subclasses.
 */
package com.welnotix.android.base

import android.os.Bundle
import android.view.View

import com.welnotix.android.utils.skin.SkinRefreshHelper
import com.welnotix.android.utils.skin.SkinRefreshListener

open class BaseSkinFragment : BaseFragment(), SkinRefreshListener {
    var fragmentView: View? = null
    /**
     * Kept as a single instance so onDestroyView can remove the same posted runnable.
     */
    private val skinLoadRunnable = Runnable { SkinRefreshHelper.notifySkinLoad(lifecycle) }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        fragmentView = view
        SkinRefreshHelper.addifeCycle(lifecycle, this, false)
        fragmentView?.post(skinLoadRunnable)
    }
    override fun onResume() {
        super.onResume()
        SkinRefreshHelper.notifySkinAnimStart(this)
    }

    override fun onPause() {
        super.onPause()
        SkinRefreshHelper.notifySkinAnimStop(this)
    }
    override fun onSkinLoad() {}
    override fun onSKinRelease() {}
    override fun onSkinAnimStart() {}
    override fun onSkinAnimStop() {}

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            SkinRefreshHelper.notifySkinAnimStart(this@BaseSkinFragment)
        } else {
            SkinRefreshHelper.notifySkinAnimStop(this@BaseSkinFragment)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removes only this fragment's pending skin-load post, whether or not the view is attached.
        fragmentView?.removeCallbacks(skinLoadRunnable)
        fragmentView = null
        SkinRefreshHelper.removeListener(lifecycle)
    }

}
