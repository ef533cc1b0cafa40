/*
 * Hosts the profile-editing screen, whose layout declares a detail-info fragment and an album
 * fragment, and ties a scroll view's bottom-reached event to loading more album photos. Activity
 * results are handed to the detail fragment, and permission results are routed by request code.
 * Codes 1 and 2 lead to the fragment's image-picker dialog when granted, and code 1001 leads to
 * its mobile-verification dialog. Every finish reports RESULT_OK to the caller. Lifecycle
 * callbacks wrap their super calls with tracing and instrumentation calls.
 */
package com.welnotix.android.activity.user.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.welnotix.android.R;
import com.welnotix.android.activity.UserZoneActivity;
import com.welnotix.android.activity.base.ActionBarActivity;
import com.welnotix.android.myinfo.MyAlbumFragment;
import com.welnotix.android.myinfo.MyDetailInfoFragment;
import com.welnotix.android.utils.PermissionUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.widget.common.SmartScrollView;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.youngfeng.snake.annotations.EnableDragToClose;

import java.util.Arrays;

/**
 * 功能描述: 编辑用户信息界面容器 <br>
 */
@NBSInstrumented
@EnableDragToClose
public class EditUserInfoActivity extends ActionBarActivity{
    public NBSTraceUnit _nbs_trace;
    /**
     * Looked up once in initViews from the layout; onActivityResult null-checks it before
     * forwarding, so a missing fragment only drops results.
     */
    private MyDetailInfoFragment detailInfoFragment;
    /**
     * These match cases 1 and 2 in onRequestPermissionsResult, and the same code is passed back to
     * popPickImgeDlg.
     */
    public static final int REQUEST_CODE_SET_PIC1 = 1;
    public static final int REQUEST_CODE_SET_PIC2 = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate so the whole creation, up to activityCreateEndIns,
        // falls inside the traced span.
        NBSTraceEngine.startTracing(this.getClass().getName());
        // Set before super.onCreate so the flag is already in place while the base class runs its
        // own creation.
        needFixStatueBar = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_user_info);
        // Must follow setContentView, because initViews finds both fragments and the scroll view
        // by id in that layout.
        initViews();
        setTopMargain(25);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initViews() {
        getActionBarController().setTitle("个人信息");
        detailInfoFragment = (MyDetailInfoFragment) getSupportFragmentManager()
                .findFragmentById(R.id.my_detail_fragment);
        // Final so the anonymous listener can capture it; it is not null-checked, so the layout
        // must declare this fragment.
        final MyAlbumFragment myAlbumFragment = (MyAlbumFragment) getSupportFragmentManager()
                .findFragmentById(R.id.my_album_fragment);
        ((SmartScrollView) findViewById(R.id.user_info_scroll_view))
                .setSmartScrollChangedListener(new SmartScrollView.ISmartScrollChangedListener() {
                    @Override
                    public void onScrolledToBottom() {
                        // Each bottom-reached event asks the album for more photos; reaching the
                        // top does nothing.
                        myAlbumFragment.loadMorePhoto();
                    }

                    @Override
                    public void onScrolledToTop() {
                    }
                });
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void finish()
    {
        // Every call to finish goes through here, so the caller always receives RESULT_OK with an
        // intent aimed at UserZoneActivity.
        setResult(RESULT_OK,new Intent(this,UserZoneActivity.class));
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The whole result, whatever its request code, is passed on to the detail fragment, which
        // decides what to do with it.
        super.onActivityResult(requestCode, resultCode, data);
        if (detailInfoFragment != null) {
            detailInfoFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                // Code 1 checks the picture permission set; the callback picks one of three
                // outcomes: granted, denied, or denied with never-ask-again.
                PermissionUtils.onRequestMorePermissionsResult(this, PermissionUtils.PIC_PERMISSIONS, new PermissionUtils.PermissionCheckCallBack() {
                    public void onHasPermission() {
                        // The fragment is fetched again from the manager here instead of using the
                        // cached field.
                        MyDetailInfoFragment fragment = (MyDetailInfoFragment) getSupportFragmentManager()
                                .findFragmentById(R.id.my_detail_fragment);
                        if (null != fragment) {
                            fragment.popPickImgeDlg(requestCode);
                        }
                    }
                    public void onUserHasAlreadyTurnedDown(String... permission) {
                        // The denied permissions array is turned into text with Arrays.toString
                        // and mapped to a tip that is shown in the toast.
                        PromptUtils.showToast("我们需要" + PermissionUtils.getPermissionsTip(Arrays.toString(permission)) + "权限");
                    }

                    public void onUserHasAlreadyTurnedDownAndDontAsk(String... permission) {
                        PromptUtils.showToast("我们需要" + PermissionUtils.getPermissionsTip(Arrays.toString(permission)) + "权限");
                        // After a never-ask-again denial the system will not prompt again, so a
                        // dialog leading to the app settings is offered as well.
                        PermissionUtils.showToAppSettingDialog(EditUserInfoActivity.this);
                    }
                });
                break;
            case 2:
                // Code 2 is the same flow, but it checks the write permission set.
                PermissionUtils.onRequestMorePermissionsResult(this, PermissionUtils.WRITE_PERMISSIONS, new PermissionUtils.PermissionCheckCallBack() {
                    public void onHasPermission() {
                        MyDetailInfoFragment fragment = (MyDetailInfoFragment) getSupportFragmentManager()
                                .findFragmentById(R.id.my_detail_fragment);
                        if (null != fragment) {
                            fragment.popPickImgeDlg(requestCode);
                        }
                    }
                    public void onUserHasAlreadyTurnedDown(String... permission) {
                        PromptUtils.showToast("我们需要" + PermissionUtils.getPermissionsTip(Arrays.toString(permission)) + "权限");
                    }

                    public void onUserHasAlreadyTurnedDownAndDontAsk(String... permission) {
                        PromptUtils.showToast("我们需要" + PermissionUtils.getPermissionsTip(Arrays.toString(permission)) + "权限");
                        PermissionUtils.showToAppSettingDialog(EditUserInfoActivity.this);
                    }
                });
                break;
            case 1001:
                // Code 1001 has no callback; it checks grantResults directly and opens the
                // verification dialog only on success.
                if (PermissionUtils.isPermissionRequestSuccess(grantResults)) {
                    MyDetailInfoFragment fragment = (MyDetailInfoFragment) getSupportFragmentManager()
                            .findFragmentById(R.id.my_detail_fragment);
                    if (null != fragment) {
                        fragment.showVerifyMobileDialog();
                    }
                } else {
                    PromptUtils.showToast("请到设置中将相关权限设为允许");
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
		// Each touch is reported to the gesture instrumentation before normal dispatch, and
		// super's return value is passed back unchanged.
		NBSGestureInstrument.dispatchTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onStart() {
        // The app state monitor is told before super.onStart, and onStop reports in the same way,
        // so it can track which activity is visible.
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

}
