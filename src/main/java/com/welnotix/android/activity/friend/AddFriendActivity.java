/*
 * Lets the user look up another user by numeric ID and opens that user's page. A click parses the
 * typed ID, stops early if the cached friend list already holds it, and otherwise calls
 * FriendAPI.searchFriend with the access token. A found user whose priv is "2" is looked up again
 * through PublicAPI and entered via ShowUtils from the first returned room; any other user opens
 * UserZoneActivity. A progress dialog is shown when the search starts and each outcome dismisses
 * it.
 */
package com.welnotix.android.activity.friend;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.welnotix.android.R;
import com.welnotix.android.activity.StarZoneActivity;
import com.welnotix.android.activity.UserZoneActivity;
import com.welnotix.android.activity.base.BaseSlideClosableActivity;
import com.welnotix.android.cloudapi.FriendAPI;
import com.welnotix.android.cloudapi.PublicAPI;
import com.welnotix.android.cloudapi.result.FriendListResult;
import com.welnotix.android.cloudapi.result.FriendResult;
import com.welnotix.android.cloudapi.result.RoomListResult;
import com.welnotix.android.cloudapi.result.StarRoomInfo;
import com.welnotix.android.framework.storage.cache.Cache;
import com.welnotix.android.framework.storage.cache.ObjectCacheID;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.utils.FollowedStarUtils;
import com.welnotix.android.utils.LiveUtils;
import com.welnotix.android.utils.ShowUtils;

import java.util.List;

public class AddFriendActivity extends BaseSlideClosableActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_add_friend_view);
        {
            this.findViewById(R.id.btn_search_user).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_search_user:
                onBtn_search_userClicked();
                break;
            default:
                break;
        }
    }

    protected void onBtn_search_userClicked() {
        try {
            // Empty, non-numeric or out-of-range input throws NumberFormatException, handled
            // below; for example "12a" goes to the toast while "123" is searched.
            long userId = Long.parseLong(((EditText) this.findViewById(R.id.et_user_id)).getText().toString());
            // Checked against the cached list first, so a known friend needs no network call.
            if (this.isUserInMyFriendList(userId)) {
                PromptUtils.showToast(R.string.already_friends_hint);
                return;
            }
            this.requestSearchFriend(userId);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            // Bad input only shows a toast; no dialog is open yet at this point.
            PromptUtils.showToast("\u8bf7\u8f93\u5165\u6b63\u786e\u7684ID");
        }
    }

    private void requestSearchFriend(final long userId) {
        // The dialog is shown before the token check, so that early return must dismiss it too.
        PromptUtils.showProgressDialog(this, R.string.searching_friend);

        // Searching needs the logged-in user's token
        final String userToken = UserUtils.getAccessToken();
        if (StringUtils.isEmpty(userToken)) {
            PromptUtils.dismissProgressDialog();
            PromptUtils.showToast(R.string.fail_to_search_friend_hint);
            return;
        }

        FriendAPI.searchFriend(userToken, userId)
                .executeWithToken(UserUtils.getAccessToken(), new RequestCallback<FriendResult>() {
                    @Override
                    public void onRequestFailure(FriendResult result) {
                        PromptUtils.dismissProgressDialog();
                        int promptMessageId = R.string.fail_to_search_friend_hint;
                        // Server codes 30600, 30601, 30602 and 30604 each pick their own prompt;
                        // any other code keeps the generic failure text.
                        switch (result.getCode()) {
                            case 30600:
                                promptMessageId = R.string.forbid_to_search_yourself;
                                break;
                            case 30601:
                                promptMessageId = R.string.only_normal_user_can_be_search;
                                break;
                            case 30602:
                                promptMessageId = R.string.already_friends_hint;
                                break;
                            case 30604:
                                promptMessageId = R.string.friend_counts_limited;
                                break;
                        }
                        PromptUtils.showToast(promptMessageId);
                    }

                    @Override
                    public void onRequestSuccess(FriendResult result) {

                        // A success that carries no user is treated like a failure and shows the
                        // generic toast.
                        FriendResult.User user = result.getData().getUser();
                        if (user != null) {
                            // This branch leaves the dialog open; mLoadMoreStarCallback dismisses
                            // it when the second request ends.
                            if (user.getPriv().equals("2")) {
                                PublicAPI.requestUsersResult(String.valueOf(userId))
                                        .execute(mLoadMoreStarCallback);
                            } else {
                                PromptUtils.dismissProgressDialog();
                                final Intent intent = new Intent(AddFriendActivity.this, UserZoneActivity.class);
                                // The name, id and picture go to UserZoneActivity under the
                                // from_user_ keys.
                                intent.putExtra("from_user_name", user.getNickName());
                                intent.putExtra("from_user_id", user.getId());
                                intent.putExtra("from_user_pic_url", user.getPic());
                                startActivity(intent);
                            }
                        } else {
                            PromptUtils.dismissProgressDialog();
                            PromptUtils.showToast(R.string.fail_to_search_friend_hint);
                        }
                    }
                });

    }

    /**
     * Handles the PublicAPI users request made only for priv "2" users; the dialog is dismissed on
     * both outcomes.
     */
    private RequestCallback<RoomListResult> mLoadMoreStarCallback = new RequestCallback<RoomListResult>() {
        @Override
        public void onRequestFailure(RoomListResult result) {
            PromptUtils.dismissProgressDialog();
            PromptUtils.showToast(R.string.fail_to_search_friend_hint);
        }

        @Override
        public void onRequestSuccess(RoomListResult result) {
            PromptUtils.dismissProgressDialog();
            // Only the first entry is used; a null result or an empty list falls back to the
            // failure toast.
            if (result != null && result.getDataList().size() > 0) {
                RoomListResult.Data data = result.getDataList().get(0);

                // Builds the room info from that entry, with three arguments set to fixed 0, 0 and
                // an empty string.
                StarRoomInfo info = new StarRoomInfo(data.getIsLive(), data.getId(), data.getXyStarId(), data.getPicUrl(), data.getCoverUrl(), data.getNickName(), 0, 0, "", data.getRealVisitorCount(), data.getL(), data.getFollowers(), data.getVtype(), data.getLiveType(), data.getFinance());

                ShowUtils.autoEnterLiveOrZone(AddFriendActivity.this, info);
                // The whole returned list, not just the first entry, is handed on together with
                // that entry's live state and id.
                LiveUtils.setScroolDataOutSide(data.getIsLive(), data.getId(), result.getDataList(), "");
                FollowedStarUtils.INSTANCE.updateFavStarList(result);
            } else {
                PromptUtils.showToast(R.string.fail_to_search_friend_hint);
            }
        }
    };

    /**
     * Matches the id by a linear scan; returns false when no friend list is cached, leaving the
     * decision to the server search.
     */
    private boolean isUserInMyFriendList(long userId) {
        if (Cache.containsKey(ObjectCacheID.FRIEND_LIST)) {
            List<FriendListResult.User> users = Cache.getFriendList().getData().getUsersList();
            for (FriendListResult.User user : users) {
                if (userId == user.getId()) {
                    return true;
                }
            }
        }
        return false;
    }
}
