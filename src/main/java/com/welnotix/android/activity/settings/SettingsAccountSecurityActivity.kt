/*
 * Builds an account-and-security settings screen from reused row layouts, setting each row's
 * title, content text, arrow and click action in onCreate. Row contents come from the cached user
 * record and UserUtils flags, while a network request decides whether the password row is shown.
 * After creation the screen updates in two ways: the observer registered for ISSUE_INFO_REFRESH
 * redraws the game-verification row, and the command map sends MOBILE_BIND_SUCCESS and LOGOUT to
 * public methods by name. onDestroy removes the observer registration that onCreate adds.
 */
package com.welnotix.android.activity.settings

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.welnotix.android.R
import com.welnotix.android.activity.BannerActivity
import com.welnotix.android.activity.user.account.AccountSettingsActivity
import com.welnotix.android.activity.user.account.ChangePasswordActivity
import com.welnotix.android.activity.user.account.SmsCodeActivity
import com.welnotix.android.base.BaseTitleBarActivity
import com.welnotix.android.cloudapi.PublicAPI
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.fragment.login.QuickVerifySmsActivity
import com.welnotix.android.modules.CommandID
import com.welnotix.android.sdk.lib.request.HasPasswordResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.utils.CommandMapBuilder
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.LiveUtils
import com.welnotix.android.utils.LoginUtils
import com.welnotix.android.utils.PhoneCheckUtils
import com.welnotix.android.utils.ShowUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.cache.UserCache
import com.welnotix.android.widget.common.DinNumTextView
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.youngfeng.snake.annotations.EnableDragToClose

import java.lang.reflect.Method

/**
 * 账号与安全
 */
