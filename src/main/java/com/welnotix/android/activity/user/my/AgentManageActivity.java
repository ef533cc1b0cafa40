/*
 * Shows a paged list of broker star records for a date range and an optional ID filter, under a
 * header with totals for live days, live hours and coins. onCreate builds the list and header,
 * sets the range to the current month and starts a refresh. A refresh resets paging, reloads the
 * totals and fetches page one, while load more fetches the next page and appends it. The date
 * pickers and the ID dialog change mStartTime, mEndTime or mSearchId and then refresh. The
 * pageBean paging state and the combined mListResult are shared by both paths, and isAgentManage,
 * derived from the title, is sent with both requests.
 */
package com.welnotix.android.activity.user.my;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.welnotix.android.R;
import com.welnotix.android.activity.base.ActionBarActivity;
import com.welnotix.android.base.PageBean;
import com.welnotix.android.cloudapi.UserSystemAPI;
import com.welnotix.android.cloudapi.result.BrokerStarsListResult;
import com.welnotix.android.cloudapi.result.BrokerStarsTotalResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.DateUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.utils.AppUtils;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.ResultUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.widget.adapter.AgentManageAdapter;
import com.welnotix.android.widget.dialog.BaseDialog;
import com.welnotix.android.widget.dialog.InputKeywordDialog;
import com.welnotix.android.widget.image_selector.DividerItemDecoration;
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

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;

