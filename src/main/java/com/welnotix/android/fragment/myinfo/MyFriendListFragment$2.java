package com.welnotix.android.fragment.myinfo;

import android.content.Intent;
import android.view.View;

import com.welnotix.android.activity.UserZoneActivity;
import com.welnotix.android.activity.friend.FriendsListActivity;
import com.welnotix.android.cloudapi.result.FriendListResult;
import com.welnotix.android.widget.common.refresh.ZrcListView;

import java.util.List;

/**
 * Row click: picks a friend for FriendsListActivity, otherwise opens that friend's zone.
 */
class MyFriendListFragment$2 implements ZrcListView.OnItemClickListener {
    final MyFriendListFragment fragment;

    MyFriendListFragment$2(final MyFriendListFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(final ZrcListView l, final View v, int position, final long id) {
        // Header rows and a missing list are ignored.
        if (!l.isHeaderOrFooter(position) && this.fragment.mFriendListResult != null) {
            final List<FriendListResult.User> usersList = this.fragment.mFriendListResult.getData()
                    .getUsersList();
            // Adapter positions count header views. Subtracting them gives the index into
            // usersList.
            position -= l.getHeaderViewsCount();
            // Bounds check covers footer rows and a list replaced since the click was dispatched.
            if (position >= 0 && position < usersList.size()) {
                final FriendListResult.User user = usersList.get(position);
                if (this.fragment.getActivity() instanceof FriendsListActivity) {
                    final Intent data = new Intent();
                    data.putExtra("chat_type", 0);
                    data.putExtra("from_user_id", user.getId());
                    data.putExtra("from_user_name", user.getNickName());
                    data.putExtra("from_user_pic_url",
                            user.getPic());
                    // -1 is Activity.RESULT_OK, and the intent carries the chosen friend.
                    this.fragment.getActivity().setResult(-1, data);
                    this.fragment.mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The fragment may be detached within the 3000 ms delay, so the
                            // activity can be null.
                            if (MyFriendListFragment$2.this.fragment.getActivity() != null) {
                                MyFriendListFragment$2.this.fragment.getActivity().finish();
                            }
                        }
                    }, 3000L);
                } else {
                    final Intent intent = new Intent(this.fragment.getActivity(),
                            UserZoneActivity.class);
                    intent.putExtra("from_user_name", user.getNickName());
                    intent.putExtra("from_user_id", user.getId());
                    intent.putExtra("from_user_pic_url",
                            user.getPic());
                    this.fragment.startActivity(intent);
                }
            }
        }
    }
}
