/*
 * Lets a user set a new password after an earlier verification step. The screen reads the avatar,
 * nickname, account id, phone number and an update key from the launching intent, shows the
 * profile, and enables submit only while the password field is non-empty. On submit, the password
 * is checked locally and then sent through PublicAPI with the update key and phone number while a
 * progress dialog is shown. On success it broadcasts ISSUE_SETPWD_SUCCESS with the account id and
 * closes; on failure it passes the result code to AppUtils.
 */
package com.welnotix.android.fragment.login

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.welnotix.android.R
import com.welnotix.android.activity.user.account.ChangePasswordActivity
import com.welnotix.android.activity.user.account.SmsCodeActivity
import com.welnotix.android.base.BaseActivity
import com.welnotix.android.cloudapi.PublicAPI
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.support.sensors.SensorsUtils
import com.welnotix.android.utils.AppUtils
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.widget.common.RoundImageView

import java.util.regex.Pattern

class QuickSetPwdActivity : BaseActivity() {

    /**
     * Whether the password is shown as plain text. It starts false, so the field opens masked, and
     * each tap on the eye icon flips it.
     */
    var canSee = false
    var userPic = ""
    var nickName = ""
    var memeId = ""
    var phoneNum = ""
    /**
     * Tag attached to the password request through setTag; its value is the runtime class's simple
     * name.
     */
    val TAG = this::class.java.simpleName
    /**
     * Passed unchanged to requestRetrievesPassword. Like the other intent fields, it becomes an
     * empty string when the extra is absent.
     */
    var updateKey = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        needFixStatueBar = true
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_quick_set_pwd)
        userPic = intent?.getStringExtra(ChangePasswordActivity.USER_PIC) ?: ""
        nickName = intent?.getStringExtra(ChangePasswordActivity.NICK_NAME) ?: ""
        memeId = intent?.getStringExtra(ChangePasswordActivity.MEME_ACOUNT) ?: ""
        phoneNum = intent?.getStringExtra(SmsCodeActivity.PHONE_NUMBER_INTENT) ?: ""
        updateKey = intent?.getStringExtra(ChangePasswordActivity.UPDATA_KEY) ?: ""

        ImageUtils.requestImage(findViewById<RoundImageView>(R.id.imageViewAvatar), userPic, R.drawable.icon_default_user_avatar)
        findViewById<TextView>(R.id.tvNickName).setText(nickName)
        findViewById<TextView>(R.id.tvMemeId).setText("么么号: $memeId")

        findViewById<EditText>(R.id.etPwd)?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                findViewById<TextView>(R.id.tvSubmit)?.apply {
                    // Runs on every edit, so clearing the field disables submit again; submit is
                    // enabled for any length from 1 up.
                    isEnabled = (s?.length ?: 0) > 0
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
        // Applies the starting masked state so the icon and input type match canSee before any
        // tap.
        setPwdCanSee(canSee)

        //密码明文显示转换
        findViewById<ImageView>(R.id.ivPwdEye).setOnClickListener {
            canSee = !canSee
            setPwdCanSee(canSee)
        }

        findViewById<TextView>(R.id.tvSubmit).setOnClickListener {
            SensorsAutoTrackUtils.getInstance().clickWithShumeiId("A025b002")

            val password = findViewById<EditText>(R.id.etPwd).text.toString()
            // checkInput shows its own toasts. When it returns false, no dialog opens and no
            // request is sent.
            if (checkInput(password)) {
                // Both callback branches dismiss this dialog.
                PromptUtils.showProgressDialog(this, com.welnotix.android.R.string.requesting)
                PublicAPI.requestRetrievesPassword(intent.getStringExtra(ChangePasswordActivity.MEME_ACOUNT), password, updateKey, phoneNum)
                        .setTag(TAG)
                        .execute(getRequestCallback())
            }
        }

        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            SensorsAutoTrackUtils.getInstance().clickWithShumeiId("A025b001")

            finish()
        }


        SensorsUtils.instance.reportAppViewScreen("A025")
    }

    private fun setPwdCanSee(canSee: Boolean) {
        if(canSee) {
            findViewById<ImageView>(R.id.ivPwdEye)?.setImageResource(R.drawable.pwd_open_eye)
            //InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT
            findViewById<EditText>(R.id.etPwd)?.inputType = 0x00000091
        } else {
            findViewById<ImageView>(R.id.ivPwdEye)?.setImageResource(R.drawable.pwd_close_eye)
            //InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT
            findViewById<EditText>(R.id.etPwd)?.inputType = 0x00000081
        }
    }

    private fun getRequestCallback(): RequestCallback<BaseResult> = object : RequestCallback<BaseResult> {
        override fun onRequestSuccess(result: BaseResult?) {
            PromptUtils.dismissProgressDialog()
            PromptUtils.showToast("设置密码成功")
            // Observers of ISSUE_SETPWD_SUCCESS receive memeId, which holds the account id read
            // from the intent in onCreate.
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_SETPWD_SUCCESS, memeId)
            finish()
        }

        override fun onRequestFailure(result: BaseResult?) {
            PromptUtils.dismissProgressDialog()
            AppUtils.checkErrorCode(result!!.code)
        }
    }

    /**
     * Returns true only when the password contains a digit, at least one ASCII uppercase letter,
     * at least one ASCII lowercase letter, and has 8 to 20 characters. Each failed rule shows its
     * own toast, so one submit can show several toasts. Example: "abc12345" has a digit and a
     * length of 8 but no uppercase letter, so one toast appears and the result is false.
     */
    private fun checkInput(password:String): Boolean {
        var digtstatus = false
        var uppercasestatus = 0
        var lowercasestatus = 0
        var lengthstatus = false

        if (StringUtils.isEmpty(password)) {
            return false
        }

        if(isContainsDigit(password)) {
            digtstatus = true
        }else {
            PromptUtils.showToast("密码需包含数字")
        }

        // Counts letters by char code: 65–90 are A–Z and 97–122 are a–z. Any other character,
        // including non-ASCII letters, counts toward neither.
        for (c in password.toCharArray()) {
            if (c.toInt() >= 65 && c.toInt() <= 90) {
                uppercasestatus++
            } else if (c.toInt() >= 97 && c.toInt() <= 122) {
                lowercasestatus++
            }
        }

        if (lowercasestatus <= 0 || uppercasestatus <= 0) {
            PromptUtils.showToast("密码需同时包含大小写字母")
        } else {
            uppercasestatus = 1
            lowercasestatus = 1
        }

        // Length is counted in UTF-16 chars. "Abcdefg1" (8) passes, and any 21-char string fails.
        if (password.length < 8 || password.length > 20) {
            PromptUtils.showToast("密码位数为8-20位")
        }else {
            lengthstatus = true
        }

        // Uses the non-short-circuit and; every operand was already computed above, so evaluation
        // order has no effect.
        if ((digtstatus) and (uppercasestatus == 1) and (lowercasestatus == 1) and lengthstatus) {
            return true
        }
        return false
    }

    private fun isContainsDigit(inputStr: String):Boolean{
        // Compiled on every call. The leading and trailing .* let matches(), which must cover the
        // whole string, accept a digit anywhere.
        val p = Pattern.compile(".*[0-9]+.*")
        val m = p.matcher(inputStr)
        return m.matches()
    }
}