@EnableDragToClose()
@NBSInstrumented
public class AgentManageActivity extends ActionBarActivity implements SwipeRefreshLayout.OnRefreshListener,
        UltimateRecyclerView.OnLoadMoreListener, View.OnClickListener {
    /**
     * Page length used twice: set on pageBean in onCreate and sent as the size of each list
     * request, so paging and the server agree on how many rows make a full page.
     */
    private static final int SIZE = 50;

    /**
     * Intent extra key for the page title
     */
    public static final String TILTLE = "title";
    /**
     * Becomes false in onCreate when the shown title differs from the agent_manage string, and is
     * passed to both the totals and the list request.
     */
    private boolean isAgentManage = true;

    public NBSTraceUnit _nbs_trace;

    private AgentManageAdapter mAdapter;
    private UltimateRecyclerView mUltimateRecyclerView;

    /**
     * Inclusive query range, first and last day of the current month by default; both keep the
     * time of day of when they were created, but only the date part is formatted for display and
     * requests.
     */
    private Date mStartTime;
    private Date mEndTime;

    /**
     * Null until the first keyword is confirmed and then empty or the typed ID; it is sent as-is
     * with every list request.
     */
    private String mSearchId;

    private TextView mTotalLiveDays;
    private TextView mTotalLiveTime;
    private TextView mTotalLiveCoins;

    /**
     * All pages loaded so far, combined; a refresh replaces it and load more appends to it.
     */
    private BrokerStarsListResult mListResult;
    private PageBean pageBean = new PageBean();
    /**
     * Copied from pageBean after each successful page and reset to false at the start of a
     * refresh.
     */
    private boolean mIsAllDataLoaded;

    /**
     * Computed once when the class loads; used both for divider spacing and as the pixel size of
     * the unit suffix in formatNumber.
     */
    private static final int dp12 = DisplayUtils.dp2px(12);
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agent_manage);
        // Must be set before the first onRefresh so pageBean's notion of a full page matches SIZE.
        pageBean.setSize(SIZE);
        hideActionBar();
        String title = getIntent().getStringExtra(TILTLE);
        findViewById(R.id.action_menu_item_back).setOnClickListener(this);
        findViewById(R.id.id_action_view).setOnClickListener(this);
        TextView tvTitle = (TextView) findViewById(R.id.id_title_text);
        String agentManage = getResources().getString(R.string.agent_manage);
        // Falls back to the agent_manage text when no title extra is given; a title equal to that
        // text keeps isAgentManage true.
        tvTitle.setText(TextUtils.isEmpty(title) ? agentManage : title);
        if(!tvTitle.getText().toString().equals(agentManage)){
            isAgentManage = false;
        }
        mUltimateRecyclerView = (UltimateRecyclerView) findViewById(R.id.recycler_view);
        mUltimateRecyclerView.setHasFixedSize(false);
        mAdapter = new AgentManageAdapter(getApplicationContext());
        mUltimateRecyclerView.setLayoutManager(new BasicGridLayoutManager(this, 1, mAdapter));
        mUltimateRecyclerView.addItemDecoration(new DividerItemDecoration(this, 1,0,
            dp12,R.drawable.shape_divider));
        mUltimateRecyclerView.setRecylerViewBackgroundColor(getResources().getColor(R.color.main_bg));
        mUltimateRecyclerView.setEmptyView(R.layout.empty_view, UltimateRecyclerView.EMPTY_CLEAR_ALL,
                UltimateRecyclerView.STARTWITH_OFFLINE_ITEMS);
        mUltimateRecyclerView.setLoadMoreView(LayoutInflater.from(this).inflate(R.layout.layout_refresh_footer, null));

        // The header is built before the first onRefresh because the request reads mStartTime and
        // mEndTime set in initHeader, and the totals callback writes into the header's TextViews.
        View header = LayoutInflater.from(this).inflate(R.layout.layout_agent_manage_header, null);
        initHeader(header);
        mUltimateRecyclerView.setNormalHeader(header);

        mUltimateRecyclerView.setAdapter(mAdapter);
        mUltimateRecyclerView.setDefaultOnRefreshListener(this);
        mUltimateRecyclerView.setOnLoadMoreListener(this);

        // 首次手动调用下
        onRefresh();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Example: on the 15th of March, day is set to 1 giving 1 March as start, then one month is
     * added (1 April) and one day removed, giving 31 March as end.
     */
    private void initTime(){
        Calendar now = Calendar.getInstance();
        now.set(Calendar.DAY_OF_MONTH, 1);
        mStartTime = now.getTime();

        now.add(Calendar.MONTH, 1);
        now.add(Calendar.DATE, -1);
        mEndTime = now.getTime();
    }

    /**
     * Sets the default range through initTime, shows both dates in dotted form and keeps
     * references to the three total views filled later by requestStarTotalInfo.
     */
    private void initHeader(View header) {
        initTime();

        TextView startTime = (TextView) header.findViewById(R.id.id_start_time);
        startTime.setText(formatTime(mStartTime));
        startTime.setOnClickListener(this);

        TextView endTime = (TextView) header.findViewById(R.id.id_end_time);
        endTime.setText(formatTime(mEndTime));
        endTime.setOnClickListener(this);

        TextView searchId = (TextView) header.findViewById(R.id.id_search_id);
        searchId.setOnClickListener(this);

        mTotalLiveDays = (TextView) header.findViewById(R.id.total_live_days);
        mTotalLiveTime = (TextView) header.findViewById(R.id.total_live_time);
        mTotalLiveCoins = (TextView) header.findViewById(R.id.total_live_coins);
    }

    /**
     * Runs only when no load is in progress and automatic load more is off; a call made while a
     * page is loading, including one from a date or ID change, does nothing.
     */
    @Override
    public void onRefresh() {
        // Clears the all-loaded flag and scrolls to the top before asking for page one, so paging
        // restarts from the beginning.
        if (!mUltimateRecyclerView.isAutomaticLoadMoreEnabled() && !mUltimateRecyclerView.isLoadingData()) {
            mIsAllDataLoaded = false;
            mUltimateRecyclerView.scrollVerticallyToPosition(0);
            mUltimateRecyclerView.setRefreshing(true);
            requestBrokerStars(true);
        }
    }

    /**
     * The item count and last visible position are not used; paging comes from pageBean alone,
     * under the same guard as onRefresh.
     */
    @Override
    public void loadMore(int itemsCount, int maxLastVisiblePosition) {
        if (!mUltimateRecyclerView.isAutomaticLoadMoreEnabled() && !mUltimateRecyclerView.isLoadingData()) {
            requestBrokerStars(false);
        }
    }

    /**
     * 转换数字，当大于等于10万的时候，转换为使用“万”为单位显示的数字
     *
     * @param number the number to format
     * @return the formatted number
     */
    public static CharSequence formatNumber(long number) {
        // Values below 100000 are shown as plain digits, e.g. 99999 gives "99999"; larger ones go
        // to the double overload, e.g. 123456 gives "12.35万".
        if (number >= 100 * 1000) {
            return formatNumber((double) number);
        } else {
            return "" + number;
        }
    }

    /**
     * 转换数字，当大于等于10万的时候，转换为使用“万”为单位显示的数字
     *
     * @param number the number to format
     * @return the formatted number
     */
    public static CharSequence formatNumber(double number) {
        // At 100000 or more the value is divided by 10000 and shown with a 万 suffix drawn at dp12
        // pixels; below that it is formatted with up to two decimals, e.g. 1.5 gives "1.5" and 3.0
        // gives "3".
        if (number >= 100 * 1000) {
            double result = number/ 10000d;
            String str;
            // For values of 10,000,000 or more the quotient is rounded to a whole number and
            // capped at 9999, e.g. 12,345,678 gives 1235 and 200,000,000 gives 9999.
            if (result < 1000) {
                str = new DecimalFormat("#.##").format(result);
            } else {
                str = "" + Math.round(result > 9999 ? 9999 : result);
            }
            SpannableStringBuilder ssb = new SpannableStringBuilder(str + "万");
            ssb.setSpan(new AbsoluteSizeSpan(dp12), str.length(), ssb.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return ssb;
        } else {
            DecimalFormat decimalFormat = new DecimalFormat("#.##");
            return decimalFormat.format(number);
        }
    }

    /**
     * Called only on refresh; on success fills the three header totals, and on failure leaves
     * whatever totals were shown before.
     */
    private void requestStarTotalInfo(String accessToken, String startTime, String endTime) {
        UserSystemAPI.requestBrokerStarsTotalInfo(accessToken, startTime, endTime, isAgentManage)
                .execute(new RequestCallback<BrokerStarsTotalResult>() {
                    @Override
                    public void onRequestSuccess(BrokerStarsTotalResult result) {
                        if (result != null) {
                            BrokerStarsTotalResult.Data data = result.getData();
                            if (data != null) {
                                mTotalLiveDays.setText(formatNumber(data.getDayTotal()));
                                // Seconds are turned into hours as a double, e.g. 5400 seconds
                                // gives 1.5 and is shown as "1.5".
                                mTotalLiveTime.setText(formatNumber(data.getSecondTotal() / 3600d));
                                mTotalLiveCoins.setText(formatNumber(data.getBeanTotal()));
                            }
                        }
                    }

                    @Override
                    public void onRequestFailure(BrokerStarsTotalResult result) {

                    }
                });
    }

    /**
     * Without an access token no request is made and the list is cleared; with one, the dates are
     * formatted with dashes, pageBean is reset on refresh (which also reloads totals) or advanced
     * for load more, and the list page is requested.
     */
    private void requestBrokerStars(final boolean pullRefresh) {
        String accessToken = UserUtils.getAccessToken();
        if (!StringUtils.isEmpty(accessToken)) {
            String startTime = DateUtils.formatDate(mStartTime.getTime(), 0, "-");
            String endTime = DateUtils.formatDate(mEndTime.getTime(), 0, "-");
            if (pullRefresh) {
                pageBean.pullRefreshPageIndex();
                requestStarTotalInfo(accessToken, startTime, endTime);
            } else {
                pageBean.loadMorePageIndex();
            }
            UserSystemAPI.requestBrokerStars(accessToken, pageBean.getCurrentPage(), SIZE, startTime, endTime, mSearchId, isAgentManage)
                    .executeWithToken(UserUtils.getAccessToken(), new RequestCallback<BrokerStarsListResult>() {
                        @Override
                        public void onRequestSuccess(BrokerStarsListResult result) {
                            // Load more is re-enabled first and disabled again below once pageBean
                            // reports that all data is loaded.
                            mUltimateRecyclerView.updateHelperDisplays();
                            mUltimateRecyclerView.reEnableLoadmore();
                            if (result != null) {
                                // pageBean advances only after a successful response, then records
                                // how many rows came back so it can judge whether this was the
                                // last page.
                                pageBean.nextPage();
                                pageBean.setResultSize(result.getDataList().size());
                                mIsAllDataLoaded = pageBean.isAllDataLoaded();
                                mAdapter.enableLoadMore(!mIsAllDataLoaded);
                                if (mIsAllDataLoaded) {
                                    mUltimateRecyclerView.disableLoadmore();
                                }
                                // Passing null on refresh makes page one replace the old list; on
                                // load more the new page is combined with the rows already held.
                                mListResult = ResultUtils.combineResult(pullRefresh ? null : mListResult, result);
                                // The empty toast appears only when paging has ended and the
                                // combined list has no rows at all.
                                if (mIsAllDataLoaded && mListResult.getDataList().isEmpty()) {
                                    PromptUtils.showToast("暂无数据");
                                }
                                setListResult(mListResult);
                            }
                        }

                        @Override
                        public void onRequestFailure(BrokerStarsListResult result) {
                            // Shows the previously combined list again and hands the response code
                            // to AppUtils.checkErrorCode.
                            setListResult(mListResult);
                            AppUtils.checkErrorCode(result.getCode());
                            mUltimateRecyclerView.updateHelperDisplays();
                        }
                    });
        } else {
            setListResult(null);
        }
    }

    /**
     * Always receives the whole combined result, not just the latest page, and redraws the entire
     * adapter.
     */
    private void setListResult(BrokerStarsListResult listResult) {
        mUltimateRecyclerView.updateHelperDisplays();
        mAdapter.setResult(listResult);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Month is zero-based as given by DatePicker; the time of day stays that of the moment of the
     * call.
     */
    private Date getTime(int year, int month, int day) {
        Calendar time = Calendar.getInstance();
        time.set(Calendar.YEAR, year);
        time.set(Calendar.MONTH, month);
        time.set(Calendar.DAY_OF_MONTH, day);
        return time.getTime();
    }

    /**
     * Dotted form for the header, while requests use the dash-separated form.
     */
    private String formatTime(Date date) {
        return DateUtils.formatDate(date.getTime(), 0, ".");
    }

    /**
     * Null keywords and a null mSearchId are both treated as empty, so refresh runs only when the
     * ID really changes; e.g. confirming an empty keyword at start changes nothing, and an empty
     * keyword after an ID restores the grey placeholder.
     */
    private void setKeyword(TextView textView, String keyword) {
        if (keyword == null) {
            keyword = "";
        }
        if (mSearchId == null) {
            mSearchId = "";
        }
        if (!mSearchId.equals(keyword)) {
            mSearchId = keyword;
            if (keyword.equals("")) {
                textView.setText("ID筛选");
                textView.setTextColor(Color.parseColor("#767b89"));
                textView.setTextSize(12);
            } else {
                textView.setText("ID:" + mSearchId);
                textView.setTextColor(getResources().getColor(R.color.color_txt_dark_gray));
                textView.setTextSize(14);
            }
            onRefresh();
        }

    }

    /**
     * Tip dialog opened by the action view; it closes on its confirm button or on a touch outside
     * it.
     */
    class ShowTipDialog extends BaseDialog {

        ShowTipDialog(Context context) {
            super(context, R.layout.layout_show_tip_dialog, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            setCanceledOnTouchOutside(true);
            findViewById(R.id.id_confirm_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v);
                    ShowTipDialog.this.dismiss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
    }

    /**
     * Dispatches clicks from the back button, action view and the three header controls; v is
     * captured by the picker and keyword callbacks so they update the clicked TextView.
     */
    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v);
        switch (v.getId()) {
            case R.id.id_start_time:
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(mStartTime);
                final int y = calendar.get(Calendar.YEAR);
                final int m = calendar.get(Calendar.MONTH);
                final int d = calendar.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog datePickerDialog = new DatePickerDialog(this, AlertDialog.THEME_HOLO_LIGHT,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                // Picking the same date the dialog opened with does nothing, so no
                                // refresh is started.
                                if (year == y && monthOfYear == m && dayOfMonth == d) {
                                    return;
                                }
                                Date startTime = getTime(year, monthOfYear, dayOfMonth);
                                // A start later than the current end is rejected with a toast and
                                // the range stays unchanged.
                                if (startTime.after(mEndTime)) {
                                    PromptUtils.showToast("开始时间不能大于结束时间");
                                } else {
                                    mStartTime = startTime;
                                    TextView textView = (TextView) v;
                                    textView.setText(formatTime(mStartTime));
                                    onRefresh();
                                }
                            }
                        }, y, m, d);
                datePickerDialog.show();
                break;
            case R.id.id_end_time:
                Calendar calendar1 = Calendar.getInstance();
                calendar1.setTime(mEndTime);
                final int y1 = calendar1.get(Calendar.YEAR);
                final int m1 = calendar1.get(Calendar.MONTH);
                final int d1 = calendar1.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog datePickerDialog1 = new DatePickerDialog(this, AlertDialog.THEME_HOLO_LIGHT,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                if (year == y1 && monthOfYear == m1 && dayOfMonth == d1) {
                                    return;
                                }
                                Date endTime = getTime(year, monthOfYear, dayOfMonth);
                                // An end earlier than the current start is rejected with a toast
                                // and the range stays unchanged.
                                if (endTime.before(mStartTime)) {
                                    PromptUtils.showToast("结束时间不能小于开始时间");
                                } else {
                                    mEndTime = endTime;
                                    TextView textView = (TextView) v;
                                    textView.setText(formatTime(mEndTime));
                                    onRefresh();
                                }
                            }
                        }, y1, m1, d1);
                datePickerDialog1.show();
                break;
            case R.id.id_search_id:
                new InputKeywordDialog(this, new InputKeywordDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm(String keyword) {
                        setKeyword((TextView) v, keyword);
                    }
                }, null).show();

                break;
            case R.id.action_menu_item_back:
                finish();
                break;
            case R.id.id_action_view:
                new ShowTipDialog(this).show();
                break;
        }
        // Click tracking runs after the switch for every clicked view, including ids not handled
        // above.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Each touch event is reported to the gesture monitor before normal dispatch.
        NBSGestureInstrument.dispatchTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Plain delegation; key handling is left entirely to the superclass.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        // Restart, resume, start and stop each wrap the superclass call with the monitor's begin
        // and end hooks for this class name.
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
