/*
 * Decides whether the current viewer may see mute controls for a chat user in a live room, and
 * opens the mute dialog. isShowSwitch combines the viewer's level (derived from coins spent),
 * privilege type and audience role with the target's type, id and level. isShowBannedToPost
 * depends only on multi-room state. shutUp builds and shows the dialog.
 */
package com.welnotix.android.utils;

import com.welnotix.android.cloudapi.config.UserRole;
import com.welnotix.android.cloudapi.config.VipType;
import com.welnotix.android.cloudapi.data.ChatUserInfo;
import com.welnotix.android.cloudapi.result.AudienceListResult;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.utils.cache.UserCache;
import com.welnotix.android.framework.utils.AudienceUtils;

public class ShutUpUtils {
    /**
     * Checks run in order and the first match wins, so a target of OPERATER type never gets the
     * switch, even when the viewer is OPERATER. Example: the viewer is level 25 with a role other
     * than 4, and the target is level 25. The level 26 rule fails, so the level >= 24 branch
     * returns true.
     */
    public static boolean isShowSwitch(ChatUserInfo myChatUserInfo, AudienceListResult mAudienceListResult) {
        // The viewer's level is computed from the total coins spent, not read from a stored level
        // field.
        long level = LevelUtils.getUserLevelInfo(UserCache.INSTANCE.getUserInfo().getFinance().getCoinSpendTotal()).getLevel();
        UserRole myPrivType = UserCache.INSTANCE.getUserInfo().getPrivType();
        int myRole = AudienceUtils.getAudienceType(UserCache.INSTANCE.getUserInfo().getId(), LiveCommonData.getStarId(), mAudienceListResult);
        if (myChatUserInfo.getType() == UserRole.OPERATER.getValue()) {
            return false;
        }
        if (myPrivType == UserRole.OPERATER) {
            return true;
        }
        if (myChatUserInfo.getId() == LiveCommonData.getStarId()) {
            return false;
        }
        if (myRole == 4 && myChatUserInfo.getLevel() >= 23 && myChatUserInfo.getLevel() >= level) {
            return false;
        }
        if (level >= 26 && myChatUserInfo.getLevel() >= level) {
            return false;
        }
        if (level >= 24 || UserUtils.isRoomGuard(LiveCommonData.getRoomId()) || myRole == 2 || UserUtils.getVipType() != VipType.NONE
                || myRole == 4) {
            return true;
        }

        return false;
    }

    /**
     * Both arguments are ignored.
     */
    public static boolean isShowBannedToPost(ChatUserInfo myChatUserInfo, AudienceListResult mAudienceListResult) {
        return !LiveCommonData.isInMultiRoom();
    }

    /** Opens the mute dialog for this user of the room (the star's own room when roomId is the star's). */
    public static void shutUp(ChatUserInfo info, long roomId, android.content.Context context) {
        if (info == null || context == null) {
            return;
        }
        // A null name becomes an empty string. The last flag is true only when roomId equals the
        // current star id.
        new com.welnotix.android.widget.dialog.ShutUpDialog(context, info.getId(), info.getName() == null ? "" : info.getName(),
                roomId == LiveCommonData.getStarId()).show();
    }
}
