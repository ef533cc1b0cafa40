/*
 * A bottom-anchored dialog that asks the V5 API for recommended rooms each time it is shown and
 * lists them in a two-column staggered grid. The init block sets up the close button, the grid and
 * RecommendAdapter. show() sends the request under TAG, and dismiss() unregisters that tag from
 * RetrofitManager. A non-empty response replaces the adapter's mData. Tapping a card opens that
 * room and closes the dialog.
 */
package com.welnotix.android.widget.dialog

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.welnotix.android.R
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.result.LableListResult
import com.welnotix.android.cloudapi.result.RoomListResult
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.LiveUtils
import com.welnotix.android.utils.ShowUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.retrofit.NetCallBack
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.ApiV5Service
import com.welnotix.android.widget.adapter.BaseRoomAdapter
import com.welnotix.android.widget.refresh.managers.NoScrollStaggeredGridLayoutManager
import com.welnotix.android.widget.refresh.managers.SpacesItemDecoration
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import kotlinx.android.synthetic.main.dialog_room_recommend.*

@NBSInstrumented
class RoomRecommendDialog(context: Context) : BaseDialog(context, R.layout.dialog_room_recommend, -1, WindowManager.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM) {

    // This is the class's simple name, so every instance shares it; show() and dismiss() must use
    // the same value for unregistering to reach the request.
    val TAG = javaClass.simpleName
    // This is passed as the count argument of guessLikes, so change it before show() for it to
    // take effect.
    var showCount = 2
    var mAdapter : RecommendAdapter
    init {

        // This runs first, so the window's dim amount is 0 before anything is shown.
        setDialogAttributes(context)

        ivClose.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                dismiss()
            }
        })


        // The grid has two columns stacked vertically.
        val manager = NoScrollStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        recyclerView.layoutManager = manager
        mAdapter = RecommendAdapter()
        recyclerView.adapter = mAdapter

        // Both spacings are converted from dp to pixels at the device density.
        val decoration = SpacesItemDecoration(DisplayUtils.dp2px(8), DisplayUtils.dp2px(4))
        recyclerView.addItemDecoration(decoration)

    }

    private fun setDialogAttributes(context: Context) {
        // The context must resolve to an Activity; otherwise the !! throws NullPointerException
        // while the dialog is being built.
        val activity: Activity= ActivityManager.scanForActivity(context)!!
        val manager = activity.getWindowManager()
        val window = getWindow()
        val attributes = window?.getAttributes()
        attributes?.dimAmount = 0f
        manager.getDefaultDisplay()
        window?.setAttributes(attributes)

    }

    override fun show() {
        super.show()
        // Each call to show() sends a new request, so showing twice sends two.
        val apiV5 = APIConfig.getAPIHost_Cryolite_V5()
        val call = RetrofitManager.getApiService(apiV5,ApiV5Service::class.java)
            .guessLikes(0, UserUtils.userId , showCount)
        call.setTag(TAG).retry(3).enqueue(object : NetCallBack<LableListResult>(){
            override fun onRequestSuccess(result: LableListResult?) {
                // A null result leaves the grid unchanged.
                if(null!=result){
                    if(result.dataList.size>0){
                        // The response list is assigned before notifying, because the item count
                        // and binding read mData.
                        mAdapter.mData = result.dataList
                        mAdapter.notifyDataSetChanged()
                    }else{
                        // An empty list or a failure only re-notifies, so the grid keeps whatever
                        // mData held: the initial empty list or an earlier show's results.
                        fillPlazzData()
                    }
                }
            }

            override fun onRequestFailure(result: LableListResult?) {
                fillPlazzData()
            }

        })
    }

    private fun fillPlazzData() {
        mAdapter.notifyDataSetChanged()
    }

    override fun dismiss() {
        // The window closes first, then every request under TAG is unregistered.
        super.dismiss()
        RetrofitManager.unregister(TAG)
    }

    // This is an inner class so the click handler can reach the dialog's context and dismiss().
    @NBSInstrumented
    inner class RecommendAdapter : BaseRoomAdapter() {
        /**
         * It starts empty, so the grid shows zero items until a response arrives.
         */
        var mData : List<RoomListResult.Data> = ArrayList()

        override fun onExtendCreateView(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder? {
            return null
        }

        override fun onExtendBindView(viewHolder: RecyclerView.ViewHolder?, viewType: Int, position: Int) {
            val data = mData[position]
            // The cast assumes type 6 produces a RoomViewHolderStyle1; any other holder throws
            // ClassCastException.
            val viewHolderStyle = viewHolder as BaseRoomAdapter.RoomViewHolderStyle1
            // The listener captures the room bound at this position, and a rebind replaces it.
            viewHolderStyle.itemView.setOnClickListener { v ->
                LiveUtils.setScroolDataOutSide(data.isLive, data.id, mData)
                // A fixed label string travels with the room into the enter call.
                ShowUtils.autoEnterLiveOrZone(this@RoomRecommendDialog.getContext(),data,"正在热播")
                // Closing after navigation also unregisters the dialog's pending requests.
                this@RoomRecommendDialog.dismiss()
            }
        }

        override fun onGetRoomData(position: Int): RoomListResult.Data {
            return mData[position]
        }

        /**
         * No item spans both columns.
         */
        override fun isFullItem(type: Int): Boolean {
            return false
        }

        /**
         * Every position reports type 6, which the cast in onExtendBindView relies on.
         */
        override fun onGetItemType(position: Int): Int {
            return 6
        }

        override fun getAdapterItemCount(): Int {
            return mData.size
        }

    }

}
