/*
 * Shows a list of idle users fetched from the backend and lets the viewer open a private RongIM
 * chat with one of them. The activity builds the list and its empty view once in initView, then
 * reloads it through initData on every onResume and whenever the IM listener receives a qualifying
 * text message. Tapping a row's action button opens the conversation and reports that user back to
 * the server. The inner adapter binds each row and sends a separate status request for each bound
 * row to update its online indicator. The listener registered during creation is removed in
 * onDestroy.
 */
package com.welnotix.android.activity.message

import android.graphics.Color
import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.welnotix.android.R
import com.welnotix.android.base.BaseActivity
import com.welnotix.android.cloudapi.data.IdleUserData
import com.welnotix.android.framework.support.im.ImHelper
import com.welnotix.android.framework.support.im.OnImReceiveMessageListener
import com.welnotix.android.sdk.lib.util.TimeUtils
import com.welnotix.android.utils.halfHeight
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.widget.common.RoundImageView
import com.welnotix.android.widget.common.span.DrawableHelper
import com.welnotix.android.widget.recyclerview.BaseHolder
import com.welnotix.android.widget.recyclerview.CommonEmptyView
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit

import io.rong.imkit.RongIM
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.message.TextMessage

import com.welnotix.android.utils.ext.clickDelay
import com.welnotix.android.utils.ext.setGone
import com.welnotix.android.utils.ext.loadAvatar
import com.welnotix.android.utils.ext.parseColor
import com.welnotix.android.utils.ext.isTrue
import com.welnotix.android.utils.ext.nonNull
import com.welnotix.android.utils.retrofit.apiservice.cryoliteV1Service

@NBSInstrumented
class IdleUserActivity : BaseActivity(), OnImReceiveMessageListener{

    /**
     * Trace unit used by the tracing instrumentation; the lifecycle overrides below only wrap the
     * normal super calls with its begin and end markers.
     */
    @JvmField
    var _nbs_trace: NBSTraceUnit? = null

