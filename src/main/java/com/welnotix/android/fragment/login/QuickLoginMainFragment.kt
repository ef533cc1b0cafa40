/*
 * Runs the main quick-login screen. It shows a masked local phone number for one-tap login when a
 * pre-fetched token is available, and a plain phone-login entry otherwise, next to the itemQQ,
 * itemWechat, itemWeiBo and itemMeme login buttons. onViewCreated wires the click listeners,
 * builds the tappable agreement text, registers this fragment with OneLoginUtils and
 * DataChangeNotification, and starts a token pre-fetch. That pre-fetch reports back through
 * onPreGetTokenSuccess or onPreGetTokenFailed, which set isOneLogin. Every click passes through
 * onClick, which first checks the agreement and then either launches ThridLoginActivity or posts
 * ISSUE_LOGIN_REPLACE_FRAGMENT with a fragment name so the host can swap screens. isHideStyle
 * switches to an alternate look and makes phone-login clicks restart EntryLoginActivity instead.
 */
package com.welnotix.android.fragment.login

import android.widget.CheckBox
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.gyf.immersionbar.ImmersionBar
import com.welnotix.android.R
import com.welnotix.android.activity.BannerActivity
import com.welnotix.android.activity.EntryLoginActivity
import com.welnotix.android.activity.ThridLoginActivity
import com.welnotix.android.base.BaseFragment
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.support.sensors.SensorsUtils
import com.welnotix.android.utils.ClickSpanNotification
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.LoginUtils
import com.welnotix.android.utils.OneLoginResult
import com.welnotix.android.utils.OneLoginUtils
import com.welnotix.android.utils.PermissionsDialogUtils
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.getClickSpan
import com.welnotix.android.utils.getColorSpan
import com.welnotix.android.utils.nonNull
import com.welnotix.android.utils.setGone
import com.welnotix.android.widget.AgreementPopHelper
import com.welnotix.android.widget.LoginAgreeView
import com.welnotix.android.widget.SrcScrollFrameLayout
import com.welnotix.android.widget.baseUi.UiTextView
import com.welnotix.android.widget.dialog.RegisterLoginAgreementDialog

import org.json.JSONObject

class QuickLoginMainFragment : BaseFragment(), View.OnClickListener, OneLoginResult, OnDataChangeObserver {

    /**
     * Attaches the immersion bar to the layout's statusBarView placeholder and keeps light
     * status-bar icons, since statusBarDarkFont is false. It calls requireView(), so it only works
     * once the view exists; onViewCreated is where it is invoked.
     */
    override fun initImmersionBar() {
        super.initImmersionBar()
        ImmersionBar.with(this).apply {
            statusBarView(requireView().findViewById<View>(R.id.statusBarView))
            statusBarDarkFont(false).init()
        }
    }

    /**
     * If inflation throws, the stack trace is printed, the host activity is finished and null is
     * returned, so no view is created and onViewCreated is not reached for this instance.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return try {
            inflater.inflate(R.layout.fragment_quick_login_main, container, false)
        } catch (e: Exception) {
            e.printStackTrace()
            activity?.finish()
            null
        }
    }

    /**
     * The order here matters. The observer is registered first so ISSUE_FLINT_APP_PUBLIC_SUCCESS
     * can later refresh the login items. The agreement lines get LinkMovementMethod and lose their
     * plain click listener so taps reach the ClickableSpans from buildMessage/buildMessage2, and a
     * transparent highlight hides the tap flash. The one-login listener is added before
     * oneLoginPreGetToken so the result callback reaches this fragment. hideStyle runs last so it
     * can override the default text and colours set above.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        DataChangeNotification.getInstance()
                .addObserver(IssueKey.ISSUE_FLINT_APP_PUBLIC_SUCCESS, this)
        initImmersionBar()
        bindClickListener()
        requireView().findViewById<LoginAgreeView>(R.id.mLoginAgreeView)?.getContentText()?.setOnClickListener(null)
        requireView().findViewById<LoginAgreeView>(R.id.mLoginAgreeView)?.getContentText()?.movementMethod = LinkMovementMethod.getInstance()
        requireView().findViewById<LoginAgreeView>(R.id.mLoginAgreeView)?.getContentText()?.highlightColor = resources.getColor(android.R.color.transparent)
        requireView().findViewById<LoginAgreeView>(R.id.mLoginAgreeView)?.setContentText(buildMessage())
        requireView().findViewById<LoginAgreeView>(R.id.mLoginAgreeView)?.getContentLine2Text()?.setOnClickListener(null)
        requireView().findViewById<LoginAgreeView>(R.id.mLoginAgreeView)?.getContentLine2Text()?.movementMethod = LinkMovementMethod.getInstance()
        requireView().findViewById<LoginAgreeView>(R.id.mLoginAgreeView)?.getContentLine2Text()?.highlightColor = resources.getColor(android.R.color.transparent)
        requireView().findViewById<LoginAgreeView>(R.id.mLoginAgreeView)?.setContentLine2Text(buildMessage2())
        setPhoneNumber(isOneLogin)
        OneLoginUtils.addOneLoginListener(this)
        OneLoginUtils.oneLoginPreGetToken()
        SensorsUtils.instance.reportAppViewScreen("A020")
        checkHideLoginItem()
        checkHideWeiboLogin()
        hideStyle()
    }

    /**
     * Returning to the screen first tries the cached pre-get result. A non-empty number switches
     * straight to the one-login layout; otherwise a new pre-fetch is started, and its outcome
     * arrives later through onPreGetTokenSuccess or onPreGetTokenFailed.
     */
    override fun onResume() {
        super.onResume()
        val token = OneLoginUtils.getPreGetTokenBean().number
        if (token.isNullOrEmpty().not()) {
            isOneLogin = true
            setPhoneNumber(true)
        } else {
            OneLoginUtils.oneLoginPreGetToken()
        }
    }

