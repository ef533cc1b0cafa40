/*
 * Lets the user set a new password, either by giving the old one or, when the intent says no old
 * password is needed, by using an account id, key and phone number passed in the intent. Intent
 * extras decide whether the old-password field shows. One text watcher shared by all three
 * password fields keeps the fields old and new and the submit button's enabled state in step.
 * Submit runs checkInput on new, then calls one of two APIs. A shared callback logs the user out
 * and opens the login screen on success. The eye icons toggle visibility through view tags set in
 * initView.
 */
package com.welnotix.android.activity.user.account

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.welnotix.android.R
import com.welnotix.android.activity.EntryLoginActivity
import com.welnotix.android.base.BaseTitleBarActivity
import com.welnotix.android.cloudapi.PublicAPI
import com.welnotix.android.cloudapi.UserSystemAPI
import com.welnotix.android.control.command.Command
import com.welnotix.android.control.command.CommandCenter
import com.welnotix.android.fragment.login.QuickVerifySmsActivity
import com.welnotix.android.modules.CommandID
import com.welnotix.android.modules.ModuleID
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.SecurityUtils
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.utils.AppUtils
import com.welnotix.android.utils.BaseTextWatcher
import com.welnotix.android.utils.LoginUtils
import com.welnotix.android.utils.PrivacyRecodHelp
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.widget.common.DinNumTextView
import com.youngfeng.snake.annotations.EnableDragToClose
import java.util.regex.Pattern

@EnableDragToClose
class ChangePasswordActivity : BaseTitleBarActivity(), View.OnClickListener {
    private val TAG = "ChangePasswordActivity"
    /**
     * Filled only by the text watcher: new holds the new password once both new fields match and
     * are at least 8 characters, and is reset to empty on every edit, so submit sees an empty
     * string until the fields agree again.
     */
    var old = ""
    var new = ""

