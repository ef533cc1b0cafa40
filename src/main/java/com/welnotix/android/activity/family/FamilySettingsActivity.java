/*
 * Shows the family's cover image and notice and lets a leader change them. Each resume reloads the
 * family info from UserCache and redraws the cover and notice. It shows the two setting rows only
 * if the logged-in user is the family's leader or in its leaders list. Changing the cover goes
 * through PickImageHelper: a picked image is uploaded, the helper posts the result to
 * mMessageHandler, and a successful upload URL is sent to the server, then written back into the
 * cached family info and redrawn. Tapping the notice row opens FamilyNoticeSettingActivity with
 * the family id.
 */
package com.welnotix.android.activity.family;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.activity.base.ActionBarActivity;
import com.welnotix.android.base.ActivityManager;
import com.welnotix.android.cloudapi.FamilyAPI;
import com.welnotix.android.cloudapi.data.FamilyMemberData;
import com.welnotix.android.cloudapi.result.FamilyInfoResult;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.utils.PickImageHelper;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.utils.cache.UserCache;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.youngfeng.snake.annotations.EnableDragToClose;

import java.util.List;

@NBSInstrumented
@EnableDragToClose
public class FamilySettingsActivity extends ActionBarActivity implements View.OnClickListener, PickImageHelper.Callback {

    /**
     * Trace unit field used by the performance tracing calls in the lifecycle methods.
     */
    public NBSTraceUnit _nbs_trace;

    private View mFamilyCoverLayout;
    private View mFamilyNoticeLayout;
    private ImageView mFamilyCoverImageView;
    private TextView mFamilyNoticeTextView;
    /**
     * Family info read from UserCache by getCacheData on every resume; the notice click and the
     * upload callback both read it, and a cover change is saved back through the same object.
     */
    private FamilyInfoResult mFamilyInfo;

    /**
     * Runs the pick-and-upload flow; it is given mMessageHandler so upload results come back as
     * messages, and this activity as the callback for the pick result.
     */
    private PickImageHelper mPickImageHelper;

