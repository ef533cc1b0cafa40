/*
 * Orders audience users by a chain of tie-breakers: proxy role first, then level 22 or above, a
 * cute number different from the user id, super VIP, level 11 or above, common VIP, trial VIP, raw
 * level, total coins spent (highest first), and finally nickname by Chinese collation. Each tier
 * gives 1 or 0 per user, and returning v2 - v1 puts the flagged user first.
 */
package com.welnotix.android.utils;

import com.welnotix.android.cloudapi.config.UserRole;
import com.welnotix.android.cloudapi.config.VipType;
import com.welnotix.android.cloudapi.data.Audience;
import com.welnotix.android.utils.LevelUtils;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * 直播间用户排序
 */
public class AudienceCompare implements Comparator{

    @Override
    public int compare(Object obj1, Object obj2) {
        // Both arguments must be Audience.User, or the cast throws ClassCastException.
        Audience.User user1 = (Audience.User)obj1;
        Audience.User user2 = (Audience.User)obj2;

        return compareUsers(user1, user2);
    }

    public int compareUsers(Audience.User user1, Audience.User user2) {

        long v1 = 0;
        long v2 = 0;

        // 经纪人放在最前面
        v1 = user1.getRole() == UserRole.PROXY ? 1 : 0;
        v2 = user2.getRole() == UserRole.PROXY ? 1 : 0;
        // Example: user1 is a proxy and user2 is not, so v1=1 and v2=0, and the result -1 sorts
        // user1 before user2.
        if (v2 - v1 != 0) {
            return (int)(v2 - v1);
        }

        int level1 = (int) LevelUtils.getUserLevelInfo(user1.getFinance().getCoinSpendTotal()).getLevel();
        int level2 = (int) LevelUtils.getUserLevelInfo(user2.getFinance().getCoinSpendTotal()).getLevel();

        // 等级22及以上
        v1 = level1 >= 22 ? 1 : 0;
        v2 = level2 >= 22 ? 1 : 0;
        if (v2 - v1 != 0) {
            return (int) (v2 - v1);
        }

        // 有可爱号的用户
        v1 = (user1.getCuteNum() > 0 && user1.getCuteNum() != user1.getId()) ? 1 : 0;
        v2 = (user2.getCuteNum() > 0 && user2.getCuteNum() != user2.getId()) ? 1 : 0;
        if (v2 - v1 != 0) {
            return (int) (v2 - v1);
        }

        // 超级VIP
        v1 = user1.getVipType() == VipType.SUPER_VIP ? 1 : 0;
        v2 = user2.getVipType() == VipType.SUPER_VIP ? 1 : 0;
        if (v2 - v1 != 0) {
            return (int) (v2 - v1);
        }

        // 等级11及以上
        v1 = level1 >= 11 ? 1 : 0;
        v2 = level2 >= 11 ? 1 : 0;
        if (v2 - v1 != 0) {
            return (int) (v2 - v1);
        }

        // 普通VIP
        v1 = user1.getVipType() == VipType.COMMON_VIP ? 1 : 0;
        v2 = user2.getVipType() == VipType.COMMON_VIP ? 1 : 0;
        if (v2 - v1 != 0) {
            return (int) (v2 - v1);
        }

        // 试用VIP
        v1 = user1.getVipType() == VipType.TRIAL_VIP ? 1 : 0;
        v2 = user2.getVipType() == VipType.TRIAL_VIP ? 1 : 0;
        if (v2 - v1 != 0) {
            return (int) (v2 - v1);
        }

        // Users who reach this step share every tier above. With level1=15 and level2=12 the
        // result is 12-15 = -3, so user1 comes first.
        if (level2 - level1 != 0) {
            return (level2 - level1);
        }

        long coinSpendTotal1 = user1.getFinance() == null ? 0L : user1.getFinance().getCoinSpendTotal();
        long coinSpendTotal2 = user2.getFinance() == null ? 0L : user2.getFinance().getCoinSpendTotal();

        int result = Long.compare(coinSpendTotal2, coinSpendTotal1);
        if (result != 0) {
            return result;
        }

        // Returns 0 only when the two nicknames collate as equal under the Chinese locale.
        result = Collator.getInstance(Locale.CHINESE).compare(user1.getNickName(), user2.getNickName());
        // 完全相同时返回0
        return result;
    }
}
