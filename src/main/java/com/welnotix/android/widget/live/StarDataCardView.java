/*
 * A live-room panel that shows the current star's avatar, name, level progress, id number and
 * guard, follower and live-time counts above a four-column grid of ten function entries, with a
 * ViewFlipper that swaps in sub-pages. Star data is read from LiveCommonData whenever update()
 * runs; update() is triggered by command results registered while the view is attached and by the
 * SWITCH_STAR_IN_LIVE notification. The header is rebuilt only when the star id changes. Grid taps
 * go through menuItemClickListener, which opens activities, flips pages or posts notifications,
 * each followed by analytics tracking. Follow-state notifications restyle the focus button and can
 * play a short floating animation.
 */
package com.welnotix.android.widget.live;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.welnotix.android.R;
import com.welnotix.android.activity.AccuseActivity;
import com.welnotix.android.activity.StarZoneActivity;
import com.welnotix.android.activity.rank.WonderGiftActivity;
import com.welnotix.android.activity.shop.GuardListActivity;
import com.welnotix.android.activity.shop.SongOrderActivity;
import com.welnotix.android.activity.user.wealth.CoinMissionActivity;
import com.welnotix.android.cloudapi.data.ChatUserInfo;
import com.welnotix.android.cloudapi.result.GuardListResult;
import com.welnotix.android.cloudapi.result.RoomStarResult;
import com.welnotix.android.base.BaseApplication;
import com.welnotix.android.control.command.CommandCenter;
import com.welnotix.android.control.command.CommonResult;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.control.observer.OnDataChangeObserver;
import com.welnotix.android.modules.CommandID;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.support.sensors.SensorsConfig;
import com.welnotix.android.framework.support.umeng.UmengConfig;
import com.welnotix.android.utils.CommandMapBuilder;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.utils.LevelUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.TypefaceUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.utils.LoginUtils;
import com.welnotix.android.utils.ShowUtils;
import com.welnotix.android.widget.common.CompatibleGridView;
import com.welnotix.android.widget.common.RoundImageView;
import com.welnotix.android.widget.common.RoundView.RoundTextView;
import com.welnotix.android.widget.dialog_string.DialogString;
import com.welnotix.android.widget.live.animation.ViewPath;
import com.welnotix.android.widget.live.animation.ViewPathEvaluator;
import com.welnotix.android.widget.live.animation.ViewPoint;
import com.welnotix.android.widget.live.bottom.combo.LimitClickListener;
import com.welnotix.android.widget.live.menu.LiveMenuItem;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;

import org.json.JSONObject;

/**
 * Serves as its own click listener for the header, focus, share, accuse and back buttons, and as
 * an observer so that DataChangeNotification can call onDataChanged while the view is attached.
 */
public class StarDataCardView extends LinearLayout implements View.OnClickListener, OnDataChangeObserver {
    /**
     * Kept from the constructor and used as the launching context for every activity, login prompt
     * and dialog opened from this view.
     */
    private Context context;
    private CompatibleGridView gridView;
    /**
     * menuItems, itemNames and itemIcons are parallel arrays indexed by grid position. For
     * example, position 2 pairs GUARD with icon_fn_guard and the third string of
     * fn_bottom_item_names, so all three must keep the same order.
     */
    private LiveMenuItem[] menuItems;
    private String[] itemNames;
    private int[] itemIcons;
    /**
     * Consulted only for the PRIVATE_CHAT entry; while it is null, tapping that entry does
     * nothing.
     */
    private OnItemClickListener clickListener;


    private RoundImageView starHeadView;
    private TextView starNameText;
    private ProgressBar levelProgressBar;
    private TextView levelGifIcon;
    private TextView levelText;
    private RoundTextView focusButton;
    private TextView userIdText;
    /**
     * Built in updateStarInfo from the room's star data and sent as the PRIVATE_MESSAGE payload.
     * It stays null until a star with a positive id has been loaded.
     */
    private ChatUserInfo starUserInfo;

    /**
     * Id of the star last rendered, starting at 0. Because ids at or below 0 are rejected, the
     * first star with a valid id passes the change check.
     */
    private long currentStarId;

