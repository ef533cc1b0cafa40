/*
 * Binds the user to an inviter in two steps: the first step takes a code of up to 15 letters or
 * digits and looks it up on the server, and the second shows the inviter's avatar and name and
 * confirms the binding. initView and showNext switch the same views between these steps and each
 * set a new click handler on the enter button, so the step shown last decides what enter does. A
 * successful bind closes the dialog and posts a "login_success" event with no payload.
 */
package selreno.welnotix.android.dialog

import android.content.Context
import android.text.InputFilter
import android.text.Spanned
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.welnotix.android.R
import com.welnotix.android.cloudapi.data.InfoCodeUserInfo
import com.welnotix.android.utils.ext.clickDelay
import com.welnotix.android.utils.ext.gone
import com.welnotix.android.utils.ext.load
import com.welnotix.android.utils.ext.show
import com.welnotix.android.utils.ext.toast
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.cryoliteV1Service
import com.welnotix.android.widget.common.RoundImageView
import com.welnotix.android.widget.dialog.BaseDialog

class InviteUserCodeDialog(context: Context) :
    BaseDialog(context, R.layout.dialog_invite_user_code, false) {
    override fun show() {
        super.show()
        // Views are set up after super.show(), so every show starts again at the code-entry step.
        initView()
    }

    private fun initView() {
        findViewById<ImageView>(R.id.imgClose).clickDelay {
            dismiss()
        }
        findViewById<EditText>(R.id.etCode).filters =
            arrayOf(InputFilter.LengthFilter(15), InputFilterAlphaNumeric())
        findViewById<TextView>(R.id.tvTitle).text = "绑定邀请关系"
        findViewById<TextView>(R.id.tvBack).gone()
        findViewById<EditText>(R.id.etCode).show()
        findViewById<RoundImageView>(R.id.imgHead).gone()
        findViewById<TextView>(R.id.tvName).gone()
        findViewById<TextView>(R.id.tvEnter).clickDelay {
            // An empty code sends no request.
            if (findViewById<EditText>(R.id.etCode).text.toString().isEmpty()) return@clickDelay
            RetrofitManager.cryoliteV1Service().infoCode(findViewById<EditText>(R.id.etCode).text.toString())
                .enqueue({
                    // A response with null data leaves the dialog on the entry step.
                    it?.data?.let { it1 ->
                        showNext(it1)
                    }
                }, {
                    it?.errorMsg?.let { msg ->
                        toast(msg)
                    }
                })
        }
    }

    fun showNext(info: InfoCodeUserInfo) {
        findViewById<TextView>(R.id.tvTitle).text = "确认邀请人"
        findViewById<EditText>(R.id.etCode).gone()
        findViewById<RoundImageView>(R.id.imgHead).show()
        findViewById<TextView>(R.id.tvName).show()
        findViewById<TextView>(R.id.tvName).text = info.nickname
        findViewById<RoundImageView>(R.id.imgHead).load(info.avatar, 0)
        findViewById<TextView>(R.id.tvBack).show()
        findViewById<TextView>(R.id.tvBack).clickDelay {
            // Back runs initView again, which restores the entry step while the typed code stays
            // in the field.
            initView()
        }
        findViewById<TextView>(R.id.tvEnter).clickDelay {
            // The hidden code field still holds the code that was looked up, so that is the code
            // bound.
            RetrofitManager.cryoliteV1Service().userIncBind(findViewById<EditText>(R.id.etCode).text.toString())
                .enqueue({
                    dismiss()
                    LiveEventBus.get<Any>("login_success").post(null)
                }, {
                    it?.errorMsg?.let {
                        toast(it)
                    }
                })
        }
    }

    class InputFilterAlphaNumeric : InputFilter {
        override fun filter(
            source: CharSequence?,
            start: Int,
            end: Int,
            dest: Spanned?,
            dstart: Int,
            dend: Int
        ): CharSequence? {
            // Example: pasting "ab-1" returns "" at '-', so the whole inserted text is dropped,
            // while null keeps the input as typed.
            for (i in start until end) {
                val char = source?.get(i) ?: return ""
                if (!isAlphaNumeric(char)) {
                    return ""
                }
            }
            return null
        }

        fun isAlphaNumeric(char: Char): Boolean {
            return char.toString().matches(Regex("[a-zA-Z0-9]"))
        }
    }

}
