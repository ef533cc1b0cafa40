/*
 * Drives the live-room chat panel. It wires a tab bar (index 0 public, index 1 private), a
 * RoomMessageListView and a MessageImManager built over the private-chat strip, and it reacts to
 * app-wide notifications, the login command and IM callbacks. playRoom resets the list and
 * connects the room socket unless the room is mobile or full-screen. It then reloads up to five
 * stored private messages and the history, and posts a delayed welcome insert and scroll.
 * onTabChanged keeps mMessageShowPage, RoomConstant.mShowPage and LiveCommonData's current target
 * in step with the chosen tab. Observers are added in onCreate, the IM listener in onViewCreated,
 * and both are removed in onDestroyView.
 */
package com.welnotix.android.fragment.live

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.airbnb.lottie.LottieAnimationView
import com.welnotix.android.Application
import com.welnotix.android.R
import com.welnotix.android.activity.mobile.show.MobileLiveNewActivity
import com.welnotix.android.cloudapi.GameAPI
import com.welnotix.android.cloudapi.ResultCode
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.data.ChatUserInfo
import com.welnotix.android.cloudapi.data.Message
import com.welnotix.android.cloudapi.data.To
import com.welnotix.android.cloudapi.result.RedPacketUserInfoResult
import com.welnotix.android.cloudapi.result.RoomListResult
import com.welnotix.android.cloudapi.result.UserArchiveResult
import com.welnotix.android.fragment.live.mobile.LiveAudioManager
import com.welnotix.android.base.BaseFragment
import com.welnotix.android.control.command.Command
import com.welnotix.android.control.command.CommandCenter
import com.welnotix.android.control.command.CommonResult
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.modules.CommandID
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.modules.live.Screen
import com.welnotix.android.storage.abatis.AppDataManager
import com.welnotix.android.framework.storage.cache.Cache
import com.welnotix.android.framework.storage.cache.ObjectCacheID
import com.welnotix.android.support.im.ChatInfoManager
import com.welnotix.android.framework.support.im.ImHelper
import com.welnotix.android.framework.support.im.OnImReceiveMessageListener
import com.welnotix.android.support.sensors.SensorsUtils
import com.welnotix.android.utils.CommandMapBuilder
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.helper.PayManager
import com.welnotix.android.helper.VisibleViewQueue
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.sdk.lib.util.TimeUtils
import com.welnotix.android.theme_manager.OnThemeChangeObserver
import com.welnotix.android.theme_manager.ThemeColor
import com.welnotix.android.theme_manager.ThemeEnum
import com.welnotix.android.utils.GameUtils
import com.welnotix.android.utils.LiveUtils
import com.welnotix.android.utils.MessageSendUtils
import com.welnotix.android.widget.ForceKissView
import com.welnotix.android.widget.ViewQueueRelativeLayout
import com.welnotix.android.widget.common.RoundView.RoundTextView
import com.welnotix.android.widget.common.ScrollableTabGroup
import com.welnotix.android.widget.live.chat.RoomMessageListView
import com.welnotix.android.widget.live.marquee.MobileGiftMarqueeView
import com.tencent.bugly.crashreport.CrashReport

import java.lang.reflect.Method
import com.welnotix.android.utils.constant.RoomConstant

