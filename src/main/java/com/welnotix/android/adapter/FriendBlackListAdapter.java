/*
 * Lists blocked users and lets each one be unblocked. setResult supplies the list, and getView
 * shows each user's avatar, nickname and a divider. Tapping a row's button opens a confirm dialog;
 * confirming calls removeUser. removeUser sends the request with the access token, and on success
 * drops the user locally and refreshes. On failure a toast shows only when AppUtils.checkErrorCode
 * returns false for the result code.
 */
package com.welnotix.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.welnotix.android.R;
import com.welnotix.android.cloudapi.FriendAPI;
import com.welnotix.android.cloudapi.result.BlackListResult;
import com.welnotix.android.utils.AppUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.framework.widget.dialog.StandardDialog;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

@Instrumented
public class FriendBlackListAdapter extends BaseAdapter {

    private BlackListResult result;
    Context context;
    public FriendBlackListAdapter(Context context){
        this.context = context;
    }

    /**
     * Removes a user from the blacklist on the server. Only after success is the row dropped
     * locally, by the user element itself.
     */
    final void removeUser(final BlackListResult.User user){

        FriendAPI.removeFriendFromBlackList(UserUtils.getAccessToken(), user.getId())
                .executeWithToken(UserUtils.getAccessToken(), new RequestCallback<BaseResult>() {
                    @Override
                    public void onRequestFailure(BaseResult baseResult) {
                        if (!AppUtils.checkErrorCode(baseResult.getCode())) {
                            PromptUtils.showToast(R.string.job_failed);
                        }
                    }

                    @Override
                    public void onRequestSuccess(BaseResult baseResult) {
                        int size = result.getData().getUserList().size();
                        // The user is removed by element, so a list that has shifted since the
                        // row was bound does not drop a different user.
                        if (size > 0) {
                            // List.remove(Object) matches by equals, and leaves the list unchanged
                            // if the user is no longer in it.
                            result.getData().getUserList().remove(user);
                        }
                        // The refresh runs after every success, even when nothing was removed.
                        notifyDataSetChanged();
                    }
                });
    }

    public void setResult(BlackListResult result){
        this.result = result;
    }

    @Override
    public int getCount() {
        // Zero when the result or its data is null; the user list itself must not be null.
        return result !=null && result.getData() != null?  result.getData().getUserList().size():0;
    }

    @Override
    public Object getItem(int position) {
        // Rows are read straight from the result in getView, so getItem and getItemId carry no
        // data.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View root = convertView;
        if(root == null){
            root = XMLParseInstrumentation.inflate(context, R.layout.friend_blacklist_item, null);
        }

        final BlackListResult.User user = result.getData().getUserList().get(position);
        // The divider shows on every row but the last. With three users, positions 0 and 1 show it
        // and position 2 hides it. INVISIBLE keeps the row height the same.
        root.findViewById(R.id.id_bottom_divider).setVisibility(position != getCount() - 1 ? View.VISIBLE : View.INVISIBLE);
        ImageUtils.requestImage((ImageView)root.findViewById(R.id.img_friend_blacklist_head), user.getPic(), Integer.MAX_VALUE, Integer.MAX_VALUE, R.drawable.default_user_bg);
        ((TextView)root.findViewById(R.id.txt_friend_blacklist_name)).setText(user.getNickName());
        // A new listener and a new dialog are made for this row's user each time; nothing happens
        // until the user confirms.
        root.findViewById(R.id.A071b001).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, FriendBlackListAdapter.class);
                StandardDialog dialog = new StandardDialog(context);
                dialog.setContentText(R.string.im_apply_remove_black_title);
                dialog.setPositiveButtonTextResId(R.string.ok);
                dialog.setPositiveButtonClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        MethodInfo.onClickEventEnter(v, FriendBlackListAdapter.class);
                        removeUser(user);
                        MethodInfo.onClickEventEnd();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                dialog.show();
                MethodInfo.onClickEventEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return root;
    }

}
