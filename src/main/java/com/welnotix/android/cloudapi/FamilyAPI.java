/*
 * Builds one Request per family endpoint without sending it: every public method returns a fresh
 * GetMethodRequest or PostMethodRequest aimed at APIConfig.getAPIHost() plus a method path
 * constant, with its arguments already attached. Most factories go through the three private
 * builders at the bottom and then chain further addArgument or addUrlArgument calls onto the
 * returned Request: paged for anonymous lists, get for token-scoped reads and post for every
 * change. A few reads with no paging and no token build their GetMethodRequest directly. Several
 * public methods are second names that only delegate to another factory, so both names yield the
 * same request.
 */
package com.welnotix.android.cloudapi;

import com.welnotix.android.cloudapi.config.APIConfig;
import com.welnotix.android.cloudapi.result.FamilyApplyListResult;
import com.welnotix.android.cloudapi.result.FamilyApplyRecordResult;
import com.welnotix.android.cloudapi.result.FamilyAwardBagCountResult;
import com.welnotix.android.cloudapi.result.FamilyAwardRecordResult;
import com.welnotix.android.cloudapi.result.FamilyInfoResult;
import com.welnotix.android.cloudapi.result.FamilyListResult;
import com.welnotix.android.cloudapi.result.FamilyMemberApplyRecordResult;
import com.welnotix.android.cloudapi.result.FamilyMemberCostListResult;
import com.welnotix.android.cloudapi.result.FamilyMemberListResult;
import com.welnotix.android.cloudapi.result.FamilyRankListResult;
import com.welnotix.android.cloudapi.result.FamilyRoomInfoResult;
import com.welnotix.android.cloudapi.result.FamilyRoomListResult;
import com.welnotix.android.cloudapi.result.FamilyStarListResult;
import com.welnotix.android.cloudapi.result.FamilyStarRankListResult;
import com.welnotix.android.cloudapi.result.FamilyTopicListResult;
import com.welnotix.android.cloudapi.result.FavFamilyRoomListResult;
import com.welnotix.android.cloudapi.result.FollowingResult;
import com.welnotix.android.cloudapi.result.TopicCommentResult;
import com.welnotix.android.cloudapi.result.TopicInfoResult;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.GetMethodRequest;
import com.welnotix.android.sdk.lib.request.PostMethodRequest;
import com.welnotix.android.sdk.lib.request.Request;

/**
 * Static factories for the family (guild) requests: a family's page, members, stars and topics, the
 * user's own applications, the leader's tools, awards and rankings, and the family rooms. Reads are
 * GETs on the API host and changes are POSTs carrying the access token.
 */
public final class FamilyAPI {

    /**
     * Argument name under which get and post attach the token; every token-scoped request, read or
     * write, sends it as an ordinary argument.
     */
    private static final String KEY_ACCESS_TOKEN = "access_token";
    /**
     * Argument names shared by paged and by the token-scoped list factories that add page and size
     * themselves.
     */
    private static final String KEY_PAGE = "page";
    private static final String KEY_SIZE = "size";

    /**
     * Method paths passed to the request constructors together with the API host; each public
     * factory uses one of them, and the second-name factories reach the same constant through
     * delegation.
     */
    private static final String METHOD_INFO = "family/info";
    private static final String METHOD_MEMBERS = "family/members";
    private static final String METHOD_STARS = "family/stars";
    private static final String METHOD_TOPICS = "family/topics";
    private static final String METHOD_TOPIC_INFO = "family/topic";
    private static final String METHOD_TOPIC_COMMENTS = "family/topic/comments";
    private static final String METHOD_TOPIC_ADD = "family/topic/add";
    private static final String METHOD_COMMENT_ADD = "family/topic/comment";
    private static final String METHOD_COMMENT_REPLY = "family/topic/reply";
    private static final String METHOD_CREATE_APPLY = "family/create/apply";
    private static final String METHOD_CREATE_APPLY_RESULT = "family/create/apply_result";
    private static final String METHOD_JOIN_APPLY = "family/join/apply";
    private static final String METHOD_JOIN_APPLY_RECORD = "family/join/apply_record";
    private static final String METHOD_APPLY_CANCEL = "family/apply/cancel";
    private static final String METHOD_APPLY_LIST = "family/apply/list";
    private static final String METHOD_APPLY_HANDLE = "family/apply/handle";
    private static final String METHOD_EXIT = "family/exit";
    private static final String METHOD_CLOSE = "family/close";
    private static final String METHOD_NOTICE = "family/edit/notice";
    private static final String METHOD_PIC = "family/edit/pic";
    private static final String METHOD_KICK = "family/member/kick";
    private static final String METHOD_PRIV = "family/member/priv";
    private static final String METHOD_COST_MEMBERS = "family/cost/members";
    private static final String METHOD_AWARD_COUNT = "family/award/count";
    private static final String METHOD_AWARD_RECORD = "family/award/record";
    private static final String METHOD_AWARD_SEND = "family/award/send";
    private static final String METHOD_RANK = "family/rank";
    private static final String METHOD_STAR_RANK = "family/star_rank";
    private static final String METHOD_ROOMS = "family/rooms";
    private static final String METHOD_ROOM_INFO = "family/room";
    private static final String METHOD_FAV_ROOMS = "family/fav_rooms";
    private static final String METHOD_ROOM_FOLLOW = "family/room/follow";
    private static final String METHOD_ROOM_UNFOLLOW = "family/room/unfollow";
    private static final String METHOD_ROOM_FOLLOWING = "family/room/following";
    private static final String METHOD_LIST = "family/list";

