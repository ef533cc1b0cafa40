/*
 * Builds the header shown above the plaza room list: a banner, a row of match entries and several
 * recommendation sections, each made of a title bar and a group of room cards. Construction
 * inflates the layout, finds each section, wraps it in a card group, and sets up the title labels
 * and the click handlers that open the full lists. setData then takes plaza data and an optional
 * guess-like result, refreshes the banner, stores yesterday's star id, and shows and fills each
 * section only when its list is long enough, hiding it otherwise. bindRoomCard fills one card and
 * reads the yesterdayStarId and plazaData fields, so setData stores both before it binds any card.
 */
package com.welnotix.android.widget.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.holder.FamilyRoomCardGroup;
import com.welnotix.android.holder.MobileRoomCardGroup;
import com.welnotix.android.holder.RoomCardGroup;
import com.welnotix.android.holder.RoomCardView;
import com.welnotix.android.holder.StarRoomCardGroup;
import com.welnotix.android.activity.BannerActivity;
import com.welnotix.android.activity.CompetitionMemberListActivity;
import com.welnotix.android.activity.StarListActivity;
import com.welnotix.android.activity.family.FamilyRoomListActivity;
import com.welnotix.android.helper.RoomNavigator;
import com.welnotix.android.helper.StarFollowUtil;
import com.welnotix.android.cloudapi.types.RoomType;
import com.welnotix.android.cloudapi.data.FamilyRoom;
import com.welnotix.android.cloudapi.data.Finance;
import com.welnotix.android.cloudapi.data.MatchData;
import com.welnotix.android.cloudapi.data.PlazaData;
import com.welnotix.android.cloudapi.data.TagConfig;
import com.welnotix.android.cloudapi.result.GuessLikeResult;
import com.welnotix.android.cloudapi.result.RoomListResult;
import com.welnotix.android.framework.ScreenInfo;
import com.welnotix.android.framework.config.local.AppConfig;
import com.welnotix.android.framework.stats.tag.TagStore;
import com.welnotix.android.framework.utils.CoinUtil;
import com.welnotix.android.framework.utils.ImageCacheManager;
import com.welnotix.android.framework.utils.ImageLoader;
import com.welnotix.android.framework.utils.LoginUtil;
import com.welnotix.android.framework.utils.ScreenUtil;
import com.welnotix.android.framework.utils.ToastUtil;
import com.welnotix.android.framework.control.action.ActionDispatcher;
import com.welnotix.android.framework.control.action.FavStarAction;
import com.welnotix.android.framework.control.event.LoginEvent;
import com.welnotix.android.framework.control.event.LoginEventManager;
import com.welnotix.android.framework.modules.ModuleAction;
import com.welnotix.android.framework.modules.room.RoomListType;
import com.welnotix.android.sdk.core.image.ImageFetcher.ImageLoadListener;
import com.welnotix.android.widget.menu.StarMenuUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Map;

public class PlazaListHeaderView extends LinearLayout {
    private Context context;
    private BannerView bannerView;

    private LinearLayout matchListLayout;

    private View recommendStarRoomTitle;
    private View recommendStarRoom;
    private View recommendMobileRoomTitle;
    private View recommendMobileRoom;
    private View recommendUserTitle;
    private View recommendUserRoom;
    private View recommendFamilyRoomTitle;
    private View recommendFamilyRoom;
    private View recommendNewStarRoomTitle;
    private View recommendNewStarRoom;
    private View recommendGuessLikeRoomTitle;
    private View recommendGuessLikeRoom;

    private View hotRoomTitle;

    private MobileRoomCardGroup mobileRoomHolder;
    private MobileRoomCardGroup userRecommHolder;
    private StarRoomCardGroup starRoomHolder;
    private FamilyRoomCardGroup familyRoomHolder;
    private RoomCardGroup newStarHolder;
    private RoomCardGroup guessLikeHolder;

    /**
     * Kept from the last non-null setData call so that a click on a hot-recommend card can look up
     * its position in the recommend list.
     */
    private PlazaData plazaData;
    private List<RoomListResult.Data> recommendRoomList;
    private List<RoomListResult.Data> mobileRoomList;
    private List<RoomListResult.Data> userRecommList;
    private List<FamilyRoom> familyRoomList;
    private List<RoomListResult.Data> newStarRoomList;
    private List<RoomListResult.Data> guessLikeList;
    /**
     * Id of yesterday's star, or -1 when the plaza data has none; bindRoomCard compares each room
     * id with it to choose the yesterday's-star tag.
     */
    private long yesterdayStarId;
    /**
     * Overwritten on every bindRoomCard call that reaches the new-star check; it holds that room's
     * age in milliseconds since its found time.
     */
    private long newStarAgeMs;

