/*
 * Plays live-room animation effects for gifts, enter-room mounts and mount previews, either as
 * native swf playback on a Cocos2d GL view or as HTML pages in an X5 web view laid over it.
 * Download-completed notifications arrive through the observer interface while the fragment is
 * resumed; onDataChanged routes each by its SwfInfo tag and file extension. Gifts with positive
 * priority are queued in mGiftSwfList: the head plays, and a delayed HANDLER_CHECK_SWFLIST message
 * pops it after its play time and starts the next. Native plays run on the GL thread through
 * queueEvent, and per-kind pending counters drop plays once a backlog builds.
 */
package com.welnotix.android.fragment.live;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.TextView;

import com.welnotix.android.JniSwf;
import com.welnotix.android.R;
import com.welnotix.android.cloudapi.data.SwfInfo;
import com.welnotix.android.utils.constant.ShowConfig;
import com.welnotix.android.base.BaseFragment;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.control.observer.OnDataChangeObserver;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.utils.AppUtils;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.sdk.lib.util.SDKVersionUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.sdk.lib.util.UrlUtils;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import com.welnotix.android.widget.live.game.redpacket.RedPacketView;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2dx.lib.Cocos2dxAccelerometer;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxGLTextureView;
import org.cocos2dx.lib.Cocos2dxMusic;
import org.cocos2dx.lib.Cocos2dxSound;

/**
 * The GL view flavour is fixed once per process by USE_TEXTURE_VIEW, so every method that touches
 * the GL view or the banner text view branches on that same flag.
 */
public class GiftEffectFragment extends BaseFragment implements OnDataChangeObserver {
    private static final int HANDLER_SHOW_DIALOG = 1;    //显示Dialog
    private static final int HANDLER_CHECK_SWFLIST = 2;    //全屏swf队列处理
    /**
     * Labels passed to JniSwf.playSwf; these are separate from the SwfInfo.TAG_* values that
     * onDataChanged uses for routing.
     */
    private static final int TAG_GIFT = 2;
    private static final int TAG_ENTER_ROOM = 3;
    private static final int TAG_PREVIEW = 4;

    /**
     * The accelerometer is enabled in onResume and disabled in onPause only while this flag is
     * true.
     */
    private static boolean accelerometerEnabled = false;
    /**
     * Static Cocos2d helpers, replaced each time onActivityCreated runs, so they belong to the
     * most recently created fragment; end() releases the music and sound players.
     */
    private static Cocos2dxAccelerometer accelerometer;
    private static Cocos2dxMusic backgroundMusicPlayer;
    private static Cocos2dxSound soundPlayer;

    private Cocos2dxGLSurfaceView mCocos2dxGLSurfaceView;
    private Cocos2dxGLTextureView mCocos2dxGLTextureView;
    /**
     * Starts from the config value, but the static block below overrides it to false on API 22 and
     * above. It must stay above that block, because static initializers run in textual order.
     */
    private static boolean USE_TEXTURE_VIEW = ShowConfig.useTextureView;
    private MyWebView mTencentX5WebView;
    /**
     * URLs whose load failed. onPageStarted clears a URL's record, and onPageFinished consumes it
     * to decide whether the page stays hidden.
     */
    private List<String> loadErrorList = new ArrayList<String>();
    /**
     * Set through setOrientation; landscape suppresses every gift, enter-room and preview play.
     */
    private int mOrientation;

