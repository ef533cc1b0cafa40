package com.welnotix.android.activity.im

import android.content.Context
import android.database.DataSetObserver
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.welnotix.android.R
import com.welnotix.rongcloud.adapter.MemeConversationListAdapter
import com.welnotix.rongcloud.provider.ImProviderManager
import com.welnotix.rongcloud.view.HeadStarItemView
import com.welnotix.android.cloudapi.result.ZoneUserInfoResult
import com.welnotix.android.framework.support.im.ImHelper
import com.welnotix.android.framework.support.im.OnImReceiveMessageListener
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.support.sensors.SensorsUtils
import com.welnotix.android.utils.AppUtils
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.getCmdDelHistory

import io.rong.imkit.RongIM
import io.rong.imkit.fragment.ConversationListFragment
import io.rong.imkit.model.Event
import io.rong.imkit.model.UIConversation
import io.rong.imkit.widget.adapter.ConversationListAdapter
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.imlib.model.RemoteHistoryMsgOption

import org.json.JSONObject

class MemeConversationListFragment : ConversationListFragment(), OnImReceiveMessageListener {
    var conversationListAdapter: MemeConversationListAdapter? = null
    var imScreen = getScreenFull()
    var imResumeFrom = getResumeFromChat()
    /** Hides the row of live stars over the list. */
    var hideStar = false

    companion object {
        @JvmStatic
        fun newInstance(imScreen: Int, imResumeFrom: Int, hideStar: Boolean = false): MemeConversationListFragment {
            val fragment = MemeConversationListFragment()
            val bundle = Bundle()
            bundle.putInt(getImScreenKey(), imScreen)
            bundle.putInt(getResumeFromKey(), imResumeFrom)
            bundle.putBoolean(HIDE_STAR_KEY, hideStar)
            fragment.arguments = bundle
            return fragment
        }

        private const val HIDE_STAR_KEY = "Intent_hideStar"
    }

    var adapterDataObserver: DataSetObserver = object : DataSetObserver() {
        override fun onChanged() {
            super.onChanged()
            ImProviderManager.getTotalUnReadCount()
        }

        override fun onInvalidated() {
            super.onInvalidated()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val uri = Uri.parse(
            "rong://" + activity?.applicationInfo?.packageName
        ).buildUpon()
            .appendPath("conversationlist")
            .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false") //设置私聊会话非聚合显示
            .appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "false")//设置群组会话非聚合显示
            .appendQueryParameter(Conversation.ConversationType.PUBLIC_SERVICE.getName(), "false")//公共服务号为非聚合显示
            .appendQueryParameter(
                Conversation.ConversationType.APP_PUBLIC_SERVICE.getName(),
                "false"
            )//订阅号为非聚合显示
            .appendQueryParameter(Conversation.ConversationType.SYSTEM.getName(), "false")//系统
            .build()
        setUri(uri)
    }

    override fun onAddHeaderView(): MutableList<View> {
        val views = super.onAddHeaderView()
        return views
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        imScreen = arguments?.getInt(getImScreenKey(), getScreenFull())
            ?: getScreenFull()
        imResumeFrom = arguments?.getInt(
            getResumeFromKey(),
            getResumeFromChat()
        ) ?: getResumeFromChat()
        hideStar = arguments?.getBoolean(HIDE_STAR_KEY, false) ?: false
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        conversationListAdapter?.unregisterDataSetObserver(adapterDataObserver)
        ImHelper.removeOnReceiveMessageListener(this)
        callback = null
    }

    override fun onEventMainThread(event: Event.QuitDiscussionEvent?) {
        try {
            super.onEventMainThread(event)
        } catch (e: Exception) {
            LogUtils.exceptionStackTrace("exceptionStackTrace", e, true)
        }
    }

    override fun onPause() {
        super.onPause()
        RongIM.setConversationListBehaviorListener(null)
    }

    override fun onReceived(message: Message, left: Int, hasPackage: Boolean, offline: Boolean): Boolean {
        if (!ImProviderManager.isSystemImRole(message.conversationType, message.targetId)) {
            return true
        }
        ImProviderManager.refreshConversation(message.conversationType, message.targetId, true, true)
        return true
    }

    override fun onResolveAdapter(context: Context?): ConversationListAdapter {
        if (conversationListAdapter == null) {
            conversationListAdapter = MemeConversationListAdapter(context ?: requireContext())
        }

        return conversationListAdapter as MemeConversationListAdapter
    }

