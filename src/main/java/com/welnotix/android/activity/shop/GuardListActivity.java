/*
 * Shows a star's guard roster in a pull-to-refresh list with a ranked header above it. The star
 * id, nickname and room cover come from the launching Intent. Every refresh start requests the
 * room's guard list for the star id. On success the header's four ranked slots are filled from the
 * last-champion list, the response is kept in mResult, and the adapter is notified so rows draw
 * the current guard list. A button passes the same three extras on to GuardBuyActivity.
 */
package com.welnotix.android.activity.shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.activity.base.BaseSlideClosableActivity;
import com.welnotix.android.cloudapi.PublicAPI;
import com.welnotix.android.cloudapi.data.Guard;
import com.welnotix.android.cloudapi.result.GuardListResult;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.utils.LevelUtils;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.widget.common.RoundImageView;
import com.welnotix.android.widget.common.refresh.ZrcListView;
import com.welnotix.android.widget.live.LevelSpanUtils;

/**
 * <p>Class      : 锦衣卫列表.</p>
 */
public class GuardListActivity extends BaseSlideClosableActivity implements ZrcListView.OnRefreshStartListener {

    /**
     * Star id from the "star_id" extra, or -1 when absent; it is sent both to the guard-list
     * request and to the buy screen.
     */
    private long mStartId;
    private String mStarNickName;
    private String mRoomCover;
    /**
     * Latest successful response, and the only data source for the adapter. It is null until the
     * first success, and a failed refresh leaves it unchanged, so the earlier rows stay on screen.
     */
    private GuardListResult mResult;
    /**
     * Level icon height in pixels, converted once when the activity instance is built.
     */
    private final int LEVEL_ICON_HEIGHT = DisplayUtils.dp2px(14);
    private ZrcListView mListView;
    /**
     * Header holding the four ranked slots; updateTopFourGuard looks its child views up on each
     * successful refresh.
     */
    private LinearLayout mHeaderView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mStartId = this.getIntent().getLongExtra("star_id", -1);
        mStarNickName = this.getIntent().getStringExtra("star_nick_name");
        mRoomCover = this.getIntent().getStringExtra("room_cover");

        this.setContentView(R.layout.activity_guard_list);
        mListView = (ZrcListView) this.findViewById(R.id.refresh_load_list_view);

        // Inflated with no parent so it can be attached as a list header further down.
        mHeaderView = (LinearLayout) View.inflate(this, R.layout.list_header_guard, null);

