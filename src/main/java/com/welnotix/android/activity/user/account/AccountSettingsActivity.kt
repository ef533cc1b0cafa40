/*
 * Shows the accounts cached in DevicesCache.loginInfos and lets the user switch to one, add a new
 * one through the login screen, or delete cached entries in edit mode. onResume reloads the list
 * and leaves edit mode, and the ISSUE_REFLESH_LOGIN_USER_LIST notification reloads it while the
 * screen is alive. A switch either posts a LOGIN or LOGIN_BY_CACHE command or opens
 * ThridLoginActivity. The command center then calls onLoginFinish through the LOGIN_FINISHED
 * binding, and onLoginFinish closes the screen on success or routes the error. Deleting an entry
 * removes it from the shared list in place and writes the list back to the cache.
 */
package com.welnotix.android.activity.user.account

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.os.Parcelable
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import com.welnotix.android.R
import com.welnotix.android.activity.EntryLoginActivity
import com.welnotix.android.activity.ThridLoginActivity
import com.welnotix.android.activity.base.ActionBarActivity
import com.welnotix.android.activity.base.TextAction
import com.welnotix.android.cloudapi.ResultCode
import com.welnotix.android.cloudapi.data.UserInfo
import com.welnotix.android.cloudapi.result.LoginInfo
import com.welnotix.android.cloudapi.result.UserInfoResult
import com.welnotix.android.control.command.Command
import com.welnotix.android.control.command.CommandCenter
import com.welnotix.android.control.command.CommonResult
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.modules.CommandID
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.sdk.core.download.Manager
import com.welnotix.android.sdk.lib.util.SecurityUtils
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.utils.AppUtils
import com.welnotix.android.utils.BrandColorManager
import com.welnotix.android.utils.CommandMapBuilder
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.LoginUtils
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.ShowUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.showLeaveRoomMicDlg
import com.welnotix.android.utils.cache.DevicesCache
import com.welnotix.android.utils.cache.ListDataWrapper
import com.welnotix.android.widget.baseUi.UiAlertDialog
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.youngfeng.snake.annotations.EnableDragToClose

import java.lang.reflect.Method

/**
 * 账号管理页面
 *
 */
@NBSInstrumented
@EnableDragToClose
class AccountSettingsActivity : ActionBarActivity(), View.OnClickListener, OnDataChangeObserver {
    /**
     * Public JVM field that holds the trace unit for the performance instrumentation; no code in
     * this class reads or writes it.
     */
    @JvmField
    var _nbs_trace: NBSTraceUnit? = null

    /**
     * Called through the LOGIN_FINISHED entry in onLoadCommandMap, so its name and signature must
     * match that binding. It first closes the progress dialog opened when a switch started. On
     * SUCCESS or FREEZE_USER it redraws the rows, which moves the check mark to the new
     * UserUtils.userId, and then finishes after 1000 ms on the Manager handler.
     */
    fun onLoginFinish(commonResult: CommonResult<*, *>) {
        PromptUtils.dismissProgressDialog()
        if (commonResult.resultCode == ResultCode.SUCCESS || commonResult.resultCode == ResultCode.FREEZE_USER) {
            mAdapter.notifyDataSetChanged()
            Manager.instance().handler.postDelayed({ finish() }, 1000L)
        } else {
            // A UserInfoResult in resultObj marks a double-verification response, and the generic
            // error-code handling is skipped for it.
            val isDoubleVerify = commonResult.resultObj is UserInfoResult
            if (!isDoubleVerify) {
                AppUtils.checkErrorCode(commonResult.resultCode.code)
            }
            // A wrong user name or password is handed on as an expired access token, using the
            // code of ERROR_CODE_1505.
            if (commonResult.resultCode == ResultCode.ERROR_USERNAME_OR_PASSWORD) {
                UserUtils.processAccessTokenExpired(ResultCode.ERROR_CODE_1505.code)
            } else if (commonResult.resultCode == ResultCode.AUTH_CODE_ERROR) {
                PromptUtils.showToast(R.string.login_too_frequent)
                val intent = Intent(this, EntryLoginActivity::class.java)
                intent.putExtra("need_auth", true)
                intent.putExtra("is_add_account", true)
                if (mSelectedAccount != null) {
                    intent.putExtra("with_user_name", mSelectedAccount!!.userName)
                }
                startActivity(intent)
            }
        }
    }

