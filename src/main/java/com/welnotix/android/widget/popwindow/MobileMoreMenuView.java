/*
 * Runs a full-screen popup over a live room with three parts: a grid of room actions, a panel of
 * four randomly picked recommended rooms, and a share button. The grid is driven by three parallel
 * lists of titles, icons and LiveMenuItem values that share one index. The up/down button switches
 * the grid between its first six items and the full list while sliding the bottom layout. show3
 * hides the host's bottom button, shows the window and syncs the mode and love-group items. It
 * then requests a room list, caches it through RoomResultUtils.a and fills the panel from that
 * cache in refreshRecommend. Dismissing posts the matching show-bottom-button key and clears the
 * static menuShowing flag 300 ms later.
 */
package com.welnotix.android.widget.popwindow;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.GridLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.activity.mobile.show.MobileLiveActivity;
import com.welnotix.android.activity.settings.SettingsActivity;
import com.welnotix.android.activity.shop.SendBroadcastActivity;
import com.welnotix.android.activity.user.account.AccountSettingsActivity;
import com.welnotix.android.activity.user.account.ModifyNicknameActivity;
import com.welnotix.android.activity.user.my.MyRecordActivity;
import com.welnotix.android.cloudapi.PublicAPI;
import com.welnotix.android.cloudapi.config.RoomType;
import com.welnotix.android.cloudapi.data.ShareAwardsData;
import com.welnotix.android.cloudapi.result.RoomListResult;
import com.welnotix.android.cloudapi.result.StarRoomInfo;
import com.welnotix.android.base.ActivityManager;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.modules.rank.RoomListType;
import com.welnotix.android.storage.environment.Preferences;
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils;
import com.welnotix.android.support.sensors.SensorsConfig;
import com.welnotix.android.support.sensors.SensorsUtils;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.utils.RoomResultUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.utils.LoginUtils;
import com.welnotix.android.utils.ShowUtils;
import com.welnotix.android.widget.dialog_string.DialogString;
import com.welnotix.android.widget.live.SendShortcutDialog;
import com.welnotix.android.widget.live.menu.LiveMenuItem;
import com.welnotix.android.wxapi.ShareInfoResult;
import com.welnotix.android.wxapi.dialog.ShareSelectDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

/**
 * A PopupWindow that is also the click listener for the up/down button, the refresh and share
 * buttons and the four recommended covers; grid items use the separate itemClickListener.
 */
public class MobileMoreMenuView extends PopupWindow implements View.OnClickListener {

    /**
     * Static, so every instance shares it; init passes it an argument array and loadRecommendRooms
     * requests and caches rooms under it.
     */
    public static RoomListType roomListType = RoomListType.FAST_FAV_STAR_SORT;

    /**
     * Static flag set by show3 and cleared 300 ms after dismissal, so it stays true while the
     * window is still closing.
     */
    public static boolean menuShowing = false;

    private Context context;

    private View anchorView;

    private GridView menuGrid;

    /**
     * menuTitles, iconResIds and menuItems must stay the same length and order, because getView
     * reads all three at the same grid position.
     */
    private List<String> menuTitles;

    private List<Integer> iconResIds;

    private List<LiveMenuItem> menuItems;

    private MenuAdapter menuAdapter;

    private TextView upDownButton;

    private GridLayout recommendLayout;

    private ImageView recommendCover1;

    private ImageView recommendCover2;

    private ImageView recommendCover3;

    private ImageView recommendCover4;

    private TextView recommendName1;

    private TextView recommendName2;

    private TextView recommendName3;

    private TextView recommendName4;

    /**
     * Holds the current picks in cover order 1 to 4, so openRecommendRoom can map a cover index
     * straight to a room.
     */
    private List<RoomListResult.Data> recommendRooms = new ArrayList<RoomListResult.Data>();

    private RelativeLayout bottomLayout;

    private RelativeLayout bottomContentLayout;

    /**
     * Starts true to match visibleItemCount 6; the up/down button flips both together.
     */
    private boolean expanded = true;

