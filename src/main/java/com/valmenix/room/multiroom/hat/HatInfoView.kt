/*
 * Shows a banner of current hat wearers at the top of the room, hidden until there is something to
 * show. getHatData requests the hat rank under a tag, passes the returned wearer list to
 * setHatList, and registers a lifecycle callback that cancels requests with that tag. setHatList
 * drops entries of type -1, hides or shows the view, feeds the adapter, then broadcasts the
 * resulting visibility under ISSUE_REFRESH_ROOM_UI_HAT. BanerAdapter binds each banner page and
 * opens HatRankDialog when a page is tapped.
 */
package com.valmenix.room.multiroom.hat

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.valmenix.room.R
import com.valmenix.room.service.roomService
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.utils.ext.clickDelay
import com.welnotix.android.utils.ext.inflateLayout
import com.welnotix.android.utils.ext.isVisible
import com.welnotix.android.utils.ext.maxLength
import com.welnotix.android.utils.ext.setGone
import com.welnotix.android.utils.ext.setVisible
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerAdapter

/**
 *
 * Description: // 上方实时头像信息
 */
class HatInfoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val bannerAdapter = BanerAdapter()
    val TAG = "HatInfoView"
    var data:List<WhoWear>? = null
    init {
        this.inflateLayout(R.layout.view_hatinfo_parent, true)
        // Starts hidden; within this class only setHatList makes it visible.
        setGone()
        findViewById<Banner<WhoWear, BanerAdapter>>(R.id.banner)?.setStartPosition(0)?.setAdapter(bannerAdapter)
    }

    fun getHatData(){
        // The tag is what lets the lifecycle callback below cancel this request.
        RetrofitManager.roomService().getHatRank(0).setTag(TAG)
            .enqueue({
                setHatList(it?.data?.whoWear)
            })
        ActivityManager.observeLifeCycle(context!!){
            RetrofitManager.cancelWithTag(TAG)
        }
    }

    fun setHatList(whoWear:List<WhoWear>?){
        // A null whoWear leaves data null, so that case also hides the view.
        data = whoWear?.filter {
            it.type != -1
        }
        if (data.isNullOrEmpty()){
            setGone()
        }else{
            setVisible()
            bannerAdapter.setDatas(data)
        }
        // Sent on every call, including empty results, so listeners always receive the final
        // visibility.
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_REFRESH_ROOM_UI_HAT, isVisible())
    }

    class BanerAdapter: BannerAdapter<WhoWear,MyViewHolder>(null){
        override fun onCreateHolder(parent: ViewGroup?, viewType: Int): MyViewHolder {
            val view = parent!!.inflateLayout(R.layout.view_hat_info, attachToRoot = false)
            // Full-size layout params make each page fill the banner.
            view.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            return MyViewHolder(view)
        }

        override fun onBindView(holder: MyViewHolder?, data: WhoWear?, position: Int, size: Int) {
            val itemView = holder?.itemView?:return
            itemView.findViewById<TextView>(R.id.tvName).text = data?.nickName.maxLength(4)
            // Type 1 shows the level as is; any other type shows it negated, with a missing level
            // counted as 1. For example, type 2 with level 3 shows "LV. -3".
            itemView.findViewById<TextView>(R.id.tvHatLevel).text = "帽子等级LV. ${if (data?.type ==1) data.level else (data?.level?: 1) * -1}"
            (itemView.findViewById<HatView>(R.id.hat)).setHatData(true,data?.type?:0, data?.level?:0,true)
            // Every page opens the same rank dialog, whichever wearer was tapped.
            itemView.clickDelay {
                HatRankDialog(itemView.context).show()
            }
        }
    }
    class MyViewHolder(view: View):RecyclerView.ViewHolder(view){

    }
}