    /**
     * Holds a row's child views and is stored in convertView.tag, so a recycled row skips the
     * findViewById lookups; the bottom line is looked up as nullable.
     */
    private inner class ViewHolder(view: View) {
        val mHeadImageView: ImageView = view.findViewById(R.id.img_account_item_head)
        val mNickNameTextView: TextView = view.findViewById(R.id.txt_account_item_nick_name)
        val mUserIdTextView: TextView = view.findViewById(R.id.txt_account_item_id)
        val mIsCurrentAccountImageView: ImageView = view.findViewById(R.id.img_account_item_check)
        val mDeleteAccountImageView: ImageView = view.findViewById(R.id.img_account_item_delete)
        var mBottomLine: View? = view.findViewById(R.id.account_item_bottom_line)
    }

    private var mListView: ListView? = null

    /**
     * Account whose token or password login was last started from this screen. The add-account
     * footer clears it, and onLoginFinish reads it to prefill the user name.
     */
    private var mSelectedAccount: LoginInfo? = null

    /**
     * Points at DevicesCache.loginInfos.data rather than a copy. The delete paths cast it to a
     * mutable collection, remove from it in place, and wrap it back into the cache; a null value
     * makes the adapter empty.
     */
    private var mLoginInfoList: List<LoginInfo>? = null

    /**
     * Read from the intent extra named by EASY_CHANGE in onCreate.
     */
    private var isEasyChange = false// 为 true 时直接用缓存登录，不经过第三方登录页

