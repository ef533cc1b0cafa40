/*
 * Builds requests about a star's dynamic posts. Three GET requests read the star's home feed, one
 * post's details and a list of posts. Three form POSTs like, share or report a post. Each method
 * starts from the host returned by APIConfig.getAPIHost_Cryolite_V1(), appends one path constant
 * and chains addArgument calls onto the new request. Every request carries the access token that
 * UserUtils returns at the moment the method runs, so a request built before a login or token
 * change keeps the token of that moment.
 */
package com.welnotix.android.cloudapi;

import com.welnotix.android.cloudapi.config.APIConfig;
import com.welnotix.android.cloudapi.result.StarDynamicInfoResult;
import com.welnotix.android.cloudapi.result.StarDynamicResult;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.GetMethodRequest;
import com.welnotix.android.sdk.lib.request.PostFormRequest;
import com.welnotix.android.sdk.lib.request.Request;
import com.welnotix.android.utils.UserUtils;

public class StarDynamicAPI {
    /**
     * Key under which every method in this class sends the current user's access token.
     */
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String DYNAMIC_PAGE = "dynamic/page";//明星主页的动态
    private static final String DYNAMIC_INFO = "dynamic/info";//动态详情
    private static final String DYNAMIC_LIST = "dynamic/list";//动态列表
    private static final String DYNAMIC_UP = "dynamic/up";//动态点赞
    private static final String DYNAMIC_SHARE = "dynamic/share";//动态分享
    private static final String DYNAMIC_REPORT = "dynamic/report";//动态投诉

    /**
     * 明星主页的动态
     */
    public static Request<StarDynamicResult> requestStarDynamicData(String id, int size) {
        // The id argument goes out under "_id" next to "size"; the other methods also use "_id",
        // but for a dynamic's id.
        return new GetMethodRequest<>(StarDynamicResult.class, APIConfig.getAPIHost_Cryolite_V1(), DYNAMIC_PAGE).addArgument(KEY_ACCESS_TOKEN, UserUtils.getAccessToken()).addArgument("_id",id).addArgument("size",size);
    }

    /**
     * 动态详情
     */
    public static Request<StarDynamicInfoResult> requestDynamicInfo(String dynamicId, long star_id) {
        return new GetMethodRequest<>(StarDynamicInfoResult.class, APIConfig.getAPIHost_Cryolite_V1(), DYNAMIC_INFO).addArgument(KEY_ACCESS_TOKEN, UserUtils.getAccessToken()).addArgument("_id",dynamicId).addArgument("star_id",star_id);
    }

    /**
     * 动态列表
     */
    public static Request<StarDynamicInfoResult> requestDynamicList(String dynamicId,long star_id,int type,int size) {
        // Parsed into the same StarDynamicInfoResult type as the detail request. It sends token,
        // _id, type, size and star_id, with dynamicId as _id.
        return new GetMethodRequest<>(StarDynamicInfoResult.class, APIConfig.getAPIHost_Cryolite_V1(), DYNAMIC_LIST).addArgument(KEY_ACCESS_TOKEN, UserUtils.getAccessToken()).addArgument("_id",dynamicId).addArgument("type",type).addArgument("size",size).addArgument("star_id",star_id);
    }

    /**
     * 动态点赞
     */
    public static Request<BaseResult> requestDynamicUp(String dynamicId) {
        // Liking, sharing and reporting go out as form POSTs and are parsed only into BaseResult,
        // so callers get back nothing beyond what BaseResult holds.
        return new PostFormRequest<>(BaseResult.class, APIConfig.getAPIHost_Cryolite_V1(), DYNAMIC_UP).addArgument(KEY_ACCESS_TOKEN, UserUtils.getAccessToken()).addArgument("_id",dynamicId);
    }

    /**
     * 动态分享
     */
    public static Request<BaseResult> requestDynamicShare(String dynamicId) {
        return new PostFormRequest<>(BaseResult.class, APIConfig.getAPIHost_Cryolite_V1(), DYNAMIC_SHARE).addArgument(KEY_ACCESS_TOKEN, UserUtils.getAccessToken()).addArgument("_id",dynamicId);
    }

    /**
     * 动态投诉
     */
    public static Request<BaseResult> requestDynamicReport(String dynamicId, int type) {
        // The type number is passed through unchanged; this method neither checks nor maps it.
        return new PostFormRequest<>(BaseResult.class, APIConfig.getAPIHost_Cryolite_V1(), DYNAMIC_REPORT).addArgument(KEY_ACCESS_TOKEN, UserUtils.getAccessToken()).addArgument("_id",dynamicId).addArgument("type",type);
    }
}
