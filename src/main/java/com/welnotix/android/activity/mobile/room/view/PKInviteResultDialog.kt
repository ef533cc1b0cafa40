/*
 * Shows a bottom-sheet dialog for inviting three PK partners from the current room, and for
 * watching or cancelling an invite that is already pending. show(manager, isAdd) first fetches the
 * room's invite info and only shows the dialog once the server replies. The reply sets isAdd,
 * which switches tvInvite between an invite mode that calls inviteAll and a cancel mode that opens
 * a confirmation prompt. initView binds three InviteStarPKItemView slots under keys 2, 3 and 4,
 * fills them from inViteResult, and registers for three notification issues that later re-fetch
 * the invite info or close the dialog. The slots report back through onResult and onInviteResullt,
 * whose id sets gate the button and switch the dialog to cancel mode after three successful
 * invites.
 */
package com.welnotix.android.activity.mobile.room.view

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.FragmentManager

import com.welnotix.android.R
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.data.InvitePKData
import com.welnotix.android.cloudapi.result.InviteInfo
import com.welnotix.android.cloudapi.result.PKWaitResult
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.utils.CheckUtils
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.InputMethodUtils
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.retrofit.NetCallBack
import com.welnotix.android.utils.retrofit.PostJsonHelper
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.ApiV5Service
import com.welnotix.android.widget.baseUi.UiAlertDialog
import com.welnotix.android.widget.dialog.BaseDialogFragment
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

@NBSInstrumented
class PKInviteResultDialog :  BaseDialogFragment(), InviteStarPKItemView.StarCheckListener, OnDataChangeObserver {
    @JvmField
    var _nbs_trace: NBSTraceUnit? = null
    /**
     * Holds the invite info only when the status is 0 to 3 and members is not empty. It is set to
     * null for any other status, for an empty member list, and when the request fails. A null
     * reply leaves it unchanged.
     */
    var inViteResult: InviteInfo? = null
    /**
     * Maps each slot's currIndex (2, 3 or 4) to its view, so initView can fill the slots in order
     * with a counter that starts at 2.
     */
    var starData: MutableMap<Int, InviteStarPKItemView> = mutableMapOf()
    /**
     * True means invite mode, where the button runs inviteAll. False means an invite is pending
     * and the button offers cancellation. It is written by show, by the getInviteInfo reply and by
     * changeView.
     */
    var isAdd = true
    /**
     * Ids the slots reported as checked through onResult; the size of this set decides whether
     * tvInvite can be used.
     */
    var resultSet: MutableSet<String> = mutableSetOf()
    /**
     * Ids whose invite succeeded through onInviteResullt; when this set reaches three entries, the
     * dialog switches to cancel mode.
     */
    var resultInviteSet: MutableSet<String> = mutableSetOf()

