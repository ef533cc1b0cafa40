/*
 * Renders a list of IM messages as cards in a RecyclerView, keeping its own list that callers
 * either replace wholesale with setData or grow at the top with addData. A row is filled in only
 * when its content is a MemeStarHelpMessage: the background reflects read status, the body is
 * plain or HTML text, an optional link label appears, and tapping the card passes the message URL
 * to ImProviderManager. The owner must assign recyclerView for addData to scroll to the new item.
 */
package com.welnotix.android.activity.mobile.room.view

import android.graphics.Color
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.welnotix.android.R
import com.welnotix.android.sdk.lib.util.TimeUtils
import com.welnotix.android.utils.GoLiveRoomListener
import com.welnotix.android.utils.MemeHtml
import com.welnotix.android.widget.common.DinNumTextView
import com.welnotix.android.widget.common.RoundView.RoundRelativeLayout
import com.welnotix.android.widget.refresh.adapter.BaseRecyclerViewAdapter
import com.welnotix.rongcloud.message.MemeStarHelpMessage
import com.welnotix.rongcloud.provider.ImProviderManager
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

import io.rong.imlib.model.Message

@NBSInstrumented
class StarHelpMessageAdapter : BaseRecyclerViewAdapter() {

    /**
     * Row background for unread messages; it is applied to both the normal and pressed state, so a
     * row keeps its colour when tapped.
     */
    var unReadBgColor = Color.parseColor("#FEE5EA")
    var hasReadBgColor = Color.parseColor("#F5F5F5")

    /**
     * Backing list, where index 0 is the top row; getAdapterItemCount reads its size directly.
     */
    var mData = mutableListOf<Message>()

    /**
     * Replaces the whole list with the given items and redraws every row; an empty list clears the
     * view.
     */
    fun setData(list: List<Message>) {
        this.mData.clear()
        this.mData.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Prepends one message and animates only that insertion, then scrolls to it; the scroll is
     * skipped while recyclerView is null.
     */
    fun addData(message: Message) {
        mData.add(0, message)
        notifyItemInserted(0)
        recyclerView?.smoothScrollToPosition(0)
    }

    override fun getAdapterItemCount(): Int {
        return mData.size
    }

    inner class StarHelpViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onExtendCreateView(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent?.context).inflate(R.layout.item_star_help_message, parent, false)
        return StarHelpViewHolder(view)
    }

    override fun onExtendBindView(viewHolder: RecyclerView.ViewHolder?, position: Int) {
        // Rows whose content is any other message type fall through the when untouched, so they
        // keep whatever the inflated or recycled view already held.
        val it = mData.get(position)
        val content = it.content
        val item = (viewHolder as StarHelpViewHolder).itemView
        when (content) {
            is MemeStarHelpMessage -> {
                if (it.receivedStatus.isRead) {
                    item.findViewById<RoundRelativeLayout>(R.id.rlContent).delegate.backgroundColor = hasReadBgColor
                    item.findViewById<RoundRelativeLayout>(R.id.rlContent).delegate.backgroundPressColor = hasReadBgColor
                } else {
                    item.findViewById<RoundRelativeLayout>(R.id.rlContent).delegate.backgroundColor = unReadBgColor
                    item.findViewById<RoundRelativeLayout>(R.id.rlContent).delegate.backgroundPressColor = unReadBgColor
                }
                if (content.attributedText.isNullOrEmpty()) {
                    item.findViewById<TextView>(R.id.tvContent).text = content.text
                } else {
                    // A non-empty attributedText takes priority over text; on API 24 and up the
                    // overload that takes flags is called with 0.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        item.findViewById<TextView>(R.id.tvContent).text = MemeHtml.fromHtml(content.attributedText, 0)
                    } else {
                        item.findViewById<TextView>(R.id.tvContent).text = MemeHtml.fromHtml(content.attributedText)
                    }
                }
                if (content.url_text.isNullOrEmpty()) {
                    item.findViewById<TextView>(R.id.tvLinkText).visibility = View.GONE
                } else {
                    // A label such as View is shown as View> with the arrow appended.
                    item.findViewById<TextView>(R.id.tvLinkText).text = content.url_text + ">"
                    item.findViewById<TextView>(R.id.tvLinkText).visibility = View.VISIBLE
                }
                item.findViewById<DinNumTextView>(R.id.tvSendTime).text = TimeUtils.millisToTime(it.sentTime, TimeUtils.DateFormat.YYYYMMDD_HHMM_POINT)

                //链接跳转
                item.setOnClickListener { v ->
                    val context = v.context
                    if (context != null) {
                        // The tap forwards content.url together with the star_help source to the
                        // IM jump handler.
                        ImProviderManager.handleImJumpAction(context, "star_help", content.url, object : GoLiveRoomListener {
                            override fun hasInRoom() {

                            }

                            override fun jumpFailed() {

                            }

                            override fun jumpSuccess() {

                            }

                        })
                    }
                }
            }
        }
    }

    /**
     * Answers true for every view type the base adapter asks about.
     */
    override fun isFullItem(type: Int): Boolean {
        return true
    }

    /**
     * Set by the owning dialog in onViewCreated; addData is the only code here that reads it.
     */
    var recyclerView: RecyclerView? = null

}
