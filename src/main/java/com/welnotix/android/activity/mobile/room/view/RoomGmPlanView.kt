/*
 * Shows a clickable frame only in rooms where LiveCommonData.isGMRoom() is true, and opens a
 * RoomGmSlidePlanDialog when tapped. It registers itself with RoomRouter under the current
 * extension type so that it receives the room lifecycle callbacks. roomDataLoad decides whether
 * the view is visible, and roomStopLoad dismisses the dialog if it is open.
 */
package com.welnotix.android.activity.mobile.room.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.welnotix.android.R
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.room.ControllerProxy
import com.welnotix.android.room.RoomRouter
import com.welnotix.android.widget.dialog.RoomGmSlidePlanDialog
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

@NBSInstrumented
class RoomGmPlanView : FrameLayout, ControllerProxy {
    /**
     * Created on the first click and reused for later clicks, so it stays null until the view has
     * been tapped and roomStopLoad then has nothing to dismiss.
     */
    var mRoomGmDialog: RoomGmSlidePlanDialog? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        RoomRouter.addRoomRouter(LiveCommonData.getExtensionType(), this)
        LayoutInflater.from(context).inflate(R.layout.room_gm_plan_view, this, true)
        setOnClickListener {
            if (mRoomGmDialog == null) {
                mRoomGmDialog = RoomGmSlidePlanDialog(context)
            }
            mRoomGmDialog?.show()
        }
    }


    override fun roomDestoryLoad() {
    }

    /**
     * Runs on every data load, so visibility follows the current room; GONE also removes the view
     * from layout space.
     */
    override fun roomDataLoad(refresh: Boolean) {
        if (LiveCommonData.isGMRoom()) {
            visibility = View.VISIBLE
        } else {
            visibility = View.GONE
        }
    }

    override fun roomStopLoad() {
        if (mRoomGmDialog != null) {
            if (mRoomGmDialog!!.isShowing) {
                mRoomGmDialog!!.dismiss()
            }
        }
    }

    override fun roomStartLoad() {
    }
}
