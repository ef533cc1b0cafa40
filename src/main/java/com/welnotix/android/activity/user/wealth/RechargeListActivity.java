/*
 * Shows the signed-in user's recharge history as a pull-to-refresh list. initViews sets up the
 * ZrcListView's hint texts and empty view, attaches RechargeAdapter, and starts the first refresh
 * 500 ms later. Each refresh start calls requestRechargeRecordList for the first PAGE_SIZE
 * records. A successful response is flattened into mRechargeRecordList, a list of four-string rows
 * shared with the adapter, and RechargeAdapter.getView renders each row through a ViewHolder. The
 * remaining overrides wrap lifecycle and touch callbacks with performance-monitoring
 * instrumentation calls.
 */
package com.welnotix.android.activity.user.wealth;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.activity.base.ActionBarActivity;
import com.welnotix.android.cloudapi.UserSystemAPI;
import com.welnotix.android.cloudapi.result.RechargeRecordListResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.adapter.BaseListAdapter;
import com.welnotix.android.widget.common.refresh.ZrcListView;
import com.welnotix.android.widget.common.refresh.hint.GoRechargeEmptyView;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.youngfeng.snake.annotations.EnableDragToClose;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@NBSInstrumented
@EnableDragToClose
public class RechargeListActivity extends ActionBarActivity implements ZrcListView.OnRefreshStartListener {

    /**
     * Public trace field; no code in this class reads or writes it.
     */
    public NBSTraceUnit _nbs_trace;

    /**
     * Rows shared between the request callback, which fills it, and RechargeAdapter, which reads
     * it. Each row holds formatted time, via, coin amount as text, and via again. The adapter
     * reads indexes 0, 2 and 3. Every successful response replaces the whole list.
     */
    private List<String[]> mRechargeRecordList = new ArrayList<String[]>();

    private RechargeAdapter mAdapter;

    private ZrcListView mRefreshView;

