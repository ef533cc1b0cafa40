/*
 * Shows a live room's five sofa seats above a pull-to-refresh audience list, with counts of online
 * users and visitors. Sofa data is fetched per room, kept in a map keyed by room id and shared
 * through Cache, then drawn into the seat views. Audience data comes from polling every 15
 * seconds, pull refresh and notifications. It is sorted on a background task, stored in
 * LiveCommonData and read back from there to fill the adapter. Clicking a seat opens a
 * GrabSofaDialog, which calls back into grabSofa. Observers and the polling handler are active
 * only between attach and detach.
 */
package com.welnotix.android.widget.live.center;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.adapter.AudienceListAdapter;
import com.welnotix.android.cloudapi.LiveAPI;
import com.welnotix.android.cloudapi.PublicAPI;
import com.welnotix.android.cloudapi.UserSystemAPI;
import com.welnotix.android.cloudapi.config.VipType;
import com.welnotix.android.cloudapi.result.AudienceListResult;
import com.welnotix.android.cloudapi.result.SofaListResult;
import com.welnotix.android.utils.constant.ShowConfig;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.control.observer.OnDataChangeObserver;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.framework.storage.cache.Cache;
import com.welnotix.android.utils.AppUtils;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.framework.utils.ImageCacheUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.utils.LevelUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.widget.refresh.PullRefreshLayout;
import com.welnotix.android.helper.RefreshDelayWithoutData;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.utils.AudienceCompare;
import com.welnotix.android.utils.LoginUtils;
import com.welnotix.android.utils.RequestUtils;
import com.welnotix.android.widget.common.RoundImageView;
import com.welnotix.android.widget.dialog_string.DialogString;
import com.welnotix.android.widget.live.GrabSofaDialog;
import com.welnotix.android.widget.live.LevelSpanUtils;
import com.welnotix.android.widget.refresh.UltimateRecyclerView;
import com.welnotix.android.widget.refresh.managers.BasicGridLayoutManager;
import com.umeng.analytics.MobclickAgent;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AudienceListView extends RelativeLayout implements View.OnClickListener, OnDataChangeObserver, PullRefreshLayout.OnRefreshListener, RefreshDelayWithoutData, GrabSofaDialog.OnGrabSofaRequestListener {

    private LinearLayout seatContainer;
    /**
     * Sofa data keyed by room id; it is the same map that is published through
     * Cache.setSofaListCache, so other holders of that cache see the updates made here.
     */
    private Map<Long, SofaListResult.Data> sofaDataCache;
    private View countLayout;
    private TextView audienceCountText;
    private TextView visitorCountText;
    private UltimateRecyclerView recyclerView;

    private AudienceListAdapter adapter;

    /**
     * Set by pause(); while true, polling ticks skip loading the audience.
     */
    private boolean paused = false;
    /**
     * Audience results reach the adapter only when this flag is true or the room has changed.
     */
    private boolean isCurrentPage = false;
    private GrabSofaDialog grabSofaDialog;

    /**
     * Drives the 15-second audience poll through message 4; it is started by
     * VIDEO_STREAM_REQUEST_FINISH and stopped by pause() or detach.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case 4:
                    // Removing pending ticks before re-queueing keeps at most one tick queued. For
                    // example, a tick sent by a notification mid-cycle restarts the 15 s countdown
                    // rather than adding a second loop.
                    handler.removeMessages(4);
                    handler.sendEmptyMessageDelayed(4, 15 * 1000);

                    // The next tick is already queued, so the cycle keeps running on ticks that
                    // skip loading because the view is paused or the room is not live.
                    if (!paused) {
                        if (LiveCommonData.getIsLive()) {
                            loadAudience(roomId);
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Room the audience list was last loaded for; loadAudience and refreshDelayWithoutData compare
     * it with the current room to detect a switch.
     */
    private long roomId = LiveCommonData.getRoomId();

    public AudienceListView(Context context) {
        this(context, null);
    }

    public AudienceListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        seatContainer = new LinearLayout(context);
        seatContainer.setOrientation(LinearLayout.HORIZONTAL);

        // A view built while the shared cache still holds data starts from that map, so cached
        // seats can be drawn before any request returns.
        sofaDataCache = Cache.getSofaListCache();
        if (sofaDataCache == null) {
            sofaDataCache = new HashMap<Long, SofaListResult.Data>();
        }
        seatContainer.removeAllViewsInLayout();

        // Builds five equal-width seats (width 0, weight 1). The clickable child is tagged with a
        // 1-based index so it matches sofa ids; for example, the third seat is tagged 3.
        for (int index = 0; index < 5; index++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.weight = 1.0f;
            View convertView = View.inflate(getContext(), R.layout.layout_fn_item_view, null);
            convertView.setTag(new UserViewHolder(convertView));

            View userView = convertView.findViewById(R.id.id_item_user);
            userView.setTag(index + 1);
            userView.setOnClickListener(this);

            seatContainer.addView(convertView, params);
        }

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.addView(seatContainer);

        countLayout = View.inflate(getContext(), R.layout.fn_count_item_view, null);
        countLayout.setVisibility(GONE);
        audienceCountText = (TextView) countLayout.findViewById(R.id.id_audience_count);
        visitorCountText = (TextView) countLayout.findViewById(R.id.id_visitor_count);
        linearLayout.addView(countLayout);

        View root = View.inflate(getContext(), R.layout.refresh_recycler_view, null);
        recyclerView = (UltimateRecyclerView) root.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(false);

        // The seats and the count row sit in one vertical header, so they scroll together with the
        // audience list.
        recyclerView.setNormalHeader(linearLayout);

        adapter = new AudienceListAdapter(context);

        recyclerView.setLayoutManager(new BasicGridLayoutManager(getContext(), 1, adapter));
        recyclerView.a(R.layout.empty_view, UltimateRecyclerView.m, UltimateRecyclerView.k);
        recyclerView.setLoadMoreView(View.inflate(getContext(), R.layout.layout_refresh_footer, null));

        recyclerView.setAdapter(adapter);

        recyclerView.setDefaultOnRefreshListener(this);

        recyclerView.l();

        this.addView(root);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Cached seats are drawn first and then refreshed from the network. Observers added here
        // are removed on detach, so notifications are handled only while attached.
        this.refreshSeats();
        this.loadSofaList();

        DataChangeNotification.getInstance().addObserver(IssueKey.SWITCH_STAR_IN_LIVE, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.VIDEO_STREAM_REQUEST_FINISH, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.LIVE_ACTIVITY_PAUSE, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.MESSAGE_PARSE_LIVE_SOFA_NOTIFY, this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        this.clearSeats();
        // Drops the shared cache so a later view starts with an empty map; this instance keeps its
        // own reference.
        Cache.setSofaListCache(null);
        DataChangeNotification.getInstance().removeObserver(this);
        handler.removeMessages(4);
    }

    /**
     * Holds the five views of one seat; it is stored as the tag of that seat's root view so
     * lookups avoid findViewById.
     */
    private class UserViewHolder {
        private RoundImageView headView;
        private TextView statusText;
        private TextView levelView;
        private ImageView seatBgView;
        private ImageView vipView;

        public UserViewHolder(View seatView) {

            levelView = (TextView) seatView.findViewById(R.id.id_sofa_user_level_icon);
            vipView = (ImageView) seatView.findViewById(R.id.id_vip_img);
            headView = (RoundImageView) seatView.findViewById(R.id.id_sofa_user_head);
            statusText = (TextView) seatView.findViewById(R.id.id_sofa_status_text);
            seatBgView = (ImageView) seatView.findViewById(R.id.id_seats_bg);
        }
    }

    /***
     * 初始化沙发队列
     */
    private void refreshSeats() {

        // Sofa id n maps to seat child n - 1. The loop stops entirely at the first sofa whose id
        // exceeds the five seats: id 6 gives index 5, and 5 children <= 5 ends it. Every user
        // whose id equals the sofa's user id is bound to that seat.
        adapter.notifyDataSetChanged();

        SofaListResult.Data sofaListData = sofaDataCache.get(LiveCommonData.getRoomId());
        if (sofaListData == null) {
            return;
        }

        List<SofaListResult.Data.Sofa> sofaList = sofaListData.getSofaList();
        List<SofaListResult.Data.User> userList = sofaListData.getUserList();

        if (sofaList == null) {
            return;
        }

        for (SofaListResult.Data.Sofa sofa : sofaList) {
            if (seatContainer.getChildCount() <= sofa.getId() - 1) {
                return;
            }

            UserViewHolder userViewHolder = (UserViewHolder) seatContainer.getChildAt(sofa.getId() - 1).getTag();
            if (userList == null) {
                continue;
            }

            for (SofaListResult.Data.User user : userList) {
                if (user.getId() == sofa.getUserId()) {
                    this.bindUser(userViewHolder, user);
                }
            }
        }
    }

    private void clearSeats() {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = this.getChildAt(i);
            if (childView != null) {
                ImageView imageView = null;
                // Scans this view's direct children for a rank icon and evicts its bitmap, keyed
                // by the tag at 40 dp square.
                if ((imageView = (ImageView) childView.findViewById(R.id.id_rank_item_icon)) != null) {
                    imageView.setImageDrawable(null);
                    Object tag = imageView.getTag();
                    if (tag != null) {
                        int imageSize = DisplayUtils.dp2px(40);
                        ImageCacheUtils.getInstance().removeBitmap(tag.toString(), imageSize, imageSize);
                    }
                }
            }
        }

        SofaListResult.Data sofaListData = sofaDataCache.get(LiveCommonData.getRoomId());
        if (sofaListData == null) {
            return;
        }

        List<SofaListResult.Data.Sofa> sofaList = sofaListData.getSofaList();
        List<SofaListResult.Data.User> userList = sofaListData.getUserList();

        if (sofaList == null) {
            return;
        }

        for (SofaListResult.Data.Sofa sofa : sofaList) {
            if (seatContainer.getChildCount() <= sofa.getId() - 1) {
                return;
            }

            UserViewHolder userViewHolder = (UserViewHolder) seatContainer.getChildAt(sofa.getId() - 1).getTag();
            if (userList == null) {
                continue;
            }

            // Head images are cleared and evicted at the ShowConfig head size, following the same
            // sofa-to-seat mapping as refreshSeats.
            for (SofaListResult.Data.User user : userList) {
                if (user.getId() == sofa.getUserId()) {
                    userViewHolder.headView.setImageDrawable(null);

                    Object tag = userViewHolder.headView.getTag();
                    if (tag != null) {
                        ImageCacheUtils.getInstance().removeBitmap(tag.toString(), ShowConfig.getUserHeadWidth(), ShowConfig.getUserHeadHeight());
                    }
                }
            }
        }
    }

    public void setIsCurrentPage(boolean isCurrentPage) {
        this.isCurrentPage = isCurrentPage;
    }

    /**
     * Stops polling and makes any tick that is still queued skip loading.
     */
    public void pause() {
        handler.removeMessages(4);
        paused = true;
    }

    /***
     * 加载观众列表
     */
    private void loadAudience(long roomId) {

        // Two audience requests are made with arguments 0 and 100. This first one only sorts the
        // users with AudienceCompare and stores the result in LiveCommonData; it ignores failures
        // and null user lists.
        LiveAPI.audience(roomId, 0, 100).execute(new RequestCallback() {

            @Override
            public void onRequestFailure(BaseResult result) {
                handleFailure((AudienceListResult) result);
            }

            @Override
            public void onRequestSuccess(BaseResult result) {
                handleSuccess((AudienceListResult) result);
            }

            public void handleSuccess(AudienceListResult result) {
                if (result.getData().getUsers() == null) {
                    return;
                }
                Collections.sort(result.getData().getUsers(), new AudienceCompare());
                LiveCommonData.setAdminResult(result);
            }

            public void handleFailure(AudienceListResult result) {
            }
        });

        LiveAPI.audience(roomId, 0, 100).execute(new RequestCallback() {

            @Override
            public void onRequestFailure(BaseResult result) {
                handleAudienceFailure((AudienceListResult) result);
            }

            @Override
            public void onRequestSuccess(BaseResult result) {
                handleAudienceSuccess((AudienceListResult) result);
            }

            public void handleAudienceSuccess(AudienceListResult result) {
                if (result.getData().getUsers() == null) {
                    return;
                }
                // The sort task runs when this list is the current page or the response is for a
                // room other than the last one loaded. The field is then updated, so the next call
                // compares against the new room. For example, field 10 and parameter 12 start a
                // task with roomChanged true and set the field to 12.
                if (isCurrentPage || roomId != AudienceListView.this.roomId) {
                    new SortAudienceAsyncTask(roomId != AudienceListView.this.roomId).execute(result);
                    AudienceListView.this.roomId = roomId;
                }

                // The count is broadcast and shown on every successful response, even when the
                // list itself is not refreshed.
                int count = result.getData().getCount();
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.AUDIENCE_COUNT_CHANGE, count);

                audienceCountText.setText("在线人数 " + StringUtils.formatCount(count) + " 人, ");

            }

            public void handleAudienceFailure(AudienceListResult result) {

                recyclerView.d();
            }
        });
    }

    /***
     * 通知中心处理器
     */
    @Override
    public void onDataChanged(IssueKey key, Object value) {
        // SWITCH_STAR reloads seats and audience for the new room. VIDEO_STREAM_REQUEST_FINISH
        // sends a tick at once, which starts the polling loop. A sofa notify stores its payload
        // under the current room, republishes the cache and redraws the seats.
        if (IssueKey.SWITCH_STAR_IN_LIVE.equals(key)) {
            loadSofaList();
            loadAudience(LiveCommonData.getRoomId());
        } else if (IssueKey.VIDEO_STREAM_REQUEST_FINISH.equals(key)) {
            handler.sendEmptyMessage(4);
        } else if (IssueKey.LIVE_ACTIVITY_PAUSE.equals(key)) {
            pause();
        } else if (IssueKey.MESSAGE_PARSE_LIVE_SOFA_NOTIFY.equals(key)) {
            sofaDataCache.put(LiveCommonData.getRoomId(), (SofaListResult.Data) value);
            Cache.setSofaListCache(sofaDataCache);
            updateSeats();
        }
    }

    @Override
    public void refreshDelayWithoutData() {

        // An empty adapter takes the first branch. Otherwise the list reloads only if the room
        // changed since the last load, and simply redraws if it has not.
        if (adapter.getDataCount() == 0) {
            recyclerView.m();
        } else {
            if (roomId != LiveCommonData.getRoomId()) {
                roomId = LiveCommonData.getRoomId();
                loadAudience(roomId);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onRefresh() {

        // Pull to refresh reloads the last-loaded room, which may differ from LiveCommonData's
        // current room until the next load updates it.
        loadAudience(roomId);
    }

    /**
     * Sorts an audience result off the main thread, then fills the adapter and count row on the
     * main thread.
     */
    private class SortAudienceAsyncTask extends AsyncTask<AudienceListResult, Void, Void> {

        private boolean roomChanged;

        public SortAudienceAsyncTask(boolean roomChanged) {
            this.roomChanged = roomChanged;
        }

        @Override
        protected Void doInBackground(AudienceListResult... params) {

            if (params != null && params.length > 0) {
                AudienceListResult data = params[0];
                if (data != null && data.getData().getUsers() != null) {
                    Collections.sort(data.getData().getUsers(), new AudienceCompare());
                    // Publishing through LiveCommonData is what lets onPostExecute find the sorted
                    // data, since that method receives no result.
                    LiveCommonData.setAdminResult(data);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            applyResult(aVoid);
        }

        protected void applyResult(Void result) {

            recyclerView.d();

            // The result is read back from LiveCommonData rather than from the task's input, so
            // the adapter shows the latest stored admin result.
            if (isCurrentPage || roomChanged) {
                AudienceListResult data = LiveCommonData.getAdminResult();
                if (data != null) {
                    adapter.setData(data);
                    adapter.notifyDataSetChanged();

                    // Visitors are the total minus the real count; for example, a count of 250
                    // with a real count of 180 shows 70 visitors.
                    long visitorCount = data.getData().getCount() - data.getData().getRealCount();
                    String visitorStr = getContext().getString(R.string.room_visitor_count, StringUtils.formatCount(visitorCount));
                    visitorCountText.setText(visitorStr);
                    // The count row stays hidden until at least one user is listed.
                    if (data.getData().getUsers().size() > 0) {
                        countLayout.setVisibility(VISIBLE);
                    } else {
                        countLayout.setVisibility(GONE);
                    }
                }
            }
        }
    }

    /***
     * 加载沙发列表数据
     */
    public void loadSofaList() {

        // The room id is captured at request time, so a late response is filed under the room it
        // was requested for.
        final long sofaRoomId = LiveCommonData.getRoomId();
        PublicAPI.sofaList(sofaRoomId).execute(new RequestCallback() {

            @Override
            public void onRequestFailure(BaseResult result) {

                handleSofaAudienceFailure((SofaListResult) result);
            }

            @Override
            public void onRequestSuccess(BaseResult result) {
                handleSofaAudienceSuccess((SofaListResult) result);
            }

            public void handleSofaAudienceSuccess(final SofaListResult result) {

                if (seatContainer != null) {
                    // Stored after a 500 ms delay under the room id of the request.
                    seatContainer.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            sofaDataCache.put(sofaRoomId, result.getData());
                            Cache.setSofaListCache(sofaDataCache);

                            // A response for a room the user has since left is cached but does not
                            // redraw the seats. Failures leave the cache unchanged.
                            if (sofaRoomId == LiveCommonData.getRoomId()) {
                                updateSeats();
                            }
                        }
                    }, 500);
                }
            }

            public void handleSofaAudienceFailure(SofaListResult result) {
            }
        });
    }

    @Override
    public void onClick(View view) {

        if (UserUtils.isAlreadyLogin()) {
            // Without sofa data for the current room, no dialog opens; a toast is shown and a
            // reload starts instead.
            if (sofaDataCache == null || sofaDataCache.get(LiveCommonData.getRoomId()) == null) {
                PromptUtils.showToast(R.string.loading_sofa_info);
                loadSofaList();
            } else {
                final long default_grab_amount = 100l;
                long grab_amount = default_grab_amount;

                List<SofaListResult.Data.Sofa> sofaList = sofaDataCache.get(LiveCommonData.getRoomId()).getSofaList();

                // The tag is the 1-based seat index set in the constructor. The price defaults to
                // 100 unless a sofa with that id gives its base coin spend, and the last match
                // wins. For example, seat 3 with a base spend of 500 opens the dialog at 500.
                int sofaIndex = (int) view.getTag();

                if (sofaList != null) {
                    for (SofaListResult.Data.Sofa sofa : sofaList) {
                        grab_amount = (sofa.getId() == sofaIndex) ? sofa.getBaseCoinSpend() : grab_amount;
                    }
                }

                grabSofaDialog = new GrabSofaDialog(getContext(), sofaIndex, grab_amount, this);
                grabSofaDialog.show();
            }
        } else {
            LoginUtils.showDifferentLoginDialog(getContext(), DialogString.getLoginTip());
        }
    }

    public void updateSeats() {

        if (seatContainer == null) {
            return;
        }

        if (grabSofaDialog != null && grabSofaDialog.isShowing()) {
            grabSofaDialog.dismiss();
            grabSofaDialog = null;
        }

        // Marks seats that have a sofa entry; unmarked seats are reset to the empty look
        // afterwards. For example, sofas 1 and 3 leave seats 2, 4 and 5 shown as empty. A marked
        // seat with no matching user keeps its previous binding. An early return on an
        // out-of-range id also skips the reset.
        boolean hasUserList[] = new boolean[5];

        SofaListResult.Data sofaListData = sofaDataCache.get(LiveCommonData.getRoomId());
        if (sofaListData == null) {
            return;
        }

        List<SofaListResult.Data.Sofa> sofaList = sofaListData.getSofaList();
        List<SofaListResult.Data.User> userList = sofaListData.getUserList();

        if (sofaList != null) {
            for (SofaListResult.Data.Sofa sofa : sofaList) {
                if (seatContainer.getChildCount() <= sofa.getId() - 1) {
                    return;
                }

                UserViewHolder userViewHolder = (UserViewHolder) seatContainer.getChildAt(sofa.getId() - 1).getTag();
                // With a null user list, no seat is marked, so all five are reset to empty.
                if (userList == null) {
                    continue;
                }

                hasUserList[sofa.getId() - 1] = true;

                for (SofaListResult.Data.User user : userList) {
                    if (user.getId() == sofa.getUserId()) {
                        this.bindUser(userViewHolder, user);
                    }
                }
            }
        }

        for (int index = 0; index < hasUserList.length; index++) {
            if (hasUserList[index] == false) {
                UserViewHolder userViewHolder = (UserViewHolder) seatContainer.getChildAt(index).getTag();
                userViewHolder.statusText.setText(getResources().getString(R.string.sofa_empty));
                userViewHolder.statusText.setTextColor(getResources().getColor(R.color.disabled_black_text_color));
                userViewHolder.seatBgView.setImageResource(R.drawable.img_fn_not_seat_bg);
                userViewHolder.headView.setImageResource(R.drawable.img_occupy_seats);

                userViewHolder.levelView.setVisibility(View.INVISIBLE);
                userViewHolder.vipView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Fills one seat with a user's nickname, a 40 dp head image, a level badge computed from total
     * coins spent, and a VIP icon. Every VIP type other than NONE gets the same icon.
     */
    private void bindUser(UserViewHolder userViewHolder, SofaListResult.Data.User user) {

        userViewHolder.statusText.setText(user.getNickName());
        userViewHolder.statusText.setTextColor(getResources().getColor(R.color.primary_black_text_color));
        userViewHolder.seatBgView.setImageResource(R.drawable.img_fn_is_seat_bg);
        ImageUtils.requestImage(userViewHolder.headView, user.getPic(), DisplayUtils.dp2px(40), DisplayUtils.dp2px(40), R.drawable.default_user_bg);

        userViewHolder.levelView.setVisibility(View.VISIBLE);
        long coinSpendTotal = user.getFinance().getCoinSpendTotal();
        long level = LevelUtils.getUserLevelInfo(coinSpendTotal).getLevel();
        LevelSpanUtils.setLevelSpan(getContext(), userViewHolder.levelView, (int) level, DisplayUtils.dp2px(14), 10);

        if (user.getVipType() != VipType.NONE) {
            userViewHolder.vipView.setImageResource(R.drawable.img_vip_extreme);
            userViewHolder.vipView.setVisibility(View.VISIBLE);
        } else {
            userViewHolder.vipView.setVisibility(View.INVISIBLE);
        }
    }

    /***
     * 抢沙发
     */
    @Override
    public void grabSofa(int seatIndex, long coinSpend) {
        // Does nothing when logged out. The balance is checked against the full coin amount, but
        // the request sends coinSpend / 100 with integer division: 500 sends 5, and 150 sends 1.
        if (UserUtils.isAlreadyLogin()) {
            if ((UserUtils.getUserInfo().getData().getFinance().getCoinCount() >= coinSpend)) {
                UserSystemAPI.grabSofa(seatIndex, Cache.getAccessToken(),
                        LiveCommonData.getRoomId(), coinSpend / 100).execute(new RequestCallback<BaseResult>() {
                    @Override
                    public void onRequestSuccess(BaseResult result) {
                        PromptUtils.showToast(R.string.job_done);
                        MobclickAgent.onEvent(getContext(), "抢沙发事件统计", "抢沙发成功");
                        // After a successful grab, the user's info is refreshed and the sofa list
                        // is reloaded so the new occupant appears.
                        RequestUtils.refreshUserInfo(getContext(), true, false, false, false, false, false);
                        loadSofaList();
                    }

                    @Override
                    public void onRequestFailure(BaseResult result) {
                        MobclickAgent.onEvent(getContext(), "抢沙发事件统计", "抢沙发失败");

                        int ERROR_LIVE_CLOSED = 30415;

                        // Error code 30415 gets its own toast; any other failure gets the generic
                        // one.
                        if (result.getCode() == ERROR_LIVE_CLOSED) {
                            PromptUtils.showToast(R.string.live_closed_grab_failed);
                        } else {
                            PromptUtils.showToast(R.string.job_failed);
                        }
                    }
                });
            } else {
                MobclickAgent.onEvent(getContext(), "抢沙发事件统计", "抢沙发余额不足失败");
                PromptUtils.showToast(R.string.money_not_enough);
                // When the balance is short, a toast is shown and the recharge screen opens.
                AppUtils.entryRechargeActivity(getContext());
            }
        }
    }
}