    /**
     * The hot-recommend section needs at least displayLimit + 2 rooms, which is 9, matching its
     * nine cards.
     */
    private final int displayLimit = 7;

    /**
     * Config map read once when the view is created; setData reads the family room count from it
     * under the key index_family_room_size.
     */
    private Map<String, String> appConfig = AppConfig.getConfigMap();

    public PlazaListHeaderView(Context context) {
        super(context);
        this.initView(context);
    }

    public PlazaListHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initView(context);
    }

    private void initView(Context ctx) {
        context = ctx;
        // Inflating with this as the root attaches the layout's children directly to this
        // LinearLayout, so each later lookup searches inside this header.
        View view = LayoutInflater.from(ctx).inflate(R.layout.layout_plaza_list_header_view, this);

        this.bannerView = (BannerView) view.findViewById(R.id.banner_view);
        this.matchListLayout = (LinearLayout) view.findViewById(R.id.match_list_layout);
        this.recommendStarRoomTitle = view.findViewById(R.id.recommend_star_room_title);
        this.recommendStarRoom = view.findViewById(R.id.recommend_star_room);
        this.recommendMobileRoomTitle = view.findViewById(R.id.recommend_mobile_room_title);
        this.recommendMobileRoom = view.findViewById(R.id.recommend_mobile_room);
        this.recommendUserTitle = view.findViewById(R.id.recommend_user_title);
        this.recommendUserRoom = view.findViewById(R.id.recommend_user_room);
        this.recommendFamilyRoomTitle = view.findViewById(R.id.recommend_family_room_title);
        this.recommendFamilyRoom = view.findViewById(R.id.recommend_family_room);
        this.recommendNewStarRoomTitle = view.findViewById(R.id.recommend_new_star_room_title);
        this.recommendNewStarRoom = view.findViewById(R.id.recommend_new_star_room);
        this.recommendGuessLikeRoomTitle = view.findViewById(R.id.recommend_guess_like_room_title);
        this.recommendGuessLikeRoom = view.findViewById(R.id.recommend_guess_like_room);
        this.hotRoomTitle = view.findViewById(R.id.hot_room_title);

        // The card groups wrap section views that were just looked up, so they have to be created
        // after those findViewById calls.
        this.mobileRoomHolder = new MobileRoomCardGroup(this.recommendMobileRoom, (byte) 0);
        this.userRecommHolder = new MobileRoomCardGroup(this.recommendUserRoom);
        this.starRoomHolder = new StarRoomCardGroup(this.recommendStarRoom);
        this.familyRoomHolder = new FamilyRoomCardGroup(this.recommendFamilyRoom);
        this.newStarHolder = new RoomCardGroup(this.recommendNewStarRoom);
        this.guessLikeHolder = new RoomCardGroup(this.recommendGuessLikeRoom);

        // 标题
        bindTitle(this.recommendStarRoomTitle, "热门推荐", true, new OnClickListener() {
            @Override
            public final void onClick(View view) {
                Intent intent = new Intent(PlazaListHeaderView.this.context, StarListActivity.class);
                intent.putExtra("intent_room_type", RoomListType.RECOMMEND);
                PlazaListHeaderView.this.context.startActivity(intent);
            }
        });
        bindTitle(this.recommendFamilyRoomTitle, "推荐家族房", true, new OnClickListener() {
            @Override
            public final void onClick(View view) {
                Intent intent = new Intent(PlazaListHeaderView.this.context, FamilyRoomListActivity.class);
                PlazaListHeaderView.this.context.startActivity(intent);
                MobclickAgent.onEvent(PlazaListHeaderView.this.context, "直播大厅跳转家族房列表", "直播大厅跳转小窝大厅");
            }
        });
        bindTitle(this.recommendMobileRoomTitle, context.getString(R.string.outdoor_living), true, new OnClickListener() {
            @Override
            public final void onClick(View view) {
                Intent starListIntent = new Intent(PlazaListHeaderView.this.context, StarListActivity.class);
                starListIntent.putExtra("intent_room_type", RoomListType.MOBILE_STAR);
                PlazaListHeaderView.this.context.startActivity(starListIntent);
            }
        });
        bindTitle(this.recommendUserTitle, context.getString(R.string.recommend_living), true, new OnClickListener() {
            @Override
            public final void onClick(View view) {
                Intent intent = new Intent(PlazaListHeaderView.this.context, StarListActivity.class);
                intent.putExtra("intent_room_type", RoomListType.RECOMMEND_STAR);
                PlazaListHeaderView.this.context.startActivity(intent);
            }
        });
        bindTitle(this.recommendNewStarRoomTitle, "优秀新人", true, new OnClickListener() {
            @Override
            public final void onClick(View view) {
                Intent intent = new Intent(PlazaListHeaderView.this.context, StarListActivity.class);
                intent.putExtra("intent_room_type", RoomListType.NEW_STAR_RECOMMEND);
                PlazaListHeaderView.this.context.startActivity(intent);
            }
        });
        // These two sections have no list to open: the more indicator is made invisible and no
        // listener is attached.
        bindTitle(this.recommendGuessLikeRoomTitle, "猜你喜欢", false, null);
        bindTitle(this.hotRoomTitle, "正在热播", false, null);
    }

    /**
     * 标题名
     *
     * @param headView         View
     * @param title            标题
     * @param hasMore          跳转标签
     * @param onClickListenner 跳转监听
     */
    private static void bindTitle(View headView, String title, boolean hasMore, OnClickListener onClickListenner) {
        ((TextView) headView.findViewById(R.id.txt_plaza_title_name)).setText(title);
        // The more indicator, not the whole title bar, is what receives the click listener.
        View showTagView = headView.findViewById(R.id.show_tag_title);
        // INVISIBLE rather than GONE keeps the indicator's space, so titles with and without a
        // more link line up the same way.
        showTagView.setVisibility(hasMore ? View.VISIBLE : View.INVISIBLE);
        if (onClickListenner != null) {
            showTagView.setOnClickListener(onClickListenner);
        }
    }

    /**
     * 主页房间
     *
     * @param roomCard  房间卡片
     * @param room      房间数据
     * @param title     进房时传入的标题
     * @param showTag   是否显示头部标签
     * @param showGrade 是否在主播名前显示推荐人等级
     * @param ratio     卡片宽高比，大于0时按移动直播间处理
     */
    private void bindRoomCard(final RoomCardView roomCard,
                              final RoomListResult.Data room,
                              final String title,
                              boolean showTag,
                              boolean showGrade,
                              float ratio) {
        // 1.设置标签
        roomCard.getContentView().setVisibility(View.VISIBLE);
        // Cards are reused across setData calls, so each bind first resets visibility and text
        // size that an earlier bind may have changed to GONE or to 12sp.
        roomCard.getTagView().setVisibility(View.VISIBLE);
        roomCard.getTagView().setTextSize(10);
        // The tag is chosen in this order: head tag when asked for, then the server tag config,
        // then yesterday's star, then weekly star, then new streamer, and it is hidden when none
        // applies.
        if (showTag) {
            // 1.1头部标签
            roomCard.getTagView().setTextSize(12);
            roomCard.getTagView().setText(R.string.text_head_tag);
            roomCard.getTagView().getDelegate().setBackgroundColor(context.getResources().getColor(R.color.color_head_tag));
        } else {
            // 1.2默认标签
            TagConfig showTagConfig = room.getShowTag();
            if (showTagConfig != null) {
                roomCard.getTagView().setText(showTagConfig.getTagName());
                // Color.parseColor throws IllegalArgumentException if the configured color string
                // cannot be parsed.
                roomCard.getTagView().getDelegate().setBackgroundColor(Color.parseColor(showTagConfig.getColor()));
            } else {
                if (yesterdayStarId == room.getId()) {
                    // 1.3昨日之星
                    roomCard.getTagView().setText(R.string.text_wonder_tag);
                    roomCard.getTagView().getDelegate().setBackgroundColor(context.getResources().getColor(R.color.color_wonder_tag));
                } else {
                    if (room.getStar().getGiftWeek() != null) {
                        // 1.4本周周星
                        roomCard.getTagView().setText(R.string.text_week_star);
                        roomCard.getTagView().getDelegate().setBackgroundColor(context.getResources().getColor(R.color.color_week_star));
                    } else {
                        // 1.5新人
                        newStarAgeMs = System.currentTimeMillis() - room.getFoundTime();
                        // The upper bound is 604,800,000 ms, seven days. A room found three days
                        // ago gives 259,200,000 and gets the new tag; a found time in the future
                        // gives a negative age and hides the tag.
                        if (newStarAgeMs > 0 && newStarAgeMs < 7 * 24 * 60 * 60 * 1000) {
                            roomCard.getTagView().setText(R.string.text_new_star);
                            roomCard.getTagView().getDelegate().setBackgroundColor(context.getResources().getColor(R.color.color_new_star));
                        } else {
                            roomCard.getTagView().setVisibility(View.GONE);
                        }
                    }
                }
            }
        }

        // 2.长按关注
        roomCard.getContentView().setOnLongClickListener(new OnLongClickListener() {
            @Override
            public final boolean onLongClick(View v) {
                if (LoginUtil.isLoggedIn()) {
                    if (StarFollowUtil.isFollowing(room.getXyStarId())) {
                        StarMenuUtil.show(PlazaListHeaderView.this.context, room.getNickName(), room.getXyStarId(), RoomType.STAR);
                    } else {
                        // The favorite action carries the room's display data and an empty Finance
                        // object.
                        ActionDispatcher.getInstance().dispatch(new FavStarAction(ModuleAction.ADD_FAV_STAR, PlazaListHeaderView.this.context, room.getId(), room.getNickName(), room.getPicUrl(), room.getCoverUrl(), room.getRealVisitorCount(), room.getFollowers(), room.getIsLive(), new Finance()));
                    }
                } else {
                    ToastUtil.show("请先登录再关注主播！");
                    LoginEventManager.getInstance().post(LoginEvent.PLEASE_LOGIN);
                }
                // Returning true consumes the long press, so the normal click handler does not
                // also open the room.
                return true;
            }
        });

        // 3.直播状态
        roomCard.setLive(room.getIsLive());

        // 4.观众数
        roomCard.setVisitorCount(room.getFormatFakeVisitorCount());

        // 5.主播名及推荐人等级
        if (showGrade) {
            // Without a recommender and without a system recommendation the plain name is shown
            // with the visitor count and no level prefix.
            if (room.getRecommendUser() == null && !room.isSysRecommend()) {
                roomCard.setNameWithVisitors(room.getNickName(), room.getFormatFakeVisitorCount());
            } else {
                long level = 0;
                if (room.isSysRecommend()) {
                    // System recommendations use a fixed level of 25; otherwise the level comes
                    // from the recommender's total coin spend.
                    level = 25L;
                } else {
                    level = CoinUtil.getUserLevel(room.getRecommendUser().getFinance().getCoinSpendTotal()).getLevel();
                }
                String recommendTextColor = CoinUtil.getLevelColor(level);
                // The level text is formatted into the recommend_star_level_head string, and the
                // result becomes a prefix in front of the streamer name.
                String recommendWord = getResources().getString(R.string.recommend_star_level_head, CoinUtil.getLevelText(level));
                SpannableString nameText = new SpannableString(recommendWord + room.getNickName());
                // The color span covers only the prefix, from 0 to its length, so the nickname
                // keeps the default text color.
                nameText.setSpan(new ForegroundColorSpan(Color.parseColor(recommendTextColor)), 0, recommendWord.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                roomCard.setStyledNameWithVisitors(nameText, room.getFormatFakeVisitorCount());
            }
        } else {
            roomCard.setName(room.getNickName());
        }

        // 6.设置图片比例、封面及直播间卡片点击事件
        if (ratio > 0) {
            // 6.1移动直播间
            roomCard.setAspectRatio(ratio);
            // Requests the streamer avatar at 40dp square through the image cache.
            ImageCacheManager.getInstance().loadBitmap(room.getPicUrl(), ScreenUtil.dpToPx(40), ScreenUtil.dpToPx(40), new ImageLoadListener() {
                @Override
                public final void onImageLoaded(String imageUrl, Bitmap bitmap) {
                }
            });
            // Rooms whose live type equals the mobile type value use the app cover URL; all others
            // use the regular cover URL.
            ImageLoader.displayImage(roomCard.getCoverView(), room.getLiveType() != RoomType.MOBILE.getValue() ? room.getCoverUrl() : room.getAppCoverUrl(), ScreenInfo.getRoomImageWidth(), ScreenInfo.getRoomImageHeight(), R.drawable.img_room_def);
            roomCard.getContentView().setOnClickListener(new OnClickListener() {
                @Override
                public final void onClick(View v) {
                    RoomNavigator.openRoom(context, room, title);
                    // The click records the text the card's tag shows at that moment, for stats.
                    saveClickTag(roomCard.getTagView().getText().toString());
                }
            });
        } else {
            // 6.2主播直播间
            roomCard.setAspectRatio(1.36F);
            int imageWidth = ScreenInfo.getRoomImageWidth();
            int imageHeight = ScreenInfo.getRoomImageHeight();
            // The head-tag card loads a larger image. On a 1080 px wide screen the width is 720
            // and the height 720 * 3 / 4 = 540.
            if (showTag) {
                imageWidth = ScreenUtil.getScreenWidth() * 2 / 3;
                imageHeight = imageWidth * 3 / 4;
            }
            ImageLoader.displayImage(roomCard.getCoverView(), room.getLiveType() != RoomType.MOBILE.getValue() ? room.getCoverUrl() : room.getAppCoverUrl(), imageWidth, imageHeight,
                    R.drawable.img_room_def);
            roomCard.getContentView().setOnClickListener(new OnClickListener() {
                @Override
                public final void onClick(View v) {
                    RoomNavigator.openRoom(context, room, title);
                    // 上报大厅点击位置
                    if (PlazaListHeaderView.this.plazaData != null) {
                        // Only clicks on rooms found in the plaza recommend list are reported;
                        // indexOf and contains compare with equals.
                        List<RoomListResult.Data> tem = PlazaListHeaderView.this.plazaData.getRecommandRoomList();
                        if (tem != null && tem.contains(room)) {
                            // Positions are reported starting at 1, so the first recommended room
                            // is reported as "1".
                            int postion = tem.indexOf(room) + 1; // position 从1开始计算
                            MobclickAgent.onEvent(PlazaListHeaderView.this.context, "首页_推荐位点击", String.valueOf(postion));
                        }
                    }
                    saveClickTag(roomCard.getTagView().getText().toString());
                }
            });
        }
    }

    /**
     * Stores the last clicked card's tag text in a shared static field; null is stored as an empty
     * string.
     */
    public static void saveClickTag(String tag) {
        if (tag == null) {
            TagStore.clickTag = "";
        } else {
            TagStore.clickTag = tag;
        }
    }

    /**
     * Call again with fresh data to refresh the header; each section is shown or hidden again on
     * every call.
     */
    public final void setData(PlazaData plazaData, GuessLikeResult guessLikeResult) {
        // The hot title is shown and the banner refreshed even when plazaData is null; a null
        // plazaData then returns early and leaves every other section as it was.
        hotRoomTitle.setVisibility(VISIBLE);
        this.bannerView.refresh();
        if (plazaData == null) {
            return;
        }

        this.plazaData = plazaData;
        // Falls back to -1 when the wonder data or its star is missing, so no room id matches it.
        yesterdayStarId = (plazaData != null && plazaData.getYesterdayWonderData() != null && plazaData.getYesterdayWonderData().getStar() != null) ? plazaData.getYesterdayWonderData().getStar().getId() : -1;

        // 热门推荐
        this.recommendRoomList = this.plazaData.getRecommandRoomList();
        // With fewer than 9 rooms the whole section is hidden rather than partly filled.
        if (this.recommendRoomList != null && this.recommendRoomList.size() >= displayLimit + 2) {
            this.recommendStarRoomTitle.setVisibility(View.VISIBLE);
            this.recommendStarRoom.setVisibility(View.VISIBLE);
            int index = 0;
            boolean showTag = true;
            boolean showGrade = false;
            // Binds the first nine rooms to card1 through card9 in order and ignores the rest.
            // Only index 0 gets the head tag; every card here skips the recommender level.
            for (RoomListResult.Data resultData : this.recommendRoomList) {
                switch (index) {
                    case 0:
                        bindRoomCard(this.starRoomHolder.card1, resultData,
                                "推荐主播", showTag, showGrade, 0);
                        break;
                    case 1:
                        bindRoomCard(this.starRoomHolder.card2, resultData, "推荐主播", showGrade, false, 0);
                        break;
                    case 2:
                        bindRoomCard(this.starRoomHolder.card3, resultData, "推荐主播", showGrade, false, 0);
                        break;
                    case 3:
                        bindRoomCard(this.starRoomHolder.card4, resultData, "推荐主播", showGrade, false, 0);
                        break;
                    case 4:
                        bindRoomCard(this.starRoomHolder.card5, resultData, "推荐主播", showGrade, false, 0);
                        break;
                    case 5:
                        bindRoomCard(this.starRoomHolder.card6, resultData, "推荐主播", showGrade, false, 0);
                        break;
                    case 6:
                        bindRoomCard(this.starRoomHolder.card7, resultData, "推荐主播", showGrade, false, 0);
                        break;
                    case 7:
                        bindRoomCard(this.starRoomHolder.card8, resultData, "推荐主播", showGrade, false, 0);
                        break;
                    case 8:
                        bindRoomCard(this.starRoomHolder.card9, resultData, "推荐主播", showGrade, false, 0);
                        break;
                }
                index++;
                if (index >= 9) {
                    break;
                }
            }
        } else {
            this.recommendStarRoomTitle.setVisibility(View.GONE);
            this.recommendStarRoom.setVisibility(View.GONE);
        }

        // 户外直播
        this.mobileRoomList = this.plazaData.getMobileRoomList();
        // The outdoor section needs 3 rooms. Each is bound with ratio 0.75, which takes the mobile
        // branch of bindRoomCard, and with the level shown.
        if (this.mobileRoomList != null && this.mobileRoomList.size() >= 3) {
            this.recommendMobileRoomTitle.setVisibility(View.VISIBLE);
            this.recommendMobileRoom.setVisibility(View.VISIBLE);
            String title = getResources().getString(R.string.mobile_living);
            int index = 0;
            boolean showTag = false;
            boolean showGrade = true;
            for (RoomListResult.Data resultData : this.mobileRoomList) {
                switch (index) {
                    case 0:
                        bindRoomCard(this.mobileRoomHolder.getCard1(), resultData, title, showTag, showGrade, 0.75F);
                        break;
                    case 1:
                        bindRoomCard(this.mobileRoomHolder.getCard2(), resultData, title, showTag, showGrade, 0.75F);
                        break;
                    default:
                        bindRoomCard(this.mobileRoomHolder.getCard3(), resultData, title, showTag, showGrade, 0.75F);
                        break;
                }
                index++;
                // Stops after three rooms, so only the first three ever reach the cards.
                if (index >= 3) {
                    break;
                }
            }
        } else {
            this.recommendMobileRoomTitle.setVisibility(View.GONE);
            this.recommendMobileRoom.setVisibility(View.GONE);
        }

        // 推荐直播
        this.userRecommList = this.plazaData.getUserRecommList();
        // Needs 2 rooms; the first goes to card1 and the second to card3 of the group.
        if (this.userRecommList != null && this.userRecommList.size() >= 2) {
            this.recommendUserTitle.setVisibility(View.VISIBLE);
            this.recommendUserRoom.setVisibility(View.VISIBLE);
            String title = getResources().getString(R.string.recommend_living);
            int index = 0;
            boolean showTag = false;
            boolean showGrade = true;
            for (RoomListResult.Data resultData : this.userRecommList) {
                switch (index) {
                    case 0:
                        bindRoomCard(this.userRecommHolder.getCard1(), resultData, title, showTag, showGrade, 0);
                        break;
                    default:
                        bindRoomCard(this.userRecommHolder.getCard3(), resultData, title, showTag, showGrade, 0);
                        break;
                }
                index++;
                if (index >= 2) {
                    break;
                }
            }
        } else {
            this.recommendUserTitle.setVisibility(View.GONE);
            this.recommendUserRoom.setVisibility(View.GONE);
        }

        // 优秀新人
        this.newStarRoomList = this.plazaData.getNewStarRecommandRoomList();
        // Needs 4 rooms, bound in order to card1 through card4; extra rooms are ignored.
        if (this.newStarRoomList != null && this.newStarRoomList.size() >= 4) {
            this.recommendNewStarRoomTitle.setVisibility(View.VISIBLE);
            this.recommendNewStarRoom.setVisibility(View.VISIBLE);
            int index = 0;
            boolean showTag = false;
            boolean showGrade = true;
            for (RoomListResult.Data resultData : this.newStarRoomList) {
                switch (index) {
                    case 0:
                        bindRoomCard(this.newStarHolder.card1, resultData, "优秀新人", showTag, showGrade, 0);
                        break;
                    case 1:
                        bindRoomCard(this.newStarHolder.card2, resultData, "优秀新人", showTag, showGrade, 0);
                        break;
                    case 2:
                        bindRoomCard(this.newStarHolder.card3, resultData, "优秀新人", showTag, showGrade, 0);
                        break;
                    default:
                        bindRoomCard(this.newStarHolder.card4, resultData, "优秀新人", showTag, showGrade, 0);
                        break;
                }
                index++;
                if (index >= 4){
                    break;
                }
            }
        } else {
            this.recommendNewStarRoomTitle.setVisibility(View.GONE);
            this.recommendNewStarRoom.setVisibility(View.GONE);
        }

        // 猜你喜欢
        if (guessLikeResult != null) {
            this.guessLikeList = guessLikeResult.getData().getRoomList();
            // Needs at least 2 rooms. Cards 1 and 2 are always bound, while cards 3 and 4 are
            // bound only when there are 4 or more, so with 2 or 3 rooms just the first two cards
            // show.
            if (this.guessLikeList != null && this.guessLikeList.size() >= 2) {
                this.recommendGuessLikeRoomTitle.setVisibility(View.VISIBLE);
                this.recommendGuessLikeRoom.setVisibility(View.VISIBLE);
                boolean showTag = false;
                boolean showGrade = true;
                bindRoomCard(this.guessLikeHolder.card1, this.guessLikeList.get(0), "猜你喜欢", showTag, showGrade, 0);
                bindRoomCard(this.guessLikeHolder.card2, this.guessLikeList.get(1), "猜你喜欢", showTag, showGrade, 0);
                if (this.guessLikeList.size() >= 4) {
                    bindRoomCard(this.guessLikeHolder.card3, this.guessLikeList.get(2), "猜你喜欢", showTag, showGrade, 0);
                } else {
                    // Hiding a card means hiding both its content view and its tag view.
                    this.guessLikeHolder.card3.getContentView().setVisibility(View.GONE);
                    this.guessLikeHolder.card3.getTagView().setVisibility(View.GONE);
                }
                if (this.guessLikeList.size() >= 4) {
                    bindRoomCard(this.guessLikeHolder.card4, this.guessLikeList.get(3), "猜你喜欢", showTag, showGrade, 0);
                } else {
                    this.guessLikeHolder.card4.getContentView().setVisibility(View.GONE);
                    this.guessLikeHolder.card4.getTagView().setVisibility(View.GONE);
                }
            } else {
                this.recommendGuessLikeRoomTitle.setVisibility(View.GONE);
                this.recommendGuessLikeRoom.setVisibility(View.GONE);
            }
        } else {
            this.recommendGuessLikeRoomTitle.setVisibility(View.GONE);
            this.recommendGuessLikeRoom.setVisibility(View.GONE);
        }

        // 家族房
        this.familyRoomList = this.plazaData.getFamilyRoomList();
        // The family section needs the config map and at least 3 rooms; the number of cards filled
        // comes from config.
        if (appConfig != null && this.familyRoomList != null && this.familyRoomList.size() >= 3) {
            this.recommendFamilyRoomTitle.setVisibility(View.VISIBLE);
            this.recommendFamilyRoom.setVisibility(View.VISIBLE);
            String familyRoomSizeStr = appConfig.get("index_family_room_size");
            if (familyRoomSizeStr != null) {
                // Integer.valueOf throws NumberFormatException if the configured value is not a
                // whole number.
                int familyRoomSize = Integer.valueOf(familyRoomSizeStr);
                // 先清空家族房卡片
                for (int i = 0; i < 3; i++) {
                    familyRoomHolder.bindRoom(i, null);
                }
                // The count is capped at the three slots. A config of "2" fills slots 0 and 1 and
                // leaves slot 2 cleared; "0" or a negative value leaves all three cleared.
                if (familyRoomSize >= 3) {
                    familyRoomSize = 3;
                }
                for (int i = 0; i < familyRoomSize; i++) {
                    FamilyRoom familyRoom = this.familyRoomList.size() > i ? this.familyRoomList.get(i) : null;
                    this.familyRoomHolder.bindRoom(i, familyRoom);
                }
            }
        } else {
            this.recommendFamilyRoomTitle.setVisibility(View.GONE);
            this.recommendFamilyRoom.setVisibility(View.GONE);
        }

        // 比赛列表
        matchListLayout.removeAllViews();
        // Expects a non-null match list. With fewer than 4 matches the row is hidden; otherwise
        // every match in the list gets an item.
        if (plazaData.getMatchDataList().size() < 4) {
            matchListLayout.setVisibility(View.GONE);
        } else {
            List<MatchData> top4MatchList = plazaData.getMatchDataList();
            int matchListLayoutPadding = ScreenUtil.dpToPx(12);
            int insetOffset = ScreenUtil.dpToPx(12);
            int divider = ScreenUtil.dpToPx(8);
            // Divides the usable width by 3.3 so that about three and a third items fit across the
            // screen. At 1080 px and 3x density: (1080 - 36 - 72) / 3.3 = 294 px wide, and 294 -
            // 72 = 222 px tall.
            int containerW = (int) ((ScreenUtil.getScreenWidth() - matchListLayoutPadding - divider * 3) / 3.3f);
            int containerH = containerW - insetOffset * 2;
            int size = top4MatchList.size();
            ViewGroup.LayoutParams matchListLayoutParams = matchListLayout.getLayoutParams();
            // The row is as tall as an item is wide, so it leaves 2 * insetOffset of vertical room
            // around the shorter items.
            matchListLayoutParams.height = containerW;
            matchListLayout.setLayoutParams(matchListLayoutParams);
            for (int i = 0; i < size; i++) {
                final MatchData matchData = top4MatchList.get(i);
                // The item is inflated without a parent; addView then gives it default
                // LinearLayout.LayoutParams, which is why the cast further down works.
                View view = View.inflate(context, R.layout.layout_top_match_item, null);
                this.matchListLayout.addView(view);

                ImageView imageView = (ImageView) view.findViewById(R.id.image_view);
                TextView titleView = (TextView) view.findViewById(R.id.title_view);
                // The cover is requested as a containerW square even though the item is shorter
                // than that.
                ImageLoader.displayImage(imageView, matchData.getPicUrl(), containerW, containerW, R.drawable.img_room_def);
                String matchStatus = "火热报名";
                // Process codes 1 to 4 map to the four status labels; any other code keeps the
                // first label set above.
                if (matchData.getProcess() == 1) {
                    matchStatus = "火热报名";
                } else if (matchData.getProcess() == 2) {
                    matchStatus = "正在比赛";
                } else if (matchData.getProcess() == 3) {
                    matchStatus = "已结束";
                } else if (matchData.getProcess() == 4) {
                    matchStatus = "已关闭";
                }
                titleView.setText(matchStatus);

                // The tag holds the same MatchData, and the click handler reads its fields back
                // from it.
                view.setTag(matchData);
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MatchData data = (MatchData) v.getTag();
                        // A match in process 2 opens its member list with its title, id and link;
                        // matches in any other state open their link page.
                        if (matchData.getProcess() == 2) {
                            Intent intent = new Intent(getContext(), CompetitionMemberListActivity.class);
                            intent.putExtra("title", data.getTitle());
                            intent.putExtra("id", data.getMatchId());
                            intent.putExtra("click_url", data.getLinkUrl());
                            getContext().startActivity(intent);
                        } else {
                            Intent intent = new Intent(getContext(), BannerActivity.class);
                            intent.putExtra("click_url", data.getLinkUrl());
                            intent.putExtra("title", data.getTitle());
                            getContext().startActivity(intent);
                        }
                    }
                });

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
                params.width = containerW;
                params.height = containerH;
                // The first item gets the outer padding on its left. The last gets the divider on
                // its left and the padding on its right, and middle items get only the divider;
                // with 4 items the margins are 12, 8, 8, then 8 plus 12 on the right, in dp.
                if (i == 0) {
                    params.leftMargin = matchListLayoutPadding;
                } else if (i == size - 1) {
                    params.rightMargin = matchListLayoutPadding;
                    params.leftMargin = divider;
                } else {
                    params.leftMargin = divider;
                }
                view.setLayoutParams(params);
            }
            // The row is made visible only after all items are added and sized.
            this.matchListLayout.setVisibility(View.VISIBLE);
        }
    }
}
