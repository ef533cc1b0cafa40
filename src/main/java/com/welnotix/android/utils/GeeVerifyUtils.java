/*
 * Wraps the GT3 SDK as an app-wide singleton that decides whether slider verification is switched
 * on and, when it is, drives the verification dialog. A caller first runs init to register its
 * JVerifyListener and learn availability from the server, then calls verifyAndSubmit. That call
 * asks the server again for gt and challenge values and either opens the SDK flow or sends the
 * caller to its older verification. The SDK then calls back into this object: onButtonClick
 * fetches the first-step JSON, and onDialogResult or onFailed report the outcome to the listener
 * on the UI thread. The single listener, the availability flag and the shared config bean are read
 * by every call, and dispose drops the SDK object and the listener.
 */
package com.welnotix.android.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.geetest.sdk.GT3ConfigBean;
import com.geetest.sdk.GT3ErrorBean;
import com.geetest.sdk.GT3GeetestUtils;
import com.geetest.sdk.GT3Listener;
import com.welnotix.android.base.ActivityManager;
import com.welnotix.android.cloudapi.UserSystemAPI;
import com.welnotix.android.cloudapi.config.APIConfig;
import com.welnotix.android.cloudapi.result.GeeTestInfoResult;
import com.welnotix.android.sdk.core.download.Manager;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.storage.environment.Preferences;
import com.welnotix.android.utils.crash.CrashHelper;
import com.welnotix.android.utils.retrofit.RetrofitManager;
import com.welnotix.android.utils.retrofit.apiservice.ApiHostService;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 *
 * 极验工具类
 */

public class GeeVerifyUtils extends GT3Listener {

    /**
     * Callbacks through which the one registered consumer learns availability and the outcome; the
     * result callbacks are posted to the current activity's UI thread.
     */
    public interface JVerifyListener {
        /**
         * Receives the availability flag worked out in init, after a server reply when one is
         * needed.
         */
        void geeVerifyState(boolean available);

        /**
         * Params hold geetest_challenge, geetest_validate and geetest_seccode taken from the
         * dialog result, plus geetest_v fixed at 3.0.
         */
        void geeVerifySuccess(Map<String, Object> params);

        /**
         * Called when the SDK reports failure or when the dialog result cannot be turned into
         * params.
         */
        void geeVerifyFail();

        /**
         * Called when verification is off, telling the caller to use its own older check instead.
         */
        void userOldVerify();
    }

    public static final String TAG = "GeeVerifyUtils";

    private static GeeVerifyUtils instance;

    //前端校验地址
    public static final String validateURL = "";

    /*************************** 其它 **************************/
    private JVerifyListener mJVerifyListener;

    /**
     * Synchronized lazy creation, so every caller shares one instance and therefore one listener;
     * a later init or setJVerifyListener replaces the earlier consumer.
     */
    public static synchronized GeeVerifyUtils getInstance() {
        if (instance == null) {
            instance = new GeeVerifyUtils();
        }
        return instance;
    }

    private GeeVerifyUtils() {
    }

    public GT3GeetestUtils getGt3GeetestUtils() {
        return gt3GeetestUtils;
    }

    /**
     * Rebuilt by checkGeeInit whenever it is null, for example after dispose.
     */
    private GT3GeetestUtils gt3GeetestUtils;
    /**
     * Static, so it outlives dispose; checkGeeInit still rebuilds it along with the SDK object
     * because its test fires when either one is null.
     */
    private static GT3ConfigBean gt3ConfigBean;

    /**
     * Set from the server's open flag; verifyAndSubmit and userOldVerify use it to choose between
     * the SDK flow and the older path.
     */
    private boolean mGeeTestAvailable;

    /**
     * The server is asked only while the flag is false; once a reply has set it true, later calls
     * answer from memory without a request.
     */
    public void init(Context ctx, JVerifyListener listener) {
        this.mJVerifyListener = listener;
        checkGeeInit(ctx);
        if (!mGeeTestAvailable) {
            UserSystemAPI.geeTestInfo().execute(new RequestCallback<GeeTestInfoResult>() {
                @Override
                public void onRequestSuccess(GeeTestInfoResult result) {
                    try {
                        // If the data is missing, the exception is swallowed and the flag stays
                        // false, the value it had to reach this branch.
                        mGeeTestAvailable = result.getData().isOpen();
                    } catch (Exception e) {
                    }
                    if (mJVerifyListener != null) {
                        mJVerifyListener.geeVerifyState(mGeeTestAvailable);
                    }
                    PromptUtils.dismissProgressDialog();
                }

                @Override
                public void onRequestFailure(GeeTestInfoResult result) {
                    mGeeTestAvailable = false;
                    if (mJVerifyListener != null) {
                        mJVerifyListener.geeVerifyState(mGeeTestAvailable);
                    }
                    PromptUtils.dismissProgressDialog();
                }
            });
        } else {
            if (mJVerifyListener != null) {
                mJVerifyListener.geeVerifyState(mGeeTestAvailable);
            }
        }
    }

