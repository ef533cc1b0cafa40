/*
 * Shows the header of the my-family screen: the user's family, a pending join application or a
 * "none" text, plus a row that opens family discovery. mFamilyId and mFamilyName decide whether
 * tapping the info row opens family details. Every refresh goes through updateMyFamily. It runs on
 * the login-finished and logout commands registered while attached, on window focus gain, and from
 * the Updatable and RefreshDelayWithoutData hooks. When the cached family info has no data, it
 * requests the member apply records from the server and shows either the pending application or no
 * family.
 */
package com.welnotix.android.widget.family;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnotix.android.cloudapi.config.MemerApplyStatus;
import com.welnotix.android.R;
import com.welnotix.android.activity.family.FamilyActivity;
import com.welnotix.android.activity.family.FamilyDetailsActivity;
import com.welnotix.android.cloudapi.FamilyAPI;
import com.welnotix.android.cloudapi.ResultCode;
import com.welnotix.android.cloudapi.data.FamilyMemberApplyRecord;
import com.welnotix.android.cloudapi.result.FamilyInfoResult;
import com.welnotix.android.cloudapi.result.FamilyMemberApplyRecordResult;
import com.welnotix.android.control.command.CommandCenter;
import com.welnotix.android.control.command.CommonResult;
import com.welnotix.android.helper.RefreshDelayWithoutData;
import com.welnotix.android.helper.Updatable;
import com.welnotix.android.modules.CommandID;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.utils.AppUtils;
import com.welnotix.android.utils.CommandMapBuilder;
import com.welnotix.android.utils.RequestUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.utils.cache.UserCache;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class MyFamilyHeaderView extends LinearLayout implements Updatable, RefreshDelayWithoutData {
    private View mMyFamilyInfoView;
    private View mFavFamilyTitleView;
    private FamilyInfoResult mResult;
    /**
     * 0 means there is no family to open; the info row click needs both this and a non-empty
     * mFamilyName.
     */
    private long mFamilyId;
    private String mFamilyName;
    private String mApplyFamilyId;

    public MyFamilyHeaderView(Context context) {
        super(context);
        init(context);
    }

    public MyFamilyHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        // Inflates the header layout into this LinearLayout, so the findViewById lookups below
        // resolve to its children.
        inflate(context, R.layout.fragment_my_family_header, this);

        mMyFamilyInfoView = findViewById(R.id.my_family_layout);
        mFavFamilyTitleView = findViewById(R.id.id_fav_family_prompt);
        findViewById(R.id.discover_family_item).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                // Users who are not logged in go to the login screen instead of the family list.
                if (UserUtils.isAlreadyLogin()) {
                    getContext().startActivity(new Intent(getContext(), FamilyActivity.class));
                } else {
                    AppUtils.entryLoginActivity(getContext());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        ((TextView) findViewById(R.id.my_family_title)).setText(R.string.my_family_login_title_text);
        mMyFamilyInfoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                // Does nothing while the id is 0 or the name is empty, e.g. after logout or when
                // no family and no pending application was found.
                if (mFamilyId != 0 && !StringUtils.isEmpty(mFamilyName)) {
                    Intent intent = new Intent(getContext(), FamilyDetailsActivity.class);
                    intent.putExtra("family_id", mFamilyId);
                    intent.putExtra("family_name", mFamilyName);
                    getContext().startActivity(intent);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Only caches the result; id, name and texts are filled later when updateMyFamily runs.
        mResult = UserCache.INSTANCE.getFamilyInfo();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Maps LOGOUT to updateMyFamily and LOGIN_FINISHED to onLoginFinish by method name, so
        // those public method names are part of this wiring.
        CommandMapBuilder.from(this).
                build(CommandID.LOGOUT, "updateMyFamily").
                build(CommandID.LOGIN_FINISHED, "onLoginFinish").
                register();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Mirrors the registration in onAttachedToWindow, so a detached header no longer reacts to
        // login or logout commands.
        CommandCenter.instance().unRegisterCommandMap(this);
    }

    public void onLoginFinish(CommonResult commonResult) {
        // A failed login leaves the header unchanged.
        if (commonResult.getResultCode() == ResultCode.SUCCESS) {
            updateMyFamily();
        }
    }


    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Refreshes every time the window regains focus, e.g. when returning from the login or
        // family details screen.
        if (hasWindowFocus) {
            updateMyFamily();
        }
    }

    @Override
    public void update() {
        updateMyFamily();
    }

    @Override
    public void refreshDelayWithoutData() {
        updateMyFamily();
    }

    public void updateMyFamily() {
        if (UserUtils.isAlreadyLogin()) {
            mResult = UserCache.INSTANCE.getFamilyInfo();
            ((TextView) findViewById(R.id.my_family_title)).setText(R.string.my_family_login_title_text);
            // With cached family data, id, name and text come from the cache and no request is
            // sent; otherwise the server's apply records decide what is shown.
            if (mResult != null && mResult.getData() != null) {
                mFamilyId = mResult.getData().getId();
                mFamilyName = mResult.getData().getFamilyName();
                ((TextView) findViewById(R.id.my_family_name)).setText(mResult.getData().getFamilyName());
            } else {
                requestMemberApplyRecordList();
            }
        } else {
            // Clears the state so tapping the info row does nothing while logged out.
            mFamilyId = 0;
            mFamilyName = null;
            ((TextView) findViewById(R.id.my_family_title)).setText(R.string.my_family_unlogin_title_text);
            ((TextView) findViewById(R.id.my_family_name)).setText("");
            // Only hidden here; other code reaches this view through getFavFamilyTitleView.
            mFavFamilyTitleView.setVisibility(GONE);
        }
    }

    private void requestMemberApplyRecordList() {
        FamilyAPI.requestMemberApplyRecord(UserUtils.getAccessToken()).execute(new RequestCallback<FamilyMemberApplyRecordResult>() {

            @Override
            public void onRequestSuccess(FamilyMemberApplyRecordResult familyMemberApplyRecordResult) {
                int size = familyMemberApplyRecordResult.getDataList().size();
                // Picks the last record, e.g. index 2 when three records are returned.
                if (size != 0) {
                    // the latest apply record is the last one in the list
                    showFamilyApplyRecordView(familyMemberApplyRecordResult.getDataList().get(size - 1));
                } else {
                    showNoFamilyActiveView();
                }
            }

            @Override
            public void onRequestFailure(FamilyMemberApplyRecordResult result) {
                // A failed request is handled the same as an empty record list.
                showNoFamilyActiveView();
            }
        });
    }

    private void showNoFamilyActiveView() {
        // Requests a user info update with only the last of its six flags set, before the header
        // shows no family.
        RequestUtils.requestUpdateUserInfo(MyFamilyHeaderView.this.getContext(), false, false, false, false, false, true);
        ((TextView) findViewById(R.id.my_family_name)).setText("暂无");
        // Reset so the info row click is ignored when no family is active.
        mFamilyId = 0;
        mFamilyName = null;
    }

    private void showFamilyApplyRecordView(FamilyMemberApplyRecord familyMemberApplyRecord) {
        // Only an untreated application keeps its family id and name, so tapping opens that
        // family's details and the text reads "审核中". Any other status clears both and shows "暂无".
        // An untreated record with a null family name also shows "暂无", though its id stays set.
        if (familyMemberApplyRecord.getApplyStatus() == MemerApplyStatus.UNTREATED.getValue()) {
                mFamilyId = familyMemberApplyRecord.getFamilyId();
                mFamilyName = familyMemberApplyRecord.getFamilyName();
                mApplyFamilyId = familyMemberApplyRecord.getApplyId();
        } else {
                mFamilyName = null;
                mFamilyId = 0;
        }
        ((TextView) findViewById(R.id.my_family_name)).setText(mFamilyName == null ? "暂无" : "审核中");
    }

    public View getFavFamilyTitleView() {
        return mFavFamilyTitleView;
    }
}
