/*
 * Overlays a live room with gift and entrance animations, red packets, a broker star list, a
 * back-to-previous-room button and timed quick-speak prompts. Events reach it through
 * DataChangeNotification keys and reflective command IDs, and onDataChanged sends each key to one
 * handler. Downloaded animations go to playH5AnimalForHtml, which sends .html paths to the X5 web
 * view and .svga paths to the SVGA player. Timers share mHandler, and requests share requestList
 * so a room switch or destroy can cancel them. onCreateView must run before any event, because
 * every handler uses the views it binds.
 */
package com.welnotix.android.fragment.live;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.JavascriptInterface;
import android.widget.CheckedTextView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.LiveAPI;
import com.welnotix.android.cloudapi.MobileLiveAPI;
import com.welnotix.android.cloudapi.PublicAPI;
import com.welnotix.android.cloudapi.ResultCode;
import com.welnotix.android.cloudapi.config.RoomType;
import com.welnotix.android.cloudapi.data.SwfInfo;
import com.welnotix.android.cloudapi.result.BrokerStarListResult;
import com.welnotix.android.cloudapi.result.RedPacketGiftInfoResult;
import com.welnotix.android.cloudapi.result.RuickReplyListResult;
import com.welnotix.android.cloudapi.result.SendMessageInfoResult;
import com.welnotix.android.cloudapi.result.StarRoomInfo;
import com.welnotix.android.cloudapi.result.YearRedpacketResult;
import com.welnotix.android.fragment.live.mobile.LiveAudioManager;
import com.welnotix.android.base.BaseFragment;
import com.welnotix.android.control.command.CommonResult;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.control.observer.OnDataChangeObserver;
import com.welnotix.android.modules.CommandID;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.framework.storage.cache.Cache;
import com.welnotix.android.storage.environment.Preferences;
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils;
import com.welnotix.android.support.sensors.SensorsUtils;
import com.welnotix.android.utils.AppUtils;
import com.welnotix.android.utils.ClearUtils;
import com.welnotix.android.utils.CommandMapBuilder;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RedPacketStarLiveListResult;
import com.welnotix.android.sdk.lib.request.Request;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.sdk.lib.util.UrlUtils;
import com.welnotix.android.theme_manager.ThemeColor;
import com.welnotix.android.theme_manager.ThemeEnum;
import com.welnotix.android.utils.LiveRoomDialogUtils;
import com.welnotix.android.utils.MessageSendUtils;
import com.welnotix.android.utils.RequestUtils;
import com.welnotix.android.utils.ShowUtils;
import com.welnotix.android.widget.FlowLayout;
import com.welnotix.android.widget.KeyboardHeightProvider;
import com.welnotix.android.widget.common.RoundView.RoundTextView;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import com.welnotix.android.widget.dialog.SendMessageGiftDialog;
import com.welnotix.android.widget.live.AudioAudienceListView;
import com.welnotix.android.widget.live.BrokerListView;
import com.welnotix.android.widget.live.bottom.GiftComboQueueLayout;
import com.welnotix.android.widget.live.game.redpacket.RedPacketView;
import com.welnotix.android.widget.live.game.star_pk.MobileLianmaiPkView;
import com.welnotix.android.widget.live.gift.AudioRoomAllMicGiftView;
import com.welnotix.android.widget.live.gift.GiftShapeAnimationView;
import com.welnotix.android.widget.webView.MyWebView;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Registered as an observer in onCreateView and removed in onDestroy, so notifications arrive only
 * while the view hierarchy exists.
 */
public class GiftEffectitveNewFragment extends BaseFragment implements View.OnClickListener, OnDataChangeObserver {
    /**
     * Pending server requests; each callback removes its own request, and cancelRequest cancels
     * whatever is left.
     */
    private List<Request> requestList;
    private View mRootView;
    private MobileLianmaiPkView mMobileLianmaiPkView;
    private RedPacketView mRedPacketView;
    private TextView mEnterRoomTextureTextView;
    private GiftShapeAnimationView mGiftShapeAnimationView;
    private GiftComboQueueLayout mGiftComboQueueLayout;
    private SVGAImageView mSVGAPlayView;
    private SVGAImageView mSVGAPlayView_ZJ;
    private MyWebView mTencentX5WebView;
    private TencentX5WebViewRunnable tencentX5WebViewRunnable;
    /**
     * URLs that failed in the current load; onPageStarted clears an entry and onPageFinished
     * consumes it, so a failed page is never faded in.
     */
    private List<String> loadErrorList = new ArrayList<>();
    /**
     * Emptied by stopGift each time animations stop.
     */
    private List<SwfInfo> mGiftSwfList = new ArrayList<>();
    /**
     * While false, onDataChanged drops every notification before it looks at the key; the field is
     * public, so it can also be set from outside.
     */
    public boolean showSwitch = true;
    /**
     * Created once on the first SVGA play and kept on mSVGAPlayView after that.
     */
    private SVGACallback svgaCallback;

    private TextView mBackPrevLiveRoomBtn;
    private BrokerListView mBrokerStarList;
    private CheckedTextView mBrokerStarListBtn;
    private AudioAudienceListView mAudioListView;


    /**
     * Message codes sent to mHandler with delays: 25 seconds for the gift dialog, two minutes for
     * quick speak and ten seconds for closing it.
     */
    private static final int ShowSendMessageGiftDialog = 6;
    private static final int ShowQuickSpeak = 7;
    private static final int CloseQuickSpeak = 8;
    /**
     * Holds the delayed dialog messages and the posted hint and fade-in runnables; reSetState
     * empties its whole queue.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                default:
                    break;
            }
        }
    };
    private FlowLayout mQuickSpeakLayout;
    private AudioRoomAllMicGiftView mAllMicGiftView;

    /**
     * Schedules the gift dialog before quick speak on purpose: checkShowQuickSpeak does nothing
     * while sendMessageGiftPending is set, so reversing these calls could schedule both prompts.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Activity activity = getActivity();
        DisplayMetrics metric = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        checkSendMessageGiftDialog();
        checkShowQuickSpeak();
    }

    /**
     * Methods are looked up by name through reflection, so renaming onMobileBind, onLoginFinish or
     * checkSendMessageGiftDialog without changing these strings breaks command dispatch when the
     * map is built.
     */
    @Override
    protected void onLoadCommandMap(Map<CommandID, Method> map) throws NoSuchMethodException {
        CommandMapBuilder.from(this, map)
                .build(CommandID.MOBILE_BIND_SUCCESS, "onMobileBind")
                .build(CommandID.LOGIN_FINISHED, "onLoginFinish")
                .build(CommandID.REQUEST_SEND_MESSAGE_GIFT_INFO_FINISH, "checkSendMessageGiftDialog");
    }


