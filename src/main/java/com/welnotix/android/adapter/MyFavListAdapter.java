/*
 * Backs a list of followed or managed streamers. setFavStars supplies the rows, and setRoomList
 * supplies the room list that is handed to LiveUtils when a row is opened. getCount turns a
 * missing or empty list into a single placeholder row and records this in emptyMode. getView reads
 * that flag to choose between the empty layout, whose button starts a recommendation lookup, and a
 * streamer row showing avatar, name, level and either visitor count or last-live text. Row clicks
 * check the live, lianmai and same-room states before entering the room, and long presses open
 * remove-manage, unfollow or follow actions depending on the row's type and follow state.
 */
package com.welnotix.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.welnotix.android.R;
import com.welnotix.android.activity.mobile.room.BroadCastRoomActivity;
import com.welnotix.android.activity.mobile.show.MyLiveInfoActivity;
import com.welnotix.android.cloudapi.PublicAPI;
import com.welnotix.android.cloudapi.data.FavStarInfo;
import com.welnotix.android.cloudapi.result.RoomListResult;
import com.welnotix.android.cloudapi.result.StarRoomInfo;
import com.welnotix.android.base.ActivityManager;
import com.welnotix.android.control.command.Command;
import com.welnotix.android.control.command.CommandCenter;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.modules.CommandID;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils;
import com.welnotix.android.support.sensors.SensorsConfig;
import com.welnotix.android.utils.AppUtils;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.utils.LevelUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.widget.baseUi.UiAlertDialog;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.utils.FollowedStarUtils;
import com.welnotix.android.utils.LiveUtils;
import com.welnotix.android.utils.ShowUtils;
import com.welnotix.android.widget.dialog.RemoveFavoriteRoomDialog;
import com.welnotix.android.widget.live.LevelSpanUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

/**
 * 我的收藏列表
 */
@Instrumented
public class MyFavListAdapter extends BaseAdapter {

    /**
     * Rows to display. getCount treats null like an empty list, and the adapter keeps this
     * reference rather than copying it.
     */
    private List<FavStarInfo> favStars;
    /**
     * Passed unchanged to LiveUtils.prepareRoomList on every row click; it stays null if
     * setRoomList was never called.
     */
    private List<RoomListResult.Data> roomList;
    private Context context;
    /**
     * Written by getCount: true when there are no streamers and the single reported row is the
     * placeholder. getView calls getCount before reading it, so the flag matches the current list.
     */
    private boolean emptyMode = false;

    public MyFavListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Child views of a streamer row, looked up once and stored as the row's tag.
     */
    private class ViewHolder {
        public ImageView avatar;
        public TextView nickname;
        public TextView infoText;
        public ImageView recommendBadge;
        public TextView levelLabel;
        public View liveMark;

    }

    /**
     * Stores the list without calling notifyDataSetChanged, so callers must refresh the view
     * themselves.
     */
    public void setFavStars(List<FavStarInfo> favStars) {
        this.favStars = favStars;
    }

    public void setRoomList(List<RoomListResult.Data> roomList) {
        this.roomList = roomList;
    }

    /**
     * Never returns 0: a null or empty list reports one row so that the placeholder can be drawn.
     * For example, 0 streamers gives 1 and 5 streamers gives 5. It also updates emptyMode as a
     * side effect.
     */
    @Override
    public int getCount() {
        int len;
        if (this.favStars == null) {
            len = 0;
        } else {
            len = this.favStars.size();
        }
        if (len == 0) {
            emptyMode = true;
            return 1;
        } else {
            emptyMode = false;
            return len;
        }
    }

