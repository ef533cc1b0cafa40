/*
 * Builds one Request per gift endpoint against APIConfig.getAPIHost() without sending it.
 * Single-recipient sends that share flag, room, receiver and count go through the private send
 * builder, and some add gift_id or marquee on top. Multi-recipient sends go through multiple,
 * which folds the receiver list into one string. The remaining requests construct their
 * GetMethodRequest or PostMethodRequest directly because their argument sets differ. Optional JSON
 * and captcha data are attached only when the caller passes non-null values, and several catalogue
 * factories exist under two names, the second delegating to the first.
 */
package com.welnotix.android.cloudapi;

import com.welnotix.android.cloudapi.config.APIConfig;
import com.welnotix.android.cloudapi.data.GiftUserInterface;
import com.welnotix.android.cloudapi.result.BagGiftResult;
import com.welnotix.android.cloudapi.result.BellGiftListResult;
import com.welnotix.android.cloudapi.result.FeatherInfoResult;
import com.welnotix.android.cloudapi.result.GiftListResult;
import com.welnotix.android.cloudapi.result.MultipleGiftResult;
import com.welnotix.android.cloudapi.result.RecommStarResult;
import com.welnotix.android.cloudapi.result.RedPacketGiftInfoResult;
import com.welnotix.android.cloudapi.result.RedPacketListResult;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.GetMethodRequest;
import com.welnotix.android.sdk.lib.request.PostMethodRequest;
import com.welnotix.android.sdk.lib.request.RedPacketResult;
import com.welnotix.android.sdk.lib.request.Request;

import java.util.List;
import java.util.Map;

/**
 * Static factories for the gift requests: the catalogues (gifts, bells, red packets, the user's bag)
 * and every way of sending (a gift, from the bag, a bell, a fortune, a free gift, a red packet, a
 * barrage, to several people at once). Sends are POSTs with the access token; flag is the client's
 * send attempt (0 first, others a resend past a limit the server asked to confirm) and marquee asks
 * for the send to be announced.
 */
public final class GiftAPI {

    /**
     * Argument name for the token; the catalogue lists, requestRecommStar and getRedPacketGiftInfo
     * send none.
     */
    private static final String KEY_ACCESS_TOKEN = "access_token";

    /**
     * Method paths handed to the request constructors with the API host; the pk and bag variants
     * each have their own path rather than a flag argument.
     */
    private static final String METHOD_GIFT_LIST = "gift/list";
    private static final String METHOD_BELL_LIST = "gift/bell_list";
    private static final String METHOD_RED_PACKET_LIST = "gift/red_packet_list";
    private static final String METHOD_BAG = "gift/bag";
    private static final String METHOD_SEND = "gift/send";
    private static final String METHOD_SEND_BAG = "gift/send_bag";
    private static final String METHOD_SEND_BELL = "gift/send_bell";
    private static final String METHOD_SEND_FORTUNE = "gift/send_fortune";
    private static final String METHOD_SEND_FREE = "gift/send_free";
    private static final String METHOD_SEND_GUIDE = "gift/send_guide";
    private static final String METHOD_SEND_BARRAGE = "gift/send_barrage";
    private static final String METHOD_SEND_MULTIPLE = "gift/send_multiple";
    private static final String METHOD_SEND_MULTIPLE_BAG = "gift/send_multiple_bag";
    private static final String METHOD_SEND_MULTIPLE_PK = "gift/send_multiple_pk";
    private static final String METHOD_SEND_MULTIPLE_BAG_PK = "gift/send_multiple_bag_pk";
    private static final String METHOD_RED_PACKET_SEND = "red_packet/send";
    private static final String METHOD_RED_PACKET_GRAB = "red_packet/grab";
    private static final String METHOD_RED_PACKET_INFO = "red_packet/info";
    private static final String METHOD_FEATHER = "feather/generate";
    private static final String METHOD_RECOMM_STAR = "gift/recomm_star";

    /**
     * Never instantiated; the class only holds static factories.
     */
    private GiftAPI() {
    }

    // ---- catalogues ----

    public static Request<GiftListResult> requestGiftList() {
        // Catalogue reads take no argument, not even the token.
        return new GetMethodRequest<>(GiftListResult.class, APIConfig.getAPIHost(), METHOD_GIFT_LIST);
    }

    public static Request<GiftListResult> giftList() {
        // Second name for requestGiftList; giftBellList, giftRedPacketList and bagGifts below
        // delegate the same way.
        return requestGiftList();
    }

    public static Request<BellGiftListResult> requestBellGiftList() {
        return new GetMethodRequest<>(BellGiftListResult.class, APIConfig.getAPIHost(), METHOD_BELL_LIST);
    }

    public static Request<BellGiftListResult> giftBellList() {
        return requestBellGiftList();
    }

    public static Request<RedPacketListResult> requestRedPacketList() {
        return new GetMethodRequest<>(RedPacketListResult.class, APIConfig.getAPIHost(), METHOD_RED_PACKET_LIST);
    }

    public static Request<RedPacketListResult> giftRedPacketList() {
        return requestRedPacketList();
    }

