/*
 * Runs one sign-in or registration at a time for a page shown in a WebView and reports the outcome
 * through Callback. execute, both login methods and register set a busy flag, and a second start
 * while the flag is set throws. execute and the password login may ask the callback to load a
 * start page through onStart. Both login methods and register also send a request to the service
 * host through doRequest. The result comes either from the page calling setUserInfo with JSON or
 * from the HTTP task's onSuccess, which forwards to setUserInfo; either way it is parsed into a
 * UserResult, while onFailure reports null.
 */
package com.welnotix.android.sdk.core.usersystem;

import android.net.Uri;
import android.webkit.JavascriptInterface;

import com.welnotix.android.sdk.lib.http.HttpRequest;
import com.welnotix.android.sdk.lib.http.HttpRequestAsyncTask;
import com.welnotix.android.sdk.lib.util.JSONUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class Authorize implements HttpRequestAsyncTask.Callback {

    /**
     * The constructor accepts only 1, 2 and 3; TYPE_NONE (0) is always rejected, so it only marks
     * an absent type.
     */
    public static final int TYPE_NONE = 0;

    public static final int TYPE_SINA = 2;

    public static final int TYPE_OFFICIAL = 3;

    public static final int TYPE_QQ = 1;

    /**
     * Intent extra key under which AuthorizeActivity returns the UserResult.
     */
    public static final String AUTHORIZE_RESULT_KEY = "Authorize_Result_Key";

    private static final String AUTHORIZE_URL_SHOW = "http://auth.example/";

    private static final String AUTHORIZE_URL_QQ = "https://graph.qq.com/oauth2" +
            ".0/authorize?scope=upload_pic,add_topic,get_user_info&client_id=YOUR_QQ_CLIENT_ID&display=mobile&response_type=code&redirect_uri=auth.example/thirdlogin/qq";

    private static final String AUTHORIZE_URL_SINA = "https://api.weibo.com/oauth2" +
            "/authorize?scope=follow_app_official_microblog&forcelogin=true&client_id" +
            "=YOUR_SINA_CLIENT_ID&redirect_uri=https://account.example/thirdlogin/sina";

    /**
     * 注册账号时使用
     */
    private final static String NICK_NAME_KEY = "nick_name";

    /**
     * Request parameter names used by the two login methods and register.
     */
    private static final String ACCESS_TOKEN_KEY = "access_token";

    private static final String PASS_KEY = "password";

    private static final String USER_KEY = "user_name";

    /**
     * Service ids appended to AUTHORIZE_URL_SHOW; user/show is sent as GET, the others as POST.
     */
    private static final String TTPOD_SERVICE_USER_SHOW_ID = "user/show";

    private static final String TTPOD_SERVICE_REGISTER_ID = "register";

    private static final String TTPOD_SERVICE_LOGIN_ID = "login";

    /**
     * JSON field names read when the full UserResult parse fails.
     */
    private static final String CODE_KEY = "code";

    private static final String MSG_KEY = "msg";

    private int mType;

    private HttpRequestAsyncTask mAsyncTask;

    private Callback mCallback;

    /**
     * Set by execute, login and register; cleared only by setUserInfo, onFailure and cancel.
     */
    private boolean mIsBusy = false;

    public static interface Callback {

        public void onStart(String url);

        public void onFinished(UserResult result);
    }

    /**
     * Any other type, including TYPE_NONE, throws, so an intent without a type makes
     * AuthorizeActivity's onCreate throw. A null callback also throws, after the type has been
     * stored.
     */
    public Authorize(int type, Callback callback) {
        if (type != TYPE_SINA && type != TYPE_OFFICIAL && type != TYPE_QQ) {
            throw new IllegalArgumentException("type must be TYPE_SINA, TYPE_QQ or TYPE_OFFICIAL");
        } else {
            mType = type;
        }
        if (callback == null) {
            throw new IllegalArgumentException("callback must not be null!");
        }
        mCallback = callback;
    }

    private void checkBusy() {
        if (mIsBusy) {
            throw new IllegalStateException("Authorize is busy");
        }
    }

    /**
     * For TYPE_QQ and TYPE_SINA the callback loads the provider's authorize page. For
     * TYPE_OFFICIAL nothing is loaded, yet the flag stays set until cancel or a result clears it,
     * so login or register on this instance throws until then.
     */
    void execute() {
        checkBusy();
        mIsBusy = true;
        switch (mType) {
            case TYPE_QQ:
                mCallback.onStart(AUTHORIZE_URL_QQ);
                break;
            case TYPE_SINA:
                mCallback.onStart(AUTHORIZE_URL_SINA);
                break;
            default:
                break;
        }
    }

    public void login(String userId, String pass) {
        checkBusy();
        mIsBusy = true;
        // Loading AUTHORIZE_URL_SHOW puts the view on a host that isReturnPage accepts, which the
        // activity checks before it takes the result.
        mCallback.onStart(AUTHORIZE_URL_SHOW);
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put(USER_KEY, userId);
        map.put(PASS_KEY, pass);
        doRequest(TTPOD_SERVICE_LOGIN_ID, map);
    }

    /**
     * Token login starts no page load; the user is fetched from user/show with a GET.
     */
    public void login(String token) {
        checkBusy();
        mIsBusy = true;
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put(ACCESS_TOKEN_KEY, token);
        doRequest(TTPOD_SERVICE_USER_SHOW_ID, map);
    }

    public void register(String userId, String pass, String nickName) {
        checkBusy();
        // The busy check runs first, so a busy non-official instance throws IllegalStateException
        // rather than this.
        if (mType != TYPE_OFFICIAL) {
            throw new IllegalArgumentException("register only for TYPE_OFFICIAL");
        }
        mIsBusy = true;
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put(USER_KEY, userId);
        map.put(PASS_KEY, pass);
        // A nick name that StringUtils.isEmpty reports as empty is left out of the request.
        if (!StringUtils.isEmpty(nickName)) {
            map.put(NICK_NAME_KEY, nickName);
        }
        doRequest(TTPOD_SERVICE_REGISTER_ID, map);
    }

    /**
     * Called by page script through the UserSystem bridge, or by onSuccess with the response body.
     */
    @JavascriptInterface
    public void setUserInfo(String info) {
        UserResult ur = null;
        try {
            ur = JSONUtils.fromJsonString(info, UserResult.class);
        } catch (Exception e) {
            // fall back to reading only the code and message fields
            try {
                // optInt and optString give 0 and an empty string for missing fields, so
                // {"code":5} yields code 5 and an empty message.
                JSONObject obj = new JSONObject(info);
                ur = new UserResult();
                ur.setCode(obj.optInt(CODE_KEY));
                ur.setMessage(obj.optString(MSG_KEY));
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        } finally {
            // Runs on every path, so the flag is cleared and the callback is called even when both
            // parses fail and ur is null.
            mIsBusy = false;
            mCallback.onFinished(ur);
        }
    }

    public boolean isBusy() {
        return mIsBusy;
    }

    public int getType() {
        return mType;
    }

    /**
     * Whether url is on a host the authorization sends the user back to: the service's own host (the qq
     * redirect_uri) or the sina redirect_uri's host.
     */
    boolean isReturnPage(String url) {
        String host = url == null ? null : Uri.parse(url).getHost();
        return host != null && (host.equalsIgnoreCase(Uri.parse(AUTHORIZE_URL_SHOW).getHost())
                || host.equalsIgnoreCase(Uri.parse(Uri.parse(AUTHORIZE_URL_SINA).getQueryParameter("redirect_uri")).getHost()));
    }

    private void doRequest(String id, HashMap<String, Object> params) {
        final String url = AUTHORIZE_URL_SHOW + id;
        // The task is kept in mAsyncTask so that cancel can stop the latest request.
        mAsyncTask = new HttpRequestAsyncTask(null,
                url, null, params, this,
                id.equals(TTPOD_SERVICE_USER_SHOW_ID) ? HttpRequest.RequestMode.REQUEST_MODE_GET
                        : HttpRequest.RequestMode.REQUEST_MODE_POST);
        mAsyncTask.execute();
    }

    public void cancel() {
        // Clears the flag even when no request is running, so the activity can call execute again
        // on its next start.
        mIsBusy = false;
        if (mAsyncTask != null) {
            mAsyncTask.cancel(true);
        }
    }

    @Override
    public void onSuccess(Object cookie, String response) {
        setUserInfo(response);
    }

    @Override
    public void onFailure(Object cookie) {
        // A failed request reports a null result.
        mIsBusy = false;
        mCallback.onFinished(null);
    }
}