    /**
     * Rows are not exposed as items: this returns null, and getItemId returns 0 for every
     * position.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Builds either the placeholder or a streamer row. The data-binding part only runs when
     * favStars has a non-null entry at position; otherwise the inflated row is returned blank.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Placeholder case: a fresh empty layout is inflated on every call, and its button starts
        // openRecommendRoom.
        if (this.getCount() == 1 && emptyMode) {
            View emptyView = XMLParseInstrumentation.inflate(context, R.layout.empty_view_live_info, null);
            emptyView.findViewById(R.id.A088b005).setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    MethodInfo.onClickEventEnter(view, MyFavListAdapter.class);
                    openRecommendRoom();
                    MethodInfo.onClickEventEnd();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            emptyView.setVisibility(View.VISIBLE);
            return emptyView;
        }
        View view;
        final ViewHolder viewHolder;
        // Inflates a new row, looks up its child views once and keeps them in a ViewHolder tag.
        // The other branch takes the holder from a recycled view instead.
        if (convertView == null || (!emptyMode)) {
            LayoutInflater inflater = LayoutInflater.from(context);
            if (inflater instanceof LayoutInflater) {
                view = XMLParseInstrumentation.inflate(inflater, R.layout.layout_my_star_list_item_live, null);
            } else {
                view = inflater.inflate(R.layout.layout_my_star_list_item_live, null);
            }
            viewHolder = new ViewHolder();
            viewHolder.avatar = (ImageView) view.findViewById(R.id.avatar);
            viewHolder.nickname = (TextView) view.findViewById(R.id.live_name);
            viewHolder.infoText = (TextView) view.findViewById(R.id.live_info);
            viewHolder.recommendBadge = (ImageView) view.findViewById(R.id.live_recommend);
            viewHolder.liveMark = view.findViewById(R.id.live_mark);
            viewHolder.levelLabel = (TextView) view.findViewById(R.id.level_label);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }
        if(favStars != null && favStars.get(position) != null) {
            final FavStarInfo starInfo = favStars.get(position);
            // Requests the avatar at 72dp square, with default_star_img as the fallback resource.
            ImageUtils.requestImage(viewHolder.avatar, starInfo.getUserPicUrl(), DisplayUtils.dp2px(72), DisplayUtils.dp2px(72), R.drawable.default_star_img);
            viewHolder.nickname.setText(starInfo.getNickName());
            // Live or showing streamers get the live mark and their visitor count. Offline ones
            // get text from FollowedStarUtils based on the timestamp, and the mark is made
            // INVISIBLE so it keeps its space.
            if (starInfo.isLive() || starInfo.isShowing()) {
                viewHolder.liveMark.setVisibility(View.VISIBLE);
                // Only type 1 rows whose expiry is still in the future append the number of days
                // left.
                if (starInfo.getType() == 1){
                    long now = System.currentTimeMillis();
                    if (starInfo.getExpireTime() > now) {
                        // Computes whole days left by integer division of the remaining
                        // milliseconds by 86,400,000, clamped to at least 1. For example, 36 hours
                        // left gives 1, and 10 hours gives 0, which becomes 1, so a future expiry
                        // never shows 0 days.
                        int expirDay = (int) ((starInfo.getExpireTime() - now) / (24 * 3600 * 1000));
                        if (expirDay < 1) {
                            expirDay = 1;
                        }
                        viewHolder.infoText.setText(StringUtils.formatCount(starInfo.getVisitorCount())
                                + " | "
                                + expirDay + "天" +
                                "到期");
                    } else {
                        viewHolder.infoText.setText(StringUtils.formatCount(starInfo.getVisitorCount()));
                    }
                } else {
                    viewHolder.infoText.setText(StringUtils.formatCount(starInfo.getVisitorCount()));
                }
            } else {
                viewHolder.infoText.setText(FollowedStarUtils.getLiveTimeText(starInfo.isLive(), starInfo.getTimestamp()));
                viewHolder.liveMark.setVisibility(View.INVISIBLE);
            }
            // GONE rather than INVISIBLE, so a row without the badge does not reserve its space.
            viewHolder.recommendBadge.setVisibility(starInfo.isRecommend() ? View.VISIBLE : View.GONE);

            // Derives the star level from the finance data through LevelUtils and draws it into
            // levelLabel together with the nickname.
            int level = (int) LevelUtils.getStarLevelInfo(starInfo.getFinance()).getLevel();
            LevelSpanUtils.INSTANCE.setLevelSpan(context, viewHolder.levelLabel, level, DisplayUtils.dp2px(15), 10, false, starInfo.getNickName());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    MethodInfo.onClickEventEnter(v, MyFavListAdapter.class);
                    // Clicks do nothing while LiveCommonData reports live state. Every early
                    // return still closes the MethodInfo event and reports the click to Sensors,
                    // matching the normal path.
                    if (LiveCommonData.getLiveState()) {
                        MethodInfo.onClickEventEnd();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }

                    if (LiveCommonData.isLianmaiState()) {
                        PromptUtils.showToast("当前正在连麦，不能进行此操作");
                        MethodInfo.onClickEventEnd();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }

                    // Refuses to re-enter the room that is already open in BroadCastRoomActivity,
                    // showing a toast instead.
                    if (starInfo.getRoomId() == LiveCommonData.getRoomId() && ActivityManager.getInstance().hasActivity(BroadCastRoomActivity.class)) {
                        PromptUtils.showToast("您已在该直播间...");
                        MethodInfo.onClickEventEnd();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }

                    // Picks a tracking code and the global SensorsConfig.pageId by row type: 1 is
                    // GUARD, 2 is MANAGER, 3 is MY_LIVE_FAV, and 4 and any other value are FAV,
                    // though those two get different codes. pageId is shared static state, so it
                    // stays set for whatever is tracked next.
                    String unite = null;
                    if (starInfo.getType() == 1){
                        unite = "A046t01l";
                        SensorsConfig.pageId = SensorsConfig.VideoChannelType.GUARD.getValue();
                    } else if (starInfo.getType() == 2){
                        unite = "A047t01l";
                        SensorsConfig.pageId = SensorsConfig.VideoChannelType.MANAGER.getValue();
                    } else if (starInfo.getType() == 3){
                        unite = "A088l";
                        SensorsConfig.pageId = SensorsConfig.VideoChannelType.MY_LIVE_FAV.getValue();
                    }else if (starInfo.getType() == 4){
                        unite = "A045t02l";
                        SensorsConfig.pageId = SensorsConfig.VideoChannelType.FAV.getValue();
                    }else{
                        unite = "A045t01l";
                        SensorsConfig.pageId = SensorsConfig.VideoChannelType.FAV.getValue();
                    }

                    // The tracking location is the type code followed by the row position
                    // formatted with the "000" pattern. It is attached to the clicked view along
                    // with the room id.
                    String location = "";
                    location = (unite + StringUtils.formatNumber("00" + "0",
                            position));
                    SensorsAutoTrackUtils.getInstance().setViewProperties2(v, location, starInfo.getRoomId());


                    // Builds the room to enter from the row. The level passed here comes from
                    // LevelUtils.getLevelInfo on the finance benefit total (0 when finance is
                    // null), not from the star level shown in the row.
                    StarRoomInfo room = new StarRoomInfo(starInfo.isLive(), starInfo.getRoomId(), starInfo.getStarId(), starInfo.getUserPicUrl(),
                            starInfo.getRoomPicUrl(), starInfo.getNickName(), 0, 0, "", starInfo.getVisitorCount(), (int) LevelUtils.getLevelInfo(starInfo.getFinance() != null ? starInfo.getFinance().getBenefitTotal() : 0).getLevel(),
                            starInfo.getFollowers(), starInfo.getVtype(), starInfo.getLiveType(), starInfo.getFinance());
                    // The preview id is the room currently held in LiveCommonData, read before the
                    // new room is entered.
                    room.setPreviewId(LiveCommonData.getRoomId());
                    // prepareRoomList receives this row's live flag and room id together with the
                    // adapter's roomList before the room is entered.
                    LiveUtils.prepareRoomList(starInfo.isLive(), starInfo.getRoomId(), roomList);
                    Activity currentActivity = ActivityManager.getInstance().getCurrentActivity();
                    // Only when the current screen is MyLiveInfoActivity, listeners of
                    // ISSUE_RESET_SCROLL_DATA are notified before entering the room.
                    if (currentActivity != null && (currentActivity instanceof MyLiveInfoActivity)) {
                        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_RESET_SCROLL_DATA);
                    }
                    ShowUtils.enterRoom(context, room);
                    MethodInfo.onClickEventEnd();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            //非推荐且非守护的主播可长按加入/删除
            if (!starInfo.isRecommend() && starInfo.getType() != 1) {
                // A long press requires login; otherwise a login alert is shown. Type 2 rows offer
                // removal from management. Other rows open RemoveFavoriteRoomDialog when
                // FollowedStarUtils reports them as followed, or run ADD_FAV_STAR with the row's
                // details. Returning true consumes the press, so no click follows it.
                view.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (UserUtils.isAlreadyLogin()) {
                            if (starInfo.isRecommend()) {
                                return true;
                            }
                            //管理的主播长按取消管理
                            if (starInfo.getType() == 2) {
                                showRemoveManageDialog(starInfo.getNickName(), starInfo.getStarId());
                            } else {
                                //已关注则弹出取消关注，否则加入关注
                                if (FollowedStarUtils.isFollowed(starInfo.getStarId())) {
                                    RemoveFavoriteRoomDialog.show(context, starInfo.getNickName(), starInfo.getStarId());
                                } else {
                                    CommandCenter.instance().exeCommand(new Command(CommandID.ADD_FAV_STAR,
                                            context, starInfo.getStarId(), starInfo.getNickName(), starInfo.getRoomPicUrl(),
                                            starInfo.getUserPicUrl(), starInfo.getVisitorCount(), starInfo.getFollowers(), starInfo.isLive(), starInfo.getFinance()));
                                }
                            }
                        } else {
                            AppUtils.showLoginAlertDialog(context);
                        }
                        return true;
                    }
                });
            } else {
                // Recommended and type 1 rows still consume the long press, but do nothing with
                // it.
                view.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        return true;
                    }
                });
            }
        }
        return view;

    }

    /**
     * 开始空收藏推荐流程
     */
    private void openRecommendRoom() {
        // Without network, enters the first room that LiveUtils.getRoomByIndex returns, if there
        // is one. With network, requests allStarRoomList and enters its first room. A 暂无推荐 toast
        // covers a request failure or an empty result.
        if (!AppUtils.isNetworkAvailable()) {
            RoomListResult.Data roomInfo = LiveUtils.getRoomByIndex(0);
            if (roomInfo != null) {
                ShowUtils.enterRoom(context, roomInfo, "关注邂逅");
            }
        } else {
            PublicAPI.allStarRoomList(UserUtils.getUserId(), 0, 0, 1, 0).execute(new RequestCallback<RoomListResult>() {
                @Override
                public void onRequestFailure(RoomListResult roomListResult) {
                    PromptUtils.showLongToast("暂无推荐");
                }

                @Override
                public void onRequestSuccess(RoomListResult roomListResult) {
                    if (roomListResult != null && roomListResult.getDataList().size() > 0) {
                        RoomListResult.Data roomInfo = roomListResult.getDataList().get(0);
                        ShowUtils.enterRoom(context, roomInfo, "关注邂逅");
                    } else {
                        PromptUtils.showLongToast("暂无推荐");
                    }
                }
            });
        }
    }

