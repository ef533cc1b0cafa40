package com.welnotix.android.framework.utils;

import com.welnotix.android.cloudapi.result.MissionStatusResult;
import com.welnotix.android.framework.storage.environment.Preferences;
import com.welnotix.android.sdk.lib.request.RequestCallback;

/*
 * 收徒任务，用户是否做完所有任务
 */
final class isCompleteAllTaskCallBack implements RequestCallback<MissionStatusResult> {
    /**
     * Must be set before the request completes, because both outcomes call it.
     */
    UserUtils.OnShowDiscipleItemListener onShowDiscipleItemListener;

    /**
     * A failed request errs toward showing the disciple entry.
     */
    @Override
    public void onRequestFailure(MissionStatusResult data) {
        // 请求失败，展示收徒按钮;
        onShowDiscipleItemListener.onShow(true);
    }

    @Override
    public void onRequestSuccess(MissionStatusResult data) {
        // 任务正常返回状态
        if (data != null) {
            // The result is stored per user id, and the entry is shown only while tasks remain
            // unfinished.
            Preferences.edit().putBoolean("user_complete_all_discipleTask" + UserUtils.getUserId(), data.isData()).commit();
            onShowDiscipleItemListener.onShow(!data.isData());
        } else {
            onShowDiscipleItemListener.onShow(true);
        }
    }
}