    /**
     * Child 0 holds the header and grid; RECOMMEND_STAR, VIDEO_PHONE and SPOOF_STAR show children
     * 1, 2 and 3, and each back button returns to 0.
     */
    private ViewFlipper viewFlipper;

    private ImageView favoriteAnimView;
    /**
     * Set to true whenever the button is drawn unfollowed, so the animation plays only on a change
     * from unfollowed to followed, never on a first followed state.
     */
    private boolean favoriteAnimPending = false;


    /**
     * Callback the host supplies through setOnFnClickItem. It is invoked before the private-chat
     * notification is posted.
     */
    public interface OnItemClickListener {
        public void onClickPrivateChat();

    }

    public StarDataCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflates the layout with this view as the parent, so its children exist before
        // onFinishInflate looks them up.
        View.inflate(context, R.layout.live_data_card_view, this);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // initData must run before initViews, because initViews configures the gridView that
        // initData finds. menuAdapter is a field initializer, so it already exists at this point.
        initData(getContext());
        initViews();
    }

    private void initData(Context context) {
        // The length of this array decides how many grid cells appear.
        itemNames = context.getResources().getStringArray(R.array.fn_bottom_item_names);
        menuItems = new LiveMenuItem[]{LiveMenuItem.VIDEO_PHONE, LiveMenuItem.PRIVATE_CHAT, LiveMenuItem.GUARD,
                LiveMenuItem.RECOMMEND_STAR, LiveMenuItem.SPOOF_STAR, LiveMenuItem.SONG_ORDER, LiveMenuItem.WONDER_GIFT,
                LiveMenuItem.ADVICE, LiveMenuItem.SHORTCUT, LiveMenuItem.MISSION};
        itemIcons = new int[]{
                R.drawable.icon_fn_video,
                R.drawable.icon_fn_private,
                R.drawable.icon_fn_guard,
                R.drawable.icon_fn_recommend,
                R.drawable.icon_fn_spoof,
                R.drawable.icon_fn_song,
                R.drawable.icon_fn_wonder,
                R.drawable.icon_fn_advice,
                R.drawable.icon_fn_shortcut,
                R.drawable.icon_fn_mission};
        gridView = (CompatibleGridView) this.findViewById(R.id.grid_view);
        this.setBackgroundResource(R.drawable.bg_fn_bottom_view);

        // May be null if the layout lacks this view; playFavoriteAnimation and setFabLoc check for
        // that.
        favoriteAnimView = (ImageView) findViewById(R.id.id_star_add_favorite_animation);
    }

    private void initViews() {

        this.findViewById(R.id.id_star_head).setOnClickListener(this);
        this.findViewById(R.id.id_star_info).setOnClickListener(this);

        viewFlipper = (ViewFlipper) this.findViewById(R.id.view_flipper);
        // setDisplayedChild plays these animations on every page switch, including the return to
        // child 0.
        viewFlipper.setInAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.enter_from_right));
        viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.exit_from_left));
        // The three back buttons sit inside different sub-pages but share onClick, which shows
        // child 0 again.
        this.findViewById(R.id.second_view).findViewById(R.id.back_button).setOnClickListener(this);
        this.findViewById(R.id.video_phone_view).findViewById(R.id.video_phone_back_button).setOnClickListener(this);
        this.findViewById(R.id.spoof_view).findViewById(R.id.spoof_back_button).setOnClickListener(this);


        starNameText = (TextView) this.findViewById(R.id.id_star_name);
        starHeadView = (RoundImageView) this.findViewById(R.id.id_star_head);
        levelProgressBar = (ProgressBar) this.findViewById(R.id.id_fn_level_progressbar);
        levelGifIcon = (TextView) this.findViewById(R.id.id_fn_level_gif_icon);
        levelText = (TextView) this.findViewById(R.id.fn_level_text);
        focusButton = (RoundTextView) this.findViewById(R.id.id_live_focus);
        userIdText = (TextView) findViewById(R.id.txt_fn_user_id);


        // With four columns, the ten entries fill rows of 4, 4 and 2. The transparent selector
        // keeps a pressed cell from being highlighted.
        gridView.removeAllViewsInLayout();
        gridView.setNumColumns(4);
        gridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        gridView.setSelector(getResources().getDrawable(R.drawable.transparent));
        gridView.setAdapter(menuAdapter);
        gridView.setFocusable(false);
    }

    /**
     * Copies the room star's data into the header and count texts. It returns early when there is
     * no user, the id is not positive, or the id equals currentStarId, so repeated calls for the
     * same star leave every view unchanged.
     */
    private void updateStarInfo() {
        RoomStarResult roomStarResult = LiveCommonData.P();

        // getData() is called without a check, so a result with no data throws here.
        RoomStarResult.User user = (roomStarResult == null) ? null : roomStarResult.getData().getUser();
        if (user == null || user.getId() <= 0L || user.getId() == currentStarId) {
            return;
        }

        // Recorded before the views are filled, so a later call for the same star is skipped even
        // if this pass throws further down.
        currentStarId = user.getId();

        starUserInfo = new ChatUserInfo();
        starUserInfo.setId(user.getId());
        starUserInfo.setName(user.getNickName());
        starUserInfo.setVipType(user.getVipType());
        starUserInfo.setType(user.getType());
        starUserInfo.setLevel(LevelUtils.a(user.getFinance().getCoinSpendTotal()).a());
        starUserInfo.setUserPic(user.getPicUrl());

        // The name comes from LiveCommonData.getStarName() when LiveCommonData.f() holds,
        // otherwise from the family name of LiveCommonData.l().
        if (LiveCommonData.f()) {
            starNameText.setText(LiveCommonData.getStarName());
        } else {
            starNameText.setText(LiveCommonData.l().getFamilyName());
        }

        ImageUtils.requestImage(starHeadView, user.getPicUrl(), DisplayUtils.dp2px(40), DisplayUtils.dp2px(40), R.drawable.img_seats_default);


        long nowLevelMax;
        long nowLevelCurrent;
        LevelUtils.LevelInfo levelInfo = LevelUtils.b(
                roomStarResult != null ? user
                        .getFinance().getBeanCountTotal() :
                        0L);
        nowLevelMax = levelInfo.b();
        nowLevelCurrent = levelInfo.c();

        // Worked example: current 30 and max 120 give 30/120 = 0.25, times 100, which is progress
        // 25. Float division keeps the fraction that integer division would drop.
        levelProgressBar.setProgress((int) (100 * ((float) nowLevelCurrent / (float) nowLevelMax)));
        LevelSpanUtils.b(getContext(), levelGifIcon, LiveCommonData.getStarLevel(), DisplayUtils.dp2px(14), 10);
        // Shows the amount still needed to reach the next level; with the numbers above, that is
        // 120 − 30 = 90, formatted by StringUtils.a.
        levelText.setText(String.format(getResources().getString(R.string.show_level_upgrade_formatter), StringUtils.a(nowLevelMax - nowLevelCurrent)));

        long cuteNum = user.getCuteNum();
        long id = user.getId();


        // The alternate number is shown only when it is positive and differs from the id. For
        // example, id 1001 with cuteNum 888 shows 888 with the icon and colored digits, while a
        // cuteNum of 0 or 1001 shows 1001 plain.
        boolean showCuteNum = (cuteNum > 0 && cuteNum != id);
        userIdText.setCompoundDrawablesWithIntrinsicBounds(0, 0, showCuteNum ? R.drawable.icon_cute_num : 0, 0);
        userIdText.setCompoundDrawablePadding(DisplayUtils.dp2px(4));
        SpannableStringBuilder builder = new SpannableStringBuilder("么么号:");
        // Marks where the prefix ends, so the color span covers only the appended digits.
        int realLength = builder.length();
        builder.append(String.valueOf((showCuteNum ? cuteNum : id)));
        if (showCuteNum)
            builder.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.campaign_box_normal)), realLength, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        userIdText.setText(builder);

        menuAdapter.notifyDataSetChanged();

        // The focus, share and accuse listeners are attached here rather than in initViews, so
        // these buttons do nothing until a star has been loaded.
        this.findViewById(R.id.id_live_focus).setOnClickListener(this);
        this.findViewById(R.id.id_share).setOnClickListener(this);
        RoundTextView accuse = (RoundTextView) this.findViewById(R.id.id_accuse);
        // The accuse label is an icon-font glyph, so it needs the typeface from TypefaceUtils.a()
        // to render as an icon.
        accuse.setTypeface(TypefaceUtils.a());
        accuse.setText(getContext().getResources().getString(R.string.icon_font_accuse));
        accuse.setOnClickListener(this);
        TextView guardText = (TextView) this.findViewById(R.id.guard_text);
        GuardListResult result = LiveCommonData.Z();
        if (result != null) {
            // Guard count is the current guard list plus the last champion list; 3 and 2 give "5".
            // If LiveCommonData.Z() is null, the text keeps its previous value.
            int guardNum = result.getData().getCurrentGuardList().size();
            int gongxianNum = result.getData().getLastChampionList().size();
            guardText.setText(buildCountSpan(String.valueOf(guardNum + gongxianNum), "守护"));
        }
        TextView followersText = (TextView) this.findViewById(R.id.followers_text);
        followersText.setText(buildCountSpan(String.valueOf(user.getFollowersCount()), "粉丝"));
        TextView liveTimeText = (TextView) this.findViewById(R.id.live_how_long);

        // Live time arrives in seconds and is divided by 3600: 5400 s becomes 1.50 and shows
        // "1.50h". The pattern "##0.00" keeps one integer digit, so 900 s shows "0.25h".
        double dou = Double.valueOf(roomStarResult.getData().getRoom().getTotalLiveSec());//拿秒为单位的数据
        DecimalFormat fnum = new DecimalFormat("##0.00");
        String dd = fnum.format(dou / 3600); // 保留两位小数
        liveTimeText.setText(buildCountSpan(dd + "h", "时长"));
    }

    /**
     * Builds a two-line label with the count on top and the description below. For countString
     * "12", characters 0–2 get the dark bold 14dp spans, and everything from index 2, including
     * the newline, gets the lighter 12dp spans. The true argument makes the sizes
     * density-independent.
     */
    private SpannableStringBuilder buildCountSpan(String countString, String descString) {
        String temp = countString + "\n" + descString;
        SpannableStringBuilder builder = new SpannableStringBuilder(temp);
        builder.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.black_color_80p)), 0,
                countString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new StyleSpan(Typeface.BOLD), 0, countString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new AbsoluteSizeSpan(14, true), 0, countString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.black_color_40)), countString.length(), builder.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new AbsoluteSizeSpan(12, true), countString.length(), builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * Feeds the grid from the parallel arrays. Clicks are handled by a listener on each cell's
     * name text, not through adapter items.
     */
    private BaseAdapter menuAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            // itemNames must not be longer than menuItems or itemIcons (ten each), because getView
            // indexes all three arrays by the same position.
            return itemNames.length;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // Recycled rows reuse the holder stored under tag_first. New rows are inflated without
            // a parent and get a fresh holder.
            if (view == null) {
                view = inflate(getContext(), R.layout.fn_item_view, null);
                viewHolder = new ViewHolder();
                viewHolder.bindViews(view);
                view.setTag(R.id.tag_first, viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag(R.id.tag_first);
            }
            viewHolder.nameText.setText(itemNames[i]);
            // setCompoundDrawables draws with the drawable's own bounds, so the bounds are set to
            // 40dp square first; without them the icon would have no size.
            viewHolder.icon = getResources().getDrawable(itemIcons[i]);
            int size = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 40.0f, getResources()
                            .getDisplayMetrics());
            viewHolder.icon.setBounds(0, 0, size, size);
            viewHolder.nameText.setCompoundDrawables(null, viewHolder.icon,
                    null, null);

            int dp12 = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 12.0f, getResources()
                            .getDisplayMetrics());
            int dp6 = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 6.0f, getResources()
                            .getDisplayMetrics());
            // Positions 0–3 make up the first row of four columns and get more top padding, while
            // later rows get more bottom padding. For example, position 5 gets 6dp on top and 12dp
            // below.
            if (i < 4) {
                viewHolder.nameText.setPadding(0, dp12, 0, dp6);
            } else {
                viewHolder.nameText.setPadding(0, dp6, 0, dp12);
            }

            // Hidden on every bind, because a recycled row could otherwise keep a count view left
            // visible.
            viewHolder.countText.setVisibility(View.GONE);
            // The menu item stored here under tag_second is what the click listener switches on.
            // This key differs from the holder's tag_first, so the two tags never overwrite each
            // other.
            viewHolder.nameText.setTag(R.id.tag_second, menuItems[i]);
            viewHolder.nameText
                    .setOnClickListener(menuItemClickListener);

            return view;
        }

        class ViewHolder {
            private TextView nameText; // 菜单项名字
            private TextView countText; // 守护人数
            private Drawable icon;

            private void bindViews(View view) {
                nameText = (TextView) view.findViewById(R.id.id_item_view);
                countText = (TextView) view.findViewById(R.id.txt_guard_count);
            }
        }
    };

    /**
     * Constructed with 300L; each grid tap is handled in its a(View) override.
     */
    private OnClickListener menuItemClickListener = new LimitClickListener(300L) {
        @Override
        public void a(View v) {
            // These values are read from LiveCommonData at the moment of the tap, not cached from
            // the last update.
            long roomId = LiveCommonData.getRoomId();
            boolean isLiving = LiveCommonData.getIsLive();
            String liveId = LiveCommonData.R();
            long starId = LiveCommonData.getStarId();
            String starNickName = LiveCommonData.getStarName();
            int starLevel = LiveCommonData.getStarLevel();
            boolean isLogin = UserUtils.a();
            LiveMenuItem item = (LiveMenuItem) v.getTag(R.id.tag_second);

            // All ten menu items have a case, and the tag is set in getView for every cell.
            switch (item) {
                case SONG_ORDER:
                    if (isLogin) {
                        Intent intent = new Intent(context, SongOrderActivity.class);
                        intent.putExtra("star_id", starId);
                        intent.putExtra("star_level", starLevel);
                        intent.putExtra("is_live", isLiving);
                        intent.putExtra("star_song_price", LiveCommonData.Q());
                        intent.putExtra("live_id_key", liveId);
                        context.startActivity(intent);
                    } else {
                        LoginUtils.a(context, DialogString.m());
                    }
                    MobclickAgent.onEvent(context, "直播间底部弹窗点击状况", UmengConfig.LiveRoomPopMenuItem.SONG_ORDER.getValue());

                    // Assigns the shared static SensorsConfig.k before tracking, so this value
                    // remains set after the handler returns.
                    SensorsConfig.k = SensorsConfig.PayChannelType.LIVE_SONG_ORDER.a();
                    // JSONObject.put declares a checked exception, hence the try block. A failure
                    // is only printed, and the navigation above has already happened.
                    try {
                        JSONObject object = new JSONObject();
                        object.put("client_type", "Android");
                        object.put("type", SensorsConfig.LiveRoomPanelType.SONG_ORDER.a());
                        SensorsDataAPI.sharedInstance(BaseApplication.a()).track("live_room_panel", object);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case MISSION:
                    if (isLogin) {
                        Intent intent = new Intent(context, CoinMissionActivity.class);
                        context.startActivity(intent);
                    } else {
                        LoginUtils.a(context, DialogString.n());
                    }
                    try {
                        JSONObject object = new JSONObject();
                        object.put("client_type", "Android");
                        object.put("type", SensorsConfig.LiveRoomPanelType.MISSION.a());
                        SensorsDataAPI.sharedInstance(BaseApplication.a()).track("live_room_panel", object);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case GUARD:
                    openGuardList();
                    break;
                case WONDER_GIFT:
                    // The activity opens only for a room id other than 0 or -1 and a non-null
                    // nickname, but the analytics below are recorded either way.
                    if (roomId != 0 && roomId != -1 && starNickName != null) {
                        Intent intent = new Intent(context, WonderGiftActivity.class);
                        intent.putExtra("room_id", roomId);
                        intent.putExtra("star_nick_name", starNickName);
                        intent.putExtra("star_level", starLevel);
                        context.startActivity(intent);
                    }
                    MobclickAgent.onEvent(context, "直播间底部弹窗点击状况",
                            UmengConfig.LiveRoomPopMenuItem.WONDER_GIFT.a());
                    try {
                        JSONObject object = new JSONObject();
                        object.put("client_type", "Android");
                        object.put("type", SensorsConfig.LiveRoomPanelType.WONDER_GIFT.a());
                        SensorsDataAPI.sharedInstance(BaseApplication.a()).track("live_room_panel", object);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case PRIVATE_CHAT:
                    // The host callback runs first. The chat notification follows only once
                    // starUserInfo has been loaded.
                    if (clickListener != null) {
                        clickListener.onClickPrivateChat();
                        if (starUserInfo != null) {
                            // Compared with the id from UserUtils.getUserId(), to block opening a chat
                            // with oneself.
                            if (starUserInfo.getId() == UserUtils.getUserId()) {
                                PromptUtils.showToast(R.string.cant_chat_with_self); // 不能和自己聊天
                            } else {
                                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.PRIVATE_MESSAGE, starUserInfo);
                            }
                        }
                    }
                    break;
                case ADVICE:
                    // ShowUtils.a() is called before the feedback screen opens.
                    ShowUtils.a();
                    FeedbackAPI.openFeedbackActivity();
                    MobclickAgent.onEvent(context, "直播间顶部弹窗点击状况",
                            UmengConfig.LiveRoomPopMenuItem.ADVICE_ME.getValue());
                    try {
                        JSONObject object = new JSONObject();
                        object.put("client_type", "Android");
                        object.put("type", SensorsConfig.LiveRoomPanelType.ADVICE.a());
                        SensorsDataAPI.sharedInstance(BaseApplication.a()).track("live_room_panel", object);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case SHORTCUT:
                    SendShortcutDialog dialog = new SendShortcutDialog(context);
                    dialog.show();

                    try {
                        JSONObject object = new JSONObject();
                        object.put("client_type", "Android");
                        object.put("type", SensorsConfig.LiveRoomPanelType.SHORTCUT.a());
                        SensorsDataAPI.sharedInstance(BaseApplication.a()).track("live_room_panel", object);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case RECOMMEND_STAR:
                    // Switches the panel to child 1 with the in and out animations set in
                    // initViews.
                    viewFlipper.setDisplayedChild(1);
                    break;
                case VIDEO_PHONE:
                    // Child 2 is shown only when isLogin is true; otherwise LoginUtils.a is called
                    // with DialogString.m().
                    if (isLogin) {
                        viewFlipper.setDisplayedChild(2);

                    } else {
                        LoginUtils.a(context, DialogString.m());
                    }
                    break;
                case SPOOF_STAR:
                    viewFlipper.setDisplayedChild(3);
                    break;
            }
        }
    };

    public boolean isShowing() {
        // True only when LiveCommonData.f() holds and the card's bottom edge is at or above
        // DisplayUtils.heightPixels.
        return LiveCommonData.f() && getBottom() <= DisplayUtils.heightPixels;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The method names are given as strings and match the public methods below, so renaming
        // either side needs the same change on the other.
        CommandMapBuilder.from(this)
                .build(CommandID.REQUEST_ROOM_GUARDS_SUCCESS, "onRequestRoomGuardsSuccess")
                .build(CommandID.ADD_RECENTLY_VIEW_STAR, "addRecentlyViewStar")
                .register();
        DataChangeNotification.getInstance().addObserver(IssueKey.SWITCH_STAR_IN_LIVE, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_FOCUS_STAR_STATE, this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Undoes both kinds of registration made in onAttachedToWindow, so no callbacks reach this
        // view after it leaves the window.
        CommandCenter.instance().unRegisterCommandMap(this);
        DataChangeNotification.getInstance().removeObserver(this);
    }

    /**
     * The command data is ignored; any successful guard request just triggers update().
     */
    public void onRequestRoomGuardsSuccess(CommonResult data) {
        update();
    }

    /**
     * Like onRequestRoomGuardsSuccess, this only calls update(); for an unchanged star id, that
     * leaves the header as it is.
     */
    public void addRecentlyViewStar() {
        update();
    }

    @Override
    public void onDataChanged(IssueKey key, Object value) {
        // A switched star refreshes the card. A focus-state change is applied only when its value
        // is a Boolean; any other value is ignored.
        if (IssueKey.SWITCH_STAR_IN_LIVE.equals(key)) {
            update();
        } else if (IssueKey.ISSUE_FOCUS_STAR_STATE.equals(key) && value instanceof Boolean) {
            setFousButtonState((Boolean) value);
        }
    }

    @SuppressWarnings("deprecation")
    private void setFousButtonState(boolean isFollow) {
        if (isFollow) {//关注
            focusButton.setText(getResources().getString(R.string.already_followed));
            focusButton.setTextColor(getResources().getColor(R.color.white));
            focusButton.getDelegate().g(getResources().getColor(R.color.sliding_tab_live));
            focusButton.getDelegate().a(getResources().getColor(R.color.sliding_tab_live));
            focusButton.getDelegate().b(getResources().getColor(R.color.transparent));

            // For example, an unfollowed state followed by a followed one plays the animation
            // once, while two followed states in a row play it at most once.
            if (favoriteAnimPending) {
                playFavoriteAnimation();
                favoriteAnimPending = false;
            }
        } else {//取消关注
            focusButton.setText(getResources().getString(R.string.add_favorite_txt));
            focusButton.setTextColor(getResources().getColor(R.color.sliding_tab_live));
            focusButton.getDelegate().g(getResources().getColor(R.color.white));
            focusButton.getDelegate().a(getResources().getColor(R.color.transparent));
            focusButton.getDelegate().b(getResources().getColor(R.color.sliding_tab_live_80p));
            favoriteAnimPending = true;
        }
    }

    public void update() {
        // Nothing is refreshed unless LiveCommonData.f() or LiveCommonData.g() holds.
        if (LiveCommonData.f() || LiveCommonData.g()) {
            updateStarInfo();
            menuAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        // Both the avatar and the info area open the same star page with the room and star values
        // read at click time.
        if (view.getId() == R.id.id_star_head || view.getId() == R.id.id_star_info) { // 进入明星个人主页
            Intent intent = new Intent(context, StarZoneActivity.class);
            intent.putExtra("is_live", LiveCommonData.getIsLive());
            intent.putExtra("room_id", LiveCommonData.getRoomId());
            intent.putExtra("star_nick_name", LiveCommonData.getStarName());
            intent.putExtra("star_level", LiveCommonData.getStarLevel());
            intent.putExtra("star_id", LiveCommonData.getStarId());
            intent.putExtra("is_view_star_zone", true);
            intent.putExtra("is_from_live_room", true);
            context.startActivity(intent);
            MobclickAgent.onEvent(context, "直播间顶部弹窗点击状况", UmengConfig.LiveRoomPopMenuItem.STAR_ZONE.getValue());
            try {
                JSONObject object = new JSONObject();
                object.put("client_type", "Android");
                object.put("type", SensorsConfig.LiveRoomPanelType.STAR_ZONE.a());
                SensorsDataAPI.sharedInstance(BaseApplication.a()).track("live_room_panel", object);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (view.getId() == R.id.guard_text) { // 守护列表
            openGuardList();
        } else if (view.getId() == R.id.id_live_focus) {
            // Focus and share only post notifications without a value; this view does not change
            // the button state itself.
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_FOCUS_STAR_BUTTON);
        } else if (view.getId() == R.id.id_share) {
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.SHOW_SHARE_AT_LIVE);
        } else if (view.getId() == R.id.id_accuse) { // 举报主播
            // The report screen opens only when UserUtils.a() is true, but the analytics below run
            // in both branches.
            if (UserUtils.a()) {
                Intent intent = new Intent(context, AccuseActivity.class);
                intent.putExtra("star_id", LiveCommonData.getStarId());
                intent.putExtra("star_nick_name", LiveCommonData.getStarName());
                context.startActivity(intent);
            } else {
                LoginUtils.a(context, DialogString.n());
            }
            MobclickAgent.onEvent(context, "直播间顶部弹窗点击状况",
                    UmengConfig.LiveRoomPopMenuItem.ACCUSE_STAR.getValue());
            try {
                JSONObject object = new JSONObject();
                object.put("client_type", "Android");
                object.put("type", SensorsConfig.LiveRoomPanelType.ACCUSE_STAR.a());
                SensorsDataAPI.sharedInstance(BaseApplication.a()).track("live_room_panel", object);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (view.getId() == R.id.back_button || view.getId() == R.id.video_phone_back_button || view.getId() == R.id.spoof_back_button) {
            // Each back button returns to child 0, the header and grid page.
            viewFlipper.setDisplayedChild(0);
        }
    }


    public void setOnFnClickItem(OnItemClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Returns true only when it moved the flipper from child 1 or 2 back to 0. For child 0, or
     * child 3, it returns false and leaves the flipper where it is.
     */
    public boolean setDefaultView() {
        if (viewFlipper.getDisplayedChild() == 1) {
            viewFlipper.setDisplayedChild(0);
        } else if (viewFlipper.getDisplayedChild() == 2) {
            viewFlipper.setDisplayedChild(0);
        } else {
            return false;
        }
        return true;
    }

    /**
     * Shared by the GUARD grid entry and the guard_text branch of onClick. It opens the guard list
     * with star and room cover values read at call time, then records analytics.
     */
    private void openGuardList() {
        Intent intent = new Intent(context, GuardListActivity.class);
        intent.putExtra("star_id", LiveCommonData.getStarId());
        intent.putExtra("star_nick_name", LiveCommonData.getStarName());
        intent.putExtra("room_cover", LiveCommonData.y());
        context.startActivity(intent);
        MobclickAgent.onEvent(context, "守护点击");

        // Set before tracking, as in the SONG_ORDER case.
        SensorsConfig.k = SensorsConfig.PayChannelType.LIVE_GUARDIAN.a();

        try {
            JSONObject object = new JSONObject();
            object.put("client_type", "Android");
            object.put("type", SensorsConfig.LiveRoomPanelType.GUARD.a());
            SensorsDataAPI.sharedInstance(BaseApplication.a()).track("live_room_panel", object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves favoriteAnimView along a short curve while fading it in and out over 1200 ms. The view
     * is left visible but at alpha 0 once the animation ends.
     */
    private void playFavoriteAnimation()
    {
        if(favoriteAnimView == null)
        {
            return;
        }

        favoriteAnimView.setVisibility(View.VISIBLE);

        ViewPath viewPath = new ViewPath();
        viewPath.moveTo(0, 0);
        viewPath.curveTo(10, -8, 30, 5, 50, -18);
        // The property name "fabLoc" makes ObjectAnimator call setFabLoc on this card with each
        // point of the path, so renaming that setter breaks the motion.
        ObjectAnimator fabPositionAnimator = ObjectAnimator.ofObject(this,
                "fabLoc", new ViewPathEvaluator(), viewPath.getPoints().toArray());

        fabPositionAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        // Twelve alpha keyframes spaced evenly in time: a fade in over four steps, a hold at full
        // opacity, then a fade out to 0.
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(favoriteAnimView, "alpha",
                0, 0.3f, 0.5f, 0.7f, 1f, 1f, 1f, 1f, 0.7f, 0.5f, 0.3f, 0f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(fabPositionAnimator, alphaAnimator);
        // Applies to both animators, so movement and fading start and end together.
        animatorSet.setDuration(1200);
        animatorSet.start();
    }

    /**
     * Called with each evaluated path point. The point becomes the icon's translation from its
     * layout position; the end point (50, -18) leaves it 50 px right and 18 px up.
     */
    public void setFabLoc(ViewPoint point)
    {
        if(favoriteAnimView != null)
        {
            favoriteAnimView.setTranslationX(point.x);
            favoriteAnimView.setTranslationY(point.y);
        }
    }
}
