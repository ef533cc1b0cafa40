package com.welnotix.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.PublicAPI;
import com.welnotix.android.cloudapi.data.FamilyStar;
import com.welnotix.android.cloudapi.data.FavStarInfo;
import com.welnotix.android.cloudapi.result.LoveGroupListResult;
import com.welnotix.android.cloudapi.result.RoomListResult;
import com.welnotix.android.cloudapi.result.StarRoomInfo;
import com.welnotix.android.modules.live.LiveIntentBuilder;
import com.welnotix.android.modules.rank.RoomListType;
import com.welnotix.android.sdk.lib.request.Request;

/**
 * The ways into a star's room or page from a list, a card or a message: a star who is live opens
 * the live room, one who is not opens the star's page. Both get the star's and room's fields that
 * those pages read from the intent.
 */
public class ShowUtils {

    private static final String ROOM_ACTIVITY = "com.welnotix.android.activity.mobile.room.BroadCastRoomActivity";
    private static final String ZONE_ACTIVITY = "com.welnotix.android.activity.StarZoneActivity";
    private static final String GAME_LIST_ACTIVITY = "com.welnotix.android.activity.GameGridListActivity";

    public static void autoEnterLiveOrZone(Context context, StarRoomInfo info) {
        autoEnterLiveOrZone(context, info, null, null);
    }

    /** title names the page the user came from; the room does not read it. */
    public static void autoEnterLiveOrZone(Context context, StarRoomInfo info, String title) {
        autoEnterLiveOrZone(context, info, title, null);
    }

    public static void autoEnterLiveOrZone(Context context, StarRoomInfo info, String title,
                                           StarRoomInfo.RoomExtraInfo extraInfo) {
        if (context == null || info == null) {
            return;
        }
        start(context, info.getIsLive() ? ROOM_ACTIVITY : ZONE_ACTIVITY, info, extraInfo);
    }

    /**
     * A room from a list or rank entry. An entry that is live, showing or names a party room (an
     * extension room id) enters the room; any other opens the star's page.
     */
    public static void autoEnterLiveOrZone(Context context, RoomListResult.Data data) {
        autoEnterLiveOrZone(context, data, null, null);
    }

    public static void autoEnterLiveOrZone(Context context, RoomListResult.Data data, String title) {
        autoEnterLiveOrZone(context, data, title, null);
    }

    public static void autoEnterLiveOrZone(Context context, RoomListResult.Data data, String title,
                                           StarRoomInfo.RoomExtraInfo extraInfo) {
        if (data == null) {
            return;
        }
        boolean live = data.getIsLive() || data.isShowing() || data.getExtension_room_id() > 0;
        long starId = data.getXyStarId() > 0 ? data.getXyStarId() : data.getId();
        StarRoomInfo info = new StarRoomInfo(live, data.getId(), starId, data.getPicUrl(), data.getCoverUrl(),
                data.getNickName(), 0, 0, "", data.getRealVisitorCount(), 0, data.getFollowers(), data.getVtype(),
                data.getLiveType(), data.getFinance(), data.getExtension_type());
        autoEnterLiveOrZone(context, info, title, extraInfo);
    }

    /** A family's star from the family page: the same rule as a list entry. */
    public static void autoEnterLiveOrZone(Context context, FamilyStar star) {
        if (star == null) {
            return;
        }
        boolean live = star.isLive() || star.isShowing() || star.getExtension_room_id() > 0;
        long starId = star.getXyStarId() > 0 ? star.getXyStarId() : star.getId();
        StarRoomInfo info = new StarRoomInfo(live, star.getId(), starId, star.getPicUrl(), star.getCoverUrl(),
                star.getNickName(), 0, 0, "", star.getRealVisitorCount(), star.getLevel(), star.getFollowers(),
                star.getVtype(), star.getLiveType(), star.getFinance(), star.getExtension_type());
        autoEnterLiveOrZone(context, info, null, null);
    }

    public static boolean checkInMultiRoom(RoomListResult.Data data) {
        return data != null && data.getExtension_room_id() > 0;
    }

    public static boolean checkInMultiRoom(FavStarInfo data) {
        return data != null && data.getExtension_room_id() > 0;
    }

