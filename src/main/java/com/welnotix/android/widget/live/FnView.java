/*
 * Bottom function panel for the live room: a top section with the star's name, avatar, level
 * progress and ID above a four-column grid of seven function items. Its visibility follows
 * RoomInfo.isInLiveRoom. The first updateVisibility call inside a room finds the top views, wires
 * the more button and sets the grid adapter, and only then does updateStarInfo run, since it
 * writes to those views. The click listener dispatches on the FnItemType stored under
 * R.id.tag_second: it first asks the close listener to close the panel, then opens the matching
 * screen and sends an analytics event. While attached, the panel listens for star switches and
 * guard-request events, closing itself and redrawing the grid.
 */
package com.welnotix.android.widget.live;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.welnotix.android.R;
import com.welnotix.android.activity.AccuseActivity;
import com.welnotix.android.activity.StarZoneActivity;
import com.welnotix.android.activity.rank.WonderGiftActivity;
import com.welnotix.android.activity.shop.GuardListActivity;
import com.welnotix.android.activity.shop.SongOrderActivity;
import com.welnotix.android.activity.user.wealth.CoinMissionActivity;
import com.welnotix.android.utils.LiveRoomBinder;
import com.welnotix.android.utils.LoginChecker;
import com.welnotix.android.utils.LoginNavigator;
import com.welnotix.android.cloudapi.result.RoomStarResult;
import com.welnotix.android.framework.statistics.record.StatKeys;
import com.welnotix.android.framework.statistics.constant.StatConstants;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.framework.utils.EventBinder;
import com.welnotix.android.framework.utils.ImageLoader;
import com.welnotix.android.utils.LevelUtils;
import com.welnotix.android.framework.utils.SessionUtils;
import com.welnotix.android.framework.utils.ToastUtils;
import com.welnotix.android.framework.control.module.ModuleEventCenter;
import com.welnotix.android.framework.control.event.DataChangeListener;
import com.welnotix.android.framework.control.event.EventCenter;
import com.welnotix.android.framework.control.event.ImageEvent;
import com.welnotix.android.framework.modules.ModuleEvent;
import com.welnotix.android.framework.modules.room.RoomInfo;
import com.welnotix.android.helper.listener.LiveCloseListener;
import com.welnotix.android.sdk.lib.utils.NumberUtils;
import com.welnotix.android.widget.common.CompatibleGridView;
import com.welnotix.android.widget.common.RoundImageView;
import com.welnotix.android.widget.live.fn.FnItemType;
import com.umeng.analytics.MobclickAgent;

/**
 * 直播间底部功能悬浮窗
 */
public class FnView extends RelativeLayout implements DataChangeListener {
    /**
     * GridView
     */
    private CompatibleGridView gridView;
    /**
     * 主播名字
     */
    private TextView starNameView;
    /**
     * 主播头像
     */
    private RoundImageView starHeadView;
    /**
     * 等级进度条
     */
    private ProgressBar levelProgressBar;
    /**
     * 等级图标
     */
    private ImageView levelGifIcon;
    /**
     * 等级升级提示文本
     */
    private TextView levelText;
    /**
     * 用户ID
     */
    private TextView userIdText;

    /**
     * 底部悬浮窗是否初始化
     */
    private boolean initialized = false;

    /**
     * 底部悬浮窗关闭监听
     */
    private LiveCloseListener liveCloseListener;
    /**
     * Kept for inflating grid items and for building and starting every Intent in the click
     * listener.
     */
    private Context context;
    private LinearLayout container;
    private View topView;

    /**
     * Parallel arrays indexed by grid position; the adapter's count comes from itemTypes alone.
     */
    String[] itemNames;
    int[] itemIcons;
    FnItemType[] itemTypes;

    public FnView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        itemNames = context.getResources().getStringArray(R.array.fn_bottom_item_names);
        // Grid order: the item at index i of itemTypes uses the icon at index i of itemIcons.
        itemTypes = new FnItemType[]{FnItemType.SONG_ORDER, FnItemType.MISSION, FnItemType.GUARD,
                FnItemType.WONDER_GIFT, FnItemType.ADVICE, FnItemType.SHORTCUT, FnItemType.ACCUSE_STAR};
        itemIcons = new int[]{R.drawable.icon_fn_song, R.drawable.icon_fn_mission, R.drawable.icon_fn_guard,
                R.drawable.icon_fn_wonder, R.drawable.icon_fn_advice, R.drawable.icon_fn_shortcut, R.drawable.icon_fn_accuse};

        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        // -1 is MATCH_PARENT, so the vertical container fills the panel in both directions.
        RelativeLayout.LayoutParams params = new LayoutParams(-1, -1);
        params.addRule(RelativeLayout.CENTER_VERTICAL);

