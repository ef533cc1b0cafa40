/*
 * Shows a one-tap login screen and sends the user's choice on to other screens. `onViewCreated`
 * wires the click listeners and fills the agreement view with two lines of clickable, coloured
 * spans, built by `getClickSpan` and `getColorSpan`. `preGetTokenBean` is state shared across the
 * class: `bindPreGetTokenBean` sets it, `onResume` masks its phone number, and `buildMessage2`
 * takes its operator title and URL from it. `onClick` first requires the agreement for every
 * option except close and back. It then either starts `ThridLoginActivity` or posts a
 * `DataChangeNotification` to swap fragments, go back or request the token.
 */
package com.welnotix.android.fragment.login

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.welnotix.android.R
import com.welnotix.android.activity.BannerActivity
import com.welnotix.android.activity.ThridLoginActivity
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.base.BaseFragment
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.utils.OneLoginUtils
import com.welnotix.android.widget.AgreementPopHelper
import com.welnotix.android.widget.LoginAgreeView

class LoginOnelogFragment : BaseFragment(), View.OnClickListener {

    /**
     * Null until `bindPreGetTokenBean` runs. Every reader uses safe calls, so a missing bean shows
     * no number, the fallback operator title and a null `click_url`.
     */
    var preGetTokenBean: OneLoginUtils.PreGetTokenBean? = null

    override fun onCreateView(inflater : LayoutInflater, container : ViewGroup?, savedInstanceState : Bundle?) : View? {
        return inflater.inflate(R.layout.fragment_login_onelog, container, false)
    }

    override fun onViewCreated(view : View, savedInstanceState : Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindClickListener()
        // A `ClickableSpan` only receives taps when the `TextView` has `LinkMovementMethod`. The
        // plain click listener is removed so the whole line does not also react. A transparent
        // highlight colour stops a coloured block from showing behind a span while it is pressed.
        this.view?.findViewById<LoginAgreeView>(R.id.mLoginAgreeView)?.getContentText()?.setOnClickListener(null)
        this.view?.findViewById<LoginAgreeView>(R.id.mLoginAgreeView)?.getContentText()?.movementMethod = LinkMovementMethod.getInstance()
        this.view?.findViewById<LoginAgreeView>(R.id.mLoginAgreeView)?.getContentText()?.highlightColor = resources.getColor(android.R.color.transparent)
        this.view?.findViewById<LoginAgreeView>(R.id.mLoginAgreeView)?.getContentLine2Text()?.setOnClickListener(null)
        this.view?.findViewById<LoginAgreeView>(R.id.mLoginAgreeView)?.getContentLine2Text()?.movementMethod = LinkMovementMethod.getInstance()
        this.view?.findViewById<LoginAgreeView>(R.id.mLoginAgreeView)?.getContentLine2Text()?.highlightColor = resources.getColor(android.R.color.transparent)
        this.view?.findViewById<LoginAgreeView>(R.id.mLoginAgreeView)?.setContentText(buildMessage())
        this.view?.findViewById<LoginAgreeView>(R.id.mLoginAgreeView)?.setContentLine2Text(buildMessage2())
        // The agreement view starts checked.
        this.view?.findViewById<LoginAgreeView>(R.id.mLoginAgreeView)?.setChecked(true)
    }

    /**
     * Builds the first agreement line: two white clickable titles joined by a white separator.
     * Each title opens its agreement through `AgreementPopHelper` with this fragment's context.
     */
    private fun buildMessage() : SpannableStringBuilder {
        val spannableStringBuilder = SpannableStringBuilder()
        val builderL = getClickSpan("《用户协议》", "#ffffffff", object : ClickSpanNotification {
            override fun click(widget : View) {
                AgreementPopHelper.toUserArgument(context)
            }
        })
        val builderM = getColorSpan("、", "#ffffffff")
        val builderR = getClickSpan("《隐私政策》", "#ffffffff", object : ClickSpanNotification {
            override fun click(widget : View) {
                AgreementPopHelper.toPrivacyAgreement(context)
            }
        })
        spannableStringBuilder.append(builderL)
            .append(builderM)
            .append(builderR)
        return spannableStringBuilder

    }

