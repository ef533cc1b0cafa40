/*
 * Shows a right-anchored full-screen panel of live rooms taken from a BrokerStarListResult and
 * lets the user switch to one of them. The constructor wires the close actions, the vertical list
 * and its adapter, and the status-bar padding, so bindData can only run after construction.
 * bindData then swaps the adapter's whole list and refreshes it. Each row shows an avatar and a
 * nickname, marks the row whose star id equals the current room's, and on click either shows a
 * toast or builds a StarRoomInfo, enters that room and closes the dialog.
 */
package com.welnotix.android.widget.dialog

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gyf.immersionbar.ImmersionBar
import com.welnotix.android.R
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.cloudapi.result.BrokerStarListResult
import com.welnotix.android.cloudapi.result.StarRoomInfo
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.support.sensors.SensorsConfig
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.ShowUtils
import com.welnotix.android.widget.common.RoundImageView
import com.welnotix.android.widget.refresh.adapter.BaseRecyclerViewAdapter

class RoomBrokerListDialog(context: Context) : BaseDialog(context, R.layout.room_broker_list_dialog, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, Gravity.RIGHT) {
    var mAdapter:BrokerListAdapter? = null

    init {
        // A dim amount of 0 keeps the screen behind from darkening; the panel itself is full size,
        // so a tap on its empty root area is what closes it.
        window?.attributes?.dimAmount = 0f
        window?.setWindowAnimations(R.style.EnterRightAnimationDialog)

        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
        }
        // Only taps that reach the root itself close the dialog; children with their own click
        // listeners, such as the rows, consume their taps first.
        findViewById<ConstraintLayout>(R.id.dialogRoot).setOnClickListener {
            dismiss()
        }


        setCancelable(true)

        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = layoutManager
        mAdapter=BrokerListAdapter()
        findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter

        // Pads the stub view below the status bar; the non-null assertion throws if the context
        // cannot be resolved to an activity.
        ImmersionBar.with(ActivityManager.scanForActivity(context)!!, this).titleBar(findViewById(R.id.stub)).init()
    }

    fun bindData(result: BrokerStarListResult) {
        // The title is fixed text and does not depend on the result.
        findViewById<TextView>(R.id.tvBrokerName).text=  "官方推荐"

        mAdapter?.run {
            // Replaces the list as a whole; the assertion throws if the result has no room list,
            // and an empty list simply shows no rows.
            mData = result.getmRoomList()!!
        }

        mAdapter?.notifyDataSetChanged()
    }


    inner class BrokerListAdapter : BaseRecyclerViewAdapter() {

        /**
         * Starts empty, so the list shows nothing until bindData is called.
         */
        var mData: MutableList<BrokerStarListResult.Data> = mutableListOf()

        override fun isFullItem(type: Int): Boolean {
            return true
        }

        override fun getAdapterItemCount(): Int {
            return mData.size
        }

        override fun onExtendCreateView(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent?.context).inflate(R.layout.room_broker_item, parent, false)
            return BrokerListViewHolder(view)
        }

        override fun onExtendBindView(viewHolder: RecyclerView.ViewHolder, position: Int) {
            var data = mData[position]
            (viewHolder as BrokerListViewHolder).itemView.run {

                // Rows are recycled, so both branches are needed to reset the marker on every
                // bind.
                if(data.getXy_star_id()==LiveCommonData.getStarId()){
                    findViewById<ImageView>(R.id.ivBrokerSel).visibility=View.VISIBLE
                }else{
                    findViewById<ImageView>(R.id.ivBrokerSel).visibility=View.GONE
                }
                findViewById<TextView>(R.id.tvName).text=data.getNick_name()
                ImageUtils.requestImage(findViewById<RoundImageView>(R.id.ivHead),data.getApp_pic_url(),R.drawable.default_room_user)

                setOnClickListener {
                    // The co-hosting check comes first, so while co-hosting even a tap on the
                    // current room's row shows this toast.
                    if (LiveCommonData.isOnLiveSelf()){
                        PromptUtils.showToast("当前正在连麦，不能进行此操作")
                    }else{
                        if (data.getXy_star_id()==LiveCommonData.getStarId()){
                            PromptUtils.showToast("已经在当前直播间")
                        }else{
                            // The channel is set before entering the room so that the entry is
                            // tracked as coming from this list.
                            SensorsConfig.TEMP_VIDEO_CHANNEL = SensorsConfig.VideoChannelType.BROKER_LIST.value
                            // The star id fills both id slots; the picture and live type come from
                            // the row, and the other fields are zero, empty or null.
                            val  mStarRoomInfo= StarRoomInfo(true,data.getXy_star_id(),data.getXy_star_id(),data.getApp_pic_url(),"","",0,0,"",0,0,0,0,data.getLive_type(),null)
                            mStarRoomInfo.mStarId=data.getXy_star_id()
                            mStarRoomInfo.mStarId=data.getXy_star_id()
                            mStarRoomInfo.mNickName=data.getNick_name()
                            // The preview fields carry the id and picture of the room being left,
                            // read before the switch starts.
                            mStarRoomInfo.previewId=LiveCommonData.getRoomId()
                            mStarRoomInfo.previewHead=LiveCommonData.getAppPicUrl()
                            ShowUtils.autoEnterLiveOrZone(it.getContext(),mStarRoomInfo)
                            // The dialog closes only after entry has started, and the click is
                            // tracked with the new info's roomId.
                            dismiss()
                            SensorsAutoTrackUtils.getInstance().clickTrack(this, "Atc039b003", mStarRoomInfo.roomId)
                        }
                    }
                }
            }

        }

        inner class BrokerListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    }
}
