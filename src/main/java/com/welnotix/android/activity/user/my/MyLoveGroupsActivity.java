/*
 * Shows the current user's love groups in a pull-to-refresh list. onCreate sets up the custom
 * title bar and the list, shows the refresh spinner and calls requestLoveGroups; onRefresh calls
 * it again. Each successful response replaces mListResult, which is the state the anonymous
 * adapter and updateEmptyView read. Each row shows the star's avatar, the group name, the
 * nickname, two colour-spanned lines and a level badge. Tapping a row enters the star's live room
 * or zone through ShowUtils, unless a live state blocks it. The help action opens BannerActivity
 * with a URL read from FlintCache.
 */
package com.welnotix.android.activity.user.my;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.activity.BannerActivity;
import com.welnotix.android.activity.base.ActionBarActivity;
import com.welnotix.android.cloudapi.LoveGroupApi;
import com.welnotix.android.cloudapi.result.LoveGroupListResult;
import com.welnotix.android.cloudapi.result.StarRoomInfo;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.EnvironmentUtils;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.utils.PermissionUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.ShowUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.utils.cache.FlintCache;
import com.welnotix.android.widget.adapter.SimpleBaseAdapter;
import com.welnotix.android.widget.common.RoundImageView;
import com.welnotix.android.widget.live.LevelSpanUtils;
import com.welnotix.android.widget.refresh.PullRefreshLayout;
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

/**
 * 我的真爱团
 *
 */