    /**
     * Number of records asked for on each refresh. Every refresh starts at offset 0, so at most
     * this many rows are requested.
     */
    private static final int PAGE_SIZE = 50;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate so the measured span covers all of creation;
        // activityCreateEndIns closes it after the views are set up.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_record_layout);
        initViews();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initViews() {
        mRefreshView = (ZrcListView) findViewById(R.id.refresh_load_list_view);
        // A zero cache color hint, no divider drawable and zero divider height leave row
        // separation to each item's own divider view, which the adapter toggles.
        mRefreshView.setCacheColorHint(0);
        mRefreshView.setDivider(null);
        mRefreshView.setDividerHeight(0);
        mRefreshView.setFadingEdgeLength(0);
        mRefreshView.setVerticalScrollBarEnabled(false);
        mRefreshView.getStateHintView().setRequestingHint(getResources().getString(R.string.loading_recharge_list_info));
        mRefreshView.getStateHintView().setNoDataHint(getResources().getString(R.string.recharge_empty));
        mRefreshView.getStateHintView().setRequestFailedHint(
                getResources().getString(R.string.request_my_recharge_info_fail));
        // refresh() reaches onRefreshStart through this listener, and that is the only path in
        // this class that sends the request.
        mRefreshView.setOnRefreshStartListener(this);

        mAdapter = new RechargeAdapter();
        mRefreshView.setAdapter(mAdapter);
        mRefreshView.setHeaderDividersEnabled(false);
        mRefreshView.setFooterDividersEnabled(false);
        mRefreshView.getStateHintView().replaceNoDataHintView(new GoRechargeEmptyView(this));
        // The first load runs 500 ms after setup on the view's message queue, through refresh(),
        // so it takes the same listener path and hint states as a user pull.
        mRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRefreshView.refresh();
            }
        }, 500);
    }

    /**
     * 请求充值记录列表
     */
    private void requestRechargeRecordList(final int offset, final int limit) {
        // Without an access token no request is sent, and the refresh is marked failed.
        if (UserUtils.hasAccessToken()) {
            UserSystemAPI.rechargeRecordList(UserUtils.getAccessToken(), offset, limit).executeWithToken(
                    UserUtils.getAccessToken(), new RequestCallback<RechargeRecordListResult>() {
                        @Override
                        public void onRequestSuccess(RechargeRecordListResult result) {
                            // isSuccess() separates a delivered but rejected response from a
                            // transport failure, which arrives at onRequestFailure instead.
                            if (result.isSuccess()) {
                                List<RechargeRecordListResult.Data> dataList = result.getDataList();
                                // Clearing before the loop makes each success replace the rows
                                // instead of appending to them. An empty dataList leaves the list
                                // empty.
                                mRechargeRecordList.clear();

                                final int size = dataList.size();
                                for (int i = 0; i < size; i++) {
                                    RechargeRecordListResult.Data data = dataList.get(i);

                                    // The timestamp string is read as epoch milliseconds and
                                    // rewritten in place on the result object as "yyyy-MM-dd
                                    // HH:mm" in the device's default time zone.
                                    if (null != data.getTimestamp()) {
                                        String sourceDate = data.getTimestamp();
                                        String date = new SimpleDateFormat("yyyy-MM-dd HH:mm")
                                                .format(new Date(Long.parseLong(sourceDate)));
                                        data.setTimestamp(date);
                                    }
                                    data.setVia(data.getVia());

                                    // Null fields become empty strings so the adapter can set text
                                    // without null checks. The coin is stored as String.valueOf
                                    // text and parsed back in getView.
                                    mRechargeRecordList.add(new String[] {
                                            data.getTimestamp() == null ? "" : data.getTimestamp(),
                                            data.getVia() == null ? "" : data.getVia(),
                                            String.valueOf(data.getCoin()), data.getVia() == null ? "" : data.getVia() });
                                }

                                // mRechargeRecordList was changed in place above, so the adapter
                                // must be notified before the list re-reads its rows.
                                mAdapter.notifyDataSetChanged();
                                mRefreshView.setRefreshSuccess();
                            } else {
                                // When isSuccess() is false the refresh is marked failed while
                                // the old rows remain.
                                mRefreshView.setRefreshFail();
                            }
                        }

                        @Override
                        public void onRequestFailure(RechargeRecordListResult result) {
                            mRefreshView.setRefreshFail();
                        }
                    });
        } else {
            mRefreshView.setRefreshFail();
        }
    }

    private class RechargeAdapter extends BaseListAdapter {
        @Override
        public int getCount() {
            return mRechargeRecordList != null ? mRechargeRecordList.size() : 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row is inflated only when no recycled view is supplied. Its ViewHolder is stored
            // as the tag and reused on later binds.
            if (convertView == null) {
                final View v = getLayoutInflater().inflate(R.layout.layout_recharge_list_item, null);
                ViewHolder holder = new ViewHolder(v);
                v.setTag(holder);
                convertView = v;
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.mRechargeTime.setText(mRechargeRecordList.get(position)[0]);
            // Coin text that parses as a non-zero int is shown through StringUtils.formatNumber.
            // Otherwise the raw text is shown. For example, "1200" becomes formatNumber(1200),
            // while "12.5" throws, is caught, stays 0, and appears as "12.5".
            int starCoinCount = 0;
            try {
                starCoinCount = Integer.parseInt(mRechargeRecordList.get(position)[2]);
            } catch (Exception e) {
            }
            holder.mRechargeCoin.setText("+"
                    + getString(R.string.star_coin_count, starCoinCount == 0 ? mRechargeRecordList.get(position)[2]
                    : StringUtils.formatNumber(starCoinCount)));
            holder.mRechargeType.setText(mRechargeRecordList.get(position)[3]);

            // Only the last row hides its bottom divider. The else branch must set VISIBLE again,
            // because a recycled view may come from a row that used to be last.
            if (position == getCount() - 1) {
                if (holder.mDividerView != null) {
                    holder.mDividerView.setVisibility(View.INVISIBLE);
                }
            } else {
                if (holder.mDividerView != null) {
                    holder.mDividerView.setVisibility(View.VISIBLE);
                }
            }
            return convertView;
        }
    }

    /**
     * Caches the child views of one inflated row so getView does not search the layout on every
     * bind.
     */
    private class ViewHolder {
        private TextView mRechargeTime;
        private TextView mRechargeCoin;
        private TextView mRechargeType;
        private View mDividerView;

        public ViewHolder(View view) {
            mRechargeTime = (TextView) view.findViewById(R.id.recharge_time);
            mRechargeCoin = (TextView) view.findViewById(R.id.recharge_star_coin);
            mRechargeType = (TextView) view.findViewById(R.id.recharge_type);
            // The divider is looked up without a cast and may be absent from the layout; getView's
            // null checks allow for that.
            mDividerView = view.findViewById(R.id.id_bottom_divider);
        }
    }

    /**
     * @see ZrcListView.OnRefreshStartListener#onRefreshStart()
     */
    @Override
    public void onRefreshStart() {
        // Each pull or programmatic refresh reloads from offset 0, asking for PAGE_SIZE records.
        requestRechargeRecordList(0, PAGE_SIZE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Touch events go to the gesture instrumentation first; the return value comes only from
        // super.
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
        // The state monitor is notified before super.onStart, and onStop notifies it before
        // super.onStop.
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
