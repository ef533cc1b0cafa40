/*
 * Hosts a DX5WebView inside a full-size FrameLayout popup, sends JSON messages to the page through
 * the web view's callHandler bridge, and acts as a DialogController for DialogQueueManager. Each
 * show override first checks the host activity, then resizes the window with fixNavbar, shows it,
 * and registers for the native close-webview notification. dismiss unregisters the observer and
 * tells the page it is hidden before closing, while close skips that message. addWebView must run
 * before publishData or the notify methods, because these use mWebView with no null check and only
 * log the resulting exception. releaseWebView destroys the view and clears the field.
 */
package com.welnotix.android.widget.live;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.welnotix.android.R;
import com.welnotix.android.base.ActivityManager;
import com.welnotix.android.cloudapi.data.BaseMessage;
import com.welnotix.android.cloudapi.result.DialogLevelConfig;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.control.observer.OnDataChangeObserver;
import com.welnotix.android.hybrid.DX5WebView;
import com.welnotix.android.hybrid.OnReturnValue;
import com.welnotix.android.hybrid.data.PublishData;
import com.welnotix.android.sdk.lib.util.JSONUtils;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.utils.CheckUtils;
import com.welnotix.android.utils.DialogQueueManager;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.crash.CrashHelper;
import com.welnotix.android.widget.KeyboardHeightProvider;

import org.json.JSONObject;

public class TaskJsActivityComWindow extends PopupWindow implements OnDataChangeObserver, DialogQueueManager.DialogController{

    private static final String TAG = "TaskJsActivityComWindow";

    private DX5WebView mWebView;

    /**
     * This class only reads and writes this flag through its accessors and never sets it itself.
     */
    boolean isJsClose = false;

    private Context mContext;
    private FrameLayout frameLayout;

    public TaskJsActivityComWindow(Context activity) {
        super(activity);
        mContext = activity;
        frameLayout = new FrameLayout(mContext);
        frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // When no activity is found from the context, the constructor returns before the
        // animation, focus, outside-touch and content view are set, so the frame layout is not
        // attached to the window.
        if (ActivityManager.scanForActivity(mContext) == null) {
            return;
        }
        // 设置可以获取集点
        setAnimationStyle(R.style.AnimationDialog);
        setFocusable(true);
        // 设置可以触摸弹出框以外的区域
        setOutsideTouchable(true);
        setContentView(frameLayout);
    }

    /**
     * The web view is stored and added to the frame. A second call adds another child, while the
     * field keeps only the latest view.
     */
    public void addWebView(DX5WebView webView){
        mWebView = webView;
        frameLayout.addView(webView);
    }

    /**
     * The PublishData is serialized to JSON and passed as the only argument of the page handler
     * "nativeCallJs". The reply is ignored, and any exception, including a null web view, is only
     * logged.
     */
    public void publishData(PublishData publishData) {
        try {
            mWebView.callHandler("nativeCallJs", new Object[]{JSONUtils.toJsonString(publishData)}, new OnReturnValue<String>() {
                @Override
                public void onValue(String retValue) {

                }
            });
        } catch (Exception e) {
            LogUtils.exceptionStackTrace("exceptionStackTrace",e,true);
        }
    }

    public void notifyWebChargeState(boolean isSuccess) {
        // For example, isSuccess false sends
        // {"action":"native:userChargeAct","data":{"status":false}} as a string to the "notify"
        // handler.
        JSONObject objRoot = new JSONObject();
        try {
            objRoot.put("action", "native:userChargeAct");
            JSONObject objData = new JSONObject();
            objData.put("status", isSuccess);
            objRoot.put("data", objData);
            mWebView.callHandler("notify", new Object[]{objRoot.toString()}, new OnReturnValue<String>() {
                @Override
                public void onValue(String retValue) {

                }
            });
        } catch (Exception e) {
            LogUtils.exceptionStackTrace("exceptionStackTrace",e,true);
        }
    }

    public void notifyWebBindPhoneState(boolean isSuccess) {
        // Same message shape as the charge notice, but with the action "native:checkUserMobile".
        JSONObject objRoot = new JSONObject();
        try {
            objRoot.put("action", "native:checkUserMobile");
            JSONObject objData = new JSONObject();
            objData.put("status", isSuccess);
            objRoot.put("data", objData);
            mWebView.callHandler("notify", new Object[]{objRoot.toString()}, new OnReturnValue<String>() {
                @Override
                public void onValue(String retValue) {
                }
            });
        } catch (Exception e) {
            LogUtils.exceptionStackTrace("exceptionStackTrace",e,true);
        }
    }

    public void setTransparentWeb() {
        // Color 0 is fully transparent ARGB. Unlike setCacheMode and refresh, this method does not
        // guard against a null web view.
        mWebView.setBackgroundColor(0);
        mWebView.invalidate();
    }

    public void setCacheMode(int mode) {
        if (null != mWebView) {
            mWebView.getSettings().setCacheMode(mode);
        }
    }

    public void refresh() {
        if (null != mWebView) {
            try {
                // A reload failure is reported through CrashHelper instead of being logged.
                mWebView.reload();
            } catch (Exception e) {
                CrashHelper.postCatchedException(e);
            }
        }
    }

