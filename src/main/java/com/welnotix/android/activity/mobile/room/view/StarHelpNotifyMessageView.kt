/*
 * A banner that shows today's star-help notices as a scrolling marquee, but only in the viewer's
 * own live room. It registers with RoomRouter when built, so the room lifecycle drives it: start
 * subscribes to IM messages, data load fetches today's history, stop unsubscribes, and destroy
 * drops pending refreshes. Each incoming MemeStarHelpMessage triggers a fresh fetch on the view's
 * handler and is also appended to the notice dialog's list if that dialog is showing. The "more"
 * text and the close icon both open the same dialog, and the banner hides itself only after that
 * dialog closes with isCheckClose set.
 */
package com.welnotix.android.activity.mobile.room.view

import android.content.Context
import android.os.SystemClock
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.welnotix.android.R
import com.welnotix.android.framework.support.im.ImHelper
import com.welnotix.android.framework.support.im.OnImReceiveMessageListener
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.room.ControllerProxy
import com.welnotix.android.room.RoomRouter
import com.welnotix.android.sdk.lib.util.TimeUtils
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.widget.dialog.BaseDialogFragment
import com.welnotix.rongcloud.message.MemeStarHelpMessage

import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Message

class StarHelpNotifyMessageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    RelativeLayout(context, attrs, defStyleAttr),
    ControllerProxy,
    OnImReceiveMessageListener,
    BaseDialogFragment.DialogStatusListener {

    init {
        // Registering here, during construction, is what makes the roomStartLoad, roomDataLoad,
        // roomStopLoad and roomDestoryLoad callbacks below reach this view.
        RoomRouter.addRoomRouter(LiveCommonData.getExtensionType(), this)
        LayoutInflater.from(context).inflate(R.layout.star_help_notify_message_view, this, true)
        findViewById<TextView>(R.id.tvMore).setOnClickListener{
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A087b125")
            showStarMessageDialog()
        }
        // The close icon does not hide the banner directly; it opens the dialog, and hiding is
        // decided in onDismiss.
        findViewById<ImageView>(R.id.ivClose).setOnClickListener{
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A087b126")
            showStarMessageDialog()

        }

    }

    /**
     * Created on first use and then reused for every later show, so it keeps its adapter between
     * openings.
     */
    var mStarMessageDialog: StarHelpNotifyDialogFragment? = null

    private fun showStarMessageDialog() {
        if (null == mStarMessageDialog) {
            mStarMessageDialog = StarHelpNotifyDialogFragment()
        }
        // The listener is added again on every show, before showWithCheck.
        mStarMessageDialog?.addDialogStatusListener(this)
        mStarMessageDialog?.showWithCheck(context, "StarHelpNotifyDialogFragment")
    }

    override fun roomStartLoad() {
        ImHelper.addOnReceiveMessageListener(this)
    }

    override fun roomDataLoad(isRefresh: Boolean) {
        getStarMessageList()
    }

    override fun roomDestoryLoad() {
        // handler is null while the view is detached. Only runnables posted with this view as
        // their token are removed, which means the refreshes queued by onReceived.
        handler?.removeCallbacksAndMessages(this)
    }

    override fun roomStopLoad() {
        ImHelper.removeOnReceiveMessageListener(this)
    }

    /**
     * 拉取今天的官方通知并以跑马灯展示，非自己开播的房间则隐藏
     */
    fun getStarMessageList() {
        // In rooms that are not the viewer's own live room, the view is hidden and no history
        // query is made.
        if (!LiveCommonData.isSelfRoomLive()) {
            visibility = View.GONE
            return
        }
        // The query covers messages since midnight today, and Int.MAX_VALUE is passed as the count
        // limit.
        ImHelper.getStarHelpHistoryMessageList(object : RongIMClient.ResultCallback<List<Message>>() {
            override fun onSuccess(messages: List<Message>?) {
                if (null != messages && messages.size > 0) {
                    val builder = SpannableStringBuilder("官方通知：")
                    // The text is built in the reverse of the order the list arrives in. Contents
                    // of other types are skipped, so the banner can show just the prefix label.
                    val iterator = messages.reversed().iterator()
                    while (iterator.hasNext()) {
                        val message = iterator.next()
                        val content = message.content
                        if (content is MemeStarHelpMessage) {
                            builder.append(content.text)
                                .append("          ")
                        }
                    }
                    findViewById<TextView>(R.id.tvStarMessage)?.text = builder
                    // A TextView only scrolls as a marquee while it is focused or selected, so
                    // both are set after the text changes.
                    findViewById<TextView>(R.id.tvStarMessage)?.requestFocus()
                    findViewById<TextView>(R.id.tvStarMessage)?.isSelected = true
                    visibility = View.VISIBLE
                } else {
                    visibility = View.GONE
                }
            }

            // A failed query hides the banner rather than leaving stale text in place.
            override fun onError(errorCode: RongIMClient.ErrorCode?) {
                visibility = View.GONE
            }
        }, TimeUtils.getTodyZeroTime(), Int.MAX_VALUE)
    }

    /**
     * This may run off the main thread, so the work is posted to the view's handler. Using this
     * view as the token and the current uptime lets the work run as soon as possible and lets
     * roomDestoryLoad cancel it. It returns true for every message, matching or not.
     */
    override fun onReceived(message: Message, left: Int, hasPackage: Boolean, offline: Boolean): Boolean {
        if (message.content is MemeStarHelpMessage) {
            handler?.postAtTime({
                getStarMessageList()
                // The new message is added only while the dialog is resumed. A closed dialog
                // reloads its list on its own next time.
                if (mStarMessageDialog?.isResumed == true) {
                    mStarMessageDialog?.mAdapter?.addData(message)
                }
            }, this, SystemClock.uptimeMillis())
        }
        return true
    }

    /**
     * Dismissing the dialog hides the banner only when isCheckClose is true; otherwise it stays
     * visible.
     */
    override fun onDismiss() {
        if (mStarMessageDialog?.isCheckClose == true) {
            visibility = View.GONE
        }
    }

    override fun onShow() {
    }

    override fun onCancel() {
    }
}
