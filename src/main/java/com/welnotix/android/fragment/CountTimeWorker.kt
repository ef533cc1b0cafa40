/*
 * Runs a countdown with a tick interval of 1000, and on each tick refreshes the fragment adapter's
 * item at the index returned by getAdapterItemCount.
 */
package com.welnotix.android.fragment

import com.welnotix.android.sdk.lib.util.CountDownWorker

class CountTimeWorker(millisInFuture: Long,private val fragment:LiveSupportDetailFragment) : CountDownWorker(millisInFuture, 1000) {
    override fun onFinish() {
    }

    override fun onTick(millisUntilFinished: Long) {
                fragment.let{
                    // Any exception from the refresh is caught and dropped.
                    try {
                        it.adapter.let{su->
                            su.notifyItemChanged(it.adapter.getAdapterItemCount())
                        }
                    }catch (e:Exception){

                    }
                }
    }
}
