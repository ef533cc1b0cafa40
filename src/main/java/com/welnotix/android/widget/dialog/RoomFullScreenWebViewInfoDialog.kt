/*
 * Shows a web page in a bottom-anchored, full-width dialog built on an X5 web view. The title and
 * URL live in the fragment arguments; onViewCreated configures the web view, registers the
 * JavaScript bridges and loads the stored URL once per view. preload adds the dialog through a
 * fragment transaction, and showThen either reveals an existing view or finds or adds the tagged
 * dialog. The dialog closes when the page requests the close scheme, on load error code 2, or when
 * the PK settings notification it subscribes to in onCreate arrives. canShow and helpWeb are set
 * when the view is created and cleared when it is destroyed.
 */
package com.welnotix.android.widget.dialog

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.RelativeLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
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
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.ClearScreenManager
import com.welnotix.android.utils.PromptUtils
import com.networkbench.agent.impl.base.runOnMainThread
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.networkbench.agent.impl.instrumentation.NBSWebLoadInstrument
import com.networkbench.agent.impl.instrumentation.NBSWebViewClientX5
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import org.json.JSONException
import org.json.JSONObject

/**
 * Argument keys for the title and URL, read and written through the mTitle and mUrl properties.
 */
private const val KEY_TITLE = "title"
private const val KEY_URL = "url"

/**
 * Both constructor parameters default to empty strings, so an instance can be built with no
 * arguments.
 */
