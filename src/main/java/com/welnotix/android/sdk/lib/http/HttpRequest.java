/*
 * Sends blocking GET, POST, PUT, PATCH and DELETE calls through one shared OkHttp client and wraps
 * each response in an HttpRequestResult. Each verb path builds its request with
 * createRequestBuilder, which adds gzip Accept-Encoding, the device id and the caller's headers.
 * It then runs the call with execute() on the calling thread and hands the response to
 * createResultFromHttpResponse. The client is built lazily on the first getHttpClient call, shares
 * a static connection pool and dispatcher executor, and is rebuilt after resetClient. Caught
 * failures are logged and returned as null, so callers must check for null and close any result
 * they get.
 */
package com.welnotix.android.sdk.lib.http;

import com.welnotix.android.sdk.lib.thread.RejectedHandler;
import com.welnotix.android.sdk.lib.thread.ThreadPool;
import com.welnotix.android.sdk.lib.util.EnvironmentUtils;
import com.welnotix.android.utils.file.FileUtils;
import com.welnotix.android.sdk.lib.util.InteractionInfoUtils;
import com.welnotix.android.sdk.lib.util.JSONUtils;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.sdk.lib.util.UrlUtils;
import com.welnotix.android.sdk.lib.util.ZIPUtils;
import com.welnotix.android.storage.environment.Preferences;
import com.welnotix.android.utils.okhttp.NetworkInterceptor;
import com.welnotix.android.utils.okhttp.NetworkListener;
import com.welnotix.android.utils.okhttp.TokenRefreshIntercepter;
import com.welnotix.android.utils.okhttp.UserHeaderIntercepter;
import com.welnotix.android.utils.okhttp.utils.DnsFactory;
import com.welnotix.android.utils.okhttp.utils.IDataPoolHandleImpl;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.ConnectionPool;
import okhttp3.Dispatcher;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

@NBSInstrumented
public class HttpRequest {
    private static final int HTTP_PROXY_DEFAULT_PORT = 8080;
    private final static String LOG_TAG = "HttpRequest";
    private final static String CLASS_HTTP_REQUEST_ERROR_HOOK = ".HttpRequestErrorHook";
    private static final int HTTP_PORT = 80;
    private static final int HTTPS_PORT = 443;
    private static final int GZIP_BOUND_SIZE = 500;
    /**
     * Read timeout applied in newHttpClient: 20000 ms, so a call fails after 20 s with no bytes
     * arriving.
     */
    private static final int DEFAULT_SO_TIMEOUT_MILLIS = 20000;
    /**
     * Connect timeout applied in newHttpClient: 15000 ms, so a call fails if the connection takes
     * more than 15 s to open.
     */
    private static final int DEFAULT_CONNECTION_TIMEOUT_MILLIS = 15000;
    private static final int DEFAULT_TIMEOUT_MILLIS = 60000;
    private static final int IDEL_TIMEOUT = 5000;
    private final static int MAX_TOTAL_CONNECTIONS = 800;
    private final static int MAX_ROUTE_CONNECTIONS = 400;
    private final static String KEY_AUTHORIZATION = "Authorization";

    public final static String USER_AGENT_HEADER_NAME = "User-Agent";
    public final static String CONTENT_NOT_ENCODING_GZIP = "not-gzip";
    /**
     * Compared case-insensitively with the response's Content-Encoding. A match for this or the
     * deflate value makes createResultFromHttpResponse wrap the body in ZIPUtils.doUnZip.
     */
    public final static String CONTENT_ENCODING_GZIP = "gzip";
    public final static String CONTENT_ENCODING_DEFLATE = "deflate";
    public final static String HEADER_IF_MODIFIED_SINCE = "If-Modified-Since";
    public final static String HEADER_RANGE = "Range";
    public final static String HEADER_ACCEPT_GZIP = "Accept-Gzip";
    public final static String HEADER_ACCEPT_ENCODING = "Accept-Encoding";
    public final static String HEADER_CONTENT_TYPE = "Content-Type";
    public final static String HEADER_CONTENT_ENCODING = "Content-Encoding";
    public final static String CONTENT_TYPE_JSON = "application/json";

