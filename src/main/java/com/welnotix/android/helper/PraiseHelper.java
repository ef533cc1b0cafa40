/*
 * Keeps a local record of which users praised which photo wall, and plays the praise animation.
 * The record lives in UserCache as a map from a photo owner's user id to the set of local user ids
 * that praised it. isPraised reads the record, and cachePraiseState writes it back.
 */
package com.welnotix.android.helper;

import android.content.Context;
import android.view.View;

import com.welnotix.android.framework.R;
import com.welnotix.android.utils.AnimationUtils;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.cache.UserCache;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class PraiseHelper {

    public static final int INVALID_USER_ID = -1;


    /**
     * 照片墙点赞状态数据，以UserId作为键值，缓存点过赞的用户Id
     */
    public static boolean isPraised(long localUserId, String userId) {
        // The -1 id means no local user, which always counts as not praised.
        if (localUserId != INVALID_USER_ID) {
            HashSet<Long> ids = UserCache.INSTANCE.getPraisedPhotoState().data.get(userId);
            if (ids != null && ids.contains(localUserId)) {
                return true;
            }
        }

        return false;
    }

    /**
     * 照片墙点赞完成后，更新本地缓存的点赞记录
     *
     * @param id 点赞人Id
     */
    public static void cachePraiseState(long id, String userId) {
        if (id != INVALID_USER_ID) {
            // A missing map or id set is created here, so the first praise for an owner starts a
            // new entry; the result is wrapped and stored back through setPraisedPhotoState.
            Map<String,HashSet<Long>> praisedPhotoState = UserCache.INSTANCE.getPraisedPhotoState().data;
            if (praisedPhotoState == null) {
                praisedPhotoState = new HashMap<>();
            }
            HashSet<Long> ids = praisedPhotoState.get(userId);
            if (ids == null) {
                ids = new HashSet<>();
            }
            ids.add(id);
            praisedPhotoState.put(userId, ids);
            UserCache.INSTANCE.setPraisedPhotoState(new PraiseHelperData(praisedPhotoState));
        }
    }

    /**
     * 点赞动画
     *
     * @param view 点赞按钮View
     */
    public static void runPraiseAnimation(Context context, View view) {
        int[] start = new int[2];
        int[] end = new int[2];
        view.getLocationOnScreen(start);
        end[0] = start[0];
        // The animated view rises 30dp straight up from the button's on-screen position while
        // fading from opaque to transparent over 1000 ms.
        end[1] = start[1] - DisplayUtils.dp2px(30);
        View praiseAnimateView = View.inflate(context, R.layout.layout_praise_animate, null);
        long speed = 1000L;
        AnimationUtils.runTrackAnimationOnTempView(praiseAnimateView, start, end, speed, AnimationUtils.buildAnimationSet(true, AnimationUtils.buildAlphaAnimation(1f, 0f, speed)));
    }
}
