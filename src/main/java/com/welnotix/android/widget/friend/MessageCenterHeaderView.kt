package com.welnotix.android.widget.friend

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.bonree.sdk.agent.engine.external.Instrumented
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation
import com.welnotix.android.activity.EntryLoginActivity
import com.welnotix.android.activity.friend.ConversationActivity
import com.welnotix.android.activity.friend.FriendApplyActivity
import com.welnotix.android.base.BaseApplication
import com.welnotix.android.control.command.CommandCenter
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.storage.abatis.AppDataManager
import com.welnotix.android.support.sensors.SensorsConfig
import com.welnotix.android.support.sensors.SensorsUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.widget.common.ModifyFitCenterImageRoundView
import com.welnotix.android.widget.common.RoundView.RoundTextView

import org.json.JSONObject

@Instrumented
class MessageCenterHeaderView : LinearLayout,OnDataChangeObserver {

    private var friendApplyMode: Boolean = false

    constructor(context: Context, showFriendApply: Boolean) : super(context) {
        friendApplyMode = showFriendApply
        initView(context)
    }

    constructor(context: Context,attrs: AttributeSet) : super(context, attrs) {
        initView(context)
    }

    var showFriendApply:Boolean
        get() = friendApplyMode
        set(value) {
            friendApplyMode =value
        }


    private fun initView(context: Context) {
        setOrientation(LinearLayout.VERTICAL)

        XMLParseInstrumentation.inflate(context, com.welnotix.android.R.layout.header_view_msg_center, this)
        if (friendApplyMode) {
            val root = findViewById<View>(com.welnotix.android.R.id.A049b003)
            val tagNumberBg = root.findViewById<View>(com.welnotix.android.R.id.vTagNumberBg)
            tagNumberBg.visibility = View.GONE
            val outerLine = findViewById<View>(com.welnotix.android.R.id.outerLine)
            outerLine.visibility = View.VISIBLE
            root.setOnClickListener(clickListener)
            (findViewById<View>(com.welnotix.android.R.id.imgStarCover) as ModifyFitCenterImageRoundView).setImageResource(com.welnotix.android.R.drawable.ic_friend_apply)
            (findViewById<View>(com.welnotix.android.R.id.tvTitle) as TextView).setText(com.welnotix.android.R.string.friend_apply)
            val tvMessage = findViewById<View>(com.welnotix.android.R.id.tvMessage) as TextView?
            if (tvMessage != null) {
                tvMessage.setText(com.welnotix.android.R.string.no_friend_apply)
            }
        } else {
            val root = findViewById<View>(com.welnotix.android.R.id.A049b003)
            val tagNumberBg = root.findViewById<View>(com.welnotix.android.R.id.vTagNumberBg)
            tagNumberBg.visibility = View.GONE
            val outerLine = findViewById<View>(com.welnotix.android.R.id.outerLine)
            outerLine.visibility = View.VISIBLE
            root.setOnClickListener(clickListener)
            (findViewById<View>(com.welnotix.android.R.id.imgStarCover) as ModifyFitCenterImageRoundView).setImageResource(com.welnotix.android.R.drawable.ic_sys_notice)
            (findViewById<View>(com.welnotix.android.R.id.tvTitle) as TextView).setText(com.welnotix.android.R.string.system_message)
            val tvMessage = findViewById<View>(com.welnotix.android.R.id.tvMessage) as TextView?
            if (tvMessage != null) {
                tvMessage.setText(com.welnotix.android.R.string.welcome)
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        DataChangeNotification.getInstance().addObserver(IssueKey.IM_NEW_FRIEND_APPLY_MSG,this)
        DataChangeNotification.getInstance().addObserver(IssueKey.IM_NOTIFY_SYS_MSG,this)
    }

    override fun onDataChanged(issue: IssueKey?, data: Any?) {
        if(IssueKey.IM_NOTIFY_SYS_MSG == issue || IssueKey.IM_NEW_FRIEND_APPLY_MSG == issue){
            updateMsg()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        DataChangeNotification.getInstance().removeObserver(this)
        CommandCenter.instance().unRegisterCommandMap(this)
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super<LinearLayout>.onWindowFocusChanged(hasWindowFocus)
        if (hasWindowFocus) {
            refresh()
        }
    }

    fun refresh() {
        updateMsg()
    }


    fun updateMsg() {
        val conversation = AppDataManager.getInstance(BaseApplication.getApplication()).getSingleConversation(
            UserUtils.userId,
            if (friendApplyMode) 3L else 8L
        )
        if (conversation != null) {
            val unReadCount = conversation.getUnReadCount()
            val tvMessageCount = (findViewById<View>(com.welnotix.android.R.id.tvMessageCount) as RoundTextView)
            tvMessageCount.setVisibility(View.VISIBLE)
            if (unReadCount > 99) {
                tvMessageCount.setText("99+")
            } else {
                tvMessageCount.setText(unReadCount.toString() + "")
            }
            (findViewById<View>(com.welnotix.android.R.id.tvMessage) as TextView).setText(conversation.getMessage())
        } else {
            val message = findViewById<View>(com.welnotix.android.R.id.tvMessage) as TextView?
            if (message != null) {
                message.setText(if (friendApplyMode) com.welnotix.android.R.string.no_friend_apply else com.welnotix.android.R.string.welcome)
            }
            (findViewById<View>(com.welnotix.android.R.id.tvMessageCount) as RoundTextView?)?.setVisibility(View.GONE)
        }
    }


    private val clickListener= object: OnClickListener {
        override fun onClick(v: View?) {
            if (!UserUtils.isAlreadyLogin) {
                context.startActivity(Intent(context, EntryLoginActivity::class.java))
                return
            }
            if(v!!.id == com.welnotix.android.R.id.A049b003) {
                if (showFriendApply) {
                    AppDataManager.getInstance(context)
                        .clearConversationUnreadCount(UserUtils.userId, 3L)
                    context.startActivity(Intent(context, FriendApplyActivity::class.java))
                    try {
                        val properties = JSONObject()
                        if (UserUtils.userId > 0) {
                            properties.put("user_memeid", UserUtils.userId.toString())
                        }
                        properties.put("type", SensorsConfig.MessageCenterType.FRIEND_APPLY.getValue())
                        SensorsUtils.track("message_center", properties)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.IM_NOTIFY_MSG_UNREAD_COUNT)
                    return
                } else {
                    AppDataManager.getInstance(context).clearConversationUnreadCount(UserUtils.userId, 8L)
                    val intent = Intent(context, ConversationActivity::class.java)
                    intent.putExtra("from_user_name", BaseApplication.getApplication().getString(com.welnotix.android.R.string.system_message))
                    intent.putExtra("from_user_id", 100L)
                    context.startActivity(intent)
                    try {
                        val properties = JSONObject()
                        if (UserUtils.userId > 0) {
                            properties.put("user_memeid", UserUtils.userId.toString())
                        }
                        properties.put("type", SensorsConfig.MessageCenterType.SYSTEM_MESSAGE.getValue())
                        SensorsUtils.track("message_center", properties)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.IM_NOTIFY_MSG_UNREAD_COUNT)
        }

    }

}