        Button btnGuard = (Button) this.findViewById(R.id.btn_guard_list_buy);
        btnGuard.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GuardListActivity.this, GuardBuyActivity.class);
                intent.putExtra("star_id", mStartId);
                intent.putExtra("star_nick_name", mStarNickName);
                intent.putExtra("room_cover", mRoomCover);
                GuardListActivity.this.startActivity(intent);
            }
        });


        mListView.addHeaderView(mHeaderView);
        mListView.getStateHintView().setNoDataHint("暂无锦衣卫");
        mListView.setDivider(null);
        mListView.setDividerHeight(0);
        // The listener is registered before refresh() below, so the first refresh reaches
        // onRefreshStart and issues the request.
        mListView.setOnRefreshStartListener(this);
        mListView.setAdapter(mAdapter);
        // Starts the first load; until it succeeds getCount returns 0 and the list shows its
        // no-data hint.
        mListView.refresh();
    }

    /**
     * Rows are built straight from mResult by position rather than through getItem.
     */
    private BaseAdapter mAdapter = new BaseAdapter() {

        @Override
        public int getCount() {
            // Returns 0 before any successful response, which keeps getView from reading a null
            // mResult.
            return mResult != null ? mResult.getData().getCurrentGuardList().size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Inflates a row and attaches its ViewHolder only when no recycled view is passed in;
            // recycled rows reuse the holder stored in their tag.
            if (convertView == null) {
                convertView = View.inflate(GuardListActivity.this, R.layout.list_item_guard, null);
                convertView.setTag(new ViewHolder(convertView));
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            // Indexes the same list that getCount sized, so position is always within range.
            Guard guard = mResult.getData().getCurrentGuardList().get(position);

            // Avatar requested at 40dp square converted to pixels, with default_user_bg as the
            // fallback image.
            int size = DisplayUtils.dp2px(40);
            ImageUtils.requestImage(holder.headView, guard.getPic(), size, size, R.drawable.default_user_bg);
            holder.nameView.setText(guard.getNickName());
            // The level is derived from the guard's finance value and narrowed to int for the span
            // helper.
            long level = LevelUtils.getUserLevelInfo(guard.getFinance()).getLevel();
            LevelSpanUtils.setUserLevelSpan(getApplicationContext(), holder.levelView, (int) level, LEVEL_ICON_HEIGHT, 10);
            holder.valueView.setText("守护值：" + StringUtils.formatNumber(guard.getCurrentCost()));
            return convertView;
        }
    };

    /**
     * Caches a row's four child views, so findViewById runs once per inflated row instead of on
     * every bind.
     */
    private class ViewHolder {
        private TextView levelView;
        private ImageView headView;
        private TextView nameView;
        private TextView valueView;

        public ViewHolder(View convertView) {
            levelView = (TextView) convertView.findViewById(R.id.user_rank_level);
            headView = (ImageView) convertView.findViewById(R.id.img_guard_list_head);
            nameView = (TextView) convertView.findViewById(R.id.txt_guard_list_name);
            valueView = (TextView) convertView.findViewById(R.id.txt_guard_list_value);
        }
    }

    @Override
    public void onRefreshStart() {
        // Each refresh issues a new request, and the callback routes the outcome to handleSuccess
        // or handleFailure.
        PublicAPI.requestRoomGuardList(mStartId).execute(new RequestCallback<GuardListResult>() {

            @Override
            public void onRequestSuccess(GuardListResult result) {
                handleSuccess(result);
            }

            @Override
            public void onRequestFailure(GuardListResult result) {
                handleFailure(result);
            }

            public void handleSuccess(GuardListResult result) {
                // Ends the refresh indicator first, then fills the header. The response is stored
                // before notifying so that getCount and getView read the new data.
                mListView.setRefreshSuccess();
                updateTopFourGuard(result);
                mResult = result;
                mAdapter.notifyDataSetChanged();
            }

            public void handleFailure(GuardListResult result) {
                mListView.setRefreshFail();
            }
        });
    }

    /**
     * Maps last rank to a header slot: 1 is dragon, 2 tiger, 3 bird and 4 tortoise; any other rank
     * is skipped. Two guards with the same rank overwrite each other, and the later one wins. A
     * slot with no matching guard keeps its earlier content. Each filled slot gets a size×size
     * image with a 4 border, setNotRound(false), the nickname and the formatted current cost.
     */
    private void updateTopFourGuard(GuardListResult result) {

        // Integer division of DisplayUtils.widthPixels by 4, so 1081 gives 270.
        int size = DisplayUtils.widthPixels / 4;

        // Reads the last-champion list, not the current guard list that the rows use.
        for (Guard guard : result.getData().getLastChampionList()) {
            if (guard.getLastRank() == 3) {
                RoundImageView birdHead = (RoundImageView) mHeaderView.findViewById(R.id.img_bird_guard_head);
                ImageUtils.requestImage(birdHead, guard.getPic(), size, size, R.drawable.ic_bird);
                birdHead.setBorderWidth(4);
                birdHead.setNotRound(false);
                TextView birdName = (TextView) mHeaderView.findViewById(R.id.txt_bird_guard_name);
                birdName.setText(guard.getNickName());
                TextView birdValue = (TextView) mHeaderView.findViewById(R.id.txt_bird_guard_value);
                birdValue.setText(StringUtils.formatNumber(guard.getCurrentCost()));
            } else if (guard.getLastRank() == 1) {
                RoundImageView dragonHead = (RoundImageView) mHeaderView.findViewById(R.id.img_dragon_guard_head);
                ImageUtils.requestImage(dragonHead, guard.getPic(), size, size, R.drawable.ic_dragon);
                dragonHead.setBorderWidth(4);
                dragonHead.setNotRound(false);
                TextView dragonName = (TextView) mHeaderView.findViewById(R.id.txt_dragon_guard_name);
                dragonName.setText(guard.getNickName());
                TextView dragonValue = (TextView) mHeaderView.findViewById(R.id.txt_dragon_guard_value);
                dragonValue.setText(StringUtils.formatNumber(guard.getCurrentCost()));
            } else if (guard.getLastRank() == 2) {
                RoundImageView tigerHead = (RoundImageView) mHeaderView.findViewById(R.id.img_tiger_guard_head);
                ImageUtils.requestImage(tigerHead, guard.getPic(), size, size, R.drawable.ic_tiger);
                tigerHead.setBorderWidth(4);
                tigerHead.setNotRound(false);
                TextView tigerName = (TextView) mHeaderView.findViewById(R.id.txt_tiger_guard_name);
                tigerName.setText(guard.getNickName());
                TextView tigerValue = (TextView) mHeaderView.findViewById(R.id.txt_tiger_guard_value);
                tigerValue.setText(StringUtils.formatNumber(guard.getCurrentCost()));
            } else if (guard.getLastRank() == 4) {
                RoundImageView tortoiseHead = (RoundImageView) mHeaderView.findViewById(R.id.img_tortoise_guard_head);
                ImageUtils.requestImage(tortoiseHead, guard.getPic(), size, size, R.drawable.ic_tortoise);
                tortoiseHead.setBorderWidth(4);
                tortoiseHead.setNotRound(false);
                TextView tortoiseName = (TextView) mHeaderView.findViewById(R.id.txt_tortoise_guard_name);
                tortoiseName.setText(guard.getNickName());
                TextView tortoiseValue = (TextView) mHeaderView.findViewById(R.id.txt_tortoise_guard_value);
                tortoiseValue.setText(StringUtils.formatNumber(guard.getCurrentCost()));
            }
        }
    }
}
