/*
 * Shows two pages for the room passed in the intent: page 0 holds today's wonder gift and page 1
 * yesterday's. Both pages inflate the same subview layout and start with a progress bar. onCreate
 * checks the intent values and then starts both network requests at once. Their callbacks replace
 * a page's contents with a not-started, ongoing or finished layout built by the setPager methods.
 * The action-bar tabs and the ViewPager keep each other in step through onTabChanged and
 * onPageSelected. One refresh icon spins while a request runs and reloads whichever page is
 * showing.
 */
package com.welnotix.android.activity.rank;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.activity.base.Action;
import com.welnotix.android.activity.base.BaseSlideClosableActivity;
import com.welnotix.android.activity.base.ImageAction;
import com.welnotix.android.activity.base.OnActionClickListener;
import com.welnotix.android.adapter.ViewPagerAdapter;
import com.welnotix.android.cloudapi.WonderGiftAPI;
import com.welnotix.android.cloudapi.data.HistoryWonderGift;
import com.welnotix.android.cloudapi.result.GiftListResult;
import com.welnotix.android.cloudapi.result.StarRoomInfo;
import com.welnotix.android.cloudapi.result.WonderGiftResult;
import com.welnotix.android.base.ActivityManager;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.utils.LevelUtils;
import com.welnotix.android.utils.PermissionUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.DateUtils;
import com.welnotix.android.sdk.lib.util.EnvironmentUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.utils.ShowUtils;
import com.welnotix.android.widget.common.ScrollableTabGroup;
import com.welnotix.android.widget.live.LevelSpanUtils;
import com.welnotix.android.widget.main.ActionBarCustomTabView;

import java.util.ArrayList;
import java.util.List;

/**
 * The pager scroll callbacks and the View click handler are empty, so syncing between tabs and
 * pages runs only through onPageSelected and onTabChanged.
 */
public class WonderGiftActivity extends BaseSlideClosableActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, ScrollableTabGroup.OnTabChangeListener
{

    /**
     * Index of today's page in the pager. Yesterday's page is index 1 because of the order in
     * which the views are added to the adapter list.
     */
    private static final int TODAY_PAGE = 0;
    private ViewPager mViewPager;
    private ActionBarCustomTabView mCustomTabView;
    /**
     * Room id read from the intent. A missing extra yields 0, which makes onCreate throw. The
     * ongoing page also shows this value as the current star's ID.
     */
    private long mRoomId;
    /**
     * Required nickname from the intent; null makes onCreate throw. The ongoing page shows it in
     * the current star row.
     */
    private String mNickName;
    private RelativeLayout mTodayPagerContent;
    private RelativeLayout mYesterdayPagerContent;
    /**
     * Loading-state views of today's page. Once a result is drawn, the setPager methods remove all
     * children of the page, replacing the views these fields refer to.
     */
    private ViewHolder mTodayHolder;
    private ViewHolder mYestodayHolder;
    /**
     * Star level from the intent, defaulting to 0. It is drawn as the current star's level icon on
     * the ongoing page.
     */
    private int mStarLevel;

    // 未开始
    private static final int BEFORE = 0;
    // 进行中
    private static final int ONGOING = 1;
    // 已经结束
    private static final int AFTER = 2;

    // 每小时有3600秒，用于统计剩余时间
    private static final int SECS_IN_ONE_HOUR = 3600;

    // 每分钟有60秒，用于统计剩余时间
    private static final int SECS_IN_ONE_MINUTE = 60;

    // 时分秒在时间字符串末尾所占的长度
    private static final int HOUR_FORMAT_OFFSET = 6;

    /**
     * Decimal base used to split hours and minutes into digits. It is also passed as the last
     * argument to every level-icon helper call.
     */
    private static final int TEN = 10;

    // 毫秒常数
    private static final int MILLIS_IN_ONE_SEC = 1000;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mRoomId = getIntent().getLongExtra("room_id", 0);
        mNickName = getIntent().getStringExtra("star_nick_name");
        // star_level is optional and falls back to 0, unlike room_id and star_nick_name.
        mStarLevel = getIntent().getIntExtra("star_level", 0);

