/*
 * Shows an incoming anchor order card with the anchor's avatar and name, plus answer and decline
 * buttons. Answering first runs the permission check and then waits for the beauty configuration
 * before reporting handleType 1. Declining reports handleType 2 directly. In both cases the view
 * removes itself from its parent before the request goes out, so a failure can only show a toast.
 */
package com.valmenix.room.av

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import com.valmenix.room.R
import com.valmenix.room.av.data.AnchorOrderData
import com.valmenix.room.service.roomService
import com.valmenix.rtc.utils.BeautyConfigLoader
import com.welnotix.android.utils.check.PermissionCheck
import com.welnotix.android.utils.ext.clickDelay
import com.welnotix.android.utils.ext.inflateLayout
import com.welnotix.android.utils.ext.load
import com.welnotix.android.utils.ext.removeFormParent
import com.welnotix.android.utils.ext.toast
import com.welnotix.android.utils.retrofit.PostJsonHelper
import com.welnotix.android.utils.retrofit.RetrofitManager
import kotlinx.android.synthetic.main.view_av_call_notification.view.*

class AvCallNotificationView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : RelativeLayout(context, attrs) {

    init {
        // Inflates the card layout and attaches it to this view.
        inflateLayout(R.layout.view_av_call_notification, true)
    }

    // Must be called after construction; until it is, neither button has a click handler.
    fun initData(data: AnchorOrderData) {
        imgHead.load(data.anchorPic, 0)
        tvStarName.text = data.anchorName
        tvAnswer.clickDelay{
            PermissionCheck.checkPermission {
                BeautyConfigLoader.checkBeautyAllReady{
                    handleAnchorPublish(data.code, 1)
                }
            }
        }
        imgCancel.clickDelay{
            handleAnchorPublish(data.code, 2)
        }

        post {

        }

    }

    private fun handleAnchorPublish(code:String, handleType: Int) {
        remove()
        // The server response is only used to toast an error message; a success leaves nothing to
        // update, because the view is already gone.
        RetrofitManager.roomService().handleAnchorPublish(PostJsonHelper().put("code", code).create("handleType",handleType)).enqueue({

        }, { result ->
            result?.errorMsg?.let { toast(it) }
        })
    }

    private fun remove() {
        removeFormParent()
    }

}