class MessageControlFragment : BaseFragment(), View.OnClickListener, OnDataChangeObserver,
    OnThemeChangeObserver, ScrollableTabGroup.OnTabChangeListener,
    RoomMessageListView.CacheMessageCallBack {

  /**
   * Set only in onCreate, from PropertiesUtils, and only when the room does not disable red
   * packets; initRedPacketIcon reads it to show or hide the entry.
   */
  private var isShowRedPacket: Boolean = false
  private var TAG: String = "MessageControlFragment"
  var mMarqueeGradient: MobileGiftMarqueeView? = null
  var mRedPacketEnter: ViewQueueRelativeLayout? = null
  /**
   * Created with this fragment so that ReceivedMessageRunnable can reach checkChatTab through it;
   * registered with ImHelper in onViewCreated and removed in onDestroyView.
   */
  var listener: OnImReceiveMessageListener = MessageControlFragmentListener(this)
  private var mImManager: MessageImManager? = null
  /**
   * Filled in onCreateView and passed to setTabs in onViewCreated, so onCreateView must run first.
   */
  lateinit var titles: Array<String?>
  lateinit var ids: Array<String?>
  private var mRootView: View? = null
  /**
   * 0 while the public tab shows and 1 for private; cacheCallback and privateMessageCallback
   * branch on it.
   */
  private var mMessageShowPage: Int = 0
  /**
   * Unread private-message badge count; clearPrivateCont resets it to 0 and hides the badge.
   */
  private var mPrivateMessageCont: Int = 0
  /**
   * -1 means no pending new-message hint; cacheCallback stores the list's count, and a value above
   * 0 re-shows the hint when the user returns to tab 0.
   */
  private var mMessageCacheCont: Int = -1
  private var mRedPacketFullIcon: LottieAnimationView? = null
  private var mRedPacketGenratingIcon: ImageView? = null
  override fun onCreateView(
      inflater: LayoutInflater, container: ViewGroup?,
      savedInstanceState: Bundle?
  ): View? {
    mRootView = inflater.inflate(R.layout.fragment_message_control, container, false)

    // Tab titles and ids come from two parallel string arrays; container is asserted non-null, so
    // the fragment must be inflated into a parent view.
    titles = container!!.context.resources.getStringArray(R.array.message_tab_text)
    ids = container!!.context.resources.getStringArray(R.array.message_tab_id)
    return mRootView
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    val liChatObject = requireView().findViewById(R.id.llChatObject) as LinearLayout
    val liveChatView = requireView().findViewById(R.id.liveChatView) as RoomMessageListView
    // The manager must exist before playRoom and the tab callbacks run, because onTabChanged
    // dereferences getCurrentChatId with !!.
    mImManager = MessageImManager(liChatObject, liveChatView)

    mRedPacketEnter = requireView().findViewById<ViewQueueRelativeLayout>(R.id.A087b013)
    mMarqueeGradient = requireView().findViewById<MobileGiftMarqueeView>(R.id.gift_marquee_view)
    requireView().findViewById<ScrollableTabGroup>(R.id.messagePanelBar)?.apply {
      setTabs(titles, ids, true)
    }
    requireView().findViewById<ScrollableTabGroup>(R.id.messagePanelBar)
        ?.setOnTabChangeListener(this)
    requireView().findViewById<RoomMessageListView>(R.id.liveChatView)?.setCacheMessageCallBack(
        this@MessageControlFragment)
    requireView().findViewById<RoundTextView>(R.id.messageHintNewLayout)
        ?.setOnClickListener(this@MessageControlFragment)
    mRedPacketEnter?.setOnClickListener(this@MessageControlFragment)
    // Loads the current room's messages, then applies colours once; onThemeChange returns early if
    // any of its views is missing.
    playRoom(LiveCommonData.getRoomId())
    onThemeChange(ThemeEnum.FullScreen)
    // In mobile rooms or full-screen mode the tab bar is kept INVISIBLE, so it still takes space,
    // and the private badge is removed; privateMessageCallback returns early under the same
    // condition.
    val showPrivateChat =
        LiveCommonData.isMobileRoom() || LiveCommonData.getScreenType() == Screen.SCREEN_FULL
    if (showPrivateChat) {
      requireView().findViewById<ScrollableTabGroup>(R.id.messagePanelBar)?.apply {
        visibility = View.INVISIBLE
      }
      requireView().findViewById<RoundTextView>(R.id.messagePrivateContHint)?.apply {
        visibility = View.GONE
      }
    } else {
      requireView().findViewById<ScrollableTabGroup>(R.id.messagePanelBar)?.apply {
        visibility = View.VISIBLE
      }
    }

    // The entry starts hidden until initRedPacketIcon, called from onResume, decides whether to
    // show it.
    mRedPacketEnter?.setViewVisibility(View.GONE, 203)

    // Added last, after mImManager exists, because received messages reach checkChatTab, which
    // dereferences mImManager with !!.
    ImHelper.addOnReceiveMessageListener(listener)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Every key registered here is dropped at once by removeObserver(this) in onDestroyView.
    DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_CLEAN_SCREEN_MODE, this)
    DataChangeNotification.getInstance()
        .addObserver(IssueKey.ISSUE_CLOSE_CLEAN_SCREEN_MODE, this)
    DataChangeNotification.getInstance()
        .addObserver(IssueKey.ISSUE_NOTIFY_SCROLL_CHANGE_ROOM, this)
    DataChangeNotification.getInstance().addObserver(IssueKey.ADD_FOLLOWING_SUCCESS, this)
    DataChangeNotification.getInstance()
        .addObserver(IssueKey.ISSUE_USER_TASK_SHOW_RED_PACKET_DIALOG, this)
    DataChangeNotification.getInstance().addObserver(IssueKey.FORCE_KISS_ING_MESSAGE, this)
    DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_MIDAUTUMN_GIFTINFO, this)
    DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_MIDAUTUMN_REDPACKET, this)
    DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_FESTIVAL_PAY_AWARD, this)
    DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_OPEN_PRIVATE_CHAT, this)
    DataChangeNotification.getInstance().addObserver(IssueKey.INPUT_METHOD_OPENED, this)
    DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_MASTER_ACCEPT, this)
    DataChangeNotification.getInstance().addObserver(IssueKey.PUBLIC_MESSAGE_REMIND, this)
    DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_UPDATE_USER_NAME, this)

    if (!LiveCommonData.isRedPacketDisabled()) {
      isShowRedPacket = PropertiesUtils.isShowRedPacket()
    }
  }

  /**
   * Runs for each key registered in onCreate. Payload casts assume the sender's types, and a
   * mismatched payload throws where an unchecked cast is used.
   */
  override fun onDataChanged(issue: IssueKey?, o: Any?) {
    when (issue) {
      IssueKey.ISSUE_CLEAN_SCREEN_MODE -> {
        mRootView?.setVisibility(View.GONE)
      }
      IssueKey.ISSUE_CLOSE_CLEAN_SCREEN_MODE -> {
        mRootView?.setVisibility(View.VISIBLE)
      }
      IssueKey.ISSUE_NOTIFY_SCROLL_CHANGE_ROOM -> {
        // Pending requests are cancelled before the switch. The new room id comes from a payload
        // that must be a RoomListResult.Data.
        cancelRequest()
        if (requireView().findViewById<RoundTextView>(R.id.messageHintNewLayout) == null || isDetached) {
          return
        }
        playRoom((o as RoomListResult.Data).id)

      }
      IssueKey.ADD_FOLLOWING_SUCCESS -> {
        LiveCommonData.setFollowed(true)
        requireView().findViewById<RoomMessageListView>(R.id.liveChatView)?.onFollowSuccess()
      }
      IssueKey.ISSUE_USER_TASK_SHOW_RED_PACKET_DIALOG -> {
        handleOpenRedPacketDialog()
      }
      // Accepts either a whole ForceKissMessage or a bare ForceKissBean, which is wrapped in a new
      // message. A bean with expires_sec above 0 is stamped with the current time and shown. A
      // missing bean, or an expires_sec of 0 or less, dismisses the view. Other payload types are
      // ignored.
      IssueKey.FORCE_KISS_ING_MESSAGE -> {
        if (o != null) {

          var forceKiss: Message.ForceKissMessage? = null;

          if (o is Message.ForceKissMessage) {
            forceKiss = o

          } else {
            if (o is Message.ForceKissBean) {
              forceKiss = Message.ForceKissMessage()
              val forceKissDataBean = Message.ForceKissMessage.DataDBean()
              forceKissDataBean.setForce_kiss(o)
              forceKiss.setData_d(forceKissDataBean)
            }
          }

          if (forceKiss != null) {

            val dataDBean = forceKiss.getData_d()
            val forceKissBean = dataDBean.getForce_kiss()
            if (forceKissBean != null && forceKissBean.getExpires_sec() > 0) {
              forceKissBean.currentTime = System.currentTimeMillis()
              requireView().findViewById<ForceKissView?>(R.id.forceKiss)?.show(forceKissBean)
            } else {
              requireView().findViewById<ForceKissView?>(R.id.forceKiss)?.dismiss()
            }
          }
        }
      }
      IssueKey.ISSUE_FESTIVAL_PAY_AWARD -> {
        if (o != null) {
          // The payload must be a BaseMessage whose data is a FestivalPayTip; its total is passed
          // on as text.
          val data = (o as com.welnotix.android.cloudapi.data.BaseMessage<*>).getData() as Message.FestivalPayTip
          PayManager.getInstance().showFestivalPayAward(activity, data.getTotal().toString())
        }
      }

      IssueKey.ISSUE_MASTER_ACCEPT -> {
        if (o is Message.MasterAccept) {
          // Adds the invitee as a selected chat built from invitee_id, and only switches to the
          // private tab once the user info callback fires.
          addChatInfo(
              ChatInfoManager.buildUser(o.invitee_id.toString()),
              true, null, object : ChatInfoManager.UserInfoCallback {
            override fun onResult(userArchiveResult: UserArchiveResult?) {
              // onTabChanged is also called directly, with the tab group passed as selectedTab,
              // which onTabChanged does not read.
              requireView().findViewById<ScrollableTabGroup>(R.id.messagePanelBar).selectTab(1)
              onTabChanged(
                  requireView().findViewById<ScrollableTabGroup>(R.id.messagePanelBar),
                  requireView().findViewById<ScrollableTabGroup>(R.id.messagePanelBar),
                  1
              )
            }
          })
        }
      }

      IssueKey.ISSUE_OPEN_PRIVATE_CHAT -> {
        if (o != null) {
          // Same switch to the private tab as ISSUE_MASTER_ACCEPT, but onTabChanged runs before
          // selectTab here.
          addChatInfo(o as UserArchiveResult, true, null, object : ChatInfoManager.UserInfoCallback {
            override fun onResult(userArchiveResult: UserArchiveResult?) {
              onTabChanged(
                  requireView().findViewById<ScrollableTabGroup>(R.id.messagePanelBar),
                  requireView().findViewById<ScrollableTabGroup>(R.id.messagePanelBar),
                  1
              )
              requireView().findViewById<ScrollableTabGroup>(R.id.messagePanelBar).selectTab(1)
            }
          })

        }
      }

      IssueKey.INPUT_METHOD_OPENED -> {
        // Syncs LiveCommonData's chat target with the tab currently selected; selectedTabIndex is
        // asserted non-null.
        setCurrentTarget(requireView().findViewById<ScrollableTabGroup>(R.id.messagePanelBar)?.selectedTabIndex!!)
      }

      IssueKey.PUBLIC_MESSAGE_REMIND -> {
        if (o is ChatUserInfo) {
          requireView().findViewById<ScrollableTabGroup>(R.id.messagePanelBar).selectTab(0)
          onTabChanged(
              requireView().findViewById<ScrollableTabGroup>(R.id.messagePanelBar),
              requireView().findViewById<ScrollableTabGroup>(R.id.messagePanelBar),
              0
          )

          // This fragment observes INPUT_METHOD_OPENED too, so re-issuing it runs
          // setCurrentTarget(0) again along with any other observers.
          DataChangeNotification.getInstance().issueDataChangeNotification(IssueKey.INPUT_METHOD_OPENED, o)
        }

      }

      IssueKey.ISSUE_UPDATE_USER_NAME -> {
        if (o != null) {
          mImManager?.updateUserName(o as UserArchiveResult)
        }
      }
        else -> {}
    }
  }

  /**
   * Cancels each pending request and then empties the list, so a second call finds nothing; a null
   * list is skipped.
   */
  fun cancelRequest() {
    requestList?.run {
      if (isNotEmpty()) {
        for (i in this.indices) {
          this[i].cancel()
        }
      }
      this.clear()
    }

  }

  /**
   * Returns without change if the activity is gone or finishing, or if any target view is missing.
   * In mobile or full-screen rooms the shared ThemeColor is switched to FullScreen instead of
   * painting the root background. Tab, hint and background colours are then read from that
   * ThemeColor, while the list and marquee receive the themeEnum argument as given.
   */
  override fun onThemeChange(themeEnum: ThemeEnum?) {
    val activity = this.activity ?: return
    if (activity.isFinishing) {
      return
    }
    if (requireView().findViewById<ImageView?>(R.id.messageBgImg) == null ||
        mRootView == null ||
        requireView().findViewById<ScrollableTabGroup?>(R.id.messagePanelBar) == null ||
        requireView().findViewById<RoomMessageListView?>(R.id.liveChatView) == null ||
        mMarqueeGradient == null ||
        requireView().findViewById<RoundTextView?>(R.id.messageHintNewLayout) == null
    ) {
      return
    }
    val themeColor = ThemeColor.getInstance()
    requireView().findViewById<ImageView?>(R.id.messageBgImg)?.visibility = View.GONE
    val isVideoFull = LiveCommonData.isMobileRoom() || LiveCommonData.getScreenType() == Screen.SCREEN_FULL
    if (isVideoFull) {
      themeColor.setTheme(ThemeEnum.FullScreen)
    } else {
      mRootView?.setBackgroundColor(themeColor.backgroundColor)
    }
    requireView().findViewById<ScrollableTabGroup>(R.id.messagePanelBar)?.setTextColor(
        themeColor.tabNormalColor,
        themeColor.tabSelectedColor)
    requireView().findViewById<RoomMessageListView>(R.id.liveChatView)?.setTheme(themeEnum)
    mMarqueeGradient?.setTheme(themeEnum)
    requireView().findViewById<RoundTextView?>(R.id.messageHintNewLayout)?.getDelegate()!!
        .setBackgroundColor(themeColor.hintBackgroundColor)
    requireView().findViewById<RoundTextView?>(R.id.messageHintNewLayout)?.setTextColor(themeColor.hintTextColor)
  }

  /**
   * Tab 0 hides the chat-tag strip and re-shows the new-message hint when more than 0 messages are
   * cached. Tab 1 clears the private badge, shows the strip, hides the hint and reselects the
   * manager's current chat. Any index then updates the list page and the chat target; indices
   * other than 0 and 1 only do that.
   */
  override fun onTabChanged(
      tabGroup: ScrollableTabGroup,
      selectedTab: View,
      index: Int
  ) {
    mMessageShowPage = index
    RoomConstant.mShowPage = index
    when (mMessageShowPage) {
      0 -> {
        requireView().findViewById<HorizontalScrollView>(R.id.scrollViewChatTag).visibility =
            View.GONE

        if (mMessageCacheCont > 0) {
          requireView().findViewById<RoundTextView?>(R.id.messageHintNewLayout)?.setVisibility(
              View.VISIBLE)
        }
      }
      1 -> {
        clearPrivateCont()
        requireView().findViewById<HorizontalScrollView>(R.id.scrollViewChatTag).visibility =
            View.VISIBLE
        requireView().findViewById<RoundTextView?>(R.id.messageHintNewLayout)?.setVisibility(
            View.GONE)
        mImManager?.apply {
          selectChat(getCurrentChatId())
        }

      }
    }
    requireView().findViewById<RoomMessageListView>(R.id.liveChatView)
        ?.showPage(mMessageShowPage, mImManager?.getCurrentChatId()!!)
    setCurrentTarget(index)
  }

  /**
   * Binds LOGIN_FINISHED to onLoginFinish by method name; renaming that method makes the bind
   * throw NoSuchMethodException.
   */
  @Throws(NoSuchMethodException::class)
  override fun onLoadCommandMap(commandMap: Map<CommandID, Method>) {
    CommandMapBuilder.from(
        this, commandMap
    )
        .bind(
            CommandID.LOGIN_FINISHED, "onLoginFinish")
  }

  fun onLoginFinish(result: CommonResult<*, *>) {
    // Compares by identity with ===, so it matches only the same ResultCode.SUCCESS instance.
    if (result.getResultCode() === ResultCode.SUCCESS) {

      if (UserUtils.isAlreadyLogin) {
        // After a login the list is fully reset, the socket reconnected and welcome, private chats
        // and messages reloaded, then the current page is re-shown: id "0" for tab 0, the room id
        // otherwise.
        mMessageCacheCont = -1
        requireView().findViewById<RoundTextView>(R.id.messageHintNewLayout)?.visibility = View.GONE
        requireView().findViewById<RoomMessageListView>(R.id.liveChatView)?.apply {
          reset(true)
        }
        CommandCenter.instance().exeCommand(
            Command(
                CommandID.RECONNECT_SOCKET, LiveCommonData.getRoomId(), true))
        insertWelcomeMessage()
        mImManager?.apply {
          loadChats(LiveCommonData.getRoomId().toString())
        }
        selectPrivateMessage(LiveCommonData.getRoomId())
        DataChangeNotification.getInstance().issueDataChangeNotification(
            IssueKey.ISSUE_REFLESH_HYBRID)
        initRedPacketIcon()
        requireView().findViewById<RoomMessageListView>(R.id.liveChatView)?.apply {
          showPage(requireView().findViewById<ScrollableTabGroup>(R.id.messagePanelBar)?.selectedTabIndex!!,
              if (requireView().findViewById<ScrollableTabGroup>(
                      R.id.messagePanelBar)?.selectedTabIndex == 0) {
                0.toString()
              } else {
                LiveCommonData.getRoomId().toString()
              })
        }
      }
    }
  }

  fun playRoom(roomId: Long) {
    mMessageCacheCont = -1
    requireView().findViewById<RoundTextView>(R.id.messageHintNewLayout)?.visibility = View.GONE
    requireView().findViewById<RoomMessageListView>(R.id.liveChatView)?.apply {
      reset(false)
    }
    // The room socket is opened only for non-full-screen, non-mobile rooms; its reconnect flag
    // comes from LiveCommonData.
    if (LiveCommonData.getScreenType() != Screen.SCREEN_FULL && !LiveCommonData.isMobileRoom()) {
      CommandCenter.instance().exeCommand(
          Command(
              CommandID.CONNECT_SOCKET,
              roomId,
              LiveCommonData.isSocketReconnect()))
    }
    selectPrivateMessage(roomId)
    loadHistoryMessage(roomId)
    // The 500 ms callback does nothing if the view is gone or the room changed meanwhile.
    // Otherwise it jumps to the sixth-from-last item: with 20 items it scrolls to 14, and with 6
    // or fewer it does not scroll.
    requireView().findViewById<RoomMessageListView>(R.id.liveChatView)?.postDelayed({
      if (view == null || roomId != LiveCommonData.getRoomId()) {
        return@postDelayed
      }
      insertWelcomeMessage()

      requireView().findViewById<RoomMessageListView>(R.id.liveChatView)?.apply {
        adapter?.itemCount?.apply {
          if (adapter!!.itemCount - 6 > 0) {
            requireView().findViewById<RoomMessageListView>(R.id.liveChatView)
                ?.scrollToMessage(adapter!!.itemCount - 6)
          }
        }
      }

    }, 500L)

    CommandCenter.instance().exeCommand(Command(CommandID.REQUEST_ADMIN_LIST, roomId))

    // The list page id is "0" for the public tab and the room id for any other tab.
    requireView().findViewById<RoomMessageListView>(R.id.liveChatView)?.apply {
      showPage(requireView().findViewById<ScrollableTabGroup>(R.id.messagePanelBar)?.selectedTabIndex!!,
          if (requireView().findViewById<ScrollableTabGroup>(R.id.messagePanelBar)?.selectedTabIndex == 0) {
            0.toString()
          } else {
            roomId.toString()
          })
    }

    // Entering a room while the private tab is selected returns to the public tab and resets the
    // manager's index to 0.
    if (requireView().findViewById<ScrollableTabGroup>(R.id.messagePanelBar)?.selectedTabIndex == 1) {
      onTabChanged(
          requireView().findViewById<ScrollableTabGroup>(R.id.messagePanelBar),
          requireView().findViewById<ScrollableTabGroup>(R.id.messagePanelBar),
          0
      )
      requireView().findViewById<ScrollableTabGroup>(R.id.messagePanelBar).selectTab(0)

      mImManager?.setCurrentIndex(0)
    }

  }

  private fun loadHistoryMessage(roomId: Long) {
    // History is requested only when LiveCommonData allows it, and the request itself takes no
    // room id.
    if (LiveCommonData.isLoadHistoryMessage()) {
      MessageSendUtils.requestHistoryMessage()
    }
  }

  /**
   * Adds each cached recharge-award entry as an inform message; nothing is added if the cache
   * lacks the key or the data list is null.
   */
  private fun insertWelcomeMessage() {
    if (Cache.containsKey(ObjectCacheID.RECHARGE_AWARD)) {
      (Cache.getRechargeAward())?.apply {
        dataList?.forEach {
          requireView().findViewById<RoomMessageListView>(R.id.liveChatView)?.apply {
            addInformMessage(it)
          }
        }
      }
    }

  }

  /**
   * Works only for the current room. Stored private messages up to now are read, and the last five
   * are kept: 8 rows give subList(3, 8), rows 3 to 7. The list's private messages are cleared even
   * when the read fails, and nothing is added then.
   */
  private fun selectPrivateMessage(roomId: Long) {
    clearPrivateCont()

    if (roomId == LiveCommonData.getRoomId()) {
      val now = TimeUtils.getCurrentTime()
      var chatMessageList: MutableList<Any>? = null
      val start = System.currentTimeMillis()
      try {
        // A null result fails the cast and lands in the catch, leaving chatMessageList null.
        chatMessageList = AppDataManager.getInstance(Application.mContext)?.selectRoomPrivateMessage(
            roomId, UserUtils.userId, now) as MutableList<Any>
        // Only the last five private messages are shown
        if (chatMessageList.size > 5) {
          val total = chatMessageList.size
          chatMessageList = chatMessageList.subList(total - 5,
              total).toMutableList()
        }

      } catch (e: Exception) {
        CrashReport.postCatchedException(e)
        LogUtils.e(TAG, Log.getStackTraceString(e))
      }
      // Logs how many milliseconds the database read took.
      Log.e("Message", " selectRoomPrivateMessage time:" + (System.currentTimeMillis() - start))
      requireView().findViewById<RoomMessageListView>(R.id.liveChatView)?.apply {
        clearPrivateMessages()
      }

      if (chatMessageList != null && chatMessageList.size > 0) {
        requireView().findViewById<RoomMessageListView>(R.id.liveChatView)?.apply {
          addPrivateMessages(chatMessageList as ArrayList<Any>, roomId.toString())
        }
      }

    }
  }

  /**
   * The socket is disconnected only when LiveAudioManager is not active. The shared
   * VisibleViewQueue is cleared, and the IM listener is removed last.
   */
  override fun onDestroyView() {
    super.onDestroyView()
    cancelRequest()
    DataChangeNotification.getInstance().removeObserver(this)
    requireView().findViewById<RoomMessageListView>(R.id.liveChatView)?.apply {
      reset(true)
    }
    if (!LiveAudioManager.isActive()) {
      CommandCenter.instance().exeCommand(
          Command(
              CommandID.DISCONNECT_SOCKET))
    }

    VisibleViewQueue.getInstance().clear()
    ImHelper.removeOnReceiveMessageListener(listener)

  }

  /**
   * Acts only on the public tab. A negative count hides the hint and 0 or more shows it, and
   * visibility is set only when it differs from the current one.
   */
  override fun cacheCallback(cacheMessageCont: Int) {
    if (mMessageShowPage == 0) {
      if (requireView().findViewById<RoundTextView?>(R.id.messageHintNewLayout) != null
      ) {
        mMessageCacheCont = cacheMessageCont
        val visibility = if (mMessageCacheCont < 0) View.GONE else View.VISIBLE
        if (requireView().findViewById<RoundTextView?>(R.id.messageHintNewLayout) == null || requireView().findViewById<RoundTextView?>(
                R.id.messageHintNewLayout)?.getVisibility() != visibility
        ) {
          requireView().findViewById<RoundTextView?>(R.id.messageHintNewLayout)?.setVisibility(
              visibility)
        }
      }
    }
  }

  /**
   * Ignored in mobile or full-screen rooms and for destId "0". For an unknown chat, checkChatTab
   * starts adding it and returns false; when the message was not sent by this user, its callback
   * re-enters here. Messages sent by this user stop at that check.
   */
  override fun privateMessageCallback(destId: String, isMySend: Boolean) {
    val showPrivateChat =
        LiveCommonData.isMobileRoom() || LiveCommonData.getScreenType() == Screen.SCREEN_FULL

    if (showPrivateChat || destId == "0") {
      return
    }

    if (!checkChatTab(destId, null, !isMySend) || isMySend) {
      return
    }

    if (mMessageShowPage != 1) {
      if (requireView().findViewById<RoundTextView?>(R.id.messagePrivateContHint) != null) {
        if (requireView().findViewById<RoundTextView?>(
                R.id.messagePrivateContHint) == null || requireView().findViewById<RoundTextView?>(
                R.id.messagePrivateContHint)?.getVisibility() != View.VISIBLE
        ) {
          requireView().findViewById<RoundTextView?>(R.id.messagePrivateContHint)?.setVisibility(
              View.VISIBLE)
        }
        // Off the private tab, each incoming message raises the badge: a third message shows "3".
        mPrivateMessageCont++
        requireView().findViewById<RoundTextView?>(R.id.messagePrivateContHint)?.setText(
            mPrivateMessageCont.toString() + "")
      }

    }
    // A chat already open on the private tab is not marked unread.
    if (mMessageShowPage != 0 && requireView().findViewById<RoomMessageListView>(
            R.id.liveChatView)?.getTabId().equals(destId)) {
      return
    }
    mImManager?.markUnread(destId)
  }

  /**
   * The public form always recounts, so a newly added chat re-runs privateMessageCallback once its
   * user info arrives.
   */
  fun checkChatTab(destId: String, receiveModel: Message.ReceiveModel? = null): Boolean {
    return checkChatTab(destId, receiveModel, true)
  }

  /**
   * Returns true when the chat exists or destId is the room id. Otherwise it starts adding the
   * chat, unselected, and returns false at once; the callback stores the user info and, if
   * recount, re-runs privateMessageCallback.
   */
  private fun checkChatTab(destId: String, receiveModel: Message.ReceiveModel?, recount: Boolean): Boolean {
    if (!mImManager!!.hasChat(destId) && !TextUtils.equals(LiveCommonData.getRoomId().toString(), destId)) {
      addChatInfo(ChatInfoManager.buildUser(destId), false, receiveModel,
          object : ChatInfoManager.UserInfoCallback {

            override fun onResult(userArchiveResult: UserArchiveResult?) {
              // A null fetch result stops here without re-running the callback.
              ChatInfoManager.addUserInfo(userArchiveResult ?: return)
              if (recount) {
                privateMessageCallback(destId, false)
              }
            }
          })

      return false
    }

    return true
  }

  /**
   * INVISIBLE rather than GONE keeps the badge's space in the layout.
   */
  private fun clearPrivateCont() {
    mPrivateMessageCont = 0
    requireView().findViewById<RoundTextView?>(R.id.messagePrivateContHint)?.setText(
        mPrivateMessageCont.toString() + "")
    requireView().findViewById<RoundTextView?>(R.id.messagePrivateContHint)?.visibility = View.INVISIBLE
  }

  /**
   * Tapping the hint scrolls to the bottom and resets the cache count to -1. Tapping A087b013
   * opens the red-packet page unless MobileLiveNewActivity.isSendMsgShow is set.
   */
  override fun onClick(v: View) {
    if (v.id == R.id.messageHintNewLayout) {
      requireView().findViewById<RoomMessageListView>(R.id.liveChatView)?.apply {
        scrollToBottom(true)
      }
      requireView().findViewById<RoundTextView?>(R.id.messageHintNewLayout)?.visibility = View.GONE
      mMessageCacheCont = -1
    } else if (v.id == R.id.A087b013) {
      if (MobileLiveNewActivity.isSendMsgShow) {
        return
      }
      handleOpenRedPacketDialog()
    }
  }

  /**
   * Asks observers of ISSUE_OPEN_GAME_TRANSPARENT_WEB to open the red-packet page on the mobile
   * web host with id -1, hides the tip and tracks the click.
   */
  fun handleOpenRedPacketDialog() {
    val webInfo = GameUtils.RedPacketStarItemInfo(-1, "红包星球",
        APIConfig.getMobileWebHostS() + "/redpacket/index")
    DataChangeNotification.getInstance().issueDataChangeNotification(
        IssueKey.ISSUE_OPEN_GAME_TRANSPARENT_WEB, webInfo)
    LiveUtils.hideRedPacketTip()
    requireView().findViewById<RelativeLayout?>(R.id.redpacketBottomTip)?.setVisibility(View.GONE)
    SensorsUtils.instance.trackRedPacketClick()
  }

  override fun onResume() {
    super.onResume()
    initRedPacketIcon()
  }

  /**
   * Runs on every onResume and after login. The entry and its tip are shown per LiveUtils, then
   * the user's packet state is requested: full shows the full icon and not full shows the
   * generating icon. A failure shows the generating icon, and a null success result changes
   * nothing.
   */
  fun initRedPacketIcon() {
    if (isShowRedPacket) {
      mRedPacketEnter?.setViewVisibility(View.VISIBLE, 203)
      requireView().findViewById<RelativeLayout?>(R.id.redpacketBottomTip)?.setVisibility(
          if (LiveUtils.isShowRedPacketTip()) View.VISIBLE else View.GONE)
      GameAPI.getRedPacketUserInfo(UserUtils.getToken())
          .execute(object : RequestCallback {
            override fun onRequestFailure(result: BaseResult) {
              showRedPacketGenerating(result as RedPacketUserInfoResult?)
            }

            override fun onRequestSuccess(result: BaseResult) {
              updateRedPacketIcon(result as RedPacketUserInfoResult?)
            }

            private fun updateRedPacketIcon(result: RedPacketUserInfoResult?) {
              result?.let {
                if (result.isPacket_full()) {
                  mRedPacketGenratingIcon?.run {
                    setVisibility(View.GONE)
                  }
                  mRedPacketFullIcon?.run {
                    setVisibility(View.VISIBLE)
                  }
                } else {
                  mRedPacketGenratingIcon?.run {
                    setVisibility(View.VISIBLE)
                  }
                  mRedPacketFullIcon?.run {
                    setVisibility(View.GONE)
                  }
                }
              }
            }

            private fun showRedPacketGenerating(result: RedPacketUserInfoResult?) {
              mRedPacketGenratingIcon?.run {
                setVisibility(View.VISIBLE)
              }
              mRedPacketFullIcon?.run {
                setVisibility(View.GONE)
              }
            }

          })

    } else {
      mRedPacketEnter?.setViewVisibility(View.GONE, 203)
    }

  }

  /**
   * Index 0 clears the target and marks chat public; index 1 targets the manager's chat and marks
   * it private; other indices change nothing.
   */
  fun setCurrentTarget(index: Int) {
    when (index) {
      0 -> {
        LiveCommonData.setCurrentTarget(null as To?)
        LiveCommonData.setIsPrivate(false)
      }
      1 -> {
        LiveCommonData.setCurrentTarget(mImManager?.getChatTarget())
        LiveCommonData.setIsPrivate(true)
      }
    }
  }

  /**
   * When the nickname equals the id text, the profile is fetched remotely first, and the fetched
   * result, possibly null, is added and passed to the callback. Otherwise the given user is added
   * and the callback runs before this returns.
   */
  fun addChatInfo(user: UserArchiveResult, select: Boolean, receiveModel: Message.ReceiveModel? = null,
      callback: ChatInfoManager.UserInfoCallback) {
    if (TextUtils.equals(user.getData().nickName, user.getData().id.toString())) {
      ChatInfoManager.getRemotoUserInfo(user.getData().id.toString(), object : ChatInfoManager.UserInfoCallback {
        override fun onResult(userBean: UserArchiveResult?) {
          mImManager?.addChat(userBean, select, receiveModel)
          callback.onResult(userBean)
        }
      })

    } else {
      mImManager?.addChat(user, select, receiveModel)
      callback.onResult(user)
    }
  }
}
