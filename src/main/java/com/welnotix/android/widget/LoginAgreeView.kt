/*
 * A login-screen agreement row: a checkbox plus agreement text, whose starting checked state and
 * checkbox visibility come from a config object read in the constructor. Checking the box swaps
 * its background and calls the application's delayed init. Callers call isAgree before logging in;
 * when the box is unchecked it posts a tip popup above the box. While attached, the view listens
 * on DataChangeNotification for web-view agree/disagree results and config-published events, and
 * on detach it unregisters and dismisses its popups. The setters return the view so calls can be
 * chained.
 */
package com.welnotix.android.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import com.welnotix.android.Application
import com.welnotix.android.R
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.cloudapi.data.LoginCheckFlint
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.storage.environment.Preferences
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.widget.popwindow.TipsPop
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

/**
 * 协议内容
 */
@NBSInstrumented
class LoginAgreeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
        FrameLayout(context, attrs, defStyle), View.OnClickListener, OnDataChangeObserver {

    /**
     * Resource ids used by notifyCheckBoxBackground; assigning them directly does not repaint the
     * box, while setChecBoxStyle does.
     */
    var checkedDrawable = R.drawable.icon_gift_checked
    var unCheckedDrawable = R.drawable.icon_gift_uncheck

    lateinit var mAgreementHelper: AgreementPopHelper
    /**
     * Clicked again after the web-view agree event, so the action the user first tried is carried
     * out.
     */
    var clickView: View? = null

    private val checktBoxText = "已阅读并同意"

    /**
     * Called after clickView in the agree branch of onDataChanged.
     */
    var goOnLoginListener: GoOnLoginLisener? = null
    var mTips: TipsPop? = null

    /**
     * Assigned only here; a later config-published event re-applies status from this same object
     * rather than fetching a new one.
     */
    lateinit var loginCheckFlint: LoginCheckFlint
    init {
        LayoutInflater.from(context).inflate(R.layout.layout_login_check_agreement, this)
        mAgreementHelper = AgreementPopHelper(context, false)

        // Registered before getFlintToSetStatus runs, so a checked-state change made by the config
        // also swaps the background and calls init().
        findViewById<CheckBox>(R.id.check_box_agreenment).setOnCheckedChangeListener { buttonView, isChecked ->
            notifyCheckBoxBackground(isChecked)
            SensorsDataAutoTrackHelper.trackViewOnClick(buttonView)
        }
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.LoginAgreeView)
        // Attributes are read by index in the styleable array; isNewRegister defaults to false and
        // isAutomatically to true.
        val isNewRegister = typedArray.getBoolean(1, false)
        val isAutomatically = typedArray.getBoolean(0, true)
        typedArray.recycle()
        findViewById<LinearLayout>(R.id.Layout_click).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.Layout_Content).setOnClickListener(this)
        loginCheckFlint = PropertiesUtils.getLoginCheck(isNewRegister)
        // With isAutomatically false, the box keeps the layout's state and text until a caller
        // runs getFlintToSetStatus.
        if (isAutomatically){
            getFlintToSetStatus(isNewRegister)
        }
    }


    /**
     * 设置勾选框的勾选和未勾选背景
     */
    fun setChecBoxStyle(checkedDrawable: Int, unCheckedDrawable: Int): LoginAgreeView {
        this.checkedDrawable = checkedDrawable
        this.unCheckedDrawable = unCheckedDrawable
        // Re-applies the current state so new drawables show at once; when the box is checked this
        // also calls init() again.
        notifyCheckBoxBackground(findViewById<CheckBox>(R.id.check_box_agreenment).isChecked)
        return this
    }

    fun setChecked(isChecked: Boolean) {
        findViewById<CheckBox>(R.id.check_box_agreenment).setChecked(isChecked)
    }

    fun isChecked(): Boolean {
        return findViewById<CheckBox>(R.id.check_box_agreenment).isChecked
    }


    override fun onClick(v: View) {
        NBSActionInstrumentation.onClickEventEnter(v)
        // Identity checks tell the two registered layouts apart: the row toggles the box, the
        // content opens the agreement.
        if (v === findViewById<LinearLayout>(R.id.Layout_click)) {
            findViewById<CheckBox>(R.id.check_box_agreenment).setChecked(!findViewById<CheckBox>(R.id.check_box_agreenment).isChecked())
        } else if (v === findViewById<LinearLayout>(R.id.Layout_Content)) {
            AgreementPopHelper.toUserArgument(context)
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
        NBSActionInstrumentation.onClickEventExit()
    }


    /**
     * 获取线上配置来设置登录勾选状态
     */
    fun getFlintToSetStatus(isNext: Boolean = false){
        // Type 1 starts checked, 2 follows a stored flag, 3 starts unchecked; any other value
        // checks and hides the box and swaps the text, e.g. type 0 gives a hidden, checked box.
        var qx =checktBoxText
        var checkBoxVisibility = View.VISIBLE
        when (loginCheckFlint.getLoginPprotocolType()) {
            1 ->{
                findViewById<CheckBox>(R.id.check_box_agreenment).setChecked(true)
            }
            2 ->{
                //获取用户是否首次登录
                val isNext = Preferences.getBoolean("user_first_has_login",false)
                findViewById<CheckBox>(R.id.check_box_agreenment).setChecked(isNext)
            }
            3 ->{
                findViewById<CheckBox>(R.id.check_box_agreenment).setChecked(false)
            }
            else ->{
                findViewById<CheckBox>(R.id.check_box_agreenment).setChecked(true)
                checkBoxVisibility = View.GONE
                qx = "登录即表明同意"
            }
        }
        // Set after the when so each call resets visibility; a later call with type 1–3 shows a
        // hidden box again.
        findViewById<CheckBox>(R.id.check_box_agreenment).visibility = checkBoxVisibility
        findViewById<TextView>(R.id.tvAgree).text = qx
    }

    /**
     * 勾选框隐藏时直接视为同意,否则返回勾选状态,未勾选时可弹出提示
     */
    fun isAgree(isShowTips: Boolean = true): Boolean {

        // A hidden box counts as consent, matching the else branch of getFlintToSetStatus.
        if (findViewById<CheckBox>(R.id.check_box_agreenment).visibility == View.GONE){
            return true
        }
        if (!findViewById<CheckBox>(R.id.check_box_agreenment).isChecked && isShowTips) {
            // The tip is posted 200 ms later, while false is returned at once.
            postDelayed({ showTips() }, 200)
        }
        return findViewById<CheckBox>(R.id.check_box_agreenment).isChecked
    }

    private fun showTips() {
        val activity = ActivityManager.scanForActivity(context)
        // Skips the tip when no hosting activity is found or it lacks window focus.
        if (activity == null || !activity.hasWindowFocus()) {
            return
        }
        // Created on first use and reused afterwards.
        if (mTips == null) {
            mTips = TipsPop(context)
        }
        if (!mTips!!.isShowing) {
            val locs = IntArray(2)
            findViewById<CheckBox>(R.id.check_box_agreenment).getLocationOnScreen(locs)
            // Measured with UNSPECIFIED to get the natural size; y is the box's screen top minus
            // that height, e.g. top 900 and height 120 give 780, so the tip sits just above, with
            // x fixed at 20dp.
            mTips!!.contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
            val width: Int = mTips!!.contentView.measuredWidth
            val height: Int = mTips!!.contentView.measuredHeight
            mTips?.showAtLocation(findViewById<CheckBox>(R.id.check_box_agreenment), Gravity.NO_GRAVITY, DisplayUtils.dp2px(20), locs[1] - height)
        }
        // Runs even when the tip was already showing.
        mTips?.showAnim()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Cleared each time the view is attached.
        UserUtils.isAutoLogin = false
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_JS_CLOSE_WEBVIEW_UPDATE, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_JS_CLOSE_WEBVIEW_DISAGREE, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_FLINT_APP_PUBLIC_SUCCESS, this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // One call drops all three registrations.
        DataChangeNotification.getInstance().removeObserver(this)
        mAgreementHelper.dismissPopWindow()
        mTips?.dismiss()
    }

    override fun onDataChanged(issue: IssueKey?, obj: Any?) {
        when (issue) {
            IssueKey.ISSUE_JS_CLOSE_WEBVIEW_UPDATE -> {
                // Checking first triggers the background swap and init(); then agree is recorded,
                // the saved click is replayed and the login listener runs.
                findViewById<CheckBox>(R.id.check_box_agreenment).setChecked(true)
                mAgreementHelper.agree()
                clickView?.performClick()
                goOnLoginListener?.toLogin()
            }
            IssueKey.ISSUE_JS_CLOSE_WEBVIEW_DISAGREE -> {
                findViewById<CheckBox>(R.id.check_box_agreenment).setChecked(false)
                mAgreementHelper.disagree()
                // Shows the agreement popup anchored on the root view and opens the agreement.
                mAgreementHelper.showPopWindow(rootView)
                AgreementPopHelper.toUserArgument(context)
            }

            IssueKey.ISSUE_FLINT_APP_PUBLIC_SUCCESS -> {
                // Posted so the update runs on the view's message queue; the log runs first.
                post {
                    getFlintToSetStatus(false)
                }
                LogUtils.e("publicconfig","status=${loginCheckFlint.getSceneType()}")
            }
            else -> {}
        }
    }

    fun setStatus(flag: Boolean) {
        // Posted, so the change lands after the current message and any direct setChecked made
        // before it.
        post {
            findViewById<CheckBox>(R.id.check_box_agreenment).setChecked(flag)
        }
    }

    /**
     * 勾选框背景变化
     */
    private fun notifyCheckBoxBackground(isChecked: Boolean) {
        if (isChecked){
            findViewById<CheckBox>(R.id.check_box_agreenment).setBackgroundResource(checkedDrawable)
            // Runs on every change to checked, not only the first one.
            init()
        }else{
            findViewById<CheckBox>(R.id.check_box_agreenment).setBackgroundResource(unCheckedDrawable)
        }
    }

    /**
     * 勾选后执行应用的延迟初始化
     */
    internal fun init() {
        // Does nothing when sApplication is null.
        Application.sApplication?.delayInit()
    }


    interface GoOnLoginLisener {
        fun toLogin()
    }


    fun setAgreeTextColor(string :String):LoginAgreeView{
        // Color.parseColor throws IllegalArgumentException for strings it cannot parse.
        findViewById<TextView>(R.id.tvAgree).setTextColor(Color.parseColor(string))
        return this
    }

    fun setAgreeText(string :String):LoginAgreeView{
        // A later getFlintToSetStatus call overwrites this text.
        findViewById<TextView>(R.id.tvAgree).setText(string)
        return this
    }

    fun setContentTextColor(string :String):LoginAgreeView{
        findViewById<TextView>(R.id.tvContent).setTextColor(Color.parseColor(string))
        return this
    }

    fun setContentText(content : CharSequence):LoginAgreeView{
        findViewById<TextView>(R.id.tvContent).text = content
        return this
    }
    /**
     * Gives callers the TextView itself for changes the setters lack, such as spans.
     */
    fun getContentText():TextView{
        return findViewById(R.id.tvContent)
    }

    fun setContentLine2Text(content : CharSequence):LoginAgreeView{

        // The second line stays hidden until content is set here.
        findViewById<TextView>(R.id.tvContentLine2).visibility = View.VISIBLE

        findViewById<TextView>(R.id.tvContentLine2).text = content
        return this
    }
    fun getContentLine2Text():TextView{
        return findViewById(R.id.tvContentLine2)
    }

    fun getCheckBox():CheckBox{
        return  findViewById<CheckBox>(R.id.check_box_agreenment)
    }
}