        // 需要主播的房间ID和主播名，必须为非空的值
        if (mRoomId == 0 || mNickName == null) {
            // Throwing here ends creation before any view is inflated or any request is sent.
            throw new IllegalArgumentException("mRoomId or NickName must not be null!");
        }

        setContentView(R.layout.layout_wonder_gift);

        initActionBar();

        mViewPager = (ViewPager) findViewById(R.id.id_view_pager);

        // The order of this list fixes the page indices, today first and yesterday second. The tab
        // indices are used as page indices, so they must match.
        List<View> listData = new ArrayList<View>();

        // Both pages inflate the same subview layout, so one ViewHolder class fits both. With a
        // null parent the views stay detached until the pager adds them.
        mTodayPagerContent = (RelativeLayout) View.inflate(this, R.layout.layout_wonder_gift_subview, null);
        mYesterdayPagerContent = (RelativeLayout) View.inflate(this, R.layout.layout_wonder_gift_subview, null);

        listData.add(mTodayPagerContent);
        listData.add(mYesterdayPagerContent);

        mTodayHolder = new ViewHolder(mTodayPagerContent);
        mYestodayHolder = new ViewHolder(mYesterdayPagerContent);

        ViewPagerAdapter<View> paperAdapter = new ViewPagerAdapter<View>(listData);
        mViewPager.setAdapter(paperAdapter);
        // Sends swipes to onPageSelected, which moves the tab highlight to the new page.
        mViewPager.setOnPageChangeListener(this);
        mViewPager.setCurrentItem(TODAY_PAGE);

        // Each page starts in the loading state: spinner shown, with the failure image and prompt
        // hidden until a request fails.
        mTodayHolder.promptText.setVisibility(View.INVISIBLE);
        mTodayHolder.stateImage.setVisibility(View.INVISIBLE);
        mTodayHolder.progressBar.setVisibility(View.VISIBLE);
        // Finds the same wonder_prompt_text view the holder already holds and blanks its text.
        TextView todayPromptText = (TextView) mTodayPagerContent.findViewById(R.id.wonder_prompt_text);
        todayPromptText.setText("");
        // Today's and yesterday's requests start back to back, so both are in flight at once and
        // share the single refresh icon.
        requestTodayWonderGift();

