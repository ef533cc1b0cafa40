/*
 * Builds and sends the love-group calls to the live service, and keeps a group name, description
 * and review state in Preferences. Two call styles are mixed. Some methods return an unexecuted
 * Request that the caller must run. Others run at once through executeWithToken with the stored
 * access token, and do nothing when UserUtils reports no token. The Preferences helpers are static
 * synchronized, so they share the class lock, and isStarGroupOpend answers from the state that
 * saveGroupState last wrote.
 */
package com.welnotix.android.cloudapi;

import com.welnotix.android.cloudapi.config.APIConfig;
import com.welnotix.android.cloudapi.result.GroupFirstTalkResult;
import com.welnotix.android.cloudapi.result.LoveDetailResult;
import com.welnotix.android.cloudapi.result.LoveGroupListResult;
import com.welnotix.android.cloudapi.result.LoveGroupTaskInfoResult;
import com.welnotix.android.cloudapi.result.RankGroupResult;
import com.welnotix.android.cloudapi.result.UserLoveGroupResult;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.GetMethodRequest;
import com.welnotix.android.sdk.lib.request.PostMethodRequestV2;
import com.welnotix.android.sdk.lib.request.Request;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.storage.environment.Preferences;
import com.welnotix.android.utils.UserUtils;

/**
 * All members are static and the only fields are constants, so no instance or shared mutable state
 * is involved in any call.
 */
public class LoveGroupApi {

    /**
     * The two true-love-group paths are joined to getAPIHost_Cryolite_V1; every other path in this
     * block goes to getAPIHost.
     */
    private static final String METHOD_GET_GROUP_LIST = "lovegroupfans/fans_group_list";
    private static final String METHOD_USER_GROUP = "lovegroupfans/user_group_info";
    private static final String METHOD_EDIT_LOVE_GROUP = "true-love-group/open";
    private static final String METHOD_GET_GROUP = "true-love-group/info";
    private static final String METHOD_FANS_RANK = "lovegrouprank/fans_rank";
    private static final String METHOD_JOIN_GROUP = "room/send_love_gift";
    private static final String METHOD_GROUP_TASK = "lovegroupfans/user_task";
    private static final String METHOD_GROUP_TASK_FIRST_CHAT = "lovegroupfans/task4_talk";
    private static final String METHOD_FANS_RANK_TODAY = "lovegrouprank/today_fans";
    private static final String METHOD_INTIMATE_RANK_TODAY = "lovegrouprank/today_intimate";

    /**
     * These are the argument names the server reads; the star's id is sent under anchor_id.
     */
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_GROUP_NAME = "group_name";
    private static final String KEY_GROUP_DESC = "group_des";
    private static final String KEY_STAR_ID = "anchor_id";
    private static final String KEY_ROOM_ID = "room_id";

    /**
     * A response code equal to this means success; the 3300x constants below give the refusal
     * reasons for an apply or a join.
     */
    public static final int RESULT_CODE_SUCCESS = 1;

    // 发起申请失败，活动详情过长
    public static final int RESULT_CODE_FAIL_DESC_LONG = 33003;
    // 发起申请失败，已在申请中
    public static final int RESULT_CODE_FAIL_IS_VERIFYING = 33004;
    // 发起申请失败，名称过长
    public static final int RESULT_CODE_FAIL_NAME_LONG = 33002;
    // 请求失败，已加入真爱团
    public static final int RESULT_CODE_FAIL_DUPLICATE_JOIN = 33005;
    // 请求失败，团名重复
    public static final int RESULT_CODE_FAIL_NAME_EXISTED = 33006;

    /**
     * These are the states written under love_group_state. -1 is also what getGroupState returns
     * when nothing was saved, and only GROUP_STATE_PASSED makes isStarGroupOpend return true.
     */
    public static final int GROUP_STATE_NOT_OPEN = -1;
    public static final int GROUP_STATE_VERIFYING = 0;
    public static final int GROUP_STATE_PASSED = 1;
    public static final int GROUP_STATE_REJECTED = 2;


    /**
     * Returns an unexecuted POST carrying the given token, name and description. Unlike the calls
     * that run at once, it takes the token as a parameter and makes no hasAccessToken check, so
     * the caller executes it and reads the 3300x codes for a long name, a long description, a
     * pending review or a taken name.
     */
    public static Request<BaseResult> applyLoveGroup(final String accessToken, final String groupName,
                                                     final String groupDesc) {
        return new PostMethodRequestV2<>(BaseResult.class, APIConfig.getAPIHost_Cryolite_V1(), METHOD_EDIT_LOVE_GROUP).addArgument(KEY_ACCESS_TOKEN, accessToken)
                .addArgument(KEY_GROUP_NAME, groupName).addArgument(KEY_GROUP_DESC, groupDesc);
    }

    /**
     * Sends the join call for the room at once, reading the stored token twice: once as the
     * access_token argument and once for executeWithToken. With no stored token it returns without
     * a request, so the callback is not called.
     */
    public static void JoinLoveGroup(final long roomId, final String tag, final RequestCallback<BaseResult> callback) {
        if (UserUtils.hasAccessToken()) {
            new PostMethodRequestV2<>(BaseResult.class,
                    APIConfig.getAPIHost(),
                    METHOD_JOIN_GROUP)
                    .addArgument(KEY_ACCESS_TOKEN, UserUtils.getAccessToken())
                    .addArgument(KEY_ROOM_ID, roomId)
                    .setTag(tag)
                    .executeWithToken(UserUtils.getAccessToken(), callback);
        }
    }

