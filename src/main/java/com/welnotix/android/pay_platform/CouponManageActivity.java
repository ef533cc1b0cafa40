/*
 * Shows the user's coupons as a paged list and, when opened for payment, lets the user pick one
 * coupon or none and returns the choice to the caller. onCreate reads the intent extras, then
 * initRecycleView builds the list, registers this activity for refresh and load-more, and calls
 * autoRefresh. onRefresh and loadMore both go through requestCouponList, which fetches one page,
 * merges it into mResult and passes it to updateItem. The page number, the all-loaded flag and the
 * merged result are shared by these paths, and both entry points return early while a refresh or
 * load-more is running.
 */
package com.welnotix.android.pay_platform;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bonree.sdk.agent.engine.external.ActivityInfo;
import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.welnotix.android.R;
import com.welnotix.android.activity.BannerActivity;
import com.welnotix.android.adapter.CouponListAdapter;
import com.welnotix.android.cloudapi.PayAPI;
import com.welnotix.android.cloudapi.result.CouponListResult;
import com.welnotix.android.base.BaseActivity;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.utils.ResultUtils;
import com.welnotix.android.widget.refresh.UltimateRecyclerView;
import com.welnotix.android.widget.refresh.managers.NoScrollStaggeredGridLayoutManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

@Instrumented
public class CouponManageActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener,
        UltimateRecyclerView.OnLoadMoreListener {
    /**
     * Keys shared with the caller: the from-pay flag, the amount to pay and the chosen coupon id
     * come in, and the coupon amount and id go back under the NUM and ID keys.
     */
    public static final String INTENT_IS_FROM_PAY = "INTENT_IS_FROM_PAY";
    public static final String INTENT_PAY_COUPON_NUM = "INTENT_PAY_COUPON_NUM";
    public static final String INTENT_PAY_MONNEY = "INTENT_PAY_MONNEY";
    public static final String INTENT_PAY_COUPON_ID = "INTENT_PAY_COUPON_ID";
    private UltimateRecyclerView mUltimateRecyclerView;
    private CouponListAdapter mAdapter;
    private NoScrollStaggeredGridLayoutManager mLayoutManager;
    /**
     * Payment mode switches the adapter's use mode, shows A100b003 and turns on the amount check
     * for each fetched coupon.
     */
    private boolean mIsFromPay = false;
    /**
     * Parsed with Float.valueOf for the amount check; when null or empty, the check is skipped and
     * every coupon counts as reached.
     */
    private String mPayMoney;
    private int columns = 1;

    /**
     * Pages merged so far; a refresh starts it over from the first page.
     */
    private CouponListResult mResult;
    private boolean mIsAllDataLoaded;
    /**
     * Pages are numbered from 1; the value is 0 until the first request.
     */
    private int mCurPageNo = 0;

    private void initRecycleView() {
        mUltimateRecyclerView.setHasFixedSize(false);
        mUltimateRecyclerView.setEmptyView(R.layout.empty_view, UltimateRecyclerView.EMPTY_CLEAR_ALL,
                UltimateRecyclerView.STARTWITH_OFFLINE_ITEMS);
        LayoutInflater inflater = LayoutInflater.from(this);
        mUltimateRecyclerView.setLoadMoreView(!(inflater instanceof LayoutInflater)
                ? inflater.inflate(R.layout.layout_refresh_footer, null)
                : XMLParseInstrumentation.inflate(inflater, R.layout.layout_refresh_footer, null));
        mUltimateRecyclerView.setDefaultOnRefreshListener(this);
        mUltimateRecyclerView.setOnLoadMoreListener(this);
        mUltimateRecyclerView.enableLoadMore();

        mLayoutManager = new NoScrollStaggeredGridLayoutManager(columns, StaggeredGridLayoutManager.VERTICAL);
        mLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE); // 禁止间隙处理
        // Span assignments are recomputed on every scroll state change.
        mUltimateRecyclerView.mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                mLayoutManager.invalidateSpanAssignments();
            }
        });
        mUltimateRecyclerView.setLayoutManager(mLayoutManager);
        mUltimateRecyclerView.setRecylerViewBackgroundColor(getResources().getColor(R.color.white));
        mAdapter = new CouponListAdapter(this);
        mAdapter.setUseMode(mIsFromPay);
        // The id passed in by the caller; it is null when the extra is absent.
        mAdapter.setSelectedId(getIntent().getStringExtra(INTENT_PAY_COUPON_ID));
        mUltimateRecyclerView.setAdapter(mAdapter);
        mUltimateRecyclerView.autoRefresh();
    }

    /**
     * A refresh resets the page to 1 and a load-more moves to the next page. A failed load-more
     * steps the page back, so the same page is asked for next time; for example, page 3 goes to 4,
     * fails, and returns to 3.
     */
    private void requestCouponList(final boolean isRefresh) {

        if(isRefresh){
            mCurPageNo = 1;
        }else{
            mCurPageNo ++;
        }
        PayAPI.queryCoupon(mCurPageNo, UserUtils.getAccessToken())
                .execute(new RequestCallback<CouponListResult>() {

                    @Override
                    public void onRequestFailure(CouponListResult data) {
                        if (!isRefresh) {
                            mCurPageNo--;
                        }
                        mUltimateRecyclerView.finishRefresh();
                    }

                    @Override
                    public void onRequestSuccess(CouponListResult data) {
                        if (data != null) {
                            // Equal page numbers mean the last page has arrived; for example, page
                            // 2 of 2 gives true and page 1 of 2 gives false.
                            mIsAllDataLoaded = (data.getCurr_page_no() == data.getTotal_page_num());
                            mAdapter.setShowLastTip(mIsAllDataLoaded);

                            // On refresh, null is passed as the earlier result, so the old pages
                            // are not given to combineResult.
                            CouponListResult dataTemp = isRefresh ? null : mResult;
                            mResult = ResultUtils.combineResult(dataTemp, data);

                            // Only the newly fetched page is checked. With an amount of "50", a
                            // coupon whose pay_cny is 100 is marked not reached, while one of 30
                            // or 50 is marked reached.
                            if (mIsFromPay) {
                                for (CouponListResult.Data d : data.getDataList()) {
                                    if (!TextUtils.isEmpty(mPayMoney) && d.getPay_cny() > Float.valueOf(mPayMoney)) {
                                        d.setReachPayCn(false);
                                    } else {
                                        d.setReachPayCn(true);
                                    }
                                }
                            }

                            updateItem();
                        }
                    }
                });
    }

    @Override
    public void loadMore(int itemsCount, int maxLastVisiblePosition) {
        // Skips the request while closing, or while another refresh or load-more is still running,
        // so the page number is not moved twice.
        if (isFinishing() || mUltimateRecyclerView.isRefreshing() || mUltimateRecyclerView.isLoadingMore()) {
            return;
        }
        requestCouponList(false);
    }

    /**
     * Pushes the merged pages to the adapter, stops load-more once every page is in, and always
     * ends the refresh indicator, even when nothing was merged.
     */
    private void updateItem() {
        // A null merged result is not passed on, so the adapter keeps what it already had.
        if (mResult != null) {
            mAdapter.setResult(mResult);
            mAdapter.enableLoadMore(!mIsAllDataLoaded);
        }

        if (mIsAllDataLoaded) {
            mUltimateRecyclerView.disableLoadMore();
        }
        mUltimateRecyclerView.finishRefresh();

        // RecyclerView throws IllegalStateException when it is notified during a scroll or while
        // computing a layout, so the full redraw is only asked for when the list is idle.
        if (mUltimateRecyclerView.mRecyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE
                && !mUltimateRecyclerView.mRecyclerView.isComputingLayout()) {
            mAdapter.notifyDataSetChanged();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coupon_manager);
        mUltimateRecyclerView = (UltimateRecyclerView) findViewById(R.id.recycler_view);
        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.A100b002).setOnClickListener(this);
        findViewById(R.id.A100b003).setOnClickListener(this);
        // Both extras must be read before initRecycleView, which hands mIsFromPay to the adapter.
        mIsFromPay = getIntent().getBooleanExtra(INTENT_IS_FROM_PAY, false);
        mPayMoney = getIntent().getStringExtra(INTENT_PAY_MONNEY);
        findViewById(R.id.A100b003).setVisibility(mIsFromPay ? View.VISIBLE : View.GONE);
        initRecycleView();
        ActivityInfo.endTraceActivity(getClass().getName());
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        MethodInfo.onClickEventEnter(v, this);
        if (v.getId() == R.id.img_back) {
            finish();
        } else if (v.getId() == R.id.A100b002) {
            Intent intent = new Intent(this, BannerActivity.class);
            intent.putExtra("click_url", "https://www.coupon-notice.example/mobile/notice/10064");
            startActivity(intent);
        } else if (v.getId() == R.id.A100b003) {
            // Null means no coupon: the result carries an amount of 0 and no id.
            setCouponToPay(null);
        }
        MethodInfo.onClickEventEnd();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }

    @Override
    public void onRefresh() {

        if (isFinishing() || mUltimateRecyclerView == null) {
            return;

        }
        if (mUltimateRecyclerView.isRefreshing()
                || mUltimateRecyclerView.isLoadingMore()) {
            return;
        }
        // updateItem turns load-more off after the last page, so a refresh clears the flag and
        // turns it back on before asking for page 1.
        mIsAllDataLoaded = false;

        mUltimateRecyclerView.scrollToPosition(0);

        mUltimateRecyclerView.setRefreshing(true);
        mUltimateRecyclerView.enableLoadMore();

        requestCouponList(true);
    }

    /**
     * Sends the chosen coupon's amount and id back with RESULT_OK and closes the screen; with null
     * data, only an amount of 0 is sent.
     */
    public void setCouponToPay(CouponListResult.Data data) {
        Intent ret = new Intent();
        if (data != null) {
            ret.putExtra(INTENT_PAY_COUPON_NUM, data.getCoupon_cny());
            ret.putExtra(INTENT_PAY_COUPON_ID, data.getId());
        } else {
            ret.putExtra(INTENT_PAY_COUPON_NUM, 0);
        }
        setResult(RESULT_OK, ret);
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // The close is reported to ActivityInfo after the activity has finished.
        ActivityInfo.finishActivity(getClass().getName());
    }

    @Override
    public void onPause() {
        // Each lifecycle override wraps its super call in ActivityInfo start and end reports for
        // this class name.
        ActivityInfo.pauseActivity(getClass().getName());
        super.onPause();
        ActivityInfo.endPauseActivity(getClass().getName());
    }

    @Override
    public void onRestart() {
        ActivityInfo.onReStartTrace(getClass().getName());
        super.onRestart();
        ActivityInfo.endReStartTrace(getClass().getName());
    }

    @Override
    public void onResume() {
        ActivityInfo.resumeActivity(getClass().getName());
        super.onResume();
        ActivityInfo.endResumeTrace(getClass().getName());
    }

    @Override
    public void onStart() {
        ActivityInfo.onStartTrace(getClass().getName());
        super.onStart();
        ActivityInfo.endStartTrace(getClass().getName());
    }

    @Override
    public void onStop() {
        // Stop is reported only after super.onStop has run.
        super.onStop();
        ActivityInfo.stopActivity();
    }
}
