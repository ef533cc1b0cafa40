package com.welnotix.android.widget.live;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.PopupWindow;

import com.welnotix.android.base.BaseApplication;
import com.welnotix.android.control.command.Command;
import com.welnotix.android.control.command.CommandCenter;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.framework.R;
import com.welnotix.android.helper.ReactJSObject;
import com.welnotix.android.hybrid.DX5WebView;
import com.welnotix.android.hybrid.api.JsApi;
import com.welnotix.android.modules.CommandID;
import com.welnotix.android.sdk.lib.util.EnvironmentUtils;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.UserUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSWebLoadInstrument;
import com.networkbench.agent.impl.instrumentation.NBSWebViewClientX5;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;
import com.tencent.smtt.sdk.WebView;

@NBSInstrumented
public class H5JsGameComWindow extends PopupWindow {
	private Context mContext;
	private DX5WebView mWebView;
	private String mGameUrl;
	private long mGameId;

	public static final int NOTICE_ID = 99;

	public H5JsGameComWindow(final Context context, String gameUrl, final long gameId) {
		super(context);

		mContext = context;

		mWebView = new DX5WebView(context);
		mWebView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

		// Add JavaScript Interface
		mWebView.addJavascriptObject(new JsApi((Activity) context, this), null);

		// Enable JavaScript
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setDomStorageEnabled(true);

		setContentView(mWebView);

		mGameUrl = gameUrl;
		mGameId = gameId;

		// Unlike the per-id choice in H5GameComWindow, every instance is focusable and outside
		// touchable.
		setFocusable(true);
		setOutsideTouchable(true);

		setOnDismissListener(dismissListener);

		initViewSetup();
	}

	/**
	 * Color 0 is transparent, letting the popup's transparent background show through.
	 */
	public void setTransparentWeb() {
		mWebView.setBackgroundColor(0);
	}

	PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {

		@Override
		public void onDismiss() {

            try {
                // Failures during teardown are logged and do not stop the popup from closing.
                mWebView.removeAllViews();
                mWebView.destroy();
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_CLOSE_CLEAN_SCREEN_MODE);
                if (UserUtils.isAlreadyLogin()) {
                    CommandCenter.instance().exeCommand(
                            new Command(CommandID.REQUEST_GAME_STAGE_INFO, UserUtils.getAccessToken()));
                }
            } catch (Exception e) {
                LogUtils.e(e);
            }
        }
	};

	private void initViewSetup() {
		// Any URL not starting with http, https included, skips all setup and loading, which
		// leaves a blank page.
		if (mGameUrl.startsWith("http")) {
			mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			mWebView.setHorizontalScrollBarEnabled(false);

			if (mGameId == NOTICE_ID) {
				mWebView.setVerticalScrollBarEnabled(true);
			} else {
				mWebView.setVerticalScrollBarEnabled(false);
			}

			mWebView.setWebViewClient(new NBSWebViewClientX5() {

				@Override
				public boolean shouldOverrideUrlLoading(WebView webView, String url) {
					// Both branches return true, so the web view never navigates on its own: close
					// links dismiss, and others are loaded by this handler.
					if (url.startsWith("android://close")) {
						DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_WEB_CLOSE_LISTENER);
						dismiss();
					} else {
						if (!(webView instanceof Object)) {
							webView.loadUrl(url);
						} else {
							NBSWebLoadInstrument.loadUrl(webView,  url);
						}
						return true;
					}
					return true;
				}

				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					super.onPageStarted(view, url, favicon);
					// Game id -1 pairs a progress dialog shown on each page start with its
					// dismissal on each page finish.
					if (mGameId == -1) {
						PromptUtils.showProgressDialog(mContext, R.string.doing_loading);
					}
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					if (mGameId == -1) {
						PromptUtils.dismissProgressDialog();
					}
					super.onPageFinished(view, url);
				}
			});

			// Uses the same user agent as the game window: the custom extension plus the
			// app-version format string.
			mWebView.getSettings().setUserAgentString(
					EnvironmentUtils.getCustomUserAgentExt()
							+ String.format(BaseApplication.getApplication().getString(R.string.webview_user_agent),
									EnvironmentUtils.Config.getProcessAppVersion()));
			new ReactJSObject(null).setJSObject(mWebView);
            DX5WebView webview = mWebView;
            String url = mGameUrl;
            // The analytics hook sees the URL before the instrumented load starts.
            JSHookAop.loadUrl(webview,url);
            if (!(webview instanceof Object)) {
                webview.loadUrl(url);
            } else {
                NBSWebLoadInstrument.loadUrl(webview,  url);
            }
            mWebView.getSettings().setJavaScriptEnabled(true);
		}
	}

	/**
	 * 刷新
	 */
	public void refresh() {
		if (mWebView != null) {
			mWebView.reload();
		}
	}

	public void close() {
		// There is no confirmation step here: a visible popup is dismissed at once, and a hidden
		// one is left alone.
		if (isShowing()) {
			dismiss();
		}
	}

	/**
	 * Disabling clipping allows the popup to extend beyond the screen, such as over the navigation
	 * bar.
	 */
	public void fixNavBar() {
		setClippingEnabled(false);
	}

}