    /**
     * Resolves an activity from the context, falling back to the current one, and builds the SDK
     * object and config only when either is missing, so repeated calls keep the existing dialog
     * setup.
     */
    private void checkGeeInit(Context ctx) {
        Activity activity = ActivityManager.scanForActivity(ctx);
        if (null == activity) {
            activity = ActivityManager.instance().getCurrentActivity();
        }
        if (gt3GeetestUtils == null || gt3ConfigBean == null) {
            gt3GeetestUtils = new GT3GeetestUtils(activity);
            gt3ConfigBean = new GT3ConfigBean();
            //设置验证模式，1：bind，2：unbind
            gt3ConfigBean.setPattern(1);
            //设置点击灰色区域是否消失，默认不消失
            gt3ConfigBean.setCanceledOnTouchOutside(true);
            //设置语言，如果为null则使用系统默认语言
            gt3ConfigBean.setLang(null);
            //设置加载webview超时时间，单位毫秒，默认10000，仅且webview加载静态文件超时，不包括之前的http请求
            gt3ConfigBean.setTimeout(10000);
            //设置webview请求超时(用户点选或滑动后请求后台验证Data的超时)，单位毫秒，默认10000
            gt3ConfigBean.setWebviewTimeout(10000);
            //设置回调监听
            gt3ConfigBean.setListener(this);
            // The config, with this object as its listener, is complete before init, so the SDK's
            // callbacks reach the methods below.
            gt3GeetestUtils.init(gt3ConfigBean);
        }
    }

    public void setJVerifyListener(JVerifyListener JVerifyListener) {
        this.mJVerifyListener = JVerifyListener;
    }

    /**
     * Shows a progress dialog, then asks the server for fresh gt and challenge values on every
     * attempt and re-reads the open flag from the same reply.
     */
    private void startGeeVerify(final Context ctx) {
        PromptUtils.showProgressDialog(ctx, ctx.getString(com.welnotix.android.R.string.requesting));
        UserSystemAPI.geeTestInfo().execute(new RequestCallback<GeeTestInfoResult>() {
            @Override
            public void onRequestSuccess(final GeeTestInfoResult result) {
                int success = 0;
                boolean needInit = false;
                String gt = null;
                String challenge = null;
                try {
                    mGeeTestAvailable = result.getData().isOpen();
                    challenge = result.getChallenge();
                    gt = result.getGt();
                    success = result.getSuccess();
                    // Example: gt set but challenge empty leaves needInit false, so the older-path
                    // logic below runs instead of the SDK.
                    if (!(TextUtils.isEmpty(challenge) || TextUtils.isEmpty(gt))) {
                        needInit = true;
                    }
                } catch (Exception e) {
                }

                // Recorded on every successful reply, whether or not the SDK flow opens.
                Preferences.edit().putLong("last_frequent_login_time", System.currentTimeMillis()).commit();

                PromptUtils.dismissProgressDialog();

                //需要初始化
                if (needInit) {
                    try {
                        // success is true only when the server reports 1; any other value,
                        // including the default 0 left by a parse error, passes false.
                        openGtTest(ctx, gt, challenge, (success == 1));
                    } catch (Exception e) {
                        e.printStackTrace();
                        CrashHelper.postCatchedException(e);
                        // Any exception while opening is reported and then handled the same way as
                        // missing gt or challenge data.
                        userOldVerify();
                    }
                } else {
                    //使用老方式验证
                    userOldVerify();
                }
            }

            @Override
            public void onRequestFailure(GeeTestInfoResult result) {
                // This is only started from verifyAndSubmit while the flag is true, and a failure
                // leaves it unchanged, so this branch normally shows the toast with the reply's
                // code.
                if (!mGeeTestAvailable && mJVerifyListener != null) {
                    mJVerifyListener.userOldVerify();
                } else {
                    PromptUtils.showLongToast(String.format("获取验证码信息失败(%d)", result.getCode()));
                }
                PromptUtils.dismissProgressDialog();
            }
        });
    }

    /**
     * Falls back to the caller only when the flag is off; if the server says verification is on
     * but gave no usable gt or challenge, the user sees a toast and no callback follows.
     */
    private void userOldVerify() {
        if (!mGeeTestAvailable && mJVerifyListener != null) {
            mJVerifyListener.userOldVerify();
        } else {
            PromptUtils.showLongToast("获取验证信息无效");
        }
    }

