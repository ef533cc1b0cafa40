/*
 * Shows one friend request passed in the intent and lets the user accept it. onCreate fills the
 * views from the request, or finishes at once if the extra is missing. showStatus uses the
 * request's status to decide whether the accept button or the accepted label is visible. accept
 * sends the agreement and, on success, marks the same request object as accepted, refreshes the
 * friend list and broadcasts the change.
 */
package com.welnotix.android.activity.friend

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.welnotix.android.R
import com.welnotix.android.activity.base.ActionBarActivity
import com.welnotix.android.adapter.FriendApplyListNewAdapter
import com.welnotix.android.cloudapi.FriendAPI
import com.welnotix.android.cloudapi.result.FriendApplyListResult
import com.welnotix.android.control.command.Command
import com.welnotix.android.control.command.CommandCenter
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.modules.CommandID
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.utils.AppUtils
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.UserUtils

/**
 * One friend request ("firend_apply_info"): who asks, with the message, and, while it is pending,
 * the button that accepts it.
 */
class FriendApplyDetailsActivity : ActionBarActivity() {

    companion object {
        const val INTENT_APPLY_INFO = "firend_apply_info"
    }

    private var data: FriendApplyListResult.Data? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_friend_apply_details)
        setTitle(R.string.friend_apply_details_title)
        // The safe cast yields null for a missing extra or one of another type, and the page then
        // closes before any view is filled.
        data = intent.getSerializableExtra(INTENT_APPLY_INFO) as? FriendApplyListResult.Data
        val apply = data ?: run {
            finish()
            return
        }
        ImageUtils.requestImage(findViewById<ImageView>(R.id.ivApplyHead), apply.pic, 0, 0, R.drawable.default_user_bg)
        findViewById<TextView>(R.id.tvApplyName).text = apply.nickName
        findViewById<TextView>(R.id.tvApplyMessage).text =
            if (StringUtils.isEmpty(apply.content)) "请求添加你为好友!" else apply.content
        showStatus(apply.status)
        findViewById<TextView>(R.id.tvApplyAccept).setOnClickListener { accept(apply) }
    }

    private fun showStatus(status: Int) {
        val accept = findViewById<TextView>(R.id.tvApplyAccept)
        // Any status other than pending or accepted hides both views.
        accept.visibility = if (status == FriendApplyListNewAdapter.pendingStatus) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.tvApplyAccepted).visibility =
            if (status == FriendApplyListNewAdapter.acceptedStatus) View.VISIBLE else View.GONE
    }

    private fun accept(apply: FriendApplyListResult.Data) {
        FriendAPI.agreeUserApplyRequest(UserUtils.accessToken, apply.uId)
            .executeWithToken(UserUtils.accessToken, object : RequestCallback<BaseResult> {
                override fun onRequestFailure(dataResult: BaseResult) {
                    // The failure toast is skipped when AppUtils.checkErrorCode returns true for
                    // the code.
                    if (!AppUtils.checkErrorCode(dataResult.getCode())) {
                        PromptUtils.showToast(R.string.job_failed)
                    }
                }

                override fun onRequestSuccess(dataResult: BaseResult) {
                    PromptUtils.showToast(R.string.im_apply_approved_hint)
                    // After the server agrees, the friend list is requested again, and observers
                    // of IM_LOCAL_FRIEND_ACCEPT_MSG receive this request object.
                    CommandCenter.instance().exeCommand(Command(CommandID.REQUEST_FRIEND_LIST))
                    DataChangeNotification.getInstance().dispatchDataChanged(IssueKey.IM_LOCAL_FRIEND_ACCEPT_MSG, apply)
                    // Updating the status before calling showStatus hides the accept button and
                    // shows the accepted label.
                    apply.status = FriendApplyListNewAdapter.acceptedStatus
                    showStatus(apply.status)
                }
            })
    }
}
