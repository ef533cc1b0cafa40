/*
 * Shows friend requests stored in the base adapter's mResult, which is cast to
 * FriendApplyListResult and indexed through getDataPosition on each bind. Each row shows the
 * requester's cover, a level icon chosen by role, the name, the message and a status button.
 * Tapping a row opens the details screen, and a long press offers deletion. Accepting or deleting
 * sends a request with the current access token. On success, the same Data object is looked up in
 * the list by identity, then updated or removed, and the whole list is redrawn.
 */
package com.welnotix.android.adapter

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.welnotix.android.R
import com.welnotix.android.activity.friend.FriendApplyDetailsActivity
import com.welnotix.android.cloudapi.FriendAPI
import com.welnotix.android.cloudapi.config.UserRole
import com.welnotix.android.cloudapi.result.FriendApplyListResult
import com.welnotix.android.control.command.Command
import com.welnotix.android.control.command.CommandCenter
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.modules.CommandID
import com.welnotix.android.utils.AppUtils
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.LevelUtils
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.framework.widget.dialog.StandardDialog
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.widget.live.LevelSpanUtils
import com.welnotix.android.widget.refresh.UltimateRecyclerviewViewHolder

class FriendApplyListNewAdapter(private val mContext: Context) : BaseRecyclerViewAdapter() {