    public static Request<BagGiftResult> getBagGifts(String accessToken) {
        // The bag belongs to one user, so unlike the other catalogues this read carries the token.
        return new GetMethodRequest<>(BagGiftResult.class, APIConfig.getAPIHost(), METHOD_BAG).addArgument(KEY_ACCESS_TOKEN, accessToken);
    }

    public static Request<BagGiftResult> bagGifts(String accessToken) {
        return getBagGifts(accessToken);
    }

    public static Request<RecommStarResult> requestRecommStar(long starId) {
        // star_id is a named argument and no token is sent.
        return new GetMethodRequest<>(RecommStarResult.class, APIConfig.getAPIHost(), METHOD_RECOMM_STAR).addArgument("star_id", starId);
    }

    public static Request<FeatherInfoResult> requestGenerateFeather(String accessToken) {
        // A POST typed to its own FeatherInfoResult, with the token as its only argument.
        return new PostMethodRequest<>(FeatherInfoResult.class, APIConfig.getAPIHost(), METHOD_FEATHER).addArgument(KEY_ACCESS_TOKEN, accessToken);
    }

    // ---- sending to one person ----

    public static Request<BaseResult> sendGift(int flag, String accessToken, long roomId, long giftId, long dstUserId, long count,
                                               boolean marquee, String consumeGiftJson) {
        // send supplies token, flag, room_id, to and count, and this adds gift_id and marquee as 1
        // or 0; for example, marquee true yields marquee=1.
        Request<BaseResult> request = send(METHOD_SEND, flag, accessToken, roomId, dstUserId, count)
                .addArgument("gift_id", giftId)
                .addArgument("marquee", marquee ? 1 : 0);
        // consume_gift is left out entirely when null rather than sent empty; any non-null string,
        // even an empty one, is sent as given.
        if (consumeGiftJson != null) {
            request.addArgument("consume_gift", consumeGiftJson);
        }
        return request;
    }

    public static Request<BaseResult> sendBagGift(int flag, String accessToken, long roomId, long giftId, long dstUserId, long count,
                                                  boolean marquee) {
        // Identical to sendGift minus the consume_gift option, aimed at the bag path.
        return send(METHOD_SEND_BAG, flag, accessToken, roomId, dstUserId, count)
                .addArgument("gift_id", giftId)
                .addArgument("marquee", marquee ? 1 : 0);
    }

    /**
     * Takes dstUserId before giftId, the reverse of sendGift and sendBagGift, so call sites must
     * not be copied between them; no marquee is sent.
     */
    public static Request<BaseResult> sendBellGift(int flag, String accessToken, long roomId, long dstUserId, long giftId, long count) {
        return send(METHOD_SEND_BELL, flag, accessToken, roomId, dstUserId, count).addArgument("gift_id", giftId);
    }

    public static Request<BaseResult> sendFortune(int flag, String accessToken, long roomId, long count) {
        // Built directly because it has no receiver: it carries the token, flag, room_id and count
        // but no to and no gift_id.
        return new PostMethodRequest<>(BaseResult.class, APIConfig.getAPIHost(), METHOD_SEND_FORTUNE)
                .addArgument(KEY_ACCESS_TOKEN, accessToken)
                .addArgument("flag", flag)
                .addArgument("room_id", roomId)
                .addArgument("count", count);
    }

    /** The free gift goes to the room's star; its id is the room's free gift. */
    public static Request<BaseResult> sendFreeGift(int flag, String accessToken, long roomId, long userId, long count) {
        // Uses send alone, so userId goes out as to and no gift_id or marquee is added.
        return send(METHOD_SEND_FREE, flag, accessToken, roomId, userId, count);
    }

    public static Request<BaseResult> sendGuideGift(String accessToken, long starId) {
        // No flag, room or count: only the token and star_id.
        return new PostMethodRequest<>(BaseResult.class, APIConfig.getAPIHost(), METHOD_SEND_GUIDE)
                .addArgument(KEY_ACCESS_TOKEN, accessToken)
                .addArgument("star_id", starId);
    }

    public static Request<BaseResult> sendBarrageGift(String accessToken, long roomId, long toId, int type, String message) {
        // The receiver goes as to and the text as msg; type is sent unchecked, and no flag is
        // attached.
        return new PostMethodRequest<>(BaseResult.class, APIConfig.getAPIHost(), METHOD_SEND_BARRAGE)
                .addArgument(KEY_ACCESS_TOKEN, accessToken)
                .addArgument("room_id", roomId)
                .addArgument("to", toId)
                .addArgument("type", type)
                .addArgument("msg", message);
    }

    // ---- red packets ----

    public static Request<BaseResult> sendRedPacketGift(String accessToken, long giftId, long roomId, long receiverId,
                                                        int groupCount, int groupNum, int grabType) {
        // Here the receiver is named receiver, not to, and no flag is sent; group_count, group_num
        // and grab_type go through unchecked.
        return new PostMethodRequest<>(BaseResult.class, APIConfig.getAPIHost(), METHOD_RED_PACKET_SEND)
                .addArgument(KEY_ACCESS_TOKEN, accessToken)
                .addArgument("gift_id", giftId)
                .addArgument("room_id", roomId)
                .addArgument("receiver", receiverId)
                .addArgument("group_count", groupCount)
                .addArgument("group_num", groupNum)
                .addArgument("grab_type", grabType);
    }

