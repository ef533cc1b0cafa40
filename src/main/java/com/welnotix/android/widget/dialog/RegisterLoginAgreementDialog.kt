/*
 * Shows a fixed-width notice, which the user cannot cancel, asking them to accept the user
 * agreement and privacy policy, with both titles clickable inside the text. The init block sets
 * the window size, the styled text and the button listeners once. show() then reads the
 * login-check properties and stores the alert type. That type picks the agree button's label and
 * decides which RegisterLoginCallback method a tap calls. Neither button dismisses the dialog
 * here, so the callback owner decides what happens next.
 */
package com.welnotix.android.widget.dialog

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.welnotix.android.R
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.utils.clickDelay
import com.welnotix.android.utils.dp
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.widget.AgreementPopHelper

/**
 * 登录,注册协议弹窗
 */
class RegisterLoginAgreementDialog(context: Context) :
    BaseDialog(context, R.layout.dialog_register_login_agreement) {

    /**
     * The owner implements this. The alert type chooses between agree and agreeLogin, and the
     * refuse button always calls disAgree.
     */
    interface RegisterLoginCallback{
        /**
         * 同意规则
         */
        fun agree()

        /**
         * 不同意规则
         */
        fun disAgree()

        /**
         * 同意规则并登录
         */
        fun agreeLogin()
    }

    var callback: RegisterLoginCallback? = null

    // 登录弹窗类型 1:隐私协议  2:隐私协议及一键登录
    private var alertConfigType:Int? = null

    init {
        val lp = window?.attributes
        // The width is the screen width minus 48dp on each side; for example, a 1080px screen at
        // 3x density gives 1080 - 96*3 = 792px.
        lp?.width = (DisplayUtils.widthPixels - 48.dp * 2)
        lp?.height = WindowManager.LayoutParams.WRAP_CONTENT
        window?.attributes = lp
        setCanceledOnTouchOutside(false)
        setCancelable(false)

        findViewById<TextView>(R.id.textViewTitle).text = "温馨提示"
        // LinkMovementMethod lets the ClickableSpans below receive taps, and the transparent
        // highlight color hides the pressed-span highlight.
        findViewById<TextView>(R.id.textViewDesc).movementMethod = LinkMovementMethod.getInstance()
        findViewById<TextView>(R.id.textViewDesc).highlightColor = ContextCompat.getColor(context,R.color.transparent)

        val content = "感谢您的支持, 为了更好地维护您的权益,请阅读并同意《么么直播用户协议》以及《么么直播隐私政策》, 么么直播将严格保护您的个人信息安全"
        val spannableString = SpannableStringBuilder(content)

        // Offsets are end-exclusive character indices into content: 26 to 36 covers the first
        // bracketed title including its brackets, and 38 to 48 covers the second. Any edit to the
        // text means recounting them for all four spans.
        spannableString.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(context, R.color.black)),
            26,
            36,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        spannableString.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(context, R.color.black)),
            38,
            48,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        spannableString.setSpan(
            object : ClickableSpan() {
                // Overrides the default link styling after super, keeping the titles black with no
                // underline or shadow.
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = ContextCompat.getColor(context, R.color.black)
                    ds.isUnderlineText = false
                    ds.clearShadowLayer()
                }
                override fun onClick(widget: View) {
                    AgreementPopHelper.toUserArgument(widget.context)
                }
            },
            26,
            36,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        spannableString.setSpan(object : ClickableSpan() {
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = ContextCompat.getColor(context, R.color.black)
                ds.isUnderlineText = false
                ds.clearShadowLayer()
            }
            override fun onClick(widget: View) {
                AgreementPopHelper.toPrivacyAgreement(widget.context)
            }
        }, 38, 48, Spannable.SPAN_INCLUSIVE_INCLUSIVE)

        findViewById<TextView>(R.id.textViewDesc).text = spannableString

        findViewById<TextView>(R.id.textViewNoAgree).text = "不同意"

        findViewById<TextView>(R.id.textViewAgree).clickDelay {
            // Reads the type stored by show(). Before the first show, or for any type other than 1
            // or 2, a tap calls nothing.
            when(alertConfigType){
                1 -> {
                    callback?.agree()
                }
                2 -> {
                    callback?.agreeLogin()
                }
            }
        }

        findViewById<TextView>(R.id.textViewNoAgree).clickDelay {
            callback?.disAgree()
        }
    }

    override fun show() {
        super.show()

        // The config is read again on every show, so a changed login-check config applies the next
        // time. If the config or its alertConfig is null, the type becomes null and the agree
        // button keeps its current text.
        val alertConfig = PropertiesUtils.getLoginCheck()?.alertConfig
        alertConfigType = alertConfig?.type

        when(alertConfigType){
            1 -> {
                findViewById<TextView>(R.id.textViewAgree).text = "同意"
            }
            2 -> {
                findViewById<TextView>(R.id.textViewAgree).text = "同意并登录"
            }
        }
    }

}
