/*
 * Shows a web page in a full-width bottom-sheet dialog fragment. The constructor stores the title
 * and a URL to which, unless disableStatusBar is false, a disable_status_bar=1 query parameter is
 * appended. onCreate subscribes to ISSUE_START_PK_SETTINGS and onActivityCreated styles the
 * window. onCreateView inflates the layout, and onViewCreated configures the web view, attaches
 * the JavaScript bridges and loads the stored URL; onDestroyView tears the web view down again.
 * When the subscribed issue fires, the dialog opens the PK settings dialog and closes itself,
 * while the other lifecycle overrides wrap their superclass calls in fragment tracing hooks.
 */
package com.welnotix.android.widget.dialog

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager

import androidx.fragment.app.DialogFragment

import com.welnotix.android.R
import com.welnotix.android.activity.mobile.room.view.fourPk.starInvite.LiveToolPkSettingDialog
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.helper.ReactJSObject
import com.welnotix.android.hybrid.DX5WebView
import com.welnotix.android.hybrid.FullscreenableChromeClient
import com.welnotix.android.hybrid.api.JsApi
import com.welnotix.android.sdk.lib.util.EnvironmentUtils
import com.networkbench.agent.impl.base.runOnMainThread
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSWebViewClientX5
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView

import org.json.JSONException
import org.json.JSONObject

