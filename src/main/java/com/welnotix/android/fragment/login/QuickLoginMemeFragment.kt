/*
 * Runs a login screen where the user enters an account and password, with shortcuts to
 * third-party, phone, visitor and cached-account logins. Typing in the account field searches the
 * FastLoginPopWindow cache and shows or hides that popup, and both text fields decide whether the
 * login button is enabled. Most taps go through onClick, which checks that the agreement has been
 * accepted, or shows RegisterLoginAgreementDialog, before clickEvent acts on them. The login
 * button starts GeeVerifyUtils, which is set up in onResume and disposed in onPause. Its callbacks
 * end in startLoginWithPwd, which passes the trimmed credentials to ThridLoginActivity.
 * DataChangeNotification carries events both ways: the fragment receives a reset account id and
 * posts fragment-switch and reset events.
 */
package com.welnotix.android.fragment.login

import android.os.Parcelable
import android.widget.CheckBox
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.TranslateAnimation
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.gyf.immersionbar.ImmersionBar
import com.welnotix.android.R
import com.welnotix.android.activity.EntryLoginActivity
import com.welnotix.android.activity.MainActivity
import com.welnotix.android.activity.ThridLoginActivity
import com.welnotix.android.activity.user.account.SmsCodeActivity
import com.welnotix.android.base.BaseFragment
import com.welnotix.android.cloudapi.UserSystemAPI
import com.welnotix.android.cloudapi.data.SerializableMap
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.sdk.lib.util.SecurityUtils
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.support.sensors.SensorsUtils
import com.welnotix.android.utils.CheckUtils
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.GeeVerifyUtils
import com.welnotix.android.utils.LoginUtils
import com.welnotix.android.utils.PrivacyRecodHelp
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.getClickSpan
import com.welnotix.android.utils.dp
import com.welnotix.android.utils.nonNull
import com.welnotix.android.utils.setGone
import com.welnotix.android.utils.setVisible
import com.welnotix.android.utils.ext.bigClick
import com.welnotix.android.utils.zegoPlayer.StreamPlayerManager
import com.welnotix.android.widget.FastLoginPopWindow
import com.welnotix.android.widget.LoginAgreeView
import com.welnotix.android.widget.common.RoundView.RoundRelativeLayout
import com.welnotix.android.widget.dialog.RegisterLoginAgreementDialog
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