    /**
     * Returns false on every path; the real outcome arrives later through the listener. A null
     * context returns at once with no callback.
     */
    public boolean verifyAndSubmit(Context ctx) {
        if (ctx == null) return false;
        if (mGeeTestAvailable) {
            startGeeVerify(ctx);
        } else {
            if (mJVerifyListener != null) {
                mJVerifyListener.userOldVerify();
            }
        }
        return false;
    }

    /**
     * Re-runs checkGeeInit so a disposed SDK object is rebuilt, and starts the custom flow only
     * for a live activity; with a finishing one nothing opens and no callback follows.
     */
    private void openGtTest(Context ctx, String gt, String challenge, boolean success) {
        checkGeeInit(ctx);
        Activity activity = ActivityManager.scanForActivity(ctx);
        if (activity != null && !activity.isFinishing()) {
            gt3GeetestUtils.startCustomFlow();
        }
    }

    /**
     * Afterwards a later checkGeeInit builds a fresh SDK object, and callbacks still in flight
     * skip the listener because it is null.
     */
    public void dispose() {
        if (gt3GeetestUtils != null) {
            gt3GeetestUtils.destory();
            gt3GeetestUtils = null;
        }
        mJVerifyListener = null;
    }

    @Override
    public void onDialogReady(String s) {
        // Clears the requesting dialog if it is still visible once the SDK dialog is ready.
        PromptUtils.dismissProgressDialog();
    }

    @Override
    public void onReceiveCaptchaCode(int i) {
    }

    @Override
    public void onDialogResult(String result) {
        Log.e(TAG, "GT3BaseListener-->onDialogResult-->" + result);
        //将验证结果封装为map
        try {
            // A missing key makes getString throw, which falls to the catch below and reports
            // failure.
            JSONObject res_json = new JSONObject(result);
            final Map<String, Object> params = new HashMap<String, Object>();
            params.put("geetest_challenge", res_json.getString("geetest_challenge"));
            params.put("geetest_validate", res_json.getString("geetest_validate"));
            params.put("geetest_seccode", res_json.getString("geetest_seccode"));
            params.put("geetest_v", "3.0");
            if (mJVerifyListener != null) {
                // Delivered only if a current, unfinished activity exists; otherwise the result is
                // dropped without calling the listener.
                Activity activity = ActivityManager.instance().getCurrentActivity();
                if (activity != null && !activity.isFinishing()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The SDK dialog is closed before the caller receives the params.
                            gt3GeetestUtils.dismissGeetestDialog();
                            mJVerifyListener.geeVerifySuccess(params);
                        }
                    });
                }
            }
        } catch (Exception e) {
            PromptUtils.showLongToast("验证信息处理失败");
            e.printStackTrace();
            if (mJVerifyListener != null) {
                Activity activity = ActivityManager.instance().getCurrentActivity();
                if (activity != null && !activity.isFinishing()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mJVerifyListener.geeVerifyFail();
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onStatistics(String result) {
    }

    @Override
    public void onClosed(int i) {
    }

    @Override
    public void onSuccess(String result) {
    }

    @Override
    public void onFailed(GT3ErrorBean gt3ErrorBean) {
        PromptUtils.dismissProgressDialog();

        // Same delivery rule as in onDialogResult: the failure reaches the listener only through a
        // live current activity.
        if (mJVerifyListener != null) {
            Activity activity = ActivityManager.instance().getCurrentActivity();
            if (activity != null && !activity.isFinishing()) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mJVerifyListener.geeVerifyFail();
                    }
                });
            }
        }
    }

    /**
     * Fetches the first-step JSON from the user API host, hands it to the config, then asks the
     * SDK to continue on the main thread.
     */
    @Override
    public void onButtonClick() {
        /**
         * 获取第一个api接口返回的数据，交给极验后执行 getGeetest()
         */

        RetrofitManager.getApiService(APIConfig.getUserAPIHost(), ApiHostService.class).geetestApi("authcode/geetest3").enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, final Response<String> response) {
                final String res = response.body();
                JSONObject result = null;
                try {
                    // A null or malformed body makes this throw and leaves result null, which the
                    // SDK then receives just as it would on network failure.
                    result = new JSONObject(res);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.i(TAG, "RequestAPI1-->onPostExecute: " + res);
                // Checked because dispose may have run while the request was pending.
                if (gt3GeetestUtils != null && gt3ConfigBean != null) {
                    gt3ConfigBean.setApi1Json(result);
                    Manager.instance().executeMain(new Runnable() {
                        @Override
                        public void run() {
                            gt3GeetestUtils.getGeetest();
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (gt3GeetestUtils != null && gt3ConfigBean != null) {
                    // A network failure still lets the flow continue, only with no first-step
                    // data.
                    gt3ConfigBean.setApi1Json(null);
                    Manager.instance().executeMain(new Runnable() {
                        @Override
                        public void run() {
                            gt3GeetestUtils.getGeetest();
                        }
                    });
                }
            }


        });
    }

}
