/*
 * Provides one mic-slot row for inviting a user to a PK by id. Typing in etStartId triggers a
 * delayed validation request, whose result shows a nickname or an error in tvHint and is reported
 * to checker. startInvite then sends the invite for the chosen slot and reports success or failure
 * to the same checker. Detaching from the window cancels pending checks and disables the handler.
 */
package com.welnotix.android.activity.mobile.room.view

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import com.welnotix.android.R
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.result.InviteValidateResult
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.utils.BaseTextWatcher
import com.welnotix.android.utils.retrofit.PostJsonHelper
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.ApiV5Service

class InvitePKItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Receives both validation results through onResult and invite results through
     * onInviteResullt.
     */
    var checker: InviteStarPKItemView.StarCheckListener? = null
    /**
     * Slot number that startInvite uses when no index is passed. A value of 0 makes startInvite do
     * nothing.
     */
    var currIndex = 0
    var taskHandler: Handler? = Handler()
    var currUserid: String = ""
    var nickName: String = ""

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_star_pk_item, this, true)
        addListener()
    }

    private fun addListener() {
        findViewById<EditText>(R.id.etStartId).addTextChangedListener(object : BaseTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s != null) {
                    // Ids of one character or fewer only clear the hint; longer ones are validated
                    // after 1 s. Each keystroke posts another check, and every posted lambda reads
                    // currUserid when it runs, so all pending checks use the latest text.
                    if (s.length > 1) {
                        currUserid = s.toString()
                        taskHandler?.postDelayed({
                            checkInvite(currUserid)
                        }, 1000)
                    } else {
                        findViewById<TextView>(R.id.tvHint)?.text = ""
                    }
                }
            }
        })
        // Stops the EditText from saving and restoring its own text through instance state.
        findViewById<EditText>(R.id.etStartId).isSaveEnabled = false
    }

    fun startInvite(roomid: Long, index: Int = currIndex) {
        if (index == 0) return

        // A room id of 0 is sent as an empty string. The uid is read from the EditText at call
        // time, not from currUserid.
        val body = PostJsonHelper().put("assign_room_id", if (roomid == 0L) "" else roomid).put("index", index)
                .put("uid", findViewById<EditText>(R.id.etStartId).text.toString()).create()
        RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite_V5(), ApiV5Service::class.java)
                .invite(body).setClass(BaseResult::class.java).enqueue(object : RequestCallback<BaseResult> {
                    override fun onRequestSuccess(t: BaseResult?) {
                        // The reported id is read again when the response arrives, so it reflects
                        // any edit made in the meantime.
                        checker?.onInviteResullt(findViewById<EditText>(R.id.etStartId).text.toString(), true)
                    }

                    override fun onRequestFailure(t: BaseResult?) {
                        t?.serverMsg?.let {
                            showErrorMsg(it)
                        }
                        checker?.onInviteResullt(findViewById<EditText>(R.id.etStartId).text.toString(), false)
                    }

                })
    }

    private fun showErrorMsg(msg: String) {
        // Error messages and the nickname share tvHint and differ only in text and colour.
        findViewById<TextView>(R.id.tvHint).setTextColor(Color.parseColor("#ffff3961"))
        findViewById<TextView>(R.id.tvHint).text = msg
    }

    private fun showNickName(name: String) {
        findViewById<TextView>(R.id.tvHint).setTextColor(Color.parseColor("#FFA3A3A3"))
        findViewById<TextView>(R.id.tvHint).text = "昵称：$name"
    }

    fun setTitle(index: Int) {
        findViewById<TextView>(R.id.tvTitle)?.text = "麦位$index"
    }

    private fun checkInvite(uid: String) {
        RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite_V5(), ApiV5Service::class.java)
                .inviteValidate(uid).setClass(InviteValidateResult::class.java).enqueue(object : RequestCallback<InviteValidateResult> {
                    override fun onRequestSuccess(result: InviteValidateResult?) {
                        // A successful response without a nickname leaves the hint unchanged and
                        // does not notify checker.
                        if (result?.nickname != null) {
                            nickName = result.nickname ?: ""
                            showNickName(nickName)
                            checker?.onResult(uid, true)
                        }
                    }

                    override fun onRequestFailure(t: InviteValidateResult?) {
                        t?.serverMsg?.let { showErrorMsg(it) }
                        checker?.onResult(uid, false)
                    }
                })
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Drops pending checks and sets the handler to null, so the safe calls in the text watcher
        // post nothing afterwards.
        taskHandler?.removeCallbacksAndMessages(null)
        taskHandler = null
    }
}