    /**
     * Every client built by newHttpClient uses this pool, so pooled connections survive
     * resetClient. It keeps at most 5 idle connections and evicts each one after 30 s idle.
     */
    private static final ConnectionPool sConnectionPool = new ConnectionPool(5, 30L, TimeUnit.SECONDS);

    /**
     * Declared volatile so the double-checked lock in getHttpClient publishes a fully built
     * client. A null value means the next getHttpClient call builds a new client.
     */
    private static volatile OkHttpClient mHttpClient = null;

    /**
     * Running total of response Content-Length bytes received while mIsUseProxy is true.
     * createResultFromHttpResponse adds to it under the class lock, and setProxyTotalFlow can
     * overwrite it.
     */
    private static long mUseProxyTotalflow;
    private static boolean mIsUseProxy = false;
    private static String mProxyAuthUserName = "";
    private static String mProxyAuthPassword = "";
    private static String mProxyHost = "";
    private static int mProxyPort = HTTP_PROXY_DEFAULT_PORT;

    private static void closeIdleConnections() {

    }

    /**
     * Builds the client once under the class lock. The second null check stops two threads that
     * both saw null outside the lock from each building a client.
     */
    public static OkHttpClient getHttpClient() {
        if (mHttpClient == null) {
            synchronized (HttpRequest.class) {
                if (mHttpClient == null) {
                    mHttpClient = newHttpClient();
                }
            }
        }
        return mHttpClient;
    }

    public static void setProxyConfig(String host, int port, String userName, String password) {
        mProxyHost = host;
        mProxyPort = port;
        mProxyAuthUserName = userName;
        mProxyAuthPassword = password;
    }

    public static long getProxyTotalFlow() {
        return mUseProxyTotalflow;
    }

    public static void setProxyTotalFlow(long proxyTotalFlow) {
        mUseProxyTotalflow = proxyTotalFlow;
    }

    public static boolean isUseProxy() {
        return mIsUseProxy;
    }

    public static void setIsUseProxy(boolean isUseProxy) {
        mIsUseProxy = isUseProxy;
    }

    /**
     * Built lazily and kept across resetClient, so every rebuilt client dispatches on the same
     * threads.
     */
    private static ThreadPoolExecutor okHttpDispatcherThreadPool;

    /**
     * Double-checked creation under the same class lock that getHttpClient uses. newHttpClient
     * calls this while already holding that lock, which is allowed because the lock is reentrant.
     */
    public static ThreadPoolExecutor getOkHttpDispatcherThreadPool() {
        if (okHttpDispatcherThreadPool == null) {
            synchronized (HttpRequest.class) {
                if (okHttpDispatcherThreadPool == null) {
                    // Core size is min(4, CPU count), so 2 on a dual-core device, with a ceiling
                    // of 64 threads. ThreadPoolExecutor starts threads beyond the core only when
                    // the 50-slot queue is full. On a dual-core device, 2 tasks run and 50 wait
                    // before a third thread starts. Extra threads exit after 10 s idle. With 64
                    // threads busy and the queue full, RejectedHandler receives the task.
                    okHttpDispatcherThreadPool = new ThreadPoolExecutor(
                            Math.min(4, Runtime.getRuntime().availableProcessors()),
                            64,
                            10L,
                            TimeUnit.SECONDS,
                            new LinkedBlockingDeque<Runnable>(50),
                            new ThreadPool.MemeThreadFactory("OkHttp Dispatcher"),
                            new RejectedHandler("OkHttp Dispatcher", true));
                }
            }
        }

        return okHttpDispatcherThreadPool;
    }

    /**
     * Interceptors run in the order added: user headers, then token refresh, then
     * NetworkInterceptor, each seeing the request as the previous one left it. The test-mode event
     * listener and the custom DNS are read only here. A later change to test mode or to the
     * agreement preference takes effect only after resetClient. The finished builder goes through
     * builderInit, which returns the client.
     */
    private static OkHttpClient newHttpClient() {


        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectionPool(sConnectionPool)
                .dispatcher(new Dispatcher(getOkHttpDispatcherThreadPool()));


        // OkHttp rejects a protocol list without HTTP/1.1. HTTP/2 is used only when the server
        // negotiates it.
        builder.protocols(Arrays.asList(Protocol.HTTP_1_1, Protocol.HTTP_2));
        builder.connectTimeout(DEFAULT_CONNECTION_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);
        builder.readTimeout(DEFAULT_SO_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);

        builder.addInterceptor(new UserHeaderIntercepter());
        builder.addInterceptor(new TokenRefreshIntercepter());
        builder.addInterceptor(new NetworkInterceptor());
        if (EnvironmentUtils.Config.isTestMode()) {
            builder.eventListenerFactory(NetworkListener.get());
        }
        if (Preferences.getBoolean("USER_AGREE_AGREEMENT", false)) {
            builder.dns(DnsFactory.getDns());
        }
        return NBSOkHttp3Instrumentation.builderInit(builder);
    }

