/*
 * Shows up to six rooms from the RoomListResult returned by Cache.d() as a two-column list with
 * one checkbox each, all checked at first. The confirm button issues an ADD_FAV_STAR command for
 * each checked room and closes the activity. onPrepared sends the PublicAPI.h(1, 30) request only
 * when Cache has no NEW_ROOM_LIST key, and its callbacks refresh the adapter. mSelectState,
 * indexed by room position, is written by the checkbox listeners and read by onClick.
 */
package com.welnotix.android.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;

import com.welnotix.android.sdk.lib.util.EnvironmentUtils;
import com.welnotix.android.R;
import com.welnotix.android.activity.base.BaseSlideClosableActivity;
import com.welnotix.android.widget.adapter.SimpleBaseAdapter;
import com.welnotix.android.cloudapi.PublicAPI;
import com.welnotix.android.cloudapi.result.RoomListResult;
import com.welnotix.android.base.ActivityManager;
import com.welnotix.android.control.command.Command;
import com.welnotix.android.control.command.CommandCenter;
import com.welnotix.android.modules.CommandID;
import com.welnotix.android.framework.storage.cache.Cache;
import com.welnotix.android.framework.storage.cache.ObjectCacheID;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;

public class StarFollowingMissionActivity extends BaseSlideClosableActivity implements View.OnClickListener {
    /**
     * Caps the rooms shown and followed at six and sets the length of mSelectState.
     */
    private static final int MAX_COUNT = 6;

    /**
     * One flag per room position 0 to 5, where true means checked. Every flag starts true in
     * onCreate.
     */
    private boolean[] mSelectState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_star_following);
        this.findViewById(R.id.id_star_following).setOnClickListener(this);
        ListView listview = (ListView) this.findViewById(R.id.id_listview);
        listview.setAdapter(new StarAdapter());
        mSelectState = new boolean[MAX_COUNT];
        for (int i = 0; i < MAX_COUNT; ++i) {
            mSelectState[i] = true;
        }
    }

    @Override
    protected void onPrepared() {
        super.onPrepared();
        // When the key is already present, no request is made and the adapter draws from Cache.d()
        // as it stands.
        if (!Cache.containsKey(ObjectCacheID.NEW_ROOM_LIST)) {
            PublicAPI.h(1, 30).execute(new RequestCallback() {

                @Override
                public void onRequestSuccess(BaseResult result) {
                    onRoomListLoaded((RoomListResult) result);
                }

                @Override
                public void onRequestFailure(BaseResult result) {
                    onRoomListFailed((RoomListResult) result);
                }

                private void refreshAdapter() {
                    // The list is redrawn only when ActivityManager.a().e(...) returns true for
                    // this activity.
                    if (ActivityManager.a().e(StarFollowingMissionActivity.this)) {
                        ListView listview = (ListView) StarFollowingMissionActivity.this
                                .findViewById(R.id.id_listview);
                        ((StarAdapter) listview.getAdapter()).notifyDataSetChanged();
                    }
                }

                public void onRoomListLoaded(RoomListResult roomListResult) {
                    // The loaded result is passed to Cache.a before the refresh. On failure the
                    // adapter is still refreshed, but nothing is passed.
                    Cache.a(roomListResult);
                    refreshAdapter();
                }

                public void onRoomListFailed(RoomListResult roomResult) {
                    refreshAdapter();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.id_star_following: {
            boolean bSucceed = false;
            // Without network, or when Cache.d() returns null, nothing happens: no toast appears
            // and the activity stays open.
            if (EnvironmentUtils.Network.isNetWorkAvailable()) {
                RoomListResult result = Cache.d();
                if (null != result) {
                    // Only the first min(size, 6) rooms are considered, matching what the adapter
                    // can show. For example, with 4 rooms only flags 0 to 3 are read.
                    int max = Math.min(result.getDataList().size(), MAX_COUNT);
                    for (int i = 0; i < max; ++i) {
                        if (mSelectState[i]) {
                            RoomListResult.Data data = result.getDataList().get(i);
                            CommandCenter.a().a(new Command(CommandID.ADD_FAV_STAR,
                                                            this,
                                                            data.getId(),
                                                            data.getNickName(),
                                                            data.getPicUrl(),
                                                            data.getCoverUrl(),
                                                            data.getRealVisitorCount(),
                                                            data.getFollowers(),
                                                            data.getIsLive(),
                                                            data.getFinance()));
                            bSucceed = true;
                        }
                    }
                    // If no room was checked, a hint toast appears and the activity stays open.
                    // Otherwise it closes after the commands are issued.
                    if (!bSucceed) {
                        PromptUtils.showToast(R.string.star_following_hint);
                    } else {
                        this.finish();
                    }
                }
            }
        }
            break;
        }

    }

    private class StarAdapter extends SimpleBaseAdapter {

        @Override
        public int getCount() {
            // Two rooms go on each row, rounded up. For example, 5 rooms give 5/2 = 2 with
            // remainder 1, so 3 rows; 10 rooms are capped at 6, giving 3 rows. The count is 0 when
            // Cache.d() returns null.
            int result = 0;
            RoomListResult data = Cache.d();
            if (null != data) {
                int number = Math.min(data.getDataList().size(), MAX_COUNT);
                result = number / 2;
                if (number % 2 != 0) {
                    result = (result + 1);
                }
            }
            return result;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = StarFollowingMissionActivity.this.getLayoutInflater().inflate(R.layout.layout_star_following_item,
                                                                                     null);
                // The holder array is kept in the tag so recycled rows skip findViewById. Its
                // order is left image, left name, right image, right name.
                View[] holders = new View[4];
                holders[0] = view.findViewById(R.id.id_image_left);
                holders[1] = view.findViewById(R.id.id_star_name_left);
                holders[2] = view.findViewById(R.id.id_image_right);
                holders[3] = view.findViewById(R.id.id_star_name_right);
                view.setTag(holders);
            }
            View[] holders = (View[]) view.getTag();
            // Row p shows rooms 2p and 2p+1; for example, row 2 shows rooms 4 and 5.
            this.bindItem((ImageView) holders[0], (CheckBox) holders[1], position * 2);
            this.bindItem((ImageView) holders[2], (CheckBox) holders[3], position * 2 + 1);
            return view;
        }

        private void bindItem(ImageView imageView, CheckBox checkBox, final int pos) {
            RoomListResult listResult = Cache.d();
            // When the room count is odd, the right slot of the last row falls past the list and
            // is hidden.
            if (listResult.getDataList().size() > pos) {
                RoomListResult.Data data = listResult.getDataList().get(pos);
                // Images are requested at half the screen width, with a height of three quarters
                // of that. For example, a width of 1080 px gives 540 by 405.
                int max = DisplayUtils.widthPixels / 2;
                int min = max * 3 / 4;
                ImageUtils.requestImage(imageView, data.getCoverUrl(), max, min, R.drawable.img_room_def);
                checkBox.setText(data.getNickName());
                checkBox.setChecked(mSelectState[pos]);
                // A new listener is set on every bind, so a recycled checkbox writes to the flag
                // for its current pos.
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        mSelectState[pos] = isChecked;
                    }
                });
            } else {
                imageView.setVisibility(View.INVISIBLE);
                checkBox.setVisibility(View.INVISIBLE);
            }
        }
    }
}
