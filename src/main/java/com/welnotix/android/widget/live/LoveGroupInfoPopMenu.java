/*
 * Bottom-anchored dialog that shows the current star's love group and, for members, their task and
 * intimacy progress. showPop registers for the star-info success notification, issues the
 * star-info request, takes the task data from LiveCommonData, shows the dialog, and then fills
 * either the member section or the join section. When the star info arrives, onDataChanged fills
 * the header if the dialog is still showing, then unregisters. Clicks either call the join API,
 * which answers with toasts or a payment-dialog request, or open a help web page whose URL comes
 * from the cache.
 */
package com.welnotix.android.widget.live;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.activity.settings.ToolsWebActivity;
import com.welnotix.android.base.ActivityManager;
import com.welnotix.android.cloudapi.LoveGroupApi;
import com.welnotix.android.cloudapi.ResultCode;
import com.welnotix.android.cloudapi.result.LoveGroupTaskInfoResult;
import com.welnotix.android.cloudapi.result.PayMoneyBean;
import com.welnotix.android.cloudapi.result.RoomStarResult;
import com.welnotix.android.control.command.Command;
import com.welnotix.android.control.command.CommandCenter;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.control.observer.OnDataChangeObserver;
import com.welnotix.android.modules.CommandID;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils;
import com.welnotix.android.support.sensors.SensorsUtils;
import com.welnotix.android.utils.AppUtils;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.cache.FlintCache;
import com.welnotix.android.widget.common.RoundImageView;
import com.welnotix.android.widget.common.RoundView.RoundTextView;
import com.welnotix.android.widget.dialog.BaseDialog;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

@NBSInstrumented
@Deprecated
public class LoveGroupInfoPopMenu extends BaseDialog implements View.OnClickListener, OnDataChangeObserver {