        topView = View.inflate(getContext(), R.layout.live_bottom_fn_top, null);
        // The top section goes in at index 0 and the grid at index 1, so the star info sits above
        // the function items.
        container.addView(topView, 0);

        gridView = new CompatibleGridView(context);
        container.addView(gridView, 1);
        addView(container, params);
        setBackgroundResource(R.drawable.bg_fn_bottom_view);
    }

    /**
     * 更新主播资料
     */
    private void updateStarInfo() {
        // Returns without change when there is no star result or the user id is not positive.
        // getData() is not null-checked.
        RoomStarResult rrs = RoomInfo.getRoomStarResult();
        final RoomStarResult.User user = (rrs == null) ? null : rrs.getData().getUser();
        if (user != null && user.getId() > 0) {
            // Inside a live room the live nickname is shown; otherwise the star's family name is
            // used.
            starNameView.setText((RoomInfo.isInLiveRoom()) ? RoomInfo.getStarNickName() : RoomInfo.getStar().getFamilyName());
            ImageLoader.load(starHeadView, user.getPicUrl(), DisplayUtils.dp2px(40), DisplayUtils.dp2px(40), R.drawable.img_seats_default);

            long currentLevelTotal = 0;
            if (rrs != null) {
                currentLevelTotal = user.getFinance().getBeanCountTotal();
            }

            // Progress is getCurrent over getUpperBound. With current 300 and upper bound 1200,
            // percent is 0.25, the bar is set to 25, and diff 900 goes into the upgrade text.
            LevelUtils.LevelInfo levelInfo = LevelUtils.getLevelInfo(currentLevelTotal);
            long totalInCurrentLevel = levelInfo.getUpperBound();
            long currentRemainLevel = levelInfo.getCurrent();
            float percent = (float) currentRemainLevel / (float) totalInCurrentLevel;
            levelProgressBar.setProgress((int) (percent * 100));

            // The icon comes from RoomInfo's star level, not from the level computed above.
            levelGifIcon.setImageResource(LevelUtils.getLevelIcon(RoomInfo.getStarLevel()));
            long diff = totalInCurrentLevel - currentRemainLevel;

            levelText.setText(String.format(getResources().getString(R.string.show_level_upgrade_formatter),
                    NumberUtils.formatNumber(diff)));

            long cuteNum = user.getCuteNum();
            long id = user.getId();
            // The cute number is shown only when it is positive and differs from the id. With
            // cuteNum 8888 and id 123, "8888" is shown with the icon. With cuteNum 0 the id is
            // shown, and resource 0 leaves no left drawable.
            boolean showCuteNum = cuteNum > 0 && cuteNum != id;
            userIdText.setCompoundDrawablesWithIntrinsicBounds((showCuteNum) ? R.drawable.icon_cute_num : 0, 0, 0, 0);
            userIdText.setCompoundDrawablePadding(DisplayUtils.dp2px(4));
            userIdText.setText("么么号:" + (showCuteNum ? cuteNum : id));

            // Redraws the grid items so they match the star data just shown.
            fnAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 在直播间内时刷新功能列表
     */
    private void refreshOnLiveState() {
        // Called on inflate, on attach and on a star switch; outside a live room the grid is left
        // as it is.
        if (RoomInfo.isInLiveRoom()) {
            fnAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 设置直播间底部悬浮窗的关闭监听器
     *
     * @param liveCloseListener 底部悬浮窗的关闭监听器
     */
    public final void setLiveCloseListener(LiveCloseListener liveCloseListener) {
        this.liveCloseListener = liveCloseListener;
    }

    /**
     * 判断底部悬浮窗是否显示
     *
     * @return 底部悬浮窗是否显示
     */
    public final boolean isBottomVisible() {
        // The panel counts as shown only in a live room and when its bottom edge is within the
        // screen height; a larger bottom means it has slid below the screen.
        return RoomInfo.isInLiveRoom() && (getBottom() <= DisplayUtils.heightPixels);
    }

    /**
     * 显示或者隐藏底部悬浮窗
     */
    public final void updateVisibility() {
        if (RoomInfo.isInLiveRoom()) {
            // One-time setup. The views found here are needed by updateStarInfo, so it must not
            // run before this block.
            if (!initialized) {
                // The more button carries SHARE_LIVE, so the shared click listener opens the star
                // zone for it.
                topView.findViewById(R.id.fn_more_view).setTag(R.id.tag_second, FnItemType.SHARE_LIVE);
                topView.findViewById(R.id.fn_more_view).setOnClickListener(moreClickListener);
                starNameView = (TextView) topView.findViewById(R.id.id_star_name);
                starHeadView = (RoundImageView) topView.findViewById(R.id.id_star_head);
                // These three views are looked up from the whole panel, not from topView, so they
                // may sit anywhere under it.
                levelProgressBar = (ProgressBar) findViewById(R.id.id_fn_level_progressbar);
                levelGifIcon = (ImageView) findViewById(R.id.id_fn_level_gif_icon);
                levelText = (TextView) findViewById(R.id.fn_level_text);
                userIdText = (TextView) topView.findViewById(R.id.txt_fn_user_id);

                updateStarInfo();
                gridView.removeAllViewsInLayout();
                // Four columns with seven items give two rows, four items on top and three below.
                gridView.setNumColumns(4);
                gridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
                gridView.setSelector(getResources().getDrawable(R.drawable.transparent));
                gridView.setAdapter(fnAdapter);
                initialized = true;
            }

            updateStarInfo();
            LiveRoomBinder.bind(this);
            setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE hides the panel but keeps its space in the layout.
            setVisibility(View.INVISIBLE);
        }
    }

    OnClickListener moreClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Snapshot of room and login state taken before dispatch; some cases below read
            // RoomInfo again directly.
            long roomId = RoomInfo.getRoomId();
            boolean isLive = RoomInfo.isLive();
            String liveId = RoomInfo.getLiveId();
            long starId = RoomInfo.getStarId();
            String starNickName = RoomInfo.getStarNickName();
            int starLevel = RoomInfo.getStarLevel();
            boolean isLogin = SessionUtils.isLogin();

            // Closing is requested before every action, including taps that end up starting
            // nothing.
            if (liveCloseListener != null) {
                liveCloseListener.onLiveCloseRequested(true);
            }
            // The tag must be a non-null FnItemType; a switch on null throws NullPointerException.
            switch ((FnItemType) v.getTag(R.id.tag_second)) {
                case WONDER_GIFT:
                    // A room id of 0 or -1, or a missing nickname, skips the screen, but the
                    // analytics event is still sent.
                    if ((roomId != 0L && roomId != -1L) && starNickName != null) {
                        Intent wondergift = new Intent(context, WonderGiftActivity.class);
                        wondergift.putExtra("room_id", roomId);
                        wondergift.putExtra("star_nick_name", starNickName);
                        wondergift.putExtra("star_level", starLevel);
                        context.startActivity(wondergift);
                    }
                    MobclickAgent.onEvent(context, "直播间底部弹窗点击状况", StatConstants.ClickEvent.WONDER_GIFT.getValue());
                    break;
                case ADVICE:
                    LoginChecker.checkLogin();
                    FeedbackAPI.openFeedbackActivity(context);
                    MobclickAgent.onEvent(context, "直播间顶部弹窗点击状况", StatConstants.ClickEvent.ADVICE_ME.getValue());
                    break;
                case SHARE_LIVE:
                    Intent intent = new Intent(context, StarZoneActivity.class);
                    intent.putExtra("is_live", RoomInfo.isLive());
                    intent.putExtra("room_id", RoomInfo.getRoomId());
                    intent.putExtra("star_nick_name", RoomInfo.getStarNickName());
                    intent.putExtra("star_level", RoomInfo.getStarLevel());
                    intent.putExtra("star_id", RoomInfo.getStarId());
                    intent.putExtra("is_view_star_zone", true);
                    intent.putExtra("is_from_live_room", true);
                    context.startActivity(intent);
                    MobclickAgent.onEvent(context, "直播间顶部弹窗点击状况", StatConstants.ClickEvent.STAR_ZONE.getValue());
                    break;
                case ACCUSE_STAR:
                    // Logged-out users get a toast instead of the report screen; the analytics
                    // event is sent either way.
                    if (SessionUtils.isLogin()) {
                        Intent accuseIntent = new Intent(context, AccuseActivity.class);
                        accuseIntent.putExtra("star_id", RoomInfo.getStarId());
                        accuseIntent.putExtra("star_nick_name", RoomInfo.getStarNickName());
                        context.startActivity(accuseIntent);
                    } else {
                        ToastUtils.show(R.string.please_login);
                    }
                    MobclickAgent.onEvent(context, "直播间顶部弹窗点击状况", StatConstants.ClickEvent.ACCUSE_STAR.getValue());
                    break;
                case GUARD:
                    Intent guardIntent = new Intent(context, GuardListActivity.class);
                    guardIntent.putExtra("star_id", RoomInfo.getStarId());
                    guardIntent.putExtra("star_nick_name", RoomInfo.getStarNickName());
                    guardIntent.putExtra("room_cover", RoomInfo.getRoomCover());
                    context.startActivity(guardIntent);
                    MobclickAgent.onEvent(context, "守护点击");
                    // Records the guard screen as the last event for later statistics.
                    StatKeys.lastEvent = StatKeys.EventType.LIVE_GUARDIAN.getValue();
                    break;
                case MISSION:
                    // Logged-out users are sent to the login screen instead.
                    if (isLogin) {
                        context.startActivity(new Intent(context, CoinMissionActivity.class));
                    } else {
                        LoginNavigator.goLogin(context);
                    }
                    break;
                case SONG_ORDER:
                    if (isLogin) {
                        Intent songOrderIntent = new Intent(context, SongOrderActivity.class);
                        songOrderIntent.putExtra("star_id", starId);
                        songOrderIntent.putExtra("star_level", starLevel);
                        songOrderIntent.putExtra("is_live", isLive);
                        songOrderIntent.putExtra("star_song_price", RoomInfo.getSongPrice());
                        songOrderIntent.putExtra("live_id_key", liveId);
                        context.startActivity(songOrderIntent);
                    } else {
                        LoginNavigator.goLogin(context);
                    }
                    // Sent whether the song-order screen or the login screen was opened.
                    MobclickAgent.onEvent(context, "直播间底部弹窗点击状况", StatConstants.ClickEvent.SONG_ORDER.getValue());
                    StatKeys.lastEvent = StatKeys.EventType.LIVE_SONG_ORDER.getValue();
                    break;
                case SHORTCUT:
                    new ShortcutDialog(context).show();
                    break;
                default:
                    break;

            }
        }
    };

    /**
     * Grid adapter with one cell per entry of itemTypes; it reports 0 items while itemTypes is
     * null.
     */
    private BaseAdapter fnAdapter = new BaseAdapter() {

        @Override
        public int getCount() {
            return ((itemTypes == null) ? 0 : itemTypes.length);
        }

        @Override
        public FnItemType getItem(int position) {
            return itemTypes[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FnItemView fnView;
            // New cells get an FnItemView holder stored as the view tag. Recycled cells reuse it
            // and only have their item type replaced.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.fn_item_layout, null);
                fnView = new FnItemView(convertView);
                convertView.setTag(fnView);
            } else {
                fnView = (FnItemView) convertView.getTag();
            }

            FnItemType fnItemType = getItem(position);
            fnView.setItemType(fnItemType);

            return convertView;
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Binds the guard-request success event to the handler named by the string. The
        // registration is removed through ModuleEventCenter on detach.
        EventBinder.bind(this).on(ModuleEvent.REQUEST_ROOM_GUARDS_SUCCESS, "onRequestRoomGuardsSuccess").register();
        // Registered with no handler argument, unlike the registrations in the fragment; it is
        // removed in onDetachedFromWindow.
        EventCenter.getInstance().register(ImageEvent.SWITCH_STAR_IN_LIVE, this);
        this.refreshOnLiveState();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pairs with onAttachedToWindow, so a detached panel receives no module or image events.
        ModuleEventCenter.getInstance().unregister(this);
        EventCenter.getInstance().unregister(this);
    }

    @Override
    public void onDataChanged(ImageEvent event, Object object) {
        // On a star switch, a panel that is on screen asks to be closed, and the grid is redrawn
        // for the new star.
        if (ImageEvent.SWITCH_STAR_IN_LIVE.equals(event)) {
            if (isBottomVisible()) {
                if (liveCloseListener != null) {
                    liveCloseListener.onLiveCloseRequested(true);
                }
            }
            this.refreshOnLiveState();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.refreshOnLiveState();
    }
}
