/*
 * Shows the requests to join a family and lets the viewer approve or refuse each one. On resume
 * the pull-to-refresh list is refreshed, unless the user is logged out and a family id was given.
 * onRefreshStart, registered as the list's refresh listener, fetches the first page into
 * mApplyListResult, which the anonymous adapter reads for both row count and row content. Tapping
 * pass or refuse marks that row as in progress locally and sends the decision. The row then takes
 * the final status on success or goes back to unhandled on failure, and each change re-renders
 * through notifyDataSetChanged. Tapping a row opens the applicant's user zone.
 */
package com.welnotix.android.activity.family;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.activity.UserZoneActivity;
import com.welnotix.android.activity.base.ActionBarActivity;
import com.welnotix.android.cloudapi.FamilyAPI;
import com.welnotix.android.cloudapi.data.FamilyApply;
import com.welnotix.android.cloudapi.result.FamilyApplyListResult;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.utils.LevelUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.widget.common.refresh.ZrcListView;
import com.welnotix.android.widget.live.LevelSpanUtils;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.youngfeng.snake.annotations.EnableDragToClose;

@NBSInstrumented
@EnableDragToClose()
public class FamilyApplyListActivity extends ActionBarActivity implements ZrcListView.OnRefreshStartListener {
    /**
     * Each refresh requests only this page, with KEY_SIZE rows; no other page is fetched here.
     */
    private static final int KEY_PAGE = 1;      //申请列表起始page
    private static final int KEY_SIZE = 20;      //申请列表展示条数

    // 家族申请处理状态
    private static final int HANDLE_REFUSE_TYPE = 1;
    /**
     * Status values compared against FamilyApply.getStatus(). The refuse and pass values also
     * serve as the decision codes sent to the server by requestHandleApply.
     */
    private static final int HANDLE_PASS_TYPE = 2;
    private static final int UNHANDLE_TYPE = 3;
    /**
     * Local-only marker set on a row while its decision request is in flight; requestHandleApply
     * is only ever called with pass or refuse.
     */
    private static final int HANDLE_REQUESTING = 10;

    public NBSTraceUnit _nbs_trace;
    /**
     * Read from the "family_id" extra; onResume only compares it with 0, and the list request does
     * not include it.
     */
    private long mUserId;       //家族ID
    private ZrcListView mListView;      //列表控件
    /**
     * Replaced as a whole by each successful non-null refresh; null until the first one, which
     * getCount treats as an empty list.
     */
    private FamilyApplyListResult mApplyListResult;     //申请列表数据对象

