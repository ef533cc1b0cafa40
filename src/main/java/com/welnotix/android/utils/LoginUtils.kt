/*
 * Validation helpers for nicknames, passwords and message text, plus the login-related dialogs.
 * The nickname and password checks return false on the first failing rule and show a toast only
 * when asked to. The exception is checkSetPasswordValid, which always shows its toasts. The
 * remaining methods show the remote-login and logout dialogs, and read the login-check config from
 * PropertiesUtils to decide whether the agreement prompt or check applies to the current business
 * channel.
 */
package com.welnotix.android.utils

import android.content.Context
import android.content.Intent

import com.welnotix.android.R
import com.welnotix.android.activity.EntryLoginActivity
import com.welnotix.android.activity.MainActivity
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.base.BaseApplication
import com.welnotix.android.sdk.lib.util.EnvironmentUtils
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.widget.LoginAgreeView
import com.welnotix.android.widget.dialog.BaseDialog
import com.welnotix.android.widget.dialog.CommonConfirmDialog
import com.welnotix.android.widget.dialog.LoginSelectorDialog

import java.util.regex.Matcher
import java.util.regex.Pattern

/**
 * 登陆工具类
 */
object LoginUtils {
    /* 检查昵称是否合法 */
    @JvmStatic
    fun checkNickNameValid(
        nickName: String,
        context: Context?,
        isShowToast: Boolean
    ): Boolean {
        // The rules run in order: empty first, then longer than 16 characters, then whitespace.
        // Only the first failure is toasted.
        if (StringUtils.isEmpty(nickName)) {
            if (isShowToast) {
                PromptUtils.showToast(R.string.nickname_must_not_be_null)
            }
            return false
        }
        if (nickName.length > 16) {
            if (isShowToast) {
                PromptUtils.showToast(R.string.nickname_must_less_than_16)
            }
            return false
        }
        // Like the checks above, this toast shows only when isShowToast is true.
        if (isValidSpecial2(nickName)) {
            if (isShowToast) {
                PromptUtils.showToast("昵称不能包含换行和空格等空白字符")
            }
            return false
        }
        return true
    }

    /**
     * Returns true when nickName contains at least one whitespace character. A true result
     * therefore means invalid, which is why checkNickNameValid rejects on true.
     */
    fun isValidSpecial2(nickName: String): Boolean {
        val p = Pattern.compile("([\n\\s]){1}")
        val m = p.matcher(nickName)
        return if (m.find()) {
            true
        } else {
            false
        }
    }

    /**
     * Returns true if the string contains any digit, '&' or ';'.
     */
    fun isValidSpecial(nickName: String): Boolean {
        val p = Pattern.compile("([\\d&;]){1}")
        val m = p.matcher(nickName)
        return if (m.find()) {
            true
        } else {
            false
        }
    }


    /**
     * Counts every single-character match from the set below and returns true as soon as the
     * fourth is found. For example, "ab12三4" gives four matches and returns true, while "a1b2c3"
     * gives three and returns false.
     */
    @JvmStatic
    fun isNumberExceed(nickName: String): Boolean {
        // 数字及各类中文、带圈、带括号、带点的数字写法
        val number =
            "([\\d\u4e00\u4e8c\u4e09\u56db\u4e94\u516d\u4e03\u516b\u4e5d\u58f9\u8d30\u53c1\u8086\u4f0d\u9646\u67d2\u634c\u7396\u96f6\u2460\u2461\u2462\u2463\u2464\u2465\u2466\u2467\u2468\u2469\u3220\u3221\u3222\u3223\u3224\u3225\u3226\u3227\u3228\u3229\u2474\u2475\u2476\u2477\u2478\u2479\u247a\u247b\u247c\u247d\u2776\u2777\u2778\u2779\u277a\u277b\u277c\u277d\u277e\u277f\u2488\u2489\u248a\u248b\u248c\u248d\u248e\u248f\u2490]){1}"
        val p = Pattern.compile(number)
        val m: Matcher = p.matcher(nickName)
        // The early return at 4 keeps this Short counter far from overflow.
        var n = 0.toShort()
        while (m.find()) {
            n++
            if (n >= 4) return true
        }
        return false
    }

    @JvmStatic
    fun isValidMessage(content: String): Boolean {
        // matches() needs the whole string to match, so this returns false only when every
        // character is outside the allowed set of word characters, the CJK range and the listed
        // punctuation. For example, "😀😀" gives false and "hi😀" gives true. Because of the +, an
        // empty string does not match and also gives true.
        return !Pattern.compile("[^\\w\\d\\u4e00-\\u9fa5,\\.\\/'\";:<>\\?~!@#$%\\^\\&\\*\\(\\)_\\-\\+=]+")
            .matcher(content).matches()
    }