@NBSInstrumented
class RoomFullScreenWebViewInfoDialog(
    title: String = "",
    url: String = "",
    disableStatusBar: Boolean = true
) : BaseDialogFragment(), OnDataChangeObserver {

    // Kept in the arguments, so a dialog the system re-creates through the no-argument
    // constructor loads the same page.
    private var mTitle: String
        get() = requireArguments().getString(KEY_TITLE, "")
        set(value) = requireArguments().putString(KEY_TITLE, value)
    private var mUrl: String
        get() = requireArguments().getString(KEY_URL, "")
        set(value) = requireArguments().putString(KEY_URL, value)
    /**
     * Records the tag that preload was given, with null stored as an empty string.
     */
    private var tagDlg: String
    private var helpWeb: DX5WebView? = null
    /**
     * True only between onViewCreated and onDestroyView, so showThen touches the view only while
     * it exists.
     */
    private var canShow: Boolean = false

    /**
     * The argument Bundle must be set before mTitle or mUrl are assigned, because their setters
     * call requireArguments().
     */
    init {
        arguments = Bundle()
        mTitle = title
        var url2 = url;
        // The flag is appended as a query parameter: "page?a=1" becomes
        // "page?a=1&disable_status_bar=1", and "page" becomes "page?disable_status_bar=1".
        if (disableStatusBar) {
            if (url2.contains('?')) {
                url2 += "&disable_status_bar=1"
            } else {
                url2 += "?disable_status_bar=1"
            }
        }
        mUrl = url2;
        tagDlg = ""
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracingInFragment(javaClass.name)
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.FullScreenDialog)
        // From here on, a notification posted under ISSUE_START_PK_SETTINGS reaches onDataChanged.
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_START_PK_SETTINGS, this@RoomFullScreenWebViewInfoDialog)
        NBSFragmentSession.fragmentOnCreateEnd(javaClass.name)
    }

    /**
     * Window settings: dismissed by back or an outside tap, anchored to the bottom, no dim, a
     * transparent background, full width with wrap-content height.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        this.isCancelable = true
        dialog?.setCanceledOnTouchOutside(true)
        this.dialog?.window?.setGravity(Gravity.BOTTOM)
        this.dialog?.window?.setWindowAnimations(R.style.AnimationDialog)
        this.dialog?.window?.setDimAmount(0f)
        this.dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        //设置Dialog显示层大小
        this.dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    /**
     * An empty title or URL keeps the stored value. A non-empty URL always gets
     * disable_status_bar=1, with the same '?' or '&' choice as the constructor. The page is read
     * only in onViewCreated, so calling this later does not reload a page already shown.
     */
    fun setInfo(title:String, url:String) {
        if (title.isNotEmpty()) {
            mTitle = title
        }
        if (url.isNotEmpty()) {
            mUrl = if (url.contains('?')) {
                "$url&disable_status_bar=1"
            } else {
                "$url?disable_status_bar=1"
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        NBSFragmentSession.fragmentOnCreateViewBegin(javaClass.name, "com.welnotix.android.widget.dialog.RoomFullScreenWebViewInfoDialog", container)
        // The cutout mode exists only on API 28 and later, so older devices skip this block.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            // Extend to under the cutout area.
            // It is not necessary if you do not want bottom dialog to extend to under the cutout area.
            val window: Window? = dialog?.window
            val params: WindowManager.LayoutParams? = window?.attributes
            params?.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window?.attributes = params
        }
        var view: View = inflater.inflate(R.layout.dialog_room_full_webview, container, false)
        NBSFragmentSession.fragmentOnCreateViewEnd(javaClass.name, "com.welnotix.android.widget.dialog.RoomFullScreenWebViewInfoDialog")
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        immersionBar?.transparentBar()?.init()

        helpWeb = view.findViewById<DX5WebView>(R.id.id_help_center_webview)
        // Allows showThen to reveal this view.
        canShow = true
        helpWeb?.setBackgroundColor(0);
        helpWeb!!.settings.cacheMode = WebSettings.LOAD_NO_CACHE
        // Exposes JsApi, bound to the host activity and this dialog, to page scripts through the
        // DX5WebView bridge.
        helpWeb!!.addJavascriptObject(JsApi(activity, this), null)
        val webSettings = helpWeb!!.settings
        webSettings.javaScriptEnabled = true
        webSettings.setSupportZoom(true)
        webSettings.builtInZoomControls = true
        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true
        // Replaces the LOAD_NO_CACHE value set above, so the page loads with the default cache
        // policy.
        webSettings.cacheMode = WebSettings.LOAD_DEFAULT
        // The user agent is the custom prefix plus the formatted resource string, filled with the
        // app version followed by a dot.
        helpWeb!!.settings.userAgentString = EnvironmentUtils.getCustomUserAgentExt() + String.format(
            getString(R.string.webview_user_agent), EnvironmentUtils.Config.getProcessAppVersion() + "."
        )

        helpWeb!!.webViewClient = object : NBSWebViewClientX5() {
            override fun shouldOverrideUrlLoading(
                view: WebView?,
                url: String
            ): Boolean {
                // The page closes the dialog by navigating to this scheme. Returning true stops
                // the web view from trying to load it.
                if (url == "android://close") {
                    dismiss()
                    return true
                }
                return super.shouldOverrideUrlLoading(view, url)
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
            }

            // Every error is logged with its code, description and URL, but only code 2 shows a
            // toast and closes the dialog.
            override fun onReceivedError(binding: WebView?, i: Int, s: String, s1: String) {
                super.onReceivedError(binding, i, s, s1)
                LogUtils.i("RoomFullScreenWebViewInfoDialog", "1-${i}|${s}|${s1}")
                if (i == 2) {
                    PromptUtils.showToast("网络有点问题，暂时无法打开")
                    dismiss()
                }
            }
        }

        // With onShowFileChooser returning true and the openFileChooser overloads left empty, the
        // page's file chooser is never opened.
        helpWeb!!.webChromeClient = object : FullscreenableChromeClient(activity) {
            override fun onShowFileChooser(
                webView: WebView?,
                filePathCallback: ValueCallback<Array<Uri>>?,
                fileChooserParams: WebChromeClient.FileChooserParams?
            ): Boolean {
                Log.e("Webview", "onShowFileChooser")
                return true
            }

            fun openFileChooser(uploadMsg: ValueCallback<Uri>) {}
            fun openFileChooser(uploadMsg: ValueCallback<Uri>, acceptType: String) {}
            override fun openFileChooser(
                uploadMsg: ValueCallback<Uri>, acceptType: String, capture: String
            ) {
            }
        }
        // These settings run after the clients are attached and set the user agent again with the
        // same value as above.
        helpWeb!!.settings.javaScriptEnabled = true
        helpWeb!!.settings.domStorageEnabled = true
        helpWeb!!.settings.setSupportMultipleWindows(false)
        helpWeb!!.settings.userAgentString = EnvironmentUtils.getCustomUserAgentExt() + String.format(
            getString(R.string.webview_user_agent), EnvironmentUtils.Config.getProcessAppVersion() + "."
        )

        // This bridge builds a ReactDataModel with code 1 and parses the action field, then
        // returns whatever the base callNativeImpl returns. A JSON parse failure is only printed.
        val reactJSObject: ReactJSObject =
            object : ReactJSObject(activity) {
                override fun callNativeImpl(jsonParam: String): String? {
                    val dataModel = ReactDataModel()
                    dataModel.setCode(1)
                    try {
                        val json = JSONObject(jsonParam)
                        val action: String = json.optString("action")

                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                    return super.callNativeImpl(jsonParam)
                }
            }

        reactJSObject.setJSObject(helpWeb!!)
        val reactJSObject1: ReactJSObject = ReactJSObject(null)
        // A second ReactJSObject with a null activity is also bound to the same web view.
        reactJSObject1.setJSObject(helpWeb)
        // The URL is loaded through both instrumentation wrappers, and any exception is only
        // printed.
        try {
            JSHookAop.loadUrl(helpWeb!!, mUrl)
            NBSWebLoadInstrument.loadUrl(helpWeb!!, mUrl)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns without adding the dialog when ClearScreenManager rejects it for clear-screen mode.
     * Otherwise it adds the dialog under the given tag with a plain add and commit.
     */
    fun preload(manager: FragmentManager, tag: String?) {
        if (!ClearScreenManager.checkCanShow(getCanShowInClearMode())) {
            return
        }
        LogUtils.i(TAG, javaClass.simpleName + ":show")
        tagDlg = tag ?: ""
        try {
            manager.beginTransaction().apply {
                add(this@RoomFullScreenWebViewInfoDialog, tag)
            }.commit()
        } catch (e: Exception) {
            LogUtils.e(TAG, "BaseDialogFragment:show:" + e.message)
        }
    }

    /**
     * canShow is true while the view exists, so view!! is safe in that branch. A dialog with this
     * tag that has no view yet shows its page once the view is created. When no fragment has this
     * tag, the dialog is added through preload, which shows it once its view is created.
     */
    fun showThen(manager: FragmentManager, tag: String?) {
        if (canShow) {
            (view!!.findViewById<View>(R.id.root_view) as RelativeLayout).visibility = View.VISIBLE
        } else {
            val fragment = manager.findFragmentByTag(tag)
            if (fragment != null) {
                // If the tag maps to this same instance and it has no view yet, nothing happens
                // here. The page appears once onViewCreated runs.
                if (fragment !== this) {
                    (fragment as RoomFullScreenWebViewInfoDialog).showThen(
                        manager,
                        tag
                    )
                }
            } else {
                preload(manager, tag)
            }
        }
    }

    /**
     * Runs when ISSUE_START_PK_SETTINGS is posted. It switches to the main thread, opens the PK
     * settings dialog if a context is still attached, then closes this one.
     */
    override fun onDataChanged(key: IssueKey?, value: Any?) {
        super.onDataChanged(key, value)
        if (key == IssueKey.ISSUE_START_PK_SETTINGS) {
            runOnMainThread {
                context?.let {
                    LiveToolPkSettingDialog().showWithCheck(it)
                }
                // Closes the dialog with state loss allowed, so it does not throw when the
                // notification arrives after the host has saved its state.
                dismissAllowingStateLoss()
            }
        }
    }

    /**
     * Always false, so the base class is told that the immersion bar is disabled for this dialog.
     */
    override fun isImmersionBarEnabled(): Boolean {
        return false
    }

    /**
     * Clears canShow first so showThen stops touching the view. The web view is then stopped,
     * removed from its parent and destroyed before the reference is dropped.
     */
    override fun onDestroyView() {
        canShow = false
        helpWeb?.stopLoading()
        (helpWeb?.parent as? ViewGroup)?.removeView(helpWeb)
        helpWeb?.destroy()
        helpWeb = null
        super.onDestroyView()
    }

    /**
     * The NBS session hooks bracket each lifecycle callback by calling them before or after the
     * super call.
     */
    override fun onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(this@RoomFullScreenWebViewInfoDialog::class.java.getName(), this@RoomFullScreenWebViewInfoDialog)
        super.onPause()
    }

    override fun onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(this@RoomFullScreenWebViewInfoDialog::class.java.getName(), "com.welnotix.android.widget.dialog.RoomFullScreenWebViewInfoDialog")
        super.onResume()
        NBSFragmentSession.fragmentSessionResumeEnd(this@RoomFullScreenWebViewInfoDialog::class.java.getName(), "com.welnotix.android.widget.dialog.RoomFullScreenWebViewInfoDialog")
    }

    override fun onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(this@RoomFullScreenWebViewInfoDialog::class.java.getName(), "com.welnotix.android.widget.dialog.RoomFullScreenWebViewInfoDialog", this)
        super.onStart()
        NBSFragmentSession.fragmentStartEnd(this@RoomFullScreenWebViewInfoDialog::class.java.getName(), "com.welnotix.android.widget.dialog.RoomFullScreenWebViewInfoDialog")
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, this@RoomFullScreenWebViewInfoDialog::class.java.getName())
        super.setUserVisibleHint(isVisibleToUser)
    }

    @JvmField
    var _nbs_trace: NBSTraceUnit? = null
}
