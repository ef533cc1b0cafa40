/*
 * Shows the user's coupons in a paged list with pull-to-refresh and load-more. When opened from
 * payment, it flags which coupons the payment amount reaches and returns the chosen coupon through
 * setResult. onRefresh and loadMore both lead to requestCouponList, which moves mCurPageNo, merges
 * each page into mResult and hands it to the adapter through updateItem. The lifecycle and input
 * overrides wrap the super calls with tracing instrumentation.
 */
package com.welnotix.android.payplatform;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.welnotix.android.R;
import com.welnotix.android.activity.BannerActivity;
import com.welnotix.android.base.BaseActivity;
import com.welnotix.android.cloudapi.PayAPI;
import com.welnotix.android.cloudapi.result.CouponListResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.utils.ResultUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.widget.adapter.CouponListAdapter;
import com.welnotix.android.widget.refresh.UltimateRecyclerView;
import com.welnotix.android.widget.refresh.managers.NoScrollStaggeredGridLayoutManager;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

/**
 * 我的优惠券管理
 */
@NBSInstrumented
public class CouponManageActivity extends BaseActivity implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener, UltimateRecyclerView.OnLoadMoreListener {
    public static final String INTENT_PAY_COUPON_NUM   = "INTENT_PAY_COUPON_NUM";
    /**
     * Read as input to preselect a coupon, and written back as the chosen coupon's id on return.
     */
    public static final String INTENT_PAY_COUPON_ID    = "INTENT_PAY_COUPON_ID";

    public NBSTraceUnit _nbs_trace;
    private UltimateRecyclerView mUltimateRecyclerView;
    private CouponListAdapter mAdapter;
    private CouponListResult mResult;
    private boolean mIsFromPay = false;
    /**
     * Kept as a string and parsed to a float only when comparing against each coupon's minimum.
     */
    private String mPayMoney;
    public static final String INTENT_IS_FROM_PAY = "INTENT_IS_FROM_PAY";
    public static final String INTENT_PAY_MONNEY       = "INTENT_PAY_MONNEY";
    /**
     * True once the last received page number equals the total page count.
     */
    private boolean mIsAllDataLoaded;
    /**
     * One column makes the staggered grid lay out as a plain vertical list.
     */
    private int columns = 1;
    private NoScrollStaggeredGridLayoutManager mLayoutManager;