        mYestodayHolder.promptText.setVisibility(View.INVISIBLE);
        mYestodayHolder.stateImage.setVisibility(View.INVISIBLE);
        mYestodayHolder.progressBar.setVisibility(View.VISIBLE);
        TextView yestodayPromptText = (TextView) mYesterdayPagerContent.findViewById(R.id.wonder_prompt_text);
        yestodayPromptText.setText("");
        requestYesterdayWonderGift();
    }

    /**
     * 初始化标题栏
     */
    private void initActionBar()
    {
        mCustomTabView = new ActionBarCustomTabView(this);
        getActionBarController().setCustomView(mCustomTabView);
        getActionBarController().showCustomView();
        // Caps the action bar height using the second-page dimension.
        getActionBarController().setMaxHeight(getResources().getDimensionPixelSize(R.dimen.action_bar_second_page_max_height));

        mCustomTabView.setActionBarTitle(getTitle().toString());
        // Tab labels come from the wonder_gift string array. Their order must follow the pager's
        // today/yesterday order, because a tab index is passed straight to setCurrentItem.
        mCustomTabView.updateTabArray(R.array.wonder_gift);
        mCustomTabView.setOnTabChangeListener(this);
        // The refresh icon is the one action added here. Both request methods later fetch it back
        // with getAction(0) to start and stop its spin and to toggle whether it is clickable.
        mCustomTabView.addImageAction(R.drawable.icon_refresh_normal).setOnActionClickListener(new OnActionClickListener()
        {
            @Override
            public void onClick(Action action)
            {
                // Refreshes only the page now showing. Any page other than today's is treated as
                // yesterday's.
                if (mViewPager.getCurrentItem() == TODAY_PAGE) requestTodayWonderGift();
                else
                    requestYesterdayWonderGift();
            }
        });
    }

    @Override
    public void onTabChanged(ScrollableTabGroup group, View checkedView, int curIndex)
    {
        // The check skips setCurrentItem when the pager already shows that index, for example when
        // the tab moved because a swipe reached onPageSelected.
        if (mViewPager.getCurrentItem() != curIndex) {
            mViewPager.setCurrentItem(curIndex);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {

    }

    @Override
    public void onPageScrollStateChanged(int state)
    {

    }

    @Override
    public void onPageSelected(int position)
    {
        // Keeps the tab highlight following swipes between the two pages.
        mCustomTabView.selectTabItem(position);
    }

    @Override
    public void onClick(View v)
    {
    }

    /**
     * 请求当日的奇迹礼物
     */
    private void requestTodayWonderGift()
    {
        // 请求当日奇迹礼物
        WonderGiftAPI.getTodayWonderGift(mRoomId).execute(new RequestCallback<WonderGiftResult>()
        {

            @Override
            public void onRequestFailure(WonderGiftResult baseResult)
            {
                showTodayFailure(baseResult);
            }

            @Override
            public void onRequestSuccess(WonderGiftResult baseResult)
            {
                showTodayResult(baseResult);
            }

            // Picks a layout from the state the server reports: BEFORE, ONGOING or AFTER. Any
            // other state value matches no case and leaves the loading spinner in place. The
            // layout is drawn only while ActivityManager reports this activity active. The refresh
            // icon is stopped and made clickable again in either case.
            public void showTodayResult(WonderGiftResult wonderGiftResult)
            {
                if (ActivityManager.instance().isActivityActive(WonderGiftActivity.this)) {
                    switch (wonderGiftResult.getState()) {
                        case BEFORE:
                            setPagerBefore(mTodayPagerContent, wonderGiftResult);
                            break;
                        case ONGOING:
                            setPagerOngoing(mTodayPagerContent, wonderGiftResult);
                            break;
                        case AFTER:
                            setPagerAfter(mTodayPagerContent, wonderGiftResult);
                            break;
                    }
                }
                ((ImageAction) mCustomTabView.getAction(0)).getView().clearAnimation();
                ((ImageAction) mCustomTabView.getAction(0)).getView().setClickable(true);
            }

            // Replaces the spinner with the failure image and today's no-gift prompt. Unlike the
            // success path, this runs without the activity-active check. Both page requests stop
            // the same refresh icon, so whichever finishes first stops the spin even while the
            // other is still running.
            public void showTodayFailure(WonderGiftResult wonderGiftResult)
            {
                mTodayHolder.promptText.setVisibility(View.VISIBLE);
                mTodayHolder.stateImage.setVisibility(View.VISIBLE);
                mTodayHolder.progressBar.setVisibility(View.INVISIBLE);
                mTodayHolder.stateImage.setImageResource(R.drawable.img_request_failed);
                mTodayHolder.promptText.setText("暂无今日奇迹礼物");
                ((ImageAction) mCustomTabView.getAction(0)).getView().clearAnimation();
                ((ImageAction) mCustomTabView.getAction(0)).getView().setClickable(true);
            }
        });

        // 启动动画
        ((ImageAction) mCustomTabView.getAction(0)).getView().clearAnimation();
        ((ImageAction) mCustomTabView.getAction(0)).getView().startAnimation(AnimationUtils.loadAnimation(this, R.anim.unlimited_rotate));
        ((ImageAction) mCustomTabView.getAction(0)).getView().setClickable(false);
    }

    /**
     * 请求昨日的奇迹礼物
     */
    private void requestYesterdayWonderGift()
    {
        // 请求昨日的奇迹礼物
        WonderGiftAPI.getYesterdayWonderGift().execute(new RequestCallback<WonderGiftResult>()
        {

            @Override
            public void onRequestFailure(WonderGiftResult baseResult)
            {
                showYesterdayFailure(baseResult);
            }

            @Override
            public void onRequestSuccess(WonderGiftResult baseResult)
            {
                showYesterdayResult(baseResult);
            }

            // Yesterday's result is always drawn with the finished layout, whatever state it
            // reports.
            public void showYesterdayResult(WonderGiftResult wonderGiftResult)
            {
                if (ActivityManager.instance().isActivityActive(WonderGiftActivity.this)) {
                    setPagerAfter(mYesterdayPagerContent, wonderGiftResult);
                }

                ((ImageAction) mCustomTabView.getAction(0)).getView().clearAnimation();
                ((ImageAction) mCustomTabView.getAction(0)).getView().setClickable(true);
            }

            // Same failure display as today's page, but with yesterday's prompt and holder.
            public void showYesterdayFailure(WonderGiftResult wonderGiftResult)
            {
                mYestodayHolder.promptText.setVisibility(View.VISIBLE);
                mYestodayHolder.stateImage.setVisibility(View.VISIBLE);
                mYestodayHolder.progressBar.setVisibility(View.INVISIBLE);
                mYestodayHolder.stateImage.setImageResource(R.drawable.img_request_failed);
                mYestodayHolder.promptText.setText("暂无昨日奇迹礼物");
                ((ImageAction) mCustomTabView.getAction(0)).getView().clearAnimation();
                ((ImageAction) mCustomTabView.getAction(0)).getView().setClickable(true);
            }
        });

        // 启动动画
        ((ImageAction) mCustomTabView.getAction(0)).getView().clearAnimation();
        ((ImageAction) mCustomTabView.getAction(0)).getView().startAnimation(AnimationUtils.loadAnimation(this, R.anim.unlimited_rotate));
        ((ImageAction) mCustomTabView.getAction(0)).getView().setClickable(false);

    }

    /**
     * 处理倒计时的时间
     * @param serverTime 服务器当前时间
     * @param time 需要得到相对时间的时间
     * @return 相对时间，毫秒为单位
     */
    private long processLeftTime(long serverTime, long time)
    {
        // 取格式化结果末尾的时、分、秒各两位
        String timeTmp = DateUtils.formatDate(serverTime, 3);
        // Reads the formatted server time from its end. The last six characters must be two-digit
        // hour, minute and second with no separators; a non-digit among them makes parseInt throw
        // NumberFormatException.
        int timeLength = timeTmp.length();
        int second = Integer.parseInt(timeTmp.substring(timeLength - 2, timeLength));
        int minute = Integer.parseInt(timeTmp.substring(timeLength - 2 - 2, timeLength - 2));
        int hour = Integer.parseInt(timeTmp.substring(timeLength - 2 - 2 - 2, timeLength - 2 - 2));

        // Subtracts the server's seconds since midnight, in milliseconds, from time. Example: a
        // string ending in 093015 gives 9*3600 + 30*60 + 15 = 34,215 s. With time = 72,000,000 the
        // result is 72,000,000 - 34,215,000 = 37,785,000 ms. The result is a remaining duration
        // only when time counts from the same midnight, and it is negative once that moment has
        // passed.
        return time - (hour * SECS_IN_ONE_HOUR + minute * SECS_IN_ONE_MINUTE + second) * MILLIS_IN_ONE_SEC;
    }

    /**
     * 设置未开始的奇迹礼物展示界面
     *
     * @param layout
     *            需要添加控件的父容器
     * @param wonderGiftResult
     *            奇迹礼物的结果
     */
    private void setPagerBefore(RelativeLayout layout, WonderGiftResult wonderGiftResult)
    {
        // 参数检查
        if (wonderGiftResult.getData() == null) return;
        // Returns without touching the page, leaving the loading spinner showing, when the result
        // carries no data.
        WonderGiftResult.Data data = wonderGiftResult.getData();
        // A server time of 0 also leaves the spinner, since no countdown can be worked out from
        // it.
        if (wonderGiftResult.getServerTime() == 0) return;

        // 获取距离活动开始的相对时间，剩余时间按millis计
        long startTimeLeft = processLeftTime(wonderGiftResult.getServerTime(), data.getStartTime());
        // Whole hours in the remaining milliseconds; 37,785,000 ms gives 10.
        int timeHour = (int) (startTimeLeft / 3600000L);
        // The cast applies to the remainder before the division by 60,000. 37,785,000 % 3,600,000
        // = 1,785,000, which gives 29 minutes; leftover seconds are dropped.
        int timeMinute = (int) (startTimeLeft % 3600000L) / 60000;

        // 初始化和设定界面
        layout.removeAllViews();
        // removeAllViews above also drops the progress bar, prompt and state image, so from now on
        // the page shows only this layout.
        View beforeLayout = View.inflate(this, R.layout.layout_wonder_gift_before, null);
        layout.addView(beforeLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // 设置计时器控件
        View timerContent = beforeLayout.findViewById(R.id.id_before_timer);
        // The not-started layout shows only the countdown to the start, in hours and minutes.
        setTimerContent(timerContent, timeHour, timeMinute);
    }

    /**
     * 设置正在进行的奇迹礼物展示界面
     *
     * @param layout
     *            需要添加控件的父容器
     * @param wonderGiftResult
     *            奇迹礼物的结果
     */
    private void setPagerOngoing(RelativeLayout layout, WonderGiftResult wonderGiftResult)
    {
        // 参数检查
        if (wonderGiftResult.getData() == null) return;
        // Unlike setPagerBefore, this checks the end time rather than the server time before
        // counting down to the end.
        WonderGiftResult.Data data = wonderGiftResult.getData();
        if (data.getEndTime() == 0) return;

        // 获取距离活动结束的相对时间，剩余时间按millis计
        long startTimeLeft = processLeftTime(wonderGiftResult.getServerTime(), data.getEndTime());
        // Same hour and minute split as in setPagerBefore, here applied to the time left until the
        // end.
        int timeHour = (int) (startTimeLeft / 3600000L);
        int timeMinute = (int) (startTimeLeft % 3600000L) / 60000;

        // 初始化和设定界面
        layout.removeAllViews();
        View ongoingLayout = View.inflate(this, R.layout.layout_wonder_gift_ongoing, null);
        layout.addView(ongoingLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // 设置计时器控件
        View timerContent = ongoingLayout.findViewById(R.id.id_ongoing_timer);
        setTimerContent(timerContent, timeHour, timeMinute);

        // 设置本次奇迹礼物的图片和名称
        if (data.getGift() != null) {
            // The gift name and picture are each set only when non-null; otherwise the layout's
            // defaults stay.
            GiftListResult.Gift gift = data.getGift();
            if (gift.getName() != null) {
                TextView wongGiftName = (TextView) ongoingLayout.findViewById(R.id.id_wonder_gift_ongoing_gift_name);
                wongGiftName.setText(gift.getName());
            }

            if (gift.getPicUrl() != null) {
                ImageView wongGiftPic = (ImageView) ongoingLayout.findViewById(R.id.id_wonder_gift_ongoing_gift_pic);
                ImageUtils.requestImage(wongGiftPic, gift.getPicUrl(), R.drawable.default_user_bg);
            }
        }

        // 设置排行前两名的信息
        if (data.getTopList() != null) {
            // Only the first two entries of the top list are shown. An empty list leaves both
            // slots as the layout defines them.
            List<WonderGiftResult.Data.Top> topList = data.getTopList();
            if (topList.size() > 0) {
                WonderGiftResult.Data.Top firstTop = topList.get(0);
                TextView firstStarNick = (TextView) ongoingLayout.findViewById(R.id.id_wg_ongoing_first_star_nick);
                // Missing values become empty text: a null nickname, an id of 0, or an empty
                // formatted count.
                firstStarNick.setText(firstTop.getNickName() != null ? firstTop.getNickName() : "");

                TextView firstStarId = (TextView) ongoingLayout.findViewById(R.id.id_wg_ongoing_first_star_id);
                firstStarId.setText(firstTop.getId() != 0 ? "ID:" + firstTop.getId() : "");

                TextView firstStarGain = (TextView) ongoingLayout.findViewById(R.id.id_wg_ongoing_first_gain);
                firstStarGain.setText(StringUtils.isEmpty(firstTop.getFormatCount()) ? "" : (getString(R.string.receive) + firstTop.getFormatCount()));

                // 设置TOP星主等级
                int firstStarLevel = (firstTop.getFinance() != null) ? (int) LevelUtils.getStarLevelInfo(firstTop.getFinance().getBeanCountTotal()).getLevel() : 0;
                // The level comes from the entry's total bean count through LevelUtils. A null
                // finance record shows level 0.
                TextView firstStarLevelTv = (TextView) ongoingLayout.findViewById(R.id.id_wg_ongoing_first_level);
                LevelSpanUtils.INSTANCE.setStarLevelIcon(getApplicationContext(), firstStarLevelTv, firstStarLevel, DisplayUtils.dp2px(14),
                        TEN);

            }

            // Second place repeats the first-place steps with the sec view ids; the local variable
            // names still say first.
            if (topList.size() > 1) {
                WonderGiftResult.Data.Top secondTop = topList.get(1);
                TextView firstStarNick = (TextView) ongoingLayout.findViewById(R.id.id_wg_ongoing_sec_star_nick);
                firstStarNick.setText(secondTop.getNickName() != null ? secondTop.getNickName() : "");

                TextView firstStarId = (TextView) ongoingLayout.findViewById(R.id.id_wg_ongoing_sec_star_id);
                firstStarId.setText(secondTop.getId() != 0 ? "ID:" + secondTop.getId() : "");

                TextView firstStarGain = (TextView) ongoingLayout.findViewById(R.id.id_wg_ongoing_sec_gain);
                firstStarGain.setText(StringUtils.isEmpty(secondTop.getFormatCount()) ? "" : getString(R.string.receive)
                        + secondTop.getFormatCount());

                // 设置TOP星主等级
                int firstStarLevel = (secondTop.getFinance() != null) ? (int) LevelUtils.getStarLevelInfo(secondTop.getFinance().getBeanCountTotal()).getLevel() : 0;
                TextView firstStarLevelTv = (TextView) ongoingLayout.findViewById(R.id.id_wg_ongoing_sec_level);
                LevelSpanUtils.INSTANCE.setStarLevelIcon(getApplicationContext(), firstStarLevelTv, firstStarLevel, DisplayUtils.dp2px(14),
                        TEN);
            }
        }

        // 设置当前主播的名称、ID号和收到的礼物总数量
        TextView currentStar = (TextView) ongoingLayout.findViewById(R.id.id_wg_ongoing_cur_star_nick);
        // The current star row uses the intent's nickname and room id, plus this room's gift count
        // from the result, not an entry in the top list.
        currentStar.setText(mNickName);
        TextView currentID = (TextView) ongoingLayout.findViewById(R.id.id_wg_ongoing_cur_star_id);
        currentID.setText("ID:" + mRoomId);
        TextView currentWG = (TextView) ongoingLayout.findViewById(R.id.id_wg_ongoing_cur_star_gifts_gain);
        currentWG.setText(getString(R.string.receive) + wonderGiftResult.getThisRoomGiftCount());
        TextView introductionTv = (TextView) ongoingLayout.findViewById(R.id.id_wg_ongoing_intro);
        // Lets the introduction text scroll within its own bounds.
        introductionTv.setMovementMethod(ScrollingMovementMethod.getInstance());

        // 设置等级
        TextView currentLevelTv = (TextView) ongoingLayout.findViewById(R.id.id_wg_ongoing_cur_star_level);
        // The current star's level icon uses the level passed in the intent, not one computed from
        // a finance record.
        LevelSpanUtils.INSTANCE.setStarLevelIcon(getApplicationContext(), currentLevelTv, mStarLevel, DisplayUtils.dp2px(14),
                TEN);
    }

    /**
     * 为计时器显示内容赋值
     * @param view 计时器所在的父容器
     * @param timeHour 剩余小时数
     * @param timeMinute 剩余分钟数
     */
    private void setTimerContent(View view, int timeHour, int timeMinute)
    {
        TextView hourDecade = (TextView) view.findViewById(R.id.id_wonder_gift_hour_decade);
        // Splits each value into two decimal digits, each shown in its own text view. Example:
        // timeHour 7 gives 0 and 7, and 23 gives 2 and 3. A minute value of 29 gives 2 and 9.
        hourDecade.setText((timeHour < TEN) ? "0" : ("" + timeHour / TEN));

        TextView hourUnit = (TextView) view.findViewById(R.id.id_wonder_gift_hour_unit);
        hourUnit.setText("" + (timeHour % TEN));

        TextView minDecade = (TextView) view.findViewById(R.id.id_wonder_gift_min_decade);
        minDecade.setText((timeMinute < TEN) ? "0" : ("" + timeMinute / TEN));

        TextView minUnit = (TextView) view.findViewById(R.id.id_wonder_gift_min_unit);
        minUnit.setText("" + (timeMinute % TEN));
    }

    /**
     * 设置已经结束的奇迹礼物展示界面
     *
     * @param layout
     *            需要添加控件的父容器
     * @param wonderGiftResult
     *            奇迹礼物的结果
     */
    private void setPagerAfter(RelativeLayout layout, WonderGiftResult wonderGiftResult)
    {
        // 参数检查
        if (wonderGiftResult.getData() == null) return;

        // 初始化和设定界面
        layout.removeAllViews();
        // Unlike the other two builders, the page is cleared as soon as data is non-null, with no
        // time check.
        View afterLayout = View.inflate(this, R.layout.layout_wonder_gift_after, null);
        layout.addView(afterLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        WonderGiftResult.Data data = wonderGiftResult.getData();

        // 设置本次奇迹礼物的图片和名称
        if (data.getGift() != null) {
            GiftListResult.Gift gift = data.getGift();
            TextView wongGiftName = (TextView) afterLayout.findViewById(R.id.id_wonder_gift_after_gift_name);
            // A null gift name clears the name text instead of keeping the layout's default.
            wongGiftName.setText(gift.getName() != null ? gift.getName() : "");

            if (gift.getPicUrl() != null) {
                ImageView wongGiftPic = (ImageView) afterLayout.findViewById(R.id.id_wonder_gift_after_pic);
                ImageUtils.requestImage(wongGiftPic, gift.getPicUrl(), R.drawable.default_user_bg);
            }
        }

        // 设置一级明星用户
        setUserView(afterLayout.findViewById(R.id.level1_user), R.string.level1_star, data.getStar2(), data.getFan2());

        // 设置二级明星用户
        setUserView(afterLayout.findViewById(R.id.level2_user), R.string.level2_star, data.getStar3(), data.getFan3());

        // 设置三级明星用户
        setUserView(afterLayout.findViewById(R.id.level3_user), R.string.level3_star, data.getStar4(), data.getFan4());

        // 设置跳转到排行榜的按钮
        afterLayout.findViewById(R.id.more_button).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Opens the full rank screen without finishing this activity, so back returns
                // here.
                startActivity(new Intent(WonderGiftActivity.this, WonderGiftRankActivity.class));
            }
        });
    }

    /**
     * ViewHolder内部类
     */
    class ViewHolder
    {
        /**
         * Views inside a page's subview layout that show loading, failure image and prompt text.
         */
        private ProgressBar progressBar;
        private TextView promptText;
        private ImageView stateImage;

        /**
         * Looks up the three loading-state views by id, so the subview layout must contain all
         * three.
         */
        public ViewHolder(View view)
        {
            this.progressBar = (ProgressBar) view.findViewById(R.id.wonder_progressbar);
            this.promptText = (TextView) view.findViewById(R.id.wonder_prompt_text);
            this.stateImage = (ImageView) view.findViewById(R.id.wonder_state_img);
        }
    }

    /**
     * @param view 明星粉丝的容器
     * @param resId 标题文字的资源id
     * @param star 明星的数据类
     * @param fan 粉丝
     */
    private void setUserView(View view, int resId, final HistoryWonderGift.WonderStar star, final HistoryWonderGift.WonderFan fan)
    {
        ((TextView) view.findViewById(R.id.level_text_view)).setText(resId);

        // 头像的宽和高
        int size = DisplayUtils.dp2px(40);

        // 设置明星用户
        if (star != null) {
            // Avatars are requested at 40 dp square. With a null star, the star half of the row
            // keeps its layout defaults and gets no click handler here.
            if (star.getPic() != null) {
                ImageView imageView = (ImageView) view.findViewById(R.id.id_wonder_gift_after_star_pic);
                ImageUtils.requestImage(imageView, star.getPic(), size, size, R.drawable.default_user_bg);
            }

            ((TextView) view.findViewById(R.id.id_wonder_gift_after_star_nick)).setText(star.getNickName());
            ((TextView) view.findViewById(R.id.id_wonder_gift_after_star_count)).setText(String.format(getString(R.string.get_gift), star.getCount()));
            ((TextView) view.findViewById(R.id.id_wonder_gift_after_star_bonus)).setText(String.format(getString(R.string.official_bonus), StringUtils.formatNumber(star.getBonus())));

            // 设置等级
            int level = (star.getFinance() != null) ? (int) LevelUtils.getStarLevelInfo(star.getFinance().getBeanCountTotal()).getLevel() : 0;
            // The star level comes from the total bean count, or 0 when finance is null.
            TextView levelView = (TextView) view.findViewById(R.id.id_wonder_gift_after_star_level_gif);
            LevelSpanUtils.INSTANCE.setStarLevelIcon(getApplicationContext(), levelView, level, DisplayUtils.dp2px(14),  TEN);

            // 跳转到用户所在的房间
            view.findViewById(R.id.wonder_gift_star).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (star != null) {
                        // The level is computed again at tap time. A null finance record counts as
                        // 0 beans here, so the lookup still runs.
                        int currentLevel = (int) LevelUtils.getStarLevelInfo(star.getFinance() != null ? star.getFinance().getBeanCountTotal() : 0).getLevel();
                        // Builds the room info from the star alone: its id fills both id
                        // arguments, and the remaining fields are empty strings or zeros.
                        StarRoomInfo roomInfo = new StarRoomInfo(star.isLive(), star.getId(), star.getId(),
                                star.getPic(), "", star.getNickName(), 0, 0, "", 0, currentLevel, star.getFollowers(), 0,
                                star.getLiveType(), star.getFinance());
                        ShowUtils.enterRoom(WonderGiftActivity.this, roomInfo);
                        // The activity closes after entering the room, so back does not return to
                        // this screen.
                        finish();
                    }
                }
            });
        }

        // 设置粉丝用户
        if (fan != null) {
            // Fan fields fill the other half of the row under the same null rules as the star.
            if (fan.getPic() != null) {
                ImageView imageView = (ImageView) view.findViewById(R.id.id_wonder_gift_after_fan_pic);
                ImageUtils.requestImage(imageView, fan.getPic(), size, size, R.drawable.default_user_bg);
            }
            ((TextView) view.findViewById(R.id.id_wonder_gift_after_fan_nick)).setText(fan.getNickName());
            ((TextView) view.findViewById(R.id.id_wonder_gift_after_gift_contribution)).setText(String.format(getString(R.string.contribution_gift_format), fan.getCount()));

            // 设置等级
            int level = (fan.getFinance() != null) ? (int) LevelUtils.getUserLevelInfo(fan.getFinance().getCoinSpendTotal()).getLevel() : 0;
            // The fan's level comes from coins spent, looked up in the user-level table rather
            // than the star-level one, and is drawn with setUserLevelSpan.
            TextView levelGifView = (TextView) view.findViewById(R.id.id_wonder_gift_after_user_level_gif);
            LevelSpanUtils.setUserLevelSpan(getApplicationContext(), levelGifView, level, DisplayUtils.dp2px(14), TEN);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request code 1000 is handled; results for any other code are ignored.
        switch (requestCode) {
            case 1000:
                // When the permission is granted, the network environment helper is initialised.
                // Otherwise a toast asks the user to allow the permission in settings.
                if (PermissionUtils.isPermissionRequestSuccess(grantResults)) {
                    EnvironmentUtils.Network.init();
                } else {
                    PromptUtils.showToast("请到设置中将相关权限设为允许");
                }
                break;
        }
    }
}