    /* 检查密码是否合法 */
    @JvmStatic
    fun checkPasswordValid(password: String, isShowToast: Boolean, passwordMinLength: Int): Boolean {
        // Valid lengths are passwordMinLength..20 inclusive. With a minimum of 8, a 7-character
        // password toasts the formatted minimum and a 21-character one toasts the upper limit.
        if (password.length < passwordMinLength || password.length > 20) {
            if (isShowToast) {
                if (password.length < passwordMinLength) {
                    PromptUtils.showToast(
                        String.format(
                            BaseApplication.getApplication()
                                .getString(R.string.password_len_more_than_8),
                            passwordMinLength
                        )
                    )
                } else {
                    PromptUtils.showToast(R.string.password_len_less_than_20)
                }
            }
            return false
        }
        return true
    }

    @JvmStatic
    fun checkSetPasswordValid(
        oldPassword: String?,
        newPassword: String
    ): Boolean {
        // Unlike checkPasswordValid, these toasts always show.
        if (StringUtils.isEmpty(oldPassword)) {
            PromptUtils.showToast(R.string.old_password_null)
            return false
        }
        if (StringUtils.isEmpty(newPassword)) {
            PromptUtils.showToast(R.string.new_password_null)
            return false
        }
        // New passwords are checked with a fixed minimum of 8 and with toasts enabled.
        return checkPasswordValid(newPassword, true, 8)
    }

    /**
     * 异地登陆提示语
     */
    @JvmStatic
    fun showDifferentLoginDialog(context: Context?, contentText : String?) {
        // Shows the selector dialog with the given text, or with the default hint string when
        // contentText is null.
        val loginExpireDialog =
            LoginSelectorDialog(context);
        loginExpireDialog.setContentText(contentText ?: BaseApplication.getApplication()
            .getString(R.string.login_register_hint_1));

        loginExpireDialog.show();
    }

    /**
     * 注销提示语
     */
    @JvmStatic
    fun showLogoutUtils(context: Context) {
        // Builds a cancel/logout confirmation. The right button dismisses the dialog, finishes the
        // tracked activities, starts EntryLoginActivity from the passed context and calls
        // UserUtils.logout. Finally it sets the recorded main-page jump index to
        // MainActivity.PAGE_MY.
        CommonConfirmDialog.Builder(context)
            .setCallBack(object : CommonConfirmDialog.CallBack{
                override fun leftViewOnclick(dialog: BaseDialog) {
                    dialog.dismiss()
                }

                override fun rightViewOnClick(dialog: BaseDialog) {
                    dialog.dismiss()
                    ActivityManager.instance().finishActivities()
                    context.startActivity(Intent(context, EntryLoginActivity::class.java))
                    UserUtils.logout()
                    ActivityJumpRecord.mainJumpToPageIndex = MainActivity.PAGE_MY
                }
            })
            .setLayoutId(R.layout.common_confirm_dialog)
            .setTitleText(context.getString(R.string.exit_confirm))
            .setLeftText("取消")
            .setRightText(context.getString(R.string.logout))
            .setRightTextBackground(BrandColorManager.getBrandColor(22f))
            .create().show()
    }

    /**
     * 登陆提示窗显示Util
     */
    @JvmStatic
    fun showRegisterLoginDialog(loginAgreeView: LoginAgreeView): Boolean {
        // Returns true only when all three hold: the alert config's channelName contains the
        // current business channel, the alert type is not 0, and the agreement view is unchecked.
        val loginCheck = PropertiesUtils.getLoginCheck()
        val type = loginCheck?.alertConfig?.type
        val channel = loginCheck?.alertConfig?.channelName
        val typeNotNull = channel.nonNull()
        return typeNotNull.contains(EnvironmentUtils.getBusinessChannel()) && type.nonNull() != 0 && !loginAgreeView.isChecked()
    }

    /**
     * 登陆协议是否需要校验
     */
    @JvmStatic
    fun needCheck(): Boolean {
        // True when validConfig's type is null, which also covers a null loginCheck or
        // validConfig. Otherwise it is true only when channelName contains the current business
        // channel and the type flag is set.
        val loginCheck = PropertiesUtils.getLoginCheck()
        return (loginCheck?.validConfig?.type == null) || (loginCheck?.validConfig?.channelName.nonNull().contains(
            EnvironmentUtils.getBusinessChannel()
        ) && loginCheck?.validConfig?.type.nonNull())
    }
}
