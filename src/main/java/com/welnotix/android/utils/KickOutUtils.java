/*
 * Decides whether the current user may kick another chat user in a live room, and opens the kick
 * dialog. isShowSwitch compares the viewer's spending level, privilege role, audience type, VIP
 * type and room-guard status against the target's role, id and level in a fixed order, where the
 * first rule that matches decides.
 */
package com.welnotix.android.utils;

import com.welnotix.android.cloudapi.config.UserRole;
import com.welnotix.android.cloudapi.config.VipType;
import com.welnotix.android.cloudapi.data.ChatUserInfo;
import com.welnotix.android.cloudapi.result.AudienceListResult;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.utils.cache.UserCache;
import com.welnotix.android.framework.utils.AudienceUtils;

public class KickOutUtils {

    /**
     * 是否可以踢人
     */
    public static boolean isShowSwitch(ChatUserInfo info,AudienceListResult result) {

        // The viewer's level is derived from their total coin spend.
        long curLevel = LevelUtils.getUserLevelInfo(UserCache.INSTANCE.getUserInfo().getFinance().getCoinSpendTotal()).getLevel();
        UserRole curRole = UserCache.INSTANCE.getUserInfo().getPrivType();
        int curType = AudienceUtils.getAudienceType(UserCache.INSTANCE.getUserInfo().getId(), LiveCommonData.getStarId(),result);
        // An operator target is never kickable, even by an operator; an operator viewer can kick
        // anyone else, including the star.
        if (info.getType() == UserRole.OPERATER.getValue()) {
            return false;
        }

        if (curRole == UserRole.OPERATER) {
            return true;
        }

        if (info.getId() == LiveCommonData.getStarId()) {
            return false;
        }

        // Audience type codes as returned by AudienceUtils.getAudienceType.
        int auth7 = 4, auth6 = 2;
        if (curType == auth7 && info.getLevel() >= 23 && info.getLevel() >= curLevel) {
            return false;
        }

        // Example: level 25, audience type 2, not a room guard gives false here, although the
        // final check would have allowed it.
        if (curLevel < 26 && (curType == auth6 || UserUtils.getVipType() != VipType.NONE)
                && curType != auth7 && !UserUtils.isRoomGuard(LiveCommonData.getRoomId())) {
            return false;
        }

        // From level 26 up the viewer can't kick anyone at an equal or higher level: 27 against 30
        // is refused, 27 against 20 goes on to the last check.
        if (curLevel >= 26 && info.getLevel() >= curLevel) {
            return false;
        }

        if (curLevel >= 24 || UserUtils.isRoomGuard(LiveCommonData.getRoomId()) || curType == auth6 || UserUtils.getVipType() != VipType.NONE || curType == auth7) {
            return true;
        }
        return false;
    }

    /**
     * Only the multi-room state decides; both arguments are ignored.
     */
    public static boolean isShowKickingAPlayer(ChatUserInfo info,AudienceListResult result) {
        if (LiveCommonData.isInMultiRoom()) {
            return false;
        }
        return true;
    }

    /** Opens the kick dialog for this user of the room (the star's own room when roomId is the star's). */
    public static void kickOut(ChatUserInfo info, long roomId, android.content.Context context) {
        if (info == null || context == null) {
            return;
        }
        // The last flag is true exactly when roomId equals the star id.
        new com.welnotix.android.widget.dialog.KickDialog(context, info.getId(), info.getName() == null ? "" : info.getName(),
                roomId == LiveCommonData.getStarId()).show();
    }
}
