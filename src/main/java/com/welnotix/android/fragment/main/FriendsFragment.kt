/*
 * Shows the signed-in user's friends in one recycler view, split into two lists: users whose role
 * is STAR, and everyone else. A refresh sends a REQUEST_FRIEND_LIST command, and the reply returns
 * through the command map to onRequestFriendListSuccess and updateFriendList. That step sorts each
 * list by level, refills the two backing lists in place, and switches between the list and the
 * empty state. The search box filters copies of those lists for the adapter and leaves the backing
 * lists unchanged. Login, logout and data-change notifications trigger a refresh, reset the empty
 * state or leave search mode.
 */
package com.welnotix.android.fragment.main

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bonree.sdk.agent.engine.external.Instrumented
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation
import com.welnotix.android.R
import com.welnotix.android.activity.friend.FriendsListActivity
import com.welnotix.android.adapter.FriendListAdapter
import com.welnotix.android.cloudapi.ResultCode
import com.welnotix.android.cloudapi.config.UserRole
import com.welnotix.android.cloudapi.result.FriendListResult
import com.welnotix.android.cloudapi.result.FriendListResult.User
import com.welnotix.android.base.BaseFragment
import com.welnotix.android.control.command.Command
import com.welnotix.android.control.command.CommandCenter
import com.welnotix.android.control.command.CommonResult
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.ObserverGroup
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.modules.CommandID
import com.welnotix.android.utils.CommandMapBuilder
import com.welnotix.android.utils.InputMethodUtils
import com.welnotix.android.utils.LevelUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.helper.RefreshDelayWithoutData
import com.welnotix.android.helper.Updatable
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.utils.BaseTextWatcher
import com.welnotix.android.widget.friend.MessageCenterHeaderView
import com.welnotix.android.widget.refresh.UltimateRecyclerView
import com.welnotix.android.widget.refresh.managers.BasicGridLayoutManager
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import java.lang.reflect.Method

