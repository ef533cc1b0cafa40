/*
 * Shows the matching screen from a layout and polls the server for a match. startMatching waits 3
 * seconds and then sends a repeating matchFriend request tagged with TAG; cancelMatching removes
 * the pending start and unregisters that tag. A result carrying data cancels matching before it is
 * passed to the caller, and detaching from the window also cancels.
 */
package com.valmenix.room.liveroom.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView

import com.valmenix.room.R
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.cloudapi.result.RoomListResult
import com.welnotix.android.sdk.lib.request.DataResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.utils.ext.clickDelay
import com.welnotix.android.utils.ext.toast
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.mainPageService

class StartMatchingView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /**
     * Also used as the request tag; cancelMatching unregisters by this same string.
     */
    val TAG = "StartMatchingView"
    /**
     * Holds the last scheduled start so cancelMatching can remove it before it runs.
     */
    private var delayedStart: Runnable? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.lay_star_matching, this, true)
        // The close button finishes the activity that hosts this view, if one is found.
        findViewById<ImageView>(R.id.tvClose).clickDelay {
            ActivityManager.scanForActivity(context)?.finish()
        }
    }

    fun startMatching(callBack: RequestCallback<DataResult<RoomListResult.Data>>? = null) {
        postDelayed(Runnable {
            // Responses whose data is null are ignored, and failures show the error message and
            // reach the callback without cancelling anything.
            RetrofitManager.mainPageService().matchFriend().repeat(Int.MAX_VALUE, 3000).setTag(TAG)
                    .enqueue({ res: DataResult<RoomListResult.Data>? ->
                        if (res?.data != null) {
                            cancelMatching()
                            callBack?.onRequestSuccess(res)
                        }
                    }, onFailed = { res ->
                        res?.errorMsg?.let { toast(it) }
                        callBack?.onRequestFailure(res)
                    })
        }.also { delayedStart = it }, 3000)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        cancelMatching()
    }

    fun cancelMatching() {
        // handler is null when the view is not attached. Only the delayed start is removed from it.
        delayedStart?.let { handler?.removeCallbacks(it) }
        RetrofitManager.unregister(TAG)
    }

    companion object {
        val TYPE_VOICE = 1
        val TYPE_VIDEO = 2
    }

}
