/*
 * Shows a discovery web page in a DX5WebView and keeps it in step with app events. onViewCreated
 * registers the JsApi bridge, configures the view and sets a client whose error callback swaps in
 * an empty view. It then loads the URL and subscribes to location-report notifications. Later
 * refreshes reach the page as a JSON bridge message rather than a reload, while slidingUp reloads
 * the whole page after an error. On first visibility a logged-in user may be asked for location
 * permission, and the attempt time is kept under SaveTag.
 */
package com.welnotix.android.fragment.find

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.gyf.immersionbar.ImmersionBar
import com.welnotix.android.R
import com.welnotix.android.base.BaseFragment
import com.welnotix.android.control.command.Command
import com.welnotix.android.control.command.CommandCenter
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.modules.CommandID
import com.welnotix.android.storage.environment.Preferences
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.PermissionUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.helper.OnSlidingUpListener
import com.welnotix.android.helper.ReactJSObject
import com.welnotix.android.hybrid.DX5WebView
import com.welnotix.android.hybrid.WebViewClientPlus
import com.welnotix.android.hybrid.api.callJs
import com.welnotix.android.hybrid.api.JsApi
import com.welnotix.android.sdk.lib.util.DateUtils
import com.welnotix.android.sdk.lib.util.EnvironmentUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.widget.common.RoundView.RoundTextView
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import org.json.JSONObject

class HomeFindFragment : BaseFragment(), OnSlidingUpListener, OnDataChangeObserver {
    private val TAG: String = "HomeFindFragment"
    /**
     * Makes sure the first-visibility permission check runs at most once per fragment instance.
     */
    var isFirstVisible = false
    /**
     * Set by showError; slidingUp reads it to choose a full reload over a JS refresh, then clears
     * it.
     */
    var isLoadError = false

    /**
     * Preference key holding the millisecond time of the last permission attempt.
     */
    val SaveTag="MAIN_HAS_REQUEST_PERMISSION_TIME_location_time"

    /**
     * Its error callback routes every load failure to showError.
     */
    private var client = object : WebViewClientPlus() {
        override fun onErrer() {
            showError()
        }
    }

    /**
     * Inflated with attachToRoot false, so the container does not receive the view twice.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_home_find, container, false)

    }

    /**
     * The web view is passed as the title bar view, and the status bar text is set to dark.
     */
    override fun initImmersionBar() {
        super.initImmersionBar()
        ImmersionBar.with(this)
            .titleBar(view?.findViewById<View>(R.id.webView))
            .statusBarDarkFont(true)
            .init()
    }

    override fun immersionBarEnabled(): Boolean {
        return true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // The bridge object is registered before load(), so the page can reach JsApi from its
        // first script.
        requireView().findViewById<DX5WebView>(R.id.webView).addJavascriptObject(JsApi(activity,this), null)

        requireView().findViewById<DX5WebView>(R.id.webView).setHorizontalScrollBarEnabled(false)
        requireView().findViewById<DX5WebView>(R.id.webView).setVerticalScrollBarEnabled(false)

        // The extension can be null, so the scroll-bar call on it uses a safe call.
        val webViewExtension = requireView().findViewById<DX5WebView>(R.id.webView).x5WebViewExtension

        webViewExtension?.setScrollBarFadingEnabled(false)
        val settings = requireView().findViewById<DX5WebView>(R.id.webView).settings
        settings.javaScriptEnabled = true // 支持js
        settings.setSupportZoom(true) // 开启缩放
        settings.builtInZoomControls = true // 显示插边缩放按钮
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true
        settings.cacheMode = WebSettings.LOAD_DEFAULT
        // The page receives the app's custom user agent instead of the default one.
        settings.userAgentString = EnvironmentUtils.getCustomUserAgentExt()

        // The client is set before load() so that errors from the first load already reach
        // showError.
        requireView().findViewById<DX5WebView>(R.id.webView).webViewClient = client
        val reactJSObject = ReactJSObject(null)
        reactJSObject.setJSObject(requireView().findViewById<WebView>(R.id.webView))
        requireView().findViewById<DX5WebView>(R.id.webView).openCache()
        load()
        // The retry button restores the web view before loading again, so a successful load is
        // visible.
        requireView().findViewById<RoundTextView>(R.id.tvRefreshNow).setOnClickListener {
            hideError()
            load()
        }

        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_LOCATION_REPORT_SUCCESS, this)

