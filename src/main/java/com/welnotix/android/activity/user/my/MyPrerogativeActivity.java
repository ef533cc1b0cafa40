/*
 * Shows the logged-in user's privileges in a pull-to-refresh list, under a header with the user's
 * avatar, nickname and three entry buttons. onCreate builds the recycler view as a one-column grid
 * and attaches the header. onResume starts a delayed refresh unless a load is already running.
 * That refresh reaches onRefresh and then requestList, which fetches the privilege list, sorts it
 * and hands it to the adapter. Lifecycle, click and touch methods also report to the NBS
 * instrumentation agent, and clicks are reported to Sensors analytics as well.
 */
package com.welnotix.android.activity.user.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.welnotix.android.R;
import com.welnotix.android.activity.LevelActivity;
import com.welnotix.android.activity.UserBadgeActivity;
import com.welnotix.android.activity.base.ActionBarActivity;
import com.welnotix.android.cloudapi.UserSystemAPI;
import com.welnotix.android.cloudapi.result.MyPrerogativeResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.utils.AppUtils;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.utils.cache.UserCache;
import com.welnotix.android.widget.adapter.MyPrerogativeAdapter;
import com.welnotix.android.widget.common.RoundImageView;
import com.welnotix.android.widget.refresh.UltimateRecyclerView;
import com.welnotix.android.widget.refresh.managers.BasicGridLayoutManager;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.youngfeng.snake.annotations.EnableDragToClose;

import java.util.Collections;
import java.util.Comparator;

@EnableDragToClose()
@NBSInstrumented
public class MyPrerogativeActivity extends ActionBarActivity implements SwipeRefreshLayout.OnRefreshListener,View.OnClickListener {
    private UltimateRecyclerView mUltimateRecyclerView;
    private MyPrerogativeAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and is closed by activityCreateEndIns at the end of
        // this method, so the measured span covers the whole view setup.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        // finish() only schedules the close, so the rest of onCreate still runs and builds the
        // views even when the login check fails.
        if (!UserUtils.checkLogin()) {
            finish();
        }
        setContentView(R.layout.refresh_recycler_view);

        mUltimateRecyclerView = (UltimateRecyclerView) findViewById(R.id.recycler_view);
        mAdapter = new MyPrerogativeAdapter(this);
        mUltimateRecyclerView.setHasFixedSize(false);
        // One span per row, so the grid behaves as a plain vertical list; the adapter is handed to
        // the layout manager as well as to setAdapter below.
        mUltimateRecyclerView.setLayoutManager(new BasicGridLayoutManager(this,1, mAdapter));
        // addHeaderView writes to mUltimateRecyclerView, so it must run after that field is
        // assigned above.
        addHeaderView();