    /**
     * Receives upload results from PickImageHelper on the thread whose looper created it. Messages
     * are ignored once this activity is no longer current, so a late result starts no request and
     * shows no toast for a screen that is gone.
     */
    private final Handler mMessageHandler = new Handler() {
        public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

        @Override
        public void handleMessage(Message msg) {
            if (nbsHandler != null) {
                nbsHandler.preRunMethod();
            }
            if (ActivityManager.instance().isCurrentActivity(FamilySettingsActivity.this)) {
                // 1: 图片上传成功, obj 为图片地址; 2: 上传失败
                if (msg.what == 1) {
                    String imageUrl = (String) msg.obj;
                    requestEditFamilyPic(imageUrl);
                } else if (msg.what == 2) {
                    PromptUtils.dismissProgressDialog();
                    PromptUtils.showToast(getString(R.string.upload_pic_failed));
                }
            }
            if (nbsHandler != null) {
                nbsHandler.sufRunMethod();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.family_settings);

        // The helper must exist before onActivityResult, onSaveInstanceState and
        // onRestoreInstanceState, which all call it.
        mPickImageHelper = new PickImageHelper(this, mMessageHandler);
        mPickImageHelper.setCallback(this);

        mFamilyCoverImageView = (ImageView) findViewById(R.id.img_setting_family_cover);
        mFamilyNoticeTextView = (TextView) findViewById(R.id.txt_setting_family_notice);

        mFamilyCoverLayout = findViewById(R.id.layout_setting_family_cover);
        mFamilyNoticeLayout = findViewById(R.id.layout_setting_family_notice);

        mFamilyCoverLayout.setOnClickListener(this);
        mFamilyNoticeLayout.setOnClickListener(this);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();

        // Refreshing on each resume, not only in onCreate, picks up notice changes made in
        // FamilyNoticeSettingActivity when the user comes back.
        update();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v);
        switch (v.getId()) {
            case R.id.layout_setting_family_cover:
                mPickImageHelper.popPickImageDialog("修改家族封面");
                break;
            case R.id.layout_setting_family_notice:
                Intent intent = new Intent(this, FamilyNoticeSettingActivity.class);
                // mFamilyInfo is set by the first onResume, so it is already loaded by the time a
                // row can be tapped.
                intent.putExtra("family_id", mFamilyInfo.getData().getId());
                startActivity(intent);
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mPickImageHelper != null && mPickImageHelper.isParamsIllegal()) {
            mPickImageHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Hands the bundle to the helper so its state is stored along with the activity's own.
        if (outState != null) {
            mPickImageHelper.onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            mPickImageHelper.onRestoreInstanceState(savedInstanceState);
        }
    }

    @Override
    public void onImagePicSuccess(String imagePath) {
        try {
            // An exception here is printed, and the user is told that the upload failed.
            mPickImageHelper.requestUploadAvatar(imagePath, 3);
        } catch (final Exception e) {
            e.printStackTrace();
            PromptUtils.dismissProgressDialog();
            PromptUtils.showToast(getString(R.string.upload_pic_failed));
        }
    }

    @Override
    public void onImagePicFail() {
        PromptUtils.showToast("上传家族封面失败");
    }

    /**
     * Order matters: getCacheData must run first because the other three steps read mFamilyInfo.
     * It throws IllegalArgumentException when UserCache holds no family info, so this screen must
     * only be opened once family info is cached.
     */
    private void update() {
        getCacheData();
        updateFamilyCover();
        updateFamilyNotice();
        updateValidItem();
    }

    /**
     * Shows both rows when the user is the top leader or any listed leader, otherwise hides both.
     * For example, user id 42 with leaderId 7 and a leaders list holding 42 gives isBigLeader
     * false and isLeader true, so both rows show.
     */
    private void updateValidItem() {
        boolean isBigLeader = isBigLeader();
        boolean available = isBigLeader || isLeader();

        mFamilyCoverLayout.setVisibility(available ? View.VISIBLE : View.GONE);
        mFamilyNoticeLayout.setVisibility(available ? View.VISIBLE : View.GONE);
    }

    private void getCacheData() {
        mFamilyInfo = UserCache.INSTANCE.getFamilyInfo();
        if (mFamilyInfo == null) {
            throw new IllegalArgumentException("family cache info cannot be null!");
        }
    }

    /**
     * Needs a login, then compares the cached user's id with the family's leaderId.
     */
    private boolean isBigLeader() {
        long bigLeaderId = mFamilyInfo.getData().getLeaderId();
        return UserUtils.isAlreadyLogin() && UserCache.INSTANCE.getUserInfo().getId() == bigLeaderId;
    }

    /**
     * Returns false with no login or a null leaders list; otherwise returns true at the first
     * leader whose id equals the current user's id.
     */
    private boolean isLeader() {
        List<FamilyMemberData> leaders = mFamilyInfo.getData().getLeaders();
        if (UserUtils.isAlreadyLogin() && leaders != null) {
            long userId = UserCache.INSTANCE.getUserInfo().getId();
            for (FamilyMemberData member : leaders) {
                if (member.getId() == userId) {
                    return true;
                }
            }
        }
        return false;
    }

    private void updateFamilyCover() {
        // Loads the cover URL into the image view, passing Integer.MAX_VALUE for both size
        // arguments and app_icon as the fallback drawable.
        ImageUtils.requestImage(mFamilyCoverImageView,
                mFamilyInfo.getData().getFamilyPic(),
                Integer.MAX_VALUE,
                Integer.MAX_VALUE,
                R.drawable.app_icon);
    }

    private void updateFamilyNotice() {
        mFamilyNoticeTextView.setText(mFamilyInfo.getData().getFamilyNotice());
    }

    /**
     * Sends the uploaded image URL as the new family cover; with no access token it returns
     * without sending anything.
     */
    private void requestEditFamilyPic(final String imageUrl) {
        String sessionId = UserUtils.getAccessToken();
        if (StringUtils.isEmpty(sessionId)) {
            return;
        }
        FamilyAPI.editFamilyPic(sessionId, imageUrl).executeWithToken(UserUtils.getAccessToken(), new RequestCallback<BaseResult>() {
            @Override
            public void onRequestFailure(BaseResult result) {
                PromptUtils.dismissProgressDialog();
                PromptUtils.showToast(getString(R.string.upload_pic_failed));
            }

            @Override
            public void onRequestSuccess(BaseResult result) {
                PromptUtils.dismissProgressDialog();
                // The local object and the cache change only after the server accepts the new
                // cover, so a failed request leaves the old cover on screen.
                mFamilyInfo.getData().setFamilyPic(imageUrl);
                // 更新缓存
                UserCache.INSTANCE.setFamilyInfo(mFamilyInfo);

                updateFamilyCover();
                PromptUtils.showToast(R.string.upload_pic_success);
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Passes touch events to gesture tracing before normal dispatch.
        NBSGestureInstrument.dispatchTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