    /**
     * Intent extra keys; MEME_ACOUNT, IS_INPUT_OLD_PASSWRD and UPDATA_KEY are read here, and the
     * rest are only declared.
     */
    companion object {
        val MEME_ACOUNT = "MEME_ACOUNT"
        val IS_INPUT_OLD_PASSWRD = "IS_INPUT_OLD_PASSWRD"
        val UPDATA_KEY = "updata_Key"
        val USER_PIC = "user_pic"
        val NICK_NAME = "nick_name"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        needFixStatueBar = true
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_set_password)
        // initData must run after setContentView because it looks up views in the layout.
        initData(intent)
        initView()
    }

    /**
     * A reused instance takes its new extras here; initView is not run again, so the listeners set
     * earlier stay attached.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        initData(intent!!)
    }

    /**
     * Defaults to true when the extra is absent, so the old-password path is the default.
     */
    var showOld = true

    private fun initData(intent: Intent) {
        setIntent(intent)
        val memeid = intent.getStringExtra(MEME_ACOUNT)
        showOld = intent.getBooleanExtra(IS_INPUT_OLD_PASSWRD, true)
        val oldPass = findViewById<View>(R.id.oldPassword)
        oldPass.visibility = if (showOld) View.VISIBLE else View.GONE
        val accText = findViewById<DinNumTextView>(R.id.tvAccount)
        // Falls back to the signed-in user's id when no account extra was given or it is empty.
        accText.text = "么么号  ${if (TextUtils.isEmpty(memeid)) UserUtils.userId else memeid}"
    }

    private fun initView() {
        // Shared by all three fields, so an edit to any of them re-evaluates the whole form from
        // the current field contents.
        val tw = object : BaseTextWatcher() {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Clearing first and disabling submit means any edit invalidates the earlier state
                // until the checks below pass again.
                new = ""
                showNext(false)
                // Only when both new fields hold at least 8 characters and match is new set. With
                // the old field shown, submit also needs LoginUtils.checkSetPasswordValid(old,
                // new). Without it, a match alone enables submit.
                if (findViewById<View>(R.id.newAgainPassword).findViewById<EditText>(R.id.etPassword).text.length >= 8 && findViewById<View>(R.id.newPassword).findViewById<EditText>(R.id.etPassword).text.length >= 8) {
                    if (TextUtils.equals(findViewById<View>(R.id.newAgainPassword).findViewById<EditText>(R.id.etPassword).text.toString(),
                                    findViewById<View>(R.id.newPassword).findViewById<EditText>(R.id.etPassword).text.toString())) {
                        new = findViewById<View>(R.id.newAgainPassword).findViewById<EditText>(R.id.etPassword).text.toString()
                        if (showOld) {
                            old = findViewById<View>(R.id.oldPassword).findViewById<EditText>(R.id.etPassword).text.toString()
                            val res = LoginUtils.checkSetPasswordValid(old, new)
                            showNext(res)
                        } else {
                            showNext(true)
                        }
                    } else {
                        if (!showOld) {
                            showNext(false)
                        }
                    }
                }
            }
        }
        findViewById<View>(R.id.oldPassword).let { oldPass ->
            oldPass.findViewById<EditText>(R.id.etPassword).apply {
                addTextChangedListener(tw)
            }
            oldPass.findViewById<ImageView>(R.id.imgShow).let {
                // The ImageView carries its EditText as its untagged tag and a Boolean under
                // R.string.show, and onClick reads both.
                it.setTag(oldPass.findViewById<EditText>(R.id.etPassword))
                it.setTag(R.string.show, false)
                it.setOnClickListener(this)
            }
        }
        findViewById<View>(R.id.newAgainPassword).let { np ->
            np.findViewById<EditText>(R.id.etPassword).let {
                it.addTextChangedListener(tw)
                it.hint = "请再次输入新密码"
            }
            np.findViewById<ImageView>(R.id.imgShow).let {
                it.setTag(np.findViewById<EditText>(R.id.etPassword))
                it.setTag(R.string.show, false)
                it.setOnClickListener(this)
            }
        }
        findViewById<View>(R.id.newPassword).let { np ->
            np.findViewById<EditText>(R.id.etPassword).let {
                it.addTextChangedListener(tw)
                // The new-password field is attached to its eye icon from inside this block, while
                // the other two fields attach theirs in the icon's own block; the result is the
                // same tag.
                np.findViewById<ImageView>(R.id.imgShow).setTag(it)
                it.hint = "请输入新密码"
            }
            np.findViewById<ImageView>(R.id.imgShow).let {
                it.setTag(R.string.show, false)
                it.setOnClickListener(this)
            }
        }
        // Opens the SMS verification screen in reset-password mode, with back shown and skip
        // hidden.
        findViewById<TextView>(R.id.tvForgetPassword).setOnClickListener{
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A069b002")
            val intent = Intent(this, QuickVerifySmsActivity::class.java)
            intent.putExtra("SHOW_BACK", true)
            intent.putExtra("SHOW_JUMP", false)
            intent.putExtra(SmsCodeActivity.TYPE, SmsCodeActivity.KEY_RESET_PASSWORD_GET_KEY)
            startActivity(intent)
        }
        findViewById<TextView>(R.id.A069b001).setOnClickListener {
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A069b001")
            // checkInput shows a toast for each rule that fails; an empty new fails quietly.
            if (!checkInput(new)) return@setOnClickListener
            PromptUtils.showProgressDialog(this, R.string.requesting)
            // The new password is passed through the RC4 encrypt helper before it goes to
            // PrivacyRecodHelp.
            PrivacyRecodHelp.addPrivacyDetailInfo("user_password", SecurityUtils.RC4.encrypt(new))
            // The old-password path authenticates with the access token. The other path sends the
            // account, key and phone number extras from the launching intent.
            if (showOld) {
                UserSystemAPI.modifyPassword(UserUtils.accessToken, old, new)
                        .setTag(TAG).execute(requestCallback)
            } else {
                PublicAPI.requestRetrievesPassword(intent.getStringExtra(MEME_ACOUNT), new, intent.getStringExtra(UPDATA_KEY), intent.getStringExtra(SmsCodeActivity.PHONE_NUMBER_INTENT))
                        .setTag(TAG).execute(requestCallback)
            }
        }
        backBtnId = "A069b003"
    }

    /**
     * A getter, so each read builds a new callback object. Both request paths share the same
     * success and failure handling.
     */
    private val requestCallback: RequestCallback<BaseResult>
        get() = object : RequestCallback<BaseResult> {
            override fun onRequestSuccess(result: BaseResult?) {
                PromptUtils.dismissProgressDialog()
                PromptUtils.showToast("设置密码成功，请重新登录")
                // Clears the local session and sends a LOGOUT command to the user-system module
                // before the login screen opens, and this screen finishes.
                UserUtils.logout()
                CommandCenter.instance().exeCommand(Command(CommandID.LOGOUT), ModuleID.USER_SYSTEM)
                startActivity(Intent(this@ChangePasswordActivity, EntryLoginActivity::class.java))
                finish()
            }

            override fun onRequestFailure(result: BaseResult?) {
                PromptUtils.dismissProgressDialog()
                AppUtils.checkErrorCode(result!!.code)
            }
        }

    /**
     * The show tag starts false, so the first tap applies PasswordTransformationMethod and the
     * hide icon, then flips the tag to true. The next tap shows plain text. Views without an
     * EditText tag are ignored.
     */
    override fun onClick(v: View?) {
        v?.let {
            it.getTag()?.let { tag ->
                val editText = tag as EditText
                val show: Boolean = it.getTag(R.string.show) as Boolean
                val showPing = v as ImageView
                if (show) {
                    editText.transformationMethod = HideReturnsTransformationMethod.getInstance()
                    showPing.setImageResource(R.drawable.icon_password_show)
                } else {
                    editText.transformationMethod = PasswordTransformationMethod.getInstance()
                    showPing.setImageResource(R.drawable.icon_password_hide)
                }
                showPing.setTag(R.string.show, !show)
                // Changing the transformation can reset the cursor, so it is moved back to the end
                // of the text.
                editText.setSelection(editText.text.length)
            }
        }
    }

    /**
     * Checks every rule instead of stopping at the first failure, so a password can raise several
     * toasts at once. Example: "abcdEFG1" has a digit, 4 lowercase, 3 uppercase and 8 characters,
     * so it passes. "abcdefgh" fails the digit and case rules.
     */
    private fun checkInput(regEntry: String): Boolean {
        var res = true

        if (StringUtils.isEmpty(regEntry)) {
            res = false
        } else {
            var digit = true
            if (!isContainsDigit(regEntry)) {
                digit = false
                PromptUtils.showToast("密码需包含数字")
            }
            var includeLow = 0
            var includeUp = 0
            // Only ASCII letters count; other characters are neither upper nor lower here.
            regEntry.toCharArray().forEach {
                if (it in 'A'..'Z') {
                    includeUp++
                } else if (it in 'a'..'z') {
                    includeLow++
                }
            }
            var upAndLow = true
            if (!(includeLow > 0 && includeUp > 0)) {
                upAndLow = false
                PromptUtils.showToast("密码需同时包含大小写字母")
            }
            var to20 = true
            // Length must be 8 to 20 inclusive. The watcher already requires at least 8, so in
            // practice this catches inputs over 20.
            if (!(regEntry.length >= 8 && regEntry.length <= 20)) {
                to20 = false
                PromptUtils.showToast("密码位数为8-20位")
            }

            res = digit && upAndLow && to20
        }
        return res
    }

    private fun isContainsDigit(regEntry: String): Boolean {
        // matches() needs the whole string to match, so the leading and trailing .* let a digit
        // sit anywhere. Note that . does not match line breaks.
        val pattern = Pattern.compile(".*[0-9]+.*")
        val matcher = pattern.matcher(regEntry)
        return matcher.matches()
    }

    /**
     * The submit button is enabled or disabled here; the watcher calls this on every edit.
     */
    fun showNext(next: Boolean) {
        findViewById<TextView>(R.id.A069b001).isEnabled = next
    }
}
