/*
 * Displays MemeStarHelpMessage items in a Rong IM chat and handles taps on them. bindView writes
 * the message text into tvContent, followed by an optional link label that is coloured and ends in
 * '>'; it reads the tagged view that newView supplies. A tap first reports a Sensors element click
 * when the message's extra JSON parses to ImExtraData. It then calls ImProviderManager.jumpByUrl
 * with star_help and the message url, and on success notifies ISSUE_CLOSE_IMPAGE observers.
 * getContentSummary gives the plain text for the conversation list.
 */
package com.welnotix.android.activity.im.provider

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.bonree.sdk.agent.engine.external.Instrumented
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation
import com.welnotix.android.R
import com.welnotix.android.cloudapi.data.ImExtraData
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.framework.support.im.ImHelper
import com.welnotix.rongcloud.message.MemeStarHelpMessage
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.welnotix.android.utils.getTextColorSpan

import io.rong.imkit.model.ProviderTag
import io.rong.imkit.model.UIMessage
import io.rong.imkit.widget.provider.IContainerItemProvider

import org.json.JSONObject

/**
 * 明星现场助理自定义消息展现
 * */
@Instrumented
@ProviderTag(messageContent = MemeStarHelpMessage::class)
class MemeStarHelpItemProvider :
    IContainerItemProvider.MessageProvider<MemeStarHelpMessage?>() {

    inner class ViewHolder(val itemView: View)

    override fun bindView(
        v: View?,
        position: Int,
        data: MemeStarHelpMessage?,
        message: UIMessage?
    ) {
        if (v == null) {
            return
        }
        val vh = v.tag
        /**
         * This is an unchecked cast, so only views created by newView can be bound.
         */
        val vh1 = vh as ViewHolder
        val view = vh1.itemView

        if (message == null) {
            return
        }
        if (data == null) {
            return
        }
        val builder = SpannableStringBuilder()
        builder.append(data.getText())
        /**
         * A null or empty url_text adds nothing. Otherwise a label such as Details becomes
         * Details> in #ff007aff, placed right after the text with no separator.
         */
        val urlText = if (TextUtils.isEmpty(data.getUrl_text())) {
            ""
        } else {
            getTextColorSpan(data.getUrl_text() + ">", "#ff007aff")
        }
        builder.append(urlText)
        view.findViewById<TextView>(R.id.tvContent).text = builder
    }

    override fun onItemClick(
        view: View?,
        position: Int,
        content: MemeStarHelpMessage?,
        message: UIMessage?
    ) {
        val context = view?.context
        if (context != null && content != null) {
            //发送神策点击事件
            ImHelper.getExtraJson(content)?.takeIf {
                it.isNotEmpty()
            }?.let {
                JSONUtils.fromJsonString(it, ImExtraData::class.java)
            }?.let {
                SensorsAutoTrackUtils.getInstance().trackElementClickWithProperties(
                    "Atc062b010",
                    JSONObject().apply {
                        put("display_contents_concretely", it.autoMessageId)
                    }
                )
            }
            ImProviderManager.jumpByUrl(
                context,
                "star_help",
                content.url,
                object : ImProviderManager.GoLiveRoomListener {
                    // Only a successful jump sends ISSUE_CLOSE_IMPAGE. Being already in the room,
                    // or a failed jump, does nothing here.
                    override fun jumpSuccess() {
                        DataChangeNotification.getInstance().notifyDataChanged(
                            IssueKey.ISSUE_CLOSE_IMPAGE
                        )
                    }

                    override fun hasInRoom() {}

                    override fun jumpFailed() {}
                })
        }
    }

    override fun getContentSummary(data: MemeStarHelpMessage?): Spannable {
        // A null message or null text gives an empty summary.
        val text = data?.text ?: ""

        return SpannableString(text)
    }

    override fun newView(
        context: Context?,
        group: ViewGroup?
    ): View {

        // The view is inflated with a null parent, as in the gift provider, so the layout_ params
        // on the root are not applied.
        val inflater0 = LayoutInflater.from(context)
        if (inflater0 !is LayoutInflater) {
            return LayoutInflater.from(
                context
            ).inflate(R.layout.mm_starhelp_message, null).apply {
                tag = ViewHolder(this)
            }
        } else {
            return XMLParseInstrumentation.inflate(
                inflater0 as LayoutInflater,
                R.layout.mm_starhelp_message,
                null
            ).apply {
                tag = ViewHolder(this)
            }
        }
    }

}
