/*
 * Shows the logged-in user's conversation list in a pull-to-refresh recycler with a header view,
 * and keeps it current from IM events, commands and lifecycle callbacks. Observers are registered
 * in onCreate and removed in onDestroy. Pull-to-refresh, sliding up, IM events and the command
 * center all lead to getConversationList, which passes this fragment to ImHelper as the data
 * callback. onGetConversationListSuccess enriches and sorts the entries through updateList using
 * cached friend and followed-star data. refreshList then posts the stored result to the adapter on
 * the recycler's handler. onResume seeds fixed local conversations and messages before requesting.
 */
package com.welnotix.android.fragment.main

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.welnotix.android.R
import com.welnotix.android.activity.MainActivity
import com.welnotix.android.activity.friend.FriendsListActivity
import com.welnotix.android.adapter.FriendApplyListNewAdapter
import com.welnotix.android.adapter.MessageListNewAdapter
import com.welnotix.android.cloudapi.PublicAPI
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.config.BannerType
import com.welnotix.android.cloudapi.data.Conversation
import com.welnotix.android.cloudapi.data.FavStar
import com.welnotix.android.cloudapi.result.BannerResult
import com.welnotix.android.cloudapi.result.ConversationListResult
import com.welnotix.android.cloudapi.result.FriendApplyListResult
import com.welnotix.android.cloudapi.result.FriendListResult
import com.welnotix.android.cloudapi.result.LocalMessageResult
import com.welnotix.android.base.BaseApplication
import com.welnotix.android.base.BaseFragment
import com.welnotix.android.control.command.Command
import com.welnotix.android.control.command.CommandCenter
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.modules.CommandID
import com.welnotix.android.storage.abatis.AppDataManager
import com.welnotix.android.storage.abatis.OnAppDataProvider
import com.welnotix.android.framework.storage.cache.Cache
import com.welnotix.android.framework.support.im.ImHelper
import com.welnotix.android.support.sensors.SensorsConfig
import com.welnotix.android.support.sensors.SensorsUtils
import com.welnotix.android.utils.CommandMapBuilder
import com.welnotix.android.utils.IMUtils
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.helper.OnSlidingUpListener
import com.welnotix.android.helper.Updatable
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.widget.friend.MessageCenterHeaderView
import com.welnotix.android.widget.refresh.UltimateRecyclerView
import com.welnotix.android.widget.refresh.managers.BasicGridLayoutManager
import org.json.JSONException
import org.json.JSONObject
import java.lang.reflect.Method
import java.util.Collections
import java.util.HashMap

/**
 * @desc :  消息
 */
