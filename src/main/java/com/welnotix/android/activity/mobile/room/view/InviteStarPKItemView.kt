/*
 * A single invite row in which the user types an anchor id, has it validated, sends an invite, and
 * then sees that anchor's id, nickname and invite status. Typing posts a delayed checkInvite, and
 * a nickname that comes back is kept for later. tvAdd or tvAgain calls startInvite, and a
 * successful request redraws the row through showResult in the waiting state. While attached to a
 * window, the row also listens for multi-PK invite notifications and updates its status when the
 * notified uid matches the entered id. StarCheckListener receives both the validation outcome and
 * the invite outcome.
 */
package com.welnotix.android.activity.mobile.room.view

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import com.welnotix.android.R
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.data.InvitePKData
import com.welnotix.android.cloudapi.result.InviteUser
import com.welnotix.android.cloudapi.result.InviteValidateResult
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.utils.BaseTextWatcher
import com.welnotix.android.utils.InputMethodUtils
import com.welnotix.android.utils.retrofit.PostJsonHelper
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.ApiV5Service
import com.welnotix.android.widget.common.RoundView.RoundRelativeLayout
import com.welnotix.android.widget.common.RoundView.RoundTextView
import kotlinx.android.synthetic.main.layout_invite_star_pk_item.view.*

class InviteStarPKItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), OnDataChangeObserver {

