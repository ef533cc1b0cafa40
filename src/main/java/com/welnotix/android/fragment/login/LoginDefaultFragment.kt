/*
 * Shows a login screen made of several login entries plus an agreement line whose two titles open
 * the user agreement and the privacy policy. onViewCreated makes this fragment the click listener
 * of every entry, then fills the agreement view with text built by buildMessage from getClickSpan
 * and getColorSpan pieces. onClick finds which entry was tapped by comparing it with views looked
 * up by id. It requires checkAgreement to pass, then either calls ThridLoginActivity.IntentToLogin
 * with a number for that entry or posts an event through DataChangeNotification. The lifecycle
 * overrides wrap each super call in NBSFragmentSession begin and end calls.
 */
package com.welnotix.android.fragment.login

import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.welnotix.android.R
import com.welnotix.android.activity.ThridLoginActivity
import com.welnotix.android.base.BaseFragment
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.widget.AgreementPopHelper
import com.welnotix.android.widget.LoginAgreeView
import com.welnotix.android.widget.common.RoundView.RoundRelativeLayout
import com.welnotix.android.widget.common.RoundView.RoundTextView
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

@NBSInstrumented
class LoginDefaultFragment : BaseFragment(), View.OnClickListener {

    @JvmField
    var _nbs_trace: NBSTraceUnit? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        NBSFragmentSession.fragmentOnCreateViewBegin(javaClass.name, "com.welnotix.android.fragment.login.LoginDefaultFragment", container)
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself; attaching here too would fail when it tries.
        val view = inflater.inflate(R.layout.fragment_login_default, container, false)
        NBSFragmentSession.fragmentOnCreateViewEnd(javaClass.name, "com.welnotix.android.fragment.login.LoginDefaultFragment")
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Listeners can only be bound here, after onCreateView has returned a view, because
        // bindClickListener reaches the layout through requireView().
        bindClickListener()