    /**
     * 弹出取消管理的基础窗口
     *
     * @param starName 主播昵称
     * @param starId   主播id
     */
    private void showRemoveManageDialog(final String starName, final long starId){
        // Builds a fresh dialog on each call and hands it to typedef6RemoveFavoriteStar, which
        // fills it in and shows it.
        UiAlertDialog builder = new UiAlertDialog(context);
        typedef6RemoveFavoriteStar(starName, builder, starId);
    }

    /**
     * 删除我的管理方法
     */
    private void typedef6RemoveFavoriteStar(String name, UiAlertDialog dialog, final long starId) {
        // The formatted message must contain the nickname. indexOf finds its first occurrence for
        // the bold span; a missing name would give -1 and make setSpan throw.
        String text = String.format(context.getString(R.string.remove_manage_star), name);
        SpannableString sp = new SpannableString(text);
        sp.setSpan(new StyleSpan(Typeface.BOLD), text.indexOf(name), text.indexOf(name) + name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        dialog.setTitle(sp);
        // Confirming sends REQUEST_REMOVE_MY_MANAGE_STAR for starId through CommandCenter. The
        // cancel button is given no listener.
        dialog.setPositiveButton(context.getString(R.string.remove_manage), new DialogInterface.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(DialogInterface dialog, int which) {
                CommandCenter.instance().exeCommand(new Command(CommandID.REQUEST_REMOVE_MY_MANAGE_STAR, starId));
                SensorsDataAutoTrackHelper.trackDialog(dialog, which);

            }
        });
        dialog.setNegativeButton(context.getString(R.string.cancle_text), null);
        dialog.show();
    }


}