    /**
     * Undoes what onViewCreated registered: the data-change observer and the one-login listener.
     * It also dismisses the agreement dialog and drops its callback, since that callback captures
     * this fragment and its views.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        requireView().findViewById<LoginAgreeView>(R.id.mLoginAgreeView)?.setContentText("")
        DataChangeNotification.getInstance().removeObserver(this)
        OneLoginUtils.removeOneLoginListener(this)
        registerLoginAgreementDialog?.dismiss()
        registerLoginAgreementDialog?.callback = null
    }

    /**
     * True once a pre-fetch produced a number. In onClick and in the dialog's agreeLogin it picks
     * between requesting a one-login token and opening the phone-login fragment for layoutLogin.
     */
    var isOneLogin = false

    /**
     * Nothing in this class sets this; it must be set before onViewCreated runs, because hideStyle
     * reads it only at the end of that method. It also makes checkAppLogin take over phone-login
     * clicks.
     */
    var isHideStyle = false

    /**
     * Assigning a new bean rebuilds the second agreement line so its operator title follows the
     * latest pre-get response. The setter calls requireView(), so it must only be assigned while
     * the view exists.
     */
    var preGetTokenBean = OneLoginUtils.PreGetTokenBean()
        set(value) {
            field = value
            requireView().findViewById<LoginAgreeView>(R.id.mLoginAgreeView)?.setContentLine2Text(buildMessage2())
        }