        //协议文字可点击，去掉点击高亮色
        requireView().findViewById<LoginAgreeView>(R.id.mLoginAgreeView)?.getContentText()?.setOnClickListener(null)
        // Without LinkMovementMethod the ClickableSpan pieces from buildMessage would be drawn but
        // their onClick would never run.
        requireView().findViewById<LoginAgreeView>(R.id.mLoginAgreeView)?.getContentText()?.movementMethod = LinkMovementMethod.getInstance()
        // A transparent highlight hides the background that LinkMovementMethod paints behind a
        // pressed span.
        requireView().findViewById<LoginAgreeView>(R.id.mLoginAgreeView)?.getContentText()?.highlightColor = resources.getColor(android.R.color.transparent)
        requireView().findViewById<LoginAgreeView>(R.id.mLoginAgreeView)?.setContentText(buildMessage())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracingInFragment(javaClass.name)
        super.onCreate(savedInstanceState)
        NBSFragmentSession.fragmentOnCreateEnd(javaClass.name)
    }

    override fun onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(javaClass.name, this@LoginDefaultFragment)
        super.onPause()
    }

    override fun onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(javaClass.name, "com.welnotix.android.fragment.login.LoginDefaultFragment")
        super.onResume()
        NBSFragmentSession.fragmentSessionResumeEnd(javaClass.name, "com.welnotix.android.fragment.login.LoginDefaultFragment")
    }

    override fun onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(javaClass.name, "com.welnotix.android.fragment.login.LoginDefaultFragment", this@LoginDefaultFragment)
        super.onStart()
        NBSFragmentSession.fragmentStartEnd(javaClass.name, "com.welnotix.android.fragment.login.LoginDefaultFragment")
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, javaClass.name)
        super.setUserVisibleHint(isVisibleToUser)
    }

    /**
     * 点击协议页面协议文字
     */
    private fun buildMessage(): SpannableStringBuilder {
        // append copies the spans of each Spanned piece, so every title keeps its own click and
        // color. The result is three parts in a row: a clickable title, "和" in #ccffffff (white
        // with alpha 0xcc, 204 of 255), then a second clickable title.
        val builder = SpannableStringBuilder()
        builder.append(
            getClickSpan("《用户协议》", "#ffffffff", object :
                ClickSpanNotification {
                override fun click(widget: View) {
                    // context is read when the title is tapped, not when the span is built, so it
                    // is whatever host the fragment has at that moment.
                    AgreementPopHelper.toUserArgument(context)
                }
            })
        )
            .append(getColorSpan("和", "#ccffffff"))
            .append(
                getClickSpan("《隐私政策》", "#ffffffff", object :
                    ClickSpanNotification {
                    override fun click(widget: View) {
                        AgreementPopHelper.toPrivacyAgreement(context)
                    }
                })
            )
        return builder
    }

    /**
     * Returns one string colored over its full length; for "和" the span covers 0 to 1.
     */
    private fun getColorSpan(
        sourceString: String,
        color: String
    ): SpannableStringBuilder? {
        val builder =
            SpannableStringBuilder(sourceString)
        // With SPAN_EXCLUSIVE_EXCLUSIVE, text added later at either edge does not take this color,
        // so the neighbouring appended pieces keep their own styling.
        builder.setSpan(
            ForegroundColorSpan(Color.parseColor(color)),
            0,
            builder.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return builder
    }

    /**
     * The color string is parsed inside updateDrawState, so an invalid value throws
     * IllegalArgumentException when the text is drawn, not when this method is called.
     */
    private fun getClickSpan(
        sourceString: String,
        color: String,
        clickSpanNotification: ClickSpanNotification?
    ): SpannableStringBuilder? {
        val builder =
            SpannableStringBuilder(sourceString)
        val clickSpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                NBSActionInstrumentation.onClickEventEnter(widget)
                // A null notification still records the click but performs no action.
                clickSpanNotification?.click(widget)
                SensorsDataAutoTrackHelper.trackViewOnClick(widget)
                NBSActionInstrumentation.onClickEventExit()
            }

            override fun updateDrawState(ds: TextPaint) {
                // super applies the default link color and underline; the next lines replace both,
                // so a title looks like plain colored text.
                super.updateDrawState(ds)
                ds.color = Color.parseColor(color)
                ds.isUnderlineText = false
                ds.clearShadowLayer()
            }
        }
        builder.setSpan(
            clickSpan,
            0,
            builder.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return builder
    }

    /**
     * Lets buildMessage give each title its own action while getClickSpan keeps the shared
     * tracking and styling.
     */
    interface ClickSpanNotification {
        fun click(widget: View)
    }

    /**
     * Every entry shares this fragment as its listener, and onClick tells them apart; an id
     * missing from the layout yields null, and the safe call skips it.
     */
    private fun bindClickListener() {
        requireView().findViewById<LinearLayout>(R.id.itemQQ)?.setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.itemWeiBo)?.setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.itemPhone)?.setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.itemMeme)?.setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.itemMi)?.setOnClickListener(this)
        requireView().findViewById<RoundRelativeLayout>(R.id.itemWechat)?.setOnClickListener(this)
        requireView().findViewById<RoundTextView>(R.id.itemOneLogin)?.setOnClickListener(this)

    }

    /**
     * Returns true only when the agreement view exists and reports isAgree(); the tapped entry is
     * handed to that view before the check.
     */
    private fun checkAgreement(clickView: View?): Boolean {
        if (requireView().findViewById<LoginAgreeView>(R.id.mLoginAgreeView) != null) {
            requireView().findViewById<LoginAgreeView>(R.id.mLoginAgreeView)?.clickView = clickView
            if (requireView().findViewById<LoginAgreeView>(R.id.mLoginAgreeView).isAgree()) {
                return true
            }
        } else {
            return false
        }
        return false
    }

    /**
     * A view that matches no branch, including null, falls straight through to the closing
     * tracking calls. Each early return repeats onClickEventExit, so every path that enters also
     * exits.
     */
    override fun onClick(v: View?) {
        NBSActionInstrumentation.onClickEventEnter(v)
        if (v == requireView().findViewById(R.id.itemQQ)) {
            if (!checkAgreement(requireView().findViewById<LinearLayout>(R.id.itemQQ))) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
                NBSActionInstrumentation.onClickEventExit()
                return
            }
            // Each third-party entry passes its own number unchanged: 1000 here, 1001 for
            // itemWeiBo, 1004 for itemMi, and 10051 for itemWechat.
            ThridLoginActivity.IntentToLogin(activity, 1000)
        } else if (v == requireView().findViewById(R.id.itemWeiBo)) {
            if (!checkAgreement(requireView().findViewById<LinearLayout>(R.id.itemWeiBo))) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
                NBSActionInstrumentation.onClickEventExit()
                return
            }
            ThridLoginActivity.IntentToLogin(activity, 1001)
        } else if (v == requireView().findViewById(R.id.itemPhone)) {
            // The phone and meme entries log their click-event id before the agreement check, so
            // the event is recorded even when the check fails. The one-login entry logs only after
            // passing it.
            SensorsAutoTrackUtils.getInstance()
                .clickTrackKotlin(v, "A141b007")
            if (!checkAgreement(requireView().findViewById<LinearLayout>(R.id.itemPhone))) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
                NBSActionInstrumentation.onClickEventExit()
                return
            }
            // Phone and meme post the same event with the same fragment-name argument, so both
            // lead to the same replacement screen.
            DataChangeNotification.getInstance().notifyDataChanged(
                IssueKey.ISSUE_LOGIN_REPLACE_FRAGMENT,
                "LoginMemePhoneFragment"
            )

        } else if (v == requireView().findViewById(R.id.itemMeme)) {
            SensorsAutoTrackUtils.getInstance()
                .clickTrackKotlin(v, "A141b008")
            if (!checkAgreement(requireView().findViewById<LinearLayout>(R.id.itemMeme))) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
                NBSActionInstrumentation.onClickEventExit()
                return
            }
            DataChangeNotification.getInstance().notifyDataChanged(
                IssueKey.ISSUE_LOGIN_REPLACE_FRAGMENT,
                "LoginMemePhoneFragment"
            )
        } else if (v == requireView().findViewById(R.id.itemMi)) {
            if (!checkAgreement(requireView().findViewById<LinearLayout>(R.id.itemMi))) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
                NBSActionInstrumentation.onClickEventExit()
                return
            }
            ThridLoginActivity.IntentToLogin(activity, 1004)
        } else if (v == requireView().findViewById(R.id.itemWechat)) {
            if (!checkAgreement(requireView().findViewById<RoundRelativeLayout>(R.id.itemWechat))) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
                NBSActionInstrumentation.onClickEventExit()
                return
            }
            ThridLoginActivity.IntentToLogin(activity, 10051)
        } else if (v == requireView().findViewById(R.id.itemOneLogin)) {
            if (!checkAgreement(requireView().findViewById<RoundTextView>(R.id.itemOneLogin))) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
                NBSActionInstrumentation.onClickEventExit()
                return
            }
            SensorsAutoTrackUtils.getInstance()
                .clickTrackKotlin(v, "A141b001")
            // Unlike the other branches, this one posts an event with no extra argument and does
            // not start an activity.
            DataChangeNotification.getInstance().notifyDataChanged(
                IssueKey.ISSUE_LOGIN_ONELOGIN_PRETOKEN
            )
        }
        // Common exit for the branches that passed the agreement check and for taps that matched
        // no entry.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
        NBSActionInstrumentation.onClickEventExit()
    }
}