    /**
     * Builds the second line: a separator in partly transparent white (alpha `cc` in `#AARRGGBB`),
     * then the operator agreement title. The title falls back to a fixed label when the bean or
     * its title is null.
     */
    private fun buildMessage2() : SpannableStringBuilder {
        val spannableStringBuilder = SpannableStringBuilder()
        val builderM = getColorSpan("和 ", "#ccffffff")
        val builderR = getClickSpan(preGetTokenBean?.operatorTitle ?: "《运营商认证服务协议》", "#ffffffff", object : ClickSpanNotification {
            override fun click(widget : View) {
                // `CLEAR_TOP` with `SINGLE_TOP` reuses a `BannerActivity` already in the task.
                // Activities above it are cleared and it receives the intent, rather than a second
                // copy being stacked.
                val intent = Intent(ActivityManager.scanForActivity(context), BannerActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                intent.putExtra("title", "运营商协议")
                intent.putExtra("finish", true)
                // Read when the span is tapped, not when it is built, so it uses the bean current
                // at tap time. It is null if no bean is bound.
                intent.putExtra("click_url", preGetTokenBean?.operatorTypeUrl)
                startActivity(intent)
            }
        })
        spannableStringBuilder.append(builderM)
            .append(builderR)
        return spannableStringBuilder

    }

    /**
     * The span builders stay generic; each caller passes the action to run when its span is
     * tapped.
     */
    interface ClickSpanNotification {
        fun click(widget : View)
    }

    /**
     * Colours the whole message from 0 to its length. `EXCLUSIVE_EXCLUSIVE` leaves text inserted
     * at either edge unstyled. `Color.parseColor` throws `IllegalArgumentException` on a malformed
     * colour string.
     */
    private fun getColorSpan(message : String, color : String) : SpannableStringBuilder? {
        val builder = SpannableStringBuilder(message)
        //需要以不同颜色高亮显示的字符 注意这里的位置，开始位置是0，结束位置是字符串的长度，而不是高亮的字符的长度
        builder.setSpan(ForegroundColorSpan(Color.parseColor(color)), 0, builder.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return builder

    }

    /**
     * Makes the entire message one tappable span. A null callback makes taps do nothing.
     */
    private fun getClickSpan(message : String, color : String, clickSpanNotification : ClickSpanNotification?) : SpannableStringBuilder? {
        val builder = SpannableStringBuilder(message)
        //需要以不同颜色高亮显示的字符 注意这里的位置，开始位置是0，结束位置是字符串的长度，而不是高亮的字符的长度
        builder.setSpan(object : ClickableSpan() {
            override fun onClick(widget : View) {
                clickSpanNotification?.let {
                    it.click(widget)
                }
            }

            // By default a `ClickableSpan` draws in the link colour with an underline. This
            // override draws in the given colour with no underline and no shadow.
            override fun updateDrawState(ds : TextPaint) {
                super.updateDrawState(ds)
                ds.color = Color.parseColor(color)
                ds.isUnderlineText = false
                ds.clearShadowLayer()
            }
        }, 0, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return builder

    }


    /**
     * Registers this fragment as the listener for all nine views; `onClick` then tells them apart.
     * A view missing from the layout is skipped by the safe call.
     */
    private fun bindClickListener() {
        view?.findViewById<LinearLayout>(R.id.itemQQ)?.setOnClickListener(this)
        view?.findViewById<LinearLayout>(R.id.itemWeiBo)?.setOnClickListener(this)
        view?.findViewById<LinearLayout>(R.id.itemMeme)?.setOnClickListener(this)
        view?.findViewById<LinearLayout>(R.id.itemMi)?.setOnClickListener(this)
        view?.findViewById<LinearLayout>(R.id.itemWechat)?.setOnClickListener(this)
        view?.findViewById<LinearLayout>(R.id.layoutOther)?.setOnClickListener(this)
        //一键登录按钮
        view?.findViewById<RelativeLayout>(R.id.layoutLogin)?.setOnClickListener(this)
        view?.findViewById<ImageView>(R.id.ivClose)?.setOnClickListener(this)
        view?.findViewById<ImageView>(R.id.ivPhoneBack)?.setOnClickListener(this)
    }

    fun bindPreGetTokenBean(preGetTokenBean : OneLoginUtils.PreGetTokenBean) {
        this.preGetTokenBean = preGetTokenBean
    }

    /**
     * The number is masked only if it has at least 11 characters. For example, `13812345678`
     * becomes `138 **** 5678`, using `substring(0,3)` and `substring(7,11)`. Shorter numbers are
     * shown unchanged. A null or empty number leaves the text view untouched.
     */
    override fun onResume() {
        super.onResume()
        if (!TextUtils.isEmpty(preGetTokenBean?.number)) {
            if ((preGetTokenBean?.number?.length ?: 0) >= 11) {
                view?.findViewById<TextView>(R.id.tvPhoneNum)?.setText(preGetTokenBean?.number?.substring(0, 3) + " **** " +
                        preGetTokenBean?.number?.substring(preGetTokenBean?.number?.length!! - 4, preGetTokenBean?.number?.length!!))
            } else {
                view?.findViewById<TextView>(R.id.tvPhoneNum)?.setText(preGetTokenBean?.number)
            }
        }
        // Rebuilt on each resume so an operator title bound later replaces the fallback label.
        view?.findViewById<LoginAgreeView>(R.id.mLoginAgreeView)?.setContentLine2Text(buildMessage2())
    }

    /**
     * Returns false when the LoginAgreeView is absent. The clicked view is handed to clickView
     * before isAgree is read.
     */
    private fun checkAgreement(view : View?) : Boolean {
        // When this returns false, each gated branch of `onClick` returns at once, so nothing is
        // tracked, launched or posted.
        this.view?.findViewById<LoginAgreeView>(R.id.mLoginAgreeView)?.let { loginAgreeView ->
            loginAgreeView.clickView = view
            if (loginAgreeView.isAgree()) {
                return true
            }
        }
        return false
    }

    /**
     * Each branch looks its view up again and matches it by equality against the clicked view. The
     * first match wins.
     */
    override fun onClick(v : View?) {
        when (v) {
            view?.findViewById<LinearLayout>(R.id.itemQQ) -> {
                if (!checkAgreement(v)) {
                    return
                }
                // Each third-party item passes its own fixed number, here 1000; the other items
                // pass 1001, 1004 and 1005.
                ThridLoginActivity.IntentToLogin(this.activity, 1000)

            }

            view?.findViewById<LinearLayout>(R.id.itemWeiBo) -> {
                if (!checkAgreement(v)) {
                    return
                }
                ThridLoginActivity.IntentToLogin(this.activity, 1001)

            }

            view?.findViewById<LinearLayout>(R.id.itemMeme) -> {
                if (!checkAgreement(v)) {
                    return
                }
                // The tracking event is recorded only after the agreement check passes. The
                // notification then asks for the current fragment to be replaced by the one named
                // `LoginMemePhoneFragment`.
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin(v, "A141b008")
                DataChangeNotification.getInstance()
                    .notifyDataChanged(IssueKey.ISSUE_LOGIN_REPLACE_FRAGMENT, "LoginMemePhoneFragment")
            }

            view?.findViewById<LinearLayout>(R.id.itemMi) -> {
                if (!checkAgreement(v)) {
                    return
                }
                ThridLoginActivity.IntentToLogin(this.activity, 1004)
            }

            view?.findViewById<LinearLayout>(R.id.itemWechat) -> {
                if (!checkAgreement(v)) {
                    return
                }
                ThridLoginActivity.IntentToLogin(this.activity, 1005)
            }

            view?.findViewById<LinearLayout>(R.id.layoutOther) -> {
                if (!checkAgreement(v)) {
                    return
                }
                // Posts the same replacement target as the item above, but with its own tracking
                // code.
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin(v, "A141t02b002")
                DataChangeNotification.getInstance()
                    .notifyDataChanged(IssueKey.ISSUE_LOGIN_REPLACE_FRAGMENT, "LoginMemePhoneFragment")
            }
            view?.findViewById<RelativeLayout>(R.id.layoutLogin) -> {
                if (!checkAgreement(v)) {
                    return
                }
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin(v, "A141t02b001")
                // This fragment does not fetch the token itself. It only posts the notification,
                // without an argument, and leaves the work to whoever observes that key.
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_LOGIN_ONELOGIN_TAKETOKEN)

            }
            // Close and back skip the agreement check, so they work even when the agreement is
            // unchecked. Close asks for the fragment named `LoginDefaultFragment`.
            view?.findViewById<ImageView>(R.id.ivClose) -> {
                DataChangeNotification.getInstance()
                    .notifyDataChanged(IssueKey.ISSUE_LOGIN_REPLACE_FRAGMENT, "LoginDefaultFragment")
            }
            view?.findViewById<ImageView>(R.id.ivPhoneBack) -> {
                // Posts the back notification with no argument; the observer decides which
                // fragment to return to.
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_LOGIN_BACK_FRAGMENT)
            }

        }

    }


}
