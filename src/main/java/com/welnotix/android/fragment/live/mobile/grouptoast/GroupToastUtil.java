package com.welnotix.android.fragment.live.mobile.grouptoast;

import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.utils.PromptUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * The love-group (真爱团) hints shown to a member in a star's room: the day's tasks when the group
 * info arrives, and a note when the speaking or the 30-minute watching task is done. Each hint shows
 * at most once per star while the app runs; refresh starts a star over, as after joining its group.
 */
public class GroupToastUtil {
    private static final GroupToastUtil INSTANCE = new GroupToastUtil();

    private final Set<Long> taskHintShown = new HashSet<>();
    private final Set<Long> speakDone = new HashSet<>();
    private final Set<Long> watchDone = new HashSet<>();

    public static GroupToastUtil getInstance() {
        return INSTANCE;
    }

    public void showGroupToast(long starId) {
        if (LiveCommonData.needGroupToast() && taskHintShown.add(starId)) {
            PromptUtils.showToast("真爱团今日任务：发言一次、观看直播30分钟");
        }
    }

    public void onUserSpeak(long starId) {
        if (LiveCommonData.needGroupToast() && speakDone.add(starId)) {
            PromptUtils.showToast("真爱团发言任务已完成");
        }
    }

    public void showWatchTaskToast(long starId) {
        if (LiveCommonData.needGroupToast() && watchDone.add(starId)) {
            PromptUtils.showToast("真爱团观看任务已完成");
        }
    }

    public void refresh(long starId) {
        taskHintShown.remove(starId);
        speakDone.remove(starId);
        watchDone.remove(starId);
        showGroupToast(starId);
    }
}
