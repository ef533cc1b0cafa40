/*
 * Builds unsent HTTP request objects for the friend features of a cloud API, each typed with the
 * result class its answer is parsed into, leaving the caller to run it. Every method is static and
 * keeps no state between calls. Most calls are GET requests on APIConfig.getAPIHost(), with the
 * token as access_token and the other values as query arguments. Adding to and removing from the
 * black list instead POST a JSON body to a chat path on the Cryolite V5 host, with the token in
 * the query string.
 */
package com.welnotix.android.cloudapi;

import com.welnotix.android.cloudapi.config.APIConfig;
import com.welnotix.android.cloudapi.result.BlackListResult;
import com.welnotix.android.cloudapi.result.FriendApplyListResult;
import com.welnotix.android.cloudapi.result.FriendApplySettingStatusResult;
import com.welnotix.android.cloudapi.result.FriendConfirmResult;
import com.welnotix.android.cloudapi.result.FriendListResult;
import com.welnotix.android.cloudapi.result.FriendResult;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.GetMethodRequest;
import com.welnotix.android.sdk.lib.request.PostJsonRequest;
import com.welnotix.android.sdk.lib.request.Request;
import com.welnotix.android.sdk.lib.util.UrlUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class FriendAPI {
    private static final String PARAM_ACCESS_TOKEN = "access_token";
    /**
     * Query key under which every single-user call sends the other user's id: apply, refuse,
     * agree, delete, is_friend, del_apply and search.
     */
    private static final String PARAM_USER_ID_ONE = "id1";

    /**
     * Path parts passed with getAPIHost() to GetMethodRequest; the two chat/ paths below are
     * instead joined with a slash onto the Cryolite V5 host by hand.
     */
    private static final String METHOD_FRIEND_SETTING = "friend/setting";
    private static final String METHOD_FRIEND_SETTING_STATUS = "friend/setting_status";
    private static final String METHOD_FRIEND_APPLY = "friend/apply";
    private static final String METHOD_FRIEND_APPLY_LIST = "friend/apply_list";
    private static final String METHOD_FRIEND_REFUSE = "friend/refuse";
    private static final String METHOD_FRIEND_AGREE = "friend/agree";
    private static final String METHOD_FRIEND_LIST = "friend/list";
    private static final String METHOD_FRIEND_APPLY_NEW = "friend/apply_new";
    private static final String METHOD_FRIEND_DELETE = "friend/delete";
    private static final String METHOD_FRIEND_IS_FRIEND = "friend/is_friend";
    private static final String METHOD_SEARCH_USER = "friend/search";
    private static final String METHOD_CLEAR_FRIEND_APPLY_LIST = "friend/del_apply";
    private static final String METHOD_NOBODY_CAN_ADD_FRIEND = "friend/refuse_apply";
    private static final String METHOD_BLACK_LIST = "friend/blacklist";
    private static final String METHOD_ADD_FRIEND_TO_BLACK_LIST = "chat/add-blacklist";
    private static final String METHOD_REMOVE_FRIEND_FROM_BLACK_LIST = "chat/del-blacklist";
    private static final String METHOD_FRIENDMSG_RECEIVE_MESSAGE = "friendmsg/receive";
    private static final String METHOD_FRIENDMSG_MESSAGE_LIST = "friendmsg/msg_list";
    private static final String METHOD_HAS_FRIEND_MESSAGE = "friendmsg/msg_new";

    private static final String PARAM_MESSAGE = "msg";
    private static final String PARAM_USER_CONTENT = "content";
    private static final String PARAM_STATUS = "status";
    private static final String PARAM_PAGE = "page";
    /**
     * This literal is the exact key sent for page size by both paged lists, so it must match what
     * the server reads.
     */
    private static final String PARAM_SIZE = "szie";


    /**
     * Values of the answer's error_code that callers can branch on; 30413 sits outside the 306xx
     * run the others share.
     */
    public static final int REQUEST_ADD_FRIEND_FAIL_CODE = 30600;
    public static final int REQUEST_JUST_USER_FAIL_CODE = 30601;
    public static final int REQUEST_ALREADY_FRIEND_FAIL_CODE = 30602;
    public static final int REQUEST_NOT_FRIEND_FAIL_CODE = 30603;
    public static final int REQUEST_LIMIT_FRIEND_COUNT_FAIL_CODE = 30604;
    public static final int REQUEST_MESSAGE_COUNT_FAIL_CODE = 30605;
    public static final int REQUEST_OFFLINE_MESSAGE_COUNT_FAIL_CODE = 30606;
    public static final int REQUEST_ADD_FRIEND_IN_BLACKLIST_CODE = 30607;
    public static final int REQUEST_SET_NOBODY_ADD_FRIEND_CODE = 30609;
    public static final int REQUEST_ADD_FRIEND_TIMES_LIMIT_CODE = 30610;
    public static final int REQUEST_ADD_FRIEND_NOT_PERMISSION_CODE = 30413;
    public static final int REQUEST_ADD_FRIEND_LEVEL_TOO_LOW_CODE = 30620;
    public static final int REQUEST_ADD_FRIEND_ONLY_STAR_CODE = 30621;

    /**
     * Pages through the black list with a GET on friend/blacklist; pager and pageSize are passed
     * through without checks, so zero or negative values reach the server as given.
     */
    public static Request<BlackListResult> getBlackList(String token, int pager, int pageSize) {
        return new GetMethodRequest<BlackListResult>(BlackListResult.class, APIConfig.getAPIHost(), METHOD_BLACK_LIST)
                .addArgument(PARAM_ACCESS_TOKEN, token)
                .addArgument(PARAM_PAGE, pager)
                .addArgument(PARAM_SIZE, pageSize);
    }

    /**
     * Removes a user from the black list by POSTing {"target_id": id} as the JSON body, while the
     * token goes into the query string built by UrlUtils.buildUrl.
     */
    public static Request<BaseResult> removeFriendFromBlackList(String token, long id) {
        // json is created before put, so if put threw, the request would still carry an empty
        // object rather than null; the exception is only printed.
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("target_id", id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Built by hand rather than passed as host and method like the GET calls, so a host H
        // yields H/chat/del-blacklist before the token is appended.
        String url = APIConfig.getAPIHost_Cryolite_V5() + "/" + METHOD_REMOVE_FRIEND_FROM_BLACK_LIST;
        Map<String, Object> params = new HashMap<>();
        params.put("access_token", token);
        return new PostJsonRequest<BaseResult>(BaseResult.class, UrlUtils.buildUrl(url, params), json);
    }

    /**
     * Same shape as removeFriendFromBlackList, differing only in the chat/add-blacklist path; the
     * two should stay in step if body or token handling changes.
     */
    public static Request<BaseResult> addFriendToBlackList(String token, long id) {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("target_id", id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = APIConfig.getAPIHost_Cryolite_V5() + "/" + METHOD_ADD_FRIEND_TO_BLACK_LIST;
        Map<String, Object> params = new HashMap<>();
        params.put("access_token", token);
        return new PostJsonRequest<BaseResult>(BaseResult.class, UrlUtils.buildUrl(url, params), json);
    }

    /**
     * 申请好友
     *
     * @param token
     * @param id      ---被申请人ID
     * @param content ---申请内容
     * @return error_code为30600表示申请失败。
     * error_code为30602表示他们已经是朋友
     * error_code为30604表示自己或者对方的好友数达到阀值，无法申请更多的好友
     * error_code为30607表示对方在申请者的黑名单中
     * error_code为30609表示对方拒绝被加好友
     * error_code为30610表示好友申请次数达到上限
     * error_code为30413表示用户没有权限使用该功能
     */
    public static Request<BaseResult> applyToAddFriend(String token, long id, String content) {
        // The apply text travels as a query argument next to the token and id1, not in a request
        // body.
        return new GetMethodRequest<BaseResult>(BaseResult.class, APIConfig.getAPIHost(), METHOD_FRIEND_APPLY)
                .addArgument(PARAM_ACCESS_TOKEN, token)
                .addArgument(PARAM_USER_ID_ONE, id)
                .addArgument(PARAM_USER_CONTENT, content);
    }

    public static Request<FriendApplyListResult> getFriendApplyList(String token, int pager, int pageSize) {
        // Uses the same page and page-size keys as getBlackList, with values passed through
        // unchecked.
        return new GetMethodRequest<FriendApplyListResult>(FriendApplyListResult.class, APIConfig.getAPIHost(), METHOD_FRIEND_APPLY_LIST)
                .addArgument(PARAM_ACCESS_TOKEN, token)
                .addArgument(PARAM_PAGE, pager)
                .addArgument(PARAM_SIZE, pageSize);
    }

    /**
     * Refuses the pending apply from user id; agreeUserApplyRequest takes identical arguments, so
     * only the path decides the outcome.
     */
    public static Request<BaseResult> refuseUserApplyRequest(String token, long id) {
        return new GetMethodRequest<BaseResult>(BaseResult.class, APIConfig.getAPIHost(), METHOD_FRIEND_REFUSE)
                .addArgument(PARAM_ACCESS_TOKEN, token)
                .addArgument(PARAM_USER_ID_ONE, id);
    }

    /**
     * Accepts the apply from user id through friend/agree, mirroring the refuse call.
     */
    public static Request<BaseResult> agreeUserApplyRequest(String token, long id) {
        return new GetMethodRequest<BaseResult>(BaseResult.class, APIConfig.getAPIHost(), METHOD_FRIEND_AGREE)
                .addArgument(PARAM_ACCESS_TOKEN, token)
                .addArgument(PARAM_USER_ID_ONE, id);
    }

    /**
     * Fetches the friend list with the token alone; unlike the black list and apply list it sends
     * no page arguments.
     */
    public static Request<FriendListResult> requestFriendList(String token) {
        return new GetMethodRequest<FriendListResult>(FriendListResult.class, APIConfig.getAPIHost(), METHOD_FRIEND_LIST)
                .addArgument(PARAM_ACCESS_TOKEN, token);
    }

    /**
     * Deletes by the friend's user id under id1, the same key the apply and answer calls use.
     */
    public static Request<BaseResult> deleteFriendByFriendId(String token, long id) {
        return new GetMethodRequest<BaseResult>(BaseResult.class, APIConfig.getAPIHost(), METHOD_FRIEND_DELETE)
                .addArgument(PARAM_ACCESS_TOKEN, token)
                .addArgument(PARAM_USER_ID_ONE, id);
    }

    /**
     * Asks friend/is_friend about the user id, with the answer parsed into FriendConfirmResult
     * instead of a plain BaseResult.
     */
    public static Request<FriendConfirmResult> confirmFriendRequest(String token, long id) {
        return new GetMethodRequest<FriendConfirmResult>(FriendConfirmResult.class, APIConfig.getAPIHost(), METHOD_FRIEND_IS_FRIEND)
                .addArgument(PARAM_ACCESS_TOKEN, token)
                .addArgument(PARAM_USER_ID_ONE, id);
    }

    /**
     * Sends one id1, so each call goes to friend/del_apply for a single user.
     */
    public static Request<BaseResult> requestDeleteFriendApply(String token, long id) {
        return new GetMethodRequest<BaseResult>(BaseResult.class, APIConfig.getAPIHost(), METHOD_CLEAR_FRIEND_APPLY_LIST)
                .addArgument(PARAM_ACCESS_TOKEN, token)
                .addArgument(PARAM_USER_ID_ONE, id);
    }

    /**
     * status is sent as given with no range check; requestFriendApplySetting uses the same key, so
     * only the path picks which setting changes.
     */
    public static Request<BaseResult> requestNobodyCanAddFriend(String token, int status) {
        return new GetMethodRequest<BaseResult>(BaseResult.class, APIConfig.getAPIHost(), METHOD_NOBODY_CAN_ADD_FRIEND)
                .addArgument(PARAM_ACCESS_TOKEN, token)
                .addArgument(PARAM_STATUS, status);
    }
    /**
     * Same arguments as requestNobodyCanAddFriend but sent to friend/setting.
     */
    public static Request<BaseResult> requestFriendApplySetting(String token, int status) {
        return new GetMethodRequest<BaseResult>(BaseResult.class, APIConfig.getAPIHost(), METHOD_FRIEND_SETTING)
                .addArgument(PARAM_ACCESS_TOKEN, token)
                .addArgument(PARAM_STATUS, status);
    }
    /**
     * Takes only the token; the current setting comes back parsed into
     * FriendApplySettingStatusResult.
     */
    public static Request<FriendApplySettingStatusResult> requestSettingStatus(String token) {
        return new GetMethodRequest<FriendApplySettingStatusResult>(FriendApplySettingStatusResult.class, APIConfig.getAPIHost(), METHOD_FRIEND_SETTING_STATUS)
                .addArgument(PARAM_ACCESS_TOKEN, token);
    }

    /** Looks up one user by id for the add-friend page; the answer's error_code tells why a search failed. */
    public static Request<FriendResult> searchFriend(String token, long id) {
        // Searches by numeric id under id1, the same key the friend actions above use, not by name
        // or text.
        return new GetMethodRequest<FriendResult>(FriendResult.class, APIConfig.getAPIHost(), METHOD_SEARCH_USER)
                .addArgument(PARAM_ACCESS_TOKEN, token)
                .addArgument(PARAM_USER_ID_ONE, id);
    }
}