    private BaseAdapter mApplyListAdapter = new BaseAdapter() {

        @Override
        public int getCount() {
            // Zero for a null result, a null list or an empty list, so no row is bound before data
            // arrives.
            return (mApplyListResult == null || mApplyListResult.getDataList() == null ||
                    mApplyListResult.getDataList().size() == 0) ? 0 : mApplyListResult.getDataList().size();
        }

        @Override
        public Object getItem(int i) {
            return mApplyListResult.getDataList().get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the id, so ids are not stable across refreshes.
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            // 使用viewHolder的方式提高ListView运行效率
            ViewHolder viewHolder = null;
            // Rows are recycled: a holder is built once per inflated view and read back from the
            // tag afterwards, so findViewById runs only on inflation.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(FamilyApplyListActivity.this, R.layout.layout_family_apply_item, null);
                viewHolder.initItemView(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final FamilyApply applyData = mApplyListResult.getDataList().get(position);
            fillRoomData(viewHolder, applyData, position);

            // The listener is reinstalled on each bind so a recycled row opens the applicant it
            // now shows, not an earlier one.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view);
                    if (applyData != null) {
                        Intent intent = new Intent(FamilyApplyListActivity.this, UserZoneActivity.class);
                        // These three extras identify the applicant to UserZoneActivity.
                        intent.putExtra("from_user_name", applyData.getNickName());
                        intent.putExtra("from_user_id", applyData.getXyUserId());
                        intent.putExtra("from_user_pic_url", applyData.getApplyerPic());
                        startActivity(intent);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

            return convertView;
        }

        private void fillRoomData(ViewHolder viewHolder, final FamilyApply applyData, final int position) {
            // Avatar is requested at 40dp square, with a default placeholder until it loads.
            ImageUtils.requestImage(viewHolder.mApplyerPic, applyData.getApplyerPic(),
                    DisplayUtils.dp2px(40), DisplayUtils.dp2px(40), R.drawable.default_user_bg);

            // 等级图标
            LevelUtils.UserLevelInfo userLevelInfo = LevelUtils.getUserLevelInfo(applyData.getFinance().getCoinSpendTotal());
            // Level is derived from the applicant's total coin spend; the level and the digital
            // level together pick the 14dp icon.
            long level = userLevelInfo.getLevel();
            LevelSpanUtils.setUserLevelIcon(FamilyApplyListActivity.this.getApplicationContext(), viewHolder.mApplyerLevel, (int) level,
                    DisplayUtils.dp2px(14), (int) userLevelInfo.getDigitalLevel());

            viewHolder.mApplyerNick.setText(applyData.getNickName());

            // Each branch sets all three views because a recycled row keeps whatever its previous
            // binding left. INVISIBLE rather than GONE keeps the row layout fixed. An unknown
            // status, e.g. 0 or 4, shows the mistake text with no buttons.
            if (applyData.getStatus() == UNHANDLE_TYPE) {
                // 未处理(显示按钮)
                viewHolder.mPassBtn.setVisibility(View.VISIBLE);
                viewHolder.mRefuseBtn.setVisibility(View.VISIBLE);
                viewHolder.mStatusText.setVisibility(View.INVISIBLE);
            } else if (applyData.getStatus() == HANDLE_PASS_TYPE) {
                viewHolder.mPassBtn.setVisibility(View.INVISIBLE);
                viewHolder.mRefuseBtn.setVisibility(View.INVISIBLE);
                viewHolder.mStatusText.setVisibility(View.VISIBLE);
                viewHolder.mStatusText.setText(getString(R.string.handle_pass_family_apply_text));

            } else if (applyData.getStatus() == HANDLE_REFUSE_TYPE) {
                viewHolder.mPassBtn.setVisibility(View.INVISIBLE);
                viewHolder.mRefuseBtn.setVisibility(View.INVISIBLE);
                viewHolder.mStatusText.setVisibility(View.VISIBLE);
                viewHolder.mStatusText.setText(getString(R.string.handle_refuse_family_apply_text));
            } else if (applyData.getStatus() == HANDLE_REQUESTING) {
                viewHolder.mPassBtn.setVisibility(View.INVISIBLE);
                viewHolder.mRefuseBtn.setVisibility(View.INVISIBLE);
                viewHolder.mStatusText.setVisibility(View.VISIBLE);
                viewHolder.mStatusText.setText(getString(R.string.requesting_handle_apply_text));
            } else {
                viewHolder.mPassBtn.setVisibility(View.INVISIBLE);
                viewHolder.mRefuseBtn.setVisibility(View.INVISIBLE);
                viewHolder.mStatusText.setVisibility(View.VISIBLE);
                viewHolder.mStatusText.setText(getString(R.string.handle_family_apply_mistake_text));
            }

            // Pass first marks the row as requesting, which hides both buttons while the request
            // is pending, then sends status 2 for this row's apply id.
            viewHolder.mPassBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view);
                    setApplyRquestStatus(position, HANDLE_REQUESTING);
                    requestHandleApply(applyData.getApplyId(), HANDLE_PASS_TYPE, position);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

            // Refuse follows the same sequence but sends status 1.
            viewHolder.mRefuseBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view);
                    setApplyRquestStatus(position, HANDLE_REQUESTING);
                    requestHandleApply(applyData.getApplyId(), HANDLE_REFUSE_TYPE, position);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }

        // Holds one row's views, found once in initItemView and reused on every rebind.
        class ViewHolder {
            private ImageView mApplyerPic;               // 用户头像
            private TextView mApplyerLevel;              // 用户等级
            private TextView mApplyerNick;               // 用户昵称
            private Button mPassBtn;                    // 通过按钮
            private Button mRefuseBtn;                   // 拒绝按钮

            private TextView mStatusText;                // 状态显示

            public void initItemView(View view) {
                mApplyerPic = (ImageView) view.findViewById(R.id.family_member_pic);
                mApplyerLevel = (TextView) view.findViewById(R.id.family_member_level);
                mApplyerNick = (TextView) view.findViewById(R.id.family_member_name);

                mPassBtn = (Button) view.findViewById(R.id.id_handle_pass_btn);
                mRefuseBtn = (Button) view.findViewById(R.id.id_handle_refuse_btn);

                mStatusText = (TextView) view.findViewById(R.id.id_apply_status_txt);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_family_apply_list_view);

        mUserId = getIntent().getLongExtra("family_id", 0L);

        mListView = (ZrcListView) findViewById(R.id.apply_list);
        mListView.getStateHintView().setNoDataHint(getString(R.string.no_family_apply_data_text));
        mListView.getStateHintView().setRequestingHint(getString(R.string.rquesting_family_apply_list_text));
        mListView.getStateHintView().setRequestFailedHint(getString(R.string.fail_to_request_family_apply_text));
        mListView.setOnRefreshStartListener(this);
        mListView.setAdapter(mApplyListAdapter);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        // The toast appears only when the user is not logged in and a family id was passed; in
        // every other case, including logged out with id 0, the list is refreshed.
        if (!UserUtils.isAlreadyLogin() && mUserId != 0) {
            PromptUtils.showToast(R.string.load_data_fail_notice);
        } else {
            mListView.refresh();
        }
        NBSAppInstrumentation.activityResumeEndIns();
    }

    /**
     * 设置申请消息状态
     */
    private void setApplyRquestStatus(int position, int status) {
        // A position past the end of the current list, e.g. after a refresh returned fewer rows,
        // is skipped, but the adapter is still notified.
        if (position < mApplyListResult.getDataList().size()) {
            mApplyListResult.getDataList().get(position).setStatus(status);
        }
        mApplyListAdapter.notifyDataSetChanged();
    }

    /**
     * 请求处理申请动作
     */
    private void requestHandleApply(String applyId, final int status, final int position) {
        // Both callbacks address the row by the position captured when the button was tapped.
        FamilyAPI.requestHandleApplyMember(UserUtils.getAccessToken(), applyId, status).
                executeWithToken(UserUtils.getAccessToken(), new RequestCallback<BaseResult>() {

                    @Override
                    public void onRequestSuccess(BaseResult result) {
                        // Success writes the chosen decision, 1 or 2, so the row shows the
                        // matching status text.
                        setApplyRquestStatus(position, status);
                    }

                    @Override
                    public void onRequestFailure(BaseResult result) {
                        // Failure puts the row back to unhandled so its buttons reappear for
                        // another try.
                        PromptUtils.showToast(R.string.load_data_fail_notice);
                        setApplyRquestStatus(position, UNHANDLE_TYPE);
                    }
                });
    }

    @Override
    public void onRefreshStart() {
        FamilyAPI.requestFamilyApplyList(UserUtils.getAccessToken(), KEY_PAGE, KEY_SIZE).
                executeWithToken(UserUtils.getAccessToken(), new RequestCallback<FamilyApplyListResult>() {
                    @Override
                    public void onRequestSuccess(FamilyApplyListResult result) {
                        // A null result keeps the previous list but still ends the refresh as
                        // successful.
                        if (result != null) {
                            mApplyListResult = result;
                            mApplyListAdapter.notifyDataSetChanged();
                        }
                        mListView.setRefreshSuccess();
                    }

                    @Override
                    public void onRequestFailure(FamilyApplyListResult result) {
                        // Failure leaves whatever data was already shown.
                        mListView.setRefreshFail();
                    }
                });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Touch events are reported to the gesture instrumentation before normal dispatch.
        NBSGestureInstrument.dispatchTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        // Each lifecycle override brackets its super call with performance timing hooks and adds
        // no behaviour of its own.
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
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
