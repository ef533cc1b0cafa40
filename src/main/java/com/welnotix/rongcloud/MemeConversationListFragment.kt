package com.welnotix.rongcloud

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.rongcloud.adapter.MemeConversationListAdapter
import com.welnotix.rongcloud.view.HeadStarItemView
import io.rong.imkit.RongIM
import io.rong.imkit.fragment.ConversationListFragment
import io.rong.imkit.widget.adapter.ConversationListAdapter
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation

/**
 * The IM conversation list: every conversation type listed one by one (none grouped), drawn by
 * MemeConversationListAdapter, with the row of live stars on top unless hideStar is set.
 */
class MemeConversationListFragment : ConversationListFragment() {

    private var conversationListAdapter: MemeConversationListAdapter? = null
    var imScreen = 1
    var imResumeFrom = 3
    var hideStar = false

    companion object {
        @JvmStatic
        fun newInstance(imScreen: Int, imResumeFrom: Int, hideStar: Boolean): MemeConversationListFragment {
            val fragment = MemeConversationListFragment()
            fragment.arguments = Bundle().apply {
                putInt("Intent_imScreen", imScreen)
                putInt("Intent_resumeFrom", imResumeFrom)
                putBoolean("Intent_hideStar", hideStar)
            }
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        imScreen = arguments?.getInt("Intent_imScreen", imScreen) ?: imScreen
        imResumeFrom = arguments?.getInt("Intent_resumeFrom", imResumeFrom) ?: imResumeFrom
        hideStar = arguments?.getBoolean("Intent_hideStar", hideStar) ?: hideStar
        val builder = Uri.parse("rong://" + requireContext().packageName).buildUpon().appendPath("conversationlist")
        for (type in listOf(Conversation.ConversationType.PRIVATE, Conversation.ConversationType.GROUP,
                Conversation.ConversationType.PUBLIC_SERVICE, Conversation.ConversationType.APP_PUBLIC_SERVICE,
                Conversation.ConversationType.SYSTEM)) {
            builder.appendQueryParameter(type.getName(), "false")
        }
        setUri(builder.build())
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onAddHeaderView(): MutableList<View> {
        val views = super.onAddHeaderView()
        if (!hideStar) views.add(HeadStarItemView(requireContext()))
        return views
    }

    override fun onResolveAdapter(context: Context?): ConversationListAdapter {
        return conversationListAdapter ?: MemeConversationListAdapter(context ?: requireContext()).also {
            conversationListAdapter = it
        }
    }

    /**
     * The list's "clear unread" button: every private and system conversation is marked read.
     */
    fun clearAllReadStatus() {
        SensorsAutoTrackUtils.getInstance().clickTrackKotlin(null, "Atc127b002", imResumeFrom.toString())
        for (type in listOf(Conversation.ConversationType.PRIVATE, Conversation.ConversationType.SYSTEM)) {
            RongIMClient.getInstance().getConversationList(object : RongIMClient.ResultCallback<List<Conversation>>() {
                override fun onSuccess(list: List<Conversation>?) {
                    list?.forEach { RongIM.getInstance().clearMessagesUnreadStatus(type, it.targetId, null) }
                }

                override fun onError(code: RongIMClient.ErrorCode?) {}
            }, type)
        }
    }
}