@Instrumented
class FriendsFragment : BaseFragment(), OnDataChangeObserver, RefreshDelayWithoutData, Updatable,
        SwipeRefreshLayout.OnRefreshListener {
    private var mSearchText: EditText? = null
    private var mUltimateRecyclerView: UltimateRecyclerView? = null
    private var mRootView: View? = null
    private var mAdapter: FriendListAdapter? = null
    /**
     * These are vals handed to FriendListAdapter at construction, so updateFriendList clears and
     * refills them instead of replacing them.
     */
    private val mStarList = mutableListOf<User>()
    private val mUserList = mutableListOf<User>()
    /**
     * A one-shot guard so refreshDelayWithoutData triggers only a single refresh; onLogout resets
     * it.
     */
    private var mHasRefreshWithNodata: Boolean = false
    private var mMessageCenterHeaderView: MessageCenterHeaderView? = null
    private var mSearchView: LinearLayout? = null
    private var mNodataView: RelativeLayout? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // onDataChanged acts only on FAMILY_NEW_COMMENT_REPLY and ISSUE_ONKEY_BACK, so
        // FAMILY_DETAILS_TYPE_CHANGE arrives but does nothing.
        DataChangeNotification.getInstance().addObserverInGroup(IssueKey.FAMILY_DETAILS_TYPE_CHANGE,
                this, ObserverGroup.getFamilyDetailsGroup())
        DataChangeNotification.getInstance().addObserverInGroup(IssueKey.FAMILY_NEW_COMMENT_REPLY,
                this, ObserverGroup.getFamilyDetailsGroup())
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_ONKEY_BACK, this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // The root view is built once and reused when the fragment's view is recreated; the else
        // branch detaches it from its old parent, because an Android view that already has a
        // parent cannot be added to another.
        if (mRootView == null) {
            mRootView = XMLParseInstrumentation.inflate(inflater, R.layout.fragment_friend_layout, null)
            mNodataView = mRootView?.findViewById<View>(R.id.nodata_view) as RelativeLayout?
            mSearchView = mRootView?.findViewById<View>(R.id.id_friend_top_layout) as LinearLayout?
            mUltimateRecyclerView = mRootView?.findViewById<View>(R.id.id_friend_list_view) as UltimateRecyclerView?
            mUltimateRecyclerView?.setRecylerViewBackgroundColor(resources.getColor(R.color.white))
            mUltimateRecyclerView?.setHasFixedSize(false)
            this@FriendsFragment.activity?.let {
                // If no activity is attached, the header stays null and null is passed to
                // setNormalHeader.
                mMessageCenterHeaderView = MessageCenterHeaderView(it, true)
            }
            mUltimateRecyclerView?.setNormalHeader(mMessageCenterHeaderView)
            handleSearchView()
            // activity!! throws if the fragment is detached at this point.
            mAdapter = FriendListAdapter(activity!!, mStarList, mUserList)
            mUltimateRecyclerView?.setAdapter(mAdapter)
            mUltimateRecyclerView?.setLayoutManager(BasicGridLayoutManager(inflater.context, 1, mAdapter))
            mUltimateRecyclerView?.setDefaultOnRefreshListener(this)
            mUltimateRecyclerView?.autoRefresh()
            // onRefresh does nothing while the list reports refreshing or loading more, so whether
            // a request goes out here depends on the state autoRefresh leaves behind.
            onRefresh()
        } else {
            val parent = mRootView?.parent as ViewGroup?
            parent?.removeView(mRootView)
        }
        return mRootView
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun handleSearchView() {
        // The cast is non-null, so inflation throws if the layout lacks this id.
        mSearchText = mRootView?.findViewById<View>(com.xiaoneng.xnchatui.R.id.editSearch) as EditText
        // Returning false lets the EditText still handle the touch itself. On ACTION_DOWN the
        // fragment enters search mode, and the host must be a FriendsListActivity or the cast
        // throws.
        mSearchText?.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                mSearchText?.isCursorVisible = true
                (this@FriendsFragment.activity as FriendsListActivity).showTop(false)
                this@FriendsFragment.view!!.findViewById<TextView>(R.id.tvReturnMain).visibility = View.VISIBLE
            }
            false
        }


        mSearchText?.addTextChangedListener(object : BaseTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The clear icon shows only while there is text, and each edit re-runs the search
                // on the whole current text.
                this@FriendsFragment.view!!.findViewById<ImageView>(R.id.imgClear).visibility =
                        if (!s.isNullOrEmpty()) View.VISIBLE else View.GONE
                val keyWord = mSearchText?.text.toString()
                search(keyWord)
            }
        })
    }

    /**
     * Leaves search mode. Setting empty text fires the text watcher, which calls search("") and
     * puts the full lists back in the adapter.
     */
    private fun cancel() {
        mSearchText?.setText("")
        InputMethodUtils.hideSoftInput(mSearchText)
        mSearchText?.isCursorVisible = false
        (this@FriendsFragment.activity as FriendsListActivity).showTop(true)
        view?.findViewById<TextView>(R.id.tvReturnMain)?.visibility = View.GONE
    }

    /**
     * The empty state hides the search bar; this method shows it again when data arrives.
     */
    private fun notifyAdapter() {
        mUltimateRecyclerView?.stopRefresh()
        mAdapter?.notifyDataSetChanged()
        // For example, 0 stars and 3 users gives a total of 3, so the search bar shows and the
        // empty view hides.
        if (mStarList.size + mUserList.size > 0) {
            mSearchView?.visibility = View.VISIBLE
            mNodataView?.visibility = View.GONE
        } else {
            mSearchView?.visibility = View.GONE
            mNodataView?.visibility = View.VISIBLE
        }
    }

    /**
     * This is a case-sensitive substring match on the nickname or the decimal id. For example, key
     * "12" matches id 3120 and nickname "a12b". Matches go into new lists, so the backing lists
     * keep every user and an empty key restores them through the else branch.
     */
    private fun search(key: String) {
        if (!StringUtils.isEmpty(key)) {
            val list = mutableListOf<User>()
            val userList = mutableListOf<User>()
            for (user in mStarList) {
                if (user.nickName.indexOf(key) != -1 || ("" + user.id).indexOf(key) != -1) {
                    list.add(user)
                }
            }
            for (user in mUserList) {
                if (user.nickName.indexOf(key) != -1 || ("" + user.id).indexOf(key) != -1) {
                    userList.add(user)
                }
            }
            mAdapter?.updateLists(list, userList)
        } else {
            mAdapter?.updateLists(mStarList, mUserList)
        }
        mAdapter?.notifyDataSetChanged()
    }

    /**
     * Any other key, including null, is ignored.
     */
    override fun onDataChanged(key: IssueKey?, data: Any?) {
        if (key == IssueKey.FAMILY_NEW_COMMENT_REPLY) {
            update()
        } else if (key == IssueKey.ISSUE_ONKEY_BACK) {
            cancel()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // This pairs with the registrations in onCreate so the notification centre stops calling a
        // destroyed fragment.
        DataChangeNotification.getInstance().removeObserver(this)
    }

    /**
     * Handlers are bound by method-name strings, so renaming onRequestFriendListSuccess, onLogout
     * or onLoginFinish means updating these strings too.
     */
    override fun onLoadCommandMap(map: MutableMap<CommandID, Method>) {
        val builder = CommandMapBuilder.from(this, map)
        builder.build(CommandID.REQUEST_FRIEND_LIST_FINISHED, "onRequestFriendListSuccess")
        builder.build(CommandID.LOGOUT, "onLogout")
        builder.build(CommandID.LOGIN_FINISHED, "onLoginFinish")
    }

    fun onLoginFinish(result: CommonResult<*, *>) {
        // A failed login leaves the list as it is.
        if (result.resultCode == ResultCode.SUCCESS) {
            onRefresh()
        }
    }

    /**
     * This shows the empty state but leaves the lists' contents alone, and clears the guard so
     * refreshDelayWithoutData may refresh once again.
     */
    fun onLogout() {
        mHasRefreshWithNodata = false
        mSearchView?.visibility = View.GONE
        mNodataView?.visibility = View.VISIBLE
    }

    /**
     * The !! throws if this runs before onCreateView has built the recycler view.
     */
    override fun onRefresh() {
        // Skipping while a refresh or load-more is running prevents duplicate requests.
        if (!mUltimateRecyclerView!!.isRefreshing() && !mUltimateRecyclerView!!.isLoadingMore()) {
            mUltimateRecyclerView?.scrollToPosition(0)
            // When not logged in, nothing is sent and the spinner is not started.
            if (UserUtils.isAlreadyLogin) {
                mUltimateRecyclerView?.setRefreshing(true)
                CommandCenter.instance().exeCommand(Command(CommandID.REQUEST_FRIEND_LIST))
            }
        }
    }

    /**
     * Reached through the command map entry for REQUEST_FRIEND_LIST_FINISHED.
     */
    fun onRequestFriendListSuccess(result: CommonResult<*, *>?) {
        updateFriendList(result)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Clearing the text fires the text watcher, which hides this icon and restores the
        // unfiltered lists.
        this.view!!.findViewById<ImageView>(R.id.imgClear).setOnClickListener {
            mSearchText?.setText("")
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        this.view!!.findViewById<TextView>(R.id.tvReturnMain).setOnClickListener {
            cancel()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    override fun refreshDelayWithoutData() {
        LogUtils.d(TAG, "refreshDelayWithoutData")
        // Ignored while hidden, and the guard is left unset, so a later visible call can still
        // refresh.
        if (!isVisible) {
            return
        }
        if (!mHasRefreshWithNodata) {
            onRefresh()
            mHasRefreshWithNodata = true
        }
    }

    override fun update() {
        // Hidden fragments skip the refresh, so a comment-reply notification received while hidden
        // is not acted on.
        if (!isVisible) return
        onRefresh()
    }

    fun updateFriendList(result: CommonResult<*, *>?) {
        // A null or unsuccessful result returns without touching the lists or calling
        // notifyAdapter.
        if (result != null && result.resultCode == ResultCode.SUCCESS) {
            val friendListResult = result.resultObj as FriendListResult
            val friendsList = friendListResult.data.usersList
            // A null usersList is treated as no friends: both lists are cleared and the empty
            // state shows.
            if (friendsList != null) {
                val starList = mutableListOf<User>()
                val userList = mutableListOf<User>()
                for (user in friendsList) {
                    if (user.role == UserRole.STAR) {
                        starList.add(user)
                    } else {
                        userList.add(user)
                    }
                }
                // Higher levels first
                starList.sortWith(kotlin.Comparator { o1, o2 -> LevelUtils.getStarLevelInfo(o2.finance.benefitTotal).level.toInt().compareTo(LevelUtils.getStarLevelInfo(o1.finance.benefitTotal).level.toInt()) })
                // Ordinary users are ranked by the level derived from coinSpendTotal, and stars by
                // benefitTotal. Comparing o2 to o1 gives descending order, so levels 2 and 5 sort
                // as 5 then 2. sortWith is stable, so users with equal levels keep the server's
                // order.
                userList.sortWith(kotlin.Comparator { o1, o2 -> LevelUtils.getUserLevelInfo(o2.finance.coinSpendTotal).level.toInt().compareTo(LevelUtils.getUserLevelInfo(o1.finance.coinSpendTotal).level.toInt()) })
                // Clearing and refilling keeps the same list instances that were passed to the
                // adapter.
                mStarList.clear()
                mStarList.addAll(starList)
                mUserList.clear()
                mUserList.addAll(userList)
            } else {
                mStarList.clear()
                mUserList.clear()
            }
            // This stops the refresh spinner, redraws the list and picks the list or the empty
            // state.
            notifyAdapter()
        }
    }

    companion object {
        /**
         * Used as the log tag in refreshDelayWithoutData.
         */
        private val TAG = FriendsFragment::class.java.simpleName
    }
}