    static {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            USE_TEXTURE_VIEW = false;
        }
    }

    private static String packageName;
    /**
     * Compared against the pending-play counters on the GL thread; a runnable that sees a count at
     * or above this limit skips its play.
     */
    private final int FLASH_MAX_WAIT_COUNT = 3; //超过3个的delay 认为太多了 丢弃
    /**
     * Gift plays queued to the GL thread but not yet run. It is incremented on the caller's thread
     * and decremented on the GL thread, so both sides lock on the fragment.
     */
    private int mGiftQueueSize = 0;
    private int mEnterRoomQueueSize = 0;
    private int mMountPreviewQueueSize = 0;
    /**
     * Priority gifts waiting to play. Index 0 is the one currently playing and is removed when its
     * HANDLER_CHECK_SWFLIST message fires.
     */
    private List<SwfInfo> mGiftSwfList = new ArrayList<SwfInfo>();
    /**
     * True while a priority gift from mGiftSwfList is playing; priority-zero gifts are skipped
     * while it is set.
     */
    private boolean highPriorityIsPlaying = false;
    /**
     * Static, so showMessageBox can reach it without an instance. It is created in
     * onActivityCreated, which must run before showMessageBox is called.
     */
    private static Handler mSwfHandler;

    private static native void nativeSetPaths(String filePath);

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Activity activity = getActivity();
        JniSwf.init(activity.getApplicationContext());
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        accelerometer = new Cocos2dxAccelerometer(activity);
        backgroundMusicPlayer = new Cocos2dxMusic(activity);
        soundPlayer = new Cocos2dxSound(activity);

        // Created here on the main thread, so messages and dialogs are handled on the main looper.
        mSwfHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case HANDLER_SHOW_DIALOG:
                        showDialog(((DialogMessage) msg.obj).title, ((DialogMessage) msg.obj).message);
                        break;
                    // Fires when the head gift's play time has elapsed. Example with [A, B]: A is
                    // removed, B starts, and another check is scheduled after B's play time. When
                    // that check removes B, the list is empty and the flag clears.
                    case HANDLER_CHECK_SWFLIST:
                        // An empty list here means stopGift or another reset already cleared the
                        // queue, so the only remaining step is to clear the flag.
                        if (mGiftSwfList.size() > 0) {
                            mGiftSwfList.remove(0);
                            if (mGiftSwfList.size() == 0) {
                                highPriorityIsPlaying = false;
                            }
                            if (mGiftSwfList.size() > 0) {
                                SwfInfo swfInfo = mGiftSwfList.get(0);
                                highPriorityIsPlaying = true;
                                playGiftSwf(swfInfo.getSavePath());
                                mSwfHandler.sendEmptyMessageDelayed(HANDLER_CHECK_SWFLIST, swfInfo.getPlayTime());
                            }
                        } else {
                            highPriorityIsPlaying = false;
                        }
                        break;
                }
            }
        };
        // Used only for the delayed web-view fade-in. The weak reference in MyHandler keeps
        // pending messages from holding the fragment.
        mH5Handler = new MyHandler(this);
    }

    private TextView mEnterRoomSurfaceTextView;
    private TextView mEnterRoomTextureTextView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v;
        if (USE_TEXTURE_VIEW) {
            v = inflater.inflate(R.layout.fragment_gift_effect_texture_view, null);
            mCocos2dxGLTextureView = (Cocos2dxGLTextureView) v.findViewById(R.id.cocos2d_gl_texture);
            mTencentX5WebView = (MyWebView) v.findViewById(R.id.tencent_x5_webview);
            initTencentX5Style();

            // When the GL surface goes away, native playback is stopped so it does not outlive its
            // surface.
            mCocos2dxGLTextureView.registerRenderCallback(new Cocos2dxGLTextureView.RendererCallback() {
                @Override
                public void onSurfaceDestroyed(GL10 p_gl) {
                    JniSwf.stopAllSwf();
                }
            });
            mEnterRoomTextureTextView = (TextView) v.findViewById(R.id.txt_mount_enter_room_texture);
        } else {
            v = inflater.inflate(R.layout.fragment_gift_effect_surface_view, null);
            mCocos2dxGLSurfaceView = (Cocos2dxGLSurfaceView) v.findViewById(R.id.cocos2d_gl_surface);
            mTencentX5WebView = (MyWebView) v.findViewById(R.id.tencent_x5_webview);
            initTencentX5Style();

            // The surface view takes the same RendererCallback interface that the texture view
            // defines.
            mCocos2dxGLSurfaceView.registerRenderCallback(new Cocos2dxGLTextureView.RendererCallback() {
                @Override
                public void onSurfaceDestroyed(GL10 p_gl) {
                    JniSwf.stopAllSwf();
                }
            });
            mEnterRoomSurfaceTextView = (TextView) v.findViewById(R.id.txt_mount_enter_room_surface);
        }

        return v;
    }

    private void initTencentX5Style() {
        mTencentX5WebView.setBackgroundColor(Color.TRANSPARENT);
        WebSettings settings = mTencentX5WebView.getSettings();
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setAllowFileAccess(true);
        // 支持js
        settings.setJavaScriptEnabled(true);
        // DOM storage, app cache and wide viewport support page scripts and the viewport tag that
        // onPageFinished injects.
        settings.setDomStorageEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setSupportZoom(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);


        mTencentX5WebView.clearAnimation();
        mTencentX5WebView.setWebChromeClient(new WebChromeClient());
        mTencentX5WebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // The failing URL is recorded so onPageFinished keeps that page hidden rather than
                // fading it in.
                view.setVisibility(View.INVISIBLE);
                LogUtils.i("TencentX5WebView", "onReceivedError");
                loadErrorList.add(failingUrl);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                LogUtils.i("TencentX5WebView", "onReceivedHttpError");
                // Any status other than 200 counts as a failed load for that URL.
                if (errorResponse.getStatusCode() != 200) {
                    loadErrorList.add(request.getUrl().toString());
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error aborts the load instead of proceeding.
                handler.cancel();
                LogUtils.i("TencentX5WebView", "onReceivedSslError");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView p_webview, String url) {
                // Returning true after loading the URL here keeps redirects and link navigation
                // inside this same view.
                p_webview.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(final WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The page stays hidden while loading. Any old error record for this URL is
                // cleared so this attempt is judged on its own.
                view.setVisibility(View.INVISIBLE);
                loadErrorList.remove(url);
            }

            @Override
            public void onPageFinished(final WebView view, String url) {
                LogUtils.i("onPageFinished", url);
                // remove() both tests for and consumes the error record, so the next load of the
                // same URL starts clean.
                if (loadErrorList.remove(url) || url.contains("text/html"))
                    view.setVisibility(View.INVISIBLE);
                else {
                    // Scale factor is screen width over 320 dp in pixels. If dp2px(320) returns
                    // 960 on a 1080-pixel-wide screen, f is 1.125.
                    float w = DisplayUtils.widthPixels;
                    float f = (float) (w / DisplayUtils.dp2px(320));
                    // Setting the initial and maximum scale to f, with user scaling off, makes a
                    // 320-unit-wide page span the full screen width.
                    String code = String.format("metaTag.content='width=device-width; initial-scale=%1$f; maximum-scale=%2$f; user-scalable=no;';", f, f);
                    view.loadUrl("javascript: " +
                            "var metaTag = document.createElement('meta');" +
                            "metaTag.name='viewport';" +
                            code +
                            "document.getElementsByTagName('HEAD').item(0).appendChild(metaTag);"
                    );
                    super.onPageFinished(view, url);

                    // The fade-in starts 350 ms after the viewport script is sent, and runs on the
                    // main-thread handler.
                    mH5Handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showX5ViewForAnimal(view, true);
                        }
                    }, 350);
                }
            }


        });
        mTencentX5WebView.addJavascriptInterface(new JSInterface(), "jsi");
    }

    /**
     * Showing makes the view visible first and fades alpha from 0 to 0.95. Hiding fades from 0.95
     * to 0 and sets INVISIBLE only when the animation ends. The alpha animation always targets
     * mTencentX5WebView, whatever view is passed in.
     */
    private void showX5ViewForAnimal(final WebView view, boolean isShow) {
        ObjectAnimator animator;
        if (isShow) {
            view.setVisibility(View.VISIBLE);
            animator = android.animation.ObjectAnimator.ofFloat(mTencentX5WebView, "alpha", 0, 0.95f);
        } else {
            animator = android.animation.ObjectAnimator.ofFloat(mTencentX5WebView, "alpha", 0.95f, 0);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator p_animator) {
                    super.onAnimationEnd(p_animator);
                    view.setVisibility(View.INVISIBLE);
                }
            });
        }
        // Both directions take 1.5 seconds.
        animator.setDuration(1500);
        animator.start();
    }

    @Override
    public void onDataChanged(IssueKey key, Object value) {
        if (showSwitch) {
            if (IssueKey.DOWNLOAD_SWF_COMPLETED.equals(key)) {
                if (value instanceof SwfInfo) {
                    SwfInfo swfInfo = (SwfInfo) value;
                    String savePath = swfInfo.getSavePath();
                    if (swfInfo.getTag() == SwfInfo.TAG_GIFT) {
                        // Only .swf gifts go through the priority queue. Every other gift path is
                        // handed to the HTML player.
                        if (savePath.endsWith(".swf")) {
                            playSwfFirst(savePath, swfInfo);
                        } else {
                            playH5AnimalForHtml(savePath);
                        }
                    } else if (swfInfo.getTag() == SwfInfo.TAG_ENTER_ROOM) {
                        SpannableStringBuilder style;
                        // Guard entry: the nickname is yellow (opaque ARGB 0xffffff00) and the
                        // enter info plus guard text are white.
                        if (getString(R.string.guard).equals(swfInfo.getMountName())) {
                            String text = swfInfo.getNickName() + swfInfo.getEnterInfo() + getString(R.string.protect_star);
                            style = new SpannableStringBuilder(text);
                            style.setSpan(new ForegroundColorSpan(0xffffff00), 0, swfInfo.getNickName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            style.setSpan(new ForegroundColorSpan(0xffffffff), swfInfo.getNickName().length(), text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else {
                            // Other mounts build "welcome + nickname + enter info + mount name +
                            // in-room text", with a separate span for each part.
                            String str1 = getString(R.string.in_welcome) + " ";
                            String str2 = swfInfo.getNickName();
                            String str3 = " " + swfInfo.getEnterInfo() + " ";
                            // str3 always carries a space on each side; when the whole padded
                            // string is blank, the ride string stands in for the enter info.
                            if (StringUtils.isBlank(str3)) {
                                str3 = getString(R.string.ride);
                            }
                            String str4 = swfInfo.getMountName() + " ";
                            String str5 = getString(R.string.in_room);
                            String text = str1 + str2 + str3 + str4 + str5;
                            style = new SpannableStringBuilder(text);
                            // Colours alternate white and yellow. Example: if str1 has length 3
                            // and str2 length 4, the nickname span covers [3, 7).
                            style.setSpan(new ForegroundColorSpan(0xffffffff), 0, str1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            style.setSpan(new ForegroundColorSpan(0xffffff00), str1.length(), str1.length() + str2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            style.setSpan(new ForegroundColorSpan(0xffffffff), str1.length() + str2.length(), str1.length() + str2.length() + str3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            style.setSpan(new ForegroundColorSpan(0xffffff00), str1.length() + str2.length() + str3.length(), str1.length() + str2.length() + str3.length() + str4.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            // The final span colours the last five characters of the text white.
                            style.setSpan(new ForegroundColorSpan(0xffffffff), text.length() - 5, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        // For a non-.swf path, playEnterRoomSwf hands off to the HTML player and
                        // the banner built here is not shown.
                        playEnterRoomSwf(savePath, style);
                    } else if (swfInfo.getTag() == SwfInfo.TAG_PREVIEW) {
                        playMountPreviewSwf(savePath);
                    }
                }
            } else if (IssueKey.ENTER_ROOM_SWF_END.equals(key)) {
                // The enter-room animation has finished, so its banner is hidden.
                processEnterRoomEnd();
            }
        }
    }

    /**
     * Missing or empty files are ignored. A positive-priority gift is queued, and starts at once
     * with a scheduled end check only if no priority gift is running. A priority-zero gift plays
     * only when no priority gift is running; otherwise it is dropped, not queued.
     */
    private void playSwfFirst(String savePath, SwfInfo swfInfo) {
        File file = new File(savePath);
        if (file.isFile() && file.length() > 0) {
            showPlayView(true);
            if (swfInfo.getPriority() > 0) {
                // An empty queue means no priority gift can be running, so a stale flag is cleared
                // before this gift is considered.
                if (mGiftSwfList.size() == 0) {
                    highPriorityIsPlaying = false;
                }
                mGiftSwfList.add(swfInfo);
                if (!highPriorityIsPlaying) {
                    highPriorityIsPlaying = true;
                    playGiftSwf(savePath);
                    mSwfHandler.sendEmptyMessageDelayed(HANDLER_CHECK_SWFLIST, swfInfo.getPlayTime());
                }
            } else {
                if (!highPriorityIsPlaying) {
                    playGiftSwf(savePath);
                }
            }
        }
    }

    /**
     * Posting through the banner text view runs the hide on the main thread, whatever thread
     * delivered the notification.
     */
    private void processEnterRoomEnd() {
        if (USE_TEXTURE_VIEW) {
            mEnterRoomTextureTextView.post(new Runnable() {
                @Override
                public void run() {
                    isShowSwfTxtHint(false, null);
                }
            });
        } else {
            mEnterRoomSurfaceTextView.post(new Runnable() {
                @Override
                public void run() {
                    isShowSwfSurfaceHint(false, null);
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (accelerometerEnabled) {
            accelerometer.enable();
        }
        if (USE_TEXTURE_VIEW) {
            mCocos2dxGLTextureView.onResume();
        } else {
            mCocos2dxGLSurfaceView.onResume();
        }

        mTencentX5WebView.resumeTimers();

        DataChangeNotification.getInstance().addObserver(IssueKey.DOWNLOAD_SWF_COMPLETED, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ENTER_ROOM_SWF_END, this);
    }

    @Override
    public void onPause() {
        super.onPause();
        mTencentX5WebView.pauseTimers();
        if (accelerometerEnabled) {
            accelerometer.disable();
        }

        if (USE_TEXTURE_VIEW) {
            mCocos2dxGLTextureView.onPause();
            isShowSwfTxtHint(false, null);
        } else {
            mCocos2dxGLSurfaceView.onPause();
            isShowSwfSurfaceHint(false, null);
        }

        // Pairs with the two registrations in onResume.
        DataChangeNotification.getInstance().removeObserver(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        loadErrorList.clear();
        mSwfHandler.removeMessages(HANDLER_CHECK_SWFLIST);
    }

    /**
     * Returns the default locale's language code, such as "en".
     */
    public static String getCurrentLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * Static entry point that wraps the title and message in a DialogMessage and posts it to
     * mSwfHandler. The dialog is then built on the main thread by showDialog.
     */
    public static void showMessageBox(String title, String message) {
        Message msg = new Message();
        msg.what = HANDLER_SHOW_DIALOG;
        DialogMessage dialogMessage = new DialogMessage(title, message);
        msg.obj = dialogMessage;
        mSwfHandler.sendMessage(msg);
    }

    /**
     * Built from getActivity(), so it needs the fragment to be attached when the message is
     * handled. The OK button only dismisses the dialog.
     */
    private void showDialog(String title, String message) {
        new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                })
                .create()
                .show();
    }

    /**
     * When false, onDataChanged ignores every notification.
     */
    public boolean showSwitch = true;

    /**
     * Expects a Configuration.ORIENTATION_* value; only ORIENTATION_LANDSCAPE is acted on.
     */
    public void setOrientation(int orientation) {
        mOrientation = orientation;
    }

    /**
     * Returns early while a red packet is showing, below the minimum SDK version, or in landscape.
     * The GL view is shown even when gift effects are switched off. The priority queue bookkeeping
     * in playSwfFirst and the handler goes on whether or not this call plays anything.
     */
    public void playGiftSwf(final String path) {
        if (!RedPacketView.isShowing() && SDKVersionUtils.hasMinimumVersion()) {
            if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                return;
            }

            showPlayView(true);

            if (LiveCommonData.isShowGiftEffect()) {
                // Counted before queueing, so the runnable sees how many gift plays were pending
                // at the time it runs.
                synchronized (this) {
                    mGiftQueueSize++;
                }

                if (USE_TEXTURE_VIEW) {
                    mCocos2dxGLTextureView.queueEvent(new Runnable() {
                        @Override
                        public void run() {
                            final int queueSize;
                            synchronized (GiftEffectFragment.this) {
                                // Post-decrement keeps the count from before this runnable. If
                                // three gifts queue before the GL thread runs, the runnables read
                                // 3, 2 and 1: the oldest is skipped and the two newest play.
                                queueSize = mGiftQueueSize--;
                            }
                            // The counter is consumed even when the app is in the background, so
                            // the backlog still drains.
                            if (AppUtils.isAppInForeground()) {
                                if (queueSize < FLASH_MAX_WAIT_COUNT) {
                                    JniSwf.playSwf(path, TAG_GIFT);
                                }
                            }
                        }
                    });
                } else {
                    mCocos2dxGLSurfaceView.queueEvent(new Runnable() {
                        @Override
                        public void run() {
                            final int queueSize;
                            synchronized (GiftEffectFragment.this) {
                                queueSize = mGiftQueueSize--;
                            }
                            if (AppUtils.isAppInForeground()) {
                                if (queueSize < FLASH_MAX_WAIT_COUNT) {
                                    JniSwf.playSwf(path, TAG_GIFT);
                                }
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Also requires mount effects to be enabled. A .swf path plays natively and shows the banner
     * immediately on the calling thread, even if the native play is later skipped. Any other path
     * goes to the HTML player.
     */
    public void playEnterRoomSwf(final String path, final SpannableStringBuilder content) {
        if (!RedPacketView.isShowing() && SDKVersionUtils.hasMinimumVersion()) {

            if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                return;
            }

            if (!LiveCommonData.isShowMountEffect()) {
                return;
            }

            if (path.endsWith(".swf")) {

                showPlayView(true);
                // Incremented before queueing. Each runnable compares the live count, then
                // decrements it: with three queued, the first sees 3 and skips, and the next two
                // see 2 and 1 and play.
                mEnterRoomQueueSize++;
                if (USE_TEXTURE_VIEW) {
                    mCocos2dxGLTextureView.queueEvent(new Runnable() {
                        @Override
                        public void run() {
                            if (AppUtils.isAppInForeground()) {
                                if (mEnterRoomQueueSize < FLASH_MAX_WAIT_COUNT) {
                                    JniSwf.playSwf(path, TAG_ENTER_ROOM);
                                }
                            }
                            mEnterRoomQueueSize--;
                        }
                    });

                    // The banner stays until ENTER_ROOM_SWF_END, onPause or stopGift hides it.
                    isShowSwfTxtHint(true, content);
                } else {
                    mCocos2dxGLSurfaceView.queueEvent(new Runnable() {
                        @Override
                        public void run() {
                            if (AppUtils.isAppInForeground()) {
                                if (mEnterRoomQueueSize < FLASH_MAX_WAIT_COUNT) {
                                    JniSwf.playSwf(path, TAG_ENTER_ROOM);
                                }
                            }
                            mEnterRoomQueueSize--;
                        }
                    });

                    isShowSwfSurfaceHint(true, content);
                }

            } else {
                playH5AnimalForHtml(path);
            }

        }
    }


    /**
     * Unlike the gift and enter-room paths, this checks only orientation, with no red-packet,
     * SDK-version or settings gate. It uses the same skip-oldest backlog rule with its own
     * counter.
     */
    public void playMountPreviewSwf(final String path) {
        if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            return;
        }
        if (path.endsWith(".swf")) {
            showPlayView(true);
            mMountPreviewQueueSize++;
            if (USE_TEXTURE_VIEW) {
                mCocos2dxGLTextureView.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        if (AppUtils.isAppInForeground()) {
                            if (mMountPreviewQueueSize < FLASH_MAX_WAIT_COUNT) {
                                JniSwf.playSwf(path, TAG_PREVIEW);
                            }
                        }
                        mMountPreviewQueueSize--;
                    }
                });
            } else {
                mCocos2dxGLSurfaceView.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        if (AppUtils.isAppInForeground()) {
                            if (mMountPreviewQueueSize < FLASH_MAX_WAIT_COUNT) {
                                JniSwf.playSwf(path, TAG_PREVIEW);
                            }
                        }
                        mMountPreviewQueueSize--;
                    }
                });
            }
        } else {
            playH5AnimalForHtml(path);
        }
    }

    private void playH5AnimalForHtml(final String path) {
        showPlayView(false);
        if (!TextUtils.isEmpty(path)) {
            if (UrlUtils.getPath(path).endsWith(".html")) {
                // Posting to the web view makes the load run on the main thread.
                mTencentX5WebView.post(new Runnable() {
                    @Override
                    public void run() {
                        String url = path;
                        if (!path.startsWith("http")) {
                            url = "file://" + path;
                        }
                        mTencentX5WebView.loadUrl(url);
                    }
                });
            }
        }
    }

    private static Handler mH5Handler;

    /**
     * Holds the fragment weakly so delayed messages on this static handler do not keep a destroyed
     * fragment reachable.
     */
    private static class MyHandler extends Handler {

        private WeakReference<GiftEffectFragment> fragmentRef;

        public MyHandler(GiftEffectFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            GiftEffectFragment fragment = fragmentRef.get();
            switch (msg.what) {

            }
        }

    }

    /**
     * Static; releases the music and sound players created in onActivityCreated, so it needs that
     * method to have run first.
     */
    public static void end() {
        backgroundMusicPlayer.end();
        soundPlayer.end();
    }

    /**
     * Stops native playback on the GL thread, hides the banner, empties the priority queue, blanks
     * and hides the web view, and cancels the pending queue check. Clearing the queue and removing
     * the message together keep a queued gift from starting afterward.
     */
    public void stopGift() {
        if (USE_TEXTURE_VIEW) {
            mCocos2dxGLTextureView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    JniSwf.stopAllSwf();
                }
            });
            isShowSwfTxtHint(false, null);

        } else {
            mCocos2dxGLSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    JniSwf.stopAllSwf();
                }
            });
            isShowSwfSurfaceHint(false, null);
        }

        highPriorityIsPlaying = false;
        if (mGiftSwfList != null) {
            mGiftSwfList.clear();
        }

        mTencentX5WebView.loadUrl("about:blank");
        mTencentX5WebView.setVisibility(View.INVISIBLE);
        mSwfHandler.removeMessages(HANDLER_CHECK_SWFLIST);
    }

    /**
     * Does nothing when the fragment is detached. Otherwise it switches between the GL view and
     * the web view on the main thread, so it can be called from any thread.
     */
    private void showPlayView(final boolean isShow) {
        if (getActivity() != null)
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isShow) {
                        if (USE_TEXTURE_VIEW) {
                            mCocos2dxGLTextureView.setVisibility(View.VISIBLE);
                        } else {
                            mCocos2dxGLSurfaceView.setVisibility(View.VISIBLE);
                        }
                        // Hiding the web view also stops its page from covering the native effect.
                        mTencentX5WebView.setVisibility(View.INVISIBLE);
                    } else {
                        if (USE_TEXTURE_VIEW) {
                            mCocos2dxGLTextureView.setVisibility(View.INVISIBLE);
                        } else {
                            mCocos2dxGLSurfaceView.setVisibility(View.INVISIBLE);
                        }
                        mTencentX5WebView.setVisibility(View.VISIBLE);
                    }
                }
            });
    }

    /**
     * Texture-view banner; it touches views directly, so it must run on the main thread. Hiding
     * uses GONE and clears the text so no stale name remains.
     */
    private void isShowSwfTxtHint(boolean isShow, SpannableStringBuilder stringBuilder) {
        if (isShow) {
            mEnterRoomTextureTextView.setVisibility(View.VISIBLE);
            mEnterRoomTextureTextView.setText(stringBuilder);
        } else {
            mEnterRoomTextureTextView.setVisibility(View.GONE);
            mEnterRoomTextureTextView.setText("");
        }
    }

    /**
     * Surface-view counterpart of isShowSwfTxtHint, with the same main-thread requirement.
     */
    private void isShowSwfSurfaceHint(boolean isShow, SpannableStringBuilder stringBuilder) {
        if (isShow) {
            mEnterRoomSurfaceTextView.setVisibility(View.VISIBLE);
            mEnterRoomSurfaceTextView.setText(stringBuilder);
        } else {
            mEnterRoomSurfaceTextView.setVisibility(View.GONE);
            mEnterRoomSurfaceTextView.setText("");
        }
    }

    /**
     * Registered under the name "jsi", so page scripts call jsi.animationStart() and
     * jsi.animationEnd(). Both methods only log.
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
}
