/*
 * Shows one contact card, either a WeChat helper account picked from a list or a QQ group, and
 * copies its number to the clipboard. onCreate checks the type of the INTENT_KEY extra and sends a
 * List to setWxUserLayout or a QQGroup to setQQGroupLayout. Each fills the same shared views and
 * stores its bean in a field, which onClick reads later. The chosen WeChat id is saved in
 * UserCache, so later visits show the same account. The lifecycle and touch overrides wrap the
 * super calls with performance-tracing hooks.
 */
package com.welnotix.android.activity.settings;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.activity.base.ActionBarActivity;
import com.welnotix.android.cloudapi.data.NewUserGroup;
import com.welnotix.android.cloudapi.data.WXMaidInfo;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.utils.cache.UserCache;
import com.welnotix.android.utils.okhttp.utils.NetWorkUtils;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.youngfeng.snake.annotations.EnableDragToClose;

import java.io.Serializable;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

@EnableDragToClose()
@NBSInstrumented
public class WXQQManageActivity extends ActionBarActivity implements View.OnClickListener {
    /**
     * Extra carrying either a List of WxUsersBean or a QQGroup; a value of any other type leaves
     * both layouts unfilled.
     */
    public static final String INTENT_KEY = "INTENT_KEY";
    /**
     * Optional title extra; when it is empty or absent, the title from the layout or manifest
     * stays.
     */
    public static final String INTENT_TITLE_KEY = "INTENT_TITLE_KEY";
    public NBSTraceUnit _nbs_trace;

    /**
     * Set only on the QQ-group path; onClick checks it before mWxUsersBean.
     */
    private NewUserGroup.QQGroup qqGroupBean;
    /**
     * Set only in setWxUserLayout, to either the cached bound account or a random pick.
     */
    private WXMaidInfo.WxUsersBean mWxUsersBean;
    public boolean needFixStatueBar = true;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wx_maid);
        String title = getIntent().getStringExtra(INTENT_TITLE_KEY);
        if (!TextUtils.isEmpty(title)) {
            this.setTitle(title);
        }
        Serializable listData = getIntent().getSerializableExtra(INTENT_KEY);
        if (listData == null) {
            finish();
        }
        // A non-empty list is required because setWxUserLayout may read element 0.
        if (listData instanceof List) {
            List<WXMaidInfo.WxUsersBean> wxUsers = (List<WXMaidInfo.WxUsersBean>) listData;
            if (wxUsers.isEmpty()) {
                finish();
            } else {
                setWxUserLayout(wxUsers);
            }
        } else if (listData instanceof NewUserGroup.QQGroup) {
            qqGroupBean = (NewUserGroup.QQGroup) listData;
            if (TextUtils.isEmpty(qqGroupBean.getGroup_number())) {
                finish();
            }
            setQQGroupLayout();
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view);
        // Only the copy button is handled; any other click just passes through the tracking calls.
        // If neither bean has a non-empty number, account stays "" and that empty text is copied.
        if (view.getId() == R.id.id_copy_wx_number) {
            String account = "";
            if (qqGroupBean != null && !TextUtils.isEmpty(qqGroupBean.getGroup_number())) {
                account = qqGroupBean.getGroup_number();
            } else if (mWxUsersBean != null && !TextUtils.isEmpty(mWxUsersBean.getWx_id())) {
                account = mWxUsersBean.getWx_id();
            }
            NetWorkUtils.copyToClipBoard(WXQQManageActivity.this, account);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
        NBSActionInstrumentation.onClickEventExit();
    }

    public void setWxUserLayout(final List<WXMaidInfo.WxUsersBean> wxUsers) {
        findViewById(R.id.id_wx_top_title).setVisibility(View.VISIBLE);
        // Reuses the previously bound account when its id is still in the list, matched by exact
        // equals on wx_id; if no element matches, mWxUsersBean stays null and a random one is
        // chosen below.
        String bindUserId = UserCache.INSTANCE.getWxMaidBindUser();
        if (!TextUtils.isEmpty(bindUserId)) {
            for (WXMaidInfo.WxUsersBean wxUsersBean : wxUsers) {
                if (wxUsersBean.getWx_id().equals(bindUserId)) {
                    mWxUsersBean = wxUsersBean;
                    break;
                }
            }
        }
        if (mWxUsersBean == null) {
            // Shuffling in place and taking element 0 gives each account an equal chance, for
            // example 1/3 each with three accounts. The shuffle reorders the list object passed
            // in. The pick is then cached, so the lookup above finds it on the next visit.
            Collections.shuffle(wxUsers);
            mWxUsersBean = wxUsers.get(0);
            UserCache.INSTANCE.setWxMaidBindUser(mWxUsersBean.getWx_id());
        }
        // The copy button's listener is set in both layout methods, since onCreate calls only one
        // of them.
        findViewById(R.id.id_copy_wx_number).setOnClickListener(WXQQManageActivity.this);
        ((TextView) findViewById(R.id.id_wx_name)).setText(mWxUsersBean.getWx_name());
        ((TextView) findViewById(R.id.id_wx_number)).setText(String.format("微信号：%s", mWxUsersBean.getWx_id()));
        ImageUtils.requestImage((ImageView) findViewById(R.id.id_wx_pic), mWxUsersBean.getWx_pic(), R.drawable.default_user_bg);
        ((TextView) findViewById(R.id.id_maid_info)).setText(Html.fromHtml("有趣的内容是您选择这里的理由；贴心的服务是您留在这里的原因。么么美女小管家给您最好的定制是服务，" +
                "<font color='#795aed'>点击复制按钮</font>赶紧添加吧～"));
    }

    public void setQQGroupLayout() {
        // Hides the WeChat-only header and relabels the shared copy button, reusing the WeChat
        // card's views for the group.
        findViewById(R.id.id_wx_top_title).setVisibility(View.GONE);
        findViewById(R.id.id_copy_wx_number).setOnClickListener(WXQQManageActivity.this);
        ((TextView) findViewById(R.id.id_copy_wx_number)).setText("复制QQ群号");
        ((TextView) findViewById(R.id.id_wx_name)).setText(qqGroupBean.getGroup_name());
        ((TextView) findViewById(R.id.id_wx_number)).setText(String.format("QQ群号：%s", qqGroupBean.getGroup_number()));
        ImageUtils.requestImage((ImageView) findViewById(R.id.id_wx_pic), qqGroupBean.getGroup_pic(), R.drawable.default_user_bg);
        ((TextView) findViewById(R.id.id_maid_info)).setText(Html.fromHtml("么么新手群成立啦，在这里可以结交到朋友，也可以快速了解么么平台，还有新手福利等着你哦！"));
    }

    /**
     * Every touch goes to the gesture hook first; the result is super's, unchanged.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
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
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        // The start is reported to the state monitor before super.onStart, and the end mark after
        // it.
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        // The stop is reported before super.onStop runs.
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
