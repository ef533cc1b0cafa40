/*
 * Shows the user's followed or guarded stars as a list, and shows a single placeholder row with a
 * button that picks a room when there are none. getCount decides between the two modes and sets
 * isShowEmpty, which getView reads right after calling it. Each row click checks the live and
 * co-host state, records a tracking event, sets the scroll data for the room, and enters the
 * star's room. A long click opens a removal dialog or adds the star as a favourite, depending on
 * the entry's type and whether the star is followed. The placeholder's button either picks a local
 * random room or requests one from PublicAPI.
 */
package com.welnotix.android.widget.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.activity.mobile.room.BroadCastRoomActivity;
import com.welnotix.android.activity.mobile.show.MyLiveInfoActivity;
import com.welnotix.android.base.ActivityManager;
import com.welnotix.android.cloudapi.PublicAPI;
import com.welnotix.android.cloudapi.data.FavStarInfo;
import com.welnotix.android.cloudapi.result.RoomListResult;
import com.welnotix.android.cloudapi.result.StarRoomInfo;
import com.welnotix.android.control.command.Command;
import com.welnotix.android.control.command.CommandCenter;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.modules.CommandID;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils;
import com.welnotix.android.support.sensors.SensorsConfig;
import com.welnotix.android.utils.AppUtils;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.FollowedStarUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.utils.LevelUtils;
import com.welnotix.android.utils.LiveUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.ShowUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.widget.baseUi.UiAlertDialog;
import com.welnotix.android.widget.dialog.RemoveFavoriteRoomDialog;
import com.welnotix.android.widget.live.LevelSpanUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MyFavListAdapter extends BaseAdapter {
    /**
     * One day in milliseconds (86,400,000), used to turn a guard's remaining time into whole days.
     */
    private static final long DAY_IN_MILLIS = TimeUnit.DAYS.toMillis(1);

    /**
     * Used to inflate rows, load strings, show dialogs and enter rooms, so it must be able to
     * start activities and show dialogs.
     */
    private           Context           mContext;
    /**
     * The list the rows come from; null is treated the same as empty and shows the placeholder.
     */
    private           List<FavStarInfo> mStarsList;
    /**
     * Passed unchanged to LiveUtils.setScroolDataOutSide on each row click, so a null value is
     * forwarded as it is.
     */
    private           List<RoomListResult.Data> mRoomList;
    /**
     * Written only by getCount and read by getView after it calls getCount, so it matches the
     * current list size.
     */
    private           boolean           isShowEmpty           = false;
    /**
     * Values compared with FavStarInfo.getType(); a type that matches none of the other four,
     * FAV_STAR_TYPE included, takes the default FAV tracking branch in the click handler.
     */
    public static final int               FAV_STAR_TYPE         = 0;
    public static final int               FAV_GUARD_TYPE        = 1;
    public static final int               MANAGE_STAR_TYPE      = 2;
    public static final int               MANAGE_LIVE_STAR_TYPE = 3;
    public static final int               MAIN_STAR_TYPE        = 4;

    public MyFavListAdapter(Context context) {
        this.mContext = context;
    }

    public void setRoomList(List<RoomListResult.Data> roomList){
        // Keeps the caller's list reference; it is read only when a row is clicked.
        this.mRoomList = roomList;
    }
    public void setResult(List<FavStarInfo> starInfos) {
        // Stores the caller's list itself rather than a copy, so rows change only after the
        // adapter is told to refresh, such as through notifyDataSetChanged.
        this.mStarsList = starInfos;
    }

    public List<FavStarInfo> getResult() {
        // Creates an empty list on first access, so callers get a non-null list that the adapter
        // also uses; adding to it and refreshing makes the rows appear.
        if (mStarsList == null) {
            mStarsList = new ArrayList<FavStarInfo>();
        }
        return mStarsList;
    }

    public int getCount() {
        int firstitemid = mStarsList == null ? 0 : mStarsList.size();

        // An empty or null list still reports one row, so the list shows the placeholder view
        // instead of nothing.
        if (firstitemid == 0) {
            isShowEmpty = true;
            return 1;
        }

        isShowEmpty = false;
        return firstitemid;
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(final int index, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;

        // Called first so isShowEmpty is fresh before the branch below reads it.
        int count = getCount();
        if (count == 1 && isShowEmpty) {
            // The placeholder is inflated again on every call and never uses the view holder, so a
            // recycled row view is never reused for it.
            view = View.inflate(mContext, R.layout.empty_view_live_info , null);
            view.findViewById(R.id.A088b005).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    enterYuanfenRoom();
                }
            });
            view.setVisibility(View.VISIBLE);
            return view;
        }
        // After getCount, isShowEmpty is false whenever the list has entries, so this condition
        // holds here and a new row is inflated with a new holder.
        if (convertView == null || !isShowEmpty) {
            view = LayoutInflater.from(mContext)
                                 .inflate(R.layout.layout_my_star_list_item_live,
                                          null);
            holder = new ViewHolder();
            holder.mCoverView = (ImageView) view.findViewById(R.id.star_cover);
            holder.mStarNameView = (TextView) view.findViewById(R.id.star_name);
            holder.mStarTimestamp = (TextView) view.findViewById(R.id.star_timestamp);
            holder.mRecommend = (ImageView) view.findViewById(R.id.recommend);
            holder.mPlayingView = view.findViewById(R.id.icon);
            holder.mLevelImageView = (TextView) view.findViewById(R.id.level);
            // The holder is kept on the view so that a reused view can find its child views
            // through getTag.
            view.setTag(holder);

        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        // 设置数据
        if (mStarsList != null && mStarsList.get(index) != null) {
            final FavStarInfo starInfo = mStarsList.get(index);
            ImageUtils.requestImage(holder.mCoverView,
                    starInfo.getUserPicUrl(),
                    DisplayUtils.dp2px(72),
                    DisplayUtils.dp2px(72),
                    R.drawable.default_star_img);

            holder.mStarNameView.setText(starInfo.getNickName());

            // Live or showing stars show a playing icon and their formatted visitor heat; the
            // others show a timestamp text and an invisible icon, which still keeps its layout
            // space.
            if (starInfo.isLive() || starInfo.isShowing()) {
                holder.mPlayingView.setVisibility(View.VISIBLE);

                // Only live guard entries with a future expiry get the "days until expiry" suffix.
                if (starInfo.getType() == FAV_GUARD_TYPE) {
                    long now = System.currentTimeMillis();
                    if (starInfo.getExpireTime() > now) {
                        // Integer division rounds down: 36 hours left gives 1 day, and 5 hours
                        // left gives 0, which the clamp below raises to 1.
                        int day = (int) ((starInfo.getExpireTime() - now) / DAY_IN_MILLIS);
                        if (day < 1) {
                            day = 1;
                        }
                        holder.mStarTimestamp.setText(StringUtils.formatHeat(starInfo.getVisitorCount()) + " | " + day + "天到期");
                    } else {
                        holder.mStarTimestamp.setText(StringUtils.formatHeat(starInfo.getVisitorCount()));
                    }
                } else {
                    holder.mStarTimestamp.setText(StringUtils.formatHeat(starInfo.getVisitorCount()));
                }
            } else {
                holder.mStarTimestamp.setText(FollowedStarUtils.getStarTimestampDsc(starInfo.isLive(), starInfo.getTimestamp()));
                holder.mPlayingView.setVisibility(View.INVISIBLE);
            }

            holder.mRecommend.setVisibility(starInfo.isRecommend() ? View.VISIBLE : View.GONE);
            // The badge level comes from the finance object, while the room info built on click
            // takes its level from the benefit total.
            int iFinanceLevel = (int) LevelUtils.getStarLevelInfo(starInfo.getFinance()).getLevel();
            LevelSpanUtils.INSTANCE.setStarLevelIcon(mContext, holder.mLevelImageView, iFinanceLevel, DisplayUtils.dp2px(15), 10, false, starInfo.getNickName());

            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A click does nothing while LiveCommonData reports the live state, and shows
                    // a toast instead of entering while the user is co-hosting.
                    if (LiveCommonData.getLiveState()) {
                        return;
                    }
                    if (LiveCommonData.isOnLiveSelf()) {
                        PromptUtils.showToast("当前正在连麦，不能进行此操作");
                        return;
                    }
                    /**
                     * 已在该直播间时只提示
                     */
                    if (starInfo.getRoomId() == LiveCommonData.getRoomId() && ActivityManager.instance().isActivityInHistory(BroadCastRoomActivity.class)) {
                        PromptUtils.showToast("您已在该直播间...");
                        return;
                    }

                    String clickEventId;

                    // The entry type sets a static channel value in SensorsConfig and sets the
                    // base of the click event id; both must be set before the tracking call and
                    // the room entry below.
                    if (starInfo.getType() == FAV_GUARD_TYPE) {
                        SensorsConfig.TEMP_VIDEO_CHANNEL = SensorsConfig.VideoChannelType.GUARD.getValue();
                        clickEventId = "A046t01l";
                    } else if (starInfo.getType() == MANAGE_STAR_TYPE) {
                        SensorsConfig.TEMP_VIDEO_CHANNEL = SensorsConfig.VideoChannelType.MANAGER.getValue();
                        clickEventId = "A047t01l";
                    } else if (starInfo.getType() == MANAGE_LIVE_STAR_TYPE) {
                        SensorsConfig.TEMP_VIDEO_CHANNEL = SensorsConfig.VideoChannelType.MY_LIVE_FAV.getValue();
                        clickEventId = "A088l";
                    } else if (starInfo.getType() == MAIN_STAR_TYPE) {
                        SensorsConfig.TEMP_VIDEO_CHANNEL = SensorsConfig.VideoChannelType.FAV.getValue();
                        clickEventId = "A045t02l";
                    } else {
                        SensorsConfig.TEMP_VIDEO_CHANNEL = SensorsConfig.VideoChannelType.FAV.getValue();
                        clickEventId = "A045t01l";
                    }

                    // The row index is formatted with the pattern "000" and appended to the event
                    // id, so each position gets its own id.
                    String numberIndex = StringUtils.formatNumber("000", index);
                    String eventId = clickEventId + numberIndex;
                    SensorsAutoTrackUtils.getInstance().clickTrack(v, eventId, starInfo.getRoomId());

                    StarRoomInfo roomInfo;
                    // The level here comes from the finance benefit total, which is 0 when finance
                    // is null; the two 0 values and the empty string are passed as they are.
                    roomInfo = new StarRoomInfo(
                            starInfo.isLive(), starInfo.getRoomId(), starInfo.getStarId(),
                            starInfo.getUserPicUrl(), starInfo.getRoomPicUrl(), starInfo.getNickName(),
                            0, 0, "", starInfo.getVisitorCount(),
                            (int) LevelUtils.getStarLevelInfo(starInfo.getFinance() != null ? starInfo.getFinance().getBenefitTotal() : 0L).getLevel(),
                            starInfo.getFollowers(), starInfo.getVtype(), starInfo.getLiveType(), starInfo.getFinance());
                    // The room the user is in now is recorded as the preview, with its picture.
                    roomInfo.setPreviewId(LiveCommonData.getRoomId());
                    roomInfo.setPreviewHead(LiveCommonData.getAppPicUrl());
                    //设置滑动数据来源为外部数据，供直播间使用
                    LiveUtils.setScroolDataOutSide(starInfo.isLive(), starInfo.getRoomId(), mRoomList,"");
                    // The reset is sent only when the current activity is MyLiveInfoActivity,
                    // after the scroll data is set and before the room is entered.
                    Activity activity = ActivityManager.instance().getCurrentActivity();
                    if (null != activity && activity instanceof MyLiveInfoActivity){
                        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_RESET_SCROLL_DATA);
                    }
                    ShowUtils.autoEnterLiveOrZone(mContext, roomInfo);
                }
            });

            // Recommended and guard entries get a listener that consumes the long click and does
            // nothing, so no menu or removal dialog opens for them.
            if (starInfo.isRecommend() || starInfo.getType() == FAV_GUARD_TYPE) {
                view.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        return true;
                    }
                });
            } else {
                view.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // Users who are not logged in get the login prompt; all branches return
                        // true, so the long click is always consumed.
                        if (UserUtils.isAlreadyLogin()) {
                            if (starInfo.isRecommend()) {
                                return true;
                            }
                            // Managed stars get the manager removal dialog, followed stars get the
                            // favourite removal dialog, and any other star is added as a favourite
                            // through ADD_FAV_STAR.
                            if (starInfo.getType() == MANAGE_STAR_TYPE) {
                                showRemoveManagerDialog(starInfo.getNickName(), starInfo.getStarId());
                            } else if (FollowedStarUtils.isMyFavStar(starInfo.getStarId())) {
                                RemoveFavoriteRoomDialog.show(mContext, starInfo.getNickName(), starInfo.getStarId());
                            } else {
                                CommandCenter.instance().exeCommand(new Command(CommandID.ADD_FAV_STAR, mContext, starInfo.getStarId(), starInfo.getNickName(), starInfo.getRoomPicUrl(), starInfo.getUserPicUrl(), starInfo.getVisitorCount(), starInfo.getFollowers(), starInfo.isLive(), starInfo.getFinance()));
                            }
                        } else {
                            AppUtils.showLoginAlertDialog(mContext);
                        }
                        return true;
                    }
                });
            }
        }

        return view;
    }

    private void enterYuanfenRoom() {
        // When the flag is false a room is taken from LiveUtils.randomRoomList and nothing happens
        // if it returns null; otherwise one room is requested from the server.
        if (!AppUtils.isDaGuanRecommFlag()) {
            RoomListResult.Data data = LiveUtils.randomRoomList(0);
            if (data != null) {
                ShowUtils.autoEnterLiveOrZone(mContext, data, "关注邂逅");
            }
        } else {
            PublicAPI.allStarRoomList(UserUtils.getUserId(), 0L, 0, 1, 0).execute(new RequestCallback<RoomListResult>() {
                @Override
                public void onRequestSuccess(RoomListResult roomListResult) {
                    // Only the first returned room is used; an empty list or a failed request ends
                    // in the same toast.
                    if (roomListResult != null && roomListResult.getDataList().size() > 0) {
                        RoomListResult.Data data = roomListResult.getDataList().get(0);
                        ShowUtils.autoEnterLiveOrZone(mContext, data, "关注邂逅");
                    } else {
                        PromptUtils.showLongToast("暂无推荐");
                    }
                }

                @Override
                public void onRequestFailure(RoomListResult roomListResult) {
                    PromptUtils.showLongToast("暂无推荐");
                }
            });
        }
    }

    /**
     * Receives the star's id from the long-click handler under the parameter name roomId, and
     * sends it with REQUEST_REMOVE_MY_MANAGE_STAR only when the positive button is pressed.
     */
    private void showRemoveManagerDialog(String nickname, final long roomId) {
        final UiAlertDialog uiAlertDialog = new UiAlertDialog(mContext);
        String text = String.format(mContext.getString(R.string.remove_manage_star), nickname);
        SpannableString spannableString = new SpannableString(text);
        // Only the first place the nickname appears in the formatted text is made bold.
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), text.indexOf(nickname), text.indexOf(nickname) + nickname.length(), Spanned
                .SPAN_EXCLUSIVE_EXCLUSIVE);
        uiAlertDialog.setTitleText(spannableString);
        uiAlertDialog.setPositiveButtonText(mContext.getString(R.string.remove_manage), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                CommandCenter.instance().exeCommand(new Command(CommandID.REQUEST_REMOVE_MY_MANAGE_STAR, roomId));
            }
        });
        uiAlertDialog.setNegativeButtonText(mContext.getString(R.string.cancle_text), null);
        uiAlertDialog.show();
    }

    /**
     * Holds the row's child views, kept on each row through setTag.
     */
    private class ViewHolder {
        public ImageView mCoverView;
        public TextView mStarNameView;
        public TextView mStarTimestamp;
        public View mPlayingView;
        public TextView mLevelImageView;
        public ImageView mRecommend;
    }
}