    /**
     * Lifts the audio audience list above the keyboard by using its height as the bottom margin;
     * for example, a 700 px keyboard gives a 700 px margin and 0 restores it. The list gets its
     * background only in MOBILE rooms.
     */
    public void handleVideoSizeByType(int keyboardHeight) {
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) mAudioListView.getLayoutParams();
        mAudioListView.setBackground(LiveCommonData.getRoomType() == RoomType.MOBILE);
        layoutParams1.setMargins(0, 0, 0, keyboardHeight);
        mAudioListView.setLayoutParams(layoutParams1);
        // A resize can come after the broker list was shown, so a forbidden list is hidden again
        // here.
        if (LiveCommonData.isBrokerListForbidden()) {
            resetBrokerList();
        }
    }

    /**
     * Returns the system navigation bar height in pixels, looked up from the platform
     * "navigation_bar_height" dimension, or 0 when there is no navigation bar or no activity.
     */
    public int getBottomMargin() {
        return getActivity() != null && KeyboardHeightProvider.hasNavigationBar(getContext(), getActivity().getWindow()) ? getResources().getDimensionPixelSize(getResources().getIdentifier("navigation_bar_height", "dimen", "android")) : 0;
    }

    /**
     * Called through the MOBILE_BIND_SUCCESS command; lets the audience list run a refresh it held
     * back.
     */
    public void onMobileBind() {
        if (mAudioListView != null) {
            mAudioListView.resumePendingRefresh();
        }
    }

    /**
     * Binds every view first, then registers observers, styles the web view and starts the red
     * packet and broker requests, because those steps use the fields set above.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so root layout params come from the layout file alone and the
        // container is not used.
        mRootView = inflater.inflate(R.layout.fragment_gift_effect_view, null);
        mTencentX5WebView = (MyWebView) mRootView.findViewById(R.id.tencent_x5_webview);
        mSVGAPlayView = mRootView.findViewById(R.id.svga_view);
        mSVGAPlayView_ZJ = mRootView.findViewById(R.id.svga_view_zj);
        mEnterRoomTextureTextView = (TextView) mRootView.findViewById(R.id.txt_mount_enter_room_texture);
        mGiftComboQueueLayout = mRootView.findViewById(R.id.gift_hammer);
        mGiftShapeAnimationView = mRootView.findViewById(R.id.gift_shape_view);
        mRedPacketView = mRootView.findViewById(R.id.id_red_packet);
        mBackPrevLiveRoomBtn = mRootView.findViewById(R.id.back_prev_live_room);
        mBrokerStarListBtn = mRootView.findViewById(R.id.broker_star_list_btn);
        mAudioListView = mRootView.findViewById(R.id.audio_list_view);
        mAllMicGiftView = mRootView.findViewById(R.id.mAllMicGiftView);
        // Hidden until requestBrokerStarList receives a list with at least one star.
        mBrokerStarListBtn.setVisibility(View.GONE);
        mBackPrevLiveRoomBtn.setOnClickListener(this);
        mBrokerStarListBtn.setOnClickListener(this);
        mBrokerStarList = mRootView.findViewById(R.id.broker_star_list_view);
        mQuickSpeakLayout = mRootView.findViewById(R.id.quick_speak_layout);
        mMobileLianmaiPkView = mRootView.findViewById(R.id.MobileLianmaiPkView);
        // Must exist before requestBrokerStarList runs below, because that method adds to it.
        requestList = new ArrayList<>();
        registerObserve();
        initTencentX5Style();
        initComboLayout();
        // Clears any old red packet state before getAllPacketInfo asks the server for this room's
        // packets.
        mRedPacketView.reset(true);
        getAllPacketInfo();
        requestBrokerStarList();
        // The listener is never removed, so the PK view margin is applied again on every layout
        // pass of its tree.
        mMobileLianmaiPkView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                setMobileLianMaiPkViewLayout();
            }
        });

        return mRootView;
    }

    /**
     * Top margin is three quarters of the screen width plus 48 dp minus 127 dp; on a 1080 px wide
     * screen at density 3 that is 810 + 144 - 381 = 573 px.
     */
    private void setMobileLianMaiPkViewLayout() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mMobileLianmaiPkView.getLayoutParams();
        layoutParams.setMargins(0, (int) ((DisplayUtils.widthPixels * 0.75f)) + DisplayUtils.dp2px(48) - DisplayUtils.dp2px(127), 0, 0);
        mMobileLianmaiPkView.setLayoutParams(layoutParams);
    }

    /**
     * Each key listed here is handled by a branch of onDataChanged; a key added there also has to
     * be registered here or it is never received.
     */
    private void registerObserve() {
        DataChangeNotification.getInstance().addObserver(IssueKey.DOWNLOAD_H5_COMPLETED, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_NOTIFY_SCROLL_CHANGE_ROOM, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_CLEAN_SCREEN_MODE, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_CLOSE_CLEAN_SCREEN_MODE, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_RED_PACKET_NOTIFY, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_RED_PACKET_STAR_NOTIFY, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_DRAW_RED_PACKET_NOFITY, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_DRAW_RED_PACKET_STAR_NOFITY, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_DRAW_RED_PACKET_5YEAR_NOFITY, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_RED_PACKET_ROOM_NOTIFY, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_RED_PACKET_ROOM_MIDAUTUMN_NOTIFY, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_RED_PACKET_STAR_ROOM_NOTIFY, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_RED_PACKET_5YEAR_ROOM_NOTIFY, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_RED_PACKET_5YEAR_NOTIFY, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_SHOW_BACK_PREV_LIVE_ROOM_BTN, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_SHOW_SEND_MESSAGE_GIFT_DIALOG, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_STAR_AUDIO_CHAT_PUBLISH_SUCCESS, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_STAR_AUDIO_CHAT_PUBLISH_SUCCESS, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_BROKER_STAR_LIST_BTN, this);
    }


    /**
     * Both branches give the combo queue a height of three quarters of the width minus 75 dp (810
     * - 225 = 585 px at 1080 px and density 3). The top margin is 48 dp with no top banner or
     * panel and 94 dp when either one is shown.
     */
    private void initComboLayout() {
        if (!LiveCommonData.hasTopBanner() && !LiveCommonData.hasTopPanel()) {
            RelativeLayout.LayoutParams layoutParams0 = (RelativeLayout.LayoutParams) mGiftComboQueueLayout.getLayoutParams();
            layoutParams0.height = (int) ((DisplayUtils.widthPixels * 0.75f)) - DisplayUtils.dp2px(75);
            layoutParams0.setMargins(0, DisplayUtils.dp2px(48), 0, 0);
            mGiftComboQueueLayout.setLayoutParams(layoutParams0);
        } else {
            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) mGiftComboQueueLayout.getLayoutParams();
            layoutParams1.height = (int) ((DisplayUtils.widthPixels * 0.75f)) - DisplayUtils.dp2px(75);
            layoutParams1.setMargins(0, DisplayUtils.dp2px(94), 0, 0);
            mGiftComboQueueLayout.setLayoutParams(layoutParams1);
        }
    }

    /**
     * Sets up the X5 web view as a transparent overlay for HTML gift animations, with JavaScript
     * and DOM storage on and a JS bridge named "jsi".
     */
    private void initTencentX5Style() {
        // Color 0 is fully transparent, so the live video shows through everywhere the animation
        // draws nothing.
        mTencentX5WebView.setBackgroundColor(0);
        WebSettings webSetting = mTencentX5WebView.getSettings();
        webSetting.setMediaPlaybackRequiresUserGesture(false);//播放自动播放
        webSetting.setAllowFileAccess(true);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setAppCacheEnabled(true);
        webSetting.setSupportZoom(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);
        mTencentX5WebView.clearAnimation();

        // A plain chrome client with no overrides.
        mTencentX5WebView.setWebChromeClient(new WebChromeClient());

        mTencentX5WebView.setWebViewClient(new WebViewClient() {
            // Hides the view and records the failing URL, so onPageFinished keeps the page hidden
            // instead of fading it in.
            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                webView.setVisibility(View.INVISIBLE);
                LogUtils.i("TencentX5WebView", "onReceivedError");
                loadErrorList.add(failingUrl);
            }

            // Only non-200 responses are recorded; a 200 passes through and the page can still be
            // shown.
            @Override
            public void onReceivedHttpError(WebView webView, WebResourceRequest failingUrl, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(webView, failingUrl, errorResponse);
                LogUtils.i("TencentX5WebView", "onReceivedHttpError");
                if (errorResponse.getStatusCode() != 200) {
                    loadErrorList.add(failingUrl.getUrl().toString());
                }
            }

            // Loading stops on any SSL error, and the logged line is the only trace left.
            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                sslErrorHandler.cancel();
                LogUtils.i("TencentX5WebView", "onReceivedSslError");
            }

            // Returning true after loading the URL here keeps every navigation inside this overlay
            // instead of handing it to another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                webView.loadUrl(s);
                return true;
            }

            // The view stays invisible while a page loads; the URL is removed from the error list
            // so an earlier failure of the same URL does not block this attempt.
            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);
                webView.setVisibility(View.INVISIBLE);
                loadErrorList.remove(url);
            }

            // Fades the page in only when the URL did not fail and is not inline "text/html" data;
            // failed pages stay invisible.
            @Override
            public void onPageFinished(final WebView webView, String url) {
                LogUtils.i("onPageFinished", url);
                if (!loadErrorList.remove(url) && !url.contains("text/html")) {
                    // URLs containing "juzhong" keep their own viewport; for others the injected
                    // scale is the width over 320 dp, for example 1080 / 960 = 1.125 at density 3.
                    if (!TextUtils.isEmpty(url) && !url.contains("juzhong")) {
                        // 首先计算出适合窗体的scale值
                        // 适合窗体的Scale值为:当前手机可显示的宽度除以设计稿宽度
                        float windowScale = (float) DisplayUtils.widthPixels / DisplayUtils.dp2px(320);
                        // 生成定制Scale的meta标签，viewport的目的就是为了使页面自适应窗口大小
                        String viewport = "var metaTag = document.createElement('meta');"
                                + "metaTag.name='viewport';"
                                + String.format("metaTag.content='width=device-width; initial-scale=%1$f; maximum-scale=%2$f; user-scalable=no;';", windowScale, windowScale)
                                + "document.getElementsByTagName('HEAD').item(0).appendChild(metaTag);";
                        // 将标签插入到html head中
                        webView.loadUrl("javascript: " + viewport);
                    }

                    super.onPageFinished(webView, url);
                    // The 350 ms delay gives the injected viewport time to apply before the
                    // fade-in; the null check skips it if the fragment destroyed the web view in
                    // the meantime.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (webView != null && mTencentX5WebView != null) {
                                showX5ViewForAnimal(webView, true);
                            }
                        }
                    }, 350);
                } else {
                    webView.setVisibility(View.INVISIBLE);
                }
            }

        });
        mTencentX5WebView.addJavascriptInterface(new JSInterface(), "jsi"); // 添加js监听
    }

    /**
     * Fades the overlay between alpha 0 and 0.95 over 1.5 seconds; the show path makes the view
     * visible before fading in, and the hide path hides it only when the fade-out ends.
     */
    private void showX5ViewForAnimal(final WebView webView, boolean show) {
        if (mTencentX5WebView != null) {
            ObjectAnimator animator;
            if (show) {
                webView.setVisibility(View.VISIBLE);
                animator = ObjectAnimator.ofFloat(mTencentX5WebView, "alpha", 0, 0.95f);
            } else {
                animator = ObjectAnimator.ofFloat(mTencentX5WebView, "alpha", 0.95f, 0);
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        webView.setVisibility(View.INVISIBLE);
                    }
                });
            }
            // The animator starts only above KitKat, and any exception from starting it is caught
            // and printed.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                try {
                    animator.setDuration(1500);
                    animator.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Sends each notification key to its own branch; casts are guarded by instanceof checks except
     * for the back-room and broker-button keys, which require a Long and a Boolean value.
     */
    @Override
    public void onDataChanged(IssueKey key, final Object value) {
        if (!showSwitch) {
            return;
        }
        if (IssueKey.DOWNLOAD_H5_COMPLETED.equals(key)) {
            if (value instanceof SwfInfo) {
                SwfInfo swf = (SwfInfo) value;
                String savePath = swf.getSavePath();
                // Gift animations play only when the "gift_effect_on" preference is on, which it
                // is by default.
                if (swf.getTag() == SwfInfo.TAG_GIFT) {
                    if (AllowShowGiftAnim()) {
                        playH5AnimalForHtml(savePath);
                    }

                } else if (swf.getTag() == SwfInfo.TAG_ENTER_ROOM) {
                    // The entrance preference "mount_effect_on" turns off both the hint text and
                    // the animation for room entries.
                    if (!AllowShowEnterAnim()) {
                        return;
                    }
                    final SpannableStringBuilder spanned;
                    // Guard entries use the pattern nickname + enter info + the protect_star text,
                    // with the nickname in yellow and the rest in white.
                    if (getString(R.string.guard).equals(swf.getMountName())) {
                        String enterHint = swf.getNickName() + swf.getEnterInfo() + getString(R.string.protect_star);
                        int start1 = 0;
                        // The nickname's span ends at its length; for a nickname "Ann" the yellow
                        // span covers characters 0 to 3 and white covers 3 to the end.
                        int start2 = swf.getNickName().length();
                        int end = enterHint.length();

                        SpannableStringBuilder spannedString = new SpannableStringBuilder(enterHint);
                        spannedString.setSpan(new ForegroundColorSpan(0xFFFFFF00), start1, start2, 33);
                        spannedString.setSpan(new ForegroundColorSpan(0xFFFFFFFF), start2, end, 33);

                        spanned = spannedString;
                    } else {
                        // Other mounts build five pieces (welcome, nickname, enter info, mount
                        // name, in_room) and color them in alternating white and yellow, with the
                        // nickname and mount name in yellow.
                        String start1 = getString(R.string.in_welcome) + " ";
                        String start2 = swf.getNickName();
                        String start3 = " " + swf.getEnterInfo() + " ";

                        // The padded enter info is blank only when the info is empty or
                        // whitespace; then the ride text takes its place.
                        if (StringUtils.isBlank(start3)) {
                            start3 = getString(R.string.ride);
                        }

                        String start4 = swf.getMountName() + " ";
                        String start5 = getString(R.string.in_room);
                        String enterHint = start1 + start2 + start3 + start4 + start5;

                        // Span ends add up piece by piece; with a 7-character welcome, a
                        // 3-character nickname and a 5-character info, the spans end at 7, 10 and
                        // 15.
                        int offset = 0;
                        int end = start1.length() + offset;
                        int start2_end = end + start2.length();
                        int start3_end = start2_end + start3.length();
                        int start4_end = start3_end + start4.length();
                        int total = enterHint.length();

                        SpannableStringBuilder spannedString = new SpannableStringBuilder(enterHint);
                        spannedString.setSpan(new ForegroundColorSpan(0xFFFFFFFF), offset, end, 33);
                        spannedString.setSpan(new ForegroundColorSpan(0xFFFFFF00), end, start2_end, 33);
                        spannedString.setSpan(new ForegroundColorSpan(0xFFFFFFFF), start2_end, start3_end, 33);
                        spannedString.setSpan(new ForegroundColorSpan(0xFFFFFF00), start3_end, start4_end, 33);
                        // Colors the last five characters white, whatever the length of the
                        // in_room text.
                        spannedString.setSpan(new ForegroundColorSpan(0xFFFFFFFF), total - 5, total, 33);

                        spanned = spannedString;
                    }

                    // The hint is shown at once and hidden 2 seconds later; reSetState or stopGift
                    // can cut it short.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            isShowSwfTxtHint(true, spanned);
                        }
                    });

                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isShowSwfTxtHint(false, null);
                        }
                    }, 2000);

                    // Starts the entrance animation at the same time as the text hint.
                    playH5AnimalForHtml(savePath);

                } else if (swf.getTag() == SwfInfo.TAG_PREVIEW) {
                    // Preview animations ignore both effect preferences.
                    playH5AnimalForHtml(savePath);
                }
            }
        } else if (IssueKey.ISSUE_NOTIFY_SCROLL_CHANGE_ROOM.equals(key)) {
            // Pending requests are cancelled first so callbacks for the old room cannot update the
            // views after the switch.
            cancelRequest();
            // Clears every queued message and runnable, including a pending dialog or quick-speak
            // timer and the hint hide; the calls at the end of this branch schedule them again for
            // the new room.
            reSetState();
            stopGift();
            if (mGiftComboQueueLayout != null) {
                mGiftComboQueueLayout.removeAllViews();
            }
            if (mGiftShapeAnimationView != null) {
                mGiftShapeAnimationView.clearShapes();
            }
            if (mRedPacketView != null) {
                // Red packets are fetched again because getRoomId now returns the new room.
                mRedPacketView.reset(true);
                getAllPacketInfo();
            }
            // Resets the stored room id to 0 so a late click cannot enter the previous room.
            mBackPrevLiveRoomBtn.setTag(0L);
            mBackPrevLiveRoomBtn.setVisibility(View.GONE);
            mAllMicGiftView.setVisibility(View.GONE);
            resetBrokerList();
            // checkSendMessageGiftDialog runs before checkShowQuickSpeak here for the same reason
            // as in onActivityCreated.
            checkSendMessageGiftDialog();
            checkShowQuickSpeak();
        } else if (IssueKey.ISSUE_CLEAN_SCREEN_MODE == key) {
            // Clean screen mode sets showSwitch, which blocks every later notification at the top
            // of this method.
            showSwitch = false;
        } else if (IssueKey.ISSUE_CLOSE_CLEAN_SCREEN_MODE == key) {
            showSwitch = true;
        } else if (IssueKey.ISSUE_RED_PACKET_NOTIFY.equals(key)) {
            if (value instanceof RedPacketGiftInfoResult) {
                RedPacketGiftInfoResult redPacketGiftInfoResult = (RedPacketGiftInfoResult) value;
                // Red packets appear only for logged-in users; for guests the payload is dropped.
                if (UserUtils.isAlreadyLogin()) {
                    mRedPacketView.showRedPacket(redPacketGiftInfoResult);
                }
            }

        } else if (IssueKey.ISSUE_RED_PACKET_STAR_NOTIFY.equals(key)) {
            if (value instanceof RedPacketStarLiveListResult) {
                RedPacketStarLiveListResult redPacketStarGiftInfoResult = (RedPacketStarLiveListResult) value;
                if (UserUtils.isAlreadyLogin()) {
                    mRedPacketView.showStarRedPacket(redPacketStarGiftInfoResult);
                }
            }

        } else if (IssueKey.ISSUE_RED_PACKET_5YEAR_NOTIFY.equals(key)) {
            if (value instanceof YearRedpacketResult) {
                YearRedpacketResult yearRedPacketGiftInfoResult = (YearRedpacketResult) value;
                if (UserUtils.isAlreadyLogin()) {
                    mRedPacketView.showYearRedPacket(yearRedPacketGiftInfoResult);
                }

            }

        } else if (IssueKey.ISSUE_RED_PACKET_ROOM_NOTIFY.equals(key) || IssueKey.ISSUE_RED_PACKET_ROOM_MIDAUTUMN_NOTIFY.equals(key)) {
            if (value instanceof com.welnotix.android.cloudapi.data.Message.RedPacketGiftInfo) {
                // Room-wide packet notices only trigger a fresh server request; the notice payload
                // itself is not read.
                getRedPacketInfo();
            }
        } else if (IssueKey.ISSUE_RED_PACKET_STAR_ROOM_NOTIFY.equals(key)) {
            if (value instanceof com.welnotix.android.cloudapi.data.Message.RedPacketStarGiftInfo) {
                getRedPacketStarInfo();
            }
        } else if (IssueKey.ISSUE_DRAW_RED_PACKET_NOFITY.equals(key)) {
            if (value instanceof com.welnotix.android.cloudapi.data.Message.DrawRedPacketGiftInfo) {
                com.welnotix.android.cloudapi.data.Message.DrawRedPacketGiftInfo drawRedPacketGiftInfo = (com.welnotix.android.cloudapi.data.Message.DrawRedPacketGiftInfo) value;
                // Sends the remaining count from the draw notice to the red packet view.
                mRedPacketView.updateRemainCount(drawRedPacketGiftInfo.getData().getCount());
            }

        } else if (IssueKey.ISSUE_DRAW_RED_PACKET_STAR_NOFITY.equals(key)) {
            if (value instanceof com.welnotix.android.cloudapi.data.Message.RedPacketStarGiftRemainInfo) {
                com.welnotix.android.cloudapi.data.Message.RedPacketStarGiftRemainInfo redPacketStarGiftInfo = (com.welnotix.android.cloudapi.data.Message.RedPacketStarGiftRemainInfo) value;
                mRedPacketView.updateStarRemain(redPacketStarGiftInfo);
            }

        } else if (IssueKey.ISSUE_DRAW_RED_PACKET_5YEAR_NOFITY.equals(key)) {
            if (value instanceof com.welnotix.android.cloudapi.data.Message.RedPacketYearGiftRemainInfo) {
                com.welnotix.android.cloudapi.data.Message.RedPacketYearGiftRemainInfo yearRedPacketGiftInfo = (com.welnotix.android.cloudapi.data.Message.RedPacketYearGiftRemainInfo) value;
                mRedPacketView.updateYearRemain(yearRedPacketGiftInfo);
            }

        } else if (IssueKey.ISSUE_SHOW_BACK_PREV_LIVE_ROOM_BTN.equals(key)) {
            // A positive value is the id of the room to return to; 0 or a negative value hides the
            // button.
            long originalID = (long) value;
            if (originalID > 0) {
                // Any earlier hide timer is removed so a new id restarts the full 60 second window
                // instead of being cut short by the old timer.
                if (mBackPrevLiveRunnable != null) {
                    mBackPrevLiveRoomBtn.removeCallbacks(mBackPrevLiveRunnable);
                    mBackPrevLiveRunnable = null;
                }
                if (mBackPrevLiveRunnable == null) {
                    mBackPrevLiveRunnable =
                            new Runnable() {
                                @Override
                                public void run() {
                                    mBackPrevLiveRoomBtn.setVisibility(View.GONE);
                                    mBackPrevLiveRoomBtn.setTag(0L);
                                }
                            };
                }
                mBackPrevLiveRoomBtn.setVisibility(View.VISIBLE);
                // The button hides itself and resets its tag to 0 after 60 * 1000 = 60000 ms.
                mBackPrevLiveRoomBtn.postDelayed(mBackPrevLiveRunnable, 60 * 1000);
            } else {
                mBackPrevLiveRoomBtn.setVisibility(View.GONE);
                if (mBackPrevLiveRunnable != null) {
                    mBackPrevLiveRoomBtn.removeCallbacks(mBackPrevLiveRunnable);
                    mBackPrevLiveRunnable = null;
                }
            }
            // The id is stored as the button's tag, where onClick reads it.
            mBackPrevLiveRoomBtn.setTag(originalID);
        } else if (IssueKey.ISSUE_SHOW_SEND_MESSAGE_GIFT_DIALOG.equals(key)) {
            // Fires when the server reports a message gift, and fetches that gift.
            showReceivedSendMessageGift();
        } else if (IssueKey.ISSUE_STAR_AUDIO_CHAT_PUBLISH_SUCCESS.equals(key)) {
            // In audio rooms the audience list is pinned to the bottom with a margin of 48 dp +
            // 250 dp, which is 144 + 750 = 894 px at density 3.
            if (LiveCommonData.isInAudioRoom()) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mAudioListView.getLayoutParams();
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.setMargins(0, 0, 0, DisplayUtils.dp2px(48) + DisplayUtils.dp2px(250));
                mAudioListView.setLayoutParams(layoutParams);

                mAudioListView.setBackground(true);
            }
        } else if (IssueKey.ISSUE_BROKER_STAR_LIST_BTN.equals(key)) {
            // True requests the broker list again, and false hides it.
            if ((boolean) value) {
                requestBrokerStarList();
            } else {
                resetBrokerList();
            }
        }
    }

    /**
     * After a successful login, any queued timers are dropped and quick speak is checked again for
     * the logged-in user.
     */
    public void onLoginFinish(CommonResult result) {
        if (result.getResultCode() == ResultCode.SUCCESS) {
            reSetState();
            checkShowQuickSpeak();
        }
    }

    /**
     * Asks the audience list to reload its seat list when it exists.
     */
    private void requestAudioHouseInfo() {
        if (mAudioListView != null) {
            mAudioListView.refreshSeatList();
        }
    }


    /**
     * Handles the back-room and broker buttons, then reports every click to the analytics helper
     * whichever branch ran.
     */
    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        if (v == mBackPrevLiveRoomBtn) {
            if (mBackPrevLiveRoomBtn.getTag() != null) {
                // The tag always holds a Long, set by onDataChanged or reset to 0L, so this cast
                // holds.
                long originalID = (long) mBackPrevLiveRoomBtn.getTag();
                if (originalID > 0) {
                    // Builds a minimal room info that carries only the stored id, in both id
                    // slots, with every other field empty or zero.
                    StarRoomInfo roomInfo = new StarRoomInfo(true, originalID, originalID, "", "", "", 0, 0, "", 0, 0, 0, 0, 0, null);
                    ShowUtils.enterRoom(getActivity(), roomInfo);
                    mBackPrevLiveRoomBtn.setVisibility(View.GONE);
                    mBackPrevLiveRoomBtn.setTag(0L);
                    if (mBackPrevLiveRunnable != null) {
                        mBackPrevLiveRoomBtn.removeCallbacks(mBackPrevLiveRunnable);
                        mBackPrevLiveRunnable = null;
                    }
                }
            }
        } else if (v == mBrokerStarListBtn && getActivity() != null && !getActivity().isFinishing()) {
            // A checked button means the list is open, so this click collapses it and sends the
            // close event.
            if (mBrokerStarListBtn.isChecked()) {
                mBrokerStarList.setVisibility(View.GONE);
                setBrokerState(false);
                SensorsAutoTrackUtils.getInstance().trackClick(v, "Atc039b002");
            } else {
                // Opens the list only if it is not already visible; the open event is sent either
                // way.
                if (mBrokerStarList.getVisibility() != View.VISIBLE) {
                    setBrokerState(true);
                    mBrokerStarList.setVisibility(View.VISIBLE);
                }
                SensorsAutoTrackUtils.getInstance().trackClick(v, "Atc039b001");
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Keeps the checked state and the arrow together: open shows no drawable, closed shows the
     * broker arrow below the text. Does nothing once the fragment is detached, because the
     * resources lookup needs a context.
     */
    private void setBrokerState(boolean open) {
        if (!isAdded()) {
            return;
        }
        mBrokerStarListBtn.setChecked(open);
        if (open) {
            mBrokerStarListBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else {
            Drawable drawable = mBrokerStarListBtn.getContext().getResources().getDrawable(R.drawable.broker_star_arrow);
            // Bounds are set to the drawable's own size so it draws at its natural dimensions.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            mBrokerStarListBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable);
        }
    }

    /**
     * Fetches both the normal and the star red packets for the current room.
     */
    private void getAllPacketInfo() {
        getRedPacketInfo();
        getRedPacketStarInfo();
    }

    private void getRedPacketInfo() {
        RequestUtils.requestRedPacketInfo(LiveCommonData.getRoomId());
    }

    private void getRedPacketStarInfo() {
        RequestUtils.requestStarRedPacketInfo(LiveCommonData.getRoomId());
    }

    /**
     * Both effect switches read stored preferences and default to true when the key was never set.
     */
    private boolean AllowShowEnterAnim() {
        return Preferences.getBoolean("mount_effect_on", true);
    }

    private boolean AllowShowGiftAnim() {
        return Preferences.getBoolean("gift_effect_on", true);
    }

    /**
     * Resumes the JavaScript timers of the web view if it still exists.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mTencentX5WebView != null) {
            mTencentX5WebView.resumeTimers();
        }
    }

    /**
     * Every animation stops when the fragment pauses; playback starts again only when the next
     * download event arrives.
     */
    @Override
    public void onPause() {
        super.onPause();
        stopGift();
    }

    /**
     * Requests are cancelled and the web view is destroyed before super.onDestroy; the handler
     * queue, the error list and the observer registration are cleared after it.
     */
    @Override
    public void onDestroy() {
        cancelRequest();
        removeAllManageAndOther();
        super.onDestroy();
        reSetState();
        loadErrorList.clear();
        // After this call no notifications reach onDataChanged.
        DataChangeNotification.getInstance().removeObserver(this);
    }

    /**
     * Releases the heavy views and timers; it runs only from onDestroy.
     */
    private void removeAllManageAndOther() {
        if (mTencentX5WebView != null) {
            mTencentX5WebView.destroy();
        }
        // Setting the field to null is what makes every later null check on mTencentX5WebView skip
        // work after destroy.
        mTencentX5WebView = null;
        if (mMobileLianmaiPkView != null) {
            mMobileLianmaiPkView.release();
        }
        // The handlers of both buttons hold the back-room hide timer and the broker auto-close
        // timer; clearing them stops those runnables from running after destroy. getHandler is
        // null when a view is detached, hence the checks.
        if (mBackPrevLiveRoomBtn != null) {
            Handler handler = mBackPrevLiveRoomBtn.getHandler();
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
        }

        if (mBrokerStarListBtn != null) {
            Handler handler = mBrokerStarListBtn.getHandler();
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
        }


        // stopGift loads nothing into the web view here because the field is already null; it
        // still hides the hint and stops the SVGA player.
        stopGift();
        if (mGiftComboQueueLayout != null) {
            mGiftComboQueueLayout.clearQueue();
        }
    }

    /**
     * Picks the player from the path's extension: ".html" goes to the web view and ".svga" is
     * decoded and played once. A path with neither extension leaves the web view visible with its
     * current page and plays nothing.
     */
    private void playH5AnimalForHtml(final String url) {
        // The web view is made visible through runOnUiThread before the extension is known, so it
        // stays visible even for SVGA paths.
        this.showPlayView();
        if (!TextUtils.isEmpty(url)) {
            String string = UrlUtils.getPath(url);
            // Only the path part of the URL is checked, so a query string does not hide the
            // extension.
            if (string.endsWith(".html")) {
                if (mTencentX5WebView != null) {
                    tencentX5WebViewRunnable = new TencentX5WebViewRunnable(url);
                    mTencentX5WebView.post(tencentX5WebViewRunnable);
                }
                LogUtils.d("AnimationType", "H5:" + url);
            } else if (string.endsWith(".svga")) {
                LogUtils.i("AnimationType", "svga:" + url);
                // The same SVGA URL arriving while it is still playing is ignored, so a repeated
                // gift does not restart the animation.
                if (lastPlaygift.equals(url) && mSVGAPlayView.isAnimating()) {
                    LogUtils.d("AnimationType", "重复播放 --- 继续播放当前");
                    return;
                }
                // The callback is set once; onFinished clears lastPlaygift so the same URL can
                // play again later.
                if (svgaCallback == null) {
                    svgaCallback = new SVGACallback() {
                        @Override
                        public void onPause() {
                            LogUtils.d("AnimationType", "onPause");
                        }

                        @Override
                        public void onFinished() {
                            lastPlaygift = "";
                            LogUtils.d("AnimationType", "onFinished");
                            ClearUtils.clearSvga(mSVGAPlayView);
                        }

                        @Override
                        public void onRepeat() {
                            LogUtils.d("AnimationType", "onRepeat");
                        }

                        @Override
                        public void onStep(int i, double v) {

                        }
                    };
                    mSVGAPlayView.setCallback(svgaCallback);
                }

                // No SVGA is decoded while LiveAudioManager reports itself active.
                if (LiveAudioManager.isActive()) {
                    return;
                }
                try {
                    // Decoding is asynchronous; a malformed URL throws from the URL constructor
                    // and is caught below without playing.
                    SVGAParser.shareParser().decodeFromURL(new URL(url), new SVGAParser.ParseCompletion() {

                        // A failed decode also stops whatever SVGA is playing.
                        @Override
                        public void onError() {
                            stop();
                        }

                        // The current animation is stopped before the new one replaces it, and
                        // lastPlaygift records the URL for the duplicate check.
                        @Override
                        public void onComplete(@NotNull SVGAVideoEntity sVGAVideoEntity) {
                            stop();
                            lastPlaygift = url;
                            mSVGAPlayView.setVisibility(View.VISIBLE);
                            SVGADrawable drawable = new SVGADrawable(sVGAVideoEntity);
                            mSVGAPlayView.setImageDrawable(drawable);
                            // One loop, so onFinished fires after a single pass.
                            mSVGAPlayView.setLoops(1);
                            mSVGAPlayView.startAnimation();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Stops and clears the SVGA player only while it is animating; an idle player is left as it
     * is.
     */
    private void stop() {
        if (mSVGAPlayView.isAnimating()) {
            mSVGAPlayView.stopAnimation(true);
            ClearUtils.clearSvga(mSVGAPlayView);
        }
    }


    /**
     * URL of the SVGA now playing, or empty; it starts as "" so the equals check above never meets
     * null.
     */
    private String lastPlaygift = "";

    /**
     * Hides the entrance hint, loads about:blank into the web view and hides it, then stops and
     * hides the SVGA player. It is called on pause, room switch and destroy.
     */
    public void stopGift() {
        isShowSwfTxtHint(false, null);
        if (mGiftSwfList != null) {
            mGiftSwfList.clear();
        }
        if (mTencentX5WebView != null) {
            // Loading a blank page ends any HTML animation still running instead of only hiding
            // it.
            mTencentX5WebView.loadUrl("about:blank");
            SensorsDataAutoTrackHelper.loadUrl2(mTencentX5WebView, "about:blank");
            mTencentX5WebView.setVisibility(View.INVISIBLE);
        }

        stop();
        // mSVGAPlayView has no null check, so this method needs onCreateView to have run.
        mSVGAPlayView.setVisibility(View.INVISIBLE);
    }

    /**
     * Posts to the UI thread because download notifications may arrive on another thread; with no
     * activity attached nothing is shown.
     */
    private void showPlayView() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mTencentX5WebView != null) {
                        mTencentX5WebView.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    /**
     * True shows the spanned text, false hides the view and empties its text.
     */
    private void isShowSwfTxtHint(boolean show, SpannableStringBuilder msg) {
        if (show) {
            mEnterRoomTextureTextView.setVisibility(View.VISIBLE);
            mEnterRoomTextureTextView.setText(msg);
        } else {
            mEnterRoomTextureTextView.setVisibility(View.GONE);
            mEnterRoomTextureTextView.setText("");
        }
    }

    /**
     * Hide timer for the back-room button; it is non-null only while a hide is pending.
     */
    private Runnable mBackPrevLiveRunnable;

    /**
     * Cancels the pending auto-collapse, hides both the list and its button, and sets the closed
     * state.
     */
    private void resetBrokerList() {
        mBrokerStarListBtn.removeCallbacks(mAutoShowBrokerListRunnable);
        mBrokerStarList.setVisibility(View.GONE);
        mBrokerStarListBtn.setVisibility(View.GONE);
        setBrokerState(false);
    }

    /**
     * Collapses the broker list if it is still open when the timer fires, by clicking the button
     * so the same close path and tracking run.
     */
    private Runnable mAutoShowBrokerListRunnable = new Runnable() {
        @Override
        public void run() {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            if (mBrokerStarListBtn.isChecked()) {
                mBrokerStarListBtn.performClick();
            }
        }
    };

    /**
     * Opens the broker list automatically once per user and schedules the auto-collapse 3 seconds
     * later. The preference key includes the user id and is set to "1" afterwards, so later calls
     * for that user do nothing.
     */
    private void showBrokerListView() {
        String s = Preferences.getString("broker_list_view_spreded" + UserUtils.getUserId(), "");
        if (TextUtils.isEmpty(s)) {
            if (!mBrokerStarListBtn.isChecked()) {
                mBrokerStarListBtn.performClick();
            }
            mBrokerStarListBtn.postDelayed(mAutoShowBrokerListRunnable, 3000);
            // commit writes the flag synchronously, so a second list response cannot auto-open the
            // list again.
            Preferences.edit().putString("broker_list_view_spreded" + UserUtils.getUserId(), "1").commit();
        }
    }

    /**
     * Asks for the broker list only when the room is not an audio room, shows no top panel or
     * banner, and the list is not forbidden.
     */
    private void requestBrokerStarList() {
        if (!LiveCommonData.isInAudioRoom() && !LiveCommonData.hasTopPanel() && !LiveCommonData.hasTopBanner() && !LiveCommonData.isBrokerListForbidden()) {
            final Request request = MobileLiveAPI.getBrokerStarList(LiveCommonData.getRoomId());
            // Tracked so cancelRequest can cancel it on a room switch or destroy.
            requestList.add(request);
            request.execute(new RequestCallback<BrokerStarListResult>() {
                @Override
                public void onRequestSuccess(BrokerStarListResult result) {
                    handleStarList(result);
                }

                public void handleStarList(BrokerStarListResult result) {

                    // Removed from tracking before the activity check, so a finished activity
                    // still leaves requestList clean.
                    requestList.remove(request);
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    // A star count of 0 leaves the button hidden; a positive count fills the list,
                    // labels the button with the broker name and may auto-open the list.
                    if (result.getStar_num() > 0) {
                        mBrokerStarList.setDataList(result);
                        mBrokerStarListBtn.setText(result.getBorker_name());
                        mBrokerStarListBtn.setVisibility(View.VISIBLE);
                        showBrokerListView();
                    }
                    // If the list became forbidden while the request was in flight, it is hidden
                    // again right after being shown.
                    if (LiveCommonData.isBrokerListForbidden()) {
                        resetBrokerList();
                    }
                }

                @Override
                public void onRequestFailure(BrokerStarListResult result) {
                    handleStarListFailure(result);
                }

                // Failures only drop the request from tracking; the button stays hidden.
                public void handleStarListFailure(BrokerStarListResult result) {
                    requestList.remove(request);
                }
            });
        }
    }

    /**
     * Cancels every tracked request and empties the list; a null or empty list is skipped.
     */
    public void cancelRequest() {
        if (requestList != null && requestList.size() > 0) {
            for (int i = 0; i < requestList.size(); i++) {
                requestList.get(i).cancel();
            }
            requestList.clear();
        }
    }

    /**
     * Exposed to page scripts as "jsi"; both callbacks only log animation start and end.
     */
    private final class JSInterface {
        @JavascriptInterface
        public void animationStart() {
            LogUtils.i("animation", "animationStart");
        }

        @JavascriptInterface
        public void animationEnd() {
            LogUtils.i("animation", "animationEnd");
        }
    }

    /**
     * If the cached info says a speaking gift is available, marks the gift dialog as pending and
     * sends ShowSendMessageGiftDialog after 25 * 1000 = 25000 ms. The pending flag also keeps
     * checkShowQuickSpeak from scheduling quick speak.
     */
    public void checkSendMessageGiftDialog() {
        SendMessageInfoResult sendMessageInfoResult = Cache.getSendMessageGiftInfoResult();
        if (sendMessageInfoResult != null && sendMessageInfoResult.hasSpeakGift()) {
            LiveRoomDialogUtils.sendMessageGiftPending = true;
            mHandler.sendEmptyMessageDelayed(ShowSendMessageGiftDialog, 25 * 1000);
        }
    }

    /**
     * Claims the speaking gift from the server and shows the gift dialog when the claim succeeds.
     */
    private void showReceivedSendMessageGift() {
        // The access token is used both as the request argument and as the token.
        final String userId = UserUtils.getAccessToken();
        final SendMessageInfoResult sendMessageInfoResult = Cache.getSendMessageGiftInfoResult();
        if (sendMessageInfoResult != null) {
            // Clears the cached flag first, so a later checkSendMessageGiftDialog does not
            // schedule the dialog a second time.
            sendMessageInfoResult.setSpeakGift(false);
        }
        LiveAPI.getSendMessageGift(userId).executeWithToken(userId, new RequestCallback<BaseResult>() {
            @Override
            public void onRequestSuccess(BaseResult result) {
                // The dialog is skipped if the activity is gone or another live-room dialog is
                // already showing.
                if (getActivity() != null && !getActivity().isFinishing() && !LiveRoomDialogUtils.dialogShowing) {
                    SendMessageGiftDialog dialog = new SendMessageGiftDialog(getActivity(), 1);
                    dialog.show();
                }
            }

            @Override
            public void onRequestFailure(BaseResult result) {
                // A server message is shown as a toast only when AppUtils.checkErrorCode returns
                // false for the code.
                if (!AppUtils.checkErrorCode(result.getCode())) {
                    PromptUtils.showToast(result.getServerMsg());
                }
            }
        });
    }

    /**
     * Schedules quick speak after 2 * 60 * 1000 = 120000 ms, but only when no gift dialog is
     * pending and LiveRoomDialogUtils allows it.
     */
    private void checkShowQuickSpeak() {
        if (!LiveRoomDialogUtils.sendMessageGiftPending && LiveRoomDialogUtils.canShowQuickSpeak()) {
            LiveRoomDialogUtils.quickSpeakPending = true;
            mHandler.sendEmptyMessageDelayed(ShowQuickSpeak, 2 * 60 * 1000);
        }
    }

    /**
     * Clears the pending flag before the request, so it is reset even if the request fails.
     */
    private void getQuickReplyList() {
        LiveRoomDialogUtils.quickSpeakPending = false;
        PublicAPI.quickReplyList(UserUtils.getAccessToken()).executeWithToken(UserUtils.getAccessToken(), new RequestCallback<RuickReplyListResult>() {
            @Override
            public void onRequestSuccess(RuickReplyListResult result) {
                handleQuickReplies(result);
            }

            public void handleQuickReplies(RuickReplyListResult result) {
                // Needs at least four replies because addQuickSpeakItem always reads the first
                // four; fewer replies, a null result or a finished activity shows nothing.
                if (result == null || result.getListData().size() < 4 || getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                // The prompt is marked as shown only after its items are added, and ten seconds
                // later CloseQuickSpeak is sent.
                addQuickSpeakItem(result.getListData());
                LiveRoomDialogUtils.markQuickSpeakShown();
                mHandler.sendEmptyMessageDelayed(CloseQuickSpeak, 10 * 1000);
            }

            @Override
            public void onRequestFailure(RuickReplyListResult result) {
                handleQuickReplyFailure(result);
            }

            public void handleQuickReplyFailure(RuickReplyListResult result) {

            }
        });
    }

    /**
     * Picks the background and pill color from the current theme, then adds one pill for each of
     * the first four replies. Tapping a pill sends its text as a chat message and hides the whole
     * row.
     */
    private void addQuickSpeakItem(List<String> listData) {
        if (getResources() == null) {
            return;
        }
        ThemeEnum themeMode = ThemeColor.getInstance().getCurrentTheme();
        // Only the Black theme keeps this color; LightWhite and every other theme switch to the
        // color_000000_30 pill color.
        int color = getResources().getColor(R.color.color_4E4A5F);
        if (themeMode == ThemeEnum.Black) {
            mQuickSpeakLayout.setBackgroundResource(R.drawable.img_quick_speak_bg_black);
        } else if (themeMode == ThemeEnum.LightWhite) {
            mQuickSpeakLayout.setBackgroundResource(R.drawable.img_quick_speak_bg_white);
            color = getResources().getColor(R.color.color_000000_30);
        } else {
            mQuickSpeakLayout.setBackgroundColor(0);
            color = getResources().getColor(R.color.color_000000_30);
        }
        mQuickSpeakLayout.setVisibility(View.VISIBLE);
        // The fixed count of four depends on the size check in handleQuickReplies.
        for (int i = 0; i < 4; i++) {
            final String quickMsg = listData.get(i);
            RoundTextView tv = new RoundTextView(getContext());
            tv.setText(quickMsg);
            // The message is stored in the tag so the shared click logic reads the text from the
            // view it was given.
            tv.setTag(quickMsg);
            tv.setTextSize(11);
            tv.setPadding(DisplayUtils.dp2px(8), DisplayUtils.dp2px(6), DisplayUtils.dp2px(8), DisplayUtils.dp2px(6));
            tv.setTextColor(Color.WHITE);
            tv.getDelegate().c(12);
            tv.getDelegate().a(color);
            // Each pill gets 16 dp of space above and 5 dp to its right.
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, DisplayUtils.dp2px(16), DisplayUtils.dp2px(5), 0);
            tv.setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    String msg = (String) v.getTag();
                    MessageSendUtils.sendMessage(msg);
                    mQuickSpeakLayout.setVisibility(View.GONE);
                    SensorsAutoTrackUtils.getInstance().trackClickWithContent(v, "Atc037b001", msg);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            mQuickSpeakLayout.addView(tv, params);
        }
        mQuickSpeakLayout.setMaxLines(1);
        SensorsUtils.getInstance().trackPopupShow("直播间快捷发言弹窗");
    }

    /**
     * Removes every message and runnable queued on mHandler, including the dialog and quick-speak
     * timers, the hint show and hide, and the web view fade-in.
     */
    private void reSetState() {
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Loads a downloaded HTML animation into the web view on its own thread.
     */
    private class TencentX5WebViewRunnable implements Runnable {
        String url;

        public TencentX5WebViewRunnable(String url) {
            this.url = url;
        }

        @Override
        public void run() {
            if (!this.url.startsWith("http")) {
                this.url = "file://" + url;
            }
            // Checked when the runnable runs, not when it is posted, so an audio session that
            // starts in between or a destroyed web view still stops the load.
            if (!LiveAudioManager.isActive() && mTencentX5WebView != null) {
                mTencentX5WebView.loadUrl(url);
                SensorsDataAutoTrackHelper.loadUrl2(mTencentX5WebView, url);
            }
        }
    }

}
