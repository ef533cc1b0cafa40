/*
 * Hosts the star's own live broadcast screen. On attach, shared LiveCommonData is cleared and
 * filled from the host activity's intent. When the view is created, the room controller view is
 * added to the layout and the STAR_ROOM_TYPE room is started through RoomRouter. Tearing the view
 * down unregisters requests under TAG and destroys every room RoomRouter holds.
 */
package com.welnotix.android.activity.mobile.room

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.gyf.immersionbar.ImmersionBar
import com.welnotix.android.R
import com.welnotix.android.activity.mobile.room.view.RoomControllerView
import com.welnotix.android.base.BaseFragment
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.room.RoomRouter
import com.welnotix.android.utils.retrofit.RetrofitManager

class StarBroadCastFragment : BaseFragment() {

    companion object {

        fun newInstance(): StarBroadCastFragment {
            val fragment = StarBroadCastFragment()
            return fragment
        }
    }

    val TAG = "StarBroadCastFragment"

    lateinit var mRoomControlView: RoomControllerView

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // clear runs before setup, so the values setup reads from the intent are not wiped
        // afterwards.
        LiveCommonData.clear()
        LiveCommonData.setup(activity?.intent)
        LiveCommonData.setLiveState(true)
        LiveCommonData.showHotPic = false
    }


    override fun initImmersionBar() {
        super.initImmersionBar()
        // view!! needs onCreateView to have returned a view already; called earlier, this throws.
        ImmersionBar.with(this)
                .statusBarView(view!!.findViewById<View>(R.id.statusBarView))
                .init()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_star_broad_cast, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        LiveCommonData.setLiveState(true)
        // Set before the controller view exists and before startRoomAndLoadData runs.
        LiveCommonData.setExtensionType(LiveCommonData.STAR_ROOM_TYPE);
        mRoomControlView = RoomControllerView(context)
        view.findViewById<FrameLayout>(R.id.frameControlView).addView(mRoomControlView)
        // The star's own room loads as other rooms do (registered under STAR_ROOM_TYPE by the controller view).
        RoomRouter.startRoomAndLoadData(LiveCommonData.STAR_ROOM_TYPE)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // TAG is the key passed to RetrofitManager.unregister, so whatever was registered under it
        // is released together with the view.
        RetrofitManager.unregister(TAG)
        RoomRouter.destoryAllRoom()
    }

    override fun immersionBarEnabled(): Boolean {
        return true
    }
}