    /**
     * With one-login and a number of at least 11 characters, the label shows the first three and
     * last four digits, e.g. "12345678901" becomes "123 **** 8901 ", and the login label changes
     * too. A shorter non-empty number leaves both labels as they were but still shows layoutOther.
     * An empty number, or isOneLogin false, falls back to setMemePhoneLayout.
     */
    private fun setPhoneNumber(isOneLogin: Boolean) {
        if (isOneLogin) {
            val phoneNumber = OneLoginUtils.getNumber()
            if (phoneNumber.isNotEmpty()) {
                if (phoneNumber.length >= 11) {
                    val number = phoneNumber.substring(0, 3) + " **** " + phoneNumber.substring(phoneNumber.length - 4, phoneNumber.length) + " "
                    requireView().findViewById<TextView>(R.id.tvPhoneNum)?.text = number
                    requireView().findViewById<TextView>(R.id.tvLogin)?.text = "本机号码一键登录"
                }
                requireView().findViewById<ImageView>(R.id.ivPhoneLogo)?.visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.layoutOther)?.visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.layoutOther)?.isEnabled = true
            } else {
                setMemePhoneLayout()
            }
        } else {
            setMemePhoneLayout()
        }
    }

    /**
     * Does nothing unless isHideStyle is true. Otherwise it recolours texts, swaps images, hides
     * the login item row and shows flContent. The layoutRoot scroll is stopped and hidden inside
     * post, so this runs after the current layout pass rather than during view setup.
     */
    fun hideStyle() {
        if (isHideStyle) {
            requireView().findViewById<UiTextView>(R.id.tvTitleTip).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.ivMemeLogo).setImageResource(R.drawable.meme_login_logo)
            requireView().findViewById<TextView>(R.id.tvMore).setTextColor(Color.parseColor("#FF666666"))
            requireView().findViewById<LinearLayout>(R.id.layout_loginItem).setGone()
            requireView().findViewById<TextView>(R.id.tvPhoneNum).setTextColor(Color.parseColor("#FF292929"))
            requireView().findViewById<SrcScrollFrameLayout>(R.id.layoutRoot)?.post {
                requireView().findViewById<SrcScrollFrameLayout>(R.id.layoutRoot)?.stopScroll()
                requireView().findViewById<SrcScrollFrameLayout>(R.id.layoutRoot)?.visibility = View.GONE
            }
            requireView().findViewById<ImageView>(R.id.imgRight).setImageResource(R.drawable.icon_login_right_arrow)
            requireView().findViewById<LoginAgreeView>(R.id.mLoginAgreeView).setAgreeTextColor("#FFA3A3A3")
            // The agreement text is rebuilt with dark link colours because the spans from
            // onViewCreated carry fixed white colours that would not show on the alternate
            // background.
            requireView().findViewById<LoginAgreeView>(R.id.mLoginAgreeView).setContentText(buildMessage(color = "#FF292929", otherColor = "#FFA3A3A3"))
            requireView().findViewById<LoginAgreeView>(R.id.mLoginAgreeView).unCheckedDrawable = R.drawable.icon_gift_uncheck
            requireView().findViewById<FrameLayout>(R.id.flContent).visibility = View.VISIBLE
            // These margins are written into the existing params objects, and only when they are
            // of the expected ConstraintLayout or LinearLayout type; any other type is left
            // unchanged.
            val llLoginContent = requireView().findViewById<LinearLayout>(R.id.llLoginContent)
            val params = llLoginContent.layoutParams
            if (params is ConstraintLayout.LayoutParams) {
                params.bottomMargin = DisplayUtils.dp2px(68)
            }
            val layoutParams = requireView().findViewById<RelativeLayout>(R.id.layoutLogin).layoutParams
            if (layoutParams is LinearLayout.LayoutParams) {
                layoutParams.topMargin = DisplayUtils.dp2px(10)
            }
            // The logo params are assigned back to the view so the new 80x18 dp size and zero top
            // margin are applied.
            val ivMemeLogo = requireView().findViewById<ImageView>(R.id.ivMemeLogo)
            val logoParams = ivMemeLogo.layoutParams as? ConstraintLayout.LayoutParams
            logoParams?.topMargin = DisplayUtils.dp2px(0)
            logoParams?.width = DisplayUtils.dp2px(80)
            logoParams?.height = DisplayUtils.dp2px(18)
            ivMemeLogo.layoutParams = logoParams
        }
    }

    /**
     * Fallback when no usable local number exists: the fixed phone-login label replaces the
     * one-login label, the number text is cleared, and layoutOther is shown and enabled.
     */
    private fun setMemePhoneLayout() {
        requireView().findViewById<TextView>(R.id.tvLogin)?.text = "手机登录"
        requireView().findViewById<TextView>(R.id.tvPhoneNum)?.text = ""
        requireView().findViewById<ImageView>(R.id.ivPhoneLogo)?.visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.layoutOther)?.visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.layoutOther)?.isEnabled = true
    }

    /**
     * Builds the first agreement line from two click spans, each opening its agreement page
     * through AgreementPopHelper and reporting its own click id. The otherColor parameter is
     * accepted but not read here.
     */
    private fun buildMessage(color: String = "#ffffffff", otherColor: String = "#ccffffff"): SpannableStringBuilder {
        val spannableStringBuilder = SpannableStringBuilder()
        spannableStringBuilder.append(getClickSpan("《么么直播用户协议》", color, false, object : ClickSpanNotification {
            override fun click(view: View) {
                AgreementPopHelper.toUserArgument(view.context)
                SensorsAutoTrackUtils.getInstance().clickWithShumeiId("A020b007")
            }
        }))
        spannableStringBuilder.append(getClickSpan(" 《么么直播隐私政策》", color, false, object : ClickSpanNotification {
            override fun click(view: View) {
                AgreementPopHelper.toPrivacyAgreement(view.context)
                SensorsAutoTrackUtils.getInstance().clickWithShumeiId("A020b008")
            }
        }))
        return spannableStringBuilder
    }

    /**
     * The operator span uses preGetTokenBean.operatorTitle, or a fixed title when that is null.
     * The click handler reads preGetTokenBean.operatorTypeUrl when tapped, not when built, so it
     * always opens the URL of the latest bean in BannerActivity. The trailing plain text is
     * coloured with otherColor.
     */
    private fun buildMessage2(color: String = "#ffffffff", otherColor: String = "#ccffffff"): SpannableStringBuilder {
        val spannableStringBuilder = SpannableStringBuilder()
        spannableStringBuilder.append(getClickSpan(preGetTokenBean.operatorTitle
                ?: "《运营商认证服务协议》", color, false, object : ClickSpanNotification {
            override fun click(view: View) {
                val intent = Intent(view.context, BannerActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                intent.putExtra("title", "运营商协议")
                intent.putExtra("finish", true)
                intent.putExtra("click_url", preGetTokenBean.operatorTypeUrl)
                startActivity(intent)
            }
        }))
        spannableStringBuilder.append(getColorSpan("并授权么么获取本机号码", otherColor))
        return spannableStringBuilder
    }

    /**
     * All six views share this fragment as listener, so onClick tells them apart by comparing the
     * clicked view with each view found by id.
     */
    private fun bindClickListener() {
        requireView().findViewById<ImageView>(R.id.itemQQ)?.setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.itemMeme)?.setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.itemWechat)?.setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.itemWeiBo)?.setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.layoutLogin)?.setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.layoutOther)?.setOnClickListener(this)
    }

    /**
     * The agreement check is strictest for itemQQ, itemWechat and itemWeiBo, and for layoutLogin
     * in one-login mode. Those first ask LoginUtils.showRegisterLoginDialog, which opens the
     * agreement dialog and ends the click, and otherwise require checkAgreement. itemMeme and
     * phone-mode layoutLogin are checked only when LoginUtils.needCheck() is true. Any other view,
     * in practice layoutOther, always needs checkAgreement. A click that reaches the dispatch
     * below has passed these checks.
     */
    override fun onClick(v: View?) {
        // The agreement must be accepted before any login action is dispatched
        if (v != null) {
            if (v == requireView().findViewById<ImageView>(R.id.itemQQ) || v == requireView().findViewById<ImageView>(R.id.itemWechat) || v == requireView().findViewById<ImageView>(R.id.itemWeiBo)) {
                if (LoginUtils.showRegisterLoginDialog(requireView().findViewById<LoginAgreeView>(R.id.mLoginAgreeView))) {
                    showRegisterDialog(v)
                    return
                } else if (checkAgreement(v).not()) {
                    return
                }
            } else if (v == requireView().findViewById<RelativeLayout>(R.id.layoutLogin)) {
                if (isOneLogin) {
                    if (LoginUtils.showRegisterLoginDialog(requireView().findViewById<LoginAgreeView>(R.id.mLoginAgreeView))) {
                        showRegisterDialog(v)
                        return
                    } else if (checkAgreement(v).not()) {
                        return
                    }
                } else {
                    if (LoginUtils.needCheck() && !checkAgreement(v)) {
                        return
                    }
                }
            } else if (v == requireView().findViewById<ImageView>(R.id.itemMeme)) {
                if (LoginUtils.needCheck() && !checkAgreement(v)) {
                    return
                }
            } else {
                if (checkAgreement(v).not()) {
                    return
                }
            }
        }
        // Each branch reports its click id and then starts its action. The third-party buttons
        // pass their own request code to ThridLoginActivity, and itemMeme asks the host to show
        // QuickLoginMemeFragment.
        if (v == requireView().findViewById<ImageView>(R.id.itemQQ)) {
            SensorsAutoTrackUtils.getInstance().clickWithShumeiId("A020b003")
            ThridLoginActivity.IntentToLogin(activity, 1000)
        } else if (v == requireView().findViewById<ImageView>(R.id.itemMeme)) {
            SensorsAutoTrackUtils.getInstance().clickWithShumeiId("A020b004")
            DataChangeNotification.getInstance()
                    .notifyDataChanged(IssueKey.ISSUE_LOGIN_REPLACE_FRAGMENT, "QuickLoginMemeFragment")
        } else if (v == requireView().findViewById<ImageView>(R.id.itemWechat)) {
            SensorsAutoTrackUtils.getInstance().clickWithShumeiId("A020b005")
            ThridLoginActivity.IntentToLogin(activity, 10051)
        } else if (v == requireView().findViewById<ImageView>(R.id.itemWeiBo)) {
            SensorsAutoTrackUtils.getInstance().clickWithShumeiId("A020b006")
            ThridLoginActivity.IntentToLogin(activity, 1001)
        } else if (v == requireView().findViewById<RelativeLayout>(R.id.layoutLogin)) {
            SensorsAutoTrackUtils.getInstance().clickWithShumeiId("A020b001")
            // In one-login mode a token is requested only when showRequestPermissionsDialog
            // returns true. The token result comes back in onRequestTokenSuccess or
            // onRequestTokenFailed.
            if (isOneLogin) {
                if (PermissionsDialogUtils.showRequestPermissionsDialog(activity
                                ?: context!!)) {
                    OneLoginUtils.oneLoginRequestToken(false)
                }
            } else {
                // In hide style, checkAppLogin has already finished the activity and started
                // EntryLoginActivity, so the fragment-replace notification must not be sent as
                // well.
                if(checkAppLogin()){
                    return
                }
                DataChangeNotification.getInstance()
                        .notifyDataChanged(IssueKey.ISSUE_LOGIN_REPLACE_FRAGMENT, "QuickLoginPhoneFragment")
            }
        } else if (v == requireView().findViewById<LinearLayout>(R.id.layoutOther)) {
            if(checkAppLogin()){
                return
            }
            SensorsAutoTrackUtils.getInstance().clickWithShumeiId("A020b002")
            DataChangeNotification.getInstance()
                    .notifyDataChanged(IssueKey.ISSUE_LOGIN_REPLACE_FRAGMENT, "QuickLoginPhoneFragment")
        }
    }

    /**
     * Returns true only in hide style. In that case it finishes the host activity and opens
     * EntryLoginActivity with the QuickLoginPhoneFragment name and the finish and return-to-main
     * flags; it returns false without side effects otherwise.
     */
    private fun checkAppLogin(): Boolean {
        if (isHideStyle) {
            activity?.finish()
            startActivity(Intent(context, EntryLoginActivity::class.java).apply {
                putExtra(EntryLoginActivity.REPLACEFRAGMENT, "QuickLoginPhoneFragment")
                putExtra(EntryLoginActivity.DO_FINISH, true)
                putExtra(EntryLoginActivity.RETURN_MAIN, true)
            })
            return true
        }
        return false
    }

    /**
     * Created once and reused. The callback is replaced on every showRegisterDialog call so that
     * agreeLogin replays the view from the latest click.
     */
    private var registerLoginAgreementDialog: RegisterLoginAgreementDialog? = null
    /**
     * If the dialog is already showing, only its callback is swapped and show is not called again.
     */
    private fun showRegisterDialog(clickView: View) {
        if (registerLoginAgreementDialog == null) {
            registerLoginAgreementDialog = RegisterLoginAgreementDialog(context!!)
        }
        registerLoginAgreementDialog?.callback = object : RegisterLoginAgreementDialog.RegisterLoginCallback {
            // Accepting in the dialog ticks the agreement checkbox and then repeats the action of
            // the clicked view without going back through onClick's checks. The layoutLogin branch
            // only requests a token when isOneLogin is true, which matches the only case in which
            // onClick opens this dialog for layoutLogin.
            override fun agreeLogin() {
                registerLoginAgreementDialog?.dismiss()
                if (!requireView().findViewById<LoginAgreeView>(R.id.mLoginAgreeView)!!.findViewById<CheckBox>(R.id.check_box_agreenment).isChecked) {
                    requireView().findViewById<LoginAgreeView>(R.id.mLoginAgreeView)?.findViewById<CheckBox>(R.id.check_box_agreenment)?.isChecked = true
                }
                when (clickView) {
                    requireView().findViewById<ImageView>(R.id.itemQQ) -> {
                        SensorsAutoTrackUtils.getInstance().clickWithShumeiId("A020b003")
                        ThridLoginActivity.IntentToLogin(activity, 1000)
                    }
                    requireView().findViewById<ImageView>(R.id.itemWechat) -> {
                        SensorsAutoTrackUtils.getInstance().clickWithShumeiId("A020b005")
                        ThridLoginActivity.IntentToLogin(activity, 10051)
                    }
                    requireView().findViewById<ImageView>(R.id.itemWeiBo) -> {
                        SensorsAutoTrackUtils.getInstance().clickWithShumeiId("A020b006")
                        ThridLoginActivity.IntentToLogin(activity, 1001)
                    }
                    requireView().findViewById<RelativeLayout>(R.id.layoutLogin) -> {
                        SensorsAutoTrackUtils.getInstance().clickWithShumeiId("A020b001")
                        if (isOneLogin) {
                            if (PermissionsDialogUtils.showRequestPermissionsDialog(activity
                                            ?: context!!)) {
                                OneLoginUtils.oneLoginRequestToken(false)
                            }
                        }
                    }
                }
            }

            // Accepting without logging in only ticks the checkbox, so the user's next click
            // passes checkAgreement.
            override fun agree() {
                registerLoginAgreementDialog?.dismiss()
                if (!requireView().findViewById<LoginAgreeView>(R.id.mLoginAgreeView)!!.findViewById<CheckBox>(R.id.check_box_agreenment).isChecked) {
                    requireView().findViewById<LoginAgreeView>(R.id.mLoginAgreeView)?.findViewById<CheckBox>(R.id.check_box_agreenment)?.isChecked = true
                }
            }

            override fun disAgree() {
                registerLoginAgreementDialog?.dismiss()
            }
        }
        if (registerLoginAgreementDialog?.isShowing.nonNull().not()) {
            registerLoginAgreementDialog?.show()
        }
    }


    /**
     * A successful pre-fetch stores the bean, which through its setter refreshes the operator
     * agreement text, and switches the screen to the masked-number layout.
     */
    override fun onPreGetTokenSuccess(response: OneLoginUtils.PreGetTokenBean) {
        preGetTokenBean = response
        isOneLogin = true
        setPhoneNumber(true)
    }

    /**
     * A failed pre-fetch turns one-login off, so layoutLogin will open the phone-login fragment
     * instead of requesting a token.
     */
    override fun onPreGetTokenFailed() {
        isOneLogin = false
        setPhoneNumber(false)
    }

    /**
     * Hands the obtained token to ThridLoginActivity with id 1006 through an explicit intent,
     * launched from currentActivity.
     */
    override fun onRequestTokenSuccess(requestToken: OneLoginUtils.RequestTokenBean) {
        val intent = Intent(currentActivity, ThridLoginActivity::class.java)
        intent.putExtra("id", 1006)
        intent.putExtra("RequestTokenBean", requestToken)
        ThridLoginActivity.IntentToLogin(currentActivity, intent)
    }

    override fun onRequestTokenFailed(response: JSONObject?) {
        PromptUtils.showLoginToast("一键登录失败")
    }

    /**
     * The clicked view is stored on LoginAgreeView before isAgree is asked. The result is false
     * when the agreement view cannot be found, which blocks the click.
     */
    private fun checkAgreement(view: View): Boolean {
        if (requireView().findViewById<LoginAgreeView>(R.id.mLoginAgreeView) != null) {
            requireView().findViewById<LoginAgreeView>(R.id.mLoginAgreeView)?.clickView = view
            return requireView().findViewById<LoginAgreeView>(R.id.mLoginAgreeView)!!.isAgree()
        }
        return false
    }

    /**
     * Shows or hides the whole login item row from PropertiesUtils.getHideLoginFourItem. It is
     * called again from onDataChanged, so the flag can take effect after the screen is built.
     */
    private fun checkHideLoginItem() {
        val hideLoginFourItem = PropertiesUtils.getHideLoginFourItem()
        if (hideLoginFourItem) {
            requireView().findViewById<LinearLayout>(R.id.layout_loginItem)?.visibility = View.GONE
        } else {
            requireView().findViewById<LinearLayout>(R.id.layout_loginItem)?.visibility = View.VISIBLE
        }
    }

    /**
     * Only the itemWeiBo button is toggled here, from PropertiesUtils.getHideWeiboLogin. Nothing
     * re-runs this after onViewCreated.
     */
    private fun checkHideWeiboLogin() {
        val hideLoginFourItem = PropertiesUtils.getHideWeiboLogin()
        if (hideLoginFourItem) {
            requireView().findViewById<ImageView>(R.id.itemWeiBo)?.visibility = View.GONE
        } else {
            requireView().findViewById<ImageView>(R.id.itemWeiBo)?.visibility = View.VISIBLE
        }
    }

    /**
     * Only ISSUE_FLINT_APP_PUBLIC_SUCCESS is handled, and the value is ignored. Other keys are
     * dropped.
     */
    override fun onDataChanged(key: IssueKey?, value: Any?) {
        if (key == IssueKey.ISSUE_FLINT_APP_PUBLIC_SUCCESS) {
            checkHideLoginItem()
        }
    }

    override fun immersionBarEnabled(): Boolean {
        return true
    }
}