    /**
     * Drops the cached client so the next getHttpClient builds one from the current test-mode and
     * DNS settings, still on the same connection pool and dispatcher executor. Calls already
     * holding the old client keep using it. Also sets IDataPoolHandleImpl.isTest to true.
     */
    public static void resetClient() {
        mHttpClient = null;
        IDataPoolHandleImpl.isTest = true;
    }

    /**
     * Merges params into the URL through UrlUtils.buildUrl, logs the built URL, then runs a plain
     * GET on it.
     */
    public static HttpRequestResult doGetRequest(String url, HashMap<String, Object> header, HashMap<String, Object> params) {
        final String buildUrl = UrlUtils.buildUrl(url, params);

        InteractionInfoUtils.print("[url:sdk]", buildUrl);
        return doGetRequest(buildUrl, header);
    }

    /**
     * Merges params into the URL the same way as the GET overload, then sends a DELETE.
     */
    public static HttpRequestResult doDeleteRequest(String url, HashMap<String, Object> header, HashMap<String, Object> params) {
        final String buildUrl = UrlUtils.buildUrl(url, params);

        InteractionInfoUtils.print("[url:sdk]", buildUrl);
        return doDeleteRequest(buildUrl, header);
    }

    /**
     * execute() returns once response headers arrive, and the body stream stays open inside the
     * result. Any Throwable, including an Error or a malformed URL, is logged with the URL and
     * gives null.
     */
    public static HttpRequestResult doGetRequest(String url, HashMap<String, Object> header) {
        try {
            Request.Builder requestBuilder = createRequestBuilder(url, header);
            requestBuilder.get();
            Request request = requestBuilder.build();
            Call call = getHttpClient().newCall(request);
            Response response = call.execute();
            HttpRequestResult httpRequestResult = createResultFromHttpResponse(response);
            closeIdleConnections();
            return httpRequestResult;
        } catch (Throwable t) {
            LogUtils.e(LOG_TAG, t);
            LogUtils.e(LOG_TAG, "url: " + url);
        }

        return null;
    }