    /**
     * Starts at 0; the first refresh sets it to 1 before requesting.
     */
    private int mCurPageNo = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	 NBSTraceEngine.startTracing(this.getClass().getName());
    	 super.onCreate(savedInstanceState);
        setContentView(R.layout.coupon_manager);
        mUltimateRecyclerView = (UltimateRecyclerView) findViewById(R.id.recycler_view);
        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.A100b002).setOnClickListener(this);
        findViewById(R.id.A100b003).setOnClickListener(this);
        mIsFromPay = getIntent().getBooleanExtra(INTENT_IS_FROM_PAY, false);
        mPayMoney = getIntent().getStringExtra(INTENT_PAY_MONNEY);
        // The button that returns "no coupon" is shown only when opened from payment.
        findViewById(R.id.A100b003).setVisibility(mIsFromPay ? View.VISIBLE : View.GONE);
        initRecycleView();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initRecycleView() {
        mUltimateRecyclerView.setHasFixedSize(false);
        mUltimateRecyclerView.setEmptyView(R.layout.empty_view, UltimateRecyclerView.EMPTY_CLEAR_ALL, UltimateRecyclerView.STARTWITH_OFFLINE_ITEMS);
        mUltimateRecyclerView.setLoadMoreView(LayoutInflater.from(this)
                .inflate(R.layout.layout_refresh_footer, null));
        mUltimateRecyclerView.setDefaultOnRefreshListener(this);
        mUltimateRecyclerView.setOnLoadMoreListener(this);
        mUltimateRecyclerView.reEnableLoadmore();
        mLayoutManager = new NoScrollStaggeredGridLayoutManager(columns, StaggeredGridLayoutManager.VERTICAL);
        mLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        mUltimateRecyclerView.mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Span assignments are reset on every scroll state change, paired with
                // GAP_HANDLING_NONE set above.
                mLayoutManager.invalidateSpanAssignments();
            }
        });

        mUltimateRecyclerView.setLayoutManager(mLayoutManager);
        mUltimateRecyclerView.setRecylerViewBackgroundColor(getResources().getColor(R.color.white));

        mAdapter = new CouponListAdapter(this);
        mAdapter.setFromPay(mIsFromPay);
        // May be null when no coupon was selected before.
        mAdapter.setSelecteCouponid(getIntent().getStringExtra(INTENT_PAY_COUPON_ID));
        mUltimateRecyclerView.setAdapter(mAdapter);

        // No page is requested directly here; requestCouponList is reached only from onRefresh and
        // loadMore.
        mUltimateRecyclerView.refreshDelay();
    }

    
    /**
     * Page numbers move before the request: a refresh sets 1, and a load-more from page 2 asks for
     * 3. If that fails, onRequestFailure drops back to 2, so the next load-more asks for 3 again.
     */
    private void requestCouponList(final boolean isRefresh) {
    	if (isRefresh){
    		mCurPageNo = 1;
    	} else {
    		mCurPageNo += 1;
    	}
        PayAPI.queryCoupon(mCurPageNo, UserUtils.getAccessToken()).execute(new RequestCallback<CouponListResult>() {
            @Override
            public void onRequestSuccess(CouponListResult result) {
                if (result != null) {
                	// For example, page 3 of 3 sets the flag, and page 2 of 3 clears it.
                	mIsAllDataLoaded = result.getCurr_page_no() == result.getTotal_page_num();
                    mAdapter.setAllDataLoaded(mIsAllDataLoaded);

                    // A refresh passes null so old pages are discarded; otherwise the new page is
                    // combined with those already held.
                    mResult = ResultUtils.combineResult(isRefresh ? null : mResult, result);

                    if (mIsFromPay) {
                        // Only the newly received page is marked; earlier pages keep the flags
                        // they got when they arrived.
                        for (CouponListResult.Data d : result.getDataList()) {
                            // With pay money "50", a coupon needing 100 is not reached and one
                            // needing 30 is; with no pay money every coupon counts as reached.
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

            @Override
            public void onRequestFailure(CouponListResult result) {
                if (!isRefresh) {
                    // Undoes the increment made for this load-more; a failed refresh leaves the
                    // page at 1.
                    mCurPageNo -= 1;
                }
                mUltimateRecyclerView.updateHelperDisplays();
            }
        });
    }

    private void updateItem() {
        // An empty list is passed to the adapter too so the empty view can show.
        if(mResult != null) {

            mAdapter.setResult(mResult);
            mAdapter.enableLoadMore(!mIsAllDataLoaded);
        }

        if (mIsAllDataLoaded) {
            // Stops further load-more callbacks once the last page is in.
            mUltimateRecyclerView.disableLoadmore();
        }

        mUltimateRecyclerView.updateHelperDisplays();

        // RecyclerView throws if notified while it computes layout, so the full refresh is skipped
        // unless the list is idle and not laying out.
        if (mUltimateRecyclerView.mRecyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE
                && !mUltimateRecyclerView.mRecyclerView.isComputingLayout()) {
        	mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v);
        if (v.getId() == R.id.img_back) {
            finish();
        } else if (v.getId() == R.id.A100b002) {
            Intent intent = new Intent(this, BannerActivity.class);
            // Opens the banner screen on a fixed notice page passed under the click_url extra.
            intent.putExtra("click_url","https://www.site.example/mobile/notice/10064");
            startActivity(intent);
        } else if (v.getId() == R.id.A100b003){
            // Null means "use no coupon", which returns an amount of 0 and no id.
            setCouponToPay(null);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        NBSActionInstrumentation.onClickEventExit();
    }
    
    @Override
    public void onRefresh() {
        // Skipped while finishing, while automatic load-more is on or while data is loading, so
        // two requests cannot overlap.
        if (isFinishing() || mUltimateRecyclerView == null
                || mUltimateRecyclerView.isAutomaticLoadMoreEnabled()
                || mUltimateRecyclerView.isLoadingData())
            return;
        // Clears the last-page flag before re-enabling load-more, so paging can resume after a
        // refresh.
        mIsAllDataLoaded = false;
        mUltimateRecyclerView.scrollVerticallyToPosition(0);
        mUltimateRecyclerView.setRefreshing(true);
        mUltimateRecyclerView.reEnableLoadmore();
        requestCouponList(true);
    }

    @Override
    public void loadMore(final int itemsCount, final int maxLastVisiblePosition) {
        if (isFinishing() || mUltimateRecyclerView.isAutomaticLoadMoreEnabled()
                || mUltimateRecyclerView.isLoadingData())
            return;
        requestCouponList(false);
    }

    /**
     * With a coupon, returns its amount and id; with null, returns amount 0 only. Either way it
     * finishes with RESULT_OK.
     */
    public void setCouponToPay(CouponListResult.Data data) {
        Intent intent = new Intent();
        if (data != null) {
            intent.putExtra(INTENT_PAY_COUPON_NUM, data.getCoupon_cny());
            intent.putExtra(INTENT_PAY_COUPON_ID, data.getId());
        } else {
            intent.putExtra(INTENT_PAY_COUPON_NUM, 0);
        }
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
    
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Records the gesture for tracing before normal dispatch.
		NBSGestureInstrument.dispatchTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	  /** Called when the activity is about to be restarted through onStart(). */
	  @Override
	  public void onRestart() {
	      // The begin and end markers bracket the super call so tracing times only the framework's
	      // restart work.
	      NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
	      super.onRestart();
	      NBSAppInstrumentation.activityRestartEndIns();
	  }

	  /** Called when the activity starts interacting with the user. */
	  @Override
	  public void onResume() {
	      NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
	      super.onResume();
	      NBSAppInstrumentation.activityResumeEndIns();
	  }


	  /** Called when the activity is becoming visible to the user. */
	  @Override
	  public void onStart() {
	      // Reports the start to the app state monitor before super runs, then marks the end after
	      // it.
	      NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
	      super.onStart();
	      NBSAppInstrumentation.activityStartEndIns();
	  }

	  /** Called when the activity is no longer visible to the user */
	  @Override
	  public void onStop() {
	      // Reports the stop before delegating, with no end marker.
	      NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
	      super.onStop();
	  }   
}