    /**
     * The current user's membership of the room star's love group. Same token guard as
     * JoinLoveGroup: when logged out, no request is made and no callback fires.
     */
    public static void getUserLoveGroupInfo(final long roomId, final String reqTag, final RequestCallback<UserLoveGroupResult> callback) {
        if (UserUtils.hasAccessToken()) {
            new GetMethodRequest<>(UserLoveGroupResult.class, APIConfig.getAPIHost(), METHOD_USER_GROUP)
                    .setTag(reqTag)
                    .addArgument(KEY_ACCESS_TOKEN, UserUtils.getAccessToken())
                    .addArgument(KEY_ROOM_ID, roomId)
                    .executeWithToken(UserUtils.getAccessToken(), callback);
        }
    }

    /**
     * Fetches the user's task state for the room's group under the same token guard, but sets no
     * tag on the request, unlike the join, membership and star-detail calls.
     */
    public static void getUserLoveGroupTaskInfo(final long roomId,final RequestCallback<LoveGroupTaskInfoResult> callback) {
        if (UserUtils.hasAccessToken()) {
            new GetMethodRequest<>(LoveGroupTaskInfoResult.class,
                    APIConfig.getAPIHost(),
                    METHOD_GROUP_TASK)
                    .addArgument(KEY_ACCESS_TOKEN, UserUtils.getAccessToken())
                    .addArgument(KEY_ROOM_ID, roomId)
                    .executeWithToken(UserUtils.getAccessToken(), callback);
        }
    }


    /**
     * Fetches a star's group detail by anchor id from the Cryolite V1 host, the host
     * applyLoveGroup posts to. With no stored token it does nothing.
     */
    public static void getStarLoveGroupInfo(long anchorId, String reqTag, RequestCallback<LoveDetailResult> callback) {
        if (UserUtils.hasAccessToken()) {
            new GetMethodRequest<>(LoveDetailResult.class, APIConfig.getAPIHost_Cryolite_V1(), METHOD_GET_GROUP)
                    .setTag(reqTag)
                    .addArgument(KEY_ACCESS_TOKEN, UserUtils.getAccessToken())
                    .addArgument(KEY_STAR_ID, anchorId).executeWithToken(UserUtils.getAccessToken(), callback);
        }
    }

    /**
     * Returns an unexecuted room fan-rank request that carries no token. The literal "room_id" is
     * the same name as KEY_ROOM_ID.
     */
    public static Request<RankGroupResult> loveGroupRank(final long roomId) {
        return new GetMethodRequest<>(RankGroupResult.class, APIConfig.getAPIHost(), METHOD_FANS_RANK)
                .addArgument("room_id", roomId);
    }

    /**
     * The token comes from the caller rather than from UserUtils, and nothing here checks it
     * before it is added.
     */
    public static Request<LoveGroupListResult> getLoveGroupList(final String token) {
        return new GetMethodRequest<>(LoveGroupListResult.class,
                APIConfig.getAPIHost(),
                METHOD_GET_GROUP_LIST).addArgument(KEY_ACCESS_TOKEN, token);
    }

    /**
     * Returns true only for state 1; verifying (0), rejected (2) and the unsaved default (-1) all
     * give false. No server call is made, so the answer is only as fresh as the last
     * saveGroupState.
     */
    public static boolean isStarGroupOpend() {
        return getGroupState() == GROUP_STATE_PASSED;
    }


    /**
     * Makes two edits, each committed on its own. Because this method and the getters hold the
     * same class lock, a getter call waits until both commits have finished.
     */
    public static synchronized void saveGroupToLocal(String groupName, String desc) {
        Preferences.edit().putString("love_group_name", groupName).commit();
        Preferences.edit().putString("love_group_desc", desc).commit();
    }

    /**
     * Both getters return an empty string when nothing has been saved under their key.
     */
    public static synchronized String getGroupNameFromLocal() {
        return Preferences.getString("love_group_name", "");
    }

    public static synchronized String getGroupDescFromLocal() {
        return Preferences.getString("love_group_desc", "");
    }

    /**
     * The int is stored as given; nothing checks that it is one of the GROUP_STATE_ values.
     */
    public static synchronized void saveGroupState(int state) {
        Preferences.edit().putInt("love_group_state", state).commit();
    }

    public static synchronized int getGroupState() {
        return Preferences.getInt("love_group_state", GROUP_STATE_NOT_OPEN);
    }

    /**
     * Today's fan ranking, and today's intimate ranking below, take no arguments at all, not even
     * a token or a room id.
     */
    public static Request<RankGroupResult> loveGroupRankFansToday() {
        return new GetMethodRequest<>(RankGroupResult.class, APIConfig.getAPIHost(), METHOD_FANS_RANK_TODAY);
    }

    public static Request<RankGroupResult> loveGroupRankIntimateToday() {
        return new GetMethodRequest<>(RankGroupResult.class, APIConfig.getAPIHost(), METHOD_INTIMATE_RANK_TODAY);
    }


    /**
     * Reports the first-chat task using whatever room id LiveCommonData holds at call time rather
     * than a parameter. It is guarded by the stored token like the other immediate calls.
     */
    public static void sendFirstTalkToServer(RequestCallback<GroupFirstTalkResult> callback) {
        if (UserUtils.hasAccessToken()) {
            new GetMethodRequest<>(GroupFirstTalkResult.class, APIConfig.getAPIHost(), METHOD_GROUP_TASK_FIRST_CHAT)
                    .addArgument(KEY_ACCESS_TOKEN, UserUtils.getAccessToken())
                    .addArgument(KEY_ROOM_ID, LiveCommonData.getRoomId())
                    .executeWithToken(UserUtils.getAccessToken(), callback);
        }
    }
}