    override fun onResume() {
        super.onResume()
        setConversationListListener()
        refreshUserInfoByAdapterList()

        if (imResumeFrom != getResumeFromChat()) {
            SensorsUtils.reportAppViewScreenWithDisplay(
                "Atc127",
                imResumeFrom.toString()
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ImHelper.addOnReceiveMessageListener(this)
        conversationListAdapter = onResolveAdapter(context) as MemeConversationListAdapter
        conversationListAdapter?.registerDataSetObserver(adapterDataObserver)
        setConversationListListener()

        if (imScreen == getScreenHalf() && !hideStar) {
            requireView().findViewById<HeadStarItemView>(R.id.starItemView).requestStarList()
            requireView().findViewById<HeadStarItemView>(R.id.starItemView).checkShowTip()
            requireView().findViewById<HeadStarItemView>(R.id.starItemView).visibility =
                View.VISIBLE
            requireView().findViewById<HeadStarItemView>(R.id.starItemView)
                .clearUnReadListener = View.OnClickListener {
                    clearAllReadStatus()
                }
        } else {
            requireView().findViewById<HeadStarItemView>(R.id.starItemView).visibility = View.GONE
        }
        getRemoteSystemMessage()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && isAdded) {
            refreshUserInfoByAdapterList()
        }
    }

    override fun onEventMainThread(removeEvent: Event.ConversationRemoveEvent) {
        ImHelper.sendCmdMessage(removeEvent.targetId, getCmdDelHistory(), "消息删除", true)
        RongIMClient.getInstance()
            .removeConversation(removeEvent.type, removeEvent.targetId, null)
        RongIMClient.getInstance()
            .cleanHistoryMessages(
                Conversation.ConversationType.PRIVATE,
                removeEvent.targetId, System.currentTimeMillis(), true, null
            )
        super.onEventMainThread(removeEvent)
    }

    override fun onEventMainThread(event: Event.ConversationTopEvent?) {
        super.onEventMainThread(event)
        notifyTopConversation()
    }

    private fun notifyTopConversation() {
        RongIMClient.getInstance().getTopConversationList(object : RongIMClient.ResultCallback<List<Conversation>>() {
                override fun onSuccess(p0: List<Conversation>?) {
                    p0?.let {
                        ImProviderManager.getTotalUnReadCount()
                        val targetId = it.lastOrNull()?.targetId ?: "0"
                        ImHelper.refreshZoneUserInfo(ImHelper.getUserId(targetId), object : RequestCallback<ZoneUserInfoResult> {
                            override fun onRequestSuccess(result: ZoneUserInfoResult?) {
                                conversationListAdapter?.notifyDataSetChanged()
                            }
                            override fun onRequestFailure(result: ZoneUserInfoResult?) {}
                        })
                    }
                }
                override fun onError(p0: RongIMClient.ErrorCode?) {
                }
            }, Conversation.ConversationType.PRIVATE)
    }
    
    private fun setConversationListListener() {
        RongIM.setConversationListBehaviorListener(object : RongIM.ConversationListBehaviorListener {
            override fun onConversationClick(
                context: Context?,
                view: View?,
                conversation: UIConversation?
            ): Boolean {
                clickTrack()

                if (Conversation.ConversationType.PRIVATE == conversation?.conversationType) {
                    val bundle = Bundle()
                    bundle.putInt(getImScreenKey(), imScreen)
                    bundle.putBoolean(getShowBackKey(), true)
                    bundle.putInt(getResumeFromKey(), imResumeFrom)
                    RongIM.getInstance().startConversation(
                        context,
                        conversation.conversationType,
                        conversation.conversationTargetId,
                        conversation.uiConversationTitle,
                        bundle
                    )

                    val jsonObject = JSONObject()
                    jsonObject.put("element_content", conversation.conversationTargetId)
                    jsonObject.put("display_contents_concretely", imResumeFrom)
                    SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc127b003", jsonObject)
                    when (ImProviderManager.checkImRoleValue(
                        conversation.conversationType,
                        conversation.conversationTargetId
                    )) {
                        1 -> {
                            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc062b003", jsonObject)
                        }
                        2 -> {
                            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc062b009", jsonObject)
                        }
                        3 -> {
                            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc062b015")
                        }
                    }
                    return true
                }
                return false
            }

            override fun onConversationLongClick(
                context: Context?,
                view: View?,
                conversation: UIConversation?
            ): Boolean {
                clickTrack()
                return false
            }

            override fun onConversationPortraitClick(
                context: Context?,
                conversationType: Conversation.ConversationType?,
                targetId: String?
            ): Boolean {
                clickTrack()
                return false
            }

            override fun onConversationPortraitLongClick(
                context: Context?,
                conversationType: Conversation.ConversationType?,
                targetId: String?
            ): Boolean {
                clickTrack()
                return false
            }
        })
    }

    private fun topUser() {
        ImHelper.getImConversionIdConfig()?.meme_housemaid_ids?.forEach {
            ImProviderManager.refreshConversation(Conversation.ConversationType.PRIVATE, it.targetId, false)
        }
        
        ImHelper.getImConversionIdConfig()?.star_notifi_id?.let {
            ImProviderManager.refreshConversation(Conversation.ConversationType.PRIVATE, it, false)
        }
    }

    var callback: RongIMClient.ResultCallback<List<Conversation>>? = null

    private fun refreshUserInfoByAdapterList() {
        if (callback == null) {
            callback = object : RongIMClient.ResultCallback<List<Conversation>>() {
                override fun onSuccess(p0: List<Conversation>?) {
                    if (isDetached) {
                        return
                    }
                    notifyTopConversation()
                    p0?.let {
                        for ((index, item) in it.withIndex()) {
                            ImHelper.refreshZoneUserInfo(
                                ImHelper.getUserId(item.targetId),
                                object : RequestCallback<ZoneUserInfoResult> {
                                override fun onRequestSuccess(result: ZoneUserInfoResult?) {
                                    if (index == it.size - 1) {
                                        conversationListAdapter?.notifyDataSetChanged()
                                    }
                                }

                                override fun onRequestFailure(result: ZoneUserInfoResult?) {}
                            })
                        }
                    }
                }
                override fun onError(p0: RongIMClient.ErrorCode?) {
                }
            }
        }
        RongIMClient.getInstance().getConversationList(callback)
    }

    private fun clickTrack() {
        SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc062b001")
    }

    fun clearAllReadStatus() {
        SensorsAutoTrackUtils.getInstance().clickTrackKotlin(
            null,
            "Atc127b002",
            imResumeFrom.toString()
        )
        clearReadStatusByType(Conversation.ConversationType.PRIVATE)
        clearReadStatusByType(Conversation.ConversationType.SYSTEM)
    }

    fun clearAdapter() {
        conversationListAdapter?.clear()
        conversationListAdapter?.notifyDataSetChanged()
    }

    fun getRemoteSystemMessage() {
        val targetIds = mutableListOf<String>()
        ImHelper.getImConversionIdConfig()?.meme_housemaid_ids?.forEach {
            targetIds.add(it.targetId)
        }
        ImHelper.getImConversionIdConfig()?.star_notifi_id?.let {
            targetIds.add(it)
        }
        targetIds.forEach {
            RongIM.getInstance().getRemoteHistoryMessages(
                Conversation.ConversationType.PRIVATE,
                it,
                RemoteHistoryMsgOption(), object : RongIMClient.ResultCallback<MutableList<Message>?>() {
                    override fun onSuccess(p0: MutableList<Message>?) {

                    }

                    override fun onError(p0: RongIMClient.ErrorCode?) {
                    }
                })
        }
    }

    private fun clearReadStatusByType(conversationType: Conversation.ConversationType) {
        RongIMClient.getInstance().getConversationList(object : RongIMClient.ResultCallback<List<Conversation>>() {
            override fun onSuccess(p0: List<Conversation>?) {
                p0?.let {
                    for ((index, item) in it.withIndex()) {
                        if (ImProviderManager.isSystemImRole(conversationType, item.targetId)) {
                            continue
                        }
                        RongIM.getInstance().clearMessagesUnreadStatus(
                            conversationType,
                            item.targetId,
                            object: RongIMClient.ResultCallback<Boolean>() {
                                override fun onSuccess(p0: Boolean?) {
                                    if (it.size - 1 == index) {
                                        ImProviderManager.getTotalUnReadCount()
                                    }
                                }

                                override fun onError(p0: RongIMClient.ErrorCode?) {
                                }
                            }
                        )
                    }

                }
            }

            override fun onError(p0: RongIMClient.ErrorCode?) {
            }
        })
    }
}
