/*
 * Lets a user give family award bags to another member by user ID. init inflates the layout and
 * wires the send button twice: a silent validity checker handed to
 * InputMethodUtils.restyleAfterInput, and a click handler that validates again with toasts and
 * then sends the award through FamilyAPI. mAwardBagCount, set through updateAwardBagCount, is the
 * upper bound checkAwardNum accepts. A successful send lowers it and asks the current activity to
 * refresh when it implements the refresh listener.
 */
package com.welnotix.android.widget.family;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.base.ActivityManager;
import com.welnotix.android.cloudapi.FamilyAPI;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.utils.AppUtils;
import com.welnotix.android.utils.InputMethodUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.widget.common.refresh.ZrcListView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

/**
 * 赠送家族礼包的那个布局
 */
public class FamilyAwardHeaderView extends LinearLayout {

    private Button mSendAwardButton;
    private EditText mUserIdEditText;
    private EditText mAwardNumEditText;

    /**
     * Award bags left to give and the highest amount checkAwardNum accepts. It stays 0 until
     * updateAwardBagCount runs, so every amount is rejected before then, and that method never
     * stores a negative value.
     */
    private int mAwardBagCount;

    public FamilyAwardHeaderView(Context context) {
        super(context);
        init(context);
    }

    public FamilyAwardHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Both constructors end here. The three views must be found before the listeners below read
     * them.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.family_award_header, this);
        mSendAwardButton = (Button) findViewById(R.id.btn_award_family_member);
        mUserIdEditText = (EditText) findViewById(R.id.txt_award_user_id);
        mAwardNumEditText = (EditText) findViewById(R.id.txt_award_num);

        // The checker passes false for showPrompt, so it judges both fields without any toast.
        InputMethodUtils.restyleAfterInput(mSendAwardButton, new InputMethodUtils.InputChecker() {
            @Override
            public boolean isValid() {
                String userId = mUserIdEditText.getText().toString();
                String awardNumString = mAwardNumEditText.getText().toString();
                return checkUserId(userId, false) && checkAwardNum(awardNumString, false);
            }
        }, mUserIdEditText, mAwardNumEditText);

        mSendAwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);

                String userId = mUserIdEditText.getText().toString();
                String awardNumString = mAwardNumEditText.getText().toString();

                // The checks run left to right and stop at the first failure, so at most one toast
                // appears: a bad user ID hides any problem with the count. Without an access token
                // nothing is sent and no toast is shown.
                if (checkUserId(userId, true) && checkAwardNum(awardNumString, true) && UserUtils.hasAccessToken()) {

                    // This parse cannot fail, because checkAwardNum already parsed the same text
                    // successfully.
                    final int awardNum = Integer.parseInt(awardNumString);

                    FamilyAPI.sendAward(UserUtils.getAccessToken(),Long.parseLong(userId), awardNum).executeWithToken(UserUtils.getAccessToken(),new RequestCallback<BaseResult>() {
                        @Override
                        public void onRequestSuccess(BaseResult result) {
                            PromptUtils.showToast("赠送成功");
                            // mAwardBagCount is read when the response arrives, not at click time.
                            // For example, 10 bags and a send of 3 shows 7.
                            updateAwardBagCount(mAwardBagCount - awardNum);
                            Activity activity = ActivityManager.instance().getCurrentActivity();
                            // Only an activity that implements the refresh listener gets reloaded;
                            // any other current activity just shows the lowered count.
                            if(activity instanceof ZrcListView.OnRefreshStartListener){
                                ((ZrcListView.OnRefreshStartListener)activity).onRefreshStart();
                            }
                        }

                        @Override
                        public void onRequestFailure(BaseResult result) {
                            // The failure toast appears only when AppUtils.checkErrorCode returns
                            // false for the result code.
                            if(!AppUtils.checkErrorCode(result.getCode())) {
                                PromptUtils.showToast("赠送失败");
                            }
                        }
                    });

                }

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Accepts only text that parses as a long above zero. "42" passes, while "0" and "-5" fail; ""
     * and values beyond the long range fail through the caught NumberFormatException. showPrompt
     * decides whether a failure shows a toast.
     */
    private boolean checkUserId(String userId, boolean showPrompt) {
        try {
            if (Long.parseLong(userId) > 0) {
                return true;
            }

            if (showPrompt) {
                PromptUtils.showToast("请输入有效的用户ID");
            }
            return false;
        } catch (NumberFormatException e) {
            e.printStackTrace();

            if (showPrompt) {
                PromptUtils.showToast("请输入有效的用户ID");
            }
            return false;
        }
    }

    /**
     * Accepts 1 to mAwardBagCount inclusive. With 5 bags, "3" and "5" pass, while "6" and "0"
     * fail; non-numeric or out-of-int-range text fails through the catch.
     */
    private boolean checkAwardNum(String awardNum, boolean showPrompt) {
        try {
            if (Integer.parseInt(awardNum) > 0 && Integer.parseInt(awardNum) <= mAwardBagCount) {
                return true;
            }

            if (showPrompt) {
                PromptUtils.showToast("请输入有效的礼包数量");
            }
            return false;
        } catch (NumberFormatException e) {
            e.printStackTrace();

            if (showPrompt) {
                PromptUtils.showToast("请输入有效的礼包数量");
            }
            return false;
        }
    }

    /**
     * Negative input is stored as 0, so -2 shows "0". The count text view is looked up again on
     * every call.
     */
    public void updateAwardBagCount(int awardBagCount) {
        mAwardBagCount = Math.max(awardBagCount, 0);
        TextView awardBagCountTextView = (TextView) findViewById(R.id.txt_family_award_bag_count);
        awardBagCountTextView.setText(mAwardBagCount + "");
    }
}