        // The bottom padding is 40dp on tablets and 30dp otherwise.
        if (DisplayUtils.isTablet()){
            requireView().findViewById<DX5WebView>(R.id.webView).setPadding(0,0,0, DisplayUtils.dp2px(40))
        }else{
            requireView().findViewById<DX5WebView>(R.id.webView).setPadding(0,0,0, DisplayUtils.dp2px(30))
        }

    }

    override fun onDataChanged(key: IssueKey?, value: Any?) {
        // Notifications with any other key are ignored.
        if (IssueKey.ISSUE_LOCATION_REPORT_SUCCESS == key){
            refresh()
        }
    }

    /**
     * Load exceptions, including a missing view from requireView, are printed and swallowed.
     */
    private fun load() {
        try {
            requireView().findViewById<DX5WebView>(R.id.webView).loadUrl(PropertiesUtils.getH5_2339().discoverUrl)
        }catch (e:Exception){
            e.printStackTrace()
        }

    }

    /**
     * Sends {"action":"bridge.finds.refresh"} to the page, so the page updates its own content
     * without a URL reload.
     */
    private fun refresh() {
        try {
            val jsonObject = JSONObject()
            jsonObject.put("action", "bridge.finds.refresh")

            callJs(requireView().findViewById<DX5WebView>(R.id.webView), jsonObject.toString())
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * Hides the web view and shows emptyView; the flag lets slidingUp recover later.
     */
    private fun showError() {
        isLoadError = true
        requireView().findViewById<LinearLayout>(R.id.emptyView).visibility = View.VISIBLE
        requireView().findViewById<DX5WebView>(R.id.webView).visibility = View.GONE
    }

    private fun hideError() {
        requireView().findViewById<LinearLayout>(R.id.emptyView).visibility = View.GONE
        requireView().findViewById<DX5WebView>(R.id.webView).visibility = View.VISIBLE
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The web view is destroyed together with the fragment's view hierarchy.
        if (view?.findViewById<DX5WebView>(R.id.webView) != null) {
            view?.findViewById<DX5WebView>(R.id.webView)?.destroy()
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Unregisters this fragment from the notifications it subscribed to in onViewCreated.
        DataChangeNotification.getInstance().removeObserver(this)
    }

    override fun slidingUp() {
        // After an error the page is reloaded in full; otherwise only a bridge refresh is sent.
        if (isLoadError) {
            hideError()
            load()
            isLoadError = false
        } else {
            refresh()
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && !isFirstVisible) {
            //首次可见
            isFirstVisible = true

            // A missing entry reads as 0L.
            val savedTime = Preferences.getLong(SaveTag, 0L)

            // Continues only for a logged-in user whose saved time DateUtils.isExpired accepts.
            if (UserUtils.isAlreadyLogin && DateUtils.isExpired(savedTime)) {
                // The attempt time is stored before the permission request, so it is recorded
                // whatever the user answers.
                Preferences.edit().putLong(SaveTag, System.currentTimeMillis())

                // Request code 3; the callback issues the UPLOAD_USER_LOCATION command.
                PermissionUtils.checkAndRequestMorePermissions(
                    context, PermissionUtils.LOCATION_PERMISSIONS,
                        3
                ) {
                    CommandCenter.instance().exeCommand(Command(CommandID.UPLOAD_USER_LOCATION))
                }
            }
        }
    }
}
