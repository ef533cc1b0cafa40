/*
 * Builds GET requests for the user task feature: fetching the task list, checking whether any
 * reward can be claimed, claiming a reward, and reporting live-room watch time and chat activity.
 * Each method targets the host from APIConfig.getAPIHost_Cryolite_V1(), appends one path constant
 * and adds the access token that UserUtils returns when the method runs. Even the two reporting
 * calls, which send data, are built with GetMethodRequest, so their values travel as arguments on
 * that request.
 */
package com.welnotix.android.cloudapi;

import com.welnotix.android.cloudapi.config.APIConfig;
import com.welnotix.android.cloudapi.result.TaskAwardResult;
import com.welnotix.android.cloudapi.result.TaskCanReceiveResult;
import com.welnotix.android.cloudapi.result.TaskListResult;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.GetMethodRequest;
import com.welnotix.android.sdk.lib.request.Request;
import com.welnotix.android.utils.UserUtils;

public class TaskApi {
    private static final String TASK_LIST = "user-task"; // 任务接口
    private static final String CAN_RECEIVE = "user-task/can_receive"; // 是否有任务可领取
    private static final String GAT_AWARD = "user-task/receive"; // 领取奖励
    private static final String LIVE_WATCH_SPAN = "user-task/watch"; // 看直播时长
    private static final String LIVE_CHAT_COUNT = "user-task/chat"; // 直播发言
    private static final String KEY_ACCESS_TOKEN = "access_token";

    public static Request<TaskListResult> requestTaskList() {
        return new GetMethodRequest<>(TaskListResult.class, APIConfig.getAPIHost_Cryolite_V1(), TASK_LIST).addArgument(KEY_ACCESS_TOKEN, UserUtils.getAccessToken());
    }

    // id为-1时路径中不带id
    public static Request<TaskAwardResult> requestTaskAward(int id) {
        // The id is appended as a path segment, not as an argument. For example, id 7 gives
        // "user-task/receive/7", while -1 gives "user-task/receive/" with the trailing slash kept.
        return new GetMethodRequest<>(TaskAwardResult.class, APIConfig.getAPIHost_Cryolite_V1(), GAT_AWARD + "/" + (id == -1 ? "" : id)).addArgument(KEY_ACCESS_TOKEN, UserUtils.getAccessToken());
    }


    // 看直播上报时长
    public static Request<BaseResult> reportServerWatchSpan(int time) {
        return new GetMethodRequest<>(BaseResult.class, APIConfig.getAPIHost_Cryolite_V1(), LIVE_WATCH_SPAN).addArgument(KEY_ACCESS_TOKEN, UserUtils.getAccessToken()).addArgument("time", time);
    }

    // 直播发言上报
    public static Request<BaseResult> reportChatCount(int time) {
        // The room id is read from LiveCommonData when the request is built, so the report goes
        // against whichever room it holds at that moment. The time value is sent unchanged.
        return new GetMethodRequest<>(BaseResult.class, APIConfig.getAPIHost_Cryolite_V1(), LIVE_CHAT_COUNT).addArgument(KEY_ACCESS_TOKEN, UserUtils.getAccessToken()).addArgument("room_id", LiveCommonData.getRoomId()).addArgument("time", time);
    }

    // 是否有任务可领取
    public static Request<TaskCanReceiveResult> requestGiftReceive() {
        return new GetMethodRequest<>(TaskCanReceiveResult.class, APIConfig.getAPIHost_Cryolite_V1(), CAN_RECEIVE).addArgument(KEY_ACCESS_TOKEN, UserUtils.getAccessToken());

    }

}
