/*
 * Shows the help screen: a list of help entries fetched from the server, two buttons that call
 * KefuUtil.enterKefuPage for the ZHUBO or GONGHUI group, and a button that uploads logs. Each
 * onResume fetches the list through PublicAPI, drops entries whose title starts with "夜嗨", hands
 * the rest to HelpListAdapter, then stretches the ListView to fit every row. Tapping an entry
 * opens BannerActivity with the entry's click URL, or with a notice URL built from its id.
 * Permission results for request codes 1 and 2 go to PermissionUtils, whose callbacks decide
 * whether the Kefu page opens. NBS and Sensors calls wrap the lifecycle and click handlers for
 * tracing.
 */
package com.welnotix.android.activity.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.welnotix.android.R;
import com.welnotix.android.activity.BannerActivity;
import com.welnotix.android.activity.base.ActionBarActivity;
import com.welnotix.android.cloudapi.PublicAPI;
import com.welnotix.android.cloudapi.config.APIConfig;
import com.welnotix.android.cloudapi.result.HelpListResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.DateUtils;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils;
import com.welnotix.android.utils.KefuUtil;
import com.welnotix.android.utils.PermissionUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.utils.ZegoApiManager;
import com.welnotix.android.utils.constant.KeyConfig;
import com.welnotix.android.widget.adapter.HelpListAdapter;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.youngfeng.snake.annotations.EnableDragToClose;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.zego.zegoliveroom.callback.IZegoLogInfoCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 设置：帮助
 */