    /**
     * Every row uses the same shared line layout, which ViewHolder trims once at creation.
     */
    override fun onExtendCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.layout_recycler_universal_line_item, parent, false)
        )
    }

    override fun isFullItem(type: Int): Boolean = true

    override fun onExtendBindView(holder: RecyclerView.ViewHolder, position: Int) {
        // Assumes mResult already holds a FriendApplyListResult; a null or different result makes
        // the cast throw.
        val dataPosition = getDataPosition(position)
        val styleResult = mResult as FriendApplyListResult
        val data = styleResult.dataList[dataPosition]
        bindStarItem(holder as ViewHolder, data)
    }

    private fun bindStarItem(
        holder: ViewHolder, data: FriendApplyListResult.Data
    ) {
        val itemHolder = holder.itemHolder
        // Cover
        ImageUtils.requestImage(itemHolder.coverImage, data.pic,
            width, height, R.drawable.default_user_bg)

        // Stars get a star level from benefitTotal at an 18dp icon size; everyone else gets a user
        // level and a digital level from coinSpendTotal at 14dp.
        if (data.privType == UserRole.STAR) {
            val level = LevelUtils.getStarLevelInfo(data.finance.benefitTotal).level.toInt()
            LevelSpanUtils.setStarLevelIcon(mContext,
                itemHolder.userLevelText, level, DisplayUtils.dp2px(18), 12)
        } else {
            val levelInfo = LevelUtils
                .getUserLevelInfo(data.finance.coinSpendTotal)
            LevelSpanUtils.setUserLevelIcon(mContext,
                itemHolder.userLevelText, levelInfo.level.toInt(), DisplayUtils.dp2px(14), levelInfo.digitalLevel.toInt())
        }
        // Title
        itemHolder.titleText.text = data.nickName
        // Message
        itemHolder.messageText.text =
            if (StringUtils.isEmpty(data.content)) "请求添加你为好友!" else data.content
        // Buttons
        if (data.status == pendingStatus) {
            // Pending requests get an active accept button bound to this row's Data. Accepted ones
            // get a grey label, and their click listener is cleared so a recycled view cannot fire
            // an accept for another row.
            itemHolder.requestStatusText.text = "接受"
            itemHolder.requestStatusText.setTextColor(Color.WHITE)
            itemHolder.requestStatusText.setBackgroundColor(Color.parseColor("#FFFE0034"))
            itemHolder.requestStatusText.setOnClickListener {
                doAcceptReply(data)
            }
        } else if (data.status == acceptedStatus) {
            itemHolder.requestStatusText.text = "已接受"
            itemHolder.requestStatusText.setTextColor(Color.parseColor("#FFA3A3A3"))
            itemHolder.requestStatusText.setBackgroundColor(Color.TRANSPARENT)
            itemHolder.requestStatusText.setOnClickListener(null)
        }
        itemHolder.requestStatusText.visibility = View.VISIBLE
        // ItemView
        itemHolder.rootView.setOnLongClickListener {
            showDeleteDialog(holder.context, data)
            // Returning true consumes the long press.
            true
        }
        itemHolder.rootView.setOnClickListener {
            try {
                // The whole Data object travels as a serializable extra under the key shown; any
                // exception while building or starting the intent is logged instead of
                // propagating.
                val intent = Intent(holder.context, FriendApplyDetailsActivity::class.java)
                val bundle = Bundle()
                bundle.putSerializable("firend_apply_info", data)
                intent.putExtras(bundle)
                holder.context.startActivity(intent)
            } catch (e: Exception) {
                LogUtils.exceptionStackTrace("exceptionStackTrace", e, true)
            }
        }
    }

    private fun doAcceptReply(data: FriendApplyListResult.Data) {
        // The row is looked up by its data when the reply arrives.
        FriendAPI.agreeUserApplyRequest(UserUtils.accessToken, data.uId)
            .executeWithToken(UserUtils.accessToken, object : RequestCallback<BaseResult> {
                // A toast appears only when checkErrorCode returns false for the code; otherwise
                // this callback shows nothing.
                override fun onRequestFailure(dataResult: BaseResult) {
                    if (!AppUtils.checkErrorCode(dataResult.getCode())) {
                        PromptUtils.showToast(R.string.job_failed)
                    }
                }

                // The friend list is requested again and observers get the accepted Data before
                // the local row is changed.
                override fun onRequestSuccess(dataResult: BaseResult) {
                    PromptUtils.showToast(R.string.im_apply_approved_hint)
                    // request friend list
                    CommandCenter.instance().exeCommand(Command(CommandID.REQUEST_FRIEND_LIST))
                    // alter data
                    DataChangeNotification.getInstance()
                        .dispatchDataChanged(IssueKey.IM_LOCAL_FRIEND_ACCEPT_MSG, data)
                    // The list may have shifted while the request was in flight, so the row is
                    // found again by its data.
                    val index = if (null != mResult) (mResult as FriendApplyListResult).dataList.indexOfFirst { it === data } else -1
                    // If the row is gone by now, index is -1 and only the toast, list refresh and
                    // notification above take effect.
                    if (index >= 0) {
                        (mResult as FriendApplyListResult).dataList[index].status = acceptedStatus
                        notifyDataSetChanged()
                    }
                }
            })
    }

    /**
     * Deletion only happens from the positive button; closing the dialog any other way leaves the
     * request in place.
     */
    private fun showDeleteDialog(context: Context, data: FriendApplyListResult.Data) {
        val dialog = StandardDialog(context)
        dialog.setTitle(R.string.im_apply_operate)
        dialog.setContentText(R.string.im_apply_delete_hint)
        dialog.setPositiveButtonTextResId(R.string.delete)
        dialog.setPositiveButtonClickListener {
            deleteApply(data)
        }
        dialog.show()
    }

    /**
     * Unlike accepting, deletion sends no notification or command; it only removes the row locally
     * once the server confirms.
     */
    private fun deleteApply(data: FriendApplyListResult.Data) {
        FriendAPI.requestDeleteFriendApply(UserUtils.accessToken, data.uId)
            .executeWithToken(UserUtils.accessToken, object : RequestCallback<BaseResult> {
                override fun onRequestFailure(dataResult: BaseResult) {
                    if (!AppUtils.checkErrorCode(dataResult.getCode())) {
                        PromptUtils.showToast(R.string.job_failed)
                    }
                }

                override fun onRequestSuccess(dataResult: BaseResult) {
                    // The row is found by reference instead of by position, because the list may
                    // change while the request is in flight; with mResult null or the Data already
                    // gone, nothing is removed.
                    val index = if (null != mResult) (mResult as FriendApplyListResult).dataList.indexOfFirst { it === data } else -1
                    if (index >= 0) {
                        (mResult as FriendApplyListResult).dataList.removeAt(index)
                        notifyDataSetChanged()
                    }
                }
            })
    }

    inner class ViewHolder(itemView: View) :
        UltimateRecyclerviewViewHolder<Any>(itemView) {

        /**
         * Created once per holder and reused on every bind.
         */
        val itemHolder: StarItemHolder = StarItemHolder(itemView)

        init {
            // Runs once per holder: the message's left margin is cleared and send_gift_btn is
            // hidden, and binding never reverses either change. The cast requires messageText to
            // sit inside a LinearLayout.
            val params = itemHolder.messageText.layoutParams as LinearLayout.LayoutParams
            params.leftMargin = 0
            itemHolder.messageText.layoutParams = params
            itemView.findViewById<View>(R.id.send_gift_btn).visibility = View.GONE
        }
    }

    companion object {
        /**
         * Compared against data.status in bindStarItem; doAcceptReply writes acceptedStatus into
         * the local Data after a successful reply.
         */
        val pendingStatus = 1
        val acceptedStatus = 2
    }

}
