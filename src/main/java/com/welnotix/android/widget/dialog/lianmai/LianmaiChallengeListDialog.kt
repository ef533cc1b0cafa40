/*
 * Shows a bottom dialog that lists arena challenges, lets the user open the challenge-creation
 * dialog, and sends an arena PK invite for a listed entry. Each show fetches the list into the
 * adapter. Tapping an entry starts a coroutine that checks the user's own star record, then the
 * entry's anchor, then posts the invite. Each step wraps a tagged request callback in a
 * cancellable continuation, so the steps run one after another and the first failure stops the
 * rest. The shared TAG and scope let dismiss drop every request and coroutine together.
 */
package com.welnotix.android.widget.dialog.lianmai

import android.content.Context
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welnotix.android.R
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.result.ArenaListResult
import com.welnotix.android.cloudapi.result.LianMaiInviteResult
import com.welnotix.android.cloudapi.result.LianMaiLoadStarResult
import com.welnotix.android.helper.LianmaiHelper
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.utils.BrandColorManager
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.retrofit.PostJsonHelper
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.ApiHostService
import com.welnotix.android.widget.dialog.BaseDialog
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

import java.util.concurrent.CancellationException

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.suspendCancellableCoroutine

import org.json.JSONArray

@NBSInstrumented
class LianmaiChallengeListDialog(context: Context) :
    BaseDialog(context, R.layout.dialog_lianmai_challenge_list, -1, -2, Gravity.BOTTOM, R.style.AnimationDialog),
    View.OnClickListener {

    /**
     * Every request in this dialog is tagged with this value, which is what lets dismiss
     * unregister them all in one call.
     */
    val TAG = "LianmaiChallengeListDialog"

    var mAdapter: ArenaListAdapter = ArenaListAdapter()

    /**
     * Coroutines here start on the IO dispatcher, so UI work such as calling the listener or
     * dismissing must switch to Main first, as gotoArenaInvite does.
     */
    val scope = CoroutineScope(Dispatchers.IO)

    /**
     * Set by the caller; when it is null, a successful invite only closes the dialog.
     */
    var challengeInviteListener: OnChallengeInviteListener? = null

    init {
        setCancelable(true)

        findViewById<TextView>(R.id.tvMakeChallenge).setOnClickListener(this)

        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
        // The adapter shows this layout whenever its data is empty, including when no list has
        // been loaded yet.
        mAdapter.setEmptyView(R.layout.empty_arena_list)

        findViewById<TextView>(R.id.tvMakeChallenge).background =
            BrandColorManager.getBrandColor(46.0F)
    }

    fun requestArenaList() {
        RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite_V5(), ApiHostService::class.java)
            .getArenaList()
            .setTag(TAG)
            .setClass(ArenaListResult::class.java)
            .retry(3)
            .enqueue(object : RequestCallback<ArenaListResult> {
                override fun onRequestSuccess(result: ArenaListResult?) {
                    if (result != null) {
                        // result.data replaces the whole list; a null result leaves the current
                        // rows untouched.
                        mAdapter.setNewData(result.data)
                    }
                }

                override fun onRequestFailure(result: ArenaListResult?) {
                    // A failed fetch keeps the existing data and only redraws, so an empty list
                    // keeps showing the empty layout.
                    mAdapter.notifyDataSetChanged()
                }
            })
    }

    override fun show() {
        super.show()
        // The list is requested after super.show() on every show, so reopening the dialog reloads
        // it.
        requestArenaList()
    }

    /**
     * RetrofitManager.unregister(TAG) drops every request tagged with TAG, including the list
     * fetch. Cancelling the scope's children ends any invite still in flight, and the scope stays
     * usable when the dialog is shown again.
     */
    override fun dismiss() {
        super.dismiss()
        RetrofitManager.unregister(TAG)
        scope.coroutineContext.cancelChildren()
    }

    override fun onClick(v: View?) {
        NBSActionInstrumentation.onClickEventEnter(v)
        when(v) {
            // The clicked view is compared with the view looked up by id; any other view matches
            // no branch and does nothing.
            findViewById<TextView>(R.id.tvMakeChallenge) -> {
                // The creation dialog is shown before this one dismisses, which also cancels
                // pending requests and coroutines here.
                LianmaiMakeChallengeDialog(context).show()
                dismiss()
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
        NBSActionInstrumentation.onClickEventExit()
    }

    @NBSInstrumented
    inner class ArenaListAdapter : BaseQuickAdapter<ArenaListResult.DataBean, BaseViewHolder>(R.layout.item_arena_list) {
        override fun convert(
            helper: BaseViewHolder,
            item: ArenaListResult.DataBean
        ) {
            with(helper) {
                // Name and penalty text are both passed through formatStringMaxLength with a limit
                // of 10.
                getView<TextView>(R.id.tvChallengeName).text = StringUtils.formatStringMaxLength(item.name, 10)
                getView<TextView>(R.id.tvPunishContent).text = StringUtils.formatStringMaxLength(item.resultPenalty, 10)
                getView<TextView>(R.id.tvTimeDuration).text = "PK时长：" + item.pkDuration + "分钟       惩罚时长：" + item.penaltyDuration + "分钟"

                getView<TextView>(R.id.tvToChallenge).background = BrandColorManager.getBrandColor(35.0F)

                // The listener is set again on every bind, so a recycled row always invites the
                // item it currently shows.
                getView<TextView>(R.id.tvToChallenge)
                    .setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            NBSActionInstrumentation.onClickEventEnter(v)
                            gotoArenaInvite(item)

                            SensorsDataAutoTrackHelper.trackViewOnClick(v)
                            NBSActionInstrumentation.onClickEventExit()
                        }
                    })
            }
        }
    }

    /**
     * The steps run in order: the user's own star check, then the anchor check, then the invite.
     * Any exception skips the remaining steps.
     */
    private fun gotoArenaInvite(data: ArenaListResult.DataBean) {
        scope.launch {
            try {
                // 查询主播信息 - 是否关播了
                checkLianmaiStar(UserUtils.userId)
                // Only runs if the user's own check resumed normally; a thrown exception jumps
                // straight to the catch block.
                checkLianmaiStar(data.anchorId)

                // 发起pk邀请
                val invite = starInvite(data)

                // The listener runs before dismiss() because dismiss() cancels this coroutine's
                // scope children, this coroutine included.
                withContext(Dispatchers.Main) {
                    challengeInviteListener?.onInviteSuccess(invite)
                    dismiss()
                }
            } catch (e: Exception) {
                LogUtils.e(TAG, Log.getStackTraceString(e))
                // dismiss() cancels the scope's coroutines, which makes the pending suspend calls throw
                // CancellationException. That case is only logged, so closing the dialog shows no
                // toast.
                if (e !is CancellationException) {
                    // With a null exception message the toast falls back to a generic data-error
                    // text.
                    PromptUtils.showToast(e.message ?: "数据异常")
                }
            }
        }
    }

    /**
     * Suspends until the invite callback resumes the continuation with the result or with an
     * exception.
     */
    private suspend fun starInvite(data: ArenaListResult.DataBean) = suspendCancellableCoroutine<LianMaiInviteResult> { continuation ->
        val jsonArray = JSONArray().apply {
            // The invited list holds a single entry, the arena entry's anchor id.
            put(data.anchorId)
        }

        // type and game carry the same arena constant, and arena_id ties the invite to the chosen
        // list entry.
        val body = PostJsonHelper()
            .put("invite_stars", jsonArray)
            .put("type", LianmaiHelper.PKTYPE_ARENA)
            .put("game", LianmaiHelper.PKTYPE_ARENA)
            .put("need_topic", true)
            .put("need_punish", true)
            .put("access_token", UserUtils.accessToken)
            .put("arena_id", data.id)
            .create()

        // The request is tagged like the others, so dismiss() also unregisters it alongside the
        // cancellation hook below.
        val request = RetrofitManager.getApiService(APIConfig.getAPIHost_Lava_V2(), ApiHostService::class.java)
            .lianmaiPkInvite(UserUtils.accessToken, body)
            .setClass(LianMaiInviteResult::class.java)
            .setTag(TAG)

        request.enqueue(object : RequestCallback<LianMaiInviteResult> {
                override fun onRequestSuccess(result: LianMaiInviteResult?) {
                    if (result != null) {
                        continuation.resume(result)
                    } else {
                        // A success callback with a null result is turned into a failure, so
                        // callers only ever get a non-null invite.
                        continuation.resumeWithException(Exception("邀请数据异常"))
                    }
                }

                override fun onRequestFailure(result: LianMaiInviteResult?) {
                    // The server message is used when present; a null result or message gives the
                    // default invite-failed text.
                    continuation.resumeWithException(Exception(result?.serverMsg ?: "邀请失败"))
                }
            })

        // Cancelling the coroutine, for example when dismiss() cancels the scope's coroutines, also cancels the
        // HTTP call, so no callback resumes a dead continuation.
        continuation.invokeOnCancellation {
            request.cancelAction()
        }
    }

    /**
     * Suspends until the star lookup for starId resumes with a non-null result or throws. The
     * returned result is not used by the caller, so only a normal resume matters.
     */
    private suspend fun checkLianmaiStar(starId: Long) = suspendCancellableCoroutine<LianMaiLoadStarResult> { continuation ->
        val request = RetrofitManager.getApiService(APIConfig.getAPIHost_Lava_V2(), ApiHostService::class.java)
            .lianmaiLoadStar(starId)
            .setClass(LianMaiLoadStarResult::class.java)
            .setTag(TAG)

        request.enqueue(object : RequestCallback<LianMaiLoadStarResult> {
                override fun onRequestSuccess(result: LianMaiLoadStarResult?) {
                    if (result != null) {
                        continuation.resume(result)
                    } else {
                        continuation.resumeWithException(Exception("主播数据异常"))
                    }
                }

                override fun onRequestFailure(result: LianMaiLoadStarResult?) {
                    // The message picks the first non-empty of serverMsg and message, else the
                    // offline text. For example, serverMsg "" with message "busy" gives "busy",
                    // and a null result gives the offline text.
                    continuation.resumeWithException(Exception(if (!result?.serverMsg.isNullOrEmpty()) result?.serverMsg else if (!result?.message.isNullOrEmpty()) result?.message else "主播不在线"))
                }
            })

        // As in starInvite, cancelling the coroutine cancels this lookup too, so a dismissed
        // dialog leaves no callback pending.
        continuation.invokeOnCancellation {
            request.cancelAction()
        }
    }

    /**
     * Called on the main thread after all three steps succeed, and before the dialog dismisses
     * itself.
     */
    interface OnChallengeInviteListener {
        fun onInviteSuccess(lianmaiResult: LianMaiInviteResult)
    }
}
