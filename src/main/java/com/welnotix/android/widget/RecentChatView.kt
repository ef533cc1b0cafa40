/*
 * Shows a strip of chips for the account's most recent chat targets and lets at most one chip be
 * picked at a time. addRecentChat updates the per-account list in Cache and calls refresh, which
 * rebuilds every chip from that list through recentChats. Tapping a chip runs onClick, which
 * restyles chips with selected and unselected, keeps the tapped chip in selectUser and reports the
 * user, or null on a second tap, to childClickListener. checkUserIsAdd and delUserIfExist use
 * selectView instead, the chip last styled by selected.
 */
package com.welnotix.android.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import com.welnotix.android.R
import com.welnotix.android.cloudapi.data.ChatUserInfo
import com.welnotix.android.cloudapi.data.To
import com.welnotix.android.framework.storage.cache.Cache
import com.welnotix.android.framework.storage.cache.ObjectCacheID
import com.welnotix.android.framework.utils.AudienceUtils
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.widget.common.RoundView.RoundTextView
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

/**
 * 包含可选中按钮的布局
 */
@NBSInstrumented
class RecentChatView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr), View.OnClickListener {

    var selectView: RoundTextView? = null
    /**
     * Chip last tapped in onClick. It is kept apart from selectView, which checkUserIsAdd moves
     * without changing this field.
     */
    var selectUser: View? = null

    var childClickListener: OnUserClickListener? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_recent_chat, this, true)
    }

    /**
     * Only a RoundTextView is restyled; null or any other view is ignored. Besides the colours, it
     * records the chip in selectView.
     */
    private fun selected(view: View?) {
        view?.let {
            if (view is RoundTextView) {
                selectView = view
                val delegate = view.delegate
                delegate.setBackgroundColor(Color.parseColor("#0FFE0034"))
                delegate.setStrokeColor(Color.parseColor("#4DFE0034"))
                view.setTextColor(Color.parseColor("#fffe0034"))
            }
        }
    }

    /**
     * Does not clear selectView or selectUser, so callers reset those themselves.
     */
    private fun unselected(view: View?) {
        view?.let {
            if (view is RoundTextView) {
                val delegate = view.delegate
                delegate.setBackgroundColor(Color.parseColor("#FFEBEBEB"))
                delegate.setBackgroundPressColor(Color.parseColor("#FFEBEBEB"))
                delegate.setStrokeColor(Color.parseColor("#FFEBEBEB"))
                view.setTextColor(Color.parseColor("#666666"))
            }
        }
    }

    /**
     * 判断用户是否已经存在圈选列表
     */
    fun checkUserIsAdd(userId: Long) {
        // Looks through the visible, tagged chips for one whose To has this id, then unstyles the
        // old selectView and selects the match. Tags are cast to To, so every tagged chip must
        // carry one. No listener is called.
        val childCount = findViewById<LinearLayout>(R.id.llUsers).childCount
        for (i in 0 until childCount) {
            val child = findViewById<LinearLayout>(R.id.llUsers).getChildAt(i)
            if (child.visibility == View.VISIBLE && child.tag != null) {
                if (userId == (child.tag as To).id) {
                    unselected(selectView)
                    selected(child)
                    break
                }
            }
        }
    }

    /**
     * 删除用户
     */
    fun delUserIfExist(userId: Long) {
        // Acts only when the selected chip belongs to userId. The chip stays in the strip, and
        // only its styling and selectView are reset.
        selectView?.let {
            if ((it.tag as To).id == userId) {
                unselected(selectView)
                selectView = null
            }
        }
    }

    override fun onClick(v: View?) {
        NBSActionInstrumentation.onClickEventEnter(v)
        v?.let {
            // A second tap on the same chip deselects it and reports null.
            if (selectUser == v) {
                unselected(v)
                selectUser = null
                childClickListener?.onClick(null)
            } else {
                val childCount = findViewById<LinearLayout>(R.id.llUsers).childCount
                for (i in 0 until childCount) {
                    unselected(findViewById<LinearLayout>(R.id.llUsers).getChildAt(i))
                }
                selected(v)
                selectUser = v
                var selectUserProfile: To? = null
                val selectTag = v.tag
                // A chip whose tag is not a To is still styled as selected, but the listener is
                // not called.
                if (selectTag is To) {
                    selectUserProfile = selectTag
                }
                selectUserProfile?.let { userProfile ->
                    childClickListener?.onClick(AudienceUtils.toChatUserInfo(userProfile))
                }
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
        NBSActionInstrumentation.onClickEventExit()
    }

    /**
     * Puts the user first in this account's recent-chat list (one entry a user, the newest
     * MAX_RECENT kept in Cache under RECENT_CHAT_USER and the account's id) and redraws the strip.
     */
    fun addRecentChat(to: To?) {
        if (to == null) {
            return
        }
        val users = recentChats()
        // Keeps one entry per user. With [A,B,C,D,E] and C added, the list becomes [A,B,D,E], then
        // [C,A,B,D,E] after the insert.
        users.removeAll { it.id == to.id }
        users.add(0, to)
        // Drops entries from the end. Adding F to [A,B,C,D,E] gives six entries, so E, the oldest,
        // is removed.
        while (users.size > MAX_RECENT) {
            users.removeAt(users.size - 1)
        }
        Cache.putCache(ObjectCacheID.RECENT_CHAT_USER.name + getKey(), users)
        refresh()
    }

    /**
     * Redraws the strip from the stored list: one chip a user, tagged with its To and tapped
     * through onClick; no chip is selected afterwards.
     */
    fun refresh() {
        val llUsers = findViewById<LinearLayout>(R.id.llUsers)
        // Every chip is rebuilt, so any earlier selection is lost and both selection fields are
        // cleared to match.
        llUsers.removeAllViews()
        selectView = null
        selectUser = null
        for (to in recentChats()) {
            val chip = RoundTextView(context)
            chip.text = to.nickName
            chip.tag = to
            chip.textSize = 12f
            chip.maxEms = 6
            chip.setSingleLine()
            chip.ellipsize = TextUtils.TruncateAt.END
            chip.delegate.setCornerRadius(DisplayUtils.dp2px(12))
            chip.delegate.setStrokeWidth(1)
            chip.setPadding(DisplayUtils.dp2px(10), 0, DisplayUtils.dp2px(10), 0)
            unselected(chip)
            chip.setOnClickListener(this)
            val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DisplayUtils.dp2px(24))
            lp.rightMargin = DisplayUtils.dp2px(8)
            llUsers.addView(chip, lp)
        }
    }

    private fun recentChats(): ArrayList<To> {
        // The key is the cache id name plus the account id, so each account keeps its own list.
        val stored = Cache.getObject<Any>(ObjectCacheID.RECENT_CHAT_USER.name + getKey(), null)
        // A stored value that is not a List gives an empty list, and entries that are not To are
        // dropped. The result is a new mutable list, so callers can edit it before writing it
        // back.
        return if (stored is List<*>) ArrayList(stored.filterIsInstance<To>()) else ArrayList()
    }

    fun setChildOnClickListener(l: OnUserClickListener?) {
        childClickListener = l
    }

    interface OnUserClickListener {
        fun onClick(user: ChatUserInfo?)
    }

    private fun getKey(): String {
        return UserUtils.userId.toString()
    }

    companion object {
        /** How many recent targets the strip keeps. */
        private const val MAX_RECENT = 5
    }
}