        mUltimateRecyclerView.setEmptyView(R.layout.empty_view,UltimateRecyclerView.EMPTY_CLEAR_ALL,UltimateRecyclerView.STARTWITH_OFFLINE_ITEMS);
        mUltimateRecyclerView.setLoadMoreView(View.inflate(this, R.layout.layout_refresh_footer, null));
        mUltimateRecyclerView.setAdapter(mAdapter);
        mUltimateRecyclerView.setDefaultOnRefreshListener(this);
        // The privilege list arrives in a single request, so there is no paging and load-more
        // stays off.
        mUltimateRecyclerView.disableLoadmore();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void addHeaderView(){
        View headerView = View.inflate(this, R.layout.layout_my_prerogative_header_view, null);
        // The avatar and nickname are filled in only when the user is logged in and cached user
        // info exists; otherwise the header keeps its layout defaults.
        if (UserUtils.isAlreadyLogin() && UserCache.INSTANCE.getUserInfo() != null) {
            // Loads the avatar at 40dp by 40dp, with default_user_bg as the placeholder.
            ImageUtils.requestImage((RoundImageView) headerView.findViewById(R.id.user_header_img), UserCache.INSTANCE.getUserInfo().getPicUrl(), DisplayUtils.dp2px(40), DisplayUtils.dp2px(40), R.drawable.default_user_bg);
            ((TextView) headerView.findViewById(R.id.user_name_txt)).setText(UserCache.INSTANCE.getUserInfo().getNickName());
        }
        // All three header buttons share this activity's onClick, which tells them apart by view
        // id.
        headerView.findViewById(R.id.A057b001).setOnClickListener(this);
        headerView.findViewById(R.id.A057b002).setOnClickListener(this);
        headerView.findViewById(R.id.A057b003).setOnClickListener(this);
        mUltimateRecyclerView.setNormalHeader(headerView);
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        // Each resume reloads the list. The isLoadingData guard keeps a second request from
        // starting while one is in flight, and refreshDelay ends up in onRefresh through the
        // listener set in onCreate.
        if(!mUltimateRecyclerView.isLoadingData()){
            mUltimateRecyclerView.refreshDelay();
        }
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onRefresh() {
        this.requestList();
    }

    private void requestList() {
        String accessToken = UserUtils.getAccessToken();
        // Without an access token no request is made and the adapter keeps whatever it already
        // shows.
        if (StringUtils.isEmpty(accessToken)) {
            return;
        }

        UserSystemAPI.requestPrivilegeList(accessToken).executeWithToken(UserUtils.getAccessToken(), new RequestCallback<MyPrerogativeResult>() {
            @Override
            public void onRequestSuccess(MyPrerogativeResult result) {
                // Helper displays are updated on both success and failure so that the empty or
                // loading state matches the latest response.
                mUltimateRecyclerView.updateHelperDisplays();
                // Sorts the list in place by ascending type, then active entries before inactive
                // ones, then ascending order. For example, (type 1, inactive, order 2), (type 1,
                // active, order 5) and (type 0, inactive, order 9) come out as the type 0 entry
                // first, then the active type 1 entry, then the inactive one.
                Collections.sort(result.getDataList(),new Comparator<MyPrerogativeResult.Data>(){
                    @Override
                    public int compare(MyPrerogativeResult.Data d1, MyPrerogativeResult.Data d2) {
                        if (d1.getType() > d2.getType()){
                            return 1;
                        }
                        if (d1.getType() < d2.getType()){
                            return -1;
                        }
                        // Boolean.compare(true, false) is positive, so the branch below returns -1
                        // and puts an active d1 first; this check is the reverse case, where d1 is
                        // inactive and d2 is active.
                        if (Boolean.compare(d1.isActive(), d2.isActive()) < 0){
                            return 1;
                        }
                        if (Boolean.compare(d1.isActive(), d2.isActive()) > 0){
                            return -1;
                        }
                        if (d1.getOrder() > d2.getOrder()){
                            return 1;
                        }
                        if (d1.getOrder() < d2.getOrder()){
                            return -1;
                        }
                        return 0;
                    }
                });
                // The adapter receives the whole result only after sorting, so it displays the
                // sorted order.
                mAdapter.setPrerogative(result);
            }

            @Override
            public void onRequestFailure(MyPrerogativeResult result) {
                mUltimateRecyclerView.updateHelperDisplays();
                // The generic network-error toast appears only when AppUtils.checkErrorCode
                // returns false for the result code.
                if (!AppUtils.checkErrorCode(result.getCode())) {
                    PromptUtils.showToast(R.string.internet_error);
                }
            }
        });
    }

    @Override
    public void onClick(View v){
        NBSActionInstrumentation.onClickEventEnter(v);
        switch(v.getId()){
            case R.id.A057b001://等级
                startActivity(new Intent(this, LevelActivity.class));
                break;
            case R.id.A057b002://徽章
                // The badge screen is opened for the current user with is_myself set to true, and
                // user_type is 2 for a star and 0 otherwise.
                Intent intent = new Intent(getBaseContext(), UserBadgeActivity.class);
                intent.putExtra("user_id", UserUtils.getUserId());
                intent.putExtra("is_myself", true);
                intent.putExtra("user_type", UserUtils.isStar()?2:0);
                startActivity(intent);
                break;
            case R.id.A057b003://爱豆团
                startActivity(new Intent(this,MyLoveGroupsActivity.class));
                break;
        }
        // Analytics and the end-of-click hook run after the switch, so they fire for every click,
        // including ids that match no case.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each touch goes to the gesture instrumentation before normal dispatch; the return value
        // comes only from the superclass.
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
        // The application state monitor is told about the start before super.onStart, and about
        // the stop before super.onStop in onStop below.
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }

    public NBSTraceUnit _nbs_trace;
}