@NBSInstrumented
class QuickLoginMemeFragment : BaseFragment(), View.OnClickListener, OnDataChangeObserver,
        GeeVerifyUtils.JVerifyListener {
    /**
     * Created in onViewCreated. The text watcher, the arrow click and checkHasHistoryCache all
     * read it, so it must exist before any of them runs.
     */
    lateinit var mFastLoginPopupWindow: FastLoginPopWindow
    /**
     * Agreement state saved when the user leaves for the phone login. onViewCreated restores it
     * into the agreement view, but only when it is non-null.
     */
    var isAgree: Boolean? = null
    /**
     * True when the password is shown as plain text. The ivPwdEye listener flips it and then
     * reapplies it through setPwdCanSee.
     */
    var canSee = false
    private var registerLoginAgreementDialog: RegisterLoginAgreementDialog? = null

    /**
     * Set from PropertiesUtils in checkVisitorShow. clickEvent reads it to choose between posting
     * the customer-service event and opening LoginMorePop for tvMore.
     */
    var showVisitor = false
    /**
     * Account id received with ISSUE_SETPWD_SUCCESS. If the user picks that same id from the cache
     * popup, the automatic cache login is skipped.
     */
    var resetPwdMemeId: String = ""
    var resetInputInit = true
    /**
     * Both runnables are kept so that onDestroyView can cancel them if they are still queued on
     * the account field.
     */
    private var searchCacheRunnable: Runnable? = null
    private var showSoftInputRunnable: Runnable? = null
    /**
     * First writes the cached id into the account field. Unless that id equals resetPwdMemeId, it
     * then shows progress and starts ThridLoginActivity with the cached account as a Parcelable
     * extra. After that, if a user name and encrypted password are stored, it overwrites the field
     * with the name and fills the password field with the RC4-decrypted password.
     */
    private val mOnItemSelectedListener = FastLoginPopWindow.OnItemSelectListener { accountInfo ->
        SensorsAutoTrackUtils.getInstance().clickWithShumeiId("A022b002")
        val findMemeID = accountInfo.userInfoResult.data.id
        requireView().findViewById<EditText>(R.id.etAccount)?.setText(findMemeID.toString())
        // Log in with the cached account unless its password was just reset
        if (findMemeID.toString() != this.resetPwdMemeId) {
            PromptUtils.showProgressDialog(currentActivity, R.string.doing_login)
            val intent = Intent(currentActivity, ThridLoginActivity::class.java)
            intent.putExtra("cache_login", accountInfo as Parcelable)
            intent.putExtra("id", 1007)
            ThridLoginActivity.IntentToLogin(currentActivity, intent)
        }
        // With no stored name or password, the id written above stays in the account field and the
        // password field is left untouched.
        if (StringUtils.isEmpty(accountInfo.userName) || StringUtils.isEmpty(accountInfo.encreptPassword)) {
            return@OnItemSelectListener
        }
        requireView().findViewById<EditText>(R.id.etAccount)?.setText(accountInfo.userName)
        requireView().findViewById<EditText>(R.id.etVerity)?.setText(SecurityUtils.RC4.decrypt(accountInfo.encreptPassword))
        val mAnim = TranslateAnimation(0f, 0f, 0f, -60f)
        mAnim.duration = 4
        mAnim.fillAfter = true
        mAnim.startNow()
    }
    /**
     * Runs checkHasHistoryCache again on dismiss, so the arrow's visibility matches whatever the
     * popup's cache now holds.
     */
    private val mOnWindowDismissListener = FastLoginPopWindow.OnWindowDismissListener {
        checkHasHistoryCache()
    }
    private val memeAccountListener: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        // The cache search is posted to the field's queue rather than run inline. For example, if
        // the text becomes "12" and search("12") finds a match, the popup is shown 12dp below
        // layoutPhoneNumber, if it is not already showing and CheckUtils accepts the context. If
        // there is no match, an open popup is dismissed.
        override fun afterTextChanged(s: Editable?) {
            val etPass = requireView().findViewById<EditText>(R.id.etAccount)

            etPass?.post(Runnable {
                val hasCache = mFastLoginPopupWindow.search(s?.toString())
                if (hasCache) {
                    if (!mFastLoginPopupWindow.isShowing && CheckUtils.checkActivityByContext(context)) {
                        mFastLoginPopupWindow.show(requireView().findViewById<RoundRelativeLayout>(R.id.layoutPhoneNumber),
                                DisplayUtils.dp2px(12));
                    }
                } else {
                    if (mFastLoginPopupWindow.isShowing) {
                        mFastLoginPopupWindow.dismiss();
                    }
                }
            }.also { searchCacheRunnable = it })
            // The login button is enabled only when both trimmed fields are non-empty. For
            // example, an account of "  " trims to empty and keeps the button disabled.
            val etNum = requireView().findViewById<EditText>(R.id.etAccount)?.text?.toString()?.trim() ?: ""


            val anNumEmpty: Boolean = TextUtils.isEmpty(etNum)
            val etPsd = requireView().findViewById<EditText>(R.id.etVerity)?.text?.toString()?.trim() ?: ""

            val anPsdEmpty: Boolean = TextUtils.isEmpty(etPsd)

            requireView().findViewById<TextView>(R.id.itemLogin)?.isEnabled = !(anNumEmpty || anPsdEmpty)
        }
    }
    /**
     * Applies the same button-enable rule for edits to the password field, but does no cache
     * search.
     */
    private val memeEditListener: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable?) {
            val etNum = requireView().findViewById<EditText>(R.id.etAccount)?.text?.toString()?.trim() ?: ""
            val anNumEmpty: Boolean = TextUtils.isEmpty(etNum)
            val etPsd = requireView().findViewById<EditText>(R.id.etVerity)?.text?.toString()?.trim() ?: ""
            val anPsdEmpty: Boolean = TextUtils.isEmpty(etPsd)

            requireView().findViewById<TextView>(R.id.itemLogin)?.isEnabled = !(anNumEmpty || anPsdEmpty)

        }
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        ImmersionBar.with(this).statusBarDarkFont(true).statusBarView(requireView().findViewById(R.id.statusBarView)).init()
    }

    /**
     * The view is inflated without attaching it. The fragment machinery adds it to the container
     * itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_quick_login_meme, container, false)
    }

    /**
     * bindClickListener runs before the popup is created, so the watchers are registered first.
     * The content text's own click listener is cleared and LinkMovementMethod is set so that taps
     * reach the click spans from buildMessage. The transparent highlight stops the pressed span
     * from being tinted.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageView>(R.id.ivBack).bigClick(10.dp)
        initImmersionBar()
        bindClickListener()
        requireView().findViewById<LoginAgreeView>(R.id.mLoginAgreeView)?.getContentText()?.setOnClickListener(null)
        requireView().findViewById<LoginAgreeView>(R.id.mLoginAgreeView)?.getContentText()?.movementMethod = LinkMovementMethod.getInstance()
        requireView().findViewById<LoginAgreeView>(R.id.mLoginAgreeView)?.getContentText()?.highlightColor = resources.getColor(android.R.color.transparent)
        requireView().findViewById<LoginAgreeView>(R.id.mLoginAgreeView)?.setContentText(buildMessage())
        requireView().findViewById<LoginAgreeView>(R.id.mLoginAgreeView)?.setAgreeTextColor("#A3A3A3")
        // The arrow turns to 180 degrees while the popup is showing and back to 0 when it closes.
        mFastLoginPopupWindow = FastLoginPopWindow(currentActivity, this.mOnItemSelectedListener, this.mOnWindowDismissListener).apply {
            setOnDismissListener {
                // Uses view?. here because onDestroy can dismiss the popup after the view has
                // already been destroyed, when requireView would throw.
                view?.findViewById<ImageView>(R.id.ivAccountArrow)?.rotation = 0f
            }
            setOnShowListener {
                requireView().findViewById<ImageView>(R.id.ivAccountArrow)?.rotation = 180f
            }
        }
        checkHasHistoryCache()
        requireView().findViewById<ImageView>(R.id.ivPwdEye).setOnClickListener {
            canSee = !this.canSee
            setPwdCanSee(this.canSee)
        }
        // Applies the initial hidden-password state before the first toggle.
        setPwdCanSee(this.canSee)
        SensorsUtils.instance.reportAppViewScreen("A022")
        checkVisitorShow()
        checkHideWeiboLogin()
        checkCNAuthLogin()
        requireView().findViewById<LoginAgreeView>(R.id.mLoginAgreeView)?.getFlintToSetStatus(true)
        if (isAgree != null) {
            requireView().findViewById<LoginAgreeView>(R.id.mLoginAgreeView)?.setStatus(isAgree!!)
        }
    }

    /**
     * With visitor login on, tvMore gets the first label, the visitor icon and its spacer are
     * shown, and the login row is 320dp wide. With it off, tvMore gets the other label, both views
     * are hidden, and the row is 295dp. The params are assigned back so the new width takes
     * effect.
     */
    private fun checkVisitorShow() {
        this.showVisitor = PropertiesUtils.isLoginVisitorShow()
        val params = requireView().findViewById<LinearLayout>(R.id.llLoginItem).layoutParams
        if (this.showVisitor) {
            requireView().findViewById<TextView>(R.id.tvMore)?.text = "联系客服"
            requireView().findViewById<View>(R.id.viewSpace4)?.setVisible()
            requireView().findViewById<ImageView>(R.id.itemVisitor)?.setVisible()
            params.width = 320.dp
        } else {
            requireView().findViewById<TextView>(R.id.tvMore)?.text = "更多"
            requireView().findViewById<View>(R.id.viewSpace4)?.setGone()
            requireView().findViewById<ImageView>(R.id.itemVisitor)?.setGone()
            params.width = 295.dp
        }
        requireView().findViewById<LinearLayout>(R.id.llLoginItem).layoutParams = params
    }

    /**
     * Shows the arrow only while the popup reports cached accounts. Uses view?. because the
     * dismiss listener can call this after the view is gone.
     */
    private fun checkHasHistoryCache() {
        if (mFastLoginPopupWindow.hasCache()) {
            view?.findViewById<ImageView>(R.id.ivAccountArrow)?.visibility = View.VISIBLE
        } else {
            view?.findViewById<ImageView>(R.id.ivAccountArrow)?.visibility = View.GONE
        }
    }

    /**
     * Visible mode uses the visible-password input type with HideReturnsTransformationMethod.
     * Hidden mode uses the password input type with AsteriskPasswordTransformationMethod. The icon
     * is switched to match in both cases.
     */
    private fun setPwdCanSee(canSee: Boolean) {
        if (canSee) {
            requireView().findViewById<ImageView>(R.id.ivPwdEye)?.setImageResource(R.drawable.pwd_open_eye)
            requireView().findViewById<EditText>(R.id.etVerity)?.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
            requireView().findViewById<EditText>(R.id.etVerity)?.transformationMethod = (HideReturnsTransformationMethod.getInstance())
        } else {
            requireView().findViewById<ImageView>(R.id.ivPwdEye)?.setImageResource(R.drawable.pwd_close_eye)
            requireView().findViewById<EditText>(R.id.etVerity)?.inputType = (InputType.TYPE_TEXT_VARIATION_PASSWORD
            or InputType.TYPE_CLASS_TEXT)
            requireView().findViewById<EditText>(R.id.etVerity)?.transformationMethod = (AsteriskPasswordTransformationMethod())
        }
    }

    /**
     * Both fields are cleared when there are no arguments or when RESET_INPUT_TO_MAIN is true. The
     * keyboard request is posted so that it runs on the account field's queue after focus is
     * requested. GeeVerifyUtils is set up again on every resume because onPause disposes it.
     */
    override fun onResume() {
        super.onResume()
        requireView().findViewById<EditText>(R.id.etAccount).requestFocus()
        val arguments = arguments
        if (arguments == null || arguments.getBoolean(EntryLoginActivity.RESET_INPUT_TO_MAIN)) {
            requireView().findViewById<EditText>(R.id.etAccount).text.clear()
            requireView().findViewById<EditText>(R.id.etVerity).text.clear()
        }

        val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        requireView().findViewById<EditText>(R.id.etAccount).post(Runnable {
            inputMethodManager.showSoftInput(requireView().findViewById<EditText>(R.id.etAccount), InputMethodManager.SHOW_IMPLICIT)
        }.also { showSoftInputRunnable = it })
        GeeVerifyUtils.getInstance().init(activity, this)
    }

    override fun onPause() {
        super.onPause()
        GeeVerifyUtils.getInstance().dispose()
    }

    /**
     * Removes the account watcher and cancels any queued cache-search or keyboard runnable, so
     * neither runs against a destroyed view. The agreement text is then reset to an empty string.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        requireView().findViewById<EditText>(R.id.etAccount)?.removeTextChangedListener(this.memeAccountListener)
        searchCacheRunnable?.let { requireView().findViewById<EditText>(R.id.etAccount)?.removeCallbacks(it) }
        showSoftInputRunnable?.let { requireView().findViewById<EditText>(R.id.etAccount)?.removeCallbacks(it) }
        searchCacheRunnable = null
        showSoftInputRunnable = null
        requireView().findViewById<LoginAgreeView>(R.id.mLoginAgreeView)?.setContentText("")
    }

    /**
     * Unregisters the ISSUE_SETPWD_SUCCESS observer that bindClickListener added, and closes the
     * popup if it is open.
     */
    override fun onDestroy() {
        super.onDestroy()
        DataChangeNotification.getInstance().removeObserver(this)
        mFastLoginPopupWindow?.dismiss()
        view?.findViewById<LoginAgreeView>(R.id.mLoginAgreeView)?.setContentText("")
    }

    /**
     * Registers the fragment for ISSUE_SETPWD_SUCCESS, sends the listed views' taps to onClick,
     * and attaches both text watchers.
     */
    private fun bindClickListener() {
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_SETPWD_SUCCESS, this)
        requireView().findViewById<ImageView>(R.id.ivQQ)?.setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.ivPhone)?.setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.ivWechat)?.setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.ivWeibo)?.setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvForgetPassword)?.setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvMore)?.setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.itemLogin)?.setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.ivBack)?.setOnClickListener(this)
        requireView().findViewById<EditText>(R.id.etAccount)?.addTextChangedListener(this.memeAccountListener)
        requireView().findViewById<EditText>(R.id.etVerity)?.addTextChangedListener(this.memeEditListener)
        requireView().findViewById<ImageView>(R.id.ivAccountArrow)?.setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.itemVisitor)?.setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.itemCNAuth)?.setOnClickListener(this)
        // Each time the password field gains focus, the current account text is sent for
        // validation.
        requireView().findViewById<EditText>(R.id.etVerity)?.setOnFocusChangeListener { _, hasFocus -> if(hasFocus) {
            checkMemeNumVail()
        } }
    }

    /**
     * Sends the raw account text to UserSystemAPI.requestValidUname. ValidUnameCallback handles
     * the reply.
     */
    private fun checkMemeNumVail() {
        val userNickName = requireView().findViewById<EditText>(R.id.etAccount)?.text.toString()
        UserSystemAPI.requestValidUname(userNickName).setTag(this.activityName).execute(
                ValidUnameCallback())
    }

    /**
     * Builds the agreement text from two click spans in the same color: the user agreement first,
     * then the privacy policy, each with its own listener.
     */
    private fun buildMessage(): SpannableStringBuilder {
        val stringBuilder = SpannableStringBuilder()
        return stringBuilder
                .append(getClickSpan("《么么直播用户协议》", "#292929", false, AgreementClickListener()))
                .append(getClickSpan(" 《么么直播隐私政策》", "#292929", false, PrivacyClickListener()))
    }

    /**
     * A null view or ivBack goes straight to clickEvent. For the login-action views, the register
     * dialog is shown whenever LoginUtils.showRegisterLoginDialog returns true, and the tap stops
     * there. Otherwise the agreement must be accepted. The remaining views only need the agreement
     * check. For example, tapping ivQQ with the dialog rule false and the agreement unchecked does
     * nothing.
     */
    override fun onClick(v: View?) {
        if (v != null && v != requireView().findViewById<ImageView>(R.id.ivBack)) {
            if (
                    v == requireView().findViewById<ImageView>(R.id.ivWeibo) ||
                    v == requireView().findViewById<ImageView>(R.id.ivQQ) ||
                    v == requireView().findViewById<ImageView>(R.id.ivWechat) ||
                    v == requireView().findViewById<TextView>(R.id.itemLogin) ||
                    v == requireView().findViewById<ImageView>(R.id.itemVisitor) ||
                    v == requireView().findViewById<ImageView>(R.id.itemCNAuth)
            ) {
                if (LoginUtils.showRegisterLoginDialog(requireView().findViewById<LoginAgreeView>(R.id.mLoginAgreeView))) {
                    showRegisterDialog(v)
                    return
                }
                if (!checkAgreement(v)) {
                    return
                }
            } else if (!checkAgreement(v)) {
                return
            }
        }
        clickEvent(v)
    }

    /**
     * Picks the action by comparing the tapped view with each view looked up again from the
     * layout. Views that match none of them are ignored.
     */
    private fun clickEvent(v: View?) {
        if (v == requireView().findViewById<TextView>(R.id.tvMore)) {
            if (this.showVisitor) {
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_SHOW_LOGIN_KEFU_DIALOG)
            } else {
                val pop = LoginMorePop(context)
                pop.showControl(requireView().findViewById<TextView>(R.id.tvMore))
            }
        } else if (v == requireView().findViewById<ImageView>(R.id.ivWeibo)) {
            SensorsAutoTrackUtils.getInstance().clickWithShumeiId("A022b008")
            ThridLoginActivity.IntentToLogin(currentActivity, 1001)
        } else if (v == requireView().findViewById<ImageView>(R.id.ivQQ)) {
            SensorsAutoTrackUtils.getInstance().clickWithShumeiId("A022b005")
            ThridLoginActivity.IntentToLogin(currentActivity, 1000)
        } else if (v == requireView().findViewById<ImageView>(R.id.itemCNAuth)) {
            SensorsAutoTrackUtils.getInstance().clickWithShumeiId("A022b009")
            ThridLoginActivity.IntentToLogin(currentActivity, 1011)
        } else if (v == requireView().findViewById<ImageView>(R.id.ivPhone)) {
            // Posts a reset event with false and stores the agreement state in isAgree before
            // asking for the phone fragment, so the state can be restored if this view is created
            // again.
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_LOGIN_RESET_INPUT, false)
            SensorsAutoTrackUtils.getInstance().clickWithShumeiId("A022b006")
            this.isAgree = requireView().findViewById<LoginAgreeView>(R.id.mLoginAgreeView)?.isAgree(false)
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_LOGIN_REPLACE_FRAGMENT, "QuickLoginPhoneFragment")
        } else if (v == requireView().findViewById<ImageView>(R.id.ivWechat)) {
            SensorsAutoTrackUtils.getInstance().clickWithShumeiId("A022b007")
            ThridLoginActivity.IntentToLogin(currentActivity, 1005)
        } else if (v == requireView().findViewById<TextView>(R.id.tvForgetPassword)) {
            SensorsAutoTrackUtils.getInstance().clickWithShumeiId("A022b004")
            // Opens QuickVerifySmsActivity in reset-password mode, with the back button shown and
            // the jump option hidden.
            val intent = Intent(currentActivity, QuickVerifySmsActivity::class.java)
            intent.putExtra("SHOW_BACK", true)
            intent.putExtra("SHOW_JUMP", false)
            intent.putExtra(SmsCodeActivity.TYPE, SmsCodeActivity.KEY_RESET_PASSWORD_GET_KEY)
            startActivity(intent)
        } else if (v == requireView().findViewById<TextView>(R.id.itemLogin)) {
            SensorsAutoTrackUtils.getInstance().clickWithShumeiId("A022b003")
            // The fields are not read here. GeeVerifyUtils later calls one of the JVerifyListener
            // methods, and that method reads them through startLoginWithPwd.
            GeeVerifyUtils.getInstance().verifyAndSubmit(currentActivity)
        } else if (v == requireView().findViewById<ImageView>(R.id.ivBack)) {
            SensorsAutoTrackUtils.getInstance().clickWithShumeiId("A022b001")
            // Clears both fields. Without arguments, or when RETURN_MAIN is false, it asks for the
            // main login fragment. Otherwise it finishes the activity.
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_LOGIN_RESET_INPUT, true)
            requireView().findViewById<EditText>(R.id.etAccount).text.clear()
            requireView().findViewById<EditText>(R.id.etVerity).text.clear()
            val arguments = arguments
            if (arguments == null || !arguments.getBoolean(EntryLoginActivity.RETURN_MAIN)) {
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_LOGIN_REPLACE_FRAGMENT, "QuickLoginMainFragment")
            } else {
                activity?.finish()
            }
        } else if (v == requireView().findViewById<ImageView>(R.id.ivAccountArrow)) {
            // Toggles the popup. It calls update() before showing, in the same place the watcher
            // uses.
            if (mFastLoginPopupWindow.isShowing) {
                mFastLoginPopupWindow.dismiss()
            } else {
                mFastLoginPopupWindow.update()
                mFastLoginPopupWindow.show(requireView().findViewById<RoundRelativeLayout>(R.id.layoutPhoneNumber),
                        DisplayUtils.dp2px(12))
            }
        } else if (v == requireView().findViewById<ImageView>(R.id.itemVisitor)) {
            // Switches the stream player to the current live room id, logs the user out, opens
            // MainActivity, then posts ISSUE_LOGIN_VISITOR.
            StreamPlayerManager.StreamPlayer.switchRoom(LiveCommonData.getRoomId().toString())
            UserUtils.logout()
            MainActivity.startMainActivity(context)
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_LOGIN_VISITOR)
        }
    }

    /**
     * Returns false if the agreement view is missing. Otherwise it stores the tapped view in
     * clickView before returning isAgree().
     */
    private fun checkAgreement(v: View): Boolean {
        val loginAgreeView = requireView().findViewById<LoginAgreeView>(R.id.mLoginAgreeView) ?: return false
        loginAgreeView?.clickView = v
        return requireView().findViewById<LoginAgreeView>(R.id.mLoginAgreeView).isAgree()
    }

    /**
     * The dialog is created once and reused. Its callback is replaced on every call so it refers
     * to the latest tapped view. agree ticks the agreement box, and disAgree only dismisses.
     * agreeLogin ticks the box and calls clickEvent directly, which skips the checks in onClick.
     * The dialog is shown only when it is not already showing.
     */
    private fun showRegisterDialog(v: View) {
        if (registerLoginAgreementDialog==null){
            registerLoginAgreementDialog= RegisterLoginAgreementDialog(context)
        }
        registerLoginAgreementDialog?.run {
            callback = object : RegisterLoginAgreementDialog.RegisterLoginCallback {
                override fun agree() {
                    registerLoginAgreementDialog?.dismiss()
                    if (!requireView().findViewById<LoginAgreeView>(R.id.mLoginAgreeView).findViewById<CheckBox>(R.id.check_box_agreenment).isChecked) {
                        requireView().findViewById<LoginAgreeView>(R.id.mLoginAgreeView).findViewById<CheckBox>(R.id.check_box_agreenment).isChecked = true
                    }
                }

                override fun disAgree() {
                    registerLoginAgreementDialog?.dismiss()
                }

                override fun agreeLogin() {
                    registerLoginAgreementDialog?.dismiss()
                    if (!requireView().findViewById<LoginAgreeView>(R.id.mLoginAgreeView).findViewById<CheckBox>(R.id.check_box_agreenment).isChecked) {
                        requireView().findViewById<LoginAgreeView>(R.id.mLoginAgreeView).findViewById<CheckBox>(R.id.check_box_agreenment).isChecked = true
                    }
                    clickEvent(v)
                }
            }
        }
        if (!registerLoginAgreementDialog?.isShowing.nonNull()) {
            registerLoginAgreementDialog?.show()
        }

    }

    /**
     * Both fields are trimmed. Verification params are added as a SerializableMap only when they
     * are non-null. After ThridLoginActivity is launched, the password is passed to
     * PrivacyRecodHelp under "user_password".
     */
    private fun startLoginWithPwd(params: Map<String?, Any?>? = null) {
        val username = requireView().findViewById<EditText>(R.id.etAccount).text.toString().trim()
        val password = requireView().findViewById<EditText>(R.id.etVerity).text.toString().trim()
        val intent = Intent(currentActivity, ThridLoginActivity::class.java)
        intent.putExtra("username", username)
        intent.putExtra("password", password)
        params?.let {
            intent.putExtra("geetestinfo", SerializableMap(it))
        }
        intent.putExtra("id", 10031)
        ThridLoginActivity.IntentToLogin(currentActivity, intent)
        PrivacyRecodHelp.addPrivacyDetailInfo("user_password",password)
    }

    /**
     * Acts only on ISSUE_SETPWD_SUCCESS with String data. Writing the id into the account field
     * also fires memeAccountListener, which runs a cache search.
     */
    override fun onDataChanged(issueKey: IssueKey?, data: Any?) {
        if (issueKey == IssueKey.ISSUE_SETPWD_SUCCESS && data != null && data is String) {
            this.resetPwdMemeId = data
            requireView().findViewById<EditText>(R.id.etAccount)?.setText(data)
        }
    }

    /**
     * A failed verification still logs in, but without verification params.
     */
    override fun geeVerifyFail() {
        startLoginWithPwd()
    }

    /**
     * Verification visibility changes are not acted on.
     */
    override fun geeVerifyState(isVisible: Boolean) {

    }

    /**
     * Passes the verification params through to the login intent.
     */
    override fun geeVerifySuccess(params: Map<String?, Any?>?) {
        startLoginWithPwd(params)
    }

    /**
     * Logs in without verification params, the same way as a failed verification.
     */
    override fun userOldVerify() {
        startLoginWithPwd()
    }

    /**
     * Hides or shows the Weibo icon together with its spacer, so no gap is left when it is hidden.
     */
    private fun checkHideWeiboLogin() {
        if (PropertiesUtils.getHideWeiboLogin()) {
            requireView().findViewById<View>(R.id.viewSpace3)?.visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.ivWeibo)?.visibility = View.GONE
        } else {
            requireView().findViewById<View>(R.id.viewSpace3)?.visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.ivWeibo)?.visibility = View.VISIBLE
        }
    }

    /**
     * Applies the CN auth flag the same way: the icon and viewSpace5 are hidden or shown together.
     */
    private fun checkCNAuthLogin() {
        val hide: Boolean = PropertiesUtils.getHideCNAuthLogin()
        requireView().findViewById<View>(R.id.viewSpace5)?.visibility = if (hide) View.GONE else View.VISIBLE
        requireView().findViewById<ImageView>(R.id.itemCNAuth)?.visibility = if (hide) View.GONE else View.VISIBLE
    }

    override fun immersionBarEnabled(): Boolean {
        return true
    }

}