@NBSInstrumented
@EnableDragToClose
public class MyLoveGroupsActivity extends ActionBarActivity implements
        View.OnClickListener, PullRefreshLayout.OnRefreshListener {

    public NBSTraceUnit _nbs_trace;

    /**
     * Read once in onCreate with "" as the default. When it is empty or null, tapping the help
     * action does nothing.
     */
    private String mHelpUrl;

    /**
     * 40dp converted to pixels, used as both width and height when requesting avatars.
     */
    private final int mImageSize = DisplayUtils.dp2px(40);

    private PullRefreshLayout mRefreshView;

    /**
     * The last successful response, null until the first success. A failed request does not clear
     * it, so rows already shown stay on screen.
     */
    private LoveGroupListResult mListResult;

    private View mNoDataView;

    /**
     * The adapter keeps no copy of the data and reads mListResult on every call. After mListResult
     * is replaced, notifyDataSetChanged is what redraws the rows.
     */
    private BaseAdapter mAdapter = new SimpleBaseAdapter() {

        @Override
        public int getCount() {
            // Reports zero rows until the first successful response arrives.
            return mListResult != null ? mListResult.getDataList().size() : 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder = null;
            // A new row is inflated only when there is no recycled view. Its child views are
            // cached in a ViewHolder stored as the tag, and recycled rows get that holder back
            // from the tag instead of calling findViewById again.
            if (convertView == null) {
                convertView = LayoutInflater.from(MyLoveGroupsActivity.this)
                        .inflate(R.layout.layout_my_love_group_item, null);
                viewHolder = new ViewHolder();
                viewHolder.starHead = (RoundImageView) convertView
                        .findViewById(R.id.id_star_head);
                viewHolder.groupName = (TextView) convertView
                        .findViewById(R.id.id_group_name);
                viewHolder.starName = (TextView) convertView
                        .findViewById(R.id.id_star_name);
                viewHolder.groupLevel = (TextView) convertView
                        .findViewById(R.id.id_group_level);
                viewHolder.increased = (TextView) convertView
                        .findViewById(R.id.id_level_increased);
                viewHolder.levelBrand = (TextView) convertView
                        .findViewById(R.id.id_level_brand);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // getCount is 0 while mListResult is null, so this branch only guards against a call
            // made with no result.
            if (mListResult != null) {
                LoveGroupListResult.Data data = mListResult.getDataList().get(
                        position);

                // The avatar is requested at mImageSize on both sides, with default_user_bg as the
                // fallback drawable.
                ImageUtils.requestImage(viewHolder.starHead, data.getPic(),
                        mImageSize, mImageSize,
                        R.drawable.default_user_bg);

                viewHolder.groupName.setText(data.getGroupName());

                viewHolder.starName.setText(data.getNickName());

                setLevelText(viewHolder.groupLevel, data);

                setIncreaseText(viewHolder.increased, data);

                // The badge is drawn 14dp high. The level, 8 and the group name are passed to
                // LevelSpanUtils.
                int levelHeight = DisplayUtils.dp2px(14);
                LevelSpanUtils.setLoveGroupLevelIcon(MyLoveGroupsActivity.this,
                        viewHolder.levelBrand, data.getLevel(), levelHeight,
                        8, data.getGroupName());

                // 点击事件
                convertView.setOnClickListener(new View.OnClickListener() {

                    // The listener is replaced on every getView, so a recycled row always opens
                    // the item now at its position.
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v);
                        // While a live state or the on-live-self state is set, a toast is shown
                        // and nothing opens. Each early return still calls trackViewOnClick and
                        // onClickEventExit, so every onClickEventEnter is matched by an exit.
                        if (LiveCommonData.getLiveState()) {
                            PromptUtils.showToast("当前正在开播");
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            NBSActionInstrumentation.onClickEventExit();
                            return;
                        }
                        if (LiveCommonData.isOnLiveSelf()) {
                            PromptUtils.showToast("当前正在连麦，不能进行此操作");
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            NBSActionInstrumentation.onClickEventExit();
                            return;
                        }
                        // Built from the group id (passed twice), the picture and the nickname;
                        // every other field is zero, empty or null.
                        StarRoomInfo starInfo = new StarRoomInfo(true, data.getGroupId(), data.getGroupId(), data.getPic(), "",
                                data.getNickName(), 0, 0, "", 0, 0, 0L, 0, 0, null);
                        ShowUtils.autoEnterLiveOrZone(MyLoveGroupsActivity.this, starInfo);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
            }
            return convertView;
        }

        // Example: intimate 12.5 with a top of 100 gives degree "（12.5/100）" (10 chars) and
        // allText "铭牌等级（12.5/100）：LV3". The cast to int truncates the top value, so 99.9 shows as
        // 99. With "#.0" a value below 1 has no leading zero: 0.5 shows as ".5".
        private void setLevelText(TextView textView, LoveGroupListResult.Data data) {

            String degree = "（" + new DecimalFormat("#.0").format(data.getIntimate()) +
                    "/" + (int) data.getIntimateTop() + "）";
            String levelText = "LV" + data.getLevel();

            String allText = "铭牌等级" + degree + "：" + levelText;
            SpannableStringBuilder spannable = new SpannableStringBuilder(
                    allText);
            // Both spans count on the fixed label before degree being exactly 4 chars. The first
            // span colours indexes 4 to 14, which is the degree. The second starts at 15, which
            // skips the "：" at 14, and colours the "LV" text to the end.
            spannable.setSpan(
                    new ForegroundColorSpan(Color.parseColor("#abb3cb")), 4,
                    4 + degree.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(
                    new ForegroundColorSpan(Color.parseColor("#7c55f9")), 4
                            + degree.length() + 1, allText.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            textView.setText(spannable);
        }

        // Example: a day increase of 3.0 with a day top of 50 gives "今日增长：3.0/50". The label is 5
        // chars, so the span covers indexes 5 to 8, which is just "3.0"; "/50" keeps the default
        // colour.
        private void setIncreaseText(TextView textView, LoveGroupListResult.Data data) {

            String todayIncreased = new DecimalFormat("#.0").format(data.getDayIntimate());
            String todayMax = "/" + (int) (data.getDayIntimateTop());

            String allText = "今日增长：" + todayIncreased + todayMax;
            SpannableStringBuilder spannable = new SpannableStringBuilder(
                    allText);
            spannable.setSpan(
                    new ForegroundColorSpan(Color.parseColor("#7c55f9")), 5,
                    5 + todayIncreased.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            textView.setText(spannable);
        }

        // Cached child views of one row, stored as the row's tag.
        class ViewHolder {
            ImageView starHead;

            TextView groupName;

            TextView starName;

            TextView groupLevel;

            TextView increased;

            TextView levelBrand;
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_love_groups);
        // The default action bar is hidden; the layout supplies its own back button, title and
        // action view.
        hideActionBar();
        mHelpUrl = FlintCache.INSTANCE.get("love_group_help", "");

        findViewById(R.id.id_back_view).setOnClickListener(this);

        ((TextView) findViewById(R.id.id_title_text)).setText(getResources()
                .getString(R.string.my_love_groups));

        // The help action is wired to this activity's onClick, whether or not mHelpUrl holds a
        // link.
        TextView helpTextView = ((TextView) findViewById(R.id.id_action_view));
        helpTextView.setText("真爱团说明");
        helpTextView.setOnClickListener(this);
        helpTextView.setVisibility(View.VISIBLE);

        mRefreshView = (PullRefreshLayout) findViewById(R.id.my_groups_refresh_view);
        ListView listView = (ListView) findViewById(R.id.my_groups_list_view);
        mNoDataView = findViewById(R.id.tv_hint_view_no_data);
        mRefreshView.setOnRefreshListener(this);
        // Empty header and footer views are added before the adapter is set.
        View headView = new View(this);
        View footerView = new View(this);
        listView.addHeaderView(headView);
        listView.addFooterView(footerView);
        listView.setAdapter(mAdapter);

        // The spinner is turned on before the first request; both callbacks turn it off.
        mRefreshView.setRefreshing(true);
        requestLoveGroups();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Shared by onCreate and onRefresh. The access token is given to the API builder and again to
     * executeWithToken.
     */
    private void requestLoveGroups() {
        LoveGroupApi.getLoveGroupList(UserUtils.getAccessToken()).executeWithToken(
                UserUtils.getAccessToken(), new RequestCallback<LoveGroupListResult>() {

                    @Override
                    public void onRequestSuccess(LoveGroupListResult result) {
                        // Replaces the whole list with the new result, redraws the rows, then
                        // updates the empty hint.
                        mRefreshView.setRefreshing(false);
                        mListResult = result;
                        mAdapter.notifyDataSetChanged();
                        updateEmptyView();
                    }

                    @Override
                    public void onRequestFailure(LoveGroupListResult result) {
                        // Only stops the spinner and refreshes the hint; the previous list and its
                        // rows stay as they were.
                        mRefreshView.setRefreshing(false);
                        updateEmptyView();
                    }
                });
    }

    private void updateEmptyView() {
        // The hint shows before any success and when the latest list is empty; otherwise it is
        // hidden.
        if (mListResult == null || mListResult.getDataList().isEmpty()) {
            mNoDataView.setVisibility(View.VISIBLE);
        } else {
            mNoDataView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefresh() {
        requestLoveGroups();
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v);
        // Back finishes the screen. The help action opens BannerActivity with the URL under
        // "click_url" and a fixed "title", and only when mHelpUrl is non-empty. Any other id falls
        // through to tracking only.
        switch (v.getId()) {
            case R.id.id_back_view:
                finish();
                break;
            case R.id.id_action_view:
                if (mHelpUrl != null && !mHelpUrl.isEmpty()) {
                    Intent intent = new Intent(this, BannerActivity.class);
                    intent.putExtra("click_url", mHelpUrl);
                    intent.putExtra("title", "真爱团说明");
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 1000 is handled. If it is granted, the network environment is
        // initialised; otherwise a toast asks the user to allow the permission in settings.
        switch (requestCode) {
            case 1000:
                if (PermissionUtils.isPermissionRequestSuccess(grantResults)) {
                    EnvironmentUtils.Network.init();
                } else {
                    PromptUtils.showToast("请到设置中将相关权限设为允许");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Reports the gesture to NBS, then dispatches normally and returns the normal result.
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