    /**
     * Common POST path that the map, string, JSON, form and file overloads all reach. Only
     * Exceptions are caught here, so an Error reaches the caller.
     */
    public static HttpRequestResult doPostRequest(String url, HashMap<String, Object> header, RequestBody requestBody) {
        InteractionInfoUtils.print("[url:sdk]", url);
        try {
            Request.Builder requestBuilder = createRequestBuilder(url, header);
            requestBuilder.post(requestBody);
            Request request = requestBuilder.build();
            Call call = HttpRequest.getHttpClient().newCall(request);
            Response response = call.execute();
            HttpRequestResult httpRequestResult = createResultFromHttpResponse(response);
            closeIdleConnections();
            return httpRequestResult;
        } catch (Exception e) {
            LogUtils.e(LOG_TAG, "doPostRequest exception: " + e.toString());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Common PUT path for the string and JSON overloads. It follows the same steps and the same
     * null-on-exception rule as the POST path.
     */
    public static HttpRequestResult doPutRequest(String url, HashMap<String, Object> header, RequestBody requestBody) {
        InteractionInfoUtils.print("[url:sdk]", url);
        try {
            Request.Builder requestBuilder = createRequestBuilder(url, header);
            requestBuilder.put(requestBody);
            Request request = requestBuilder.build();
            Call call = HttpRequest.getHttpClient().newCall(request);
            Response response = call.execute();
            HttpRequestResult httpRequestResult = createResultFromHttpResponse(response);
            closeIdleConnections();
            return httpRequestResult;
        } catch (Exception e) {
            LogUtils.e(LOG_TAG, "doPutRequest exception: " + e.toString());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A null params map throws at toString() before any body is built, and the call returns null.
     */
    public static HttpRequestResult doPostRequest(String url, HashMap<String, Object> header, HashMap<String, Object> params) {
        try {
            InteractionInfoUtils.print("[url:sdk_content]", params.toString());
            return doPostRequest(url, header, createPostEntity(params));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * With a null media type, OkHttp encodes the string as UTF-8 and sends no Content-Type unless
     * the caller's header map supplies one.
     */
    public static HttpRequestResult doPostRequest(String url, HashMap<String, Object> header, String content) {
        try {
            InteractionInfoUtils.print("[url:sdk_content]", content);
            return doPostRequest(url, header, RequestBody.create(null, content));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static HttpRequestResult doPutRequest(String url, HashMap<String, Object> header, String content) {
        try {
            InteractionInfoUtils.print("[url:sdk_content]", content);
            return doPutRequest(url, header, RequestBody.create(null, content));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The media type sets both the Content-Type header and the UTF-8 encoding of content.
     */
    public static HttpRequestResult doPostJsonRequest(String url, HashMap<String, Object> header, String content) {
        try {
            return doPostRequest(url, header, RequestBody.create(MediaType.parse("application/json; charset=utf-8"), content));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Each value is sent through toString(), so a null value or a null map throws
     * NullPointerException and the call returns null. Unlike createPostEntity, arrays and
     * collections get no JSON conversion here.
     */
    public static HttpRequestResult doPostFormBodyRequest(String url, HashMap<String, Object> header, HashMap<String, Object> content) {
        try {
            FormBody.Builder builder = new FormBody.Builder();
            for (String key : content.keySet()) {
                builder.add(key, content.get(key).toString());
            }
            return doPostRequest(url, header, builder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static HttpRequestResult doPutJsonRequest(String url, HashMap<String, Object> header, String content) {
        try {
            return doPutRequest(url, header, RequestBody.create(MediaType.parse("application/json; charset=utf-8"), content));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Sends content as a UTF-8 JSON PATCH body. Exceptions and other Throwables are logged under
     * separate messages and both give null.
     */
    public static HttpRequestResult doPatchRequest(String url, HashMap<String, Object> header, String content) {
        try {
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), content);
            Request.Builder requestBuilder = createRequestBuilder(url, header);
            requestBuilder.patch(body);
            Request request = requestBuilder.build();
            Call call = HttpRequest.getHttpClient().newCall(request);
            Response response = call.execute();
            return createResultFromHttpResponse(response);
        } catch (Exception e) {
            LogUtils.e(LOG_TAG, "doPatchRequest lookNetProblem exception: " + e.toString());
            e.printStackTrace();
        } catch (Throwable th) {
            LogUtils.e(LOG_TAG, "doPatchRequest occurs error:" + th.toString());
            th.printStackTrace();
        }
        return null;
    }

    /**
     * DELETE with no body. Exceptions and other Throwables are both logged and give null.
     */
    public static HttpRequestResult doDeleteRequest(String url, HashMap<String, Object> header) {
        try {
            Request.Builder requestBuilder = createRequestBuilder(url, header);
            requestBuilder.delete();
            Request request = requestBuilder.build();
            Call call = HttpRequest.getHttpClient().newCall(request);
            Response response = call.execute();
            return createResultFromHttpResponse(response);
        } catch (Exception e) {
            LogUtils.e(LOG_TAG, "doDeleteRequest lookNetProblem exception: " + e.toString());
            e.printStackTrace();
        } catch (Throwable th) {
            LogUtils.e(LOG_TAG, "doDeleteRequest occurs error:" + th.toString());
            th.printStackTrace();
        }
        return null;
    }

    private static OkHttpClient glideHttpClient = null;

    public static OkHttpClient getGlideHttpClient() {
        return glideHttpClient;
    }

    private static ThreadPoolExecutor glideDispatcherThreadPool;


    /**
     * Sends the file as a one-part multipart form under field name "file", with FileUtils' short
     * name as the filename. OkHttp reads the file only while writing the body, so a missing file
     * fails during execute() and the call returns null.
     */
    public static HttpRequestResult doPostFileRequest(String url, String file) {
        try {
            RequestBody fileBody = RequestBody.create(MediaType.parse("text/x-markdown; charset=utf-8"), new File(file));
            MultipartBody multipartBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("file", FileUtils.INSTANCE.getFileShortName(file), fileBody)
                    .build();
            HashMap<String, Object> map = new HashMap<>();
            map.put(HttpRequest.HEADER_CONTENT_TYPE, "multipart/form-data");
            return doPostRequest(url, map, multipartBody);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same as doPostFileRequest, except the part's filename is the path string exactly as passed
     * in.
     */
    public static HttpRequestResult doPostFileRequestWithFullName(String url, String file) {
        try {
            RequestBody fileBody = RequestBody.create(MediaType.parse("text/x-markdown; charset=utf-8"), new File(file));
            MultipartBody multipartBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("file", file, fileBody)
                    .build();
            HashMap<String, Object> map = new HashMap<>();
            map.put(HttpRequest.HEADER_CONTENT_TYPE, "multipart/form-data");
            return doPostRequest(url, map, multipartBody);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds a URL-encoded form body. Null values are skipped, and a null or empty map gives an
     * empty form. An array or Collection becomes one field holding JSON array text: a List under
     * key "ids" is sent as a single "ids" field, not as repeated fields. Every other value is sent
     * through toString().
     */
    private static RequestBody createPostEntity(HashMap<String, Object> parameters) throws Exception {
        FormBody.Builder builder = new FormBody.Builder();
        if (parameters != null && parameters.size() > 0) {
            for (String name : parameters.keySet()) {
                Object o = parameters.get(name);
                if (o == null) {
                    continue;
                }
                if (o.getClass().isArray() || o instanceof Collection) {
                    o = JSONUtils.toJsonArrayString(o);
                }
                builder.add(name, o.toString());
            }
        }
        return builder.build();
    }

    /**
     * Headers are added, not replaced, so a caller's own Accept-Encoding is sent alongside the
     * fixed gzip one. Because Accept-Encoding is set by hand, OkHttp leaves the body compressed,
     * and createResultFromHttpResponse unwraps it instead. Caller values go through
     * String.valueOf, so a null value is sent as the text "null".
     */
    private static Request.Builder createRequestBuilder(String url, HashMap<String, Object> header) {
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        builder.addHeader(HEADER_ACCEPT_ENCODING, "gzip");
        builder.addHeader("device-id", EnvironmentUtils.GeneralParameters.getDeviceId());

        if (header != null) {
            for (String name : header.keySet()) {
                builder.addHeader(name, String.valueOf(header.get(name)));
            }
        }

        return builder;
    }

    /**
     * On success the response body is not closed here. Its stream passes to the result, and only
     * HttpRequestResult.close() releases it.
     */
    private static HttpRequestResult createResultFromHttpResponse(Response httpResponse) throws Exception {
        Headers headers = httpResponse.headers();
        String contentEncoding = null;
        if (headers != null) {
            contentEncoding = headers.get(HEADER_CONTENT_ENCODING);
        }

        InputStream inputStrean;
        try {
            // A gzip or deflate Content-Encoding in any letter case, such as "GZIP", selects the
            // unzipping stream. Any other value, or no header at all, leaves the raw body stream.
            if (CONTENT_ENCODING_GZIP.equalsIgnoreCase(contentEncoding) || CONTENT_ENCODING_DEFLATE.equalsIgnoreCase(contentEncoding)) {
                inputStrean = ZIPUtils.doUnZip(httpResponse.body().byteStream());
            } else {
                inputStrean = httpResponse.body().byteStream();
            }
        } catch (Exception e) {
            // No result will own the body if wrapping fails, so it is closed here before the
            // exception is rethrown.
            httpResponse.body().close();
            throw e;
        }
        int result = httpResponse.code();
        // contentLength() is -1 when the server sends no length, for example with a chunked body.
        // For a gzip body it is the compressed size on the wire, not the size read from the
        // unzipped stream.
        long contentLeng = httpResponse.body().contentLength();
        HttpRequestResult httpRequestResult = new HttpRequestResult(result, headers, inputStrean, (int) contentLeng);
        // Only positive lengths count, so unknown (-1) and empty bodies add nothing. The class
        // lock keeps concurrent += updates from losing bytes.
        if (isUseProxy() && contentLeng > 0) {
            synchronized (HttpRequest.class) {
                mUseProxyTotalflow += contentLeng;
            }
        }
        // Range support is reported only when the first Accept-Ranges value is exactly "bytes".
        // The header name matches in any case, but the value must match exactly.
        httpRequestResult.mAcceptRanges = ("bytes".equals(httpRequestResult.getFirstHeader("Accept-Ranges")));
        httpRequestResult.mContentType = headers.get("Content-Type");
        httpRequestResult.mContentEncoding = contentEncoding;
        httpRequestResult.mContentLength = (int) contentLeng;
        if (!httpResponse.isSuccessful()) {
            String url = httpResponse.request().url().toString();
            int index = url.indexOf('?');
            if (index > 0) {
                url = url.substring(0, index);
            }
        }

        return httpRequestResult;
    }

    /**
     * Loads the class named by the app package plus ".HttpRequestErrorHook" and takes the first
     * public method, in getMethods order, whose parameters are (int, String). It calls that method
     * with a null target, which succeeds only for a static method. A missing class or a failed
     * call is caught and printed, and a missing method returns silently.
     */
    private static void invokeHttpErrorMethod(int errorCode, String request) {
        String packageName = EnvironmentUtils.getPackageName();

        try {
            Class hookClazz = Class.forName(packageName + CLASS_HTTP_REQUEST_ERROR_HOOK);
            Method[] methods = hookClazz.getMethods();
            Method method = null;
            for (Method temp : methods) {
                Class[] pTypes = temp.getParameterTypes();
                if (pTypes.length == 2 && pTypes[0] == int.class && pTypes[1] == String.class) {
                    method = temp;
                    break;
                }
            }
            if (method == null) {
                return;
            }
            method.invoke(null, errorCode, request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * HttpRequestAsyncTask sends GET only for REQUEST_MODE_GET. Any other value, including null,
     * is sent as POST.
     */
    public enum RequestMode {
        REQUEST_MODE_GET, REQUEST_MODE_POST
    }

    /**
     * Holds the status, headers and open body stream of one response. The holder must call close()
     * when done, after which getContentInputStream returns null.
     */
    public static final class HttpRequestResult {
        private Headers mHeaders;
        private InputStream mContentInputStream;
        /**
         * Int copy of the body's Content-Length, set to -1 when the server gave no length.
         */
        private int mContentLength;
        private int mResultCode;
        private boolean mAcceptRanges;
        private String mContentType;
        private String mContentEncoding;

        public HttpRequestResult(int resultCode, Headers headers, InputStream contentInputStream, int contentLength) {
            this.mResultCode = resultCode;
            this.mHeaders = headers;
            this.mContentInputStream = contentInputStream;
            this.mContentLength = contentLength;
        }

        public void setResultCode(int code) {
            mResultCode = code;
        }

        public int getResultCode() {
            return mResultCode;
        }

        public void setHeaders(Headers headers) {
            mHeaders = headers;
        }

        public Headers getHeaders() {
            return mHeaders;
        }

        /**
         * Header names compare case-insensitively, like Headers.get(). A header sent as
         * "accept-ranges" is found.
         */
        public String getFirstHeader(String key) {
            if (mHeaders != null && mHeaders.size() > 0) {
                for (int i = 0; i < mHeaders.size(); i++) {
                    if (mHeaders.name(i).equalsIgnoreCase(key)) {
                        return mHeaders.value(i);
                    }
                }
            }
            return null;
        }

        public InputStream getContentInputStream() {
            return mContentInputStream;
        }

        public int getContentLength() {
            return mContentLength;
        }

        public void setContentLength(int contentLeng) {
            mContentLength = contentLeng;
        }

        /**
         * Nulls the stream even when close() throws, so a second call does nothing and a failure
         * is only printed.
         */
        public void close() {
            if (mContentInputStream != null) {
                try {
                    mContentInputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    mContentInputStream = null;
                }
            }
        }

        public boolean isAcceptRanges() {
            return mAcceptRanges;
        }

        public String getContentType() {
            return mContentType;
        }

        public String getContentEncoding() {
            return mContentEncoding;
        }
    }
}
