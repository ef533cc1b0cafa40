/*
 * Runs a one-to-one chat screen: it loads stored history for one friend, shows it through
 * ConversationListAdapter, and appends outgoing text, uploaded voice clips, incoming IM messages
 * and local status notes to the shared mMessageList. Each new send (typed text, share text, voice
 * upload) goes through requestSendMessage, which settles a server-aligned timestamp and then calls
 * doSendMessage to store, list and push the message. Incoming messages arrive through the IM
 * receive listener, are posted to the main thread and handled by onDataChanged together with the
 * other observed notifications. Friendship state in mIsMyFriend decides whether text is pushed and
 * whether a not-friends tip is added, and the options menu drives profile, blacklist, friendship
 * and notice-switch actions.
 */
package com.welnotix.android.activity.friend

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.media.MediaPlayer
import android.os.AsyncTask
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.bonree.sdk.agent.engine.external.ActivityInfo
import com.bonree.sdk.agent.engine.external.Instrumented
import com.bonree.sdk.agent.engine.external.MethodInfo
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation
import com.welnotix.android.R
import com.welnotix.android.activity.UserZoneActivity
import com.welnotix.android.adapter.ConversationListAdapter
import com.welnotix.android.cloudapi.FriendAPI
import com.welnotix.android.cloudapi.PublicAPI
import com.welnotix.android.cloudapi.ResultCode
import com.welnotix.android.cloudapi.UserSystemAPI
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.config.UserRole
import com.welnotix.android.cloudapi.data.Conversation
import com.welnotix.android.cloudapi.data.Finance
import com.welnotix.android.cloudapi.data.From
import com.welnotix.android.cloudapi.data.IM
import com.welnotix.android.cloudapi.result.LocalMessageResult
import com.welnotix.android.cloudapi.result.ShieldStarLiveNoticeResult
import com.welnotix.android.cloudapi.result.TimeStampResult
import com.welnotix.android.utils.constant.ShowConfig
import com.welnotix.android.base.BaseActivity
import com.welnotix.android.base.BaseApplication
import com.welnotix.android.control.command.Command
import com.welnotix.android.control.command.CommandCenter
import com.welnotix.android.control.command.CommonResult
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.modules.CommandID
import com.welnotix.android.storage.abatis.AppDataManager
import com.welnotix.android.storage.abatis.OnAppDataProvider
import com.welnotix.android.framework.storage.cache.Cache
import com.welnotix.android.framework.support.im.ImHelper
import com.welnotix.android.framework.support.im.OnImReceiveMessageListener
import com.welnotix.android.framework.support.upyun.SyncUploadUtils
import com.welnotix.android.utils.CommandMapBuilder
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.IMUtils
import com.welnotix.android.utils.InputMethodUtils
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.framework.widget.DetectSoftInputFrameLayout as DetectSoftInputEventFrameLayout
import com.welnotix.android.widget.dialog.BaseDialog
import com.welnotix.android.framework.widget.dialog.StandardDialog
import com.welnotix.android.sdk.core.download.Manager
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.EnvironmentUtils
import com.welnotix.android.utils.file.FileUtils
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.utils.AudioRecorderUtils
import com.welnotix.android.utils.EmoticonUtils
import com.welnotix.android.widget.common.IFontTextView
import com.welnotix.android.widget.friend.ConversationMenuPopWindow
import com.welnotix.android.widget.friend.FriendOptionsMenuItem
import com.welnotix.android.widget.group.GroupBottomToolbar
import com.welnotix.android.widget.group.RecordButton
import com.welnotix.android.widget.group.RecordingPopupView
import com.welnotix.android.widget.refresh.UltimateRecyclerView
import com.welnotix.android.widget.refresh.managers.BasicGridLayoutManager
import com.welnotix.android.widget.text_list_dialog.OnValueSelectListener
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.youngfeng.snake.annotations.EnableDragToClose

import io.rong.imlib.model.Message
import io.rong.message.TextMessage

import java.io.File
import java.io.IOException
import java.lang.reflect.Method
import java.util.Collections

import org.json.JSONObject

/**
 * The activity registers itself as observer, command target, data provider, menu selection
 * listener and resend listener, so its callbacks are the entry points; observers and the IM
 * listener are added in onCreate and removed in onDestroy.
 */
