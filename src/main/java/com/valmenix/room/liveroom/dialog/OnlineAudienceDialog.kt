/*
 * Lists the online audience of a room, ranked by contribution value, inside a dialog with no
 * dimmed backdrop. The constructor builds the fixed UI once: labels, the list with its first-row
 * offset, an empty view and a click handler that opens the tapped user's page.
 * showOnlineAudienceDialog stores the room id and then calls show. Each show fetches the audience
 * again, and a successful result refills the title count, the list and the bottom view for the
 * user's own rank.
 */
package com.valmenix.room.liveroom.dialog

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.valmenix.live.data.AudienceRanks
import com.valmenix.live.data.AudienceResult
import com.valmenix.room.R
import com.valmenix.room.liveroom.adapter.RankAdapter
import com.valmenix.room.liveroom.view.RankBottomView
import com.valmenix.room.service.roomService
import com.welnotix.android.router.service.RouterServiceManager
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.utils.ext.dp
import com.welnotix.android.utils.ext.nonNull
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.widget.dialog.BaseDialog
import com.welnotix.android.widget.recyclerview.CommonEmptyView

/**
 * 在线观众
 */
@Deprecated("use LiveRankDialog")
class OnlineAudienceDialog constructor(context: Context) : BaseDialog(context, R.layout.dialog_online_audience, true) {

    /**
     * 房间id
     */
    private var roomId = 0L

    /**
     * Sent unchanged as the second argument of every audience request.
     */
    private val seat = 1

    private lateinit var mAdapter: RankAdapter

    init {
        // Zero dim leaves the screen behind the dialog undarkened.
        window?.setDimAmount(0f)
        // Shows a count of 0 until the first successful response replaces it.
        findViewById<TextView>(R.id.textViewTitle).text = "在线观众(0)"
        findViewById<TextView>(R.id.textViewTarget).text = "按贡献值排序"
        findViewById<TextView>(R.id.textViewTarget).textSize = 10f
        findViewById<TextView>(R.id.textViewUnit).text = "贡献值"
        findViewById<TextView>(R.id.textViewUnit).textSize = 10f

        mAdapter = RankAdapter()
        findViewById<RecyclerView>(R.id.recyclerView).let { recyclerView ->
            recyclerView.layoutManager = LinearLayoutManager(context)
            recyclerView.adapter = mAdapter
            recyclerView.addItemDecoration(object :RecyclerView.ItemDecoration(){
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    // Only the row at adapter position 0 gets the 7 dp top offset, which spaces
                    // the list from the header.
                    if (parent.getChildAdapterPosition(view) == 0) {
                        outRect.top = 7.dp
                    }
                }
            })
        }
        CommonEmptyView(context).apply {
            setEmptyIcon(R.drawable.icon_empty_image)
            setEmptyContent("观众正在赶来的路上")
            setEmptyViewMargin(80)
        }.also {
            mAdapter.setEmptyView(it)
        }
        mAdapter.setOnItemClickListener(object :OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Rows that are not AudienceRanks are ignored.
                val item: AudienceRanks = (mAdapter.getItem(position) as? AudienceRanks) ?: return
                RouterServiceManager.handleMessageService?.jump2UserPage(context, item.uId.nonNull())
            }
        })
    }

    fun showOnlineAudienceDialog(roomId: Long) {
        // The id must be stored before show, because show sends the request with it.
        this.roomId = roomId
        this.show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Every show sends a fresh request, so reopening the dialog reloads the ranks.
     */
    override fun show() {
        super.show()
        getAudience()
    }

    /**
     * 在线观众接口
     */
    private fun getAudience(){
        RetrofitManager.roomService().getAudience(roomId.nonNull(), seat).enqueue(object : RequestCallback<AudienceResult> {
            override fun onRequestSuccess(result: AudienceResult?) {
                // The count and ranks are read through null-safe calls, so a null result or null
                // data still updates the title.
                findViewById<TextView>(R.id.textViewTitle).text = "在线观众(${result?.data?.count.nonNull()})"
                // setNewInstance replaces the whole list. With null ranks the list becomes empty
                // and the empty view is shown.
                mAdapter.setNewInstance(result?.data?.ranks)
                findViewById<RankBottomView>(R.id.rankBottomView).setBottomViewData(result?.data?.meRank)
            }

            // Failure does nothing, so the title, list and bottom view keep whatever they showed
            // before.
            override fun onRequestFailure(result: AudienceResult?) {

            }
        })
    }
}
