/*
 * Builds, without sending, the shop's requests for mounts, guards, nice numbers and VIP. Each is a
 * GetMethodRequest or PostMethodRequest aimed at the API host under a shop/ path. Reads that need
 * no user, such as the mount mall and the nice-number list and search, carry no access token. Most
 * changes go through post(), which fixes the result type to BaseResult and attaches access_token
 * before the caller's own arguments are chained on. Several methods are plain aliases that return
 * the same request as their partner, so either name can be called.
 */
package com.welnotix.android.cloudapi;

import com.welnotix.android.cloudapi.config.APIConfig;
import com.welnotix.android.cloudapi.config.CuteNumType;
import com.welnotix.android.cloudapi.config.GuardType;
import com.welnotix.android.cloudapi.result.CuteNumListResult;
import com.welnotix.android.cloudapi.result.MountListResult;
import com.welnotix.android.cloudapi.result.MyMountResult;
import com.welnotix.android.cloudapi.result.VipExpAwradCountResult;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.GetMethodRequest;
import com.welnotix.android.sdk.lib.request.PostMethodRequest;
import com.welnotix.android.sdk.lib.request.Request;

/**
 * Static factories for the shop requests: mounts (the mall, the user's own, buying, riding, naming),
 * guards, nice numbers and VIP. Purchases and changes are POSTs with the access token.
 */
public final class ShopAPI {

    /**
     * Form key under which every signed-in shop call sends the caller's token; post() and the
     * token-taking GETs share it.
     */
    private static final String KEY_ACCESS_TOKEN = "access_token";

    /**
     * Endpoint paths, each handed with the API host to a request constructor; renaming one changes
     * only the factory that uses it.
     */
    private static final String METHOD_MOUNT_MALL = "shop/mounts";
    private static final String METHOD_MY_MOUNTS = "shop/my_mounts";
    private static final String METHOD_MOUNT_BUY = "shop/mount/buy";
    private static final String METHOD_MOUNT_SET = "shop/mount/set";
    private static final String METHOD_MOUNT_UNSET = "shop/mount/unset";
    private static final String METHOD_MOUNT_UNLOCK = "shop/mount/unlock";
    private static final String METHOD_MOUNT_NAME = "shop/mount/name";
    private static final String METHOD_GUARD_BUY = "shop/guard/buy";
    private static final String METHOD_CUTE_NUM_LIST = "shop/cute_nums";
    private static final String METHOD_CUTE_NUM_SEARCH = "shop/cute_num/search";
    private static final String METHOD_CUTE_NUM_BUY = "shop/cute_num/buy";
    private static final String METHOD_VIP_BUY = "shop/vip/buy";
    private static final String METHOD_VIP_EXP_AWARD = "shop/vip/exp_award";
    private static final String METHOD_VIP_EXP_COUNT = "shop/vip/exp_award_count";

    /**
     * Private so the class stays a holder of static factories and is never instantiated.
     */
    private ShopAPI() {
    }

    // ---- mounts ----

    public static Request<MountListResult> mountMall() {
        return new GetMethodRequest<>(MountListResult.class, APIConfig.getAPIHost(), METHOD_MOUNT_MALL);
    }

    /**
     * Alias of mountMall(); both build an identical GET with no arguments at all.
     */
    public static Request<MountListResult> requestMountList() {
        return mountMall();
    }

    /**
     * Unlike the mall listing, the caller's own mounts need the access token as a query argument.
     */
    public static Request<MyMountResult> myMount(String accessToken) {
        return new GetMethodRequest<>(MyMountResult.class, APIConfig.getAPIHost(), METHOD_MY_MOUNTS).addArgument(KEY_ACCESS_TOKEN, accessToken);
    }

    public static Request<MyMountResult> requestMyMountList(String accessToken) {
        return myMount(accessToken);
    }

    /**
     * mount_id is chained on after the token that post() has already added.
     */
    public static Request<BaseResult> buyMount(String accessToken, long mountId) {
        return post(METHOD_MOUNT_BUY, accessToken).addArgument("mount_id", mountId);
    }