    /**
     * Supplies one row per cached account. The list view adds the add-account footer itself, and
     * with no header the row positions equal list indices; getItem and getItemId return
     * placeholders, so all lookups go by position.
     */
    private val mAdapter: BaseAdapter = object : BaseAdapter() {
        override fun getCount(): Int {
            return if (mLoginInfoList != null) mLoginInfoList!!.size else 0
        }

        override fun getItem(position: Int): Any? {
            return null
        }

        override fun getItemId(position: Int): Long {
            return 0
        }

        // Reuses convertView when one is given and otherwise inflates account_info_list_item and
        // attaches a new ViewHolder, then binds the account at this position.
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var convertView = convertView
            val holder: ViewHolder
            if (convertView == null) {
                convertView = View.inflate(this@AccountSettingsActivity,
                        R.layout.account_info_list_item, null)
                holder = ViewHolder(convertView)
                convertView.tag = holder
            } else {
                holder = convertView.tag as ViewHolder
            }
            val data = mLoginInfoList!![position]
            // Assumes each cached LoginInfo carries a non-null userInfoResult.data.
            val userInfo = data.userInfoResult.data
            val size = DisplayUtils.dp2px(40)
            ImageUtils.requestImage(holder.mHeadImageView, userInfo.picUrl,
                    size, size, R.drawable.default_user_bg)
            holder.mNickNameTextView.text = userInfo.nickName
            // Shows cuteNum when it is positive and the user id otherwise; with cuteNum 0 and id
            // 12345 the label is followed by 12345.
            holder.mUserIdTextView.text = ("么么号：" + if (userInfo.cuteNum > 0) userInfo.cuteNum else userInfo.id)
            // The check mark marks the logged-in account; INVISIBLE keeps its space so every row
            // lines up.
            holder.mIsCurrentAccountImageView.visibility = if (userInfo.id == UserUtils.userId) View.VISIBLE else View.INVISIBLE
            // The delete icon appears only in edit mode and never on the current account.
            holder.mDeleteAccountImageView.visibility = if (isEdit && userInfo.id != UserUtils.userId) View.VISIBLE else View.GONE

            // The last row's divider spans the full width and the others are indented 78 dp; with
            // 3 accounts count is 3, so only position 2 gets leftMargin 0.
            val params: LinearLayout.LayoutParams = holder.mBottomLine?.layoutParams as LinearLayout.LayoutParams
            if (position == count - 1) {
                params.leftMargin = 0
            } else {
                params.leftMargin = DisplayUtils.dp2px(78)
            }
            holder.mBottomLine?.layoutParams = params
            return convertView!!
        }

    }

    /**
     * Edit mode, flipped by the action bar text action and reset in onResume. It shows the delete
     * icons and turns a tap on another account into a delete prompt instead of a switch.
     */
    private var isEdit = false

    /**
     * Action bar text action that toggles edit mode; it is visible only while more than one
     * account is cached.
     */
    private var mSearchAction: TextAction? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(this::class.java.name)
        needFixStatueBar = true
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account_settings)
        // Paired with removeObserver in onDestroy.
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_REFLESH_LOGIN_USER_LIST, this)

        isEasyChange = intent.getBooleanExtra("easy_change", false)
        mListView = findViewById(R.id.account_list_view)

        // The add-account footer is added before the adapter is set, an order that older Android
        // versions require for list footers.
        mListView!!.addFooterView(View.inflate(this, R.layout.add_account, null))
        mListView!!.dividerHeight = 0
        mListView!!.adapter = mAdapter
        mListView!!.setOnItemClickListener { parent, view, position, id ->
            if (LiveCommonData.isUserAudioMic()) {
                showLeaveRoomMicDlg(this, { _, _ -> }, null, true)
                SensorsDataAutoTrackHelper.trackListView(parent, view, position)
                return@setOnItemClickListener
            }
            // This checks the wrapped adapter, whose count includes the footer. With 3 accounts
            // the count is 4, so the footer at position 3 passes 3 >= 4 - 1 and opens the phone
            // quick-login page.
            if (position < mListView!!.headerViewsCount || position >= mListView!!.adapter.count - mListView!!.footerViewsCount) {
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A154b002")
                val intent = Intent(this, EntryLoginActivity::class.java)
                intent.putExtra(EntryLoginActivity.REPLACEFRAGMENT, "QuickLoginPhoneFragment")
                intent.putExtra(EntryLoginActivity.DO_FINISH, true)
                startActivity(intent)
                mSelectedAccount = null
            } else {
                // Guards against taps on a position beyond the current list, whose size can change
                // between reloads.
                if (mLoginInfoList == null || mLoginInfoList!!.size <= position) {
                    SensorsDataAutoTrackHelper.trackListView(parent, view, position)
                    return@setOnItemClickListener
                } else {
                    SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A154t01l00${position}")
                }
                val loginInfo = mLoginInfoList!![position]
                if (loginInfo == null) {
                    SensorsDataAutoTrackHelper.trackListView(parent, view, position)
                    return@setOnItemClickListener
                }
                // Only a tap on another account outside edit mode switches accounts; every other
                // tap falls through to the edit-mode branch.
                if (!isEdit && loginInfo.userInfoResult.data.id != UserUtils.userId) {
                    // With no stored user name or encrypted password, the switch uses the refresh
                    // token.
                    if (StringUtils.isEmpty(loginInfo.userName) || StringUtils.isEmpty(loginInfo.encreptPassword)) {
                        // 用token登录
                        if (!StringUtils.isEmpty(loginInfo.refreshToken)) {
                            UserUtils.DEL_USER_ID = loginInfo.userInfoResult.data.id
                            PromptUtils.showProgressDialog(this, R.string.doing_login)
                            // Easy change logs in straight from the cached entry. Otherwise
                            // ThridLoginActivity receives the entry as cache_login together with
                            // its flags.
                            if (isEasyChange) {
                                CommandCenter.instance().exeCommand(Command(CommandID.LOGIN_BY_CACHE, loginInfo))
                            } else {
                                val loginIntent = Intent(this, ThridLoginActivity::class.java)
                                loginIntent.putExtra("cache_login", loginInfo as Parcelable)
                                loginIntent.putExtra("id", 1007)
                                loginIntent.putExtra("ip_error_tologin_activity", true)
                                loginIntent.putExtra("change_account_inapp", true)
                                ThridLoginActivity.IntentToLogin(this@AccountSettingsActivity, loginIntent)
                            }
                            mSelectedAccount = loginInfo
                        } else {
                            // With neither a password nor a refresh token, the entry is dropped
                            // and the user is asked to log in again.
                            showLoginDialog(loginInfo)
                        }

                    } else {
                        run {
                            try {
                                UserUtils.DEL_USER_ID = loginInfo.userInfoResult.data.id
                                PromptUtils.showProgressDialog(this, R.string.doing_login)
                                // The stored password is RC4-decrypted and posted with the user
                                // name as a LOGIN command. Any exception thrown while decrypting
                                // or posting closes the progress dialog so the screen is not left
                                // blocked.
                                CommandCenter.instance().exeCommand(Command(CommandID.LOGIN, loginInfo.userName, SecurityUtils.RC4.decrypt(loginInfo.encreptPassword)))
                                mSelectedAccount = loginInfo
                            } catch (e: Exception) {
                                PromptUtils.dismissProgressDialog()
                                e.printStackTrace()
                            }

                        }
                    }
                } else {
                    // In edit mode a tap on the current account does nothing, and a tap on any
                    // other account asks for deletion; outside edit mode a tap on the current
                    // account does nothing.
                    if (isEdit) {
                        val userInfoResult: UserInfoResult? = loginInfo.userInfoResult
                        val userInfo: UserInfo? = userInfoResult?.data

                        if (userInfoResult != null &&
                                userInfo != null &&
                                userInfo.id == UserUtils.userId) {
                        } else {
                            showDeleteDialog(loginInfo)
                        }
                    }
                }
            }
            // Records the list tap on every path that reaches the end; each early return records
            // it itself before leaving.
            SensorsDataAutoTrackHelper.trackListView(parent, view, position)
        }

        val logoutBtn = findViewById<View>(R.id.txt_account_logout)
        logoutBtn.setOnClickListener(this)

        val backBtn = findViewById<View>(R.id.img_abc_back)
        backBtn.setOnClickListener(this)

        // The text toggles between "编辑" and "完成" as edit mode changes, and onResume restores "编辑".
        mSearchAction = actionBarController.addTextAction("编辑")
        mSearchAction?.setTextColor(this.resources.getColorStateList(R.color.color_333333))

        mSearchAction?.view?.typeface = Typeface.DEFAULT_BOLD

        mSearchAction?.setOnActionClickListener {

            isEdit = !isEdit
            val newText = if (isEdit) {
                "完成"
            } else {
                "编辑"
            }
            mSearchAction?.setText(newText)
            // The redraw is needed so that getView re-evaluates isEdit and shows or hides the
            // delete icons.
            mAdapter.notifyDataSetChanged()
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A154b001")
        }

        NBSAppInstrumentation.activityCreateEndIns()
    }

    /**
     * The dialog cannot be cancelled, and the entry is removed only when the positive button is
     * pressed. The shrunken list is written back to the cache, and the edit action hides once a
     * single account remains; going from 2 accounts to 1 hides it.
     */
    private fun showDeleteDialog(loginInfo: LoginInfo) {
        val dialog = UiAlertDialog(this)
        dialog.setCancelable(false)
        dialog.setTitleText("确认删除此账号？")
                .setMessage("账号删除后将无法恢复")
                .setNegativeButtonText("取消", null)
                .setPositiveButtonBackground(BrandColorManager.getBrandColor(22f))
                .setPositiveButtonText("仍然删除", DialogInterface.OnClickListener { dialog, which ->
                    if (mLoginInfoList != null) {
                        (mLoginInfoList as MutableCollection<LoginInfo>).remove(loginInfo)
                    }
                    DevicesCache.loginInfos = ListDataWrapper(mLoginInfoList)
                    mSearchAction?.setVisible(mLoginInfoList!!.size > 1)
                    mAdapter.notifyDataSetChanged()
                    SensorsDataAutoTrackHelper.trackDialog(dialog, which)
                }).show()
    }

    /**
     * Unlike deletion, the entry is removed and the cache rewritten before the dialog is shown, so
     * it is gone whatever happens next. The only button opens the login page in a new task and
     * finishes this screen.
     */
    private fun showLoginDialog(loginInfo: LoginInfo) {
        val dialog = UiAlertDialog(this)
        dialog.hideNegativeButton()
        dialog.setTitleText("通知")
        dialog.setMessage("您的身份信息已过期，请重新登录。")
        dialog.setPositiveButtonBackground(BrandColorManager.getBrandColor(22f))
                .setPositiveButtonText("重新登录",
                        DialogInterface.OnClickListener { dialog, which ->
                            try {
                                val intent = Intent(this, EntryLoginActivity::class.java)
                                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                startActivity(intent)
                                finish()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            SensorsDataAutoTrackHelper.trackDialog(dialog, which)
                        })
        if (mLoginInfoList != null) {
            (mLoginInfoList as MutableList<LoginInfo>).remove(loginInfo)
        }
        DevicesCache.loginInfos = ListDataWrapper(mLoginInfoList)
        mSearchAction?.setVisible(mLoginInfoList!!.size > 1)
        mAdapter.notifyDataSetChanged()
        dialog.show()
    }


    /**
     * Resets edit mode on every resume and reloads the list, because the login screens opened from
     * here can change the cache. The code assumes DevicesCache.loginInfos is non-null.
     */
    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this::class.java.name)
        super.onResume()
        isEdit = false
        mSearchAction?.setText("编辑")
        mLoginInfoList = DevicesCache.loginInfos!!.data
        mSearchAction?.setVisible(mLoginInfoList != null && mLoginInfoList!!.size > 1)
        mAdapter.notifyDataSetChanged()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    /**
     * Binds LOGIN_FINISHED to onLoginFinish by method name, so renaming that method breaks the
     * binding. It declares NoSuchMethodException for the case where no method by that name is
     * found.
     */
    @Throws(NoSuchMethodException::class)
    override fun onLoadCommandMap(commandMap: MutableMap<CommandID, Method>) {
        CommandMapBuilder.from(this, commandMap)
                .build(CommandID.LOGIN_FINISHED, "onLoginFinish")
    }

    /**
     * Back closes the screen with the exit animation, and logout is handed to LoginUtils; both
     * clicks are reported to tracking afterwards.
     */
    override fun onClick(v: View) {
        NBSActionInstrumentation.onClickEventEnter(v)
        when (v.id) {
            R.id.img_abc_back -> {
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A154b003")
                finish()
                ShowUtils.exitAnimation(this)
            }
            R.id.txt_account_logout -> LoginUtils.showLogoutUtils(this)
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
        NBSActionInstrumentation.onClickEventExit()
    }

    /**
     * Applies the same exit animation to the system back key as to the back button.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        ShowUtils.exitAnimation(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        DataChangeNotification.getInstance().removeObserver(this)
    }

    /**
     * Reloads the list on a refresh notification but leaves edit mode and the edit action's
     * visibility as they are.
     */
    override fun onDataChanged(issue: IssueKey, o: Any?) {
        if (issue == IssueKey.ISSUE_REFLESH_LOGIN_USER_LIST) {
            mLoginInfoList = DevicesCache.loginInfos!!.data
            mAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Reports each touch to gesture instrumentation before normal dispatch.
     */
    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        NBSGestureInstrument.dispatchTouchEvent(event)
        return super.dispatchTouchEvent(event)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Each lifecycle hook reports to the performance instrumentation, with begin calls placed
     * before super and end calls after it.
     */
    public override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this::class.java.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    public override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this::class.java.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    public override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this::class.java.name)
        super.onStop()
    }
}

 /**
  * Same key as the "easy_change" extra read in onCreate.
  */
 const val EASY_CHANGE = "easy_change"
