/*
 * Holds one switch whose state is sent to the server on each user change and cached locally only
 * after the server accepts it. setRefuse is the only place the code sets the switch. It detaches
 * the listener first, so loading the saved value or reverting after a failure sends no request.
 */
package com.welnotix.android.activity.friend

import android.os.Bundle
import android.widget.CompoundButton
import androidx.appcompat.widget.SwitchCompat
import com.welnotix.android.R
import com.welnotix.android.activity.base.ActionBarActivity
import com.welnotix.android.cloudapi.FriendAPI
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.storage.environment.Preferences
import com.welnotix.android.utils.AppUtils
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.UserUtils

/**
 * Friend request settings (FriendApplyActivity's settings button): whether everyone's requests
 * are refused. The server keeps the setting; the page shows this user's last saved choice.
 */
class FriendApplySettingActivity : ActionBarActivity() {

    /**
     * A getter, so the key is rebuilt on each use with the current user id and each user has a
     * separate saved choice.
     */
    private val key get() = "friend_refuse_apply_" + UserUtils.userId

    /**
     * Sends 1 to refuse requests and 0 to allow them; view and refuse are the switch and its new
     * state.
     */
    private val onRefuseChanged = CompoundButton.OnCheckedChangeListener { view, refuse ->
        FriendAPI.requestFriendApplySetting(UserUtils.accessToken, if (refuse) 1 else 0)
            .executeWithToken(UserUtils.accessToken, object : RequestCallback<BaseResult> {
                override fun onRequestSuccess(result: BaseResult?) {
                    Preferences.edit().putBoolean(key, refuse).apply()
                }

                override fun onRequestFailure(result: BaseResult?) {
                    if (result == null || !AppUtils.checkErrorCode(result.code)) {
                        PromptUtils.showToast(R.string.job_failed)
                    }
                    // Not saved: the switch goes back without sending again.
                    setRefuse(view, !refuse)
                }
            })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_friend_apply_setting)
        setTitle(R.string.friend_apply_setting_title)
        // With nothing saved yet, the switch starts off.
        setRefuse(findViewById<SwitchCompat>(R.id.swRefuseApply), Preferences.getBoolean(key, false))
    }

    private fun setRefuse(view: CompoundButton, refuse: Boolean) {
        view.setOnCheckedChangeListener(null)
        view.isChecked = refuse
        view.setOnCheckedChangeListener(onRefuseChanged)
    }
}