class MessageFragment : BaseFragment(), OnAppDataProvider, OnDataChangeObserver,
        View.OnClickListener, OnSlidingUpListener, SwipeRefreshLayout.OnRefreshListener, Updatable {

    /**
     * 列表列表控件
     */
    private var ultimateRecyclerView: UltimateRecyclerView? = null

    /**
     * 消息数据列表
     */
    private var conversationListResult: ConversationListResult? = null

    /**
     * 私信列表适配器
     */
    private var adapter: MessageListNewAdapter? = null

    /**
     * 好友Header
     */
    private var messageCenterHeaderView: MessageCenterHeaderView? = null

    /**
     * Starts true and is set back to true at the end of every attached onResume.
     * setUserVisibleHint uses it up on the next hint change, so each resume allows at most one
     * hint-driven load.
     */
    private var isRequestFavStarList: Boolean = true

    /*********************Life Cycle begin */

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered in onCreate rather than onCreateView, so events can arrive while there is no
        // view. Every key registered here has a branch in onDataChanged, and those branches guard
        // with isAdded or null checks.
        DataChangeNotification.getInstance().addObserver(IssueKey.IM_RECEIVE_MSG, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.IM_FRIEND_ACCEPT_MSG, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.IM_NOTIFY_SYS_MSG, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.IM_FRIEND_DEL_MSG, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.IM_SYS_LIVE_OPEN_MSG, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.IM_LOCAL_FRIEND_ACCEPT_MSG, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.IM_UPDATE_FRIEND_APPLY_MSG, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.IM_NOTIFY_SYS_OPERATION, this)
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_message_center_layout, null)

        // Both clicks go to onClick, which branches on the view id.
        view.findViewById<View>(R.id.A049b001).setOnClickListener(this)
        view.findViewById<View>(R.id.img_abc_back).setOnClickListener(this)

        ultimateRecyclerView = view.findViewById(R.id.recycler_view) as UltimateRecyclerView
        ultimateRecyclerView!!.setHasFixedSize(false)
        ultimateRecyclerView!!.setRecylerViewBackgroundColor(resources.getColor(R.color.transparent))
        adapter = MessageListNewAdapter()

        ultimateRecyclerView!!.layoutManager = BasicGridLayoutManager(inflater.context, 1, adapter)

        // The header exists only when the fragment has an activity. Otherwise null is passed to
        // setNormalHeader, and every later use of the header checks for null.
        messageCenterHeaderView = if ((activity != null)) MessageCenterHeaderView(activity!!, false) else null
        messageCenterHeaderView?.showFriendApply = false

        ultimateRecyclerView!!.setNormalHeader(messageCenterHeaderView)

        ultimateRecyclerView!!.setEmptyView(R.layout.empty_view, UltimateRecyclerView.EMPTY_CLEAR_ALL,
                UltimateRecyclerView.STARTWITH_OFFLINE_ITEMS)
        ultimateRecyclerView!!.setNeedShowEmpty(false)
        ultimateRecyclerView!!.setAdapter(adapter)
        // Pull-to-refresh calls back into onRefresh below.
        ultimateRecyclerView!!.setDefaultOnRefreshListener(this)
        ultimateRecyclerView!!.updateHelperDisplays()

        setAutoTrack()
        return view
    }

    /**
     * super runs first, so userVisibleHint already holds the new value. When it is false,
     * onRequestFavStarListSuccess does nothing, but the flag is still cleared and no load happens
     * until the next resume.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isRequestFavStarList) {
            onRequestFavStarListSuccess()
            isRequestFavStarList = false
        }
    }

    /**
     * Sends a screen-view event only while the fragment is marked visible to the user.
     */
    override fun update() {
        if (userVisibleHint) {
            trackViewScreen()
        }
    }

    override fun onResume() {
        super.onResume()
        // getString and the database seeding below need the fragment attached.
        if (isAdded) {
            // 参与有礼
            if (AppDataManager.getInstance(BaseApplication.getApplication()).getSingleConversation(UserUtils.userId, 10L) == null) {
                // Runs only when no conversation with id 10 exists for this user, so the seed is
                // inserted once. Its unread count of 1 makes it show as unread.
                val conversation = Conversation()
                conversation.cid = 10L
                conversation.uid = (UserUtils.userId)
                conversation.fid = 10L
                conversation.tag = 10
                conversation.message = ("参与有礼")
                conversation.unReadCount = 1
                AppDataManager.getInstance(BaseApplication.getApplication()).insertConversation(conversation)
            }

            // 系统运营号
            if (AppDataManager.getInstance(BaseApplication.getApplication()).getSingleConversation(UserUtils.userId, 9L) == null) {
                // Same one-time seeding for id 9. Unlike the id-10 seed, this one gets a current
                // timestamp.
                val conversation = Conversation()
                conversation.cid = 9L
                conversation.uid = (UserUtils.userId)
                conversation.fid = 9L
                conversation.tag = 9
                conversation.timeStamp = System.currentTimeMillis()
                conversation.message = (getString(R.string.im_systemoperation_default_hint))
                conversation.unReadCount = 1
                AppDataManager.getInstance(BaseApplication.getApplication()).insertConversation(conversation)
            }


            // 插入系统消息
            val list = AppDataManager.getInstance(BaseApplication.getApplication()).getListMessage(UserUtils.userId, 100L, 10, 0)
            // A null or empty result for fid 100 triggers insertDB. That also inserts the fid-101
            // message, so fid 101 is seeded only when fid 100 has nothing.
            if (null == list || list.size == 0) {
                //说明当前消息列表中没有系统消息，插入一条
                insertDB()
            }

            // A logged-out user gets an empty list: setListResult(null, 0) clears the adapter.
            if (UserUtils.isAlreadyLogin) {
                onRequestFavStarListSuccess()
            } else {
                setListResult(null, 0)
            }
            // Re-arms the one-shot request in setUserVisibleHint.
            isRequestFavStarList = true
        }
    }

    /**
     * 插入默认的系统消息
     */
    private fun insertDB() {
        // Inserts two unsent local messages: fid 100 with tag 8 and no link, and fid 101 with tag
        // 9 linked to a page on the web host. Both are stamped with the current time and have
        // cover "local". This method does no duplicate check; the caller's fid-100 lookup is the
        // only guard.
        var message = BaseApplication.getApplication().getString(R.string.im_systemmsg_default_hint)
        var localMessage = LocalMessageResult()
        localMessage.uid = UserUtils.userId
        localMessage.fid = 100
        localMessage.sendStatus = 0
        localMessage.tag = 8
        localMessage.title = message
        localMessage.message = message
        localMessage.cover = "local"
        localMessage.linkUrl = ""
        localMessage.timeStamp = System.currentTimeMillis()
        AppDataManager.getInstance(BaseApplication.getApplication()).insertSingleMessage(localMessage)


        // 系统运营号
        localMessage = LocalMessageResult()
        message = BaseApplication.getApplication().getString(R.string.im_systemoperation_default_hint)
        localMessage.uid = UserUtils.userId
        localMessage.fid = 101
        localMessage.sendStatus = 0
        localMessage.tag = 9
        localMessage.title = message
        localMessage.message = message
        localMessage.cover = "local"
        localMessage.linkUrl = APIConfig.getWebHost() + "/activity/2016/pay.html"
        localMessage.timeStamp = System.currentTimeMillis()
        AppDataManager.getInstance(BaseApplication.getApplication()).insertSingleMessage(localMessage)
    }

    /**
     * onRefresh dereferences the recycler with !!, so the call waits until the view exists.
     */
    override fun slidingUp() {
        if (ultimateRecyclerView != null) {
            onRefresh()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the registrations made in onCreate.
        DataChangeNotification.getInstance().removeObserver(this)
    }

    /**
     * A null list leaves the previous conversationListResult in place. refreshList still runs, so
     * the old data is shown again.
     */
    override fun onGetConversationListSuccess(conversationList: List<Conversation>?) {
        if (null != conversationList) {
            conversationListResult = ConversationListResult()
            val result = updateList(conversationList)
            conversationListResult!!.dataList = result
        }
        refreshList()
    }

    /**
     * refreshList posts asynchronously, while the extra setListResult here runs at once. It
     * applies only when Fragment.isInLayout is true, meaning the fragment came from a layout tag.
     */
    override fun onGetConversationListFailed() {
        refreshList()
        if (isInLayout) {
            setListResult(conversationListResult, 0)
        }
    }

    override fun onGetMessageDataSuc(arraList: List<*>) {
    }

    override fun onGetMessageDataFailed() {

    }
    /*********************Life Cycle end */

    /**
     * 退出登录时清空会话列表
     */
    fun onLogout() {
        // Reached through CommandID.LOGOUT. A null result empties the adapter.
        if (isAdded) {
            setListResult(null, REFRESH_LIST)
        }
    }

    /**
     * Called from the command center, setUserVisibleHint and onResume. It loads only for a
     * logged-in user while the fragment is marked visible.
     */
    fun onRequestFavStarListSuccess() {
        if (UserUtils.isAlreadyLogin && userVisibleHint) {
            LogUtils.i(TAG, "onRequestFavStarListSuccess")
            getConversationList()
        }
    }

    @Throws(NoSuchMethodException::class)
    override fun onLoadCommandMap(commandMap: MutableMap<CommandID, Method>) {
        // Commands are bound to these methods by name through reflection. Renaming either method
        // makes the build throw NoSuchMethodException.
        val builder = CommandMapBuilder.from(this, commandMap)
        builder.build(CommandID.LOGOUT, "onLogout")
        builder.build(CommandID.REQUEST_FAV_STAR_LIST_SUCCESS, "onRequestFavStarListSuccess")
    }

    override fun onRefresh() {

        // Skipped while a load or refresh is in progress, so requests do not overlap. Otherwise it
        // scrolls to the top and shows the refresh spinner before loading.
        if (!ultimateRecyclerView!!.isLoadingData() && !ultimateRecyclerView!!.isRefreshing()) {
            ultimateRecyclerView!!.scrollVerticallyToPosition(0)
            ultimateRecyclerView!!.setRefreshing(true)
            getConversationList()
        }
    }

    /**
     * 获取会话列表
     */
    private fun getConversationList() {
        // Sets the loading flag that onRefresh checks. The results come back through
        // onGetConversationListSuccess or onGetConversationListFailed.
        if (ultimateRecyclerView != null) {
            ultimateRecyclerView!!.setLoadingData(true)
        }
        ImHelper.getConversation(this)
    }

    private fun refreshList() {
        if (ultimateRecyclerView == null) {
            return
        }
        // Posting to the recycler's handler keeps adapter changes on the view's thread. If the
        // view has no handler, the safe call skips the whole block, including dismissing the
        // dialog.
        ultimateRecyclerView!!.handler?.post(Runnable {
            // The list and header are updated only when the fragment is visible, but the progress
            // dialog is dismissed in every case.
            if (isVisible) {
                setListResult(conversationListResult, REFRESH_LIST)
                if (messageCenterHeaderView != null) {
                    messageCenterHeaderView!!.refresh()
                }

                // Broadcast after the adapter gets the new list, so observers can recount unread
                // messages.
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.IM_NOTIFY_MSG_UNREAD_COUNT)
            }
            PromptUtils.dismissProgressDialog()
        })
    }

    /**
     * When the message banner returns at least one item, it overwrites the id-10 conversation with
     * the banner's message and an unread count of 1. A failure leaves the stored entry unchanged.
     */
    private fun updateBannerMessage() {
        PublicAPI.getBanner(BannerType.MESSAGE).execute(object : RequestCallback<BannerResult> {
            override fun onRequestSuccess(result: BannerResult?) {
                if (result != null && result.dataList.size > 0) {
                    val conversation = Conversation()
                    conversation.cid = 10L
                    conversation.uid = (UserUtils.userId)
                    conversation.fid = 10L
                    conversation.tag = 10
                    conversation.message = result.message
                    conversation.unReadCount = 1
                    AppDataManager.getInstance(BaseApplication.getApplication()).insertConversation(conversation)
                }
            }

            override fun onRequestFailure(bannerResult: BannerResult) {
            }
        })
    }

    override fun onDataChanged(issue: IssueKey?, data: Any?) {
        // A separate if, not part of the chain below. It rewrites the text of conversation 3: a
        // pending application shows the notice formatted with the sender's nickname, and any other
        // status shows the no-application text.
        if (IssueKey.IM_UPDATE_FRIEND_APPLY_MSG == issue && data is FriendApplyListResult.Data) {
            var content = getString(R.string.no_friend_apply)
            val information = data
            if (information.status == FriendApplyListNewAdapter.pendingStatus) {
                content = String.format(BaseApplication.getApplication().getString(R.string.friends_apply_notice), information.nickName)
            }
            AppDataManager.getInstance(BaseApplication.getApplication()).updateConversationContent(UserUtils.userId, 3L, content, System.currentTimeMillis())
        }

        // A system message refreshes only the header; the list is not reloaded.
        if (IssueKey.IM_NOTIFY_SYS_MSG == issue) {// 系统消息

            if (messageCenterHeaderView != null) {
                messageCenterHeaderView!!.refresh()
            }
        } else if (IssueKey.IM_RECEIVE_MSG == issue) {
            // These four IM keys all reload the list, but only while the fragment is attached.
            if (isAdded) {
                getConversationList()
            }
        } else if (IssueKey.IM_FRIEND_ACCEPT_MSG == issue) {
            if (isAdded) {
                getConversationList()
            }
        } else if (IssueKey.IM_SYS_LIVE_OPEN_MSG == issue) {
            if (isAdded) {
                getConversationList()
            }
        } else if (IssueKey.IM_NOTIFY_SYS_OPERATION == issue) {
            if (isAdded) {
                getConversationList()
            }
        } else if (IssueKey.IM_FRIEND_DEL_MSG == issue && data is Long) {
            val manager = AppDataManager.getInstance(BaseApplication.getApplication())
            manager!!.deleteUserMessage(UserUtils.userId, data)
            manager!!.deleteSingleConversation(UserUtils.userId, data)
            CommandCenter.instance().exeCommand(Command(CommandID.REQUEST_FRIEND_LIST))
            onRefresh()
        } else if (IssueKey.IM_LOCAL_FRIEND_ACCEPT_MSG == issue && data is FriendApplyListResult.Data) {
            try {
                // 重新组合一条接受消息返给Im
                val object1 = JSONObject()
                // Builds a JSON message with action "system.friend.accept" and a data object (id,
                // picture, nickname, privilege, timestamp and finance totals). The local
                // acceptance then goes through the same IMUtils parser as one received from the
                // server.
                val dataObj = JSONObject()
                dataObj.put("_id", data.uId)
                dataObj.put("pic", data.pic)
                dataObj.put("nick_name", data.nickName)
                dataObj.put("priv", data.privType.value)
                dataObj.put("ts", System.currentTimeMillis())

                val financeObj = JSONObject()
                financeObj.put("bean_count_total", data.finance.beanCountTotal)
                financeObj.put("coin_spend_total", data.finance.coinSpendTotal)
                dataObj.put("finance", financeObj)

                object1.put("action", "system.friend.accept")
                object1.put("data", dataObj)

                // A JSONException from put is only printed, so no message is parsed.
                IMUtils.parseMessage(object1.toString())
                LogUtils.i(TAG, object1.toString())
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }
    }

    /**
     * 设置列表数据
     */
    private fun setListResult(messageList: ConversationListResult?, positionStart: Int) {
        // The helper displays are updated first. The adapter then takes the result (null clears
        // it) and redraws fully.
        if (ultimateRecyclerView != null) {
            ultimateRecyclerView!!.updateHelperDisplays()
        }

        if (adapter != null) {
            adapter!!.setResult(messageList)
            adapter!!.notifyDataSetChanged()
        }
    }


    override fun onClick(v: View) {
        // Opens the friends list, then sends a "message_center" analytics event of type
        // FRIEND_LIST. Any exception during tracking is printed, not thrown, after navigation has
        // already started.
        if (v.id == R.id.A049b001) {
            val intent = Intent()
            intent.setClass(activity!!, FriendsListActivity::class.java)
            startActivity(intent)

            //神策埋点
            //好友列表
            try {
                var jsonObject = JSONObject()
                // The user id is added only when positive, so logged-out events carry just the
                // type.
                if (UserUtils.userId > 0) {
                    jsonObject.put("user_memeid", UserUtils.userId.toString())

                }
                jsonObject.put("type", SensorsConfig.MessageCenterType.FRIEND_LIST.value)
                SensorsUtils.track("message_center", jsonObject)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        } else if (v.id == R.id.img_abc_back) {
            // Without an activity there is nothing to finish, so the main activity is started from
            // the context instead.
            if (activity != null) {
                activity!!.finish()
            } else {
                MainActivity.startMainActivity(context)
            }
        }
    }

    /**
     * 更新消息列表 ---> 1.小时之内没有发送过消息 未读数置为0。 2.关注房间展示优化。
     *
     * @param conversationList 原始数据
     */
    private fun updateList(conversationList: List<Conversation>): List<Conversation> {
        // Mutates and sorts the given list in place and returns that same list. Friends and
        // followed stars from the cache are put into maps keyed by id, so each conversation costs
        // one lookup by fid instead of a nested search.
        val friendResult = Cache.getFriendList()
        val favStarResult = Cache.getFavStarList()
        //用Map存储好友和关注的主播信息，这样只需遍历一次就可以了
        val memeIdToUserMap = HashMap<Long?, FriendListResult.User>()
        val memeIdToStarInfo = HashMap<Long?, FavStar.StarInfo>()
        if (null != friendResult) {
            val usersList = friendResult.data.usersList
            for (user in usersList) {
                memeIdToUserMap.put(user.id, user)
            }
        }

        if (null != favStarResult) {
            val listStarInfoList = favStarResult.data.starInfoList
            for (startInfo in listStarInfoList) {
                memeIdToStarInfo.put(startInfo.room.starId, startInfo)
            }
        }

        for (conversation in conversationList) {
            if (conversation.tag == 2) {
                val lastUpdate = conversation.timeStamp
                // Tag-2 conversations older than one hour (3,600,000 ms) have their unread count
                // set to 0 in memory and in the database. Example: an entry from two hours ago
                // differs by 7,200,000 ms and is cleared.
                if (System.currentTimeMillis() - lastUpdate > 1 * 60 * 60 * 1000) {
                    conversation.unReadCount = 0
                    AppDataManager.getInstance(BaseApplication.getApplication()).clearConversationUnreadCount(UserUtils.userId, conversation.cid)
                }
            }

            // Star data is applied after friend data. When a fid is in both maps, the room's live
            // state and finance values win.
            var startInfo: FavStar.StarInfo?
            val user: FriendListResult.User?
            //拿到star信息
            startInfo = memeIdToStarInfo[conversation.fid]
            //拿到好友信息
            user = memeIdToUserMap[conversation.fid]
            if (null != user) {
                //好友和关注的房间版本是不一样的  可以统一到 conversation里面
                val userFinance = user.finance
                conversation.isLive = user.isLive
                conversation.beanCount = userFinance.beanCountTotal
                conversation.spendCoin = userFinance.coinSpendTotal
                AppDataManager.getInstance(activity).updateConversationBeanCount(conversation.uid, conversation.cid, conversation.beanCount)
            }
            // Each match also writes the bean count back to the database, so later reads see the
            // enriched value.
            if (null != startInfo) {
                val roomInfo = startInfo.room
                val roomFinance = roomInfo.finance
                conversation.isLive = roomInfo.isLive
                conversation.beanCount = roomFinance.beanCountTotal
                conversation.spendCoin = roomFinance.coinSpendTotal
                AppDataManager.getInstance(activity).updateConversationBeanCount(conversation.uid, conversation.cid, conversation.beanCount)
            }
        }
        // Puts entries with the greater isLive value first. Collections.sort is stable, so ties
        // keep their incoming order.
        Collections.sort(conversationList) { conversation1, conversation2 ->
            when {
                conversation1.isLive < conversation2.isLive -> 1
                conversation1.isLive > conversation2.isLive -> -1
                else -> 0
            }
        }
        return conversationList
    }


    override fun onClearStrangersConversationSuccess() {
        // Reloads after strangers' conversations are cleared, but only while attached and logged
        // in.
        if (isAdded) {
            if (UserUtils.isAlreadyLogin) {
                getConversationList()
            }
        }
    }

    companion object {
        /**
         * Passed as positionStart by refreshList and onLogout.
         */
        private const val REFRESH_LIST: Int = 0

        private val TAG = MessageFragment::class.java.simpleName

        private val SIZE = 100
    }
}