    /**
     * Used for resource strings, for finding the host activity's name on join, and for starting
     * the help activity.
     */
    private Context mContext;
    private RoomStarResult.GroupInfo mGroupInfo;
    private TextView mLoveGroupTitle;
    private RoundImageView mStarIcon;
    private TextView mStartName;
    private TextView mAffinityValue;
    private TextView mRangeValue;
    private TextView mMemberValue;
    private FrameLayout mAddBtnLayout;
    private TextView mDescSecondLine;
    private LinearLayout mLLFansDesc;
    private LinearLayout mTaskLL;
    private RoundTextView mProgressBar;
    private RelativeLayout mLevelLayout;
    private TextView mLevelDetailTxt;
    private TextView mGiftFirstTxt;
    private TextView m15MiniteTxt;
    private TextView mFirstTalkTxt;
    private TextView mSendGiftTxt;
    /**
     * Taken from LiveCommonData in showPop; when it or its data is null, a member's view dismisses
     * the dialog.
     */
    private LoveGroupTaskInfoResult mGroupTaskInfoResult;
    private TextView mLevelValueTxt;
    private TextView mGrowTodayTxt;
    private TextView mGrowTotalTxt;
    private ImageView mGiftFirstImg;
    private ImageView mFirstTalkImg;
    private ImageView m15MImg;
    /**
     * Inflates the layout at full width and wrapped height, anchored at the bottom; initView must
     * run after super so findViewById can resolve the inflated views.
     */
    public LoveGroupInfoPopMenu(Context context) {
        super(context, R.layout.love_group_pop_menu, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM, R.style.DialogTransparentStyle);
        mContext = context;
        initView();
    }
    private void initView() {
        getWindow().setWindowAnimations(R.style.AnimationDialog);
        mLoveGroupTitle = (TextView) findViewById(R.id.love_group_title);
        mStarIcon = (RoundImageView) findViewById(R.id.star_icon);
        mStartName = (TextView) findViewById(R.id.start_name);
        mAffinityValue = (TextView) findViewById(R.id.affinity_value);
        mRangeValue = (TextView) findViewById(R.id.range_value);
        mMemberValue = (TextView) findViewById(R.id.member_value);
        mAddBtnLayout = (FrameLayout) findViewById(R.id.dd_group_layout);
        mDescSecondLine = (TextView) findViewById(R.id.desc_sencond);
        mLLFansDesc = (LinearLayout) findViewById(R.id.ll_fans_desc);
        mTaskLL = (LinearLayout) findViewById(R.id.task_desc);
        mProgressBar = (RoundTextView) findViewById(R.id.progress_bar);
        mLevelLayout = (RelativeLayout) findViewById(R.id.level_layout);
        mLevelDetailTxt = (TextView) findViewById(R.id.level_detail);
        mGiftFirstTxt = (TextView) findViewById(R.id.gift_first_result_txt);
        m15MiniteTxt = (TextView) findViewById(R.id.look_fifteen_result_txt);
        mFirstTalkTxt = (TextView) findViewById(R.id.fist_chat_result_txt);
        mSendGiftTxt = (TextView) findViewById(R.id.send_gift_result_txt);
        mLevelValueTxt = (TextView) findViewById(R.id.level_value);
        mGrowTodayTxt = (TextView) findViewById(R.id.grow_today);
        mGrowTotalTxt = (TextView) findViewById(R.id.grow_total);
        mGiftFirstImg = (ImageView) findViewById(R.id.gift_first_result_icon);
        mFirstTalkImg = (ImageView) findViewById(R.id.fist_chat_result_icon);
        m15MImg = (ImageView) findViewById(R.id.look_fifteen_result_icon);
        mLoveGroupHelpImg = (ImageView) findViewById(R.id.love_group_help);
        // Only the join button and the help icon get a click listener; every other view here is
        // display-only.
        findViewById(R.id.Atc010b001).setOnClickListener(this);
        findViewById(R.id.love_group_help).setOnClickListener(this);
        // A screen-view event is reported each time a dialog is constructed, not each time it is
        // shown.
        SensorsUtils.getInstance().reportAppViewScreen("Atc010");
    }
    private void showDetailInfo() {
        // Membership alone decides which of the two layouts below is visible.
        boolean isFans = LiveCommonData.isMemberOfCurStarGroup();
        if (isFans) {
            mDescSecondLine.setText(mContext.getResources().getString(R.string.love_group_task));
            mAddBtnLayout.setVisibility(View.GONE);
            mLLFansDesc.setVisibility(View.GONE);
            mTaskLL.setVisibility(View.VISIBLE);
            mLevelLayout.setVisibility(View.VISIBLE);

            // This check runs after the member layout has been switched on, so missing task data
            // closes the dialog instead of showing empty rows.
            if (mGroupTaskInfoResult == null || mGroupTaskInfoResult.getmData() == null) {
                dismiss();
                return;
            }
            // A status of exactly 1 counts as finished; any other value shows as unfinished.
            showFinished(mGroupTaskInfoResult.getmData().getTask2_nofree_status() == 1, mGiftFirstTxt, mGiftFirstImg);
            showFinished(mGroupTaskInfoResult.getmData().getTask4_talk_status() == 1, mFirstTalkTxt, mFirstTalkImg);
            showSendGift();

            ViewGroup.LayoutParams lps = mProgressBar.getLayoutParams();
            int intimateTop = (int) mGroupTaskInfoResult.getmData().getIntimate_top();
            // The bar is scaled to a 100dp maximum. For example, intimate 30, top 120 and
            // dp2px(100) of 300 give 30 * 300 / 120 = 75 px. intimate is cast to int before
            // multiplying, so 30.7 also gives 75. The positive-top guard avoids division by zero,
            // and a top below 1 casts to 0, which gives width 0.
            int width = intimateTop > 0 ? (int) mGroupTaskInfoResult.getmData().getIntimate() * DisplayUtils.dp2px(100) / intimateTop : 0;
            lps.width = width;
            mProgressBar.setLayoutParams(lps);

            mLevelDetailTxt.setText(trimFloat(mGroupTaskInfoResult.getmData().getIntimate()) + "/" + trimFloat(mGroupTaskInfoResult.getmData().getIntimate_top()));
            mLevelValueTxt.setText("LV" + mGroupTaskInfoResult.getmData().getLevel());
            mGrowTodayTxt.setText(trimFloat(mGroupTaskInfoResult.getmData().getDay_intimate()));
            mGrowTotalTxt.setText("/" + trimFloat(mGroupTaskInfoResult.getmData().getDay_intimate_top()));
        } else {
            mDescSecondLine.setText(mContext.getResources().getString(R.string.love_group_menu_right));
            mAddBtnLayout.setVisibility(View.VISIBLE);
            mLLFansDesc.setVisibility(View.VISIBLE);
            mTaskLL.setVisibility(View.GONE);
            mLevelLayout.setVisibility(View.GONE);
        }

    }

    /**
     * iconImg may be null, as showSendGift passes, and in that case only the text is updated.
     */
    private void showFinished(boolean isFinished, TextView taskTxt, ImageView iconImg) {
        if(isFinished) {
            taskTxt.setText(mContext.getResources().getString(R.string.finished));
            taskTxt.setTextColor(Color.parseColor("#ABB3CB"));
            if(iconImg != null) {
                iconImg.setVisibility(View.VISIBLE);
            }
        } else {
            taskTxt.setText(mContext.getResources().getString(R.string.unfinished));
            taskTxt.setTextColor(Color.parseColor("#2b2b2b"));
            if(iconImg != null) {
                iconImg.setVisibility(View.GONE);
            }
        }
    }

    private void showSendGift() {
        float giftAmout = mGroupTaskInfoResult.getmData().getTask5_process();
        // Zero progress reuses the unfinished style; any other value, even a negative one, shows
        // the rounded amount after a fixed prefix in a purple color.
        if(giftAmout == 0) {
            showFinished(false, mSendGiftTxt,null);
        } else {
            mSendGiftTxt.setText("已获得" + trimFloat(giftAmout));
            mSendGiftTxt.setTextColor(Color.parseColor("#7c55f9"));
        }
    }