@NBSInstrumented
class RoomDescInfoViewDialog(
    title: String,
    url: String,
    /**
     * disable status bar
     */
    disableStatusBar: Boolean = true
) : BaseDialogFragment(), OnDataChangeObserver {
    /**
     * Assigned in onViewCreated and cleared in onDestroyView, so it is null whenever the fragment
     * has no view.
     */
    private var helpWeb: DX5WebView? = null
    private var mTitle: String? = null
    private var mUrl: String? = null
    /**
     * Keeps the constructor's disableStatusBar choice so that setInfo appends the same parameter
     * to any URL it stores later.
     */
    private var hideStatusBar = true
    /**
     * Replaces the title and URL only with non-empty values, so an empty argument keeps the
     * previous value. Nothing is reloaded here: the new URL is used only if this runs before
     * onViewCreated calls loadUrl.
     */
    fun setInfo(title: String, url: String) {
        if (title != null && title.isNotEmpty()) {
            mTitle = title
        }
        if (url != null && url.isNotEmpty()) {
            mUrl = url
            if (hideStatusBar) {
                // Any "?" counts as an existing query, so the parameter is joined with "&". For
                // example, "a.html?x=1" becomes "a.html?x=1&disable_status_bar=1", while "a.html"
                // becomes "a.html?disable_status_bar=1".
                mUrl = if (mUrl!!.contains("?")) {
                    "$mUrl&disable_status_bar=1"
                } else {
                    "$mUrl?disable_status_bar=1"
                }
            }
        }
    }

    /**
     * Uses the same appending rule as setInfo. With disableStatusBar false the URL is kept exactly
     * as given, and hideStatusBar records the choice for later setInfo calls.
     */
    init {
        val statusBar =
            if (disableStatusBar) { if (url.contains("?")) "&disable_status_bar=1" else "?disable_status_bar=1" } else ""
        mUrl = "${url}$statusBar"
        mTitle = title
        hideStatusBar = disableStatusBar
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracingInFragment(this@RoomDescInfoViewDialog.javaClass.name)
        super.onCreate(savedInstanceState)
        // The style has to be set in onCreate, before the dialog is built, for the no-title
        // full-screen theme to apply.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.FullScreenDialog)
        // The subscription lets onDataChanged react when the PK settings flow is requested while
        // this dialog is open.
        DataChangeNotification.getInstance().addObserver(
            IssueKey.ISSUE_START_PK_SETTINGS,
            this
        )
        NBSFragmentSession.fragmentOnCreateEnd(this@RoomDescInfoViewDialog.javaClass.name)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Back presses and touches outside the sheet both close the dialog.
        isCancelable = true
        dialog?.setCanceledOnTouchOutside(true)
        // Anchors the window to the bottom at full width and content height, with a transparent
        // background and no dimming behind it.
        dialog?.window?.let {
            it.setGravity(Gravity.BOTTOM)
            it.setWindowAnimations(R.style.AnimationDialog)
            it.setDimAmount(0f)
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    override fun isImmersionBarEnabled(): Boolean {
        return false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        NBSFragmentSession.fragmentOnCreateViewBegin(
            this@RoomDescInfoViewDialog.javaClass.name,
            "com.welnotix.android.widget.dialog.RoomDescInfoViewDialog",
            container
        )
        // Display cutout modes exist only from API 28. Short-edges mode lets the window extend
        // into the cutout area.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val w: Window? = dialog?.window
            w?.let {
                val lp: WindowManager.LayoutParams? = w.attributes
                lp?.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                w.attributes = lp
            }
        }

        val view: View = inflater.inflate(R.layout.dialog_star_help, container, false)
        NBSFragmentSession.fragmentOnCreateViewEnd(
            this@RoomDescInfoViewDialog.javaClass.name,
            "com.welnotix.android.widget.dialog.RoomDescInfoViewDialog"
        )
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        immersionBar.transparentBar().init()
        // From here on the web view is non-null asserted, so the layout must contain this id or
        // the !! assertions throw.
        helpWeb = view.findViewById(R.id.id_help_center_webview) as DX5WebView?
        helpWeb!!.settings.cacheMode = WebSettings.LOAD_NO_CACHE
        helpWeb!!.addJavascriptObject(JsApi(activity, this), null)
        val webSetting: WebSettings = helpWeb!!.settings
        webSetting.javaScriptEnabled = true
        webSetting.setSupportZoom(true)
        webSetting.builtInZoomControls = true
        webSetting.useWideViewPort = true
        webSetting.loadWithOverviewMode = true
        webSetting.cacheMode = WebSettings.LOAD_DEFAULT
        // The user agent is the custom extension prefix followed by the webview_user_agent format
        // string, filled with the app version plus a trailing ".".
        helpWeb!!.settings.userAgentString =
            EnvironmentUtils.getCustomUserAgentExt() + String.format(
                getString(R.string.webview_user_agent),
                EnvironmentUtils.Config.getProcessAppVersion() + "."
            )
        helpWeb!!.webViewClient = object : NBSWebViewClientX5() {
            override fun shouldOverrideUrlLoading(webView: WebView?, url: String): Boolean {
                if (url == "android://close") {
                    dismiss()
                    return true
                }
                return super.shouldOverrideUrlLoading(webView, url)
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
            }
        }

        helpWeb!!.setWebChromeClient(object : FullscreenableChromeClient(activity) {
            // Returning true without ever calling valueCallback means no file picker is shown to
            // the page.
            override fun onShowFileChooser(
                webView: WebView?,
                valueCallback: ValueCallback<Array<Uri>>?,
                fileChooserParams: WebChromeClient.FileChooserParams?
            ): Boolean {

                Log.e("Webview", "onShowFileChooser")
                return true
            }

            // File choosing is not supported in this dialog.
            fun openFileChooser(uploadMsg: ValueCallback<Uri?>?) {
            }

            fun openFileChooser(uploadMsg: ValueCallback<Uri?>?, acceptType: String?) {
            }


            override fun openFileChooser(
                uploadMsg: ValueCallback<Uri?>?,
                acceptType: String?,
                capture: String?
            ) {
            }
        })
        // DOM storage lets the page use web storage APIs, and the user agent is set again in the
        // same form as above.
        helpWeb!!.getSettings().setJavaScriptEnabled(true)
        helpWeb!!.getSettings().setDomStorageEnabled(true)
        helpWeb!!.getSettings().setSupportMultipleWindows(false)
        helpWeb!!.getSettings().setUserAgentString(
            (EnvironmentUtils.getCustomUserAgentExt() + String.format(
                getString(
                    R.string.webview_user_agent
                ), EnvironmentUtils.Config.getProcessAppVersion() + "."
            ))
        )
        // This bridge parses the JSON parameters and then returns whatever the superclass produces
        // for the raw string. A JSONException is only printed, and the superclass is still called.
        val mJSObject = object : ReactJSObject(activity) {
            override fun callNativeImpl(pJsonParams: String): String {
                val mReactDataModel =
                    ReactDataModel()
                mReactDataModel.setCode(1)
                try {
                    val jsonObj = JSONObject(pJsonParams)
                    val action = jsonObj.optString("action")
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                return super.callNativeImpl(pJsonParams)
            }
        }
        mJSObject.setJSObject(helpWeb!!)
        val object1 = ReactJSObject(null)
        object1.setJSObject(helpWeb)
        // Errors from loadUrl are caught and printed, so a bad URL does not crash view creation.
        try {
            helpWeb!!.loadUrl(mUrl)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroyView() {
        // The web view is detached from its parent before destroy() and then the field is nulled,
        // so nothing touches it after the view is gone.
        helpWeb?.let {
            (it.parent as? ViewGroup)?.removeView(it)
            it.destroy()
        }
        helpWeb = null
        super.onDestroyView()
    }

    override fun onDataChanged(issue: IssueKey?, value: Any?) {
        super.onDataChanged(issue, value)
        when (issue) {
            IssueKey.ISSUE_START_PK_SETTINGS -> {
                // The hand-off is posted to the main thread because it shows and dismisses
                // dialogs. dismissAllowingStateLoss avoids an exception if state has already been
                // saved, and when context is null only the dismissal happens.
                runOnMainThread {
                    context?.let { LiveToolPkSettingDialog().showWithCheck(it) }
                    dismissAllowingStateLoss()
                }
            }
            else -> {

            }

        }
    }

    override fun onPause() {
        NBSFragmentSession.getInstance()
            .fragmentSessionPause(javaClass.name, this)
        super.onPause()
    }

    override fun onResume() {
        // The tracing hooks bracket super.onResume, with begin before the call and end after it;
        // onStart follows the same pattern.
        NBSFragmentSession.fragmentSessionResumeBegin(
            javaClass.name,
            "com.welnotix.android.widget.dialog.RoomDescInfoViewDialog"
        )
        super.onResume()
        NBSFragmentSession.fragmentSessionResumeEnd(
            javaClass.name,
            "com.welnotix.android.widget.dialog.RoomDescInfoViewDialog"
        )
    }

    override fun onStart() {
        NBSFragmentSession.getInstance()
            .fragmentSessionStarted(
                javaClass.name,
                "com.welnotix.android.widget.dialog.RoomDescInfoViewDialog",
                this
            )
        super.onStart()
        NBSFragmentSession.fragmentStartEnd(
            javaClass.name,
            "com.welnotix.android.widget.dialog.RoomDescInfoViewDialog"
        )
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, javaClass.name)
        super.setUserVisibleHint(isVisibleToUser)
    }
}