    private void initDataChangeNotification() {
        // This runs after each successful show and subscribes to only the close-webview key. close
        // and dismiss remove the registration.
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_NATIVE_CLOSE_WEBVIEW, this);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        LogUtils.i(TAG, getClass().getSimpleName() + "showAtLocation");
        if (!CheckUtils.checkActivityByContext(mContext)) {
            return;
        }
        // The height is set before super.show so that this showing uses it.
        fixNavbar();
        super.showAtLocation(parent, gravity, x, y);
        // Registration happens only after showing, so a failed activity check leaves no observer
        // behind.
        initDataChangeNotification();
    }

    @Override
    public void showAsDropDown(View anchor) {
        LogUtils.i(TAG, getClass().getSimpleName() + "showAsDropDown");
        if (!CheckUtils.checkActivityByContext(mContext)) {
            return;
        }
        fixNavbar();
        super.showAsDropDown(anchor);
        initDataChangeNotification();
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        LogUtils.i(TAG, getClass().getSimpleName() + "showAsDropDown");
        if (!CheckUtils.checkActivityByContext(mContext)) {
            return;
        }
        fixNavbar();
        super.showAsDropDown(anchor, xoff, yoff);
        initDataChangeNotification();
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        LogUtils.i(TAG, getClass().getSimpleName() + "showAsDropDown");
        if (!CheckUtils.checkActivityByContext(mContext)) {
            return;
        }
        fixNavbar();
        super.showAsDropDown(anchor, xoff, yoff, gravity);
        initDataChangeNotification();
    }

    public boolean isJsClose() {
        return isJsClose;
    }

    public void setJsClose(boolean isJsClose) {
        this.isJsClose = isJsClose;
    }

    /**
     * Closes without sending the hide message to the page.
     */
    public void close() {
        // The observer is removed only while the window is showing. Otherwise this call does
        // nothing.
        if (isShowing()) {
            DataChangeNotification.getInstance().removeObserver(this);
            super.dismiss();
        }
    }

    public void releaseWebView(){
        if (mWebView != null) {
            // Child views are removed before destroy, and the field is nulled so the null-guarded
            // methods skip the destroyed view.
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }
    }

    /**
     * Only unregisters the observer and closes the window while the host activity check fails.
     * Otherwise it unregisters the observer and tells the page it is hidden before closing.
     */
    @Override
    public void dismiss() {
        if (!CheckUtils.checkActivityByContext(mContext)) {
            DataChangeNotification.getInstance().removeObserver(this);
            if (isShowing()) {
                super.dismiss();
            }
            return;
        }
        if (isShowing()) {
            try {
                // The observer is removed first, so a close notification that arrives while the
                // page is being told it is hidden does not re-enter this method.
                DataChangeNotification.getInstance().removeObserver(this);
                PublishData<BaseMessage> publishData = new PublishData<>();
                publishData.setAction("lib.message.publish");
                BaseMessage<Object> data = new BaseMessage<>();
                data.setAction("bridge.webView.hide");
                publishData.setData(data);
                publishData(publishData);
                // publishData catches its own exceptions, so a failed bridge call still reaches
                // super.dismiss.
                super.dismiss();
            } catch (Exception e) {
                LogUtils.exceptionStackTrace("exceptionStackTrace",e,true);
            }
        }
    }

    @Override
    public void doShowAction(DialogLevelConfig dialogLevelConfig) {
        // The show method is chosen by exact string match. Any other string shows nothing, but
        // fixNavbar still runs, and a null string throws.
        if(dialogLevelConfig.getInvokeShowMethod().equals("showAtLocation(View parent, int gravity, int x, int y)")){
            showAtLocation(dialogLevelConfig.getView(),dialogLevelConfig.getGravity(),dialogLevelConfig.getX(),dialogLevelConfig.getY());
        }else if(dialogLevelConfig.getInvokeShowMethod().equals("showAsDropDown(View anchor, int xoff, int yoff, int gravity)")){
            showAsDropDown(dialogLevelConfig.getView(),dialogLevelConfig.getX(),dialogLevelConfig.getY(),dialogLevelConfig.getGravity());
        }
        // This runs again after the show methods have already called fixNavbar themselves.
        fixNavbar();
    }

    private void fixNavbar(){
        //屏幕适配
        this.setClippingEnabled(false);
        // Clipping is disabled so the window can extend past the screen bounds. The height is the
        // real screen height minus the bottom margin, for example 2400 - 120 = 2280 pixels.
        setHeight(DisplayUtils.getScreenRealHeight() - KeyboardHeightProvider.getBottomMargin(mContext));
    }

    @Override
    public void doDismissAction() {
        // A dismissal driven by the queue goes through the full dismiss, so the page still
        // receives the hide message.
        dismiss();
    }

    @Override
    public boolean checkIsShowing() {
        return isShowing();
    }

    @Override
    public void onDataChanged(IssueKey key, Object data) {
        if (key.equals(IssueKey.ISSUE_NATIVE_CLOSE_WEBVIEW)) {
            // Other keys are ignored. dismiss repeats the activity check, so the check here only
            // prevents calling it when the host is gone or the window is already closed.
            if (isShowing() && CheckUtils.checkActivityByContext(mContext)) {
                dismiss();
            }
        }
    }
}