    private var mAdapter = IdleUserNotifyAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(this.javaClass.getName())
        // True when the extra is missing or equals 1; any other value selects the compact mode,
        // where initView shrinks the content panel to half height and gives it a rounded white
        // background.
        needFixStatueBar = intent?.getIntExtra("Intent_imScreen", 1) == 1

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_idle_user)
        initView()

        NBSAppInstrumentation.activityCreateEndIns()
    }

    fun initView() {
        if (!needFixStatueBar) {
            (findViewById<LinearLayout>(R.id.llContent).layoutParams).height = halfHeight
            (findViewById<LinearLayout>(R.id.llContent)).background = DrawableHelper.getDrawable(8f, "#FFFFFF")
        }
        // Paired with the removal in onDestroy; without that removal, callbacks could still reach
        // this activity after it is destroyed.
        ImHelper.addOnReceiveMessageListener(this)
        findViewById<TextView>(R.id.tvTitle).text = "空闲的用户"
        findViewById<ImageView>(R.id.imgBack).clickDelay {
            finish()
        }
        mAdapter = IdleUserNotifyAdapter()
        val stateView = CommonEmptyView(this)
        stateView.setEmptyContent("暂无用户哦~")
        stateView.setEmptyIcon(R.drawable.icon_empty_view_no_data)
        mAdapter.setEmptyView(stateView)
        findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(this@IdleUserActivity)
            adapter = mAdapter
        }
        // Only this child view id is registered for clicks; the listener below checks the id again
        // and ignores rows whose id is null.
        mAdapter.addChildClickViewIds(com.valmenix.rtc.R.id.textViewAction)
        mAdapter.setOnItemChildClickListener { _, view, position ->
            val item = mAdapter?.getItem(position) ?: return@setOnItemChildClickListener
            if (view.id == com.valmenix.rtc.R.id.textViewAction) {
                if (item.id == null) return@setOnItemChildClickListener
                // Starts from the activity's own launch extras so they are passed on into the
                // chat, then adds a flag derived from item.status through isTrue(1).
                val bundle = intent.extras ?: Bundle()
                bundle.putBoolean("intent_free_user", item.status.isTrue(1))
                RongIM.getInstance().startConversation(this, Conversation.ConversationType.PRIVATE, item.uid.toString(), item.nickname, bundle)
                // Reports that this idle user was contacted; the callback is null, so the response
                // is not handled here.
                RetrofitManager.cryoliteV1Service().ideleUserReport(item.id).enqueue(null)
            }
        }
    }

    fun initData() {
        // Skips the request once the activity is finishing or destroyed, because IM messages can
        // still trigger a reload at that point.
        if (isFinishing || isDestroyed) return
        RetrofitManager.cryoliteV1Service().getIdeleUserList().enqueue({ data ->
            mAdapter.setNewInstance(data?.data?.toMutableList())
        }, {
            // On failure the list is cleared, so the empty view shows instead of stale rows; a
            // successful response with null data also ends up as an empty list.
            mAdapter.setNewInstance(null)
        })
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.javaClass.getName())
        super.onResume()
        // Reloads on every resume, so the list refreshes after the user returns from a chat.
        initData()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onDestroy() {
        super.onDestroy()
        ImHelper.removeOnReceiveMessageListener(this)
    }

    override fun onReceived(message: Message, left: Int, hasPackage: Boolean, offline: Boolean): Boolean {
        // Reload the list on text messages, except those from this one account
        if (message.targetId != "21940813" && message.content is TextMessage) {
            // Any other text message triggers a full reload; messages with non-text content are
            // ignored.
            initData()
        }
        // Always returns false; the message itself is not handled here.
        return false
    }

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        // Passes each touch event to the gesture instrumentation before normal dispatch.
        NBSGestureInstrument.dispatchTouchEvent(event)
        return super.dispatchTouchEvent(event)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(keyCode, event)
    }

    public override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.javaClass.getName())
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    public override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.javaClass.getName())
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    public override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.javaClass.getName())
        super.onStop()
    }

    /**
     * Binds IdleUserData rows to item_idle_user; because rows are recycled, each bind sets every
     * view it touches again.
     */
    inner class IdleUserNotifyAdapter
        : BaseQuickAdapter<IdleUserData, BaseHolder>(R.layout.item_idle_user) {

        override fun convert(holder: BaseHolder, item: IdleUserData) = holder.run {
            containerView.findViewById<RoundImageView>(R.id.imageViewAvatar).loadAvatar(item.pic, R.drawable.default_avatar_grey)
            containerView.findViewById<TextView>(R.id.textViewName).text = item.nickname.nonNull()
            // The icon depends only on whether userType equals POTENTIAL_USER (3); its visibility
            // is set separately from the test userType >= 2.
            containerView.findViewById<ImageView>(R.id.tvSpecialTag).setBackgroundResource(if (item.userType == POTENTIAL_USER) R.drawable.icon_potential_user else R.drawable.icon_active_user)
            containerView.findViewById<ImageView>(R.id.tvSpecialTag).setGone(item.userType >= 2)
            containerView.findViewById<TextView>(R.id.textViewTime).text = TimeUtils.millisToTime(item.timestamp, TimeUtils.DateFormat.MMDD_HHMM)
            // The default action style is applied on every bind so a recycled row never keeps the
            // already-chatted look; status 2 then overrides it below.
            containerView.findViewById<TextView>(R.id.textViewAction).text = "私聊Ta"
            containerView.findViewById<TextView>(R.id.textViewAction).setTextColor(Color.WHITE)
            containerView.findViewById<TextView>(R.id.textViewAction).background = DrawableHelper.getDrawable(47f)
            if (item.status.isTrue(2)) {
                containerView.findViewById<TextView>(R.id.textViewAction).background = DrawableHelper.getDrawable(containerView.context, 47f, 0.5f, R.color.color_8955F7, R.color.white)
                containerView.findViewById<TextView>(R.id.textViewAction).text = "已私聊"
                containerView.findViewById<TextView>(R.id.textViewAction).setTextColor("#8955F7".parseColor())
            }

            // Asynchronous per-row lookup; the callback finds the online view again, stops if the
            // layout has none, and otherwise updates it from whether any returned entry has status
            // 1.
            RetrofitManager.cryoliteV1Service().userStatus(item.uid).enqueue({ list ->
                if (containerView.findViewById<View>(R.id.online) == null) return@enqueue
                containerView.findViewById<View>(R.id.online).setGone(!list?.data?.filter { it.status == 1 }.isNullOrEmpty())
            })
        }
    }
}