    /** sign proves the grab came from the app; filterData carries the captcha answers when one was asked. */
    public static Request<RedPacketResult> grabRedPacketGift(String accessToken, long giftId, String sign, Map<String, Object> filterData) {
        // Typed to RedPacketResult rather than BaseResult; the token, gift_id and sign are
        // attached before anything else.
        Request<RedPacketResult> request = new PostMethodRequest<>(RedPacketResult.class, APIConfig.getAPIHost(), METHOD_RED_PACKET_GRAB)
                .addArgument(KEY_ACCESS_TOKEN, accessToken)
                .addArgument("gift_id", giftId)
                .addArgument("sign", sign);
        // Map entries are added through addArguments after sign; a null map skips this step.
        if (filterData != null) {
            request.addArguments(filterData);
        }
        return request;
    }

    public static Request<RedPacketGiftInfoResult> getRedPacketGiftInfo(long roomId) {
        // Looks up by room id as URL argument, with no token.
        return new GetMethodRequest<>(RedPacketGiftInfoResult.class, APIConfig.getAPIHost(), METHOD_RED_PACKET_INFO).addUrlArgument(roomId);
    }

    // ---- sending to several people ----

    public static Request<MultipleGiftResult> sendMultipleGift(int flag, String accessToken, List<? extends GiftUserInterface> users, long giftId,
                                                               long count, long roomId, String roomType, String consumeGiftJson) {
        // multiple adds token, to, gift_id, count and room_id; this chains flag and room_type
        // after, and room_type is sent as the caller's string.
        Request<MultipleGiftResult> request = multiple(METHOD_SEND_MULTIPLE, accessToken, users, giftId, count, roomId)
                .addArgument("flag", flag)
                .addArgument("room_type", roomType);
        // As in sendGift, a null consumeGiftJson leaves the argument out.
        if (consumeGiftJson != null) {
            request.addArgument("consume_gift", consumeGiftJson);
        }
        return request;
    }

    public static Request<MultipleGiftResult> sendMultipleBagGift(int flag, String accessToken, List<? extends GiftUserInterface> users, long giftId,
                                                                  long count, long roomId, String roomType) {
        // Same as sendMultipleGift but on the bag path and without consume_gift.
        return multiple(METHOD_SEND_MULTIPLE_BAG, accessToken, users, giftId, count, roomId)
                .addArgument("flag", flag)
                .addArgument("room_type", roomType);
    }

    public static Request<MultipleGiftResult> sendMultiplePkGift(String accessToken, List<? extends GiftUserInterface> users, long giftId,
                                                                 long count, long roomId) {
        // The pk variants send neither flag nor room_type, only what multiple builds.
        return multiple(METHOD_SEND_MULTIPLE_PK, accessToken, users, giftId, count, roomId);
    }

    public static Request<MultipleGiftResult> sendMultipleBagGiftPk(String accessToken, List<? extends GiftUserInterface> users, long giftId,
                                                                    long count, long roomId) {
        // Bag counterpart of sendMultiplePkGift, again with no flag or room_type.
        return multiple(METHOD_SEND_MULTIPLE_BAG_PK, accessToken, users, giftId, count, roomId);
    }

    // ---- builders ----

    private static Request<BaseResult> send(String method, int flag, String accessToken, long roomId, long dstUserId, long count) {
        // Shared by sendGift, sendBagGift, sendBellGift and sendFreeGift; fortune, guide, barrage
        // and red-packet requests build their own argument sets directly.
        return new PostMethodRequest<>(BaseResult.class, APIConfig.getAPIHost(), method)
                .addArgument(KEY_ACCESS_TOKEN, accessToken)
                .addArgument("flag", flag)
                .addArgument("room_id", roomId)
                .addArgument("to", dstUserId)
                .addArgument("count", count);
    }

    /** The receivers go as one comma-separated "to" list of their user ids. */
    private static Request<MultipleGiftResult> multiple(String method, String accessToken, List<? extends GiftUserInterface> users, long giftId,
                                                        long count, long roomId) {
        // Builds the to list with a comma before every id but the first, so users with ids 11, 12
        // and 13 give 11,12,13; an empty list gives an empty string, and a null list throws
        // NullPointerException at the loop.
        StringBuilder to = new StringBuilder();
        for (GiftUserInterface user : users) {
            if (to.length() > 0) {
                to.append(',');
            }
            // getGiftUserId is read once per user in list order, so the receivers keep the
            // caller's order and duplicates are kept.
            to.append(user.getGiftUserId());
        }
        // Every multi send is typed to MultipleGiftResult, not BaseResult.
        return new PostMethodRequest<>(MultipleGiftResult.class, APIConfig.getAPIHost(), method)
                .addArgument(KEY_ACCESS_TOKEN, accessToken)
                .addArgument("to", to.toString())
                .addArgument("gift_id", giftId)
                .addArgument("count", count)
                .addArgument("room_id", roomId);
    }
}