@EnableDragToClose
@NBSInstrumented
class SettingsAccountSecurityActivity : BaseTitleBarActivity(), OnDataChangeObserver {

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(this.javaClass.name)
        // The flag is set before super.onCreate so that it already holds when the base class's
        // onCreate runs.
        needFixStatueBar = true
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_settings_account_security)

        // Starts the asynchronous password check early; its callbacks look up itemPassword and
        // itemPasswordLine by ID only when the reply arrives.
        hasSettedPassword()

        // Every row is an included layout with the same child IDs tvTitle, tvContent and imgArrow,
        // so each lookup starts from the row view to reach that row's own children.
        val itemAccount = findViewById<View>(R.id.itemAccount)
        itemAccount.findViewById<TextView>(R.id.tvTitle).setText("么么号")
        itemAccount.findViewById<TextView>(R.id.tvTitle).setTextSize(16f)
        itemAccount.findViewById<DinNumTextView>(R.id.tvContent).visibility = View.VISIBLE
        itemAccount.findViewById<ImageView>(R.id.imgArrow).visibility = View.GONE
        itemAccount.findViewById<DinNumTextView>(R.id.tvContent).setTextSize(14f)
        itemAccount.findViewById<DinNumTextView>(R.id.tvContent).setTextColor(ContextCompat.getColor(itemAccount.context,R.color.color_333333))
        // Concatenating with an empty string turns userId into text, so a user id of 12345 is
        // shown as "12345".
        itemAccount.findViewById<DinNumTextView>(R.id.tvContent).setText("" + UserUtils.userId)
        // The arrow is hidden, so a 16 dp right padding keeps the text off the row edge;
        // showPhoneNumber and the unverified branch of showGameVeriedResult use the same padding.
        itemAccount.findViewById<DinNumTextView>(R.id.tvContent).setPadding(0, 0, DisplayUtils.dp2px(16), 0)

        // Only size and colour are set here; showGameVeriedResult fills in the text and icons, and
        // may replace this colour.
        val itemGameVeried = findViewById<View>(R.id.itemGameVeried)
        itemGameVeried.findViewById<TextView>(R.id.tvTitle).setText("游戏实名")
        itemGameVeried.findViewById<TextView>(R.id.tvTitle).setTextSize(16f)
        itemGameVeried.findViewById<DinNumTextView>(R.id.tvContent).setTextSize(14f)
        itemGameVeried.findViewById<DinNumTextView>(R.id.tvContent).setTextColor(ContextCompat.getColor(itemGameVeried.context,R.color.color_333333))

        val itemPhone = findViewById<View>(R.id.itemPhone)
        itemPhone.findViewById<TextView>(R.id.tvTitle).setText("关联手机号")
        itemPhone.findViewById<TextView>(R.id.tvTitle).setTextSize(16f)
        itemPhone.findViewById<DinNumTextView>(R.id.tvContent).setTextSize(14f)
        itemPhone.findViewById<DinNumTextView>(R.id.tvContent).setTextColor(ContextCompat.getColor(itemPhone.context,R.color.color_333333))
        // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are set
        // to the drawable's minimum width and height.
        val drawable = itemPhone.resources.getDrawable(R.drawable.icon_phone_question)
        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        (itemPhone.findViewById<View>(R.id.tvTitle) as TextView).setCompoundDrawables(null, null, drawable, null)
        itemPhone.setOnClickListener {
            // The row opens the binding flow only while no mobile is bound; after binding the
            // listener stays attached but does nothing.
            if (!UserUtils.isBindMobile) {
                toBind()
            }
        }
        (itemPhone.findViewById<View>(R.id.tvTitle) as TextView).setOnClickListener {
            // Tapping the title, which carries the help icon, shows the rlPhoneHint panel;
            // imgClose below hides it again.
            findViewById<RelativeLayout>(R.id.rlPhoneHint).visibility = View.VISIBLE
        }
        findViewById<ImageView>(R.id.imgClose).setOnClickListener {
            findViewById<RelativeLayout>(R.id.rlPhoneHint).visibility = View.GONE
        }
        val itemPassword = findViewById<View>(R.id.itemPassword)
        itemPassword.findViewById<TextView>(R.id.tvTitle).setText("修改密码")
        itemPassword.findViewById<TextView>(R.id.tvTitle).setTextSize(16f)
        itemPassword.setOnClickListener {
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A0670003")
            startActivity(Intent(this@SettingsAccountSecurityActivity, ChangePasswordActivity::class.java))
        }
        val itemSwitch = findViewById<View>(R.id.itemSwitch)
        itemSwitch.findViewById<TextView>(R.id.tvTitle).setText("切换账号")
        itemSwitch.findViewById<TextView>(R.id.tvTitle).setTextSize(16f)
        itemSwitch.setOnClickListener {
            startActivity(Intent(this@SettingsAccountSecurityActivity, AccountSettingsActivity::class.java))
            // Only this row applies ShowUtils.enterAnimation after starting its activity; the
            // other rows start theirs without it.
            ShowUtils.enterAnimation(this@SettingsAccountSecurityActivity)
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A0670004")

        }
        val itemLogout = findViewById<View>(R.id.itemLogout)
        itemLogout.findViewById<TextView>(R.id.tvTitle).setText("注销账号")
        itemLogout.findViewById<TextView>(R.id.tvTitle).setTextSize(16f)
        itemLogout.setOnClickListener {
            // Cancellation is shown as a web page in BannerActivity, using the H5 base from
            // APIConfig with app/cancellation appended, and show_action_bar set to false.
            val i = Intent(this@SettingsAccountSecurityActivity, BannerActivity::class.java)
            i.putExtra("click_url", APIConfig.getH5_2339() + "app/cancellation")
            i.putExtra("show_action_bar", false)
            startActivity(i);
        }
        findViewById<TextView>(R.id.txtAccountogout).setOnClickListener {
            // LoginUtils handles the whole logout flow; this screen closes only when the LOGOUT
            // command reaches onLogout.
            LoginUtils.showLogoutUtils(SettingsAccountSecurityActivity@ this)
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A0670005")


        }

        // The registration lasts until onDestroy removes it; while registered, onDataChanged
        // receives ISSUE_INFO_REFRESH.
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_INFO_REFRESH, this)

        // Resets the shared LiveUtils.isOpenLive flag each time this screen is created.
        LiveUtils.isOpenLive = false
        // Runs after setContentView and the row setup above, because it finds the rows by ID and
        // overwrites their content.
        showResult()
        NBSAppInstrumentation.activityCreateEndIns()
    }

    private fun toBind() {
        SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A0670001")
        // Opens QuickVerifySmsActivity in bind mode: back shown, skip hidden,
        // BINDMOBILE_BACK_TOMAIN false, and SmsCodeActivity.TYPE set to KEY_VERIFY_BIND. The phone
        // row is redrawn through onMobileBind when MOBILE_BIND_SUCCESS is dispatched.
        val intent = Intent(this@SettingsAccountSecurityActivity, QuickVerifySmsActivity::class.java)
        intent.putExtra("SHOW_BACK", true)
        intent.putExtra("SHOW_JUMP", false)
        intent.putExtra("BINDMOBILE_BACK_TOMAIN", false)
        intent.putExtra(SmsCodeActivity.TYPE, SmsCodeActivity.KEY_VERIFY_BIND)
        startActivity(intent)

    }

    private fun showResult() {
        // Each helper reads UserCache.userInfo on every call, so calling them again redraws the
        // rows from the current cache.
        showPhoneNumber()//手机号
        showGameVeriedResult()
    }

    private fun showGameVeriedResult() {
        val userInfo = UserCache.userInfo
        // Chooses between two states based on isHasGameAuth. Verified: the auth name appears in
        // dark text, the tvState icon shows, right padding is 0 and the row's click listener is
        // cleared. Unverified: fixed text appears in color_FF504D, tvState is hidden and right
        // padding is 16 dp. Both branches set visibility, text, padding and colour, so repeated
        // calls from onDataChanged can switch the row either way.
        if (userInfo!!.getGameAuthInfo().isHasGameAuth) {
            findViewById<View>(R.id.itemGameVeried).findViewById<ImageView>(R.id.imgArrow).visibility = View.GONE
            findViewById<View>(R.id.itemGameVeried).findViewById<DinNumTextView>(R.id.tvContent).visibility = View.VISIBLE
            findViewById<View>(R.id.itemGameVeried).findViewById<DinNumTextView>(R.id.tvContent).setTextColor(ContextCompat.getColor(this@SettingsAccountSecurityActivity,R.color.color_333333))
            findViewById<View>(R.id.itemGameVeried).findViewById<DinNumTextView>(R.id.tvContent).text = UserCache.userInfo!!.getGameAuthInfo().getGameAuthName()
            findViewById<View>(R.id.itemGameVeried).findViewById<ImageView>(R.id.tvState).visibility = View.VISIBLE
            findViewById<View>(R.id.itemGameVeried).findViewById<DinNumTextView>(R.id.tvContent).setPadding(0, 0, 0, 0)
            findViewById<View>(R.id.itemGameVeried).setOnClickListener(null)
        } else {
            findViewById<View>(R.id.itemGameVeried).findViewById<ImageView>(R.id.imgArrow).visibility = View.GONE
            findViewById<View>(R.id.itemGameVeried).findViewById<DinNumTextView>(R.id.tvContent).text = "未实名"
            findViewById<View>(R.id.itemGameVeried).findViewById<ImageView>(R.id.tvState).visibility = View.GONE
            findViewById<View>(R.id.itemGameVeried).findViewById<DinNumTextView>(R.id.tvContent).visibility = View.VISIBLE
            findViewById<View>(R.id.itemGameVeried).findViewById<DinNumTextView>(R.id.tvContent).setPadding(0, 0, DisplayUtils.dp2px(16), 0)
            findViewById<View>(R.id.itemGameVeried).findViewById<DinNumTextView>(R.id.tvContent).setTextColor(ContextCompat.getColor(this@SettingsAccountSecurityActivity,R.color.color_FF504D))
        }
    }

    private fun showPhoneNumber() {
        // Three cases. Bound with a non-empty cached mobile: the number is masked by
        // PhoneCheckUtils.phoneDesensitization and shown in dark text with the arrow hidden. Bound
        // with an empty mobile: nothing is changed, so the row keeps its earlier content. Not
        // bound: a prompt appears in color_FF504D, and the row's click listener starts the bind
        // flow.
        if (UserUtils.isBindMobile) {
            val userInfo = UserCache.userInfo
            val mobile = userInfo!!.detailInfo.mobile
            if (!TextUtils.isEmpty(mobile)) {
                findViewById<View>(R.id.itemPhone).findViewById<ImageView>(R.id.imgArrow).visibility = View.GONE
                findViewById<View>(R.id.itemPhone).findViewById<DinNumTextView>(R.id.tvContent).visibility = View.VISIBLE
                findViewById<View>(R.id.itemPhone).findViewById<DinNumTextView>(R.id.tvContent).setText(PhoneCheckUtils.phoneDesensitization(mobile))
                findViewById<View>(R.id.itemPhone).findViewById<DinNumTextView>(R.id.tvContent).setPadding(0, 0, DisplayUtils.dp2px(16), 0)
                findViewById<View>(R.id.itemPhone).findViewById<DinNumTextView>(R.id.tvContent).setTextColor(ContextCompat.getColor(this@SettingsAccountSecurityActivity,R.color.color_333333))

            }
        } else {
            var itemPhone = findViewById<View>(R.id.itemPhone)
            itemPhone.findViewById<DinNumTextView>(R.id.tvContent).visibility = View.VISIBLE
            itemPhone.findViewById<DinNumTextView>(R.id.tvContent).setText("去关联")
            itemPhone.findViewById<DinNumTextView>(R.id.tvContent).setTextColor(ContextCompat.getColor(itemPhone.context,R.color.color_FF504D))
        }
    }

    //判断用户是否已经设置过密码
    private fun hasSettedPassword() {
        // The access token is passed to both the request builder and executeWithToken, and the
        // request is tagged with this class's name.
        PublicAPI.hasSettedPassword(UserUtils.accessToken).setTag("SettingsAccountSecurityActivity")
                .executeWithToken(UserUtils.accessToken, object : RequestCallback<HasPasswordResult?> {
                    override fun onRequestSuccess(result: HasPasswordResult?) {
                        // The row is shown only when the reply reports a password as set; the
                        // divider itemPasswordLine then takes the visibility just given to the
                        // row.
                        findViewById<View>(R.id.itemPassword).visibility = if (result?.isIs_set_pwd!!) View.VISIBLE else View.GONE

                        findViewById<View>(R.id.itemPasswordLine).visibility = if (findViewById<View>(R.id.itemPassword).visibility == View.VISIBLE) View.VISIBLE else View.GONE

                    }

                    override fun onRequestFailure(result: HasPasswordResult?) {
                        // A failed check hides the row, just as a reply with no password set does.
                        findViewById<View>(R.id.itemPassword).visibility = View.GONE
                    }
                })
    }

    override fun onLoadCommandMap(commandMap: MutableMap<CommandID, Method>) {
        // Each CommandID is mapped to a method named by a string, so renaming onMobileBind or
        // onLogout without changing its string here breaks the mapping.
        CommandMapBuilder.from(this@SettingsAccountSecurityActivity, commandMap)
                .build(CommandID.MOBILE_BIND_SUCCESS, "onMobileBind")
                .build(CommandID.LOGOUT, "onLogout")

    }

    fun onLogout() {
        // Reached through the LOGOUT mapping; it only closes this screen.
        finish()
    }

    fun onMobileBind() {
        // Reached through the MOBILE_BIND_SUCCESS mapping; it redraws only the phone row, checking
        // UserUtils.isBindMobile and the cached mobile again.
        showPhoneNumber()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Ends the registration made in onCreate, so onDataChanged is not called after
        // destruction.
        DataChangeNotification.getInstance().removeObserver(this)
    }

    override fun onDataChanged(issue: IssueKey?, data: Any?) {
        // Only ISSUE_INFO_REFRESH, the key registered in onCreate, triggers a redraw; any other
        // key, or null, is ignored.
        when (issue) {
            IssueKey.ISSUE_INFO_REFRESH -> {
                showGameVeriedResult()
            }
            else -> {
            }
        }
    }
}