    /**
     * Never instantiated; the class only holds static factories.
     */
    private FamilyAPI() {
    }

    // ---- a family's page ----

    public static Request<FamilyInfoResult> familyInfo(long familyId, int page, int size) {
        // Sends page and size as named arguments and the family id through addUrlArgument; for
        // example familyInfo(7, 1, 20) yields a GET on family/info with page=1, size=20 and 7 as
        // its URL argument.
        return paged(FamilyInfoResult.class, METHOD_INFO, page, size).addUrlArgument(familyId);
    }

    /**
     * Second name for familyInfo; it returns an identical request, so changes belong in
     * familyInfo.
     */
    public static Request<FamilyInfoResult> getFamilyInfo(long familyId, int page, int size) {
        return familyInfo(familyId, page, size);
    }

    public static Request<FamilyMemberListResult> familyMemberList(long familyId, int page, int size) {
        // Same shape as familyInfo, with page and size from paged and the family id as URL
        // argument; no token is sent.
        return paged(FamilyMemberListResult.class, METHOD_MEMBERS, page, size).addUrlArgument(familyId);
    }

    public static Request<FamilyStarListResult> familyStarList(long familyId, int page, int size) {
        return paged(FamilyStarListResult.class, METHOD_STARS, page, size).addUrlArgument(familyId);
    }

    public static Request<FamilyStarListResult> requestFamilyStarList(long familyId, int page, int size) {
        // Second name for familyStarList.
        return familyStarList(familyId, page, size);
    }

    public static Request<FamilyTopicListResult> familyTopicList(long familyId, int page, int size) {
        return paged(FamilyTopicListResult.class, METHOD_TOPICS, page, size).addUrlArgument(familyId);
    }

    public static Request<TopicInfoResult> topicInfo(String topicId) {
        // A single topic needs no paging or token, so it skips the builders and passes the topic
        // id as the URL argument.
        return new GetMethodRequest<>(TopicInfoResult.class, APIConfig.getAPIHost(), METHOD_TOPIC_INFO).addUrlArgument(topicId);
    }

    /**
     * Takes size before page, unlike its neighbours, but hands them to paged in page, size order;
     * swapping the arguments at a call site silently swaps the page number and the page size.
     */
    public static Request<TopicCommentResult> topicComment(String topicId, int size, int page) {
        return paged(TopicCommentResult.class, METHOD_TOPIC_COMMENTS, page, size).addUrlArgument(topicId);
    }

    // ---- topics and comments ----

    public static Request<BaseResult> addTopic(String accessToken, long familyId, String title, String content, String authCode) {
        // The family id travels here as the named argument family_id, not through addUrlArgument
        // as in the reads above.
        return post(METHOD_TOPIC_ADD, accessToken)
                .addArgument("family_id", familyId)
                .addArgument("title", title)
                .addArgument("content", content)
                .addArgument("auth_code", authCode);
    }

    public static Request<BaseResult> addComment(String accessToken, String topicId, String content, String authCode) {
        // Comments point at a topic by its string id, and replies below point at a comment
        // instead; otherwise the argument set is the same.
        return post(METHOD_COMMENT_ADD, accessToken)
                .addArgument("topic_id", topicId)
                .addArgument("content", content)
                .addArgument("auth_code", authCode);
    }

    public static Request<BaseResult> addCommentReply(String accessToken, String commentId, String content, String authCode) {
        return post(METHOD_COMMENT_REPLY, accessToken)
                .addArgument("comment_id", commentId)
                .addArgument("content", content)
                .addArgument("auth_code", authCode);
    }

    // ---- joining, creating, leaving ----

