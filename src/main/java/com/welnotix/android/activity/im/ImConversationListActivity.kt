package com.welnotix.android.activity.im

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager

import androidx.constraintlayout.widget.ConstraintLayout

import com.gyf.immersionbar.ImmersionBar
import com.welnotix.android.R
import com.welnotix.android.cloudapi.config.SmsCodeType
import com.welnotix.android.base.BaseActivity
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.framework.support.im.ImHelper
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.widget.baseUi.UiAlertDialog
import com.welnotix.android.widget.common.RoundView.RoundRelativeLayout
import com.welnotix.android.widget.dialog.VerifyMobileDialog

import io.rong.imkit.RongIM
import io.rong.imkit.model.UIConversation
import io.rong.imlib.model.Conversation

class ImConversationListActivity : BaseActivity(), OnDataChangeObserver {
    var verifyMobileDialog: VerifyMobileDialog? = null
    var checkMobileDialog: UiAlertDialog? = null
    var imScreen = fullScreenType()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImHelper.a.a()
        // If the extra is absent or the intent is null, the full-screen type is used.
        imScreen = intent?.getIntExtra(screenExtraKey(), fullScreenType()) ?: fullScreenType()
        if (imScreen == fullScreenType()) {
            overridePendingTransition(R.anim.im_full_enter, 0)
        } else {
            overridePendingTransition(R.anim.im_enter, 0)
        }
        setContentView(R.layout.activity_im_conversion_list)
        // The fragment is created with the screen type already resolved above.
        val fragment = MemeConversationListFragment.a(imScreen)
        val attributes = window.attributes
        // Bottom gravity anchors the window to the lower edge. This is visible when the height is
        // fullScreenHeight() rather than MATCH_PARENT.
        attributes.gravity = Gravity.BOTTOM
        // In transparent mode both container delegate calls receive fullScreenCornerRadius(). The
        // other branch passes cornerRadius() to the same two calls.
        if (imScreen == transparentType()) {
            findViewById<ConstraintLayout>(R.id.layoutTitle).visibility = View.GONE
            findViewById<RoundRelativeLayout>(R.id.container).delegate.h(
                fullScreenCornerRadius()
            )
            findViewById<RoundRelativeLayout>(R.id.container).delegate.i(
                fullScreenCornerRadius()
            )
            attributes.height = fullScreenHeight()
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT
        } else {
            findViewById<ConstraintLayout>(R.id.layoutTitle).visibility = View.VISIBLE
            // Only the non-transparent branch initializes ImmersionBar, using the title layout as
            // the title bar with dark status bar font.
            ImmersionBar.with(this).titleBar(findViewById<ConstraintLayout>(R.id.layoutTitle))
                .statusBarDarkFont(true).init()
            findViewById<RoundRelativeLayout>(R.id.container).delegate.h(
                cornerRadius()
            )
            findViewById<RoundRelativeLayout>(R.id.container).delegate.i(
                cornerRadius()
            )
            attributes.height = WindowManager.LayoutParams.MATCH_PARENT
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT
        }
        // None of the gravity, height or width changes apply until the attributes are assigned
        // back here.
        window.attributes = attributes
        // Back goes through the overridden finish(), so it plays the matching exit animation.
        findViewById<View>(R.id.ivBack).setOnClickListener { v -> finish() }
        // Each conversation type is listed on its own rather than aggregated
        var uri =
            Uri.parse("rong://" + applicationInfo.packageName).buildUpon()
                .appendPath("conversationlist")
                .appendQueryParameter(
                    Conversation.ConversationType.PRIVATE.getName(),
                    "false"
                )
                .appendQueryParameter(
                    Conversation.ConversationType.GROUP.getName(),
                    "false"
                )
                .appendQueryParameter(
                    Conversation.ConversationType.PUBLIC_SERVICE.getName(),
                    "false"
                )
                .appendQueryParameter(
                    Conversation.ConversationType.APP_PUBLIC_SERVICE.getName(),
                    "false"
                )
                .appendQueryParameter(
                    Conversation.ConversationType.SYSTEM.getName(),
                    "false"
                ).build()
        // The URI has the app package name as host, the path conversationlist, and one query
        // parameter per listed conversation type, each set to "false".
        fragment.setUri(uri)
        var transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.container, fragment)
        transaction.commit()
        // The listener is installed after the fragment transaction is committed, and the close
        // observer after that.
        setConversationListListener()
        addDataNotify()
    }

    /**
     * The dialog is built once and reused. A failed bind closes the list, and so does a dismissal
     * while UserUtils.n() is still false.
     */
    fun showVerifyMobileDialog() {
        if (verifyMobileDialog == null) {
            verifyMobileDialog = VerifyMobileDialog(this)
            verifyMobileDialog?.setType(SmsCodeType.BIND_MOBILE)
            verifyMobileDialog?.setBindHintText("验证手机号开启私聊功能")
            verifyMobileDialog?.setOnMobileBindListener(object :
                VerifyMobileDialog.OnMobileBindListener {
                override fun onBind(isSuccess: Boolean) {
                    if (!isSuccess) {
                        finish()
                    }
                }

                override fun toSms() {}
            })
            verifyMobileDialog?.setOnDismissListener { if (!UserUtils.n()) finish() }
        }
        // The show is skipped if the dialog is already visible, for example when a focus change
        // calls this again.
        if (verifyMobileDialog != null && !verifyMobileDialog!!.isShowing()) {
            verifyMobileDialog?.show()
        }
    }

    /**
     * The same non-cancelable alert is shown on each call while UserUtils.n() returns false. Its
     * two buttons either open the verify dialog or close the list.
     */
    fun checkVerifyMobileDialog() {
        if (!UserUtils.n()) {
            if (checkMobileDialog == null) {
                checkMobileDialog = UiAlertDialog(this)
                checkMobileDialog?.setCancelable(false)
                checkMobileDialog?.a("请先验证手机号")
                checkMobileDialog?.a("立即验证") { dialog, which -> showVerifyMobileDialog() }
                checkMobileDialog?.b("暂不验证") { dialog, which -> finish() }
            }
            checkMobileDialog?.show()
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Focus returns whenever a dialog closes, so the gate is checked again until it passes or
        // the activity finishes.
        if (hasFocus) {
            checkVerifyMobileDialog()
        }
    }

    override fun finish() {
        super.finish()
        // The exit animation is overridden after super.finish() so it applies to this close.
        if (imScreen == fullScreenType()) {
            overridePendingTransition(0, R.anim.im_full_exit)
        } else {
            overridePendingTransition(0, R.anim.im_exit)
        }
    }

    /**
     * The listener is set on RongIM itself, not on this fragment.
     */
    fun setConversationListListener() {
        // These values are copied into locals before the anonymous listener is created. The
        // listener therefore reads the screen type as of this call, and its body never refers to
        // the activity.
        val screen = imScreen
        val screenKey = screenExtraKey()
        val privateChatKey = privateChatExtraKey()
        RongIM.setConversationListBehaviorListener(object :
            RongIM.ConversationListBehaviorListener {
            override fun onConversationClick(
                context: Context?,
                view: View?,
                conversation: UIConversation?
            ): Boolean {
                // Only private conversations are intercepted, and returning true marks the click
                // as handled. Any other type, or a null conversation, returns false and is left to
                // RongIM's default handling.
                if (conversation?.conversationType == Conversation.ConversationType.PRIVATE) {
                    // The bundle passes on the list's screen type plus the private-chat flag. A
                    // list opened with the transparent type therefore starts its private chats
                    // with that same type.
                    val bundle = Bundle()
                    bundle.putInt(screenKey, screen)
                    bundle.putBoolean(privateChatKey, true)
                    RongIM.getInstance().startConversation(
                        context,
                        conversation?.conversationType,
                        conversation?.conversationTargetId,
                        conversation?.getUIConversationTitle(),
                        bundle
                    )
                    return true
                }
                return false
            }

            override fun onConversationLongClick(
                context: Context?,
                view: View?,
                conversation: UIConversation?
            ): Boolean {
                // Long clicks are not handled here.
                return false
            }

            override fun onConversationPortraitClick(
                context: Context?,
                conversationType: Conversation.ConversationType?,
                targetId: String?
            ): Boolean {
                // Portrait taps and long presses also return false and fall through to RongIM.
                return false
            }

            override fun onConversationPortraitLongClick(
                context: Context?,
                conversationType: Conversation.ConversationType?,
                targetId: String?
            ): Boolean {
                return false
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        DataChangeNotification.getInstance().removeObserver(this)
    }

    fun addDataNotify() {
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_CLOSE_IMPAGE, this)
    }

    /**
     * Any issue other than ISSUE_CLOSE_IMPAGE, including null, is ignored.
     */
    override fun onDataChanged(issue: IssueKey?, data: Any?) {
        when (issue) {
            IssueKey.ISSUE_CLOSE_IMPAGE -> finish()
            else -> {}
        }
    }
}