    /**
     * Sets up the window once the dialog exists: anchored to the bottom, full width, 405dp tall,
     * no dimming, and a transparent background so the layout's own shape shows.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        isCancelable = true
        dialog?.setCanceledOnTouchOutside(true)
        dialog?.window?.apply {
            setGravity(Gravity.BOTTOM)
            setWindowAnimations(R.style.AnimationDialog)
            setDimAmount(0f)
            setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
            setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                 DisplayUtils.dp2px(405)
            )
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The NBS begin and end calls bracket the inflation so that view creation is timed for
        // this class.
        NBSFragmentSession.fragmentOnCreateViewBegin(javaClass.getName(), "com.welnotix.android.activity.mobile.room.view.PKInviteResultDialog", container)
        val view = inflater.inflate(R.layout.layout_pk_invite_dialog, container, false)
        NBSFragmentSession.fragmentOnCreateViewEnd(javaClass.getName(), "com.welnotix.android.activity.mobile.room.view.PKInviteResultDialog")
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView must run after inflation because every lookup it makes goes through
        // requireView.
        initView()
    }

    /**
     * When manager is given, the dialog is shown after the reply. When manager is null, the dialog
     * is treated as already shown and only its existing view is rebuilt. show passes a manager;
     * the refresh paths in this class pass null.
     */
    fun getInviteInfo(manager: FragmentManager?) {
        RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite_V5(), ApiV5Service::class.java)
            .getInviteInfo(LiveCommonData.getRoomId())
            .setTag(TAG)
            .enqueue(object : NetCallBack<InviteInfo>() {
                override fun onRequestSuccess(result: InviteInfo?) {
                    if (result != null) {
                        // A status from 0 to 3 with a member list counts as a live invite. For
                        // example, status 2 with three members sets isAdd to false and keeps the
                        // result, while status 5 or an empty list returns to invite mode.
                        if (!(result.status == 0 || result.status == 1 || result.status == 2 || result.status == 3) || CheckUtils.checkNull(result.members)) {
                            isAdd = true
                            inViteResult = null
                        } else {
                            isAdd = false
                            inViteResult = result
                        }
                    }
                    if (manager == null) {
                        // Checking view first stops requireView inside initView from throwing when
                        // the reply arrives after the view is gone.
                        if (view != null) initView()
                    } else {
                        show(manager, "PKInviteResultDialog")
                    }
                }

                // On failure the dialog is still shown, in whatever mode show set, and the stored
                // invite info is dropped.
                override fun onRequestFailure(result: InviteInfo?) {
                    if (manager != null) {
                        show(manager, "PKInviteResultDialog")
                    }
                    inViteResult = null
                }
            })
    }

    /**
     * Fills tvWait with the number of queued groups ahead and the estimated wait in minutes.
     * Missing fields fall back to 0, and a failed request leaves the text unchanged.
     */
    fun getWaitTime() {
        RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite_V5(), ApiV5Service::class.java)
            .getWaitTime()
            .setTag(TAG)
            .enqueue(object : NetCallBack<PKWaitResult>() {
                override fun onRequestSuccess(result: PKWaitResult?) {
                    // If the reply lands after the view is destroyed, view is null and the
                    // null-safe calls skip the update.
                    view?.findViewById<TextView>(R.id.tvWait)?.text =
                        "前方有${result?.count ?: 0}组主播正在排队，预计等待${result?.time ?: "0"}分钟"
                }

                override fun onRequestFailure(result: PKWaitResult?) {}
            })
    }


    /**
     * Rebuilds the whole view state from isAdd and inViteResult. It runs when the view is created
     * and again on every refresh from getInviteInfo(null).
     */
    private fun initView() {
        // Slot keys 2, 3 and 4 match the numbers inviteAll passes to startInvite and the counter
        // used when filling members below.
        requireView().findViewById<InviteStarPKItemView>(R.id.starIdTop).currIndex = 2
        requireView().findViewById<InviteStarPKItemView>(R.id.starIdNext).currIndex = 3
        requireView().findViewById<InviteStarPKItemView>(R.id.starIdLast).currIndex = 4
        starData[requireView().findViewById<InviteStarPKItemView>(R.id.starIdTop).currIndex] =
            requireView().findViewById<InviteStarPKItemView>(R.id.starIdTop)
        starData[requireView().findViewById<InviteStarPKItemView>(R.id.starIdNext).currIndex] =
            requireView().findViewById<InviteStarPKItemView>(R.id.starIdNext)
        starData[requireView().findViewById<InviteStarPKItemView>(R.id.starIdLast).currIndex] =
            requireView().findViewById<InviteStarPKItemView>(R.id.starIdLast)
        // Each slot reports its check results and invite results back to this dialog through the
        // StarCheckListener methods.
        requireView().findViewById<InviteStarPKItemView>(R.id.starIdTop).checker =
            this@PKInviteResultDialog
        requireView().findViewById<InviteStarPKItemView>(R.id.starIdNext).checker =
            this@PKInviteResultDialog
        requireView().findViewById<InviteStarPKItemView>(R.id.starIdLast).checker =
            this@PKInviteResultDialog
        requireView().findViewById<TextView>(R.id.tvInvite).setOnClickListener { v ->
            NBSActionInstrumentation.onClickEventEnter(v)
            // isAdd is read at click time, so a later mode change takes effect without binding the
            // listener again.
            if (isAdd) {
                inviteAll()
            } else {
                cancel()
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
            NBSActionInstrumentation.onClickEventExit()
        }
        // In invite mode the button starts unclickable until onResult sees more than two checked
        // ids. In cancel mode, changeView below makes it clickable.
        requireView().findViewById<TextView>(R.id.tvInvite).isClickable = !isAdd
        getWaitTime()
        inViteResult?.let {
            // uId is true when the current user started the invite. Only then is the wait text
            // shown, and the slots use showResult with the room id instead of showOtherResult.
            val uId = it.uid == UserUtils.userId
            if (!uId) {
                requireView().findViewById<TextView>(R.id.tvInvite).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvWait).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tvOhterHint).visibility = View.GONE

            } else {
                requireView().findViewById<TextView>(R.id.tvInvite).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvWait).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvOhterHint).visibility = View.GONE
            }
            // Members go into slots 2, 3 and 4 in list order, skipping the current user. For
            // example, members [me, A, B, C] put A in 2, B in 3 and C in 4. A fourth other member
            // would reach key 5, which is absent, so that call does nothing.
            var index = 2
            it.members?.forEach { user ->
                if (user.uid.toLong() == UserUtils.userId) {
                    return@forEach
                }
                if (uId) {
                    starData[index++]?.showResult(user, it.room_id)
                } else {
                    starData[index++]?.showOtherResult(user)
                }
            }
        }
        // Runs last so the button's style and clickability match isAdd, overriding the clickable
        // value set earlier when an invite is pending.
        changeView(isAdd)

        // All three issues are handled in onDataChanged.
        DataChangeNotification.getInstance()
            .addObserver(IssueKey.ISSUE_MULTI_PK_LINE_NOTIFY, this@PKInviteResultDialog)

        DataChangeNotification.getInstance()
            .addObserver(IssueKey.ISSUE_MULTI_PK_INVITE_NOTIFY, this@PKInviteResultDialog)

        DataChangeNotification.getInstance()
            .addObserver(IssueKey.ISSUE_MULTI_PK_ENTER_ROOM, this@PKInviteResultDialog)
    }

    /**
     * Observers are removed both here and in onDestroyView, so notifications stop whether the
     * dialog is dismissed or its view is torn down.
     */
    override fun dismiss() {
        super.dismiss()
        DataChangeNotification.getInstance()
            .removeObserver(this@PKInviteResultDialog)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        DataChangeNotification.getInstance()
            .removeObserver(this@PKInviteResultDialog)
    }

    /**
     * Starts an invite from each slot; each slot's outcome comes back through onInviteResullt.
     */
    private fun inviteAll() {
        requireView().findViewById<InviteStarPKItemView>(R.id.starIdTop).startInvite(2)
        requireView().findViewById<InviteStarPKItemView>(R.id.starIdNext).startInvite(3)
        requireView().findViewById<InviteStarPKItemView>(R.id.starIdLast).startInvite(4)

    }

    /**
     * Sets the requested mode and then fetches the invite info. The dialog appears only after the
     * reply, which may overwrite isAdd.
     */
    fun show(manager: FragmentManager, isAdd: Boolean) {
        this.isAdd = isAdd
        getInviteInfo(manager)
    }

    /**
     * Restyles the button for the given mode; without a view, only isAdd changes. Invite mode
     * shows a white confirm label. Cancel mode shows a grey cancel-invite label at full opacity
     * and makes the button clickable.
     */
    private fun changeView(isAdd: Boolean) {
        this.isAdd = isAdd

        if (view != null) {
            if (isAdd) {
                requireView().findViewById<TextView>(R.id.tvInvite)
                    .setBackgroundResource(R.drawable.lianmai_match_restart_but_bg)
                requireView().findViewById<TextView>(R.id.tvInvite)
                    .setTextColor(android.graphics.Color.WHITE)
                requireView().findViewById<TextView>(R.id.tvInvite).text = "确定"
            } else {
                requireView().findViewById<TextView>(R.id.tvInvite)
                    .setBackgroundResource(R.drawable.shap_bg_white_22)
                requireView().findViewById<TextView>(R.id.tvInvite).text = "取消邀请"
                requireView().findViewById<TextView>(R.id.tvInvite).alpha = 1F
                requireView().findViewById<TextView>(R.id.tvInvite).isClickable = true
                requireView().findViewById<TextView>(R.id.tvInvite).setTextColor(
                    android.graphics.Color.parseColor("#FFA3A3A3")
                )
            }
        }
    }

    private fun cancel() {
        // Asks for confirmation before cancelling. Only the negative button sends cancelInvite;
        // the positive button keeps the invite.
        UiAlertDialog(requireContext())
            .setMessage("取消将失去和小伙伴pk的机会，\n请三思哦~")
            .setNegativeButtonText("取消邀请") { dialog, which ->
                val requestBody = PostJsonHelper()
                    .putRoomId()
                    .putToken()
                    .create()
                // The request body carries the room id and the token for the cancel call.
                RetrofitManager.getApiService(
                    APIConfig.getAPIHost_Cryolite_V5(),
                    ApiV5Service::class.java
                )
                    .cancelInvite(requestBody)
                    .setClass(BaseResult::class.java)
                    .enqueue(object : RequestCallback<BaseResult> {
                        // On success both dialogs close and an invite notification is broadcast.
                        // This dialog already unregistered inside dismiss, so the broadcast does
                        // not make it refresh itself.
                        override fun onRequestSuccess(result: BaseResult?) {
                            dialog?.dismiss()
                            dismiss()
                            DataChangeNotification.getInstance().notifyDataChanged(
                                IssueKey.ISSUE_MULTI_PK_INVITE_NOTIFY
                            )
                        }

                        // On failure both dialogs stay open, and the server's message is shown if
                        // one came back.
                        override fun onRequestFailure(result: BaseResult?) {
                            result?.getServerMsg()?.let { msg ->
                                PromptUtils.showToast(msg)
                            }
                        }
                    })
                SensorsDataAutoTrackHelper.trackDialog(dialog, which)
            }.setPositiveButtonText("继续邀请")
            .show()
    }

    /**
     * Enables the button only when at least three ids are checked. For example, two checked ids
     * leave it at 40% opacity and unclickable. Because resultSet is a set, the same id reported
     * twice counts once.
     */
    override fun onResult(id: String, isSuccess: Boolean) {
        if (isSuccess) {
            resultSet.add(id)
        } else {
            resultSet.remove(id)
        }
        if (resultSet.size > 2) {
            requireView().findViewById<TextView>(R.id.tvInvite).alpha = 1F
            requireView().findViewById<TextView>(R.id.tvInvite).isClickable = true
        } else {
            requireView().findViewById<TextView>(R.id.tvInvite).alpha = 0.4F
            requireView().findViewById<TextView>(R.id.tvInvite).isClickable = false
        }
    }

    /**
     * When exactly three ids have succeeded, the dialog moves to cancel mode, re-fetches the
     * invite info, broadcasts a progress change and hides the keyboard. Because this is a set, a
     * repeated id does not raise the count.
     */
    override fun onInviteResullt(id: String, isSuccess: Boolean) {
        if (isSuccess) {
            resultInviteSet.add(id)
        } else {
            resultInviteSet.remove(id)
        }
        if (resultInviteSet.size == 3) {
            isAdd = false
            changeView(false)
            getInviteInfo(null)
            DataChangeNotification.getInstance()
                .notifyDataChanged(IssueKey.ISSUE_MULTI_PK_PROGRESS_CHANGE)
            InputMethodUtils.hideSoftInput(activity)
        }
    }


    /**
     * A line notification refreshes the dialog and, when it carries InvitePKData, writes the queue
     * text directly. An invite notification only refreshes. Entering a room closes the dialog if
     * it is showing.
     */
    override fun onDataChanged(issue: IssueKey?, `object`: Any?) {
        when (issue) {
            IssueKey.ISSUE_MULTI_PK_LINE_NOTIFY -> {
                getInviteInfo(null)
                if (`object` != null && `object` is InvitePKData) {
                    // view is checked before requireView, which would throw when no view exists.
                    if (view != null && requireView().findViewById<TextView>(R.id.tvWait) != null) {
                        requireView().findViewById<TextView>(R.id.tvWait).text =
                            "前方有" + `object`.count + "组主播正在排队，预计等待" + `object`.time + "分钟"
                    }
                }

            }
            IssueKey.ISSUE_MULTI_PK_INVITE_NOTIFY ->
                getInviteInfo(null)
            IssueKey.ISSUE_MULTI_PK_ENTER_ROOM -> {
                if (dialog != null && dialog!!.isShowing) {
                    dismiss()
                }
            }
            else -> {}
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The NBS calls surround each lifecycle super call so the tracing engine records the start
        // and end of that step for this class.
        NBSTraceEngine.startTracingInFragment(javaClass.name)
        super.onCreate(savedInstanceState)
        NBSFragmentSession.fragmentOnCreateEnd(javaClass.getName())
    }
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, javaClass.getName())
        super.setUserVisibleHint(isVisibleToUser)
    }

    override fun onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(javaClass.getName(), this)
        super.onPause()
    }

    override fun onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(javaClass.getName(), "com.welnotix.android.activity.mobile.room.view.PKInviteResultDialog")
        super.onResume()
        NBSFragmentSession.fragmentSessionResumeEnd(javaClass.getName(), "com.welnotix.android.activity.mobile.room.view.PKInviteResultDialog")
    }

    override fun onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(javaClass.getName(), "com.welnotix.android.activity.mobile.room.view.PKInviteResultDialog", this)
        super.onStart()
        NBSFragmentSession.fragmentStartEnd(javaClass.getName(), "com.welnotix.android.activity.mobile.room.view.PKInviteResultDialog")
    }
}