    public static Request<BaseResult> applyCreateFamily(String accessToken, String familyName, String badgeName) {
        // No family id is sent: the request names the family to create by family_name and
        // badge_name only.
        return post(METHOD_CREATE_APPLY, accessToken)
                .addArgument("family_name", familyName)
                .addArgument("badge_name", badgeName);
    }

    public static Request<FamilyApplyRecordResult> getUserFamilyApplyResult(String accessToken) {
        // Token-only read: get attaches access_token and nothing else, so the token alone picks
        // the user.
        return get(FamilyApplyRecordResult.class, METHOD_CREATE_APPLY_RESULT, accessToken);
    }

    public static Request<BaseResult> applyJoin(String accessToken, long familyId) {
        // Only the token and family_id are sent; nothing else goes with the application.
        return post(METHOD_JOIN_APPLY, accessToken).addArgument("family_id", familyId);
    }

    public static Request<FamilyMemberApplyRecordResult> requestMemberApplyRecord(String accessToken) {
        return get(FamilyMemberApplyRecordResult.class, METHOD_JOIN_APPLY_RECORD, accessToken);
    }

    public static Request<BaseResult> cancelApply(String accessToken, String recordId) {
        // The record id is a string and is the only thing besides the token that picks which
        // application is cancelled.
        return post(METHOD_APPLY_CANCEL, accessToken).addArgument("record_id", recordId);
    }

    public static Request<BaseResult> exitFamily(String accessToken) {
        // Neither exitFamily nor closeFamily sends a family id; the token from post is their only
        // argument.
        return post(METHOD_EXIT, accessToken);
    }

    // ---- the leader's tools ----

    public static Request<BaseResult> closeFamily(String accessToken) {
        return post(METHOD_CLOSE, accessToken);
    }

    public static Request<BaseResult> editFamilyNotice(String accessToken, String notice) {
        // The text is passed on as given; no check on length or content happens here.
        return post(METHOD_NOTICE, accessToken).addArgument("notice", notice);
    }

    public static Request<BaseResult> editFamilyPic(String accessToken, String picUrl) {
        return post(METHOD_PIC, accessToken).addArgument("pic_url", picUrl);
    }

    /**
     * Needs the token, so it uses get and adds page and size by hand instead of paged, which sends
     * no token.
     */
    public static Request<FamilyApplyListResult> requestFamilyApplyList(String accessToken, int page, int size) {
        return get(FamilyApplyListResult.class, METHOD_APPLY_LIST, accessToken).addArgument(KEY_PAGE, page).addArgument(KEY_SIZE, size);
    }

    /** status is the leader's answer to the application (agree or refuse). */
    public static Request<BaseResult> requestHandleApplyMember(String accessToken, String applyId, int status) {
        // No value check on status happens here; whatever int the caller gives is sent.
        return post(METHOD_APPLY_HANDLE, accessToken).addArgument("apply_id", applyId).addArgument("status", status);
    }

    public static Request<BaseResult> kickOutMember(String accessToken, long memberId) {
        return post(METHOD_KICK, accessToken).addArgument("member_id", memberId);
    }

    public static Request<BaseResult> requestKickOutMember(String accessToken, long memberId) {
        // Second name for kickOutMember.
        return kickOutMember(accessToken, memberId);
    }

    /** priv 4 makes the member a deputy, 2 an ordinary member. */
    public static Request<BaseResult> setMemberPriv(String accessToken, long memberId, int priv) {
        // priv is sent unchecked, so values other than 4 and 2 reach the server as given.
        return post(METHOD_PRIV, accessToken).addArgument("member_id", memberId).addArgument("priv", priv);
    }

    public static Request<BaseResult> requestChooseMemberType(String accessToken, long memberId, int priv) {
        // Second name for setMemberPriv, with the same argument order: memberId, then priv.
        return setMemberPriv(accessToken, memberId, priv);
    }

    public static Request<FamilyMemberCostListResult> requestCostMemberList(long familyId) {
        // Read by family id alone, with no token and no paging; the id goes through
        // addUrlArgument.
        return new GetMethodRequest<>(FamilyMemberCostListResult.class, APIConfig.getAPIHost(), METHOD_COST_MEMBERS).addUrlArgument(familyId);
    }

    // ---- awards and rankings ----

    public static Request<FamilyAwardBagCountResult> requestAwardCount(String accessToken) {
        // Token-only read, built like getUserFamilyApplyResult.
        return get(FamilyAwardBagCountResult.class, METHOD_AWARD_COUNT, accessToken);
    }