    /**
     * Measured from bottomLayout at collapse time and reused as the slide distance when expanding
     * again.
     */
    private int expandedHeight;

    /**
     * Fixed to 56dp in init; the collapsed bottom layout is given exactly this height.
     */
    private int collapsedHeight;

    private boolean audioLiveMode;

    // 切换音视频模式的位置
    private int liveModelIndex = 10;

    // 展开时的item数量
    private int visibleItemCount = 6;

    /**
     * True while a room request is in flight; refreshRecommend does nothing until it clears.
     */
    private boolean loadingRooms = false;

    /**
     * All setup is done in init; width and height stay unset until setAnchorView.
     */
    public MobileMoreMenuView(Context context) {
        init(context);
    }

    /**
     * The order matters: views are looked up before initMenuData, because initMenuData attaches
     * the adapter to menuGrid.
     */
    private void init(Context context) {
        this.context = context;
        this.audioLiveMode = false;
        View view = View.inflate(context, R.layout.layout_mobile_more_menu_view, null);
        this.setContentView(view);
        this.setOutsideTouchable(true);
        this.setAnimationStyle(R.style.MoreMenuAnimation);
        // Restores the host's bottom button on every dismissal, whether it comes from the mask, an
        // item or outside touch.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_SHOW_BOTTOM_BUTTON);
                // The Handler is bound to the looper of the thread that runs onDismiss; the 300 ms
                // delay keeps menuShowing true past the dismissal itself.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        menuShowing = false;
                    }
                }, 300);
            }
        });
        // Touching the mask outside the menu content closes the popup.
        view.findViewById(R.id.mask).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                MobileMoreMenuView.this.dismiss();
                // Returning false leaves the touch unconsumed, so it can still reach other
                // handlers.
                return false;
            }
        });
        this.menuGrid = (GridView) view.findViewById(R.id.id_menu_gridview);
        this.upDownButton = (TextView) view.findViewById(R.id.id_mobile_more_up_down);
        upDownButton.setOnClickListener(this);
        (view.findViewById(R.id.A042b031)).setOnClickListener(this);
        (view.findViewById(R.id.A042b032)).setOnClickListener(this);

        this.recommendLayout = (GridLayout) view.findViewById(R.id.id_mobile_menu_recommend_layout);
        this.recommendCover1 = (ImageView) view.findViewById(R.id.A042t01l001);
        this.recommendCover2 = (ImageView) view.findViewById(R.id.A042t01l002);
        this.recommendCover3 = (ImageView) view.findViewById(R.id.A042t01l003);
        this.recommendCover4 = (ImageView) view.findViewById(R.id.A042t01l004);
        this.recommendCover1.setOnClickListener(this);
        this.recommendCover2.setOnClickListener(this);
        this.recommendCover3.setOnClickListener(this);
        this.recommendCover4.setOnClickListener(this);

        this.recommendName1 = (TextView) view.findViewById(R.id.id_more_name1);
        this.recommendName2 = (TextView) view.findViewById(R.id.id_more_name2);
        this.recommendName3 = (TextView) view.findViewById(R.id.id_more_name3);
        this.recommendName4 = (TextView) view.findViewById(R.id.id_more_name4);
        this.bottomLayout = (RelativeLayout) view.findViewById(R.id.id_menu_bottom_layout);
        this.bottomContentLayout = (RelativeLayout) view.findViewById(R.id.id_menu_bottom_content_layout);
        this.collapsedHeight = DisplayUtils.dp2px(56);
        roomListType.a(new String[]{"0", "true", null, null});
        // Builds the 13-entry menu lists and sets the grid adapter; this must run after menuGrid
        // is assigned.
        initMenuData();
    }

    /**
     * Only stores the flag; the grid text and icon change on the next updateLiveModelItem, which
     * show3 calls.
     */
    public void setAudioLiveMode(boolean audioModel) {
        this.audioLiveMode = audioModel;
    }

    @Override
    public void onClick(View view) {
        // Dispatches on view id among the up/down, refresh and share buttons and the four covers.
        int vid = view.getId();
        if (vid == R.id.id_mobile_more_up_down) {
            // Collapse: e.g. if bottomLayout is 600px tall and 56dp is 168px, dy is 432, so the
            // layout slides down 432px and then gets a fixed 168px bottom-aligned height with its
            // content hidden.
            if (expanded) {
                upDownButton.setText("收起");
                Drawable drawable = context.getResources().getDrawable(R.drawable.icon_mobile_more_up);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                upDownButton.setCompoundDrawables(null, drawable, null, null);
                // -1 makes getCount fall back to the full list size, so the collapsed state lists
                // every item.
                visibleItemCount = -1;
                expanded = false;
                // Read before the layout params change, so this is the full expanded height that
                // the expand branch slides back by.
                this.expandedHeight = bottomLayout.getHeight();
                int dy = expandedHeight - collapsedHeight;
                TranslateAnimation transAnim = new TranslateAnimation(0, 0, 0, dy);
                transAnim.setDuration(400);
                // fillAfter holds the moved position until onAnimationEnd replaces it with real
                // layout params; clearAnimation there stops the offset being applied twice.
                transAnim.setFillAfter(true);
                bottomLayout.setAnimation(transAnim);
                transAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Clears the translation first, so the new params alone set where the
                        // layout sits.
                        bottomLayout.clearAnimation();
                        bottomContentLayout.setVisibility(View.GONE);
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                                collapsedHeight);
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                        bottomLayout.setLayoutParams(layoutParams);
                    }
                });

                transAnim.startNow();

            } else {

                // Expand: slides the layout up by the same dy, using expandedHeight from the last
                // collapse; expanded starts true, so a collapse always comes first.
                upDownButton.setText("展开");
                Drawable drawable = context.getResources().getDrawable(R.drawable.icon_mobile_more_down);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                upDownButton.setCompoundDrawables(null, null, null, drawable);
                // Back to showing only the first six grid items.
                visibleItemCount = 6;
                expanded = true;
                int dy = expandedHeight - collapsedHeight;
                TranslateAnimation transAnim = new TranslateAnimation(0, 0, 0, -dy);
                transAnim.setDuration(400);
                transAnim.setFillAfter(true);
                bottomLayout.setAnimation(transAnim);
                transAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        bottomLayout.clearAnimation();
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                        // The expanded layout fills the parent below a top margin of
                        // DisplayUtils.dp2px(144). The content is made visible only after the params
                        // are applied.
                        layoutParams.setMargins(0, DisplayUtils.dp2px(144), 0, 0);
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                        bottomLayout.setLayoutParams(layoutParams);
                        // Content is shown only after the full-size params are applied, so it
                        // never appears inside the 56dp strip.
                        bottomContentLayout.setVisibility(View.VISIBLE);
                    }
                });

                transAnim.startNow();
            }
            // Posted 150 ms into the 400 ms slide, so the grid's item count changes while the
            // layout is still moving.
            bottomLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    menuAdapter.notifyDataSetChanged();
                }
            }, 150);

        } else if (vid == R.id.A042b031) {
            // Redraws four picks from the cached room list without a new request; ignored while
            // loadingRooms is true.
            refreshRecommend();
        } else if (vid == R.id.A042t01l001) {

            // Covers 1 to 4 map to recommendRooms indexes 0 to 3.
            openRecommendRoom(0);

        } else if (vid == R.id.A042t01l002) {

            openRecommendRoom(1);

        } else if (vid == R.id.A042t01l003) {

            openRecommendRoom(2);

        } else if (vid == R.id.A042t01l004) {

            openRecommendRoom(3);
        } else if (vid == R.id.A042b032) {
            // Sharing needs a logged-in user; otherwise the login dialog is shown instead.
            if (UserUtils.isAlreadyLogin()) {
                shareRoom();
            } else {
                LoginUtils.showDifferentLoginDialog(context, DialogString.getLoginTip());
            }
            // The tracking event is sent whether or not the user was logged in.
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("client_type", "Android");
                jsonObject.put("type", SensorsConfig.LiveMobileRoomType.SHARE.getValue());
                SensorsUtils.track("new_live_mobile_room", jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 打开一个推荐房间
     */
    private void openRecommendRoom(int index) {
        // An index beyond the current picks does nothing, e.g. while the panel is hidden and the
        // list is empty.
        if (recommendRooms.size() > index) {
            this.dismiss();
            // A new list gets copies of the references, so a later clear of recommendRooms does
            // not empty the activity's static list.
            MobileLiveActivity.sRoomList = new ArrayList<RoomListResult.Data>();
            MobileLiveActivity.sRoomList.addAll(recommendRooms);
            MobileLiveActivity.sRoomIndex = index;
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_MOBILE_UPDATE_ROOM_SCROLL);
            // The room id is passed in both id positions; the other arguments are fixed defaults.
            StarRoomInfo roomInfo = new StarRoomInfo(true, recommendRooms.get(index).getId(), recommendRooms.get(index).getId(), null, "", null, 0, 0, "",
                    0, 0, 0, 0, 0, null);
            // Set before ShowUtils.a so the channel value is already in place when the room opens.
            SensorsConfig.h = SensorsConfig.VideoChannelType.MOBILE_ROOM_RECOMMEND.a();
            ShowUtils.a(context, roomInfo, MobileLiveActivity.class);
        }
    }

    /**
     * Needs more than four cached rooms: with exactly four or fewer, or no cache at all, the panel
     * is made invisible.
     */
    private void refreshRecommend() {
        if (!loadingRooms) {
            RoomListResult roomListResult = RoomResultUtils.a(RoomListType.FAST_FAV_STAR_SORT);
            // With no cached result the panel is hidden and nothing else changes.
            if (roomListResult == null) {
                recommendLayout.setVisibility(View.INVISIBLE);
                return;
            }
            int totalSize = roomListResult.getDataList().size();
            // Covers are requested at a 110dp square size, with img_room_def as the default image.
            int mSize = DisplayUtils.dp2px(110);
            // Cleared before refilling, so the list order matches covers 1 to 4.
            recommendRooms.clear();
            if (roomListResult != null && totalSize > 4) {
                List<RoomListResult.Data> dataList = roomListResult.getDataList();
                recommendLayout.setVisibility(View.VISIBLE);
                Random random = new Random();

                List<Integer> indexList = new ArrayList<Integer>();

                // Picks four distinct indexes by retrying duplicates; e.g. with 30 rooms the draws
                // 7, 2, 7, 19, 11 keep 7, 2, 19, 11. totalSize is at least 5 here, so the loop
                // ends.
                while (indexList.size() < 4) {
                    int num = random.nextInt(totalSize);
                    if (!indexList.contains(num)) {
                        indexList.add(num);
                    }
                }

                RoomListResult.Data r1 = dataList.get(indexList.get(0));
                recommendRooms.add(r1);
                // Rooms whose live type is MOBILE use getAppCoverUrl; every other type uses
                // getCoverUrl.
                ImageUtils.requestImage(recommendCover1,
                        r1.getLiveType() != RoomType.MOBILE.getValue() ? r1.getCoverUrl() : r1.getAppCoverUrl(), mSize,
                        mSize, R.drawable.img_room_def);
                recommendName1.setText(r1.getNickName());

                RoomListResult.Data r2 = dataList.get(indexList.get(1));
                recommendRooms.add(r2);
                ImageUtils.requestImage(recommendCover2,
                        r2.getLiveType() != RoomType.MOBILE.getValue() ? r2.getCoverUrl() : r2.getAppCoverUrl(),
                        mSize, mSize, R.drawable.img_room_def);
                recommendName2.setText(r2.getNickName());

                RoomListResult.Data r3 = dataList.get(indexList.get(2));

                recommendRooms.add(r3);
                ImageUtils.requestImage(recommendCover3,
                        r3.getLiveType() != RoomType.MOBILE.getValue() ? r3.getCoverUrl() : r3.getAppCoverUrl(),
                        mSize, mSize, R.drawable.img_room_def);
                recommendName3.setText(r3.getNickName());

                RoomListResult.Data r4 = dataList.get(indexList.get(3));
                recommendRooms.add(r4);
                ImageUtils.requestImage(recommendCover4,
                        r4.getLiveType() != RoomType.MOBILE.getValue() ? r4.getCoverUrl() : r4.getAppCoverUrl(),
                        mSize, mSize, R.drawable.img_room_def);
                recommendName4.setText(r4.getNickName());
            } else {
                recommendLayout.setVisibility(View.INVISIBLE);
            }

        }
    }

    /**
     * Must be called before show3, which does nothing without an anchor; -1 is MATCH_PARENT width,
     * and the height is the screen height minus the status bar.
     */
    public void setAnchorView(View anchorView) {
        this.anchorView = anchorView;
        this.setWidth(-1);
        this.setHeight(DisplayUtils.heightPixels - DisplayUtils.getStatusBarHeight());
    }

    /**
     * Ignored when no anchor is set or the window is already open. The popup is placed with right
     * gravity and a y offset of half the status bar height.
     */
    public void show3() {
        if (this.anchorView != null && !this.isShowing()) {
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_HIDE_BOTTOM_BUTTON);
            this.showAtLocation(anchorView, Gravity.RIGHT, 0, DisplayUtils.getStatusBarHeight() / 2);
            menuShowing = true;
            // Runs before the request, so the grid is correct as soon as the window appears.
            updateLiveModelItem();
            loadRecommendRooms();
        }
    }

    /**
     * Calls updateLoveGroupItem first because it moves liveModelIndex between 10 and 11. The mode
     * slot then offers the other mode: audio mode shows the video-mode entry, and the reverse.
     */
    public void updateLiveModelItem() {

        updateLoveGroupItem();

        if (this.audioLiveMode) {
            iconResIds.set(liveModelIndex, R.drawable.icon_menu_video_model);
            menuTitles.set(liveModelIndex, "视频模式");
        } else {
            iconResIds.set(liveModelIndex, R.drawable.icon_menu_audio_model);
            menuTitles.set(liveModelIndex, "音频模式");
        }

        menuAdapter.notifyDataSetChanged();
    }

    /**
     * Index 10 holds LIVE_MODEL, matching the default liveModelIndex; adding or reordering an
     * entry means changing all three lists and that index together.
     */
    private void initMenuData() {
        menuTitles = new ArrayList<String>();
        menuTitles.add("切换账号");
        menuTitles.add("财富中心");
        menuTitles.add("切换主题");
        menuTitles.add("上头条");
        menuTitles.add("推荐主播");
        menuTitles.add("吞噬主播");
        menuTitles.add("强吻主播");
        menuTitles.add("全场禁言");
        menuTitles.add("发广播");
        menuTitles.add("更改昵称");
        menuTitles.add("音频模式");
        menuTitles.add("收藏到桌面");
        menuTitles.add("设置");

        menuItems = new ArrayList<LiveMenuItem>();
        menuItems.add(LiveMenuItem.ACCOUNT_MANAGE);
        menuItems.add(LiveMenuItem.WEALTH_CENTER);
        menuItems.add(LiveMenuItem.ROOM_STYLE);
        menuItems.add(LiveMenuItem.GRAB_HEADLINE);
        menuItems.add(LiveMenuItem.RECOMMEND_STAR);
        menuItems.add(LiveMenuItem.SPOOF_STAR);
        menuItems.add(LiveMenuItem.FORCED_KISS);
        menuItems.add(LiveMenuItem.SHUTUP_ROOM);
        menuItems.add(LiveMenuItem.BROADCAST);
        menuItems.add(LiveMenuItem.MODIFY_NICKNAME);
        menuItems.add(LiveMenuItem.LIVE_MODEL);
        menuItems.add(LiveMenuItem.SHORTCUT);
        menuItems.add(LiveMenuItem.SETTINGS);

        iconResIds = new ArrayList<Integer>();
        iconResIds.add(R.drawable.icon_menu_account_manage);
        iconResIds.add(R.drawable.icon_menu_wealth);
        iconResIds.add(R.drawable.icon_menu_room_style);
        iconResIds.add(R.drawable.icon_menu_grab_headline);
        iconResIds.add(R.drawable.icon_menu_recommend);
        iconResIds.add(R.drawable.icon_menu_spoof);
        iconResIds.add(R.drawable.icon_menu_force_kiss);
        iconResIds.add(R.drawable.icon_menu_shutup);
        iconResIds.add(R.drawable.icon_menu_broadcast);
        iconResIds.add(R.drawable.icon_menu_modify_nickname);
        iconResIds.add(R.drawable.icon_menu_audio_model);
        iconResIds.add(R.drawable.icon_menu_shortcut);
        iconResIds.add(R.drawable.icon_menu_settings);

        menuAdapter = new MenuAdapter(context);
        menuGrid.setAdapter(menuAdapter);
    }

    /**
     * Binds grid cells from the outer class's three lists and its visibleItemCount.
     */
    private class MenuAdapter extends BaseAdapter {

        private Context context;

        public MenuAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // Returns 6 while expanded; -1 while collapsed falls through to the full list size, 13
            // or 14.
            return visibleItemCount > 0 ? visibleItemCount : menuTitles.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled cells reuse the ViewHolder stored as the view's tag instead of repeating
            // the lookups.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.mobile_menu_grid_item, null);
                holder = new ViewHolder();
                holder.bindViews(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.titleView.setText(menuTitles.get(position));
            holder.iconView.setImageResource(iconResIds.get(position));
            // The LiveMenuItem travels on the item layout under tag_second, where
            // itemClickListener reads it back; it is rebound each time because recycled cells
            // change position.
            holder.itemLayout.setTag(R.id.tag_second, menuItems.get(position));
            holder.itemLayout.setOnClickListener(itemClickListener);
            return convertView;
        }

        class ViewHolder {
            private ImageView iconView;

            private TextView titleView;

            private View itemLayout;

            private void bindViews(View convertView) {
                itemLayout = convertView.findViewById(R.id.id_menu_item);
                iconView = (ImageView) convertView.findViewById(R.id.id_menu_img);
                titleView = (TextView) convertView.findViewById(R.id.id_menu_text);
            }
        }
    }

    /**
     * When LiveCommonData.Y() is true, the love-group entry goes in at index 3 of all three lists,
     * pushing LIVE_MODEL from 10 to 11. The contains checks keep repeat calls from adding it
     * twice. Exceptions are caught and ignored.
     */
    private void updateLoveGroupItem() {
        try {
            // 真爱团选项插在上头条之前（第4个位置）
            if (LiveCommonData.Y()) {
                liveModelIndex = 11;
                if (!menuTitles.contains("真爱团")) {
                    menuTitles.add(3, "真爱团");
                }
                if (!menuItems.contains(LiveMenuItem.LOVE_GROUP)) {
                    menuItems.add(3, LiveMenuItem.LOVE_GROUP);
                }
                if (!iconResIds.contains(R.drawable.icon_menu_love_group)) {
                    iconResIds.add(3, R.drawable.icon_menu_love_group);
                }
            } else {
                // An item inserted earlier is removed from all three lists, so the mode item
                // returns to index 10.
                liveModelIndex = 10;
                menuTitles.remove("真爱团");
                menuItems.remove(LiveMenuItem.LOVE_GROUP);
                // Integer.valueOf selects remove(Object), so the drawable id is removed by value
                // and not used as a list index.
                iconResIds.remove(Integer.valueOf(R.drawable.icon_menu_love_group));
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Handles every grid cell. Each case sets its tracking key and either starts an activity,
     * opens a dialog or posts a DataChangeNotification key for the host.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            String sensorEvent = "";
            LiveCommonData.getRoomId();
            LiveCommonData.A();
            LiveCommonData.B();
            boolean isLogined = UserUtils.isAlreadyLogin();
            // The enum stored by getView under tag_second for this cell.
            LiveMenuItem menuItem = (LiveMenuItem) v.getTag(R.id.tag_second);
            switch (menuItem) {
                case ACCOUNT_MANAGE:
                    sensorEvent = "A042b017";
                    context.startActivity(new Intent(context, AccountSettingsActivity.class));
                    break;
                case WEALTH_CENTER:
                    sensorEvent = "A042b018";
                    // Login-gated cases return early, so no click is tracked and the menu stays
                    // open behind the login dialog.
                    if (!isLogined) {
                        LoginUtils.showDifferentLoginDialog(context, DialogString.getLoginTip());
                        return;
                    }
                    Intent intent = new Intent(context, MyRecordActivity.class);
                    context.startActivity(intent);
                    break;
                case ROOM_STYLE:
                    sensorEvent = "A042b019";
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_MOBILE_SHOW_UPDATE_STYLE);
                    break;
                case GRAB_HEADLINE:
                    sensorEvent = "A042b021";
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_MOBILE_SHOW_GRAB_HEADLINE);
                    break;
                case RECOMMEND_STAR:
                    sensorEvent = "A042b022";
                    if (!isLogined) {
                        LoginUtils.showDifferentLoginDialog(context, DialogString.getLoginTip());
                        return;
                    }
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_MOBILE_SHOW_RECOMMEND_STAR);
                    break;
                case SPOOF_STAR:
                    sensorEvent = "A042b023";
                    if (!isLogined) {
                        LoginUtils.showDifferentLoginDialog(context, DialogString.getLoginTip());
                        return;
                    }
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_MOBILE_SHOW_SPOOF_STAR);
                    break;
                case FORCED_KISS:
                    sensorEvent = "A042b024";
                    if (!isLogined) {
                        LoginUtils.showDifferentLoginDialog(context, DialogString.getLoginTip());
                        return;
                    }
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_MOBILE_SHOW_FORCE_KISS_STAR);
                    break;
                case SHUTUP_ROOM:
                    sensorEvent = "A042b025";
                    if (!isLogined) {
                        LoginUtils.showDifferentLoginDialog(context, DialogString.getLoginTip());
                        return;
                    }
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_SHUTUP_ROOM);
                    break;
                case BROADCAST:
                    sensorEvent = "A042b026";
                    if (!isLogined) {
                        LoginUtils.showDifferentLoginDialog(context, DialogString.getLoginTip());
                        return;
                    }
                    Intent sendBroadcastIntent = new Intent(context, SendBroadcastActivity.class);
                    sendBroadcastIntent.putExtra("room_id", LiveCommonData.getRoomId());
                    // The broadcast screen receives the current room id and room type value as
                    // extras.
                    sendBroadcastIntent.putExtra("room_type", LiveCommonData.getRoomType().getValue());
                    context.startActivity(sendBroadcastIntent);
                    break;
                case MODIFY_NICKNAME:
                    sensorEvent = "A042b027";
                    if (!isLogined) {
                        LoginUtils.showDifferentLoginDialog(context, DialogString.getLoginTip());
                        return;
                    }
                    Intent intent1 = new Intent(context, ModifyNicknameActivity.class);
                    context.startActivity(intent1);
                    break;
                // Posts the switch key for the other mode, then rewrites the slot at
                // liveModelIndex so it offers the mode just left, and flips the flag.
                case LIVE_MODEL:
                    sensorEvent = "A042b028";
                    if (audioLiveMode) {
                        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.SWITCH_TO_VIDEO_LIVE_MODE);
                        iconResIds.set(liveModelIndex, R.drawable.icon_menu_audio_model);
                        menuTitles.set(liveModelIndex, "音频模式");
                        audioLiveMode = false;
                    } else {
                        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.SWITCH_TO_AUDIO_LIVE_MODE);
                        iconResIds.set(liveModelIndex, R.drawable.icon_menu_video_model);
                        menuTitles.set(liveModelIndex, "视频模式");
                        audioLiveMode = true;
                    }
                    menuAdapter.notifyDataSetChanged();
                    break;
                case SHORTCUT:
                    sensorEvent = "A042b029";
                    new SendShortcutDialog(context).show();
                    break;
                case SETTINGS:
                    sensorEvent = "A042b030";
                    context.startActivity(new Intent(context, SettingsActivity.class));
                    break;
                case LOVE_GROUP:
                    sensorEvent = "A042b020";
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_MOBILE_SHOW_LOVE_GROUP);
                    break;
            }
            // Reached by every case that does not return early, LIVE_MODEL included, so the click
            // is tracked and the menu closes.
            SensorsAutoTrackUtils.getInstance().clickTrack(v, sensorEvent);
            MobileMoreMenuView.this.dismiss();
        }
    };

    /**
     * The request is skipped when StringUtils.b returns true for the access token. Failures are
     * ignored, and a null result shows nothing.
     */
    private void shareRoom() {
        String starId = UserUtils.getAccessToken();
        if (!StringUtils.b(starId)) {
            PublicAPI.h(starId).executeWithToken(UserUtils.getAccessToken(), new RequestCallback<ShareAwardsData>() {
                @Override
                public void onRequestFailure(ShareAwardsData result) {

                }

                @Override
                public void onRequestSuccess(ShareAwardsData result) {
                    if (result != null) {
                        final ShareAwardsData.DataBean dataBean = result.getData();
                        // The share data comes from the current room's LiveCommonData values, with
                        // 0 passed to a(int).
                        final ShareInfoResult shareInfo = new ShareInfoResult();
                        shareInfo.c(LiveCommonData.D());
                        shareInfo.d(LiveCommonData.D());
                        shareInfo.a(LiveCommonData.getRoomId());
                        shareInfo.f(LiveCommonData.A());
                        shareInfo.b((long) LiveCommonData.x());
                        shareInfo.a(0);

                        // The dialog waits for this callback, so it appears only after the image
                        // path lookup returns.
                        ImageUtils.getCacheImageDir(context, LiveCommonData.D(), new ImageUtils.ImagePathCallback() {
                            @Override
                            public void a(String path) {
                                // An empty path leaves the share image unset, but the dialog is
                                // still shown.
                                if (!TextUtils.isEmpty(path)) {
                                    shareInfo.b(path);
                                }
                                // The current room id is saved under star_room_id_share_record
                                // before the dialog opens.
                                Preferences.a().putLong("star_room_id_share_record", LiveCommonData.getRoomId()).apply();
                                // The dialog is built on the context returned by
                                // ActivityManager.a().b(), not on this popup's context.
                                ShareSelectDialog shareSelectDialog = new ShareSelectDialog(
                                        ActivityManager.a().b(),
                                        shareInfo, 0);
                                shareSelectDialog.a(dataBean);
                                shareSelectDialog.show();
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Sets loadingRooms so the refresh button is ignored until a reply, then requests page 1 with
     * size 30 under the shared roomListType. A failure only clears the flag, and the panel keeps
     * what it had.
     */
    private void loadRecommendRooms() {
        this.loadingRooms = true;
        ShowUtils.a(roomListType, 1, 30).a(new RequestCallback<RoomListResult>() {
            @Override
            public void onRequestFailure(RoomListResult result) {
                loadingRooms = false;
            }

            @Override
            public void onRequestSuccess(RoomListResult result) {
                // Cleared before refreshRecommend, because refreshRecommend does nothing while the
                // flag is set.
                loadingRooms = false;
                result.setPage(1);
                // Size is set to the count actually returned, e.g. 22 rooms for a request of 30
                // gives size 22.
                result.setSize(result.getDataList().size());
                RoomResultUtils.a(roomListType, result);
                // Reads the result back from the cache under FAST_FAV_STAR_SORT, which is also
                // roomListType's default.
                refreshRecommend();
            }
        });
    }
}
