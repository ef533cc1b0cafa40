// Stand-in for RongCloud IM kit's RongUserInfoManager: a cache of user infos, filled by refreshes and, on a miss, by the app's UserInfoProvider.
package io.rong.imkit.userInfoCache;

import java.util.HashMap;
import java.util.Map;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

public class RongUserInfoManager {
    private static final RongUserInfoManager INSTANCE = new RongUserInfoManager();
    private final Map<String, UserInfo> cache = new HashMap<>();
    private RongIM.UserInfoProvider provider;
    private boolean cacheProvided = true;

    public static RongUserInfoManager getInstance() {
        return INSTANCE;
    }

    public void setUserInfoProvider(RongIM.UserInfoProvider provider, boolean isCacheUserInfo) {
        this.provider = provider;
        this.cacheProvided = isCacheUserInfo;
    }

    /** The cached info; on a miss the provider is asked (it may answer later through a refresh). */
    public UserInfo getUserInfo(String userId) {
        if (userId == null) return null;
        UserInfo info;
        synchronized (this) {
            info = cache.get(userId);
        }
        if (info == null && provider != null) {
            info = provider.getUserInfo(userId);
            if (info != null && cacheProvided) setUserInfo(info);
        }
        return info;
    }

    public void setUserInfo(UserInfo info) {
        if (info == null || info.getUserId() == null) return;
        synchronized (this) {
            cache.put(info.getUserId(), info);
        }
    }
}