    var checker: StarCheckListener? = null
    // Slot position of this row. startInvite does nothing while it is 0, and it is the index put
    // into each InviteUser this row builds for itself.
    var currIndex: Int = 0
    // Last user shown by showResult. Its index takes priority over the index argument in
    // startInvite, and tvCancel uses it to return to result mode.
    var userResult: InviteUser? = null
    // Overwritten on every showResult call (default 0), so showOtherResult resets it to 0;
    // startInvite sends 0 as an empty string.
    var roomid = 0L
    // Set to null on detach, so the safe calls in the text watcher then post nothing.
    var taskHandler: Handler? = Handler()
    // Latest typed id. Each keystroke that leaves more than one character posts its own delayed
    // check, and every check reads this field when it runs, not when it was posted.
    var currUserid = ""
    // Nickname from the last successful validation, reused in the InviteUser built after an invite
    // succeeds or a notification arrives.
    var nickName = ""

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_invite_star_pk_item, this, true)
        this.addListener()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Paired with removeObserver in onDetachedFromWindow, so notifications only reach a row
        // that is on screen.
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_MULTI_PK_INVITE_NOTIFY, this)
    }

    private fun addListener() {

        etStartId.addTextChangedListener(object : BaseTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // A visible tvStarName means result mode. showResult calls setText(user.uid) after
                // making tvStarName visible, so this early return keeps that programmatic text
                // from triggering validation.
                if (tvStarName.visibility == View.VISIBLE) {
                    return
                }
                s?.let {
                    // Zero or one character clears the hint instead of validating; for example,
                    // "7" clears it and "78" schedules a check.
                    if (s.length > 1) {
                        currUserid = s.toString()
                        // validate the entered id after a short delay
                        taskHandler?.postDelayed({
                            checkInvite(currUserid)
                        }, 1000)
                    } else {
                        tvHint?.text = ""
                    }
                }
            }
        })
        // Keeps the framework from restoring the typed id into the field when view state is
        // restored.
        etStartId.isSaveEnabled = false
        tvChange.setOnClickListener {
            showEdit()

        }

        tvAdd.setOnClickListener {
            startInvite()
        }

        tvCancel.setOnClickListener {
            etStartId.setText("")
            // With no earlier result, the row stays in edit mode with an empty field.
            userResult?.let { showResult(it) }
        }
        tvAgain.setOnClickListener {
            startInvite()
        }
        tvSubstitution.setOnClickListener {
            showEdit()
        }
    }

    // Edit mode: clears the field and hint, shows the add and cancel buttons, makes the field
    // editable and opens the keyboard. Hiding tvStarName lets the text watcher validate again.
    private fun showEdit() {
        etStartId.setText("")
        tvHint.setText("")
        tvChange.visibility = View.GONE
        tvAdd.visibility = View.VISIBLE
        tvCancel.visibility = View.VISIBLE
        tvAgain.visibility = View.GONE
        tvSubstitution.visibility = View.GONE
        tvStarName.visibility = View.GONE

        rlContent.delegate.backgroundColor = Color.WHITE
        rlContent.delegate.backgroundPressColor = Color.WHITE


        etStartId.isFocusable = true
        etStartId.isFocusableInTouchMode = true
        etStartId.isCursorVisible = true
        etStartId.requestFocus()
        InputMethodUtils.showSoftInput(etStartId)
    }

    // Result mode: fills the read-only field and name, then picks the hint by status: 0 waiting, 1
    // agreed, 2 declined. Only status 2 changes tvChange, and only status 2 with isOther false
    // offers retry and substitution. Other status values leave the hint text as it was.
    fun showResult(user: InviteUser, room: Long = 0L, isOther: Boolean = false) {
        roomid = room
        userResult = user
        etStartId.isFocusable = false
        etStartId.isCursorVisible = false
        etStartId.hint = ""
        tvAdd.visibility = View.GONE
        tvCancel.visibility = View.GONE
        tvAgain.visibility = View.GONE
        tvSubstitution.visibility = View.GONE
        tvStarName.visibility = View.VISIBLE

        // Must come after tvStarName is made visible so the text watcher ignores this text.
        etStartId.setText(user.uid)
        tvStarName.text = user.nickname


        rlContent.delegate.backgroundColor = Color.TRANSPARENT
        rlContent.delegate.backgroundPressColor = Color.TRANSPARENT

        when (user.status) {
            0 -> {
                showWaitMsg("等待主播同意")
            }

            1 -> {
                showAgreeMsg("已同意")
            }
            2 -> {
                showErrorMsg("主播已拒绝")
                tvChange.visibility = View.GONE
                if (!isOther) {
                    tvAgain.visibility = View.VISIBLE
                    tvSubstitution.visibility = View.VISIBLE
                }

            }
        }
    }

    // Read-only variant for rows not driven by this user: all action buttons stay hidden whatever
    // the status.
    fun showOtherResult(user: InviteUser) {
        showResult(user, isOther = true)
        tvChange.visibility = View.GONE
        tvAgain.visibility = View.GONE
        tvSubstitution.visibility = View.GONE
    }

    // Sends assign_room_id, index and the field text as uid. For example, with roomid 0 and
    // userResult.index 3, it sends "" and 3. No request is made while the index is 0.
    fun startInvite(index: Int = currIndex) {
        if (index == 0) {
            return
        }
        val param = PostJsonHelper()
            .put("assign_room_id", roomid.takeIf { it != 0L } ?: "")
            .put("index", userResult?.index ?: index)
            .put("uid", etStartId.text.toString())
            .create()

        RetrofitManager.getApiService(
            APIConfig.getAPIHost_Cryolite_V5(),
            ApiV5Service::class.java
        ).invite(param).setClass(
            BaseResult::class.java
        ).enqueue(object : RequestCallback<BaseResult> {
            override fun onRequestSuccess(result: BaseResult?) {
                // Marks the row as waiting (status 0) using currIndex rather than the index that
                // was sent.
                showResult(
                    InviteUser(
                        etStartId.text.toString(), nickName, "", currIndex, "", 0
                    ), roomid
                )
                checker?.onInviteResullt(etStartId.text.toString(), true)
            }

            override fun onRequestFailure(result: BaseResult?) {
                // The hint changes only when the server supplied a message, but the listener is
                // told of the failure either way.
                result?.serverMsg?.let {
                    showErrorMsg(it)
                }
                checker?.onInviteResullt(
                    etStartId.text.toString(),
                    false
                )
            }
        })
    }

    private fun showErrorMsg(msg: String) {

        tvHint.setTextColor(Color.parseColor("#ffff3961"))
        tvHint.text = msg
    }

    private fun showWaitMsg(msg: String) {

        tvHint.setTextColor(Color.parseColor("#FFFA8A2A"))
        tvHint.text = msg
    }

    private fun showAgreeMsg(msg: String) {

        tvHint.setTextColor(Color.parseColor("#FF999999"))
        tvHint.text = msg
    }

    private fun showNickName(name: String) {

        tvHint.setTextColor(Color.parseColor("#FF999999"))
        tvHint.text = "昵称：$name"
    }

    // Looks up the id; on success, the nickname is stored and shown, and the listener is told of
    // success.
    private fun checkInvite(uid: String) {
        RetrofitManager.getApiService(
            APIConfig.getAPIHost_Cryolite_V5(),
            ApiV5Service::class.java
        ).inviteValidate(uid).setClass(
            InviteValidateResult::class.java
        ).enqueue(object : RequestCallback<InviteValidateResult> {
            override fun onRequestSuccess(result: InviteValidateResult?) {
                // A success result with a null nickname updates nothing and does not notify the
                // listener.
                result?.nickname?.let {
                    nickName = it
                    showNickName(nickName)
                    checker?.onResult(uid, true)
                }

            }

            override fun onRequestFailure(result: InviteValidateResult?) {
                result?.serverMsg?.let {
                    showErrorMsg(it)
                }
                checker?.onResult(uid, false)
            }
        })
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        DataChangeNotification.getInstance().removeObserver(this)
        // Drops any delayed validation still pending, so no request runs after detach.
        taskHandler?.removeCallbacksAndMessages(null)
        taskHandler = null
    }

    // Clears text only; the buttons and the name stay in their current mode.
    fun clear() {
        tvHint.text = ""
        etStartId.setText("")
    }

    override fun onDataChanged(issue: IssueKey?, o: Any?) {
        when (issue) {
            IssueKey.ISSUE_MULTI_PK_INVITE_NOTIFY -> {
                if (o != null && o is InvitePKData) {
                    // Avoids calling toLong on an empty field.
                    if (etStartId.text.isNullOrEmpty()) {
                        return
                    }
                    // Compares numerically, so the field text must parse as a Long for this check
                    // to run.
                    if (o.uid == etStartId.text.toString().toLong()) {
                        // type 0 means the invite was declined, otherwise it was accepted
                        showResult(
                            InviteUser(
                                etStartId.text.toString(), nickName, "", currIndex, "",
                                if (o.type == 0) 2 else 1
                            ), roomid
                        )
                    }
                }
            }
            else -> {}
        }
    }

    // onResult reports id validation; onInviteResullt reports the invite request.
    interface StarCheckListener {
        fun onResult(id: String, isSuccess: Boolean)
        fun onInviteResullt(id: String, isSuccess: Boolean)

    }
}