    /**
     * One page of a room list by its type: the hot (and mixed), recommended, new, new-star, latest
     * and star-rank lists and the star-level bands each ask for their own list; any other type asks
     * for all live rooms.
     */
    public static Request<RoomListResult> getRoomListRequest(RoomListType type, int page, int size) {
        switch (type) {
            case HOT:
            case MIX:
                return PublicAPI.hotRoomList(UserUtils.getUserId(), 0, page, size, 0);
            case RECOMMEND:
                return PublicAPI.recommendRoomList(UserUtils.getUserId(), 0, page, size);
            case NEW:
                return PublicAPI.newRoomList(page, size);
            case NEW_STAR_RECOMMEND:
                return PublicAPI.newStarRecRoomList(page, size);
            case LATEST:
                return PublicAPI.latestRoomList(page, size);
            case ALL_RANK_STAR:
                return PublicAPI.allRankStarRoomList(page, size);
            case SUPER_STAR:
                return PublicAPI.superStarRoomList(page, size);
            case GIANT_STAR:
                return PublicAPI.giantStarRoomList(page, size);
            case BRIGHT_STAR:
                return PublicAPI.brightStarRoomList(page, size);
            default:
                return PublicAPI.allStarRoomList(page, size);
        }
    }

    /**
     * A star who is in a multi-person room now: that room's id stands in extension_room_id, and a
     * tap enters it instead of the star's own room.
     */
    public static boolean checkInMultiRoom(LoveGroupListResult.Data data) {
        return data != null && data.getExtension_room_id() > 0;
    }

    /** The live room, whether or not the star is live now. */
    public static void enterRoom(Context context, StarRoomInfo info) {
        if (context != null && info != null) {
            start(context, ROOM_ACTIVITY, info, null);
        }
    }

    public static void enterRoom(Context context, StarRoomInfo info, Class<?> roomActivity) {
        if (context != null && info != null) {
            start(context, roomActivity, info, null);
        }
    }

    /** The live room of the star with this id (a star's room id is the star's id). */
    public static void enterStarRoom(long starId, Context context) {
        enterStarRoom(starId, context, true, null);
    }

    /** isLive: whether the entry showed the star as live now. */
    public static void enterStarRoom(long starId, Context context, boolean isLive) {
        enterStarRoom(starId, context, isLive, null);
    }

    /** extraInfo: what the room reads about the way in (the room the user came from and the like). */
    public static void enterStarRoom(long starId, Context context, StarRoomInfo.RoomExtraInfo extraInfo) {
        enterStarRoom(starId, context, true, extraInfo);
    }

    private static void enterStarRoom(long starId, Context context, boolean isLive, StarRoomInfo.RoomExtraInfo extraInfo) {
        if (context == null || starId <= 0) {
            return;
        }
        try {
            Intent intent = new Intent(context, Class.forName(ROOM_ACTIVITY));
            LiveIntentBuilder builder = new LiveIntentBuilder(intent).putRoomId(starId).putStarId(starId).putIsLive(isLive);
            if (extraInfo != null) {
                builder.putRoomExtraInfo(extraInfo);
            }
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * The game list, which then opens the game startType names (its "start_type" extra, such as
     * "download_dezhou" for poker).
     */
    public static void startNativeGame(Context context, String startType) {
        if (context == null) {
            return;
        }
        try {
            Intent intent = new Intent(context, Class.forName(GAME_LIST_ACTIVITY));
            intent.putExtra("start_type", startType);
            context.startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /** The slide a page opens with. */
    public static void enterAnimation(Context context) {
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.enter_from_right, R.anim.exit_from_left);
        }
    }

    /** The slide a page closes with. */
    public static void exitAnimation(Activity activity) {
        if (activity != null) {
            activity.overridePendingTransition(0, R.anim.out_left_to_right);
        }
    }

    private static void start(Context context, String className, StarRoomInfo info, StarRoomInfo.RoomExtraInfo extraInfo) {
        try {
            start(context, Class.forName(className), info, extraInfo);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    private static void start(Context context, Class<?> target, StarRoomInfo info, StarRoomInfo.RoomExtraInfo extraInfo) {
        Intent intent = new Intent(context, target);
        LiveIntentBuilder builder = new LiveIntentBuilder(intent).putStarZoneExtras(info.getIsLive(), info.getRoomId(),
                info.getStarId(), info.getNickName(), info.getStarLevel(), info.getPicUrl(), info.getCoverUrl(),
                info.getRealVisiterCount(), info.getLocation(), info.getVtype(), info.getLiveType(),
                info.getmFollowers(), info.getExtensionType());
        if (extraInfo != null) {
            builder.putRoomExtraInfo(extraInfo);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
