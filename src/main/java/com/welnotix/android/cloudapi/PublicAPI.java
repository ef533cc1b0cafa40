/*
 * Builds the app's requests to its cloud HTTP API, with one static factory per endpoint, and
 * returns each one as a Request typed with the result class its response is parsed into. A factory
 * picks a base host from one of the APIConfig getters and a path from the string constants here.
 * It then adds query arguments, path segments through addUrlArgument, or a JSON body. Many
 * factories also read the current user id, access token or general device parameters while they
 * build, so a request built before a login still carries the values from before it. The class
 * holds no mutable state; its few non-request helpers read the user cache and per-user
 * preferences.
 */
package com.welnotix.android.cloudapi;

import android.text.TextUtils;

import com.welnotix.android.base.BaseApplication;
import com.welnotix.android.cloudapi.config.APIConfig;
import com.welnotix.android.cloudapi.config.BannerType;
import com.welnotix.android.cloudapi.config.RoomType;
import com.welnotix.android.cloudapi.result.HelpListResult;
import com.welnotix.android.cloudapi.result.AuthCodeResult;
import com.welnotix.android.cloudapi.result.BannerResult;
import com.welnotix.android.cloudapi.result.CategorieContentResult;
import com.welnotix.android.cloudapi.result.CategorieResult;
import com.welnotix.android.cloudapi.result.CityRoomResult;
import com.welnotix.android.cloudapi.result.CitysResult;
import com.welnotix.android.cloudapi.result.FlashGiftBagResult;
import com.welnotix.android.cloudapi.result.GMPlanResult;
import com.welnotix.android.cloudapi.result.GuardListResult;
import com.welnotix.android.cloudapi.result.GuardPriceResult;
import com.welnotix.android.cloudapi.result.GuessFavoriteStarListResult;
import com.welnotix.android.cloudapi.result.HeadlineStarsResult;
import com.welnotix.android.cloudapi.result.HeatRoomData;
import com.welnotix.android.cloudapi.result.HeatsRankingsResult;
import com.welnotix.android.cloudapi.result.HomeSearchResult;
import com.welnotix.android.cloudapi.result.KeyResult;
import com.welnotix.android.cloudapi.result.LableListResult;
import com.welnotix.android.cloudapi.result.LaunchImageResult;
import com.welnotix.android.cloudapi.result.LianmaiRoomListResult;
import com.welnotix.android.cloudapi.result.MiniAppQRCodeResult;
import com.welnotix.android.cloudapi.result.MissionStatusResult;
import com.welnotix.android.cloudapi.result.MmNoResult;
import com.welnotix.android.cloudapi.result.NewComersRoomResult;
import com.welnotix.android.cloudapi.result.PlazaResult;
import com.welnotix.android.cloudapi.result.PublicInformResult;
import com.welnotix.android.cloudapi.result.RecommendPhrasesResult;
import com.welnotix.android.cloudapi.result.RoomItemListResult;
import com.welnotix.android.cloudapi.result.RoomListResult;
import com.welnotix.android.cloudapi.result.RuickReplyListResult;
import com.welnotix.android.cloudapi.result.SearchResult;
import com.welnotix.android.cloudapi.result.SearchStarResult;
import com.welnotix.android.cloudapi.result.SignGiftResult;
import com.welnotix.android.cloudapi.result.SignInfoResult;
import com.welnotix.android.cloudapi.result.SignRoomIdResult;
import com.welnotix.android.cloudapi.result.SofaListResult;
import com.welnotix.android.cloudapi.result.SpoofCountResult;
import com.welnotix.android.cloudapi.result.SpoofInfoResult;
import com.welnotix.android.cloudapi.result.StarPhotoListResult;
import com.welnotix.android.cloudapi.result.TimeStampResult;
import com.welnotix.android.cloudapi.result.TrendResult;
import com.welnotix.android.cloudapi.result.TrendStarListResult;
import com.welnotix.android.cloudapi.result.UploadTokenResult;
import com.welnotix.android.cloudapi.result.UserListResult;
import com.welnotix.android.cloudapi.result.UsersStatusResult;
import com.welnotix.android.cloudapi.result.VideoStreamUrlResult;
import com.welnotix.android.cloudapi.result.MemeStarResult;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.DeleteMethodRequest;
import com.welnotix.android.sdk.lib.request.GetMethodRequest;
import com.welnotix.android.sdk.lib.request.HasPasswordResult;
import com.welnotix.android.sdk.lib.request.HomeRecommendResult;
import com.welnotix.android.sdk.lib.request.IsMasterResult;
import com.welnotix.android.sdk.lib.request.PostJsonRequest;
import com.welnotix.android.sdk.lib.request.PostMethodRequest;
import com.welnotix.android.sdk.lib.request.PostMethodRequestV2;
import com.welnotix.android.sdk.lib.request.Request;
import com.welnotix.android.sdk.lib.util.EnvironmentUtils;
import com.welnotix.android.sdk.lib.util.SecurityUtils;
import com.welnotix.android.sdk.lib.util.UrlUtils;
import com.welnotix.android.utils.Des;
import com.welnotix.android.storage.environment.Preferences;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.utils.cache.UserCache;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class PublicAPI {

    /**
     * Base path for the general room listing. Most listing factories below send to this same path
     * and differ only in the sort, filter, tag, bean-range, province or live arguments they add.
     */
    private static final String METHOD_ROOM_LIST = "public/room_list";

    private static final String METHOD_SEARCH_LIST = "search/room_list";

    private static final String METHOD_NEARBY_ROOMS = "near/room_list";

    private static final String METHOD_ROOM_RECOMMAND = "public/room_found_latest";

    private static final String METHOD_NEW_ROOM_LIST = "public/new_room_list";

    /**
     * METHOD_ROOM_LIVE_LATEST and METHOD_NEW_STAR_ROOM are aliases of METHOD_NEW_ROOM_LIST.
     * Editing that one string therefore moves every factory that uses any of the three names,
     * including the six-argument allStarRoomList, hotRoomList and the ten-argument SelectStar.
     */
    private static final String METHOD_ROOM_LIVE_LATEST = METHOD_NEW_ROOM_LIST;

    private static final String METHOD_NEW_STAR_ROOM = METHOD_NEW_ROOM_LIST;

    private static final String METHOD_ROOM_TAG = "public/room_tag";

    private static final String METHOD_HOT_ROOM_LIST = "hot/room_list";

    private static final String METHOD_HOT_ROOM_RECOMM = "hot/room_recomm";

    private static final String METHOD_GUESS_FAVORITE_STAR = "recomms/guess_like";

    private static final String METHOD_NEW_PLAZA = "homes";

    private static final String METHOD_NEWCOMERS_ROOMS="newcomers/rooms";

    private static final String METHOD_USER_STAR_REC_ROOM = "public/user_recomm_list";

    private static final String METHOD_FREE_GIFT_ROOM = "public/free_gift_recomm_list";

    private static final String METHOD_RECOMMEND_PHRASES = "chat/recommend_phrases";

    /**
     * The two block-word list paths differ only in their last segment: 1 for this list and 0 for
     * METHOD_KEY_WORD.
     */
    private static final String METHOD_SENSITIVE_WORD = "public/blackword_list/1";

    private static final String METHOD_KEY_WORD = "public/blackword_list/0";

    private static final String METHOD_GM_PLAN="gm_room_plan";

    /**
     * Same path that the five-argument allStarRoomList writes out as a literal, so the two strings
     * have to be kept in step by hand.
     */
    private static final String METHOD_ROOM_DATAGRAND_LIST = "public/room_datagrand";
    private static final String METHOD_DAY_LOGIN = "user/day_login";
    private static final String METHOD_FEEDBACK = "public/feedback";
    private static final String METHOD_FETCH_AUTH_CODE = "authcode/fetch";
    private static final String METHOD_GET_BANNER = "public/poster";
    private static final String METHOD_GET_PAY_BANNER = "public/poster_charge";
    private static final String METHOD_HAS_PASSWORD = "user/is_set_pwd";
    private static final String METHOD_HELP_LIST = "public/notice";
    private static final String METHOD_HOME_REOMMEND = "home/msg";
    private static final String METHOD_KEYWORD = "keyword";
    private static final String METHOD_LUCKY_DRAW_SUMMARY = "chongzhi/lucky-draw/me/summary";
    private static final String METHOD_MINIAPP_QR_CODE = "wxprogram/qr_code";
    private static final String METHOD_NEED_CHANGE_PASSWORD = "pwd/pwd_time";
    /**
     * The query string is part of the path constant itself, so requestPublicInform always asks for
     * size 2 and type 2 without adding arguments of its own.
     */
    private static final String METHOD_PUBLIC_INFORM = "public/inform?size=2&type=2";
    private static final String METHOD_ROOM_SPOOF = "public/cszs_spoof";
    private static final String METHOD_SEARCH = "search";
    private static final String METHOD_SEARCH_WORD = "public/search";
    private static final String METHOD_SOFA_LIST = "public/room_sofa";
    private static final String METHOD_STAR_PHOTO = "zone/photo_list";
    private static final String METHOD_STAR_STATUS = "public/room_by_ids";
    private static final String METHOD_VERIFY_CODE = "info/verify_sms_code";
    private static final String OPEN_ID = "open_id";

    public static final int DEFAULT_SIZE_FOR_SWITCH_ROOM = 20;

    public static final int INTER_SORT = 0;
    public static final int POPULAR_SORT = 1;

    public static final int FAV_STAR_FOCUS = 5;
    public static final int STAR_RANK = 3;
    public static final int STAR_SIGN_TIME = 4;

    /**
     * Query parameter names shared by the factories. Several keys used earlier in the class, such
     * as KEY_UID, KEY_ACCESS_TOKEN, KEY_CHANNEL_ID and KEY_EXECUTE_IDS, are declared further down.
     * Java accepts this because they are static final compile-time constants, and methods only run
     * after class initialization.
     */
    private static final String KEY_ROOM_ID = "room_id";
    private static final String KEY_PAGE = "page";
    private static final String KEY_SIZE = "size";
    private static final String KEY_FILTER = "filter";
    private static final String KEY_SORT = "sort";
    private static final String KEY_TAG = "tag";
    private static final String KEY_LIVE_TYPE = "live_type";
    private static final String KEY_LIVE = "live";
    private static final String KEY_SEX = "sex";
    private static final String KEY_ORDER = "order";
    private static final String KEY_PROVINCE = "province";
    private static final String KEY_CID = "cid";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_SBEAN = "sbean";
    private static final String KEY_EBEAN = "ebean";
    private static final String KEY_ID1 = "id1";
    private static final String KEY_TYPE = "type";
    private static final String KEY_OFFSET = "offset";
    private static final String KEY_LIMIT = "limit";
    private static final String KEY_CONTENT = "content";
    private static final String KEY_PACKAGE_NAME = "package";
    private static final String KEY_ROOMS_ID = "ids";

    private static final String KEY_COORDINATE_X = "coordinate_x";
    private static final String KEY_COORDINATE_Y = "coordinate_y";
    private static final String ROOM_GUARDS = "public/room_guards";

    private static final String KEY_HORN = "horn";

    public static final int DEFAULT_SIZE = 30;

    /**
     * Guard list for one room on the default host. The room goes into the query under id1, not
     * room_id.
     */
    public static Request<GuardListResult> requestRoomGuardList(long id1) {
        return new GetMethodRequest<>(GuardListResult.class, APIConfig.getAPIHost(), ROOM_GUARDS).addArgument(KEY_ID1, id1);
    }

    /**
     * Nearby rooms on the v3 host. The first two arguments go out as coordinate_x and
     * coordinate_y, the page value as offset and size as limit. The current user id is read from
     * UserUtils when the request is built.
     */
    public static Request<RoomItemListResult> requestNearbyRooms(String roomArea, String starsSex, int page, int size) {
        return new GetMethodRequest<>(RoomItemListResult.class, APIConfig.getAPIHost_Cryolite_V3(), METHOD_NEARBY_ROOMS)
                .addArgument(KEY_COORDINATE_X, roomArea)
                .addArgument(KEY_COORDINATE_Y, starsSex)
                .addArgument(KEY_OFFSET, page)
                .addArgument(KEY_UID,UserUtils.getUserId())
                .addArgument(KEY_LIMIT, size);
    }

    private static final String METHOD_ROOM_CITIES = "public/room_citys";
    public static Request<CityRoomResult> requestRoomCities() {
        return new GetMethodRequest<>(CityRoomResult.class, APIConfig.getAPIHost(), METHOD_ROOM_CITIES);
    }

    /**
     * Live rooms of one province on the general listing path. live_type and sort are fixed at 0
     * and live at the string true, so only the province and the paging vary.
     */
    public static Request<RoomListResult> provinceRoomList(String province, int page, int size) {
        return new GetMethodRequest<>(RoomListResult.class, APIConfig.getAPIHost(), METHOD_ROOM_LIST)
                .addArgument("live_province", province)
                .addArgument(KEY_PAGE, page)
                .addArgument(KEY_SIZE, size)
                .addArgument(KEY_LIVE_TYPE, 0)
                .addArgument(KEY_SORT, 0)
                .addArgument(KEY_LIVE, "true");
    }

    /**
     * Delegates with liveType 0, the same live_type that provinceRoomList fixes.
     */
    public static Request<RoomListResult> allStarRoomList(int page, int size) {
        return allStarRoomList(page, size, 0);
    }

    /**
     * Sort 0 and live true are fixed and liveType is passed through. For example,
     * allStarRoomList(2, 20) ends up sending sort=0, page=2, size=20, live_type=0 and live=true.
     */
    public static Request<RoomListResult> allStarRoomList(int page, int size, int liveType) {
        return new GetMethodRequest<>(RoomListResult.class, APIConfig.getAPIHost(), METHOD_ROOM_LIST)
                .addArgument(KEY_SORT, 0)
                .addArgument(KEY_PAGE, page)
                .addArgument(KEY_SIZE, size)
                .addArgument(KEY_LIVE_TYPE, liveType)
                .addArgument(KEY_LIVE, "true");
    }

    /**
     * The six-argument and five-argument overloads that start with userId and categoryId differ
     * only by one extra int. This one goes to the new-room path through METHOD_ROOM_LIVE_LATEST,
     * the other to public/room_datagrand. Adding or dropping an argument at a call site therefore
     * switches endpoints without any compile error.
     */
    public static Request<RoomListResult> allStarRoomList(long userId, final long categoryId, int lable, int page, int size, int liveType) {
        return new GetMethodRequest<>(RoomListResult.class, APIConfig.getAPIHost(), METHOD_ROOM_LIVE_LATEST)
                .addArgument(KEY_SORT, 0)
                .addArgument(KEY_USER_ID, userId)
                .addArgument(KEY_CID,categoryId)
                .addArgument(KEY_PAGE, page)
                .addArgument(KEY_SIZE, size)
                .addArgument(KEY_LIVE_TYPE, liveType)
                .addArgument(KEY_LIVE, "true");
    }

    /**
     * Same arguments as the six-argument overload, but sent to public/room_datagrand.
     */
    public static Request<RoomListResult> allStarRoomList(long userId, final long categoryId,int page, int size,int liveType) {
        return new GetMethodRequest<>(RoomListResult.class, APIConfig.getAPIHost(), "public/room_datagrand")
                .addArgument(KEY_SORT, 0)
                .addArgument(KEY_USER_ID, userId)
                .addArgument(KEY_CID,categoryId)
                .addArgument(KEY_PAGE, page)
                .addArgument(KEY_SIZE, size)
                .addArgument(KEY_LIVE_TYPE, liveType)
                .addArgument(KEY_LIVE, "true");
    }

    /**
     * Rooms carrying one tag, with sort 1 and plain page/size paging. Unlike the all-star lists it
     * sends neither live nor live_type.
     */
    public static Request<RoomListResult> tagStarRoomList(String tagId, int page, int size) {
        return new GetMethodRequest<>(RoomListResult.class, APIConfig.getAPIHost(), METHOD_ROOM_LIST)
                .addArgument(KEY_SORT, 1)
                .addArgument(KEY_TAG, tagId)
                .addArgument(KEY_PAGE, page)
                .addArgument(KEY_SIZE, size);
    }

    /**
     * Latest-found rooms for a user and category, with recomm_datagrand sent as the string true
     * and sort 1. KEY_RECOMM_DATAGRAND is declared just below the method, which is legal for a
     * compile-time constant.
     */
    public static Request<RoomListResult> recommendRoomList(long userId, final long categoryId, int page, int size) {
        return new GetMethodRequest<>(RoomListResult.class, APIConfig.getAPIHost(), METHOD_ROOM_RECOMMAND)
                .addArgument(KEY_PAGE, page)
                .addArgument(KEY_SIZE, size)
                .addArgument(KEY_USER_ID,userId)
                .addArgument(KEY_CID,categoryId)
                .addArgument(KEY_RECOMM_DATAGRAND,"true")
                .addArgument(KEY_SORT, 1);
    }
    private static final String KEY_RECOMM_DATAGRAND="recomm_datagrand";

    /**
     * Sort 1 on the new-room path for a user and category, with page and size. Neither live nor
     * live_type is sent.
     */
    public static Request<RoomListResult> hotRoomList(long userId, final long categoryId,int page, int size , int lable) {
        return new GetMethodRequest<>(RoomListResult.class, APIConfig.getAPIHost(), METHOD_ROOM_LIVE_LATEST)
                .addArgument(KEY_USER_ID,userId)
                .addArgument(KEY_CID,categoryId)
                .addArgument(KEY_PAGE, page)
                .addArgument(KEY_SIZE, size)
                .addArgument(KEY_SORT, 1);
    }

    /**
     * latestRoomList and newStarRecRoomList send the same arguments to the same path and differ
     * only in filter: 2 here and 3 there. Both pass live as a boolean rather than as the string
     * true used by most other listings.
     */
    public static Request<RoomListResult> latestRoomList(int page, int size) {
        return new GetMethodRequest<>(RoomListResult.class, APIConfig.getAPIHost(), METHOD_NEW_ROOM_LIST)
                .addArgument(KEY_LIVE_TYPE, 0)
                .addArgument(KEY_LIVE, true)
                .addArgument(KEY_FILTER, 2)
                .addArgument(KEY_SORT, 0)
                .addArgument(KEY_PAGE, page)
                .addArgument(KEY_SIZE, size);
    }

    public static Request<RoomListResult> newStarRecRoomList(int page, int size) {
        return new GetMethodRequest<>(RoomListResult.class, APIConfig.getAPIHost(), METHOD_NEW_ROOM_LIST)
                .addArgument(KEY_LIVE_TYPE, 0)
                .addArgument(KEY_LIVE, true)
                .addArgument(KEY_FILTER, 3)
                .addArgument(KEY_SORT, 0)
                .addArgument(KEY_PAGE, page)
                .addArgument(KEY_SIZE, size);
    }

    /**
     * Only size is sent, so the server alone decides which rooms the list holds.
     */
    public static Request<RoomListResult> userStarRecRoomList(int size) {
        return new GetMethodRequest<>(RoomListResult.class, APIConfig.getAPIHost(), METHOD_USER_STAR_REC_ROOM)
                .addArgument(KEY_SIZE, size);
    }



    public static Request<RoomListResult> freeGiftRoomList() {
        return new GetMethodRequest<>(RoomListResult.class, APIConfig.getAPIHost(), METHOD_FREE_GIFT_ROOM);
    }

    /**
     * Every filter is passed through as a caller-supplied string, in the order size, page, live,
     * sex, province, sort, order. This overload uses the general listing path; the ten-argument
     * one below adds user_id and cid and uses the new-room path.
     */
    public static Request<RoomListResult> SelectStar(String order, String sort, String live,String sex, String province, int page ,int size) {
        return new GetMethodRequest<>(RoomListResult.class, APIConfig.getAPIHost(), METHOD_ROOM_LIST)
                .addArgument(KEY_SIZE, size)
                .addArgument(KEY_PAGE, page)
                .addArgument(KEY_LIVE, live)
                .addArgument(KEY_SEX, sex)
                .addArgument(KEY_PROVINCE, province)
                .addArgument(KEY_SORT, sort)
                .addArgument(KEY_ORDER, order);
    }

    /**
     * Same filters as the seven-argument SelectStar, plus user_id and cid, sent to
     * METHOD_ROOM_LIVE_LATEST.
     */
    public static Request<RoomListResult> SelectStar(long userId, final long categoryId, String order, String sort, String live ,String sex, String province, int page ,int size,int liveType) {
        return new GetMethodRequest<>(RoomListResult.class, APIConfig.getAPIHost(), METHOD_ROOM_LIVE_LATEST)
                .addArgument(KEY_USER_ID,userId)
                .addArgument(KEY_CID,categoryId)
                .addArgument(KEY_SIZE, size)
                .addArgument(KEY_PAGE, page)
                .addArgument(KEY_LIVE, live)
                .addArgument(KEY_SEX, sex)
                .addArgument(KEY_PROVINCE, province)
                .addArgument(KEY_SORT, sort)
                .addArgument(KEY_ORDER, order);
    }

    /**
     * filter, live_type and sort are strings from the caller, while order is always the string -1.
     */
    public static Request<RoomListResult> selectRoomListStar(String sort, String live, String filter, String liveType, int page, int size) {
        return new GetMethodRequest<>(RoomListResult.class, APIConfig.getAPIHost(), METHOD_ROOM_LIST)
                .addArgument(KEY_SIZE, size)
                .addArgument(KEY_PAGE, page)
                .addArgument(KEY_LIVE, live)
                .addArgument(KEY_FILTER, filter)
                .addArgument(KEY_LIVE_TYPE, liveType)
                .addArgument(KEY_SORT, sort)
                .addArgument(KEY_ORDER, "-1");
    }

    /**
     * Sends only paging and sort 3, with no live, tag or bean filter.
     */
    public static Request<RoomListResult> allRankStarRoomList(int page, int size) {
        return new GetMethodRequest<>(RoomListResult.class, APIConfig.getAPIHost(), METHOD_ROOM_LIST)
                .addArgument(KEY_PAGE, page)
                .addArgument(KEY_SIZE, size)
                .addArgument(KEY_SORT, 3);
    }

    /**
     * superStarRoomList, giantStarRoomList, brightStarRoomList and newRoomList split the listing
     * by bean count. Each tier's sbean is the ebean of the tier below, so the four ranges run
     * 0–106000, 106000–561000, 561000–1616000 and 1616000–Integer.MAX_VALUE.
     */
    public static Request<RoomListResult> superStarRoomList(int page, int size) {
        return new GetMethodRequest<>(RoomListResult.class, APIConfig.getAPIHost(), METHOD_ROOM_LIST)
                .addArgument(KEY_PAGE, page)
                .addArgument(KEY_SIZE, size)
                .addArgument(KEY_SBEAN, BEAN_COUNT_GIANT_STAR_END)
                .addArgument(KEY_EBEAN, Integer.MAX_VALUE);
    }

    /**
     * Second-highest band: sbean is BEAN_COUNT_BRIGHT_STAR_END (561000) and ebean is
     * BEAN_COUNT_GIANT_STAR_END (1616000).
     */
    public static Request<RoomListResult> giantStarRoomList(int page, int size) {
        return new GetMethodRequest<>(RoomListResult.class, APIConfig.getAPIHost(), METHOD_ROOM_LIST)
                .addArgument(KEY_PAGE, page)
                .addArgument(KEY_SIZE, size)
                .addArgument(KEY_SBEAN, BEAN_COUNT_BRIGHT_STAR_END)
                .addArgument(KEY_EBEAN, BEAN_COUNT_GIANT_STAR_END);
    }

    /**
     * Band from 106000 to 561000. A star with 200000 beans lies between those bounds, so it is
     * listed here rather than in giantStarRoomList or newRoomList.
     */
    public static Request<RoomListResult> brightStarRoomList(int page, int size) {
        return new GetMethodRequest<>(RoomListResult.class, APIConfig.getAPIHost(), METHOD_ROOM_LIST)
                .addArgument(KEY_PAGE, page)
                .addArgument(KEY_SIZE, size)
                .addArgument(KEY_SBEAN, BEAN_COUNT_RED_STAR_END)
                .addArgument(KEY_EBEAN, BEAN_COUNT_BRIGHT_STAR_END);
    }

    /**
     * Lowest band, sbean 0 to ebean 106000. It filters on bean count only, not on when a room was
     * created.
     */
    public static Request<RoomListResult> newRoomList(int page, int size) {
        return new GetMethodRequest<>(RoomListResult.class, APIConfig.getAPIHost(), METHOD_ROOM_LIST)
                .addArgument(KEY_PAGE, page)
                .addArgument(KEY_SIZE, size)
                .addArgument(KEY_SBEAN, 0)
                .addArgument(KEY_EBEAN, BEAN_COUNT_RED_STAR_END);
    }


    /**
     * METHOD_TIME_STAMP is declared after this method, which compiles because it is a constant.
     */
    public static Request<TimeStampResult> timeStamp() {
        return new GetMethodRequest<>(TimeStampResult.class, APIConfig.getAPIHost(), METHOD_TIME_STAMP);
    }

    private static final String METHOD_TIME_STAMP = "public/t_hex";

    //发送广播
    public static Request<BaseResult> sendBroadcast(String token, long rid, String content, RoomType roomType) {
        // token and rid become path segments after room/broadcast, in that order, so swapping the
        // two addUrlArgument calls changes the URL. content, horn 1, the room type's value and qd,
        // taken from general parameter f, go into the query.
        return new GetMethodRequest<>(BaseResult.class, APIConfig.getAPIHost(), METHOD_SEND_BROADCAST)
                .addUrlArgument(token)
                .addUrlArgument(rid)
                .addArgument(KEY_CONTENT, content)
                .addArgument(KEY_HORN, 1)
                .addArgument(KEY_TYPE,roomType.getValue())
                .addArgument("qd", EnvironmentUtils.GeneralParameters.parameters().get("f"));
    }

    private static final String METHOD_SEND_BROADCAST = "room/broadcast";

    //广点通激活
    private static final String METHOD_GUANGDIANTONG = "devices/active";
    /**
     * POSTs to devices/active on the Cryolite host with no arguments added here.
     */
    public static Request<BaseResult> reportGuangDianTong() {
        return new PostMethodRequestV2<>(BaseResult.class, APIConfig.getAPIHost_Cryolite(), METHOD_GUANGDIANTONG);

    }
    /**
     * Daily login report. The access token is a path segment, followed by qd, p=1 and a fresh smid
     * from getSmidCode. Every general parameter is then merged in and device_id is removed.
     * removeArguments has to stay after addArguments, otherwise the merged general parameters
     * could put device_id back.
     */
    public static Request<BaseResult> loginStatistics(String accessToken) {
        return new GetMethodRequest<>(BaseResult.class, APIConfig.getAPIHost(), METHOD_DAY_LOGIN)
                .addUrlArgument(accessToken)
                .addArgument("qd", EnvironmentUtils.GeneralParameters.parameters().get("f"))
                .addArgument("p", 1)
                .addArgument("smid", getSmidCode())
                .addArguments(EnvironmentUtils.GeneralParameters.parameters())
                .removeArguments("device_id");
    }

    /**
     * Here the token goes into the query under access_token, whereas loginStatistics and
     * sendBroadcast put theirs in the path.
     */
    public static Request<HasPasswordResult> hasSettedPassword(String accessToken) {
        return new GetMethodRequest<>(HasPasswordResult.class, APIConfig.getAPIHost(), METHOD_HAS_PASSWORD)
                .addArgument(KEY_ACCESS_TOKEN, accessToken);

    }

    /**
     * Sent to the user-center host, not the general host, and the answer is parsed as a plain
     * BaseResult.
     */
    public static Request<BaseResult> needChangePassword(String accessToken) {
        return new GetMethodRequest<>(BaseResult.class, APIConfig.getUserAPIHost(), METHOD_NEED_CHANGE_PASSWORD)
                .addArgument(KEY_ACCESS_TOKEN, accessToken);
    }

    /**
     * Passes a null catId, which makes the two-argument overload leave cat_id out.
     */
    public static Request<BannerResult> getBanner(BannerType type) {
        return getBanner(type, null);
    }

    /**
     * The banner type's value is a path segment under public/poster; package name, current user id
     * and build channel go into the query. The builder is held in a raw Request so that cat_id can
     * be added conditionally after the chain.
     */
    public static Request<BannerResult> getBanner(BannerType type, String catId) {
        String channel = EnvironmentUtils.Config.getChannel();
        String packageName = EnvironmentUtils.getPackageName();
        Request request =  new GetMethodRequest<>(BannerResult.class, APIConfig.getAPIHost(), METHOD_GET_BANNER)
                .addUrlArgument(type.getValue())
                .addArgument(KEY_PACKAGE_NAME, packageName)
                .addArgument(KEY_UID, UserUtils.getUserId())
                .addArgument(KEY_CHANNEL_ID, channel);
        // TextUtils.isEmpty treats null and an empty string alike, so either one leaves cat_id out
        // of the query.
        if (!TextUtils.isEmpty(catId)) {
            request.addArgument(CAT_ID, catId);
        }
        return request;
    }


    /**
     * Sends terminal 1, and the current user id under the key _id rather than uid.
     */
    public static Request<BannerResult> getPayBanner() {
        return new GetMethodRequest<>(BannerResult.class, APIConfig.getAPIHost(), METHOD_GET_PAY_BANNER)
                .addArgument("terminal", 1)
                .addArgument("_id", UserUtils.getUserId());
    }

    /**
     * The star id is a path segment under zone/photo_list, while page and size go into the query.
     */
    public static Request<StarPhotoListResult> allStarPhoto(long starId,int page,int size) {
        return new GetMethodRequest<>(StarPhotoListResult.class, APIConfig.getAPIHost(), METHOD_STAR_PHOTO)
                .addUrlArgument(starId)
                .addArgument(KEY_PAGE,page)
                .addArgument(KEY_SIZE,size);
    }

    public static Request<SofaListResult> sofaList(long roomId) {
        return new GetMethodRequest<>(SofaListResult.class, APIConfig.getAPIHost(), METHOD_SOFA_LIST)
                .addUrlArgument(roomId);
    }
    /**
     * Keyword room search on the v3 host with the current user id. searchRoom below is a separate
     * v6 endpoint with paging.
     */
    public static Request<RoomListResult> searchResultListByKey(String key) {
        return new GetMethodRequest<>(RoomListResult.class, APIConfig.getAPIHost_Cryolite_V3(), METHOD_SEARCH_LIST)
                .addArgument(KEY_KEYWORD, key)
                .addArgument(KEY_UID,UserUtils.getUserId());
    }
    private static final String METHOD_GUESS_LIKES = "guess-likes";
    private static final String KEY_NICK_NAME = "nick_name";
    /**
     * Pages with offset and limit on the v5 host, unlike the page/size pairs of the older
     * listings.
     */
    public static Request<LableListResult> guessLikes( int offset ,  int limit) {
        return new GetMethodRequest<>(LableListResult.class, APIConfig.getAPIHost_Cryolite_V5(), METHOD_GUESS_LIKES)
                .addArgument(KEY_OFFSET, offset)
                .addArgument(KEY_UID,UserUtils.getUserId())
                .addArgument(KEY_LIMIT, limit);
    }

    private static final String METHOD_HEATS_RANKINGS = "heats/rankings";
    public static Request<HeatsRankingsResult> heatsRankings(int size) {
        return new GetMethodRequest<>(HeatsRankingsResult.class, APIConfig.getAPIHost_Cryolite_V6(), METHOD_HEATS_RANKINGS)
                .addArgument(KEY_SIZE, size);
    }

    /**
     * Combined search on the v6 host. The search term goes out as q, together with the token and
     * user id read at build time.
     */
    public static Request<HomeSearchResult> search(String key) {
        return new GetMethodRequest<>(HomeSearchResult.class, APIConfig.getAPIHost_Cryolite_V6(), METHOD_SEARCH)
                .addArgument(KEY_ACCESS_TOKEN, UserUtils.getAccessToken())
                .addArgument(KEY_UID, UserUtils.getUserId())
                .addArgument("q",key);
    }
    private static final String METHOD_ROOMS_SEARCH = "rooms/search";
    /**
     * searchRoom, searchStar and searchUser send identical arguments: q, access_token, uid, page
     * and size. They differ in path, in host version (stars on v8, the other two on v6) and in
     * result class.
     */
    public static Request<SearchResult.StarsList> searchRoom(String key,int page, int size) {
        return new GetMethodRequest<>(SearchResult.StarsList.class, APIConfig.getAPIHost_Cryolite_V6(), METHOD_ROOMS_SEARCH)
                .addArgument("q",key)
                .addArgument(KEY_ACCESS_TOKEN,UserUtils.getAccessToken())
                .addArgument(KEY_UID,UserUtils.getUserId())
                .addArgument(KEY_PAGE, page)
                .addArgument(KEY_SIZE, size);
    }
    private static final String METHOD_STARS_SEARCH = "stars/search";
    public static Request<HomeSearchResult> searchStar(String key,int page, int size) {
        return new GetMethodRequest<>(HomeSearchResult.class, APIConfig.getAPIHost_Cryolite_V8(), METHOD_STARS_SEARCH)
                .addArgument("q",key)
                .addArgument(KEY_ACCESS_TOKEN,UserUtils.getAccessToken())
                .addArgument(KEY_UID,UserUtils.getUserId())
                .addArgument(KEY_PAGE, page)
                .addArgument(KEY_SIZE, size);
    }

    private static final String METHOD_USERS_SEARCH = "users/search";
    public static Request<SearchResult.UsersData > searchUser(String key,int page, int size) {
        return new GetMethodRequest<>(SearchResult.UsersData.class, APIConfig.getAPIHost_Cryolite_V6(), METHOD_USERS_SEARCH)
                .addArgument("q",key)
                .addArgument(KEY_ACCESS_TOKEN,UserUtils.getAccessToken())
                .addArgument(KEY_UID,UserUtils.getUserId())
                .addArgument(KEY_PAGE, page)
                .addArgument(KEY_SIZE, size);
    }
    public static Request<PublicInformResult> requestPublicInform() {
        return new GetMethodRequest<>(PublicInformResult.class, APIConfig.getAPIHost(), METHOD_PUBLIC_INFORM);
    }
    /**
     * public/room_by_ids is shared with requestRoomType. This factory passes a caller-built ids
     * string and parses a RoomListResult; the other passes a single id and parses a
     * UsersStatusResult.
     */
    public static Request<RoomListResult> requestUsersResult(String ids){
        return new GetMethodRequest<>(RoomListResult.class, APIConfig.getAPIHost(), METHOD_STAR_STATUS)
                .addArgument(KEY_ROOMS_ID, ids);
    }

    public static Request<UsersStatusResult> requestRoomType(long id) {
        return new GetMethodRequest<>(UsersStatusResult.class, APIConfig.getAPIHost(), METHOD_STAR_STATUS)
                .addArgument(KEY_ROOMS_ID, id);
    }


    public static Request<AuthCodeResult> requestAuthCode() {
        return new GetMethodRequest<>(AuthCodeResult.class, APIConfig.getUserAPIHost(), METHOD_FETCH_AUTH_CODE);
    }

    public static Request<PlazaResult> requestPlazaData(long uid, long version) {
        GetMethodRequest<PlazaResult> getMethodRequest = new GetMethodRequest<>(PlazaResult.class, APIConfig.getAPIHost_Cryolite_V7(), METHOD_NEW_PLAZA);
        // A uid of zero or below is left out, so such a request carries no arguments at all.
        if (uid > 0) {
            getMethodRequest.addArgument(KEY_UID, uid);
        }
        return getMethodRequest;
    }

    /***********get categories data*********/

    private static final String METHOD_CATEGORIES = "categories";
    private static final String KEY_VERSION = "version";

    /**
     * Sends version=new with the current uid and token. It is the only factory here that calls
     * setRetryCount, with a value of 3.
     */
    public static Request<CategorieResult> requestCategoriesData() {
        return new GetMethodRequest<>(CategorieResult.class, APIConfig.getAPIHost_Cryolite_V5(), METHOD_CATEGORIES)
                .addArgument(KEY_VERSION,"new")
                .addArgument(KEY_UID,UserUtils.getUserId())
                .addArgument(KEY_ACCESS_TOKEN,UserUtils.getAccessToken())
                .setRetryCount(3);

    }
    /**
     * categoryId is spliced into the path, so category 7 gives categories/7/stars. The uid is
     * always the current one.
     */
    public static Request<CategorieContentResult> requestCategoriesContentData(long categoryId, int offset, int limit) {

        return new GetMethodRequest<>(CategorieContentResult.class, APIConfig.getAPIHost_Cryolite_V5(), "categories/"+categoryId+ "/stars")
                .addArgument(KEY_OFFSET,offset)
                .addArgument(KEY_UID,UserUtils.getUserId())
                .addArgument(KEY_LIMIT,limit);

    }
    public static Request<CategorieContentResult> requestNewCategoriesContentData(long categoryId, int offset, int limit) {

        // Unlike requestCategoriesContentData, the uid is the current user id only when an access
        // token is present. With a null or empty token, null is passed as the uid value.
        return new GetMethodRequest<>(CategorieContentResult.class, APIConfig.getAPIHost_Cryolite_V5(), "categories/"+categoryId+ "/all-stars")
                .addArgument(KEY_OFFSET,offset)
                .addArgument(KEY_UID,!TextUtils.isEmpty(UserUtils.getAccessToken()) ? UserUtils.getUserId():null)
                .addArgument(KEY_LIMIT,limit);
    }
    /************upload**********/
    private static final String METHOD_STATISTIC_WELCOME_EVENT = "statistic/welcome_event";
    /**
     * All five values are forwarded unchanged as query arguments, and nothing is read from the
     * environment here.
     */
    public static Request<BaseResult> requestUploadStatistic(String qd,String version,String button , String imei,String date) {
        return new GetMethodRequest<>(BaseResult.class, APIConfig.getAPIHost(), METHOD_STATISTIC_WELCOME_EVENT)
                .addArgument("qd", qd)
                .addArgument("version", version)
                .addArgument("button", button)
                .addArgument("imei", imei)
                .addArgument("date", date);
    }
    private static final String METHOD_LAUNCH_IMAGE = "appload/load_page";
    /**
     * Splash image for this build. It sends qd from general parameter f plus the package name and
     * channel, the same identity fields that getBanner sends.
     */
    public static Request<LaunchImageResult> requestLaunchImage() {
        String channel = EnvironmentUtils.Config.getChannel();
        String packageName = EnvironmentUtils.getPackageName();
        return new GetMethodRequest<>(LaunchImageResult.class, APIConfig.getAPIHost(), METHOD_LAUNCH_IMAGE)
                .addArgument("qd", EnvironmentUtils.GeneralParameters.parameters().get("f"))
                .addArgument(KEY_PACKAGE_NAME, packageName)
                .addArgument(KEY_CHANNEL_ID, channel);
    }

    private static final String METHOD_VIDEO_TOKEN = "photo/star_video_token";
    public static Request<UploadTokenResult> videoUploadToken(String accessToken) {
        return new GetMethodRequest<>(UploadTokenResult.class, APIConfig.getAPIHost(), METHOD_VIDEO_TOKEN)
                .addArgument(KEY_ACCESS_TOKEN, accessToken);
    }

    private static final String METHOD_VIDEO_STREAM_URL = "public/http_pull_url";

    public static Request<VideoStreamUrlResult> getVideoStreamUrl(long roomId) {
        return new GetMethodRequest<>(VideoStreamUrlResult.class, APIConfig.getAPIHost(), METHOD_VIDEO_STREAM_URL)
                .addUrlArgument(roomId);
    }

    //音频的
    private static final String METHOD_AUDIO_STREAM_URL = "public/http_pull_url/audio";

    /**
     * Field names for the accuseStar POST. The picture key includes the brackets as part of its
     * name.
     */
    private static final String METHOD_ACCUSE = "user/accuse";
    private static final String KEY_CONTACT = "contact";
    private static final String KEY_DESC = "desc";
    private static final String KEY_PICS = "pics[]";
    private static final String KEY_PLATFORM = "platform";
    private static final String KEY_REPORT_SCENE = "report_scene";

    /**
     * Report POST with platform fixed at 2. Only the first picture path is sent under pics[]; e.g.
     * a list of three paths sends just the first. A null or empty list sends null for that key.
     */
    public static Request<BaseResult> accuseStar(String access_token, long id1,String type,String desc, int report_scene, List<String> pics) {
        return new PostMethodRequestV2<>(BaseResult.class, APIConfig.getAPIHost(), METHOD_ACCUSE)
                .addArgument(KEY_ACCESS_TOKEN, access_token)
                .addArgument(KEY_ID1,id1)
                .addArgument(KEY_TYPE,type)
                .addArgument(KEY_REPORT_SCENE,report_scene)
                .addArgument(KEY_PLATFORM,2)
                .addArgument(KEY_DESC,desc)
                .addArgument(KEY_PICS,pics != null && pics.size() > 0 ? pics.get(0) : null)
                .addArgument("qd", EnvironmentUtils.GeneralParameters.parameters().get("f"));

    }

    /**
     * Help notices as a JSON POST to /public/notice on the v3 host, with type 4 and terminal_type
     * ANDROID in the body. urlParams stays empty, so buildUrl only gets the bare URL. If a put
     * failed, the body would hold whatever fields were set before the exception.
     */
    public static Request<HelpListResult> requestHelpList(){
        JSONObject postParams = null;
        try {
            postParams = new JSONObject();
            postParams.put("type", 4);
            postParams.put("terminal_type","ANDROID");
        } catch (Exception e) {
        }

        Map<String, Object> urlParams = new HashMap<String, Object>();
        String url = APIConfig.getAPIHost_Cryolite_V3() + "/public/notice";
        url = UrlUtils.buildUrl(url, urlParams);

        return new PostJsonRequest<>(HelpListResult.class, url, postParams);
    }



    /**
     * Builds the smid token by joining the DNA value, the package name and the current time in
     * milliseconds with commas, then RC4-encrypting the result through SecurityUtils. The
     * timestamp makes every call's result different. Any exception, whether from reading the
     * values or from encrypting, yields an empty string instead of propagating.
     */
    public static String getSmidCode() {
        String smId = "";
        try {
            String mQd = EnvironmentUtils.GeneralParameters.getDna();
            String packageName = BaseApplication.getApplication().getPackageName();
            long currentTimeMillis = System.currentTimeMillis();
            smId = SecurityUtils.RC4.encrypt(mQd + "," + packageName + "," + currentTimeMillis);
        } catch (Exception e) {
            return "";
        }
        return smId;
    }

    private static final String METHOD_ADD_ADMIN = "room/add_admin";
    private static final String METHOD_DELETE_ADMIN = "room/del_admin";
    private static final String KEY_UID = "uid";

    /**
     * Token, room id and uid become three path segments in that order. requestDeleteAdmin builds
     * the same URL shape under room/del_admin.
     */
    public static Request<BaseResult> requestAddAdmin(String accessToken,long roomId,long uid){
        return new GetMethodRequest<>(BaseResult.class, APIConfig.getAPIHost(), METHOD_ADD_ADMIN)
                .addUrlArgument(accessToken)
                .addUrlArgument(roomId)
                .addUrlArgument(uid);
    }

    public static Request<BaseResult> requestDeleteAdmin(String accessToken,long roomId,long uid){
        return new GetMethodRequest<>(BaseResult.class, APIConfig.getAPIHost(), METHOD_DELETE_ADMIN)
                .addUrlArgument(accessToken)
                .addUrlArgument(roomId)
                .addUrlArgument(uid);
    }

    /**
     * 新用户首次充值相关的接口
     */

    private static final String METHOD_STRAR_CHAT_TO_USER_FOR_FIRST_RECHARGE = "chargedrecomm/report_star_replay";
    private static final String METHOD_USER_ENTER_ROOM_FOR_FIRST_CHATTING = "chargedrecomm/report_user_enter";

    private static final String KEY_STAR_ID = "star_id";

    /**
     * 口令功能，根据房间ID领取口令
     */
    private static final String METHOD_CSZS_SPOOF = "room/cszs_spoof";
    private static final String KEY_ACCESS_TOKEN = "access_token";

    /**
     * Both first-recharge reports send star_id and user_id as query arguments. This one targets
     * report_star_replay; requestUserEnterRoomForForChat targets report_user_enter.
     */
    public static Request<BaseResult> requestStarChatToUserForFirstRecharge(long userId,long starId) {
        return new GetMethodRequest<>(BaseResult.class, APIConfig.getAPIHost(), METHOD_STRAR_CHAT_TO_USER_FOR_FIRST_RECHARGE)
                .addArgument(KEY_STAR_ID,starId)
                .addArgument(KEY_USER_ID,userId);
    }

    public static Request<BaseResult> requestUserEnterRoomForForChat(long userId,long starId) {
        return new GetMethodRequest<>(BaseResult.class, APIConfig.getAPIHost(), METHOD_USER_ENTER_ROOM_FOR_FIRST_CHATTING)
                .addArgument(KEY_STAR_ID,starId)
                .addArgument(KEY_USER_ID,userId);
    }

    /**
     * Sends room_id with the caller's token. requestSpoofRoom reads public/cszs_spoof with no
     * token, and requestSpoofCont sends only the token.
     */
    public static Request<BaseResult> requestSpoofStar(long roomID,String acessToken) {
        return new GetMethodRequest<>(BaseResult.class, APIConfig.getAPIHost(), METHOD_CSZS_SPOOF)
                .addArgument(KEY_ROOM_ID,roomID)
                .addArgument(KEY_ACCESS_TOKEN,acessToken);
    }

    private static final String METHOD_CSZS_SPOOF_CONT = "room/cszs_spoof_count";
    public static Request<SpoofCountResult> requestSpoofCont(String accessToken) {
        return new GetMethodRequest<>(SpoofCountResult.class, APIConfig.getAPIHost(), METHOD_CSZS_SPOOF_CONT)
                .addArgument(KEY_ACCESS_TOKEN,accessToken);
    }

    public static Request<SpoofInfoResult> requestSpoofRoom(long roomId) {
        return new GetMethodRequest<>(SpoofInfoResult.class, APIConfig.getAPIHost(), METHOD_ROOM_SPOOF)
                .addArgument(KEY_ROOM_ID,roomId);
    }

    private static final String METHOD_HEADLINE_STARS = "rankings/top-stars";
    private static final String METHOD_HOUR_STARS = "rankings/hour-stars";
    /**
     * is24hour chooses the path: true uses rankings/top-stars and false uses rankings/hour-stars.
     * Both go to the Cryolite host with the given uid.
     */
    public static Request<HeadlineStarsResult> requestHeadlineStars(long uid,boolean is24hour) {
        String apiHost = APIConfig.getAPIHost_Cryolite();
        String method = is24hour ? METHOD_HEADLINE_STARS : METHOD_HOUR_STARS;
        return new GetMethodRequest<>(HeadlineStarsResult.class, apiHost, method)
                .addArgument(KEY_UID,uid);
    }

    /**
     * Field names for reportAppList. It always sends every key here except mm_id, which is
     * conditional.
     */
    private static final String METHOD_REPORT_APPLIST= "public/user_terminal_log";
    private static final String KEY_PKG_NAME = "pkg_name";
    private static final String KEY_PKG_VERSION = "pkg_version";
    private static final String KEY_OS = "os";
    private static final String KEY_OS_VERSION = "os_version";
    private static final String KEY_WLAN = "wlan";
    private static final String KEY_DEVICE_PRODUCER = "device_producer";
    private static final String KEY_DEVICE_ID = "device_id";
    private static final String KEY_CC = "cc";
    private static final String KEY_CHANNEL_ID = "channel";
    private static final String KEY_APP_LIST = "app_list";
    private static final String KEY_MEMMEZHIBO_ID = "mm_id";

    /**
     * Both branches POST the same ten fields. The only difference is that mm_id is added when
     * memmeID is non-zero, so passing 0 leaves that key out entirely.
     */
    public static Request<BaseResult> reportAppList(String pkgName,String pkgVersion,String os,String osVersion,
                                                    String wlan,String producer,String deviceId,String cc,
                                                    String channel,String appList,long memmeID) {
        if(memmeID!=0) {
            return new PostMethodRequestV2<>(BaseResult.class, APIConfig.getAPIHost(), METHOD_REPORT_APPLIST)
                    .addArgument(KEY_PKG_NAME,pkgName)
                    .addArgument(KEY_PKG_VERSION,pkgVersion)
                    .addArgument(KEY_OS,os)
                    .addArgument(KEY_OS_VERSION,osVersion)
                    .addArgument(KEY_WLAN,wlan)
                    .addArgument(KEY_DEVICE_PRODUCER,producer)
                    .addArgument(KEY_DEVICE_ID,deviceId)
                    .addArgument(KEY_CC,cc)
                    .addArgument(KEY_CHANNEL_ID,channel)
                    .addArgument(KEY_APP_LIST,appList)
                    .addArgument(KEY_MEMMEZHIBO_ID,memmeID);
        }else{
            return new PostMethodRequestV2<>(BaseResult.class, APIConfig.getAPIHost(), METHOD_REPORT_APPLIST)
                    .addArgument(KEY_PKG_NAME,pkgName)
                    .addArgument(KEY_PKG_VERSION,pkgVersion)
                    .addArgument(KEY_OS,os)
                    .addArgument(KEY_OS_VERSION,osVersion)
                    .addArgument(KEY_WLAN,wlan)
                    .addArgument(KEY_DEVICE_PRODUCER,producer)
                    .addArgument(KEY_DEVICE_ID,deviceId)
                    .addArgument(KEY_CC,cc)
                    .addArgument(KEY_CHANNEL_ID,channel)
                    .addArgument(KEY_APP_LIST,appList);
        }

    }

    private static final String METHOD_GUARD_PRICE = "guard/price";

    public static Request<GuardPriceResult> requestGuardPrice(String access_token) {
        return new GetMethodRequest<>(GuardPriceResult.class, APIConfig.getAPIHost(), METHOD_GUARD_PRICE)
                .addArgument(KEY_ACCESS_TOKEN,access_token);
    }


    private static final String METHOD_LABELS = "labels/";
    /**
     * labelId is spliced into the path, e.g. labels/12/stars for label 12, followed by offset, the
     * current uid and limit.
     */
    public static Request<LableListResult> getLableRoomList(long labelId ,int offset,int limit) {
        Request request= new GetMethodRequest<>(LableListResult.class, APIConfig.getAPIHost_Cryolite_V3(), METHOD_LABELS + labelId +"/stars")
                .addArgument(KEY_OFFSET, offset)
                .addArgument(KEY_UID,UserUtils.getUserId())
                .addArgument(KEY_LIMIT,limit);

        return request;
    }


    private static final String METHOD_TREND = "trend/list";
    private static final String METHOD_TREND_SEARCH = "trend/search/";

    /**
     * trendId is spliced into the path after trend/search/. offset and limit are the only
     * arguments; no user id is sent.
     */
    public static Request<TrendStarListResult> getTrendStarList(long trendId ,int offset,int limit) {
        Request request= new GetMethodRequest<>(TrendStarListResult.class, APIConfig.getAPIHost_Cryolite_V3(), METHOD_TREND_SEARCH + trendId +"?")
                .addArgument(KEY_OFFSET, offset)
                .addArgument(KEY_LIMIT,limit);

        return request;
    }

    /**
     * Prefix of the per-user preference flag, with the user id appended. User 42's flag therefore
     * lives under profile_guide_shown_42, and each account on the device has its own flag.
     */
    private static final String KEY_PROFILE_GUIDE_SHOWN = "profile_guide_shown_";

    /** Whether the logged-in user has not yet been led to complete nickname and picture. */
    public static boolean needCompleteProfile() {
        // Always false when logged out. A logged-in user with no stored flag reads the default
        // false, negated to true, until setProfileGuideShown(true) is called for that user.
        return UserUtils.isAlreadyLogin() && !Preferences.getBoolean(KEY_PROFILE_GUIDE_SHOWN + UserUtils.getUserId(), false);
    }

    /** Records, for the logged-in user, whether the complete-profile guide has been shown. */
    public static void setProfileGuideShown(boolean shown) {
        // The key uses whatever UserUtils.getUserId returns at call time, so this has to run while
        // the intended user is logged in.
        Preferences.edit().putBoolean(KEY_PROFILE_GUIDE_SHOWN + UserUtils.getUserId(), shown).apply();
    }

    /**
     * True only for a logged-in user whose cached info marks a first login and whose via value
     * equals one of the two fixed social-login strings. All three checks read UserCache at the
     * time of the call.
     */
    public static boolean isFirstThirdLogin(){
        return UserUtils.isAlreadyLogin() && UserCache.INSTANCE.getUserInfo().getFirstLogin()&& ("qq".equals(UserCache.INSTANCE.getUserInfo().getVia())||"weixin".equals(UserCache.INSTANCE.getUserInfo().getVia())) ;
    }


    private static final int SORT_BY_RECOMMAND = 0;
    private static final int SORT_BY_VISITOR = 1;
    private static final int SORT_BY_LIVE_TIME = 2;
    private static final int SORT_BY_STAR_LEVEL = 3;

    /**
     * Upper bounds of the bean tiers used by the four bean-range listings. Each also serves as the
     * lower bound of the tier above, so changing one value moves the edge between two lists.
     */
    private static final int BEAN_COUNT_GIANT_STAR_END = 1616000; //超级巨星
    private static final int BEAN_COUNT_BRIGHT_STAR_END = 561000;//巨星
    private static final int BEAN_COUNT_RED_STAR_END = 106000;//亮星

    private static final String METHOD_QUICKREPLY = "user/quickReply";

    public static Request<RuickReplyListResult> quickReplyList(String access_token) {
        return new GetMethodRequest<>(RuickReplyListResult.class, APIConfig.getAPIHost(), METHOD_QUICKREPLY)
                .addArgument(KEY_ACCESS_TOKEN,access_token);
    }

    private static final String METHOD_ROOM_TOKEN = "room/voice_token";


    //zhongqiu
    private static final String METHOD_ZHONGQIU_INFO = "zhongqiu/";
    private static final String METHOD_ZHONGQIU_BOX = "zhongqiu/active/draw_box";
    private static final String METHOD_ZHONGQIU_REDPACKET = "redpacket/active_send";

    private static final String METHOD_GET_SEARCH_CATEGORY = "public/poster/8";

    private static final String METHOD_RETRIEVES_PASSWORD= "/users/retrieves/password";
    private static final String METHOD_RETRIEVES_USERS= "users/retrieves/users";
    private static final String METHOD_VERIFY_CODE_MM_NO= "/verify_code/mm_no";
    private static final String METHOD_BANK_CARD_STAR= "bank-cards/star";
    private static final String METHOD_ADD_BANK_CARD= "bank-cards";
    private static final String METHOD_BE_MASTER = "/master/be_master";
    private static final String METHOD_IS_MASTER = "/master/is_master";
    private static final String METHOD_MASTER_INVITE = "master/invite";
    private static final String METHOD_MASTER_ACCEPT = "master/accept";
    private static final String KEY_INVITER = "inviter";
    private static final String KEY_INVITEE = "invitee";
    private static final String METHOD_MASTER_RECOMMEND = "/master/recommend";
    private static final String METHOD_MASTER_MISSION_STATUS = "/master/mission_status";


    private static final String METHOD_IS_BINDEDPHONE= "show";
    private static final String METHOD_CITYS="app/citys";
    private static final String METHOD_SIGN_GIFT = "qiandao";
    private static final String METHOD_SIGN_INFO = "qiandao/me";
    private static final String METHOD_SIGN_ROOMID = "qiandao/black-room";
    private static final String METHOD_SIGN_INFO_NEW = "qiandao/room-with-official";

    private static final String CAT_ID = "cat_id";
    private static final String KEY_KEYWORD= "keyword";


    private static final String METHOD_LIANMAI_ROOMS= "lian_mai/rooms";

    private static final String METHOD_PROPERTIES_LIST= "properties/list";

    /** The cities stars live in, with their counts, for the province picker. */
    public static Request<CitysResult> getCityList() {
        return new GetMethodRequest<>(CitysResult.class, APIConfig.getAPIHost(), METHOD_CITYS);
    }

    public static Request<NewComersRoomResult> getNewComersRooms() {
        return new GetMethodRequest<>(NewComersRoomResult.class, APIConfig.getAPIHost_Cryolite(), METHOD_NEWCOMERS_ROOMS);
    }

    /**
     * POSTs an empty JSON body to newcomers/rooms/{roomId} on the Cryolite host, with the access
     * token placed in the query by buildUrl. getNewComersRooms reads the same collection with a
     * GET.
     */
    public static Request<BaseResult> requestNewUserGetGifts(long roomId, String accessToken) {
        JSONObject jsonObject = new JSONObject();

        // The path is joined by hand from host, slash, newcomers/rooms, slash and room id; room 55
        // gives .../newcomers/rooms/55.
        String url = APIConfig.getAPIHost_Cryolite() + "/" + METHOD_NEWCOMERS_ROOMS + "/" + roomId;
        Map<String, Object> urlParams = new HashMap<String, Object>();
        urlParams.put(KEY_ACCESS_TOKEN, accessToken);
        url = UrlUtils.buildUrl(url, urlParams);

        return new PostJsonRequest<>(BaseResult.class, url, jsonObject);
    }

    /**
     * The width is fixed at 400 and is_hyaline at true, so only the caller's token and path vary.
     */
    public static Request<MiniAppQRCodeResult> requestMiniAppQRcode(String accessToken, String path) {
        return new GetMethodRequest<>(MiniAppQRCodeResult.class, APIConfig.getAPIHost_Cryolite(), METHOD_MINIAPP_QR_CODE)
                .addArgument(KEY_ACCESS_TOKEN, accessToken)
                .addArgument("path", path)
                .addArgument("width", 400)
                .addArgument("is_hyaline", true);
    }

    public static Request<TrendResult> getTrend() {
        return new GetMethodRequest<>(TrendResult.class, APIConfig.getAPIHost_Cryolite_V3(), METHOD_TREND);
    }

    /**
     * Hot list on the v3 host, paged by offset and limit, with filter and live_type from the
     * caller, the current uid and live as the string true. requestRoomRecomm sends the same set
     * plus execute_ids.
     */
    public static Request<RoomItemListResult> getHotRoomList(int liveType, int filter, int offset, int limit) {
        return new GetMethodRequest<>(RoomItemListResult.class, APIConfig.getAPIHost_Cryolite_V3(), METHOD_HOT_ROOM_LIST)
                .addArgument(KEY_FILTER, filter)
                .addArgument(KEY_OFFSET, offset)
                .addArgument(KEY_LIMIT, limit)
                .addArgument(KEY_LIVE_TYPE, liveType)
                .addArgument(KEY_UID, UserUtils.getUserId())
                .addArgument(KEY_LIVE, "true");
    }

    public static Request<GuessFavoriteStarListResult> getGuessFavoriteRoomList(String accessToken) {
        return new GetMethodRequest<>(GuessFavoriteStarListResult.class, APIConfig.getAPIHost_Cryolite(), METHOD_GUESS_FAVORITE_STAR)
                .addArgument(KEY_ACCESS_TOKEN, accessToken);
    }

    public static Request<SignInfoResult> getSignDailyInfo(String accessToken) {
        return new GetMethodRequest<>(SignInfoResult.class, APIConfig.getAPIHost_Cryolite(), METHOD_SIGN_INFO)
                .addArgument(KEY_ACCESS_TOKEN, accessToken);
    }

    /**
     * DELETE on the same qiandao/me path that getSignDailyInfo reads, so the HTTP method alone
     * decides between reading and resetting the sign-in state.
     */
    public static Request<BaseResult> requestResetSign(String accessToken) {
        return new DeleteMethodRequest<>(BaseResult.class, APIConfig.getAPIHost_Cryolite(), METHOD_SIGN_INFO)
                .addArgument(KEY_ACCESS_TOKEN, accessToken);
    }

    /**
     * The sign-in reward is a POST with an empty JSON body to qiandao. The token goes into the
     * query through buildUrl, since the body carries nothing.
     */
    public static Request<SignGiftResult> getSignGift(String accessToken) {
        JSONObject jsonObject = new JSONObject();

        String url = APIConfig.getAPIHost_Cryolite() + "/" + METHOD_SIGN_GIFT;
        Map<String, Object> urlParams = new HashMap<String, Object>();
        urlParams.put(KEY_ACCESS_TOKEN, accessToken);
        url = UrlUtils.buildUrl(url, urlParams);

        return new PostJsonRequest<>(SignGiftResult.class, url, jsonObject);
    }

    public static Request<SignRoomIdResult> getSignRoomid() {
        return new GetMethodRequest<>(SignRoomIdResult.class, APIConfig.getAPIHost_Cryolite(), METHOD_SIGN_ROOMID);
    }

    /**
     * Uses qiandao/room-with-official, while getSignRoomid uses qiandao/black-room; both are
     * parsed as SignRoomIdResult.
     */
    public static Request<SignRoomIdResult> getSignRoomid_new() {
        return new GetMethodRequest<>(SignRoomIdResult.class, APIConfig.getAPIHost_Cryolite(), METHOD_SIGN_INFO_NEW);
    }

    /**
     * Keyword search on public/search, with no token or user id sent.
     */
    public static Request<SearchStarResult> getSearchUser(String keyword) {
        return new GetMethodRequest<>(SearchStarResult.class, APIConfig.getAPIHost(), METHOD_SEARCH_WORD)
                .addArgument(KEY_KEYWORD, keyword);
    }

    public static Request<HomeRecommendResult> requestHomeReommendList() {
        return new GetMethodRequest<>(HomeRecommendResult.class, APIConfig.getAPIHost_Cryolite_V4(), METHOD_HOME_REOMMEND);
    }

    /**
     * The only factory here that targets the Lava v2 host.
     */
    public static Request<LianmaiRoomListResult> getLianmaiRooms() {
        return new GetMethodRequest<>(LianmaiRoomListResult.class, APIConfig.getAPIHost_Lava_V2(), METHOD_LIANMAI_ROOMS);
    }

    /**
     * The room id is a path segment under gm_room_plan on the v4 host.
     */
    public static Request<GMPlanResult> requestGMPlan(long roomId) {
        return new GetMethodRequest<>(GMPlanResult.class, APIConfig.getAPIHost_Cryolite_V4(), METHOD_GM_PLAN)
                .addUrlArgument(roomId);
    }

    /**
     * The token is read from UserUtils at build time rather than passed in.
     */
    public static Request<FlashGiftBagResult> requestFlashGiftBag() {
        return new GetMethodRequest<>(FlashGiftBagResult.class, APIConfig.getAPIHost_Cryolite(), METHOD_LUCKY_DRAW_SUMMARY)
                .addArgument(KEY_ACCESS_TOKEN, UserUtils.getAccessToken());
    }

    /**
     * execute_ids is the caller's id string, sent as given. Everything else matches
     * getHotRoomList, but on hot/room_recomm.
     */
    public static Request<RoomItemListResult> requestRoomRecomm(int liveType, int filter, int offset, int limit, String ids) {
        return new GetMethodRequest<>(RoomItemListResult.class, APIConfig.getAPIHost_Cryolite_V3(), METHOD_HOT_ROOM_RECOMM)
                .addArgument(KEY_FILTER, filter)
                .addArgument(KEY_OFFSET, offset)
                .addArgument(KEY_LIMIT, limit)
                .addArgument(KEY_LIVE_TYPE, liveType)
                .addArgument(KEY_UID, UserUtils.getUserId())
                .addArgument(KEY_EXECUTE_IDS, ids)
                .addArgument(KEY_LIVE, "true");
    }

    public static Request<BaseResult> requestRedPacketSend(String accessToken) {
        return new GetMethodRequest<>(BaseResult.class, APIConfig.getAPIHost(), METHOD_ZHONGQIU_REDPACKET)
                .addArgument(KEY_ACCESS_TOKEN, accessToken);
    }

    /**
     * The JSON body always holds mm_no. The three verification values are copied only when
     * geeParams is non-null, and a key missing from the map is left out, because JSONObject.put
     * with a null value removes the mapping. The access token is added as a request argument, not
     * written into the body.
     */
    public static Request<MmNoResult> requestMmNo(String mm_no,Map<String, Object> geeParams) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("mm_no", mm_no);
            if( geeParams !=null){
                jsonObject.put("geetest_challenge",geeParams.get("geetest_challenge"));
                jsonObject.put("geetest_validate",geeParams.get("geetest_validate"));
                jsonObject.put("geetest_seccode",geeParams.get("geetest_seccode"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // METHOD_VERIFY_CODE_MM_NO starts with a slash, so it is appended directly to the host
        // string without the separator that the other hand-built URLs add.
        return new PostJsonRequest<>(MmNoResult.class,
                APIConfig.getAPIHost_UserCenter_V2()+METHOD_VERIFY_CODE_MM_NO,
                jsonObject).addArgument(KEY_ACCESS_TOKEN, UserUtils.getAccessToken());
    }

    /**
     * Password and mobile are DES-encrypted with a fixed key string before going into the body,
     * while uid and key go in plain. The puts run in order inside one try, so if encrypting the
     * password throws, uid, key and mobile are never set and the partial body is still returned.
     */
    public static Request<BaseResult> requestRetrievesPassword(String user_id,String pwd,String key,String mobile) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("pwd", Des.encrypt(pwd,"DES_KEY_PLACEHOLDER"));
            jsonObject.put("uid", user_id);
            jsonObject.put("key", key);
            jsonObject.put("mobile", Des.encrypt(mobile,"DES_KEY_PLACEHOLDER"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new PostJsonRequest<>(BaseResult.class,
                APIConfig.getAPIHost_UserCenter_V2()+METHOD_RETRIEVES_PASSWORD,
                jsonObject).addArgument(KEY_ACCESS_TOKEN, UserUtils.getAccessToken());
    }

    /**
     * GET on the user-center host, not v2, at the same retrieves/password path, built with the
     * two-argument constructor from host plus path. The caller's code goes out as code, and the
     * mobile in plain.
     */
    public static Request<KeyResult> requestRetrievesPasswordKey(String code,String mobile) {
        return new GetMethodRequest<>(KeyResult.class, APIConfig.getAPIHost_UserCenter()+METHOD_RETRIEVES_PASSWORD)
                .addArgument(KEY_ACCESS_TOKEN, UserUtils.getAccessToken())
                .addArgument("mobile",mobile)
                .addArgument("code",code);
    }

    /**
     * The caller's code is sent under the key name key, not code as in
     * requestRetrievesPasswordKey.
     */
    public static Request<UserListResult> requestRetrievesUsers(String code,String mobile) {
        return new GetMethodRequest<>(UserListResult.class, APIConfig.getAPIHost_UserCenter(), METHOD_RETRIEVES_USERS)
                .addArgument(KEY_ACCESS_TOKEN, UserUtils.getAccessToken())
                .addArgument("mobile",mobile)
                .addArgument("key",code);
    }

    /**
     * Bank-card details go into a JSON body and the current access token into the query via
     * buildUrl, POSTed to bank-cards on the v1 host. A JSONException is only printed, which leaves
     * the body with the fields put before it.
     */
    public static Request<BaseResult> submitBankCard(String userName,String idCard,String bankName,
                                                     String bankLocation,String cardUserName,String bankCardNo,
                                                     String cardUserPhone,
                                                     String province,String city ) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("real_name", userName);
            jsonObject.put("sfz", idCard);
            jsonObject.put("bank_name", bankName);
            jsonObject.put("bank_location", bankLocation);
            jsonObject.put("bank_user_name", cardUserName);
            jsonObject.put("bank_card_no", bankCardNo);
            jsonObject.put("bank_card_no", bankCardNo);
            jsonObject.put("bank_user_mobile", cardUserPhone);
            jsonObject.put("bank_city", province);
            jsonObject.put("bank_city_name", city);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Map<String, Object> urlParams = new HashMap<String, Object>();
        urlParams.put(KEY_ACCESS_TOKEN, UserUtils.getAccessToken());
        String url = APIConfig.getAPIHost_Cryolite_V1() + "/" + METHOD_ADD_BANK_CARD;
        url = UrlUtils.buildUrl(url, urlParams);

        return new PostJsonRequest<>(BaseResult.class, url, jsonObject);
    }

    /**
     * Form POST through PostMethodRequest, not V2 or JSON, on the v1 host with only the token.
     */
    public static Request<BaseResult> requestBeMaster() {
        return new PostMethodRequest<>(BaseResult.class, APIConfig.getAPIHost_Cryolite_V1(), METHOD_BE_MASTER)
                .addArgument(KEY_ACCESS_TOKEN, UserUtils.getAccessToken());
    }

    public static Request<IsMasterResult> requestIsMaster() {
        return new GetMethodRequest<>(IsMasterResult.class, APIConfig.getAPIHost_Cryolite_V1(), METHOD_IS_MASTER)
                .addArgument(KEY_ACCESS_TOKEN, UserUtils.getAccessToken());
    }

    /**
     * userId is a path segment of master/invite. roomId is sent twice: as room_id in the JSON body
     * and as room_id in the query next to the token.
     */
    public static Request<BaseResult> requestMasterInvite(long userId ,long roomId) {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("room_id", roomId);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Map<String, Object> urlParams = new HashMap<String, Object>();
        urlParams.put(KEY_ACCESS_TOKEN, UserUtils.getAccessToken());
        urlParams.put(KEY_ROOM_ID, roomId);
        String url = APIConfig.getAPIHost_Cryolite_V1() + "/" + METHOD_MASTER_INVITE+ "/"+ userId;
        url = UrlUtils.buildUrl(url, urlParams);

        return new PostJsonRequest<>(BaseResult.class, url, jsonObject);
    }

    /**
     * Empty JSON body. The star id is the path segment after master/accept, and the token is in
     * the query.
     */
    public static Request<BaseResult> requestMasterAccept( long star_id) {
        JSONObject jsonObject = new JSONObject();

        Map<String, Object> urlParams = new HashMap<String, Object>();
        urlParams.put(KEY_ACCESS_TOKEN, UserUtils.getAccessToken());
        String url = APIConfig.getAPIHost_Cryolite_V1() + "/" + METHOD_MASTER_ACCEPT+ "/"+ star_id;
        url = UrlUtils.buildUrl(url, urlParams);

        return new PostJsonRequest<>(BaseResult.class, url, jsonObject);
    }

    /**
     * The inviter and invitee ids go into the query with the token, as a GET on the v1 host.
     */
    public static Request<BaseResult> requestMasterRecommend( long inviter,long invitee) {
        return new GetMethodRequest<>(BaseResult.class, APIConfig.getAPIHost_Cryolite_V1(), METHOD_MASTER_RECOMMEND)
                .addArgument(KEY_ACCESS_TOKEN, UserUtils.getAccessToken())
                .addArgument(KEY_INVITER,inviter)
                .addArgument(KEY_INVITEE,invitee);
    }

    //获取聊天页推荐话术
    public static Request<RecommendPhrasesResult> requestRecommendPhrases() {
        return new GetMethodRequest<>(RecommendPhrasesResult.class, APIConfig.getAPIHost_Cryolite_V5(), METHOD_RECOMMEND_PHRASES)
                .addArgument(KEY_ACCESS_TOKEN, UserUtils.getAccessToken())
                .addArgument(KEY_UID,UserUtils.getUserId());
    }

    public static Request<MissionStatusResult> requestMissionStatusResult() {
        return new GetMethodRequest<>(MissionStatusResult.class, APIConfig.getAPIHost_Cryolite_V1(), METHOD_MASTER_MISSION_STATUS)
                .addArgument(KEY_ACCESS_TOKEN, UserUtils.getAccessToken());
    }


    private static final String METHOD_REDU_ROOMS = "redu-rooms";
    /**
     * Heat rooms on the v5 host, paged by page and size. uid is added only for a positive current
     * user id, and execute_ids is always added afterwards with the caller's string.
     * requestJingXuanRooms follows the same steps on jingxuan-rooms.
     */
    public static Request<HeatRoomData> requestReduRooms(int page,int size ,String ids) {
        Request request= new GetMethodRequest<>(HeatRoomData.class, APIConfig.getAPIHost_Cryolite_V5(), METHOD_REDU_ROOMS)
                .addArgument(KEY_PAGE,page)
                .addArgument(KEY_SIZE,size);
        // A current user id of zero or below is left out rather than sent.
        if(UserUtils.getUserId()>0){
            request.addArgument(KEY_UID,UserUtils.getUserId());
        }
        request.addArgument(KEY_EXECUTE_IDS,ids);
        return request;

    }
    /**
     * Shared by requestReduRooms, requestJingXuanRooms and requestRoomRecomm. It is declared after
     * its first users, which compiles because it is a constant.
     */
    private static final String KEY_EXECUTE_IDS = "execute_ids";

    //精选
    private static final String METHOD_JINGXUAN_ROOMS = "jingxuan-rooms";
    /**
     * Built the same way as requestReduRooms, except for the path.
     */
    public static Request<HeatRoomData> requestJingXuanRooms(int page,int size ,String ids){
        Request request= new GetMethodRequest<>(HeatRoomData.class, APIConfig.getAPIHost_Cryolite_V5(), METHOD_JINGXUAN_ROOMS)
                .addArgument(KEY_PAGE,page)
                .addArgument(KEY_SIZE,size);
        if(UserUtils.getUserId()>0){
            request.addArgument(KEY_UID,UserUtils.getUserId());
        }
        request.addArgument(KEY_EXECUTE_IDS,ids);
        return request;
    }

    /**
     * Checks a code sent by SMS to the mobile for the given use (SmsCodeType's value); code 1 in
     * the answer means it matched.
     */
    public static Request<BaseResult> verifySmsCode(String accessToken, String mobile, int type, String smsCode) {
        return new GetMethodRequest<>(BaseResult.class, APIConfig.getAPIHost(), METHOD_VERIFY_CODE)
                .addArgument(KEY_ACCESS_TOKEN, accessToken)
                .addArgument("mobile", mobile)
                .addArgument(KEY_TYPE, type)
                .addArgument("sms_code", smsCode);
    }

    private static final String METHOD_MEME_STAR_LIST = "public/meme_stars";

    /** The stars the star page deals out as cards. */
    public static Request<MemeStarResult> getMemeStarList() {
        // No user id or token is sent, so every call builds the same request.
        return new GetMethodRequest<>(MemeStarResult.class, APIConfig.getAPIHost(), METHOD_MEME_STAR_LIST);
    }
}
