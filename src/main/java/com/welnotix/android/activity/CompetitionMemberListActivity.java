/*
 * Shows one competition as a banner header plus a list of its rooms, both filled from the
 * competition-info request for the long "id" extra. The activity is itself the request callback.
 * onCreate and each pull-to-refresh both send that request through requestList. A successful
 * response overwrites the title and click URL first read from the intent, and the banner click
 * passes these on to BannerActivity. Finishing the last activity in the stack opens the main
 * screen.
 */
package com.welnotix.android.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.welnotix.android.R;
import com.welnotix.android.adapter.CompetitionMemberAdapter;
import com.welnotix.android.activity.base.BaseSlideClosableActivity;
import com.welnotix.android.cloudapi.CompetitionApi;
import com.welnotix.android.cloudapi.result.CompetitionInfoResult;
import com.welnotix.android.cloudapi.result.RoomListResult;
import com.welnotix.android.framework.base.ActivityStack;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.framework.utils.ImageLoader2;
import com.welnotix.android.sdk.lib.log.Logger;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.widget.common.refresh.ZrcListView;

import java.util.ArrayList;
import java.util.List;

public class CompetitionMemberListActivity extends BaseSlideClosableActivity implements View.OnClickListener, RequestCallback<CompetitionInfoResult>, ZrcListView.PullListener  {

    private static final String TAG = CompetitionMemberListActivity.class.getSimpleName();
    private ZrcListView mListView = null;
    private ImageView mBannerIv = null;
    private CompetitionMemberAdapter mAdapter = null;
    /**
     * Owned by this activity and given to the adapter; responses clear and refill it rather than
     * replacing it.
     */
    private final List<RoomListResult.Data> mlist = new ArrayList<RoomListResult.Data>();
    /**
     * Competition id, 0 when the extra is missing; it is sent with every request.
     */
    private long mId;
    private String mTitle = "";
    private String mClickUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_view);
        final Intent intent = getIntent();

        if (intent != null) {
            mId = intent.getLongExtra("id", 0l);
            mTitle = intent.getStringExtra("title");
            mClickUrl = intent.getStringExtra("click_url");
        }
        initView();
        requestList();
    }

    private void initView() {
        mListView = (ZrcListView) findViewById(R.id.tag_star_list_view);
        // A null divider with zero height removes the separators between rows.
        mListView.setDivider((Drawable) null);
        mListView.setDividerHeight(0);
        mListView.setPullListener(this);
        final View headerView = View.inflate(this, R.layout.layout_competition_member_list_header_view, null);

        mBannerIv = (ImageView) headerView.findViewById(R.id.id_banner_iv);
        mBannerIv.setOnClickListener(this);

        mAdapter = new CompetitionMemberAdapter(CompetitionMemberListActivity.this, mlist);
        // The header holding the banner is added before the adapter is set, so it sits above the
        // room rows.
        mListView.addHeaderView(headerView);
        mListView.setAdapter(mAdapter);
        getActionBarController().getTitleView().setText(mTitle);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Only the banner click is handled; it passes on the current click URL and title, which
        // hold the server values once a response has arrived.
        if (id == R.id.id_banner_iv) {
            final Intent intent = new Intent(CompetitionMemberListActivity.this, BannerActivity.class);
            intent.putExtra("click_url", mClickUrl);
            intent.putExtra("title", mTitle);
            startActivity(intent);
        }
    }

    @Override
    public void onRefreshStart() {
        Logger.debug(TAG, "onRefresh");
        requestList();
    }

    private void requestList() {
        CompetitionApi.getCompetitionInfo(mId).enqueue(this);
    }

    @Override
    public void onRequestSuccess(CompetitionInfoResult result) {
        Logger.debug(TAG, "onRequestSuccess");

        // The pull state is ended first, so it is cleared even when the result is null.
        mListView.refreshComplete();
        if (result != null) {
            CompetitionInfoResult.Info info = result.getData().getInfo();
            List<RoomListResult.Data> roomList = result.getData().getRoomList();
            // Missing info keeps the previous title, URL and banner.
            if (info != null) {
                mTitle = info.getTitle();
                mClickUrl = info.getLinkUrl();
                // The banner is loaded at full screen width and 120dp height, with img_room_def
                // passed as the default image.
                ImageLoader2.display(mBannerIv, info.getBannerPicUrl(), DisplayUtils.widthPixels, DisplayUtils.dp2px(120), R.drawable.img_room_def);
                getActionBarController().getTitleView().setText(mTitle);
            }
            // A null or empty room list keeps the rows already shown.
            if (roomList != null && roomList.size() > 0) {
                mlist.clear();
                mlist.addAll(roomList);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onRequestFailure(CompetitionInfoResult result) {
        Logger.debug(TAG, "onRequestFailure");
        // A failure marks the pull as failed; the list contents stay as they were.
        mListView.loadFailed();
    }

    @Override
    public void finish() {
        super.finish();
        // return to the main screen when this was the last open activity
        if (ActivityStack.getInstance().getActivities().size() <= 1) {
            startActivity(new Intent(this, MainActivity.class));
        }
    }
}