    public void showPop() {
        // The observer is registered before the request is issued so that the success notification
        // can reach this dialog.
        DataChangeNotification.getInstance().addObserver(IssueKey.REQUEST_LIVE_STAR_INFO_SUCCESS, this);
        CommandCenter.instance().exeCommand(new Command(CommandID.REQUEST_STAR_INFO, new Object[]{LiveCommonData.getStarId(), false, false}));
        // Reads the task data before showing, because showDetailInfo depends on it.
        mGroupTaskInfoResult = LiveCommonData.getLoveGroupTaskInfoResult();
        // The dialog is shown before showDetailInfo, which may dismiss it again when the task data
        // is missing.
        super.show();
        showDetailInfo();
    }

    @Override
    public void onDataChanged(IssueKey key, Object value) {
        // Other keys are ignored. The observer is removed after the first success even when the
        // dialog is hidden, so each showPop must register again.
        if (IssueKey.REQUEST_LIVE_STAR_INFO_SUCCESS.equals(key)) {
            if (isShowing()) {
                showStarInfo();
            }
            DataChangeNotification.getInstance().removeObserver(this);
        }
    }

    private void showStarInfo() {
      // Only the group info is null-checked here; when it is null, the header keeps its layout
      // defaults.
      mGroupInfo = LiveCommonData.getStarInfoResult().getData().getmGroupInfo();
      if(mGroupInfo != null) {
          mLoveGroupTitle.setText(mGroupInfo.getGroup_name());
          mStartName.setText(mGroupInfo.getStar_name());
          ImageUtils.requestImage(mStarIcon, LiveCommonData.getStarPic(), AppUtils.getHeadPortraitWidth(mStarIcon),
                  AppUtils.getHeadPortraitHeight(mStarIcon), R.drawable.default_user_bg);
          mRangeValue.setText(mGroupInfo.getRank() + "");
          mMemberValue.setText(mGroupInfo.getMember_count() + "");
          mAffinityValue.setText(trimFloat(mGroupInfo.getIntimate()));
      }
    }

    private String trimFloat(float value) {
        // Rounds to one decimal through Math.round on value * 10. For example, 3.46 becomes
        // round(34.6) = 35, then 3.5, then "3.5". A whole number such as 2 becomes "2.0".
        return  Math.round(value * 10) / 10f + "";
    }

    private ImageView mLoveGroupHelpImg;

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v);
        switch (v.getId()) {
            case R.id.Atc010b001:
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc010b001");
                // The simple class name of the activity that hosts the context is sent with the
                // join request.
                String targetActivityName = ActivityManager.scanForActivity(mContext).getClass().getSimpleName();
                LoveGroupApi.JoinLoveGroup(LiveCommonData.getRoomId(), targetActivityName, new RequestCallback<BaseResult>() {
                    @Override
                    public void onRequestSuccess(BaseResult result) {
                        // Only code 1 counts as success, showing a toast and closing the dialog;
                        // any other code delivered to the success callback does nothing.
                        if (result.getCode() == 1) {
                            PromptUtils.showToast("成功加入TA的真爱团！");
                            dismiss();
                        }
                    }

                    @Override
                    public void onRequestFailure(BaseResult result) {
                        if (result.getCode() == ResultCode.NOT_ENOUGH_MONEY.getCode()) {
                            // Insufficient funds does not show a toast; instead it posts a request
                            // for the live pay dialog, carrying a PayMoneyBean built from 200L.
                            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_SHOW_LIVE_PAY_DLG, new PayMoneyBean(200L));
                        } else if (!AppUtils.checkErrorCode(result.getCode())) {
                            // Code 33005 is the one specific code that gets its own message.
                            if(result.getCode() == 33005) {
                                PromptUtils.showToast("不能重复加入同一个真爱团！");
                            } else if(result.getCode() == ResultCode.PERMISSION_DENIED.getCode()) {
                                PromptUtils.showToast(R.string.permission_denied);
                            } else {
                                PromptUtils.showToast("加入真爱团失败！");
                            }
                        }
                    }
                });
                break;
            case R.id.love_group_help:
                Intent intent = new Intent(mContext, ToolsWebActivity.class);
                // A missing or empty cached URL makes the click do nothing, and the dialog stays
                // open.
                String url = FlintCache.INSTANCE.get("love_group_help", "");
                if (TextUtils.isEmpty(url)) {
                    break;
                }
                intent.putExtra("intent_url", url);
                intent.putExtra("intent_title", "真爱团说明");
                mContext.startActivity(intent);
                // The dialog closes only after the help activity has been started.
                dismiss();
                break;
        }
        // Click tracking and the instrumentation exit run for every click, including the early
        // break when no help URL is cached.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        NBSActionInstrumentation.onClickEventExit();
    }

}
