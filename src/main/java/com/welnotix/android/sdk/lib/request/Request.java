/*
 * Builds one HTTP call from a base URL, path segments, query arguments, body arguments and
 * headers, and turns the response into a typed BaseResult subclass. execute() returns the cached
 * result while it is unexpired; otherwise it builds the URL, hands the maps to the subclass's
 * doHttpRequest, parses the JSON and sets the expiry from the result's TTL minus the response Age
 * header. execute(callback) passes the same object to AsyncRequestTask instead. Every setter
 * except addBodyArgument calls reset(), which drops the cache. An Activity lifecycle callback,
 * registered when the object is created, cancels the request when an activity whose simple class
 * name equals the tag is destroyed.
 */
package com.welnotix.android.sdk.lib.request;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.welnotix.android.base.BaseApplication;
import com.welnotix.android.cloudapi.result.LianMaiRankResult;
import com.welnotix.android.cloudapi.result.PrivilegeInfoResult;
import com.welnotix.android.sdk.lib.http.HttpRequest;
import com.welnotix.android.sdk.lib.util.BaseActivityLifecycleCallbacks;
import com.welnotix.android.sdk.lib.util.EnvironmentUtils;
import com.welnotix.android.sdk.lib.util.JSONUtils;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.utils.UserUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;

import org.json.JSONArray;
import org.json.JSONTokener;

/**
 * <p>请求类<p/>
 */
public abstract class Request<R extends BaseResult> {
    private static final String LOG_TAG = Request.class.getSimpleName();

    protected static final String URL_DELIMITER = "/";
    public static final String ACCESS_TOKEN = "access_token";
    private static final String KEY_DATE = "Date";
    private static final String HEADER_AGE = "age";
    /**
     * Query arguments; addArgument stores value.toString(), so the values put by callers are
     * Strings.
     */
    private HashMap<String, Object> mArguments = new HashMap<>();
    private HashMap<String, Object> mBodyArguments = new HashMap<>();
    private HashMap<String, Object> mHeaders = new HashMap<>();
    /**
     * Path segments; buildUrl appends them to the base URL, each after a "/".
     */
    private ArrayList<Object> mUrlArguments = new ArrayList<>();
    private RequestParseResultListener mRequestParseResultListener;

    /**
     * Plain counter: reduceRetryCount lowers it with no floor, so it can go below zero.
     */
    private int mRetryCount = 0;

    /**
     * Lets a caller rewrite the raw response text before parseResult tokenizes it.
     */
    public static interface RequestParseResultListener {
        String preProcessedResult(String result);
    }

    private String mUrl;

    /**
     * URL of the last synchronous execute(); null until execute() first runs.
     */
    private String mRequestUrl;

    /**
     * Only stored and returned in this class.
     */
    private Class<?> mCheckClass;

    /**
     * Compared with the simple class name of each destroyed activity in check().
     */
    private String tag;

    public Request<R> setTag(String tag) {
        this.tag = tag;
        return this;
    }

    private BaseActivityLifecycleCallbacks lifecycleCallbacks;
    private Application application;

    /**
     * A null or empty tag never cancels; a matching name cancels, which also unregisters this
     * callback.
     */
    private void check(Activity activity) {
        if (TextUtils.isEmpty(tag)) {
            return;
        }

        if (activity.getClass().getSimpleName().equals(tag)) {
            cancel();
        }
    }

    {
        // Runs before every constructor body, so each instance registers its own callback; without
        // an Application no callback exists and the tag has no effect.
        application = BaseApplication.getApplication();
        if (application != null) {
            application.registerActivityLifecycleCallbacks(lifecycleCallbacks = new BaseActivityLifecycleCallbacks() {
                @Override
                public void onActivityDestroyed(Activity activity) {
                    check(activity);
                }
            });
        }
    }

    public Request<R> setRetryCount(int count) {
        mRetryCount = count;
        return this;
    }

    public int getRetryCount() {
        return mRetryCount;
    }

    public void reduceRetryCount() {
        --mRetryCount;
    }

    public Request<R> setCheckClass(Class<?> clazz) {
        this.mCheckClass = clazz;
        return this;
    }

    protected Class<?> getCheckClass() {
        return mCheckClass;
    }

