/*
 * Hosts a web game or notice page in a transparent popup window. Its web view loads the given URL,
 * exposes a script bridge, and intercepts custom URL schemes to close itself, drop notice ids,
 * open recharge or banner pages, or send the user to login. The constructor sets touch behaviour
 * by game id, builds the page through initViewSetup, and subscribes to reload and full-screen
 * events. Later, dismiss clears the full-screen and in-game flags and unsubscribes, while the
 * dismiss listener destroys the web view and requests fresh game stage info for logged-in users.
 */
package com.welnotix.android.widget.live;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;

import com.alibaba.android.arouter.launcher.ARouter;
import com.welnotix.android.base.ActivityManager;
import com.welnotix.android.base.BaseApplication;
import com.welnotix.android.cloudapi.config.APIConfig;
import com.welnotix.android.control.command.Command;
import com.welnotix.android.control.command.CommandCenter;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.control.observer.OnDataChangeObserver;
import com.welnotix.android.framework.R;
import com.welnotix.android.helper.ReactJSObject;
import com.welnotix.android.hybrid.DX5WebView;
import com.welnotix.android.hybrid.api.JsApi;
import com.welnotix.android.modules.CommandID;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.sdk.lib.util.EnvironmentUtils;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.widget.dialog.GameListDialog;
import com.welnotix.android.framework.widget.dialog.StandardDialog;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSWebLoadInstrument;
import com.networkbench.agent.impl.instrumentation.NBSWebViewClientX5;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;
import com.tencent.smtt.sdk.WebView;

@NBSInstrumented
public class H5GameComWindow extends PopupWindow implements OnDataChangeObserver {
	private Context mContext;
	private DX5WebView mWebView;
	private String mGameUrl;
	private long mGameId;
	private String mGameTitle;
	private StandardDialog dialog;

	public static final int NOTICE_ID = 99;
	public static final String INTENT_TO_BANNER_KEY = "mmshow-banner";
	private static final String INTENT_TO_RECHARGE_KEY="mmshow-pay";
	/**
	 * Set only for game id 8, and makes close() ask for confirmation before dismissing.
	 */
	public boolean isExitHint = false;
	/**
	 * Tracks the full-screen event value so dismiss can broadcast false when the game ends while
	 * in full screen.
	 */
	public boolean isFullScreenGaming = false;

