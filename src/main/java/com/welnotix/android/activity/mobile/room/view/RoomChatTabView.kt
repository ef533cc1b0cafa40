/*
 * Shows chat tabs in a horizontal strip: a fixed public tab, a fixed host tab, and any number of
 * tabs added under their own ids. All tab views sit in one LinearLayout and are tracked by id in
 * tabData. Clicks go through onClick, which changes the highlight, posts which tab was chosen, and
 * then calls updateChatMode. updateChatMode uses the selected tab's position to set the message
 * list display mode and the private-chat target in LiveCommonData.
 */
package com.welnotix.android.activity.mobile.room.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bonree.sdk.agent.engine.external.Instrumented
import com.welnotix.android.R
import com.welnotix.android.activity.mobile.room.RoomConstant
import com.welnotix.android.cloudapi.config.UserRole
import com.welnotix.android.cloudapi.data.To
import com.welnotix.android.cloudapi.result.UserArchiveResult
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.support.im.ChatInfoManager
import com.welnotix.android.widget.common.RoundView.RoundRelativeLayout
import com.welnotix.android.widget.live.chat.RoomMessageListView
import com.scwang.smartrefresh.layout.util.DensityUtil

import java.util.HashMap

import kotlin.jvm.JvmOverloads

@Instrumented
class RoomChatTabView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : HorizontalScrollView(context, attrs, defStyleAttr), View.OnClickListener {

    /**
     * Maps each tab id to its view; addTab uses it to skip ids already present, and removeTab uses
     * it to drop entries.
     */
    var tabData: HashMap<String, View> = HashMap(10)
    var selected: Int = Color.parseColor("#29FFFFFF")
    val unSelected: Int = Color.parseColor("#3D000000")
    val textSelected = Color.WHITE
    val textUnSelected = Color.parseColor("#99FFFFFF")
    /**
     * Gives -1 when there is no current tab, no container, or the current tab is no longer a child
     * of the container.
     */
    val selectIndex
        get() = chatContent?.indexOfChild(currTab) ?: -1

    var chatContent: LinearLayout? = null

    var currTab: View? = null
    var mOnClickListener: OnChildClickListener? = null

    init {
        chatContent = LinearLayout(context)
        chatContent?.apply {
            orientation = LinearLayout.HORIZONTAL
            layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        }

        addView(chatContent)
        initTabs()
    }

    /**
     * Order matters: the public tab goes in at index 0 and the host tab at index 1, and
     * updateChatMode depends on those two positions. selectTab runs before the public tab is
     * added, so its index is -1 at that point and the host-icon handling is skipped.
     */
    private fun initTabs() {
        //初始化公屏tab
        val publicChatTab = createTabView()
        publicChatTab.findViewById<TextView>(R.id.tabName).text = "公屏"
        selectTab(publicChatTab)
        addTab(publicChatTab, RoomConstant.getPublicChatType(), 0)
        //初始化主播私聊tab
        val starchatTab = createTabView()
        setTabIcon(starchatTab, R.drawable.icon_chat_star)
        starchatTab.findViewById<TextView>(R.id.tabName).text = "主播"
        addTab(starchatTab, RoomConstant.getStarChatType(), 1)
    }

    /**
     * @desc 将当前tab绑定的用户资料设为私聊对象
     */
    private fun pushUserArchive() {
        val archiveResult = currTab?.getTag(R.string.posting_data)
        if (archiveResult != null && archiveResult is UserArchiveResult) {
            val to = To().apply {
                id = archiveResult.data.id
                nickName = archiveResult.data.nickName
                type = UserRole.NORMAL_USER.value
                pic = archiveResult.data.picUrl
            }
            LiveCommonData.setCurrentTarget(to)
            LiveCommonData.setIsPrivate(true)
        }
    }

    /**
     * A duplicate id does not add a second view, but the id tags are still written onto the given
     * view and its remove button.
     */
    private fun addTab(v: View, tabId: String, index: Int) {
        var i = index
        //公屏tab和主播私聊tab还未都加入时，其他tab只能追加到末尾，不能占据前两位
        if (!tabData.containsKey(tabId)) {
            val childCount = chatContent?.childCount ?: 0
            // Example: with only the public tab present (childCount 1), a request for index 5
            // becomes index 1.
            if (childCount < 2 && i >= 2) {
                i = childCount
            }
            chatContent?.addView(v, i)
            tabData[tabId] = v
        }
        // onClick reads this tag from the clicked view, whether it is the tab or its remove
        // ImageView, to find the tab id.
        v.setTag(R.string.view_poll_res_id, tabId)
        v.findViewById<ImageView>(R.id.tabRemove).setTag(R.string.view_poll_res_id, tabId)
    }

    private fun createTabView(): View {
        val v = LayoutInflater.from(context).inflate(R.layout.layout_room_chat_tab, chatContent, false)
        // One listener handles both the tab body and its remove icon; onClick tells them apart by
        // checking for ImageView.
        v.setOnClickListener(this)
        v.findViewById<ImageView>(R.id.tabRemove).setOnClickListener(this)
        return v
    }

    /**
     * Does nothing when the id is unknown, so removing the same tab twice is harmless.
     */
    private fun removeTab(v: View, atTabId: String) {
        if (tabData.containsKey(atTabId)) {
            if (currTab === v) {
                selectTab(tabData[atTabId]!!)
            }
            chatContent?.removeView(v)
            tabData.remove(atTabId)
        }
    }

