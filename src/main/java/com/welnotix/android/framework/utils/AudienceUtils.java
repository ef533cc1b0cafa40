/*
 * Builds and updates To entries used as chat targets, and checks user ids against audience and
 * guard list results. addChatTarget is the entry point: it rejects id 0 and the current user.
 * Otherwise it either merges the user into a caller-owned list through addTarget, which uses
 * findTarget to update an existing entry in place, or builds a detached entry with createTarget.
 * toChatUserInfo maps an entry back the other way. The class keeps no state, and callers own the
 * lists and results passed in.
 */
package com.welnotix.android.framework.utils;

import android.content.Context;

import com.welnotix.android.cloudapi.config.VipType;
import com.welnotix.android.cloudapi.data.Audience;
import com.welnotix.android.cloudapi.data.ChatUserInfo;
import com.welnotix.android.cloudapi.data.Guard;
import com.welnotix.android.cloudapi.data.To;
import com.welnotix.android.cloudapi.result.AudienceListResult;
import com.welnotix.android.cloudapi.result.GuardListResult;
import com.welnotix.android.cloudapi.result.UserInfoResult;
import com.welnotix.android.framework.R;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.sdk.lib.util.LogUtils;

import java.util.List;
import com.welnotix.android.utils.LevelUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.UserUtils;

public class AudienceUtils {
    public static To addChatTarget(ChatUserInfo user, List<To> targetList){
        To chatUser = null;
        long userId = UserUtils.getUserId();
        // An id of 0 returns null with no toast, and the self case below also returns null, so
        // callers must null-check the result.
        if(user.getId() == 0){
            return chatUser;
        }
        //不能与自己发送弹幕
        if(user.getId() == userId) {
            PromptUtils.showToast(R.string.cant_chat_with_self);
        }else{
            if(targetList != null) {
                // The returned object is the list element itself, so later changes to it show up
                // in the list.
                chatUser = addTarget(targetList, user.getId(), user.getName(),
                        user.getCuteNum(), user.getUserPic(), user.getVipType(), user.getType(), user.getLevel(),false);
            }else{
                // Without a list the entry is detached and, unlike the list path, has remind set
                // to true.
                chatUser = createTarget(user.getId(), user.getName(),
                        user.getCuteNum(), user.getUserPic(), user.getVipType(), user.getType(), user.getLevel(),false);
            }
        }
        return chatUser;
    }

    public static To addTarget(List<To> targetList, long id, String nickName, long cuteNum, String userPic,
                               VipType vipType, int type, long level, boolean insertToFirst) {
        // Looking up by id keeps ids unique as long as every insertion goes through here. An
        // existing entry keeps its position, so insertToFirst only matters for new entries.
        To toTarget = findTarget(targetList, id);
        if (toTarget == null) {
            toTarget = new To();
            if (insertToFirst) {
                targetList.add(0, toTarget);
            } else {
                targetList.add(toTarget);
            }
        }
        // Every field is overwritten on each call, so a second call with the same id replaces the
        // old values; remind is left as it was.
        toTarget.setId(id);
        toTarget.setNickName(nickName);
        toTarget.setVipType(vipType);
        toTarget.setType(type);
        toTarget.setLevel(level);
        toTarget.setCuteNum(cuteNum);
        toTarget.setPic(userPic);
        LogUtils.i("audience_gift", "add target,userId=" + id + ",nickName=" + nickName);
        return toTarget;
    }

    public static To createTarget(long id, String nickName, long cuteNum, String userPic,
                                  VipType vipType, int type, long level, boolean insertToFirst) {
        To toTarget = new To();
        toTarget.setId(id);
        toTarget.setNickName(nickName);
        toTarget.setVipType(vipType);
        toTarget.setType(type);
        toTarget.setLevel(level);
        toTarget.setCuteNum(cuteNum);
        toTarget.setPic(userPic);
        toTarget.setRemind(true);
        LogUtils.i("audience_gift", "add target,userId=" + id + ",nickName=" + nickName);
        return toTarget;
    }

    public static To addTargetWithoutCute(List<To> targetList, long id, String nickName,
                                          String userPic, VipType vipType, int type, long level, boolean insertToFirst) {
        // Because addTarget overwrites existing entries, calling this for an id already in the
        // list resets its cute number to 0.
        return addTarget(targetList, id, nickName, 0, userPic, vipType, type, level,insertToFirst);
    }

    /**
     * Copies the seven fields that addTarget sets; remind has no counterpart here and is dropped.
     */
    public static ChatUserInfo toChatUserInfo(To to) {
        ChatUserInfo user = new ChatUserInfo();
        user.setId(to.getId());
        user.setName(to.getNickName());
        user.setCuteNum(to.getCuteNum());
        user.setUserPic(to.getPic());
        user.setVipType(to.getVipType());
        user.setType(to.getType());
        user.setLevel(to.getLevel());
        return user;
    }

    public static boolean isRichUser(boolean isGiveGift, Context context) {
        UserInfoResult result = UserUtils.getUserInfo();
        // With no cached user info the spend stays 0, so the result depends on the level
        // LevelUtils gives to 0 and then on the live state.
        long coinSpend = 0;

        if(result != null){
            coinSpend = result.getData().getFinance().getCoinSpendTotal();
        }

        boolean isRichFlag = LevelUtils.getUserLevelInfo(coinSpend).getLevel() > 0;
        if (isRichFlag) {
            return true;
        }
        if (LiveCommonData.getLiveState()) {
            return true;
        }

        return false;
    }
    
    // 是否观众
    // audience  观众
    // user 非观众
    // anchor 主播
    public static int getAudienceType(long audienceId, long liveId, AudienceListResult
            mAudienceListResult) {
        // Returns 4 when the ids match, otherwise 2 if the id is in the audience list, otherwise
        // 1. For example, audienceId 7 with liveId 7 gives 4 even if 7 is also listed.
        return audienceId == liveId ? 4 : (isAudience(
                audienceId, mAudienceListResult)
                ? 2
                : 1);
    }

    public static boolean isAudience(long audienceId, AudienceListResult mAudienceListResult) {
        // A null result means no list is loaded, so no id counts as audience.
        if (mAudienceListResult == null) return false;
        List<Audience.User> users = mAudienceListResult.getData().getUsers();
        for (Audience.User user : users) {
            if (audienceId == user.getId()) {
                return true;
            }
        }

        return false;
    }

    public static Audience.User findAudienceUser(long id, AudienceListResult mAudienceListResult) {
        if (mAudienceListResult == null) return null;

        List<Audience.User> users = mAudienceListResult.getData().getUsers();
        for (Audience.User user : users) {
            if (id == user.getId()) {
                return user;
            }
        }
        return null;
    }
    
    public static boolean isGuard(long userId, GuardListResult mGuardListResult) {
        if (mGuardListResult == null) return false;

        // The last champion list is checked before the current guard list, and a match in either
        // returns true.
        List<Guard> lastChampionList = mGuardListResult.getData().getLastChampionList();
        for (Guard guard : lastChampionList) {
            if (guard.getUserId() == userId) return true;
        }

        List<Guard> guards = mGuardListResult.getData().getCurrentGuardList();
        for (Guard guard : guards) {
            if (guard.getUserId() == userId) return true;
        }
        return false;
    }
    
    public static To findTarget(List<To> targetList, long id) {
        // Linear scan that returns the first entry with the id, or null; the list must not be
        // null.
        To toTarget = null;
        for (To item : targetList) {
            if (item.getId() == id) {
                toTarget = item;
                break;
            }
        }
        return toTarget;
    }
}