@NBSInstrumented
@EnableDragToClose()
public class HelpActivity extends ActionBarActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Request code whose permission result leads to the Kefu page for the ZHUBO group id. It must
     * differ from REQUEST_CODE_KEFU_PERMISSIONS_GONGHUI so that onRequestPermissionsResult can
     * tell the two apart.
     */
    public static final int REQUEST_CODE_KEFU_PERMISSIONS_ZHUBO = 1;

    /**
     * Tag used by the log lines written during the log upload.
     */
    private String TAG = "HelpActivity";

    /**
     * Request code for the GONGHUI group. If the user denies once, this branch only shows a toast.
     */
    public static final int REQUEST_CODE_KEFU_PERMISSIONS_GONGHUI = 2;

    public NBSTraceUnit _nbs_trace;

    private ListView listView_help;
    /**
     * Shared by the list view, onItemClick and setListViewHeightBasedOnChildren. It holds the
     * filtered help entries that the row positions refer to.
     */
    private HelpListAdapter helpListAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        // Set before super.onCreate, so the flag is already in place when the base class's
        // onCreate runs.
        needFixStatueBar=true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        // Each of these views sends its clicks to onClick. A061b001 has no case there, so a click
        // on it only reaches the tracking calls.
        findViewById(R.id.A061b001).setOnClickListener(this);
        findViewById(R.id.kefu_zhubo).setOnClickListener(this);
        findViewById(R.id.kefu_gonghui).setOnClickListener(this);
        findViewById(R.id.id_help_wechat_layout).setOnClickListener(this);
        findViewById(R.id.rlLogReport).setOnClickListener(this);
        // Rows are supplied later, when requestHelpListData calls updateHelpList.
        helpListAdapter = new HelpListAdapter(this);
        listView_help = (ListView) this.findViewById(R.id.id_help_list);
        listView_help.setAdapter(helpListAdapter);
        listView_help.setOnItemClickListener(this);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();

        // The list is fetched on every resume, not once in onCreate, so it refreshes whenever the
        // screen comes back to the foreground.
        requestHelpListData();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    /**
     * Requests the help list asynchronously. On success it copies the kept entries into a new list
     * in server order, pushes that list to the adapter and resizes the list view. A failure leaves
     * the rows already shown unchanged.
     */
    private void requestHelpListData() {
        PublicAPI.requestHelpList().execute(new RequestCallback<HelpListResult>() {

            @Override
            public void onRequestSuccess(final HelpListResult result) {
                final List<HelpListResult.HelpBean> helpList = result.getData();
                List<HelpListResult.HelpBean> helpListSkipSpecial = new ArrayList<>();

                for (int i = 0; i < helpList.size(); i++) {
                    HelpListResult.HelpBean helpBean = helpList.get(i);
                    String title = helpBean.getTitle();
                    // Only a title that begins with this prefix is skipped. A title that contains
                    // the prefix further in is kept.
                    if (!title.startsWith("夜嗨")) {
                        helpListSkipSpecial.add(helpBean);
                    }
                }

                helpListAdapter.updateHelpList(helpListSkipSpecial);
                // Must run after updateHelpList, because the height is computed from the adapter's
                // current rows.
                setListViewHeightBasedOnChildren(listView_help);
            }

            @Override
            public void onRequestFailure(final HelpListResult result) {
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        // Both codes pass the result to PermissionUtils with KEFU_PERMISSIONS. Its callbacks cover
        // three cases: granted, denied once, and denied with don't-ask-again. In the last case a
        // dialog sends the user toward app settings. Any other request code is ignored.
        switch (requestCode) {
            case REQUEST_CODE_KEFU_PERMISSIONS_ZHUBO:
                PermissionUtils.onRequestMorePermissionsResult(this, PermissionUtils.KEFU_PERMISSIONS, new PermissionUtils.PermissionCheckCallBack() {
                    @Override
                    public void onHasPermission() {
                        KefuUtil.enterKefuPage(HelpActivity.this, KeyConfig.XIAONENG_GROUP_ID_ZHUBO);
                    }

                    @Override
                    public void onUserHasAlreadyTurnedDown(String... permission) {
                        // For ZHUBO the page opens even after a denial, together with a toast that
                        // names the missing permissions.
                        KefuUtil.enterKefuPage(HelpActivity.this, KeyConfig.XIAONENG_GROUP_ID_ZHUBO);
                        PromptUtils.showToast("我们需要" + PermissionUtils.getPermissionsTip(Arrays.toString(permission)) + "权限");
                    }

                    @Override
                    public void onUserHasAlreadyTurnedDownAndDontAsk(String... permission) {
                        PromptUtils.showToast("我们需要" + PermissionUtils.getPermissionsTip(Arrays.toString(permission)) + "权限");
                        PermissionUtils.showToAppSettingDialog(HelpActivity.this);
                    }
                });
                break;
            case REQUEST_CODE_KEFU_PERMISSIONS_GONGHUI:
                PermissionUtils.onRequestMorePermissionsResult(this, PermissionUtils.KEFU_PERMISSIONS, new PermissionUtils.PermissionCheckCallBack() {
                    @Override
                    public void onHasPermission() {
                        KefuUtil.enterKefuPage(HelpActivity.this, KeyConfig.XIAONENG_GROUP_ID_GONGHUI);
                    }

                    @Override
                    public void onUserHasAlreadyTurnedDown(String... permission) {
                        // For GONGHUI a denial only shows the toast; the page does not open.
                        PromptUtils.showToast("我们需要" + PermissionUtils.getPermissionsTip(Arrays.toString(permission)) + "权限");
                    }

                    @Override
                    public void onUserHasAlreadyTurnedDownAndDontAsk(String... permission) {
                        PromptUtils.showToast("我们需要" + PermissionUtils.getPermissionsTip(Arrays.toString(permission)) + "权限");
                        PermissionUtils.showToAppSettingDialog(HelpActivity.this);
                    }
                });
                break;
        }
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v);
        switch (v.getId()) {
            case R.id.kefu_zhubo:
                if (UserUtils.isAlreadyLogin()) {
                    KefuUtil.enterKefuPage(this, KeyConfig.XIAONENG_GROUP_ID_ZHUBO);
                } else {
                    PromptUtils.showToast("请先登录...");
                }
                break;
            case R.id.kefu_gonghui:
                if (UserUtils.isAlreadyLogin()) {
                    KefuUtil.enterKefuPage(this, KeyConfig.XIAONENG_GROUP_ID_GONGHUI);
                } else {
                    PromptUtils.showToast("请先登录...");
                }
                break;
            case R.id.rlLogReport:
                //主动上传日志,调用上传日志接口，在收到上传回调后设置参数，提交上传请求
                PromptUtils.showProgressDialog(this, "上传中，请稍后");
                // The date string, taken from the current time, selects which day's logs LogUtils
                // uploads.
                String date = DateUtils.formatDate(System.currentTimeMillis(), 0);
                LogUtils.uploadLogByDate(date,"日志主动上传");
                // The callback is installed before ZegoLiveRoom.uploadLog, so it is already in
                // place when the upload starts.
                ZegoApiManager.getInstance().getZegoLiveRoom().setZegoLogInfoCallback(new IZegoLogInfoCallback() {
                    @Override
                    public void onLogUploadResult(int code) {
                        // Dismisses the progress dialog opened above, whatever the outcome.
                        PromptUtils.dismissProgressDialog();
                        LogUtils.d(TAG,"收到上传结果 code = " + code);
                        //成功则code为0
                        if(code == 0){
                            PromptUtils.showToast("日志上传成功，请联系客服人员查收~");
                        }
                        else {
                            PromptUtils.showToast("日志上传失败，请稍后重试~");
                        }
                        // Cleared after a single result, so the shared ZegoLiveRoom no longer
                        // holds this anonymous callback and, through it, the activity.
                        ZegoApiManager.getInstance().getZegoLiveRoom().setZegoLogInfoCallback(null);
                    }

                    @Override
                    public void onLogWillOverwrite() {

                    }
                });
                ZegoLiveRoom.uploadLog();
                LogUtils.d(TAG,"开始上传log");
                break;
            default:
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * 按所有子项的总高度设置ListView的高度。
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        // Returns early, with no change, when the list or its adapter is null.
        if (listView == null) {
            return;
        }
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // Each row view is built fresh with no convertView, only to be measured. It is never
            // attached to the list.
            View listItem = listAdapter.getView(i, null, listView);
            // A spec of 0 means size 0 in UNSPECIFIED mode, so each row reports its natural height
            // without any width limit.
            listItem.measure(0, 0);  // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight();  // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows, hence count minus one. Example: 3 rows of 40px with a
        // 2px divider give 120 + 2 * (3 - 1) = 124, so all rows show without scrolling inside the
        // list.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // Setting the params again makes the view lay out with the new height.
        listView.setLayoutParams(params);
    }

    /**
     * Records a click under a tracking id built from the row position, then opens BannerActivity
     * for the tapped entry. Positions index the filtered adapter list, not the unfiltered server
     * list.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NBSActionInstrumentation.onItemClickEnter(view, position, this);
        // The position is formatted with the "000" pattern and appended to "A061t01l" to form the
        // tracking page id.
        String pi = StringUtils.formatNumber("000",position);
        String pageId = "A061t01l" + pi;
        SensorsAutoTrackUtils.getInstance().clickTrack(view,pageId);

        HelpListResult.HelpBean helpBean = (HelpListResult.HelpBean) helpListAdapter.getItem(position);
        String clickUrl = helpBean.getClick_url();
        // When the entry has no click URL, the entry's id is used to address a notice page on the
        // web host.
        if (StringUtils.isEmpty(clickUrl)) {
            clickUrl = APIConfig.getWebHost() + "/mobile/notice/" + helpBean.get_id();
        }

        Intent intent = new Intent(this, BannerActivity.class);
        // BannerActivity receives the URL and the entry title under these two extra keys.
        intent.putExtra("click_url", clickUrl);
        intent.putExtra("intent_title", helpBean.getTitle());
        startActivity(intent);
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
        NBSActionInstrumentation.onItemClickExit();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Each touch event goes to the gesture instrumentation first, then through normal
        // dispatch.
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
        // The state monitor is told of the start before super.onStart runs, and of the stop in
        // onStop before super.onStop runs.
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
