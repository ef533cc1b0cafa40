/*
 * Hosts a game-center web page in a WebView and turns custom-scheme links clicked in that page
 * into native actions. These actions are login or deep-link intents, APK downloads, banner pages,
 * event notifications that open game windows, the slot-machine dialog, and analytics click events.
 * onCreate reads the start type and the game list and registers for download-completed events. It
 * then calls initWebView, which reads the intent extras through initData, installs the URL-routing
 * client and the JS bridge, and either loads the game-center URL or finishes, depending on the
 * game id. Back navigation steps through WebView history before closing, and the observer
 * registration is removed in onDestroy.
 */
package com.welnotix.android.activity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.welnotix.android.R;
import com.welnotix.android.activity.base.ActionBarActivity;
import com.welnotix.android.base.ActivityManager;
import com.welnotix.android.cloudapi.config.APIConfig;
import com.welnotix.android.control.command.Command;
import com.welnotix.android.control.command.CommandCenter;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.control.observer.OnDataChangeObserver;
import com.welnotix.android.helper.ReactJSObject;
import com.welnotix.android.modules.CommandID;
import com.welnotix.android.sdk.lib.util.EnvironmentUtils;
import com.welnotix.android.sdk.lib.util.JSONUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.sdk.lib.util.UrlUtils;
import com.welnotix.android.support.sensors.SensorsConfig;
import com.welnotix.android.support.sensors.SensorsUtils;
import com.welnotix.android.framework.utils.DownloadManager;
import com.welnotix.android.utils.GameUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.PropertyConfigUtils;
import com.welnotix.android.utils.ShowUtils;
import com.welnotix.android.utils.LiveUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.widget.adapter.GameGridListAdapter;
import com.welnotix.android.widget.live.game.slotmachine.SlotMachineDialog;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.networkbench.agent.impl.instrumentation.NBSWebLoadInstrument;
import com.networkbench.agent.impl.instrumentation.NBSWebViewClientX5;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;
import com.tencent.smtt.sdk.WebBackForwardList;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class GameGridListActivity extends ActionBarActivity implements View.OnClickListener, OnDataChangeObserver {

    /**
     * Scheme prefix that the page uses for links to handle natively instead of loading them;
     * shouldOverrideUrlLoading routes these by their "tonative" authority.
     */
    public static final String WEB_GAME_CENTER_TO_MEME_GAME = "mmshow-game";
    public static final String WEB_GAME_TO_THIRD_NATIVE_GAME_SCHEME = "mmshow-thirdparty-game";
    public static final String POKER_GAME_NAME = "德州扑克";
    public static final String HUNDREDBEEF_GAME = "百人牛牛";
    /**
     * Values of the "start_type" extra that onResume compares; only START_TYPE_FISH leads to an
     * action, a delayed lookup of game 9.
     */
    public static final String START_TYPE_FISH = "download_fish";
    public static final String START_TYPE_POKER = "download_dezhou";

    /**
     * These statics are mutable. A "tonative" link with gameId 3 or 9 overwrites them from its
     * packageName and activity parameters, so the new values stay in effect for the rest of the
     * process, including later instances of this screen.
     */
    public static String PACKAGE_NAME = "com.zhihu.dzpk";
    public static String FISH_PACKAGE_NAME = "com.valmenix.crazyfish";
    private static String TARGET_ACTIVITY_CLS_NAME = "com.zhihu.dzpk.AppActivity";
    public static String FISH_MAIN_ACTIVITY_NAME = "com.valmenix.crazyfish.MainActivity";

    private GridView mGridView;
    private GameGridListAdapter adapter;
    private List<ApplicationInfo> packages;
    private boolean findFlag = false;

    private static String INTENT_FILTER_ACTION_NAME = "com.zhihu.dzpk.exportedAction";

    /**
     * onDataChanged looks this map up using the downloaded path plus ".tmp" as the key.
     */
    private Map<String, GameUtils.GameItemInfo> mSavePathMap = new HashMap<>();

    /**
     * Set after the fish auto-start in onResume has run, so later resumes of the same instance do
     * not post it again.
     */
    private boolean mAutoClickPoker = false;

    /**
     * Format string for the game-center page, filled with four arguments in this order: app
     * version, channel, "android" and access token. initData falls back to APIConfig when this is
     * still null.
     */
    private String mGameUrl = null;
    private WebView mWebView;
    private String mClickUrl;
    private String mTitle;
    /**
     * Value of the "gameid" extra. initWebView uses it to choose between loading the base URL,
     * loading it with a game id appended, or finishing at once.
     */
    private String mGameId;

    private String mStartType;
    private String mTexasApkUrl;
    private String mFishApkUrl;
    /**
     * Starts empty and is replaced in onCreate. findGameInfo searches it, so every id lookup
     * depends on what GameUtils returned.
     */
    private List<GameUtils.GameItemInfo> mGameListItemInfo = new ArrayList<>();
    public NBSTraceUnit _nbs_trace;

    /**
     * Order matters here: mStartType and the game list must be set before onResume and before the
     * link handlers call findGameInfo.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_grid_list);

        mStartType = getIntent().getStringExtra("start_type");
        mGameListItemInfo = GameUtils.getGameItemList(this);
        // 保存游戏名字
        GameUtils.saveGameNameList();
        // Registered before any link can start a download, so completions reach onDataChanged; the
        // registration is removed in onDestroy.
        DataChangeNotification.getInstance().addObserver(IssueKey.DOWNLOAD_COMPLETED, this);

        initWebView();

        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Installs the URL-routing WebViewClient, the WebView settings and the JS bridge, then decides
     * what to load based on login state and mGameId, and finally wires the action-bar back and
     * close buttons.
     */
    private void initWebView() {
        mWebView = (WebView) findViewById(R.id.id_web_view);
        // Must run first, because mGameUrl and mGameId, which it sets, are read further down in
        // this method.
        initData();

        mWebView.setWebViewClient(new NBSWebViewClientX5() {

            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, String url) {

                // A null or empty URL, and any URL no branch consumes, falls through to the
                // default handling. Returning true tells the WebView not to load the URL itself.
                if (!StringUtils.isEmpty(url)) {
                    // For these three schemes, a logged-in user gets an ACTION_VIEW intent for the
                    // URL and everyone else gets the login screen. resolveActivity is checked
                    // first so that a missing handler shows a toast instead of throwing, and this
                    // screen closes only after a successful launch.
                    if (url.startsWith("mmshow-pay") ||
                            url.startsWith("mmshow-mobile") ||
                            url.startsWith("mmshow-userzone")) {

                        Intent intent;
                        if (UserUtils.isAlreadyLogin()) {
                            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        } else {
                            intent = new Intent(GameGridListActivity.this, EntryLoginActivity.class);
                        }
                        // 判断是否存在对应Activity
                        if (intent.resolveActivity(getPackageManager()) != null) {
                            try {
                                view.getContext().startActivity(intent);
                                finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            PromptUtils.showToast(R.string.not_install_app);
                        }
                        return true;
                    } else if (url.startsWith("share-wxf")) {
                        return true;
                    } else if (url.startsWith("share-wxc")) {
                        return true;
                    } else if (url.startsWith("android://close")) {

                        CommandCenter.instance().exeCommand(new Command(CommandID.REQUEST_USER_INFO));
                        finish();
                        return true;
                    } else if (url.startsWith("http")) { // 下载apk
                        if (url.toString().startsWith("https://") && url.toString().endsWith(".apk")) {
                            String fileName = UrlUtils.getFileName(url.toString());
                            if (!StringUtils.isEmpty(fileName)) {
                                String filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                                        .getAbsolutePath()
                                        + File.separator
                                        + fileName;
                                // 未在下载中则开始下载
                                if (!DownloadManager.getInstance().isDownloading(filePath)) {
                                    DownloadManager.getInstance().download(url.toString(), filePath, "apk");
                                } else {
                                    PromptUtils.showToast("正在下载，请稍后。。");
                                }
                                return true;
                            }
                        }
                    } else if (url.startsWith("mmshow-banner")) {

                        Intent intent;
                        if (UserUtils.isAlreadyLogin()) {
                            intent = new Intent(GameGridListActivity.this, BannerActivity.class);
                        } else {
                            intent = new Intent(GameGridListActivity.this, EntryLoginActivity.class);
                        }

                        Uri uri = Uri.parse(url);
                        if (uri != null) {
                            try {
                                String clickUrl = "", title = "";

                                String host = uri.getAuthority();
                                if ("".equals(host)) {// 本地

                                    String path = uri.getQueryParameter("url");
                                    clickUrl = APIConfig.getMobileWebHost() + path;
                                } else {
                                    String path = uri.getSchemeSpecificPart();
                                    path = path.startsWith("//") ? path.substring(1) : "/" + path;
                                    clickUrl = APIConfig.getMobileWebHost() + path;
                                    title = uri.getQueryParameter("title");
                                }

                                intent.putExtra("click_url", clickUrl);
                                // A missing or empty title falls back to a fixed default title.
                                if (title != null && !title.equals("")) {
                                    intent.putExtra("title", title);
                                } else {
                                    intent.putExtra("title", "劳动节活动");
                                }
                                startActivity(intent);
                                finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        return true;
                    } else if (url.startsWith(WEB_GAME_CENTER_TO_MEME_GAME)) {

                        Uri uri = Uri.parse(url);
                        if (uri != null) {
                            try {
                                String host = uri.getAuthority();
                                if ("tonative".equals(host)) {// 本地

                                    String apk = uri.getQueryParameter("apk");
                                    String gameid = uri.getQueryParameter("gameId");
                                    String gamename = uri.getQueryParameter("gamename");
                                    String packageName = uri.getQueryParameter("packageName");
                                    String activity = uri.getQueryParameter("activity");

                                    // The parsed gameId selects the branch below. Id 6 opens the
                                    // slot machine, 9 is fish and 3 is poker; other ids with
                                    // packageName "undefined" open a game window; anything else
                                    // with both scheme and args launches a native game. The
                                    // "undefined" check comes first but excludes id 6, so a
                                    // "tonative" link with gameId 6 goes to the slot-machine
                                    // branch whatever its packageName.
                                    int downloadArgs = Integer.valueOf(gameid);
                                    String args = uri.getQueryParameter("args");
                                    String scheme = uri.getQueryParameter("scheme");

                                    //如果包名是undefined 并且不是转盘游戏，打开其他游戏窗口
                                    if ((packageName != null && "undefined".equals(packageName)) && (downloadArgs != 6)) {
                                        if (apk.startsWith("http") && apk.length() > 10) {
                                            // The apk value is passed for both of the two URL-like
                                            // constructor arguments.
                                            GameUtils.GameItemInfo info = new GameUtils.GameItemInfo(downloadArgs, gamename, apk, apk, "0");

                                            if (downloadArgs == 12 || downloadArgs == 13) {
                                                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_CLEAN_SCREEN_MODE, true);
                                                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_OPEN_GAME_TRANSPARENT_WEB, info);
                                            } else {
                                                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_OPEN_GAME_WINDOW, info);
                                            }

                                            finish();
                                        }
                                        //如果是转盘单独处理
                                    } else if (downloadArgs == 6) {
                                        GameUtils.GameItemInfo info = findGameInfo(downloadArgs);
                                        if (info != null) {
                                            startEggGame(info);
                                        }
                                        //如果是捕鱼单独处理
                                    } else if (downloadArgs == 9) {
                                        // These static names are overwritten before the game
                                        // lookup, so whatever the fish launch reads comes from
                                        // this link.
                                        FISH_PACKAGE_NAME = packageName;
                                        FISH_MAIN_ACTIVITY_NAME = activity;
                                        GameUtils.GameItemInfo info = findGameInfo(downloadArgs);
                                        if (info != null) {
                                            info.setApkUrl(apk);
                                            clickFishNew(info);
                                        }

                                        //如果是扑克单独处理
                                    } else if (downloadArgs == 3) {
                                        PACKAGE_NAME = packageName;
                                        TARGET_ACTIVITY_CLS_NAME = activity;
                                        GameUtils.GameItemInfo info = findGameInfo(downloadArgs);
                                        if (info != null) {
                                            info.setApkUrl(apk);
                                            clickTexasPokerNew(info);
                                        }
                                        //如果是Native游戏
                                    } else if (scheme != null && args != null) {
                                        startNormalNativeGame(scheme, args);
                                    }

                                    //热门游戏点击神策统计
                                    if ( gameid!= null){
                                        sensorsClickGame(Integer.valueOf(gameid));
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        return true;
                    } else if (!url.startsWith("http://") && !url.startsWith("https://")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        if (intent.resolveActivity(getPackageManager()) != null) {
                            try {
                                view.getContext().startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            PromptUtils.showToast(R.string.not_install_app);
                        }
                        return true;
                    }
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // A progress dialog is shown for each page start and dismissed in onPageFinished.
                PromptUtils.showProgressDialog(GameGridListActivity.this, R.string.doing_loading);
            }

            @Override
            public void onPageFinished(WebView view, String url) {

                PromptUtils.dismissProgressDialog();
                // The close image is shown only when there is WebView history, so that the back
                // image can step back through pages.
                if (view.canGoBack()) {
                    getActionBarController().enableCloseImage(true);
                } else {
                    getActionBarController().enableCloseImage(false);
                }

                super.onPageFinished(view, url);
            }

        });


        // JavaScript and DOM storage are enabled for the game page. The user agent is the custom
        // app extension followed by the formatted template with the app version.
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUserAgentString(EnvironmentUtils.getCustomUserAgentExt() + String.format(getString(R.string.webview_user_agent), EnvironmentUtils.Config.getProcessAppVersion()));


        // JS bridge: an "open_share" action is answered at once with a model whose code is 1, and
        // every other call goes to the base ReactJSObject. Unparseable JSON leaves action null, so
        // it is delegated as well.
        new ReactJSObject(this) {
            @Override
            public String callNativeImpl(String jsonValue) {
                ReactDataModel v = new ReactDataModel();
                v.setCode(1);

                String action = null;
                try {
                    JSONObject jsonObject = new JSONObject(jsonValue);
                    action = jsonObject.optString("action");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if ("open_share".equals(action)) {
                    return JSONUtils.toJsonString(v);
                }

                return super.callNativeImpl(jsonValue);
            }
        }.setJSObject(mWebView);

        // When the user is not logged in, nothing is loaded and only a toast appears. Otherwise, a
        // null mGameId loads the base URL; ids 6, 4, 7 and 8 finish without loading; 9 runs the
        // fish handler and then finishes; any other id appends "&gameid=" to the URL, for example
        // "…&gameid=5".
        if (UserUtils.isAlreadyLogin()) {
            if (mGameId == null) {
                JSHookAop.loadUrl(mWebView, String.format(Locale.getDefault(), mGameUrl, EnvironmentUtils.Config.getProcessAppVersion(), EnvironmentUtils.Config.getChannel(), "android", UserUtils.getAccessToken()));
                NBSWebLoadInstrument.loadUrl(mWebView, String.format(Locale.getDefault(), mGameUrl, EnvironmentUtils.Config.getProcessAppVersion(), EnvironmentUtils.Config.getChannel(), "android", UserUtils.getAccessToken()));
            } else if (mGameId.equals(String.valueOf(6)) || mGameId.equals(String.valueOf(4)) || mGameId.equals(String.valueOf(7)) || mGameId.equals(String.valueOf(8))) {
                finish();
            } else if (mGameId.equals(String.valueOf(9))) {
                clickFishNew(findGameInfo(9));
                finish();
            } else {
                JSHookAop.loadUrl(mWebView, String.format(Locale.getDefault(), mGameUrl, EnvironmentUtils.Config.getProcessAppVersion(), EnvironmentUtils.Config.getChannel(), "android", UserUtils.getAccessToken()) + "&gameid=" + mGameId);
                NBSWebLoadInstrument.loadUrl(mWebView, String.format(Locale.getDefault(), mGameUrl, EnvironmentUtils.Config.getProcessAppVersion(), EnvironmentUtils.Config.getChannel(), "android", UserUtils.getAccessToken()) + "&gameid=" + mGameId);
            }
        } else {
            PromptUtils.showToast("没有登陆");
        }
        // Both buttons are wired whether or not a page was loaded; onClick tells them apart by
        // view id.
        getActionBarController().getBackImage().setOnClickListener(this);
        getActionBarController().getCloseImage().setOnClickListener(this);
    }


    /**
     * Reads click_url, title and gameid from the launching intent. The action-bar title changes
     * only when a title extra is present.
     */
    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            mClickUrl = intent.getStringExtra("click_url");
            mTitle = intent.getStringExtra("title");
            mGameId = intent.getStringExtra("gameid");
            if (mTitle != null) {
                getActionBarController().setTitle(mTitle);
            }
        }

        if (mGameUrl == null) {
            mGameUrl = APIConfig.getGameCenterUrl();
        }
    }

    /**
     * Gate first: when the config requires real-name authentication for this game and the user has
     * not completed it, the verify dialog is shown and this screen stays open. Otherwise this
     * screen finishes, and after 500 ms the slot-machine dialog is shown on whichever activity is
     * then on top. The dialog is skipped if there is no top activity or the top one is finishing.
     */
    private void startEggGame(GameUtils.GameItemInfo info) {

        if (PropertyConfigUtils.isEnableGameCenterRealNameAuth(info) && !UserUtils.hasCompleteRealNameAuth()) {
            LiveUtils.INSTANCE.showVerifieDialog(this);
            return;
        }
        finish();

        new Handler().postDelayed(new Runnable() {
            // The NBS inspector hooks wrap the runnable body with pre-run and post-run callbacks.
            public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

            @Override
            public void run() {
                NBSRunnableInspect preInspect = this.nbsHandler;
                if (preInspect != null) {
                    preInspect.preRunMethod();
                }
                if (ActivityManager.instance().getTopActivity() != null && !ActivityManager.instance().getTopActivity().isFinishing())
                    new SlotMachineDialog(ActivityManager.instance().getTopActivity()).show();

                NBSRunnableInspect postInspect = this.nbsHandler;
                if (postInspect != null) {
                    postInspect.sufRunMethod();
                }
            }
        }, 500);
    }

    /**
     * The back image steps back through WebView history and closes the screen only when there is
     * none left. The close image always closes, and the share image does nothing.
     */
    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v);
        switch (v.getId()) {
            case R.id.img_abc_back:

                if (mWebView.canGoBack()) {
                    gameViewBack(mWebView);
                } else {
                    finish();
                }
                break;
            case R.id.img_abc_close:
                finish();
                break;
            case R.id.img_abc_share:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * The hardware back key uses the same history step as the back image. With no history, it
     * falls to the default handling, which ends in the overridden finish.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (mWebView.canGoBack()) {

                gameViewBack(mWebView);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * When the current page's host contains a particular site suffix, back jumps to the first
     * history entry. For example, a current index of 3 gives goBackOrForward(-3), which lands on
     * index 0. Other hosts step back one page. A URL that cannot be parsed leaves url null, so it
     * also steps back one page.
     */
    private void gameViewBack(WebView webView) {
        URL url = null;
        try {
            url = new URL(webView.getUrl());
        } catch (Exception e) {
        }

        // 在该站点的页面中返回时直接回到历史记录的第一页
        if (null != url && url.getHost().contains(".1768.com")) {
            WebBackForwardList webBackForwardList = webView.copyBackForwardList();

            int currentIndex = webBackForwardList.getCurrentIndex();

            webView.goBackOrForward(-currentIndex);
        } else {
            webView.goBack();
        }
    }

    /**
     * When the activity was started with a start_type extra, a one-time auto action is posted 500
     * ms after resume.
     */
    @Override
    protected void onResume() {

        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        if (!mAutoClickPoker && getIntent() != null && mStartType != null) {
            new Handler().postDelayed(new Runnable() {
                public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

                @Override
                public void run() {
                    NBSRunnableInspect preInspect = this.nbsHandler;
                    if (preInspect != null) {
                        preInspect.preRunMethod();
                    }
                    if (START_TYPE_FISH.equals(mStartType)) {
                        GameUtils.GameItemInfo info = findGameInfo(9);
                        if (info != null) {
                            clickFishNew(info);
                        }
                        // The flag is set only in the fish branch, so the poker start type does
                        // not mark the action as done.
                        mAutoClickPoker = true;
                    } else if (START_TYPE_POKER.equals(mStartType)) {
                    }
                    NBSRunnableInspect postInspect = this.nbsHandler;
                    if (postInspect != null) {
                        postInspect.sufRunMethod();
                    }
                }
            }, 500);
        }

        NBSAppInstrumentation.activityResumeEndIns();
    }

    /**
     * Linear search that returns the first item whose id matches, or null when there is none.
     * Callers check for null before use, except the gameid 9 path in initWebView.
     */
    private GameUtils.GameItemInfo findGameInfo(int id) {
        for (GameUtils.GameItemInfo info : mGameListItemInfo) {
            if (info.getGameItemId() == id) {
                return info;
            }
        }
        return null;
    }

    /**
     * After the base finish, checks the size of the tracked activity stack; when it is 1 or less,
     * the main screen is started so that closing this screen does not leave the app with nothing
     * open.
     */
    @Override
    public void finish() {
        super.finish();

        //如果堆栈中activity不多于1个，启动MainActivity
        if (ActivityManager.instance().getActivities().size() <= 1) {
            MainActivity.startMainActivity(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this screen from the observer registry that onCreate added it to.
        DataChangeNotification.getInstance().removeObserver(this);
    }

    public void startNormalNativeGame(String uri, String args) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        String uriData = String.format(Locale.getDefault(), uri + "?arg=%s", args);
        intent.setData(Uri.parse(uriData));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * For DOWNLOAD_COMPLETED, the value is an Object array whose index 1 holds the saved path, and
     * the map lookup adds ".tmp" to that path.
     */
    @Override
    public void onDataChanged(IssueKey key, Object value) {
        if (key.equals(IssueKey.DOWNLOAD_COMPLETED)) {

            Object[] params = (Object[])value;
            if (params != null && mSavePathMap.get((String)params[1] + ".tmp") != null) {
                GameUtils.GameItemInfo info = mSavePathMap.get((String)params[1] + ".tmp");
            }
        }
    }


    private void clickFishNew(GameUtils.GameItemInfo info) {
    }

    private void clickTexasPokerNew(GameUtils.GameItemInfo info) {
    }

    /**
     * 热门游戏点击统计
     * @param gameId 游戏ID
     */
    private void sensorsClickGame(final int gameId){
        // The user id is added only when it is positive. Ids 6, 4, 3, 9, 7 and 8 each map to their
        // own game type, and any other id is reported as the gold-furnace type. JSON and tracking
        // errors are logged and swallowed.
        try {
            // 获取json
            JSONObject properties = new JSONObject();
            // 游戏点击用户信息
            if (UserUtils.getUserId() > 0) {
                properties.put("user_memeid", String.valueOf(UserUtils.getUserId()));
            }
            // 点击游戏类型
            if (gameId==6){
                // 转盘
                properties.put("type", SensorsConfig.GameType.SLOT.getValue());

            } else if (gameId==4){
                // 翻牌
                properties.put("type", SensorsConfig.GameType.FLOP.getValue());

            }else if (gameId==3){
                // 扑克
                properties.put("type", SensorsConfig.GameType.POKER.getValue());

            }else if (gameId==9){
                // 捕鱼
                properties.put("type", SensorsConfig.GameType.FISH.getValue());

            }else if (gameId==7){
                // 足球
                properties.put("type", SensorsConfig.GameType.FOOTBALL.getValue());

            }else if (gameId==8){
                // 百人牛牛
                properties.put("type", SensorsConfig.GameType.HUNDREDBEEF.getValue());

            }else {
                // 金炉
                properties.put("type", SensorsConfig.GameType.GOLD_FURNACE.getValue());

            }

            // 终端
            properties.put("client_type", "Android");
            // Sent as the "click_game" event with the type, the client_type and, when available,
            // the user id.
            SensorsUtils.track("click_game", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The touch event goes to the gesture instrumentation first and is then dispatched
        // normally.
        NBSGestureInstrument.dispatchTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override

    public void onRestart() {
        // The lifecycle overrides from here on only report to NBS around the base calls.
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override

    public void onStart() {
        // The started and stopped notifications use the class name as the key, matching the name
        // used for tracing in onCreate.
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override

    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