	public H5GameComWindow(Context context, String gameUrl, long gameId, String gameTitle) {
		super(context);

		mContext = context;

		mWebView = new DX5WebView(context);
		mWebView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

		// Add JavaScript Interface
		mWebView.addJavascriptObject(new JsApi(ActivityManager.scanForActivity(context), this), null);

		// Enable JavaScript
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setDomStorageEnabled(true);

		setContentView(mWebView);

		mGameUrl = gameUrl;
		mGameId = gameId;
		mGameTitle = gameTitle;

		// Game id 8 and NOTICE_ID make the popup non-focusable and ignore outside touches, so a
		// tap outside does not close it. Other games are focusable and outside touchable.
		if (gameId == 8) {
			isExitHint = true;
			setFocusable(false);
			setOutsideTouchable(false);
			setTouchable(true);
		} else if (gameId == NOTICE_ID){
			setFocusable(false);
			setOutsideTouchable(false);
			setTouchable(true);
		}else {
			setFocusable(true);
			setOutsideTouchable(true);
		}

		// Cleanup lives in this listener, which the overridden dismiss reaches through
		// super.dismiss().
		setOnDismissListener(dismissListener);

		initViewSetup();
		// Both subscriptions feed onDataChanged and are removed in dismiss().
		DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_NOTIFY_H5_GAME_RELOAD_URL, this);
		DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_H5_GAME_FULL_SCREEN, this);
	}

	public void setTransparentWeb() {
		// Color 0 is fully transparent, so the popup's transparent background shows through the
		// page.
		mWebView.setBackgroundColor(0);
	}

	PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {

		@Override
		public void onDismiss() {

			// A destroyed web view cannot load again, so this window is not reusable once
			// dismissed.
			try {
				mWebView.removeAllViews();
				mWebView.destroy();
				DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_CLOSE_CLEAN_SCREEN_MODE);
				if (UserUtils.isAlreadyLogin()) {
					CommandCenter.instance().exeCommand(
							new Command(CommandID.REQUEST_GAME_STAGE_INFO, UserUtils.getAccessToken()));
				}
			} catch (Exception e) {

			}
		}
	};

	private void initViewSetup() {
		// Only URLs starting with http, which covers https, get a client, a user agent and a load.
		// Any other URL leaves the web view empty.
		if (mGameUrl.startsWith("http")) {
			mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			mWebView.setHorizontalScrollBarEnabled(false);

			// The notice page keeps a vertical scroll bar; games show none.
			if (mGameId == NOTICE_ID) {
				mWebView.setVerticalScrollBarEnabled(true);
			} else {
				mWebView.setVerticalScrollBarEnabled(false);
			}

			mWebView.setWebViewClient(new NBSWebViewClientX5() {

				@Override
				public boolean shouldOverrideUrlLoading(WebView webView, String url) {
					// Every path returns true, which keeps all navigation inside this handler.
					// Special schemes are consumed here, and anything else is loaded into the same
					// web view.
					if (url.startsWith("android://close") || url.startsWith("game://close")) {
						DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_WEB_CLOSE_LISTENER);
						dismiss();
						return true;
					}else if (url.startsWith("mmnotice-next")){
						// The notice id is whatever follows the first '=', so mmnotice-next?id=42
						// removes 42, and the window stays open.
						int index = url.indexOf("=");
						if(index != -1){
							LiveCommonData.removeNoticeId(url.substring(index + 1));
						}
						return true;
                    }else if (url.startsWith("mmnotice-close")){
						int index = url.indexOf("=");
						if(index != -1){
							LiveCommonData.removeNoticeId(url.substring(index + 1));
						}
						dismiss();
						DataChangeNotification.getInstance().notifyDataChanged(IssueKey.IM_NOTIFY_SYS_OPERATION);
						return true;
					}else if(!StringUtils.isEmpty(url)){
						// Recharge links go to the system as an ACTION_VIEW intent for logged-in
						// users. Guests are sent to login and the popup closes.
						if(url.startsWith(INTENT_TO_RECHARGE_KEY)){
							if(UserUtils.isAlreadyLogin()){
								Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
								mContext.startActivity(intent);
							}else {
								ARouter.getInstance().build("/meme/EntryLoginActivity").navigation();
								dismiss();
							}
							return  true;
						}else if(url.startsWith(INTENT_TO_BANNER_KEY)){
							if(!UserUtils.isAlreadyLogin()){
								ARouter.getInstance().build("/meme/EntryLoginActivity").navigation();
								dismiss();
								return true;
							}
							Intent intent = new Intent();
							Uri targetUri = Uri.parse(url);
							if (targetUri != null) {
								try {
									String clickUrl = "";
									String title = "";
									if("".equals(targetUri.getAuthority())){
										clickUrl = APIConfig.getMobileWebHost() + targetUri.getQueryParameter("url");
									}else {
										String sspart = targetUri.getSchemeSpecificPart();
										if (sspart.startsWith("//")) {
											sspart = sspart.substring(1);
										} else {
											sspart = "/" + sspart;
										}
										clickUrl = APIConfig.getMobileWebHost() + sspart;
										title = targetUri.getQueryParameter("title");
									}
									intent.putExtra("click_url", clickUrl);
									if(title != null && !title.equals("")) {
										intent.putExtra("title", title);
									}else {
										intent.putExtra("title", "么么直播");
									}

									ARouter.getInstance().build("/meme/BannerActivity").with(intent.getExtras()).navigation();
									dismiss();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							return true;
						}
					}
					if (!(webView instanceof Object)) {
						webView.loadUrl(url);
					} else {
						NBSWebLoadInstrument.loadUrl(webView,  url);
					}
					return true;
				}

				@Override
				public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
					super.onReceivedError(webView, errorCode, description, failingUrl);
					LogUtils.i("H5GameComWindow", "1-" + errorCode + "|" + description + "|" + failingUrl);
					// Host lookup, connect and timeout failures get a network message, while other
					// codes show the code and description. Every error closes the popup.
					switch (errorCode) {
						case WebViewClient.ERROR_HOST_LOOKUP:
						case WebViewClient.ERROR_CONNECT:
						case WebViewClient.ERROR_TIMEOUT:
							PromptUtils.showToast("网络有点问题，暂时无法打开");
							dismiss();
							return;
						default:
							PromptUtils.showToast("加载页面遇到错误，暂时无法打开：" + errorCode + description);
							dismiss();
							return;
					}
				}
			});

			// The user agent is the custom extension followed by the framework's format string
			// filled with the running app version.
			mWebView.getSettings().setUserAgentString(
					EnvironmentUtils.getCustomUserAgentExt()
							+ String.format(BaseApplication.getApplication().getString(R.string.webview_user_agent),
									EnvironmentUtils.Config.getProcessAppVersion()));
			new ReactJSObject(null).setJSObject(mWebView);

			DX5WebView webview = mWebView;
			String url = mGameUrl;
			// The URL is passed to the analytics hook before the instrumented load starts it.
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
		// Does nothing when the popup is hidden. With isExitHint, the user must first accept a
		// confirm dialog naming the game title, and its positive button closes both the dialog and
		// the popup.
		if (isShowing()) {
			if (isExitHint) {
				dialog = new StandardDialog(mContext);
				String msg = String.format(mContext.getString(R.string.logout_game), mGameTitle);
				dialog.setContentText(msg);
				dialog.setPositiveButtonClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						NBSActionInstrumentation.onClickEventEnter(v);
						dialog.dismiss();
						dismiss();
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
						NBSActionInstrumentation.onClickEventExit();
					}
				});
				dialog.show();
			} else {
				dismiss();
			}
		}
	}

	@Override
	public void dismiss() {
		// super.dismiss() runs dismissListener first. Then a full-screen game is announced as
		// ended, the shared in-game flag is cleared, and this observer stops receiving events.
		super.dismiss();
		if (isFullScreenGaming) {
			DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_H5_GAME_FULL_SCREEN, false);
			isFullScreenGaming = false;
		}
		// 重置游戏进行中状态
		GameListDialog.isGameing = false;
		DataChangeNotification.getInstance().removeObserver(this);
	}

	@Override
	public void onDataChanged(IssueKey key, Object value) {
		if (IssueKey.ISSUE_NOTIFY_H5_GAME_RELOAD_URL.equals(key)) {
			refresh();
		} else if (IssueKey.ISSUE_H5_GAME_FULL_SCREEN.equals(key)) {
			// The value must be a non-null Boolean: null fails on unboxing, and any other type
			// fails on the cast.
			isFullScreenGaming = (Boolean) value;
		}
	}

	public void fixNavBar() {
		// Disabling clipping lets the popup extend past the screen bounds, for example under a
		// navigation bar.
		setClippingEnabled(false);
	}

}
