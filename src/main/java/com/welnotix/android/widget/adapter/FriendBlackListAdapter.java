/*
 * Lists blacklisted users in a ListView with an avatar, a name and a brand-coloured button. The
 * button opens a confirmation dialog, and confirming calls FriendAPI with the access token. When
 * the call succeeds, that user is dropped from the held BlackListResult and the list refreshes.
 * When it fails, a toast is shown unless AppUtils.checkErrorCode accepts the code.
 */
package com.welnotix.android.widget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.FriendAPI;
import com.welnotix.android.cloudapi.result.BlackListResult;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.utils.AppUtils;
import com.welnotix.android.utils.BrandColorManager;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.widget.common.RoundView.RoundTextView;
import com.welnotix.android.framework.widget.dialog.StandardDialog;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class FriendBlackListAdapter extends BaseAdapter {

    private Context mContext;
    private BlackListResult mResult;

    public FriendBlackListAdapter(Context context) {
        mContext = context;
    }

    public void setResult(BlackListResult mResult) {
        this.mResult = mResult;
    }

    public BlackListResult getResult() {
        return mResult;
    }

    @Override
    public int getCount() {
        // A missing result or missing data counts as zero rows. When data is present, its user
        // list must be non-null.
        return (mResult == null || mResult.getData() == null) ? 0
                : mResult.getData().getUserList().size();
    }

    @Override
    public Object getItem(int position) {
        // getItem returns null and getItemId returns 0, so rows are told apart only by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.friend_blacklist_item, null);
        }
        final BlackListResult.User data = mResult.getData().getUserList().get(position);

        // Only the last row hides its divider. With 3 users, row 2 is invisible and rows 0 and 1
        // stay visible.
        convertView.findViewById(R.id.id_bottom_divider).setVisibility(position == getCount() - 1 ? View.INVISIBLE : View.VISIBLE);

        ImageUtils.requestImage((ImageView) convertView.findViewById(R.id.img_friend_blacklist_head), data.getPic(),
                Integer.MAX_VALUE, Integer.MAX_VALUE, R.drawable.default_user_bg);

        ((TextView) convertView.findViewById(R.id.txt_friend_blacklist_name)).setText(data.getNickName());

        RoundTextView button = (RoundTextView) convertView.findViewById(R.id.A071b001);
        // The background colour is set again on every bind from BrandColorManager's end colour.
        button.getDelegate().setBackgroundColor(BrandColorManager.INSTANCE.getBrandColor(BrandColorManager.INSTANCE.getEndColor()));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);

                StandardDialog dialog = new StandardDialog(mContext);
                dialog.setContentText(R.string.im_apply_remove_black_title);
                dialog.setPositiveButtonText(R.string.ok);
                dialog.setPositiveButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v);
                        // Removes the user captured when this row was bound, which is not
                        // necessarily the row's current position.
                        removeFriendFromBlackList(data);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
                dialog.show();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        return convertView;
    }

    private void removeFriendFromBlackList(BlackListResult.User user) {
        // The same access token is used both to build the request and to execute it.
        FriendAPI.removeFriendFromBlackList(UserUtils.getAccessToken(), user.getId())
                .executeWithToken(UserUtils.getAccessToken(), new RequestCallback<BaseResult>() {
                    @Override
                    public void onRequestSuccess(BaseResult result) {
                        // mResult is read when the callback runs, so it reflects any result set
                        // since the tap.
                        int count = mResult.getData().getUserList().size();
                        // The user is removed by element, so a list that has shifted since the
                        // row was bound does not drop a different user.
                        if (count > 0) {
                            mResult.getData().getUserList().remove(user);
                        }
                        // The list is refreshed even when the user was not found in the list.
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onRequestFailure(BaseResult result) {
                        // The toast is shown only when checkErrorCode returns false for the
                        // result's code.
                        if (!AppUtils.checkErrorCode(result.getCode())) {
                            PromptUtils.showToast(R.string.job_failed);
                        }
                    }
                });
    }
}