    /**
     * 返回结果的Class
     */
    private Class<R> mResultClass;

    /**
     * 返回结果缓存
     */
    private R mResult;

    /**
     * 处理http请求
     */
    private AsyncRequestTask mRequestTask;

    /**
     * 数据失效时间
     */
    private long mExpiredTimeMillis;

    /**
     * Leaves mResultClass, mRequestTask and mUrl null.
     */
    protected Request() {
    }

    @SuppressWarnings("unchecked")
    public Request(Class<R> resultClass, String url) {
        this();

        // Generics are erased, so a raw-typed caller can pass any Class; this check keeps
        // mResultClass a BaseResult subtype.
        if (!BaseResult.class.isAssignableFrom(resultClass)) {
            throw new IllegalArgumentException(
                    "resultClass must be subClass of BaseResult!");
        }

        mResultClass = resultClass;
        mRequestTask = new AsyncRequestTask();
        mUrl = url;

        reset();
    }

    public void setRequestParseResultListener(RequestParseResultListener mRequestParseResultListener) {
        this.mRequestParseResultListener = mRequestParseResultListener;
    }

    protected String getUrl() {
        return mUrl;
    }

    /**
     * Each entry goes through addArgument, so null or empty values are skipped and each accepted
     * one resets the cache.
     */
    public Request<R> addArguments(Map<String, Object> map) {
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            addArgument(entry.getKey(), entry.getValue());
        }
        return this;
    }

    /**
     * Resets the cache only when the key was present.
     */
    public Request<R> removeArguments(String key) {
        if (mArguments != null && mArguments.containsKey(key)) {
            mArguments.remove(key);
            reset();
        }
        return this;
    }

    public Request<R> addArgument(String key, Object value) {
        // A null value or one whose toString() is empty is ignored and any earlier value for the
        // key stays; addArgument("page", "") leaves the old page.
        if (!isObjectToStringNull(value)) {
            mArguments.put(key, value.toString());

            // Adding access_token also adds "qd", taken from the general parameters' "f" entry.
            if (key.equals(ACCESS_TOKEN)) {
                mArguments.put("qd", EnvironmentUtils.GeneralParameters.parameters().get("f"));
            }
            reset();
        }
        return this;
    }

    /**
     * Stores the value as given, without the null or empty filter, and does not call reset(), so a
     * cached result stays in place.
     */
    public Request<R> addBodyArgument(String key, Object value) {
        mBodyArguments.put(key, value);
        return this;
    }

    public Request<R> addUrlArgument(Object arg) {
        if (!isObjectToStringNull(arg)) {
            // Arrays and collections become a single segment joined with "_".
            if (arg.getClass().isArray() || arg instanceof Collection) {
                arg = StringUtils.join("_", arg);
            }
            mUrlArguments.add(arg);
            reset();
        }
        return this;
    }

    private boolean isObjectToStringNull(Object arg) {
        return (arg == null || StringUtils.isEmpty(arg.toString()));
    }

    /**
     * Stored as String.valueOf(value); null or empty values are skipped like query arguments.
     */
    public Request<R> addHeader(String key, Object value) {
        if (!isObjectToStringNull(value)) {
            mHeaders.put(key, String.valueOf(value));
            reset();
        }
        return this;
    }

    /**
     * Receives the internal maps themselves, not copies; a null return is treated by
     * parseHttpResponse as a failed connection.
     */
    protected abstract HttpRequest.HttpRequestResult doHttpRequest(String url,
                                                                   HashMap<String, Object> headers,
                                                                   HashMap<String, Object> arguments,
                                                                   HashMap<String, Object> bodyArguments);

    public String getRequestUrl() {
        return mRequestUrl;
    }

    /**
     * Blocking call; an error result is stored in mResult but never served from cache, because
     * only a parsed result moves the expiry forward.
     */
    public R execute() {
        if (isResultDataValid()) {
            return mResult;
        }

        mRequestUrl = buildUrl();

        HttpRequest.HttpRequestResult httpRequestResult = doHttpRequest(
                mRequestUrl, mHeaders, mArguments, mBodyArguments);

        return parseHttpResponse(httpRequestResult);
    }

    /**
     * Does nothing when oldToken is empty or already current; otherwise puts the current token in
     * the first path segment equal to oldToken and in any access_token query or body argument,
     * without resetting the cache.
     */
    protected void filterWithNewToken(String oldToken) {
        if (TextUtils.isEmpty(oldToken) || TextUtils.equals(oldToken, UserUtils.getAccessToken())) {
            return;
        }

        for (int i = 0; i < mUrlArguments.size(); i++) {
            if (oldToken.equals(mUrlArguments.get(i))) {
                mUrlArguments.set(i, UserUtils.getAccessToken());
                break;
            }
        }

        if (mArguments.containsKey(ACCESS_TOKEN)) {
            mArguments.put(ACCESS_TOKEN, UserUtils.getAccessToken());
        }

        if (mBodyArguments.containsKey(ACCESS_TOKEN)) {
            mBodyArguments.put(ACCESS_TOKEN, UserUtils.getAccessToken());
        }
    }

    /**
     * Set by executeWithToken; nothing in this class reads it.
     */
    protected String token = null;

    public void execute(RequestCallback<R> callback) {
        mRequestTask.request(this, callback);
    }

    public void executeWithToken(String token, RequestCallback<R> callback) {
        this.token = token;
        mRequestTask.request(this, callback);
    }

    /**
     * Cancels by this object's hashCode, the key AsyncRequestTask is asked to cancel.
     */
    public void cancel() {
        mRequestTask.cancel(hashCode());
        unregister();
    }

    /**
     * Nulling the field makes later calls no-ops, so cancel() and parseResult can both call it.
     */
    private void unregister() {
        if (application != null && lifecycleCallbacks != null) {
            application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
            lifecycleCallbacks = null;
        }
    }

    /**
     * True only with a result and a current time before the expiry; reset() sets the expiry to 0,
     * so it is false until the next parse.
     */
    protected boolean isResultDataValid() {
        if (mResult == null)
            return false;

        // 检查数据是否过期
        return System.currentTimeMillis() < mExpiredTimeMillis;
    }

    public R getExecuteResult() {
        return mResult;
    }

    public void reset() {
        mResult = null;
        mExpiredTimeMillis = 0;
    }

    /**
     * With segments "user" and 42 the URL becomes the base URL plus "/user/42"; no segments leaves
     * the base URL unchanged.
     */
    protected String buildUrl() {
        String url = getUrl();
        String urlArgs = StringUtils.join(URL_DELIMITER, mUrlArguments);
        if (!StringUtils.isEmpty(urlArgs)) {
            url = StringUtils.join(URL_DELIMITER, url, urlArgs);
        }
        return url;
    }

    /**
     * Returns null for a null response or on any read or parse exception; the response stream is
     * closed in every case.
     */
    protected R parseResult(HttpRequest.HttpRequestResult httpRequestResult) {
        R retResult = null;
        String jsonString = "";
        // Once a response is being handled the activity watch is no longer needed.
        unregister();

        try {
            if (httpRequestResult != null) {
                jsonString = StringUtils.stringFromInputStream(httpRequestResult.getContentInputStream());

                if (mRequestParseResultListener != null) {
                    jsonString = mRequestParseResultListener.preProcessedResult(jsonString);
                }

                JSONTokener jsonParser = new JSONTokener(jsonString);
                // Only the first value's type is read; the whole text is parsed again below.
                Object obj = jsonParser.nextValue();
                if (obj instanceof JSONArray) {//数据返回为数组
                    // A top-level array is wrapped so it fits an object result: "[1,2]" becomes
                    // {"data":[1,2]}.
                    jsonString = "{\"data\":" + jsonString + "}";
                }

                // 保存用户价位权限信息的原始数据
                if (mResultClass == PrivilegeInfoResult.class) {
                    PrivilegeInfoResult.setJsonString(jsonString);
                }

                if (mResultClass == LianMaiRankResult.class) {
                    // Keeps the raw text in a static field of that result class.
                    LianMaiRankResult.jsonString = jsonString;
                }

                // A parsed result also keeps the JSON text it came from.
                retResult = JSONUtils.fromJsonString(jsonString, mResultClass);
                if (retResult != null) {
                    retResult.setJson(jsonString);
                }
            }
        } catch (Exception e) {
            LogUtils.e(LOG_TAG, jsonString);
            LogUtils.e(LOG_TAG, e);
            retResult = null;
        } finally {
            try {
                if (httpRequestResult != null)
                    httpRequestResult.getContentInputStream().close();
            } catch (Exception e) {
                LogUtils.e(LOG_TAG, e);
            }
        }

        return retResult;
    }

    /**
     * 创建结果实例
     *
     * @return {@link BaseResult}
     * @see {@link BaseResult}
     */
    protected R newResultInstance() {
        // Built as a parse builds it, so a result class with no no-arg constructor gets one too.
        return JSONUtils.fromJsonString("{}", mResultClass);
    }

    /**
     * Static, so it holds the latest response seen by any Request instance, replaced on each
     * parse.
     */
    private static HttpRequest.HttpRequestResult mHttpRequestResult;

    private R parseHttpResponse(HttpRequest.HttpRequestResult httpRequestResult) {
        mHttpRequestResult = httpRequestResult;
        R retResult = parseResult(httpRequestResult);

        if (retResult != null) {
            // Units are milliseconds: TTL 60000 with "age: 20" gives 60000 - 20000 = 40000, so the
            // result stays valid for 40 seconds; an age past the TTL gives an expiry already past.
            long age = retResult.getTTL() - parseAge(httpRequestResult) * 1000L;
            mExpiredTimeMillis = System.currentTimeMillis() + age;

            retResult.setHttpCode(httpRequestResult.getResultCode());
        } else {
            // Fallback result: code -1 with HTTP code -1 when there was no response, or code -2
            // with the response's HTTP code when parsing failed.
            retResult = newResultInstance();

            // 无响应时记为连接失败，否则记为解析失败
            if (httpRequestResult == null && retResult != null) {
                retResult.setCode(-1);
                retResult.setMessage("无法连接到服务器");
                retResult.setHttpCode(-1);
            } else if (retResult != null) {
                retResult.setCode(-2);
                retResult.setMessage(String.format("无法解析数据，HTTP返回代码%d", httpRequestResult.getResultCode()));
                retResult.setHttpCode(httpRequestResult.getResultCode());
            }
        }

        mResult = retResult;

        return retResult;
    }

    /**
     * 解析age头
     */
    private long parseAge(HttpRequest.HttpRequestResult response) {
        Headers headers = response.getHeaders();
        long age = 0;

        if (headers != null) {
            for (int i = 0; i < headers.size(); i++) {
                if (HEADER_AGE.equalsIgnoreCase(headers.name(i))) {
                    try {
                        age = Long.parseLong(headers.value(i));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return age;
    }

    @Override
    public String toString() {
        String headers = "";
        String urlArgs = "";
        String bodyArgs = "";

        for (String key : mHeaders.keySet()) {
            headers += key + ":" + mHeaders.get(key) + " ";
        }


        for (String key : mArguments.keySet()) {
            urlArgs += key + ":" + mArguments.get(key) + " ";
        }

        for (String key : mBodyArguments.keySet()) {
            bodyArgs += key + ":" + mBodyArguments.get(key) + " ";
        }

        String temp = "url: ";

        temp += buildUrl();

        if (!StringUtils.isEmpty(headers)) {
            temp += " " + headers;
        }

        if (!StringUtils.isEmpty(urlArgs)) {
            temp += " " + urlArgs;
        }

        if (!StringUtils.isEmpty(bodyArgs)) {
            temp += " " + bodyArgs;
        }

        return temp;
    }

    /**
     * Deferred call of task.request for the stored request and callback, wrapped in the
     * instrumentation agent's pre- and post-run hooks; the stored token is not passed on.
     */
    @NBSInstrumented
    class RequestRunnable implements Runnable {
        public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

        private Request request;

        private String token;

        private AsyncRequestTask task;

        private RequestCallback requestCallback;

        public RequestRunnable(String token, Request request, AsyncRequestTask task, RequestCallback requestCallback) {
            this.request = request;
            this.token = token;
            this.task = task;
            this.requestCallback = requestCallback;
        }

        @Override
        public void run() {
            if (nbsHandler != null)
                nbsHandler.preRunMethod();
            task.request(request, requestCallback);
            if (nbsHandler != null)
                nbsHandler.sufRunMethod();
        }
    }
}