@EnableDragToClose
@Instrumented
class ConversationActivity : BaseActivity(), View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, OnDataChangeObserver,
    OnAppDataProvider, OnValueSelectListener<FriendOptionsMenuItem>, ConversationListAdapter.ResendMsgListener {
    companion object {
        /**
         * History page size: onGetMessageDataSuc disables pull-to-refresh once a load returns
         * fewer than this many messages, so 7 returned out of 10 is treated as the last page.
         */
        private const val LOAD_MESSAGE_COUNT = 10
        private const val DELAY_TIME_VALUE = 250
        private const val MAX_MSG_TXT_LENGTH = 50
        /**
         * Value stored in otherTag of the local system entry that onDataChanged appends after an
         * incoming message.
         */
        const val SYS_LOCAL_GENERATE_MSG_FOR_ENTER_ROOM = 0x102
    }

    /**
     * Chat partner id from the "from_user_id" extra, 0 when missing; it keys storage queries, IM
     * calls and the current-chat marker.
     */
    var mFriendId: Long = 0
    /**
     * Signed-in user id captured in onCreate and used as the owner id in storage, while some paths
     * read UserUtils.userId directly instead.
     */
    var mUserId: Long = 0

    var mMsgAdapter: ConversationListAdapter? = null
    /**
     * Backing list shared by reference with the adapter, so every mutation here is followed by
     * notifyDataSetChanged. Older history is inserted at index 0 and new entries are appended at
     * the end.
     */
    val mMessageList: MutableList<LocalMessageResult> = ArrayList()
    private var mUltimateRecyclerView: UltimateRecyclerView? = null

    private var mAppDataManager: AppDataManager? = null
    /**
     * Room id from the share extra; -1 means no share was requested, which makes onCreate set
     * mAlreadySendShareMessage to true.
     */
    private var mShareStarId: Long = -1
    /**
     * Read from the "share_box_room_id" extra; 0 selects the star-room share text and the
     * configured template, any other value selects the box text.
     */
    private var mShareRoomType: Int = 0
    private var mShareStarName: String? = null
    private var mAudienceSize: Int = 0
    /**
     * Becomes false in onCreate only when a share room id was passed; onGetMessageDataSuc then
     * sends the share message once and sets it back to true.
     */
    private var mAlreadySendShareMessage = true

    /**
     * Fixed at -1; getmTrackId only returns it.
     */
    private val mTrackId: Long = -1
    private var mFriendName: String? = null
    private var mFriendPicUrl: String? = null
    private var mRoleType: Int = 0
    private var mCoinSpend: Long = 0
    /**
     * Gates pushing text over IM and adding the not-friends tip; set true in onCreate, recomputed
     * from the cached friend list, and set true again on an accept notification.
     */
    private var mIsMyFriend: Boolean = false

    // group chat audio
    private var mRecordingPopupView: RecordingPopupView? = null
    /**
     * Recording start in ms, used to compute the clip length in onFinishRecord.
     */
    private var mStartRecordingTime: Long = 0
    /**
     * Path of the clip being recorded; the finish, too-short and cancel handlers reuse it, and
     * only onStartRecord assigns a new one.
     */
    private var mAudioPath: String? = null
    /**
     * Single player instance: a newly downloaded clip replaces and releases the previous one, and
     * onDestroy releases it.
     */
    private var mMediaPlayer: MediaPlayer? = null
    private var mAudioRecorderUtils: AudioRecorderUtils? = null
    /**
     * Created lazily on the first settings tap and reused afterwards.
     */
    private var mConversationMenuPopWindow: ConversationMenuPopWindow? = null
    private var mBottomToolBar: GroupBottomToolbar? = null

    /**
     * Holds the content of the latest send request. The timestamp-failure fallback reads it.
     */
    private var mSendMessageContent: String? = null

    private val mSendInputListener = object : GroupBottomToolbar.OnSendInputListener {

        // Empty input only shows a toast and keeps the text; otherwise the converted content is
        // sent to mFriendId and the input cleared.
        override fun onSendInput(inputString: String) {
            if (StringUtils.isEmpty(inputString)) {
                PromptUtils.showToast("发送信息不能为空")
            } else {
                val content = EmoticonUtils.getCorrectVIPContent(inputString)
                requestSendMessage(content, mFriendId)
                mBottomToolBar?.editText!!.setText("")
            }
        }
    }

    /**
     * Callbacks from the hold-to-talk button: start creates a new .aac path and records into it,
     * finish uploads and sends it, while too-short and cancel stop the recorder and delete the
     * file.
     */
    private val mStateChangeListener = object: RecordButton.OnStateChangeListener {

        override fun onStartCancelRecord() {
            mRecordingPopupView?.setVisibility(View.VISIBLE)
            mRecordingPopupView?.onStartCancelRecord()
        }

        override fun onStartRecord() {
            mStartRecordingTime = System.currentTimeMillis()
            mRecordingPopupView?.setVisibility(View.VISIBLE)
            mRecordingPopupView?.onStartRecord()
            // The file name joins share room id, user id and current millis, e.g. -1_7_123456.aac
            // for user 7 with no share room.
            mAudioPath = ShowConfig.getRecorderCacheFolderPath() + File.separator + mShareStarId +
                    "_" + mUserId + "_" + System.currentTimeMillis() + ".aac"
            mAudioRecorderUtils?.startRecording(mAudioPath)
        }

        override fun onFinishRecord() {
            mRecordingPopupView?.setVisibility(View.INVISIBLE)
            mAudioRecorderUtils?.stopRecording()
            // Length in whole seconds plus one after integer division: 3400 ms gives 3 + 1 = 4,
            // and exactly 3000 ms also gives 4.
            val duration = ((System.currentTimeMillis() - mStartRecordingTime) / 1000 + 1).toInt()
            // The progress dialog stays up until doSendMessage dismisses it at its end, or until
            // uploadAudio gets an empty upload URL.
            PromptUtils.showProgressDialog(this@ConversationActivity, R.string.sending_audio_msg)
            uploadAudio(mAudioPath, duration)
        }

        // Stops the recorder and deletes the partial file, so a too-short clip is removed instead
        // of uploaded.
        override fun onRecordDurationTooShort() {
            mRecordingPopupView?.setVisibility(View.INVISIBLE)
            mAudioRecorderUtils?.stopRecording()
            FileUtils.delete(mAudioPath)
            PromptUtils.showToast(R.string.recording_duration_too_short)
        }

        // Cancel stops and deletes the clip without any toast.
        override fun onCancelRecord() {
            mRecordingPopupView?.setVisibility(View.INVISIBLE)
            mAudioRecorderUtils?.stopRecording()
            FileUtils.delete(mAudioPath)
        }
    }

    /**
     * Invoked by AudioRecorderUtils when a recording reaches its maximum length; it only shows a
     * prompt to release the button.
     */
    private val mListener = AudioRecorderUtils.OnRecordMaxDurationListener {
        PromptUtils.showToast("录音时间超过最大时长，请松手发送！")
    }

    /**
     * Runs only for a logged-in user. On success it drops the friend locally, broadcasts
     * IM_FRIEND_DEL_MSG with the friend id and closes the screen; failure only shows a toast.
     */
    private fun doRemoveFriendShip() {
        if (UserUtils.isAlreadyLogin) {
            FriendAPI.deleteFriendByFriendId(UserUtils.accessToken, mFriendId).executeWithToken(UserUtils.accessToken,
                object : RequestCallback<BaseResult> {
                    override fun onRequestFailure(dataResult: BaseResult?) {
                        PromptUtils.showToast(R.string.fail_to_relive_friendship)
                    }

                    override fun onRequestSuccess(dataResult: BaseResult?) {
                        // 删除与该好友的好友关系
                        UserUtils.removeFriend(mFriendId)
                        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.IM_FRIEND_DEL_MSG, mFriendId)
                        PromptUtils.showToast(R.string.success_to_relive_friendship)
                        finish()
                    }
                }
            )
        }
    }

    /**
     * Builds the local record for one outgoing message and decides its fate: status 1 when the
     * network is up, -1 otherwise. Sends to a friend, and offline sends, are stored, given their
     * stored row id, listed and written to the conversation summary; an online send to a
     * non-friend only adds a local not-friends tip.
     */
    private fun doSendMessage(messageContent: String?, friendId: Long, timeStamp: Long) {
        val sendMessage = LocalMessageResult()
        sendMessage.message = messageContent
        sendMessage.uid = mUserId
        sendMessage.fid = mFriendId
        // Extension taken from the content string; only one containing "aac" marks the record as a
        // voice clip.
        val path = FileUtils.getFileExtension(messageContent ?: "")
        if (!StringUtils.isEmpty(path)) {
            // audio messages pass their duration in seconds as the second argument
            if (path.contains("aac")) {
                sendMessage.seconds = friendId.toInt()
            }
        }
        sendMessage.timeStamp = timeStamp
        // Text is pushed over IM only to a friend, but the status is set from connectivity alone,
        // so a non-friend send still gets status 1.
        if (EnvironmentUtils.Network.isNetWorkAvailable()) {
            if (mIsMyFriend) {
                messageContent?.let { ImHelper.sendTextMessage(mFriendId.toString(), it) }
            }
            sendMessage.sendStatus = 1
        } else {
            // Offline records keep -1, are still stored and listed below, and can later be retried
            // through sendMsg and reSendMessage.
            sendMessage.sendStatus = -1
            PromptUtils.showToast(R.string.fail_to_send_message)
        }
        var nextRowId: Int? = null
        // Online send to a non-friend: the outgoing message itself is neither stored nor listed
        // here; only the tip appears.
        if (!mIsMyFriend && sendMessage.sendStatus == 1) {
            val delTips = LocalMessageResult()
            delTips.message = getString(R.string.friend_del_msg)
            delTips.uid = UserUtils.userId
            delTips.fid = mFriendId
            delTips.sendStatus = 1
            // One millisecond after the message, so the tip carries a later time than the message
            // it follows.
            delTips.timeStamp = timeStamp + 1
            mMessageList.add(delTips)
            mMsgAdapter?.notifyDataSetChanged()
            scrollListViewToBottom(false)
        } else {
            // The message is stored first and takes the row id it was stored under. nextRowId is
            // only filled when mAppDataManager exists (it is set in onCreate); sending before that
            // makes the !! below throw.
            mAppDataManager?.let { it.insertSingleMessage(sendMessage); nextRowId = it.queryMessageId(sendMessage) }
            sendMessage.id = nextRowId!!
            mMessageList.add(sendMessage)
            mMsgAdapter?.notifyDataSetChanged()
            scrollListViewToBottom(true)
            // Keeps the conversation summary current: the first message creates it with zero
            // unread, later ones update its last text and time.
            val con = AppDataManager.getInstance(BaseApplication.getApplication()).getSingleConversation(UserUtils.userId, mFriendId)
            if (con == null) {
                val conversation = Conversation()
                conversation.cid = mFriendId
                conversation.uid = UserUtils.userId
                conversation.fid = mFriendId
                conversation.tag = 1
                conversation.type = mRoleType
                conversation.fromName = mFriendName
                conversation.message = messageContent
                conversation.pic = mFriendPicUrl
                conversation.timeStamp = timeStamp
                conversation.unReadCount = 0
                conversation.spendCoin = mCoinSpend
                AppDataManager.getInstance(BaseApplication.getApplication()).insertConversation(conversation)
            } else {
                AppDataManager.getInstance(BaseApplication.getApplication()).updateConversationContent(UserUtils.userId, mFriendId, messageContent, timeStamp)
            }
        }
        // Runs on every path through this method, closing the dialog the voice flow opened in
        // onFinishRecord.
        PromptUtils.dismissProgressDialog()
    }

    /**
     * Asks ImHelper for this friend's history, passing -1 and this activity; onRefresh calls it
     * again on each pull.
     */
    private fun getListMessage() {
        ImHelper.getHistoryMessages(mFriendId.toString(), -1, this)
    }

    /**
     * Builds the share text from the cached "share" property JSON at
     * live_room_share.mm_friend.content, filled with star name, audience size and the H5 link plus
     * room id. Returns null when there is no cache, no share entry, a non-zero room type, an empty
     * template or any parsing error, and sendShareMessage then falls back to string resources.
     */
    private fun getMessage(): String? {
        var content: String? = null
        var obj: JSONObject? = null
        val cache = Cache.getPropertiesList() ?: return null
        val share = cache["share"]

        if (!StringUtils.isEmpty(share)) {
            try {
                obj = JSONObject(share)

                if (mShareRoomType == 0) {
                    // A missing intermediate object makes the chained call throw, which the catch
                    // below turns into a null result.
                    content = obj.optJSONObject("live_room_share").optJSONObject("mm_friend").optString("content")
                    if (!TextUtils.isEmpty(content)) {
                        // Placeholders are filled in order, so a template with %s, %d and %s
                        // receives the name, the audience count and the link.
                        content = String.format(content, mShareStarName, mAudienceSize, APIConfig.getH5_2339() + mShareStarId)
                        return content
                    }
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        return null

    }

    /**
     * Wires the adapter to mMessageList (the same list instance), sets a one-column layout, empty
     * and load-more views, registers this activity for pull refresh and starts the first history
     * load. It runs after the friend fields are set, since the adapter receives id, name and
     * picture here.
     */
    private fun initViews() {
        mMsgAdapter = ConversationListAdapter(this, mMessageList, this)
        mMsgAdapter!!.setUserInfo(mFriendId, mFriendName, mFriendPicUrl)
        mUltimateRecyclerView = findViewById(R.id.recycler_view) as UltimateRecyclerView
        mUltimateRecyclerView!!.setHasFixedSize(false)
        mUltimateRecyclerView!!.setRecylerViewBackgroundColor(Color.parseColor("#FFF5F5F5"))
        mUltimateRecyclerView!!.setLayoutManager(BasicGridLayoutManager(this, 1, mMsgAdapter))
        mUltimateRecyclerView!!.setEmptyView(R.layout.empty_view, UltimateRecyclerView.EMPTY_CLEAR_ALL, UltimateRecyclerView.STARTWITH_OFFLINE_ITEMS)
        mUltimateRecyclerView!!.setLoadMoreView(XMLParseInstrumentation.inflate(this, R.layout.layout_refresh_footer, null))
        mUltimateRecyclerView!!.setAdapter(mMsgAdapter)
        mUltimateRecyclerView!!.setDefaultOnRefreshListener(this)
        mUltimateRecyclerView!!.enableLoadMore()
        getListMessage()
    }

    /**
     * Handles ACTION_DOWN only. With the keyboard up, a touch more than touchMinHeight above the
     * layout bottom hides it: bottom 1800 px and a 132 px strip give a limit of 1668. Otherwise a
     * touch at or above the toolbar's top closes an open expression panel.
     */
    private fun onPostCreateTouch(layDetectInput: DetectSoftInputEventFrameLayout, touchMinHeight: Int, event: MotionEvent) {
        if (event.action == MotionEvent.ACTION_DOWN) {
            val eventY = event.y

            if (InputMethodUtils.isInputMethodShowing()) {
                if (eventY < layDetectInput.bottom - touchMinHeight) {
                    InputMethodUtils.hideSoftInput(this)
                }

            } else {
                val location = IntArray(2)
                mBottomToolBar?.getLocationOnScreen(location)

                // event.y is relative to the layout while location[1] is a screen coordinate, so
                // the status bar height is added to compare them: toolbar top 1500, status bar 75
                // and touch at 1300 give -125, which closes the panel.
                if (eventY - location[1] + DisplayUtils.getStatusBarHeight() <= 0.0f
                    && mBottomToolBar?.isExpressionShowing == true) {
                    mBottomToolBar?.toggleExpressionPanel()
                }
            }
        }
    }

    /**
     * Confirmed clear-history action: removes stored messages and the conversation summary for
     * this pair, then empties the on-screen list.
     */
    private fun onValueSelectedDelete(view1: View) {
        mAppDataManager?.deleteUserMessage(mUserId, mFriendId)
        mAppDataManager?.deleteSingleConversation(mUserId, mFriendId)
        mMessageList.clear()
        mMsgAdapter?.notifyDataSetChanged()
        PromptUtils.showToast(R.string.delete_history_record_suc)
        SensorsDataAutoTrackHelper.trackViewOnClick(view1)
    }

    /**
     * Fills a missing friend picture from the cached friend list, taking the first user whose id
     * matches; nothing changes when the cache is absent, empty or has no match. onCreate calls it
     * before initViews so the adapter gets the picture.
     */
    private fun syncFriendHeadWhenNeed() {
        if (mIsMyFriend && StringUtils.isEmpty(mFriendPicUrl)) {
            val friendListResult = Cache.getFriendList()

            if (friendListResult != null) {
                val userList = friendListResult.getData().getUsersList()
                if (userList.size > 0) {

                    for (user in userList) {
                        if (user.getId() == mFriendId) {
                            mFriendPicUrl = user.getPic()
                            break
                        }
                    }
                }
            }
        }
    }

    /**
     * mTrackId is a val set to -1, so this returns -1.
     */
    fun getmTrackId(): Long {
        return mTrackId
    }

    /**
     * Entry for each new send. With a non-zero cached offset it sends at once with
     * ShowConfig.getServerTime(); otherwise it fetches server time first, so the send completes in
     * a callback and the lock only covers starting that request.
     */
    @Synchronized
    fun requestSendMessage(content: String?, friendId: Long) {
        mSendMessageContent = content
        val curStampTime = ShowConfig.getServerTimeDiffMills()
        if (curStampTime != 0L) {
            doSendMessage(content, friendId, ShowConfig.getServerTime())

        } else {
            PublicAPI.timeStamp().execute(object : RequestCallback<TimeStampResult> {
                override fun onRequestSuccess(result: TimeStampResult?) {
                    val curNativeTime = System.currentTimeMillis()
                    // The server time is a hex string of seconds, parsed base 16 before scaling to
                    // ms, e.g. "3e8" is 1000 seconds.
                    val serverTimeStamp: Long = result!!.getHexTimeStamp().toLong(16)
                    // Offset is local ms minus server ms: local 10_000_500 and server 10_000
                    // seconds give 500, which later calls reuse instead of requesting again.
                    ShowConfig.setServerTimeDiffMills(curNativeTime - serverTimeStamp * 1000)
                    doSendMessage(content, friendId, ShowConfig.getServerTime())
                }

                override fun onRequestFailure(result: TimeStampResult?) {
                    // Fallback when the time request fails: one ms after the newest stored message
                    // in this chat, or after the current server time if there is none; a latest
                    // time of 5000 gives 5001.
                    var imConvTimeStamp: Long = AppDataManager.getInstance(this@ConversationActivity).getLatestMessageTime(mUserId, mFriendId)
                    if(!StringUtils.isEmpty(mSendMessageContent)) {
                        if(imConvTimeStamp <= 0) {
                            imConvTimeStamp = ShowConfig.getServerTime()
                        }

                        // This fallback sends the content and id captured in this call.
                        doSendMessage(content, friendId, imConvTimeStamp + 1)
                    }
                }

            })
        }
    }

    /**
     * Pull-to-refresh reloads history unless a load-more or refresh is already running, so
     * overlapping loads are skipped.
     */
    override fun onRefresh() {
        if (!mUltimateRecyclerView!!.isLoadingMore() && !mUltimateRecyclerView!!.isRefreshing()) {
            mUltimateRecyclerView!!.setRefreshing(true)
            getListMessage()
        }
    }

    /**
     * Only true scrolls, to the last index; false leaves the position unchanged, as after local
     * tips.
     */
    fun scrollListViewToBottom(forceToBottom: Boolean) {
        if (forceToBottom) {
            mUltimateRecyclerView?.scrollToPosition(mMessageList.size - 1)
        }
    }

    /**
     * Sends typed text like mSendInputListener, but empty converted content is dropped without a
     * toast.
     */
    @Synchronized
    private fun sendMessage(msg: String) {
        val content = EmoticonUtils.getCorrectVIPContent(msg)
        if (!StringUtils.isEmpty(content)) {
            requestSendMessage(content, mFriendId)
            mBottomToolBar?.editText!!.setText("")
        }
    }

    /**
     * Sends the room share: the configured template from getMessage when it yields text, otherwise
     * a string resource chosen by room type followed by a newline, the H5 link base and the room
     * id.
     */
    private fun sendShareMessage() {
        val shareMsg = getMessage()
        if (!TextUtils.isEmpty(shareMsg)) {
            val builder = StringBuilder(shareMsg!!)
            requestSendMessage(builder.toString(), mFriendId)
        } else {
            val builder = StringBuilder(if (mShareRoomType == 0)
                resources.getString(R.string.meme_friends_share_star_content_text, mShareStarName)
            else
                resources.getString(R.string.meme_friends_share_box_content_text, mShareStarName)
            )
            // For room id 42 the text ends with the link base directly followed by 42.
            builder.append("\n")
                .append(APIConfig.getH5_2339())
                .append(mShareStarId)
            requestSendMessage(builder.toString(), mFriendId)
        }
    }

    private fun setAudioMessageReadStatus(url: String?) {
        for (msg in mMessageList) {
            if (msg.message?.endsWith("aac") == true && msg.message == url) {
                break
            }
        }
    }

    // 屏蔽或开启主播开播通知, true开启, false屏蔽
    private fun switchShieldStarLiveNotice(openOrShield:Boolean) {
        // On a non-null success, appends a local note about the new notice setting, stamped with
        // the device clock, and stores it; failures are ignored.
        UserSystemAPI.switchStarLiveNotice(UserUtils.accessToken, mFriendId, openOrShield)
            .executeWithToken(UserUtils.accessToken, object : RequestCallback<ShieldStarLiveNoticeResult> {
                override fun onRequestSuccess(result: ShieldStarLiveNoticeResult?) {
                    if (result != null) {
                        var statusMsg = LocalMessageResult()
                        statusMsg.message =
                            if (openOrShield) getString(R.string.already_open_star_open_live_notice)
                            else getString(R.string.already_shield_star_open_live_notice)
                        statusMsg.uid = mUserId
                        statusMsg.fid = mFriendId
                        statusMsg.sendStatus = 1
                        statusMsg.timeStamp = System.currentTimeMillis()
                        mMessageList.add(statusMsg)
                        mMsgAdapter?.notifyDataSetChanged()
                        scrollListViewToBottom(false)
                        AppDataManager.getInstance(BaseApplication.getApplication()).insertSingleMessage(statusMsg)
                    }
                }

                override fun onRequestFailure(result: ShieldStarLiveNoticeResult?) {
                    // ignore
                }
            })
    }

    /**
     * Uploads the clip off the main thread, then sends the returned URL as message content with
     * the duration in the id argument, which doSendMessage reads as seconds for .aac content. An
     * empty URL closes the progress dialog and shows a failure toast.
     */
    private fun uploadAudio(audioPath: String?, seconds: Int) {
        object : AsyncTask<Void, Void, String>() {
            protected override fun doInBackground(vararg params: Void): String {
                val url = SyncUploadUtils.uploadGroupAudio(UserUtils.accessToken, audioPath)
                return url

            }

            override fun onPostExecute(url: String) {
                if (StringUtils.isEmpty(url)) {
                    PromptUtils.dismissProgressDialog()
                    PromptUtils.showToast(R.string.recorder_file_upload_failure)
                } else {
                    requestSendMessage(url, seconds.toLong())
                }
            }
        }.execute()
    }

    /**
     * Clears the current-chat id and this chat's unread count on each finish, including the
     * finishes after unfriending or blacklisting.
     */
    override fun finish() {
        ActivityInfo.finishActivity(this::class.java.name)
        IMUtils.setCurrentChatFriendId(0)
        AppDataManager.getInstance(this).clearConversationUnreadCount(mUserId, mFriendId)
        super.finish()
    }

    /**
     * Back first closes an open expression panel; only a following press leaves the screen.
     */
    override fun onBackPressed() {
        if (mBottomToolBar?.isExpressionShowing == true) {
            mBottomToolBar?.toggleExpressionPanel()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * tvBack goes through onBackPressed so an open expression panel closes first; tvSetting shows
     * the options popup for this friend and role, and the choice returns to onValueSelected.
     */
    override fun onClick(view: View) {
        MethodInfo.onClickEventEnter(view, this)
        val i = view.id
        if (i == R.id.tvBack) {
            onBackPressed()
        } else if (i == R.id.tvSetting) {
            if (mConversationMenuPopWindow == null) {
                mConversationMenuPopWindow = ConversationMenuPopWindow(this)
            }
            mConversationMenuPopWindow?.showFor(view, mFriendId, mRoleType)
            // The selection listener is reattached on every tap.
            mConversationMenuPopWindow?.getListControler()!!.setSelectedListener(this)
        }
        MethodInfo.onClickEventEnd()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    /**
     * Setup order matters: extras fill the friend and share fields, mIsMyFriend and storage are
     * set before syncFriendHeadWhenNeed and initViews read them, and observers plus the IM
     * listener are registered after the list exists.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityInfo.startTraceActivity(this::class.java.name)
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.activity_conversation)
        this.mUserId = UserUtils.userId
        val intent = this.getIntent()

        if (intent != null) {
            // Missing extras fall back to 0, -1 or null, so a missing friend id leaves the chat
            // keyed to 0.
            this.mFriendId = intent.getLongExtra("from_user_id", 0L)
            this.mShareStarId = intent.getLongExtra("share_star_room_id", -1L)
            mShareRoomType = intent.getIntExtra("share_box_room_id", 0)
            this.mShareStarName = intent.getStringExtra("shar_star_nick_name")
            this.mAudienceSize = intent.getIntExtra("shar_star_audience_size", 0)
            this.mFriendName = intent.getStringExtra("from_user_name")
            this.mFriendPicUrl = intent.getStringExtra("from_user_pic_url")
            this.mRoleType = intent.getIntExtra("from_user_role_type", 0)
            this.mCoinSpend = intent.getLongExtra("from_user_coin_spend_total", 0L)
        }

        mAlreadySendShareMessage = (-1L == mShareStarId)
        // Friendship is assumed from the start. onRequestFriendListSuccess updates it from the
        // cached friend list, and the accept notification sets it to true.
        mIsMyFriend = true
        mAppDataManager = AppDataManager.getInstance(this)
        syncFriendHeadWhenNeed()

        if (!TextUtils.isEmpty(mFriendName)) {
            (this.findViewById(R.id.tvTitle) as TextView).setText(Html.fromHtml(mFriendName))
        }
        initViews()
        // The settings button is hidden for friend ids 100 and 101, which removes the options menu
        // for them.
        if (mFriendId != 100L && mFriendId != 101L) {
            (findViewById(R.id.tvSetting) as IFontTextView).setVisibility(View.VISIBLE)
        } else {
            (findViewById(R.id.tvSetting) as IFontTextView).setVisibility(View.GONE)
        }

        findViewById<IFontTextView>(R.id.tvBack).setOnClickListener(this)
        findViewById<IFontTextView>(R.id.tvSetting).setOnClickListener(this)
        // Marks this friend as the active chat; finish resets it to 0.
        IMUtils.setCurrentChatFriendId(mFriendId)
        InputMethodUtils.detectInputMethodEvent(this)

        //group chat
        mAudioRecorderUtils = AudioRecorderUtils(mListener)
        mRecordingPopupView = findViewById(R.id.popup_view_group_recording) as RecordingPopupView
        mBottomToolBar = findViewById(R.id.layout_group_bottom_toolbar) as GroupBottomToolbar
        mBottomToolBar?.setOnSendInputListener(mSendInputListener)
        mBottomToolBar?.setRecordButtonStateChangeListener(mStateChangeListener)
        mBottomToolBar?.visibility = View.VISIBLE

        // These registrations are removed together by removeObserver in onDestroy.
        DataChangeNotification.getInstance().addObserver(IssueKey.IM_RECEIVE_MSG, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.IM_GET_UNRECEIVE_MSG_LIST, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.IM_FRIEND_DEL_MSG, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.IM_FRIEND_ACCEPT_MSG, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.DOWNLOAD_COMPLETED, this)
        // The friend list result comes back as REQUEST_FRIEND_LIST_FINISHED, which
        // onLoadCommandMap routes by method name to onRequestFriendListSuccess.
        CommandCenter.instance().exeCommand(Command(CommandID.REQUEST_FRIEND_LIST))
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_MOBILE_OPER_PANL_HIDDEN)

        // Clears unread state for this friend in the IM layer; onDataChanged repeats this for each
        // received message.
        ImHelper.clearMessagesUnreadStatus(mFriendId.toString())
        ImHelper.addOnReceiveMessageListener(listener)
        ActivityInfo.endTraceActivity(this::class.java.name)
    }

    /**
     * Each branch checks the value type, appends entries to mMessageList and refreshes the
     * adapter; every call, including keys with no branch, ends with a scroll to the last item.
     */
    override fun onDataChanged(issueKey: IssueKey?, value: Any?) {
        if (IssueKey.IM_RECEIVE_MSG == issueKey) {
            if (value is IM.ReceiveMessage) {
                ImHelper.clearMessagesUnreadStatus(mFriendId.toString())
                val data = value.getData()
                val id = data.getFrom()!!.getId()

                // Accepts messages from this friend or flagged anonymous; others are not listed
                // but still reach the block below.
                if (data != null && id == mFriendId
                    || data != null && data.isAnonymousMsgFlag()) {
                    val receiveMsg = LocalMessageResult()
                    receiveMsg.message = data.getMessage()
                    receiveMsg.uid = mUserId
                    receiveMsg.fid = id
                    receiveMsg.fromName = data.getFrom()!!.getNickName()
                    receiveMsg.sendStatus = 0
                    receiveMsg.timeStamp = data.getTimeStamp()
                    mMessageList.add(receiveMsg)
                    mMsgAdapter?.notifyDataSetChanged()
                }
                // For non-visitor users in a chat whose role is not star, an entry marked
                // SYS_LOCAL_GENERATE_MSG_FOR_ENTER_ROOM follows the received message when
                // NotifySysMessage has data.
                if (!UserUtils.isVisitorLogin && mRoleType != UserRole.STAR.value) {
                    val sysMsg = IM.NotifySysMessage().getData()
                    if (sysMsg != null) {
                        val localMessage = LocalMessageResult()
                        localMessage.otherTag = SYS_LOCAL_GENERATE_MSG_FOR_ENTER_ROOM
                        localMessage.fid = id
                        localMessage.uid = mUserId
                        localMessage.cover = sysMsg.getImgUrl()
                        localMessage.linkUrl = sysMsg.getLink()
                        localMessage.title = sysMsg.getTitle()
                        mMessageList.add(localMessage)
                        mMsgAdapter?.notifyDataSetChanged()
                    }
                }
            }

        } else if (IssueKey.IM_FRIEND_ACCEPT_MSG == issueKey) {
            // Only an accept from this friend flips mIsMyFriend to true, so later sends are pushed
            // over IM, and adds the agree note.
            if (value is IM.FriendAcceptMessage) {
                val friendAcceptMsg = value
                if (friendAcceptMsg.getData().getId() == mFriendId) {
                    mIsMyFriend = true
                    val receiveMsg = LocalMessageResult()
                    receiveMsg.message = getString(R.string.friend_agree_msg)
                    receiveMsg.uid = mUserId
                    receiveMsg.fid = friendAcceptMsg.getData().getId()
                    receiveMsg.fromName = friendAcceptMsg.getData().getNickName()
                    receiveMsg.sendStatus = 0
                    receiveMsg.timeStamp = friendAcceptMsg.getData().getTimeStamp()
                    mMessageList.add(receiveMsg)
                    mMsgAdapter?.notifyDataSetChanged()
                }
            }

        } else if (IssueKey.DOWNLOAD_COMPLETED == issueKey) {
            // The value is an array of download URL then local path; fewer than two items are
            // ignored.
            val infos = value as Array<Any>
            if (infos.size > 1) {
                val url = infos[0] as String
                val path = infos[1] as String
                if (FileUtils.fileExists(path) && path.endsWith(".aac")) {
                    // Releases the previous player before creating a new one, so only the latest
                    // clip plays.
                    if (mMediaPlayer != null) {
                        mMediaPlayer!!.release()
                        mMediaPlayer = null
                    }
                    try {
                        mMediaPlayer = MediaPlayer()
                        mMediaPlayer!!.setDataSource(path)
                        mMediaPlayer!!.setOnCompletionListener {
                            mMsgAdapter?.setPlayingMessage(null)
                            mMsgAdapter?.notifyDataSetChanged()
                        }
                        // prepare runs synchronously on the notifying thread; an IOException is
                        // logged and the clip is not marked as playing.
                        mMediaPlayer!!.prepare()
                        mMediaPlayer!!.start()
                        setAudioMessageReadStatus(url)
                        // The adapter marks the playing clip by its URL, and the completion
                        // listener above clears the mark.
                        mMsgAdapter?.setPlayingMessage(url)
                        mMsgAdapter?.notifyDataSetChanged()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }

                }
            }
        } else if (IssueKey.IM_NOTIFY_SYS_MSG == issueKey) {
            // Both system branches build entries without uid or fid; they differ in tag and in
            // storing the link as linkUrl or as url.
            if (value is IM.NotifySysMessage) {
                val data = value.getData()
                if (data != null) {
                    val receiveMsg = LocalMessageResult()
                    receiveMsg.tag = 8
                    receiveMsg.sendStatus = 0
                    receiveMsg.cover = data.getImgUrl()
                    receiveMsg.linkUrl = data.getLink()
                    receiveMsg.title = data.getTitle()
                    receiveMsg.message = data.getContent()
                    receiveMsg.timeStamp = data.getTimeStamp()
                    mMessageList.add(receiveMsg)
                    mMsgAdapter?.notifyDataSetChanged()
                }
            }
        } else if (IssueKey.IM_NOTIFY_SYS_OPERATION == issueKey) {
            if (value is IM.NotifySysMessage) {
                val data = value.getData()
                if (data != null) {
                    val receiveMsg = LocalMessageResult()
                    receiveMsg.tag = 9
                    receiveMsg.sendStatus = 0
                    receiveMsg.cover = data.getImgUrl()
                    receiveMsg.url = data.getLink()
                    receiveMsg.title = data.getTitle()
                    receiveMsg.message = data.getContent()
                    receiveMsg.timeStamp = data.getTimeStamp()
                    mMessageList.add(receiveMsg)
                    mMsgAdapter?.notifyDataSetChanged()
                }
            }
        } else if (IssueKey.IM_SYS_LIVE_OPEN_MSG == issueKey) {
            // Live-open entries take the star role as type and the star nickname as sender name.
            if (value is IM.SysLiveOpenMessage) {
                val data = value.getData()
                if (data != null) {
                    val receiveMsg = LocalMessageResult()
                    receiveMsg.type = UserRole.STAR.value
                    receiveMsg.tag = 2
                    receiveMsg.sendStatus = 0
                    receiveMsg.cover = data.getCover()
                    receiveMsg.fromName = data.getStar().getNickName()
                    receiveMsg.title = data.getTitle()
                    receiveMsg.timeStamp = data.getTimeStamp()
                    mMessageList.add(receiveMsg)
                    mMsgAdapter?.notifyDataSetChanged()
                }
            }
        }
        scrollListViewToBottom(true)
    }

    /**
     * Removes this activity from every observed key, releases any player and detaches the IM
     * listener added in onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        DataChangeNotification.getInstance().removeObserver(this)
        if (mMediaPlayer != null) {
            mMediaPlayer!!.release()
            mMediaPlayer = null
        }
        ImHelper.removeOnReceiveMessageListener(listener)
    }

    override fun onGetConversationListFailed() {
    }

    override fun onGetConversationListSuccess(conversationList: List<Conversation>) {
    }

    /**
     * Failure only stops the refresh spinner; the list is left as it was.
     */
    override fun onGetMessageDataFailed() {
        mUltimateRecyclerView?.setRefreshing(false)
    }

    /**
     * The page is reversed in place and inserted at the head, so a page [c, b, a] lands as [a, b,
     * c] before what is already shown.
     */
    override fun onGetMessageDataSuc(arraList: List<*>?) {
        if (arraList != null && arraList.size > 0) {
            Collections.reverse(arraList)
            mMessageList.addAll(0, arraList as List<LocalMessageResult>)
            // Scrolls to the last item of the inserted page, just above the previously first
            // entry: 10 items give position 9.
            mUltimateRecyclerView?.scrollToPosition(arraList.size - 1)
        }
        mMsgAdapter?.notifyDataSetChanged()
        mUltimateRecyclerView?.setRefreshing(false)
        // The share message goes out after the first history load, so it is listed after the
        // history; the flag keeps later refreshes from sending it again.
        if (!mAlreadySendShareMessage) {
            sendShareMessage()
            mAlreadySendShareMessage = true
        }

        // A null or short page disables pull-to-refresh, and nothing in this activity re-enables
        // it.
        if (arraList == null || arraList.size < LOAD_MESSAGE_COUNT) {
            mUltimateRecyclerView?.setEnableRefresh(false)
        }
    }

    /**
     * Binds REQUEST_FRIEND_LIST_FINISHED to onRequestFriendListSuccess by name, so renaming that
     * method breaks the binding.
     */
    override fun onLoadCommandMap(commandMap: MutableMap<CommandID, Method>) {
        CommandMapBuilder.from(this, commandMap).build(CommandID.REQUEST_FRIEND_LIST_FINISHED, "onRequestFriendListSuccess")
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        // 44 dp in pixels: the strip above the layout bottom where touches keep the keyboard open.
        val touchMinHeight = DisplayUtils.dp2px(44)
        val layDetectInput = findViewById(R.id.layout_detect_input) as DetectSoftInputEventFrameLayout?
        layDetectInput?.setDetectEnabled(false)
        // The layout forwards each dispatched touch to onPostCreateTouch.
        layDetectInput?.setOnDispatchTouchEventListener {
            onPostCreateTouch(layDetectInput!!, touchMinHeight, it)
        }
    }

    /**
     * On success, mIsMyFriend becomes true only if the cached list contains mFriendId; with no
     * cached list it keeps its value.
     */
    fun onRequestFriendListSuccess(commonResult: CommonResult<*, *>) {
        if (commonResult.getResultCode() == ResultCode.SUCCESS) {
            Cache.getFriendList()?.getData()?.getUsersList()?.let { users -> mIsMyFriend = users.any { it.getId() == mFriendId } }
        }
    }

    /**
     * Adapter resend hook for failed messages.
     */
    override fun sendMsg(localMessageResult: LocalMessageResult) {
        reSendMessage(localMessageResult)
    }

    /**
     * Retries a listed message: when online, friends get it through the SEND_IM_MESSAGE command as
     * JSON, unlike first sends which use ImHelper, and the status becomes 1 and is saved for
     * friends and non-friends alike. Non-friends also get a not-friends tip one ms later, listed
     * but not stored. Offline, only a toast is shown and the status is left as it was.
     */
    private fun reSendMessage(localMessageResult: LocalMessageResult) {
        if (EnvironmentUtils.Network.isNetWorkAvailable()) {
            if (mIsMyFriend) {
                CommandCenter.instance().exeCommand(Command(CommandID.SEND_IM_MESSAGE, JSONUtils.toJsonString(IM.SendMessage(localMessageResult.getMessage(), mFriendId))))
            }
            localMessageResult.sendStatus = 1
            mAppDataManager?.updateMessageStatus(localMessageResult)
            mMsgAdapter?.notifyDataSetChanged()
            if (!mIsMyFriend) {
                val delTips = LocalMessageResult()
                delTips.message = getString(R.string.friend_del_msg)
                delTips.uid = UserUtils.userId
                delTips.fid = mFriendId
                delTips.timeStamp = localMessageResult.getTimeStamp() + 1
                mMessageList.add(delTips)
                mMsgAdapter?.notifyDataSetChanged()
            }

        } else {
            PromptUtils.showToast(R.string.fail_to_send_message)
        }
    }

    /**
     * Dispatches the options menu choice; null or unlisted items do nothing. Clearing history and
     * unfriending open a confirmation dialog and act only on its positive button, and blacklisting
     * acts only on its OK button.
     */
    override fun onValueSelected(dialog: Dialog?, popupWindow: PopupWindow?, position: Int, show: String?,
                                 message: String?, value: Long, data: FriendOptionsMenuItem?) {
        when (data) {
            FriendOptionsMenuItem.ENTRY_ZONE -> {
                val userZoneIntent = Intent(this, UserZoneActivity::class.java)
                userZoneIntent.putExtra("from_user_name", mFriendName)
                userZoneIntent.putExtra("from_user_id", mFriendId)
                userZoneIntent.putExtra("from_user_pic_url", mFriendPicUrl)
                startActivity(userZoneIntent)
            }
            // Asks CommandCenter to favorite this user as a star, passing empty strings, zeros,
            // false and a new Finance for the remaining arguments.
            FriendOptionsMenuItem.FAV_STAR ->
                CommandCenter.instance().exeCommand(Command(CommandID.ADD_FAV_STAR, this, mFriendId,
                    mFriendName, "", "", 0, 0, false, Finance()))
            FriendOptionsMenuItem.SHIELD_STAR_LIVE_MESSAGE -> switchShieldStarLiveNotice(false)
            FriendOptionsMenuItem.OPEN_STAR_LIVE_MESSAGE -> switchShieldStarLiveNotice(true)
            FriendOptionsMenuItem.CLEAR_MESSAGE -> {
                val dialog = StandardDialog(this)
                dialog.setContentText(resources.getString(R.string.confirm_to_delete_all_history_record,
                    mFriendName))
                dialog.setPositiveButtonClickListener(View.OnClickListener { view1 -> onValueSelectedDelete(view1) })
                dialog.show()

            }
            FriendOptionsMenuItem.ADD_FRIENDSHIP ->
                CommandCenter.instance().exeCommand(Command(CommandID.ADD_FRIEND, mFriendId, ""))
            FriendOptionsMenuItem.REMOVE_FRIENDSHIP -> {
                val removeFriendDialog = StandardDialog(this)
                removeFriendDialog.setContentText(resources.
                    getString(R.string.confirm_to_relive_friendship_hint, mFriendName))
                removeFriendDialog.setPositiveButtonClickListener(View.OnClickListener { view1 ->
                    doRemoveFriendShip()
                    SensorsDataAutoTrackHelper.trackViewOnClick(view1)
                })
                removeFriendDialog.show()
            }
            // The dialog is shown before its buttons are looked up. On OK a logged-in user's
            // request runs, and success removes the friend, deletes the conversation on a
            // background executor and finishes; for a logged-out user only the click is tracked.
            FriendOptionsMenuItem.ADD_TO_BLACK_LIST -> {
                val addBlackListDialog = BaseDialog(this, R.layout.dialog_add_black_list)
                addBlackListDialog.show()
                (addBlackListDialog.findViewById(R.id.tvCancel) as TextView).setOnClickListener { v ->
                    addBlackListDialog.dismiss()
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                }
                (addBlackListDialog.findViewById(R.id.tvOk) as TextView).setOnClickListener { view1 ->
                    if (UserUtils.isAlreadyLogin) {
                        FriendAPI.addFriendToBlackList(UserUtils.accessToken, mFriendId).executeWithToken(UserUtils.accessToken,
                            object : RequestCallback<BaseResult> {
                                override fun onRequestFailure(dataResult: BaseResult?) {
                                    PromptUtils.showToast(R.string.add_friend_to_black_list_fail)
                                }

                                override fun onRequestSuccess(dataResult: BaseResult?) {
                                    UserUtils.removeFriend(mFriendId)
                                    PromptUtils.showToast(getString(R.string.add_friend_to_black_list_success,
                                            mFriendName))
                                    Manager.instance().execute(Runnable {
                                        AppDataManager.getInstance(view1.context).deleteSingleConversation(UserUtils.userId, mFriendId)
                                    })
                                    finish()
                                }
                            })
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view1)
                }
            }
            else -> {
            }
        }
    }

    /**
     * Lifecycle overrides wrap the super call in begin and end trace calls keyed by class name;
     * onStop records only after super.
     */
    override fun onPause() {
        ActivityInfo.pauseActivity(this::class.java.name)
        super.onPause();
        ActivityInfo.endPauseActivity(this::class.java.name)
    }

    override fun onRestart() {
        ActivityInfo.onReStartTrace(this::class.java.name)
        super.onRestart();
        ActivityInfo.endReStartTrace(this::class.java.name)
    }

    override fun onResume() {
        ActivityInfo.resumeActivity(this::class.java.name)
        super.onResume();
        ActivityInfo.endResumeTrace(this::class.java.name)
    }

    override fun onStart() {
        ActivityInfo.onStartTrace(this::class.java.name)
        super.onStart();
        ActivityInfo.endStartTrace(this::class.java.name)
    }

    override fun onStop() {
        super.onStop()
        ActivityInfo.stopActivity()
    }

    override fun onClearStrangersConversationSuccess() {

    }

    /**
     * Bridges the IM SDK into this screen: each received message becomes an IM.ReceiveMessage
     * holding sender, text and received time, and is posted to the main thread through
     * onDataChanged. It hears every sender; filtering to this friend happens in onDataChanged.
     */
    var listener: OnImReceiveMessageListener = object : OnImReceiveMessageListener {
        override fun onReceived(message: Message, left: Int, hasPackage: Boolean, offline: Boolean): Boolean {
            var receiveMsg = IM.ReceiveMessage()
            val data = IM.ReceiveMessage.Data()
            val senderId = message.getSenderUserId()
            val id = senderId.toLong()
            val userInfo = Cache.getFriendUser(id)
            val from = From()
            // Sender name and picture are filled only for senders in the local friend list;
            // otherwise From carries only the id.
            from.setId(id)
            if (userInfo != null) {
                from.setNickName(userInfo.getNickName())
                from.setPic(userInfo.getPic())
            }
            data.setFrom(from)
            // Only text content is copied; other content types leave the message unset.
            if (message.getContent() is TextMessage) {
                data.setMessage((message.getContent() as TextMessage).getContent())
            }
            data.setTimeStamp(message.getReceivedTime().toLong())
            receiveMsg.setData(data)
            Manager.instance().executeMain(Runnable { onDataChanged(IssueKey.IM_RECEIVE_MSG, receiveMsg) })
            return false
        }

    }

}