    /**
     * Sends mount_id to shop/mount/set; unsetMount below sends only the token and no id.
     */
    public static Request<BaseResult> setDefaultMount(String accessToken, long mountId) {
        return post(METHOD_MOUNT_SET, accessToken).addArgument("mount_id", mountId);
    }

    public static Request<BaseResult> unsetMount(String accessToken) {
        return post(METHOD_MOUNT_UNSET, accessToken);
    }

    /**
     * Alias spelled with a capital S; it returns exactly the request unsetMount builds.
     */
    public static Request<BaseResult> unSetMount(String accessToken) {
        return unsetMount(accessToken);
    }

    public static Request<BaseResult> unlockMount(String accessToken, long mountId) {
        return post(METHOD_MOUNT_UNLOCK, accessToken).addArgument("mount_id", mountId);
    }

    /**
     * Alias spelled with a capital L; it returns exactly the request unlockMount builds.
     */
    public static Request<BaseResult> unLockMount(String accessToken, long mountId) {
        return unlockMount(accessToken, mountId);
    }

    /**
     * Both the new name and mount_id go as form arguments; the name is sent as given, with no
     * trimming or length check here.
     */
    public static Request<BaseResult> modifyMountName(String accessToken, String name, long mountId) {
        return post(METHOD_MOUNT_NAME, accessToken).addArgument("name", name).addArgument("mount_id", mountId);
    }

    // ---- guards ----

    /** Answers with the user's mounts, which a guard adds to. */
    public static Request<MountListResult> buyGuard(String accessToken, long starId, GuardType type) {
        // Built directly rather than through post(), since post() fixes the result type to
        // BaseResult and this answer is read as a MountListResult; type.getType() turns the
        // GuardType into the value the form carries.
        return new PostMethodRequest<>(MountListResult.class, APIConfig.getAPIHost(), METHOD_GUARD_BUY)
                .addArgument(KEY_ACCESS_TOKEN, accessToken)
                .addArgument("star_id", starId)
                .addArgument("type", type.getType());
    }

    // ---- nice numbers ----

    public static Request<CuteNumListResult> requestCuteNumList(CuteNumType type, int size) {
        // len comes from the CuteNumType, so the enum value picks the len argument, while size is
        // passed through unchanged.
        return new GetMethodRequest<>(CuteNumListResult.class, APIConfig.getAPIHost(), METHOD_CUTE_NUM_LIST)
                .addArgument("len", type.getLen())
                .addArgument("size", size);
    }

    /**
     * The number is taken as a String, so it is sent exactly as typed, leading zeros included.
     */
    public static Request<CuteNumListResult> searchCuteNum(String number) {
        return new GetMethodRequest<>(CuteNumListResult.class, APIConfig.getAPIHost(), METHOD_CUTE_NUM_SEARCH).addArgument("num", number);
    }

    /**
     * The nice number is picked by its id, sent under the plain key id.
     */
    public static Request<BaseResult> buyCuteNum(String accessToken, long cuteNumId) {
        return post(METHOD_CUTE_NUM_BUY, accessToken).addArgument("id", cuteNumId);
    }

    // ---- VIP ----

    public static Request<BaseResult> buyNewVip(String accessToken) {
        return post(METHOD_VIP_BUY, accessToken);
    }

    /**
     * POST with only the token; vipExpCount is its GET counterpart on the neighbouring
     * exp_award_count path.
     */
    public static Request<BaseResult> vipExpAwrad(String accessToken) {
        return post(METHOD_VIP_EXP_AWARD, accessToken);
    }

    public static Request<VipExpAwradCountResult> vipExpCount(String accessToken) {
        return new GetMethodRequest<>(VipExpAwradCountResult.class, APIConfig.getAPIHost(), METHOD_VIP_EXP_COUNT).addArgument(KEY_ACCESS_TOKEN, accessToken);
    }

    /**
     * Shared builder for token-only POSTs typed BaseResult; callers chain their own arguments onto
     * the request it returns.
     */
    private static Request<BaseResult> post(String method, String accessToken) {
        return new PostMethodRequest<>(BaseResult.class, APIConfig.getAPIHost(), method).addArgument(KEY_ACCESS_TOKEN, accessToken);
    }
}