    public static Request<FamilyAwardRecordResult> requestAwardRecord(String accessToken, int page, int size) {
        // Same token-plus-paging pattern as requestFamilyApplyList.
        return get(FamilyAwardRecordResult.class, METHOD_AWARD_RECORD, accessToken).addArgument(KEY_PAGE, page).addArgument(KEY_SIZE, size);
    }

    public static Request<BaseResult> sendAward(String accessToken, long userId, int count) {
        // userId and count are sent as user_id and count, with no range check here.
        return post(METHOD_AWARD_SEND, accessToken).addArgument("user_id", userId).addArgument("count", count);
    }

    public static Request<FamilyRankListResult> requestRank() {
        // The only factory here whose request carries no argument at all: no token, page, size or
        // id.
        return new GetMethodRequest<>(FamilyRankListResult.class, APIConfig.getAPIHost(), METHOD_RANK);
    }

    /**
     * Puts familyId last, after page and size, unlike the other family-scoped lists that take it
     * first.
     */
    public static Request<FamilyStarRankListResult> requestFamilyStarRankList(int page, int size, long familyId) {
        return paged(FamilyStarRankListResult.class, METHOD_STAR_RANK, page, size).addUrlArgument(familyId);
    }

    // ---- family rooms ----

    public static Request<FamilyRoomListResult> getRoomList(int page, int size) {
        // Anonymous paged list with no family id and no extra argument.
        return paged(FamilyRoomListResult.class, METHOD_ROOMS, page, size);
    }

    public static Request<FamilyRoomInfoResult> getRoomInfo(long roomId) {
        // Looks a room up by its numeric id as URL argument, without a token.
        return new GetMethodRequest<>(FamilyRoomInfoResult.class, APIConfig.getAPIHost(), METHOD_ROOM_INFO).addUrlArgument(roomId);
    }

    public static Request<FavFamilyRoomListResult> getFavRoomList(String accessToken, int page, int size) {
        // Token-scoped paged list, built like requestFamilyApplyList.
        return get(FavFamilyRoomListResult.class, METHOD_FAV_ROOMS, accessToken).addArgument(KEY_PAGE, page).addArgument(KEY_SIZE, size);
    }

    public static Request<FavFamilyRoomListResult> getFavFamilyRoomList(String accessToken, int page, int size) {
        // Second name for getFavRoomList.
        return getFavRoomList(accessToken, page, size);
    }

    public static Request<BaseResult> follow(String accessToken, long roomId) {
        // follow and unfollow send the same arguments and differ only in method path, so each is
        // its own endpoint rather than a toggle flag.
        return post(METHOD_ROOM_FOLLOW, accessToken).addArgument("room_id", roomId);
    }

    public static Request<BaseResult> unfollow(String accessToken, long roomId) {
        return post(METHOD_ROOM_UNFOLLOW, accessToken).addArgument("room_id", roomId);
    }

    public static Request<FollowingResult> isFollowing(String accessToken, long roomId) {
        // A read carrying the token plus room_id, typed to FollowingResult rather than BaseResult.
        return get(FollowingResult.class, METHOD_ROOM_FOLLOWING, accessToken).addArgument("room_id", roomId);
    }

    // ---- the family list ----

    /** One page of families in the order the type asks for (hot, newest, most members). */
    public static Request<FamilyListResult> familyList(int type, int page, int size) {
        // type is sent unchecked next to page and size.
        return paged(FamilyListResult.class, METHOD_LIST, page, size).addArgument("type", type);
    }

    // ---- builders ----

    private static <R extends BaseResult> Request<R> paged(Class<R> clazz, String method, int page, int size) {
        // Anonymous GET with page and size; callers add any id or filter to the Request it
        // returns, so for page 1 and size 20 the request carries page=1 and size=20 and nothing
        // else until more is chained.
        return new GetMethodRequest<>(clazz, APIConfig.getAPIHost(), method).addArgument(KEY_PAGE, page).addArgument(KEY_SIZE, size);
    }

    private static <R extends BaseResult> Request<R> get(Class<R> clazz, String method, String accessToken) {
        // Token-scoped GET with no paging; factories that need pages add page and size themselves.
        return new GetMethodRequest<>(clazz, APIConfig.getAPIHost(), method).addArgument(KEY_ACCESS_TOKEN, accessToken);
    }

    private static Request<BaseResult> post(String method, String accessToken) {
        // Every change goes through here, so each POST is typed to BaseResult and gets the token
        // first, with per-call arguments chained after.
        return new PostMethodRequest<>(BaseResult.class, APIConfig.getAPIHost(), method).addArgument(KEY_ACCESS_TOKEN, accessToken);
    }
}