    fun setOnChildClickListener(l: OnChildClickListener?) {
        mOnClickListener = l
    }

    interface OnChildClickListener {
        fun onChildClick(v: View?, atTabId: String, hasTabRemoved: Boolean = false)
    }

    private fun setTabIcon(v: View, tabIcon: Int) {
        if (tabIcon != 0) {
            // The drawable is given a 16dp square bounds, because setCompoundDrawables draws
            // nothing without explicit bounds.
            val drawable = context.resources.getDrawable(tabIcon)
            drawable.setBounds(0, 0, DensityUtil.dp2px(16f), DensityUtil.dp2px(16f))
            v.findViewById<TextView>(R.id.tabName).setCompoundDrawables(drawable, null, null, null)
        } else {
            v.findViewById<TextView>(R.id.tabName).setCompoundDrawables(null, null, null, null)
        }
    }

    /**
     * Clicking the tab that is already selected only hides its unread badge and does not repaint
     * it.
     */
    private fun selectTab(v: View) {
        if (v === currTab) {
            v.findViewById<RoundRelativeLayout>(R.id.tabUnread).visibility = GONE
            return
        }
        // Only outside one's own live room does the host tab at index 1 switch to the selected
        // star icon; the previous tab gets the plain icon back below.
        if (chatContent?.indexOfChild(v) == 1 && !LiveCommonData.isSelfRoomLive()) {
            //是主播私聊选项
            val starName = v.findViewById<TextView>(R.id.tabName)
            setTabIcon(starName, R.drawable.icon_chat_star_selected)
        }
        v.findViewById<RoundRelativeLayout>(R.id.tabUnread).visibility = GONE
        v.findViewById<RoundRelativeLayout>(R.id.tabBackground).delegate.setBackgroundColor(selected)
        v.findViewById<TextView>(R.id.tabName).setTextColor(textSelected)
        currTab?.let {
            it.findViewById<RoundRelativeLayout>(R.id.tabBackground).delegate.setBackgroundColor(unSelected)
            it.findViewById<TextView>(R.id.tabName).setTextColor(textUnSelected)
            if (chatContent?.indexOfChild(it) == 1 && !LiveCommonData.isSelfRoomLive()) {
                setTabIcon(it, R.drawable.icon_chat_star)
            }
        }
        currTab = v
    }

    fun updateChatMode() {
        // Worked cases: index 0 gives public mode with no target; index 1 targets the host, or the
        // tab's stored archive in one's own room; any other index, including -1, keeps mode 1 and
        // targets the stored archive if one exists.
        val selectIndex = chatContent?.indexOfChild(currTab) ?: -1
        //0: 公屏模式，1: 私聊模式
        RoomMessageListView.displayMode = 1
        when (selectIndex) {
            0 -> {
                RoomMessageListView.displayMode = 0
                LiveCommonData.setCurrentTarget(null)
                LiveCommonData.setIsPrivate(false)
            }
            1 -> {
                //是主播私聊选项
                if (LiveCommonData.isSelfRoomLive()) {
                    pushUserArchive()
                } else {
                    val to = To().apply {
                        id = LiveCommonData.getStarId()
                        nickName = LiveCommonData.getStarName()
                        type = UserRole.NORMAL_USER.value
                        pic = LiveCommonData.getStarPic()
                    }
                    LiveCommonData.setCurrentTarget(to)
                    LiveCommonData.setIsPrivate(true)
                }
            }
            else -> {
                pushUserArchive()
            }
        }
    }

    //根据userId去选择tab
    fun selectTabByUserId(userId: String) {
        val view = tabData[userId]
        view?.let {
            selectTab(it)
        }
    }

    override fun onClick(v: View?) {
        if (v != null) {
            val atTabId = v.getTag(R.string.view_poll_res_id).toString()
            if (v is ImageView) {
                //关闭按钮
                removeTab(tabData[atTabId]!!, atTabId)
                ChatInfoManager.removeChatInfo(atTabId)
                selectTabByUserId(RoomConstant.getPublicChatType())
                mOnClickListener?.onChildClick(v, atTabId, true)
            } else {
                //选择tab
                selectTab(v)
                if (v.findViewById<TextView>(R.id.tabName) == null || v.findViewById<TextView>(R.id.tabName).text == null) {
                    return
                }
                // The event is chosen by comparing the tab's label text, so renaming a fixed tab's
                // label turns it into the generic user event.
                if (v.findViewById<TextView>(R.id.tabName).text == "公屏") {
                    DataChangeNotification.getInstance().dispatchDataChanged(IssueKey.ISSUE_CHAT_TAG_SELECT, "public")
                } else if (v.findViewById<TextView>(R.id.tabName).text == "主播") {
                    DataChangeNotification.getInstance().dispatchDataChanged(IssueKey.ISSUE_CHAT_TAG_SELECT, "star")
                } else {
                    DataChangeNotification.getInstance().dispatchDataChanged(IssueKey.ISSUE_CHAT_TAG_SELECT, "user")
                }
            }
            // updateChatMode, called next, sets displayMode again from the same index.
            if (selectIndex == 0) {
                RoomMessageListView.displayMode = 0
            } else {
                RoomMessageListView.displayMode = 1
            }
            updateChatMode()
            // Runs for both removal and selection, so after a removal the listener is called
            // twice: once with hasTabRemoved true and once with the default.
            mOnClickListener?.onChildClick(v, atTabId)
        }
    }

}
